// Stand-in for the User Messaging Platform (consent) SDK, which is not served here. Consent is
// not required here: the update succeeds and ads may be requested from then on.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** formError is null when the form was shown or not needed. */
        void onConsentFormDismissed(FormError formError);
    }
}
