/*
 * Draws the indicator's dots from a shared IndicatorConfig. draw walks each position from 0 to
 * count-1, takes its coordinates from PositionUtils, and hands each dot to an IndicatorDrawer.
 * Selected dots go through the configured animation when an animator value has been set; all
 * others are drawn plainly. onTouchEvent passes lift-up coordinates to handleTap.
 */
package app.indicator;

import android.graphics.Canvas;
import android.view.MotionEvent;

import animationtype.AnimationType;
import animationvalue.AnimationValue;
import drawer.IndicatorDrawer;
import model.IndicatorConfig;
import utils.PositionUtils;

public class DrawController {

    private IndicatorConfig config;
    private IndicatorDrawer drawer;
    private AnimationValue animator;

    public DrawController(IndicatorConfig config) {
        this.config = config;
        drawer = new IndicatorDrawer(config);
    }

    private void drawItem(Canvas canvas, int para, int x, int y) {
        boolean interactive = config.isInteractiveAnimation();
        int unselectedPosition = config.getUnselectedPosition();
        int selectedPosition = config.getSelectedPosition();
        int lastSelectedPosition = config.getLastSelectedPosition();
        // A dot is selected if it is the unselected or last-selected position in non-interactive
        // mode, or the unselected or selected position in interactive mode. Only one side of | can
        // be true. For example, non-interactive with unselected 1 and last-selected 2 marks dots 1
        // and 2.
        boolean selected =
                (!interactive && (para == unselectedPosition || para == lastSelectedPosition))
                        | (interactive && (para == unselectedPosition || para == selectedPosition));
        // setup must run before either draw call, so the drawer knows which dot it is drawing and
        // where.
        drawer.setup(para, x, y);
        // With no animator set, a selected dot is still drawn plainly, through drawBasic with
        // selected true.
        if (animator != null && selected) {
            drawWithAnimation(canvas);
        } else {
            drawer.drawBasic(canvas, selected);
        }
    }

    private void drawWithAnimation(Canvas canvas) {
        AnimationType animation = config.getAnimationType();
        switch (animation) {
            case NONE: {
                // NONE draws a plain selected dot even when an animator is present.
                drawer.drawBasic(canvas, true);
                break;
            }
            case COLOR: {
                drawer.drawColor(canvas, animator);
                break;
            }
            case SCALE: {
                drawer.drawScale(canvas, animator);
                break;
            }
            case WORM: {
                drawer.drawWorm(canvas, animator);
                break;
            }
            case SLIDE: {
                drawer.drawSlide(canvas, animator);
                break;
            }
            case FILL: {
                drawer.drawFill(canvas, animator);
                break;
            }
            case THIN_WORM: {
                drawer.drawThinWorm(canvas, animator);
                break;
            }
            case DROP: {
                drawer.drawDrop(canvas, animator);
                break;
            }
            case SWAP: {
                drawer.drawSwap(canvas, animator);
                break;
            }
            case SCALE_DOWN: {
                drawer.drawScaleDown(canvas, animator);
                break;
            }
        }
    }

    public void draw(Canvas canvas) {
        int count = config.getCount();
        for (int para = 0; para < count; para++) {
            int x = PositionUtils.getXCoordinate(config, para);
            int y = PositionUtils.getYCoordinate(config, para);
            drawItem(canvas, para, x, y);
        }
    }

    public void onTouchEvent(MotionEvent event) {
        // Null events are ignored, and only ACTION_UP leads to tap handling; down and move events
        // are dropped.
        if (event == null) return;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            handleTap(event.getX(), event.getY());
        }
    }

    private void handleTap(float x, float y) {
    }

    public void setListener(Listener listener) {
    }

    /**
     * The animator is read on every draw, so setting null goes back to plain drawing.
     */
    public void setAnimator(AnimationValue animator) {
        this.animator = animator;
    }

    public interface Listener {
    }
}
