/*
 * Shows a scrolling list of three-photo frames and sends a tapped frame to the editor. The list
 * holds ten bundled drawables, then frames already saved in a folder on external storage, then
 * remote frames not yet saved; ad placeholders are inserted at fixed list positions. onCreate
 * fills the icon-to-frame and icon-to-status maps, scans the folder (scanLocalFrames), works out
 * which remote frames are still missing (updateFrameUrlLists), and then builds the online list
 * (initFrameList, buildFrameList) or, with no connection, the offline list (initFallbackList).
 * frameItems, localFramePaths, iconUrls, frameUrls and rowLevel are shared by every rebuild: after
 * a download (DownloadFrameTask), after the editor returns (onActivityResult) and on
 * swipe-to-refresh. The screen also carries a banner ad, a pop-up native ad button and a
 * rewarded-video prompt for frames the adapter treats as locked.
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
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Receives frame taps and layout questions from both list adapters through FrameClickListener.
 * plainFrameAdapter being non-null is what marks the offline list as the active one.
 */
public class TripleFramesListActivity
        extends AppCompatActivity
        implements FrameClickListener {

    /**
     * Shows either the online LockedFrameAdapter or the offline FrameAdapter, whichever list was
     * built last.
     */
    RecyclerView recyclerView;

    /**
     * Created in onCreate, so showLoadingDialog must not run before onCreate has reached that
     * point; it is shown when the rewarded ad is not yet loaded.
     */
    Dialog loadingDialog;
    private ShimmerFrameLayout shimmerLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Also created in onCreate; it carries the watch-a-video prompt opened from onFrameClick for
     * frames past the adapter's free range.
     */
    private Dialog watchVideoDialog;
    /**
     * Rebuilt by every buildFrameList call; DownloadFrameTask and onActivityResult then swap its
     * items in place with replaceItems instead of creating a new adapter.
     */
    private LockedFrameAdapter frameAdapter;
    /**
     * Non-null only while the offline list is shown; each online build sets it back to null first,
     * because onFrameClick picks its branch from this field.
     */
    private FrameAdapter plainFrameAdapter;
    /**
     * Maps each icon URL to the full-size frame URL with the same array index; DownloadFrameTask
     * uses it to turn the tapped item's data into the file to fetch.
     */
    private HashMap<String, String> iconToFrameUrls;
    /**
     * Set by onFrameClick to the tapped list position just before the rewarded-video prompt is
     * shown.
     */
    int selectedPosition;
    /**
     * Cleared when the user presses the watch button in the rewarded-video prompt.
     */
    boolean rewardPending;


    // download the frame at the given list index
    final void downloadFrame(int index) {
        try {
            File file = new File(Environment
                    .getExternalStorageDirectory()
                    .toString() + "/Romantic Love Photo Frames/" + ".Triple Images");
            if (!file.exists())
                file.mkdirs();

            if (NetworkUtils.isConnected(this)) {
                DownloadFrameTask downloadFrameTask = new DownloadFrameTask();
                // AsyncTask parameters are strings here, so the index is passed as text and parsed
                // back in doInBackground.
                downloadFrameTask.execute(String.valueOf(index));
            } else {
                Toast.makeText(this,
                        "Please Check Your Internet Connection.",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Icon URLs of remote frames not yet saved to the folder; rebuilt by updateFrameUrlLists and
     * sent to the editor along with frameUrls.
     */
    private final ArrayList<String> iconUrls = new ArrayList<>();
    /**
     * Full-size frame URLs in the same order as iconUrls; both lists always grow and shrink
     * together, one entry per missing frame.
     */
    private final ArrayList<String> frameUrls = new ArrayList<>();
    /**
     * Absolute paths of saved frame files, in the order set by FileComparators.INSTANCE; filled
     * only by scanLocalFrames.
     */
    private final ArrayList<String> localFramePaths = new ArrayList<>();
    /**
     * Twenty icon URLs paired by index with defaultFrameUrls; onCreate and updateFrameUrlLists
     * both read the two arrays with the same index, so they must keep the same length and order.
     */
    private final String[] defaultIconUrls = new String[]{
            "https://cdn.example/3frame/triple_11icon.png",
            "https://cdn.example/3frame/triple_12icon.png",
            "https://cdn.example/3frame/triple_13icon.png",
            "https://cdn.example/3frame/triple_14icon.png",
            "https://cdn.example/3frame/triple_15icon.png",
            "https://cdn.example/3frame/triple_16icon.png",
            "https://cdn.example/3frame/triple_17icon.png",
            "https://cdn.example/3frame/triple_18icon.png",
            "https://cdn.example/3frame/triple_19icon.png",
            "https://cdn.example/3frame/triple_20icon.png",
            "https://cdn.example/3frame/triple_21icon.png",
            "https://cdn.example/3frame/triple_22icon.png",
            "https://cdn.example/3frame/triple_23icon.png",
            "https://cdn.example/3frame/triple_24icon.png",
            "https://cdn.example/3frame/triple_25icon.png",
            "https://cdn.example/3frame/triple_26icon.png",
            "https://cdn.example/3frame/triple_27icon.png",
            "https://cdn.example/3frame/triple_28icon.png",
            "https://cdn.example/3frame/triple_29icon.png",
            "https://cdn.example/3frame/triple_30icon.png"};
    /**
     * The last path segment of each entry is also the name the downloaded file gets, which is how
     * updateFrameUrlLists recognises a frame as already saved.
     */
    private final String[] defaultFrameUrls = new String[]{
            "https://cdn.example/3frame/triple_11.png",
            "https://cdn.example/3frame/triple_12.png",
            "https://cdn.example/3frame/triple_13.png",
            "https://cdn.example/3frame/triple_14.png",
            "https://cdn.example/3frame/triple_15.png",
            "https://cdn.example/3frame/triple_16.png",
            "https://cdn.example/3frame/triple_17.png",
            "https://cdn.example/3frame/triple_18.png",
            "https://cdn.example/3frame/triple_19.png",
            "https://cdn.example/3frame/triple_20.png",
            "https://cdn.example/3frame/triple_21.png",
            "https://cdn.example/3frame/triple_22.png",
            "https://cdn.example/3frame/triple_23.png",
            "https://cdn.example/3frame/triple_24.png",
            "https://cdn.example/3frame/triple_25.png",
            "https://cdn.example/3frame/triple_26.png",
            "https://cdn.example/3frame/triple_27.png",
            "https://cdn.example/3frame/triple_28.png",
            "https://cdn.example/3frame/triple_29.png",
            "https://cdn.example/3frame/triple_30.png"};


    /**
     * The application-wide ads manager, fetched once in onCreate.
     */
    private AdsManager configManager;
    /**
     * Copied from configManager in initFrameList; when it is null buildFrameList leaves the
     * placeholders empty and relies on loadNativeAdAt alone to fill them.
     */
    private AdsManager frameAdConfig;

    /**
     * Order matters: frameAdConfig has to be set before buildFrameList reads it, and
     * buildFrameList has to create frameAdapter before it is attached below. If buildFrameList
     * fails, recyclerView keeps its previous adapter.
     */
    private void initFrameList() {
        try {
            frameAdConfig = configManager;

            buildFrameList();
            LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(recyclerViewLayoutManager);
            recyclerView.setAdapter(frameAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions of the ad placeholders in the online list; onFrameClick uses them as thresholds to
     * turn a list position into a frame number, and getFrameLayoutType to recognise a slot.
     */
    private final int unsetValue = -1;
    private final int adSlotFive = 5;
    private final int adSlotFour = 4;
    private final int adSlotTen = 10;
    private final int adSlotFifteen = 15;
    private final int adSlotTwenty = 20;
    private final int adSlotTwentyFive = 25;
    private final int adSlotThirty = 30;
    private final int adSlotThirtyFive = 35;
    private final int adSlotSeven = 7;
    /**
     * Extra item count derived from the number of saved frames by computeRowLevel and added in
     * computeItemCount.
     */
    private int rowLevel;
    /**
     * Items the adapters show. In the online list the order is ten bundled drawables, saved paths,
     * remote icon URLs, with placeholders at positions 4, 7, 10, 15, 20, 25, 30 and 35.
     */
    private final List<FrameItem> frameItems = new ArrayList<>();

    /**
     * Maps each icon URL to "Free" or "Unlock"; filled in onCreate and copied onto every remote
     * item as its status.
     */
    @SuppressLint("UseSparseArrays")
    private final HashMap<String, String> iconStatus = new HashMap<>();

    /**
     * Offline list: ten bundled drawables, then saved frames, then one empty item, with no remote
     * frames and no ad placeholders. With three saved frames that is 10 + 3 + 1 = 14 items and a
     * total count of 16.
     */
    private void initFallbackList() {
        try {
            Integer[] tripleImages = new Integer[]{
                    R.drawable.triple_1,
                    R.drawable.triple_2,
                    R.drawable.triple_3,
                    R.drawable.triple_4,
                    R.drawable.triple_5,
                    R.drawable.triple_6,
                    R.drawable.triple_7,
                    R.drawable.triple_8,
                    R.drawable.triple_9,
                    R.drawable.triple_10,
            };

            // Cleared first because swipe-to-refresh can call this again on the same list.
            frameItems.clear();

            for (Integer tripleImage : tripleImages) {
                FrameItem framesItem = new FrameItem();
                framesItem.setData(tripleImage);
                frameItems.add(framesItem);
            }

            // Saved frames go straight after the bundled ones, so position 10 is the first saved
            // frame in offline mode.
            for (int i = 0; i < localFramePaths.size(); i++) {
                FrameItem framesItem = new FrameItem();
                framesItem.setData(localFramePaths.get(i));
                frameItems.add(framesItem);
            }

            //  fill empty space(add dummy null item) in last row of frame list
            //  to manage background (for backgrounds only for empty space in last row)
            FrameItem framesItem = new FrameItem();
            frameItems.add(framesItem);

            // for offline mode
            plainFrameAdapter = new FrameAdapter(this, this, "Landscape", 800, 480);

            plainFrameAdapter.setItems(frameItems);
            // The total count passed to the adapter is two more than the items actually held.
            plainFrameAdapter.setTotalCount(frameItems.size() + 2);

            // The LayoutManager is replaced on each rebuild, so refreshing does not stack
            // managers.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(recyclerViewLayoutManager);
            recyclerView.setAdapter(plainFrameAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sizes the loading dialog to 90% of the screen width, so a 1080-pixel-wide screen gives a
     * 972-pixel dialog, centred. The layout is inflated again on each call and replaces the
     * previous content view, so the close listener is always bound to the views on screen.
     */
    private void showLoadingDialog() {
        try {
            final int screenWidth = getResources().getDisplayMetrics().widthPixels;

            // The window background is made transparent so only the inflated layout's own shape is
            // visible.
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            View view = LayoutInflater.from(this).inflate(R.layout.load_video,
                    null, false);

            loadingDialog.setContentView(view);

            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // Starting from a copy of the current window attributes keeps every field but width
            // and gravity unchanged.
            lp.copyFrom(loadingDialog.getWindow().getAttributes());
            lp.width = (int) (screenWidth * 0.9f);
            lp.gravity = Gravity.CENTER;
            loadingDialog.getWindow().setAttributes(lp);
            FrameLayout closeDialogLayout = (FrameLayout) view.findViewById(R.id.close_dialog_frame_layout);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading_progress_bar);
            // Only the progress bar's indeterminate drawable is tinted, to the primary blue
            // colour.
            Drawable drawable = progressBar.getIndeterminateDrawable();

            DrawableTints.tintDrawable(drawable, getResources().getColor(R.color.blueColorPrimary));

            //
            // on close dialog layout click
            //
            closeDialogLayout.setOnClickListener(v -> {
                try {
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Showing only while the activity is not finishing avoids opening a dialog over a
            // window that is being torn down.
            if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing())
                loadingDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates the watch-a-video prompt into watchVideoDialog and wires its close and watch
     * buttons; the dialog must already exist, which onCreate guarantees before any tap can reach
     * here.
     */
    @SuppressLint("CheckResult")
    private void showWatchVideoDialog() {
        try {
            if (watchVideoDialog.getWindow() != null) {
                watchVideoDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                watchVideoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            View view = LayoutInflater
                    .from(this)
                    .inflate(R.layout.watch_video_download_dialog, null, false);

            watchVideoDialog.setContentView(view);
            RelativeLayout closeDialogLayout = (RelativeLayout) view.findViewById(R.id.close_dialog_frame_layout);
            RelativeLayout watchVideoButton = (RelativeLayout) view.findViewById(R.id.watch_frame_layout);
            TextView conformText = (TextView) view.findViewById(R.id.tv_conform_text);
            // The confirmation text is set in code, so the same layout can carry other messages
            // elsewhere.
            conformText.setText(getString(R.string.watch_a_video_to_download_this_frame));

            closeDialogLayout.setOnClickListener(v -> {
                try {
                    if (watchVideoDialog != null && watchVideoDialog.isShowing())
                        watchVideoDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // The action runs 250 ms after the tap. Inside the lambdas this still means the
            // activity, so AdLoadCallback receives the activity. The callback is registered before
            // the loaded check, so it is in place whether the ad is shown now or finishes loading
            // later while the loading dialog is up.
            watchVideoButton.setOnClickListener(v -> new Handler().postDelayed(() -> {
                try {
                    rewardPending = false;
                    if (watchVideoDialog != null && watchVideoDialog.isShowing())
                        watchVideoDialog.dismiss();

                    // set the rewarded video load callback
                    RomanticApplication.getInstance().getAdsManager().setAdCallback(new AdLoadCallback(this));

                    if (RomanticApplication.getInstance().getAdsManager().isRewardedAdLoaded()) {
                        RomanticApplication.getInstance().getAdsManager().showRewardedAd();
                    } else {
                        showLoadingDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 250));

            // Same isFinishing guard as the loading dialog, so the prompt is never shown for an
            // activity that is closing.
            if (watchVideoDialog != null && !watchVideoDialog.isShowing() && !isFinishing())
                watchVideoDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // the native ad views
    private AdView bannerAdView;
    /**
     * totalLayout and layoutContainer swap visibility: layoutContainer is visible only while the
     * pop-up ad is open and totalLayout is visible otherwise.
     */
    private RelativeLayout totalLayout;
    private LinearLayout popupButton;
    private RelativeLayout layoutContainer;
    /**
     * Most recently loaded pop-up ad; destroyed when a newer one replaces it and in onDestroy.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Pulse animation on the pop-up button, run only while the loaded ad has an icon bitmap.
     */
    private Animation scaleAnimation;
    private ImageView popUpImageView;
    private TextView adHintView;
    private FrameLayout popupHolder;


    /**
     * Returns null when the ad has no icon or the icon has no drawable. The cast assumes a
     * BitmapDrawable; any other drawable type throws ClassCastException, which the catch in
     * loadNativeAd's callback absorbs.
     */
    private Bitmap getAdIconBitmap(UnifiedNativeAd nativeAd) {
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            return null;
        }
        Drawable logoDrawable = icon.getDrawable();
        if (logoDrawable == null) {
            return null;
        }
        return ((BitmapDrawable) logoDrawable).getBitmap();
    }

    /**
     * True while the pop-up ad is open; it stops a second tap from inflating the ad again, and the
     * close button and back press reset it.
     */
    private boolean adShown = false;


    /**
     * Converts the screen width from pixels to dp for the adaptive banner: 1080 pixels at density
     * 3.0 gives 360 dp. The banner height is then chosen by the ads library for the current
     * orientation.
     */
    private AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    //
    //  Total items = downloaded frames + 12 + row level + 1
    //
    private int computeItemCount() {
        return localFramePaths.size() + 12 + rowLevel + 1;
    }

    //
    //   Compute the number of Rows needed to place adds
    //
    private int computeRowLevel() {
        int selectedSize = localFramePaths.size();
        if (selectedSize <= 2) {
            rowLevel = 0;
        } else if (selectedSize <= 6) {
            rowLevel = 1;
        } else if (selectedSize <= 10) {
            rowLevel = 2;
        } else if (selectedSize <= 14) {
            rowLevel = 3;
        } else if (selectedSize <= 18) {
            rowLevel = 4;
        } else {
            rowLevel = 5;
        }

        return rowLevel;
    }

    //
    //   Scan Frame Folder for the saved (downloaded) frames.
    //
    private void scanLocalFrames() {
        try {
            localFramePaths.clear();

            File tempFd = new File(Environment.getExternalStorageDirectory()
                    .toString() + "/Romantic Love Photo Frames/" + ".Triple Images");

            File[] filesDir = tempFd.listFiles();

            // sort the saved files
            if (filesDir != null) {
                // Sorting with FileComparators.INSTANCE decides the order of saved frames in every
                // list built afterwards.
                Arrays.sort(filesDir, FileComparators.INSTANCE);
                if (filesDir.length > 0) {
                    for (File file : filesDir) {
                        String inName = file.getName();
                        if (inName.startsWith("triple_") && (inName.endsWith("png"))) {
                            localFramePaths.add(file.getAbsolutePath());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //
    // Set Up Pop-up Native Ad Views and Animations
    //
    private void initNativeAdViews() {
        try {
            //
            // references to layout views
            //
            totalLayout = (RelativeLayout) findViewById(R.id.totalLayout);
            popupButton = (LinearLayout) findViewById(R.id.popupButton);
            popupHolder = (FrameLayout) findViewById(R.id.popup_holder);
            layoutContainer = (RelativeLayout) findViewById(R.id.layoutContainer);

            /* Set background to native ad layout (used try-catch to apply fallback)*/
            try {
                layoutContainer.setBackgroundResource(R.drawable.native_ad_bg);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                try {
                    // Second try decodes at half width and height (inSampleSize 2);
                    // decodeSampledBitmap keeps doubling the sample size on further memory errors.
                    Bitmap bitmapBackground = decodeSampledBitmap(R.drawable.native_ad_bg, 1);
                    if (bitmapBackground != null) {
                        BitmapDrawable drawableBitmap = new BitmapDrawable(getResources(), bitmapBackground);
                        layoutContainer.setBackground(drawableBitmap);
                    }
                } catch (OutOfMemoryError ee) {
                    ee.printStackTrace();
                    // If decoding still fails, the container gets a plain white background
                    // instead.
                    layoutContainer.setBackgroundColor(getResources().getColor(R.color.White));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    layoutContainer.setBackgroundColor(getResources().getColor(R.color.White));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // scale animation for pop-up
            scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_scale);

            // ad icon
            popUpImageView = (ImageView) findViewById(R.id.popUpImageView);

            // ad hint
            adHintView = (TextView) findViewById(R.id.ad_hint);

            // hide the popupLayout
            layoutContainer.setVisibility(View.INVISIBLE);
            totalLayout.setVisibility(View.VISIBLE);

            //
            // on popup button click
            //
            popupButton.setOnClickListener(v -> {
                try {
                    // Opening the pop-up stops and resets the pulse and disables the button, so it
                    // cannot be tapped again while the ad is open.
                    if (!adShown) {
                        // stop animation
                        scaleAnimation.cancel();
                        scaleAnimation.reset();
                        popupButton.clearAnimation();
                        popupButton.setVisibility(View.INVISIBLE);
                        popupButton.setEnabled(false);

                        // make layout visible
                        layoutContainer.setVisibility(View.VISIBLE);
                        totalLayout.setVisibility(View.GONE);
                        adShown = true;

                        if (layoutContainer.getVisibility() != View.VISIBLE) {
                            totalLayout.setVisibility(View.VISIBLE);
                            return;
                        }


                        // A fresh ad layout is inflated on each opening and replaces whatever the
                        // holder contained before.
                        View adView = getLayoutInflater()
                                .inflate(R.layout.ad_unified, null);
                        UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) adView.findViewById(R.id.ad);
                        populateNativeAd(nativeAd, nativeAdView);
                        popupHolder.removeAllViews();
                        popupHolder.addView(adView);
                        popupHolder.invalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Infinite repeat makes the pulse run until the ad is opened or a loaded ad lacks an
            // icon.
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            loadNativeAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // load ad banner
    private void loadBannerAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getBannerAdSize();
            bannerAdView.setAdSize(adSize);
            bannerAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // load pop up native ad
    private void loadNativeAd() {
        try {
            // load pop up image ad
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
                    getString(R.string.thumb_native_id));

            builder.forUnifiedNativeAd(unifiedNativeAd -> {
                try {
                    // if ad has loaded properly assign the ad icon as pop up icon
                    Bitmap adIconBitmap;
                    adIconBitmap = getAdIconBitmap(unifiedNativeAd);
                    // With an icon the button shows it, the hint text and the pulse; without one
                    // it shows the bundled ad drawable, which is cast to AnimationDrawable and
                    // started, so that resource must be an animation list.
                    if (adIconBitmap != null) {
                        popUpImageView.setImageBitmap(adIconBitmap);
                        adHintView.setVisibility(View.VISIBLE);
                        popupButton.startAnimation(scaleAnimation);
                    } else {
                        popUpImageView.setImageResource(R.drawable.ad);
                        popupButton.clearAnimation();
                        adHintView.setVisibility(View.GONE);
                        ((AnimationDrawable) popUpImageView.getDrawable()).start();
                    }

                    boolean isDestroyed = false;

                    // isDestroyed exists only from API 17, so older devices rely on the
                    // isFinishing and isChangingConfigurations checks alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        isDestroyed = isDestroyed();

                    // An ad arriving for a closing or recreating activity is destroyed at once
                    // instead of being stored.
                    if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                        unifiedNativeAd.destroy();
                        return;
                    }

                    // destroy the previous nativeAd if exists
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }

                    nativeAd = unifiedNativeAd;

                    // The button becomes visible and tappable only once an ad has been stored.
                    popupButton.setVisibility(View.VISIBLE);
                    popupButton.setEnabled(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //
    // prepare the icon and frame url lists of the frames not yet downloaded
    //
    private void updateFrameUrlLists() {
        try {
            iconUrls.clear();
            frameUrls.clear();

            File tempFd = new File(Environment.getExternalStorageDirectory().toString() + "/Romantic Love Photo Frames/" + ".Triple Images");
            File[] filesDir = tempFd.listFiles();
            // An empty or unreadable folder means nothing is saved yet, so all twenty remote
            // frames are listed.
            if ((filesDir == null) || (filesDir.length <= 0)) {

                // if there is no saved file add default url lists

                //set icon url
                iconUrls.addAll(Arrays.asList(defaultIconUrls));
                //set frame url
                frameUrls.addAll(Arrays.asList(defaultFrameUrls));
            } else {
                // if there is saved file
                boolean isFileExist = false;
                //Iterate all frame urls
                for (int i = 0; i < defaultFrameUrls.length; i++) {
                    //Iterate all saved frame
                    for (File file : filesDir) {
                        // The segment after the last slash, such as "triple_15.png", is the name a
                        // downloaded file is given.
                        int x = defaultFrameUrls[i].lastIndexOf("/");
                        //Get file name of frame url
                        String fileName = defaultFrameUrls[i].substring(x + 1);

                        if (fileName.equals(file.getName())) {
                            isFileExist = true;
                            break;
                        }
                    }

                    if (!isFileExist) {
                        //set icon url
                        iconUrls.add(defaultIconUrls[i]);
                        //set frame url
                        frameUrls.add(defaultFrameUrls[i]);
                    } else {
                        // The flag is reset after each matched frame so the next index starts as
                        // not found.
                        isFileExist = false;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //
    // prepare the data list to display from (prepare and arrange url and padding items lists)
    // for the online list
    //
    private void buildFrameList() {
        try {
            // load url and path of frames from constructed lists

            Integer[] tripleImages = new Integer[]{
                    R.drawable.triple_1,
                    R.drawable.triple_2,
                    R.drawable.triple_3,
                    R.drawable.triple_4,
                    R.drawable.triple_5,
                    R.drawable.triple_6,
                    R.drawable.triple_7,
                    R.drawable.triple_8,
                    R.drawable.triple_9,
                    R.drawable.triple_10,
            };

            // removing  existing frameItems list
            frameItems.clear();


            for (Integer tripleImage : tripleImages) {
                FrameItem framesItem = new FrameItem();
                framesItem.setData(tripleImage);
                frameItems.add(framesItem);
            }

            // adding downloaded frames
            for (int i = 0; i < localFramePaths.size(); i++) {
                FrameItem framesItem = new FrameItem();
                framesItem.setData(localFramePaths.get(i));
                frameItems.add(framesItem);
            }

            // adding to frameItems list. frame urls from server
            for (int i = 0; i < iconUrls.size(); i++) {
                String url = iconUrls.get(i);
                FrameItem framesItem = new FrameItem();
                framesItem.setData(url);
                // Status comes from iconStatus by the same icon URL, so a URL missing from that
                // map gets a null status.
                framesItem.setStatus(iconStatus.get(url));

                frameItems.add(framesItem);
            }
            // reserve places for ads
            //
            FrameItem frameIndexZero = new FrameItem();
            FrameItem frameIndexTen = new FrameItem();
            FrameItem frameIndexFifteen = new FrameItem();
            FrameItem frameIndexTwenty = new FrameItem();
            FrameItem frameIndexTwinFive = new FrameItem();
            FrameItem frameIndexThirty = new FrameItem();
            FrameItem frameIndexThirtyFive = new FrameItem();
            FrameItem frameIndexSeven = new FrameItem();

            // Ascending insertion order is required: inserting 35 before 4 would push the later
            // slots one place off their positions.
            frameItems.add(4, frameIndexZero);
            frameItems.add(7, frameIndexSeven);
            frameItems.add(10, frameIndexTen);
            frameItems.add(15, frameIndexFifteen);
            frameItems.add(20, frameIndexTwenty);
            frameItems.add(25, frameIndexTwinFive);
            frameItems.add(30, frameIndexThirty);
            frameItems.add(35, frameIndexThirtyFive);

            // A new adapter is made on every build, so ad data already attached to the old
            // adapter's slots is not carried over here.
            frameAdapter = new LockedFrameAdapter(this, this, "Landscape",
                    800, 480, "LOCK");

            frameAdapter.setItems(frameItems);

            // Row level and count are worked out after the content is known, because they depend
            // on localFramePaths.
            rowLevel = computeRowLevel();

            // total items after including new item
            int itemCount = computeItemCount();

            frameAdapter.setTotalCount(itemCount);

            recyclerView.setHasFixedSize(true);


            // assign the ad placeholder data to the ad slots
            if (frameAdConfig != null) {
                frameIndexZero.setData(frameAdConfig.getNativeAd());
                frameIndexTen.setData(frameAdConfig.getNativeAd());
                frameIndexFifteen.setData(frameAdConfig.getNativeAd());
                frameIndexTwenty.setData(frameAdConfig.getNativeAd());
                frameIndexTwinFive.setData(frameAdConfig.getNativeAd());
                frameIndexThirty.setData(frameAdConfig.getNativeAd());
                frameIndexThirtyFive.setData(frameAdConfig.getNativeAd());
                frameItems.set(4, frameIndexZero);
                frameAdapter.updateItem(4, frameIndexZero);
                frameItems.set(10, frameIndexTen);
                frameAdapter.updateItem(10, frameIndexTen);
                frameItems.set(15, frameIndexFifteen);
                frameAdapter.updateItem(15, frameIndexFifteen);
                frameItems.set(20, frameIndexTwenty);
                frameAdapter.updateItem(20, frameIndexTwenty);
                frameItems.set(25, frameIndexTwinFive);
                frameAdapter.updateItem(25, frameIndexTwinFive);
                frameItems.set(30, frameIndexThirty);
                frameAdapter.updateItem(30, frameIndexThirty);
                frameItems.set(35, frameIndexThirtyFive);
                frameAdapter.updateItem(35, frameIndexThirtyFive);
            }

            // load ad for each placeholder
            loadNativeAdAt(4);
            loadNativeAdAt(10);
            loadNativeAdAt(15);
            loadNativeAdAt(20);

            loadNativeAdAt(25);
            loadNativeAdAt(30);
            loadNativeAdAt(35);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // helper method to load ad for particular slot
    final void loadNativeAdAt(final int index) {
        try {
            // load native ad for the slot
            AdLoader.Builder builder = new AdLoader.Builder(this,
                    getString(R.string.native_ad_frames));
            builder.forUnifiedNativeAd(unifiedNativeAd -> {
                try {
                    // Reading the item at callback time means a list rebuilt in the meantime
                    // receives the ad in its current item at that index.
                    FrameItem framesItem = frameItems.get(index);
                    framesItem.setData(unifiedNativeAd);

                    frameAdapter.updateItem(index, framesItem);

                    frameItems.set(index, framesItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);

            // The listener gets the index too, so events for this request can be tied to the same
            // slot.
            builder.withAdListener(new NativeAdListener(this, index)).build().loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers each asset view with the native ad view, fills the headline, hides body,
     * call-to-action and icon when the ad has none, and binds the ad last so every asset view is
     * already registered. The close button puts the screen back and loads a new pop-up ad.
     */
    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        try {
            // Set the media view.
            MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);

            // Set other ad assets.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            // Optional assets are checked before being displayed.
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.GONE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.GONE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }


            adView.findViewById(R.id.close_ad_popup).setVisibility(View.VISIBLE);
            // Closing clears the holder and swaps visibility back, resets adShown so the button
            // works again, and loads the next pop-up ad.
            adView.findViewById(R.id.close_ad_popup).setOnClickListener(v -> {
                try {
                    popupHolder.removeAllViews();
                    layoutContainer.setVisibility(View.GONE);
                    totalLayout.setVisibility(View.VISIBLE);
                    adShown = false;
                    loadNativeAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Watches views added to and removed from the media view through
            // PopupHierarchyListener.
            mediaView.setOnHierarchyChangeListener(new PopupHierarchyListener(this));

            // Assign native ad object to the native view.
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // helper method to decode bitmap
    private Bitmap decodeSampledBitmap(int id, int sizeFactor) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) Math.pow(2, sizeFactor);
            bitmap = BitmapFactory.decodeResource(getResources(), id, options);
        } catch (java.lang.OutOfMemoryError e) {
            // retry with a larger sample size
            bitmap = decodeSampledBitmap(id, sizeFactor + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * While the pop-up ad is open, back closes it, resets adShown and loads a fresh ad instead of
     * leaving the screen; otherwise the default back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if (layoutContainer != null && layoutContainer.getVisibility() == View.VISIBLE) {
            try {
                loadNativeAd();
                popupHolder.removeAllViews();
                layoutContainer.setVisibility(View.GONE);
                totalLayout.setVisibility(View.VISIBLE);
                adShown = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Start-up runs in a fixed order: maps, folder, views, list data, the list itself, click and
     * refresh handlers, the shimmer, the dialogs, the banner, and finally the pop-up ad. Any
     * exception stops the remaining steps, and the catch only logs it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_single_frames_list);
        try {
            //
            // Load ad config
            //
            configManager = RomanticApplication.getInstance().getAdsManager();

            //
            // initialize icon and urls list
            //
            iconToFrameUrls = new HashMap<>();

            // Both arrays are read with the same i, which is what pairs each icon URL with its
            // frame URL.
            for (int i = 0; i < defaultIconUrls.length; i++) {
                iconToFrameUrls.put(defaultIconUrls[i], defaultFrameUrls[i]);

                // Status alternates by index: index 0 is Free, index 1 is Unlock, index 2 is Free,
                // and so on through all twenty.
                if (i % 2 == 0) {
                    iconStatus.put(defaultIconUrls[i], "Free");
                } else {
                    iconStatus.put(defaultIconUrls[i], "Unlock");
                }
            }

            //
            // check for file exists
            //
            File filePath = new File(Environment.getExternalStorageDirectory().toString() + "/Romantic Love Photo Frames/" + ".Triple Images");
            if (!filePath.exists()) {
                filePath.mkdirs();
            }

            //
            // initialize the views
            //

            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.single_swipe_layout);
            recyclerView = (RecyclerView) findViewById(R.id.single_frames_recycler_view);
            FrameLayout backLayout = (FrameLayout) findViewById(R.id.back_frame_layout);
            TextView pageTitle = (TextView) findViewById(R.id.tv_title);
            pageTitle.setText(getString(R.string.triple_frames));
            // The title font is loaded from the app's assets on each creation.
            pageTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Qarmic sans Abridged.ttf"));


            // update the local custom downloaded frames fro custom frame list
            // use the online list if online other-wise local
            scanLocalFrames();

            // check network connection
            boolean isConnected = NetworkUtils.isConnected(this);
            updateFrameUrlLists();

            // Connectivity is checked once here; the list type only changes on refresh, not when
            // the connection changes.
            if (isConnected) {
                // load frame using the online list
                plainFrameAdapter = null;
                // use normal list
                initFrameList();

            } else {  // use the offline backgrounds

                initFallbackList();
            }

            //
            // back button click event
            //
            backLayout.setOnClickListener(v ->
                    new Handler().postDelayed(this::finish, 100));

            //
            // refresh frame list on refresh button click
            //
            swipeRefreshLayout.setOnRefreshListener(() -> {
                // check the user connection
                boolean isConnectedToInternet = NetworkUtils.isConnected(TripleFramesListActivity.this);

                // update the local custom downloaded frames fro custom frame list
                scanLocalFrames();
                updateFrameUrlLists();

                if (isConnectedToInternet) { // use normal list
                    // load frame using the online list
                    plainFrameAdapter = null;
                    // use normal list
                    initFrameList();

                } else { // use local list
                    // load local frames and online frames
                    initFallbackList();
                }

                // hide refresh indicator from screen after initialize the list (either online or offline)
                swipeRefreshLayout.setRefreshing(false);
            });

            //
            // loading screen
            //
            shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_frame_layout);
            // While the shimmer runs the list is hidden and refresh is disabled, so the user
            // cannot trigger a rebuild during the first 1250 ms.
            swipeRefreshLayout.setEnabled(false);
            recyclerView.setVisibility(View.GONE);
            shimmerLayout.startShimmer();

            //
            // hide shimmer loading screen
            //

            new Handler().postDelayed(() -> {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setBackgroundColor(getResources().getColor(R.color.white_color));
                recyclerView.setVisibility(View.VISIBLE);
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_single);
                // attach the toolbar scroll listener to the recycler view
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    recyclerView.addOnScrollListener(new ToolbarScrollListener(this, toolbar));
                }
            }, 1250);

            //
            // initialize and configure video ad loader dialog
            //
            watchVideoDialog = new Dialog(this, R.style.DialogSlideAnimationTopDown);
            watchVideoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            watchVideoDialog.setCancelable(true);
            watchVideoDialog.setCanceledOnTouchOutside(false);

            // rewarded-ad-loading-dialog
            loadingDialog = new Dialog(this, R.style.MaterialDialogSheet);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);

            // banner-ad
            FrameLayout adContainerView = (FrameLayout) findViewById(R.id.ad_view_container);

            // Create an ad view
            bannerAdView = new AdView(this);

            // Set AdUnitId
            bannerAdView.setAdUnitId(getString(R.string.banner_id));

            // add the banner to its container
            adContainerView.addView(bannerAdView);

            // load banner ad
            loadBannerAd();

            // initailize pop up native ad views and button
            initNativeAdViews();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the pop-up ad; nothing else is released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAd != null)
            nativeAd.destroy();
    }

    /**
     * Stops the shimmer animation when the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (shimmerLayout != null)
            shimmerLayout.stopShimmer();
    }

    /**
     * Receives taps from either adapter. With the offline list the position goes to the editor
     * as-is, since that list has no placeholders. In the online list, positions below sizeOfAds
     * are turned into a frame number by subtracting the placeholders before them. Positions at or
     * past it open the rewarded-video prompt when online, or show a toast.
     */
    @Override
    public void onFrameClick(int placeToAdjust, int sizeOfAds, String name) {
        try {

            if (plainFrameAdapter != null) {
                Intent intent = new Intent(this, PhotoFramesEditActivity.class);
                intent.putExtra("frame_type", 2);
                intent.putExtra("frame_selected", placeToAdjust);
                startActivity(intent);

            } else if (placeToAdjust < sizeOfAds) {


                //
                // adjust the place index to skip the ad slots
                //

                int displayPlace;

                // One is subtracted for each slot position below the tapped one: position 3 stays
                // 3, position 5 becomes 4, and position 12, after slots 4, 7 and 10, becomes 9.
                if (placeToAdjust < adSlotFour) {
                    displayPlace = placeToAdjust;
                } else if (placeToAdjust < adSlotSeven) {
                    displayPlace = placeToAdjust - 1;
                } else if (placeToAdjust < adSlotTen) {
                    displayPlace = placeToAdjust - 2;
                } else if (placeToAdjust < adSlotFifteen) {
                    displayPlace = placeToAdjust - 3;
                } else if (placeToAdjust < adSlotTwenty) {
                    displayPlace = placeToAdjust - 4;
                } else if (placeToAdjust < adSlotTwentyFive) {
                    displayPlace = placeToAdjust - 5;
                } else if (placeToAdjust < adSlotThirty) {
                    displayPlace = placeToAdjust - 6;
                } else if (placeToAdjust < adSlotThirtyFive) {
                    displayPlace = placeToAdjust - 7;
                } else {
                    displayPlace = placeToAdjust - 8;
                }

                // Tapping the last free item turns off the animation and highlight that a finished
                // download turns on.
                if (placeToAdjust == (sizeOfAds - 1)) {
                    frameAdapter.setAnimateLastItem(false);
                    frameAdapter.setHighlightLastItem(false);
                }

                Intent intent = new Intent(this, PhotoFramesEditActivity.class);
                // The editor gets the remote lists too, so it can work with frames that are not
                // saved yet.
                intent.putStringArrayListExtra("icon_list", iconUrls);
                intent.putStringArrayListExtra("frame_list", frameUrls);
                intent.putExtra("frame_type", 2);
                intent.putExtra("frame_selected", displayPlace);
                // Request code 193 is the one onActivityResult checks before rebuilding the list.
                startActivityForResult(intent, 193);

            } else {

                // check the network connection
                if (NetworkUtils.isConnected(this)) {
                    // show reward dialog to show the ads

                    selectedPosition = placeToAdjust;
                    // The tapped position is stored before the prompt opens, so it is available
                    // once the video step has finished.
                    showWatchVideoDialog();

                } else {
                    Toast.makeText(this, "No Internet", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * Downloads the selected frame and rebuilds the frame list
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadFrameTask extends AsyncTask<String, String, String> {

        /**
         * Download progress dialog, created in onPreExecute and dismissed in onPostExecute.
         */
        private Dialog progressDialog;
        /**
         * Set only when the tapped item has no data. Errors in the network or file steps leave it
         * false and show up as an empty pendingItems instead.
         */
        private boolean failed;
        /**
         * Filled by addPendingItems on the background thread and read in onPostExecute; empty
         * there means the download did not complete.
         */
        private final ArrayList<FrameItem> pendingItems = new ArrayList<>();

        /**
         * The tapped item's data is expected to be a remote icon URL, which iconToFrameUrls turns
         * into the full-size frame URL. If the data is not such a URL, the lookup gives null, the
         * URL constructor throws, and the IOException catch ends the work with pendingItems still
         * empty.
         */
        @Override
        protected String doInBackground(String... frameIndexTxt) {
            try {
                int frameIndex = Integer.parseInt(frameIndexTxt[0]);
                Object object = frameItems.get(frameIndex).getData();

                if (object != null) {
                    String imageUrl = object.toString();
                    String url = iconToFrameUrls.get(imageUrl);

                    InputStream is = null;
                    URL frameUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) frameUrl.openConnection();

                    conn.setDoInput(true);
                    conn.connect();

                    is = conn.getInputStream();
                    // decodeStream returns null for content it cannot decode; then nothing is
                    // written and no items are prepared.
                    Bitmap thumb = BitmapFactory.decodeStream(is);

                    try {
                        // create directory in sd card
                        String pathName = frameUrl.getPath();
                        String fileName = null;
                        if (pathName != null)
                            fileName = pathName.substring(pathName.lastIndexOf('/'));

                        File file;
                        if (fileName != null) {
                            String fdPath = Environment.getExternalStorageDirectory().toString() + "/Romantic Love Photo Frames/" + ".Triple Images";
                            File filePath = new File(fdPath);
                            file = new File(filePath, fileName);
                        } else
                            file = null;

                        // write the fullSized image
                        FileOutputStream outStream = null;
                        if (file != null && thumb != null)
                            outStream = new FileOutputStream(file);

                        // Saved as PNG; quality 100 makes no difference to a lossless format.
                        if (thumb != null)
                            thumb.compress(Bitmap.CompressFormat.PNG, 100, outStream);

                        if (outStream != null) {
                            outStream.flush();
                            outStream.close();
                        }

                        // update the downloaded frames
                        Objects.requireNonNull(file);
                        new MediaScanNotifier(TripleFramesListActivity.this, file.getPath());

                        // add the frame to frame items
                        if (thumb != null)
                            addPendingItems();

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The input stream is closed in finally, whether or not the save
                        // succeeded.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    failed = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Shows a wrap-content, transparent-background progress dialog before the download starts;
         * it can be cancelled by back.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                progressDialog = new Dialog(TripleFramesListActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_download);
                progressDialog.setCancelable(true);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(Objects.requireNonNull(progressDialog.getWindow()).getAttributes());
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                progressDialog.show();
                progressDialog.getWindow().setAttributes(lp);

                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds the next list in pendingItems with the same layout as buildFrameList: bundled,
         * saved, remote, then placeholders at the eight slot positions. The placeholder objects
         * are taken from the current frameItems, so ads already loaded into the slots carry over.
         * The rescan runs first, so the new file moves from the remote section into the saved one.
         */
        private void addPendingItems() {
            try {
                Integer[] tripleImages = new Integer[]{
                        R.drawable.triple_1,
                        R.drawable.triple_2,
                        R.drawable.triple_3,
                        R.drawable.triple_4,
                        R.drawable.triple_5,
                        R.drawable.triple_6,
                        R.drawable.triple_7,
                        R.drawable.triple_8,
                        R.drawable.triple_9,
                        R.drawable.triple_10,
                };
                scanLocalFrames();
                updateFrameUrlLists();

                // These reads assume the current list is long enough to have position 35; if not,
                // the catch leaves pendingItems partly filled.
                FrameItem frameIndexZero = frameItems.get(4);
                FrameItem frameIndexTen = frameItems.get(10);
                FrameItem frameIndexFifteen = frameItems.get(15);
                FrameItem frameIndexTwenty = frameItems.get(20);
                FrameItem frameIndexTwinFive = frameItems.get(25);
                FrameItem frameIndexThirty = frameItems.get(30);
                FrameItem frameIndexThirtyFive = frameItems.get(35);
                FrameItem frameIndexSeven = frameItems.get(7);

                for (Integer tripleImage : tripleImages) {
                    FrameItem framesItem = new FrameItem();
                    framesItem.setData(tripleImage);
                    pendingItems.add(framesItem);
                }

                // adding downloaded frames
                for (int i = 0; i < localFramePaths.size(); i++) {
                    FrameItem framesItem = new FrameItem();
                    framesItem.setData(localFramePaths.get(i));
                    pendingItems.add(framesItem);
                }

                // adding to frameItems list. frame urls from server
                for (int i = 0; i < iconUrls.size(); i++) {
                    String url = iconUrls.get(i);
                    FrameItem framesItem = new FrameItem();
                    framesItem.setData(url);
                    framesItem.setStatus(iconStatus.get(url));
                    pendingItems.add(framesItem);
                }
                // Same ascending insertion order as buildFrameList, so each reused placeholder
                // returns to its own position.
                pendingItems.add(4, frameIndexZero);
                pendingItems.add(7, frameIndexSeven);
                pendingItems.add(10, frameIndexTen);
                pendingItems.add(15, frameIndexFifteen);
                pendingItems.add(20, frameIndexTwenty);
                pendingItems.add(25, frameIndexTwinFive);
                pendingItems.add(30, frameIndexThirty);
                pendingItems.add(35, frameIndexThirtyFive);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the main thread after the download. When failed is set it shows an
         * unable-to-get-link toast; when no items were prepared it shows a no-internet toast.
         * Otherwise it swaps the new items into the adapter, recomputes the count, highlights and
         * scrolls to the last position, and copies the adapter's items back into frameItems for
         * later index lookups.
         */
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                if (!failed) {

                    if (pendingItems.size() > 0) {
                        frameAdapter.replaceItems(pendingItems);
                        // Recomputed because the new file has raised the number of saved frames.
                        rowLevel = computeRowLevel();

                        int itemCount = computeItemCount();

                        frameAdapter.setTotalCount(itemCount);

                        frameAdapter.setHighlightLastItem(true);
                        // The last position is count minus one, for example 18 when the count is
                        // 19.
                        recyclerView.smoothScrollToPosition(itemCount - 1);

                        // update the list
                        frameItems.clear();
                        // frameItems is refilled from the adapter so loadNativeAdAt callbacks and
                        // later downloads index into the list now on screen.
                        frameItems.addAll(frameAdapter.getItems());

                    } else {
                        Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Unable to get link", Toast.LENGTH_SHORT).show();
                }
                // Cleared so the list does not keep its items after the task ends.
                pendingItems.clear();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Only the offline adapter's last position gets spanSize; every other position gets lastPlace.
     * The offline adapter's size is read even when the online list is showing.
     */
    @Override
    public int getSpanSize(int placeToAdjust, int lastPlace, int spanSize, int previousPosition, int spanIndex) {
        if (placeToAdjust == (plainFrameAdapter.getItemCount() - 1)) {
            return spanSize;
        }
        return lastPlace;
    }

    /**
     * Every item gets layout type 0 here, whatever the arguments.
     */
    @Override
    public int getLayoutType(int footerLayoutSize, int viewType, int dataIndex, int itemsInFooterRow) {
        return 0;
    }

    /**
     * Position 7 takes nextAd; position 4 and the slots from 10 to 35 take previousAd; any other
     * position takes lastAd. For example, 15 gives previousAd and 12 gives lastAd.
     */
    @Override
    public int getFrameLayoutType(int placeToAdjust, int lastAd, int spanSize, int previousAd, int nextAd, int spanIndex, int footerLayoutSize) {
        if (placeToAdjust == 7)
            return nextAd;
        else if (placeToAdjust == adSlotFour)
            return previousAd;

        else if ((placeToAdjust == adSlotTen) ||
                (placeToAdjust == adSlotFifteen) ||
                (placeToAdjust == adSlotTwenty) ||
                (placeToAdjust == adSlotTwentyFive) ||
                (placeToAdjust == adSlotThirty) ||
                (placeToAdjust == adSlotThirtyFive))
            return previousAd;

        else {
            return lastAd;
        }
    }

    /**
     * Handles only request 193 with RESULT_OK and a non-null intent. It rescans the folder and
     * rebuilds the online list the same way addPendingItems does, reusing the placeholder objects
     * at the eight slot positions. The adapter's items then become the new frameItems, so a frame
     * now saved in the folder moves from the remote section to the saved section.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == 193) && (resultCode == RESULT_OK)) {
            if (data != null) {
                try {
                    Integer[] tripleImages = new Integer[]{
                            R.drawable.triple_1,
                            R.drawable.triple_2,
                            R.drawable.triple_3,
                            R.drawable.triple_4,
                            R.drawable.triple_5,
                            R.drawable.triple_6,
                            R.drawable.triple_7,
                            R.drawable.triple_8,
                            R.drawable.triple_9,
                            R.drawable.triple_10,
                    };
                    scanLocalFrames();
                    updateFrameUrlLists();

                    ArrayList<FrameItem> activityResultFrameItems = new ArrayList<>();

                    // Placeholders are read from the list on screen before anything is rebuilt, so
                    // ads already shown in the slots are kept.
                    FrameItem frameIndexZero = frameItems.get(4);
                    FrameItem frameIndexTen = frameItems.get(10);
                    FrameItem frameIndexFifteen = frameItems.get(15);
                    FrameItem frameIndexTwenty = frameItems.get(20);
                    FrameItem frameIndexTwinFive = frameItems.get(25);
                    FrameItem frameIndexThirty = frameItems.get(30);
                    FrameItem frameIndexThirtyFive = frameItems.get(35);
                    FrameItem frameIndexSeven = frameItems.get(7);

                    for (Integer tripleImage : tripleImages) {
                        FrameItem framesItem = new FrameItem();
                        framesItem.setData(tripleImage);
                        activityResultFrameItems.add(framesItem);
                    }

                    // adding downloaded frames
                    for (int i = 0; i < localFramePaths.size(); i++) {
                        FrameItem framesItem = new FrameItem();
                        framesItem.setData(localFramePaths.get(i));
                        activityResultFrameItems.add(framesItem);
                    }

                    // adding to frameItems list. frame urls from server
                    for (int i = 0; i < iconUrls.size(); i++) {
                        String url = iconUrls.get(i);
                        FrameItem framesItem = new FrameItem();
                        framesItem.setData(url);
                        framesItem.setStatus(iconStatus.get(url));
                        activityResultFrameItems.add(framesItem);
                    }
                    // Inserted in ascending order so each placeholder goes back to the position
                    // onFrameClick and getFrameLayoutType expect.
                    activityResultFrameItems.add(4, frameIndexZero);
                    activityResultFrameItems.add(7, frameIndexSeven);
                    activityResultFrameItems.add(10, frameIndexTen);
                    activityResultFrameItems.add(15, frameIndexFifteen);
                    activityResultFrameItems.add(20, frameIndexTwenty);
                    activityResultFrameItems.add(25, frameIndexTwinFive);
                    activityResultFrameItems.add(30, frameIndexThirty);
                    activityResultFrameItems.add(35, frameIndexThirtyFive);

                    frameAdapter.replaceItems(activityResultFrameItems);
                    rowLevel = computeRowLevel();

                    int itemCount = computeItemCount();

                    frameAdapter.setTotalCount(itemCount);

                    // Unlike after a download, the last item is not highlighted, but the list
                    // still scrolls to the end.
                    frameAdapter.setHighlightLastItem(false);
                    recyclerView.smoothScrollToPosition(itemCount - 1);


                    activityResultFrameItems.clear();

                    // update the list
                    frameItems.clear();
                    // frameItems is replaced with the adapter's current items so later index
                    // lookups match what is displayed.
                    frameItems.addAll(frameAdapter.getItems());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }
}
