/*
 * Builds a vertical list of two-photo frames from three sources: ten bundled drawables, frame PNGs
 * already saved in a hidden folder on external storage, and, when the device is online, icons of
 * remote frames not yet saved, with placeholder items spliced in at fixed indices for native ads
 * and an unlock slot. loadDownloadedFrames and populateMissingFrames refresh the source lists,
 * then showLockedList or showFrameList turns them into frameItems and installs an adapter. The
 * activity is the FrameClickListener both adapters call for taps, span sizes and view types. A tap
 * past the counted range leads to a watch-video dialog and rewarded ad, while downloadFrame runs
 * FrameDownloadTask to fetch, save and re-list a frame, keeping the existing ad placeholders in
 * place. A banner and a pop-up native ad behind a pulsing button load separately, and frameItems
 * is shared by all of these paths, so its indices must keep matching the slot constants.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.backgrounds.DrawableTints;
import app.backgrounds.MediaScanNotifier;
import com.dalrotix.romantic.photo.frames.R;
import com.dalrotix.romantic.photo.frames.adapter.FrameAdapter;
import com.dalrotix.romantic.photo.frames.adapter.LockedFrameAdapter;
import comparators.FileComparators;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.listener.FrameClickListener;
import com.dalrotix.romantic.photo.frames.ads.AdsManager;
import editMode.FrameItem;
import network.NetworkUtils;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Works in two modes told apart by frameAdapter: when it is non-null the offline list is showing
 * and taps go straight to the editor, and when it is null the locked list with ad slots is showing
 * and taps are mapped through the slot offsets.
 */
public class DoubleFramesListActivity extends AppCompatActivity implements FrameClickListener{
    /**
     * Starting value for the adjusted frame index in onFrameClick; every branch of the if chain
     * there overwrites it.
     */
    private final int placeholderIndex = -1;
    private SwipeRefreshLayout swipeLayout;
    RecyclerView recyclerView;
    private FrameAdapter frameAdapter;
    private LockedFrameAdapter lockedAdapter;
    /**
     * Application-wide ads manager fetched once in onCreate.
     */
    private AdsManager adConfigManager;
    /**
     * Copied from adConfigManager in showLockedList just before buildLockedList reads it to
     * pre-fill the ad placeholders.
     */
    private AdsManager adConfig;
    /**
     * The list handed to whichever adapter is active; in locked mode it holds extra placeholder
     * items at indices 4, 7, 10, 15, 20, 25, 30 and 35, and the download task, ad callbacks and
     * result handling all read it by those indices.
     */
    private final List<FrameItem> frameItems = new ArrayList<>();
    /**
     * Number of extra rows added to the locked adapter's item count, set by computeExtraSlots from
     * the number of saved frames.
     */
    private int extraSlots;
    /**
     * Twenty icon URLs kept parallel to defaultFrameUrls: entry i here belongs to entry i there,
     * which onCreate relies on to fill iconToFrameUrl and populateMissingFrames relies on to pair
     * the two lists.
     */
    private final String[] defaultIconUrls = {
            "https://assets.example/2frame/double_11icon.png",
            "https://assets.example/2frame/double_12icon.png",
            "https://assets.example/2frame/double_13icon.png",
            "https://assets.example/2frame/double_14icon.png",
            "https://assets.example/2frame/double_15icon.png",
            "https://assets.example/2frame/double_16icon.png",
            "https://assets.example/2frame/double_17icon.png",
            "https://assets.example/2frame/double_18icon.png",
            "https://assets.example/2frame/double_19icon.png",
            "https://assets.example/2frame/double_20icon.png",
            "https://assets.example/2frame/double_21icon.png",
            "https://assets.example/2frame/double_22icon.png",
            "https://assets.example/2frame/double_23icon.png",
            "https://assets.example/2frame/double_24icon.png",
            "https://assets.example/2frame/double_25icon.png",
            "https://assets.example/2frame/double_26icon.png",
            "https://assets.example/2frame/double_27icon.png",
            "https://assets.example/2frame/double_28icon.png",
            "https://assets.example/2frame/double_29icon.png",
            "https://assets.example/2frame/double_30icon.png"};
    /**
     * Full-size frame URLs; the text after the last slash of each entry is also the file name the
     * download task writes and populateMissingFrames looks for on disk.
     */
    private final String[] defaultFrameUrls = {
            "https://assets.example/2frame/double_11.png",
            "https://assets.example/2frame/double_12.png",
            "https://assets.example/2frame/double_13.png",
            "https://assets.example/2frame/double_14.png",
            "https://assets.example/2frame/double_15.png",
            "https://assets.example/2frame/double_16.png",
            "https://assets.example/2frame/double_17.png",
            "https://assets.example/2frame/double_18.png",
            "https://assets.example/2frame/double_19.png",
            "https://assets.example/2frame/double_20.png",
            "https://assets.example/2frame/double_21.png",
            "https://assets.example/2frame/double_22.png",
            "https://assets.example/2frame/double_23.png",
            "https://assets.example/2frame/double_24.png",
            "https://assets.example/2frame/double_25.png",
            "https://assets.example/2frame/double_26.png",
            "https://assets.example/2frame/double_27.png",
            "https://assets.example/2frame/double_28.png",
            "https://assets.example/2frame/double_29.png",
            "https://assets.example/2frame/double_30.png"};
    /**
     * Fixed list indices: 4, 10, 15, 20, 25, 30 and 35 hold ad placeholders and 7 holds the unlock
     * item; four and five are also used as subtraction offsets in onFrameClick.
     */
    private final int five = 5, four = 4, ten = 10, fifteen = 15, twenty = 20, twentyFive = 25, thirty = 30, thirtyFive = 35, seven = 7;
    /**
     * Position of the locked item last tapped, recorded just before the watch-video dialog opens.
     */
    int selectedPosition;
    /**
     * Icon URLs of remote frames whose file is not yet on disk, rebuilt by populateMissingFrames
     * and passed to the editor with frameUrls; both lists always grow together, so their indices
     * line up.
     */
    private final ArrayList<String> iconUrls = new ArrayList<>();
    private final ArrayList<String> frameUrls = new ArrayList<>();
    private LinearLayout popupButton;
    private Dialog downloadDialog;
    private RelativeLayout totalLayout;
    private UnifiedNativeAd nativeAd;
    private AdView bannerAd;
    private RelativeLayout adContainer;
    @SuppressLint("UseSparseArrays")
    private final HashMap<String, String> iconStatus = new HashMap<>();
    /**
     * Absolute paths of saved frame files matching the double_ prefix, in the order
     * FileComparators gives them.
     */
    private final ArrayList<String> downloadedFrames = new ArrayList<>();
    /**
     * Maps an icon URL to its full frame URL so the download task can turn the tapped item's image
     * into the file to fetch.
     */
    private HashMap<String, String> iconToFrameUrl;
    private Animation popupAnimation;
    private FrameLayout popupHolder;
    private ImageView popupImage;
    private TextView adHint;
    Dialog loadingDialog;
    /**
     * Cleared each time the user chooses to watch a video from the download dialog.
     */
    boolean rewardPending;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * True while the pop-up native ad is on screen; it blocks a second open and is cleared by the
     * close button and by back.
     */
    private boolean popupOpen;

