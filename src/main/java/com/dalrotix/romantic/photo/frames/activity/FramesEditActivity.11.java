package com.dalrotix.romantic.photo.frames.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import app.stickers.ChosenStickersFragment;

import loader.AsyncLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import app.backgrounds.LoadingDialog;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.FrameActionListener;
import app.backgrounds.MediaScanNotifier;
import app.backgrounds.StringCallback;
import app.backgrounds.ActionListener;

import galleryPath2.BaseActivity;
import picker.FrameAdapter;
import app.picker.FragmentListAdapter;

import dialogs.ActionDialog;
import disposables.DisposableGroup;
import models.FrameItem;
import permissions.PermissionHelper;
import recyclerView.FilterItem;

public class FramesEditActivity extends BaseActivity implements bottomContainer.ItemClickListener, View.OnTouchListener, FrameAdapter.FrameListener, StringCallback, FrameActionListener, recyclerView.FilterAdapter.EffectPickerListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {

    private WeakReference contextRef;
    private WeakReference adapterListenerRef;

    private int selectedPosition, pendingIndex;
    private int borderPosition;
    private int pendingState;

    private RelativeLayout.LayoutParams containerParams;

    private File cacheDir;

    private WeakReference activityRef;

    private File outputFile;
    private String selectedPath;

    private AllImageView firstImageView;
    private SpinView spinView;
    private LoadingDialog adManager;

    AdView adView;

    private FrameLayout loadingLayout;
    private LinearLayout bottomBar2, bottomBar3;
    FrameLayout adContainer;

    AsyncLoader.DownloadTaskBase imageLoadListener;

    private int editMode;

    private AsyncLoader.DownloadTaskBase pendingDownloadListener;
    private int itemPosition;
    private WeakReference bitmapRef;

    private final ArrayList frameItems;

    String activeTag;
    private FragmentListAdapter frameStore;

    private ImageButton actionButton;
    private ProgressBar downloadProgress;
    private TextView emptyText;
    String frameOneUrl;
    private String frameTwoUrl;
    private int imageNo = 0;
    private final int defaultMode;
    private AllImageView secondImageView;

    private String currentFileName;

    private WeakReference activityRef2;
    private final HashMap cache;
    private int screenHeight;
    boolean pendingAdShow;
    private final List frameItems3;
    private final SparseArray fragmentCache;
    private DisposableGroup disposable;

    private int filterPosition1, filterPosition2;
    private int flipState;
    private boolean isResultProcessing;

    @Override
    public int onFrameResized(int selected, int mediaCount, int frameIdx, int tail, int finished, int width, int height, int panelId) {
        return 0;
    }

