// Stand-in for the ads SDK's internal load options; only used as a type.
package com.google.android.gms.internal.ads;

public interface mm1 {
}
