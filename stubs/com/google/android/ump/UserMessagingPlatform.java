package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in of the User Messaging Platform SDK (consent). There is no consent form to show: a form
 * that would show is closed at once without an answer, so the consent state stays what
 * ConsentInformation says (not required, ads may be requested, unless a test set it).
 */
public class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
