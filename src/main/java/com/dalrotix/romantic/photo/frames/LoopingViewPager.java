/*
 * Keeps a looping adapter's fake edge pages out of sight and reports real page numbers. With R
 * real pages the adapter holds R + 2 items: item 0 copies the last real page and item R + 1 copies
 * the first. Scroll progress and selections are translated into real positions for the indicator
 * listener. When scrolling settles on a fake item, a posted jump moves to its real twin without
 * animation.
 */
package com.dalrotix.romantic.photo.frames;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.backgrounds.LoopPagerAdapter;

/**
 * A pager over a LoopPagerAdapter that goes round: arriving on the fake page before the first or
 * after the last, it jumps to the real page the fake one copies. The page listener hears real
 * positions, as a page indicator needs them. A tap without a drag is a click on the view that
 * holds the pager, as the pager takes every touch from it.
 */
public class LoopingViewPager extends ViewPager {

    public interface PageListener {
        void onIndicatorPageChange(int position);

        void onIndicatorProgress(int position, float positionOffset);
    }

    private PageListener indicatorListener;
    /**
     * The previous scroll state, so the jump runs once, on the move into idle, and not on every
     * idle report.
     */
    private int lastState = SCROLL_STATE_IDLE;
    private final GestureDetector tapDetector;

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The parent must be a View; its click handler runs for a tap that never moved
                // past the touch slop.
                return ((View) getParent()).performClick();
            }
        });
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only items that have a real page after them report progress. With 4 real pages
                // (6 items), items 1 to 3 report pages 0 to 2, and drags from the last real page
                // or from a fake one are not reported.
                if (indicatorListener != null && looping() && position >= 1 && position < getAdapter().getCount() - 2) {
                    indicatorListener.onIndicatorProgress(position - 1, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (indicatorListener != null && getIndicatorCount() > 0) {
                    indicatorListener.onIndicatorPageChange(realPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump is posted: a resize that ends the scroll (onSizeChanged) goes idle inside
                // ViewPager's own placing, which scrolls to the fake page's place after it.
                if (state == SCROLL_STATE_IDLE && lastState != SCROLL_STATE_IDLE && looping()) {
                    post(() -> {
                        int count = getAdapter().getCount();
                        int current = getCurrentItem();
                        if (current == 0) {
                            // With 6 items, resting on item 0 jumps to item 4, and resting on item
                            // 5 jumps to item 1.
                            setCurrentItem(count - 2, false);
                        } else if (current == count - 1) {
                            setCurrentItem(1, false);
                        }
                    });
                }
                lastState = state;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * On a new width ViewPager sends a running scroll to getCurrentItem() * width, but it places
     * its pages from the item first shown (item 1 here, after the fake first page) at 0, so a page
     * change that resizes the pager (the saved creation's preview) would stop one page on. Told
     * there was no width before, ViewPager ends the scroll at the current item's own place.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, w != oldw ? 0 : oldw, oldh);
    }

    /**
     * Looping holds only while the adapter really adds pages; a LoopPagerAdapter whose count
     * equals its real count acts as a plain adapter.
     */
    private boolean looping() {
        PagerAdapter adapter = getAdapter();
        return adapter instanceof LoopPagerAdapter && adapter.getCount() > ((LoopPagerAdapter) adapter).getRealCount();
    }

    /**
     * With 4 real pages, item 0 gives 3, item 5 gives 0 and item 2 gives 1.
     */
    private int realPosition(int position) {
        if (!looping()) {
            return position;
        }
        int real = getIndicatorCount();
        if (position == 0) {
            return real - 1;
        }
        if (position > real) {
            return 0;
        }
        return position - 1;
    }

    /** The number of real pages, without the two fake ones. */
    public int getIndicatorCount() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof LoopPagerAdapter) {
            return ((LoopPagerAdapter) adapter).getRealCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    public void setIndicatorPageChangeListener(PageListener listener) {
        this.indicatorListener = listener;
    }
}
