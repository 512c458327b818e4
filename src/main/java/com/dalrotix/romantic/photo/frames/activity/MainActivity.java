/*
 * Runs the home screen of a photo-frame app. On creation it builds the list of feature tiles on a
 * background thread through RxJava, attaches them to a two-column grid, and then runs the
 * ad-consent flow, which can turn on the banner and two native ads. Taps from the adapter and the
 * presenter callbacks each set selectedAction before calling performAction. performAction either
 * starts another screen behind a storage-permission check or opens a store link. In parallel,
 * frame metadata is downloaded and written to per-category files when its version changes. The
 * class also holds a cancellable frame-download flow with a progress dialog, plus in-app update
 * and exit-screen handling.
 */
package com.dalrotix.romantic.photo.frames.activity;

import adapters.HomeAdapter;


import bottomContainer.ItemPresenter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.ads.AdsManager;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.MultiplePhotoSelectionActivity;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.SingleSelectionPhotoActivity;
import com.dalrotix.romantic.photo.frames.download.SelectedItem;
import com.dalrotix.romantic.photo.frames.exitpage_new.ExitActivity;
import com.dalrotix.romantic.photo.frames.exitpage_new.ExitPageLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.LayoutIds;
import app.backgrounds.StyleIds;
import app.backgrounds.DrawableTints;
import app.backgrounds.FrameAssets;
import app.backgrounds.MediaScanNotifier;
import app.backgrounds.ViewIds;

import consent.ConsentManager;

import factories.MainRecyclerFactory;
import factories.RecyclerFactory;

import http.TextDownloader;

import imaging.BitmapLoader;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import listeners.LoadListener;

import models.HomeItem;

import network.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.PermissionHelper;

import tasks.AsyncLoader;

import androidx.preference.PreferenceManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;


/**
 * Passed to HomeAdapter as its ItemPresenter through presenterRef, so getItemState, onItemClick
 * and onFeatureClick below are the adapter's way back into this activity.
 */
public class MainActivity extends AppCompatActivity implements ItemPresenter {
    /**
     * Action codes stored in selectedAction and matched in performAction's switch; the values only
     * need to be distinct from one another, and they are.
     */
    private final int ACTION_SINGLE_FRAMES = 101;
    private final int ACTION_DOUBLE_FRAMES = 202;
    private final int ACTION_TRIPLE_FRAMES = 303;
    private final int ACTION_MORE_FRAMES = 404;
    private final int ACTION_VIDEO_EDITOR = 505;
    private final int ACTION_RATE_APP = 606;
    private final int ACTION_HOLI_COLOR_CHANGER = 5006;
    private final int ACTION_HOLI_FRAMES = 5008;
    private final int ACTION_FACE_LOCK = 5009;
    private final int ACTION_GREETINGS = 707;
    private final int ACTION_PHOTO_COLLAGE = 808;
    private final int ACTION_PIP = 909;
    private final int ACTION_LOVE_LOCKET = 11;
    private final int ACTION_WEDDING = 12;
    private final int ACTION_PNG_FRAMES = 13;
    private final int ACTION_LOVE_TATTOO = 14;
    private final int ACTION_COLOR_SPLASH = 15;
    private final int ACTION_ART_COLLAGE = 16;
    /**
     * Every tap handler writes this just before calling performAction. It is read again later by
     * the download task's openFrames and by onRequestPermissionsResult, so it must still hold the
     * last choice when a permission dialog returns asynchronously.
     */
    int selectedAction;
    /**
     * Starts as true and keeps that value unless checkNetworkType finds a connected WIFI or MOBILE
     * network; the result is also persisted under "wifi_mobile".
     */
    private boolean isWifi = true;

    Dialog loadingDialog;

    /**
     * Built in loadHomeItems from the cached storage path. The download task uses one of these two
     * as its target directory when selectedAction is the love locket or wedding action.
     */
    String loveLocketPath;
    String weddingPath;

    TextView messageText;
    private RelativeLayout.LayoutParams frameLayoutParams;
    Button actionButton;
    private SquareProgressBar downloadProgressBar;
    private TextView downloadText;

    /**
     * Holds loaded previews keyed by the frame item object (a path string or an Integer count).
     * FrameAdapter's Glide listener fills it, and the download dialog reads it for previews.
     * urlMap uses the same keys to find each item's download URL, selectedItems lists the chosen
     * frames, and frameItems backs FrameAdapter.
     */
    final HashMap<Object, Object> drawableCache = new HashMap<>();
    final HashMap<Object, String> urlMap = new HashMap<>();
    final ArrayList<SelectedItem> selectedItems = new ArrayList<>();
    private Dialog downloadDialog;
    final ArrayList<Object> frameItems = new ArrayList<>();

    Dialog watchAdDialog;
    Dialog adLoadingDialog;
    boolean isAdPending;
    boolean rewardEarned;

    HomeAdapter homeAdapter;
    RecyclerView homeRecycler;

    /**
     * Adapter item count recorded after loadHomeItems; the value 11 is what getItemState and
     * onFeatureClick take to mean that both native-ad entries are present.
     */
    int itemCount;

    final List<HomeItem> headerItems = new ArrayList<>();

    // adapter positions taken by the native ad items
    private final int firstAdPosition = 3;
    /**
     * loadHomeItems inserts the ad entries at homeItems indices 2 and 6. With the single header
     * item in front, they sit at list positions 3 and 7, so these constants must change together
     * with those insert indices.
     */
    private final int secondAdPosition = 7;
    /**
     * Created by startExitPageLoader; its listener sets the static exitPageLoaded flag on success.
     * Both are released in onDestroy.
     */
    private ExitPageLoader exitPageLoader;
    private LoadListener exitPageListener;
    /**
     * Both refer to this activity and are created in onCreate. They are used to build dialogs and
     * the HomeAdapter, and are cleared and nulled in onDestroy, so any use after that point fails
     * with a NullPointerException inside the surrounding catch blocks.
     */
    WeakReference contextRef;
    private WeakReference presenterRef;

    /**
     * Collects the Rx subscriptions from onCreate and fetchOnlineFrames. onDestroy disposes and
     * nulls it, and loadNativeAds checks it so that no ad loads start after teardown.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private FrameLayout consentLoader;
    FrameLayout bannerContainer;
    /**
     * Icons paired by index with the frame_names and frame_sizes string arrays. Index 0 (a layout
     * id) serves as the header item's icon, and indices 1 to 8 become the home items.
     * loadHomeItems reads homeIcons[i] for every name index, so the names array may not hold more
     * than these nine entries.
     */
    private final Integer[] homeIcons = {
            LayoutIds.home_header,
            R.drawable.home_double_frames,
            R.drawable.home_triple_frames,
            R.drawable.home_greetings,
            R.drawable.home_more_frames,
            R.drawable.home_video_editor,
            R.drawable.home_rate_app,
            R.drawable.home_holi_color_changer,
            R.drawable.home_holi_frames
    };

    private final int UPDATE_REQUEST_CODE = 10001;
    private AdsManager nativeAdHolder;
    private File downloadDir;
    /**
     * Percent of the progress bar per item, using integer division in showDownloadDialog: with 3
     * items it is 33, so the bar reaches 66 during the loop, and onPostExecute then jumps it to
     * 100.
     */
    int progressStep;
    final ArrayList<String> downloadedPaths = new ArrayList<>();
    final ArrayList<Object> homeItems = new ArrayList<>();
    private File singleDataFile;
    private File doubleDataFile;
    private File tripleDataFile;
    private File greetingDataFile;

    /**
     * actionTask doubles as a single-flight guard: each loader starts only while it is null and
     * resets it in onPostExecute, so repeated taps while a task is pending are ignored.
     * moreFramesTask plays the same role for loadMoreFrames.
     */
    AsyncLoader.DownloadTaskBase downloadTask, actionTask, moreFramesTask;
    private AsyncLoader.DownloadTaskBase cancelTask, firstNativeAdTask, secondNativeAdTask;

