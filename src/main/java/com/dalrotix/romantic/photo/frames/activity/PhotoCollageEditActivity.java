package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.ImageDownloadCallback;
import com.dalrotix.romantic.photo.frames.seekBar.ColorPickerSeekBar;
import com.dalrotix.romantic.photo.frames.seekBar.DiscreteSeekBar;
import com.google.android.gms.ads.AdView;
import sticker.StickerView;
import sticker.TextSticker;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import app.backgrounds.BackgroundCatalog;
import app.backgrounds.EditSettings;
import frame.fragment.FrameFragment;
import app.backgrounds.LayoutIds2;
import app.backgrounds.LoadingDialog;
import app.backgrounds.ResIds;
import app.backgrounds.ResourceIds;
import com.dalrotix.romantic.photo.frames.R;
import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;
import app.picker.TextStyleAdapter;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AnimationUtils;
import androidx.core.content.ContextCompat;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.views.CurvedImageView;
import app.backgrounds.AttrIds;
import app.backgrounds.FrameAssets;
import app.backgrounds.ViewIds;
import frame.fragment.FrameEditorFragment;
import android.graphics.Matrix;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.dalrotix.romantic.photo.frames.layoutmanagers.NoCrashLinearLayoutManager;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import com.dalrotix.romantic.photo.frames.media.Media;
import java.util.Objects;
import android.graphics.ColorMatrixColorFilter;
import androidx.recyclerview.widget.GridLayoutManager;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.SingleSelectionPhotoActivity;
import sticker.Sticker;
import android.util.DisplayMetrics;
import app.backgrounds.MediaScanNotifier;
import app.backgrounds.StringIds;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import android.graphics.Canvas;
import android.view.inputmethod.InputMethodManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;

import bottomContainer.FrameTouchListener;
import bottomContainer.ItemClickListener;
import dialogs.ActionDialog;
import editMode.FrameItem;
import effects.FilterType;
import filters.FilterAdapter;
import filters.FilterItem;
import filters.FilterSettings;
import imaging.BitmapLoader;
import imaging.ImageSaver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import network.NetworkUtils;
import tasks.AsyncLoader;

/**
 * This is the collage editor screen. The activity is itself the listener for its seek bars,
 * clicks, animations, gestures, the editor fragment and the picker adapters. State that must
 * survive recreation is read back from the saved bundle in onCreate.
 */
public class PhotoCollageEditActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, Animation.AnimationListener, GestureDetector.OnGestureListener, FrameEditorFragment.EditorCallbacks, ColorPickerAdapter.FrameSelectedListener, FilterAdapter.EffectPickerListener, ImageHistoryAdapter.OnImageChangedListener, EditTextBackEvent.BackEventListener, ColorPickerAdapter.StickerSelectedListener, ColorPickerAdapter.GradientSelectedListener, FontPickerAdapter.OnFontSelectedListener, ItemClickListener {
    private TextSticker collageRenderer;
    private TextView opacityLabel;
    private RecyclerView.LayoutManager gridLayoutManager;
    private LoadingDialog busyTask;
    private RecyclerView collageListView;
    private ConstraintLayout blurOptionsPanel;
    private Dialog dialog;
    private boolean colorChanged;
    private ConstraintLayout colorEffectsPanel;
    private boolean bitmapChanged;
    private ImageView sizeIcon;
    private ImageView framesIcon;
    private ImageView colorIcon;
    private ImageView textIcon;
    private ImageView colorEffectsIcon;
    private HashMap specialItemStates;
    private ImageView bgIcon;
    private HashMap frameItemStates;
    private boolean pendingTextChange;
    private RecyclerView gradientList;
    private TextStyleAdapter frameAdapter;
    private HorizontalScrollView toolbarScroll;
    private TextStyleAdapter collageController;
    private Animation showAnimation;
    private View filterOverlay;
    private ConstraintLayout sizePanel;
    private View effectsOverlay;
    private RecyclerView colorList;
    private ConstraintLayout colorSlidersPanel;
    private Dialog loadingDialog;
    private EditSettings textStyle;
    private RecyclerView bgList;
    AdView adView;
    private int collagePosition;
    private RecyclerView framesList;
    FrameLayout adContainer;
    private Animation slideInAnimation;
    private String[] filterLabels;
    private ImageHistoryAdapter blurController;
    private Animation exitAnim;
    private String frameDir;
    private Animation fadeAnimation;
    private Integer[] frameIds;
    private ConstraintLayout homePanel;
    private String patternBgPath;
    private Integer[] filterIds;
    private String[] frameLabels;
    private ImageButton backButton;
    private String collageType;
    private FrameEditorFragment binding;
    private ConstraintLayout filterPanel;
    private View gradientView;
    private ConstraintLayout bgPanel;
    private View rightTabPanel;
    private ConstraintLayout adjustPanel;
    private RecyclerView bgColorList;
    private RecyclerView colorListView;
    private RecyclerView gridList;
    private AppCompatImageView homeButton;
    private ImageView blurIcon;
    private AppCompatImageView colorOkButton;
    private ColorPickerAdapter colorAdapter;
    private AppCompatImageView framesOkButton;
    private AppCompatImageView backgroundImage;
    private ConstraintLayout optionsPanel;
    private CardView seekPanelCard;
    private boolean editingText;
    private Animation colorExitAnim;
    private boolean filterDisabled;
    private StickerView collageView;
    private TwoLineSeekBar hueBar;
    private TwoLineSeekBar contrastBar;
    private TwoLineSeekBar brightnessBar;
    private TwoLineSeekBar saturationBar;
    private EditTextBackEvent textInput;
    private TextView textPreview;
    private int marginValue;
    private FontPickerAdapter fontManager;
    private boolean resultProcessStarted;
    private ColorPickerSeekBar colorPickerA;
    private TextView brightnessValueText;
    private String outputPath;
    private ColorPickerSeekBar colorPickerB;
    private TextView hueValueText;
    private DiscreteSeekBar blurSeek;
    private ImageDownloadCallback imageDownloader;
    private String appliedEffect = "";
    /**
     * The value -1 marks that nothing has been chosen yet for these fields, the same value held by
     * noSelection and noPosition.
     */
    private int bgResource = -1;
    private int bgGradientResource = -1;
    /**
     * As an Android color int, -1 is also 0xFFFFFFFF, which is opaque white, so this unset marker
     * cannot be told apart from a real white color.
     */
    private int backgroundColor = -1;
    private int gradientPosition = -1;
    private final int frameCount2 = 1791;
    /**
     * These seven layout id tables each hold 15 entries, so any index from 0 to 14 is valid in all
     * of them.
     */
    private final int[] colorArray = new int[]{LayoutIds2.layoutR1, LayoutIds2.layoutS1, LayoutIds2.layoutT1, LayoutIds2.layoutU1, LayoutIds2.layoutV1, LayoutIds2.layoutW1, LayoutIds2.layoutX1, LayoutIds2.layoutY1, LayoutIds2.layoutZ1, LayoutIds2.layoutL1, LayoutIds2.layoutM1, LayoutIds2.layoutN1, LayoutIds2.layoutO1, LayoutIds2.layoutP1, LayoutIds2.layoutQ1};
    private final int[] sizeValues = new int[]{LayoutIds2.layoutO, LayoutIds2.layoutP, LayoutIds2.layoutQ, LayoutIds2.layoutR, LayoutIds2.layoutS, LayoutIds2.layoutT, LayoutIds2.layoutU, LayoutIds2.layoutV, LayoutIds2.layoutW, LayoutIds2.layoutI, LayoutIds2.layoutJ, LayoutIds2.layoutK, LayoutIds2.layoutL, LayoutIds2.layoutM, LayoutIds2.layoutN};
    private final int[] frameSizes = new int[]{LayoutIds2.layoutE2, LayoutIds2.layoutF2, LayoutIds2.layoutG2, LayoutIds2.layoutH2, LayoutIds2.layoutI2, LayoutIds2.layoutJ2, LayoutIds2.layoutK2, LayoutIds2.layoutL2, LayoutIds2.layoutM2, LayoutIds2.layoutLowerY2, LayoutIds2.layoutLowerZ2, LayoutIds2.layoutA2, LayoutIds2.layoutB2, LayoutIds2.layoutC2, LayoutIds2.layoutD2};
    private final int[] fourFrameIds = new int[]{LayoutIds2.layoutP0, LayoutIds2.layoutQ0, LayoutIds2.layoutR0, LayoutIds2.layoutS0, LayoutIds2.layoutT0, LayoutIds2.layoutU0, LayoutIds2.layoutV0, LayoutIds2.layoutW0, LayoutIds2.layoutX0, LayoutIds2.layoutJ0, LayoutIds2.layoutK0, LayoutIds2.layoutL0, LayoutIds2.layoutM0, LayoutIds2.layoutN0, LayoutIds2.layoutO0};
    private final int[] fiveFrameIds = new int[]{LayoutIds2.layoutLowerY0, LayoutIds2.layoutLowerZ0, LayoutIds2.layoutA0, LayoutIds2.layoutB0, LayoutIds2.layoutC0, LayoutIds2.layoutD0, LayoutIds2.layoutE0, LayoutIds2.layoutF0, LayoutIds2.layoutG0, LayoutIds2.layoutLowerS0, LayoutIds2.layoutLowerT0, LayoutIds2.layoutLowerU0, LayoutIds2.layoutLowerV0, LayoutIds2.layoutLowerW0, LayoutIds2.layoutLowerX0};
    private final int[] sixFrameIds = new int[]{LayoutIds2.layoutLowerG2, LayoutIds2.layoutLowerH2, LayoutIds2.layoutLowerI2, LayoutIds2.layoutLowerJ2, LayoutIds2.layoutLowerK2, LayoutIds2.layoutLowerL2, LayoutIds2.layoutLowerM2, LayoutIds2.layoutLowerN2, LayoutIds2.layoutLowerO2, LayoutIds2.layoutLowerA2, LayoutIds2.layoutLowerB2, LayoutIds2.layoutLowerC2, LayoutIds2.layoutLowerD2, LayoutIds2.layoutLowerE2, LayoutIds2.layoutLowerF2};
    private final int[] bgColorIds = new int[]{LayoutIds2.layoutC1, LayoutIds2.layoutD1, LayoutIds2.layoutE1, LayoutIds2.layoutF1, LayoutIds2.layoutG1, LayoutIds2.layoutH1, LayoutIds2.layoutI1, LayoutIds2.layoutJ1, LayoutIds2.layoutK1, LayoutIds2.layoutLowerW1, LayoutIds2.layoutLowerX1, LayoutIds2.layoutLowerY1, LayoutIds2.layoutLowerZ1, LayoutIds2.layoutA1, LayoutIds2.layoutB1};
    private final int[] eightFrameIds = new int[]{LayoutIds2.layoutLowerJ0, LayoutIds2.layoutLowerK0, LayoutIds2.layoutLowerL0, LayoutIds2.layoutLowerM0, LayoutIds2.layoutLowerN0, LayoutIds2.layoutLowerO0, LayoutIds2.layoutLowerP0, LayoutIds2.layoutLowerQ0, LayoutIds2.layoutLowerR0, LayoutIds2.layoutLowerD0, LayoutIds2.layoutLowerE0, LayoutIds2.layoutLowerF0, LayoutIds2.layoutLowerG0, LayoutIds2.layoutLowerH0, LayoutIds2.layoutLowerI0};
    /**
     * Android asset names are case-sensitive, so each name, including extensions such as .TTF and
     * .otf, must match the stored file exactly.
     */
    private final String[] fontFileNames = new String[]{"font1.otf", "font2.ttf", "font3.otf", "font4.TTF", "font5.otf", "font6.ttf", "font7.ttf", "font8.ttf", "font9.ttf", "font10.ttf", "font11.otf", "font12.ttf", "font13.ttf", "font14.ttf", "font15.otf", "font16.ttf", "font17.ttf", "font18.ttf", "font19.otf", "font20.ttf"};
    /**
     * Blur starts at level 10, while the general seek progress starts at 0.
     */
    private int blurProgress = 10;
    private EditPage previousPage = EditPage.homePage;
    private EditPage currentPage = EditPage.homePage;
    /**
     * This assignment shares the catalog array instead of copying it, so a write through either
     * reference is visible through both.
     */
    private Integer[] colorSwatches = BackgroundCatalog.abstractResIds;
    private final ArrayList recycleBitmaps = new ArrayList();
    /**
     * These five tables each hold 5 entries, so indexes 0 to 4 are valid in all of them.
     */
    private final Integer[] specialResIds = new Integer[]{ResourceIds.resPd, ResourceIds.resQd, ResourceIds.resRd, ResourceIds.resSd, ResourceIds.resTd};
    private final Integer[] blurColors = new Integer[]{ResourceIds.resOa, ResourceIds.resPa, ResourceIds.resQa, ResourceIds.resRa, ResourceIds.resSa};
    /**
     * These icon tables hold 15 entries each, the same count as the layout id tables above.
     */
    private final Integer[] frameIconIds = new Integer[]{ResourceIds.resUd, ResourceIds.resVd, ResourceIds.resWd, ResourceIds.resXd, ResourceIds.resYd, ResourceIds.resZd, ResourceIds.resLowerAe, ResourceIds.resLowerBe, ResourceIds.resLowerCe, ResourceIds.resLowerDe, ResourceIds.resLowerEe, ResourceIds.resLowerFe, ResourceIds.resLowerGe, ResourceIds.resLowerHe, ResourceIds.resLowerIe};
    private final Integer[] filterIconIds = new Integer[]{ResourceIds.resEa, ResourceIds.resGa, ResourceIds.resHa, ResourceIds.resIa, ResourceIds.resJa, ResourceIds.resKa, ResourceIds.resLa, ResourceIds.resMa, ResourceIds.resNa, ResourceIds.resFa, ResourceIds.resLowerUa, ResourceIds.resLowerVa, ResourceIds.resLowerWa, ResourceIds.resLowerXa, ResourceIds.resLowerYa};
    private final int[] frameResIds = new int[]{ResourceIds.resLowerZa, ResourceIds.resAa, ResourceIds.resBa, ResourceIds.resCa, ResourceIds.resDa};
    private final int[] stickerResIds = new int[]{ResourceIds.resKd, ResourceIds.resLd, ResourceIds.resMd, ResourceIds.resNd, ResourceIds.resOd};
    private final Integer[] colorIds = new Integer[]{ResourceIds.resC2, ResourceIds.resI2, ResourceIds.resO2, ResourceIds.resD2, ResourceIds.resE2, ResourceIds.resF2, ResourceIds.resH2, ResourceIds.resI2, ResourceIds.resJ2, ResourceIds.resK2, ResourceIds.resL2, ResourceIds.resM2, ResourceIds.resN2, ResourceIds.resG2};
    /**
     * Each URL list holds 15 entries. Together they cover background images 1 to 30 with no
     * overlap: this list has 1–10 and 21–25, and the second list has 11–20 and 26–30.
     */
    private final String[] backgroundUrls = new String[]{"https://cdn.example/backgrounds/background1.jpg",
            "https://cdn.example/backgrounds/background2.jpg",
            "https://cdn.example/backgrounds/background3.jpg",
            "https://cdn.example/backgrounds/background4.jpg",
            "https://cdn.example/backgrounds/background5.jpg",
            "https://cdn.example/backgrounds/background6.jpg",
            "https://cdn.example/backgrounds/background7.jpg",
            "https://cdn.example/backgrounds/background8.jpg",
            "https://cdn.example/backgrounds/background9.jpg",
            "https://cdn.example/backgrounds/background10.jpg",
            "https://cdn.example/backgrounds/background21.jpg",
            "https://cdn.example/backgrounds/background22.jpg",
            "https://cdn.example/backgrounds/background23.jpg",
            "https://cdn.example/backgrounds/background24.jpg",
            "https://cdn.example/backgrounds/background25.jpg"};
    private final String[] extraBackgroundUrls = new String[]{"https://cdn.example/backgrounds/background11.jpg",
            "https://cdn.example/backgrounds/background12.jpg",
            "https://cdn.example/backgrounds/background13.jpg",
            "https://cdn.example/backgrounds/background14.jpg",
            "https://cdn.example/backgrounds/background15.jpg",
            "https://cdn.example/backgrounds/background16.jpg",
            "https://cdn.example/backgrounds/background17.jpg",
            "https://cdn.example/backgrounds/background18.jpg",
            "https://cdn.example/backgrounds/background19.jpg",
            "https://cdn.example/backgrounds/background20.jpg",
            "https://cdn.example/backgrounds/background26.jpg",
            "https://cdn.example/backgrounds/background27.jpg",
            "https://cdn.example/backgrounds/background28.jpg",
            "https://cdn.example/backgrounds/background29.jpg",
            "https://cdn.example/backgrounds/background30.jpg"};
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Starts as null, so any reader must handle the case where no bitmap is set yet.
     */
    private Bitmap sourceBitmap = null;
    private final List<FrameItem> specialItems = new ArrayList();
    private final List<FrameItem> frameItems = new ArrayList();
    private final HashMap filterLocks = new HashMap();
    private final HashMap frameLocks = new HashMap();
    private final ArrayList pendingSpecialItems = new ArrayList();
    /**
     * These collections are final, so only their contents change and the references stay the same.
     */
    private final ArrayList pendingFrameItems = new ArrayList();
    /**
     * Every one of these references is set to this activity in onCreate. get() returns null once
     * the activity has been garbage collected.
     */
    private WeakReference activityRef;
    private WeakReference activityRefBg;
    private WeakReference activityRefBlur;
    private WeakReference activityRefColor;
    private WeakReference activityRefFilter;
    private WeakReference activityRefGradient;
    private WeakReference activityRefLoad;
    private WeakReference activityRefPattern;
    private WeakReference activityRefSeek;
    private WeakReference activityRefSticker;
    private WeakReference activityRefText;
    private WeakReference activityRef2;
    private WeakReference activityRef3;
    private WeakReference activityRef4;
    private LinearLayout bottomBarLayout;
    private ConstraintLayout blurPanel, colorPanel;
    private View backgroundView, overlayView;
    /**
     * A value of -1 means nothing has been chosen yet. A restored bundle that lacks the key gives
     * 0 instead.
     */
    private int colorPosition = -1;
    private TextView colorLabel;
    /**
     * This layout mode limits which frame views the adjust sliders may address. It is null when
     * neither the intent nor the saved state supplies it.
     */
    private FrameAssets.FrameLayoutMode frameCount;
    /**
     * selectedIndex is 1-based. A value of 0, or one past the layout's frame count, makes the
     * adjust sliders change only their labels.
     */
    private int selectedIndex, blurPosition, squareBlurPosition;
    private String blurBackgroundImagePath;
    private ArrayList intentExtras;
    /**
     * These hold one FilterSettings per frame, frames 1 to 8 in declaration order. They are filled
     * only when restoring saved state.
     */
    private FilterSettings frame1Filter, effectOption10, effectOption11, effectOption12, effectOption13, backAdjust, effectOption15, effectOption16;
    private ColorPickerAdapter blurController2;
    private FilterAdapter colorAdapter2;
    private int frameSelectedIndex;
    private ConstraintLayout collageContainer;
    /**
     * effectOption1 to effectOption8 and colorChangeListener are filled in applyFrameFragment from
     * the frame views. backAdjust, effectOption12 and frame1Filter drive the three frame-refresh
     * callbacks.
     */
    private FilterSettings effectOption1, effectOption2, colorChangeListener, effectOption4, effectOption5, effectOption6, effectOption7, effectOption8;
    private int specialIndex;
    private CompositeDisposable adLoader;

    /**
     * Editing screens this activity switches between; both currentPage and previousPage start at
     * homePage.
     */
    enum EditPage {
        homePage,
        sizePage,
        framesPage,
        colorPage,
        textPage,
        colorEffectsPage,
        bgPage,
        blurPage
    }

