/*
 * Keeps the indicator's state in one IndicatorConfig that the measure and draw controllers read.
 * Selections run a 350 ms animation whose fraction goes into animationValue, while drags set that
 * fraction directly from the pager offset. Either path cancels a running animation first, so only
 * one source drives the fraction.
 */
package com.dalrotix.romantic.photo.frames;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import animationvalue.AnimationValue;
import app.indicator.AttributeReader;
import app.indicator.DrawController;
import app.indicator.MeasureController;
import model.IndicatorConfig;

/**
 * A row of dots for a pager: one per page, the current one in the selected colour. A change of
 * page is animated as the XML attributes say; a drag between pages moves the animation along.
 */
public class PageIndicatorView extends View {
    private final IndicatorConfig config = new IndicatorConfig();
    private final MeasureController measureController = new MeasureController();
    private final DrawController drawController = new DrawController(config);
    private final AnimationValue animationValue = new AnimationValue();
    private ValueAnimator animator;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new AttributeReader(config).readAttributes(context, attrs);
    }

    public void setCount(int count) {
        // A negative count is stored as 0. If the selection falls past the new end it moves to the
        // last dot, and the other positions follow so none points past the end. For example,
        // shrinking from 5 to 3 dots with dot 4 selected selects dot 2.
        config.setCount(Math.max(0, count));
        if (config.getSelectedPosition() > count - 1) {
            config.setSelectedPosition(Math.max(0, count - 1));
            config.setSelectingPosition(config.getSelectedPosition());
            config.setLastSelectedPosition(config.getSelectedPosition());
        }
        // Measuring reads the count from the config, so the size may change.
        requestLayout();
        invalidate();
    }

    /** Selects the page, animating from the one selected before. */
    public void setSelection(int position) {
        if (position < 0 || position >= config.getCount()) {
            return;
        }
        int old = config.getSelectedPosition();
        config.setUnselectedPosition(old);
        config.setSelectedPosition(position);
        config.setSelectingPosition(position);
        config.setLastSelectedPosition(position);
        if (animator != null) {
            animator.cancel();
        }
        // Reselecting the same dot draws it still, with no animator attached.
        if (old == position) {
            drawController.setAnimator(null);
            invalidate();
            return;
        }
        drawController.setAnimator(animationValue);
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(350);
        animator.addUpdateListener(a -> {
            animationValue.setFraction((Float) a.getAnimatedValue());
            invalidate();
        });
        animator.start();
    }

    /** Follows a drag: offset is how far the pager has moved from position to the next page. */
    public void setProgress(int position, float offset) {
        // An offset of 0 is a page at rest, and the last dot has no next one to move towards.
        if (offset <= 0f || position + 1 >= config.getCount()) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        // The selected position is left alone here; setSelection moves it when the page lands.
        // Dragging 40% of the way from dot 1 to dot 2 sets the fraction to 0.4.
        config.setUnselectedPosition(position);
        config.setSelectingPosition(position + 1);
        drawController.setAnimator(animationValue);
        animationValue.setFraction(offset);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        config.setPaddings(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        Pair size = measureController.measure(config, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension((Integer) size.first, (Integer) size.second);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawController.draw(canvas);
    }
}
