/*
 * Shows a two-column grid of greeting frames made of ten bundled drawables, frames already
 * downloaded into a dot-prefixed folder on external storage and, when a network is available,
 * icons of frames not yet downloaded with native ad cells at fixed positions. onCreate builds the
 * icon-to-page and icon-to-label maps, runs scanLocalFrames and scanRemoteFrames, then picks
 * setupNativeGrid or setupPlainGrid. The same scan-and-rebuild runs on pull-to-refresh, when the
 * viewer returns with request code 201, and after FrameDownloadTask saves a file. framesItems is
 * the list that ad callbacks index by position, so every rebuild copies the adapter's items back
 * into it. A separate popup native ad sits behind a pulsing button, and an adaptive banner is
 * loaded into its own container.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

/**
 * Implements FrameClickListener so both grid adapters report clicks here and ask this class for
 * span and cell sizes.
 */
public class GreetingFramesListActivity extends AppCompatActivity implements FrameClickListener {

    /**
     * Items currently shown by whichever adapter is active. loadNativeAdAt callbacks and
     * FrameDownloadTask read ad cells from it by position, so it must be kept in step with the
     * adapter after every rebuild.
     */
    final ArrayList<FrameItem> framesItems = new ArrayList<>();
    /**
     * Thumbnail URLs for the downloadable frames. Entry i pairs with entry i of framePageUrls, so
     * the two arrays must keep the same length and order; both hold 64 entries.
     */
    private final String[] frameIconUrls = new String[]{
            "https://cdn.example/greetings/11icon.jpg",
            "https://cdn.example/greetings/12icon.jpg",
            "https://cdn.example/greetings/13icon.jpg",
            "https://cdn.example/greetings/14icon.jpg",
            "https://cdn.example/greetings/15icon.jpg",
            "https://cdn.example/greetings/16icon.jpg",
            "https://cdn.example/greetings/17icon.jpg",
            "https://cdn.example/greetings/18icon.jpg",
            "https://cdn.example/greetings/19icon.jpg",
            "https://cdn.example/greetings/20icon.jpg",
            "https://cdn.example/greetings/21icon.jpg",
            "https://cdn.example/greetings/22icon.jpg",
            "https://cdn.example/greetings/23icon.jpg",
            "https://cdn.example/greetings/24icon.jpg",
            "https://cdn.example/greetings/25icon.jpg",
            "https://cdn.example/greetings/26icon.jpg",
            "https://cdn.example/greetings/27icon.jpg",
            "https://cdn.example/greetings/28icon.jpg",
            "https://cdn.example/greetings/29icon.jpg",
            "https://cdn.example/greetings/30icon.jpg",
            "https://cdn.example/greetings/31icon.jpg",
            "https://cdn.example/greetings/32icon.jpg",
            "https://cdn.example/greetings/33icon.jpg",
            "https://cdn.example/greetings/34icon.jpg",
            "https://cdn.example/greetings/35icon.jpg",
            "https://cdn.example/greetings/36icon.jpg",
            "https://cdn.example/greetings/37icon.jpg",
            "https://cdn.example/greetings/38icon.jpg",
            "https://cdn.example/greetings/39icon.jpg",
            "https://cdn.example/greetings/40icon.jpg",
            "https://cdn.example/greetings/41icon.jpg",
            "https://cdn.example/greetings/42icon.jpg",
            "https://cdn.example/greetings/43icon.jpg",
            "https://cdn.example/greetings/44icon.jpg",
            "https://cdn.example/greetings/45icon.jpg",
            "https://cdn.example/greetings/46icon.jpg",
            "https://cdn.example/greetings/47icon.jpg",
            "https://cdn.example/greetings/48icon.jpg",
            "https://cdn.example/greetings/49icon.jpg",
            "https://cdn.example/greetings/50icon.jpg",
            "https://cdn.example/greetings/51icon.jpg",
            "https://cdn.example/greetings/52icon.jpg",
            "https://cdn.example/greetings/53icon.jpg",
            "https://cdn.example/greetings/54icon.jpg",
            "https://cdn.example/greetings/55icon.jpg",
            "https://cdn.example/greetings/56icon.jpg",
            "https://cdn.example/greetings/57icon.jpg",
            "https://cdn.example/greetings/58icon.jpg",
            "https://cdn.example/greetings/59icon.jpg",
            "https://cdn.example/greetings/60icon.jpg",
            "https://cdn.example/greetings/61icon.jpg",
            "https://cdn.example/greetings/62icon.jpg",
            "https://cdn.example/greetings/63icon.jpg",
            "https://cdn.example/greetings/64icon.jpg",
            "https://cdn.example/greetings/65icon.jpg",
            "https://cdn.example/greetings/66icon.jpg",
            "https://cdn.example/greetings/67icon.jpg",
            "https://cdn.example/greetings/68icon.jpg",
            "https://cdn.example/greetings/69icon.jpg",
            "https://cdn.example/greetings/70icon.jpg",
            "https://cdn.example/greetings/71icon.jpg",
            "https://cdn.example/greetings/72icon.jpg",
            "https://cdn.example/greetings/73icon.jpg",
            "https://cdn.example/greetings/74icon.jpg"};
    /**
     * Full-size frame URLs, parallel to frameIconUrls. The last path segment of each one, with the
     * save prefix added, is the file name that the download writes and that scanRemoteFrames looks
     * for.
     */
    private final String[] framePageUrls = new String[]{
            "https://cdn.example/greetings/11.jpg",
            "https://cdn.example/greetings/12.jpg",
            "https://cdn.example/greetings/13.jpg",
            "https://cdn.example/greetings/14.jpg",
            "https://cdn.example/greetings/15.jpg",
            "https://cdn.example/greetings/16.jpg",
            "https://cdn.example/greetings/17.jpg",
            "https://cdn.example/greetings/18.jpg",
            "https://cdn.example/greetings/19.jpg",
            "https://cdn.example/greetings/20.jpg",
            "https://cdn.example/greetings/21.jpg",
            "https://cdn.example/greetings/22.jpg",
            "https://cdn.example/greetings/23.jpg",
            "https://cdn.example/greetings/24.jpg",
            "https://cdn.example/greetings/25.jpg",
            "https://cdn.example/greetings/26.jpg",
            "https://cdn.example/greetings/27.jpg",
            "https://cdn.example/greetings/28.jpg",
            "https://cdn.example/greetings/29.jpg",
            "https://cdn.example/greetings/30.jpg",
            "https://cdn.example/greetings/31.jpg",
            "https://cdn.example/greetings/32.jpg",
            "https://cdn.example/greetings/33.jpg",
            "https://cdn.example/greetings/34.jpg",
            "https://cdn.example/greetings/35.jpg",
            "https://cdn.example/greetings/36.jpg",
            "https://cdn.example/greetings/37.jpg",
            "https://cdn.example/greetings/38.jpg",
            "https://cdn.example/greetings/39.jpg",
            "https://cdn.example/greetings/40.jpg",
            "https://cdn.example/greetings/41.jpg",
            "https://cdn.example/greetings/42.jpg",
            "https://cdn.example/greetings/43.jpg",
            "https://cdn.example/greetings/44.jpg",
            "https://cdn.example/greetings/45.jpg",
            "https://cdn.example/greetings/46.jpg",
            "https://cdn.example/greetings/47.jpg",
            "https://cdn.example/greetings/48.jpg",
            "https://cdn.example/greetings/49.jpg",
            "https://cdn.example/greetings/50.jpg",
            "https://cdn.example/greetings/51.jpg",
            "https://cdn.example/greetings/52.jpg",
            "https://cdn.example/greetings/53.jpg",
            "https://cdn.example/greetings/54.jpg",
            "https://cdn.example/greetings/55.jpg",
            "https://cdn.example/greetings/56.jpg",
            "https://cdn.example/greetings/57.jpg",
            "https://cdn.example/greetings/58.jpg",
            "https://cdn.example/greetings/59.jpg",
            "https://cdn.example/greetings/60.jpg",
            "https://cdn.example/greetings/61.jpg",
            "https://cdn.example/greetings/62.jpg",
            "https://cdn.example/greetings/63.jpg",
            "https://cdn.example/greetings/64.jpg",
            "https://cdn.example/greetings/65.jpg",
            "https://cdn.example/greetings/66.jpg",
            "https://cdn.example/greetings/67.jpg",
            "https://cdn.example/greetings/68.jpg",
            "https://cdn.example/greetings/69.jpg",
            "https://cdn.example/greetings/70.jpg",
            "https://cdn.example/greetings/71.jpg",
            "https://cdn.example/greetings/72.jpg",
            "https://cdn.example/greetings/73.jpg",
            "https://cdn.example/greetings/74.jpg"};
    private final int noIndex = -1;
    /**
     * Icon URLs whose frame file is not on disk yet, filled by scanRemoteFrames in the same order
     * as remoteFrameList and passed to the viewer as "icon_list".
     */
    private final ArrayList<String> remoteIconList = new ArrayList<>();
    /**
     * Full-size URLs still to download, kept index-aligned with remoteIconList.
     */
    private final ArrayList<String> remoteFrameList = new ArrayList<>();
    /**
     * Absolute paths of saved frame files found by scanLocalFrames. Its size drives
     * computeAdSlotCount and computeItemCount.
     */
    private final ArrayList<String> localFramePaths = new ArrayList<>();
    // Grid positions reserved for ad items
    private final int adSlot13Index = 13;
    private final int adSlot12Index = 12;
    private final int adSlot26Index = 26;
    private final int adSlot39Index = 39;
    private final int adSlot52Index = 52;
    private final int adSlot65Index = 65;
    /**
     * Position 19 gets a placeholder item in every rebuild but never receives a preloaded or
     * requested ad; getFrameLayoutType gives that position the dh size instead of dw.
     */
    private final int adSlot19Index = 19;
    /**
     * Maps each icon URL to the label shown on its cell, alternating by array index so that even
     * indices read "Free" and odd indices read "Unlock".
     */
    @SuppressLint("UseSparseArrays")
    private final HashMap<String, String> localLabelMap = new HashMap<>();
    /**
     * Adapter for the online grid. A null frameAdapter, not this field, is what routes clicks to
     * the download-aware branch of onFrameClick.
     */
    LockedFrameAdapter downloadAdapter;
    /**
     * Non-null only while the offline grid is shown. onFrameClick and getSpanSize both test or
     * read it to tell which grid is active, so setupNativeGrid's callers set it to null first.
     */
    FrameAdapter frameAdapter;
    RecyclerView recyclerView;
    /**
     * Popup ad currently held for the popup button. A newly loaded ad destroys the previous one
     * before replacing it, and onDestroy destroys the last one.
     */
    private UnifiedNativeAd nativeAd;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Number of in-grid ad cells counted into the adapter's item count. It is written by
     * computeAdSlotCount and read by computeItemCount, so the first must run before the second.
     */
    private int adSlotCount;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Maps each icon URL to its full-size URL. FrameDownloadTask uses it to turn a clicked cell's
     * image into the address to fetch.
     */
    private HashMap<String, String> localPathMap;
    private Animation scaleAnimation;
    /**
     * Copy of adConfigManager made by setupNativeGrid. setupAdGrid uses it, when non-null, to fill
     * five ad cells with already loaded ads before fresh ones arrive.
     */
    private AdsManager adConfig;
    private RelativeLayout adContainer;
    private RelativeLayout totalLayout;
    private AdsManager adConfigManager;
    private FrameLayout popupHolder;
    private LinearLayout popupButton;
    private ImageView popupImage;
    private AdView adView;
    /**
     * True while the popup ad is open. It blocks a second open and is reset by back press or by
     * the popup's close button.
     */
    private boolean popupShown = false;
    private TextView adHintView;