    /**
     * Switches the list to locked mode: publishes adConfigManager as adConfig, rebuilds frameItems
     * and lockedAdapter, then attaches a fresh vertical layout manager; any exception is only
     * logged, so the previous adapter stays on screen.
     */
    private void showLockedList() {
        try {
            adConfig = adConfigManager;
            buildLockedList();
            LinearLayoutManager layoutManager = new LinearLayoutManager(DoubleFramesListActivity.this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(lockedAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline list: ten bundled drawables, then every saved frame file, then one empty trailing
     * item, with the adapter told there are two more positions than items; with 3 saved frames
     * that is 14 items and a count of 16.
     */
    private void showFrameList() {
        try {
            Integer[] imageId = {
                    R.drawable.double_1,
                    R.drawable.double_2,
                    R.drawable.double_3,
                    R.drawable.double_4,
                    R.drawable.double_5,
                    R.drawable.double_6,
                    R.drawable.double_7,
                    R.drawable.double_8,
                    R.drawable.double_9,
                    R.drawable.double_10};
            // Cleared first so repeated calls from the swipe-refresh handler do not append
            // duplicates.
            frameItems.clear();
            for (Integer integer : imageId) {
                FrameItem frameItem = new FrameItem();
                frameItem.setImage(integer);
                frameItems.add(frameItem);
            }
            for (int i = 0; i < downloadedFrames.size(); i++) {
                FrameItem frameItem = new FrameItem();
                frameItem.setImage(downloadedFrames.get(i));
                frameItems.add(frameItem);
            }
            // Empty trailing item added after all frames; it carries no image.
            FrameItem frameItem = new FrameItem();
            frameItems.add(frameItem);
            // Assigning frameAdapter here is what makes onFrameClick take the direct-to-editor
            // branch.
            frameAdapter = new FrameAdapter(DoubleFramesListActivity.this, DoubleFramesListActivity.this, "Landscape", 800, 480);
            frameAdapter.setItems(frameItems);
            frameAdapter.setItemCount(frameItems.size() + 2);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(DoubleFramesListActivity.this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(frameAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills and shows the reusable loadingDialog created in onCreate, so it must not run before
     * onCreate has built that dialog; the close area only dismisses it.
     */
    private void showLoadingDialog() {
        try {
            int width = getResources().getDisplayMetrics().widthPixels;
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                // Transparent background and fullscreen flags let the inflated layout draw its own
                // frame edge to edge.
                loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(DoubleFramesListActivity.this)
                    .inflate(R.layout.load_video, null, false);
            loadingDialog.setContentView(dialogView);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window1 = loadingDialog.getWindow();
            layoutParams.copyFrom(window1.getAttributes());
            // Dialog width is 90 percent of the screen width, e.g. a 1080 px wide screen gives 972
            // px, centred.
            layoutParams.width = (int) (width * 0.9f);
            layoutParams.gravity = Gravity.CENTER;
            window1.setAttributes(layoutParams);

            FrameLayout matClearDialog = dialogView.findViewById(R.id.close_dialog_frame_layout);
            ProgressBar progressBar = dialogView.findViewById(R.id.loading_progress_bar);
            // Tints the spinner's indeterminate drawable with the primary blue colour.
            DrawableTints.tintDrawable(progressBar.getIndeterminateDrawable(), getResources().getColor(R.color.blueColorPrimary));
            matClearDialog.setOnClickListener(view -> {
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Shows only when not already visible and the activity is not finishing, so a late
            // call does not open a dialog over a closing activity.
            if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.show();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inflates a fresh watch-video layout into the reused downloadDialog on each call, so
     * listeners from an earlier showing are replaced rather than stacked.
     */
    @SuppressLint("CheckResult")
    private void showWatchVideoDialog() {
        try {
            if (downloadDialog.getWindow() != null) {
                downloadDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                downloadDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(DoubleFramesListActivity.this)
                    .inflate(R.layout.watch_video_download_dialog, null, false);
            downloadDialog.setContentView(dialogView);

            RelativeLayout closeDialog = dialogView.findViewById(R.id.close_dialog_frame_layout);
            RelativeLayout watchDownload = dialogView.findViewById(R.id.watch_frame_layout);
            TextView textView = dialogView.findViewById(R.id.tv_conform_text);
            textView.setText(getString(R.string.watch_a_video_to_download_this_frame));
            closeDialog.setOnClickListener(view -> {
                try {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // After a 250 ms delay the dialog closes, the reward listener is registered before any
            // ad is shown so it receives the outcome, and a ready rewarded ad plays; if none is
            // loaded yet the loading dialog appears instead.
            watchDownload.setOnClickListener(view -> new Handler().postDelayed(() -> {
                try {
                    rewardPending = false;
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    RomanticApplication.getInstance().getAdsManager().setAdCallback(new RewardListener(this));
                    if (RomanticApplication.getInstance().getAdsManager().isRewardedAdLoaded()) {
                        RomanticApplication.getInstance().getAdsManager().showRewardedAd();
                    } else {
                        showLoadingDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 250));

            // Same guard as the loading dialog: no show when already visible or while finishing.
            if (downloadDialog != null && !downloadDialog.isShowing() && !isFinishing()) {
                downloadDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner, e.g. 1080 px at
     * density 2.625 gives 411 dp; the float is truncated to an int.
     */
    private AdSize getBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidth = (float) (outMetrics.widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) adWidth);
    }

    /**
     * Rebuilds downloadedFrames from the hidden frames folder; a null listing, which
     * File.listFiles returns when the folder is missing or unreadable, leaves the list empty.
     */
    private void loadDownloadedFrames() {
        try {
            downloadedFrames.clear();
            File file = new File(Environment.getExternalStorageDirectory() + "/Romantic Love Photo Frames/.Double Images");
            File[] mediaFiles = file.listFiles();
            if (mediaFiles != null && mediaFiles.length > 0) {
                // Sorting first fixes the order in which saved frames appear after the bundled
                // ones.
                Arrays.sort(mediaFiles, FileComparators.INSTANCE);
                for (File mediaFile : mediaFiles) {
                    String getFileName = mediaFile.getName();
                    // Keeps only names starting with double_ and ending in png, the names the
                    // download task produces, so other files in the folder are ignored.
                    if (getFileName.startsWith("double_") && getFileName.endsWith("png")) {
                        downloadedFrames.add(mediaFile.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locked adapter count: saved frames plus 12 plus extraSlots plus 1; with 5 saved frames
     * extraSlots is 1, giving 5 + 12 + 1 + 1 = 19. The remote icon items are not part of this sum.
     */
    private int countItems() {
        return downloadedFrames.size() + 12 + extraSlots + 1;
    }

    /**
     * Picks extra slots in bands of four saved frames: 0 to 2 gives 0, 3 to 6 gives 1, 7 to 10
     * gives 2, 11 to 14 gives 3, 15 to 18 gives 4, and 19 or more gives 5; the value is stored in
     * the field as well as returned.
     */
    private int computeExtraSlots() {
        int count = downloadedFrames.size();
        if (count <= 2) extraSlots = 0;
        else if (count <= 6) extraSlots = 1;
        else if (count <= 10) extraSlots = 2;
        else if (count <= 14) extraSlots = 3;
        else if (count <= 18) extraSlots = 4;
        else extraSlots = 5;
        return extraSlots;
    }

    /**
     * Wires the pop-up ad: finds its views, sets the container background, hides the container,
     * installs the open handler, makes the pulse repeat, then requests the first pop-up ad. The
     * views must be found before loadPopupNativeAd, whose callback writes to them.
     */
    private void setupPopupAd() {
        try {
            totalLayout = findViewById(R.id.totalLayout);
            popupButton = findViewById(R.id.popupButton);
            popupHolder = findViewById(R.id.popup_holder);
            adContainer = findViewById(R.id.layoutContainer);
            try {
                // The full background image can exhaust memory; on OutOfMemoryError a downsampled
                // decode is tried, and if that also fails the container falls back to plain white.
                adContainer.setBackgroundResource(R.drawable.native_ad_bg);
            } catch (OutOfMemoryError e){
                e.printStackTrace();
                try {
                    // Factor 1 starts at half width and height; decodeSampled steps further down
                    // on its own if memory runs out again.
                    Bitmap bitmap = decodeSampled(R.drawable.native_ad_bg, 1);
                    if (bitmap != null) {
                        Drawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                        adContainer.setBackground(bitmapDrawable);
                    }
                } catch (OutOfMemoryError error1){
                    error1.printStackTrace();
                    adContainer.setBackgroundColor(getResources().getColor(R.color.White));
                } catch (Exception e1){
                    e1.printStackTrace();
                    adContainer.setBackgroundColor(getResources().getColor(R.color.White));
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            popupAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_scale);
            popupImage = this.findViewById(R.id.popUpImageView);
            adHint = findViewById(R.id.ad_hint);
            // INVISIBLE rather than GONE keeps the container's layout space while the ad is
            // hidden.
            adContainer.setVisibility(View.INVISIBLE);
            totalLayout.setVisibility(View.VISIBLE);
            // Opening hides and disables the pulsing button, shows the container, then binds the
            // stored nativeAd into a freshly inflated ad layout; popupOpen stops a second tap from
            // rebuilding it until the pop-up is closed.
            popupButton.setOnClickListener(view -> {
                try {
                    if (!popupOpen) {
                        popupAnimation.cancel();
                        popupAnimation.reset();
                        popupButton.clearAnimation();
                        popupButton.setVisibility(View.INVISIBLE);
                        popupButton.setEnabled(false);
                        adContainer.setVisibility(View.VISIBLE);
                        totalLayout.setVisibility(View.GONE);
                        popupOpen = true;
                        if (adContainer.getVisibility() == View.VISIBLE) {
                            @SuppressLint("InflateParams") View adLayout = getLayoutInflater().inflate(R.layout.ad_unified, null);
                            UnifiedNativeAdView adView = adLayout.findViewById(R.id.ad);
                            bindAdView(nativeAd, adView);
                            // Old ad views are removed before the new layout is added so only one
                            // ad layout sits in the holder.
                            popupHolder.removeAllViews();
                            popupHolder.addView(adLayout);
                            popupHolder.invalidate();
                        } else {
                            totalLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // A repeat count of -1 is Animation.INFINITE, so the pulse keeps running until the
            // button's animation is cleared.
            popupAnimation.setRepeatCount(-1);
            loadPopupNativeAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adaptive size is set on the AdView before loadAd, as the ads library requires the size
     * and unit id to be in place before the first load.
     */
    private void loadBannerAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            AdSize mAdSize = getBannerSize();
            bannerAd.setAdSize(mAdSize);
            bannerAd.loadAd(adRequest);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests one pop-up native ad; it is reloaded each time the pop-up is closed or backed out
     * of, so the next opening has a fresh ad. Only the most recent ad is kept in nativeAd, and the
     * one it replaces is destroyed.
     */
    private void loadPopupNativeAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getString(R.string.thumb_native_id));
            builder.forUnifiedNativeAd(
                    unifiedNativeAd -> {
                        try {
                            // An icon bitmap becomes the button image with the pulse running;
                            // without one, a bundled animated image is used and the pulse and hint
                            // are turned off.
                            Bitmap drawable = getIconBitmap(unifiedNativeAd);
                            if (drawable != null) {
                                popupImage.setImageBitmap(drawable);
                                adHint.setVisibility(View.VISIBLE);
                                popupButton.startAnimation(popupAnimation);

                            } else {
                                popupImage.setImageResource(R.drawable.ad);
                                popupButton.clearAnimation();
                                adHint.setVisibility(View.GONE);
                                // The cast requires R.drawable.ad to be an animation drawable;
                                // otherwise the exception is caught below and the ad is not
                                // stored.
                                AnimationDrawable drawa = (AnimationDrawable) popupImage.getDrawable();
                                drawa.start();
                            }
                            // Activity.isDestroyed only exists from API 17, so older devices skip
                            // that check and rely on isFinishing and isChangingConfigurations.
                            boolean isDestroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed();
                            if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                                // An ad arriving after the activity is going away is destroyed at
                                // once instead of being stored.
                                unifiedNativeAd.destroy();
                                return;
                            }
                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }
                            nativeAd = unifiedNativeAd;
                            // The button is shown and enabled only once an ad is stored, so a tap
                            // always has an ad to bind.
                            popupButton.setVisibility(View.VISIBLE);
                            popupButton.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).build().loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills iconUrls and frameUrls with every default frame whose file name is not in the frames
     * folder, keeping the default order; with double_11.png and double_13.png saved, 18 pairs
     * remain, starting with double_12. An empty or missing folder yields all 20 pairs.
     */
    private void populateMissingFrames(){
        try {
            iconUrls.clear();
            frameUrls.clear();
            File file = new File(Environment.getExternalStorageDirectory() + "/Romantic Love Photo Frames/.Double Images");
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                boolean fileExists = false;
                for (int i = 0; i < defaultFrameUrls.length; i++) {
                    for (File file1 : files) {
                        // File name after the last slash of the URL, e.g. double_11.png, compared
                        // exactly with each name on disk.
                        String downloadedFilename = defaultFrameUrls[i].substring(defaultFrameUrls[i].lastIndexOf("/") + 1);
                        String downloadedFile = file1.getName();
                        if (downloadedFilename.equals(downloadedFile)) {
                            fileExists = true;
                            break;
                        }
                    }
                    if (!fileExists) {
                        iconUrls.add(defaultIconUrls[i]);
                        frameUrls.add(defaultFrameUrls[i]);
                    } else {
                        // Resets the flag after a match so the next URL starts unmatched.
                        fileExists = false;
                    }
                }
            } else {
                iconUrls.addAll(Arrays.asList(defaultIconUrls));
                frameUrls.addAll(Arrays.asList(defaultFrameUrls));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Assembles the locked list in order: bundled drawables, saved frames, then remote icons with
     * their Free or Unlock status; placeholders are then inserted and the adapter is created and
     * primed with ads.
     */
    private void buildLockedList() {
        try {
            Integer[] imageId = {
                    R.drawable.double_1,
                    R.drawable.double_2,
                    R.drawable.double_3,
                    R.drawable.double_4,
                    R.drawable.double_5,
                    R.drawable.double_6,
                    R.drawable.double_7,
                    R.drawable.double_8,
                    R.drawable.double_9,
                    R.drawable.double_10};
            frameItems.clear();
            for (Integer integer : imageId) {
                FrameItem frameItem = new FrameItem();
                frameItem.setImage(integer);
                frameItems.add(frameItem);
            }
            for (int i = 0; i < downloadedFrames.size(); i++) {
                FrameItem frameItem = new FrameItem();
                frameItem.setImage(downloadedFrames.get(i));
                frameItems.add(frameItem);
            }
            for (int x = 0; x < iconUrls.size(); x++) {
                String iconUrl = iconUrls.get(x);
                FrameItem frameItem = new FrameItem();
                frameItem.setImage(iconUrl);
                String status = iconStatus.get(iconUrl);
                frameItem.setStatus(status);
                frameItems.add(frameItem);
            }
            // Placeholder items for the ad slots and the slot at position seven
            FrameItem frameItem4 = new FrameItem();
            FrameItem frameItem5 = new FrameItem();
            FrameItem frameItem6 = new FrameItem();
            FrameItem frameItem7 = new FrameItem();
            FrameItem frameItem8 = new FrameItem();
            FrameItem frameItem9 = new FrameItem();
            FrameItem frameItem10 = new FrameItem();
            FrameItem frameItem2 = new FrameItem();
            // Inserts go in ascending index order so each lands at its final index after the
            // earlier ones shift later items down; an insert at n needs at least n items present,
            // e.g. 30 base items give 37 before the insert at 35.
            frameItems.add(four, frameItem4);
            frameItems.add(seven, frameItem2);
            frameItems.add(ten, frameItem5);
            frameItems.add(fifteen, frameItem6);
            frameItems.add(twenty, frameItem7);
            frameItems.add(twentyFive, frameItem8);
            frameItems.add(thirty, frameItem9);
            frameItems.add(thirtyFive, frameItem10);
            // Creating a new adapter here leaves frameAdapter untouched; onCreate and the refresh
            // handler set it to null before calling showLockedList.
            lockedAdapter = new LockedFrameAdapter(DoubleFramesListActivity.this, DoubleFramesListActivity.this, "Landscape", 800, 480, "LOCK");
            lockedAdapter.setItems(frameItems);
            // Count is recomputed from the saved-frame total each time the list is rebuilt.
            extraSlots = computeExtraSlots();
            int count = countItems();
            lockedAdapter.setItemCount(count);
            recyclerView.setHasFixedSize(true);
            // When the ads manager is available, each ad placeholder is first given whatever
            // native ad it currently holds and pushed to the adapter; index 7 is left alone as the
            // unlock item.
            if (adConfig != null) {
                frameItem4.setNativeAd(adConfig.getNativeAd());
                frameItem5.setNativeAd(adConfig.getNativeAd());
                frameItem6.setNativeAd(adConfig.getNativeAd());
                frameItem7.setNativeAd(adConfig.getNativeAd());
                frameItem8.setNativeAd(adConfig.getNativeAd());
                frameItem9.setNativeAd(adConfig.getNativeAd());
                frameItem10.setNativeAd(adConfig.getNativeAd());
                frameItems.set(four, frameItem4);
                lockedAdapter.updateItem(four, frameItem4);
                frameItems.set(ten, frameItem5);
                lockedAdapter.updateItem(ten, frameItem5);
                frameItems.set(fifteen, frameItem6);
                lockedAdapter.updateItem(fifteen, frameItem6);
                frameItems.set(twenty, frameItem7);
                lockedAdapter.updateItem(twenty, frameItem7);
                frameItems.set(twentyFive, frameItem8);
                lockedAdapter.updateItem(twentyFive, frameItem8);
                frameItems.set(thirty, frameItem9);
                lockedAdapter.updateItem(thirty, frameItem9);
                frameItems.set(thirtyFive, frameItem10);
                lockedAdapter.updateItem(thirtyFive, frameItem10);
            }
            // Fresh per-slot ad requests follow; each arriving ad replaces the placeholder's ad at
            // the same index.
            loadNativeAd(four);
            loadNativeAd(ten);
            loadNativeAd(fifteen);
            loadNativeAd(twenty);
            loadNativeAd(twentyFive);
            loadNativeAd(thirty);
            loadNativeAd(thirtyFive);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the editor launched with request code 305 from the locked list: reloads the source
     * lists and rebuilds the locked list while reusing the existing placeholder objects, so ads
     * already loaded stay in their slots.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 305 && resultCode == RESULT_OK) {
            if (intent == null) {
                // A successful result without an intent changes nothing.
                return;
            }
            try {
                Integer[] doubleFrame = {
                        R.drawable.double_1,
                        R.drawable.double_2,
                        R.drawable.double_3,
                        R.drawable.double_4,
                        R.drawable.double_5,
                        R.drawable.double_6,
                        R.drawable.double_7,
                        R.drawable.double_8,
                        R.drawable.double_9,
                        R.drawable.double_10};
                loadDownloadedFrames();
                // Must follow loadDownloadedFrames, since both reread the same folder and the
                // counts below depend on the saved-frame list.
                populateMissingFrames();
                ArrayList<FrameItem> frameItems1 = new ArrayList<>();
                // Placeholders are read from frameItems before anything is rebuilt; these indices
                // are only valid while frameItems holds the locked layout.
                FrameItem frameItem4 = frameItems.get(four);
                FrameItem frameItem5 = frameItems.get(ten);
                FrameItem frameItem6 = frameItems.get(fifteen);
                FrameItem frameItem7 = frameItems.get(twenty);
                FrameItem frameItem8 = frameItems.get(twentyFive);
                FrameItem frameItem9 = frameItems.get(thirty);
                FrameItem frameItem10 = frameItems.get(thirtyFive);
                FrameItem chooseFiltersItem = frameItems.get(seven);
                for (Integer integer : doubleFrame) {
                    FrameItem frameItem = new FrameItem();
                    frameItem.setImage(integer);
                    frameItems1.add(frameItem);
                }
                for (int i = 0; i < downloadedFrames.size(); i++) {
                    FrameItem frameItem = new FrameItem();
                    frameItem.setImage(downloadedFrames.get(i));
                    frameItems1.add(frameItem);
                }
                for (int x = 0; x < iconUrls.size(); x++) {
                    String iconUrl = iconUrls.get(x);
                    FrameItem frameItem = new FrameItem();
                    frameItem.setImage(iconUrl);
                    String status = iconStatus.get(iconUrl);
                    frameItem.setStatus(status);
                    frameItems1.add(frameItem);
                }
                // Same ascending insert order as buildLockedList, so each reused item returns to
                // the index it came from.
                frameItems1.add(four, frameItem4);
                frameItems1.add(seven, chooseFiltersItem);
                frameItems1.add(ten, frameItem5);
                frameItems1.add(fifteen, frameItem6);
                frameItems1.add(twenty, frameItem7);
                frameItems1.add(twentyFive, frameItem8);
                frameItems1.add(thirty, frameItem9);
                frameItems1.add(thirtyFive, frameItem10);
                lockedAdapter.replaceItems(frameItems1);
                extraSlots = computeExtraSlots();
                int count = countItems();
                lockedAdapter.setItemCount(count);
                // A return from the editor clears the highlight that a completed download sets.
                lockedAdapter.setNewFrameHighlighted(false);
                // Scrolls to the last counted position, count minus one.
                recyclerView.smoothScrollToPosition(count - 1);
                frameItems1.clear();
                frameItems.clear();
                // frameItems is refilled from the adapter's own list so later index lookups see
                // what the adapter shows.
                frameItems.addAll(lockedAdapter.getItems());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back first closes an open pop-up ad: a new ad is requested, the holder is emptied and the
     * list is shown again; only when no pop-up is visible does back leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
            try {
                loadPopupNativeAd();
                popupHolder.removeAllViews();
                adContainer.setVisibility(View.GONE);
                totalLayout.setVisibility(View.VISIBLE);
                popupOpen = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets up the screen in order: URL maps and statuses, the frames folder, the list in the mode
     * chosen by connectivity, a 1250 ms shimmer placeholder, both dialogs, the banner and finally
     * the pop-up ad.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_single_frames_list);
        try {
            adConfigManager = RomanticApplication.getInstance().getAdsManager();
            iconToFrameUrl = new HashMap<>();
            // Pairs icon and frame URLs by index and alternates statuses: even indices are Free,
            // odd ones Unlock, so the first icon is Free and the second Unlock.
            for (int i = 0; i < defaultIconUrls.length; i++) {
                iconToFrameUrl.put(defaultIconUrls[i], defaultFrameUrls[i]);
                if (i % 2 == 0) {
                    iconStatus.put(defaultIconUrls[i], "Free");
                } else {
                    iconStatus.put(defaultIconUrls[i], "Unlock");
                }
            }
            File file = new File(Environment.getExternalStorageDirectory() + "/Romantic Love Photo Frames/.Double Images");
            // Creates the frames folder up front so later listings and saves target an existing
            // directory.
            if (!file.exists()) file.mkdirs();
            swipeLayout = findViewById(R.id.single_swipe_layout);
            recyclerView = findViewById(R.id.single_frames_recycler_view);
            FrameLayout homeFrameLayout = findViewById(R.id.back_frame_layout);
            TextView toolbarTitle = findViewById(R.id.tv_title);
            toolbarTitle.setText(getString(R.string.double_frames));
            Typeface font_gothic = Typeface.createFromAsset(getAssets(), "fonts/Qarmic sans Abridged.ttf");
            toolbarTitle.setTypeface(font_gothic);
            loadDownloadedFrames();
            boolean connectedToInternet = NetworkUtils.isConnected(DoubleFramesListActivity.this);
            populateMissingFrames();
            // Online shows the locked list and nulls frameAdapter so taps use the locked mapping;
            // offline shows the plain list, whose showFrameList sets frameAdapter.
            if (connectedToInternet) {
                frameAdapter = null;
                showLockedList();
            } else {
                showFrameList();
            }
            // Going back from the toolbar waits 100 ms before finishing.
            homeFrameLayout.setOnClickListener(view -> new Handler().postDelayed(this::finish, 100));
            // Pull-to-refresh repeats the startup choice with a fresh connectivity check, then
            // stops the spinner.
            swipeLayout.setOnRefreshListener(() -> {
                boolean isConnectedNow = NetworkUtils.isConnected(DoubleFramesListActivity.this);
                loadDownloadedFrames();
                populateMissingFrames();
                if (isConnectedNow) {
                    frameAdapter = null;
                    showLockedList();
                } else {
                    showFrameList();
                }
                swipeLayout.setRefreshing(false);
            });
            shimmerLayout = findViewById(R.id.shimmer_frame_layout);
            // Refresh stays disabled and the list hidden while the shimmer placeholder runs.
            swipeLayout.setEnabled(false);
            recyclerView.setVisibility(View.GONE);
            shimmerLayout.startShimmer();
            // After 1250 ms the list replaces the shimmer and refresh is enabled; the toolbar
            // scroll listener is only attached on Lollipop and later.
            new Handler().postDelayed(() -> {
                swipeLayout.setEnabled(true);
                swipeLayout.setBackgroundColor(getResources().getColor(R.color.white_color));
                recyclerView.setVisibility(View.VISIBLE);
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                Toolbar toolbar = findViewById(R.id.toolbar_single);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    recyclerView.addOnScrollListener(new ToolbarScrollListener(DoubleFramesListActivity.this, toolbar));
                }
            },1250);
            // Both dialogs are created once here and reused; back cancels them, but a touch
            // outside does not.
            downloadDialog =
                    new Dialog(DoubleFramesListActivity.this, R.style.DialogSlideAnimationTopDown);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.setCancelable(true);
            downloadDialog.setCanceledOnTouchOutside(false);
            loadingDialog =
                    new Dialog(DoubleFramesListActivity.this, R.style.MaterialDialogSheet);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            FrameLayout bannerLayout = findViewById(R.id.ad_view_container);
            // The banner view is built in code with the banner unit id and added to its container
            // before loadBannerAd sets its size and loads.
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(getString(R.string.banner_id));
            bannerLayout.addView(bannerAd);
            loadBannerAd();
            setupPopupAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases the pop-up native ad the activity still holds.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Stops the shimmer effect when the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(shimmerLayout != null){
            shimmerLayout.stopShimmer();
        }
    }

    /**
     * Returns the ad icon as a bitmap, or null when the ad has no icon or the icon has no
     * drawable; a drawable that is not a BitmapDrawable throws, which the caller's catch absorbs.
     */
    private Bitmap getIconBitmap(UnifiedNativeAd unifiedNativeAd) {
        NativeAd.Image getIconImage = unifiedNativeAd.getIcon();
        if (getIconImage == null) {
            return null;
        }
        Drawable getIconDrawable = getIconImage.getDrawable();
        if (getIconDrawable == null) {
            return null;
        }
        return ((BitmapDrawable) getIconDrawable).getBitmap();
    }

    /**
     * Offline mode sends the raw position to the editor; locked mode maps positions below total to
     * a frame index and opens the editor for a result, and any other position offers the
     * watch-video dialog when online or shows a toast when not.
     */
    @Override
    public void onFrameClick(int position, int total, String type) {
        try {
            if (frameAdapter != null) {
                Intent intent = new Intent(DoubleFramesListActivity.this, PhotoFramesEditActivity.class);
                intent.putExtra("frame_type", 1);
                intent.putExtra("frame_selected", position);
                startActivity(intent);
            } else {
                if (position < total) {
                    // Map the list position to the frame index, skipping the inserted slots
                    int positionAdjusted = placeholderIndex;
                    // Subtracts the number of inserted slots that precede the position: e.g.
                    // position 5 has the slot at 4 before it and maps to 4, position 12 has slots
                    // at 4, 7 and 10 and maps to 9, and position 38 has all eight and maps to 30.
                    if (position < four) {
                        positionAdjusted = position;
                    } else if (position < seven) {
                        positionAdjusted = position - 1;
                    } else if (position < ten) {
                        positionAdjusted = position - 2;
                    } else if (position < fifteen) {
                        positionAdjusted = position - 3;
                    }else if (position < twenty) {
                        positionAdjusted = position - four;
                    }else if (position < twentyFive) {
                        positionAdjusted = position - five;
                    }else if (position < thirty) {
                        positionAdjusted = position - 6;
                    }else if (position < thirtyFive) {
                        positionAdjusted = position - 7;
                    }else{
                        positionAdjusted = position - 8;
                    }
                    // Tapping the last counted position switches off the new-frame animation and
                    // highlight.
                    if (position == total - 1) {
                        lockedAdapter.setNewFrameAnimated(false);
                        lockedAdapter.setNewFrameHighlighted(false);
                    }
                    Intent intent = new Intent(DoubleFramesListActivity.this, PhotoFramesEditActivity.class);
                    // The editor gets the still-missing remote icon and frame lists along with the
                    // mapped index.
                    intent.putStringArrayListExtra("icon_list", iconUrls);
                    intent.putStringArrayListExtra("frame_list", frameUrls);
                    intent.putExtra("frame_type", 1);
                    intent.putExtra("frame_selected", positionAdjusted);
                    // Request code 305 is the one onActivityResult rebuilds the list for.
                    startActivityForResult(intent, 305);
                } else {
                    if (NetworkUtils.isConnected(DoubleFramesListActivity.this)) {
                        selectedPosition = position;
                        showWatchVideoDialog();
                    } else {
                        Toast.makeText(DoubleFramesListActivity.this, "No Internet", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ensures the frames folder exists, then starts FrameDownloadTask with the list position as a
     * string when online; offline it only shows a toast.
     */
    final void downloadFrame(int position) {
        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/Romantic Love Photo Frames/.Double Images");
            if (!file.exists()) file.mkdirs();
            if (NetworkUtils.isConnected(DoubleFramesListActivity.this)) {
                new FrameDownloadTask().execute(String.valueOf(position));
            } else {
                Toast.makeText(DoubleFramesListActivity.this, "Please Check Your Internet Connection.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As an inner class the task reads and writes the activity's fields directly: onPreExecute
     * shows a progress dialog, doInBackground fetches the frame, saves it as PNG and builds a new
     * list into items, and onPostExecute swaps that list into lockedAdapter.
     */
    @SuppressLint("StaticFieldLeak")
    public class FrameDownloadTask extends AsyncTask<String, String, String> {
        private Dialog progressDialog;
        /**
         * Filled by refreshItems during doInBackground, then read and cleared in onPostExecute.
         */
        private final ArrayList<FrameItem> items = new ArrayList<>();
        @Override
        protected String doInBackground(String... myUrl) {
            URL actualUrl = null;
            InputStream inputStream = null;
            Bitmap actualBitmap = null;
            try {
                int position = Integer.parseInt(myUrl[0]);
                String downloadUrl = iconToFrameUrl.get(frameItems.get(position).getImage().toString());
                actualUrl = new URL(downloadUrl);
            }catch (IndexOutOfBoundsException e){
                try {
                    int position = Integer.parseInt(myUrl[0]) - 1;
                    String downloadUrl = iconToFrameUrl.get(frameItems.get(position).toString());
                    actualUrl = new URL(downloadUrl);
                } catch (MalformedURLException MalformedURLException) {
                    MalformedURLException.printStackTrace();
                } catch (NumberFormatException numberFormatException){
                    numberFormatException.printStackTrace();
                } catch (IndexOutOfBoundsException indexOutOfBoundsException){
                    indexOutOfBoundsException.printStackTrace();
                }
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }
            try {
                // Opens the HTTP connection and decodes the response into a bitmap;
                // BitmapFactory.decodeStream returns null when the data cannot be decoded, which
                // the save step checks.
                HttpURLConnection urlConnection = (HttpURLConnection) actualUrl.openConnection();
                urlConnection.setDoInput(true);
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();
                actualBitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            FileOutputStream outputStream;
            try {
                String path = null;
                if (actualUrl != null) {
                    path = actualUrl.getPath();
                }
                String filename = null;
                if (path != null) {
                    // Substring from the last slash keeps the slash, e.g. /double_15.png, which is
                    // then joined onto the frames folder.
                    filename = path.substring(path.lastIndexOf('/'));
                }
                File targetFile = null;
                if (filename != null) {
                    String sdCardPath = Environment.getExternalStorageDirectory().toString() + "/Romantic Love Photo Frames/.Double Images";
                    File parent = new File(sdCardPath);
                    targetFile = new File(parent, filename);
                }
                outputStream = null;
                // An output file is only opened when a decoded bitmap exists, so a failed download
                // writes nothing.
                if (targetFile != null && actualBitmap != null) {
                    outputStream = new FileOutputStream(targetFile);
                }
                // PNG is lossless, so the quality argument of 100 has no effect on the saved file.
                if (actualBitmap != null) actualBitmap.compress(Bitmap.CompressFormat.PNG,100,outputStream);
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                String downloadedFramePath = targetFile.getPath();
                // Constructed with the saved file's path; the instance is not kept.
                new MediaScanNotifier(DoubleFramesListActivity.this, downloadedFramePath);
                // The list is rebuilt only after a successful decode; otherwise items stays empty
                // and onPostExecute shows the no-internet toast.
                if (actualBitmap != null) refreshItems();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the download stream whatever happened above.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                progressDialog = new Dialog(DoubleFramesListActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_download);
                progressDialog.setCancelable(true);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = progressDialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                progressDialog.show();
                progressDialog.getWindow().setAttributes(layoutParams);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        /**
         * Runs on the background thread and mirrors onActivityResult: rereads the source lists,
         * takes the existing placeholders at the slot indices, and assembles the new list into
         * items with the same ascending inserts.
         */
        private void refreshItems(){
            try{
                Integer[] imageId = {
                        R.drawable.double_1,
                        R.drawable.double_2,
                        R.drawable.double_3,
                        R.drawable.double_4,
                        R.drawable.double_5,
                        R.drawable.double_6,
                        R.drawable.double_7,
                        R.drawable.double_8,
                        R.drawable.double_9,
                        R.drawable.double_10};
                loadDownloadedFrames();
                populateMissingFrames();
                FrameItem frameItem4 = frameItems.get(four);
                FrameItem frameItem5 = frameItems.get(ten);
                FrameItem frameItem6 = frameItems.get(fifteen);
                FrameItem frameItem7 = frameItems.get(twenty);
                FrameItem frameItem8 = frameItems.get(twentyFive);
                FrameItem frameItem9 = frameItems.get(thirty);
                FrameItem frameItem10 = frameItems.get(thirtyFive);
                FrameItem chooseFiltersItem = frameItems.get(seven);
                for (Integer integer : imageId) {
                    FrameItem frameItem = new FrameItem();
                    frameItem.setImage(integer);
                    items.add(frameItem);
                }
                for (int i = 0; i < downloadedFrames.size(); i++) {
                    FrameItem frameItem = new FrameItem();
                    frameItem.setImage(downloadedFrames.get(i));
                    items.add(frameItem);
                }
                for (int x = 0; x < iconUrls.size(); x++) {
                    String iconUrl = iconUrls.get(x);
                    FrameItem frameItem = new FrameItem();
                    frameItem.setImage(iconUrl);
                    String status = iconStatus.get(iconUrl);
                    frameItem.setStatus(status);
                    items.add(frameItem);
                }
                items.add(four, frameItem4);
                items.add(seven, chooseFiltersItem);
                items.add(ten, frameItem5);
                items.add(fifteen, frameItem6);
                items.add(twenty, frameItem7);
                items.add(twentyFive, frameItem8);
                items.add(thirty, frameItem9);
                items.add(thirtyFive, frameItem10);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String unused) {
            super.onPostExecute(unused);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (items.size() > 0) {
                    lockedAdapter.replaceItems(items);
                    extraSlots = computeExtraSlots();
                    int count = countItems();
                    lockedAdapter.setItemCount(count);
                    lockedAdapter.setNewFrameHighlighted(true);
                    recyclerView.smoothScrollToPosition(count - 1);
                    frameItems.clear();
                    frameItems.addAll(lockedAdapter.getItems());
                } else {
                    Toast.makeText(DoubleFramesListActivity.this.getApplicationContext(),
                            "No Internet", Toast.LENGTH_SHORT).show();
                }
                // items is cleared on both paths, including after an exception, so a reused task
                // starts empty.
                items.clear();
            } catch (Exception e) {
                e.printStackTrace();
                items.clear();
            }
        }
    }

    /**
     * Returns the span given as totalAdImages for frameAdapter's last position and isAd for every
     * other position; it reads frameAdapter's item count.
     */
    @Override
    public int getSpanSize(int imagePosition, int isAd, int totalAdImages, int totalLenght, int freeAdImages) {
        if (imagePosition == (frameAdapter.getItemCount() - 1)) {
            return totalAdImages;
        } else {
            return isAd;
        }
    }

    /**
     * Chooses among the values the adapter passes in: index 7 gets isUnlock, the seven ad indices
     * get isAd, and every other index gets typePosition.
     */
    @Override
    public int getFrameLayoutType(int imagePosition, int typePosition, int isLock, int isAd, int isUnlock, int plusButter, int dia) {
        if (imagePosition == seven) {
            return isUnlock;
        } else if (imagePosition == four || imagePosition == ten || imagePosition == fifteen ||
                imagePosition == twenty || imagePosition == twentyFive|| imagePosition == thirty || imagePosition == thirtyFive) {
            return isAd;
        }else{
            return typePosition;
        }
    }

    /**
     * Returns 0 for every position, whatever arguments are given.
     */
    @Override
    public int getLayoutType(int imagePosition, int isUnlock, int isAd, int isLockForUnlockItem) {
        return 0;
    }

    /**
     * Registers the asset views on the native ad view, fills the headline, shows body, call to
     * action and icon only when the ad supplies them, and wires the close button; setNativeAd
     * comes last so the ad is attached after its asset views are registered.
     */
    private void bindAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView view) {
        try{
            MediaView mediaView = view.findViewById(R.id.ad_media);
            view.setMediaView(mediaView);
            view.setHeadlineView(view.findViewById(R.id.ad_headline));
            view.setBodyView(view.findViewById(R.id.ad_body));
            view.setCallToActionView(view.findViewById(R.id.ad_call_to_action));
            view.setIconView(view.findViewById(R.id.ad_app_icon));
            ((TextView) view.getHeadlineView()).setText(nativeAd.getHeadline());
            if (nativeAd.getBody() == null) {
                view.getBodyView().setVisibility(View.GONE);
            } else {
                view.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) view.getBodyView()).setText(nativeAd.getBody());
            }
            if (nativeAd.getCallToAction() == null) {
                view.getCallToActionView().setVisibility(View.GONE);
            } else {
                view.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) view.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
            if (nativeAd.getIcon() == null) {
                view.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) view.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                view.getIconView().setVisibility(View.VISIBLE);
            }

            view.findViewById(R.id.close_ad_popup).setVisibility(View.VISIBLE);
            // Closing resets the pop-up to its hidden state and requests the next ad, like the
            // back handling.
            view.findViewById(R.id.close_ad_popup).setOnClickListener(view1 -> {
                try {
                    popupHolder.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                    totalLayout.setVisibility(View.VISIBLE);
                    popupOpen = false;
                    loadPopupNativeAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            mediaView.setOnHierarchyChangeListener(new MediaViewHierarchyListener(this));
            view.setNativeAd(nativeAd);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Decodes a resource at 1/2^factor of its width and height, e.g. factor 1 gives inSampleSize 2
     * and factor 3 gives 8; on OutOfMemoryError it recurses with the next factor, and other
     * exceptions return null.
     */
    private Bitmap decodeSampled(int resId, int factor) {
        try{
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = (int) Math.pow(2, factor);
            return BitmapFactory.decodeResource(getResources(), resId, o2);
        } catch (OutOfMemoryError e){
            return decodeSampled(resId, factor + 1);
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests an ad for one placeholder index; NativeAdListener receives the same index.
     */
    final void loadNativeAd(int position){
        // Each request captures its slot index; when an ad arrives, the item at that index in
        // frameItems gets it and is pushed to the adapter. Rebuilds reuse placeholder objects at
        // the same indices, so the index still points at a placeholder.
        try{
            AdLoader.Builder builder1 = new AdLoader.Builder(DoubleFramesListActivity.this, getString(R.string.native_ad_frames));
            builder1.forUnifiedNativeAd(
                    unifiedNativeAd -> {
                        try{
                            // Reads frameItems when the ad arrives, not when it was requested, so
                            // it updates whatever item currently holds that index.
                            FrameItem frameItem = frameItems.get(position);
                            frameItem.setNativeAd(unifiedNativeAd);
                            lockedAdapter.updateItem(position, frameItem);
                            frameItems.set(position, frameItem);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    });
            // Video ads in the slots start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            builder1.withNativeAdOptions(adOptions);
            AdLoader adLoader1 = builder1
                    .withAdListener(new NativeAdListener(this, position)).build();
            adLoader1.loadAd(new AdRequest.Builder().build());
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
