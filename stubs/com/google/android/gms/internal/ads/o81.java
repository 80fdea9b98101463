// Stand-in for the ads SDK's internal ad loader interface.
package com.google.android.gms.internal.ads;

public interface o81<T> {

    // Starts a load; true when one was started.
    boolean b(g63 adSizeParcel, String adUnitId, m81 adLoaderBackend, n81<? super T> callback);

    boolean a();
}
