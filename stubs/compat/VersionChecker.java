// Stand-in for the support library's platform version check; reads android.os.Build.VERSION.
package compat;

import android.os.Build;

public final class VersionChecker {

    private VersionChecker() {
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
