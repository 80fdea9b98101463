// Stand-in for the ads SDK's internal flag definitions: each flag carries its default value.
package com.google.android.gms.internal.ads;

public final class f3_2<T> {
    public static final f3_2<Boolean> L5 = new f3_2<>(Boolean.FALSE);

    final T defaultValue;

    private f3_2(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
