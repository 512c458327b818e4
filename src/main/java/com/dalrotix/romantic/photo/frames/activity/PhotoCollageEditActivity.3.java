package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.layoutmanagers.NoCrashLinearLayoutManager;
import com.dalrotix.romantic.photo.frames.seekBar.ColorPickerSeekBar;
import com.dalrotix.romantic.photo.frames.seekBar.DiscreteSeekBar;
import com.dalrotix.romantic.photo.frames.views.CurvedImageView;

import callbacks.ItemClickListener;
import app.backgrounds.EditSettings;
import app.backgrounds.FrameAssets;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.LoadingDialog;
import app.backgrounds.ViewIds;
import filter.FilterAdapter;
import filter.FilterProcessor;
import frame.fragment.FrameEditorFragment;
import frame.fragment.FrameFragment;
import model.FrameItem;
import app.picker.ColorPickerAdapter;
import picker.DownloadableItemAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;
import sticker.StickerView;
import sticker.TextSticker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Editor screen for a photo collage. Adapters get their context and listeners through the
 * WeakReference fields, so a reference that has been cleared hands them null.
 */
public class PhotoCollageEditActivity extends androidx.appcompat.app.AppCompatActivity
        implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, Animation.AnimationListener,
        GestureDetector.OnGestureListener, FrameEditorFragment.EditorCallbacks,
        ColorPickerAdapter.OnFrameSelectedListener, FilterAdapter.EffectPickerListener,
        ImageHistoryAdapter.OnImageChangedListener, EditTextBackEvent.BackEventListener,
        ColorPickerAdapter.OnStickerSelectedListener, ColorPickerAdapter.OnGradientSelectedListener,
        FontPickerAdapter.OnFontSelectedListener, ItemClickListener {

    private TextSticker textSticker;
    private RecyclerView.LayoutManager gridLayoutManager;
    private EditSettings textStyle;
    private RecyclerView filterList;
    private LinearLayout bottomBarLayout;
    private Dialog dialog;
    private ConstraintLayout adjustPanel;
    private ImageView framesIcon;
    private ImageView colorIcon;
    private FilterProcessor filterProcessor;
    private ImageView colorEffectsIcon;
    private ImageView sizeIcon;
    /**
     * Set to true once a blur preview has been applied, and passed to the history adapter along
     * with the source bitmap.
     */
    private boolean bitmapChanged;
    private RecyclerView imageList;
    private DownloadableItemAdapter specialAdapter;
    private DownloadableItemAdapter patternAdapter;
    private ConstraintLayout colorPanel;
    private WeakReference itemClickListenerRef;
    private RecyclerView framesList;
    private Dialog loadingDialog;
    private LoadingDialog busyTask;
    private RecyclerView patternList;
    private int selectedIndex;
    private RecyclerView specialList;
    private Animation showAnimation;
    private ImageHistoryAdapter imageHistoryAdapter;
    private Animation exitAnim;
    private Animation colorExitAnim;
    private ConstraintLayout optionsPanel;
    private FrameEditorFragment editorFragment;
    private ImageButton backButton;
    private FrameAssets.FrameLayoutMode layoutMode;
    private ConstraintLayout mainPanel;
    private int collagePosition;
    private View backgroundView;
    private View foregroundView;
    private RecyclerView stickerColorList;
    private RecyclerView gradientList;
    private AppCompatImageView homeButton;
    private ImageView textIcon;
    private WeakReference contextRef;
    private AppCompatImageView framesOkButton;
    private ColorPickerAdapter stickerColorAdapter;
    private WeakReference activityRef;
    private AppCompatImageView colorOkButton;
    private ColorPickerAdapter gradientAdapter;
    private AppCompatImageView backgroundImage;
    private WeakReference frameListenerRef;
    private WeakReference gradientListenerRef;
    private WeakReference stickerListenerRef;
    private boolean editingText;
    private boolean pendingTextChange;
    private StickerView stickerView;
    private WeakReference filterListenerRef;
    private WeakReference editorCallbacksRef;
    private WeakReference backEventListenerRef;
    private TwoLineSeekBar saturationBar;
    private EditTextBackEvent textInput;
    private FilterAdapter filterAdapter;
    private TextView textPreview;
    private int imagePosition;
    private boolean colorChanged;
    private ColorPickerSeekBar textColorBar;
    private ColorPickerSeekBar shadowColorBar;
    private DiscreteSeekBar shadowSeekBar;
    private com.dalrotix.romantic.photo.frames.image_down_loading.ImageDownloadCallback imageDownloader;
    /**
     * -1 is the starting selection for the sticker and gradient color pickers. It is passed to the
     * adapters unchanged.
     */
    private int stickerColorPosition = -1;
    private int gradientPosition = -1;
    private final int[] frameViewIds;
    private final int[] colorValues;
    private int blurProgress;
    /**
     * Holds half the border bar's progress, so a 0..100 bar gives margins of 0..50.
     */
    private int marginValue;
    private Integer[] frameResIds;
    private final Integer[] specialResIds;
    private final Integer[] patternResIds;
    private final Integer[] gradientColors;
    private final Integer[] stickerColors;
    private Bitmap sourceBitmap;
    private final List specialItems;
    private final List patternItems;
    private final HashMap specialRemotePaths;
    private final HashMap patternRemotePaths;
    private final ArrayList specialPaths;
    private final ArrayList patternPaths;

    /**
     * Attaches every list to its adapter and layout manager. All steps share one try block, so if
     * one step throws, every step after it is skipped and those lists stay empty.
     */
    private void setupRecyclerViews() {
        try {
            // A LayoutManager can belong to only one RecyclerView. gridLayoutManager must not be
            // attached to another list, or RecyclerView rejects it.
            imageList.setLayoutManager(this.gridLayoutManager);
            if (imageList.getItemAnimator() != null) {
                ((SimpleItemAnimator) imageList.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            // With no source bitmap, the history list starts without it but is still attached.
            if (this.sourceBitmap != null) {
                imageHistoryAdapter.addBitmap(sourceBitmap, bitmapChanged);
            }
            imageList.setAdapter(imageHistoryAdapter);
            // The position is set after the adapter is attached so it applies to the list now on
            // screen.
            imageHistoryAdapter.setCurrentPosition(imagePosition);
            // Runs on the main thread about half a second later, after this method has returned.
            // Nothing cancels it if the activity finishes first.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                selectFrameLayout();
            }, 500);
            filterList.setAdapter(filterAdapter);
            gradientList.setLayoutManager(new NoCrashLinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            gradientAdapter = new ColorPickerAdapter(getApplicationContext(), gradientColors, FrameAssets.EditorTab.GRADIENT_COLOR);
            gradientAdapter.setSelectedColorIndex(gradientPosition);
            gradientList.setAdapter(gradientAdapter);
            // If the referent has been collected, get() returns null and the adapter receives a
            // null listener.
            gradientAdapter.setGradientListener((ColorPickerAdapter.OnGradientSelectedListener) gradientListenerRef.get());
            specialList.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            patternList.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            // The special and pattern adapters share every argument except the last string, which
            // tells their items apart.
            specialAdapter = new DownloadableItemAdapter((Context) contextRef.get(), (ItemClickListener) itemClickListenerRef.get(),
                    "SQUARE", 100, 100, "DOWNLOAD", "special");
            specialAdapter.setItems(specialItems);
            specialAdapter.setItemPadding(-1);
            specialList.setAdapter(specialAdapter);
            bottomBarLayout.setOnClickListener(this);
            stickerColorList.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            stickerColorAdapter = new ColorPickerAdapter(getApplicationContext(), stickerColors, FrameAssets.EditorTab.STICKER_COLOR);
            stickerColorAdapter.setSelectedColorIndex(stickerColorPosition);
            stickerColorList.setAdapter(stickerColorAdapter);
            stickerColorAdapter.setStickerListener((ColorPickerAdapter.OnStickerSelectedListener) stickerListenerRef.get());

            // This adapter is not kept in a field. It can only be reached through framesList, and
            // its starting selection is collagePosition.
            ColorPickerAdapter frameListAdapter = new ColorPickerAdapter(getApplicationContext(), frameResIds, FrameAssets.EditorTab.FRAMES);
            frameListAdapter.setPreviousSelected(collagePosition);
            framesList.setAdapter(frameListAdapter);
            frameListAdapter.setFrameListener((ColorPickerAdapter.OnFrameSelectedListener) frameListenerRef.get());
            patternAdapter = new DownloadableItemAdapter((Context) contextRef.get(), (ItemClickListener) itemClickListenerRef.get(),
                    "SQUARE", 100, 100, "DOWNLOAD", "pattern");
            patternAdapter.setItems(patternItems);
            patternAdapter.setItemPadding(-1);
            patternList.setAdapter(patternAdapter);
            framesList.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            LinearLayoutManager nLinearLayoutManager = new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            filterList.setLayoutManager(nLinearLayoutManager);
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
            for (Integer num : this.patternResIds) {
                try {
                    FrameItem item = new FrameItem();
                    item.setResource(num);
                    this.patternItems.add(item);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            for (int i = 0; i < this.patternPaths.size(); i++) {
                try {
                    Object obj = this.patternPaths.get(i);
                    FrameItem item2 = new FrameItem();
                    item2.setResource(obj);
                    String string = obj.toString();
                    // Items outside local storage carry their remote path
                    if (!string.contains("storage/emulated/0")) {
                        // The lookup uses the path's full toString() value. A path missing from
                        // the map gets a null remote path.
                        item2.setRemotePath((String) this.patternRemotePaths.get(string));
                    }
                    this.patternItems.add(item2);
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
            Dialog dialog = new Dialog((Context) this.contextRef.get());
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
            for (int i = 0; i < this.specialPaths.size(); i++) {
                try {
                    Object obj = this.specialPaths.get(i);
                    FrameItem item2 = new FrameItem();
                    item2.setResource(obj);
                    String string = obj.toString();
                    // Items outside local storage carry their remote path
                    if (!string.contains("storage/emulated/0")) {
                        item2.setRemotePath((String) this.specialRemotePaths.get(string));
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
                showGalleryPanel(galleryLayout, galleryOptionsLayout, view);
            });
            hideGalleryButton.setOnClickListener(view -> {
                hideGalleryPanel(galleryLayout, galleryOptionsLayout, view);
            });
            leftTabButton.setOnClickListener(this::showLeftTab);
            rightTabButton.setOnClickListener(this::showRightTab);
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
            textColorBar.setOnColorSeekBarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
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
                        textSticker.setColor(color);
                        stickerView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            shadowColorBar.setOnColorSeekBarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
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
                        textSticker.setShadow(textStyle.getShadowRadius(), textStyle.getShadowDx(), textStyle.getShadowDy(), textStyle.getShadowColor());
                        stickerView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            shadowSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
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
                        textSticker.setShadow(textStyle.getShadowRadius(), textStyle.getShadowDx(), textStyle.getShadowDy(), textStyle.getShadowColor());
                        textSticker.refresh();
                        stickerView.invalidate();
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
                    // The blur is computed once per touch, when tracking starts, from the bar's
                    // progress at that moment. onProgressChanged does nothing.
                    try {
                        blurProgress = discreteSeekBar.getProgress();
                        Bitmap blurredBitmap = fastBlur(imageHistoryAdapter.getCurrentBitmap(), blurProgress);
                        // If fastBlur returns null, both the preview and bitmapChanged are left as
                        // they were.
                        if (blurredBitmap != null) {
                            editorFragment.previewImage.setImageBitmap(blurredBitmap);
                            bitmapChanged = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                }

                @Override
                public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                }
            });
            backgroundButton.setOnClickListener(this::showBackgroundPage);
            colorEffectsButton.setOnClickListener(this::showColorEffectsPage);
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
                        ((FrameFragment) editorFragment).applyLayout(layoutMode, collagePosition, marginValue, false);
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
            stickerView.setLocked(false);
            // -1 is MATCH_PARENT for both width and height.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            this.stickerView.setLayoutParams(layoutParams);
            // addView throws if stickerView already has a parent. A second call to this method
            // therefore fails at this step after rebinding everything else.
            stickerContainer.addView(this.stickerView);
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
            this.dialog = new Dialog((Context) this.contextRef.get());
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
            this.textInput.setKeyEvent((EditTextBackEvent.BackEventListener) this.backEventListenerRef.get());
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
            okButton.setOnClickListener(this::onTextOkClick);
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
            this.patternAdapter.setHasMore(false);
            this.patternAdapter.setSelectedIndex(-1);
            this.patternAdapter.refreshItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
