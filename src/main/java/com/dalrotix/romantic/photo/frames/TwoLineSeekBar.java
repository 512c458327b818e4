/*
 * Maps touches on a padded track to a value snapped to the step within min..max, draws the track,
 * the centre mark and a thumb, and reports through OnSeekChangeListener. Every listener call
 * passes fraction(), the thumb's place from 0 to 1, as its second argument. setRange and reset
 * move the value to the centre silently, while setValue and touches notify the listener.
 */
package com.dalrotix.romantic.photo.frames;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider over a range with a centre mark: the line from the centre to the thumb is drawn in a
 * second colour. It reports its value (in range units) and the thumb's place on the track (0..1).
 */
public class TwoLineSeekBar extends View {

    public interface OnSeekChangeListener {
        void onSeekChanged(float value, float step);

        default void onSeekStarted(float value, float step) {
        }

        default void onSeekEnded(float value, float step) {
        }
    }

    /** The listener under the names one editor gives its methods. */
    public interface SeekChangeListener extends OnSeekChangeListener {
        void onValueChanged(float value, float step);

        default void onValueStart(float value, float step) {
        }

        /**
         * The seek callbacks route to onValueChanged and onValueStart; onSeekEnded keeps the empty
         * default.
         */
        @Override
        default void onSeekChanged(float value, float step) {
            onValueChanged(value, step);
        }

        @Override
        default void onSeekStarted(float value, float step) {
            onValueStart(value, step);
        }
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekChangeListener listener;
    /**
     * Defaults: a range of 0..100, a centre of 0 and a step of 1.
     */
    private int min = 0;
    private int max = 100;
    private int center = 0;
    private float step = 1f;
    private float value;

    public TwoLineSeekBar(Context context) {
        super(context);
        init();
    }

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        // Stroke widths are given in dp and scaled by the display density.
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2 * density);
        activePaint.setColor(Color.rgb(233, 30, 99));
        activePaint.setStrokeWidth(3 * density);
        thumbPaint.setColor(Color.rgb(233, 30, 99));
    }

    public void reset() {
        value = center;
        invalidate();
    }

    public void setRange(int min, int max, int center, float step) {
        this.min = min;
        this.max = max;
        this.center = center;
        // A step of zero or less becomes 1, so the snapping in onTouchEvent never divides by zero.
        this.step = step <= 0 ? 1f : step;
        value = center;
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the thumb to the value and tells the listener, as a drag there would. */
    public void setValue(float value) {
        // The value is clamped to the range: with -50..50, setValue(80) stores 50 and reports a
        // fraction of 1.
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onSeekChanged(this.value, fraction());
        }
    }

    private float fraction() {
        // An empty range reports 0 rather than dividing by zero.
        return max == min ? 0f : (value - min) / (float) (max - min);
    }

    /**
     * Both track ends are inset by half the view height beyond the padding, leaving room for the
     * thumb, whose radius is a quarter of the height.
     */
    private float trackLeft() {
        return getPaddingLeft() + getHeight() / 2f;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - getHeight() / 2f;
    }

    private float xOf(float v) {
        return trackLeft() + (trackRight() - trackLeft()) * ((v - min) / (float) Math.max(1, max - min));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = trackRight() - trackLeft();
        // Before layout, or when the padding leaves no track, touches are refused.
        if (width <= 0) {
            return false;
        }
        float f = Math.max(0f, Math.min(1f, (event.getX() - trackLeft()) / width));
        // The touch's place is snapped to whole steps. With a range of -100..100, a step of 5 and
        // f = 0.63, 0.63 × 200 / 5 = 25.2 rounds to 25, so the value is -100 + 125 = 25.
        value = min + Math.round(f * (max - min) / step) * step;
        invalidate();
        if (listener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The parent is kept from intercepting, so a drag inside a scrolling container
                    // stays on the slider.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Start is reported before the first change, so the listener has seen the
                    // start by the time values arrive.
                    listener.onSeekStarted(value, fraction());
                    listener.onSeekChanged(value, fraction());
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.onSeekChanged(value, fraction());
                    break;
                case MotionEvent.ACTION_UP:
                // A cancelled drag ends the same way as a release.
                case MotionEvent.ACTION_CANCEL:
                    listener.onSeekChanged(value, fraction());
                    listener.onSeekEnded(value, fraction());
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(trackLeft(), y, trackRight(), y, linePaint);
        float cx = xOf(center);
        float vx = xOf(value);
        canvas.drawLine(cx, y, vx, y, activePaint);
        canvas.drawLine(cx, y - getHeight() / 4f, cx, y + getHeight() / 4f, linePaint);
        canvas.drawCircle(vx, y, getHeight() / 4f, thumbPaint);
    }
}
