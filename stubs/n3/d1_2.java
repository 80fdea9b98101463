// Stand-in for the ads SDK's internal logger; hands on to android.util.Log.
package n3;

import android.util.Log;

public final class d1_2 {
    private static final String TAG = "Ads";

    private d1_2() {
    }

    // Logs an error with its cause.
    public static void l(String message, Throwable cause) {
        Log.e(TAG, message, cause);
    }
}
