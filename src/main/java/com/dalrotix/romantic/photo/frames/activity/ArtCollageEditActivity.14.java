package com.dalrotix.romantic.photo.frames.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;

import app.stickers.ChosenStickersFragment;
import app.bitmap.BitmapLoader;
import java.util.ArrayList;

import app.backgrounds.AttrIds;
import app.backgrounds.ResourceIds;
import app.backgrounds.FrameActionListener;
import app.backgrounds.FrameAssets;
import app.backgrounds.StringCallback;
import app.backgrounds.ActionListener;

import app.filters.FilterType;
import recyclerView.FilterAdapter;

import galleryPath2.BaseActivity;

import v9.b_2;

import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;
import app.picker.ResourceAdapter;

/**
 * Editor for a collage of up to four photo slots plus a blurred background. onActivityResult loads
 * the picked image into the matching slot view and resets that slot's transform, effect and
 * sliders.
 */
public class ArtCollageEditActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, Animation.AnimationListener, GestureDetector.OnGestureListener, EditTextBackEvent.BackEventListener, FilterAdapter.EffectPickerListener, ImageHistoryAdapter.OnImageChangedListener, ColorPickerAdapter.OnFrameSelectedListener, ColorPickerAdapter.OnStickerSelectedListener, ResourceAdapter.OnStickerClickListener, View.OnTouchListener, StringCallback, FrameActionListener, ColorPickerAdapter.OnGradientSelectedListener, FontPickerAdapter.OnFontSelectedListener, ActionListener, ChosenStickersFragment.ChosenStickersListener, bottomContainer.ItemClickListener {
    private String cachedText;
    private final Integer[] bgThumbIds = {ResourceIds.bg_thumb1, ResourceIds.bg_thumb2, ResourceIds.bg_thumb3, ResourceIds.bg_thumb4, ResourceIds.bg_thumb5, ResourceIds.bg_thumb6, ResourceIds.bg_thumb7, ResourceIds.bg_thumb8, ResourceIds.bg_thumb9, ResourceIds.bg_thumb10, ResourceIds.frame1, ResourceIds.frame2, ResourceIds.frame3, ResourceIds.frame4, ResourceIds.frame5};
    private final int[] colorLabelIds = {ResourceIds.bg_colors, ResourceIds.bg_gradients, ResourceIds.bg_borders_blend, ResourceIds.bg_round_blend, ResourceIds.none};
    private final int[] blurOptionIds = {ResourceIds.blur, ResourceIds.blur_radial, ResourceIds.focus_2, ResourceIds.focus_3, ResourceIds.focus_sqaure};
    private ArrayList pathList;
    private TwoLineSeekBar alphaSeekBar;
    private TwoLineSeekBar contrastSeekBar2;
    private TwoLineSeekBar fourthSeekBar;
    private FilterAdapter filterAdapter;
    private TwoLineSeekBar saturationSeekBar;
    private String blurBackgroundPath;
    private int loadState;
    private int currentTool;
    private boolean isAdShown;
    private boolean destroyed;
    private ConstraintLayout rootLayout;
    private SpinView loadingSpinner;
    private FrameLayout frameContainer;
    private FrameLayout frameLayout1;
    private AllImageView frame1View;
    private AllImageView frame2View;
    private AllImageView frame3View;
    private AllImageView frame4View;
    private SpinView frame1Spinner;
    private SpinView frame2Spinner;
    private SpinView frame3Spinner;
    private Bitmap cachedBitmap;
    private ImageHistoryAdapter collageRenderer;

