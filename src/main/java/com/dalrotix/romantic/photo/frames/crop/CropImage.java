/*
 * The activity decodes the whole picture once and hands it to CropView, which keeps two rectangles
 * in view pixels: where the picture is drawn and where the crop is. Touches move or size the crop
 * inside the picture; on save, cropArea scales it back to bitmap pixels, and the activity cuts,
 * writes and forwards the result. onSizeChanged must run before a touch or a save, since it sets
 * both rectangles.
 */
package com.dalrotix.romantic.photo.frames.crop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dalrotix.romantic.photo.frames.R;
import com.dalrotix.romantic.photo.frames.activity.LoveTattoosActivity;
import com.dalrotix.romantic.photo.frames.activity.PipEditActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crop screen. Shows the picture from "image-path" under a crop rectangle that is dragged to move
 * it and dragged at a corner to size it; aspectX:aspectY fixes its shape when both are above 0.
 * Save writes the crop to a PNG in the cache directory. A pick for love tattoos goes on to
 * LoveTattoosActivity ("tattoo_image_crop_path"), a pick for pip to PipEditActivity ("path");
 * any other caller gets the file back as "path" in an OK result.
 */
public class CropImage extends MonitoredActivity {

    private Bitmap source;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        Bundle extras = getIntent().getExtras();
        String path = extras != null ? extras.getString("image-path") : null;
        // decodeFile returns null for a missing or unreadable file, which leads to the error toast
        // below.
        source = path != null ? BitmapFactory.decodeFile(path) : null;
        if (source == null) {
            Toast.makeText(getApplicationContext(), R.string.gallery_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A missing aspect extra reads as 0, which leaves the crop shape free.
        cropView = new CropView(this, source, extras.getInt("aspectX"), extras.getInt("aspectY"));
        ((FrameLayout) findViewById(R.id.crop_container)).addView(cropView);
        findViewById(R.id.crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.crop_save).setOnClickListener(v -> save());
    }

    private void save() {
        Rect area = cropView.cropArea();
        // area is in bitmap pixels, so this cuts just that region out of the decoded picture.
        Bitmap cropped = Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height());
        // The millisecond timestamp gives each save its own file in the app's cache directory,
        // which the system may clear.
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless and ignores the quality value; compress still takes one.
            cropped.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), R.string.gallery_error, Toast.LENGTH_SHORT).show();
            // After a write failure the screen stays open, so the user can try again.
            return;
        }
        Intent intent = getIntent();
        // The flags are checked in order, so if both are set, the love tattoos screen wins.
        if (intent.getBooleanExtra("select_image_for_love_tattoos", false)) {
            startActivity(new Intent(getApplicationContext(), LoveTattoosActivity.class)
                    .putExtra("tattoo_image_crop_path", out.getAbsolutePath()));
        } else if (intent.getBooleanExtra("select_image_for_pip", false)) {
            startActivity(new Intent(getApplicationContext(), PipEditActivity.class)
                    .putExtra("path", out.getAbsolutePath()));
        } else {
            // Only this branch sets a result; the other two start a new screen and return nothing
            // to the caller.
            setResult(RESULT_OK, new Intent().putExtra("path", out.getAbsolutePath()));
        }
        finish();
    }

    /** The picture fitted into the view, with the crop rectangle kept inside it. */
    static class CropView extends View {
        /**
         * Half-size, in view pixels, of the square around the bottom-right corner that starts a
         * resize, and the smallest crop side while resizing.
         */
        private static final float HANDLE = 48f;
        private final Bitmap bitmap;
        private final int aspectX, aspectY;
        /**
         * image is where the bitmap is drawn in the view; crop is the crop rectangle, also in view
         * pixels.
         */
        private final RectF image = new RectF();
        private final RectF crop = new RectF();
        private final Paint shade = new Paint();
        private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float lastX, lastY;
        private boolean resizing;

        CropView(Context context, Bitmap bitmap, int aspectX, int aspectY) {
            super(context);
            this.bitmap = bitmap;
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            shade.setColor(0x99000000);
            frame.setColor(Color.WHITE);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(4f);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // A fit-inside scale: a 2000x1000 bitmap in a 1000x1000 view gets 0.5 and is drawn
            // 1000x500, centred from y 250 to 750.
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float iw = bitmap.getWidth() * scale, ih = bitmap.getHeight() * scale;
            image.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
            // The crop starts at 80% of the drawn picture on each side; for that example with
            // aspect 1:1, cw 800 gives ch 800, over 80% of 500 (400), so ch becomes 400 and cw
            // 400.
            float cw = iw * 0.8f, ch = ih * 0.8f;
            if (aspectX > 0 && aspectY > 0) {
                ch = cw * aspectY / aspectX;
                if (ch > ih * 0.8f) {
                    ch = ih * 0.8f;
                    cw = ch * aspectX / aspectY;
                }
            }
            // Centred on the picture; this runs again on every size change, which resets the crop.
            crop.set(image.centerX() - cw / 2, image.centerY() - ch / 2, image.centerX() + cw / 2, image.centerY() + ch / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A null source rectangle draws the whole bitmap scaled into image.
            canvas.drawBitmap(bitmap, null, image, null);
            // Four strips shade the picture outside the crop: full width above and below it, then
            // left and right beside it.
            canvas.drawRect(image.left, image.top, image.right, crop.top, shade);
            canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, shade);
            canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, shade);
            canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, shade);
            canvas.drawRect(crop, frame);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A resize starts only within HANDLE of the bottom-right corner; any other
                    // touch drags the whole rectangle.
                    resizing = Math.abs(x - crop.right) < HANDLE && Math.abs(y - crop.bottom) < HANDLE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (resizing) {
                        // The width runs from the fixed left edge to the finger, capped at the
                        // picture's right edge and at least HANDLE.
                        float w = Math.max(HANDLE, Math.min(x, image.right) - crop.left);
                        // With a fixed aspect the height follows the width: aspect 3:4 and w 300
                        // give h 400.
                        float h = aspectX > 0 && aspectY > 0 ? w * aspectY / aspectX
                                : Math.max(HANDLE, Math.min(y, image.bottom) - crop.top);
                        // A size whose bottom would pass the picture is dropped, and the last size
                        // is kept.
                        if (crop.top + h <= image.bottom) crop.set(crop.left, crop.top, crop.left + w, crop.top + h);
                    } else {
                        // The delta is clamped so the rectangle stays inside image: with crop.left
                        // 10 past image.left, a move of -25 becomes -10.
                        float dx = Math.max(image.left - crop.left, Math.min(x - lastX, image.right - crop.right));
                        float dy = Math.max(image.top - crop.top, Math.min(y - lastY, image.bottom - crop.bottom));
                        crop.offset(dx, dy);
                    }
                    invalidate();
                    break;
            }
            // Updated on every event, including ACTION_DOWN, so the first move is measured from
            // the touch-down point.
            lastX = x;
            lastY = y;
            // Returning true keeps the view receiving the rest of the gesture after ACTION_DOWN.
            return true;
        }

        /** The crop rectangle in the bitmap's own pixels. */
        Rect cropArea() {
            // One scale serves both axes, since the picture was fitted keeping its shape; a bitmap
            // 2000 wide drawn 1000 wide gives 2.
            float scale = bitmap.getWidth() / image.width();
            int left = Math.max(0, Math.round((crop.left - image.left) * scale));
            int top = Math.max(0, Math.round((crop.top - image.top) * scale));
            int right = Math.min(bitmap.getWidth(), Math.round((crop.right - image.left) * scale));
            int bottom = Math.min(bitmap.getHeight(), Math.round((crop.bottom - image.top) * scale));
            // Keeps the rectangle at least one pixel wide and high, so createBitmap is never
            // handed a zero size.
            return new Rect(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
        }
    }
}
