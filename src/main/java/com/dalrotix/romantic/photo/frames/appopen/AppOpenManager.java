/*
 * Tracks the app's foreground activity and shows a Google Mobile Ads app open ad over it when the
 * process returns to the foreground. When no usable ad exists, it loads a fresh one. Activity
 * lifecycle callbacks keep currentActivity pointing at the latest non-google activity, and the
 * process ON_START event calls tryShowAd. That method checks ad freshness and a show cap stored in
 * the "appOpenAd" preferences before calling showAd. Loading and showing hand this manager to
 * AppOpenLoadCallback and AppOpenShowCallback, and openMainFromSplash moves from the splash screen
 * to MainActivity.
 */
package com.dalrotix.romantic.photo.frames.appopen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.dalrotix.romantic.photo.frames.R;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.activity.MainActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/** Shows an app open ad. */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    final SharedPreferences preferences;

    private String googleActivityName;

    private final RomanticApplication application;

    private Activity currentActivity;

    /** Constructor. */
    public AppOpenManager(RomanticApplication myApplication) {
        this.application = myApplication;
        // Registers for per-activity callbacks and for process-wide start events, so every
        // instance created receives both streams of events.
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        preferences = this.application.getSharedPreferences("appOpenAd", Context.MODE_PRIVATE);
    }

    /** Creates and returns ad request. */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    final void openMainFromSplash() {
        try {
            // Acts only when the splash screen is the tracked activity; otherwise nothing happens,
            // and any exception is printed and swallowed.
            if (currentActivity != null && currentActivity.getLocalClassName().equals("activity.SplashActivity")) {
                // The one-element array lets the delayed lambda finish this splash activity and
                // then drop its reference, even if currentActivity has changed during the 2000 ms
                // delay.
                final Activity[] activity = {currentActivity};
                Intent inte = new Intent(currentActivity, MainActivity.class);
                currentActivity.startActivity(inte);
                // Finish the splash screen shortly after MainActivity has been started.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    activity[0].finish();
                    activity[0] = null;
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    AppOpenAd appOpenAd = null;
    static boolean isShowingAd = false;
    int adShownTimes = 0;

    long adLoadTime = 0;

    private boolean splashAdPending;

    /** Shows the loaded ad over the current activity. */
    private void showAd() {
        try {
            // With no tracked activity there is nothing to show the ad over, so the call does
            // nothing and the loaded ad is kept.
            if (currentActivity != null) {
                AppOpenShowCallback fullScreenContentCallback = new AppOpenShowCallback(this);
                appOpenAd.show(currentActivity, fullScreenContentCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Activities whose local class name contains "google" are recorded apart and never become
        // currentActivity, so showAd's host stays an app activity.
        if (activity.getLocalClassName().contains("google")) {
            googleActivityName = activity.getLocalClassName();
        } else {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity.getLocalClassName().contains("google")) {
            googleActivityName = activity.getLocalClassName();
        } else {
            currentActivity = activity;
        }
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
        // Destroying any non-google activity clears currentActivity, even one other than the
        // tracked activity; the next start or resume sets it again.
        if (!activity.getLocalClassName().contains("google"))
            currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Runs when the process comes to the foreground. Nothing is shown for ad-free users, when
        // no activity is tracked yet, or while the splash screen is current.
        if (!application.getAdsManager().isAdFree())
            if (currentActivity != null && !currentActivity.getLocalClassName().equals("activity.SplashActivity")) {
                tryShowAd();
            }
    }

    public boolean isAdAvailable() {
        // An ad counts as usable for 4 hours after adLoadTime, that is, while less than 14,400,000
        // ms have passed.
        return appOpenAd != null && isAdLoadedWithinHours(4);
    }

    public boolean isSplashAdPending() {
        return splashAdPending;
    }

    public void tryShowAd() {
        // Cleared on every call; it ends true only when the cap below blocks a show while the
        // splash screen is current.
        splashAdPending = false;
        if (!isShowingAd && isAdAvailable()) {
            // Read from preferences, so the count survives restarts. Example: a stored count of 1
            // shows at once. A count of 2 with adShownTime 20 minutes ago (1,200,000 ms, under the
            // 1,800,000 ms window) shows nothing. With adShownTime 40 minutes ago, the count and
            // time are reset to 0 and the ad is shown.
            adShownTimes = preferences.getInt("adShownTimes", 0);

            if (adShownTimes < 2) {
                showAd();
            } else if (adShownTimes >= 2) {
                // After two shows, wait half an hour before showing again.
                if (isAdShownWithinHours(0.5, preferences.getLong("adShownTime", 0))) {
                    if (currentActivity != null && currentActivity.getLocalClassName().equals("activity.SplashActivity")) {
                        splashAdPending = true;
                    }
                } else {
                    adShownTimes = 0;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("adShownTimes", adShownTimes);
                    editor.putLong("adShownTime", 0);
                    editor.apply();
                    showAd();
                }
            }
        } else {
            // If an ad is already on screen or none is usable, a load is requested so a later call
            // can show one.
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }
    }

    public void loadAd() {
        // Do not load an ad if a fresh one is already available.
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenLoadCallback(this);
        AdRequest request = createAdRequest();
        // The ad unit id comes from the app_open_id string resource, and the ad is requested in
        // portrait orientation.
        AppOpenAd.load(
                this.application, this.application.getString(R.string.app_open_id), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /** Checks whether the ad was loaded less than the given number of hours ago. */
    private boolean isAdLoadedWithinHours(long hours) {
        long dateDifference = (new Date()).getTime() - this.adLoadTime;
        long numMilliSecondsPerHour = 3600000;
        return dateDifference < (numMilliSecondsPerHour * hours);
    }

    private boolean isAdShownWithinHours(double hours, long adShownTime) {
        // A stored time of 0 gives a difference equal to the whole current epoch time, so a show
        // that was never recorded falls outside the window.
        double dateDifference = (new Date()).getTime() - adShownTime;
        double numMilliSecondsPerHour = 3600000;
        return dateDifference < (numMilliSecondsPerHour * hours);
    }

}
