// Stand-in for the ads SDK's internal load-error listener.
package com.google.android.gms.internal.ads;

public interface cl1 {
    void R(mn1 error);
}
