// Stand-in for the ads SDK's internal load request: the load parameters a and an extra b.
package com.google.android.gms.internal.ads;

public final class oj1 {
    public final lj1 a;
    public final Object b;

    public oj1(lj1 params, Object extra) {
        this.a = params;
        this.b = extra;
    }
}
