/*
 * Holds at most one interstitial and one rewarded ad, each with a loading flag, so a load call
 * while one is pending or loaded does nothing. A show call takes the ad out of its field before
 * showing, so each loaded ad is shown once, over the activity the lifecycle tracker last saw
 * resumed. Load events go to whatever AdCallback is set when they fire, while a show captures the
 * callback when show is called. Native ads are loaded per call with no state, apart from one that
 * callers may cache and releaseAds destroys.
 */
package com.dalrotix.romantic.photo.frames.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotix.romantic.photo.frames.R;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * The app's ads: the interstitial, the rewarded ad, native ads and the banner size. One
 * {@link AdCallback} at a time hears the interstitial's and the rewarded ad's events.
 */
public class AdsManager {
    private final RomanticApplication app;
    /**
     * Set on resume and cleared on destroy by CurrentActivityTracker; while it is null, only
     * showAdThenRun does anything, and it runs its action at once.
     */
    private Activity currentActivity;
    /**
     * Read when a load finishes, so the callback set at that moment hears it, not the one set when
     * the load began.
     */
    private AdCallback adCallback;

    private InterstitialAd interstitialAd;
    private boolean interstitialLoading;
    private RewardedAd rewardedAd;
    private boolean rewardedLoading;
    /**
     * True from an ad's showed event until its dismissed or failed-to-show event, whether the show
     * came through CallbackForwarder or showAdThenRun.
     */
    private boolean adShowing;

    private NativeAd nativeAd;
    /**
     * Starts as AdSize.BANNER until setBannerAdSize replaces it; nothing here loads a banner.
     */
    private AdSize bannerAdSize = AdSize.BANNER;
    private boolean exitRequested;

    public AdsManager(RomanticApplication app) {
        this.app = app;
        // Registered in the constructor, so only activities resumed after this object exists can
        // become the show target.
        app.registerActivityLifecycleCallbacks(new CurrentActivityTracker());
    }

    public void initializeAds() {
        MobileAds.initialize(app);
    }

    /** Ads are loaded ahead only once the user's consent allows them. */
    public boolean shouldPreloadAds() {
        return app.getConsentManager().canRequestAds();
    }

    public void preloadAds() {
        // The app-open ad is loaded by the AppOpenManager; the rewarded ad is not loaded here and
        // waits for loadRewardedAd.
        app.getAppOpenManager().loadAd();
        loadInterstitial();
    }

    public void setAdCallback(AdCallback adCallback) {
        this.adCallback = adCallback;
    }

    // ---- interstitial

    public void loadInterstitial() {
        // While a request is pending or a loaded ad waits to be shown, extra calls return without
        // a second request.
        if (interstitialAd != null || interstitialLoading) {
            return;
        }
        // Set before the request, so a call made before the load callback fires also returns
        // early.
        interstitialLoading = true;
        InterstitialAd.load(app, app.getString(R.string.interstitial_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialLoading = false;
                        interstitialAd = ad;
                        if (adCallback != null) {
                            adCallback.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // Clearing the flag on failure lets the next loadInterstitial call try
                        // again; nothing here retries on its own.
                        interstitialLoading = false;
                        if (adCallback != null) {
                            adCallback.onAdFailed();
                        }
                    }
                });
    }

    public boolean isInterstitialReady() {
        return interstitialAd != null;
    }

    public boolean isInterstitialLoading() {
        return interstitialLoading;
    }

    /** Shows the loaded interstitial; its events go to the AdCallback. */
    public void showInterstitial() {
        // With no ad or no activity, nothing is shown and the AdCallback hears nothing.
        if (interstitialAd == null || currentActivity == null) {
            return;
        }
        InterstitialAd ad = interstitialAd;
        // Cleared before show so the same ad cannot be shown twice; no new one is loaded here, so
        // callers call loadInterstitial again.
        interstitialAd = null;
        // The callback is bound now, so a later setAdCallback does not redirect this show's
        // events.
        ad.setFullScreenContentCallback(new CallbackForwarder(adCallback));
        ad.show(currentActivity);
    }

