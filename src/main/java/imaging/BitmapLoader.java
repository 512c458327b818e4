/*
 * Static helpers that decode bitmaps in two passes. A bounds-only decode gives the size,
 * sampleSizeFor picks a power-of-two subsample from it, and fit scales the decoded result down so
 * both sides are at most maxSize. File paths, http(s) URLs and resources all follow that path; for
 * URLs the image is fetched twice. The class also turns drawables into bitmaps and reports low
 * memory; the many other public methods just forward to these.
 */
package imaging;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;


import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import app.backgrounds.FrameAssets;

/**
 * Decodes bitmaps so that neither side exceeds maxSize pixels. maxSize is shared by every
 * caller; a screen sets it before it decodes.
 */
public class BitmapLoader {

    /**
     * Changing it affects every later decode in the process, on any screen.
     */
    public static int maxSize = 512;

    // A local path, or an http(s) URL.
    public static Bitmap decodeFile(String path) {
        if (path == null) return null;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            try {
                URL url = new URL(path);
                try (InputStream in = url.openStream()) {
                    // The stream opened here is read only for bounds; decode opens the URL a
                    // second time for the pixels, and this try closes the first stream.
                    return decode(in, url);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // If the file is missing or is not an image, outWidth and outHeight are -1, so the sample
        // size stays 1. The second decode then returns null, and fit passes that null through.
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSizeFor(bounds.outWidth, bounds.outHeight);
        return fit(BitmapFactory.decodeFile(path, options));
    }

    // The stream is read for the image size; the pixels are read from the URL again.
    public static Bitmap decode(InputStream inputStream, URL url) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSizeFor(bounds.outWidth, bounds.outHeight);
        // A fresh stream is needed because the bounds pass has already consumed the first one.
        try (InputStream in = url.openStream()) {
            return fit(BitmapFactory.decodeStream(in, null, options));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeResource(Context context, int resId) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSizeFor(bounds.outWidth, bounds.outHeight);
        return fit(BitmapFactory.decodeResource(context.getResources(), resId, options));
    }

    // Clockwise degrees from the file's EXIF orientation.
    public static int getRotation(String path) {
        return FrameAssets.getExifRotation(path);
    }

    public static boolean isLowMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // True when the system reports low memory right now or the device is classed as low-RAM.
        return info.lowMemory || am.isLowRamDevice();
    }

    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // Returns a mutable ARGB_8888 copy, so drawing on the result never changes the
            // drawable's own bitmap.
            return ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        }
        // Drawables with no intrinsic size report -1, so they become 1x1. The setBounds call below
        // also changes the drawable's own bounds.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap decode(String path) {
        return decodeFile(path);
    }

    public static Bitmap load(String path) {
        return decodeFile(path);
    }

    public static Bitmap loadBitmap(String path) {
        return decodeFile(path);
    }

    public static Bitmap decodeBitmap(String path) {
        return decodeFile(path);
    }

    public static Bitmap getBitmapFromFile(String path) {
        return decodeFile(path);
    }

    public static Bitmap loadFromPath(String path) {
        return decodeFile(path);
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        return decodeResource(context, resId);
    }

    public static Bitmap loadFromResource(Context context, int resId) {
        return decodeResource(context, resId);
    }

    public static int readRotation(String path) {
        return getRotation(path);
    }

    public static boolean isLowMemoryDevice(Context context) {
        return isLowMemory(context);
    }

    private static int sampleSizeFor(int width, int height) {
        int sample = 1;
        // Doubles while both halved sides would still be at least maxSize. With maxSize 512, a
        // 4000x3000 image stops at 4, because the next step gives 500x375, and decodes at about
        // 1000x750. A 4000x600 image stays at 1, because 300 is less than 512.
        while (width / (sample * 2) >= maxSize && height / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }

    // Scales down, keeping the aspect ratio, when a side is still above maxSize.
    private static Bitmap fit(Bitmap bitmap) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= maxSize && h <= maxSize) return bitmap;
        // The smaller ratio keeps both sides in bounds. 1000x750 scales by 0.512 to 512x384;
        // 4000x600 scales by 0.128 to 512x77.
        float scale = Math.min((float) maxSize / w, (float) maxSize / h);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        // The original is recycled once a new bitmap exists, so only the returned bitmap may be
        // used afterwards.
        if (scaled != bitmap) bitmap.recycle();
        return scaled;
    }
}
