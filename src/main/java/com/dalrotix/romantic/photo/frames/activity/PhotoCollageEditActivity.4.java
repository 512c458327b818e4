package com.dalrotix.romantic.photo.frames.activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.media.Media;
import com.dalrotix.romantic.photo.frames.views.CurvedImageView;

import actions.ItemClickListener;

import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.FrameAssets;

import frame.fragment.FrameEditorFragment;

import effects.FilterType;

import filters.FilterAdapter;

import imaging.BitmapLoader;
import imaging.ImageSaver;
import java.lang.ref.WeakReference;
import java.util.Objects;

import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;
import picker.OptionsAdapter;
import app.picker.TextStyleAdapter;

import sticker.StickerView;

/**
 * Editor screen that switches between tool pages. currentPage names the page whose panel is shown
 * and whose icon carries the selectedTint filter. Almost every method catches Exception and only
 * prints it. A failure therefore keeps the fields assigned before the failing line and leaves the
 * rest as they were.
 */
public class PhotoCollageEditActivity extends AppCompatActivity implements
        SeekBar.OnSeekBarChangeListener, View.OnClickListener, Animation.AnimationListener,
        GestureDetector.OnGestureListener, FrameEditorFragment.EditorCallbacks, OptionsAdapter.OnFrameSelectedListener,
        FilterAdapter.EffectPickerListener, ImageHistoryAdapter.OnImageChangedListener, EditTextBackEvent.BackEventListener,
        OptionsAdapter.OnStickerSelectedListener, OptionsAdapter.OnGradientSelectedListener,
        FontPickerAdapter.OnFontSelectedListener, ItemClickListener {

    private final int frameSizeLimit;

    /**
     * Font asset names under "fonts/". Index 0 is the default font; other entries are picked by
     * the font adapter's selected position.
     */
    private final String[] fontFileNames;

    /**
     * Color resource ids, indexed by colorPosition in setBackgroundColorIndex.
     */
    private final Integer[] colorIds;

    /**
     * The panel-switching methods compare currentPage with these values to decide which panel to
     * hide before showing their own.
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
    private ImageView sizeIcon;
    private ImageView framesIcon;
    private ImageView colorIcon;
    private ImageView textIcon;
    private ImageView blurIcon;
    private ImageView colorEffectsIcon;
    private ImageView bgIcon;

    private ImageButton backButton;
    private ConstraintLayout adjustPanel;
    private ConstraintLayout optionsPanel;
    private RecyclerView collageListView;
    private RecyclerView colorList;
    private ConstraintLayout bgPanel;
    private ConstraintLayout sizePanel;
    private ConstraintLayout colorPanel;
    private ConstraintLayout colorEffectsPanel;
    private ConstraintLayout blurPanel;
    private RecyclerView framesList;
    private EditTextBackEvent textInput;
    private TextView textPreview;
    private TextStyleAdapter collageController;
    private FontPickerAdapter fontManager;
    private ImageHistoryAdapter blurController;
    private FilterAdapter colorAdapter2;
    /**
     * Selection index used to derive the switch key in selectFrameLayout.
     */
    private int blurPosition;
    private StickerView collageView;
    private View bordersView;
    private View backgroundView;
    private EditPage currentPage;
    /**
     * Layout mode of the collage. It bounds which frame numbers selectFrameLayout passes to
     * applyColorEffect.
     */
    private FrameAssets.FrameLayoutMode frameCount;
    private Animation fadeAnimation;
    private Animation showAnimation;
    private Animation colorExitAnim;
    private FrameEditorFragment binding;
    private String appliedEffect = "";
    private boolean bitmapChanged;
    /**
     * These background-source fields use -1 for "not selected". setBackgroundColorIndex and
     * loadImageFromPath each reset the sources they do not set back to -1. As a color int, -1 is
     * also opaque white (0xFFFFFFFF).
     */
    private int bgResource = -1;
    private int bgGradientResource = -1;
    private int backgroundColor = -1;
    private int colorPosition = -1;
    private int gradientPosition = -1;

    private WeakReference activityRef;

    /**
     * Makes a solid color the background. It removes the preview bitmap so the color shows, and
     * clears the image, resource and gradient selections. n10 must be a valid index into colorIds.
     */
    private void setBackgroundColorIndex(int n10) {
        try {
            this.colorPosition = n10;
            this.backgroundColor = ContextCompat.getColor(this.getApplicationContext(), this.colorIds[this.colorPosition]);
            // The bitmap is removed first because an ImageView draws its image on top of its
            // background color.
            this.binding.previewImage.setImageBitmap(null);
            this.binding.previewImage.setBackgroundColor(this.backgroundColor);
            this.binding.previewImage.invalidate();
            this.bitmapChanged = false;
            this.appliedEffect = "";
            this.bgResource = -1;
            this.gradientPosition = -1;
            this.bgGradientResource = -1;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the bottom bar to the frames page. The frames icon tint, the options panel and the
     * overlay reset all happen before the early return below. So they also run when the frames
     * page is already showing.
     */
    private void showFramesPanel(View view) {
        try {
            this.framesIcon.getDrawable().setColorFilter(ContextCompat.getColor(this.getApplicationContext(), R.color.selectedTint), PorterDuff.Mode.SRC_ATOP);
            this.optionsPanel.setVisibility(View.VISIBLE);
            this.refreshOverlay();
            // Only the panel of the page being left is hidden, with the exit animation. Leaving
            // the text page only clears its icon tint; no panel is hidden for it.
            if (this.currentPage == EditPage.sizePage) {
                this.sizeIcon.getDrawable().clearColorFilter();
                this.sizePanel.startAnimation(this.colorExitAnim);
                this.sizePanel.setVisibility(View.GONE);
                // The size and blur panels are left at half alpha on exit. showSizePanel sets the
                // size panel back to 1.0 when it is shown again.
                this.sizePanel.setAlpha(0.5f);
            } else if (this.currentPage == EditPage.blurPage) {
                this.blurIcon.getDrawable().clearColorFilter();
                this.blurPanel.startAnimation(this.colorExitAnim);
                this.blurPanel.setVisibility(View.GONE);
                this.blurPanel.setAlpha(0.5f);
            } else if (this.currentPage == EditPage.bgPage) {
                this.bgIcon.getDrawable().clearColorFilter();
                this.bgPanel.startAnimation(this.colorExitAnim);
                this.bgPanel.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.colorEffectsPage) {
                this.colorEffectsIcon.getDrawable().clearColorFilter();
                this.colorEffectsPanel.startAnimation(this.colorExitAnim);
                this.colorEffectsPanel.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.textPage) {
                this.textIcon.getDrawable().clearColorFilter();
            } else if (this.currentPage == EditPage.colorPage) {
                this.colorIcon.getDrawable().clearColorFilter();
                this.colorPanel.startAnimation(this.colorExitAnim);
                this.colorPanel.setVisibility(View.GONE);
            } else {
                // When the frames page is already showing, the list is not re-animated. Leaving
                // homePage hides nothing before the list is shown.
                if (this.currentPage == EditPage.framesPage) {
                    return;
                }
            }
            this.currentPage = EditPage.framesPage;
            this.framesList.setVisibility(View.INVISIBLE);
            this.framesList.startAnimation(this.showAnimation);
            this.framesList.setVisibility(View.VISIBLE);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    // On OutOfMemoryError retries with a doubled sample size while attempt <= 3.
    private Bitmap decodeSampledBitmap(int attempt, int resId) {
        // Worked numbers: attempt 0 gives inSampleSize 1 (full size), 1 gives 2, 2 gives 4 and 3
        // gives 8. A call starting at 0 decodes at most four times, and each step halves width and
        // height, quartering pixel memory. It returns null once attempt passes 3, on any other
        // exception, or when decodeResource itself returns null.
        if (attempt <= 3) {
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = (int)Math.pow(2.0, attempt);
                return BitmapFactory.decodeResource(this.getResources(), resId, options);
            } catch(OutOfMemoryError e) {
                e.printStackTrace();
                return decodeSampledBitmap(attempt + 1, resId);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Leaves selection mode and sets the selected position to -1 (no item). It then refreshes only
     * the row at index.
     */
    private void setCollageIndex(final int index) {
        try {
            this.collageController.setSelectionMode(false);
            this.collageController.setSelectedPosition(-1);
            this.collageController.refreshItem(index);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the background view and the color list, and hides the borders view and the collage
     * list. showSecondaryList does the reverse, so only one of the two lists is visible. The
     * INVISIBLE view keeps its layout space; the GONE list does not.
     */
    private void showPrimaryList(final View view) {
        try {
            this.bordersView.setVisibility(View.INVISIBLE);
            this.backgroundView.setVisibility(View.VISIBLE);
            this.collageListView.setVisibility(View.GONE);
            this.colorList.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns off sticker editing and clears the selection, then invalidates so the view redraws in
     * that state. It runs before each page switch and before the collage is captured.
     */
    private void refreshOverlay() {
        this.collageView.setEditing(false);
        this.collageView.clearSelection();
        this.collageView.invalidate();
    }

    private void showSecondaryList(final View view) {
        try {
            this.backgroundView.setVisibility(View.INVISIBLE);
            this.bordersView.setVisibility(View.VISIBLE);
            this.collageListView.setVisibility(View.VISIBLE);
            this.colorList.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The overlay is reset before the visible page is restored.
     */
    private void resetAndRefresh(final View view) {
        this.refreshOverlay();
        this.restoreVisiblePage();
    }

    /**
     * When b is true, the first entry of fontFileNames is used. Otherwise the font adapter's
     * selected position is used, and it must be a valid index. Null text from the input throws
     * inside requireNonNull. That failure, or any other here such as a missing font asset, skips
     * scheduling applyTextChange.
     */
    private void updateTextStyle(final boolean b) {
        try {
            this.textPreview.setText(Objects.requireNonNull(this.textInput.getText()).toString());
            // setTextSize(float) takes scaled pixels, so the preview is 60sp. The shadow has
            // radius 1.5, is offset 0.9 px right and down, and is opaque white (-1).
            this.textPreview.setTextSize(60.0f);
            this.textPreview.setShadowLayer(1.5f, 0.9f, 0.9f, -1);
            if (b) {
                this.textPreview.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/" + this.fontFileNames[0]));
            } else {
                this.textPreview.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/" + this.fontFileNames[this.fontManager.getSelectedPosition()]));
            }
            // applyTextChange runs 300 ms later on the main thread with the same b, after this
            // method has returned. The posted lambda holds this activity until it runs.
            new Handler(Looper.getMainLooper()).postDelayed(() -> this.applyTextChange(b), 300L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The receiving screen must read the Media from the extras under the same "media_object" key.
     */
    private void openShareActivity(final Media media) {
        try {
            final Intent intent = new Intent(this.getApplicationContext(), PortraitShareActivity.class);
            final Bundle extras = new Bundle();
            extras.putParcelable("media_object", media);
            intent.putExtras(extras);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the view's current effect type again, but only when the adapter entry for that type is
     * enabled. Normal checks index 0 and FilterN checks index N; for example, Filter7 checks
     * isEnabled(7). A disabled entry, or any type outside Normal to Filter20, leaves the view
     * unchanged.
     */
    private void applyFilterType(final CurvedImageView curvedImageView) {
        try {
            switch (curvedImageView.getType()) {
                case Normal: {
                    if (this.colorAdapter2.isEnabled(0)) {
                        curvedImageView.setType(FilterType.EffectType.Normal);
                        break;
                    }
                    break;
                }
                case Filter1: {
                    if (this.colorAdapter2.isEnabled(1)) {
                        curvedImageView.setType(FilterType.EffectType.Filter1);
                        break;
                    }
                    break;
                }
                case Filter2: {
                    if (this.colorAdapter2.isEnabled(2)) {
                        curvedImageView.setType(FilterType.EffectType.Filter2);
                        break;
                    }
                    break;
                }
                case Filter3: {
                    if (this.colorAdapter2.isEnabled(3)) {
                        curvedImageView.setType(FilterType.EffectType.Filter3);
                        break;
                    }
                    break;
                }
                case Filter4: {
                    if (this.colorAdapter2.isEnabled(4)) {
                        curvedImageView.setType(FilterType.EffectType.Filter4);
                        break;
                    }
                    break;
                }
                case Filter5: {
                    if (this.colorAdapter2.isEnabled(5)) {
                        curvedImageView.setType(FilterType.EffectType.Filter5);
                        break;
                    }
                    break;
                }
                case Filter6: {
                    if (this.colorAdapter2.isEnabled(6)) {
                        curvedImageView.setType(FilterType.EffectType.Filter6);
                        break;
                    }
                    break;
                }
                case Filter7: {
                    if (this.colorAdapter2.isEnabled(7)) {
                        curvedImageView.setType(FilterType.EffectType.Filter7);
                        break;
                    }
                    break;
                }
                case Filter8: {
                    if (this.colorAdapter2.isEnabled(8)) {
                        curvedImageView.setType(FilterType.EffectType.Filter8);
                        break;
                    }
                    break;
                }
                case Filter9: {
                    if (this.colorAdapter2.isEnabled(9)) {
                        curvedImageView.setType(FilterType.EffectType.Filter9);
                        break;
                    }
                    break;
                }
                case Filter10: {
                    if (this.colorAdapter2.isEnabled(10)) {
                        curvedImageView.setType(FilterType.EffectType.Filter10);
                        break;
                    }
                    break;
                }
                case Filter11: {
                    if (this.colorAdapter2.isEnabled(11)) {
                        curvedImageView.setType(FilterType.EffectType.Filter11);
                        break;
                    }
                    break;
                }
                case Filter12: {
                    if (this.colorAdapter2.isEnabled(12)) {
                        curvedImageView.setType(FilterType.EffectType.Filter12);
                        break;
                    }
                    break;
                }
                case Filter13: {
                    if (this.colorAdapter2.isEnabled(13)) {
                        curvedImageView.setType(FilterType.EffectType.Filter13);
                        break;
                    }
                    break;
                }
                case Filter14: {
                    if (this.colorAdapter2.isEnabled(14)) {
                        curvedImageView.setType(FilterType.EffectType.Filter14);
                        break;
                    }
                    break;
                }
                case Filter15: {
                    if (this.colorAdapter2.isEnabled(15)) {
                        curvedImageView.setType(FilterType.EffectType.Filter15);
                        break;
                    }
                    break;
                }
                case Filter16: {
                    if (this.colorAdapter2.isEnabled(16)) {
                        curvedImageView.setType(FilterType.EffectType.Filter16);
                        break;
                    }
                    break;
                }
                case Filter17: {
                    if (this.colorAdapter2.isEnabled(17)) {
                        curvedImageView.setType(FilterType.EffectType.Filter17);
                        break;
                    }
                    break;
                }
                case Filter18: {
                    if (this.colorAdapter2.isEnabled(18)) {
                        curvedImageView.setType(FilterType.EffectType.Filter18);
                        break;
                    }
                    break;
                }
                case Filter19: {
                    if (this.colorAdapter2.isEnabled(19)) {
                        curvedImageView.setType(FilterType.EffectType.Filter19);
                        break;
                    }
                    break;
                }
                case Filter20: {
                    if (this.colorAdapter2.isEnabled(20)) {
                        curvedImageView.setType(FilterType.EffectType.Filter20);
                        break;
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Order matters: editing is turned off and the page restored before adjustPanel is captured,
     * so the saved bitmap reflects that state. The same timestamp goes to ImageSaver and names the
     * media; for example, a timestamp of 123 gives "123.jpg".
     */
    private void saveAndShare(final View view) {
        try {
            this.refreshOverlay();
            this.backButton.startAnimation(this.fadeAnimation);
            this.adjustPanel.invalidate();
            this.restoreVisiblePage();
            final Bitmap captureView = this.captureView((View)this.adjustPanel);
            final long timestamp = System.currentTimeMillis();
            final Uri uri = ImageSaver.save(this.getApplicationContext(), captureView, timestamp);
            // A null uri means nothing was saved, and no share screen is opened.
            if (uri != null) {
                final Media media = new Media();
                media.setUri(uri.toString());
                media.setName(timestamp + ".jpg");
                // parseId reads the last path segment as a number, so a URI ending in /42 gives
                // 42. A non-numeric segment throws, which is caught below, and the share screen is
                // not opened.
                media.setId(ContentUris.parseId(uri));
                // The share screen is started through the application's controller with the Media
                // built here, not directly from this method.
                RomanticApplication.getInstance().getController().execute(() -> this.openShareActivity(media), 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The parameter is the path handed to BitmapLoader.load and is kept in appliedEffect. Loading
     * an image resets every other background source, including the color, to -1. If load throws,
     * appliedEffect is already updated but the other fields keep their old values.
     */
    private void loadImageFromPath(final String appliedEffect) {
        try {
            this.appliedEffect = appliedEffect;
            this.binding.previewImage.setImageBitmap(BitmapLoader.load(appliedEffect));
            this.bitmapChanged = false;
            this.bgResource = -1;
            this.gradientPosition = -1;
            this.bgGradientResource = -1;
            this.colorPosition = -1;
            this.backgroundColor = -1;
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Works the same way as showFramesPanel for the size page. refreshOverlay, the icon tint and
     * the options panel run before the early return. The size panel is brought back to full alpha
     * because leaving it sets 0.5.
     */
    private void showSizePanel(final View view) {
        try {
            this.refreshOverlay();
            this.sizeIcon.getDrawable().setColorFilter(ContextCompat.getColor(this.getApplicationContext(), R.color.selectedTint), PorterDuff.Mode.SRC_ATOP);
            this.optionsPanel.setVisibility(View.VISIBLE);
            if (this.currentPage == EditPage.blurPage) {
                this.blurIcon.getDrawable().clearColorFilter();
                this.blurPanel.startAnimation(this.colorExitAnim);
                this.blurPanel.setVisibility(View.GONE);
                this.blurPanel.setAlpha(0.5f);
            } else if (this.currentPage == EditPage.bgPage) {
                this.bgIcon.getDrawable().clearColorFilter();
                this.bgPanel.startAnimation(this.colorExitAnim);
                this.bgPanel.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.framesPage) {
                this.framesIcon.getDrawable().clearColorFilter();
                this.framesList.startAnimation(this.colorExitAnim);
                this.framesList.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.colorEffectsPage) {
                this.colorEffectsIcon.getDrawable().clearColorFilter();
                this.colorEffectsPanel.startAnimation(this.colorExitAnim);
                this.colorEffectsPanel.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.colorPage) {
                this.colorIcon.getDrawable().clearColorFilter();
                this.colorPanel.startAnimation(this.colorExitAnim);
                this.colorPanel.setVisibility(View.GONE);
            } else {
                // The text and home pages hide nothing here. Only an already showing size page
                // returns early.
                if (this.currentPage == EditPage.sizePage) {
                    return;
                }
            }
            this.currentPage = EditPage.sizePage;
            this.sizePanel.setVisibility(View.INVISIBLE);
            this.sizePanel.startAnimation(this.showAnimation);
            this.sizePanel.setVisibility(View.VISIBLE);
            this.sizePanel.setAlpha(1.0f);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    // Applies the effect to the selected frame first, then to the remaining frames of the layout.
    private void selectFrameLayout() {
        try {
            // Switch key: when blurController has no new items, blurPosition is shifted up by one;
            // otherwise it is used as is. Key k then leads with frame k. Example: blurPosition 2
            // without new items gives key 3, and on FIVE_FRAMES the order is 3, 1, 2, 4, 5. Keys
            // below 0 or above 8 apply nothing.
            switch (!this.blurController.hasNewItems() ? this.blurPosition + 1 : this.blurPosition) {
                default: {
                    break;
                }
                // Key 0 has no leading frame. Every frame of the layout gets the effect in order
                // 1..N, and an unmatched layout mode gets none.
                case 0: {
                    final FrameAssets.FrameLayoutMode frameCount = this.frameCount;
                    if (frameCount == FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
                        this.applyColorEffect(1);
                        break;
                    }
                    if (frameCount == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        break;
                    }
                    if (frameCount == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        break;
                    }
                    if (frameCount == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        break;
                    }
                    if (frameCount == FrameAssets.FrameLayoutMode.FIVE_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        break;
                    }
                    if (frameCount == FrameAssets.FrameLayoutMode.SIX_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        break;
                    }
                    if (frameCount == FrameAssets.FrameLayoutMode.SEVEN_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        break;
                    }
                    if (frameCount == FrameAssets.FrameLayoutMode.EIGHT_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        this.applyColorEffect(8);
                        break;
                    }
                    break;
                }
                case 1: {
                    // For keys 1 to 8, the keyed frame is applied before the layout mode is
                    // checked. The others follow in ascending order, skipping the key.
                    this.applyColorEffect(1);
                    final FrameAssets.FrameLayoutMode frameCount2 = this.frameCount;
                    // SINGLE_FRAMES has only frame 1, which was applied just above.
                    if (frameCount2 != FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
                        if (frameCount2 == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                            this.applyColorEffect(2);
                            break;
                        }
                        if (frameCount2 == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                            this.applyColorEffect(2);
                            this.applyColorEffect(3);
                            break;
                        }
                        if (frameCount2 == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                            this.applyColorEffect(2);
                            this.applyColorEffect(3);
                            this.applyColorEffect(4);
                            break;
                        }
                        if (frameCount2 == FrameAssets.FrameLayoutMode.FIVE_FRAMES) {
                            this.applyColorEffect(2);
                            this.applyColorEffect(3);
                            this.applyColorEffect(4);
                            this.applyColorEffect(5);
                            break;
                        }
                        if (frameCount2 == FrameAssets.FrameLayoutMode.SIX_FRAMES) {
                            this.applyColorEffect(2);
                            this.applyColorEffect(3);
                            this.applyColorEffect(4);
                            this.applyColorEffect(5);
                            this.applyColorEffect(6);
                            break;
                        }
                        if (frameCount2 == FrameAssets.FrameLayoutMode.SEVEN_FRAMES) {
                            this.applyColorEffect(2);
                            this.applyColorEffect(3);
                            this.applyColorEffect(4);
                            this.applyColorEffect(5);
                            this.applyColorEffect(6);
                            this.applyColorEffect(7);
                            break;
                        }
                        if (frameCount2 == FrameAssets.FrameLayoutMode.EIGHT_FRAMES) {
                            this.applyColorEffect(2);
                            this.applyColorEffect(3);
                            this.applyColorEffect(4);
                            this.applyColorEffect(5);
                            this.applyColorEffect(6);
                            this.applyColorEffect(7);
                            this.applyColorEffect(8);
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 2: {
                    this.applyColorEffect(2);
                    final FrameAssets.FrameLayoutMode frameCount3 = this.frameCount;
                    if (frameCount3 == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                        this.applyColorEffect(1);
                        break;
                    }
                    if (frameCount3 == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(3);
                        break;
                    }
                    if (frameCount3 == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        break;
                    }
                    if (frameCount3 == FrameAssets.FrameLayoutMode.FIVE_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        break;
                    }
                    if (frameCount3 == FrameAssets.FrameLayoutMode.SIX_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        break;
                    }
                    if (frameCount3 == FrameAssets.FrameLayoutMode.SEVEN_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        break;
                    }
                    if (frameCount3 == FrameAssets.FrameLayoutMode.EIGHT_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        this.applyColorEffect(8);
                        break;
                    }
                    break;
                }
                case 3: {
                    this.applyColorEffect(3);
                    final FrameAssets.FrameLayoutMode frameCount4 = this.frameCount;
                    if (frameCount4 == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        break;
                    }
                    if (frameCount4 == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(4);
                        break;
                    }
                    if (frameCount4 == FrameAssets.FrameLayoutMode.FIVE_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        break;
                    }
                    if (frameCount4 == FrameAssets.FrameLayoutMode.SIX_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        break;
                    }
                    if (frameCount4 == FrameAssets.FrameLayoutMode.SEVEN_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        break;
                    }
                    if (frameCount4 == FrameAssets.FrameLayoutMode.EIGHT_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        this.applyColorEffect(8);
                        break;
                    }
                    break;
                }
                case 4: {
                    this.applyColorEffect(4);
                    final FrameAssets.FrameLayoutMode frameCount5 = this.frameCount;
                    if (frameCount5 == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        break;
                    }
                    if (frameCount5 == FrameAssets.FrameLayoutMode.FIVE_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(5);
                        break;
                    }
                    if (frameCount5 == FrameAssets.FrameLayoutMode.SIX_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        break;
                    }
                    if (frameCount5 == FrameAssets.FrameLayoutMode.SEVEN_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        break;
                    }
                    if (frameCount5 == FrameAssets.FrameLayoutMode.EIGHT_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        this.applyColorEffect(8);
                        break;
                    }
                    break;
                }
                case 5: {
                    this.applyColorEffect(5);
                    final FrameAssets.FrameLayoutMode frameCount6 = this.frameCount;
                    if (frameCount6 == FrameAssets.FrameLayoutMode.FIVE_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        break;
                    }
                    if (frameCount6 == FrameAssets.FrameLayoutMode.SIX_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(6);
                        break;
                    }
                    if (frameCount6 == FrameAssets.FrameLayoutMode.SEVEN_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        break;
                    }
                    if (frameCount6 == FrameAssets.FrameLayoutMode.EIGHT_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        this.applyColorEffect(8);
                        break;
                    }
                    break;
                }
                case 6: {
                    this.applyColorEffect(6);
                    final FrameAssets.FrameLayoutMode frameCount7 = this.frameCount;
                    if (frameCount7 == FrameAssets.FrameLayoutMode.SIX_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        break;
                    }
                    if (frameCount7 == FrameAssets.FrameLayoutMode.SEVEN_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(7);
                        break;
                    }
                    if (frameCount7 == FrameAssets.FrameLayoutMode.EIGHT_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(7);
                        this.applyColorEffect(8);
                        break;
                    }
                    break;
                }
                case 7: {
                    this.applyColorEffect(7);
                    final FrameAssets.FrameLayoutMode frameCount8 = this.frameCount;
                    if (frameCount8 == FrameAssets.FrameLayoutMode.SEVEN_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        break;
                    }
                    if (frameCount8 == FrameAssets.FrameLayoutMode.EIGHT_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(8);
                        break;
                    }
                    break;
                }
                case 8: {
                    this.applyColorEffect(8);
                    if (this.frameCount == FrameAssets.FrameLayoutMode.EIGHT_FRAMES) {
                        this.applyColorEffect(1);
                        this.applyColorEffect(2);
                        this.applyColorEffect(3);
                        this.applyColorEffect(4);
                        this.applyColorEffect(5);
                        this.applyColorEffect(6);
                        this.applyColorEffect(7);
                        break;
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