    /**
     * Shows the interstitial if one is loaded and runs action when it closes; without one, runs
     * action at once. placement is 0 from the splash screen and 1 elsewhere; both use the same
     * interstitial. The AdCallback hears nothing of this show.
     */
    public void showAdThenRun(Runnable action, int placement) {
        if (interstitialAd == null || currentActivity == null) {
            // Without an ad or an activity the action runs at once, so callers follow the same
            // flow whether or not an ad appears.
            action.run();
            return;
        }
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        // The action runs on dismiss and on failure to show, so it runs after the ad is done
        // either way; clicks are not forwarded.
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                adShowing = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                adShowing = false;
                action.run();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                adShowing = false;
                action.run();
            }
        });
        ad.show(currentActivity);
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    // ---- rewarded

    public void loadRewardedAd() {
        // The rewarded ad has its own ad and loading flag, so it and the interstitial can load at
        // the same time.
        if (rewardedAd != null || rewardedLoading) {
            return;
        }
        rewardedLoading = true;
        RewardedAd.load(app, app.getString(R.string.rewarded_id), new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedLoading = false;
                        rewardedAd = ad;
                        if (adCallback != null) {
                            adCallback.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        rewardedLoading = false;
                        if (adCallback != null) {
                            adCallback.onAdFailed();
                        }
                    }
                });
    }

    public boolean isRewardedAdLoaded() {
        return rewardedAd != null;
    }

    public boolean isRewardedAdLoading() {
        return rewardedLoading;
    }

    /** Shows the loaded rewarded ad; its events and the reward go to the AdCallback. */
    public void showRewardedAd() {
        if (rewardedAd == null || currentActivity == null) {
            return;
        }
        RewardedAd ad = rewardedAd;
        rewardedAd = null;
        // Captured once, so the show events and the reward go to the same callback even if
        // setAdCallback changes mid-show.
        AdCallback callback = adCallback;
        ad.setFullScreenContentCallback(new CallbackForwarder(callback));
        // The reward's type and amount are not read; the callback hears only that one was earned.
        ad.show(currentActivity, reward -> {
            if (callback != null) {
                callback.onUserEarnedReward();
            }
        });
    }

    // ---- native ads

    public void loadNativeAd(String adUnitId, OnNativeAdLoadedListener listener) {
        // Each call builds a new AdLoader and keeps nothing; no failure listener is set, so a
        // failed load reaches no caller.
        new AdLoader.Builder(app, adUnitId)
                .forNativeAd(listener::onNativeAdLoaded)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /** Like loadNativeAd, for the list row at position. */
    public void loadNativeAdAt(int position, String adUnitId, OnNativeAdAtLoadedListener listener) {
        // position is captured in the lambda and handed back with the ad, so the caller can place
        // it even when loads finish out of order.
        loadNativeAd(adUnitId, ad -> listener.onNativeAdLoaded(ad, position));
    }

    /** The native ad kept for reuse, or null. */
    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void cacheNativeAd(NativeAd nativeAd) {
        // Replaces the kept ad without destroying the one it held; only releaseAds destroys the
        // kept ad.
        this.nativeAd = nativeAd;
    }

    /** Fills the ad layout adView with nativeAd; the media view gets mediaHeight pixels. */
    public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, int mediaHeight) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        // A mediaHeight of 0 or less keeps the layout's own height; LockedFrameAdapter passes 0.
        if (mediaView != null && mediaHeight > 0) {
            mediaView.getLayoutParams().height = mediaHeight;
        }
        // The asset views are registered first and the ad is attached last with setNativeAd, which
        // the Google Mobile Ads SDK uses to tie clicks to the registered views.
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        // Each asset view may be missing from the layout, and a missing one is skipped.
        if (adView.getHeadlineView() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }
        if (adView.getBodyView() != null) {
            // INVISIBLE keeps the body's space so the layout does not shift, while a missing icon
            // uses GONE and gives its space up.
            adView.getBodyView().setVisibility(nativeAd.getBody() == null ? View.INVISIBLE : View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (adView.getCallToActionView() != null) {
            adView.getCallToActionView().setVisibility(nativeAd.getCallToAction() == null ? View.INVISIBLE : View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (adView.getIconView() != null) {
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }
        adView.setNativeAd(nativeAd);
    }

    // ---- banner

    public AdSize getBannerAdSize() {
        return bannerAdSize;
    }

    public void setBannerAdSize(AdSize bannerAdSize) {
        this.bannerAdSize = bannerAdSize;
    }

    // ---- lifetime

    /** Drops the loaded ads and the kept native ad, when the home screen goes away. */
    public void releaseAds() {
        // Only the cached native ad is destroyed; the full-screen ads are dropped, and clearing
        // the callback leaves pending loads reporting to no one.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        interstitialAd = null;
        rewardedAd = null;
        adCallback = null;
    }

    /** Set when the user leaves from the home screen; no app-open ad is shown after that. */
    public void setExitRequested(boolean exitRequested) {
        this.exitRequested = exitRequested;
    }

    public boolean isAdFree() {
        // No ads once the user has asked to leave, or when AdConfig turns ads off for a user who
        // has paid.
        return exitRequested || !app.getAdConfig().isAdsEnabled();
    }

    /** Events of the interstitial and the rewarded ad; each has an empty default. */
    public interface AdCallback {
        /**
         * Fired for both interstitial and rewarded loads, so a listener tells which one is ready
         * through isInterstitialReady or isRewardedAdLoaded.
         */
        default void onAdLoaded() {
        }

        /** The ad failed to load (no fill). */
        default void onAdFailed() {
        }

        default void onAdShown() {
        }

        default void onAdClicked() {
        }

        default void onAdDismissed() {
        }

        default void onAdFailedToShow() {
        }

        default void onUserEarnedReward() {
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public interface OnNativeAdAtLoadedListener {
        void onNativeAdLoaded(NativeAd ad, int position);
    }

    /** Passes a shown ad's events to callback and keeps isAdShowing. */
    private class CallbackForwarder extends FullScreenContentCallback {
        /**
         * May be null; each forward checks it, and adShowing is kept either way.
         */
        private final AdCallback callback;

        CallbackForwarder(AdCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAdShowedFullScreenContent() {
            adShowing = true;
            if (callback != null) {
                callback.onAdShown();
            }
        }

        @Override
        public void onAdClicked() {
            if (callback != null) {
                callback.onAdClicked();
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            adShowing = false;
            if (callback != null) {
                callback.onAdDismissed();
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError error) {
            adShowing = false;
            if (callback != null) {
                callback.onAdFailedToShow();
            }
        }
    }

    /** Keeps the activity in front, over which the full-screen ads are shown. */
    private class CurrentActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The most recently resumed activity is the show target; pausing does not clear it, so
            // it stays the target until another activity resumes or it is destroyed.
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears only when the destroyed activity is the current target, so destroying a
            // background activity keeps the one in front.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }
}
