/*
 * Lets the user place a gallery photo inside a shape frame and saves the framed result as a PNG in
 * the app cache. onCreate reads its inputs from saved state or the launching intent and builds the
 * frame list on an io thread: ten bundled frames, then forty downloadable ones, each matched to an
 * already downloaded file where one exists. It then makes the crop area square, loads the photo
 * and builds the preview mask. Picking a locked frame leads through an unlock prompt and an
 * interstitial ad, handled by ShapeCropAdListener, before that frame and its mask are downloaded.
 * Pressing done composes photo, mask and frame in the background, then either forwards the file to
 * PngFramesActivity or returns it to the caller.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backgrounds.AttrIds;
import app.backgrounds.FrameAssets;
import app.backgrounds.LayoutIds2;
import app.backgrounds.LoadingDialog;
import app.backgrounds.MediaScanNotifier;
import app.backgrounds.ResIds;
import app.backgrounds.ResourceIds;
import app.backgrounds.StringIds;
import app.backgrounds.StyleIds;
import app.backgrounds.ViewIds;
import app.picker.TextStyleAdapter;

import imaging.BitmapLoader;

import bottomContainer.ItemClickListener;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.MyPhotoCustomGalleryActivity;
import com.dalrotix.romantic.photo.frames.views.MyViewFrame;

import editMode.FrameItem;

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
import java.util.List;
import java.util.Objects;

import network.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import tasks.AsyncLoader;

public class ShapeCropActivity extends AppCompatActivity implements ItemClickListener {

    // Constants & URLs
    private final int defaultState = 2211;
    /**
     * Request code for the picker started in openGallery; onActivityResult reads the chosen photo
     * path only for this code.
     */
    private final int galleryRequestCode = 1048;


    /**
     * Passed to the frame adapter together with SQUARE_SHAPE_CROP and placeholder when
     * buildFrameItems creates it.
     */
    private final String type = "PNG";
    private final String SQUARE_SHAPE_CROP = "SQUARE_SHAPE_CROP";
    /**
     * Status given to a frame right after its download finishes; onItemClick turns an item with
     * this status into a free one without another unlock.
     */
    private final String flagNew = "New";
    private final String placeholder = "";

    /**
     * Frame and mask URLs share the same numeric suffix, and initData pairs them by array index
     * rather than by parsing the name.
     */
    private final String pngFramePrefix = "https://assets.example/png/png_frame_";
    private final String pngMaskPrefix = "https://assets.example/masks/png_mask_";
    /**
     * Relative to FrameAssets.getCachedStoragePath; initData joins them into framesDirPath and
     * masksDirPath.
     */
    private final String pngFramesDirectory = "/Romantic Love Photo Frames/.PNG Frames";
    private final String pngMasksDirectory = "/Romantic Love Photo Frames/.PNG Masks";
    /**
     * Fixed name, so each save overwrites the previous result in the cache directory.
     */
    private final String cacheFileName = "rpf_final_crop_result.png";
    /**
     * Initial status of every downloadable frame; an item whose source is still a URL keeps it,
     * which sends its click to the unlock branch of onItemClick.
     */
    private final String statusUnlock = "Unlock";

    // Request Codes
    private final int REQUEST_CODE_SHAPE = 2429;
    /**
     * Extra key sent to PngFramesActivity with frameUnlocked and read back in onNewIntent;
     * isUnLockedOutput is the key used for newFrameUnlocked in saved state and intent extras.
     */
    private final String isUnlockedInput = "isFrameUnlocked";
    private final String isUnLockedOutput = "isNewFrameUnLocked";

    /**
     * Index i here matches pngMaskUrls[i], and the frame at index i appears at list position
     * frameResIds.length + i in frameItems.
     */
    private final String[] pngFrameUrls = {
            pngFramePrefix + "11.png",
            pngFramePrefix + "12.png",
            pngFramePrefix + "13.png",
            pngFramePrefix + "14.png",
            pngFramePrefix + "15.png",
            pngFramePrefix + "16.png",
            pngFramePrefix + "17.png",
            pngFramePrefix + "18.png",
            pngFramePrefix + "19.png",
            pngFramePrefix + "20.png",
            pngFramePrefix + "21.png",
            pngFramePrefix + "22.png",
            pngFramePrefix + "23.png",
            pngFramePrefix + "24.png",
            pngFramePrefix + "25.png",
            pngFramePrefix + "26.png",
            pngFramePrefix + "27.png",
            pngFramePrefix + "28.png",
            pngFramePrefix + "29.png",
            pngFramePrefix + "30.png",
            pngFramePrefix + "31.png",
            pngFramePrefix + "32.png",
            pngFramePrefix + "33.png",
            pngFramePrefix + "34.png",
            pngFramePrefix + "35.png",
            pngFramePrefix + "36.png",
            pngFramePrefix + "37.png",
            pngFramePrefix + "38.png",
            pngFramePrefix + "39.png",
            pngFramePrefix + "40.png",
            pngFramePrefix + "41.png",
            pngFramePrefix + "42.png",
            pngFramePrefix + "43.png",
            pngFramePrefix + "44.png",
            pngFramePrefix + "45.png",
            pngFramePrefix + "46.png",
            pngFramePrefix + "47.png",
            pngFramePrefix + "48.png",
            pngFramePrefix + "49.png",
            pngFramePrefix + "50.png"
    };

    /**
     * Must keep the same length and order as pngFrameUrls, because initData and loadFrameList read
     * both arrays with one index.
     */
    private final String[] pngMaskUrls = {
            pngMaskPrefix + "11.png",
            pngMaskPrefix + "12.png",
            pngMaskPrefix + "13.png",
            pngMaskPrefix + "14.png",
            pngMaskPrefix + "15.png",
            pngMaskPrefix + "16.png",
            pngMaskPrefix + "17.png",
            pngMaskPrefix + "18.png",
            pngMaskPrefix + "19.png",
            pngMaskPrefix + "20.png",
            pngMaskPrefix + "21.png",
            pngMaskPrefix + "22.png",
            pngMaskPrefix + "23.png",
            pngMaskPrefix + "24.png",
            pngMaskPrefix + "25.png",
            pngMaskPrefix + "26.png",
            pngMaskPrefix + "27.png",
            pngMaskPrefix + "28.png",
            pngMaskPrefix + "29.png",
            pngMaskPrefix + "30.png",
            pngMaskPrefix + "31.png",
            pngMaskPrefix + "32.png",
            pngMaskPrefix + "33.png",
            pngMaskPrefix + "34.png",
            pngMaskPrefix + "35.png",
            pngMaskPrefix + "36.png",
            pngMaskPrefix + "37.png",
            pngMaskPrefix + "38.png",
            pngMaskPrefix + "39.png",
            pngMaskPrefix + "40.png",
            pngMaskPrefix + "41.png",
            pngMaskPrefix + "42.png",
            pngMaskPrefix + "43.png",
            pngMaskPrefix + "44.png",
            pngMaskPrefix + "45.png",
            pngMaskPrefix + "46.png",
            pngMaskPrefix + "47.png",
            pngMaskPrefix + "48.png",
            pngMaskPrefix + "49.png",
            pngMaskPrefix + "50.png"
    };

    /**
     * Shape images used by showPreview to cut the mask for a bundled frame; indexed by the same
     * position as frameResIds, so both arrays need the same length.
     */
    private final Integer[] frameIconIds = {
            ResourceIds.shapeMask1,
            ResourceIds.shapeMask2,
            ResourceIds.shapeMask3, ResourceIds.shapeMask4,
            ResourceIds.shapeMask5,
            ResourceIds.shapeMask6,
            ResourceIds.shapeMask7,
            ResourceIds.shapeMask8,
            ResourceIds.shapeMask9,
            ResourceIds.shapeMask10
    };

    // Bitmaps and tasks
    private Bitmap maskBitmap;
    /**
     * The user's photo, decoded off the main thread; shown in shapeView and drawn into the saved
     * result with shapeView's image matrix.
     */
    private Bitmap overlayBitmap;
    /**
     * Shown while an interstitial is still loading; ShapeCropAdListener shows the ad only while
     * this dialog is up and dismisses it afterwards.
     */
    Dialog progressDialog;
    private Dialog promptDialog;
    /**
     * Holds the Rx subscriptions; onDestroy disposes it and sets it to null, and that null value
     * is what restartActivity, the download callback and ShapeCropAdListener test to decide
     * whether this instance is gone and must be relaunched.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Loading dialog shown during the initial setup and each photo load; the first loadBitmapAsync
     * result dismisses the one opened in onCreate.
     */
    private LoadingDialog adHelper;
    /**
     * The running save task, kept so onDestroy can cancel it; cleared when the task posts its
     * result.
     */
    private AsyncLoader.DownloadTaskBase loadTask;
    /**
     * Shown for the length of a frame download in downloadFrame.
     */
    private Dialog loadingDialog;
    /**
     * Filled on an io thread by loadFrameList, applied to the adapter in onNewIntent's completion
     * handler, then cleared.
     */
    private final List pendingItems = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;
    private WeakReference contextRef;
    private WeakReference adapterContextRef;
    /**
     * Set from the launching intent only; when true, layoutCropView marks the selected frame free
     * instead of plainly previewing it.
     */
    private boolean restartCase;
    /**
     * Set by ShapeCropAdListener.onAdShown and cleared in onAdFinished; the download after an ad
     * runs only when this is true.
     */
    boolean adShown;
    /**
     * Sent to PngFramesActivity with the next result and then cleared, so only the first result
     * after an unlock carries it.
     */
    private boolean frameUnlocked;
    // UI elements
    RecyclerView recyclerView;
    /**
     * Displays the photo; its image matrix is reused in saveCroppedResult so the saved photo sits
     * where it appears on screen.
     */
    private MyViewFrame shapeView;
    private File resultFile;
    /**
     * Resized in layoutCropView to a square of side cropSize.
     */
    private ConstraintLayout cropContainer;
    /**
     * Shows the mask over the photo, hiding everything outside the frame shape.
     */
    private ImageView resultImage;
    private ImageButton actionButton;
    /**
     * Its end, not the button click, starts the save task, so the save begins after the pulse
     * finishes.
     */
    private Animation pulseAnimation;
    private ImageView frameImage;
    /**
     * Scroll state of the frame list, restored after the adapter is attached.
     */
    private Parcelable savedLayoutState;
    // Dynamic sizing
    private int cropSize;
    /**
     * Created in buildFrameItems with this activity as its click listener.
     */
    private TextStyleAdapter frameAdapter;
    /**
     * Bundled frames first, then one item per downloadable frame; positions here are the positions
     * onItemClick and selectedPosition use.
     */
    private final ArrayList frameItems = new ArrayList<>();
    /**
     * Keyed by frame URL; initData and loadFrameList reset every entry to statusUnlock.
     */
    private final HashMap unlockStatusByUrl = new HashMap<>();
    // Paths & files
    private String masksDirPath;
    /**
     * Absolute directories set in initData; checkStorageAndDownload turns them into framesDir and
     * masksDir.
     */
    private String framesDirPath;
    /**
     * Bundled frames; their count marks where downloadable items start in frameItems and is the
     * bound showPreview and saveCroppedResult test.
     */
    Integer[] frameResIds = {
            ResourceIds.shapeFrame1,
            ResourceIds.shapeFrame2,
            ResourceIds.shapeFrame3,
            ResourceIds.shapeFrame4,
            ResourceIds.shapeFrame5,
            ResourceIds.shapeFrame6,
            ResourceIds.shapeFrame7,
            ResourceIds.shapeFrame8,
            ResourceIds.shapeFrame9,
            ResourceIds.shapeFrame10
    };
    /**
     * Maps each frame URL to its mask URL so downloadFrame can fetch the mask of the selected
     * frame.
     */
    private HashMap maskUrlByFrameUrl;
    private File framesDir;
    private File masksDir;
    /**
     * One entry per pngFrameUrls element, in the same order: the local file path if already
     * downloaded, otherwise the URL itself.
     */
    private final ArrayList frameLocalPaths = new ArrayList<>();
    /**
     * Built the same way from pngMaskUrls, so index i pairs with frameLocalPaths[i].
     */
    private final ArrayList maskLocalPaths = new ArrayList<>();
    /**
     * Photo path from the intent, saved state, the gallery result or onNewIntent; layoutCropView
     * loads it once the layout is measured.
     */
    private String galleryImagePath;
    /**
     * Set by the caller; decides where the saved result goes, whether a mask is downloaded with
     * the frame, and whether onNewIntent rebuilds the list.
     */
    private boolean fromPngFrames;
    private boolean fromGreetings;
    /**
     * Position in frameItems of the frame in use; set on every click, including clicks on locked
     * frames that lead to a download.
     */
    int selectedPosition;
    /**
     * Set to defaultState by the done button; the animation end runs the save only when it holds
     * that value.
     */
    private int currentState;
    /**
     * When true, back navigation reports RESULT_OK to the caller.
     */
    private boolean newFrameUnlocked;
    /**
     * Set only in onNewIntent for an intent carrying FLAG_ACTIVITY_REORDER_TO_FRONT; finish reads
     * it.
     */
    private boolean newTaskLaunched;
    /**
     * True from launching the gallery until its result arrives; onSaveInstanceState uses it to
     * record a pending pick.
     */
    private boolean resultProcessStarted;
    /**
     * Restored as true when the activity was recreated while a gallery pick was pending;
     * onActivityResult then updates only the path.
     */
    private boolean activityResultFlag;

    /**
     * A single-item source used as a trigger: the map step that follows runs the real work on the
     * io scheduler and emits its result on the main thread.
     */
    private static Observable loadTaskSource() {
        return Observable.just("LoadTask");
    }

    /**
     * Decodes a photo, retrying at a smaller size on OutOfMemoryError, then rotates it upright
     * from its EXIF rotation; returns null when even the retry fails.
     */
    private Bitmap decodeBitmap(String path) {
        Bitmap bmp = null;
        try {
            bmp = BitmapLoader.decodeFile(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            try {
                // BitmapLoader.maxSize is shared static state; it is lowered only for the retry
                // and set back to 512 on every path out of this block.
                BitmapLoader.maxSize = 256;
                bmp = BitmapLoader.decodeFile(path);
            } catch (OutOfMemoryError e1) {
                e1.printStackTrace();
                BitmapLoader.maxSize = 512;
                return null;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            BitmapLoader.maxSize = 512;
        }

        if (bmp != null) {
            // Only 90, 180 and 270 rotate the bitmap; any other value returns it as decoded.
            int rotate = FrameAssets.getExifRotation(path);
            switch (rotate) {
                case 90:
                case 270:
                case 180:
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotate);
                    try {
                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();

                        try {
                            // If rotating at full size runs out of memory, the rotation is retried
                            // on a region of half the width and half the height.
                            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth() / 2, bmp.getHeight() / 2, matrix, true);
                        } catch (OutOfMemoryError e1) {
                            e1.printStackTrace();
                            return null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

        return bmp;
    }

    /**
     * Runs on the io thread through loadOverlayTask and replaces overlayBitmap; the constant
     * return value exists only so the Rx map step has a non-null item to emit.
     */
    private int loadOverlayBitmap(String path) {
        try {
            if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                overlayBitmap = null;
            }

            overlayBitmap = decodeBitmap(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Shows the frame image of a downloaded frame in frameImage; if decoding fails the previous
     * image stays in place.
     */
    private void showShapeImage(String path) {
        try {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapLoader.decodeFile(path);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();

                try {
                    // Retry at a lower size limit; the limit goes back to 512 whether the retry
                    // succeeds or not.
                    BitmapLoader.maxSize = 400;
                    bitmap = BitmapLoader.decodeFile(path);
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                    bitmap = null;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    bitmap = null;
                }

                BitmapLoader.maxSize = 512;
            }

            if (bitmap != null) {
                frameImage.setImageBitmap(bitmap);
            }

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same decode-and-retry as showShapeImage but returns the bitmap, or null on failure, and
     * applies no EXIF rotation.
     */
    private Bitmap decodeBitmapSafe(String path) {
        Bitmap bmp = null;

        try {
            try {
                bmp = BitmapLoader.decodeFile(path);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();

                try {
                    BitmapLoader.maxSize = 400;
                    bmp = BitmapLoader.decodeFile(path);
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                BitmapLoader.maxSize = 512;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * Runs on an io thread from onCreate and prepares everything the frame list needs; the adapter
     * it creates is attached later by setupRecyclerView.
     */
    private int initData(String path) {
        try {
            String StorageDir = FrameAssets.getCachedStoragePath((Context) contextRef.get()) + pngFramesDirectory;
            String MaskStorageDir = FrameAssets.getCachedStoragePath((Context) contextRef.get()) + pngMasksDirectory;
            framesDirPath = StorageDir;
            masksDirPath = MaskStorageDir;
            maskUrlByFrameUrl = new HashMap();

            // Pairs each frame URL with the mask URL at the same index and marks every
            // downloadable frame as locked.
            for (int i = 0; i < pngFrameUrls.length; ++i) {
                maskUrlByFrameUrl.put(pngFrameUrls[i], pngMaskUrls[i]);
                unlockStatusByUrl.put(pngFrameUrls[i], statusUnlock);
            }

            // Order matters: buildFrameItems reads frameLocalPaths and maskLocalPaths, so both
            // path lists must be rebuilt first.
            buildFramePaths();
            buildMaskPaths();
            buildFrameItems();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Called after an interstitial, from restartActivity or ShapeCropAdListener; it is
     * package-private for that listener.
     */
    final void checkStorageAndDownload() {
        try {
            File Dir = new File(framesDirPath);
            File maskDir = new File(masksDirPath);
            framesDir = Dir;
            masksDir = maskDir;

            // Directories are created before the download so the FileOutputStream targets in
            // downloadFrame can be opened.
            if (!Dir.exists()) {
                Dir.mkdirs();
            }

            if (!maskDir.exists()) {
                maskDir.mkdirs();
            }

            // Both unlock flags are set before the download starts, so they stay set even if the
            // download later fails.
            if (NetworkUtils.isConnected((Context) contextRef.get())) {
                frameUnlocked = true;
                newFrameUnlocked = true;
                downloadFrame();
            } else {
                Toast.makeText((Context) contextRef.get(), ShapeCropActivity.this.getString(StringIds.noInternetMessage), 0).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built after initData completes; downloadFrame shows it only when it exists.
     */
    private void initLoadingDialog() {
        try {
            this.loadingDialog = new Dialog((Context) contextRef.get());
            loadingDialog.requestWindowFeature(1);
            loadingDialog.setContentView(LayoutIds2.loadingDialogLayout);
            loadingDialog.setCancelable(true);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // requireNonNull makes a missing window throw into the catch below instead of
            // continuing with null attributes.
            lp.copyFrom(Objects.requireNonNull(loadingDialog.getWindow()).getAttributes());
            lp.width = -2;
            lp.height = -2;
            loadingDialog.getWindow().setAttributes(lp);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result comes back to onActivityResult with the chosen path in the gallery_image extra.
     */
    private void openGallery(View v) {
        try {
            Intent intent = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
            intent.putExtra("text", true);
            this.startActivityForResult(intent, galleryRequestCode);
            // Marks a pick as pending so onSaveInstanceState can record it if the activity is
            // destroyed meanwhile.
            resultProcessStarted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only arms the save; the animation listener set in onCreate runs it when the pulse ends.
     */
    private void onActionButtonClick(View v) {
        currentState = defaultState;
        actionButton.startAnimation(pulseAnimation);
    }

    /**
     * Acts only after an ad was shown; a destroyed instance is relaunched from its own intent with
     * restart extras, a live one downloads the selected frame directly.
     */
    private void restartActivity() {
        if (adShown) {
            // disposables is null only after onDestroy, so this branch relaunches the activity
            // instead of touching views that are gone.
            if (disposables == null) {
                Intent intent = this.getIntent();
                Bundle bundle = new Bundle();
                bundle.putInt("selected_position", selectedPosition);
                bundle.putBoolean("isRestartCase", true);
                // On the relaunch onCreate reads isFreshFrameUnlocked into frameUnlocked and
                // isRestartCase into restartCase.
                bundle.putBoolean("isFreshFrameUnlocked", true);
                bundle.putBoolean("isNewFrameUnLocked", true);
                if (recyclerView.getLayoutManager() != null) {
                    bundle.putParcelable("rPosition", recyclerView.getLayoutManager().onSaveInstanceState());
                }

                intent.putExtras(bundle);
                // Together with overridePendingTransition(0, 0) around finish and start, the
                // relaunch shows no transition.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
                overridePendingTransition(0, 0);
            } else {
                checkStorageAndDownload();
            }
        }
    }

    /**
     * Posted from setupRecyclerView so the container has been measured. The smaller side becomes
     * cropSize, which showPreview needs above zero to build a mask; a 1080 x 1400 container gives
     * a 1080 x 1080 crop area.
     */
    private void layoutCropView() {
        try {
            // Set crop view size to square
            cropSize = Math.min(cropContainer.getWidth(), cropContainer.getHeight());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cropSize, cropSize);
            params.gravity = Gravity.CENTER;

            cropContainer.setLayoutParams(params);
            cropContainer.invalidate();
            loadBitmapAsync(galleryImagePath);
            // A relaunch after an unlock also marks the selected frame free; applyFreeFrame builds
            // the preview itself.
            if (restartCase) {
                applyFreeFrame();
            } else {
                showPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgressDialog(View v) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissPromptDialog(View v) {
        try {
            if (promptDialog != null && promptDialog.isShowing()) {
                promptDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The short delay runs onAdFinished on a later main-thread pass instead of inside the click.
     */
    private void onPromptUnlockClick(View v) {
        (new Handler(Looper.getMainLooper())).postDelayed(() -> {
            onAdFinished();
        }, 250L);
    }

    /**
     * Registers a fresh ShapeCropAdListener and shows the interstitial if one is ready; otherwise
     * starts a load, unless one is already loading, and shows the progress dialog, which
     * onAdLoaded uses as the sign to show the ad.
     */
    private void onAdFinished() {
        try {
            // Cleared before each ad, so only a later onAdShown lets the dismiss or failure
            // callbacks start a download.
            adShown = false;
            if (promptDialog != null && promptDialog.isShowing()) {
                promptDialog.dismiss();
            }

            RomanticApplication.getInstance().getAdsManager().setAdCallback(new ShapeCropAdListener(this));
            if (RomanticApplication.getInstance().getAdsManager().isInterstitialReady()) {
                RomanticApplication.getInstance().getAdsManager().showInterstitial();
            } else {
                if (!RomanticApplication.getInstance().getAdsManager().isInterstitialLoading()) {
                    RomanticApplication.getInstance().getAdsManager().loadInterstitial();
                }

                showProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on an io thread from onNewIntent. Only when the new intent reports an unlock and this
     * screen came from PNG frames or greetings are the path lists rebuilt and pendingItems filled;
     * otherwise pendingItems stays empty and onNewIntent leaves the adapter alone.
     */
    private int loadFrameList(boolean isComingFromRestore) {
        try {
            if (isComingFromRestore) {
                if (fromPngFrames || fromGreetings) {
                    maskUrlByFrameUrl = new HashMap();

                    for (int i = 0; i < pngFrameUrls.length; ++i) {
                        maskUrlByFrameUrl.put(pngFrameUrls[i], pngMaskUrls[i]);
                        unlockStatusByUrl.put(pngFrameUrls[i], statusUnlock);
                    }

                    buildFramePaths();
                    buildMaskPaths();
                    populateFrameItems(pendingItems);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Decodes the photo on an io thread and shows it on the main thread; onNext dismisses the
     * loading dialog even when decoding produced no bitmap.
     */
    private void loadBitmapAsync(String path) {
        try {
            if (adHelper != null && !adHelper.isDialogShowing()) {
                adHelper.showDialog();
            }

            this.disposables.add((Disposable) loadTaskSource().map((x) -> loadOverlayTask(path, (String) x))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                        @Override
                        public void onNext(Object number) {
                            try {
                                // overlayBitmap may be null or recycled if decoding failed, in
                                // which case shapeView keeps its previous image.
                                if (shapeView != null && overlayBitmap != null && !overlayBitmap.isRecycled()) {
                                    shapeView.setImageBitmap(overlayBitmap);
                                    shapeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    shapeView.autoFit = false;
                                }

                                if (adHelper != null && adHelper.isDialogShowing()) {
                                    adHelper.dismissDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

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
     * Runs on the save task's background thread. It loads the selected frame, draws the photo with
     * shapeView's matrix onto a canvas the size of the mask, erases everything outside the shape
     * with the mask, lays the frame over it and writes the result to the cache file.
     */
    private void saveCroppedResult() {
        try {
            Bitmap frame = null;
            // Positions below frameResIds.length are bundled resources; any later position is
            // decoded from the item's source, which is a local file path once the frame has been
            // downloaded.
            if (selectedPosition < frameResIds.length) {
                try {
                    frame = BitmapLoader.decodeResource(this.getApplicationContext(), frameResIds[selectedPosition]);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();

                    try {
                        BitmapLoader.maxSize = 256;
                        frame = BitmapLoader.decodeResource(this.getApplicationContext(), frameResIds[selectedPosition]);
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                        frame = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        frame = null;
                    }

                    BitmapLoader.maxSize = 512;
                } catch (Exception e) {
                    e.printStackTrace();
                    frame = null;
                }
            } else {
                String frameUrl = ((FrameItem) frameItems.get(selectedPosition)).getSource().toString();
                try {
                    frame = BitmapLoader.decodeFile(frameUrl);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();

                    try {
                        BitmapLoader.maxSize = 400;
                        frame = BitmapLoader.decodeFile(frameUrl);
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                        frame = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        frame = null;
                    }


                    BitmapLoader.maxSize = 512;
                }
            }

            // Both the frame and the mask built by showPreview are required; without either
            // nothing is written and resultFile keeps its previous value.
            if (frame != null && maskBitmap != null) {
                // The output takes the mask's size, which showPreview set to cropSize, so a 1080
                // crop area gives a 1080 x 1080 result.
                Bitmap output = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                if (output != null) {
                    Canvas canvas = new Canvas(output);

                    if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                        canvas.drawBitmap(overlayBitmap, shapeView.getImageMatrix(), null);
                    }

                    Paint clearPaint = new Paint();
                    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    // The mask is opaque outside the shape and clear inside it, so DST_OUT here
                    // keeps the photo only inside the shape.
                    canvas.drawBitmap(maskBitmap, null, new Rect(0, 0, output.getWidth(), output.getHeight()), clearPaint);

                    Bitmap finalResult = Bitmap.createBitmap(output.getWidth(), output.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas finalCanvas = new Canvas(finalResult);
                    finalCanvas.drawBitmap(output, 0, 0, null);
                    // The frame is stretched over the whole output and drawn on top of the cut-out
                    // photo.
                    finalCanvas.drawBitmap(frame, null, new Rect(0, 0, output.getWidth(), output.getHeight()), null);

                    FileOutputStream fos = null;
                    this.resultFile = new File(this.getApplicationContext().getCacheDir(), cacheFileName);

                    try {
                        fos = new FileOutputStream(this.resultFile);
                        // PNG keeps the transparent area outside the shape; the quality value has
                        // no effect on lossless PNG.
                        finalResult.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Mark the selected frame as free and update the adapter
    private void applyFreeFrame() {
        // Reached from layoutCropView on a relaunch after an unlock; the status change is what
        // lets a later click skip the unlock prompt.
        try {
            showPreview();

            FrameItem item = (FrameItem) frameItems.get(selectedPosition);
            item.setStatus("free");
            TextStyleAdapter adapter = frameAdapter;
            if (adapter != null) {
                adapter.setItem(selectedPosition, item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Initialize RecyclerView
    private void setupRecyclerView() {
        // Restores the saved scroll position only after the adapter is attached, so there are
        // items to scroll to.
        try {
            layoutManager = new LinearLayoutManager(this.getApplicationContext(), RecyclerView.HORIZONTAL, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(frameAdapter);
            if (savedLayoutState != null) {
                layoutManager.onRestoreInstanceState(savedLayoutState);
            }

            // post defers layoutCropView until after the next layout pass, when the container's
            // width and height are known.
            cropContainer.post(this::layoutCropView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Add items to a list
    private void populateFrameItems(List list) {
        for (Integer item : frameResIds) {
            try {
                FrameItem frameItem = new FrameItem();
                frameItem.setStatus("free");
                frameItem.setSource(item);
                list.add(frameItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < frameLocalPaths.size(); i++) {
            try {
                String path = (String) frameLocalPaths.get(i);
                FrameItem item = new FrameItem();
                item.setSource(path);
                item.setLocalPath((String) maskLocalPaths.get(i));
                // A path that is still a URL has not been downloaded and takes its status from
                // unlockStatusByUrl; a local file is free.
                if (path.contains("https:")) {
                    String status = (String) unlockStatusByUrl.get(path);
                    item.setStatus(status);
                } else {
                    item.setStatus("free");
                }

                list.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Refresh adapter
    private void refreshAdapter(int newPos) {
        // Clears the adapter's selection and scrolls the list to the given position.
        try {
            frameAdapter.setHasMore(false);
            frameAdapter.setSelectedPosition(-1);
            recyclerView.scrollToPosition(newPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Build frame filmstrip items
    private void buildFrameItems() {
        // Clearing first keeps a rebuild from appending a second copy of every item.
        try {
            frameItems.clear();
            Integer[] frameIds = frameResIds;

            Integer frameRes;
            int length = frameIds.length;
            for (int i = 0; i < length; i++) {
                frameRes = frameIds[i];
                try {
                    FrameItem item = new FrameItem();
                    item.setStatus("free");
                    item.setSource(frameRes);
                    frameItems.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Index pathIndex reads both path lists, relying on buildFramePaths and buildMaskPaths
            // producing one entry per URL in the same order.
            for (int pathIndex = 0; pathIndex < frameLocalPaths.size(); pathIndex++) {
                try {
                    String localPath = (String) frameLocalPaths.get(pathIndex);
                    FrameItem item = new FrameItem();
                    item.setSource(localPath);
                    item.setLocalPath((String) maskLocalPaths.get(pathIndex));
                    if (localPath.contains("https:")) {
                        item.setStatus((String) unlockStatusByUrl.get(localPath));
                    } else {
                        item.setStatus("free");
                    }

                    frameItems.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The click listener comes from adapterContextRef, which refers to this activity, so
            // clicks arrive in onItemClick.
            frameAdapter = new TextStyleAdapter(
                    (Context) contextRef.get(),
                    (ItemClickListener) adapterContextRef.get(),
                    SQUARE_SHAPE_CROP,
                    500,
                    500,
                    type,
                    placeholder);
            frameAdapter.setItems(frameItems);
            frameAdapter.setItemPadding(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapts loadFrameList to the Rx map step; the trigger string is ignored.
     */
    private Integer loadFrameListTask(boolean isComingFromRestore, String x) {
        return loadFrameList(isComingFromRestore);
    }

    /**
     * Adapts loadOverlayBitmap to the Rx map step; the trigger string is ignored.
     */
    private Integer loadOverlayTask(String path, String x) {
        return loadOverlayBitmap(path);
    }

    // Show progress dialog
    private void showProgressDialog() {
        // Re-inflates the dialog content on every call and sizes it to 90% of the screen width, so
        // a 1080 px wide screen gives a 972 px dialog.
        try {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;

            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                progressDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            View dialogView = getLayoutInflater().inflate(LayoutIds2.adLoadingDialogLayout, null, false);
            progressDialog.setContentView(dialogView);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(progressDialog.getWindow().getAttributes());
            params.width = (int) (0.9f * screenWidth);
            params.gravity = Gravity.CENTER;
            progressDialog.getWindow().setAttributes(params);

            FrameLayout closeLayout = (FrameLayout) dialogView.findViewById(ViewIds.closeButton);
            ProgressBar progressBar = (ProgressBar) dialogView.findViewById(ViewIds.progressBar);
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(getColor(ResIds.progressTint), PorterDuff.Mode.SRC_IN);

            closeLayout.setOnClickListener(this::dismissProgressDialog);

            // Skipped while finishing, so the dialog is not shown over a closing activity.
            if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Show prompt dialog
    private void showPromptDialog() {
        // Re-inflates the unlock prompt on every call; its unlock button leads to
        // onPromptUnlockClick and from there to the ad.
        try {
            if (promptDialog.getWindow() != null) {
                promptDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                promptDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            View dialogView = getLayoutInflater().inflate(LayoutIds2.unlockPromptLayout, null, false);
            promptDialog.setContentView(dialogView);

            RelativeLayout closeLayout = (RelativeLayout) dialogView.findViewById(ViewIds.closeButton);
            RelativeLayout watchLayout = (RelativeLayout) dialogView.findViewById(ViewIds.unlockButton);

            TextView text2 = (TextView) dialogView.findViewById(ViewIds.messageText);
            text2.setText(this.getString(StringIds.unlockPromptMessage));

            closeLayout.setOnClickListener(this::dismissPromptDialog);
            watchLayout.setOnClickListener(this::onPromptUnlockClick);

            if (promptDialog != null && !promptDialog.isShowing() && !isFinishing()) {
                promptDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the selected frame, plus its mask when the screen came from PNG frames or
     * greetings, then marks the item new and previews it, or relaunches the activity if it was
     * destroyed meanwhile.
     */
    private void downloadFrame() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // A one-element array so the background method can store the mask file and onPostExecute
        // can read it from the same anonymous task.
        File[] maskFile = new File[1];
        AsyncLoader.execute(new AsyncLoader.DownloadTaskBase<String>() {
            @Override
            public String doInBackground() {
                InputStream input = null;

                try {
                    // The position is captured when the download starts and sent back with the
                    // path so onPostExecute updates that item.
                    int framePosition = ShapeCropActivity.this.selectedPosition;
                    int total = 2;
                    if (!ShapeCropActivity.this.fromPngFrames && !ShapeCropActivity.this.fromGreetings) {
                        total = 1;
                    }

                    File savedFile = null;
                    File targetFile = null;

                    for (int i = 0; i < total; ++i) {
                        File dir;
                        URL url;
                        // Pass 0 fetches the frame from the item's source; pass 1 looks up its
                        // mask through maskUrlByFrameUrl.
                        if (i == 0) {
                            dir = ShapeCropActivity.this.framesDir;
                            url = new URL(((FrameItem) ShapeCropActivity.this.frameItems.get(ShapeCropActivity.this.selectedPosition)).getSource().toString());
                        } else {
                            dir = ShapeCropActivity.this.masksDir;
                            url = new URL((String) ShapeCropActivity.this.maskUrlByFrameUrl.get(((FrameItem) ShapeCropActivity.this.frameItems.get(ShapeCropActivity.this.selectedPosition)).getSource().toString()));
                        }

                        String urlPath = url.getPath();
                        String fileName = null;
                        if (urlPath != null) {
                            int idx = urlPath.lastIndexOf(47);
                            fileName = urlPath.substring(idx);
                        }

                        if (fileName != null) {
                            if (i == 0) {
                                // Only the frame file is returned in the result; the mask file
                                // reaches onPostExecute through maskFile.
                                savedFile = new File(dir, fileName);
                            } else {
                                maskFile[0] = new File(dir, fileName);
                            }

                            targetFile = new File(dir, fileName);
                        }

                        HttpURLConnection con = (HttpURLConnection) url.openConnection();
                        con.setDoInput(true);
                        con.connect();
                        input = con.getInputStream();
                        FileOutputStream output = new FileOutputStream(targetFile);
                        // Copies the response in 4096-byte chunks until read returns -1 at end of
                        // stream.
                        byte[] buffer = new byte[4096];

                        int bytesRead;
                        while ((bytesRead = input.read(buffer)) != -1) {
                            output.write(buffer, 0, bytesRead);
                        }

                        output.flush();
                        output.close();
                        new MediaScanNotifier((Context) ShapeCropActivity.this.contextRef.get(), targetFile.getAbsolutePath());
                    }

                    // Result format is frame path, a colon, then the position; any failure returns
                    // null, which onPostExecute ignores.
                    return savedFile.getAbsolutePath() + ":" + framePosition;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(String result) {
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    // A null disposables means onDestroy ran during the download, so the activity
                    // is relaunched from its own intent with restart extras instead of updating
                    // dead views.
                    if (disposables == null) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("rPosition", Objects.requireNonNull(recyclerView.getLayoutManager()).onSaveInstanceState());
                            Intent intent = ShapeCropActivity.this.getIntent();
                            intent.putExtra("isRestartCase", true);
                            intent.putExtra("selected_position", selectedPosition);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtras(bundle);
                            ShapeCropActivity.this.finish();
                            overridePendingTransition(0, 0);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (result != null) {
                        try {
                            // parts[0] is the saved frame path and parts[1] the position captured
                            // in doInBackground.
                            String[] parts = result.split(":");
                            String frameUrl = parts[0];
                            int newPosition = Integer.parseInt(parts[1]);
                            frameAdapter.setSelectedPosition(newPosition);
                            frameAdapter.setHasMore(true);
                            FrameItem item = (FrameItem) frameItems.get(newPosition);
                            // The source becomes the local frame file and the local path the mask
                            // file, which showPreview and saveCroppedResult then decode.
                            item.setSource(frameUrl);
                            item.setLocalPath(maskFile[0].getAbsolutePath());
                            item.setStatus("New");
                            frameAdapter.setItem(newPosition, item);
                            ShapeCropActivity.this.showPreview();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Build local mask file paths
    private void buildMaskPaths() {
        // Produces one entry per mask URL, in URL order: the local file when a file with the URL's
        // last path segment exists in the directory, otherwise the URL. With only png_mask_12.png
        // on disk, entry 1 is its path and the other thirty-nine stay URLs.
        try {
            maskLocalPaths.clear();
            File directory = new File(masksDirPath);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            File[] files = directory.listFiles();
            boolean foundLocal = false;

            // An empty or unlistable directory means nothing is downloaded yet, so every entry is
            // a URL.
            if (files != null && files.length > 0) {
                String[] maskUrls = pngMaskUrls;
                int length = maskUrls.length;

                for (int i = 0; i < length; i++) {
                    String maskUrl = maskUrls[i];
                    String maskFileName = maskUrl.substring(maskUrl.lastIndexOf("/") + 1);
                    for (File file : files) {
                        if (maskFileName.equals(file.getName())) {
                            maskLocalPaths.add(file.getAbsolutePath());
                            foundLocal = true;
                            break;
                        }
                    }

                    if (!foundLocal) {
                        maskLocalPaths.add(maskUrl);
                    } else {
                        // Reset for the next URL so one match does not count for the following
                        // entries.
                        foundLocal = false;
                    }

                }
            } else {
                maskLocalPaths.addAll(Arrays.asList(pngMaskUrls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Build local frame file paths
    private void buildFramePaths() {
        // Same matching as buildMaskPaths, applied to frames and the frames directory.
        try {
            frameLocalPaths.clear();
            File directory = new File(framesDirPath);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            File[] files = directory.listFiles();
            boolean foundLocal = false;

            if (files != null && files.length > 0) {
                String[] frameUrls = pngFrameUrls;
                int length = frameUrls.length;

                for (int i = 0; i < length; i++) {
                    String frameUrl = frameUrls[i];
                    String frameFileName = frameUrl.substring(frameUrl.lastIndexOf("/") + 1);
                    for (File file : files) {
                        if (frameFileName.equals(file.getName())) {
                            frameLocalPaths.add(file.getAbsolutePath());
                            foundLocal = true;
                            break;
                        }
                    }

                    if (!foundLocal) {
                        frameLocalPaths.add(frameUrl);
                    } else {
                        foundLocal = false;
                    }

                }
            } else {
                frameLocalPaths.addAll(Arrays.asList(pngFrameUrls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Show selected preview
    private void showPreview() {
        // Shows the selected frame and rebuilds the mask: filled, then the shape image erased from
        // it with DST_OUT, leaving it opaque outside the shape. Bundled frames take the shape from
        // frameIconIds; downloaded ones decode it from the item's local mask path.
        try {
            Bitmap selectedFrame = null;
            if (selectedPosition < frameResIds.length) {
                frameImage.setImageResource(frameResIds[selectedPosition]);
                selectedFrame = BitmapFactory.decodeResource(getResources(), (int) frameIconIds[selectedPosition]);
            } else {
                String imagePath = ((FrameItem) frameItems.get(selectedPosition)).getSource().toString();
                String localPath = ((FrameItem) frameItems.get(selectedPosition)).getLocalPath();
                if (localPath != null) {
                    selectedFrame = decodeBitmapSafe(localPath);
                }

                showShapeImage(imagePath);
            }

            // Needs the measured crop size; before layoutCropView has run, cropSize is 0 and the
            // previous mask stays. A 1080 crop size gives a 1080 x 1080 ARGB_8888 mask of
            // 4,665,600 bytes.
            if (cropSize > 0 && selectedFrame != null) {
                Bitmap maskBitmap = Bitmap.createBitmap(cropSize, cropSize, Bitmap.Config.ARGB_8888);
                this.maskBitmap = maskBitmap;
                Canvas canvas = new Canvas(maskBitmap);
                Paint clearPaint = new Paint(1);
                canvas.drawColor(-1);
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                canvas.drawBitmap(selectedFrame, (Rect) null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), clearPaint);
                frameImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The same maskBitmap is used by saveCroppedResult, so the saved cut matches what
                // the user sees.
                resultImage.setImageBitmap(maskBitmap);
                resultImage.invalidate();
                frameImage.invalidate();
            }
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
    }

    // Finish activity
    @Override
    public void finish() {
        // After finishing, and only when this instance was reached by a reorder-to-front intent
        // and is not the root of its task, its task is brought back to the front.
        super.finish();
        if (!isTaskRoot() && newTaskLaunched) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (am != null) {
                am.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
            }
        }
    }

    // Handle frame item click
    @Override
    public void onItemClick(int pos, int id, String label, String localPath, String url) {
        // The item's label chooses the path: free previews at once, New is promoted to free and
        // previewed, and any other label, such as the initial Unlock, goes to the unlock flow.
        try {
            selectedPosition = pos;
            if (label.equals("free")) {
                showPreview();
            } else {
                if (label.equals(flagNew)) {
                    FrameItem item = (FrameItem) frameItems.get(pos);
                    item.setStatus("free");
                    frameAdapter.setItem(pos, item);
                    refreshAdapter(selectedPosition);
                    showPreview();
                } else {
                    // With ads and rewards on, or ads off, an online user gets the unlock prompt;
                    // with ads on and rewards off, restartActivity runs after 500 ms and acts only
                    // if an ad was shown.
                    if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                        if (RomanticApplication.getInstance().getAdConfig().isRewardEnabled()) {
                            if (NetworkUtils.isConnected(this.getApplicationContext())) {
                                showPromptDialog();
                            } else {
                                Toast.makeText(this.getApplicationContext(), getString(StringIds.noInternetMessage), 0).show();
                            }
                        } else {
                            try {
                                (new Handler(Looper.getMainLooper())).postDelayed(() -> {
                                    restartActivity();
                                }, 500L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (NetworkUtils.isConnected(this.getApplicationContext())) {
                        showPromptDialog();
                    } else {
                        Toast.makeText(this.getApplicationContext(), this.getString(StringIds.noInternetMessage), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Handle activity result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled gallery pick leaves resultProcessStarted
        // set.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == galleryRequestCode) {
                try {
                    galleryImagePath = data.getStringExtra("gallery_image");
                    shapeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // When the activity was recreated during the pick only the path is updated
                    // here; layoutCropView loads galleryImagePath when it runs.
                    if (!activityResultFlag) {
                        loadBitmapAsync(galleryImagePath);
                        shapeView.autoFit = false;
                    }

                    resultProcessStarted = false;
                    activityResultFlag = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_CODE_SHAPE) {
                // PngFramesActivity returned RESULT_OK, so back navigation will report RESULT_OK
                // to this screen's caller.
                newFrameUnlocked = true;
            }
        }

    }

    // Handle back press
    @Override
    public void onBackPressed() {
        // The result is set before the default back handling finishes the activity, so the caller
        // receives it.
        if (newFrameUnlocked) {
            this.setResult(Activity.RESULT_OK, new Intent());
        }

        super.onBackPressed();
    }

    // Initialize activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutIds2.activityShapeCrop);

        try {
            // The setup code and dialogs below get the context and click listener through these
            // references, and onDestroy clears both.
            contextRef = new WeakReference<>(this);
            adapterContextRef = new WeakReference<>(this);

            recyclerView = this.findViewById(ViewIds.frameRecycler);
            cropContainer = this.findViewById(ViewIds.cropContainer);
            shapeView = this.findViewById(ViewIds.shapeView);
            resultImage = this.findViewById(ViewIds.maskImage);
            frameImage = this.findViewById(ViewIds.frameImage);
            actionButton = this.findViewById(ViewIds.doneButton);
            View galleryLayout = this.findViewById(ViewIds.galleryCard);

            pulseAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), AttrIds.pulseAnim);
            adHelper = new LoadingDialog((Context) contextRef.get());
            // Saved state takes priority over the launching intent; the two use different keys for
            // position and photo path, and restartCase is read only from the intent.
            if (savedInstanceState != null) {
                fromPngFrames = savedInstanceState.getBoolean("from_png_frames");
                fromGreetings = savedInstanceState.getBoolean("from_greetings");
                selectedPosition = savedInstanceState.getInt("selectedPosition");
                galleryImagePath = savedInstanceState.getString("shape_img_str");
                resultProcessStarted = savedInstanceState.getBoolean("isResultProcessStarted", false);
                activityResultFlag = savedInstanceState.getBoolean("isActivityResult", false);
                savedLayoutState = savedInstanceState.getParcelable("rPosition");
                newFrameUnlocked = savedInstanceState.getBoolean(isUnLockedOutput, false);
                frameUnlocked = savedInstanceState.getBoolean("isFrameUnlocked", false);
            } else {
                Bundle extras = this.getIntent().getExtras();
                if (extras != null) {
                    selectedPosition = extras.getInt("selected_position");
                    galleryImagePath = extras.getString("gallery_image");
                    fromPngFrames = extras.getBoolean("from_png_frames");
                    fromGreetings = extras.getBoolean("from_greetings");
                    savedLayoutState = extras.getParcelable("rPosition");
                    restartCase = extras.getBoolean("isRestartCase");
                    frameUnlocked = extras.getBoolean("isFreshFrameUnlocked");
                    newFrameUnlocked = extras.getBoolean(isUnLockedOutput);
                }
            }

            // Stays up through setup until the first photo load in loadBitmapAsync dismisses it.
            if (adHelper != null && !adHelper.isDialogShowing()) {
                adHelper.showDialog();
            }

            // initData runs on an io thread; onComplete then builds the download dialog and
            // attaches the list on the main thread, which leads to layoutCropView.
            this.disposables.add((Disposable) loadTaskSource().map((x) -> initData((String) x))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                        @Override
                        public void onComplete() {
                            ShapeCropActivity.this.initLoadingDialog();
                            ShapeCropActivity.this.setupRecyclerView();
                        }

                        @Override
                        public void onNext(Object number) {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }));

            galleryLayout.setOnClickListener(this::openGallery);
            actionButton.setOnClickListener(this::onActionButtonClick);
            pulseAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Matches defaultState, the value the done button sets; currentState is not
                    // reset afterwards, so later animation ends also save.
                    if (currentState == 2211) {
                        if (adHelper != null && !adHelper.isDialogShowing()) {
                            adHelper.showDialog();
                        }

                        loadTask = new AsyncLoader.DownloadTaskBase<Boolean>() {
                            @Override
                            public Boolean doInBackground() {
                                try {
                                    // Composition and file writing run off the main thread; the
                                    // Boolean result is not used.
                                    ShapeCropActivity.this.saveCroppedResult();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return false;
                            }

                            @Override
                            public void onPostExecute(Boolean result) {
                                try {
                                    loadTask = null;

                                    // From the PNG frames screen, the result goes forward to
                                    // PngFramesActivity, brought to the front. Otherwise it is
                                    // returned to the caller and this screen closes.
                                    if (fromPngFrames) {
                                        try {
                                            Intent intent = new Intent(getApplicationContext(), PngFramesActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            intent.putExtra("final_result", resultFile.getAbsolutePath());
                                            // frameUnlocked goes with this result and is then
                                            // cleared, so later results do not report the same
                                            // unlock.
                                            intent.putExtra(isUnlockedInput, frameUnlocked);
                                            // PngFramesActivity's RESULT_OK comes back to
                                            // onActivityResult under REQUEST_CODE_SHAPE.
                                            startActivityForResult(intent, REQUEST_CODE_SHAPE);
                                            frameUnlocked = false;
                                        } catch (Exception e) {
                                            try {
                                                e.printStackTrace();
                                            } catch (Exception ignored) {

                                            }
                                        }
                                    } else {
                                        try {
                                            Intent resultIntent = new Intent();
                                            resultIntent.putExtra("final_result", resultFile.getAbsolutePath());
                                            ShapeCropActivity.this.setResult(Activity.RESULT_OK, resultIntent);
                                            finish();
                                        } catch (Exception e) {
                                            try {
                                                e.printStackTrace();
                                            } catch (Exception ignored) {

                                            }
                                        }
                                    }

                                    // The loading dialog is closed on both routes, after the
                                    // intent has been sent.
                                    if (adHelper != null && adHelper.isDialogShowing()) {
                                        adHelper.dismissDialog();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        };
                        AsyncLoader.execute(loadTask);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Both dialogs are created once here; their content is inflated each time they are
            // shown.
            promptDialog = new Dialog((Context) contextRef.get(), StyleIds.promptDialogStyle);
            promptDialog.requestWindowFeature(1);
            promptDialog.setCancelable(true);
            promptDialog.setCanceledOnTouchOutside(false);

            progressDialog = new Dialog((Context) contextRef.get(), StyleIds.progressDialogStyle);
            progressDialog.requestWindowFeature(1);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Cleanup on destroy
    @Override
    protected void onDestroy() {
        // Disposing and nulling disposables stops pending Rx work and also marks this instance as
        // destroyed for restartActivity, downloadFrame and ShapeCropAdListener.
        super.onDestroy();

        try {
            if (disposables != null) {
                disposables.clear();
                disposables.dispose();
                disposables = null;
            }

            // Cancels an unfinished save so it does not start another activity or finish this one
            // after destruction.
            if (loadTask != null) {
                loadTask.cancel();
                loadTask = null;
            }

            if (contextRef != null) {
                contextRef.clear();
                contextRef = null;
            }

            if (adapterContextRef != null) {
                adapterContextRef.clear();
                adapterContextRef = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Handle new intent
    @Override
    protected void onNewIntent(Intent intent) {
        // Reached when the activity is brought back by a new intent, such as a reorder to front,
        // instead of being created again.
        super.onNewIntent(intent);

        try {
            // Recorded so finish later moves this task back to the front.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
                newTaskLaunched = true;
            }

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                galleryImagePath = bundle.getString("gallery_image");
                int restoredPosition = bundle.getInt("selected_position");
                boolean isUnlocked = bundle.getBoolean(isUnlockedInput);
                if (isUnlocked) {
                    newFrameUnlocked = true;
                }

                if (galleryImagePath != null) {
                    loadBitmapAsync(galleryImagePath);
                }

                // Bundle.getInt returns 0 for a missing key, so an intent without
                // selected_position also passes this test; -1 skips the reload.
                if (restoredPosition > -1) {
                    // The list is rebuilt only when the intent reports an unlock; otherwise
                    // pendingItems stays empty and only the selection and preview change.
                    disposables.add((Disposable) loadTaskSource()
                            .map((x) -> loadFrameListTask(isUnlocked, (String) x))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableObserver() {
                                @Override
                                public void onComplete() {
                                    try {
                                        if (frameAdapter != null) {
                                            if (pendingItems.size() > 0) {
                                                // After the adapter takes the new items, frameItems
                                                // is refilled from the adapter so positions in both
                                                // lists agree.
                                                frameAdapter.setItemsWithDiff(pendingItems);
                                                if (savedLayoutState != null && layoutManager != null) {
                                                    layoutManager.onRestoreInstanceState(savedLayoutState);
                                                }

                                                frameItems.clear();
                                                frameItems.addAll(frameAdapter.getItems());
                                                pendingItems.clear();
                                            }

                                            // Selection is applied after the list update so
                                            // showPreview reads the rebuilt item at that position.
                                            selectedPosition = restoredPosition;
                                            showPreview();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onNext(Object number) {
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                }
                            }));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Save state
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved keys must match those read in onCreate's savedInstanceState branch, which differ
        // from the intent extra keys.
        super.onSaveInstanceState(outState);

        try {
            outState.putInt("selectedPosition", selectedPosition);
            outState.putString("shape_img_str", galleryImagePath);
            outState.putBoolean("from_png_frames", fromPngFrames);
            outState.putBoolean("from_greetings", fromGreetings);
            outState.putBoolean(isUnLockedOutput, newFrameUnlocked);
            outState.putBoolean("isFrameUnlocked", frameUnlocked);
            outState.putBoolean("isResultProcessStarted", resultProcessStarted);
            // A pending gallery pick is recorded so the recreated activity leaves photo loading to
            // layoutCropView instead of onActivityResult.
            if (resultProcessStarted) {
                outState.putBoolean("isActivityResult", true);
            }

            if (recyclerView.getLayoutManager() != null) {
                outState.putParcelable("rPosition", recyclerView.getLayoutManager().onSaveInstanceState());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Layout callbacks required by ItemClickListener; this screen returns 0 for both view type
     * queries and returns w unchanged from viewTypeFor.
     */
    @Override
    public int downloadViewTypeFor(int index, int type, int adapterCount, int spacing, int scrollOffset) {
        return 0;
    }

    @Override
    public int viewTypeFor(int index, int type, int adapterCount, int w, int h, int listWidth) {
        return w;
    }

    @Override
    public int getViewType(int index, int type, int adapterCount, int w, int h, int listWidth, int listHeight, int spacing) {
        return 0;
    }
}
