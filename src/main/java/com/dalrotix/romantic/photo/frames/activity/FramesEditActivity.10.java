package com.dalrotix.romantic.photo.frames.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.dalrotix.romantic.photo.frames.layoutManager.GridLayoutManagerWrapper;
import com.google.android.material.tabs.TabLayout;

import editor.TextSticker;
import editor.StickerView;

import app.stickers.ChosenStickersFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.backgrounds.AttrIds;
import app.backgrounds.ViewIds;
import app.backgrounds.LayoutIds2;
import app.backgrounds.FrameAssets;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.FrameActionListener;
import app.backgrounds.StringCallback;
import app.backgrounds.EditSettings;
import app.backgrounds.ActionListener;

import ads.AdManager;

import base.BaseActivity;

import bottomContainer.ItemClickListener;

import app.picker.TextStyleAdapter;
import app.picker.OptionAdapter;

import recyclerView.FilterAdapter;

/**
 * Edit screen that places one or two user photos into a chosen frame. Photos come from the launch
 * intent or from a picker result. Each photo keeps its own filter index and four adjustment
 * values, and text stickers are added through a StickerView.
 */
public class FramesEditActivity extends BaseActivity implements
        ItemClickListener, View.OnTouchListener, OptionAdapter.SelectionListener,
        StringCallback, FrameActionListener, FilterAdapter.EffectPickerListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {
    private final int defaultMode;
    private final List frameItems3;
    private final ArrayList frameItems;
    /**
     * Entries returned to the caller under "new_downloaded_list" when back is pressed with all
     * panels closed.
     */
    private final ArrayList newDownloadedList;
    private StickerView frameEditor;
    TwoLineSeekBar brightnessSeekBar;
    TwoLineSeekBar contrastSeekBar;
    TwoLineSeekBar saturationSeekBar;
    TwoLineSeekBar hueSeekBar;
    String activeTag;
    String frameOneUrl;
    AdManager adManager;
    FrameLayout adContainer;
    FilterAdapter bottomAdapter;
    /**
     * The slot a gallery result applies to: 1 for the first photo, 2 for the second.
     */
    private int imageNo = 0;
    /**
     * 0 for a single-photo frame, 1 for a two-photo frame; the seek bar listeners also handle 2.
     */
    private int editMode;
    private int pendingState;
    private int pendingIndex;
    private int selectedPosition;
    private int borderPosition;
    private int itemPosition;
    private int gridRowHeight;
    private int frameVIndex;
    private int flipState;
    /**
     * Per-photo filter index and adjustments. Names ending in 1 belong to the first photo and
     * those ending in 2 to the second; firstSaturation and firstHue also belong to the first.
     */
    private int filterPosition1;
    private int filterPosition2;
    private float brightnessValue1;
    private float contrastValue1;
    private float firstSaturation;
    private float firstHue;
    private float brightnessValue2;
    private float contrastValue2;
    private float saturationValue2;
    private float hueValue2;
    private String selectedPath;
    private String frameTwoUrl;
    private WeakReference contextRef;
    private WeakReference activityRef;
    private WeakReference activityRef2;
    private WeakReference adapterListenerRef;
    private WeakReference hostRef;
    private WeakReference callbackRef;
    private WeakReference listenerRef;
    private File outputFile;
    private ArrayList selectedUris;
    private FrameLayout loadingLayout;
    private LinearLayout bottomBar3;
    private LinearLayout bottomPanel;
    private LinearLayout adjustPanel;
    private LinearLayout effectPanel;
    private LinearLayout filterPanel;
    private LinearLayout firstToolPanel;
    private RelativeLayout captureArea;
    private LinearLayout bottomBar;
    private ImageButton firstPhotoButton;
    private ImageButton secondPhotoButton;
    private ImageButton undoButton;
    private FrameLayout framePanel;
    private ViewPager2 viewPager;
    private TabLayout categoryTabs;
    private FrameLayout framePreview;
    private ConstraintLayout bottomSheet;
    private RecyclerView frameList;
    private RelativeLayout.LayoutParams containerParams;
    private RecyclerView filterListView;
    private RecyclerView bottomList;
    private AllImageView firstImageView;
    private AllImageView secondImageView;
    private SpinView firstSpinView;
    private SpinView spinView;
    private ImageView previewImage;
    private ImageView backIcon;
    private ImageView cancelIcon;
    private TextView resetText;
    private TextView emptyText;
    private TextView brightnessValueText;
    private TextView contrastValueText;
    private TextView saturationValueText;
    private TextView hueValueText;
    private String[] frameFileNames;
    private String[] frameNames;
    private String appFolderPath;
    private Integer[] frameThumbIds;
    private TextStyleAdapter frameAdapter;
    private DisplayMetrics displayMetrics;
    private Animation clickAnimation;
    private Animation fadeInAnimation;
    private Animation fadeInAnimation2;
    private Animation fadeOutAnimation;
    /**
     * Restored from saved state under the keys "isActivityResult" and "isResultProcessStarted".
     */
    private boolean isReturningFromResult;
    private boolean isResultProcessing;
    private v9.a_2 disposable;

    /**
     * Handles three request codes: a gallery pick for the slot in imageNo, a text sticker result,
     * and a photo replacement for a named slot. Results that are not RESULT_OK, and every
     * exception, leave the state unchanged apart from a printed stack trace.
     */
    @Override
    protected void onActivityResult(int i, int resultCode, Intent data) {
        super.onActivityResult(i, resultCode, data);

        // Request code 20026 with RESULT_OK (-1) is a fresh gallery pick for the slot held in
        // imageNo: 1 for the first photo, 2 for the second. Any other slot number drops the
        // result. Every path in this branch returns, so the checks below never see this request.
        if (i == 20026 && resultCode == -1) {
            try {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    switch (this.imageNo) {
                        case 1:
                            try {
                                String url = extras.getString("gallery_image");
                                frameOneUrl = url;
                                if (url != null) {
                                    // A new photo starts with no filter and zero adjustments. The
                                    // slot's stored filter index and all four values are reset,
                                    // and the shared seek bars are moved back before loading.
                                    filterPosition1 = 0;
                                    brightnessSeekBar.setValue(0.1f);
                                    contrastSeekBar.setValue(0.0f);
                                    saturationSeekBar.setValue(0.0f);
                                    hueSeekBar.setValue(0.0f);
                                    this.brightnessValue1 = 0.0f;
                                    this.firstSaturation = 0.0f;
                                    this.contrastValue1 = 0.0f;
                                    this.firstHue = 0.0f;
                                    if (!this.isReturningFromResult) {
                                        // The seek bar listeners compare activeTag against this
                                        // tag to decide which view an adjustment goes to.
                                        this.firstImageView.setTag("view1");
                                        // While the activity is returning from a restored result,
                                        // no load starts here; only the URL field and the reset
                                        // values are updated.
                                        setNewFilepathAsync(frameOneUrl, this.firstPhotoButton, this.firstImageView, filterPosition1, brightnessValue1, contrastValue1, firstSaturation, firstHue, this.firstSpinView);
                                    }
                                }
                                // The flag is cleared whether the URL was present or missing. If
                                // an exception is thrown above, it keeps its previous value.
                                this.isResultProcessing = false;
                                return;
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                return;
                            }
                        case 2:
                            try {
                                String url2 = extras.getString("gallery_image");
                                frameTwoUrl = url2;
                                // Same reset for the second photo, whose loading progress is shown
                                // by spinView.
                                if (url2 != null) {
                                    filterPosition2 = 0;
                                    brightnessSeekBar.setValue(0.1f);
                                    contrastSeekBar.setValue(0.0f);
                                    saturationSeekBar.setValue(0.0f);
                                    hueSeekBar.setValue(0.0f);
                                    this.brightnessValue2 = 0.0f;
                                    this.saturationValue2 = 0.0f;
                                    this.contrastValue2 = 0.0f;
                                    this.hueValue2 = 0.0f;
                                    if (!this.isReturningFromResult) {
                                        this.secondImageView.setTag("view2");
                                        setNewFilepathAsync(frameTwoUrl, this.secondPhotoButton, this.secondImageView, filterPosition2, brightnessValue2, contrastValue2, saturationValue2, hueValue2, this.spinView);
                                    }
                                }
                                this.isResultProcessing = false;
                                return;
                            } catch (Exception e3) {
                                e3.printStackTrace();
                                return;
                            }
                        default:
                            return;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.image_error), Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e4) {
                e4.printStackTrace();
                return;
            }
        }
        if (i == 3456 && resultCode == -1) {
            try {
                // Request code 3456 returns text sticker properties as a serialized EditSettings.
                EditSettings editSettings = (EditSettings) data.getSerializableExtra("TextStickerProperties");
                if (editSettings != null) {
                    // The sticker's first argument adds a fifteenth of the screen height to the
                    // stored left margin. On a 1920-pixel-tall screen that adds 1920 / 15 = 128
                    // pixels, using integer division.
                    applyTemplate(new TextSticker(this.getApplicationContext(), editSettings.getMarginLeft() + (getResources().getDisplayMetrics().heightPixels / 15), editSettings.getPadding(), editSettings.getMarginTop()), editSettings, editSettings.isVisible());
                    // The editor is unlocked after the sticker is applied so it can be edited
                    // straight away. A null settings object leaves the editor as it was.
                    this.frameEditor.setLocked(false);
                    return;
                }
                return;
            } catch (Exception e5) {
                e5.printStackTrace();
                return;
            }
        }
        // Request code 2356 replaces the photo of the slot named by the "from" extra. Unlike the
        // gallery pick above, the slot's stored filter and adjustment values are passed on
        // unchanged, so the replacement keeps the earlier look.
        if (i == 2356 && resultCode == -1) {
            try {
                Bundle extras = data.getExtras();
                // A result without extras throws here and is caught below, so nothing changes. A
                // missing or unknown "from" value is also ignored.
                Objects.requireNonNull(extras);
                String from = extras.getString("from");
                if (from != null) {
                    switch (from) {
                        case "frame1":
                            try {
                                String url3 = extras.getString("gallery_image");
                                frameOneUrl = url3;
                                // The view is tagged even when loading is skipped, so adjustments
                                // can still be routed to it.
                                this.firstImageView.setTag("view1");
                                if (!this.isReturningFromResult) {
                                    setNewFilepathAsync(frameOneUrl, this.firstPhotoButton, this.firstImageView, filterPosition1, brightnessValue1, contrastValue1, firstSaturation, firstHue, this.firstSpinView);
                                }
                                this.isResultProcessing = false;
                            } catch (Exception e6) {
                                e6.printStackTrace();
                            }
                            break;
                        case "frame2":
                            try {
                                String url4 = extras.getString("gallery_image");
                                frameTwoUrl = url4;
                                this.secondImageView.setTag("view2");
                                if (!this.isReturningFromResult) {
                                    setNewFilepathAsync(frameTwoUrl, this.secondPhotoButton, this.secondImageView, filterPosition2, brightnessValue2, contrastValue2, saturationValue2, hueValue2, this.spinView);
                                }
                                this.isResultProcessing = false;
                            } catch (Exception e7) {
                                e7.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e8) {
                e8.printStackTrace();
            }
        }
    }

    /**
     * Each press closes only the first open panel, checked in this order: frame panel, frame list,
     * filter list, bottom sheet. The activity is left only once all four are hidden.
     */
    @Override
    public void onBackPressed() {
        try {
            if (this.framePanel.getVisibility() == View.VISIBLE) {
                this.framePanel.startAnimation(this.fadeOutAnimation);
                this.framePanel.setVisibility(View.GONE);
                return;
            }

            if (this.frameList.getVisibility() == View.VISIBLE) {
                this.frameList.startAnimation(this.fadeOutAnimation);
                this.frameList.setVisibility(View.GONE);
                return;
            }

            if (this.filterListView.getVisibility() == View.VISIBLE) {
                this.filterListView.startAnimation(this.fadeOutAnimation);
                this.filterListView.setVisibility(View.GONE);
                return;
            }

            if (this.bottomSheet.getVisibility() == View.VISIBLE) {
                this.bottomSheet.startAnimation(this.fadeOutAnimation);
                this.bottomSheet.setVisibility(View.GONE);
                return;
            }

            // Frames downloaded during this session are handed back to the caller with RESULT_OK.
            // With none, the default back handling runs.
            if (this.newDownloadedList != null && this.newDownloadedList.size() > 0) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("new_downloaded_list", this.newDownloadedList);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    /**
     * Restores or reads the edit state, binds the views, builds the frame grid and the four
     * adjustment bars, then checks the frame paths in the background. Any exception stops the
     * remaining setup and is only printed.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // full screen
        getWindow().setFlags(1024, 1024);
        setContentView(LayoutIds2.activity_frames_edit);
            try {
                // All of these hold this activity weakly. The image views and the sticker editor
                // receive their context through contextRef, and hostRef holds whatever
                // getHostActivity returns.
                contextRef = new WeakReference(this);
                activityRef = new WeakReference(this);
                activityRef2 = new WeakReference(this);
                adapterListenerRef = new WeakReference(this);
                displayMetrics = getResources().getDisplayMetrics();
                hostRef = new WeakReference(getHostActivity());
                callbackRef = new WeakReference(this);
                listenerRef = new WeakReference(this);
                framePanel = (FrameLayout) findViewById(ViewIds.frame_panel);
                viewPager = (ViewPager2) findViewById(ViewIds.view_pager);
                // Swiping is disabled, so pages change only through code.
                viewPager.setUserInputEnabled(false);
                categoryTabs = (TabLayout) findViewById(ViewIds.category_tabs);
                cancelIcon = (ImageView) findViewById(ViewIds.cancel_icon);
                // A saved state takes precedence over the launch intent. The keys differ between
                // the two: the edit mode is "type" here and "frame_type" in the intent, and the
                // position is "selectedPosition" here and "frame_selected" in the intent.
                if (bundle != null) {
                    editMode = bundle.getInt("type");
                    selectedPosition = bundle.getInt("selectedPosition");
                    borderPosition = bundle.getInt("borderPosition");
                    selectedPath = bundle.getString("selected_path");
                    imageNo = bundle.getInt("image_no");
                    itemPosition = bundle.getInt("itemPosition");
                    frameOneUrl = bundle.getString("frameOneUrl");
                    frameTwoUrl = bundle.getString("frameTwoUrl");
                    filterPosition1 = bundle.getInt("filterPosition1", 0);
                    brightnessValue1 = bundle.getFloat("brightnessValue1", 0.0f);
                    contrastValue1 = bundle.getFloat("contrastValue1", 0.0f);
                    firstSaturation = bundle.getFloat("saturationValue1", 0.0f);
                    firstHue = bundle.getFloat("hueValue1", 0.0f);

                    filterPosition2 = bundle.getInt("filterPosition2", 0);
                    brightnessValue2 = bundle.getFloat("brightnessValue2", 0.0f);
                    contrastValue2 = bundle.getFloat("contrastValue2", 0.0f);
                    saturationValue2 = bundle.getFloat("saturationValue2", 0.0f);
                    hueValue2 = bundle.getFloat("hueValue2", 0.0f);

                    // These restored flags tell whether a picker result was pending when the state
                    // was saved. While isReturningFromResult is true, onActivityResult stores URLs
                    // without starting a load.
                    isReturningFromResult = bundle.getBoolean("isActivityResult", false);
                    isResultProcessing = bundle.getBoolean("isResultProcessStarted", false);

                } else {
                    // selectedUris is only read from the intent, so after a restore the photo URLs
                    // have to come from the saved bundle.
                    Bundle extras = this.getIntent().getExtras();
                    if (extras != null) {
                        editMode = extras.getInt("frame_type");
                        selectedPosition = extras.getInt("frame_selected");
                        selectedPath = extras.getString("selected_path");
                        borderPosition = extras.getInt("borderPosition");
                        imageNo = extras.getInt("image_no");
                        selectedUris = extras.getStringArrayList("uriList");
                        frameOneUrl = extras.getString("frameOneUrl");
                        frameTwoUrl = extras.getString("frameTwoUrl");
                        filterPosition1 = extras.getInt("filterPosition1", 0);
                        brightnessValue1 = extras.getFloat("brightnessValue1", 0.0f);
                        contrastValue1 = extras.getFloat("contrastValue1", 0.0f);
                        firstSaturation = extras.getFloat("saturationValue1", 0.0f);
                        firstHue = extras.getFloat("hueValue1", 0.0f);

                        filterPosition2 = extras.getInt("filterPosition2", 0);
                        brightnessValue2 = extras.getFloat("brightnessValue2", 0.0f);
                        contrastValue2 = extras.getFloat("contrastValue2", 0.0f);
                        saturationValue2 = extras.getFloat("saturationValue2", 0.0f);
                        hueValue2 = extras.getFloat("hueValue2", 0.0f);
                    }
                }

                bottomBar3 = (LinearLayout) findViewById(ViewIds.bottom_bar3);
                captureArea = (RelativeLayout) findViewById(ViewIds.capture_area);
                firstPhotoButton = (ImageButton) findViewById(ViewIds.first_photo_button);
                secondPhotoButton = (ImageButton) findViewById(ViewIds.second_photo_button);
                firstToolPanel = (LinearLayout) findViewById(ViewIds.first_tool_panel);
                bottomPanel = (LinearLayout) findViewById(ViewIds.bottom_panel);
                adjustPanel = (LinearLayout) findViewById(ViewIds.adjust_panel);
                effectPanel = (LinearLayout) findViewById(ViewIds.effect_panel);
                filterPanel = (LinearLayout) findViewById(ViewIds.filter_panel);
                undoButton = (ImageButton) findViewById(ViewIds.undo_button);
                bottomBar = (LinearLayout) findViewById(ViewIds.bottom_bar);
                // Integer division by 4 happens before the float division. A 1080-pixel-wide
                // screen gives 1080 / 4 = 270, then 270 / 1.6666 ≈ 162 after truncation to int.
                gridRowHeight = (int) (displayMetrics.widthPixels / 4 / 1.6666F);

                firstSpinView = (SpinView) findViewById(ViewIds.first_spin_view);
                spinView = (SpinView) findViewById(ViewIds.second_spin_view);

                previewImage = (ImageView) findViewById(ViewIds.preview_image);
                framePreview = (FrameLayout) findViewById(ViewIds.frame_preview);
                backIcon = (ImageView) findViewById(ViewIds.back_icon);
                firstImageView = (AllImageView) findViewById(ViewIds.first_image_view);
                secondImageView = (AllImageView) findViewById(ViewIds.second_image_view);
                firstImageView.setInterfaceContext((Context) contextRef.get());
                secondImageView.setInterfaceContext((Context) contextRef.get());
                bottomSheet = (ConstraintLayout) findViewById(ViewIds.bottom_sheet);
                frameList = (RecyclerView) findViewById(ViewIds.frame_list);

                bottomList = (RecyclerView) findViewById(ViewIds.bottom_list);
                frameEditor = new StickerView((Context) contextRef.get());
                brightnessSeekBar = (TwoLineSeekBar) findViewById(ViewIds.brightness_seek_bar);
                contrastSeekBar = (TwoLineSeekBar) findViewById(ViewIds.contrast_seek_bar);
                saturationSeekBar = (TwoLineSeekBar) findViewById(ViewIds.saturation_seek_bar);
                hueSeekBar = (TwoLineSeekBar) findViewById(ViewIds.hue_seek_bar);
                brightnessValueText = (TextView) findViewById(ViewIds.brightness_value_text);
                contrastValueText = (TextView) findViewById(ViewIds.contrast_value_text);
                saturationValueText = (TextView) findViewById(ViewIds.saturation_value_text);
                hueValueText = (TextView) findViewById(ViewIds.hue_value_text);
                fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.fade_in);
                fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.fade_out);
                clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.click);
                fadeInAnimation2 = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.fade_in_2);

                TextView titleView = (TextView) findViewById(ViewIds.title_text);
                // 0: wedding frames (one photo), 1: love locket frames (two photos)
                switch (this.editMode) {
                    case 0:
                        try {

                            // Mode 0 falls back to the first picked URI only when no URL was
                            // passed in. Mode 1 does the same for both slots, so the list needs
                            // two entries when neither URL was given. A failure here is caught,
                            // leaving the title and frame arrays unset.
                            if (frameOneUrl == null) {
                                frameOneUrl = (String) this.selectedUris.get(0);
                            }
                            titleView.setText(getString(R.string.wedding_frames));
                            frameFileNames = FrameAssets.weddingFrameUrls;
                            frameNames = FrameAssets.weddingFrameUrls;
                            frameThumbIds = FrameAssets.frameResIds;
                            appFolderPath = FrameAssets.getExternalFilesPath(getApplicationContext()) + "/Romantic Love Photo Frames/.Wedding Frames";
                        } catch (Exception e5) {
                            e5.printStackTrace();
                        }
                        break;
                    case 1:
                        try {
                            if (frameOneUrl == null) {
                                frameOneUrl = (String) this.selectedUris.get(0);
                            }
                            if (frameTwoUrl == null) {
                                frameTwoUrl = (String) this.selectedUris.get(1);
                            }
                            titleView.setText(getString(R.string.love_locket_frames));
                            frameNames = FrameAssets.loveLocketFrameUrls;
                            frameFileNames = FrameAssets.loveLocketFrameUrls;
                            frameThumbIds = FrameAssets.stickerResIds;
                            appFolderPath = FrameAssets.getExternalFilesPath(getApplicationContext()) + "/Romantic Love Photo Frames/.Love Locket Frames";
                        } catch (Exception e6) {
                            e6.printStackTrace();
                        }
                        break;

                }
                // Only modes 0 and 1 set appFolderPath. The folder is created when absent, and the
                // result of mkdirs is not checked.
                File file = new File(this.appFolderPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                loadLocalPaths();
                loadFrameList();

                buildFrameItems();
                this.frameAdapter = new TextStyleAdapter((Context) this.contextRef.get(), (ItemClickListener) activityRef.get(), "Landscape", 800, 480, "LOCK", "");
                frameAdapter.setItems(frameItems3);
                frameAdapter.setItemPadding(this.selectedPosition);
                // The item count comes from frameItems, while the items themselves come from
                // frameItems3.
                frameAdapter.setItemCount(frameItems.size());


                // Five columns per row, matching the quarter-width row height computed above.
                GridLayoutManagerWrapper wrapper = new GridLayoutManagerWrapper(this.getApplicationContext(), 5);
                this.frameList.setHasFixedSize(true);
                this.frameList.setLayoutManager(wrapper);
                ViewGroup.LayoutParams layoutParams = this.frameList.getLayoutParams();
                // The list is three grid rows tall; with the 162-pixel row from a 1080-pixel
                // width, that is 486 pixels. The params object is changed in place before the
                // adapter is attached.
                layoutParams.height = gridRowHeight*3;
                this.frameList.setAdapter(this.frameAdapter);
                this.frameList.z1(selectedPosition);

                // Each bar is reset, given a -1000 to 1000 range and wired to its listener before
                // its start value is set.
                brightnessSeekBar.reset();
                brightnessSeekBar.setRange(-1000, 1000, 0, 1.0F);
                brightnessSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
                    @Override
                    public void onSeekChanged(float value2, float value) {
                        try {
                            // The bar spans -1000 to 1000 and is divided by 10, so the label and
                            // the applied brightness run from -100 to 100. A raw 455 shows 45 and
                            // -455 shows -45, because the int cast truncates toward zero. This
                            // listener reads its first argument, the same position the other three
                            // bars use.
                            brightnessValueText.setText(Integer.toString((int) (value2 / 10.0f)));
                            // Mode 0 has one photo, so every change goes to the first view
                            // whatever activeTag holds.
                            if (FramesEditActivity.this.editMode == 0) {
                                FramesEditActivity.this.firstImageView.setBright(value2 / 10.0f);
                            } else if (FramesEditActivity.this.editMode == 1) {
                                // In mode 1, a non-null tag that does not match the first view
                                // always goes to the second view. In mode 2, only an exact match
                                // with either view's tag is applied. A null activeTag leaves both
                                // views unchanged in both modes.
                                if (FramesEditActivity.this.activeTag != null) {
                                    if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.firstImageView.getTag())) {
                                        FramesEditActivity.this.firstImageView.setBright(value2 / 10.0f);
                                    } else {
                                        FramesEditActivity.this.secondImageView.setBright(value2 / 10.0f);
                                    }
                                }
                            } else if (FramesEditActivity.this.editMode == 2) {
                                if (FramesEditActivity.this.activeTag != null) {
                                    if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.firstImageView.getTag())) {
                                        FramesEditActivity.this.firstImageView.setBright(value2 / 10.0f);
                                    } else if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.secondImageView.getTag())) {
                                        FramesEditActivity.this.secondImageView.setBright(value2 / 10.0f);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSeekEnded(float value, float value2) {
                    }
                });


                brightnessSeekBar.setValue(0.1f);
                contrastSeekBar.reset();
                contrastSeekBar.setRange(-1000, 1000, 0, 1.0F);
                contrastSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
                    @Override
                    public void onSeekChanged(float value, float value2) {
                        try {
                            FramesEditActivity.this.contrastValueText.setText(Integer.toString((int) (value / 10.0f)));
                            if (FramesEditActivity.this.editMode == 0) {
                                FramesEditActivity.this.firstImageView.setContrast(value / 10.0f);
                            } else if (FramesEditActivity.this.editMode == 1) {
                                if (FramesEditActivity.this.activeTag != null) {
                                    if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.firstImageView.getTag())) {
                                        FramesEditActivity.this.firstImageView.setContrast(value / 10.0f);
                                    } else {
                                        FramesEditActivity.this.secondImageView.setContrast(value / 10.0f);
                                    }
                                }
                            } else if (FramesEditActivity.this.editMode == 2) {
                                if (FramesEditActivity.this.activeTag != null) {
                                    if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.firstImageView.getTag())) {
                                        FramesEditActivity.this.firstImageView.setContrast(value / 10.0f);
                                    } else if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.secondImageView.getTag())) {
                                        FramesEditActivity.this.secondImageView.setContrast(value / 10.0f);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSeekEnded(float value, float value2) {
                    }
                });
                contrastSeekBar.setValue(0.0f);
                saturationSeekBar.reset();
                saturationSeekBar.setRange(-1000, 1000, 0, 1.0F);
                saturationSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
                    @Override
                    public void onSeekChanged(float value, float value2) {
                        try {
                            FramesEditActivity.this.saturationValueText.setText(Integer.toString((int) (value / 10.0f)));
                            if (FramesEditActivity.this.editMode == 0) {
                                FramesEditActivity.this.firstImageView.setSaturation(value / 10.0f);
                            } else if (FramesEditActivity.this.editMode == 1) {
                                if (FramesEditActivity.this.activeTag != null) {
                                    if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.firstImageView.getTag())) {
                                        FramesEditActivity.this.firstImageView.setSaturation(value / 10.0f);
                                    } else {
                                        FramesEditActivity.this.secondImageView.setSaturation(value / 10.0f);
                                    }
                                }
                            } else if (FramesEditActivity.this.editMode == 2) {
                                if (FramesEditActivity.this.activeTag != null) {
                                    if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.firstImageView.getTag())) {
                                        FramesEditActivity.this.firstImageView.setSaturation(value / 10.0f);
                                    } else if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.secondImageView.getTag())) {
                                        FramesEditActivity.this.secondImageView.setSaturation(value / 10.0f);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSeekEnded(float value, float value2) {
                    }
                });

                saturationSeekBar.setValue(0.0f);
                hueSeekBar.reset();
                hueSeekBar.setRange(-1000, 1000, 0, 1.0F);
                hueSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
                    @Override
                    public void onSeekChanged(float value, float value2) {
                        try {
                            FramesEditActivity.this.hueValueText.setText(Integer.toString((int) (value / 10.0f)));
                            if (FramesEditActivity.this.editMode == 0) {
                                FramesEditActivity.this.firstImageView.setHue(value / 10.0f);
                            } else if (FramesEditActivity.this.editMode == 1) {
                                if (FramesEditActivity.this.activeTag != null) {
                                    if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.firstImageView.getTag())) {
                                        FramesEditActivity.this.firstImageView.setHue(value / 10.0f);
                                    } else {
                                        FramesEditActivity.this.secondImageView.setHue(value / 10.0f);
                                    }
                                }
                            } else if (FramesEditActivity.this.editMode == 2) {
                                if (FramesEditActivity.this.activeTag != null) {
                                    if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.firstImageView.getTag())) {
                                        FramesEditActivity.this.firstImageView.setHue(value / 10.0f);
                                    } else if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.secondImageView.getTag())) {
                                        FramesEditActivity.this.secondImageView.setHue(value / 10.0f);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSeekEnded(float value, float value2) {
                    }
                });
                hueSeekBar.setValue(0.0f);

                // check the frame paths in the background, then set up the views on the main thread
                this.disposable.a((v9.b_2) getFramePathStream().k(path -> checkDownloadedFrame(this, (String) path))
                        .q(ia.a_2.b()).l(u9.a_2.a()).r(new ga.a_2() {
                    @Override
                    public void c(Object o) {
                        handleResult((Integer) o);
                    }

                    public void handleResult(Integer result) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // The views are set up only after every frame path has been checked. The
                        // per-path results are discarded, and onError does nothing, so setupViews
                        // is not called when the check fails.
                        setupViews();
                    }

                }));

                this.findViewById(ViewIds.save_button).setOnClickListener(this::onSaveClicked);
                if (RomanticApplication.getInstance().getSettings().isAdsEnabled()) {
                    adContainer = (FrameLayout) findViewById(ViewIds.ad_container);
                    // The banner load is posted to the container so it runs once the view is
                    // attached, not during onCreate. It is loaded only when ads are enabled in the
                    // application settings.
                    adContainer.post(() -> loadBannerAd());
                }



            } catch (Exception e11) {
                e11.printStackTrace();
            }
    }


}
