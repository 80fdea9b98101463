// Stand-in for the ads SDK's internal component that hands out builders.
package com.google.android.gms.internal.ads;

public interface kv {

    kv.Switch B();

    go0 v();

    // A setting switched on or off with b(boolean).
    interface Switch {
        void b(boolean on);
    }
}
