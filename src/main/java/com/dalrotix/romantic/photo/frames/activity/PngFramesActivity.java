package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import app.stickers.ChosenStickersFragment;

import h3.AsyncLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import d3.StickerView;
import k3.AdManager;
import app.backgrounds.ActionListener;
import app.backgrounds.FrameActionListener;
import app.backgrounds.SavedItem;
import a3.ItemClickListener;
import v1.BaseActivity;
import app.picker.OptionAdapter;
import app.picker.TextStyleAdapter;
import app.picker.FragmentListAdapter;
import v9.DisposableGroup;

/**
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
    private Animation fadeAnimation;
    private int featherIndex;
    int de_greetNumber;
    private int birdIndex;
    private int foodIndex;
    private int expressionIndex;
    private int backgroundFramePosition;
    private String currentFramePath;
    private int borderPosition;
    private int tabIndex;
    private SavedItem savedItem;
    private String pendingPath;
    RelativeLayout canvasLayout;
    private boolean activityResult;
    private ImageView doneButton;
    private ImageView overlayImage;
    private boolean adLoaded;
    private File resultFile;
    private ImageView backButtonImage;
    /**
     * A WeakReference does not keep its target alive, so get() can return null once the target is
     * collected. Every read of this and the other WeakReference fields must handle null.
     */
    private WeakReference listenerRef;
    private boolean frameChanged;
    private AdManager adManager;
    private WeakReference fragmentRef;
    private WeakReference hostRef;
    private Dialog errorDialog;
    private WeakReference chosenStickersListenerRef;
    private AsyncLoader.DownloadTaskBase adLoader;
    private String imagePath;
    private DisplayMetrics displayMetrics;
    AsyncLoader.DownloadTaskBase backgroundTask;
    private File cacheFile;
    private Dialog downloadDialog;
    private File cacheFile2;
    private int selectedPosition;
    private File downloadDir;
    AdView adView;
    private FrameLayout adFrameLayout;
    private boolean downloadStarted;
    FrameLayout adBannerContainer;
    private StickerView editView;
    private ScrollView scrollView;
    boolean isBannerReady;
    private RelativeLayout.LayoutParams layoutParams;
    private int pageStepCount;
    SharedPreferences.Editor prefsEditor;
    private WeakReference contextRef;
    SharedPreferences appPreferences;
    private WeakReference activityRef;
    private int defaultMargin;
    private WeakReference callbackRef;
    private int defaultPadding;
    FrameLayout adContainerLayout;
    private int historyIndex;
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private TextStyleAdapter textStyleAdapter;
    private TextStyleAdapter fontAdapter;
    private String framesDir;
    private FragmentListAdapter fragmentAdapter;
    private String masksDir;
    private String cachedFramePath;
    /**
     * Keys and values are not type-checked, so whatever is read back must be cast to the type that
     * was stored.
     */
    private HashMap bitmapCache;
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
    private boolean frameAdded;
    private LinearLayout effectsLayout;
    RecyclerView frameRecycler;
    private boolean frameUnlocked;
    private LinearLayout colorPanel;
    RecyclerView textStylesRecyclerView;
    private boolean isRatingShown;
    private LinearLayout editLayout;
    private Dialog loadingDialog;
    private int loveIndex;
    private LinearLayout borderLayout;
    Dialog exitDialog;
    private int funnyIndex;
    private LinearLayout toolsLayout;
    boolean isEditMode;
    private int animalIndex;
    private ImageButton backButton;
    private boolean isNightMode;
    private int characterIndex;
    Animation enterAnimation;
    private boolean descriptionExpanded;
    private int carIndex;
    Animation exitAnimation;
    private boolean downloadFailed;
    private int birthdayIndex;
    /**
     * Each final field below must be assigned exactly once during construction and can never be
     * reassigned. The final list fields can still have their contents changed, but the field
     * always points to the same list.
     */
    private final int maxFrameCount;
    private final int minFrameCount;
    private final int defaultFrameSize;
    private final int defaultRadius;
    private final int defaultColor;
    private final int colorPaletteSize;
    private final int baseFrameCount;
    private final int aspectX;
    private final int aspectY;
    private final String[] mainCategories;
    private final String[] fontNames;
    private final int[] builtInFrames;
    private final int[] colorResourceIds;
    /**
     * Unlike the final arrays around it, this array can be replaced after construction.
     */
    private int[] frameResourceIds;
    private final String[] frameNames;
    private final ArrayList downloadList;
    private final ArrayList missingFiles;
    private final ArrayList fontItems;
    private final String[] fontFiles;
    private final String[] defaultFrames;
    private final List categories;
    /**
     * These are boxed Integer values, so an entry can be null, and unboxing a null entry throws
     * NullPointerException.
     */
    Integer[] iconIds;
    private final HashMap frameIndexMap;
    private final ArrayList extraItems;
    private final ArrayList cachedItems;
    private final ArrayList cachedResults;
    private final ArrayList fragmentPages;
    private final HashMap thumbnailCache;
    private int greetingPosition;
    private int currentIndex;
    DisposableGroup adHelper;
    private final ArrayList pendingDownloads;
    private final ArrayList frameItems;
    /**
     * A SparseArray maps int keys to values without boxing the keys. Looking up a key that was
     * never put returns null.
     */
    private final SparseArray fragmentsByPosition;
    private final ArrayList downloadedFiles;
    private final ArrayList backgroundItems;
    private final ArrayList borderItems;
}
