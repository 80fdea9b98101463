// Stand-in for the ads SDK's internal active-view event; only the visibility flag j is read.
package com.google.android.gms.internal.ads;

public class ty2 {
    public boolean j;
}