    /**
     * Makes sure the target folder for the requested kind exists, then fetches only when a network
     * is available. The key is compared case-sensitively: only "special" selects frameDir, and
     * every other value selects patternBgPath.
     */
    private void downloadResources(String str) {
        try {
            File file = new File(str.equals("special") ? frameDir : patternBgPath);
            if (!file.exists()) {
                // mkdirs also creates any missing parent folders. It only runs when the folder is
                // missing.
                file.mkdirs();
            }
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                Dialog dialog = loadingDialog;
                // The null check allows this method to run before the dialog is built. The
                // isShowing check keeps a repeated call from showing the dialog a second time.
                if (dialog != null && !dialog.isShowing()) {
                    loadingDialog.show();
                }
                // This is reached only after the network check passes. Without a connection,
                // nothing is fetched and the folder is still created.
                downloadImage(file, str);
            } else {
                // Uses the application context, so the toast does not keep a reference to this
                // activity.
                Toast.makeText(getApplicationContext(), getString(R.string.noInternetConnection), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception thrown here is only logged, including the one raised when a null key
            // reaches str.equals. The method returns normally and the caller gets no sign of the
            // failure.
            e.printStackTrace();
        }
    }

    // Source that emits a single empty string.
    private static Observable createEmptySource() {
        return Observable.just("");
    }

    /**
     * Only the bottom bar view is handled; clicks from other views do nothing. It switches to the
     * color page: it tints the color icon, hides the previously open panel with colorExitAnim and
     * shows the color panel with showAnimation.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.bottomBarLayout) {
            try {
                // The tint is applied before the colorPage check, so each repeated tap tints the
                // icon again.
                colorIcon.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.selectedIconTint), PorterDuff.Mode.SRC_ATOP);
                optionsPanel.setVisibility(View.VISIBLE);
                // This hides whichever panel was open. A null currentPage, homePage or textPage
                // matches no branch, so nothing is hidden and the color panel still opens.
                if (currentPage == EditPage.sizePage) {
                    sizeIcon.getDrawable().clearColorFilter();
                    sizePanel.startAnimation(colorExitAnim);
                    sizePanel.setVisibility(View.GONE);
                    // Only the size and blur panels are left at half alpha after hiding. Whatever
                    // shows them again must restore the alpha, or they appear faded.
                    sizePanel.setAlpha(0.5f);
                } else if (currentPage == EditPage.blurPage) {
                    blurIcon.getDrawable().clearColorFilter();
                    blurPanel.startAnimation(colorExitAnim);
                    blurPanel.setVisibility(View.GONE);
                    blurPanel.setAlpha(0.5f);
                } else if (currentPage == EditPage.bgPage) {
                    bgIcon.getDrawable().clearColorFilter();
                    bgPanel.startAnimation(colorExitAnim);
                    bgPanel.setVisibility(View.GONE);
                } else if (currentPage == EditPage.framesPage) {
                    framesIcon.getDrawable().clearColorFilter();
                    framesList.startAnimation(colorExitAnim);
                    framesList.setVisibility(View.GONE);

                } else if (currentPage == EditPage.colorEffectsPage) {
                    colorEffectsIcon.getDrawable().clearColorFilter();
                    colorEffectsPanel.startAnimation(colorExitAnim);
                    colorEffectsPanel.setVisibility(View.GONE);
                } else if (currentPage == EditPage.colorPage) {
                    // Already on the color page, so the show animation is not replayed. The icon
                    // tint and optionsPanel visibility above have still been applied.
                    return;
                }

                currentPage = EditPage.colorPage;
                // The panel is set INVISIBLE, then animated, then made VISIBLE. It keeps its
                // layout space while the show animation starts and ends up visible.
                colorPanel.setVisibility(View.INVISIBLE);
                colorPanel.startAnimation(showAnimation);
                colorPanel.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This sets up the window, looks up views and animations, restores state from the bundle or
     * the intent, wires the four adjust sliders, and then loads the frame images.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The window background is set before the layout is inflated.
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ResIds.windowBackground));
        setContentView(R.layout.activity_photo_collage_edit);
        try {
            activityRef2 = new WeakReference(PhotoCollageEditActivity.this);
            activityRef = new WeakReference(PhotoCollageEditActivity.this);
            activityRefLoad = new WeakReference(PhotoCollageEditActivity.this);
            activityRefPattern = new WeakReference(PhotoCollageEditActivity.this);
            activityRefColor = new WeakReference(PhotoCollageEditActivity.this);
            activityRefBlur = new WeakReference(PhotoCollageEditActivity.this);
            activityRef3 = new WeakReference(PhotoCollageEditActivity.this);
            activityRefSeek = new WeakReference(PhotoCollageEditActivity.this);
            activityRefFilter = new WeakReference(PhotoCollageEditActivity.this);
            activityRefText = new WeakReference(PhotoCollageEditActivity.this);
            activityRefSticker = new WeakReference(PhotoCollageEditActivity.this);
            activityRef4 = new WeakReference(PhotoCollageEditActivity.this);
            activityRefGradient = new WeakReference(PhotoCollageEditActivity.this);
            activityRefBg = new WeakReference(PhotoCollageEditActivity.this);
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.fade);
            // busyTask and imageDownloader receive the activity through activityRef2, which is
            // assigned just above.
            busyTask = new LoadingDialog((Context) activityRef2.get());

            sizePanel = findViewById(ViewIds.sizePanel);
            collageContainer = findViewById(ViewIds.collageContainer);
            backButton = findViewById(ViewIds.backButton);
            gridList = findViewById(ViewIds.gridList);
            toolbarScroll = findViewById(ViewIds.toolbarScroll);
            optionsPanel = findViewById(ViewIds.optionsPanel);
            adjustPanel = findViewById(ViewIds.adjustPanel);
            sizeIcon = findViewById(ViewIds.sizeIcon);
            framesIcon = findViewById(ViewIds.framesIcon);
            textIcon = findViewById(ViewIds.textIcon);
            colorEffectsIcon = findViewById(ViewIds.colorEffectsIcon);
            bgIcon = findViewById(ViewIds.bgIcon);
            blurIcon = findViewById(ViewIds.blurIcon);
            colorIcon = findViewById(ViewIds.colorIcon);
            bottomBarLayout = findViewById(ViewIds.bottomBarLayout);
            slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.slideIn);
            showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.show);
            exitAnim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.exit);
            colorExitAnim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.exit);
            colorEffectsPanel = findViewById(ViewIds.colorEffectsPanel);
            bgList = findViewById(ViewIds.bgList);
            blurPanel = findViewById(ViewIds.blurPanel);
            colorPanel = findViewById(ViewIds.colorPanel);
            backgroundView = findViewById(ViewIds.backgroundView);
            overlayView = findViewById(ViewIds.overlayView);
            collageListView = findViewById(ViewIds.collageListView);
            effectsOverlay = findViewById(ViewIds.effectsOverlay);
            filterOverlay = findViewById(ViewIds.filterOverlay);
            brightnessBar = findViewById(ViewIds.brightnessBar);
            contrastBar = findViewById(ViewIds.contrastBar);
            saturationBar = findViewById(ViewIds.saturationBar);
            hueBar = findViewById(ViewIds.hueBar);
            brightnessValueText = findViewById(ViewIds.brightnessValueText);
            colorLabel = findViewById(ViewIds.colorLabel);
            opacityLabel = findViewById(ViewIds.opacityLabel);
            hueValueText = findViewById(ViewIds.hueValueText);
            bgPanel = findViewById(ViewIds.bgPanel);
            gradientView = findViewById(ViewIds.gradientView);
            rightTabPanel = findViewById(ViewIds.rightTabPanel);
            bgColorList = findViewById(ViewIds.bgColorList);
            gradientList = findViewById(ViewIds.gradientList);
            homePanel = findViewById(ViewIds.homePanel);
            blurOptionsPanel = findViewById(ViewIds.blurOptionsPanel);
            colorSlidersPanel = findViewById(ViewIds.colorSlidersPanel);
            filterPanel = findViewById(ViewIds.filterPanel);
            homeButton = findViewById(ViewIds.homeButton);
            framesOkButton = findViewById(ViewIds.framesOkButton);
            colorOkButton = findViewById(ViewIds.colorOkButton);
            backgroundImage = findViewById(ViewIds.backgroundImage);
            seekPanelCard = findViewById(ViewIds.seekPanelCard);
            textPreview = findViewById(ViewIds.textPreview);
            colorEffectsPanel = findViewById(ViewIds.colorEffectsPanel);
            colorPickerA = findViewById(ViewIds.colorPickerA);
            colorPickerB = findViewById(ViewIds.colorPickerB);
            blurSeek = findViewById(ViewIds.blurSeek);
            framesList = findViewById(ViewIds.framesList);
            colorListView = findViewById(ViewIds.colorListView);
            colorList = findViewById(ViewIds.colorList);
            ImageView undoButton = findViewById(ViewIds.undoButton);
            undoButton.setOnClickListener((view) -> {
                onUndoClick(view);
            });
            // The spinner cannot be cancelled and dims the window by half while it is shown.
            imageDownloader = ImageDownloadCallback.create((Context) activityRef2.get())
                    .setSpinnerType(ImageDownloadCallback.SpinnerType.SPIN_INDETERMINATE).setSpinnerColor(ContextCompat.getColor(getApplicationContext(), ResIds.loaderColor))
                    .setDimAmount(0.5f)
                    .setCancelable(false).setLabel("Loading...", this.getResources().getColor(ResIds.loaderText))
                    .setSpinnerSize(2);
            // Restoring from saved state. Integer keys without an explicit default read as 0 when
            // absent, not the -1 the fields start with.
            if (bundle != null) {
                collagePosition = bundle.getInt("collagePosition");
                // Defaults for absent keys are a margin of 8, a corner radius of 15, blur position
                // 0 and blur progress 10.
                marginValue = bundle.getInt("marginValue", 8);
                resultProcessStarted = bundle.getBoolean("isResultProcessStarted");
                filterDisabled = bundle.getBoolean("isActivityResult");
                // cornerRadius is a static field, so this restore changes the radius for every
                // CurvedImageView in the process, not only the ones in this activity.
                CurvedImageView.cornerRadius = bundle.getFloat("cornerRadius", 15);
                blurPosition = bundle.getInt("blurCurrentPosition", 0);
                blurProgress = bundle.getInt("blurProgress", 10);
                colorPosition = bundle.getInt("colorPosition");
                backgroundColor = bundle.getInt("backgroundColor");
                gradientPosition = bundle.getInt("gradientPosition");
                bgGradientResource = bundle.getInt("backgroundGradientResource");
                collageType = bundle.getString("type");
                bgResource = bundle.getInt("bg_resource");
                squareBlurPosition = bundle.getInt("squareBlurPosition");
                appliedEffect = bundle.getString("bg");
                // This is null when the key is absent. The slider handlers then switch on a null
                // value and throw inside their try blocks.
                frameCount = (FrameAssets.FrameLayoutMode) bundle.getSerializable("no_of_frames");
                intentExtras = bundle.getStringArrayList("selected_photo_list");
                colorChanged = bundle.getBoolean("isFragmentReplace", false);
                bitmapChanged = bundle.getBoolean("isSquareBlurBitmapSet", false);
                blurBackgroundImagePath = bundle.getString("blurBackgroundImagePath");
                // Restore the filter settings of each frame
                frame1Filter = new FilterSettings();
                frame1Filter.setFilterType((FilterType.EffectType) bundle.getSerializable("frame_1_filter_type"));
                frame1Filter.setBrightness(bundle.getFloat("frame_1_brightness", 0.1f));
                frame1Filter.setContrast(bundle.getFloat("frame_1_contrast", 0.0f));
                frame1Filter.setSaturation(bundle.getFloat("frame_1_saturation", 0.0f));
                frame1Filter.setHue(bundle.getFloat("frame_1_hue", 0.0f));
                effectOption10 = new FilterSettings();
                effectOption10.setFilterType((FilterType.EffectType) bundle.getSerializable("frame_2_filter_type"));
                effectOption10.setBrightness(bundle.getFloat("frame_2_brightness", 0.1f));
                effectOption10.setContrast(bundle.getFloat("frame_2_contrast", 0.0f));
                effectOption10.setSaturation(bundle.getFloat("frame_2_saturation", 0.0f));
                effectOption10.setHue(bundle.getFloat("frame_2_hue", 0.0f));

                effectOption11 = new FilterSettings();
                effectOption11.setFilterType((FilterType.EffectType) bundle.getSerializable("frame_3_filter_type"));
                effectOption11.setBrightness(bundle.getFloat("frame_3_brightness", 0.1f));
                effectOption11.setContrast(bundle.getFloat("frame_3_contrast", 0.0f));
                effectOption11.setSaturation(bundle.getFloat("frame_3_saturation", 0.0f));
                effectOption11.setHue(bundle.getFloat("frame_3_hue", 0.0f));

                effectOption12 = new FilterSettings();
                effectOption12.setFilterType((FilterType.EffectType) bundle.getSerializable("frame_4_filter_type"));
                effectOption12.setBrightness(bundle.getFloat("frame_4_brightness", 0.1f));
                effectOption12.setContrast(bundle.getFloat("frame_4_contrast", 0.0f));
                effectOption12.setSaturation(bundle.getFloat("frame_4_saturation", 0.0f));
                effectOption12.setHue(bundle.getFloat("frame_4_hue", 0.0f));

                effectOption13 = new FilterSettings();
                effectOption13.setFilterType((FilterType.EffectType) bundle.getSerializable("frame_5_filter_type"));
                effectOption13.setBrightness(bundle.getFloat("frame_5_brightness", 0.1f));
                effectOption13.setContrast(bundle.getFloat("frame_5_contrast", 0.0f));
                effectOption13.setSaturation(bundle.getFloat("frame_5_saturation", 0.0f));
                effectOption13.setHue(bundle.getFloat("frame_5_hue", 0.0f));

                backAdjust = new FilterSettings();
                backAdjust.setFilterType((FilterType.EffectType) bundle.getSerializable("frame_6_filter_type"));
                backAdjust.setBrightness(bundle.getFloat("frame_6_brightness", 0.1f));
                backAdjust.setContrast(bundle.getFloat("frame_6_contrast", 0.0f));
                backAdjust.setSaturation(bundle.getFloat("frame_6_saturation", 0.0f));
                backAdjust.setHue(bundle.getFloat("frame_6_hue", 0.0f));

                effectOption15 = new FilterSettings();
                effectOption15.setFilterType((FilterType.EffectType) bundle.getSerializable("frame_7_filter_type"));
                effectOption15.setBrightness(bundle.getFloat("frame_7_brightness", 0.1f));
                effectOption15.setContrast(bundle.getFloat("frame_7_contrast", 0.0f));
                effectOption15.setSaturation(bundle.getFloat("frame_7_saturation", 0.0f));
                effectOption15.setHue(bundle.getFloat("frame_7_hue", 0.0f));

                effectOption16 = new FilterSettings();
                effectOption16.setFilterType((FilterType.EffectType) bundle.getSerializable("frame_8_filter_type"));
                effectOption16.setBrightness(bundle.getFloat("frame_8_brightness", 0.1f));
                effectOption16.setContrast(bundle.getFloat("frame_8_contrast", 0.0f));
                effectOption16.setSaturation(bundle.getFloat("frame_8_saturation", 0.0f));
                effectOption16.setHue(bundle.getFloat("frame_8_hue", 0.0f));
            } else {
                // Fresh launch: the first swatch becomes the starting background color.
                // colorPosition has to be set before it is used as the index.
                colorPosition = 0;
                backgroundColor = ContextCompat.getColor(getApplicationContext(), colorIds[colorPosition]);
                Bundle extras = getIntent().getExtras();
                // Without extras, collagePosition stays 0, and frameCount and intentExtras stay
                // null.
                if (extras != null) {
                    collagePosition = extras.getInt("key_image_pos", 0);
                    frameCount = (FrameAssets.FrameLayoutMode) extras.getSerializable("no_of_frames");
                    intentExtras = extras.getStringArrayList("selected_photo_list");
                }
            }

            // The frame layout is applied from here only when the config reports ready. post
            // queues it on the UI thread, so it runs after onCreate returns.
            if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                adContainer = findViewById(ViewIds.adContainer);
                adContainer.post(() -> setupAdBanner());
            }

            collageView = new StickerView((Context) activityRef2.get());

            // Each adjust slider follows the same order: init, range -1000 to 1000 with center 0
            // and step 1, listener, then start value.
            brightnessBar.init();
            brightnessBar.setRange(-1000, 1000, 0, (float) 1);
            brightnessBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
                @Override
                public void onSeekStarted(float v, float v1) {
                }

                @Override
                public void onSeekChanged(float r_whole, float r_percent) {

                    try {
                        // r_whole runs from -1000 to 1000, so dividing by 10 gives -100 to 100. A
                        // value of 250 shows "25" and passes 25.0 to setBright. The int cast
                        // truncates toward zero, so -15 shows "-1" while -1.5 goes to the frame.
                        brightnessValueText.setText(String.valueOf((int) (r_whole / 10.0f)));

                        // Switching on a null frameCount throws NullPointerException. The catch
                        // below swallows it, so the slider then only updates its label. A frame is
                        // changed only when selectedIndex (1-based) is within the layout's frame
                        // count; for example, selectedIndex 5 under THREE_FRAMES changes nothing.
                        switch (frameCount) {
                            case SINGLE_FRAMES:
                                if (selectedIndex == 1) {
                                    // Every branch sets the value on the frame view first and then
                                    // calls applyColorEffect with that same frame's number; an
                                    // index and view that disagree would apply the effect to the
                                    // wrong frame.
                                    binding.frameView1.setBright(r_whole / 10.0f);
                                    applyColorEffect(1);
                                }
                                break;
                            case TWO_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setBright(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setBright(r_whole / 10.0f);
                                    applyColorEffect(2);
                                }
                                break;
                            case THREE_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setBright(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setBright(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setBright(r_whole / 10.0f);
                                    applyColorEffect(3);
                                }
                                break;
                            case FOUR_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setBright(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setBright(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setBright(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setBright(r_whole / 10.0f);
                                    applyColorEffect(4);
                                }
                                break;
                            case FIVE_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setBright(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setBright(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setBright(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setBright(r_whole / 10.0f);
                                    applyColorEffect(4);
                                } else if (selectedIndex == 5) {
                                    binding.frameView5.setBright(r_whole / 10.0f);
                                    applyColorEffect(5);
                                }
                                break;
                            case SIX_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setBright(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setBright(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setBright(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setBright(r_whole / 10.0f);
                                    applyColorEffect(4);
                                } else if (selectedIndex == 5) {
                                    binding.frameView5.setBright(r_whole / 10.0f);
                                    applyColorEffect(5);
                                } else if (selectedIndex == 6) {
                                    binding.frameView6.setBright(r_whole / 10.0f);
                                    applyColorEffect(6);
                                }
                                break;
                            case SEVEN_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setBright(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setBright(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setBright(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setBright(r_whole / 10.0f);
                                    applyColorEffect(4);
                                } else if (selectedIndex == 5) {
                                    binding.frameView5.setBright(r_whole / 10.0f);
                                    applyColorEffect(5);
                                } else if (selectedIndex == 6) {
                                    binding.frameView6.setBright(r_whole / 10.0f);
                                    applyColorEffect(6);
                                } else if (selectedIndex == 7) {
                                    binding.frameView7.setBright(r_whole / 10.0f);
                                    applyColorEffect(7);
                                }
                                break;
                            case EIGHT_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setBright(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setBright(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setBright(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setBright(r_whole / 10.0f);
                                    applyColorEffect(4);
                                } else if (selectedIndex == 5) {
                                    binding.frameView5.setBright(r_whole / 10.0f);
                                    applyColorEffect(5);
                                } else if (selectedIndex == 6) {
                                    binding.frameView6.setBright(r_whole / 10.0f);
                                    applyColorEffect(6);
                                } else if (selectedIndex == 7) {
                                    binding.frameView7.setBright(r_whole / 10.0f);
                                    applyColorEffect(7);
                                } else if (selectedIndex == 8) {
                                    binding.frameView8.setBright(r_whole / 10.0f);
                                    applyColorEffect(8);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The start position of 0.1 matches the 0.1 brightness default restored for each
            // frame.
            brightnessBar.setValue((float) 0.1);

            contrastBar.init();
            contrastBar.setRange(-1000, 1000, 0, (float) 1);
            contrastBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
                @Override
                public void onSeekStarted(float v, float v1) {
                }

                @Override
                public void onSeekChanged(float r_whole, float r_percent) {
                    try {
                        // colorLabel shows the contrast value, using the same divide-by-10 scaling
                        // as brightness.
                        colorLabel.setText(String.valueOf((int) (r_whole / 10.0f)));
                        // This uses the same frame selection rule as the brightness slider,
                        // including the null frameCount case.
                        switch (frameCount) {
                            case SINGLE_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setContrast(r_whole / 10.0f);
                                    applyColorEffect(1);
                                }
                                break;

                            case TWO_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setContrast(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setContrast(r_whole / 10.0f);
                                    applyColorEffect(2);
                                }
                                break;
                            case THREE_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setContrast(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setContrast(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setContrast(r_whole / 10.0f);
                                    applyColorEffect(3);
                                }
                                break;
                            case FOUR_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setContrast(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setContrast(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setContrast(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setContrast(r_whole / 10.0f);
                                    applyColorEffect(4);
                                }
                                break;
                            case FIVE_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setContrast(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setContrast(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setContrast(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setContrast(r_whole / 10.0f);
                                    applyColorEffect(4);
                                } else if (selectedIndex == 5) {
                                    binding.frameView5.setContrast(r_whole / 10.0f);
                                    applyColorEffect(5);
                                }
                                break;
                            case SIX_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setContrast(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setContrast(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setContrast(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setContrast(r_whole / 10.0f);
                                    applyColorEffect(4);
                                } else if (selectedIndex == 5) {
                                    binding.frameView5.setContrast(r_whole / 10.0f);
                                    applyColorEffect(5);
                                } else if (selectedIndex == 6) {
                                    binding.frameView6.setContrast(r_whole / 10.0f);
                                    applyColorEffect(6);
                                }
                                break;
                            case SEVEN_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setContrast(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setContrast(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setContrast(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setContrast(r_whole / 10.0f);
                                    applyColorEffect(4);
                                } else if (selectedIndex == 5) {
                                    binding.frameView5.setContrast(r_whole / 10.0f);
                                    applyColorEffect(5);
                                } else if (selectedIndex == 6) {
                                    binding.frameView6.setContrast(r_whole / 10.0f);
                                    applyColorEffect(6);
                                } else if (selectedIndex == 7) {
                                    binding.frameView7.setContrast(r_whole / 10.0f);
                                    applyColorEffect(7);
                                }
                                break;
                            case EIGHT_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setContrast(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setContrast(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setContrast(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setContrast(r_whole / 10.0f);
                                    applyColorEffect(4);
                                } else if (selectedIndex == 5) {
                                    binding.frameView5.setContrast(r_whole / 10.0f);
                                    applyColorEffect(5);
                                } else if (selectedIndex == 6) {
                                    binding.frameView6.setContrast(r_whole / 10.0f);
                                    applyColorEffect(6);
                                } else if (selectedIndex == 7) {
                                    binding.frameView7.setContrast(r_whole / 10.0f);
                                    applyColorEffect(7);
                                } else if (selectedIndex == 8) {
                                    binding.frameView8.setContrast(r_whole / 10.0f);
                                    applyColorEffect(8);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            contrastBar.setValue((float) 0.0);


            saturationBar.init();
            saturationBar.setRange(-1000, 1000, 0, (float) 1);
            saturationBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
                @Override
                public void onSeekStarted(float v, float v1) {
                }

                @Override
                public void onSeekChanged(float r_whole, float r_percent) {
                    try {
                        // opacityLabel shows the saturation value, using the same divide-by-10
                        // scaling.
                        opacityLabel.setText(String.valueOf((int) (r_whole / 10.0f)));
                        // This uses the same frame selection rule as the brightness slider.
                        switch (frameCount) {
                            case SINGLE_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(1);
                                }
                                break;
                            case TWO_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(2);
                                }
                                break;
                            case THREE_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(3);
                                }
                                break;
                            case FOUR_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(4);
                                }
                                break;
                            case FIVE_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(4);
                                } else if (selectedIndex == 5) {
                                    binding.frameView5.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(5);
                                }
                                break;
                            case SIX_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(4);
                                } else if (selectedIndex == 5) {
                                    binding.frameView5.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(5);
                                } else if (selectedIndex == 6) {
                                    binding.frameView6.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(6);
                                }
                                break;
                            case SEVEN_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(4);
                                } else if (selectedIndex == 5) {
                                    binding.frameView5.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(5);
                                } else if (selectedIndex == 6) {
                                    binding.frameView6.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(6);
                                } else if (selectedIndex == 7) {
                                    binding.frameView7.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(7);
                                }
                                break;
                            case EIGHT_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(4);
                                } else if (selectedIndex == 5) {
                                    binding.frameView5.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(5);
                                } else if (selectedIndex == 6) {
                                    binding.frameView6.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(6);
                                } else if (selectedIndex == 7) {
                                    binding.frameView7.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(7);
                                } else if (selectedIndex == 8) {
                                    binding.frameView8.setSaturation(r_whole / 10.0f);
                                    applyColorEffect(8);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            saturationBar.setValue((float) 0.0);


            hueBar.init();
            hueBar.setRange(-1000, 1000, 0, (float) 1);
            hueBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
                @Override
                public void onSeekStarted(float v, float v1) {
                }

                @Override
                public void onSeekChanged(float r_whole, float r_percent) {
                    try {
                        // Hue uses the same divide-by-10 scaling, so 1000 becomes 100 and -1000
                        // becomes -100.
                        hueValueText.setText(String.valueOf((int) (r_whole / 10.0f)));

                        // This uses the same frame selection rule as the brightness slider.
                        switch (frameCount) {
                            case SINGLE_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setHue(r_whole / 10.0f);
                                    applyColorEffect(1);
                                }
                                break;
                            case TWO_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setHue(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setHue(r_whole / 10.0f);
                                    applyColorEffect(2);
                                }
                                break;
                            case THREE_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setHue(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setHue(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setHue(r_whole / 10.0f);
                                    applyColorEffect(3);
                                }
                                break;
                            case FOUR_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setHue(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setHue(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setHue(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setHue(r_whole / 10.0f);
                                    applyColorEffect(4);
                                }
                                break;
                            case FIVE_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setHue(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setHue(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setHue(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setHue(r_whole / 10.0f);
                                    applyColorEffect(4);
                                } else if (selectedIndex == 5) {
                                    binding.frameView5.setHue(r_whole / 10.0f);
                                    applyColorEffect(5);
                                }
                                break;
                            case SIX_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setHue(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setHue(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setHue(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setHue(r_whole / 10.0f);
                                    applyColorEffect(4);
                                } else if (selectedIndex == 5) {
                                    binding.frameView5.setHue(r_whole / 10.0f);
                                    applyColorEffect(5);
                                } else if (selectedIndex == 6) {
                                    binding.frameView6.setHue(r_whole / 10.0f);
                                    applyColorEffect(6);
                                }
                                break;
                            case SEVEN_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setHue(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setHue(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setHue(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setHue(r_whole / 10.0f);
                                    applyColorEffect(4);
                                } else if (selectedIndex == 5) {
                                    binding.frameView5.setHue(r_whole / 10.0f);
                                    applyColorEffect(5);
                                } else if (selectedIndex == 6) {
                                    binding.frameView6.setHue(r_whole / 10.0f);
                                    applyColorEffect(6);
                                } else if (selectedIndex == 7) {
                                    binding.frameView7.setHue(r_whole / 10.0f);
                                    applyColorEffect(7);
                                }
                                break;
                            case EIGHT_FRAMES:
                                if (selectedIndex == 1) {
                                    binding.frameView1.setHue(r_whole / 10.0f);
                                    applyColorEffect(1);
                                } else if (selectedIndex == 2) {
                                    binding.frameView2.setHue(r_whole / 10.0f);
                                    applyColorEffect(2);
                                } else if (selectedIndex == 3) {
                                    binding.frameView3.setHue(r_whole / 10.0f);
                                    applyColorEffect(3);
                                } else if (selectedIndex == 4) {
                                    binding.frameView4.setHue(r_whole / 10.0f);
                                    applyColorEffect(4);
                                } else if (selectedIndex == 5) {
                                    binding.frameView5.setHue(r_whole / 10.0f);
                                    applyColorEffect(5);
                                } else if (selectedIndex == 6) {
                                    binding.frameView6.setHue(r_whole / 10.0f);
                                    applyColorEffect(6);
                                } else if (selectedIndex == 7) {
                                    binding.frameView7.setHue(r_whole / 10.0f);
                                    applyColorEffect(7);
                                } else if (selectedIndex == 8) {
                                    binding.frameView8.setHue(r_whole / 10.0f);
                                    applyColorEffect(8);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            hueBar.setValue((float) 0.0);


            // Both paths end in "/" so file names can be appended directly. The leading dots hide
            // the folders by the usual file-name convention.
            frameDir = FrameAssets.getExternalFilesPath(getApplicationContext()) + "/Romantic Love Photo Frames/.Backgrounds/.Special_bg/";
            patternBgPath = FrameAssets.getExternalFilesPath(getApplicationContext()) + "/Romantic Love Photo Frames/.Backgrounds/.pattern_bg/";

            // When restored with isActivityResult set, frame loading waits 250 ms on the main
            // looper instead of running inside onCreate.
            if (filterDisabled)
                new Handler(Looper.getMainLooper()).postDelayed(() -> loadCollage(), 250);
            else loadCollage();
        } catch (Exception e) {
            // Any setup failure is only logged. Fields assigned after the failing step stay null
            // for the rest of the activity's life.
            e.printStackTrace();
        }
    }

    // Stack blur of a copy scaled down to 30%; a radius below 1 returns the bitmap unchanged.
    private Bitmap fastBlur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return bitmap;
        }
        // At 0.3, a 1000 x 800 bitmap is blurred at 300 x 240, and the result stays at that size.
        // A side shorter than 2 pixels rounds to 0, which createScaledBitmap rejects.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * 0.3F),
                Math.round(bitmap.getHeight() * 0.3F), false);
        // A mutable copy, so setPixels can write the result into it.
        Bitmap copy = scaled.copy(scaled.getConfig(), true);
        int width = copy.getWidth();
        int height = copy.getHeight();
        int size = width * height;
        int[] pixels = new int[size];
        copy.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        int div = radius + radius + 1;
        int[] reds = new int[size];
        int[] greens = new int[size];
        int[] blues = new int[size];
        // Sized for the longer side because the horizontal pass stores column indices in it and
        // the vertical pass reuses it for row offsets.
        int[] vmin = new int[Math.max(width, height)];
        int halfDiv = div + 1 >> 1;
        // Weights run from 1 up to radius+1 and back down, so they sum to (radius+1)^2. With
        // radius 2 the weights are 1,2,3,2,1 and divSum is 9.
        int divSum = halfDiv * halfDiv;
        // The largest weighted sum is 255 * divSum, so 256 * divSum entries cover every index.
        // Radius 2 gives 2304 slots for a maximum sum of 2295.
        int dvLength = divSum * 256;
        // lookup table dividing a weighted sum back to a channel value
        int[] dv = new int[dvLength];
        for (int i = 0; i < dvLength; i++) {
            dv[i] = i / divSum;
        }
        int[][] stack = new int[div][3];
        int r1 = radius + 1;
        int yi = 0;
        int yw = 0;
        // horizontal pass
        for (int y = 0; y < height; y++) {
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            for (int i = -radius; i <= radius; i++) {
                // Positions left of the row start repeat the first pixel, so the edge counts for
                // all the missing neighbours.
                int pixel = pixels[yi + Math.min(widthMax, Math.max(i, 0))];
                int[] entry = stack[i + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = r1 - Math.abs(i);
                rSum += entry[0] * weight;
                gSum += entry[1] * weight;
                bSum += entry[2] * weight;
                // Slots for i <= 0, centre included, form the outgoing half. Slots to the right
                // form the incoming half.
                if (i > 0) {
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                } else {
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                }
            }
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                reds[yi] = dv[rSum];
                greens[yi] = dv[gSum];
                blues[yi] = dv[bSum];
                // Moving one pixel lowers every weight on the left half by one, so the whole
                // outgoing sum comes off at once.
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                // The oldest slot of the circular stack, which is leaving the window. Adding div
                // keeps the index from going negative.
                int[] entry = stack[(stackPointer - radius + div) % div];
                rOutSum -= entry[0];
                gOutSum -= entry[1];
                bOutSum -= entry[2];
                // The clamped source column is the same for every row, so it is worked out on the
                // first row and reused.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, widthMax);
                }
                int pixel = pixels[yw + vmin[x]];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                rInSum += entry[0];
                gInSum += entry[1];
                bInSum += entry[2];
                // Adding the incoming sum raises every right-half weight by one, which balances
                // the drop on the left.
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % div;
                // The new centre slot moves from the incoming half to the outgoing half.
                entry = stack[stackPointer % div];
                rOutSum += entry[0];
                gOutSum += entry[1];
                bOutSum += entry[2];
                rInSum -= entry[0];
                gInSum -= entry[1];
                bInSum -= entry[2];
                yi++;
            }
            yw += width;
        }
        // vertical pass
        for (int x = 0; x < width; x++) {
            // Starts radius rows above the top. Math.max(0, yp) maps those rows onto the first
            // row.
            int yp = -radius * width;
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            for (int i = -radius; i <= radius; i++) {
                int index = Math.max(0, yp) + x;
                int[] entry = stack[i + radius];
                entry[0] = reds[index];
                entry[1] = greens[index];
                entry[2] = blues[index];
                int weight = r1 - Math.abs(i);
                rSum += reds[index] * weight;
                gSum += greens[index] * weight;
                bSum += blues[index] * weight;
                if (i > 0) {
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                } else {
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                }
                // The row index stops at heightMax, so a window taller than the image keeps
                // reading the last row.
                if (i < heightMax) {
                    yp += width;
                }
            }
            int index = x;
            int stackPointer = radius;
            for (int y = 0; y < height; y++) {
                // Keeps the source alpha byte and replaces only red, green and blue.
                pixels[index] = pixels[index] & ~0xffffff | dv[rSum] << 16 | dv[gSum] << 8 | dv[bSum];
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                rOutSum -= entry[0];
                gOutSum -= entry[1];
                bOutSum -= entry[2];
                if (x == 0) {
                    // Holds the row offset (row times width) of the clamped source row. It is
                    // filled on the first column and reused for the rest.
                    vmin[y] = Math.min(y + r1, heightMax) * width;
                }
                int source = vmin[y] + x;
                entry[0] = reds[source];
                entry[1] = greens[source];
                entry[2] = blues[source];
                rInSum += entry[0];
                gInSum += entry[1];
                bInSum += entry[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer];
                rOutSum += entry[0];
                gOutSum += entry[1];
                bOutSum += entry[2];
                rInSum -= entry[0];
                gInSum -= entry[1];
                bInSum -= entry[2];
                index += width;
            }
        }
        copy.setPixels(pixels, 0, width, 0, 0, width, height);
        return copy;
    }

    /**
     * Acts only while the home panel is visible. It hides that panel and shows the toolbar. For
     * every page other than homePage it also shows the options panel. It then records that page as
     * current.
     */
    private void restoreVisiblePage(){
        try {
            refreshOverlay();
            switch (previousPage){
                case homePage:
                    if (this.homePanel != null) {
                        if (homePanel.getVisibility() == View.VISIBLE) {
                            hideAllPanels();
                            toolbarScroll.setVisibility(View.VISIBLE);
                            currentPage = EditPage.homePage;
                        }
                    }
                    break;
                case sizePage:
                    if (this.homePanel != null) {
                        if (homePanel.getVisibility() == View.VISIBLE) {
                            hideAllPanels();
                            optionsPanel.setVisibility(View.VISIBLE);
                            toolbarScroll.setVisibility(View.VISIBLE);
                            currentPage = EditPage.sizePage;
                        }
                    }
                    break;
                case framesPage:
                    if (this.homePanel != null) {
                        if (homePanel.getVisibility() == View.VISIBLE) {
                            hideAllPanels();
                            optionsPanel.setVisibility(View.VISIBLE);
                            toolbarScroll.setVisibility(View.VISIBLE);
                            currentPage = EditPage.framesPage;
                        }
                    }
                    break;
                case colorEffectsPage:
                    if (this.homePanel != null) {
                        if (homePanel.getVisibility() == View.VISIBLE) {
                            hideAllPanels();
                            optionsPanel.setVisibility(View.VISIBLE);
                            toolbarScroll.setVisibility(View.VISIBLE);
                            currentPage = EditPage.colorEffectsPage;
                        }
                    }
                    break;
                case bgPage:
                    if (this.homePanel != null) {
                        if (homePanel.getVisibility() == View.VISIBLE) {
                            hideAllPanels();
                            optionsPanel.setVisibility(View.VISIBLE);
                            toolbarScroll.setVisibility(View.VISIBLE);
                            currentPage = EditPage.bgPage;
                        }
                    }
                    break;
                case blurPage:
                    if (this.homePanel != null) {
                        if (homePanel.getVisibility() == View.VISIBLE) {
                            hideAllPanels();
                            optionsPanel.setVisibility(View.VISIBLE);
                            toolbarScroll.setVisibility(View.VISIBLE);
                            currentPage = EditPage.blurPage;
                        }
                    }
                    break;
                case colorPage:
                    if (this.homePanel != null) {
                        if (homePanel.getVisibility() == View.VISIBLE) {
                            hideAllPanels();
                            optionsPanel.setVisibility(View.VISIBLE);
                            toolbarScroll.setVisibility(View.VISIBLE);
                            currentPage = EditPage.colorPage;
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Closes only the first open panel found, in this order, on each press. The activity goes back
     * through super.onBackPressed only when none is open. Exceptions are printed and swallowed.
     */
    private void handleBackPress() {
        try {
            // With the home panel up, back returns to the page recorded in previousPage instead of
            // closing a panel.
            if (this.homePanel.getVisibility() == View.VISIBLE) {
                restoreVisiblePage();
                if (this.collageView != null) {
                    collageView.setEditing(false);
                    collageView.refreshView();
                }
            } else if (this.sizePanel.getVisibility() == View.VISIBLE) {
                this.sizeIcon.getDrawable().clearColorFilter();
                sizePanel.startAnimation(this.exitAnim);
                sizePanel.setVisibility(View.GONE);
                // Alpha is reset to 0.5 after hiding. The blur panel does the same.
                sizePanel.setAlpha(0.5f);
                currentPage = EditPage.homePage;
            } else if (this.bgPanel.getVisibility() == View.VISIBLE) {
                this.bgIcon.getDrawable().clearColorFilter();
                bgPanel.startAnimation(this.exitAnim);
                bgPanel.setVisibility(View.GONE);
                currentPage = EditPage.homePage;
            } else if (this.blurPanel.getVisibility() == View.VISIBLE) {
                this.blurIcon.getDrawable().clearColorFilter();
                blurPanel.startAnimation(this.exitAnim);
                blurPanel.setVisibility(View.GONE);
                blurPanel.setAlpha(0.5f);
                currentPage = EditPage.homePage;
            } else if (this.framesList.getVisibility() == View.VISIBLE) {
                this.framesIcon.getDrawable().clearColorFilter();
                framesList.startAnimation(this.exitAnim);
                framesList.setVisibility(View.GONE);
                currentPage = EditPage.homePage;
            } else if (this.colorEffectsPanel.getVisibility() == View.VISIBLE) {
                this.colorEffectsIcon.getDrawable().clearColorFilter();
                colorEffectsPanel.startAnimation(this.exitAnim);
                colorEffectsPanel.setVisibility(View.GONE);
                currentPage = EditPage.homePage;
            } else if (currentPage == EditPage.colorPage) {
                this.colorIcon.getDrawable().clearColorFilter();
                colorPanel.startAnimation(this.colorExitAnim);
                colorPanel.setVisibility(View.GONE);
                currentPage = EditPage.homePage;
            } else {
                super.onBackPressed();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns a blank bitmap the size of the view, with nothing drawn into it. RGB_565 has no
     * alpha channel. A zero width or height makes createBitmap throw IllegalArgumentException,
     * which is caught here, so null is returned.
     */
    private Bitmap captureViewBitmap(View view) {
        Bitmap bitmap =null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError outOfMemoryError) {
            System.gc();
            // retry with a lighter pixel format
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Builds the editor state for the selected images. It returns 0 in every case, including after
     * an exception.
     */
    private int setupEditor(String str) {
        try {
            this.currentPage = EditPage.homePage;
            this.showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.panelShow);
            this.exitAnim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.panelHide);
            this.colorExitAnim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.panelHide);
            // Cleared before any decode so the list holds only the images loaded below.
            recycleBitmaps.clear();
            recycleBitmaps();
            // smaller decode size for many images or a low-memory device
            if ((intentExtras.size() > 4) || BitmapLoader.isLowMemory(getApplicationContext())) {
                // maxSize is static, so this limit applies to every later decode through
                // BitmapLoader until it is changed again.
                BitmapLoader.maxSize = 256;
            } else {
                BitmapLoader.maxSize = 512;
            }
            this.filterIds = specialResIds;
            this.filterLabels = backgroundUrls;
            this.frameIds = blurColors;
            this.frameLabels = extraBackgroundUrls;
            this.colorAdapter2 = new FilterAdapter((Context) this.activityRef2.get());
            this.colorAdapter2.setEffectPickerListener((FilterAdapter.EffectPickerListener) this.activityRefColor.get());
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Normal, ResourceIds.thumbNormal));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter1, ResourceIds.thumbFilter1));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter2, ResourceIds.thumbFilter2));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter3, ResourceIds.thumbFilter3));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter4, ResourceIds.thumbFilter4));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter5, ResourceIds.thumbFilter5));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter6, ResourceIds.thumbFilter6));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter7, ResourceIds.thumbFilter7));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter8, ResourceIds.thumbFilter8));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter9, ResourceIds.thumbFilter9));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter10, ResourceIds.thumbFilter10));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter11, ResourceIds.thumbFilter11));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter12, ResourceIds.thumbFilter12));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter13, ResourceIds.thumbFilter13));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter14, ResourceIds.thumbFilter14));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter15, ResourceIds.thumbFilter15));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter16, ResourceIds.thumbFilter16));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter17, ResourceIds.thumbFilter17));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter18, ResourceIds.thumbFilter18));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter19, ResourceIds.thumbFilter19));
            this.colorAdapter2.addFilter(new FilterItem(FilterType.EffectType.Filter20, ResourceIds.thumbFilter20));
            this.specialItemStates = new HashMap();
            int i = 0;
            // Labels are read by the same index as the ids, so backgroundUrls must be at least as
            // long as specialResIds. Keys are the ids as strings, and every entry starts as "Unlock".
            while (i < this.filterIds.length) {
                this.specialItemStates.put(this.filterIds[i].toString(), this.filterLabels[i]);
                this.filterLocks.put(this.filterIds[i].toString(), "Unlock");
                i++;
            }
            this.frameItemStates = new HashMap();
            i = 0;
            // The same pairing applies to patterns: extraBackgroundUrls is indexed alongside blurColors.
            while (i < this.frameIds.length) {
                this.frameItemStates.put(this.frameIds[i].toString(), this.frameLabels[i]);
                this.frameLocks.put(this.frameIds[i].toString(), "Unlock");
                i++;
            }
            loadBackgroundSources();
            loadPatternSources();
            loadSpecialItems();
            loadPatternItems();
            // load one slot per selected image, then lay out for that count
            switch (this.intentExtras.size()) {
                case 1:
                    restoreBackgroundExtra();
                    addFirstPhoto();
                    break;
                case 2:
                    restoreBackgroundExtra();
                    loadSecondImage();
                    addSecondPhoto();
                    break;
                case 3:
                    restoreBackgroundExtra();
                    loadSecondImage();
                    restoreOutputPath();
                    collectOverlayBitmap();
                    break;
                case 4:
                    restoreBackgroundExtra();
                    loadSecondImage();
                    restoreOutputPath();
                    loadFourthImage();
                    addFourthPhoto();
                    break;
                case 5:
                    restoreBackgroundExtra();
                    loadSecondImage();
                    restoreOutputPath();
                    loadFourthImage();
                    restoreOverlayExtra();
                    addFifthPhoto();
                    break;
                case 6:
                    restoreBackgroundExtra();
                    loadSecondImage();
                    restoreOutputPath();
                    loadFourthImage();
                    restoreOverlayExtra();
                    loadSixthImage();
                    collectStickerBitmap();
                    break;
                case 7:
                    restoreBackgroundExtra();
                    loadSecondImage();
                    restoreOutputPath();
                    loadFourthImage();
                    restoreOverlayExtra();
                    loadSixthImage();
                    loadSeventhImage();
                    collectTattooBitmap();
                    break;
                case 8:
                    restoreBackgroundExtra();
                    loadSecondImage();
                    restoreOutputPath();
                    loadFourthImage();
                    restoreOverlayExtra();
                    loadSixthImage();
                    loadSeventhImage();
                    restoreFrameExtra();
                    collectBorderBitmap();
                    break;
                default:
                    break;
            }

            // Built only when the loads above put at least one bitmap in recycleBitmaps.
            // Orientation 0 in LinearLayoutManager is horizontal.
            if (recycleBitmaps.size() > 0) {
                this.gridLayoutManager = new LinearLayoutManager(getApplicationContext(), 0, false);
                this.blurController = new ImageHistoryAdapter(recycleBitmaps);
                this.blurController.setOnImageChangedListener((ImageHistoryAdapter.OnImageChangedListener) this.activityRefLoad.get());
                if (this.blurBackgroundImagePath != null) {
                    try {
                        sourceBitmap = BitmapLoader.decodeBitmap(this.blurBackgroundImagePath);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        // Retries at 256. Both paths then set maxSize back to 512, even if it was
                        // 256 before. If the second try also fails, sourceBitmap keeps whatever it
                        // held before and a toast is shown.
                        BitmapLoader.maxSize = 256;
                        try {
                            sourceBitmap = BitmapLoader.decodeBitmap(this.blurBackgroundImagePath);
                        } catch (OutOfMemoryError error) {
                            error.printStackTrace();
                            BitmapLoader.maxSize = 512;
                            Toast.makeText(getApplicationContext(), "Less memory.", Toast.LENGTH_SHORT).show();
                        }
                        BitmapLoader.maxSize = 512;
                    }
                    if (sourceBitmap != null) {
                        int rotation = BitmapLoader.getRotation(this.blurBackgroundImagePath);
                        // Only quarter turns are applied. A rotation of 0 or any other value
                        // leaves the bitmap as decoded.
                        if (rotation == 270 || rotation == 180 || rotation == 90) {
                            Matrix matrix = new Matrix();
                            matrix.setRotate((float) rotation);
                            try {
                                this.sourceBitmap = Bitmap.createBitmap(this.sourceBitmap, 0, 0, this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), matrix, true);
                            } catch (OutOfMemoryError e2) {
                                e2.printStackTrace();

                                try {
                                    // This fallback takes only the top-left quarter of the source
                                    // (half width, half height) before rotating.
                                    this.sourceBitmap = Bitmap.createBitmap(this.sourceBitmap, 0, 0, this.sourceBitmap.getWidth() / 2, this.sourceBitmap.getHeight() / 2, matrix, true);
                                } catch (OutOfMemoryError e3) {
                                    e3.printStackTrace();
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }
                // Cleared once the adapter has been created from it.
                recycleBitmaps.clear();
            }
            return 0;
        } catch (Exception e4) {
            e4.printStackTrace();
            return 0;
        }
    }

    /**
     * Attaches every list to its adapter and layout manager. All steps share one try block, so if
     * one step throws, every step after it is skipped and those lists stay empty.
     */
    private void setupRecyclerViews() {
        try {
            // A LayoutManager can belong to only one RecyclerView. gridLayoutManager must not be
            // attached to another list, or RecyclerView rejects it.
            collageListView.setLayoutManager(this.gridLayoutManager);
            if (collageListView.getItemAnimator() != null) {
                ((SimpleItemAnimator) collageListView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            // With no source bitmap, the history list starts without it but is still attached.
            if (this.sourceBitmap != null) {
                blurController.addBitmap(sourceBitmap, bitmapChanged);
            }
            collageListView.setAdapter(blurController);
            // The position is set after the adapter is attached so it applies to the list now on
            // screen.
            blurController.setCurrentPosition(blurPosition);
            // Runs on the main thread about half a second later, after this method has returned.
            // Nothing cancels it if the activity finishes first.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                selectFrameLayout();
            }, 500);
            colorList.setAdapter(colorAdapter2);
            gradientList.setLayoutManager(new NoCrashLinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            colorAdapter = new ColorPickerAdapter(getApplicationContext(), filterIconIds, FrameAssets.EditorTab.GRADIENT_COLOR);
            colorAdapter.setSelectedColorIndex(gradientPosition);
            gradientList.setAdapter(colorAdapter);
            // If the referent has been collected, get() returns null and the adapter receives a
            // null listener.
            colorAdapter.setGradientSelectedListener((ColorPickerAdapter.GradientSelectedListener) activityRefGradient.get());
            colorListView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            bgList.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            // The special and pattern adapters share every argument except the last string, which
            // tells their items apart.
            collageController = new TextStyleAdapter((Context) activityRef2.get(), (ItemClickListener) activityRefSeek.get(),
                    "SQUARE", 100, 100, "DOWNLOAD", "special");
            collageController.setItems(specialItems);
            collageController.setItemPadding(-1);
            colorListView.setAdapter(collageController);
            bottomBarLayout.setOnClickListener(this);
            bgColorList.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            blurController2 = new ColorPickerAdapter(getApplicationContext(), colorIds, FrameAssets.EditorTab.STICKER_COLOR);
            blurController2.setSelectedColorIndex(colorPosition);
            bgColorList.setAdapter(blurController2);
            blurController2.setStickerSelectedListener((ColorPickerAdapter.StickerSelectedListener) activityRefSticker.get());

            // This adapter is not kept in a field. It can only be reached through framesList, and
            // its starting selection is collagePosition.
            ColorPickerAdapter frameListAdapter = new ColorPickerAdapter(getApplicationContext(), frameIconIds, FrameAssets.EditorTab.FRAMES);
            frameListAdapter.setSpacingSelectedPosition(collagePosition);
            framesList.setAdapter(frameListAdapter);
            frameListAdapter.setFrameSelectedListener((ColorPickerAdapter.FrameSelectedListener) activityRefBg.get());
            frameAdapter = new TextStyleAdapter((Context) activityRef2.get(), (ItemClickListener) activityRefSeek.get(),
                    "SQUARE", 100, 100, "DOWNLOAD", "pattern");
            frameAdapter.setItems(frameItems);
            frameAdapter.setItemPadding(-1);
            bgList.setAdapter(frameAdapter);
            framesList.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            LinearLayoutManager nLinearLayoutManager = new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            colorList.setLayoutManager(nLinearLayoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bundled resources are added first, then stored paths, so pattern indices follow that order.
     * One bad entry is skipped without stopping the rest. The list is appended to, not cleared, so
     * a second call adds every item again.
     */
    private void loadPatternItems() {
        try {
            for (Integer num : this.blurColors) {
                try {
                    FrameItem item = new FrameItem();
                    item.setResource(num);
                    this.frameItems.add(item);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            for (int i = 0; i < this.pendingFrameItems.size(); i++) {
                try {
                    Object obj = this.pendingFrameItems.get(i);
                    FrameItem item2 = new FrameItem();
                    item2.setResource(obj);
                    String string = obj.toString();
                    // Items outside local storage carry their remote path
                    if (!string.contains("storage/emulated/0")) {
                        // The lookup uses the path's full toString() value. A path missing from
                        // the map gets a null remote path.
                        item2.setRemotePath((String) this.frameItemStates.get(string));
                    }
                    this.frameItems.add(item2);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        } catch (Exception ex3) {
            ex3.printStackTrace();
        }
    }

    private void setupLoadingDialog() {
        try {
            Dialog dialog = new Dialog((Context) this.activityRef2.get());
            this.loadingDialog = dialog;
            // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView, or
            // the Dialog throws.
            dialog.requestWindowFeature(1);
            this.loadingDialog.setContentView(R.layout.dialog_loading);
            this.loadingDialog.setCancelable(true);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Starts from the window's current attributes so that only the size below changes.
            layoutParams.copyFrom(this.loadingDialog.getWindow().getAttributes());
            // -2 is WRAP_CONTENT, so the dialog is only as large as its content.
            layoutParams.width = -2;
            layoutParams.height = -2;
            this.loadingDialog.getWindow().setAttributes(layoutParams);
            this.loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same ordering and failure rules as loadPatternItems: resources first, then paths, with each
     * entry isolated. Repeated calls duplicate items.
     */
    private void loadSpecialItems() {
        try {
            for (Integer num : this.specialResIds) {
                try {
                    FrameItem item = new FrameItem();
                    item.setResource(num);
                    this.specialItems.add(item);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            for (int i = 0; i < this.pendingSpecialItems.size(); i++) {
                try {
                    Object obj = this.pendingSpecialItems.get(i);
                    FrameItem item2 = new FrameItem();
                    item2.setResource(obj);
                    String string = obj.toString();
                    // Items outside local storage carry their remote path
                    if (!string.contains("storage/emulated/0")) {
                        item2.setRemotePath((String) this.specialItemStates.get(string));
                    }
                    this.specialItems.add(item2);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        } catch (Exception ex3) {
            ex3.printStackTrace();
        }
    }

    /**
     * Wires up every control on the screen. Views are looked up by id, and a missing one throws
     * inside the try, which leaves every binding after it unset. Run this only once, because
     * stickerView is added to its container at the end.
     */
    private void bindClickListeners() {
        try {
            ConstraintLayout showGalleryButton = (ConstraintLayout) findViewById(ViewIds.showGalleryButton);
            ConstraintLayout hideGalleryButton = (ConstraintLayout) findViewById(ViewIds.hideGalleryButton);
            ConstraintLayout galleryLayout = (ConstraintLayout) findViewById(ViewIds.galleryLayout);
            ConstraintLayout galleryOptionsLayout = (ConstraintLayout) findViewById(ViewIds.galleryOptionsLayout);
            ConstraintLayout leftTabButton = (ConstraintLayout) findViewById(ViewIds.leftTabButton);
            ConstraintLayout rightTabButton = (ConstraintLayout) findViewById(ViewIds.rightTabButton);
            TextView blurPickerText = (TextView) findViewById(ViewIds.blurPickerText);
            ConstraintLayout primaryListButton = (ConstraintLayout) findViewById(ViewIds.primaryListButton);
            ConstraintLayout secondaryListButton = (ConstraintLayout) findViewById(ViewIds.secondaryListButton);
            LinearLayout sizeButton = (LinearLayout) findViewById(ViewIds.sizeButton);
            LinearLayout backgroundButton = (LinearLayout) findViewById(ViewIds.backgroundButton);
            LinearLayout blurButton = (LinearLayout) findViewById(ViewIds.blurButton);
            LinearLayout framesButton = (LinearLayout) findViewById(ViewIds.framesButton);
            LinearLayout cancelTextButton = (LinearLayout) findViewById(ViewIds.cancelTextButton);
            LinearLayout colorEffectsButton = (LinearLayout) findViewById(ViewIds.colorEffectsButton);
            DiscreteSeekBar blurSeekBar = (DiscreteSeekBar) findViewById(ViewIds.blurSeekBar);
            FrameLayout stickerContainer = (FrameLayout) findViewById(ViewIds.stickerContainer);
            showGalleryButton.setOnClickListener(view -> {
                onListTabClick(galleryLayout, galleryOptionsLayout, view);
            });
            hideGalleryButton.setOnClickListener(view -> {
                onOptionsTabClick(galleryLayout, galleryOptionsLayout, view);
            });
            leftTabButton.setOnClickListener(this::onBgColorTabClick);
            rightTabButton.setOnClickListener(this::onBgImageTabClick);
            primaryListButton.setOnClickListener(this::showPrimaryList);
            secondaryListButton.setOnClickListener(this::showSecondaryList);
            adjustPanel.setOnClickListener(this::resetAndRefresh);
            backButton.setOnClickListener(this::saveAndShare);
            sizeButton.setOnClickListener(this::showSizePanel);
            framesButton.setOnClickListener(this::showFramesPanel);
            cancelTextButton.setOnClickListener(this::cancelTextEdit);
            homeButton.setOnClickListener(this::startTextEdit);
            framesOkButton.setOnClickListener(this::showColorTab);
            colorOkButton.setOnClickListener(this::showOpacityTab);
            backgroundImage.setOnClickListener(this::showFramesTab);
            colorPickerA.setOnColorSeekBarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                    try {
                        textStyle.setTextColor(color);
                        textStyle.setTextColorProgress(seekBar.getProgress());
                        collageRenderer.setColor(color);
                        collageView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            colorPickerB.setOnColorSeekBarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                    try {
                        textStyle.setShadowColor(color);
                        textStyle.setShadowColorProgress(seekBar.getProgress());
                        collageRenderer.setShadow(textStyle.getShadowRadius(), textStyle.getShadowDx(), textStyle.getShadowDy(), textStyle.getShadowColor());
                        collageView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            blurSeek.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                }

                @Override
                public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                    try {
                        // The preview gets a 1.5 radius, an offset of value/10 on both axes, and
                        // color -1 (opaque white). For example, a value of 25 gives a shadow
                        // offset of 2.5 pixels. The radius and offsets are then read back from the
                        // preview into textStyle.
                        textPreview.setShadowLayer(1.5f, ((float) value) / 10.0f, ((float) value) / 10.0f, -1);
                        textStyle.setShadowRadius(textPreview.getShadowRadius());
                        textStyle.setShadowDx(textPreview.getShadowDx());
                        textStyle.setShadowDy(textPreview.getShadowDy());
                        textStyle.setShadowDistance(((float) value) / 10.0f);
                        // The sticker uses textStyle's shadow color, not the white shown on the
                        // preview.
                        collageRenderer.setShadow(textStyle.getShadowRadius(), textStyle.getShadowDx(), textStyle.getShadowDy(), textStyle.getShadowColor());
                        collageRenderer.refresh();
                        collageView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            blurPickerText.setOnClickListener(this::openBlurPicker);
            blurButton.setOnClickListener(this::showBlurTab);
            blurSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                    // The blur is computed once per touch, when the finger lets go, from the bar's
                    // progress at that moment. onProgressChanged does nothing.
                    try {
                        blurProgress = discreteSeekBar.getProgress();
                        Bitmap blurredBitmap = fastBlur(blurController.getCurrentBitmap(), blurProgress);
                        // If fastBlur returns null, both the preview and bitmapChanged are left as
                        // they were.
                        if (blurredBitmap != null) {
                            binding.previewImage.setImageBitmap(blurredBitmap);
                            bitmapChanged = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                }
            });
            backgroundButton.setOnClickListener(this::onBgIconClick);
            colorEffectsButton.setOnClickListener(this::onColorEffectsIconClick);
            DiscreteSeekBar discreteSeekBar = (DiscreteSeekBar) findViewById(ViewIds.borderSeekBar);
            discreteSeekBar.setMax(100);
            DiscreteSeekBar discreteSeekBar2 = (DiscreteSeekBar) findViewById(ViewIds.cornerSeekBar);
            discreteSeekBar2.setMax(100);
            // The border bar shows twice the margin. For example, a margin of 10 shows as progress
            // 20.
            discreteSeekBar.setProgress(this.marginValue * 2);
            // cornerRadius is a static field, so its value is shared by every CurvedImageView and
            // outlives this activity. The fraction is dropped for display.
            discreteSeekBar2.setProgress((int) CurvedImageView.cornerRadius);
            discreteSeekBar2.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                    try {
                        // Only the shared field is updated here. No view is invalidated in this
                        // method.
                        CurvedImageView.cornerRadius = (float) value;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                }
            });
            discreteSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                }

                @Override
                public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                    try {
                        // Integer division: progress 7 gives a margin of 3, and progress 3 gives
                        // 1, which the rule below turns into 0.
                        marginValue = value / 2;
                        // Margins below 2 are treated as no margin
                        if (marginValue < 2) {
                            marginValue = 0;
                        }
                        ((FrameFragment) binding).applyMargins(frameCount, collagePosition, marginValue, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            this.exitAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The options panel is hidden only after the exit animation finishes, so it
                    // stays visible while the animation plays.
                    optionsPanel.setVisibility(View.GONE);
                }
            });
            collageView.setLocked(false);
            // -1 is MATCH_PARENT for both width and height.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            this.collageView.setLayoutParams(layoutParams);
            // addView throws if collageView already has a parent. A second call to this method
            // therefore fails at this step after rebinding everything else.
            stickerContainer.addView(this.collageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recycles the bitmaps shared through FrameAssets. Each one is set to null after recycling, so
     * calling this again does nothing. Call it only when no view still draws one of them, because
     * drawing a recycled bitmap throws.
     */
    private void recycleBitmaps() {
        try {
            if (FrameAssets.previewBitmap != null && !FrameAssets.previewBitmap.isRecycled()) {
                FrameAssets.previewBitmap.recycle();
                FrameAssets.previewBitmap = null;
            }
            if (FrameAssets.thumbnailBitmap != null && !FrameAssets.thumbnailBitmap.isRecycled()) {
                FrameAssets.thumbnailBitmap.recycle();
                FrameAssets.thumbnailBitmap = null;
            }
            if (FrameAssets.overlayBitmap != null && !FrameAssets.overlayBitmap.isRecycled()) {
                FrameAssets.overlayBitmap.recycle();
                FrameAssets.overlayBitmap = null;
            }
            if (FrameAssets.frameBitmap != null && !FrameAssets.frameBitmap.isRecycled()) {
                FrameAssets.frameBitmap.recycle();
                FrameAssets.frameBitmap = null;
            }
            if (FrameAssets.backgroundBitmap != null && !FrameAssets.backgroundBitmap.isRecycled()) {
                FrameAssets.backgroundBitmap.recycle();
                FrameAssets.backgroundBitmap = null;
            }
            if (FrameAssets.stickerBitmap != null && !FrameAssets.stickerBitmap.isRecycled()) {
                FrameAssets.stickerBitmap.recycle();
                FrameAssets.stickerBitmap = null;
            }
            if (FrameAssets.tattooBitmap != null && !FrameAssets.tattooBitmap.isRecycled()) {
                FrameAssets.tattooBitmap.recycle();
                FrameAssets.tattooBitmap = null;
            }
            if (FrameAssets.borderBitmap != null && !FrameAssets.borderBitmap.isRecycled()) {
                FrameAssets.borderBitmap.recycle();
                FrameAssets.borderBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTextDialog() {
        try {
            this.dialog = new Dialog((Context) this.activityRef2.get());
            // Feature 1 removes the title bar. It has to come before setContentView below.
            this.dialog.requestWindowFeature(1);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_text_input, (ViewGroup) null);
            this.dialog.setContentView(dialogView);
            // -1 is MATCH_PARENT. The values are written straight into the window's current
            // attributes object, not passed through setAttributes.
            this.dialog.getWindow().getAttributes().width = -1;
            this.dialog.getWindow().getAttributes().height = -1;
            this.dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ImageView cancelButton = (ImageView) dialogView.findViewById(ViewIds.closeButton);
            ImageView okButton = (ImageView) dialogView.findViewById(ViewIds.okButton);
            this.textInput = (EditTextBackEvent) dialogView.findViewById(ViewIds.textInput);
            this.textInput.requestFocus();
            // The back-key listener comes from a weak reference and is null if that reference has
            // been cleared.
            this.textInput.setKeyEvent((EditTextBackEvent.BackEventListener) this.activityRefText.get());
            this.textInput.setCursorVisible(true);
            this.textInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                return handleEditorAction(okButton, textView, actionId, keyEvent);
            });
            this.textInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {

                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    try {
                        // pendingTextChange is updated only while editing existing text. It is
                        // true when the input differs from the text stored in textStyle.
                        if (editingText) {
                            pendingTextChange = !textStyle.getText().equals(textInput.getText().toString());
                        }
                        // The toast appears on every change, including deletions, while the text
                        // is 32 characters or longer. This listener does not block further input.
                        if (textInput.getText().length() >= 32) {
                            Toast.makeText(getApplicationContext(), "Maximum length reached", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancelButton.setOnClickListener(this::onCloseClick);
            okButton.setOnClickListener(this::confirmTextInput);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns off hasMore and sets the selection to -1 before refreshing the single item at
     * position.
     */
    private void refreshPatternAdapter(int position) {
        try {
            this.frameAdapter.setHasMore(false);
            this.frameAdapter.setSelectedPosition(-1);
            this.frameAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a solid color the background. It removes the preview bitmap so the color shows, and
     * clears the image, resource and gradient selections. n10 must be a valid index into colorIds.
     */
    private void setBackgroundColorIndex(int n10) {
        try {
            this.colorPosition = n10;
            this.backgroundColor = ContextCompat.getColor(this.getApplicationContext(), this.colorIds[this.colorPosition]);
            // The bitmap is removed first because an ImageView draws its image on top of its
            // background color.
            this.binding.previewImage.setImageBitmap(null);
            this.binding.previewImage.setBackgroundColor(this.backgroundColor);
            this.binding.previewImage.invalidate();
            this.bitmapChanged = false;
            this.appliedEffect = "";
            this.bgResource = -1;
            this.gradientPosition = -1;
            this.bgGradientResource = -1;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the bottom bar to the frames page. The frames icon tint, the options panel and the
     * overlay reset all happen before the early return below. So they also run when the frames
     * page is already showing.
     */
    private void showFramesPanel(View view) {
        try {
            this.framesIcon.getDrawable().setColorFilter(ContextCompat.getColor(this.getApplicationContext(), R.color.selectedTint), PorterDuff.Mode.SRC_ATOP);
            this.optionsPanel.setVisibility(View.VISIBLE);
            this.refreshOverlay();
            // Only the panel of the page being left is hidden, with the exit animation. Leaving
            // the text page only clears its icon tint; no panel is hidden for it.
            if (this.currentPage == EditPage.sizePage) {
                this.sizeIcon.getDrawable().clearColorFilter();
                this.sizePanel.startAnimation(this.colorExitAnim);
                this.sizePanel.setVisibility(View.GONE);
                // The size and blur panels are left at half alpha on exit. showSizePanel sets the
                // size panel back to 1.0 when it is shown again.
                this.sizePanel.setAlpha(0.5f);
            } else if (this.currentPage == EditPage.blurPage) {
                this.blurIcon.getDrawable().clearColorFilter();
                this.blurPanel.startAnimation(this.colorExitAnim);
                this.blurPanel.setVisibility(View.GONE);
                this.blurPanel.setAlpha(0.5f);
            } else if (this.currentPage == EditPage.bgPage) {
                this.bgIcon.getDrawable().clearColorFilter();
                this.bgPanel.startAnimation(this.colorExitAnim);
                this.bgPanel.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.colorEffectsPage) {
                this.colorEffectsIcon.getDrawable().clearColorFilter();
                this.colorEffectsPanel.startAnimation(this.colorExitAnim);
                this.colorEffectsPanel.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.textPage) {
                this.textIcon.getDrawable().clearColorFilter();
            } else if (this.currentPage == EditPage.colorPage) {
                this.colorIcon.getDrawable().clearColorFilter();
                this.colorPanel.startAnimation(this.colorExitAnim);
                this.colorPanel.setVisibility(View.GONE);
            } else {
                // When the frames page is already showing, the list is not re-animated. Leaving
                // homePage hides nothing before the list is shown.
                if (this.currentPage == EditPage.framesPage) {
                    return;
                }
            }
            this.currentPage = EditPage.framesPage;
            this.framesList.setVisibility(View.INVISIBLE);
            this.framesList.startAnimation(this.showAnimation);
            this.framesList.setVisibility(View.VISIBLE);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    // On OutOfMemoryError retries with a doubled sample size while attempt <= 3.
    private Bitmap decodeSampledBitmap(int attempt, int resId) {
        // Worked numbers: attempt 0 gives inSampleSize 1 (full size), 1 gives 2, 2 gives 4 and 3
        // gives 8. A call starting at 0 decodes at most four times, and each step halves width and
        // height, quartering pixel memory. It returns null once attempt passes 3, on any other
        // exception, or when decodeResource itself returns null.
        if (attempt <= 3) {
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = (int)Math.pow(2.0, attempt);
                return BitmapFactory.decodeResource(this.getResources(), resId, options);
            } catch(OutOfMemoryError e) {
                e.printStackTrace();
                return decodeSampledBitmap(attempt + 1, resId);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Leaves selection mode and sets the selected position to -1 (no item). It then refreshes only
     * the row at index.
     */
    private void setCollageIndex(final int index) {
        try {
            this.collageController.setHighlight(false);
            this.collageController.setSelectedPosition(-1);
            this.collageController.notifyItemChanged(index);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the background view and the color list, and hides the borders view and the collage
     * list. showSecondaryList does the reverse, so only one of the two lists is visible. The
     * INVISIBLE view keeps its layout space; the GONE list does not.
     */
    private void showPrimaryList(final View view) {
        try {
            this.overlayView.setVisibility(View.INVISIBLE);
            this.backgroundView.setVisibility(View.VISIBLE);
            this.collageListView.setVisibility(View.GONE);
            this.colorList.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns off sticker editing and clears the selection, then invalidates so the view redraws in
     * that state. It runs before each page switch and before the collage is captured.
     */
    private void refreshOverlay() {
        this.collageView.setEditing(false);
        this.collageView.clearSelection();
        this.collageView.invalidate();
    }

    private void showSecondaryList(final View view) {
        try {
            this.backgroundView.setVisibility(View.INVISIBLE);
            this.overlayView.setVisibility(View.VISIBLE);
            this.collageListView.setVisibility(View.VISIBLE);
            this.colorList.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The overlay is reset before the visible page is restored.
     */
    private void resetAndRefresh(final View view) {
        this.refreshOverlay();
        this.restoreVisiblePage();
    }

    /**
     * When b is true, the first entry of fontFileNames is used. Otherwise the font adapter's
     * selected position is used, and it must be a valid index. Null text from the input throws
     * inside requireNonNull. That failure, or any other here such as a missing font asset, skips
     * scheduling applyTextChange.
     */
    private void updateTextStyle(final boolean b) {
        try {
            this.textPreview.setText(Objects.requireNonNull(this.textInput.getText()).toString());
            // setTextSize(float) takes scaled pixels, so the preview is 60sp. The shadow has
            // radius 1.5, is offset 0.9 px right and down, and is opaque white (-1).
            this.textPreview.setTextSize(60.0f);
            this.textPreview.setShadowLayer(1.5f, 0.9f, 0.9f, -1);
            if (b) {
                this.textPreview.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/" + this.fontFileNames[0]));
            } else {
                this.textPreview.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/" + this.fontFileNames[this.fontManager != null ? this.fontManager.getSelectedPosition() : this.textStyle.getSpacing()]));
            }
            // applyTextChange runs 300 ms later on the main thread with the same b, after this
            // method has returned. The posted lambda holds this activity until it runs.
            new Handler(Looper.getMainLooper()).postDelayed(() -> this.applyTextChange(b), 300L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The receiving screen must read the Media from the extras under the same "media_object" key.
     */
    private void openShareActivity(final Media media) {
        try {
            final Intent intent = new Intent(this.getApplicationContext(), PortraitShareActivity.class);
            final Bundle extras = new Bundle();
            extras.putParcelable("media_object", media);
            intent.putExtras(extras);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the view's current effect type again, but only when the adapter entry for that type is
     * enabled. Normal checks index 0 and FilterN checks index N; for example, Filter7 checks
     * isEnabled(7). A disabled entry, or any type outside Normal to Filter20, leaves the view
     * unchanged.
     */
    private void applyFilterType(final CurvedImageView curvedImageView) {
        try {
            switch (curvedImageView.getType()) {
                case Normal: {
                    if (this.colorAdapter2.isEnabled(0)) {
                        curvedImageView.setType(FilterType.EffectType.Normal);
                        break;
                    }
                    break;
                }
                case Filter1: {
                    if (this.colorAdapter2.isEnabled(1)) {
                        curvedImageView.setType(FilterType.EffectType.Filter1);
                        break;
                    }
                    break;
                }
                case Filter2: {
                    if (this.colorAdapter2.isEnabled(2)) {
                        curvedImageView.setType(FilterType.EffectType.Filter2);
                        break;
                    }
                    break;
                }
                case Filter3: {
                    if (this.colorAdapter2.isEnabled(3)) {
                        curvedImageView.setType(FilterType.EffectType.Filter3);
                        break;
                    }
                    break;
                }
                case Filter4: {
                    if (this.colorAdapter2.isEnabled(4)) {
                        curvedImageView.setType(FilterType.EffectType.Filter4);
                        break;
                    }
                    break;
                }
                case Filter5: {
                    if (this.colorAdapter2.isEnabled(5)) {
                        curvedImageView.setType(FilterType.EffectType.Filter5);
                        break;
                    }
                    break;
                }
                case Filter6: {
                    if (this.colorAdapter2.isEnabled(6)) {
                        curvedImageView.setType(FilterType.EffectType.Filter6);
                        break;
                    }
                    break;
                }
                case Filter7: {
                    if (this.colorAdapter2.isEnabled(7)) {
                        curvedImageView.setType(FilterType.EffectType.Filter7);
                        break;
                    }
                    break;
                }
                case Filter8: {
                    if (this.colorAdapter2.isEnabled(8)) {
                        curvedImageView.setType(FilterType.EffectType.Filter8);
                        break;
                    }
                    break;
                }
                case Filter9: {
                    if (this.colorAdapter2.isEnabled(9)) {
                        curvedImageView.setType(FilterType.EffectType.Filter9);
                        break;
                    }
                    break;
                }
                case Filter10: {
                    if (this.colorAdapter2.isEnabled(10)) {
                        curvedImageView.setType(FilterType.EffectType.Filter10);
                        break;
                    }
                    break;
                }
                case Filter11: {
                    if (this.colorAdapter2.isEnabled(11)) {
                        curvedImageView.setType(FilterType.EffectType.Filter11);
                        break;
                    }
                    break;
                }
                case Filter12: {
                    if (this.colorAdapter2.isEnabled(12)) {
                        curvedImageView.setType(FilterType.EffectType.Filter12);
                        break;
                    }
                    break;
                }
                case Filter13: {
                    if (this.colorAdapter2.isEnabled(13)) {
                        curvedImageView.setType(FilterType.EffectType.Filter13);
                        break;
                    }
                    break;
                }
                case Filter14: {
                    if (this.colorAdapter2.isEnabled(14)) {
                        curvedImageView.setType(FilterType.EffectType.Filter14);
                        break;
                    }
                    break;
                }
                case Filter15: {
                    if (this.colorAdapter2.isEnabled(15)) {
                        curvedImageView.setType(FilterType.EffectType.Filter15);
                        break;
                    }
                    break;
                }
                case Filter16: {
                    if (this.colorAdapter2.isEnabled(16)) {
                        curvedImageView.setType(FilterType.EffectType.Filter16);
                        break;
                    }
                    break;
                }
                case Filter17: {
                    if (this.colorAdapter2.isEnabled(17)) {
                        curvedImageView.setType(FilterType.EffectType.Filter17);
                        break;
                    }
                    break;
                }
                case Filter18: {
                    if (this.colorAdapter2.isEnabled(18)) {
                        curvedImageView.setType(FilterType.EffectType.Filter18);
                        break;
                    }
                    break;
                }
                case Filter19: {
                    if (this.colorAdapter2.isEnabled(19)) {
                        curvedImageView.setType(FilterType.EffectType.Filter19);
                        break;
                    }
                    break;
                }
                case Filter20: {
                    if (this.colorAdapter2.isEnabled(20)) {
                        curvedImageView.setType(FilterType.EffectType.Filter20);
                        break;
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Order matters: editing is turned off and the page restored before the collage is captured,
     * so the saved bitmap reflects that state. The same timestamp goes to ImageSaver and names the
     * media; for example, a timestamp of 123 gives "123.jpg".
     */
    private void saveAndShare(final View view) {
        try {
            this.refreshOverlay();
            this.backButton.startAnimation(this.fadeAnimation);
            this.collageContainer.invalidate();
            this.restoreVisiblePage();
            final Bitmap captureView = this.createViewBitmap((View)this.collageContainer);
            final long timestamp = System.currentTimeMillis();
            final Uri uri = ImageSaver.save(this.getApplicationContext(), captureView, timestamp);
            // A null uri means nothing was saved, and no share screen is opened.
            if (uri != null) {
                final Media media = new Media();
                media.setUri(uri.toString());
                media.setName(timestamp + ".jpg");
                // parseId reads the last path segment as a number, so a URI ending in /42 gives
                // 42. A non-numeric segment throws, which is caught below, and the share screen is
                // not opened.
                media.setId(ContentUris.parseId(uri));
                // The share screen is started through the application's controller with the Media
                // built here, not directly from this method.
                RomanticApplication.getInstance().getAdsManager().showAdThenRun(() -> this.openShareActivity(media), 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The parameter is the path handed to BitmapLoader.load and is kept in appliedEffect. Loading
     * an image resets every other background source, including the color, to -1. If load throws,
     * appliedEffect is already updated but the other fields keep their old values.
     */
    private void loadImageFromPath(final String appliedEffect) {
        try {
            this.appliedEffect = appliedEffect;
            this.binding.previewImage.setImageBitmap(BitmapLoader.load(appliedEffect));
            this.bitmapChanged = false;
            this.bgResource = -1;
            this.gradientPosition = -1;
            this.bgGradientResource = -1;
            this.colorPosition = -1;
            this.backgroundColor = -1;
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works the same way as showFramesPanel for the size page. refreshOverlay, the icon tint and
     * the options panel run before the early return. The size panel is brought back to full alpha
     * because leaving it sets 0.5.
     */
    private void showSizePanel(final View view) {
        try {
            this.refreshOverlay();
            this.sizeIcon.getDrawable().setColorFilter(ContextCompat.getColor(this.getApplicationContext(), R.color.selectedTint), PorterDuff.Mode.SRC_ATOP);
            this.optionsPanel.setVisibility(View.VISIBLE);
            if (this.currentPage == EditPage.blurPage) {
                this.blurIcon.getDrawable().clearColorFilter();
                this.blurPanel.startAnimation(this.colorExitAnim);
                this.blurPanel.setVisibility(View.GONE);
                this.blurPanel.setAlpha(0.5f);
            } else if (this.currentPage == EditPage.bgPage) {
                this.bgIcon.getDrawable().clearColorFilter();
                this.bgPanel.startAnimation(this.colorExitAnim);
                this.bgPanel.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.framesPage) {
                this.framesIcon.getDrawable().clearColorFilter();
                this.framesList.startAnimation(this.colorExitAnim);
                this.framesList.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.colorEffectsPage) {
                this.colorEffectsIcon.getDrawable().clearColorFilter();
                this.colorEffectsPanel.startAnimation(this.colorExitAnim);
                this.colorEffectsPanel.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.colorPage) {
                this.colorIcon.getDrawable().clearColorFilter();
                this.colorPanel.startAnimation(this.colorExitAnim);
                this.colorPanel.setVisibility(View.GONE);
            } else {
                // The text and home pages hide nothing here. Only an already showing size page
                // returns early.
                if (this.currentPage == EditPage.sizePage) {
                    return;
                }
            }
            this.currentPage = EditPage.sizePage;
            this.sizePanel.setVisibility(View.INVISIBLE);
            this.sizePanel.startAnimation(this.showAnimation);
            this.sizePanel.setVisibility(View.VISIBLE);
            this.sizePanel.setAlpha(1.0f);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    // Applies the effect to the selected frame first, then to the remaining frames of the layout.
    private void selectFrameLayout() {
        try {
            // Switch key: when blurController has no new items, blurPosition is shifted up by one;
            // otherwise it is used as is. Key k then leads with frame k. Example: blurPosition 2
            // without new items gives key 3, and on FIVE_FRAMES the order is 3, 1, 2, 4, 5. Keys
            // below 0 or above 8 apply nothing.
            switch (!this.blurController.hasNewItems() ? this.blurPosition + 1 : this.blurPosition) {
                default: {
                    break;
                }
                // Key 0 has no leading frame. Every frame of the layout gets the effect in order
                // 1..N, and an unmatched layout mode gets none.
                case 0: {
                    final FrameAssets.FrameLayoutMode frameCount = this.frameCount;
                    if (frameCount == FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
                        this.applyColorEffect(1);
                        break;
                    }
                    if (frameCount == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        break;
                    }
                    if (frameCount == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        break;
                    }
                    if (frameCount == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        break;
                    }
                    if (frameCount == FrameAssets.FrameLayoutMode.FIVE_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        break;
                    }
                    if (frameCount == FrameAssets.FrameLayoutMode.SIX_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        break;
                    }
                    if (frameCount == FrameAssets.FrameLayoutMode.SEVEN_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        break;
                    }
                    if (frameCount == FrameAssets.FrameLayoutMode.EIGHT_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        this.applyColorEffect(8);
                        break;
                    }
                    break;
                }
                case 1: {
                    // For keys 1 to 8, the keyed frame is applied before the layout mode is
                    // checked. The others follow in ascending order, skipping the key.
                    this.applyColorEffect(1);
                    final FrameAssets.FrameLayoutMode frameCount2 = this.frameCount;
                    // SINGLE_FRAMES has only frame 1, which was applied just above.
                    if (frameCount2 != FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
                        if (frameCount2 == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                            this.applyColorEffect(2);
                            break;
                        }
                        if (frameCount2 == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                            this.applyColorEffect(2);
                            this.applyColorEffect(3);
                            break;
                        }
                        if (frameCount2 == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                            this.applyColorEffect(2);
                            this.applyColorEffect(3);
                            this.applyColorEffect(4);
                            break;
                        }
                        if (frameCount2 == FrameAssets.FrameLayoutMode.FIVE_FRAMES) {
                            this.applyColorEffect(2);
                            this.applyColorEffect(3);
                            this.applyColorEffect(4);
                            this.applyColorEffect(5);
                            break;
                        }
                        if (frameCount2 == FrameAssets.FrameLayoutMode.SIX_FRAMES) {
                            this.applyColorEffect(2);
                            this.applyColorEffect(3);
                            this.applyColorEffect(4);
                            this.applyColorEffect(5);
                            this.applyColorEffect(6);
                            break;
                        }
                        if (frameCount2 == FrameAssets.FrameLayoutMode.SEVEN_FRAMES) {
                            this.applyColorEffect(2);
                            this.applyColorEffect(3);
                            this.applyColorEffect(4);
                            this.applyColorEffect(5);
                            this.applyColorEffect(6);
                            this.applyColorEffect(7);
                            break;
                        }
                        if (frameCount2 == FrameAssets.FrameLayoutMode.EIGHT_FRAMES) {
                            this.applyColorEffect(2);
                            this.applyColorEffect(3);
                            this.applyColorEffect(4);
                            this.applyColorEffect(5);
                            this.applyColorEffect(6);
                            this.applyColorEffect(7);
                            this.applyColorEffect(8);
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 2: {
                    this.applyColorEffect(2);
                    final FrameAssets.FrameLayoutMode frameCount3 = this.frameCount;
                    if (frameCount3 == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                        this.applyColorEffect(1);
                        break;
                    }
                    if (frameCount3 == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(3);
                        break;
                    }
                    if (frameCount3 == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        break;
                    }
                    if (frameCount3 == FrameAssets.FrameLayoutMode.FIVE_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        break;
                    }
                    if (frameCount3 == FrameAssets.FrameLayoutMode.SIX_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        break;
                    }
                    if (frameCount3 == FrameAssets.FrameLayoutMode.SEVEN_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        break;
                    }
                    if (frameCount3 == FrameAssets.FrameLayoutMode.EIGHT_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        this.applyColorEffect(8);
                        break;
                    }
                    break;
                }
                case 3: {
                    this.applyColorEffect(3);
                    final FrameAssets.FrameLayoutMode frameCount4 = this.frameCount;
                    if (frameCount4 == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        break;
                    }
                    if (frameCount4 == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(4);
                        break;
                    }
                    if (frameCount4 == FrameAssets.FrameLayoutMode.FIVE_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        break;
                    }
                    if (frameCount4 == FrameAssets.FrameLayoutMode.SIX_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        break;
                    }
                    if (frameCount4 == FrameAssets.FrameLayoutMode.SEVEN_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        break;
                    }
                    if (frameCount4 == FrameAssets.FrameLayoutMode.EIGHT_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        this.applyColorEffect(8);
                        break;
                    }
                    break;
                }
                case 4: {
                    this.applyColorEffect(4);
                    final FrameAssets.FrameLayoutMode frameCount5 = this.frameCount;
                    if (frameCount5 == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        break;
                    }
                    if (frameCount5 == FrameAssets.FrameLayoutMode.FIVE_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(5);
                        break;
                    }
                    if (frameCount5 == FrameAssets.FrameLayoutMode.SIX_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        break;
                    }
                    if (frameCount5 == FrameAssets.FrameLayoutMode.SEVEN_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        break;
                    }
                    if (frameCount5 == FrameAssets.FrameLayoutMode.EIGHT_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        this.applyColorEffect(8);
                        break;
                    }
                    break;
                }
                case 5: {
                    this.applyColorEffect(5);
                    final FrameAssets.FrameLayoutMode frameCount6 = this.frameCount;
                    if (frameCount6 == FrameAssets.FrameLayoutMode.FIVE_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        break;
                    }
                    if (frameCount6 == FrameAssets.FrameLayoutMode.SIX_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(6);
                        break;
                    }
                    if (frameCount6 == FrameAssets.FrameLayoutMode.SEVEN_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        break;
                    }
                    if (frameCount6 == FrameAssets.FrameLayoutMode.EIGHT_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        this.applyColorEffect(8);
                        break;
                    }
                    break;
                }
                case 6: {
                    this.applyColorEffect(6);
                    final FrameAssets.FrameLayoutMode frameCount7 = this.frameCount;
                    if (frameCount7 == FrameAssets.FrameLayoutMode.SIX_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        break;
                    }
                    if (frameCount7 == FrameAssets.FrameLayoutMode.SEVEN_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(7);
                        break;
                    }
                    if (frameCount7 == FrameAssets.FrameLayoutMode.EIGHT_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(7);
                        this.applyColorEffect(8);
                        break;
                    }
                    break;
                }
                case 7: {
                    this.applyColorEffect(7);
                    final FrameAssets.FrameLayoutMode frameCount8 = this.frameCount;
                    if (frameCount8 == FrameAssets.FrameLayoutMode.SEVEN_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        break;
                    }
                    if (frameCount8 == FrameAssets.FrameLayoutMode.EIGHT_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(8);
                        break;
                    }
                    break;
                }
                case 8: {
                    this.applyColorEffect(8);
                    if (this.frameCount == FrameAssets.FrameLayoutMode.EIGHT_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        break;
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Configures textSticker from editSettings, then adds it to collageView. The sticker is fully
     * set up before addSticker, so onStickerAdded reads finished settings. getSpacing() is an
     * index into fontFileNames. An out-of-range value throws before the sticker is added, and the
     * whole method is abandoned. Each call replaces collageView's listener.
     */
    private void applyTextStyle(final TextSticker textSticker, EditSettings editSettings) {
        try {
            textSticker.setSettings(editSettings);
            textSticker.setText(editSettings.getTitle());
            textSticker.setShadow(editSettings.getRadius(), editSettings.getStrength(), editSettings.getAlpha(), editSettings.getMarginBottom());
            textSticker.setColorIndex(editSettings.getColorIndex());
            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[editSettings.getSpacing()]));
            collageView.setControlsVisible(true);
            collageView.setAlpha(editSettings.getAngle());
            textSticker.applyChanges();

            collageView.setOnStickerActionListener(new StickerView.StickerViewListener() {
                @Override
                public void onStickerAdded(Sticker sticker) {

                    try {
                        // Every sticker on this view is treated as a TextSticker. Any other type
                        // fails the cast, and the selection is left unchanged.
                        collageRenderer = (TextSticker) sticker;
                        textStyle = collageRenderer.getSettings();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onEmptyAreaClicked() {
                    if (homeButton != null) {
                        homeButton.performClick();
                    }

                }

                // previousPage is only updated when coming from a non-text page, so it never holds
                // textPage from this path. Going back therefore returns to the last tool page, not
                // to the text page.
                @Override
                public void onStickerClicked(Sticker sticker) {
                    try {
                        if (currentPage != EditPage.textPage) {
                            previousPage = currentPage;
                        }
                        updateToolbarVisibility(currentPage);
                        collageRenderer = (TextSticker) sticker;
                        textStyle = collageRenderer.getSettings();
                        syncSeekBarValues();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onStickerDragFinished(Sticker sticker) {

                }

                @Override
                public void onStickerDeleted(Sticker sticker) {
                    // Deleting a sticker hands control back to the page that was visible before
                    // text editing.
                    restoreVisiblePage();

                }

                @Override
                public void onStickerTouchedDown(Sticker sticker) {
                    currentPage = EditPage.textPage;

                }

                @Override
                public void onStickerZoomFinished(Sticker sticker) {

                }

                @Override
                public void onStickerDoubleTapped(Sticker sticker) {
                    if (homeButton != null) {
                        homeButton.performClick();
                    }

                }

                @Override
                public void onStickerFlipped(Sticker sticker) {

                }
            });
            collageView.addSticker(textSticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares a fresh text entry. It closes whichever tool panel is open, marks the text icon
     * selected, switches to the text page, shows the input dialog with an empty field and raises
     * the keyboard. Any exception is printed and the rest of the sequence is skipped.
     */
    private void cancelTextEdit(View view) {
        try {
            editingText = false;
            pendingTextChange = false;
            if (collageView != null) {
                collageView.setBorderVisible(false);
                collageView.refresh();
            }
            textIcon.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.colorSelected), PorterDuff.Mode.SRC_ATOP);
            if (currentPage == EditPage.sizePage) {
                sizeIcon.getDrawable().clearColorFilter();
                sizePanel.startAnimation(colorExitAnim);
                sizePanel.setVisibility(View.GONE);
                // Alpha is left at 0.5 after hiding. showBlurTab sets the blur panel back to 1
                // when it reopens it.
                sizePanel.setAlpha(0.5f);
            } else if (currentPage == EditPage.blurPage) {
                blurIcon.getDrawable().clearColorFilter();
                blurPanel.startAnimation(colorExitAnim);
                blurPanel.setVisibility(View.GONE);
                blurPanel.setAlpha(0.5f);
            } else if (currentPage == EditPage.bgPage) {
                bgIcon.getDrawable().clearColorFilter();
                bgPanel.startAnimation(colorExitAnim);
                bgPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.framesPage) {
                framesIcon.getDrawable().clearColorFilter();
                framesList.startAnimation(colorExitAnim);
                framesList.setVisibility(View.GONE);
            } else if (currentPage == EditPage.colorEffectsPage) {
                colorEffectsIcon.getDrawable().clearColorFilter();
                colorEffectsPanel.startAnimation(colorExitAnim);
                colorEffectsPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.colorPage) {
                colorIcon.getDrawable().clearColorFilter();
                colorPanel.startAnimation(colorExitAnim);
                colorPanel.setVisibility(View.GONE);
            }
            currentPage = EditPage.textPage;
            dialog.show();
            textInput.getText().clear();
            scheduleDeferredRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps a list position to an effect: 0 is Normal, and 1 to 20 map to Filter1 to Filter20. Any
     * other value leaves the view's current effect unchanged.
     */
    private void applyFilterType(CurvedImageView curvedImageView, int i) {
        switch (i) {
            case 0:
                try {
                    curvedImageView.setType(FilterType.EffectType.Normal);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter1);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter2);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter3);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 4:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter4);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 5:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter5);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 6:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter6);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 7:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter7);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 8:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter8);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 9:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter9);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 10:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter10);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 11:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter11);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 12:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter12);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 13:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter13);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 14:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter14);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 15:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter15);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 16:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter16);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 17:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter17);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 18:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter18);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 19:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter19);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 20:
                try {
                    curvedImageView.setType(FilterType.EffectType.Filter20);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * The adapter's index depends on its state. With no new items the filter for list position i
     * is stored at i - 1; otherwise it is stored at i. The preview is only recoloured when it
     * already shows the adapter's bitmap (bitmapChanged) and that entry is the one currently
     * selected. Otherwise the filter is only stored and shows up the next time that bitmap is
     * displayed.
     */
    private void applyColorFilter(int i, ColorMatrixColorFilter colorMatrixColorFilter) {
        try {
            if (blurController != null && colorMatrixColorFilter != null) {
                if (!blurController.hasNewItems()) {
                    blurController.setFilter(i - 1, colorMatrixColorFilter);
                    if (bitmapChanged) {
                        if (blurController.getCurrentPosition() == i - 1) {
                            binding.previewImage.setColorFilter(colorMatrixColorFilter);
                            return;
                        } else {
                            return;
                        }
                    }
                    return;
                }
                blurController.setFilter(i, colorMatrixColorFilter);
                if (bitmapChanged) {
                    if (blurController.getCurrentPosition() == i) {
                        binding.previewImage.setColorFilter(colorMatrixColorFilter);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the input dialog with the selected sticker's text. The cursor is placed at the end of
     * that text. The sticker border is hidden while editing, and the seek panel is closed.
     */
    private void startTextEdit(View view) {
        try {
            collageView.setBorderVisible(false);
            collageView.refresh();
            seekPanelCard.setVisibility(View.GONE);
            setupTextDialog();
            editingText = true;
            dialog.show();
            textInput.setText(collageRenderer.getText());
            textInput.setCursorVisible(true);
            textInput.setSelection(collageRenderer.getText().length());
            scheduleDeferredRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acts while homePanel exists and is hidden. For tool pages it also hides optionsPanel.
     * For the home page it only hides the toolbar before showing the text panel. Any other page
     * does nothing.
     */
    private void updateToolbarVisibility(EditPage textpage) {
        try {
            switch (textpage) {
                case sizePage:
                case framesPage:
                case colorEffectsPage:
                case bgPage:
                case blurPage:
                case colorPage:
                    if (homePanel != null && homePanel.getVisibility() != View.VISIBLE) {
                        optionsPanel.setVisibility(View.GONE);
                        toolbarScroll.setVisibility(View.INVISIBLE);
                        showTextPanel();
                        return;
                    }
                    return;
                case homePage:
                    if (homePanel != null && homePanel.getVisibility() != View.VISIBLE) {
                        toolbarScroll.setVisibility(View.INVISIBLE);
                        showTextPanel();
                        return;
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Redraws the preview from the adapter's current bitmap with the present blur amount. Its
     * stored colour filter is reapplied, or cleared if there is none. The preview then counts as
     * the user's photo, so every background, gradient and colour choice is reset to -1, meaning
     * none selected. Nothing changes when fastBlur returns null.
     */
    private void refreshPreviewBitmap() {
        try {
            if (blurController != null) {
                Bitmap FastBlur = fastBlur(blurController.getCurrentBitmap(), blurProgress);
                if (FastBlur != null) {
                    binding.previewImage.setImageBitmap(FastBlur);
                    ColorMatrixColorFilter currentFilter = blurController.getCurrentFilter();
                    if (currentFilter != null) {
                        binding.previewImage.setColorFilter(currentFilter);

                    } else {
                        binding.previewImage.clearColorFilter();
                    }
                    bitmapChanged = true;
                    appliedEffect = "";
                    bgResource = -1;
                    gradientPosition = -1;
                    bgGradientResource = -1;
                    colorPosition = -1;
                    backgroundColor = -1;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Highlights the first tab and shows the two colour sliders, loaded from the selected text's
     * rows and cols values.
     */
    private void showColorTab(View view) {
        try {
            framesOkButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.colorSelected), PorterDuff.Mode.SRC_ATOP);
            colorOkButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.colorUnselected), PorterDuff.Mode.SRC_ATOP);
            backgroundImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.colorUnselected), PorterDuff.Mode.SRC_ATOP);
            seekPanelCard.setVisibility(View.VISIBLE);
            colorSlidersPanel.setVisibility(View.VISIBLE);
            filterPanel.setVisibility(View.GONE);
            gridList.setVisibility(View.GONE);
            colorPickerA.setProgress(textStyle.getRows());
            colorPickerB.setProgress(textStyle.getCols());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only panels that are currently visible are updated, so hidden ones pick up values when their
     * tab is opened.
     */
    private void syncSeekBarValues() {
        try {
            if (gridList.getVisibility() == View.VISIBLE && fontManager != null) {
                fontManager.setSelectedPosition(textStyle.getSpacing());
            }
            if (colorSlidersPanel.getVisibility() == View.VISIBLE) {
                colorPickerA.setProgress(textStyle.getRows());
                colorPickerB.setProgress(textStyle.getCols());
            }
            if (filterPanel.getVisibility() == View.VISIBLE) {
                // Scale is shown in tenths, and the cast truncates toward zero. For example, 1.5
                // becomes 15 and 0.25 becomes 2.
                blurSeek.setProgress((int) (textStyle.getScale() * 10f));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights the second tab and shows the scale slider in tenths, as in syncSeekBarValues.
     */
    private void showOpacityTab(View view) {
        try {
            framesOkButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.colorUnselected), PorterDuff.Mode.SRC_ATOP);
            colorOkButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.colorSelected), PorterDuff.Mode.SRC_ATOP);
            backgroundImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.colorUnselected), PorterDuff.Mode.SRC_ATOP);
            seekPanelCard.setVisibility(View.VISIBLE);
            colorSlidersPanel.setVisibility(View.GONE);
            filterPanel.setVisibility(View.VISIBLE);
            gridList.setVisibility(View.GONE);
            blurSeek.setProgress((int) (textStyle.getScale() * 10f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the background resource at index i of iArr. The previous image is cleared before the
     * new one is decoded, so the old bitmap is no longer held by the view during the decode. An
     * index outside iArr is caught by the general handler.
     */
    private void loadFrameBitmap(int i, int[] iArr) {
        try {
            bgResource = iArr[i];
            binding.previewImage.setImageBitmap(null);
            binding.previewImage.setImageBitmap(BitmapLoader.loadBitmap(getApplicationContext(), bgResource));
        } catch (OutOfMemoryError e) {
            // Fall back to a downsampled decode when the full bitmap does not fit in memory
            try {
                Bitmap decodeSampledBitmap = decodeSampledBitmap(1, bgResource);
                if (decodeSampledBitmap != null) {
                    binding.previewImage.setImageBitmap(decodeSampledBitmap);
                }
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The preview now shows a stock resource, not the adapter's bitmap. Colour filters
            // from applyColorFilter are therefore no longer pushed to it, and any chosen colour or
            // gradient is forgotten. bgResource is kept because it names the image just shown.
            bitmapChanged = false;
            appliedEffect = "";
            gradientPosition = -1;
            bgGradientResource = -1;
            colorPosition = -1;
            backgroundColor = -1;
            binding.previewImage.invalidate();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Slot 7 of the extras list holds this path. The size check guards the index. The static field
     * is applied whenever it is non-null, so a value left from an earlier run is used even when
     * the extras are missing or short.
     */
    private void restoreFrameExtra() {
        if (intentExtras != null && intentExtras.size() > 7) {
            FrameAssets.backgroundPath = (String) intentExtras.get(7);
        }
        if (FrameAssets.backgroundPath != null) {
            loadBorderBitmap();
        }
    }

    /**
     * The font grid is created lazily the first time, as a 2-column vertical grid. Later calls
     * reuse it and only update the selected font.
     */
    private void showFramesTab(View view) {
        try {
            framesOkButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.colorUnselected), PorterDuff.Mode.SRC_ATOP);
            colorOkButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.colorUnselected), PorterDuff.Mode.SRC_ATOP);
            backgroundImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.colorSelected), PorterDuff.Mode.SRC_ATOP);
            if (fontManager == null) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2, RecyclerView.VERTICAL, false);
                gridList.setLayoutManager(gridLayoutManager);
                FontPickerAdapter fontPickerAdapter = new FontPickerAdapter(getApplicationContext());
                fontManager = fontPickerAdapter;
                gridList.setAdapter(fontPickerAdapter);
                // The listener comes from a weak reference, so it is null if that referent has
                // been cleared.
                fontManager.setOnFontSelectedListener((FontPickerAdapter.OnFontSelectedListener) activityRefGradient.get());
            }
            seekPanelCard.setVisibility(View.VISIBLE);
            colorSlidersPanel.setVisibility(View.GONE);
            filterPanel.setVisibility(View.GONE);
            gridList.setVisibility(View.VISIBLE);
            if (fontManager != null) {
                fontManager.setSelectedPosition(textStyle.getSpacing());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is not shown once the activity is finishing, because Android cannot attach a
     * window to an activity that is being torn down. YES closes the editor and NO does nothing.
     */
    private void confirmDiscard() {
        try {
            ActionDialog actionDialog = new ActionDialog((Context) activityRef2.get());
            actionDialog.setTitle(getString(R.string.confirmTitle));
            actionDialog.setMessage(" ");
            actionDialog.setPositiveText("  YES  ");
            actionDialog.setNegativeText("  NO  ");
            actionDialog.setOnNegativeClick(() -> doNothing());
            actionDialog.setOnPositiveClick(() -> closeEditor());
            if (!isFinishing()) {
                actionDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slot 4 of the extras list holds this path. As with the other restores, a non-null value
     * already in the static field is applied even without extras.
     */
    private void restoreOverlayExtra() {
        if (intentExtras != null && intentExtras.size() > 4) {
            FrameAssets.fontPath = (String) intentExtras.get(4);
        }
        if (FrameAssets.fontPath != null) {
            loadBackgroundBitmap();
        }
    }

    /**
     * The flag and page are set before launching, so they are already in place when the result
     * arrives under request code 2001.
     */
    private void openBlurPicker(View view) {
        try {
            resultProcessStarted = true;
            filterDisabled = false;
            currentPage = EditPage.blurPage;
            Intent intent = new Intent(getApplicationContext(), SingleSelectionPhotoActivity.class);
            intent.putExtra("blurImage", true);
            startActivityForResult(intent, 2001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The keyboard is raised 200 ms after posting, so the dialog shown just before has time to
     * attach its window. Unlike the other helpers here, a failure is rethrown instead of being
     * printed.
     */
    private void scheduleDeferredRefresh() {
        try {
            textInput.postDelayed(() -> showKeyboard(), 200L);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Slot 0 of the extras list holds this path. Any non-null value in the static field triggers
     * the apply step.
     */
    private void restoreBackgroundExtra() {
        if (intentExtras != null && intentExtras.size() > 0) {
            FrameAssets.cacheDirPath = (String) intentExtras.get(0);

        }
        if (FrameAssets.cacheDirPath != null) {
            loadPreviewBitmap();
        }
    }

    /**
     * Opens the blur panel and closes whichever panel was open before. Calling it while already on
     * the blur page returns early, so the entry animation does not replay.
     */
    private void showBlurTab(View view) {
        try {
            blurIcon.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.colorSelected), PorterDuff.Mode.SRC_ATOP);
            optionsPanel.setVisibility(View.VISIBLE);
            if (currentPage == EditPage.sizePage) {
                sizeIcon.getDrawable().clearColorFilter();
                sizePanel.startAnimation(colorExitAnim);
                sizePanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.bgPage) {
                bgIcon.getDrawable().clearColorFilter();
                bgPanel.startAnimation(colorExitAnim);
                bgPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.framesPage) {
                framesIcon.getDrawable().clearColorFilter();
                framesList.startAnimation(colorExitAnim);
                framesList.setVisibility(View.GONE);
            } else if (currentPage == EditPage.colorEffectsPage) {
                colorEffectsIcon.getDrawable().clearColorFilter();
                colorEffectsPanel.startAnimation(colorExitAnim);
                colorEffectsPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.colorPage) {
                colorIcon.getDrawable().clearColorFilter();
                colorPanel.startAnimation(colorExitAnim);
                colorPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.blurPage) {
                return;
            }
            currentPage = EditPage.blurPage;
            blurPanel.setVisibility(View.INVISIBLE);
            blurPanel.startAnimation(showAnimation);
            blurPanel.setVisibility(View.VISIBLE);
            // Restores full opacity, because hiding the blur panel elsewhere leaves its alpha at
            // 0.5.
            blurPanel.setAlpha(1f);
            colorAdapter.clearGradientColor();
            blurController2.clearStickerColor();
            // The stock background is only replaced by the blurred photo when the preview is not
            // already showing the adapter's bitmap. Unlike refreshPreviewBitmap, a null filter
            // leaves any existing filter in place.
            if (!bitmapChanged) {
                if (blurController != null) {
                    Bitmap fastBlur = fastBlur(blurController.getCurrentBitmap(), blurProgress);
                    if (fastBlur != null) {
                        binding.previewImage.setImageBitmap(fastBlur);
                        ColorMatrixColorFilter currentFilter = blurController.getCurrentFilter();
                        if (currentFilter != null) {
                            binding.previewImage.setColorFilter(currentFilter);
                        }
                        bitmapChanged = true;
                        appliedEffect = "";
                        bgResource = -1;
                        gradientPosition = -1;
                        bgGradientResource = -1;
                        colorPosition = -1;
                        backgroundColor = -1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTextPanel() {
        try {
            blurOptionsPanel.setVisibility(View.VISIBLE);
            homePanel.setVisibility(View.VISIBLE);
            currentPage = EditPage.textPage;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 3 is read only when at least four paths were passed. Otherwise
     * FrameAssets.tempPath keeps whatever value it already had, and the image is still
     * shown if that value is non-null.
     */
    private void loadFourthImage() {
        ArrayList paths = this.intentExtras;
        if (paths != null && paths.size() > 3) {
            FrameAssets.tempPath = (String) this.intentExtras.get(3);
        }
        if (FrameAssets.tempPath != null) {
            loadFrameBitmap();
        }
    }

    /**
     * Tints the background icon and shows the header, closes whichever panel is open, then opens
     * the background panel. The early return for bgPage comes after the tint and header steps, so
     * a repeated tap leaves them applied without restarting the show animation.
     */
    private void onBgIconClick(View view) {
        try {
            bgIcon.getDrawable()
                    .setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedIcon),
                    PorterDuff.Mode.SRC_ATOP);
            optionsPanel.setVisibility(View.VISIBLE);
            EditPage page = this.currentPage;
            if (page == EditPage.sizePage) {
                sizeIcon.getDrawable().clearColorFilter();
                sizePanel.startAnimation(colorExitAnim);
                sizePanel.setVisibility(View.GONE);
                // The size panel is left at half opacity after being hidden. The blur panel gets
                // the same treatment.
                sizePanel.setAlpha(0.5F);
            } else if (page == EditPage.blurPage) {
                blurIcon.getDrawable().clearColorFilter();
                blurPanel.startAnimation(colorExitAnim);
                blurPanel.setVisibility(View.GONE);
                blurPanel.setAlpha(0.5F);
            } else if (page == EditPage.framesPage) {
                framesIcon.getDrawable().clearColorFilter();
                framesList.startAnimation(colorExitAnim);
                framesList.setVisibility(View.GONE);
            } else if (page == EditPage.colorEffectsPage) {
                colorEffectsIcon.getDrawable().clearColorFilter();
                colorEffectsPanel.startAnimation(colorExitAnim);
                colorEffectsPanel.setVisibility(View.GONE);
            } else if (page == EditPage.colorPage) {
                colorIcon.getDrawable().clearColorFilter();
                colorPanel.startAnimation(colorExitAnim);
                colorPanel.setVisibility(View.GONE);
            } else if (page == EditPage.bgPage) {
                return;
            }
            this.currentPage = EditPage.bgPage;
            bgPanel.startAnimation(showAnimation);
            bgPanel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the collage off the main flow: each value from createEmptySource() goes through
     * prepareCollage on the Schedulers.io() scheduler and is delivered on AndroidSchedulers.mainThread(). The subscription
     * is kept in disposables. The loading dialog is shown when the subscription starts and
     * dismissed only in onComplete.
     */
    private void loadCollage() {
        try {
            disposables.add((Disposable) createEmptySource().map(given -> setupEditor((String) given)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                /** Makes the collage area a square as wide as the screen. */
                private void resizeContainer() {
                    try {
                        DisplayMetrics displayMetrics = PhotoCollageEditActivity.this.getResources().getDisplayMetrics();
                        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) PhotoCollageEditActivity.this.collageContainer.getLayoutParams();
                        // Width and height both take the screen width, so a 1080-pixel-wide screen
                        // gives a 1080 x 1080 collage area.
                        layoutParams.height = layoutParams.width = displayMetrics.widthPixels;
                        PhotoCollageEditActivity.this.collageContainer.setLayoutParams(layoutParams);
                        PhotoCollageEditActivity.this.bgIcon.getDrawable().clearColorFilter();
                        PhotoCollageEditActivity.this.sizeIcon.getDrawable().clearColorFilter();
                        PhotoCollageEditActivity.this.colorIcon.getDrawable().clearColorFilter();
                        PhotoCollageEditActivity.this.framesIcon.getDrawable().clearColorFilter();
                        PhotoCollageEditActivity.this.textIcon.getDrawable().clearColorFilter();
                        PhotoCollageEditActivity.this.colorEffectsIcon.getDrawable().clearColorFilter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onStart() {
                    super.onStart();
                    try {
                        if (PhotoCollageEditActivity.this.busyTask != null && !PhotoCollageEditActivity.this.busyTask.isDialogShowing()) {
                            PhotoCollageEditActivity.this.busyTask.showDialog();
                            PhotoCollageEditActivity.this.busyTask.setMessage("Loading..");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {
                    try {
                        // The layout must be applied before the views, adapters and listeners are
                        // set up below, and before the posted resize runs.
                        PhotoCollageEditActivity.this.applyFrameFragment(PhotoCollageEditActivity.this.colorChanged);
                        // Posted rather than called directly, so the square size is set on a later
                        // turn of the container's message queue, after this whole block has run.
                        PhotoCollageEditActivity.this.collageContainer.post(() -> resizeContainer());
                        PhotoCollageEditActivity.this.setupLoadingDialog();
                        PhotoCollageEditActivity.this.setupRecyclerViews();
                        PhotoCollageEditActivity.this.bindClickListeners();
                        // The header is hidden only when the hide animation ends, so it stays
                        // visible while it slides out.
                        PhotoCollageEditActivity.this.fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                PhotoCollageEditActivity.this.optionsPanel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {}

                            @Override
                            public void onAnimationStart(Animation animation) {}
                        });
                        PhotoCollageEditActivity.this.setupTextDialog();
                        if (PhotoCollageEditActivity.this.busyTask != null && PhotoCollageEditActivity.this.busyTask.isDialogShowing()) {
                            PhotoCollageEditActivity.this.busyTask.dismissDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNext(Object value) {
                    onValue((Integer) value);
                }

                public void onValue(Integer value) {}

                @Override
                public void onError(Throwable e) {}
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Prefers files already downloaded to the background folder over the bundled defaults. */
    private void loadBackgroundSources() {
        try {
            pendingSpecialItems.clear();
            File dir = new File(frameDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < backgroundUrls.length; i++) {
                    String url = backgroundUrls[i];
                    // For a URL ending in "/bg7.jpg" the name compared against saved files is
                    // "bg7.jpg".
                    String name = url.substring(url.lastIndexOf("/") + 1);
                    boolean found = false;
                    for (File saved : files) {
                        if (name.equals(saved.getName())) {
                            pendingSpecialItems.add(saved.getAbsolutePath());
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        pendingSpecialItems.add(specialResIds[i]);
                    }
                }
                return;
            }
            pendingSpecialItems.addAll(Arrays.asList(specialResIds));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing but show a hint until an image of the collage has been touched (touchedImage is
     * non-zero). Otherwise it behaves like the other icon handlers: close the open panel, then
     * show this one, returning early if it is already open.
     */
    private void onColorEffectsIconClick(View view) {
        if (selectedIndex == 0) {
            Toast.makeText(getApplicationContext(), "please touch the gallery image to apply color effects", Toast.LENGTH_SHORT).show();
            return;
        }
        colorEffectsIcon.getDrawable()
                .setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selectedIcon),
                PorterDuff.Mode.SRC_ATOP);
        optionsPanel.setVisibility(View.VISIBLE);
        EditPage page = this.currentPage;
        if (page == EditPage.sizePage) {
            sizeIcon.getDrawable().clearColorFilter();
            sizePanel.startAnimation(colorExitAnim);
            sizePanel.setVisibility(View.GONE);
            sizePanel.setAlpha(0.5F);
        } else if (page == EditPage.bgPage) {
            bgIcon.getDrawable().clearColorFilter();
            bgPanel.startAnimation(colorExitAnim);
            bgPanel.setVisibility(View.GONE);
        } else if (page == EditPage.blurPage) {
            blurIcon.getDrawable().clearColorFilter();
            blurPanel.startAnimation(colorExitAnim);
            blurPanel.setVisibility(View.GONE);
            blurPanel.setAlpha(0.5F);
        } else if (page == EditPage.framesPage) {
            framesIcon.getDrawable().clearColorFilter();
            framesList.startAnimation(colorExitAnim);
            framesList.setVisibility(View.GONE);
        } else if (page == EditPage.colorPage) {
            colorIcon.getDrawable().clearColorFilter();
            colorPanel.startAnimation(colorExitAnim);
            colorPanel.setVisibility(View.GONE);
        } else if (page == EditPage.colorEffectsPage) {
            return;
        }
        this.currentPage = EditPage.colorEffectsPage;
        colorEffectsPanel.setVisibility(View.INVISIBLE);
        colorEffectsPanel.startAnimation(showAnimation);
        colorEffectsPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Downloads the image of the selected "special" or regular item into {@code dir};
     * the background result is "path:index", or null on failure.
     */
    private void downloadImage(File dir, String type) {
        AsyncLoader.execute(new AsyncLoader.DownloadTaskBase() {
            @Override
            public String doInBackground() {
                InputStream stream = null;
                File file = null;
                FileOutputStream output = null;
                try {
                    // The index is read once, before the transfer starts, and travels back in the
                    // result string. Changing the download index during the transfer therefore
                    // does not change which list entry is updated.
                    int index = type.equals("special") ? PhotoCollageEditActivity.this.specialIndex
                            : PhotoCollageEditActivity.this.frameSelectedIndex;
                    URL url;
                    if (type.equals("special")) {
                        url = new URL((String) PhotoCollageEditActivity.this.specialItemStates.get(((FrameItem) PhotoCollageEditActivity.this.specialItems.get(PhotoCollageEditActivity.this.specialIndex))
                                .getName().toString()));
                    } else {
                        url = new URL((String) PhotoCollageEditActivity.this.frameItemStates.get(((FrameItem) PhotoCollageEditActivity.this.frameItems.get(PhotoCollageEditActivity.this.frameSelectedIndex))
                                .getName().toString()));
                    }
                    String path = url.getPath();
                    String fileName;
                    if (path != null) {
                        // The name keeps its leading slash, so a URL path ending in "/x/card.png"
                        // gives "/card.png". File(dir, "/card.png") still resolves to card.png
                        // inside dir.
                        fileName = path.substring(path.lastIndexOf('/'));
                    } else {
                        fileName = null;
                    }
                    if (fileName != null) {
                        file = new File(dir, fileName);
                    } else {
                        file = null;
                    }
                    // A URL that is not HTTP or HTTPS makes this cast throw. That ends in the
                    // catch below and a null result.
                    URLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    stream = connection.getInputStream();
                    output = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    while (true) {
                        int read = stream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        output.write(buffer, 0, read);
                    }
                    output.flush();
                    output.close();
                    output = null;
                    new MediaScanNotifier(PhotoCollageEditActivity.this.getApplicationContext(), file.getAbsolutePath());
                    // Result format is "absolutePath:index", for example a file saved at
                    // /d/card.png for item 4 gives "/d/card.png:4".
                    return file.getAbsolutePath() + ":" + index;
                } catch (Exception e) {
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
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Runs with the string built by the background step. A null means the download failed.
            // Otherwise it is split at the first ':' into the file path and the list position, so
            // the path must contain no ':'. The download dialog is dismissed in both cases.
            public void onResult(String result) {
                try {
                    String path = null;
                    int position = 0;
                    if (result != null) {
                        String[] parts = result.split(":");
                        path = parts[0];
                        position = Integer.parseInt(parts[1]);
                    }
                    if (PhotoCollageEditActivity.this.loadingDialog != null && PhotoCollageEditActivity.this.loadingDialog.isShowing()) {
                        PhotoCollageEditActivity.this.loadingDialog.dismiss();
                    }
                    if (path == null) {
                        Toast.makeText(PhotoCollageEditActivity.this.getApplicationContext(),
                                PhotoCollageEditActivity.this.getString(StringIds.downloadFailed), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText((Context) PhotoCollageEditActivity.this.activityRef2.get(),
                            PhotoCollageEditActivity.this.getString(StringIds.downloadSuccess), Toast.LENGTH_SHORT).show();
                    PhotoCollageEditActivity.this.loadImageFromPath(path);
                    if (type.equals("special")) {
                        // Clears the previously selected special item before marking the
                        // downloaded one, so at most one item shows as selected.
                        int previous = PhotoCollageEditActivity.this.collageController.getSelectedPosition();
                        if (previous > -1) {
                            PhotoCollageEditActivity.this.setCollageIndex(previous);
                        }
                        PhotoCollageEditActivity.this.collageController.setSelectedPosition(position);
                        PhotoCollageEditActivity.this.collageController.setHighlight(true);
                        FrameItem item = (FrameItem) PhotoCollageEditActivity.this.specialItems.get(position);
                        // The item now points at the local file and is labelled "New"; updateItem
                        // refreshes only that row.
                        item.setImagePath(path);
                        item.setLabel("New");
                        PhotoCollageEditActivity.this.collageController.setItem(position, item);
                    } else {
                        int previous = PhotoCollageEditActivity.this.frameAdapter.getSelectedPosition();
                        if (previous > -1) {
                            PhotoCollageEditActivity.this.refreshPatternAdapter(previous);
                        }
                        PhotoCollageEditActivity.this.frameAdapter.setSelectedPosition(position);
                        PhotoCollageEditActivity.this.frameAdapter.setHighlight(true);
                        FrameItem item = (FrameItem) PhotoCollageEditActivity.this.frameItems.get(position);
                        item.setImagePath(path);
                        item.setLabel("New");
                        PhotoCollageEditActivity.this.frameAdapter.setItem(position, item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            // Bridges the untyped result callback to onResult.
            @Override
            public void onPostExecute(Object result) {
                onResult((String) result);
            }
        });
    }

    /**
     * Index 1 is read only when at least two paths exist; otherwise the existing global value
     * decides whether the image is shown.
     */
    private void loadSecondImage() {
        ArrayList paths = this.intentExtras;
        if (paths != null && paths.size() > 1) {
            FrameAssets.photoPath = (String) this.intentExtras.get(1);
        }
        if (FrameAssets.photoPath != null) {
            loadThumbnailBitmap();
        }
    }

    /**
     * The list tab and options tab are exact opposites: one shows tabListView and hides both
     * layouts, the other does the reverse. The view argument is not used.
     */
    private void onListTabClick(ConstraintLayout firstLayout, ConstraintLayout secondLayout, View view) {
        try {
            filterOverlay.setVisibility(View.INVISIBLE);
            effectsOverlay.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            colorListView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 6 is read only when at least seven paths exist; otherwise the existing global value
     * decides whether the image is shown.
     */
    private void loadSeventhImage() {
        ArrayList paths = this.intentExtras;
        if (paths != null && paths.size() > 6) {
            FrameAssets.framePath = (String) this.intentExtras.get(6);
        }
        if (FrameAssets.framePath != null) {
            loadTattooBitmap();
        }
    }

    private void onOptionsTabClick(ConstraintLayout firstLayout, ConstraintLayout secondLayout, View view) {
        try {
            filterOverlay.setVisibility(View.VISIBLE);
            effectsOverlay.setVisibility(View.INVISIBLE);
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            colorListView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only effects 1 to 8 have a filter. Any other value changes nothing.
     */
    private void applyColorEffect(int effect) {
        try {
            switch (effect) {
                case 1:
                    applyColorFilter(effect, binding.frameView1.getResultantColorMatrixColorFilter());
                    break;
                case 2:
                    applyColorFilter(effect, binding.frameView2.getResultantColorMatrixColorFilter());
                    break;
                case 3:
                    applyColorFilter(effect, binding.frameView3.getResultantColorMatrixColorFilter());
                    break;
                case 4:
                    applyColorFilter(effect, binding.frameView4.getResultantColorMatrixColorFilter());
                    break;
                case 5:
                    applyColorFilter(effect, binding.frameView5.getResultantColorMatrixColorFilter());
                    break;
                case 6:
                    applyColorFilter(effect, binding.frameView6.getResultantColorMatrixColorFilter());
                    break;
                case 7:
                    applyColorFilter(effect, binding.frameView7.getResultantColorMatrixColorFilter());
                    break;
                case 8:
                    applyColorFilter(effect, binding.frameView8.getResultantColorMatrixColorFilter());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 5 is read only when at least six paths exist; otherwise the existing global value
     * decides whether the image is shown.
     */
    private void loadSixthImage() {
        ArrayList paths = this.intentExtras;
        if (paths != null && paths.size() > 5) {
            FrameAssets.stickerPath = (String) this.intentExtras.get(5);
        }
        if (FrameAssets.stickerPath != null) {
            loadStickerBitmap();
        }
    }

    /**
     * The colour and image tabs toggle the same pair of lists and indicators in opposite
     * directions.
     */
    private void onBgColorTabClick(View view) {
        try {
            rightTabPanel.setVisibility(View.INVISIBLE);
            gradientView.setVisibility(View.VISIBLE);
            bgList.setVisibility(View.GONE);
            bgColorList.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Prefers files already downloaded to the pattern folder over the bundled defaults. */
    private void loadPatternSources() {
        try {
            pendingFrameItems.clear();
            File dir = new File(patternBgPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < extraBackgroundUrls.length; i++) {
                    String url = extraBackgroundUrls[i];
                    String name = url.substring(url.lastIndexOf("/") + 1);
                    boolean found = false;
                    for (File saved : files) {
                        if (name.equals(saved.getName())) {
                            pendingFrameItems.add(saved.getAbsolutePath());
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        pendingFrameItems.add(blurColors[i]);
                    }
                }
                return;
            }
            pendingFrameItems.addAll(Arrays.asList(blurColors));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBgImageTabClick(View view) {
        try {
            gradientView.setVisibility(View.INVISIBLE);
            rightTabPanel.setVisibility(View.VISIBLE);
            bgList.setVisibility(View.VISIBLE);
            bgColorList.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each addNthPhoto first calls the previous one, so photos are appended in order from the
     * first, after prepareBitmapList has run once. Null photos are skipped, so positions in
     * photoBitmaps shift. With only the first and third set, the list is [first, third].
     */
    private void prepareBitmapList() {
        recycleBitmaps.clear();
    }

    private void addFourthPhoto() {
        collectOverlayBitmap();
        try {
            if (FrameAssets.frameBitmap != null) {
                recycleBitmaps.add(FrameAssets.frameBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void collectBorderBitmap() {
        collectTattooBitmap();
        try {
            if (FrameAssets.borderBitmap != null) {
                recycleBitmaps.add(FrameAssets.borderBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addFifthPhoto() {
        addFourthPhoto();
        try {
            Bitmap photo = FrameAssets.backgroundBitmap;
            if (photo != null) {
                recycleBitmaps.add(photo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addSecondPhoto() {
        addFirstPhoto();
        try {
            Bitmap photo = FrameAssets.thumbnailBitmap;
            if (photo != null) {
                recycleBitmaps.add(photo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addFirstPhoto() {
        prepareBitmapList();
        try {
            Bitmap photo = FrameAssets.previewBitmap;
            if (photo != null) {
                recycleBitmaps.add(photo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads only the photo in the currently selected slot, with the chosen effect. Slot 1 uses
     * cacheDirPath, 2 photoPath, 3 outputPath, 4 tempPath, 5 fontPath, 6 stickerPath, 7 framePath
     * and 8 backgroundPath. Any layout mode not listed here loads nothing.
     */
    private void loadFramePhotos(FilterType.EffectType type) {
        // With SINGLE_FRAMES the selection is ignored and slot 1 is always reloaded.
        switch (frameCount) {
            case SINGLE_FRAMES:
                loadFilteredImage(FrameAssets.cacheDirPath, type, binding.frameView1, binding.spinner1);
                break;
            case TWO_FRAMES:
                // In every multi-frame case the last branch is a plain else. Any selectedIndex
                // outside 1..N-1, including 0 or a value past the frame count, reloads the last
                // slot of that layout.
                if (selectedIndex == 1) {
                    loadFilteredImage(FrameAssets.cacheDirPath, type, binding.frameView1, binding.spinner1);
                } else {
                    // In TWO_FRAMES mode, any index other than 1 lands here on slot 2.
                    loadFilteredImage(FrameAssets.photoPath, type, binding.frameView2, binding.spinner2);
                }
                break;
            case THREE_FRAMES:
                if (selectedIndex == 1) {
                    loadFilteredImage(FrameAssets.cacheDirPath, type, binding.frameView1, binding.spinner1);
                } else if (selectedIndex == 2) {
                    loadFilteredImage(FrameAssets.photoPath, type, binding.frameView2, binding.spinner2);
                } else {
                    loadFilteredImage(FrameAssets.outputPath, type, binding.frameView3, binding.spinner3);
                }
                break;
            case FOUR_FRAMES:
                if (selectedIndex == 1) {
                    loadFilteredImage(FrameAssets.cacheDirPath, type, binding.frameView1, binding.spinner1);
                } else if (selectedIndex == 2) {
                    loadFilteredImage(FrameAssets.photoPath, type, binding.frameView2, binding.spinner2);
                } else if (selectedIndex == 3) {
                    loadFilteredImage(FrameAssets.outputPath, type, binding.frameView3, binding.spinner3);
                } else {
                    loadFilteredImage(FrameAssets.tempPath, type, binding.frameView4, binding.spinner4);
                }
                break;
            case FIVE_FRAMES:
                if (selectedIndex == 1) {
                    loadFilteredImage(FrameAssets.cacheDirPath, type, binding.frameView1, binding.spinner1);
                } else if (selectedIndex == 2) {
                    loadFilteredImage(FrameAssets.photoPath, type, binding.frameView2, binding.spinner2);
                } else if (selectedIndex == 3) {
                    loadFilteredImage(FrameAssets.outputPath, type, binding.frameView3, binding.spinner3);
                } else if (selectedIndex == 4) {
                    loadFilteredImage(FrameAssets.tempPath, type, binding.frameView4, binding.spinner4);
                } else {
                    loadFilteredImage(FrameAssets.fontPath, type, binding.frameView5, binding.spinner5);
                }
                break;
            case SIX_FRAMES:
                if (selectedIndex == 1) {
                    loadFilteredImage(FrameAssets.cacheDirPath, type, binding.frameView1, binding.spinner1);
                } else if (selectedIndex == 2) {
                    loadFilteredImage(FrameAssets.photoPath, type, binding.frameView2, binding.spinner2);
                } else if (selectedIndex == 3) {
                    loadFilteredImage(FrameAssets.outputPath, type, binding.frameView3, binding.spinner3);
                } else if (selectedIndex == 4) {
                    loadFilteredImage(FrameAssets.tempPath, type, binding.frameView4, binding.spinner4);
                } else if (selectedIndex == 5) {
                    loadFilteredImage(FrameAssets.fontPath, type, binding.frameView5, binding.spinner5);
                } else {
                    loadFilteredImage(FrameAssets.stickerPath, type, binding.frameView6, binding.spinner6);
                }
                break;
            case SEVEN_FRAMES:
                if (selectedIndex == 1) {
                    loadFilteredImage(FrameAssets.cacheDirPath, type, binding.frameView1, binding.spinner1);
                } else if (selectedIndex == 2) {
                    loadFilteredImage(FrameAssets.photoPath, type, binding.frameView2, binding.spinner2);
                } else if (selectedIndex == 3) {
                    loadFilteredImage(FrameAssets.outputPath, type, binding.frameView3, binding.spinner3);
                } else if (selectedIndex == 4) {
                    loadFilteredImage(FrameAssets.tempPath, type, binding.frameView4, binding.spinner4);
                } else if (selectedIndex == 5) {
                    loadFilteredImage(FrameAssets.fontPath, type, binding.frameView5, binding.spinner5);
                } else if (selectedIndex == 6) {
                    loadFilteredImage(FrameAssets.stickerPath, type, binding.frameView6, binding.spinner6);
                } else {
                    loadFilteredImage(FrameAssets.framePath, type, binding.frameView7, binding.spinner7);
                }
                break;
            case EIGHT_FRAMES:
                if (selectedIndex == 1) {
                    loadFilteredImage(FrameAssets.cacheDirPath, type, binding.frameView1, binding.spinner1);
                } else if (selectedIndex == 2) {
                    loadFilteredImage(FrameAssets.photoPath, type, binding.frameView2, binding.spinner2);
                } else if (selectedIndex == 3) {
                    loadFilteredImage(FrameAssets.outputPath, type, binding.frameView3, binding.spinner3);
                } else if (selectedIndex == 4) {
                    loadFilteredImage(FrameAssets.tempPath, type, binding.frameView4, binding.spinner4);
                } else if (selectedIndex == 5) {
                    loadFilteredImage(FrameAssets.fontPath, type, binding.frameView5, binding.spinner5);
                } else if (selectedIndex == 6) {
                    loadFilteredImage(FrameAssets.stickerPath, type, binding.frameView6, binding.spinner6);
                } else if (selectedIndex == 7) {
                    loadFilteredImage(FrameAssets.framePath, type, binding.frameView7, binding.spinner7);
                } else {
                    loadFilteredImage(FrameAssets.backgroundPath, type, binding.frameView8, binding.spinner8);
                }
                break;
        }
    }


    private void hideKeyboard() {
        // "input_method" is the system service name for the input method manager. A null result
        // just skips hiding.
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService("input_method");
        if (inputMethodManager != null) {
            // HIDE_IMPLICIT_ONLY only hides a keyboard that was not explicitly forced open.
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }
    }

    /**
     * Opens the panel after text entry when show is true; otherwise returns to the page that was
     * visible before. Any open text dialog is closed first, with its keyboard hidden and its icon
     * tint cleared, so that the dialog never stays on top of either state.
     */
    private void setTextPanelVisible(boolean show) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                hideKeyboard();
                textIcon.getDrawable().clearColorFilter();
            }
            if (show) {
                // INVISIBLE rather than GONE keeps the toolbar's space in the layout, so the
                // panels below do not shift.
                toolbarScroll.setVisibility(View.INVISIBLE);
                blurOptionsPanel.setVisibility(View.VISIBLE);
                // The animation is started before the view is made visible, so it runs on the
                // first frame shown.
                homePanel.startAnimation(slideInAnimation);
                homePanel.setVisibility(View.VISIBLE);
                seekPanelCard.setVisibility(View.GONE);
            } else {
                restoreVisiblePage();
            }
            tintPanelIcons();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void hideAllPanels() {
        try {
            seekPanelCard.setVisibility(View.GONE);
            homePanel.setVisibility(View.GONE);
            blurOptionsPanel.setVisibility(View.GONE);
            tintPanelIcons();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The same tint is reapplied to all three panel icons after every panel change. This undoes
     * any per-icon highlight set elsewhere.
     */
    private void tintPanelIcons() {
        try {
            framesOkButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.panelIconTint), PorterDuff.Mode.SRC_ATOP);
            colorOkButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.panelIconTint), PorterDuff.Mode.SRC_ATOP);
            backgroundImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.panelIconTint), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Measured sizes are 0 until the preview has been laid out, so calling this earlier gives
     * bounds of just the padding. The width gets one twentieth of the screen width as extra room.
     * For example, a 1080 px screen adds 54 px.
     */
    private void applyTextStyle(int spacing, Typeface typeface) {
        try {
            textStyle.setSpacing(spacing);
            collageRenderer.setTypeface(typeface);
            collageRenderer.setBounds(textPreview.getMeasuredWidth() + (getResources().getDisplayMetrics().widthPixels / 20), textPreview.getMeasuredHeight());
            collageRenderer.refresh();
            collageView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The frame bitmap is decoded from tempPath and rotated by the angle from
     * BitmapLoader.getRotation. The same pattern is repeated below for the preview, background and
     * border bitmaps.
     */
    private void loadFrameBitmap() {
        try {
            FrameAssets.frameBitmap = BitmapLoader.loadBitmap(FrameAssets.tempPath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // retry once with a smaller decode size
            BitmapLoader.maxSize = 256;
            // maxSize is static and shared by every decode, so the retry runs at 256. It is then
            // put back to 512 on both success and failure; otherwise later loads would stay at the
            // reduced size.
            try {
                FrameAssets.frameBitmap = BitmapLoader.loadBitmap(FrameAssets.tempPath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.maxSize = 512;
                // A duration of 0 is Toast.LENGTH_SHORT. The field keeps whatever value it had
                // before the failed decode.
                Toast.makeText(getApplicationContext(), getString(StringIds.outOfMemoryMessage), 0).show();
            }
            BitmapLoader.maxSize = 512;
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        // A failed decode leaves the field unchanged, so this check may rotate a bitmap left from
        // an earlier load.
        if (FrameAssets.frameBitmap != null) {
            int rotationAngle = BitmapLoader.getRotation(FrameAssets.tempPath);
            // Only right-angle rotations are applied. 0 and any other value leave the bitmap as
            // decoded.
            if (rotationAngle == 270 || rotationAngle == 180 || rotationAngle == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotationAngle);
                try {
                    FrameAssets.frameBitmap = Bitmap.createBitmap(FrameAssets.frameBitmap, 0, 0, FrameAssets.frameBitmap.getWidth(), FrameAssets.frameBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e4) {
                    e4.printStackTrace();
                    try {
                        // The fallback passes half the width and height as the source region. For
                        // example, a 2000x1500 bitmap gives a 1000x750 region before rotation. If
                        // this also fails, the unrotated bitmap is kept.
                        FrameAssets.frameBitmap = Bitmap.createBitmap(FrameAssets.frameBitmap, 0, 0, FrameAssets.frameBitmap.getWidth() / 2, FrameAssets.frameBitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError e5) {
                        e5.printStackTrace();
                    }
                } catch (Exception e42) {
                    e42.printStackTrace();
                }
            }
        }
    }

    /**
     * Same load, shrink-and-retry and rotate steps as the frame bitmap, using cacheDirPath.
     */
    private void loadPreviewBitmap() {
        try {
            FrameAssets.previewBitmap = BitmapLoader.loadBitmap(FrameAssets.cacheDirPath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // retry once with a smaller decode size
            BitmapLoader.maxSize = 256;
            try {
                FrameAssets.previewBitmap = BitmapLoader.loadBitmap(FrameAssets.cacheDirPath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.maxSize = 512;
                Toast.makeText(getApplicationContext(), getString(StringIds.outOfMemoryMessage), Toast.LENGTH_SHORT).show();
            }
            BitmapLoader.maxSize = 512;
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        if (FrameAssets.previewBitmap != null) {
            int rotationAngle = BitmapLoader.getRotation(FrameAssets.cacheDirPath);
            if (rotationAngle == 270 || rotationAngle == 180 || rotationAngle == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotationAngle);
                try {
                    FrameAssets.previewBitmap = Bitmap.createBitmap(FrameAssets.previewBitmap, 0, 0, FrameAssets.previewBitmap.getWidth(), FrameAssets.previewBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e4) {
                    e4.printStackTrace();
                    try {
                        FrameAssets.previewBitmap = Bitmap.createBitmap(FrameAssets.previewBitmap, 0, 0, FrameAssets.previewBitmap.getWidth() / 2, FrameAssets.previewBitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError e5) {
                        e5.printStackTrace();
                    }
                } catch (Exception e42) {
                    e42.printStackTrace();
                }
            }
        }
    }

    private void loadSpecialResources() {
        downloadResources("special");
    }

    /**
     * Same steps, using fontPath for the background bitmap.
     */
    private void loadBackgroundBitmap() {
        try {
            FrameAssets.backgroundBitmap = BitmapLoader.loadBitmap(FrameAssets.fontPath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // retry once with a smaller decode size
            BitmapLoader.maxSize = 256;
            try {
                FrameAssets.backgroundBitmap = BitmapLoader.loadBitmap(FrameAssets.fontPath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.maxSize = 512;
                Toast.makeText(getApplicationContext(), getString(StringIds.outOfMemoryMessage), 0).show();
            }
            BitmapLoader.maxSize = 512;
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        if (FrameAssets.backgroundBitmap != null) {
            int rotationAngle = BitmapLoader.getRotation(FrameAssets.fontPath);
            if (rotationAngle == 270 || rotationAngle == 180 || rotationAngle == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotationAngle);
                try {
                    FrameAssets.backgroundBitmap = Bitmap.createBitmap(FrameAssets.backgroundBitmap, 0, 0, FrameAssets.backgroundBitmap.getWidth(), FrameAssets.backgroundBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e4) {
                    e4.printStackTrace();
                    try {
                        FrameAssets.backgroundBitmap = Bitmap.createBitmap(FrameAssets.backgroundBitmap, 0, 0, FrameAssets.backgroundBitmap.getWidth() / 2, FrameAssets.backgroundBitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError e5) {
                        e5.printStackTrace();
                    }
                } catch (Exception e42) {
                    e42.printStackTrace();
                }
            }
        }
    }

    private void loadPatternResources() {
        downloadResources("pattern");
    }

    /**
     * Same steps, using backgroundPath for the border bitmap.
     */
    private void loadBorderBitmap() {
        try {
            FrameAssets.borderBitmap = BitmapLoader.loadBitmap(FrameAssets.backgroundPath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // retry once with a smaller decode size
            BitmapLoader.maxSize = 256;
            try {
                FrameAssets.borderBitmap = BitmapLoader.loadBitmap(FrameAssets.backgroundPath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.maxSize = 512;
                Toast.makeText(getApplicationContext(), getString(StringIds.outOfMemoryMessage), Toast.LENGTH_SHORT).show();
            }
            BitmapLoader.maxSize = 512;
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        if (FrameAssets.borderBitmap != null) {
            int rotationAngle = BitmapLoader.getRotation(FrameAssets.backgroundPath);
            if (rotationAngle == 270 || rotationAngle == 180 || rotationAngle == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotationAngle);
                try {
                    FrameAssets.borderBitmap = Bitmap.createBitmap(FrameAssets.borderBitmap, 0, 0, FrameAssets.borderBitmap.getWidth(), FrameAssets.borderBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e4) {
                    e4.printStackTrace();
                    try {
                        FrameAssets.borderBitmap = Bitmap.createBitmap(FrameAssets.borderBitmap, 0, 0, FrameAssets.borderBitmap.getWidth() / 2, FrameAssets.borderBitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError e5) {
                        e5.printStackTrace();
                    }
                } catch (Exception e42) {
                    e42.printStackTrace();
                }
            }
        }
    }

    /**
     * The banner size comes from app settings. When it is null, no ad is created and the container
     * is removed from the layout.
     */
    private void setupAdBanner() {
        AdSize adSize = RomanticApplication.getInstance().getAdsManager().getBannerAdSize();
        if (adSize != null) {
            // The container is given the banner's pixel height before the ad loads, so the space
            // is reserved and the layout does not jump when the ad arrives.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
            params.height = adSize.getHeightInPixels(getApplicationContext());
            adContainer.setLayoutParams(params);
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(StringIds.bannerAdUnitId));
            adView.setAdSize(adSize);
            adView.setAdListener(new CollageAdListener(this));
            adView.loadAd(new AdRequest.Builder().build());
            return;
        }
        adContainer.setVisibility(View.GONE);
    }

    /**
     * Renders the view at its current laid-out size. It returns null for a null view, and also for
     * a zero-sized view, because createBitmap rejects zero dimensions and that exception is caught
     * below.
     */
    private Bitmap createViewBitmap(View view) {
        Bitmap screenshot = null;
        if (view != null) {
            try {
                try {
                    // ARGB_8888 takes 4 bytes per pixel. For example, a 1080x1080 view needs about
                    // 4.7 MB.
                    screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e) {
                    System.gc();
                    screenshot = captureViewBitmap(view);
                    e.printStackTrace();
                }
                Canvas canvas = new Canvas(screenshot);
                view.draw(canvas);
            } catch (Exception e42) {
                e42.printStackTrace();
            }
        }
        System.gc();
        return screenshot;
    }

    /**
     * The collect methods chain downward: overlay adds thumbnail and preview, and tattoo adds
     * sticker and background. Calling two links of one chain adds the shared bitmaps to
     * recycleBitmaps twice. Null bitmaps are skipped.
     */
    private void collectPreviewBitmap() {
        try {
            if (FrameAssets.previewBitmap != null) {
                recycleBitmaps.add(FrameAssets.previewBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void collectThumbnailBitmap() {
        collectPreviewBitmap();
        try {
            if (FrameAssets.thumbnailBitmap != null) {
                recycleBitmaps.add(FrameAssets.thumbnailBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void collectOverlayBitmap() {
        collectThumbnailBitmap();
        try {
            if (FrameAssets.overlayBitmap != null) {
                recycleBitmaps.add(FrameAssets.overlayBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void collectTattooBitmap() {
        collectStickerBitmap();
        try {
            if (FrameAssets.tattooBitmap != null) {
                recycleBitmaps.add(FrameAssets.tattooBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a third intent extra overrides outputPath. Without one, whatever value the static field
     * already holds is used. That element must be a String, or the cast throws.
     */
    private void restoreOutputPath() {
        if (intentExtras != null && intentExtras.size() > 2) {
            FrameAssets.outputPath = (String) intentExtras.get(2);
        }
        // The overlay is loaded whenever a path is set, whether it came from the intent or was
        // already there.
        if (FrameAssets.outputPath != null) {
            loadOverlayBitmap();
        }
    }

    /**
     * Does nothing if the bitmap is null or the history adapter is not yet created.
     */
    private void addBitmapToHistory(Bitmap bitmap) {
        if (bitmap != null && blurController != null) {
            blurController.addBitmap(bitmap, true);
            // The scroll to the start of the list runs 250 ms later on the main thread, after the
            // new item has been added.
            new Handler(Looper.getMainLooper()).postDelayed(PhotoCollageEditActivity.this::scrollCollageListToTop, 250);
        }
    }

    private void collectStickerBitmap() {
        addFifthPhoto();
        try {
            if (FrameAssets.stickerBitmap != null) {
                recycleBitmaps.add(FrameAssets.stickerBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text that is empty or only whitespace is rejected with a toast and leaves the panel open. A
     * null getText() throws from requireNonNull and is swallowed by the catch below.
     */
    private void confirmTextInput(View view) {
        try {
            if (Objects.requireNonNull(textInput.getText()).toString().trim().length() == 0) {
                Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
                return;
            }
            // When editing an existing sticker with changes, the style is updated with false and
            // the panel is shown. With no changes, the panel just returns to the previous page.
            if (editingText) {
                if (pendingTextChange) {
                    updateTextStyle(false);
                    setTextPanelVisible(true);
                } else {
                    setTextPanelVisible(false);
                }
            } else {
                // New text passes true to updateTextStyle and then shows the panel.
                updateTextStyle(true);
                setTextPanelVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Decodes photoPath into the shared static FrameAssets.thumbnailBitmap and turns it upright
     * from the orientation BitmapLoader reports. On an out-of-memory error it retries once and
     * shows a toast if that fails too. Any other exception is printed and the bitmap is left as it
     * was.
     */
    private void loadThumbnailBitmap() {
        try {
            FrameAssets.thumbnailBitmap = BitmapLoader.decodeFile(FrameAssets.photoPath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // The first attempt used whatever value BitmapLoader.maxSize held. The retry runs
            // with 256.
            BitmapLoader.maxSize = 256;
            try {
                FrameAssets.thumbnailBitmap = BitmapLoader.decodeFile(FrameAssets.photoPath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.maxSize = 512;
                Toast.makeText(getApplicationContext(), getString(R.string.lowMemoryMessage), 0).show();
            }
            // Whether or not the retry worked, BitmapLoader.maxSize stays at 512 once this
            // branch runs. The field is static, so every later decode in the process uses 512, not
            // only this one.
            BitmapLoader.maxSize = 512;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The rotation step is skipped when no bitmap is held.
        if (FrameAssets.thumbnailBitmap != null) {
            int iOrientation = BitmapLoader.getRotation(FrameAssets.photoPath);
            // Only quarter-turn values rotate. 0 or any other value leaves the bitmap as decoded.
            if (iOrientation == 270 || iOrientation == 180 || iOrientation == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(iOrientation);
                try {
                    // Smooth rotation of the full bitmap. For 90 and 270 the width and height
                    // swap.
                    FrameAssets.thumbnailBitmap = Bitmap.createBitmap(FrameAssets.thumbnailBitmap, 0, 0, FrameAssets.thumbnailBitmap.getWidth(), FrameAssets.thumbnailBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        // If the full-size rotation runs out of memory, this retry passes half the
                        // width and height starting at 0,0. That rotates only the top-left quarter
                        // of the source: a 4000x3000 photo gives a 2000x1500 region. If this also
                        // fails, the bitmap stays decoded but unrotated.
                        FrameAssets.thumbnailBitmap = Bitmap.createBitmap(FrameAssets.thumbnailBitmap, 0, 0, FrameAssets.thumbnailBitmap.getWidth() / 2, FrameAssets.thumbnailBitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError ignore) {
                        ignore.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * With newSticker set, a new TextStyle and TextSticker are built from the preview TextView's
     * measured size and shadow, and editing is turned off on collageView. Otherwise the existing
     * collageRenderer and textStyle are updated in place, so both must already be set; a null is
     * only printed.
     */
    private void applyTextChange(boolean newSticker) {
        try {
            if (newSticker) {
                EditSettings textStyle = new EditSettings();
                textStyle.setTitle(textInput.getText().toString());
                textStyle.setRows(1791);
                textStyle.setCols(1791);
                textStyle.setMarginTop(60);
                textStyle.setScale(0.9f);
                // Width is the preview's measured width plus one twentieth of the screen width:
                // 300 px on a 1080 px screen gives 300 + 54 = 354. The update branch recomputes
                // this twice, and all three copies have to agree.
                textStyle.setMarginLeft(textPreview.getMeasuredWidth() + (getResources().getDisplayMetrics().widthPixels / 20));
                textStyle.setPadding(textPreview.getMeasuredHeight());
                textStyle.setMarginBottom(-1);
                textStyle.setRadius(textPreview.getShadowRadius());
                textStyle.setStrength(textPreview.getShadowDx());
                textStyle.setAlpha(textPreview.getShadowDy());
                textStyle.setSpacing(0);
                textStyle.setColorIndex(-1);
                textStyle.setAngle(textPreview.getAlpha());
                // The sticker's width, height and top offset are read back from the marginLeft,
                // padding and marginTop slots set above.
                applyTextStyle(new TextSticker(getApplicationContext(), textStyle.getMarginLeft(), textStyle.getPadding(), textStyle.getMarginTop()), textStyle);
                collageView.setEditable(false);
                return;
            }
            collageView.refreshSticker(collageRenderer);
            textStyle.setTitle(textInput.getText().toString());
            textStyle.setMarginLeft(textPreview.getMeasuredWidth() + (getResources().getDisplayMetrics().widthPixels / 20));
            textStyle.setPadding(textPreview.getMeasuredHeight());
            textStyle.setRadius(textPreview.getShadowRadius());
            textStyle.setStrength(textPreview.getShadowDx());
            textStyle.setAlpha(textPreview.getShadowDy());
            collageRenderer.setText(textInput.getText().toString());
            collageRenderer.setSize(textPreview.getMeasuredWidth() + (getResources().getDisplayMetrics().widthPixels / 20), textPreview.getMeasuredHeight());
            collageRenderer.rebuild();
            collageView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same decode, retry and rotate sequence as loadThumbnailBitmap, from framePath into
     * FrameAssets.tattooBitmap. It also leaves BitmapLoader.maxSize at 512 after an
     * out-of-memory error.
     */
    private void loadTattooBitmap() {
        try {
            FrameAssets.tattooBitmap = BitmapLoader.decodeFile(FrameAssets.framePath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapLoader.maxSize = 256;
            try {
                FrameAssets.tattooBitmap = BitmapLoader.decodeFile(FrameAssets.framePath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.maxSize = 512;
                Toast.makeText(getApplicationContext(), getString(R.string.lowMemoryMessage), 0).show();
            }
            BitmapLoader.maxSize = 512;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (FrameAssets.tattooBitmap != null) {
            int iOrientation = BitmapLoader.getRotation(FrameAssets.framePath);
            if (iOrientation == 270 || iOrientation == 180 || iOrientation == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(iOrientation);
                try {
                    FrameAssets.tattooBitmap = Bitmap.createBitmap(FrameAssets.tattooBitmap, 0, 0, FrameAssets.tattooBitmap.getWidth(), FrameAssets.tattooBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        FrameAssets.tattooBitmap = Bitmap.createBitmap(FrameAssets.tattooBitmap, 0, 0, FrameAssets.tattooBitmap.getWidth() / 2, FrameAssets.tattooBitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError ignore) {
                        ignore.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Same sequence for stickerPath into FrameAssets.stickerBitmap, with the same lasting effect
     * on sampleSize.
     */
    private void loadStickerBitmap() {
        try {
            FrameAssets.stickerBitmap = BitmapLoader.decodeFile(FrameAssets.stickerPath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapLoader.maxSize = 256;
            try {
                FrameAssets.stickerBitmap = BitmapLoader.decodeFile(FrameAssets.stickerPath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.maxSize = 512;
                Toast.makeText(getApplicationContext(), getString(R.string.lowMemoryMessage), 0).show();
            }
            BitmapLoader.maxSize = 512;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (FrameAssets.stickerBitmap != null) {
            int iOrientation = BitmapLoader.getRotation(FrameAssets.stickerPath);
            if (iOrientation == 270 || iOrientation == 180 || iOrientation == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(iOrientation);
                try {
                    FrameAssets.stickerBitmap = Bitmap.createBitmap(FrameAssets.stickerBitmap, 0, 0, FrameAssets.stickerBitmap.getWidth(), FrameAssets.stickerBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        FrameAssets.stickerBitmap = Bitmap.createBitmap(FrameAssets.stickerBitmap, 0, 0, FrameAssets.stickerBitmap.getWidth() / 2, FrameAssets.stickerBitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError ignore) {
                        ignore.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Same sequence for outputPath into FrameAssets.overlayBitmap, with the same lasting effect on
     * sampleSize.
     */
    private void loadOverlayBitmap() {
        try {
            FrameAssets.overlayBitmap = BitmapLoader.decodeFile(FrameAssets.outputPath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapLoader.maxSize = 256;
            try {
                FrameAssets.overlayBitmap = BitmapLoader.decodeFile(FrameAssets.outputPath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.maxSize = 512;
                Toast.makeText(getApplicationContext(), getString(R.string.lowMemoryMessage), 0).show();
            }
            BitmapLoader.maxSize = 512;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (FrameAssets.overlayBitmap != null) {
            int iOrientation = BitmapLoader.getRotation(FrameAssets.outputPath);
            if (iOrientation == 270 || iOrientation == 180 || iOrientation == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(iOrientation);
                try {
                    FrameAssets.overlayBitmap = Bitmap.createBitmap(FrameAssets.overlayBitmap, 0, 0, FrameAssets.overlayBitmap.getWidth(), FrameAssets.overlayBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        FrameAssets.overlayBitmap = Bitmap.createBitmap(FrameAssets.overlayBitmap, 0, 0, FrameAssets.overlayBitmap.getWidth() / 2, FrameAssets.overlayBitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError ignore) {
                        ignore.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        // getSystemService may return null; the keyboard request is skipped then.
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(textInput, 0);
        }
    }


    /**
     * The preview and icon tint are cleared only when the dialog is still showing.
     * restoreVisiblePage runs whenever text is being edited, whether or not a dialog was open.
     */
    @Override
    public void onBackEvent(boolean dialogAccepted) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                hideKeyboard();
                textIcon.getDrawable().clearColorFilter();
            }
            if (editingText) {
                restoreVisiblePage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void applyFrameFragment(boolean replaceExisting) {
        String sLayoutName = "2f1";
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Before binding is replaced, each existing frame view's filter type and brightness,
            // contrast, saturation and hue are copied into the snapshot fields. A frame view that
            // is null leaves its field holding the snapshot from an earlier call.
            if (replaceExisting && binding != null) {
                if (binding.frameView1 != null) {
                    effectOption1 = new FilterSettings();
                    effectOption1.setType(binding.frameView1.getType());
                    effectOption1.setBright(binding.frameView1.getBright());
                    effectOption1.setContrast(binding.frameView1.getContrast());
                    effectOption1.setSaturation(binding.frameView1.getSaturation());
                    effectOption1.setHue(binding.frameView1.getHue());
                }
                if (binding.frameView2 != null) {
                    effectOption2 = new FilterSettings();
                    effectOption2.setType(binding.frameView2.getType());
                    effectOption2.setBright(binding.frameView2.getBright());
                    effectOption2.setContrast(binding.frameView2.getContrast());
                    effectOption2.setSaturation(binding.frameView2.getSaturation());
                    effectOption2.setHue(binding.frameView2.getHue());
                }
                if (binding.frameView3 != null) {
                    // frameView3's settings go into colorChangeListener. This field holds a
                    // FilterSettings like the other seven.
                    colorChangeListener = new FilterSettings();
                    colorChangeListener.setType(binding.frameView3.getType());
                    colorChangeListener.setBright(binding.frameView3.getBright());
                    colorChangeListener.setContrast(binding.frameView3.getContrast());
                    colorChangeListener.setSaturation(binding.frameView3.getSaturation());
                    colorChangeListener.setHue(binding.frameView3.getHue());
                }
                if (binding.frameView4 != null) {
                    effectOption4 = new FilterSettings();
                    effectOption4.setType(binding.frameView4.getType());
                    effectOption4.setBright(binding.frameView4.getBright());
                    effectOption4.setContrast(binding.frameView4.getContrast());
                    effectOption4.setSaturation(binding.frameView4.getSaturation());
                    effectOption4.setHue(binding.frameView4.getHue());
                }
                if (binding.frameView5 != null) {
                    effectOption5 = new FilterSettings();
                    effectOption5.setType(binding.frameView5.getType());
                    effectOption5.setBright(binding.frameView5.getBright());
                    effectOption5.setContrast(binding.frameView5.getContrast());
                    effectOption5.setSaturation(binding.frameView5.getSaturation());
                    effectOption5.setHue(binding.frameView5.getHue());
                }
                if (binding.frameView6 != null) {
                    effectOption6 = new FilterSettings();
                    effectOption6.setType(binding.frameView6.getType());
                    effectOption6.setBright(binding.frameView6.getBright());
                    effectOption6.setContrast(binding.frameView6.getContrast());
                    effectOption6.setSaturation(binding.frameView6.getSaturation());
                    effectOption6.setHue(binding.frameView6.getHue());
                }
                if (binding.frameView7 != null) {
                    effectOption7 = new FilterSettings();
                    effectOption7.setType(binding.frameView7.getType());
                    effectOption7.setBright(binding.frameView7.getBright());
                    effectOption7.setContrast(binding.frameView7.getContrast());
                    effectOption7.setSaturation(binding.frameView7.getSaturation());
                    effectOption7.setHue(binding.frameView7.getHue());
                }
                if (binding.frameView8 != null) {
                    effectOption8 = new FilterSettings();
                    effectOption8.setType(binding.frameView8.getType());
                    effectOption8.setBright(binding.frameView8.getBright());
                    effectOption8.setContrast(binding.frameView8.getContrast());
                    effectOption8.setSaturation(binding.frameView8.getSaturation());
                    effectOption8.setHue(binding.frameView8.getHue());
                }
            }
            // Each layout mode picks its own id array, indexed by collagePosition, plus its own
            // background swatch set. It also builds the fragment tag from the frame count and the
            // 1-based position: THREE_FRAMES at position 1 gives "3f2". If frameCount is null, the
            // switch throws and the outer catch swallows it, so nothing is attached. A value
            // matching no case leaves binding as it was and keeps the tag "2f1".
            switch (frameCount) {
                case SINGLE_FRAMES:
                    try {
                        if (replaceExisting) {
                            // When replacing, the fragment is built with the replace flag set to
                            // true; a first attach uses false. The selection state passed here is
                            // what onImageChanged resets.
                            binding = FrameFragment.newFragmentInstance(colorArray[collagePosition], 1, true, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        } else {
                            binding = FrameFragment.newFrameFragment(colorArray[collagePosition], 1, false, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        }
                        colorSwatches = BackgroundCatalog.abstractResIds;
                        ((FrameFragment) binding).applyMargins(frameCount, collagePosition, marginValue, true);
                        sLayoutName = "1f" + (collagePosition + 1);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                case TWO_FRAMES:
                    try {
                        if (replaceExisting) {
                            binding = FrameFragment.newFragmentInstance(sizeValues[collagePosition], 2, true, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        } else {
                            binding = FrameFragment.newFrameFragment(sizeValues[collagePosition], 2, false, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        }
                        colorSwatches = BackgroundCatalog.birthdayResIds;
                        ((FrameFragment) binding).applyMargins(frameCount, collagePosition, marginValue, true);
                        sLayoutName = "2f" + (collagePosition + 1);
                        break;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        break;
                    }
                case THREE_FRAMES:
                    try {
                        if (replaceExisting) {
                            binding = FrameFragment.newFragmentInstance(frameSizes[collagePosition], 3, true, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        } else {
                            binding = FrameFragment.newFrameFragment(frameSizes[collagePosition], 3, false, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        }
                        colorSwatches = BackgroundCatalog.buildingsResIds;
                        ((FrameFragment) binding).applyMargins(frameCount, collagePosition, marginValue, true);
                        sLayoutName = "3f" + (collagePosition + 1);
                        break;
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        break;
                    }
                case FOUR_FRAMES:
                    try {
                        if (replaceExisting) {
                            binding = FrameFragment.newFragmentInstance(fourFrameIds[collagePosition], 4, true, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        } else {
                            binding = FrameFragment.newFrameFragment(fourFrameIds[collagePosition], 4, false, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        }
                        colorSwatches = BackgroundCatalog.christmasResIds;
                        ((FrameFragment) binding).applyMargins(frameCount, collagePosition, marginValue, true);
                        sLayoutName = "4f" + (collagePosition + 1);
                        break;
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        break;
                    }
                case FIVE_FRAMES:
                    try {
                        if (replaceExisting) {
                            binding = FrameFragment.newFragmentInstance(fiveFrameIds[collagePosition], 5, true, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        } else {
                            binding = FrameFragment.newFrameFragment(fiveFrameIds[collagePosition], 5, false, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        }
                        colorSwatches = BackgroundCatalog.flowersResIds;
                        ((FrameFragment) binding).applyMargins(frameCount, collagePosition, marginValue, true);
                        sLayoutName = "5f" + (collagePosition + 1);
                        break;
                    } catch (Exception e5) {
                        e5.printStackTrace();
                        break;
                    }
                case SIX_FRAMES:
                    try {
                        if (replaceExisting) {
                            binding = FrameFragment.newFragmentInstance(sixFrameIds[collagePosition], 6, true, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        } else {
                            binding = FrameFragment.newFrameFragment(sixFrameIds[collagePosition], 6, false, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        }
                        colorSwatches = BackgroundCatalog.galaxyResIds;
                        ((FrameFragment) binding).applyMargins(frameCount, collagePosition, marginValue, true);
                        sLayoutName = "6f" + (collagePosition + 1);
                        break;
                    } catch (Exception e6) {
                        e6.printStackTrace();
                        break;
                    }
                case SEVEN_FRAMES:
                    try {
                        if (replaceExisting) {
                            binding = FrameFragment.newFragmentInstance(bgColorIds[collagePosition], 7, true, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        } else {
                            binding = FrameFragment.newFrameFragment(bgColorIds[collagePosition], 7, false, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        }
                        colorSwatches = BackgroundCatalog.glitterResIds;
                        ((FrameFragment) binding).applyMargins(frameCount, collagePosition, marginValue, true);
                        sLayoutName = "7f" + (collagePosition + 1);
                        break;
                    } catch (Exception e7) {
                        e7.printStackTrace();
                        break;
                    }
                case EIGHT_FRAMES:
                    try {
                        if (replaceExisting) {
                            binding = FrameFragment.newFragmentInstance(eightFrameIds[collagePosition], 8, true, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        } else {
                            binding = FrameFragment.newFrameFragment(eightFrameIds[collagePosition], 8, false, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        }
                        colorSwatches = BackgroundCatalog.holiResIds;
                        ((FrameFragment) binding).applyMargins(frameCount, collagePosition, marginValue, true);
                        sLayoutName = "8f" + (collagePosition + 1);
                        break;
                    } catch (Exception e8) {
                        e8.printStackTrace();
                        break;
                    }
                default:
                    break;
            }
            // Stops here only when no fragment has ever been created. A stale binding from an
            // earlier call still passes this check.
            if (binding == null) {
                return;
            }
            // WeakReference.get() returns null once the activity has been collected. In that case
            // the fragment is given null callbacks.
            FrameEditorFragment editorFragment = binding;
            if (editorFragment != null) {
                editorFragment.frameMode = frameCount;
                editorFragment.setCallbacks((FrameEditorFragment.EditorCallbacks) activityRefPattern.get());
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            try {
                if (replaceExisting) {
                    transaction.replace(ViewIds.fragmentContainer, binding, sLayoutName);
                } else {
                    transaction.add(ViewIds.fragmentContainer, binding, sLayoutName);
                }
            } catch (Exception e9) {
                e9.printStackTrace();
            } finally {
                transaction.commit();
            }
            if (binding != null) {
                String tag = binding.getTag();
                FragmentTransaction tagTransaction = fragmentManager.beginTransaction();
                try {
                    try {
                        Fragment fragment = fragmentManager.findFragmentByTag(tag);
                        if (fragment != null) {
                            tagTransaction.remove(fragment);
                        }
                    } catch (Exception e10) {
                        e10.printStackTrace();
                    }
                } catch (Throwable th) {
                    // The same closing calls run whether or not the lookup above throws.
                    tagTransaction.commit();
                    fragmentManager.executePendingTransactions();
                    throw th;
                }
                tagTransaction.commit();
                fragmentManager.executePendingTransactions();
            }
        } catch (Exception e11) {
            e11.printStackTrace();
        }
    }


    /**
     * squareBlurPosition is recorded before the blur, so it changes even if the blur throws or
     * returns null.
     */
    @Override
    public void onImageChanged(int position, Bitmap bitmap) {
        squareBlurPosition = position;
        try {
            Bitmap bitmapFastBlur = fastBlur(bitmap, blurProgress);
            if (bitmapFastBlur != null) {
                binding.previewImage.setImageBitmap(bitmapFastBlur);
                // With no blurController, any color filter already on the preview stays as it was.
                if (blurController != null) {
                    ColorMatrixColorFilter currentFilter = blurController.getCurrentFilter();
                    if (currentFilter != null) {
                        binding.previewImage.setColorFilter(currentFilter);
                    } else {
                        binding.previewImage.clearColorFilter();
                    }
                }
                // These resets take effect only after a non-null blur. They are the values
                // applyFrameFragment passes into the next fragment.
                bitmapChanged = true;
                appliedEffect = "";
                bgResource = -1;
                gradientPosition = -1;
                bgGradientResource = -1;
                colorPosition = -1;
                backgroundColor = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters the shared sticker bitmap through frameView6 with backAdjust's type. It is skipped
     * when filters are disabled, backAdjust is missing, its type is Normal, or there is no sticker
     * bitmap. The result replaces the stored bitmap, so each call feeds the previous output back
     * in.
     */
    @Override
    public void onClearFrames() {
        if (!filterDisabled && backAdjust != null && !backAdjust.getType().equals(FilterType.EffectType.Normal) && FrameAssets.stickerBitmap != null) {
            FrameAssets.stickerBitmap = binding.frameView6.processImage(FrameAssets.stickerBitmap, backAdjust.getType());
        }
    }

    /**
     * Same rule for FrameAssets.frameBitmap through frameView4 with effectOption12.
     */
    @Override
    public void onRefreshFrames() {
        if (!filterDisabled && effectOption12 != null && !effectOption12.getType().equals(FilterType.EffectType.Normal) && FrameAssets.frameBitmap != null) {
            FrameAssets.frameBitmap = binding.frameView4.processImage(FrameAssets.frameBitmap, effectOption12.getType());
        }
    }

    /**
     * Same rule for FrameAssets.previewBitmap through frameView1 with frame1Filter. This one does
     * not check filterDisabled.
     */
    @Override
    public void onHideSpinners() {
        if (frame1Filter != null && !frame1Filter.getType().equals(FilterType.EffectType.Normal) && FrameAssets.previewBitmap != null) {
            FrameAssets.previewBitmap = binding.frameView1.processImage(FrameAssets.previewBitmap, frame1Filter.getType());
        }
    }


    /**
     * Puts the given layer, 1 to 8, back to Normal, but only while colorAdapter2 reports position
     * 0 as enabled. Any other layer number changes no view. The four bars are reset in every case.
     */
    public void resetLayerAdjust(int layer) {
        try {
            if (colorAdapter2.isEnabled(0)) {
                switch (layer) {
                    case 1:
                        binding.frameView1.setType(FilterType.EffectType.Normal);
                        break;
                    case 2:
                        binding.frameView2.setType(FilterType.EffectType.Normal);
                        break;
                    case 3:
                        binding.frameView3.setType(FilterType.EffectType.Normal);
                        break;
                    case 4:
                        binding.frameView4.setType(FilterType.EffectType.Normal);
                        break;
                    case 5:
                        binding.frameView5.setType(FilterType.EffectType.Normal);
                        break;
                    case 6:
                        binding.frameView6.setType(FilterType.EffectType.Normal);
                        break;
                    case 7:
                        binding.frameView7.setType(FilterType.EffectType.Normal);
                        break;
                    case 8:
                        binding.frameView8.setType(FilterType.EffectType.Normal);
                        break;
                }
            }
            // Brightness resets to 0.1, not 0 like the other three bars.
            brightnessBar.setValue(0.1f);
            contrastBar.setValue(0.0f);
            saturationBar.setValue(0.0f);
            hueBar.setValue(0.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the shared FrameAssets.thumbnailBitmap with a copy processed by slot 2's effect. It
     * does nothing when filters are disabled, when no setting is stored, when the type is Normal,
     * or when the bitmap is null. onImageSet(2) clears effectOption10, so if it runs first this
     * call does nothing.
     */
    @Override
    public void onHideSpinnersOnly() {
        if (!filterDisabled
                && effectOption10 != null
                && !effectOption10.getType().equals(FilterType.EffectType.Normal)) {
            Bitmap thumbnail = FrameAssets.thumbnailBitmap;
            if (thumbnail != null) {
                FrameAssets.thumbnailBitmap = binding.frameView2.processImage(thumbnail, effectOption10.getType());
            }
        }
    }

    /**
     * Same pattern as onHideSpinnersOnly, using slot 7's effectOption15 on
     * FrameAssets.tattooBitmap. onImageSet(7) clears that setting.
     */
    @Override
    public void onClearSpinners() {
        if (!filterDisabled
                && effectOption15 != null
                && !effectOption15.getType().equals(FilterType.EffectType.Normal)) {
            Bitmap mask = FrameAssets.tattooBitmap;
            if (mask != null) {
                FrameAssets.tattooBitmap = binding.frameView7.processImage(mask, effectOption15.getType());
            }
        }
    }

    /**
     * Same pattern, using slot 5's effectOption13 on FrameAssets.backgroundBitmap. onImageSet(5)
     * clears that setting.
     */
    @Override
    public void onRefreshPreview() {
        if (!filterDisabled
                && effectOption13 != null
                && !effectOption13.getType().equals(FilterType.EffectType.Normal)) {
            Bitmap photo = FrameAssets.backgroundBitmap;
            if (photo != null) {
                FrameAssets.backgroundBitmap = binding.frameView5.processImage(photo, effectOption13.getType());
            }
        }
    }

    /**
     * Same pattern, using slot 3's effectOption11 on FrameAssets.overlayBitmap. onImageSet(3)
     * clears that setting.
     */
    @Override
    public void onHideFrames() {
        if (!filterDisabled
                && effectOption11 != null
                && !effectOption11.getType().equals(FilterType.EffectType.Normal)) {
            Bitmap overlay = FrameAssets.overlayBitmap;
            if (overlay != null) {
                FrameAssets.overlayBitmap = binding.frameView3.processImage(overlay, effectOption11.getType());
            }
        }
    }

    @Override
    public void onSpinnerStop() {
        try {
            if (blurController != null) {
                // Refreshes right away once the history adapter exists. Otherwise it posts one
                // attempt 100 ms later, and that attempt runs without checking blurController
                // again.
                refreshPreviewBitmap();
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(() -> refreshPreviewBitmap(), 100L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern, using slot 8's effectOption16 on FrameAssets.borderBitmap. onImageSet(8)
     * clears that setting.
     */
    @Override
    public void onResetAll() {
        if (!filterDisabled
                && effectOption16 != null
                && !effectOption16.getType().equals(FilterType.EffectType.Normal)) {
            Bitmap border = FrameAssets.borderBitmap;
            if (border != null) {
                FrameAssets.borderBitmap = binding.frameView8.processImage(border, effectOption16.getType());
            }
        }
    }

    /**
     * Removes any tint and gradient highlight first, so the colour chosen by
     * setBackgroundColorIndex is shown without them.
     */
    @Override
    public void onStickerSelected(int index) {
        try {
            binding.previewImage.clearColorFilter();
            if (colorAdapter != null) {
                colorAdapter.clearGradientColor();
            }
            setBackgroundColorIndex(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGradientSelected(int index) {
        try {
            // Stored before the array lookup. An index outside filterIconIds throws, the catch
            // below logs it, and gradientPosition keeps the bad index.
            gradientPosition = index;
            binding.previewImage.clearColorFilter();
            bgGradientResource = filterIconIds[gradientPosition];

            if (blurController2 != null) {
                blurController2.clearStickerColor();
            }

            Drawable resource = ContextCompat.getDrawable(getApplicationContext(), filterIconIds[gradientPosition]);
            if (resource != null) {
                Bitmap bmp = BitmapLoader.toBitmap(resource);
                if (bmp != null) {
                    // The image is cleared before the new bitmap is set, so the view always gets a
                    // different bitmap reference.
                    binding.previewImage.setImageBitmap(null);
                    binding.previewImage.setImageBitmap(bmp);
                }
                // This reset only happens when the drawable resolved. It still happens if the
                // bitmap conversion returned null, even though the image was not replaced. On a
                // failed lookup the earlier markers stay as they were.
                bitmapChanged = false;
                appliedEffect = "";
                bgResource = -1;
                colorPosition = -1;
                backgroundColor = -1;
                binding.previewImage.invalidate();
            } else {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(
                        getApplicationContext(),
                        getString(StringIds.imageLoadFailed),
                        0
                ).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the given slot (1 to 8) the selected one and loads its values into the four adjustment
     * bars. Values are scaled by 10 for the bars, so a brightness of 1.5 shows as 15. Any other
     * index only updates selectedIndex before the refresh.
     */
    @Override
    public void onBackgroundChanged(int index) {
        selectedIndex = index;

        switch (index) {
            case 1:
                try {
                    // Each case has its own try. If one bar fails, the bars after it keep their
                    // old values, but refreshOverlay and restoreVisiblePage still run.
                    applyFilterType(binding.frameView1);
                    brightnessBar.setValue(binding.frameView1.getBright() * 10.0F);
                    contrastBar.setValue(binding.frameView1.getContrast() * 10.0F);
                    saturationBar.setValue(binding.frameView1.getSaturation() * 10.0F);
                    hueBar.setValue(binding.frameView1.getHue() * 10.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    applyFilterType(binding.frameView2);
                    brightnessBar.setValue(binding.frameView2.getBright() * 10.0F);
                    contrastBar.setValue(binding.frameView2.getContrast() * 10.0F);
                    saturationBar.setValue(binding.frameView2.getSaturation() * 10.0F);
                    hueBar.setValue(binding.frameView2.getHue() * 10.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    applyFilterType(binding.frameView3);
                    brightnessBar.setValue(binding.frameView3.getBright() * 10.0F);
                    contrastBar.setValue(binding.frameView3.getContrast() * 10.0F);
                    saturationBar.setValue(binding.frameView3.getSaturation() * 10.0F);
                    hueBar.setValue(binding.frameView3.getHue() * 10.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    applyFilterType(binding.frameView4);
                    brightnessBar.setValue(binding.frameView4.getBright() * 10.0F);
                    contrastBar.setValue(binding.frameView4.getContrast() * 10.0F);
                    saturationBar.setValue(binding.frameView4.getSaturation() * 10.0F);
                    hueBar.setValue(binding.frameView4.getHue() * 10.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    applyFilterType(binding.frameView5);
                    brightnessBar.setValue(binding.frameView5.getBright() * 10.0F);
                    contrastBar.setValue(binding.frameView5.getContrast() * 10.0F);
                    saturationBar.setValue(binding.frameView5.getSaturation() * 10.0F);
                    hueBar.setValue(binding.frameView5.getHue() * 10.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    applyFilterType(binding.frameView6);
                    brightnessBar.setValue(binding.frameView6.getBright() * 10.0F);
                    contrastBar.setValue(binding.frameView6.getContrast() * 10.0F);
                    saturationBar.setValue(binding.frameView6.getSaturation() * 10.0F);
                    hueBar.setValue(binding.frameView6.getHue() * 10.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    applyFilterType(binding.frameView7);
                    brightnessBar.setValue(binding.frameView7.getBright() * 10.0F);
                    contrastBar.setValue(binding.frameView7.getContrast() * 10.0F);
                    saturationBar.setValue(binding.frameView7.getSaturation() * 10.0F);
                    hueBar.setValue(binding.frameView7.getHue() * 10.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                try {
                    applyFilterType(binding.frameView8);
                    brightnessBar.setValue(binding.frameView8.getBright() * 10.0F);
                    contrastBar.setValue(binding.frameView8.getContrast() * 10.0F);
                    saturationBar.setValue(binding.frameView8.getSaturation() * 10.0F);
                    hueBar.setValue(binding.frameView8.getHue() * 10.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        refreshOverlay();
        restoreVisiblePage();
    }

    @Override
    public void onFrameImageSet(int i) {
        // The first non-null of the two settings for the slot is applied to its view and then cleared
        try {
            // Pairs of (first choice, fallback) per slot: 1 frame1Filter/effectOption1, 2
            // effectOption10/effectOption2, 3 effectOption11/colorChangeListener, 4
            // effectOption12/effectOption4, 5 effectOption13/effectOption5, 6
            // backAdjust/effectOption6, 7 effectOption15/effectOption7, 8
            // effectOption16/effectOption8. A fallback is only used on a call where the first
            // choice is already null.
            switch (i) {

                case 1:
                    CurvedImageView v1 = binding.frameView1;
                    // If the view is null, the stored settings are kept for a later call.
                    if (v1 != null) {
                        if (frame1Filter != null) {
                            v1.setType(frame1Filter.getType());
                            binding.frameView1.setBright(frame1Filter.getBright());
                            binding.frameView1.setContrast(frame1Filter.getContrast());
                            binding.frameView1.setSaturation(frame1Filter.getSaturation());
                            binding.frameView1.setHue(frame1Filter.getHue());
                            frame1Filter = null;
                        } else if (effectOption1 != null) {
                            v1.setType(effectOption1.getType());
                            binding.frameView1.setBright(effectOption1.getBright());
                            binding.frameView1.setContrast(effectOption1.getContrast());
                            binding.frameView1.setSaturation(effectOption1.getSaturation());
                            binding.frameView1.setHue(effectOption1.getHue());
                            effectOption1 = null;
                        }
                    }
                    break;

                case 2:
                    CurvedImageView v2 = binding.frameView2;
                    if (v2 != null) {
                        if (effectOption10 != null) {
                            v2.setType(effectOption10.getType());
                            binding.frameView2.setBright(effectOption10.getBright());
                            binding.frameView2.setContrast(effectOption10.getContrast());
                            binding.frameView2.setSaturation(effectOption10.getSaturation());
                            binding.frameView2.setHue(effectOption10.getHue());
                            effectOption10 = null;
                        } else if (effectOption2 != null) {
                            v2.setType(effectOption2.getType());
                            binding.frameView2.setBright(effectOption2.getBright());
                            binding.frameView2.setContrast(effectOption2.getContrast());
                            binding.frameView2.setSaturation(effectOption2.getSaturation());
                            binding.frameView2.setHue(effectOption2.getHue());
                            effectOption2 = null;
                        }
                    }
                    break;

                case 3:
                    CurvedImageView v3 = binding.frameView3;
                    if (v3 != null) {
                        if (effectOption11 != null) {
                            v3.setType(effectOption11.getType());
                            binding.frameView3.setBright(effectOption11.getBright());
                            binding.frameView3.setContrast(effectOption11.getContrast());
                            binding.frameView3.setSaturation(effectOption11.getSaturation());
                            binding.frameView3.setHue(effectOption11.getHue());
                            effectOption11 = null;
                        } else if (colorChangeListener != null) {
                            v3.setType(colorChangeListener.getType());
                            binding.frameView3.setBright(colorChangeListener.getBright());
                            binding.frameView3.setContrast(colorChangeListener.getContrast());
                            binding.frameView3.setSaturation(colorChangeListener.getSaturation());
                            binding.frameView3.setHue(colorChangeListener.getHue());
                            colorChangeListener = null;
                        }
                    }
                    break;

                case 4:
                    CurvedImageView v4 = binding.frameView4;
                    if (v4 != null) {
                        if (effectOption12 != null) {
                            v4.setType(effectOption12.getType());
                            binding.frameView4.setBright(effectOption12.getBright());
                            binding.frameView4.setContrast(effectOption12.getContrast());
                            binding.frameView4.setSaturation(effectOption12.getSaturation());
                            binding.frameView4.setHue(effectOption12.getHue());
                            effectOption12 = null;
                        } else if (effectOption4 != null) {
                            v4.setType(effectOption4.getType());
                            binding.frameView4.setBright(effectOption4.getBright());
                            binding.frameView4.setContrast(effectOption4.getContrast());
                            binding.frameView4.setSaturation(effectOption4.getSaturation());
                            binding.frameView4.setHue(effectOption4.getHue());
                            effectOption4 = null;
                        }
                    }
                    break;

                case 5:
                    CurvedImageView v5 = binding.frameView5;
                    if (v5 != null) {
                        if (effectOption13 != null) {
                            v5.setType(effectOption13.getType());
                            binding.frameView5.setBright(effectOption13.getBright());
                            binding.frameView5.setContrast(effectOption13.getContrast());
                            binding.frameView5.setSaturation(effectOption13.getSaturation());
                            binding.frameView5.setHue(effectOption13.getHue());
                            effectOption13 = null;
                        } else if (effectOption5 != null) {
                            v5.setType(effectOption5.getType());
                            binding.frameView5.setBright(effectOption5.getBright());
                            binding.frameView5.setContrast(effectOption5.getContrast());
                            binding.frameView5.setSaturation(effectOption5.getSaturation());
                            binding.frameView5.setHue(effectOption5.getHue());
                            effectOption5 = null;
                        }
                    }
                    break;

                case 6:
                    CurvedImageView v6 = binding.frameView6;
                    if (v6 != null) {
                        if (backAdjust != null) {
                            v6.setType(backAdjust.getType());
                            binding.frameView6.setBright(backAdjust.getBright());
                            binding.frameView6.setContrast(backAdjust.getContrast());
                            binding.frameView6.setSaturation(backAdjust.getSaturation());
                            binding.frameView6.setHue(backAdjust.getHue());
                            backAdjust = null;
                        } else if (effectOption6 != null) {
                            v6.setType(effectOption6.getType());
                            binding.frameView6.setBright(effectOption6.getBright());
                            binding.frameView6.setContrast(effectOption6.getContrast());
                            binding.frameView6.setSaturation(effectOption6.getSaturation());
                            binding.frameView6.setHue(effectOption6.getHue());
                            effectOption6 = null;
                        }
                    }
                    break;

                case 7:
                    CurvedImageView v7 = binding.frameView7;
                    if (v7 != null) {
                        if (effectOption15 != null) {
                            v7.setType(effectOption15.getType());
                            binding.frameView7.setBright(effectOption15.getBright());
                            binding.frameView7.setContrast(effectOption15.getContrast());
                            binding.frameView7.setSaturation(effectOption15.getSaturation());
                            binding.frameView7.setHue(effectOption15.getHue());
                            effectOption15 = null;
                        } else if (effectOption7 != null) {
                            v7.setType(effectOption7.getType());
                            binding.frameView7.setBright(effectOption7.getBright());
                            binding.frameView7.setContrast(effectOption7.getContrast());
                            binding.frameView7.setSaturation(effectOption7.getSaturation());
                            binding.frameView7.setHue(effectOption7.getHue());
                            effectOption7 = null;
                        }
                    }
                    break;

                case 8:
                    CurvedImageView v8 = binding.frameView8;
                    if (v8 != null) {
                        if (effectOption16 != null) {
                            v8.setType(effectOption16.getType());
                            binding.frameView8.setBright(effectOption16.getBright());
                            binding.frameView8.setContrast(effectOption16.getContrast());
                            binding.frameView8.setSaturation(effectOption16.getSaturation());
                            binding.frameView8.setHue(effectOption16.getHue());
                            effectOption16 = null;
                        } else if (effectOption8 != null) {
                            v8.setType(effectOption8.getType());
                            binding.frameView8.setBright(effectOption8.getBright());
                            binding.frameView8.setContrast(effectOption8.getContrast());
                            binding.frameView8.setSaturation(effectOption8.getSaturation());
                            binding.frameView8.setHue(effectOption8.getHue());
                            effectOption8 = null;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a loaded photo in the history adapter. If the adapter does not exist yet, the photo
     * is dropped.
     */
    public void onPhotoLoaded(int originalPosition, Bitmap bitmap) {
        try {
            ImageHistoryAdapter history = blurController;
            if (history != null) {
                // Read before addBitmap, so the comparison below uses the position that was
                // selected before this insert.
                int currentPosition = history.getCurrentPosition();

                if (!blurController.hasNewItems()) {
                    blurController.replaceBitmap(originalPosition, bitmap);
                    // The slot's filter is cleared and the preview refreshed only when
                    // bitmapChanged is set. applyFilterResource turns that flag off.
                    if (bitmapChanged) {
                        blurController.setFilter(originalPosition, null);
                        if (currentPosition == originalPosition) {
                            onImageChanged(currentPosition, bitmap);
                        }
                    }
                } else {
                    // When the history already has new items, positions are shifted by one. For
                    // example, originalPosition 2 is stored at 3, and the preview only refreshes
                    // if position 3 is current.
                    blurController.replaceBitmap(originalPosition + 1, bitmap);
                    if (bitmapChanged) {
                        blurController.setFilter(originalPosition + 1, null);
                        if (currentPosition == originalPosition + 1) {
                            onImageChanged(currentPosition, bitmap);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFontSelected(int position) {
        try {
            Typeface typeface = Typeface.createFromAsset(
                    getAssets(),
                    "fonts/" + fontFileNames[position]
            );

            textPreview.setTypeface(typeface);
            // The preview shows the typeface at once. The same typeface is applied to the
            // selection 100 ms later.
            new Handler(Looper.getMainLooper()).postDelayed(() -> applyTextStyle(position, typeface), 100L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * str3 picks the list ("special" or the frame list) and must not be null, because equals is
     * called on it outside any try. i is an adapter position. Positions below the bundled resource
     * array length load a bundled resource. Higher positions use str: null means an item already
     * on disk, "New" means an item on disk whose label is then cleared, and anything else starts a
     * download.
     */
    @Override
    public void onItemClick(int i, int i2, String str, String str2, String str3) {
        collageType = str3;
        binding.previewImage.clearColorFilter();

        if (colorAdapter != null) {
            colorAdapter.clearGradientColor();
        }
        if (blurController2 != null) {
            blurController2.clearStickerColor();
        }

        if (str3.equals("special")) {
            specialIndex = i;

            // specialItems is indexed by the same position i, so it must cover the bundled
            // positions as well.
            if (i < stickerResIds.length) {
                loadFrameBitmap(i, stickerResIds);
            } else if (str == null) {
                try {
                    // Only the position equal to the adapter's item span triggers setCollageIndex
                    // before loading.
                    if (i == collageController.getItemSpan()) {
                        setCollageIndex(i);
                    }

                    String path = specialItems.get(i).getPath().toString();
                    if (new File(path).exists()) {
                        loadImageFromPath(path);
                    } else {
                        // The toast uses the context held by activityRef2, and it is cast from a
                        // raw WeakReference.
                        Toast.makeText((Context) activityRef2.get(), getString(StringIds.fileNotFound), 0).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (str.equals("New")) {
                try {
                    // The label is cleared and the item is written back at the same position
                    // before the file is loaded, so it stays cleared even if the file is missing.
                    FrameItem frameItem = specialItems.get(i);
                    frameItem.setLabel(null);
                    collageController.setItem(i, frameItem);

                    String path = specialItems.get(i).getPath().toString();
                    if (new File(path).exists()) {
                        loadImageFromPath(path);
                    } else {
                        Toast.makeText((Context) activityRef2.get(), getString(StringIds.fileNotFound), 0).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (NetworkUtils.isConnected(getApplicationContext())) {
                // The download starts 300 ms later, and only if the network reported connected at
                // the time of the click.
                new Handler(Looper.getMainLooper()).postDelayed(() -> loadSpecialResources(), 300L);
            } else {
                Toast.makeText(getApplicationContext(), getString(StringIds.noInternetConnection), 0).show();
            }
        } else {
            frameSelectedIndex = i;

            // Same rules as the special branch, using frameResIds, frameItems and frameAdapter,
            // with refreshPatternAdapter at the span position.
            if (i < frameResIds.length) {
                loadFrameBitmap(i, frameResIds);
            } else if (str == null) {
                try {
                    if (i == frameAdapter.getItemSpan()) {
                        refreshPatternAdapter(i);
                    }

                    String path = frameItems.get(i).getPath().toString();
                    if (new File(path).exists()) {
                        loadImageFromPath(path);
                    } else {
                        Toast.makeText((Context) activityRef2.get(), getString(StringIds.fileNotFound), 0).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (str.equals("New")) {
                try {
                    // The label is cleared and the item is written back before loading, as in the
                    // special branch.
                    FrameItem frameItem = frameItems.get(i);
                    frameItem.setLabel(null);
                    frameAdapter.setItem(i, frameItem);

                    String path = frameItems.get(i).getPath().toString();
                    if (new File(path).exists()) {
                        loadImageFromPath(path);
                    } else {
                        Toast.makeText((Context) activityRef2.get(), getString(StringIds.fileNotFound), 0).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (NetworkUtils.isConnected(getApplicationContext())) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> loadPatternResources(), 300L);
            } else {
                Toast.makeText(getApplicationContext(), getString(StringIds.noInternetConnection), 0).show();
            }
        }
    }


    /**
     * Every branch ends in a return, so at most one slot or the blur image is handled per result.
     * The exceptions in each branch are printed and swallowed rather than passed to the framework.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The slot branches run unless the request code is 2001 with result -1
        // (Activity.RESULT_OK). A 2001 result that is not OK falls through every check below and
        // returns at the request code 8 test.
        if (requestCode != 2001 || resultCode != -1) {
            if (requestCode == 1 && resultCode == -1) {
                try {
                    if (data != null) {
                        // Codes 1 to 8 read the "change_image_path" extra. If data is null, the
                        // static path is not updated and keeps whatever value an earlier result
                        // left in it.
                        FrameAssets.cacheDirPath = data.getStringExtra("change_image_path");
                    }
                    // Removing and re-adding at index 0 keeps every other entry in place. The size
                    // check means a list too short for this slot is left alone while FrameAssets
                    // still gets the new path.
                    if (intentExtras.size() > 0 && FrameAssets.cacheDirPath != null) {
                        intentExtras.remove(0);
                        intentExtras.add(0, FrameAssets.cacheDirPath);
                    }
                    // With filterDisabled set, the path and the list are still updated but the
                    // view is not refreshed.
                    if (!filterDisabled && FrameAssets.cacheDirPath != null) {
                        // preparePhotoPath13 receives this activity and the path before any
                        // callback below runs. Each slot uses its own helper: 13, 33, 20, 44, 18,
                        // 10, 11 and 24 for codes 1 to 8.
                        Observable.just(FrameAssets.cacheDirPath).map(value -> openBgPageTask((String) value)).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer() {
                                    // Shows FrameAssets.previewBitmap, not the path passed in.
                                    // Each slot reads its own static bitmap: preview, thumbnail,
                                    // overlay, frame, background, sticker, tattoo and border for
                                    // slots 1 to 8.
                                    public void onLoaded(String path) {
                                        try {
                                            Animation atr_anim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.attrQ);
                                            binding.frameView1.setImageBitmap(FrameAssets.previewBitmap);
                                            binding.frameView1.startAnimation(atr_anim);
                                            binding.frameView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            // A new touch listener replaces the one from the
                                            // earlier image, so gestures apply to the new bitmap
                                            // in slot 1.
                                            binding.frameView1.setOnTouchListener(
                                                    new FrameTouchListener(frameCount, 1, binding, binding.createScaleListener(), binding));
                                            // Views and layer adjustments count slots from 1, but
                                            // onPhotoLoaded counts from 0. For slot 1 that gives
                                            // resetLayerAdjust(1) and onPhotoLoaded(0, ...).
                                            resetLayerAdjust(1);
                                            PhotoCollageEditActivity.this.onPhotoLoaded(0, FrameAssets.previewBitmap);
                                            binding.frameView1.invalidate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // The spinner for this slot is made visible here and hidden
                                    // again only in onError or onComplete.
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        binding.spinner1.setVisibility(View.VISIBLE);
                                    }

                                    // Forwards the value to onLoaded. A value that is not a String
                                    // throws ClassCastException from this call, because the cast
                                    // sits outside onLoaded's try.
                                    @Override
                                    public void onNext(Object value) {
                                        onLoaded((String) value);
                                    }

                                    // Hides the spinner and tells the user; the slot keeps its
                                    // previous image and touch listener.
                                    @Override
                                    public void onError(Throwable error) {
                                        try {
                                            binding.spinner1.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        try {
                                            binding.spinner1.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (requestCode == 2 && resultCode == -1) {
                try {
                    if (data != null) {
                        FrameAssets.photoPath = data.getStringExtra("change_image_path");
                    }
                    // Replaced only when the list holds at least two entries, since slot 2 is
                    // index 1.
                    if (intentExtras.size() > 1 && FrameAssets.photoPath != null) {
                        intentExtras.remove(1);
                        intentExtras.add(1, FrameAssets.photoPath);
                    }
                    if (!filterDisabled && FrameAssets.photoPath != null) {
                        Observable.just(FrameAssets.photoPath).map(value -> openFramesPageTask((String) value)).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer() {
                                    public void onLoaded(String path) {
                                        try {
                                            Animation atr_anim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.attrQ);
                                            binding.frameView2.setImageBitmap(FrameAssets.thumbnailBitmap);
                                            binding.frameView2.startAnimation(atr_anim);
                                            binding.frameView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            binding.frameView2.setOnTouchListener(
                                                    new FrameTouchListener(frameCount, 2, binding, binding.createScaleListener(), binding));
                                            resetLayerAdjust(2);
                                            PhotoCollageEditActivity.this.onPhotoLoaded(1, FrameAssets.thumbnailBitmap);
                                            binding.frameView2.invalidate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        binding.spinner2.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onNext(Object value) {
                                        onLoaded((String) value);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        try {
                                            binding.spinner2.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        try {
                                            binding.spinner2.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (requestCode == 3 && resultCode == -1) {
                try {
                    if (data != null) {
                        FrameAssets.outputPath = data.getStringExtra("change_image_path");
                    }
                    if (intentExtras.size() > 2 && FrameAssets.outputPath != null) {
                        intentExtras.remove(2);
                        intentExtras.add(2, FrameAssets.outputPath);
                    }
                    if (!filterDisabled && FrameAssets.outputPath != null) {
                        Observable.just(FrameAssets.outputPath).map(value -> openBlurPageTask((String) value)).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer() {
                                    public void onLoaded(String path) {
                                        try {
                                            Animation atr_anim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.attrQ);
                                            binding.frameView3.setImageBitmap(FrameAssets.overlayBitmap);
                                            binding.frameView3.startAnimation(atr_anim);
                                            binding.frameView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            binding.frameView3.setOnTouchListener(
                                                    new FrameTouchListener(frameCount, 3, binding, binding.createScaleListener(), binding));
                                            resetLayerAdjust(3);
                                            PhotoCollageEditActivity.this.onPhotoLoaded(2, FrameAssets.overlayBitmap);
                                            binding.frameView3.invalidate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        binding.spinner3.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onNext(Object value) {
                                        onLoaded((String) value);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        try {
                                            binding.spinner3.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        try {
                                            binding.spinner3.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (requestCode == 4 && resultCode == -1) {
                try {
                    if (data != null) {
                        FrameAssets.tempPath = data.getStringExtra("change_image_path");
                    }
                    if (intentExtras.size() > 3 && FrameAssets.tempPath != null) {
                        intentExtras.remove(3);
                        intentExtras.add(3, FrameAssets.tempPath);
                    }
                    if (!filterDisabled && FrameAssets.tempPath != null) {
                        Observable.just(FrameAssets.tempPath).map(value -> openTextPageTask((String) value)).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer() {
                                    public void onLoaded(String path) {
                                        try {
                                            Animation atr_anim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.attrQ);
                                            binding.frameView4.setImageBitmap(FrameAssets.frameBitmap);
                                            binding.frameView4.startAnimation(atr_anim);
                                            binding.frameView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            binding.frameView4.setOnTouchListener(
                                                    new FrameTouchListener(frameCount, 4, binding, binding.createScaleListener(), binding));
                                            resetLayerAdjust(4);
                                            PhotoCollageEditActivity.this.onPhotoLoaded(3, FrameAssets.frameBitmap);
                                            binding.frameView4.invalidate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        binding.spinner4.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onNext(Object value) {
                                        onLoaded((String) value);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        try {
                                            binding.spinner4.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        try {
                                            binding.spinner4.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (requestCode == 5 && resultCode == -1) {
                try {
                    if (data != null) {
                        FrameAssets.fontPath = data.getStringExtra("change_image_path");
                    }
                    if (intentExtras.size() > 4 && FrameAssets.fontPath != null) {
                        intentExtras.remove(4);
                        intentExtras.add(4, FrameAssets.fontPath);
                    }
                    if (!filterDisabled && FrameAssets.fontPath != null) {
                        Observable.just(FrameAssets.fontPath).map(value -> openSizePageTask((String) value)).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer() {
                                    public void onLoaded(String path) {
                                        try {
                                            Animation atr_anim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.attrQ);
                                            binding.frameView5.setImageBitmap(FrameAssets.backgroundBitmap);
                                            binding.frameView5.startAnimation(atr_anim);
                                            binding.frameView5.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            binding.frameView5.setOnTouchListener(
                                                    new FrameTouchListener(frameCount, 5, binding, binding.createScaleListener(), binding));
                                            resetLayerAdjust(5);
                                            PhotoCollageEditActivity.this.onPhotoLoaded(4, FrameAssets.backgroundBitmap);
                                            binding.frameView5.invalidate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        binding.spinner5.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onNext(Object value) {
                                        onLoaded((String) value);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        try {
                                            binding.spinner5.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        try {
                                            binding.spinner5.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (requestCode == 6 && resultCode == -1) {
                try {
                    if (data != null) {
                        FrameAssets.stickerPath = data.getStringExtra("change_image_path");
                    }
                    if (intentExtras.size() > 5 && FrameAssets.stickerPath != null) {
                        intentExtras.remove(5);
                        intentExtras.add(5, FrameAssets.stickerPath);
                    }
                    if (!filterDisabled && FrameAssets.stickerPath != null) {
                        Observable.just(FrameAssets.stickerPath).map(value -> openColorEffectsPageTask((String) value)).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer() {
                                    public void onLoaded(String path) {
                                        try {
                                            Animation atr_anim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.attrQ);
                                            binding.frameView6.setImageBitmap(FrameAssets.stickerBitmap);
                                            binding.frameView6.startAnimation(atr_anim);
                                            binding.frameView6.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            binding.frameView6.setOnTouchListener(
                                                    new FrameTouchListener(frameCount, 6, binding, binding.createScaleListener(), binding));
                                            resetLayerAdjust(6);
                                            PhotoCollageEditActivity.this.onPhotoLoaded(5, FrameAssets.stickerBitmap);
                                            binding.frameView6.invalidate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        binding.spinner6.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onNext(Object value) {
                                        onLoaded((String) value);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        try {
                                            binding.spinner6.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        try {
                                            binding.spinner6.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (requestCode == 7 && resultCode == -1) {
                try {
                    if (data != null) {
                        FrameAssets.framePath = data.getStringExtra("change_image_path");
                    }
                    if (intentExtras.size() > 6 && FrameAssets.framePath != null) {
                        intentExtras.remove(6);
                        intentExtras.add(6, FrameAssets.framePath);
                    }
                    if (!filterDisabled && FrameAssets.framePath != null) {
                        Observable.just(FrameAssets.framePath).map(value -> openColorPageTask((String) value)).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer() {
                                    public void onLoaded(String path) {
                                        try {
                                            Animation atr_anim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.attrQ);
                                            binding.frameView7.setImageBitmap(FrameAssets.tattooBitmap);
                                            binding.frameView7.startAnimation(atr_anim);
                                            binding.frameView7.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            binding.frameView7.setOnTouchListener(
                                                    new FrameTouchListener(frameCount, 7, binding, binding.createScaleListener(), binding));
                                            resetLayerAdjust(7);
                                            PhotoCollageEditActivity.this.onPhotoLoaded(6, FrameAssets.tattooBitmap);
                                            binding.frameView7.invalidate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        binding.spinner7.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onNext(Object value) {
                                        onLoaded((String) value);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        try {
                                            binding.spinner7.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        try {
                                            binding.spinner7.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (requestCode != 8 || resultCode != -1) {
                return;
            } else {
                // Slot 8: list index 7, so the list needs at least eight entries; shows
                // borderBitmap.
                try {
                    if (data != null) {
                        FrameAssets.backgroundPath = data.getStringExtra("change_image_path");
                    }
                    if (intentExtras.size() > 7 && FrameAssets.backgroundPath != null) {
                        intentExtras.remove(7);
                        intentExtras.add(7, FrameAssets.backgroundPath);
                    }
                    if (!filterDisabled && FrameAssets.backgroundPath != null) {
                        Observable.just(FrameAssets.backgroundPath).map(value -> openHomePageTask((String) value)).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer() {
                                    public void onLoaded(String path) {
                                        try {
                                            Animation atr_anim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.attrQ);
                                            binding.frameView8.setImageBitmap(FrameAssets.borderBitmap);
                                            binding.frameView8.startAnimation(atr_anim);
                                            binding.frameView8.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            binding.frameView8.setOnTouchListener(
                                                    new FrameTouchListener(frameCount, 8, binding, binding.createScaleListener(), binding));
                                            resetLayerAdjust(8);
                                            PhotoCollageEditActivity.this.onPhotoLoaded(7, FrameAssets.borderBitmap);
                                            binding.frameView8.invalidate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        binding.spinner8.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onNext(Object value) {
                                        onLoaded((String) value);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        try {
                                            binding.spinner8.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        try {
                                            binding.spinner8.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }


        // Reached only for request code 2001 with result -1.
        try {
            if (data != null) {
                // If data is null, the path from an earlier result is reused.
                blurBackgroundImagePath = data.getStringExtra("blur_image_path");
            }

            // Reset on every 2001 result, even if loading fails below.
            blurPosition = 0;
            // With filterDisabled set, nothing is loaded and no message is shown, but
            // resultProcessStarted is still cleared.
            if (!filterDisabled) {
                if (blurBackgroundImagePath != null) {
                    try {
                        Bitmap fullImage;
                        try {
                            fullImage = BitmapLoader.loadBitmap(blurBackgroundImagePath);
                        } catch (OutOfMemoryError error) {
                            // Retry with a different sample size when memory runs out
                            error.printStackTrace();
                            // After a first OutOfMemoryError, the load is retried once with
                            // sampleSize 256.
                            BitmapLoader.maxSize = 256;
                            try {
                                fullImage = BitmapLoader.loadBitmap(blurBackgroundImagePath);
                            } catch (OutOfMemoryError error2) {
                                error2.printStackTrace();
                                // If the retry also fails, fullImage becomes null, so the rotation
                                // step is skipped and only the delayed applyLoadedBitmap path can
                                // still run.
                                BitmapLoader.maxSize = 512;
                                Toast.makeText(getApplicationContext(), "Less memory.", Toast.LENGTH_SHORT).show();
                                fullImage = null;
                            }
                            // After either retry outcome, sampleSize is left at 512 for later
                            // loads. It is not changed when the first load succeeds.
                            BitmapLoader.maxSize = 512;
                        }

                        if (fullImage != null) {
                            int rotation = BitmapLoader.readRotation(blurBackgroundImagePath);
                            // Only these three angles are rotated; 0 or any other value keeps the
                            // bitmap as loaded.
                            if (rotation == 270 || rotation == 180 || rotation == 90) {
                                Matrix matrix = new Matrix();
                                matrix.setRotate(rotation);
                                try {
                                    // The filter flag smooths the resampled pixels. On success
                                    // this replaces fullImage with the rotated copy.
                                    fullImage = Bitmap.createBitmap(fullImage, 0, 0, fullImage.getWidth(), fullImage.getHeight(), matrix, true);
                                } catch (OutOfMemoryError error3) {
                                    error3.printStackTrace();
                                    try {
                                        // If this retry also throws, fullImage stays as the
                                        // unrotated bitmap from before.
                                        fullImage = Bitmap.createBitmap(fullImage, 0, 0, fullImage.getWidth() / 2, fullImage.getHeight() / 2, matrix, true);
                                    } catch (OutOfMemoryError error4) {
                                        error4.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // A local copy, so the checks below and the calls on it use one value even
                        // if the field changes.
                        ImageHistoryAdapter blurController = this.blurController;
                        if (blurController == null) {
                            // fullImage is reassigned above, so the lambda needs this effectively
                            // final copy. It may be null if both loads failed.
                            Bitmap finalImage = fullImage;
                            // Without a controller, the bitmap goes to applyLoadedBitmap 100 ms
                            // later on the main thread, even when it is null.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> addBitmapToHistory(finalImage), 100L);
                        } else if (fullImage != null) {
                            // The list scroll is reset 250 ms after the new blur bitmap is set, on
                            // the main thread.
                            blurController.addBitmap(fullImage, true);
                            new Handler(Looper.getMainLooper()).postDelayed(this::scrollCollagesToTop, 250L);
                        }
                    } catch (Exception e) {
                        // Any other failure while loading or handing over the blur image closes
                        // the activity.
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    // A missing blur path only shows a message; the activity stays open.
                    Toast.makeText(getApplicationContext(), "Unable to get image", Toast.LENGTH_SHORT).show();
                }
            }

            // Cleared only on this 2001 path, after the handover above. The slot branches return
            // before reaching it.
            resultProcessStarted = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicks the confirm button when the keyboard's done action is pressed.
     */
    private static boolean handleEditorAction(ImageView btn2,
                                              TextView v,
                                              int actionId,
                                              KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            btn2.performClick();
        }
        // Returning false leaves the action unconsumed, so the default handling of the done key
        // still runs after the click.
        return false;
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A single try block covers all cleanup, so an exception in any step skips every step
        // after it.
        try {
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (activityRefLoad != null) {
                activityRefLoad.clear();
                activityRefLoad = null;
            }
            if (activityRefBlur != null) {
                activityRefBlur.clear();
                activityRefBlur = null;
            }
            if (activityRefColor != null) {
                activityRefColor.clear();
                activityRefColor = null;
            }
            if (activityRefSeek != null) {
                activityRefSeek.clear();
                activityRefSeek = null;
            }
            if (activityRef3 != null) {
                activityRef3.clear();
                activityRef3 = null;
            }
            if (activityRefFilter != null) {
                activityRefFilter.clear();
                activityRefFilter = null;
            }
            if (activityRefText != null) {
                activityRefText.clear();
                activityRefText = null;
            }
            if (activityRefSticker != null) {
                activityRefSticker.clear();
                activityRefSticker = null;
            }
            if (activityRef4 != null) {
                activityRef4.clear();
                activityRef4 = null;
            }
            if (activityRefBg != null) {
                activityRefBg.clear();
                activityRefBg = null;
            }
            if (activityRefGradient != null) {
                activityRefGradient.clear();
                activityRefGradient = null;
            }
            if (activityRefPattern != null) {
                activityRefPattern.clear();
                activityRefPattern = null;
            }
            if (adLoader != null) {
                adLoader.clear();
                adLoader.dispose();
                adLoader = null;
            }
            // busyTask and dialog are dismissed and dropped only while showing; a hidden one keeps
            // its reference.
            if (busyTask != null && busyTask.isDialogShowing()) {
                busyTask.dismissDialog();
                busyTask = null;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pausing closes the filter dialog and hides the busy dialog but keeps its reference,
            // unlike onDestroy.
            onBackEvent(true);
            if (busyTask != null && busyTask.isDialogShowing()) {
                busyTask.dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Several keys differ from the field names, such as "bg" for appliedEffect, "type" for
        // collageType and "no_of_frames" for frameCount. Restoring code must read these exact
        // strings.
        try {
            outState.putInt("marginValue", marginValue);
            // cornerRadius is static on CurvedImageView, so one saved value covers every curved
            // image rather than a single frame.
            outState.putFloat("cornerRadius", CurvedImageView.cornerRadius);
            // blurCurrentPosition is missing from the bundle when no blur controller exists, so
            // restoring needs its own default.
            if (blurController != null)
                outState.putInt("blurCurrentPosition", blurController.getCurrentPosition());
            outState.putInt("blurProgress", blurProgress);
            outState.putBoolean("isSquareBlurBitmapSet", bitmapChanged);
            outState.putSerializable("no_of_frames", frameCount);
            outState.putInt("collagePosition", collagePosition);
            outState.putInt("colorPosition", colorPosition);
            outState.putInt("backgroundColor", backgroundColor);
            outState.putInt("gradientPosition", gradientPosition);
            outState.putInt("backgroundGradientResource", bgGradientResource);
            outState.putInt("bg_resource", bgResource);
            outState.putString("bg", appliedEffect);
            outState.putString("type", collageType);
            outState.putInt("squareBlurPosition", squareBlurPosition);
            outState.putBoolean("isResultProcessStarted", resultProcessStarted);
            // isActivityResult is only ever written as true. When no result is pending the key is
            // absent rather than false.
            if (resultProcessStarted)
                outState.putBoolean("isActivityResult", true);
            // intentExtras is a raw list, so every element must be a String for this entry to read
            // back correctly.
            outState.putStringArrayList("selected_photo_list", intentExtras);
            outState.putString("blurBackgroundImagePath", blurBackgroundImagePath);
            // Each frame's filter type, brightness, contrast, saturation and hue go under keys
            // frame_1 to frame_8. A null frame view writes no keys, so restoring must allow for
            // missing ones.
            if (binding != null) {
                if (binding.frameView1 != null) {
                    outState.putSerializable("frame_1_filter_type", binding.frameView1.getType());
                    outState.putFloat("frame_1_brightness", binding.frameView1.getBright());
                    outState.putFloat("frame_1_contrast", binding.frameView1.getContrast());
                    outState.putFloat("frame_1_saturation", binding.frameView1.getSaturation());
                    outState.putFloat("frame_1_hue", binding.frameView1.getHue());
                }
                if (binding.frameView2 != null) {
                    outState.putSerializable("frame_2_filter_type", binding.frameView2.getType());
                    outState.putFloat("frame_2_brightness", binding.frameView2.getBright());
                    outState.putFloat("frame_2_contrast", binding.frameView2.getContrast());
                    outState.putFloat("frame_2_saturation", binding.frameView2.getSaturation());
                    outState.putFloat("frame_2_hue", binding.frameView2.getHue());
                }
                if (binding.frameView3 != null) {
                    outState.putSerializable("frame_3_filter_type", binding.frameView3.getType());
                    outState.putFloat("frame_3_brightness", binding.frameView3.getBright());
                    outState.putFloat("frame_3_contrast", binding.frameView3.getContrast());
                    outState.putFloat("frame_3_saturation", binding.frameView3.getSaturation());
                    outState.putFloat("frame_3_hue", binding.frameView3.getHue());
                }
                if (binding.frameView4 != null) {
                    outState.putSerializable("frame_4_filter_type", binding.frameView4.getType());
                    outState.putFloat("frame_4_brightness", binding.frameView4.getBright());
                    outState.putFloat("frame_4_contrast", binding.frameView4.getContrast());
                    outState.putFloat("frame_4_saturation", binding.frameView4.getSaturation());
                    outState.putFloat("frame_4_hue", binding.frameView4.getHue());
                }
                if (binding.frameView5 != null) {
                    outState.putSerializable("frame_5_filter_type", binding.frameView5.getType());
                    outState.putFloat("frame_5_brightness", binding.frameView5.getBright());
                    outState.putFloat("frame_5_contrast", binding.frameView5.getContrast());
                    outState.putFloat("frame_5_saturation", binding.frameView5.getSaturation());
                    outState.putFloat("frame_5_hue", binding.frameView5.getHue());
                }
                if (binding.frameView6 != null) {
                    outState.putSerializable("frame_6_filter_type", binding.frameView6.getType());
                    outState.putFloat("frame_6_brightness", binding.frameView6.getBright());
                    outState.putFloat("frame_6_contrast", binding.frameView6.getContrast());
                    outState.putFloat("frame_6_saturation", binding.frameView6.getSaturation());
                    outState.putFloat("frame_6_hue", binding.frameView6.getHue());
                }
                if (binding.frameView7 != null) {
                    outState.putSerializable("frame_7_filter_type", binding.frameView7.getType());
                    outState.putFloat("frame_7_brightness", binding.frameView7.getBright());
                    outState.putFloat("frame_7_contrast", binding.frameView7.getContrast());
                    outState.putFloat("frame_7_saturation", binding.frameView7.getSaturation());
                    outState.putFloat("frame_7_hue", binding.frameView7.getHue());
                }
                if (binding.frameView8 != null) {
                    outState.putSerializable("frame_8_filter_type", binding.frameView8.getType());
                    outState.putFloat("frame_8_brightness", binding.frameView8.getBright());
                    outState.putFloat("frame_8_contrast", binding.frameView8.getContrast());
                    outState.putFloat("frame_8_saturation", binding.frameView8.getSaturation());
                    outState.putFloat("frame_8_hue", binding.frameView8.getHue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints the picked collage thumbnail and applies the chosen collage layout.
     */
    @Override
    public void onFrameSelected(int position, ImageView colorImageView) {
        try {
            // SRC_ATOP tints only the thumbnail's opaque pixels with the selected colour.
            colorImageView.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.selectedColor), PorterDuff.Mode.SRC_ATOP);
            // collagePosition and colorChanged are set before applyFrameFragment so both are
            // already current when it runs.
            collagePosition = position;
            colorChanged = true;
            applyFrameFragment(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFilteredImage(final String url, FilterType.EffectType effectType, final CurvedImageView imageView, final SpinView loadingIndicator) {
        // With a null url nothing is loaded and the loading indicator is left as it was.
        if (url != null) {
            imageView.loadImage(url, effectType, new Observer() {
                @Override
                public void onComplete() {
                    try {
                        if (loadingIndicator != null)
                            loadingIndicator.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        if (loadingIndicator != null)
                            loadingIndicator.setVisibility(View.GONE);
                        // On a failed load the adapter's selection rolls back to the previous item
                        // and both rows are redrawn, so the highlighted thumbnail again matches
                        // the filter reapplied to the image.
                        int previousPosition = colorAdapter2.getPreviousPosition();
                        int newPosition = colorAdapter2.getSelectedPosition();
                        colorAdapter2.setSelectedPosition(previousPosition);
                        colorAdapter2.notifyItemChanged(previousPosition);
                        colorAdapter2.notifyItemChanged(newPosition);
                        applyFilterType(imageView, previousPosition);
                        // An OutOfMemoryError arrives here as a Throwable, so it shares the
                        // low-memory message with NullPointerException; every other failure gets
                        // the generic message.
                        if (e instanceof NullPointerException || e instanceof OutOfMemoryError)
                            Toast.makeText(getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    try {
                        if (loadingIndicator != null)
                            loadingIndicator.setVisibility(View.VISIBLE);
                        // A new load resets all four adjustments, brightness to 0.1 and the others
                        // to 0. Each bar and the image get the same value so the sliders keep
                        // matching what is drawn.
                        brightnessBar.setValue(0.1f);
                        imageView.setBright(0.1f);
                        contrastBar.setValue(0);
                        imageView.setContrast(0);
                        saturationBar.setValue(0);
                        imageView.setSaturation(0);
                        hueBar.setValue(0);
                        imageView.setHue(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNext(Object result) {
                    // The result is cast to String; any other type throws ClassCastException here,
                    // outside any catch.
                    onImageLoaded((String) result);
                }

                public void onImageLoaded(String t) {
                    // selectedIndex counts from 1 and the slot passed on is selectedIndex - 1,
                    // e.g. 3 gives slot 2 with the overlay bitmap. Any value outside 1 to 8 loads
                    // nothing further.
                    switch (selectedIndex) {
                        case 1:
                            onPhotoLoaded(0, FrameAssets.previewBitmap);
                            break;
                        case 2:
                            onPhotoLoaded(selectedIndex - 1, FrameAssets.thumbnailBitmap);
                            break;
                        case 3:
                            onPhotoLoaded(selectedIndex - 1, FrameAssets.overlayBitmap);
                            break;
                        case 4:
                            onPhotoLoaded(selectedIndex - 1, FrameAssets.frameBitmap);
                            break;
                        case 5:
                            onPhotoLoaded(selectedIndex - 1, FrameAssets.backgroundBitmap);
                            break;
                        case 6:
                            onPhotoLoaded(selectedIndex - 1, FrameAssets.stickerBitmap);
                            break;
                        case 7:
                            onPhotoLoaded(selectedIndex - 1, FrameAssets.tattooBitmap);
                            break;
                        case 8:
                            onPhotoLoaded(selectedIndex - 1, FrameAssets.borderBitmap);
                            break;
                    }
                }
            }, selectedIndex, false);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    private void onCloseClick(View view) {
        onBackEvent(true);
    }

    @Override
    public void onPhotoSelectionOpened() {
        // Saved with the instance state, so a recreated activity still knows a gallery result is
        // expected. This screen is live, so its result updates the views again, even after an
        // earlier restore.
        resultProcessStarted = true;
        filterDisabled = false;
    }

    private void closeEditor() {
        finish();
    }

    private void onUndoClick(View view) {
        confirmDiscard();
    }

    private void scrollCollagesToTop() {
        collageListView.smoothScrollToPosition(0);
    }

    private void scrollCollageListToTop() {
        collageListView.smoothScrollToPosition(0);
    }

    /**
     * These task variants ignore their argument and always return an empty string; only the page
     * switch they trigger has an effect.
     */
    private String openBgPageTask(String value) {
        loadPreviewBitmap();
        return "";
    }

    private String openFramesPageTask(String value) {
        loadThumbnailBitmap();
        return "";
    }

    private String openBlurPageTask(String value) {
        loadOverlayBitmap();
        return "";
    }

    private String openTextPageTask(String value) {
        loadFrameBitmap();
        return "";
    }

    private String openSizePageTask(String value) {
        loadBackgroundBitmap();
        return "";
    }

    private String openColorEffectsPageTask(String value) {
        loadStickerBitmap();
        return "";
    }

    private String openColorPageTask(String value) {
        loadTattooBitmap();
        return "";
    }

    private String openHomePageTask(String value) {
        loadBorderBitmap();
        return "";
    }

    // Empty callback.
    private static void doNothing() {}

    /**
     * Each of the three view-type methods returns its second argument whatever the argument count, so this
     * activity always takes the second choice.
     */
    @Override
    public int downloadViewTypeFor(int first, int second, int third, int fourth, int fifth) {
        return second;
    }

    @Override
    public int viewTypeFor(int first, int second, int third, int fourth, int fifth, int sixth) {
        return second;
    }

    @Override
    public int getViewType(int first, int second, int third, int fourth, int fifth, int sixth, int seventh, int eighth) {
        return second;
    }

    @Override
    public void onEffectSelected(FilterItem item, int position) {
        // The position is ignored and only the item's effect type is applied. item must not be
        // null.
        loadFramePhotos(item.getEffectType());
    }
}
