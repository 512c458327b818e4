/*
 * Decides where the love locket entry leads. d makes sure the activity's loveLocketFramesPath
 * directory exists and reports whether it contains anything. onDirectoryChecked, reached through
 * j, opens FramesActivity with from set to "love_locket_frames" when it does, and calls
 * openFrameDownload when it is empty. g, i and onDirectoryChecked all reset the activity's
 * currentTask.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.content.Intent;

import h3.a_2;

import java.io.File;

class LoveLocketFramesCheck extends a_2.e_2 {
    @Override
    public void g() {
        super.g();
        activity.currentTask = null;
    }

    @Override
    public void i(Throwable t) {
        super.i(t);
        activity.currentTask = null;
    }

    @Override
    public Boolean d() {
        File directory = new File(activity.loveLocketFramesPath);
        // Creating the directory turns a first run into an empty folder rather than a missing one.
        // If listFiles still returns null, that also counts as empty.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File[] files = directory.listFiles();
        return files != null && files.length > 0;
    }

    public void onDirectoryChecked(Boolean exists) {
        // Cleared before either branch, so it is reset even if startActivity throws.
        activity.currentTask = null;
        if (exists) {
            try {
                Intent intent = new Intent(activity.getApplicationContext(), FramesActivity.class);
                intent.putExtra("from", "love_locket_frames");
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            activity.openFrameDownload();
        }
    }

    @Override
    public void j(Object o) {
        onDirectoryChecked((Boolean) o);
    }

    LoveLocketFramesCheck(final MainActivity activity) {
        super();
        this.activity = activity;
    }

    final MainActivity activity;
}
