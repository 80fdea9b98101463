// Stand-in for the ads SDK's internal rewarded load result callback: a loaded ad goes to the caller's callback, a failure to the loader's error listener.
package com.google.android.gms.internal.ads;

public final class jl1 implements t12.Callback<co0> {
    // Error code for an internal error.
    private static final int INTERNAL_ERROR = 0;

    private final ll1 loader;
    private final n81<? super co0> callback;

    // The load parameters are accepted and not used.
    public jl1(ll1 loader, n81<? super co0> callback, kl1 params) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void a(co0 ad) {
        callback.a(ad);
    }

    @Override
    public void b(Throwable failure) {
        loader.d.R(mn1.d(INTERNAL_ERROR, failure.getMessage(), failure));
    }
}
