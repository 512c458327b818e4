/*
 * Draws one page-indicator dot per call, for a caller that reuses one drawer for every dot. setup
 * stores the dot's position and centre, then one draw method paints it from the shared
 * IndicatorConfig and the animation's fraction. The config names three positions: the selected
 * one, the one being selected and the one being left. selectedness turns these into a weight from
 * 0 to 1, which blend and the radius formulas use. The effects that move dots find other centres
 * through center, which spaces the dots evenly.
 */
package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import animationvalue.AnimationValue;
import model.IndicatorConfig;
import model.Orientation;

/**
 * Draws one dot of the page indicator at the place set by setup: plain, or part way through a
 * selection change in the configured animation.
 */
public class IndicatorDrawer {
    private final IndicatorConfig config;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * position, x and y stay as the last setup call left them, and every draw reads them, so setup
     * must come first for each dot.
     */
    private int position;
    private int x;
    private int y;

    public IndicatorDrawer(IndicatorConfig config) {
        this.config = config;
    }

    public void setup(int position, int x, int y) {
        this.position = position;
        this.x = x;
        this.y = y;
    }

    /** How far this dot is toward being the selected one: 1 for the new dot at the end. */
    private float selectedness(AnimationValue value) {
        float f = value.getFraction();
        // Example with fraction 0.3: the dot being selected gets 0.3, the dot being left gets 0.7
        // and every other dot gets 0, so only the two dots involved change.
        return position == config.getSelectingPosition() ? f : position == config.getUnselectedPosition() ? 1f - f : 0f;
    }

