// Stand-in for the colour-picker library's ColorPickerView: a wheel of colour dots drawn in rings, hue going
// round the wheel and saturation growing from the white centre out to the full colours at the rim (density
// rings). A tap selects the nearest dot, rings it and tells the OnColorSelectedListeners.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    /**
     * This stub's WHEEL_TYPE has only CIRCLE, while the library's also offers FLOWER.
     */
    public enum WHEEL_TYPE { CIRCLE }

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    /** x and y of each dot, two floats a dot; its colour stands at the half index in colors. */
    private float[] dots = new float[0];
    private int[] colors = new int[0];
    private float dotRadius;
    private int density = 10;
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context) {
        super(context);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        layoutDots();
    }

    public void setInitialColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int min = (int) (240 * getResources().getDisplayMetrics().density);
        int size = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? min : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutDots();
    }

    private void layoutDots() {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float step = Math.min(cx, cy) / (density - 0.5f);
        float[] hsv = new float[3];
        List<Float> list = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();
        dotRadius = step * 0.42f;
        for (int i = 0; i < density; i++) {
            float radius = i * step;
            int count = i == 0 ? 1 : (int) (2 * Math.PI * radius / step);
            for (int j = 0; j < count; j++) {
                double angle = 2 * Math.PI * j / count;
                hsv[0] = (float) Math.toDegrees(angle);
                hsv[1] = i / (density - 1f);
                hsv[2] = 1f;
                list.add(cx + radius * (float) Math.cos(angle));
                list.add(cy - radius * (float) Math.sin(angle));
                colorList.add(Color.HSVToColor(hsv));
            }
        }
        dots = new float[list.size()];
        colors = new int[colorList.size()];
        for (int i = 0; i < dots.length; i++) {
            dots[i] = list.get(i);
        }
        for (int i = 0; i < colors.length; i++) {
            colors[i] = colorList.get(i);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < colors.length; i++) {
            fill.setColor(colors[i]);
            canvas.drawCircle(dots[2 * i], dots[2 * i + 1], dotRadius, fill);
            if (colors[i] == selectedColor) {
                ring.setColor(Color.DKGRAY);
                canvas.drawCircle(dots[2 * i], dots[2 * i + 1], dotRadius, ring);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && colors.length > 0) {
            int nearest = 0;
            float bestDistance = Float.MAX_VALUE;
            for (int i = 0; i < colors.length; i++) {
                float dx = dots[2 * i] - event.getX(), dy = dots[2 * i + 1] - event.getY();
                if (dx * dx + dy * dy < bestDistance) {
                    bestDistance = dx * dx + dy * dy;
                    nearest = i;
                }
            }
            selectedColor = colors[nearest];
            invalidate();
            for (OnColorSelectedListener listener : listeners) {
                listener.onColorSelected(selectedColor);
            }
        }
        return true;
    }
}
