package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;

import app.stickers.ChosenStickersFragment;

import tasks.AsyncLoader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import app.backgrounds.ActionListener;
import app.backgrounds.DrawableTints;
import app.backgrounds.FrameActionListener;
import app.backgrounds.LayoutIds2;
import app.backgrounds.MediaScanNotifier;
import app.backgrounds.ResIds;
import app.backgrounds.StringCallback;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.ViewIds;

import galleryPath2.BaseActivity;

import app.picker.TextStyleAdapter;
import app.picker.OptionAdapter;
import bottomContainer.ItemClickListener;
import editMode.FrameItem;
import recyclerView.FilterAdapter;
import utils.DeviceUtils;

public class PhotoFramesEditActivity extends BaseActivity implements ItemClickListener, View.OnTouchListener, OptionAdapter.SelectionListener, StringCallback, FrameActionListener, FilterAdapter.EffectPickerListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {
    private WeakReference downloadCallbackRef;
    private WeakReference contextRef;
    private final String[] frameKeys;
    private int currentPosition;
    private int selectedIndex;
    private TextStyleAdapter frameAdapter;
    private RecyclerView framesRecyclerView;
    private RelativeLayout rootLayout;
    private FrameLayout frameContainer;
    private ImageButton closeButton;
    private SpinView spinView;

    private String cachedFrameKey;
    private File cachedFrameFile;
    private String frameCategory;
    private boolean downloadFailed, anyFrameAdded;

    private LinearLayout colorTabLayout;

    private ArrayList downloadedPaths, displayMetrics;
    private TextView contrastLabel, brightnessLabel;
    private RecyclerView recyclerView;
    private int currentFrameIndex;
    private Dialog progressDialog, loadingDialog;
    private final int firstFixedValue;
    private final int secondFixedValue;
    private final int thirdFixedValue;
    // Maps a frame item's key to its download URL.
    private final HashMap downloadCache;
    private v9.a_2 compositeDisposable;
    private final ArrayList frameItems;
    private final ArrayList secondaryItems;
    private final ArrayList downloadUrls;
    private final ArrayList localFramePaths;

