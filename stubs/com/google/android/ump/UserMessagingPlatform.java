// Stand-in for the UMP consent library (not served here): every update and form load fails.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final String NO_SERVICE = "No consent service here";

    private static final ConsentInformation INFO = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
            // Always fails, so the success listener never runs, unlike with the UMP service.
            post(() -> failure.onConsentInfoUpdateFailure(new FormError(2, NO_SERVICE)));
        }

        @Override
        public int getConsentStatus() { return ConsentStatus.UNKNOWN; }

        @Override
        public boolean canRequestAds() { return false; }
    };

    private UserMessagingPlatform() {}

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public static ConsentInformation getConsentInformation(Context context) { return INFO; }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
            OnConsentFormLoadFailureListener failure) {
        post(() -> failure.onConsentFormLoadFailure(new FormError(2, NO_SERVICE)));
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // Always reports an error, where UMP passes null once no form was needed or it was
        // dismissed.
        post(() -> listener.onConsentFormDismissed(new FormError(2, NO_SERVICE)));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
