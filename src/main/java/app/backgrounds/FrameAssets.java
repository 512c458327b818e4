/*
 * Shared, process-wide state and helpers for the frame editor, all held in static members of an
 * abstract class and used as FrameAssets.name. Mutable static fields hold bitmaps, file paths and
 * flags that callers read and write directly, so each value lives as long as the class stays
 * loaded and a bitmap stays reachable until its field is reassigned. Fixed arrays list drawable
 * ids, remote image addresses, thumbnails and font file names, where one index in a URL array and
 * its thumbnail array names one frame. Helper methods convert dp to pixels, read an image's EXIF
 * rotation and choose a writable storage directory, which getCachedStoragePath computes once and
 * reuses. Nested enums name editor features, tabs, frame layouts and sticker kinds.
 */
package app.backgrounds;

import com.dalrotix.romantic.photo.frames.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;

/**
 * Has only static members, so it acts as one global store shared by every caller on any thread; no
 * access to it is synchronized.
 */
public abstract class FrameAssets {

    // ── State ──
    public static boolean premium;
    /**
     * Static String fields start null and nothing in this class assigns them, so readers must
     * handle null until some caller sets a value.
     */
    public static String backgroundPath;

    // ── Bitmaps ──
    public static Bitmap backgroundBitmap;
    /**
     * Each bitmap field starts null; a bitmap stored here stays referenced across screens until
     * the field is reassigned or set to null.
     */
    public static Bitmap frameBitmap;
    public static Bitmap previewBitmap;
    public static Bitmap thumbnailBitmap;
    public static Bitmap stickerBitmap;
    public static Bitmap overlayBitmap;
    public static Bitmap tattooBitmap;
    public static Bitmap borderBitmap;

    // ── Paths ──
    public static String framePath;
    public static String selectedFramePath;
    /**
     * Separate from storageDirCache below; getCachedStoragePath neither reads nor writes this
     * field.
     */
    public static String cacheDirPath;
    public static String tempPath;
    public static String outputPath;
    public static String photoPath;
    public static String fontPath;
    public static String stickerPath;

    /**
     * Starts false; nothing in this class sets or reads it.
     */
    public static boolean loaded;

    // ── Drawable resource lists ──
    public static Integer[] stickerResIds = {
            R.drawable.sticker1, R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4,
            R.drawable.sticker5, R.drawable.sticker6, R.drawable.sticker7, R.drawable.sticker8,
            R.drawable.sticker9, R.drawable.sticker10, R.drawable.sticker11, R.drawable.sticker12,
            R.drawable.sticker13, R.drawable.sticker14, R.drawable.sticker15, R.drawable.sticker16,
            R.drawable.sticker17, R.drawable.sticker18, R.drawable.sticker19, R.drawable.sticker20
    };

    /**
     * Twenty drawable ids in order, so index i holds frame(i+1): index 0 is frame1 and index 19 is
     * frame20.
     */
    public static Integer[] frameResIds = {
            R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4,
            R.drawable.frame5, R.drawable.frame6, R.drawable.frame7, R.drawable.frame8,
            R.drawable.frame9, R.drawable.frame10, R.drawable.frame11, R.drawable.frame12,
            R.drawable.frame13, R.drawable.frame14, R.drawable.frame15, R.drawable.frame16,
            R.drawable.frame17, R.drawable.frame18, R.drawable.frame19, R.drawable.frame20
    };

    /** URLs of the Love Locket frame images. */
    public static String[] loveLocketFrameUrls = {
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame1.png",
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame2.png",
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame3.png",
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame4.png",
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame5.png",
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame6.png",
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame7.png",
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame8.png",
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame9.png",
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame10.png",
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame11.png",
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame12.png",
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame13.png",
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame14.png",
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame15.png",
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame16.png",
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame17.png",
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame18.png",
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame19.png",
            "https://storage.googleapis.com/example-bucket/lovelocketframes/love_locket_frame20.png"
    };

