/*
 * Shows a vertical list of single-photo frames and lets the user open one in
 * PhotoFramesEditActivity or unlock it by watching a rewarded video. The list is built from ten
 * bundled drawables, the frame PNGs already saved in a hidden folder on external storage, and
 * remote icon URLs for frames not yet saved there. When online, a LockedFrameAdapter shows the
 * list with native-ad placeholder items at fixed slot indices; when offline, a FrameAdapter shows
 * only the bundled and local frames. Every rebuild first refreshes the shared path lists through
 * loadLocalFiles and then scanDownloadedFrames, and it reuses the placeholder objects already in
 * frameItems. A floating popup button separately shows a native ad fetched by loadNativeAd.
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
import editMode.FrameItem;
import com.dalrotix.romantic.photo.frames.listener.FrameClickListener;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.ads.AdsManager;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SingleFramesListActivity extends AppCompatActivity implements FrameClickListener {

    /**
     * Thumbnail URLs, index-aligned with frameUrls. onCreate pairs them by index in iconToFrameUrl
     * and in priceLabels, and scanDownloadedFrames adds the icon and frame at the same index
     * together, so both arrays must keep the same length and order.
     */
    private final String[] iconUrls = {
            // Insert Icons Url
            "https://frames.example/1frame/single_11icon.png",
            "https://frames.example/1frame/single_12icon.png",
            "https://frames.example/1frame/single_13icon.png",
            "https://frames.example/1frame/single_14icon.png",
            "https://frames.example/1frame/single_15icon.png",
            "https://frames.example/1frame/single_16icon.png",
            "https://frames.example/1frame/single_17icon.png",
            "https://frames.example/1frame/single_18icon.png",
            "https://frames.example/1frame/single_19icon.png",
            "https://frames.example/1frame/single_20icon.png",
            "https://frames.example/1frame/single_21icon.png",
            "https://frames.example/1frame/single_22icon.png",
            "https://frames.example/1frame/single_23icon.png",
            "https://frames.example/1frame/single_24icon.png",
            "https://frames.example/1frame/single_25icon.png",
            "https://frames.example/1frame/single_26icon.png",
            "https://frames.example/1frame/single_27icon.png",
            "https://frames.example/1frame/single_28icon.png",
            "https://frames.example/1frame/single_29icon.png",
            "https://frames.example/1frame/single_30icon.png",

    };

    /**
     * Full-size frame images. scanDownloadedFrames compares the part after the last slash with the
     * file names in the storage folder, and FrameDownloadTask saves each download under that same
     * name, so the two places stay in agreement.
     */
    private final String[] frameUrls =
            {

                    // Insert Frame Url
                    "https://frames.example/1frame/single_11.png",
                    "https://frames.example/1frame/single_12.png",
                    "https://frames.example/1frame/single_13.png",
                    "https://frames.example/1frame/single_14.png",
                    "https://frames.example/1frame/single_15.png",
                    "https://frames.example/1frame/single_16.png",
                    "https://frames.example/1frame/single_17.png",
                    "https://frames.example/1frame/single_18.png",
                    "https://frames.example/1frame/single_19.png",
                    "https://frames.example/1frame/single_20.png",
                    "https://frames.example/1frame/single_21.png",
                    "https://frames.example/1frame/single_22.png",
                    "https://frames.example/1frame/single_23.png",
                    "https://frames.example/1frame/single_24.png",
                    "https://frames.example/1frame/single_25.png",
                    "https://frames.example/1frame/single_26.png",
                    "https://frames.example/1frame/single_27.png",
                    "https://frames.example/1frame/single_28.png",
                    "https://frames.example/1frame/single_29.png",
                    "https://frames.example/1frame/single_30.png",

            };
    /**
     * Shared by both display paths; it receives whichever adapter the current connectivity check
     * selected.
     */
    RecyclerView framesRecyclerView;
    /**
     * Non-null only after the offline path has run. onFrameClick checks it to pick the simple
     * editor launch, and onCreate and the refresh listener set it back to null before the online
     * path so that clicks reach the locked-list logic.
     */
    private FrameAdapter frameAdapter;
    private LockedFrameAdapter lockedAdapter;
    /**
     * Maps each icon URL to its full frame URL. It is filled in onCreate, and FrameDownloadTask
     * reads it to find what to fetch for a tapped item.
     */
    private HashMap<String, String> iconToFrameUrl;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ShimmerFrameLayout shimmerLayout;
    private final int initialPosition = -1;
    /**
     * Absolute paths of files in the frames folder whose names start with "single_" and end in
     * "png", in the order given by FileComparators.comparator. It is refilled by loadLocalFiles.
     */
    private final ArrayList<String> localFramePaths = new ArrayList<>();
    /**
     * Icon URLs whose frame file is not yet present in the folder. It is kept index-aligned with
     * downloadedFrameUrls and refilled by scanDownloadedFrames.
     */
    private final ArrayList<String> downloadedIconUrls = new ArrayList<>();
    private final ArrayList<String> downloadedFrameUrls = new ArrayList<>();
    /**
     * Created once in onCreate and reused by showWatchVideoDialog, which swaps in new content each
     * time it is shown.
     */
    private Dialog downloadDialog;
    /**
     * Ad pop up
     **/
    private RelativeLayout totalLayout;
    /**
     * This field and the ones after it back the floating native-ad popup. totalLayout and
     * adContainer are shown alternately, and adPopupOpen blocks a second open while the popup is
     * visible.
     */
    private LinearLayout popupButton;
    private FrameLayout popupHolder;
    private Animation popupAnimation;
    private RelativeLayout adContainer;
    private ImageView popupImage;
    private TextView adHint;
    private UnifiedNativeAd nativeAd;
    private boolean adPopupOpen;

    //slot_wise
    private final int slotFive = 5;
    /**
     * List indices at which ad placeholder items sit in frameItems. The build steps insert them in
     * ascending order, so earlier inserts shift later content and each placeholder ends up exactly
     * at its slot index. onFrameClick and getFrameLayoutType rely on those final positions.
     */
    private final int slotFour = 4;
    private final int slotTen = 10;
    private final int slotFifteen = 15;
    private final int slotTwenty = 20;
    private final int slotTwentyFive = 25;
    private final int slotThirty = 30;
    private final int slotThirtyFive = 35;
    private final int slotSeven = 7;
    /**
     * Master item list that mirrors the locked adapter's items after each rebuild. Rebuilds read
     * the existing ad placeholders back out of it by slot index, so it must already hold a full
     * built list before onActivityResult or the download task runs.
     */
    private final List<FrameItem> frameItems = new ArrayList<>();
    /**
     * Price label per icon URL, "Free" for even array indices and "Unlock" for odd ones. It is
     * attached to each remote item when the list is built.
     */
    @SuppressLint("UseSparseArrays")
    private final HashMap<String, String> priceLabels = new HashMap<>();
    /**
     * The application's ads manager, fetched in onCreate. initFramesList copies it into
     * adConfigSnapshot just before buildFrameList reads the snapshot.
     */
    private AdsManager adConfigManager;
    private AdsManager adConfigSnapshot;
    /**
     * Bucketed count of local frames, written by framesInRowCalculation and added into
     * adjustedItemCount.
     */
    private int frameRowLevel;

    public SingleFramesListActivity() {
        adPopupOpen = false;
    }

    /**
     * Item count given to the locked adapter: the number of local frames, plus 12, plus
     * frameRowLevel, plus 1. It reads frameRowLevel, so framesInRowCalculation must run first. For
     * example, 5 local files give level 1 and a count of 5 + 12 + 1 + 1 = 19, and no local files
     * give 13. Remote icons do not change this count.
     */
    private int adjustedItemCount() {
        int totalslot = 12;
        return localFramePaths.size() + totalslot + frameRowLevel + 1;
    }

    /**
     * Maps the local frame count onto a level from 0 to 5 in steps of four files: up to 2 gives 0,
     * up to 6 gives 1, up to 10 gives 2, up to 14 gives 3, up to 18 gives 4, and anything more
     * gives 5. For example, 12 files give 3. The result is stored in the field and also returned.
     */
    private int framesInRowCalculation() {
        int frameSize = localFramePaths.size();
        if (frameSize <= 2)
            frameRowLevel = 0;
        else if (frameSize <= 6)
            frameRowLevel = 1;
        else if (frameSize <= slotTen)
            frameRowLevel = 2;
        else if (frameSize <= 14)
            frameRowLevel = 3;
        else if (frameSize <= 18)
            frameRowLevel = 4;
        else
            frameRowLevel = 5;
        //adding with existing slotted items for each row calculation
        return frameRowLevel;
    }

    /**
     * The snapshot must be assigned before buildFrameList, which only attaches preloaded ads when
     * the snapshot is non-null. Any exception is printed and swallowed, leaving the recycler with
     * whatever adapter it had before.
     */
    private void initFramesList() {
        try {

            adConfigSnapshot = adConfigManager;
            buildFrameList();
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            framesRecyclerView.setLayoutManager(mLayoutManager);
            framesRecyclerView.setAdapter(lockedAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline list: the ten bundled drawables, then the local files, then one empty FrameItem at
     * the end. The adapter is told about two more items than the list holds; for example, 3 local
     * files give 14 items and an item count of 16. No ad slots are inserted on this path.
     */
    private void initDrawableFrames() {
        try {
            Integer[] frameDrawable = {
                    R.drawable.single_1,
                    R.drawable.single_2,
                    R.drawable.single_3,
                    R.drawable.single_4,
                    R.drawable.single_5,
                    R.drawable.single_6,
                    R.drawable.single_7,
                    R.drawable.single_8,
                    R.drawable.single_9,
                    R.drawable.single_10
            };
            FrameItem frameItem;
            frameItems.clear();
            for (Integer integer : frameDrawable) {
                frameItem = new FrameItem();
                frameItem.setResourceId(integer);
                frameItems.add(frameItem);
            }
            for (int i = 0; i < localFramePaths.size(); i++) {
                frameItem = new FrameItem();
                frameItem.setPath(localFramePaths.get(i));
                frameItems.add(frameItem);
            }
            frameItem = new FrameItem();
            frameItems.add(frameItem);
            frameAdapter = new FrameAdapter(this, this, "Landscape",
                    800, 480);
            frameAdapter.setItems(frameItems);
            frameAdapter.setItemCount(frameItems.size() + 2);
            framesRecyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            framesRecyclerView.setLayoutManager(mLayoutManager);
            framesRecyclerView.setAdapter(frameAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Online list, in this order: the bundled drawables, then the local files, then one item for
     * each remote icon carrying its price label. Eight ad placeholders are then inserted at the
     * slot indices.
     */
    private void buildFrameList() {
        try {
            Integer[] frameDrawable = {
                    R.drawable.single_1,
                    R.drawable.single_2,
                    R.drawable.single_3,
                    R.drawable.single_4,
                    R.drawable.single_5,
                    R.drawable.single_6,
                    R.drawable.single_7,
                    R.drawable.single_8,
                    R.drawable.single_9,
                    R.drawable.single_10
            };
            FrameItem frameItem;
            frameItems.clear();
            for (Integer integer : frameDrawable) {
                frameItem = new FrameItem();
                frameItem.setResourceId(integer);
                frameItems.add(frameItem);
            }
            for (int i = 0; i < localFramePaths.size(); i++) {
                frameItem = new FrameItem();
                frameItem.setPath(localFramePaths.get(i));
                frameItems.add(frameItem);
            }
            // These remote items have a path but no resource id. Their path is an icon URL, which
            // the download task later maps to a frame URL.
            for (int i = 0; i < downloadedIconUrls.size(); i++) {
                String iconUrl = downloadedIconUrls.get(i);
                frameItem = new FrameItem();
                frameItem.setPath(iconUrl);
                frameItem.setPrice(priceLabels.get(iconUrl));
                frameItems.add(frameItem);
            }
            // placeholder items for the ad slots
            FrameItem adFrameFour = new FrameItem();
            FrameItem adFrameTen = new FrameItem();
            FrameItem adFrameFifteen = new FrameItem();
            FrameItem adFrameTwenty = new FrameItem();
            FrameItem adFrameTwentyFive = new FrameItem();
            FrameItem adFrameThirty = new FrameItem();
            FrameItem adFrameThirtyFive = new FrameItem();
            FrameItem adFrameSeven = new FrameItem();
            // List.add at an index needs the list to already be at least that long. Before the
            // insert at 35, the list holds 17 plus the local and remote counts, so it needs at
            // least 18 of those. If it is shorter, the IndexOutOfBoundsException skips adapter
            // creation and lands in the catch.
            frameItems.add(slotFour, adFrameFour);
            frameItems.add(slotSeven, adFrameSeven);
            frameItems.add(slotTen, adFrameTen);
            frameItems.add(slotFifteen, adFrameFifteen);
            frameItems.add(slotTwenty, adFrameTwenty);
            frameItems.add(slotTwentyFive, adFrameTwentyFive);
            frameItems.add(slotThirty, adFrameThirty);
            frameItems.add(slotThirtyFive, adFrameThirtyFive);
            // The adapter receives the list before its count is set. Its count comes from
            // adjustedItemCount, not from frameItems.size().
            lockedAdapter = new LockedFrameAdapter(this, this, "Landscape", 800, 480, "LOCK");
            lockedAdapter.setItems(frameItems);
            frameRowLevel = framesInRowCalculation();
            lockedAdapter.setItemCount(adjustedItemCount());
            framesRecyclerView.setHasFixedSize(true);
            // When the application already holds a native ad, the same ad is attached to seven
            // placeholders, every slot except seven, and pushed into both the list and the
            // adapter, so the slots are not empty while fresh ads load.
            if (adConfigSnapshot != null) {
                adFrameFour.setNativeAd(adConfigSnapshot.getNativeAd());
                adFrameTen.setNativeAd(adConfigSnapshot.getNativeAd());
                adFrameFifteen.setNativeAd(adConfigSnapshot.getNativeAd());
                adFrameTwenty.setNativeAd(adConfigSnapshot.getNativeAd());
                adFrameTwentyFive.setNativeAd(adConfigSnapshot.getNativeAd());
                adFrameThirty.setNativeAd(adConfigSnapshot.getNativeAd());
                adFrameThirtyFive.setNativeAd(adConfigSnapshot.getNativeAd());
                frameItems.set(slotFour, adFrameFour);
                lockedAdapter.setItemAt(slotFour, adFrameFour);
                frameItems.set(slotTen, adFrameTen);
                lockedAdapter.setItemAt(slotTen, adFrameTen);
                frameItems.set(slotFifteen, adFrameFifteen);
                lockedAdapter.setItemAt(slotFifteen, adFrameFifteen);
                frameItems.set(slotTwenty, adFrameTwenty);
                lockedAdapter.setItemAt(slotTwenty, adFrameTwenty);
                frameItems.set(slotTwentyFive, adFrameTwentyFive);
                lockedAdapter.setItemAt(slotTwentyFive, adFrameTwentyFive);
                frameItems.set(slotThirty, adFrameThirty);
                lockedAdapter.setItemAt(slotThirty, adFrameThirty);
                frameItems.set(slotThirtyFive, adFrameThirtyFive);
                lockedAdapter.setItemAt(slotThirtyFive, adFrameThirtyFive);
            }
            // Each call starts its own asynchronous request. A response replaces the ad at that
            // slot whenever it arrives. Slot seven gets no request here.
            loadNativeAdAt(slotFour);
            loadNativeAdAt(slotTen);
            loadNativeAdAt(slotFifteen);
            loadNativeAdAt(slotTwenty);
            loadNativeAdAt(slotTwentyFive);
            loadNativeAdAt(slotThirty);
            loadNativeAdAt(slotThirtyFive);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the hidden frames folder. If the folder is missing or cannot be read, listFiles
     * returns null and the list stays empty after the clear. The files are sorted before
     * filtering, so the order of the paths follows the comparator.
     */
    private void loadLocalFiles() {
        try {
            localFramePaths.clear();
            File framesDir = new File(Environment.getExternalStorageDirectory().toString() + "/Romantic Love Photo Frames/.Single Images");
            File[] framesFiles = framesDir.listFiles();
            if (framesFiles != null) {
                Arrays.sort(framesFiles, FileComparators.comparator);
                if (framesFiles.length > 0) {
                    for (File frameFile : framesFiles) {
                        String frameFileName = frameFile.getName();
                        // The suffix check is only "png" without a dot, and only names beginning
                        // "single_" count, which matches the file names that FrameDownloadTask
                        // writes.
                        if (frameFileName.startsWith("single_") && frameFileName.endsWith("png")) {
                            localFramePaths.add(frameFile.getAbsolutePath());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 143 is the one onFrameClick uses when it opens the editor for a locked-list
     * item. Only a RESULT_OK with non-null data triggers the rebuild.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 143) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        Integer[] frameDrawable = {
                                R.drawable.single_1,
                                R.drawable.single_2,
                                R.drawable.single_3,
                                R.drawable.single_4,
                                R.drawable.single_5,
                                R.drawable.single_6,
                                R.drawable.single_7,
                                R.drawable.single_8,
                                R.drawable.single_9,
                                R.drawable.single_10
                        };

                        FrameItem frameItem;
                        // Both rescans must run before building, so that files saved while the
                        // editor was open appear among the local paths and drop out of the remote
                        // lists.
                        loadLocalFiles();
                        scanDownloadedFrames();
                        // This local list shadows the field. The placeholders below are read from
                        // the field, so ads that were already loaded carry over into the new list.
                        List<FrameItem> frameItems = new ArrayList<>();
                        // These lookups need the field to already hold at least 36 items. If it
                        // does not, the exception is caught and the displayed list is left
                        // unchanged.
                        FrameItem adFrameFour = this.frameItems.get(slotFour);
                        FrameItem adFrameTen = this.frameItems.get(slotTen);
                        FrameItem adFrameFifteen = this.frameItems.get(slotFifteen);
                        FrameItem adFrameTwenty = this.frameItems.get(slotTwenty);
                        FrameItem adFrameTwentyFive = this.frameItems.get(slotTwentyFive);
                        FrameItem adFrameThirty = this.frameItems.get(slotThirty);
                        FrameItem adFrameThirtyFive = this.frameItems.get(slotThirtyFive);
                        FrameItem adFrameSeven = this.frameItems.get(slotSeven);
                        for (Integer integer : frameDrawable) {
                            frameItem = new FrameItem();
                            frameItem.setResourceId(integer);
                            frameItems.add(frameItem);
                        }
                        for (int i = 0; i < localFramePaths.size(); i++) {
                            frameItem = new FrameItem();
                            frameItem.setPath(localFramePaths.get(i));
                            frameItems.add(frameItem);
                        }
                        for (int i = 0; i < downloadedIconUrls.size(); i++) {
                            String iconUrl = downloadedIconUrls.get(i);
                            frameItem = new FrameItem();
                            frameItem.setPath(iconUrl);
                            frameItem.setPrice(priceLabels.get(iconUrl));
                            frameItems.add(frameItem);
                        }
                        // Inserted in ascending order, matching buildFrameList, so each
                        // placeholder lands back on its slot index.
                        frameItems.add(slotFour, adFrameFour);
                        frameItems.add(slotSeven, adFrameSeven);
                        frameItems.add(slotTen, adFrameTen);
                        frameItems.add(slotFifteen, adFrameFifteen);
                        frameItems.add(slotTwenty, adFrameTwenty);
                        frameItems.add(slotTwentyFive, adFrameTwentyFive);
                        frameItems.add(slotThirty, adFrameThirty);
                        frameItems.add(slotThirtyFive, adFrameThirtyFive);
                        lockedAdapter.replaceItems(frameItems);
                        framesInRowCalculation();
                        int requiredItemCount = adjustedItemCount();
                        lockedAdapter.setItemCount(requiredItemCount);
                        // After returning from the editor, the locked list is shown with locking
                        // disabled, whereas the download path enables it.
                        lockedAdapter.setLockEnabled(false);
                        // Scrolls to the last counted position so the newly added frames come into
                        // view.
                        framesRecyclerView.smoothScrollToPosition(requiredItemCount - 1);
                        frameItems.clear();
                        this.frameItems.clear();
                        // Refilled from the adapter so that the field mirrors exactly what is
                        // displayed.
                        this.frameItems.addAll(lockedAdapter.getItems());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Wires the floating ad popup. It looks up the views, sets the container background, installs
     * the open-click handler and then requests the first popup ad.
     */
    private void setupViews() {
        try {
            totalLayout = findViewById(R.id.totalLayout);
            popupButton = findViewById(R.id.popupButton);
            popupHolder = findViewById(R.id.popup_holder);
            adContainer = findViewById(R.id.layoutContainer);
            // Decoding the full background can run out of memory. The fallback decodes it at
            // inSampleSize 2, because loadScaledBitmap(…, 1) uses 2^1, and a second failure falls
            // back to plain white.
            try {
                adContainer.setBackgroundResource(R.drawable.native_ad_bg);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                try {
                    Bitmap bitmap = loadScaledBitmap(R.drawable.native_ad_bg, 1);
                    if (bitmap != null) {
                        Drawable d = new BitmapDrawable(getResources(), bitmap);
                        adContainer.setBackground(d);
                    }

                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                    adContainer.setBackgroundColor(getResources().getColor(R.color.White));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    adContainer.setBackgroundColor(getResources().getColor(R.color.White));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            popupAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.ad_scale);
            popupImage = findViewById(R.id.popUpImageView);
            adHint = findViewById(R.id.ad_hint);
            adContainer.setVisibility(View.INVISIBLE);
            totalLayout.setVisibility(View.VISIBLE);
            // Opens the popup only when it is not already open. It stops the pulse animation,
            // hides and disables the button, swaps totalLayout for adContainer, and then inflates
            // a fresh ad layout bound to the last ad stored by loadNativeAd.
            popupButton.setOnClickListener(v -> {
                try {
                    if (!adPopupOpen) {
                        popupAnimation.cancel();
                        popupAnimation.reset();
                        popupButton.clearAnimation();
                        popupButton.setVisibility(View.INVISIBLE);
                        popupButton.setEnabled(false);
                        adContainer.setVisibility(View.VISIBLE);
                        totalLayout.setVisibility(View.GONE);
                        adPopupOpen = true;
                        if (adContainer.getVisibility() != View.VISIBLE) {
                            totalLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        View adLayout = getLayoutInflater().inflate(R.layout.ad_unified, null);
                        UnifiedNativeAdView adView = adLayout.findViewById(R.id.ad);
                        bindNativeAdView(nativeAd, adView);
                        // Old content is removed first, so that repeated opens hold only one ad
                        // view.
                        popupHolder.removeAllViews();
                        popupHolder.addView(adLayout);
                        popupHolder.invalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
            // An infinite repeat makes the button pulse continuously once loadNativeAd starts the
            // animation.
            popupAnimation.setRepeatCount(Animation.INFINITE);
            // Requested last, after every popup view reference is assigned, because the ad
            // callback writes to them.
            loadNativeAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdView bannerAdView;

    /**
     * bannerAdView must already be created and attached; onCreate does this just before the call.
     * The adaptive size is set before loadAd.
     */
    private void loadBannerAd() {
        try {
            final AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getBannerAdSize();
            bannerAdView.setAdSize(adSize);
            bannerAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The width is converted from pixels to density-independent units for the adaptive banner. For
     * example, 1080 px at density 3.0 gives 360.
     */
    private AdSize getBannerAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * While the ad popup is visible, Back closes it and requests a replacement ad instead of
     * leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
            try {
                loadNativeAd();
                popupHolder.removeAllViews();
                adContainer.setVisibility(View.GONE);
                totalLayout.setVisibility(View.VISIBLE);
                adPopupOpen = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Set-up order matters: the path lists are filled before an adapter is chosen, the dialogs are
     * created before any click can show them, and the banner is attached before loadBannerAd.
     * Everything runs inside one try, so an exception part-way through leaves the later steps
     * undone.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flags are set before setContentView, so the first layout already has no
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_single_frames_list);
        try {
            adConfigManager = RomanticApplication.getInstance().getAdsManager();
            iconToFrameUrl = new HashMap<>();
            // Pairs icon and frame by index and alternates the price labels: index 0 is "Free",
            // index 1 is "Unlock", index 2 is "Free", and so on.
            for (int i = 0; i < iconUrls.length; i++) {
                iconToFrameUrl.put(iconUrls[i], frameUrls[i]);

                if (i % 2 == 0) {
                    priceLabels.put(iconUrls[i], "Free");
                } else {
                    priceLabels.put(iconUrls[i], "Unlock");

                }

            }

            File Directory = new File(
                    Environment.getExternalStorageDirectory().toString() + "/Romantic Love Photo Frames/.Single Images");
            // Creating the folder up front gives loadLocalFiles and FrameDownloadTask a directory
            // to read and write.
            if (!Directory.exists()) {
                Directory.mkdirs();
            }
            swipeRefreshLayout = findViewById(R.id.single_swipe_layout);
            framesRecyclerView = findViewById(R.id.single_frames_recycler_view);
            FrameLayout back = findViewById(R.id.back_frame_layout);
            TextView titleTextView = findViewById(R.id.tv_title);
            titleTextView.setText(getString(R.string.single_frames));
            titleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Qarmic sans Abridged.ttf"));
            loadLocalFiles();
            boolean isOnline = NetworkUtils.isOnline(this);
            scanDownloadedFrames();
            // Connectivity decides the list: when online, the locked list with ad slots and remote
            // icons; when offline, only the bundled and local frames.
            if (isOnline) {
                frameAdapter = null;
                initFramesList();
            } else {
                initDrawableFrames();
            }
            // Finishing is delayed by 100 ms rather than done immediately on the click.
            back.setOnClickListener(view -> new Handler().postDelayed(this::finish, 100L));
            // A pull-to-refresh repeats the same rescan and the same choice by connectivity as
            // onCreate, then stops the spinner.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                final boolean isOnlineNow = NetworkUtils.isOnline(this);
                loadLocalFiles();
                scanDownloadedFrames();
                if (isOnlineNow) {
                    frameAdapter = null;
                    initFramesList();
                } else {
                    initDrawableFrames();
                }
                swipeRefreshLayout.setRefreshing(false);
            });
            shimmerLayout = findViewById(R.id.shimmer_frame_layout);
            // For the first 1250 ms the list stays hidden behind the shimmer and refresh is
            // disabled. After that the list is revealed and, on API 21 and above, the toolbar
            // scroll listener is attached.
            swipeRefreshLayout.setEnabled(false);
            framesRecyclerView.setVisibility(View.GONE);
            shimmerLayout.startShimmer();
            new Handler().postDelayed(() -> {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setBackgroundColor(getResources().getColor(R.color.white_color));
                framesRecyclerView.setVisibility(View.VISIBLE);
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                Toolbar toolbarView = findViewById(R.id.toolbar_single);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    framesRecyclerView.addOnScrollListener(new ToolbarScrollListener(SingleFramesListActivity.this, toolbarView));
                }
            }, 1250);
            downloadDialog = new Dialog(this, R.style.DialogSlideAnimationTopDown);
            downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            downloadDialog.setCancelable(true);
            downloadDialog.setCanceledOnTouchOutside(false);
            videoDialog = new Dialog(this, R.style.MaterialDialogSheet);
            videoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            videoDialog.setCancelable(true);
            videoDialog.setCanceledOnTouchOutside(false);

            FrameLayout adContainerView = this.findViewById(R.id.ad_view_container);
            bannerAdView = new AdView(this);
            bannerAdView.setAdUnitId(getString(R.string.banner_id));
            adContainerView.addView(bannerAdView);
            loadBannerAd();
            setupViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the two remote lists with the frames whose file is not yet in the folder, keeping
     * the icon and frame URLs at matching positions. If the folder is empty or missing, all twenty
     * pairs are added. For example, a folder holding only the second frame's file yields nineteen
     * pairs, with index 1 skipped.
     */
    private void scanDownloadedFrames() {
        try {
            downloadedIconUrls.clear();
            downloadedFrameUrls.clear();
            File framesDir = new File(Environment.getExternalStorageDirectory().toString() + "/Romantic Love Photo Frames/.Single Images");
            File[] framesFiles = framesDir.listFiles();

            if (framesFiles != null && framesFiles.length > 0) {
                boolean isExists = false;
                for (int i = 0; i < frameUrls.length; i++) {
                    // The file name is the part of the URL after its last slash, which is the same
                    // name FrameDownloadTask saves under.
                    String frameName = frameUrls[i].substring(frameUrls[i].lastIndexOf("/") + 1);
                    for (File file : framesFiles) {
                        if (frameName.equals(file.getName())) {
                            isExists = true;
                            break;
                        }
                    }
                    if (!isExists) {
                        downloadedIconUrls.add(iconUrls[i]);
                        downloadedFrameUrls.add(frameUrls[i]);
                    } else {
                        // The flag is reset after each found file, so the next URL starts its
                        // search as not found.
                        isExists = false;
                    }

                }
            } else {
                Collections.addAll(downloadedIconUrls, iconUrls);
                Collections.addAll(downloadedFrameUrls, frameUrls);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the frame image for a list position, saves it into the frames folder, and builds a
     * replacement item list in the background; onPostExecute then applies that list on the UI
     * thread. The single string argument is the position in the activity's frameItems, as a
     * decimal string.
     */
    @SuppressLint("StaticFieldLeak")
    private class FrameDownloadTask extends AsyncTask<String, String, String> {

        /**
         * The task's own result list. It stays empty unless a bitmap was decoded, and
         * onPostExecute treats empty as a failure.
         */
        private final ArrayList<FrameItem> frameItems = new ArrayList<>();
        private Dialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            URL myFileUrl = null;
            InputStream is = null;
            FileOutputStream outputStream = null;
            Bitmap bitmap = null;
            try {
                // The position is parsed, the item's key is looked up in iconToFrameUrl, and the
                // value found is the full frame URL even though the variable is named for icons.
                String iconUrl = iconToFrameUrl.get(SingleFramesListActivity.this.frameItems.get(Integer.parseInt(strings[0])).getKey().toString());
                myFileUrl = new URL(iconUrl);
                HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);

            } catch (IOException e) {
                e.printStackTrace();
            }
            // If fetching or decoding failed, the bitmap is null. No file is written,
            // buildFrameItems is skipped and the result list stays empty, so onPostExecute shows
            // the "No Internet" toast.
            try {
                String path = myFileUrl != null ? myFileUrl.getPath() : null;
                // The substring keeps the leading slash; new File(parent, child) still resolves it
                // to a file inside the frames folder.
                String fileName = path != null ? path.substring(path.lastIndexOf('/')) : null;
                File file = fileName != null ? new File(new File(Environment.getExternalStorageDirectory().toString() +
                        "/Romantic Love Photo Frames/.Single Images"), fileName) : null;
                outputStream = file != null && bitmap != null ? new FileOutputStream(file) : null;
                if (bitmap != null) {
                    // PNG is lossless, so the quality value of 100 does not affect the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                }
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                String filePath = file.getPath();
                // Constructed with the saved file's path; nothing else is done with the object
                // here.
                MediaScanNotifier frameFileSaver = new MediaScanNotifier(SingleFramesListActivity.this, filePath);
                if (bitmap != null) {
                    // The list is rebuilt only after the file is on disk, so the rescan inside
                    // picks the new frame up as a local path.
                    buildFrameItems();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * Shows a transparent, wrap-content progress dialog before the work starts. The attributes
         * are applied after show() so that they act on the created window. Cancelling the dialog
         * does not stop the task.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new Dialog(SingleFramesListActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_download);
                progressDialog.setCancelable(true);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(progressDialog.getWindow().getAttributes());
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
         * Same build as onActivityResult, but it collects into the task's list instead of the
         * adapter. It refreshes the shared path lists first and reuses the placeholder objects
         * from the activity's frameItems, so those must already hold a built list.
         */
        private void buildFrameItems() {
            try {
                Integer[] frameDrawable = {
                        R.drawable.single_1,
                        R.drawable.single_2,
                        R.drawable.single_3,
                        R.drawable.single_4,
                        R.drawable.single_5,
                        R.drawable.single_6,
                        R.drawable.single_7,
                        R.drawable.single_8,
                        R.drawable.single_9,
                        R.drawable.single_10
                };
                FrameItem frameItem;
                loadLocalFiles();
                scanDownloadedFrames();
                // These lookups need at least 36 items in the activity list. Otherwise the
                // exception is caught and the task's list may stay partly filled.
                FrameItem adFrameFour = SingleFramesListActivity.this.frameItems.get(slotFour);
                FrameItem adFrameTen = SingleFramesListActivity.this.frameItems.get(slotTen);
                FrameItem adFrameFifteen = SingleFramesListActivity.this.frameItems.get(slotFifteen);
                FrameItem adFrameTwenty = SingleFramesListActivity.this.frameItems.get(slotTwenty);
                FrameItem adFrameTwentyFive = SingleFramesListActivity.this.frameItems.get(slotTwentyFive);
                FrameItem adFrameThirty = SingleFramesListActivity.this.frameItems.get(slotThirty);
                FrameItem adFrameThirtyFive = SingleFramesListActivity.this.frameItems.get(slotThirtyFive);
                FrameItem adFrameSeven = SingleFramesListActivity.this.frameItems.get(slotSeven);
                for (Integer integer : frameDrawable) {
                    frameItem = new FrameItem();
                    frameItem.setResourceId(integer);
                    frameItems.add(frameItem);
                }
                for (int i = 0; i < localFramePaths.size(); i++) {
                    frameItem = new FrameItem();
                    frameItem.setPath(localFramePaths.get(i));
                    frameItems.add(frameItem);
                }
                for (int i = 0; i < downloadedIconUrls.size(); i++) {
                    String iconUrl = downloadedIconUrls.get(i);
                    frameItem = new FrameItem();
                    frameItem.setPath(iconUrl);
                    frameItem.setPrice(priceLabels.get(iconUrl));
                    frameItems.add(frameItem);
                }
                frameItems.add(slotFour, adFrameFour);
                frameItems.add(slotSeven, adFrameSeven);
                frameItems.add(slotTen, adFrameTen);
                frameItems.add(slotFifteen, adFrameFifteen);
                frameItems.add(slotTwenty, adFrameTwenty);
                frameItems.add(slotTwentyFive, adFrameTwentyFive);
                frameItems.add(slotThirty, adFrameThirty);
                frameItems.add(slotThirtyFive, adFrameThirtyFive);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread. It dismisses the progress dialog, and then either applies the new
         * list, enables locking and scrolls to the end, or shows a toast when nothing was built.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (frameItems.size() > 0) {

                    lockedAdapter.replaceItems(frameItems);
                    framesInRowCalculation();
                    int requiredItemCount = adjustedItemCount();
                    lockedAdapter.setItemCount(requiredItemCount);
                    lockedAdapter.setLockEnabled(true);
                    framesRecyclerView.smoothScrollToPosition(requiredItemCount - 1);
                    SingleFramesListActivity.this.frameItems.clear();
                    // Mirrors the adapter into the activity list so that later rebuilds and slot
                    // lookups see the current items.
                    SingleFramesListActivity.this.frameItems.addAll(lockedAdapter.getItems());

                } else {
                    Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
                }
                // Cleared on both paths so the task's list is empty when the task ends.
                frameItems.clear();
            } catch (Exception e) {
                e.printStackTrace();
                frameItems.clear();
            }
        }
    }

    /**
     * Releases the popup native ad held in nativeAd when the activity ends.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Stops the loading shimmer while the activity is not in the foreground.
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
     * drawable. The cast assumes a BitmapDrawable; another drawable type throws, and the caller's
     * catch handles it.
     */
    private Bitmap getAdBitmap(UnifiedNativeAd ad) {
        NativeAd.Image image = ad.getIcon();
        if (image == null) {
            return null;
        }
        Drawable drawable = image.getDrawable();
        if (drawable == null) {
            return null;
        }
        return ((BitmapDrawable) drawable).getBitmap();
    }


    /**
     * Prompts the user to watch a rewarded video before downloading. onFrameClick stores
     * pendingIndex just before calling this. The dialog content is inflated fresh on every call
     * into the single downloadDialog.
     */
    private void showWatchVideoDialog() {
        try {
            if (downloadDialog.getWindow() != null) {
                downloadDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                downloadDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            View view = LayoutInflater.from(this).inflate(R.layout.watch_video_download_dialog, null, false);
            downloadDialog.setContentView(view);
            final RelativeLayout closeDialogLayout = view.findViewById(R.id.close_dialog_frame_layout);
            final RelativeLayout watchFrameLayout = view.findViewById(R.id.watch_frame_layout);
            TextView textView = view.findViewById(R.id.tv_conform_text);
            textView.setText(getString(R.string.watch_a_video_to_download_this_frame));

            closeDialogLayout.setOnClickListener(view1 -> {
                try {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            //watch video
            watchFrameLayout.setOnClickListener(watchView -> new Handler().postDelayed(() -> {
                try {
                    pendingVideo = false;
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    RewardCallback rewardCallback = new RewardCallback(SingleFramesListActivity.this);
                    RomanticApplication.getInstance().getAdsManager().setAdCallback(rewardCallback);
                    RomanticApplication.getInstance().getAdsManager().loadRewardedAd();
                    if (RomanticApplication.getInstance().getAdsManager().isRewardedAdLoaded()) {
                        RomanticApplication.getInstance().getAdsManager().showRewardedAd();

                    } else {
                        showLoadingDialog();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 250));
            // Skips show() when the dialog is already visible or the activity is finishing, so it
            // is never shown twice or on a closing window.
            if (downloadDialog == null || downloadDialog.isShowing() || isFinishing()) {
                return;
            }
            downloadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    Dialog videoDialog;
    /**
     * Position of the last tapped locked item; it is recorded before the video prompt opens.
     */
    int pendingIndex;

    /**
     * Shows a centred loading dialog 90% of the screen width wide, with the progress bar tinted
     * blue. For example, a 1080 px wide screen gives 972 px. It has the same double-show and
     * finishing guard as the video prompt.
     */
    private void showLoadingDialog() {
        try {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            if (videoDialog.getWindow() != null) {
                videoDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                videoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            View view = LayoutInflater.from(this).inflate(R.layout.load_video, null, false);
            videoDialog.setContentView(view);
            int rowWidth = (int) (width * 0.9f);
            WindowManager.LayoutParams p = new WindowManager.LayoutParams();
            p.copyFrom(videoDialog.getWindow().getAttributes());
            p.width = rowWidth;
            p.gravity = Gravity.CENTER;
            videoDialog.getWindow().setAttributes(p);
            FrameLayout closeFrameLayout = view.findViewById(R.id.close_dialog_frame_layout);
            ProgressBar progressBar = view.findViewById(R.id.loading_progress_bar);
            Drawable drawable = progressBar.getIndeterminateDrawable();
            int tintColor = getResources().getColor(R.color.blueColorPrimary);
            DrawableTints.tintDrawable(drawable, tintColor);
            closeFrameLayout.setOnClickListener(view1 -> {
                try {
                    if (videoDialog != null && videoDialog.isShowing()) {
                        videoDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            if (videoDialog == null || videoDialog.isShowing() || isFinishing()) {
                return;
            }
            videoDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the offline path, the raw position goes straight to the editor. On the online path,
     * positions below len open the editor for a result, and positions at or beyond len lead to the
     * video prompt when online or a toast when offline.
     */
    @Override
    public void onFrameClick(int pos, int len, String name) {
        try {
            if (frameAdapter != null) {
                Intent resultIntent = new Intent(this, PhotoFramesEditActivity.class);
                resultIntent.putExtra("frame_type", 0);
                resultIntent.putExtra("frame_selected", pos);
                startActivity(resultIntent);
                return;
            }


            // The ad slots are subtracted from the position: the number subtracted equals the
            // number of slot indices below it. For example, position 12 lies between 10 and 15,
            // with slots 4, 7 and 10 before it, so it maps to 9; position 36 maps to 28.
            if (pos < len) {
                int framesListPosition;
                if (pos < slotFour) {
                    framesListPosition = pos;
                } else if (pos < slotSeven) {
                    framesListPosition = pos - 1;
                } else if (pos < slotTen) {
                    framesListPosition = pos - 2;
                } else if (pos < slotFifteen) {
                    framesListPosition = pos - 3;
                } else if (pos < slotTwenty) {
                    framesListPosition = pos - 4;
                } else if (pos < slotTwentyFive) {
                    framesListPosition = pos - 5;
                } else if (pos < slotThirty) {
                    framesListPosition = pos - 6;
                } else if (pos < slotThirtyFive) {
                    framesListPosition = pos - 7;
                } else {
                    framesListPosition = pos - 8;
                }
                // A tap on the last item before len turns selection and locking off in the adapter
                // before the editor opens.
                if (pos == len - 1) {
                    lockedAdapter.setSelectionEnabled(false);
                    lockedAdapter.setLockEnabled(false);
                }
                Intent resultIntent = new Intent(this, PhotoFramesEditActivity.class);
                // The editor receives the current remote icon and frame lists. Request code 143
                // routes the result back to onActivityResult.
                resultIntent.putStringArrayListExtra("icon_list",
                        downloadedIconUrls);
                resultIntent.putStringArrayListExtra("frame_list",
                        downloadedFrameUrls);
                resultIntent.putExtra("frame_type", 0);
                resultIntent.putExtra("frame_selected", framesListPosition);
                startActivityForResult(resultIntent, 143);
            } else {

                if (NetworkUtils.isOnline(this)) {
                    pendingIndex = pos;
                    showWatchVideoDialog();
                } else {
                    Toast.makeText(this, "No Internet", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cleared whenever the watch-video button is pressed.
     */
    boolean pendingVideo;

    /**
     * Makes sure the frames folder exists, then starts a FrameDownloadTask for the position if the
     * device is online; otherwise it shows a toast. Each call starts its own task.
     */
    final void downloadFrame(int pos) {
        try {
            File Directory = new File(
                    Environment.getExternalStorageDirectory().toString() + "/Romantic Love Photo Frames/.Single Images");
            if (!Directory.exists()) {
                Directory.mkdirs();
            }
            if (NetworkUtils.isOnline(this)) {
                SingleFramesListActivity.FrameDownloadTask downloadTask = new SingleFramesListActivity.FrameDownloadTask();
                downloadTask.execute(String.valueOf(pos));
            } else {
                Toast.makeText(this, "Please check your Internet connection.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests one native ad for a list slot, with video starting muted. When the ad arrives, it
     * is set on whatever item sits at that index at that moment. Rebuilds keep the placeholders at
     * the same slot indices, so that item is still the slot's placeholder. An index beyond the
     * list is caught and ignored.
     */
    final void loadNativeAdAt(int position) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_ad_frames));
            builder.forUnifiedNativeAd(ad -> {
                try {
                    FrameItem frameItem = frameItems.get(position);
                    frameItem.setNativeAd(ad);
                    lockedAdapter.setItemAt(position, frameItem);
                    frameItems.set(position, frameItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder
                    .withAdListener(new NativeAdListener(this, position)).build();
            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The last item of frameAdapter gets span2 and every other item gets span1.
     */
    @Override
    public int getSpanSize(int position, int span1, int span2, int icon, int frame) {
        if (position == frameAdapter.getItemCount() - 1) {
            return span2;
        } else {
            return span1;
        }
    }

    /**
     * Returns 0 for every position, whatever arguments are passed.
     */
    @Override
    public int getLayoutType(int position, int frame, int ad, int locked) {
        return 0;
    }

    /**
     * Slot seven gets the "an" layout, the other seven slot indices get the ad layout, and every
     * other position gets the simple layout. This matches where buildFrameList inserts the
     * placeholders.
     */
    @Override
    public int getFrameLayoutType(int position, int simple, int friend, int ad, int an, int simple1, int simple2) {
        if (position == slotSeven) {
            return an;
        } else {
            return (position == slotFour || position == slotTen || position == slotFifteen || position == slotTwenty
                    || position == slotTwentyFive || position == slotThirty || position == slotThirtyFive) ? ad
                    : simple;
        }
    }

    /**
     * Decodes the resource with inSampleSize set to 2 raised to sampeSize, so 1 gives 2, 2 gives
     * 4, and so on. Each out-of-memory error retries with the next power of two, halving width and
     * height again. Any other exception returns null.
     */
    private Bitmap loadScaledBitmap(int resId, int sampeSize) {
        try {
            Bitmap theBitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) Math.pow(2, sampeSize);
            theBitmap = BitmapFactory.decodeResource(getResources(), resId, options);
            return theBitmap;
        } catch (OutOfMemoryError e) {
            return loadScaledBitmap(resId, sampeSize + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Registers each sub-view with the native ad view before filling it. Body, call-to-action and
     * icon are hidden when the ad lacks them. setNativeAd comes last, after every view is
     * registered.
     */
    private void bindNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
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

            // The close button restores the list view, clears adPopupOpen and requests a new ad,
            // which is the same steps as Back while the popup is open.
            adView.findViewById(R.id.close_ad_popup).setOnClickListener(view -> {
                try {
                    popupHolder.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                    totalLayout.setVisibility(View.VISIBLE);
                    adPopupOpen = false;
                    loadNativeAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            mediaView.setOnHierarchyChangeListener(new AdHierarchyListener(this));
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the ad behind the floating popup button. On each response it updates the button
     * image: the ad icon with a pulse animation when there is one, or otherwise the bundled
     * animated drawable. It then keeps the new ad only while the activity is alive, destroying the
     * previous one first.
     */
    private void loadNativeAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(),
                    getString(R.string.thumb_native_id));
            builder.forUnifiedNativeAd(ad -> {
                try {
                    Bitmap adIconBitmap = getAdBitmap(ad);
                    if (adIconBitmap != null) {
                        popupImage.setImageBitmap(adIconBitmap);
                        adHint.setVisibility(View.VISIBLE);
                        popupButton.startAnimation(popupAnimation);
                    } else {
                        popupImage.setImageResource(R.drawable.ad);
                        popupButton.clearAnimation();
                        adHint.setVisibility(View.GONE);
                        ((AnimationDrawable) popupImage.getDrawable()).start();
                    }
                    boolean destroyAd;
                    // isDestroyed exists only from API 17, so older versions treat the activity as
                    // not destroyed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        destroyAd = isDestroyed();
                    } else {
                        destroyAd = false;
                    }
                    // A response arriving after the activity has been destroyed, is finishing or
                    // is changing configuration is destroyed at once instead of being stored. The
                    // button image above has already been updated by then.
                    if (destroyAd || isFinishing() || isChangingConfigurations()) {
                        ad.destroy();
                        return;
                    }
                    // The previous ad is destroyed before the reference is replaced, so only one
                    // popup ad is held at a time.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = ad;
                    popupButton.setVisibility(View.VISIBLE);
                    popupButton.setEnabled(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            AdLoader adLoader = builder.build();
            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
