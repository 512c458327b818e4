/*
 * Holds a rating clamped to 0..5 and draws five stars, filling each up to the rating. While
 * dragging, touch shows the half-star value under the finger, and on release it commits that value
 * with fromUser true. AnimationBuilder drives the same setRating path from 0 to a target, so the
 * listener hears each frame with fromUser false.
 */
package com.dalrotix.romantic.photo.frames;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Five stars; a tap or drag sets the rating in half stars. The rating can also be animated up to
 * a value, as a hint to rate.
 */
public class SimpleRatingBar extends View {

    public interface RatingChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    /** Animates the rating from 0 to a value. */
    public class AnimationBuilder {
        private long duration = 1000;
        private long startDelay;
        private Interpolator interpolator;
        /**
         * Defaults: one second, no delay, the animator's default interpolator, and a target of a
         * full five stars.
         */
        private float rating = STARS;

        public AnimationBuilder withDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationBuilder withStartDelay(long startDelay) {
            this.startDelay = startDelay;
            return this;
        }

        public AnimationBuilder withInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public AnimationBuilder withRating(float rating) {
            this.rating = rating;
            return this;
        }

        /**
         * Sets the target rating, exactly as withRating does.
         */
        public AnimationBuilder withRotation(float rating) {
            return withRating(rating);
        }

        /**
         * Each call builds and starts a fresh animator that nothing keeps a reference to.
         */
        public void start() {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, rating);
            animator.setDuration(duration);
            animator.setStartDelay(startDelay);
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            animator.addUpdateListener(a -> setRating((Float) a.getAnimatedValue(), false));
            animator.start();
        }
    }

    private static final int STARS = 5;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RatingChangeListener listener;
    private float rating;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.rgb(255, 193, 7));
        emptyPaint.setColor(Color.LTGRAY);
    }

    public void setOnRatingBarChangeListener(RatingChangeListener listener) {
        this.listener = listener;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        // The value is clamped before it is stored and reported: 7 becomes 5 and -1 becomes 0.
        this.rating = Math.max(0f, Math.min(STARS, rating));
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, this.rating, fromUser);
        }
    }

    public AnimationBuilder getAnimationBuilder() {
        return new AnimationBuilder();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float star = getWidth() / (float) STARS;
            // Half stars, rounded up. With a width of 500 each star is 100 px, so x = 230 gives
            // 2.3 stars, doubled to 4.6, ceiling 5, halved to 2.5. An x at or left of 0 gives 0,
            // and an x past the width gives 5.
            float value = (float) Math.ceil(Math.max(0f, Math.min(getWidth(), event.getX())) / star * 2f) / 2f;
            // Only the release reports to the listener; down and move just redraw. Returning true
            // keeps the gesture's later events coming.
            if (action == MotionEvent.ACTION_UP) {
                setRating(value, true);
            } else {
                rating = Math.max(0f, Math.min(STARS, value));
                invalidate();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private static Path star(float cx, float cy, float outer) {
        Path path = new Path();
        // Ten points, placed every 36 degrees starting straight up and alternating between the
        // outer and inner radius (0.4 of outer), make a five-pointed star.
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.toRadians(-90 + i * 36);
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float star = getWidth() / (float) STARS;
        // Each star gets a cell of width/5 and a radius of 90% of half the smaller of cell width
        // and height: a width of 500 and a height of 80 give 36.
        float outer = Math.min(star, getHeight()) / 2f * 0.9f;
        for (int i = 0; i < STARS; i++) {
            float cx = star * i + star / 2f;
            Path path = star(cx, getHeight() / 2f, outer);
            canvas.drawPath(path, emptyPaint);
            // How much of star i to fill: a rating of 2.5 gives 1 for stars 0 and 1, 0.5 for star
            // 2, and 0 after that. The clip keeps that share of the star's box, 2 × outer wide,
            // measured from its left edge; save and restore keep the clip off later stars.
            float filled = Math.max(0f, Math.min(1f, rating - i));
            if (filled > 0f) {
                canvas.save();
                canvas.clipRect(cx - outer, 0, cx - outer + 2 * outer * filled, getHeight());
                canvas.drawPath(path, fillPaint);
                canvas.restore();
            }
        }
    }
}
