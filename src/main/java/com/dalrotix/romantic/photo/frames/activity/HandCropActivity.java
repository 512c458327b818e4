/*
 * Lets the user trace a freehand outline over a gallery photo and cuts out the enclosed region as
 * a transparent-backed bitmap. ImageLoadTask decodes and rotates the image off the main thread,
 * then captures the laid-out ImageView into sourceBitmap and adds a CropView inside cropContainer.
 * CropView records each touch stroke as a CropPath, appends moved points to the shared touchPoints
 * list, supports undo, redo and reset, and draws a circular magnifier near the finger. On confirm,
 * SaveCropTask runs applyPathMask, findOpaqueBounds and cropToBounds in that order, stores the
 * cut-out in the static resultBitmap, and finishes with RESULT_OK.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dalrotix.romantic.photo.frames.R;
import imaging.BitmapLoader;
import app.backgrounds.LoadingDialog;
import com.dalrotix.romantic.photo.frames.model.CropPath;

import java.util.ArrayList;
import java.util.Objects;

public class HandCropActivity extends AppCompatActivity {
    /**
     * Final cut-out, written only by cropToBounds. Because it is static, it stays reachable after
     * this activity calls finish().
     */
    public static Bitmap resultBitmap = null;
    /**
     * Image being edited. It is replaced in turn by the decoded file, by the capture of the
     * laid-out ImageView, and by the trimmed or cropped copies made while saving.
     */
    public Bitmap sourceBitmap = null;
    /**
     * Outline vertices from ACTION_MOVE events, in CropView coordinates. strokeStarts and
     * redoPoints index into this list, and cropToBounds shifts its points in place.
     */
    private ArrayList<Point> touchPoints = new ArrayList();
    private ImageView imageView;
    private CropView cropView;
    private RelativeLayout cropContainer;
    private LoadingDialog loadingDialog;
    private ProgressBar progressBar;
    private ImageButton undoButton, redoButton, resetButton;
    private FrameLayout resetFrameLayout, redoFrameLayout, undoFrameLayout;
    /**
     * Display size in pixels, used by CropView.onTouch to clamp the magnifier position.
     */
    private int screenWidth, screenHeight;

    /**
     * Dims the undo, redo and reset icons and stops their frame layouts from taking clicks. The
     * frames, not the buttons, carry the click listeners, so clickability is toggled on the
     * frames.
     */
    private void disableActionButtons() {
        try {
            undoButton.setAlpha(0.2f);
            undoFrameLayout.setClickable(false);

            redoButton.setAlpha(0.2f);
            redoFrameLayout.setClickable(false);

            resetButton.setAlpha(0.2f);
            resetFrameLayout.setClickable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Trims sourceBitmap to a box of non-transparent pixels. The box is found by scanning only the
     * top row and then one column, not the whole image. applyPathMask calls it only when no
     * outline was drawn.
     */
    private void trimTransparentBorders() {
        try {
            int left = 0, top = 0;
            int right = sourceBitmap.getWidth();
            int bottom = sourceBitmap.getHeight();

            boolean shouldGetLeft = false, shouldGetTop = false;
            int srcWid = sourceBitmap.getWidth();
            int srcHt = sourceBitmap.getHeight();

            // Along row 0, left becomes the first x with nonzero alpha, and right becomes the next
            // transparent x or the last index. For example, alphas transparent at x 0 to 2, opaque
            // at 3 to 6 and transparent at 7 give left 3 and right 7, a width of 4. If the row has
            // no opaque pixel, left stays 0 and right stays the full width.
            for (int x = 0; x < srcWid; x++) {
                int pixel = sourceBitmap.getPixel(x, 0);
                if (!shouldGetLeft) {
                    if (Color.alpha(pixel) == 0) {
                        continue;
                    } else {
                        shouldGetLeft = true;
                        left = x;
                    }
                } else {
                    if (x == srcWid - 1) {
                        right = x;
                        break;
                    } else if (Color.alpha(pixel) == 0) {
                        right = x;
                        break;
                    }
                }
            }


            // The same scan runs down the column at x = left and sets top and bottom. It depends
            // on left from the row scan, so the two loops must stay in this order.
            for (int y = 0; y < srcHt; y++) {
                int pixel = sourceBitmap.getPixel(left, y);
                if (!shouldGetTop) {
                    if (Color.alpha(pixel) == 0) {
                        continue;
                    } else {
                        shouldGetTop = true;
                        top = y;
                    }
                } else {
                    if (y == srcHt - 1) {
                        bottom = y;
                        break;
                    } else if (Color.alpha(pixel) == 0) {
                        bottom = y;
                        break;
                    }
                }
            }

            // Crops only when both spans are positive; otherwise sourceBitmap is kept unchanged.
            // The negative translate moves the (left, top) pixel to the new origin.
            if (right > left && bottom > top) {
                Bitmap croppedbit = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(croppedbit);
                Matrix matrix = new Matrix();
                matrix.setTranslate(-left, -top);
                canvas.drawBitmap(sourceBitmap, matrix, null);
                sourceBitmap = croppedbit.copy(Bitmap.Config.ARGB_8888, true);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a bitmap the size of sourceBitmap that keeps source pixels only inside the closed
     * polygon through touchPoints, or inside the full rectangle when no points were recorded. The
     * path is filled with a 100-pixel normal blur. The SRC_IN draw then scales each source pixel
     * by that fill's alpha, so the edge fades out instead of cutting hard.
     */
    protected Bitmap applyPathMask() {

        // With no outline, trimming first means the full-rectangle path below covers only the box
        // found by trimTransparentBorders, since sourceBitmap may shrink here.
        if (touchPoints.size() == 0) {
            trimTransparentBorders();
        }

        Path path = null;
        Bitmap processed_bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        Canvas canvas = new Canvas(processed_bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(100, BlurMaskFilter.Blur.NORMAL));
        path = new Path();
        // The first point starts the subpath and each later point adds a straight edge. close()
        // below joins the last point back to the first.
        if (touchPoints.size() > 0) {
            for (int i = 0; i < touchPoints.size(); i++) {
                if (i == 0) {
                    path.moveTo(touchPoints.get(i).x, touchPoints.get(i).y);
                } else {
                    path.lineTo(touchPoints.get(i).x, touchPoints.get(i).y);
                }
            }
        } else {
            path.moveTo(0, 0);
            path.lineTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo(0, canvas.getHeight());
        }
        path.close();
        canvas.drawPath(path, paint);
        // Must be set after drawPath. The path fill becomes the destination, and SRC_IN keeps the
        // source bitmap only where that fill has alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return processed_bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_hand_crop);

        try {
            // The image path comes from the "selected_gallery_image" extra. requireNonNull throws
            // when the extras are missing, and the catch below then skips the rest of this setup.
            Bundle bundle_extras = getIntent().getExtras();
            Objects.requireNonNull(bundle_extras);
            String imagePath = bundle_extras.getString("selected_gallery_image");
            imageView = (ImageView) findViewById(R.id.iv);
            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
            cropContainer = (RelativeLayout) findViewById(R.id.some_view_lay);

            // Decoding starts before the buttons are wired. Its results reach the UI only through
            // onPostExecute on the main thread, which runs after onCreate returns.
            new ImageLoadTask().execute(imagePath);

            loadingDialog = new LoadingDialog(this);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            this.screenWidth = displayMetrics.widthPixels;
            this.screenHeight = displayMetrics.heightPixels;


            FrameLayout crop_ok_frame_layout = (FrameLayout) findViewById(R.id.crop_ok_frame_layout);

            undoButton = (ImageButton) findViewById(R.id.crop_undo);
            redoButton = (ImageButton) findViewById(R.id.crop_redo);
            resetButton = (ImageButton) findViewById(R.id.crop_reset);

            resetFrameLayout = (FrameLayout) findViewById(R.id.crop_reset_frame_layout);
            redoFrameLayout = (FrameLayout) findViewById(R.id.crop_redo_frame_layout);
            undoFrameLayout = (FrameLayout) findViewById(R.id.crop_undo_frame_layout);

            // Each click handler tints its button blue, acts on the CropView if one exists yet,
            // and clears the tint again. cropView stays null until the image has loaded.
            resetFrameLayout.setOnClickListener(view -> {
                try {
                    resetButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_color));

                    if (cropView != null) {
                        cropView.resetCrop();
                    }

                    resetButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent_color));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            });

            // Redo is enabled here up front; CropView.undo then sets the undo and reset states
            // from the strokes that remain.
            undoFrameLayout.setOnClickListener(view -> {
                try {
                    undoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_color));
                    redoButton.setAlpha(1.0f);
                    redoFrameLayout.setClickable(true);

                    resetButton.setImageResource(R.mipmap.reset_icon);
                    if (cropView != null) {
                        cropView.undo();
                    }
                    undoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent_color));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            });

            redoFrameLayout.setOnClickListener(view -> {
                try {
                    redoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_color));

                    undoButton.setImageResource(R.mipmap.undo_icon);
                    resetButton.setImageResource(R.mipmap.reset_icon);
                    if (cropView != null) {
                        cropView.redo();
                    }
                    redoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent_color));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            });

            // Confirm starts SaveCropTask, which masks, measures and crops on a background thread
            // and then finishes the activity.
            crop_ok_frame_layout.setOnClickListener(view -> {
                try {
                    if (cropView != null) {
                        cropView.invalidate();
                    }
                    new SaveCropTask().execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });


            if (cropView != null) {
                cropView.resetCrop();
            }

            // All three actions start disabled; CropView enables them once strokes exist.
            disableActionButtons();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Decodes the file through BitmapLoader and turns it upright using the rotation BitmapLoader
     * reports. Returns null when decoding gives nothing or when memory runs out on both attempts.
     */
    private Bitmap loadCorrectedBitmap(String img_path) {

        Bitmap bit = null;
        try {
            bit = BitmapLoader.loadBitmap(img_path);
        } catch (OutOfMemoryError err) {
            err.printStackTrace();

            // On the first OutOfMemoryError, the shared static BitmapLoader.maxSize is lowered to
            // 400 for one retry. It is set back to 800 on every path out of this block, so later
            // loads use 800 again.
            try {
                BitmapLoader.maxSize = 400;
                bit = BitmapLoader.loadBitmap(img_path);
            } catch (OutOfMemoryError err2) {
                err2.printStackTrace();
                BitmapLoader.maxSize = 800;
                return null;
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }

            BitmapLoader.maxSize = 800;
        }


        if (bit == null) return bit;

        int orientation = BitmapLoader.getRotation(img_path);

        // Only 90, 180 and 270 are handled; any other value leaves the bitmap as decoded.
        if (orientation == 270 || orientation == 180 || orientation == 90) {

            Matrix matrix = new Matrix();
            matrix.setRotate(orientation);
            Bitmap tmp = null;
            try {
                tmp = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
                if (tmp != null) {
                    bit = tmp;
                }
            } catch (OutOfMemoryError err) {
                err.printStackTrace();

                // The retry rotates the region from the top-left corner that is half as wide and
                // half as tall, so its output needs about a quarter of the memory.
                try {
                    tmp = Bitmap.createBitmap(bit, 0, 0, bit.getWidth() / 2, bit.getHeight() / 2, matrix, true);
                    if (tmp != null) {
                        bit = tmp;
                    }
                } catch (OutOfMemoryError err2) {
                    err2.printStackTrace();
                    return null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return bit;
    }

    /**
     * Returns {left, top, right, bottom} for all pixels with nonzero alpha; right and bottom are
     * the last opaque column and row themselves. Opaque pixels spanning x 10 to 49 and y 20 to 79
     * give {10, 20, 49, 79}. Because left and top start at the size and right and bottom start at
     * 0, any opaque pixel tightens them.
     */
    private int[] findOpaqueBounds(Bitmap bitmap) {
        int left = bitmap.getWidth();
        int top = bitmap.getHeight();
        int right = 0;
        int bottom = 0;
        int srcWid = bitmap.getWidth();
        int srcHt = bitmap.getHeight();


        for (int x = 0; x < srcWid; ++x) {
            for (int y = 0; y < srcHt; ++y) {

                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) != 0) { // Alpha is not transparent

                    // Update bounds as necessary
                    if (x < left) left = x;
                    if (y < top) top = y;
                    if (x > right) right = x;
                    if (y > bottom) bottom = y;

                }

            }
        }

        // A fully transparent bitmap leaves right at 0, below left. A region one pixel wide or
        // tall gives equal values. Both cases yield an empty array.
        if (right <= left || bottom <= top) {
            return new int[0];
        }

        return new int[]{left, top, right, bottom};
    }

    /**
     * Takes the bounds from findOpaqueBounds and writes resultBitmap of size right minus left by
     * bottom minus top, so {10, 20, 49, 79} gives 39 by 59. It redraws the outline in the new
     * coordinates with a 25-pixel blur and keeps only the source pixels inside it. It then
     * replaces sourceBitmap with the unmasked crop of the same box.
     */
    private void cropToBounds(int[] xyxy) {
        Canvas canvas = null;
        Path path = null;

        if (xyxy.length == 0) {
            finish();
        }

        final int x1 = xyxy[0];
        final int y1 = xyxy[1];
        final int x2 = xyxy[2];
        final int y2 = xyxy[3];

        final int w = x2 - x1;
        final int h = y2 - y1;
        resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        canvas = new Canvas(resultBitmap);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mPaint.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.NORMAL));
        path = new Path();


        // Shift the touch points into the cropped bitmap's coordinates
        final int tps = touchPoints.size();
        // Points are moved in place, so after this call touchPoints no longer holds view
        // coordinates. A point at (60, 90) with bounds starting at (10, 20) becomes (50, 70).
        for (int i = 0; i < tps; i++) {
            Point pt = touchPoints.get(i);
            pt.x -= x1;
            pt.y -= y1;
        }
        if (touchPoints.size() > 0) {
            for (int i = 0; i < touchPoints.size(); i++) {
                if (i == 0) {
                    path.moveTo(touchPoints.get(i).x, touchPoints.get(i).y);
                } else {
                    path.lineTo(touchPoints.get(i).x, touchPoints.get(i).y);
                }
            }
        } else {
            path.moveTo(0, 0);
            path.lineTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo(0, canvas.getHeight());
        }
        path.close();
        canvas.drawPath(path, mPaint);
        // As in applyPathMask, the path fill is drawn first, and SRC_IN then copies source pixels
        // only where that fill has alpha. Drawing at (-x1, -y1) lines the source up with the
        // shifted points.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, -x1, -y1, mPaint);

        // An OutOfMemoryError here only leaves sourceBitmap uncropped, because resultBitmap is
        // already complete.
        try {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas croppedBitmapCanvas = new Canvas(bitmap);
            croppedBitmapCanvas.drawBitmap(sourceBitmap, -x1, -y1, null);
            sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }


    }

    /**
     * Loads the chosen image off the main thread. The String result is always null and only
     * signals completion.
     */
    @SuppressLint("StaticFieldLeak")
    private class ImageLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPostExecute(String opf) {
            try {
                if (imageView != null) {
                    if (sourceBitmap != null) {
                        imageView.setImageBitmap(sourceBitmap);
                    }
                }

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (imageView != null) {
                    // The capture runs in a posted message rather than here. createBitmap throws
                    // on a zero measured width or height, and in that case no CropView is created.
                    imageView.post(() -> {
                        try {
                            Bitmap orgBitmap = Bitmap.createBitmap(imageView.getMeasuredWidth(), imageView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                            Canvas sBItmpap_canvas = new Canvas(orgBitmap);
                            imageView.draw(sBItmpap_canvas);
                            sourceBitmap = orgBitmap;

                            // Removing old children first means a repeated load replaces the
                            // CropView rather than stacking a second one.
                            cropContainer.removeAllViews();
                            cropView = new CropView(HandCropActivity.this);
                            cropContainer.addView(cropView);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);

            }
        }

        @Override
        protected String doInBackground(String... paramVarArgs) {
            try {
                // Runs on the worker thread and only stores the bitmap in the field; all view
                // updates wait for onPostExecute.
                sourceBitmap = loadCorrectedBitmap(paramVarArgs[0]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public class CropView extends View implements View.OnTouchListener {
        /**
         * Magnifier radius in pixels. The magnifier bitmaps are radius * 2 square, that is 200 by
         * 200.
         */
        private int radius = 100;
        private ArrayList<CropPath> undoStack = new ArrayList<>();
        private ArrayList<CropPath> redoStack = new ArrayList<>();
        /**
         * Index into touchPoints where each stroke in undoStack begins, recorded on ACTION_DOWN.
         */
        private ArrayList<Integer> strokeStarts = new ArrayList<>();
        /**
         * Touch points removed by each undo, kept in the same order as redoStack.
         */
        private ArrayList<ArrayList<Point>> redoPoints = new ArrayList<>();

        /**
         * Also reassigned by the drawing loops in onDraw and getBitmapFOR_CIRCLE, which leave it
         * pointing at the last stroke in undoStack.
         */
        public CropPath currentPath = new CropPath();
        boolean hasCurrentPath = false;
        float touchX, touchY;
        private Paint paint;
        private Bitmap maskBitmap;
        private Canvas maskCanvas;
        private Matrix matrix;
        private Path drawPath;
        private Bitmap zoomBitmap;
        /**
         * True between ACTION_DOWN and ACTION_UP. While it is set, every onDraw rebuilds the
         * magnifier.
         */
        private boolean isDrawing;
        /**
         * Set by undo and redo so that the next onDraw rebuilds the magnifier once, even when no
         * finger is down.
         */
        private boolean needsMaskUpdate;

        private Paint circlePaint;

        public CropView(Context context) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);

            // Dashed stroke, 10 pixels on and 5 off and 5 pixels wide, used to draw the strokes
            // over the image.
            this.paint = new Paint(1);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
            this.paint.setStrokeWidth(5.0f);
            this.paint.setColor(-1);

            setOnTouchListener(this);
            initCircle();
        }

        /**
         * Drops all strokes, the saved points and the redo history, and moves touchX to -1000 so
         * the magnifier is drawn off screen. Reset is left at half alpha here, but the redraw from
         * invalidate then sets it to 0.2 because undoStack is empty.
         */
        private void resetCrop() {
            try {
                currentPath = null;
                touchX = -1000f;
                touchY = 100f;
                hasCurrentPath = false;
                undoStack.clear();
                redoStack.clear();
                strokeStarts.clear();
                redoPoints.clear();
                touchPoints.clear();
                resetButton.setAlpha(0.5f);
                resetFrameLayout.setClickable(false);
                undoButton.setAlpha(0.2f);
                undoFrameLayout.setClickable(false);
                redoButton.setAlpha(0.2f);
                redoFrameLayout.setClickable(false);
                invalidate();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        /**
         * Moves the last stroke to redoStack and cuts its touch points from touchPoints into
         * redoPoints. With strokes of 5 and 3 moved points, strokeStarts is [0, 5], so undo copies
         * subList(5, 8) and then clears it, leaving 5 points. The magnifier moves to the end of
         * the stroke that is now last, or off screen when none remain.
         */
        private void undo() {
            try {
                needsMaskUpdate = true;
                int cps = undoStack.size();
                if (cps > 0) {
                    redoStack.add(undoStack.remove(cps - 1));
                    int start = strokeStarts.remove(strokeStarts.size() - 1);
                    // The copy must be taken before clear(), because clearing a subList view
                    // removes those elements from touchPoints itself.
                    redoPoints.add(new ArrayList<>(touchPoints.subList(start, touchPoints.size())));
                    touchPoints.subList(start, touchPoints.size()).clear();
                    cps = undoStack.size();
                    if (cps > 0) {
                        touchX = undoStack.get(cps - 1).getEndX();
                        touchY = undoStack.get(cps - 1).getEndY();
                    } else {
                        touchX = -1000f;
                    }

                } else {
                    touchX = -1000f;
                    touchY = 100f;
                }
                cps = undoStack.size();
                if (cps <= 0) {
                    undoButton.setAlpha(0.2f);
                    undoFrameLayout.setClickable(false);
                    resetButton.setAlpha(0.2f);
                    resetFrameLayout.setClickable(false);
                } else {
                    redoButton.setAlpha(1.0f);
                    redoFrameLayout.setClickable(true);
                    resetButton.setAlpha(1.0f);
                    resetFrameLayout.setClickable(true);
                }
                invalidate();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        /**
         * Returns a full-size copy of sourceBitmap with every stroke drawn on it, for the
         * magnifier to sample. Returns null when even the RGB_565 fallback cannot be allocated. A
         * new bitmap is made on each call.
         */
        private Bitmap getBitmapFOR_CIRCLE() {
            Bitmap b = null;
            try {
                try {
                    b = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError err) {
                    err.printStackTrace();

                    try {
                        b = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.RGB_565);
                    } catch (OutOfMemoryError err2) {
                        err2.printStackTrace();
                        return null;

                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                        return null;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();

                }

                if (b == null) return b;

                Canvas sc = new Canvas(b);
                sc.save();
                sc.drawBitmap(sourceBitmap, 0, 0, null);
                int cps = undoStack.size();
                if (cps > 0) {
                    for (int i = 0; i < cps; i++) {
                        currentPath = undoStack.get(i);
                        sc.drawPath(currentPath, this.paint);
                    }
                }
                sc.restore();

            } catch (OutOfMemoryError err) {
                err.printStackTrace();

                return null;
            } catch (Exception ex) {
                ex.printStackTrace();

            }
            return b;
        }

        @Override
        public void onDraw(Canvas canvas) {

            super.onDraw(canvas);
            try {

                canvas.save();
                if (sourceBitmap != null) {
                    canvas.drawBitmap(sourceBitmap, 0, 0, paint);
                } else {
                    canvas.drawColor(-16776961);
                }

                int cps = undoStack.size();
                if (cps > 0) {
                    for (int i = 0; i < cps; i++) {
                        currentPath = undoStack.get(i);
                        canvas.drawPath(currentPath, this.paint);
                    }
                }

                cps = undoStack.size();
                if (cps > 0) {
                    resetButton.setAlpha(1.0f);
                    resetFrameLayout.setClickable(true);
                } else {
                    resetButton.setAlpha(0.2f);
                    resetFrameLayout.setClickable(false);
                }

                if (isDrawing || needsMaskUpdate) {
                    updateMask();
                    needsMaskUpdate = false;
                }

                // left holds a vertical offset from touchY and right a horizontal offset from
                // touchX. The magnifier is drawn at (right + radius, left + radius), 350 pixels up
                // and left of the finger. Offsets below -100 are shifted right by 600 or down by
                // 300. A touch at (300, 800) gives right -150, raised to 450, and left 350, so
                // drawing happens at (550, 450). touchX -1000 yields x -750, fully off screen.
                int left = (int) (touchY - 450);
                int right = (int) (touchX - 450);

                if (right < -100) {
                    right = (int) (touchX - 450) + 600;
                }

                if (left < -100) {
                    left = (int) (touchY - 450) + 300;
                }

                // The captured mask goes first, and zoomBitmap is drawn over it at the same
                // top-left position.
                if (maskBitmap != null) {
                    canvas.drawBitmap(maskBitmap, (radius) + right, (radius) + left, null);

                    final int l = left + radius;
                    final int r = right + radius;
                    canvas.drawBitmap(zoomBitmap, r, l, null);
                } else {
                    canvas.drawBitmap(zoomBitmap, (radius) + right, radius + left, null);
                    canvas.drawCircle((touchX - 450), touchY, radius, circlePaint);
                    final int l = left + 150;
                    final int r = right + 150;
                    canvas.drawCircle(r, l, 3, circlePaint);
                    canvas.restore();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            Point tpo = new Point();
            tpo.x = (int) event.getX();
            tpo.y = (int) event.getY();

            touchX = event.getX();
            touchY = event.getY();

            if (touchX >= screenWidth) {
                touchX = screenWidth;
            } else if (touchY >= screenHeight) {
                touchY = screenHeight - 3;
            }


            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    try {
                        undoButton.setAlpha(1.0f);
                        undoFrameLayout.setClickable(true);

                        isDrawing = true;
                        // A new stroke begins at the previous stroke's end point and draws a line
                        // to the touch, so separate strokes join into one outline; the first
                        // stroke starts at the touch itself. Starting a stroke discards the redo
                        // history.
                        currentPath = new CropPath();
                        redoStack.clear();
                        redoPoints.clear();


                        int cps = undoStack.size();
                        if (cps > 0) {
                            CropPath cp = undoStack.get(cps - 1);
                            currentPath.moveTo(cp.getEndX(), cp.getEndY());
                            currentPath.setStartPoint(cp.getEndX(), cp.getEndY());
                            currentPath.lineTo(event.getX(), event.getY());
                        } else {
                            currentPath.moveTo(event.getX(), event.getY());
                            currentPath.lineTo(event.getX(), event.getY());
                            currentPath.setStartPoint((int) event.getX(), (int) event.getY());
                        }
                        undoStack.add(currentPath);
                        // Recorded before any of this stroke's points are added, so undo can later
                        // cut exactly this stroke's points.
                        strokeStarts.add(touchPoints.size());

                        cps = undoStack.size();
                        if (cps > 0) {
                            undoButton.setAlpha(1.0f);
                            undoFrameLayout.setClickable(true);

                            resetButton.setAlpha(1.0f);
                            resetFrameLayout.setClickable(true);
                        } else {
                            undoButton.setAlpha(0.2f);
                            undoFrameLayout.setClickable(false);

                            resetButton.setAlpha(0.2f);
                            resetFrameLayout.setClickable(false);
                        }


                        cps = redoStack.size();
                        if (cps > 0) {
                            redoButton.setAlpha(1.0f);
                            redoFrameLayout.setClickable(true);
                        } else {
                            redoButton.setAlpha(0.2f);
                            redoFrameLayout.setClickable(false);
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    try {
                        // currentPath is null after resetCrop until the next ACTION_DOWN.
                        if (currentPath != null) {
                            currentPath.lineTo(event.getX(), event.getY());
                        }

                        if (touchPoints != null) {
                            touchPoints.add(tpo);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    try {
                        isDrawing = false;

                        if (currentPath != null) {
                            // The end point set here is where the next stroke starts and where
                            // undo places the magnifier.
                            currentPath.setEndPoint((int) event.getX(), (int) event.getY());
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
            }

            System.gc();
            invalidate();
            return true;
        }


        /**
         * Prepares the magnifier: the zoom drawable scaled to 200 by 200, a circular clip path of
         * radius 100 centred at (100, 100), the mask bitmap and canvas, and the outline paint. It
         * also gives touchPoints a new empty list, dropping any points held before this view was
         * built.
         */
        private void initCircle() {

            try {
                int attemptEraserWidth = 3;

                Paint pnt = new Paint();
                pnt.setColor(Color.WHITE);
                pnt.setStyle(Paint.Style.STROKE);
                pnt.setStrokeWidth(3f);

                touchPoints = new ArrayList<>();
                drawPath = new Path();

                this.paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
                try {
                    Bitmap zoomOrgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zoom);
                    zoomBitmap = Bitmap.createScaledBitmap(zoomOrgBitmap, radius * 2, radius * 2, true);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }

                float cx = radius, cy = radius;

                // Circular clip path of the magnifier
                drawPath.moveTo((float) (cx + radius * Math.sin(Math.toRadians(0))), (float) (cy + radius * Math.cos(Math.toRadians(0))));
                // 361 vertices, one per degree from 0 to 360, approximate the circle. sin drives x
                // and cos drives y, so the trace starts at the bottom point (100, 200).
                for (int i = 0; i <= 360; i++) {
                    drawPath.lineTo((float) (cx + radius * Math.sin(Math.toRadians(i))), (float) (cy + radius * Math.cos(Math.toRadians(i))));
                }
                drawPath.close();


                matrix = new Matrix();

                maskBitmap = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
                maskCanvas = new Canvas(maskBitmap);


                circlePaint = new Paint();
                this.circlePaint.setStyle(Paint.Style.STROKE);
                this.circlePaint.setStrokeWidth(attemptEraserWidth);
                this.circlePaint.setColor(Color.WHITE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        /**
         * Fills the 200 by 200 mask with the area around the finger at the same scale. The
         * translate maps (touchX, touchY) to the circle centre (radius, radius), so a touch at
         * (300, 400) shifts the image by (-200, -300). Drawing is clipped to the circular path,
         * and a solid fill goes first so areas outside the image are not transparent.
         */
        private void updateMask() {
            try {
                maskCanvas.setBitmap(maskBitmap);

                matrix.setTranslate(-(touchX - radius), -(touchY - radius));
                maskCanvas.clipPath(drawPath);

                maskCanvas.drawColor(0xff444444);


                Bitmap tmpzoomedBitmap = getBitmapFOR_CIRCLE();
                if (tmpzoomedBitmap != null) {
                    maskCanvas.drawBitmap(tmpzoomedBitmap, matrix, null);
                } else {
                    // fallback
                    maskCanvas.drawColor(0xff444444);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Reverses the last undo. The stroke returns to undoStack, its start index is the current
         * touchPoints size, and its saved points are appended. With 5 points left and 3 saved, the
         * start is 5 and the size becomes 8 again. Undo and reset are enabled even when nothing
         * was redone.
         */
        private void redo() {
            try {
                needsMaskUpdate = true;
                int cps = redoStack.size();
                if (cps > 0) {
                    // The magnifier moves to the stroke's end only when the path reports points.
                    if (redoStack.get(cps - 1).getPoints().size() > 0) {
                        touchX = redoStack.get(cps - 1).getEndX();
                        touchY = redoStack.get(cps - 1).getEndY();
                    }
                    undoStack.add(redoStack.remove(cps - 1));
                    strokeStarts.add(touchPoints.size());
                    touchPoints.addAll(redoPoints.remove(redoPoints.size() - 1));

                } else {
                    touchX = -1000f;
                    touchY = -1000f;
                }
                cps = redoStack.size();
                if (cps <= 0) {
                    redoButton.setAlpha(0.2f);
                    redoFrameLayout.setClickable(false);
                }


                undoButton.setAlpha(1.0f);
                undoFrameLayout.setClickable(true);

                resetButton.setAlpha(1.0f);
                resetFrameLayout.setClickable(true);
                invalidate();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveCropTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (loadingDialog != null) {
                    if (loadingDialog.isDialogShowing()) {
                        loadingDialog.dismissDialog();
                    }
                }

                setResult(RESULT_OK);
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (loadingDialog != null) {
                    if (!loadingDialog.isDialogShowing()) {
                        loadingDialog.showDialog();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The order matters: the mask supplies the alpha that findOpaqueBounds measures,
                // and cropToBounds needs both those bounds and the unshifted touchPoints.
                Bitmap bm = applyPathMask();
                int[] xyxy = findOpaqueBounds(bm);
                cropToBounds(xyxy);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }
}
