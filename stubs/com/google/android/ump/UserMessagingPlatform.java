// Stand-in for the consent library's entry point: gives the consent information; no consent form is ever loaded.
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    // The consent information for this context.
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    // Would load the consent form. No form exists, so neither listener is called: nothing is loaded and nothing failed.
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onLoaded, OnConsentFormLoadFailureListener onFailed) {
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
