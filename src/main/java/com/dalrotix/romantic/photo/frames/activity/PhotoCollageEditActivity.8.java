package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.backgrounds.BackgroundCatalog;
import app.backgrounds.FrameAssets;
import com.dalrotix.romantic.photo.frames.R;
import backgrounds.TextStyle;
import app.backgrounds.ViewIds;

import bottom.BottomItemClickListener;

import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;

import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;

import effect.FilterType;

import filter.FilterAdapter;
import filter.FilterEffect;

import sticker.StickerView;
import sticker.TextSticker;

import frame.fragment.FrameEditorFragment;
import frame.fragment.FrameFragment;

import imaging.BitmapLoader;
import java.lang.ref.WeakReference;

/**
 * This screen hosts one FrameEditorFragment for the current layout mode. It answers every picker,
 * seek bar, gesture and editor callback itself. Most handlers catch Exception and only print it,
 * so a failure leaves the state as it was.
 */
public class PhotoCollageEditActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, Animation.AnimationListener, GestureDetector.OnGestureListener, FrameEditorFragment.EditorCallbacks, ColorPickerAdapter.OnFrameSelectedListener, FilterAdapter.EffectPickerListener, ImageHistoryAdapter.OnImageChangedListener, EditTextBackEvent.BackEventListener, ColorPickerAdapter.OnStickerSelectedListener, ColorPickerAdapter.OnGradientSelectedListener, FontPickerAdapter.OnFontSelectedListener, BottomItemClickListener {
    private ConstraintLayout colorPanel;
    private AppCompatImageView backgroundImage;
    private StickerView collageView;
    private RecyclerView colorList;
    private TwoLineSeekBar contrastBar,saturationBar,hueBar,brightnessBar;
    private View overlayView,backgroundView;
    private ImageView colorIcon, effectsIcon, textIcon;
    /**
     * An empty string means no effect is applied; onImageChanged sets it back to "".
     */
    private String appliedEffect = "";
    private WeakReference activityRef3;
    private WeakReference activityRef4;
    /**
     * Together with the next four ints, -1 means nothing is selected. onImageChanged puts all of
     * them back to -1 when a new image is shown.
     */
    private int colorPosition = -1;
    private int backgroundColor = -1;
    private int gradientPosition = -1;
    private int bgResource = -1;
    private int bgGradientResource = -1;
    private int collagePosition;
    private boolean bitmapChanged;
    private boolean editingText;
    private boolean filterDisabled;
    private int frameSelectedIndex;
    private Dialog dialog;
    /**
     * The layout-mode id arrays are indexed by collagePosition. SINGLE_FRAMES reads colorArray,
     * TWO_FRAMES sizeValues, THREE_FRAMES frameSizes and SEVEN_FRAMES bgColorIds; the rest match
     * their names.
     */
    private final String[] fileNames;
    private final Integer[] colorIds;
    private final int[] colorArray;
    private final int[] bgColorIds;
    private final int[] eightFrameIds;
    private final int[] sizeValues;
    private final int[] frameSizes;
    private final int[] fourFrameIds;
    private final int[] fiveFrameIds;
    private final int[] sixFrameIds;
    /**
     * Reassigned on every applyFrameFragment to the background set of the current layout mode.
     */
    private Integer[] colorSwatches;
    private FrameEditorFragment binding;
    private EditTextBackEvent textInput;
    private TextSticker collageRenderer;
    private TextStyle textStyle;
    /**
     * effectOption1 to effectOption8 and colorChangeListener are filled in applyFrameFragment from
     * the frame views. backAdjust, effectOption12 and frame1Filter drive the three frame-refresh
     * callbacks.
     */
    private FilterEffect effectOption1, effectOption2, colorChangeListener, effectOption4, effectOption5, effectOption6, effectOption7, effectOption8, effectOption12, frame1Filter, backAdjust;
    private FilterAdapter colorAdapter2;
    private ColorPickerAdapter blurController2;
    private TextView textPreview;
    private ImageHistoryAdapter blurController;
    private int marginValue;
    private int blurProgress;
    private int squareBlurPosition;
    private WeakReference activityRefPattern;
    private FrameAssets.FrameLayoutMode frameCount;


