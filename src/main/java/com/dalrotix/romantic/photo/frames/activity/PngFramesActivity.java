package com.dalrotix.romantic.photo.frames.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrotix.romantic.photo.frames.MyTextActivity;
import com.dalrotix.romantic.photo.frames.R;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.crop.CropImage1;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.MyPhotoCustomGalleryActivity;
import com.dalrotix.romantic.photo.frames.layoutManager.GridLayoutManagerWrapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.backgrounds.ActionListener;
import app.backgrounds.AttrIds;
import app.backgrounds.BackgroundCatalog;
import app.backgrounds.DrawableTints;
import app.backgrounds.EditSettings;
import app.backgrounds.FrameActionListener;
import app.backgrounds.FrameAssets;
import app.backgrounds.LayoutIds2;
import app.backgrounds.MediaScanNotifier;
import app.backgrounds.ResIds;
import app.backgrounds.ResourceIds;
import app.backgrounds.SavedItem;
import app.backgrounds.StringIds;
import app.backgrounds.StyleIds;
import app.backgrounds.ViewIds;
import app.picker.FragmentListAdapter;
import app.picker.OptionAdapter;
import app.picker.TextStyleAdapter;
import app.stickers.AnimalStickerFragment;
import app.stickers.BirdStickerFragment;
import app.stickers.BirthdayStickerFragment;
import app.stickers.CarStickerFragment;
import app.stickers.CharacterStickerFragment;
import app.stickers.ChosenStickersFragment;
import app.stickers.ExpressionStickerFragment;
import app.stickers.FeatherStickersFragment;
import app.stickers.FlowerStickersFragment;
import app.stickers.FoodStickersFragment;
import app.stickers.FunnyStickersFragment;
import app.stickers.LoveStickerFragment;
import app.stickers.SmileyStickerFragment;
import app.stickers.StickerTabFragment;
import base.BaseActivity;
import bottomContainer.ItemClickListener;
import comparators.FileComparators;
import dialogs.ActionDialog;
import editMode.FrameItem;
import imaging.BitmapLoader;
import network.NetworkUtils;
import permissions.PermissionHelper;
import editview.StickerImageView;
import androidx.preference.PreferenceManager;
import sticker.Sticker;
import sticker.StickerView;
import sticker.TextSticker;
import tasks.AsyncLoader;
import utils.DeviceUtils;

/**
 * Editor screen for PNG frames. It restores or receives the current frame state, loads frame data
 * off the main thread, can download greeting images into a local cache, and places bitmaps onto a
 * StickerView canvas.
 *
 * The activity is itself the callback for item clicks, sticker and option selection, frame and
 * background actions, and the chosen-stickers fragment, so these events all arrive on this one
 * instance.
 */
