package com.dalrotix.romantic.photo.frames.activity;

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

import adapters.CollageEditor;
import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.FragmentListAdapter;
import app.picker.ResourceAdapter;
import app.picker.TextStyleAdapter;
import base.BaseActivity;
import bottom.ItemClickListener;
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
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.EditSettings;
import editor.EditorController;
import editor.ExportHelper;
import app.backgrounds.FrameActionListener;
import app.backgrounds.FrameAssets;
import editor.ImageRenderer;
import app.backgrounds.StringCallback;
import com.dalrotix.romantic.photo.frames.R;
import filters.FilterAdapter;
import filters.FilterItemHolder;
import app.stickers.ChosenStickersFragment;
import sticker.BitmapSticker;
import sticker.Sticker;
import sticker.StickerView;
import sticker.TextSticker;
import v9.a_2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

// This file holds one section of the ArtCollageEditActivity class: its fields and the handlers that
// switch edit pages, add sticker layers and fragments, and show the adjust panel. Members it uses that
// are declared in other sections of the class:
//   private void scheduleTextUpdate()
//   private void tintIcons()
//   private void showPage()
public class ArtCollageEditActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
        Animation.AnimationListener,
        GestureDetector.OnGestureListener,
        EditTextBackEvent.BackEventListener,
        FilterAdapter.EffectPickerListener,
        CollageEditor.OnCollageChangedListener,
        ColorPickerAdapter.OnFrameSelectedListener,
        ColorPickerAdapter.OnStickerSelectedListener,
        ResourceAdapter.OnStickerClickListener,
        View.OnTouchListener,
        StringCallback,
        FrameActionListener,
        ColorPickerAdapter.OnGradientSelectedListener,
        FontPickerAdapter.OnFontSelectedListener,
        ActionListener,
        ChosenStickersFragment.ChosenStickersListener,
        ItemClickListener {

    /**
     * Pages of the edit screen. currentPage names the one whose panel is open, and the open
     * handlers use it to decide which panel and icon to reset before showing their own.
     */
    private enum EditPage {
        homePage, framesPage, stickersPage, colorPage, textPage, colorEffectsPage, blurPage, bgPage
    }

    private ImageView dialogTabIcon;
    private Bitmap cachedBitmap;
    private boolean birthdayLoaded;
    private HorizontalScrollView toolScrollView;
    private String currentBgPath;
    private boolean carLoaded;
    private Animation clickAnimation;
    private int[] colorValues;
    private boolean flowerLoaded;
    private TextView titleText;
    private View primaryPanelView;
    private EditTextBackEvent textInput;
    private boolean animalLoaded;
    private FontPickerAdapter effectAdapter;
    private View secondaryPanelView;
    private StickerView stickerView;
    private boolean birdLoaded;
    private ColorPickerSeekBar brightnessSeekBar;
    private ConstraintLayout bgPanel;
    private StickerView frameStickerView;
    private boolean foodLoaded;
    private ColorPickerSeekBar contrastSeekBar;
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
    private ConstraintLayout blurPanel;
    private String text1;
    private TwoLineSeekBar seekbarLineSpacing;
    private int lovePageIndex;
    private RecyclerView framesList;
    private Integer[] backgroundColors;
    private TwoLineSeekBar seekbarBackgroundPadding;
    private int characterPageIndex;
    private String[] lineSpacingValues;
    private TwoLineSeekBar gridMarginSeekbar;
    private int expressionPageIndex;
    private EditorController controller;
    private String imagePath;
    private FilterAdapter filterAdapter;
    private int smileyPageIndex;
    private Animation showAnimation;
    private ConstraintLayout colorPanel;
    private View colorDivider;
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
    private ColorPickerAdapter colorAdapter;
    private TextView alignmentValueText;
    private int animalPageIndex;
    private RecyclerView textureList;
    private ColorPickerAdapter gradientAdapter;
    private TextView fontValueText;
    private int birdPageIndex;
    private ConstraintLayout editTextViewSettings;
    private TextView directionValueText;
    private int foodPageIndex;
    private ImageButton closeButton;
    private RecyclerView fontList;
    private int funnyPageIndex;
    private ImageRenderer.Callback renderCallback;
    private RecyclerView stampList;
    private ExportHelper exportHelper;
    private AllImageView firstImageView;
    private RecyclerView bgList;
    private AllImageView secondImageView;
    private WeakReference colorDialogRef;
    private RecyclerView adjustRecycler;
    private ImageView exitIcon;
    private AllImageView thirdImageView;
    private WeakReference alignmentDialogRef;
    private ConstraintLayout effectsPanel;
    private File currentImageFile;
    private AllImageView fourthImageView;
    private WeakReference directionDialogRef;
    private boolean squareBlurSet;
    private SpinView firstSpinner;
    private WeakReference sizeDialogRef;
    private CollageEditor collageRenderer;
    private SpinView secondSpinner;
    private WeakReference brushModeDialogRef;
    private ArrayList colorOptions;
    private Dialog exitDialog;
    private SpinView thirdSpinner;
    private WeakReference exportResultDialogRef;
    private ImageDownloadCallback downloadCallback;
    private SpinView fourthSpinner;
    private WeakReference interstitialAdRef;
    private FrameLayout firstFrame;
    private WeakReference contextRef;
    private NoCrashLinearLayoutManager layoutManager;
    private String lastSelectedPhotoPath;
    private FrameLayout secondFrame;
    private WeakReference listenerRef;
    private FrameLayout thirdFrame;
    private FilterItemHolder firstFilterHolder;
    private String exportFolder;
    private FrameLayout fourthFrame;
    private FilterItemHolder secondFilterHolder;
    private int startingPoint;
    private FilterItemHolder thirdFilterHolder;
    private Bitmap blankBitmap;
    private FilterItemHolder fourthFilterHolder;
    private Bitmap cachedBitmapTwo;
    private HashMap colorCacheMap;
    private boolean applying;
    private HashMap patternBgUnlockMap;
    private boolean adLoaded;
    private DisplayMetrics displayMetrics;
    private Animation fadeAnimation;
    private WeakReference gradientListenerRef;
    private TextStyleAdapter textStyleAdapter;
    private ConstraintLayout mainPanel;
    private WeakReference effectListenerRef;
    private TextStyleAdapter patternBackgroundAdapter;
    private ConstraintLayout brightnessPanel;
    private WeakReference colorListenerRef;
    private int bgPos;
    private ConstraintLayout toolPanel;
    private FrameLayout stickersPanel;
    private int bgColor;
    private ConstraintLayout rootLayout;
    private ViewPager2 viewPager;
    private WeakReference adDialogRef;
    private Dialog progressDialog;
    private AppCompatImageView flipTextBtn;
    private TabLayout tabLayout;
    private Dialog adDialog;
    private int currentTool;
    private AppCompatImageView previewImage;
    private FragmentListAdapter layerManager;
    AdView adView;
    private RelativeLayout bannerLayout;
    private AppCompatImageView previewImage2;
    FrameLayout adFrame;
    private ImageView colorIcon;
    private AppCompatImageView previewImage3;
    private String cachePath;
    private ImageView framesIcon;
    private CardView adjustCard;
    private boolean airplaneLoaded;
    private ImageView stickerIconViewTwo;
    private boolean isAdjusting;
    private boolean loveLoaded;
    private ImageView effectsIcon;
    private boolean fadeOutDelay;
    private boolean isFlipped;
    private boolean character_loaded;
    private ImageView bgIcon;
    private boolean expressionLoaded;
    private ImageView blurIcon;
    private ImageView backButton;
    private boolean smileyLoaded;
    private int selectedIndex = 0;
    private final Integer[] iconIds = {R.drawable.icon_1, R.drawable.icon_2, R.drawable.icon_3, R.drawable.icon_4,
            R.drawable.icon_5};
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
    private final int[] frameThumbIds = {R.drawable.frame_thumb_1, R.drawable.frame_thumb_2,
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
    private final String[] fontFileNames = {"font1.otf", "font2.ttf", "font3.otf", "font4.TTF", "font5.otf",
            "font6.ttf", "font7.ttf", "font8.ttf", "font9.ttf", "font10.ttf", "font11.otf", "font12.ttf",
            "font13.ttf", "font14.ttf", "font15.otf", "font16.ttf", "font17.ttf", "font18.ttf", "font19.otf",
            "font20.ttf"};
    private final Integer[] defaultColors = {R.color.palette_1, R.color.palette_2, R.color.palette_3,
            R.color.palette_4, R.color.palette_5, R.color.palette_6, R.color.palette_7, R.color.palette_8,
            R.color.palette_9, R.color.palette_10, R.color.palette_11, R.color.palette_12, R.color.palette_13,
            R.color.palette_14, R.color.palette_15, R.color.palette_16, R.color.palette_17,
            R.color.palette_18, R.color.palette_19, R.color.palette_20};
    /**
     * Start value of the blur bar.
     */
    private int blurProgress = 10;
    private int loadState = 0;
    private int specialIndex = 0;
    private String currentFontName = "";
    /**
     * Both positions start at -1, which no array index can equal, so no list entry matches before
     * the first pick.
     */
    private int colorPos = -1;
    private int effectPos = -1;
    private EditPage currentPage;
    /**
     * Chained assignment: currentPage is set to homePage first, then previousPage takes the same
     * value. Field initializers run in declaration order before the constructor body, so both are
     * non-null before any handler can read them.
     */
    private EditPage previousPage = currentPage = EditPage.homePage;
    private Integer[] frameIds = FrameAssets.frameIds;
    private final float scaleFactor;
    private final int defaultWidth;
    private final int defaultHeight;
    private final int noSelection2;
    private final int noSelection3;
    private final ArrayList frameItemList;
    private a_2 disposable;
    private Bitmap baseBitmap;
    private final ArrayList stickerItems;
    private final SparseArray fragmentCache;
    private final ArrayList imageUrls;
    private final ArrayList thumbnails;
    private final ArrayList pathList;
    private final List specialItems;
    private final List frameItems;
    private final HashMap frameUrls;
    private final HashMap colorCache;
    private final ArrayList effectList;
    private final ArrayList savedPaths;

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
        this.frameItemList = new ArrayList<>();
        this.disposable = new a_2();
        this.baseBitmap = null;
        this.stickerItems = new ArrayList<>();
        this.fragmentCache = new SparseArray<>();
        this.imageUrls = new ArrayList<>();
        this.thumbnails = new ArrayList<>();
        this.pathList = new ArrayList<>();
        this.specialItems = new ArrayList<>();
        this.frameItems = new ArrayList<>();
        this.frameUrls = new HashMap<>();
        this.colorCache = new HashMap<>();
        this.effectList = new ArrayList<>();
        this.savedPaths = new ArrayList<>();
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
            progressDialog.show();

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
        layerManager.addFragment(fragment, getString(R.string.chosen_stickers_title));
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
    private void openTextEditor(View view) {
        try {
            stickerView.setSelectionVisible(false);
            stickerView.clearSelection();
            adjustCard.setVisibility(View.GONE);
            tintIcons();
            // This is true when an existing text sticker is edited and false in openTextPage,
            // where new text is started. Code that reads the flag can tell the two entry points
            // apart.
            isAdjusting = true;

            progressDialog.show();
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
                public void onAllCleared() {
                }

                @Override
                public void onStickerDragged(Sticker sticker) {
                }

                @Override
                public void onStickerTouched(Sticker sticker) {
                }

                @Override
                public void onStickerChanged(Sticker sticker) {
                    stickerView.clearSelection();
                    stickerView.invalidate();
                    showPage();
                }

                @Override
                public void onStickerZoomed(Sticker sticker) {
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
            previewImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.tab_selected),
                    PorterDuff.Mode.SRC_ATOP);
            previewImage2.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.tab_unselected),
                    PorterDuff.Mode.SRC_ATOP);
            previewImage3.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.tab_unselected),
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
}
