package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import async.DisposableBag;
import base.BaseActivity;
import bottom.BottomItemClickListener;
import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.google.android.gms.ads.AdView;
import app.backgrounds.ActionListener;
import app.backgrounds.FrameActionListener;
import app.backgrounds.FrameAssets;
import app.backgrounds.LoadingDialog;
import app.backgrounds.ResIds;
import app.backgrounds.StringCallback;
import com.dalrotix.romantic.photo.frames.R;
import dialogs.ActionDialog;
import filter.FilterAdapter;
import filter.FilterItem;
import filter.FilterManager;
import imaging.BitmapLoader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;
import app.picker.ResourceAdapter;
import app.stickers.ChosenStickersFragment;

public class ArtCollageEditActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
        Animation.AnimationListener, GestureDetector.OnGestureListener,
        EditTextBackEvent.BackEventListener,
        FilterAdapter.EffectPickerListener,
        ImageHistoryAdapter.OnImageChangedListener,
        ColorPickerAdapter.OnFrameSelectedListener,
        ColorPickerAdapter.OnStickerSelectedListener,
        ResourceAdapter.OnStickerClickListener,
        View.OnTouchListener, StringCallback, FrameActionListener,
        ColorPickerAdapter.OnGradientSelectedListener,
        FontPickerAdapter.OnFontSelectedListener,
        ActionListener,
        ChosenStickersFragment.ExportListener,
        BottomItemClickListener {

    FrameLayout adContainer;
    AdView adView;
    private ConstraintLayout rootLayout;
    private FrameLayout frameContainer;
    private AllImageView frame1View, frame2View, frame3View, frame4View;
    private ArrayList pathList;
    private String collageType;
    private FrameAssets.FrameLayoutMode frameMode;
    private boolean isAdShown;
    private ImageView framesIcon;
    private Dialog progressDialog;
    private String blurBackgroundPath;
    private int blurProgress = 10, collagePosition = 0;
    private boolean squareBlurSet;
    /**
     * Held weakly so these fields alone never keep their targets alive; get() may return null once
     * a target is collected, and every field is null after onDestroy.
     */
    private WeakReference contextRef, adDialogRef, colorDialogRef, photoRef, fontDialogRef, bgDialogRef, gradientListenerRef, thumbRef;
    private DisposableBag disposable;
    private final SparseArray fragmentCache;
    private ImageHistoryAdapter collageRenderer;
    private String backgroundName = "";
    private int[] frameResIds;
    private String cachedText;
    private int colorPos = 0, bgResource = -1;
    private LoadingDialog interstitialAd;
    private WeakReference effectDialogRef;
    private int gradientIndex = -1;
    private Bitmap baseBitmap;
    private RecyclerView colorRecycler;
    private int squareBlurPosition = 0;
    private FilterManager filterManager;

    @Override
    public void onDestroy() {
        // The whole teardown sits in one try so that super.onDestroy() always runs, but an
        // exception in any step skips every cleanup step after it.
        try {
            // Child views are removed before the banner is destroyed, so the container no longer
            // holds the destroyed view.
            if (adContainer != null) adContainer.removeAllViews();
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (contextRef != null) {
                contextRef.clear();
                contextRef = null;
            }
            if (adDialogRef != null) {
                adDialogRef.clear();
                adDialogRef = null;
            }
            if (colorDialogRef != null) {
                colorDialogRef.clear();
                colorDialogRef = null;
            }
            if (photoRef != null) {
                photoRef.clear();
                photoRef = null;
            }
            if (fontDialogRef != null) {
                fontDialogRef.clear();
                fontDialogRef = null;
            }
            if (effectDialogRef != null) {
                effectDialogRef.clear();
                effectDialogRef = null;
            }
            if (bgDialogRef != null) {
                bgDialogRef.clear();
                bgDialogRef = null;
            }
            if (gradientListenerRef != null) {
                gradientListenerRef.clear();
                gradientListenerRef = null;
            }
            if (thumbRef != null) {
                thumbRef.clear();
                thumbRef = null;
            }
            // The bag is cleared and then disposed, and the field is nulled so a later call cannot
            // reuse a disposed bag.
            if (disposable != null) {
                disposable.clear();
                disposable.dispose();
                disposable = null;
            }
            // The reference is nulled only when the dialog was still showing; a dialog that was
            // already hidden keeps its reference.
            if (interstitialAd != null) {
                if (interstitialAd.isShowing()) {
                    interstitialAd.dismiss();
                    interstitialAd = null;
                }
            }
            // Dismissing a showing dialog before the activity finishes avoids leaking its window.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The collage is saved on every pause, including before a config change or process death.
        // The ad dialog is dismissed but its reference is kept for onDestroy.
        try {
            saveCollage(true);
            if (interstitialAd != null) {
                if (interstitialAd.isShowing()) {
                    interstitialAd.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Each value is stored under a fixed string key. Renaming a key changes where that
            // value lands in the bundle.
            outState.putStringArrayList("selected_photo_list", pathList);
            outState.putSerializable("no_of_frames", frameMode);
            outState.putBoolean("isSquareBlurBitmapSet", squareBlurSet);
            outState.putInt("collagePosition", collagePosition);
            outState.putString("type", collageType);
            outState.putInt("colorPos", colorPos);
            outState.putInt("blurProgress", blurProgress);

            // The key is written only when the renderer exists, so the bundle may not contain it.
            if (collageRenderer != null)
                outState.putInt("blurCurrentPosition", collageRenderer.getCurrentPosition());

            outState.putBoolean("isResultProcessStarted", isAdShown);
            // "isActivityResult" is written only as true. When no ad was shown, the key is absent
            // rather than false.
            if (isAdShown) {
                outState.putBoolean("isActivityResult", true);
            }


            // A frame's filter and adjustment values are saved only when its view exists; absent
            // views leave their five keys out of the bundle.
            if (frame1View != null) {
                outState.putSerializable("frame_1_filter_type", frame1View.getType());
                outState.putFloat("frame_1_brightness", frame1View.getBright());
                outState.putFloat("frame_1_contrast", frame1View.getContrast());
                outState.putFloat("frame_1_saturation", frame1View.getSaturation());
                outState.putFloat("frame_1_hue", frame1View.getHue());
            }
            if (frame2View != null) {
                outState.putSerializable("frame_2_filter_type", frame2View.getType());
                outState.putFloat("frame_2_brightness", frame2View.getBright());
                outState.putFloat("frame_2_contrast", frame2View.getContrast());
                outState.putFloat("frame_2_saturation", frame2View.getSaturation());
                outState.putFloat("frame_2_hue", frame2View.getHue());
            }
            if (frame3View != null) {
                outState.putSerializable("frame_3_filter_type", frame3View.getType());
                outState.putFloat("frame_3_brightness", frame3View.getBright());
                outState.putFloat("frame_3_contrast", frame3View.getContrast());
                outState.putFloat("frame_3_saturation", frame3View.getSaturation());
                outState.putFloat("frame_3_hue", frame3View.getHue());
            }
            if (frame4View != null) {
                outState.putSerializable("frame_4_filter_type", frame4View.getType());
                outState.putFloat("frame_4_brightness", frame4View.getBright());
                outState.putFloat("frame_4_contrast", frame4View.getContrast());
                outState.putFloat("frame_4_saturation", frame4View.getSaturation());
                outState.putFloat("frame_4_hue", frame4View.getHue());
            }

            outState.putInt("bg_resource", bgResource);
            outState.putInt("gradient", gradientIndex);
            outState.putInt("squareBlurPosition", squareBlurPosition);
            outState.putString("bg", backgroundName);
            outState.putString("blurBackgroundImagePath", blurBackgroundPath);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int position, ImageView icon) {
        try {
            // The position is stored before decoding, so if the index is outside frameResIds it
            // stays recorded even though the catch skips the preview.
            collagePosition = position;
            icon.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.selectedTint), PorterDuff.Mode.SRC_ATOP);
            // The new base bitmap must be in place before refreshPreview, and the margins are
            // applied only after the preview is redrawn.
            baseBitmap = BitmapLoader.decodeResource(getApplicationContext(), frameResIds[position]);
            refreshPreview(false);
            applyFrameMargins(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onValue(String value) {
        try {
            // The text is kept before the dialog opens, so it is still available when "Change"
            // later starts the photo pick.
            cachedText = value;
            // contextRef is null after onDestroy; the resulting exception is caught and no dialog
            // appears.
            ActionDialog actionDialog = new ActionDialog((Context) contextRef.get());
            actionDialog.setTitle(getString(R.string.changePhotoTitle));
            actionDialog.setMessage(" ");
            actionDialog.setPositiveText("  Change  ");
            actionDialog.setNegativeText("  Cancel  ");
            // Cancel adds no action of its own.
            actionDialog.setNegativeAction(() -> {
            });
            actionDialog.setPositiveAction(() -> {
                pickPhotoForSelectedView();
            });
            // Showing a dialog on a finishing activity would fail, so show() is skipped then.
            if (!isFinishing()) {
                actionDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEffectSelected(FilterItem item, int position) {
        try {
            // The effect goes only to the currently selected frame; the adapter position is not
            // used.
            applyToSelectedFrame(item.getEffectType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Clicks the given view when the keyboard's done action (6) is pressed.
    private static boolean onEditorDone(ImageView doneButton, TextView textView, int actionId, KeyEvent event) {
        // Returning false leaves the action unconsumed, so the editor's default handling for it
        // still runs after the click.
        if (actionId == 6) {
            doneButton.performClick();
        }
        return false;
    }

    private void saveCollageOnClick(View view) {
        saveCollage(true);
    }

    private void scrollColorListToTop() {
        colorRecycler.z1(0);
    }

    private void scrollColorListToStart() {
        colorRecycler.z1(0);
    }

    /**
     * These option callbacks always return an empty string; the input value is ignored.
     */
    private String firstOptionCallback(String value) {
        onFirstOptionChosen();
        return "";
    }

    private String thirdOptionCallback(String value) {
        onThirdOptionChosen();
        return "";
    }

    private String fourthOptionCallback(String value) {
        onFourthOptionChosen();
        return "";
    }

    private String secondOptionCallback(String value) {
        onSecondOptionChosen();
        return "";
    }

    private void onActionButtonClick(View view) {
        performActionButton();
    }

    private static void onChangeCancelled() {}

    private static void noOp() {}

    @Override
    public int mapValue(int first, int value, int third, int fourth, int fifth) {
        return value;
    }

    @Override
    public void onActionStarted() {}

    @Override
    public void onActionFinished() {}

    @Override
    public int mapValueWithExtra(int first, int value, int third, int fourth, int fifth, int sixth) {
        return value;
    }

    @Override
    public void onAnimationEnd(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {}

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {}

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    public Fragment getFragment(int position) {
        // Returns null when nothing is cached at this position. A non-Fragment entry throws
        // ClassCastException.
        return (Fragment) fragmentCache.get(position);
    }

    @Override
    public int mapValueInRange(int first, int value, int third, int fourth, int fifth, int sixth, int seventh, int eighth) {
        return value;
    }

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
}
