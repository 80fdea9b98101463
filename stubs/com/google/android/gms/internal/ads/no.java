// Stand-in for the ads SDK's internal logger; hands on to android.util.Log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class no {
    private static final String TAG = "Ads";

    private no() {
    }

    // Logs an error.
    public static void c(String message) {
        Log.e(TAG, message);
    }
}
