// Stand-in for the support library's notification compat holder; its builder hands on to android.app.Notification.Builder.
package x;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class i_2 {

    private i_2() {
    }

    // Stand-in for the support library's notification builder; hands on to android.app.Notification.Builder.
    public static class d_2 {
        private final Notification.Builder builder;

        public d_2(Context context, String channelId) {
            this.builder = new Notification.Builder(context, channelId);
        }

        // Small icon.
        public d_2 p(int smallIcon) {
            builder.setSmallIcon(smallIcon);
            return this;
        }

        // Title.
        public d_2 i(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        // Text.
        public d_2 j(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        // Priority.
        @SuppressWarnings("deprecation")
        public d_2 o(int priority) {
            builder.setPriority(priority);
            return this;
        }

        // Category.
        public d_2 f(String category) {
            builder.setCategory(category);
            return this;
        }

        // Full-screen intent.
        public d_2 m(PendingIntent intent, boolean highPriority) {
            builder.setFullScreenIntent(intent, highPriority);
            return this;
        }

        // Builds the notification.
        public Notification b() {
            return builder.build();
        }
    }
}
