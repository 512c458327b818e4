package com.dalrotix.romantic.photo.frames.activity;

import comparators.FileComparators;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.FragmentListAdapter;
import app.picker.ResourceAdapter;
import app.picker.TextStyleAdapter;
import base.BaseActivity;
import bottomContainer.ItemClickListener;
import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.ImageDownloadCallback;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.dalrotix.romantic.photo.frames.layoutmanagers.NoCrashLinearLayoutManager;
import com.dalrotix.romantic.photo.frames.seekBar.ColorPickerSeekBar;
import com.dalrotix.romantic.photo.frames.seekBar.DiscreteSeekBar;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import app.backgrounds.ActionListener;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.EditSettings;
import app.backgrounds.FrameActionListener;
import app.backgrounds.FrameAssets;
import app.backgrounds.StringCallback;
import filters.FilterAdapter;
import app.stickers.ChosenStickersFragment;
import sticker.BitmapSticker;
import sticker.Sticker;
import sticker.StickerView;
import sticker.TextSticker;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import filters.FilterSettings;
import app.backgrounds.AttrIds;
import app.backgrounds.BackgroundCatalog;
import app.backgrounds.LayoutIds2;
import app.backgrounds.LoadingDialog;
import app.backgrounds.ResIds;
import app.backgrounds.ViewIds;
import effects.FilterType;
import app.picker.ImageHistoryAdapter;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import androidx.recyclerview.widget.GridLayoutManager;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.SingleSelectionPhotoActivity;
import imaging.BitmapLoader;
import app.backgrounds.ResourceIds;
import android.media.ThumbnailUtils;
import android.widget.Toast;
import android.view.Gravity;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ProgressBar;
import androidx.fragment.app.FragmentManager;
import com.dalrotix.romantic.photo.frames.media.Media;
import app.backgrounds.DrawableTints;
import dialogs.ActionDialog;
import app.stickers.AnimalStickerFragment;
import app.stickers.BirdStickerFragment;
import app.stickers.BirthdayStickerFragment;
import app.stickers.CarStickerFragment;
import app.stickers.CharacterStickerFragment;
import app.stickers.ExpressionStickerFragment;
import app.stickers.FeatherStickersFragment;
import app.stickers.FlowerStickersFragment;
import app.stickers.FoodStickersFragment;
import app.stickers.FunnyStickersFragment;
import app.stickers.LoveStickerFragment;
import app.stickers.SmileyStickerFragment;
import app.stickers.StickerTabFragment;
import utils.DeviceUtils;
import java.util.Arrays;
import android.graphics.Canvas;
import android.view.ViewGroup;
import com.google.android.material.tabs.TabLayoutMediator;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import app.backgrounds.StringIds;
import app.backgrounds.StyleIds;
import app.backgrounds.MediaScanNotifier;
import tasks.AsyncLoader;
import editMode.FrameItem;
import app.backgrounds.SavedItem;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.inputmethod.InputMethodManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import effects.EffectProcessor;
import network.NetworkUtils;
import java.lang.reflect.Array;
import filters.FilterItem;
import android.graphics.drawable.ColorDrawable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.content.ContentUris;
import android.net.Uri;
import androidx.appcompat.content.res.AppCompatResources;
import imaging.ImageSaver;
import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import androidx.fragment.app.Fragment;

/**
 * Editing screen for a collage of one to four photo frames. Four sliders adjust brightness,
 * contrast, saturation and hue on one frame at a time. State is restored from the saved bundle on
 * recreation, and read from the intent extras on first launch.
 */
public class ArtCollageEditActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
        Animation.AnimationListener,
        GestureDetector.OnGestureListener,
        EditTextBackEvent.BackEventListener,
        FilterAdapter.EffectPickerListener,
        ImageHistoryAdapter.OnImageChangedListener,
        ColorPickerAdapter.FrameSelectedListener,
        ColorPickerAdapter.StickerSelectedListener,
        ResourceAdapter.OnStickerClickListener,
        View.OnTouchListener,
        StringCallback,
        FrameActionListener,
        ColorPickerAdapter.GradientSelectedListener,
        FontPickerAdapter.OnFontSelectedListener,
        ActionListener,
        ChosenStickersFragment.ChosenStickersListener,
        ItemClickListener {

    private ImageView dialogTabIcon;
    private HorizontalScrollView toolsScrollView;
    /**
     * Compared with each frame view's tag to decide which frame the sliders edit. If it is null,
     * only single-frame mode and the four-frame fallback still change a frame.
     */
    private String cachedText;
    private boolean adsInitialized;
    private TextView textPreview;
    private View primaryPanel;
    private EditTextBackEvent textInput;
    private FontPickerAdapter fontAdapter;
    private View secondaryPanel;
    private StickerView stickerView;
    private ColorPickerSeekBar brightnessSeekBar;
    private ConstraintLayout bgPanel;
    private StickerView frameStickerView;
    private ColorPickerSeekBar contrastSeekBar;
    private DiscreteSeekBar blurSeekBar;
    private TwoLineSeekBar alphaSeekBar;
    private ConstraintLayout effectsPanel;
    private TwoLineSeekBar contrastSeekBar2;
    private RecyclerView framesList;
    private TwoLineSeekBar saturationSeekBar;
    private TwoLineSeekBar fourthSeekBar;
    private LoadingDialog interstitialAd;
    private String collageType;
    private ConstraintLayout colorPanel;
    private View colorDivider;
    private View effectDivider;
    private View altToggleView;
    private View blurDivider;
    private TextView framesLabel;
    private RecyclerView stickerList;
    private ColorPickerAdapter colorAdapter;
    private TextView contrastLabel;
    private RecyclerView bgRecycler;
    private TextView effectLabel;
    private ConstraintLayout toolPanel;
    private TextView colorLabel;
    private ImageButton closeButton;
    private RecyclerView gridView;
    /**
     * Chooses how many frame views the sliders consider. It is restored from "no_of_frames" in the
     * bundle or the intent.
     */
    private FrameAssets.FrameLayoutMode frameMode;
    private RecyclerView patternRecycler;
    private AllImageView frame1View;
    private RecyclerView fontRecycler;
    private AllImageView frame2View;
    private WeakReference colorDialogRef;
    private RecyclerView adjustRecycler;
    private ImageView bgIconView;
    private AllImageView frame3View;
    private WeakReference fontDialogRef;
    private ConstraintLayout blurPanel;
    private File currentDir;
    private AllImageView frame4View;
    private WeakReference contextRef;
    private SpinView frame1Spinner;
    private WeakReference bgDialogRef;
    private SpinView frame2Spinner;
    private WeakReference effectDialogRef;
    private ArrayList pathList;
    private Dialog loadingDialog;
    private SpinView frame3Spinner;
    private WeakReference gradientListenerRef;
    private SpinView loadingSpinner;
    private FrameLayout frameLayout1;
    private WeakReference adDialogRef;
    private NoCrashLinearLayoutManager layoutManager;
    private FrameLayout frameContainer;
    private FrameLayout bottomFrame;
    /**
     * Per-frame filter settings for frame 1. frame2Adjustments to frame4Adjustments hold frames 2, 3 and 4.
     */
    private FilterSettings frame1Adjustments;
    /**
     * Restored from "blurBackgroundImagePath" and null on first launch.
     */
    private String blurBackgroundPath;
    private FrameLayout fourthFrame;
    private FilterSettings frame2Adjustments;
    /**
     * Restored from the "blurCurrentPosition" key, with a default of 0.
     */
    private int loadState;
    private FilterSettings frame3Adjustments;
    private FilterSettings frame4Adjustments;
    /**
     * Restored from the "isResultProcessStarted" key.
     */
    private boolean isAdShown;
    private HashMap fileNameMap;
    /**
     * Restored from the "isActivityResult" key.
     */
    private boolean destroyed;
    private DisplayMetrics displayMetrics;
    private Animation clickAnimation;
    private WeakReference managerRef;
    private ConstraintLayout rootLayout;
    private WeakReference<ActionListener> listenerRef;
    private WeakReference colorListenerRef;
    private ConstraintLayout editPanelLayout;
    private FrameLayout stickersPanel;
    private ConstraintLayout mainPanel;
    private ViewPager2 viewPager;
    private WeakReference itemClickListenerRef;
    private AppCompatImageView textDoneButton;
    private TabLayout framesTabs;
    private AppCompatImageView textColorTab;
    private RelativeLayout rootLayout2;
    private AppCompatImageView textAdjustTab;
    FrameLayout adContainer;
    private ImageView colorIcon;
    private AppCompatImageView textFontTab;
    private ImageView framesIcon;
    private CardView adjustCard;
    private ImageView stickerIconViewTwo;
    private ImageView effectsIcon;
    /**
     * Restored from the "isSquareBlurBitmapSet" key.
     */
    private boolean squareBlurSet;
    private ImageView blurIcon;
    private ImageView bgIcon;
    private ImageView previewImage2;
    private int collagePosition = 0;
    private int blurProgress = 10;
    /**
     * Restored from the "squareBlurPosition" key.
     */
    private int squareBlurPosition = 0;
    private int colorPos = 0;
    private String backgroundName = "";
    /**
     * Both -1 values last only until a restore, which reads 0 for any missing key.
     */
    private int bgResource = -1;
    private int gradientIndex = -1;
    private final ArrayList enabledStickerTypes;
    private final ArrayList pendingItems;
    private final ArrayList imageUrls;
    private final List frameItems;
    private final HashMap patternCache;
    private final ArrayList frameItems2;
    private boolean birthdayLoaded;
    private String currentBgPath;
    private boolean carLoaded;
    private int[] colorValues;
    private boolean flowerLoaded;
    private TextView titleText;
    private View primaryPanelView;
    private boolean animalLoaded;
    private FontPickerAdapter effectAdapter;
    private View secondaryPanelView;
    private boolean birdLoaded;
    private boolean foodLoaded;
    private String[] letterSpacingValues;
    private TextSticker textSticker;
    private boolean funnyLoaded;
    private DiscreteSeekBar blurBar;
    private String text;
    private EditSettings textStyle;
    private int colorPageIndex;
    private RecyclerView recyclerView;
    private Integer[] shadowColors;
    private TwoLineSeekBar seekbarLetterSpacing;
    private int airplanePageIndex;
    private String text1;
    private TwoLineSeekBar seekbarLineSpacing;
    private int lovePageIndex;
    private Integer[] backgroundColors;
    private TwoLineSeekBar seekbarBackgroundPadding;
    private int characterPageIndex;
    private String[] lineSpacingValues;
    private TwoLineSeekBar gridMarginSeekbar;
    private int expressionPageIndex;
    private String imagePath;
    private FilterAdapter filterAdapter;
    private int smileyPageIndex;
    private Animation showAnimation;
    private int birthdayPageIndex;
    private Animation exitAnimation;
    private View selectedView;
    private View previousView;
    private int carPageIndex;
    private Animation hideAnimation;
    private View dialogContentView;
    private TextView sizeValueText;
    private int flowerPageIndex;
    private RecyclerView specialList;
    private TextView alignmentValueText;
    private int animalPageIndex;
    private RecyclerView textureList;
    private ColorPickerAdapter gradientAdapter;
    private TextView fontValueText;
    private int birdPageIndex;
    private ConstraintLayout editTextViewSettings;
    private TextView directionValueText;
    private int foodPageIndex;
    private RecyclerView fontList;
    private int funnyPageIndex;
    private RecyclerView stampList;
    private ImageSaver exportHelper;
    private AllImageView firstImageView;
    private RecyclerView bgList;
    private AllImageView secondImageView;
    private ImageView exitIcon;
    private AllImageView thirdImageView;
    private WeakReference alignmentDialogRef;
    private File currentImageFile;
    private AllImageView fourthImageView;
    private WeakReference directionDialogRef;
    private SpinView firstSpinner;
    private WeakReference sizeDialogRef;
    private ImageHistoryAdapter collageRenderer;
    private SpinView secondSpinner;
    private WeakReference brushModeDialogRef;
    private Dialog exitDialog;
    private SpinView thirdSpinner;
    private WeakReference exportResultDialogRef;
    private ImageDownloadCallback downloadCallback;
    private SpinView fourthSpinner;
    private WeakReference interstitialAdRef;
    private FrameLayout firstFrame;
    private String lastSelectedPhotoPath;
    private FrameLayout secondFrame;
    private FrameLayout thirdFrame;
    private String exportFolder;
    private int startingPoint;
    private Bitmap blankBitmap;
    private Bitmap cachedBitmapTwo;
    private HashMap colorCacheMap;
    private boolean applying;
    private HashMap patternBgUnlockMap;
    private boolean adLoaded;
    private Animation fadeAnimation;
    private TextStyleAdapter textStyleAdapter;
    private WeakReference effectListenerRef;
    private TextStyleAdapter patternBackgroundAdapter;
    private ConstraintLayout brightnessPanel;
    private int bgPos;
    private int bgColor;
    private AppCompatImageView flipTextBtn;
    private TabLayout tabLayout;
    private Dialog adDialog;
    private int currentTool;
    AdView adView;
    private RelativeLayout bannerLayout;
    FrameLayout adFrame;
    private String cachePath;
    private boolean airplaneLoaded;
    private boolean isAdjusting;
    private boolean loveLoaded;
    private boolean fadeOutDelay;
    private boolean isFlipped;
    private boolean character_loaded;
    private boolean expressionLoaded;
    private boolean smileyLoaded;
    private int selectedIndex = 0;
    private final Integer[] iconIds = {R.color.icon_1, R.color.icon_2, R.color.icon_3, R.color.icon_4,
            R.color.icon_5};
    private final Integer[] iconIdsTwo = {R.drawable.icon_two_1, R.drawable.icon_two_2, R.drawable.icon_two_3,
            R.drawable.icon_two_4, R.drawable.icon_two_5};
    private final Integer[] bgThumbIds = {R.drawable.bg_thumb_1, R.drawable.bg_thumb_2, R.drawable.bg_thumb_3,
            R.drawable.bg_thumb_4, R.drawable.bg_thumb_5, R.drawable.bg_thumb_6, R.drawable.bg_thumb_7,
            R.drawable.bg_thumb_8, R.drawable.bg_thumb_9, R.drawable.bg_thumb_10, R.drawable.bg_thumb_11,
            R.drawable.bg_thumb_12, R.drawable.bg_thumb_13, R.drawable.bg_thumb_14, R.drawable.bg_thumb_15};
    private final Integer[] bgThumbIdsTwo = {R.drawable.bg_thumb_two_1, R.drawable.bg_thumb_two_2,
            R.drawable.bg_thumb_two_3, R.drawable.bg_thumb_two_4, R.drawable.bg_thumb_two_5,
            R.drawable.bg_thumb_two_6, R.drawable.bg_thumb_two_7, R.drawable.bg_thumb_two_8,
            R.drawable.bg_thumb_two_9, R.drawable.bg_thumb_two_10, R.drawable.bg_thumb_two_11,
            R.drawable.bg_thumb_two_12, R.drawable.bg_thumb_two_13, R.drawable.bg_thumb_two_14,
            R.drawable.bg_thumb_two_15};
    private Integer[] frameThumbIds = {R.drawable.frame_thumb_1, R.drawable.frame_thumb_2,
            R.drawable.frame_thumb_3, R.drawable.frame_thumb_4, R.drawable.frame_thumb_5};
    private final int[] frameThumbIdsTwo = {R.drawable.frame_thumb_two_1, R.drawable.frame_thumb_two_2,
            R.drawable.frame_thumb_two_3, R.drawable.frame_thumb_two_4, R.drawable.frame_thumb_two_5};
    /**
     * The two URL lists split the backgrounds between them: this one holds 1 to 10 and 21 to 25,
     * the next 11 to 20 and 26 to 30. Each list has 15 entries, as do bgThumbIds and
     * bgThumbIdsTwo.
     */
    private final String[] backgroundUrls = {"https://assets.example/backgrounds/background1.jpg",
            "https://assets.example/backgrounds/background2.jpg",
            "https://assets.example/backgrounds/background3.jpg",
            "https://assets.example/backgrounds/background4.jpg",
            "https://assets.example/backgrounds/background5.jpg",
            "https://assets.example/backgrounds/background6.jpg",
            "https://assets.example/backgrounds/background7.jpg",
            "https://assets.example/backgrounds/background8.jpg",
            "https://assets.example/backgrounds/background9.jpg",
            "https://assets.example/backgrounds/background10.jpg",
            "https://assets.example/backgrounds/background21.jpg",
            "https://assets.example/backgrounds/background22.jpg",
            "https://assets.example/backgrounds/background23.jpg",
            "https://assets.example/backgrounds/background24.jpg",
            "https://assets.example/backgrounds/background25.jpg"};
    private final String[] backgroundUrlsTwo = {"https://assets.example/backgrounds/background11.jpg",
            "https://assets.example/backgrounds/background12.jpg",
            "https://assets.example/backgrounds/background13.jpg",
            "https://assets.example/backgrounds/background14.jpg",
            "https://assets.example/backgrounds/background15.jpg",
            "https://assets.example/backgrounds/background16.jpg",
            "https://assets.example/backgrounds/background17.jpg",
            "https://assets.example/backgrounds/background18.jpg",
            "https://assets.example/backgrounds/background19.jpg",
            "https://assets.example/backgrounds/background20.jpg",
            "https://assets.example/backgrounds/background26.jpg",
            "https://assets.example/backgrounds/background27.jpg",
            "https://assets.example/backgrounds/background28.jpg",
            "https://assets.example/backgrounds/background29.jpg",
            "https://assets.example/backgrounds/background30.jpg"};
    private final int[] stickerThumbIds = {R.drawable.sticker_thumb_1, R.drawable.sticker_thumb_2,
            R.drawable.sticker_thumb_3, R.drawable.sticker_thumb_4, R.drawable.sticker_thumb_5,
            R.drawable.sticker_thumb_6, R.drawable.sticker_thumb_7, R.drawable.sticker_thumb_8,
            R.drawable.sticker_thumb_9, R.drawable.sticker_thumb_10, R.drawable.sticker_thumb_11,
            R.drawable.sticker_thumb_12, R.drawable.sticker_thumb_13, R.drawable.sticker_thumb_14,
            R.drawable.sticker_thumb_15, R.drawable.sticker_thumb_16, R.drawable.sticker_thumb_17,
            R.drawable.sticker_thumb_18, R.drawable.sticker_thumb_19, R.drawable.sticker_thumb_20};
    private final int[] stampThumbIds = {R.drawable.stamp_thumb_1, R.drawable.stamp_thumb_2,
            R.drawable.stamp_thumb_3, R.drawable.stamp_thumb_4, R.drawable.stamp_thumb_5,
            R.drawable.stamp_thumb_6, R.drawable.stamp_thumb_7, R.drawable.stamp_thumb_8,
            R.drawable.stamp_thumb_9, R.drawable.stamp_thumb_10, R.drawable.stamp_thumb_11,
            R.drawable.stamp_thumb_12, R.drawable.stamp_thumb_13, R.drawable.stamp_thumb_14,
            R.drawable.stamp_thumb_15, R.drawable.stamp_thumb_16, R.drawable.stamp_thumb_17,
            R.drawable.stamp_thumb_18, R.drawable.stamp_thumb_19, R.drawable.stamp_thumb_20};
    private final int[] patternThumbIds = {R.drawable.pattern_thumb_1, R.drawable.pattern_thumb_2,
            R.drawable.pattern_thumb_3, R.drawable.pattern_thumb_4, R.drawable.pattern_thumb_5,
            R.drawable.pattern_thumb_6, R.drawable.pattern_thumb_7, R.drawable.pattern_thumb_8,
            R.drawable.pattern_thumb_9, R.drawable.pattern_thumb_10, R.drawable.pattern_thumb_11,
            R.drawable.pattern_thumb_12, R.drawable.pattern_thumb_13, R.drawable.pattern_thumb_14,
            R.drawable.pattern_thumb_15, R.drawable.pattern_thumb_16, R.drawable.pattern_thumb_17,
            R.drawable.pattern_thumb_18, R.drawable.pattern_thumb_19, R.drawable.pattern_thumb_20};
    /**
     * 44 texture ids. The sticker, stamp and pattern arrays hold 20 each, and the icon and frame
     * thumbnail arrays 5 each.
     */
    private final int[] textureIds = {R.drawable.texture_1, R.drawable.texture_2, R.drawable.texture_3,
            R.drawable.texture_4, R.drawable.texture_5, R.drawable.texture_6, R.drawable.texture_7,
            R.drawable.texture_8, R.drawable.texture_9, R.drawable.texture_10, R.drawable.texture_11,
            R.drawable.texture_12, R.drawable.texture_13, R.drawable.texture_14, R.drawable.texture_15,
            R.drawable.texture_16, R.drawable.texture_17, R.drawable.texture_18, R.drawable.texture_19,
            R.drawable.texture_20, R.drawable.texture_21, R.drawable.texture_22, R.drawable.texture_23,
            R.drawable.texture_24, R.drawable.texture_25, R.drawable.texture_26, R.drawable.texture_27,
            R.drawable.texture_28, R.drawable.texture_29, R.drawable.texture_30, R.drawable.texture_31,
            R.drawable.texture_32, R.drawable.texture_33, R.drawable.texture_34, R.drawable.texture_35,
            R.drawable.texture_36, R.drawable.texture_37, R.drawable.texture_38, R.drawable.texture_39,
            R.drawable.texture_40, R.drawable.texture_41, R.drawable.texture_42, R.drawable.texture_43,
            R.drawable.texture_44};
    /**
     * filter_2 appears twice, so the array holds 14 entries for 13 distinct ids. Positions index
     * entries, not ids.
     */
    public Integer[] filterResIds = {R.drawable.filter_1, R.drawable.filter_2, R.drawable.filter_3,
            R.drawable.filter_4, R.drawable.filter_5, R.drawable.filter_6, R.drawable.filter_7,
            R.drawable.filter_2, R.drawable.filter_8, R.drawable.filter_9, R.drawable.filter_10,
            R.drawable.filter_11, R.drawable.filter_12, R.drawable.filter_13};
    /**
     * Extensions differ in type and case (.otf, .ttf, .TTF). Names are used exactly as written, so
     * they must match the stored files character for character.
     */
    private final String[] fontNames = {"font1.otf", "font2.ttf", "font3.otf", "font4.TTF", "font5.otf",
            "font6.ttf", "font7.ttf", "font8.ttf", "font9.ttf", "font10.ttf", "font11.otf", "font12.ttf",
            "font13.ttf", "font14.ttf", "font15.otf", "font16.ttf", "font17.ttf", "font18.ttf", "font19.otf",
            "font20.ttf"};
    private final Integer[] defaultColors = {R.color.palette_1, R.color.palette_2, R.color.palette_3,
            R.color.palette_4, R.color.palette_5, R.color.palette_6, R.color.palette_7, R.color.palette_8,
            R.color.palette_9, R.color.palette_10, R.color.palette_11, R.color.palette_12, R.color.palette_13,
            R.color.palette_14, R.color.palette_15, R.color.palette_16, R.color.palette_17,
            R.color.palette_18, R.color.palette_19, R.color.palette_20};
    private int specialIndex = 0;
    private int effectPos = -1;
    private EditPage currentPage;
    /**
     * Chained assignment: currentPage is set to homePage first, then previousPage takes the same
     * value. Field initializers run in declaration order before the constructor body, so both are
     * non-null before any handler can read them.
     */
    private EditPage previousPage = currentPage = EditPage.homePage;
    private Integer[] frameIds = FrameAssets.frameResIds;
    private final float scaleFactor;
    private final int defaultWidth;
    private final int defaultHeight;
    private final int noSelection2;
    private final int noSelection3;
    private CompositeDisposable disposable;
    private Bitmap baseBitmap;
    private final SparseArray fragmentCache;
    private final ArrayList thumbnails;
    private final List specialItems;
    private final ArrayList effectList;
    private final ArrayList colorOptions;
    private Bitmap cachedBitmap2;
    private final Integer[] frameModeStringIds = {
            ResourceIds.frameModeOne,
            ResourceIds.frameModeTwo,
            ResourceIds.frameModeThree,
            ResourceIds.frameModeFour,
            ResourceIds.frameModeFive
    };
    private ConstraintLayout constraintLayout;
    private boolean featherLoaded;
    /** The cut-out art of the layout mode's layouts, indexed by layout position. */
    private Integer[] frameResIds;
    private int featherPageIndex;
    private FrameLayout overlayFrame;
    private FilterSettings savedFilter;
    private FilterSettings tempFilter;
    private FragmentListAdapter pagerAdapter;
    private boolean characterLoaded;

    private final Integer[] frameModeIds = {
            ResourceIds.frameMode1,
            ResourceIds.frameMode2,
            ResourceIds.frameMode3,
            ResourceIds.frameMode4,
            ResourceIds.frameMode5
    };
    private final ArrayList chosenStickers;

    private int frameIndex;
    private Dialog progressDialog2;

    private final int[] colorLabelIds = {
            ResourceIds.colorLabel1, ResourceIds.colorLabel2, ResourceIds.colorLabel3, ResourceIds.colorLabel4, ResourceIds.colorLabel5
    };

    // ===== ADAPTERS & HANDLERS =====
    private TextStyleAdapter specialAdapter;
    private TextStyleAdapter frameAdapter;
    /**
     * Removed from colorOptions when a sticker result arrives while applying is false.
     */
    private SavedItem layerSource;

    private ColorPickerSeekBar colorSeekBar;
    private EffectProcessor filterHelper;

    private final int[] effectLabelIds = {
            ResourceIds.Kd,
            ResourceIds.Ld,
            ResourceIds.Md,
            ResourceIds.Nd,
            ResourceIds.Od
    };


    /* ================= Current state ================= */

    /* ================= Data ================= */
    private ArrayList imageSavedArray;

    private final Integer[] frameModeResourceIds = {
            ResourceIds.SINGLE_FRAME,
            ResourceIds.TWO_FRAMES,
            ResourceIds.THREE_FRAMES,
            ResourceIds.FOUR_FRAMES,
            ResourceIds.PRE_MADE_FRAMES_IMAGES
    };
    private String[] specialBgNames;
    private String specialBgPath;
    private Integer[] specialBgIds;
    private String patternBgPath;
    private Integer[] patternBgIds;
    private String[] patternBgNames;
    /**
     * These references are weak. Once one is cleared, get() returns null, and the adapters built
     * in setupEditor receive that null.
     */
    private FrameLayout collageContainer;
    private String appFolderPath;
    private FrameLayout stickerContainer;
    private EffectProcessor filterProcessor;
    private HashMap specialBgNameMap;
    private HashMap patternBgNameMap;
    private ConstraintLayout textPanel;
    private AppCompatImageView previewImageView;
    /**
     * Index into frameResIds of the frame that setupEditor decodes.
     */
    private int selectedFrameIndex = 0;
    private final Integer[] extraIconResources = {ResourceIds.extraIcon1, ResourceIds.extraIcon2,
            ResourceIds.extraIcon3, ResourceIds.extraIcon4, ResourceIds.extraIcon5};
    private final Integer[] specialBgResources = {ResourceIds.specialBg1, ResourceIds.specialBg2,
            ResourceIds.specialBg3, ResourceIds.specialBg4, ResourceIds.specialBg5, ResourceIds.specialBg6,
            ResourceIds.specialBg7, ResourceIds.specialBg8, ResourceIds.specialBg9, ResourceIds.specialBg10,
            ResourceIds.specialBg11, ResourceIds.specialBg12, ResourceIds.specialBg13, ResourceIds.specialBg14,
            ResourceIds.specialBg15};
    private final Integer[] patternBgResources = {ResourceIds.patternBg1, ResourceIds.patternBg2,
            ResourceIds.patternBg3, ResourceIds.patternBg4, ResourceIds.patternBg5, ResourceIds.patternBg6,
            ResourceIds.patternBg7, ResourceIds.patternBg8, ResourceIds.patternBg9, ResourceIds.patternBg10,
            ResourceIds.patternBg11, ResourceIds.patternBg12, ResourceIds.patternBg13, ResourceIds.patternBg14,
            ResourceIds.patternBg15};
    private final ArrayList stickerCategories;
    private final ArrayList downloadedStickerFolders;
    private String birthdayDir, characterDir, expressionDir, flowerDir, loveDir, smileyDir, animalDir, birdDir, funnyDir, carDir, featherDir, foodDir;
    private String[] birthdayFiles1, birthdayFiles2, characterFiles1, characterFiles2, expressionFiles1, expressionFiles2, flowerFiles1, flowerFiles2, loveFiles1, loveFiles2, smileyFiles1, smileyFiles2, animalFiles1, animalFiles2, birdFiles1, birdFiles2, funnyFiles1, funnyFiles2, carFiles1, carFiles2, featherFiles1, featherFiles2, foodFiles1, foodFiles2;
    private String birthdayStickersFolder, characterStickersFolder, expressionStickersFolder, flowerStickersFolder, loveStickersFolder, smileyStickersFolder, animalStickersFolder, birdStickersFolder, funnyStickersFolder, carStickersFolder, featherStickersFolder, foodStickersFolder;
    private String[] birthdayStickerUrls1, birthdayStickerUrls2, characterStickerUrls1, characterStickerUrls2, expressionStickerUrls1, expressionStickerUrls2, flowerStickerUrls1, flowerStickerUrls2, loveStickerUrls1, loveStickerUrls2, smileyStickerUrls1, smileyStickerUrls2, animalStickerUrls1, animalStickerUrls2, birdStickerUrls1, birdStickerUrls2, funnyStickerUrls1, funnyStickerUrls2, carStickerUrls1, carStickerUrls2, featherStickerUrls1, featherStickerUrls2, foodStickerUrls1, foodStickerUrls2;
    private String[] stickerFolderNames, defaultStickerFolders, defaultStickerTitles;
    private Integer[] defaultStickerIcons;
    /** Cut-out art of the 20 layouts of the layouts list, for 1, 2, 3 and 4 photos. */
    private final Integer[] singleFrameResIds = {R.drawable.art_single_1, R.drawable.art_single_2,
            R.drawable.art_single_3, R.drawable.art_single_4, R.drawable.art_single_5, R.drawable.art_single_6,
            R.drawable.art_single_7, R.drawable.art_single_8, R.drawable.art_single_9, R.drawable.art_single_10,
            R.drawable.art_single_11, R.drawable.art_single_12, R.drawable.art_single_13, R.drawable.art_single_14,
            R.drawable.art_single_15, R.drawable.art_single_16, R.drawable.art_single_17, R.drawable.art_single_18,
            R.drawable.art_single_19, R.drawable.art_single_20};
    private final Integer[] twoFrameResIds = {R.drawable.art_two_1, R.drawable.art_two_2, R.drawable.art_two_3,
            R.drawable.art_two_4, R.drawable.art_two_5, R.drawable.art_two_6, R.drawable.art_two_7,
            R.drawable.art_two_8, R.drawable.art_two_9, R.drawable.art_two_10, R.drawable.art_two_11,
            R.drawable.art_two_12, R.drawable.art_two_13, R.drawable.art_two_14, R.drawable.art_two_15,
            R.drawable.art_two_16, R.drawable.art_two_17, R.drawable.art_two_18, R.drawable.art_two_19,
            R.drawable.art_two_20};
    private final Integer[] threeFrameResIds = {R.drawable.art_three_1, R.drawable.art_three_2,
            R.drawable.art_three_3, R.drawable.art_three_4, R.drawable.art_three_5, R.drawable.art_three_6,
            R.drawable.art_three_7, R.drawable.art_three_8, R.drawable.art_three_9, R.drawable.art_three_10,
            R.drawable.art_three_11, R.drawable.art_three_12, R.drawable.art_three_13, R.drawable.art_three_14,
            R.drawable.art_three_15, R.drawable.art_three_16, R.drawable.art_three_17, R.drawable.art_three_18,
            R.drawable.art_three_19, R.drawable.art_three_20};
    private final Integer[] fourFrameResIds = {R.drawable.art_four_1, R.drawable.art_four_2, R.drawable.art_four_3,
            R.drawable.art_four_4, R.drawable.art_four_5, R.drawable.art_four_6, R.drawable.art_four_7,
            R.drawable.art_four_8, R.drawable.art_four_9, R.drawable.art_four_10, R.drawable.art_four_11,
            R.drawable.art_four_12, R.drawable.art_four_13, R.drawable.art_four_14, R.drawable.art_four_15,
            R.drawable.art_four_16, R.drawable.art_four_17, R.drawable.art_four_18, R.drawable.art_four_19,
            R.drawable.art_four_20};
    private ArrayList defaultStickerPaths;
    private final HashMap specialBgLockStates;
    private final HashMap patternBgLockStates;
    private DiscreteSeekBar shadowSeekBar;
    private RecyclerView colorRecycler;
    private FrameLayout cropNestedContainer;
    private FilterSettings filterSettings;
    private Dialog textDialog;
    private boolean blurApplied;
    private boolean textChanged;

    private final Integer[] fontIds = {
            ResourceIds.font1, ResourceIds.font2, ResourceIds.font3, ResourceIds.font4, ResourceIds.font5
            , ResourceIds.font6, ResourceIds.font7, ResourceIds.font8, ResourceIds.font9,
            ResourceIds.font10, ResourceIds.font11, ResourceIds.font12, ResourceIds.font13, ResourceIds.font14,
            ResourceIds.font15
    };
    private Bitmap previewBitmap;
    private ArrayList itemList;
    private final int[] blurOptionIds = {ResourceIds.blur, ResourceIds.blur_radial, ResourceIds.focus_2, ResourceIds.focus_3, ResourceIds.focus_sqaure};
    private WeakReference photoRef, thumbRef;
    private EffectProcessor filterManager;


    /**
     * Pages of the edit screen. currentPage names the one whose panel is open, and the open
     * handlers use it to decide which panel and icon to reset before showing their own.
     */
    private enum EditPage {
        homePage, framesPage, stickersPage, colorPage, textPage, colorEffectsPage, blurPage, bgPage
    }

    /** Applies the brightness slider to the selected frame. */
    class BrightnessSeekListener implements TwoLineSeekBar.OnSeekChangeListener {
        BrightnessSeekListener() {
        }

        @Override
        public void onSeekChanged(float value, float secondary) {
            // The target frame is the one whose tag equals cachedText. A null tag never matches,
            // because String.equals(null) is false.
            try {
                // The slider range is -1000 to 1000, set in onCreate, so value / 10 gives -100 to
                // 100. The label casts to int, which truncates toward zero: 555 shows "55" and
                // -555 shows "-55", while the frame receives 55.5.
                ArtCollageEditActivity.this.framesLabel.setText(String.valueOf((int) (value / 10.0F)));
                if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
                    // Single-frame mode ignores cachedText and always targets frame 1.
                    ArtCollageEditActivity.this.frame1View.setBright(value / 10.0F);
                    // The number passed to applyFrameColorFilter is 1-based and must name the same
                    // frame whose setter was just called.
                    ArtCollageEditActivity.this.applyFrameColorFilter(1);

                } else if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.TWO_FRAMES) {

                    // Two- and three-frame modes have no fallback branch. When cachedText is null
                    // or equals no frame tag, no frame changes, even though the label above
                    // already shows the new value.
                    if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame1View.getTag())) {

                        ArtCollageEditActivity.this.frame1View.setBright(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(1);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame2View.getTag())) {
                        ArtCollageEditActivity.this.frame2View.setBright(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(2);
                    }

                } else if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {

                    if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame1View.getTag())) {

                        ArtCollageEditActivity.this.frame1View.setBright(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(1);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame2View.getTag())) {
                        ArtCollageEditActivity.this.frame2View.setBright(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(2);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame3View.getTag())) {
                        ArtCollageEditActivity.this.frame3View.setBright(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(3);
                    }

                } else if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                    // In four-frame mode the last branch is a plain else. A move whose cachedText
                    // is null, or matches none of the first three frame tags, is therefore applied
                    // to frame 4.
                    if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame1View.getTag())) {

                        ArtCollageEditActivity.this.frame1View.setBright(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(1);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame2View.getTag())) {
                        ArtCollageEditActivity.this.frame2View.setBright(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(2);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame3View.getTag())) {
                        ArtCollageEditActivity.this.frame3View.setBright(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(3);
                    } else {
                        ArtCollageEditActivity.this.frame4View.setBright(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(4);
                    }


                }

            } catch (Exception e) {
                // Any exception is printed and dropped. A failure after the label update leaves
                // the label showing the new value while the frame keeps its old one.
                e.printStackTrace();
            }

        }

        @Override
        public void onSeekStarted(float value, float secondary) {
        }
    }

    /** Applies the contrast slider to the selected frame. */
    class ContrastSeekListener implements TwoLineSeekBar.OnSeekChangeListener {
        ContrastSeekListener() {
        }

        @Override
        public void onSeekChanged(float value, float secondary) {
            try {
                // Same frame selection and value / 10 scaling as the brightness listener,
                // including the frame 4 fallback in four-frame mode.
                ArtCollageEditActivity.this.contrastLabel.setText(String.valueOf((int) (value / 10.0F)));
                if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
                    ArtCollageEditActivity.this.frame1View.setContrast(value / 10.0F);
                    ArtCollageEditActivity.this.applyFrameColorFilter(1);

                } else if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.TWO_FRAMES) {

                    if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame1View.getTag())) {

                        ArtCollageEditActivity.this.frame1View.setContrast(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(1);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame2View.getTag())) {
                        ArtCollageEditActivity.this.frame2View.setContrast(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(2);
                    }

                } else if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {

                    if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame1View.getTag())) {

                        ArtCollageEditActivity.this.frame1View.setContrast(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(1);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame2View.getTag())) {
                        ArtCollageEditActivity.this.frame2View.setContrast(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(2);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame3View.getTag())) {
                        ArtCollageEditActivity.this.frame3View.setContrast(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(3);
                    }

                } else if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                    if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame1View.getTag())) {

                        ArtCollageEditActivity.this.frame1View.setContrast(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(1);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame2View.getTag())) {
                        ArtCollageEditActivity.this.frame2View.setContrast(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(2);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame3View.getTag())) {
                        ArtCollageEditActivity.this.frame3View.setContrast(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(3);
                    } else {
                        ArtCollageEditActivity.this.frame4View.setContrast(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(4);
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onSeekStarted(float value, float secondary) {
        }
    }

    /** Applies the saturation slider to the selected frame. */
    class SaturationSeekListener implements TwoLineSeekBar.OnSeekChangeListener {
        SaturationSeekListener() {
        }

        @Override
        public void onSeekChanged(float value, float secondary) {
            try {
                // Same frame selection and value / 10 scaling as the brightness listener,
                // including the frame 4 fallback in four-frame mode.
                ArtCollageEditActivity.this.effectLabel.setText(String.valueOf((int) (value / 10.0F)));
                if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
                    ArtCollageEditActivity.this.frame1View.setSaturation(value / 10.0F);
                    ArtCollageEditActivity.this.applyFrameColorFilter(1);

                } else if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.TWO_FRAMES) {

                    if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame1View.getTag())) {

                        ArtCollageEditActivity.this.frame1View.setSaturation(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(1);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame2View.getTag())) {
                        ArtCollageEditActivity.this.frame2View.setSaturation(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(2);
                    }

                } else if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {

                    if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame1View.getTag())) {

                        ArtCollageEditActivity.this.frame1View.setSaturation(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(1);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame2View.getTag())) {
                        ArtCollageEditActivity.this.frame2View.setSaturation(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(2);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame3View.getTag())) {
                        ArtCollageEditActivity.this.frame3View.setSaturation(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(3);
                    }

                } else if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                    if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame1View.getTag())) {

                        ArtCollageEditActivity.this.frame1View.setSaturation(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(1);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame2View.getTag())) {
                        ArtCollageEditActivity.this.frame2View.setSaturation(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(2);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame3View.getTag())) {
                        ArtCollageEditActivity.this.frame3View.setSaturation(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(3);
                    } else {
                        ArtCollageEditActivity.this.frame4View.setSaturation(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(4);
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onSeekStarted(float value, float secondary) {
        }
    }

    /** Applies the hue slider to the selected frame. */
    class HueSeekListener implements TwoLineSeekBar.OnSeekChangeListener {
        HueSeekListener() {
        }

        @Override
        public void onSeekChanged(float value, float secondary) {
            try {
                // Same frame selection and value / 10 scaling as the brightness listener,
                // including the frame 4 fallback in four-frame mode.
                ArtCollageEditActivity.this.colorLabel.setText(String.valueOf((int) (value / 10.0F)));
                if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
                    ArtCollageEditActivity.this.frame1View.setHue(value / 10.0F);
                    ArtCollageEditActivity.this.applyFrameColorFilter(1);

                } else if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.TWO_FRAMES) {

                    if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame1View.getTag())) {

                        ArtCollageEditActivity.this.frame1View.setHue(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(1);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame2View.getTag())) {
                        ArtCollageEditActivity.this.frame2View.setHue(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(2);
                    }

                } else if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {

                    if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame1View.getTag())) {

                        ArtCollageEditActivity.this.frame1View.setHue(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(1);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame2View.getTag())) {
                        ArtCollageEditActivity.this.frame2View.setHue(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(2);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame3View.getTag())) {
                        ArtCollageEditActivity.this.frame3View.setHue(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(3);
                    }

                } else if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                    if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame1View.getTag())) {

                        ArtCollageEditActivity.this.frame1View.setHue(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(1);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame2View.getTag())) {
                        ArtCollageEditActivity.this.frame2View.setHue(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(2);
                    } else if (ArtCollageEditActivity.this.cachedText != null && ArtCollageEditActivity.this.cachedText.equals(ArtCollageEditActivity.this.frame3View.getTag())) {
                        ArtCollageEditActivity.this.frame3View.setHue(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(3);
                    } else {
                        ArtCollageEditActivity.this.frame4View.setHue(value / 10.0F);
                        ArtCollageEditActivity.this.applyFrameColorFilter(4);
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onSeekStarted(float value, float secondary) {
        }
    }

    /**
     * Fixed defaults. The scale factor is 0.9, the default size is 1791 by 1791, and both
     * noSelection values are -1. Every collection starts empty and is owned by this activity.
     */
    public ArtCollageEditActivity() {
        this.scaleFactor = 0.9F;
        this.defaultWidth = 1791;
        this.defaultHeight = 1791;
        this.noSelection2 = -1;
        this.noSelection3 = -1;
        this.disposable = new CompositeDisposable();
        this.baseBitmap = null;
        this.fragmentCache = new SparseArray<>();
        this.imageUrls = new ArrayList<>();
        this.thumbnails = new ArrayList<>();
        this.pathList = new ArrayList<>();
        this.specialItems = new ArrayList<>();
        this.frameItems = new ArrayList<>();
        this.effectList = new ArrayList<>();
        this.colorOptions = new ArrayList<>();
        this.enabledStickerTypes = new ArrayList<>();
        this.pendingItems = new ArrayList<>();
        this.frameItems2 = new ArrayList<>();
        this.chosenStickers = new ArrayList<>();
        this.stickerCategories = new ArrayList<>();
        this.downloadedStickerFolders = new ArrayList<>();
        this.patternCache = new HashMap<>();
        this.specialBgLockStates = new HashMap<>();
        this.patternBgLockStates = new HashMap<>();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), ResIds.windowBackground));
        // setContentView must run before every findViewById below, or each lookup returns null.
        this.setContentView(LayoutIds2.artCollageEdit);

        // A single try block covers all setup. An exception stops the work at that point, leaves
        // every later field null and skips loadCollageData.
        try {
            this.displayMetrics = this.getResources().getDisplayMetrics();
            // All these weak references point at this activity. Reading one returns the activity,
            // or null once the activity has been collected.
            this.itemClickListenerRef = new WeakReference<>(this);
            this.contextRef = new WeakReference<>(this);
            this.colorDialogRef = new WeakReference<>(this);
            this.adDialogRef = new WeakReference<>(this);
            this.photoRef = new WeakReference<>(this);
            this.fontDialogRef = new WeakReference<>(this);
            this.effectDialogRef = new WeakReference<>(this);
            this.bgDialogRef = new WeakReference<>(this);
            this.gradientListenerRef = new WeakReference<>(this);
            this.thumbRef = new WeakReference<>(this);
            this.clickAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), AttrIds.clickAnimation);
            // Building the downloader here does not start its spinner.
            this.downloadCallback = ImageDownloadCallback.with((Context) this.contextRef.get())
                    .setSpinnerType(ImageDownloadCallback.SpinnerType.SPIN_INDETERMINATE)
                    .setColor(ContextCompat.getColor(this.getApplicationContext(), ResIds.progressColor))
                    .setSpeed(2.0F)
                    .setLabel("Loading...", this.getColor(ResIds.labelColor))
                    .setStyle(2);
            this.interstitialAd = new LoadingDialog((Context) this.contextRef.get());
            this.closeButton = (ImageButton) this.findViewById(ViewIds.closeButton);
            this.frame1View = (AllImageView) this.findViewById(ViewIds.frameImage1);
            this.frame2View = (AllImageView) this.findViewById(ViewIds.frameImage2);
            this.frame3View = (AllImageView) this.findViewById(ViewIds.frameImage3);
            this.frame4View = (AllImageView) this.findViewById(ViewIds.frameImage4);
            this.frame1Spinner = (SpinView) this.findViewById(ViewIds.frameSpinner1);
            this.frame2Spinner = (SpinView) this.findViewById(ViewIds.frameSpinner2);
            this.frame3Spinner = (SpinView) this.findViewById(ViewIds.frameSpinner3);
            this.loadingSpinner = (SpinView) this.findViewById(ViewIds.frameSpinner4);
            this.previewImage2 = (ImageView) this.findViewById(ViewIds.previewImage);
            this.adjustRecycler = (RecyclerView) this.findViewById(ViewIds.adjustList);
            this.frameLayout1 = (FrameLayout) this.findViewById(ViewIds.frameHolder1);
            this.frameContainer = (FrameLayout) this.findViewById(ViewIds.frameHolder2);
            this.bottomFrame = (FrameLayout) this.findViewById(ViewIds.frameHolder3);
            this.fourthFrame = (FrameLayout) this.findViewById(ViewIds.frameHolder4);
            this.toolsScrollView = (HorizontalScrollView) this.findViewById(ViewIds.toolsScroll);
            this.managerRef = new WeakReference<>(this.getSupportFragmentManager());
            this.listenerRef = new WeakReference<>(this);
            this.colorListenerRef = new WeakReference<>(this);
            this.stickersPanel = (FrameLayout) this.findViewById(ViewIds.pagerContainer);

            // The next line turns off swiping, so pages change only when code sets them.
            this.viewPager = (ViewPager2) this.findViewById(ViewIds.viewPager);
            (this.viewPager).setUserInputEnabled(false);

            this.framesTabs = (TabLayout) this.findViewById(ViewIds.tabs);
            this.bgIconView = (ImageView) this.findViewById(ViewIds.tabIcon);
            this.toolPanel = (ConstraintLayout) this.findViewById(ViewIds.toolPanel);
            this.rootLayout2 = (RelativeLayout) this.findViewById(ViewIds.rootLayout);
            this.colorIcon = (ImageView) this.findViewById(ViewIds.colorIcon);
            this.framesIcon = (ImageView) this.findViewById(ViewIds.framesIcon);
            this.dialogTabIcon = (ImageView) this.findViewById(ViewIds.dialogTabIcon);
            this.effectsIcon = (ImageView) this.findViewById(ViewIds.effectsIcon);
            this.blurIcon = (ImageView) this.findViewById(ViewIds.blurIcon);
            this.bgIcon = (ImageView) this.findViewById(ViewIds.bgIcon);
            this.stickerIconViewTwo = (ImageView) this.findViewById(ViewIds.stickerIcon);
            this.editPanelLayout = (ConstraintLayout) this.findViewById(ViewIds.editPanel);
            this.rootLayout = (ConstraintLayout) this.findViewById(ViewIds.rootPanel);
            this.brightnessPanel = (ConstraintLayout) this.findViewById(ViewIds.brightnessPanel);
            this.mainPanel = (ConstraintLayout) this.findViewById(ViewIds.mainPanel);
            this.textDoneButton = (AppCompatImageView) this.findViewById(ViewIds.bgIcon2);
            this.textColorTab = (AppCompatImageView) this.findViewById(ViewIds.bgIcon3);
            this.textAdjustTab = (AppCompatImageView) this.findViewById(ViewIds.bgIcon4);
            this.textFontTab = (AppCompatImageView) this.findViewById(ViewIds.bgIcon5);
            this.adjustCard = (CardView) this.findViewById(ViewIds.adjustCard);
            this.textPreview = (TextView) this.findViewById(ViewIds.textPreview);
            this.blurPanel = (ConstraintLayout) this.findViewById(ViewIds.tab3);
            this.brightnessSeekBar = (ColorPickerSeekBar) this.findViewById(ViewIds.brightnessSeekBar);
            this.contrastSeekBar = (ColorPickerSeekBar) this.findViewById(ViewIds.contrastSeekBar);
            this.blurSeekBar = (DiscreteSeekBar) this.findViewById(ViewIds.blurSeekBar);
            this.shadowSeekBar = (DiscreteSeekBar) this.findViewById(ViewIds.shadowSeekBar);
            this.colorRecycler = (RecyclerView) this.findViewById(ViewIds.colorList);
            this.effectsPanel = (ConstraintLayout) this.findViewById(ViewIds.colorListPanel);
            this.bgPanel = (ConstraintLayout) this.findViewById(ViewIds.bgPanel);
            this.primaryPanel = this.findViewById(ViewIds.primaryPanel);
            this.secondaryPanel = this.findViewById(ViewIds.secondaryPanel);
            this.patternRecycler = (RecyclerView) this.findViewById(ViewIds.patternList);
            this.fontRecycler = (RecyclerView) this.findViewById(ViewIds.fontList);
            this.colorPanel = (ConstraintLayout) this.findViewById(ViewIds.colorPanel);
            this.effectDivider = this.findViewById(ViewIds.effectDivider);
            this.blurDivider = this.findViewById(ViewIds.blurDivider);
            this.bgRecycler = (RecyclerView) this.findViewById(ViewIds.bgList);
            this.framesList = (RecyclerView) this.findViewById(ViewIds.framesList);
            this.colorDivider = this.findViewById(ViewIds.colorDivider);
            this.altToggleView = this.findViewById(ViewIds.altToggle);
            this.alphaSeekBar = (TwoLineSeekBar) this.findViewById(ViewIds.brightnessSlider);
            this.contrastSeekBar2 = (TwoLineSeekBar) this.findViewById(ViewIds.contrastSlider);
            this.saturationSeekBar = (TwoLineSeekBar) this.findViewById(ViewIds.saturationSlider);
            this.fourthSeekBar = (TwoLineSeekBar) this.findViewById(ViewIds.hueSlider);
            this.framesLabel = (TextView) this.findViewById(ViewIds.brightnessLabel);
            this.contrastLabel = (TextView) this.findViewById(ViewIds.contrastLabel);
            this.effectLabel = (TextView) this.findViewById(ViewIds.saturationLabel);
            this.colorLabel = (TextView) this.findViewById(ViewIds.hueLabel);
            this.gridView = (RecyclerView) this.findViewById(ViewIds.gridList);
            this.stickerList = (RecyclerView) this.findViewById(ViewIds.stickerList);
            // This local is captured by the save-click and ad-banner lambdas.
            ArtCollageEditActivity activity = this;
            ((ImageView) this.findViewById(ViewIds.saveButton)).setOnClickListener(view -> activity.saveCollage(view));
            // A non-null bundle means the activity is being recreated. In that case all state
            // comes from the bundle and the intent extras are not read.
            if (bundle != null) {
                this.pathList = bundle.getStringArrayList("selected_photo_list");
                this.frameMode = (FrameAssets.FrameLayoutMode) bundle.getSerializable("no_of_frames");
                // getInt without a default returns 0 for a missing key. That 0 replaces the -1
                // initial value here, and the same applies to gradient, squareBlurPosition,
                // colorPos and blurProgress. Only blurCurrentPosition and collagePosition pass an
                // explicit default.
                this.bgResource = bundle.getInt("bg_resource");
                this.gradientIndex = bundle.getInt("gradient");
                this.squareBlurPosition = bundle.getInt("squareBlurPosition");
                // getString returns null for a missing key, so backgroundName can be null after a
                // restore even though the field starts as "".
                this.backgroundName = bundle.getString("bg");
                this.loadState = bundle.getInt("blurCurrentPosition", 0);
                this.squareBlurSet = bundle.getBoolean("isSquareBlurBitmapSet");
                this.colorPos = bundle.getInt("colorPos");
                this.collageType = bundle.getString("type");
                this.blurProgress = bundle.getInt("blurProgress");
                this.collagePosition = bundle.getInt("collagePosition", 0);
                this.isAdShown = bundle.getBoolean("isResultProcessStarted");
                this.destroyed = bundle.getBoolean("isActivityResult");
                // Frames 1 to 4 map to frame1Adjustments to frame4Adjustments, read from keys prefixed frame_1_
                // to frame_4_. Missing values default to brightness 0.1 and to 0 for contrast,
                // saturation and hue. A missing filter type key sets a null type.
                this.frame1Adjustments = new FilterSettings();
                this.frame1Adjustments.setFilterType((FilterType.EffectType) bundle.getSerializable("frame_1_filter_type"));
                // The 0.1 default matches the initial value given to the brightness slider below.
                this.frame1Adjustments.setBrightness(bundle.getFloat("frame_1_brightness", 0.1F));
                this.frame1Adjustments.setContrast(bundle.getFloat("frame_1_contrast", 0.0F));
                this.frame1Adjustments.setSaturation(bundle.getFloat("frame_1_saturation", 0.0F));
                this.frame1Adjustments.setHue(bundle.getFloat("frame_1_hue", 0.0F));
                this.frame2Adjustments = new FilterSettings();
                this.frame2Adjustments.setFilterType((FilterType.EffectType) bundle.getSerializable("frame_2_filter_type"));
                this.frame2Adjustments.setBrightness(bundle.getFloat("frame_2_brightness", 0.1F));
                this.frame2Adjustments.setContrast(bundle.getFloat("frame_2_contrast", 0.0F));
                this.frame2Adjustments.setSaturation(bundle.getFloat("frame_2_saturation", 0.0F));
                this.frame2Adjustments.setHue(bundle.getFloat("frame_2_hue", 0.0F));
                this.frame3Adjustments = new FilterSettings();
                this.frame3Adjustments.setFilterType((FilterType.EffectType) bundle.getSerializable("frame_3_filter_type"));
                this.frame3Adjustments.setBrightness(bundle.getFloat("frame_3_brightness", 0.1F));
                this.frame3Adjustments.setContrast(bundle.getFloat("frame_3_contrast", 0.0F));
                this.frame3Adjustments.setSaturation(bundle.getFloat("frame_3_saturation", 0.0F));
                this.frame3Adjustments.setHue(bundle.getFloat("frame_3_hue", 0.0F));
                this.frame4Adjustments = new FilterSettings();
                this.frame4Adjustments.setFilterType((FilterType.EffectType) bundle.getSerializable("frame_4_filter_type"));
                this.frame4Adjustments.setBrightness(bundle.getFloat("frame_4_brightness", 0.1F));
                this.frame4Adjustments.setContrast(bundle.getFloat("frame_4_contrast", 0.0F));
                this.frame4Adjustments.setSaturation(bundle.getFloat("frame_4_saturation", 0.0F));
                this.frame4Adjustments.setHue(bundle.getFloat("frame_4_hue", 0.0F));
                this.blurBackgroundPath = bundle.getString("blurBackgroundImagePath");
            } else {
                // On first launch only the frame count and the photo list come from the intent.
                // With no extras, both stay null.
                Bundle extras = this.getIntent().getExtras();
                if (extras != null) {
                    this.frameMode = (FrameAssets.FrameLayoutMode) extras.getSerializable("no_of_frames");
                    this.pathList = extras.getStringArrayList("selected_photo_list");
                }
            }

            // adContainer is assigned only when ads are to be shown. On every other path it stays
            // null.
            if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                this.adContainer = (FrameLayout) this.findViewById(ViewIds.adContainer);
                // post queues loadAdBanner on the main thread, so it runs after onCreate returns
                // rather than during inflation.
                this.adContainer.post(() -> activity.loadAdBanner());
            }

            // Two separate sticker views are created with the activity as context, one for
            // stickers and one for frame stickers.
            this.stickerView = new StickerView((Context) this.contextRef.get());

            this.frameStickerView = new StickerView((Context) this.contextRef.get());

            // Each frame view gets its context before the slider listeners are attached, because
            // those listeners call into these views.
            this.frame1View.setInterfaceContext((Context) this.contextRef.get());
            this.frame2View.setInterfaceContext((Context) this.contextRef.get());
            this.frame3View.setInterfaceContext((Context) this.contextRef.get());
            // Each of the four sliders is reset, given the -1000 to 1000 range, given its listener
            // and then its starting value. Brightness starts at 0.1 and the others at 0, matching
            // the restore defaults.
            this.frame4View.setInterfaceContext((Context) this.contextRef.get());
            (this.alphaSeekBar).reset();
            (this.alphaSeekBar).setRange(-1000, 1000, 0, 1.0F);
            (this.alphaSeekBar).setOnSeekChangeListener(new BrightnessSeekListener());
            (this.alphaSeekBar).setValue(0.1F);
            (this.contrastSeekBar2).reset();
            (this.contrastSeekBar2).setRange(-1000, 1000, 0, 1.0F);
            (this.contrastSeekBar2).setOnSeekChangeListener(new ContrastSeekListener());
            (this.contrastSeekBar2).setValue(0.0F);
            (this.saturationSeekBar).reset();
            (this.saturationSeekBar).setRange(-1000, 1000, 0, 1.0F);
            (this.saturationSeekBar).setOnSeekChangeListener(new SaturationSeekListener());
            (this.saturationSeekBar).setValue(0.0F);
            (this.fourthSeekBar).reset();
            (this.fourthSeekBar).setRange(-1000, 1000, 0, 1.0F);
            (this.fourthSeekBar).setOnSeekChangeListener(new HueSeekListener());
            (this.fourthSeekBar).setValue(0.0F);

            // Runs last, after every view, weak reference and slider has been set up.
            this.loadCollageData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Highlights the stickers tab icon, closes the panel of the current page and slides in the
     * stickers panel.
     */
    private void openStickersPage(View view) {
        try {
            stickerIconViewTwo.getDrawable()
                    .setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.tab_selected),
                            PorterDuff.Mode.SRC_ATOP);
            // frameStickerView is used without a null check. If it is null, the exception is
            // caught below and the page is not switched.
            deselectFrameLayer();

            // Only these five pages have a panel to close here. textPage, homePage and
            // stickersPage fall through with no change, so opening stickers from the text page
            // leaves the text UI as it was.
            switch (currentPage) {
                case framesPage:
                    framesIcon.getDrawable().clearColorFilter();
                    framesList.startAnimation(exitAnimation);
                    framesList.setVisibility(View.GONE);
                    break;
                case colorPage:
                    colorIcon.getDrawable().clearColorFilter();
                    colorPanel.startAnimation(exitAnimation);
                    colorPanel.setVisibility(View.GONE);
                    break;
                case colorEffectsPage:
                    effectsIcon.getDrawable().clearColorFilter();
                    effectsPanel.startAnimation(exitAnimation);
                    effectsPanel.setVisibility(View.GONE);
                    break;
                case bgPage:
                    bgIcon.getDrawable().clearColorFilter();
                    bgPanel.startAnimation(exitAnimation);
                    bgPanel.setVisibility(View.GONE);
                    break;
                case blurPage:
                    blurIcon.getDrawable().clearColorFilter();
                    blurPanel.startAnimation(exitAnimation);
                    blurPanel.setVisibility(View.GONE);
                    // Alpha is reset to 1.0 on this path. openTextPage sets 0.5 instead, so the
                    // blur panel's alpha on its next showing depends on which handler closed it.
                    blurPanel.setAlpha(1.0f);
                    break;
            }

            currentPage = EditPage.stickersPage;
            // The panel is made invisible before the show animation starts and visible right after
            // it. It ends VISIBLE whether or not the animation runs.
            stickersPanel.setVisibility(View.INVISIBLE);
            stickersPanel.startAnimation(showAnimation);
            stickersPanel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the handles and drops the selection on the frame layer, then redraws it so the handles
     * disappear on screen. The reference must not be null.
     */
    private void deselectFrameLayer() {
        frameStickerView.setSelectionVisible(false);
        frameStickerView.clearSelection();
        frameStickerView.invalidate();
    }

    /**
     * Starts a new text entry: clears selections on both layers, closes the open panel and shows
     * the text dialog with an empty field.
     */
    private void openTextPage(View view) {
        try {
            // deselectFrameLayer needs frameStickerView to be set. stickerView, by contrast, is
            // checked for null just below.
            deselectFrameLayer();
            isAdjusting = false;
            isFlipped = false;

            if (stickerView != null) {
                stickerView.setSelectionVisible(false);
                stickerView.clearSelection();
            }

            dialogTabIcon.getDrawable()
                    .setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.tab_selected),
                            PorterDuff.Mode.SRC_ATOP);

            // Closes whichever panel is open, using hideAnimation. openStickersPage uses
            // exitAnimation for the same panels.
            if (currentPage == EditPage.blurPage) {
                blurIcon.getDrawable().clearColorFilter();
                blurPanel.startAnimation(hideAnimation);
                blurPanel.setVisibility(View.GONE);
                blurPanel.setAlpha(0.5f);
            } else if (currentPage == EditPage.bgPage) {
                bgIcon.getDrawable().clearColorFilter();
                bgPanel.startAnimation(hideAnimation);
                bgPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.colorPage) {
                colorIcon.getDrawable().clearColorFilter();
                colorPanel.startAnimation(hideAnimation);
                colorPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.framesPage) {
                framesIcon.getDrawable().clearColorFilter();
                framesList.startAnimation(hideAnimation);
                framesList.setVisibility(View.GONE);
            } else if (currentPage == EditPage.colorEffectsPage) {
                effectsIcon.getDrawable().clearColorFilter();
                effectsPanel.startAnimation(hideAnimation);
                effectsPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.stickersPage) {
                stickerIconViewTwo.getDrawable().clearColorFilter();
                stickersPanel.startAnimation(hideAnimation);
                stickersPanel.setVisibility(View.GONE);
            }

            // The page is recorded before the dialog is shown, so handlers fired by the dialog see
            // textPage.
            currentPage = EditPage.textPage;
            textDialog.show();

            // Old input is cleared so new text starts empty; the update is then scheduled on the
            // cleared field.
            if (textInput != null && textInput.getText() != null) {
                textInput.getText().clear();
            }

            scheduleTextUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as deselectFrameLayer, but for both layers and safe when either view is null.
     */
    private void deselectAllLayers() {
        if (stickerView != null) {
            stickerView.setSelectionVisible(false);
            stickerView.clearSelection();
            stickerView.invalidate();
        }
        if (frameStickerView != null) {
            frameStickerView.setSelectionVisible(false);
            frameStickerView.clearSelection();
            frameStickerView.invalidate();
        }
    }

    /**
     * Adds a chosen-stickers tab, caches its fragment by tab index and wires it to the listener
     * held in colorListenerRef.
     */
    private void addTextLayer(ChosenStickersFragment fragment) {
        pagerAdapter.addFragment(fragment, getString(R.string.chosen_stickers_title));
        // The cache key is the index the new tab will have. With colorPageIndex at 2, the fragment
        // is stored under 3 and colorPageIndex then becomes 3, so the key and the counter stay
        // equal after every call.
        fragmentCache.put(colorPageIndex + 1, fragment);
        colorPageIndex++;
        // The listener is read through a WeakReference. If that reference has been cleared, get()
        // returns null and the fragment is given null as its listener.
        fragment.setListener((ChosenStickersFragment.ChosenStickersListener) colorListenerRef.get());
    }


    /**
     * Opens the text dialog on the current text sticker, with its text loaded and the cursor at
     * the end.
     */
    private void openTextEditor() {
        try {
            stickerView.setSelectionVisible(false);
            stickerView.clearSelection();
            adjustCard.setVisibility(View.GONE);
            tintIcons();
            // This is true when an existing text sticker is edited and false in openTextPage,
            // where new text is started. Code that reads the flag can tell the two entry points
            // apart.
            isAdjusting = true;

            textDialog.show();
            textInput.setText(textSticker.getText());
            textInput.setCursorVisible(true);
            // The cursor goes at the end of the sticker's text. This must follow setText, because
            // a selection index past the current text length throws. If the sticker text is null,
            // requireNonNull throws, and the catch below skips the rest of the method.
            textInput.setSelection(((CharSequence) Objects.requireNonNull(textSticker.getText())).length());
            scheduleTextUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Keeps in imageUrls only the URLs whose file name is not yet present in the given folder.
    private void collectMissingDownloads(String path, String[] fileUrls) {
        try {
            // The list is emptied first, so it only ever reflects the last call. If an exception
            // is thrown partway, it keeps the URLs gathered up to that point.
            imageUrls.clear();

            File directory = new File(path);
            if (!directory.exists())
                directory.mkdirs();
            File[] files = directory.listFiles();

            // listFiles returns null when the path is not a readable directory. That case and an
            // empty folder both queue every URL.
            if (files==null || files.length==0)
                Collections.addAll(imageUrls, fileUrls);
            else {
                // The comparison uses only the part after the last '/'. For example,
                // ".../background12.jpg" counts as present if any file in the folder is named
                // "background12.jpg", whatever its content. A URL with no '/' is compared whole,
                // since lastIndexOf returns -1 and substring(0) keeps every character.
                for (String URL : fileUrls) {
                    String fileName = URL.substring(URL.lastIndexOf("/") + 1);
                    boolean fileExists = false;
                    for (File file : files) {
                        if (file.getName().equals(fileName)) {
                            fileExists = true;
                            break;
                        }
                    }
                    // URLs repeated in fileUrls are added once per occurrence, because imageUrls
                    // is not checked for an existing entry.
                    if (!fileExists)
                        imageUrls.add(URL);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a bitmap layer to the frame sticker view, from a drawable resource or from the given
     * bitmap.
     */
    private void addImageLayer(int resourceId, Bitmap bitmap2) {
        try {
            // A resourceId of 0 selects the passed bitmap; any other value is decoded from
            // resources and bitmap2 is ignored.
            BitmapSticker bitmapSticker = (resourceId !=0) ? new BitmapSticker(BitmapFactory.decodeResource(getResources(), resourceId)) : new BitmapSticker(bitmap2);

            frameStickerView.addSticker(bitmapSticker);
            frameStickerView.invalidate();
            // The text layer's selection is cleared so that only the new image layer can show
            // selection handles.
            stickerView.clearSelection();
            stickerView.invalidate();
            showPage();

            // The listener is set again on every added layer. Only onStickerChanged does anything:
            // it clears the text sticker selection and refreshes the page, the same steps as after
            // an add.
            frameStickerView.setStickerListener(new StickerView.StickerViewListener() {
                @Override
                public void onStickerAdded(Sticker sticker) {
                }

                @Override
                public void onStickerClicked(Sticker sticker) {
                }

                @Override
                public void onStickerDeleted(Sticker sticker) {
                }

                @Override
                public void onEmptyAreaClicked() {
                }

                @Override
                public void onStickerDragFinished(Sticker sticker) {
                }

                @Override
                public void onStickerDoubleTapped(Sticker sticker) {
                }

                @Override
                public void onStickerTouchedDown(Sticker sticker) {
                    stickerView.clearSelection();
                    stickerView.invalidate();
                    showPage();
                }

                @Override
                public void onStickerZoomFinished(Sticker sticker) {
                }

                @Override
                public void onStickerFlipped(Sticker sticker) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the adjust card with the brightness panel in front. The first preview is tinted as
     * selected and the other two as unselected.
     */
    private void showAdjustPanel(View view) {
        try {
            textColorTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.tab_selected),
                    PorterDuff.Mode.SRC_ATOP);
            textAdjustTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.tab_unselected),
                    PorterDuff.Mode.SRC_ATOP);
            textFontTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.tab_unselected),
                    PorterDuff.Mode.SRC_ATOP);

            adjustCard.setVisibility(View.VISIBLE);
            brightnessPanel.setVisibility(View.VISIBLE);
            // rootLayout and adjustRecycler are hidden so only the brightness panel shows inside
            // the card.
            rootLayout.setVisibility(View.GONE);
            adjustRecycler.setVisibility(View.GONE);

            // The two bars take their start values from the current EditSettings: brightness from
            // getRows() and contrast from getCols().
            brightnessSeekBar.setProgress(textStyle.getRows());
            contrastSeekBar.setProgress(textStyle.getCols());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The whole teardown sits in one try so that super.onDestroy() always runs, but an
        // exception in any step skips every cleanup step after it.
        try {
            // Child views are removed before the banner is destroyed, so the container no longer
            // holds the destroyed view.
            if (adContainer != null) adContainer.removeAllViews();
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (contextRef != null) {
                contextRef.clear();
                contextRef = null;
            }
            if (adDialogRef != null) {
                adDialogRef.clear();
                adDialogRef = null;
            }
            if (colorDialogRef != null) {
                colorDialogRef.clear();
                colorDialogRef = null;
            }
            if (photoRef != null) {
                photoRef.clear();
                photoRef = null;
            }
            if (fontDialogRef != null) {
                fontDialogRef.clear();
                fontDialogRef = null;
            }
            if (effectDialogRef != null) {
                effectDialogRef.clear();
                effectDialogRef = null;
            }
            if (bgDialogRef != null) {
                bgDialogRef.clear();
                bgDialogRef = null;
            }
            if (gradientListenerRef != null) {
                gradientListenerRef.clear();
                gradientListenerRef = null;
            }
            if (thumbRef != null) {
                thumbRef.clear();
                thumbRef = null;
            }
            // The bag is cleared and then disposed, and the field is nulled so a later call cannot
            // reuse a disposed bag.
            if (disposable != null) {
                disposable.clear();
                disposable.dispose();
                disposable = null;
            }
            // The reference is nulled only when the dialog was still showing; a dialog that was
            // already hidden keeps its reference.
            if (interstitialAd != null) {
                if (interstitialAd.isDialogShowing()) {
                    interstitialAd.dismissDialog();
                    interstitialAd = null;
                }
            }
            // Dismissing a showing dialog before the activity finishes avoids leaking its window.
            if (textDialog != null) {
                if (textDialog.isShowing()) {
                    textDialog.dismiss();
                    textDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The text dialog is closed on every pause, including before a config change or process death.
        // The ad dialog is dismissed but its reference is kept for onDestroy.
        try {
            onBackEvent(true);
            if (interstitialAd != null) {
                if (interstitialAd.isDialogShowing()) {
                    interstitialAd.dismissDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Each value is stored under a fixed string key. Renaming a key changes where that
            // value lands in the bundle.
            outState.putStringArrayList("selected_photo_list", pathList);
            outState.putSerializable("no_of_frames", frameMode);
            outState.putBoolean("isSquareBlurBitmapSet", squareBlurSet);
            outState.putInt("collagePosition", collagePosition);
            outState.putString("type", collageType);
            outState.putInt("colorPos", colorPos);
            outState.putInt("blurProgress", blurProgress);

            // The key is written only when the renderer exists, so the bundle may not contain it.
            if (collageRenderer != null)
                outState.putInt("blurCurrentPosition", collageRenderer.getCurrentPosition());

            outState.putBoolean("isResultProcessStarted", isAdShown);
            // "isActivityResult" is written only as true. When no ad was shown, the key is absent
            // rather than false.
            if (isAdShown) {
                outState.putBoolean("isActivityResult", true);
            }


            // A frame's filter and adjustment values are saved only when its view exists; absent
            // views leave their five keys out of the bundle.
            if (frame1View != null) {
                outState.putSerializable("frame_1_filter_type", frame1View.getType());
                outState.putFloat("frame_1_brightness", frame1View.getBright());
                outState.putFloat("frame_1_contrast", frame1View.getContrast());
                outState.putFloat("frame_1_saturation", frame1View.getSaturation());
                outState.putFloat("frame_1_hue", frame1View.getHue());
            }
            if (frame2View != null) {
                outState.putSerializable("frame_2_filter_type", frame2View.getType());
                outState.putFloat("frame_2_brightness", frame2View.getBright());
                outState.putFloat("frame_2_contrast", frame2View.getContrast());
                outState.putFloat("frame_2_saturation", frame2View.getSaturation());
                outState.putFloat("frame_2_hue", frame2View.getHue());
            }
            if (frame3View != null) {
                outState.putSerializable("frame_3_filter_type", frame3View.getType());
                outState.putFloat("frame_3_brightness", frame3View.getBright());
                outState.putFloat("frame_3_contrast", frame3View.getContrast());
                outState.putFloat("frame_3_saturation", frame3View.getSaturation());
                outState.putFloat("frame_3_hue", frame3View.getHue());
            }
            if (frame4View != null) {
                outState.putSerializable("frame_4_filter_type", frame4View.getType());
                outState.putFloat("frame_4_brightness", frame4View.getBright());
                outState.putFloat("frame_4_contrast", frame4View.getContrast());
                outState.putFloat("frame_4_saturation", frame4View.getSaturation());
                outState.putFloat("frame_4_hue", frame4View.getHue());
            }

            outState.putInt("bg_resource", bgResource);
            outState.putInt("gradient", gradientIndex);
            outState.putInt("squareBlurPosition", squareBlurPosition);
            outState.putString("bg", backgroundName);
            outState.putString("blurBackgroundImagePath", blurBackgroundPath);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFrameSelected(int position, ImageView icon) {
        try {
            // The position is stored before decoding, so if the index is outside frameResIds it
            // stays recorded even though the catch skips the preview.
            collagePosition = position;
            icon.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.selectedTint), PorterDuff.Mode.SRC_ATOP);
            // The new base bitmap must be in place before refreshPreview, and the margins are
            // applied only after the preview is redrawn.
            baseBitmap = BitmapLoader.decodeResource(getApplicationContext(), frameResIds[position]);
            refreshPreview(false);
            applyFrameMargins(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onValue(String value) {
        try {
            // The text is kept before the dialog opens, so it is still available when "Change"
            // later starts the photo pick.
            cachedText = value;
            // contextRef is null after onDestroy; the resulting exception is caught and no dialog
            // appears.
            ActionDialog actionDialog = new ActionDialog((Context) contextRef.get());
            actionDialog.setTitle(getString(R.string.changePhotoTitle));
            actionDialog.setMessage(" ");
            actionDialog.setPositiveText("  Change  ");
            actionDialog.setNegativeText("  Cancel  ");
            // Cancel adds no action of its own.
            actionDialog.setNegativeAction(() -> {
            });
            actionDialog.setPositiveAction(() -> {
                pickPhotoForSelectedView();
            });
            // Showing a dialog on a finishing activity would fail, so show() is skipped then.
            if (!isFinishing()) {
                actionDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEffectSelected(FilterItem item, int position) {
        try {
            // The effect goes only to the currently selected frame; the adapter position is not
            // used.
            applyToSelectedFrame(item.getEffectType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Clicks the given view when the keyboard's done action (6) is pressed.
    private static boolean onEditorDone(ImageView doneButton, TextView textView, int actionId, KeyEvent event) {
        // Returning false leaves the action unconsumed, so the editor's default handling for it
        // still runs after the click.
        if (actionId == 6) {
            doneButton.performClick();
        }
        return false;
    }

    private void saveCollageOnClick(View view) {
        onBackEvent(true);
    }

    private void scrollColorListToTop() {
        colorRecycler.scrollToPosition(0);
    }

    private void scrollColorListToStart() {
        colorRecycler.scrollToPosition(0);
    }

    /**
     * These option callbacks always return an empty string; the input value is ignored.
     */
    private String firstOptionCallback(String value) {
        loadFrame1Bitmap();
        return "";
    }

    private String thirdOptionCallback(String value) {
        loadFrame3Bitmap();
        return "";
    }

    private String fourthOptionCallback(String value) {
        loadFrame4Bitmap();
        return "";
    }

    private String secondOptionCallback(String value) {
        loadFrame2Bitmap();
        return "";
    }

    private void onActionButtonClick(View view) {
        showExitDialog();
    }

    private static void onChangeCancelled() {}

    private static void noOp() {}

    @Override
    public int downloadViewTypeFor(int first, int value, int third, int fourth, int fifth) {
        return value;
    }

    @Override
    public void onClear() {}

    @Override
    public void onApply() {}

    @Override
    public int viewTypeFor(int first, int value, int third, int fourth, int fifth, int sixth) {
        return value;
    }

    @Override
    public void onAnimationEnd(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onBackPressed() {
        dismissTopPanel();
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {}

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {}

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    public Fragment getFragment(int position) {
        // Returns null when nothing is cached at this position. A non-Fragment entry throws
        // ClassCastException.
        return (Fragment) fragmentCache.get(position);
    }

    @Override
    public int getViewType(int first, int value, int third, int fourth, int fifth, int sixth, int seventh, int eighth) {
        return value;
    }

    /**
     * Relaunches this screen with the full editing state in the intent. Exceptions are only
     * logged.
     */
    private void restartWithState() {
        try {
            Bundle bundle = new Bundle();
            // This reuses the launching intent, so every extra it already carried is passed on
            // again, and the puts below overwrite matching keys.
            Intent intent = getIntent();
            intent.putStringArrayListExtra("selected_photo_list", pathList);
            bundle.putSerializable("no_of_frames", frameMode);
            intent.putExtra("isSquareBlurBitmapSet", squareBlurSet);
            intent.putExtra("collagePosition", collagePosition);
            intent.putExtra("type", collageType);
            intent.putExtra("colorPos", colorPos);
            intent.putExtra("blurProgress", blurProgress);
            if (collageRenderer != null) {
                intent.putExtra("blurCurrentPosition", collageRenderer.getCurrentPosition());
            }
            intent.putExtra("isResultProcessStarted", isAdShown);
            // This key is written only when isAdShown is true. When isAdShown is false the key is
            // not removed, so a true value already in the reused intent is passed on.
            if (isAdShown) {
                intent.putExtra("isActivityResult", true);
            }
            // When a frame view is null, none of its five keys are written, so the restarted
            // screen sees no value for that frame.
            if (frame1View != null) {
                bundle.putSerializable("frame_1_filter_type", frame1View.getType());
                intent.putExtra("frame_1_brightness", frame1View.getBright());
                intent.putExtra("frame_1_contrast", frame1View.getContrast());
                intent.putExtra("frame_1_saturation", frame1View.getSaturation());
                intent.putExtra("frame_1_hue", frame1View.getHue());
            }
            if (frame2View != null) {
                bundle.putSerializable("frame_2_filter_type", frame2View.getType());
                intent.putExtra("frame_2_brightness", frame2View.getBright());
                intent.putExtra("frame_2_contrast", frame2View.getContrast());
                intent.putExtra("frame_2_saturation", frame2View.getSaturation());
                intent.putExtra("frame_2_hue", frame2View.getHue());
            }
            if (frame3View != null) {
                bundle.putSerializable("frame_3_filter_type", frame3View.getType());
                intent.putExtra("frame_3_brightness", frame3View.getBright());
                intent.putExtra("frame_3_contrast", frame3View.getContrast());
                intent.putExtra("frame_3_saturation", frame3View.getSaturation());
                intent.putExtra("frame_3_hue", frame3View.getHue());
            }
            if (frame4View != null) {
                bundle.putSerializable("frame_4_filter_type", frame4View.getType());
                intent.putExtra("frame_4_brightness", frame4View.getBright());
                intent.putExtra("frame_4_contrast", frame4View.getContrast());
                intent.putExtra("frame_4_saturation", frame4View.getSaturation());
                intent.putExtra("frame_4_hue", frame4View.getHue());
            }
            intent.putExtra("bg_resource", bgResource);
            intent.putExtra("gradient", gradientIndex);
            intent.putExtra("squareBlurPosition", squareBlurPosition);
            intent.putExtra("bg", backgroundName);
            intent.putExtra("blurBackgroundImagePath", blurBackgroundPath);
            // The filter types and frame mode travel in a separate bundle that is merged in last.
            // A bundle key that matches a key set above would replace that value.
            intent.putExtras(bundle);
            // Together with the zero transitions around finish() and startActivity(), no
            // animation plays while this screen is replaced by a copy of itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // finish() runs before startActivity(), and both are inside the try. If anything above
            // throws, the screen is neither closed nor restarted, and the error is only logged.
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Styles the sticker, attaches the sticker-event callbacks, and adds the sticker last. Any
     * failure before the add leaves the sticker view unchanged.
     */
    private void addTextSticker(TextSticker sticker, EditSettings style) {
        try {
            sticker.setStyle(style);
            sticker.setTextColor(style.getTextColor());
            sticker.setShadowLayer(style.getShadowRadius(), style.getShadowDx(), style.getShadowDy(), style.getShadowColor());
            sticker.setText(style.getText());
            // The font index must be within fontNames. If it is not, the exception skips
            // addSticker at the end, and no sticker is added.
            sticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[style.getFontIndex()]));
            stickerView.setShowBorder(true);
            stickerView.setAlpha(style.getAlpha());
            sticker.resizeText();
            stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
                @Override
                public void onStickerAdded(Sticker added) {
                    frameStickerView.setShowIcons(false);
                    frameStickerView.invalidate();
                    // The cast assumes every sticker on stickerView is a TextSticker. This
                    // callback has no catch of its own.
                    textSticker = (TextSticker) added;
                    textStyle = textSticker.getStyle();
                }

                @Override
                public void onStickerClicked(Sticker clicked) {
                    try {
                        // The page is saved only when it is not already textPage, so previousPage
                        // keeps the page that was open before text editing began.
                        if (currentPage != EditPage.textPage) {
                            previousPage = currentPage;
                        }
                        frameStickerView.setShowIcons(false);
                        frameStickerView.invalidate();
                        resetPanelForPage(currentPage);
                        textSticker = (TextSticker) clicked;
                        textStyle = textSticker.getStyle();
                        openTextEditor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStickerDragFinished(Sticker dragged) {}

                @Override
                public void onStickerDeleted(Sticker deleted) {
                    showPage();
                }

                // Tapping empty space and double-tapping both go through the done button, so
                // leaving the text editor always follows one path.
                @Override
                public void onEmptyAreaClicked() {
                    textDoneButton.performClick();
                }

                @Override
                public void onStickerDoubleTapped(Sticker tapped) {
                    textDoneButton.performClick();
                }

                @Override
                public void onStickerTouchedDown(Sticker touched) {
                    currentPage = EditPage.textPage;
                }

                @Override
                public void onStickerZoomFinished(Sticker zoomed) {}

                @Override
                public void onStickerFlipped(Sticker flipped) {}
            });
            // Adding the sticker is the last step, so it runs only after styling and the listener
            // setup have succeeded.
            stickerView.addSticker(sticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTextAdjustOptions(View view) {
        try {
            textColorTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.colorIconDefault), PorterDuff.Mode.SRC_ATOP);
            textAdjustTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.colorIconSelected), PorterDuff.Mode.SRC_ATOP);
            textFontTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.colorIconDefault), PorterDuff.Mode.SRC_ATOP);
            adjustCard.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.GONE);
            brightnessPanel.setVisibility(View.VISIBLE);
            adjustRecycler.setVisibility(View.GONE);
            // The opacity appears in tenths on the seek bar the blur panel also uses. For example,
            // 0.5 becomes 5 and 1.0 becomes 10. The cast truncates, so 0.35 gives 3.
            blurSeekBar.setProgress((int) (textStyle.getOpacity() * 10.0F));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTextPreview(boolean useDefaultFont) {
        try {
            Editable text = textInput.getText();
            // A null Editable throws at this point. The catch then leaves the preview text and
            // font unchanged.
            Objects.requireNonNull(text);
            textPreview.setText(text.toString());
            textPreview.setTextSize(60.0F);
            textPreview.setShadowLayer(1.5F, 0.9F, 0.9F, -1);
            if (useDefaultFont) {
                textPreview.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[0]));
            } else {
                // effectAdapter is created only in showFontOptions. Before the font tab has been
                // opened, the sticker's own font index is used.
                textPreview.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[effectAdapter != null ? effectAdapter.getSelectedPosition() : textStyle.getFontIndex()]));
            }
            // createTextSticker runs 300 ms later on the main thread, outside this try block, so
            // an exception thrown there is not caught here.
            new Handler(Looper.getMainLooper()).postDelayed(() -> updateTextSticker(useDefaultFont), 300L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyFilterToImage(int position, ColorMatrixColorFilter filter) {
        try {
            if (collageRenderer != null && filter != null) {
                if (!collageRenderer.hasNewItems()) {
                    // With a header row, adapter positions are shifted by one, so position 1
                    // filters image 0.
                    int index = position - 1;
                    collageRenderer.setFilter(index, filter);
                    // The blurred preview copies the filter only while square blur is the
                    // background and the filtered image is the one currently selected.
                    if (squareBlurSet && collageRenderer.getCurrentPosition() == index) {
                        previewImage2.setColorFilter(filter);
                    }
                } else {
                    collageRenderer.setFilter(position, filter);
                    if (squareBlurSet && collageRenderer.getCurrentPosition() == position) {
                        previewImage2.setColorFilter(filter);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFontOptions(View view) {
        try {
            textColorTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.colorIconDefault), PorterDuff.Mode.SRC_ATOP);
            textAdjustTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.colorIconDefault), PorterDuff.Mode.SRC_ATOP);
            textFontTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.colorIconSelected), PorterDuff.Mode.SRC_ATOP);
            if (effectAdapter == null) {
                // Two columns, vertical orientation (1), not reversed.
                GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2, 1, false);
                adjustRecycler.setLayoutManager(manager);
                effectAdapter = new FontPickerAdapter(getApplicationContext());
                adjustRecycler.setAdapter(effectAdapter);
                // The listener comes from a weak reference. If the referent has been cleared, the
                // adapter receives a null listener.
                effectAdapter.setOnFontSelectedListener((FontPickerAdapter.OnFontSelectedListener) fontDialogRef.get());
            }
            adjustCard.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.GONE);
            brightnessPanel.setVisibility(View.GONE);
            adjustRecycler.setVisibility(View.VISIBLE);
            if (effectAdapter != null) {
                effectAdapter.setSelectedPosition(textStyle.getFontIndex());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void validateFilterType(AllImageView view) {
        try {
            // Each case sets the same type again, and only when the adapter reports that index as
            // available; otherwise the type is left as is. Normal maps to index 0 and FilterN to
            // index N.
            switch (view.getType()) {
                case Normal:
                    if (filterAdapter.isFilterAvailable(0)) {
                        view.setType(FilterType.EffectType.Normal);
                    }
                    break;
                case Filter1:
                    if (filterAdapter.isFilterAvailable(1)) {
                        view.setType(FilterType.EffectType.Filter1);
                    }
                    break;
                case Filter2:
                    if (filterAdapter.isFilterAvailable(2)) {
                        view.setType(FilterType.EffectType.Filter2);
                    }
                    break;
                case Filter3:
                    if (filterAdapter.isFilterAvailable(3)) {
                        view.setType(FilterType.EffectType.Filter3);
                    }
                    break;
                case Filter4:
                    if (filterAdapter.isFilterAvailable(4)) {
                        view.setType(FilterType.EffectType.Filter4);
                    }
                    break;
                case Filter5:
                    if (filterAdapter.isFilterAvailable(5)) {
                        view.setType(FilterType.EffectType.Filter5);
                    }
                    break;
                case Filter6:
                    if (filterAdapter.isFilterAvailable(6)) {
                        view.setType(FilterType.EffectType.Filter6);
                    }
                    break;
                case Filter7:
                    if (filterAdapter.isFilterAvailable(7)) {
                        view.setType(FilterType.EffectType.Filter7);
                    }
                    break;
                case Filter8:
                    if (filterAdapter.isFilterAvailable(8)) {
                        view.setType(FilterType.EffectType.Filter8);
                    }
                    break;
                case Filter9:
                    if (filterAdapter.isFilterAvailable(9)) {
                        view.setType(FilterType.EffectType.Filter9);
                    }
                    break;
                case Filter10:
                    if (filterAdapter.isFilterAvailable(10)) {
                        view.setType(FilterType.EffectType.Filter10);
                    }
                    break;
                case Filter11:
                    if (filterAdapter.isFilterAvailable(11)) {
                        view.setType(FilterType.EffectType.Filter11);
                    }
                    break;
                case Filter12:
                    if (filterAdapter.isFilterAvailable(12)) {
                        view.setType(FilterType.EffectType.Filter12);
                    }
                    break;
                case Filter13:
                    if (filterAdapter.isFilterAvailable(13)) {
                        view.setType(FilterType.EffectType.Filter13);
                    }
                    break;
                case Filter14:
                    if (filterAdapter.isFilterAvailable(14)) {
                        view.setType(FilterType.EffectType.Filter14);
                    }
                    break;
                case Filter15:
                    if (filterAdapter.isFilterAvailable(15)) {
                        view.setType(FilterType.EffectType.Filter15);
                    }
                    break;
                case Filter16:
                    if (filterAdapter.isFilterAvailable(16)) {
                        view.setType(FilterType.EffectType.Filter16);
                    }
                    break;
                case Filter17:
                    if (filterAdapter.isFilterAvailable(17)) {
                        view.setType(FilterType.EffectType.Filter17);
                    }
                    break;
                case Filter18:
                    if (filterAdapter.isFilterAvailable(18)) {
                        view.setType(FilterType.EffectType.Filter18);
                    }
                    break;
                case Filter19:
                    if (filterAdapter.isFilterAvailable(19)) {
                        view.setType(FilterType.EffectType.Filter19);
                    }
                    break;
                case Filter20:
                    if (filterAdapter.isFilterAvailable(20)) {
                        view.setType(FilterType.EffectType.Filter20);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Without a renderer nothing changes. If the blur returns null, the previous background and
     * its flags are also kept.
     */
    private void renderCollage() {
        try {
            if (collageRenderer != null) {
                cachedBitmapTwo = fastBlur(collageRenderer.getCurrentBitmap(), blurProgress);
            } else {
                return;
            }

            // fastBlur may return null, and in that case the preview and flags stay untouched.
            if (cachedBitmapTwo != null) {
                cachedBitmapTwo = maskBitmap(cachedBitmapTwo, baseBitmap);
                previewImage2.setImageBitmap(cachedBitmapTwo);
                recycleCachedBitmap();
                ColorMatrixColorFilter filter = collageRenderer.getCurrentFilter();
                if (filter != null) {
                    previewImage2.setColorFilter(filter);
                } else {
                    previewImage2.clearColorFilter();
                }
                // The other background sources are reset to their "none" values, so refreshPreview
                // picks the square-blur branch.
                squareBlurSet = true;
                backgroundName = "";
                bgResource = -1;
                gradientIndex = -1;
                colorPos = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openBlurPicker(View view) {
        try {
            // This is set before the picker starts and is passed across restarts as
            // "isResultProcessStarted".
            isAdShown = true;
            currentPage = EditPage.blurPage;
            Intent intent = new Intent(this.getApplicationContext(), SingleSelectionPhotoActivity.class);
            intent.putExtra("blurImage", true);
            // The result handler must check the same request code, 2001.
            startActivityForResult(intent, 2001);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setBackgroundFromPath(String path) {
        try {
            // The name is stored before decoding. If decoding throws, the name stays set, but
            // squareBlurSet and the other sources keep their old values.
            backgroundName = path;
            cachedBitmapTwo = decodeSampledBitmap(path);
            cachedBitmapTwo = maskBitmap(cachedBitmapTwo, baseBitmap);
            // The old bitmap is detached from the view before the new one is set.
            previewImage2.setImageBitmap(null);
            previewImage2.setImageBitmap(cachedBitmapTwo);
            recycleCachedBitmap();
            squareBlurSet = false;
            bgResource = -1;
            gradientIndex = -1;
            colorPos = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Values outside 1–4 do nothing.
     */
    private void handleTabSelection(int tab) {
        switch (tab) {
            case 1:
                applyFrameAdjustments();
                return;
            case 2:
                applyTwoImageAdjustments();
                return;
            case 3:
                applyThirdImageAdjustments();
                return;
            case 4:
                applyImageOneAdjustments();
            default:
        }
    }

    /**
     * Hides whichever panel is open and shows the blur panel. Home, sticker and text pages have no
     * panel to hide.
     */
    private void showBlurPanel(View view) {
        try {
            blurIcon.getDrawable().setColorFilter(ContextCompat.getColor(this.getApplicationContext(), ResIds.colorIconSelected), PorterDuff.Mode.SRC_ATOP);
            toolPanel.setVisibility(View.VISIBLE);
            if (currentPage == EditPage.bgPage) {
                bgIcon.getDrawable().clearColorFilter();
                bgPanel.startAnimation(hideAnimation);
                bgPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.framesPage) {
                framesIcon.getDrawable().clearColorFilter();
                framesList.startAnimation(hideAnimation);
                framesList.setVisibility(View.GONE);
            } else if (currentPage == EditPage.colorEffectsPage) {
                effectsIcon.getDrawable().clearColorFilter();
                effectsPanel.startAnimation(hideAnimation);
                effectsPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.colorPage) {
                colorIcon.getDrawable().clearColorFilter();
                colorPanel.startAnimation(hideAnimation);
                colorPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.blurPage) {
                // Already on the blur page, the icon tint above has still been applied, but
                // nothing else changes.
                return;
            }

            currentPage = EditPage.blurPage;
            // The panel starts the show animation while still invisible, then becomes visible and
            // fully opaque.
            blurPanel.setVisibility(View.INVISIBLE);
            blurPanel.startAnimation(showAnimation);
            blurPanel.setVisibility(View.VISIBLE);
            blurPanel.setAlpha(1.0F);
            gradientAdapter.clearGradientColor();
            colorAdapter.clearStickerColor();
            // The blur is built only when square blur is not already active. Later visits keep the
            // existing blurred bitmap and the current blur progress.
            if (!squareBlurSet && collageRenderer != null) {
                cachedBitmapTwo = fastBlur(collageRenderer.getCurrentBitmap(), blurProgress);
                if (cachedBitmapTwo != null) {
                    cachedBitmapTwo = maskBitmap(cachedBitmapTwo, baseBitmap);
                    previewImage2.setImageBitmap(cachedBitmapTwo);
                    recycleCachedBitmap();
                    ColorMatrixColorFilter filter = collageRenderer.getCurrentFilter();
                    if (filter != null) {
                        previewImage2.setColorFilter(filter);
                    }

                    colorPos = -1;
                    squareBlurSet = true;
                    backgroundName = "";
                    bgResource = -1;
                    gradientIndex = -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void refreshPreview(boolean clearSelection) {
        try {
            Bitmap bitmap;
            // The background sources are checked in a fixed priority: square blur, solid color,
            // image path, drawable resource, gradient. A lower source shows only when every higher
            // one is unset ("" or -1).
            if (squareBlurSet) {
                refreshWhenLoaded();
                if (clearSelection && colorAdapter != null) {
                    colorAdapter.clearStickerColor();
                }
            } else if (colorPos != -1) {
                // colorPos must be a valid index into iconIds; -1 is handled by the branch
                // condition.
                bitmap = tintBitmap(ContextCompat.getColor(getApplicationContext(), iconIds[colorPos]), baseBitmap);
                cachedBitmap2 = bitmap;
                previewImage2.setImageBitmap(cachedBitmap2);
                if (colorAdapter != null) {
                    colorAdapter.setSelectedColorIndex(colorPos);
                }

                recycleBlurredBitmap();
            } else if (backgroundName != null && backgroundName.length() > 10) {
                try {
                    cachedBitmapTwo = BitmapLoader.decodeFile(backgroundName);
                    cachedBitmapTwo = maskBitmap(cachedBitmapTwo, baseBitmap);
                    previewImage2.setImageBitmap(cachedBitmapTwo);
                    recycleCachedBitmap();
                    if (clearSelection && colorAdapter != null) {
                        colorAdapter.clearStickerColor();
                    }
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                    // This is one retry at a smaller decode size after an out-of-memory error.
                    // maxSize is a shared static, so other loads that run before it is reset also
                    // use 256.
                    BitmapLoader.maxSize = 256;

                    try {
                        cachedBitmapTwo = BitmapLoader.decodeFile(backgroundName);
                        cachedBitmapTwo = maskBitmap(cachedBitmapTwo, baseBitmap);
                        previewImage2.setImageBitmap(cachedBitmapTwo);
                        recycleCachedBitmap();
                    } catch (OutOfMemoryError retryError) {
                        retryError.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The size is reset to 512 on every path through this branch, whether the retry
                // ran or not.
                BitmapLoader.maxSize = 512;
            } else if (bgResource != -1) {
                try {
                    cachedBitmapTwo = BitmapLoader.decodeResource(getApplicationContext(), bgResource);
                    cachedBitmapTwo = maskBitmap(cachedBitmapTwo, baseBitmap);
                    previewImage2.setImageBitmap(cachedBitmapTwo);
                    recycleCachedBitmap();
                    if (clearSelection && colorAdapter != null) {
                        colorAdapter.clearStickerColor();
                    }
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                    BitmapLoader.maxSize = 256;

                    try {
                        cachedBitmapTwo = BitmapLoader.decodeResource(getApplicationContext(), bgResource);
                        cachedBitmapTwo = maskBitmap(cachedBitmapTwo, baseBitmap);
                        previewImage2.setImageBitmap(cachedBitmapTwo);
                        recycleCachedBitmap();
                    } catch (OutOfMemoryError retryError) {
                        retryError.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BitmapLoader.maxSize = 512;
            } else if (gradientIndex != -1) {
                try {
                    Drawable drawable = ContextCompat.getDrawable(this.getApplicationContext(), filterResIds[gradientIndex]);
                    if (drawable != null) {
                        bitmap = BitmapLoader.toBitmap(drawable);
                        if (bitmap != null) {
                            cachedBitmapTwo = maskBitmap(bitmap, baseBitmap);
                            previewImage2.setImageBitmap(cachedBitmapTwo);
                            if (gradientAdapter != null) {
                                gradientAdapter.setSelectedColorIndex(gradientIndex);
                            }

                            recycleCachedBitmap();
                            // maskBitmap may return its input. The source is recycled only when a
                            // new bitmap came back; otherwise the bitmap now shown in the preview
                            // would be recycled.
                            if (cachedBitmapTwo != bitmap) {
                                bitmap.recycle();
                            }
                        }
                    }

                    if (clearSelection && colorAdapter != null) {
                        colorAdapter.clearStickerColor();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies frame4Adjustments onto frame4View. A value of exactly 0 is skipped rather than
     * applied, so a zero adjustment never resets the view. The same rule holds in the other three
     * apply methods.
     */
    private void applyImageOneAdjustments() {
        try {
            if (frame4Adjustments != null) {
                if (frame4Adjustments.getBright() != 0.0)
                    frame4View.setBright(frame4Adjustments.getBright());
                if (frame4Adjustments.getContrast() != 0.0)
                    frame4View.setContrast(frame4Adjustments.getContrast());
                if (frame4Adjustments.getSaturation() != 0.0)
                    frame4View.setSaturation(frame4Adjustments.getSaturation());
                if (frame4Adjustments.getHue() != 0.0)
                    frame4View.setHue(frame4Adjustments.getHue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints the background icon and hides whichever panel is open before showing the background
     * panel. When the background panel is already open, it returns after the tint and leaves the
     * panel as it is.
     */
    private void showBackgroundPanel(View target) {
        try {
            deselectFrameLayer();

            this.bgIcon.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.selectedTint), PorterDuff.Mode.SRC_ATOP);
            toolPanel.setVisibility(View.VISIBLE);

            if (this.currentPage == EditPage.blurPage) {
                blurIcon.getDrawable().clearColorFilter();
                blurPanel.startAnimation(hideAnimation);
                blurPanel.setVisibility(View.GONE);
                // The blur panel's alpha goes back to 0.5 each time it is closed.
                blurPanel.setAlpha(0.5f);
            } else if (this.currentPage == EditPage.colorPage) {
                colorIcon.getDrawable().clearColorFilter();
                colorPanel.startAnimation(hideAnimation);
                colorPanel.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.framesPage) {
                framesIcon.getDrawable().clearColorFilter();
                framesList.startAnimation(hideAnimation);
                framesList.setVisibility(View.GONE);

            } else if (this.currentPage == EditPage.colorEffectsPage) {
                effectsIcon.getDrawable().clearColorFilter();
                effectsPanel.startAnimation(hideAnimation);
                effectsPanel.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.stickersPage) {
                stickerIconViewTwo.getDrawable().clearColorFilter();
                stickersPanel.startAnimation(hideAnimation);
                stickersPanel.setVisibility(View.GONE);

            } else if (this.currentPage == EditPage.bgPage) {
                return;
            }
            this.currentPage = EditPage.bgPage;

            // The panel is set invisible before the show animation starts and is made visible only
            // after, so the animation runs from a hidden state.
            bgPanel.setVisibility(View.INVISIBLE);
            bgPanel.startAnimation(showAnimation);
            bgPanel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Decodes a resource with a sample size of 2^sampleExponent, retrying with a larger one on OutOfMemoryError.
    private Bitmap decodeScaledBitmap(int sampleExponent, int resourceId) {
        // Only exponents 0 to 3 are tried, so inSampleSize never goes above 8. When a decode at
        // exponent 3 still runs out of memory, the next call gets 4, skips this block and returns
        // null.
        if (sampleExponent <= 3) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Each step doubles the sample size and keeps about a quarter of the pixels.
                // Exponent 1 gives 2, so a 2000x2000 image decodes as 1000x1000. Exponent 3 gives
                // 8, which is 250x250.
                options.inSampleSize = (int) Math.pow(2.0d, (double) sampleExponent);
                return BitmapFactory.decodeResource(getResources(), resourceId, options);
            } catch (OutOfMemoryError e) {
                // The retry happens before the trace is printed, so a deeper null result is passed
                // straight back to the caller. Any other exception ends the chain and returns
                // null.
                Bitmap retried = decodeScaledBitmap(sampleExponent + 1, resourceId);
                e.printStackTrace();
                return retried;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }

    private void applyFrameAdjustments() {
        try {
            if (frame1Adjustments != null) {
                if (frame1Adjustments.getBright() != 0.0)
                    frame1View.setBright(frame1Adjustments.getBright());
                if (frame1Adjustments.getContrast() != 0.0)
                    frame1View.setContrast(frame1Adjustments.getContrast());
                if (frame1Adjustments.getSaturation() != 0.0)
                    frame1View.setSaturation(frame1Adjustments.getSaturation());
                if (frame1Adjustments.getHue() != 0.0)
                    frame1View.setHue(frame1Adjustments.getHue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other panel methods, this one has no try block. deselectFrameLayer runs even when
     * the panel is refused.
     */
    private void showColorEffectsPanel(View target) {
        deselectFrameLayer();
        // Colour effects open only in the single-frame mode, or once cachedText is set. Otherwise
        // only a toast is shown.
        if (frameMode == FrameAssets.FrameLayoutMode.SINGLE_FRAMES || cachedText != null) {
            this.effectsIcon.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.selectedTint), PorterDuff.Mode.SRC_ATOP);
            toolPanel.setVisibility(View.VISIBLE);

            if (this.currentPage == EditPage.bgPage) {
                bgIcon.getDrawable().clearColorFilter();
                bgPanel.startAnimation(hideAnimation);
                bgPanel.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.blurPage) {
                blurIcon.getDrawable().clearColorFilter();
                blurPanel.startAnimation(hideAnimation);
                blurPanel.setVisibility(View.GONE);
                blurPanel.setAlpha(0.5f);
            } else if (this.currentPage == EditPage.colorPage) {
                colorIcon.getDrawable().clearColorFilter();
                colorPanel.startAnimation(hideAnimation);
                colorPanel.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.framesPage) {
                framesIcon.getDrawable().clearColorFilter();
                framesList.startAnimation(hideAnimation);
                framesList.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.stickersPage) {
                stickerIconViewTwo.getDrawable().clearColorFilter();
                stickersPanel.startAnimation(hideAnimation);
                stickersPanel.setVisibility(View.GONE);

            } else if (this.currentPage == EditPage.colorEffectsPage) {
                return;
            }
            this.currentPage = EditPage.colorEffectsPage;

            effectsPanel.setVisibility(View.INVISIBLE);
            effectsPanel.startAnimation(showAnimation);
            effectsPanel.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), "Please touch the gallery image to apply color effects ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * colorIndex must be a valid index into iconIds. Otherwise the exception is logged and the
     * preview stays unchanged.
     */
    private void applyPresetColor(int colorIndex) {
        try {
            this.cachedBitmap2 = tintBitmap(ContextCompat.getColor(getApplicationContext(), iconIds[colorIndex]), this.baseBitmap);
            this.previewImage2.setImageBitmap(null);
            previewImage2.setImageBitmap(cachedBitmap2);
            this.previewImage2.invalidate();
            recycleBlurredBitmap();
            // Clears blur, named background, frame resource and gradient, so the tint is the only
            // background choice.
            this.squareBlurSet = false;
            this.backgroundName = "";
            this.bgResource = -1;
            this.gradientIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyThirdImageAdjustments() {
        try {
            if (frame3Adjustments != null) {
                if (frame3Adjustments.getBright() != 0.0)
                    frame3View.setBright(frame3Adjustments.getBright());
                if (frame3Adjustments.getContrast() != 0.0)
                    frame3View.setContrast(frame3Adjustments.getContrast());
                if (frame3Adjustments.getSaturation() != 0.0)
                    frame3View.setSaturation(frame3Adjustments.getSaturation());
                if (frame3Adjustments.getHue() != 0.0)
                    frame3View.setHue(frame3Adjustments.getHue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mirror of showMainLayout. Keep the two in step, so that colorDivider and altToggleView are
     * never shown together and gridView is shown only while the two panels are gone.
     */
    private void hideMainLayout(ConstraintLayout showOne, ConstraintLayout showTwo, View target) {
        try {
            colorDivider.setVisibility(View.INVISIBLE);
            altToggleView.setVisibility(View.VISIBLE);
            showOne.setVisibility(View.GONE);
            showTwo.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Index 0 maps to Normal and 1 to 20 map to Filter1 to Filter20. Any other value leaves the
     * view's filter unchanged. Filter adapter positions must follow this numbering, because
     * onError passes the selected position straight in.
     */
    private void setImageFilterType(AllImageView imager, int type) {
        switch (type) {
            case 0:
                try {
                    imager.setType(FilterType.EffectType.Normal);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                try {
                    imager.setType(FilterType.EffectType.Filter1);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 2:
                try {
                    imager.setType(FilterType.EffectType.Filter2);
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            case 3:
                try {
                    imager.setType(FilterType.EffectType.Filter3);
                    return;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return;
                }
            case 4:
                try {
                    imager.setType(FilterType.EffectType.Filter4);
                    return;
                } catch (Exception e22) {
                    e22.printStackTrace();
                    return;
                }
            case 5:
                try {
                    imager.setType(FilterType.EffectType.Filter5);
                    return;
                } catch (Exception e23) {
                    e23.printStackTrace();
                    return;
                }
            case 6:
                try {
                    imager.setType(FilterType.EffectType.Filter6);
                    return;
                } catch (Exception e232) {
                    e232.printStackTrace();
                    return;
                }
            case 7:
                try {
                    imager.setType(FilterType.EffectType.Filter7);
                    return;
                } catch (Exception e2322) {
                    e2322.printStackTrace();
                    return;
                }
            case 8:
                try {
                    imager.setType(FilterType.EffectType.Filter8);
                    return;
                } catch (Exception e23222) {
                    e23222.printStackTrace();
                    return;
                }
            case 9:
                try {
                    imager.setType(FilterType.EffectType.Filter9);
                    return;
                } catch (Exception e232222) {
                    e232222.printStackTrace();
                    return;
                }
            case 10:
                try {
                    imager.setType(FilterType.EffectType.Filter10);
                    return;
                } catch (Exception e2322222) {
                    e2322222.printStackTrace();
                    return;
                }
            case 11:
                try {
                    imager.setType(FilterType.EffectType.Filter11);
                    return;
                } catch (Exception e23222222) {
                    e23222222.printStackTrace();
                    return;
                }
            case 12:
                try {
                    imager.setType(FilterType.EffectType.Filter12);
                    return;
                } catch (Exception e8) {
                    e8.printStackTrace();
                    return;
                }
            case 13:
                try {
                    imager.setType(FilterType.EffectType.Filter13);
                    return;
                } catch (Exception e9) {
                    e9.printStackTrace();
                    return;
                }
            case 14:
                try {
                    imager.setType(FilterType.EffectType.Filter14);
                    return;
                } catch (Exception e10) {
                    e10.printStackTrace();
                    return;
                }
            case 15:
                try {
                    imager.setType(FilterType.EffectType.Filter15);
                    return;
                } catch (Exception e11) {
                    e11.printStackTrace();
                    return;
                }
            case 16:
                try {
                    imager.setType(FilterType.EffectType.Filter16);
                    return;
                } catch (Exception e12) {
                    e12.printStackTrace();
                    return;
                }
            case 17:
                try {
                    imager.setType(FilterType.EffectType.Filter17);
                    return;
                } catch (Exception e13) {
                    e13.printStackTrace();
                    return;
                }
            case 18:
                try {
                    imager.setType(FilterType.EffectType.Filter18);
                    return;
                } catch (Exception e14) {
                    e14.printStackTrace();
                    return;
                }
            case 19:
                try {
                    imager.setType(FilterType.EffectType.Filter19);
                    return;
                } catch (Exception e15) {
                    e15.printStackTrace();
                    return;
                }
            case 20:
                try {
                    imager.setType(FilterType.EffectType.Filter20);
                    return;
                } catch (Exception e16) {
                    e16.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    private void applyTwoImageAdjustments() {
        try {
            if (frame2Adjustments != null) {
                if (frame2Adjustments.getBright() != 0.0)
                    frame2View.setBright(frame2Adjustments.getBright());
                if (frame2Adjustments.getContrast() != 0.0)
                    frame2View.setContrast(frame2Adjustments.getContrast());
                if (frame2Adjustments.getSaturation() != 0.0)
                    frame2View.setSaturation(frame2Adjustments.getSaturation());
                if (frame2Adjustments.getHue() != 0.0)
                    frame2View.setHue(frame2Adjustments.getHue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSpecialTabClick(ConstraintLayout specialPanel, ConstraintLayout patternPanel, View target) {
        specialPanel.setVisibility(View.VISIBLE);
        patternPanel.setVisibility(View.GONE);
    }

    private void onPatternTabClick(ConstraintLayout specialPanel, ConstraintLayout patternPanel, View target) {
        specialPanel.setVisibility(View.GONE);
        patternPanel.setVisibility(View.VISIBLE);
    }

    private void showMainLayout(ConstraintLayout toolStrip, ConstraintLayout actionStrip, View target) {
        try {
            altToggleView.setVisibility(View.INVISIBLE);
            colorDivider.setVisibility(View.VISIBLE);
            toolStrip.setVisibility(View.VISIBLE);
            actionStrip.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The six panel pages also hide toolPanel; homePage keeps it. textPage does nothing. Nothing
     * changes when editPanel is missing or already visible.
     */
    private void resetPanelForPage(EditPage page) {
        try {
            // Switching on a null currentPage throws here, and the exception is only logged.
            switch (page) {
                case bgPage:
                case blurPage:
                case colorPage:
                case colorEffectsPage:
                case framesPage:
                case stickersPage:
                    if (editPanelLayout!=null && editPanelLayout.getVisibility() != View.VISIBLE) {
                        toolPanel.setVisibility(View.GONE);
                        toolsScrollView.setVisibility(View.INVISIBLE);
                        showTextPanel();
                    }
                    break;
                case homePage:
                    if ( editPanelLayout!=null && editPanelLayout.getVisibility() != View.VISIBLE) {
                        toolsScrollView.setVisibility(View.INVISIBLE);
                        showTextPanel();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * A null filePath only shows a toast; no filter is run. index is 1-based (1 to 4) and picks
     * both the FrameAssets bitmap and the frame slot.
     */
    private void loadImageIntoView(final String filePath, final FilterType.EffectType effect, final AllImageView imager, final SpinView spinView, final int index) {

        if (filePath != null) {
            imager.loadCachedImage(filePath, effect, new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    try {
                        spinView.setVisibility(View.VISIBLE);
                        // Every new load puts the four sliders and the view back to their starting
                        // values: brightness 0.1, contrast, saturation and hue 0.
                        alphaSeekBar.setValue(0.1f);
                        imager.setBright(0.1f);

                        contrastSeekBar2.setValue(0.0f);
                        imager.setContrast(0.0f);
                        saturationSeekBar.setValue(0.0f);
                        imager.setSaturation(0.0f);
                        fourthSeekBar.setValue(0.0f);
                        imager.setHue(0.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNext(Object compressedPath) {
                    handleResult((String) compressedPath);
                }

                public void handleResult(String filePath) {
                    try {

                        Bitmap resultBitmap = null;
                        // Maps index 1 to 4 onto previewBitmap, thumbnailBitmap, overlayBitmap and
                        // frameBitmap. Any other index leaves resultBitmap null, and no frame is
                        // set.
                        switch (index) {
                            case 1:
                                // Makes a centre-cropped square half of currentTool on each side.
                                // For example, 1080 gives a 540x540 thumbnail.
                                resultBitmap = ThumbnailUtils.extractThumbnail(FrameAssets.previewBitmap, currentTool / 2, currentTool / 2);
                                break;
                            case 2:
                                resultBitmap = ThumbnailUtils.extractThumbnail(FrameAssets.thumbnailBitmap, currentTool / 2, currentTool / 2);
                                break;
                            case 3:
                                resultBitmap = ThumbnailUtils.extractThumbnail(FrameAssets.overlayBitmap, currentTool  / 2, currentTool / 2);
                                break;
                            case 4:
                                resultBitmap = ThumbnailUtils.extractThumbnail(FrameAssets.frameBitmap, currentTool / 2, currentTool / 2);
                                break;
                        }
                        if (resultBitmap != null)
                            setFrameBitmap(index - 1, resultBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {
                    spinView.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable throwable) {
                    try {
                        spinView.setVisibility(View.GONE);
                        // Re-selects the adapter's current position and redraws both it and the
                        // previous item. The view's filter type is then set from that same
                        // position, keeping the list and the image in step after a failure.
                        final int currentFilterId = filterAdapter.getSelectedPosition();
                        final int previousFilterId = filterAdapter.getPreviousPosition();
                        filterAdapter.setSelectedPosition(currentFilterId);
                        filterAdapter.refreshItem(currentFilterId);
                        filterAdapter.refreshItem(previousFilterId);
                        setImageFilterType(imager, currentFilterId);
                        // Null-pointer and out-of-memory failures get the low-memory message.
                        // Every other failure gets the generic one.
                        if (throwable instanceof NullPointerException || throwable instanceof OutOfMemoryError) {
                            Toast.makeText(getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, index);
        } else {
            Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Primary and secondary are exclusive. The hidden panel stays INVISIBLE and keeps its layout
     * space, while the unused list is GONE and takes none.
     */
    private void showPrimaryPanel(View target) {
        try {

            secondaryPanel.setVisibility(View.INVISIBLE);
            primaryPanel.setVisibility(View.VISIBLE);
            adjustRecycler.setVisibility(View.GONE);
            patternRecycler.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Only the controls that are showing are synced from textStyle.
     */
    private void refreshSeekBars() {
        try {
            if (fontRecycler.getVisibility() == View.VISIBLE && this.effectAdapter != null) {
                this.effectAdapter.setSelectedPosition(textStyle.getSpacing());
            }
            if (brightnessPanel.getVisibility() == View.VISIBLE) {
                brightnessSeekBar.setProgress(textStyle.getRows());
                contrastSeekBar.setProgress(textStyle.getCols());
            }
            if (rootLayout.getVisibility() == View.VISIBLE) {
                // The blur bar works in tenths of scale, so 1.5 becomes 15. The cast truncates, so
                // 1.57 also becomes 15.
                blurSeekBar.setProgress((int) (textStyle.getScale() * 10.0f));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * If collageRenderer is not ready yet, rendering is tried once more after 100 ms on the main
     * thread. That delayed call does not check collageRenderer again.
     */
    private void refreshWhenLoaded() {
        try {
            if (collageRenderer != null)
                renderCollage();
            else
                new Handler(Looper.getMainLooper()).postDelayed(() -> renderCollage(), 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first path in pathList replaces FrameAssets.cacheDirPath. If the list is null or empty,
     * any earlier cacheDirPath is reused.
     */
    private void restoreFirstImage() {
        if (pathList != null && pathList.size() > 0) {
            FrameAssets.cacheDirPath = (String) pathList.get(0);

        }
        if (FrameAssets.cacheDirPath != null) {
            loadFrame1Bitmap();

            // The stored filter is baked into previewBitmap only while the activity is alive and
            // the filter is not Normal. The bitmap field is replaced by the processed result.
            if (!destroyed && frame1Adjustments != null && !frame1Adjustments.getFilterType().equals(FilterType.EffectType.Normal)) {
                if (FrameAssets.previewBitmap != null)
                    FrameAssets.previewBitmap = frame1View.processBitmap(FrameAssets.previewBitmap, frame1Adjustments.getFilterType());
            }
        }
    }

    private void showSecondaryPanel(View target) {
        try {

            primaryPanel.setVisibility(View.INVISIBLE);
            secondaryPanel.setVisibility(View.VISIBLE);
            adjustRecycler.setVisibility(View.VISIBLE);
            patternRecycler.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows groupIds[position] masked by baseBitmap in previewImage2 and makes it the only
     * background choice. A bad position throws before bgResource changes, but the selection reset
     * below still runs.
     */
    private void selectFrameResource(int position, int[] groupIds) {
        try {
            // This is assigned before loading so that the out-of-memory fallback decodes the same
            // resource id.
            bgResource = groupIds[position];
            cachedBitmapTwo = maskBitmap(BitmapLoader.loadBitmap(getApplicationContext(), bgResource), baseBitmap);
            previewImage2.setImageBitmap(null);
            previewImage2.setImageBitmap(cachedBitmapTwo);
            recycleCachedBitmap();
        } catch (OutOfMemoryError e2) {
            try {
                // The fallback starts at exponent 1, a sample size of 2. If even sample size 8
                // fails, this is null and the preview keeps its old bitmap.
                Bitmap gBitmap = decodeScaledBitmap(1, bgResource);
                if (gBitmap != null) {
                    cachedBitmapTwo = maskBitmap(gBitmap, baseBitmap);
                    previewImage2.setImageBitmap(null);
                    previewImage2.setImageBitmap(cachedBitmapTwo);
                    recycleCachedBitmap();
                }
                e2.printStackTrace();
            } catch (Exception e4) {
                e4.printStackTrace();
                // This return happens only when the fallback itself throws. It skips the reset
                // below, so the earlier background selection fields stay as they were.
                return;
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            // Clears every other background choice, so colour, blur, named background and gradient
            // no longer count as selected.
            colorPos = -1;
            squareBlurSet = false;
            backgroundName = "";
            gradientIndex = -1;
            previewImage2.invalidate();
        } catch (Exception e5) {
            e5.printStackTrace();
        }
    }

    private void restoreFourthImage() {
        // Needs at least four paths; slot four reads index 3. With fewer paths, an earlier
        // FrameAssets.tempPath is reused.
        if (pathList != null && pathList.size() > 3) {
            FrameAssets.tempPath = (String) pathList.get(3);

        }
        if (FrameAssets.tempPath != null) {
            loadFrame4Bitmap();

            if (!destroyed && this.frame4Adjustments != null && !this.frame4Adjustments.getFilterType().equals(FilterType.EffectType.Normal)) {
                if (FrameAssets.frameBitmap != null)
                    FrameAssets.frameBitmap = frame4View.processBitmap(FrameAssets.frameBitmap, this.frame4Adjustments.getFilterType());
            }
        }
    }

    /**
     * Swaps the dividers and shows the background list in place of the sticker list.
     */
    private void showFramesLayout(View target) {
        try {
            blurDivider.setVisibility(View.INVISIBLE);
            effectDivider.setVisibility(View.VISIBLE);
            stickerList.setVisibility(View.GONE);
            bgRecycler.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Margins are given in a 600-unit design width and scaled to the screen width.
    private void applyFrameMargins(int position) {
        // Any exception inside a case, for example from a cell view that is still null, ends the
        // whole method. Cells already given new params keep them, and later cells in the same case
        // keep their old params, so a layout can end up half applied.
        try {
            // Every margin below is written as n * screenWidth / 600. The multiply comes before
            // the integer division so the fraction survives until the end: at 1080 px, 36 * 1080 /
            // 600 = 38880 / 600 = 64 (64.8, truncated). Dividing first would give 1080 / 600 = 1,
            // and every margin would equal its bare design number in pixels. The largest factor is
            // 378, so the int product stays far below overflow for any real screen width.
            int screenWidth  = getResources().getDisplayMetrics().widthPixels;
            // The mode is read once, so every branch test below sees the same value within one
            // call.
            FrameAssets.FrameLayoutMode currentMode =frameMode;
           

            // Top and bottom margins are also scaled by screen width, not height. The rectangles
            // noted on the cases below are in design units: x runs from the left margin to 600
            // minus the right margin, and y from the top margin to 600 minus the bottom margin.
            if (currentMode == FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
               
                // A position with no case here leaves frameLayout1 with the params it already had.
                switch (position) {
                    // In design units, x 36–564 and y 59–541 (528 by 482). At 1080 px width, 59
                    // becomes 59 * 1080 / 600 = 106.
                    case 0: {
                       

                        int sideMargin = 36 * screenWidth / 600;
                        int topMargin = 59 * screenWidth / 600;
                        int bottomMargin = 36 * screenWidth / 600;
                        int rightMargin = 59 * screenWidth / 600;

                        // A fresh params object replaces the cell's previous one, so any
                        // RelativeLayout rules or earlier margins on the old params are dropped.
                        // MATCH_PARENT with margins sizes the cell as the parent minus the four
                        // margins.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        // setMargins takes left, top, right, bottom. The value called bottomMargin
                        // therefore fills the right slot and rightMargin fills the bottom slot, so
                        // the effective margins are 36 left, 59 top, 36 right, 59 bottom.
                        params.setMargins(sideMargin, topMargin,bottomMargin, rightMargin );
                        // Assigning new params makes the view lay out again with these margins.
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                        // Effective margins are 36 left, 68 top, 36 right, 68 bottom, giving x
                        // 36–564 and y 68–532 (528 by 464).
                        case 1: {
                       

                        int sideMargin = 36 * screenWidth / 600;
                        int topMargin = 68 * screenWidth / 600;
                        int bottomMargin = 36 * screenWidth / 600;
                        int rightMargin = 68 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        // Same slot order as in case 0: bottomMargin lands on the right and
                        // rightMargin on the bottom.
                        params.setMargins(sideMargin, topMargin,bottomMargin, rightMargin );
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // Three positions share an even 36-unit inset, giving a 528 by 528 cell.
                    case 12:
                    case 2: 
                    case 17: {   

                        // At 1080 px this is 36 * 1080 / 600 = 64 px on every side.
                        int padding = 36 * screenWidth / 600;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(padding, padding, padding, padding);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // Narrower cell: x 77–524 (447 wide) and y 36–564 (528 tall). Left and right
                    // differ by one unit, so the cell is not exactly centred.
                    case 3: {
                       

                        int left = 77 * screenWidth / 600;
                        int right = 76 * screenWidth / 600;
                        int top = 36 * screenWidth / 600;
                        int bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // Wide, short cell: x 36–564 and y 116–484 (528 by 368).
                    case 4: {
                        

                        int horizontalMargin = 36 * screenWidth / 600;  // Equal left + right
                        int topMargin = 116 * screenWidth / 600;
                        int bottomMargin = 116 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(horizontalMargin, topMargin, horizontalMargin, bottomMargin);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 36–564 and y 90–510 (528 by 420), centred vertically.
                    case 5: {
                       

                        int left = 36 * screenWidth / 600;
                        int top = 90 * screenWidth / 600;
                        int right = 36 * screenWidth / 600;
                        int bottom = 90 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // An even 35-unit inset gives 530 by 530. This is one unit thinner than the
                    // 36-unit inset used by positions 2, 12 and 17.
                    case 6: {
                      
                        

                        int padding = 35 * screenWidth / 600; // even margin
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(padding, padding, padding, padding);
                        frameLayout1.setLayoutParams(params);
                       
                        break;
                    }
                    // These six positions fall through to one body with the same 35-unit inset as
                    // position 6 (530 by 530).
                    case 9: 
                    case 7:
                    case 33: 
                    case 34: 

                    case 10: 
                    case 23: {
                        
                        

                        int padding = 35 * screenWidth / 600; // even margin
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(padding, padding, padding, padding);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // Left and right are 36, but top and bottom are 35, giving 528 by 530.
                    case 24: 
                    {
                        
                        

                        int padding = 36 * screenWidth / 600; // even margin
                         int topMargin = 35 * screenWidth / 600;
                    int bottomMargin = 35 * screenWidth / 600;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(padding, topMargin, padding, bottomMargin);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 35–565 and y 46–554 (530 by 508).
                    case 25: {

                        int left = 35 * screenWidth / 600;
                        int top = 46 * screenWidth / 600;
                        int right = 35 * screenWidth / 600;
                        int bottom = 46 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);

                        break;
                    }
                    // x 51–547 and y 35–565 (496 by 530). The right margin is two units larger
                    // than the left.
                    case 26: {

                        int left = 51 * screenWidth / 600;
                        int top = 35 * screenWidth / 600;
                        int right = 53 * screenWidth / 600;
                        int bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);

                        break;
                    }
                    // x 36–564 and y 91–509 (528 by 418).
                    case 11: {
                        
                        

                        int padding = 36 * screenWidth / 600; // even margin
                         int topMargin = 91 * screenWidth / 600;
                    int bottomMargin = 91 * screenWidth / 600;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(padding, topMargin, padding, bottomMargin);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 65–535 and y 36–564 (470 by 528).
                    case 15: {
                       
                        

                        int left = 65 * screenWidth / 600;
                        int right = 65 * screenWidth / 600;
                        int top = 36 * screenWidth / 600;
                        int bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 36–564 and y 49–551 (528 by 502).
                    case 18: {
                       
                        

                        int padding = 36 * screenWidth / 600; // even margin
                         int topMargin = 49 * screenWidth / 600;
                    int bottomMargin = 49 * screenWidth / 600;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(padding, topMargin, padding, bottomMargin);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 78–522 and y 36–564 (444 by 528).
                    case 16: {
                       
                        int left = 78 * screenWidth / 600;
                        int top = 36 * screenWidth / 600;
                        int right = 78 * screenWidth / 600;
                        int bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 43–557 and y 36–564 (514 by 528).
                    case 19: {
                       
                        int left = 43 * screenWidth / 600;
                        int top = 36 * screenWidth / 600;
                        int right = 43 * screenWidth / 600;
                        int bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 35–565 and y 66–534 (530 by 468).
                    case 20: {
                       

                        int left = 35 * screenWidth / 600;
                        int top = 66 * screenWidth / 600;
                        int right = 35 * screenWidth / 600;
                        int bottom = 66 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 35–565 and y 98–502 (530 by 404).
                    case 21: {
                       

                        int left = 35 * screenWidth / 600;
                        int top = 98 * screenWidth / 600;
                        int right = 35 * screenWidth / 600;
                        int bottom = 98 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 35–565 and y 124–476 (530 by 352). This is the shortest single cell here.
                    case 22: {
                       
                        int left = 35 * screenWidth / 600;
                        int top = 124 * screenWidth / 600;
                        int right = 35 * screenWidth / 600;
                        int bottom = 124 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                  // x 36–564 and y 83–523 (528 by 440). The top margin is 6 units larger than the
                  // bottom, so the cell sits slightly low.
                  case 13: {
                        

                       int left = 36 * screenWidth / 600;
                        int top = 83 * screenWidth / 600;
                        int right = 36 * screenWidth / 600;
                        int bottom = 77 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 35–565 and y 80–517 (530 by 437). Here the bottom margin is 3 units larger
                    // than the top.
                    case 14: {

                        int left = 35 * screenWidth / 600;
                        int top = 80 * screenWidth / 600;
                        int right = 35 * screenWidth / 600;
                        int bottom = 83 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);

                        break;
                    }
                    // These six positions share the 35-unit even inset (530 by 530).
                    case 27: 
                    case 29: 
                    case 30: 
                    case 35: 
                    case 39: 
                    case 40: {
                       
                        

                        int padding = 35 * screenWidth / 600; // even margin
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(padding, padding, padding, padding);
                        frameLayout1.setLayoutParams(params);
                        break;
                    }
                    // x 122–478 and y 35–565 (356 by 530). This is the narrowest single cell here.
                    case 28: {

                        int left = 122 * screenWidth / 600;
                        int top = 35 * screenWidth / 600;
                        int right = 122 * screenWidth / 600;
                        int bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        break;
                    }
                    // x 35–565 and y 45–555 (530 by 510).
                    case 31: {

                        int left = 35 * screenWidth / 600;
                        int top = 45 * screenWidth / 600;
                        int right = 35 * screenWidth / 600;
                        int bottom = 45 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        break;
                    }
                    // Same 35-unit even inset as position 6 and the grouped positions.
                    case 36: {
                       
                        

                        int padding = 35 * screenWidth / 600; // even margin
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(padding, padding, padding, padding);
                        frameLayout1.setLayoutParams(params);
                        break;
                    }
                    // Effective margins, in left, top, right, bottom order, are 36, 67, 36, 66,
                    // giving x 36–564 and y 67–534 (528 by 467).
                    case 8: {
                    
                        

                        int sideMargin = 36 * screenWidth / 600;
                        int topMargin = 67 * screenWidth / 600;
                        int bottomMargin = 36 * screenWidth / 600;
                        int rightMargin = 66 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        // As in cases 0 and 1, bottomMargin fills the right slot and rightMargin
                        // fills the bottom slot.
                        params.setMargins(sideMargin, topMargin,bottomMargin, rightMargin );
                        frameLayout1.setLayoutParams(params);
                        
                        break;
                    }
                    // x 35–565 and y 37–565 (530 by 528). Only the top margin differs from the
                    // even 35 inset.
                    case 41: {
                        
                        

                        int left = 35 * screenWidth / 600;
                        int top = 37 * screenWidth / 600;
                        int right = 35 * screenWidth / 600;
                        int bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        break;
                    }
                    // x 70–530 and y 35–565 (460 by 530).
                    case 38: {
                       
                        

                        int left = 70 * screenWidth / 600;
                        int top = 35 * screenWidth / 600;
                        int right = 70 * screenWidth / 600;
                        int bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        params.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(params);
                        break;
                    }
                    // x 82–515 and y 35–565 (433 by 530). The right margin is 3 units larger than
                    // the left.
                    case 32: {
                        
                        

                        int left = 82 * screenWidth / 600;
                        int top = 35 * screenWidth / 600;
                        int right = 85 * screenWidth / 600;
                        int bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams fillContainerParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        fillContainerParams.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(fillContainerParams);
                        break;

                    }
                    // x 35–565 and y 42–558 (530 by 516).
                    case 37: {
                      
                        int left = 35 * screenWidth / 600;
                        int top = 42 * screenWidth / 600;
                        int right = 35 * screenWidth / 600;
                        int bottom = 42 * screenWidth / 600;

                        RelativeLayout.LayoutParams fillContainerParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        fillContainerParams.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(fillContainerParams);
                        break;

                    }
                    // x 35–565 and y 54–546 (530 by 492).
                    case 42: {
                       
                        
                        int left = 35 * screenWidth / 600;
                        int top = 54 * screenWidth / 600;
                        int right = 35 * screenWidth / 600;
                        int bottom = 54 * screenWidth / 600;

                        RelativeLayout.LayoutParams fillContainerParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        fillContainerParams.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(fillContainerParams);
                        break;

                    }

                    // x 61–540 and y 35–565 (479 by 530).
                    case 43: {
                        
                        

                        int left = 61 * screenWidth / 600;
                        int top = 35 * screenWidth / 600;
                        int right = 60 * screenWidth / 600;
                        int bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams fillContainerParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        fillContainerParams.setMargins(left, top, right, bottom);
                        frameLayout1.setLayoutParams(fillContainerParams);
                        break;

                    }
                }

             } else if (currentMode == FrameAssets.FrameLayoutMode.TWO_FRAMES){
               

                // The two-frame templates place frameLayout1 and frameContainer only. bottomFrame
                // and fourthFrame keep whatever params they had. A position with no case changes
                // neither cell.
                switch (position) {
                    // Cell one is x 36–313, y 36–296. Cell two is x 295–564, y 310–564. Their x
                    // ranges overlap, but a 14-unit vertical gap keeps them apart.
                    case 0: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 287 * screenWidth / 600;
                        int topLayout1_bottom = 304 * screenWidth / 600;

                        int topLayout2_left = 295 * screenWidth / 600;
                        int topLayout2_top = 310 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);
                        break;
                    }


                    // Cell one is at the top right (x 256–564, y 36–316). Cell two is at the
                    // bottom left (x 36–294, y 297–564). The two share the region x 256–294, y
                    // 297–316, so one covers part of the other.
                    case 1: {
                        int topLayout1_left = 256 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 36 * screenWidth / 600;
                        int topLayout1_bottom = 284 * screenWidth / 600;

                        int topLayout2_left = 36 * screenWidth / 600;
                        int topLayout2_top = 297 * screenWidth / 600;
                        int topLayout2_right = 306 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);
                        break;
                    }


                    // Cell one is x 36–351, y 36–352. Cell two is x 302–564, y 302–564. They share
                    // a corner region of about 49 by 50 units.
                    case 2: {
                      
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 249 * screenWidth / 600;
                        int topLayout1_bottom = 248 * screenWidth / 600;

                        int topLayout2_left = 302 * screenWidth / 600;
                        int topLayout2_top = 302 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 35–320, y 35–327. Cell two is x 292–565, y 286–565. They
                    // overlap in x 292–320, y 286–327.
                    case 3: {
                        
                        int topLayout1_left = 35 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 280 * screenWidth / 600;
                        int topLayout1_bottom = 273 * screenWidth / 600;

                        int topLayout2_left = 292 * screenWidth / 600;
                        int topLayout2_top = 286 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Tall cells side by side. Cell one is x 35–278, y 35–507. Cell two is x
                    // 309–565, y 93–565. They are separated by a 31-unit horizontal gap and offset
                    // vertically by 58 units.
                    case 4: {
                        int topLayout1_left = 35 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 322 * screenWidth / 600;
                        int topLayout1_bottom = 93 * screenWidth / 600;

                        int topLayout2_left = 309 * screenWidth / 600;
                        int topLayout2_top = 93 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 36–295, y 36–360. Cell two is x 310–564, y 244–564. There is a
                    // 15-unit horizontal gap, and their y ranges overlap.
                    case 5: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth /  600;
                        int topLayout1_right = 305 * screenWidth /600;
                        int topLayout1_bottom = 240 * screenWidth /600;

                        int topLayout2_left = 310 * screenWidth / 600;
                        int topLayout2_top = 244 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 36–360, y 36–360. Cell two is x 288–564, y 286–564. They share
                    // a 72 by 74 region, the largest overlap among the two-frame templates.
                    case 6: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 240 * screenWidth / 600;
                        int topLayout1_bottom = 240 * screenWidth / 600;

                        int topLayout2_left = 288 * screenWidth / 600;
                        int topLayout2_top = 286 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Stacked cells, both x 156–444 and centred (156 on each side). Cell one is y
                    // 36–295 and cell two is y 305–564, with a 10-unit gap between them.
                    case 7: {
                        int topLayout1_left = 156 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth /  600;
                        int topLayout1_right = 156 * screenWidth /600;
                        int topLayout1_bottom = 305 * screenWidth / 600;

                        int topLayout2_left = 156 * screenWidth / 600;
                        int topLayout2_top = 305 * screenWidth / 600;
                        int topLayout2_right = 156 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 35–323, y 35–322. Cell two is x 303–565, y 303–565. They
                    // overlap in x 303–323, y 303–322.
                    case 8: {
                        int topLayout1_left = 35 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 277 * screenWidth / 600;
                        int topLayout1_bottom = 278 * screenWidth /  600;

                        int topLayout2_left = 303 * screenWidth / 600;
                        int topLayout2_top = 303 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }
                    // Close to position 5. Cell one is x 36–295, y 36–360. Cell two is x 307–564,
                    // y 242–564, leaving a 12-unit horizontal gap.
                    case 9: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 305 * screenWidth / 600;
                        int topLayout1_bottom = 240 * screenWidth / 600;

                        int topLayout2_left = 307 * screenWidth / 600;
                        int topLayout2_top = 242 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 36–314, y 36–313. Cell two is x 287–564, y 290–564. They
                    // overlap in x 287–314, y 290–313.
                    case 10: {
                        int topLayout1_left = 36 * screenWidth / 600 ;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 286 * screenWidth / 600;
                        int topLayout1_bottom = 287 * screenWidth / 600;

                        int topLayout2_left = 287 * screenWidth / 600;
                        int topLayout2_top = 290 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one's right and bottom (239, 309) equal cell two's left and top. This
                    // gives x 36–361, y 36–291 and x 239–564, y 309–564, with an 18-unit vertical
                    // gap.
                    case 11: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 239 * screenWidth / 600;
                        int topLayout1_bottom = 309 * screenWidth / 600;

                        int topLayout2_left = 239 * screenWidth / 600;
                        int topLayout2_top = 309 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 36–311, y 36–326. Cell two is x 296–564, y 281–564. They
                    // overlap in x 296–311, y 281–326.
                    case 12: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 289 * screenWidth / 600;
                        int topLayout1_bottom = 274 * screenWidth / 600;

                        int topLayout2_left = 296 * screenWidth / 600;
                        int topLayout2_top = 281 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is at the top right (x 303–565, y 35–390). Cell two is at the
                    // bottom left (x 35–298, y 210–565). A 5-unit horizontal gap separates them.
                    case 13: {
                        int topLayout1_left = 303 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 35 * screenWidth / 600;
                        int topLayout1_bottom = 210 * screenWidth / 600;

                        int topLayout2_left = 35 * screenWidth / 600;
                        int topLayout2_top = 210 * screenWidth / 600;
                        int topLayout2_right = 302 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 36–296, y 36–296. Cell two is x 298–564, y 298–564. They are
                    // diagonal squares with a 2-unit gap.
                    case 14: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 304 * screenWidth / 600;
                        int topLayout1_bottom = 304 * screenWidth / 600;

                        int topLayout2_left = 298 * screenWidth / 600;
                        int topLayout2_top = 298 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one's right and bottom (307, 247) equal cell two's left and top. This
                    // gives x 35–293, y 35–353 and x 307–565, y 247–565, with a 14-unit horizontal
                    // gap.
                    case 15: {
                        int topLayout1_left = 35 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 307 * screenWidth / 600;
                        int topLayout1_bottom = 247 * screenWidth / 600;

                        int topLayout2_left = 307 * screenWidth / 600;
                        int topLayout2_top = 247 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 36–290, y 36–338. Cell two is x 308–564, y 261–564, leaving an
                    // 18-unit horizontal gap.
                    case 16: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 310 * screenWidth / 600;
                        int topLayout1_bottom = 262 * screenWidth / 600;

                        int topLayout2_left = 308 * screenWidth / 600;
                        int topLayout2_top = 261 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one's right and bottom (273, 274) equal cell two's left and top. This
                    // gives x 36–327, y 36–326 and x 273–564, y 274–564, which share a 54 by 52
                    // region.
                    case 17: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 273 * screenWidth / 600;
                        int topLayout1_bottom = 274 * screenWidth / 600;

                        int topLayout2_left = 273 * screenWidth / 600;
                        int topLayout2_top = 274 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 36–312, y 36–298. Cell two is x 290–564, y 304–564, leaving a
                    // 6-unit vertical gap.
                    case 18: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 288 * screenWidth / 600;
                        int topLayout1_bottom = 302 * screenWidth / 600;

                        int topLayout2_left = 290 * screenWidth / 600;
                        int topLayout2_top = 304 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                    // Cell one is x 36–294, y 36–302. Cell two is x 305–564, y 296–564, leaving an
                    // 11-unit horizontal gap.
                    case 19: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 306 * screenWidth / 600;
                        int topLayout1_bottom = 298 * screenWidth / 600;

                        int topLayout2_left = 305 * screenWidth / 600;
                        int topLayout2_top = 296 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        
                        break;
                    }

                }
            }else if (currentMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
               
                // The three-frame templates also place bottomFrame as the third cell. fourthFrame
                // is left untouched, and a position with no case changes none of the three.
                switch (position) {
                    // Two cells on the left, one on the right. Cell one is x 36–285, y 36–271.
                    // Cell three is x 36–299, y 314–564. Cell two is x 305–564, y 180–420 and is
                    // centred vertically, with 180 above and below.
                    case 0: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 315 * screenWidth / 600;
                        int topLayout1_bottom = 329 * screenWidth / 600;

                        int topLayout2_left = 305 * screenWidth / 600;
                        int topLayout2_top = 180 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 180 * screenWidth / 600;

                        int topLayout3_left = 36 * screenWidth / 600;
                        int topLayout3_top = 314 * screenWidth / 600;
                        int topLayout3_right = 301 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // One cell on top and two below. Cell one is x 159–452, y 35–297. Cell two is
                    // x 311–565 and cell three is x 35–289, both y 308–565. Cells two and three
                    // mirror each other (311 and 35 swapped) and are 22 units apart.
                    case 1: {
                        int topLayout1_left = 159 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 148 * screenWidth / 600;
                        int topLayout1_bottom = 303 * screenWidth / 600;

                        int topLayout2_left = 311 * screenWidth / 600;
                        int topLayout2_top = 308 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        int topLayout3_left = 35 * screenWidth / 600;
                        int topLayout3_top = 308 * screenWidth / 600;
                        int topLayout3_right = 311 * screenWidth / 600;
                        int topLayout3_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Two cells on top and one below. Cell one is x 36–295, y 36–295. Cell two is
                    // x 308–564, y 36–292. Cell three is x 169–452, y 306–564.
                    case 2: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 305 * screenWidth / 600;
                        int topLayout1_bottom = 305 * screenWidth / 600;

                        int topLayout2_left = 308 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 308 * screenWidth / 600;

                        int topLayout3_left = 169 * screenWidth / 600;
                        int topLayout3_top = 306 * screenWidth / 600;
                        int topLayout3_right = 148 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // One cell on top, centred by 190 and 191 margins (x 190–409, y 36–308). Below
                    // are cell two at x 310–564 and cell three at x 36–290, both y 314–564,
                    // mirroring each other.
                    case 3: {
                        int topLayout1_left = 190 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 191 * screenWidth / 600;
                        int topLayout1_bottom = 292 * screenWidth / 600;

                        int topLayout2_left = 310 * screenWidth / 600;
                        int topLayout2_top = 314 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        int topLayout3_left = 36 * screenWidth / 600;
                        int topLayout3_top = 314 * screenWidth / 600;
                        int topLayout3_right = 310 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // A small top cell, x 207–393, y 36–222 (186 square), centred horizontally.
                    // Below are cell two at x 339–564, y 242–564 and cell three at x 36–264, y
                    // 240–564.
                    case 4: {
                        int topLayout1_left = 207 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 207 * screenWidth / 600;
                        int topLayout1_bottom = 378 * screenWidth / 600;

                        int topLayout2_left = 339 * screenWidth / 600;
                        int topLayout2_top = 242 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        int topLayout3_left = 36 * screenWidth / 600;
                        int topLayout3_top = 240 * screenWidth / 600;
                        int topLayout3_right = 336 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Cell one is x 160–471, y 35–295, not centred (left 160, right 129). Cell two
                    // is x 307–565, y 342–565. Cell three is x 35–298, y 319–565.
                    case 5: {
                        int topLayout1_left = 160 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 129 * screenWidth / 600;
                        int topLayout1_bottom = 305 * screenWidth / 600;

                        int topLayout2_left = 307 * screenWidth / 600;
                        int topLayout2_top = 342 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        int topLayout3_left = 35 * screenWidth / 600;
                        int topLayout3_top = 319 * screenWidth / 600;
                        int topLayout3_right = 302 * screenWidth / 600;
                        int topLayout3_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Two cells on top: x 36–295, y 36–297 and x 306–564, y 36–296. Cell three is
                    // below at x 171–428, y 306–564, centred by 171 and 172 margins.
                    case 6: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 305 * screenWidth / 600;
                        int topLayout1_bottom = 303 * screenWidth / 600;

                        int topLayout2_left = 306 * screenWidth /  600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 304 * screenWidth / 600;

                        int topLayout3_left = 171 * screenWidth / 600;
                        int topLayout3_top = 306 * screenWidth / 600;
                        int topLayout3_right = 172 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Cell one is x 206–456, y 36–276. Cell two is at the lower left, x 36–266, y
                    // 270–525, and is the only cell whose bottom stops 75 units short. Cell three
                    // is x 286–564, y 300–564. Cells one and two share a thin x 206–266, y 270–276
                    // strip.
                    case 7: {
                        int topLayout1_left = 206 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 144 * screenWidth / 600;
                        int topLayout1_bottom = 324 * screenWidth / 600;

                        int topLayout2_left = 36 * screenWidth / 600;
                        int topLayout2_top = 270 * screenWidth / 600;
                        int topLayout2_right = 334 * screenWidth / 600;
                        int topLayout2_bottom = 75 * screenWidth / 600;

                        int topLayout3_left = 286 * screenWidth / 600;
                        int topLayout3_top = 300 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Two cells on top: x 36–297, y 36–296 and x 305–564, y 36–282. Cell three is
                    // x 153–437, y 307–564.
                    case 8: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 303 * screenWidth / 600;
                        int topLayout1_bottom = 304 * screenWidth / 600;

                        int topLayout2_left = 305 * screenWidth /  600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 318 * screenWidth / 600;


                        int topLayout3_left = 153 * screenWidth / 600;
                        int topLayout3_top = 307 * screenWidth / 600;
                        int topLayout3_right = 163 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Two narrow top cells, x 36–245 and x 356–564, about 209 wide with a 111-unit
                    // gap between them. Cell three is x 196–406, y 303–564.
                    case 9: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 355 * screenWidth / 600;
                        int topLayout1_bottom = 304 * screenWidth / 600;

                        int topLayout2_left = 356* screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 302 * screenWidth / 600;


                        int topLayout3_left = 196 * screenWidth / 600;
                        int topLayout3_top = 303 * screenWidth / 600;
                        int topLayout3_right = 194 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Cell one is x 136–440, y 36–296. Cell two is x 308–565 and cell three is x
                    // 35–289, both starting at y 322.
                    case 10: {
                        int topLayout1_left = 136 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 160 * screenWidth / 600;
                        int topLayout1_bottom = 304 * screenWidth / 600;

                        int topLayout2_left = 308 * screenWidth /  600;
                        int topLayout2_top = 322 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        int topLayout3_left = 35 * screenWidth / 600;
                        int topLayout3_top = 322 * screenWidth / 600;
                        int topLayout3_right = 311 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Cell one is x 155–492, y 35–297, shifted right (left 155, right 108). Cell
                    // two is x 305–565, y 303–565. Cell three is x 35–298, y 302–565.
                    case 11: {
                        int topLayout1_left = 155 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 108 * screenWidth / 600;
                        int topLayout1_bottom = 303 * screenWidth / 600;

                        int topLayout2_left = 305 * screenWidth /  600;
                        int topLayout2_top = 303 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        int topLayout3_left = 35 * screenWidth / 600;
                        int topLayout3_top = 302 * screenWidth / 600;
                        int topLayout3_right = 302 * screenWidth / 600;
                        int topLayout3_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Two cells on top: x 36–294, y 36–296 and x 306–564, y 36–304. Cell three is
                    // x 144–408, y 303–564, left of centre (left 144, right 192).
                    case 12: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 306 * screenWidth / 600;
                        int topLayout1_bottom = 304 * screenWidth / 600;

                        int topLayout2_left = 306 * screenWidth /  600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 296 * screenWidth / 600;

                        int topLayout3_left = 144 * screenWidth / 600;
                        int topLayout3_top = 303 * screenWidth / 600;
                        int topLayout3_right = 192 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Same arrangement as position 0. Left cells are x 36–298, y 36–252 and x
                    // 36–294, y 330–564. The right cell is x 306–564, y 190–398.
                    case 13: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 302 * screenWidth / 600;
                        int topLayout1_bottom = 348 * screenWidth / 600;

                        int topLayout2_left = 306 * screenWidth /  600;
                        int topLayout2_top = 190 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 202 * screenWidth / 600;

                        int topLayout3_left = 36 * screenWidth / 600;
                        int topLayout3_top = 330 * screenWidth / 600;
                        int topLayout3_right = 306 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Top cells are x 36–290, y 36–291 and a smaller x 337–564, y 36–263. Cell
                    // three is x 159–417, y 308–564.
                    case 14: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 310 * screenWidth / 600;
                        int topLayout1_bottom = 309 * screenWidth / 600;

                        int topLayout2_left = 337 * screenWidth /  600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 337 * screenWidth / 600;

                        int topLayout3_left = 159 * screenWidth / 600;
                        int topLayout3_top = 308 * screenWidth / 600;
                        int topLayout3_right = 183 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Cell one is x 136–374, y 36–294. Cell two is x 317–564, y 298–564. Cell
                    // three is x 36–273, y 303–564.
                    case 15: {
                        int topLayout1_left = 136 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 226 * screenWidth / 600;
                        int topLayout1_bottom = 306 * screenWidth / 600;

                        int topLayout2_left = 317 * screenWidth /  600;
                        int topLayout2_top = 298 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 36 * screenWidth / 600;

                        int topLayout3_left = 36 * screenWidth / 600;
                        int topLayout3_top = 303 * screenWidth / 600;
                        int topLayout3_right = 327 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Cell one is x 171–436, y 35–293. Cell two is x 306–565, y 305–565. Cell
                    // three is x 35–293, y 307–565.
                    case 16: {
                        int topLayout1_left = 171 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 164 * screenWidth / 600;
                        int topLayout1_bottom = 307 * screenWidth / 600;

                        int topLayout2_left = 306 * screenWidth /  600;
                        int topLayout2_top = 305 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        int topLayout3_left = 35 * screenWidth / 600;
                        int topLayout3_top = 307 * screenWidth / 600;
                        int topLayout3_right = 307 * screenWidth / 600;
                        int topLayout3_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Top cells are x 36–297, y 36–297 and x 303–565, y 35–296. Cell three is x
                    // 156–416, y 304–564.
                    case 17: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 303 * screenWidth / 600;
                        int topLayout1_bottom = 303 * screenWidth / 600;

                        int topLayout2_left = 303 * screenWidth /  600;
                        int topLayout2_top = 35 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 304 * screenWidth / 600;

                        int topLayout3_left = 156 * screenWidth / 600;
                        int topLayout3_top = 304 * screenWidth / 600;
                        int topLayout3_right = 184 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Cell one is x 172–429, y 35–296, centred. Cell two is x 312–565, y 316–565.
                    // Cell three is x 35–281, y 317–565.
                    case 18: {
                        int topLayout1_left = 172 * screenWidth / 600;
                        int topLayout1_top = 35 * screenWidth / 600;
                        int topLayout1_right = 171 * screenWidth / 600;
                        int topLayout1_bottom = 304 * screenWidth / 600;

                        int topLayout2_left = 312 * screenWidth /  600;
                        int topLayout2_top = 316 * screenWidth / 600;
                        int topLayout2_right = 35 * screenWidth / 600;
                        int topLayout2_bottom = 35 * screenWidth / 600;

                        int topLayout3_left = 35 * screenWidth / 600;
                        int topLayout3_top = 317 * screenWidth / 600;
                        int topLayout3_right = 319 * screenWidth / 600;
                        int topLayout3_bottom = 35 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                    // Top cells are x 36–291, y 36–304 and x 304–564, y 36–302. Cell three is x
                    // 153–396, y 316–564.
                    case 19: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 309 * screenWidth / 600;
                        int topLayout1_bottom = 296 * screenWidth / 600;

                        int topLayout2_left = 304 * screenWidth /  600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 298 * screenWidth / 600;

                        int topLayout3_left = 153 * screenWidth / 600;
                        int topLayout3_top = 316 * screenWidth / 600;
                        int topLayout3_right = 204 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        
                        break;
                    }

                }
            }else if (currentMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
              
                // The four-frame templates place all four cells. In most templates they run
                // clockwise from the top left: frameLayout1 top left, frameContainer top right,
                // bottomFrame bottom right, fourthFrame bottom left. Positions 11 and 13 use a
                // staggered order instead.
                switch (position) {
                    // Cell one is x 36–291, y 36–272. Cell two is x 308–564, y 36–279. Cell three
                    // is x 318–564, y 326–564. Cell four is x 36–298, y 315–564.
                    case 0: {
                        // first layout
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 309 * screenWidth / 600;
                        int topLayout1_bottom = 328 * screenWidth / 600;

                        int topLayout2_left = 308 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 321 * screenWidth / 600;

                        int topLayout3_left = 318 * screenWidth / 600;
                        int topLayout3_top = 326 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 315 * screenWidth / 600;
                        int topLayout4_right = 302 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);


                        break;
                    }


                    // Cell one is x 36–298, y 36–298. Cell two is x 319–564, y 36–288. Cell three
                    // is x 299–564, y 292–564. Cell four is x 36–280, y 312–564.
                    case 1: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 302 * screenWidth / 600;
                        int topLayout1_bottom = 302 * screenWidth / 600;

                        int topLayout2_left = 319 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 312 * screenWidth / 600;

                        int topLayout3_left = 299 * screenWidth / 600;
                        int topLayout3_top = 292 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 312 * screenWidth / 600;
                        int topLayout4_right = 320 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);


                        break;
                    }


                    // Cell one is x 36–299, y 36–299. Cell two is x 311–564, y 36–288. Cell three
                    // is x 311–564, y 311–564. Cell four is x 36–294, y 306–564.
                    case 2: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 301 * screenWidth / 600;
                        int topLayout1_bottom = 301 * screenWidth / 600;

                        int topLayout2_left = 311 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 312 * screenWidth / 600;

                        int topLayout3_left = 311 * screenWidth / 600;
                        int topLayout3_top = 311 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 306 * screenWidth / 600;
                        int topLayout4_right = 306 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }

                    // A regular grid. Each cell is a 258-unit square (x or y 36–294 and 306–564)
                    // with 12-unit gutters.
                    case 3: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 306 * screenWidth / 600;
                        int topLayout1_bottom = 306 * screenWidth / 600;

                        int topLayout2_left = 306 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 306 * screenWidth / 600;

                        int topLayout3_left = 306 * screenWidth / 600;
                        int topLayout3_top = 306 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 306 * screenWidth / 600;
                        int topLayout4_right = 306 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }

                    // Cell one is x 36–295, y 36–276. Cell two is x 335–564, y 36–264. Cell three
                    // is x 286–564, y 296–564. Cell four is x 36–259, y 302–521; its bottom stops
                    // 79 units from the edge.
                    case 4: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 305 * screenWidth / 600;
                        int topLayout1_bottom = 324 * screenWidth / 600;

                        int topLayout2_left = 335 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 336 * screenWidth / 600;

                        int topLayout3_left = 286 * screenWidth / 600;
                        int topLayout3_top = 296 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 302 * screenWidth / 600;
                        int topLayout4_right = 341 * screenWidth / 600;
                        int topLayout4_bottom = 79 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Columns x 36–252 and x 348–564 leave a 96-unit gap, while rows y 36–298 and
                    // y 302–564 are only 4 units apart.
                    case 5: {
                        // Layout 1
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 348 * screenWidth / 600;
                        int topLayout1_bottom = 302 * screenWidth / 600;

                        // Layout 2

                        int topLayout2_left = 348 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 302 * screenWidth / 600;

                        // Layout 3

                        int topLayout3_left = 348 * screenWidth / 600;
                        int topLayout3_top = 302 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        // Layout 4

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 302 * screenWidth / 600;
                        int topLayout4_right = 348 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–294, y 36–294. Cell two is x 305–564, y 36–295. Cell three
                    // is x 304–564, y 305–564. Cell four is x 36–297, y 303–564.
                    case 6: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 306 * screenWidth / 600;
                        int topLayout1_bottom = 306 * screenWidth / 600;

                        int topLayout2_left = 305 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 305 * screenWidth / 600;

                        int topLayout3_left = 304 * screenWidth / 600;
                        int topLayout3_top = 305 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 303 * screenWidth / 600;
                        int topLayout4_right = 303 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–282, y 36–297. Cell two is x 314–564, y 36–298. Cell three
                    // is x 314–564, y 303–564. Cell four is x 36–283, y 304–564.
                    case 7: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 318 * screenWidth / 600;
                        int topLayout1_bottom = 303 * screenWidth / 600;

                        int topLayout2_left = 314 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 302 * screenWidth / 600;

                        int topLayout3_left = 314 * screenWidth / 600;
                        int topLayout3_top = 303 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 304 * screenWidth / 600;
                        int topLayout4_right = 317 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–278, y 36–284. Cell two is x 319–564, y 36–288. Cell three
                    // is x 312–564, y 322–564. Cell four is x 36–275, y 314–564.
                    case 8: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 322 * screenWidth / 600;
                        int topLayout1_bottom = 316 * screenWidth / 600;

                        int topLayout2_left = 319 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 312 * screenWidth / 600;

                        int topLayout3_left = 312 * screenWidth / 600;
                        int topLayout3_top = 322 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 314 * screenWidth / 600;
                        int topLayout4_right = 325 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);


                        break;
                    }


                    // A regular grid of 250-unit squares (36–286 and 314–564) with 28-unit
                    // gutters.
                    case 9: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 314 * screenWidth / 600;
                        int topLayout1_bottom = 314 * screenWidth / 600;

                        int topLayout2_left = 314 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 314 * screenWidth / 600;

                        int topLayout3_left = 314 * screenWidth / 600;
                        int topLayout3_top = 314 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 314 * screenWidth / 600;
                        int topLayout4_right = 314 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // A brick pattern. The top row is cell one at x 93–319 and cell two at x
                    // 338–564. The bottom row is cell four at x 36–261 and cell three at x
                    // 282–508. The cells are about 226 wide, and the rows are offset from each
                    // other.
                    case 10: {
                        int topLayout1_left = 93 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 281 * screenWidth / 600;
                        int topLayout1_bottom = 303 * screenWidth / 600;

                        int topLayout2_left = 338 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 304 * screenWidth / 600;

                        int topLayout3_left = 282 * screenWidth / 600;
                        int topLayout3_top = 304 * screenWidth / 600;
                        int topLayout3_right = 92 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 303 * screenWidth / 600;
                        int topLayout4_right = 339 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Staggered. Cell one is at the upper left (x 36–294, y 36–239). Cell two is
                    // at the right (x 303–564, y 99–311). Cell three is at the lower left (x
                    // 36–298, y 300–503). Cell four is at the lower right (x 309–564, y 364–564).
                    case 11: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 306 * screenWidth / 600;
                        int topLayout1_bottom = 361 * screenWidth / 600;

                        int topLayout2_left = 303 * screenWidth / 600;
                        int topLayout2_top = 99 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 289 * screenWidth / 600;

                        int topLayout3_left = 36 * screenWidth / 600;
                        int topLayout3_top = 300 * screenWidth / 600;
                        int topLayout3_right = 302 * screenWidth / 600;
                        int topLayout3_bottom = 97 * screenWidth / 600;

                        int topLayout4_left = 309 * screenWidth / 600;
                        int topLayout4_top = 364 * screenWidth / 600;
                        int topLayout4_right = 36 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–284, y 36–302. Cell two is x 320–564, y 36–300. Cell three
                    // is x 328–564, y 300–564 and meets cell two exactly at y 300. Cell four is x
                    // 36–280, y 307–564.
                    case 12: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 316 * screenWidth / 600;
                        int topLayout1_bottom = 298 * screenWidth / 600;

                        int topLayout2_left = 320 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 300 * screenWidth / 600;

                        int topLayout3_left = 328 * screenWidth / 600;
                        int topLayout3_top = 300 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 307 * screenWidth / 600;
                        int topLayout4_right = 320 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Staggered like position 11. Cell one is x 36–290, y 36–242. Cell two is x
                    // 308–564, y 90–292. Cell three is x 36–292, y 276–520. Cell four is x
                    // 300–564, y 350–564.
                    case 13: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 310 * screenWidth / 600;
                        int topLayout1_bottom = 358 * screenWidth / 600;

                        int topLayout2_left = 308 * screenWidth / 600;
                        int topLayout2_top = 90 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 308 * screenWidth / 600;

                        int topLayout3_left = 36 * screenWidth / 600;
                        int topLayout3_top = 276 * screenWidth / 600;
                        int topLayout3_right = 308 * screenWidth / 600;
                        int topLayout3_bottom = 80 * screenWidth / 600;

                        int topLayout4_left = 300 * screenWidth / 600;
                        int topLayout4_top = 350 * screenWidth / 600;
                        int topLayout4_right = 36 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–298, y 36–298. Cell two is x 302–564, y 36–298. Cell three
                    // is x 304–564, y 304–564. Cell four is x 36–296, y 304–564.
                    case 14: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 302 * screenWidth / 600;
                        int topLayout1_bottom = 302 * screenWidth / 600;

                        int topLayout2_left = 302 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 302 * screenWidth / 600;

                        int topLayout3_left = 304 * screenWidth / 600;
                        int topLayout3_top = 304 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 304 * screenWidth / 600;
                        int topLayout4_right = 304 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–272, y 36–292. Cell two is x 323–564, y 36–295. Cell three
                    // is x 324–564, y 304–564. Cell four is x 36–268, y 314–564.
                    case 15: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 328 * screenWidth / 600;
                        int topLayout1_bottom = 308 * screenWidth / 600;

                        int topLayout2_left = 323 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 305 * screenWidth / 600;

                        int topLayout3_left = 324 * screenWidth / 600;
                        int topLayout3_top = 304 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 314 * screenWidth / 600;
                        int topLayout4_right = 332 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–256, y 36–287. Cell two is x 324–564, y 36–299. Cell three
                    // is x 345–564, y 312–564. Cell four is x 36–272, y 304–564.
                    case 16: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 344 * screenWidth / 600;
                        int topLayout1_bottom = 313 * screenWidth / 600;

                        int topLayout2_left = 324 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 301 * screenWidth / 600;

                        int topLayout3_left = 345 * screenWidth / 600;
                        int topLayout3_top = 312 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 304 * screenWidth / 600;
                        int topLayout4_right = 328 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–299, y 36–299. Cell two is x 304–564, y 36–296. Cell three
                    // is x 306–564, y 306–564. Cell four is x 36–292, y 308–564.
                    case 17: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 301 * screenWidth / 600;
                        int topLayout1_bottom = 301 * screenWidth / 600;

                        int topLayout2_left = 304 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 304 * screenWidth / 600;

                        int topLayout3_left = 306 * screenWidth / 600;
                        int topLayout3_top = 306 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 308 * screenWidth / 600;
                        int topLayout4_right = 308 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–291, y 36–289. Cell two is x 310–564, y 36–292. Cell three
                    // is x 310–564, y 310–564. Cell four is x 36–290, y 310–564.
                    case 18: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 309 * screenWidth / 600;
                        int topLayout1_bottom = 311 * screenWidth / 600;

                        int topLayout2_left = 310 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 308 * screenWidth / 600;

                        int topLayout3_left = 310 * screenWidth / 600;
                        int topLayout3_top = 310 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 310 * screenWidth / 600;
                        int topLayout4_right = 310 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }


                    // Cell one is x 36–268, y 36–280. Cell two is x 328–564, y 36–277. Cell three
                    // is x 325–564, y 322–564. Cell four is x 36–274, y 322–564.
                    case 19: {
                        int topLayout1_left = 36 * screenWidth / 600;
                        int topLayout1_top = 36 * screenWidth / 600;
                        int topLayout1_right = 332 * screenWidth / 600;
                        int topLayout1_bottom = 320 * screenWidth / 600;

                        int topLayout2_left = 328 * screenWidth / 600;
                        int topLayout2_top = 36 * screenWidth / 600;
                        int topLayout2_right = 36 * screenWidth / 600;
                        int topLayout2_bottom = 323 * screenWidth / 600;

                        int topLayout3_left = 325 * screenWidth / 600;
                        int topLayout3_top = 322 * screenWidth / 600;
                        int topLayout3_right = 36 * screenWidth / 600;
                        int topLayout3_bottom = 36 * screenWidth / 600;

                        int topLayout4_left = 36 * screenWidth / 600;
                        int topLayout4_top = 322 * screenWidth / 600;
                        int topLayout4_right = 326 * screenWidth / 600;
                        int topLayout4_bottom = 36 * screenWidth / 600;

                        RelativeLayout.LayoutParams topLayout1Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout1Params.setMargins(topLayout1_left, topLayout1_top, topLayout1_right, topLayout1_bottom);
                        frameLayout1.setLayoutParams(topLayout1Params);

                        RelativeLayout.LayoutParams topLayout2Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout2Params.setMargins(topLayout2_left, topLayout2_top, topLayout2_right, topLayout2_bottom);
                        frameContainer.setLayoutParams(topLayout2Params);

                        RelativeLayout.LayoutParams topLayout3Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout3Params.setMargins(topLayout3_left, topLayout3_top, topLayout3_right, topLayout3_bottom);
                        bottomFrame.setLayoutParams(topLayout3Params);

                        RelativeLayout.LayoutParams topLayout4Params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        );
                        topLayout4Params.setMargins(topLayout4_left, topLayout4_top, topLayout4_right, topLayout4_bottom);
                        fourthFrame.setLayoutParams(topLayout4Params);



                        break;
                    }

                }

            }
        } catch (Exception e) {
            // The failure is only printed. The caller gets no signal, and the cells stay in
            // whatever mix of old and new params they had reached.
            e.printStackTrace();
        }
    }

    private void loadStickerItems() {
        try {
            // The list is cleared first. If an exception is thrown partway through, it keeps only
            // the items added before the failure.
            effectList.clear();
            File f = new File(patternBgPath);
            if (!f.exists()) f.mkdirs();
            File[] files = f.listFiles();
            if (files != null && files.length > 0) {
                // Prefer an already downloaded file, else fall back to the bundled resource
                boolean found = false;
                // patternBgNames and patternBgIds are parallel arrays. Index i of one must describe
                // the same sticker as index i of the other, and patternBgIds needs at least as
                // many entries as patternBgNames.
                for (int i = 0; i < patternBgNames.length; i++) {
                    // The file name is the text after the last slash. For example
                    // ".../set/heart.png" gives "heart.png". A URL with no slash is used whole,
                    // because lastIndexOf returns -1 and the substring then starts at 0.
                    String title = patternBgNames[i].substring(patternBgNames[i].lastIndexOf("/") + 1);
                    for (File f2 : files) {
                        if (title.equals(f2.getName())) {
                            effectList.add(f2.getAbsolutePath());
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        effectList.add(patternBgIds[i]);
                    } else {
                        // Resetting the flag here is what lets the next URL fall back to its
                        // resource. Without it, one match would suppress every later fallback.
                        found = false;
                    }
                }
                // The list ends up mixing String file paths and Integer resource ids, so anything
                // reading effectList has to handle both types.
                return;
            }
            // This branch runs when the directory is empty or cannot be listed. Every sticker then
            // comes from the bundled resources.
            effectList.addAll(Arrays.asList(patternBgIds));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFramesList(View view) {
        try {
            effectDivider.setVisibility(View.INVISIBLE);
            blurDivider.setVisibility(View.VISIBLE);
            bgRecycler.setVisibility(View.VISIBLE);
            stickerList.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupPager(ViewPager2 viewPager) {
        try {
            pagerAdapter = new FragmentListAdapter(
                    (FragmentManager) managerRef.get(),
                    getLifecycle()
            );

            // With no enabled categories the pager holds only the sticker tab and the chosen
            // stickers page, so the chosen page sits at index 1.
            if (enabledStickerTypes.size() == 0) {

                try {
                    StickerTabFragment f = StickerTabFragment.newInstance();
                    pagerAdapter.addFragment(
                            f,
                            getString(R.string.stickersTitle)
                    );
                    fragmentCache.put(0, f);
                    ChosenStickersFragment favoriteFragment = ChosenStickersFragment.newInstance(chosenStickers);
                    pagerAdapter.addFragment(
                            favoriteFragment,
                            getString(R.string.chosenStickersTitle)
                    );
                    fragmentCache.put(1, favoriteFragment);
                    colorPageIndex = 1;
                    favoriteFragment.setListener((
                            ChosenStickersFragment.Listener
                    ) colorListenerRef.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                try {
                    StickerTabFragment f = StickerTabFragment.newInstance();
                    pagerAdapter.addFragment(
                            f,
                            getString(R.string.stickersTitle)
                    );
                    fragmentCache.put(0, f);
                    // Page 0 is always the sticker tab, so each category is keyed and indexed by
                    // its position in enabledStickerTypes plus one. Those numbers match pager
                    // positions only while every earlier entry actually added a page; an unknown
                    // name or a repeated category adds nothing but still takes up a number.
                    for (int i = 0; i < enabledStickerTypes.size(); i++) {
                        switch ((String) enabledStickerTypes.get(i)) {
                            case ".BirthdayStickers":
                                if (!birthdayLoaded) {
                                    try {
                                        // The flag is set before the fragment is built. If
                                        // construction throws, this category is still marked as
                                        // added, so it is not retried on a later pass, and the
                                        // missing page shifts every later pager position down by
                                        // one.
                                        birthdayLoaded = true;
                                        BirthdayStickerFragment birthdayFragment = BirthdayStickerFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                birthdayFragment,
                                                getString(R.string.birthdayStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, birthdayFragment);
                                        // listenerRef is a weak reference and may already
                                        // be cleared. In that case null is cast and passed on as
                                        // the listener.
                                        birthdayFragment.setListener((ActionListener) listenerRef.get());
                                        birthdayPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".BirdStickers":
                                if (!birdLoaded) {
                                    try {
                                        birdLoaded = true;
                                        BirdStickerFragment birdFragment = BirdStickerFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                birdFragment,
                                                getString(R.string.birdStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, birdFragment);
                                        birdFragment.setListener((ActionListener) listenerRef.get());
                                        birdPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".AnimalStickers":
                                if (!animalLoaded) {
                                    try {
                                        animalLoaded = true;
                                        AnimalStickerFragment animalFragment = AnimalStickerFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                animalFragment,
                                                getString(R.string.animalStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, animalFragment);
                                        animalFragment.setListener((ActionListener) listenerRef.get());
                                        animalPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".FoodStickers":
                                if (!foodLoaded) {
                                    try {
                                        foodLoaded = true;
                                        FoodStickersFragment foodFragment = FoodStickersFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                foodFragment,
                                                getString(R.string.foodStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, foodFragment);
                                        foodFragment.setListener((ActionListener) listenerRef.get());
                                        foodPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".FunnyStickers":
                                if (!funnyLoaded) {
                                    try {
                                        funnyLoaded = true;
                                        FunnyStickersFragment funnyFragment = FunnyStickersFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                funnyFragment,
                                                getString(R.string.funnyStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, funnyFragment);
                                        funnyFragment.setListener((ActionListener) listenerRef.get());
                                        funnyPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".CarStickers":
                                if (!carLoaded) {
                                    try {
                                        carLoaded = true;
                                        CarStickerFragment carFragment = CarStickerFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                carFragment,
                                                getString(R.string.carStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, carFragment);
                                        carFragment.setListener((ActionListener) listenerRef.get());
                                        carPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".CharacterStickers":
                                if (!characterLoaded) {
                                    try {
                                        characterLoaded = true;
                                        CharacterStickerFragment characterFragment = CharacterStickerFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                characterFragment,
                                                getString(R.string.characterStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, characterFragment);
                                        characterFragment.setListener((ActionListener) listenerRef.get());
                                        characterPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".SmileyStickers":
                                if (!smileyLoaded) {
                                    try {
                                        smileyLoaded = true;
                                        SmileyStickerFragment smileyFragment = SmileyStickerFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                smileyFragment,
                                                getString(R.string.smileyStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, smileyFragment);
                                        smileyFragment.setListener((ActionListener) listenerRef.get());
                                        smileyPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".ExpressionStickers":
                                if (!expressionLoaded) {
                                    try {
                                        expressionLoaded = true;
                                        ExpressionStickerFragment expressionFragment = ExpressionStickerFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                expressionFragment,
                                                getString(R.string.expressionStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, expressionFragment);
                                        expressionFragment.setListener((ActionListener) listenerRef.get());
                                        expressionPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".LoveStickers":
                                if (!loveLoaded) {
                                    try {
                                        loveLoaded = true;
                                        LoveStickerFragment loveFragment = LoveStickerFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                loveFragment,
                                                getString(R.string.loveStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, loveFragment);
                                        loveFragment.setListener((ActionListener) listenerRef.get());
                                        lovePageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".FeatherStickers":
                                if (!featherLoaded) {
                                    try {
                                        featherLoaded = true;
                                        FeatherStickersFragment featherFragment = FeatherStickersFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                featherFragment,
                                                getString(R.string.featherStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, featherFragment);
                                        featherFragment.setListener((ActionListener) listenerRef.get());
                                        featherPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".FlowerStickers":
                                if (!flowerLoaded) {
                                    try {
                                        flowerLoaded = true;
                                        FlowerStickersFragment flowerFragment = FlowerStickersFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                flowerFragment,
                                                getString(R.string.flowerStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, flowerFragment);
                                        flowerFragment.setListener((ActionListener) listenerRef.get());
                                        flowerPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }
                    }
                    // The chosen stickers page is only added when some categories are missing
                    if (enabledStickerTypes.size() != stickerFolderNames.length) {

                        try {
                            ChosenStickersFragment favoriteFragment = ChosenStickersFragment.newInstance(chosenStickers);
                            pagerAdapter.addFragment(
                                    favoriteFragment,
                                    getString(R.string.chosenStickersTitle)
                            );
                            // The chosen stickers page goes after every category slot, at size
                            // plus one. With three enabled types it is keyed and indexed as 4.
                            fragmentCache.put(enabledStickerTypes.size() + 1, favoriteFragment);
                            colorPageIndex = enabledStickerTypes.size() + 1;
                            favoriteFragment.setListener((
                                    ChosenStickersFragment.Listener
                            ) colorListenerRef.get());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            viewPager.setAdapter(pagerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyColorFilter() {
        // The second entry of pathList, at index 1, replaces the shared photo path only when the
        // list has at least two items. Otherwise the earlier value in FrameAssets is kept.
        if (this.pathList != null && this.pathList.size() > 1) {
            FrameAssets.photoPath = (String) this.pathList.get(1);
        }
        if (FrameAssets.photoPath != null) {
            loadFrame2Bitmap();
            // No filter is run for the Normal effect, after the activity is destroyed, or when no
            // thumbnail bitmap was produced. The processed result overwrites the shared
            // FrameAssets thumbnail.
            if (!this.destroyed && frame2Adjustments != null && !frame2Adjustments.getFilterType().equals(FilterType.EffectType.Normal) && FrameAssets.thumbnailBitmap != null) {
                FrameAssets.thumbnailBitmap = this.frame2View.processBitmap(FrameAssets.thumbnailBitmap, frame2Adjustments.getFilterType());
            }
        }
    }

    private void refreshEditor(View view) {
        // Layers are deselected before the page is redrawn, so showPage runs with no layer
        // selected.
        deselectAllLayers();
        showPage();
    }

    private void showExitDialog() {
        try {
            // contextRef is weak. If it has been cleared, the dialog gets a null context and the
            // resulting exception is caught below.
            ActionDialog dialog = new ActionDialog((Context) contextRef.get());
            dialog.setTitle(getString(R.string.exitDialogTitle));
            dialog.setMessage(" ");
            dialog.setYesText("  YES  ");
            dialog.setNoText("  NO  ");
            dialog.setOnNoClick(() -> onChangeCancelled());
            dialog.setOnYesClick(() -> closeActivity());
            // The dialog is not shown while the activity is finishing, because there would be no
            // live window to attach it to.
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFrameItems() {
        try {
            frameItems2.clear();
            File f = new File(specialBgPath);
            if (!f.exists()) f.mkdirs();
            File[] files = f.listFiles();
            if (files != null && files.length > 0) {
                // Prefer an already downloaded file, else fall back to the bundled resource
                boolean found = false;
                // specialBgNames and specialBgIds are parallel arrays, matched by index, just like the
                // sticker arrays. A downloaded file counts only if its name equals the text after
                // the last slash of its URL.
                for (int i = 0; i < specialBgNames.length; i++) {
                    String title = specialBgNames[i].substring(specialBgNames[i].lastIndexOf("/") + 1);
                    for (File f2 : files) {
                        if (title.equals(f2.getName())) {
                            frameItems2.add(f2.getAbsolutePath());
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        frameItems2.add(specialBgIds[i]);
                    } else {
                        // The flag must be cleared before the next URL, otherwise one match would
                        // stop every later frame from falling back to its resource.
                        found = false;
                    }
                }
                return;
            }
            // An empty or unlistable frame directory means every frame is taken from the bundled
            // resources. Elsewhere the list mixes String paths and Integer ids.
            frameItems2.addAll(Arrays.asList(specialBgIds));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPortraitShare(Media mediaObject) {
        try {
            Intent intent = new Intent(getApplicationContext().getApplicationContext(), PortraitShareActivity.class);
            Bundle bundle = new Bundle();
            // The extra key "media_object" must match the key PortraitShareActivity reads the
            // Media from.
            bundle.putParcelable("media_object", mediaObject);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleTextUpdate() {
        try {
            // The keyboard opens after a 200 ms delay, posted on the text field. Unlike the other
            // helpers, a failure here is rethrown rather than logged.
            textInput.postDelayed(this::showKeyboard, 200L);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private void addFrameThumbnail() {
        // Calls are chained, so thumbnails are appended in a fixed order: whatever addThumbnail
        // adds, then the overlay, then the frame.
        addOverlayThumbnail();
        try {
            if (FrameAssets.frameBitmap != null) {
                // Thumbnails are square crops at half the display width. On a 1080 pixel wide
                // display each one is 540 by 540.
                Bitmap thumb = ThumbnailUtils.extractThumbnail(
                        FrameAssets.frameBitmap,
                        currentTool / 2,
                        currentTool / 2
                );
                if (thumb != null) thumbnails.add(thumb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTextPanel() {
        try {
            mainPanel.setVisibility(View.VISIBLE);
            editPanelLayout.setVisibility(View.VISIBLE);
            // Showing the text panel also records textPage as the current page.
            currentPage = EditPage.textPage;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addPreviewThumbnail() {
        try {
            if (FrameAssets.previewBitmap != null) {
                // The preview thumbnail uses the same half-width square as the others. A missing
                // preview bitmap adds nothing.
                Bitmap thumb = ThumbnailUtils.extractThumbnail(
                        FrameAssets.previewBitmap,
                        currentTool / 2,
                        currentTool / 2
                );
                if (thumb != null) thumbnails.add(thumb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressDialog() {
        try {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawableResource(
                        ResIds.dialogBackground);
                // On newer platforms the status bar is hidden through the activity window's insets
                // controller. Older ones set the fullscreen flag on the dialog window instead.
                if (DeviceUtils.isAtLeastR()) {
                    WindowInsetsController insetsController = getWindow().getInsetsController();
                    if (insetsController != null) {
                        insetsController.hide(WindowInsets.Type.statusBars());
                    }
                } else {
                    loadingDialog.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    );
                }
            }
            View root = getLayoutInflater().inflate(
                    R.layout.dialog_loading,
                    null,
                    false
            );

            // The content view is set before the window attributes are copied and changed, so the
            // size and gravity apply to the inflated layout.
            loadingDialog.setContentView(root);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(loadingDialog.getWindow().getAttributes());
            // The dialog takes 90 percent of the screen width. On a 1080 pixel wide screen that is
            // 972 pixels.
            layoutParams.width = (int) (screenWidth * 0.90f);
            layoutParams.gravity = Gravity.CENTER;

            loadingDialog.getWindow().setAttributes(layoutParams);

            ProgressBar progressBar = root.findViewById(ViewIds.progressBar);
            Drawable drawable = progressBar.getIndeterminateDrawable();
            // The indeterminate drawable of the progress bar is tinted with the app's progress
            // color.
            DrawableTints.tintDrawable(drawable, getColor(ResIds.progressColor));

            // The dialog is shown only when it is not already visible and the activity is not
            // finishing.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                if (!isFinishing()) loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addOverlayThumbnail() {
        addThumbnail();
        try {
            if (FrameAssets.overlayBitmap != null) {
                Bitmap thumb = ThumbnailUtils.extractThumbnail(
                        FrameAssets.overlayBitmap,
                        currentTool / 2,
                        currentTool / 2
                );
                if (thumb != null) thumbnails.add(thumb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmTextInput(View view) {
        try {
            Editable text = textInput.getText();
            // A null Editable throws here, and the catch below logs it, so nothing changes on
            // screen.
            Objects.requireNonNull(text);
            // Trimming means text made only of whitespace counts as empty and is rejected with a
            // toast.
            int length = text.toString().trim().length();
            if (length == 0) {
                Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
            } else if (isAdjusting) {
                // textChanged is kept by the text watcher while an existing text is edited.
                if (textChanged) {
                    updateTextPreview(false);
                    setEditPanelVisible(true);
                } else {
                    setEditPanelVisible(false);
                }
            } else {
                updateTextPreview(true);
                setEditPanelVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Adds a thumbnail of FrameAssets.thumbnailBitmap to thumbnails after addCThumbnail runs. It
     * does nothing when that bitmap is null.
     */
    private void addThumbnail()
    {
        addPreviewThumbnail();

        try
        {
            Bitmap thumbnailBitmap = FrameAssets.thumbnailBitmap;
            if (thumbnailBitmap != null)
            {
                // Each thumbnail is a centre-cropped square half the collage side. For example, a
                // currentTool of 1080 gives 540x540. A null result or any exception adds nothing
                // to thumbnails.
                Bitmap tmpBitmap = ThumbnailUtils.extractThumbnail(thumbnailBitmap, currentTool / 2, currentTool / 2);
                if (tmpBitmap != null) {
                    thumbnails.add(tmpBitmap);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps each path through indexOfPath and builds the editor UI when the stream completes. The
     * progress dialog is shown on start and dismissed once the layout is applied.
     */
    private void loadCollageData() {

        try {

            disposable.add((Disposable) emptyOptions().map(path -> setupEditor((String) path))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                        @Override
                        protected void onStart() {
                            super.onStart();

                            try {
                                if (downloadCallback != null) {
                                    if (!downloadCallback.isShowing()) {
                                        // A dialog is only shown while the activity is not
                                        // finishing. Showing one on a finishing activity can throw
                                        // from the window manager.
                                        if (!isFinishing()) {
                                            downloadCallback.show();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(Object item) {
                            onItem((Integer) item);
                        }

                        // Emitted items are ignored here. All layout work waits for onComplete.
                        public void onItem(Integer it) {
                        }

                        // Sizes rootLayout2 as a square of currentTool pixels. It clears the tint
                        // on every tool icon so none looks selected. It then reveals frames
                        // cumulatively: FOUR_FRAMES shows all four, SINGLE_FRAMES only the first.
                        // Any other mode leaves frame visibility unchanged.
                        private void applyLayout() {

                            try {
                                ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) rootLayout2.getLayoutParams();
                                params.width = currentTool;
                                params.height = currentTool;
                                rootLayout2.setLayoutParams(params);

                                bgIcon.getDrawable().clearColorFilter();
                                colorIcon.getDrawable().clearColorFilter();
                                framesIcon.getDrawable().clearColorFilter();
                                dialogTabIcon.getDrawable().clearColorFilter();
                                effectsIcon.getDrawable().clearColorFilter();

                                refreshPreview(true);

                                if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
                                    frameLayout1.setVisibility(View.VISIBLE);
                                } else if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                                    frameLayout1.setVisibility(View.VISIBLE);
                                    frameContainer.setVisibility(View.VISIBLE);
                                } else if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                                    frameLayout1.setVisibility(View.VISIBLE);
                                    frameContainer.setVisibility(View.VISIBLE);
                                    bottomFrame.setVisibility(View.VISIBLE);
                                } else if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                                    frameLayout1.setVisibility(View.VISIBLE);
                                    frameContainer.setVisibility(View.VISIBLE);
                                    bottomFrame.setVisibility(View.VISIBLE);
                                    fourthFrame.setVisibility(View.VISIBLE);
                                }

                                applyFrameMargins(collagePosition);
                                if (downloadCallback != null) {
                                    if (downloadCallback.isShowing()) {
                                        downloadCallback.dismiss();
                                    }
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

                            try {
                                setupFrameLayout();
                                // Posting defers applyLayout until after onComplete returns. It
                                // therefore runs after the pager, dialogs and recycler views below
                                // are set up.
                                rootLayout2.post(() -> applyLayout());
                                setupTextDialog();
                                // The stickers panel height is 60% of the screen width. For
                                // example, 1080 px wide gives 648 px.
                                stickersPanel.getLayoutParams().height = (int) (((float) displayMetrics.widthPixels) * 0.6f);
                                closeButton.setOnClickListener(v -> goBack(v));
                                // The cache is emptied before setupPager, so the pager builds its
                                // pages from scratch.
                                fragmentCache.clear();
                                setupPager(viewPager);
                                new TabLayoutMediator(framesTabs, viewPager, (tab, position) -> bindTab(tab, position))
                                        .attach();
                                framesTabs.setVisibility(View.VISIBLE);

                                loadingDialog = new Dialog((Context) contextRef.get(), StyleIds.dialogTheme);
                                // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested
                                // before any content is set on the dialog.
                                loadingDialog.requestWindowFeature(1);
                                loadingDialog.setCancelable(false);
                                loadingDialog.setCanceledOnTouchOutside(false);

                                setupRecyclerViews();
                                setupOptionsDialog();
                                // The listener is attached before the exit animation can run, so
                                // toolPanel is hidden when it ends.
                                exitAnimation.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        ArtCollageEditActivity.this.toolPanel.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }
                                });

                                setupListeners();
                                // Both here and in applyLayout the dialog is dismissed only if
                                // still showing, because either may run first.
                                if (downloadCallback != null) {
                                    if (downloadCallback.isShowing()) {
                                        downloadCallback.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void goBack(View v) {
                            onBackPressed();
                        }

                        private void bindTab(TabLayout.Tab tab, int position) {
                            // Titles are looked up by tab position. layerManager.titles must have
                            // one entry per pager page.
                            tab.setText((CharSequence) pagerAdapter.titles.get(position));
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A type of "special" works on specialItems and specialBgNameMap. Any other value works on
     * frameItems and patternBgNameMap. The item's name is the key into the URL map.
     */
    private void downloadItem(File directory, String type) {
        AsyncLoader.execute(new AsyncLoader.Task() {
            @Override
            public String doInBackground() {
                InputStream input = null;
                File file = null;
                FileOutputStream output = null;
                try {
                    // The index is read once, before the download starts. The result then names
                    // the list position whose URL was fetched, even if specialIndex or frameIndex
                    // changes while the download runs.
                    int index = type.equals("special") ? specialIndex : frameIndex;
                    URL url;
                    if (type.equals("special")) {
                        url = new URL((String) specialBgNameMap.get(((FrameItem) specialItems.get(specialIndex)).getName().toString()));
                    } else {
                        url = new URL((String) patternBgNameMap.get(((FrameItem) frameItems.get(frameIndex)).getName().toString()));
                    }

                    String urlPath = url.getPath();
                    // The extracted name keeps its leading '/', so "/img/a/pic.png" gives
                    // "/pic.png". File(directory, "/pic.png") still resolves to a file directly
                    // inside directory.
                    String fileName = urlPath != null ? urlPath.substring(urlPath.lastIndexOf('/')) : null;
                    file = fileName != null ? new File(directory, fileName) : null;

                    URLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    input = connection.getInputStream();

                    output = new FileOutputStream(file);
                    int readBytes;
                    byte[] buffer = new byte[4096];
                    while ((readBytes = input.read(buffer)) != -1) {
                        output.write(buffer, 0, readBytes);
                    }
                    output.flush();
                    output.close();
                    output = null;

                    new MediaScanNotifier(getApplicationContext(), file.getAbsolutePath());
                    // Result carries the saved path and the list position it belongs to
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
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            public void onDownloaded(String result) {
                String path;
                int position;
                boolean special;
                try {
                    // A failed download gives null, which leaves path null for the failure toast below.
                    String[] parts = result != null ? result.split(":") : new String[] {null, "-1"};
                    path = parts[0];
                    position = Integer.parseInt(parts[1]);
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                    }
                    if (path == null) {
                        Toast.makeText(getApplicationContext(), getString(StringIds.downloadFailedMessage), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText((Context) contextRef.get(), getString(StringIds.downloadedMessage), Toast.LENGTH_SHORT).show();
                    setBackgroundFromPath(path);
                    special = type.equals("special");
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                if (special) {
                    try {
                        int previous = specialAdapter.getSelectedPosition();
                        // A position of -1 means nothing was selected, so there is nothing to
                        // clear. The old selection is cleared before the new one is set, so only
                        // one item stays selected.
                        if (previous > -1) {
                            selectPrimaryItem(previous);
                        }
                        specialAdapter.setSelectedPosition(position);
                        specialAdapter.setHasMore(true);
                        FrameItem item = (FrameItem) specialItems.get(position);
                        item.setPath(path);
                        // The downloaded item is marked "New" and points at the saved file before
                        // the adapter redraws that row.
                        item.setLabel("New");
                        specialAdapter.setItem(position, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        int previous = frameAdapter.getSelectedPosition();
                        if (previous > -1) {
                            selectSecondaryItem(previous);
                        }
                        frameAdapter.setSelectedPosition(position);
                        frameAdapter.setHasMore(true);
                        FrameItem item = (FrameItem) frameItems.get(position);
                        item.setPath(path);
                        item.setLabel("New");
                        frameAdapter.setItem(position, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(Object result) {
                onDownloaded((String) result);
            }
        });
    }

    /**
     * Points FrameAssets.outputPath at the third saved path, loads it, and reapplies the active
     * filter to the overlay.
     */
    private void restoreSavedBitmap() {

        // Index 2 is read, so at least three entries are required. With fewer entries, whatever
        // FrameAssets.outputPath already holds is used.
        if (pathList != null && pathList.size() > 2) {
            FrameAssets.outputPath = (String) pathList.get(2);
        }

        if (FrameAssets.outputPath != null) {
            loadFrame3Bitmap();

            // The filter is skipped once the activity is destroyed, and also when the preset is
            // Normal. The processed result replaces FrameAssets.overlayBitmap itself.
            if (!destroyed) {
                // Apply current filter/adjustment if not default
                if (frame3Adjustments != null && !frame3Adjustments.getFilterType().equals(FilterType.EffectType.Normal)) {
                    if (FrameAssets.overlayBitmap != null) {
                        FrameAssets.overlayBitmap = frame3View.processBitmap(FrameAssets.overlayBitmap, frame3Adjustments.getFilterType());
                    }
                }
            }
        }
    }

    private void showBitmapPreview(Bitmap bitmap) {
        if (bitmap != null && this.collageRenderer != null) {
            this.collageRenderer.addBitmap(bitmap, true);
            // The scroll runs 250 ms later on the main looper, after addImage has returned.
            new Handler(Looper.getMainLooper()).postDelayed(() -> scrollColorListToTop(), 250L);
        }
    }

    /**
     * Downloads every entry of imageUrls into currentDir. It refills pendingItems with each saved
     * path in URL order and returns the path of the last success, or null if every download
     * failed. The id argument is not read.
     */
    private String downloadFiles(String id) {

        String path = null;
        HttpURLConnection connection = null;
        InputStream input = null;

        pendingItems.clear();

        for (int i = 0; i < imageUrls.size(); i++)
        {

            File destFile = null;
            FileOutputStream output = null;

            try {
                final URL url = new URL((String) imageUrls.get(i));

                connection = (HttpURLConnection) url.openConnection();

                input = connection.getInputStream();

                String filename = ((String) imageUrls.get(i)).substring(((String) imageUrls.get(i)).lastIndexOf('/'));
                destFile = new File(currentDir, filename);

                File parent = destFile.getParentFile();
                // A null parent throws here. The catch treats that like any other failed download
                // of this URL.
                Objects.requireNonNull(parent).mkdirs();

                // An existing file with the same name is deleted first, so it is always replaced
                // rather than appended to.
                if (destFile.exists()) {
                    destFile.delete();
                }

                output = new FileOutputStream(destFile);

                int readBytes = 0;
                byte[] buffer = new byte[2048];

                while ((readBytes = input.read(buffer)) != -1) {
                    output.write(buffer, 0, readBytes);
                }

                output.flush();

                path = destFile.getAbsolutePath();

                pendingItems.add(path);
            }
            catch (Exception e) {
                // Drop a partial file left behind by a failed download
                if ((destFile != null) && (destFile.exists())) {
                    destFile.delete();
                }

                // Any single failed URL sets applying to true. Nothing in this method resets it,
                // so it stays set after later downloads succeed.
                applying = true;
                e.printStackTrace();
            }
            finally {
                if (output != null) {
                    try {
                        output.close();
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

                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return path;
    }

    /**
     * Returns a bitmap of v's current drawing, or null when v is null or creation fails.
     */
    private Bitmap captureView(View v) {
        // Layers are deselected before drawing, so the capture shows the unselected state.
        deselectAllLayers();
        Bitmap bitmap = null;

        if (v != null) {
            try {
                try {
                    // ARGB_8888 uses 4 bytes per pixel, so a 1080x1080 view needs 4,665,600 bytes.
                    // A zero width or height throws IllegalArgumentException, which is caught, and
                    // null is returned. Only OutOfMemoryError falls back to createViewBitmap.
                    bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError ex) {
                    System.gc();
                    bitmap = createViewBitmap(v);
                    ex.printStackTrace();
                }

                Canvas canvas = new Canvas(bitmap);
                v.draw(canvas);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        System.gc();

        return bitmap;
    }

    /**
     * Starts the sticker load and routes each result to its category page. The first result for a
     * category creates that page, and later results append to it. Exceptions thrown while this
     * chain is assembled are printed and otherwise ignored.
     */
    private void loadEffects() {
        try {
            disposable.add((Disposable) emptyOptions()
                    .map(raw -> downloadFiles((String) raw))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver() {
                        @Override
                        protected void onStart() {
                            // The base behaviour runs first. The progress dialog is then shown,
                            // and a failure while showing it is only printed so the load still
                            // continues.
                            super.onStart();
                            try {
                                showProgressDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(Object objects) {
                            // The value must be a String. This cast sits outside handleResult's
                            // try block, so a ClassCastException here is not caught by it.
                            handleResult((String) objects);
                        }

                        // Handles one loaded sticker, which is null when nothing was produced.
                        // Order matters: the loading dialog is closed, colorOptions is updated,
                        // the chosen page may be dropped, and then the category page is opened or
                        // created. Every failure is printed and swallowed.
                        public void handleResult(String sticker) {
                            try {
                                // The dialog is dismissed only if it exists and is currently
                                // showing. This runs before any other step, so it also happens for
                                // null results.
                                if (loadingDialog!=null&&loadingDialog.isShowing()){
                                    loadingDialog.dismiss();
                                }

                                // A cleared holder means the result is not applied at all, and the
                                // whole activity is restarted.
                                if (disposable==null){
                                    restartWithState();
                                }else {
                                    // A null sticker skips every page change and shows the r0
                                    // toast.
                                    if (sticker != null) {
                                        // While applying, layerSource stays in colorOptions. The
                                        // same r0 toast used for a null sticker is shown instead,
                                        // and processing still continues.
                                        if (!applying)
                                            colorOptions.remove(layerSource);
                                        else {
                                            Toast.makeText(getApplicationContext(), getString(R.string.r0), Toast.LENGTH_SHORT).show();
                                        }
                                        // Runs whether or not layerSource was removed, so an
                                        // already empty list drops the page here too.
                                        if (colorOptions.size() == 0) {
                                            try {
                                                // If the fragment at colorPageIndex is not a
                                                // ChosenStickersFragment, the cast throws. The
                                                // exception is printed, and both the cache entry and
                                                // the page stay in place.
                                                ChosenStickersFragment chosenFragment = (ChosenStickersFragment) getFragment(colorPageIndex);
                                                // The cache entry goes first, so a failure in
                                                // removeFragment still leaves it removed from the
                                                // cache.
                                                fragmentCache.remove(colorPageIndex);
                                                pagerAdapter.removeFragment((Context) contextRef.get(), chosenFragment);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Open the page of the current sticker category, creating it on first use
                                        switch (currentBgPath) {
                                            // A null currentBgPath makes this switch throw
                                            // NullPointerException, which the outer catch prints.
                                            // A key that matches no case leaves the pager where it
                                            // is, after the steps above have already run.
                                            case "expression1":
                                            case "expression2":
                                            {
                                                // First result for this category: the current
                                                // fragment is detached and the page is built 200 ms
                                                // later. A later result appends to the existing page
                                                // instead.
                                                if (!expressionLoaded) {

                                                    try {
                                                        // The fragment returned here is the one later passed
                                                        // to addTextLayer. If this call throws, the delayed
                                                        // load is not scheduled and the loaded flag stays
                                                        // false.
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        // The load runs on the main looper after 200 ms. The
                                                        // lambda holds the detached fragment until then, and
                                                        // the loader checks isFinishing() before it builds
                                                        // anything.
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadExpression(chosenFragment);
                                                        }, 200);


                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index=expressionPageIndex;
                                                    // A recorded index of -1 drops the pending items
                                                    // without any message.
                                                    if (index!=-1){
                                                        try {
                                                            // The pager is moved to the page first. The fragment
                                                            // there is then cast to the category type, and a
                                                            // mismatch throws before any items are added.
                                                            viewPager.setCurrentItem(index);
                                                            ExpressionStickerFragment effect = (ExpressionStickerFragment) getFragment(index);
                                                            effect.addStickers(pendingItems);

                                                            // Refreshes only after the items have been added, so
                                                            // the refresh sees the new content.
                                                            refreshCurrentFragment();

                                                        }catch (Exception e){
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                }
                                                return;

                                            }

                                            case "flower1":
                                            case "flower2": {

                                                // Same flow as the expression case, but flower pages
                                                // take the items through appendImages.
                                                if (!flowerLoaded) {
                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadFlower(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index = flowerPageIndex;
                                                    if (index != -1) {
                                                        try {
                                                            viewPager.setCurrentItem(index);
                                                            FlowerStickersFragment effect = (FlowerStickersFragment) getFragment(index);
                                                            // Flower pages use appendImages rather than
                                                            // addStickers.
                                                            effect.appendImages(pendingItems);
                                                            refreshCurrentFragment();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                return;
                                            }
                                            case "love1":
                                            case "love2":
                                                // This case has no braces. Its return ends
                                                // handleResult before the next case label.
                                                if (!loveLoaded) {
                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadLove(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index = lovePageIndex;
                                                    if (index != -1) {
                                                        try {
                                                            viewPager.setCurrentItem(index);
                                                            LoveStickerFragment effect = (LoveStickerFragment) getFragment(index);
                                                            effect.addStickers(pendingItems);

                                                            refreshCurrentFragment();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                return;
                                            case "smiley1":
                                            case "smiley2": {

                                                // Same first-use and reuse flow as the other
                                                // categories, using the smiley flag and index.
                                                if (!smileyLoaded) {
                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadSmiley(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index = smileyPageIndex;
                                                    if (index != -1) {
                                                        try {
                                                            viewPager.setCurrentItem(index);
                                                            SmileyStickerFragment effect = (SmileyStickerFragment) getFragment(index);
                                                            effect.addStickers(pendingItems);
                                                            refreshCurrentFragment();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                return;

                                            }


                                            case "birthday1":
                                            case "birthday2": {

                                                // Same flow, using the birthday flag and index.
                                                if (!birthdayLoaded) {


                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadBirthday(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                } else {
                                                    int index = birthdayPageIndex;
                                                    if (index != -1) {
                                                        try {
                                                            viewPager.setCurrentItem(index);
                                                            BirthdayStickerFragment effect = (BirthdayStickerFragment) getFragment(index);

                                                            effect.addStickers(pendingItems);

                                                            refreshCurrentFragment();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }


                                                    }
                                                }
                                                return;
                                            }
                                            case "animal1":
                                            case "animal2": {

                                                // Same flow, using the animal flag and index.
                                                if (!animalLoaded) {
                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadAnimal(chosenFragment);
                                                        }, 200);

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index = animalPageIndex;
                                                    if (index != -1) {
                                                        try {

                                                            viewPager.setCurrentItem(index);
                                                            AnimalStickerFragment effect = (AnimalStickerFragment) getFragment(index);

                                                            effect.addStickers(pendingItems);

                                                            refreshCurrentFragment();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                return;
                                            }
                                            case "bird1":
                                            case "bird2":
                                                // Same flow, using the bird flag and index. There
                                                // are no braces, and the return keeps control from
                                                // falling into the funny case.
                                                if (!birdLoaded) {
                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadBird(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                } else {
                                                    int index = birdPageIndex;
                                                    if (index != -1) {
                                                        try {

                                                            viewPager.setCurrentItem(index);
                                                            BirdStickerFragment effect = (BirdStickerFragment) getFragment(index);

                                                            effect.addStickers(pendingItems);

                                                            refreshCurrentFragment();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }


                                                    }
                                                }
                                                return;
                                            case "funny1":
                                            case "funny2":
                                                // Same flow, using the funny flag and index. The
                                                // return keeps control from falling into the car
                                                // case.
                                                if (!funnyLoaded) {

                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadFunny(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index = funnyPageIndex;
                                                    if (index != -1) {
                                                        try {

                                                            viewPager.setCurrentItem(index);
                                                            FunnyStickersFragment effect = (FunnyStickersFragment) getFragment(index);

                                                            effect.appendImages(pendingItems);

                                                            refreshCurrentFragment();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                return;
                                            case "car1":
                                            case "car2":

                                                // Same flow, using the car flag and index. The
                                                // fragment at the index must be a CarStickerFragment.
                                                if (!carLoaded) {


                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadCar(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index = carPageIndex;
                                                    if (index != -1) {
                                                        try {

                                                            viewPager.setCurrentItem(index);
                                                            CarStickerFragment effect = (CarStickerFragment) getFragment(index);
                                                            effect.addStickers(pendingItems);

                                                            refreshCurrentFragment();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }


                                                    }
                                                }
                                                return;
                                            case "feather1":
                                            case "feather2": {

                                                // Same flow, using the feather flag and index.
                                                if (!featherLoaded) {
                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadFeather(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index = featherPageIndex;
                                                    if (index != -1) {
                                                        try {

                                                            viewPager.setCurrentItem(index);
                                                            FeatherStickersFragment effect = (FeatherStickersFragment) getFragment(index);
                                                            effect.appendImages(pendingItems);

                                                            refreshCurrentFragment();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }


                                                    }
                                                }
                                                return;
                                            }
                                            case "food1":
                                            case "food2":

                                                // Same flow as the flower case; food pages also take
                                                // items through appendImages.
                                                if (!foodLoaded) {

                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadFood(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index = foodPageIndex;
                                                    if (index != -1) {
                                                        try {

                                                            viewPager.setCurrentItem(index);
                                                            FoodStickersFragment effect = (FoodStickersFragment) getFragment(index);
                                                            // Food pages use appendImages rather than
                                                            // addStickers.
                                                            effect.appendImages(pendingItems);

                                                            refreshCurrentFragment();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }


                                                    }
                                                }
                                                return;
                                            case "character1":
                                            case "character2":{

                                                // Same flow, using the character flag and index. The
                                                // fragment at the index must be a CharacterStickerFragment.
                                                if (!characterLoaded) {
                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadCharacter(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index = characterPageIndex;
                                                    if (index != -1) {
                                                        try {
                                                            viewPager.setCurrentItem(index);
                                                            CharacterStickerFragment effect = (CharacterStickerFragment) getFragment(index);
                                                            effect.addStickers(pendingItems);
                                                            refreshCurrentFragment();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }


                                                    }
                                                }
                                                return;
                                            }

                                        }

                                    } else {
                                        // Shown only when the sticker is null. The same r0 text is
                                        // used when applying blocks the removal.
                                        Toast.makeText(getApplicationContext(), getString(R.string.r0), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (Exception exception) {
                               exception.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            handleResult(null);
                        }

                        @Override
                        public void onComplete() {

                        }

                        // Creates the expression page in the chosen page's slot. Order: the flag
                        // is set, the page is added with its title, it is cached and recorded at
                        // colorPageIndex, the pager moves there, the listener is attached, and
                        // addTextLayer runs last. If the activity is finishing after the delay,
                        // nothing runs and the flag stays false.
                        private void loadExpression(ChosenStickersFragment chosenFragment) {
                            if (!isFinishing()){
                                try {
                                    // The flag is set before the page is built, so it is already
                                    // true even if a later step throws.
                                    expressionLoaded = true;
                                    ExpressionStickerFragment newFragment = ExpressionStickerFragment.newInstance();
                                    pagerAdapter.addFragment(newFragment, getString(R.string.M));
                                    // The new page is stored under colorPageIndex, the same key
                                    // the chosen-stickers page used.
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    expressionPageIndex = colorPageIndex;
                                    // The pager is moved only after the page has been added
                                    // through layerManager.
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    // Runs last, after the new page is current and has its
                                    // listener.
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Same steps as loadExpression for the flower category, with the title
                        // from R.string.R.
                        private void loadFlower(ChosenStickersFragment chosenFragment) {
                                if (!isFinishing()){
                                    try {
                                        flowerLoaded = true;
                                        FlowerStickersFragment newFragment = FlowerStickersFragment.newInstance();
                                        pagerAdapter.addFragment(newFragment, getString(R.string.R));
                                        fragmentCache.put(colorPageIndex, newFragment);

                                        flowerPageIndex = colorPageIndex;
                                        viewPager.setCurrentItem(colorPageIndex);
                                        newFragment.setListener(listenerRef.get());

                                        addTextLayer(chosenFragment);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                        }   private void loadLove(ChosenStickersFragment chosenFragment) {
                            if (!isFinishing()){
                                try {
                                    loveLoaded = true;
                                    LoveStickerFragment newFragment = LoveStickerFragment.newInstance();
                                    pagerAdapter.addFragment(newFragment, getString(R.string.e0));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    lovePageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Same steps as loadExpression for the smiley category, with the title
                        // from R.string.F0.
                        private void loadSmiley(ChosenStickersFragment chosenFragment) {
                            if (!isFinishing()){
                                try {
                                    smileyLoaded = true;
                                    SmileyStickerFragment newFragment = SmileyStickerFragment.newInstance();
                                    pagerAdapter.addFragment(newFragment, getString(R.string.F0));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    smileyPageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());

                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Same steps as loadExpression for the animal category, with the title
                        // from R.string.h.
                        private void loadAnimal(ChosenStickersFragment chosenFragment) {
                            if (!isFinishing()){
                                try {
                                    animalLoaded = true;
                                    AnimalStickerFragment newFragment = AnimalStickerFragment.newInstance();
                                    pagerAdapter.addFragment(newFragment, getString(R.string.h));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    animalPageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }

                        // Same steps as loadExpression for the bird category, with the title from
                        // R.string.p.
                        private void loadBird(ChosenStickersFragment chosenFragment)  {
                            if (!isFinishing()){
                                try {
                                    birdLoaded = true;
                                    BirdStickerFragment newFragment = BirdStickerFragment.newInstance();
                                    pagerAdapter.addFragment(newFragment, getString(R.string.p));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    birdPageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Same steps as loadExpression for the character category, with the title
                        // from R.string.u.
                        private void loadCharacter(ChosenStickersFragment chosenFragment) {
                            if (!isFinishing()){
                                try {
                                    characterLoaded = true;
                                    CharacterStickerFragment newFragment = CharacterStickerFragment.newInstance();
                                    pagerAdapter.addFragment(newFragment, getString(R.string.u));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    characterPageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Same steps as loadExpression for the car category, with the title from
                        // R.string.t.
                        private void loadCar(ChosenStickersFragment chosenFragment) {
                            if (!isFinishing()){
                                try {
                                    carLoaded = true;
                                    CarStickerFragment newFragment = CarStickerFragment.newInstance();
                                    pagerAdapter.addFragment(newFragment, getString(R.string.t));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    carPageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Same steps as loadExpression for the feather category, with the title
                        // from R.string.O.
                        private void loadFeather(ChosenStickersFragment chosenFragment) {
                            if (!isFinishing()){
                                try {
                                    featherLoaded = true;
                                    FeatherStickersFragment newFragment = FeatherStickersFragment.newInstance();
                                    pagerAdapter.addFragment(newFragment, getString(R.string.O));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    featherPageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Same steps as loadExpression for the food category, with the title from
                        // R.string.S.
                        private void loadFood(ChosenStickersFragment chosenFragment) {
                            if (!isFinishing()){
                                try {
                                    foodLoaded = true;
                                    FoodStickersFragment newFragment = FoodStickersFragment.newInstance();
                                    pagerAdapter.addFragment(newFragment, getString(R.string.S));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    foodPageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Same steps as loadExpression for the birthday category, with the title
                        // from R.string.q.
                        private void loadBirthday(ChosenStickersFragment chosenFragment)  {
                            if (!isFinishing()){
                                try {
                                    birthdayLoaded = true;
                                    BirthdayStickerFragment newFragment = BirthdayStickerFragment.newInstance();
                                    pagerAdapter.addFragment(newFragment, getString(R.string.q));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    birthdayPageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }

                        // Same steps as loadExpression for the funny category, with the title from
                        // R.string.X.
                        private void loadFunny(ChosenStickersFragment chosenFragment) {
                            if (!isFinishing()){
                                try {
                                    funnyLoaded = true;
                                    FunnyStickersFragment newFragment = FunnyStickersFragment.newInstance();
                                    pagerAdapter.addFragment(newFragment, getString(R.string.X));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    funnyPageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }

                    }));
        }catch (Exception e){
            // Only failures thrown while the chain is assembled reach this catch. Failures raised
            // later, inside the callbacks, are handled there.
            e.printStackTrace();

        }

    }

    // ===== Frame Ekleme ve UI =====

    // Seçili frame'e efekt uygula
    private void applyToSelectedFrame(FilterType.EffectType effect) {
        // Picks which frame gets the effect by matching cachedText against each frame view's tag.
        // Each slot has a fixed source path: 1 is cacheDirPath, 2 is photoPath, 3 is outputPath
        // and 4 is tempPath. Any exception here is logged and the frame keeps its current image.
        try {
            // Tag'e göre doğru frame'i belirle ve efektli bitmap'i yükle
            switch (frameMode) {
                // There is only one slot in this mode, so the tag is not checked and a null
                // cachedText still reloads frame 1.
                case SINGLE_FRAMES:
                    // Tek frame modunda sadece frame1 kullanılır
                    loadImageIntoView(FrameAssets.cacheDirPath, effect, frame1View, frame1Spinner, 1);

                    break;

                // If cachedText is null or matches neither tag, nothing is reloaded.
                case TWO_FRAMES:
                    // İki frame modunda frame1 ve frame2 arasında seçim yap
                    if (cachedText != null && cachedText.equals(frame1View.getTag())) {
                        loadImageIntoView(FrameAssets.cacheDirPath, effect, frame1View, frame1Spinner, 1);
                    } else if (cachedText != null && cachedText.equals(frame2View.getTag())) {
                        loadImageIntoView(FrameAssets.photoPath, effect, frame2View, frame2Spinner, 2);
                    }
                    break;

                case THREE_FRAMES:
                    // Üç frame modunda frame seçimi
                    if (cachedText != null && cachedText.equals(frame1View.getTag())) {
                        loadImageIntoView(FrameAssets.cacheDirPath, effect, frame1View, frame1Spinner, 1);
                    } else if (cachedText != null && cachedText.equals(frame2View.getTag())) {
                        loadImageIntoView(FrameAssets.photoPath, effect, frame2View, frame2Spinner, 2);
                    } else if (cachedText != null && cachedText.equals(frame3View.getTag())) {
                        loadImageIntoView(FrameAssets.outputPath, effect, frame3View, frame3Spinner, 3);
                    }
                    break;

                // Unlike the other modes, the last branch has no tag check. Any cachedText that
                // does not match frames 1 to 3, including null, reloads frame 4.
                case FOUR_FRAMES:
                    // Dört frame modunda tüm frame'ler için
                    if (cachedText != null && cachedText.equals(frame1View.getTag())) {
                        loadImageIntoView(FrameAssets.cacheDirPath, effect, frame1View, frame1Spinner, 1);
                    } else if (cachedText != null && cachedText.equals(frame2View.getTag())) {
                        loadImageIntoView(FrameAssets.photoPath, effect, frame2View, frame2Spinner, 2);
                    } else if (cachedText != null && cachedText.equals(frame3View.getTag())) {
                        loadImageIntoView(FrameAssets.outputPath, effect, frame3View, frame3Spinner, 3);
                    } else {
                        // Frame 4 reports progress on loadingSpinner, since it has no spinner of
                        // its own.
                        loadImageIntoView(FrameAssets.tempPath, effect, frame4View, loadingSpinner, 4);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Frame'e filtre uygulanmış bitmap'i ayarla
    private void setFrameBitmap(int frameIndex, Bitmap bitmap) {
        // Stores a filtered bitmap in the renderer. When collageRenderer is null, the call does
        // nothing.
        try {
            // Eğer zaten yeni öğe ekleniyorsa, doğru indeksi hesapla
            if (collageRenderer != null) {
                int currentPos = collageRenderer.getCurrentPosition();
                // Pending new items move the target one slot forward. For example, with new items
                // pending, frameIndex 2 writes to slot 3.
                if (!collageRenderer.hasNewItems()) {
                    // Mevcut pozisyondaki bitmap'i güncelle
                    collageRenderer.replaceBitmap(frameIndex, bitmap);
                    // The stored filter is cleared only when squareBlurSet is on. The preview is
                    // refreshed only if the renderer's current position is the slot that was just
                    // written.
                    if (squareBlurSet) {
                        collageRenderer.setFilter(frameIndex, null);
                        if (currentPos == frameIndex) {
                            onImageChanged(currentPos, bitmap);
                        }
                    }
                } else {
                    // Yeni öğe eklenecekse bir sonraki pozisyonu güncelle
                    collageRenderer.replaceBitmap(frameIndex + 1, bitmap);
                    if (squareBlurSet) {
                        collageRenderer.setFilter(frameIndex + 1, null);
                        if (currentPos == frameIndex + 1) {
                            onImageChanged(currentPos, bitmap);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resets all three toolbar icons to the default tint. SRC_ATOP colours only the icons' opaque
     * pixels, so their shapes are kept.
     */
    private void tintIcons() {
        try {
            textColorTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.defaultIconTint), PorterDuff.Mode.SRC_ATOP);
            textFontTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.defaultIconTint), PorterDuff.Mode.SRC_ATOP);
            bgIconView.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.defaultIconTint), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes the frame view's combined colour-matrix filter on to applyColorFilter. Only indices 1
     * to 4 are handled, and any other value returns without doing anything. A failure on one frame
     * is logged and does not reach the caller.
     */
    private void applyFrameColorFilter(int frameIndex) {
        switch (frameIndex) {
            case 1:
                try {
                    applyFilterToImage(frameIndex, frame1View.getResultantColorMatrixColorFilter());
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            case 2:
                try {
                    applyFilterToImage(frameIndex, frame2View.getResultantColorMatrixColorFilter());
                    return;
                } catch (Exception exception2) {
                    exception2.printStackTrace();
                    return;
                }
            case 3:
                try {
                    applyFilterToImage(frameIndex, frame3View.getResultantColorMatrixColorFilter());
                    return;
                } catch (Exception exception3) {
                    exception3.printStackTrace();
                    return;
                }
            case 4:
                try {
                    applyFilterToImage(frameIndex, frame4View.getResultantColorMatrixColorFilter());
                    return;
                } catch (Exception exception4) {
                    exception4.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    // Toggles the soft keyboard
    private void toggleKeyboard() {
        // toggleSoftInput flips the keyboard's current state rather than forcing it open. Calling
        // it while the keyboard is showing hides it.
        InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }


    /**
     * If the progress dialog is open, it is dismissed first, the keyboard is toggled and the tab
     * icon's tint is cleared. After that the panels change.
     */
    private void setEditPanelVisible(final boolean visible) {
        try {
            if (textDialog != null && textDialog.isShowing()) {
                textDialog.dismiss();
                toggleKeyboard();
                dialogTabIcon.getDrawable().clearColorFilter();
            }
            if (visible) {
                // INVISIBLE rather than GONE, so the tool strip keeps its layout space while the
                // edit panel covers it.
                toolsScrollView.setVisibility(View.INVISIBLE);
                mainPanel.setVisibility(View.VISIBLE);
                // The fade starts before the panel becomes visible, so the panel's first frame is
                // drawn through the animation.
                editPanelLayout.startAnimation(fadeAnimation);
                editPanelLayout.setVisibility(View.VISIBLE);
                adjustCard.setVisibility(View.GONE);
            } else {
                showPage();
            }
            // Runs on both paths, so the icons end up with the default tint whichever panel is
            // shown.
            tintIcons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides all three edit panels together and restores the default icon tint.
     */
    private void hideEditPanels() {
        try {
            adjustCard.setVisibility(View.GONE);
            editPanelLayout.setVisibility(View.GONE);
            mainPanel.setVisibility(View.GONE);
            tintIcons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Decodes the frame image (retrying smaller on OOM) and applies its stored rotation
    private void loadFrame1Bitmap() {
        try {
            FrameAssets.previewBitmap = BitmapLoader.load(FrameAssets.cacheDirPath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                // Second try at a smaller maximum size of 256. If this also runs out of memory, a
                // low-memory toast is shown and previewBitmap is not reassigned.
                BitmapLoader.maxSize = 256;
                FrameAssets.previewBitmap = BitmapLoader.load(FrameAssets.cacheDirPath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.maxSize = 512;
                Toast.makeText(getApplicationContext(), getString(StringIds.lowMemoryMessage), Toast.LENGTH_SHORT).show();
            }
            BitmapLoader.maxSize = 512;
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        if (FrameAssets.previewBitmap != null) {
            int rotationValue = BitmapLoader.getRotation(FrameAssets.cacheDirPath);
            // Only 90, 180 and 270 cause a rotation. Zero or any other value leaves the bitmap as
            // decoded.
            if (rotationValue == 270 || rotationValue == 180 || rotationValue == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate((float) rotationValue);
                try {
                    // The filter flag is true, so the rotated pixels are smoothed. For 90 and 270
                    // the width and height swap, so a 400x300 image becomes 300x400.
                    FrameAssets.previewBitmap = Bitmap.createBitmap(FrameAssets.previewBitmap, 0, 0, FrameAssets.previewBitmap.getWidth(), FrameAssets.previewBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e4) {
                    e4.printStackTrace();
                    try {
                        FrameAssets.previewBitmap = Bitmap.createBitmap(FrameAssets.previewBitmap, 0, 0, FrameAssets.previewBitmap.getWidth() / 2, FrameAssets.previewBitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError e5) {
                        e5.printStackTrace();
                    }
                } catch (Exception e32) {
                    e32.printStackTrace();
                }
            }
        }
    }

    private void loadAdBanner() {
        // A null banner size means no ad is shown, and the container is collapsed with GONE.
        AdSize adSize = RomanticApplication.getInstance().getAdsManager().getBannerAdSize();
        if (adSize != null) {
            ConstraintLayout.LayoutParams adLayoutParams = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
            // The container is sized to the ad's pixel height before loading. This means the
            // layout does not shift when the ad arrives.
            adLayoutParams.height = adSize.getHeightInPixels(getApplicationContext());
            adContainer.setLayoutParams(adLayoutParams);

            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(StringIds.bannerAdUnitId));
            adView.setAdSize(adSize);
            adView.setAdListener(new ArtCollageAdListener(this));

            // Reklamı yükle
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Same decode, retry and rotate steps as loadFrame1Bitmap, applied to tempPath and
     * frameBitmap.
     */
    private void loadFrame4Bitmap() {
        try {
            FrameAssets.frameBitmap = BitmapLoader.load(FrameAssets.tempPath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapLoader.maxSize = 256;
            try {
                FrameAssets.frameBitmap = BitmapLoader.load(FrameAssets.tempPath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.maxSize = 512;
                Toast.makeText(getApplicationContext(), getString(StringIds.lowMemoryMessage), Toast.LENGTH_SHORT).show();
            }
            BitmapLoader.maxSize = 512;
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        if (FrameAssets.frameBitmap != null) {
            int rotationValue = BitmapLoader.getRotation(FrameAssets.tempPath);
            if (rotationValue == 270 || rotationValue == 180 || rotationValue == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate((float) rotationValue);
                try {
                    FrameAssets.frameBitmap = Bitmap.createBitmap(FrameAssets.frameBitmap, 0, 0, FrameAssets.frameBitmap.getWidth(), FrameAssets.frameBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e4) {
                    e4.printStackTrace();
                    try {
                        FrameAssets.frameBitmap = Bitmap.createBitmap(FrameAssets.frameBitmap, 0, 0, FrameAssets.frameBitmap.getWidth() / 2, FrameAssets.frameBitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError e5) {
                        e5.printStackTrace();
                    }
                } catch (Exception e32) {
                    e32.printStackTrace();
                }
            }
        }
    }

    /**
     * Records the font index in textStyle, then resizes the sticker to the preview's measured
     * size.
     */
    private void applyTextFont(int fontIndex, Typeface typeface) {
        try {
            textStyle.setSpacing(fontIndex);
            textSticker.setTypeface(typeface);
            // Adds a twentieth of the screen width to the width. For example, a 1080 px wide
            // screen adds 54 px. The measured sizes are 0 until textPreview has been laid out.
            textSticker.setSize(textPreview.getMeasuredWidth() + (getResources().getDisplayMetrics().widthPixels / 20), textPreview.getMeasuredHeight());
            // refresh() rebuilds the sticker at its new size, and invalidate() redraws the sticker
            // view.
            textSticker.refresh();
            stickerView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same decode, retry and rotate steps as loadFrame1Bitmap, applied to photoPath and
     * decodedBitmap.
     */
    private void loadFrame2Bitmap() {
        try {
            FrameAssets.thumbnailBitmap = BitmapLoader.load(FrameAssets.photoPath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapLoader.maxSize = 256;
            try {
                FrameAssets.thumbnailBitmap = BitmapLoader.load(FrameAssets.photoPath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.maxSize = 512;
                Toast.makeText(getApplicationContext(), getString(StringIds.lowMemoryMessage), Toast.LENGTH_SHORT).show();
            }
            BitmapLoader.maxSize = 512;
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        if (FrameAssets.thumbnailBitmap != null) {
            int rotationValue = BitmapLoader.getRotation(FrameAssets.photoPath);
            if (rotationValue == 270 || rotationValue == 180 || rotationValue == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate((float) rotationValue);
                try {
                    FrameAssets.thumbnailBitmap = Bitmap.createBitmap(FrameAssets.thumbnailBitmap, 0, 0, FrameAssets.thumbnailBitmap.getWidth(), FrameAssets.thumbnailBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e4) {
                    e4.printStackTrace();
                    try {
                        FrameAssets.thumbnailBitmap = Bitmap.createBitmap(FrameAssets.thumbnailBitmap, 0, 0, FrameAssets.thumbnailBitmap.getWidth() / 2, FrameAssets.thumbnailBitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError e5) {
                        e5.printStackTrace();
                    }
                } catch (Exception e32) {
                    e32.printStackTrace();
                }
            }
        }
    }

    private void showSpecialCategory() {
        String categoryId = "special";
        // Passes the fixed "special" category id to downloadStickers.
        downloadStickers(categoryId);
    }


    /**
     * Same decode, retry and rotate steps as loadFrame1Bitmap, applied to outputPath and
     * overlayBitmap.
     */
    private void loadFrame3Bitmap() {
        try {
            FrameAssets.overlayBitmap = BitmapLoader.load(FrameAssets.outputPath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapLoader.maxSize = 256;
            try {
                FrameAssets.overlayBitmap = BitmapLoader.load(FrameAssets.outputPath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.maxSize = 512;
                Toast.makeText(getApplicationContext(), getString(StringIds.lowMemoryMessage), Toast.LENGTH_SHORT).show();
            }
            BitmapLoader.maxSize = 512;
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        if (FrameAssets.overlayBitmap != null) {
            int rotationValue = BitmapLoader.getRotation(FrameAssets.outputPath);
            if (rotationValue == 270 || rotationValue == 180 || rotationValue == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate((float) rotationValue);
                try {
                    FrameAssets.overlayBitmap = Bitmap.createBitmap(FrameAssets.overlayBitmap, 0, 0, FrameAssets.overlayBitmap.getWidth(), FrameAssets.overlayBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e4) {
                    e4.printStackTrace();
                    try {
                        FrameAssets.overlayBitmap = Bitmap.createBitmap(FrameAssets.overlayBitmap, 0, 0, FrameAssets.overlayBitmap.getWidth() / 2, FrameAssets.overlayBitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError e5) {
                        e5.printStackTrace();
                    }
                } catch (Exception e32) {
                    e32.printStackTrace();
                }
            }
        }
    }

    private void showPatternCategory() {
        String categoryId = "pattern";
        downloadStickers(categoryId);
    }


    /**
     * Returns null if both tries run out of memory. Only OutOfMemoryError is caught around the
     * first load, so any other exception from it reaches the caller.
     */
    private Bitmap decodeSampledBitmap(String path) {
        Bitmap bitmap;
        try {
            bitmap = BitmapLoader.load(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                // The retry uses 400 rather than the 256 used by the frame loaders. The limit goes
                // back to 512 either way.
                BitmapLoader.maxSize = 400;
                bitmap = BitmapLoader.load(path);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                bitmap = null;
            } catch (Exception ex) {
                ex.printStackTrace();
                bitmap = null;
            }
            BitmapLoader.maxSize = 512;
        }
        return bitmap;
    }


    /**
     * When isNewSticker is true, builds fresh settings from textPreview's current size, shadow and
     * alpha. When it is false, re-adds the existing textSticker and updates its text and size in
     * place.
     */
    private void updateTextSticker(boolean isNewSticker) {
        try {
            if (isNewSticker) {
                EditSettings textSettings = new EditSettings();
                textSettings.setTitle(textInput.getText().toString());
                textSettings.setRows(1791);
                textSettings.setCols(1791);
                textSettings.setMarginTop(60);
                textSettings.setScale(0.9f);
                // Uses the same width padding as applyTextFont, a twentieth of the screen width,
                // so new and edited stickers are sized alike.
                textSettings.setMarginLeft(textPreview.getMeasuredWidth() + (getResources().getDisplayMetrics().widthPixels / 20));
                textSettings.setPadding(textPreview.getMeasuredHeight());
                textSettings.setMarginBottom(-1);
                textSettings.setRadius(textPreview.getShadowRadius());
                textSettings.setStrength(textPreview.getShadowDx());
                textSettings.setAlpha(textPreview.getShadowDy());
                textSettings.setSpacing(0);
                textSettings.setColorIndex(Color.WHITE);
                textSettings.setAngle(textPreview.getAlpha());
                // The constructor receives the padded width, the measured height and the top
                // margin from these settings. Both sizes must be read after textPreview has been
                // measured.
                TextSticker newTextSticker = new TextSticker(getApplicationContext(), textSettings.getMarginLeft(), textSettings.getPadding(), textSettings.getMarginTop());

                addTextSticker(newTextSticker, textSettings);
                // A newly added text sticker starts with interaction turned off on the sticker
                // view.
                stickerView.setInteractive(false);
            } else {
                // The existing sticker is added back before its text and size are changed. The
                // final invalidate() then draws the updated version.
                stickerView.addSticker(textSticker);
                textStyle.setTitle(textInput.getText().toString());
                textStyle.setMarginLeft(textPreview.getMeasuredWidth() + (getResources().getDisplayMetrics().widthPixels / 20));
                textStyle.setPadding(textPreview.getMeasuredHeight());
                textStyle.setRadius(textPreview.getShadowRadius());
                textStyle.setStrength(textPreview.getShadowDx());
                textStyle.setAlpha(textPreview.getShadowDy());
                textSticker.setText(textInput.getText().toString());
                textSticker.setSize(textPreview.getMeasuredWidth() + (getResources().getDisplayMetrics().widthPixels / 20), textPreview.getMeasuredHeight());
                textSticker.refresh();
                stickerView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // Stickers


    /**
     * Builds the value from an empty string on every call; nothing is cached.
     */
    private static Observable emptyOptions() {
        return Observable.just("");
    }

    /**
     * For the given folder name, checks each of the category's two url sets and adds one SavedItem
     * to colorOptions for every set that still has files to download. Set 1 is always checked
     * before set 2, so its entry comes first. colorOptions is never cleared here, so repeated
     * calls add further entries.
     */
    private void populateStickers(String folder) {
        try {
            // Labels are matched exactly, including the leading dot on some names. Any other name
            // reaches default and adds nothing.
            switch (folder) {
                case ".BirthdayStickers":
                    checkMissingStickers(birthdayStickersFolder, birthdayStickerUrls1);
                    // imageUrls was just refilled by checkMissingStickers above; a non-empty list
                    // means at least one file of this set is not yet in the folder.
                    if (imageUrls.size() > 0) {
                        try {
                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.birthdayStickers1);
                            savedItem.setName("birthday1");
                            savedItem.setPath(getString(R.string.birthdayStickers1));
                            colorOptions.add(savedItem);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    checkMissingStickers(birthdayStickersFolder, birthdayStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {
                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.birthdayStickers2);
                            savedItem.setName("birthday2");
                            savedItem.setPath(getString(R.string.birthdayStickers2));
                            colorOptions.add(savedItem);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case ".CharacterStickers":
                    checkMissingStickers(characterStickersFolder, characterStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.characterStickers1);
                            savedItem.setName("character1");
                            savedItem.setPath(getString(R.string.characterStickers1));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    checkMissingStickers(characterStickersFolder, characterStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.characterStickers2);
                            savedItem.setName("character2");
                            savedItem.setPath(getString(R.string.characterStickers2));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case ".ExpressionStickers":
                    checkMissingStickers(expressionStickersFolder, expressionStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.expressionStickers1);
                            savedItem.setName("expression1");
                            savedItem.setPath(getString(R.string.expressionStickers1));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    checkMissingStickers(expressionStickersFolder, expressionStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.expressionStickers2);
                            savedItem.setName("expression2");
                            savedItem.setPath(getString(R.string.expressionStickers2));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case ".FlowerStickers":
                    checkMissingStickers(flowerStickersFolder, flowerStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.flowerStickers1);
                            savedItem.setName("flower1");
                            savedItem.setPath(getString(R.string.flowerStickers1));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    checkMissingStickers(flowerStickersFolder, flowerStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.flowerStickers2);
                            savedItem.setName("flower2");
                            savedItem.setPath(getString(R.string.flowerStickers2));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case ".LoveStickers":
                    checkMissingStickers(loveStickersFolder, loveStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.loveStickers1);
                            savedItem.setName("love1");
                            savedItem.setPath(getString(R.string.loveStickers1));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    checkMissingStickers(loveStickersFolder, loveStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.loveStickers2);
                            savedItem.setName("love2");
                            savedItem.setPath(getString(R.string.loveStickers2));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case ".SmileyStickers":
                    checkMissingStickers(smileyStickersFolder, smileyStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.smileyStickers1);
                            savedItem.setName("smiley1");
                            savedItem.setPath(getString(R.string.smileyStickers1));
                            colorOptions.add(savedItem);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    checkMissingStickers(smileyStickersFolder, smileyStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.smileyStickers2);
                            savedItem.setName("smiley2");
                            savedItem.setPath(getString(R.string.smileyStickers2));

                            colorOptions.add(savedItem);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case "AnimalStickers":
                    checkMissingStickers(animalStickersFolder, animalStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.animalStickers1);
                            savedItem.setName("animal1");
                            savedItem.setPath(getString(R.string.animalStickers1));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    checkMissingStickers(animalStickersFolder, animalStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.animalStickers2);
                            savedItem.setName("animal2");
                            savedItem.setPath(getString(R.string.animalStickers2));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case "BirdStickers":
                    checkMissingStickers(birdStickersFolder, birdStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.birdStickers1);
                            savedItem.setName("bird1");
                            savedItem.setPath(getString(R.string.birdStickers1));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    checkMissingStickers(birdStickersFolder, birdStickerUrls2);

                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.birdStickers2);
                            savedItem.setName("bird2");
                            savedItem.setPath(getString(R.string.birdStickers2));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case "FunnyStickers":
                    checkMissingStickers(funnyStickersFolder, funnyStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.funnyStickers1);
                            savedItem.setName("funny1");
                            savedItem.setPath(getString(R.string.funnyStickers1));
                            colorOptions.add(savedItem);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    checkMissingStickers(funnyStickersFolder, funnyStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.funnyStickers2);
                            savedItem.setName("funny2");
                            savedItem.setPath(getString(R.string.funnyStickers2));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case "CarStickers":
                    checkMissingStickers(carStickersFolder, carStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.carStickers1);
                            savedItem.setName("car1");
                            savedItem.setPath(getString(R.string.carStickers1));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    checkMissingStickers(carStickersFolder, carStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.carStickers2);
                            savedItem.setName("car2");
                            savedItem.setPath(getString(R.string.carStickers2));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case "FeatherStickers":
                    checkMissingStickers(featherStickersFolder, featherStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.featherStickers1);
                            savedItem.setName("feather1");
                            savedItem.setPath(getString(R.string.featherStickers1));
                            colorOptions.add(savedItem);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    checkMissingStickers(featherStickersFolder, featherStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.featherStickers2);
                            savedItem.setName("feather2");
                            savedItem.setPath(getString(R.string.featherStickers2));
                            colorOptions.add(savedItem);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case "FoodStickers":
                    checkMissingStickers(foodStickersFolder, foodStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.foodStickers1);
                            savedItem.setName("food1");
                            savedItem.setPath(getString(R.string.foodStickers1));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    checkMissingStickers(foodStickersFolder, foodStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.foodStickers2);
                            savedItem.setName("food2");
                            savedItem.setPath(getString(R.string.foodStickers2));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // Fills imageUrls with the first url whose file is not yet in the folder, or with all urls if the folder is empty.
    private void checkMissingStickers(String folderPath, String[] urls) {
        try {

            // Cleared first because every caller reads imageUrls.size() right after this call to
            // decide whether to add a SavedItem; leftover urls from the previous set would make a
            // fully present set look incomplete.
            imageUrls.clear();

            File tempFile = new File(folderPath);
            int categoryLength = 0;
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            File[] directoryFiles = tempFile.listFiles();
            if (directoryFiles != null) {
                categoryLength = directoryFiles.length;
            }
            // An empty folder counts as having nothing downloaded, so every url in the set is
            // listed. The delete removes the empty folder again, including one created just above,
            // so the folder only stays on disk once it holds files.
            if (categoryLength == 0) {
                tempFile.delete();
                Collections.addAll(imageUrls, urls);
            } else {

                try {
                    for (String url : urls) {
                        boolean match = false;
                        // Files are matched by the last path segment of the url, compared exactly
                        // and case-sensitively. A url with no "/" gives lastIndexOf = -1, so the
                        // whole url is used as the file name.
                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        if (directoryFiles != null) {
                            for (File file : directoryFiles) {
                                if (file.getName().equals(fileName)) {
                                    match = true;
                                    break;
                                }
                            }

                            if (!match) {
                                imageUrls.add(url);
                                // Stops at the first missing file, so in this branch imageUrls
                                // ends up with at most one url. Callers only test whether it is
                                // non-empty, so one url is enough.
                                break;
                            }
                        }

                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    private void pickPhotoForSelectedView() {
        try {
            // cachedText is matched against the tags "view1".."view4" assigned in
            // setupFrameLayout. A frame whose tag was never set returns null from getTag(), so it
            // never matches, and a null cachedText launches nothing.
            if (cachedText != null) {
                if (cachedText.equals(frame1View.getTag())) {
                    Intent i = new Intent(getApplicationContext(), SingleSelectionPhotoActivity.class);
                    // The "from" extra is the zero-based frame index and the request code is that
                    // index plus one: frame 1 sends from = 0 with request 1, up to frame 4 sending
                    // from = 3 with request 4. Result handling depends on this pairing.
                    i.putExtra("from", 0);
                    i.putExtra("artCollage", true);
                    i.putExtra("FramesCount", frameMode);
                    startActivityForResult(i, 1);
                    // Set only after a picker has actually been started; if no tag matches,
                    // isAdShown is left as it was.
                    isAdShown = true;
                } else if (cachedText.equals(frame2View.getTag())) {
                    Intent i = new Intent(getApplicationContext(), SingleSelectionPhotoActivity.class);
                    i.putExtra("from", 1);
                    i.putExtra("artCollage", true);
                    i.putExtra("FramesCount", frameMode);
                    startActivityForResult(i, 2);
                    isAdShown = true;
                } else if (cachedText.equals(frame3View.getTag())) {
                    Intent i = new Intent(getApplicationContext(), SingleSelectionPhotoActivity.class);
                    i.putExtra("from", 2);
                    i.putExtra("artCollage", true);
                    i.putExtra("FramesCount", frameMode);
                    startActivityForResult(i, 3);
                    isAdShown = true;
                } else if (cachedText.equals(frame4View.getTag())) {
                    Intent i = new Intent(getApplicationContext(), SingleSelectionPhotoActivity.class);
                    i.putExtra("from", 3);
                    i.putExtra("artCollage", true);
                    i.putExtra("FramesCount", frameMode);
                    startActivityForResult(i, 4);
                    isAdShown = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mode "special" stores into the folder named by specialBgPath, and any other mode into
     * patternBgPath. The folder is created before the network check, so it exists even when
     * offline.
     */
    private void downloadStickers(String mode) {
        try {
            File directoryFiles;
            if (mode.equals("special")) {
                directoryFiles = new File(specialBgPath);
            } else {
                directoryFiles = new File(patternBgPath);
            }
            if (!directoryFiles.exists()) {
                directoryFiles.mkdirs();
            }
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                if (progressDialog2 != null) {
                    // Only shown if not already visible, so repeated downloads reuse the open
                    // dialog instead of calling show() again.
                    if (!progressDialog2.isShowing()) {
                        progressDialog2.show();
                    }
                }
                downloadItem(directoryFiles, mode);
            } else {
                // With no network nothing is downloaded and only a short toast is shown.
                Toast.makeText(getApplicationContext(), getString(R.string.noInternetConnection), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds enabledStickerTypes from the subfolders of appFolderPath whose names end in
     * "Stickers". The sort runs before filtering, so the list keeps FileSorter's order.
     */
    private void loadStickerFolders() {
        try {
            // Cleared up front so a failed or empty listing leaves an empty list rather than stale
            // names.
            enabledStickerTypes.clear();
            File file = new File(appFolderPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] stickersPackage = file.listFiles();
            if (stickersPackage != null && stickersPackage.length > 0) {
                Arrays.sort(stickersPackage, FileComparators.COMPARATOR);
                for (File stickerFile : stickersPackage) {
                    String name = stickerFile.getName();
                    // The length must be strictly greater than 8, so a folder named exactly
                    // "Stickers" is skipped. For example ".LoveStickers" (13 chars) has the last 8
                    // chars "Stickers" and is kept. The match is case-sensitive.
                    if (name.length() > 8) {
                        String last = name.substring(name.length() - 8);
                        if (last.equals("Stickers")) {
                            enabledStickerTypes.add(stickerFile.getName());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeActivity() {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a copy of sourceMap, scaled to the mask's size, with the mask's opaque areas cut
     * out. DST_OUT keeps destination alpha times (1 - mask alpha): a mask pixel with alpha 255
     * leaves the result fully transparent, alpha 0 leaves the source pixel unchanged, and alpha
     * 128 roughly halves it. Returns null if scaling or allocation throws.
     */
    private Bitmap maskBitmap(Bitmap sourceMap, Bitmap drawableMask) {
        Bitmap bitmap  = null;
        try {
            // The source is stretched to the mask's exact width and height, ignoring aspect ratio,
            // so both bitmaps line up pixel for pixel from (0,0).
            Bitmap scaledSource = Bitmap.createScaledBitmap(sourceMap, drawableMask.getWidth(), drawableMask.getHeight(), true);
            bitmap = Bitmap.createBitmap(drawableMask.getWidth(), drawableMask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            mCanvas.drawBitmap(scaledSource, 0, 0, null);
            mCanvas.drawBitmap(drawableMask, 0, 0, paint);
            paint.setXfermode(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    private void showKeyboard() {
        // getSystemService can return null, so the keyboard request is skipped rather than
        // crashing.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(textInput, 0);
        }
    }

    /**
     * Same cut-out as maskBitmap, but over a solid tintColor instead of a photo. The result is the
     * colour where the mask is transparent and empty where it is opaque, or null if allocation
     * throws.
     */
    private Bitmap tintBitmap(int tintColor, Bitmap drawableMask) {
        Bitmap resultBitmap = null;
        try {

            resultBitmap = Bitmap.createBitmap(drawableMask.getWidth(), drawableMask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            mCanvas.drawColor(tintColor);
            mCanvas.drawBitmap(drawableMask, 0, 0, paint);
            paint.setXfermode(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBitmap;
    }

    /**
     * Tags, images and visibility depend on frameMode. SINGLE hides frameContainer, bottomFrame
     * and fourthFrame; TWO hides bottomFrame and fourthFrame; THREE hides only fourthFrame; FOUR
     * hides nothing. Any other mode changes nothing.
     */
    private void setupFrameLayout() {
        try {
            if (frameMode == FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
                frameContainer.setVisibility(View.GONE);
                bottomFrame.setVisibility(View.GONE);
                fourthFrame.setVisibility(View.GONE);

                // The shared FrameAssets bitmaps map by position: previewBitmap to frame 1,
                // thumbnailBitmap to frame 2, overlayBitmap to frame 3, frameBitmap to frame 4.
                // Each is applied, and its tab index passed to handleTabSelection, only when it is
                // non-null.
                if (FrameAssets.previewBitmap != null) {
                    frame1View.setImageBitmap(FrameAssets.previewBitmap);
                    handleTabSelection(1);
                }

                // Tags are set even when no bitmap is present, so pickPhotoForSelectedView can
                // still find an empty frame.
                frame1View.setTag("view1");
            } else if (frameMode == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                frame1View.setTag("view1");

                if (FrameAssets.previewBitmap != null) {
                    frame1View.setImageBitmap(FrameAssets.previewBitmap);
                    handleTabSelection(1);
                }

                frame2View.setTag("view2");
                if (FrameAssets.thumbnailBitmap != null) {
                    frame2View.setImageBitmap(FrameAssets.thumbnailBitmap);
                    handleTabSelection(2);
                }
                // matrixReady is reset for every visible frame in the multi-frame modes; the
                // single-frame branch leaves frame1View's flag untouched.
                frame1View.matrixReady = false;
                frame2View.matrixReady = false;

                bottomFrame.setVisibility(View.GONE);
                fourthFrame.setVisibility(View.GONE);
            } else if (frameMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                frame1View.setTag("view1");
                if (FrameAssets.previewBitmap != null) {
                    frame1View.setImageBitmap(FrameAssets.previewBitmap);
                    handleTabSelection(1);
                }
                frame2View.setTag("view2");
                if (FrameAssets.thumbnailBitmap != null) {
                    frame2View.setImageBitmap(FrameAssets.thumbnailBitmap);
                    handleTabSelection(2);
                }
                frame3View.setTag("view3");
                if (FrameAssets.overlayBitmap != null) {
                    frame3View.setImageBitmap(FrameAssets.overlayBitmap);
                    handleTabSelection(3);
                }

                frame1View.matrixReady = false;
                frame2View.matrixReady = false;
                frame3View.matrixReady = false;

                fourthFrame.setVisibility(View.GONE);
            } else if (frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                frame1View.setTag("view1");
                if (FrameAssets.previewBitmap != null) {
                    frame1View.setImageBitmap(FrameAssets.previewBitmap);
                    handleTabSelection(1);
                }
                frame2View.setTag("view2");
                if (FrameAssets.thumbnailBitmap != null) {
                    frame2View.setImageBitmap(FrameAssets.thumbnailBitmap);
                    handleTabSelection(2);
                }
                frame3View.setTag("view3");
                if (FrameAssets.overlayBitmap != null) {
                    frame3View.setImageBitmap(FrameAssets.overlayBitmap);
                    handleTabSelection(3);
                }
                frame4View.setTag("view4");
                if (FrameAssets.frameBitmap != null) {
                    frame4View.setImageBitmap(FrameAssets.frameBitmap);
                    handleTabSelection(4);
                }

                frame1View.matrixReady = false;
                frame2View.matrixReady = false;
                frame3View.matrixReady = false;
                frame4View.matrixReady = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Stack blur applied to a copy scaled down to 30% of the original size.
    private Bitmap fastBlur(Bitmap bitmap, int radius) {
        // A radius below 1 hands back the same instance that was passed in, not a scaled copy.
        if (radius < 1) {
            return bitmap;
        }
        Bitmap resultBitmap = null;
        try {
            // At 30%, a 1000x800 bitmap is blurred at 300x240, so the result is smaller than the
            // input. If a side rounds to 0, createScaledBitmap throws, and the catch below then
            // returns null.
            int scaledWidth = Math.round(bitmap.getWidth() * 0.3f);
            int scaledHeight = Math.round(bitmap.getHeight() * 0.3f);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
            // The copy is mutable because setPixels at the end needs a mutable bitmap.
            resultBitmap = scaledBitmap.copy(scaledBitmap.getConfig(), true);
            int width = resultBitmap.getWidth();
            int height = resultBitmap.getHeight();
            int totalPixels = width * height;
            int[] pixels = new int[totalPixels];
            resultBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int maxX = width - 1;
            int maxY = height - 1;
            int kernelSize = radius + radius + 1;
            int[] tempRed = new int[totalPixels];
            int[] tempGreen = new int[totalPixels];
            int[] tempBlue = new int[totalPixels];
            int[] sampleIndices = new int[Math.max(width, height)];
            // divisorHalf equals radius + 1. The triangular weights radius+1-|i| over the window
            // add up to (radius+1)^2, so divisorSquared is the full weight of one window. For
            // radius 2 the weights are 1,2,3,2,1, which sum to 9.
            int divisorHalf = (kernelSize + 1) >> 1;
            int divisorSquared = divisorHalf * divisorHalf;
            int tableSize = divisorSquared * 256;
            // Each entry s holds s / divisorSquared, which avoids a division per channel per
            // pixel. The table covers the largest possible weighted sum, 255 * divisorSquared. For
            // radius 2 that sum is 2295, and the table has 2304 entries.
            int[] reductionTable = new int[tableSize];
            for (int i = 0; i < tableSize; i++) {
                reductionTable[i] = i / divisorSquared;
            }
            // Circular buffer holding the RGB of the kernelSize samples in the current window.
            // kernelPosition marks the slot of the centre sample.
            int[][] convolutionKernel = (int[][]) Array.newInstance(int.class, kernelSize, 3);
            int weightBase = radius + 1;
            int startPixelIndex = 0;
            int yw = 0;
            for (int yi = 0; yi < height; yi++) {
                int redSum = 0;
                int greenSum = 0;
                int blueSum = 0;
                // The OffsetSum totals cover the centre and the left or upper half of the window,
                // whose samples lose weight as the window advances. The DistanceAccum totals cover
                // the right or lower half, whose samples gain weight. Each step subtracts the
                // first total from the weighted sum and adds the second once the new sample has
                // entered.
                int redOffsetSum = 0;
                int redDistanceAccum = 0;
                int greenOffsetSum = 0;
                int greenDistanceAccum = 0;
                int blueOffsetSum = 0;
                int blueDistanceAccum = 0;
                for (int i = -radius; i <= radius; i++) {
                    // Indices outside the row are clamped to 0 or maxX. Edge pixels are repeated
                    // to fill the window, so nothing is read from a neighbouring row.
                    int pixel = pixels[startPixelIndex + Math.min(maxX, Math.max(i, 0))];
                    int[] kernelEntry = convolutionKernel[i + radius];
                    kernelEntry[0] = (pixel & 0xff0000) >> 16;
                    kernelEntry[1] = (pixel & 0xff00) >> 8;
                    kernelEntry[2] = pixel & 0xff;
                    int linearDistanceWeight = weightBase - Math.abs(i);
                    redSum += kernelEntry[0] * linearDistanceWeight;
                    greenSum += kernelEntry[1] * linearDistanceWeight;
                    blueSum += kernelEntry[2] * linearDistanceWeight;
                    if (i > 0) {
                        redDistanceAccum += kernelEntry[0];
                        greenDistanceAccum += kernelEntry[1];
                        blueDistanceAccum += kernelEntry[2];
                    } else {
                        redOffsetSum += kernelEntry[0];
                        greenOffsetSum += kernelEntry[1];
                        blueOffsetSum += kernelEntry[2];
                    }
                }
                int kernelPosition = radius;
                for (int x = 0; x < width; x++) {
                    // The horizontal pass writes only to the temp channel arrays. pixels stays
                    // untouched until the vertical pass, which reads those arrays.
                    tempRed[startPixelIndex] = reductionTable[redSum];
                    tempGreen[startPixelIndex] = reductionTable[greenSum];
                    tempBlue[startPixelIndex] = reductionTable[blueSum];
                    int newRedSum = redSum - redOffsetSum;
                    int newGreenSum = greenSum - greenOffsetSum;
                    int newBlueSum = blueSum - blueOffsetSum;
                    // This is the slot of the sample leaving the window, radius positions behind
                    // the centre. Adding kernelSize keeps the modulo non-negative. The same slot
                    // then receives the entering sample.
                    int[] kernelEntry = convolutionKernel[(kernelPosition - radius + kernelSize) % kernelSize];
                    int redOffsetUpdated = redOffsetSum - kernelEntry[0];
                    int greenOffsetUpdated = greenOffsetSum - kernelEntry[1];
                    int blueOffsetUpdated = blueOffsetSum - kernelEntry[2];
                    if (yi == 0) {
                        // The entering column depends only on x, so it is computed on the first
                        // row and reused by every later row. sampleIndices is sized max(width,
                        // height) so the vertical pass can reuse it.
                        sampleIndices[x] = Math.min(x + radius + 1, maxX);
                    }
                    int nextPixel = pixels[yw + sampleIndices[x]];
                    kernelEntry[0] = (nextPixel & 0xff0000) >> 16;
                    kernelEntry[1] = (nextPixel & 0xff00) >> 8;
                    kernelEntry[2] = nextPixel & 0xff;
                    int redDistanceIn = redDistanceAccum + kernelEntry[0];
                    int greenDistanceIn = greenDistanceAccum + kernelEntry[1];
                    int blueDistanceIn = blueDistanceAccum + kernelEntry[2];
                    redSum = newRedSum + redDistanceIn;
                    greenSum = newGreenSum + greenDistanceIn;
                    blueSum = newBlueSum + blueDistanceIn;
                    kernelPosition = (kernelPosition + 1) % kernelSize;
                    int[] nextKernelEntry = convolutionKernel[kernelPosition % kernelSize];
                    // Once the centre advances, the new centre sample moves from the incoming
                    // total to the outgoing one.
                    redOffsetSum = redOffsetUpdated + nextKernelEntry[0];
                    greenOffsetSum = greenOffsetUpdated + nextKernelEntry[1];
                    blueOffsetSum = blueOffsetUpdated + nextKernelEntry[2];
                    redDistanceAccum = redDistanceIn - nextKernelEntry[0];
                    greenDistanceAccum = greenDistanceIn - nextKernelEntry[1];
                    blueDistanceAccum = blueDistanceIn - nextKernelEntry[2];
                    startPixelIndex++;
                }
                yw += width;
            }
            for (int x = 0; x < width; x++) {
                int currentYI = -radius;
                // xi starts radius rows above the image. Math.max(0, xi) repeats the top row for
                // those positions, and xi stops advancing at maxY so the bottom row repeats as
                // well.
                int xi = currentYI * width;
                int redSum = 0;
                int greenSum = 0;
                int blueSum = 0;
                int redOffsetSum = 0;
                int redDistanceAccum = 0;
                int greenOffsetSum = 0;
                int greenDistanceAccum = 0;
                int blueOffsetSum = 0;
                int blueDistanceAccum = 0;
                for (; currentYI <= radius; currentYI++) {
                    int index = Math.max(0, xi) + x;
                    int[] kernelEntry = convolutionKernel[currentYI + radius];
                    kernelEntry[0] = tempRed[index];
                    kernelEntry[1] = tempGreen[index];
                    kernelEntry[2] = tempBlue[index];
                    int kernelWeight = weightBase - Math.abs(currentYI);
                    redSum += tempRed[index] * kernelWeight;
                    greenSum += tempGreen[index] * kernelWeight;
                    blueSum += tempBlue[index] * kernelWeight;
                    if (currentYI > 0) {
                        redDistanceAccum += kernelEntry[0];
                        greenDistanceAccum += kernelEntry[1];
                        blueDistanceAccum += kernelEntry[2];
                    } else {
                        redOffsetSum += kernelEntry[0];
                        greenOffsetSum += kernelEntry[1];
                        blueOffsetSum += kernelEntry[2];
                    }
                    if (currentYI < maxY) {
                        xi += width;
                    }
                }
                int kernelPosition = radius;
                int yIndex = x;
                for (int y = 0; y < height; y++) {
                    // The alpha byte of the scaled copy is kept; only the low 24 RGB bits are
                    // replaced.
                    pixels[yIndex] = pixels[yIndex] & ~0xffffff | reductionTable[redSum] << 16
                            | reductionTable[greenSum] << 8 | reductionTable[blueSum];
                    int updatedRedSum = redSum - redOffsetSum;
                    int updatedGreenSum = greenSum - greenOffsetSum;
                    int updatedBlueSum = blueSum - blueOffsetSum;
                    int[] updatedKernelEntry = convolutionKernel[(kernelPosition - radius + kernelSize) % kernelSize];
                    int updatedOffsetSum = redOffsetSum - updatedKernelEntry[0];
                    int updatedGreenOffsetSum = greenOffsetSum - updatedKernelEntry[1];
                    int updatedBlueOffsetSum = blueOffsetSum - updatedKernelEntry[2];
                    if (x == 0) {
                        // Stored as row offsets (row times width) during the first column and
                        // reused for every other column.
                        sampleIndices[y] = Math.min(y + weightBase, maxY) * width;
                    }
                    int updatedPixel = sampleIndices[y] + x;
                    updatedKernelEntry[0] = tempRed[updatedPixel];
                    updatedKernelEntry[1] = tempGreen[updatedPixel];
                    updatedKernelEntry[2] = tempBlue[updatedPixel];
                    int updatedDistanceIn = redDistanceAccum + updatedKernelEntry[0];
                    int updatedGreenDistanceIn = greenDistanceAccum + updatedKernelEntry[1];
                    int updatedBlueDistanceIn = blueDistanceAccum + updatedKernelEntry[2];
                    redSum = updatedRedSum + updatedDistanceIn;
                    greenSum = updatedGreenSum + updatedGreenDistanceIn;
                    blueSum = updatedBlueSum + updatedBlueDistanceIn;
                    kernelPosition = (kernelPosition + 1) % kernelSize;
                    int[] nextKernelEntryUpdated = convolutionKernel[kernelPosition];
                    redOffsetSum = updatedOffsetSum + nextKernelEntryUpdated[0];
                    greenOffsetSum = updatedGreenOffsetSum + nextKernelEntryUpdated[1];
                    blueOffsetSum = updatedBlueOffsetSum + nextKernelEntryUpdated[2];
                    redDistanceAccum = updatedDistanceIn - nextKernelEntryUpdated[0];
                    greenDistanceAccum = updatedGreenDistanceIn - nextKernelEntryUpdated[1];
                    blueDistanceAccum = updatedBlueDistanceIn - nextKernelEntryUpdated[2];
                    yIndex += width;
                }
            }
            resultBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBitmap;
    }

    // Returns to the page that was open before the edit panel was shown.
    private void showPage() {
        try {
            // Every case acts only while the edit panel is visible; otherwise nothing changes.
            // homePage restores only the tools strip, while the other pages also bring back
            // subToolsLayout. textPage has no case, so it reaches default and the edit panel stays
            // open.
            switch (this.previousPage) {
                case homePage:
                    if (this.editPanelLayout != null && this.editPanelLayout.getVisibility() == View.VISIBLE) {
                        hideEditPanels();
                        this.toolsScrollView.setVisibility(View.VISIBLE);
                        this.currentPage = EditPage.homePage;
                        return;
                    }
                    return;
                case stickersPage:
                    if (this.editPanelLayout != null && this.editPanelLayout.getVisibility() == View.VISIBLE) {
                        hideEditPanels();
                        this.toolPanel.setVisibility(View.VISIBLE);
                        this.toolsScrollView.setVisibility(View.VISIBLE);
                        this.currentPage = EditPage.stickersPage;
                        return;
                    }
                    return;
                case framesPage:
                    if (this.editPanelLayout != null && this.editPanelLayout.getVisibility() == View.VISIBLE) {
                        hideEditPanels();
                        this.toolPanel.setVisibility(View.VISIBLE);
                        this.toolsScrollView.setVisibility(View.VISIBLE);
                        this.currentPage = EditPage.framesPage;
                        return;
                    }
                    return;
                case colorPage:
                    if (this.editPanelLayout != null && this.editPanelLayout.getVisibility() == View.VISIBLE) {
                        hideEditPanels();
                        this.toolPanel.setVisibility(View.VISIBLE);
                        this.toolsScrollView.setVisibility(View.VISIBLE);
                        this.currentPage = EditPage.colorPage;
                        return;
                    }
                    return;
                case colorEffectsPage:
                    if (this.editPanelLayout != null && this.editPanelLayout.getVisibility() == View.VISIBLE) {
                        hideEditPanels();
                        this.toolPanel.setVisibility(View.VISIBLE);
                        this.toolsScrollView.setVisibility(View.VISIBLE);
                        this.currentPage = EditPage.colorEffectsPage;
                        return;
                    }
                    return;
                case bgPage:
                    if (this.editPanelLayout != null && this.editPanelLayout.getVisibility() == View.VISIBLE) {
                        hideEditPanels();
                        this.toolPanel.setVisibility(View.VISIBLE);
                        this.toolsScrollView.setVisibility(View.VISIBLE);
                        this.currentPage = EditPage.bgPage;
                        return;
                    }
                    return;
                case blurPage:
                    if (this.editPanelLayout != null && this.editPanelLayout.getVisibility() == View.VISIBLE) {
                        hideEditPanels();
                        this.toolPanel.setVisibility(View.VISIBLE);
                        this.toolsScrollView.setVisibility(View.VISIBLE);
                        this.currentPage = EditPage.blurPage;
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
     * Each back press removes one layer. An open edit panel closes first. Otherwise the first
     * visible panel in the order frames, blur, stickers, colour, effects, background is hidden.
     * The activity's own back behaviour runs only when none of these is visible. Exceptions are
     * logged, and the press then has no further effect.
     */
    private void dismissTopPanel() {
        try {
            // 0 and 8 are View.VISIBLE and View.GONE.
            if (this.editPanelLayout.getVisibility() == View.VISIBLE) {
                showPage();
                StickerView stickerView = this.stickerView;
                if (stickerView != null) {
                    // Closing the edit panel also takes the current sticker out of editing mode
                    // and redraws it.
                    stickerView.setEditing(false);
                    this.stickerView.refresh();
                    return;
                }
                return;
            }
            if (this.framesList.getVisibility() == View.VISIBLE) {
                this.framesIcon.getDrawable().clearColorFilter();
                this.framesList.startAnimation(this.hideAnimation);
                this.framesList.setVisibility(View.GONE);
                this.currentPage = EditPage.homePage;
            } else if (this.blurPanel.getVisibility() == View.VISIBLE) {
                this.blurIcon.getDrawable().clearColorFilter();
                this.blurPanel.startAnimation(this.hideAnimation);
                this.blurPanel.setVisibility(View.GONE);
                // The blur panel is left at alpha 0.5 after it is hidden.
                this.blurPanel.setAlpha(0.5F);
                this.currentPage = EditPage.homePage;
            } else if (this.stickersPanel.getVisibility() == View.VISIBLE) {
                this.stickerIconViewTwo.getDrawable().clearColorFilter();
                this.stickersPanel.startAnimation(this.hideAnimation);
                this.stickersPanel.setVisibility(View.GONE);
                this.currentPage = EditPage.homePage;
            } else if (this.colorPanel.getVisibility() == View.VISIBLE) {
                this.colorIcon.getDrawable().clearColorFilter();
                this.colorPanel.startAnimation(this.hideAnimation);
                this.colorPanel.setVisibility(View.GONE);
                this.currentPage = EditPage.homePage;
            } else if (this.effectsPanel.getVisibility() == View.VISIBLE) {
                this.effectsIcon.getDrawable().clearColorFilter();
                this.effectsPanel.startAnimation(this.hideAnimation);
                this.effectsPanel.setVisibility(View.GONE);
                this.currentPage = EditPage.homePage;
            } else if (this.bgPanel.getVisibility() == View.VISIBLE) {
                this.bgIcon.getDrawable().clearColorFilter();
                this.bgPanel.startAnimation(this.hideAnimation);
                this.bgPanel.setVisibility(View.GONE);
                this.currentPage = EditPage.homePage;
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns 0, whether setup finishes or an exception stops it part way. Any exception
     * skips every remaining step, including the sticker setup.
     */
    private int setupEditor(String defaultPath) {
        try {
            this.currentPage = EditPage.homePage;
            this.currentTool = displayMetrics.widthPixels;
            this.showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.panelIn);
            this.fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.panelInAlt);
            this.hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.panelOut);
            this.exitAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.panelOut);
            this.thumbnails.clear();
            recycleTextures();
            // BitmapLoader.maxSize is static, so this limit applies to every later decode through
            // BitmapLoader, not only the ones on this screen.
            if (BitmapLoader.isLowMemory(getApplicationContext())) {
                BitmapLoader.maxSize = 256;
            } else {
                BitmapLoader.maxSize = 512;
            }
            int currentCollageCount = this.pathList.size();
            FrameAssets.FrameLayoutMode frameLayoutMode = this.frameMode;
            // If layoutMode matches none of the four modes, frameThumbIds keeps its default and
            // frameResIds keeps whatever value it had before.
            if (frameLayoutMode == FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
                this.frameThumbIds = BackgroundCatalog.SINGLE_FRAMES;
                this.frameResIds = this.singleFrameResIds;
            } else if (frameLayoutMode == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                this.frameThumbIds = BackgroundCatalog.TWO_FRAMES;
                this.frameResIds = this.twoFrameResIds;
            } else if (frameLayoutMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                this.frameThumbIds = BackgroundCatalog.THREE_FRAMES;
                this.frameResIds = this.threeFrameResIds;
            } else if (frameLayoutMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                this.frameThumbIds = BackgroundCatalog.FOUR_FRAMES;
                this.frameResIds = this.fourFrameResIds;
            }
            this.filterAdapter = new FilterAdapter((Context) this.contextRef.get());
            this.filterAdapter.setListener((FilterAdapter.EffectPickerListener) this.contextRef.get());
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Normal, ResourceIds.filterNormal));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter1, ResourceIds.filterThumb1));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter2, ResourceIds.filterThumb2));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter3, ResourceIds.filterThumb3));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter4, ResourceIds.filterThumb4));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter5, ResourceIds.filterThumb5));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter6, ResourceIds.filterThumb6));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter7, ResourceIds.filterThumb7));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter8, ResourceIds.filterThumb8));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter9, ResourceIds.filterThumb9));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter10, ResourceIds.filterThumb10));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter11, ResourceIds.filterThumb11));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter12, ResourceIds.filterThumb12));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter13, ResourceIds.filterThumb13));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter14, ResourceIds.filterThumb14));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter15, ResourceIds.filterThumb15));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter16, ResourceIds.filterThumb16));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter17, ResourceIds.filterThumb17));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter18, ResourceIds.filterThumb18));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter19, ResourceIds.filterThumb19));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter20, ResourceIds.filterThumb20));
            this.specialBgIds = this.specialBgResources;
            this.specialBgNames = this.backgroundUrls;
            this.patternBgIds = this.patternBgResources;
            this.patternBgNames = this.backgroundUrlsTwo;
            this.specialBgPath = FrameAssets.getExternalFilesPath(getApplicationContext()) + "/Romantic Love Photo Frames/.Backgrounds/.Special_bg/";
            this.patternBgPath = FrameAssets.getExternalFilesPath(getApplicationContext()) + "/Romantic Love Photo Frames/.Backgrounds/.pattern_bg/";
            this.specialBgNameMap = new HashMap<>();
            // Names and lock states are keyed by the resource id as a string, and every entry
            // starts as "Unlock". specialBgNames must be at least as long as specialBgIds,
            // otherwise the index throws and the rest of setup is abandoned. The same holds for
            // the pattern arrays below.
            for (int i2 = 0; i2 < this.specialBgIds.length; i2++) {
                this.specialBgNameMap.put(this.specialBgIds[i2].toString(), this.specialBgNames[i2]);
                this.specialBgLockStates.put(this.specialBgIds[i2].toString(), "Unlock");
            }
            this.patternBgNameMap = new HashMap<>();
            for (int i3 = 0; i3 < this.patternBgIds.length; i3++) {
                this.patternBgNameMap.put(this.patternBgIds[i3].toString(), this.patternBgNames[i3]);
                this.patternBgLockStates.put(this.patternBgIds[i3].toString(), "Unlock");
            }
            loadFrameItems();
            loadStickerItems();
            loadSpecialItems();
            loadPatternItems();
            // The restore steps grow with the image count. A count of 2 adds applyColorFilter, 3
            // adds restoreSavedBitmap, and 4 adds restoreFourthImage, each with its own thumbnail
            // call. A count of 0 or above 4 restores nothing.
            if (currentCollageCount == 1) {
                restoreFirstImage();
                addPreviewThumbnail();
            } else if (currentCollageCount != 2) {
                if (currentCollageCount != 3) {
                    if (currentCollageCount == 4) {
                        restoreFirstImage();
                        applyColorFilter();
                        restoreSavedBitmap();
                        restoreFourthImage();
                        addFrameThumbnail();
                    }
                } else {
                    restoreFirstImage();
                    applyColorFilter();
                    restoreSavedBitmap();
                    addOverlayThumbnail();
                }
            } else {
                restoreFirstImage();
                applyColorFilter();
                addThumbnail();
            }
            // selectedFrameIndex must be a valid index into the frameResIds chosen for the layout
            // mode.
            this.baseBitmap = BitmapLoader.decodeResource(getApplicationContext(), this.frameResIds[this.selectedFrameIndex]);
            // thumbnails was cleared at the start, so this branch runs only if one of the load
            // or restore calls above added entries.
            if (this.thumbnails.size() > 0) {
                this.layoutManager = new NoCrashLinearLayoutManager(getApplicationContext(), 0, false);
                this.collageRenderer = new ImageHistoryAdapter(this.thumbnails);
                this.collageRenderer.setOnImageChangedListener((ImageHistoryAdapter.OnImageChangedListener) this.contextRef.get());
                String str = this.blurBackgroundPath;
                if (str != null) {
                    try {
                        this.previewBitmap = BitmapLoader.decodeFile(str);
                    } catch (OutOfMemoryError e1) {
                        e1.printStackTrace();
                        BitmapLoader.maxSize = 256;
                        try {
                            this.previewBitmap = BitmapLoader.decodeFile(this.blurBackgroundPath);
                        } catch (OutOfMemoryError e2) {
                            e2.printStackTrace();
                            BitmapLoader.maxSize = 512;
                            Toast.makeText(getApplicationContext(), "Less memory.", 0).show();
                        }
                        BitmapLoader.maxSize = 512;
                    }
                    if (this.previewBitmap != null) {
                        int orientation = BitmapLoader.getRotation(this.blurBackgroundPath);
                        // Only the three quarter-turn values cause a rotation. 0 or any other
                        // value keeps the decoded orientation.
                        if (orientation == 270 || orientation == 180 || orientation == 90) {
                            Matrix matrix = new Matrix();
                            matrix.setRotate(orientation);
                            try {
                                this.previewBitmap = Bitmap.createBitmap(this.previewBitmap, 0, 0, this.previewBitmap.getWidth(), this.previewBitmap.getHeight(), matrix, true);
                            } catch (OutOfMemoryError e3) {
                                e3.printStackTrace();
                                try {
                                    this.previewBitmap = Bitmap.createBitmap(this.previewBitmap, 0, 0, this.previewBitmap.getWidth() / 2, this.previewBitmap.getHeight() / 2, matrix, true);
                                } catch (OutOfMemoryError e4) {
                                    e4.printStackTrace();
                                }
                            } catch (Exception e5) {
                                e5.printStackTrace();
                            }
                        }
                    }
                    // Centre-cropped square of half the screen width, for example 540x540 on a
                    // screen 1080 pixels wide.
                    this.previewBitmap = ThumbnailUtils.extractThumbnail(this.previewBitmap, this.currentTool / 2, this.currentTool / 2);
                }
                this.thumbnails.clear();
            }
            this.appFolderPath = FrameAssets.getCachedStoragePath(getApplicationContext()) + "/Romantic Love Photo Frames";
            loadStickerFolders();
            // Each default folder is populated exactly once, in defaultStickerFolders order,
            // whether or not it is among the downloaded folders. Downloaded folders missing from
            // that list are not populated here. The flag is reset after every match so it applies
            // to one folder only.
            if (this.downloadedStickerFolders.size() > 0) {
                try {
                    int length = this.defaultStickerFolders.length;
                    boolean available = false;
                    for (int i5 = 0; i5 < length; i5++) {
                        String str2 = this.defaultStickerFolders[i5];
                        for (int i6 = 0; i6 < this.downloadedStickerFolders.size(); i6++) {
                            if (str2.equals(this.downloadedStickerFolders.get(i6))) {
                                populateStickers((String) this.downloadedStickerFolders.get(i6));
                                available = true;
                                break;
                            }
                        }
                        if (!available) {
                            populateStickers(str2);
                        } else {
                            available = false;
                        }
                    }
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            } else {
                // With no downloaded folders, categories come from the default arrays, indexed by
                // defaultStickerTitles. defaultStickerIcons and defaultStickerPaths must be at
                // least as long. A failure on one entry skips only that entry. An icon that runs
                // out of memory still leaves its category added, just without the icon.
                for (int i7 = 0; i7 < this.defaultStickerTitles.length; i7++) {
                    try {
                        SavedItem chosenStickers = new SavedItem();
                        try {
                            chosenStickers.setOrder(this.defaultStickerIcons[i7]);
                        } catch (OutOfMemoryError e7) {
                            e7.printStackTrace();
                        }
                        chosenStickers.setPath(this.defaultStickerTitles[i7]);
                        chosenStickers.setName((String) this.defaultStickerPaths.get(i7));
                        this.stickerCategories.add(chosenStickers);
                    } catch (Exception e8) {
                        e8.printStackTrace();
                    }
                }
            }
            return 0;
        } catch (Exception e9) {
            e9.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns an empty bitmap with the view's current size, not a drawing of the view. A view that
     * is not laid out yet has width or height 0. Then createBitmap throws IllegalArgumentException
     * and the method returns null, so callers must check for null. Both configs use 2 bytes per
     * pixel: a 1080x1920 view needs about 4,147,200 bytes either way. ARGB_4444 differs by keeping
     * an alpha channel.
     */
    private Bitmap createViewBitmap(View view) {
        Bitmap bitmap;
        try {
            // Create a mutable bitmap from the view
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError out) {
            // The retry sits inside the catch block, so an OutOfMemoryError thrown here is not
            // caught by this method.
            System.gc();
            // try again with a smaller config
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
            out.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Appends to frameItems: the built-in pattern ids first, then the entries of effectList.
     * Calling this twice adds every item a second time. Each item has its own try block, so a bad
     * entry is skipped and the rest still load.
     */
    private void loadPatternItems() {
        try {
            // Add pattern‑resource items
            for (Integer patternId : frameModeStringIds) {
                try {
                    editMode.FrameItem item = new editMode.FrameItem();
                    item.setSource(patternId);
                    frameItems.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Add custom pattern items (downloaded or local)
            for (int i = 0; i < effectList.size(); i++) {
                try {
                    Object patternSource = effectList.get(i);
                    editMode.FrameItem item = new editMode.FrameItem();
                    item.setSource(patternSource);
                    String path = patternSource.toString();
                    // A source on shared external storage is kept as it is. Any other source looks
                    // up its path in patternBgNameMap, keyed by the source's toString(). A missing
                    // key gives a null path.
                    if (!path.contains("storage/emulated/0")) {
                        item.setRemotePath((String) patternBgNameMap.get(path));
                    }
                    frameItems.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires every horizontal list on the screen. All of it runs in one try block, so an exception
     * stops the lists after it from getting an adapter. The layoutManager field is used only for
     * colorRecycler. Each other list gets a new NoCrashLinearLayoutManager, because RecyclerView
     * throws if a LayoutManager is already attached to another RecyclerView.
     */
    private void setupRecyclerViews() {
        try {
            // Photo grid
            colorRecycler.setLayoutManager(layoutManager);
            // Change animations are turned off so that rebinding an item, such as moving the
            // selection, redraws it in place without a cross-fade.
            if (colorRecycler.getItemAnimator() != null) {
                ((SimpleItemAnimator) colorRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            Bitmap preview = this.previewBitmap;
            // The preview is added before the adapter is attached, so the first bind already
            // includes it. The blurApplied flag travels with it.
            if (preview != null) {
                collageRenderer.addBitmap(preview, blurApplied);
            }
            colorRecycler.setAdapter(collageRenderer);
            collageRenderer.setCurrentPosition(loadState);
            // Posted to the main looper, so it runs half a second after this setup returns, when
            // the lists have had time to lay out.
            new Handler(Looper.getMainLooper()).postDelayed(() -> ArtCollageEditActivity.this.showFramesForLayout(), 500L);

            NoCrashLinearLayoutManager lm = new NoCrashLinearLayoutManager(
                    getApplicationContext(), RecyclerView.HORIZONTAL, false);
            gridView.setLayoutManager(lm);
            gridView.setAdapter(filterAdapter);

            fontRecycler.setLayoutManager(new NoCrashLinearLayoutManager(
                    getApplicationContext(), RecyclerView.HORIZONTAL, false));
            patternRecycler.setLayoutManager(new NoCrashLinearLayoutManager(
                    getApplicationContext(), RecyclerView.HORIZONTAL, false));

            // Both adapters read the item lists filled by loadSpecialItems and loadPatternItems.
            // Those methods need to run before this one, or the lists start empty.
            specialAdapter = new TextStyleAdapter((Context) contextRef.get(), (ItemClickListener) itemClickListenerRef.get()
                    , "SQUARE", 100, 100, "DOWNLOAD", "special");
            specialAdapter.setItems(specialItems);
            specialAdapter.setItemPadding(-1);
            fontRecycler.setAdapter(specialAdapter);

            frameAdapter = new TextStyleAdapter((Context) contextRef.get(), (ItemClickListener) itemClickListenerRef.get()
                    , "SQUARE", 100, 100, "DOWNLOAD", "pattern");
            frameAdapter.setItems(frameItems);
            frameAdapter.setItemPadding(-1);
            patternRecycler.setAdapter(frameAdapter);

            // Background gradient list
            bgRecycler.setLayoutManager(new NoCrashLinearLayoutManager(
                    getApplicationContext(), RecyclerView.HORIZONTAL, false));
            gradientAdapter = new ColorPickerAdapter(getApplicationContext(),
                    filterResIds, FrameAssets.EditorTab.GRADIENT_COLOR);
            bgRecycler.setAdapter(gradientAdapter);
            gradientAdapter.setGradientSelectedListener((ColorPickerAdapter.GradientSelectedListener) gradientListenerRef.get());

            // Frames
            framesList.setLayoutManager(new NoCrashLinearLayoutManager(
                    getApplicationContext(), RecyclerView.HORIZONTAL, false));
            ColorPickerAdapter framesAdapter = new ColorPickerAdapter(
                    getApplicationContext(), defaultColors
                    , FrameAssets.EditorTab.FRAMES);
            // Highlights the frame at collagePosition, which is 0 until it is changed.
            framesAdapter.setSpacingSelectedPosition(collagePosition);
            framesList.setAdapter(framesAdapter);
            framesAdapter.setFrameSelectedListener((ColorPickerAdapter.FrameSelectedListener) bgDialogRef.get());

            // Sticker palette
            stickerList.setLayoutManager(new NoCrashLinearLayoutManager(
                    getApplicationContext(), RecyclerView.HORIZONTAL, false));
            colorAdapter = new ColorPickerAdapter(getApplicationContext()
                    , iconIds, FrameAssets.EditorTab.STICKER_COLOR);
            stickerList.setAdapter(colorAdapter);
            colorAdapter.setStickerSelectedListener((ColorPickerAdapter.StickerSelectedListener) effectDialogRef.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as loadPatternItems. Built-in thumbnails come first, then frameItems2 entries.
     * Non-local sources take their URL from specialBgNameMap, and calling this twice duplicates every
     * item.
     */
    private void loadSpecialItems() {
        try {
            // Add internal frame assets
            for (Integer frameThumbId : frameThumbIds) {
                try {
                    editMode.FrameItem item = new editMode.FrameItem();
                    item.setSource(frameThumbId);
                    specialItems.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Add custom frame items (downloaded or local)
            for (int i = 0; i < frameItems2.size(); i++) {
                try {
                    Object frameSource = frameItems2.get(i);
                    editMode.FrameItem item = new editMode.FrameItem();
                    item.setSource(frameSource);
                    String path = frameSource.toString();
                    if (!path.contains("storage/emulated/0")) {
                        item.setRemotePath((String) specialBgNameMap.get(path));
                    }
                    specialItems.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupOptionsDialog() {
        try {
            // Initialize and configure dialog
            progressDialog2 = new Dialog((Context) contextRef.get());
            // Feature 1 removes the title bar. Android only accepts this before setContentView, so
            // these two calls cannot swap places.
            progressDialog2.requestWindowFeature(1);
            progressDialog2.setContentView(LayoutIds2.dialogOptions);
            progressDialog2.setCancelable(true);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window2 = progressDialog2.getWindow();
            // A null window throws here. The exception is caught, and the dialog keeps its content
            // but not the size and background below.
            Objects.requireNonNull(window2);
            layoutParams.copyFrom(window2.getAttributes());
            // -2 is WRAP_CONTENT, so the dialog is only as large as its layout.
            layoutParams.width = -2;
            layoutParams.height = -2;
            progressDialog2.getWindow().setAttributes(layoutParams);
            progressDialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These bitmaps are static fields of FrameAssets and shared beyond this screen. Each one is
     * set to null after recycling, so no later user can draw a recycled bitmap. A field already
     * recycled elsewhere fails the check and keeps its reference.
     */
    private void recycleTextures() {
        try {
            // Release all cached bitmaps to prevent memory leaks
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

    private void setupListeners() {
        try {
            LinearLayout framesTab = (LinearLayout) findViewById(ViewIds.tabFrames);
            LinearLayout blurTab = (LinearLayout) findViewById(ViewIds.tabBlur);
            LinearLayout backgroundTab = (LinearLayout) findViewById(ViewIds.tabBackground);
            LinearLayout colorTab = (LinearLayout) findViewById(ViewIds.tabColor);
            LinearLayout stickerTab = (LinearLayout) findViewById(ViewIds.tabSticker);
            LinearLayout textTab = (LinearLayout) findViewById(ViewIds.tabText);
            LinearLayout filterTab = (LinearLayout) findViewById(ViewIds.tabFilter);
            ConstraintLayout specialPanel = (ConstraintLayout) findViewById(ViewIds.specialPanel);
            ConstraintLayout patternPanel = (ConstraintLayout) findViewById(ViewIds.patternPanel);
            DiscreteSeekBar blurBar = (DiscreteSeekBar) findViewById(ViewIds.blurSeekBar);
            TextView addTextButton = (TextView) findViewById(ViewIds.addTextButton);
            ConstraintLayout fontOption = (ConstraintLayout) findViewById(ViewIds.optionFont);
            ConstraintLayout colorOption = (ConstraintLayout) findViewById(ViewIds.optionColor);
            ConstraintLayout shadowOption = (ConstraintLayout) findViewById(ViewIds.optionShadow);
            ConstraintLayout styleOption = (ConstraintLayout) findViewById(ViewIds.optionStyle);
            ConstraintLayout specialTab = (ConstraintLayout) findViewById(ViewIds.tabSpecial);
            ConstraintLayout patternTab = (ConstraintLayout) findViewById(ViewIds.tabPattern);

            // Each click is sent to a named handler, so the listener holds no logic of its own.
            rootLayout2.setOnClickListener(v -> refreshEditor(v));
            closeButton.setOnClickListener(v -> onActionButtonClick(v));
            backgroundTab.setOnClickListener(v -> showBackgroundPanel(v));
            colorTab.setOnClickListener(v -> showColorPage(v));
            stickerTab.setOnClickListener(v -> openStickersPage(v));
            textTab.setOnClickListener(v -> openTextPage(v));
            textColorTab.setOnClickListener(v -> showAdjustPanel(v));
            textAdjustTab.setOnClickListener(v -> showTextAdjustOptions(v));
            textFontTab.setOnClickListener(v -> showFontOptions(v));
            bgIconView.setOnClickListener(v -> openBlurPicker(v));

            // Text color
            brightnessSeekBar.setOnColorSeekBarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
                @Override
                public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                    try {
                        // The bar position is stored next to the color so the same spot can be
                        // restored later. A null textSticker throws here, is caught, and the later
                        // steps are skipped.
                        textStyle.setTextColor(color);
                        textStyle.setTextColorProgress(seekBar.getProgress());
                        textSticker.setTextColor(color);
                        stickerView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });

            // Text shadow color
            contrastSeekBar.setOnColorSeekBarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
                @Override
                public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                    try {
                        textStyle.setShadowColor(color);
                        textStyle.setShadowColorProgress(seekBar.getProgress());
                        // The sticker is rebuilt from all four stored shadow values, so a new
                        // color keeps the current radius and offset.
                        textSticker.setShadowLayer(textStyle.getShadowRadius(), textStyle.getShadowDx(),
                                textStyle.getShadowDy(), textStyle.getShadowColor());
                        stickerView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });

            // Text shadow offset
            shadowSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        // Progress maps to pixels in steps of a tenth. For example, progress 25
                        // gives 2.5 for both dx and dy, with radius 1.5.
                        float offset = progress / 10.0F;
                        // The preview always draws a white shadow (-1 is 0xFFFFFFFF). Only its
                        // radius and offsets are copied into textStyle. The sticker uses the color
                        // stored in textStyle.
                        textPreview.setShadowLayer(1.5F, offset, offset, -1);
                        textStyle.setShadowRadius(textPreview.getShadowRadius());
                        textStyle.setShadowDx(textPreview.getShadowDx());
                        textStyle.setShadowDy(textPreview.getShadowDy());
                        textStyle.setShadowDistance(offset);
                        textSticker.setShadowLayer(textStyle.getShadowRadius(), textStyle.getShadowDx(),
                                textStyle.getShadowDy(), textStyle.getShadowColor());
                        // The sticker is refreshed before the invalidate so the redraw picks up
                        // the new shadow.
                        textSticker.refresh();
                        stickerView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {}

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {}
            });

            addTextButton.setOnClickListener(v -> openTextPage(v));
            blurTab.setOnClickListener(v -> showBlurPanel(v));

            // Re-blur the current photo once the user releases the blur bar
            blurBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                    try {
                        blurProgress = seekBar.getProgress();
                        cachedBitmapTwo = fastBlur(collageRenderer.getCurrentBitmap(), blurProgress);
                        // A null blur result leaves the preview and blurApplied unchanged.
                        if (cachedBitmapTwo != null) {
                            // The blurred result replaces cachedBitmapTwo, and that merged bitmap
                            // is what the preview shows.
                            cachedBitmapTwo = maskBitmap(cachedBitmapTwo, baseBitmap);
                            previewImage2.setImageBitmap(cachedBitmapTwo);
                            blurApplied = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {}

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {}
            });

            framesTab.setOnClickListener(v -> showFramesPage(v));
            filterTab.setOnClickListener(v -> showColorEffectsPanel(v));
            // Both panels are passed to each tab handler, so either tab can change the visibility
            // of both.
            specialTab.setOnClickListener(v -> onSpecialTabClick(specialPanel, patternPanel, v));
            patternTab.setOnClickListener(v -> onPatternTabClick(specialPanel, patternPanel, v));
            fontOption.setOnClickListener(v -> showFontOptions(v));
            colorOption.setOnClickListener(v -> showPrimaryPanel(v));
            shadowOption.setOnClickListener(v -> showSecondaryPanel(v));
            styleOption.setOnClickListener(v -> showTextAdjustOptions(v));

            // Attach both sticker layers to the container
            ViewGroup group = (FrameLayout) findViewById(ViewIds.stickerContainer);
            stickerView.setLocked(false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            stickerView.setLayoutParams(params);
            group.addView(stickerView);
            frameStickerView.setLocked(false);
            RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(-1, -1);
            frameStickerView.setLayoutParams(frameParams);
            group.addView(frameStickerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is set to null after recycling so later code cannot reuse a recycled bitmap. A
     * bitmap that is already recycled keeps its reference.
     */
    private void recycleBlurredBitmap() {
        Bitmap blurred = this.cachedBitmapTwo;
        if (blurred != null && !blurred.isRecycled()) {
            this.cachedBitmapTwo.recycle();
            this.cachedBitmapTwo = null;
        }
    }

    private void setupTextDialog() {
        try {
            textDialog = new Dialog((Context) contextRef.get());
            // As in the options dialog, the title bar must be removed before setContentView.
            textDialog.requestWindowFeature(1);
            View dialogView = getLayoutInflater().inflate(LayoutIds2.dialogTextInput, null);
            textDialog.setContentView(dialogView);
            Window window = textDialog.getWindow();
            Objects.requireNonNull(window);
            // -1 is MATCH_PARENT, so the dialog covers the screen. Gravity 16 centers it
            // vertically, and ColorDrawable(0) makes the window background transparent.
            window.getAttributes().width = -1;
            textDialog.getWindow().getAttributes().height = -1;
            textDialog.getWindow().setGravity(16);
            textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            ImageView cancelButton = (ImageView) dialogView.findViewById(ViewIds.closeButton);
            ImageView doneButton = (ImageView) dialogView.findViewById(ViewIds.okButton);
            textInput = (EditTextBackEvent) dialogView.findViewById(ViewIds.textInput);
            textInput.requestFocus();
            // The back-key listener also comes from a weak reference and may be null.
            textInput.setKeyEvent((EditTextBackEvent.BackEventListener) contextRef.get());
            textInput.setCursorVisible(true);
            textInput.setOnEditorActionListener((textView, actionId, event) ->
                    onEditorDone(doneButton, textView, actionId, event));
            textInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    try {
                        // While editing an existing text, remember whether it differs from the saved one
                        if (isAdjusting) {
                            String savedText = textStyle.getText();
                            Editable current = textInput.getText();
                            Objects.requireNonNull(current);
                            textChanged = !savedText.equals(current.toString());
                        }
                        Editable text = textInput.getText();
                        Objects.requireNonNull(text);
                        // This listener only shows a toast at 32 characters or more. It does not
                        // shorten the text.
                        if (text.length() >= 32) {
                            Toast.makeText(getApplicationContext(),
                                    "Maximum length reached", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {}

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
            });
            cancelButton.setOnClickListener(v -> saveCollageOnClick(v));
            doneButton.setOnClickListener(v -> confirmTextInput(v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule as recycleBlurredBitmap, applied to cachedBitmap2.
     */
    private void recycleCachedBitmap() {
        Bitmap cached = this.cachedBitmap2;
        if (cached != null && !cached.isRecycled()) {
            this.cachedBitmap2.recycle();
            this.cachedBitmap2 = null;
        }
    }

    private void showFramesForLayout() {
        try {
            // A present base layer means loadState already counts frames from 1; without it the
            // count is shifted up by one. For example, loadState 1 with no base layer gives
            // frameCount 2, so frame 2 is filtered first and the rest follow by mode. A count
            // outside 0 to 4 touches no frame.
            int frameCount = collageRenderer.hasNewItems() ? loadState : loadState + 1;
            if (frameCount == 1) {
                applyFrameColorFilter(1);
                if (frameMode == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                    applyFrameColorFilter(2);
                } else if (frameMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                    applyFrameColorFilter(2);
                    applyFrameColorFilter(3);
                } else if (frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                    applyFrameColorFilter(2);
                    applyFrameColorFilter(3);
                    applyFrameColorFilter(4);
                }
            } else if (frameCount == 2) {
                applyFrameColorFilter(2);
                if (frameMode == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                    applyFrameColorFilter(1);
                } else if (frameMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                    applyFrameColorFilter(1);
                    applyFrameColorFilter(3);
                } else if (frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                    applyFrameColorFilter(1);
                    applyFrameColorFilter(3);
                    applyFrameColorFilter(4);
                }
            } else if (frameCount == 3) {
                applyFrameColorFilter(3);
                if (frameMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                    applyFrameColorFilter(1);
                    applyFrameColorFilter(2);
                } else if (frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                    applyFrameColorFilter(1);
                    applyFrameColorFilter(2);
                    applyFrameColorFilter(4);
                }
            } else if (frameCount == 4) {
                applyFrameColorFilter(4);
                if (frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                    applyFrameColorFilter(1);
                    applyFrameColorFilter(2);
                    applyFrameColorFilter(3);
                }
            } else if (frameCount == 0) {
                if (frameMode == FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
                    applyFrameColorFilter(1);
                } else if (frameMode == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                    applyFrameColorFilter(1);
                    applyFrameColorFilter(2);
                } else if (frameMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                    applyFrameColorFilter(1);
                    applyFrameColorFilter(2);
                    applyFrameColorFilter(3);
                } else if (frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                    applyFrameColorFilter(1);
                    applyFrameColorFilter(2);
                    applyFrameColorFilter(3);
                    applyFrameColorFilter(4);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void refreshCurrentFragment() {
        // An empty colorOptions list skips the refresh. A fragment at colorPageIndex that is not a
        // ChosenStickersFragment throws here, and nothing catches it.
        if (this.colorOptions.size() != 0) {
            ((ChosenStickersFragment) this.getFragment(this.colorPageIndex)).refresh();
        }
    }

    /**
     * Shows the current page and redraws the root before capturing it, so the saved bitmap is what
     * is on screen. Sharing is queued only when the save returned a Uri.
     */
    private void saveCollage(View view) {
        try {
            closeButton.startAnimation(clickAnimation);
            rootLayout2.invalidate();
            showPage();
            Bitmap bitmap = captureView(rootLayout2);
            long current = System.currentTimeMillis();
            Uri uri = ImageSaver.saveBitmap(getApplicationContext(), bitmap, current);

            if (uri != null) {
                Media bitmapMedia = new Media();
                bitmapMedia.setUri(uri.toString());
                // The display name and the save call use the same timestamp, so they match.
                // parseId throws if the Uri does not end in a numeric id, and the catch then skips
                // sharing.
                bitmapMedia.setName(current + ".jpg");
                bitmapMedia.setId(ContentUris.parseId(uri));

                RomanticApplication.getInstance().getAdsManager().showAdThenRun(() -> openPortraitShare(bitmapMedia), 1);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * The selection is cleared to -1 and "more" is turned off before the item at index is redrawn.
     */
    private void selectSecondaryItem(int index) {
        try {
            frameAdapter.setHasMore(false);
            frameAdapter.setSelectedPosition(-1);
            frameAdapter.notifyItemChanged(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showColorPage(View view) {
        try {
            deselectFrameLayer();
            colorIcon.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.selectedTint), PorterDuff.Mode.SRC_ATOP);

            // Only the page being left is hidden. Leaving homePage or textPage hides nothing,
            // because neither has a branch here.
            if (currentPage == EditPage.blurPage) {
                blurIcon.getDrawable().clearColorFilter();

                blurPanel.startAnimation(hideAnimation);
                blurPanel.setVisibility(View.GONE);
                // The blur panel's alpha is reset to 0.5 each time it is hidden.
                blurPanel.setAlpha(0.5f);
            } else if (currentPage == EditPage.bgPage) {
                bgIcon.getDrawable().clearColorFilter();
                bgPanel.startAnimation(hideAnimation);
                bgPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.framesPage) {
                framesIcon.getDrawable().clearColorFilter();
                framesList.startAnimation(hideAnimation);
                framesList.setVisibility(View.GONE);
            } else if (currentPage == EditPage.colorEffectsPage) {
                effectsIcon.getDrawable().clearColorFilter();

                effectsPanel.startAnimation(hideAnimation);
                effectsPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.stickersPage) {
                stickerIconViewTwo.getDrawable().clearColorFilter();
                stickersPanel.startAnimation(hideAnimation);
                stickersPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.colorPage) {
                // By this point the frame layer is already deselected and the colour icon tinted.
                // Only the panel animation is skipped.
                return;
            }

            currentPage = EditPage.colorPage;
            // The panel is made invisible before the show animation starts and visible after it.
            colorPanel.setVisibility(View.INVISIBLE);
            colorPanel.startAnimation(showAnimation);
            colorPanel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same order as selectSecondaryItem, applied to specialAdapter.
     */
    private void selectPrimaryItem(int index) {
        try {
            specialAdapter.setHasMore(false);
            specialAdapter.setSelectedPosition(-1);
            specialAdapter.notifyItemChanged(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showFramesPage(View view) {
        try {
            deselectFrameLayer();
            framesIcon.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.selectedTint), PorterDuff.Mode.SRC_ATOP);
            // The tool panel is shown even when the frames page is already current and the method
            // returns early.
            toolPanel.setVisibility(View.VISIBLE);

            if (currentPage == EditPage.blurPage) {
                blurIcon.getDrawable().clearColorFilter();

                blurPanel.startAnimation(hideAnimation);
                blurPanel.setVisibility(View.GONE);
                blurPanel.setAlpha(0.5f);
            } else if (currentPage == EditPage.bgPage) {
                bgIcon.getDrawable().clearColorFilter();
                bgPanel.startAnimation(hideAnimation);
                bgPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.colorPage) {
                colorIcon.getDrawable().clearColorFilter();

                colorPanel.startAnimation(hideAnimation);
                colorPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.colorEffectsPage) {
                effectsIcon.getDrawable().clearColorFilter();

                effectsPanel.startAnimation(hideAnimation);
                effectsPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.stickersPage) {
                stickerIconViewTwo.getDrawable().clearColorFilter();
                stickersPanel.startAnimation(hideAnimation);
                stickersPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.framesPage) {
                return;
            }


            currentPage = EditPage.framesPage;
            framesList.setVisibility(View.INVISIBLE);
            framesList.startAnimation(showAnimation);
            framesList.setVisibility(View.VISIBLE);
            System.gc();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private ChosenStickersFragment detachCurrentFragment() {
        // The fragment is fetched before its cache entry is removed, so the same instance goes to
        // removeFragment and is returned. contextRef.get() is null once the context has been
        // collected.
        ChosenStickersFragment fragment = (ChosenStickersFragment) this.getFragment(this.colorPageIndex);
        this.fragmentCache.remove(this.colorPageIndex);
        this.pagerAdapter.removeFragment((Context) this.contextRef.get(), fragment);
        return fragment;
    }

    @Override
    public void onBackEvent(boolean operationComplete) {
        try {
            // The keyboard toggle and the tab icon reset happen only when the dialog was actually
            // showing. The page refresh below depends on isAdjusting alone.
            if (textDialog != null && textDialog.isShowing()) {
                textDialog.dismiss();
                toggleKeyboard();
                dialogTabIcon.getDrawable().clearColorFilter();
            }

            if (isAdjusting) {
                showPage();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    @Override
    public void onImageChanged(int imageSize, Bitmap bitmap) {

        // Stored before the try, so the position sticks even when blurring fails or returns null.
        this.squareBlurPosition = imageSize;
        try {
            Bitmap blurred = fastBlur(bitmap, blurProgress);
            cachedBitmapTwo = blurred;
            if (blurred != null) {
                // The blurred bitmap is kept only as the masked result; cachedBitmapTwo briefly
                // holds the unmasked one.
                cachedBitmapTwo = maskBitmap(blurred, baseBitmap);
                // The image is cleared before the new bitmap is set. recycleCachedBitmap then runs
                // only after the view no longer shows the old content.
                this.previewImage2.setImageBitmap(null);
                this.previewImage2.setImageBitmap(cachedBitmapTwo);
                recycleCachedBitmap();

                if (collageRenderer != null) {
                    // The renderer's current colour matrix is reapplied so the new background
                    // matches the collage's filter.
                    ColorMatrixColorFilter filter = collageRenderer.getCurrentFilter();
                    if (filter != null) {
                        this.previewImage2.setColorFilter(filter);
                    } else {
                        this.previewImage2.clearColorFilter();
                    }
                }

                // Blur, preset colour, named background, resource and gradient are mutually
                // exclusive background choices. Choosing the blur resets the others to their empty
                // markers (-1 or "").
                colorPos = -1;
                squareBlurSet = true;
                backgroundName = "";
                bgResource = -1;
                gradientIndex = -1;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onStickerClick(int resId) {
        try {
            BitmapSticker bitmapSticker = new BitmapSticker(BitmapFactory.decodeResource(getResources(), resId));

            frameStickerView.addSticker(bitmapSticker);
            frameStickerView.invalidate();
            stickerView.clearActiveSticker();
            stickerView.invalidate();
            showPage();

            // The listener is replaced on every added sticker. Only a touch does anything: it
            // clears the active sticker on the other view so only one view shows a selection.
            frameStickerView.setStickerViewListener(new StickerView.StickerViewListener() {
                @Override
                public void onStickerAdded(Sticker sticker) {

                }

                @Override
                public void onStickerClicked(Sticker sticker) {

                }

                @Override
                public void onStickerDeleted(Sticker sticker) {

                }

                @Override
                public void onEmptyAreaClicked() {

                }

                @Override
                public void onStickerDragFinished(Sticker sticker) {

                }

                @Override
                public void onStickerZoomFinished(Sticker sticker) {

                }

                @Override
                public void onStickerTouchedDown(Sticker sticker) {
                    stickerView.clearActiveSticker();
                    stickerView.invalidate();
                    showPage();

                }

                @Override
                public void onStickerFlipped(Sticker sticker) {

                }

                @Override
                public void onStickerDoubleTapped(Sticker sticker) {

                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void onStickerSelected(int position) {
        try {
            previewImage2.clearColorFilter();
            colorPos = position;

            // The gradient highlight is cleared, so only the colour list shows a selection.
            if (gradientAdapter != null) {
                gradientAdapter.clearGradientColor();
            }
            applyPresetColor(position);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    @Override
    public void onFrameSelected(String tag) {

        try {
            cachedText = tag;
            if (frameMode == FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
                if (tag != null && tag.equals(frame1View.getTag())) {
                    try {
                        // Seek bars show each stored adjustment times 10. For example, a
                        // brightness of 0.5 puts the bar at 5.0. Each frame has its own try, so a
                        // failure here still reaches deselectAllLayers and showPage below.
                        validateFilterType(frame1View);
                        float bright = frame1View.getBright();
                        alphaSeekBar.setValue((bright * 10.0f));
                        bright = frame1View.getContrast();
                        contrastSeekBar2.setValue((bright * 10.0f));
                        bright = frame1View.getSaturation();
                        saturationSeekBar.setValue((bright * 10.0f));
                        bright = frame1View.getHue();
                        fourthSeekBar.setValue((bright * 10.0f));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            } else if (frameMode == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                if (tag != null) {
                    if (tag.equals(frame1View.getTag())) {
                        try {
                            validateFilterType(frame1View);
                            float bright = frame1View.getBright();
                            alphaSeekBar.setValue((bright * 10.0f));
                            bright = frame1View.getContrast();
                            contrastSeekBar2.setValue((bright * 10.0f));
                            bright = frame1View.getSaturation();
                            saturationSeekBar.setValue((bright * 10.0f));
                            bright = frame1View.getHue();
                            fourthSeekBar.setValue((bright * 10.0f));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (cachedText.equals(frame2View.getTag())) {
                        try {
                            validateFilterType(frame2View);
                            float bright = frame2View.getBright();
                            alphaSeekBar.setValue((bright * 10.0f));
                            bright = frame2View.getContrast();
                            contrastSeekBar2.setValue((bright * 10.0f));
                            bright = frame2View.getSaturation();
                            saturationSeekBar.setValue((bright * 10.0f));
                            bright = frame2View.getHue();
                            fourthSeekBar.setValue((bright * 10.0f));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }

            } else if (frameMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                if (tag != null) {
                    if (tag.equals(frame1View.getTag())) {
                        try {
                            validateFilterType(frame1View);
                            float bright = frame1View.getBright();
                            alphaSeekBar.setValue((bright * 10.0f));
                            bright = frame1View.getContrast();
                            contrastSeekBar2.setValue((bright * 10.0f));
                            bright = frame1View.getSaturation();
                            saturationSeekBar.setValue((bright * 10.0f));
                            bright = frame1View.getHue();
                            fourthSeekBar.setValue((bright * 10.0f));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (cachedText.equals(frame2View.getTag())) {
                        try {
                            validateFilterType(frame2View);
                            float bright = frame2View.getBright();
                            alphaSeekBar.setValue((bright * 10.0f));
                            bright = frame2View.getContrast();
                            contrastSeekBar2.setValue((bright * 10.0f));
                            bright = frame2View.getSaturation();
                            saturationSeekBar.setValue((bright * 10.0f));
                            bright = frame2View.getHue();
                            fourthSeekBar.setValue((bright * 10.0f));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (cachedText.equals(frame3View.getTag())) {
                        try {
                            validateFilterType(frame3View);
                            float bright = frame3View.getBright();
                            alphaSeekBar.setValue((bright * 10.0f));
                            bright = frame3View.getContrast();
                            contrastSeekBar2.setValue((bright * 10.0f));
                            bright = frame3View.getSaturation();
                            saturationSeekBar.setValue((bright * 10.0f));
                            bright = frame3View.getHue();
                            fourthSeekBar.setValue((bright * 10.0f));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            } else if (frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                if (tag != null) {
                    if (tag.equals(frame1View.getTag())) {
                        try {
                            validateFilterType(frame1View);
                            float bright = frame1View.getBright();
                            alphaSeekBar.setValue((bright * 10.0f));
                            bright = frame1View.getContrast();
                            contrastSeekBar2.setValue((bright * 10.0f));
                            bright = frame1View.getSaturation();
                            saturationSeekBar.setValue((bright * 10.0f));
                            bright = frame1View.getHue();
                            fourthSeekBar.setValue((bright * 10.0f));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (cachedText.equals(frame2View.getTag())) {
                        try {
                            validateFilterType(frame2View);
                            float bright = frame2View.getBright();
                            alphaSeekBar.setValue((bright * 10.0f));
                            bright = frame2View.getContrast();
                            contrastSeekBar2.setValue((bright * 10.0f));
                            bright = frame2View.getSaturation();
                            saturationSeekBar.setValue((bright * 10.0f));
                            bright = frame2View.getHue();
                            fourthSeekBar.setValue((bright * 10.0f));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (cachedText.equals(frame3View.getTag())) {
                        try {
                            validateFilterType(frame3View);
                            float bright = frame3View.getBright();
                            alphaSeekBar.setValue((bright * 10.0f));
                            bright = frame3View.getContrast();
                            contrastSeekBar2.setValue((bright * 10.0f));
                            bright = frame3View.getSaturation();
                            saturationSeekBar.setValue((bright * 10.0f));
                            bright = frame3View.getHue();
                            fourthSeekBar.setValue((bright * 10.0f));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            validateFilterType(frame4View);
                            float bright = frame4View.getBright();
                            alphaSeekBar.setValue((bright * 10.0f));
                            bright = frame4View.getContrast();
                            contrastSeekBar2.setValue((bright * 10.0f));
                            bright = frame4View.getSaturation();
                            saturationSeekBar.setValue((bright * 10.0f));
                            bright = frame4View.getHue();
                            fourthSeekBar.setValue((bright * 10.0f));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }

            }

            // This runs for a null tag too, and for a mode none of the branches handle; the seek
            // bars then keep their previous values.
            deselectAllLayers();
            showPage();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onGradientSelected(int index) {

        try {
            previewImage2.clearColorFilter();
            gradientIndex = index;

            // The colour-list highlight is cleared, so only the gradient list shows a selection.
            if (colorAdapter != null) {
                colorAdapter.clearStickerColor();
            }

            // index must be within 0 to 13 for filterResIds. Anything else throws, and that is
            // caught below with no state changed.
            Drawable drawable = AppCompatResources.getDrawable(getApplicationContext(), filterResIds[index]);

            if (drawable != null) {
                Bitmap bitmap = BitmapLoader.toBitmap(drawable);

                if (bitmap != null) {
                    cachedBitmapTwo = maskBitmap(bitmap, baseBitmap);
                    previewImage2.setImageBitmap(null);
                    previewImage2.setImageBitmap(cachedBitmapTwo);
                    recycleCachedBitmap();
                    // maskBitmap may hand back its input, so the source is recycled only when a
                    // distinct bitmap came back.
                    if (cachedBitmapTwo != bitmap) {
                        bitmap.recycle();
                    }
                }
                // Resets the other background choices but keeps gradientIndex, which now records
                // this selection.
                colorPos = -1;
                squareBlurSet = false;
                backgroundName = "";
                bgResource = -1;
                previewImage2.invalidate();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.loadFailed), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAction(String action, int position, String assetPath) {
        // Both action and assetPath must be non-null, even for sticker-tab actions that never read
        // the path.
        if (assetPath != null && action != null) {

            try {
                if (action.equals("stickerTab")) {
                    // Sticker-tab actions use position as an index into the thumbnail resources
                    // and ignore the asset path, which still has to be non-null to get here.
                    addImageLayer(BackgroundCatalog.thumbResIds[position], null);
                } else {
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapLoader.load(assetPath);
                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                        // retry with a smaller decode size, then restore the default
                        try {
                            BitmapLoader.maxSize = 400;
                            bitmap = BitmapLoader.load(assetPath);
                        } catch (OutOfMemoryError | Exception ex) {
                            ex.printStackTrace();
                        }

                        BitmapLoader.maxSize = 512;
                    }

                    if (bitmap != null) {
                        addImageLayer(0, bitmap);
                    }

                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }


    @Override
    public void onFontSelected(int position) {
        try {
            // position indexes fontNames and names a file under the assets fonts folder. A bad
            // index or a missing file is caught below with nothing changed.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[position]);
            textPreview.setTypeface(typeface);

            // The preview gets the typeface at once, while the text layer gets it 100 ms later on
            // the main thread through the captured typeface.
            new Handler(Looper.getMainLooper()).postDelayed(() -> applyTextFont(position, typeface), 100);

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void onItemClick(int position, int adapterIndex, String gridName, String categoryId, String htmlUrl) {
        // Clears the tint and the gradient and sticker selections first, so the new background is
        // the only choice left selected.
        previewImage2.clearColorFilter();
        if (gradientAdapter != null) {
            gradientAdapter.clearGradientColor();
        }
        if (colorAdapter != null) {
            colorAdapter.clearStickerColor();
        }
        collageType = htmlUrl;
        if (htmlUrl.equals("special")) {
            specialIndex = position;
            // Positions below the label array length come from bundled resources. With five
            // labels, positions 0 to 4 are bundled and position 5 onward reads specialItems at
            // that same index.
            if (position < effectLabelIds.length) {
                selectFrameResource(position, effectLabelIds);
            } else if (gridName == null) {
                try {
                    // Only the item at exactly getItemSpan() also goes through selectPrimaryItem
                    // before the background is set.
                    if (position == specialAdapter.getItemSpan()) {
                        selectPrimaryItem(position);
                    }
                    // A wrong element type or an index past the list end is caught below and only
                    // printed, so the user sees no toast in that case.
                    String path = ((editMode.FrameItem) specialItems.get(position)).getSource().toString();
                    File folder = new File(path);
                    // A missing file shows fileNotFound instead of changing the background.
                    if (folder.exists()) {
                        setBackgroundFromPath(path);
                    } else {
                        Toast.makeText((Context) contextRef.get(), getString(StringIds.fileNotFound), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (gridName.equals("New")) {
                try {
                    // The item is changed in place, so the same object is still in specialItems
                    // when its source is read again. The adapter receives it with the label
                    // cleared.
                    editMode.FrameItem item = (editMode.FrameItem) specialItems.get(position);
                    item.setLabel(null);
                    specialAdapter.setItem(position, item);
                    String path = ((editMode.FrameItem) specialItems.get(position)).getSource().toString();
                    File folder = new File(path);
                    if (folder.exists()) {
                        setBackgroundFromPath(path);
                    } else {
                        Toast.makeText((Context) contextRef.get(), getString(StringIds.fileNotFound), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // Posted to the main looper, so showSpecialCategory runs 300 ms after this
                // callback has returned.
                new Handler(Looper.getMainLooper()).postDelayed(this::showSpecialCategory, 300L);
            } else {
                Toast.makeText(getApplicationContext(), getString(StringIds.noConnection), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Kept apart from specialIndex, so each list remembers its own selection.
            frameIndex = position;
            if (position < colorLabelIds.length) {
                selectFrameResource(position, colorLabelIds);
            } else if (gridName == null) {
                try {
                    if (position == frameAdapter.getItemSpan()) {
                        selectSecondaryItem(position);
                    }
                    String path = ((editMode.FrameItem) frameItems.get(position)).getSource().toString();
                    File folder = new File(path);
                    if (folder.exists()) {
                        setBackgroundFromPath(path);
                    } else {
                        Toast.makeText((Context) contextRef.get(), getString(StringIds.fileNotFound), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (gridName.equals("New")) {
                try {
                    editMode.FrameItem item = (editMode.FrameItem) frameItems.get(position);
                    item.setLabel(null);
                    frameAdapter.setItem(position, item);
                    String path = ((editMode.FrameItem) frameItems.get(position)).getSource().toString();
                    File folder = new File(path);
                    if (folder.exists()) {
                        setBackgroundFromPath(path);
                    } else {
                        Toast.makeText((Context) contextRef.get(), getString(StringIds.fileNotFound), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                new Handler(Looper.getMainLooper()).postDelayed(this::showPatternCategory, 300L);
            } else {
                Toast.makeText(getApplicationContext(), getString(StringIds.noConnection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStickerSelected(int index, SavedItem item, String path) {
        try {
            int num;
            this.layerSource = item;
            this.currentBgPath = path;
            this.applying = false;
            // map the category name to its folder and file list
            switch (path) {
                case "smiley1":
                    num = 10;
                    break;
                case "smiley2":
                    num = 11;
                    break;
                case "funny1":
                    num = 16;
                    break;
                case "funny2":
                    num = 17;
                    break;
                case "birthday1":
                    num = 0;
                    break;
                case "birthday2":
                    num = 1;
                    break;
                case "animal1":
                    num = 12;
                    break;
                case "animal2":
                    num = 13;
                    break;
                case "flower1":
                    num = 6;
                    break;
                case "flower2":
                    num = 7;
                    break;
                case "feather1":
                    num = 20;
                    break;
                case "feather2":
                    num = 21;
                    break;
                case "car1":
                    num = 18;
                    break;
                case "car2":
                    num = 19;
                    break;
                case "bird1":
                    num = 14;
                    break;
                case "bird2":
                    num = 15;
                    break;
                case "food1":
                    num = 22;
                    break;
                case "food2":
                    num = 23;
                    break;
                case "love1":
                    num = 8;
                    break;
                case "love2":
                    num = 9;
                    break;
                case "expression1":
                    num = 4;
                    break;
                case "expression2":
                    num = 5;
                    break;
                case "character1":
                    num = 2;
                    break;
                case "character2":
                    num = 3;
                    break;
                // An unknown name gives -1, which matches no case below. currentDir keeps its
                // previous value and nothing is collected, yet loadEffects is still scheduled.
                default:
                    num = -1;
                    break;
            }
            // The numbers only link the two switches. For example, "birthday1" gives 0, which
            // selects birthdayDir with birthdayFiles1. The "1" and "2" names of a category share
            // one directory but use different file lists. A new category needs an unused number
            // added to both switches.
            switch (num) {
                case 0:
                    this.currentDir = new File(birthdayDir);
                    if (!this.currentDir.exists()) {
                        // mkdirs also creates missing parents. Its result is ignored, so a
                        // directory that could not be created is not detected here.
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(birthdayDir, birthdayFiles1);
                    break;
                case 1:
                    this.currentDir = new File(birthdayDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(birthdayDir, birthdayFiles2);
                    break;
                case 2:
                    this.currentDir = new File(characterDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(characterDir, characterFiles1);
                    break;
                case 3:
                    this.currentDir = new File(characterDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(characterDir, characterFiles2);
                    break;
                case 4:
                    this.currentDir = new File(expressionDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(expressionDir, expressionFiles1);
                    break;
                case 5:
                    this.currentDir = new File(expressionDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(expressionDir, expressionFiles2);
                    break;
                case 6:
                    this.currentDir = new File(flowerDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(flowerDir, flowerFiles1);
                    break;
                case 7:
                    this.currentDir = new File(flowerDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(flowerDir, flowerFiles2);
                    break;
                case 8:
                    this.currentDir = new File(loveDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(loveDir, loveFiles1);
                    break;
                case 9:
                    this.currentDir = new File(loveDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(loveDir, loveFiles2);
                    break;
                case 10:
                    this.currentDir = new File(smileyDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(smileyDir, smileyFiles1);
                    break;
                case 11:
                    this.currentDir = new File(smileyDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(smileyDir, smileyFiles2);
                    break;
                case 12:
                    this.currentDir = new File(animalDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(animalDir, animalFiles1);
                    break;
                case 13:
                    this.currentDir = new File(animalDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(animalDir, animalFiles2);
                    break;
                case 14:
                    this.currentDir = new File(birdDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(birdDir, birdFiles1);
                    break;
                case 15:
                    this.currentDir = new File(birdDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(birdDir, birdFiles2);
                    break;
                case 16:
                    this.currentDir = new File(funnyDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(funnyDir, funnyFiles1);
                    break;
                case 17:
                    this.currentDir = new File(funnyDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(funnyDir, funnyFiles2);
                    break;
                case 18:
                    this.currentDir = new File(carDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(carDir, carFiles1);
                    break;
                case 19:
                    this.currentDir = new File(carDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(carDir, carFiles2);
                    break;
                case 20:
                    this.currentDir = new File(featherDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(featherDir, featherFiles1);
                    break;
                case 21:
                    this.currentDir = new File(featherDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(featherDir, featherFiles2);
                    break;
                case 22:
                    this.currentDir = new File(foodDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(foodDir, foodFiles1);
                    break;
                case 23:
                    this.currentDir = new File(foodDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(foodDir, foodFiles2);
                    break;
            }
            // Runs loadEffects on the main thread 300 ms later, after collectMissingDownloads has
            // returned.
            new Handler(Looper.getMainLooper()).postDelayed(this::loadEffects, 300L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int i, int resultCode, Intent intent) {
        super.onActivityResult(i, resultCode, intent);
        // 2001: blurred background picked; 1 to 4: photo for the matching collage slot
        if (i == 2001 && resultCode == Activity.RESULT_OK) {

            try {
                if (intent != null) {
                    this.blurBackgroundPath = intent.getStringExtra("blur_image_path");
                }

                // loadState is reset and isAdShown cleared on every successful pick, even when the
                // activity is already destroyed and nothing is loaded.
                this.loadState = 0;
                // After destroy, the result is read but no bitmap is decoded and no view is
                // touched.
                if (!this.destroyed) {
                    if (this.blurBackgroundPath != null) {
                        try {
                            Bitmap bitmap;
                            try {
                                bitmap = BitmapLoader.decodeFile(this.blurBackgroundPath);
                            } catch (OutOfMemoryError error) {
                                error.printStackTrace();
                                // retry with a smaller decode size
                                BitmapLoader.maxSize = 256;

                                try {
                                    bitmap = BitmapLoader.decodeFile(this.blurBackgroundPath);
                                } catch (OutOfMemoryError retryError) {
                                    retryError.printStackTrace();
                                    BitmapLoader.maxSize = 512;
                                    // Both decode attempts failed. The size limit is restored and
                                    // the user is told, and the null bitmap then skips rotation
                                    // and cropping.
                                    Toast.makeText(this.getApplicationContext(), "Less memory.", Toast.LENGTH_SHORT).show();
                                    bitmap = null;
                                }

                                BitmapLoader.maxSize = 512;
                            }

                            if (bitmap != null) {
                                int rotation = BitmapLoader.getRotation(this.blurBackgroundPath);
                                // Only the three right-angle rotations are applied. Any other
                                // value, including 0, leaves the bitmap as decoded.
                                if (rotation == 270 || rotation == 180 || rotation == 90) {
                                    Matrix matrix = new Matrix();
                                    matrix.setRotate((float) rotation);

                                    // Rotates around the origin with filtering. createBitmap
                                    // returns a new bitmap, and the unrotated one is no longer
                                    // referenced here.
                                    try {
                                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    } catch (OutOfMemoryError error) {
                                        error.printStackTrace();

                                        try {
                                            // The retry passes half the width and height as the
                                            // source region.
                                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight() / 2, matrix, true);
                                        } catch (OutOfMemoryError retryError) {
                                            retryError.printStackTrace();
                                        }
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }

                            if (bitmap != null) {
                                // extractThumbnail center-crops to a square whose side is half of
                                // currentTool. For example, currentTool 1080 gives a 540 x 540
                                // bitmap. A null bitmap skips this and stays null.
                                bitmap = ThumbnailUtils.extractThumbnail(bitmap, this.currentTool / 2, this.currentTool / 2);
                            }

                            ImageHistoryAdapter renderer = this.collageRenderer;
                            // With no renderer yet, the bitmap goes to applyBlurBitmap after 100
                            // ms, and that happens even when it is null after a failed decode.
                            // With a renderer, only a non-null bitmap is added, and the tools
                            // scroll is reset 250 ms later.
                            if (renderer == null) {
                                Bitmap loadedBitmap = bitmap;
                                (new Handler(Looper.getMainLooper())).postDelayed(() -> {
                                    this.showBitmapPreview(loadedBitmap);
                                }, 100L);
                            } else if (bitmap != null) {
                                renderer.addBitmap(bitmap, true);
                                (new Handler(Looper.getMainLooper())).postDelayed(this::scrollColorListToStart, 250L);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            this.finish();
                        }
                    } else {
                        // No path came back with the result, so nothing is decoded and only a
                        // message is shown.
                        Toast.makeText(this.getApplicationContext(), "Unable to get image", Toast.LENGTH_SHORT).show();
                    }
                }

                this.isAdShown = false;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (i == 1 && resultCode == Activity.RESULT_OK) {
            try {
                if (intent != null) {
                    // The path is kept in a static FrameAssets field. If the intent is null, the
                    // earlier value stays and the earlier image is loaded again.
                    FrameAssets.cacheDirPath = intent.getStringExtra("art_collage_path");
                }

                // Remove then add at the same index swaps the entry in place, so the list size and
                // the other slots' positions stay the same. This only happens when the list
                // already has an entry for this slot. A shorter list is left unchanged, but the
                // image is still loaded.
                if (this.pathList.size() > 0 && FrameAssets.cacheDirPath != null) {
                    this.pathList.remove(0);
                    this.pathList.add(0, FrameAssets.cacheDirPath);
                }

                if (!this.destroyed) {
                    if (FrameAssets.cacheDirPath != null) {
                        Observable.just(FrameAssets.cacheDirPath).map((path) -> firstOptionCallback((String) path)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                            public void onNext(String path) {
                                try {
                                    Animation animation = AnimationUtils.loadAnimation(ArtCollageEditActivity.this.getApplicationContext(), AttrIds.attrQ);
                                    // The path argument is not used. The view shows
                                    // FrameAssets.previewBitmap, so it only changes if that static
                                    // field holds the new image by the time onNext runs.
                                    ArtCollageEditActivity.this.frame1View.setImageBitmap(FrameAssets.previewBitmap);
                                    ArtCollageEditActivity.this.frame1View.startAnimation(animation);
                                    // The old pan and zoom are cleared before a new identity
                                    // matrix is set. Together with matrixReady = false, this stops
                                    // the previous photo's transform from carrying over to the new
                                    // one.
                                    ArtCollageEditActivity.this.frame1View.resetMatrices();
                                    ArtCollageEditActivity.this.frame1View.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    ArtCollageEditActivity.this.frame1View.matrixReady = false;
                                    ArtCollageEditActivity.this.frame1View.setImageMatrix(new Matrix());
                                    ArtCollageEditActivity.this.frame1View.invalidate();
                                    // The tag is set first and then read back, so cachedText
                                    // always names the slot that was just replaced ("view1" to
                                    // "view4").
                                    ArtCollageEditActivity.this.frame1View.setTag("view1");
                                    ArtCollageEditActivity.this.cachedText = (String) ArtCollageEditActivity.this.frame1View.getTag();
                                    // The effect is reset to Normal only while the first filter
                                    // item is selected. Otherwise the slot keeps its current
                                    // effect type on the new photo.
                                    if (ArtCollageEditActivity.this.filterAdapter.isSelected(0)) {
                                        ArtCollageEditActivity.this.frame1View.setType(FilterType.EffectType.Normal);
                                    }

                                    // Every photo replacement puts the sliders back to the same
                                    // start values: alpha 0.1 and the other three 0.
                                    ArtCollageEditActivity.this.alphaSeekBar.setValue(0.1F);
                                    ArtCollageEditActivity.this.contrastSeekBar2.setValue(0.0F);
                                    ArtCollageEditActivity.this.saturationSeekBar.setValue(0.0F);
                                    ArtCollageEditActivity.this.fourthSeekBar.setValue(0.0F);
                                    // The setFrameBitmap index is the request code minus one: slot
                                    // 1 is 0, and slot 4 is 3.
                                    ArtCollageEditActivity.this.setFrameBitmap(0, FrameAssets.previewBitmap);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {
                                ArtCollageEditActivity.this.frame1Spinner.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                try {
                                    ArtCollageEditActivity.this.frame1Spinner.setVisibility(View.GONE);
                                    Toast.makeText(ArtCollageEditActivity.this.getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void onComplete() {
                                try {
                                    ArtCollageEditActivity.this.frame1Spinner.setVisibility(View.GONE);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void onNext(Object value) {
                                // Casts the value to String and forwards it to the typed onNext. A
                                // non-String value throws ClassCastException here.
                                onNext((String) value);
                            }

                        });
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (i == 2 && resultCode == Activity.RESULT_OK) {
            try {
                if (intent != null) {
                    // The path for slot 2 is kept in the static FrameAssets.photoPath. A null
                    // intent leaves the earlier path to be loaded again.
                    FrameAssets.photoPath = intent.getStringExtra("art_collage_path");
                }

                // Replaces entry 1 only when the list already holds at least two entries.
                if (this.pathList.size() > 1 && FrameAssets.photoPath != null) {
                    this.pathList.remove(1);
                    this.pathList.add(1, FrameAssets.photoPath);
                }

                if (!this.destroyed) {
                    if (FrameAssets.photoPath != null) {
                        Observable.just(FrameAssets.photoPath).map((path) -> secondOptionCallback((String) path)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                            public void onNext(String path) {
                                try {
                                    Animation animation = AnimationUtils.loadAnimation(ArtCollageEditActivity.this.getApplicationContext(), AttrIds.attrQ);
                                    // Slot 2 shows FrameAssets.thumbnailBitmap, not the path
                                    // argument, so it only changes if that field holds the new
                                    // image when onNext runs.
                                    ArtCollageEditActivity.this.frame2View.setImageBitmap(FrameAssets.thumbnailBitmap);
                                    ArtCollageEditActivity.this.frame2View.startAnimation(animation);
                                    ArtCollageEditActivity.this.frame2View.resetMatrices();
                                    ArtCollageEditActivity.this.frame2View.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    ArtCollageEditActivity.this.frame2View.matrixReady = false;
                                    ArtCollageEditActivity.this.frame2View.setImageMatrix(new Matrix());
                                    ArtCollageEditActivity.this.frame2View.invalidate();
                                    ArtCollageEditActivity.this.frame2View.setTag("view2");
                                    ArtCollageEditActivity.this.cachedText = (String) ArtCollageEditActivity.this.frame2View.getTag();
                                    if (ArtCollageEditActivity.this.filterAdapter.isSelected(0)) {
                                        ArtCollageEditActivity.this.frame2View.setType(FilterType.EffectType.Normal);
                                    }

                                    ArtCollageEditActivity.this.alphaSeekBar.setValue(0.1F);
                                    ArtCollageEditActivity.this.contrastSeekBar2.setValue(0.0F);
                                    ArtCollageEditActivity.this.saturationSeekBar.setValue(0.0F);
                                    ArtCollageEditActivity.this.fourthSeekBar.setValue(0.0F);
                                    ArtCollageEditActivity.this.setFrameBitmap(1, FrameAssets.thumbnailBitmap);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {
                                ArtCollageEditActivity.this.frame2Spinner.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                try {
                                    ArtCollageEditActivity.this.frame2Spinner.setVisibility(View.GONE);
                                    Toast.makeText(ArtCollageEditActivity.this.getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void onComplete() {
                                try {
                                    ArtCollageEditActivity.this.frame2Spinner.setVisibility(View.GONE);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void onNext(Object value) {
                                onNext((String) value);
                            }
                        });
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (i == 3 && resultCode == Activity.RESULT_OK) {
            try {
                if (intent != null) {
                    // The path for slot 3 is kept in the static FrameAssets.outputPath. A null
                    // intent leaves the earlier path to be loaded again.
                    FrameAssets.outputPath = intent.getStringExtra("art_collage_path");
                }

                // Replaces entry 2 only when the list already holds at least three entries.
                if (this.pathList.size() > 2 && FrameAssets.outputPath != null) {
                    this.pathList.remove(2);
                    this.pathList.add(2, FrameAssets.outputPath);
                }

                if (!this.destroyed) {
                    if (FrameAssets.outputPath != null) {
                        Observable.just(FrameAssets.outputPath).map((path) -> thirdOptionCallback((String) path)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                ArtCollageEditActivity.this.frame3Spinner.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                try {
                                    ArtCollageEditActivity.this.frame3Spinner.setVisibility(View.GONE);
                                    Toast.makeText(ArtCollageEditActivity.this.getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void onComplete() {
                                try {
                                    ArtCollageEditActivity.this.frame3Spinner.setVisibility(View.GONE);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            public void onNext(String path) {
                                try {
                                    Animation animation = AnimationUtils.loadAnimation(ArtCollageEditActivity.this.getApplicationContext(), AttrIds.attrQ);
                                    // Slot 3 shows FrameAssets.overlayBitmap, not the path
                                    // argument.
                                    ArtCollageEditActivity.this.frame3View.setImageBitmap(FrameAssets.overlayBitmap);
                                    ArtCollageEditActivity.this.frame3View.startAnimation(animation);
                                    ArtCollageEditActivity.this.frame3View.resetMatrices();
                                    ArtCollageEditActivity.this.frame3View.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    ArtCollageEditActivity.this.frame3View.matrixReady = false;
                                    ArtCollageEditActivity.this.frame3View.setImageMatrix(new Matrix());
                                    ArtCollageEditActivity.this.frame3View.invalidate();
                                    ArtCollageEditActivity.this.frame3View.setTag("view3");
                                    ArtCollageEditActivity.this.cachedText = (String) ArtCollageEditActivity.this.frame3View.getTag();
                                    if (ArtCollageEditActivity.this.filterAdapter.isSelected(0)) {
                                        ArtCollageEditActivity.this.frame3View.setType(FilterType.EffectType.Normal);
                                    }

                                    ArtCollageEditActivity.this.alphaSeekBar.setValue(0.1F);
                                    ArtCollageEditActivity.this.contrastSeekBar2.setValue(0.0F);
                                    ArtCollageEditActivity.this.saturationSeekBar.setValue(0.0F);
                                    ArtCollageEditActivity.this.fourthSeekBar.setValue(0.0F);
                                    ArtCollageEditActivity.this.setFrameBitmap(2, FrameAssets.overlayBitmap);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void onNext(Object value) {
                                onNext((String) value);
                            }
                        });
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (i == 4 && resultCode == Activity.RESULT_OK) {
            try {
                if (intent != null) {
                    // The path for slot 4 is kept in the static FrameAssets.tempPath. A null
                    // intent leaves the earlier path to be loaded again.
                    FrameAssets.tempPath = intent.getStringExtra("art_collage_path");
                }

                // Replaces entry 3 only when the list already holds at least four entries.
                if (this.pathList.size() > 3 && FrameAssets.tempPath != null) {
                    this.pathList.remove(3);
                    this.pathList.add(3, FrameAssets.tempPath);
                }

                if (!this.destroyed) {
                    if (FrameAssets.tempPath != null) {
                        Observable.just(FrameAssets.tempPath).map((path) -> fourthOptionCallback((String) path)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                            @Override
                            public void onComplete() {
                                try {
                                    // Slot 4 uses the shared loadingSpinner instead of a spinner
                                    // of its own.
                                    ArtCollageEditActivity.this.loadingSpinner.setVisibility(View.GONE);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void onSubscribe(Disposable disposable) {
                                ArtCollageEditActivity.this.loadingSpinner.setVisibility(View.VISIBLE);
                            }

                            public void onNext(String path) {
                                try {
                                    Animation animation = AnimationUtils.loadAnimation(ArtCollageEditActivity.this.getApplicationContext(), AttrIds.attrQ);
                                    // Slot 4 shows FrameAssets.frameBitmap, not the path argument.
                                    ArtCollageEditActivity.this.frame4View.setImageBitmap(FrameAssets.frameBitmap);
                                    ArtCollageEditActivity.this.frame4View.startAnimation(animation);
                                    ArtCollageEditActivity.this.frame4View.resetMatrices();
                                    ArtCollageEditActivity.this.frame4View.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    ArtCollageEditActivity.this.frame4View.matrixReady = false;
                                    ArtCollageEditActivity.this.frame4View.setImageMatrix(new Matrix());
                                    ArtCollageEditActivity.this.frame4View.invalidate();
                                    ArtCollageEditActivity.this.frame4View.setTag("view4");
                                    ArtCollageEditActivity.this.cachedText = (String) ArtCollageEditActivity.this.frame4View.getTag();
                                    if (ArtCollageEditActivity.this.filterAdapter.isSelected(0)) {
                                        ArtCollageEditActivity.this.frame4View.setType(FilterType.EffectType.Normal);
                                    }

                                    ArtCollageEditActivity.this.alphaSeekBar.setValue(0.1F);
                                    ArtCollageEditActivity.this.contrastSeekBar2.setValue(0.0F);
                                    ArtCollageEditActivity.this.saturationSeekBar.setValue(0.0F);
                                    ArtCollageEditActivity.this.fourthSeekBar.setValue(0.0F);
                                    ArtCollageEditActivity.this.setFrameBitmap(3, FrameAssets.frameBitmap);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                try {
                                    ArtCollageEditActivity.this.loadingSpinner.setVisibility(View.GONE);
                                    Toast.makeText(ArtCollageEditActivity.this.getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void onNext(Object value) {
                                onNext((String) value);
                            }
                        });
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // The picker has answered, so neither flag may hold back a later pick or a later restore.
        this.isAdShown = false;
        this.destroyed = false;

    }
}
