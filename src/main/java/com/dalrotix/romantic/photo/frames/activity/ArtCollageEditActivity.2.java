package com.dalrotix.romantic.photo.frames.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.SingleSelectionPhotoActivity;
import com.dalrotix.romantic.photo.frames.layoutmanagers.NoCrashLinearLayoutManager;
import com.dalrotix.romantic.photo.frames.seekBar.DiscreteSeekBar;

import app.stickerview.Sticker;
import app.stickerview.StickerView;
import app.stickerview.TextSticker;
import app.stickers.ChosenStickersFragment;

import app.imaging.BitmapLoader;
import app.imaging.DrawableUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import app.backgrounds.FrameAssets;
import app.backgrounds.ResIds;
import app.backgrounds.ResourceIds;
import app.backgrounds.FrameActionListener;
import app.backgrounds.StringCallback;
import app.backgrounds.EditSettings;
import app.backgrounds.ActionListener;

import app.base.BaseActivity;

import app.compat.ResourceCompat;
import app.effects.FilterType;
import app.filter.FilterAdapter;
import app.filter.FilterAdjustment;
import app.listeners.ItemClickListener;

import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;
import app.picker.ResourceAdapter;

public class ArtCollageEditActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, Animation.AnimationListener, GestureDetector.OnGestureListener, EditTextBackEvent.BackEventListener, FilterAdapter.EffectPickerListener, ImageHistoryAdapter.OnImageChangedListener, ColorPickerAdapter.OnFrameSelectedListener, ColorPickerAdapter.OnStickerSelectedListener, ResourceAdapter.OnStickerClickListener, View.OnTouchListener, StringCallback, FrameActionListener, ColorPickerAdapter.OnGradientSelectedListener, FontPickerAdapter.OnFontSelectedListener, ActionListener, ChosenStickersFragment.ExportListener, ItemClickListener {

    private ArrayList pathList;
    private NoCrashLinearLayoutManager layoutManager;
    private ImageHistoryAdapter collageRenderer;
    private String collageType;
    private FilterAdapter filterAdapter;
    private FilterAdjustment adjustmentY;
    private FrameAssets.FrameLayoutMode frameMode;
    private Bitmap cachedBitmap, cachedBitmap2, cachedBitmapTwo, baseBitmap;
    private FrameLayout frameContainer;
    private AllImageView frame1View, frame2View, frame3View, frame4View;
    private StickerView frameStickerView;
    private int collagePosition = 0;
    private boolean isAdShown;
    private AppCompatImageView textDoneButton, textColorTab, textAdjustTab, textFontTab;
    private CardView adjustCard;
    private RecyclerView framesList;
    /**
     * This array is indexed by gradientIndex, where -1 means no gradient. Reordering entries
     * changes which gradient a saved index restores.
     */
    public Integer[] filterResIds = {ResourceIds.gradient01, ResourceIds.gradient07, ResourceIds.gradient13,
            ResourceIds.gradient02, ResourceIds.gradient03, ResourceIds.gradient04, ResourceIds.gradient06,
            ResourceIds.gradient07, ResourceIds.gradient08, ResourceIds.gradient09, ResourceIds.gradient10,
            ResourceIds.gradient11, ResourceIds.gradient12, ResourceIds.gradient05};
    private ImageView framesIcon;
    private ImageView blurIcon;
    private ImageView effectsIcon;
    private ImageView colorIcon;
    private ImageView bgIcon;
    private ConstraintLayout blurPanel;
    private ConstraintLayout toolPanel;
    private ConstraintLayout bgPanel, colorPanel, effectsPanel, brightnessPanel;
    private DiscreteSeekBar blurSeekBar;
    private int blurProgress = 10, squareBlurPosition = 0;
    private ColorPickerAdapter colorAdapter;
    private ConstraintLayout rootLayout;
    private boolean squareBlurSet;
    /**
     * This starts at 0, not -1. Until another background is chosen, refreshPreview shows the first
     * color.
     */
    private int colorPos = 0;
    private Animation hideAnimation, showAnimation;
    private String backgroundName = "", blurBackgroundPath;
    /**
     * -1 means no resource background; refreshPreview uses this value to skip the branch.
     */
    private int bgResource = -1;
    private ColorPickerAdapter gradientAdapter;
    private int gradientIndex = -1;
    /**
     * The chained assignment starts both the current and the previous page on homePage.
     */
    private EditPage currentPage, previousPage = currentPage = EditPage.homePage;
    private StickerView stickerView;
    private TextView textPreview;
    private FontPickerAdapter effectAdapter;
    private EditTextBackEvent textInput;
    private TextSticker textSticker;
    private EditSettings textStyle;
    private ImageView previewImage2;
    private WeakReference fontDialogRef;
    private RecyclerView adjustRecycler;

