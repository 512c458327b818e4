/*
 * Shows one bitmap sticker as a view, with a matrix that maps the picture into the editing area.
 * setBounds and setImageBitmap centre it through place. onDraw paints it, and in edit mode it also
 * paints the border and icons at the mapped corners. onTouchEvent reads those same corners to
 * choose delete, flip, scale-and-rotate or drag. Every gesture starts from a copy of the matrix
 * taken at ACTION_DOWN.
 */
package editview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * One picture sticker in its own layer over the editing area. A touch on it gives it the focus
 * (its listener puts it in edit mode); in edit mode it shows a border and three icons: delete
 * (top left), flip (top right), scale and rotate (bottom right), and one finger moves it. A touch
 * elsewhere reports that it lost the focus and passes on to the layers below.
 */
public class StickerImageView extends View {

    public interface OperationListener {
        void onFocusGained(StickerImageView view);

        void onFocusLost(StickerImageView view);

        void onFlip(Bitmap bitmap);

        void onRemove();

        void onTouchEnd(StickerImageView view);
    }

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private final Matrix matrix = new Matrix();
    /**
     * Each move rebuilds matrix from this copy plus the total change since the press, so the small
     * per-event changes never pile up.
     */
    private final Matrix startMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A touch within 1.5 times this radius (18 dp) of an icon's centre counts as a hit on that
     * icon.
     */
    private final float iconRadius;
    private OperationListener listener;
    private Bitmap bitmap;
    private boolean inEdit;
    private int areaWidth, areaHeight, bottomInset;
    private int mode = NONE;
    private float downX, downY, startDistance, startAngle;

    public StickerImageView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        borderPaint.setColor(Color.WHITE);
        iconPaint.setColor(Color.rgb(233, 30, 99));
        glyphPaint.setColor(Color.WHITE);
        glyphPaint.setStrokeWidth(2 * density);
    }

    /** The editing area the sticker is placed in: its size, less an inset at the bottom. */
    public void setBounds(int width, int height, int bottomInset) {
        this.areaWidth = width;
        this.areaHeight = height;
        this.bottomInset = bottomInset;
        // place resets the matrix, so calling this again re-centres the sticker and drops the
        // user's moves, turns and scaling.
        place();
    }

    public void setContainerSize(int width, int height, int bottomInset) {
        setBounds(width, height, bottomInset);
    }

    public void setImageResource(int resId) {
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        place();
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /** Shows the flipped picture in the same place. */
    public void setFlipBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Unlike setImageBitmap, this keeps the matrix, so the flipped picture stays where the
        // user put it.
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /** A new picture starts in the middle of the area, at most half its size. */
    private void place() {
        if (bitmap == null || areaWidth <= 0 || areaHeight <= 0) {
            return;
        }
        // room is the height above the bottom inset. The max of 1 keeps it positive when the inset
        // is as tall as the area.
        float room = Math.max(1, areaHeight - bottomInset);
        // Fits the picture within half the width and half the room, and never enlarges it.
        // Example: an area of 1080 by 1920 with inset 200 and a bitmap of 800 by 600 gives room
        // 1720 and scale min(1, 0.675, 1.43) = 0.675. The picture shows at 540 by 405, placed 270
        // from the left and 657.5 from the top.
        float scale = Math.min(1f, Math.min(areaWidth / 2f / bitmap.getWidth(), room / 2f / bitmap.getHeight()));
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((areaWidth - bitmap.getWidth() * scale) / 2f, (room - bitmap.getHeight() * scale) / 2f);
        invalidate();
    }

    private float[] corners() {
        // The corners come in the order top left, top right, bottom left, bottom right. onDraw and
        // onTouchEvent both index them this way.
        float[] c = new float[]{0, 0, bitmap.getWidth(), 0, 0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight()};
        matrix.mapPoints(c);
        return c;
    }

    private float[] center() {
        float[] c = new float[]{bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return c;
    }

    private boolean onPicture(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix scaled to zero cannot be inverted, so such a sticker reports no hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = new float[]{x, y};
        // Mapping the touch back into bitmap pixels lets the test follow rotation. A bounding box
        // would also catch the empty corners around a turned picture.
        inverse.mapPoints(p);
        return new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()).contains(p[0], p[1]);
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= iconRadius * 1.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            float[] c = corners();
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
            canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
            float r = iconRadius / 2;
            // Delete sits at top left with a cross, flip at top right with a bar, and scale at
            // bottom right with a diagonal.
            canvas.drawCircle(c[0], c[1], iconRadius, iconPaint);
            canvas.drawLine(c[0] - r, c[1] - r, c[0] + r, c[1] + r, glyphPaint);
            canvas.drawLine(c[0] - r, c[1] + r, c[0] + r, c[1] - r, glyphPaint);
            canvas.drawCircle(c[2], c[3], iconRadius, iconPaint);
            canvas.drawLine(c[2] - r, c[3], c[2] + r, c[3], glyphPaint);
            canvas.drawCircle(c[6], c[7], iconRadius, iconPaint);
            canvas.drawLine(c[6] - r, c[7] - r, c[6] + r, c[7] + r, glyphPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Returning false refuses ACTION_DOWN, so Android sends the rest of that gesture
            // elsewhere.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                mode = NONE;
                startMatrix.set(matrix);
                if (inEdit) {
                    float[] c = corners();
                    // The icons are tested in the order delete, flip, scale, so the earlier one
                    // wins where their circles overlap. Delete and flip leave mode at NONE, so
                    // later moves do nothing and no onTouchEnd follows.
                    if (near(x, y, c[0], c[1])) {
                        if (listener != null) {
                            listener.onRemove();
                        }
                        return true;
                    }
                    if (near(x, y, c[2], c[3])) {
                        if (listener != null) {
                            listener.onFlip(bitmap);
                        }
                        return true;
                    }
                    if (near(x, y, c[6], c[7])) {
                        float[] m = center();
                        mode = ZOOM;
                        startDistance = (float) Math.hypot(x - m[0], y - m[1]);
                        startAngle = (float) Math.toDegrees(Math.atan2(y - m[1], x - m[0]));
                        return true;
                    }
                }
                if (!onPicture(x, y)) {
                    if (listener != null) {
                        listener.onFocusLost(this);
                    }
                    return false;
                }
                mode = DRAG;
                if (!inEdit && listener != null) {
                    // Only a sticker that is not yet in edit mode reports gaining focus; a sticker
                    // already being edited just starts dragging.
                    listener.onFocusGained(this);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(startMatrix);
                    matrix.postTranslate(x - downX, y - downY);
                    invalidate();
                } else if (mode == ZOOM) {
                    matrix.set(startMatrix);
                    // The centre is read after startMatrix is restored, so scaling and turning
                    // pivot on the centre as it was at the press.
                    float[] m = center();
                    // Example: a finger that started 100 px from the centre and is now 150 px away
                    // gives a scale of 1.5. The max of 1 avoids dividing by zero when the press
                    // was on the centre.
                    float scale = (float) Math.hypot(x - m[0], y - m[1]) / Math.max(1f, startDistance);
                    float turn = (float) Math.toDegrees(Math.atan2(y - m[1], x - m[0])) - startAngle;
                    matrix.postScale(scale, scale, m[0], m[1]);
                    matrix.postRotate(turn, m[0], m[1]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Fires only after a drag or a zoom, not after delete, flip or a refused touch.
                if (mode != NONE && listener != null) {
                    listener.onTouchEnd(this);
                }
                mode = NONE;
                return true;
            default:
                return true;
        }
    }
}
