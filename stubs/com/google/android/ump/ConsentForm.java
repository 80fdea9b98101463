// Stand-in for the consent library's consent form; the stand-in never produces one.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    // Shows the form; the listener is told when it is dismissed.
    void show(Activity activity, OnConsentFormDismissedListener onDismissed);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