    /**
     * Decodes photoPath into the shared static FrameAssets.thumbnailBitmap and turns it upright
     * from the orientation BitmapLoader reports. On an out-of-memory error it retries once and
     * shows a toast if that fails too. Any other exception is printed and the bitmap is left as it
     * was.
     */
    private void loadThumbnailBitmap() {
        try {
            FrameAssets.thumbnailBitmap = BitmapLoader.decodeFile(FrameAssets.photoPath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // The first attempt used whatever value BitmapLoader.sampleSize held. The retry runs
            // with 256.
            BitmapLoader.sampleSize = 256;
            try {
                FrameAssets.thumbnailBitmap = BitmapLoader.decodeFile(FrameAssets.photoPath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.sampleSize = 512;
                Toast.makeText(getApplicationContext(), getString(R.string.lowMemoryMessage), 0).show();
            }
            // Whether or not the retry worked, BitmapLoader.sampleSize stays at 512 once this
            // branch runs. The field is static, so every later decode in the process uses 512, not
            // only this one.
            BitmapLoader.sampleSize = 512;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The rotation step is skipped when no bitmap is held.
        if (FrameAssets.thumbnailBitmap != null) {
            int iOrientation = BitmapLoader.getRotation(FrameAssets.photoPath);
            // Only quarter-turn values rotate. 0 or any other value leaves the bitmap as decoded.
            if (iOrientation == 270 || iOrientation == 180 || iOrientation == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(iOrientation);
                try {
                    // Smooth rotation of the full bitmap. For 90 and 270 the width and height
                    // swap.
                    FrameAssets.thumbnailBitmap = Bitmap.createBitmap(FrameAssets.thumbnailBitmap, 0, 0, FrameAssets.thumbnailBitmap.getWidth(), FrameAssets.thumbnailBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        // If the full-size rotation runs out of memory, this retry passes half the
                        // width and height starting at 0,0. That rotates only the top-left quarter
                        // of the source: a 4000x3000 photo gives a 2000x1500 region. If this also
                        // fails, the bitmap stays decoded but unrotated.
                        FrameAssets.thumbnailBitmap = Bitmap.createBitmap(FrameAssets.thumbnailBitmap, 0, 0, FrameAssets.thumbnailBitmap.getWidth() / 2, FrameAssets.thumbnailBitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError ignore) {
                        ignore.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * With newSticker set, a new TextStyle and TextSticker are built from the preview TextView's
     * measured size and shadow, and editing is turned off on collageView. Otherwise the existing
     * collageRenderer and textStyle are updated in place, so both must already be set; a null is
     * only printed.
     */
    private void applyTextChange(boolean newSticker) {
        try {
            if (newSticker) {
                TextStyle textStyle = new TextStyle();
                textStyle.setTitle(textInput.getText().toString());
                textStyle.setRows(1791);
                textStyle.setCols(1791);
                textStyle.setMarginTop(60);
                textStyle.setScale(0.9f);
                // Width is the preview's measured width plus one twentieth of the screen width:
                // 300 px on a 1080 px screen gives 300 + 54 = 354. The update branch recomputes
                // this twice, and all three copies have to agree.
                textStyle.setMarginLeft(textPreview.getMeasuredWidth() + (getResources().getDisplayMetrics().widthPixels / 20));
                textStyle.setPadding(textPreview.getMeasuredHeight());
                textStyle.setMarginBottom(-1);
                textStyle.setRadius(textPreview.getShadowRadius());
                textStyle.setStrength(textPreview.getShadowDx());
                textStyle.setAlpha(textPreview.getShadowDy());
                textStyle.setSpacing(0);
                textStyle.setColorIndex(-1);
                textStyle.setAngle(textPreview.getAlpha());
                // The sticker's width, height and top offset are read back from the marginLeft,
                // padding and marginTop slots set above.
                applyTextStyle(new TextSticker(getApplicationContext(), textStyle.getMarginLeft(), textStyle.getPadding(), textStyle.getMarginTop()), textStyle);
                collageView.setEditable(false);
                return;
            }
            collageView.refreshSticker(collageRenderer);
            textStyle.setTitle(textInput.getText().toString());
            textStyle.setMarginLeft(textPreview.getMeasuredWidth() + (getResources().getDisplayMetrics().widthPixels / 20));
            textStyle.setPadding(textPreview.getMeasuredHeight());
            textStyle.setRadius(textPreview.getShadowRadius());
            textStyle.setStrength(textPreview.getShadowDx());
            textStyle.setAlpha(textPreview.getShadowDy());
            collageRenderer.setText(textInput.getText().toString());
            collageRenderer.setSize(textPreview.getMeasuredWidth() + (getResources().getDisplayMetrics().widthPixels / 20), textPreview.getMeasuredHeight());
            collageRenderer.rebuild();
            collageView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same decode, retry and rotate sequence as loadThumbnailBitmap, from framePath into
     * FrameAssets.tattooBitmap. It also leaves BitmapLoader.sampleSize at 512 after an
     * out-of-memory error.
     */
    private void loadTattooBitmap() {
        try {
            FrameAssets.tattooBitmap = BitmapLoader.decodeFile(FrameAssets.framePath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapLoader.sampleSize = 256;
            try {
                FrameAssets.tattooBitmap = BitmapLoader.decodeFile(FrameAssets.framePath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.sampleSize = 512;
                Toast.makeText(getApplicationContext(), getString(R.string.lowMemoryMessage), 0).show();
            }
            BitmapLoader.sampleSize = 512;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (FrameAssets.tattooBitmap != null) {
            int iOrientation = BitmapLoader.getRotation(FrameAssets.framePath);
            if (iOrientation == 270 || iOrientation == 180 || iOrientation == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(iOrientation);
                try {
                    FrameAssets.tattooBitmap = Bitmap.createBitmap(FrameAssets.tattooBitmap, 0, 0, FrameAssets.tattooBitmap.getWidth(), FrameAssets.tattooBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        FrameAssets.tattooBitmap = Bitmap.createBitmap(FrameAssets.tattooBitmap, 0, 0, FrameAssets.tattooBitmap.getWidth() / 2, FrameAssets.tattooBitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError ignore) {
                        ignore.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Same sequence for stickerPath into FrameAssets.stickerBitmap, with the same lasting effect
     * on sampleSize.
     */
    private void loadStickerBitmap() {
        try {
            FrameAssets.stickerBitmap = BitmapLoader.decodeFile(FrameAssets.stickerPath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapLoader.sampleSize = 256;
            try {
                FrameAssets.stickerBitmap = BitmapLoader.decodeFile(FrameAssets.stickerPath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.sampleSize = 512;
                Toast.makeText(getApplicationContext(), getString(R.string.lowMemoryMessage), 0).show();
            }
            BitmapLoader.sampleSize = 512;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (FrameAssets.stickerBitmap != null) {
            int iOrientation = BitmapLoader.getRotation(FrameAssets.stickerPath);
            if (iOrientation == 270 || iOrientation == 180 || iOrientation == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(iOrientation);
                try {
                    FrameAssets.stickerBitmap = Bitmap.createBitmap(FrameAssets.stickerBitmap, 0, 0, FrameAssets.stickerBitmap.getWidth(), FrameAssets.stickerBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        FrameAssets.stickerBitmap = Bitmap.createBitmap(FrameAssets.stickerBitmap, 0, 0, FrameAssets.stickerBitmap.getWidth() / 2, FrameAssets.stickerBitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError ignore) {
                        ignore.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Same sequence for outputPath into FrameAssets.overlayBitmap, with the same lasting effect on
     * sampleSize.
     */
    private void loadOverlayBitmap() {
        try {
            FrameAssets.overlayBitmap = BitmapLoader.decodeFile(FrameAssets.outputPath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BitmapLoader.sampleSize = 256;
            try {
                FrameAssets.overlayBitmap = BitmapLoader.decodeFile(FrameAssets.outputPath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.sampleSize = 512;
                Toast.makeText(getApplicationContext(), getString(R.string.lowMemoryMessage), 0).show();
            }
            BitmapLoader.sampleSize = 512;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (FrameAssets.overlayBitmap != null) {
            int iOrientation = BitmapLoader.getRotation(FrameAssets.outputPath);
            if (iOrientation == 270 || iOrientation == 180 || iOrientation == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(iOrientation);
                try {
                    FrameAssets.overlayBitmap = Bitmap.createBitmap(FrameAssets.overlayBitmap, 0, 0, FrameAssets.overlayBitmap.getWidth(), FrameAssets.overlayBitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        FrameAssets.overlayBitmap = Bitmap.createBitmap(FrameAssets.overlayBitmap, 0, 0, FrameAssets.overlayBitmap.getWidth() / 2, FrameAssets.overlayBitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError ignore) {
                        ignore.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        // getSystemService may return null; the keyboard request is skipped then.
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(textInput, 0);
        }
    }


    /**
     * The preview and icon tint are cleared only when the dialog is still showing.
     * restoreVisiblePage runs whenever text is being edited, whether or not a dialog was open.
     */
    @Override
    public void onFilterDialogClosed(boolean dialogAccepted) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                clearFilterPreview();
                textIcon.getDrawable().clearColorFilter();
            }
            if (editingText) {
                restoreVisiblePage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void applyFrameFragment(boolean replaceExisting) {
        String sLayoutName = "2f1";
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Before binding is replaced, each existing frame view's filter type and brightness,
            // contrast, saturation and hue are copied into the snapshot fields. A frame view that
            // is null leaves its field holding the snapshot from an earlier call.
            if (replaceExisting && binding != null) {
                if (binding.frameView1 != null) {
                    effectOption1 = new FilterEffect();
                    effectOption1.setType(binding.frameView1.getType());
                    effectOption1.setBright(binding.frameView1.getBright());
                    effectOption1.setContrast(binding.frameView1.getContrast());
                    effectOption1.setSaturation(binding.frameView1.getSaturation());
                    effectOption1.setHue(binding.frameView1.getHue());
                }
                if (binding.frameView2 != null) {
                    effectOption2 = new FilterEffect();
                    effectOption2.setType(binding.frameView2.getType());
                    effectOption2.setBright(binding.frameView2.getBright());
                    effectOption2.setContrast(binding.frameView2.getContrast());
                    effectOption2.setSaturation(binding.frameView2.getSaturation());
                    effectOption2.setHue(binding.frameView2.getHue());
                }
                if (binding.frameView3 != null) {
                    // frameView3's settings go into colorChangeListener. This field holds a
                    // FilterEffect like the other seven.
                    colorChangeListener = new FilterEffect();
                    colorChangeListener.setType(binding.frameView3.getType());
                    colorChangeListener.setBright(binding.frameView3.getBright());
                    colorChangeListener.setContrast(binding.frameView3.getContrast());
                    colorChangeListener.setSaturation(binding.frameView3.getSaturation());
                    colorChangeListener.setHue(binding.frameView3.getHue());
                }
                if (binding.frameView4 != null) {
                    effectOption4 = new FilterEffect();
                    effectOption4.setType(binding.frameView4.getType());
                    effectOption4.setBright(binding.frameView4.getBright());
                    effectOption4.setContrast(binding.frameView4.getContrast());
                    effectOption4.setSaturation(binding.frameView4.getSaturation());
                    effectOption4.setHue(binding.frameView4.getHue());
                }
                if (binding.frameView5 != null) {
                    effectOption5 = new FilterEffect();
                    effectOption5.setType(binding.frameView5.getType());
                    effectOption5.setBright(binding.frameView5.getBright());
                    effectOption5.setContrast(binding.frameView5.getContrast());
                    effectOption5.setSaturation(binding.frameView5.getSaturation());
                    effectOption5.setHue(binding.frameView5.getHue());
                }
                if (binding.frameView6 != null) {
                    effectOption6 = new FilterEffect();
                    effectOption6.setType(binding.frameView6.getType());
                    effectOption6.setBright(binding.frameView6.getBright());
                    effectOption6.setContrast(binding.frameView6.getContrast());
                    effectOption6.setSaturation(binding.frameView6.getSaturation());
                    effectOption6.setHue(binding.frameView6.getHue());
                }
                if (binding.frameView7 != null) {
                    effectOption7 = new FilterEffect();
                    effectOption7.setType(binding.frameView7.getType());
                    effectOption7.setBright(binding.frameView7.getBright());
                    effectOption7.setContrast(binding.frameView7.getContrast());
                    effectOption7.setSaturation(binding.frameView7.getSaturation());
                    effectOption7.setHue(binding.frameView7.getHue());
                }
                if (binding.frameView8 != null) {
                    effectOption8 = new FilterEffect();
                    effectOption8.setType(binding.frameView8.getType());
                    effectOption8.setBright(binding.frameView8.getBright());
                    effectOption8.setContrast(binding.frameView8.getContrast());
                    effectOption8.setSaturation(binding.frameView8.getSaturation());
                    effectOption8.setHue(binding.frameView8.getHue());
                }
            }
            // Each layout mode picks its own id array, indexed by collagePosition, plus its own
            // background swatch set. It also builds the fragment tag from the frame count and the
            // 1-based position: THREE_FRAMES at position 1 gives "3f2". If frameCount is null, the
            // switch throws and the outer catch swallows it, so nothing is attached. A value
            // matching no case leaves binding as it was and keeps the tag "2f1".
            switch (frameCount) {
                case SINGLE_FRAMES:
                    try {
                        if (replaceExisting) {
                            // When replacing, the fragment is built with the replace flag set to
                            // true; a first attach uses false. The selection state passed here is
                            // what onImageChanged resets.
                            binding = FrameFragment.newFragmentInstance(colorArray[collagePosition], 1, true, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        } else {
                            binding = FrameFragment.newFrameFragment(colorArray[collagePosition], 1, false, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        }
                        colorSwatches = BackgroundCatalog.abstractResIds;
                        ((FrameFragment) binding).configure(frameCount, collagePosition, marginValue, true);
                        sLayoutName = "1f" + (collagePosition + 1);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                case TWO_FRAMES:
                    try {
                        if (replaceExisting) {
                            binding = FrameFragment.newFragmentInstance(sizeValues[collagePosition], 2, true, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        } else {
                            binding = FrameFragment.newFrameFragment(sizeValues[collagePosition], 2, false, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        }
                        colorSwatches = BackgroundCatalog.birthdayResIds;
                        ((FrameFragment) binding).configure(frameCount, collagePosition, marginValue, true);
                        sLayoutName = "2f" + (collagePosition + 1);
                        break;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        break;
                    }
                case THREE_FRAMES:
                    try {
                        if (replaceExisting) {
                            binding = FrameFragment.newFragmentInstance(frameSizes[collagePosition], 3, true, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        } else {
                            binding = FrameFragment.newFrameFragment(frameSizes[collagePosition], 3, false, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        }
                        colorSwatches = BackgroundCatalog.buildingsResIds;
                        ((FrameFragment) binding).configure(frameCount, collagePosition, marginValue, true);
                        sLayoutName = "3f" + (collagePosition + 1);
                        break;
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        break;
                    }
                case FOUR_FRAMES:
                    try {
                        if (replaceExisting) {
                            binding = FrameFragment.newFragmentInstance(fourFrameIds[collagePosition], 4, true, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        } else {
                            binding = FrameFragment.newFrameFragment(fourFrameIds[collagePosition], 4, false, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        }
                        colorSwatches = BackgroundCatalog.christmasResIds;
                        ((FrameFragment) binding).configure(frameCount, collagePosition, marginValue, true);
                        sLayoutName = "4f" + (collagePosition + 1);
                        break;
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        break;
                    }
                case FIVE_FRAMES:
                    try {
                        if (replaceExisting) {
                            binding = FrameFragment.newFragmentInstance(fiveFrameIds[collagePosition], 5, true, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        } else {
                            binding = FrameFragment.newFrameFragment(fiveFrameIds[collagePosition], 5, false, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        }
                        colorSwatches = BackgroundCatalog.flowersResIds;
                        ((FrameFragment) binding).configure(frameCount, collagePosition, marginValue, true);
                        sLayoutName = "5f" + (collagePosition + 1);
                        break;
                    } catch (Exception e5) {
                        e5.printStackTrace();
                        break;
                    }
                case SIX_FRAMES:
                    try {
                        if (replaceExisting) {
                            binding = FrameFragment.newFragmentInstance(sixFrameIds[collagePosition], 6, true, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        } else {
                            binding = FrameFragment.newFrameFragment(sixFrameIds[collagePosition], 6, false, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        }
                        colorSwatches = BackgroundCatalog.galaxyResIds;
                        ((FrameFragment) binding).configure(frameCount, collagePosition, marginValue, true);
                        sLayoutName = "6f" + (collagePosition + 1);
                        break;
                    } catch (Exception e6) {
                        e6.printStackTrace();
                        break;
                    }
                case SEVEN_FRAMES:
                    try {
                        if (replaceExisting) {
                            binding = FrameFragment.newFragmentInstance(bgColorIds[collagePosition], 7, true, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        } else {
                            binding = FrameFragment.newFrameFragment(bgColorIds[collagePosition], 7, false, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        }
                        colorSwatches = BackgroundCatalog.glitterResIds;
                        ((FrameFragment) binding).configure(frameCount, collagePosition, marginValue, true);
                        sLayoutName = "7f" + (collagePosition + 1);
                        break;
                    } catch (Exception e7) {
                        e7.printStackTrace();
                        break;
                    }
                case EIGHT_FRAMES:
                    try {
                        if (replaceExisting) {
                            binding = FrameFragment.newFragmentInstance(eightFrameIds[collagePosition], 8, true, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        } else {
                            binding = FrameFragment.newFrameFragment(eightFrameIds[collagePosition], 8, false, bitmapChanged, backgroundColor, appliedEffect, bgResource, bgGradientResource, marginValue);
                        }
                        colorSwatches = BackgroundCatalog.holiResIds;
                        ((FrameFragment) binding).configure(frameCount, collagePosition, marginValue, true);
                        sLayoutName = "8f" + (collagePosition + 1);
                        break;
                    } catch (Exception e8) {
                        e8.printStackTrace();
                        break;
                    }
                default:
                    break;
            }
            // Stops here only when no fragment has ever been created. A stale binding from an
            // earlier call still passes this check.
            if (binding == null) {
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            try {
                if (replaceExisting) {
                    transaction.replace(ViewIds.fragmentContainer, binding, sLayoutName);
                } else {
                    transaction.add(ViewIds.fragmentContainer, binding, sLayoutName);
                }
            } catch (Exception e9) {
                e9.printStackTrace();
            } finally {
                transaction.i();
            }
            if (binding != null) {
                String tag = binding.getTag();
                FragmentTransaction tagTransaction = fragmentManager.beginTransaction();
                try {
                    try {
                        Fragment fragment = fragmentManager.findFragmentByTag(tag);
                        if (fragment != null) {
                            tagTransaction.o(fragment);
                        }
                    } catch (Exception e10) {
                        e10.printStackTrace();
                    }
                } catch (Throwable th) {
                    // The same closing calls run whether or not the lookup above throws.
                    tagTransaction.i();
                    fragmentManager.W0();
                    throw th;
                }
                tagTransaction.i();
                fragmentManager.W0();
            }
            // WeakReference.get() returns null once the activity has been collected. In that case
            // the fragment is given null callbacks.
            FrameEditorFragment editorFragment = binding;
            if (editorFragment != null) {
                editorFragment.frameMode = frameCount;
                editorFragment.setCallbacks((FrameEditorFragment.EditorCallbacks) activityRefPattern.get());
            }
        } catch (Exception e11) {
            e11.printStackTrace();
        }
    }


    /**
     * squareBlurPosition is recorded before the blur, so it changes even if the blur throws or
     * returns null.
     */
    @Override
    public void onImageChanged(int position, Bitmap bitmap) {
        squareBlurPosition = position;
        try {
            Bitmap bitmapFastBlur = fastBlur(bitmap, blurProgress);
            if (bitmapFastBlur != null) {
                binding.previewImage.setImageBitmap(bitmapFastBlur);
                // With no blurController, any color filter already on the preview stays as it was.
                if (blurController != null) {
                    ColorMatrixColorFilter currentFilter = blurController.getCurrentFilter();
                    if (currentFilter != null) {
                        binding.previewImage.setColorFilter(currentFilter);
                    } else {
                        binding.previewImage.clearColorFilter();
                    }
                }
                // These resets take effect only after a non-null blur. They are the values
                // applyFrameFragment passes into the next fragment.
                bitmapChanged = true;
                appliedEffect = "";
                bgResource = -1;
                gradientPosition = -1;
                bgGradientResource = -1;
                colorPosition = -1;
                backgroundColor = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters the shared sticker bitmap through frameView6 with backAdjust's type. It is skipped
     * when filters are disabled, backAdjust is missing, its type is Normal, or there is no sticker
     * bitmap. The result replaces the stored bitmap, so each call feeds the previous output back
     * in.
     */
    @Override
    public void onClearFrames() {
        if (!filterDisabled && backAdjust != null && !backAdjust.getType().equals(FilterType.EffectType.Normal) && FrameAssets.stickerBitmap != null) {
            FrameAssets.stickerBitmap = binding.frameView6.applyFilter(FrameAssets.stickerBitmap, backAdjust.getType());
        }
    }

    /**
     * Same rule for FrameAssets.frameBitmap through frameView4 with effectOption12.
     */
    @Override
    public void onRefreshFrames() {
        if (!filterDisabled && effectOption12 != null && !effectOption12.getType().equals(FilterType.EffectType.Normal) && FrameAssets.frameBitmap != null) {
            FrameAssets.frameBitmap = binding.frameView4.applyFilter(FrameAssets.frameBitmap, effectOption12.getType());
        }
    }

    /**
     * Same rule for FrameAssets.previewBitmap through frameView1 with frame1Filter. This one does
     * not check filterDisabled.
     */
    @Override
    public void onHideSpinners() {
        if (frame1Filter != null && !frame1Filter.getType().equals(FilterType.EffectType.Normal) && FrameAssets.previewBitmap != null) {
            FrameAssets.previewBitmap = binding.frameView1.applyFilter(FrameAssets.previewBitmap, frame1Filter.getType());
        }
    }


    /**
     * Puts the given layer, 1 to 8, back to Normal, but only while colorAdapter2 reports position
     * 0 as enabled. Any other layer number changes no view. The four bars are reset in every case.
     */
    public void resetLayerAdjust(int layer) {
        try {
            if (colorAdapter2.isEnabled(0)) {
                switch (layer) {
                    case 1:
                        binding.frameView1.setType(FilterType.EffectType.Normal);
                        break;
                    case 2:
                        binding.frameView2.setType(FilterType.EffectType.Normal);
                        break;
                    case 3:
                        binding.frameView3.setType(FilterType.EffectType.Normal);
                        break;
                    case 4:
                        binding.frameView4.setType(FilterType.EffectType.Normal);
                        break;
                    case 5:
                        binding.frameView5.setType(FilterType.EffectType.Normal);
                        break;
                    case 6:
                        binding.frameView6.setType(FilterType.EffectType.Normal);
                        break;
                    case 7:
                        binding.frameView7.setType(FilterType.EffectType.Normal);
                        break;
                    case 8:
                        binding.frameView8.setType(FilterType.EffectType.Normal);
                        break;
                }
            }
            // Brightness resets to 0.1, not 0 like the other three bars.
            brightnessBar.setValue(0.1f);
            contrastBar.setValue(0.0f);
            saturationBar.setValue(0.0f);
            hueBar.setValue(0.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
