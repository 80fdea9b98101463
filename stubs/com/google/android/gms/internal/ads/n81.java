// Stand-in for the ads SDK's internal loaded-ad callback.
package com.google.android.gms.internal.ads;

public interface n81<T> {
    void a(T ad);
}
