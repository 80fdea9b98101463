// Stand-in for the ads SDK's internal flag reader: no flags are served, so each flag reads as its default.
package com.google.android.gms.internal.ads;

public final class g73 {
    private static final g73 INSTANCE = new g73();

    private g73() {
    }

    public static g73 e() {
        return INSTANCE;
    }

    public <T> T b(f3_2<T> flag) {
        return flag.defaultValue;
    }
}
