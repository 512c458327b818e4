/*
 * Wraps the User Messaging Platform consent state for one context. gatherConsent refreshes that
 * state, then loads and shows the consent form only if it is required, and reports the outcome to
 * a single listener. canRequestAds and isPrivacyOptionsRequired read whatever state the library
 * currently holds.
 */
package consent;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Asks for the user's consent to ads (User Messaging Platform) and tells whether ads may be
 * requested.
 */
public class ConsentManager {
    private final ConsentInformation consentInformation;

    public ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /** Updates the consent state and shows the consent form if one is required. */
    public void gatherConsent(Activity activity, OnConsentListener listener) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // A successful update goes on to the form step, which reports through the same listener. A
        // failed update hands its FormError straight to the listener. Either way the listener
        // hears once per call.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener::onConsentResult),
                listener::onConsentResult);
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        // Only REQUIRED counts; NOT_REQUIRED and UNKNOWN both give false.
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }

    public interface OnConsentListener {
        /** error is null when consent was gathered without a fault. */
        void onConsentResult(FormError error);
    }
}
