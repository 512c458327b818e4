package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.layoutmanagers.NoCrashLinearLayoutManager;
import com.dalrotix.romantic.photo.frames.media.Media;

import app.backgrounds.ActionListener;
import app.backgrounds.BackgroundCatalog;
import app.backgrounds.FrameActionListener;
import app.backgrounds.FrameAssets;
import app.backgrounds.ResIds;
import app.backgrounds.ResourceIds;
import app.backgrounds.StringCallback;
import com.dalrotix.romantic.photo.frames.R;

import base.BaseActivity;

import effects.EffectPicker;

import imaging.BitmapConverter;
import imaging.BitmapLoader;
import imaging.ImageSaver;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import picker.CollageEditor;
import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.FragmentListAdapter;
import app.picker.ResourceAdapter;
import app.picker.TextStyleAdapter;

import app.stickers.ChosenStickersFragment;

import stickerview.BitmapSticker;
import stickerview.Sticker;
import stickerview.StickerView;

public class ArtCollageEditActivity extends BaseActivity implements
        SeekBar.OnSeekBarChangeListener,
        Animation.AnimationListener, GestureDetector.OnGestureListener,
        EditTextBackEvent.BackEventListener,
        EffectPicker.EffectPickerListener, CollageEditor.OnChangeListener,
        ColorPickerAdapter.OnFrameSelectedListener,
        ColorPickerAdapter.OnStickerSelectedListener,
        ResourceAdapter.OnStickerClickListener, View.OnTouchListener,
        StringCallback, FrameActionListener,
        ColorPickerAdapter.OnGradientSelectedListener,
        FontPickerAdapter.OnFontSelectedListener, ActionListener,
        ChosenStickersFragment.ChosenStickersListener, bottomContainer.ItemClickListener {

    private ImageView dialogTabIcon;
    private Bitmap cachedBitmap;
    private String cachedText;
    private TextView textPreview;
    private StickerView stickerView;
    private ConstraintLayout bgPanel;
    private StickerView frameStickerView;
    private int colorPageIndex;
    private TwoLineSeekBar alphaSeekBar;
    private ConstraintLayout blurPanel;
    private TwoLineSeekBar contrastSeekBar2;
    private RecyclerView framesList;
    private TwoLineSeekBar saturationSeekBar;
    private TwoLineSeekBar fourthSeekBar;
    private Animation showAnimation;
    private ConstraintLayout colorPanel;
    private Animation hideAnimation;
    private ColorPickerAdapter colorAdapter;
    private ColorPickerAdapter gradientAdapter;
    private ConstraintLayout toolPanel;
    private ImageButton closeButton;
    private FrameAssets.FrameLayoutMode frameMode;
    private AllImageView frame1View, frame2View, frame3View;
    private ConstraintLayout effectsPanel;
    private AllImageView frame4View;
    private WeakReference<Context> contextRef;
    private CollageEditor collageRenderer;
    private ArrayList itemList;
    private NoCrashLinearLayoutManager layoutManager;
    private FrameLayout frameContainer;
    private int loadState;
    private Bitmap cachedBitmapTwo;
    private Animation clickAnimation;
    private TextStyleAdapter specialAdapter;
    private TextStyleAdapter frameAdapter;
    private FrameLayout stickersPanel;
    private ConstraintLayout rootLayout;
    private Dialog progressDialog;
    private FragmentListAdapter layerManager;
    private RelativeLayout rootLayout2;
    private ImageView colorIcon;
    private ImageView framesIcon;
    private ImageView stickerIconViewTwo;
    private boolean isAdjusting;
    private ImageView effectsIcon;
    private boolean squareBlurSet;
    private ImageView bgIcon;
    private ImageView blurIcon;
    private ImageView previewImage2;

    private final Integer[] frameModeStringIds = {ResourceIds.frameMode1, ResourceIds.frameMode2, ResourceIds.frameMode3,
            ResourceIds.frameMode4, ResourceIds.frameMode5};
    public Integer[] filterResIds = {ResourceIds.background1, ResourceIds.background7, ResourceIds.background13,
            ResourceIds.background2, ResourceIds.background3, ResourceIds.background4, ResourceIds.background6,
            ResourceIds.background7, ResourceIds.background8, ResourceIds.background9, ResourceIds.background10,
            ResourceIds.background11, ResourceIds.background12, ResourceIds.background5};
    /**
     * Default blur radius passed to fastBlur when the blurred background is built.
     */
    private int blurProgress = 10;
    private int squareBlurPosition = 0;
    private int colorPos = 0;
    private String backgroundName = "";
    /**
     * -1 means no resource background is selected. gradientIndex uses the same marker.
     */
    private int bgResource = -1;
    private int gradientIndex = -1;
    private EditPage currentPage;
    private Bitmap baseBitmap;
    private final ArrayList colorOptions;
    private final SparseArray fragmentCache;

    private void showFramesForLayout() {
        try {
            // A present base layer means loadState already counts frames from 1; without it the
            // count is shifted up by one. For example, loadState 1 with no base layer gives
            // frameCount 2, so frame 2 is filtered first and the rest follow by mode. A count
            // outside 0 to 4 touches no frame.
            int frameCount = collageRenderer.hasBaseLayer() ? loadState : loadState + 1;
            if (frameCount == 1) {
                applyFrameColorFilter(1);
                if (frameMode == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                    applyFrameColorFilter(2);
                } else if (frameMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                    applyFrameColorFilter(2);
                    applyFrameColorFilter(3);
                } else if (frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                    applyFrameColorFilter(2);
                    applyFrameColorFilter(3);
                    applyFrameColorFilter(4);
                }
            } else if (frameCount == 2) {
                applyFrameColorFilter(2);
                if (frameMode == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                    applyFrameColorFilter(1);
                } else if (frameMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                    applyFrameColorFilter(1);
                    applyFrameColorFilter(3);
                } else if (frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                    applyFrameColorFilter(1);
                    applyFrameColorFilter(3);
                    applyFrameColorFilter(4);
                }
            } else if (frameCount == 3) {
                applyFrameColorFilter(3);
                if (frameMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                    applyFrameColorFilter(1);
                    applyFrameColorFilter(2);
                } else if (frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                    applyFrameColorFilter(1);
                    applyFrameColorFilter(2);
                    applyFrameColorFilter(4);
                }
            } else if (frameCount == 4) {
                applyFrameColorFilter(4);
                if (frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                    applyFrameColorFilter(1);
                    applyFrameColorFilter(2);
                    applyFrameColorFilter(3);
                }
            } else if (frameCount == 0) {
                if (frameMode == FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
                    applyFrameColorFilter(1);
                } else if (frameMode == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                    applyFrameColorFilter(1);
                    applyFrameColorFilter(2);
                } else if (frameMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                    applyFrameColorFilter(1);
                    applyFrameColorFilter(2);
                    applyFrameColorFilter(3);
                } else if (frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                    applyFrameColorFilter(1);
                    applyFrameColorFilter(2);
                    applyFrameColorFilter(3);
                    applyFrameColorFilter(4);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void refreshCurrentFragment() {
        // An empty colorOptions list skips the refresh. A fragment at colorPageIndex that is not a
        // ChosenStickersFragment throws here, and nothing catches it.
        if (this.colorOptions.size() != 0) {
            ((ChosenStickersFragment) this.getFragment(this.colorPageIndex)).refresh();
        }
    }

    /**
     * Shows the current page and redraws the root before capturing it, so the saved bitmap is what
     * is on screen. Sharing is queued only when the save returned a Uri.
     */
    private void saveCollage(View view) {
        try {
            closeButton.startAnimation(clickAnimation);
            rootLayout2.invalidate();
            showPage();
            Bitmap bitmap = captureView(rootLayout2);
            long current = System.currentTimeMillis();
            Uri uri = ImageSaver.saveBitmap(getApplicationContext(), bitmap, current);

            if (uri != null) {
                Media bitmapMedia = new Media();
                bitmapMedia.setUri(uri.toString());
                // The display name and the save call use the same timestamp, so they match.
                // parseId throws if the Uri does not end in a numeric id, and the catch then skips
                // sharing.
                bitmapMedia.setName(current + ".jpg");
                bitmapMedia.setId(ContentUris.parseId(uri));

                RomanticApplication.getInstance().getTaskQueue().enqueue(() -> openPortraitShare(bitmapMedia), 1);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * The selection is cleared to -1 and "more" is turned off before the item at index is redrawn.
     */
    private void selectSecondaryItem(int index) {
        try {
            frameAdapter.setHasMore(false);
            frameAdapter.setSelectedPosition(-1);
            frameAdapter.refreshItem(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showColorPage(View view) {
        try {
            deselectFrameLayer();
            colorIcon.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.selectedTint), PorterDuff.Mode.SRC_ATOP);

            // Only the page being left is hidden. Leaving homePage or textPage hides nothing,
            // because neither has a branch here.
            if (currentPage == EditPage.blurPage) {
                blurIcon.getDrawable().clearColorFilter();

                blurPanel.startAnimation(hideAnimation);
                blurPanel.setVisibility(View.GONE);
                // The blur panel's alpha is reset to 0.5 each time it is hidden.
                blurPanel.setAlpha(0.5f);
            } else if (currentPage == EditPage.bgPage) {
                bgIcon.getDrawable().clearColorFilter();
                bgPanel.startAnimation(hideAnimation);
                bgPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.framesPage) {
                framesIcon.getDrawable().clearColorFilter();
                framesList.startAnimation(hideAnimation);
                framesList.setVisibility(View.GONE);
            } else if (currentPage == EditPage.colorEffectsPage) {
                effectsIcon.getDrawable().clearColorFilter();

                effectsPanel.startAnimation(hideAnimation);
                effectsPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.stickersPage) {
                stickerIconViewTwo.getDrawable().clearColorFilter();
                stickersPanel.startAnimation(hideAnimation);
                stickersPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.colorPage) {
                // By this point the frame layer is already deselected and the colour icon tinted.
                // Only the panel animation is skipped.
                return;
            }

            currentPage = EditPage.colorPage;
            // The panel is made invisible before the show animation starts and visible after it.
            colorPanel.setVisibility(View.INVISIBLE);
            colorPanel.startAnimation(showAnimation);
            colorPanel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same order as selectSecondaryItem, applied to specialAdapter.
     */
    private void selectPrimaryItem(int index) {
        try {
            specialAdapter.setHasMore(false);
            specialAdapter.setSelectedPosition(-1);
            specialAdapter.refreshItem(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showFramesPage(View view) {
        try {
            deselectFrameLayer();
            framesIcon.getDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.selectedTint), PorterDuff.Mode.SRC_ATOP);
            // The tool panel is shown even when the frames page is already current and the method
            // returns early.
            toolPanel.setVisibility(View.VISIBLE);

            if (currentPage == EditPage.blurPage) {
                blurIcon.getDrawable().clearColorFilter();

                blurPanel.startAnimation(hideAnimation);
                blurPanel.setVisibility(View.GONE);
                blurPanel.setAlpha(0.5f);
            } else if (currentPage == EditPage.bgPage) {
                bgIcon.getDrawable().clearColorFilter();
                bgPanel.startAnimation(hideAnimation);
                bgPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.colorPage) {
                colorIcon.getDrawable().clearColorFilter();

                colorPanel.startAnimation(hideAnimation);
                colorPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.colorEffectsPage) {
                effectsIcon.getDrawable().clearColorFilter();

                effectsPanel.startAnimation(hideAnimation);
                effectsPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.stickersPage) {
                stickerIconViewTwo.getDrawable().clearColorFilter();
                stickersPanel.startAnimation(hideAnimation);
                stickersPanel.setVisibility(View.GONE);
            } else if (currentPage == EditPage.framesPage) {
                return;
            }


            currentPage = EditPage.framesPage;
            framesList.setVisibility(View.INVISIBLE);
            framesList.startAnimation(showAnimation);
            framesList.setVisibility(View.VISIBLE);
            System.gc();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private ChosenStickersFragment detachCurrentFragment() {
        // The fragment is fetched before its cache entry is removed, so the same instance goes to
        // removeFragment and is returned. contextRef.get() is null once the context has been
        // collected.
        ChosenStickersFragment fragment = (ChosenStickersFragment) this.getFragment(this.colorPageIndex);
        this.fragmentCache.remove(this.colorPageIndex);
        this.layerManager.removeFragment(this.contextRef.get(), fragment);
        return fragment;
    }

    @Override
    public void onProcessFinished(boolean operationComplete) {
        try {
            // The keyboard toggle and the tab icon reset happen only when the dialog was actually
            // showing. The page refresh below depends on isAdjusting alone.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                toggleKeyboard();
                dialogTabIcon.getDrawable().clearColorFilter();
            }

            if (isAdjusting) {
                showPage();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    @Override
    public void onImageChanged(int imageSize, Bitmap bitmap) {

        // Stored before the try, so the position sticks even when blurring fails or returns null.
        this.squareBlurPosition = imageSize;
        try {
            Bitmap blurred = fastBlur(bitmap, blurProgress);
            cachedBitmapTwo = blurred;
            if (blurred != null) {
                // The blurred bitmap is kept only as the masked result; cachedBitmapTwo briefly
                // holds the unmasked one.
                cachedBitmapTwo = maskBitmap(blurred, cachedBitmap);
                // The image is cleared before the new bitmap is set. recycleCachedBitmap then runs
                // only after the view no longer shows the old content.
                this.previewImage2.setImageBitmap(null);
                this.previewImage2.setImageBitmap(cachedBitmapTwo);
                recycleCachedBitmap();

                if (collageRenderer != null) {
                    // The renderer's current colour matrix is reapplied so the new background
                    // matches the collage's filter.
                    ColorMatrixColorFilter filter = collageRenderer.getColorFilter();
                    if (filter != null) {
                        this.previewImage2.setColorFilter(filter);
                    } else {
                        this.previewImage2.clearColorFilter();
                    }
                }

                // Blur, preset colour, named background, resource and gradient are mutually
                // exclusive background choices. Choosing the blur resets the others to their empty
                // markers (-1 or "").
                colorPos = -1;
                squareBlurSet = true;
                backgroundName = "";
                bgResource = -1;
                gradientIndex = -1;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onStickerResourceSelected(int resId) {
        try {
            BitmapSticker bitmapSticker = new BitmapSticker(BitmapFactory.decodeResource(getResources(), resId));

            frameStickerView.addSticker(bitmapSticker);
            frameStickerView.invalidate();
            stickerView.clearActiveSticker();
            stickerView.invalidate();
            showPage();

            // The listener is replaced on every added sticker. Only a touch does anything: it
            // clears the active sticker on the other view so only one view shows a selection.
            frameStickerView.setStickerViewListener(new StickerView.StickerViewListener() {
                @Override
                public void onStickerAdded(Sticker sticker) {

                }

                @Override
                public void onStickerClicked(Sticker sticker) {

                }

                @Override
                public void onStickerDeleted(Sticker sticker) {

                }

                @Override
                public void onStickersCleared() {

                }

                @Override
                public void onStickerMoved(Sticker sticker) {

                }

                @Override
                public void onStickerZoomed(Sticker sticker) {

                }

                @Override
                public void onStickerTouched(Sticker sticker) {
                    stickerView.clearActiveSticker();
                    stickerView.invalidate();
                    showPage();

                }

                @Override
                public void onStickerFlipped(Sticker sticker) {

                }

                @Override
                public void onStickerDoubleTapped(Sticker sticker) {

                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public void onColorSelected(int position) {
        try {
            previewImage2.clearColorFilter();
            colorPos = position;

            // The gradient highlight is cleared, so only the colour list shows a selection.
            if (gradientAdapter != null) {
                gradientAdapter.clearGradientSelection();
            }
            applyPresetColor(position);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    @Override
    public void onFrameSelected(String tag) {

        try {
            cachedText = tag;
            if (frameMode == FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
                if (tag != null && tag.equals(frame1View.getTag())) {
                    try {
                        // Seek bars show each stored adjustment times 10. For example, a
                        // brightness of 0.5 puts the bar at 5.0. Each frame has its own try, so a
                        // failure here still reaches deselectAllLayers and showPage below.
                        validateFilterType(frame1View);
                        float bright = frame1View.getBright();
                        alphaSeekBar.setValue((bright * 10.0f));
                        bright = frame1View.getContrast();
                        contrastSeekBar2.setValue((bright * 10.0f));
                        bright = frame1View.getSaturation();
                        saturationSeekBar.setValue((bright * 10.0f));
                        bright = frame1View.getHue();
                        fourthSeekBar.setValue((bright * 10.0f));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            } else if (frameMode == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                if (tag != null) {
                    if (tag.equals(frame1View.getTag())) {
                        try {
                            validateFilterType(frame1View);
                            float bright = frame1View.getBright();
                            alphaSeekBar.setValue((bright * 10.0f));
                            bright = frame1View.getContrast();
                            contrastSeekBar2.setValue((bright * 10.0f));
                            bright = frame1View.getSaturation();
                            saturationSeekBar.setValue((bright * 10.0f));
                            bright = frame1View.getHue();
                            fourthSeekBar.setValue((bright * 10.0f));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (cachedText.equals(frame2View.getTag())) {
                        try {
                            validateFilterType(frame2View);
                            float bright = frame2View.getBright();
                            alphaSeekBar.setValue((bright * 10.0f));
                            bright = frame2View.getContrast();
                            contrastSeekBar2.setValue((bright * 10.0f));
                            bright = frame2View.getSaturation();
                            saturationSeekBar.setValue((bright * 10.0f));
                            bright = frame2View.getHue();
                            fourthSeekBar.setValue((bright * 10.0f));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }

            } else if (frameMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                if (tag != null) {
                    if (tag.equals(frame1View.getTag())) {
                        try {
                            validateFilterType(frame1View);
                            float bright = frame1View.getBright();
                            alphaSeekBar.setValue((bright * 10.0f));
                            bright = frame1View.getContrast();
                            contrastSeekBar2.setValue((bright * 10.0f));
                            bright = frame1View.getSaturation();
                            saturationSeekBar.setValue((bright * 10.0f));
                            bright = frame1View.getHue();
                            fourthSeekBar.setValue((bright * 10.0f));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (cachedText.equals(frame2View.getTag())) {
                        try {
                            validateFilterType(frame2View);
                            float bright = frame2View.getBright();
                            alphaSeekBar.setValue((bright * 10.0f));
                            bright = frame2View.getContrast();
                            contrastSeekBar2.setValue((bright * 10.0f));
                            bright = frame2View.getSaturation();
                            saturationSeekBar.setValue((bright * 10.0f));
                            bright = frame2View.getHue();
                            fourthSeekBar.setValue((bright * 10.0f));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (cachedText.equals(frame3View.getTag())) {
                        try {
                            validateFilterType(frame3View);
                            float bright = frame3View.getBright();
                            alphaSeekBar.setValue((bright * 10.0f));
                            bright = frame3View.getContrast();
                            contrastSeekBar2.setValue((bright * 10.0f));
                            bright = frame3View.getSaturation();
                            saturationSeekBar.setValue((bright * 10.0f));
                            bright = frame3View.getHue();
                            fourthSeekBar.setValue((bright * 10.0f));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            } else if (frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                if (tag != null) {
                    if (tag.equals(frame1View.getTag())) {
                        try {
                            validateFilterType(frame1View);
                            float bright = frame1View.getBright();
                            alphaSeekBar.setValue((bright * 10.0f));
                            bright = frame1View.getContrast();
                            contrastSeekBar2.setValue((bright * 10.0f));
                            bright = frame1View.getSaturation();
                            saturationSeekBar.setValue((bright * 10.0f));
                            bright = frame1View.getHue();
                            fourthSeekBar.setValue((bright * 10.0f));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (cachedText.equals(frame2View.getTag())) {
                        try {
                            validateFilterType(frame2View);
                            float bright = frame2View.getBright();
                            alphaSeekBar.setValue((bright * 10.0f));
                            bright = frame2View.getContrast();
                            contrastSeekBar2.setValue((bright * 10.0f));
                            bright = frame2View.getSaturation();
                            saturationSeekBar.setValue((bright * 10.0f));
                            bright = frame2View.getHue();
                            fourthSeekBar.setValue((bright * 10.0f));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (cachedText.equals(frame3View.getTag())) {
                        try {
                            validateFilterType(frame3View);
                            float bright = frame3View.getBright();
                            alphaSeekBar.setValue((bright * 10.0f));
                            bright = frame3View.getContrast();
                            contrastSeekBar2.setValue((bright * 10.0f));
                            bright = frame3View.getSaturation();
                            saturationSeekBar.setValue((bright * 10.0f));
                            bright = frame3View.getHue();
                            fourthSeekBar.setValue((bright * 10.0f));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            validateFilterType(frame4View);
                            float bright = frame4View.getBright();
                            alphaSeekBar.setValue((bright * 10.0f));
                            bright = frame4View.getContrast();
                            contrastSeekBar2.setValue((bright * 10.0f));
                            bright = frame4View.getSaturation();
                            saturationSeekBar.setValue((bright * 10.0f));
                            bright = frame4View.getHue();
                            fourthSeekBar.setValue((bright * 10.0f));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }

            }

            // This runs for a null tag too, and for a mode none of the branches handle; the seek
            // bars then keep their previous values.
            deselectAllLayers();
            showPage();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onStickerSelected(int index) {

        try {
            previewImage2.clearColorFilter();
            gradientIndex = index;

            // The colour-list highlight is cleared, so only the gradient list shows a selection.
            if (colorAdapter != null) {
                colorAdapter.clearStickerSelection();
            }

            // index must be within 0 to 13 for filterResIds. Anything else throws, and that is
            // caught below with no state changed.
            Drawable drawable = AppCompatResources.getDrawable(getApplicationContext(), filterResIds[index]);

            if (drawable != null) {
                Bitmap bitmap = BitmapConverter.toBitmap(drawable);

                if (bitmap != null) {
                    cachedBitmapTwo = maskBitmap(bitmap, cachedBitmap);
                    previewImage2.setImageBitmap(null);
                    previewImage2.setImageBitmap(cachedBitmapTwo);
                    recycleCachedBitmap();
                    // maskBitmap may hand back its input, so the source is recycled only when a
                    // distinct bitmap came back.
                    if (cachedBitmapTwo != bitmap) {
                        bitmap.recycle();
                    }
                }
                // Resets the other background choices but keeps gradientIndex, which now records
                // this selection.
                colorPos = -1;
                squareBlurSet = false;
                backgroundName = "";
                bgResource = -1;
                previewImage2.invalidate();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.loadFailed), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAction(String action, int position, String assetPath) {
        // Both action and assetPath must be non-null, even for sticker-tab actions that never read
        // the path.
        if (assetPath != null && action != null) {

            try {
                if (action.equals("stickerTab")) {
                    // Sticker-tab actions use position as an index into the thumbnail resources
                    // and ignore the asset path, which still has to be non-null to get here.
                    addImageLayer(BackgroundCatalog.thumbIntResIds[position], null);
                } else {
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapLoader.load(assetPath);
                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                        // retry with a smaller decode size, then restore the default
                        try {
                            BitmapLoader.maxSize = 400;
                            bitmap = BitmapLoader.load(assetPath);
                        } catch (OutOfMemoryError | Exception ex) {
                            ex.printStackTrace();
                        }

                        BitmapLoader.maxSize = 512;
                    }

                    if (bitmap != null) {
                        addImageLayer(0, bitmap);
                    }

                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }


    @Override
    public void onFontSelected(int position) {
        try {
            // position indexes galleryPath1 and names a file under the assets fonts folder. A bad
            // index or a missing file is caught below with nothing changed.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + galleryPath1[position]);
            textPreview.setTypeface(typeface);

            // The preview gets the typeface at once, while the text layer gets it 100 ms later on
            // the main thread through the captured typeface.
            new Handler(Looper.getMainLooper()).postDelayed(() -> applyTextFont(position, typeface), 100);

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Only framesPage, stickersPage, colorPage, colorEffectsPage, blurPage and bgPage have panels
     * that the page switchers hide.
     */
    private enum EditPage {

        homePage,
        framesPage,
        stickersPage,
        colorPage,
        textPage,
        colorEffectsPage,
        blurPage,
        bgPage;

    }


}
