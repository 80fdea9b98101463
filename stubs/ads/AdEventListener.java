// Stand-in for the ad SDK's ad listener with a named loaded callback; the stand-in ad view never calls it.
package ads;

import g3.c_2;

public class AdEventListener extends c_2 {

    // Overridden by callers to react to a loaded ad; does nothing here.
    public void onLoaded() {
    }

    // The listener's loaded callback is onLoaded().
    @Override
    public void p() {
        onLoaded();
    }
}