    /** URLs of the Wedding frame images. */
    public static String[] weddingFrameUrls = {
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames1.png",
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames2.png",
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames3.png",
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames4.png",
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames5.png",
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames6.png",
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames7.png",
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames8.png",
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames9.png",
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames10.png",
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames11.png",
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames12.png",
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames13.png",
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames14.png",
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames15.png",
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames16.png",
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames17.png",
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames18.png",
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames19.png",
            "https://storage.googleapis.com/example-bucket/weddingframes/wedding_frames20.png"
    };

    /** Thumbnails of the Love Locket frames, in the order of loveLocketFrameUrls. */
    public static Integer[] loveLocketFrameThumbs = {
            R.drawable.love_locket_thumb_1, R.drawable.love_locket_thumb_2, R.drawable.love_locket_thumb_3, R.drawable.love_locket_thumb_4,
            R.drawable.love_locket_thumb_5, R.drawable.love_locket_thumb_6, R.drawable.love_locket_thumb_7, R.drawable.love_locket_thumb_8,
            R.drawable.love_locket_thumb_9, R.drawable.love_locket_thumb_10, R.drawable.love_locket_thumb_11, R.drawable.love_locket_thumb_12,
            R.drawable.love_locket_thumb_13, R.drawable.love_locket_thumb_14, R.drawable.love_locket_thumb_15, R.drawable.love_locket_thumb_16,
            R.drawable.love_locket_thumb_17, R.drawable.love_locket_thumb_18, R.drawable.love_locket_thumb_19, R.drawable.love_locket_thumb_20
    };

    /** Thumbnails of the Wedding frames, in the order of weddingFrameUrls. */
    public static Integer[] weddingFrameThumbs = {
            R.drawable.wedding_thumb_1, R.drawable.wedding_thumb_2, R.drawable.wedding_thumb_3, R.drawable.wedding_thumb_4,
            R.drawable.wedding_thumb_5, R.drawable.wedding_thumb_6, R.drawable.wedding_thumb_7, R.drawable.wedding_thumb_8,
            R.drawable.wedding_thumb_9, R.drawable.wedding_thumb_10, R.drawable.wedding_thumb_11, R.drawable.wedding_thumb_12,
            R.drawable.wedding_thumb_13, R.drawable.wedding_thumb_14, R.drawable.wedding_thumb_15, R.drawable.wedding_thumb_16,
            R.drawable.wedding_thumb_17, R.drawable.wedding_thumb_18, R.drawable.wedding_thumb_19, R.drawable.wedding_thumb_20
    };

    /** Names of the bundled font asset files. */
    public static final String[] fontFileNames = {
            "font1.otf", "font2.ttf", "font3.otf", "font4.TTF", "font5.otf",
            "font6.ttf", "font7.ttf", "font8.ttf", "font9.ttf", "font10.ttf",
            "font11.otf", "font12.ttf", "font13.ttf", "font14.ttf", "font15.otf",
            "font16.ttf", "font17.ttf", "font18.ttf", "font19.otf", "font20.ttf"
    };

    // ── Cache ──
    public static String storageDirCache = null;

    // ── Utility Methods ──

