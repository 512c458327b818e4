package com.dalrotix.romantic.photo.frames.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.FramesData;
import com.dalrotix.romantic.photo.frames.MyTextActivity;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.dalrotix.romantic.photo.frames.layoutManager.GridLayoutManagerWrapper;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import app.stickers.ChosenStickersFragment;

import loader.AsyncLoader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.backgrounds.AttrIds;
import app.backgrounds.ActionListener;
import app.backgrounds.FrameActionListener;
import app.backgrounds.LayoutIds2;
import app.backgrounds.ResIds;
import app.backgrounds.StringCallback;
import app.backgrounds.StringIds;
import app.backgrounds.ViewIds;

import base.BaseActivity;

import dialogs.ActionDialog;
import effects.FilterType;
import filters.FilterAdapter;
import filters.FilterItem;
import items.EditorMenuItem;
import listeners.ItemClickListener;
import permissions.PermissionHelper;
import sticker.StickerView;

import v9.b_2;

import app.picker.FragmentListAdapter;
import app.picker.OptionAdapter;
import app.picker.TextStyleAdapter;

/**
 * Editor for a photo frame holding up to three images. Each image keeps its own filter position
 * along with brightness, contrast, saturation and hue. State comes in through intent extras and
 * round-trips through the saved-instance Bundle under the same keys. Changes to the frame list are
 * handed back as the activity result.
 */
public class PhotoFramesEditActivity extends BaseActivity implements ItemClickListener, View.OnTouchListener, OptionAdapter.SelectionListener, StringCallback, FrameActionListener, FilterAdapter.EffectPickerListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {
    private LinearLayout effectPanel;
    private LinearLayout colorTabLayout;
    private String cachedFrameKey;
    private int actionCode;
    private LinearLayout backgroundTabLayout;
    private TwoLineSeekBar brightnessSeekBar;
    private ArrayList imagePaths;
    private LinearLayout bottomBarLayout;
    private TwoLineSeekBar contrastSeekBar;
    private ImageButton closeButton;
    private TwoLineSeekBar saturationSeekBar;
    private TextView emptyStateText;
    private ImageButton backButton;
    private TwoLineSeekBar hueSeekBar;
    private String downloadDir;
    private ImageButton saveButton;
    private ImageButton shareButton;
    private ImageView overlayImage;
    private AllImageView firstImageView;
    private GridLayoutManagerWrapper frameGridLayoutManager;
    private AllImageView secondImageView;
    private AllImageView thirdImageView;
    private String firstImagePath;
    private String secondImagePath;
    private String thirdImagePath;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    AdView adView;
    private Animation fadeInAnimation;
    FrameLayout adContainer;
    private Animation fadeOutAnimation;
    private TextView brightnessValueText;
    private TextView contrastValueText;
    private boolean listUpdated;
    private TextView labelText;
    private ConstraintLayout mainContainer;
    private TextView counterText;
    private RelativeLayout.LayoutParams firstFrameParams;
    private RecyclerView framesRecyclerView;
    private TextStyleAdapter frameAdapter;
    private int borderPosition;
    private WeakReference parentContextReference;
    private FrameLayout filterContainer;
    private boolean anyFrameAdded;
    private WeakReference activityReference;
    private FrameLayout frameLayout2;
    private WeakReference tertiaryContextReference;
    private FrameLayout borderContainer;
    private FrameLayout frameContainer;
    private ViewPager2 editorPager;
    private TabLayout editTabLayout;
    private boolean galleryOpened;
    private FragmentListAdapter fragmentStore;
    private boolean activityResultPending;
    private int filterPosition1;
    private int filterPosition2;
    private int filterPosition3;
    private WeakReference contextReference;
    private WeakReference secondInterfaceContextReference;
    private WeakReference listenerReference;
    private WeakReference downloadCallbackReference;
    private String currentTag;
    private AsyncLoader.DownloadTaskBase firstDownloadTask;
    private SpinView spinView;
    private AsyncLoader.DownloadTaskBase secondDownloadTask;
    private SpinView secondSpinView;
    private SpinView thirdSpinView;
    private RecyclerView recyclerView;
    private RelativeLayout rootLayout;
    private StickerView editor;
    private RecyclerView colorRecyclerView;
    private ImageView backgroundImageView;
    private ImageView backgroundImage;
    private FrameLayout frameHolder;
    private String frameOneUrl;
    private DisplayMetrics displayMetrics;
    private boolean fromEditFlag;
    private String frameTwoUrl;
    private LinearLayout sidePanelLayout;
    private String frameThreeUrl;
    private LinearLayout filterLayout;
    private int currentFrameIndex;
    private int currentPage;
    private LinearLayout colorLayout;
    private TextView brightnessLabel;
    private FramesData framesData;
    private LinearLayout borderLayout;
    private TextView contrastLabel;
    private String frameCategory;
    private int imageNumber = 0;
    private int[] pendingBorderIds;
    // Action to run once permissions are granted: 1 shares the photo, 2 opens the gallery.
    private int currentRotation;
    private final int colorSize;
    private final int frameCount;
    private float brightnessValue1;
    private float contrastValue1;
    private float saturationValue1;
    private float hueValue1;
    private float brightnessValue2;
    private float contrastValue2;
    private float saturationValue2;
    private float hueValue2;
    private float brightnessValue3;
    private float contrastValue3;
    private float saturationValue3;
    private float hueValue3;
    private v9.a_2 compositeDisposable;
    private final ArrayList frameItems;
    private ArrayList downloadedPositions;
    private ArrayList downloadedPaths;
    private final ArrayList tempEntries;
    private final SparseArray cachedViews;

