// Stand-in for the ads SDK's internal request info: the request parcel b and the ad unit id c.
package com.google.android.gms.internal.ads;

public final class gk {
    public final g63 b;
    public final String c;

    public gk(g63 adSizeParcel, String adUnitId) {
        this.b = adSizeParcel;
        this.c = adUnitId;
    }
}
