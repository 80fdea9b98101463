// Stand-in for the ads SDK's internal ad loader that turns a request into a pending result.
package com.google.android.gms.internal.ads;

public interface nj1<B, R> {

    c22<R> a(oj1 request, nj1.Factory<B> builderFactory);

    // Makes a builder from load parameters.
    interface Factory<B> {
        B a(lj1 params);
    }
}
