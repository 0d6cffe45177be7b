// Stand-in for the UMP consent library (not served here): every update and form load fails.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentInformation {
    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure);
    int getConsentStatus();
    boolean canRequestAds();

    interface ConsentStatus {
        /**
         * Only two of the UMP statuses; REQUIRED and OBTAINED are not defined here.
         */
        int UNKNOWN = 0, NOT_REQUIRED = 1;
    }

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
