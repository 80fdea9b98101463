// Stand-in for the ads SDK's internal owner whose field h receives forwarded calls.
package com.google.android.gms.internal.ads;

public class ap0 {
    public ap0.Target h;

    // What the forwarded calls reach.
    public interface Target {
        void P0();

        void zza();
    }
}
