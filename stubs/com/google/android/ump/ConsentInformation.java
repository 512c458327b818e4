package com.google.android.ump;

import android.app.Activity;

/**
 * Stand-in of the User Messaging Platform's ConsentInformation. Consent is not required and ads
 * may be requested, unless a test sets {@link #consentRequired}: then ads may not be requested and
 * the privacy options are required.
 */
public class ConsentInformation {
    /** Set by a test only. */
    public static boolean consentRequired;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // Calls onSuccess at once on the caller's thread and never onFailure; the User Messaging
        // Platform answers after asking its server.
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return !consentRequired;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return consentRequired ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    public enum PrivacyOptionsRequirementStatus {
        NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
