package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import bottomContainer.ItemClickListener;

import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.ImageDownloadCallback;
import com.dalrotix.romantic.photo.frames.seekBar.ColorPickerSeekBar;
import com.dalrotix.romantic.photo.frames.seekBar.DiscreteSeekBar;
import com.dalrotix.romantic.photo.frames.views.CurvedImageView;

import app.backgrounds.AttrIds;
import app.backgrounds.EditSettings;
import app.backgrounds.FrameAssets;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.LoadingDialog;
import app.backgrounds.ResIds;
import app.backgrounds.ViewIds;

import effects.EffectFilter;

import filter.FilterAdapter;
import filter.FilterSettings;

import frame.fragment.FrameEditorFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;

import sticker.StickerView;

/**
 * This is the collage editor screen. The activity is itself the listener for its seek bars,
 * clicks, animations, gestures, the editor fragment and the picker adapters. State that must
 * survive recreation is read back from the saved bundle in onCreate.
 */
public class PhotoCollageEditActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, Animation.AnimationListener, GestureDetector.OnGestureListener, FrameEditorFragment.EditorCallbacks, ColorPickerAdapter.OnFrameSelectedListener, FilterAdapter.EffectPickerListener, ImageHistoryAdapter.OnImageChangedListener, EditTextBackEvent.BackEventListener, ColorPickerAdapter.OnStickerSelectedListener, ColorPickerAdapter.OnGradientSelectedListener, FontPickerAdapter.OnFontSelectedListener, ItemClickListener {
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
    /**
     * exitAnim and colorExitAnim load the same resource but are distinct objects, so starting one
     * does not reset the other.
     */
    private Animation slideInAnimation, showAnimation, exitAnim, colorExitAnim;
    private String frameDir, patternBgPath;
    private RecyclerView gridList, collageListView, bgList, bgColorList, gradientList, colorListView, colorList, framesList;
    private LinearLayout bottomBarLayout;
    private HorizontalScrollView toolbarScroll;
    FrameLayout adContainer;
    private ConstraintLayout sizePanel, adjustPanel, colorEffectsPanel, blurPanel, colorPanel, bgPanel, homePanel,
            blurOptionsPanel, colorSlidersPanel, filterPanel;

    private ImageButton backButton;
    private View backgroundView, overlayView, effectsOverlay, filterOverlay, gradientView, rightTabPanel;
    private ImageView sizeIcon, framesIcon, textIcon, colorEffectsIcon, bgIcon, blurIcon, colorIcon;
    private AppCompatImageView backgroundImage, homeButton, framesOkButton, colorOkButton;
    /**
     * A value of -1 means nothing has been chosen yet. A restored bundle that lacks the key gives
     * 0 instead.
     */
    private int bgGradientResource = -1, backgroundColor = -1, marginValue, colorPosition = -1, gradientPosition = -1, bgResource = -1;
    private EditSettings textStyle;
    private String appliedEffect = "";
    private TwoLineSeekBar brightnessBar, contrastBar, saturationBar, hueBar;
    private TextView brightnessValueText, colorLabel, opacityLabel, hueValueText;

    /**
     * filterDisabled is restored from "isActivityResult" and delays loadFrameImages. colorChanged
     * and bitmapChanged come from "isFragmentReplace" and "isSquareBlurBitmapSet".
     */
    private boolean editingText, filterDisabled, bitmapChanged, colorChanged, resultProcessStarted;
    /**
     * This layout mode limits which frame views the adjust sliders may address. It is null when
     * neither the intent nor the saved state supplies it.
     */
    private FrameAssets.FrameLayoutMode frameCount;
    /**
     * selectedIndex is 1-based. A value of 0, or one past the layout's frame count, makes the
     * adjust sliders change only their labels.
     */
    private int selectedIndex, collagePosition, blurPosition, blurProgress, squareBlurPosition;
    private StickerView collageView;
    private Animation fadeAnimation;
    private ColorPickerSeekBar colorPickerA, colorPickerB;
    private String blurBackgroundImagePath, collageType;
    private DiscreteSeekBar blurSeek;

    private TextView textPreview;
    private CardView seekPanelCard;

    private final int[] frameSizes;
    private final int[] bgColorIds;

    private LoadingDialog busyTask;
    private ArrayList intentExtras;
    private final Integer[] colorIds;
    private Integer[] colorSwatches;
    private final Integer[] filterColors;
    private final Integer[] blurColors;
    private final String[] fontFileNames;

    private Dialog dialog;
    private String[] filterLabels;
    private ConstraintLayout optionsPanel;

    private FrameEditorFragment binding;
    private ImageDownloadCallback imageDownloader;

