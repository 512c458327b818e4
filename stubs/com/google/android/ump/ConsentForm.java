package com.google.android.ump;

/** Stand-in of the User Messaging Platform's ConsentForm: its dismissal listener. */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