    /**
     * Builds the offline grid from the bundled drawables and any saved frames, ending with one
     * empty item. Clicks in this grid go straight to the viewer because frameAdapter is non-null.
     */
    private void setupPlainGrid() {
        try {
            Integer[] drawableArray = {
                    R.drawable.greeting_frame_1, R.drawable.greeting_frame_2,
                    R.drawable.greeting_frame_3, R.drawable.greeting_frame_4,
                    R.drawable.greeting_frame_5, R.drawable.greeting_frame_6,
                    R.drawable.greeting_frame_7, R.drawable.greeting_frame_8,
                    R.drawable.greeting_frame_9, R.drawable.greeting_frame_10
            };
            // Clearing first keeps a rebuild from pull-to-refresh from appending to the previous
            // contents.
            framesItems.clear();
            for (Integer drawable : drawableArray) {

                FrameItem localItem = new FrameItem();
                localItem.setResourceId(drawable);
                framesItems.add(localItem);
            }

            for (int i = 0; i < localFramePaths.size(); i++) {
                FrameItem folderItem = new FrameItem();
                folderItem.setImage(localFramePaths.get(i));
                framesItems.add(folderItem);
            }
            // A trailing item with neither a resource nor an image. getSpanSize gives the last
            // adapter position a different span.
            FrameItem emptyItem = new FrameItem();
            framesItems.add(emptyItem);

            frameAdapter = new FrameAdapter(this,
                    this, "Landscape",
                    800, 480);
            frameAdapter.setItems(framesItems);
            // The adapter is told of two more positions than the list holds. For example, with 3
            // saved frames the list has 10 + 3 + 1 = 14 items and the count is 16.
            int totalItems = framesItems.size() + 2;
            frameAdapter.setItemCount(totalItems);
            recyclerView.setHasFixedSize(true);
            final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setSpanSizeLookup(new PlainGridSpanLookup(this));
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(frameAdapter);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Computes an anchored adaptive banner size for the current orientation from the screen width
     * in density-independent pixels.
     */
    private AdSize getAdaptiveBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp. For example, a 1080 px wide screen at density 2.75 gives 1080 /
        // 2.75 = 392.7, truncated to 392.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Number of grid positions the online adapter reports: ten bundled frames, each saved frame
     * and the ad cells, plus one extra once more than 8 frames are saved. For example, 20 saved
     * frames with adSlotCount 2 give 10 + 20 + 2 + 1 = 33. Remote icons are not counted.
     */
    private int computeItemCount() {
        int remoteCount = localFramePaths.size();
        if (remoteCount <= 8) {
            return 10 + remoteCount + adSlotCount;
        }
        return 10 + remoteCount + adSlotCount + 1;
    }

    /**
     * Steps the ad cell count up by one for every 12 saved frames after the first 2, capped at 5.
     * For example, 15 saved frames fall in the 15 to 26 band and give 2. It also stores the result
     * in adSlotCount.
     */
    private int computeAdSlotCount() {
        int remoteCount = localFramePaths.size();
        if (remoteCount <= 2) adSlotCount = 0;
        else if (remoteCount <= 14) adSlotCount = 1;
        else if (remoteCount <= 26) adSlotCount = 2;
        else if (remoteCount <= 38) adSlotCount = 3;
        else if (remoteCount <= 50) adSlotCount = 4;
        else adSlotCount = 5;
        return adSlotCount;
    }

    /**
     * Refills localFramePaths with saved greeting frames from the storage folder, in the order
     * FileComparators.INSTANCE gives.
     */
    private void scanLocalFrames() {
        try {
            localFramePaths.clear();

            // The same folder path is built in onCreate, scanRemoteFrames, downloadFrame and
            // FrameDownloadTask, so all of them must be changed together.
            File customDir = new File(Environment.getExternalStorageDirectory() + "/Romantic Love Photo Frames/.Greetings");

            File[] files = customDir.listFiles();

            // listFiles returns null when the folder is missing or cannot be read; the list then
            // stays empty and the grid shows only bundled frames.
            if (files != null) {

                Arrays.sort(files, FileComparators.INSTANCE);

                if (files.length > 0) {

                    for (File file : files) {
                        String name = file.getName();

                        // Only files carrying the download prefix and a name ending in "jpg"
                        // count, which matches the names FrameDownloadTask writes from the URL's
                        // last segment.
                        if (name.startsWith("r_p_f_greeting_") && name.endsWith("jpg")) {

                            localFramePaths.add(file.getAbsolutePath());
                        }
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Wires up the popup ad: finds its views, sets the container background, hides the popup,
     * makes the button open it, and starts loading the first popup ad.
     */
    private void initPopupAd() {
        try {
            totalLayout = findViewById(R.id.totalLayout);
            popupButton = findViewById(R.id.popupButton);
            popupHolder = findViewById(R.id.popup_holder);
            adContainer = findViewById(R.id.layoutContainer);

            // The background drawable can be large. On OutOfMemoryError it is decoded again at
            // half width and height or smaller through loadScaledBitmap, and if that also fails
            // the container falls back to plain white.
            try {
                adContainer.setBackgroundResource(R.drawable.native_ad_bg);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                try {
                    Bitmap bg = loadScaledBitmap(R.drawable.native_ad_bg, 1);
                    if (bg != null) {
                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bg);
                        adContainer.setBackground(drawable);
                    }
                } catch (OutOfMemoryError innerError) {
                    innerError.printStackTrace();
                    adContainer.setBackgroundColor(getResources().getColor(R.color.White));
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                    adContainer.setBackgroundColor(getResources().getColor(R.color.White));
                }
            } catch (Exception e) {

                e.printStackTrace();

            }
            scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ad_scale);
            popupImage = findViewById(R.id.popUpImageView);
            adHintView = findViewById(R.id.ad_hint);

            // The popup stays hidden and the main layout visible until the button is pressed.
            adContainer.setVisibility(View.INVISIBLE);
            totalLayout.setVisibility(View.VISIBLE);

            // Opening swaps the main layout for the ad container, stops the button's pulse and
            // disables the button so a second tap cannot inflate another ad view while popupShown
            // is true.
            popupButton.setOnClickListener(v -> {


                try {
                    if (!popupShown) {

                        scaleAnimation.cancel();
                        scaleAnimation.reset();
                        popupButton.clearAnimation();
                        popupButton.setVisibility(View.INVISIBLE);
                        popupButton.setEnabled(false);
                        adContainer.setVisibility(View.VISIBLE);
                        totalLayout.setVisibility(View.GONE);
                        popupShown = true;

                        if (adContainer.getVisibility() != View.VISIBLE) {
                            totalLayout.setVisibility(View.VISIBLE);
                            return;
                        }

                        // A fresh ad layout is inflated each time and replaces whatever
                        // popupHolder held, so only one ad view is ever attached there.
                        LayoutInflater inflater = getLayoutInflater();
                        View ad_view = inflater.inflate(R.layout.ad_unified, null);
                        UnifiedNativeAdView layout = ad_view.findViewById(R.id.ad);
                        bindNativeAdView(nativeAd, layout);

                        popupHolder.removeAllViews();
                        popupHolder.addView(ad_view);
                        popupHolder.invalidate();
                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }
            });

            // The pulse animation repeats until clearAnimation is called when the popup opens or
            // when the loaded ad has no icon.
            scaleAnimation.setRepeatCount(Animation.INFINITE);

            // The button is only made visible and enabled inside the load callback, so it cannot
            // open the popup before an ad is held in nativeAd.
            loadNativeAd();
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Requests a banner into adView, which onCreate must create and attach before calling this.
     */
    private void loadBannerAd() {
        try {

            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getAdaptiveBannerSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Requests one native ad for the popup button. Each close or back press of the popup calls it
     * again, so every showing uses a new ad.
     */
    private void loadNativeAd() {
        try {
            AdLoader adLoader = new AdLoader.Builder(getApplicationContext(), getString(R.string.thumb_native_id))
                    .forUnifiedNativeAd(unifiedNativeAd -> {
                        try {
                            // With an icon bitmap the button shows the icon with its hint and
                            // pulses. Without one it shows the bundled ad drawable and plays it as
                            // a frame animation.
                            Bitmap bitmap = getAdIconBitmap(unifiedNativeAd);
                            if (bitmap != null) {
                                popupImage.setImageBitmap(bitmap);
                                adHintView.setVisibility(View.VISIBLE);
                                popupButton.startAnimation(scaleAnimation);
                            } else {
                                popupImage.setImageResource(R.drawable.ad);
                                popupButton.clearAnimation();
                                adHintView.setVisibility(View.GONE);

                                // The cast assumes R.drawable.ad is an animation-list drawable. A
                                // ClassCastException would be caught below and skip the rest of
                                // this callback, including storing the ad.
                                AnimationDrawable background = (AnimationDrawable) popupImage.getDrawable();
                                background.start();
                            }

                            // Activity.isDestroyed exists only from API 17, so on older devices
                            // only isFinishing and isChangingConfigurations decide.
                            boolean isDestroyed = false;
                            if (android.os.Build.VERSION.SDK_INT >= 17) {
                                isDestroyed = isDestroyed();
                            }
                            // An ad arriving after the activity is going away is destroyed and not
                            // kept, so it cannot outlive the screen. The button's image and
                            // animation have already been changed at this point.
                            if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                                unifiedNativeAd.destroy();
                                return;
                            }
                            // The previous popup ad is destroyed before being replaced, so at most
                            // one popup ad is held at a time.
                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }
                            nativeAd = unifiedNativeAd;

                            popupButton.setVisibility(View.VISIBLE);
                            popupButton.setEnabled(true);
                        } catch (Exception e) {

                            e.printStackTrace();

                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {

            e.printStackTrace();

        }
    }


    /**
     * Rebuilds the two remote lists with every frame whose saved file is not found in the storage
     * folder, keeping the icon and page URLs index-aligned.
     */
    private void scanRemoteFrames() {
        try {

            remoteIconList.clear();
            remoteFrameList.clear();

            File dir = new File(
                    Environment.getExternalStorageDirectory().toString()
                            + "/Romantic Love Photo Frames/.Greetings");

            File list[] = dir.listFiles();
            boolean found;
            // An empty or missing folder means nothing is downloaded, so all 64 URL pairs go into
            // the remote lists at once.
            if (list != null && list.length > 0) {

                for (int i = 0, j = framePageUrls.length; i < j; i++) {

                    found = false;

                    for (File aList : list) {

                        // Builds the expected file name from the page URL's last path segment. For
                        // example, ".../greetings/11.jpg" is looked for as "r_p_f_greeting_11.jpg"
                        // among the folder's entries.
                        if (("r_p_f_greeting_" + framePageUrls[i].substring(framePageUrls[i].lastIndexOf("/") + 1)).equals(aList.getName())) {

                            found = true;

                            break;

                        }


                    }
                    // Icon and page URLs are added together so that position i in remoteIconList
                    // still matches position i in remoteFrameList.
                    if (!found) {
                        remoteIconList.add(frameIconUrls[i]);

                        remoteFrameList.add(framePageUrls[i]);
                    }


                }

            } else {

                remoteIconList.addAll(Arrays.asList(frameIconUrls));

                remoteFrameList.addAll(Arrays.asList(framePageUrls));

            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Builds the online grid list from bundled frames, saved frames and remote icons with their
     * labels, then inserts six empty ad cells, creates the download adapter and requests ads for
     * five of the cells.
     */
    private void setupAdGrid() {
        try {
            Integer[] localDrawables = {
                    R.drawable.greeting_frame_1, R.drawable.greeting_frame_2,
                    R.drawable.greeting_frame_3, R.drawable.greeting_frame_4,
                    R.drawable.greeting_frame_5, R.drawable.greeting_frame_6,
                    R.drawable.greeting_frame_7, R.drawable.greeting_frame_8,
                    R.drawable.greeting_frame_9, R.drawable.greeting_frame_10
            };
            // framesItems is refilled in place instead of replaced, because loadNativeAdAt
            // callbacks read from this same list object.
            framesItems.clear();
            for (Integer drawable : localDrawables) {
                FrameItem item = new FrameItem();
                item.setResourceId(drawable);
                framesItems.add(item);
            }
            for (int i = 0; i < localFramePaths.size(); i++) {
                FrameItem item = new FrameItem();
                item.setImage(localFramePaths.get(i));
                framesItems.add(item);
            }
            for (int i = 0; i < remoteIconList.size(); i++) {
                String url = remoteIconList.get(i);
                FrameItem item = new FrameItem();
                item.setImage(url);
                // The label comes from localLabelMap, so a remote icon keeps the "Free" or
                // "Unlock" label fixed by its index in frameIconUrls.
                item.setLabel(localLabelMap.get(url));
                framesItems.add(item);
            }
            FrameItem adSlot12 = new FrameItem();
            FrameItem adSlot26 = new FrameItem();
            FrameItem adSlot39 = new FrameItem();
            FrameItem adSlot52 = new FrameItem();
            FrameItem adSlot65 = new FrameItem();
            FrameItem adSlot19 = new FrameItem();
            // The inserts go in ascending order so each index is the cell's final position. An
            // earlier insert shifts later items up by one, and a later insert never moves an
            // earlier cell. Each of the 64 URL pairs is either found on disk or added to the
            // remote list, so the list already holds at least 74 items, enough for index 65.
            framesItems.add(adSlot12Index, adSlot12);
            framesItems.add(adSlot19Index, adSlot19);
            framesItems.add(adSlot26Index, adSlot26);
            framesItems.add(adSlot39Index, adSlot39);
            framesItems.add(adSlot52Index, adSlot52);
            framesItems.add(adSlot65Index, adSlot65);
            downloadAdapter = new LockedFrameAdapter(this,
                    this, "Landscape",
                    800, 480, "DOWNLOAD");
            downloadAdapter.setItems(framesItems);
            // computeAdSlotCount must run first because computeItemCount reads the adSlotCount it
            // stores.
            adSlotCount = computeAdSlotCount();
            int totalGridItems = computeItemCount();
            downloadAdapter.setItemCount(totalGridItems);
            recyclerView.setHasFixedSize(true);

            // When an ads manager is present, five cells are filled at once with ads it already
            // holds so they are not blank while the requests below are pending.
            if (adConfig != null) {
                adSlot12.setNativeAd(adConfig.getNativeAd());
                adSlot26.setNativeAd(adConfig.getNativeAd());
                adSlot39.setNativeAd(adConfig.getNativeAd());
                adSlot52.setNativeAd(adConfig.getNativeAd());
                adSlot65.setNativeAd(adConfig.getNativeAd());
                framesItems.set(adSlot12Index, adSlot12);
                downloadAdapter.updateItem(adSlot12Index, adSlot12);
                framesItems.set(adSlot26Index, adSlot26);
                downloadAdapter.updateItem(adSlot26Index, adSlot26);
                framesItems.set(adSlot39Index, adSlot39);
                downloadAdapter.updateItem(adSlot39Index, adSlot39);
                framesItems.set(adSlot52Index, adSlot52);
                downloadAdapter.updateItem(adSlot52Index, adSlot52);
                framesItems.set(adSlot65Index, adSlot65);
                downloadAdapter.updateItem(adSlot65Index, adSlot65);
            }

            // Each request later writes its ad into the cell at the same index. Position 19 is
            // skipped and stays an empty item.
            loadNativeAdAt(adSlot12Index);
            loadNativeAdAt(adSlot26Index);
            loadNativeAdAt(adSlot39Index);
            loadNativeAdAt(adSlot52Index);
            loadNativeAdAt(adSlot65Index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to the online grid. adConfig is set before setupAdGrid so the prefill branch can
     * run, and the adapter is attached only after the list and ad cells exist.
     */
    private void setupNativeGrid() {
        try {
            adConfig = adConfigManager;
            setupAdGrid();
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setSpanSizeLookup(new NativeGridSpanLookup(this));
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(downloadAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the viewer opened from onFrameClick returns. It rescans storage and rebuilds the
     * grid so frames saved meanwhile move from the remote section to the saved section.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 201 is the request code onFrameClick passes to startActivityForResult for the online
        // grid.
        if (requestCode == 201 && resultCode == RESULT_OK && data != null) {
            try {

                Integer[] drawableIds = new Integer[]{
                        R.drawable.greeting_frame_1, R.drawable.greeting_frame_2,
                        R.drawable.greeting_frame_3, R.drawable.greeting_frame_4,
                        R.drawable.greeting_frame_5, R.drawable.greeting_frame_6,
                        R.drawable.greeting_frame_7, R.drawable.greeting_frame_8,
                        R.drawable.greeting_frame_9, R.drawable.greeting_frame_10,


                };
                scanLocalFrames();

                scanRemoteFrames();

                ArrayList<FrameItem> updatedList = new ArrayList<>();

                // The existing ad cells are taken from framesItems before the rebuild, so ads
                // already loaded stay on screen and are not requested again.
                FrameItem ad12 = framesItems.get(adSlot12Index);
                FrameItem ad26 = framesItems.get(adSlot26Index);
                FrameItem ad39 = framesItems.get(adSlot39Index);
                FrameItem ad52 = framesItems.get(adSlot52Index);
                FrameItem ad65 = framesItems.get(adSlot65Index);
                FrameItem ad19 = framesItems.get(adSlot19Index);
                for (Integer resId : drawableIds) {
                    FrameItem it = new FrameItem();
                    it.setResourceId(resId);
                    updatedList.add(it);
                }


                for (int i = 0; i < localFramePaths.size(); i++) {

                    FrameItem it = new FrameItem();
                    it.setImage(localFramePaths.get(i));
                    updatedList.add(it);
                }
                for (int i = 0; i < remoteIconList.size(); i++) {
                    String url = remoteIconList.get(i);
                    FrameItem it = new FrameItem();
                    it.setImage(url);
                    it.setLabel(localLabelMap.get(url));
                    updatedList.add(it);
                }

                // Inserted in the same ascending order as in setupAdGrid so each cell returns to
                // its original position.
                updatedList.add(adSlot12Index, ad12);
                updatedList.add(adSlot19Index, ad19);
                updatedList.add(adSlot26Index, ad26);
                updatedList.add(adSlot39Index, ad39);
                updatedList.add(adSlot52Index, ad52);
                updatedList.add(adSlot65Index, ad65);

                downloadAdapter.replaceItems(updatedList);

                // adSlotCount is recomputed before computeItemCount, which depends on it, since
                // the number of saved frames may have changed.
                adSlotCount = computeAdSlotCount();
                int newItemCount = computeItemCount();
                downloadAdapter.setItemCount(newItemCount);
                downloadAdapter.setHighlightLast(false);

                // Scrolls to the last counted position. For example, 20 saved frames give 33
                // positions, so it scrolls to position 32.
                recyclerView.smoothScrollToPosition(newItemCount - 1);
                updatedList.clear();
                // framesItems is reloaded from the adapter so later ad callbacks and downloads
                // look up the same items the grid shows.
                framesItems.clear();
                framesItems.addAll(downloadAdapter.getItems());

            } catch (Exception e) {

                e.printStackTrace();

            }
        }
    }

    /**
     * Closes the popup ad before leaving, so the first back press only hides the popup and loads a
     * new ad.
     */
    @Override
    public void onBackPressed() {
        // adContainer is null if onCreate failed before initPopupAd, in which case back behaves as
        // usual.
        if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
            try {
                loadNativeAd();
                popupHolder.removeAllViews();
                adContainer.setVisibility(View.GONE);
                totalLayout.setVisibility(View.VISIBLE);
                popupShown = false;
            } catch (Exception e) {

                e.printStackTrace();

            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets up the screen in order: maps, storage folder, views, scans, grid choice, refresh and
     * back handlers, a shimmer placeholder, the banner and finally the popup ad. Everything runs
     * inside one try, so an exception stops the steps after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_single_frames_list);
        try {
            // Taken from the application object and later copied into adConfig when the online
            // grid is built.
            adConfigManager = RomanticApplication.getInstance().getAdsManager();
            localPathMap = new HashMap<>();

            // The loop runs over the icon array and reads the page array at the same index, which
            // relies on both arrays having equal length.
            for (int i = 0; i < frameIconUrls.length; i++) {
                localPathMap.put(frameIconUrls[i], framePageUrls[i]);
                // Even indices are free and odd ones locked. For example, the first icon at index
                // 0 gets "Free" and the second at index 1 gets "Unlock".
                if (i % 2 == 0) {
                    localLabelMap.put(frameIconUrls[i], "Free");
                } else {
                    localLabelMap.put(frameIconUrls[i], "Unlock");
                }
            }

            // Creates the folder up front so later scans and downloads find an existing path.
            File dir = new File(
                    Environment.getExternalStorageDirectory().toString()
                            + "/Romantic Love Photo Frames/.Greetings");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            swipeLayout = findViewById(R.id.single_swipe_layout);
            recyclerView = findViewById(R.id.single_frames_recycler_view);
            FrameLayout backButton = findViewById(R.id.back_frame_layout);
            TextView titleView = findViewById(R.id.tv_title);
            titleView.setText(getString(R.string.greetings));
            Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/Qarmic sans Abridged.ttf");
            titleView.setTypeface(customFont);

            scanLocalFrames();
            boolean isConnected = NetworkUtils.isNetworkAvailable(this);
            scanRemoteFrames();

            // With a network the grid includes remote frames and ad cells. Without one only
            // bundled and saved frames are shown. frameAdapter is set to null first because
            // onFrameClick treats a non-null frameAdapter as offline mode.
            if (isConnected) {
                frameAdapter = null;
                setupNativeGrid();
            } else {
                setupPlainGrid();
            }

            // Finishes the activity 100 ms after the tap instead of at once.
            backButton.setOnClickListener(v -> new Handler().postDelayed(this::finish, 100));

            // Pull-to-refresh repeats the scan and picks the grid again from the current network
            // state, then clears the spinner.
            swipeLayout.setOnRefreshListener(() -> {
                try {
                    scanLocalFrames();
                    scanRemoteFrames();
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        frameAdapter = null;
                        setupNativeGrid();
                    } else {
                        setupPlainGrid();
                    }
                    swipeLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // The grid is hidden and refresh disabled while the shimmer runs. After 1250 ms the
            // grid is revealed, the shimmer removed and a scroll listener attached to the toolbar
            // on API 21 and above.
            shimmerLayout = findViewById(R.id.shimmer_frame_layout);
            swipeLayout.setEnabled(false);
            recyclerView.setVisibility(View.GONE);
            shimmerLayout.startShimmer();

            new Handler().postDelayed(() -> {
                swipeLayout.setEnabled(true);
                swipeLayout.setBackgroundColor(getResources().getColor(R.color.white_color));
                recyclerView.setVisibility(View.VISIBLE);
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                Toolbar toolbar = findViewById(R.id.toolbar_single);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    recyclerView.addOnScrollListener(new ToolbarScrollListener(this, toolbar));
                }
            }, 1250);

            // This local variable is the banner's container and shadows the popup's adContainer
            // field, which initPopupAd assigns separately.
            FrameLayout adContainer = findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_id));
            adContainer.addView(adView);
            // adView is created and attached just above, which loadBannerAd relies on.
            loadBannerAd();
            initPopupAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees the popup ad held in nativeAd.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Stops the shimmer when the screen pauses. The null check covers an onCreate that threw
     * before the shimmer view was found.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (shimmerLayout != null) {
            shimmerLayout.stopShimmer();
        }
    }

    /**
     * Returns the ad's icon as a bitmap, or null when the ad has no icon or the icon has no
     * drawable. A null result makes the load callback use the animated fallback image.
     */
    private Bitmap getAdIconBitmap(UnifiedNativeAd unifiedNativeAd) {
        NativeAd.Image iconImage = unifiedNativeAd.getIcon();
        if (iconImage == null) {
            return null;
        }
        Drawable drawable = iconImage.getDrawable();
        if (drawable == null) {
            return null;
        }
        // Assumes the icon drawable is a BitmapDrawable; any other type throws here and is caught
        // by the caller.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Requests one native ad for a grid cell and, when it loads, stores it on the item at that
     * position in framesItems and refreshes that adapter position. Video ads start muted.
     */
    final void loadNativeAdAt(final int slot) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(this,
                    getString(R.string.native_ad_greetings));
            builder.forUnifiedNativeAd(
                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                            try {
                                // The cell is looked up by position when the ad arrives, not when
                                // it is requested. Rebuilds keep the ad items at the same indices,
                                // so the lookup still lands on an ad cell.
                                FrameItem adItem = framesItems.get(slot);
                                adItem.setNativeAd(nativeAd);
                                downloadAdapter.updateItem(slot, adItem);
                                framesItems.set(slot, adItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            builder.withNativeAdOptions(adOptions);
            // NativeAdSlotListener receives the load events for this slot.
            AdLoader adLoader = builder.withAdListener(new NativeAdSlotListener(this, slot)).build();
            adLoader.loadAd(new AdRequest.Builder().build());

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * In the offline grid any click opens the viewer at the clicked position. In the online grid a
     * position below totalSize opens the viewer with the remote lists, and a higher position
     * starts a download.
     */
    @Override
    public void onFrameClick(int clickedPosition, int totalSize, String labeltext) {
        try {

            if (frameAdapter != null) {

                Intent viewIntent = new Intent(this,
                        SelectedGreetingActivity.class);
                viewIntent.putExtra("position", clickedPosition);
                startActivity(viewIntent);

            } else {
                if (clickedPosition < totalSize) {
                    // Grid position minus the ad slots placed before it
                    int frameIndex;
                    if (clickedPosition < adSlot12Index) {
                        frameIndex = clickedPosition;
                    } else if (clickedPosition < adSlot19Index) {
                        frameIndex = clickedPosition - 1;
                    } else if (clickedPosition < adSlot26Index) {
                        frameIndex = clickedPosition - 2;
                    } else if (clickedPosition < adSlot39Index) {
                        frameIndex = clickedPosition - 3;
                    } else if (clickedPosition < adSlot52Index) {
                        frameIndex = clickedPosition - 4;
                    } else if (clickedPosition < adSlot65Index) {
                        frameIndex = clickedPosition - 5;
                    } else {
                        frameIndex = clickedPosition - 6;
                    }
                    // Example of the mapping above: position 30 lies between 26 and 39, so three
                    // ad cells (12, 19, 26) come before it and frameIndex is 27. Clicking the last
                    // counted position also turns off its animation and highlight.
                    if (clickedPosition == totalSize - 1) {
                        downloadAdapter.setAnimateLast(false);
                        downloadAdapter.setHighlightLast(false);
                    }

                    Intent viewIntent = new Intent(this,
                            SelectedGreetingActivity.class);
                    viewIntent.putStringArrayListExtra(
                            "icon_list", remoteIconList);
                    viewIntent.putStringArrayListExtra(
                            "frame_list", remoteFrameList);
                    viewIntent.putExtra("position", frameIndex);
                    // Started for result with 201 so onActivityResult rebuilds the grid when the
                    // viewer closes.
                    startActivityForResult(viewIntent, 201);
                } else {
                    // Positions past totalSize need a network because they are downloaded before
                    // they can be used.
                    boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(this);
                    if (isNetworkAvailable) {
                        downloadFrame(clickedPosition);
                    } else {
                        Toast.makeText(this, "No Internet", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Makes sure the storage folder exists, checks the network again, and starts FrameDownloadTask
     * with the grid position passed as a string.
     */
    private void downloadFrame(int i) {
        try {
            File dir = new File(
                    Environment.getExternalStorageDirectory().toString()
                            + "/Romantic Love Photo Frames/.Greetings");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(this);
            if (isNetworkAvailable) {
                new FrameDownloadTask().execute(String.valueOf(i));
            } else {
                Toast.makeText(this,
                        "Please Check Your Internet Connection"
                        , Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Gives the last position of the offline adapter span h and every other position span w. It
     * reads frameAdapter's count, so it applies only while the offline grid is set.
     */
    @Override
    public int getSpanSize(int position, int w, int h, int dw, int dh) {

        if (position == frameAdapter.getItemCount() - 1) {
            return h;
        }

        return w;
    }

    /**
     * Every position uses layout type 0.
     */
    @Override
    public int getLayoutType(int positon, int w, int h, int dw) {

        return 0;
    }

    /**
     * Picks a cell size by position: 19 gets dh, the five ad cells at 12, 26, 39, 52 and 65 get
     * dw, and all other positions get w. These numbers repeat the ad slot fields, so they must
     * change together.
     */
    @Override
    public int getFrameLayoutType(int position, int w, int h, int dw, int dh, int ph, int pw) {
        if (position == 19) {

            return dh;
        } else if (position == 12 ||
                position == 26 ||
                position == 39 ||
                position == 52 ||
                position == 65) {
            return dw;
        }
        return w;
    }

    /**
     * Fills the inflated popup ad layout from the ad and wires its close button. Views for a
     * missing body, call to action or icon are hidden instead of left empty.
     */
    private void bindNativeAdView(UnifiedNativeAd nativeAd,
                                  UnifiedNativeAdView adView) {
        try {

            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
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
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            adView.findViewById(R.id.close_ad_popup).setVisibility(View.VISIBLE);
            // Closing hides the popup, restores the main layout, clears popupShown and requests a
            // new popup ad, as onBackPressed does.
            adView.findViewById(R.id.close_ad_popup).setOnClickListener(view -> {
                try {
                    popupHolder.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                    totalLayout.setVisibility(View.VISIBLE);
                    popupShown = false;
                    loadNativeAd();
                } catch (Exception e) {

                    e.printStackTrace();

                }
            });
            mediaView.setOnHierarchyChangeListener(new MediaViewHierarchyListener(this));
            // setNativeAd comes after every asset view has been registered and filled, so the
            // Mobile Ads SDK attaches to the finished layout.
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Decodes a resource downsampled by 2 to the power of the given step, retrying one step
     * coarser on each OutOfMemoryError. Step 1 gives a sample size of 2 (half width and height),
     * and a retry at step 2 gives 4. Other exceptions return null.
     */
    private Bitmap loadScaledBitmap(int resId, int inSampleSize) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = (int) Math.pow(2, inSampleSize);
            return BitmapFactory.decodeResource(getResources(), resId, opts);
        } catch (OutOfMemoryError error) {
            return loadScaledBitmap(resId, inSampleSize + 1);
        } catch (Exception e) {

            e.printStackTrace();

        }
        return null;
    }

    /**
     * Downloads the full-size frame for a grid position off the main thread, saves it to the
     * storage folder, builds the new grid list in the background, and applies it in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    public class FrameDownloadTask extends AsyncTask<String, String, String> {
        /**
         * Download dialog created in onPreExecute and dismissed on completion or cancellation.
         */
        private Dialog progressDialog;
        /**
         * New grid list built by populateItems on the background thread and read and cleared in
         * onPostExecute on the main thread.
         */
        private final ArrayList<FrameItem> items = new ArrayList<>();

        @Override
        protected String doInBackground(String... params) {
            URL frameUrl = null;
            Bitmap frameBitmap = null;
            InputStream inputStream = null;
            try {
                // The position comes in as a string because the task's parameter type is String.
                int index = Integer.parseInt(params[0]);
                if (index >= 0) {
                    if (framesItems.get(index).getImage() == null) {
                        cancel(true);
                    } else {
                        // The clicked cell's image is expected to be an icon URL, which
                        // localPathMap turns into the full-size URL. For cells without an image or
                        // a negative position the task is cancelled and frameUrl stays null, so no
                        // request is made.
                        String urlString = localPathMap.get(framesItems.get(Integer.parseInt(params[0])).getImage().toString());
                        frameUrl = new URL(urlString);
                    }
                } else {
                    cancel(true);
                }

                // BitmapFactory.decodeStream returns null if the response is not a decodable
                // image, which skips the saving step below.
                if (frameUrl != null) {
                    HttpURLConnection connection = (HttpURLConnection) frameUrl.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    inputStream = connection.getInputStream();
                    frameBitmap = BitmapFactory.decodeStream(inputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Saving and list building happen only when a bitmap was decoded. Otherwise items
            // stays empty and onPostExecute shows the "Not downloaded" message.
            try {
                if (frameBitmap != null) {

                    String fileName = null;
                    try {
                        String urlPath = frameUrl.getPath();
                        if (urlPath != null) {
                            // The saved name is the prefix plus the URL's last path segment, so it
                            // matches what scanLocalFrames and scanRemoteFrames look for.
                            fileName = "r_p_f_greeting_" + urlPath.substring(urlPath.lastIndexOf('/') + 1);
                        }
                        File frameFile = null;
                        if (fileName != null) {
                            File dir = new File(
                                    Environment.getExternalStorageDirectory().toString()
                                            + "/Romantic Love Photo Frames/.Greetings");
                            frameFile = new File(dir, fileName);
                        }
                        FileOutputStream fos = null;
                        if (frameFile != null) {
                            fos = new FileOutputStream(frameFile);
                        }
                        // PNG compression is lossless, so the quality value of 100 has no effect
                        // on the output.
                        frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                        String filePath = frameFile.getPath();
                        new MediaScanNotifier(
                                GreetingFramesListActivity.this,
                                filePath);
                        // Builds the refreshed list here on the background thread; the adapter
                        // itself is changed only in onPostExecute.
                        populateItems();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                // The input stream is closed whether or not decoding or saving succeeded.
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

        /**
         * Runs instead of onPostExecute when the task was cancelled, so the dialog is dismissed
         * here and the user is asked to refresh.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(GreetingFramesListActivity.this,
                        "Download failed."
                                + "Please refresh the page"
                        , Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        /**
         * Shows a cancelable, untitled download dialog sized to its content before the background
         * work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new Dialog(GreetingFramesListActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_download);
                progressDialog.setCancelable(true);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(progressDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // The copied window attributes with wrap-content size are applied after show, and
                // the transparent background leaves only the dialog layout visible.
                progressDialog.show();
                progressDialog.getWindow().setAttributes(lp);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        /**
         * Rebuilds the grid list after a download in the same shape as setupAdGrid, rescanning
         * storage so the new file moves from the remote section to the saved section.
         */
        private void populateItems() {
            try {
                Integer[] drawables = new Integer[]{
                        R.drawable.greeting_frame_1,
                        R.drawable.greeting_frame_2,
                        R.drawable.greeting_frame_3,
                        R.drawable.greeting_frame_4,
                        R.drawable.greeting_frame_5,
                        R.drawable.greeting_frame_6,
                        R.drawable.greeting_frame_7,
                        R.drawable.greeting_frame_8,
                        R.drawable.greeting_frame_9,
                        R.drawable.greeting_frame_10,
                };
                scanLocalFrames();
                scanRemoteFrames();
                // Existing ad cells are read from framesItems before framesItems is replaced in
                // onPostExecute, so loaded ads carry over to the new list.
                FrameItem ad12 = framesItems.get(adSlot12Index);
                FrameItem ad26 = framesItems.get(adSlot26Index);
                FrameItem ad39 = framesItems.get(adSlot39Index);
                FrameItem ad52 = framesItems.get(adSlot52Index);
                FrameItem ad65 = framesItems.get(adSlot65Index);
                FrameItem ad19 = framesItems.get(adSlot19Index);
                for (Integer resId : drawables) {
                    FrameItem it = new FrameItem();
                    it.setResourceId(resId);
                    items.add(it);
                }
                for (int i = 0; i < localFramePaths.size(); i++) {

                    FrameItem it = new FrameItem();
                    it.setImage(localFramePaths.get(i));
                    items.add(it);
                }
                for (int i = 0; i < remoteIconList.size(); i++) {
                    String url = remoteIconList.get(i);
                    FrameItem it = new FrameItem();
                    it.setImage(url);
                    it.setLabel(localLabelMap.get(url));
                    items.add(it);
                }

                // Ascending inserts restore each ad cell to its fixed position. The saved file
                // only moves one item from the remote section to the saved section, so the list is
                // still long enough for index 65.
                items.add(adSlot12Index, ad12);
                items.add(adSlot19Index, ad19);
                items.add(adSlot26Index, ad26);
                items.add(adSlot39Index, ad39);
                items.add(adSlot52Index, ad52);
                items.add(adSlot65Index, ad65);

            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        /**
         * Applies the rebuilt list on the main thread, highlights the newly added last position
         * and scrolls to it. An empty list means nothing was saved and only a message is shown.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (items.size() > 0) {
                    downloadAdapter.replaceItems(items);
                    adSlotCount = computeAdSlotCount();
                    int newItemCount = computeItemCount();
                    downloadAdapter.setItemCount(newItemCount);
                    // Unlike the refresh in onActivityResult, the last position is highlighted
                    // here to mark the frame that was just downloaded.
                    downloadAdapter.setHighlightLast(true);
                    recyclerView.smoothScrollToPosition(newItemCount - 1);
                    // framesItems is reloaded from the adapter so ad callbacks and later downloads
                    // index the list now shown.
                    framesItems.clear();
                    framesItems.addAll(downloadAdapter.getItems());
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Not downloaded. Please try again.",
                            Toast.LENGTH_SHORT).show();
                }
                // items is cleared after use so the task holds no stale entries, and it is cleared
                // again in the catch block if applying the list fails.
                items.clear();

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            } catch (Exception e) {

                e.printStackTrace();

                items.clear();

            }
        }
    }
}
