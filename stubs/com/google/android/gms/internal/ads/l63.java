// Stand-in for the ads SDK's internal ad size value; m() gives one with nothing in it.
package com.google.android.gms.internal.ads;

public final class l63 {

    private l63() {
    }

    public static l63 m() {
        return new l63();
    }
}
