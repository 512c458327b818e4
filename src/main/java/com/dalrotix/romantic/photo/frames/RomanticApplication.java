/*
 * Creates the app-wide managers once in onCreate and exposes them through the static instance,
 * which is null until onCreate has run. The two flags at the end are fixed values.
 */
package com.dalrotix.romantic.photo.frames;

import android.app.Application;

import com.dalrotix.romantic.photo.frames.ads.AdsManager;
import com.dalrotix.romantic.photo.frames.appopen.AppOpenManager;
import com.dalrotix.romantic.photo.frames.billing.BillingManager;
import com.dalrotix.romantic.photo.frames.config.AdConfig;

import consent.ConsentManager;

/**
 * The application: holds the ad manager, the ad settings, the consent manager and the paid state,
 * and starts the app-open ad manager.
 */
public class RomanticApplication extends Application {
    /**
     * A static reference to the running application, written in onCreate.
     */
    private static RomanticApplication instance;

    private BillingManager billingManager;
    private AdConfig adConfig;
    private ConsentManager consentManager;
    private AdsManager adsManager;
    private AppOpenManager appOpenManager;

    public static RomanticApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance() already returns this while the managers below are
        // constructed.
        instance = this;
        billingManager = new BillingManager();
        // AdConfig is built from the billing manager, so billing has to be created before it.
        adConfig = new AdConfig(billingManager);
        consentManager = new ConsentManager(this);
        adsManager = new AdsManager(this);
        // The constructor registers it for the activity callbacks and the process lifecycle.
        appOpenManager = new AppOpenManager(this);
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public ConsentManager getConsentManager() {
        return consentManager;
    }

    public BillingManager getBillingManager() {
        return billingManager;
    }

    public AppOpenManager getAppOpenManager() {
        return appOpenManager;
    }

    /** Whether the home screen may offer the privacy options entry. */
    public boolean isPrivacyEnabled() {
        // Always true here; there is no condition behind it.
        return true;
    }

    /** No store answers in this build, so the purchase state is never known. */
    public boolean isPurchaseStateKnown() {
        return false;
    }
}
