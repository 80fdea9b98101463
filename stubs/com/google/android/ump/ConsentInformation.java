// Stand-in for the consent library's consent information: every request succeeds, no form is available, consent is not required.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {

    ConsentInformation() {
    }

    // Whether a consent form is available: never.
    public boolean isConsentFormAvailable() {
        return false;
    }

    // The consent status: never "required".
    public int getConsentStatus() {
        return ConsentStatus.NOT_REQUIRED;
    }

    // Requests a consent information update: reports success at once, on the calling thread.
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params, OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public @interface ConsentStatus {
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
