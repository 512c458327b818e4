/*
 * Shows its drawable through an image matrix built in apply(): a centred fit of the whole picture,
 * then the user's zoom matrix, then a shift that keeps the picture from leaving gaps. Pinches
 * scale the zoom around the focus point, and one-finger moves translate it while zoomed. A new
 * drawable or a new view size resets it to the plain fit.
 */
package com.dalrotix.romantic.photo.frames;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its picture and lets the user zoom it with two fingers (1x to 4x) and
 * move it with one while zoomed.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;
    /**
     * The user's scale and pan, applied after the fit; zoomLevel tracks its total scale, which
     * postScale multiplies.
     */
    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float zoomLevel = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so zoomLevel stays within 1..4. At level 3 a factor of 1.5
                // becomes 4/3, and at level 1.2 a factor of 0.5 becomes 1/1.2.
                float factor = Math.max(1f / zoomLevel, Math.min(MAX_ZOOM / zoomLevel, detector.getScaleFactor()));
                zoomLevel *= factor;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    /** Back to the whole picture, fitted in the view. */
    public void resetZoom() {
        zoomLevel = 1f;
        zoom.reset();
        apply();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoomIfReady();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoomIfReady();
    }

    private void resetZoomIfReady() {
        // The superclass constructor can set a drawable before this class's fields are
        // initialised, while zoom is still null.
        if (zoom != null) {
            resetZoom();
        }
    }

    /** The fitted picture, then the user's zoom, kept so the picture covers what it covered. */
    private void apply() {
        Drawable d = getDrawable();
        // There is nothing to fit without a drawable, a laid-out width or an intrinsic size.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        m.postConcat(zoom);
        RectF shown = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        m.mapRect(shown);
        float dx = 0, dy = 0;
        // A picture narrower than the view is centred; a wider one may not pull an edge inside.
        // For a view 1000 wide and a picture from 50 to 1850, dx = -50.
        if (shown.width() <= getWidth()) dx = (getWidth() - shown.width()) / 2f - shown.left;
        else if (shown.left > 0) dx = -shown.left;
        else if (shown.right < getWidth()) dx = getWidth() - shown.right;
        if (shown.height() <= getHeight()) dy = (getHeight() - shown.height()) / 2f - shown.top;
        else if (shown.top > 0) dy = -shown.top;
        else if (shown.bottom < getHeight()) dy = getHeight() - shown.bottom;
        // The shift goes into zoom too, so the next gesture starts from the corrected place.
        zoom.postTranslate(dx, dy);
        m.postTranslate(dx, dy);
        setImageMatrix(m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // While zoomed the parent may not intercept, so a one-finger drag pans the picture
                // instead of scrolling the parent.
                getParent().requestDisallowInterceptTouchEvent(zoomLevel > 1f);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && zoomLevel > 1f) {
                    zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    apply();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // When a finger lifts, tracking continues from the other one, so the next move
                // does not jump by the distance between the fingers.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            }
            default:
                break;
        }
        return true;
    }
}