    /**
     * These hold one FilterSettings per frame, frames 1 to 8 in declaration order. They are filled
     * only when restoring saved state.
     */
    private FilterSettings frame1Filter, effectOption10, effectOption11, effectOption12, effectOption13, backAdjust, effectOption15, effectOption16;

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
                    .setDimAmount(0.5f).setSpinnerStrokeWidth(2.0f)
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
                frame1Filter.setFilterType((EffectFilter.EffectType) bundle.getSerializable("frame_1_filter_type"));
                frame1Filter.setBrightness(bundle.getFloat("frame_1_brightness", 0.1f));
                frame1Filter.setContrast(bundle.getFloat("frame_1_contrast", 0.0f));
                frame1Filter.setSaturation(bundle.getFloat("frame_1_saturation", 0.0f));
                frame1Filter.setHue(bundle.getFloat("frame_1_hue", 0.0f));
                effectOption10 = new FilterSettings();
                effectOption10.setFilterType((EffectFilter.EffectType) bundle.getSerializable("frame_2_filter_type"));
                effectOption10.setBrightness(bundle.getFloat("frame_2_brightness", 0.1f));
                effectOption10.setContrast(bundle.getFloat("frame_2_contrast", 0.0f));
                effectOption10.setSaturation(bundle.getFloat("frame_2_saturation", 0.0f));
                effectOption10.setHue(bundle.getFloat("frame_2_hue", 0.0f));

                effectOption11 = new FilterSettings();
                effectOption11.setFilterType((EffectFilter.EffectType) bundle.getSerializable("frame_3_filter_type"));
                effectOption11.setBrightness(bundle.getFloat("frame_3_brightness", 0.1f));
                effectOption11.setContrast(bundle.getFloat("frame_3_contrast", 0.0f));
                effectOption11.setSaturation(bundle.getFloat("frame_3_saturation", 0.0f));
                effectOption11.setHue(bundle.getFloat("frame_3_hue", 0.0f));

                effectOption12 = new FilterSettings();
                effectOption12.setFilterType((EffectFilter.EffectType) bundle.getSerializable("frame_4_filter_type"));
                effectOption12.setBrightness(bundle.getFloat("frame_4_brightness", 0.1f));
                effectOption12.setContrast(bundle.getFloat("frame_4_contrast", 0.0f));
                effectOption12.setSaturation(bundle.getFloat("frame_4_saturation", 0.0f));
                effectOption12.setHue(bundle.getFloat("frame_4_hue", 0.0f));

                effectOption13 = new FilterSettings();
                effectOption13.setFilterType((EffectFilter.EffectType) bundle.getSerializable("frame_5_filter_type"));
                effectOption13.setBrightness(bundle.getFloat("frame_5_brightness", 0.1f));
                effectOption13.setContrast(bundle.getFloat("frame_5_contrast", 0.0f));
                effectOption13.setSaturation(bundle.getFloat("frame_5_saturation", 0.0f));
                effectOption13.setHue(bundle.getFloat("frame_5_hue", 0.0f));

                backAdjust = new FilterSettings();
                backAdjust.setFilterType((EffectFilter.EffectType) bundle.getSerializable("frame_6_filter_type"));
                backAdjust.setBrightness(bundle.getFloat("frame_6_brightness", 0.1f));
                backAdjust.setContrast(bundle.getFloat("frame_6_contrast", 0.0f));
                backAdjust.setSaturation(bundle.getFloat("frame_6_saturation", 0.0f));
                backAdjust.setHue(bundle.getFloat("frame_6_hue", 0.0f));

                effectOption15 = new FilterSettings();
                effectOption15.setFilterType((EffectFilter.EffectType) bundle.getSerializable("frame_7_filter_type"));
                effectOption15.setBrightness(bundle.getFloat("frame_7_brightness", 0.1f));
                effectOption15.setContrast(bundle.getFloat("frame_7_contrast", 0.0f));
                effectOption15.setSaturation(bundle.getFloat("frame_7_saturation", 0.0f));
                effectOption15.setHue(bundle.getFloat("frame_7_hue", 0.0f));

                effectOption16 = new FilterSettings();
                effectOption16.setFilterType((EffectFilter.EffectType) bundle.getSerializable("frame_8_filter_type"));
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
            if (RomanticApplication.getInstance().getConfig().isReady()) {
                adContainer = findViewById(ViewIds.adContainer);
                adContainer.post(() -> applyFrameLayout());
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
                new Handler(Looper.getMainLooper()).postDelayed(() -> loadFrameImages(), 250);
            else loadFrameImages();
        } catch (Exception e) {
            // Any setup failure is only logged. Fields assigned after the failing step stay null
            // for the rest of the activity's life.
            e.printStackTrace();
        }
    }

    /**
     * This is the panel currently open in the editor. currentPage stays null until it is first
     * assigned, and onClick treats null as a page with no panel to hide.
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

    private EditPage currentPage;
}
