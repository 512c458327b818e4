package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.backgrounds.FrameAssets;
import app.backgrounds.ResIds;
import app.backgrounds.StringIds;
import app.backgrounds.TextStyle;
import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;

import bottomContainer.ItemClickListener;

import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import effects.EffectPicker;

import filter.FilterType;

import frame.fragment.FrameEditorFragment;

import imaging.BitmapLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import sticker.StickerView;
import sticker.TextSticker;

/**
 * Editing screen for a photo collage with up to eight frame slots. Each slot's photo path, decoded
 * bitmaps and the shared decode size live in static fields of FrameAssets, so every loader here
 * changes state that other code also reads.
 */
public class PhotoCollageEditActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, Animation.AnimationListener, GestureDetector.OnGestureListener,
        FrameEditorFragment.EditorCallbacks, ColorPickerAdapter.OnFrameSelectedListener,
        EffectPicker.EffectPickerListener, ImageHistoryAdapter.OnImageChangedListener, EditTextBackEvent.BackEventListener, ColorPickerAdapter.OnStickerSelectedListener, ColorPickerAdapter.OnGradientSelectedListener, FontPickerAdapter.OnFontSelectedListener, ItemClickListener {

    private FrameEditorFragment binding;
    private ArrayList intentExtras;
    private AppCompatImageView backgroundImage;
    private AppCompatImageView framesOkButton;
    private AppCompatImageView colorOkButton;
    private View backgroundView;
    private View overlayView;
    private Animation slideInAnimation;
    private Animation fadeAnimation;
    private ColorPickerAdapter colorAdapter;
    private ColorPickerAdapter secondaryColorAdapter;
    private ImageHistoryAdapter blurController;
    private FrameAssets.FrameLayoutMode frameCount;
    private ConstraintLayout blurOptionsPanel;
    private ConstraintLayout homePanel;
    private CardView seekPanelCard;
    private HorizontalScrollView toolbarScroll;
    private int squareBlurPosition;
    private ConstraintLayout colorPanel;
    private int selectedIndex;
    private ImageView textIcon;
    private ImageView colorIcon;
    private ImageView colorEffectsIcon;
    private TextView textPreview;
    private EditTextBackEvent textInput;
    private boolean editingText;
    private boolean pendingTextChange;
    private RecyclerView seekPanelRecycler;
    private RecyclerView colorList;
    private Dialog dialog;
    private EditPage currentPage;
    private EditPage previousPage;
    private int marginValue;
    private TextSticker collageRenderer;
    private TextStyle textStyle;
    private StickerView collageView;
    private TwoLineSeekBar primarySeekBar;
    private TwoLineSeekBar secondarySeekBar;
    private WeakReference weakReference;
    AdView adView;
    FrameLayout adContainer;

    private final String[] fileNames;
    private final ArrayList recycleBitmaps;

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
        AdSize adSize = RomanticApplication.getInstance().getSettings().getAdSize();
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
            new Handler(Looper.getMainLooper()).postDelayed(PhotoCollageEditActivity.this::scrollListToStart, 250);
        }
    }

    private void collectStickerBitmap() {
        collectBackgroundBitmap();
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
}
