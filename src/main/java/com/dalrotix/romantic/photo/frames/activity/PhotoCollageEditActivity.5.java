package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backgrounds.EditSettings;
import app.backgrounds.FrameAssets;
import app.backgrounds.ResIds;
import com.dalrotix.romantic.photo.frames.R;

import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;

import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.SingleSelectionPhotoActivity;
import com.dalrotix.romantic.photo.frames.seekBar.ColorPickerSeekBar;
import com.dalrotix.romantic.photo.frames.seekBar.DiscreteSeekBar;
import com.dalrotix.romantic.photo.frames.views.CurvedImageView;

import dialogs.ActionDialog;

import effects.FilterType;

import filters.FilterAdapter;

import frame.fragment.FrameEditorFragment;

import listeners.ItemClickListener;

import sticker.Sticker;
import sticker.StickerView;
import sticker.TextSticker;

import utils.BitmapLoader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhotoCollageEditActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, Animation.AnimationListener, GestureDetector.OnGestureListener, FrameEditorFragment.EditorCallbacks, ColorPickerAdapter.OnFrameSelectedListener, FilterAdapter.EffectPickerListener, ImageHistoryAdapter.OnImageChangedListener, EditTextBackEvent.BackEventListener, ColorPickerAdapter.OnStickerSelectedListener, ColorPickerAdapter.OnGradientSelectedListener, FontPickerAdapter.OnFontSelectedListener, ItemClickListener {

    private boolean editingText;
    private boolean pendingTextChange;

    private EditTextBackEvent textInput;
    private RecyclerView gridList;
    private RecyclerView framesList;
    private HorizontalScrollView toolbarScroll;
    private AppCompatImageView framesOkButton;
    private AppCompatImageView colorOkButton;
    private AppCompatImageView backgroundImage;
    private int frameSelectedIndex;
    private ImageHistoryAdapter blurController;
    private ColorPickerAdapter blurController2;
    private View overlayView;
    private EditPage currentPage;
    private EditPage previousPage;
    FrameLayout adContainer;

    /**
     * An empty string or -1 in these fields means nothing of that kind is currently applied. Both
     * loadFrameBitmap and refreshPreviewBitmap reset them this way.
     */
    private String appliedEffect = "";
    private int bgResource = -1;
    private int bgGradientResource = -1;
    private int backgroundColor = -1;
    private int colorPosition = -1;
    private int gradientPosition = -1;
    private int blurProgress;
    private boolean bitmapChanged;

    private ArrayList intentExtras;

    private StickerView collageView;
    private WeakReference activityRef;
    private TextSticker collageRenderer;
    private EditSettings textStyle;
    private DiscreteSeekBar blurSeek;
    private CardView seekPanelCard;
    private ColorPickerSeekBar colorPickerA;
    private ColorPickerSeekBar colorPickerB;
    private ConstraintLayout colorSlidersPanel;
    private ConstraintLayout filterPanel;
    private boolean resultProcessStarted;
    private AppCompatImageView homeButton;
    private ConstraintLayout optionsPanel;
    private ConstraintLayout homePanel;
    private ConstraintLayout sizePanel;

    private ConstraintLayout blurPanel;

    private WeakReference activityRefGradient;

    private Animation showAnimation;
    private Animation colorExitAnim;
    private ConstraintLayout bgPanel;

    private ColorPickerAdapter colorAdapter;
    private FontPickerAdapter fontManager;

    private Dialog dialog;
    private FrameEditorFragment binding;
    private WeakReference activityRef2;
    private Dialog loadingDialog;
    private ConstraintLayout colorEffectsPanel;
    private ImageView framesIcon;
    private ConstraintLayout colorPanel;
    private ImageView colorEffectsIcon;
    private ImageView bgIcon;
    private ImageView colorIcon;
    private ImageView sizeIcon;
    private ImageView textIcon;
    private ImageView blurIcon;

    private ConstraintLayout mainLayout;
    private WeakReference activityRef3;
    private WeakReference activityRef4;

    private final String[] fontFileNames;

    private final String[] fileNames;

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
                public void onNothingTouched() {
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
                public void onStickerMoved(Sticker sticker) {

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
                public void onStickerScaled(Sticker sticker) {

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
            prepareTextFields();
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
            applyFrameFromExtras();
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
            FrameAssets.overlayPath = (String) intentExtras.get(4);
        }
        if (FrameAssets.overlayPath != null) {
            applyOverlayFromExtras();
        }
    }

    /**
     * The flag and page are set before launching, so they are already in place when the result
     * arrives under request code 2001.
     */
    private void openBlurPicker(View view) {
        try {
            resultProcessStarted = true;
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
            applyBackgroundFromExtras();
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
            colorAdapter.clearGradientSelection();
            blurController2.clearStickerSelection();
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

    /**
     * Identifies which bottom panel is open. Switching code closes the panel for the current value
     * before opening the new one.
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
}
