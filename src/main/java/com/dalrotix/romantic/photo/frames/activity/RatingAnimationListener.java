/*
 * Drives the looping hint in the rating dialog while the user has not rated. Each time the icon's
 * pop animation ends with rating still 0, the bar animates to five stars and the icon hides. 800
 * ms later the bar resets and the pop animation starts again, which repeats the cycle.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

class RatingAnimationListener implements Animation.AnimationListener {
    final PortraitShareActivity activity;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    private void restartRatingAnimation() {
        try {
            activity.ratingBar.setRating(0.0f);
            activity.ratingIcon.startAnimation(activity.popAnimation);
            activity.ratingIcon.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            if (activity.rating == 0) {
                int startDelay = 0;
                LinearInterpolator linearInterpolator = new LinearInterpolator();
                float rating = 5.0f;
                activity. ratingBar.getAnimationBuilder().withStartDelay(startDelay).withInterpolator(linearInterpolator).withRating(rating).start();
                activity.ratingIcon.setVisibility(View.INVISIBLE);
                // Posted on the activity's mainHandler so that hideRatingIcon, which clears that
                // handler's messages, can break the loop.
                activity.mainHandler.postDelayed(() ->RatingAnimationListener.this.restartRatingAnimation(), 800L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    RatingAnimationListener(PortraitShareActivity activity) {
        this.activity = activity;
    }
}
