// Stand-in for the ads SDK's internal active-view event listener.
package com.google.android.gms.internal.ads;

public interface uy2 {
    void h0(ty2 event);
}
