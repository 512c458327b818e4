/*
 * Saves the captured canvas bitmap to storage in the background, then opens PortraitShareActivity
 * with the result after an ad step. doInBackground returns a Media or null, and onPostExecute
 * passes it on to onMediaSaved. onMediaSaved clears the activity's backgroundTask and then either
 * hands the share launch to AdsManager.showAdThenRun or shows an error toast.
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

class ShareTask extends AsyncLoader.DownloadTaskBase {
    final Bitmap bitmap;
    final PanelSwitchListener panel;

    ShareTask(PanelSwitchListener listener, Bitmap bitmap) {
        super();
        this.panel = listener;
        this.bitmap = bitmap;
    }

    @Override
    public void onPostExecute(Object o) {
        ShareTask.this.onMediaSaved((Media) o);
    }

    @Override
    public Media doInBackground() {
        try {
            if (this.bitmap != null) {
                // One timestamp is passed to ImageSaver and also builds the file name, so a time
                // of 123 gives the name 123.jpg.
                long currentTimeMillis = System.currentTimeMillis();
                Uri uri = ImageSaver.saveBitmap(
                    this.panel.activity.getApplicationContext(),
                    this.bitmap,
                    currentTimeMillis
                );
                // Once saveBitmap returns, the bitmap is recycled whatever uri came back, so the
                // caller's bitmap is unusable afterwards.
                if (!this.bitmap.isRecycled()) {
                    this.bitmap.recycle();
                }
                if (uri != null) {
                    Media media = new Media();
                    media.setUri(uri.toString());
                    media.setFileName(currentTimeMillis + ".jpg");
                    return media;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null bitmap, a null uri or any exception all end here, and onMediaSaved reports that
        // case as an error toast.
        return null;
    }

    public void onMediaSaved(Media media) {
        try {
            // backgroundTask is cleared before the branch, so it is reset on success and on
            // failure alike.
            this.panel.activity.backgroundTask = null;
            if (media != null) {
                // The share screen opens only through showAdThenRun, which receives it as the action
                // to run.
                RomanticApplication.getInstance().getAdsManager().showAdThenRun(
                    () -> startShareActivity(media),
                    1
                );
            } else {
                Toast.makeText(this.panel.activity.getApplicationContext(), "Error Occurred", 0).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startShareActivity(Media media) {
        try {
            Intent intent = new Intent(this.panel.activity.getApplicationContext(), PortraitShareActivity.class);
            Bundle bundle = new Bundle();
            // PortraitShareActivity receives the saved image as a Parcelable under the key
            // media_object.
            bundle.putParcelable("media_object", media);
            intent.putExtras(bundle);
            this.panel.activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
