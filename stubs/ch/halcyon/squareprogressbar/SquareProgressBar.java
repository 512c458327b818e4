// Stand-in for the SquareProgressBar library's view (ch.halcyon.squareprogressbar is not served here): a
// View that shows an image inside a square frame and draws the progress (0-100) as a line running
// clockwise along the square from the middle of its top edge.
package ch.halcyon.squareprogressbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the image inset by one stroke width, then on each draw rebuilds the outline half a stroke
 * inside the view so the line stays visible, and uses PathMeasure to keep the first progress
 * percent of its length, so 50 ends at the bottom middle. Each setter stores its value and calls
 * invalidate, and rounded corners use a radius of at most four strokes.
 */
public class SquareProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path square = new Path();
    private final Path done = new Path();
    private Drawable image;
    private int progress;
    private boolean roundedCorners;

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        setWidth(10);
    }

    public void setImage(int resId) {
        setImageDrawable(getContext().getDrawable(resId));
    }

    public void setImageBitmap(Bitmap bitmap) {
        setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
    }

    public void setImageDrawable(Drawable drawable) {
        image = drawable;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** A colour string that android.graphics.Color.parseColor reads, e.g. "#66bb6a". */
    public void setColor(String color) {
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    /** Line width in dp. */
    public void setWidth(int width) {
        paint.setStrokeWidth(width * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setRoundedCorners(boolean roundedCorners) {
        this.roundedCorners = roundedCorners;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        float half = stroke / 2;
        float l = half, t = half, r = getWidth() - half, b = getHeight() - half;
        if (image != null) {
            image.setBounds((int) stroke, (int) stroke, getWidth() - (int) stroke, getHeight() - (int) stroke);
            image.draw(canvas);
        }
        if (progress == 0 || r <= l || b <= t) {
            return;
        }
        float c = roundedCorners ? Math.min(4 * stroke, Math.min(r - l, b - t) / 2) : 0;
        float mid = (l + r) / 2;
        square.reset();
        square.moveTo(mid, t);
        square.lineTo(r - c, t);
        square.arcTo(new RectF(r - 2 * c, t, r, t + 2 * c), 270, 90);
        square.lineTo(r, b - c);
        square.arcTo(new RectF(r - 2 * c, b - 2 * c, r, b), 0, 90);
        square.lineTo(l + c, b);
        square.arcTo(new RectF(l, b - 2 * c, l + 2 * c, b), 90, 90);
        square.lineTo(l, t + c);
        square.arcTo(new RectF(l, t, l + 2 * c, t + 2 * c), 180, 90);
        square.lineTo(mid, t);
        PathMeasure measure = new PathMeasure(square, false);
        done.reset();
        measure.getSegment(0, measure.getLength() * progress / 100f, done, true);
        paint.setStrokeCap(roundedCorners ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        canvas.drawPath(done, paint);
    }
}
