// Stand-in for the ads SDK's internal loaded rewarded ad; only used as a type.
package com.google.android.gms.internal.ads;

public interface co0 {
}
