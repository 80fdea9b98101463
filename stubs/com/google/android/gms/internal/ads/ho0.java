// Stand-in for the ads SDK's internal ad component builder; only used as a type.
package com.google.android.gms.internal.ads;

public interface ho0 {
}
