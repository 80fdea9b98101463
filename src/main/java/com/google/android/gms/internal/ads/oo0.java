/*
 * Forwards both callbacks to ap0's h field: a0 calls P0 and h calls zza.
 */
package com.google.android.gms.internal.ads;

final class oo0 implements l3.l_2 {
    final ap0 b;

    oo0(ap0 owner) {
        this.b = owner;
    }

    @Override
    public final void a0() {
        b.h.P0();
    }

    @Override
    public final void h() {
        b.h.zza();
    }
}
