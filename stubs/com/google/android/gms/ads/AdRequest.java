// Stand-in for the ad SDK's ad request; an empty request, as no ad is ever requested.
package com.google.android.gms.ads;

import g3.f_2;

public class AdRequest extends f_2 {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
