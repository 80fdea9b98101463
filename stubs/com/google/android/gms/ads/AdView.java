// Stand-in for the ad SDK's banner view: no ad ever loads or shows, and no listener is ever told one did.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    // Used when a layout inflates the view.
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Would load an ad; here no ad is loaded.
    public void loadAd(AdRequest request) {
    }

    // The listener is not kept: with no ad ever loaded there is nothing to tell it.
    public void setAdListener(AdListener listener) {
    }
}