    Animation slideInAnimation, slideOutAnimation;
    AppUpdateManager appUpdateManager;
    private NativeAd homeNativeAd;
    NativeAd firstNativeAd, secondNativeAd;
    com.google.android.gms.tasks.Task<AppUpdateInfo> appUpdateInfoTask;
    /**
     * Turns in-app update install states into UI changes: DOWNLOADING swaps the update icon,
     * DOWNLOADED slides in the install card, and INSTALLED hides the update card and unregisters
     * this listener. Any exception, such as a view that was never bound, is only logged.
     */
    InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        private void onInstallState(InstallState appUpdateState) {
            try {
                if (appUpdateState.installStatus() == InstallStatus.DOWNLOADING) {
                    if (updateIcon != null)
                        updateIcon.setImageResource(R.drawable.ic_update_downloading);
                } else if (appUpdateState.installStatus() == InstallStatus.DOWNLOADED) {
                    showInstallCard();
                } else if (appUpdateState.installStatus() == InstallStatus.INSTALLED) {
                    if (appUpdateManager != null) {
                        updateCard.setVisibility(View.GONE);
                        // Unregistering here stops further callbacks once installation has
                        // finished; onDestroy also unregisters in case this state is never
                        // reached.
                        appUpdateManager.unregisterListener(MainActivity.this.installStateListener);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStateUpdate(InstallState state) {
            onInstallState((InstallState) state);
        }
    };


    ImageView privacyButton;
    CardView installCard, updateCard;
    AppCompatImageView updateIcon;
    FrameLayout installButton;

    /**
     * Scroll state restored from the "rPosition" key in onCreate; it is applied in the load
     * observer only after the adapter has been attached.
     */
    Parcelable recyclerState;
    /**
     * Static, so the flag outlives this activity instance and can be read through isExitPageLoaded
     * without one; it only ever changes from false to true.
     */
    static boolean exitPageLoaded;

    private String singleDataPath, doubleDataPath, tripleDataPath, greetingDataPath;

    private ConnectivityManager connectivityManager;

    /**
     * Processing order for saveFramesData. Each key must be present under "frames_content": a
     * missing one throws outside the per-key try and abandons the remaining keys.
     */
    private final String[] dataKeys = {"single_data", "double_data", "triple_data", "greeting_data"};


    /**
     * Dispatches on selectedAction. Feature screens are started through
     * PermissionHelper.runWithPermission, while the store-linked actions open a market URI and
     * fall back to a web link taken from resources. An action code not listed here does nothing.
     */
    private void performAction() {
        switch (selectedAction) {
            case ACTION_SINGLE_FRAMES:
                PermissionHelper.runWithPermission(this, this::openSingleFrames);
                break;
            case ACTION_DOUBLE_FRAMES:
                PermissionHelper.runWithPermission(this, this::openDoubleFrames);
                break;
            case ACTION_TRIPLE_FRAMES:
                PermissionHelper.runWithPermission(this, this::openTripleFrames);
                break;
            case ACTION_MORE_FRAMES:
                // requestMoreFrames calls runWithPermission again around loadMoreFrames, so the
                // permission check runs twice on this path.
                PermissionHelper.runWithPermission(this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        requestMoreFrames();
                    }
                });
                break;
            case ACTION_LOVE_LOCKET:
                PermissionHelper.runWithPermission(this, this::loadLoveLocketFrames);
                break;
            case ACTION_WEDDING:
                PermissionHelper.runWithPermission(this, this::loadWeddingFrames);
                break;
            case ACTION_PNG_FRAMES:
                PermissionHelper.runWithPermission(this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        try {
                            // The boolean extra tells the shared
                            // PngFramesAndColorSplashRecyclerViewActivity which mode it was opened
                            // in; the other SingleSelection and MultiplePhotoSelection launches
                            // below use the same extra-flag pattern.
                            Intent intent = new Intent(getApplicationContext(), PngFramesAndColorSplashRecyclerViewActivity.class);
                            intent.putExtra("from_png_frames", true);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case ACTION_LOVE_TATTOO:
                PermissionHelper.runWithPermission(this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        try {
                            Intent intent = new Intent(getApplicationContext(), SingleSelectionPhotoActivity.class);
                            intent.putExtra("select_image_for_love_tattoos", true);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case ACTION_COLOR_SPLASH:
                PermissionHelper.runWithPermission(this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        try {
                            Intent intent = new Intent(getApplicationContext(), SingleSelectionPhotoActivity.class);
                            intent.putExtra("select_image_for_color_splash", true);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case ACTION_ART_COLLAGE:
                PermissionHelper.runWithPermission(this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        try {
                            Intent intent = new Intent(getApplicationContext(), MultiplePhotoSelectionActivity.class);
                            intent.putExtra("art_collage", true);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case ACTION_HOLI_COLOR_CHANGER:
                try {
                    // Tries the market URI first. If no app handles it, ActivityNotFoundException
                    // moves on to the web link from resources, and if that also fails a "not
                    // found" toast appears. Any other exception at either step is only logged. The
                    // next three store actions follow the same two-step pattern.
                    Uri uri = Uri.parse("market://details?id=" + getString(R.string.holi_color_photo_changer_two_app_package_name));
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(uri);
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                    try {
                        Uri uri = Uri.parse(getString(R.string.holi_color_photo_changer_two_app_link));
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(uri);
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException an) {
                        an.printStackTrace();
                        Toast.makeText(getApplicationContext(), getString(R.string.error_not_found), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ACTION_HOLI_FRAMES:
                try {
                    Uri uri = Uri.parse("market://details?id=" + getString(R.string.holi_photo_frame_package_name));
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(uri);
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException an) {
                    an.printStackTrace();
                    try {
                        Uri uri = Uri.parse(getString(R.string.holi_photo_frame_app_link));
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(uri);
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException anf) {
                        anf.printStackTrace();
                        Toast.makeText(getApplicationContext(), getString(R.string.error_not_found), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ACTION_FACE_LOCK:
                try {
                    Uri uri = Uri.parse("market://details?id=" + getString(R.string.face_lock_screen_prank_package_name));
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(uri);
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException an) {
                    an.printStackTrace();
                    try {
                        Uri uri = Uri.parse(getString(R.string.face_lock_screen_prank_app_link));
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(uri);
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException anf) {
                        anf.printStackTrace();
                        Toast.makeText(getApplicationContext(), getString(R.string.error_not_found), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case ACTION_VIDEO_EDITOR:
                try {
                    // Unlike the other store actions, this one has no fallback: any failure to
                    // resolve the URL is only logged and the user sees nothing.
                    Uri uri = Uri.parse(getString(R.string.romantic_video_editor_app_url));
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(uri);
                    startActivity(marketIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ACTION_RATE_APP:
                try {
                    // Uses this app's own package name, so it opens the store page of the running
                    // app.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(uri);
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    try {
                        Uri uri = Uri.parse(getString(R.string.romantic_love_photo_frames_app_link));
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(uri);
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException an) {
                        an.printStackTrace();
                        Toast.makeText(getApplicationContext(), getString(R.string.error_not_found), Toast.LENGTH_SHORT).show();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ACTION_GREETINGS:
                PermissionHelper.runWithPermission(this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        try {
                            Intent intent = new Intent(getApplicationContext(), GreetingsActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case ACTION_PHOTO_COLLAGE:
                PermissionHelper.runWithPermission(this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        try {
                            Intent intent = new Intent(getApplicationContext(), MultiplePhotoSelectionActivity.class);
                            intent.putExtra("photo_collage", true);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case ACTION_PIP:
                PermissionHelper.runWithPermission(this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        try {
                            Intent intent = new Intent(getApplicationContext(), SingleSelectionPhotoActivity.class);
                            intent.putExtra("select_image_for_pip", true);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Only builds the download task and stores it in downloadTask; the work begins once the task
     * is handed to the executor. The task downloads every selectedItems entry into downloadDir,
     * updates the dialog preview between items, and on completion or cancellation returns to
     * FramesActivity.
     */
    final void createDownloadTask() {
        try {
            downloadTask = new AsyncLoader.DownloadTaskBase() {
                // Runs on the UI thread after item index has been saved. It shows the cached
                // preview of the next item (index + 1), or the placeholder if Glide never cached
                // one. If the lookup throws, for example on an out-of-range index, it cancels the
                // task and shows a toast. It then advances the progress text.
                private void showNextPreview(boolean isSingleBg, int index) {
                    try {
                        Object img;
                        if (isSingleBg) {
                            img = selectedItems.get(index + 1).getPath();
                        } else {
                            img = selectedItems.get(index + 1).getCount();
                        }
                        if (drawableCache.get(img) != null) {
                            downloadProgressBar.setImageDrawable((Drawable) drawableCache.get(img));
                        } else {
                            downloadProgressBar.setImage(R.drawable.download_placeholder);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        cancel(true);
                        Toast.makeText(getApplicationContext(), "Download failed.", Toast.LENGTH_SHORT).show();
                    }
                    updateDownloadProgress(index + 1);
                }

                @Override
                public Boolean doInBackground() {
                    try {
                        if (selectedAction == ACTION_LOVE_LOCKET) {
                            downloadDir = new File(loveLocketPath);
                            if (!downloadDir.exists()) {
                                downloadDir.mkdirs();
                            }

                        } else if (selectedAction == ACTION_WEDDING) {
                            downloadDir = new File(weddingPath);
                            if (!downloadDir.exists()) {
                                downloadDir.mkdirs();
                            }

                        }

                        String link;
                        Bitmap bm = null;
                        boolean isSingleBg = false;
                        for (int i = 0; i < selectedItems.size(); i++) {
                            if (downloadTask.isCancelled()) {
                                break;
                            }
                            SelectedItem selectedItem = selectedItems.get(i);

                            // An item with a path is looked up in urlMap by that path; otherwise
                            // it is looked up by its Integer count. These are the same keys
                            // FrameAdapter and showDownloadDialog use.
                            if (selectedItem.getPath() != null) {
                                link = urlMap.get(selectedItem.getPath());
                                isSingleBg = true;
                            } else {
                                link = urlMap.get(selectedItem.getCount());
                            }
                            // A missing urlMap entry gives a null link, and new URL(null) throws
                            // here. Because this is outside the per-item try, that ends the whole
                            // loop rather than skipping one item.
                            URL url = new URL(link);
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            connection.setDoInput(true);
                            connection.connect();
                            InputStream input = connection.getInputStream();
                            try {
                                // On OutOfMemoryError the decode falls back to decodeSampled
                                // starting at level 1, that is, inSampleSize 2. Other decode
                                // exceptions leave bm unchanged.
                                bm = BitmapLoader.decode(input, url);
                            } catch (OutOfMemoryError e) {
                                bm = decodeSampled(input, 1);
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                String path = url.getPath();
                                String fileName = null;
                                if (path != null) {
                                    // The name keeps its leading slash, e.g. "/x/frame1.png" gives
                                    // "/frame1.png". new File(downloadDir, "/frame1.png") still
                                    // resolves to frame1.png inside downloadDir.
                                    fileName = path.substring(path.lastIndexOf('/'));
                                }
                                File file = null;
                                if (fileName != null) {
                                    file = new File(downloadDir, fileName);
                                }
                                FileOutputStream fos = null;
                                if (file != null) {
                                    fos = new FileOutputStream(file);
                                }
                                if (bm != null && fos != null) {
                                    // PNG is lossless, so the quality argument of 100 has no
                                    // effect for this format.
                                    bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                }
                                if (fos != null) {
                                    fos.flush();
                                    fos.close();
                                }
                                new MediaScanNotifier(getApplicationContext(), file.getAbsolutePath());
                                if (file.exists()) {
                                    // A zero-byte file, left when no bitmap was written, is
                                    // deleted. Its path is still appended to downloadedPaths on
                                    // the next line.
                                    if (file.length() == 0) {
                                        file.delete();
                                    }
                                }
                                downloadedPaths.add(file.getAbsolutePath());
                                // A preview is only queued for items that have a successor. The
                                // final item's completion shows up instead in onPostExecute, which
                                // sets the bar to 100.
                                if (i < selectedItems.size() - 1) {
                                    // Copies into effectively-final locals because the lambda
                                    // cannot capture the changing loop variables.
                                    boolean finalIsSingleBg = isSingleBg;
                                    int index = i;
                                    runOnUiThread(() -> showNextPreview(finalIsSingleBg, index));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                @Override
                public void onPostExecute(Object o) {
                    try {
                        downloadProgressBar.setProgress(100);
                        downloadText.setText(R.string.download_complete);
                        Thread cleanUpThread = new Thread(this::clearSelection);
                        cleanUpThread.setPriority(Thread.MAX_PRIORITY);
                        cleanUpThread.start();
                        new Handler(Looper.getMainLooper()).postDelayed(this::openFrames, 1000);
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void clearSelection() {
                    selectedItems.clear();
                    drawableCache.clear();
                    urlMap.clear();
                }

                // Closes and resets the dialog, then starts FramesActivity only if the task was
                // not cancelled. The "from" extra is set for the love locket and wedding actions,
                // and any other action launches with no extra. Nulling downloadTask afterwards
                // releases the finished task.
                private void openFrames() {
                    try {
                        if (downloadDialog != null && downloadDialog.isShowing())
                            downloadDialog.dismiss();


                        downloadProgressBar.setImageBitmap(null);
                        downloadProgressBar.setProgress(0);
                        downloadText.setText("");
                        if (!downloadTask.isCancelled()) {
                            Intent intent = new Intent(getApplicationContext(), FramesActivity.class);
                            switch (selectedAction) {
                                case ACTION_LOVE_LOCKET:
                                    intent.putExtra("from", "love_locket_frames");
                                    break;
                                case ACTION_WEDDING:
                                    intent.putExtra("from", "wedding_frames");
                                    break;
                            }
                            startActivity(intent);

                            downloadTask = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onCancelled() {
                    super.onCancelled();
                    try {
                        cancelTask = new AsyncLoader.DownloadTaskBase() {
                            @Override
                            public Boolean doInBackground() {
                                try {
                                    selectedItems.clear();
                                    drawableCache.clear();
                                    if (downloadedPaths.size() > 0) {
                                        // With downloadedPaths ["a", "b", "c"], only "c" is
                                        // deleted and removed, which leaves ["a", "b"].
                                        String filePath = downloadedPaths.get(downloadedPaths.size() - 1);
                                        File file = new File(filePath);
                                        if (file.exists()) {
                                            file.delete();
                                            new MediaScanNotifier(getApplicationContext(), filePath);
                                        }
                                        downloadedPaths.remove(downloadedPaths.size() - 1);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            public void onPostExecute(Object result) {
                                try {
                                    downloadTask = null;
                                    new Handler(Looper.getMainLooper()).postDelayed(() -> resetAndOpenFrames(), 1000);
                                    if (loadingDialog != null && loadingDialog.isShowing())
                                        loadingDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            private void resetAndOpenFrames() {
                                try {
                                    if (downloadProgressBar != null) {
                                        downloadProgressBar.setImageBitmap(null);
                                        downloadProgressBar.setProgress(0);
                                    }
                                    if (downloadText != null)
                                        downloadText.setText("");
                                    if (downloadDialog != null && downloadDialog.isShowing())
                                        downloadDialog.dismiss();

                                    // isExiting is set in onBackPressed; checking it here keeps a
                                    // cancelled download from opening FramesActivity over the exit
                                    // screen.
                                    if (!isExiting) {
                                        Intent intent = new Intent(getApplicationContext(), FramesActivity.class);
                                        switch (selectedAction) {
                                            case ACTION_LOVE_LOCKET:
                                                intent.putExtra("from", "love_locket_frames");
                                                break;
                                            case ACTION_WEDDING:
                                                intent.putExtra("from", "wedding_frames");
                                                break;
                                        }
                                        startActivity(intent);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        AsyncLoader.execute(cancelTask);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the transparent, centered download dialog and binds downloadText and
     * downloadProgressBar, which the download task updates. Touches outside the dialog are
     * ignored, but the back key still cancels it (setCancelable(true)). Both back and the cancel
     * button call downloadTask.cancel(true), which leads into onCancelled.
     */
    final void createDownloadDialog() {
        try {
            // contextRef is only valid between onCreate and onDestroy; outside that window get()
            // or contextRef itself is null, and the exception lands in the catch below.
            downloadDialog = new Dialog((Context) contextRef.get(), StyleIds.transparent_dialog);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = getLayoutInflater().inflate(LayoutIds.dialog_download_progress, null);
            downloadDialog.setContentView(view);
            downloadDialog.setCancelable(true);
            downloadDialog.setCanceledOnTouchOutside(false);
            if (downloadDialog.getWindow() != null) {
                downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                downloadDialog.getWindow().setGravity(Gravity.CENTER);
            }

            downloadText = view.findViewById(ViewIds.download_status_text);
            downloadProgressBar = view.findViewById(ViewIds.download_progress);
            downloadProgressBar.setRoundedCorners(true);
            downloadProgressBar.setProgress(0);
            downloadProgressBar.setColor("#66bb6a");
            downloadProgressBar.setWidth(4);
            view.findViewById(ViewIds.download_cancel).setOnClickListener(view1 -> onCancelDownloadClick(view1));

            downloadDialog.setOnCancelListener(dialog -> onDownloadDialogCancel(dialog));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These three launchers differ only in the "from" extra ("single", "double", "triple") passed
     * to AllFramesActivity; a launch failure is only logged.
     */
    private void openSingleFrames() {
        try {
            Intent intent = new Intent(getApplicationContext(), AllFramesActivity.class);
            intent.putExtra("from", "single");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openDoubleFrames() {
        try {
            Intent intent = new Intent(getApplicationContext(), AllFramesActivity.class);
            intent.putExtra("from", "double");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openTripleFrames() {
        try {
            Intent intent = new Intent(getApplicationContext(), AllFramesActivity.class);
            intent.putExtra("from", "triple");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarded by actionTask, so taps while it runs are ignored. The background step clears the
     * shared selection, preview and URL maps. The UI step clears the guard, dismisses any loading
     * dialog, and opens AllFramesActivity in "single" mode with the love-locket flag.
     * loadWeddingFrames below differs only in its flag.
     */
    private void loadLoveLocketFrames() {
        try {
            if (actionTask == null) {
                actionTask = new AsyncLoader.DownloadTaskBase() {
                    @Override
                    public Boolean doInBackground() {
                        try {
                            selectedItems.clear();
                            drawableCache.clear();
                            urlMap.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    public void onPostExecute(Object o) {
                        actionTask = null;
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), AllFramesActivity.class);
                        intent.putExtra("from", "single");
                        intent.putExtra("from_love_locket", true);
                        startActivity(intent);
                    }
                };
                AsyncLoader.execute(actionTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadWeddingFrames() {
        try {
            if (actionTask == null) {
                actionTask = new AsyncLoader.DownloadTaskBase() {
                    @Override
                    public Boolean doInBackground() {
                        try {
                            selectedItems.clear();
                            drawableCache.clear();
                            urlMap.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    public void onPostExecute(Object o) {
                        actionTask = null;
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), AllFramesActivity.class);
                        intent.putExtra("from", "single");
                        intent.putExtra("from_wedding", true);
                        startActivity(intent);
                    }
                };
                AsyncLoader.execute(actionTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as loadLoveLocketFrames, but guarded by its own moreFramesTask field so it does
     * not block or get blocked by actionTask; it opens "triple" mode with the color-splash flag.
     */
    private void loadMoreFrames() {
        try {
            if (moreFramesTask == null) {
                moreFramesTask = new AsyncLoader.DownloadTaskBase() {
                    @Override
                    public Boolean doInBackground() {
                        try {
                            selectedItems.clear();
                            drawableCache.clear();
                            urlMap.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    public void onPostExecute(Object o) {
                        moreFramesTask = null;
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), AllFramesActivity.class);
                        intent.putExtra("from", "triple");
                        intent.putExtra("from_color_splash", true);
                        startActivity(intent);
                    }
                };

                AsyncLoader.execute(moreFramesTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog before cancelling, so the cancel path's later reset works on a dialog
     * that is already closed. If downloadTask is null, the NullPointerException is caught and no
     * toast appears.
     */
    private void onCancelDownloadClick(View view) {
        try {
            if (downloadDialog != null && downloadDialog.isShowing())
                downloadDialog.dismiss();
            downloadTask.cancel(true);
            Toast.makeText(getApplicationContext(), "Download cancelled", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached when the back key cancels the dialog; the dialog is already closing, so only the
     * task is cancelled and the user notified.
     */
    private void onDownloadDialogCancel(DialogInterface dialogInterface) {
        try {
            downloadTask.cancel(true);
            Toast.makeText(getApplicationContext(), "Download cancelled", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * completeUpdate asks the update manager to install the update that has finished downloading;
     * the card is hidden at the same time. Nothing happens once onDestroy has nulled
     * appUpdateManager.
     */
    private void onInstallClick(View view) {
        if (appUpdateManager != null) {
            appUpdateManager.completeUpdate();
            installCard.startAnimation(slideOutAnimation);
            installCard.setVisibility(View.GONE);
        }
    }

    /**
     * If the activity is going away or being recreated, the freshly loaded ad is destroyed right
     * away so it is not kept. Otherwise it is handed to NativeAdSlot3Task, whose field is cleared
     * again when that task posts its result.
     */
    private void onFirstNativeAdLoaded(NativeAd nativeAd) {
        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }

            firstNativeAdTask = new NativeAdSlot3Task(this, nativeAd) {
                @Override
                public void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    firstNativeAdTask = null;
                }
            };
            AsyncLoader.execute(firstNativeAdTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same handling as onFirstNativeAdLoaded, but for the ad routed to NativeAdSlot7Task.
     */
    private void onSecondNativeAdLoaded(NativeAd nativeAd) {
        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }
            secondNativeAdTask = new NativeAdSlot7Task(this, nativeAd) {
                @Override
                public void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    secondNativeAdTask = null;
                }
            };
            AsyncLoader.execute(secondNativeAdTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread through bannerContainer.post. It sets the container height to the
     * adaptive ad height before loading, then hides the container when loading fails and shows it
     * when an ad loads. Without a size from setupBannerSize, the container is hidden. The cast
     * below requires a ConstraintLayout parent, and this method has no catch.
     */
    private void loadBanner() {

        AdSize adSize = RomanticApplication.getInstance().getAdsManager().getBannerAdSize();
        if (adSize != null) {
            ConstraintLayout.LayoutParams layoutParams_ = (ConstraintLayout.LayoutParams) bannerContainer.getLayoutParams();
            // Fixing the height from the ad size, e.g. 50 dp at density 2.75 gives 137 px,
            // reserves the space before the ad arrives.
            layoutParams_.height = adSize.getHeightInPixels(getApplicationContext());
            bannerContainer.setLayoutParams(layoutParams_);

            bannerAdView = new AdView(getApplicationContext());
            bannerAdView.setAdUnitId(getString(R.string.BANNER_ID));
            bannerAdView.setAdSize(adSize);

            bannerAdView.setAdListener(new MainBannerAdListener(MainActivity.this) {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    try {
                        if (bannerContainer.getVisibility() != View.GONE) {
                            bannerContainer.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        if (bannerContainer.getVisibility() != View.VISIBLE) {
                            bannerContainer.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            bannerAdView.loadAd(adRequest);


        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }


    private void onCloseAdLoadingClick(View view) {
        try {
            if (adLoadingDialog != null && adLoadingDialog.isShowing())
                adLoadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs when the ad-loading dialog closes for any reason. If the dialog message is the
     * select-all message and every frame is selected, the selection is cleared. A null messageText
     * throws and is caught.
     */
    private void onAdLoadingDismiss(DialogInterface dialogInterface) {
        try {
            if (messageText.getText().toString().equals(getString(R.string.select_all_message))) {
                if (selectedItems.size() == frameItems.size()) {
                    selectedItems.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same check as onAdLoadingDismiss, in a form that can run on the background thread started by
     * onCloseWatchAdClick.
     */
    private void clearSelectionIfAll() {
        try {
            if (messageText.getText().toString().equals(getString(R.string.select_all_message))) {
                if (selectedItems.size() == frameItems.size()) {
                    selectedItems.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears an all-frames selection on a separate max-priority thread while the watch-ad dialog
     * is dismissed on the UI thread.
     */
    private void onCloseWatchAdClick(View view) {
        try {
            Thread cleanUpThread = new Thread(this::clearSelectionIfAll);
            cleanUpThread.setPriority(Thread.MAX_PRIORITY);
            cleanUpThread.start();
            if (watchAdDialog != null && watchAdDialog.isShowing())
                watchAdDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the pending flag, closes the watch-ad prompt, and installs DownloadAdCallback as the
     * shared ads manager's callback. If an interstitial is ready it is shown; otherwise a load is
     * started (unless one is already running) and the ad-loading dialog is shown while the user
     * waits.
     */
    private void showInterstitialAd() {
        try {
            isAdPending = false;
            if (watchAdDialog != null && watchAdDialog.isShowing())
                watchAdDialog.dismiss();

            RomanticApplication.getInstance().getAdsManager().setAdCallback(new DownloadAdCallback(this));


            if (RomanticApplication.getInstance().getAdsManager().isInterstitialReady()) {
                RomanticApplication.getInstance().getAdsManager().showInterstitial();
            } else {
                if (!RomanticApplication.getInstance().getAdsManager().isInterstitialLoading())
                    RomanticApplication.getInstance().getAdsManager().loadInterstitial();

                showAdLoadingDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the install card in and wires its button to onInstallClick; called by
     * installStateListener once the update has finished downloading.
     */
    final void showInstallCard() {
        try {
            installCard.startAnimation(slideInAnimation);
            installCard.setVisibility(View.VISIBLE);
            installButton.setOnClickListener(view -> onInstallClick(view));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onWatchAdClick(View view) {
        // Waits 250 ms on the main looper before showing the interstitial.
        new Handler(Looper.getMainLooper()).postDelayed(() -> showInterstitialAd(), 250);
    }

    /**
     * index is the zero-based position of the next item, and current is its one-based number. With
     * 4 items and progressStep 25, index 1 shows "2" of "4" and sets the bar to 25. The size check
     * skips updates past the last item.
     */
    private void updateDownloadProgress(int index) {
        int current = index + 1;
        try {
            if (current <= selectedItems.size()) {
                downloadText.setText(getString(R.string.download_progress_format, current, selectedItems.size()));
                downloadProgressBar.setProgress(progressStep * (current - 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the io scheduler through the Rx map in onCreate; its 0 return only gives the stream
     * a value to emit. It builds the shared frame layout params, resolves storage paths, creates
     * the header item, the adapter and the home items, and adds ad placeholders when online. It
     * appends to headerItems and homeItems without clearing them, so it expects one call per
     * activity instance.
     */
    private int loadHomeItems(String value) {
        try {
            // 133 x 80 dp converted to pixels; FrameAdapter reuses this single LayoutParams
            // instance for every frame image.
            final int width = FrameAssets.dpToPx(133, getApplicationContext());
            final int height = FrameAssets.dpToPx(80, getApplicationContext());
            frameLayoutParams = new RelativeLayout.LayoutParams(width, height);

            final String[] frameNames = getResources().getStringArray(R.array.frame_names);
            final String[] frameSize = getResources().getStringArray(R.array.frame_sizes);

            checkNetworkType();
            String path = FrameAssets.getCachedStoragePath(getApplicationContext());
            loveLocketPath = path + "/Romantic Love Photo Frames/.Love Locket Frames";
            weddingPath = path + "/Romantic Love Photo Frames/.Wedding Frames";

            HomeItem greetingsModel = new HomeItem();
            greetingsModel.setIcon(homeIcons[0]);
            greetingsModel.setTitle(frameNames[0]);
            greetingsModel.setSize(frameSize[0]);
            headerItems.add(greetingsModel);

            // Maps click positions 0 to 8 from this listener to actions, from love locket through
            // video editor; any other value does nothing. This table differs from
            // onFeatureClick's, which starts at 1 and includes the PIP action.
            homeAdapter = new HomeAdapter((Context) contextRef.get(), (ItemPresenter) presenterRef.get(), pos -> {
                switch (pos) {
                    case 0:
                        selectedAction = ACTION_LOVE_LOCKET;
                        performAction();
                        break;
                    case 1:
                        selectedAction = ACTION_WEDDING;
                        performAction();
                        break;
                    case 2:

                        selectedAction = ACTION_PHOTO_COLLAGE;
                        performAction();
                        break;
                    case 3:
                        selectedAction = ACTION_ART_COLLAGE;
                        performAction();
                        break;
                    case 4:
                        selectedAction = ACTION_PNG_FRAMES;
                        performAction();
                        break;
                    case 5:
                        selectedAction = ACTION_LOVE_TATTOO;
                        performAction();
                        break;
                    case 6:
                        selectedAction = ACTION_COLOR_SPLASH;
                        performAction();
                        break;
                    case 7:
                        selectedAction = ACTION_HOLI_COLOR_CHANGER;
                        performAction();
                        break;
                    case 8:
                        selectedAction = ACTION_VIDEO_EDITOR;
                        performAction();
                        break;
                }
            });
            homeAdapter.setUpdateListener(new UpdateHandler(this));

            // Starts at 1 because index 0 of the three arrays is used for the header item above.
            for (int i = 1; i < frameNames.length; i++) {
                HomeItem model = new HomeItem();
                model.setIcon(homeIcons[i]);
                model.setTitle(frameNames[i]);
                model.setSize(frameSize[i]);
                homeItems.add(model);
            }

            nativeAdHolder = RomanticApplication.getInstance().getAdsManager();
            // Placeholders are inserted only when online. Both entries share the single NativeAd
            // from the ads manager and are inserted even when the manager is null. With nine frame
            // names, homeItems grows from 8 to 10 entries here; with the header that makes the 11
            // that getItemState and onFeatureClick test for.
            if (NetworkUtils.isConnected(getApplicationContext())) {
                HomeItem model = new HomeItem();
                final HomeItem model1 = new HomeItem();
                if (nativeAdHolder != null) {
                    final NativeAd nativeAd = nativeAdHolder.getNativeAd();
                    homeNativeAd = nativeAd;
                    model.setNativeAd(nativeAd);
                    model1.setNativeAd(nativeAd);

                }
                // The second index is counted after the first insertion. From [A..H], add(2) gives
                // A B ad C..H, and add(6) then gives A B ad C D E ad F G H.
                homeItems.add(2, model);
                homeItems.add(6, model1);
            }
            homeAdapter.setItems(headerItems, homeItems);
            itemCount = homeAdapter.getItemCount();
            // The exit page loader starts here only if permissions are already held; otherwise
            // onRequestPermissionsResult starts it.
            if (PermissionHelper.hasPermissions(this))
                startExitPageLoader();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Picks which of the three caller-supplied values applies to a position: position 0 is the
     * header, positions 3 and 7 are ads only when itemCount is 11, and anything else is an item.
     * For example, position 7 with itemCount 9 gives itemState.
     */
    @Override
    public int getItemState(int position, int headerState, int itemState, int adState) {
        int state = headerState;
        if (position != 0) {
            if (itemCount == 11 && (position == firstAdPosition || position == secondAdPosition)) {
                state = adState;
            } else
                state = itemState;
        }

        return state;
    }

    /**
     * Maps tile indices 0 to 9 to actions; index 10 opens the privacy options form. Any other
     * index does nothing.
     */
    @Override
    public void onItemClick(int i) {
        switch (i) {
            case 0:
                selectedAction = ACTION_SINGLE_FRAMES;
                performAction();
                break;
            case 1:
                selectedAction = ACTION_DOUBLE_FRAMES;
                performAction();
                break;
            case 2:
                selectedAction = ACTION_TRIPLE_FRAMES;
                performAction();
                break;
            case 3:
                selectedAction = ACTION_GREETINGS;
                performAction();
                break;
            case 4:
                selectedAction = ACTION_MORE_FRAMES;
                performAction();
                break;
            case 5:
                selectedAction = ACTION_VIDEO_EDITOR;
                performAction();
                break;
            case 6:
                selectedAction = ACTION_RATE_APP;
                performAction();
                break;
            case 7:
                selectedAction = ACTION_HOLI_COLOR_CHANGER;
                performAction();
                break;
            case 8:
                selectedAction = ACTION_HOLI_FRAMES;
                performAction();
                break;
            case 9:
                selectedAction = ACTION_FACE_LOCK;
                performAction();
                break;
            case 10:
                try {
                    privacyButton.setVisibility(View.GONE);
                    SharedPreferences can = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor spCan = can.edit();
                    // Resetting the flag to false before showing the form means the dismissal
                    // callback below re-initializes ads, banner and native ads whenever consent
                    // allows ads afterwards.
                    spCan.putBoolean("can_request_ads", false);
                    spCan.apply();
                    RomanticApplication.getInstance().getConsentManager().showPrivacyOptionsForm(MainActivity.this, new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(FormError formError) {
                            if (RomanticApplication.getInstance().getConsentManager().canRequestAds()) {
                                if (!can.getBoolean("can_request_ads", false)) {
                                    SharedPreferences.Editor editor = can.edit();
                                    editor.putBoolean("can_request_ads", true);
                                    editor.apply();
                                    RomanticApplication.getInstance().getAdsManager().initializeAds();
                                    setupBanner();
                                    loadNativeAds();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Scans every network entry; isWifi ends with the value set by the last connected WIFI or
     * MOBILE entry. For example, a connected WIFI followed by a connected MOBILE gives false. With
     * none connected, the previous value, true by default, is kept and persisted.
     */
    private void checkNetworkType() {
        try {
            connectivityManager = (ConnectivityManager) getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // An empty array lets the loop run zero times when the connectivity service is
            // unavailable.
            NetworkInfo networkInfo[] = new NetworkInfo[0];
            if (connectivityManager != null) {
                networkInfo = connectivityManager.getAllNetworkInfo();
            }
            for (NetworkInfo ni : networkInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected())
                        isWifi = true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected())
                        isWifi = false;
            }
            SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            SharedPreferences.Editor editor = config.edit();
            editor.putBoolean("wifi_mobile", isWifi);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests two native ads with the same unit id. The first callback feeds the slot-3 handler
     * and the second the slot-7 handler. Nothing is requested when offline or once onDestroy has
     * disposed or nulled the disposables.
     */
    final void loadNativeAds() {
        try {
            if (NetworkUtils.isConnected(getApplicationContext())) {
                if (disposables != null && !disposables.isDisposed()) {
                    RomanticApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.home_native_ad_unit), ad -> onFirstNativeAdLoaded(ad));
                    RomanticApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.home_native_ad_unit), ad -> onSecondNativeAdLoaded(ad));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the container and, only when consent allows ad requests, posts loadBanner so it
     * runs later on the UI thread's message queue.
     */
    final void setupBanner() {
        try {
            bannerContainer = findViewById(ViewIds.banner_container);
            if (RomanticApplication.getInstance().getConsentManager().canRequestAds()) {
                bannerContainer.post(this::loadBanner);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each call creates a new loader and listener and replaces the previous fields. It can run
     * several times, from loadHomeItems and from each permission outcome. A failure leaves
     * exitPageLoaded unchanged.
     */
    private void startExitPageLoader() {
        exitPageListener = new LoadListener() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onLoaded() {
                exitPageLoaded = true;
            }
        };
        exitPageLoader = new ExitPageLoader(getApplicationContext(), exitPageListener);
        exitPageLoader.start();

    }

    /**
     * Converts the screen width to dp for the anchored adaptive banner, e.g. 1080 px at density
     * 2.75 is 392 dp. The result is stored in the ads manager, where loadBanner reads it, so this
     * has to run first, as onCreate does.
     */
    private void setupBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        RomanticApplication.getInstance().getAdsManager()
                .setBannerAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth));
    }

    /**
     * Runs downloadFramesData on the io scheduler; the observer ignores the emitted value and any
     * error, so a failed fetch is silent. Adding the subscription to disposables lets onDestroy
     * cancel it.
     */
    private void fetchOnlineFrames() {
        try {
            disposables.add(createLoadTask().map(s -> downloadFramesData((String) s)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Object>() {
                @Override
                protected void onStart() {
                    super.onStart();
                }

                @Override
                public void onNext(Object obj) {
                    onResult((String) obj);
                }

                public void onResult(String value) {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable throwable) {
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down in order: update listener, adapter factories and items, native ads, the shared
     * ads manager's ads, banner views, weak references, pending tasks, the exit page loader, and
     * finally the Rx subscriptions. Any exception stops the remaining steps and is logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (connectivityManager != null) {
                connectivityManager = null;
            }

            if (appUpdateManager != null) {
                if (installStateListener != null) {
                    appUpdateManager.unregisterListener(installStateListener);
                }
            }

            if (appUpdateInfoTask != null) {
                appUpdateInfoTask = null;
            }

            if (appUpdateManager != null) {
                appUpdateManager = null;
            }

            if (homeAdapter != null) {
                RecyclerFactory recyclerFactory = homeAdapter.getRecyclerFactory();
                if (recyclerFactory != null) {
                    recyclerFactory.clear();
                    recyclerFactory.setListener(null);
                }

                MainRecyclerFactory mainRecyclerFactory = homeAdapter.getMainRecyclerFactory();
                if (mainRecyclerFactory != null) {
                    mainRecyclerFactory.clear();
                    mainRecyclerFactory.release();
                    mainRecyclerFactory.setListener(null);
                }

                homeAdapter.setClickListener(null);
                homeAdapter.clearItems();
                homeAdapter.release();
                homeAdapter = null;
            }

            if (homeNativeAd != null) {
                homeNativeAd = null;
            }

            if (firstNativeAd != null) {
                firstNativeAd.destroy();
                firstNativeAd = null;
            }

            if (secondNativeAd != null) {
                secondNativeAd.destroy();
                secondNativeAd = null;
            }

            if (nativeAdHolder != null) {
                nativeAdHolder = null;
            }

            // Releases ads held by the application-wide manager, not only this activity's, so
            // every later screen starts without them.
            RomanticApplication.getInstance().getAdsManager().releaseAds();

            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
            }


            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }


            if (contextRef != null) {
                contextRef.clear();
                contextRef = null;
            }

            if (presenterRef != null) {
                presenterRef.clear();
                presenterRef = null;
            }

            if (downloadTask != null) {
                downloadTask.release();
                downloadTask = null;
            }

            if (actionTask != null) {
                actionTask.release();
            }

            if (cancelTask != null) {
                cancelTask.release();
            }

            if (firstNativeAdTask != null) {
                firstNativeAdTask.release();
            }

            if (secondNativeAdTask != null) {
                secondNativeAdTask.release();
            }

            if (exitPageLoader != null) {
                try {
                    exitPageLoader.stopLoading();
                    exitPageLoader.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                exitPageLoader = null;
            }

            if (exitPageListener != null) {
                exitPageListener = null;
            }

            // Disposes the subscriptions and nulls the field; loadNativeAds checks for exactly
            // this null or disposed state to skip work.
            disposables.clear();
            disposables.dispose();
            disposables = null;


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the selection under "selected_list" only when it is non-empty, and the grid's scroll
     * state under "rPosition", which onCreate reads back into recyclerState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (selectedItems.size() > 0) {
                outState.putParcelableArrayList("selected_list", selectedItems);
            }

            if (homeRecycler.getLayoutManager() != null) {
                Parcelable rPosition = homeRecycler.getLayoutManager().onSaveInstanceState();
                outState.putParcelable("rPosition", rPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the result to PermissionHelper. A grant, or permission granted from system settings,
     * reruns performAction with the selectedAction remembered from the tap and starts the exit
     * page loader. A rationale only starts the loader, and a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleResult(this, requestCode, permissions, grantResults, new PermissionHelper.PermissionCallback() {
            @Override
            public void onAllowedFromSettings() {
                performAction();
                try {
                    startExitPageLoader();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onGranted() {
                performAction();
                try {
                    startExitPageLoader();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onShowRationale(PermissionHelper.Request request) {
                try {
                    startExitPageLoader();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermanentlyDenied() {

            }

            @Override
            public void onDenied() {

            }
        });

    }

    /**
     * Same pattern as loadLoveLocketFrames but leaves urlMap intact, and opens "double" mode with
     * the from_double flag.
     */
    final void loadDoubleFrames() {
        try {
            if (actionTask == null) {
                actionTask = new AsyncLoader.DownloadTaskBase() {
                    @Override
                    public Boolean doInBackground() {
                        try {
                            selectedItems.clear();
                            drawableCache.clear();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    public void onPostExecute(Object o) {
                        actionTask = null;
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), AllFramesActivity.class);
                        intent.putExtra("from", "double");
                        intent.putExtra("from_double", true);
                        startActivity(intent);
                    }
                };
                AsyncLoader.execute(actionTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a background step that turns the reported position into a feature index by removing the
     * ad slots, then dispatches that index on the UI thread. For example, with itemCount 11, state
     * 5 lies between the slots and becomes 4, art collage; state 9 becomes 7, love tattoo. Without
     * ads, state 5 stays 5, PIP. The actionTask guard drops taps while one is pending.
     */
    @Override
    public void onFeatureClick(int state) {
        // A one-element array lets the anonymous task write a value in doInBackground that
        // onPostExecute reads afterwards.
        final int[] finalState = new int[1];
        if (actionTask == null) {
            actionTask = new AsyncLoader.DownloadTaskBase() {
                @Override
                public Boolean doInBackground() {
                    // step over the ad slots when the list contains them
                    if (itemCount == 11) {
                        // Positions before the first ad are unchanged, those between the ads lose
                        // one, and those after the second ad lose two.
                        if (state < firstAdPosition) {
                            finalState[0] = state;
                        } else if (state < secondAdPosition) {
                            finalState[0] = state - 1;
                        } else {
                            finalState[0] = state - 2;
                        }

                    } else finalState[0] = state;
                    return null;
                }

                @Override
                public void onPostExecute(Object o) {
                    actionTask = null;
                    switch (finalState[0]) {
                        case 1:
                            selectedAction = ACTION_LOVE_LOCKET;
                            performAction();
                            break;
                        case 2:
                            selectedAction = ACTION_WEDDING;
                            performAction();
                            break;
                        case 3:
                            selectedAction = ACTION_PHOTO_COLLAGE;
                            performAction();
                            break;
                        case 4:
                            selectedAction = ACTION_ART_COLLAGE;
                            performAction();
                            break;
                        case 5:
                            selectedAction = ACTION_PIP;
                            performAction();
                            break;
                        case 6:
                            selectedAction = ACTION_PNG_FRAMES;
                            performAction();
                            break;
                        case 7:
                            selectedAction = ACTION_LOVE_TATTOO;
                            performAction();
                            break;
                        case 8:
                            selectedAction = ACTION_COLOR_SPLASH;
                            performAction();
                            break;
                    }
                }
            };
            AsyncLoader.execute(actionTask);
        }
    }

    /**
     * Sets full screen, prepares PermissionHelper with the privacy URL resource, inflates the
     * layout, and computes the banner size. It then creates the weak references and restores the
     * saved scroll state before loading the home items on an io thread. The online frame fetch
     * starts at the same time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        PermissionHelper.setup(this, getString(R.string.privacy_policy_url));
        setContentView(LayoutIds.activity_main);

        try {
            setupBannerSize();
            homeRecycler = findViewById(ViewIds.home_recycler);

            consentLoader = findViewById(ViewIds.consent_loader);
            // Must be set before the Rx chain below, since loadHomeItems reads both references to
            // build HomeAdapter.
            contextRef = new WeakReference<>(this);
            presenterRef = new WeakReference<>(this);
            if (savedInstanceState != null) {
                recyclerState = savedInstanceState.getParcelable("rPosition");
            }
            // createLoadTask emits one value; map runs loadHomeItems on the io scheduler and
            // onNext receives it back on the main thread.
            disposables.add(createLoadTask().map(s -> loadHomeItems((String) s)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Object>() {
                @Override
                protected void onStart() {
                    super.onStart();
                }

                @Override
                public void onNext(Object obj) {
                    try {
                        // The null check attaches the staggered two-column grid and adapter only
                        // once, and posts the consent request after that first attachment.
                        if (homeRecycler.getLayoutManager() == null) {
                            homeRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
                            homeRecycler.setAdapter(homeAdapter);
                            // The header hands the privacy button over once it is laid out.
                            homeRecycler.post(MainActivity.this::requestConsent);
                        }
                        // Restoring after the adapter is attached gives the saved scroll state
                        // items to position against.
                        if (recyclerState != null) {
                            homeRecycler.getLayoutManager().onRestoreInstanceState(recyclerState);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            }));
            fetchOnlineFrames();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A one-value Observable whose content neither mapper uses; it only gives the work a stream to
     * run on a scheduler.
     */
    private static Observable<String> createLoadTask() {
        return Observable.just("LoadTask");
    }

    /**
     * Static, so it can be queried without a MainActivity instance; true once any exit page loader
     * has reported success.
     */
    public static boolean isExitPageLoaded() {
        return exitPageLoaded;
    }

    private void requestMoreFrames() {
        PermissionHelper.runWithPermission(this, this::loadMoreFrames);
    }

    /**
     * Sets the four category file paths and File fields before downloading, because saveFramesData
     * reads them. When online, it fetches the frame list text and saves it; the empty-string
     * return only feeds the Rx chain.
     */
    private String downloadFramesData(String value) {
        try {
            String pathClient = FrameAssets.getCachedStoragePath(getApplicationContext());
            singleDataPath = pathClient + "/Romantic Love Photo Frames/.Single Images/frames.txt";
            doubleDataPath = pathClient + "/Romantic Love Photo Frames/.Double Images/frames.txt";
            tripleDataPath = pathClient + "/Romantic Love Photo Frames/.Triple Images/frames.txt";
            greetingDataPath = pathClient + "/Romantic Love Photo Frames/.Greetings/greetings.txt";

            singleDataFile = new File(singleDataPath);
            doubleDataFile = new File(doubleDataPath);
            tripleDataFile = new File(tripleDataPath);
            greetingDataFile = new File(greetingDataPath);

            TextDownloader client = new TextDownloader();
            if (NetworkUtils.isConnected(getApplicationContext())) {
                String data = client.download("https://frames.example/online_frames.txt");
                if (data != null) {
                    saveFramesData(data);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Expects an object with "frames_content" holding one entry per dataKeys key, each with
     * "version_number" and a "data" array of image_link, icon_link and (except for greetings)
     * params. A category is skipped when its local file has the same version. Otherwise the file
     * is rewritten with those fields. dataObj is reused, and each key overwrites both of its
     * fields before writing.
     */
    private void saveFramesData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject frames_content = jsonObject.getJSONObject("frames_content");
            JSONObject dataObj = new JSONObject();

            for (String k : dataKeys) {
                JSONObject objNest = frames_content.getJSONObject(k);
                String currentDataPath = null;
                boolean isSameVersion = false;

                switch (k) {
                    case "single_data":
                        currentDataPath = singleDataPath;
                        if (singleDataFile.exists()) isSameVersion = hasSameVersion(singleDataFile, objNest);
                        break;
                    case "double_data":
                        currentDataPath = doubleDataPath;
                        if (doubleDataFile.exists()) isSameVersion = hasSameVersion(doubleDataFile, objNest);
                        break;
                    case "triple_data":
                        currentDataPath = tripleDataPath;
                        if (tripleDataFile.exists()) isSameVersion = hasSameVersion(tripleDataFile, objNest);
                        break;
                    case "greeting_data":
                        currentDataPath = greetingDataPath;
                        if (greetingDataFile.exists()) isSameVersion = hasSameVersion(greetingDataFile, objNest);
                        break;
                }

                if (isSameVersion) continue;

                try {
                    // A missing field in any one entry throws JSONException, caught just below,
                    // which skips writing this category but continues with the next key.
                    dataObj.put("version_number", objNest.getInt("version_number"));
                    JSONArray dataArr = objNest.getJSONArray("data");
                    JSONArray dataJsonArray = new JSONArray();
                    for (int i = 0; i < dataArr.length(); i++) {
                        JSONObject dataJsonObject = dataArr.getJSONObject(i);
                        JSONObject item = new JSONObject();

                        item.put("image_link", dataJsonObject.getString("image_link"));
                        item.put("icon_link", dataJsonObject.getString("icon_link"));
                        if (!k.equals("greeting_data")) {
                            item.put("params", dataJsonObject.getString("params"));
                        }
                        dataJsonArray.put(i, item);
                    }
                    dataObj.put("data", dataJsonArray);
                    if (currentDataPath != null) writeFile(currentDataPath, dataObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the local file parses as JSON and both version_number integers match. An
     * unreadable file or a missing field gives false, which causes the category to be rewritten.
     */
    private boolean hasSameVersion(File file, JSONObject targetedJson) {
        boolean isVersionSame = false;
        JSONObject jsonObject = null;
        if ((jsonObject = readJson(file)) != null) {
            try {
                if (jsonObject.getInt("version_number") == targetedJson.getInt("version_number"))
                    isVersionSame = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isVersionSame;
    }

    /**
     * Creates the parent directories, deletes any old file, and writes the bytes in the platform
     * default charset. A path with no parent returns without writing; failures are only logged.
     */
    private void writeFile(String data_file_path, String jsonString) {
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(data_file_path);
            File parentFile = file.getParentFile();
            if (parentFile == null) return;
            parentFile.mkdirs();
            if (file.exists()) file.delete();
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(jsonString.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Bitmap decodeSampled(InputStream stream, int sampleLevel) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize is 2 to the power of sampleLevel: level 1 gives 2 and level 2 gives 4.
            // Each step halves width and height, so on OutOfMemoryError the recursion retries at a
            // quarter of the previous pixel count.
            options.inSampleSize = (int) Math.pow(2.0, sampleLevel);
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } catch (OutOfMemoryError e) {
            // retry with a smaller sample size
            bitmap = decodeSampled(stream, sampleLevel + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Concatenates the lines without newlines, which JSON parsing tolerates. Any read or parse
     * failure gives null.
     */
    private JSONObject readJson(File file) {
        JSONObject jsonObject = null;
        try {
            StringBuilder sbb = new StringBuilder();
            String s = "";
            FileInputStream fileInputStream = new FileInputStream(file);
            DataInputStream inputStream = new DataInputStream(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            while ((s = bufferedReader.readLine()) != null) {
                sbb.append(s);

            }
            inputStream.close();
            jsonObject = new JSONObject(sbb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Styles the dialog full screen with the dialog background color, and sets its width to 90% of
     * the screen, e.g. 1080 px gives 972 px. The close button dismisses it, and the dismiss
     * listener clears an all-frames selection. It is shown only while the activity is not
     * finishing.
     */
    private void showAdLoadingDialog() {
        try {
            int width = getResources().getDisplayMetrics().widthPixels;
            if (adLoadingDialog.getWindow() != null) {
                adLoadingDialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
                adLoadingDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            View view = getLayoutInflater().inflate(LayoutIds.dialog_ad_loading, null, false);
            adLoadingDialog.setContentView(view);
            WindowManager.LayoutParams bottom = new WindowManager.LayoutParams();
            bottom.copyFrom(adLoadingDialog.getWindow().getAttributes());
            bottom.width = (int) (width * .9f);


            bottom.gravity = Gravity.CENTER;
            adLoadingDialog.getWindow().setAttributes(bottom);

            FrameLayout topRL = view.findViewById(ViewIds.dialog_close);
            ProgressBar progressBar = view.findViewById(ViewIds.ad_loading_progress);
            DrawableTints.tintDrawable(progressBar.getIndeterminateDrawable(), getColor(R.color.loading_progress_tint));
            topRL.setOnClickListener(v -> onCloseAdLoadingClick(v));
            adLoadingDialog.setOnDismissListener(dialog -> onAdLoadingDismiss(dialog));
            if (adLoadingDialog != null && !adLoadingDialog.isShowing() && !isFinishing())
                adLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 40 belongs to the exit screen started in onBackPressed; any result from it
     * finishes this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 40) {
            finish();
        }
    }

    /**
     * Does not call super, so back never closes this activity directly. It marks the exit flow,
     * which blocks the download-cancel relaunch, opens the exit screen for a result, and informs
     * the ads manager.
     */
    @Override
    public void onBackPressed() {
        isExiting = true;
        Intent intent = new Intent(getApplicationContext(), ExitActivity.class);
        startActivityForResult(intent, 40);
        RomanticApplication.getInstance().getAdsManager().setExitRequested(true);
    }

    private boolean isExiting;

    AdView bannerAdView;

    /**
     * Shows the consent overlay while consent is gathered. When ads are allowed and the stored
     * "can_request_ads" flag is not yet true, it saves the flag and initializes ads, banner and
     * native ads. Because the flag persists, later launches skip that block here. The privacy
     * button appears only when the app enables privacy and the consent manager reports that
     * options are required.
     */
    final void requestConsent() {

        try {
            consentLoader.setVisibility(View.VISIBLE);
            ProgressBar progressBar = findViewById(ViewIds.consent_progress);
            DrawableTints.tintDrawable(progressBar.getIndeterminateDrawable(), getResources().getColor(R.color.consent_progress_tint));
            RomanticApplication.getInstance().getConsentManager().gatherConsent(MainActivity.this, new ConsentManager.OnConsentListener() {
                @Override
                public void onConsentResult(FormError loadAndShowError) {
                    consentLoader.setVisibility(View.GONE);
                    if (RomanticApplication.getInstance().getConsentManager().canRequestAds()) {
                        SharedPreferences can = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        if (!can.getBoolean("can_request_ads", false)) {
                            SharedPreferences.Editor spCan = can.edit();
                            spCan.putBoolean("can_request_ads", true);
                            spCan.apply();
                            RomanticApplication.getInstance().getAdsManager().initializeAds();
                            setupBanner();
                            loadNativeAds();
                        }
                    }
                    if (RomanticApplication.getInstance().isPrivacyEnabled()) {
                        if (RomanticApplication.getInstance().getConsentManager().isPrivacyOptionsRequired()) {
                            privacyButton.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets progressStep from the selection size; an empty selection divides by zero, is caught,
     * and the dialog is not shown. The first item's preview comes from drawableCache by path or,
     * failing that, by a positive count. Otherwise the preview is left as it was.
     */
    final void showDownloadDialog() {
        try {
            progressStep = 100 / selectedItems.size();
            if (selectedItems.get(0).getPath() != null) {
                final String obj = selectedItems.get(0).getPath();
                if (drawableCache.get(obj) != null) {
                    downloadProgressBar.setImageDrawable((Drawable) drawableCache.get(obj));
                } else {
                    downloadProgressBar.setImage(R.drawable.download_placeholder);
                }
            } else if (selectedItems.get(0).getCount() > 0) {
                final Integer i = selectedItems.get(0).getCount();
                if (drawableCache.get(i) != null) {
                    downloadProgressBar.setImageDrawable((Drawable) drawableCache.get(i));
                } else {
                    downloadProgressBar.setImage(R.drawable.download_placeholder);
                }
            }
            downloadText.setText(getString(R.string.download_count_format, selectedItems.size()));
            if (downloadDialog != null && !downloadDialog.isShowing())
                downloadDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Styles the prompt full screen, sets its message, and wires the close control to
     * onCloseWatchAdClick and the watch button to onWatchAdClick. It is shown only while the
     * activity is not finishing.
     */
    final void showWatchAdDialog() {
        try {
            if (watchAdDialog.getWindow() != null) {
                watchAdDialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
                watchAdDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            View view = getLayoutInflater().inflate(LayoutIds.dialog_watch_ad, null, false);
            watchAdDialog.setContentView(view);
            ((TextView) view.findViewById(ViewIds.dialog_message)).setText(getString(R.string.watch_ad_message));
            View topRL = view.findViewById(ViewIds.dialog_close);
            topRL.setOnClickListener(v -> onCloseWatchAdClick(v));
            View no = view.findViewById(ViewIds.dialog_watch_ad_button);
            no.setOnClickListener(v -> onWatchAdClick(v));
            if (watchAdDialog != null && !watchAdDialog.isShowing() && !isFinishing()) {
                watchAdDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds frameItems into image cells through Glide and records each loaded drawable in the
     * activity's drawableCache. The constructor empties that cache, so its entries always belong
     * to the current adapter.
     */
    class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

        class FrameViewHolder extends RecyclerView.ViewHolder {
            private final ImageView frameImage;
            final ImageView selectedIcon;

            FrameViewHolder(View itemView) {
                super(itemView);
                frameImage = itemView.findViewById(ViewIds.frame_image);
                selectedIcon = itemView.findViewById(ViewIds.frame_selected_icon);

            }
        }

        FrameAdapter() {
            MainActivity.this.drawableCache.clear();
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {
            try {
                // Every cell shares the one 133 x 80 dp LayoutParams built in loadHomeItems, which
                // is null until that method has run.
                holder.frameImage.setLayoutParams(MainActivity.this.frameLayoutParams);
                final Object object = MainActivity.this.frameItems.get(position);
                try {
                    Glide.with(MainActivity.this.getApplicationContext()).load(object).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The key is the frame item itself, which matches the path or count
                            // keys used in showNextPreview and showDownloadDialog. Returning false
                            // lets Glide still place the drawable into the view.
                            MainActivity.this.drawableCache.put(object, (Drawable) resource);
                            return false;
                        }
                    }).apply(new RequestOptions().placeholder(R.drawable.frame_placeholder)).into(holder.frameImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.frameImage.setOnClickListener(view -> onFrameClick(object, holder, view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onFrameClick(Object object, FrameViewHolder holder, View x) {
            try {
                if (actionTask == null) {
                    actionTask = new AsyncLoader.DownloadTaskBase() {
                        @Override
                        public Boolean doInBackground() {
                            return true;
                        }

                        @Override
                        public void onPostExecute(Object o) {
                            actionTask = null;
                        }
                    };
                    AsyncLoader.execute(actionTask);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = MainActivity.this.getLayoutInflater().inflate(LayoutIds.item_frame, parent, false);
            return new FrameViewHolder(itemView);
        }


        @Override
        public int getItemCount() {
            // The count comes straight from the activity's frameItems list, so that list must be
            // updated before the adapter is notified.
            return MainActivity.this.frameItems.size();
        }
    }
}
