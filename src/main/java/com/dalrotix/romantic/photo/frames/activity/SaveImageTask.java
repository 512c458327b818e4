/*
 * Saves a captured bitmap through ImageSaver, wraps the returned uri in a Media record, and then
 * either passes it to PortraitShareActivity behind a call to the ads manager or shows an error
 * toast. doInBackground produces the Media or null, onPostExecute forwards it to onMediaSaved, and
 * the owning activity's saveTask reference is cleared there.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.media.Media;

import tasks.AsyncLoader;

import imaging.ImageSaver;

class SaveImageTask extends AsyncLoader.DownloadTaskBase {
    final AnimationEndListener parent;
    final Bitmap bitmap;

    private void startShareActivity(Media mediaObj) {
        try {
            Intent shareIntent = new Intent(parent.activity.getApplicationContext(), PortraitShareActivity.class);
            Bundle b = new Bundle();
            // The Media is passed to the share screen as a Parcelable under the media_object key.
            b.putParcelable("media_object", mediaObj);
            shareIntent.putExtras(b);
            parent.activity.startActivity(shareIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Media doInBackground() {
        try {
            if (bitmap != null) {
                // One timestamp serves both the save call and the display name, so a time of
                // 123456 yields 123456.jpg.
                long currentTime = System.currentTimeMillis();
                Uri uri = ImageSaver.saveBitmap(parent.activity.getApplicationContext(), bitmap, currentTime);
                // The bitmap is recycled after any save call that returns, whether or not a uri
                // came back, so it cannot be drawn or saved again.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                if (uri != null) {
                    Media media = new Media();
                    media.setUri(uri.toString());
                    media.setDisplayName(currentTime + ".jpg");
                    return media;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Null covers a null bitmap, a null uri and any thrown exception alike.
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        Media media = (Media) result;
        onMediaSaved(media);
    }

    public void onMediaSaved(Media media) {
        try {
            // The reference is cleared before branching, so the activity drops the task on success
            // and failure alike.
            parent.activity.saveTask = null;
            if (media != null) {
                Runnable callback = () -> startShareActivity(media);
                RomanticApplication.getInstance().getAdsManager().showAdThenRun(callback, 1);
            } else {
                Toast.makeText(parent.activity.getApplicationContext(), "Error Occurred", 0).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    SaveImageTask(AnimationEndListener anim, Bitmap bitmap) {
        super();
        this.parent = anim;
        this.bitmap = bitmap;
    }
}
