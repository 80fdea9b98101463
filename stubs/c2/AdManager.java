// Stand-in for the ad SDK's interstitial helper: no interstitial ever loads or shows.
package c2;

import android.app.Activity;
import android.content.Context;

public final class AdManager {

    private AdManager() {
    }

    // Would load an interstitial; here nothing is loaded.
    public static void loadInterstitial(Context context) {
    }

    // Would show a loaded interstitial; none is ever loaded, so nothing shows.
    public static void showInterstitial(Activity activity) {
    }
}
