/*
 * Shows a full-screen splash and polls once a second on a Timer to decide when to open
 * MainActivity. Each tick increments elapsedTicks on the timer thread and posts checkLaunchState
 * to the UI thread, which waits, shows an app-open or fallback ad, or launches directly;
 * stopTickTimer ends polling by cancelling and nulling the timer. onPause cancels the timer but
 * keeps the reference, and onResume starts a fresh timer only when that reference is non-null, so
 * polling resumes only while the splash has not finished.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrotix.romantic.photo.frames.RomanticApplication;

import java.util.Timer;
import java.util.TimerTask;

import app.backgrounds.LayoutIds2;

import network.NetworkUtils;

public class SplashActivity extends AppCompatActivity {
    /**
     * Becomes null once stopTickTimer has run, which both checkLaunchState and onResume rely on.
     */
    private Timer tickTimer = new Timer();
    private boolean paused;
    /**
     * Counts ticks since the first schedule and is not reset when a paused splash resumes, so
     * ticks before the pause count toward the thresholds.
     */
    private int elapsedTicks = 0;

    private void checkLaunchState() {
        // Ticks fire at 0, 1000, 2000 ms and so on, so a threshold of 2 is reached about one
        // second in and 6 about five seconds in.
        if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
            if (NetworkUtils.isConnected(getApplicationContext())) {
                // A ready ad ends the ticks; the ad's close opens MainActivity, or this class does
                // when the manager holds the ad back for its cooldown.
                if (RomanticApplication.getInstance().getAppOpenManager().isAdAvailable()) {
                    RomanticApplication.getInstance().getAppOpenManager().tryShowAd();
                    stopTickTimer();
                    if (RomanticApplication.getInstance().getAppOpenManager().isSplashAdPending()) {
                        launchMainActivity();
                    }
                } else if (elapsedTicks >= 6 && tickTimer != null) {
                    try {
                        stopTickTimer();
                        Runnable callback = () -> launchMainActivity();
                        RomanticApplication.getInstance().getAdsManager().showAdThenRun(callback, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // While offline, no ad is tried and MainActivity opens at the second tick.
                    if (elapsedTicks >= 2) {
                        stopTickTimer();
                        launchMainActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                if (elapsedTicks >= 2) {
                    stopTickTimer();
                    launchMainActivity();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void launchMainActivity() {
        try {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);
            Handler handler = new Handler(Looper.getMainLooper());
            // finish is posted to the main looper 2000 ms later instead of being called at once,
            // so it runs on the UI thread whichever thread called this method.
            handler.postDelayed(this::finish, 2000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onTimerTick() {
        try {
            elapsedTicks++;
            // The increment runs on the timer thread, while the check, which starts ads and
            // activities, is posted to the UI thread.
            runOnUiThread(() -> checkLaunchState());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Relaunched from the launcher while the app is already running
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // Ads are initialised, and preloaded when the manager asks for it, before the timer
        // starts, so that work is already under way when the first check runs.
        if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
            RomanticApplication.getInstance().getAdsManager().initializeAds();
            if (RomanticApplication.getInstance().getAdsManager().shouldPreloadAds()) {
                RomanticApplication.getInstance().getAdsManager().preloadAds();
            }
        }
        setContentView(LayoutIds2.splash);
        try {
            // A zero delay runs the first tick at once, then every 1000 ms.
            tickTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SplashActivity.this.onTimerTick();
                }
            }, 0, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void stopTickTimer() {
        try {
            if (tickTimer != null) {
                tickTimer.cancel();
                tickTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Cancelling without nulling keeps the reference, which tells onResume the splash
            // still has work to do.
            paused = true;
            if (tickTimer != null) {
                tickTimer.cancel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            try {
                // A null timer means the splash has already finished its work
                if (tickTimer != null) {
                    // A cancelled java.util.Timer rejects new tasks, so a fresh one replaces it
                    // before rescheduling.
                    tickTimer = new Timer();
                }
                if (tickTimer != null) {
                    tickTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            SplashActivity.this.onTimerTick();
                        }
                    }, 0, 1000);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
