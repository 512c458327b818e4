package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.ImageDownloadCallback;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.dalrotix.romantic.photo.frames.layoutmanagers.NoCrashLinearLayoutManager;
import com.dalrotix.romantic.photo.frames.seekBar.ColorPickerSeekBar;
import com.dalrotix.romantic.photo.frames.seekBar.DiscreteSeekBar;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adjust.FilterAdapter;
import adjust.FilterSettings;
import base.BaseActivity;
import bottomcontainer.ItemClickListener;
import app.backgrounds.ActionListener;
import app.backgrounds.AttrIds;
import app.backgrounds.BackgroundCatalog;
import app.backgrounds.FrameActionListener;
import app.backgrounds.FrameAssets;
import app.backgrounds.LayoutIds2;
import app.backgrounds.LoadingDialog;
import app.backgrounds.ResIds;
import app.backgrounds.StringCallback;
import app.backgrounds.ViewIds;
import export.Exporter;
import filter.FilterType;
import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;
import app.picker.ResourceAdapter;
import sticker.StickerView;

/**
 * Editing screen for a collage of one to four photo frames. Four sliders adjust brightness,
 * contrast, saturation and hue on one frame at a time. State is restored from the saved bundle on
 * recreation, and read from the intent extras on first launch.
 */
public class ArtCollageEditActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, Animation.AnimationListener
        , GestureDetector.OnGestureListener, EditTextBackEvent.BackEventListener, FilterAdapter.EffectPickerListener,
        ImageHistoryAdapter.OnImageChangedListener, ColorPickerAdapter.OnFrameSelectedListener, ColorPickerAdapter.OnStickerSelectedListener, ResourceAdapter.OnStickerClickListener, View.OnTouchListener, StringCallback, FrameActionListener, ColorPickerAdapter.OnGradientSelectedListener, FontPickerAdapter.OnFontSelectedListener, ActionListener, Exporter.ExportListener, ItemClickListener {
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
    private RecyclerView colorRecycler2;
    private TwoLineSeekBar alphaSeekBar;
    private ConstraintLayout colorListPanel;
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
    private ConstraintLayout tab3;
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
    private ImageDownloadCallback imageDownloader;
    private SpinView loadingSpinner;
    private WeakReference imageRef6;
    private FrameLayout frameLayout1;
    private WeakReference adDialogRef;
    private NoCrashLinearLayoutManager layoutManager;
    private FrameLayout frameContainer;
    private WeakReference imageRef8;
    private FrameLayout bottomFrame;
    /**
     * Per-frame filter settings for frame 1. adjustmentW, X and Y hold frames 2, 3 and 4.
     */
    private FilterSettings adjustmentV;
    /**
     * Restored from "blurBackgroundImagePath" and null on first launch.
     */
    private String blurBackgroundPath;
    private FrameLayout fourthFrame;
    private FilterSettings adjustmentW;
    /**
     * Restored from the "blurCurrentPosition" key, with a default of 0.
     */
    private int loadState;
    private FilterSettings adjustmentX;
    private FilterSettings adjustmentY;
    private HashMap colorCache;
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
    private WeakReference listenerRef;
    private ConstraintLayout brightness;
    private WeakReference colorListenerRef;
    private ConstraintLayout editPanel;
    private FrameLayout pagerContainer;
    private ConstraintLayout mainPanel;
    private ViewPager2 viewPager;
    private WeakReference cropDialogRef;
    private AppCompatImageView bgIcon2;
    private TabLayout framesTabs;
    private AppCompatImageView bgIcon3;
    private RelativeLayout rootLayout2;
    private AppCompatImageView bgIcon4;
    FrameLayout adContainer;
    private ImageView colorIcon;
    private AppCompatImageView bgIcon5;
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
    private int selectedImagePosition = 0;
    private int colorPos = 0;
    private String backgroundName = "";
    /**
     * Both -1 values last only until a restore, which reads 0 for any missing key.
     */
    private int bgResource = -1;
    private int gradientIndex = -1;
    /**
     * Holds the catalog's own array, not a copy, so a write through either name is seen by both.
     */
    private Integer[] backgroundIds = BackgroundCatalog.backgroundIds;
    private final ArrayList enabledStickerTypes;
    private final ArrayList pendingItems;
    private final ArrayList imageUrls;
    private final List frameItems;
    private final HashMap patternBgUnlocks;
    private final HashMap patternCache;
    private final ArrayList frameItems2;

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
            this.cropDialogRef = new WeakReference<>(this);
            this.contextRef = new WeakReference<>(this);
            this.colorDialogRef = new WeakReference<>(this);
            this.adDialogRef = new WeakReference<>(this);
            this.imageRef8 = new WeakReference<>(this);
            this.fontDialogRef = new WeakReference<>(this);
            this.effectDialogRef = new WeakReference<>(this);
            this.bgDialogRef = new WeakReference<>(this);
            this.gradientListenerRef = new WeakReference<>(this);
            this.imageRef6 = new WeakReference<>(this);
            this.clickAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), AttrIds.clickAnimation);
            // Auto start is off, so building the downloader here does not start its spinner.
            this.imageDownloader = ImageDownloadCallback.with((Context) this.contextRef.get())
                    .setSpinType(ImageDownloadCallback.AnimationSpeedSetter.SPIN_INDETERMINATE)
                    .setColor(ContextCompat.getColor(this.getApplicationContext(), ResIds.progressColor))
                    .setBorderWidth(0.5F)
                    .setSpeed(2.0F)
                    .setAutoStart(false)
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
            this.managerRef = new WeakReference<>(this.k0());
            this.listenerRef = new WeakReference<>(this);
            this.colorListenerRef = new WeakReference<>(this);
            this.pagerContainer = (FrameLayout) this.findViewById(ViewIds.pagerContainer);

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
            this.editPanel = (ConstraintLayout) this.findViewById(ViewIds.editPanel);
            this.rootLayout = (ConstraintLayout) this.findViewById(ViewIds.rootPanel);
            this.brightness = (ConstraintLayout) this.findViewById(ViewIds.brightnessPanel);
            this.mainPanel = (ConstraintLayout) this.findViewById(ViewIds.mainPanel);
            this.bgIcon2 = (AppCompatImageView) this.findViewById(ViewIds.bgIcon2);
            this.bgIcon3 = (AppCompatImageView) this.findViewById(ViewIds.bgIcon3);
            this.bgIcon4 = (AppCompatImageView) this.findViewById(ViewIds.bgIcon4);
            this.bgIcon5 = (AppCompatImageView) this.findViewById(ViewIds.bgIcon5);
            this.adjustCard = (CardView) this.findViewById(ViewIds.adjustCard);
            this.textPreview = (TextView) this.findViewById(ViewIds.textPreview);
            this.tab3 = (ConstraintLayout) this.findViewById(ViewIds.tab3);
            this.brightnessSeekBar = (ColorPickerSeekBar) this.findViewById(ViewIds.brightnessSeekBar);
            this.contrastSeekBar = (ColorPickerSeekBar) this.findViewById(ViewIds.contrastSeekBar);
            this.blurSeekBar = (DiscreteSeekBar) this.findViewById(ViewIds.blurSeekBar);
            this.colorRecycler2 = (RecyclerView) this.findViewById(ViewIds.colorList);
            this.colorListPanel = (ConstraintLayout) this.findViewById(ViewIds.colorListPanel);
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
            ((ImageView) this.findViewById(ViewIds.saveButton)).setOnClickListener(view -> activity.onSaveClick(view));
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
                this.selectedImagePosition = bundle.getInt("squareBlurPosition");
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
                // Frames 1 to 4 map to adjustmentV, W, X and Y, read from keys prefixed frame_1_
                // to frame_4_. Missing values default to brightness 0.1 and to 0 for contrast,
                // saturation and hue. A missing filter type key sets a null type.
                this.adjustmentV = new FilterSettings();
                this.adjustmentV.setFilterType((FilterType.EffectType) bundle.getSerializable("frame_1_filter_type"));
                // The 0.1 default matches the initial value given to the brightness slider below.
                this.adjustmentV.setBrightness(bundle.getFloat("frame_1_brightness", 0.1F));
                this.adjustmentV.setContrast(bundle.getFloat("frame_1_contrast", 0.0F));
                this.adjustmentV.setSaturation(bundle.getFloat("frame_1_saturation", 0.0F));
                this.adjustmentV.setHue(bundle.getFloat("frame_1_hue", 0.0F));
                this.adjustmentW = new FilterSettings();
                this.adjustmentW.setFilterType((FilterType.EffectType) bundle.getSerializable("frame_2_filter_type"));
                this.adjustmentW.setBrightness(bundle.getFloat("frame_2_brightness", 0.1F));
                this.adjustmentW.setContrast(bundle.getFloat("frame_2_contrast", 0.0F));
                this.adjustmentW.setSaturation(bundle.getFloat("frame_2_saturation", 0.0F));
                this.adjustmentW.setHue(bundle.getFloat("frame_2_hue", 0.0F));
                this.adjustmentX = new FilterSettings();
                this.adjustmentX.setFilterType((FilterType.EffectType) bundle.getSerializable("frame_3_filter_type"));
                this.adjustmentX.setBrightness(bundle.getFloat("frame_3_brightness", 0.1F));
                this.adjustmentX.setContrast(bundle.getFloat("frame_3_contrast", 0.0F));
                this.adjustmentX.setSaturation(bundle.getFloat("frame_3_saturation", 0.0F));
                this.adjustmentX.setHue(bundle.getFloat("frame_3_hue", 0.0F));
                this.adjustmentY = new FilterSettings();
                this.adjustmentY.setFilterType((FilterType.EffectType) bundle.getSerializable("frame_4_filter_type"));
                this.adjustmentY.setBrightness(bundle.getFloat("frame_4_brightness", 0.1F));
                this.adjustmentY.setContrast(bundle.getFloat("frame_4_contrast", 0.0F));
                this.adjustmentY.setSaturation(bundle.getFloat("frame_4_saturation", 0.0F));
                this.adjustmentY.setHue(bundle.getFloat("frame_4_hue", 0.0F));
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
            if (RomanticApplication.app().getSession().shouldShowAds()) {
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
}
