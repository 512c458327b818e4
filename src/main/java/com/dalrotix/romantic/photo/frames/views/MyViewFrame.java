/*
 * Keeps one Matrix that both gestures change. The scale detector scales it around the fingers'
 * focus, and a single finger translates it by the distance moved since the last event. The first
 * touch switches the view to MATRIX, copying the matrix currently shown. onSizeChanged restores
 * CENTER_CROP while autoFit is true, and the next touch then starts again from that fitted view.
 */
package com.dalrotix.romantic.photo.frames.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The photo under a shape mask: one finger moves it, two fingers zoom it, and the image matrix
 * keeps where the user put it. While autoFit is true the photo is fitted again whenever the view
 * changes size.
 */
public class MyViewFrame extends AppCompatImageView {
    /**
     * When this is false, size changes leave the scale type alone, so the user's matrix survives
     * them.
     */
    public boolean autoFit = true;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public MyViewFrame(Context context) {
        this(context, null);
    }

    public MyViewFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (autoFit) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // Without a drawable the event is left unconsumed. The view then gets none of the
            // gesture's later events.
            return false;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // Start from what the current scale type shows, so the photo does not jump.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
        }
        // The detector sees every event before the pan logic, so isInProgress below reflects this
        // event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning happens only with one pointer and no zoom in progress, so a two-finger
                // pinch does not also drag the photo.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // The last position is updated even when no pan happened, so the first
                // single-finger move after a zoom does not jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking moves to another pointer (index 1 if pointer 0
                // lifted, otherwise index 0), so the remaining finger continues without a jump.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