    private void showLoadingDialog() {
        try {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                // On platforms with an insets controller, the status bar is hidden through the
                // activity window. Otherwise the dialog window gets FLAG_FULLSCREEN (1024).
                if (DeviceUtils.supportsInsetsController()) {
                    WindowInsetsController insets1 = getWindow().getInsetsController();
                    if (insets1 != null) {
                        insets1.hide(WindowInsets.Type.statusBars());
                    }
                } else {
                    loadingDialog.getWindow().setFlags(1024, 1024);
                }
            }
            View dialogView = getLayoutInflater().inflate(LayoutIds2.loadingDialog, null, false);
            loadingDialog.setContentView(dialogView);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Starts from the dialog's current attributes so only the width and the gravity
            // change.
            params.copyFrom(loadingDialog.getWindow().getAttributes());
            // Uses 90% of the screen width, for example 1080 px becomes 972 px.
            params.width = (int) ((float) screenWidth * 0.9f);
            // 17 is Gravity.CENTER.
            params.gravity = 17;
            loadingDialog.getWindow().setAttributes(params);

            ProgressBar progressBar = dialogView.findViewById(ViewIds.loadingProgress);
            DrawableTints.tintDrawable(progressBar.getIndeterminateDrawable(), getColor(ResIds.progressTint));

            // Showing a dialog for a finishing activity can throw, so it is shown only while the
            // activity is alive and the dialog is not already up.
            if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Edit mode is exited before tab 3 opens.
     */
    private void onRetryClick(View v) {
        exitEditMode();
        openEditorTab(3);
    }


    private void downloadFrame(File targetDir) {
        AsyncLoader.execute(new AsyncLoader.DownloadTaskBase() {
            @Override
            public String doInBackground() {
                String absolutePath = null;
                InputStream inputStream = null;
                URLConnection urlConnection = null;
                try {
                    int index = currentFrameIndex;
                    File file = null;
                    // The URL is looked up by the key of the item at currentFrameIndex. The index
                    // is copied into index first, so the result always carries the index this
                    // download started with.
                    URL frameUrl = new URL((String) downloadCache.get(((FrameItem) frameItems.get(currentFrameIndex)).getKey().toString()));
                    String urlPath = frameUrl.getPath();
                    String fileName = null;
                    if (urlPath != null) {
                        // 47 is '/'. The substring keeps the leading slash, so
                        // "/frames/frame12.png" gives "/frame12.png". That still resolves as a
                        // child of targetDir. A path with no '/' makes substring(-1) throw, and
                        // the download returns null.
                        fileName = urlPath.substring(urlPath.lastIndexOf(47));
                    }
                    if (fileName != null) {
                        file = new File(targetDir, fileName);
                    }
                    // A non-HTTP URL fails this cast. The catch below turns that into a null
                    // result, which shows the download-failed toast.
                    urlConnection = (HttpURLConnection) frameUrl.openConnection();
                    urlConnection.setDoInput(true);
                    urlConnection.connect();
                    inputStream = urlConnection.getInputStream();

                    FileOutputStream outputStream = new FileOutputStream(file);
                    byte[] allocate = new byte[4096];
                    while (true) {
                        int read = inputStream.read(allocate);
                        if (read == -1) {
                            break;
                        }
                        outputStream.write(allocate, 0, read);
                    }
                    outputStream.flush();
                    outputStream.close();

                    new MediaScanNotifier(getApplicationContext(), file.getAbsolutePath());
                    // The frame index travels with the path as "path:index".
                    absolutePath = file.getAbsolutePath() + ":" + index;
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Throwable th) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Errors that are not Exceptions close the input stream and are then rethrown
                    // instead of producing a null result.
                    throw th;
                }
                return absolutePath;
            }

            public void onPostExecute(String str) {
                try {
                    // A null result means the download failed. frameIndex then stays -1, and
                    // nothing is added to the lists.
                    String[] split = str != null ? str.split(":") : null;
                    String downloadedPath = split != null ? split[0] : null;
                    int frameIndex = split != null ? Integer.parseInt(split[1]) : -1;
                    if (downloadedPath != null) {
                        // displayMetrics holds Integer frame indices. It is appended in step with
                        // downloadedPaths, so equal positions describe the same download.
                        displayMetrics.add(Integer.valueOf(frameIndex));
                        downloadedPaths.add(downloadedPath);
                        cachedFrameKey = downloadedPath;
                    }
                    // Without compositeDisposable only the adapter is rebuilt. The dialog
                    // dismissal, the toast and the item update below are all skipped.
                    if (compositeDisposable == null) {
                        setupFrameAdapter();
                        return;
                    }
                    try {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        try {
                            if (downloadedPath != null) {
                                Toast.makeText((Context) contextRef.get(), getString(R.string.frameDownloaded), 0).show();
                                anyFrameAdded = true;
                                loadPreviewBitmap(downloadedPath);
                                applyFrameByType(downloadedPath);
                                // The editor for the previously selected frame is reset before the
                                // adapter selection moves to the downloaded one.
                                int previouslySelected = frameAdapter.getItemSpan();
                                if (previouslySelected > -1) {
                                    resetCurrentEditor(previouslySelected);
                                }
                                // Takes the text after the last '/'. For example "/x/frame12.png"
                                // becomes "frame12.png".
                                String downloadedFileName = downloadedPath.substring(downloadedPath.lastIndexOf(47) + 1);
                                // If category is "love" and extractLeadingDigits returns "12", the
                                // key is "love_frames12".
                                String downloadedFileKey = frameCategory + "_frames" + extractLeadingDigits(downloadedFileName);
                                // Writes to the Firebase Realtime Database node
                                // romantic_likes/framesCategory/<key>/totalDownloads.
                                com.google.firebase.database.c_2.b().e().e("romantic_likes").e("framesCategory").e(downloadedFileKey).e("totalDownloads").h(g7.g_2.c(1L));
                                frameAdapter.setSelected(frameIndex);
                                frameAdapter.setHasMore(true);

                                // Uses the index captured when the download started, not the
                                // current selection. This way the item that was downloaded is the
                                // one that gets updated.
                                FrameItem downloadedFrameItem = (FrameItem) frameItems.get(frameIndex);
                                downloadedFrameItem.setImagePath(downloadedPath);
                                downloadedFrameItem.setBadge("New");
                                frameAdapter.setItem(frameIndex, downloadedFrameItem);
                                return;
                            }
                            // Reached only when downloadedPath is null.
                            Toast.makeText(getApplicationContext(), getString(R.string.downloadFailed), 0).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onComplete(Object result) {
                // Results delivered through onComplete take the same path as onPostExecute.
                onPostExecute((String) result);
            }
        });
    }


    /**
     * The mirror of showDownloadedTab. contrastLabel is highlighted and the frames list is shown
     * instead of the color tab.
     */
    private void showOnlineTab(View v) {
        try {
            tintCompoundDrawables(contrastLabel, ResIds.activeTab);
            contrastLabel.setTextColor(getColor(ResIds.activeTab));
            tintCompoundDrawables(brightnessLabel, ResIds.inactiveTab);
            brightnessLabel.setTextColor(getColor(ResIds.inactiveTab));
            colorTabLayout.setVisibility(View.GONE);
            framesRecyclerView.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * localFramePaths is cleared first. Afterwards it holds only this run's successful paths, in
     * URL order, and failed URLs are skipped. Returns the last successful path, or null when every
     * download fails or downloadUrls is empty.
     */
    private String downloadAllFrames(String cacheSubDirectory) {
        String lastLocalPath = null;
        localFramePaths.clear();
        for (int i = 0; i < downloadUrls.size(); i++) {
            HttpURLConnection connection = null;
            FileOutputStream outputStream = null;
            InputStream inputStream = null;
            File downloadedFile = null;
            try {
                connection = (HttpURLConnection) new URL((String) downloadUrls.get(i)).openConnection();
                inputStream = connection.getInputStream();
                String fileName = ((String) downloadUrls.get(i)).substring(((String) downloadUrls.get(i)).lastIndexOf(47));
                // Every file goes under cachedFrameFile. Two URLs ending in the same name write to
                // the same file, so the later one wins.
                downloadedFile = new File(cachedFrameFile, fileName);
                File parentDir = downloadedFile.getParentFile();
                Objects.requireNonNull(parentDir);
                parentDir.mkdirs();
                if (downloadedFile.exists()) {
                    // An existing file of the same name is removed so that this download replaces
                    // it.
                    downloadedFile.delete();
                }
                outputStream = new FileOutputStream(downloadedFile);
                byte[] buffer = new byte[2048];
                while (true) {
                    int bytesRead = inputStream.read(buffer);
                    if (bytesRead == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
                lastLocalPath = downloadedFile.getAbsolutePath();
                localFramePaths.add(lastLocalPath);
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                // Drop an empty file left behind by a failed download.
                if (downloadedFile != null && downloadedFile.exists() && downloadedFile.length() == 0) {
                    downloadedFile.delete();
                }
                // This method only sets downloadFailed and never clears it. One failure keeps it
                // true even if later URLs succeed.
                downloadFailed = true;
                ex.printStackTrace();
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // After cleanup, non-Exception Throwables are rethrown and end the whole loop.
                throw th;
            }
        }
        return lastLocalPath;
    }


    /**
     * The mirror of showOnlineTab. brightnessLabel is highlighted and the color tab replaces the
     * frames list.
     */
    private void showDownloadedTab(View v) {
        try {
            tintCompoundDrawables(brightnessLabel, ResIds.activeTab);
            brightnessLabel.setTextColor(getColor(ResIds.activeTab));
            tintCompoundDrawables(contrastLabel, ResIds.inactiveTab);
            contrastLabel.setTextColor(getColor(ResIds.inactiveTab));
            colorTabLayout.setVisibility(View.VISIBLE);
            framesRecyclerView.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