    public Fragment getFragmentAt(int position) {
        // Returns null when no fragment is cached for this position.
        return (Fragment) this.fragmentCache.get(position);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch is never consumed and reaches other handlers.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All teardown shares one try, so an exception in any step skips the steps after it.
        try {
            // Ad views are detached from their container before the AdView itself is destroyed.
            if (this.adContainer != null) {
                this.adContainer.removeAllViews();
            }
            if (this.adView != null) {
                this.adView.destroy();
                this.adView = null;
            }

            // The group is cleared and then disposed, and the reference dropped so it is not
            // reused.
            if (this.disposable != null) {
                this.disposable.clear();
                this.disposable.dispose();
                this.disposable = null;
            }

            if (this.imageLoadListener != null) {
                this.imageLoadListener.cancel();
                this.imageLoadListener = null;
            }
            // This listener is cancelled but its reference is kept, unlike imageLoadListener.
            if (this.pendingDownloadListener != null) {
                this.pendingDownloadListener.cancel();
            }
            if (this.contextRef != null) {
                this.contextRef.clear();
                this.contextRef = null;
            }
            if (this.activityRef != null) {
                this.activityRef.clear();
                this.activityRef = null;
            }
            if (this.activityRef2 != null) {
                this.activityRef2.clear();
                this.activityRef2 = null;
            }
            if (this.bitmapRef != null) {
                this.bitmapRef.clear();
                this.bitmapRef = null;
            }
            if (this.adapterListenerRef != null) {
                this.adapterListenerRef.clear();
                this.adapterListenerRef = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // pendingState selects the action that waited on the permission: 1 captures and shares, 2
        // opens the picker, and any other value does nothing.
        PermissionHelper.handleResult(this, requestCode, permissions, grantResults, new PermissionHelper.PermissionCallback() {
            @Override
            public void onRationale() {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onAllGranted() {
                try {
                    if (pendingState == 1) {
                        captureAndShare();
                    } else if (pendingState == 2) {
                        pickImage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Behaves exactly like onAllGranted.
            @Override
            public void onGranted() {
                try {
                    if (pendingState == 1) {
                        captureAndShare();
                    } else if (pendingState == 2) {
                        pickImage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDenied(PermissionHelper.PermissionResult result) {
            }

        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Keys here match the intent extras used when the activity restarts itself, so the
            // same restore logic can read either.
            outState.putString("selected_path", this.selectedPath);
            outState.putInt("selectedPosition", this.selectedPosition);
            outState.putInt("type", this.editMode);
            outState.putInt("borderPosition", this.borderPosition);
            outState.putInt("image_no", this.imageNo);
            outState.putInt("itemPosition", this.itemPosition);
            outState.putString("frameOneUrl", this.frameOneUrl);
            outState.putString("frameTwoUrl", this.frameTwoUrl);
            outState.putInt("filterPosition1", this.filterPosition1);
            // Adjustment values are written only for image views that exist; a restore must allow
            // these keys to be absent.
            if (this.firstImageView != null) {
                outState.putFloat("brightnessValue1", this.firstImageView.getBrightness());
                outState.putFloat("contrastValue1", this.firstImageView.getContrastValue());
                outState.putFloat("saturationValue1", this.firstImageView.getSaturationValue());
                outState.putFloat("hueValue1", this.firstImageView.getHueValue());
            }
            outState.putInt("filterPosition2", this.filterPosition2);
            if (this.secondImageView != null) {
                outState.putFloat("brightnessValue2", this.secondImageView.getBrightness());
                outState.putFloat("contrastValue2", this.secondImageView.getContrastValue());
                outState.putFloat("saturationValue2", this.secondImageView.getSaturationValue());
                outState.putFloat("hueValue2", this.secondImageView.getHueValue());
            }
            outState.putBoolean("isResultProcessStarted", this.isResultProcessing);
            // isActivityResult is present only while result processing is running.
            if (this.isResultProcessing) {
                outState.putBoolean("isActivityResult", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onValue(String str) {
        try {
            // Stored before the dialog opens so applyChange sees the tag that triggered it.
            this.activeTag = str;
            ActionDialog actionDialog = new ActionDialog((Context) this.contextRef.get());
            actionDialog.setTitle(getString(R.string.changeDialogTitle));
            actionDialog.setMessage(" ");
            actionDialog.setChangeText(String.format("  %s  ", new Object[]{"Change"}));
            actionDialog.setCancelText(String.format("  %s  ", new Object[]{"Cancel"}));
            actionDialog.setCancelAction(() -> onCancelClicked());
            actionDialog.setChangeAction(() -> FramesEditActivity.this.applyChange());
            // A dialog is shown only on an activity that is not finishing, since showing one over
            // a finishing window can throw.
            if (!isFinishing()) {
                actionDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onCancelClicked() {
    }

    private static void onNoAction() {
    }

    public static int setupFilterViewOf(FramesEditActivity activity, String s) {
        return activity.setupFilterView(s);
    }

    private void postShowDelayed(View v) {
        // Runs on the main looper after 250 ms, whatever thread calls this.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                FramesEditActivity.this.showDelayedContent();
            }
        }, 250);
    }

    public static Bitmap bitmapOf(FramesEditActivity activity, String s) {
        return activity.loadBitmap(s);
    }

    public static String frameUrlOf(FramesEditActivity activity, String s) {
        return activity.resolvePath(s);
    }

    /**
     * Replaces any earlier listener without cancelling it; onDestroy cancels only the one held at
     * that time.
     */
    final void createDownloadListener() {
        this.imageLoadListener = new AsyncLoader.DownloadTaskBase() {

            private void updateProgress(int progress) {
                try {
                    // Updates the bar and the label together; an error in either is only logged,
                    // so the download continues.
                    FramesEditActivity.this.downloadProgress.setProgress(progress);
                    TextView t = FramesEditActivity.this.emptyText;
                    FramesEditActivity framesEditActivity = FramesEditActivity.this;
                    t.setText(framesEditActivity.getString(R.string.progressFormat, new Object[]{Integer.valueOf(progress)}));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                try {
                    // Cancelling with an ad pending still restarts the activity, keeping the
                    // previous selection instead of adding a frame.
                    if (pendingAdShow) {
                        Intent intent = getIntent();
                        intent.putExtra("frame_selected", selectedPosition);
                        intent.putExtra("borderPosition", borderPosition);
                        intent.putExtra("image_no", imageNo);
                        intent.putExtra("frameOneUrl", frameOneUrl);
                        intent.putExtra("frameTwoUrl", frameTwoUrl);
                        intent.putExtra("filterPosition1", filterPosition1);
                        if (firstImageView != null) {
                            intent.putExtra("brightnessValue1", firstImageView.getBrightness());
                            intent.putExtra("contrastValue1", firstImageView.getContrastValue());
                            intent.putExtra("saturationValue1", firstImageView.getSaturationValue());
                            intent.putExtra("hueValue1", firstImageView.getHueValue());
                        }
                        intent.putExtra("filterPosition2", filterPosition2);
                        if (secondImageView != null) {
                            intent.putExtra("brightnessValue2", secondImageView.getBrightness());
                            intent.putExtra("contrastValue2", secondImageView.getContrastValue());
                            intent.putExtra("saturationValue2", secondImageView.getSaturationValue());
                            intent.putExtra("hueValue2", secondImageView.getHueValue());
                        }
                        intent.addFlags(65536);
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        Toast.makeText(FramesEditActivity.this.getApplicationContext(), getString(R.string.restartMessage), Toast.LENGTH_SHORT).show();
                    } else {
                        if (adManager != null) {
                            if (adManager.isDialogShowing()) {
                                adManager.dismissDialog();
                            }
                        }
                        loadingLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String doInBackground() {
                InputStream stream = null;

                try {
                    FramesEditActivity activity = FramesEditActivity.this;
                    // The download URL is the cache entry whose key matches the frame item at
                    // itemPosition, so itemPosition must be a valid index into frameItems3 before
                    // the task runs.
                    activity.currentFileName = (String) FramesEditActivity.this.cache.get(((FrameItem) FramesEditActivity.this.frameItems3.get(itemPosition)).getKey().toString());


                    URL url = new URL(currentFileName);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    // connect() is used here only to read the content length; the bytes themselves
                    // come from the separate stream opened below.
                    int fileLength = connection.getContentLength();

                    stream = new BufferedInputStream(url.openStream(), 8192);

                    String fileName = null;
                    String path = url.getPath();
                    if (path != null) {
                        // Keeps the text from the last slash on, slash included: a URL path
                        // "/img/f/a.png" yields "/a.png", which File then places directly under
                        // cacheDir.
                        fileName = path.substring(path.lastIndexOf(47));
                    }
                    if (fileName != null) {
                        FramesEditActivity.this.outputFile = new File(FramesEditActivity.this.cacheDir, fileName);
                    }

                    // No file name means nothing is written and null is returned, which
                    // onPostExecute reports as a download error.
                    if (FramesEditActivity.this.outputFile != null) {
                        FileOutputStream output = new FileOutputStream(FramesEditActivity.this.outputFile);
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = stream.read(data)) != -1) {
                            total += count;
                            // Progress is a whole percent of the reported length, kept in a long
                            // so total * 100 cannot overflow int; 524288 of 2097152 bytes gives
                            // 25.
                            updateProgress((int) (total * 100 / fileLength));
                            output.write(data, 0, count);
                        }
                        output.flush();
                        output.close();

                        // The media scanner is notified before the path is handed back, so the
                        // saved file is indexed by the time it is added.
                        new MediaScanNotifier(FramesEditActivity.this.getApplicationContext(), FramesEditActivity.this.outputFile.getAbsolutePath());
                        return FramesEditActivity.this.outputFile.getAbsolutePath();
                    } else {
                        return null;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            public void onPostExecute(String path) {
                try {

                    // When an ad is pending, the result is not shown here: the activity restarts
                    // itself with its own intent, carrying the downloaded path and every edit
                    // value as extras.
                    if (pendingAdShow) {
                        Intent intent = getIntent();
                        // The new frame index is the current item count, unlike the cancel path,
                        // which keeps selectedPosition.
                        intent.putExtra("frame_selected", frameItems.size());
                        intent.putExtra("selected_path", path);
                        intent.putExtra("borderPosition", borderPosition);
                        intent.putExtra("image_no", imageNo);
                        intent.putExtra("frameOneUrl", frameOneUrl);
                        intent.putExtra("frameTwoUrl", frameTwoUrl);
                        intent.putExtra("filterPosition1", filterPosition1);
                        if (firstImageView != null) {
                            intent.putExtra("brightnessValue1", firstImageView.getBrightness());
                            intent.putExtra("contrastValue1", firstImageView.getContrastValue());
                            intent.putExtra("saturationValue1", firstImageView.getSaturationValue());
                            intent.putExtra("hueValue1", firstImageView.getHueValue());
                        }
                        intent.putExtra("filterPosition2", filterPosition2);
                        if (secondImageView != null) {
                            intent.putExtra("brightnessValue2", secondImageView.getBrightness());
                            intent.putExtra("contrastValue2", secondImageView.getContrastValue());
                            intent.putExtra("saturationValue2", secondImageView.getSaturationValue());
                            intent.putExtra("hueValue2", secondImageView.getHueValue());
                        }
                        intent.addFlags(65536);
                        // finish() comes before startActivity(), and overridePendingTransition(0,
                        // 0) follows both, so the swap happens without a visible transition.
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        Toast.makeText(FramesEditActivity.this.getApplicationContext(), getString(R.string.restartMessage), Toast.LENGTH_SHORT).show();
                    } else {
                        // Dropped before the UI work so onDestroy does not cancel a task that has
                        // already finished.
                        imageLoadListener = null;

                        if (adManager != null) {
                            if (adManager.isDialogShowing()) {
                                adManager.dismissDialog();
                            }
                        }
                        loadingLayout.setVisibility(View.GONE);

                        if (path != null) {
                            addImage(path);
                        } else {
                            Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Error in downloading image", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void deliverResult(Object result) {
                onPostExecute((String) result);
            }
        };
    }

    private void onSaveClicked(View v) {
        saveImage();
    }

    private void onBackDelayed(View v) {
        // onBackPressed runs 100 ms later on the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        }, 100);
    }

    private void setTabTitle(TabLayout.Tab tab, int i) {
        tab.setText((CharSequence) this.frameStore.titles.get(i));
    }

    @Override
    public int onFrameChanged(int selected, int mediaCount, int frameIdx, int tail, int finished) {
        return mediaCount;
    }

    @Override
    public void onEffectSelected(FilterItem filterEffect, int position) {
        applyEffect(filterEffect.getEffectType());
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onApply() {
    }

    @Override
    public int onFrameSelected(int selectedPos, int mediaCount, int frameIdx, int finished, int pickerId, int darkMode) {
        return mediaCount;
    }

}
