package com.dalrotix.romantic.photo.frames.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.layoutmanagers.NoCrashLinearLayoutManager;
import app.stickers.ChosenStickersFragment;

import loader.BitmapLoader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

import app.backgrounds.ActionListener;
import app.backgrounds.AttrIds;
import app.backgrounds.BackgroundCatalog;
import backgrounds.ChosenStickers;
import app.backgrounds.FrameActionListener;
import app.backgrounds.FrameAssets;
import app.backgrounds.ResourceIds;
import app.backgrounds.StringCallback;

import base.BaseActivity;

import callbacks.EditorCallback;

import effects.FilterType;

import filters.FilterAdapter;
import filters.FilterItem;
import filters.FilterProcessor;

import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;
import app.picker.ResourceAdapter;

import stickerview.StickerView;

public class ArtCollageEditActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
        Animation.AnimationListener, GestureDetector.OnGestureListener, EditTextBackEvent.BackEventListener,
        FilterAdapter.EffectPickerListener, ImageHistoryAdapter.OnImageChangedListener,
        ColorPickerAdapter.OnFrameSelectedListener, ColorPickerAdapter.OnStickerSelectedListener,
        FontPickerAdapter.OnFontSelectedListener, View.OnTouchListener, StringCallback, FrameActionListener,
        ColorPickerAdapter.OnGradientSelectedListener, ResourceAdapter.OnStickerClickListener, ActionListener,
        ChosenStickersFragment.ChosenStickersListener, EditorCallback {
    private Bitmap frameBitmap;
    private HorizontalScrollView toolsScrollView;
    private Animation panelInAnim;
    private int[] frameResIds;
    private StickerView currentStickerView;
    private ConstraintLayout framesPanel;
    private String[] specialBgNames;
    private String specialBgPath;
    private Integer[] specialBgIds;
    private ConstraintLayout blurPanel;
    private String patternBgPath;
    private RecyclerView stickersRecyclerView;
    private Integer[] patternBgIds;
    private String[] patternBgNames;
    private FilterAdapter filterAdapter;
    private Animation panelInAltAnim;
    private ConstraintLayout colorPanel;
    private Animation panelOutAnim;
    private Animation panelOutAltAnim;
    private ConstraintLayout subToolsLayout;
    private FrameAssets.FrameLayoutMode layoutMode;
    /**
     * These references are weak. Once one is cleared, get() returns null, and the adapters built
     * in setupEditor receive that null.
     */
    private WeakReference imageChangedListenerRef;
    private ConstraintLayout effectsPanel;
    private WeakReference contextRef;
    private ImageHistoryAdapter imageHistoryAdapter;
    private ArrayList imagePaths;
    private FrameLayout collageContainer;
    private WeakReference filterListenerRef;
    private NoCrashLinearLayoutManager historyLayoutManager;
    private String appFolderPath;
    private FrameLayout stickerContainer;
    private String resolvedBgPath;
    private FilterProcessor filterProcessor;
    private HashMap specialBgNameMap;
    private HashMap patternBgNameMap;
    private DisplayMetrics displayMetrics;
    private ConstraintLayout editPanelLayout;
    private FrameLayout backgroundPanel;
    private ConstraintLayout textPanel;
    private int screenWidth;
    private AppCompatImageView previewImageView;
    private ImageView colorIcon;
    private ImageView stickersIcon;
    private ImageView backgroundIcon;
    private ImageView effectsIcon;
    private ImageView framesIcon;
    private ImageView blurIcon;
    /**
     * Index into frameResIds of the frame that setupEditor decodes.
     */
    private int selectedFrameIndex = 0;
    private final Integer[] extraIconResources = {ResourceIds.extraIcon1, ResourceIds.extraIcon2,
            ResourceIds.extraIcon3, ResourceIds.extraIcon4, ResourceIds.extraIcon5};
    private final Integer[] specialBgResources = {ResourceIds.specialBg1, ResourceIds.specialBg2,
            ResourceIds.specialBg3, ResourceIds.specialBg4, ResourceIds.specialBg5, ResourceIds.specialBg6,
            ResourceIds.specialBg7, ResourceIds.specialBg8, ResourceIds.specialBg9, ResourceIds.specialBg10,
            ResourceIds.specialBg11, ResourceIds.specialBg12, ResourceIds.specialBg13, ResourceIds.specialBg14,
            ResourceIds.specialBg15};
    private final Integer[] patternBgResources = {ResourceIds.patternBg1, ResourceIds.patternBg2,
            ResourceIds.patternBg3, ResourceIds.patternBg4, ResourceIds.patternBg5, ResourceIds.patternBg6,
            ResourceIds.patternBg7, ResourceIds.patternBg8, ResourceIds.patternBg9, ResourceIds.patternBg10,
            ResourceIds.patternBg11, ResourceIds.patternBg12, ResourceIds.patternBg13, ResourceIds.patternBg14,
            ResourceIds.patternBg15};
    private EditPage currentPage;
    /**
     * Both fields start at homePage. showPage uses previousPage to decide which page to return to.
     */
    private EditPage previousPage = currentPage = EditPage.homePage;
    /**
     * Replaced in setupEditor when layoutMode matches one of the four frame layout modes.
     */
    private Integer[] frameThumbIds = BackgroundCatalog.DEFAULT_FRAMES;
    private final ArrayList historyItems;
    private Bitmap decodedBgBitmap;
    private final ArrayList stickerCategories;
    private final ArrayList downloadedStickerFolders;
    private final HashMap specialBgLockStates;
    private final HashMap patternBgLockStates;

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

    // Stack blur applied to a copy scaled down to 30% of the original size.
    private Bitmap fastBlur(Bitmap bitmap, int radius) {
        // A radius below 1 hands back the same instance that was passed in, not a scaled copy.
        if (radius < 1) {
            return bitmap;
        }
        Bitmap resultBitmap = null;
        try {
            // At 30%, a 1000x800 bitmap is blurred at 300x240, so the result is smaller than the
            // input. If a side rounds to 0, createScaledBitmap throws, and the catch below then
            // returns null.
            int scaledWidth = Math.round(bitmap.getWidth() * 0.3f);
            int scaledHeight = Math.round(bitmap.getHeight() * 0.3f);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
            // The copy is mutable because setPixels at the end needs a mutable bitmap.
            resultBitmap = scaledBitmap.copy(scaledBitmap.getConfig(), true);
            int width = resultBitmap.getWidth();
            int height = resultBitmap.getHeight();
            int totalPixels = width * height;
            int[] pixels = new int[totalPixels];
            resultBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int maxX = width - 1;
            int maxY = height - 1;
            int kernelSize = radius + radius + 1;
            int[] tempRed = new int[totalPixels];
            int[] tempGreen = new int[totalPixels];
            int[] tempBlue = new int[totalPixels];
            int[] sampleIndices = new int[Math.max(width, height)];
            // divisorHalf equals radius + 1. The triangular weights radius+1-|i| over the window
            // add up to (radius+1)^2, so divisorSquared is the full weight of one window. For
            // radius 2 the weights are 1,2,3,2,1, which sum to 9.
            int divisorHalf = (kernelSize + 1) >> 1;
            int divisorSquared = divisorHalf * divisorHalf;
            int tableSize = divisorSquared * 256;
            // Each entry s holds s / divisorSquared, which avoids a division per channel per
            // pixel. The table covers the largest possible weighted sum, 255 * divisorSquared. For
            // radius 2 that sum is 2295, and the table has 2304 entries.
            int[] reductionTable = new int[tableSize];
            for (int i = 0; i < tableSize; i++) {
                reductionTable[i] = i / divisorSquared;
            }
            // Circular buffer holding the RGB of the kernelSize samples in the current window.
            // kernelPosition marks the slot of the centre sample.
            int[][] convolutionKernel = (int[][]) Array.newInstance(int.class, kernelSize, 3);
            int weightBase = radius + 1;
            int startPixelIndex = 0;
            int yw = 0;
            for (int yi = 0; yi < height; yi++) {
                int redSum = 0;
                int greenSum = 0;
                int blueSum = 0;
                // The OffsetSum totals cover the centre and the left or upper half of the window,
                // whose samples lose weight as the window advances. The DistanceAccum totals cover
                // the right or lower half, whose samples gain weight. Each step subtracts the
                // first total from the weighted sum and adds the second once the new sample has
                // entered.
                int redOffsetSum = 0;
                int redDistanceAccum = 0;
                int greenOffsetSum = 0;
                int greenDistanceAccum = 0;
                int blueOffsetSum = 0;
                int blueDistanceAccum = 0;
                for (int i = -radius; i <= radius; i++) {
                    // Indices outside the row are clamped to 0 or maxX. Edge pixels are repeated
                    // to fill the window, so nothing is read from a neighbouring row.
                    int pixel = pixels[startPixelIndex + Math.min(maxX, Math.max(i, 0))];
                    int[] kernelEntry = convolutionKernel[i + radius];
                    kernelEntry[0] = (pixel & 0xff0000) >> 16;
                    kernelEntry[1] = (pixel & 0xff00) >> 8;
                    kernelEntry[2] = pixel & 0xff;
                    int linearDistanceWeight = weightBase - Math.abs(i);
                    redSum += kernelEntry[0] * linearDistanceWeight;
                    greenSum += kernelEntry[1] * linearDistanceWeight;
                    blueSum += kernelEntry[2] * linearDistanceWeight;
                    if (i > 0) {
                        redDistanceAccum += kernelEntry[0];
                        greenDistanceAccum += kernelEntry[1];
                        blueDistanceAccum += kernelEntry[2];
                    } else {
                        redOffsetSum += kernelEntry[0];
                        greenOffsetSum += kernelEntry[1];
                        blueOffsetSum += kernelEntry[2];
                    }
                }
                int kernelPosition = radius;
                for (int x = 0; x < width; x++) {
                    // The horizontal pass writes only to the temp channel arrays. pixels stays
                    // untouched until the vertical pass, which reads those arrays.
                    tempRed[startPixelIndex] = reductionTable[redSum];
                    tempGreen[startPixelIndex] = reductionTable[greenSum];
                    tempBlue[startPixelIndex] = reductionTable[blueSum];
                    int newRedSum = redSum - redOffsetSum;
                    int newGreenSum = greenSum - greenOffsetSum;
                    int newBlueSum = blueSum - blueOffsetSum;
                    // This is the slot of the sample leaving the window, radius positions behind
                    // the centre. Adding kernelSize keeps the modulo non-negative. The same slot
                    // then receives the entering sample.
                    int[] kernelEntry = convolutionKernel[(kernelPosition - radius + kernelSize) % kernelSize];
                    int redOffsetUpdated = redOffsetSum - kernelEntry[0];
                    int greenOffsetUpdated = greenOffsetSum - kernelEntry[1];
                    int blueOffsetUpdated = blueOffsetSum - kernelEntry[2];
                    if (yi == 0) {
                        // The entering column depends only on x, so it is computed on the first
                        // row and reused by every later row. sampleIndices is sized max(width,
                        // height) so the vertical pass can reuse it.
                        sampleIndices[x] = Math.min(x + radius + 1, maxX);
                    }
                    int nextPixel = pixels[yw + sampleIndices[x]];
                    kernelEntry[0] = (nextPixel & 0xff0000) >> 16;
                    kernelEntry[1] = (nextPixel & 0xff00) >> 8;
                    kernelEntry[2] = nextPixel & 0xff;
                    int redDistanceIn = redDistanceAccum + kernelEntry[0];
                    int greenDistanceIn = greenDistanceAccum + kernelEntry[1];
                    int blueDistanceIn = blueDistanceAccum + kernelEntry[2];
                    redSum = newRedSum + redDistanceIn;
                    greenSum = newGreenSum + greenDistanceIn;
                    blueSum = newBlueSum + blueDistanceIn;
                    kernelPosition = (kernelPosition + 1) % kernelSize;
                    int[] nextKernelEntry = convolutionKernel[kernelPosition % kernelSize];
                    // Once the centre advances, the new centre sample moves from the incoming
                    // total to the outgoing one.
                    redOffsetSum = redOffsetUpdated + nextKernelEntry[0];
                    greenOffsetSum = greenOffsetUpdated + nextKernelEntry[1];
                    blueOffsetSum = blueOffsetUpdated + nextKernelEntry[2];
                    redDistanceAccum = redDistanceIn - nextKernelEntry[0];
                    greenDistanceAccum = greenDistanceIn - nextKernelEntry[1];
                    blueDistanceAccum = blueDistanceIn - nextKernelEntry[2];
                    startPixelIndex++;
                }
                yw += width;
            }
            for (int x = 0; x < width; x++) {
                int currentYI = -radius;
                // xi starts radius rows above the image. Math.max(0, xi) repeats the top row for
                // those positions, and xi stops advancing at maxY so the bottom row repeats as
                // well.
                int xi = currentYI * width;
                int redSum = 0;
                int greenSum = 0;
                int blueSum = 0;
                int redOffsetSum = 0;
                int redDistanceAccum = 0;
                int greenOffsetSum = 0;
                int greenDistanceAccum = 0;
                int blueOffsetSum = 0;
                int blueDistanceAccum = 0;
                for (; currentYI <= radius; currentYI++) {
                    int index = Math.max(0, xi) + x;
                    int[] kernelEntry = convolutionKernel[currentYI + radius];
                    kernelEntry[0] = tempRed[index];
                    kernelEntry[1] = tempGreen[index];
                    kernelEntry[2] = tempBlue[index];
                    int kernelWeight = weightBase - Math.abs(currentYI);
                    redSum += tempRed[index] * kernelWeight;
                    greenSum += tempGreen[index] * kernelWeight;
                    blueSum += tempBlue[index] * kernelWeight;
                    if (currentYI > 0) {
                        redDistanceAccum += kernelEntry[0];
                        greenDistanceAccum += kernelEntry[1];
                        blueDistanceAccum += kernelEntry[2];
                    } else {
                        redOffsetSum += kernelEntry[0];
                        greenOffsetSum += kernelEntry[1];
                        blueOffsetSum += kernelEntry[2];
                    }
                    if (currentYI < maxY) {
                        xi += width;
                    }
                }
                int kernelPosition = radius;
                int yIndex = x;
                for (int y = 0; y < height; y++) {
                    // The alpha byte of the scaled copy is kept; only the low 24 RGB bits are
                    // replaced.
                    pixels[yIndex] = pixels[yIndex] & ~0xffffff | reductionTable[redSum] << 16
                            | reductionTable[greenSum] << 8 | reductionTable[blueSum];
                    int updatedRedSum = redSum - redOffsetSum;
                    int updatedGreenSum = greenSum - greenOffsetSum;
                    int updatedBlueSum = blueSum - blueOffsetSum;
                    int[] updatedKernelEntry = convolutionKernel[(kernelPosition - radius + kernelSize) % kernelSize];
                    int updatedOffsetSum = redOffsetSum - updatedKernelEntry[0];
                    int updatedGreenOffsetSum = greenOffsetSum - updatedKernelEntry[1];
                    int updatedBlueOffsetSum = blueOffsetSum - updatedKernelEntry[2];
                    if (x == 0) {
                        // Stored as row offsets (row times width) during the first column and
                        // reused for every other column.
                        sampleIndices[y] = Math.min(y + weightBase, maxY) * width;
                    }
                    int updatedPixel = sampleIndices[y] + x;
                    updatedKernelEntry[0] = tempRed[updatedPixel];
                    updatedKernelEntry[1] = tempGreen[updatedPixel];
                    updatedKernelEntry[2] = tempBlue[updatedPixel];
                    int updatedDistanceIn = redDistanceAccum + updatedKernelEntry[0];
                    int updatedGreenDistanceIn = greenDistanceAccum + updatedKernelEntry[1];
                    int updatedBlueDistanceIn = blueDistanceAccum + updatedKernelEntry[2];
                    redSum = updatedRedSum + updatedDistanceIn;
                    greenSum = updatedGreenSum + updatedGreenDistanceIn;
                    blueSum = updatedBlueSum + updatedBlueDistanceIn;
                    kernelPosition = (kernelPosition + 1) % kernelSize;
                    int[] nextKernelEntryUpdated = convolutionKernel[kernelPosition];
                    redOffsetSum = updatedOffsetSum + nextKernelEntryUpdated[0];
                    greenOffsetSum = updatedGreenOffsetSum + nextKernelEntryUpdated[1];
                    blueOffsetSum = updatedBlueOffsetSum + nextKernelEntryUpdated[2];
                    redDistanceAccum = updatedDistanceIn - nextKernelEntryUpdated[0];
                    greenDistanceAccum = updatedGreenDistanceIn - nextKernelEntryUpdated[1];
                    blueDistanceAccum = updatedBlueDistanceIn - nextKernelEntryUpdated[2];
                    yIndex += width;
                }
            }
            resultBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBitmap;
    }

    // Returns to the page that was open before the edit panel was shown.
    private void showPage() {
        try {
            // Every case acts only while the edit panel is visible; otherwise nothing changes.
            // homePage restores only the tools strip, while the other pages also bring back
            // subToolsLayout. textPage has no case, so it reaches default and the edit panel stays
            // open.
            switch (this.previousPage) {
                case homePage:
                    if (this.editPanelLayout != null && this.editPanelLayout.getVisibility() == 0) {
                        hideEditPanels();
                        this.toolsScrollView.setVisibility(0);
                        this.currentPage = EditPage.homePage;
                        return;
                    }
                    return;
                case stickersPage:
                    if (this.editPanelLayout != null && this.editPanelLayout.getVisibility() == 0) {
                        hideEditPanels();
                        this.subToolsLayout.setVisibility(0);
                        this.toolsScrollView.setVisibility(0);
                        this.currentPage = EditPage.stickersPage;
                        return;
                    }
                    return;
                case framesPage:
                    if (this.editPanelLayout != null && this.editPanelLayout.getVisibility() == 0) {
                        hideEditPanels();
                        this.subToolsLayout.setVisibility(0);
                        this.toolsScrollView.setVisibility(0);
                        this.currentPage = EditPage.framesPage;
                        return;
                    }
                    return;
                case colorPage:
                    if (this.editPanelLayout != null && this.editPanelLayout.getVisibility() == 0) {
                        hideEditPanels();
                        this.subToolsLayout.setVisibility(0);
                        this.toolsScrollView.setVisibility(0);
                        this.currentPage = EditPage.colorPage;
                        return;
                    }
                    return;
                case colorEffectsPage:
                    if (this.editPanelLayout != null && this.editPanelLayout.getVisibility() == 0) {
                        hideEditPanels();
                        this.subToolsLayout.setVisibility(0);
                        this.toolsScrollView.setVisibility(0);
                        this.currentPage = EditPage.colorEffectsPage;
                        return;
                    }
                    return;
                case bgPage:
                    if (this.editPanelLayout != null && this.editPanelLayout.getVisibility() == 0) {
                        hideEditPanels();
                        this.subToolsLayout.setVisibility(0);
                        this.toolsScrollView.setVisibility(0);
                        this.currentPage = EditPage.bgPage;
                        return;
                    }
                    return;
                case blurPage:
                    if (this.editPanelLayout != null && this.editPanelLayout.getVisibility() == 0) {
                        hideEditPanels();
                        this.subToolsLayout.setVisibility(0);
                        this.toolsScrollView.setVisibility(0);
                        this.currentPage = EditPage.blurPage;
                        return;
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each back press removes one layer. An open edit panel closes first. Otherwise the first
     * visible panel in the order frames, blur, stickers, colour, effects, background is hidden.
     * The activity's own back behaviour runs only when none of these is visible. Exceptions are
     * logged, and the press then has no further effect.
     */
    private void dismissTopPanel() {
        try {
            // 0 and 8 are View.VISIBLE and View.GONE.
            if (this.editPanelLayout.getVisibility() == 0) {
                showPage();
                StickerView stickerView = this.currentStickerView;
                if (stickerView != null) {
                    // Closing the edit panel also takes the current sticker out of editing mode
                    // and redraws it.
                    stickerView.setEditing(false);
                    this.currentStickerView.refresh();
                    return;
                }
                return;
            }
            if (this.framesPanel.getVisibility() == 0) {
                this.framesIcon.getDrawable().clearColorFilter();
                this.framesPanel.startAnimation(this.panelOutAnim);
                this.framesPanel.setVisibility(8);
                this.currentPage = EditPage.homePage;
            } else if (this.blurPanel.getVisibility() == 0) {
                this.blurIcon.getDrawable().clearColorFilter();
                this.blurPanel.startAnimation(this.panelOutAnim);
                this.blurPanel.setVisibility(8);
                // The blur panel is left at alpha 0.5 after it is hidden.
                this.blurPanel.setAlpha(0.5F);
                this.currentPage = EditPage.homePage;
            } else if (this.stickersRecyclerView.getVisibility() == 0) {
                this.stickersIcon.getDrawable().clearColorFilter();
                this.stickersRecyclerView.startAnimation(this.panelOutAnim);
                this.stickersRecyclerView.setVisibility(8);
                this.currentPage = EditPage.homePage;
            } else if (this.colorPanel.getVisibility() == 0) {
                this.colorIcon.getDrawable().clearColorFilter();
                this.colorPanel.startAnimation(this.panelOutAnim);
                this.colorPanel.setVisibility(8);
                this.currentPage = EditPage.homePage;
            } else if (this.effectsPanel.getVisibility() == 0) {
                this.effectsIcon.getDrawable().clearColorFilter();
                this.effectsPanel.startAnimation(this.panelOutAnim);
                this.effectsPanel.setVisibility(8);
                this.currentPage = EditPage.homePage;
            } else if (this.backgroundPanel.getVisibility() == 0) {
                this.backgroundIcon.getDrawable().clearColorFilter();
                this.backgroundPanel.startAnimation(this.panelOutAnim);
                this.backgroundPanel.setVisibility(8);
                this.currentPage = EditPage.homePage;
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns 0, whether setup finishes or an exception stops it part way. Any exception
     * skips every remaining step, including the sticker setup.
     */
    private int setupEditor(String defaultPath) {
        try {
            this.currentPage = EditPage.homePage;
            this.screenWidth = displayMetrics.widthPixels;
            this.panelInAnim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.panelIn);
            this.panelInAltAnim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.panelInAlt);
            this.panelOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.panelOut);
            this.panelOutAltAnim = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.panelOut);
            this.historyItems.clear();
            recycleTextures();
            // BitmapLoader.maxSize is static, so this limit applies to every later decode through
            // BitmapLoader, not only the ones on this screen.
            if (BitmapLoader.isLowMemory(getApplicationContext())) {
                BitmapLoader.maxSize = 256;
            } else {
                BitmapLoader.maxSize = 512;
            }
            int currentCollageCount = this.imagePaths.size();
            FrameAssets.FrameLayoutMode frameLayoutMode = this.layoutMode;
            // If layoutMode matches none of the four modes, frameThumbIds keeps its default and
            // frameResIds keeps whatever value it had before.
            if (frameLayoutMode == FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
                this.frameThumbIds = BackgroundCatalog.SINGLE_FRAMES;
                this.frameResIds = this.singleFrameResIds;
            } else if (frameLayoutMode == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                this.frameThumbIds = BackgroundCatalog.TWO_FRAMES;
                this.frameResIds = this.twoFrameResIds;
            } else if (frameLayoutMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                this.frameThumbIds = BackgroundCatalog.THREE_FRAMES;
                this.frameResIds = this.threeFrameResIds;
            } else if (frameLayoutMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                this.frameThumbIds = BackgroundCatalog.FOUR_FRAMES;
                this.frameResIds = this.fourFrameResIds;
            }
            this.filterAdapter = new FilterAdapter((Context) this.contextRef.get());
            this.filterAdapter.setListener((FilterAdapter.EffectPickerListener) this.filterListenerRef.get());
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Normal, ResourceIds.filterNormal));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter1, ResourceIds.filterThumb1));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter2, ResourceIds.filterThumb2));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter3, ResourceIds.filterThumb3));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter4, ResourceIds.filterThumb4));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter5, ResourceIds.filterThumb5));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter6, ResourceIds.filterThumb6));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter7, ResourceIds.filterThumb7));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter8, ResourceIds.filterThumb8));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter9, ResourceIds.filterThumb9));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter10, ResourceIds.filterThumb10));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter11, ResourceIds.filterThumb11));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter12, ResourceIds.filterThumb12));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter13, ResourceIds.filterThumb13));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter14, ResourceIds.filterThumb14));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter15, ResourceIds.filterThumb15));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter16, ResourceIds.filterThumb16));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter17, ResourceIds.filterThumb17));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter18, ResourceIds.filterThumb18));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter19, ResourceIds.filterThumb19));
            this.filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter20, ResourceIds.filterThumb20));
            this.specialBgIds = this.specialBgResources;
            this.specialBgNames = this.specialBgNameList;
            this.patternBgIds = this.patternBgResources;
            this.patternBgNames = this.patternBgNameList;
            this.specialBgPath = FrameAssets.getExternalFilesPath(getApplicationContext()) + "/Romantic Love Photo Frames/.Backgrounds/.Special_bg/";
            this.patternBgPath = FrameAssets.getExternalFilesPath(getApplicationContext()) + "/Romantic Love Photo Frames/.Backgrounds/.pattern_bg/";
            this.specialBgNameMap = new HashMap<>();
            // Names and lock states are keyed by the resource id as a string, and every entry
            // starts as "Unlock". specialBgNames must be at least as long as specialBgIds,
            // otherwise the index throws and the rest of setup is abandoned. The same holds for
            // the pattern arrays below.
            for (int i2 = 0; i2 < this.specialBgIds.length; i2++) {
                this.specialBgNameMap.put(this.specialBgIds[i2].toString(), this.specialBgNames[i2]);
                this.specialBgLockStates.put(this.specialBgIds[i2].toString(), "Unlock");
            }
            this.patternBgNameMap = new HashMap<>();
            for (int i3 = 0; i3 < this.patternBgIds.length; i3++) {
                this.patternBgNameMap.put(this.patternBgIds[i3].toString(), this.patternBgNames[i3]);
                this.patternBgLockStates.put(this.patternBgIds[i3].toString(), "Unlock");
            }
            loadFrameItems();
            loadStickerItems();
            loadSpecialItems();
            loadPatternItems();
            // The restore steps grow with the image count. A count of 2 adds applyColorFilter, 3
            // adds restoreSavedBitmap, and 4 adds restoreFourthImage, each with its own thumbnail
            // call. A count of 0 or above 4 restores nothing.
            if (currentCollageCount == 1) {
                restoreFirstImage();
                addCThumbnail();
            } else if (currentCollageCount != 2) {
                if (currentCollageCount != 3) {
                    if (currentCollageCount == 4) {
                        restoreFirstImage();
                        applyColorFilter();
                        restoreSavedBitmap();
                        restoreFourthImage();
                        addFThumbnail();
                    }
                } else {
                    restoreFirstImage();
                    applyColorFilter();
                    restoreSavedBitmap();
                    addEThumbnail();
                }
            } else {
                restoreFirstImage();
                applyColorFilter();
                addThumbnail();
            }
            // selectedFrameIndex must be a valid index into the frameResIds chosen for the layout
            // mode.
            this.frameBitmap = BitmapLoader.decodeResource(getApplicationContext(), this.frameResIds[this.selectedFrameIndex]);
            // historyItems was cleared at the start, so this branch runs only if one of the load
            // or restore calls above added entries.
            if (this.historyItems.size() > 0) {
                this.historyLayoutManager = new NoCrashLinearLayoutManager(getApplicationContext(), 0, false);
                this.imageHistoryAdapter = new ImageHistoryAdapter(this.historyItems);
                this.imageHistoryAdapter.setOnImageChangedListener((ImageHistoryAdapter.OnImageChangedListener) this.imageChangedListenerRef.get());
                String str = this.resolvedBgPath;
                if (str != null) {
                    try {
                        this.decodedBgBitmap = BitmapLoader.decodeFile(str);
                    } catch (OutOfMemoryError e1) {
                        e1.printStackTrace();
                        BitmapLoader.maxSize = 256;
                        try {
                            this.decodedBgBitmap = BitmapLoader.decodeFile(this.resolvedBgPath);
                        } catch (OutOfMemoryError e2) {
                            e2.printStackTrace();
                            BitmapLoader.maxSize = 512;
                            Toast.makeText(getApplicationContext(), "Less memory.", 0).show();
                        }
                        BitmapLoader.maxSize = 512;
                    }
                    if (this.decodedBgBitmap != null) {
                        int orientation = BitmapLoader.getRotation(this.resolvedBgPath);
                        // Only the three quarter-turn values cause a rotation. 0 or any other
                        // value keeps the decoded orientation.
                        if (orientation == 270 || orientation == 180 || orientation == 90) {
                            Matrix matrix = new Matrix();
                            matrix.setRotate(orientation);
                            try {
                                this.decodedBgBitmap = Bitmap.createBitmap(this.decodedBgBitmap, 0, 0, this.decodedBgBitmap.getWidth(), this.decodedBgBitmap.getHeight(), matrix, true);
                            } catch (OutOfMemoryError e3) {
                                e3.printStackTrace();
                                try {
                                    this.decodedBgBitmap = Bitmap.createBitmap(this.decodedBgBitmap, 0, 0, this.decodedBgBitmap.getWidth() / 2, this.decodedBgBitmap.getHeight() / 2, matrix, true);
                                } catch (OutOfMemoryError e4) {
                                    e4.printStackTrace();
                                }
                            } catch (Exception e5) {
                                e5.printStackTrace();
                            }
                        }
                    }
                    // Centre-cropped square of half the screen width, for example 540x540 on a
                    // screen 1080 pixels wide.
                    this.decodedBgBitmap = ThumbnailUtils.extractThumbnail(this.decodedBgBitmap, this.screenWidth / 2, this.screenWidth / 2);
                }
                this.historyItems.clear();
            }
            this.appFolderPath = FrameAssets.getCachedStoragePath(getApplicationContext()) + "/Romantic Love Photo Frames";
            loadStickerFolders();
            // Each default folder is populated exactly once, in defaultStickerFolders order,
            // whether or not it is among the downloaded folders. Downloaded folders missing from
            // that list are not populated here. The flag is reset after every match so it applies
            // to one folder only.
            if (this.downloadedStickerFolders.size() > 0) {
                try {
                    int length = this.defaultStickerFolders.length;
                    boolean available = false;
                    for (int i5 = 0; i5 < length; i5++) {
                        String str2 = this.defaultStickerFolders[i5];
                        for (int i6 = 0; i6 < this.downloadedStickerFolders.size(); i6++) {
                            if (str2.equals(this.downloadedStickerFolders.get(i6))) {
                                populateStickers((String) this.downloadedStickerFolders.get(i6));
                                available = true;
                                break;
                            }
                        }
                        if (!available) {
                            populateStickers(str2);
                        } else {
                            available = false;
                        }
                    }
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            } else {
                // With no downloaded folders, categories come from the default arrays, indexed by
                // defaultStickerTitles. defaultStickerIcons and defaultStickerPaths must be at
                // least as long. A failure on one entry skips only that entry. An icon that runs
                // out of memory still leaves its category added, just without the icon.
                for (int i7 = 0; i7 < this.defaultStickerTitles.length; i7++) {
                    try {
                        ChosenStickers chosenStickers = new ChosenStickers();
                        try {
                            chosenStickers.setIcon(this.defaultStickerIcons[i7]);
                        } catch (OutOfMemoryError e7) {
                            e7.printStackTrace();
                        }
                        chosenStickers.setTitle(this.defaultStickerTitles[i7]);
                        chosenStickers.setPath((String) this.defaultStickerPaths.get(i7));
                        this.stickerCategories.add(chosenStickers);
                    } catch (Exception e8) {
                        e8.printStackTrace();
                    }
                }
            }
            return 0;
        } catch (Exception e9) {
            e9.printStackTrace();
            return 0;
        }
    }
}
