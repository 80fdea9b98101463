// Stand-in for the ads SDK's internal ad request parcel; only the flag g is read.
package com.google.android.gms.internal.ads;

public class g63 {
    public boolean g;
}