    /**
     * Interpolates each 8-bit channel on its own, alpha included, and the int cast truncates.
     * Blending 0xFF000000 to 0xFFFFFFFF at 0.5 gives 127 per colour channel, or 0xFF7F7F7F.
     */
    private static int blend(int from, int to, float f) {
        int a = (int) (((from >>> 24) & 0xff) + (((to >>> 24) & 0xff) - ((from >>> 24) & 0xff)) * f);
        int r = (int) (((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * f);
        int g = (int) (((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * f);
        int b = (int) ((from & 0xff) + ((to & 0xff) - (from & 0xff)) * f);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private void circle(Canvas canvas, float cx, float cy, float radius, int color) {
        // The style is reset every time because drawFill leaves the shared paint in STROKE.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    public void drawBasic(Canvas canvas, boolean selected) {
        // Only the dot at the configured selected position gets the selected colour, and only when
        // the caller passes selected as true.
        int color = selected && position == config.getSelectedPosition() ? config.getSelectedColor() : config.getUnselectedColor();
        circle(canvas, x, y, config.getRadius(), color);
    }

    public void drawColor(Canvas canvas, AnimationValue value) {
        circle(canvas, x, y, config.getRadius(), blend(config.getUnselectedColor(), config.getSelectedColor(), selectedness(value)));
    }

    public void drawScale(Canvas canvas, AnimationValue value) {
        float s = selectedness(value);
        // The radius grows from radius times the scale factor at weight 0 to the full radius at
        // weight 1. With factor 0.7 and weight 0.5 it is 0.85 of the radius.
        float radius = config.getRadius() * (config.getScaleFactor() + (1f - config.getScaleFactor()) * s);
        circle(canvas, x, y, radius, blend(config.getUnselectedColor(), config.getSelectedColor(), s));
    }

    public void drawScaleDown(Canvas canvas, AnimationValue value) {
        float s = selectedness(value);
        // Works the reverse way to drawScale: full radius at weight 0, shrinking to radius times
        // the factor at weight 1.
        float radius = config.getRadius() * (1f - (1f - config.getScaleFactor()) * s);
        circle(canvas, x, y, radius, blend(config.getUnselectedColor(), config.getSelectedColor(), s));
    }

    /** The selected colour slides from the old dot to the new one. */
    public void drawSlide(Canvas canvas, AnimationValue value) {
        // Every dot first gets its plain circle. Only the dot being selected then adds the
        // selected circle on top, which travels from the old dot's centre at fraction 0 to its own
        // centre at 1.
        circle(canvas, x, y, config.getRadius(), config.getUnselectedColor());
        if (position == config.getSelectingPosition()) {
            float[] from = center(config.getUnselectedPosition());
            float f = value.getFraction();
            circle(canvas, from[0] + (x - from[0]) * f, from[1] + (y - from[1]) * f, config.getRadius(), config.getSelectedColor());
        }
    }

    /** A stretched dot between the old and the new place. */
    public void drawWorm(Canvas canvas, AnimationValue value) {
        worm(canvas, value, config.getRadius());
    }

    public void drawThinWorm(Canvas canvas, AnimationValue value) {
        worm(canvas, value, config.getRadius() / 2f);
    }

    private void worm(Canvas canvas, AnimationValue value, float half) {
        circle(canvas, x, y, config.getRadius(), config.getUnselectedColor());
        if (position != config.getSelectingPosition()) {
            return;
        }
        float[] from = center(config.getUnselectedPosition());
        float f = value.getFraction();
        // The head runs from the old centre to the new one in the first half while the tail waits,
        // and in the second half the tail catches up. At 0.25 the head is at 0.5 and the tail at
        // 0; at 0.75 the head is at 1 and the tail at 0.5.
        float head = f < 0.5f ? f * 2f : 1f;
        float tail = f < 0.5f ? 0f : (f - 0.5f) * 2f;
        float r = config.getRadius();
        // Only the colour is set here; the style is still FILL from the circle call above.
        paint.setColor(config.getSelectedColor());
        RectF rect;
        if (config.getOrientation() == Orientation.HORIZONTAL) {
            float a = from[0] + (x - from[0]) * tail;
            float b = from[0] + (x - from[0]) * head;
            // min and max keep left below right whether the worm moves forward or back. Adding r
            // at both ends makes the band start and end as a full dot.
            rect = new RectF(Math.min(a, b) - r, y - half, Math.max(a, b) + r, y + half);
        } else {
            float a = from[1] + (y - from[1]) * tail;
            float b = from[1] + (y - from[1]) * head;
            rect = new RectF(x - half, Math.min(a, b) - r, x + half, Math.max(a, b) + r);
        }
        canvas.drawRoundRect(rect, r, r, paint);
    }

    /** A ring whose inside fills as the dot becomes selected. */
    public void drawFill(Canvas canvas, AnimationValue value) {
        float s = selectedness(value);
        int color = blend(config.getUnselectedColor(), config.getSelectedColor(), s);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // The width is at least 1, so the ring still shows when the configured stroke is zero.
        paint.setStrokeWidth(Math.max(1, config.getStroke()));
        canvas.drawCircle(x, y, config.getRadius(), paint);
        // The inner fill has radius 0 for uninvolved dots and the full radius once a dot is
        // selected.
        circle(canvas, x, y, config.getRadius() * s, color);
    }

    /** The selected dot drops out of its place and back in at the new one. */
    public void drawDrop(Canvas canvas, AnimationValue value) {
        float s = selectedness(value);
        // lift goes from 0 at fraction 0 up to two radii at 0.5 and back to 0 at 1. For example,
        // 0.25 gives one radius.
        float lift = config.getRadius() * 2 * (1f - Math.abs(2 * value.getFraction() - 1f));
        boolean horizontal = config.getOrientation() == Orientation.HORIZONTAL;
        circle(canvas, horizontal ? x : x + lift * s, horizontal ? y + lift * s : y, config.getRadius(),
                blend(config.getUnselectedColor(), config.getSelectedColor(), s));
    }

    /** The old and the new dot change places: each moves in from the other's place. */
    public void drawSwap(Canvas canvas, AnimationValue value) {
        // Uninvolved dots use their own position here, so they stay in place.
        int other = position == config.getSelectingPosition() ? config.getUnselectedPosition()
                : position == config.getUnselectedPosition() ? config.getSelectingPosition() : position;
        float[] from = center(other);
        float f = value.getFraction();
        circle(canvas, from[0] + (x - from[0]) * f, from[1] + (y - from[1]) * f, config.getRadius(),
                blend(config.getUnselectedColor(), config.getSelectedColor(), selectedness(value)));
    }

    private float[] center(int at) {
        // Example: radius 6, stroke 1 and padding 8 give a step of 22, so position 2 seen from the
        // dot at position 5 lies 66 before it.
        int step = config.getRadius() * 2 + config.getStroke() * 2 + config.getPadding();
        float dx = (at - position) * step;
        return config.getOrientation() == Orientation.HORIZONTAL ? new float[]{x + dx, y} : new float[]{x, y + dx};
    }
}
