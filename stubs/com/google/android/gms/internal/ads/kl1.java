// Stand-in for the ads SDK's internal rewarded load parameters: the built request a and an extra b.
package com.google.android.gms.internal.ads;

public final class kl1 implements lj1 {
    public qm1.Request a;
    public Object b;

    // The caller passes null; nothing is kept from it.
    public kl1(Object unused) {
    }
}
