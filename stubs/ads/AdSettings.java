// Stand-in for the ad SDK's ad request (settings form); an empty request, as no ad is ever requested.
package ads;

import g3.f_2;

public class AdSettings extends f_2 {

    public static class Builder {
        public AdSettings build() {
            return new AdSettings();
        }
    }
}
