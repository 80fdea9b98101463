// Stand-in for the ads SDK's internal per-request setup; there is no ad work to set up, so it does nothing.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class hn1 {

    private hn1() {
    }

    public static void b(Context context, boolean flag) {
    }
}
