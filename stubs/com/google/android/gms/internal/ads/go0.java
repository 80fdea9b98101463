// Stand-in for the ads SDK's internal rewarded ad component builder.
package com.google.android.gms.internal.ads;

public interface go0 extends ho0 {

    void f(f70.Config config);

    void n(yc0.Built events);
}
