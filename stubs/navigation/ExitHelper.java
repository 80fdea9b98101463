// Stand-in for the ad SDK's on-exit interstitial hook: no ad ever shows when leaving a screen.
package navigation;

import android.app.Activity;

public final class ExitHelper {

    private ExitHelper() {
    }

    // Would show an ad as the activity is left; here nothing happens.
    public static void onExit(Activity activity) {
    }
}