    private enum EditPage {
        homePage,
        framesPage,
        stickersPage,
        colorPage,
        textPage,
        colorEffectsPage,
        blurPage,
        bgPage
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
                intent.putExtra("blurCurrentPosition", collageRenderer.getSelectedPosition());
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
            // 65536 is Intent.FLAG_ACTIVITY_NO_ANIMATION. Together with the zero transitions
            // around finish() and startActivity(), no animation plays while this screen is
            // replaced by a copy of itself.
            intent.addFlags(65536);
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
                        showPage(currentPage);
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
                    handleStickerDeleted();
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
            adjustCard.setVisibility(0);
            rootLayout.setVisibility(8);
            brightnessPanel.setVisibility(0);
            adjustRecycler.setVisibility(8);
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
                // This branch needs effectAdapter, which is created only in showFontOptions.
                // Before the font tab has been opened, this path throws and is logged.
                textPreview.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[effectAdapter.getSelectedPosition()]));
            }
            // createTextSticker runs 300 ms later on the main thread, outside this try block, so
            // an exception thrown there is not caught here.
            new Handler(Looper.getMainLooper()).postDelayed(() -> createTextSticker(useDefaultFont), 300L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyFilterToImage(int position, ColorMatrixColorFilter filter) {
        try {
            if (collageRenderer != null && filter != null) {
                if (!collageRenderer.hasNoHeader()) {
                    // With a header row, adapter positions are shifted by one, so position 1
                    // filters image 0.
                    int index = position - 1;
                    collageRenderer.setFilterAt(index, filter);
                    // The blurred preview copies the filter only while square blur is the
                    // background and the filtered image is the one currently selected.
                    if (squareBlurSet && collageRenderer.getSelectedPosition() == index) {
                        previewImage2.setColorFilter(filter);
                    }
                } else {
                    collageRenderer.setFilterAt(position, filter);
                    if (squareBlurSet && collageRenderer.getSelectedPosition() == position) {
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
            adjustCard.setVisibility(0);
            rootLayout.setVisibility(8);
            brightnessPanel.setVisibility(8);
            adjustRecycler.setVisibility(0);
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
            toolPanel.setVisibility(0);
            if (currentPage == EditPage.bgPage) {
                bgIcon.getDrawable().clearColorFilter();
                bgPanel.startAnimation(hideAnimation);
                bgPanel.setVisibility(8);
            } else if (currentPage == EditPage.framesPage) {
                framesIcon.getDrawable().clearColorFilter();
                framesList.startAnimation(hideAnimation);
                framesList.setVisibility(8);
            } else if (currentPage == EditPage.colorEffectsPage) {
                effectsIcon.getDrawable().clearColorFilter();
                effectsPanel.startAnimation(hideAnimation);
                effectsPanel.setVisibility(8);
            } else if (currentPage == EditPage.colorPage) {
                colorIcon.getDrawable().clearColorFilter();
                colorPanel.startAnimation(hideAnimation);
                colorPanel.setVisibility(8);
            } else if (currentPage == EditPage.blurPage) {
                // Already on the blur page, the icon tint above has still been applied, but
                // nothing else changes.
                return;
            }

            currentPage = EditPage.blurPage;
            // The panel starts the show animation while still invisible, then becomes visible and
            // fully opaque.
            blurPanel.setVisibility(4);
            blurPanel.startAnimation(showAnimation);
            blurPanel.setVisibility(0);
            blurPanel.setAlpha(1.0F);
            gradientAdapter.clearGradientSelection();
            colorAdapter.clearStickerSelection();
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
                    colorAdapter.clearStickerSelection();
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

                recyclePreviewBitmap();
            } else if (backgroundName != null && backgroundName.length() > 10) {
                try {
                    cachedBitmapTwo = BitmapLoader.decodeFile(backgroundName);
                    cachedBitmapTwo = maskBitmap(cachedBitmapTwo, baseBitmap);
                    previewImage2.setImageBitmap(cachedBitmapTwo);
                    recycleCachedBitmap();
                    if (clearSelection && colorAdapter != null) {
                        colorAdapter.clearStickerSelection();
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
                        colorAdapter.clearStickerSelection();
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
                    Drawable drawable = ResourceCompat.getDrawable(this.getApplicationContext(), filterResIds[gradientIndex]);
                    if (drawable != null) {
                        bitmap = DrawableUtils.toBitmap(drawable);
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
                        colorAdapter.clearStickerSelection();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
