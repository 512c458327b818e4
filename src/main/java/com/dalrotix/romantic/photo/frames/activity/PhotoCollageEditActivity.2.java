package com.dalrotix.romantic.photo.frames.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backgrounds.AttrIds;
import app.backgrounds.ResourceIds;
import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;

import com.dalrotix.romantic.photo.frames.EditTextBackEvent;

import editor.EditorView;

import sticker.StickerView;

import bitmaputils.BitmapLoader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import filters.FilterAdapter;
import filters.FilterItem;
import filtertools.FilterTools;

import listeners.ItemClickListener;

/**
 * Collage editing screen that acts as the listener for its own pickers, seek bars, gestures and
 * animations.
 */
public class PhotoCollageEditActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, Animation.AnimationListener, GestureDetector.OnGestureListener, EditorView.EditorCallbacks,
        ColorPickerAdapter.OnFrameSelectedListener, FilterAdapter.EffectPickerListener,
        ImageHistoryAdapter.OnImageChangedListener, EditTextBackEvent.BackEventListener,
        ColorPickerAdapter.OnStickerSelectedListener, ColorPickerAdapter.OnGradientSelectedListener,
        FontPickerAdapter.OnFontSelectedListener, ItemClickListener {
    private RecyclerView.LayoutManager gridLayoutManager;
    private ConstraintLayout colorEffectsPanel;
    private ImageView sizeIcon;
    private ImageView framesIcon;
    private ImageView colorEffectsIcon;
    private ImageView bgIcon;
    private ImageView blurIcon;
    private HashMap filterNames;
    private HashMap frameNames;
    private HorizontalScrollView toolbarScroll;
    private ConstraintLayout blurPanel;
    private RecyclerView framesList;
    private ConstraintLayout bgPanel;
    FrameLayout frameContainer;
    private Animation showAnimation;
    private String[] filterLabels;
    private ImageHistoryAdapter blurController;
    private Animation exitAnim;
    private Animation colorExitAnim;
    private Integer[] filterIds;
    private ConstraintLayout sizePanel;
    private ConstraintLayout optionsPanel;
    private Integer[] frameIds;
    private String[] frameLabels;
    private ConstraintLayout colorPanel;
    private View backgroundView;
    private View overlayView;
    private ConstraintLayout homePanel;
    private ImageView colorIcon;
    private WeakReference activityRef2;
    private ColorPickerAdapter blurController2;
    private WeakReference activityRefLoad;
    private WeakReference activityRefColor;
    private StickerView spinView2;
    private WeakReference activityRef;
    private FilterAdapter colorAdapter2;
    private ArrayList intentExtras;
    private String blurBackgroundImagePath;
    private EditPage currentPage;
    private EditPage previousPage;
    private final ArrayList recycleBitmaps;
    private final Integer[] blurColors;
    private final Integer[] frameIconIds;
    private final String[] fileNames;
    private final String[] filterLabelSrc;
    private Bitmap sourceBitmap;
    private final HashMap filterLocks;
    private final HashMap frameLocks;

    /**
     * Tool pages of the editor. currentPage and previousPage hold these values to decide what back
     * does.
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

    // Stack blur of a copy scaled down to 30%; a radius below 1 returns the bitmap unchanged.
    private Bitmap fastBlur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return bitmap;
        }
        // At 0.3, a 1000 x 800 bitmap is blurred at 300 x 240, and the result stays at that size.
        // A side shorter than 2 pixels rounds to 0, which createScaledBitmap rejects.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * 0.3F),
                Math.round(bitmap.getHeight() * 0.3F), false);
        // A mutable copy, so setPixels can write the result into it.
        Bitmap copy = scaled.copy(scaled.getConfig(), true);
        int width = copy.getWidth();
        int height = copy.getHeight();
        int size = width * height;
        int[] pixels = new int[size];
        copy.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        int div = radius + radius + 1;
        int[] reds = new int[size];
        int[] greens = new int[size];
        int[] blues = new int[size];
        // Sized for the longer side because the horizontal pass stores column indices in it and
        // the vertical pass reuses it for row offsets.
        int[] vmin = new int[Math.max(width, height)];
        int halfDiv = div + 1 >> 1;
        // Weights run from 1 up to radius+1 and back down, so they sum to (radius+1)^2. With
        // radius 2 the weights are 1,2,3,2,1 and divSum is 9.
        int divSum = halfDiv * halfDiv;
        // The largest weighted sum is 255 * divSum, so 256 * divSum entries cover every index.
        // Radius 2 gives 2304 slots for a maximum sum of 2295.
        int dvLength = divSum * 256;
        // lookup table dividing a weighted sum back to a channel value
        int[] dv = new int[dvLength];
        for (int i = 0; i < dvLength; i++) {
            dv[i] = i / divSum;
        }
        int[][] stack = new int[div][3];
        int r1 = radius + 1;
        int yi = 0;
        int yw = 0;
        // horizontal pass
        for (int y = 0; y < height; y++) {
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            for (int i = -radius; i <= radius; i++) {
                // Positions left of the row start repeat the first pixel, so the edge counts for
                // all the missing neighbours.
                int pixel = pixels[yi + Math.min(widthMax, Math.max(i, 0))];
                int[] entry = stack[i + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = r1 - Math.abs(i);
                rSum += entry[0] * weight;
                gSum += entry[1] * weight;
                bSum += entry[2] * weight;
                // Slots for i <= 0, centre included, form the outgoing half. Slots to the right
                // form the incoming half.
                if (i > 0) {
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                } else {
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                }
            }
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                reds[yi] = dv[rSum];
                greens[yi] = dv[gSum];
                blues[yi] = dv[bSum];
                // Moving one pixel lowers every weight on the left half by one, so the whole
                // outgoing sum comes off at once.
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                // The oldest slot of the circular stack, which is leaving the window. Adding div
                // keeps the index from going negative.
                int[] entry = stack[(stackPointer - radius + div) % div];
                rOutSum -= entry[0];
                gOutSum -= entry[1];
                bOutSum -= entry[2];
                // The clamped source column is the same for every row, so it is worked out on the
                // first row and reused.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, widthMax);
                }
                int pixel = pixels[yw + vmin[x]];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                rInSum += entry[0];
                gInSum += entry[1];
                bInSum += entry[2];
                // Adding the incoming sum raises every right-half weight by one, which balances
                // the drop on the left.
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % div;
                // The new centre slot moves from the incoming half to the outgoing half.
                entry = stack[stackPointer % div];
                rOutSum += entry[0];
                gOutSum += entry[1];
                bOutSum += entry[2];
                rInSum -= entry[0];
                gInSum -= entry[1];
                bInSum -= entry[2];
                yi++;
            }
            yw += width;
        }
        // vertical pass
        for (int x = 0; x < width; x++) {
            // Starts radius rows above the top. Math.max(0, yp) maps those rows onto the first
            // row.
            int yp = -radius * width;
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            for (int i = -radius; i <= radius; i++) {
                int index = Math.max(0, yp) + x;
                int[] entry = stack[i + radius];
                entry[0] = reds[index];
                entry[1] = greens[index];
                entry[2] = blues[index];
                int weight = r1 - Math.abs(i);
                rSum += reds[index] * weight;
                gSum += greens[index] * weight;
                bSum += blues[index] * weight;
                if (i > 0) {
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                } else {
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                }
                // The row index stops at heightMax, so a window taller than the image keeps
                // reading the last row.
                if (i < heightMax) {
                    yp += width;
                }
            }
            int index = x;
            int stackPointer = radius;
            for (int y = 0; y < height; y++) {
                // Keeps the source alpha byte and replaces only red, green and blue.
                pixels[index] = pixels[index] & ~0xffffff | dv[rSum] << 16 | dv[gSum] << 8 | dv[bSum];
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                rOutSum -= entry[0];
                gOutSum -= entry[1];
                bOutSum -= entry[2];
                if (x == 0) {
                    // Holds the row offset (row times width) of the clamped source row. It is
                    // filled on the first column and reused for the rest.
                    vmin[y] = Math.min(y + r1, heightMax) * width;
                }
                int source = vmin[y] + x;
                entry[0] = reds[source];
                entry[1] = greens[source];
                entry[2] = blues[source];
                rInSum += entry[0];
                gInSum += entry[1];
                bInSum += entry[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer];
                rOutSum += entry[0];
                gOutSum += entry[1];
                bOutSum += entry[2];
                rInSum -= entry[0];
                gInSum -= entry[1];
                bInSum -= entry[2];
                index += width;
            }
        }
        copy.setPixels(pixels, 0, width, 0, 0, width, height);
        return copy;
    }

    /**
     * Acts only while the home panel is visible. It hides that panel and shows the toolbar. For
     * every page other than homePage it also shows the options panel. It then records that page as
     * current.
     */
    private void restoreVisiblePage(){
        try {
            refreshOverlay();
            switch (previousPage){
                case homePage:
                    if (this.homePanel != null) {
                        if (homePanel.getVisibility() == View.VISIBLE) {
                            hideHomePanel();
                            toolbarScroll.setVisibility(View.VISIBLE);
                            currentPage = EditPage.homePage;
                        }
                    }
                    break;
                case sizePage:
                    if (this.homePanel != null) {
                        if (homePanel.getVisibility() == View.VISIBLE) {
                            hideHomePanel();
                            optionsPanel.setVisibility(View.VISIBLE);
                            toolbarScroll.setVisibility(View.VISIBLE);
                            currentPage = EditPage.sizePage;
                        }
                    }
                    break;
                case framesPage:
                    if (this.homePanel != null) {
                        if (homePanel.getVisibility() == View.VISIBLE) {
                            hideHomePanel();
                            optionsPanel.setVisibility(View.VISIBLE);
                            toolbarScroll.setVisibility(View.VISIBLE);
                            currentPage = EditPage.framesPage;
                        }
                    }
                    break;
                case colorEffectsPage:
                    if (this.homePanel != null) {
                        if (homePanel.getVisibility() == View.VISIBLE) {
                            hideHomePanel();
                            optionsPanel.setVisibility(View.VISIBLE);
                            toolbarScroll.setVisibility(View.VISIBLE);
                            currentPage = EditPage.colorEffectsPage;
                        }
                    }
                    break;
                case bgPage:
                    if (this.homePanel != null) {
                        if (homePanel.getVisibility() == View.VISIBLE) {
                            hideHomePanel();
                            optionsPanel.setVisibility(View.VISIBLE);
                            toolbarScroll.setVisibility(View.VISIBLE);
                            currentPage = EditPage.bgPage;
                        }
                    }
                    break;
                case blurPage:
                    if (this.homePanel != null) {
                        if (homePanel.getVisibility() == View.VISIBLE) {
                            hideHomePanel();
                            optionsPanel.setVisibility(View.VISIBLE);
                            toolbarScroll.setVisibility(View.VISIBLE);
                            currentPage = EditPage.blurPage;
                        }
                    }
                    break;
                case colorPage:
                    if (this.homePanel != null) {
                        if (homePanel.getVisibility() == View.VISIBLE) {
                            hideHomePanel();
                            optionsPanel.setVisibility(View.VISIBLE);
                            toolbarScroll.setVisibility(View.VISIBLE);
                            currentPage = EditPage.colorPage;
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Closes only the first open panel found, in this order, on each press. The activity goes back
     * through super.onBackPressed only when none is open. Exceptions are printed and swallowed.
     */
    private void handleBackPress() {
        try {
            // With the home panel up, back returns to the page recorded in previousPage instead of
            // closing a panel.
            if (this.homePanel.getVisibility() == View.VISIBLE) {
                restoreVisiblePage();
                if (this.spinView2 != null) {
                    spinView2.setEditing(false);
                    spinView2.refreshView();
                }
            } else if (this.sizePanel.getVisibility() == View.VISIBLE) {
                this.sizeIcon.getDrawable().clearColorFilter();
                sizePanel.startAnimation(this.exitAnim);
                sizePanel.setVisibility(View.GONE);
                // Alpha is reset to 0.5 after hiding. The blur panel does the same.
                sizePanel.setAlpha(0.5f);
                currentPage = EditPage.homePage;
            } else if (this.bgPanel.getVisibility() == View.VISIBLE) {
                this.bgIcon.getDrawable().clearColorFilter();
                bgPanel.startAnimation(this.exitAnim);
                bgPanel.setVisibility(View.GONE);
                currentPage = EditPage.homePage;
            } else if (this.blurPanel.getVisibility() == View.VISIBLE) {
                this.blurIcon.getDrawable().clearColorFilter();
                blurPanel.startAnimation(this.exitAnim);
                blurPanel.setVisibility(View.GONE);
                blurPanel.setAlpha(0.5f);
                currentPage = EditPage.homePage;
            } else if (this.framesList.getVisibility() == View.VISIBLE) {
                this.framesIcon.getDrawable().clearColorFilter();
                framesList.startAnimation(this.exitAnim);
                framesList.setVisibility(View.GONE);
                currentPage = EditPage.homePage;
            } else if (this.colorEffectsPanel.getVisibility() == View.VISIBLE) {
                this.colorEffectsIcon.getDrawable().clearColorFilter();
                colorEffectsPanel.startAnimation(this.exitAnim);
                colorEffectsPanel.setVisibility(View.GONE);
                currentPage = EditPage.homePage;
            } else if (currentPage == EditPage.colorPage) {
                this.colorIcon.getDrawable().clearColorFilter();
                colorPanel.startAnimation(this.colorExitAnim);
                colorPanel.setVisibility(View.GONE);
                currentPage = EditPage.homePage;
            } else {
                super.onBackPressed();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns a blank bitmap the size of the view, with nothing drawn into it. RGB_565 has no
     * alpha channel. A zero width or height makes createBitmap throw IllegalArgumentException,
     * which is caught here, so null is returned.
     */
    private Bitmap captureViewBitmap(View view) {
        Bitmap bitmap =null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError outOfMemoryError) {
            System.gc();
            // retry with a lighter pixel format
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
            outOfMemoryError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Builds the editor state for the selected images. It returns 0 in every case, including after
     * an exception.
     */
    private int setupEditor(String str) {
        try {
            this.currentPage = EditPage.homePage;
            this.showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.panelShow);
            this.exitAnim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.panelHide);
            this.colorExitAnim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.panelHide);
            // Cleared before any decode so the list holds only the images loaded below.
            recycleBitmaps.clear();
            releaseBitmaps();
            // smaller decode size for many images or a low-memory device
            if ((intentExtras.size() > 4) || BitmapLoader.isLowMemory(getApplicationContext())) {
                // maxSize is static, so this limit applies to every later decode through
                // BitmapLoader until it is changed again.
                BitmapLoader.maxSize = 256;
            } else {
                BitmapLoader.maxSize = 512;
            }
            this.filterIds = blurColors;
            this.filterLabels = filterLabelSrc;
            this.frameIds = frameIconIds;
            this.frameLabels = fileNames;
            this.colorAdapter2 = new FilterAdapter((Context) this.activityRef2.get());
            this.colorAdapter2.setEffectPickerListener((FilterAdapter.EffectPickerListener) this.activityRefColor.get());
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Normal, ResourceIds.thumbNormal));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter1, ResourceIds.thumbFilter1));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter2, ResourceIds.thumbFilter2));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter3, ResourceIds.thumbFilter3));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter4, ResourceIds.thumbFilter4));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter5, ResourceIds.thumbFilter5));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter6, ResourceIds.thumbFilter6));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter7, ResourceIds.thumbFilter7));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter8, ResourceIds.thumbFilter8));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter9, ResourceIds.thumbFilter9));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter10, ResourceIds.thumbFilter10));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter11, ResourceIds.thumbFilter11));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter12, ResourceIds.thumbFilter12));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter13, ResourceIds.thumbFilter13));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter14, ResourceIds.thumbFilter14));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter15, ResourceIds.thumbFilter15));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter16, ResourceIds.thumbFilter16));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter17, ResourceIds.thumbFilter17));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter18, ResourceIds.thumbFilter18));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter19, ResourceIds.thumbFilter19));
            this.colorAdapter2.addFilter(new FilterItem(FilterTools.FilterType.Filter20, ResourceIds.thumbFilter20));
            this.filterNames = new HashMap();
            int i = 0;
            // Labels are read by the same index as the ids, so filterLabelSrc must be at least as
            // long as blurColors. Keys are the ids as strings, and every entry starts as "Unlock".
            while (i < this.filterIds.length) {
                this.filterNames.put(this.filterIds[i].toString(), this.filterLabels[i]);
                this.filterLocks.put(this.filterIds[i].toString(), "Unlock");
                i++;
            }
            this.frameNames = new HashMap();
            i = 0;
            // The same pairing applies to frames: fileNames is indexed alongside frameIconIds.
            while (i < this.frameIds.length) {
                this.frameNames.put(this.frameIds[i].toString(), this.frameLabels[i]);
                this.frameLocks.put(this.frameIds[i].toString(), "Unlock");
                i++;
            }
            collectFrameFiles();
            initPanels();
            loadSpecialItems();
            loadPatternItems();
            // load one slot per selected image, then lay out for that count
            switch (this.intentExtras.size()) {
                case 1:
                    restoreBackgroundExtra();
                    setupOneImageLayout();
                    break;
                case 2:
                    restoreBackgroundExtra();
                    restoreSecondArg();
                    setupTwoImageLayout();
                    break;
                case 3:
                    restoreBackgroundExtra();
                    restoreSecondArg();
                    restoreThirdArg();
                    setupThreeImageLayout();
                    break;
                case 4:
                    restoreBackgroundExtra();
                    restoreSecondArg();
                    restoreThirdArg();
                    restoreFourthArg();
                    setupFourImageLayout();
                    break;
                case 5:
                    restoreBackgroundExtra();
                    restoreSecondArg();
                    restoreThirdArg();
                    restoreFourthArg();
                    restoreOverlayExtra();
                    setupFiveImageLayout();
                    break;
                case 6:
                    restoreBackgroundExtra();
                    restoreSecondArg();
                    restoreThirdArg();
                    restoreFourthArg();
                    restoreOverlayExtra();
                    restoreSixthArg();
                    setupSixImageLayout();
                    break;
                case 7:
                    restoreBackgroundExtra();
                    restoreSecondArg();
                    restoreThirdArg();
                    restoreFourthArg();
                    restoreOverlayExtra();
                    restoreSixthArg();
                    restoreSeventhArg();
                    setupSevenImageLayout();
                    break;
                case 8:
                    restoreBackgroundExtra();
                    restoreSecondArg();
                    restoreThirdArg();
                    restoreFourthArg();
                    restoreOverlayExtra();
                    restoreSixthArg();
                    restoreSeventhArg();
                    restoreFrameExtra();
                    setupEightImageLayout();
                    break;
                default:
                    break;
            }

            // Built only when the loads above put at least one bitmap in recycleBitmaps.
            // Orientation 0 in LinearLayoutManager is horizontal.
            if (recycleBitmaps.size() > 0) {
                this.gridLayoutManager = new LinearLayoutManager(getApplicationContext(), 0, false);
                this.blurController = new ImageHistoryAdapter(recycleBitmaps);
                this.blurController.setOnImageChangedListener((ImageHistoryAdapter.OnImageChangedListener) this.activityRefLoad.get());
                if (this.blurBackgroundImagePath != null) {
                    try {
                        sourceBitmap = BitmapLoader.decodeBitmap(this.blurBackgroundImagePath);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        // Retries at 256. Both paths then set maxSize back to 512, even if it was
                        // 256 before. If the second try also fails, sourceBitmap keeps whatever it
                        // held before and a toast is shown.
                        BitmapLoader.maxSize = 256;
                        try {
                            sourceBitmap = BitmapLoader.decodeBitmap(this.blurBackgroundImagePath);
                        } catch (OutOfMemoryError error) {
                            error.printStackTrace();
                            BitmapLoader.maxSize = 512;
                            Toast.makeText(getApplicationContext(), "Less memory.", Toast.LENGTH_SHORT).show();
                        }
                        BitmapLoader.maxSize = 512;
                    }
                    if (sourceBitmap != null) {
                        int rotation = BitmapLoader.getRotation(this.blurBackgroundImagePath);
                        // Only quarter turns are applied. A rotation of 0 or any other value
                        // leaves the bitmap as decoded.
                        if (rotation == 270 || rotation == 180 || rotation == 90) {
                            Matrix matrix = new Matrix();
                            matrix.setRotate((float) rotation);
                            try {
                                this.sourceBitmap = Bitmap.createBitmap(this.sourceBitmap, 0, 0, this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), matrix, true);
                            } catch (OutOfMemoryError e2) {
                                e2.printStackTrace();

                                try {
                                    // This fallback takes only the top-left quarter of the source
                                    // (half width, half height) before rotating.
                                    this.sourceBitmap = Bitmap.createBitmap(this.sourceBitmap, 0, 0, this.sourceBitmap.getWidth() / 2, this.sourceBitmap.getHeight() / 2, matrix, true);
                                } catch (OutOfMemoryError e3) {
                                    e3.printStackTrace();
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                }
                // Cleared once the adapter has been created from it.
                recycleBitmaps.clear();
            }
            return 0;
        } catch (Exception e4) {
            e4.printStackTrace();
            return 0;
        }
    }
}
