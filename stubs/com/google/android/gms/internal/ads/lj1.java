// Stand-in for the ads SDK's internal load parameters; only used as a type.
package com.google.android.gms.internal.ads;

public interface lj1 {
}
