// Stand-in for the ads SDK's internal future helpers.
package com.google.android.gms.internal.ads;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class t12 {

    private t12() {
    }

    // Once the future is done, tells the callback its value (a) or its failure (b), on the executor.
    public static <V> void o(c22<V> future, t12.Callback<? super V> callback, Executor executor) {
        future.addListener(() -> {
            V value;
            try {
                value = future.get();
            } catch (ExecutionException e) {
                callback.b(e.getCause());
                return;
            } catch (InterruptedException | CancellationException e) {
                callback.b(e);
                return;
            }
            callback.a(value);
        }, executor);
    }

    public interface Callback<V> {
        void a(V value);

        void b(Throwable failure);
    }
}
