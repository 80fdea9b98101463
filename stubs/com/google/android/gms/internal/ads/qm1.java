// Stand-in for the ads SDK's internal request builder.
package com.google.android.gms.internal.ads;

public interface qm1 {

    void u(String adUnitId);

    void r(l63 size);

    void p(g63 adSizeParcel);

    // Builds the request.
    qm1.Request J();

    // Where load error codes go.
    qm1.ErrorSink x();

    // A built request; only used as a type.
    interface Request {
    }

    interface ErrorSink {
        void a(int code);
    }
}