    /**
     * Converts a density-independent pixel value to physical pixels.
     */
    public static int dpToPx(float dp, Context context) {
        // densityDpi divided by 160 gives the scale factor and the cast truncates toward zero, so
        // at 420 dpi 10 dp becomes 10 × 2.625 = 26.25 and returns 26, while at 160 dpi the dp
        // value comes back unchanged apart from truncation.
        return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    /**
     * Reads the EXIF orientation tag from the image at {@code imagePath} and
     * returns the corresponding clockwise rotation in degrees (0, 90, 180, or 270).
     * Returns 0 if the file cannot be read or has no EXIF data.
     */
    public static int getExifRotation(String imagePath) {
        // Any failure lands in the catch and yields 0, including a null path, for which new File
        // throws NullPointerException, and a file that can't be read.
        try {
            File imageFile = new File(imagePath);
            ExifInterface exifInterface = new ExifInterface(imageFile.getAbsolutePath());
            // A missing tag reads as ORIENTATION_NORMAL, which falls to the default branch and
            // returns 0.
            int orientation = exifInterface.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Normal, undefined, and the mirrored or transposed orientations all end here, so
                // a flipped image reports 0 and its flip is not reported.
                default:
                    return 0;
            }
        } catch (Exception e) {
            // The trace is printed and 0 is still returned, so callers can't tell an unreadable
            // file from an unrotated one.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the absolute path of the app's external-files directory, or the
     * internal-files directory when external storage is not mounted.
     */
    public static String getExternalFilesPath(Context context) {
        // Any state other than MEDIA_MOUNTED, including a read-only mount, goes straight to
        // internal storage.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File externalDir = context.getExternalFilesDir(null);
            // getExternalFilesDir can return null even while storage reports mounted, so the
            // internal files directory is used then too.
            if (externalDir == null) {
                return context.getFilesDir().getAbsolutePath();
            }
            return externalDir.getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Pure alias for getExternalFilesPath; both give the same path for the same context and
     * storage state.
     */
    public static String getBaseDirectory(Context context) {
        return getExternalFilesPath(context);
    }

    /**
     * Returns the best available writable directory path.
     * Prefers external storage; falls back to internal storage if unavailable.
     */
    public static String getStorageDirPath(Context context) {
        // Same three-way choice as getExternalFilesPath: mounted with a directory gives the
        // external path, and mounted without one or not mounted gives the internal files path.
        String state = Environment.getExternalStorageState();
        String storagePath;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File externalDir = context.getExternalFilesDir(null);
            if (externalDir == null) {
                storagePath = context.getFilesDir().getAbsolutePath();
            } else {
                storagePath = externalDir.getAbsolutePath();
            }
        } else {
            storagePath = context.getFilesDir().getAbsolutePath();
        }
        return storagePath;
    }

    /**
     * Returns {@link #getStorageDirPath(Context)}, computed once and cached.
     */
    public static String getCachedStoragePath(Context context) {
        // The first call fixes the value for the life of the class and later calls ignore their
        // context, so a later change in mount state is not picked up; setting storageDirCache back
        // to null forces a recompute.
        if (storageDirCache == null) {
            storageDirCache = getStorageDirPath(context);
        }
        return storageDirCache;
    }

    // ── Editor Enums ──

    public enum EditorFeature {
        STICKERS,
        BORDER,
        FRAME_CROP,
        BACKGROUND,
        PNG_FRAMES,
        LOVE_TATTOOS,
        STICKERS_COLOR_SPLASH
    }

    public enum ThemeStyle {
        CLASSIC
    }

    /**
     * EditorTab.BACKGROUND and EditorFeature.BACKGROUND are constants of different types, so ==
     * between them does not compile and equals between them returns false.
     */
    public enum EditorTab {
        BACKGROUND,
        FRAMES,
        STICKER_COLOR,
        GRADIENT_COLOR
    }

    /**
     * Frame layout configurations with varying frame counts.
     */
    public enum FrameLayoutMode {
        /**
         * Declared in rising order, so ordinal() + 1 matches the number in each name:
         * SINGLE_FRAMES is ordinal 0 for 1, FOUR_FRAMES ordinal 3 for 4, EIGHT_FRAMES ordinal 7
         * for 8; inserting a constant would break that match.
         */
        SINGLE_FRAMES,
        TWO_FRAMES,
        THREE_FRAMES,
        FOUR_FRAMES,
        FIVE_FRAMES,
        SIX_FRAMES,
        SEVEN_FRAMES,
        EIGHT_FRAMES
    }

    /**
     * STICKERS here is a different constant from EditorFeature.STICKERS despite the shared name.
     */
    public enum StickerKind {
        STICKERS,
        TATTOOS
    }
}
