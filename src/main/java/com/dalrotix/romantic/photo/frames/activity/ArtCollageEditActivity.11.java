package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.dalrotix.romantic.photo.frames.layoutmanagers.NoCrashLinearLayoutManager;
import com.dalrotix.romantic.photo.frames.seekBar.ColorPickerSeekBar;
import com.dalrotix.romantic.photo.frames.seekBar.DiscreteSeekBar;
import sticker.StickerView;
import sticker.TextSticker;
import app.stickers.ChosenStickersFragment;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import app.backgrounds.ActionListener;
import app.backgrounds.BackgroundCatalog;
import app.backgrounds.EditSettings;
import app.backgrounds.FrameActionListener;
import app.backgrounds.FrameAssets;
import app.backgrounds.LayoutIds2;
import app.backgrounds.ResourceIds;
import app.backgrounds.StringCallback;
import app.backgrounds.ViewIds;

import base.BaseActivity;

import bottom.ItemClickListener;

import filters.FilterAdapter;
import filters.FilterSettings;

import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;
import app.picker.ResourceAdapter;
import app.picker.TextStyleAdapter;

/**
 * Collage editor screen. It hosts the photo list, blur, background, frame, sticker, text and
 * filter tools, and it is the listener for most of their adapters. The helpers below build those
 * views. Most of them catch and log every exception, so a failure leaves the screen only partly
 * set up instead of crashing.
 */
