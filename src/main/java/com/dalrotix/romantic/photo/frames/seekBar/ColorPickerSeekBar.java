/*
 * Draws a rounded gradient band through the nine COLORS stops behind the normal seek bar, and maps
 * each progress value to a colour by linear interpolation between neighbouring stops.
 * setOnColorSeekBarChangeListener wraps the caller's listener in a plain OnSeekBarChangeListener
 * that turns progress into that colour before forwarding it.
 */
package com.dalrotix.romantic.photo.frames.seekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar over a band of hues, from black through the spectrum to white: each position is a
 * colour, reported to the OnColorSeekBarChangeListener.
 */
public class ColorPickerSeekBar extends AppCompatSeekBar {

    public interface OnColorSeekBarChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    /** The same listener under the name some editors use. */
    public interface OnColorChangeListener extends OnColorSeekBarChangeListener {
    }

    /**
     * Red appears both after black and before white, so the band goes round the hues back to red
     * and then ends in white.
     */
    private static final int[] COLORS = new int[]{Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED, Color.WHITE};

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF band = new RectF();

    public ColorPickerSeekBar(Context context) {
        super(context);
        // 256 steps per gap between stops: 8 gaps × 256 = 2048.
        setMax(256 * (COLORS.length - 1));
    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(256 * (COLORS.length - 1));
    }

    public void setOnColorSeekBarChangeListener(OnColorSeekBarChangeListener listener) {
        if (listener == null) {
            // Null removes the wrapper, so colour events stop.
            setOnSeekBarChangeListener(null);
            return;
        }
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onColorChanged(seekBar, colorAt(progress), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }

    /** The colour at a progress: the band is split evenly between its colour stops. */
    private int colorAt(int progress) {
        // The floor of 1 avoids dividing by zero if max has been set to 0.
        int max = Math.max(1, getMax());
        // Progress is clamped to 0..1, then scaled to 0..8. For example, progress 1152 of 2048
        // gives 0.5625 × 8 = 4.5.
        float position = Math.min(1f, Math.max(0f, progress / (float) max)) * (COLORS.length - 1);
        // Capping at 7 keeps index+1 inside the array. At progress equal to max, position is 8,
        // index becomes 7 and fraction 1, which gives pure white.
        int index = Math.min(COLORS.length - 2, (int) position);
        float fraction = position - index;
        int from = COLORS[index];
        int to = COLORS[index + 1];
        // Continuing the example, index 4 is cyan and fraction 0.5 moves halfway to blue. Red
        // stays 0, green becomes 255 − 127.5 = 127 after truncation, and blue stays 255.
        return Color.rgb(
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The band is a third of the view's height, centred vertically. Its corner radius equals
        // half its height, so the ends are fully round.
        float half = getHeight() / 6f;
        band.set(getPaddingLeft(), getHeight() / 2f - half, getWidth() - getPaddingRight(), getHeight() / 2f + half);
        // A new gradient on each draw follows the current width. Null positions space the stops
        // evenly, which matches colorAt's even split.
        bandPaint.setShader(new LinearGradient(band.left, 0, band.right, 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(band, half, half, bandPaint);
        // super draws after the band, so the thumb and track lie on top of it.
        super.onDraw(canvas);
    }
}