public class PngFramesActivity extends BaseActivity
        implements ItemClickListener,
        OptionAdapter.StickerListener,
        OptionAdapter.SelectionListener,
        FrameActionListener,
        ActionListener,
        ChosenStickersFragment.ChosenStickersListener {
    /**
     * Holds the same number that onFillClick stores in mainStateFlag. The seven values 2345, 3556,
     * 4567, 5678, 6789, 7890 and 8890 in this group match, in that order, the literals written by
     * onFillClick, onBorderClick, onTextClick, onStyleClick, onRotateClick, onDeleteClick and
     * onShadowClick, so a change here and a change in a handler must be made together to keep them
     * equal.
     */
    private final int pageStepCount = 2345;
    private final int maxFrameCount = 3556;
    private final int minFrameCount = 4567;
    private final int defaultFrameSize = 5678;
    private final int defaultPadding = 6789;
    private final int defaultMargin = 7890;
    private final int defaultRadius = 8890;
    /**
     * Same number as the request code that openTextEditor and editTextSticker pass to
     * startActivityForResult, and that onActivityResult tests before it builds a TextSticker from
     * the returned EditSettings.
     */
    private final int colorPaletteSize = 9876;
    /**
     * Same number as the request code used for every gallery launch that picks a photo for a frame
     * (downloadFrames, restoreImageState, onItemClick); onActivityResult answers it by starting
     * ShapeCropActivity with request code 6655.
     */
    private final int requestCodeI = 3344;
    /**
     * Sixty-four greeting icon addresses, 11icon.jpg to 74icon.jpg. scanGreetingFiles loops up to
     * fontNames.length but reads frameNames at the same index, so entry i is the icon of
     * frameNames[i]. An icon reaches greetingPathList only while its greeting image is not stored
     * yet, and loadLandscapeItems then files it in frameIndexMap under the image address.
     */
    private final String[] fontNames = {"https://storage.googleapis.com/sample-bucket/greetings/11icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/12icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/13icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/14icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/15icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/16icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/17icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/18icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/19icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/20icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/21icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/22icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/23icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/24icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/25icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/26icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/27icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/28icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/29icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/30icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/31icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/32icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/33icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/34icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/35icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/36icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/37icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/38icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/39icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/40icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/41icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/42icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/43icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/44icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/45icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/46icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/47icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/48icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/49icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/50icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/51icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/52icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/53icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/54icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/55icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/56icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/57icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/58icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/59icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/60icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/61icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/62icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/63icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/64icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/65icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/66icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/67icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/68icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/69icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/70icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/71icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/72icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/73icon.jpg", "https://storage.googleapis.com/sample-bucket/greetings/74icon.jpg"};
    /**
     * Must keep the same length and order as fontNames. Every entry is a full address, not
     * a bare file name.
     */
    private final String[] frameNames = {"https://storage.googleapis.com/sample-bucket/greetings/11.jpg", "https://storage.googleapis.com/sample-bucket/greetings/12.jpg", "https://storage.googleapis.com/sample-bucket/greetings/13.jpg", "https://storage.googleapis.com/sample-bucket/greetings/14.jpg", "https://storage.googleapis.com/sample-bucket/greetings/15.jpg", "https://storage.googleapis.com/sample-bucket/greetings/16.jpg", "https://storage.googleapis.com/sample-bucket/greetings/17.jpg", "https://storage.googleapis.com/sample-bucket/greetings/18.jpg", "https://storage.googleapis.com/sample-bucket/greetings/19.jpg", "https://storage.googleapis.com/sample-bucket/greetings/20.jpg", "https://storage.googleapis.com/sample-bucket/greetings/21.jpg", "https://storage.googleapis.com/sample-bucket/greetings/22.jpg", "https://storage.googleapis.com/sample-bucket/greetings/23.jpg", "https://storage.googleapis.com/sample-bucket/greetings/24.jpg", "https://storage.googleapis.com/sample-bucket/greetings/25.jpg", "https://storage.googleapis.com/sample-bucket/greetings/26.jpg", "https://storage.googleapis.com/sample-bucket/greetings/27.jpg", "https://storage.googleapis.com/sample-bucket/greetings/28.jpg", "https://storage.googleapis.com/sample-bucket/greetings/29.jpg", "https://storage.googleapis.com/sample-bucket/greetings/30.jpg", "https://storage.googleapis.com/sample-bucket/greetings/31.jpg", "https://storage.googleapis.com/sample-bucket/greetings/32.jpg", "https://storage.googleapis.com/sample-bucket/greetings/33.jpg", "https://storage.googleapis.com/sample-bucket/greetings/34.jpg", "https://storage.googleapis.com/sample-bucket/greetings/35.jpg", "https://storage.googleapis.com/sample-bucket/greetings/36.jpg", "https://storage.googleapis.com/sample-bucket/greetings/37.jpg", "https://storage.googleapis.com/sample-bucket/greetings/38.jpg", "https://storage.googleapis.com/sample-bucket/greetings/39.jpg", "https://storage.googleapis.com/sample-bucket/greetings/40.jpg", "https://storage.googleapis.com/sample-bucket/greetings/41.jpg", "https://storage.googleapis.com/sample-bucket/greetings/42.jpg", "https://storage.googleapis.com/sample-bucket/greetings/43.jpg", "https://storage.googleapis.com/sample-bucket/greetings/44.jpg", "https://storage.googleapis.com/sample-bucket/greetings/45.jpg", "https://storage.googleapis.com/sample-bucket/greetings/46.jpg", "https://storage.googleapis.com/sample-bucket/greetings/47.jpg", "https://storage.googleapis.com/sample-bucket/greetings/48.jpg", "https://storage.googleapis.com/sample-bucket/greetings/49.jpg", "https://storage.googleapis.com/sample-bucket/greetings/50.jpg", "https://storage.googleapis.com/sample-bucket/greetings/51.jpg", "https://storage.googleapis.com/sample-bucket/greetings/52.jpg", "https://storage.googleapis.com/sample-bucket/greetings/53.jpg", "https://storage.googleapis.com/sample-bucket/greetings/54.jpg", "https://storage.googleapis.com/sample-bucket/greetings/55.jpg", "https://storage.googleapis.com/sample-bucket/greetings/56.jpg", "https://storage.googleapis.com/sample-bucket/greetings/57.jpg", "https://storage.googleapis.com/sample-bucket/greetings/58.jpg", "https://storage.googleapis.com/sample-bucket/greetings/59.jpg", "https://storage.googleapis.com/sample-bucket/greetings/60.jpg", "https://storage.googleapis.com/sample-bucket/greetings/61.jpg", "https://storage.googleapis.com/sample-bucket/greetings/62.jpg", "https://storage.googleapis.com/sample-bucket/greetings/63.jpg", "https://storage.googleapis.com/sample-bucket/greetings/64.jpg", "https://storage.googleapis.com/sample-bucket/greetings/65.jpg", "https://storage.googleapis.com/sample-bucket/greetings/66.jpg", "https://storage.googleapis.com/sample-bucket/greetings/67.jpg", "https://storage.googleapis.com/sample-bucket/greetings/68.jpg", "https://storage.googleapis.com/sample-bucket/greetings/69.jpg", "https://storage.googleapis.com/sample-bucket/greetings/70.jpg", "https://storage.googleapis.com/sample-bucket/greetings/71.jpg", "https://storage.googleapis.com/sample-bucket/greetings/72.jpg", "https://storage.googleapis.com/sample-bucket/greetings/73.jpg", "https://storage.googleapis.com/sample-bucket/greetings/74.jpg"};
    /**
     * Six drawable ids that fill the first positions of the greeting grid in both
     * loadLandscapeItems and loadFrameItems. restoreImageState and onItemClick treat any position
     * below builtInFrames.length as an index into this array, stored greeting files start right
     * after it, and builtInFrames[0] is the fallback background when a cropped photo cannot be
     * decoded.
     */
    private final int[] builtInFrames = {ResourceIds.builtin_frame_1, ResourceIds.builtin_frame_2, ResourceIds.builtin_frame_3, ResourceIds.builtin_frame_4, ResourceIds.builtin_frame_5, ResourceIds.builtin_frame_6};
    /**
     * Border overlays indexed by borderPosition. Both onOptionSelected and restoreImageState test
     * for position 0 and clear the overlay instead of reading this array, so entry 0 is not drawn
     * by them. The array has 24 entries, the same count as frameResourceIds, from which the border
     * picker in initViews is built, so a picker position is also a valid index here.
     */
    private final int[] colorResourceIds = {ResourceIds.color_1, ResourceIds.color_2, ResourceIds.color_3, ResourceIds.color_4, ResourceIds.color_5, ResourceIds.color_6, ResourceIds.color_7, ResourceIds.color_8, ResourceIds.color_9, ResourceIds.color_10, ResourceIds.color_11, ResourceIds.color_12, ResourceIds.color_13, ResourceIds.color_14, ResourceIds.color_15, ResourceIds.color_16, ResourceIds.color_17, ResourceIds.color_18, ResourceIds.color_19, ResourceIds.color_20, ResourceIds.color_21, ResourceIds.color_22, ResourceIds.color_23, ResourceIds.color_24};
    // The first entry is shared with the color list.
    private int[] frameResourceIds = {ResourceIds.color_1, ResourceIds.frame_1, ResourceIds.frame_2, ResourceIds.frame_3, ResourceIds.frame_4, ResourceIds.frame_5, ResourceIds.frame_6, ResourceIds.frame_7, ResourceIds.frame_8, ResourceIds.frame_9, ResourceIds.frame_10, ResourceIds.frame_11, ResourceIds.frame_12, ResourceIds.frame_13, ResourceIds.frame_14, ResourceIds.frame_15, ResourceIds.frame_16, ResourceIds.frame_17, ResourceIds.frame_18, ResourceIds.frame_19, ResourceIds.frame_20, ResourceIds.frame_21, ResourceIds.frame_22, ResourceIds.frame_23};
    /**
     * Font asset names indexed by EditSettings.getSpacing() in applyTextStyle and loaded from the
     * assets folder fonts/. With twenty entries, a spacing outside 0 to 19 throws before
     * addSticker and is caught, so that text sticker is not added. Extensions differ in case and
     * kind and must match the asset files exactly.
     */
    private final String[] fontFileNames = {"font1.otf", "font2.ttf", "font3.otf", "font4.TTF", "font5.otf", "font6.ttf", "font7.ttf", "font8.ttf", "font9.ttf", "font10.ttf", "font11.otf", "font12.ttf", "font13.ttf", "font14.ttf", "font15.otf", "font16.ttf", "font17.ttf", "font18.ttf", "font19.otf", "font20.ttf"};
    /**
     * Items of the square frame grid shown by adapter: ten free built-in frames followed by one
     * item per defaultFrames entry, so grid position p of 10 or more stands for defaultFrames[p -
     * 10]; position 12, for example, is png_frame_13. downloadFrames, onItemClick and onNewIntent
     * index it with the adapter's positions, so it must stay in step with adapter.getItems().
     */
    private final ArrayList frameItems = new ArrayList();
    /**
     * One entry per defaultFrames address in the same order, holding the stored file's absolute
     * path when framesDir has a file of that name and the address otherwise. scanFrameFiles
     * rebuilds it, and the https: test in loadSquareItems and populateFrameList tells the two
     * kinds apart to pick the badge.
     */
    private final ArrayList<String> cachedItems = new ArrayList();
    /**
     * Mask counterpart of cachedItems, rebuilt by scanMaskFiles with one entry per defaultMasks
     * address (stored path or address). Entry i becomes the key or title of frame entry i in
     * loadSquareItems and populateFrameList, so both lists must keep the same order and length.
     */
    private final ArrayList colorItems = new ArrayList();
    /**
     * Forty PNG frame addresses, png_frame_11 to png_frame_50. loadFrameData and loadBitmapSafely
     * pair entry i with defaultMasks[i] in cacheMap and give it the badge Unlock in bitmapCache.
     * Only the last path segment is compared with the names found in framesDir.
     */
    private final String[] defaultFrames = {"https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_11.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_12.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_13.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_14.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_15.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_16.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_17.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_18.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_19.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_20.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_21.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_22.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_23.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_24.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_25.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_26.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_27.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_28.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_29.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_30.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_31.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_32.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_33.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_34.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_35.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_36.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_37.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_38.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_39.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_40.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_41.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_42.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_43.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_44.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_45.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_46.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_47.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_48.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_49.png", "https://storage.googleapis.com/sample-bucket/pngframes/png/png_frame_50.png"};
    /**
     * Forty mask addresses aligned by index with defaultFrames. downloadFrames finds the mask of a
     * frame by looking the frame address up in cacheMap, and scanMaskFiles matches the last path
     * segment against masksDir.
     */
    private final String[] defaultMasks = {"https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_11.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_12.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_13.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_14.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_15.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_16.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_17.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_18.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_19.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_20.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_21.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_22.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_23.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_24.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_25.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_26.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_27.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_28.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_29.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_30.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_31.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_32.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_33.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_34.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_35.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_36.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_37.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_38.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_39.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_40.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_41.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_42.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_43.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_44.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_45.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_46.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_47.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_48.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_49.png", "https://storage.googleapis.com/sample-bucket/pngframes/masks/png_mask_50.png"};
    /**
     * Scratch list that populateFrameList fills when loadBitmapSafely is asked to rebuild.
     * onNewIntent's onComplete hands it to adapter.setItemsWithDiff and clears it afterwards, and
     * also clears it when that step throws, so leftovers do not pile up between unlocks.
     */
    private final List fontItems = new ArrayList();
    /**
     * Ten drawable ids that open the square frame grid with the badge free; onItemClick sends an
     * item whose badge is free straight to the gallery.
     */
    Integer[] freeFrameIds = {ResourceIds.free_frame_1, ResourceIds.free_frame_2, ResourceIds.free_frame_3, ResourceIds.free_frame_4, ResourceIds.free_frame_5, ResourceIds.free_frame_6, ResourceIds.free_frame_7, ResourceIds.free_frame_8, ResourceIds.free_frame_9, ResourceIds.free_frame_10};
    /**
     * Maps each defaultFrames address to the badge string Unlock; filled in loadFrameData and
     * loadBitmapSafely. loadSquareItems and populateFrameList read it for cachedItems entries that
     * are still addresses, so frames that are not stored yet carry that badge while stored ones
     * are free.
     */
    private final HashMap bitmapCache = new HashMap();
    /**
     * Greeting image addresses whose file is not in the .Greetings folder yet, filled by
     * scanGreetingFiles. loadLandscapeItems and loadFrameItems turn each one into an item with the
     * badge download, and loadLandscapeItems empties the list again once the items exist.
     */
    private final ArrayList<String> downloadList = new ArrayList();
    /**
     * Items of the greeting grid shown by frameController, in the order built-ins, stored greeting
     * files, downloadable addresses. onItemClick and the greeting task index it with grid
     * positions, and loadImageAndAppend replaces its contents with frameController.getItems()
     * after a download so the list and the adapter stay aligned.
     */
    private final ArrayList greetingItems = new ArrayList();
    /**
     * Absolute paths of stored greeting files whose name starts with r_p_f_greeting_ and ends with
     * jpg, sorted by name. Position builtInFrames.length + k of the greeting grid shows
     * extraItems[k].
     */
    private final ArrayList extraItems = new ArrayList();
    /**
     * Icon addresses kept parallel to downloadList: scanGreetingFiles adds to both lists in the
     * same step, so index i of one belongs to index i of the other.
     */
    private final ArrayList greetingPathList = new ArrayList();
    /**
     * Greeting image address to icon address, written by loadLandscapeItems for each greeting that
     * still has to be downloaded.
     */
    private final HashMap frameIndexMap = new HashMap();
    private int patternPosition = 0;
    /**
     * Index of the chosen border overlay, 0 meaning none. Set by onOptionSelected, kept across
     * recreation under the key borderPosition and applied again by restoreImageState.
     */
    private int borderPosition = 0;
    AdView adView;
    /**
     * Holds the Rx subscriptions started by onCreate, onNewIntent and subscribeFrames. onDestroy
     * disposes it and sets the field to null, and the frame download, unlock and sticker callbacks
     * test for null to find out that the screen was destroyed while they were running.
     */
    CompositeDisposable adHelper = new CompositeDisposable();
    /**
     * Staging list for the greeting grid: loadFrameItems appends to it on the greeting task's
     * worker thread, loadImageAndAppend hands it to frameController on the main thread, and the
     * task's onPostExecute clears it on success and failure alike, so the next download starts
     * from an empty list.
     */
    private final ArrayList allItems = new ArrayList();
    /**
     * SavedItem entries for sticker packs that still have files to fetch. loadFrameData and
     * addCategoryStickers add to it, each ChosenStickersFragment is created with it, onFrameChosen
     * removes the pack that finished downloading, and refreshCurrentPage and setupPager test its
     * size to know whether the chosen-stickers page exists.
     */
    private final ArrayList fragmentPages = new ArrayList();
    /**
     * Pager position to fragment. Entries must match the order in which fragments were added to
     * fragmentAdapter, because getFragmentAt, detachFragment and onFrameChosen cast the entry at a
     * position to the page type they expect; a mismatch makes that cast fail inside a catch.
     */
    private final SparseArray fragmentsByPosition = new SparseArray();
    /**
     * Sticker addresses to fetch next. collectMissingPaths and collectMissingStickers clear and
     * refill it and downloadUrls reads it, so whatever was collected last is what gets downloaded.
     */
    private final ArrayList missingFiles = new ArrayList();
    /**
     * Absolute paths written by the latest downloadUrls call, one per file that arrived
     * completely; onFrameChosen passes it to the category page so the new stickers show up there.
     */
    private final ArrayList cachedResults = new ArrayList();
    /**
     * Names of folders under pendingPath whose name ends in Stickers, sorted by name. setupPager
     * creates one page per recognised name and uses the list index plus one as its pager position.
     */
    private final ArrayList<String> categories = new ArrayList();
    /**
     * framesDir as a File, created by setupDownloads; the first pass of downloadFrames writes the
     * frame image into it.
     */
    private File cacheFile;
    /**
     * masksDir as a File, created by setupDownloads; the second pass of downloadFrames writes the
     * mask into it.
     */
    private File resultFile;
    /**
     * Greeting grid position chosen for download in onItemClick; the greeting task reads
     * greetingItems at this index on its worker thread.
     */
    private int greetingPosition;
    /**
     * Root folder that holds the sticker category folders, set in loadFrameData. loadStickerNames
     * lists it, and every category path is this root plus a dot-prefixed folder name.
     */
    private String pendingPath;
    private Animation fadeAnimation;
    private int featherIndex;
    private int birdIndex;
    private int foodIndex;
    private int expressionIndex;
    /**
     * Selected greeting grid position. Values below builtInFrames.length pick a built-in, larger
     * ones a stored greeting, and -1, set when a cropped photo arrives, tells restoreImageState to
     * load imagePath instead.
     */
    private int backgroundFramePosition;
    /**
     * Path of the frame result restored from state or received as final_result; restoreImageState
     * decodes it and adds it as an image sticker.
     */
    private String currentFramePath;
    /**
     * Pack picked in onStickerSelected; onFrameChosen removes this same object from fragmentPages
     * when the download reports no failure.
     */
    private SavedItem savedItem;
    RelativeLayout canvasLayout;
    /**
     * Restored from isActivityResult. While true, a returning ShapeCropActivity result does not
     * add a sticker, and that result handler then sets it back to false.
     */
    private boolean activityResult;
    private ImageView doneButton;
    /**
     * Border overlay view bound in initViews; onOptionSelected and restoreImageState set its image
     * from colorResourceIds or clear it.
     */
    private ImageView overlayImage;
    /**
     * Bound to ViewIds.backgroundImage in initViews. Every background change, whether built-in,
     * stored greeting, newly downloaded greeting or cropped photo, is drawn into this view.
     */
    private ImageView backButtonImage;
    /**
     * Like contextRef, hostRef and fragmentRef it points at this activity; onCreate casts its
     * get() result to OptionAdapter.SelectionListener in initViews, and onDestroy clears all four
     * links.
     */
    private WeakReference listenerRef;
    /**
     * Raised whenever a frame leads into the gallery (free frame, New frame or just downloaded
     * frame), saved as isResultRestored, and lowered when ShapeCropActivity returns. While raised,
     * onSaveInstanceState also writes isActivityResult as true.
     */
    private boolean frameChanged;
    private WeakReference fragmentRef;
    private WeakReference hostRef;
    private Dialog errorDialog;
    /**
     * Weak link to this activity as ChosenStickersListener, attached to each
     * ChosenStickersFragment that setupPager and addFragmentPage create.
     */
    private WeakReference chosenStickersListenerRef;
    /**
     * Greeting download task built by createImageLoadTask. Its onPostExecute sets the field back
     * to null, and onItemClick builds a new task when it finds null, so each download after the
     * first gets a fresh instance.
     */
    private AsyncLoader.DownloadTaskBase adLoader;
    /**
     * Path of a cropped gallery photo used as background. Set from the 6677 result, cleared at the
     * start of every onItemClick, saved as path_background_frame and loaded by restoreImageState
     * when backgroundFramePosition is negative.
     */
    private String imagePath;
    private DisplayMetrics displayMetrics;
    /**
     * Cancelled in onDestroy when set.
     */
    AsyncLoader.DownloadTaskBase backgroundTask;
    /**
     * Dialog built by setupPreviewDialog, shown while a greeting or frame download runs and
     * dismissed in that task's onPostExecute.
     */
    private Dialog downloadDialog;
    /**
     * Destination file of the greeting download, assigned on the worker thread; it keeps the last
     * assigned file between downloads.
     */
    private File cacheFile2;
    /**
     * Square frame grid position being worked on. Set by onItemClick and read by downloadFrames,
     * the ShapeCropActivity intent (selected_position) and the restart extras (notifyPosition); it
     * is also kept across recreation.
     */
    private int selectedPosition;
    /**
     * Folder that downloadUrls writes stickers into; onStickerSelected points it at the chosen
     * category folder before subscribeFrames runs.
     */
    private File downloadDir;
    FrameLayout adBannerContainer;
    /**
     * Text sticker surface, created in onCreate and added to adContainerLayout in initViews; image
     * stickers added later go into the same container.
     */
    private StickerView editView;
    private ScrollView scrollView;
    /**
     * Canvas size computed on the io thread by loadFrameData and applied to canvasLayout by
     * initViews.
     */
    private RelativeLayout.LayoutParams layoutParams;
    SharedPreferences.Editor prefsEditor;
    private WeakReference contextRef;
    SharedPreferences appPreferences;
    /**
     * Weak link to this activity as ActionListener, attached to each category sticker fragment so
     * sticker picks arrive in onAction.
     */
    private WeakReference activityRef;
    FrameLayout adContainerLayout;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    /**
     * Folder for downloaded PNG frames under the cached storage path; scanFrameFiles,
     * setupDownloads and downloadFrames all use it.
     */
    private String framesDir;
    private FragmentListAdapter fragmentAdapter;
    /**
     * Folder for downloaded masks, the counterpart of framesDir, used by scanMaskFiles,
     * setupDownloads and downloadFrames.
     */
    private String masksDir;
    /**
     * One created flag per sticker category. Each is raised when that category's page is added,
     * either by setupPager or by an add helper in subscribeFrames, and onFrameChosen tests it to
     * choose between inserting a new page and reusing the existing one.
     */
    private boolean funnyCreated;
    private boolean animalCreated;
    private boolean characterCreated;
    private boolean carCreated;
    private boolean birthdayCreated;
    private boolean featherCreated;
    private boolean birdCreated;
    private boolean foodCreated;
    private boolean expressionCreated;
    private LinearLayout bottomToolsLayout;
    RecyclerView colorRecycler;
    private LinearLayout effectsLayout;
    RecyclerView frameRecycler;
    /**
     * Raised by setupDownloads when a frame download starts, passed to ShapeCropActivity as
     * isFrameUnlocked together with the next gallery result, and lowered right after that.
     */
    private boolean frameUnlocked;
    private LinearLayout colorPanel;
    /**
     * Read from the isRestartCase extra that the restart paths put on the intent; when true,
     * leaving with the back key sets RESULT_OK first.
     */
    private boolean isRatingShown;
    private LinearLayout editLayout;
    private Dialog loadingDialog;
    /**
     * Pager position of the love page. Like the other category index fields it starts at 0 and is
     * set to the page's position when that page is added, by setupPager or by the add helper.
     */
    private int loveIndex;
    private LinearLayout borderLayout;
    private int funnyIndex;
    /**
     * Sent to MyTextActivity as isFromEdit; editTextSticker raises it before opening the editor.
     */
    boolean isEditMode;
    private int animalIndex;
    private ImageButton backButton;
    /**
     * Read by finish: when true and this activity is not the root of its task, finishing also
     * moves the task to the front.
     */
    private boolean isNightMode;
    private int characterIndex;
    Animation enterAnimation;
    private int carIndex;
    Animation exitAnimation;
    /**
     * Raised by downloadUrls when any sticker address fails; onFrameChosen then shows an error
     * toast and keeps the pack in fragmentPages.
     */
    private boolean downloadFailed;
    private int birthdayIndex;
    /**
     * Pager position of the ChosenStickersFragment page. setupPager sets it, addFragmentPage moves
     * it one step after a category page is inserted in front of it, and detachFragment and
     * refreshCurrentPage look the page up here.
     */
    private int currentIndex;
    private boolean isFrameUnlocked;
    private LinearLayout container;
    /**
     * Adapter of the square frame grid (frameRecycler), built in loadSquareItems over frameItems.
     */
    private TextStyleAdapter adapter;
    /**
     * Cell size for the four-column grids, derived from the screen width in onCreate; initViews
     * makes the greeting and border grids three of these tall.
     */
    private int itemSize;
    /**
     * Canvas width measured by restoreImageState; with aspectY it is passed to CropImage1 so the
     * crop matches the canvas, and it is kept across recreation as width1.
     */
    private int aspectX;
    private int aspectY;
    FrameLayout adFrameLayout;
    private WeakReference fragmentManagerRef;
    RecyclerView recyclerView;
    private boolean isNewFrameUnLocked;
    /**
     * Badge given to a frame once its files are downloaded; onItemClick sends an item with this
     * value straight to the gallery.
     */
    private static final String UPDATE_FRAME = "New";
    /**
     * Bundle key for the frame grid's saved scroll state in the restart extras.
     */
    private static final String PREF_FILENAME = "rPosition";
    /**
     * Extra key that onCreate reads back into isRatingShown.
     */
    private static final String EXTRA_RESTART_CASE = "isRestartCase";
    /**
     * Extra key that onCreate reads back into selectedPosition.
     */
    private static final String EXTRA_NOTIFY_POSITION = "notifyPosition";
    Dialog fullscreenDialog;
    /**
     * Raised by setupDownloads and lowered by onStickerSelected; finishWithResult reports
     * RESULT_OK only while it is raised.
     */
    private boolean isAdLoaded;
    /**
     * Pack key such as love2 from onStickerSelected; onFrameChosen switches on it to find the page
     * for the downloaded stickers.
     */
    private String selectedCategory;
    private boolean flowerCreated;
    private boolean loveCreated;
    private boolean smileyCreated;
    private int smileyIndex;
    private int flowerIndex;
    /**
     * Last panel code written by a panel click handler, one of 2345 to 8890; it is set before the
     * fade animation starts on that panel.
     */
    int mainStateFlag;
    /**
     * Image sticker currently in edit mode. setActiveSticker and onFocusGained switch it, while
     * the text sticker listener, clearEditState and onEditExitClick end its edit mode.
     */
    private StickerImageView frameAdapter;
    private boolean isEditMode1;
    /**
     * Adapter of the greeting grid (recyclerView), built in loadLandscapeItems over greetingItems.
     */
    private TextStyleAdapter frameController;
    /**
     * unlockFrameAndRestart only closes its dialog unless this is true; showAdThenOpen lowers it
     * before an ad is shown.
     */
    boolean isSnapshotTaken;
    /**
     * Frame address to mask address, rebuilt from defaultFrames and defaultMasks by loadFrameData
     * and loadBitmapSafely; downloadFrames looks the mask address up here in its second pass.
     */
    private HashMap cacheMap;

    /**
     * The sticker packs offered for download, which the pieces of this class use but none declares:
     * each category (in the order of addCategoryStickers, under its case labels) has a folder next to
     * the other sticker folders (set in loadFrameData) and two packs of sticker addresses on the
     * content server.
     */
    private final String[] categoryNames = {".BirthdayStickers", ".CharacterStickers", ".ExpressionStickers", ".FlowerStickers", ".LoveStickers", ".SmileyStickers", "AnimalStickers", "BirdStickers", "FunnyStickers", "CarStickers", "FeatherStickers", "FoodStickers"};
    /**
     * Pack keys in the order birthday, character, expression, flower, love, smiley, animal, bird,
     * funny, car, feather, food, two per category. A key's position here is the number
     * onStickerSelected and onFrameChosen switch on, and itemIds and itemPaths follow the same
     * order.
     */
    private final String[] itemNames = {"birthday1", "birthday2", "character1", "character2", "expression1", "expression2", "flower1", "flower2", "love1", "love2", "smiley1", "smiley2", "animal1", "animal2", "bird1", "bird2", "funny1", "funny2", "car1", "car2", "feather1", "feather2", "food1", "food2"};
    /**
     * Image ids in the order of itemNames; loadFrameData gives SavedItem i the order itemIds[i]
     * when no category folder exists yet.
     */
    private final int[] itemIds = {ResourceIds.birthday1, ResourceIds.birthday2, ResourceIds.character1, ResourceIds.character2, ResourceIds.expression1, ResourceIds.expression2, ResourceIds.flower1, ResourceIds.flower2, ResourceIds.love1, ResourceIds.love2, ResourceIds.smiley1, ResourceIds.smiley2, ResourceIds.animal1, ResourceIds.animal2, ResourceIds.bird1, ResourceIds.bird2, ResourceIds.funny1, ResourceIds.funny2, ResourceIds.car1, ResourceIds.car2, ResourceIds.feather1, ResourceIds.feather2, ResourceIds.food1, ResourceIds.food2};
    /**
     * Display labels read from string resources in the order of itemNames; loadFrameData builds it
     * before any SavedItem needs a path.
     */
    private List itemPaths;
    /**
     * Category folders under pendingPath, each with a dot-prefixed name, set in loadFrameData and
     * used by addCategoryStickers and onStickerSelected.
     */
    private String birthdayPath, characterPath, expressionPath, flowerPath, lovePath, smileyPath, animalPath, birdPath, funnyPath, carPath, featherPath, foodPath;
    /**
     * Built by stickerPack during field initialisation, before onCreate; each pack holds six
     * addresses, and its number 1 or 2 matches the suffix of the key in itemNames.
     */
    private final String[] birthdayStickers1 = stickerPack("birthday1"), birthdayStickers2 = stickerPack("birthday2");
    private final String[] characterStickers1 = stickerPack("character1"), characterStickers2 = stickerPack("character2");
    private final String[] expressionStickers1 = stickerPack("expression1"), expressionStickers2 = stickerPack("expression2");
    private final String[] flowerStickers1 = stickerPack("flower1"), flowerStickers2 = stickerPack("flower2");
    private final String[] loveStickers1 = stickerPack("love1"), loveStickers2 = stickerPack("love2");
    private final String[] smileyStickers1 = stickerPack("smiley1"), smileyStickers2 = stickerPack("smiley2");
    private final String[] animalStickers1 = stickerPack("animal1"), animalStickers2 = stickerPack("animal2");
    private final String[] birdStickers1 = stickerPack("bird1"), birdStickers2 = stickerPack("bird2");
    private final String[] funnyStickers1 = stickerPack("funny1"), funnyStickers2 = stickerPack("funny2");
    private final String[] carStickers1 = stickerPack("car1"), carStickers2 = stickerPack("car2");
    private final String[] featherStickers1 = stickerPack("feather1"), featherStickers2 = stickerPack("feather2");
    private final String[] foodStickers1 = stickerPack("food1"), foodStickers2 = stickerPack("food2");

    // A pack is six stickers, <pack>/<pack>_1.png to _6.png; the file name is what collectMissingPaths
    // and collectMissingStickers look for in the category folder.
    private static String[] stickerPack(String pack) {
        // Fixed size of six. Matching in collectMissingPaths and collectMissingStickers uses only
        // the text after the last slash, here <pack>_<n>.png, so the folder part of the address
        // plays no role in matching.
        String[] urls = new String[6];
        for (int i = 0; i < urls.length; i++) {
            // The counter starts at 0, so adding 1 numbers the files 1 to 6;
            // stickerPack("love2")[5] ends in /love2/love2_6.png.
            urls[i] = "https://media.example/stickers/" + pack + "/" + pack + "_" + (i + 1) + ".png";
        }
        return urls;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the same value as flags and mask, so only that window bit is turned on and the
        // other flags are left as they are.
        getWindow().setFlags(1024, 1024);
        // The layout must be set before the findViewById calls below, which return null without
        // it.
        setContentView(LayoutIds2.activityPngFrames);
        try {
            // All four weak links point at this activity under different roles; later code casts
            // their get() result to ItemClickListener or OptionAdapter.SelectionListener, and
            // onDestroy clears them.
            this.contextRef = new WeakReference<>(this);
            this.hostRef = new WeakReference<>(this);
            this.fragmentRef = new WeakReference<>(this);
            this.listenerRef = new WeakReference<>(this);

            // Kept in a field because loadFrameData reads it on the io thread and initViews reads
            // it afterwards.
            displayMetrics = getResources().getDisplayMetrics();
            container = findViewById(ViewIds.container);
            borderLayout = findViewById(ViewIds.borderLayout);
            bottomToolsLayout = findViewById(ViewIds.bottomToolsLayout);
            colorPanel = findViewById(ViewIds.colorPanel);
            effectsLayout = findViewById(ViewIds.effectsLayout);
            editLayout = findViewById(ViewIds.editLayout);
            backButton = findViewById(ViewIds.backButton);
            frameRecycler = findViewById(ViewIds.frameRecycler);
            colorRecycler = findViewById(ViewIds.colorRecycler);
            recyclerView = findViewById(ViewIds.recyclerView);
            scrollView = findViewById(ViewIds.scrollView);
            // Example: with 1080 pixels of width, 1080 / 4 = 270 in integer arithmetic, and 270 /
            // 1.6666 gives 162 after the cast; the greeting and border grids in initViews are then
            // 486 pixels tall.
            itemSize = (int) (displayMetrics.widthPixels / 4 / 1.6666F);

            // Held weakly and read once by setupPager to build fragmentAdapter.
            fragmentManagerRef = new WeakReference<>(getSupportFragmentManager());
            activityRef = new WeakReference<>(this);
            chosenStickersListenerRef = new WeakReference<>(this);
            adFrameLayout = findViewById(ViewIds.adFrameLayout);
            viewPager = findViewById(ViewIds.viewPager);
            // With swiping turned off, pages change only through the setCurrentItem calls in this
            // class.
            viewPager.setUserInputEnabled(false);
            tabLayout = findViewById(ViewIds.tabLayout);
            doneButton = findViewById(ViewIds.doneButton);
            canvasLayout = findViewById(ViewIds.canvasLayout);
            adContainerLayout = findViewById(ViewIds.adContainerLayout);

            // Created here but attached to adContainerLayout only in initViews; it exists before
            // any text sticker result can arrive.
            editView = new StickerView((Context) this.contextRef.get());
            editView.setActive(false);
            editView.setContext((Context) this.contextRef.get());

            // State after recreation wins over the intent; the keys read here are the ones
            // onSaveInstanceState writes.
            if (savedInstanceState != null) {
                // The saved key differs from final_result, the intent key that the else branch and
                // onNewIntent read.
                currentFramePath = savedInstanceState.getString("final_crop_image");
                backgroundFramePosition = savedInstanceState.getInt("backgroundFramePosition");
                borderPosition = savedInstanceState.getInt("borderPosition");
                selectedPosition = savedInstanceState.getInt("selected_position");
                aspectX = savedInstanceState.getInt("width1");
                aspectY = savedInstanceState.getInt("height1");
                imagePath = savedInstanceState.getString("path_background_frame");
                frameChanged = savedInstanceState.getBoolean("isResultRestored");
                activityResult = savedInstanceState.getBoolean("isActivityResult");
                isNewFrameUnLocked = savedInstanceState.getBoolean("isNewFrameUnLocked");
                isFrameUnlocked = savedInstanceState.getBoolean("isFrameUnlocked");
            } else {
                // Without extras every field here keeps its default: null paths, false flags and
                // position 0.
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    currentFramePath = extras.getString("final_result");
                    // isRestartCase is put on the intent by the restart paths in downloadFrames
                    // and unlockFrameAndRestart.
                    isRatingShown = extras.getBoolean("isRestartCase");
                    // Either extra enables isFrameUnlocked; unlockFrameAndRestart writes
                    // isFreshFrameUnlocked before restarting.
                    isFrameUnlocked = extras.getBoolean("isFrameUnlocked") || extras.getBoolean("isFreshFrameUnlocked");
                    isNewFrameUnLocked = extras.getBoolean("isNewFrameUnLocked");
                    selectedPosition = extras.getInt("notifyPosition");
                }
            }

            // The banner container is looked up only when ads are enabled, so it stays null
            // otherwise and onDestroy skips it.
            if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                adBannerContainer = findViewById(ViewIds.adBannerContainer);
                // Posting runs loadAdBanner on a later pass of the main thread, after onCreate has
                // returned.
                adBannerContainer.post(() -> loadAdBanner());
            }

            // One pass of startup work: the single item from getLoadTaskLogger is mapped through
            // loadFrameData on an io thread, and initViews runs on the main thread once the stream
            // completes. Everything initViews binds (adapters, layoutParams, animations, folder
            // paths) therefore depends on loadFrameData having finished first, and onCreate must
            // set restored fields such as backgroundFramePosition before this subscription, as it
            // does.
            adHelper.add((Disposable)
                    getLoadTaskLogger()
                            .map(path -> this.loadFrameData(path))
                            // Work runs on the io scheduler, the result is delivered on the main thread
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableObserver() {
                                // The int from loadFrameData is ignored; onComplete does the work.
                                @Override
                                public void onNext(Object result) {
                                }

                                @Override
                                public void onComplete() {
                                    // Start loading items once data is ready
                                    initViews();
                                }

                                // Errors are swallowed. An exception from loadFrameData other than
                                // Resources.NotFoundException arrives here, and then initViews is
                                // not called.
                                @Override
                                public void onError(Throwable throwable) {
                                }
                            })
            );

            // Save asks for confirmation through showConfirmDialog; finishWithResult runs only
            // when YES is chosen.
            findViewById(ViewIds.saveButton).setOnClickListener(v -> onSaveButtonClick(v));

        } catch (Exception e) {
            // Any failure above only prints, and the views or fields after the failing step stay
            // unset.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The platform call runs first, then this class's own teardown; each step checks its
        // object, so anything never created is skipped.
        super.onDestroy();
        try {
            if (adBannerContainer != null) {
                // The banner container is emptied before the AdView is destroyed.
                adBannerContainer.removeAllViews();
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            // Dispose pending subscriptions
            if (adHelper != null) {
                // clear disposes the running subscriptions, and dispose also makes the container
                // dispose anything added later. Setting the field to null is the signal that the
                // download and unlock callbacks check so they restart instead of touching views.
                adHelper.clear();
                adHelper.dispose();
                adHelper = null;
            }

            // A running greeting download is cancelled; its doInBackground checks isCancelled
            // before decoding and before saving.
            if (adLoader != null) {
                adLoader.cancel();
                adLoader = null;
            }

            // The background task is cancelled but the field keeps its reference.
            if (backgroundTask != null) {
                backgroundTask.cancel();
            }

            // From here on the four weak links are null references.
            if (contextRef != null) {
                contextRef.clear();
                contextRef = null;
            }
            if (hostRef != null) {
                hostRef.clear();
                hostRef = null;
            }
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
            if (listenerRef != null) {
                listenerRef.clear();
                listenerRef = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // isNightMode is only ever set to true here, never reset.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
            isNightMode = true;
        }
        try {
            // The result path and the unlock flag arrive as extras; without extras nothing is
            // loaded.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String finalResult = extras.getString("final_result");
                // isNewFrameUnLocked is only raised here, never lowered.
                boolean isFrameUnlocked = extras.getBoolean("isFrameUnlocked");
                if (isFrameUnlocked) {
                    isNewFrameUnLocked = true;
                }
                // Decodes final_result on an io thread and, when the frame was unlocked, first
                // rebuilds the frame lists into fontItems; the bitmap is then added as an image
                // sticker on the main thread. A null bitmap from the mapper is turned into an
                // error by RxJava 2 and goes to the empty onError, so in that case neither the
                // sticker nor onComplete's list refresh happens.
                adHelper.add((Disposable) getLoadTaskLogger()
                        .map(path -> loadFrameBitmap(finalResult, isFrameUnlocked, path))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            // Only non-null bitmaps reach this point, placed through
                            // addStickerView without a resource id.
                            @Override
                            public void onNext(Object bitmap) {
                                addStickerView(0, (Bitmap) bitmap);
                            }

                            @Override
                            public void onError(Throwable t) {
                            }

                            // Refreshes the square grid after an unlock: it remembers the first
                            // visible row, diff-updates the adapter with the rebuilt fontItems,
                            // scrolls back, copies the adapter's items into frameItems so
                            // positions keep matching, and empties fontItems.
                            @Override
                            public void onComplete() {
                                try {
                                    if (isFrameUnlocked) {
                                        LinearLayoutManager layoutManager = (LinearLayoutManager) frameRecycler.getLayoutManager();
                                        int firstVisiblePos = -1;
                                        if (layoutManager != null) {
                                            firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                                        }
                                        // Runs only when the adapter exists and loadBitmapSafely
                                        // produced items.
                                        if (adapter != null && fontItems.size() > 0) {
                                            try {
                                                adapter.setItemsWithDiff(fontItems);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (firstVisiblePos != -1) {
                                                frameRecycler.scrollToPosition(firstVisiblePos);
                                            }
                                            frameItems.clear();
                                            frameItems.addAll(adapter.getItems());
                                            fontItems.clear();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    fontItems.clear();
                                }
                            }
                        })
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to NO in showConfirmDialog; choosing it keeps the editor open.
     */
    private static void doNothing() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Keys must match the ones onCreate reads back; a key renamed on one side alone loses
            // that value on recreation.
            outState.putString("final_crop_image", currentFramePath);
            outState.putString("path_background_frame", imagePath);
            outState.putBoolean("isNewFrameUnLocked", isNewFrameUnLocked);
            outState.putBoolean("isFrameUnlocked", isFrameUnlocked);
            outState.putInt("backgroundFramePosition", backgroundFramePosition);
            outState.putInt("borderPosition", borderPosition);
            outState.putInt("selected_position", selectedPosition);
            outState.putInt("width1", aspectX);
            outState.putInt("height1", aspectY);
            outState.putBoolean("isResultRestored", frameChanged);
            // isActivityResult is written only while frameChanged is true; when absent, getBoolean
            // in onCreate yields false.
            if (frameChanged) {
                outState.putBoolean("isActivityResult", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createImageLoadTask() {
        // Stored in adLoader, which startDownload hands to AsyncLoader.execute. doInBackground
        // checks adLoader.isCancelled() through the field, so the field must still refer to this
        // task while it runs.
        adLoader = new AsyncLoader.DownloadTaskBase<String>() {

            @Override
            public String doInBackground() {
                // Stays null on any network or decode failure, which makes the method return null.
                Bitmap bitmap = null;
                URL url = null;
                InputStream inputStream = null;
                try {
                    // The URL is the greeting's own image, the value of greetingItems[greetingPosition].
                    // An IOException here leaves bitmap null.
                    url = new URL(((FrameItem) greetingItems.get(greetingPosition)).getValue().toString());
                    // Opens a connection to the greeting address and reads its body as the image
                    // stream.
                    URLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    inputStream = connection.getInputStream();
                    // Decoding is skipped once onDestroy has cancelled the task.
                    if (!adLoader.isCancelled()) {
                        try {
                            bitmap = BitmapLoader.decode(inputStream, url);
                        } catch (OutOfMemoryError notSupportedImageType) {
                            // On memory exhaustion the rest of the same stream is decoded again at
                            // sample size 2, through decodeSample with i = 1.
                            bitmap = decodeSample(inputStream, 1);
                            notSupportedImageType.printStackTrace();
                        } catch (Exception error) {
                            error.printStackTrace();
                            bitmap = null;
                        }
                    }
                } catch (IOException exception) {
                    exception.printStackTrace();
                    bitmap = null;
                }
                // This block saves the bitmap and refreshes the lists; it still runs when decoding
                // failed but then writes no file.
                try {
                    if (!adLoader.isCancelled()) {
                        String path;
                        if (url != null) {
                            path = url.getPath();
                        } else {
                            path = null;
                        }
                        String str;
                        if (path != null) {
                            str = "r_p_f_greeting_" + path.substring(path.lastIndexOf(47) + 1);
                        } else {
                            str = null;
                        }
                        if (str != null) {
                            // Files go to <external files path>/Romantic Love Photo
                            // Frames/.Greetings, created when missing; loadGreetingFiles and
                            // scanGreetingFiles list the same folder.
                            StringBuilder sb = new StringBuilder();
                            sb.append(FrameAssets.getExternalFilesPath(getApplicationContext()));
                            sb.append("/Romantic Love Photo Frames/.Greetings");
                            String string = sb.toString();
                            File file = new File(string);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            cacheFile2 = new File(file, str);
                        }
                        FileOutputStream outputStream;
                        // A stream is opened only when both a target file and a bitmap exist.
                        if (cacheFile2 != null && bitmap != null) {
                            outputStream = new FileOutputStream(cacheFile2);
                        } else {
                            outputStream = null;
                        }
                        if (bitmap != null) {
                            // PNG is lossless, so the quality value 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        }
                        if (outputStream != null) {
                            outputStream.flush();
                            outputStream.close();
                        }
                        Context applicationContext = getApplicationContext();
                        // Reports the saved file path to MediaScanNotifier.
                        new MediaScanNotifier(applicationContext, cacheFile2.getAbsolutePath());
                        // Rebuilds allItems from disk on this worker thread, now including the
                        // file just saved; onPostExecute consumes it through loadImageAndAppend.
                        if (bitmap != null) {
                            loadFrameItems();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                }
                // The path is returned only when a target file was assigned and a bitmap was
                // decoded.
                if (cacheFile2 == null || bitmap == null) {
                    return null;
                }
                return cacheFile2.getAbsolutePath();
            }

            @Override
            public void onPostExecute(String str) {
                try {
                    // Cleared first so onItemClick builds a fresh task for the next download.
                    adLoader = null;
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    // A null path or an empty frame list ends with a failure toast; otherwise the
                    // new greeting is shown and appended to the grid.
                    if (str == null || frameItems.size() <= 0) {
                        Toast.makeText(getApplicationContext(), getString(StringIds.downloadFailed), 0).show();
                    } else {
                        loadImageAndAppend(str);
                    }
                    // allItems is emptied on both paths so the next loadFrameItems call starts
                    // from nothing.
                    allItems.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                    allItems.clear();
                }
            }

            // Retries decoding with a doubled sample size each time memory runs out
            private Bitmap decodeSample(InputStream inputStream, int i) {
                Bitmap bitmap;
                Bitmap decoded = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The sample size is 2 to the power i: i = 1 gives 2 and i = 2 gives 4, each
                    // step keeping a quarter of the pixels of the previous one.
                    options.inSampleSize = (int) Math.pow(2.0d, (double) i);
                    decoded = BitmapFactory.decodeStream(inputStream, null, options);
                    bitmap = decoded;
                } catch (OutOfMemoryError e) {
                    // On memory exhaustion the method calls itself with a sample size one power of
                    // two larger.
                    bitmap = decodeSample(inputStream, i + 1);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    bitmap = decoded;
                }
                return bitmap;
            }
        };
    }

    /**
     * Ignores the clicked view and only opens the confirmation.
     */
    private void onSaveButtonClick(View v) {
        showConfirmDialog();
    }

    /**
     * Static entry that forwards to loadFrameData, which returns 0 whenever it returns normally.
     */
    public static int loadFrameDataFor(PngFramesActivity activity, String path) {
        return activity.loadFrameData(path);
    }

    /**
     * The third argument is ignored; whether the frame lists are rebuilt follows the unlock flag.
     */
    private Bitmap loadFrameBitmap(String path, boolean isFrameUnlocked, String unused) {
        return loadBitmapSafely(path, isFrameUnlocked);
    }

    /**
     * Static entry that forwards to loadFrameBitmap.
     */
    public static Bitmap loadFrameBitmapFor(PngFramesActivity activity, String path, boolean isFrameUnlocked, String unused) {
        return activity.loadFrameBitmap(path, isFrameUnlocked, unused);
    }

    /**
     * Bound to doneButton; onBackPressed runs 100 ms later on the main thread and closes the first
     * open panel or leaves the screen.
     */
    private void onBackButtonClick(View v) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this::onBackPressed, 100L);
    }

    /**
     * fragmentAdapter.titles holds titles in the order pages were added, so the tab at a position
     * gets the title given with that page.
     */
    private void setTabTitle(TabLayout.Tab tabLayoutTab, int position) {
        tabLayoutTab.setText((CharSequence) fragmentAdapter.titles.get(position));
    }

    /**
     * Static entry used by subscribeFrames as its mapper, running downloadUrls on the io thread.
     */
    public static String mapDownloadUrls(PngFramesActivity activity, String idText) {
        return activity.downloadUrls(idText);
    }

    /**
     * Retry handler of showErrorDialog: 250 ms later showAdThenOpen starts the ad flow for the
     * same grid position; the view is ignored.
     */
    private void scheduleItemSelection(int itemIndex, View view) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> showAdThenOpen(itemIndex), 250L);
    }

    /**
     * SparseArray.get returns null when nothing is stored at that position; callers cast the
     * result straight to the page type they expect.
     */
    public Fragment getFragmentAt(int position) {
        Fragment fragment = (Fragment) fragmentsByPosition.get(position);
        return fragment;
    }

    /**
     * Returns its height argument unchanged.
     */
    @Override
    public int downloadViewTypeFor(int width, int height, int aspectX, int aspectY, int borderWidth) {
        return height;
    }

    @Override
    public void onClear() {

    }

    @Override
    public void onApply() {

    }

    /**
     * Returns its aspectY argument unchanged.
     */
    @Override
    public int viewTypeFor(int width, int height, int aspectX, int aspectY, int borderWidth, int borderHeight) {
        return aspectY;
    }

    /**
     * Returns 0 for every input.
     */
    @Override
    public int getViewType(int viewId, int effectType, int effectId, int viewWidth, int viewHeight, int extraWidth, int extraHeight, int totalWidth) {
        return 0;
    }

    /**
     * Starts the greeting download that createImageLoadTask built.
     */
    private void startDownload() {
        try {
            PngFramesActivity activity = this;
            // Creates the .Greetings folder on a separate thread; doInBackground also creates it
            // if it still does not exist when the file is written.
            new Thread(() -> activity.ensureGreetingsDirectory()).start();
            // Without a connection only a toast appears, and adLoader stays set for the next
            // attempt.
            if (NetworkUtils.isConnected(getApplicationContext())) {
                if (downloadDialog != null && !downloadDialog.isShowing()) {
                    downloadDialog.show();
                }
                // Runs adLoader, whose doInBackground downloads greetingItems[greetingPosition].
                AsyncLoader.execute(adLoader);
            } else {
                Toast.makeText(getApplicationContext(),
                        "Please check your Internet connection.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows fullscreenDialog with a progress layout while an ad loads; its close control dismisses
     * it.
     */
    private void showProgressDialog() {
        try {
            // Screen width in pixels; the dialog gets 90 percent of it, 972 of 1080.
            int i = getResources().getDisplayMetrics().widthPixels;
            if (fullscreenDialog.getWindow() != null) {
                fullscreenDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                fullscreenDialog.getWindow().setFlags(1024, 1024);
            }
            View view = getLayoutInflater().inflate(LayoutIds2.progressDialog, null, false);
            fullscreenDialog.setContentView(view);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(fullscreenDialog.getWindow().getAttributes());
            layoutParams.width = (int) (i * 0.9f);
            layoutParams.gravity = Gravity.CENTER;
            fullscreenDialog.getWindow().setAttributes(layoutParams);
            FrameLayout frameLayout = view.findViewById(ViewIds.closeButton);
            ProgressBar progressBar = view.findViewById(ViewIds.progressBar);
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(getColor(ResIds.progressColor), PorterDuff.Mode.SRC_IN);
            PngFramesActivity activity = this;
            // The close control only dismisses this dialog and leaves the ad loading as it is.
            frameLayout.setOnClickListener(view1 -> activity.dismissFullscreenDialog(view1));
            // Shown only when not already visible and the activity is not finishing.
            if (fullscreenDialog != null && !fullscreenDialog.isShowing() && !isFinishing()) {
                fullscreenDialog.show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reached from unlockFrameAndRestart while the activity is alive; creates the frame and mask
     * folders and starts downloadFrames when online.
     */
    final void setupDownloads() {
        try {
            cacheFile = new File(framesDir);
            resultFile = new File(masksDir);
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
            if (!resultFile.exists()) {
                resultFile.mkdirs();
            }
            if (NetworkUtils.isConnected((Context) contextRef.get())) {
                // Both flags are raised before the download: frameUnlocked reaches
                // ShapeCropActivity with the next gallery result, and isAdLoaded makes
                // finishWithResult report RESULT_OK.
                frameUnlocked = true;
                isAdLoaded = true;
                downloadFrames();
            } else {
                // Offline, only a toast appears and no flag changes.
                Toast.makeText((Context) contextRef.get(),
                        getString(StringIds.noInternetMessage), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before unlocking the frame at position; confirming starts the ad flow
     * through scheduleItemSelection, cancelling only dismisses.
     */
    private void showErrorDialog(int position) {
        try {
            if (errorDialog.getWindow() != null) {
                errorDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                errorDialog.getWindow().setFlags(1024, 1024);
            }
            View view = getLayoutInflater().inflate(LayoutIds2.confirmDialog, null, false);
            errorDialog.setContentView(view);
            RelativeLayout cancelButton = view.findViewById(ViewIds.closeButton);
            RelativeLayout retryButton = view.findViewById(ViewIds.confirmButton);
            TextView errorText = view.findViewById(ViewIds.messageText);
            errorText.setText(getString(StringIds.confirmMessage));
            PngFramesActivity activity = this;
            cancelButton.setOnClickListener(view1 -> activity.dismissProgressDialog(view1));
            retryButton.setOnClickListener(view1 -> activity.scheduleItemSelection(position, view1));
            // Shown only when not already visible and not finishing.
            if (errorDialog != null && !errorDialog.isShowing() && !isFinishing()) {
                errorDialog.show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Refreshes categories from the folder names under pendingPath.
     */
    private void loadStickerNames() {
        try {
            // Cleared first so a rescan does not keep names of folders that are gone.
            categories.clear();
            File stickersDir = new File(pendingPath);
            if (!stickersDir.exists()) {
                stickersDir.mkdirs();
            }
            // listFiles returns null when the path is not a readable folder, which leaves
            // categories empty.
            File[] stickerFiles = stickersDir.listFiles();
            if (stickerFiles != null && stickerFiles.length > 0) {
                // Sorting by name fixes the order, and setupPager derives page positions from that
                // order.
                Arrays.sort(stickerFiles, FileComparators.BY_NAME);
                for (File sticker : stickerFiles) {
                    String name = sticker.getName();
                    // Keeps names ending in Stickers with at least one character before it:
                    // .LoveStickers (13 characters) passes, while a folder named just Stickers (8)
                    // does not.
                    if (name.length() > 8
                            && name.substring(name.length() - 8).equals("Stickers")) {
                        categories.add(sticker.getName());
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows loadingDialog, which initViews builds as not cancelable, while sticker packs download;
     * onFrameChosen dismisses it.
     */
    private void showLoadingDialog() {
        try {
            int i = getResources().getDisplayMetrics().widthPixels;
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                // With an insets controller the status bar of the activity window is hidden;
                // otherwise the window flag is set on the dialog's own window.
                if (DeviceUtils.hasInsetsController()) {
                    WindowInsetsController insetsController = getWindow().getInsetsController();
                    if (insetsController != null) {
                        insetsController.hide(WindowInsets.Type.statusBars());
                    }
                } else {
                    loadingDialog.getWindow().setFlags(1024, 1024);
                }
            }
            View view = getLayoutInflater().inflate(LayoutIds2.loadingDialog, null, false);
            loadingDialog.setContentView(view);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(loadingDialog.getWindow().getAttributes());
            // The width is 90 percent of the screen.
            layoutParams.width = (int) (i * 0.9f);
            layoutParams.gravity = Gravity.CENTER;
            loadingDialog.getWindow().setAttributes(layoutParams);
            ProgressBar progressBar = view.findViewById(ViewIds.progressBar);
            DrawableTints.tintDrawable(progressBar.getIndeterminateDrawable(),
                    getColor(ResIds.progressColor));
            if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Downloads the selected frame and its companion file, then opens the gallery picker.
    private void downloadFrames() {
        // The dialog is shown only if setupPreviewDialog has built it.
        if (downloadDialog != null && !downloadDialog.isShowing()) {
            downloadDialog.show();
        }
        // A one-element array lets the anonymous task pass the mask file from doInBackground to
        // onPostExecute, because a local variable captured by an inner class must be effectively
        // final.
        final File[] binaryFile = new File[1];
        AsyncLoader.execute(new AsyncLoader.Task() {
            @Override
            public String doInBackground() {
                // The position is captured when the work starts and returned with the path, so
                // onPostExecute updates the item that was downloaded even if selectedPosition
                // changes meanwhile.
                int position = selectedPosition;
                InputStream inputStream = null;
                File directory = null;
                File file = null;
                try {
                    // Pass 0 downloads the frame URL into cacheFile; pass 1 downloads the URL that
                    // cacheMap holds for that frame URL into resultFile.
                    for (int index = 0; index < 2; index++) {
                        File baseDir;
                        URL url;
                        if (index == 0) {
                            baseDir = cacheFile;
                            url = new URL(((FrameItem) frameItems.get(selectedPosition)).getUrl().toString());
                        } else {
                            baseDir = resultFile;
                            // When the frame address is not a key of cacheMap the lookup yields
                            // null, the URL constructor throws, and the task returns null.
                            url = new URL((String) cacheMap.get(((FrameItem) frameItems.get(selectedPosition)).getUrl().toString()));
                        }
                        String path = url.getPath();
                        // substring from lastIndexOf('/') keeps the slash, giving
                        // /png_frame_12.png. File(parent, child) still resolves it inside baseDir,
                        // so the files become framesDir/png_frame_12.png and
                        // masksDir/png_mask_12.png, the names scanFrameFiles and scanMaskFiles
                        // look for.
                        String filename = path != null
                                ? path.substring(path.lastIndexOf('/')) : null;
                        if (filename != null) {
                            if (index == 0) {
                                // directory holds the frame file whose path is returned, and
                                // binaryFile[0] holds the mask file.
                                directory = new File(baseDir, filename);
                            } else {
                                binaryFile[0] = new File(baseDir, filename);
                            }
                            file = new File(baseDir, filename);
                        }
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        inputStream = connection.getInputStream();
                        // Each pass overwrites a file of the same name.
                        FileOutputStream out = new FileOutputStream(file);
                        byte[] buffer = new byte[4096];
                        int bytes;
                        // Copies in 4096-byte chunks until read returns -1 at the end of the
                        // stream.
                        while ((bytes = inputStream.read(buffer)) != -1) {
                            out.write(buffer, 0, bytes);
                        }
                        out.flush();
                        out.close();
                        new MediaScanNotifier((Context) contextRef.get(), file.getAbsolutePath());
                    }
                    // Result format is <frame path>:<position>, for example …/.PNG
                    // Frames/png_frame_12.png:12, split apart again in onPostExecute.
                    return directory.getAbsolutePath() + ":" + position;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return null;
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                    }
                }
            }

            // Runs with the encoded result or null.
            public void onPostExecute(String str) {
                try {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    // A null adHelper means onDestroy already ran, so instead of updating views
                    // the activity restarts itself with the frame position, the restart marker and
                    // the grid's scroll state.
                    if (adHelper == null) {
                        try {
                            Bundle outState = new Bundle();
                            Parcelable state = Objects.requireNonNull(
                                    frameRecycler.getLayoutManager()).onSaveInstanceState();
                            outState.putParcelable(PREF_FILENAME, state);
                            Intent intent = getIntent();
                            intent.putExtra(EXTRA_RESTART_CASE, true);
                            intent.putExtra(EXTRA_NOTIFY_POSITION, selectedPosition);
                            // Together with overridePendingTransition(0, 0) around finish and
                            // start, the restart shows no transition.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtras(outState);
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (str != null) {
                        try {
                            // Splits at ':' into the frame path and the grid position.
                            String[] parts = str.split(":");
                            String path = parts[0];
                            int position = Integer.parseInt(parts[1]);
                            // Selects the downloaded item in the grid and turns on the hasMore
                            // flag that resetAdapterSelection later turns off.
                            adapter.setItemPadding(position);
                            adapter.setHasMore(true);
                            FrameItem item = (FrameItem) frameItems.get(position);
                            // Name is set to the frame file path and the key to the companion file
                            // from pass 1.
                            item.setName(path);
                            item.setKey(binaryFile[0].getAbsolutePath());
                            item.setBadge(UPDATE_FRAME);
                            // Writes the updated item back so the grid redraws it with the New
                            // badge.
                            adapter.setItem(position, item);
                            frameChanged = true;
                            Intent pickerIntent = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
                            pickerIntent.putExtra("text", true);
                            // Same request code as the other gallery launches for a frame;
                            // onActivityResult continues with ShapeCropActivity.
                            startActivityForResult(pickerIntent, 3344);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            // Untyped callback used by AsyncLoader; it forwards to the String overload above.
            @Override
            public void onPostExecute(Object result) {
                onPostExecute((String) result);
            }
        });
    }

    /**
     * Decodes a resource with sample size 2 to the power i, retrying one step smaller on memory
     * exhaustion while i is at most 3. Called with i = 1 it tries sample sizes 2, 4 and 8, then
     * returns null.
     */
    private Bitmap decodeSampledResource(int i, int i2) {
        if (i <= 3) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = (int) Math.pow(2.0d, i);
                return BitmapFactory.decodeResource(getResources(), i2, options);
            } catch (OutOfMemoryError error) {
                Bitmap bitmap = decodeSampledResource(i + 1, i2);
                error.printStackTrace();
                return bitmap;
            } catch (Exception exception) {
                // Other failures print and return null.
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Downloads every sticker URL into downloadDir. A failure on one URL does not stop the loop;
     * it sets downloadFailed and moves on. Returns the path of the last successful download, or null if
     * none succeeded or the list is empty. cachedResults holds every successful path.
     */
    private String downloadUrls(String dir) {
        // Results of an earlier call are dropped before downloading.
        cachedResults.clear();
        String result = null;
        HttpURLConnection connection = null;
        FileOutputStream out = null;
        InputStream in = null;
        int count;
        // One connection per missing address; a failure affects only that file.
        for (int index = 0; index < missingFiles.size(); index++) {
            File outputFile = null;
            try {
                connection = (HttpURLConnection) new URL((String) missingFiles.get(index)).openConnection();
                in = connection.getInputStream();
                // The name keeps its leading slash, e.g. /love2_3.png, and still resolves to
                // downloadDir/love2_3.png.
                String fileName = ((String) missingFiles.get(index))
                        .substring(((String) missingFiles.get(index)).lastIndexOf('/'));
                outputFile = new File(downloadDir, fileName);
                // Creates downloadDir if needed; requireNonNull throws only for a file without a
                // parent, which this catch then counts as a failure.
                Objects.requireNonNull(outputFile.getParentFile()).mkdirs();
                // An older file of the same name is deleted before writing.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                out = new FileOutputStream(outputFile);
                byte[] buffer = new byte[2048];
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.flush();
                // A path counts as a success only after the whole body has been written and
                // flushed.
                result = outputFile.getAbsolutePath();
                cachedResults.add(result);
            } catch (Exception exception) {
                // The leftover file is deleted, even when partly written.
                if (outputFile != null && outputFile.exists()) {
                    outputFile.delete();
                }
                downloadFailed = true;
                exception.printStackTrace();
            } finally {
                // Stream and connection are closed at the end of each iteration, after success or
                // failure.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Decodes a file with inSampleSize = i, doubling i on memory exhaustion while i stays at most
     * 3. Called with 2 it tries 2 and then 4, and returns null once i reaches 8.
     */
    private Bitmap decodeSampledFile(int i, String str) {
        if (i <= 3) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = i;
                return BitmapFactory.decodeFile(str, options);
            } catch (OutOfMemoryError error) {
                return decodeSampledFile(i * 2, str);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Builds the frame stream, maps each emitted item through parseLoadedItem, and adds the
     * subscription to adHelper. Any exception thrown while building or subscribing is printed,
     * and nothing is added.
     */
    private void subscribeFrames() {
        // subscribeFrames is posted to the main thread by onStickerSelected, so the subscription
        // is made there.
        try {
            // The single item from getLoadTaskLogger is mapped through downloadUrls on an io
            // thread, so the addresses in missingFiles are fetched off the main thread. onNext and
            // onError both end in onFrameChosen on the main thread, with the last saved path or
            // null.
            adHelper.add((Disposable) getLoadTaskLogger().map(item -> mapDownloadUrls(this, (String) item)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                // Inserts the funny page where the chosen-stickers page was: the new page goes to
                // currentIndex, becomes funnyIndex and is shown, and addFragmentPage then adds the
                // detached chosen-stickers fragment one position later. Example: chosen page at 3
                // gives funny page at 3, chosen page at 4 and currentIndex 4. Nothing happens
                // while the activity is finishing.
                private void addFunny(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.funnyCreated = true;
                            FunnyStickersFragment newInstance = FunnyStickersFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.funnyTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.funnyIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same insertion as addFunny for the car page, titled from R.string.carTitle, with
                // carIndex recording its position.
                private void addCar(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.carCreated = true;
                            CarStickerFragment newInstance = CarStickerFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.carTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.carIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same insertion for the birthday page; birthdayIndex records its position for
                // later downloads of either birthday pack.
                private void addBirthday(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.birthdayCreated = true;
                            BirthdayStickerFragment newInstance = BirthdayStickerFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.birthdayTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.birthdayIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same insertion for the character page, recorded in characterIndex.
                private void addCharacter(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.characterCreated = true;
                            CharacterStickerFragment newInstance = CharacterStickerFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.characterTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.characterIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same insertion for the feather page, recorded in featherIndex.
                private void addFeather(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.featherCreated = true;
                            FeatherStickersFragment newInstance = FeatherStickersFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.featherTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.featherIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same insertion for the food page, recorded in foodIndex.
                private void addFood(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.foodCreated = true;
                            FoodStickersFragment newInstance = FoodStickersFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.foodTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.foodIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same insertion for the expression page, recorded in expressionIndex.
                private void addExpression(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.expressionCreated = true;
                            ExpressionStickerFragment newInstance = ExpressionStickerFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.expressionTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.expressionIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same insertion for the flower page, recorded in flowerIndex.
                private void addFlower(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.flowerCreated = true;
                            FlowerStickersFragment newInstance = FlowerStickersFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.flowerTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.flowerIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same insertion for the love page, recorded in loveIndex.
                private void addLove(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.loveCreated = true;
                            LoveStickerFragment newInstance = LoveStickerFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.loveTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.loveIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same insertion for the smiley page, recorded in smileyIndex.
                private void addSmiley(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.smileyCreated = true;
                            SmileyStickerFragment newInstance = SmileyStickerFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.smileyTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.smileyIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same insertion for the animal page, recorded in animalIndex.
                private void addAnimal(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.animalCreated = true;
                            AnimalStickerFragment newInstance = AnimalStickerFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.animalTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.animalIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same insertion for the bird page, recorded in birdIndex.
                private void addBird(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.birdCreated = true;
                            BirdStickerFragment newInstance = BirdStickerFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.birdTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.birdIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Handles the outcome of a sticker pack download. A null result from downloadUrls
                // also arrives here as null, because RxJava 2 turns the mapper's null into an
                // error that onError forwards as null.
                public void onFrameChosen(String str) {
                    try {
                        // The dialog shown in a() is dismissed first, on every path, including a
                        // null result and missing adHelper.
                        if (PngFramesActivity.this.loadingDialog != null && PngFramesActivity.this.loadingDialog.isShowing()) {
                            PngFramesActivity.this.loadingDialog.dismiss();
                        }
                        // Without adHelper, the activity restarts and no result is processed.
                        // The loading dialog has already been dismissed above.
                        if (PngFramesActivity.this.adHelper == null) {
                            PngFramesActivity.this.restartActivity();
                        } else {
                            int categoryIndex = 0;
                            if (str != null) {
                                // With any failed file the pack stays listed for another try and
                                // an error toast appears; the stickers that did arrive are still
                                // handed on below.
                                if (!PngFramesActivity.this.downloadFailed) {
                                    // Removes the pack by identity, the object onStickerSelected
                                    // stored.
                                    PngFramesActivity.this.fragmentPages.remove(PngFramesActivity.this.savedItem);
                                } else {
                                    Toast.makeText(PngFramesActivity.this.getApplicationContext(),
                                            PngFramesActivity.this.getString(R.string.errorMessage), 0).show();
                                }
                                // With no pack left to download, the chosen-stickers page is taken
                                // out of the map and the pager.
                                if (PngFramesActivity.this.fragmentPages.size() == 0) {
                                    try {
                                        PngFramesActivity activity = PngFramesActivity.this;
                                        ChosenStickersFragment fragment = (ChosenStickersFragment) activity.getFragmentAt(activity.currentIndex);
                                        PngFramesActivity.this.fragmentsByPosition.remove(PngFramesActivity.this.currentIndex);
                                        PngFramesActivity.this.fragmentAdapter.removeFragment((Context) PngFramesActivity.this.contextRef.get(), fragment);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Each category pair maps to one sticker page
                                String category = PngFramesActivity.this.selectedCategory;
                                // The key maps to its position in itemNames, two keys per
                                // category: birthday 0-1, character 2-3, expression 4-5, flower
                                // 6-7, love 8-9, smiley 10-11, animal 12-13, bird 14-15, funny
                                // 16-17, car 18-19, feather 20-21, food 22-23.
                                switch (category) {
                                    case "smiley1":
                                        categoryIndex = 10;
                                        break;
                                    case "smiley2":
                                        categoryIndex = 11;
                                        break;
                                    case "funny1":
                                        categoryIndex = 16;
                                        break;
                                    case "funny2":
                                        categoryIndex = 17;
                                        break;
                                    // birthday1 keeps the starting value 0.
                                    case "birthday1":
                                        break;
                                    case "birthday2":
                                        categoryIndex = 1;
                                        break;
                                    case "animal1":
                                        categoryIndex = 12;
                                        break;
                                    case "animal2":
                                        categoryIndex = 13;
                                        break;
                                    case "flower1":
                                        categoryIndex = 6;
                                        break;
                                    case "flower2":
                                        categoryIndex = 7;
                                        break;
                                    case "feather1":
                                        categoryIndex = 20;
                                        break;
                                    case "feather2":
                                        categoryIndex = 21;
                                        break;
                                    case "car1":
                                        categoryIndex = 18;
                                        break;
                                    case "car2":
                                        categoryIndex = 19;
                                        break;
                                    case "bird1":
                                        categoryIndex = 14;
                                        break;
                                    case "bird2":
                                        categoryIndex = 15;
                                        break;
                                    case "food1":
                                        categoryIndex = 22;
                                        break;
                                    case "food2":
                                        categoryIndex = 23;
                                        break;
                                    case "love1":
                                        categoryIndex = 8;
                                        break;
                                    case "love2":
                                        categoryIndex = 9;
                                        break;
                                    case "expression1":
                                        categoryIndex = 4;
                                        break;
                                    case "expression2":
                                        categoryIndex = 5;
                                        break;
                                    case "character1":
                                        categoryIndex = 2;
                                        break;
                                    case "character2":
                                        categoryIndex = 3;
                                        break;
                                    default:
                                        // An unknown key gives -1, which no case below handles.
                                        categoryIndex = -1;
                                        break;
                                }
                                // Each pair of cases either inserts the category page for the
                                // first time or feeds the new files to the page that exists.
                                switch (categoryIndex) {
                                    case 0:
                                    case 1:
                                        {
                                            // First download for this category: the
                                            // chosen-stickers page is detached now and, 200 ms
                                            // later, the birthday page is inserted in its place
                                            // with the chosen page after it.
                                            if (!PngFramesActivity.this.birthdayCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addBirthday(detachedFragment), 200L);
                                                    // break leaves the switch, skipping the
                                                    // existing-page steps below.
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            // The page exists: show it, add the downloaded paths,
                                            // and refresh the chosen-stickers page if it is still
                                            // in the pager.
                                            int pageIndex = PngFramesActivity.this.birthdayIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((BirthdayStickerFragment) PngFramesActivity.this.getFragmentAt(pageIndex)).addStickers(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 2:
                                    case 3:
                                        {
                                            // Character pack finished; the same choice between
                                            // inserting the page and reusing characterIndex.
                                            if (!PngFramesActivity.this.characterCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addCharacter(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.characterIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((CharacterStickerFragment) PngFramesActivity.this.getFragmentAt(pageIndex)).addStickers(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 4:
                                    case 5:
                                        {
                                            // Expression pack finished; inserts the page or reuses
                                            // expressionIndex.
                                            if (!PngFramesActivity.this.expressionCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addExpression(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.expressionIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((ExpressionStickerFragment) PngFramesActivity.this.getFragmentAt(pageIndex))
                                                            .addStickers(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 6:
                                    case 7:
                                        {
                                            // Flower pack finished; inserts the page or reuses
                                            // flowerIndex.
                                            if (!PngFramesActivity.this.flowerCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addFlower(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.flowerIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    // Flower, funny, feather and food pages take new
                                                    // files through appendImages; the other category
                                                    // pages use addStickers.
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((FlowerStickersFragment) PngFramesActivity.this.getFragmentAt(pageIndex)).appendImages(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 8:
                                    case 9:
                                        {
                                            // Love pack finished; inserts the page or reuses
                                            // loveIndex.
                                            if (!PngFramesActivity.this.loveCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addLove(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.loveIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((LoveStickerFragment) PngFramesActivity.this.getFragmentAt(pageIndex)).addStickers(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 10:
                                    case 11:
                                        {
                                            // Smiley pack finished; inserts the page or reuses
                                            // smileyIndex.
                                            if (!PngFramesActivity.this.smileyCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addSmiley(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.smileyIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((SmileyStickerFragment) PngFramesActivity.this.getFragmentAt(pageIndex))
                                                            .addStickers(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 12:
                                    case 13:
                                        {
                                            // Animal pack finished; inserts the page or reuses
                                            // animalIndex.
                                            if (!PngFramesActivity.this.animalCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addAnimal(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.animalIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((AnimalStickerFragment) PngFramesActivity.this.getFragmentAt(pageIndex))
                                                            .addStickers(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 14:
                                    case 15:
                                        {
                                            // Bird pack finished; inserts the page or reuses
                                            // birdIndex.
                                            if (!PngFramesActivity.this.birdCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addBird(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.birdIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((BirdStickerFragment) PngFramesActivity.this.getFragmentAt(pageIndex))
                                                            .addStickers(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 16:
                                    case 17:
                                        {
                                            // Funny pack finished; inserts the page or reuses
                                            // funnyIndex.
                                            if (!PngFramesActivity.this.funnyCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addFunny(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.funnyIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((FunnyStickersFragment) PngFramesActivity.this.getFragmentAt(pageIndex))
                                                            .appendImages(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 18:
                                    case 19:
                                        {
                                            // Car pack finished; inserts the page or reuses
                                            // carIndex.
                                            if (!PngFramesActivity.this.carCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addCar(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.carIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((CarStickerFragment) PngFramesActivity.this.getFragmentAt(pageIndex)).addStickers(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 20:
                                    case 21:
                                        {
                                            // Feather pack finished; inserts the page or reuses
                                            // featherIndex.
                                            if (!PngFramesActivity.this.featherCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addFeather(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.featherIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((FeatherStickersFragment) PngFramesActivity.this.getFragmentAt(pageIndex)).appendImages(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 22:
                                    case 23:
                                        {
                                            // Food pack finished; inserts the page or reuses
                                            // foodIndex.
                                            if (!PngFramesActivity.this.foodCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addFood(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.foodIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((FoodStickersFragment) PngFramesActivity.this.getFragmentAt(pageIndex))
                                                            .appendImages(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    default:
                                        break;
                                }
                            } else {
                                // A null result shows the error toast and changes nothing else.
                                Toast.makeText(PngFramesActivity.this.getApplicationContext(),
                                        PngFramesActivity.this.getString(R.string.errorMessage), 0).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // DisposableObserver calls onStart when the subscription is made, before the io
                // work, so the loading dialog is up during the download.
                @Override
                protected void onStart() {
                    super.onStart();
                    try {
                        PngFramesActivity.this.showLoadingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The single result of downloadUrls.
                @Override
                public void onNext(Object obj) {
                    onFrameChosen((String) obj);
                }

                @Override
                public void onComplete() {}

                // A stream error is handled like a download that saved nothing.
                @Override
                public void onError(Throwable th) {
                    onFrameChosen(null);
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Observable.just emits this one string and completes, and each subscriber gets its own
     * emission; the loaders use it as a one-shot trigger and map the string to their own work.
     */
    private static Observable<String> getLoadTaskLogger() {
        return Observable.just("LoadTask");
    }

    /**
     * Shows the freshly saved greeting as the background and appends it to the greeting grid.
     */
    private void loadImageAndAppend(String path) {
        try {
            // On memory exhaustion the file is decoded again with decodeSampledFile, at sample
            // size 2 and then 4.
            Bitmap loadedBitmap = BitmapLoader.load(path);
            backButtonImage.setImageBitmap(loadedBitmap);
        } catch (OutOfMemoryError o) {
            try {
                o.printStackTrace();
                Bitmap loadedBitmap = decodeSampledFile(2, path);

                if (loadedBitmap != null) {
                    backButtonImage.setImageBitmap(loadedBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // -1 means no layout manager, in which case the list scrolls to the new item instead
            // of keeping its place.
            int visibleItem = -1;

            if (recyclerView.getLayoutManager() != null) {
                visibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }

            // allItems was rebuilt on the worker thread by loadFrameItems; the diff update keeps
            // unchanged rows.
            frameController.setItemsWithDiff(allItems);

            // Local items are the built-ins plus the stored greetings: with 6 built-ins and 3
            // stored files count is 9, and index 8 is the last local item.
            int count = builtInFrames.length + extraItems.size();
            frameController.setItemSpan(count);
            frameController.setHighlight(true);
            frameController.setHasMore(true);

            if (visibleItem != -1) {
                recyclerView.scrollToPosition(visibleItem);
            } else {
                recyclerView.scrollToPosition(count - 1);
            }

            // greetingItems is replaced by the adapter's list so onItemClick and later downloads
            // index the same items.
            greetingItems.clear();
            greetingItems.addAll(frameController.getItems());
            ((FrameItem) greetingItems.get(count - 1)).setBadge("New");
            // The last local item gets the New badge and is redrawn; onItemClick turns the
            // highlight off when the item just before recyclerPosition is picked.
            frameController.notifyItemChanged(count - 1);
            // Moves the selection from the previously selected row to the new item.
            notifyItemsChanged(frameController.getItemPadding(), count - 1);
            // Same index as count - 1, recorded so recreation restores this greeting.
            backgroundFramePosition = extraItems.size() + builtInFrames.length - 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setItemPadding stores the index that getItemPadding returns as the selected row in
     * onItemClick; both the old and the new row are redrawn so the highlight moves.
     */
    private void notifyItemsChanged(int previousPosition, int newPosition) {
        try {
            frameController.setItemPadding(newPosition);
            frameController.notifyItemChanged(previousPosition);
            frameController.notifyItemChanged(newPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills extraItems with the stored greeting files.
     */
    private void loadGreetingFiles() {
        try {
            extraItems.clear();
            File[] fileList = new File(FrameAssets.getExternalFilesPath(getApplicationContext()) + "/Romantic Love Photo Frames/.Greetings")
                    .listFiles();

            // listFiles returns null for a missing folder, which leaves extraItems empty.
            if (fileList != null) {
                Arrays.sort(fileList, FileComparators.BY_NAME);
                if (fileList.length > 0) {
                    for (File greetingFile : fileList) {
                        String fileName = greetingFile.getName();
                        // Only files named by the greeting download (prefix r_p_f_greeting_,
                        // ending in jpg) are taken; other files in the folder are ignored.
                        if (fileName.startsWith("r_p_f_greeting_") && fileName.endsWith("jpg")) {
                            extraItems.add(greetingFile.getAbsolutePath());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds downloadDialog: no title area, cancelable with back, sized to its content on a
     * transparent window background.
     */
    private void setupPreviewDialog() {
        try {
            downloadDialog = new Dialog((Context) contextRef.get());
            downloadDialog.requestWindowFeature(1);
            downloadDialog.setContentView(LayoutIds2.downloadDialogLayout);
            downloadDialog.setCancelable(true);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = downloadDialog.getWindow();
            // Throws when the dialog has no window, which the catch prints.
            Objects.requireNonNull(window);
            params.copyFrom(window.getAttributes());
            params.width = -2;
            params.height = -2;
            downloadDialog.getWindow().setAttributes(params);
            downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds errorDialog and fullscreenDialog; both close with back but not with a touch outside.
     */
    private void setupDialogs() {
        try {
            errorDialog = new Dialog((Context) contextRef.get(), StyleIds.dialogStyle);
            errorDialog.requestWindowFeature(1);
            errorDialog.setCancelable(true);
            errorDialog.setCanceledOnTouchOutside(false);
            fullscreenDialog = new Dialog((Context) contextRef.get(), StyleIds.fullscreenDialogStyle);
            fullscreenDialog.requestWindowFeature(1);
            fullscreenDialog.setCancelable(true);
            fullscreenDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the .Greetings folder; startDownload runs this on its own thread.
     */
    private void ensureGreetingsDirectory() {
        try {
            File greetingDir = new File(FrameAssets.getExternalFilesPath(getApplicationContext()) + "/Romantic Love Photo Frames/.Greetings");
            if (!greetingDir.exists()) {
                greetingDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the banner container to the ad height from the ads manager and requests a banner;
     * without a size the container is hidden.
     */
    private void loadAdBanner() {
        AdSize adSize = RomanticApplication.getInstance().getAdsManager().getBannerAdSize();
        if (adSize != null) {
            // The container's layout parameters are cast to ConstraintLayout.LayoutParams, so its
            // parent has to be a ConstraintLayout.
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) adBannerContainer.getLayoutParams();
            params.height = adSize.getHeightInPixels(getApplicationContext());
            adBannerContainer.setLayoutParams(params);
            // The AdView is built with the application context and a PngAdListener bound to this
            // activity.
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.bannerAdUnitId));
            adView.setAdSize(adSize);
            adView.setAdListener(new PngAdListener(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adBannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Last step of a frame unlock, reached after the ad flow or the 500 ms delay in onItemClick.
     */
    private void unlockFrameAndRestart(int position) {
        try {
            // Runs only when isSnapshotTaken is true; otherwise only the dialog below is closed.
            if (isSnapshotTaken) {
                // Destroyed activity: the unlock is stored in preferences and the activity
                // restarts with the position and unlock markers.
                if (adHelper == null) {
                    prefsEditor = appPreferences.edit();
                    // The key comes from R.string.frameLockKey with the 1-based frame number, e.g.
                    // position 12 gives 13, and the stored value is free.
                    prefsEditor.putString(getString(R.string.frameLockKey, Integer.valueOf(position + 1)), "free");
                    prefsEditor.apply();
                    Intent restart = getIntent();
                    Bundle extras = new Bundle();
                    extras.putInt("notifyPosition", position);
                    // onCreate reads these back on restart: isRestartCase into isRatingShown,
                    // isFreshFrameUnlocked into isFrameUnlocked, notifyPosition into
                    // selectedPosition.
                    extras.putBoolean("isRestartCase", true);
                    extras.putBoolean("isFreshFrameUnlocked", true);
                    extras.putBoolean("isNewFrameUnLocked", true);
                    if (frameRecycler.getLayoutManager() != null) {
                        // Saves the frame grid's scroll state under rPosition.
                        extras.putParcelable("rPosition", frameRecycler.getLayoutManager().onSaveInstanceState());
                    }
                    restart.putExtras(extras);
                    restart.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(restart);
                    overridePendingTransition(0, 0);
                    Toast.makeText(getApplicationContext(), getString(R.string.frameUnlockedMessage), Toast.LENGTH_SHORT).show();
                } else {
                    // Live activity: the frame and its mask are downloaded directly.
                    setupDownloads();
                }
            }

            // The progress dialog is closed on every path through this method.
            if (fullscreenDialog != null && fullscreenDialog.isShowing()) {
                fullscreenDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other panel handlers: stops all panel animations, records the panel code 6789,
     * fades this panel and ends sticker editing.
     */
    private void onRotateClick(View view) {
        try {
            clearPanelAnimations();
            mainStateFlag = 6789;
            editLayout.startAnimation(fadeAnimation);
            clearEditState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Panel handler with code 7890, fading backButton.
     */
    private void onDeleteClick(View view) {
        try {
            clearPanelAnimations();
            mainStateFlag = 7890;
            backButton.startAnimation(fadeAnimation);
            clearEditState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap on the canvas ends editing for both image and text stickers.
     */
    private void onEditExitClick(View view) {
        try {
            if (frameAdapter != null) {
                frameAdapter.setInEdit(false);
            }

            editView.setEditable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs 100 ms after initViews sets the canvas size, drawing the background, border and frame
     * sticker from the restored state.
     */
    private void restoreImageState() {
        try {
            // Measured now because the new canvas size has been laid out; aspectX and aspectY
            // later size the crop.
            aspectX = canvasLayout.getMeasuredWidth();
            aspectY = canvasLayout.getMeasuredHeight();

            if (backgroundFramePosition >= 0) {
                frameController.setItemPadding(backgroundFramePosition);

                // Example: backgroundFramePosition 8 with six built-ins reads extraItems[2].
                if (backgroundFramePosition < builtInFrames.length) {
                    backButtonImage.setImageResource(builtInFrames[backgroundFramePosition]);
                } else {
                    // Saved greetings are listed after the built-in frames
                    Bitmap currentLoadedBitmap = BitmapFactory.decodeFile((String) extraItems.get(backgroundFramePosition - builtInFrames.length));
                    backButtonImage.setImageBitmap(currentLoadedBitmap);
                }
            } else {
                Bitmap output;

                try {
                    // A negative position means a cropped photo, loaded from imagePath with one
                    // retry at maxSize 256.
                    output = BitmapLoader.load(imagePath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();

                    try {
                        // Retry at a lower resolution
                        BitmapLoader.maxSize = 256;
                        // Second attempt after the size limit is lowered to 256.
                        output = BitmapLoader.load(imagePath);
                    } catch (OutOfMemoryError | Exception retryError) {
                        retryError.printStackTrace();
                        // After a second failure the limit is set to 512 and no bitmap is used.
                        BitmapLoader.maxSize = 512;
                        output = null;
                    }
                }

                if (output != null) {
                    backButtonImage.setImageBitmap(output);
                } else {
                    // Fallback when the photo could not be loaded.
                    backButtonImage.setImageResource(builtInFrames[0]);
                }
            }

            // Border 0 means no overlay, matching onOptionSelected.
            if (borderPosition == 0) {
                overlayImage.setImageResource(0);
            } else {
                overlayImage.setImageResource(colorResourceIds[borderPosition]);
            }

            // The frame result is added on top as an image sticker.
            addStickerView(0, BitmapFactory.decodeFile(currentFramePath));

            // When isEditMode1 is true the gallery opens right away with the frame request code.
            if (isEditMode1) {
                Intent intent = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
                intent.putExtra("text", true);
                startActivityForResult(intent, 3344);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Panel handler with code 2345, fading container.
     */
    private void onFillClick(View view) {
        try {
            clearPanelAnimations();
            mainStateFlag = 2345;
            container.startAnimation(fadeAnimation);
            clearEditState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Panel handler with code 3556, fading borderLayout.
     */
    private void onBorderClick(View view) {
        try {
            clearPanelAnimations();
            mainStateFlag = 3556;
            borderLayout.startAnimation(fadeAnimation);
            clearEditState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Panel handler with code 8890, fading bottomToolsLayout.
     */
    private void onShadowClick(View view) {
        try {
            clearPanelAnimations();
            mainStateFlag = 8890;
            bottomToolsLayout.startAnimation(fadeAnimation);
            clearEditState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Panel handler with code 4567, fading effectsLayout.
     */
    private void onTextClick(View view) {
        try {
            clearPanelAnimations();
            mainStateFlag = 4567;
            effectsLayout.startAnimation(fadeAnimation);
            clearEditState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Panel handler with code 5678, fading colorPanel.
     */
    private void onStyleClick(View view) {
        try {
            clearPanelAnimations();
            mainStateFlag = 5678;
            colorPanel.startAnimation(fadeAnimation);
            clearEditState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler for YES in showConfirmDialog.
     */
    private void finishWithResult() {
        try {
            if (isAdLoaded) {
                // -1 is Activity.RESULT_OK; it is reported only while isAdLoaded is raised by
                // setupDownloads and not lowered by a later sticker choice.
                setResult(-1, new Intent());
                finish();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Close handler of the progress dialog.
     */
    private void dismissFullscreenDialog(View view) {
        try {
            if (fullscreenDialog != null && fullscreenDialog.isShowing()) {
                fullscreenDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel handler of the confirmation dialog; it dismisses errorDialog.
     */
    private void dismissProgressDialog(View view) {
        try {
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the ad that unlocks the frame at position.
     */
    private void showAdThenOpen(int position) {
        try {
            // Lowered before the ad; unlockFrameAndRestart acts only if it is true again by the
            // time it runs.
            isSnapshotTaken = false;
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
            }

            // The callback is registered before any ad is shown, so it is in place for whatever
            // the ads manager reports.
            RomanticApplication.getInstance().getAdsManager().setAdCallback(new FrameUnlockCallback(this, position));
            // A ready ad is shown at once; otherwise loading starts unless already running, and
            // the progress dialog waits.
            if (RomanticApplication.getInstance().getAdsManager().isInterstitialReady()) {
                RomanticApplication.getInstance().getAdsManager().showInterstitial();
            } else {
                if (!RomanticApplication.getInstance().getAdsManager().isInterstitialLoading()) {
                    RomanticApplication.getInstance().getAdsManager().loadInterstitial();
                }

                showProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gallery for a background photo; its 5566 result goes on to CropImage1.
     */
    final void openCustomGallery() {
        try {
            Intent galleryIntent = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
            galleryIntent.putExtra("text", true);
            startActivityForResult(galleryIntent, 5566);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens MyTextActivity for a new text; its 9876 result adds the text sticker.
     */
    final void openTextEditor() {
        try {
            Intent textEditorIntent = new Intent(getApplicationContext(), MyTextActivity.class);
            textEditorIntent.putExtra("isFromEdit", isEditMode);
            startActivityForResult(textEditorIntent, 9876);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds views and adapters once loadFrameData has finished on the io thread.
     */
    private void initViews() {
        try {
            // Applies the canvas size from loadFrameData, then restores background and frame 100
            // ms later, once the new size has been measured.
            canvasLayout.setLayoutParams(layoutParams);
            canvasLayout.postDelayed(() -> restoreImageState(), 100L);

            // The adFrameLayout area is 60 percent of the screen width tall, 648 of 1080.
            adFrameLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.6F);
            doneButton.setOnClickListener(view -> onBackButtonClick(view));
            // Cleared so setupPager fills it from position 0.
            fragmentsByPosition.clear();

            setupPager(viewPager);
            // The mediator is attached after setupPager has set the adapter; TabLayoutMediator
            // refuses to attach to a ViewPager2 without one.
            new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> setTabTitle(tab, position)).attach();
            tabLayout.setVisibility(View.VISIBLE);
            // Not cancelable, so the loading dialog stays until onFrameChosen dismisses it.
            loadingDialog = new Dialog((Context) contextRef.get(), StyleIds.fullscreenDialogStyle);
            loadingDialog.requestWindowFeature(1);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);

            GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(getApplicationContext(), 5);
            frameRecycler.setHasFixedSize(true);
            frameRecycler.setLayoutManager(layoutManager);
            // Five columns and two rows tall: 1080 / 5 * 2 = 432.
            frameRecycler.getLayoutParams().height = displayMetrics.widthPixels / 5 * 2;
            frameRecycler.setAdapter(adapter);

            layoutManager = new GridLayoutManagerWrapper(getApplicationContext(), 4);
            recyclerView.setHasFixedSize(true);
            // Greeting grid: four columns, three cells tall.
            recyclerView.getLayoutParams().height = itemSize * 3;
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(frameController);

            // editView fills adContainerLayout; image stickers are added to the same container
            // later.
            RelativeLayout.LayoutParams editViewParams = new RelativeLayout.LayoutParams(-1, -1);
            editView.setLayoutParams(editViewParams);
            adContainerLayout.addView(editView);
            // These two views must be bound before restoreImageState runs 100 ms later.
            backButtonImage = (ImageView) findViewById(ViewIds.backgroundImage);
            overlayImage = (ImageView) findViewById(ViewIds.borderImage);

            layoutManager = new GridLayoutManagerWrapper(getApplicationContext(), 4);
            colorRecycler.setLayoutManager(layoutManager);
            colorRecycler.getLayoutParams().height = itemSize * 3;
            colorRecycler.setLayoutManager(layoutManager);
            // Border picker over frameResourceIds; selections arrive in onOptionSelected.
            OptionAdapter optionAdapter = new OptionAdapter((Context) contextRef.get(), frameResourceIds, FrameAssets.EditorFeature.BORDER, 0);
            colorRecycler.setAdapter(optionAdapter);
            optionAdapter.setSelectionListener((OptionAdapter.SelectionListener) listenerRef.get());
            // The array now belongs to the OptionAdapter and the field is cleared.
            frameResourceIds = null;

            // Each panel gets its own handler with a distinct panel code.
            container.setOnClickListener(view -> onFillClick(view));
            borderLayout.setOnClickListener(view -> onBorderClick(view));
            bottomToolsLayout.setOnClickListener(view -> onShadowClick(view));
            effectsLayout.setOnClickListener(view -> onTextClick(view));
            colorPanel.setOnClickListener(view -> onStyleClick(view));
            editLayout.setOnClickListener(view -> onRotateClick(view));
            backButton.setOnClickListener(view -> onDeleteClick(view));

            // fadeAnimation was loaded by loadFrameData; its listener is attached once here.
            fadeAnimation.setAnimationListener(new PanelSwitchListener(this));

            canvasLayout.setOnClickListener(view -> onEditExitClick(view));

            // The greeting task and the two dialog helpers exist only from here on.
            createImageLoadTask();
            setupPreviewDialog();
            setupDialogs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds square frame items into list the same way loadSquareItems does, but through setSource
     * and setTitle; loadBitmapSafely uses it to fill fontItems.
     */
    private void populateFrameList(List list) {
        Integer[] items = freeFrameIds;
        int i = items.length;
        int j = 0;

        while (j < i) {
            Integer data = items[j];

            try {
                FrameItem item = new FrameItem();
                item.setBadge("free");
                item.setSource(data);
                list.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ++j;
        }

        j = 0;

        // Entry j pairs cachedItems[j] with the mask in colorItems[j]; an entry containing https:
        // takes its badge from bitmapCache (Unlock), a stored path is free.
        while (j < cachedItems.size()) {
            try {
                String item = (String) cachedItems.get(j);
                FrameItem record = new FrameItem();
                record.setSource(item);
                record.setTitle((String) colorItems.get(j));
                if (item.contains("https:")) {
                    record.setBadge((String) bitmapCache.get(item));
                } else {
                    record.setBadge("free");
                }

                list.add(record);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ++j;
        }
    }

    /**
     * Runs on the greeting task's worker thread after a save; rebuilds the greeting lists and
     * appends items to allItems.
     */
    private void loadFrameItems() {
        try {
            loadGreetingFiles();
            scanGreetingFiles();

            // Order matches loadLandscapeItems: built-ins, stored files, downloads, so positions
            // line up with greetingItems.
            for (int i = 0; i < builtInFrames.length; i++) {
                Integer frameId = builtInFrames[i];
                FrameItem item = new FrameItem();
                item.setSource(frameId);
                item.setBadge(null);
                allItems.add(item);
            }

            for (int i = 0; i < extraItems.size(); i++) {
                FrameItem record = new FrameItem();
                record.setSource(extraItems.get(i));
                record.setBadge(null);
                allItems.add(record);
            }

            // Addresses still on the server get the download badge; onItemClick sends positions
            // past the local items to the download branch.
            for (int i = 0; i < downloadList.size(); i++) {
                String url = (String) downloadList.get(i);
                FrameItem item = new FrameItem();
                item.setSource(url);
                item.setBadge("download");
                allItems.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the chosen-stickers page only while packs remain, because it leaves the pager once
     * fragmentPages is empty.
     */
    private void refreshCurrentPage() {
        if (fragmentPages.size() != 0) {
            ((ChosenStickersFragment) getFragmentAt(currentIndex)).refresh();
        }
    }

    /**
     * Re-adds the chosen-stickers fragment after a newly inserted category page and moves
     * currentIndex to it.
     */
    private void addFragmentPage(ChosenStickersFragment fragment) {
        fragmentAdapter.addFragment(fragment, getString(R.string.stickersPageTitle));
        fragmentsByPosition.put(currentIndex + 1, fragment);
        currentIndex++;
        fragment.setListener((ChosenStickersFragment.ChosenStickersListener) chosenStickersListenerRef.get());
    }

    /**
     * Turns off the adapter's hasMore flag, resets its item span to -1 and redraws the row.
     */
    private void resetAdapterSelection(int position) {
        try {
            adapter.setHasMore(false);
            adapter.setItemSpan(-1);
            adapter.notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds an image sticker over the canvas from a resource id (0 for none) or a bitmap (null for
     * none); when both are given the bitmap is set last.
     */
    private void addStickerView(int drawableId, Bitmap flipOverlay) {
        try {
            final StickerImageView sticker = new StickerImageView(getApplicationContext());
            // Bounds come from the canvas size and half the scroll view height, all measured
            // values, which read 0 before the first layout.
            sticker.setBounds(canvasLayout.getMeasuredWidth(), canvasLayout.getMeasuredHeight(), scrollView.getMeasuredHeight() / 2);
            if (drawableId != 0)
                sticker.setImageResource(drawableId);
            if (flipOverlay != null) sticker.setBitmap(flipOverlay);
            sticker.setOperationListener(new StickerImageView.OperationListener() {

                // Touching an image sticker ends text selection, takes edit mode from the previous
                // image sticker and gives it to this one.
                @Override
                public void onFocusGained(StickerImageView sticker) {
                    try {
                        editView.setEditable(false);
                        editView.deselectAll();
                        frameAdapter.setInEdit(false);
                        frameAdapter = sticker;
                        frameAdapter.setInEdit(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTouchEnd(StickerImageView sticker) {
                }

                @Override
                public void onFocusLost(StickerImageView sticker) {
                    try {
                        if (frameAdapter != null)
                            frameAdapter.setInEdit(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Removing a sticker takes its view out of the container.
                @Override
                public void onRemove() {
                    try {
                        adContainerLayout.removeView(sticker);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Flipping stores a horizontally mirrored copy on the sticker.
                @Override
                public void onFlip(Bitmap flipBitmap) {
                    try {
                        Bitmap flipped = mirrorBitmap(flipBitmap);
                        sticker.setFlipBitmap(flipped);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // Added full-size on top of the existing stickers in adContainerLayout.
            adContainerLayout.addView(sticker, params);

            adContainerLayout.invalidate();
            sticker.invalidate();
            // The new sticker becomes the one in edit mode.
            setActiveSticker(sticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends edit mode on the active image sticker and on all text stickers.
     */
    private void clearEditState() {
        try {
            if (frameAdapter != null) {
                frameAdapter.setInEdit(false);
            }
            editView.setEditable(false);
            editView.deselectAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies EditSettings to a TextSticker and adds it to editView, replacing the current one
     * when isEdit is true.
     */
    private void applyTextStyle(TextSticker sticker, EditSettings style, boolean isEdit) {
        try {
            sticker.setStyle(style);
            sticker.setText(style.getTitle());
            sticker.setShadow(style.getRadius(), style.getStrength(), style.getAlpha(), style.getMarginBottom());
            sticker.setColor(style.getColorIndex());
            // The font index comes from getSpacing; 2 picks fonts/font3.otf.
            sticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[style.getSpacing()]));

            // Gradient ids apply only when isFlipped is true.
            if (style.isFlipped()) {
                sticker.setGradient(style.getSelectedIds());
            }
            editView.setSelectable(true);
            editView.setAlpha(style.getAngle());

            sticker.refresh();
            // The listener is replaced on each call; adding or touching a text sticker takes edit
            // mode away from the image sticker.
            editView.setStickerListener(new StickerView.StickerViewListener() {

                @Override
                public void onStickerAdded(Sticker sticker1) {
                    if (frameAdapter != null) {
                        frameAdapter.setInEdit(false);
                    }
                }

                @Override
                public void onStickerTouchedDown(Sticker sticker1) {
                    if (frameAdapter != null) {
                        frameAdapter.setInEdit(false);
                    }
                }

                @Override
                public void onStickerClicked(Sticker sticker1) {
                }

                @Override
                public void onStickerDeleted(Sticker sticker1) {
                }

                @Override
                public void onEmptyAreaClicked() {
                }

                @Override
                public void onStickerDragFinished(Sticker sticker1) {
                }

                @Override
                public void onStickerZoomFinished(Sticker sticker1) {
                }

                @Override
                public void onStickerFlipped(Sticker sticker1) {
                }

                @Override
                public void onStickerDoubleTapped(Sticker sticker1) {
                }
            });

            // An edited text replaces its old sticker on editView.
            if (isEdit) {
                editView.removeCurrentSticker();
            }
            editView.addSticker(sticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the chosen-stickers page at currentIndex from the map and the pager and returns it
     * for re-adding after a new category page; currentIndex stays, so the new page takes that
     * position.
     */
    private ChosenStickersFragment detachFragment() {
        ChosenStickersFragment fragment = (ChosenStickersFragment) getFragmentAt(currentIndex);
        fragmentsByPosition.remove(currentIndex);
        fragmentAdapter.removeFragment((Context) contextRef.get(), fragment);
        return fragment;
    }

    /**
     * Rebuilds colorItems with one entry per defaultMasks address, in order: the stored path when
     * masksDir has a file of that name, the address otherwise.
     */
    private void scanMaskFiles() {
        try {
            colorItems.clear();
            File file = new File(masksDir);
            if (!file.exists())
                file.mkdirs();
            final File[] storedFiles = file.listFiles();

            // An empty or unreadable folder takes the addresses as they are.
            if (storedFiles != null && storedFiles.length > 0) {
                for (String defaultFile : defaultMasks) {
                    String defaultName = defaultFile.substring(defaultFile.lastIndexOf("/") + 1);
                    boolean exists = false;
                    for (File downloadedFile : storedFiles) {
                        if (defaultName.equals(downloadedFile.getName())) {
                            colorItems.add(downloadedFile.getAbsolutePath());
                            exists = true;
                            break;
                        }
                    }
                    // Example: png_mask_12.png in masksDir gives its absolute path, while an
                    // absent png_mask_13.png leaves its address.
                    if (!exists)
                        colorItems.add(defaultFile);
                }
            } else {
                colorItems.addAll(Arrays.asList(defaultMasks));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills downloadList and greetingPathList with the greetings that are not stored yet.
     */
    private void scanGreetingFiles() {
        try {
            downloadList.clear();
            greetingPathList.clear();
            final File[] storedFiles = new File(FrameAssets.getExternalFilesPath(getApplicationContext()) + "/Romantic Love Photo Frames/.Greetings").listFiles();

            if (storedFiles != null && storedFiles.length > 0) {
                for (int i = 0; i < fontNames.length; i++) {
                    final String frameName = frameNames[i];
                    // Example: …/greetings/20.jpg expects r_p_f_greeting_20.jpg in the folder.
                    String fontFileName = "r_p_f_greeting_" + frameName.substring(frameName.lastIndexOf("/") + 1);
                    boolean exists = false;
                    for (File storedFile : storedFiles) {
                        if (fontFileName.equals(storedFile.getName())) {
                            exists = true;
                            break;
                        }
                    }
                    // Missing greeting: image and icon addresses are added together, keeping the
                    // two lists aligned.
                    if (!exists) {
                        downloadList.add(frameNames[i]);
                        greetingPathList.add(fontNames[i]);
                    }
                }
            } else {
                // No stored files: all sixty-four greetings are listed for download.
                downloadList.addAll(Arrays.asList(frameNames));
                greetingPathList.addAll(Arrays.asList(fontNames));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds greetingItems and frameController for the greeting grid; runs on the io thread inside
     * loadFrameData.
     */
    private void loadLandscapeItems() {
        try {
            greetingItems.clear();
            loadGreetingFiles();
            scanGreetingFiles();

            for (Integer frameId : builtInFrames) {
                FrameItem item = new FrameItem();
                item.setValue(frameId);
                item.setBadge(null);
                greetingItems.add(item);
            }
            for (int i = 0; i < extraItems.size(); i++) {
                FrameItem item = new FrameItem();
                item.setValue(extraItems.get(i));
                item.setBadge(null);
                greetingItems.add(item);
            }
            // Downloadable entries carry the download badge; position builtInFrames.length +
            // extraItems.size() + i holds downloadList[i].
            for (int i = 0; i < downloadList.size(); i++) {
                String frameName = downloadList.get(i);
                FrameItem item = new FrameItem();
                item.setValue(frameName);
                item.setBadge("download");
                greetingItems.add(item);
                // The greeting's image link maps to its icon link.
                frameIndexMap.put(frameName, greetingPathList.get(i));
            }
            // The two lists are temporary and are emptied once the items exist.
            downloadList.clear();
            greetingPathList.clear();
            frameController = new TextStyleAdapter((Context) contextRef.get(), (ItemClickListener) hostRef.get(), "Landscape", 800, 480, "DOWNLOAD", "");
            frameController.setItems(greetingItems);
            // Selects the restored background; onCreate sets backgroundFramePosition before the
            // load starts, and -1 selects nothing.
            frameController.setItemPadding(backgroundFramePosition);
            // The span is the count of local items.
            frameController.setItemSpan(builtInFrames.length + extraItems.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds frameItems and the square grid adapter.
     */
    private void loadSquareItems() {
        try {
            frameItems.clear();
            for (Integer frameId : freeFrameIds) {
                try {
                    FrameItem item = new FrameItem();
                    item.setBadge("free");
                    item.setValue(frameId);
                    frameItems.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Frame entry i gets colorItems[i] as key; after a download, downloadFrames'
            // onPostExecute sets the key to the local mask path.
            for (int i = 0; i < cachedItems.size(); i++) {
                try {
                    String framePath = cachedItems.get(i);
                    FrameItem item = new FrameItem();
                    item.setValue(framePath);
                    item.setKey((String) colorItems.get(i));
                    // Remote frames carry their lock state, local ones are free
                    if (framePath.contains("https:")) {
                        item.setBadge((String) bitmapCache.get(framePath));
                    } else item.setBadge("free");
                    frameItems.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Adapter over frameItems with this activity as click listener.
            adapter = new TextStyleAdapter((Context) contextRef.get(), (ItemClickListener) hostRef.get(), "SQUARE_PNG_EDIT", 500, 500, "PNG", "");
            adapter.setItems(frameItems);
            // -1 means no row selected.
            adapter.setItemPadding(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds cachedItems with one entry per defaultFrames address: the stored path when
     * framesDir has a file of that name, the address otherwise.
     */
    private void scanFrameFiles() {
        try {
            cachedItems.clear();
            File file = new File(framesDir);
            if (!file.exists())
                file.mkdirs();
            final File[] storedFiles = file.listFiles();
            // An empty or unreadable folder lists every address.
            if (storedFiles != null && storedFiles.length > 0) {
                for (String defaultFile : defaultFrames) {

                    String defaultName = defaultFile.substring(defaultFile.lastIndexOf("/") + 1);
                    boolean exists = false;
                    for (File downloadedFile : storedFiles) {
                        if (defaultName.equals(downloadedFile.getName())) {
                            cachedItems.add(downloadedFile.getAbsolutePath());
                            exists = true;
                            break;
                        }
                    }

                    if (!exists) {
                        cachedItems.add(defaultFile);
                    }
                }
            } else {
                cachedItems.addAll(Arrays.asList(defaultFrames));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Startup work run once on an io thread from onCreate; it returns 0 whenever it returns
     * normally.
     */
    private int loadFrameData(String category) {
        try {
            // Fit a 1.666 aspect ratio preview into the space above the bottom bar
            final int barHeight = scrollView.getMeasuredHeight();
            int screenWidth = displayMetrics.widthPixels;
            int overlayHeight = displayMetrics.heightPixels - barHeight;
            int overlayWidth = (int) (overlayHeight * 1.666f);
            // Example: height 2000 with a 600-pixel bar leaves 1400, and 1400 * 1.666 = 2332
            // exceeds a 1080 width, so the canvas becomes 1080 x 648. If the scroll view is not
            // measured yet, its height reads 0 and the whole screen height is used.
            if (overlayWidth > screenWidth) {
                overlayHeight = (int) (screenWidth / 1.666f);
                overlayWidth = screenWidth;
            }
            // Centred in the parent at the computed size; initViews applies it.
            layoutParams = new RelativeLayout.LayoutParams(overlayWidth, overlayHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The three animations are loaded here, before initViews attaches the fade listener.
            enterAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.enterAnim);
            exitAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.exitAnim);
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.fadeAnim);

            appPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Frame and mask folders live under the cached storage path, unlike .Greetings under
            // the external files path.
            framesDir = FrameAssets.getCachedStoragePath((Context) contextRef.get()) + "/Romantic Love Photo Frames/.PNG Frames";
            masksDir = FrameAssets.getCachedStoragePath((Context) contextRef.get()) + "/Romantic Love Photo Frames/.PNG Masks";
            // cacheMap and bitmapCache are filled before scanning, because loadSquareItems reads
            // the badges.
            cacheMap = new HashMap<>();
            for (int i = 0; i < defaultFrames.length; i++) {
                cacheMap.put(defaultFrames[i], defaultMasks[i]);
                bitmapCache.put(defaultFrames[i], "Unlock");
            }
            // Both scans must finish before loadSquareItems pairs cachedItems[i] with
            // colorItems[i].
            scanFrameFiles();
            scanMaskFiles();
            loadSquareItems();
            loadLandscapeItems();
            // All sticker category folders share the Romantic Love Photo Frames root.
            pendingPath = FrameAssets.getCachedStoragePath(getApplicationContext()) + "/Romantic Love Photo Frames";
            birthdayPath = pendingPath + "/.BirthdayStickers";
            characterPath = pendingPath + "/.CharacterStickers";
            expressionPath = pendingPath + "/.ExpressionStickers";
            flowerPath = pendingPath + "/.FlowerStickers";
            lovePath = pendingPath + "/.LoveStickers";
            smileyPath = pendingPath + "/.SmileyStickers";
            animalPath = pendingPath + "/.AnimalStickers";
            birdPath = pendingPath + "/.BirdStickers";
            funnyPath = pendingPath + "/.FunnyStickers";
            carPath = pendingPath + "/.CarStickers";
            featherPath = pendingPath + "/.FeatherStickers";
            foodPath = pendingPath + "/.FoodStickers";
            // Labels in itemNames order, so itemPaths.get(i) belongs to itemNames[i].
            itemPaths = Arrays.asList(getString(StringIds.birthday1), getString(StringIds.birthday2), getString(StringIds.character1), getString(StringIds.character2), getString(StringIds.expression1), getString(StringIds.expression2), getString(StringIds.flower1), getString(StringIds.flower2), getString(StringIds.love1), getString(StringIds.love2), getString(StringIds.smiley1), getString(StringIds.smiley2), getString(StringIds.animal1), getString(StringIds.animal2), getString(StringIds.bird1), getString(StringIds.bird2), getString(StringIds.funny1), getString(StringIds.funny2), getString(StringIds.car1), getString(StringIds.car2), getString(StringIds.feather1), getString(StringIds.feather2), getString(StringIds.food1), getString(StringIds.food2));
            loadStickerNames();

            // No category folder yet: all 24 packs are listed for download, and setupPager builds
            // only the tab page and the chosen-stickers page.
            if (categories.size() <= 0) {
                for (int i = 0; i < itemNames.length; i++) {
                    try {
                        SavedItem savedItem = new SavedItem();
                        try {
                            savedItem.setOrder(itemIds[i]);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        savedItem.setName(itemNames[i]);
                        savedItem.setPath((String) itemPaths.get(i));
                        fragmentPages.add(savedItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return 0;
            }
            try {
                // Each of the twelve categoryNames reaches addCategoryStickers with a string equal
                // to itself, whether or not a folder of that name was found, so every category is
                // checked.
                for (String categoryName : categoryNames) {
                    boolean matched = false;
                    for (int i = 0; i < categories.size(); i++) {
                        if (categoryName.equals(categories.get(i))) {
                            String key = categories.get(i);
                            addCategoryStickers(key);
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        addCategoryStickers(categoryName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught here; other exceptions go to the Rx error path in
            // onCreate.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Decodes url into a bitmap; with resetCache true it first rebuilds the frame lists into
     * fontItems for onNewIntent.
     */
    private Bitmap loadBitmapSafely(final String url, boolean resetCache) {
        if (resetCache) {
            try {
                cacheMap = new HashMap<>();
                for (int i = 0; i < defaultFrames.length; i++) {
                    cacheMap.put(defaultFrames[i], defaultMasks[i]);
                    bitmapCache.put(defaultFrames[i], "Unlock");
                }
                scanFrameFiles();
                scanMaskFiles();
                // Appends to fontItems without clearing it; onNewIntent clears it after use.
                populateFrameList(fontItems);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // A null url returns null, after any rebuild.
        if (url == null) return null;
        try {
            try {
                return BitmapLoader.decode(url);
            } catch (OutOfMemoryError memoryError) {
                memoryError.printStackTrace();
                // Retry with a smaller size limit, restore the default if that fails too
                try {
                    // Second try with the limit at 256.
                    BitmapLoader.maxSize = 256;
                    return BitmapLoader.decode(url);
                } catch (OutOfMemoryError | Exception second) {
                    second.printStackTrace();
                    BitmapLoader.maxSize = 512;
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Collects the entries of paths whose file name is not yet stored in directoryPath
    private void collectMissingPaths(String directoryPath, final String[] paths) {
        try {
            // The result of the previous call is replaced.
            missingFiles.clear();
            File file = new File(directoryPath);
            if (!file.exists())
                file.mkdirs();
            final File[] files = file.listFiles();
            // An empty folder means every path is missing. Example: with love2_1 to love2_3
            // stored, the love2 pack yields love2_4, love2_5 and love2_6.
            if (files != null && files.length != 0) {
                for (String entryPath : paths) {
                    String name = entryPath.substring(entryPath.lastIndexOf("/") + 1);
                    boolean match = false;
                    for (File existing : files) {
                        if (existing.getName().equals(name)) {
                            match = true;
                            break;
                        }
                    }
                    if (!match) {
                        missingFiles.add(entryPath);
                    }
                }
            } else {
                Collections.addAll(missingFiles, paths);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a view into a new bitmap, falling back to RGB_565 when ARGB_8888 runs out of memory,
     * and returns null if the view is null or both attempts fail.
     */
    final Bitmap captureView(final View v) {
        Bitmap screenShot = null;
        if (v != null) {
            try {
                // ARGB_8888 uses 4 bytes per pixel, so a 1080 x 648 view needs 2,799,360 bytes;
                // RGB_565 halves that to 1,399,680.
                screenShot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(screenShot);
                v.draw(canvas);
            } catch (OutOfMemoryError memoryError) {
                try {
                    screenShot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                }
                if (screenShot != null) {
                    final Canvas canvas = new Canvas(screenShot);
                    v.draw(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Asks the runtime for a collection after the large allocation.
        System.gc();
        return screenShot;
    }

    /**
     * Restarts this screen with its current intent.
     */
    private void restartActivity() {
        try {
            final Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            // overridePendingTransition(0, 0) after finish and after start suppresses both
            // transition animations.
            overridePendingTransition(0, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops all seven panel animations so only the newly clicked panel fades.
     */
    private void clearPanelAnimations() {
        try {
            final View[] views = {
                    container, borderLayout, effectsLayout, colorPanel,
                    editLayout, backButton, bottomToolsLayout
            };

            for (View view : views) {
                view.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves edit mode to incoming: text stickers lose selection and the previous image sticker
     * leaves edit mode.
     */
    private void setActiveSticker(StickerImageView incoming) {
        try {
            editView.setEditable(false);
            editView.deselectAll();
            if (frameAdapter != null)
                frameAdapter.setInEdit(false);
            frameAdapter = incoming;
            frameAdapter.setInEdit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Adds a saved item for each sticker pack of the category that still has files to fetch.
    private void addCategoryStickers(String category) {
        try{
            // Each category checks its two packs. Each collectMissingStickers call clears
            // missingFiles first, so every size test sees only the pack just checked, and one
            // missing file is enough to list that pack.
            switch (category) {
                case ".BirthdayStickers": {
                    // Birthday pack 1 is checked first.
                    collectMissingStickers(birthdayPath, birthdayStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.birthday1);
                            item.setName("birthday1");
                            item.setPath(getString(StringIds.birthday1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                    // Pack 2 is checked on its own, so a category adds zero, one or two items.
                    collectMissingStickers(birthdayPath, birthdayStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.birthday2);
                            item.setName("birthday2");
                            item.setPath(getString(StringIds.birthday2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } break;
                case ".CharacterStickers": {

                    // Character packs, checked the same way against characterPath.
                    collectMissingStickers(characterPath, characterStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.character1);
                            item.setName("character1");
                            item.setPath(getString(StringIds.character1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }



                    collectMissingStickers(characterPath, characterStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.character2);
                            item.setName("character2");
                            item.setPath(getString(StringIds.character2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } break;
                case ".ExpressionStickers": {
                    // Expression packs against expressionPath.
                    collectMissingStickers(expressionPath, expressionStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.expression1);
                            item.setName("expression1");
                            item.setPath(getString(StringIds.expression1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                    collectMissingStickers(expressionPath, expressionStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.expression2);
                            item.setName("expression2");
                            item.setPath(getString(StringIds.expression2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } break;
                case ".FlowerStickers": {
                    // Flower packs against flowerPath.
                    collectMissingStickers(flowerPath, flowerStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.flower1);
                            item.setName("flower1");
                            item.setPath(getString(StringIds.flower1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                    collectMissingStickers(flowerPath, flowerStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.flower2);
                            item.setName("flower2");
                            item.setPath(getString(StringIds.flower2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } break;
                case ".LoveStickers": {
                    // Love packs against lovePath.
                    collectMissingStickers(lovePath, loveStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.love1);
                            item.setName("love1");
                            item.setPath(getString(StringIds.love1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }



                    collectMissingStickers(lovePath, loveStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.love2);
                            item.setName("love2");
                            item.setPath(getString(StringIds.love2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } break;
                case ".SmileyStickers": {
                    // Smiley packs against smileyPath.
                    collectMissingStickers(smileyPath, smileyStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.smiley1);
                            item.setName("smiley1");
                            item.setPath(getString(StringIds.smiley1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }



                    collectMissingStickers(smileyPath, smileyStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.smiley2);
                            item.setName("smiley2");
                            item.setPath(getString(StringIds.smiley2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } break;
                // The last six category names carry no leading dot, matching categoryNames; their
                // folder paths still have one.
                case "AnimalStickers":{
                    String f = animalPath;
                    collectMissingStickers(f, animalStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.animal1);
                            item.setName("animal1");
                            item.setPath(getString(StringIds.animal1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }



                    collectMissingStickers(f, animalStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.animal2);
                            item.setName("animal2");
                            item.setPath(getString(StringIds.animal2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }break;
                case "BirdStickers":{

                    String f = birdPath;
                    collectMissingStickers(f, birdStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.bird1);
                            item.setName("bird1");
                            item.setPath(getString(StringIds.bird1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    collectMissingStickers(f, birdStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.bird2);
                            item.setName("bird2");
                            item.setPath(getString(StringIds.bird2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }break;
                case "FunnyStickers": {
                    String f = funnyPath;
                    collectMissingStickers(f, funnyStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.funny1);
                            item.setName("funny1");
                            item.setPath(getString(StringIds.funny1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                    collectMissingStickers(f, funnyStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.funny2);
                            item.setName("funny2");
                            item.setPath(getString(StringIds.funny2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } break;
                case "CarStickers":{

                    String f = carPath;
                    collectMissingStickers(f, carStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.car1);
                            item.setName("car1");
                            item.setPath(getString(StringIds.car1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                    collectMissingStickers(f, carStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.car2);
                            item.setName("car2");
                            item.setPath(getString(StringIds.car2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }break;
                case "FeatherStickers":{

                    String f = featherPath;
                    collectMissingStickers(f, featherStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.feather1);
                            item.setName("feather1");
                            item.setPath(getString(StringIds.feather1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                    collectMissingStickers(f, featherStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.feather2);
                            item.setName("feather2");
                            item.setPath(getString(StringIds.feather2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }break;
                case "FoodStickers":{
                    String f = foodPath;
                    collectMissingStickers(f, foodStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.food1);
                            item.setName("food1");
                            item.setPath(getString(StringIds.food1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                    collectMissingStickers(f, foodStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.food2);
                            item.setName("food2");
                            item.setPath(getString(StringIds.food2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }break;
                // A name outside the twelve adds nothing.
                default:
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Builds one pager tab per chosen category, plus the chosen-stickers tab when not every category is present.
    private void setupPager(ViewPager2 viewPager) {
        // Builds fragmentAdapter and its pages, then attaches it to the pager.
        try{
            fragmentAdapter =  new FragmentListAdapter((FragmentManager)fragmentManagerRef.get(),getLifecycle());

            try {
                // No category folders: page 0 is the sticker tab and page 1 the chosen-stickers
                // page with every pack, so currentIndex is 1.
                if(categories.size() == 0){
                    try {
                        StickerTabFragment tabFragment = StickerTabFragment.newInstance();
                        fragmentAdapter.addFragment(tabFragment, getString(StringIds.stickersTab));
                        fragmentsByPosition.put(0, tabFragment);


                        ChosenStickersFragment chosenStickersFragment = ChosenStickersFragment.newInstance(fragmentPages);
                        fragmentAdapter.addFragment(chosenStickersFragment, getString(StringIds.chosenTab));
                        fragmentsByPosition.put(1, chosenStickersFragment);
                        currentIndex = 1;
                        chosenStickersFragment.setListener((ChosenStickersFragment.ChosenStickersListener)chosenStickersListenerRef.get());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    try {
                        StickerTabFragment tabFragment = StickerTabFragment.newInstance();
                        fragmentAdapter.addFragment(tabFragment, getString(StringIds.stickersTab));
                        fragmentsByPosition.put(0, tabFragment);


                        // The category at list index i becomes page i + 1, after the tab page at
                        // 0. Example: [.BirthdayStickers, .LoveStickers] gives birthday at 1, love
                        // at 2 and, with packs left, chosen stickers at 3.
                        for (int i = 0; i < categories.size(); i++) {
                            String category = (String) categories.get(i);
                            switch (category) {
                                case ".BirthdayStickers": {

                                    // The created flag keeps a category from getting a second
                                    // page.
                                    if(!birthdayCreated){
                                        try{
                                            birthdayCreated = true;

                                            BirthdayStickerFragment birthdayStickerFragment = BirthdayStickerFragment.newInstance();

                                            fragmentAdapter.addFragment(birthdayStickerFragment,getString(StringIds.birthdayTab));
                                            fragmentsByPosition.put((i+1), birthdayStickerFragment);


                                            birthdayStickerFragment.setListener((ActionListener)activityRef.get());

                                            // birthdayIndex records the page position for
                                            // onFrameChosen.
                                            birthdayIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }
                                break;
                                case ".CharacterStickers" :{

                                    if(!characterCreated){
                                        try{
                                            characterCreated = true;

                                            CharacterStickerFragment characterEffect = CharacterStickerFragment.newInstance();

                                            fragmentAdapter.addFragment(characterEffect,getString(StringIds.characterTab));
                                            fragmentsByPosition.put((i+1), characterEffect);



                                            characterEffect.setListener((ActionListener)activityRef.get());

                                            characterIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                } break;


                                case ".ExpressionStickers" :{

                                    if(!expressionCreated){
                                        try{
                                            expressionCreated = true;

                                            ExpressionStickerFragment expressionEffect = ExpressionStickerFragment.newInstance();


                                            fragmentAdapter.addFragment(expressionEffect,getString(StringIds.expressionTab));
                                            fragmentsByPosition.put(i+1, expressionEffect);

                                            expressionEffect.setListener((ActionListener)activityRef.get());
                                            expressionIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                } break;


                                case ".FlowerStickers" : {

                                    // flowerCreated serves as the created flag for the flower tab.
                                    if(!flowerCreated){
                                        try{
                                            flowerCreated = true;

                                            FlowerStickersFragment flowerStickersFragment = FlowerStickersFragment.newInstance();


                                            fragmentAdapter.addFragment(flowerStickersFragment,getString(StringIds.flowerTab));
                                            fragmentsByPosition.put((i+1),flowerStickersFragment);


                                            flowerStickersFragment.setListener((ActionListener)activityRef.get());
                                            // flowerIndex receives the flower tab's pager
                                            // position here, not a count.
                                            flowerIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                } break;


                                case ".LoveStickers" : {

                                    // loveCreated serves as the created flag for the love tab.
                                    if(!loveCreated){
                                        try{
                                            loveCreated = true;

                                            LoveStickerFragment loveStickerFragment = LoveStickerFragment.newInstance();


                                            fragmentAdapter.addFragment(loveStickerFragment,getString(StringIds.loveTab));
                                            fragmentsByPosition.put((i+1),loveStickerFragment);


                                            loveStickerFragment.setListener((ActionListener)activityRef.get());
                                            loveIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                } break;


                                case ".SmileyStickers" : {

                                    // smileyCreated serves as the created flag for the smiley tab.
                                    if(!smileyCreated){
                                        try{
                                            smileyCreated = true;

                                            SmileyStickerFragment smileyStickerFragment = SmileyStickerFragment.newInstance();


                                            fragmentAdapter.addFragment(smileyStickerFragment,getString(StringIds.smileyTab));
                                            fragmentsByPosition.put(i+1, smileyStickerFragment);


                                            smileyStickerFragment.setListener((ActionListener)activityRef.get());
                                            // smileyIndex receives the smiley tab's pager position.
                                            smileyIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }break;


                                case ".AnimalStickers" :{

                                    if(!animalCreated){
                                        try{
                                            animalCreated = true;

                                            AnimalStickerFragment animalStickerFragment = AnimalStickerFragment.newInstance();


                                            fragmentAdapter.addFragment(animalStickerFragment,getString(StringIds.animalTab));
                                            fragmentsByPosition.put(i+1,animalStickerFragment);


                                            animalStickerFragment.setListener((ActionListener)activityRef.get());

                                            animalIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }break;


                                case ".BirdStickers" :{

                                    if(!birdCreated){
                                        try{
                                            birdCreated = true;

                                            BirdStickerFragment birdStickerFragment = BirdStickerFragment.newInstance();


                                            fragmentAdapter.addFragment(birdStickerFragment,getString(StringIds.birdTab));
                                            fragmentsByPosition.put((i+1), birdStickerFragment);

                                            birdStickerFragment.setListener((ActionListener)activityRef.get());
                                            birdIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }break;


                                case ".FunnyStickers" : {

                                    if(!funnyCreated){
                                        try{
                                            funnyCreated = true;

                                            FunnyStickersFragment funnyStickersFragment = FunnyStickersFragment.newInstance();


                                            fragmentAdapter.addFragment(funnyStickersFragment,getString(StringIds.funnyTab));
                                            fragmentsByPosition.put((i+1),funnyStickersFragment);


                                            funnyStickersFragment.setListener((ActionListener)activityRef.get());

                                            funnyIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }
                                break;


                                case ".CarStickers" : {

                                    if(!carCreated){
                                        try{
                                            carCreated = true;


                                            CarStickerFragment carEffect = CarStickerFragment.newInstance();


                                            fragmentAdapter.addFragment(carEffect,getString(StringIds.carTab));
                                            fragmentsByPosition.put((i+1), carEffect);

                                            carEffect.setListener((ActionListener)activityRef.get());
                                            carIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }break;


                                case ".FeatherStickers" : {

                                    if(!featherCreated){
                                        try{
                                            featherCreated = true;

                                            FeatherStickersFragment featherStickersFragment = FeatherStickersFragment.newInstance();


                                            fragmentAdapter.addFragment(featherStickersFragment,getString(StringIds.featherTab));
                                            fragmentsByPosition.put( (i+1), featherStickersFragment);

                                            featherStickersFragment.setListener((ActionListener)activityRef.get());
                                            featherIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }break;



                                case ".FoodStickers" :{

                                    if(!foodCreated){
                                        try{
                                            foodCreated = true;

                                            FoodStickersFragment foodStickersFragment = FoodStickersFragment.newInstance();


                                            fragmentAdapter.addFragment(foodStickersFragment,getString(StringIds.foodTab));
                                            fragmentsByPosition.put((i+1), foodStickersFragment);

                                            foodStickersFragment.setListener((ActionListener)activityRef.get());

                                            foodIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }break;
                                default:
                                    break;
                            }
                        }
                        // The chosen-stickers tab is added only while some pack is left to
                        // download.
                        if(fragmentPages.size() != 0) {

                            // The chosen-stickers page goes after all category pages, at
                            // categories.size() + 1, and currentIndex points at it.
                            try {
                                ChosenStickersFragment chosenStickersFragment = ChosenStickersFragment.newInstance(fragmentPages);
                                fragmentAdapter.addFragment(chosenStickersFragment, getString(StringIds.chosenTab));
                                fragmentsByPosition.put((categories.size() + 1), chosenStickersFragment);
                                currentIndex = (categories.size() + 1);
                                chosenStickersFragment.setListener((ChosenStickersFragment.ChosenStickersListener) chosenStickersListenerRef.get());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }


                // The adapter is set only after every page was added.
                viewPager.setAdapter(fragmentAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }



        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // Fills missingFiles with every path when the folder is empty, otherwise with the first path whose file is not in it.
    private void collectMissingStickers(String fileName,String[] array) {

        try{
            // The previous check's result is dropped.
            missingFiles.clear();
            File folder = new File(fileName);
            if (!folder.exists()){
                folder.mkdirs();
            }

            File[] files = folder.listFiles();

            int length = files != null ? files.length : 0;

            if (length == 0){
                // An empty folder is removed again right after being created, and the whole pack
                // is listed.
                folder.delete();
                Collections.addAll(missingFiles, array);
            }else{
                try{
                    for (String path:array) {

                        String name = path.substring((path.lastIndexOf("/") + 1));
                        int mode = 0;
                        for (File file:files) {
                            String filename = file.getName();
                            if (filename.equals(name)){
                                mode = 1;
                                break;
                            }
                        }

                        // Stops at the first file not found; one entry is enough for
                        // addCategoryStickers to list the pack. Example: with love1_1 and love1_2
                        // stored, only love1_3 is added.
                        if (mode == 0){
                            missingFiles.add(path);
                            return;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Exit confirmation with YES and NO; the message is a single space.
     */
    private void showConfirmDialog() {

        try {
            ActionDialog fragment = new ActionDialog((Context)contextRef.get());
            fragment.setTitleText(getString(R.string.exitConfirmTitle));
            fragment.setMessageText(" ");
            fragment.setPositiveText("  YES  ");
            fragment.setNegativeText("  NO  ");
            fragment.setOnNegativeClick(()->doNothing());
            // YES finishes through finishWithResult.
            fragment.setOnPositiveClick(()->finishWithResult());
            // Not shown while finishing.
            if (!isFinishing()){
                fragment.showDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns a mirrored copy made by scaling x by -1; the source bitmap is left as it is.
     */
    public Bitmap mirrorBitmap(Bitmap rawBitmap) {
        Matrix matrix = null;
        try {
            matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Filtering is on and the full width and height are used.
        return Bitmap.createBitmap(rawBitmap,0,0, rawBitmap.getWidth(), rawBitmap.getHeight(), matrix, true);
    }

    /**
     * The position is passed as the drawable id; 0 adds a sticker without an image.
     */
    @Override
    public void onStickerSelected(int position) {
        try {
            addStickerView(position, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only ends sticker editing; the frame name is ignored.
     */
    @Override
    public void onFrameSelected(String s) {
        try {
            clearEditState();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores and shows the border choice; 0 removes the overlay.
     */
    @Override
    public void onOptionSelected(int position) {
        try {
            borderPosition = position;
            if (position == 0) {
                overlayImage.setImageResource(0);
            } else {
                overlayImage.setImageResource(colorResourceIds[position]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds a sticker chosen on a sticker page: a thumbnail resource for the stickerTab operation,
     * otherwise the image file at imagePath.
     */
    @Override
    public void onAction(String operation, int position, String imagePath) {
        try {
            // imagePath here is the parameter, hiding the field of the same name, which stays
            // unchanged. A null path or operation ends the call.
            if (imagePath == null)return;
            if (operation == null)return;
            if (operation.equals("stickerTab")){
                addStickerView(BackgroundCatalog.thumbResIds[position], null);
            }
            else {
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapLoader.decode(imagePath);
                }catch (OutOfMemoryError e){
                    e.printStackTrace();
                    try {
                        // Retry with the limit at 400.
                        BitmapLoader.maxSize = 400;
                        bitmap = BitmapLoader.decode(imagePath);
                    }catch (OutOfMemoryError | Exception e1){
                        e1.printStackTrace();
                    }

                    // Reached on every memory failure: the limit is set to 512 whether or not the
                    // retry worked.
                    BitmapLoader.maxSize = 512;
                }
                if (bitmap != null) {
                    addStickerView(0, bitmap);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Finishes as usual, then brings the task forward when isNightMode was raised by a reordered
     * intent and this is not the task root.
     */
    @Override
    public void finish() {
        super.finish();
        if (!isTaskRoot()) {
            if (isNightMode) {
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                Objects.requireNonNull(activityManager).moveTaskToFront(getTaskId(), 2);
            }
        }
    }

    /**
     * Opens MyTextActivity with the properties of the sticker to edit; on return applyTextStyle
     * replaces it when isVisible is set in the result.
     */
    public void editTextSticker(Sticker sticker) {
        try {
            isEditMode = true;
            // The sticker must be a TextSticker; any other type fails the cast and the editor does
            // not open.
            TextSticker textSticker = (TextSticker) sticker;
            Intent intent = new Intent(getApplicationContext(), MyTextActivity.class);
            intent.putExtra("TextStickerProperties", textSticker.getProperties());
            intent.putExtra("isFromEdit",isEditMode);
            startActivityForResult(intent, 9876);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Click handler for both item grids: the greeting grid when recyclerView is visible, the
     * square frame grid otherwise.
     */
    @Override
    public void onItemClick(int position, int recyclerPosition, String stickerName, String tag, String name) {
        try {
            // Any click drops the cropped photo path, so restoreImageState will not use it.
            imagePath = null;
            if (recyclerView.getVisibility() == View.VISIBLE) {
                int selectedIndex = frameController.getItemPadding();
                // Built-in background: the image changes only when another row is picked, then the
                // position is recorded and the method returns.
                if (position < builtInFrames.length) {
                    if (selectedIndex != position) {
                        try {
                            notifyItemsChanged(selectedIndex, position);
                            backButtonImage.setImageResource((Integer) ((FrameItem) greetingItems.get(position)).getValue());
                        }catch (OutOfMemoryError e){
                            e.printStackTrace();
                            // On memory exhaustion the resource is decoded at sample sizes 2, 4
                            // and 8 in turn.
                            Bitmap bitmap = decodeSampledResource(1,(Integer) ((FrameItem) greetingItems.get(position)).getValue());
                            if (bitmap != null) {
                                backButtonImage.setImageBitmap(bitmap);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    backgroundFramePosition = position;
                    return;
                }

                // Below recyclerPosition the item is a stored greeting; at or beyond it the
                // address still needs downloading.
                if (position < recyclerPosition) {
                    if (selectedIndex != position) {

                        // For the item just before recyclerPosition, the adapter's highlight and
                        // hasMore flags go off and the item's tag is cleared.
                        if (position == recyclerPosition - 1) {
                            frameController.setHasMore(false);
                            frameController.setHighlight(false);
                            ((FrameItem) greetingItems.get(position)).setTag(null);
                        }
                        notifyItemsChanged(selectedIndex, position);
                        String selectedSticker = ((FrameItem) greetingItems.get(position)).getValue().toString();
                        try {
                            Bitmap orig = BitmapFactory.decodeFile(selectedSticker);
                            backButtonImage.setImageBitmap(orig);
                        }catch (OutOfMemoryError e){
                            e.printStackTrace();
                            try {
                                // Retry at sample size 2, then 4.
                                Bitmap orig = decodeSampledFile(2,selectedSticker);
                                if (orig != null) {
                                    backButtonImage.setImageBitmap(orig);
                                }
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    backgroundFramePosition = position;
                } else {
                    // Download branch: records the position, builds a task if the previous one
                    // finished, and starts it after 300 ms.
                    if (NetworkUtils.isConnected(getApplicationContext())) {
                        greetingPosition = position;
                        if (adLoader == null){
                            createImageLoadTask();
                        }
                        new Handler(Looper.getMainLooper()).postDelayed(() -> startDownload(), 300);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.noInternetMessage), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Square frame grid: stickerName is compared with the badge values free and New.
                selectedPosition = position;
                // A free frame goes straight to the gallery; frameChanged marks that a frame
                // result is expected.
                if (stickerName.equals("free")) {
                    frameChanged = true;
                    Intent showFolder = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
                    showFolder.putExtra("text", true);
                    startActivityForResult(showFolder, 3344);
                } else if (stickerName.equals("New")) {
                    // mark the item as free before opening the gallery
                    ((FrameItem) frameItems.get(position)).setTag("free");
                    // The tag becomes free, resetAdapterSelection turns off the hasMore flag that
                    // downloadFrames turned on, and the gallery opens.
                    adapter.notifyItemChanged(position);
                    resetAdapterSelection(selectedPosition);
                    frameChanged = true;

                    Intent showFolder = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
                    showFolder.putExtra("text", true);
                    startActivityForResult(showFolder, 3344);
                } else {
                    // Locked frame: with ads enabled and none on screen, unlockFrameAndRestart
                    // runs after 500 ms; otherwise the confirmation dialog asks first.
                    if (NetworkUtils.isConnected(getApplicationContext())) {
                        if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                            if (!RomanticApplication.getInstance().getAdsManager().isAdShowing()) {
                                new Handler(Looper.getMainLooper()).postDelayed(() -> unlockFrameAndRestart(position), 500);
                            } else {
                                showErrorDialog(position);
                            }
                        } else {
                            showErrorDialog(position);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.noInternetMessage), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts downloading the missing stickers of the pack named by question.
     */
    @Override
    public void onStickerSelected(int clickPosition, SavedItem savedItem,String question) {
        try {
            this.savedItem = savedItem;
            selectedCategory = question;
            // Lowered here, so finishWithResult reports RESULT_OK only after another frame
            // download.
            isAdLoaded = false;

            // map the category key to its folder and sticker list
            int filepath = -1;
            // Same key-to-number mapping as onFrameChosen, equal to the key's position in
            // itemNames. A key not listed leaves -1, so neither downloadDir nor missingFiles is
            // touched before subscribeFrames runs.
            switch (question) {
                case "smiley1":
                    filepath = 10;
                    break;
                case "smiley2":
                    filepath = 11;
                    break;
                case "funny1":
                    filepath = 16;
                    break;
                case "funny2":
                    filepath = 17;
                    break;
                case "birthday1":
                    filepath = 0;
                    break;
                case "birthday2":
                    filepath = 1;
                    break;
                case "animal1":
                    filepath = 12;
                    break;
                case "animal2":
                    filepath = 13;
                    break;
                case "flower1":
                    filepath = 6;
                    break;
                case "flower2":
                    filepath = 7;
                    break;
                case "feather1":
                    filepath = 20;
                    break;
                case "feather2":
                    filepath = 21;
                    break;
                case "car1":
                    filepath = 18;
                    break;
                case "car2":
                    filepath = 19;
                    break;
                case "bird1":
                    filepath = 14;
                    break;
                case "bird2":
                    filepath = 15;
                    break;
                case "food1":
                    filepath = 22;
                    break;
                case "food2":
                    filepath = 23;
                    break;
                case "love1":
                    filepath = 8;
                    break;
                case "love2":
                    filepath = 9;
                    break;
                case "expression1":
                    filepath = 4;
                    break;
                case "expression2":
                    filepath = 5;
                    break;
                case "character1":
                    filepath = 2;
                    break;
                case "character2":
                    filepath = 3;
                    break;
            }

            // Each case points downloadDir at the category folder, creates it, and lists every
            // missing file of that pack.
            switch (filepath){
                case 0:
                    downloadDir = new File(birthdayPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(birthdayPath, birthdayStickers1);
                    break;
                case 1:
                    downloadDir = new File(birthdayPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(birthdayPath,birthdayStickers2);
                    break;
                case 2:
                    downloadDir = new File(characterPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(characterPath,characterStickers1);
                    break;
                case 3:
                    downloadDir = new File(characterPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(characterPath, characterStickers2);
                    break;
                case 4:
                    downloadDir = new File(expressionPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(expressionPath,expressionStickers1);
                    break;
                case 5:
                    downloadDir = new File(expressionPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(expressionPath, expressionStickers2);
                    break;
                case 6:
                    downloadDir = new File(flowerPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(flowerPath,flowerStickers1);
                    break;
                case 7:
                    downloadDir = new File(flowerPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(flowerPath,flowerStickers2);
                    break;
                case 8:
                    downloadDir = new File(lovePath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(lovePath,loveStickers1);
                    break;
                // Example: love2 maps to 9, which uses lovePath and loveStickers2.
                case 9:
                    downloadDir = new File(lovePath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(lovePath,loveStickers2);
                    break;
                case 10:
                    downloadDir = new File(smileyPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(smileyPath,smileyStickers1);
                    break;
                case 11:
                    downloadDir = new File(smileyPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(smileyPath,smileyStickers2);
                    break;
                case 12:
                    downloadDir = new File(animalPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(animalPath,animalStickers1);
                    break;
                case 13:
                    downloadDir = new File(animalPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(animalPath,animalStickers2);
                    break;
                case 14:
                    downloadDir = new File(birdPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(birdPath,birdStickers1);
                    break;
                case 15:
                    downloadDir = new File(birdPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(birdPath,birdStickers2);
                    break;
                case 16:
                    downloadDir = new File(funnyPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(funnyPath,funnyStickers1);
                    break;
                case 17:
                    downloadDir = new File(funnyPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(funnyPath,funnyStickers2);
                    break;
                case 18:
                    downloadDir = new File(carPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(carPath,carStickers1);
                    break;
                case 19:
                    downloadDir = new File(carPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(carPath,carStickers2);
                    break;
                case 20:
                    downloadDir = new File(featherPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(featherPath,featherStickers1);
                    break;
                case 21:
                    downloadDir = new File(featherPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(featherPath,featherStickers2);
                    break;
                case 22:
                    downloadDir = new File(foodPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(foodPath,foodStickers1);
                    break;
                case 23:
                    downloadDir = new File(foodPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(foodPath,foodStickers2);
                    break;
            }
            // The download starts 300 ms later on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(()->subscribeFrames(),300);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Continues the chains started by the gallery, the cropper, the shape cropper and the text
     * editor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK) {
                // Text editor result: builds a TextSticker sized from the returned properties.
                if (requestCode == 9876){
                    try {
                        EditSettings textStickerProperties = (EditSettings) data.getSerializableExtra("TextStickerProperties");
                        if (textStickerProperties != null) {
                            // The second argument adds a fifteenth of the screen height to
                            // getMarginLeft, e.g. 2000 / 15 = 133 pixels.
                            TextSticker textSticker = new TextSticker(getApplicationContext(), textStickerProperties.getMarginLeft() + (getResources().getDisplayMetrics().heightPixels / 15),
                                    textStickerProperties.getPadding(),
                                    textStickerProperties.getMarginTop());
                            applyTextStyle(textSticker, textStickerProperties, textStickerProperties.isVisible());
                            editView.setHandlesVisible(false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else if (requestCode == 3344) {
                    try {
                        BaseBundle extras = data.getExtras();
                        if (extras != null) {
                            String selectedImage = extras.getString("gallery_image");
                            Intent shapeCrop = new Intent(getApplicationContext(), ShapeCropActivity.class);
                            shapeCrop.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                            shapeCrop.putExtra("gallery_image", selectedImage);
                            shapeCrop.putExtra("selected_position", selectedPosition);
                            shapeCrop.putExtra("from_png_frames",true);

                            shapeCrop.putExtra("isFrameUnlocked",frameUnlocked);
                            startActivityForResult(shapeCrop, 6655);
                            frameUnlocked = false;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else if (requestCode == 5566) {
                    try {
                        BaseBundle extras = data.getExtras();
                        if (extras != null) {
                            String selectedImage = extras.getString("gallery_image");
                            Intent cropper = new Intent(getApplicationContext(), CropImage1.class);
                            cropper.putExtra("image-path", selectedImage);
                            cropper.putExtra("scale", true);
                            cropper.putExtra("aspectX", aspectX);
                            cropper.putExtra("aspectY", aspectY);
                            startActivityForResult(cropper, 6677);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else if (requestCode == 6677) {
                    try {
                        Bitmap orig = null;
                        imagePath = data.getStringExtra("path");
                        backgroundFramePosition = -1;
                        try {
                            orig = BitmapLoader.decode(imagePath);
                        }catch (OutOfMemoryError e){
                            e.printStackTrace();
                            try {
                                BitmapLoader.maxSize = 256;
                                orig = BitmapLoader.decode(imagePath);
                            }catch (OutOfMemoryError | Exception e1){
                                e1.printStackTrace();
                                BitmapLoader.maxSize = 512;
                            }

                        }
                        if (orig != null) {
                            int newposition = frameController.getItemPadding();
                            frameController.setItemPadding(-1);
                            frameController.notifyItemChanged(newposition);
                            backButtonImage.setImageBitmap(orig);
                        } else {
                            Toast.makeText(getApplicationContext(), "Out of memory.Please try again", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else {
                   try {
                       if (requestCode == 6655 && (data != null ? data.getExtras() : null) != null) {
                           String result = data.getExtras().getString("final_result");
                           if (!activityResult) {
                               addStickerView(0, BitmapFactory.decodeFile(result));
                               if (frameRecycler.getVisibility() == View.VISIBLE) {
                                   frameRecycler.setAnimation(exitAnimation);
                                   frameRecycler.setVisibility(View.GONE);
                               }
                           }
                           frameChanged = false;
                           activityResult = false;
                       }
                   }catch (Exception e) {
                       e.printStackTrace();
                   }
                }
            } else if (requestCode == 6677 && resultCode == RESULT_CANCELED) {
                try {
                    openCustomGallery();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleResult(this, requestCode, permissions, grantResults, null);
    }

    @Override
    public void onBackPressed() {
        try {
            if (frameRecycler.getVisibility() == View.VISIBLE) {
                frameRecycler.startAnimation(exitAnimation);
                frameRecycler.setVisibility(View.GONE);
            } else if (colorRecycler.getVisibility() == View.VISIBLE) {
                colorRecycler.startAnimation(exitAnimation);
                colorRecycler.setVisibility(View.GONE);
            } else if (adFrameLayout.getVisibility() == View.VISIBLE) {
                adFrameLayout.startAnimation(exitAnimation);
                adFrameLayout.setVisibility(View.GONE);
            } else if (recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.startAnimation(exitAnimation);
                recyclerView.setVisibility(View.GONE);
            }
            else {
                if (isRatingShown){
                    setResult(RESULT_OK, new Intent());
                }
                super.onBackPressed();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
