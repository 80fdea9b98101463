// Stand-in for the ads SDK's internal active-view JSON builder.
package com.google.android.gms.internal.ads;

import org.json.JSONException;
import org.json.JSONObject;

public interface a00 {
    JSONObject c(d00 state) throws JSONException;
}
