// Stand-in for the ads SDK's internal JavaScript bridge.
package com.google.android.gms.internal.ads;

import org.json.JSONObject;

public interface nt {
    void f0(String function, JSONObject json);
}
