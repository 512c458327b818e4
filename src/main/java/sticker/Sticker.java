/*
 * Base for everything a StickerView places: subclasses give their size and drawing in their own
 * coordinates, and the shared matrix maps these onto the view for drawing, hit tests, corners and
 * centre.
 */
package sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * One item on a StickerView: what it draws, placed by its own matrix (move, scale, rotate, flip).
 */
public abstract class Sticker {
    final Matrix matrix = new Matrix();
    int alpha = 255;

    abstract int width();

    abstract int height();

    abstract void draw(Canvas canvas);

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        // Clamped to 0..255, so 300 becomes 255 and -5 becomes 0.
        this.alpha = Math.max(0, Math.min(255, alpha));
    }

    /** The four corners on the view: left-top, right-top, left-bottom, right-bottom. */
    float[] corners() {
        float[] points = new float[]{0, 0, width(), 0, 0, height(), width(), height()};
        matrix.mapPoints(points);
        return points;
    }

    PointF center() {
        float[] c = new float[]{width() / 2f, height() / 2f};
        matrix.mapPoints(c);
        return new PointF(c[0], c[1]);
    }

    boolean contains(float x, float y) {
        // Maps the touch back into the sticker's own coordinates; a matrix that cannot be
        // inverted, such as one scaled to zero, never hits.
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = new float[]{x, y};
        inverse.mapPoints(p);
        return new RectF(0, 0, width(), height()).contains(p[0], p[1]);
    }
}
