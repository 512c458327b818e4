/*
 * Keeps the stickers in a list whose order is the draw order, with the last one on top, and holds
 * one selected sticker in current. A down event tests the selection's corner icons first and then
 * the stickers from the top down, and picks a gesture mode. Later move events rewrite the selected
 * matrix from a snapshot taken when the gesture began. The up event reports the gesture as a zoom,
 * drag, click or double tap.
 */
package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer that holds an editor's stickers. A touch selects the sticker under it: one finger
 * moves it, two fingers scale and rotate it; the selected sticker gets a border and three icons:
 * delete (top left), flip (top right), scale and rotate (bottom right). Locked, it ignores
 * touches. Events go to the OnStickerOperationListener.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        default void onStickerAdded(Sticker sticker) {
        }

        default void onStickerClicked(Sticker sticker) {
        }

        default void onStickerDeleted(Sticker sticker) {
        }

        default void onStickerDragFinished(Sticker sticker) {
        }

        default void onStickerTouchedDown(Sticker sticker) {
        }

        default void onStickerZoomFinished(Sticker sticker) {
        }

        default void onStickerFlipped(Sticker sticker) {
        }

        default void onStickerDoubleTapped(Sticker sticker) {
        }

        /** A touch landed on no sticker; the selection is cleared. */
        default void onEmptyAreaClicked() {
        }
    }

    /** The same listener under the name some editors use. */
    public interface StickerViewListener extends OnStickerOperationListener {
    }

    /**
     * DRAG moves the touched sticker, PINCH scales and rotates it with two fingers, and ICON_ZOOM
     * does the same by dragging the bottom-right icon around the sticker's centre.
     */
    private static final int NONE = 0, DRAG = 1, PINCH = 2, ICON_ZOOM = 3;
    /**
     * Two taps on the same sticker closer together than this count as a double tap.
     */
    private static final long DOUBLE_TAP_MS = 300;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final float touchSlop;
    private OnStickerOperationListener listener;
    /**
     * The selected sticker or null; it is only ever set to a listed sticker, and removing that
     * sticker clears it.
     */
    private Sticker current;
    private boolean showBorder = true;
    private boolean showIcons = true;
    /**
     * Whether the selection shows its border and icons; addSticker and a touch on a sticker turn
     * it back on.
     */
    private boolean editing = true;
    private boolean locked;
    private boolean constrained;

    private int mode = NONE;
    private float downX, downY;
    /**
     * Set once the finger leaves the touch slop, and stays set until the next down, so a gesture
     * with movement never counts as a click.
     */
    private boolean moved;
    /**
     * Distance and angle at the start of a pinch or icon zoom, measured between the two fingers or
     * between the finger and the sticker's centre.
     */
    private float startDistance, startAngle;
    /**
     * Copy of the selected matrix at the start of the gesture; each move restarts from it, so
     * offsets and rounding do not pile up.
     */
    private final android.graphics.Matrix startMatrix = new android.graphics.Matrix();
    private Sticker lastClicked;
    private long lastClickTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp, so at density 2 the icon radius is 24 px and the touch slop 8 px.
        iconRadius = 12 * density;
        touchSlop = 4 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        borderPaint.setColor(Color.WHITE);
        iconPaint.setColor(Color.rgb(233, 30, 99));
        glyphPaint.setColor(Color.WHITE);
        glyphPaint.setStrokeWidth(2 * density);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void setListener(OnStickerOperationListener listener) {
        setOnStickerOperationListener(listener);
    }

    public void setStickerListener(OnStickerOperationListener listener) {
        setOnStickerOperationListener(listener);
    }

    public void setStickerViewListener(OnStickerOperationListener listener) {
        setOnStickerOperationListener(listener);
    }

    public void setOnStickerActionListener(OnStickerOperationListener listener) {
        setOnStickerOperationListener(listener);
    }

    /** Adds the sticker in the middle of the view, scaled to fit half of it, and selects it. */
    public void addSticker(Sticker sticker) {
        // Before layout the view's size is zero, so the add posts itself to run again later.
        if (getWidth() == 0 || getHeight() == 0) {
            post(() -> addSticker(sticker));
            return;
        }
        // Shrinks but never enlarges: a 600 by 600 sticker in a 1000 by 800 view gets min(1,
        // 500/600, 400/600) = 0.667. It becomes 400 by 400 and is moved to (300, 200) to sit in
        // the centre.
        float scale = Math.min(1f, Math.min(getWidth() / 2f / sticker.width(), getHeight() / 2f / sticker.height()));
        sticker.matrix.reset();
        sticker.matrix.postScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.width() * scale) / 2f, (getHeight() - sticker.height() * scale) / 2f);
        stickers.add(sticker);
        current = sticker;
        editing = true;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    public void removeSticker(Sticker sticker) {
        // Only a sticker that was on this view is reported as deleted.
        if (stickers.remove(sticker)) {
            if (current == sticker) {
                current = null;
            }
            invalidate();
            if (listener != null) {
                listener.onStickerDeleted(sticker);
            }
        }
    }

    public void removeCurrentSticker() {
        if (current != null) {
            removeSticker(current);
        }
    }

    public void clearSelection() {
        current = null;
        invalidate();
    }

    public void add(Sticker sticker) {
        addSticker(sticker);
    }

    public void deselect() {
        clearSelection();
    }

    public void deselectAll() {
        clearSelection();
    }

    public void clearActiveSticker() {
        clearSelection();
    }

    public void reset() {
        clearSelection();
    }

    public void refresh() {
        invalidate();
    }

    public void refreshView() {
        invalidate();
    }

    public void invalidateItems() {
        invalidate();
    }

    /** Redraws after the sticker, already on this view, was changed. */
    public void refreshSticker(Sticker sticker) {
        invalidate();
    }

    /** The view keeps the context it was made with. */
    public void setContext(Context context) {
    }

    /** Whether the selected sticker shows its border and icons. */
    public void setEditing(boolean editing) {
        this.editing = editing;
        invalidate();
    }

    public void setEditable(boolean editing) {
        setEditing(editing);
    }

    public void setEditMode(boolean editing) {
        setEditing(editing);
    }

    public void setInteractive(boolean editing) {
        setEditing(editing);
    }

    public void setSelectable(boolean editing) {
        setEditing(editing);
    }

    public void setActive(boolean editing) {
        setEditing(editing);
    }

    public void setSelectionVisible(boolean editing) {
        setEditing(editing);
    }

    public void setControlsVisible(boolean editing) {
        setEditing(editing);
    }

    public void setHandlesVisible(boolean editing) {
        setEditing(editing);
    }

    /**
     * Hides or shows the border and icons together, unlike setShowBorder, which leaves the icons
     * as they are.
     */
    public void setBorderVisible(boolean editing) {
        setEditing(editing);
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
        invalidate();
    }

    /**
     * While locked, touches are not consumed and the selection is drawn without a border or icons.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Keeps a dragged sticker's centre inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current != null && editing && !locked) {
            float[] c = current.corners();
            if (showBorder) {
                // Corners come as left-top, right-top, left-bottom, right-bottom, so the border
                // visits indices 0, 2, 6, 4 to go round the edge instead of crossing it.
                canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
                canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
                canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
                canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
            }
            if (showIcons) {
                float r = iconRadius / 2;
                canvas.drawCircle(c[0], c[1], iconRadius, iconPaint);
                canvas.drawLine(c[0] - r, c[1] - r, c[0] + r, c[1] + r, glyphPaint);
                canvas.drawLine(c[0] - r, c[1] + r, c[0] + r, c[1] - r, glyphPaint);
                canvas.drawCircle(c[2], c[3], iconRadius, iconPaint);
                canvas.drawLine(c[2] - r, c[3], c[2] + r, c[3], glyphPaint);
                canvas.drawLine(c[2], c[3] - r, c[2], c[3] + r, glyphPaint);
                canvas.drawCircle(c[6], c[7], iconRadius, iconPaint);
                canvas.drawLine(c[6] - r, c[7] - r, c[6] + r, c[7] + r, glyphPaint);
            }
        }
    }

    private boolean near(float x, float y, float px, float py) {
        // The hit radius is 1.5 icon radii, 36 px at density 2, which is larger than the drawn
        // circle.
        return Math.hypot(x - px, y - py) <= iconRadius * 1.5f;
    }

    private Sticker stickerAt(float x, float y) {
        // Scans from the end, so where stickers overlap, the one drawn on top wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        // Angle in degrees of the line between the first two pointers; only its change since the
        // gesture began is used.
        return (float) Math.toDegrees(Math.atan2(e.getY(0) - e.getY(1), e.getX(0) - e.getX(1)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return touchDown(x, y);
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when there is a selection and exactly two fingers; a third
                // finger leaves the mode as it is.
                if (current != null && event.getPointerCount() == 2) {
                    mode = PINCH;
                    startDistance = distance(event);
                    startAngle = angle(event);
                    startMatrix.set(current.matrix);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                touchMove(event, x, y);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == PINCH && current != null && listener != null) {
                    listener.onStickerZoomFinished(current);
                }
                // Any finger lifting ends the pinch, and the remaining finger does nothing until
                // the next down event.
                mode = NONE;
                return true;
            case MotionEvent.ACTION_UP:
                touchUp();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return true;
        }
    }

    private boolean touchDown(float x, float y) {
        downX = x;
        downY = y;
        moved = false;
        mode = NONE;
        // Icons are tested before stickers, so an icon over another sticker wins. When the corners
        // overlap on a tiny sticker, delete comes before flip and flip before scale.
        if (current != null && editing && showIcons) {
            float[] c = current.corners();
            if (near(x, y, c[0], c[1])) {
                removeCurrentSticker();
                return true;
            }
            if (near(x, y, c[2], c[3])) {
                PointF center = current.center();
                // Mirrors left to right about the centre in view coordinates, so the centre stays
                // where it is.
                current.matrix.postScale(-1f, 1f, center.x, center.y);
                invalidate();
                if (listener != null) {
                    listener.onStickerFlipped(current);
                }
                return true;
            }
            if (near(x, y, c[6], c[7])) {
                PointF center = current.center();
                mode = ICON_ZOOM;
                // The finger's distance and angle from the centre are the baseline that later
                // moves compare with.
                startDistance = (float) Math.hypot(x - center.x, y - center.y);
                startAngle = (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x));
                startMatrix.set(current.matrix);
                return true;
            }
        }
        Sticker touched = stickerAt(x, y);
        if (touched == null) {
            clearSelection();
            if (listener != null) {
                listener.onEmptyAreaClicked();
            }
            // Returning false on a down event means this view gets no further events of the
            // gesture.
            return false;
        }
        current = touched;
        editing = true;
        // Moving the touched sticker to the end of the list draws it on top and makes it win later
        // hit tests.
        stickers.remove(touched);
        stickers.add(touched);
        mode = DRAG;
        startMatrix.set(touched.matrix);
        invalidate();
        if (listener != null) {
            listener.onStickerTouchedDown(touched);
        }
        return true;
    }

    private void touchMove(MotionEvent event, float x, float y) {
        if (current == null) {
            return;
        }
        // Movement within the slop does not move the sticker, so a shaky tap stays a tap.
        if (Math.hypot(x - downX, y - downY) > touchSlop) {
            moved = true;
        }
        if (mode == DRAG && moved) {
            current.matrix.set(startMatrix);
            float dx = x - downX;
            float dy = y - downY;
            if (constrained) {
                // Read after the reset, so this is the centre at the start of the drag. The offset
                // is clamped to keep the centre inside the view: width 1000, centre x 900 and dx
                // 200 give dx 100.
                PointF center = current.center();
                dx = Math.max(-center.x, Math.min(getWidth() - center.x, dx));
                dy = Math.max(-center.y, Math.min(getHeight() - center.y, dy));
            }
            current.matrix.postTranslate(dx, dy);
            invalidate();
        } else if (mode == PINCH && event.getPointerCount() >= 2) {
            // Scaling and rotating about the centre keep it fixed, so the centre read before the
            // reset equals the starting one.
            PointF center = current.center();
            current.matrix.set(startMatrix);
            // Ratio of the finger spread now to the spread at the start, with the start floored at
            // 1 px to avoid dividing by zero; a spread growing from 200 px to 300 px scales by
            // 1.5.
            float scale = distance(event) / Math.max(1f, startDistance);
            current.matrix.postScale(scale, scale, center.x, center.y);
            current.matrix.postRotate(angle(event) - startAngle, center.x, center.y);
            invalidate();
        } else if (mode == ICON_ZOOM) {
            current.matrix.set(startMatrix);
            PointF center = current.center();
            // The same ratio, using the finger's distance from the centre. Moving the icon from
            // 100 px to 50 px away halves the sticker, and circling the centre turns the sticker
            // by the same angle.
            float scale = (float) Math.hypot(x - center.x, y - center.y) / Math.max(1f, startDistance);
            float turn = (float) Math.toDegrees(Math.atan2(y - center.y, x - center.x)) - startAngle;
            current.matrix.postScale(scale, scale, center.x, center.y);
            current.matrix.postRotate(turn, center.x, center.y);
            invalidate();
        }
    }

    private void touchUp() {
        if (current != null && listener != null) {
            // An icon zoom ends as a zoom, any other movement as a drag, and a tap without
            // movement as a click or double tap.
            if (mode == ICON_ZOOM) {
                listener.onStickerZoomFinished(current);
            } else if (moved) {
                listener.onStickerDragFinished(current);
            } else {
                long now = System.currentTimeMillis();
                // lastClicked is cleared after a double tap, so a third quick tap counts as a new
                // click.
                if (lastClicked == current && now - lastClickTime < DOUBLE_TAP_MS) {
                    listener.onStickerDoubleTapped(current);
                    lastClicked = null;
                } else {
                    listener.onStickerClicked(current);
                    lastClicked = current;
                    lastClickTime = now;
                }
            }
        }
        mode = NONE;
    }
}