public class ArtCollageEditActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
        Animation.AnimationListener, GestureDetector.OnGestureListener, EditTextBackEvent.BackEventListener,
        FilterAdapter.EffectPickerListener, ImageHistoryAdapter.OnImageChangedListener,
        ColorPickerAdapter.OnFrameSelectedListener, ColorPickerAdapter.OnStickerSelectedListener,
        ResourceAdapter.OnStickerClickListener, View.OnTouchListener, StringCallback, FrameActionListener,
        ColorPickerAdapter.OnGradientSelectedListener, FontPickerAdapter.OnFontSelectedListener,
        ActionListener, ChosenStickersFragment.ChosenStickersListener, ItemClickListener {
    private ImageView dialogTabIcon;
    private Bitmap maskBitmap;
    private Animation fadeAnimation;
    private TextView textPreview;
    private EditTextBackEvent textInput;
    private StickerView stickerView;
    private ColorPickerSeekBar textColorSeekBar;
    private StickerView frameStickerView;
    private ColorPickerSeekBar shadowColorSeekBar;
    private String[] fontNames;
    private TextSticker textSticker;
    private DiscreteSeekBar shadowSeekBar;
    private EditSettings textStyle;
    private RecyclerView colorRecycler;
    private RecyclerView framesList;
    private FilterAdapter filterAdapter;
    private RecyclerView stickerList;
    private ColorPickerAdapter colorAdapter;
    private RecyclerView bgRecycler;
    private ColorPickerAdapter gradientAdapter;
    private ConstraintLayout rootLayout;
    private ImageButton closeButton;
    private RecyclerView gridView;
    private RecyclerView patternRecycler;
    private RecyclerView fontRecycler;
    /**
     * The context and listeners are held through weak references, and get() may return null once
     * they are cleared. Every adapter and dialog built from them would then receive a null context
     * or listener.
     */
    private WeakReference contextRef;
    private WeakReference bgDialogRef;
    private ImageHistoryAdapter collageRenderer;
    private WeakReference effectDialogRef;
    private ArrayList pathList;
    private WeakReference gradientListenerRef;
    private SpinView loadingSpinner;
    private FrameLayout frameContainer;
    private NoCrashLinearLayoutManager layoutManager;
    private FrameLayout bottomFrame;
    private WeakReference backEventListenerRef;
    private FrameLayout fourthFrame;
    private FrameLayout cropNestedContainer;
    private int loadState;
    private Bitmap cachedBitmap;
    private FilterSettings filterSettings;
    private Bitmap cachedBitmapTwo;
    private HashMap fileNameMap;
    private TextStyleAdapter specialAdapter;
    private TextStyleAdapter frameAdapter;
    private ConstraintLayout editPanel;
    private ConstraintLayout toolPanel;
    private WeakReference itemClickListenerRef;
    private Dialog textDialog;
    private AppCompatImageView alignLeftButton;
    private Dialog progressDialog2;
    private AppCompatImageView alignCenterButton;
    private RelativeLayout rootLayout2;
    private AppCompatImageView alignRightButton;
    private AppCompatImageView bgIconView;
    private boolean isEditingText;
    private boolean blurApplied;
    private boolean textChanged;
    private ImageView previewImage2;
    private int collagePosition = 0;

    /**
     * Order matters here. These ids become the first entries of specialItems, and adapter
     * positions follow this order.
     */
    private final Integer[] frameThumbIds = {ResourceIds.specialFrame1, ResourceIds.specialFrame2,
            ResourceIds.specialFrame3, ResourceIds.specialFrame4, ResourceIds.specialFrame5};

    private final Integer[] frameModeStringIds = {ResourceIds.pattern1, ResourceIds.pattern2, ResourceIds.pattern3,
            ResourceIds.pattern4, ResourceIds.pattern5};

    private final Integer[] fontIds = {
            ResourceIds.font1, ResourceIds.font2, ResourceIds.font3, ResourceIds.font4, ResourceIds.font5
            , ResourceIds.font6, ResourceIds.font7, ResourceIds.font8, ResourceIds.font9,
            ResourceIds.font10, ResourceIds.font11, ResourceIds.font12, ResourceIds.font13, ResourceIds.font14,
            ResourceIds.font15
    };
    /**
     * Adapter positions follow array order. gradient7 appears at index 1 and again at index 7, so
     * both positions show the same gradient.
     */
    public Integer[] filterResIds = {ResourceIds.gradient1, ResourceIds.gradient7, ResourceIds.gradient13,
            ResourceIds.gradient2, ResourceIds.gradient3, ResourceIds.gradient4,
            ResourceIds.gradient6, ResourceIds.gradient7, ResourceIds.gradient8,
            ResourceIds.gradient9, ResourceIds.gradient10, ResourceIds.gradient11, ResourceIds.gradient12,
            ResourceIds.gradient5
    };
    /**
     * This is the starting blur radius. It is replaced by the blur bar's value each time the user
     * releases the bar.
     */
    private int blurProgress = 10;
    private Integer[] defaultColors = BackgroundCatalog.birthdayResIds;
    private final int defaultWidth;
    private Bitmap previewBitmap;
    private final List specialItems;
    private final List frameItems;
    private final HashMap colorCache;
    private final HashMap patternBgUnlocks;
    private final ArrayList frameItems2;
    private final ArrayList effectList;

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
                    // up its path in patternBgUnlocks, keyed by the source's toString(). A missing
                    // key gives a null path.
                    if (!path.contains("storage/emulated/0")) {
                        item.setPath((String) patternBgUnlocks.get(path));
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
            gradientAdapter.setGradientListener((ColorPickerAdapter.OnGradientSelectedListener) gradientListenerRef.get());

            // Frames
            framesList.setLayoutManager(new NoCrashLinearLayoutManager(
                    getApplicationContext(), RecyclerView.HORIZONTAL, false));
            ColorPickerAdapter framesAdapter = new ColorPickerAdapter(
                    getApplicationContext(), defaultColors
                    , FrameAssets.EditorTab.FRAMES);
            // Highlights the frame at collagePosition, which is 0 until it is changed.
            framesAdapter.setPreviousSelected(collagePosition);
            framesList.setAdapter(framesAdapter);
            framesAdapter.setFrameListener((ColorPickerAdapter.OnFrameSelectedListener) bgDialogRef.get());

            // Sticker palette
            stickerList.setLayoutManager(new NoCrashLinearLayoutManager(
                    getApplicationContext(), RecyclerView.HORIZONTAL, false));
            colorAdapter = new ColorPickerAdapter(getApplicationContext()
                    , iconIds, FrameAssets.EditorTab.STICKER_COLOR);
            stickerList.setAdapter(colorAdapter);
            colorAdapter.setStickerListener((ColorPickerAdapter.OnStickerSelectedListener) effectDialogRef.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as loadPatternItems. Built-in thumbnails come first, then frameItems2 entries.
     * Non-local sources take their path from colorCache, and calling this twice duplicates every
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
                        item.setPath((String) colorCache.get(path));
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
            rootLayout2.setOnClickListener(v -> onRootClick(v));
            closeButton.setOnClickListener(v -> onCloseClick(v));
            backgroundTab.setOnClickListener(v -> onBackgroundTabClick(v));
            colorTab.setOnClickListener(v -> onColorTabClick(v));
            stickerTab.setOnClickListener(v -> onStickerTabClick(v));
            textTab.setOnClickListener(v -> onTextTabClick(v));
            alignLeftButton.setOnClickListener(v -> onAlignLeftClick(v));
            alignCenterButton.setOnClickListener(v -> onAlignCenterClick(v));
            alignRightButton.setOnClickListener(v -> onAlignRightClick(v));
            bgIconView.setOnClickListener(v -> onBgIconClick(v));

            // Text color
            textColorSeekBar.setOnColorSeekBarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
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
            shadowColorSeekBar.setOnColorSeekBarChangeListener(new ColorPickerSeekBar.OnColorSeekBarChangeListener() {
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

            addTextButton.setOnClickListener(v -> onAddTextClick(v));
            blurTab.setOnClickListener(v -> onBlurTabClick(v));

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
                            cachedBitmapTwo = mergeBitmaps(cachedBitmapTwo, maskBitmap);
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

            framesTab.setOnClickListener(v -> onFramesTabClick(v));
            filterTab.setOnClickListener(v -> onFilterTabClick(v));
            // Both panels are passed to each tab handler, so either tab can change the visibility
            // of both.
            specialTab.setOnClickListener(v -> onSpecialTabClick(specialPanel, patternPanel, v));
            patternTab.setOnClickListener(v -> onPatternTabClick(specialPanel, patternPanel, v));
            fontOption.setOnClickListener(v -> onFontOptionClick(v));
            colorOption.setOnClickListener(v -> onColorOptionClick(v));
            shadowOption.setOnClickListener(v -> onShadowOptionClick(v));
            styleOption.setOnClickListener(v -> onStyleOptionClick(v));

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
            ImageView cancelButton = (ImageView) dialogView.findViewById(ViewIds.textCancelButton);
            ImageView doneButton = (ImageView) dialogView.findViewById(ViewIds.textDoneButton);
            textInput = (EditTextBackEvent) dialogView.findViewById(ViewIds.textInputField);
            textInput.requestFocus();
            // The back-key listener also comes from a weak reference and may be null.
            textInput.setKeyEvent((EditTextBackEvent.BackEventListener) backEventListenerRef.get());
            textInput.setCursorVisible(true);
            textInput.setOnEditorActionListener((textView, actionId, event) ->
                    handleEditorAction(doneButton, textView, actionId, event));
            textInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    try {
                        // While editing an existing text, remember whether it differs from the saved one
                        if (isEditingText) {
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
            cancelButton.setOnClickListener(v -> onTextCancelClick(v));
            doneButton.setOnClickListener(v -> onTextDoneClick(v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule as recycleBlurredBitmap, applied to cachedBitmap.
     */
    private void recycleCachedBitmap() {
        Bitmap cached = this.cachedBitmap;
        if (cached != null && !cached.isRecycled()) {
            this.cachedBitmap.recycle();
            this.cachedBitmap = null;
        }
    }
}
