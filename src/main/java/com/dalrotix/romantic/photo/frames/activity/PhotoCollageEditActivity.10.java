package com.dalrotix.romantic.photo.frames.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;

import adapter.CollageEditor;
import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;

import app.backgrounds.AttrIds;
import app.backgrounds.FrameAssets;

import filter.FilterAdapter;

import frame.fragment.FrameEditorFragment;

import listener.FrameTouchListener;
import listener.ItemClickListener;

import sticker.StickerView;

import util.BitmapLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Editing screen for a collage of up to eight photo slots. Request codes 1 to 8 in
 * onActivityResult map to frameView1..frameView8, spinner1..spinner8 and intentExtras indices
 * 0..7.
 */
public class PhotoCollageEditActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, Animation.AnimationListener, GestureDetector.OnGestureListener, FrameEditorFragment.EditorCallbacks, ColorPickerAdapter.OnFrameSelectedListener, FilterAdapter.EffectPickerListener, CollageEditor.OnImageChangedListener, EditTextBackEvent.BackEventListener, ColorPickerAdapter.OnStickerSelectedListener, ColorPickerAdapter.OnGradientSelectedListener, FontPickerAdapter.OnFontSelectedListener, ItemClickListener {
    private boolean resultProcessStarted;
    private boolean filterDisabled;
    private ImageView previewImage;
    private CollageEditor blurController;
    private FrameEditorFragment binding;
    private FrameAssets.FrameLayoutMode frameCount;
    private View confirmButton;
    private View discardButton;
    private Animation fadeAnimation;
    private StickerView stickerView;
    private TwoLineSeekBar brightnessSeekBar;
    private WeakReference weakActivity;
    private TwoLineSeekBar contrastSeekBar;
    /**
     * One path per photo slot, indexed from 0, so slot n lives at index n - 1. Results only
     * replace an entry that already exists; this list is never grown here.
     */
    private ArrayList<String> intentExtras;
    private int blurPosition;
    private String blurBackgroundImagePath;
    private int frameIndex;
    /**
     * currentPage and previousPage hold values of EditPage below.
     */
    private EditPage currentPage;
    private EditPage previousPage;
    private int selectedPosition;
    private final String[] fileNames;

    enum EditPage {
        homePage, sizePage, framesPage, colorPage, textPage, colorEffectsPage, bgPage, blurPage

    }


