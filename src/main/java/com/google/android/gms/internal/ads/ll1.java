/*
 * Starts at most one load at a time for a given size parcel and unit id, and reports the outcome
 * to the caller's callback on executor b. A null id is reported to d with code 6 on b, and the
 * method returns false. While the previous result h is still pending, a new call returns false.
 * Otherwise g is filled from the request, wrapped in kl1, and passed with the factory h to e.a.
 * jl1 then receives the result.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

public final class ll1 implements o81<co0> {
    private final Context a;
    final Executor b;
    private final kv c;
    final nj1<ho0, co0> e;
    final cl1 d;
    private final mm1 f;
    @GuardedBy("this")
    private final qm1 g;
    @GuardedBy("this")
    private c22<co0> h;

    public ll1(Context context, Executor executor, kv component, nj1<ho0, co0> adLoader, cl1 listener, qm1 requestBuilder, mm1 options) {
        this.a = context;
        this.b = executor;
        this.c = component;
        this.e = adLoader;
        this.d = listener;
        this.g = requestBuilder;
        this.f = options;
    }


    @Override
    public final boolean b(g63 adSizeParcel, String adUnitId, m81 adLoaderBackend, n81<? super co0> rewardedAdLoaderCallback) {
        gk requestInfo = new gk(adSizeParcel, adUnitId);
        // Failure goes out asynchronously on b, and h is left unchanged.
        if (requestInfo.c == null) {
            no.c("Ad unit ID should not be null for rewarded video ad.");
            this.b.execute(() -> d.R(mn1.d(6, null, null)));
            return false;
        }
        c22<co0> pendingLoad = this.h;
        // A new load starts only when none has run yet or the last one is done.
        if (pendingLoad == null || pendingLoad.isDone()) {
            hn1.b(this.a, requestInfo.b.g);
            // c.B().b(true) runs only when the g73 flag and requestInfo.b.g are both true.
            if (g73.e().b(f3_2.L5).booleanValue() && requestInfo.b.g) {
                this.c.B().b(true);
            }
            qm1 builder = this.g;
            builder.u(requestInfo.c);
            builder.r(l63.m());
            builder.p(requestInfo.b);

            kl1 loadParams = new kl1(null);
            loadParams.a = builder.J();
            loadParams.b = null;
            // this::h is the factory handed to e.a; h just delegates to j.
            this.h = this.e.a(new oj1(loadParams, null), this::h);
            t12.o(this.h, new jl1(this, rewardedAdLoaderCallback, loadParams), this.b);
            return true;
        }
        return false;
    }

    @Override
    public final boolean a() {
        throw null;
    }

    final void i(int code) {
        g.x().a(code);
    }

    final go0 h(lj1 loadParams) {
        return j(loadParams);
    }

    final go0 j(lj1 loadParams) {
        // The cast relies on loadParams being the kl1 that b built.
        kl1 params = (kl1) loadParams;
        go0 builder = this.c.v();
        f70 configBuilder = new f70();
        configBuilder.a(this.a);
        configBuilder.b(params.a);
        configBuilder.e(this.f);
        builder.f(configBuilder.d());
        builder.n(new yc0().n());
        return builder;
    }
}
