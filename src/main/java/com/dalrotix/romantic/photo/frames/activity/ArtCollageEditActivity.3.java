package com.dalrotix.romantic.photo.frames.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.dalrotix.romantic.photo.frames.seekBar.ColorPickerSeekBar;
import com.dalrotix.romantic.photo.frames.seekBar.DiscreteSeekBar;

import app.stickers.ChosenStickersFragment;
import app.backgrounds.ActionListener;
import app.backgrounds.EditSettings;
import app.backgrounds.FrameActionListener;
import app.backgrounds.FrameAssets;
import app.backgrounds.ResIds;
import app.backgrounds.ResourceIds;
import app.backgrounds.StringCallback;
import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;
import app.picker.ResourceAdapter;

import bitmaps.BitmapLoader;
import filters.FilterType;
import galleryPath2.BaseActivity;
import recyclerView.AdjustmentSettings;
import recyclerView.FilterAdapter;

import v9.b_2;

import java.util.ArrayList;
import java.util.List;

public class ArtCollageEditActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, Animation.AnimationListener, GestureDetector.OnGestureListener,
        EditTextBackEvent.BackEventListener, FilterAdapter.EffectPickerListener, ImageHistoryAdapter.OnImageChangedListener, ColorPickerAdapter.OnFrameSelectedListener, ColorPickerAdapter.OnStickerSelectedListener, ResourceAdapter.OnStickerClickListener, View.OnTouchListener, StringCallback, FrameActionListener, ColorPickerAdapter.OnGradientSelectedListener, FontPickerAdapter.OnFontSelectedListener, ActionListener, ChosenStickersFragment.ChosenStickersListener, bottomContainer.ItemClickListener {
    private String cachedText;
    private Animation hideAnimation;
    private ImageView previewImage2;
    private int currentTool, colorPos = 0;
    private Animation showAnimation;
    private Bitmap baseBitmap, cachedBitmap2, cachedBitmapTwo;
    private ColorPickerSeekBar brightnessSeekBar, contrastSeekBar;
    private ConstraintLayout toolPanel;
    private AllImageView frame3View, frame2View, frame1View, frame4View;
    private String backgroundName = "";
    /**
     * -1 means no frame resource or gradient is chosen. The background setters reset these to -1
     * when another kind of background is picked.
     */
    private int bgResource = -1, gradientIndex = -1;
    private boolean destroyed, squareBlurSet;

    private FrameAssets.FrameLayoutMode frameMode;
    private final Integer[] frameModeStringIds = {
            ResourceIds.frameModeOne,
            ResourceIds.frameModeTwo,
            ResourceIds.frameModeThree,
            ResourceIds.frameModeFour,
            ResourceIds.frameModeFive
    };
    private ArrayList pathList;
    private View primaryPanel, secondaryPanel, effectDivider, colorDivider, blurDivider, altToggleView;

    private ImageView blurIcon, bgIcon, colorIcon, effectsIcon, framesIcon, stickerIconViewTwo;
    private ImageHistoryAdapter collageRenderer;
    private FontPickerAdapter effectAdapter;
    private AdjustmentSettings frame4Adjustments, frame3Adjustments, frame2Adjustments, frame1Adjustments;
    private DiscreteSeekBar blurSeekBar;
    private EditSettings textStyle;
    private RecyclerView adjustRecycler, patternRecycler, gridView, fontRecycler, framesList,
            bgRecycler, stickerList;
    private TwoLineSeekBar alphaSeekBar, contrastSeekBar2, saturationSeekBar, fourthSeekBar;
    private FilterAdapter filterAdapter;
    private ConstraintLayout bgPanel, blurPanel, brightnessPanel, effectsPanel, colorPanel, editPanel;
    private FrameLayout bottomFrame, stickersPanel;
    private FrameLayout frameContainer;
    private ConstraintLayout rootLayout;
    private final List specialItems;
    private Bitmap cachedBitmap;
    private SpinView loadingSpinner;
    private HorizontalScrollView toolScrollView;

    /**
     * Only one tool panel is open at a time. currentPage records which one, so the next panel
     * method knows what to hide.
     */
    private enum EditPage {
        homePage, framesPage, stickersPage, colorPage, textPage, colorEffectsPage, blurPage, bgPage
    }

    private EditPage currentPage;

    /**
     * Copies frame4Adjustments onto frame4View. A value of exactly 0 is skipped rather than
     * applied, so a zero adjustment never resets the view. The same rule holds in the other three
     * apply methods.
     */
    private void applyImageOneAdjustments() {
        try {
            if (frame4Adjustments != null) {
                if (frame4Adjustments.getBright() != 0.0)
                    frame4View.setBright(frame4Adjustments.getBright());
                if (frame4Adjustments.getContrast() != 0.0)
                    frame4View.setContrast(frame4Adjustments.getContrast());
                if (frame4Adjustments.getSaturation() != 0.0)
                    frame4View.setSaturation(frame4Adjustments.getSaturation());
                if (frame4Adjustments.getHue() != 0.0)
                    frame4View.setHue(frame4Adjustments.getHue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints the background icon and hides whichever panel is open before showing the background
     * panel. When the background panel is already open, it returns after the tint and leaves the
     * panel as it is.
     */
    private void showBackgroundPanel(View target) {
        try {
            deselectFrameLayer();

            this.bgIcon.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.selectedTint), PorterDuff.Mode.SRC_ATOP);
            toolPanel.setVisibility(View.VISIBLE);

            if (this.currentPage == EditPage.blurPage) {
                blurIcon.getDrawable().clearColorFilter();
                blurPanel.startAnimation(hideAnimation);
                blurPanel.setVisibility(View.GONE);
                // The blur panel's alpha goes back to 0.5 each time it is closed.
                blurPanel.setAlpha(0.5f);
            } else if (this.currentPage == EditPage.colorPage) {
                colorIcon.getDrawable().clearColorFilter();
                colorPanel.startAnimation(hideAnimation);
                colorPanel.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.framesPage) {
                framesIcon.getDrawable().clearColorFilter();
                framesList.startAnimation(hideAnimation);
                framesList.setVisibility(View.GONE);

            } else if (this.currentPage == EditPage.colorEffectsPage) {
                effectsIcon.getDrawable().clearColorFilter();
                effectsPanel.startAnimation(hideAnimation);
                effectsPanel.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.stickersPage) {
                stickerIconViewTwo.getDrawable().clearColorFilter();
                stickersPanel.startAnimation(hideAnimation);
                stickersPanel.setVisibility(View.GONE);

            } else if (this.currentPage == EditPage.bgPage) {
                return;
            }
            this.currentPage = EditPage.bgPage;

            // The panel is set invisible before the show animation starts and is made visible only
            // after, so the animation runs from a hidden state.
            bgPanel.setVisibility(View.INVISIBLE);
            bgPanel.startAnimation(showAnimation);
            bgPanel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Decodes a resource with a sample size of 2^sampleExponent, retrying with a larger one on OutOfMemoryError.
    private Bitmap decodeScaledBitmap(int sampleExponent, int resourceId) {
        // Only exponents 0 to 3 are tried, so inSampleSize never goes above 8. When a decode at
        // exponent 3 still runs out of memory, the next call gets 4, skips this block and returns
        // null.
        if (sampleExponent <= 3) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Each step doubles the sample size and keeps about a quarter of the pixels.
                // Exponent 1 gives 2, so a 2000x2000 image decodes as 1000x1000. Exponent 3 gives
                // 8, which is 250x250.
                options.inSampleSize = (int) Math.pow(2.0d, (double) sampleExponent);
                return BitmapFactory.decodeResource(getResources(), resourceId, options);
            } catch (OutOfMemoryError e) {
                // The retry happens before the trace is printed, so a deeper null result is passed
                // straight back to the caller. Any other exception ends the chain and returns
                // null.
                Bitmap retried = decodeScaledBitmap(sampleExponent + 1, resourceId);
                e.printStackTrace();
                return retried;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }

    private void applyFrameAdjustments() {
        try {
            if (frame1Adjustments != null) {
                if (frame1Adjustments.getBright() != 0.0)
                    frame1View.setBright(frame1Adjustments.getBright());
                if (frame1Adjustments.getContrast() != 0.0)
                    frame1View.setContrast(frame1Adjustments.getContrast());
                if (frame1Adjustments.getSaturation() != 0.0)
                    frame1View.setSaturation(frame1Adjustments.getSaturation());
                if (frame1Adjustments.getHue() != 0.0)
                    frame1View.setHue(frame1Adjustments.getHue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other panel methods, this one has no try block. deselectFrameLayer runs even when
     * the panel is refused.
     */
    private void showColorEffectsPanel(View target) {
        deselectFrameLayer();
        // Colour effects open only in the single-frame mode, or once cachedText is set. Otherwise
        // only a toast is shown.
        if (frameMode == FrameAssets.FrameLayoutMode.SINGLE_FRAMES || cachedText != null) {
            this.effectsIcon.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.selectedTint), PorterDuff.Mode.SRC_ATOP);
            toolPanel.setVisibility(View.VISIBLE);

            if (this.currentPage == EditPage.bgPage) {
                bgIcon.getDrawable().clearColorFilter();
                bgPanel.startAnimation(hideAnimation);
                bgPanel.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.blurPage) {
                blurIcon.getDrawable().clearColorFilter();
                blurPanel.startAnimation(hideAnimation);
                blurPanel.setVisibility(View.GONE);
                blurPanel.setAlpha(0.5f);
            } else if (this.currentPage == EditPage.colorPage) {
                colorIcon.getDrawable().clearColorFilter();
                colorPanel.startAnimation(hideAnimation);
                colorPanel.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.framesPage) {
                framesIcon.getDrawable().clearColorFilter();
                framesList.startAnimation(hideAnimation);
                framesList.setVisibility(View.GONE);
            } else if (this.currentPage == EditPage.stickersPage) {
                stickerIconViewTwo.getDrawable().clearColorFilter();
                stickersPanel.startAnimation(hideAnimation);
                stickersPanel.setVisibility(View.GONE);

            } else if (this.currentPage == EditPage.colorEffectsPage) {
                return;
            }
            this.currentPage = EditPage.colorEffectsPage;

            effectsPanel.setVisibility(View.INVISIBLE);
            effectsPanel.startAnimation(showAnimation);
            effectsPanel.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), "Please touch the gallery image to apply color effects ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * colorIndex must be a valid index into iconIds. Otherwise the exception is logged and the
     * preview stays unchanged.
     */
    private void applyPresetColor(int colorIndex) {
        try {
            this.cachedBitmap2 = tintBitmap(ContextCompat.getColor(getApplicationContext(), iconIds[colorIndex]), this.baseBitmap);
            this.previewImage2.setImageBitmap(null);
            previewImage2.setImageBitmap(cachedBitmap2);
            this.previewImage2.invalidate();
            recyclePreviewBitmap();
            // Clears blur, named background, frame resource and gradient, so the tint is the only
            // background choice.
            this.squareBlurSet = false;
            this.backgroundName = "";
            this.bgResource = -1;
            this.gradientIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyThirdImageAdjustments() {
        try {
            if (frame3Adjustments != null) {
                if (frame3Adjustments.getBright() != 0.0)
                    frame3View.setBright(frame3Adjustments.getBright());
                if (frame3Adjustments.getContrast() != 0.0)
                    frame3View.setContrast(frame3Adjustments.getContrast());
                if (frame3Adjustments.getSaturation() != 0.0)
                    frame3View.setSaturation(frame3Adjustments.getSaturation());
                if (frame3Adjustments.getHue() != 0.0)
                    frame3View.setHue(frame3Adjustments.getHue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mirror of showMainLayout. Keep the two in step, so that colorDivider and altToggleView are
     * never shown together and gridView is shown only while the two panels are gone.
     */
    private void hideMainLayout(ConstraintLayout showOne, ConstraintLayout showTwo, View target) {
        try {
            colorDivider.setVisibility(View.INVISIBLE);
            altToggleView.setVisibility(View.VISIBLE);
            showOne.setVisibility(View.GONE);
            showTwo.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Index 0 maps to Normal and 1 to 20 map to Filter1 to Filter20. Any other value leaves the
     * view's filter unchanged. Filter adapter positions must follow this numbering, because
     * onError passes the selected position straight in.
     */
    private void setImageFilterType(AllImageView imager, int type) {
        switch (type) {
            case 0:
                try {
                    imager.setType(FilterType.EffectType.Normal);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                try {
                    imager.setType(FilterType.EffectType.Filter1);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 2:
                try {
                    imager.setType(FilterType.EffectType.Filter2);
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            case 3:
                try {
                    imager.setType(FilterType.EffectType.Filter3);
                    return;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return;
                }
            case 4:
                try {
                    imager.setType(FilterType.EffectType.Filter4);
                    return;
                } catch (Exception e22) {
                    e22.printStackTrace();
                    return;
                }
            case 5:
                try {
                    imager.setType(FilterType.EffectType.Filter5);
                    return;
                } catch (Exception e23) {
                    e23.printStackTrace();
                    return;
                }
            case 6:
                try {
                    imager.setType(FilterType.EffectType.Filter6);
                    return;
                } catch (Exception e232) {
                    e232.printStackTrace();
                    return;
                }
            case 7:
                try {
                    imager.setType(FilterType.EffectType.Filter7);
                    return;
                } catch (Exception e2322) {
                    e2322.printStackTrace();
                    return;
                }
            case 8:
                try {
                    imager.setType(FilterType.EffectType.Filter8);
                    return;
                } catch (Exception e23222) {
                    e23222.printStackTrace();
                    return;
                }
            case 9:
                try {
                    imager.setType(FilterType.EffectType.Filter9);
                    return;
                } catch (Exception e232222) {
                    e232222.printStackTrace();
                    return;
                }
            case 10:
                try {
                    imager.setType(FilterType.EffectType.Filter10);
                    return;
                } catch (Exception e2322222) {
                    e2322222.printStackTrace();
                    return;
                }
            case 11:
                try {
                    imager.setType(FilterType.EffectType.Filter11);
                    return;
                } catch (Exception e23222222) {
                    e23222222.printStackTrace();
                    return;
                }
            case 12:
                try {
                    imager.setType(FilterType.EffectType.Filter12);
                    return;
                } catch (Exception e8) {
                    e8.printStackTrace();
                    return;
                }
            case 13:
                try {
                    imager.setType(FilterType.EffectType.Filter13);
                    return;
                } catch (Exception e9) {
                    e9.printStackTrace();
                    return;
                }
            case 14:
                try {
                    imager.setType(FilterType.EffectType.Filter14);
                    return;
                } catch (Exception e10) {
                    e10.printStackTrace();
                    return;
                }
            case 15:
                try {
                    imager.setType(FilterType.EffectType.Filter15);
                    return;
                } catch (Exception e11) {
                    e11.printStackTrace();
                    return;
                }
            case 16:
                try {
                    imager.setType(FilterType.EffectType.Filter16);
                    return;
                } catch (Exception e12) {
                    e12.printStackTrace();
                    return;
                }
            case 17:
                try {
                    imager.setType(FilterType.EffectType.Filter17);
                    return;
                } catch (Exception e13) {
                    e13.printStackTrace();
                    return;
                }
            case 18:
                try {
                    imager.setType(FilterType.EffectType.Filter18);
                    return;
                } catch (Exception e14) {
                    e14.printStackTrace();
                    return;
                }
            case 19:
                try {
                    imager.setType(FilterType.EffectType.Filter19);
                    return;
                } catch (Exception e15) {
                    e15.printStackTrace();
                    return;
                }
            case 20:
                try {
                    imager.setType(FilterType.EffectType.Filter20);
                    return;
                } catch (Exception e16) {
                    e16.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    private void applyTwoImageAdjustments() {
        try {
            if (frame2Adjustments != null) {
                if (frame2Adjustments.getBright() != 0.0)
                    frame2View.setBright(frame2Adjustments.getBright());
                if (frame2Adjustments.getContrast() != 0.0)
                    frame2View.setContrast(frame2Adjustments.getContrast());
                if (frame2Adjustments.getSaturation() != 0.0)
                    frame2View.setSaturation(frame2Adjustments.getSaturation());
                if (frame2Adjustments.getHue() != 0.0)
                    frame2View.setHue(frame2Adjustments.getHue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMainLayout(ConstraintLayout toolStrip, ConstraintLayout actionStrip, View target) {
        try {
            altToggleView.setVisibility(View.INVISIBLE);
            colorDivider.setVisibility(View.VISIBLE);
            toolStrip.setVisibility(View.VISIBLE);
            actionStrip.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The six panel pages also hide toolPanel; homePage keeps it. textPage does nothing. Nothing
     * changes when editPanel is missing or already visible.
     */
    private void resetPanelForPage(EditPage page) {
        try {
            // Switching on a null currentPage throws here, and the exception is only logged.
            switch (page) {
                case bgPage:
                case blurPage:
                case colorPage:
                case colorEffectsPage:
                case framesPage:
                case stickersPage:
                    if (editPanel!=null && editPanel.getVisibility() != View.VISIBLE) {
                        toolPanel.setVisibility(View.GONE);
                        toolScrollView.setVisibility(View.INVISIBLE);
                        showTextPanel();
                    }
                    break;
                case homePage:
                    if ( editPanel!=null && editPanel.getVisibility() != View.VISIBLE) {
                        toolScrollView.setVisibility(View.INVISIBLE);
                        showTextPanel();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * A null filePath only shows a toast; no filter is run. index is 1-based (1 to 4) and picks
     * both the FrameAssets bitmap and the frame slot.
     */
    private void loadImageIntoView(final String filePath, final FilterType.EffectType effect, final AllImageView imager, final SpinView spinView, final int index) {

        if (filePath != null) {
            imager.applyFilter(filePath, effect, new s9.d_2() {
                @Override
                public void b(b_2 disposable) {
                    try {
                        spinView.setVisibility(View.VISIBLE);
                        // Every new load puts the four sliders and the view back to their starting
                        // values: brightness 0.1, contrast, saturation and hue 0.
                        alphaSeekBar.setValue(0.1f);
                        imager.setBright(0.1f);

                        contrastSeekBar2.setValue(0.0f);
                        imager.setContrast(0.0f);
                        saturationSeekBar.setValue(0.0f);
                        imager.setSaturation(0.0f);
                        fourthSeekBar.setValue(0.0f);
                        imager.setHue(0.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void c(Object compressedPath) {
                    handleResult((String) compressedPath);
                }

                public void handleResult(String filePath) {
                    try {

                        Bitmap resultBitmap = null;
                        // Maps index 1 to 4 onto previewBitmap, thumbnailBitmap, overlayBitmap and
                        // frameBitmap. Any other index leaves resultBitmap null, and no frame is
                        // set.
                        switch (index) {
                            case 1:
                                // Makes a centre-cropped square half of currentTool on each side.
                                // For example, 1080 gives a 540x540 thumbnail.
                                resultBitmap = ThumbnailUtils.extractThumbnail(FrameAssets.previewBitmap, currentTool / 2, currentTool / 2);
                                break;
                            case 2:
                                resultBitmap = ThumbnailUtils.extractThumbnail(FrameAssets.thumbnailBitmap, currentTool / 2, currentTool / 2);
                                break;
                            case 3:
                                resultBitmap = ThumbnailUtils.extractThumbnail(FrameAssets.overlayBitmap, currentTool  / 2, currentTool / 2);
                                break;
                            case 4:
                                resultBitmap = ThumbnailUtils.extractThumbnail(FrameAssets.frameBitmap, currentTool / 2, currentTool / 2);
                                break;
                        }
                        if (resultBitmap != null)
                            setFrameBitmap(index - 1, resultBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {
                    spinView.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable throwable) {
                    try {
                        spinView.setVisibility(View.GONE);
                        // Re-selects the adapter's current position and redraws both it and the
                        // previous item. The view's filter type is then set from that same
                        // position, keeping the list and the image in step after a failure.
                        final int currentFilterId = filterAdapter.getSelectedPosition();
                        final int previousFilterId = filterAdapter.getPreviousPosition();
                        filterAdapter.setSelectedPosition(currentFilterId);
                        filterAdapter.refreshItem(currentFilterId);
                        filterAdapter.refreshItem(previousFilterId);
                        setImageFilterType(imager, currentFilterId);
                        // Null-pointer and out-of-memory failures get the low-memory message.
                        // Every other failure gets the generic one.
                        if (throwable instanceof NullPointerException || throwable instanceof OutOfMemoryError) {
                            Toast.makeText(getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, index);
        } else {
            Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Primary and secondary are exclusive. The hidden panel stays INVISIBLE and keeps its layout
     * space, while the unused list is GONE and takes none.
     */
    private void showPrimaryPanel(View target) {
        try {

            secondaryPanel.setVisibility(View.INVISIBLE);
            primaryPanel.setVisibility(View.VISIBLE);
            adjustRecycler.setVisibility(View.GONE);
            patternRecycler.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Only the controls that are showing are synced from textStyle.
     */
    private void refreshSeekBars() {
        try {
            if (fontRecycler.getVisibility() == View.VISIBLE && this.effectAdapter != null) {
                this.effectAdapter.setSelectedItem(textStyle.getSpacing());
            }
            if (brightnessPanel.getVisibility() == View.VISIBLE) {
                brightnessSeekBar.setProgress(textStyle.getRows());
                contrastSeekBar.setProgress(textStyle.getCols());
            }
            if (rootLayout.getVisibility() == View.VISIBLE) {
                // The blur bar works in tenths of scale, so 1.5 becomes 15. The cast truncates, so
                // 1.57 also becomes 15.
                blurSeekBar.setProgress((int) (textStyle.getScale() * 10.0f));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * If collageRenderer is not ready yet, rendering is tried once more after 100 ms on the main
     * thread. That delayed call does not check collageRenderer again.
     */
    private void refreshWhenLoaded() {
        try {
            if (collageRenderer != null)
                renderCollage();
            else
                new Handler(Looper.getMainLooper()).postDelayed(() -> renderCollage(), 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first path in pathList replaces FrameAssets.cacheDirPath. If the list is null or empty,
     * any earlier cacheDirPath is reused.
     */
    private void restoreFirstImage() {
        if (pathList != null && pathList.size() > 0) {
            FrameAssets.cacheDirPath = (String) pathList.get(0);

        }
        if (FrameAssets.cacheDirPath != null) {
            loadFrame1Bitmap();

            // The stored filter is baked into previewBitmap only while the activity is alive and
            // the filter is not Normal. The bitmap field is replaced by the processed result.
            if (!destroyed && frame1Adjustments != null && !frame1Adjustments.getFilterType().equals(FilterType.EffectType.Normal)) {
                if (FrameAssets.previewBitmap != null)
                    FrameAssets.previewBitmap = frame1View.processBitmap(FrameAssets.previewBitmap, frame1Adjustments.getFilterType());
            }
        }
    }

    private void showSecondaryPanel(View target) {
        try {

            primaryPanel.setVisibility(View.INVISIBLE);
            secondaryPanel.setVisibility(View.VISIBLE);
            adjustRecycler.setVisibility(View.VISIBLE);
            patternRecycler.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows groupIds[position] masked by baseBitmap in previewImage2 and makes it the only
     * background choice. A bad position throws before bgResource changes, but the selection reset
     * below still runs.
     */
    private void selectFrameResource(int position, int[] groupIds) {
        try {
            // This is assigned before loading so that the out-of-memory fallback decodes the same
            // resource id.
            bgResource = groupIds[position];
            cachedBitmapTwo = maskBitmap(BitmapLoader.loadBitmap(getApplicationContext(), bgResource), baseBitmap);
            previewImage2.setImageBitmap(null);
            previewImage2.setImageBitmap(cachedBitmapTwo);
            recycleCachedBitmap();
        } catch (OutOfMemoryError e2) {
            try {
                // The fallback starts at exponent 1, a sample size of 2. If even sample size 8
                // fails, this is null and the preview keeps its old bitmap.
                Bitmap gBitmap = decodeScaledBitmap(1, bgResource);
                if (gBitmap != null) {
                    cachedBitmapTwo = maskBitmap(gBitmap, baseBitmap);
                    previewImage2.setImageBitmap(null);
                    previewImage2.setImageBitmap(cachedBitmapTwo);
                    recycleCachedBitmap();
                }
                e2.printStackTrace();
            } catch (Exception e4) {
                e4.printStackTrace();
                // This return happens only when the fallback itself throws. It skips the reset
                // below, so the earlier background selection fields stay as they were.
                return;
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            // Clears every other background choice, so colour, blur, named background and gradient
            // no longer count as selected.
            colorPos = -1;
            squareBlurSet = false;
            backgroundName = "";
            gradientIndex = -1;
            previewImage2.invalidate();
        } catch (Exception e5) {
            e5.printStackTrace();
        }
    }

    private void restoreFourthImage() {
        // Needs at least four paths; slot four reads index 3. With fewer paths, an earlier
        // FrameAssets.tempPath is reused.
        if (pathList != null && pathList.size() > 3) {
            FrameAssets.tempPath = (String) pathList.get(3);

        }
        if (FrameAssets.tempPath != null) {
            loadFrame4Bitmap();

            if (!destroyed && this.frame4Adjustments != null && !this.frame4Adjustments.getFilterType().equals(FilterType.EffectType.Normal)) {
                if (FrameAssets.frameBitmap != null)
                    FrameAssets.frameBitmap = frame4View.processBitmap(FrameAssets.frameBitmap, this.frame4Adjustments.getFilterType());
            }
        }
    }

    /**
     * Swaps the dividers and shows the background list in place of the sticker list.
     */
    private void showFramesLayout(View target) {
        try {
            blurDivider.setVisibility(View.INVISIBLE);
            effectDivider.setVisibility(View.VISIBLE);
            stickerList.setVisibility(View.GONE);
            bgRecycler.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
