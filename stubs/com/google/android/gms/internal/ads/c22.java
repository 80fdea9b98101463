// Stand-in for the ads SDK's internal listenable future.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface c22<V> extends Future<V> {

    // Runs the listener on the executor once the future is done.
    void addListener(Runnable listener, Executor executor);
}
