package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.MyPhotoCustomGalleryActivity;

import ads.AdHelper;
import app.backgrounds.ActionListener;
import app.backgrounds.DrawableTints;
import app.backgrounds.FrameActionListener;
import app.backgrounds.LayoutIds2;
import app.backgrounds.MediaScanNotifier;
import app.backgrounds.ResIds;
import app.backgrounds.StringIds;
import app.backgrounds.ViewIds;
import app.picker.FrameAdapter;
import app.picker.OptionAdapter;
import app.stickers.ChosenStickersFragment;
import async.AsyncLoader;
import base.BaseActivity;
import bottomContainer.ItemClickListener;
import device.DeviceUtils;
import editMode.FrameItem;
import files.FileComparators;
import network.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

/**
 * Frame picker screen that downloads a frame and its companion file, restarts itself when no ad
 * helper is present, and hands off to the gallery picker.
 */
public class PngFramesActivity extends BaseActivity
        implements ItemClickListener,
        OptionAdapter.StickerListener,
        OptionAdapter.SelectionListener,
        FrameActionListener,
        ActionListener,
        ChosenStickersFragment.ChosenStickersListener {

    /**
     * Type given to a frame item once its files have been downloaded to local storage.
     */
    private static final String UPDATE_FRAME = "New";
    /**
     * Bundle key for the saved layout manager state of the frame list across a self-restart.
     */
    private static final String PREF_FILENAME = "rPosition";
    private static final String EXTRA_RESTART_CASE = "isRestartCase";
    private static final String EXTRA_NOTIFY_POSITION = "notifyPosition";

    private boolean frameChanged;
    private File downloadDir;
    private WeakReference contextRef;
    private boolean isSupport;
    private Dialog loadingDialog;
    private AsyncLoader.Task adLoader;
    private String stickersDirPath;
    private DisplayMetrics displayMetrics;
    private File cacheDir;
    private Dialog downloadDialog;
    private File resultDir;
    private int selectedPosition;
    private int lastSelectedPosition;
    private FrameAdapter adapter;
    private String cacheDirPath;
    private String resultDirPath;
    private HashMap cachedFrameMap;
    private boolean isActionCase;
    private boolean editMode;
    RecyclerView frameRecycler;
    RecyclerView optionsList;
    private boolean textEdited;
    private Dialog errorDialog;
    Dialog fullScreenDialog;
    private boolean isAdLoaded;
    Animation animation;
    private boolean frameUnlocked;
    private int selectedTab;
    private final ArrayList frameItems;
    private final ArrayList frameOrder;
    private final ArrayList textOptions;
    private final String[] options;
    AdHelper adHelper;
    private final ArrayList stickerUrls;
    private final ArrayList cachedResults;
    private final ArrayList categoryList;

    /**
     * Shows the download dialog and runs the ad loader only when a network is available; offline
     * it just shows a toast.
     */
    private void startDownload() {
        try {
            PngFramesActivity activity = this;
            new Thread(() -> activity.setupCacheDirectory());
            if (NetworkUtils.isConnected(getApplicationContext())) {
                if (downloadDialog != null && !downloadDialog.isShowing()) {
                    downloadDialog.show();
                }
                AsyncLoader.execute(adLoader);
            } else {
                Toast.makeText(getApplicationContext(),
                        "Please check your Internet connection.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void showProgressDialog() {
        try {
            int i = getResources().getDisplayMetrics().widthPixels;
            if (fullScreenDialog.getWindow() != null) {
                fullScreenDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, applied with itself as the
                // mask.
                fullScreenDialog.getWindow().setFlags(1024, 1024);
            }
            View view = getLayoutInflater().inflate(LayoutIds2.progressDialog, null, false);
            fullScreenDialog.setContentView(view);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(fullScreenDialog.getWindow().getAttributes());
            // Dialog width is 90% of the screen width, e.g. 1080 px gives 972 px.
            layoutParams.width = (int) (i * 0.9f);
            layoutParams.gravity = Gravity.CENTER;
            fullScreenDialog.getWindow().setAttributes(layoutParams);
            FrameLayout frameLayout = view.findViewById(ViewIds.closeButton);
            ProgressBar progressBar = view.findViewById(ViewIds.progressBar);
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(getColor(ResIds.progressColor), PorterDuff.Mode.SRC_IN);
            PngFramesActivity activity = this;
            frameLayout.setOnClickListener(view1 -> activity.dismissFullscreenDialog(view1));
            if (fullScreenDialog != null && !fullScreenDialog.isShowing() && !isFinishing()) {
                fullScreenDialog.show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Both target directories are created before any download, so the file writes in
     * downloadFrames have an existing parent.
     */
    final void setupDownloads() {
        try {
            cacheDir = new File(cacheDirPath);
            resultDir = new File(resultDirPath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            if (!resultDir.exists()) {
                resultDir.mkdirs();
            }
            if (NetworkUtils.isConnected((Context) contextRef.get())) {
                // The unlock and ad flags are set only on the connected path; offline they keep
                // their previous values.
                frameUnlocked = true;
                isAdLoaded = true;
                downloadFrames();
            } else {
                Toast.makeText((Context) contextRef.get(),
                        getString(StringIds.noInternetMessage), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void showErrorDialog(int position) {
        try {
            if (errorDialog.getWindow() != null) {
                errorDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                errorDialog.getWindow().setFlags(1024, 1024);
            }
            View view = getLayoutInflater().inflate(LayoutIds2.confirmDialog, null, false);
            errorDialog.setContentView(view);
            RelativeLayout cancelButton = view.findViewById(ViewIds.closeButton);
            RelativeLayout retryButton = view.findViewById(ViewIds.okButton);
            TextView errorText = view.findViewById(ViewIds.messageText);
            errorText.setText(getString(StringIds.confirmMessage));
            PngFramesActivity activity = this;
            cancelButton.setOnClickListener(view1 -> activity.dismissProgressDialog(view1));
            // Retry re-schedules selection of the same position the dialog was opened for.
            retryButton.setOnClickListener(view1 -> activity.scheduleItemSelection(position, view1));
            if (errorDialog != null && !errorDialog.isShowing() && !isFinishing()) {
                errorDialog.show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void loadStickerNames() {
        try {
            // Cleared first so that reloading does not duplicate categories.
            categoryList.clear();
            File stickersDir = new File(stickersDirPath);
            if (!stickersDir.exists()) {
                stickersDir.mkdirs();
            }
            // listFiles returns null if the path is not a directory or cannot be read, hence the
            // null check.
            File[] stickerFiles = stickersDir.listFiles();
            if (stickerFiles != null && stickerFiles.length > 0) {
                // Sorting before filtering keeps categories in the comparator's order.
                Arrays.sort(stickerFiles, FileComparators.BY_NAME);
                for (File sticker : stickerFiles) {
                    String name = sticker.getName();
                    // Keeps names ending in "Stickers" with at least one character before the
                    // suffix, so a file named exactly "Stickers" is skipped.
                    if (name.length() > 8
                            && name.substring(name.length() - 8).equals("Stickers")) {
                        categoryList.add(sticker.getName());
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void showLoadingDialog() {
        try {
            int i = getResources().getDisplayMetrics().widthPixels;
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                // Where an insets controller exists, the status bar is hidden on the activity's
                // window; otherwise the dialog window gets the fullscreen flag.
                if (DeviceUtils.hasInsetsController()) {
                    WindowInsetsController insetsController = getWindow().getInsetsController();
                    if (insetsController != null) {
                        insetsController.hide(WindowInsets.Type.statusBars());
                    }
                } else {
                    loadingDialog.getWindow().setFlags(1024, 1024);
                }
            }
            View view = getLayoutInflater().inflate(LayoutIds2.loadingDialog, null, false);
            loadingDialog.setContentView(view);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(loadingDialog.getWindow().getAttributes());
            layoutParams.width = (int) (i * 0.9f);
            layoutParams.gravity = Gravity.CENTER;
            loadingDialog.getWindow().setAttributes(layoutParams);
            ProgressBar progressBar = view.findViewById(ViewIds.progressBar);
            DrawableTints.tintDrawable(progressBar.getIndeterminateDrawable(),
                    getColor(ResIds.progressColor));
            if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Downloads the selected frame and its companion file, then opens the gallery picker.
    private void downloadFrames() {
        if (downloadDialog != null && !downloadDialog.isShowing()) {
            downloadDialog.show();
        }
        // One-element array so the anonymous task can assign the companion file and onPostExecute
        // can read it.
        final File[] binaryFile = new File[1];
        AsyncLoader.execute(new AsyncLoader.Task() {
            @Override
            public String doInBackground() {
                int position = selectedPosition;
                InputStream inputStream = null;
                File directory = null;
                File file = null;
                try {
                    // Pass 0 downloads the frame URL into cacheDir; pass 1 downloads the URL that
                    // cachedFrameMap holds for that frame URL into resultDir.
                    for (int index = 0; index < 2; index++) {
                        File baseDir;
                        URL url;
                        if (index == 0) {
                            baseDir = cacheDir;
                            url = new URL(((FrameItem) frameItems.get(selectedPosition)).getUrl().toString());
                        } else {
                            baseDir = resultDir;
                            url = new URL((String) cachedFrameMap.get(((FrameItem) frameItems.get(selectedPosition)).getUrl().toString()));
                        }
                        String path = url.getPath();
                        // The substring keeps the leading slash, e.g. "/a/b/frame.png" gives
                        // "/frame.png", which File still resolves under baseDir.
                        String filename = path != null
                                ? path.substring(path.lastIndexOf('/')) : null;
                        if (filename != null) {
                            if (index == 0) {
                                directory = new File(baseDir, filename);
                            } else {
                                binaryFile[0] = new File(baseDir, filename);
                            }
                            file = new File(baseDir, filename);
                        }
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        inputStream = connection.getInputStream();
                        FileOutputStream out = new FileOutputStream(file);
                        byte[] buffer = new byte[4096];
                        int bytes;
                        while ((bytes = inputStream.read(buffer)) != -1) {
                            out.write(buffer, 0, bytes);
                        }
                        out.flush();
                        out.close();
                        new MediaScanNotifier((Context) contextRef.get(), file.getAbsolutePath());
                    }
                    // The result is encoded as "<frame file path>:<position>" and split back on
                    // ':' in onPostExecute. Any exception in either pass ends the task with null.
                    return directory.getAbsolutePath() + ":" + position;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return null;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                    }
                }
            }

            // A null result only dismisses the dialog; the item and adapter stay unchanged.
            public void onPostExecute(String str) {
                try {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    // Without an ad helper the activity restarts itself with the same intent,
                    // carrying the list scroll state and the selected position.
                    if (adHelper == null) {
                        try {
                            Bundle outState = new Bundle();
                            Parcelable state = Objects.requireNonNull(
                                    frameRecycler.getLayoutManager()).onSaveInstanceState();
                            outState.putParcelable(PREF_FILENAME, state);
                            Intent intent = getIntent();
                            intent.putExtra(EXTRA_RESTART_CASE, true);
                            intent.putExtra(EXTRA_NOTIFY_POSITION, selectedPosition);
                            // 65536 is Intent.FLAG_ACTIVITY_NO_ANIMATION; together with
                            // overridePendingTransition(0, 0) around finish and start, the restart
                            // shows no transition.
                            intent.addFlags(65536);
                            intent.putExtras(outState);
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (str != null) {
                        try {
                            String[] parts = str.split(":");
                            String path = parts[0];
                            int position = Integer.parseInt(parts[1]);
                            adapter.setSelectedPosition(position);
                            adapter.setHasMore(true);
                            FrameItem item = (FrameItem) frameItems.get(position);
                            // Name is set to the frame file path and path to the companion file
                            // from pass 1.
                            item.setName(path);
                            item.setPath(binaryFile[0].getAbsolutePath());
                            item.setType(UPDATE_FRAME);
                            adapter.setItem(position, item);
                            frameChanged = true;
                            Intent pickerIntent = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
                            pickerIntent.putExtra("text", true);
                            // Request code 3344 identifies this picker launch when its result
                            // returns.
                            startActivityForResult(pickerIntent, 3344);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onComplete(Object result) {
                onPostExecute((String) result);
            }
        });
    }

    /**
     * Decodes a resource with a power-of-two sample size 2^i, moving to the next power on
     * OutOfMemoryError. Starting at i = 0 it tries 1, 2, 4, 8 and returns null once i exceeds 3.
     */
    private Bitmap decodeSampledResource(int i, int i2) {
        if (i <= 3) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = (int) Math.pow(2.0d, i);
                return BitmapFactory.decodeResource(getResources(), i2, options);
            } catch (OutOfMemoryError error) {
                Bitmap bitmap = decodeSampledResource(i + 1, i2);
                error.printStackTrace();
                return bitmap;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Downloads every sticker URL into downloadDir. A failure on one URL does not stop the loop;
     * it sets isSupport and moves on. Returns the path of the last successful download, or null if
     * none succeeded or the list is empty. cachedResults holds every successful path.
     */
    private String downloadUrls(String dir) {
        cachedResults.clear();
        String result = null;
        HttpURLConnection connection = null;
        FileOutputStream out = null;
        InputStream in = null;
        int count;
        for (int index = 0; index < stickerUrls.size(); index++) {
            File outputFile = null;
            try {
                connection = (HttpURLConnection) new URL((String) stickerUrls.get(index)).openConnection();
                in = connection.getInputStream();
                String fileName = ((String) stickerUrls.get(index))
                        .substring(((String) stickerUrls.get(index)).lastIndexOf('/'));
                outputFile = new File(downloadDir, fileName);
                Objects.requireNonNull(outputFile.getParentFile()).mkdirs();
                // An existing file of the same name is removed so the new download replaces it.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                out = new FileOutputStream(outputFile);
                byte[] buffer = new byte[2048];
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.flush();
                result = outputFile.getAbsolutePath();
                cachedResults.add(result);
            } catch (Exception exception) {
                // Only an empty leftover file is deleted; a partly written file with data stays on
                // disk.
                if (outputFile != null && outputFile.exists() && outputFile.length() == 0L) {
                    outputFile.delete();
                }
                isSupport = true;
                exception.printStackTrace();
            } finally {
                // Streams and the connection are released after each URL, whether it succeeded or
                // failed.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Decodes a file with sample size i, doubling it on OutOfMemoryError while i stays at or below
     * 3. Starting at 1 it tries 1 and 2; the next value, 4, is past the limit, so it returns null.
     */
    private Bitmap decodeSampledFile(int i, String str) {
        if (i <= 3) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = i;
                return BitmapFactory.decodeFile(str, options);
            } catch (OutOfMemoryError error) {
                return decodeSampledFile(i * 2, str);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
