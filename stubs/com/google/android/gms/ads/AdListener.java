// Stand-in for the ad SDK's ad listener; the stand-in ad view never calls it.
package com.google.android.gms.ads;

public class AdListener {

    // Overridden by callers to react to a loaded ad; never called here.
    public void onAdLoaded() {
    }
}
