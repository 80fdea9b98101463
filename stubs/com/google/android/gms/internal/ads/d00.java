// Stand-in for the ads SDK's internal active-view state: visible a, time d in ms, last event f.
package com.google.android.gms.internal.ads;

public class d00 {
    public boolean a;
    public long d;
    public ty2 f;
}
