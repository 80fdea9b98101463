// Stand-in for the ads SDK's internal ad event builder; n() builds an empty set of event listeners.
package com.google.android.gms.internal.ads;

public final class yc0 {

    public yc0.Built n() {
        return new Built();
    }

    // The built (empty) event listeners.
    public static final class Built {
        Built() {
        }
    }
}
