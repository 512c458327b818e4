package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.ads.AdsManager;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.SingleSelectionPhotoActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

import app.adapter.holder.CardHolder;
import app.adapter.holder.GridHolder;
import app.adapter.holder.LinkViewHolder;
import app.adapter.holder.NativeAdViewHolder;
import app.adapter.holder.PhotoHolder;
import app.adapter.holder.PromoViewHolder;
import app.backgrounds.AttrIds;
import app.backgrounds.FrameAssets;
import app.backgrounds.LayoutIds2;
import app.backgrounds.MediaScanNotifier;
import app.backgrounds.ResIds;
import app.backgrounds.ResourceIds;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.StyleIds;
import app.backgrounds.ViewIds;
import app.picker.MultiTypeAdapter;

import bottomContainer.ItemClickListener;
import editMode.FrameItem;
import io.reactivex.observers.DisposableObserver;
import tasks.AsyncLoader;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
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
import java.util.List;
import java.util.Objects;

/**
 * Implements ItemClickListener so the adapter reports taps and asks for per-position layout values
 * through getViewType, viewTypeFor and downloadViewTypeFor.
 */
public class PngFramesAndColorSplashRecyclerViewActivity extends AppCompatActivity implements ItemClickListener {

    /**
     * True for the PNG frame list, false for colour splash; it decides the title, the URL and icon
     * arrays, the storage folders, how many ad slots exist and which editor a tap opens.
     */
    private boolean fromPngFrames;
    /**
     * Path of the photo picked earlier, restored from extras or saved state and passed on to the
     * adapter and to the colour-splash editor.
     */
    private String galleryImagePath;
    /**
     * Index into items of the entry to download; set on each tap, or from the itemPosition extra
     * after a relaunch, and read by downloadFrameAndMask.
     */
    private int itemPosition;

    /**
     * Passed to adapter.setItemPadding to clear the highlight that a finished download sets.
     */
    private final int noSelection = -1;

    /**
     * Weak handles to this activity used as Context and as the adapter's listener; onDestroy
     * clears them and sets both fields to null.
     */
    private WeakReference activityRef;
    private WeakReference listenerRef;
    MultiTypeAdapter adapter;
    RecyclerView recyclerView;
    /**
     * List handed to the adapter through setItems: icon entries first, then one per remote URL,
     * with ad entries inserted at the ad positions. Positions used by taps, downloads and ad
     * callbacks index this list, so it has to stay in step with what the adapter shows.
     */
    private final List items = new ArrayList<>();
    /**
     * Both dialogs are created in createDialogs at the end of setupRecyclerView; showUnlockDialog
     * and showLoadingDialog give them new content each time they open.
     */
    private Dialog unlockDialog;
    Dialog adLoadingDialog;
    /**
     * Set false when a rewarded ad is requested and true once it is shown; onAdDismissed and
     * restartWithPosition unlock only when it is true.
     */
    boolean adWatched;
    /**
     * Download folders built from framesDirPath and masksDirPath in checkPermissionAndDownload;
     * masksDir stays null in colour-splash mode.
     */
    private File framesDir;
    private File masksDir;
    private String framesDirPath;
    private String masksDirPath;
    /**
     * Either pngFrameUrls or colorSplashUrls, chosen in prepareItems; its order fixes the order of
     * downloadedPaths and so of the remote entries in items.
     */
    private String[] frameUrls;

    /**
     * Grid scroll state taken from the rPosition extra or saved bundle and applied once the layout
     * manager exists.
     */
    private Parcelable savedLayoutState;

    /**
     * Ad obtained from AdsManager.getNativeAd and used as the starting content of every ad entry
     * until loadPrimaryAd and loadSecondaryAd put in their own ads.
     */
    private NativeAd nativeAd;
    /**
     * Ads loaded by this screen for its first and second ad slots; onDestroy destroys them.
     */
    private NativeAd primaryNativeAd;
    private NativeAd secondaryNativeAd;
    private NativeAd tertiaryNativeAd;
    /**
     * Drawable ids for the built-in entries, pngFrameIcons (10) or colorSplashIcons (4); its
     * length is the count of leading free entries.
     */
    private Integer[] placeholderIds;

    /**
     * Progress dialog shown while a download runs; it is built in createProgressDialog before
     * setupRecyclerView so that a download started there can show it.
     */
    private Dialog loadingDialog;
    /**
     * True when this instance was relaunched after a watched rewarded ad or after a download
     * outlived the previous instance; setupRecyclerView then starts the download for itemPosition
     * at once.
     */
    private boolean isRestartCase;
    /**
     * Shared AdsManager taken in prepareItems, where only nativeAd is read from it.
     */
    private AdsManager adProvider;

    /**
     * Banner view and its host; adContainer is looked up only when isPremium returns true, so it
     * can stay null.
     */
    AdView bannerAdView;
    FrameLayout adContainer;

    /**
     * Ad slot layout. The defaults match PNG mode, where rows 18 and 37 hold ads (37 = 18 + 19).
     * onCreate switches colour splash to a single ad at 20 with interval 21 and leaves
     * secondAdPosition at 37, which no colour-splash branch reads.
     */
    private int adInterval = 19;
    private int firstAdPosition = 18;
    private int secondAdPosition = 37;

