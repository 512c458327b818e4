package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in of Google Mobile Ads (not in the real SDK): the test hook of the stand-in. No ad loads
 * by itself: every load ends in the failure callback (no fill), unless a test sets {@link #fill}.
 * A shown full-screen ad stays up until a test calls {@link #dismissShown()}; a reward is granted
 * only by a test's {@link #rewardShown()}.
 */
public final class AdFill {
    /** Set by a test only: loads then succeed. */
    public static boolean fill;

    static FullScreenContentCallback showing;
    static Runnable reward;

    private AdFill() {
    }

    /** Answers a load on the main thread, as the SDK does: success only when a test set fill. */
    public static void answer(Runnable onLoaded, AdLoadFailure onFailed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                onLoaded.run();
            } else {
                onFailed.onFailed(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    /** Called by a full-screen ad's show(): it is on screen until a test dismisses it. */
    public static void show(FullScreenContentCallback callback, Runnable onReward) {
        showing = callback;
        reward = onReward;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
    }

    /** Test call: the user earns the reward of the rewarded ad on screen. */
    public static void rewardShown() {
        if (reward != null) {
            reward.run();
        }
    }

    /** Test call: the user closes the full-screen ad on screen. */
    public static void dismissShown() {
        FullScreenContentCallback callback = showing;
        showing = null;
        reward = null;
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }

    /** The failure half of {@link #answer}. */
    public interface AdLoadFailure {
        void onFailed(LoadAdError error);
    }
}
