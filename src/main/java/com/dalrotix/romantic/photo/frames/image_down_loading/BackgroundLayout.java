/*
 * Gives a linear layout a solid-color rounded-rectangle background, building a fresh
 * GradientDrawable from the current color and radius whenever either changes.
 */
package com.dalrotix.romantic.photo.frames.image_down_loading;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.backgrounds.ResIds;

public class BackgroundLayout extends LinearLayout {
    public BackgroundLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyDefaultStyle();
    }

    private void applyDefaultStyle() {
        // The radius is still 0 here, so corners start square. This color is not stored in
        // baseColor, so calling setCornerRadius before setBaseColor paints with color 0.
        applyBackground(getContext().getResources().getColor(ResIds.defaultBackgroundColor), cornerRadius);
    }

    private void applyBackground(int i, float f) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setColor(i);
        gradientDrawable.setCornerRadius(f);
        setBackground(gradientDrawable);
    }

    public void setBaseColor(int i) {
        baseColor = i;
        applyBackground(baseColor, cornerRadius);
    }

    public void setCornerRadius(float f) {
        // The radius arrives in dp and is stored in whole pixels: 10 dp at density 2.625 gives
        // 26.25, which is truncated to 26.
        cornerRadius = DensityUtils.dpToPx(f, getContext());
        applyBackground(baseColor, cornerRadius);
    }

    private int baseColor;
    private float cornerRadius;
}
