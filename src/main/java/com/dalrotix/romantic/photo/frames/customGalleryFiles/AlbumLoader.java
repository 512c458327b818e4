/*
 * Loads the device's JPEG and PNG images from MediaStore and groups them into albums by bucket.
 * The constructor starts the work at once: a single placeholder value is mapped to a MediaStore
 * query on an IO thread, and the resulting cursor is read on the main thread. There, each row
 * becomes a Photo that is added to the Album for its bucket. The finished list goes to the
 * LoadCallback, which gets an empty list instead if the stream fails. dispose() ends the
 * subscription and drops the Context.
 */
package com.dalrotix.romantic.photo.frames.customGalleryFiles;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

import com.dalrotix.romantic.photo.frames.R;

class AlbumLoader {
    /**
     * Columns the query returns; onNext reads all of them except DATE_ADDED, which serves only as
     * the sort key in queryImages.
     */
    private final String[] projection = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED
    };
    /**
     * Holds the single load subscription so that dispose() can cancel it; it is set to null once
     * disposed.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private Context context;
    /**
     * Left false, so queryImages selects two MIME types with two placeholders; true would add
     * image/gif as a third argument and a third placeholder.
     */
    private final boolean includeGifs = false;

    /**
     * Subscribing here means the query begins as soon as the loader is built. callback may be
     * null, and then results are dropped.
     */
    AlbumLoader(Context context, final LoadCallback callback) {
        this.context = context;

        // Each value reaching the lambda is cast to String for queryImages. The cursor it returns
        // is read in onNext below.
        disposable.add((Disposable) createLoadScheduler()
                .map(LoadTask -> queryImages((String) LoadTask))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Cursor>() {
                    // Also reached when queryImages returns null, because RxJava 2 rejects a null
                    // from map; the caller then receives an empty list rather than no call at all.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onLoaded(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Cursor cursor) {
                        try {
                            ArrayList<Album> albumList = new ArrayList<>();

                            Album myGogoAlbum = new Album();
                            myGogoAlbum.setName(AlbumLoader.this.context.getString(R.string.allPhotos));
                            myGogoAlbum.setBucketId("ALL");
                            // Rows arrive newest first (DATE_ADDED DESC), so the first row seen
                            // for a bucket sets that album's cover to its newest image.
                            while (cursor.moveToNext()) {
                                // A row that fails to read, for example one where
                                // getColumnIndexOrThrow finds no column, is logged and skipped;
                                // later rows still load.
                                try {
                                    int imageId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                                    String bucketId = cursor.getString(
                                            cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                                    String bucketDisplayName =
                                            cursor.getString(cursor.getColumnIndexOrThrow
                                                    (MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                                    String path =
                                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                                    Album album = new Album();
                                    album.setBucketId(bucketId);
                                    album.setName(bucketDisplayName);

                                    Photo photo = new Photo(imageId, path);
                                    // contains and indexOf both rely on Album.equals, so which
                                    // albums merge depends on that method; the fresh Album built
                                    // for each row serves here only as the lookup key.
                                    if (!albumList.contains(album)) {
                                        album.setCoverPath(path);
                                        album.addPhoto(photo);
                                        albumList.add(album);
                                    } else
                                        albumList.get(albumList.indexOf(album))
                                                .addPhoto(photo);
                                    myGogoAlbum.addPhoto(photo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            if (myGogoAlbum.getPhotoPaths().size() > 0) {
                                myGogoAlbum.setCoverPath((String) myGogoAlbum.getPhotoPaths().get(0));
                            }

                            if (callback != null) {
                                callback.onLoaded(albumList);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }));
    }

    private static Observable createLoadScheduler() {
        return Observable.just("LoadTask");
    }

    /**
     * Runs on the IO scheduler and returns the cursor unread. It returns null if the query throws
     * or the resolver yields no cursor.
     */
    private Cursor queryImages(String localTask) {
        Cursor cursor = null;
        try {
            String mimeType1 = "image/jpeg";
            String mimeType2 = "image/png";
            String mimeType3 = "image/gif";
            // The number of arguments must match the number of "=?" in the selection; with
            // includeGifs false that is two and two.
            String[] mimeTypeArgs =
                    includeGifs ? new String[]{mimeType1, mimeType2, mimeType3} :
                            new String[]{mimeType1, mimeType2};

            String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " +
                    MediaStore.Images.Media.MIME_TYPE + "=? " +
                    (includeGifs ? ("or " + MediaStore.Images.Media.MIME_TYPE + "=?") : "");

            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    mimeTypeArgs,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");

            // getCount is called only for its effect on the cursor; the count is not kept.
            if (cursor != null) {
                cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * A second call leaves the subscription alone because disposable is already null. Clearing
     * context stops the loader from keeping the caller's Context alive.
     */
    void dispose() {
        if (disposable != null) {
            disposable.clear();
            disposable.dispose();
            disposable = null;
        }
        context = null;
    }
}
