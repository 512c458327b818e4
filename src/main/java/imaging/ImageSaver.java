package imaging;

import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.dalrotix.romantic.photo.frames.media.Media;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.backgrounds.MediaScanNotifier;

/**
 * Saves the app's images into the gallery (Pictures/Romantic Love Photo Frames) and deletes
 * them again.
 */
public class ImageSaver {

    public static final String FOLDER = "Romantic Love Photo Frames";

    /**
     * Writes the bitmap as "<time>.jpg" and returns its content uri, or null when it could not be
     * written.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, long time) {
        ContentResolver resolver = context.getContentResolver();
        String name = time + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, time / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, time);
        File file = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + FOLDER);
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER);
            if (!dir.exists()) dir.mkdirs();
            file = new File(dir, name);
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        }
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) return null;
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    resolver.delete(uri, null, null);
                    return null;
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues done = new ContentValues();
                done.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, done, null, null);
            } else {
                new MediaScanNotifier(context, file.getAbsolutePath());
            }
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            if (uri != null) resolver.delete(uri, null, null);
            return null;
        }
    }

    /**
     * Deletes the image. Returns null when it is gone; when the system must ask the user first,
     * returns the request to start for result.
     */
    public static IntentSender createDeleteRequest(Context context, Media media) {
        Uri uri = Uri.parse(media.getUri());
        try {
            context.getContentResolver().delete(uri, null, null);
            return null;
        } catch (SecurityException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                List<Uri> uris = new ArrayList<>();
                uris.add(uri);
                return MediaStore.createDeleteRequest(context.getContentResolver(), uris).getIntentSender();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                return ((RecoverableSecurityException) e).getUserAction().getActionIntent().getIntentSender();
            }
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The system request that deletes all the given images at once (Android 11 and later).
     */
    public static IntentSender createBatchDeleteRequest(Context context, ArrayList<Media> mediaList) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null;
        List<Uri> uris = new ArrayList<>();
        for (Media media : mediaList) {
            uris.add(Uri.parse(media.getUri()));
        }
        return MediaStore.createDeleteRequest(context.getContentResolver(), uris).getIntentSender();
    }
}
