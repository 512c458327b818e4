package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.dalrotix.romantic.photo.frames.views.CurvedImageView;
import com.google.android.gms.ads.AdView;
import frame.fragment.FrameEditorFragment;
import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;
import app.backgrounds.FrameAssets;
import app.backgrounds.LoadingDialog;
import app.backgrounds.ResIds;
import listeners.ItemClickListener;
import filter.FilterAdapter;
import filter.FilterItem;
import imaging.FilterType;
import s9.d_2;
import v9.a_2;
import v9.b_2;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhotoCollageEditActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, Animation.AnimationListener, GestureDetector.OnGestureListener, FrameEditorFragment.EditorCallbacks, ColorPickerAdapter.OnFrameSelectedListener, FilterAdapter.EffectPickerListener, ImageHistoryAdapter.OnImageChangedListener, EditTextBackEvent.BackEventListener, ColorPickerAdapter.OnStickerSelectedListener, ColorPickerAdapter.OnGradientSelectedListener, FontPickerAdapter.OnFontSelectedListener, ItemClickListener {
    private int marginValue;
    FrameLayout adContainer;
    private String appliedEffect = "";

    private FrameEditorFragment binding;
    private boolean colorChanged;
    private ImageHistoryAdapter blurController;

    private ColorPickerAdapter blurController2;

    private boolean bitmapChanged;

    private FrameAssets.FrameLayoutMode frameCount;
    /**
     * Position of the currently applied square blur type.
     */
    private int squareBlurPosition;

    private int bgResource = -1;
    private int bgGradientResource = -1;
    private int blurProgress;

    private int backgroundColor = -1;

    private ArrayList intentExtras;

    AdView adView;
    private boolean resultProcessStarted;
    private Dialog dialog;

    private a_2 adLoader;
    private View backgroundView;
    private String blurBackgroundImagePath;
    private String collageType;
    private View overlayView;
    private ConstraintLayout colorPanel;

    private TwoLineSeekBar brightnessBar;
    private TwoLineSeekBar contrastBar;
    private TwoLineSeekBar hueBar;
    private RecyclerView bgList;
    private ImageView bgIcon;
    private ImageView textIcon;
    private ImageView blurIcon;
    private ImageView colorIcon;
    private RecyclerView collageListView;
    private int collagePosition;
    /**
     * colorPosition and gradientPosition start at -1, outside any valid list index.
     */
    private int colorPosition = -1;
    private TwoLineSeekBar saturationBar;
    private int gradientPosition = -1;
    private LoadingDialog busyTask;
    private WeakReference activityRefLoad;
    private WeakReference activityRef2;
    private WeakReference activityRefColor;
    private WeakReference activityRefBlur;
    private WeakReference activityRefSeek;
    private WeakReference activityRef3;
    private WeakReference activityRefFilter;
    private WeakReference activityRefText;
    private WeakReference activityRefSticker;
    private WeakReference activityRef4;
    private WeakReference activityRefBg;
    private FilterAdapter colorAdapter2;
    private WeakReference activityRefGradient;
    private WeakReference activityRefPattern;

    /**
     * Clicks the confirm button when the keyboard's done action is pressed.
     */
    private static boolean handleEditorAction(ImageView btn2,
                                              TextView v,
                                              int actionId,
                                              KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            btn2.performClick();
        }
        // Returning false leaves the action unconsumed, so the default handling of the done key
        // still runs after the click.
        return false;
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A single try block covers all cleanup, so an exception in any step skips every step
        // after it.
        try {
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (activityRefLoad != null) {
                activityRefLoad.clear();
                activityRefLoad = null;
            }
            if (activityRefBlur != null) {
                activityRefBlur.clear();
                activityRefBlur = null;
            }
            if (activityRefColor != null) {
                activityRefColor.clear();
                activityRefColor = null;
            }
            if (activityRefSeek != null) {
                activityRefSeek.clear();
                activityRefSeek = null;
            }
            if (activityRef3 != null) {
                activityRef3.clear();
                activityRef3 = null;
            }
            if (activityRefFilter != null) {
                activityRefFilter.clear();
                activityRefFilter = null;
            }
            if (activityRefText != null) {
                activityRefText.clear();
                activityRefText = null;
            }
            if (activityRefSticker != null) {
                activityRefSticker.clear();
                activityRefSticker = null;
            }
            if (activityRef4 != null) {
                activityRef4.clear();
                activityRef4 = null;
            }
            if (activityRefBg != null) {
                activityRefBg.clear();
                activityRefBg = null;
            }
            if (activityRefGradient != null) {
                activityRefGradient.clear();
                activityRefGradient = null;
            }
            if (activityRefPattern != null) {
                activityRefPattern.clear();
                activityRefPattern = null;
            }
            if (adLoader != null) {
                adLoader.e();
                adLoader.d();
                adLoader = null;
            }
            // busyTask and dialog are dismissed and dropped only while showing; a hidden one keeps
            // its reference.
            if (busyTask != null && busyTask.isShowing()) {
                busyTask.dismiss();
                busyTask = null;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pausing closes the filter dialog and hides the busy dialog but keeps its reference,
            // unlike onDestroy.
            onFilterDialogClosed(true);
            if (busyTask != null && busyTask.isShowing()) {
                busyTask.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Several keys differ from the field names, such as "bg" for appliedEffect, "type" for
        // collageType and "no_of_frames" for frameCount. Restoring code must read these exact
        // strings.
        try {
            outState.putInt("marginValue", marginValue);
            // cornerRadius is static on CurvedImageView, so one saved value covers every curved
            // image rather than a single frame.
            outState.putFloat("cornerRadius", CurvedImageView.cornerRadius);
            // blurCurrentPosition is missing from the bundle when no blur controller exists, so
            // restoring needs its own default.
            if (blurController != null)
                outState.putInt("blurCurrentPosition", blurController.getCurrentPosition());
            outState.putInt("blurProgress", blurProgress);
            outState.putBoolean("isSquareBlurBitmapSet", bitmapChanged);
            outState.putSerializable("no_of_frames", frameCount);
            outState.putInt("collagePosition", collagePosition);
            outState.putInt("colorPosition", colorPosition);
            outState.putInt("backgroundColor", backgroundColor);
            outState.putInt("gradientPosition", gradientPosition);
            outState.putInt("backgroundGradientResource", bgGradientResource);
            outState.putInt("bg_resource", bgResource);
            outState.putString("bg", appliedEffect);
            outState.putString("type", collageType);
            outState.putInt("squareBlurPosition", squareBlurPosition);
            outState.putBoolean("isResultProcessStarted", resultProcessStarted);
            // isActivityResult is only ever written as true. When no result is pending the key is
            // absent rather than false.
            if (resultProcessStarted)
                outState.putBoolean("isActivityResult", true);
            // intentExtras is a raw list, so every element must be a String for this entry to read
            // back correctly.
            outState.putStringArrayList("selected_photo_list", intentExtras);
            outState.putString("blurBackgroundImagePath", blurBackgroundImagePath);
            // Each frame's filter type, brightness, contrast, saturation and hue go under keys
            // frame_1 to frame_8. A null frame view writes no keys, so restoring must allow for
            // missing ones.
            if (binding != null) {
                if (binding.frameView1 != null) {
                    outState.putSerializable("frame_1_filter_type", binding.frameView1.getType());
                    outState.putFloat("frame_1_brightness", binding.frameView1.getBright());
                    outState.putFloat("frame_1_contrast", binding.frameView1.getContrast());
                    outState.putFloat("frame_1_saturation", binding.frameView1.getSaturation());
                    outState.putFloat("frame_1_hue", binding.frameView1.getHue());
                }
                if (binding.frameView2 != null) {
                    outState.putSerializable("frame_2_filter_type", binding.frameView2.getType());
                    outState.putFloat("frame_2_brightness", binding.frameView2.getBright());
                    outState.putFloat("frame_2_contrast", binding.frameView2.getContrast());
                    outState.putFloat("frame_2_saturation", binding.frameView2.getSaturation());
                    outState.putFloat("frame_2_hue", binding.frameView2.getHue());
                }
                if (binding.frameView3 != null) {
                    outState.putSerializable("frame_3_filter_type", binding.frameView3.getType());
                    outState.putFloat("frame_3_brightness", binding.frameView3.getBright());
                    outState.putFloat("frame_3_contrast", binding.frameView3.getContrast());
                    outState.putFloat("frame_3_saturation", binding.frameView3.getSaturation());
                    outState.putFloat("frame_3_hue", binding.frameView3.getHue());
                }
                if (binding.frameView4 != null) {
                    outState.putSerializable("frame_4_filter_type", binding.frameView4.getType());
                    outState.putFloat("frame_4_brightness", binding.frameView4.getBright());
                    outState.putFloat("frame_4_contrast", binding.frameView4.getContrast());
                    outState.putFloat("frame_4_saturation", binding.frameView4.getSaturation());
                    outState.putFloat("frame_4_hue", binding.frameView4.getHue());
                }
                if (binding.frameView5 != null) {
                    outState.putSerializable("frame_5_filter_type", binding.frameView5.getType());
                    outState.putFloat("frame_5_brightness", binding.frameView5.getBright());
                    outState.putFloat("frame_5_contrast", binding.frameView5.getContrast());
                    outState.putFloat("frame_5_saturation", binding.frameView5.getSaturation());
                    outState.putFloat("frame_5_hue", binding.frameView5.getHue());
                }
                if (binding.frameView6 != null) {
                    outState.putSerializable("frame_6_filter_type", binding.frameView6.getType());
                    outState.putFloat("frame_6_brightness", binding.frameView6.getBright());
                    outState.putFloat("frame_6_contrast", binding.frameView6.getContrast());
                    outState.putFloat("frame_6_saturation", binding.frameView6.getSaturation());
                    outState.putFloat("frame_6_hue", binding.frameView6.getHue());
                }
                if (binding.frameView7 != null) {
                    outState.putSerializable("frame_7_filter_type", binding.frameView7.getType());
                    outState.putFloat("frame_7_brightness", binding.frameView7.getBright());
                    outState.putFloat("frame_7_contrast", binding.frameView7.getContrast());
                    outState.putFloat("frame_7_saturation", binding.frameView7.getSaturation());
                    outState.putFloat("frame_7_hue", binding.frameView7.getHue());
                }
                if (binding.frameView8 != null) {
                    outState.putSerializable("frame_8_filter_type", binding.frameView8.getType());
                    outState.putFloat("frame_8_brightness", binding.frameView8.getBright());
                    outState.putFloat("frame_8_contrast", binding.frameView8.getContrast());
                    outState.putFloat("frame_8_saturation", binding.frameView8.getSaturation());
                    outState.putFloat("frame_8_hue", binding.frameView8.getHue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints the picked collage thumbnail and applies the chosen collage layout.
     */
    @Override
    public void onColorPicked(int position, ImageView colorImageView) {
        try {
            // SRC_ATOP tints only the thumbnail's opaque pixels with the selected colour.
            colorImageView.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.selectedColor), PorterDuff.Mode.SRC_ATOP);
            // collagePosition and colorChanged are set before applyFrameFragment so both are
            // already current when it runs.
            collagePosition = position;
            colorChanged = true;
            applyFrameFragment(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    private int selectedIndex;

    private final String[] fileNames;

    private void loadFilteredImage(final String url, FilterType.EffectType effectType, final CurvedImageView imageView, final SpinView loadingIndicator) {
        // With a null url nothing is loaded and the loading indicator is left as it was.
        if (url != null) {
            imageView.loadImage(url, effectType, new d_2() {
                @Override
                public void onComplete() {
                    try {
                        if (loadingIndicator != null)
                            loadingIndicator.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        if (loadingIndicator != null)
                            loadingIndicator.setVisibility(View.GONE);
                        // On a failed load the adapter's selection rolls back to the previous item
                        // and both rows are redrawn, so the highlighted thumbnail again matches
                        // the filter reapplied to the image.
                        int previousPosition = colorAdapter2.getPreviousPosition();
                        int newPosition = colorAdapter2.getSelectedPosition();
                        colorAdapter2.setSelectedPosition(previousPosition);
                        colorAdapter2.notifyItemChanged(previousPosition);
                        colorAdapter2.notifyItemChanged(newPosition);
                        applyFilterType(imageView, previousPosition);
                        // An OutOfMemoryError arrives here as a Throwable, so it shares the
                        // low-memory message with NullPointerException; every other failure gets
                        // the generic message.
                        if (e instanceof NullPointerException || e instanceof OutOfMemoryError)
                            Toast.makeText(getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void b(b_2 d) {
                    try {
                        if (loadingIndicator != null)
                            loadingIndicator.setVisibility(View.VISIBLE);
                        // A new load resets all four adjustments, brightness to 0.1 and the others
                        // to 0. Each bar and the image get the same value so the sliders keep
                        // matching what is drawn.
                        brightnessBar.setValue(0.1f);
                        imageView.setBright(0.1f);
                        contrastBar.setValue(0);
                        imageView.setContrast(0);
                        saturationBar.setValue(0);
                        imageView.setSaturation(0);
                        hueBar.setValue(0);
                        imageView.setHue(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void c(Object result) {
                    // The result is cast to String; any other type throws ClassCastException here,
                    // outside any catch.
                    onImageLoaded((String) result);
                }

                public void onImageLoaded(String t) {
                    // selectedIndex counts from 1 and the slot passed on is selectedIndex - 1,
                    // e.g. 3 gives slot 2 with the overlay bitmap. Any value outside 1 to 8 loads
                    // nothing further.
                    switch (selectedIndex) {
                        case 1:
                            onPhotoLoaded(0, FrameAssets.previewBitmap);
                            break;
                        case 2:
                            onPhotoLoaded(selectedIndex - 1, FrameAssets.thumbnailBitmap);
                            break;
                        case 3:
                            onPhotoLoaded(selectedIndex - 1, FrameAssets.overlayBitmap);
                            break;
                        case 4:
                            onPhotoLoaded(selectedIndex - 1, FrameAssets.frameBitmap);
                            break;
                        case 5:
                            onPhotoLoaded(selectedIndex - 1, FrameAssets.backgroundBitmap);
                            break;
                        case 6:
                            onPhotoLoaded(selectedIndex - 1, FrameAssets.stickerBitmap);
                            break;
                        case 7:
                            onPhotoLoaded(selectedIndex - 1, FrameAssets.tattooBitmap);
                            break;
                        case 8:
                            onPhotoLoaded(selectedIndex - 1, FrameAssets.borderBitmap);
                            break;
                    }
                }
            }, selectedIndex, false);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    private void onCloseClick(View view) {
        onFilterDialogClosed(true);
    }

    @Override
    public void onOpenGallery() {
        // Saved with the instance state, so a recreated activity still knows a gallery result is
        // expected.
        resultProcessStarted = true;
    }

    private void closeEditor() {
        finish();
    }

    private void onUndoClick(View view) {
        confirmDiscard();
    }

    private void scrollCollagesToTop() {
        collageListView.z1(0);
    }

    private void scrollCollageListToTop() {
        collageListView.z1(0);
    }

    /**
     * These task variants ignore their argument and always return an empty string; only the page
     * switch they trigger has an effect.
     */
    private String openBgPageTask(String value) {
        openBgPage();
        return "";
    }

    private String openFramesPageTask(String value) {
        openFramesPage();
        return "";
    }

    private String openBlurPageTask(String value) {
        openBlurPage();
        return "";
    }

    private String openTextPageTask(String value) {
        openTextPage();
        return "";
    }

    private String openSizePageTask(String value) {
        openSizePage();
        return "";
    }

    private String openColorEffectsPageTask(String value) {
        openColorEffectsPage();
        return "";
    }

    private String openColorPageTask(String value) {
        openColorPage();
        return "";
    }

    private String openHomePageTask(String value) {
        openHomePage();
        return "";
    }

    // Empty callback.
    private static void doNothing() {}

    /**
     * Every chooseValue overload returns its second argument whatever the argument count, so this
     * activity always takes the second choice.
     */
    @Override
    public int chooseValue(int first, int second, int third, int fourth, int fifth) {
        return second;
    }

    @Override
    public int chooseValue(int first, int second, int third, int fourth, int fifth, int sixth) {
        return second;
    }

    @Override
    public int chooseValue(int first, int second, int third, int fourth, int fifth, int sixth, int seventh, int eighth) {
        return second;
    }

    @Override
    public void onFilterSelected(FilterItem item, int position) {
        // The position is ignored and only the item's effect type is applied. item must not be
        // null.
        applyEffectType(item.getEffectType());
    }

}