    private void goBackDelayed(View v) {
        // Back is posted to run 100 ms later on the main looper rather than directly from the
        // click.
        new Handler(Looper.getMainLooper()).postDelayed(this::onBackPressed, 100L);
    }

    private void setTabTitle(TabLayout.Tab tab, int position) {
        // position must be a valid index into fragmentStore.tabTitles.
        tab.setText((CharSequence) fragmentStore.tabTitles.get(position));
    }

    public static String resolveOnlineFrames(PhotoFramesEditActivity activity, final String category) {
        return activity.loadOnlineFrames(category);
    }

    private static void onChangeConfirmed() {
    }

    private static void onCancelNoOp() {
    }

    /**
     * Static forwarder used in onCreate to map each loaded name to a resource index.
     */
    public static int resolveResourceIndex(PhotoFramesEditActivity activity, final String name) {
        return activity.loadFrameResource(name);
    }

    private void onViewClickDelayed(final View view) {
        // The view is ignored. showAdThenProceed runs 250 ms after the click, on the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(this::showAdThenProceed, 250L);
    }

    public static Bitmap decodeRotated(PhotoFramesEditActivity activity, final String path)
    {
        return activity.loadRotatedBitmap(path);
    }

    public static String resolveDownloadAll(final PhotoFramesEditActivity activity, final String category) {
        return activity.downloadAllFrames(category);
    }

    private void onToolClick(final View v) {
        openToolOptions();
    }

    @Override
    public int resolveSize(int position, int size, int width, int height, int extra) {
        // Returns size unchanged, and the other arguments are ignored.
        return size;
    }

    @Override
    public void onEditStarted() {

    }

    @Override
    public void onEditFinished() {

    }

    /**
     * The unchecked cast to T is erased at runtime, so any Throwable, checked or not, is thrown
     * unchanged and needs no throws clause. The method never returns normally. The
     * RuntimeException return type only lets a caller write "throw sneakyThrow(t)" so the compiler
     * treats that branch as ending.
     */
    private static  <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public int resolveItemSize(int position, int menuSize, int width, int height, int extra, int itemSize) {
        // Items of type "MENU" get menuSize, and everything else gets itemSize. Every frameItems
        // entry must be an EditorMenuItem with a non-null type, and position must be in range.
        if (((EditorMenuItem) frameItems.get(position)).getType().equals("MENU")) {
            return menuSize;
        }
        return itemSize;
    }