    /**
     * Every branch ends in a return, so at most one slot or the blur image is handled per result.
     * The exceptions in each branch are printed and swallowed rather than passed to the framework.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The slot branches run unless the request code is 2001 with result -1
        // (Activity.RESULT_OK). A 2001 result that is not OK falls through every check below and
        // returns at the request code 8 test.
        if (requestCode != 2001 || resultCode != -1) {
            if (requestCode == 1 && resultCode == -1) {
                try {
                    if (data != null) {
                        // Only request code 1 reads the "change_image_path" extra; codes 2 to 8
                        // read "photo_path". If data is null, the static path is not updated and
                        // keeps whatever value an earlier result left in it.
                        FrameAssets.cacheDirPath = data.getStringExtra("change_image_path");
                    }
                    // Removing and re-adding at index 0 keeps every other entry in place. The size
                    // check means a list too short for this slot is left alone while FrameAssets
                    // still gets the new path.
                    if (intentExtras.size() > 0 && FrameAssets.cacheDirPath != null) {
                        intentExtras.remove(0);
                        intentExtras.add(0, FrameAssets.cacheDirPath);
                    }
                    // With filterDisabled set, the path and the list are still updated but the
                    // view is not refreshed.
                    if (!filterDisabled && FrameAssets.cacheDirPath != null) {
                        // preparePhotoPath13 receives this activity and the path before any
                        // callback below runs. Each slot uses its own helper: 13, 33, 20, 44, 18,
                        // 10, 11 and 24 for codes 1 to 8.
                        s9.b_2.j(FrameAssets.cacheDirPath).k(
                                        given0 -> preparePhotoPath13(PhotoCollageEditActivity.this, (String) given0)).q(ia.a_2.b())
                                .l(u9.a_2.a())
                                .a(new s9.d_2() {
                                    // Shows FrameAssets.previewBitmap, not the path passed in.
                                    // Each slot reads its own static bitmap: preview, thumbnail,
                                    // overlay, frame, background, sticker, tattoo and border for
                                    // slots 1 to 8.
                                    public void onLoaded(String path) {
                                        try {
                                            Animation atr_anim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.attrQ);
                                            binding.frameView1.setImageBitmap(FrameAssets.previewBitmap);
                                            binding.frameView1.startAnimation(atr_anim);
                                            binding.frameView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            // A new touch listener replaces the one from the
                                            // earlier image, so gestures apply to the new bitmap
                                            // in slot 1.
                                            binding.frameView1.setOnTouchListener(
                                                    new FrameTouchListener(frameCount, 1, binding, binding.createScaleListener(), binding));
                                            // Views and layer adjustments count slots from 1, but
                                            // onPhotoLoaded counts from 0. For slot 1 that gives
                                            // resetLayerAdjust(1) and onPhotoLoaded(0, ...).
                                            resetLayerAdjust(1);
                                            PhotoCollageEditActivity.this.onPhotoLoaded(0, FrameAssets.previewBitmap);
                                            binding.frameView1.invalidate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // The spinner for this slot is made visible here and hidden
                                    // again only in onError or onComplete.
                                    @Override
                                    public void b(v9.b_2 d) {
                                        binding.spinner1.setVisibility(View.VISIBLE);
                                    }

                                    // Forwards the value to onLoaded. A value that is not a String
                                    // throws ClassCastException from this call, because the cast
                                    // sits outside onLoaded's try.
                                    @Override
                                    public void c(Object value) {
                                        onLoaded((String) value);
                                    }

                                    // Hides the spinner and tells the user; the slot keeps its
                                    // previous image and touch listener.
                                    @Override
                                    public void onError(Throwable error) {
                                        try {
                                            binding.spinner1.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        try {
                                            binding.spinner1.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (requestCode == 2 && resultCode == -1) {
                try {
                    if (data != null) {
                        FrameAssets.photoPath = data.getStringExtra("photo_path");
                    }
                    // Replaced only when the list holds at least two entries, since slot 2 is
                    // index 1.
                    if (intentExtras.size() > 1 && FrameAssets.photoPath != null) {
                        intentExtras.remove(1);
                        intentExtras.add(1, FrameAssets.photoPath);
                    }
                    if (!filterDisabled && FrameAssets.photoPath != null) {
                        s9.b_2.j(FrameAssets.photoPath).k(
                                        given0 -> preparePhotoPath33(PhotoCollageEditActivity.this, (String) given0)).q(ia.a_2.b())
                                .l(u9.a_2.a())
                                .a(new s9.d_2() {
                                    public void onLoaded(String path) {
                                        try {
                                            Animation atr_anim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.attrQ);
                                            binding.frameView2.setImageBitmap(FrameAssets.thumbnailBitmap);
                                            binding.frameView2.startAnimation(atr_anim);
                                            binding.frameView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            binding.frameView2.setOnTouchListener(
                                                    new FrameTouchListener(frameCount, 2, binding, binding.createScaleListener(), binding));
                                            resetLayerAdjust(2);
                                            PhotoCollageEditActivity.this.onPhotoLoaded(1, FrameAssets.thumbnailBitmap);
                                            binding.frameView2.invalidate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void b(v9.b_2 d) {
                                        binding.spinner2.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void c(Object value) {
                                        onLoaded((String) value);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        try {
                                            binding.spinner2.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        try {
                                            binding.spinner2.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (requestCode == 3 && resultCode == -1) {
                try {
                    if (data != null) {
                        FrameAssets.outputPath = data.getStringExtra("photo_path");
                    }
                    if (intentExtras.size() > 2 && FrameAssets.outputPath != null) {
                        intentExtras.remove(2);
                        intentExtras.add(2, FrameAssets.outputPath);
                    }
                    if (!filterDisabled && FrameAssets.outputPath != null) {
                        s9.b_2.j(FrameAssets.outputPath).k(
                                        given0 -> preparePhotoPath20(PhotoCollageEditActivity.this, (String) given0)).q(ia.a_2.b())
                                .l(u9.a_2.a())
                                .a(new s9.d_2() {
                                    public void onLoaded(String path) {
                                        try {
                                            Animation atr_anim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.attrQ);
                                            binding.frameView3.setImageBitmap(FrameAssets.overlayBitmap);
                                            binding.frameView3.startAnimation(atr_anim);
                                            binding.frameView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            binding.frameView3.setOnTouchListener(
                                                    new FrameTouchListener(frameCount, 3, binding, binding.createScaleListener(), binding));
                                            resetLayerAdjust(3);
                                            PhotoCollageEditActivity.this.onPhotoLoaded(2, FrameAssets.overlayBitmap);
                                            binding.frameView3.invalidate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void b(v9.b_2 d) {
                                        binding.spinner3.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void c(Object value) {
                                        onLoaded((String) value);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        try {
                                            binding.spinner3.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        try {
                                            binding.spinner3.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (requestCode == 4 && resultCode == -1) {
                try {
                    if (data != null) {
                        FrameAssets.tempPath = data.getStringExtra("photo_path");
                    }
                    if (intentExtras.size() > 3 && FrameAssets.tempPath != null) {
                        intentExtras.remove(3);
                        intentExtras.add(3, FrameAssets.tempPath);
                    }
                    if (!filterDisabled && FrameAssets.tempPath != null) {
                        s9.b_2.j(FrameAssets.tempPath).k(
                                        given0 -> preparePhotoPath44(PhotoCollageEditActivity.this, (String) given0)).q(ia.a_2.b())
                                .l(u9.a_2.a())
                                .a(new s9.d_2() {
                                    public void onLoaded(String path) {
                                        try {
                                            Animation atr_anim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.attrQ);
                                            binding.frameView4.setImageBitmap(FrameAssets.frameBitmap);
                                            binding.frameView4.startAnimation(atr_anim);
                                            binding.frameView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            binding.frameView4.setOnTouchListener(
                                                    new FrameTouchListener(frameCount, 4, binding, binding.createScaleListener(), binding));
                                            resetLayerAdjust(4);
                                            PhotoCollageEditActivity.this.onPhotoLoaded(3, FrameAssets.frameBitmap);
                                            binding.frameView4.invalidate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void b(v9.b_2 d) {
                                        binding.spinner4.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void c(Object value) {
                                        onLoaded((String) value);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        try {
                                            binding.spinner4.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        try {
                                            binding.spinner4.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (requestCode == 5 && resultCode == -1) {
                try {
                    if (data != null) {
                        FrameAssets.fontPath = data.getStringExtra("photo_path");
                    }
                    if (intentExtras.size() > 4 && FrameAssets.fontPath != null) {
                        intentExtras.remove(4);
                        intentExtras.add(4, FrameAssets.fontPath);
                    }
                    if (!filterDisabled && FrameAssets.fontPath != null) {
                        s9.b_2.j(FrameAssets.fontPath).k(
                                        given0 -> preparePhotoPath18(PhotoCollageEditActivity.this, (String) given0)).q(ia.a_2.b())
                                .l(u9.a_2.a())
                                .a(new s9.d_2() {
                                    public void onLoaded(String path) {
                                        try {
                                            Animation atr_anim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.attrQ);
                                            binding.frameView5.setImageBitmap(FrameAssets.backgroundBitmap);
                                            binding.frameView5.startAnimation(atr_anim);
                                            binding.frameView5.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            binding.frameView5.setOnTouchListener(
                                                    new FrameTouchListener(frameCount, 5, binding, binding.createScaleListener(), binding));
                                            resetLayerAdjust(5);
                                            PhotoCollageEditActivity.this.onPhotoLoaded(4, FrameAssets.backgroundBitmap);
                                            binding.frameView5.invalidate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void b(v9.b_2 d) {
                                        binding.spinner5.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void c(Object value) {
                                        onLoaded((String) value);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        try {
                                            binding.spinner5.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        try {
                                            binding.spinner5.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (requestCode == 6 && resultCode == -1) {
                try {
                    if (data != null) {
                        FrameAssets.stickerPath = data.getStringExtra("photo_path");
                    }
                    if (intentExtras.size() > 5 && FrameAssets.stickerPath != null) {
                        intentExtras.remove(5);
                        intentExtras.add(5, FrameAssets.stickerPath);
                    }
                    if (!filterDisabled && FrameAssets.stickerPath != null) {
                        s9.b_2.j(FrameAssets.stickerPath).k(
                                        given0 -> preparePhotoPath10(PhotoCollageEditActivity.this, (String) given0)).q(ia.a_2.b())
                                .l(u9.a_2.a())
                                .a(new s9.d_2() {
                                    public void onLoaded(String path) {
                                        try {
                                            Animation atr_anim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.attrQ);
                                            binding.frameView6.setImageBitmap(FrameAssets.stickerBitmap);
                                            binding.frameView6.startAnimation(atr_anim);
                                            binding.frameView6.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            binding.frameView6.setOnTouchListener(
                                                    new FrameTouchListener(frameCount, 6, binding, binding.createScaleListener(), binding));
                                            resetLayerAdjust(6);
                                            PhotoCollageEditActivity.this.onPhotoLoaded(5, FrameAssets.stickerBitmap);
                                            binding.frameView6.invalidate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void b(v9.b_2 d) {
                                        binding.spinner6.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void c(Object value) {
                                        onLoaded((String) value);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        try {
                                            binding.spinner6.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        try {
                                            binding.spinner6.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (requestCode == 7 && resultCode == -1) {
                try {
                    if (data != null) {
                        FrameAssets.framePath = data.getStringExtra("photo_path");
                    }
                    if (intentExtras.size() > 6 && FrameAssets.framePath != null) {
                        intentExtras.remove(6);
                        intentExtras.add(6, FrameAssets.framePath);
                    }
                    if (!filterDisabled && FrameAssets.framePath != null) {
                        s9.b_2.j(FrameAssets.framePath).k(
                                        given0 -> preparePhotoPath11(PhotoCollageEditActivity.this, (String) given0)).q(ia.a_2.b())
                                .l(u9.a_2.a())
                                .a(new s9.d_2() {
                                    public void onLoaded(String path) {
                                        try {
                                            Animation atr_anim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.attrQ);
                                            binding.frameView7.setImageBitmap(FrameAssets.tattooBitmap);
                                            binding.frameView7.startAnimation(atr_anim);
                                            binding.frameView7.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            binding.frameView7.setOnTouchListener(
                                                    new FrameTouchListener(frameCount, 7, binding, binding.createScaleListener(), binding));
                                            resetLayerAdjust(7);
                                            PhotoCollageEditActivity.this.onPhotoLoaded(6, FrameAssets.tattooBitmap);
                                            binding.frameView7.invalidate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void b(v9.b_2 d) {
                                        binding.spinner7.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void c(Object value) {
                                        onLoaded((String) value);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        try {
                                            binding.spinner7.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        try {
                                            binding.spinner7.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (requestCode != 8 || resultCode != -1) {
                return;
            } else {
                // Slot 8: list index 7, so the list needs at least eight entries; shows
                // borderBitmap.
                try {
                    if (data != null) {
                        FrameAssets.backgroundPath = data.getStringExtra("photo_path");
                    }
                    if (intentExtras.size() > 7 && FrameAssets.backgroundPath != null) {
                        intentExtras.remove(7);
                        intentExtras.add(7, FrameAssets.backgroundPath);
                    }
                    if (!filterDisabled && FrameAssets.backgroundPath != null) {
                        s9.b_2.j(FrameAssets.backgroundPath).k(
                                        given0 -> preparePhotoPath24(PhotoCollageEditActivity.this, (String) given0)).q(ia.a_2.b())
                                .l(u9.a_2.a())
                                .a(new s9.d_2() {
                                    public void onLoaded(String path) {
                                        try {
                                            Animation atr_anim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.attrQ);
                                            binding.frameView8.setImageBitmap(FrameAssets.borderBitmap);
                                            binding.frameView8.startAnimation(atr_anim);
                                            binding.frameView8.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            binding.frameView8.setOnTouchListener(
                                                    new FrameTouchListener(frameCount, 8, binding, binding.createScaleListener(), binding));
                                            resetLayerAdjust(8);
                                            PhotoCollageEditActivity.this.onPhotoLoaded(7, FrameAssets.borderBitmap);
                                            binding.frameView8.invalidate();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void b(v9.b_2 d) {
                                        binding.spinner8.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void c(Object value) {
                                        onLoaded((String) value);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        try {
                                            binding.spinner8.setVisibility(View.GONE);
                                            Toast.makeText(getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        try {
                                            binding.spinner8.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }


        // Reached only for request code 2001 with result -1.
        try {
            if (data != null) {
                // If data is null, the path from an earlier result is reused.
                blurBackgroundImagePath = data.getStringExtra("blur_image_path");
            }

            // Reset on every 2001 result, even if loading fails below.
            blurPosition = 0;
            // With filterDisabled set, nothing is loaded and no message is shown, but
            // resultProcessStarted is still cleared.
            if (!filterDisabled) {
                if (blurBackgroundImagePath != null) {
                    try {
                        Bitmap fullImage;
                        try {
                            fullImage = BitmapLoader.loadBitmap(blurBackgroundImagePath);
                        } catch (OutOfMemoryError error) {
                            // Retry with a different sample size when memory runs out
                            error.printStackTrace();
                            // After a first OutOfMemoryError, the load is retried once with
                            // sampleSize 256.
                            BitmapLoader.sampleSize = 256;
                            try {
                                fullImage = BitmapLoader.loadBitmap(blurBackgroundImagePath);
                            } catch (OutOfMemoryError error2) {
                                error2.printStackTrace();
                                // If the retry also fails, fullImage becomes null, so the rotation
                                // step is skipped and only the delayed applyLoadedBitmap path can
                                // still run.
                                BitmapLoader.sampleSize = 512;
                                Toast.makeText(getApplicationContext(), "Less memory.", Toast.LENGTH_SHORT).show();
                                fullImage = null;
                            }
                            // After either retry outcome, sampleSize is left at 512 for later
                            // loads. It is not changed when the first load succeeds.
                            BitmapLoader.sampleSize = 512;
                        }

                        if (fullImage != null) {
                            int rotation = BitmapLoader.readRotation(blurBackgroundImagePath);
                            // Only these three angles are rotated; 0 or any other value keeps the
                            // bitmap as loaded.
                            if (rotation == 270 || rotation == 180 || rotation == 90) {
                                Matrix matrix = new Matrix();
                                matrix.setRotate(rotation);
                                try {
                                    // The filter flag smooths the resampled pixels. On success
                                    // this replaces fullImage with the rotated copy.
                                    fullImage = Bitmap.createBitmap(fullImage, 0, 0, fullImage.getWidth(), fullImage.getHeight(), matrix, true);
                                } catch (OutOfMemoryError error3) {
                                    error3.printStackTrace();
                                    try {
                                        // If this retry also throws, fullImage stays as the
                                        // unrotated bitmap from before.
                                        fullImage = Bitmap.createBitmap(fullImage, 0, 0, fullImage.getWidth() / 2, fullImage.getHeight() / 2, matrix, true);
                                    } catch (OutOfMemoryError error4) {
                                        error4.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // A local copy, so the checks below and the calls on it use one value even
                        // if the field changes.
                        CollageEditor blurController = this.blurController;
                        if (blurController == null) {
                            // fullImage is reassigned above, so the lambda needs this effectively
                            // final copy. It may be null if both loads failed.
                            Bitmap finalImage = fullImage;
                            // Without a controller, the bitmap goes to applyLoadedBitmap 100 ms
                            // later on the main thread, even when it is null.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> applyLoadedBitmap(finalImage), 100L);
                        } else if (fullImage != null) {
                            // The list scroll is reset 250 ms after the new blur bitmap is set, on
                            // the main thread.
                            blurController.setBlurBitmap(fullImage, true);
                            new Handler(Looper.getMainLooper()).postDelayed(this::resetListScroll, 250L);
                        }
                    } catch (Exception e) {
                        // Any other failure while loading or handing over the blur image closes
                        // the activity.
                        e.printStackTrace();
                        finish();
                    }
                } else {
                    // A missing blur path only shows a message; the activity stays open.
                    Toast.makeText(getApplicationContext(), "Unable to get image", Toast.LENGTH_SHORT).show();
                }
            }

            // Cleared only on this 2001 path, after the handover above. The slot branches return
            // before reaching it.
            resultProcessStarted = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
