// Stand-in for the ads SDK's internal load error: error code a, message b, cause c.
package com.google.android.gms.internal.ads;

public final class mn1 {
    public final int a;
    public final String b;
    public final Throwable c;

    private mn1(int code, String message, Throwable cause) {
        this.a = code;
        this.b = message;
        this.c = cause;
    }

    public static mn1 d(int code, String message, Throwable cause) {
        return new mn1(code, message, cause);
    }
}
