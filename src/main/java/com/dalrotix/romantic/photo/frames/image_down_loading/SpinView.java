/*
 * Spins a spinner image in 30 degree steps by re-posting one Runnable on the view's queue while
 * the view is attached. Each run advances the angle and invalidates the view, and onDraw rotates
 * the canvas about the view's center before drawing the image.
 */
package com.dalrotix.romantic.photo.frames.image_down_loading;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.backgrounds.ResourceIds;

public class SpinView extends AppCompatImageView implements AnimationSpeedSetter {
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        spinning = true;
        post(spinRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag stops the loop; an already queued run still advances once but no
        // longer re-posts itself.
        spinning = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    private void initSpinner() {
        setImageResource(ResourceIds.resSpinner);
        // At 83 ms per step, the 12 steps of a full turn take about one second.
        frameDelay = 83;
        spinRunnable = new Runnable() {
            @Override
            public void run() {
                rotation += 30;
                // Keeps the angle between 0 and 330: 330 plus 30 gives 360, which wraps to 0.
                rotation = rotation < 360 ? rotation : rotation - 360;
                invalidate();

                if (spinning) {
                    postDelayed(this, frameDelay);
                }
            }
        };
    }

    public SpinView(Context context) {
        super(context);
        initSpinner();
    }

    public SpinView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initSpinner();
    }

    @Override
    public void setAnimationSpeed(float f) {
        // The delay is 83 divided by f, truncated: an f of 2 gives 41 ms, and an f of 0.5 gives
        // 166 ms.
        frameDelay = (int) (83 / f);
    }

    private float rotation;
    private boolean spinning;
    private Runnable spinRunnable;
    private int frameDelay;
}
