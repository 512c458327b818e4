package com.dalrotix.romantic.photo.frames.activity;

import android.util.SparseArray;
import com.google.android.gms.ads.AdView;

import ads.AdHelper;

import app.stickers.ChosenStickersFragment;

import galleryPath2.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import app.backgrounds.ResourceIds;
import app.backgrounds.FrameActionListener;
import app.backgrounds.ActionListener;

import app.picker.OptionAdapter;

import bottomContainer.ItemClickListener;

/**
 * This activity is the callback target for several listener interfaces at once. A method with the
 * same signature in more than one of them has a single shared implementation here.
 */
public class PngFramesActivity extends BaseActivity implements ItemClickListener, OptionAdapter.StickerListener,
        OptionAdapter.SelectionListener, FrameActionListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {
    /**
     * These are instance fields rather than static. As final ints with constant initializers they
     * are still compile-time constants, inlined wherever this class uses them.
     */
    private final int pageStepCount = 2345;
    private final int maxFrameCount = 3556;
    private final int minFrameCount = 4567;
    private final int defaultFrameSize = 5678;
    private final int defaultPadding = 6789;
    private final int defaultMargin = 7890;
    private final int defaultRadius = 8890;
    private final int colorPaletteSize = 9876;
    /**
     * If this is passed as a request code from a fragment-hosting activity, it has to stay below
     * 65536, since only the lower 16 bits are accepted; 3344 fits.
     */
    private final int requestCodeI = 3344;
    /**
     * Each icon here pairs by index with the full image at the same index of frameNames. Both
     * arrays hold 64 entries numbered 11 through 74, so index i refers to image i + 11 (index 0 is
     * 11, index 63 is 74). Adding or removing an entry in only one array shifts every later pair.
     */
    private final String[] greetingIconUrls = {"https://storage.googleapis.com/sample-bucket/greetings/11icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/12icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/13icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/14icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/15icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/16icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/17icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/18icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/19icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/20icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/21icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/22icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/23icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/24icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/25icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/26icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/27icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/28icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/29icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/30icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/31icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/32icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/33icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/34icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/35icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/36icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/37icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/38icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/39icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/40icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/41icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/42icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/43icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/44icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/45icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/46icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/47icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/48icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/49icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/50icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/51icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/52icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/53icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/54icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/55icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/56icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/57icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/58icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/59icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/60icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/61icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/62icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/63icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/64icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/65icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/66icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/67icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/68icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/69icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/70icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/71icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/72icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/73icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/74icon.jpg"};
    /**
     * Must keep the same length and order as greetingIconUrls. Every entry is a full address, not
     * a bare file name.
     */
    private final String[] frameNames = {"https://storage.googleapis.com/sample-bucket/greetings/11.jpg", "https://storage.googleapis.com/sample-bucket/greetings/12.jpg", "https://storage.googleapis.com/sample-bucket/greetings/13.jpg", "https://storage.googleapis.com/sample-bucket/greetings/14.jpg", "https://storage.googleapis.com/sample-bucket/greetings/15.jpg", "https://storage.googleapis.com/sample-bucket/greetings/16.jpg", "https://storage.googleapis.com/sample-bucket/greetings/17.jpg", "https://storage.googleapis.com/sample-bucket/greetings/18.jpg", "https://storage.googleapis.com/sample-bucket/greetings/19.jpg", "https://storage.googleapis.com/sample-bucket/greetings/20.jpg", "https://storage.googleapis.com/sample-bucket/greetings/21.jpg", "https://storage.googleapis.com/sample-bucket/greetings/22.jpg", "https://storage.googleapis.com/sample-bucket/greetings/23.jpg", "https://storage.googleapis.com/sample-bucket/greetings/24.jpg", "https://storage.googleapis.com/sample-bucket/greetings/25.jpg", "https://storage.googleapis.com/sample-bucket/greetings/26.jpg", "https://storage.googleapis.com/sample-bucket/greetings/27.jpg", "https://storage.googleapis.com/sample-bucket/greetings/28.jpg", "https://storage.googleapis.com/sample-bucket/greetings/29.jpg", "https://storage.googleapis.com/sample-bucket/greetings/30.jpg", "https://storage.googleapis.com/sample-bucket/greetings/31.jpg", "https://storage.googleapis.com/sample-bucket/greetings/32.jpg", "https://storage.googleapis.com/sample-bucket/greetings/33.jpg", "https://storage.googleapis.com/sample-bucket/greetings/34.jpg", "https://storage.googleapis.com/sample-bucket/greetings/35.jpg", "https://storage.googleapis.com/sample-bucket/greetings/36.jpg", "https://storage.googleapis.com/sample-bucket/greetings/37.jpg", "https://storage.googleapis.com/sample-bucket/greetings/38.jpg", "https://storage.googleapis.com/sample-bucket/greetings/39.jpg", "https://storage.googleapis.com/sample-bucket/greetings/40.jpg", "https://storage.googleapis.com/sample-bucket/greetings/41.jpg", "https://storage.googleapis.com/sample-bucket/greetings/42.jpg", "https://storage.googleapis.com/sample-bucket/greetings/43.jpg", "https://storage.googleapis.com/sample-bucket/greetings/44.jpg", "https://storage.googleapis.com/sample-bucket/greetings/45.jpg", "https://storage.googleapis.com/sample-bucket/greetings/46.jpg", "https://storage.googleapis.com/sample-bucket/greetings/47.jpg", "https://storage.googleapis.com/sample-bucket/greetings/48.jpg", "https://storage.googleapis.com/sample-bucket/greetings/49.jpg", "https://storage.googleapis.com/sample-bucket/greetings/50.jpg", "https://storage.googleapis.com/sample-bucket/greetings/51.jpg", "https://storage.googleapis.com/sample-bucket/greetings/52.jpg", "https://storage.googleapis.com/sample-bucket/greetings/53.jpg", "https://storage.googleapis.com/sample-bucket/greetings/54.jpg", "https://storage.googleapis.com/sample-bucket/greetings/55.jpg", "https://storage.googleapis.com/sample-bucket/greetings/56.jpg", "https://storage.googleapis.com/sample-bucket/greetings/57.jpg", "https://storage.googleapis.com/sample-bucket/greetings/58.jpg", "https://storage.googleapis.com/sample-bucket/greetings/59.jpg", "https://storage.googleapis.com/sample-bucket/greetings/60.jpg", "https://storage.googleapis.com/sample-bucket/greetings/61.jpg", "https://storage.googleapis.com/sample-bucket/greetings/62.jpg", "https://storage.googleapis.com/sample-bucket/greetings/63.jpg", "https://storage.googleapis.com/sample-bucket/greetings/64.jpg", "https://storage.googleapis.com/sample-bucket/greetings/65.jpg", "https://storage.googleapis.com/sample-bucket/greetings/66.jpg", "https://storage.googleapis.com/sample-bucket/greetings/67.jpg", "https://storage.googleapis.com/sample-bucket/greetings/68.jpg", "https://storage.googleapis.com/sample-bucket/greetings/69.jpg", "https://storage.googleapis.com/sample-bucket/greetings/70.jpg", "https://storage.googleapis.com/sample-bucket/greetings/71.jpg", "https://storage.googleapis.com/sample-bucket/greetings/72.jpg", "https://storage.googleapis.com/sample-bucket/greetings/73.jpg", "https://storage.googleapis.com/sample-bucket/greetings/74.jpg"};
    /**
     * Six ids, kept separate from freeFrameIds and frameResourceIds.
     */
    private final int[] builtInFrames = {ResourceIds.builtin_frame_1, ResourceIds.builtin_frame_2, ResourceIds.builtin_frame_3, ResourceIds.builtin_frame_4, ResourceIds.builtin_frame_5, ResourceIds.builtin_frame_6};
    /**
     * Holds 24 ids, the same count as frameResourceIds below. That array reuses color_1 in slot 0,
     * so frame_k sits at index k there, for example frame_1 at index 1.
     */
    private final int[] colorResourceIds = {ResourceIds.color_1, ResourceIds.color_2, ResourceIds.color_3, ResourceIds.color_4, ResourceIds.color_5, ResourceIds.color_6, ResourceIds.color_7, ResourceIds.color_8, ResourceIds.color_9, ResourceIds.color_10, ResourceIds.color_11, ResourceIds.color_12, ResourceIds.color_13, ResourceIds.color_14, ResourceIds.color_15, ResourceIds.color_16, ResourceIds.color_17, ResourceIds.color_18, ResourceIds.color_19, ResourceIds.color_20, ResourceIds.color_21, ResourceIds.color_22, ResourceIds.color_23, ResourceIds.color_24};
    // The first entry is shared with the color list.
    private int[] frameResourceIds = {ResourceIds.color_1, ResourceIds.frame_1, ResourceIds.frame_2, ResourceIds.frame_3, ResourceIds.frame_4, ResourceIds.frame_5, ResourceIds.frame_6, ResourceIds.frame_7, ResourceIds.frame_8, ResourceIds.frame_9, ResourceIds.frame_10, ResourceIds.frame_11, ResourceIds.frame_12, ResourceIds.frame_13, ResourceIds.frame_14, ResourceIds.frame_15, ResourceIds.frame_16, ResourceIds.frame_17, ResourceIds.frame_18, ResourceIds.frame_19, ResourceIds.frame_20, ResourceIds.frame_21, ResourceIds.frame_22, ResourceIds.frame_23};
    /**
     * Android asset and file lookups are case-sensitive, so each name must match its file exactly.
     * That includes the upper-case extension of font4 and the mix of .otf and .ttf endings.
     */
    private final String[] fontFileNames = {"font1.otf", "font2.ttf", "font3.otf", "font4.TTF", "font5.otf", "font6.ttf", "font7.ttf", "font8.ttf", "font9.ttf", "font10.ttf", "font11.otf", "font12.ttf", "font13.ttf", "font14.ttf", "font15.otf", "font16.ttf", "font17.ttf", "font18.ttf", "font19.otf", "font20.ttf"};
    /**
     * This is a raw collection, so the compiler checks no element type: anything can be added and
     * every reader must cast. The reference is final but the contents are not, so refresh it by
     * clearing and refilling rather than reassigning. The same holds for the other raw lists and
     * maps below.
     */
    private final ArrayList frameItems = new ArrayList();
    private final ArrayList cachedItems = new ArrayList();
    private final ArrayList colorItems = new ArrayList();
    /**
     * Frame i here is paired with mask i in defaultMasks. Both arrays hold 40 entries numbered 11
     * through 50, so index i means number i + 11 (index 39 is 50).
     */
    private final String[] defaultFrames = {"https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_11.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_12.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_13.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_14.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_15.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_16.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_17.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_18.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_19.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_20.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_21.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_22.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_23.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_24.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_25.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_26.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_27.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_28.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_29.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_30.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_31.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_32.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_33.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_34.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_35.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_36.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_37.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_38.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_39.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_40.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_41.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_42.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_43.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_44.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_45.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_46.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_47.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_48.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_49.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_50.png"};
    /**
     * Must stay the same length and order as defaultFrames, or a frame would be matched with
     * another frame's mask.
     */
    private final String[] defaultMasks = {"https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_11.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_12.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_13.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_14.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_15.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_16.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_17.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_18.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_19.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_20.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_21.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_22.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_23.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_24.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_25.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_26.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_27.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_28.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_29.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_30.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_31.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_32.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_33.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_34.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_35.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_36.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_37.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_38.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_39.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_40.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_41.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_42.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_43.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_44.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_45.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_46.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_47.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_48.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_49.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_50.png"};
    private final List fontItems = new ArrayList();
    /**
     * Elements are boxed Integers, so unlike an int[] a slot may hold null. The field is neither
     * private nor final, so code in the same package can replace the whole array of 10 ids.
     */
    Integer[] freeFrameIds = {ResourceIds.free_frame_1, ResourceIds.free_frame_2, ResourceIds.free_frame_3, ResourceIds.free_frame_4, ResourceIds.free_frame_5, ResourceIds.free_frame_6, ResourceIds.free_frame_7, ResourceIds.free_frame_8, ResourceIds.free_frame_9, ResourceIds.free_frame_10};
    /**
     * HashMap is not synchronized, so any access from more than one thread needs outside locking.
     * It permits one null key and any number of null values.
     */
    private final HashMap bitmapCache = new HashMap();
    private final ArrayList downloadList = new ArrayList();
    private final ArrayList greetingItems = new ArrayList();
    private final ArrayList extraItems = new ArrayList();
    private final ArrayList greetingPathList = new ArrayList();
    private final HashMap frameIndexMap = new HashMap();
    /**
     * Both are plain ints starting at 0, so a position that was never chosen reads the same as
     * choosing index 0.
     */
    private int patternPosition = 0;
    private int borderPosition = 0;
    /**
     * Has no initializer, so it stays null until assigned. It is package-private.
     */
    AdView adView;
    /**
     * Built when the activity object is constructed, before onCreate runs, so it exists before any
     * layout or window.
     */
    AdHelper adHelper = new AdHelper();
    private final ArrayList allItems = new ArrayList();
    private final ArrayList fragmentPages = new ArrayList();
    /**
     * SparseArray keys by primitive int without boxing and keeps its keys sorted, so lookups are
     * binary searches. It is not synchronized either.
     */
    private final SparseArray fragmentsByPosition = new SparseArray();
    private final ArrayList missingFiles = new ArrayList();
    private final ArrayList cachedResults = new ArrayList();
    private final ArrayList categories = new ArrayList();
    /**
     * Both files are null until assigned and must be checked before use.
     */
    private File cacheFile;
    private File resultFile;
    /**
     * Defaults to 0, the same value as a real first position. pendingPath below stays null until
     * something is stored.
     */
    private int greetingPosition;
    private String pendingPath;
}
