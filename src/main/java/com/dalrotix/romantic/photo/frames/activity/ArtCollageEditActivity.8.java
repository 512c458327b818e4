package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import sticker.StickerView;
import sticker.TextSticker;

import app.stickers.ChosenStickersFragment;
import imaging.BitmapLoader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import app.backgrounds.ActionListener;
import app.backgrounds.EditSettings;
import app.backgrounds.FrameActionListener;
import app.backgrounds.FrameAssets;
import app.backgrounds.ResIds;
import app.backgrounds.StringCallback;
import app.backgrounds.StringIds;
import listeners.ItemClickListener;
import recyclerView.AdjustmentCallback;
import recyclerView.FilterAdapter;
import filters.FilterType;

import galleryPath2.BaseActivity;

import app.picker.FontPickerAdapter;
import app.picker.FragmentListAdapter;
import app.picker.ImageHistoryAdapter;
import app.picker.ResourceAdapter;
import app.picker.StickerAdapter;

public class ArtCollageEditActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
        Animation.AnimationListener, GestureDetector.OnGestureListener, EditTextBackEvent.BackEventListener,
        FilterAdapter.EffectPickerListener, ImageHistoryAdapter.OnImageChangedListener,
        ResourceAdapter.OnFrameSelectedListener, ResourceAdapter.OnStickerSelectedListener,
        StickerAdapter.OnStickerClickListener, View.OnTouchListener, StringCallback,
        FrameActionListener, ResourceAdapter.OnGradientSelectedListener, FontPickerAdapter.OnFontSelectedListener,
        ActionListener, ChosenStickersFragment.ChosenStickersListener, ItemClickListener {

    private FrameLayout frameContainer;
    private FrameLayout bottomFrame;
    private ConstraintLayout rootLayout;
    private ConstraintLayout mainPanel;
    private ConstraintLayout editPanel;

    private HorizontalScrollView toolScrollView;

    private AppCompatImageView alignRightButton;
    private AppCompatImageView previewImage;
    private AppCompatImageView bgIconView;
    private TextView textPreview;
    private TextSticker textSticker;
    private EditSettings textStyle;
    private Animation fadeAnimation;

    private SpinView loadingSpinner;
    private SpinView frame3Spinner;
    private SpinView frame2Spinner;
    private SpinView frame1Spinner;

    private FragmentListAdapter layerManager;
    private AllImageView frame4View;
    private AllImageView frame3View;
    private AllImageView frame2View;
    private AllImageView frame1View;
    private StickerView stickerView;
    private FrameAssets.FrameLayoutMode frameMode;
    private EditTextBackEvent textInput;
    private AdjustmentCallback adjustmentY;

    private FrameLayout frameLayout1;

    private  HashMap fileNameMap;
    private  WeakReference adDialogRef;

    private String cachedText;

    private ImageView dialogTabIcon;
    private boolean squareBlurSet;
    private Bitmap cachedBitmap;
    private CardView adjustCard;
    private Dialog progressDialog;
    private ImageHistoryAdapter collageRenderer;
    private ArrayList pathList;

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
                    collageRenderer.setBitmapAt(frameIndex, bitmap);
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
                    collageRenderer.setBitmapAt(frameIndex + 1, bitmap);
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
            previewImage.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.defaultIconTint), PorterDuff.Mode.SRC_ATOP);
            alignRightButton.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.defaultIconTint), PorterDuff.Mode.SRC_ATOP);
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
                    applyColorFilter(frameIndex, frame1View.getResultantColorMatrixColorFilter());
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
            case 2:
                try {
                    applyColorFilter(frameIndex, frame2View.getResultantColorMatrixColorFilter());
                    return;
                } catch (Exception exception2) {
                    exception2.printStackTrace();
                    return;
                }
            case 3:
                try {
                    applyColorFilter(frameIndex, frame3View.getResultantColorMatrixColorFilter());
                    return;
                } catch (Exception exception3) {
                    exception3.printStackTrace();
                    return;
                }
            case 4:
                try {
                    applyColorFilter(frameIndex, frame4View.getResultantColorMatrixColorFilter());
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
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                toggleKeyboard();
                dialogTabIcon.getDrawable().clearColorFilter();
            }
            if (visible) {
                // INVISIBLE rather than GONE, so the tool strip keeps its layout space while the
                // edit panel covers it.
                toolScrollView.setVisibility(View.INVISIBLE);
                mainPanel.setVisibility(View.VISIBLE);
                // The fade starts before the panel becomes visible, so the panel's first frame is
                // drawn through the animation.
                editPanel.startAnimation(fadeAnimation);
                editPanel.setVisibility(View.VISIBLE);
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
            editPanel.setVisibility(View.GONE);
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


    AdView adView;
    FrameLayout adContainer;

    private void loadAdBanner() {
        // A null banner size means no ad is shown, and the container is collapsed with GONE.
        AdSize adSize = RomanticApplication.getInstance().getSettings().getBannerSize();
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
            FrameAssets.decodedBitmap = BitmapLoader.load(FrameAssets.photoPath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapLoader.maxSize = 256;
            try {
                FrameAssets.decodedBitmap = BitmapLoader.load(FrameAssets.photoPath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.maxSize = 512;
                Toast.makeText(getApplicationContext(), getString(StringIds.lowMemoryMessage), Toast.LENGTH_SHORT).show();
            }
            BitmapLoader.maxSize = 512;
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        if (FrameAssets.decodedBitmap != null) {
            int rotationValue = BitmapLoader.getRotation(FrameAssets.photoPath);
            if (rotationValue == 270 || rotationValue == 180 || rotationValue == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate((float) rotationValue);
                try {
                    FrameAssets.decodedBitmap = Bitmap.createBitmap(FrameAssets.decodedBitmap, 0, 0, FrameAssets.decodedBitmap.getWidth(), FrameAssets.decodedBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e4) {
                    e4.printStackTrace();
                    try {
                        FrameAssets.decodedBitmap = Bitmap.createBitmap(FrameAssets.decodedBitmap, 0, 0, FrameAssets.decodedBitmap.getWidth() / 2, FrameAssets.decodedBitmap.getHeight() / 2, matrix, true);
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

                applyTextSticker(newTextSticker, textSettings);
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
    }
}
