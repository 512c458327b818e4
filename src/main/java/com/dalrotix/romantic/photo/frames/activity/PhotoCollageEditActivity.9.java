package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.ImageDownloadCallback;
import com.dalrotix.romantic.photo.frames.views.CurvedImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import app.backgrounds.FrameAssets;
import app.backgrounds.LoadingDialog;
import app.backgrounds.StringIds;
import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;
import app.picker.TextStyleAdapter;
import bottomContainer.ItemClickListener;
import compat.ColorCompat;
import editMode.FrameItem;
import effects.ImageEffects;
import filter.FilterAdapter;
import filter.FilterEffect;
import frame.fragment.FrameEditorFragment;
import imaging.DrawableUtils;
import network.NetworkUtils;

/**
 * Editor screen for a collage of eight photo slots (frameView1 to frameView8). Each slot can carry
 * up to two stored effect settings, and the screen also tracks which background resource,
 * gradient, colour or effect is active.
 */
public class PhotoCollageEditActivity extends androidx.appcompat.app.c_2
        implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener,
        Animation.AnimationListener,
        GestureDetector.OnGestureListener,
        FrameEditorFragment.EditorCallbacks,
        ColorPickerAdapter.OnFrameSelectedListener,
        FilterAdapter.EffectPickerListener,
        ImageHistoryAdapter.OnImageChangedListener,
        EditTextBackEvent.BackEventListener,
        ColorPickerAdapter.OnStickerSelectedListener,
        ColorPickerAdapter.OnGradientSelectedListener,
        FontPickerAdapter.OnFontSelectedListener,
        ItemClickListener
{
    private FrameEditorFragment binding;
    private RecyclerView framesList;
    private boolean bitmapChanged;

    private Animation showAnimation;
    private Animation exitAnim;
    private Animation colorExitAnim;
    private ColorPickerAdapter colorAdapter;
    private ColorPickerAdapter blurController2;
    private WeakReference activityRef2;
    private WeakReference activityRefLoad;
    private boolean filterDisabled;
    private int specialIndex;
    /**
     * Reset to "" whenever a gradient background is applied.
     */
    private String appliedEffect = "";

    private WeakReference activityRef4;
    private String collageType;
    private TextStyleAdapter collageController;
    private int frameSelectedIndex;
    private int selectedIndex;
    /**
     * Background markers below use -1 for "nothing selected". applyFilterResource sets
     * bgGradientResource and gradientPosition and puts the other markers back to -1, so only one
     * background source is recorded at a time.
     */
    private int bgResource = -1;
    private int bgGradientResource = -1;
    private int backgroundColor = -1;
    private int colorPosition = -1;

    private final Integer[] filterIconIds;
    private final int[] frameResIds;

    private final int frameCount2;
    private final String[] fileNames;
    private final String[] fontFileNames;
    private final int[] stickerResIds;
    private final List<FrameItem> specialItems;
    private final List<FrameItem> frameItems;
    private FilterEffect effectOption16;

    private TextStyleAdapter frameAdapter;
    private LoadingDialog busyTask;
    private TextView textPreview;

    private ImageHistoryAdapter blurController;
    private View backgroundView;
    private View overlayView;
    private RecyclerView collageListView;
    private ConstraintLayout colorPanel;
    private ConstraintLayout sizePanel;
    private Dialog loadingDialog;
    private ImageView colorIcon;
    private ImageView framesIcon;
    private ImageView colorEffectsIcon;
    private int gradientPosition = -1;


    private FilterEffect effectOption15;
    private FilterEffect effectOption4;

    private FilterEffect colorChangeListener;
    private FilterEffect effectOption10;

    private FilterEffect frame1Filter;
    private FilterEffect backAdjust;
    private FilterEffect effectOption6;

    private FilterEffect effectOption7;
    private FilterEffect effectOption8;

    private FilterEffect effectOption12;
    private FilterEffect effectOption5;
    private FilterEffect effectOption1;

    private FilterEffect effectOption13;
    private FilterEffect effectOption2;

    private FilterEffect effectOption11;
    private TwoLineSeekBar hueBar;

    private TwoLineSeekBar contrastBar;
    private TwoLineSeekBar brightnessBar;

    private TwoLineSeekBar saturationBar;
    private ImageDownloadCallback imageDownloader;

    /**
     * Replaces the shared FrameAssets.thumbnailBitmap with a copy processed by slot 2's effect. It
     * does nothing when filters are disabled, when no setting is stored, when the type is Normal,
     * or when the bitmap is null. onImageSet(2) clears effectOption10, so if it runs first this
     * call does nothing.
     */
    @Override
    public void onHideSpinnersOnly() {
        if (!filterDisabled
                && effectOption10 != null
                && !effectOption10.getType().equals(ImageEffects.Type.Normal)) {
            Bitmap thumbnail = FrameAssets.thumbnailBitmap;
            if (thumbnail != null) {
                FrameAssets.thumbnailBitmap = binding.frameView2.processImage(thumbnail, effectOption10.getType());
            }
        }
    }

    /**
     * Same pattern as onHideSpinnersOnly, using slot 7's effectOption15 on
     * FrameAssets.tattooBitmap. onImageSet(7) clears that setting.
     */
    @Override
    public void onClearSpinners() {
        if (!filterDisabled
                && effectOption15 != null
                && !effectOption15.getType().equals(ImageEffects.Type.Normal)) {
            Bitmap mask = FrameAssets.tattooBitmap;
            if (mask != null) {
                FrameAssets.tattooBitmap = binding.frameView7.processImage(mask, effectOption15.getType());
            }
        }
    }

    /**
     * Same pattern, using slot 5's effectOption13 on FrameAssets.backgroundBitmap. onImageSet(5)
     * clears that setting.
     */
    @Override
    public void onRefreshPreview() {
        if (!filterDisabled
                && effectOption13 != null
                && !effectOption13.getType().equals(ImageEffects.Type.Normal)) {
            Bitmap photo = FrameAssets.backgroundBitmap;
            if (photo != null) {
                FrameAssets.backgroundBitmap = binding.frameView5.processImage(photo, effectOption13.getType());
            }
        }
    }

    /**
     * Same pattern, using slot 3's effectOption11 on FrameAssets.overlayBitmap. onImageSet(3)
     * clears that setting.
     */
    @Override
    public void onHideFrames() {
        if (!filterDisabled
                && effectOption11 != null
                && !effectOption11.getType().equals(ImageEffects.Type.Normal)) {
            Bitmap overlay = FrameAssets.overlayBitmap;
            if (overlay != null) {
                FrameAssets.overlayBitmap = binding.frameView3.processImage(overlay, effectOption11.getType());
            }
        }
    }

    @Override
    public void onStopSpinner() {
        try {
            if (blurController != null) {
                // Refreshes right away once the history adapter exists. Otherwise it posts one
                // attempt 100 ms later, and that attempt runs without checking blurController
                // again.
                refreshPreviewBitmap();
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(() -> refreshPreviewBitmap(), 100L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern, using slot 8's effectOption16 on FrameAssets.borderBitmap. onImageSet(8)
     * clears that setting.
     */
    @Override
    public void onResetAll() {
        if (!filterDisabled
                && effectOption16 != null
                && !effectOption16.getType().equals(ImageEffects.Type.Normal)) {
            Bitmap border = FrameAssets.borderBitmap;
            if (border != null) {
                FrameAssets.borderBitmap = binding.frameView8.processImage(border, effectOption16.getType());
            }
        }
    }

    /**
     * Removes any tint and gradient highlight first, so the colour chosen by
     * setBackgroundColorIndex is shown without them.
     */
    @Override
    public void selectFilterAt(int index) {
        try {
            binding.previewImage.clearColorFilter();
            if (colorAdapter != null) {
                colorAdapter.clearGradientSelection();
            }
            setBackgroundColorIndex(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyFilterResource(int index) {
        try {
            // Stored before the array lookup. An index outside filterIconIds throws, the catch
            // below logs it, and gradientPosition keeps the bad index.
            gradientPosition = index;
            binding.previewImage.clearColorFilter();
            bgGradientResource = filterIconIds[gradientPosition];

            if (blurController2 != null) {
                blurController2.clearStickerSelection();
            }

            Drawable resource = ColorCompat.getDrawable(getApplicationContext(), filterIconIds[gradientPosition]);
            if (resource != null) {
                Bitmap bmp = DrawableUtils.toBitmap(resource);
                if (bmp != null) {
                    // The image is cleared before the new bitmap is set, so the view always gets a
                    // different bitmap reference.
                    binding.previewImage.setImageBitmap(null);
                    binding.previewImage.setImageBitmap(bmp);
                }
                // This reset only happens when the drawable resolved. It still happens if the
                // bitmap conversion returned null, even though the image was not replaced. On a
                // failed lookup the earlier markers stay as they were.
                bitmapChanged = false;
                appliedEffect = "";
                bgResource = -1;
                colorPosition = -1;
                backgroundColor = -1;
                binding.previewImage.invalidate();
            } else {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(
                        getApplicationContext(),
                        getString(StringIds.imageLoadFailed),
                        0
                ).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the given slot (1 to 8) the selected one and loads its values into the four adjustment
     * bars. Values are scaled by 10 for the bars, so a brightness of 1.5 shows as 15. Any other
     * index only updates selectedIndex before the refresh.
     */
    @Override
    public void onBackgroundSet(int index) {
        selectedIndex = index;

        switch (index) {
            case 1:
                try {
                    // Each case has its own try. If one bar fails, the bars after it keep their
                    // old values, but refreshOverlay and restoreVisiblePage still run.
                    applyFilterType(binding.frameView1);
                    brightnessBar.setValue(binding.frameView1.getBright() * 10.0F);
                    contrastBar.setValue(binding.frameView1.getContrast() * 10.0F);
                    saturationBar.setValue(binding.frameView1.getSaturation() * 10.0F);
                    hueBar.setValue(binding.frameView1.getHue() * 10.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    applyFilterType(binding.frameView2);
                    brightnessBar.setValue(binding.frameView2.getBright() * 10.0F);
                    contrastBar.setValue(binding.frameView2.getContrast() * 10.0F);
                    saturationBar.setValue(binding.frameView2.getSaturation() * 10.0F);
                    hueBar.setValue(binding.frameView2.getHue() * 10.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    applyFilterType(binding.frameView3);
                    brightnessBar.setValue(binding.frameView3.getBright() * 10.0F);
                    contrastBar.setValue(binding.frameView3.getContrast() * 10.0F);
                    saturationBar.setValue(binding.frameView3.getSaturation() * 10.0F);
                    hueBar.setValue(binding.frameView3.getHue() * 10.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    applyFilterType(binding.frameView4);
                    brightnessBar.setValue(binding.frameView4.getBright() * 10.0F);
                    contrastBar.setValue(binding.frameView4.getContrast() * 10.0F);
                    saturationBar.setValue(binding.frameView4.getSaturation() * 10.0F);
                    hueBar.setValue(binding.frameView4.getHue() * 10.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    applyFilterType(binding.frameView5);
                    brightnessBar.setValue(binding.frameView5.getBright() * 10.0F);
                    contrastBar.setValue(binding.frameView5.getContrast() * 10.0F);
                    saturationBar.setValue(binding.frameView5.getSaturation() * 10.0F);
                    hueBar.setValue(binding.frameView5.getHue() * 10.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    applyFilterType(binding.frameView6);
                    brightnessBar.setValue(binding.frameView6.getBright() * 10.0F);
                    contrastBar.setValue(binding.frameView6.getContrast() * 10.0F);
                    saturationBar.setValue(binding.frameView6.getSaturation() * 10.0F);
                    hueBar.setValue(binding.frameView6.getHue() * 10.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    applyFilterType(binding.frameView7);
                    brightnessBar.setValue(binding.frameView7.getBright() * 10.0F);
                    contrastBar.setValue(binding.frameView7.getContrast() * 10.0F);
                    saturationBar.setValue(binding.frameView7.getSaturation() * 10.0F);
                    hueBar.setValue(binding.frameView7.getHue() * 10.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                try {
                    applyFilterType(binding.frameView8);
                    brightnessBar.setValue(binding.frameView8.getBright() * 10.0F);
                    contrastBar.setValue(binding.frameView8.getContrast() * 10.0F);
                    saturationBar.setValue(binding.frameView8.getSaturation() * 10.0F);
                    hueBar.setValue(binding.frameView8.getHue() * 10.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        refreshOverlay();
        restoreVisiblePage();
    }

    @Override
    public void onImageSet(int i) {
        // The first non-null of the two settings for the slot is applied to its view and then cleared
        try {
            // Pairs of (first choice, fallback) per slot: 1 frame1Filter/effectOption1, 2
            // effectOption10/effectOption2, 3 effectOption11/colorChangeListener, 4
            // effectOption12/effectOption4, 5 effectOption13/effectOption5, 6
            // backAdjust/effectOption6, 7 effectOption15/effectOption7, 8
            // effectOption16/effectOption8. A fallback is only used on a call where the first
            // choice is already null.
            switch (i) {

                case 1:
                    CurvedImageView v1 = binding.frameView1;
                    // If the view is null, the stored settings are kept for a later call.
                    if (v1 != null) {
                        if (frame1Filter != null) {
                            v1.setType(frame1Filter.getType());
                            binding.frameView1.setBright(frame1Filter.getBright());
                            binding.frameView1.setContrast(frame1Filter.getContrast());
                            binding.frameView1.setSaturation(frame1Filter.getSaturation());
                            binding.frameView1.setHue(frame1Filter.getHue());
                            frame1Filter = null;
                        } else if (effectOption1 != null) {
                            v1.setType(effectOption1.getType());
                            binding.frameView1.setBright(effectOption1.getBright());
                            binding.frameView1.setContrast(effectOption1.getContrast());
                            binding.frameView1.setSaturation(effectOption1.getSaturation());
                            binding.frameView1.setHue(effectOption1.getHue());
                            effectOption1 = null;
                        }
                    }
                    break;

                case 2:
                    CurvedImageView v2 = binding.frameView2;
                    if (v2 != null) {
                        if (effectOption10 != null) {
                            v2.setType(effectOption10.getType());
                            binding.frameView2.setBright(effectOption10.getBright());
                            binding.frameView2.setContrast(effectOption10.getContrast());
                            binding.frameView2.setSaturation(effectOption10.getSaturation());
                            binding.frameView2.setHue(effectOption10.getHue());
                            effectOption10 = null;
                        } else if (effectOption2 != null) {
                            v2.setType(effectOption2.getType());
                            binding.frameView2.setBright(effectOption2.getBright());
                            binding.frameView2.setContrast(effectOption2.getContrast());
                            binding.frameView2.setSaturation(effectOption2.getSaturation());
                            binding.frameView2.setHue(effectOption2.getHue());
                            effectOption2 = null;
                        }
                    }
                    break;

                case 3:
                    CurvedImageView v3 = binding.frameView3;
                    if (v3 != null) {
                        if (effectOption11 != null) {
                            v3.setType(effectOption11.getType());
                            binding.frameView3.setBright(effectOption11.getBright());
                            binding.frameView3.setContrast(effectOption11.getContrast());
                            binding.frameView3.setSaturation(effectOption11.getSaturation());
                            binding.frameView3.setHue(effectOption11.getHue());
                            effectOption11 = null;
                        } else if (colorChangeListener != null) {
                            v3.setType(colorChangeListener.getType());
                            binding.frameView3.setBright(colorChangeListener.getBright());
                            binding.frameView3.setContrast(colorChangeListener.getContrast());
                            binding.frameView3.setSaturation(colorChangeListener.getSaturation());
                            binding.frameView3.setHue(colorChangeListener.getHue());
                            colorChangeListener = null;
                        }
                    }
                    break;

                case 4:
                    CurvedImageView v4 = binding.frameView4;
                    if (v4 != null) {
                        if (effectOption12 != null) {
                            v4.setType(effectOption12.getType());
                            binding.frameView4.setBright(effectOption12.getBright());
                            binding.frameView4.setContrast(effectOption12.getContrast());
                            binding.frameView4.setSaturation(effectOption12.getSaturation());
                            binding.frameView4.setHue(effectOption12.getHue());
                            effectOption12 = null;
                        } else if (effectOption4 != null) {
                            v4.setType(effectOption4.getType());
                            binding.frameView4.setBright(effectOption4.getBright());
                            binding.frameView4.setContrast(effectOption4.getContrast());
                            binding.frameView4.setSaturation(effectOption4.getSaturation());
                            binding.frameView4.setHue(effectOption4.getHue());
                            effectOption4 = null;
                        }
                    }
                    break;

                case 5:
                    CurvedImageView v5 = binding.frameView5;
                    if (v5 != null) {
                        if (effectOption13 != null) {
                            v5.setType(effectOption13.getType());
                            binding.frameView5.setBright(effectOption13.getBright());
                            binding.frameView5.setContrast(effectOption13.getContrast());
                            binding.frameView5.setSaturation(effectOption13.getSaturation());
                            binding.frameView5.setHue(effectOption13.getHue());
                            effectOption13 = null;
                        } else if (effectOption5 != null) {
                            v5.setType(effectOption5.getType());
                            binding.frameView5.setBright(effectOption5.getBright());
                            binding.frameView5.setContrast(effectOption5.getContrast());
                            binding.frameView5.setSaturation(effectOption5.getSaturation());
                            binding.frameView5.setHue(effectOption5.getHue());
                            effectOption5 = null;
                        }
                    }
                    break;

                case 6:
                    CurvedImageView v6 = binding.frameView6;
                    if (v6 != null) {
                        if (backAdjust != null) {
                            v6.setType(backAdjust.getType());
                            binding.frameView6.setBright(backAdjust.getBright());
                            binding.frameView6.setContrast(backAdjust.getContrast());
                            binding.frameView6.setSaturation(backAdjust.getSaturation());
                            binding.frameView6.setHue(backAdjust.getHue());
                            backAdjust = null;
                        } else if (effectOption6 != null) {
                            v6.setType(effectOption6.getType());
                            binding.frameView6.setBright(effectOption6.getBright());
                            binding.frameView6.setContrast(effectOption6.getContrast());
                            binding.frameView6.setSaturation(effectOption6.getSaturation());
                            binding.frameView6.setHue(effectOption6.getHue());
                            effectOption6 = null;
                        }
                    }
                    break;

                case 7:
                    CurvedImageView v7 = binding.frameView7;
                    if (v7 != null) {
                        if (effectOption15 != null) {
                            v7.setType(effectOption15.getType());
                            binding.frameView7.setBright(effectOption15.getBright());
                            binding.frameView7.setContrast(effectOption15.getContrast());
                            binding.frameView7.setSaturation(effectOption15.getSaturation());
                            binding.frameView7.setHue(effectOption15.getHue());
                            effectOption15 = null;
                        } else if (effectOption7 != null) {
                            v7.setType(effectOption7.getType());
                            binding.frameView7.setBright(effectOption7.getBright());
                            binding.frameView7.setContrast(effectOption7.getContrast());
                            binding.frameView7.setSaturation(effectOption7.getSaturation());
                            binding.frameView7.setHue(effectOption7.getHue());
                            effectOption7 = null;
                        }
                    }
                    break;

                case 8:
                    CurvedImageView v8 = binding.frameView8;
                    if (v8 != null) {
                        if (effectOption16 != null) {
                            v8.setType(effectOption16.getType());
                            binding.frameView8.setBright(effectOption16.getBright());
                            binding.frameView8.setContrast(effectOption16.getContrast());
                            binding.frameView8.setSaturation(effectOption16.getSaturation());
                            binding.frameView8.setHue(effectOption16.getHue());
                            effectOption16 = null;
                        } else if (effectOption8 != null) {
                            v8.setType(effectOption8.getType());
                            binding.frameView8.setBright(effectOption8.getBright());
                            binding.frameView8.setContrast(effectOption8.getContrast());
                            binding.frameView8.setSaturation(effectOption8.getSaturation());
                            binding.frameView8.setHue(effectOption8.getHue());
                            effectOption8 = null;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a loaded photo in the history adapter. If the adapter does not exist yet, the photo
     * is dropped.
     */
    public void onPhotoLoaded(int originalPosition, Bitmap bitmap) {
        try {
            ImageHistoryAdapter history = blurController;
            if (history != null) {
                // Read before addBitmap, so the comparison below uses the position that was
                // selected before this insert.
                int currentPosition = history.getCurrentPosition();

                if (!blurController.hasNewItems()) {
                    blurController.addBitmap(originalPosition, bitmap);
                    // The slot's filter is cleared and the preview refreshed only when
                    // bitmapChanged is set. applyFilterResource turns that flag off.
                    if (bitmapChanged) {
                        blurController.setFilter(originalPosition, null);
                        if (currentPosition == originalPosition) {
                            onImageChanged(currentPosition, bitmap);
                        }
                    }
                } else {
                    // When the history already has new items, positions are shifted by one. For
                    // example, originalPosition 2 is stored at 3, and the preview only refreshes
                    // if position 3 is current.
                    blurController.addBitmap(originalPosition + 1, bitmap);
                    if (bitmapChanged) {
                        blurController.setFilter(originalPosition + 1, null);
                        if (currentPosition == originalPosition + 1) {
                            onImageChanged(currentPosition, bitmap);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFontSelected(int position) {
        try {
            Typeface typeface = Typeface.createFromAsset(
                    getAssets(),
                    "fonts/" + fontFileNames[position]
            );

            textPreview.setTypeface(typeface);
            // The preview shows the typeface at once. The same typeface is applied to the
            // selection 100 ms later.
            new Handler(Looper.getMainLooper()).postDelayed(() -> applySelectedFont(position, typeface), 100L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * str3 picks the list ("special" or the frame list) and must not be null, because equals is
     * called on it outside any try. i is an adapter position. Positions below the bundled resource
     * array length load a bundled resource. Higher positions use str: null means an item already
     * on disk, "New" means an item on disk whose label is then cleared, and anything else starts a
     * download.
     */
    @Override
    public void onItemSelected(int i, int i2, String str, String str2, String str3) {
        collageType = str3;
        binding.previewImage.clearColorFilter();

        if (colorAdapter != null) {
            colorAdapter.clearGradientSelection();
        }
        if (blurController2 != null) {
            blurController2.clearStickerSelection();
        }

        if (str3.equals("special")) {
            specialIndex = i;

            // specialItems is indexed by the same position i, so it must cover the bundled
            // positions as well.
            if (i < stickerResIds.length) {
                loadFrameBitmap(i, stickerResIds);
            } else if (str == null) {
                try {
                    // Only the position equal to the adapter's item span triggers setCollageIndex
                    // before loading.
                    if (i == collageController.getItemSpan()) {
                        setCollageIndex(i);
                    }

                    String path = specialItems.get(i).getPath().toString();
                    if (new File(path).exists()) {
                        loadImageFromPath(path);
                    } else {
                        // The toast uses the context held by activityRef2, and it is cast from a
                        // raw WeakReference.
                        Toast.makeText((Context) activityRef2.get(), getString(StringIds.fileNotFound), 0).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (str.equals("New")) {
                try {
                    // The label is cleared and the item is written back at the same position
                    // before the file is loaded, so it stays cleared even if the file is missing.
                    FrameItem frameItem = specialItems.get(i);
                    frameItem.setLabel(null);
                    collageController.setItem(i, frameItem);

                    String path = specialItems.get(i).getPath().toString();
                    if (new File(path).exists()) {
                        loadImageFromPath(path);
                    } else {
                        Toast.makeText((Context) activityRef2.get(), getString(StringIds.fileNotFound), 0).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (NetworkUtils.isConnected(getApplicationContext())) {
                // The download starts 300 ms later, and only if the network reported connected at
                // the time of the click.
                new Handler(Looper.getMainLooper()).postDelayed(() -> startSpecialFramesDownload(), 300L);
            } else {
                Toast.makeText(getApplicationContext(), getString(StringIds.noInternetConnection), 0).show();
            }
        } else {
            frameSelectedIndex = i;

            // Same rules as the special branch, using frameResIds, frameItems and frameAdapter,
            // with refreshPatternAdapter at the span position.
            if (i < frameResIds.length) {
                loadFrameBitmap(i, frameResIds);
            } else if (str == null) {
                try {
                    if (i == frameAdapter.getItemSpan()) {
                        refreshPatternAdapter(i);
                    }

                    String path = frameItems.get(i).getPath().toString();
                    if (new File(path).exists()) {
                        loadImageFromPath(path);
                    } else {
                        Toast.makeText((Context) activityRef2.get(), getString(StringIds.fileNotFound), 0).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (str.equals("New")) {
                try {
                    // The label is cleared and the item is written back before loading, as in the
                    // special branch.
                    FrameItem frameItem = frameItems.get(i);
                    frameItem.setLabel(null);
                    frameAdapter.setItem(i, frameItem);

                    String path = frameItems.get(i).getPath().toString();
                    if (new File(path).exists()) {
                        loadImageFromPath(path);
                    } else {
                        Toast.makeText((Context) activityRef2.get(), getString(StringIds.fileNotFound), 0).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (NetworkUtils.isConnected(getApplicationContext())) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> startFramesDownload(), 300L);
            } else {
                Toast.makeText(getApplicationContext(), getString(StringIds.noInternetConnection), 0).show();
            }
        }
    }
}
