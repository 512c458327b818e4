/*
 * Groups an image repository, a bitmap decoder and a result callback with a Handler tied to the
 * main looper.
 */
package image.loader;

import android.os.Handler;
import android.os.Looper;

import o3.ImageCallback;

import imaging.BitmapLoader;

import t3.ImageRepository;

public final class ImageLoaderHelper {
    private final ImageRepository repository;
    private final BitmapLoader decoder;
    private final ImageCallback callback;
    private final Handler mainHandler;

    public ImageLoaderHelper(ImageRepository repository, BitmapLoader decoder, ImageCallback callback) { 
        this.repository = repository;
        this.decoder = decoder;
        this.callback = callback;
        // Bound to the main looper, so anything posted through it runs on the UI thread, whichever
        // thread built the helper.
        this.mainHandler = new Handler(Looper.getMainLooper()); 
    }
}