    /**
     * Holds the item-loading subscription; onDestroy disposes it and sets it to null, and
     * onPostExecute treats that null as the sign that the activity is gone.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ResIds.windowBackground));
        setContentView(LayoutIds2.activityLayout);

        try {
            activityRef = new WeakReference<>(this);
            listenerRef = new WeakReference<>(this);

            recyclerView = findViewById(ViewIds.recyclerView);

            TextView title = findViewById(ViewIds.titleText);
            ImageView backButton = findViewById(ViewIds.backButton);

            // A fresh launch reads everything from the intent extras, including the relaunch
            // extras itemPosition and isRestartCase. A recreation reads only the three values
            // onSaveInstanceState wrote, so itemPosition and isRestartCase keep their defaults of
            // 0 and false.
            if (savedInstanceState == null) {
                Bundle saveBundle = getIntent().getExtras();
                if (saveBundle != null) {
                    galleryImagePath = saveBundle.getString("galleryImagePath");
                    fromPngFrames = saveBundle.getBoolean("from_png_frames");
                    isRestartCase = saveBundle.getBoolean("isRestartCase");
                    itemPosition = saveBundle.getInt("itemPosition");
                    savedLayoutState = saveBundle.getParcelable("rPosition");
                }
            } else {
                savedLayoutState = savedInstanceState.getParcelable("rPosition");
                fromPngFrames = savedInstanceState.getBoolean("from_png_frames");
                galleryImagePath = savedInstanceState.getString("galleryImagePath");
            }

// Set ad position based on screen type
            if (fromPngFrames) {
                // PNG: ads at 18 and 18 + 19 = 37. With 50 entries (10 icons + 40 URLs) the insert
                // at 18 happens first, so the insert at 37 lands in the already shifted list,
                // giving 52 rows.
                firstAdPosition = 18;
                adInterval = 19;
                secondAdPosition = firstAdPosition + adInterval;
            } else {
                // Colour splash: one ad at 20 among 40 entries (4 icons + 36 URLs), 41 rows in
                // all.
                firstAdPosition = 20;
                adInterval = 21;
            }

// Load banner ad
            boolean isSubscribed = RomanticApplication.getInstance().getBillingManager().isPremium();

            if (isSubscribed) {
                adContainer = findViewById(ViewIds.adContainer);

                // post runs loadBannerAd on the main thread after the current onCreate work has
                // finished.
                adContainer.post(() -> loadBannerAd());
            }


            if (fromPngFrames) {
                title.setText(getResources().getString(R.string.pngFramesTitle));
            } else {
                title.setText(getResources().getString(R.string.colorSplashTitle));
            }

            // Starts the background fill of items; the adapter, the progress dialog and the unlock
            // dialogs are created only when it completes.
            loadItems();

            backButton.setOnClickListener(view -> closeAfterDelay(view));

            Toolbar toolbar = findViewById(ViewIds.toolbar);

            // Raises the toolbar shadow to 10 while the list can still scroll up, meaning it is
            // scrolled away from the top, and drops it to 1 at the top.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (recyclerView.canScrollVertically(-1)) {
                        toolbar.setElevation(10f);
                    } else {
                        toolbar.setElevation(1f);
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeAfterDelay(View view) {
        // finish is posted to run 100 ms later on the main looper rather than called at once.
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, 100);
    }

    /**
     * Runs prepareItems on an io thread through subscribeOn, then switches to the main thread.
     * onComplete builds the progress dialog before setupRecyclerView because a relaunch download
     * started there shows that dialog.
     */
    private void loadItems() {
        try {
            disposables.add((Disposable) createLoadTask()
                    .map(result -> prepareItems((String) result))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                        // prepareItems always returns 0, so the emitted value carries nothing and
                        // is ignored.
                        public void handleResult(Integer result) {
                        }

                        // prepareItems catches its own exceptions, so the stream normally
                        // completes; if it did error, onComplete would not run and no adapter
                        // would be set.
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                            createProgressDialog();
                            setupRecyclerView();
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((Integer) o);
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Emits one fixed string and completes, only to drive the chain; prepareItems does not read
     * the value.
     */
    private static Observable createLoadTask() {
        return Observable.just("LoadTask");
    }

    /**
     * Untitled, wrap-content dialog with a transparent background; it is cancelable, so back
     * dismisses it without stopping the download task.
     */
    private void createProgressDialog() {
        try {
            loadingDialog = new Dialog(((Context) activityRef.get()));
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(LayoutIds2.progressDialog);
            loadingDialog.setCancelable(true);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = loadingDialog.getWindow();
            // A missing window becomes an exception caught below, leaving loadingDialog created
            // but unstyled.
            Objects.requireNonNull(window);
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            loadingDialog.getWindow().setAttributes(layoutParams);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs off the main thread. It picks icons, URLs and storage folders for the mode, marks every
     * remote URL as Unlock, records which files already exist on disk, then fills items. The
     * result argument is ignored and 0 is returned in every case.
     */
    private int prepareItems(String result) {
        try {
            lockStatusByUrl = new HashMap<>();
            if (fromPngFrames) {
                placeholderIds = pngFrameIcons;
                // Frames and masks live in separate hidden folders under the cached storage path.
                // masksDirPath is set only in PNG mode, which checkPermissionAndDownload relies on
                // when it tests it for null.
                masksDirPath = FrameAssets.getCachedStoragePath(((Context) activityRef.get()))
                        + "/Romantic Love Photo Frames/.PNG Masks";
                framesDirPath = FrameAssets.getCachedStoragePath(((Context) activityRef.get()))
                        + "/Romantic Love Photo Frames/.PNG Frames";
                frameUrls = pngFrameUrls;
                // frameUrls[i] maps to maskUrls[i]; both arrays hold 40 entries.
                // downloadFrameAndMask later looks a mask up by the frame URL stored in an entry.
                maskUrlByFrameUrl = new HashMap<>();
                for (int i = 0; i < frameUrls.length; i++) {
                    maskUrlByFrameUrl.put(frameUrls[i], maskUrls[i]);
                    lockStatusByUrl.put(frameUrls[i], "Unlock");
                }
            } else {
                placeholderIds = colorSplashIcons;
                frameUrls = colorSplashUrls;
                // No mask map is built in this mode, so maskUrlByFrameUrl stays null; only PNG
                // downloads read it.
                for (String colorSplashUrl : colorSplashUrls) {
                    lockStatusByUrl.put(colorSplashUrl, "Unlock");
                }
                framesDirPath = FrameAssets.getCachedStoragePath(((Context) activityRef.get()))
                        + "/Romantic Love Photo Frames/.Color Splash";
            }

            // Has to run after frameUrls and framesDirPath are set, since it matches file names in
            // that folder against those URLs.
            scanDownloadedFiles();

            adProvider = RomanticApplication.getInstance().getAdsManager();
            // If there is no AdsManager or it has no ad, nativeAd stays null and the ad entries
            // start with null content.
            if (adProvider != null) {
                nativeAd = adProvider.getNativeAd();
            }


            rebuildItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Appends to items, in order: one free entry per icon with the drawable id as content, then
     * one entry per downloadedPaths element. A local path is labelled free; a URL takes its
     * lockStatusByUrl label, which prepareItems sets to Unlock for every URL.
     */
    private void addFreeItems() {
        try {
            for (Integer placeholderId : placeholderIds)
                try {
                    FrameItem item = new FrameItem();
                    item.setLabel("free");
                    item.setContent(placeholderId);
                    items.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            for (int i = 0; i < downloadedPaths.size(); i++) {
                try {
                    String entry = (String) (downloadedPaths).get(i);
                    FrameItem item = new FrameItem();
                    item.setContent(entry);
                    if (entry.contains("https:")) {
                        item.setLabel((String) (lockStatusByUrl).get(entry));
                    } else {
                        item.setLabel("free");
                    }
                    items.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same list as rebuildItems, but into pendingItems, after rebuilding both URL maps
     * and rescanning the disk, so a diff can be applied to the adapter without touching items
     * first. onActivityResult calls it only in PNG mode.
     */
    private void buildAdapterItems() {
        try {
            pendingItems.clear();

            // Rebuilt from frameUrls and maskUrls by index, the same pairing prepareItems makes.
            maskUrlByFrameUrl = new HashMap<>();
            lockStatusByUrl = new HashMap<>();
            for (int i = 0; i < frameUrls.length; i++) {
                maskUrlByFrameUrl.put(frameUrls[i], maskUrls[i]);
                lockStatusByUrl.put(frameUrls[i], "Unlock");
            }

            // The rescan picks up files saved since the list was built, so those entries change
            // from URL with Unlock to local path with free.
            scanDownloadedFiles();

                for (Integer placeholderId : placeholderIds)
                    try {
                        FrameItem item = new FrameItem();
                        item.setLabel("free");
                        item.setContent(placeholderId);
                        pendingItems.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                for (int i = 0; i < downloadedPaths.size(); i++) {
                    try {
                        String entry = (String) (downloadedPaths).get(i);
                        FrameItem item = new FrameItem();
                        item.setContent(entry);
                        if (entry.contains("https:")) {
                            item.setLabel((String) (lockStatusByUrl).get(entry));
                        } else {
                            item.setLabel("free");
                        }
                        pendingItems.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same ad insertion as rebuildItems: ascending order, so the second position
                // already counts the first ad row.
                if(fromPngFrames) {
                    FrameItem primaryAdItem = new FrameItem();
                    primaryAdItem.setType("AD");
                    primaryAdItem.setContent(nativeAd);
                    pendingItems.add(firstAdPosition, primaryAdItem);

                    FrameItem secondaryAdItem = new FrameItem();
                    secondaryAdItem.setType("AD");
                    secondaryAdItem.setContent(nativeAd);
                    pendingItems.add(secondAdPosition, secondaryAdItem);
                } else {
                    FrameItem primaryAdItem = new FrameItem();
                    primaryAdItem.setType("AD");
                    primaryAdItem.setContent(nativeAd);
                    pendingItems.add(firstAdPosition, primaryAdItem);
                }


        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }
    /**
     * Reverses the two calls onPostExecute makes after a download, setHasMore(false) and
     * setItemPadding(noSelection), then redraws the given row.
     */
    private void resetSelection(int position) {
        try {
            adapter.setHasMore(false);
            adapter.setItemPadding(noSelection);
            adapter.notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears items and refills it from the current placeholderIds and downloadedPaths, then
     * inserts the ad entries.
     */
    private void rebuildItems() {
        try {
            items.clear();

            addFreeItems();
            // Ads go in last and in ascending order: inserting at firstAdPosition shifts the later
            // entries by one, which secondAdPosition already allows for. If the list is shorter
            // than a position, add throws and the catch skips the remaining inserts.
            if(fromPngFrames) {

                FrameItem primaryAdItem = new FrameItem();
                primaryAdItem.setType("AD");
                primaryAdItem.setContent(nativeAd);
                items.add(firstAdPosition, primaryAdItem);

                FrameItem secondaryAdItem = new FrameItem();
                secondaryAdItem.setType("AD");
                secondaryAdItem.setContent(nativeAd);
                items.add(secondAdPosition, secondaryAdItem);

            } else {

                FrameItem primaryAdItem = new FrameItem();
                primaryAdItem.setType("AD");
                primaryAdItem.setContent(nativeAd);
                items.add(firstAdPosition, primaryAdItem);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Runs on the main thread after prepareItems. Both modes pass the same square 500 x 500
     * settings and the PNG_FRAMES tag; only the type string, PNG or COLOR_SPLASH, differs.
     */
    private void setupRecyclerView() {
        try {
            if (fromPngFrames) {
                adapter = new MultiTypeAdapter((Context) activityRef.get(),
                        (ItemClickListener) listenerRef.get(), "SQUARE",
                        500, 500, "PNG", galleryImagePath,
                        "PNG_FRAMES");
            } else {
                adapter = new MultiTypeAdapter((Context) activityRef.get(),
                        (ItemClickListener) listenerRef.get(), "SQUARE",
                        500, 500, "COLOR_SPLASH", galleryImagePath,
                        "PNG_FRAMES");
            }

            adapter.setItems(items);
            if (adapter != null) {
                recyclerView.setHasFixedSize(true);
                // Two columns: photo rows take one span and section rows both; any other view type
                // gets -1 from the lookup.
                GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = adapter.getItemViewType(position);
                        if (viewType == LayoutIds2.photoItem) {
                            return 1;
                        }
                        if (viewType == LayoutIds2.sectionItem) {
                            return 2;
                        }
                        return -1;
                    }
                });

                // Applied after setAdapter so the saved scroll position applies to the filled
                // list.
                if (savedLayoutState != null) {
                    layoutManager.onRestoreInstanceState(savedLayoutState);
                }

                // One native ad request per ad slot: two in PNG mode, one for colour splash.
                if (fromPngFrames) {

                    loadPrimaryAd();
                    loadSecondaryAd();
                } else {

                    loadPrimaryAd();
                }

                // After a relaunch triggered by a watched ad or an interrupted download, resumes
                // the download of itemPosition without another tap.
                if (isRestartCase) {
                    checkPermissionAndDownload();

                }
            } else {
                runOnUiThread(()->{
                    Toast.makeText(getApplicationContext(), "List null", Toast.LENGTH_SHORT).show();
                });
            }

            // Created last; the tap handlers that open these dialogs rely on this having run.
            createDialogs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Callback from AdsManager.loadNativeAd. If the activity is finishing, destroyed or changing
     * configuration, the ad is destroyed at once because it is never stored for onDestroy.
     * Otherwise it is kept and put into the ad entry at firstAdPosition, both in items and in the
     * adapter.
     */
    private void setPrimaryAd(NativeAd temp) {
        try {

            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                temp.destroy();
                return;
            }

            try {

                primaryNativeAd = temp;
                // This entry was inserted by rebuildItems with nativeAd as content; get throws if
                // the list is shorter, and the catch absorbs that.
                FrameItem primaryAdItem = (FrameItem) items.get(firstAdPosition);
                primaryAdItem.setContent(primaryNativeAd);

                if (items.size() > firstAdPosition) {
                    items.set(firstAdPosition, primaryAdItem);
                }
                adapter.setItem(firstAdPosition, primaryAdItem);
            } catch (Exception e) {
                e.printStackTrace();

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Requests a native ad with the app's unit id; the loaded ad is passed to setPrimaryAd.
     */
    private void loadPrimaryAd() {
        RomanticApplication.getInstance().getAdsManager().loadNativeAd(
                getString(R.string.nativeAdUnitId),
                loadedAd -> setPrimaryAd(loadedAd)
        );
    }

    /**
     * Same as setPrimaryAd, but for the entry at secondAdPosition; only PNG mode requests it.
     */
    private void setSecondaryAd(NativeAd temp) {
        try {

            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                temp.destroy();
                return;
            }

            try {

                secondaryNativeAd = temp;
                FrameItem secondaryAdItem = (FrameItem) items.get(secondAdPosition);
                secondaryAdItem.setContent(secondaryNativeAd);

                if (items.size() > secondAdPosition) {
                    items.set(secondAdPosition, secondaryAdItem);
                }
                adapter.setItem(secondAdPosition, secondaryAdItem);
            } catch (Exception e) {
                e.printStackTrace();

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void loadSecondaryAd() {
        RomanticApplication.getInstance().getAdsManager().loadNativeAd(
                getString(R.string.nativeAdUnitId),
                loadedAd -> setSecondaryAd(loadedAd)
        );
    }

    /**
     * Both dialogs close with back but not when the user touches outside them; their content is
     * set each time they are shown.
     */
    private void createDialogs() {
        try {
            unlockDialog = new Dialog(((Context) activityRef.get()), StyleIds.unlockDialogTheme);
            unlockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            unlockDialog.setCancelable(true);
            unlockDialog.setCanceledOnTouchOutside(false);

            adLoadingDialog = new Dialog(((Context) activityRef.get()), StyleIds.adLoadingDialogTheme);
            adLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            adLoadingDialog.setCancelable(true);
            adLoadingDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter query for a position's layout value: returns the spsSpan argument for ad rows and
     * mpsMargin for all others, ignoring the rest. PNG checks both ad positions, colour splash
     * only the first.
     */
    @Override
    public int getViewType(int position, int bpsSpan, int mpsSpan, int spsSpan, int bpsMargin, int mpsMargin, int spsMargin, int spanCount) {
        if (fromPngFrames) {
            if (position == firstAdPosition || position == secondAdPosition) {
                return spsSpan;
            } else {
                return mpsMargin;
            }
        } else {
            if (position == firstAdPosition) {
                return spsSpan;
            } else {
                return mpsMargin;
            }
        }
    }

    /**
     * Returns 0 whatever is passed.
     */
    @Override
    public int downloadViewTypeFor(int position, int bpsSpan, int mpsSpan, int spsSpan, int bpsMargin) {
        return 0;
    }

    /**
     * Returns the spsSpan argument whatever the position.
     */
    @Override
    public int viewTypeFor(int position, int bpsSpan, int mpsSpan, int spsSpan, int bpsMargin, int mpsMargin) {
        return spsSpan;
    }

    /**
     * Shows the ad waiting dialog at 90% of screen width, for example 972 px on a 1080 px wide
     * display, with the spinner tinted and a close button that only dismisses it. Closing it early
     * means onAdLoaded will not show the ad, since it checks that this dialog is still up.
     */
    private void showLoadingDialog() {
        try {
            int width = (int) getResources().getDisplayMetrics().widthPixels;

            if (adLoadingDialog.getWindow() != null) {
                adLoadingDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                adLoadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // A new view is inflated on every show, so the close listener is bound afresh each
            // time.
            View adLoaderView = getLayoutInflater().inflate(LayoutIds2.adLoadingDialog, null, false);
            adLoadingDialog.setContentView(adLoaderView);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(adLoadingDialog.getWindow().getAttributes());
            layoutParams.width = (int) (width * 0.90f);
            layoutParams.gravity = Gravity.CENTER;
            adLoadingDialog.getWindow().setAttributes(layoutParams);

            FrameLayout adCloseLayout = adLoaderView.findViewById(ViewIds.closeButton);
            ProgressBar adLoader = adLoaderView.findViewById(ViewIds.progressBar);
            adLoader.getIndeterminateDrawable().setColorFilter(getColor(ResIds.progressColor), PorterDuff.Mode.SRC_IN);

            adCloseLayout.setOnClickListener(view -> dismissLoadingDialog(view));

            if (adLoadingDialog != null && !adLoadingDialog.isShowing() && !isFinishing()) {
                adLoadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes adContainer to the banner height from AdsManager before loading, so the space is set
     * while the request runs; with no size the container is hidden and nothing is loaded.
     */
    private void loadBannerAd() {
        AdSize adSize = RomanticApplication.getInstance().getAdsManager().getBannerAdSize();

        if (adSize != null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
            params.height = adSize.getHeightInPixels(getApplicationContext());
            adContainer.setLayoutParams(params);

            bannerAdView = new AdView(getApplicationContext());
            bannerAdView.setAdUnitId(getString(R.string.bannerAdUnitId));
            bannerAdView.setAdSize(adSize);

            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Clears the container first so bannerAdView, possibly still attached from an
                    // earlier load, can be added again; it is added invisible and then faded in.
                    adContainer.removeAllViews();
                    Animation fadeInAnimation1 = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.fadeIn);
                    bannerAdView.setVisibility(View.INVISIBLE);
                    adContainer.addView(bannerAdView);
                    bannerAdView.setVisibility(View.VISIBLE);
                    bannerAdView.startAnimation(fadeInAnimation1);
                }

            });

            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * itemPosition here is the index without ad rows and notifyPosition the raw list position;
     * both are only handed on to showUnlockAd through scheduleUnlock.
     */
    private void showUnlockDialog(int itemPosition, int notifyPosition) {
        try {
            if (unlockDialog.getWindow() != null) {
                unlockDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                unlockDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            View unlockView = getLayoutInflater().inflate(LayoutIds2.unlockDialog, null, false);
            unlockDialog.setContentView(unlockView);

            RelativeLayout iconCloseRelativelayout = unlockView.findViewById(ViewIds.closeButton);
            RelativeLayout iconRelativelayoutButton = unlockView.findViewById(ViewIds.unlockButton);

            TextView textView = unlockView.findViewById(ViewIds.messageText);
            textView.setText(getString(R.string.unlockMessage));

            iconCloseRelativelayout.setOnClickListener(view -> dismissUnlockDialog(view));
            iconRelativelayoutButton.setOnClickListener(view -> scheduleUnlock(itemPosition, notifyPosition, view));

            if (unlockDialog != null && !unlockDialog.isShowing() && !isFinishing()) {
                unlockDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void dismissUnlockDialog(View view) {
        try {
            if (unlockDialog != null && unlockDialog.isShowing()) {
                unlockDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Close button of the ad waiting dialog; once it is dismissed, a later onAdLoaded no longer
     * shows the ad.
     */
    private void dismissLoadingDialog(View view) {
        try {
            if (adLoadingDialog != null && adLoadingDialog.isShowing()) {
                adLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the unlock dialog and registers callbacks on the shared AdsManager. If a rewarded
     * ad is ready it is shown at once; otherwise a load is started unless one is already running,
     * the waiting dialog opens, and the ad appears from onAdLoaded.
     */
    private void showUnlockAd(int itemPosition, int notifyPosition) {
        try {
            // Reset so that only an ad shown for this request can unlock.
            adWatched = false;
            if (unlockDialog != null && unlockDialog.isShowing()) {
                unlockDialog.dismiss();
            }

            RomanticApplication.getInstance().getAdsManager().setAdCallback(new AdsManager.AdCallback() {
                @Override
                public void onAdLoaded() {
                    try {
                        // Shows the ad only while the waiting dialog is still open; the dialog
                        // itself is dismissed 100 ms later.
                        if (adLoadingDialog != null && adLoadingDialog.isShowing()) {
                            new Handler(Looper.getMainLooper()).postDelayed(() -> adLoadingDialog.dismiss(), 100);
                            RomanticApplication.getInstance().getAdsManager().showRewardedAd();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdShown() {
                    // The unlock in onAdDismissed depends only on this flag; onUserEarnedReward
                    // below does nothing.
                    adWatched = true;
                }

                @Override
                public void onAdDismissed() {
                    // Waits 500 ms after the ad closes. With no adapter yet, the activity
                    // relaunches itself with isRestartCase, the passed indices and the scroll
                    // state, so the new instance downloads once its list loads; otherwise the
                    // download starts here.
                    new Handler(Looper.getMainLooper()).postDelayed(()->{
                        try {
                            if (adWatched) {
                                if (adapter == null) {
                                    Intent intent = getIntent();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("itemPosition", itemPosition);
                                    bundle.putInt("notifyPosition", notifyPosition);
                                    bundle.putBoolean("isRestartCase", true);
                                    if (recyclerView.getLayoutManager() != null) {
                                        bundle.putParcelable("rPosition", recyclerView.getLayoutManager().onSaveInstanceState());
                                    }
                                    intent.putExtras(bundle);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    PngFramesAndColorSplashRecyclerViewActivity.this.finish();
                                    overridePendingTransition(0, 0);
                                    startActivity(intent);
                                    overridePendingTransition(0, 0);
                                } else {
                                    checkPermissionAndDownload();
                                }
                            }
                            if (adLoadingDialog != null && adLoadingDialog.isShowing()) {
                                adLoadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, 500);
                }

                @Override
                public void onUserEarnedReward() {
                }
            });

            // Check if rewarded ad is ready

            if (RomanticApplication.getInstance().getAdsManager().isRewardedAdLoaded()) {
                RomanticApplication.getInstance().getAdsManager().showRewardedAd();
            } else {
                if (!RomanticApplication.getInstance().getAdsManager().isRewardedAdLoading()) {
                    RomanticApplication.getInstance().getAdsManager().loadRewardedAd();
                }
                showLoadingDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure the frame folder and, in PNG mode, the mask folder exist, then downloads
     * itemPosition's entry if a network is available or shows the noInternet toast. framesDirPath
     * must already be set by prepareItems; new File throws on null and the catch ends the call.
     */
    final void checkPermissionAndDownload() {
        try {
            framesDir = new File(framesDirPath);
            if (masksDirPath != null) {
                masksDir = new File(masksDirPath);
            }

            if (!framesDir.exists()) {
                framesDir.mkdirs();
            }
            if (masksDir != null && !masksDir.exists()) {
                masksDir.mkdirs();
            }

            if (NetworkUtils.isNetworkAvailable(((Context) activityRef.get()))) {
                downloadFrameAndMask();
            }else {
                Toast.makeText(((Context) activityRef.get()),getString(R.string.noInternet) , Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clickAction is the tapped entry's label: free and New open an editor, and anything else,
     * such as Unlock, goes through the unlock flow. itemPosition is stored first so a later
     * download targets the tapped row.
     */
    @Override
    public void onItemClick(int position, int adType, String clickAction, String platformName, String linkUrl) {
        try {
            itemPosition = position;

            int calculateSelectedItemPosition;
            // Removes the ad rows before the tap from the index so it matches the editor's list.
            // PNG: 20 lies between 18 and 37, so it becomes 19, and 40 becomes 38. Colour splash:
            // 25 becomes 24.
            if (fromPngFrames) {
                if (position >= firstAdPosition && position < secondAdPosition) {
                    calculateSelectedItemPosition = position - 1;
                } else if (position >= secondAdPosition) {
                    calculateSelectedItemPosition = position - 2;
                } else {
                    calculateSelectedItemPosition = position;
                }
            } else {
                if (position >= firstAdPosition) {
                    calculateSelectedItemPosition = position - 1;
                } else {
                    calculateSelectedItemPosition = position;
                }
            }

            // Request code 2424 is what onActivityResult checks before refreshing the list.
            if (clickAction.equals("free")) {
                Intent intent;
                if (fromPngFrames) {
                    intent = new Intent(getApplicationContext(), SingleSelectionPhotoActivity.class);
                    intent.putExtra("selected_position", calculateSelectedItemPosition);
                    intent.putExtra("from_png_frames", true);
                } else {
                    intent = new Intent(getApplicationContext(), ColorSplashEffectActivity.class);
                    intent.putExtra("selectedPosition", calculateSelectedItemPosition);
                    intent.putExtra("galleryImagePath", galleryImagePath);
                }
                /** @noinspection deprecation*/
                startActivityForResult(intent, 2424);

            } else if (clickAction.equals("New")) {

                // A New entry, which has just been downloaded, is relabelled free and its
                // highlight cleared before the editor opens, so later taps take the free path.
                try {
                    FrameItem item = (FrameItem) items.get(position);
                    item.setLabel("free");

                    adapter.setItem(position, item);

                    resetSelection(itemPosition);
                    Intent intent;
                    if (fromPngFrames) {
                        intent = new Intent(getApplicationContext(), SingleSelectionPhotoActivity.class);
                        intent.putExtra("selected_position", calculateSelectedItemPosition);
                        intent.putExtra("from_png_frames", true);
                    } else {
                        intent = new Intent(getApplicationContext(), ColorSplashEffectActivity.class);
                        intent.putExtra("selectedPosition", calculateSelectedItemPosition);
                        intent.putExtra("galleryImagePath", galleryImagePath);
                    }
                    /** @noinspection deprecation*/
                    startActivityForResult(intent, 2424);

                } catch (Exception e) {
                    e.printStackTrace();

                }

            } else {
                // Locked entries need a network. With ads enabled and no premium,
                // restartWithPosition runs after 500 ms; with premium, or with ads disabled, the
                // unlock dialog opens with the adjusted and raw positions.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                    boolean isSubscribed = RomanticApplication.getInstance().getAdConfig().isAdsEnabled();

                    if (isSubscribed) {

                        if (!RomanticApplication.getInstance().getBillingManager().isPremium()) {
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                restartWithPosition(position);
                            }, 500);
                        } else {
                            showUnlockDialog(calculateSelectedItemPosition, position);
                        }

                    } else {
                        showUnlockDialog(calculateSelectedItemPosition, position);
                    }


                } else {
                    Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the rewarded ad flow 250 ms after the unlock button is pressed; the view argument is
     * not read.
     */
    private void scheduleUnlock(int itemPosition, int notifyPosition, View view) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            showUnlockAd(itemPosition, notifyPosition);
        }, 250);
    }

    /**
     * Acts only if adWatched is already true, which takes a rewarded ad shown earlier in this
     * instance through showUnlockAd; then it relaunches with the stored itemPosition or, once the
     * adapter exists, downloads directly. Otherwise the tap changes nothing.
     */
    private void restartWithPosition(int notifyPosition) {
        try {
            if (adWatched) {
                if (adapter == null) {
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("itemPosition", itemPosition);
                    bundle.putInt("notifyPosition", notifyPosition);
                    bundle.putBoolean("isRestartCase", true);
                    if (recyclerView.getLayoutManager() != null) {
                        bundle.putParcelable("rPosition", recyclerView.getLayoutManager().onSaveInstanceState());
                    }
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    PngFramesAndColorSplashRecyclerViewActivity.this.finish();
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else {
                    checkPermissionAndDownload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** @noinspection deprecation*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from request 2424 changes anything. PNG mode rebuilds the whole
        // list from disk and diffs it in, while colour splash patches just the entries whose
        // positions the editor returns.
        if (requestCode == 2424 && resultCode == RESULT_OK) {


            if (fromPngFrames) {
                buildAdapterItems();

                // Preserve scroll position
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // GridLayoutManager extends LinearLayoutManager, so the cast holds; -1 means no
                // position was read and no scroll is restored.
                int firstVisibleItem = -1;
                if (layoutManager != null) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                }

                if (adapter != null && pendingItems.size() > 0) {
                    try{
                    adapter.setItemsWithDiff(pendingItems);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Restore scroll if needed
                    if (firstVisibleItem != -1) {
                        recyclerView.scrollToPosition(firstVisibleItem);
                    }
                    // items is refilled from the adapter so the positions used by later taps and
                    // ad callbacks match what is shown.
                    items.clear();
                    items.addAll(adapter.getItems());
                }

            } else {

                if (data != null) {
                    try {
                        // The editor returns parallel lists of entry positions and saved file
                        // paths; the positions are moved past ad rows below with computeAdOffset.
                        ArrayList<Integer> downloadedItemPositionsArrayList = data.getIntegerArrayListExtra("downloadedItemPositionsArrayList");
                        ArrayList<String> filePaths = data.getStringArrayListExtra("downloadedItemPathsArrayList");

                        if (downloadedItemPositionsArrayList != null && downloadedItemPositionsArrayList.size() > 0 && filePaths != null && filePaths.size() > 0) {


                            // Positions below freeCount are the built-in icons, which have no
                            // download to replace, so they are skipped. With 4 icons, positions 0
                            // to 3 are ignored; freeCount stays 0 if frameUrls was never set.
                            int freeCount = 0;
                            if (frameUrls != null) {
                                freeCount = placeholderIds.length;
                            }

                            try {
                                for (int index = 0; index < downloadedItemPositionsArrayList.size(); index++) {

                                    int downloadedPosition = downloadedItemPositionsArrayList.get(index);
                                    if (downloadedPosition >= freeCount) {
                                        try {
                                            // With the ad row at 20, index 25 becomes 26 (see
                                            // computeAdOffset).
                                            downloadedPosition = downloadedPosition + computeAdOffset(downloadedPosition);
                                            FrameItem item = (FrameItem) items.get(downloadedPosition);

                                            // A path is written only when both lists have the same
                                            // length, pairing them by index; otherwise the label
                                            // still becomes free but the content stays as it was.
                                            if (downloadedItemPositionsArrayList.size() == filePaths.size()) {
                                                item.setContent(filePaths.get(index));
                                            }

                                                    item.setLabel("free");
                                                    adapter.setItem(downloadedPosition, item);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Frame URL to mask URL, built only in PNG mode.
     */
    private HashMap maskUrlByFrameUrl;
    /**
     * URL to label, with every URL starting as Unlock; addFreeItems reads it for entries that
     * still hold a URL.
     */
    private HashMap lockStatusByUrl;
    /**
     * One element per frameUrls entry, in the same order: the absolute file path if a file with
     * the URL's last segment as its name exists in the frame folder, otherwise the URL itself.
     */
    private final ArrayList downloadedPaths = new ArrayList<>();

    /**
     * Built-in colour-splash icons, shown free ahead of the 36 remote entries.
     */
    private final Integer[] colorSplashIcons = {
            ResourceIds.colorSplashIcon1, ResourceIds.colorSplashIcon2,
            ResourceIds.colorSplashIcon3, ResourceIds.colorSplashIcon4
    };

    /**
     * Ten built-in PNG frame icons, shown free ahead of the 40 remote frames.
     */
    private final Integer[] pngFrameIcons = {
            ResourceIds.pngFrameIcon1, ResourceIds.pngFrameIcon2, ResourceIds.pngFrameIcon3,
            ResourceIds.pngFrameIcon4, ResourceIds.pngFrameIcon5, ResourceIds.pngFrameIcon6,
            ResourceIds.pngFrameIcon7, ResourceIds.pngFrameIcon8, ResourceIds.pngFrameIcon9, ResourceIds.pngFrameIcon10
    };

    /**
     * 36 remote colour-splash images; the last path segment of each is also its local file name.
     */
    private final String[] colorSplashUrls = {
            "https://frames.example/colorsplash/color_splash_5.png",
            "https://frames.example/colorsplash/color_splash_6.png",
            "https://frames.example/colorsplash/color_splash_7.png",
            "https://frames.example/colorsplash/color_splash_8.png",
            "https://frames.example/colorsplash/color_splash_9.png",
            "https://frames.example/colorsplash/color_splash_10.png",
            "https://frames.example/colorsplash/color_splash_11.png",
            "https://frames.example/colorsplash/color_splash_12.png",
            "https://frames.example/colorsplash/color_splash_13.png",
            "https://frames.example/colorsplash/color_splash_14.png",
            "https://frames.example/colorsplash/color_splash_15.png",
            "https://frames.example/colorsplash/color_splash_16.png",
            "https://frames.example/colorsplash/color_splash_17.png",
            "https://frames.example/colorsplash/color_splash_18.png",
            "https://frames.example/colorsplash/color_splash_19.png",
            "https://frames.example/colorsplash/color_splash_20.png",
            "https://frames.example/colorsplash/color_splash_21.png",
            "https://frames.example/colorsplash/color_splash_22.png",
            "https://frames.example/colorsplash/color_splash_23.png",
            "https://frames.example/colorsplash/color_splash_24.png",
            "https://frames.example/colorsplash/color_splash_25.png",
            "https://frames.example/colorsplash/color_splash_26.png",
            "https://frames.example/colorsplash/color_splash_27.png",
            "https://frames.example/colorsplash/color_splash_28.png",
            "https://frames.example/colorsplash/color_splash_29.png",
            "https://frames.example/colorsplash/color_splash_30.png",
            "https://frames.example/colorsplash/color_splash_31.png",
            "https://frames.example/colorsplash/color_splash_32.png",
            "https://frames.example/colorsplash/color_splash_33.png",
            "https://frames.example/colorsplash/color_splash_34.png",
            "https://frames.example/colorsplash/color_splash_35.png",
            "https://frames.example/colorsplash/color_splash_36.png",
            "https://frames.example/colorsplash/color_splash_37.png",
            "https://frames.example/colorsplash/color_splash_38.png",
            "https://frames.example/colorsplash/color_splash_39.png",
            "https://frames.example/colorsplash/color_splash_40.png"
    };

    /**
     * 40 remote frames, each paired by index with maskUrls.
     */
    private final String[] pngFrameUrls = {
            "https://frames.example/pngframes/png/png_frame_11.png",
            "https://frames.example/pngframes/png/png_frame_12.png",
            "https://frames.example/pngframes/png/png_frame_13.png",
            "https://frames.example/pngframes/png/png_frame_14.png",
            "https://frames.example/pngframes/png/png_frame_15.png",
            "https://frames.example/pngframes/png/png_frame_16.png",
            "https://frames.example/pngframes/png/png_frame_17.png",
            "https://frames.example/pngframes/png/png_frame_18.png",
            "https://frames.example/pngframes/png/png_frame_19.png",
            "https://frames.example/pngframes/png/png_frame_20.png",
            "https://frames.example/pngframes/png/png_frame_21.png",
            "https://frames.example/pngframes/png/png_frame_22.png",
            "https://frames.example/pngframes/png/png_frame_23.png",
            "https://frames.example/pngframes/png/png_frame_24.png",
            "https://frames.example/pngframes/png/png_frame_25.png",
            "https://frames.example/pngframes/png/png_frame_26.png",
            "https://frames.example/pngframes/png/png_frame_27.png",
            "https://frames.example/pngframes/png/png_frame_28.png",
            "https://frames.example/pngframes/png/png_frame_29.png",
            "https://frames.example/pngframes/png/png_frame_30.png",
            "https://frames.example/pngframes/png/png_frame_31.png",
            "https://frames.example/pngframes/png/png_frame_32.png",
            "https://frames.example/pngframes/png/png_frame_33.png",
            "https://frames.example/pngframes/png/png_frame_34.png",
            "https://frames.example/pngframes/png/png_frame_35.png",
            "https://frames.example/pngframes/png/png_frame_36.png",
            "https://frames.example/pngframes/png/png_frame_37.png",
            "https://frames.example/pngframes/png/png_frame_38.png",
            "https://frames.example/pngframes/png/png_frame_39.png",
            "https://frames.example/pngframes/png/png_frame_40.png",
            "https://frames.example/pngframes/png/png_frame_41.png",
            "https://frames.example/pngframes/png/png_frame_42.png",
            "https://frames.example/pngframes/png/png_frame_43.png",
            "https://frames.example/pngframes/png/png_frame_44.png",
            "https://frames.example/pngframes/png/png_frame_45.png",
            "https://frames.example/pngframes/png/png_frame_46.png",
            "https://frames.example/pngframes/png/png_frame_47.png",
            "https://frames.example/pngframes/png/png_frame_48.png",
            "https://frames.example/pngframes/png/png_frame_49.png",
            "https://frames.example/pngframes/png/png_frame_50.png"
    };


    /**
     * 40 masks, index-matched to pngFrameUrls; a PNG download fetches the mask right after its
     * frame.
     */
    private final String[] maskUrls = {
            "https://frames.example/pngframes/masks/png_mask_11.png",
            "https://frames.example/pngframes/masks/png_mask_12.png",
            "https://frames.example/pngframes/masks/png_mask_13.png",
            "https://frames.example/pngframes/masks/png_mask_14.png",
            "https://frames.example/pngframes/masks/png_mask_15.png",
            "https://frames.example/pngframes/masks/png_mask_16.png",
            "https://frames.example/pngframes/masks/png_mask_17.png",
            "https://frames.example/pngframes/masks/png_mask_18.png",
            "https://frames.example/pngframes/masks/png_mask_19.png",
            "https://frames.example/pngframes/masks/png_mask_20.png",
            "https://frames.example/pngframes/masks/png_mask_21.png",
            "https://frames.example/pngframes/masks/png_mask_22.png",
            "https://frames.example/pngframes/masks/png_mask_23.png",
            "https://frames.example/pngframes/masks/png_mask_24.png",
            "https://frames.example/pngframes/masks/png_mask_25.png",
            "https://frames.example/pngframes/masks/png_mask_26.png",
            "https://frames.example/pngframes/masks/png_mask_27.png",
            "https://frames.example/pngframes/masks/png_mask_28.png",
            "https://frames.example/pngframes/masks/png_mask_29.png",
            "https://frames.example/pngframes/masks/png_mask_30.png",
            "https://frames.example/pngframes/masks/png_mask_31.png",
            "https://frames.example/pngframes/masks/png_mask_32.png",
            "https://frames.example/pngframes/masks/png_mask_33.png",
            "https://frames.example/pngframes/masks/png_mask_34.png",
            "https://frames.example/pngframes/masks/png_mask_35.png",
            "https://frames.example/pngframes/masks/png_mask_36.png",
            "https://frames.example/pngframes/masks/png_mask_37.png",
            "https://frames.example/pngframes/masks/png_mask_38.png",
            "https://frames.example/pngframes/masks/png_mask_39.png",
            "https://frames.example/pngframes/masks/png_mask_40.png",
            "https://frames.example/pngframes/masks/png_mask_41.png",
            "https://frames.example/pngframes/masks/png_mask_42.png",
            "https://frames.example/pngframes/masks/png_mask_43.png",
            "https://frames.example/pngframes/masks/png_mask_44.png",
            "https://frames.example/pngframes/masks/png_mask_45.png",
            "https://frames.example/pngframes/masks/png_mask_46.png",
            "https://frames.example/pngframes/masks/png_mask_47.png",
            "https://frames.example/pngframes/masks/png_mask_48.png",
            "https://frames.example/pngframes/masks/png_mask_49.png",
            "https://frames.example/pngframes/masks/png_mask_50.png",

    };

    /**
     * Rebuilds downloadedPaths by matching each URL's last path segment against the file names in
     * the frame folder, creating the folder if it is missing. When the folder is empty or cannot
     * be listed, every element stays a URL.
     */
    private void scanDownloadedFiles() {
        try {
            downloadedPaths.clear();
            File framesDir = new File(framesDirPath);
            if (!framesDir.exists()) framesDir.mkdirs();

            File[] files = framesDir.listFiles();
            if (files != null && files.length > 0) {
                for (String frameUrl : frameUrls) {
                    // The text after the last slash is the same name downloadFrameAndMask saves
                    // under, so a finished download is found on the next scan.
                    String fileName = frameUrl.substring(frameUrl.lastIndexOf("/") + 1);
                    boolean found = false;
                    for (File file : files) {
                        if (fileName.equals(file.getName())) {
                            downloadedPaths.add(file.getAbsolutePath());
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        downloadedPaths.add(frameUrl);
                    }
                }
            } else {
                downloadedPaths.addAll(Arrays.asList(frameUrls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog, then in a background task fetches the URL held by
     * items[itemPosition] into framesDir and, in PNG mode, its mask into masksDir. The result
     * string path:position goes to onPostExecute.
     */
    private void downloadFrameAndMask() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        AsyncLoader.DownloadTaskBase<String> task = new AsyncLoader.DownloadTaskBase<String>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public String doInBackground() {
                // pos is read once and returned with the path; the URL lookups below read
                // itemPosition again.
                int pos = itemPosition;
                File framePath = null;
                File file = null;
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    // Two passes in PNG mode, frame then mask; one pass for colour splash.
                    int count = fromPngFrames ? 2 : 1;
                    for (int i = 0; i < count; i++) {
                        File saveDir;
                        URL url;

                        if (i == 0) {
                            saveDir = framesDir;
                            url = new URL(((FrameItem) items.get(itemPosition)).getContent().toString());
                        } else {
                            saveDir = masksDir;
                            // The mask is looked up by the frame URL, so the entry's content must
                            // still be that URL.
                            url = new URL((String) maskUrlByFrameUrl.get(((FrameItem) items.get(itemPosition)).getContent().toString()));
                        }

                        String path = url.getPath();
                        String fileName;
                        if (path != null) {
                            // The substring keeps its leading slash, as in /name.png; File(parent,
                            // child) still resolves it inside saveDir, giving the name
                            // scanDownloadedFiles looks for.
                            fileName = path.substring(path.lastIndexOf('/'));
                        } else {
                            fileName = null;
                        }
                        if (fileName != null) {
                            if (i == 0) framePath = new File(saveDir, fileName);
                            file = new File(saveDir, fileName);
                        }

                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        input = connection.getInputStream();
                        output = new FileOutputStream(file);
                        // Copies in 4 KB chunks until read returns -1.
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = input.read(buffer)) != -1) {
                            output.write(buffer, 0, bytesRead);
                        }
                        output.flush();
                        output.close();
                        // Cleared after a clean close so the error path below deletes only a file
                        // that was still being written.
                        output = null;
                        new MediaScanNotifier((Context) activityRef.get(), file.getAbsolutePath());
                    }
                    // framePath is set in the first pass, so the result names the frame file, not
                    // the mask.
                    return framePath.getAbsolutePath() + ":" + pos;
                } catch (Exception e) {
                    // On failure the partly written file is closed and deleted and null is
                    // returned; a frame saved in an earlier pass stays on disk.
                    e.printStackTrace();
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                        file.delete();
                    }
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
            public void onPostExecute(String result) {
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    // disposables is null only after onDestroy, so a download that finishes then
                    // relaunches the screen with isRestartCase, itemPosition and the scroll state
                    // instead of updating the old adapter.
                    if (disposables == null) {
                        try {
                            Bundle b = new Bundle();
                            Objects.requireNonNull(recyclerView.getLayoutManager());
                            b.putParcelable("rPosition", recyclerView.getLayoutManager().onSaveInstanceState());
                            Intent intent = getIntent();
                            intent.putExtra("isRestartCase", true);
                            intent.putExtra("itemPosition", itemPosition);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtras(b);
                            PngFramesAndColorSplashRecyclerViewActivity.this.finish();
                            overridePendingTransition(0, 0);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    } else {
                        // A null result from a failed download changes nothing beyond closing the
                        // dialog.
                        if (result != null) {
                            try {
                                // Splits path:position; the entry gets the local path and the
                                // label New, and the adapter highlights that position until
                                // resetSelection clears it.
                                String[] parts = result.split(":");
                                String imgPath = parts[0];
                                int currentPosition = Integer.parseInt(parts[1]);
                                adapter.setItemPadding(currentPosition);
                                adapter.setHasMore(true);

                                FrameItem item = (FrameItem) items.get(currentPosition);
                                item.setContent(imgPath);
                                item.setLabel("New");
                                adapter.setItem(currentPosition, item);


                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        };

        // Execute using AsyncLoader
        AsyncLoader.execute(task);
    }

    /**
     * Releases everything this screen holds, in order: banner, weak references, ads,
     * subscriptions, then the adapter's holders and the adapter. Setting disposables to null also
     * marks the activity as gone for a download still running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // 1. Ad views
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }

            // 2. Weak references
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
            if (listenerRef != null) {
                listenerRef.clear();
                listenerRef = null;
            }

            // 3. Ad provider/provider types
            if (adProvider != null) {
                adProvider = null;
            }
            // nativeAd came from AdsManager.getNativeAd and is only dropped here, while the ads
            // this screen loaded itself are destroyed.
            if (nativeAd != null) {
                nativeAd = null;
            }
            if (primaryNativeAd != null) {
                primaryNativeAd.destroy();
                primaryNativeAd = null;
            }
            if (secondaryNativeAd != null) {
                secondaryNativeAd.destroy();
                secondaryNativeAd = null;
            }
            if (tertiaryNativeAd != null) {
                tertiaryNativeAd.destroy();
                tertiaryNativeAd = null;
            }

            // 4. Disposables
            if (disposables != null) {
                disposables.clear();
                disposables.dispose();
                disposables = null;
            }

            // 5. Adapter
            if (adapter != null) {
                // Each holder the adapter keeps is unbound from its context and data before the
                // adapter itself is detached.
                PhotoHolder bmp = adapter.getCardHolder();
                if (bmp != null) {
                    bmp.releaseContext();
                    bmp.setData(null);
                }

                NativeAdViewHolder nap = adapter.getSectionHolder();
                if (nap != null) {
                    nap.clearAd();
                    nap.clearContext();
                    nap.setData(null);
                }

                LinkViewHolder lvh = adapter.getLoadingHolder();
                if (lvh != null) {
                    lvh.clearContext();
                    lvh.setData(null);
                }

                PhotoHolder lih = adapter.getListHolder();
                if (lih != null) {
                    lih.releaseContext();
                    lih.setData(null);
                }

                GridHolder gvh = adapter.getGridHolder();
                if (gvh != null) {
                    gvh.releaseContext();
                    gvh.setData(null);
                }

                PromoViewHolder prvh = adapter.getBannerHolder();
                if (prvh != null) {
                    prvh.clearContext();
                    prvh.setData(null);
                }

                adapter.setOwner(null);
                adapter.clearHolders();
                adapter.detachContext();
                adapter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Saves only the scroll state, mode and gallery path, the three values onCreate reads back on
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (recyclerView.getLayoutManager() != null) {
                Parcelable rP = recyclerView.getLayoutManager().onSaveInstanceState();
                outState.putParcelable("rPosition", rP);
            }
            outState.putBoolean("from_png_frames", fromPngFrames);
            outState.putString("galleryImagePath", galleryImagePath);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    // Number of ad slots placed before the given downloaded item index
    private int computeAdOffset(int rawIndex) {
        // count starts at the first ad row and grows by adInterval for each ad passed; each ad
        // passed also shifts rawIndex by one. Color splash (ad at 20, interval 21): index 5 gives
        // 0, and 25 gives 1.
        int adsBefore = 0;
        // PNG example (first 18, interval 19): index 40 passes 18 and then 37, because each pass
        // also bumps the index, to 41 and then 42, so it gives 2.
        int count = firstAdPosition;
        while (count <= rawIndex) {
            rawIndex++;
            count += adInterval;
            adsBefore++;
        }
        return adsBefore;
    }


    /**
     * Scratch list that buildAdapterItems fills for the diff in onActivityResult; items is
     * refilled from the adapter afterwards.
     */
    private final ArrayList pendingItems = new ArrayList<>();

}
