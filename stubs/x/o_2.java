// Stand-in for the support library's task stack builder; hands on to android.app.TaskStackBuilder.
package x;

import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

public final class o_2 {
    private final TaskStackBuilder stack;

    private o_2(TaskStackBuilder stack) {
        this.stack = stack;
    }

    public static o_2 n(Context context) {
        return new o_2(TaskStackBuilder.create(context));
    }

    // Adds the parent activities of the given activity.
    public o_2 l(Class<?> activityClass) {
        stack.addParentStack(activityClass);
        return this;
    }

    // Adds an intent on top of the stack.
    public o_2 h(Intent intent) {
        stack.addNextIntent(intent);
        return this;
    }
}
