/*
 * Counts the images in the shared external image store whose album (bucket) name matches either of
 * two fixed album names, and returns true when there is at least one. onCreationsChecked, which j
 * calls with its argument cast to Boolean, opens ShowCreationsActivity in both cases. Only the
 * showBannerAd extra differs: false when nothing was found and true otherwise. Afterwards it
 * clears the activity's creationsTask reference.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import h3.a_2;

class CreationsCheck extends a_2.e_2 {
    @Override
    public void g() {
        super.g();
    }

    @Override
    public Boolean d() {
        // Stays 0 when the query throws or returns a null cursor, so any failure reads as "no
        // creations".
        int count = 0;
        try {
            String[] sAlbumArray = new String[]{"Romantic Love Photo Frames NL",
                    "Romantic Love Photo Frames"};
            // The two "?" placeholders are bound in order to the two album names, so an image
            // matches if its bucket equals either one. Only the row count is used, so the
            // projection and sort order do not change the result.
            final Cursor cursor = activity.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns.DISPLAY_NAME},
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=? OR " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=? ",
                    sAlbumArray,
                    MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count > 0;
    }

    public void onCreationsChecked(Boolean notEmpty) {
        try {
            // With no matching images the screen still opens, but with the banner turned off.
            if (!notEmpty) {
                Intent intent = new Intent(activity.getApplicationContext(), ShowCreationsActivity.class);
                intent.putExtra("showBannerAd", false);
                activity.startActivity(intent);
            } else {
                // A failed start here still clears the pending task below
                try {
                    Intent intent = new Intent(activity.getApplicationContext(), ShowCreationsActivity.class);
                    intent.putExtra("showBannerAd", true);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached after either branch. If the startActivity in the first branch throws, the
            // outer catch skips this line and creationsTask stays set.
            activity.creationsTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void j(Object o) {
        onCreationsChecked((Boolean) o);
    }

    /**
     * Holds the MainActivity whose content resolver, context and creationsTask field the other
     * methods use.
     */
    CreationsCheck(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    final MainActivity activity;
}
