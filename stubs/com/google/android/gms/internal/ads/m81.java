// Stand-in for the ads SDK's internal loader backend; only used as a type.
package com.google.android.gms.internal.ads;

public interface m81 {
}