    public Fragment getFragment(int position) {
        // Returns null when nothing is stored at position. An entry that is not a Fragment throws
        // ClassCastException.
        return (Fragment) cachedViews.get(position);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view keeps its own touch handling.
        return false;
    }

    @Override
    public int resolveOffset(int position, int left, int top, int right, int bottom, int width, int height, int extra) {
        // Always returns a zero offset, whatever the arguments.
        return 0;
    }

    @Override
    public void onEffectSelected(FilterItem filterItem, int position) {
        // Only the effect type is used, and position is ignored.
        applyImageFilter(filterItem.getEffectType());
    }

    // Closes the topmost open panel first; otherwise hands the frame changes back to the caller.
    @Override
    public void onBackPressed() {
        try {
            // Panels are checked in this order, so when several are open only the first visible
            // one closes on each back press.
            if (frameContainer.getVisibility() == View.VISIBLE) {
                frameContainer.startAnimation(slideOutAnimation);
                frameContainer.setVisibility(View.GONE);
            } else if (recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.startAnimation(slideOutAnimation);
                recyclerView.setVisibility(View.GONE);
            } else if (colorRecyclerView.getVisibility() == View.VISIBLE) {
                colorRecyclerView.startAnimation(slideOutAnimation);
                colorRecyclerView.setVisibility(View.GONE);
            } else if (mainContainer.getVisibility() == View.VISIBLE) {
                mainContainer.startAnimation(slideOutAnimation);
                mainContainer.setVisibility(View.GONE);
            } else {
                try {
                    Intent intent = new Intent();
                    // listUpdated wins over anyFrameAdded. The caller gets either the whole
                    // framesData or the two download lists, never both, and "newListUpdated" tells
                    // it which. With neither flag set, an empty intent is still returned with
                    // RESULT_OK.
                    if (listUpdated) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("framesData", framesData);
                        intent.putExtras(bundle);
                        intent.putExtra("newListUpdated", true);
                    } else if (anyFrameAdded) {
                        intent.putExtra("downloadedItemPositionsArrayList", downloadedPositions);
                        intent.putExtra("downloadedItemPathsArrayList", downloadedPaths);
                        intent.putExtra("newListUpdated", false);
                    }
                    // The result has to be set before super.onBackPressed finishes the activity. A
                    // result set after finishing would not reach the caller.
                    setResult(RESULT_OK, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    super.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen is requested before setContentView, while the window is still being set up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ResIds.backgroundColor));
        setContentView(LayoutIds2.activityPhotoFramesEdit);
        try {
            // Weak references to this activity are handed to views and dialogs below. onDestroy
            // clears these four.
            this.contextReference = new WeakReference<>(this);
            this.listenerReference = new WeakReference<>(this);
            this.secondInterfaceContextReference = new WeakReference<>(this);
            this.downloadCallbackReference = new WeakReference<>(this);
            backButton = (ImageButton) findViewById(ViewIds.backButton);
            saveButton = (ImageButton) findViewById(ViewIds.saveButton);
            shareButton = (ImageButton) findViewById(ViewIds.shareButton);
            filterLayout = (LinearLayout) findViewById(ViewIds.filterLayout);
            bottomBarLayout = (LinearLayout) findViewById(ViewIds.bottomBarLayout);
            backgroundTabLayout = (LinearLayout) findViewById(ViewIds.backgroundTabLayout);
            borderLayout = (LinearLayout) findViewById(ViewIds.borderLayout);
            colorLayout = (LinearLayout) findViewById(ViewIds.colorLayout);
            effectPanel = (LinearLayout) findViewById(ViewIds.effectPanel);
            closeButton = (ImageButton) findViewById(ViewIds.closeButton);
            spinView = (SpinView) findViewById(ViewIds.spinView);
            secondSpinView = (SpinView) findViewById(ViewIds.secondSpinView);
            thirdSpinView = (SpinView) findViewById(ViewIds.thirdSpinView);
            rootLayout = (RelativeLayout) findViewById(ViewIds.rootLayout);
            backgroundImageView = (ImageView) findViewById(ViewIds.backgroundImageView);
            frameHolder = (FrameLayout) findViewById(ViewIds.frameHolder);
            backgroundImage = (ImageView) findViewById(ViewIds.backgroundImage);

            firstImageView = (AllImageView) findViewById(ViewIds.firstImageView);
            secondImageView = (AllImageView) findViewById(ViewIds.secondImageView);
            thirdImageView = (AllImageView) findViewById(ViewIds.thirdImageView);

            // contextReference was set just above, so get() still returns this activity here.
            firstImageView.setInterfaceContext((Context) contextReference.get());
            secondImageView.setInterfaceContext((Context) contextReference.get());
            thirdImageView.setInterfaceContext((Context) contextReference.get());


            mainContainer =  findViewById(ViewIds.mainContainer);
            displayMetrics = getResources().getDisplayMetrics();
            recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);
            sidePanelLayout =  findViewById(ViewIds.sidePanelLayout);
            frameGridLayoutManager = new GridLayoutManagerWrapper(getApplicationContext(), 4);

            framesRecyclerView = findViewById(ViewIds.framesRecyclerView);

            filterContainer = (FrameLayout) findViewById(ViewIds.filterContainer);
            frameLayout2 = (FrameLayout) findViewById(ViewIds.frameLayout2);
            borderContainer = (FrameLayout) findViewById(ViewIds.borderContainer);

            colorTabLayout = (LinearLayout) findViewById(ViewIds.colorTabLayout);
            brightnessLabel = (TextView) findViewById(ViewIds.brightnessLabel);
            contrastLabel = (TextView) findViewById(ViewIds.contrastLabel);

            brightnessSeekBar = findViewById(ViewIds.brightnessSeekBar);
            contrastSeekBar = findViewById(ViewIds.contrastSeekBar);
            saturationSeekBar = findViewById(ViewIds.saturationSeekBar);
            hueSeekBar = findViewById(ViewIds.hueSeekBar);

            brightnessValueText = findViewById(ViewIds.brightnessValueText);
            contrastValueText = findViewById(ViewIds.contrastValueText);
            labelText = findViewById(ViewIds.labelText);
            counterText = findViewById(ViewIds.counterText);

            emptyStateText = findViewById(ViewIds.emptyStateText);
            editor = new StickerView((Context) contextReference.get());

            slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.slideIn);
            slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.slideOut);

            fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.fadeIn);
            fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.fadeOut);

            parentContextReference = new WeakReference<>(k0());
            this.activityReference = new WeakReference<>(this);
            this.tertiaryContextReference = new WeakReference<>(this);
            frameContainer = (FrameLayout) findViewById(ViewIds.frameContainer);

            editorPager = findViewById(ViewIds.editorPager);
            // Swiping is turned off, so pages change only programmatically.
            editorPager.setUserInputEnabled(false);

            editTabLayout = findViewById(ViewIds.editTabLayout);

            overlayImage = findViewById(ViewIds.overlayImage);

            // Saved state takes priority over the launch intent. After recreation the extras are
            // not read again, so every value restored here must also be written in
            // onSaveInstanceState under the same key. The key "newFrameDownloaded" feeds
            // anyFrameAdded, and "isResultProcessStarted" feeds galleryOpened.
            if (savedInstanceState != null) {
                currentFrameIndex = savedInstanceState.getInt("position");
                imageNumber = savedInstanceState.getInt("image_no");
                this.frameOneUrl = savedInstanceState.getString("frameOneUrl");
                this.frameTwoUrl = savedInstanceState.getString("frameTwoUrl");
                this.frameThreeUrl = savedInstanceState.getString("frameThreeUrl");
                this.borderPosition = savedInstanceState.getInt("borderPosition");
                this.frameCategory = savedInstanceState.getString("from");
                cachedFrameKey = savedInstanceState.getString("selectedResource");
                imagePaths = savedInstanceState.getStringArrayList("uriList");
                this.downloadedPositions = savedInstanceState.getIntegerArrayList("downloadedItemPositionsArrayList");
                // A missing list is replaced by an empty one, so the list can be appended to and
                // returned to the caller without a null check.
                if (this.downloadedPositions == null) {
                    this.downloadedPositions = new ArrayList<>();
                }
                this.downloadedPaths = savedInstanceState.getStringArrayList("downloadedItemPathsArrayList");
                if (this.downloadedPaths == null) {
                    this.downloadedPaths = new ArrayList<>();
                }
                framesData = savedInstanceState.getParcelable("framesData");
                anyFrameAdded = savedInstanceState.getBoolean("newFrameDownloaded", false);
                listUpdated = savedInstanceState.getBoolean("newListUpdated", false);
                this.filterPosition1 = savedInstanceState.getInt("filterPosition1", 0);
                this.brightnessValue1 = savedInstanceState.getFloat("brightnessValue1", 0.0f);
                this.contrastValue1 = savedInstanceState.getFloat("contrastValue1", 0.0f);
                this.saturationValue1 = savedInstanceState.getFloat("saturationValue1", 0.0f);
                this.hueValue1 = savedInstanceState.getFloat("hueValue1", 0.0f);
                this.filterPosition2 = savedInstanceState.getInt("filterPosition2", 0);
                this.brightnessValue2 = savedInstanceState.getFloat("brightnessValue2", 0.0f);
                this.contrastValue2 = savedInstanceState.getFloat("contrastValue2", 0.0f);
                this.saturationValue2 = savedInstanceState.getFloat("saturationValue2", 0.0f);
                this.hueValue2 = savedInstanceState.getFloat("hueValue2", 0.0f);
                this.filterPosition3 = savedInstanceState.getInt("filterPosition3", 0);
                this.brightnessValue3 = savedInstanceState.getFloat("brightnessValue3", 0.0f);
                this.contrastValue3 = savedInstanceState.getFloat("contrastValue3", 0.0f);
                this.saturationValue3 = savedInstanceState.getFloat("saturationValue3", 0.0f);
                this.hueValue3 = savedInstanceState.getFloat("hueValue3", 0.0f);
                this.galleryOpened = savedInstanceState.getBoolean("isResultProcessStarted");
                this.activityResultPending = savedInstanceState.getBoolean("isActivityResult");
            } else {
                final Bundle extras = this.getIntent().getExtras();
                if (extras != null) {
                    this.currentFrameIndex = extras.getInt("position", 0);
                    this.framesData = extras.getParcelable("framesData");
                    this.frameCategory = extras.getString("from");
                    this.cachedFrameKey = extras.getString("selectedResource");
                    this.imagePaths = extras.getStringArrayList("uriList");
                    this.borderPosition = extras.getInt("borderPosition");
                    this.imageNumber = extras.getInt("image_no");
                    this.frameOneUrl = extras.getString("frameOneUrl");
                    this.frameTwoUrl = extras.getString("frameTwoUrl");
                    this.frameThreeUrl = extras.getString("frameThreeUrl");
                    this.filterPosition1 = extras.getInt("filterPosition1", 0);
                    this.brightnessValue1 = extras.getFloat("brightnessValue1", 0.0f);
                    this.contrastValue1 = extras.getFloat("contrastValue1", 0.0f);
                    this.saturationValue1 = extras.getFloat("saturationValue1", 0.0f);
                    this.hueValue1 = extras.getFloat("hueValue1", 0.0f);
                    this.filterPosition2 = extras.getInt("filterPosition2", 0);
                    this.brightnessValue2 = extras.getFloat("brightnessValue2", 0.0f);
                    this.contrastValue2 = extras.getFloat("contrastValue2", 0.0f);
                    this.saturationValue2 = extras.getFloat("saturationValue2", 0.0f);
                    this.hueValue2 = extras.getFloat("hueValue2", 0.0f);
                    this.filterPosition3 = extras.getInt("filterPosition3", 0);
                    this.brightnessValue3 = extras.getFloat("brightnessValue3", 0.0f);
                    this.contrastValue3 = extras.getFloat("contrastValue3", 0.0f);
                    this.saturationValue3 = extras.getFloat("saturationValue3", 0.0f);
                    this.hueValue3 = extras.getFloat("hueValue3", 0.0f);
                    this.downloadedPositions = extras.getIntegerArrayList("downloadedItemPositionsArrayList");
                    if (this.downloadedPositions == null) {
                        this.downloadedPositions = new ArrayList<>();
                    }
                    this.downloadedPaths = extras.getStringArrayList("downloadedItemPathsArrayList");
                    if (this.downloadedPaths == null) {
                        this.downloadedPaths = new ArrayList<>();
                    }
                    this.anyFrameAdded = extras.getBoolean("newFrameDownloaded", false);
                    this.listUpdated = extras.getBoolean("newListUpdated", false);
                }
            }

            findViewById(ViewIds.toolButton).setOnClickListener(view -> onToolClick(view));

            // Each name from getLoadLogger is mapped through resolveResourceIndex. The per-item
            // indexes are ignored, and initializeEditor runs only from onComplete. An error ends
            // the stream with no report, and the editor is then never initialised.
            compositeDisposable.a((b_2) getLoadLogger().k(name -> resolveResourceIndex(this, (String) name)).q(ia.a_2.b()).l(u9.a_2.a()).r(new ga.a_2() {
                @Override
                public void c(Object value) {
                    handleNext((Integer) value);
                }

                public void handleNext(Integer index) {

                }

                @Override
                public void onComplete() {
                    PhotoFramesEditActivity.this.initializeEditor();
                }

                @Override
                public void onError(Throwable th) {

                }
            }));

            // Ads are set up only when the ads manager enables them. Otherwise adContainer stays
            // null, which onDestroy checks for.
            if (RomanticApplication.getInstance().getAdsManager().isAdsEnabled()) {
                adContainer = findViewById(ViewIds.adContainer);
                // Deferred with post so that loadBannerAd runs after onCreate returns and the
                // container is attached.
                adContainer.post(() -> loadBannerAd());
            }

        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The container is emptied before the AdView is destroyed, so the destroyed view is no
            // longer in the hierarchy.
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (compositeDisposable != null) {
                compositeDisposable.e();
                compositeDisposable.d();
                compositeDisposable = null;
            }
            // firstDownloadTask is cancelled and cleared. secondDownloadTask is only cancelled and
            // keeps its reference.
            if (this.firstDownloadTask != null) {
                this.firstDownloadTask.cancel();
                this.firstDownloadTask = null;
            }
            if (this.secondDownloadTask != null) {
                this.secondDownloadTask.cancel();
            }
            if (this.contextReference != null) {
                this.contextReference.clear();
                this.contextReference = null;
            }
            if (this.listenerReference != null) {
                this.listenerReference.clear();
                this.listenerReference = null;
            }
            if (this.secondInterfaceContextReference != null) {
                this.secondInterfaceContextReference.clear();
                this.secondInterfaceContextReference = null;
            }
            if (this.downloadCallbackReference != null) {
                this.downloadCallbackReference.clear();
                this.downloadCallbackReference = null;
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults, new PermissionHelper.PermissionCallback() {
            @Override
            public void onRationaleNeeded(final PermissionHelper.PermissionRequest request) {
            }

            @Override
            public void onGranted() {
                // onGranted and onAlreadyGranted act the same way. currentRotation values other
                // than 1 or 2 do nothing, and a denial does nothing.
                if (PhotoFramesEditActivity.this.currentRotation == 1) {
                    PhotoFramesEditActivity.this.shareEditedPhoto();
                } else if (PhotoFramesEditActivity.this.currentRotation == 2) {
                    PhotoFramesEditActivity.this.openCustomGallery();
                }
            }

            @Override
            public void onAlreadyGranted() {
                if (PhotoFramesEditActivity.this.currentRotation == 1) {
                    PhotoFramesEditActivity.this.shareEditedPhoto();
                } else if (PhotoFramesEditActivity.this.currentRotation == 2) {
                    PhotoFramesEditActivity.this.openCustomGallery();
                }
            }

            @Override
            public void onDenied() {
            }

            @Override
            public void onPermanentlyDenied() {
            }
        });
    }

    @Override
    protected void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        try {
            // "position" is saved only once frameAdapter exists. Otherwise the restore in onCreate
            // gets the Bundle default of 0.
            if (this.frameAdapter != null) {
                final int position = this.currentFrameIndex;
                bundle.putInt("position", position);
            }
            bundle.putString("from", this.frameCategory);
            bundle.putInt("borderPosition", this.borderPosition);
            bundle.putString("selectedResource", this.cachedFrameKey);
            bundle.putBoolean("newFrameDownloaded", this.anyFrameAdded);
            bundle.putBoolean("newListUpdated", this.listUpdated);
            bundle.putIntegerArrayList("downloadedItemPositionsArrayList", this.downloadedPositions);
            bundle.putStringArrayList("downloadedItemPathsArrayList", this.downloadedPaths);
            bundle.putStringArrayList("uriList", this.imagePaths);
            if (this.framesData != null) {
                bundle.putParcelable("framesData", this.framesData);
            }
            bundle.putInt("filterPosition1", this.filterPosition1);
            // Adjustment values are read live from the image views, not from the brightnessValue
            // fields, so edits made after launch survive recreation. A null view leaves its four
            // keys out, and the restore then falls back to 0.0f.
            if (firstImageView != null) {
                bundle.putFloat("brightnessValue1", this.firstImageView.getBrightness());
                bundle.putFloat("contrastValue1", this.firstImageView.getContrastValue());
                bundle.putFloat("saturationValue1", this.firstImageView.getSaturationValue());
                bundle.putFloat("hueValue1", this.firstImageView.getHueValue());
            }
            bundle.putInt("filterPosition2", this.filterPosition2);
            if (this.secondImageView != null) {
                bundle.putFloat("brightnessValue2", this.secondImageView.getBrightness());
                bundle.putFloat("contrastValue2", this.secondImageView.getContrastValue());
                bundle.putFloat("saturationValue2", this.secondImageView.getSaturationValue());
                bundle.putFloat("hueValue2", this.secondImageView.getHueValue());
            }
            bundle.putInt("filterPosition3", this.filterPosition3);
            if (this.thirdImageView != null) {
                bundle.putFloat("brightnessValue3", this.thirdImageView.getBrightness());
                bundle.putFloat("contrastValue3", this.thirdImageView.getContrastValue());
                bundle.putFloat("saturationValue3", this.thirdImageView.getSaturationValue());
                bundle.putFloat("hueValue3", this.thirdImageView.getHueValue());
            }
            bundle.putBoolean("isResultProcessStarted", this.galleryOpened);
            // "isActivityResult" is written only when true. On restore, its absence reads as
            // false.
            if (this.galleryOpened) {
                bundle.putBoolean("isActivityResult", true);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    public void openTextEditor() {
        try {
            final Intent intent = new Intent(getApplicationContext(), MyTextActivity.class);
            intent.putExtra("isFromEdit", fromEditFlag);
            // The text editor's result comes back tagged with request code 3456. The current
            // fromEditFlag is passed as "isFromEdit".
            startActivityForResult(intent, 3456);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onValue(final String currentTag) {
        try {
            this.currentTag = currentTag;
            final ActionDialog dialog = new ActionDialog((Context) contextReference.get());
            dialog.setTitle(this.getString(StringIds.changeDialogTitle));
            dialog.setMessage(" ");
            dialog.setPositiveButtonText("  Change  ");
            dialog.setNegativeButtonText("  Cancel  ");
            dialog.setLeftAction(() -> onChangeConfirmed());
            // The right action calls restoreSelectedTab. The tag is stored in currentTag before
            // the dialog opens.
            dialog.setRightAction(() -> restoreSelectedTab());
            // Showing a dialog on a finishing activity can throw a BadTokenException, so the
            // dialog is shown only while the activity is live.
            if (!this.isFinishing()) {
                dialog.show();
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

}
