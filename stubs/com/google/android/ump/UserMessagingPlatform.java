// Stand-in for the User Messaging Platform (consent) SDK, which is not served here. Consent is
// not required here: the update succeeds and ads may be requested from then on.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    private static final int FORM_NOT_REQUIRED = 3;
    private static ConsentInformation.PrivacyOptionsRequirementStatus status =
            ConsentInformation.PrivacyOptionsRequirementStatus.UNKNOWN;

    private static final ConsentInformation consentInformation = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            // Always succeeds at once, on the calling thread, with nothing required; the SDK asks
            // its server first.
            status = PrivacyOptionsRequirementStatus.NOT_REQUIRED;
            onSuccess.onConsentInfoUpdateSuccess();
        }

        @Override
        public boolean canRequestAds() {
            return status == PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return status;
        }
    };

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    /** No consent form is required, so nothing is shown. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    /** The form exists only where consent is required, which it never is here. */
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(new FormError(FORM_NOT_REQUIRED, "Privacy options form is not required."));
    }
}