    @Override
    protected void onActivityResult(int i, int resultCode, Intent intent) {
        super.onActivityResult(i, resultCode, intent);
        // 2001: blurred background picked; 1 to 4: photo for the matching collage slot
        if (i == 2001 && resultCode == Activity.RESULT_OK) {

            try {
                if (intent != null) {
                    this.blurBackgroundPath = intent.getStringExtra("blur_image_path");
                }

                // loadState is reset and isAdShown cleared on every successful pick, even when the
                // activity is already destroyed and nothing is loaded.
                this.loadState = 0;
                // After destroy, the result is read but no bitmap is decoded and no view is
                // touched.
                if (!this.destroyed) {
                    if (this.blurBackgroundPath != null) {
                        try {
                            Bitmap bitmap;
                            try {
                                bitmap = BitmapLoader.decodeFile(this.blurBackgroundPath);
                            } catch (OutOfMemoryError error) {
                                error.printStackTrace();
                                // retry with a smaller decode size
                                BitmapLoader.maxImageSize = 256;

                                try {
                                    bitmap = BitmapLoader.decodeFile(this.blurBackgroundPath);
                                } catch (OutOfMemoryError retryError) {
                                    retryError.printStackTrace();
                                    BitmapLoader.maxImageSize = 512;
                                    // Both decode attempts failed. The size limit is restored and
                                    // the user is told, and the null bitmap then skips rotation
                                    // and cropping.
                                    Toast.makeText(this.getApplicationContext(), "Less memory.", Toast.LENGTH_SHORT).show();
                                    bitmap = null;
                                }

                                BitmapLoader.maxImageSize = 512;
                            }

                            if (bitmap != null) {
                                int rotation = BitmapLoader.getRotation(this.blurBackgroundPath);
                                // Only the three right-angle rotations are applied. Any other
                                // value, including 0, leaves the bitmap as decoded.
                                if (rotation == 270 || rotation == 180 || rotation == 90) {
                                    Matrix matrix = new Matrix();
                                    matrix.setRotate((float) rotation);

                                    // Rotates around the origin with filtering. createBitmap
                                    // returns a new bitmap, and the unrotated one is no longer
                                    // referenced here.
                                    try {
                                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                    } catch (OutOfMemoryError error) {
                                        error.printStackTrace();

                                        try {
                                            // The retry passes half the width and height as the
                                            // source region.
                                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight() / 2, matrix, true);
                                        } catch (OutOfMemoryError retryError) {
                                            retryError.printStackTrace();
                                        }
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }

                            if (bitmap != null) {
                                // extractThumbnail center-crops to a square whose side is half of
                                // currentTool. For example, currentTool 1080 gives a 540 x 540
                                // bitmap. A null bitmap skips this and stays null.
                                bitmap = ThumbnailUtils.extractThumbnail(bitmap, this.currentTool / 2, this.currentTool / 2);
                            }

                            ImageHistoryAdapter renderer = this.collageRenderer;
                            // With no renderer yet, the bitmap goes to applyBlurBitmap after 100
                            // ms, and that happens even when it is null after a failed decode.
                            // With a renderer, only a non-null bitmap is added, and the tools
                            // scroll is reset 250 ms later.
                            if (renderer == null) {
                                Bitmap loadedBitmap = bitmap;
                                (new Handler(Looper.getMainLooper())).postDelayed(() -> {
                                    this.applyBlurBitmap(loadedBitmap);
                                }, 100L);
                            } else if (bitmap != null) {
                                renderer.addBitmap(bitmap, true);
                                (new Handler(Looper.getMainLooper())).postDelayed(this::resetToolsScroll, 250L);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            this.finish();
                        }
                    } else {
                        // No path came back with the result, so nothing is decoded and only a
                        // message is shown.
                        Toast.makeText(this.getApplicationContext(), "Unable to get image", Toast.LENGTH_SHORT).show();
                    }
                }

                this.isAdShown = false;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (i == 1 && resultCode == Activity.RESULT_OK) {
            try {
                if (intent != null) {
                    // The path is kept in a static FrameAssets field. If the intent is null, the
                    // earlier value stays and the earlier image is loaded again.
                    FrameAssets.cacheDirPath = intent.getStringExtra("art_collage_path");
                }

                // Remove then add at the same index swaps the entry in place, so the list size and
                // the other slots' positions stay the same. This only happens when the list
                // already has an entry for this slot. A shorter list is left unchanged, but the
                // image is still loaded.
                if (this.pathList.size() > 0 && FrameAssets.cacheDirPath != null) {
                    this.pathList.remove(0);
                    this.pathList.add(0, FrameAssets.cacheDirPath);
                }

                if (!this.destroyed) {
                    if (FrameAssets.cacheDirPath != null) {
                        s9.b_2.j(FrameAssets.cacheDirPath).k((path) -> loadFirstSlotImage(this, (String) path)).q(ia.a_2.b()).l(u9.a_2.a()).a(new s9.d_2() {
                            public void onNext(String path) {
                                try {
                                    Animation animation = AnimationUtils.loadAnimation(ArtCollageEditActivity.this.getApplicationContext(), AttrIds.attrQ);
                                    // The path argument is not used. The view shows
                                    // FrameAssets.previewBitmap, so it only changes if that static
                                    // field holds the new image by the time onNext runs.
                                    ArtCollageEditActivity.this.frame1View.setImageBitmap(FrameAssets.previewBitmap);
                                    ArtCollageEditActivity.this.frame1View.startAnimation(animation);
                                    // The old pan and zoom are cleared before a new identity
                                    // matrix is set. Together with matrixReady = false, this stops
                                    // the previous photo's transform from carrying over to the new
                                    // one.
                                    ArtCollageEditActivity.this.frame1View.resetMatrices();
                                    ArtCollageEditActivity.this.frame1View.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    ArtCollageEditActivity.this.frame1View.matrixReady = false;
                                    ArtCollageEditActivity.this.frame1View.setImageMatrix(new Matrix());
                                    ArtCollageEditActivity.this.frame1View.invalidate();
                                    // The tag is set first and then read back, so cachedText
                                    // always names the slot that was just replaced ("view1" to
                                    // "view4").
                                    ArtCollageEditActivity.this.frame1View.setTag("view1");
                                    ArtCollageEditActivity.this.cachedText = (String) ArtCollageEditActivity.this.frame1View.getTag();
                                    // The effect is reset to Normal only while the first filter
                                    // item is selected. Otherwise the slot keeps its current
                                    // effect type on the new photo.
                                    if (ArtCollageEditActivity.this.filterAdapter.isSelected(0)) {
                                        ArtCollageEditActivity.this.frame1View.setType(FilterType.EffectType.Normal);
                                    }

                                    // Every photo replacement puts the sliders back to the same
                                    // start values: alpha 0.1 and the other three 0.
                                    ArtCollageEditActivity.this.alphaSeekBar.setValue(0.1F);
                                    ArtCollageEditActivity.this.contrastSeekBar2.setValue(0.0F);
                                    ArtCollageEditActivity.this.saturationSeekBar.setValue(0.0F);
                                    ArtCollageEditActivity.this.fourthSeekBar.setValue(0.0F);
                                    // The setFrameBitmap index is the request code minus one: slot
                                    // 1 is 0, and slot 4 is 3.
                                    ArtCollageEditActivity.this.setFrameBitmap(0, FrameAssets.previewBitmap);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void b(b_2 disposable) {
                                ArtCollageEditActivity.this.frame1Spinner.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                try {
                                    ArtCollageEditActivity.this.frame1Spinner.setVisibility(View.GONE);
                                    Toast.makeText(ArtCollageEditActivity.this.getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void onComplete() {
                                try {
                                    ArtCollageEditActivity.this.frame1Spinner.setVisibility(View.GONE);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void c(Object value) {
                                // Casts the value to String and forwards it to the typed onNext. A
                                // non-String value throws ClassCastException here.
                                onNext((String) value);
                            }

                        });
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (i == 2 && resultCode == Activity.RESULT_OK) {
            try {
                if (intent != null) {
                    // The path for slot 2 is kept in the static FrameAssets.photoPath. A null
                    // intent leaves the earlier path to be loaded again.
                    FrameAssets.photoPath = intent.getStringExtra("art_collage_path");
                }

                // Replaces entry 1 only when the list already holds at least two entries.
                if (this.pathList.size() > 1 && FrameAssets.photoPath != null) {
                    this.pathList.remove(1);
                    this.pathList.add(1, FrameAssets.photoPath);
                }

                if (!this.destroyed) {
                    if (FrameAssets.photoPath != null) {
                        s9.b_2.j(FrameAssets.photoPath).k((path) -> loadSecondSlotImage(this, (String) path)).q(ia.a_2.b()).l(u9.a_2.a()).a(new s9.d_2() {
                            public void onNext(String path) {
                                try {
                                    Animation animation = AnimationUtils.loadAnimation(ArtCollageEditActivity.this.getApplicationContext(), AttrIds.attrQ);
                                    // Slot 2 shows FrameAssets.thumbnailBitmap, not the path
                                    // argument, so it only changes if that field holds the new
                                    // image when onNext runs.
                                    ArtCollageEditActivity.this.frame2View.setImageBitmap(FrameAssets.thumbnailBitmap);
                                    ArtCollageEditActivity.this.frame2View.startAnimation(animation);
                                    ArtCollageEditActivity.this.frame2View.resetMatrices();
                                    ArtCollageEditActivity.this.frame2View.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    ArtCollageEditActivity.this.frame2View.matrixReady = false;
                                    ArtCollageEditActivity.this.frame2View.setImageMatrix(new Matrix());
                                    ArtCollageEditActivity.this.frame2View.invalidate();
                                    ArtCollageEditActivity.this.frame2View.setTag("view2");
                                    ArtCollageEditActivity.this.cachedText = (String) ArtCollageEditActivity.this.frame2View.getTag();
                                    if (ArtCollageEditActivity.this.filterAdapter.isSelected(0)) {
                                        ArtCollageEditActivity.this.frame2View.setType(FilterType.EffectType.Normal);
                                    }

                                    ArtCollageEditActivity.this.alphaSeekBar.setValue(0.1F);
                                    ArtCollageEditActivity.this.contrastSeekBar2.setValue(0.0F);
                                    ArtCollageEditActivity.this.saturationSeekBar.setValue(0.0F);
                                    ArtCollageEditActivity.this.fourthSeekBar.setValue(0.0F);
                                    ArtCollageEditActivity.this.setFrameBitmap(1, FrameAssets.thumbnailBitmap);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void b(b_2 disposable) {
                                ArtCollageEditActivity.this.frame2Spinner.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                try {
                                    ArtCollageEditActivity.this.frame2Spinner.setVisibility(View.GONE);
                                    Toast.makeText(ArtCollageEditActivity.this.getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void onComplete() {
                                try {
                                    ArtCollageEditActivity.this.frame2Spinner.setVisibility(View.GONE);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void c(Object value) {
                                onNext((String) value);
                            }
                        });
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (i == 3 && resultCode == Activity.RESULT_OK) {
            try {
                if (intent != null) {
                    // The path for slot 3 is kept in the static FrameAssets.outputPath. A null
                    // intent leaves the earlier path to be loaded again.
                    FrameAssets.outputPath = intent.getStringExtra("art_collage_path");
                }

                // Replaces entry 2 only when the list already holds at least three entries.
                if (this.pathList.size() > 2 && FrameAssets.outputPath != null) {
                    this.pathList.remove(2);
                    this.pathList.add(2, FrameAssets.outputPath);
                }

                if (!this.destroyed) {
                    if (FrameAssets.outputPath != null) {
                        s9.b_2.j(FrameAssets.outputPath).k((path) -> loadThirdSlotImage(this, (String) path)).q(ia.a_2.b()).l(u9.a_2.a()).a(new s9.d_2() {
                            @Override
                            public void b(b_2 disposable) {
                                ArtCollageEditActivity.this.frame3Spinner.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                try {
                                    ArtCollageEditActivity.this.frame3Spinner.setVisibility(View.GONE);
                                    Toast.makeText(ArtCollageEditActivity.this.getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void onComplete() {
                                try {
                                    ArtCollageEditActivity.this.frame3Spinner.setVisibility(View.GONE);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            public void onNext(String path) {
                                try {
                                    Animation animation = AnimationUtils.loadAnimation(ArtCollageEditActivity.this.getApplicationContext(), AttrIds.attrQ);
                                    // Slot 3 shows FrameAssets.overlayBitmap, not the path
                                    // argument.
                                    ArtCollageEditActivity.this.frame3View.setImageBitmap(FrameAssets.overlayBitmap);
                                    ArtCollageEditActivity.this.frame3View.startAnimation(animation);
                                    ArtCollageEditActivity.this.frame3View.resetMatrices();
                                    ArtCollageEditActivity.this.frame3View.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    ArtCollageEditActivity.this.frame3View.matrixReady = false;
                                    ArtCollageEditActivity.this.frame3View.setImageMatrix(new Matrix());
                                    ArtCollageEditActivity.this.frame3View.invalidate();
                                    ArtCollageEditActivity.this.frame3View.setTag("view3");
                                    ArtCollageEditActivity.this.cachedText = (String) ArtCollageEditActivity.this.frame3View.getTag();
                                    if (ArtCollageEditActivity.this.filterAdapter.isSelected(0)) {
                                        ArtCollageEditActivity.this.frame3View.setType(FilterType.EffectType.Normal);
                                    }

                                    ArtCollageEditActivity.this.alphaSeekBar.setValue(0.1F);
                                    ArtCollageEditActivity.this.contrastSeekBar2.setValue(0.0F);
                                    ArtCollageEditActivity.this.saturationSeekBar.setValue(0.0F);
                                    ArtCollageEditActivity.this.fourthSeekBar.setValue(0.0F);
                                    ArtCollageEditActivity.this.setFrameBitmap(2, FrameAssets.overlayBitmap);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void c(Object value) {
                                onNext((String) value);
                            }
                        });
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (i == 4 && resultCode == Activity.RESULT_OK) {
            try {
                if (intent != null) {
                    // The path for slot 4 is kept in the static FrameAssets.tempPath. A null
                    // intent leaves the earlier path to be loaded again.
                    FrameAssets.tempPath = intent.getStringExtra("art_collage_path");
                }

                // Replaces entry 3 only when the list already holds at least four entries.
                if (this.pathList.size() > 3 && FrameAssets.tempPath != null) {
                    this.pathList.remove(3);
                    this.pathList.add(3, FrameAssets.tempPath);
                }

                if (!this.destroyed) {
                    if (FrameAssets.tempPath != null) {
                        s9.b_2.j(FrameAssets.tempPath).k((path) -> loadFourthSlotImage(this, (String) path)).q(ia.a_2.b()).l(u9.a_2.a()).a(new s9.d_2() {
                            @Override
                            public void onComplete() {
                                try {
                                    // Slot 4 uses the shared loadingSpinner instead of a spinner
                                    // of its own.
                                    ArtCollageEditActivity.this.loadingSpinner.setVisibility(View.GONE);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void b(b_2 disposable) {
                                ArtCollageEditActivity.this.loadingSpinner.setVisibility(View.VISIBLE);
                            }

                            public void onNext(String path) {
                                try {
                                    Animation animation = AnimationUtils.loadAnimation(ArtCollageEditActivity.this.getApplicationContext(), AttrIds.attrQ);
                                    // Slot 4 shows FrameAssets.frameBitmap, not the path argument.
                                    ArtCollageEditActivity.this.frame4View.setImageBitmap(FrameAssets.frameBitmap);
                                    ArtCollageEditActivity.this.frame4View.startAnimation(animation);
                                    ArtCollageEditActivity.this.frame4View.resetMatrices();
                                    ArtCollageEditActivity.this.frame4View.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    ArtCollageEditActivity.this.frame4View.matrixReady = false;
                                    ArtCollageEditActivity.this.frame4View.setImageMatrix(new Matrix());
                                    ArtCollageEditActivity.this.frame4View.invalidate();
                                    ArtCollageEditActivity.this.frame4View.setTag("view4");
                                    ArtCollageEditActivity.this.cachedText = (String) ArtCollageEditActivity.this.frame4View.getTag();
                                    if (ArtCollageEditActivity.this.filterAdapter.isSelected(0)) {
                                        ArtCollageEditActivity.this.frame4View.setType(FilterType.EffectType.Normal);
                                    }

                                    ArtCollageEditActivity.this.alphaSeekBar.setValue(0.1F);
                                    ArtCollageEditActivity.this.contrastSeekBar2.setValue(0.0F);
                                    ArtCollageEditActivity.this.saturationSeekBar.setValue(0.0F);
                                    ArtCollageEditActivity.this.fourthSeekBar.setValue(0.0F);
                                    ArtCollageEditActivity.this.setFrameBitmap(3, FrameAssets.frameBitmap);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                try {
                                    ArtCollageEditActivity.this.loadingSpinner.setVisibility(View.GONE);
                                    Toast.makeText(ArtCollageEditActivity.this.getApplicationContext(), "Unable to load image. Please try again", Toast.LENGTH_SHORT).show();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }

                            }

                            @Override
                            public void c(Object value) {
                                onNext((String) value);
                            }
                        });
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }

}
