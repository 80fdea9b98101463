// Stand-in for the ads SDK's internal ad configuration builder: keeps what it is given and d() builds a Config of it.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class f70 {
    private Context context;
    private qm1.Request request;
    private mm1 options;

    public f70 a(Context context) {
        this.context = context;
        return this;
    }

    public f70 b(qm1.Request request) {
        this.request = request;
        return this;
    }

    public f70 e(mm1 options) {
        this.options = options;
        return this;
    }

    public f70.Config d() {
        return new Config(context, request, options);
    }

    // The built configuration.
    public static final class Config {
        public final Context context;
        public final qm1.Request request;
        public final mm1 options;

        Config(Context context, qm1.Request request, mm1 options) {
            this.context = context;
            this.request = request;
            this.options = options;
        }
    }
}
