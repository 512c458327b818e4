package com.dalrotix.romantic.photo.frames.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.FramesData;
import com.dalrotix.romantic.photo.frames.MyTextActivity;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.dalrotix.romantic.photo.frames.layoutManager.GridLayoutManagerWrapper;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import app.stickers.ChosenStickersFragment;
import tasks.AsyncLoader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import app.backgrounds.AttrIds;
import app.backgrounds.ActionListener;
import app.backgrounds.FrameActionListener;
import app.backgrounds.LayoutIds2;
import app.backgrounds.ResIds;
import app.backgrounds.StringCallback;
import app.backgrounds.StringIds;
import app.backgrounds.ViewIds;
import base.BaseActivity;
import dialogs.ActionDialog;
import effects.FilterType;
import filters.FilterAdapter;
import filters.FilterItem;
import bottomContainer.ItemClickListener;
import permissions.PermissionHelper;
import sticker.StickerView;
import io.reactivex.Observable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import app.picker.FragmentListAdapter;
import app.picker.OptionAdapter;
import app.picker.TextStyleAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.widget.Toast;
import sticker.Sticker;
import sticker.TextSticker;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.backgrounds.EditSettings;
import app.backgrounds.ResourceIds;
import app.backgrounds.SavedItem;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.StyleIds;
import editMode.FrameItem;
import editview.StickerImageView;
import comparators.FileComparators;
import java.util.List;
import androidx.recyclerview.widget.OrientationHelper;
import com.dalrotix.romantic.photo.frames.layoutmanagers.NoCrashLinearLayoutManager;
import com.google.android.material.tabs.TabLayoutMediator;
import androidx.recyclerview.widget.LinearSnapHelper;
import app.backgrounds.FrameAssets;
import android.graphics.Canvas;
import imaging.BitmapLoader;
import java.util.Collections;
import effects.FilterType.EffectType;
import android.graphics.Matrix;
import android.net.Uri;
import com.dalrotix.romantic.photo.frames.media.Media;
import imaging.ImageSaver;
import java.io.FileOutputStream;
import java.io.IOException;
import network.NetworkUtils;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Window;
import androidx.recyclerview.widget.GridLayoutManager;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.MyPhotoCustomGalleryActivity;
import http.TextDownloader;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Objects;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.fragment.app.FragmentManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import app.stickers.BirthdayStickerFragment;
import app.stickers.AnimalStickerFragment;
import app.stickers.BirdStickerFragment;
import app.stickers.CarStickerFragment;
import app.stickers.CharacterStickerFragment;
import app.stickers.ExpressionStickerFragment;
import app.stickers.FeatherStickersFragment;
import app.stickers.FlowerStickersFragment;
import app.stickers.FoodStickersFragment;
import app.stickers.FunnyStickersFragment;
import app.stickers.LoveStickerFragment;
import app.stickers.SmileyStickerFragment;
import app.stickers.StickerTabFragment;
import app.adapter.holder.ProgressViewHolder;
import app.backgrounds.DrawableTints;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import app.backgrounds.MediaScanNotifier;
import utils.DeviceUtils;
import app.backgrounds.BackgroundCatalog;

/**
 * Editor for a photo frame holding up to three images. Each image keeps its own filter position
 * along with brightness, contrast, saturation and hue. State comes in through intent extras and
 * round-trips through the saved-instance Bundle under the same keys. Changes to the frame list are
 * handed back as the activity result.
 */
public class PhotoFramesEditActivity extends BaseActivity implements ItemClickListener, View.OnTouchListener, OptionAdapter.SelectionListener, StringCallback, FrameActionListener, FilterAdapter.EffectPickerListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {
    private LinearLayout effectPanel;
    private LinearLayout adjustLayout;
    private String downloadDir;
    private int shadowDy;
    private LinearLayout backgroundTabLayout;
    private TwoLineSeekBar brightnessSeekBar;
    private ArrayList imagePaths;
    private int borderColor;
    private LinearLayout bottomBarLayout;
    private TwoLineSeekBar contrastSeekBar;
    private String doubleOutputName;
    private int borderWidth;
    private ImageButton shareButton;
    private TwoLineSeekBar saturationSeekBar;
    private TextView progressText;
    private int blurLevel;
    private ImageButton backButton;
    private TwoLineSeekBar hueSeekBar;
    private String cachedFramesPath;
    private int filterIndex;
    private ImageButton saveButton;
    private SavedItem savedItem;
    private ImageButton closeButton;
    private ImageView previewImage;
    private AllImageView firstImageView;
    private GridLayoutManagerWrapper frameGridLayoutManager;
    private File cachedFrameFile;
    private AllImageView secondImageView;
    private boolean downloadFailed;
    private AllImageView thirdImageView;
    private String cachedFrameKey;
    private String currentFrameName;
    private Dialog loadingDialog;
    private String savedFrameOneUrl;
    private File frameDirectory;
    private Animation slideUpAnimation;
    private File singleDataFile;
    private String shareFilePath;
    private Animation slideDownAnimation;
    private File doubleDataFile;
    AdView adView;
    private Animation fadeInAnimation;
    FrameLayout adContainer;
    private Animation fadeOutAnimation;
    private TextView brightnessText;
    private Parcelable savedGridState;
    private TextView contrastText;
    private boolean listUpdated;
    private TextView saturationText;
    private ConstraintLayout mainContainer;
    private TextView hueText;
    private RelativeLayout.LayoutParams firstImageParams;
    private RecyclerView framesRecyclerView;
    private RelativeLayout.LayoutParams secondImageParams;
    private TextStyleAdapter frameAdapter;
    private int selectedIndex;
    private RelativeLayout.LayoutParams thirdImageParams;
    private WeakReference primaryContextRef;
    private FrameLayout firstImageHolder;
    private boolean anyFrameAdded;
    private WeakReference secondaryContextRef;
    private FrameLayout secondImageHolder;
    private Dialog firstDialog;
    private WeakReference tertiaryContextRef;
    private FrameLayout thirdImageHolder;
    Dialog secondDialog;
    private FrameLayout pagerContainer;
    private Dialog infoDialog;
    private ViewPager2 editorPager;
    private StickerImageView currentItem;
    boolean isBusy;
    private TabLayout tabLayout;
    private int actionCode;
    private boolean isDirty;
    private FragmentListAdapter fragmentStore;
    private boolean fromEditFlag;
    private int frameWidth;
    private String savedFrameThreeUrl;
    private int frameHeight;
    private boolean animalLoaded;
    private int frameMargin;
    private boolean characterLoaded;
    private WeakReference contextRef;
    private boolean expressionLoaded;
    private WeakReference activityRef;
    private boolean flowerLoaded;
    private WeakReference selectionListenerRef;
    private boolean birdLoaded;
    private WeakReference effectListenerRef;
    private boolean birthdayLoaded;
    private String currentTag;
    private boolean funnyLoaded;
    private int[] frameImageIds;
    private AsyncLoader.DownloadTaskBase firstDisposable;
    private boolean carLoaded;
    private SpinView spinView;
    private AsyncLoader.DownloadTaskBase frameItemHolderTwo;
    private boolean foodLoaded;
    private SpinView secondSpinView;
    private RelativeLayout.LayoutParams frameParams;
    private boolean featherLoaded;
    private SpinView thirdSpinView;
    private RecyclerView stickerRecyclerView;
    private boolean extraLoaded;
    private RelativeLayout rootLayout;
    private StickerView editor;
    private RecyclerView colorRecyclerView;
    private boolean moreLoaded;
    private ImageView backgroundImage;
    private int textCount;
    private int currentPosition;
    private ImageView overlayImage;
    private FrameLayout frameHolder;
    private int selectedColor;
    private int fontIndex;
    private int screenWidth;
    private String firstImagePath;
    private DisplayMetrics displayMetrics2;
    private int textColor;
    private boolean isScaling;
    private String secondImagePath;
    private LinearLayout sidePanelLayout;
    private int shadowColor;
    private int screenHeight;
    private String thirdImagePath;
    private int layoutWidth;
    private int textBackgroundColor;
    private LinearLayout filterLayout;
    private FilterAdapter filterAdapter;
    private int layoutHeight;
    private int textAlpha;
    private LinearLayout colorLayout;
    private TextView titleText;
    private FramesData framesData;
    private int shadowRadius;
    private LinearLayout borderLayout;
    private TextView subtitleText;
    private String frameCategory;
    private int shadowDx;
    private int imageNumber = 0;
    private int[] tabIconIds = {ResourceIds.tab_icon_1, ResourceIds.tab_icon_2, ResourceIds.tab_icon_3,
            ResourceIds.tab_icon_4, ResourceIds.tab_icon_5, ResourceIds.tab_icon_6};
    private int[] selectedTabIconIds = {ResourceIds.tab_icon_selected_1, ResourceIds.tab_icon_selected_2,
            ResourceIds.tab_icon_selected_3, ResourceIds.tab_icon_selected_4, ResourceIds.tab_icon_selected_5,
            ResourceIds.tab_icon_selected_6};
    private int[] alternateTabIconIds = {ResourceIds.tab_icon_alt_1, ResourceIds.tab_icon_alt_2,
            ResourceIds.tab_icon_alt_3, ResourceIds.tab_icon_alt_4, ResourceIds.tab_icon_alt_5,
            ResourceIds.tab_icon_alt_6};
    private final int[] allResourceIds;
    private int[] pendingBorderIds;
    private int currentRotation;
    private final int DOUBLE_BLUR_ACTION;
    private final int FRAME_TAB_ACTION;
    private final int STICKER_TAB_ACTION;
    private final int TEXT_TAB_ACTION;
    private final int BORDER_TAB_ACTION;
    private final int FIRST_REQUEST_CODE;
    private final int SECOND_REQUEST_CODE;
    private final int TEXT_STICKER_EDIT_CODE;
    private final String[] frameKeys;
    private float brightnessValue1;
    private float contrastValue1;
    private float firstMarginRight;
    private float firstMarginBottom;
    private float brightnessValue2;
    private float contrastValue2;
    private float saturationValue2;
    private float hueValue2;
    private float alphaStep;
    private float contrastValue3;
    private float blurRadius;
    private float hueValue3;
    private final HashMap downloadCache;
    private CompositeDisposable compositeDisposable;
    private final ArrayList frameItems;
    private final HashMap frameConfigMap;
    private final ArrayList framePaths;
    private final String[] dataKeys;
    private final ArrayList menuItems;
    private final HashMap frameItemMap;
    private ArrayList downloadedPositions;
    private ArrayList downloadedPaths;
    private final ArrayList pendingFrames;
    private final SparseArray cachedViews;
    private final ArrayList frameItems2;
    private final ArrayList localFramePaths;
    private final ArrayList downloadUrls;
    private LinearLayout colorTabLayout;
    private TextView emptyStateText;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private TextView brightnessValueText;
    private TextView contrastValueText;
    private TextView labelText;
    private TextView counterText;
    private RelativeLayout.LayoutParams firstFrameParams;
    private int borderPosition;
    private WeakReference parentContextReference;
    private FrameLayout filterContainer;
    private WeakReference activityReference;
    private FrameLayout frameLayout2;
    private FrameLayout borderContainer;
    private FrameLayout frameContainer;
    private TabLayout editTabLayout;
    private boolean galleryOpened;
    private boolean activityResultPending;
    private int filterPosition1;
    private int filterPosition2;
    private int filterPosition3;
    private WeakReference listenerReference;
    private WeakReference downloadCallbackRef;
    private AsyncLoader.DownloadTaskBase firstDownloadTask;
    private AsyncLoader.DownloadTaskBase secondDownloadTask;
    private RecyclerView recyclerView;
    private ImageView backgroundImageView;
    private int currentFrameIndex;
    private int currentPage;
    private TextView brightnessLabel;
    private TextView contrastLabel;

    private RelativeLayout.LayoutParams bottomLayoutParams;
    private FilterAdapter colorPickerListener;
    private RelativeLayout.LayoutParams sheetLayoutParams;
    private RelativeLayout.LayoutParams centerLayoutParams;
    private int[] frameGroupIds = new int[]{
            ResourceIds.frameSingle1, ResourceIds.frameSingle2, ResourceIds.frameSingle3,
            ResourceIds.frameSingle4, ResourceIds.frameSingle5, ResourceIds.frameSingle6
    };
    private int[] stickerGroupIds = new int[]{
            ResourceIds.frameDouble1, ResourceIds.frameDouble2, ResourceIds.frameDouble3,
            ResourceIds.frameDouble4, ResourceIds.frameDouble5, ResourceIds.frameDouble6
    };
    private int[] textGroupIds = new int[]{
            ResourceIds.frameTriple1, ResourceIds.frameTriple2, ResourceIds.frameTriple3,
            ResourceIds.frameTriple4, ResourceIds.frameTriple5, ResourceIds.frameTriple6
    };
    private Dialog progressDialog;
    private boolean loveLoaded, smileyLoaded;
    private int flowerIndex, loveIndex, smileyIndex, animalIndex, featherIndex, birdIndex, characterIndex, expressionIndex, carIndex, foodIndex, birthdayIndex, funnyIndex;
    /**
     * The entry removed from frameItems when a load succeeds.
     */
    private SavedItem currentSticker;
    /**
     * Read by the switch to choose which category page receives the result.
     */
    private String stickerCategory;


    // Sticker groups: the folder of each category under currentFrameName, the files each group downloads
    // from the content server, and the group names, thumbnails and titles in the order addStickerGroup lists them.
    private static final String STICKER_URL = "https://media.example/images/stickers/";
    private String birthdayStickersDir, flowerStickersDir, loveStickersDir, smileyStickersDir, animalStickersDir,
            birdStickersDir, funnyStickersDir, carStickersDir, featherStickersDir, foodStickersDir,
            characterStickersDir, expressionStickersDir;
    private final String[] birthday1Stickers = {STICKER_URL + "birthday1.jpg", STICKER_URL + "birthday2.jpg",
            STICKER_URL + "birthday3.jpg"};
    private final String[] birthday2Stickers = {STICKER_URL + "birthday4.jpg", STICKER_URL + "birthday5.jpg",
            STICKER_URL + "birthday6.jpg"};
    private final String[] flower1Stickers = {STICKER_URL + "flower1.jpg", STICKER_URL + "flower2.jpg",
            STICKER_URL + "flower3.jpg"};
    private final String[] flower2Stickers = {STICKER_URL + "flower4.jpg", STICKER_URL + "flower5.jpg",
            STICKER_URL + "flower6.jpg"};
    private final String[] love1Stickers = {STICKER_URL + "love1.jpg", STICKER_URL + "love2.jpg",
            STICKER_URL + "love3.jpg"};
    private final String[] love2Stickers = {STICKER_URL + "love4.jpg", STICKER_URL + "love5.jpg",
            STICKER_URL + "love6.jpg"};
    private final String[] smiley1Stickers = {STICKER_URL + "smiley1.jpg", STICKER_URL + "smiley2.jpg",
            STICKER_URL + "smiley3.jpg"};
    private final String[] smiley2Stickers = {STICKER_URL + "smiley4.jpg", STICKER_URL + "smiley5.jpg",
            STICKER_URL + "smiley6.jpg"};
    private final String[] animal1Stickers = {STICKER_URL + "animal1.jpg", STICKER_URL + "animal2.jpg",
            STICKER_URL + "animal3.jpg"};
    private final String[] animal2Stickers = {STICKER_URL + "animal4.jpg", STICKER_URL + "animal5.jpg",
            STICKER_URL + "animal6.jpg"};
    private final String[] bird1Stickers = {STICKER_URL + "bird1.jpg", STICKER_URL + "bird2.jpg",
            STICKER_URL + "bird3.jpg"};
    private final String[] bird2Stickers = {STICKER_URL + "bird4.jpg", STICKER_URL + "bird5.jpg",
            STICKER_URL + "bird6.jpg"};
    private final String[] funny1Stickers = {STICKER_URL + "funny1.jpg", STICKER_URL + "funny2.jpg",
            STICKER_URL + "funny3.jpg"};
    private final String[] funny2Stickers = {STICKER_URL + "funny4.jpg", STICKER_URL + "funny5.jpg",
            STICKER_URL + "funny6.jpg"};
    private final String[] car1Stickers = {STICKER_URL + "car1.jpg", STICKER_URL + "car2.jpg", STICKER_URL + "car3.jpg"};
    private final String[] car2Stickers = {STICKER_URL + "car4.jpg", STICKER_URL + "car5.jpg", STICKER_URL + "car6.jpg"};
    private final String[] feather1Stickers = {STICKER_URL + "feather1.jpg", STICKER_URL + "feather2.jpg",
            STICKER_URL + "feather3.jpg"};
    private final String[] feather2Stickers = {STICKER_URL + "feather4.jpg", STICKER_URL + "feather5.jpg",
            STICKER_URL + "feather6.jpg"};
    private final String[] food1Stickers = {STICKER_URL + "food1.jpg", STICKER_URL + "food2.jpg",
            STICKER_URL + "food3.jpg"};
    private final String[] food2Stickers = {STICKER_URL + "food4.jpg", STICKER_URL + "food5.jpg",
            STICKER_URL + "food6.jpg"};
    private final String[] character1Stickers = {STICKER_URL + "character1.jpg", STICKER_URL + "character2.jpg",
            STICKER_URL + "character3.jpg"};
    private final String[] character2Stickers = {STICKER_URL + "character4.jpg", STICKER_URL + "character5.jpg",
            STICKER_URL + "character6.jpg"};
    private final String[] expression1Stickers = {STICKER_URL + "expression1.jpg", STICKER_URL + "expression2.jpg",
            STICKER_URL + "expression3.jpg"};
    private final String[] expression2Stickers = {STICKER_URL + "expression4.jpg", STICKER_URL + "expression5.jpg",
            STICKER_URL + "expression6.jpg"};
    private final String[] stickerFolderNames = {".BirthdayStickers", ".FlowerStickers", ".LoveStickers", ".SmileyStickers", "AnimalStickers",
            "BirdStickers", "FunnyStickers", "CarStickers", "FeatherStickers", "FoodStickers", ".CharacterStickers", ".ExpressionStickers"};
    private final String[] stickerGroupNames = {"birthday1", "birthday2", "flower1", "flower2", "love1", "love2",
            "smiley1", "smiley2", "animal1", "animal2", "bird1", "bird2", "funny1", "funny2", "car1", "car2",
            "feather1", "feather2", "food1", "food2", "character1", "character2", "expression1", "expression2"};
    private final int[] stickerThumbIds = {ResourceIds.stickerBirthday1, ResourceIds.stickerBirthday2,
            ResourceIds.stickerFlower1, ResourceIds.stickerFlower2, ResourceIds.stickerLove1,
            ResourceIds.stickerLove2, ResourceIds.stickerSmiley1, ResourceIds.stickerSmiley2,
            ResourceIds.stickerAnimal1, ResourceIds.stickerAnimal2, ResourceIds.stickerBird1,
            ResourceIds.stickerBird2, ResourceIds.stickerFunny1, ResourceIds.stickerFunny2, ResourceIds.stickerCar1,
            ResourceIds.stickerCar2, ResourceIds.stickerFeather1, ResourceIds.stickerFeather2,
            ResourceIds.stickerFood1, ResourceIds.stickerFood2, ResourceIds.stickerCharacter1,
            ResourceIds.stickerCharacter2, ResourceIds.stickerExpression1, ResourceIds.stickerExpression2};
    private final ArrayList stickerGroupTitles = new ArrayList();

    public PhotoFramesEditActivity() {
        // both icon sets share the same first entry
        allResourceIds = new int[]{ResourceIds.option_none, ResourceIds.option_1, ResourceIds.option_2,
                ResourceIds.option_3, ResourceIds.option_4, ResourceIds.option_5, ResourceIds.option_6,
                ResourceIds.option_7, ResourceIds.option_8, ResourceIds.option_9, ResourceIds.option_10,
                ResourceIds.option_11, ResourceIds.option_12, ResourceIds.option_13, ResourceIds.option_14,
                ResourceIds.option_15, ResourceIds.option_16, ResourceIds.option_17, ResourceIds.option_18,
                ResourceIds.option_19, ResourceIds.option_20, ResourceIds.option_21, ResourceIds.option_22,
                ResourceIds.option_23};
        // This array parallels optionIconIds index for index. Both hold 24 entries (option_none
        // plus 23), so an index picks the matching normal and selected icon.
        pendingBorderIds = new int[]{ResourceIds.option_none, ResourceIds.option_selected_1,
                ResourceIds.option_selected_2, ResourceIds.option_selected_3, ResourceIds.option_selected_4,
                ResourceIds.option_selected_5, ResourceIds.option_selected_6, ResourceIds.option_selected_7,
                ResourceIds.option_selected_8, ResourceIds.option_selected_9, ResourceIds.option_selected_10,
                ResourceIds.option_selected_11, ResourceIds.option_selected_12, ResourceIds.option_selected_13,
                ResourceIds.option_selected_14, ResourceIds.option_selected_15, ResourceIds.option_selected_16,
                ResourceIds.option_selected_17, ResourceIds.option_selected_18, ResourceIds.option_selected_19,
                ResourceIds.option_selected_20, ResourceIds.option_selected_21, ResourceIds.option_selected_22,
                ResourceIds.option_selected_23};
        currentRotation = 1;
        // These action values must stay distinct, because actionCode holds exactly one of them to
        // tell which panel is open.
        DOUBLE_BLUR_ACTION = 555;
        FRAME_TAB_ACTION = 455;
        STICKER_TAB_ACTION = 566;
        TEXT_TAB_ACTION = 677;
        BORDER_TAB_ACTION = 788;
        FIRST_REQUEST_CODE = 900;
        SECOND_REQUEST_CODE = 3456;
        TEXT_STICKER_EDIT_CODE = 1234;
        // font files under assets/fonts, picked by index from the text settings
        frameKeys = new String[]{"font1.otf", "font2.ttf", "font3.otf", "font4.TTF", "font5.otf", "font6.ttf", "font7.ttf",
                "font8.ttf", "font9.ttf", "font10.ttf", "font11.otf", "font12.ttf", "font13.ttf", "font14.ttf",
                "font15.otf", "font16.ttf", "font17.ttf", "font18.ttf", "font19.otf", "font20.ttf"};
        brightnessValue1 = 0.1F;
        contrastValue1 = 0.0F;
        firstMarginRight = 0.0F;
        firstMarginBottom = 0.0F;
        brightnessValue2 = 0.1F;
        contrastValue2 = 0.0F;
        saturationValue2 = 0.0F;
        hueValue2 = 0.0F;
        alphaStep = 0.1F;
        contrastValue3 = 0.0F;
        blurRadius = 0.0F;
        hueValue3 = 0.0F;
        downloadCache = new HashMap<>();
        compositeDisposable = new CompositeDisposable();
        frameItems = new ArrayList<>();
        frameConfigMap = new HashMap<>();
        framePaths = new ArrayList<>();
        dataKeys = new String[]{"single_data", "double_data", "triple_data"};
        menuItems = new ArrayList<>();
        frameItemMap = new HashMap<>();
        downloadedPositions = new ArrayList<>();
        downloadedPaths = new ArrayList<>();
        pendingFrames = new ArrayList<>();
        cachedViews = new SparseArray<>();
        frameItems2 = new ArrayList<>();
        localFramePaths = new ArrayList<>();
        downloadUrls = new ArrayList<>();
    }

    private void deselectSticker(View touchedView) {
        try {
            if (currentItem != null) {
                // Leaving edit mode on the overlay and hiding the sticker icons clears both kinds
                // of selection at once.
                currentItem.setInEdit(false);
            }
            editor.setShowIcons(false);
        } catch (Exception outerEx) {
            outerEx.printStackTrace();
        }
    }

    private void reloadFrameList() {
        try {
            // Each value from getLoadLogger goes through resolveOnlineFrames before it reaches the
            // observer. The shown list changes only in onComplete, and onError does nothing, so a
            // failed load leaves the list as it was.
            compositeDisposable.add((Disposable) getLoadLogger().map(value -> resolveOnlineFrames(this, (String) value)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                        }


                        @Override
                        public void onNext(Object obj) {
                            onFrameNameReceived((String) obj);
                        }


                        public void onFrameNameReceived(String str) { }
                        @Override
                        public void onError(Throwable th) {
                        }

                        @Override
                        public void onComplete() {
                            try {
                                if (menuItems.isEmpty()) {
                                    return;
                                }
                                if (frameGridLayoutManager != null) {
                                    // The grid scroll state is saved before the list is swapped
                                    // and restored after, so the frame list keeps its scroll
                                    // position across the refresh.
                                    savedGridState = frameGridLayoutManager.onSaveInstanceState();
                                }

                                // drop the trailing button item before the list is replaced
                                if (((FrameItem) frameAdapter.getItems().get(frameAdapter.getItemCount() - 1)).getType().equals("BUTTON_TYPE")) {
                                    frameAdapter.removeItem((FrameItem) frameAdapter.getItems().get(frameAdapter.getItemCount() - 1));
                                }
                                // setItemsWithDiff gets menuItems before it is cleared. frameItems
                                // is then rebuilt from the adapter so both hold the same items,
                                // and menuItems is emptied so the next load starts from nothing.
                                frameAdapter.setItemsWithDiff(menuItems);
                                frameItems.clear();
                                frameItems.addAll(frameAdapter.getItems());
                                menuItems.clear();
                                // With listUpdated set, finishWithResult returns the whole
                                // framesData instead of the per-item download lists.
                                listUpdated = true;
                                if (savedGridState != null) {
                                    frameGridLayoutManager.onRestoreInstanceState(savedGridState);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when both objects carry an equal version_number. If the file cannot be
     * read, or either side lacks the key, the result is false, so the caller treats the data as
     * changed.
     */
    private boolean isSameFrameVersion(File file, JSONObject jSONObject) {
        JSONObject jSONObject2 = readJsonFile(file);
        boolean z = false;
        if (jSONObject2 != null) {
            try {
                if (jSONObject2.getInt("version_number") == jSONObject.getInt("version_number")) {
                    z = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return z;
    }

    private void onFrameTabClick(View v) {
        try {
            // Every tab handler follows the same order. Stale animations are cleared first,
            // actionCode records the open panel, the panel fades in, and edit mode is left.
            clearPanelAnimations();
            actionCode = FRAME_TAB_ACTION;
            filterLayout.startAnimation(fadeInAnimation);
            exitEditMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onFontTabClick(View v) {
        try {
            clearPanelAnimations();
            // Single needs the first image. Double needs at least one of the first two. Triple
            // needs at least one of the three. Any other category passes with no check, and a null
            // frameCategory throws inside the try, so nothing opens.
            if (frameCategory.equalsIgnoreCase("single")) {
                if (firstImagePath == null) {
                    Toast.makeText(getApplicationContext(), "Please select an image from gallery", Toast.LENGTH_SHORT).show();
                    return;
                }

            } else if (frameCategory.equalsIgnoreCase("double")) {
                if (secondImagePath == null && this.firstImagePath == null) {
                    Toast.makeText(getApplicationContext(), "Please select an image from gallery", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (frameCategory.equalsIgnoreCase("triple")) {
                if (firstImagePath == null && secondImagePath == null &&      this.thirdImagePath == null) {
                    Toast.makeText(getApplicationContext(), "Please select an image from gallery", Toast.LENGTH_SHORT).show();
                    return;
                }

            }
            actionCode = TEXT_STICKER_EDIT_CODE;
            bottomBarLayout.startAnimation(fadeInAnimation);
            exitEditMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onStickerTabClick(View v) {
        try {
            clearPanelAnimations();
            actionCode = STICKER_TAB_ACTION;
            effectPanel.startAnimation(fadeInAnimation);
            exitEditMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTextTabClick(View v) {
        try {
            clearPanelAnimations();
            actionCode = TEXT_TAB_ACTION;
            borderLayout.startAnimation(fadeInAnimation);
            exitEditMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBackgroundTabClick(View v) {
        try {
            clearPanelAnimations();
            // This is the same image check as in onFontTabClick. Without an image the toast shows
            // and actionCode stays unchanged.
            if (frameCategory.equalsIgnoreCase("single")) {
                if (firstImagePath == null) {
                    Toast.makeText(getApplicationContext(), "Please select an image from gallery", Toast.LENGTH_SHORT).show();
                    return;
                }

            } else if (frameCategory.equalsIgnoreCase("double")) {
                if (secondImagePath == null && this.firstImagePath == null) {
                    Toast.makeText(getApplicationContext(), "Please select an image from gallery", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (frameCategory.equalsIgnoreCase("triple")) {
                if (firstImagePath == null && secondImagePath == null &&      this.thirdImagePath == null) {
                    Toast.makeText(getApplicationContext(), "Please select an image from gallery", Toast.LENGTH_SHORT).show();
                    return;
                }

            }
            actionCode = DOUBLE_BLUR_ACTION;
            backgroundTabLayout.startAnimation(fadeInAnimation);
            exitEditMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onEffectTabClick(View v) {
        try {
            clearPanelAnimations();
            actionCode =BORDER_TAB_ACTION;
            colorLayout.startAnimation(fadeInAnimation);
            exitEditMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreSelectedTab() {
        try {
            if (currentTag != null) {
                // currentTag is matched against the three image views' tags, and the slot number
                // 1, 2 or 3 is passed on. With no match or a null tag, nothing happens.
                if (currentTag.equals(firstImageView.getTag())) {
                    openEditorTab(1);
                } else if (currentTag.equals(secondImageView.getTag())) {

                    openEditorTab(2);
                } else if (currentTag.equals(thirdImageView.getTag())) {

                    openEditorTab(3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishWithResult() {
        try {
            Intent intent = new Intent();
            // listUpdated takes precedence over anyFrameAdded. If neither is set, RESULT_OK still
            // goes out with an empty intent.
            if (listUpdated) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("framesData", framesData);
                intent.putExtras(bundle);
                intent.putExtra("newListUpdated", true);
            } else if (anyFrameAdded) {
                // The positions extra carries the list held in displayMetrics, and the paths extra
                // carries downloadedPaths.
                intent.putExtra("downloadedItemPositionsArrayList", downloadedPositions);
                intent.putExtra("downloadedItemPathsArrayList", downloadedPaths);
                intent.putExtra("newListUpdated", false);
            }
            setResult(Activity.RESULT_OK, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish runs outside the try, so the activity closes even when building the result
        // throws.
        finish();
    }


    /**
     * The button entry is appended to both frameItems and the adapter, at the end. reloadFrameList
     * expects it in last place.
     */
    private void addButtonItem() {
        try {
            FrameItem frameItem = new FrameItem();
            frameItem.setType("BUTTON_TYPE");
            frameItems.add(frameItem);
            frameAdapter.addItem(frameAdapter.getItemCount(), frameItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissSecondDialog(View view) {
        try {
            Dialog dialog = secondDialog;
            // Dismissing only a dialog that exists and is showing avoids calling dismiss on one
            // that was never created or is already closed.
            if (dialog != null && dialog.isShowing()) {
                secondDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addSpinnerItem(ChosenStickersFragment chosenStickersFragment) {
        fragmentStore.addFragment(chosenStickersFragment, getString(R.string.stickerTabTitle));
        // The fragment is stored under currentPosition + 1 before the increment, so its key equals
        // the new currentPosition. For example, from 2 it is stored at 3 and currentPosition
        // becomes 3.
        cachedViews.put(currentPosition + 1, chosenStickersFragment);
        currentPosition++;
        chosenStickersFragment.setChosenStickersListener((ChosenStickersFragment.ChosenStickersListener) tertiaryContextRef.get());
    }


    private void dismissFirstDialog(View view) {
        try {
            Dialog dialog = firstDialog;
            if (dialog != null && dialog.isShowing()) {
                firstDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void collectFramePaths(File[] files) {
        try {
            // Files are sorted with FILE_ORDER so framePaths keeps a fixed order. Paths are
            // appended and never cleared here, so repeated calls accumulate entries.
            Arrays.sort(files, FileComparators.FILE_ORDER);
            for (File file : files) {
                // The check has no dot, so any name ending in "txt" is skipped, not only ".txt"
                // files.
                if (!file.getName().endsWith("txt")) {
                    framePaths.add(file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showAdThenProceed() {
        try {

              // isBusy is cleared and the first dialog is closed before any ad is shown, so
              // neither is left over while the ad runs.
              isBusy = false;
            Dialog dialog = firstDialog;
            if (dialog != null && dialog.isShowing()) {
                firstDialog.dismiss();
            }
            // The callback is set before showInterstitial so it is in place when the ad reports back. In
            // this branch startDownload is not called directly.
            RomanticApplication.getInstance().getAdsManager().setAdCallback(new FramesEditAdCallback(this));
            if (RomanticApplication.getInstance().getAdsManager().isInterstitialReady()) {
                RomanticApplication.getInstance().getAdsManager().showInterstitial();
            }
            else {
                // With no ad ready, a load starts only if one is not already running, and the flow
                // goes on at once instead of waiting for it.
                if (!RomanticApplication.getInstance().getAdsManager().isInterstitialLoading()) {
                    RomanticApplication.getInstance().getAdsManager().loadInterstitial();
                }
                startDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void addStickerView( int i, Bitmap bitmap) {
        try {
            StickerImageView adManager = new StickerImageView(getApplicationContext());
            // The container takes rootLayout's measured size and half of the side panel's measured
            // height. For example, a 300 px panel gives 150. Before the first layout pass all
            // these measures are 0.
            adManager.setContainerSize(this.rootLayout.getMeasuredWidth(), this.rootLayout.getMeasuredHeight(), sidePanelLayout.getMeasuredHeight() / 2);
            // A nonzero i is a drawable resource id. 0 is never a valid Android resource id, so it
            // selects the bitmap instead.
            if (i != 0) {
                adManager.setImageResource(i);
            } else {
                adManager.setBitmap(bitmap);
            }

            adManager.setOperationListener(new StickerImageView.OperationListener() {
                @Override
                public void onFocusLost(StickerImageView stickerView) {

                    if (currentItem != null) {
                        currentItem.setInEdit(false);
                    }
                }

                @Override
                public void onFocusGained(StickerImageView stickerView) {
                    try {
                        // Icons on the text stickers are hidden when an overlay item is picked, so
                        // only one item looks selected.
                        editor.setShowIcons(false);
                        editor.refresh();
                        currentItem.setInEdit(false);
                        currentItem = stickerView;
                        currentItem.setInEdit(true);

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

                @Override
                public void onFlip(Bitmap bitmap) {
                    Bitmap flipStickerBitmap = flipBitmapHorizontal(bitmap);
                    adManager.setFlipBitmap(flipStickerBitmap);


                }

                @Override
                public void onRemove() {
                    // Deleting removes only this view from frameHolder. currentItem is not reset
                    // here.
                    PhotoFramesEditActivity.this.frameHolder.removeView(adManager);
                }

                @Override
                public void onTouchEnd( StickerImageView stickerView) {

                }
            });
            // -1 is MATCH_PARENT for both width and height, so the overlay spans the whole frame
            // holder.
            android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(-1, -1);

            this.frameHolder.addView(adManager, layoutParams);
            this.frameHolder.invalidate();
            adManager.invalidate();
            // The new overlay becomes the current edit item right after it is added.
            setCurrentEditItem(adManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyTextStyle(TextSticker textSticker, EditSettings editSettings, boolean z) {
        try {
            textSticker.setSettings(editSettings);
            textSticker.setText(editSettings.getTitle());
            textSticker.setShadowLayer(editSettings.getRadius(), editSettings.getStrength(), editSettings.getAlpha(), editSettings.getMarginBottom());
            textSticker.setTextColor(editSettings.getColorIndex());
            // getSpacing indexes frameKeys, so it must lie in 0..19. An index out of range throws,
            // the catch skips every later step, and no sticker is added.
            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + frameKeys[editSettings.getSpacing()]));
            if (editSettings.isFlipped()) {
                // setTextBackground is called only when isFlipped is true.
                textSticker.setTextBackground(editSettings.getSelectedIds());
            }
            editor.setShowBorder(true);
            editor.setAlpha(editSettings.getAngle());
            textSticker.resizeText();
            // Adding or resizing a text sticker clears edit mode on the current overlay item, so
            // text and overlay items are not both shown as selected.
            editor.setStickerListener(new StickerView.StickerViewListener() {
                @Override
                public void onStickerAdded(Sticker sticker) {
                    if (currentItem != null) {
                        currentItem.setInEdit(false);
                    }

                }

                @Override
                public void onStickerDeleted(Sticker sticker) {


                }

                @Override
                public void onEmptyAreaClicked() {

                }

                @Override
                public void onStickerDragFinished(Sticker sticker) {

                }

                @Override
                public void onStickerTouchedDown(Sticker sticker) {

                }

                @Override
                public void onStickerZoomFinished(Sticker sticker) {
                    if (currentItem != null) {
                        currentItem.setInEdit(false);
                    }

                }

                @Override
                public void onStickerFlipped(Sticker sticker) {

                }

                @Override
                public void onStickerDoubleTapped(Sticker sticker) {

                }

                @Override
                public void onStickerClicked(Sticker sticker) {

                }
            });

            // When z is true the current sticker is removed before the new one is added, so an
            // edited text replaces its old sticker rather than adding a second copy.
            if (z) {
                editor.removeCurrentSticker();
            }
            editor.addSticker(textSticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void openEditorTab(int type) {
        try {
            // remember the chosen image slot before opening the gallery
            imageNumber = type;
            currentRotation = 2;
            // imageNumber and currentRotation are already set before the permission check, so they
            // stay changed even when the gallery does not open.
            PermissionHelper.checkAndRun(this, this::openCustomGallery);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseFramesData(JSONObject jSONObject, JSONArray jSONArray, boolean isFirst) {
        try {
            // Each call starts a new FramesData, so earlier parsed links are dropped, not merged.
            framesData = new FramesData();
            // For the first load the version sits at the top level. Otherwise it sits under
            // "data", and if it is missing there, the version is not set while the links are still
            // read.
            if (isFirst) {
                framesData.setVersionNumber(jSONObject.getInt("version_number"));
            } else {
                try {
                    JSONObject jSONObject2 = jSONObject.getJSONObject("data");
                    framesData.setVersionNumber(jSONObject2.getInt("version_number"));

                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }

            for (int i = 0; i < jSONArray.length(); i++) {
                try {

                    // A failed entry is skipped and the loop goes on with the next one.
                    JSONObject jSONObject3 = jSONArray.getJSONObject(i);
                    framesData.addImageLink(jSONObject3.getString("image_link"));
                    framesData.addIconLink(jSONObject3.getString("icon_link"));
                    framesData.addParams(jSONObject3.getString("params"));
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
            }

        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    private void createDialogs() {
        try {
            // Both dialogs take their context from contextRef. If that reference is already
            // cleared, the context passed is null.
            this.firstDialog = new Dialog((Context) contextRef.get(), StyleIds.firstDialogTheme);
            // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before any content is set
            // on the dialog.
            this.firstDialog.requestWindowFeature(1);
            // Back dismisses these dialogs but a touch outside does not.
            this.firstDialog.setCancelable(true);
            this.firstDialog.setCanceledOnTouchOutside(false);
            this.secondDialog = new Dialog((Context) contextRef.get(), StyleIds.secondDialogTheme);
            this.secondDialog.requestWindowFeature(1);
            this.secondDialog.setCancelable(true);
            this.secondDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void goBackDelayed(View v) {
        // Back is posted to run 100 ms later on the main looper rather than directly from the
        // click.
        new Handler(Looper.getMainLooper()).postDelayed(this::onBackPressed, 100L);
    }

    private void setTabTitle(TabLayout.Tab tab, int position) {
        // position must be a valid index into fragmentStore.tabTitles.
        tab.setText((CharSequence) fragmentStore.titles.get(position));
    }

    public static String resolveOnlineFrames(PhotoFramesEditActivity activity, final String category) {
        return activity.loadOnlineFrames(category);
    }

    private static void onChangeConfirmed() {
    }

    private static void onCancelNoOp() {
    }

    /**
     * Static forwarder used in onCreate to map each loaded name to a resource index.
     */
    public static int resolveResourceIndex(PhotoFramesEditActivity activity, final String name) {
        return activity.buildFrameList(name);
    }

    private void onViewClickDelayed(final View view) {
        // The view is ignored. showAdThenProceed runs 250 ms after the click, on the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(this::showAdThenProceed, 250L);
    }

    public static Bitmap decodeRotated(PhotoFramesEditActivity activity, final String path)
    {
        return activity.loadRotatedBitmap(path);
    }

    public static String resolveDownloadAll(final PhotoFramesEditActivity activity, final String category) {
        return activity.downloadAllFrames(category);
    }

    private void onToolClick(final View v) {
        showExitDialog();
    }

    @Override
    public int downloadViewTypeFor(int position, int size, int width, int height, int extra) {
        // Returns size unchanged, and the other arguments are ignored.
        return size;
    }

    @Override
    public void onClear() {

    }

    @Override
    public void onApply() {

    }

    /**
     * The unchecked cast to T is erased at runtime, so any Throwable, checked or not, is thrown
     * unchanged and needs no throws clause. The method never returns normally. The
     * RuntimeException return type only lets a caller write "throw sneakyThrow(t)" so the compiler
     * treats that branch as ending.
     */
    private static  <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public int viewTypeFor(int position, int menuSize, int width, int height, int extra, int itemSize) {
        // Items keyed "MENU" get menuSize, and everything else (the button entry) gets itemSize.
        if ("MENU".equals(((FrameItem) frameItems.get(position)).getKey())) {
            return menuSize;
        }
        return itemSize;
    }

    public Fragment getFragment(int position) {
        // Returns null when nothing is stored at position. An entry that is not a Fragment throws
        // ClassCastException.
        return (Fragment) cachedViews.get(position);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view keeps its own touch handling.
        return false;
    }

    @Override
    public int getViewType(int position, int left, int top, int right, int bottom, int width, int height, int extra) {
        // Always returns a zero offset, whatever the arguments.
        return 0;
    }

    @Override
    public void onEffectSelected(FilterItem filterItem, int position) {
        // Only the effect type is used, and position is ignored.
        applyImageFilter(filterItem.getEffectType());
    }

    // Closes the topmost open panel first; otherwise hands the frame changes back to the caller.
    @Override
    public void onBackPressed() {
        try {
            // Panels are checked in this order, so when several are open only the first visible
            // one closes on each back press.
            if (frameContainer.getVisibility() == View.VISIBLE) {
                frameContainer.startAnimation(slideOutAnimation);
                frameContainer.setVisibility(View.GONE);
            } else if (recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.startAnimation(slideOutAnimation);
                recyclerView.setVisibility(View.GONE);
            } else if (colorRecyclerView.getVisibility() == View.VISIBLE) {
                colorRecyclerView.startAnimation(slideOutAnimation);
                colorRecyclerView.setVisibility(View.GONE);
            } else if (mainContainer.getVisibility() == View.VISIBLE) {
                mainContainer.startAnimation(slideOutAnimation);
                mainContainer.setVisibility(View.GONE);
            } else {
                try {
                    Intent intent = new Intent();
                    // listUpdated wins over anyFrameAdded. The caller gets either the whole
                    // framesData or the two download lists, never both, and "newListUpdated" tells
                    // it which. With neither flag set, an empty intent is still returned with
                    // RESULT_OK.
                    if (listUpdated) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("framesData", framesData);
                        intent.putExtras(bundle);
                        intent.putExtra("newListUpdated", true);
                    } else if (anyFrameAdded) {
                        intent.putExtra("downloadedItemPositionsArrayList", downloadedPositions);
                        intent.putExtra("downloadedItemPathsArrayList", downloadedPaths);
                        intent.putExtra("newListUpdated", false);
                    }
                    // The result has to be set before super.onBackPressed finishes the activity. A
                    // result set after finishing would not reach the caller.
                    setResult(RESULT_OK, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    super.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen is requested before setContentView, while the window is still being set up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ResIds.backgroundColor));
        setContentView(LayoutIds2.activityPhotoFramesEdit);
        try {
            // Weak references to this activity are handed to views and dialogs below. onDestroy
            // clears these four.
            this.contextRef = new WeakReference<>(this);
            this.listenerReference = new WeakReference<>(this);
            this.activityRef = new WeakReference<>(this);
            this.downloadCallbackRef = new WeakReference<>(this);
            backButton = (ImageButton) findViewById(ViewIds.backButton);
            saveButton = (ImageButton) findViewById(ViewIds.saveButton);
            shareButton = (ImageButton) findViewById(ViewIds.shareButton);
            filterLayout = (LinearLayout) findViewById(ViewIds.filterLayout);
            bottomBarLayout = (LinearLayout) findViewById(ViewIds.bottomBarLayout);
            backgroundTabLayout = (LinearLayout) findViewById(ViewIds.backgroundTabLayout);
            borderLayout = (LinearLayout) findViewById(ViewIds.borderLayout);
            colorLayout = (LinearLayout) findViewById(ViewIds.colorLayout);
            effectPanel = (LinearLayout) findViewById(ViewIds.effectPanel);
            closeButton = (ImageButton) findViewById(ViewIds.closeButton);
            spinView = (SpinView) findViewById(ViewIds.spinView);
            secondSpinView = (SpinView) findViewById(ViewIds.secondSpinView);
            thirdSpinView = (SpinView) findViewById(ViewIds.thirdSpinView);
            rootLayout = (RelativeLayout) findViewById(ViewIds.rootLayout);
            backgroundImageView = (ImageView) findViewById(ViewIds.backgroundImageView);
            frameHolder = (FrameLayout) findViewById(ViewIds.frameHolder);
            backgroundImage = (ImageView) findViewById(ViewIds.backgroundImage);

            firstImageView = (AllImageView) findViewById(ViewIds.firstImageView);
            secondImageView = (AllImageView) findViewById(ViewIds.secondImageView);
            thirdImageView = (AllImageView) findViewById(ViewIds.thirdImageView);

            // contextReference was set just above, so get() still returns this activity here.
            firstImageView.setInterfaceContext((Context) contextRef.get());
            secondImageView.setInterfaceContext((Context) contextRef.get());
            thirdImageView.setInterfaceContext((Context) contextRef.get());


            mainContainer =  findViewById(ViewIds.mainContainer);
            displayMetrics2 = getResources().getDisplayMetrics();
            recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);
            sidePanelLayout =  findViewById(ViewIds.sidePanelLayout);
            frameGridLayoutManager = new GridLayoutManagerWrapper(getApplicationContext(), 4);

            framesRecyclerView = findViewById(ViewIds.framesRecyclerView);

            filterContainer = (FrameLayout) findViewById(ViewIds.filterContainer);
            frameLayout2 = (FrameLayout) findViewById(ViewIds.frameLayout2);
            borderContainer = (FrameLayout) findViewById(ViewIds.borderContainer);

            colorTabLayout = (LinearLayout) findViewById(ViewIds.colorTabLayout);
            brightnessLabel = (TextView) findViewById(ViewIds.brightnessLabel);
            contrastLabel = (TextView) findViewById(ViewIds.contrastLabel);

            brightnessSeekBar = findViewById(ViewIds.brightnessSeekBar);
            contrastSeekBar = findViewById(ViewIds.contrastSeekBar);
            saturationSeekBar = findViewById(ViewIds.saturationSeekBar);
            hueSeekBar = findViewById(ViewIds.hueSeekBar);

            brightnessValueText = findViewById(ViewIds.brightnessValueText);
            contrastValueText = findViewById(ViewIds.contrastValueText);
            labelText = findViewById(ViewIds.labelText);
            counterText = findViewById(ViewIds.counterText);

            emptyStateText = findViewById(ViewIds.emptyStateText);
            editor = new StickerView((Context) contextRef.get());

            slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.slideIn);
            slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.slideOut);

            fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.fadeIn);
            fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.fadeOut);

            parentContextReference = new WeakReference<>(getSupportFragmentManager());
            this.activityReference = new WeakReference<>(this);
            this.tertiaryContextRef = new WeakReference<>(this);
            frameContainer = (FrameLayout) findViewById(ViewIds.frameContainer);

            editorPager = findViewById(ViewIds.editorPager);
            // Swiping is turned off, so pages change only programmatically.
            editorPager.setUserInputEnabled(false);

            editTabLayout = findViewById(ViewIds.editTabLayout);

            overlayImage = findViewById(ViewIds.overlayImage);

            // Saved state takes priority over the launch intent. After recreation the extras are
            // not read again, so every value restored here must also be written in
            // onSaveInstanceState under the same key. The key "newFrameDownloaded" feeds
            // anyFrameAdded, and "isResultProcessStarted" feeds galleryOpened.
            if (savedInstanceState != null) {
                currentFrameIndex = savedInstanceState.getInt("position");
                imageNumber = savedInstanceState.getInt("image_no");
                this.firstImagePath = savedInstanceState.getString("frameOneUrl");
                this.secondImagePath = savedInstanceState.getString("frameTwoUrl");
                this.thirdImagePath = savedInstanceState.getString("frameThreeUrl");
                this.borderPosition = savedInstanceState.getInt("borderPosition");
                this.frameCategory = savedInstanceState.getString("from");
                cachedFrameKey = savedInstanceState.getString("selectedResource");
                imagePaths = savedInstanceState.getStringArrayList("uriList");
                this.downloadedPositions = savedInstanceState.getIntegerArrayList("downloadedItemPositionsArrayList");
                // A missing list is replaced by an empty one, so the list can be appended to and
                // returned to the caller without a null check.
                if (this.downloadedPositions == null) {
                    this.downloadedPositions = new ArrayList<>();
                }
                this.downloadedPaths = savedInstanceState.getStringArrayList("downloadedItemPathsArrayList");
                if (this.downloadedPaths == null) {
                    this.downloadedPaths = new ArrayList<>();
                }
                framesData = savedInstanceState.getParcelable("framesData");
                anyFrameAdded = savedInstanceState.getBoolean("newFrameDownloaded", false);
                listUpdated = savedInstanceState.getBoolean("newListUpdated", false);
                this.filterPosition1 = savedInstanceState.getInt("filterPosition1", 0);
                this.brightnessValue1 = savedInstanceState.getFloat("brightnessValue1", 0.0f);
                this.contrastValue1 = savedInstanceState.getFloat("contrastValue1", 0.0f);
                this.firstMarginRight = savedInstanceState.getFloat("saturationValue1", 0.0f);
                this.firstMarginBottom = savedInstanceState.getFloat("hueValue1", 0.0f);
                this.filterPosition2 = savedInstanceState.getInt("filterPosition2", 0);
                this.brightnessValue2 = savedInstanceState.getFloat("brightnessValue2", 0.0f);
                this.contrastValue2 = savedInstanceState.getFloat("contrastValue2", 0.0f);
                this.saturationValue2 = savedInstanceState.getFloat("saturationValue2", 0.0f);
                this.hueValue2 = savedInstanceState.getFloat("hueValue2", 0.0f);
                this.filterPosition3 = savedInstanceState.getInt("filterPosition3", 0);
                this.alphaStep = savedInstanceState.getFloat("brightnessValue3", 0.0f);
                this.contrastValue3 = savedInstanceState.getFloat("contrastValue3", 0.0f);
                this.blurRadius = savedInstanceState.getFloat("saturationValue3", 0.0f);
                this.hueValue3 = savedInstanceState.getFloat("hueValue3", 0.0f);
                this.galleryOpened = savedInstanceState.getBoolean("isResultProcessStarted");
                this.activityResultPending = savedInstanceState.getBoolean("isActivityResult");
            } else {
                final Bundle extras = this.getIntent().getExtras();
                if (extras != null) {
                    // The older frame lists pass the pick as "frame_selected" and the category as
                    // "frame_type" (0 single, 1 double, 2 triple), with no photos: the slots start
                    // empty and their "+" buttons fill them.
                    this.currentFrameIndex = extras.getInt("position", extras.getInt("frame_selected", 0));
                    this.framesData = extras.getParcelable("framesData");
                    this.frameCategory = extras.getString("from", new String[] {"single", "double", "triple"}[extras.getInt("frame_type")]);
                    this.cachedFrameKey = extras.getString("selectedResource");
                    this.imagePaths = extras.containsKey("uriList") ? extras.getStringArrayList("uriList") : new ArrayList<>(Collections.nCopies(3, null));
                    // One entry per slot, a slot with no photo null, so that a photo picked through
                    // a slot's "+" has its entry to replace.
                    while (this.imagePaths.size() < 3) {
                        this.imagePaths.add(null);
                    }
                    this.borderPosition = extras.getInt("borderPosition");
                    this.imageNumber = extras.getInt("image_no");
                    this.firstImagePath = extras.getString("frameOneUrl");
                    this.secondImagePath = extras.getString("frameTwoUrl");
                    this.thirdImagePath = extras.getString("frameThreeUrl");
                    this.filterPosition1 = extras.getInt("filterPosition1", 0);
                    this.brightnessValue1 = extras.getFloat("brightnessValue1", 0.0f);
                    this.contrastValue1 = extras.getFloat("contrastValue1", 0.0f);
                    this.firstMarginRight = extras.getFloat("saturationValue1", 0.0f);
                    this.firstMarginBottom = extras.getFloat("hueValue1", 0.0f);
                    this.filterPosition2 = extras.getInt("filterPosition2", 0);
                    this.brightnessValue2 = extras.getFloat("brightnessValue2", 0.0f);
                    this.contrastValue2 = extras.getFloat("contrastValue2", 0.0f);
                    this.saturationValue2 = extras.getFloat("saturationValue2", 0.0f);
                    this.hueValue2 = extras.getFloat("hueValue2", 0.0f);
                    this.filterPosition3 = extras.getInt("filterPosition3", 0);
                    this.alphaStep = extras.getFloat("brightnessValue3", 0.0f);
                    this.contrastValue3 = extras.getFloat("contrastValue3", 0.0f);
                    this.blurRadius = extras.getFloat("saturationValue3", 0.0f);
                    this.hueValue3 = extras.getFloat("hueValue3", 0.0f);
                    this.downloadedPositions = extras.getIntegerArrayList("downloadedItemPositionsArrayList");
                    if (this.downloadedPositions == null) {
                        this.downloadedPositions = new ArrayList<>();
                    }
                    this.downloadedPaths = extras.getStringArrayList("downloadedItemPathsArrayList");
                    if (this.downloadedPaths == null) {
                        this.downloadedPaths = new ArrayList<>();
                    }
                    this.anyFrameAdded = extras.getBoolean("newFrameDownloaded", false);
                    this.listUpdated = extras.getBoolean("newListUpdated", false);
                }
            }

            findViewById(ViewIds.toolButton).setOnClickListener(view -> onToolClick(view));

            // Each name from getLoadLogger is mapped through resolveResourceIndex. The per-item
            // indexes are ignored, and initializeEditor runs only from onComplete. An error ends
            // the stream with no report, and the editor is then never initialised.
            compositeDisposable.add((Disposable) getLoadLogger().map(name -> resolveResourceIndex(this, (String) name)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver() {
                @Override
                public void onNext(Object value) {
                    handleNext((Integer) value);
                }

                public void handleNext(Integer index) {

                }

                @Override
                public void onComplete() {
                    PhotoFramesEditActivity.this.initializeEditor();
                }

                @Override
                public void onError(Throwable th) {

                }
            }));

            // Ads are set up only when the ads manager enables them. Otherwise adContainer stays
            // null, which onDestroy checks for.
            if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                adContainer = findViewById(ViewIds.adContainer);
                // Deferred with post so that loadBannerAd runs after onCreate returns and the
                // container is attached.
                adContainer.post(() -> loadBannerAd());
            }

        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The container is emptied before the AdView is destroyed, so the destroyed view is no
            // longer in the hierarchy.
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (compositeDisposable != null) {
                compositeDisposable.clear();
                compositeDisposable.dispose();
                compositeDisposable = null;
            }
            // firstDownloadTask is cancelled and cleared. secondDownloadTask is only cancelled and
            // keeps its reference.
            if (this.firstDownloadTask != null) {
                this.firstDownloadTask.cancel();
                this.firstDownloadTask = null;
            }
            if (this.secondDownloadTask != null) {
                this.secondDownloadTask.cancel();
            }
            if (this.contextRef != null) {
                this.contextRef.clear();
                this.contextRef = null;
            }
            if (this.listenerReference != null) {
                this.listenerReference.clear();
                this.listenerReference = null;
            }
            if (this.activityRef != null) {
                this.activityRef.clear();
                this.activityRef = null;
            }
            if (this.downloadCallbackRef != null) {
                this.downloadCallbackRef.clear();
                this.downloadCallbackRef = null;
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults, new PermissionHelper.PermissionCallback() {
            @Override
            public void onShowRationale(final PermissionHelper.Request request) {
            }

            @Override
            public void onGranted() {
                // onGranted and onAllowedFromSettings act the same way. currentRotation values other
                // than 1 or 2 do nothing, and a denial does nothing.
                if (PhotoFramesEditActivity.this.currentRotation == 1) {
                    PhotoFramesEditActivity.this.shareEditedPhoto();
                } else if (PhotoFramesEditActivity.this.currentRotation == 2) {
                    PhotoFramesEditActivity.this.openCustomGallery();
                }
            }

            @Override
            public void onAllowedFromSettings() {
                if (PhotoFramesEditActivity.this.currentRotation == 1) {
                    PhotoFramesEditActivity.this.shareEditedPhoto();
                } else if (PhotoFramesEditActivity.this.currentRotation == 2) {
                    PhotoFramesEditActivity.this.openCustomGallery();
                }
            }

            @Override
            public void onDenied() {
            }

            @Override
            public void onPermanentlyDenied() {
            }
        });
    }

    @Override
    protected void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        try {
            // "position" is saved only once frameAdapter exists. Otherwise the restore in onCreate
            // gets the Bundle default of 0.
            if (this.frameAdapter != null) {
                final int position = this.currentFrameIndex;
                bundle.putInt("position", position);
            }
            bundle.putString("from", this.frameCategory);
            bundle.putInt("borderPosition", this.borderPosition);
            bundle.putInt("image_no", this.imageNumber);
            bundle.putString("frameOneUrl", this.firstImagePath);
            bundle.putString("frameTwoUrl", this.secondImagePath);
            bundle.putString("frameThreeUrl", this.thirdImagePath);
            bundle.putString("selectedResource", this.cachedFrameKey);
            bundle.putBoolean("newFrameDownloaded", this.anyFrameAdded);
            bundle.putBoolean("newListUpdated", this.listUpdated);
            bundle.putIntegerArrayList("downloadedItemPositionsArrayList", this.downloadedPositions);
            bundle.putStringArrayList("downloadedItemPathsArrayList", this.downloadedPaths);
            bundle.putStringArrayList("uriList", this.imagePaths);
            if (this.framesData != null) {
                bundle.putParcelable("framesData", this.framesData);
            }
            bundle.putInt("filterPosition1", this.filterPosition1);
            // Adjustment values are read live from the image views, not from the brightnessValue
            // fields, so edits made after launch survive recreation. A null view leaves its four
            // keys out, and the restore then falls back to 0.0f.
            if (firstImageView != null) {
                bundle.putFloat("brightnessValue1", this.firstImageView.getBrightness());
                bundle.putFloat("contrastValue1", this.firstImageView.getContrastValue());
                bundle.putFloat("saturationValue1", this.firstImageView.getSaturationValue());
                bundle.putFloat("hueValue1", this.firstImageView.getHueValue());
            }
            bundle.putInt("filterPosition2", this.filterPosition2);
            if (this.secondImageView != null) {
                bundle.putFloat("brightnessValue2", this.secondImageView.getBrightness());
                bundle.putFloat("contrastValue2", this.secondImageView.getContrastValue());
                bundle.putFloat("saturationValue2", this.secondImageView.getSaturationValue());
                bundle.putFloat("hueValue2", this.secondImageView.getHueValue());
            }
            bundle.putInt("filterPosition3", this.filterPosition3);
            if (this.thirdImageView != null) {
                bundle.putFloat("brightnessValue3", this.thirdImageView.getBrightness());
                bundle.putFloat("contrastValue3", this.thirdImageView.getContrastValue());
                bundle.putFloat("saturationValue3", this.thirdImageView.getSaturationValue());
                bundle.putFloat("hueValue3", this.thirdImageView.getHueValue());
            }
            bundle.putBoolean("isResultProcessStarted", this.galleryOpened);
            // "isActivityResult" is written only when true. On restore, its absence reads as
            // false.
            if (this.galleryOpened) {
                bundle.putBoolean("isActivityResult", true);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    public void openTextEditor() {
        try {
            final Intent intent = new Intent(getApplicationContext(), MyTextActivity.class);
            intent.putExtra("isFromEdit", fromEditFlag);
            // The text editor's result comes back tagged with request code 3456. The current
            // fromEditFlag is passed as "isFromEdit".
            startActivityForResult(intent, 3456);
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onValue(final String currentTag) {
        try {
            this.currentTag = currentTag;
            final ActionDialog dialog = new ActionDialog((Context) contextRef.get());
            dialog.setTitle(this.getString(StringIds.changeDialogTitle));
            dialog.setMessage(" ");
            dialog.setPositiveButtonText("  Change  ");
            dialog.setNegativeButtonText("  Cancel  ");
            dialog.setLeftAction(() -> onChangeConfirmed());
            // The right action calls restoreSelectedTab. The tag is stored in currentTag before
            // the dialog opens.
            dialog.setRightAction(() -> restoreSelectedTab());
            // Showing a dialog on a finishing activity can throw a BadTokenException, so the
            // dialog is shown only while the activity is live.
            if (!this.isFinishing()) {
                dialog.show();
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Only keys listed in dataKeys are read; a key missing from "frames_content" throws here, and
     * the outer catch then skips every key after it.
     */
    private void parseFramesJson(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data1 = jsonObject.getJSONObject("frames_content");
            // One object is reused for all keys; each pass overwrites "version_number" and "data",
            // so every write carries only that key's values.
            JSONObject json = new JSONObject();
            for (String key : this.dataKeys) {
                JSONObject data = data1.getJSONObject(key);
                boolean update = false;
                String path = null;
                switch (key) {
                    case "single_data":
                        path = this.savedFrameOneUrl;
                        // Nothing is rewritten when the file exists and isSameFrameVersion accepts
                        // it.
                        update = (this.singleDataFile.exists() && isSameFrameVersion(this.singleDataFile, data));
                        break;
                    case "double_data":
                        path = this.doubleOutputName;
                        update = (this.doubleDataFile.exists() && isSameFrameVersion(this.doubleDataFile, data));
                        break;
                    case "triple_data":
                        path = this.savedFrameThreeUrl;
                        update = (this.frameDirectory.exists() && isSameFrameVersion(this.frameDirectory, data));
                        break;
                }
                // Rewrite the stored data only when the cached copy is missing or outdated;
                // a failure here skips this key and continues with the next one.
                if (!update) {
                    try {
                        json.put("version_number", data.getInt("version_number"));
                        JSONArray jsonArray = data.getJSONArray("data");
                        JSONArray jsonArray1 = new JSONArray();
                        // A missing "image_link", "icon_link" or "params" abandons this key
                        // without writing anything.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject data3 = jsonArray.getJSONObject(j);
                            JSONObject json1 = new JSONObject();
                            json1.put("image_link", data3.getString("image_link"));
                            json1.put("icon_link", data3.getString("icon_link"));
                            json1.put("params", data3.getString("params"));
                            jsonArray1.put(j, json1);
                        }
                        json.put("data", jsonArray1);
                        // A key outside the switch leaves path null, so its JSON is built but
                        // never written.
                        if (path != null) {
                            writeTextFile(path, json.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void rebuildFrameMaps() {
        try {
            // Cleared first so entries from an earlier build don't survive.
            this.downloadCache.clear();
            this.frameItemMap.clear();
            this.frameConfigMap.clear();

            ArrayList<String> frameUrls = this.framesData.getFrameUrls();
            ArrayList<String> frameParams = this.framesData.getIconLinks();
            // Image links, icon links and configs are read by the same index. A failure at one
            // index skips only that index, but an entry already put into downloadCache stays.
            for (int i = 0; i < frameUrls.size(); i++) {
                try {
                    this.downloadCache.put(frameParams.get(i), frameUrls.get(i));
                    String frameConfig = (String) this.framesData.getFrameConfigs().get(i);
                    String url = frameUrls.get(i);
                    // The text after the last '/': "a/b/c.png" gives "c.png"; with no slash,
                    // lastIndexOf is -1 and the whole URL is kept.
                    String id = url.substring(url.lastIndexOf('/') + 1);
                    // Commas and the spaces around them are removed: "x , y,z" gives [x, y, z], in
                    // a fixed-size list.
                    this.frameConfigMap.put(id, Arrays.asList(frameConfig.split("\\s*,\\s*")));
                    // A repeated icon link overwrites the earlier entry here and in downloadCache.
                    this.frameItemMap.put(frameParams.get(i), "Unlock");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Builds the whole editor screen in one pass. Any exception escaping a step lands in the outer
     * catch, and every later step is skipped.
     */
    private void initializeEditor() {
        try {
            setupFrameList();
            rootLayout.setLayoutParams(sheetLayoutParams);
            framesRecyclerView.setAdapter(colorPickerListener);
            new LinearSnapHelper().attachToRecyclerView(framesRecyclerView);


            // All three layout params share one size taken from selectedIndex and textCount, so
            // they must be set before these params are built.
            screenWidth = selectedIndex;
            screenHeight = textCount;
            firstFrameParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            bottomLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            centerLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);

            // Indices below frameImageIds.length are built-in layouts applied by category. Indices
            // at or past it are items in frameItems, looked up by key and applied by type.
            if (currentFrameIndex < frameImageIds.length) {
                applyLayoutType(frameCategory, currentFrameIndex);
            } else {
                try {
                    String frameKey = (String) ((FrameItem) frameItems.get(currentFrameIndex)).getData();
                    // When the key at currentFrameIndex differs from cachedFrameKey, the loop
                    // searches for the cached key and moves the index to that item. If
                    // cachedFrameKey is null or no key matches, the index stays put and the item
                    // at the original index is used. Either way the same two calls follow.
                    if (cachedFrameKey == null || !cachedFrameKey.equals(frameKey)) {
                        int startIndex = 0;
                        if (frameImageIds != null) {
                            startIndex = frameImageIds.length;
                        }
                        // The search starts at frameImageIds.length, so only key-based items are
                        // scanned and built-in layouts are never matched. With 5 built-in ids and
                        // 12 items, indices 5 to 11 are checked.
                        for (int index = startIndex; index < frameItems.size(); index++) {
                            String key = (String) ((FrameItem) frameItems.get(index)).getData();
                            if (key.equals(cachedFrameKey)) {
                                currentFrameIndex = index;
                                break;
                            }
                        }
                        frameKey = (String) ((FrameItem) frameItems.get(currentFrameIndex)).getData();
                        loadPreviewBitmap(frameKey);
                        applyFrameByType(frameKey);
                    } else {
                        loadPreviewBitmap(frameKey);
                        applyFrameByType(frameKey);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // get(0) throws on an empty list. The outer catch then skips every later step,
            // including button listeners and seek bars.
            firstImagePath = (String) imagePaths.get(0);
            if (firstImagePath != null) {
                // The tags "view1", "view2" and "view3" are the values currentTag is compared
                // against. They decide which image the seek bars and background removal act on.
                firstImageView.setTag("view1");
                // Each image gets its own button, filter position, four adjustment values and
                // spinner. They are passed positionally, so their order must match
                // setupImageView's parameters.
                applyGalleryImage(firstImagePath, backButton, firstImageView, filterPosition1, brightnessValue1, contrastValue1, firstMarginRight, firstMarginBottom, spinView);
            }

            // The second and third paths are read only when the list is long enough. Otherwise the
            // fields keep whatever value they already held, and the null checks below depend on
            // that.
            if (imagePaths.size() > 1) {
                secondImagePath = (String) imagePaths.get(1);
            }
            if (secondImagePath != null) {
                secondImageView.setTag("view2");
                applyGalleryImage(secondImagePath, saveButton, secondImageView, filterPosition2, brightnessValue2, contrastValue2, saturationValue2, hueValue2, secondSpinView);
            }
            if (imagePaths.size() > 2) {
                thirdImagePath = (String) imagePaths.get(2);
            }
            if (thirdImagePath != null) {
                thirdImageView.setTag("view3");
                applyGalleryImage(thirdImagePath, shareButton, thirdImageView, filterPosition3, alphaStep, contrastValue3, blurRadius, hueValue3, thirdSpinView);
            }
            // The photos stored so far are applied above, so a gallery result that arrives from
            // now on applies its own photo.
            activityResultPending = false;

            colorRecyclerView = (RecyclerView) findViewById(ViewIds.borderGrid);
            // Four columns. The grid height is three times frameWidth, so frameWidth 120 gives 360
            // px.
            GridLayoutManagerWrapper wrapper = new GridLayoutManagerWrapper(getApplicationContext(), 4);
            colorRecyclerView.getLayoutParams().height = frameWidth * 3;
            colorRecyclerView.setLayoutManager(wrapper);
            // The frame panel is 60% of the screen width, truncated to int. A 1080 px wide screen
            // gives 648 px.
            frameContainer.getLayoutParams().height = (int) (displayMetrics2.widthPixels * 0.60f);

            NoCrashLinearLayoutManager wrapper1 = new NoCrashLinearLayoutManager(getApplicationContext(), OrientationHelper.HORIZONTAL, false);
            framesRecyclerView.setLayoutManager(wrapper1);
            // The adapter receives pendingBorderIds before the field is cleared to null two lines
            // below, so this call must stay before that reset.
            OptionAdapter optionAdapter = new OptionAdapter((Context) contextRef.get(), pendingBorderIds, FrameAssets.EditorFeature.BORDER, borderPosition);
            colorRecyclerView.setAdapter(optionAdapter);
            // If the weak referent has been collected, get() returns null and a null listener is
            // set. A referent that is not a SelectionListener throws ClassCastException, which
            // lands in the outer catch.
            optionAdapter.setSelectionListener((OptionAdapter.SelectionListener) downloadCallbackRef.get());
            pendingBorderIds = null;
            // borderPosition 0 clears the preview by setting resource 0. Any other value indexes
            // allResourceIds and must be below its length.
            if (borderPosition == 0) {
                backgroundImage.setImageResource(0);
            } else {
                backgroundImage.setImageResource(allResourceIds[borderPosition]);
            }
            backgroundImage.setVisibility(View.VISIBLE);
            filterLayout.setOnClickListener(view -> onFrameTabClick(view));
            bottomBarLayout.setOnClickListener(view -> onFontTabClick(view));
            effectPanel.setOnClickListener(view -> onStickerTabClick(view));
            borderLayout.setOnClickListener(view -> onTextTabClick(view));
            backgroundTabLayout.setOnClickListener(view -> onBackgroundTabClick(view));
            colorLayout.setOnClickListener(view -> onEffectTabClick(view));
            closeButton.setOnClickListener(view -> onCloseClicked(view));

            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation anim) {
                }

                // Runs the action queued in actionCode once the fade animation ends
                @Override
                public void onAnimationEnd(Animation anim) {
                    switch (actionCode) {
                        // Opens background removal for the selected image. The request code is
                        // 2356, and the result comes back through onActivityResult with that code.
                        // The "from" extra reads "frame1", "frame2" or "frame3" because the number
                        // is joined to the string.
                        case 1234:
                            FrameAssets.premium = false;
                            Intent bgIntent = new Intent(getApplicationContext(), RemoveBgActivity.class);
                            if (frameCategory.equalsIgnoreCase("single")) {
                                bgIntent.putExtra("path", firstImagePath);
                                bgIntent.putExtra("from", "frame" + 1);
                            } else if (frameCategory.equalsIgnoreCase("double")) {
                                // In a double layout, any tag other than the first view's goes to
                                // the second image. If currentTag is null, the intent is still
                                // started but carries no path or "from" extra.
                                if (currentTag != null) {
                                    String tag = currentTag;
                                    if (tag.equals(firstImageView.getTag())) {
                                        bgIntent.putExtra("path", firstImagePath);
                                        bgIntent.putExtra("from", "frame" + 1);
                                    } else {
                                        bgIntent.putExtra("path", secondImagePath);
                                        bgIntent.putExtra("from", "frame" + 2);
                                    }
                                }
                            } else if (frameCategory.equalsIgnoreCase("triple")) {
                                String tag;
                                if (currentTag != null) {
                                    tag = currentTag;
                                    if (tag.equals(firstImageView.getTag())) {
                                        bgIntent.putExtra("path", firstImagePath);
                                        bgIntent.putExtra("from", "frame" + 1);
                                    } else if (tag.equals(secondImageView.getTag())) {
                                        bgIntent.putExtra("path", secondImagePath);
                                        bgIntent.putExtra("from", "frame" + 2);
                                    } else {
                                        bgIntent.putExtra("path", thirdImagePath);
                                        bgIntent.putExtra("from", "frame" + 3);
                                    }
                                }
                            }
                            startActivityForResult(bgIntent, 2356);
                            break;
                        // Clears fromEditFlag, hides only the first visible panel in this order:
                        // recyclerView, frameContainer, colorRecyclerView, mainContainer. Then it
                        // opens the text editor. This assumes at most one panel is visible at a
                        // time.
                        case 788:
                            try {
                                fromEditFlag = false;
                                if (recyclerView.getVisibility() == View.VISIBLE) {
                                    recyclerView.startAnimation(slideOutAnimation);
                                    recyclerView.setVisibility(View.GONE);
                                } else if (frameContainer.getVisibility() == View.VISIBLE) {
                                    frameContainer.startAnimation(slideOutAnimation);
                                    frameContainer.setVisibility(View.GONE);
                                } else if (colorRecyclerView.getVisibility() == View.VISIBLE) {
                                    colorRecyclerView.startAnimation(slideOutAnimation);
                                    colorRecyclerView.setVisibility(View.GONE);
                                } else if (mainContainer.getVisibility() == View.VISIBLE) {
                                    mainContainer.startAnimation(slideOutAnimation);
                                    mainContainer.setVisibility(View.GONE);
                                }
                                openTextEditor();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // currentRotation is set to 1 before sharing, so it already holds that value
                        // when shareEditedPhoto runs.
                        case 900:
                            currentRotation = 1;
                            PermissionHelper.runWithPermission(PhotoFramesEditActivity.this, () -> shareEditedPhoto());
                            break;
                        // Hides any other open panel, then slides frameContainer in. If
                        // frameContainer is already visible, it plays the slide-in again instead
                        // of closing.
                        case 566:
                            try {
                                if (recyclerView.getVisibility() == View.VISIBLE) {
                                    recyclerView.startAnimation(slideOutAnimation);
                                    recyclerView.setVisibility(View.GONE);
                                } else if (colorRecyclerView.getVisibility() == View.VISIBLE) {
                                    colorRecyclerView.startAnimation(slideOutAnimation);
                                    colorRecyclerView.setVisibility(View.GONE);
                                } else if (mainContainer.getVisibility() == View.VISIBLE) {
                                    mainContainer.startAnimation(slideOutAnimation);
                                    mainContainer.setVisibility(View.GONE);
                                }
                                frameContainer.startAnimation(slideInAnimation);
                                frameContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Toggles mainContainer. A visible mainContainer is hidden. Otherwise the
                        // first visible panel among recyclerView, frameContainer and
                        // colorRecyclerView is closed and mainContainer slides in.
                        case 555:
                            try {
                                if (mainContainer.getVisibility() == View.VISIBLE) {
                                    mainContainer.startAnimation(slideOutAnimation);
                                    mainContainer.setVisibility(View.GONE);
                                } else {
                                    if (recyclerView.getVisibility() == View.VISIBLE) {
                                        recyclerView.startAnimation(slideOutAnimation);
                                        recyclerView.setVisibility(View.GONE);
                                        mainContainer.startAnimation(slideInAnimation);
                                        mainContainer.setVisibility(View.VISIBLE);
                                    } else if (frameContainer.getVisibility() == View.VISIBLE) {
                                        frameContainer.startAnimation(slideOutAnimation);
                                        frameContainer.setVisibility(View.GONE);
                                        mainContainer.startAnimation(slideInAnimation);
                                        mainContainer.setVisibility(View.VISIBLE);
                                    } else if (colorRecyclerView.getVisibility() == View.VISIBLE) {
                                        colorRecyclerView.startAnimation(slideOutAnimation);
                                        colorRecyclerView.setVisibility(View.GONE);
                                        mainContainer.startAnimation(slideInAnimation);
                                        mainContainer.setVisibility(View.VISIBLE);
                                    } else {
                                        mainContainer.startAnimation(slideInAnimation);
                                        mainContainer.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Toggles recyclerView the same way. A visible recyclerView is closed.
                        // Otherwise the open panel is closed and recyclerView slides in.
                        case 455:
                            try {
                                if (recyclerView.getVisibility() == View.VISIBLE) {
                                    recyclerView.startAnimation(slideOutAnimation);
                                    recyclerView.setVisibility(View.GONE);
                                } else if (frameContainer.getVisibility() == View.VISIBLE) {
                                    frameContainer.startAnimation(slideOutAnimation);
                                    frameContainer.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.INVISIBLE);
                                    recyclerView.startAnimation(slideInAnimation);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else if (colorRecyclerView.getVisibility() == View.VISIBLE) {
                                    colorRecyclerView.startAnimation(slideOutAnimation);
                                    colorRecyclerView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.INVISIBLE);
                                    recyclerView.startAnimation(slideInAnimation);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else if (mainContainer.getVisibility() == View.VISIBLE) {
                                    // Here mainContainer becomes INVISIBLE, not GONE, so it keeps
                                    // its layout space while recyclerView is shown.
                                    mainContainer.startAnimation(slideOutAnimation);
                                    mainContainer.setVisibility(View.INVISIBLE);
                                    recyclerView.setVisibility(View.INVISIBLE);
                                    recyclerView.startAnimation(slideInAnimation);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    recyclerView.setVisibility(View.INVISIBLE);
                                    recyclerView.startAnimation(slideInAnimation);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Toggles colorRecyclerView in the same way as the cases above. Any other
                        // open panel is closed before it slides in.
                        case 677:
                            try {
                                if (colorRecyclerView.getVisibility() == View.VISIBLE) {
                                    colorRecyclerView.startAnimation(slideOutAnimation);
                                    colorRecyclerView.setVisibility(View.GONE);
                                } else if (frameContainer.getVisibility() == View.VISIBLE) {
                                    frameContainer.startAnimation(slideOutAnimation);
                                    frameContainer.setVisibility(View.GONE);
                                    colorRecyclerView.setVisibility(View.INVISIBLE);
                                    colorRecyclerView.startAnimation(slideInAnimation);
                                    colorRecyclerView.setVisibility(View.VISIBLE);
                                } else if (recyclerView.getVisibility() == View.VISIBLE) {
                                    recyclerView.startAnimation(slideOutAnimation);
                                    recyclerView.setVisibility(View.GONE);
                                    colorRecyclerView.setVisibility(View.INVISIBLE);
                                    colorRecyclerView.startAnimation(slideInAnimation);
                                    colorRecyclerView.setVisibility(View.VISIBLE);
                                } else if (mainContainer.getVisibility() == View.VISIBLE) {
                                    mainContainer.startAnimation(slideOutAnimation);
                                    mainContainer.setVisibility(View.GONE);
                                    colorRecyclerView.setVisibility(View.INVISIBLE);
                                    colorRecyclerView.startAnimation(slideInAnimation);
                                    colorRecyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    colorRecyclerView.setVisibility(View.INVISIBLE);
                                    colorRecyclerView.startAnimation(slideInAnimation);
                                    colorRecyclerView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Any actionCode outside the listed values makes the animation end
                        // do nothing.
                        default:
                            break;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }
            });


            backButton.setOnClickListener(view -> onFirstTabClicked(view));
            saveButton.setOnClickListener(view -> onSecondTabClicked(view));
            shareButton.setOnClickListener(view -> onRetryClick(view));
            brightnessSeekBar.reset();
            // The bar reports -1000 to 1000. The listener divides by 10, so the applied value runs
            // from -100 to 100. For example, 455 applies 45.5 and the label shows "45". The int
            // cast truncates toward zero, so -455 shows "-45".
            brightnessSeekBar.setRange(-1000, 1000, 0, 1);
            brightnessSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                public void onValueChanged(float maxValue, float progress) {
                    try {
                        brightnessValueText.setText(Integer.toString((int) (maxValue / 10.0f)));
                        // Picks the target image. Single always edits the first. Double edits the
                        // first when currentTag matches "view1", otherwise the second. In double
                        // or triple with a null currentTag, only the label changes.
                        if (frameCategory.equalsIgnoreCase("single")) {
                            firstImageView.setBright((float) (maxValue / 10.0f));
                        } else if (frameCategory.equalsIgnoreCase("double")) {
                            if (currentTag != null) {
                                if (currentTag.equals(firstImageView.getTag())) {
                                    firstImageView.setBright((float) (maxValue / 10.0f));
                                } else {
                                    secondImageView.setBright((float) (maxValue / 10.0f));
                                }
                            }
                        } else {
                            String tag;
                            if (frameCategory.equalsIgnoreCase("triple") && currentTag != null) {
                                tag = currentTag;
                                if (tag.equals(firstImageView.getTag())) {
                                    firstImageView.setBright((float) (maxValue / 10.0f));
                                } else if (tag.equals(secondImageView.getTag())) {
                                    secondImageView.setBright((float) (maxValue / 10.0f));
                                } else {
                                    thirdImageView.setBright((float) (maxValue / 10.0f));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onValueStart(float maxValue, float progress) {
                }
            });
            // Brightness starts at 0.1 while contrast, saturation and hue start at 0.0.
            brightnessSeekBar.setValue((float) 0.1);
            contrastSeekBar.reset();
            contrastSeekBar.setRange(-1000, 1000, 0, 1);
            // Same mapping as brightness, -1000..1000 divided by 10, applied through setContrast
            // to the image chosen by currentTag.
            contrastSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                public void onValueChanged(float maxValue, float progress) {
                    try {
                        contrastValueText.setText(Integer.toString((int) (maxValue / 10.0f)));
                        if (frameCategory.equalsIgnoreCase("single")) {
                            firstImageView.setContrast((float) (maxValue / 10.0f));
                        } else if (frameCategory.equalsIgnoreCase("double")) {
                            if (currentTag != null) {
                                if (currentTag.equals(firstImageView.getTag())) {
                                    firstImageView.setContrast((float) (maxValue / 10.0f));
                                } else {
                                    secondImageView.setContrast((float) (maxValue / 10.0f));
                                }
                            }
                        } else {
                            String tag;
                            if (frameCategory.equalsIgnoreCase("triple") && currentTag != null) {
                                tag = currentTag;
                                if (tag.equals(firstImageView.getTag())) {
                                    firstImageView.setContrast((float) (maxValue / 10.0f));
                                } else if (tag.equals(secondImageView.getTag())) {
                                    secondImageView.setContrast((float) (maxValue / 10.0f));
                                } else {
                                    thirdImageView.setContrast((float) (maxValue / 10.0f));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onValueStart(float maxValue, float progress) {
                }
            });
            contrastSeekBar.setValue((float) 0.0);
            saturationSeekBar.reset();
            saturationSeekBar.setRange(-1000, 1000, 0, 1);
            // Same mapping as brightness, applied through setSaturation. The value is shown in
            // labelText.
            saturationSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                public void onValueChanged(float maxValue, float progress) {
                    try {
                        labelText.setText(Integer.toString((int) (maxValue / 10.0f)));
                        if (frameCategory.equalsIgnoreCase("single")) {
                            firstImageView.setSaturation((float) (maxValue / 10.0f));
                        } else if (frameCategory.equalsIgnoreCase("double")) {
                            if (currentTag != null) {
                                if (currentTag.equals(firstImageView.getTag())) {
                                    firstImageView.setSaturation((float) (maxValue / 10.0f));
                                } else {
                                    secondImageView.setSaturation((float) (maxValue / 10.0f));
                                }
                            }
                        } else {
                            String tag;
                            if (frameCategory.equalsIgnoreCase("triple") && currentTag != null) {
                                tag = currentTag;
                                if (tag.equals(firstImageView.getTag())) {
                                    firstImageView.setSaturation((float) (maxValue / 10.0f));
                                } else if (tag.equals(secondImageView.getTag())) {
                                    secondImageView.setSaturation((float) (maxValue / 10.0f));
                                } else {
                                    thirdImageView.setSaturation((float) (maxValue / 10.0f));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onValueStart(float maxValue, float progress) {
                }
            });
            saturationSeekBar.setValue((float) 0.0);
            hueSeekBar.reset();
            hueSeekBar.setRange(-1000, 1000, 0, 1);
            // Same mapping as brightness, applied through setHue to the image chosen by
            // currentTag.
            hueSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                public void onValueChanged(float maxValue, float progress) {
                    try {
                        counterText.setText(Integer.toString((int) (maxValue / 10.0f)));
                        if (frameCategory.equalsIgnoreCase("single")) {
                            firstImageView.setHue((float) (maxValue / 10.0f));
                        } else if (frameCategory.equalsIgnoreCase("double")) {
                            if (currentTag != null) {
                                if (currentTag.equals(firstImageView.getTag())) {
                                    firstImageView.setHue((float) (maxValue / 10.0f));
                                } else {
                                    secondImageView.setHue((float) (maxValue / 10.0f));
                                }
                            }
                        } else {
                            String tag;
                            if (frameCategory.equalsIgnoreCase("triple") && currentTag != null) {
                                tag = currentTag;
                                if (tag.equals(firstImageView.getTag())) {
                                    firstImageView.setHue((float) (maxValue / 10.0f));
                                } else if (tag.equals(secondImageView.getTag())) {
                                    secondImageView.setHue((float) (maxValue / 10.0f));
                                } else {
                                    thirdImageView.setHue((float) (maxValue / 10.0f));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onValueStart(float maxValue, float progress) {
                }
            });
            hueSeekBar.setValue((float) 0.0);
            brightnessLabel.setOnClickListener(view -> showOnlineTab(view));
            contrastLabel.setOnClickListener(view -> showDownloadedTab(view));
            rootLayout.setOnClickListener(view -> deselectSticker(view));
            // Stickers start non-editable until one is chosen.
            editor.setEditable(false);
            editor.setContext((Context) contextRef.get());
            // -1 is MATCH_PARENT, so the sticker layer fills frameHolder.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            editor.setLayoutParams(layoutParams);
            // addView throws IllegalStateException if stickerViewController already has a parent.
            // A second run of this method would stop here and skip the dialog and pager setup.
            frameHolder.addView(editor);
            createDialogs();
            showProgressDialog();

            overlayImage.setOnClickListener(view -> goBackDelayed(view));
            cachedViews.clear();
            setupViewPager(editorPager);

            // attach() needs the adapter that setupViewPager installs on editorPager. ViewPager2
            // without an adapter makes the mediator throw.
            new TabLayoutMediator(editTabLayout, editorPager, (tab,
                                                               position) -> setTabTitle(tab, position)).attach();
            editTabLayout.setVisibility(View.VISIBLE);

            loadingDialog = new Dialog((Context) contextRef.get(), StyleIds.dialogStyle);
            // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before the dialog's
            // content is set.
            loadingDialog.requestWindowFeature(1);
            // Neither back nor an outside touch closes this dialog, so only code can dismiss it.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds framePaths from scratch and creates downloadDir if it is missing. With no files on
     * disk, only remote URLs are listed. With files but no framesData, collectFramePaths decides.
     * Any exception leaves framePaths holding only what was added before it.
     */
    private void loadImageList() {
        try {
            framePaths.clear();
            File fileStore = new File(downloadDir);
            if (!fileStore.exists()) {
                fileStore.mkdirs();
            }

            File[] files = fileStore.listFiles();
            if (files != null && files.length > 0) {
                if (framesData != null) {
                    try {
                        ArrayList localPaths = framesData.getImageLinks();
                        ArrayList remoteUrls = framesData.getIconLinks();


                        if (localPaths.size() > 0) {

                            try {
                                // prefer an already downloaded file, fall back to its remote url
                                for (int i = 0; i < localPaths.size(); i++) {
                                    boolean isLocal = false;
                                    // Only the last path segment is compared with file names on
                                    // disk, so "/frames/a.png" matches a local "a.png". A path
                                    // without "/" gives lastIndexOf -1, and -1 + 1 = 0 keeps the
                                    // whole string.
                                    String name = ((String) localPaths.get(i)).substring(((String) localPaths.get(i)).lastIndexOf("/") + 1);
                                    for (File file : files) {
                                        if (name.equals(file.getName())) {
                                            isLocal = true;
                                            framePaths.add(file.getAbsolutePath());
                                            break;
                                        }
                                    }
                                    if (!isLocal) {
                                        // remoteUrls is read by the same index as localPaths. If
                                        // it is shorter, the exception ends the loop at that index
                                        // and the entries added so far are kept.
                                        framePaths.add(remoteUrls.get(i));
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // framesData has no local paths, so the directory contents are used as
                            // they are.
                            collectFramePaths(files);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    collectFramePaths(files);
                }

            } else {

                // listFiles() returns null when the path is not a readable directory. That case is
                // handled like an empty one: only remote URLs are used.
                if (framesData != null) {
                    try {
                        ArrayList links = framesData.getIconLinks();

                        if (links.size() > 0) {

                            framePaths.addAll(links);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the menu with bundled resource frames first, then framePaths in order, so a menu
     * position maps to a resource id before any path. menuItems is never cleared here, so a second
     * call appends the whole list again.
     */
    private void buildMenuItems() {

        if (frameImageIds != null && frameImageIds.length != 0) {
            for (int id : frameImageIds) {
                try {
                    FrameItem item = new FrameItem();
                    item.setKey("MENU");
                    item.setSource(id);
                    menuItems.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Each entry is cast to String. A non-String entry throws inside the try and is skipped,
        // and the remaining entries are still added.
        for (int i = 0; i < framePaths.size(); i++) {
            try {
                String s = (String) framePaths.get(i);
                FrameItem item = new FrameItem();
                item.setKey("MENU");
                item.setSource(s);
                // Only entries containing "https:" get a lock state from frameItemMap. Local file paths
                // keep none, and a URL missing from the map sets a null state.
                if (s.contains("https:")) {
                    item.setPreview((String) frameItemMap.get(s));
                }
                menuItems.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void clearPanelAnimations() {
        // A single try covers the whole loop. A null view ends it there, so views later in the
        // array keep their animations.
        try {
            View[] views = new View[]{filterLayout, effectPanel, borderLayout, colorLayout, closeButton, bottomBarLayout, backgroundTabLayout};
            for (View v : views) {
                v.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the refresh when frameItems2 is empty. Otherwise the fragment at currentPosition is
     * cast to ChosenStickersFragment, so that position must hold one.
     */
    private void refreshCurrentFragment() {
        if (frameItems2.size() != 0) {
            ChosenStickersFragment fragment = (ChosenStickersFragment) getFragment(currentPosition);
            fragment.refresh();
        }
    }

    /**
     * Renders a view into a new bitmap. Returns null for a null view, for a view not yet measured
     * (createBitmap rejects a zero width or height), or when both allocations fail.
     */
    private Bitmap captureViewBitmap(View view) {
        Bitmap rs = null;

        if (view != null) {
            try {

                // ARGB_8888 uses 4 bytes per pixel: a 1080 x 1080 view needs 4,665,600 bytes.
                rs = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(rs));

            } catch (OutOfMemoryError e) {
                try {
                    // RGB_565 uses 2 bytes per pixel, halving that to 2,332,800 bytes, but it has
                    // no alpha channel, so transparent areas are not kept.
                    rs = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                }
                if (rs != null) {
                    view.draw(new Canvas(rs));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every call, including when no bitmap was made.
        System.gc();
        return rs;
    }

    /**
     * Clears the "has more" flag and the current selection before selecting position, so the new
     * item is selected from a cleared state. Failures are only logged.
     */
    private void resetCurrentEditor(int position) {

        try {
            frameAdapter.setHasMore(false);
            frameAdapter.setItemPadding(-1);
            frameAdapter.setItemPadding(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reloads the targeted photo with the given effect. In single mode the first photo is always
     * used. In double mode only the first two views are matched against currentTag. No match does
     * nothing. A null editMode throws here, outside any try.
     */
    private void applyImageFilter(FilterType.EffectType type) {

        if (frameCategory.equalsIgnoreCase("single")) {
            if (firstImagePath != null) {
                // The new position is recorded before loading starts, so it stays recorded even if
                // the load later fails.
                filterPosition1 = colorPickerListener.getCurrentPosition();
                firstImageView.loadImage(firstImagePath, type, new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // As the load starts, the sliders and the image are both reset to
                        // brightness 0.1 and zero contrast, saturation and hue, so the UI and the
                        // view show the same values.
                        try {
                            spinView.setVisibility(View.VISIBLE);
                            brightnessSeekBar.setValue(0.1f);
                            firstImageView.setBright(0.1f);
                            contrastSeekBar.setValue(0.0f);
                            firstImageView.setContrast(0.0f);
                            saturationSeekBar.setValue(0.0f);
                            firstImageView.setSaturation(0.0f);
                            hueSeekBar.setValue(0.0f);
                            firstImageView.setHue(0.0f);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onComplete() {
                        spinView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        try {
                            spinView.setVisibility(View.GONE);
                            // On failure the adapter goes back to its saved position and
                            // restoreFilter reapplies that filter to this view. The two
                            // selectPosition calls run in this order, saved index first and then
                            // the index that failed.
                            int position = colorPickerListener.getSavedPosition();
                            int currentIndex = colorPickerListener.getCurrentPosition();
                            colorPickerListener.setPosition(position);
                            colorPickerListener.selectPosition(position);
                            colorPickerListener.selectPosition(currentIndex);
                            restoreFilter(firstImageView, position);

                            // A NullPointerException or OutOfMemoryError is reported as low
                            // memory. Any other error gets the generic message.
                            if (throwable instanceof NullPointerException || throwable instanceof OutOfMemoryError) {
                                Toast.makeText(getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else if (frameCategory.equalsIgnoreCase("double")) {

            // Each photo uses its own spinner, so loads on different photos can show progress at
            // the same time.
            if (currentTag != null && currentTag.equals(firstImageView.getTag())) {

                if (firstImagePath != null) {
                    filterPosition1 = colorPickerListener.getCurrentPosition();
                    firstImageView.loadImage(firstImagePath, type, new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            try {
                                spinView.setVisibility(View.VISIBLE);
                                brightnessSeekBar.setValue(0.1f);
                                firstImageView.setBright(0.1f);
                                contrastSeekBar.setValue(0.0f);
                                firstImageView.setContrast(0.0f);
                                saturationSeekBar.setValue(0.0f);
                                firstImageView.setSaturation(0.0f);
                                hueSeekBar.setValue(0.0f);
                                firstImageView.setHue(0.0f);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(String s) {

                        }

                        @Override
                        public void onComplete() {
                            spinView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable throwable) {

                            try {
                                spinView.setVisibility(View.GONE);
                                int position = colorPickerListener.getSavedPosition();
                                int currentIndex = colorPickerListener.getCurrentPosition();
                                colorPickerListener.setPosition(position);
                                colorPickerListener.selectPosition(position);
                                colorPickerListener.selectPosition(currentIndex);
                                restoreFilter(firstImageView, position);

                                if (throwable instanceof NullPointerException || throwable instanceof OutOfMemoryError) {
                                    Toast.makeText(getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Double and triple modes tell the user when the photo path is missing. Single
                    // mode returns silently in that case.
                    Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
                }


            } else if (currentTag != null && currentTag.equals(secondImageView.getTag())) {

                if (secondImagePath != null) {
                    filterPosition2 = colorPickerListener.getCurrentPosition();
                    secondImageView.loadImage(secondImagePath, type, new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            try {
                                secondSpinView.setVisibility(View.VISIBLE);
                                brightnessSeekBar.setValue(0.1f);
                                secondImageView.setBright(0.1f);
                                contrastSeekBar.setValue(0.0f);
                                secondImageView.setContrast(0.0f);
                                saturationSeekBar.setValue(0.0f);
                                secondImageView.setSaturation(0.0f);
                                hueSeekBar.setValue(0.0f);
                                secondImageView.setHue(0.0f);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(String s) {

                        }

                        @Override
                        public void onComplete() {
                            secondSpinView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable throwable) {

                            try {
                                secondSpinView.setVisibility(View.GONE);
                                int position = colorPickerListener.getSavedPosition();
                                int currentIndex = colorPickerListener.getCurrentPosition();
                                colorPickerListener.setPosition(position);
                                colorPickerListener.selectPosition(position);
                                colorPickerListener.selectPosition(currentIndex);
                                restoreFilter(secondImageView, position);

                                if (throwable instanceof NullPointerException || throwable instanceof OutOfMemoryError) {
                                    Toast.makeText(getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
                }

            }
        } else if (frameCategory.equalsIgnoreCase("triple")) {

            if (currentTag != null && currentTag.equals(firstImageView.getTag())) {

                if (firstImagePath != null) {
                    filterPosition1 = colorPickerListener.getCurrentPosition();
                    firstImageView.loadImage(firstImagePath, type, new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            try {
                                spinView.setVisibility(View.VISIBLE);
                                brightnessSeekBar.setValue(0.1f);
                                firstImageView.setBright(0.1f);
                                contrastSeekBar.setValue(0.0f);
                                firstImageView.setContrast(0.0f);
                                saturationSeekBar.setValue(0.0f);
                                firstImageView.setSaturation(0.0f);
                                hueSeekBar.setValue(0.0f);
                                firstImageView.setHue(0.0f);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(String s) {

                        }

                        @Override
                        public void onComplete() {
                            spinView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable throwable) {

                            try {
                                spinView.setVisibility(View.GONE);
                                int position = colorPickerListener.getSavedPosition();
                                int currentIndex = colorPickerListener.getCurrentPosition();
                                colorPickerListener.setPosition(position);
                                colorPickerListener.selectPosition(position);
                                colorPickerListener.selectPosition(currentIndex);
                                restoreFilter(firstImageView, position);

                                if (throwable instanceof NullPointerException || throwable instanceof OutOfMemoryError) {
                                    Toast.makeText(getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
                }


            } else if (currentTag != null && currentTag.equals(secondImageView.getTag())) {

                if (secondImagePath != null) {
                    filterPosition2 = colorPickerListener.getCurrentPosition();
                    secondImageView.loadImage(secondImagePath, type, new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            try {
                                secondSpinView.setVisibility(View.VISIBLE);
                                brightnessSeekBar.setValue(0.1f);
                                secondImageView.setBright(0.1f);
                                contrastSeekBar.setValue(0.0f);
                                secondImageView.setContrast(0.0f);
                                saturationSeekBar.setValue(0.0f);
                                secondImageView.setSaturation(0.0f);
                                hueSeekBar.setValue(0.0f);
                                secondImageView.setHue(0.0f);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(String s) {

                        }

                        @Override
                        public void onComplete() {
                            secondSpinView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable throwable) {

                            try {
                                secondSpinView.setVisibility(View.GONE);
                                int position = colorPickerListener.getSavedPosition();
                                int currentIndex = colorPickerListener.getCurrentPosition();
                                colorPickerListener.setPosition(position);
                                colorPickerListener.selectPosition(position);
                                colorPickerListener.selectPosition(currentIndex);
                                restoreFilter(secondImageView, position);

                                if (throwable instanceof NullPointerException || throwable instanceof OutOfMemoryError) {
                                    Toast.makeText(getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
                }
            } else if (currentTag != null && currentTag.equals(thirdImageView.getTag())) {

                if (thirdImagePath != null) {
                    filterPosition3 = colorPickerListener.getCurrentPosition();
                    thirdImageView.loadImage(thirdImagePath, type, new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            try {
                                thirdSpinView.setVisibility(View.VISIBLE);
                                brightnessSeekBar.setValue(0.1f);
                                thirdImageView.setBright(0.1f);
                                contrastSeekBar.setValue(0.0f);
                                thirdImageView.setContrast(0.0f);
                                saturationSeekBar.setValue(0.0f);
                                thirdImageView.setSaturation(0.0f);
                                hueSeekBar.setValue(0.0f);
                                thirdImageView.setHue(0.0f);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(String s) {

                        }

                        @Override
                        public void onComplete() {
                            thirdSpinView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Throwable throwable) {

                            try {
                                thirdSpinView.setVisibility(View.GONE);
                                int position = colorPickerListener.getSavedPosition();
                                int currentIndex = colorPickerListener.getCurrentPosition();
                                colorPickerListener.setPosition(position);
                                colorPickerListener.selectPosition(position);
                                colorPickerListener.selectPosition(currentIndex);
                                restoreFilter(thirdImageView, position);

                                if (throwable instanceof NullPointerException || throwable instanceof OutOfMemoryError) {
                                    Toast.makeText(getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * currentItem may be null, but editor must be set. Edit mode is turned off before reset() is
     * called.
     */
    private void exitEditMode() {
        if (currentItem != null) {
            currentItem.setInEdit(false);
        }
        editor.setEditMode(false);
        editor.reset();

    }

    /**
     * The result of mkdirs() is not checked, so a directory that could not be created goes
     * unnoticed here. Later file listing then finds nothing.
     */
    private void createFolder() {
        try {
            File file = new File(downloadDir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment is fetched before its cached view is removed, so the caller still gets the
     * instance. The context comes from a weak reference, so get() may return null once the context
     * has been collected.
     */
    private ChosenStickersFragment removeCurrentFragment() {
        ChosenStickersFragment obj = (ChosenStickersFragment) getFragment(currentPosition);
        this.cachedViews.remove(currentPosition);
        this.fragmentStore.removeFragment((Context) this.contextRef.get(), obj);
        return obj;
    }

    /**
     * Shows url in the background view. Only an OutOfMemoryError triggers the retry. Other
     * exceptions and a null result leave the previous image in place.
     */
    private void loadPreviewBitmap(String url) {
        try {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapLoader.load(url);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                // retry once with a smaller size limit, then restore the default
                try {
                    BitmapLoader.maxSize = 400;
                    bitmap = BitmapLoader.load(url);
                } catch (OutOfMemoryError | Exception e2) {
                    e2.printStackTrace();
                }
                // BitmapLoader.maxSize is static and shared, so other loads running during the
                // retry also use 400. After any OutOfMemoryError it ends at 512, whatever value it
                // held before.
                BitmapLoader.maxSize = 512;
            }
            if (bitmap != null) {
                backgroundImageView.setImageBitmap(bitmap);

            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }





    /**
     * Fills downloadUrls with the entries of downloadFileNames whose last path segment is not yet
     * a file in directoryPath. The comparison is by exact name only. Duplicate input entries are
     * queued twice. Any exception leaves downloadUrls holding whatever was added before it.
     */
    private void collectMissingFiles(String directoryPath, String[] downloadFileNames) {
        try {
            // Clear first so that entries from a previous call never carry over into this one.
            downloadUrls.clear();
            File downloadDirectory = new File(directoryPath);
            if (!downloadDirectory.exists()) {
                downloadDirectory.mkdirs();
            }
            // listFiles returns null when the path is not a directory or cannot be read. That case
            // is treated like an empty folder, so every entry is queued.
            File[] existingFiles = downloadDirectory.listFiles();
            if (existingFiles == null || existingFiles.length == 0) {

                Collections.addAll(downloadUrls, downloadFileNames);

            } else {
                // Keep only the entries whose file name is not yet in the folder
                boolean isContains = false;
                for (String fileUrl : downloadFileNames) {
                    // When an entry has no "/", lastIndexOf returns -1 and the whole string is
                    // used as the file name.
                    String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                    for (File existingFile : existingFiles) {
                        if (existingFile.getName().equals(fileName)) {
                            isContains = true;
                            break;
                        }
                    }
                    if (isContains) {

                        // The flag is declared outside the loop, so it must be reset after every
                        // match. Without the reset, every entry after the first match would count
                        // as already present and would never be queued.
                        isContains = false;
                    } else {

                        downloadUrls.add(fileUrl);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds frameItems, the layout size, the filter adapter and the sticker groups for the
     * current frameCategory. It always returns 0. Any exception aborts the remaining steps,
     * leaving fields set only up to that point.
     */
    private int buildFrameList(String category) {

        try {
            savedFrameOneUrl = FrameAssets.getCachedStoragePath(getApplicationContext()) + "/Romantic Love Photo Frames/.Single Images/frames.txt";
            doubleOutputName = FrameAssets.getCachedStoragePath(getApplicationContext()) + "/Romantic Love Photo Frames/.Double Images/frames.txt";
            savedFrameThreeUrl = FrameAssets.getCachedStoragePath(getApplicationContext()) + "/Romantic Love Photo Frames/.Triple Images/frames.txt";
            singleDataFile = new File(savedFrameOneUrl);
            doubleDataFile = new File(doubleOutputName);
            frameDirectory = new File(savedFrameThreeUrl);
            // A null frameCategory throws here, and the outer catch skips everything below. An
            // unmatched value keeps the previous frameImageIds, cachedFramesPath and downloadDir.
            // This runs on a background thread, so the title is set on the main thread.
            switch (frameCategory) {
                case "single":
                    runOnUiThread(() -> emptyStateText.setText(getString(R.string.singleFrames)));
                    frameImageIds = frameGroupIds;
                    cachedFramesPath = FrameAssets.getCachedStoragePath((Context) contextRef.get()) + "/Romantic Love Photo Frames/.Single Images/frames.txt";
                    downloadDir = FrameAssets.getCachedStoragePath((Context) contextRef.get()) + "/Romantic Love Photo Frames/.Single Images";
                    break;
                case "double":
                    runOnUiThread(() -> emptyStateText.setText(getString(R.string.doubleFrames)));
                    frameImageIds = stickerGroupIds;
                    cachedFramesPath = FrameAssets.getCachedStoragePath((Context) contextRef.get()) + "/Romantic Love Photo Frames/.Double Images/frames.txt";
                    downloadDir = FrameAssets.getCachedStoragePath((Context) contextRef.get()) + "/Romantic Love Photo Frames/.Double Images";
                    break;
                case "triple":
                    runOnUiThread(() -> emptyStateText.setText(getString(R.string.tripleFrames)));
                    frameImageIds = textGroupIds;
                    cachedFramesPath = FrameAssets.getCachedStoragePath((Context) contextRef.get()) + "/Romantic Love Photo Frames/.Triple Images/frames.txt";
                    downloadDir = FrameAssets.getCachedStoragePath((Context) contextRef.get()) + "/Romantic Love Photo Frames/.Triple Images";
                    break;
                default:
                    break;
            }
            // These run after the switch, so cachedFramesPath and downloadDir already hold this
            // category's paths.
            createFolder();
            if (framesData != null) {
                rebuildFrameMaps();
            }
            loadImageList();
            // Built-in resource frames are added first and framePaths entries after them, so
            // built-in frames always lead the list.
            frameItems.clear();

            if (frameImageIds != null) {
                for (Integer resId : frameImageIds) {
                    try {
                        FrameItem resourceItem = new FrameItem();
                        resourceItem.setResource(resId);
                        resourceItem.setKey("MENU");
                        frameItems.add(resourceItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            for (int i = 0; i < framePaths.size(); i++) {

                try {
                    String path = (String) framePaths.get(i);
                    FrameItem frameItem = new FrameItem();
                    frameItem.setResource(path);
                    frameItem.setKey("MENU");
                    // Only remote entries take a preview, looked up by their full path in
                    // frameItemMap. A missing key passes null.
                    if (path.contains("https:")) {
                        frameItem.setPreview((String) frameItemMap.get(path));
                    }
                    frameItems.add(frameItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Fit a 1.666:1 area into the space left below the panel
            int topMargin = sidePanelLayout.getMeasuredHeight();
            int width = displayMetrics2.widthPixels;
            int height = displayMetrics2.heightPixels - topMargin;
            // selectedIndex becomes the area's width and textCount its height, both in pixels.
            // First try full height with width = height * 1.666. Example: a 1080 x 2340 screen
            // with a 200 px panel gives height 2140 and width 3565. That is wider than 1080, so
            // the branch below applies.
            selectedIndex = (int) (height * 1.666f);
            textCount = height;
            // When the height-based width would not fit, clamp to the screen width and derive the
            // height instead. Example: width 1080 gives height (int)(1080 / 1.666) = 648. A 2340 x
            // 1080 landscape screen with a 150 px panel does not clamp: 930 * 1.666 gives 1549 x
            // 930.
            if (selectedIndex > width) {
                selectedIndex = width;
                textCount = (int) (width / 1.666f);
            }

            // The area is centred in its parent at the exact pixel size computed above.
            sheetLayoutParams = new RelativeLayout.LayoutParams(selectedIndex, textCount);
            sheetLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The three id arrays are dropped after the first build. A later call with a known
            // category then assigns null to frameImageIds, and the null check below skips it, so
            // only framePaths entries get listed on that call.
            frameGroupIds = null;
            stickerGroupIds = null;
            textGroupIds = null;
            // Both weak references are read here. A cleared one yields null, which is passed on as
            // the context or listener.
            this.colorPickerListener = new filters.FilterAdapter((Context) contextRef.get());
            this.colorPickerListener.setListener((filters.FilterAdapter.EffectPickerListener) activityRef.get());
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Normal, ResourceIds.filterNormal));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter1, ResourceIds.filter1));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter2, ResourceIds.filter2));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter3, ResourceIds.filter3));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter4, ResourceIds.filter4));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter5, ResourceIds.filter5));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter6, ResourceIds.filter6));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter7, ResourceIds.filter7));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter8, ResourceIds.filter8));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter9, ResourceIds.filter9));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter10, ResourceIds.filter10));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter11, ResourceIds.filter11));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter12, ResourceIds.filter12));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter13, ResourceIds.filter13));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter14, ResourceIds.filter14));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter15, ResourceIds.filter15));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter16, ResourceIds.filter16));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter17, ResourceIds.filter17));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter18, ResourceIds.filter18));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter19, ResourceIds.filter19));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter20, ResourceIds.filter20));


            currentFrameName = FrameAssets.getCachedStoragePath(getApplicationContext()) + "/Romantic Love Photo Frames";
            birthdayStickersDir = currentFrameName + "/.BirthdayStickers";
            flowerStickersDir = currentFrameName + "/.FlowerStickers";
            loveStickersDir = currentFrameName + "/.LoveStickers";
            smileyStickersDir = currentFrameName + "/.SmileyStickers";
            animalStickersDir = currentFrameName + "/.AnimalStickers";
            birdStickersDir = currentFrameName + "/.BirdStickers";
            funnyStickersDir = currentFrameName + "/.FunnyStickers";
            carStickersDir = currentFrameName + "/.CarStickers";
            featherStickersDir = currentFrameName + "/.FeatherStickers";
            foodStickersDir = currentFrameName + "/.FoodStickers";
            characterStickersDir = currentFrameName + "/.CharacterStickers";
            expressionStickersDir = currentFrameName + "/.ExpressionStickers";
            stickerGroupTitles.clear();
            for (int titleId : new int[]{R.string.titleBirthday1, R.string.titleBirthday2, R.string.titleFlower1,
                    R.string.titleFlower2, R.string.titleLove1, R.string.titleLove2,
                    R.string.titleSmiley1, R.string.titleSmiley2, R.string.titleAnimal1,
                    R.string.titleAnimal2, R.string.titleBird1, R.string.titleBird2,
                    R.string.titleFunny1, R.string.titleFunny2, R.string.titleCar1, R.string.titleCar2,
                    R.string.titleFeather1, R.string.titleFeather2, R.string.titleFood1,
                    R.string.titleFood2, R.string.titleCharacter1, R.string.titleCharacter2,
                    R.string.titleExpression1, R.string.titleExpression2}) {
                stickerGroupTitles.add(getString(titleId));
            }
            loadStickerFolders();
            // With no pending frames, every group from the parallel arrays is listed without
            // checking the folders. With pending frames, each folder goes through addStickerGroup
            // instead.
            if (pendingFrames.size() > 0) {
                try {
                    // Both branches below call addStickerGroup with a string equal to folderName.
                    // Each folder is therefore handled exactly once, in stickerFolderNames order,
                    // whether or not it appears in pendingFrames.
                    for (String folderName : stickerFolderNames) {
                        boolean match = false;
                        for (int j = 0; j < pendingFrames.size(); j++) {
                            if (folderName.equals(pendingFrames.get(j))) {
                                addStickerGroup((String) pendingFrames.get(j));
                                match = true;
                                break;
                            }
                        }
                        if (!match) {
                            addStickerGroup(folderName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // stickerThumbIds and stickerGroupTitles are indexed in step with
                // stickerGroupNames. If one is shorter, the exception skips that item through the
                // catch below.
                for (int i = 0; i < stickerGroupNames.length; i++) {
                    try {
                        SavedItem item = new SavedItem();
                        try {
                            item.setOrder(stickerThumbIds[i]);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        item.setName(stickerGroupNames[i]);
                        item.setPath((String) stickerGroupTitles.get(i));
                        frameItems2.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


        } catch (Exception e2) {
            e2.printStackTrace();

        }
        return 0;
    }

    /**
     * Relaunches this activity with the same Intent, carrying the category, positions, image
     * paths, per-image adjustments, download lists and the "restart" flag.
     */
    private void restartActivity() {
        try {
            Bundle bundle = new Bundle();
            if (framesData != null) {
                bundle.putParcelable("framesData", framesData);
            }
            // This reuses the running activity's own Intent, so extras from an earlier launch stay
            // unless they are overwritten. If an image view is null here, its brightness,
            // contrast, saturation and hue keys keep their older values, or stay absent if they
            // were never set.
            Intent intent = getIntent();
            intent.putExtra("from", frameCategory);
            intent.putExtra("position", currentFrameIndex);
            intent.putExtra("borderPosition", borderPosition);
            intent.putExtra("selectedResource", cachedFrameKey);
            intent.putExtra("restart", true);
            intent.putExtra("uriList", imagePaths);

            intent.putExtra("filterPosition1", filterPosition1);
            if (firstImageView != null) {
                intent.putExtra("brightnessValue1", firstImageView.getBrightness());
                intent.putExtra("contrastValue1", firstImageView.getContrastValue());
                intent.putExtra("saturationValue1", firstImageView.getSaturationValue());
                intent.putExtra("hueValue1", firstImageView.getHueValue());
            }
            intent.putExtra("filterPosition2", filterPosition2);
            if (secondImageView != null) {
                intent.putExtra("brightnessValue2", secondImageView.getBrightness());
                intent.putExtra("contrastValue2", secondImageView.getContrastValue());
                intent.putExtra("saturationValue2", secondImageView.getSaturationValue());
                intent.putExtra("hueValue2", secondImageView.getHueValue());
            }
            intent.putExtra("filterPosition3", filterPosition3);
            if (thirdImageView != null) {
                intent.putExtra("brightnessValue3", thirdImageView.getBrightness());
                intent.putExtra("contrastValue3", thirdImageView.getContrastValue());
                intent.putExtra("saturationValue3", thirdImageView.getSaturationValue());
                intent.putExtra("hueValue3", thirdImageView.getHueValue());
            }
            intent.putExtra("downloadedItemPositionsArrayList", downloadedPositions);
            intent.putExtra("downloadedItemPathsArrayList", downloadedPaths);
            intent.putExtra("newFrameDownloaded", anyFrameAdded);
            intent.putExtra("newListUpdated", listUpdated);
            intent.putExtras(bundle);
            // The no-animation flag and both overridePendingTransition(0, 0) calls together
            // suppress the exit and enter transitions, so the relaunch does not visibly animate.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // finish only schedules the close. The code after it still runs, so the new instance
            // is started from here.
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds up to two SavedItem groups per sticker folder name, each one only when its check finds
     * downloadUrls non-empty.
     */
    private void addStickerGroup(String stickerName) {
        try {
            switch (stickerName) {
                // Folder names must match exactly, including the leading dot that some cases have
                // and others lack. Unknown names fall to the default case and add nothing. A null
                // name throws at the switch and is caught below.
                case ".BirthdayStickers":
                    collectMissingStickers(birthdayStickersDir, birthday1Stickers);
                    // Each group is listed only when downloadUrls is non-empty right after its own
                    // collectMissingStickers call. The second check in each case therefore depends
                    // only on the second call.
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerBirthday1);
                            item.setName("birthday1");
                            item.setPath(getString(R.string.titleBirthday1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(birthdayStickersDir, birthday2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerBirthday2);
                            item.setName("birthday2");
                            item.setPath(getString(R.string.titleBirthday2));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    // Every case returns because nothing follows the switch. The two-item pattern
                    // repeats unchanged for each folder.
                    return;
                case ".FlowerStickers":
                    collectMissingStickers(flowerStickersDir, flower1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerFlower1);
                            item.setName("flower1");
                            item.setPath(getString(R.string.titleFlower1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(flowerStickersDir, flower2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerFlower2);
                            item.setName("flower2");
                            item.setPath(getString(R.string.titleFlower2));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    return;
                case ".LoveStickers":
                    collectMissingStickers(loveStickersDir, love1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerLove1);
                            item.setName("love1");
                            item.setPath(getString(R.string.titleLove1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(loveStickersDir, love2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerLove2);
                            item.setName("love2");
                            item.setPath(getString(R.string.titleLove2));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    return;
                case ".SmileyStickers":
                    collectMissingStickers(smileyStickersDir, smiley1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerSmiley1);
                            item.setName("smiley1");
                            item.setPath(getString(R.string.titleSmiley1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(smileyStickersDir, smiley2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerSmiley2);
                            item.setName("smiley2");
                            item.setPath(getString(R.string.titleSmiley2));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    return;
                case "AnimalStickers":
                    collectMissingStickers(animalStickersDir, animal1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerAnimal1);
                            item.setName("animal1");
                            item.setPath(getString(R.string.titleAnimal1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(animalStickersDir, animal2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerAnimal2);
                            item.setName("animal2");
                            item.setPath(getString(R.string.titleAnimal2));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    return;
                case "BirdStickers":
                    collectMissingStickers(birdStickersDir, bird1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerBird1);
                            item.setName("bird1");
                            item.setPath(getString(R.string.titleBird1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(birdStickersDir, bird2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerBird2);
                            item.setName("bird2");
                            item.setPath(getString(R.string.titleBird2));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    return;
                case "FunnyStickers":
                    collectMissingStickers(funnyStickersDir, funny1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerFunny1);
                            item.setName("funny1");
                            item.setPath(getString(R.string.titleFunny1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(funnyStickersDir, funny2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerFunny2);
                            item.setName("funny2");
                            item.setPath(getString(R.string.titleFunny2));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    return;
                case "CarStickers":
                    collectMissingStickers(carStickersDir, car1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerCar1);
                            item.setName("car1");
                            item.setPath(getString(R.string.titleCar1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(carStickersDir, car2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerCar2);
                            item.setName("car2");
                            item.setPath(getString(R.string.titleCar2));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    return;
                case "FeatherStickers":
                    collectMissingStickers(featherStickersDir, feather1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerFeather1);
                            item.setName("feather1");
                            item.setPath(getString(R.string.titleFeather1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(featherStickersDir, feather2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerFeather2);
                            item.setName("feather2");
                            item.setPath(getString(R.string.titleFeather2));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    return;
                case "FoodStickers":
                    collectMissingStickers(foodStickersDir, food1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerFood1);
                            item.setName("food1");
                            item.setPath(getString(R.string.titleFood1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(foodStickersDir, food2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerFood2);
                            item.setName("food2");
                            item.setPath(getString(R.string.titleFood2));
                            frameItems2.add(item);
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            return;
                        }
                    } else {
                        return;
                    }
                case ".CharacterStickers":
                    collectMissingStickers(characterStickersDir, character1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerCharacter1);
                            item.setName("character1");
                            item.setPath(getString(R.string.titleCharacter1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(characterStickersDir, character2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerCharacter2);
                            item.setName("character2");
                            item.setPath(getString(R.string.titleCharacter2));
                            frameItems2.add(item);
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            return;
                        }
                    } else {
                        return;
                    }
                case ".ExpressionStickers":
                    collectMissingStickers(expressionStickersDir, expression1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerExpression1);
                            item.setName("expression1");
                            item.setPath(getString(R.string.titleExpression1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(expressionStickersDir, expression2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerExpression2);
                            item.setName("expression2");
                            item.setPath(getString(R.string.titleExpression2));
                            frameItems2.add(item);
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            return;
                        }
                    } else {
                        return;
                    }
                default:
                    return;
            }
        } catch (Exception e22) {
            e22.printStackTrace();
        }
    }




    /**
     * Renders mainLayout into a bitmap, saves it through AsyncLoader and opens
     * PortraitShareActivity with the resulting Media.
     */
    private void shareEditedPhoto() {
        Bitmap bitmap;
        try {
            if (firstImageView.getTag() == null) {
                backButton.setVisibility(View.GONE);
                backButton.setClickable(false);
            }
            if (secondImageView.getTag() == null) {
                saveButton.setVisibility(View.GONE);
                saveButton.setClickable(false);
            }
            if (thirdImageView.getTag() == null) {
                shareButton.setVisibility(View.GONE);
                shareButton.setClickable(false);
            }
            // The capture happens while the "+" buttons are hidden, before the task starts. The
            // task recycles this bitmap after saving, so nothing may use it afterwards.
            bitmap = captureViewBitmap(rootLayout);
            if (backButton.getVisibility() == View.GONE && firstImageView.getTag() == null) {
                backButton.setVisibility(View.VISIBLE);
                backButton.setClickable(true);
            }
            if (saveButton.getVisibility() == View.GONE && secondImageView.getTag() == null) {
                saveButton.setVisibility(View.VISIBLE);
                saveButton.setClickable(true);
            }
            if (shareButton.getVisibility() == View.GONE && thirdImageView.getTag() == null) {
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setClickable(true);
            }
            secondDownloadTask = new AsyncLoader.DownloadTaskBase() {
                @Override
                public Media doInBackground() {
                    try {
                        if (bitmap != null) {
                            // One timestamp feeds both the saver and the display name, so the
                            // saved file and the "<millis>.jpg" name stay matched.
                            long currentTimeMillis = System.currentTimeMillis();
                            Uri mediaFile1 = ImageSaver.save(getApplicationContext(), bitmap, currentTimeMillis);
                            // The bitmap is recycled whether or not the save produced a Uri.
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            if (mediaFile1 != null) {
                                Media media = new Media();
                                media.setUri(mediaFile1.toString());
                                media.setName(currentTimeMillis + ".jpg");
                                return media; // Create Media Object When Image is Ready
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                public void onMediaReady(Media media) {
                    try {
                        secondDownloadTask = null;
                        // A null Media means the capture or the save failed; the user only sees a
                        // toast.
                        if (media != null) {
                            RomanticApplication.getInstance().getAdsManager().showAdThenRun(() -> openShareScreen(media), 1);
                        } else {
                            Toast.makeText(getApplicationContext(), "Error Occurred", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void openShareScreen(Media media) {
                    try {
                        Intent shareIntent = new Intent(getApplicationContext(),
                                PortraitShareActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("media_object", media);
                        shareIntent.putExtras(bundle);
                        startActivity(shareIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPostExecute(Object result) {
                    onMediaReady((Media) result);
                }
            };
            AsyncLoader.start(secondDownloadTask);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void collectMissingStickers(String remotePrefix, String[] remoteFiles) {
        try {
            // The list is rebuilt on every call. When every remote file is already present, it
            // stays empty.
            downloadUrls.clear();
            File file = new File(remotePrefix);
            if (!file.exists()) {
                file.mkdirs();
            }
            // listFiles returns null when the path is not a readable directory, and that case is
            // counted as empty.
            File[] listFiles = file.listFiles();
            if ((listFiles != null ? listFiles.length : 0) == 0) {
                // An empty folder is deleted again and every remote file is queued.
                file.delete();
                Collections.addAll(downloadUrls, remoteFiles);
            } else {
                try {
                    for (String fileName : remoteFiles) {
                        // Only the text after the last '/' is compared, so remote paths are
                        // matched against local file names.
                        String substring = fileName.substring(fileName.lastIndexOf("/") + 1);
                        boolean found = false;
                        for (File existing : listFiles) {
                            if (existing.getName().equals(substring)) {
                                found = true;
                                break;
                            }
                        }
                        // Only the first missing file is queued.
                        if (!found) {
                            downloadUrls.add(fileName);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void writeTextFile(String filePath, String content) {
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(filePath);
            // A path with no parent directory, such as a bare file name, is skipped without
            // writing anything.
            if (file.getParentFile() == null) {
                return;
            }
            file.getParentFile().mkdirs();
            // The old file is deleted before the stream opens, so the content replaces it.
            // getBytes uses the platform default charset.
            if (file.exists()) {
                file.delete();
            }
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released even when the write fails.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final void startDownload() {
        try {
            // The base folder is created before the connectivity check, so it exists even when
            // offline.
            File file = new File(downloadDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (NetworkUtils.isConnected(getApplicationContext())) {
                // The dialog is shown only if it exists and is not already showing.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
                downloadFrame(file);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyLayoutType(String layoutType, int frameIndex) {
        try {
            // Matching here is case-sensitive, unlike applyFrameByType. An unknown type changes
            // nothing, and a null one throws and is caught.
            switch (layoutType) {
                case "single":
                    layoutSingleFrame(frameIndex);
                    break;
                case "double":
                    showFrameStyle(frameIndex);
                    break;
                case "triple":
                    layoutTripleFrame(frameIndex);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadStickerFolders() {
        try {
            pendingFrames.clear();
            File file = new File(currentFrameName);
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                Arrays.sort(files, FileComparators.BY_NAME);
                for (File file2 : files) {
                    String name = file2.getName();
                    // The length must exceed 8, so a folder named exactly "Stickers" is left out.
                    // Files are sorted first, so the list keeps name order.
                    if (name.length() > 8 && name.substring(name.length() - 8).equals("Stickers")) {
                        pendingFrames.add(file2.getName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyFrameByType(String frameName) {
        try {
            // Keeps the part after the last '/', or the whole name when there is none; for
            // "single" this is the frameConfigMap key.
            String fileName = frameName.substring(frameName.lastIndexOf('/') + 1);
            if (frameCategory.equalsIgnoreCase("single")) {
                applyFrameConfig(fileName);
            } else if (frameCategory.equalsIgnoreCase("double")) {
                applyPartialFrameMargins(fileName);
            } else if (frameCategory.equalsIgnoreCase("triple")) {
                applyFrameMargins(fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first run of digits anywhere in the value, not only at its start: "ab12c3" gives
     * "12". Null, empty or digit-free input gives "", which Integer.parseInt rejects.
     */
    private String extractLeadingDigits(String value) {
        if (value != null && !value.isEmpty()) {
            StringBuilder numericPart = new StringBuilder();
            boolean foundDigits = false;
            for (char c : value.toCharArray()) {
                if (Character.isDigit(c)) {
                    numericPart.append(c);
                    foundDigits = true;
                } else if (foundDigits) {
                    break;
                }
            }
            return numericPart.toString();
        }
        return "";
    }

    private void layoutSingleFrame(int templateIndex) {
        try {
            // Right and bottom margins of nearly the full screen leave frames 2 and 3 no room, so
            // this layout shows only frame 1.
            bottomLayoutParams.setMargins(0, 0, screenWidth - 1, screenHeight - 1);
            centerLayoutParams.setMargins(0, 0, screenWidth - 1, screenHeight - 1);
            // Margins are fractions of the screen size for each template.
            switch (templateIndex) {
                case 0:
                    // On a 1080 x 1920 screen, case 0 gives margins of 486, 662, 177 and 293.
                    firstFrameParams.setMargins((int) (screenWidth / 2.22), (int) (screenHeight / 2.9),
                            (int) (screenWidth / 6.1), (int) (screenHeight / 6.55));
                    break;
                case 1:
                    firstFrameParams.setMargins((int) (screenWidth / 2.38), (int) (screenHeight / 5.94),
                            (int) (screenWidth / 9.98), (int) (screenHeight / 4.7));
                    break;
                case 2:
                    firstFrameParams.setMargins((int) (screenWidth / 2.54), (int) (screenHeight / 2.8),
                            (int) (screenWidth / 4.26), (int) (screenHeight / 9.45));
                    break;
                case 3:
                    firstFrameParams.setMargins((int) (screenWidth / 1.5), (int) (screenHeight / 3.84),
                            (int) (screenWidth / 8.5), screenHeight / 5);
                    break;
                case 4:
                    firstFrameParams.setMargins((int) (screenWidth / 4.2), (int) (screenHeight / 7.27),
                            (int) (screenWidth / 7.32), 0);
                    break;
                case 5:
                    firstFrameParams.setMargins((int) (screenWidth / 2.08), (int) (screenHeight / 6.5),
                            (int) (screenWidth / 11.2), screenHeight / 6);
                    break;
            }
            // An index outside 0 to 5 leaves the margins from the previous call in place. If it is
            // also past the end of frameThumbs, the lookup throws and is caught just below.
            try {
                backgroundImageView.setImageResource(frameImageIds[templateIndex]);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Bitmap sampledBitmap = decodeResourceSampled(1, frameImageIds[templateIndex]);
                if (sampledBitmap != null) {
                    backgroundImageView.setImageBitmap(sampledBitmap);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            filterContainer.setLayoutParams(firstFrameParams);
            filterContainer.invalidate();
            filterContainer.startAnimation(fadeOutAnimation);
            filterContainer.setVisibility(View.VISIBLE);
            frameLayout2.setLayoutParams(bottomLayoutParams);
            frameLayout2.invalidate();
            borderContainer.setLayoutParams(centerLayoutParams);
            borderContainer.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Mirrors the bitmap horizontally.
    private Bitmap flipBitmapHorizontal(Bitmap bitmap) {
        // Returns a new bitmap; the source is neither changed nor recycled here.
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0F, 1.0F);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private void applyFrameConfig(String frameName) {
        try {
            bottomLayoutParams.setMargins(0, 0, screenWidth - 1, screenHeight - 1);
            centerLayoutParams.setMargins(0, 0, screenWidth - 1, screenHeight - 1);
            // A fresh LayoutParams on each call means margins from the previous frame never carry
            // over. If there is no config entry, the left frame keeps zero margins at full screen
            // size.
            firstFrameParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            // Entries are keyed by bare file name and hold left, top, right and bottom in that
            // order. A list with fewer than four values throws and is caught below.
            List<String> layoutParams = (List<String>) frameConfigMap.get(frameName);
            // The number is the first run of digits after the last underscore, so "frame_45b"
            // gives 45. If there are no digits there, parseInt throws and the catch below skips
            // the whole update, including applying params to the frames.
            int frameNumber = Integer.parseInt(extractLeadingDigits(frameName.substring(frameName.lastIndexOf('_') + 1)));
            if (layoutParams != null) {
                int left;
                int top;
                int right;
                int bottom;
                // Above 30, the four config values are absolute pixel margins. At 30 or below,
                // they are divisors of the screen size: "2.5" on a 1080-wide screen gives a left
                // margin of 432.
                if (frameNumber > 30) {
                    left = Integer.parseInt(layoutParams.get(0));
                    top = Integer.parseInt(layoutParams.get(1));
                    right = Integer.parseInt(layoutParams.get(2));
                    bottom = Integer.parseInt(layoutParams.get(3));
                } else {
                    left = (int) (screenWidth / Float.parseFloat(layoutParams.get(0)));
                    top = (int) (screenHeight / Float.parseFloat(layoutParams.get(1)));
                    right = (int) (screenWidth / Float.parseFloat(layoutParams.get(2)));
                    bottom = (int) (screenHeight / Float.parseFloat(layoutParams.get(3)));
                }
                firstFrameParams.setMargins(left, top, right, bottom);
            }
            filterContainer.setLayoutParams(firstFrameParams);
            filterContainer.invalidate();
            frameLayout2.setLayoutParams(bottomLayoutParams);
            frameLayout2.invalidate();
            borderContainer.setLayoutParams(centerLayoutParams);
            borderContainer.invalidate();
            filterContainer.startAnimation(fadeOutAnimation);
            filterContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the image, retries once at a smaller size on OutOfMemoryError, then applies the EXIF
     * rotation. Returns null when decoding keeps running out of memory.
     */
    private Bitmap loadRotatedBitmap(String imagePath) {
        Bitmap bitmap;
        try {
            bitmap = BitmapLoader.load(imagePath);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Retry with a smaller decode size when memory runs out.
            try {
                // maxDimension is a shared static, so it is set back to 512 on every path out of
                // this retry, whatever it held before the call.
                BitmapLoader.maxSize = 256;
                bitmap = BitmapLoader.load(imagePath);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.maxSize = 512;
                return null;
            } catch (Exception e2) {
                e2.printStackTrace();
                bitmap = null;
            }
            BitmapLoader.maxSize = 512;
        }
        if (bitmap != null) {
            int orientation = FrameAssets.getExifRotation(imagePath);
            // Only these EXIF angles cause a rotation; 0 or any other value leaves the bitmap as
            // decoded.
            if (orientation == 270 || orientation == 180 || orientation == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(orientation);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e2) {
                    e2.printStackTrace();
                    try {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError e3) {
                        e3.printStackTrace();
                        return null;
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Positions all three frames from screen-relative margins for the given template and shows its
     * background thumbnail.
     */
    private void layoutTripleFrame(int templateIndex) {
        try {
            // Margins are fractions of the screen size for each template.
            switch (templateIndex) {
                case 0:
                    // On a 1080 x 1920 screen, the left frame of case 0 gets margins of 77, 470,
                    // 726 and 607.
                    firstFrameParams.setMargins((int) (screenWidth / 13.98), (int) (screenHeight / 4.08),
                            (int) (screenWidth / 1.487), (int) (screenHeight / 3.16));
                    bottomLayoutParams.setMargins((int) (screenWidth / 2.99), (int) (screenHeight / 2.24),
                            (int) (screenWidth / 2.47), (int) (screenHeight / 8.66));
                    centerLayoutParams.setMargins((int) (screenWidth / 1.47), (int) (screenHeight / 2.12),
                            (int) (screenWidth / 15.7), (int) (screenHeight / 11.45));
                    break;
                case 1:
                    firstFrameParams.setMargins((int) (screenWidth / 21.9), (int) (screenHeight / 2.23),
                            (int) (screenWidth / 1.47), (int) (screenHeight / 10.65));
                    bottomLayoutParams.setMargins((int) (screenWidth / 2.87), (int) (screenHeight / 8.4),
                            (int) (screenWidth / 2.64), (int) (screenHeight / 2.33));
                    centerLayoutParams.setMargins((int) (screenWidth / 1.46), (int) (screenHeight / 8.94),
                            screenWidth / 24, (int) (screenHeight / 2.3));
                    break;
                case 2:
                    firstFrameParams.setMargins((int) (screenWidth / 20.33), (int) (screenHeight / 2.95),
                            (int) (screenWidth / 1.49), (int) (screenHeight / 5.32));
                    bottomLayoutParams.setMargins((int) (screenWidth / 2.76), (int) (screenHeight / 5.5),
                            (int) (screenWidth / 2.8), (int) (screenHeight / 2.6));
                    centerLayoutParams.setMargins((int) (screenWidth / 1.5), (int) (screenHeight / 2.7),
                            (int) (screenWidth / 22.98), (int) (screenHeight / 7.22));
                    break;
                case 3:
                    firstFrameParams.setMargins((int) (screenWidth / 17.85), (int) (screenHeight / 3.29),
                            (int) (screenWidth / 1.64), (int) (screenHeight / 3.1));
                    bottomLayoutParams.setMargins((int) (screenWidth / 2.66), (int) (screenHeight / 10.88),
                            (int) (screenWidth / 2.94), (int) (screenHeight / 1.79));
                    centerLayoutParams.setMargins((int) (screenWidth / 1.48), (int) (screenHeight / 2.5),
                            (int) (screenWidth / 18.48), (int) (screenHeight / 3.78));
                    break;
                case 4:
                    firstFrameParams.setMargins((int) (screenWidth / 27.5), (int) (screenHeight / 3.38),
                            (int) (screenWidth / 1.5), (int) (screenHeight / 4.68));
                    bottomLayoutParams.setMargins((int) (screenWidth / 2.7), (int) (screenHeight / 5.83),
                            (int) (screenWidth / 2.65), (int) (screenHeight / 2.45));
                    centerLayoutParams.setMargins((int) (screenWidth / 1.48), (int) (screenHeight / 3.4),
                            (int) (screenWidth / 21.84), (int) (screenHeight / 4.75));
                    break;
                case 5:
                    firstFrameParams.setMargins((int) (screenWidth / 12.55), (int) (screenHeight / 5.4),
                            (int) (screenWidth / 1.48), (int) (screenHeight / 2.44));
                    bottomLayoutParams.setMargins((int) (screenWidth / 2.83), (int) (screenHeight / 1.96),
                            (int) (screenWidth / 2.55), (int) (screenHeight / 11.75));
                    centerLayoutParams.setMargins((int) (screenWidth / 1.49), (int) (screenHeight / 4.13),
                            screenWidth / 16, (int) (screenHeight / 2.83));
                    break;
            }
            try {
                backgroundImageView.setImageResource(frameImageIds[templateIndex]);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Bitmap decodedBitmap = decodeResourceSampled(1, frameImageIds[templateIndex]);
                if (decodedBitmap != null) {
                    backgroundImageView.setImageBitmap(decodedBitmap);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            filterContainer.setLayoutParams(firstFrameParams);
            filterContainer.invalidate();
            frameLayout2.setLayoutParams(bottomLayoutParams);
            frameLayout2.invalidate();
            borderContainer.setLayoutParams(centerLayoutParams);
            borderContainer.invalidate();
            // Unlike the single layouts, all three frames are animated and made visible here.
            filterContainer.startAnimation(fadeOutAnimation);
            filterContainer.setVisibility(View.VISIBLE);
            frameLayout2.startAnimation(fadeOutAnimation);
            frameLayout2.setVisibility(View.VISIBLE);
            borderContainer.startAnimation(fadeOutAnimation);
            borderContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Tries a power-of-two downsample where i is the exponent: i=1 decodes at half width and
     * height, i=2 at a quarter and i=3 at an eighth. Each OutOfMemoryError retries one step
     * smaller. Past i=3, or on any other failure, the result is null.
     */
    private Bitmap decodeResourceSampled(int i, int i2) {
        if (i <= 3) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = (int) Math.pow(2.0d, i);
                return BitmapFactory.decodeResource(getResources(), i2, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return decodeResourceSampled(i + 1, i2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }

    private void applyFrameMargins(String frameKey) {
        try {
            List frameConfig = (List) frameConfigMap.get(frameKey);
            // 95 is the code of '_', so "frame_12b" yields "12b". A key without '_' keeps the
            // whole key, because lastIndexOf returns -1.
            String frameNumber = frameKey.substring(frameKey.lastIndexOf(95) + 1);
            int number = Integer.parseInt(extractLeadingDigits(frameNumber));
            if (frameConfig != null) {
                // Frames numbered above 30 store absolute pixel margins, and lower numbers store
                // divisors of the screen size. For example, "4.5" on a 1080-pixel-wide screen
                // gives a margin of 240. Values are read as left, top, right, bottom, four per
                // container and twelve in all.
                if (number > 30) {
                    firstFrameParams.setMargins(Integer.parseInt((String) frameConfig.get(0)), Integer.parseInt((String) frameConfig.get(1)), Integer.parseInt((String) frameConfig.get(2)), Integer.parseInt((String) frameConfig.get(3)));
                } else {
                    firstFrameParams.setMargins((int) (screenWidth / Float.parseFloat((String) frameConfig.get(0))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(1))), (int) (screenWidth / Float.parseFloat((String) frameConfig.get(2))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(3))));
                }
                if (number > 30) {
                    bottomLayoutParams.setMargins(Integer.parseInt((String) frameConfig.get(4)), Integer.parseInt((String) frameConfig.get(5)), Integer.parseInt((String) frameConfig.get(6)), Integer.parseInt((String) frameConfig.get(7)));
                } else {
                    bottomLayoutParams.setMargins((int) (screenWidth / Float.parseFloat((String) frameConfig.get(4))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(5))), (int) (screenWidth / Float.parseFloat((String) frameConfig.get(6))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(7))));
                }
                if (number > 30) {
                    centerLayoutParams.setMargins(Integer.parseInt((String) frameConfig.get(8)), Integer.parseInt((String) frameConfig.get(9)), Integer.parseInt((String) frameConfig.get(10)), Integer.parseInt((String) frameConfig.get(11)));
                } else {
                    centerLayoutParams.setMargins((int) (screenWidth / Float.parseFloat((String) frameConfig.get(8))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(9))), (int) (screenWidth / Float.parseFloat((String) frameConfig.get(10))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(11))));
                }
            }
            // These run even when the key has no config, reapplying whatever margins the params
            // already hold. A parse failure or a list shorter than twelve entries jumps to the
            // catch before this point, so visibility is not changed.
            filterContainer.setLayoutParams(firstFrameParams);
            filterContainer.invalidate();
            frameLayout2.setLayoutParams(bottomLayoutParams);
            frameLayout2.invalidate();
            borderContainer.setLayoutParams(centerLayoutParams);
            borderContainer.invalidate();
            filterContainer.startAnimation(fadeOutAnimation);
            filterContainer.setVisibility(View.VISIBLE);
            frameLayout2.startAnimation(fadeOutAnimation);
            frameLayout2.setVisibility(View.VISIBLE);
            borderContainer.startAnimation(fadeOutAnimation);
            borderContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined without separators, which JSON tolerates because line breaks are only
     * whitespace between tokens. Text is decoded with the platform default charset. Any read or
     * parse failure returns null.
     */
    private JSONObject readJsonFile(File file) {
        try {
            StringBuilder sb = new StringBuilder();
            FileInputStream stream = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader((new DataInputStream(stream))));
            while (true) {
                String strLine = br.readLine();
                if (strLine == null) {
                    break;
                }
                sb.append(strLine);
            }
            stream.close();
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showFrameStyle(int frameType) {
        try {
            // Right and bottom margins one less than the screen size leave the border container
            // almost no room in these layouts.
            centerLayoutParams.setMargins(0, 0, screenWidth - 1, screenHeight - 1);
            // Frame types 0 to 5 each have fixed margins written as divisors of the screen size.
            // For type 0 on a 1080-pixel-wide screen, the first container's left margin is
            // (int)(1080 / 9.8) = 110. Any other type keeps the previous margins, and an index
            // outside frameImageIds throws, which the inner catch absorbs.
            if (frameType != 5) {
                if (frameType != 4) {
                    if (frameType != 3) {
                        if (frameType != 2) {
                            if (frameType != 1) {
                                if (frameType == 0) {
                                    firstFrameParams.setMargins((int) (screenWidth / 9.8d), (int) (screenHeight / 5.83d), (int) (screenWidth / 1.68d), (int) (screenHeight / 2.99d));
                                    bottomLayoutParams.setMargins((int) (screenWidth / 1.69d), (int) (screenHeight / 5.95d), (int) (screenWidth / 9.6d), (int) (screenHeight / 2.96d));
                                }
                            } else {
                                firstFrameParams.setMargins((int) (screenWidth / 2.98d), (int) (screenHeight / 2.3d), (int) (screenWidth / 2.4d), (int) (screenHeight / 6.6d));
                                bottomLayoutParams.setMargins((int) (screenWidth / 1.48d), (int) (screenHeight / 2.6d), (int) (screenWidth / 26.2d), (int) (screenHeight / 6.7d));
                            }
                        } else {
                            firstFrameParams.setMargins((int) (screenWidth / 6.88d), (int) (screenHeight / 4.86d), (int) (screenWidth / 1.85d), (int) (screenHeight / 3.64d));
                            bottomLayoutParams.setMargins((int) (screenWidth / 1.8d), (int) (screenHeight / 4.28d), (int) (screenWidth / 7.4d), (int) (screenHeight / 3.72d));
                        }
                    } else {
                        firstFrameParams.setMargins((int) (screenWidth / 11.1d), (int) (screenHeight / 2.53d), (int) (screenWidth / 1.67d), (int) (screenHeight / 8.4d));
                        bottomLayoutParams.setMargins((int) (screenWidth / 2.2d), (int) (screenHeight / 6.95d), (int) (screenWidth / 4.88d), (int) (screenHeight / 2.75d));
                    }
                } else {
                    firstFrameParams.setMargins((int) (screenWidth / 4.1d), (int) (screenHeight / 8.62d), (int) (screenWidth / 2.28d), (int) (screenHeight / 4.64d));
                    bottomLayoutParams.setMargins((int) (screenWidth / 1.7d), (int) (screenHeight / 5.05d), (int) (screenWidth / 6.95d), (int) (screenHeight / 4.2d));
                }
            } else {
                firstFrameParams.setMargins((int) (screenWidth / 2.05d), (int) (screenHeight / 1.96d), (int) (screenWidth / 3.32d), (int) (screenHeight / 5.9d));
                bottomLayoutParams.setMargins((int) (screenWidth / 1.35d), screenHeight / 2, (int) (screenWidth / 16.15d), (int) (screenHeight / 5.15d));
            }
            try {
                this.backgroundImageView.setImageResource(frameImageIds[frameType]);
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                Bitmap bmp = decodeResourceSampled(1, frameImageIds[frameType]);
                if (bmp != null) {
                    this.backgroundImageView.setImageBitmap(bmp);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Unlike applyFrameMargins, the border container here gets new params but no animation
            // or visibility change.
            filterContainer.setLayoutParams(firstFrameParams);
            filterContainer.invalidate();
            filterContainer.startAnimation(fadeOutAnimation);
            filterContainer.setVisibility(View.VISIBLE);
            frameLayout2.setLayoutParams(bottomLayoutParams);
            frameLayout2.invalidate();
            frameLayout2.startAnimation(fadeOutAnimation);
            frameLayout2.setVisibility(View.VISIBLE);
            borderContainer.setLayoutParams(centerLayoutParams);
            borderContainer.invalidate();
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    private static Observable<String> getLoadLogger() {
        return Observable.just("LoadTask");
    }

    /**
     * Uses the same lookup and unit rule as applyFrameMargins, but reads only the first eight
     * config values. The border container is squeezed as in showFrameStyle and is not animated or
     * made visible.
     */
    private void applyPartialFrameMargins(String frameKey) {
        try {
            centerLayoutParams.setMargins(0, 0, screenWidth - 1, screenHeight - 1);
            List frameConfig = (List) frameConfigMap.get(frameKey);
            String frameNumber = frameKey.substring(frameKey.lastIndexOf(95) + 1);
            int number = Integer.parseInt(extractLeadingDigits(frameNumber));
            if (frameConfig != null) {
                if (number > 30) {
                    firstFrameParams.setMargins(Integer.parseInt((String) frameConfig.get(0)), Integer.parseInt((String) frameConfig.get(1)), Integer.parseInt((String) frameConfig.get(2)), Integer.parseInt((String) frameConfig.get(3)));
                } else {
                    firstFrameParams.setMargins((int) (screenWidth / Float.parseFloat((String) frameConfig.get(0))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(1))), (int) (screenWidth / Float.parseFloat((String) frameConfig.get(2))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(3))));
                }
                if (number > 30) {
                    bottomLayoutParams.setMargins(Integer.parseInt((String) frameConfig.get(4)), Integer.parseInt((String) frameConfig.get(5)), Integer.parseInt((String) frameConfig.get(6)), Integer.parseInt((String) frameConfig.get(7)));
                } else {
                    bottomLayoutParams.setMargins((int) (screenWidth / Float.parseFloat((String) frameConfig.get(4))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(5))), (int) (screenWidth / Float.parseFloat((String) frameConfig.get(6))), (int) (screenHeight / Float.parseFloat((String) frameConfig.get(7))));
                }
            }
            filterContainer.setLayoutParams(firstFrameParams);
            filterContainer.invalidate();
            frameLayout2.setLayoutParams(bottomLayoutParams);
            frameLayout2.invalidate();
            borderContainer.setLayoutParams(centerLayoutParams);
            borderContainer.invalidate();
            filterContainer.startAnimation(fadeOutAnimation);
            filterContainer.setVisibility(View.VISIBLE);
            frameLayout2.startAnimation(fadeOutAnimation);
            frameLayout2.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectImageView(AllImageView layer) {
        try {
            switch (layer.getType()) {
                case Normal:
                    // The index passed is the enum constant's position: Normal is 0 and FilterN is
                    // N. The layer's current type is set again only when the adapter accepts that
                    // index; otherwise the layer is left untouched.
                    if (colorPickerListener.canApplyFilter(0)) {
                        layer.setType(FilterType.EffectType.Normal);
                    }
                    break;
                case Filter1:
                    if (colorPickerListener.canApplyFilter(1)) {
                        layer.setType(FilterType.EffectType.Filter1);
                    }
                    break;
                case Filter2:
                    if (colorPickerListener.canApplyFilter(2)) {
                        layer.setType(FilterType.EffectType.Filter2);
                    }
                    break;
                case Filter3:
                    if (colorPickerListener.canApplyFilter(3)) {
                        layer.setType(FilterType.EffectType.Filter3);
                    }
                    break;
                case Filter4:
                    if (colorPickerListener.canApplyFilter(4)) {
                        layer.setType(FilterType.EffectType.Filter4);
                    }
                    break;
                case Filter5:
                    if (colorPickerListener.canApplyFilter(5)) {
                        layer.setType(FilterType.EffectType.Filter5);
                    }
                    break;
                case Filter6:
                    if (colorPickerListener.canApplyFilter(6)) {
                        layer.setType(FilterType.EffectType.Filter6);
                    }
                    break;
                case Filter7:
                    if (colorPickerListener.canApplyFilter(7)) {
                        layer.setType(FilterType.EffectType.Filter7);
                    }
                    break;
                case Filter8:
                    if (colorPickerListener.canApplyFilter(8)) {
                        layer.setType(FilterType.EffectType.Filter8);
                    }
                    break;
                case Filter9:
                    if (colorPickerListener.canApplyFilter(9)) {
                        layer.setType(FilterType.EffectType.Filter9);
                    }
                    break;
                case Filter10:
                    if (colorPickerListener.canApplyFilter(10)) {
                        layer.setType(FilterType.EffectType.Filter10);
                    }
                    break;
                case Filter11:
                    if (colorPickerListener.canApplyFilter(11)) {
                        layer.setType(FilterType.EffectType.Filter11);
                    }
                    break;
                case Filter12:
                    if (colorPickerListener.canApplyFilter(12)) {
                        layer.setType(FilterType.EffectType.Filter12);
                    }
                    break;
                case Filter13:
                    if (colorPickerListener.canApplyFilter(13)) {
                        layer.setType(FilterType.EffectType.Filter13);
                    }
                    break;
                case Filter14:
                    if (colorPickerListener.canApplyFilter(14)) {
                        layer.setType(FilterType.EffectType.Filter14);
                    }
                    break;
                case Filter15:
                    if (colorPickerListener.canApplyFilter(15)) {
                        layer.setType(FilterType.EffectType.Filter15);
                    }
                    break;
                case Filter16:
                    if (colorPickerListener.canApplyFilter(16)) {
                        layer.setType(FilterType.EffectType.Filter16);
                    }
                    break;
                case Filter17:
                    if (colorPickerListener.canApplyFilter(17)) {
                        layer.setType(FilterType.EffectType.Filter17);
                    }
                    break;
                case Filter18:
                    if (colorPickerListener.canApplyFilter(18)) {
                        layer.setType(FilterType.EffectType.Filter18);
                    }
                    break;
                case Filter19:
                    if (colorPickerListener.canApplyFilter(19)) {
                        layer.setType(FilterType.EffectType.Filter19);
                    }
                    break;
                case Filter20:
                    if (colorPickerListener.canApplyFilter(20)) {
                        layer.setType(FilterType.EffectType.Filter20);
                    }
                // Filter20 falls through into default, which only breaks, so the missing break
                // changes nothing.
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    private String loadOnlineFrames(String str) {
        try {
            TextDownloader textDownloader = new TextDownloader();
            String fileUrl = "https://content.example/catalog/online_frames.txt";
            String content = textDownloader.downloadText(fileUrl);

            // A null download leaves all frame data as it was.
            if (content != null) {
                try {
                    JSONObject jSONObject = new JSONObject(content);
                    try {
                        // A missing category section only skips parseFramesData. The full document
                        // is still parsed, and the maps, images and menu are rebuilt.
                        JSONObject jSONObject2 = jSONObject.getJSONObject("frames_content").getJSONObject(frameCategory + "_data");
                        JSONArray jSONArray = jSONObject2.getJSONArray("data");
                        parseFramesData(jSONObject2, jSONArray, false);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    parseFramesJson(content);
                    rebuildFrameMaps();
                    loadImageList();
                    buildMenuItems();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        } catch (Exception ex3) {
            ex3.printStackTrace();
        }
        // Always returns an empty string, whether the download and parsing succeeded or not, so
        // callers cannot tell the outcome from it.
        return "";
    }

    private void setupFrameList() {
        try {
            frameAdapter = new TextStyleAdapter((Context) contextRef.get(), (ItemClickListener) tertiaryContextRef.get(), "Landscape", 800, 480, "LOCK", "");
            frameAdapter.setItems(frameItems);
            recyclerView.setHasFixedSize(true);
            // One grid cell is a quarter of the screen width divided by 1.6666. On a 1080-pixel
            // screen, 1080 / 4 = 270 (integer division), and 270 / 1.6666 gives 162. The list is
            // sized to show three such rows.
            frameWidth = (int) ((float) (displayMetrics2.widthPixels / 4) / 1.6666f);
            recyclerView.getLayoutParams().height = frameWidth * 3;
            frameGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    try {
                        if (frameAdapter != null) {
                            int itemType = frameAdapter.getItemViewType(i);
                            if (itemType == TextStyleAdapter.TYPE_ALPHA) {
                                return 1;
                            }
                            if (itemType == TextStyleAdapter.TYPE_EPSILON) {
                                // Headers take 4 spans, which is a whole row when the manager has
                                // four columns. Ordinary items take one span, as does every
                                // position while the adapter is null.
                                return 4;
                            }
                            return -1;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return 1;
                }
            });
            recyclerView.setLayoutManager(frameGridLayoutManager);
            recyclerView.setAdapter(frameAdapter);
            // Without parsed frames data, an online device fetches the list with loaded set false,
            // and an offline one marks loading as done. With data present, a fetch happens only
            // when the device is online and the cache file is missing. If the cache file exists,
            // nothing is added, not even the button item.
            if (framesData == null) {
                try {
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        addButtonItem();
                        FrameAssets.loaded = false;
                        reloadFrameList();
                    } else {
                        addButtonItem();
                        FrameAssets.loaded = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                if (!new File(cachedFramesPath).exists()) {
                    try {
                        addButtonItem();
                        FrameAssets.loaded = false;
                        reloadFrameList();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                addButtonItem();
                FrameAssets.loaded = true;
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    private void openCustomGallery() {
        try {
            // Set before launching, so the flag stays true even if starting the activity throws.
            galleryOpened = true;
            Intent intent = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
            intent.putExtra("text", true);
            // The picked result arrives under request code 2.
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCurrentEditItem(StickerImageView adManager) {
        try {
            // The previous item leaves edit mode before the new one enters it, so the old
            // selection is not left marked alongside the new one. A null argument leaves
            // currentItem null, and the resulting exception is caught.
            this.editor.setEditMode(false);
            this.editor.invalidateItems();
            if (this.currentItem != null) {
                this.currentItem.setInEdit(false);
            }
            this.currentItem = adManager;
            this.currentItem.setInEdit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tintCompoundDrawables(TextView textView, int i) {
        try {
            Drawable[] compoundDrawablesRelative = textView.getCompoundDrawablesRelative();
            for (Drawable drawable : compoundDrawablesRelative) {
                if (drawable != null) {
                    // i is a colour resource id. SRC_IN keeps each icon's shape and alpha but
                    // replaces its colours. Empty start, top, end or bottom slots are skipped.
                    drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getApplicationContext(), i), PorterDuff.Mode.SRC_IN));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressDialog() {
        try {
            this.progressDialog = new Dialog((Context) contextRef.get());
            // The title feature must be requested before setContentView, or Android throws.
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.progressDialog.setContentView(LayoutIds2.loadingDialog);
            this.progressDialog.setCancelable(true);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = progressDialog.getWindow();
            Objects.requireNonNull(window);
            layoutParams.copyFrom(window.getAttributes());
            // -2 is WRAP_CONTENT, so the dialog sizes to its layout instead of the default window
            // width.
            layoutParams.width = -2;
            layoutParams.height = -2;
            progressDialog.getWindow().setAttributes(layoutParams);
            // The transparent window background leaves only the layout's own drawing visible. The
            // dialog is built but not shown here, and being cancelable lets the back key dismiss
            // it.
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Maps a filter index to an effect: 0 is EffectType.Normal and 1 to 20 are Filter1 to
     * Filter20. Any other value, negative included, returns without touching the view. An
     * exception from setType is printed and not rethrown, so the view keeps its previous effect.
     */
    private void restoreFilter(AllImageView allImageView, int i) {
        Throwable th;
        switch (i) {
            case 0:
                try {
                    allImageView.setType(EffectType.Normal);
                    return;
                } catch (Exception e) {
                    th = e;
                    break;
                }
            case 1:
                try {
                    allImageView.setType(EffectType.Filter1);
                    return;
                } catch (Exception e2) {
                    th = e2;
                    break;
                }
            case 2:
                try {
                    allImageView.setType(EffectType.Filter2);
                    return;
                } catch (Exception e22) {
                    th = e22;
                    break;
                }
            case 3:
                try {
                    allImageView.setType(EffectType.Filter3);
                    return;
                } catch (Exception e222) {
                    th = e222;
                    break;
                }
            case 4:
                try {
                    allImageView.setType(EffectType.Filter4);
                    return;
                } catch (Exception e2222) {
                    th = e2222;
                    break;
                }
            case 5:
                try {
                    allImageView.setType(EffectType.Filter5);
                    return;
                } catch (Exception e22222) {
                    th = e22222;
                    break;
                }
            case 6:
                try {
                    allImageView.setType(EffectType.Filter6);
                    return;
                } catch (Exception e222222) {
                    th = e222222;
                    break;
                }
            case 7:
                try {
                    allImageView.setType(EffectType.Filter7);
                    return;
                } catch (Exception e2222222) {
                    th = e2222222;
                    break;
                }
            case 8:
                try {
                    allImageView.setType(EffectType.Filter8);
                    return;
                } catch (Exception e22222222) {
                    th = e22222222;
                    break;
                }
            case 9:
                try {
                    allImageView.setType(EffectType.Filter9);
                    return;
                } catch (Exception e222222222) {
                    th = e222222222;
                    break;
                }
            case 10:
                try {
                    allImageView.setType(EffectType.Filter10);
                    return;
                } catch (Exception e2222222222) {
                    th = e2222222222;
                    break;
                }
            case 11:
                try {
                    allImageView.setType(EffectType.Filter11);
                    return;
                } catch (Exception e22222222222) {
                    th = e22222222222;
                    break;
                }
            case 12:
                try {
                    allImageView.setType(EffectType.Filter12);
                    return;
                } catch (Exception e222222222222) {
                    th = e222222222222;
                    break;
                }
            case 13:
                try {
                    allImageView.setType(EffectType.Filter13);
                    return;
                } catch (Exception e2222222222222) {
                    th = e2222222222222;
                    break;
                }
            case 14:
                try {
                    allImageView.setType(EffectType.Filter14);
                    return;
                } catch (Exception e22222222222222) {
                    th = e22222222222222;
                    break;
                }
            case 15:
                try {
                    allImageView.setType(EffectType.Filter15);
                    return;
                } catch (Exception e222222222222222) {
                    th = e222222222222222;
                    break;
                }
            case 16:
                try {
                    allImageView.setType(EffectType.Filter16);
                    return;
                } catch (Exception e2222222222222222) {
                    th = e2222222222222222;
                    break;
                }
            case 17:
                try {
                    allImageView.setType(EffectType.Filter17);
                    return;
                } catch (Exception e22222222222222222) {
                    th = e22222222222222222;
                    break;
                }
            case 18:
                try {
                    allImageView.setType(EffectType.Filter18);
                    return;
                } catch (Exception e222222222222222222) {
                    th = e222222222222222222;
                    break;
                }
            case 19:
                try {
                    allImageView.setType(EffectType.Filter19);
                    return;
                } catch (Exception e2222222222222222222) {
                    th = e2222222222222222222;
                    break;
                }
            case 20:
                try {
                    allImageView.setType(EffectType.Filter20);
                    return;
                } catch (Exception e22222222222222222222) {
                    th = e22222222222222222222;
                    break;
                }
            default:
                return;
        }
        th.printStackTrace();
    }

    /**
     * Loads one frame photo and restores its saved edit state. filterIndex 0 means no filter. A
     * brightness, contrast, saturation or hue of exactly 0.0f means "not saved", and that slider
     * keeps whatever value it already shows. If decoding fails, the view falls back to
     * firstImagePath through the second loader chain.
     */
    private void applyGalleryImage(String imagePath,
                                ImageButton actionButton,
                                AllImageView imageView,
                                int filterIndex,
                                float brightness,
                                float contrast,
                                float saturation,
                                float hue,
                                SpinView spinner) {
        try {
            // The action button is hidden before decoding starts, so it cannot be pressed while a
            // load is in flight. Every completion path below keeps it hidden.
            actionButton.setVisibility(View.GONE);
            // Decode off the main thread, then show the result on the main thread
            Observable.just(imagePath)
                    .map(p -> decodeRotated(this, (String) p))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Bitmap>() {
                        @Override
                        public void onSubscribe(Disposable s) {
                            spinner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNext(Bitmap bitmap) {
                            try {
                                Animation fadeIn = AnimationUtils.loadAnimation(
                                        PhotoFramesEditActivity.this.getApplicationContext(),
                                        R.anim.fade_in);
                                imageView.setImageBitmap(bitmap);
                                imageView.startAnimation(fadeIn);
                                // Matrices are reset and matrixReady cleared on every new bitmap.
                                // Otherwise the pan and zoom of the previous photo would be
                                // applied to an image of a different size.
                                imageView.resetMatrices();
                                imageView.setImageMatrix(new Matrix());
                                imageView.invalidate();
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageView.matrixReady = false;

                                // currentTag records which slot was loaded last. It is taken from
                                // the view's tag, so the caller must set the tag before calling
                                // this method.
                                PhotoFramesEditActivity.this.currentTag = (String) imageView.getTag();

                                // A positive index selects the filter both in the adapter and on
                                // the view. With index 0, the effect is reset to Normal only when
                                // selectPosition(0) returns true. When it returns false, the view
                                // keeps its current effect.
                                if (filterIndex > 0) {
                                    PhotoFramesEditActivity.this.colorPickerListener.selectPosition(filterIndex);
                                    PhotoFramesEditActivity.this.onEffectSelected(
                                            PhotoFramesEditActivity.this.colorPickerListener.getItemAt(filterIndex),
                                            filterIndex);
                                } else if (PhotoFramesEditActivity.this.colorPickerListener.selectPosition(0)) {
                                    imageView.setType(EffectType.Normal);
                                }

                                // Each slider is set only when its saved value is nonzero. A real
                                // saved value of exactly zero can never be restored this way.
                                if (brightness != 0.0f) {
                                    PhotoFramesEditActivity.this.brightnessSeekBar.setValue(brightness);
                                }
                                if (contrast != 0.0f) {
                                    PhotoFramesEditActivity.this.contrastSeekBar.setValue(contrast);
                                }
                                if (saturation != 0.0f) {
                                    PhotoFramesEditActivity.this.saturationSeekBar.setValue(saturation);
                                }
                                if (hue != 0.0f) {
                                    PhotoFramesEditActivity.this.hueSeekBar.setValue(hue);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            try {
                                // The tag is cleared before the fallback load. The failure
                                // callback checks for null to decide whether to make the view
                                // visible and clickable again.
                                imageView.setTag(null);
                                Glide
                                        .with(PhotoFramesEditActivity.this.getApplicationContext())
                                        .load(PhotoFramesEditActivity.this.firstImagePath)
                                        .apply(new RequestOptions().skipMemoryCache(true))
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                                                try {
                                                    spinner.setVisibility(View.GONE);
                                                    // The view is made visible and clickable again only
                                                    // if no other load has put a tag on it in the
                                                    // meantime.
                                                    if (imageView.getTag() == null) {
                                                        imageView.setVisibility(View.VISIBLE);
                                                        imageView.setClickable(true);
                                                    }
                                                    Toast.makeText(PhotoFramesEditActivity.this.getApplicationContext(),
                                                            "Unable to load image. Please try again",
                                                            Toast.LENGTH_SHORT).show();
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                }
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                                try {
                                                    spinner.setVisibility(View.GONE);
                                                    actionButton.setVisibility(View.GONE);
                                                    actionButton.setClickable(false);
                                                    imageView.resetMatrices();
                                                    imageView.setImageMatrix(new Matrix());
                                                    imageView.invalidate();
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                }
                                                return false;
                                            }
                                        }).into(imageView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {
                            try {
                                spinner.setVisibility(View.GONE);
                                actionButton.setVisibility(View.GONE);
                                actionButton.setClickable(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a banner ad when the app config provides an ad size. With no size, the container is
     * hidden and takes no space.
     */
    private void loadBannerAd() {
        AdSize adSize = RomanticApplication.getInstance().getAdsManager().getBannerAdSize();
        if (adSize != null) {
            // The cast requires the container's parent to be a ConstraintLayout. Any other parent
            // throws here, and the method has no catch.
            ViewGroup.MarginLayoutParams adContainerParams = (ConstraintLayout.LayoutParams) this.adContainer.getLayoutParams();
            // The container height is fixed to the ad's pixel height before the ad loads, so the
            // layout does not shift when the banner arrives.
            adContainerParams.height = adSize.getHeightInPixels(getApplicationContext());
            adContainer.setLayoutParams(adContainerParams);
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.bannerAdUnitId));
            adView.setAdSize(adSize);
            adView.setAdListener(new FramesEditAdListener(this));
            AdRequest build = new AdRequest.Builder().build();

            adView.loadAd(build);
            return;
        }

        adContainer.setVisibility(View.GONE);
    }

    /**
     * Builds the sticker pager. Page 0 is always the sticker tab. Each category in pendingFrames
     * takes page index+1. The chosen-stickers page comes last when it is added. cachedViews maps
     * each page number to its fragment.
     */
    private void setupViewPager(ViewPager2 tabsBelowContainer) {
        try {

            // parentContextRef must hold a FragmentManager, and tertiaryContextRef and activityRef
            // must hold the matching listeners. A wrong type or a cleared reference throws and is
            // only printed. In that case the adapter is not attached to the pager.
            fragmentStore = new FragmentListAdapter((FragmentManager) parentContextReference.get(), getLifecycle());

            // With no categories, the layout is fixed: sticker tab on page 0, chosen stickers on
            // page 1, and currentPosition set to 1.
            if (pendingFrames.size() == 0) {
                try {
                    StickerTabFragment stickerTabFragment2 = StickerTabFragment.newInstance();
                    fragmentStore.addFragment(stickerTabFragment2, getString(R.string.stickersTabTitle));
                    cachedViews.put(0, stickerTabFragment2);
                    ChosenStickersFragment newInstance2 = ChosenStickersFragment.newInstance(frameItems2);
                    fragmentStore.addFragment(newInstance2, getString(R.string.chosenStickersTitle));

                    cachedViews.put(1, newInstance2);
                    currentPosition = 1;
                    newInstance2.setListener((ChosenStickersFragment.ChosenStickersListener) tertiaryContextRef.get());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else {
                try {
                    StickerTabFragment stickerTabFragment = StickerTabFragment.newInstance();
                    fragmentStore.addFragment(stickerTabFragment, getString(R.string.stickersTabTitle));
                    cachedViews.put(0, stickerTabFragment);
                    int i3 = 0;
                    // Page 0 is the sticker tab, so each category goes one page after its list index
                    while (i3 < pendingFrames.size()) {

                        // Keys not matched by a case are skipped and add no page. The loaded flag
                        // stops the same category from being added twice in one pass. Once a flag
                        // is true, that category is also skipped on later calls until the flag is
                        // cleared.
                        switch ((String) pendingFrames.get(i3)) {
                            case ".AnimalStickers":
                                if (!animalLoaded) {
                                    try {
                                        animalLoaded = true;
                                        AnimalStickerFragment animalStickerFragment =
                                                AnimalStickerFragment.newInstance();
                                        fragmentStore.addFragment(
                                                animalStickerFragment,
                                                getString(R.string.animalStickersTitle)
                                        );
                                        // Example: pendingFrames [".LoveStickers",
                                        // ".FoodStickers"] puts love on page 1 and food on page 2.
                                        // cachedViews then holds 0, 1 and 2, and, if the chosen
                                        // page is added, 3 with currentPosition 3.
                                        cachedViews.put(i3 + 1, animalStickerFragment);
                                        animalStickerFragment.setListener((ActionListener) activityRef.get());
                                        // The page numbers are kept in these fields: animalIndex
                                        // for animal, birdIndex, birthdayIndex,
                                        // carIndex, characterIndex, expressionIndex, featherIndex,
                                        // flowerIndex, foodIndex, funnyIndex, loveIndex
                                        // and smileyIndex. Code that reads a category's
                                        // page must use the field named here.
                                        animalIndex = i3 + 1;
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                    }
                                }
                                break;

                            case ".BirdStickers":
                                if (!birdLoaded) {
                                    try {
                                        birdLoaded = true;
                                        BirdStickerFragment birdStickerFragment =
                                                BirdStickerFragment.newInstance();
                                        fragmentStore.addFragment(
                                                birdStickerFragment,
                                                getString(R.string.birdStickersTitle)
                                        );
                                        cachedViews.put(i3 + 1, birdStickerFragment);
                                        birdStickerFragment.setListener((ActionListener) activityRef.get());
                                        birdIndex = i3 + 1;
                                    } catch (Exception e9) {
                                        e9.printStackTrace();
                                    }
                                }
                                break;

                            case ".BirthdayStickers":
                                if (!birthdayLoaded) {
                                    try {
                                        birthdayLoaded = true;
                                        BirthdayStickerFragment birthdayStickerFragment =
                                                BirthdayStickerFragment.newInstance();
                                        fragmentStore.addFragment(
                                                birthdayStickerFragment,
                                                getString(R.string.birthdayStickersTitle)
                                        );
                                        cachedViews.put(i3 + 1, birthdayStickerFragment);
                                        birthdayStickerFragment.setListener((ActionListener) activityRef.get());
                                        birthdayIndex = i3 + 1;
                                    } catch (Exception e8) {
                                        e8.printStackTrace();
                                    }
                                }
                                break;

                            case ".CarStickers":
                                if (!carLoaded) {
                                    try {
                                        carLoaded = true;
                                        CarStickerFragment carEffect =
                                                CarStickerFragment.newInstance();
                                        fragmentStore.addFragment(
                                                carEffect,
                                                getString(R.string.carStickersTitle)
                                        );
                                        cachedViews.put(i3 + 1, carEffect);
                                        carEffect.setListener((ActionListener) activityRef.get());
                                        carIndex = i3 + 1;
                                    } catch (Exception e7) {
                                        e7.printStackTrace();
                                    }
                                }
                                break;

                            case ".CharacterStickers":
                                if (!characterLoaded) {
                                    try {
                                        characterLoaded = true;
                                        CharacterStickerFragment characterEffect =
                                                CharacterStickerFragment.newInstance();
                                        fragmentStore.addFragment(
                                                characterEffect,
                                                getString(R.string.characterStickersTitle)
                                        );
                                        cachedViews.put(i3 + 1, characterEffect);
                                        characterEffect.setListener((ActionListener) activityRef.get());
                                        characterIndex = i3 + 1;
                                    } catch (Exception e6) {
                                        e6.printStackTrace();
                                    }
                                }
                                break;

                            case ".ExpressionStickers":
                                if (!expressionLoaded) {
                                    try {
                                        expressionLoaded = true;
                                        ExpressionStickerFragment expressionEffect =
                                                ExpressionStickerFragment.newInstance();
                                        fragmentStore.addFragment(
                                                expressionEffect,
                                                getString(R.string.expressionStickersTitle)
                                        );
                                        cachedViews.put(i3 + 1, expressionEffect);
                                        expressionEffect.setListener((ActionListener) activityRef.get());
                                        expressionIndex = i3 + 1;
                                    } catch (Exception e52) {
                                        e52.printStackTrace();
                                    }
                                }
                                break;

                            case ".FeatherStickers":
                                if (!featherLoaded) {
                                    try {
                                        featherLoaded = true;
                                        FeatherStickersFragment featherStickersFragment =
                                                FeatherStickersFragment.newInstance();
                                        fragmentStore.addFragment(
                                                featherStickersFragment,
                                                getString(R.string.featherStickersTitle)
                                        );
                                        cachedViews.put(i3 + 1, featherStickersFragment);
                                        featherStickersFragment.setListener((ActionListener) activityRef.get());
                                        featherIndex = i3 + 1;
                                    } catch (Exception e4) {
                                        e4.printStackTrace();
                                    }
                                }
                                break;

                            case ".FlowerStickers":
                                if (!flowerLoaded) {
                                    try {
                                        flowerLoaded = true;
                                        FlowerStickersFragment flowerStickersFragment =
                                                FlowerStickersFragment.newInstance();
                                        fragmentStore.addFragment(
                                                flowerStickersFragment,
                                                getString(R.string.flowerStickersTitle)
                                        );
                                        cachedViews.put(i3 + 1, flowerStickersFragment);
                                        flowerStickersFragment.setListener((ActionListener) activityRef.get());
                                        flowerIndex = i3 + 1;
                                    } catch (Exception e22) {
                                        e22.printStackTrace();
                                    }
                                }
                                break;

                            case ".FoodStickers":
                                if (!foodLoaded) {
                                    try {
                                        foodLoaded = true;
                                        FoodStickersFragment foodStickersFragment =
                                                FoodStickersFragment.newInstance();
                                        fragmentStore.addFragment(
                                                foodStickersFragment,
                                                getString(R.string.foodStickersTitle)
                                        );
                                        cachedViews.put(i3 + 1, foodStickersFragment);
                                        foodStickersFragment.setListener((ActionListener) activityRef.get());
                                        foodIndex = i3 + 1;
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                    }
                                }
                                break;

                            case ".FunnyStickers":
                                if (!funnyLoaded) {
                                    try {
                                        funnyLoaded = true;
                                        FunnyStickersFragment funnyStickersFragment =
                                                FunnyStickersFragment.newInstance();
                                        fragmentStore.addFragment(
                                                funnyStickersFragment,
                                                getString(R.string.funnyStickersTitle)
                                        );
                                        cachedViews.put(i3 + 1, funnyStickersFragment);
                                        funnyStickersFragment.setListener((ActionListener) activityRef.get());
                                        funnyIndex = i3 + 1;
                                    } catch (Exception e11) {
                                        e11.printStackTrace();
                                    }
                                }
                                break;

                            case ".LoveStickers":
                                if (!loveLoaded) {
                                    try {
                                        loveLoaded = true;
                                        LoveStickerFragment loveStickerFragment =
                                                LoveStickerFragment.newInstance();
                                        fragmentStore.addFragment(
                                                loveStickerFragment,
                                                getString(R.string.loveStickersTitle)
                                        );
                                        cachedViews.put(i3 + 1, loveStickerFragment);
                                        loveStickerFragment.setListener((ActionListener) activityRef.get());
                                        loveIndex = i3 + 1;
                                    } catch (Exception e42) {
                                        e42.printStackTrace();
                                    }
                                }
                                break;

                            case ".SmileyStickers":
                                if (!smileyLoaded) {
                                    try {
                                        smileyLoaded = true;
                                        SmileyStickerFragment smileyStickerFragment =
                                                SmileyStickerFragment.newInstance();
                                        fragmentStore.addFragment(
                                                smileyStickerFragment,
                                                getString(R.string.smileyStickersTitle)
                                        );
                                        cachedViews.put(i3 + 1, smileyStickerFragment);
                                        smileyStickerFragment.setListener((ActionListener) activityRef.get());
                                        smileyIndex = i3 + 1;
                                    } catch (Exception e5) {
                                        e5.printStackTrace();
                                    }
                                }
                                break;
                        }

                        i3++;
                    }
                    // The chosen-stickers page is appended only while some pack is left to
                    // download. When none is, there is no chosen page and currentPosition keeps
                    // its previous value.
                    if (frameItems2.size() != 0) {
                        try {
                            ChosenStickersFragment newInstance =
                                    ChosenStickersFragment.newInstance(frameItems2);
                            fragmentStore.addFragment(
                                    newInstance,
                                    getString(R.string.chosenStickersTitle)
                            );
                            // The chosen page is keyed by list size + 1, which is one past the
                            // last category index. For example, 3 categories put it at key 4.
                            cachedViews.put(pendingFrames.size() + 1, newInstance);
                            currentPosition = pendingFrames.size() + 1;
                            newInstance.setListener(
                                    (ChosenStickersFragment.ChosenStickersListener) tertiaryContextRef.get()
                            );
                        } catch (Exception e23) {
                            e23.printStackTrace();
                        }
                    }
                } catch (Exception e25) {
                    e25.printStackTrace();
                }

            }
            // The adapter is attached even if some fragments failed to add. Each failure is caught
            // on its own, so the pager shows whatever pages were added.
            tabsBelowContainer.setAdapter(fragmentStore);
        } catch (Exception e26) {
            e26.printStackTrace();
        }
    }
    /**
     * Tolerates a null holder. The toast is shown either way, and only a non-null holder has its
     * loading state cleared.
     */
    private void showLoadFailure(ProgressViewHolder progressViewHolder) {
        Toast.makeText(getApplicationContext(), getString(R.string.loadFailedMessage), Toast.LENGTH_SHORT).show();
        if (progressViewHolder != null) {
            progressViewHolder.setLoading(false);
        }
    }
    /**
     * The dialog is built on the context in contextRef, which must be a Context. It is shown only
     * while the activity is not finishing, because showing a dialog on a finishing activity can
     * fail.
     */
    private void showExitDialog() {
        try {
            ActionDialog dialog = new ActionDialog((Context) PhotoFramesEditActivity.this.contextRef.get());
            dialog.setTitle(PhotoFramesEditActivity.this.getString(R.string.exitDialogTitle));
            dialog.setMessage(" ");
            dialog.setPositiveLabel("  YES  ");
            dialog.setNegativeLabel("  NO  ");
            // The positive label "YES" runs finishWithResult, and the negative label "NO" runs
            // onCancelNoOp.
            dialog.setPositiveAction(() -> PhotoFramesEditActivity.this.finishWithResult());
            dialog.setNegativeAction(() -> onCancelNoOp());
            if (!PhotoFramesEditActivity.this.isFinishing()) {
                dialog.show();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
    /**
     * Animations are cleared first so the close button's fade starts from a clean state.
     * actionCode is set to 900 before exitEditMode runs.
     */
    private void onCloseClicked(View view) {
        try {
            clearPanelAnimations();
            actionCode = 900;
            closeButton.startAnimation(fadeInAnimation);
            exitEditMode();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    /**
     * Progress dialog whose width is 90% of the display width. For example, 1080 px gives 972 px.
     * It is shown only if it is not already showing and the activity is not finishing, so repeated
     * calls do not stack windows.
     */
    private void showSecondDialog() {
        try {
            int displayWidth = displayMetrics2.widthPixels;
            // The background and fullscreen flags are applied only when the window exists. The
            // attribute copy below reads the window again.
            if (secondDialog.getWindow() != null) {
                secondDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                secondDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
            }
            View dialogView = getLayoutInflater().inflate(LayoutIds2.progressDialog, null, false);
            secondDialog.setContentView(dialogView);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(secondDialog.getWindow().getAttributes());
            lp.width = (int) (displayWidth * 0.9f);
            lp.gravity = Gravity.CENTER;
            secondDialog.getWindow().setAttributes(lp);

            FrameLayout closeHit = (FrameLayout) dialogView.findViewById(ViewIds.closeButton);
            ProgressBar progressBar = (ProgressBar) dialogView.findViewById(ViewIds.progressBar);

            // The indeterminate drawable is tinted in place.
            DrawableTints.tintDrawable(
                    progressBar.getIndeterminateDrawable(),
                    getColor(ResIds.progressTint)
            );

            closeHit.setOnClickListener(v -> dismissSecondDialog(v));

            if (secondDialog != null && !secondDialog.isShowing() && !isFinishing()) {
                secondDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Edit mode is exited before the tab opens, so the editor tab does not open over an active
     * edit.
     */
    private void onFirstTabClicked(View view) {
        exitEditMode();
        openEditorTab(1);
    }
    /**
     * Confirmation dialog. The close area dismisses it, and the confirm area runs
     * onViewClickDelayed. It is shown under the same not-showing and not-finishing guard as the
     * progress dialog.
     */
    private void showFirstDialog() {
        try {
            if (firstDialog.getWindow() != null) {
                firstDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                firstDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
            }


            View dialogView = getLayoutInflater().inflate(LayoutIds2.confirmDialog, null, false);
            firstDialog.setContentView(dialogView);

            RelativeLayout closeHit = dialogView.findViewById(ViewIds.closeButton);
            RelativeLayout confirmHit = dialogView.findViewById(ViewIds.confirmButton);
            TextView message = dialogView.findViewById(ViewIds.messageText);

            message.setText(getString(R.string.confirmDialogMessage));

            closeHit.setOnClickListener(v -> dismissFirstDialog(v));
            confirmHit.setOnClickListener(v -> onViewClickDelayed(v));

            if (firstDialog != null && !firstDialog.isShowing() && !isFinishing()) {
                firstDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same order as the first tab: edit mode is exited first, then editor tab 2 opens.
     */
    private void onSecondTabClicked(View view) {
        exitEditMode();
        openEditorTab(2);
    }


    private void showLoadingDialog() {
        try {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                // On platforms with an insets controller, the status bar is hidden through the
                // activity window. Otherwise the dialog window gets FLAG_FULLSCREEN (1024).
                if (DeviceUtils.supportsInsetsController()) {
                    WindowInsetsController insets1 = getWindow().getInsetsController();
                    if (insets1 != null) {
                        insets1.hide(WindowInsets.Type.statusBars());
                    }
                } else {
                    loadingDialog.getWindow().setFlags(1024, 1024);
                }
            }
            View dialogView = getLayoutInflater().inflate(LayoutIds2.loadingDialog, null, false);
            loadingDialog.setContentView(dialogView);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // Starts from the dialog's current attributes so only the width and the gravity
            // change.
            params.copyFrom(loadingDialog.getWindow().getAttributes());
            // Uses 90% of the screen width, for example 1080 px becomes 972 px.
            params.width = (int) ((float) screenWidth * 0.9f);
            // 17 is Gravity.CENTER.
            params.gravity = 17;
            loadingDialog.getWindow().setAttributes(params);

            ProgressBar progressBar = dialogView.findViewById(ViewIds.progressBar);
            DrawableTints.tintDrawable(progressBar.getIndeterminateDrawable(), getColor(ResIds.progressTint));

            // Showing a dialog for a finishing activity can throw, so it is shown only while the
            // activity is alive and the dialog is not already up.
            if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Edit mode is exited before tab 3 opens.
     */
    private void onRetryClick(View v) {
        exitEditMode();
        openEditorTab(3);
    }


    private void downloadFrame(File targetDir) {
        AsyncLoader.execute(new AsyncLoader.DownloadTaskBase() {
            @Override
            public String doInBackground() {
                String absolutePath = null;
                InputStream inputStream = null;
                URLConnection urlConnection = null;
                try {
                    int index = currentFrameIndex;
                    File file = null;
                    // The URL is looked up by the key of the item at currentFrameIndex. The index
                    // is copied into index first, so the result always carries the index this
                    // download started with.
                    URL frameUrl = new URL((String) downloadCache.get(((FrameItem) frameItems.get(currentFrameIndex)).getData().toString()));
                    String urlPath = frameUrl.getPath();
                    String fileName = null;
                    if (urlPath != null) {
                        // 47 is '/'. The substring keeps the leading slash, so
                        // "/frames/frame12.png" gives "/frame12.png". That still resolves as a
                        // child of targetDir. A path with no '/' makes substring(-1) throw, and
                        // the download returns null.
                        fileName = urlPath.substring(urlPath.lastIndexOf(47));
                    }
                    if (fileName != null) {
                        file = new File(targetDir, fileName);
                    }
                    // A non-HTTP URL fails this cast. The catch below turns that into a null
                    // result, which shows the download-failed toast.
                    urlConnection = (HttpURLConnection) frameUrl.openConnection();
                    urlConnection.setDoInput(true);
                    urlConnection.connect();
                    inputStream = urlConnection.getInputStream();

                    FileOutputStream outputStream = new FileOutputStream(file);
                    byte[] allocate = new byte[4096];
                    while (true) {
                        int read = inputStream.read(allocate);
                        if (read == -1) {
                            break;
                        }
                        outputStream.write(allocate, 0, read);
                    }
                    outputStream.flush();
                    outputStream.close();

                    new MediaScanNotifier(getApplicationContext(), file.getAbsolutePath());
                    // The frame index travels with the path as "path:index".
                    absolutePath = file.getAbsolutePath() + ":" + index;
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Throwable th) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Errors that are not Exceptions close the input stream and are then rethrown
                    // instead of producing a null result.
                    throw th;
                }
                return absolutePath;
            }

            public void onPostExecute(String str) {
                try {
                    // A null result means the download failed. frameIndex then stays -1, and
                    // nothing is added to the lists.
                    String[] split = str != null ? str.split(":") : null;
                    String downloadedPath = split != null ? split[0] : null;
                    int frameIndex = split != null ? Integer.parseInt(split[1]) : -1;
                    if (downloadedPath != null) {
                        // displayMetrics holds Integer frame indices. It is appended in step with
                        // downloadedPaths, so equal positions describe the same download.
                        downloadedPositions.add(Integer.valueOf(frameIndex));
                        downloadedPaths.add(downloadedPath);
                        cachedFrameKey = downloadedPath;
                    }
                    // Without compositeDisposable only the adapter is rebuilt. The dialog
                    // dismissal, the toast and the item update below are all skipped.
                    if (compositeDisposable == null) {
                        setupFrameList();
                        return;
                    }
                    try {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        try {
                            if (downloadedPath != null) {
                                Toast.makeText((Context) contextRef.get(), getString(R.string.frameDownloaded), 0).show();
                                anyFrameAdded = true;
                                loadPreviewBitmap(downloadedPath);
                                applyFrameByType(downloadedPath);
                                // The editor for the previously selected frame is reset before the
                                // adapter selection moves to the downloaded one.
                                int previouslySelected = frameAdapter.getItemSpan();
                                if (previouslySelected > -1) {
                                    resetCurrentEditor(previouslySelected);
                                }
                                // Takes the text after the last '/'. For example "/x/frame12.png"
                                // becomes "frame12.png".
                                String downloadedFileName = downloadedPath.substring(downloadedPath.lastIndexOf(47) + 1);
                                // If category is "love" and extractLeadingDigits returns "12", the
                                // key is "love_frames12".
                                String downloadedFileKey = frameCategory + "_frames" + extractLeadingDigits(downloadedFileName);
                                // Writes to the Firebase Realtime Database node
                                // romantic_likes/framesCategory/<key>/totalDownloads.
                                FirebaseDatabase.getInstance().getReference().child("romantic_likes").child("framesCategory").child(downloadedFileKey).child("totalDownloads").setValue(ServerValue.increment(1L));
                                frameAdapter.setItemPadding(frameIndex);
                                frameAdapter.setHasMore(true);

                                // Uses the index captured when the download started, not the
                                // current selection. This way the item that was downloaded is the
                                // one that gets updated.
                                FrameItem downloadedFrameItem = (FrameItem) frameItems.get(frameIndex);
                                downloadedFrameItem.setImagePath(downloadedPath);
                                downloadedFrameItem.setBadge("New");
                                frameAdapter.setItem(frameIndex, downloadedFrameItem);
                                return;
                            }
                            // Reached only when downloadedPath is null.
                            Toast.makeText(getApplicationContext(), getString(R.string.downloadFailed), 0).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(Object result) {
                // Results delivered untyped take the same path as onPostExecute.
                onPostExecute((String) result);
            }
        });
    }


    /**
     * The mirror of showDownloadedTab. brightnessLabel is highlighted and the frames list is shown
     * instead of the color tab.
     */
    private void showOnlineTab(View v) {
        try {
            tintCompoundDrawables(brightnessLabel, ResIds.activeTab);
            brightnessLabel.setTextColor(getColor(ResIds.activeTab));
            tintCompoundDrawables(contrastLabel, ResIds.inactiveTab);
            contrastLabel.setTextColor(getColor(ResIds.inactiveTab));
            colorTabLayout.setVisibility(View.GONE);
            framesRecyclerView.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * localFramePaths is cleared first. Afterwards it holds only this run's successful paths, in
     * URL order, and failed URLs are skipped. Returns the last successful path, or null when every
     * download fails or downloadUrls is empty.
     */
    private String downloadAllFrames(String cacheSubDirectory) {
        String lastLocalPath = null;
        localFramePaths.clear();
        for (int i = 0; i < downloadUrls.size(); i++) {
            HttpURLConnection connection = null;
            FileOutputStream outputStream = null;
            InputStream inputStream = null;
            File downloadedFile = null;
            try {
                connection = (HttpURLConnection) new URL((String) downloadUrls.get(i)).openConnection();
                inputStream = connection.getInputStream();
                String fileName = ((String) downloadUrls.get(i)).substring(((String) downloadUrls.get(i)).lastIndexOf(47));
                // Every file goes under cachedFrameFile. Two URLs ending in the same name write to
                // the same file, so the later one wins.
                downloadedFile = new File(cachedFrameFile, fileName);
                File parentDir = downloadedFile.getParentFile();
                Objects.requireNonNull(parentDir);
                parentDir.mkdirs();
                if (downloadedFile.exists()) {
                    // An existing file of the same name is removed so that this download replaces
                    // it.
                    downloadedFile.delete();
                }
                outputStream = new FileOutputStream(downloadedFile);
                byte[] buffer = new byte[2048];
                while (true) {
                    int bytesRead = inputStream.read(buffer);
                    if (bytesRead == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
                lastLocalPath = downloadedFile.getAbsolutePath();
                localFramePaths.add(lastLocalPath);
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                // Drop a partial file left behind by a failed download.
                if (downloadedFile != null && downloadedFile.exists()) {
                    downloadedFile.delete();
                }
                // This method only sets downloadFailed and never clears it. One failure keeps it
                // true even if later URLs succeed.
                downloadFailed = true;
                ex.printStackTrace();
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // After cleanup, non-Exception Throwables are rethrown and end the whole loop.
                throw th;
            }
        }
        return lastLocalPath;
    }


    /**
     * The mirror of showOnlineTab. contrastLabel is highlighted and the color tab replaces the
     * frames list.
     */
    private void showDownloadedTab(View v) {
        try {
            tintCompoundDrawables(contrastLabel, ResIds.activeTab);
            contrastLabel.setTextColor(getColor(ResIds.activeTab));
            tintCompoundDrawables(brightnessLabel, ResIds.inactiveTab);
            brightnessLabel.setTextColor(getColor(ResIds.inactiveTab));
            colorTabLayout.setVisibility(View.VISIBLE);
            framesRecyclerView.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Starts loading a frame name. Each result removes the sticker that started it and then either
     * creates the matching category page the first time or refills the existing page on later
     * calls. Any exception thrown while setting this up is logged, not rethrown.
     */
    private void loadFrameList() {
        try {
            // Each emitted name passes through resolveDownloadAll with this activity before reaching
            // the observer below.
            this.compositeDisposable.add((Disposable) getLoadLogger().map(name -> PhotoFramesEditActivity.resolveDownloadAll(PhotoFramesEditActivity.this, (String) name)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver() {
                @Override
                public void onNext(Object frameName) {
                    onFrameNameReceived((String) frameName);
                }

                @Override
                protected void onStart() {
                    super.onStart();
                    try {
                        // If the dialog cannot be shown, the error is logged and the load goes on
                        // without it.
                        PhotoFramesEditActivity.this.showLoadingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable e) {
                    onFrameNameReceived(null);
                }

                @Override
                public void onComplete() {
                }

                // Handles one resolved frame name on the observer side. Every step is wrapped so
                // that an exception is logged and the remaining categories are left as they were.
                public void onFrameNameReceived(String frameName) {
                    try {
                        // The dialog is dismissed first, whatever the outcome below, and only if
                        // it is still showing.
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }

                        // A missing compositeDisposable restarts the activity through restartActivity, and no
                        // sticker or page state is touched.
                        if (compositeDisposable == null) {
                            restartActivity();
                        } else {
                            // A null name is treated as a failed load: a toast is shown and
                            // frameItems2 and the pages stay as they are.
                            if (frameName != null) {

                                // When the load did not fail, the sticker that started it is taken
                                // out of frameItems2. When it did fail, only a toast is shown, and
                                // the empty check and page updates below still run.
                                if (!downloadFailed) {
                                    frameItems2.remove(currentSticker);
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(StringIds.loadFailedMessage), Toast.LENGTH_SHORT).show();

                                }

                                // Once the last chosen sticker is gone, the chosen-stickers page
                                // at currentPosition leaves both the view cache and the fragment
                                // store. The fragment is fetched first so it can still be handed
                                // to removeFragment.
                                if (frameItems2.size() == 0) {
                                    try {
                                        // If the page at currentPosition is not a
                                        // ChosenStickersFragment, the cast throws and neither the
                                        // cache nor the store is changed.
                                        ChosenStickersFragment chosenStickersFragment = (ChosenStickersFragment) getFragment(currentPosition);
                                        cachedViews.remove(currentPosition);
                                        // contextRef is a weak reference, so get() returns null
                                        // once the context has been collected.
                                        fragmentStore.removeFragment((Context) contextRef.get(), chosenStickersFragment);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                // Each category gets its fragment created on first use; later the existing one is refilled.
                                switch (stickerCategory) {
                                    // A null stickerCategory makes the string switch throw
                                    // NullPointerException, which the outer catch logs after the
                                    // dialog is already gone. Both keys of a pair lead to the same
                                    // page, and an unlisted key changes nothing beyond the removal
                                    // above.
                                    case "smiley1":
                                    case "smiley2":
                                        if (!smileyLoaded) {
                                            try {
                                                // The current page is removed now, while the
                                                // replacement is added only after the delay.
                                                ChosenStickersFragment fragment = removeCurrentFragment();
                                                // The new page is added on a later main-thread turn,
                                                // 200 ms after the current page was removed. The
                                                // removed fragment is captured so the loader can
                                                // pass it on.
                                                new Handler(Looper.getMainLooper()).postDelayed(() -> loadSmileyFrame(fragment), 200);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // -1 marks a category that has no page, and then this
                                            // result changes nothing beyond the removal above.
                                            if (smileyIndex != -1) {
                                                try {
                                                    // The pager is moved to the category's page before
                                                    // that page is fetched and filled.
                                                    editorPager.setCurrentItem(smileyIndex);
                                                    // The cast relies on the page at smileyIndex being
                                                    // this category's type. If another page sits there,
                                                    // the ClassCastException is caught and no stickers
                                                    // are added.
                                                    SmileyStickerFragment smileyStickerFragment = (SmileyStickerFragment) getFragment(smileyIndex);
                                                    smileyStickerFragment.addStickers(localFramePaths);
                                                    // Runs only after the stickers were added. If the
                                                    // cast or the add throws, it is skipped too.
                                                    refreshCurrentFragment();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        break;


                                    case "expression1":
                                    case "expression2":
                                        if (!expressionLoaded) {
                                            try {
                                                ChosenStickersFragment fragment = removeCurrentFragment();
                                                new Handler(Looper.getMainLooper()).postDelayed(() -> loadExpressionFrame(fragment), 200);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            if (expressionIndex != -1) {
                                                try {
                                                    editorPager.setCurrentItem(expressionIndex);
                                                    ExpressionStickerFragment expressionEffect = (ExpressionStickerFragment) getFragment(expressionIndex);
                                                    expressionEffect.addStickers(localFramePaths);
                                                    refreshCurrentFragment();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        break;


                                    case "flower1":
                                    case "flower2":
                                        if (!flowerLoaded) {
                                            try {
                                                ChosenStickersFragment fragment = removeCurrentFragment();
                                                new Handler(Looper.getMainLooper()).postDelayed(() -> loadFlowerFrame(fragment), 200);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            if (flowerIndex != -1) {
                                                try {
                                                    editorPager.setCurrentItem(flowerIndex);
                                                    FlowerStickersFragment flowerStickersFragment = (FlowerStickersFragment) getFragment(flowerIndex);
                                                    flowerStickersFragment.appendImages(localFramePaths);
                                                    refreshCurrentFragment();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        break;


                                    case "birthday1":
                                    case "birthday2":
                                        if (!birthdayLoaded) {
                                            try {
                                                ChosenStickersFragment fragment = removeCurrentFragment();
                                                new Handler(Looper.getMainLooper()).postDelayed(() -> loadBirthdayFrame(fragment), 200);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            if (birthdayIndex != -1) {
                                                try {
                                                    editorPager.setCurrentItem(birthdayIndex);
                                                    BirthdayStickerFragment birthdayStickerFragment = (BirthdayStickerFragment) getFragment(birthdayIndex);
                                                    birthdayStickerFragment.addStickers(localFramePaths);

                                                    refreshCurrentFragment();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        break;


                                    case "animal1":
                                    case "animal2":
                                        if (!animalLoaded) {
                                            try {
                                                ChosenStickersFragment fragment = removeCurrentFragment();
                                                new Handler(Looper.getMainLooper()).postDelayed(() -> loadAnimalFrame(fragment), 200);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            if (animalIndex != -1) {
                                                try {
                                                    editorPager.setCurrentItem(animalIndex);
                                                    AnimalStickerFragment animalStickerFragment = (AnimalStickerFragment) getFragment(animalIndex);
                                                    animalStickerFragment.addStickers(localFramePaths);
                                                    refreshCurrentFragment();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        break;

                                    case "bird1":
                                    case "bird2":
                                        if (!birdLoaded) {
                                            try {
                                                ChosenStickersFragment fragment = removeCurrentFragment();
                                                new Handler(Looper.getMainLooper()).postDelayed(() -> loadBirdFrame(fragment), 200);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            if (birdIndex != -1) {
                                                try {
                                                    editorPager.setCurrentItem(birdIndex);
                                                    BirdStickerFragment bird1Fragment = (BirdStickerFragment) getFragment(birdIndex);
                                                    bird1Fragment.addStickers(localFramePaths);
                                                    refreshCurrentFragment();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        break;

                                    case "funny1":
                                    case "funny2":
                                        if (!funnyLoaded) {
                                            try {
                                                ChosenStickersFragment fragment = removeCurrentFragment();
                                                new Handler(Looper.getMainLooper()).postDelayed(() -> loadFunnyFrame(fragment), 200);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            if (funnyIndex != -1) {
                                                try {
                                                    editorPager.setCurrentItem(funnyIndex);
                                                    FunnyStickersFragment funnyStickersFragment = (FunnyStickersFragment) getFragment(funnyIndex);
                                                    // This category takes new paths through
                                                    // appendImages, not addStickers.
                                                    funnyStickersFragment.appendImages(localFramePaths);
                                                    refreshCurrentFragment();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        break;

                                    case "car1":
                                    case "car2":
                                        if (!carLoaded) {
                                            try {
                                                ChosenStickersFragment fragment = removeCurrentFragment();
                                                new Handler(Looper.getMainLooper()).postDelayed(() -> loadCarFrame(fragment), 200);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            if (carIndex != -1) {
                                                try {
                                                    editorPager.setCurrentItem(carIndex);
                                                    CarStickerFragment carEffect = (CarStickerFragment) getFragment(carIndex);
                                                    carEffect.addStickers(localFramePaths);
                                                    refreshCurrentFragment();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        break;

                                    case "feather1":
                                    case "feather2":
                                        if (!featherLoaded) {
                                            try {
                                                ChosenStickersFragment fragment = removeCurrentFragment();
                                                new Handler(Looper.getMainLooper()).postDelayed(() -> loadFeatherFrame(fragment), 200);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            if (featherIndex != -1) {
                                                try {
                                                    editorPager.setCurrentItem(featherIndex);
                                                    FeatherStickersFragment featherStickersFragment = (FeatherStickersFragment) getFragment(featherIndex);
                                                    // This category takes new paths through
                                                    // appendImages, not addStickers.
                                                    featherStickersFragment.appendImages(localFramePaths);
                                                    refreshCurrentFragment();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        break;

                                    case "food1":
                                    case "food2":
                                        if (!foodLoaded) {
                                            try {
                                                ChosenStickersFragment fragment = removeCurrentFragment();
                                                new Handler(Looper.getMainLooper()).postDelayed(() -> loadFoodFrame(fragment), 200);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            if (foodIndex != -1) {
                                                try {
                                                    editorPager.setCurrentItem(foodIndex);
                                                    FoodStickersFragment foodStickersFragment = (FoodStickersFragment) getFragment(foodIndex);
                                                    // This category takes new paths through
                                                    // appendImages, not addStickers.
                                                    foodStickersFragment.appendImages(localFramePaths);
                                                    refreshCurrentFragment();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        break;

                                    case "love1":
                                    case "love2":
                                        if (!loveLoaded) {
                                            try {
                                                ChosenStickersFragment fragment = removeCurrentFragment();
                                                new Handler(Looper.getMainLooper()).postDelayed(() -> loadLoveFrame(fragment), 200);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            if (loveIndex != -1) {
                                                try {
                                                    editorPager.setCurrentItem(loveIndex);
                                                    LoveStickerFragment loveStickerFragment = (LoveStickerFragment) getFragment(loveIndex);
                                                    loveStickerFragment.addStickers(localFramePaths);
                                                    refreshCurrentFragment();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        break;

                                    case "character1":
                                    case "character2":
                                        if (!characterLoaded) {
                                            try {
                                                ChosenStickersFragment fragment = removeCurrentFragment();
                                                new Handler(Looper.getMainLooper()).postDelayed(() -> loadCharacterFrame(fragment), 200);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            if (characterIndex != -1) {
                                                try {
                                                    editorPager.setCurrentItem(characterIndex);
                                                    CharacterStickerFragment characterEffect = (CharacterStickerFragment) getFragment(characterIndex);
                                                    characterEffect.addStickers(localFramePaths);
                                                    refreshCurrentFragment();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        break;

                                }

                            } else {
                                Toast.makeText(getApplicationContext(), getString(StringIds.loadFailedMessage), Toast.LENGTH_SHORT).show();

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                private void loadSmileyFrame(ChosenStickersFragment fragment) {
                    // This runs 200 ms after it was posted, so the activity may be finishing by
                    // then. In that case nothing is added and the flag stays false, so the next
                    // result for this category tries to create the page again.
                    if (isFinishing()) return;
                    try {
                        // The flag is set before anything that can throw. If creating or adding
                        // the page fails, the category still counts as loaded and is not created
                        // again. Later results go to the refill branch with whatever index was
                        // last stored.
                        smileyLoaded = true;
                        SmileyStickerFragment smileyStickerFragment = SmileyStickerFragment.newInstance();
                        // The page is added to the store before it is cached and selected, so the
                        // pager is moved to a page that exists.
                        fragmentStore.addFragment(smileyStickerFragment, getString(StringIds.smileyTitle));
                        cachedViews.put(currentPosition, smileyStickerFragment);
                        // currentPosition is read when this delayed task runs, not when it was
                        // posted. The index, the cache key and the pager target all use that
                        // run-time value, and the new page is taken to sit at that position.
                        smileyIndex = currentPosition;
                        editorPager.setCurrentItem(currentPosition);

                        // activityRef is a weak reference; if the activity has been collected,
                        // get() returns null and the page gets a null listener.
                        smileyStickerFragment.setListener((ActionListener) activityRef.get());
                        // The fragment removed before the delay is passed on only after the new
                        // page has been added to the store and the cache.
                        addSpinnerItem(fragment);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same steps and order as loadSmileyFrame, for the expression category.
                private void loadExpressionFrame(ChosenStickersFragment fragment) {
                    if (isFinishing()) return;
                    try {
                        expressionLoaded = true;
                        ExpressionStickerFragment expressionEffect = ExpressionStickerFragment.newInstance();
                        fragmentStore.addFragment(expressionEffect, getString(StringIds.expressionTitle));
                        cachedViews.put(currentPosition, expressionEffect);
                        expressionIndex = currentPosition;
                        editorPager.setCurrentItem(currentPosition);

                        expressionEffect.setListener((ActionListener) activityRef.get());
                        addSpinnerItem(fragment);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same steps and order as loadSmileyFrame, for the animal category.
                private void loadAnimalFrame(ChosenStickersFragment fragment) {
                    if (isFinishing()) return;
                    try {
                        animalLoaded = true;
                        AnimalStickerFragment animalStickerFragment = AnimalStickerFragment.newInstance();
                        fragmentStore.addFragment(animalStickerFragment, getString(StringIds.animalTitle));
                        cachedViews.put(currentPosition, animalStickerFragment);
                        animalIndex = currentPosition;
                        editorPager.setCurrentItem(currentPosition);

                        animalStickerFragment.setListener((ActionListener) activityRef.get());
                        addSpinnerItem(fragment);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same steps and order as loadSmileyFrame, for the birthday category.
                private void loadBirthdayFrame(ChosenStickersFragment fragment) {
                    if (isFinishing()) return;
                    try {
                        birthdayLoaded = true;
                        BirthdayStickerFragment birthdayStickerFragment = BirthdayStickerFragment.newInstance();
                        fragmentStore.addFragment(birthdayStickerFragment, getString(StringIds.birthdayTitle));
                        cachedViews.put(currentPosition, birthdayStickerFragment);
                        birthdayIndex = currentPosition;
                        editorPager.setCurrentItem(currentPosition);

                        birthdayStickerFragment.setListener((ActionListener) activityRef.get());

                        addSpinnerItem(fragment);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same steps and order as loadSmileyFrame, for the character category.
                private void loadCharacterFrame(ChosenStickersFragment fragment) {
                    if (isFinishing()) return;
                    try {
                        characterLoaded = true;
                        CharacterStickerFragment characterEffect = CharacterStickerFragment.newInstance();
                        fragmentStore.addFragment(characterEffect, getString(StringIds.characterTitle));
                        cachedViews.put(currentPosition, characterEffect);
                        characterIndex = currentPosition;
                        editorPager.setCurrentItem(currentPosition);

                        characterEffect.setListener((ActionListener) activityRef.get());
                        addSpinnerItem(fragment);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same steps and order as loadSmileyFrame, for the love category.
                private void loadLoveFrame(ChosenStickersFragment fragment) {
                    if (isFinishing()) return;
                    try {
                        loveLoaded = true;
                        LoveStickerFragment loveStickerFragment = LoveStickerFragment.newInstance();
                        fragmentStore.addFragment(loveStickerFragment, getString(StringIds.loveTitle));
                        cachedViews.put(currentPosition, loveStickerFragment);
                        loveIndex = currentPosition;
                        editorPager.setCurrentItem(currentPosition);

                        loveStickerFragment.setListener((ActionListener) activityRef.get());
                        addSpinnerItem(fragment);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same steps and order as loadSmileyFrame, for the car category.
                private void loadCarFrame(ChosenStickersFragment fragment) {
                    if (isFinishing()) return;
                    try {
                        carLoaded = true;
                        CarStickerFragment carEffect = CarStickerFragment.newInstance();
                        fragmentStore.addFragment(carEffect, getString(StringIds.carTitle));
                        cachedViews.put(currentPosition, carEffect);
                        carIndex = currentPosition;
                        editorPager.setCurrentItem(currentPosition);

                        carEffect.setListener((ActionListener) activityRef.get());
                        addSpinnerItem(fragment);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same steps and order as loadSmileyFrame, for the feather category.
                private void loadFeatherFrame(ChosenStickersFragment fragment) {
                    if (isFinishing()) return;
                    try {
                        featherLoaded = true;
                        FeatherStickersFragment featherStickersFragment = FeatherStickersFragment.newInstance();
                        fragmentStore.addFragment(featherStickersFragment, getString(StringIds.featherTitle));
                        cachedViews.put(currentPosition, featherStickersFragment);
                        featherIndex = currentPosition;
                        editorPager.setCurrentItem(currentPosition);

                        featherStickersFragment.setListener((ActionListener) activityRef.get());
                        addSpinnerItem(fragment);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same steps and order as loadSmileyFrame, for the funny category.
                private void loadFunnyFrame(ChosenStickersFragment fragment) {
                    if (isFinishing()) return;
                    try {

                        funnyLoaded = true;
                        FunnyStickersFragment funnyStickersFragment = FunnyStickersFragment.newInstance();
                        fragmentStore.addFragment(funnyStickersFragment, getString(StringIds.funnyTitle));
                        cachedViews.put(currentPosition, funnyStickersFragment);
                        funnyIndex = currentPosition;
                        editorPager.setCurrentItem(currentPosition);

                        funnyStickersFragment.setListener((ActionListener) activityRef.get());
                        addSpinnerItem(fragment);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same steps and order as loadSmileyFrame, for the bird category.
                private void loadBirdFrame(ChosenStickersFragment fragment) {
                    if (isFinishing()) return;
                    try {
                        birdLoaded = true;
                        BirdStickerFragment birdStickerFragment = BirdStickerFragment.newInstance();
                        fragmentStore.addFragment(birdStickerFragment, getString(StringIds.birdTitle));
                        cachedViews.put(currentPosition, birdStickerFragment);
                        birdIndex = currentPosition;
                        editorPager.setCurrentItem(currentPosition);

                        birdStickerFragment.setListener((ActionListener) activityRef.get());

                        addSpinnerItem(fragment);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same steps and order as loadSmileyFrame, for the flower category.
                private void loadFlowerFrame(ChosenStickersFragment fragment) {
                    if (isFinishing()) return;
                    try {
                        flowerLoaded = true;
                        FlowerStickersFragment flowerStickersFragment = FlowerStickersFragment.newInstance();
                        fragmentStore.addFragment(flowerStickersFragment, getString(StringIds.flowerTitle));
                        cachedViews.put(currentPosition, flowerStickersFragment);
                        flowerIndex = currentPosition;
                        editorPager.setCurrentItem(currentPosition);

                        flowerStickersFragment.setListener((ActionListener) activityRef.get());
                        addSpinnerItem(fragment);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same steps and order as loadSmileyFrame, for the food category.
                private void loadFoodFrame(ChosenStickersFragment fragment) {
                    if (isFinishing()) return;
                    try {
                        foodLoaded = true;
                        FoodStickersFragment foodStickersFragment = FoodStickersFragment.newInstance();
                        fragmentStore.addFragment(foodStickersFragment, getString(StringIds.foodTitle));
                        cachedViews.put(currentPosition, foodStickersFragment);
                        foodIndex = currentPosition;
                        editorPager.setCurrentItem(currentPosition);

                        foodStickersFragment.setListener((ActionListener) activityRef.get());
                        addSpinnerItem(fragment);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Sync the adjustment seek bars with the image view matching the selected tag
    @Override
    public void onFrameSelected(String tag) {
        try {
            this.currentTag = tag;
            // Without a known category, no image view is selected.
            if (frameCategory.equalsIgnoreCase("single")) {
                String selectedTag = this.currentTag;
                if (selectedTag != null && selectedTag.equals(firstImageView.getTag())) {
                    try {
                        selectImageView(firstImageView);
                        // The image views keep adjustments on a smaller scale than the seek bars,
                        // so each value is multiplied by 10; a brightness of 0.5 in the view shows
                        // as 5 on the bar.
                        brightnessSeekBar.setValue(firstImageView.getBright() * 10.0F);
                        contrastSeekBar.setValue(firstImageView.getContrast() * 10.0F);
                        saturationSeekBar.setValue(firstImageView.getSaturation() * 10.0F);
                        hueSeekBar.setValue(firstImageView.getHue() * 10.0F);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (frameCategory.equalsIgnoreCase("double")) {
                String selectedTag = this.currentTag;
                if (selectedTag != null) {
                    if (selectedTag.equals(firstImageView.getTag())) {
                        try {
                            selectImageView(firstImageView);
                            brightnessSeekBar.setValue(firstImageView.getBright() * 10.0F);
                            contrastSeekBar.setValue(firstImageView.getContrast() * 10.0F);
                            saturationSeekBar.setValue(firstImageView.getSaturation() * 10.0F);
                            hueSeekBar.setValue(firstImageView.getHue() * 10.0F);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            selectImageView(secondImageView);
                            brightnessSeekBar.setValue(secondImageView.getBright() * 10.0F);
                            contrastSeekBar.setValue(secondImageView.getContrast() * 10.0F);
                            saturationSeekBar.setValue(secondImageView.getSaturation() * 10.0F);
                            hueSeekBar.setValue(secondImageView.getHue() * 10.0F);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (frameCategory.equalsIgnoreCase("triple")) {
                String selectedTag = this.currentTag;
                if (selectedTag != null) {
                    if (selectedTag.equals(firstImageView.getTag())) {
                        try {
                            selectImageView(firstImageView);
                            brightnessSeekBar.setValue(firstImageView.getBright() * 10.0F);
                            contrastSeekBar.setValue(firstImageView.getContrast() * 10.0F);
                            saturationSeekBar.setValue(firstImageView.getSaturation() * 10.0F);
                            hueSeekBar.setValue(firstImageView.getHue() * 10.0F);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (this.currentTag.equals(secondImageView.getTag())) {
                        try {
                            selectImageView(secondImageView);
                            brightnessSeekBar.setValue(secondImageView.getBright() * 10.0F);
                            contrastSeekBar.setValue(secondImageView.getContrast() * 10.0F);
                            saturationSeekBar.setValue(secondImageView.getSaturation() * 10.0F);
                            hueSeekBar.setValue(secondImageView.getHue() * 10.0F);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            selectImageView(thirdImageView);
                            brightnessSeekBar.setValue(thirdImageView.getBright() * 10.0F);
                            contrastSeekBar.setValue(thirdImageView.getContrast() * 10.0F);
                            saturationSeekBar.setValue(thirdImageView.getSaturation() * 10.0F);
                            hueSeekBar.setValue(thirdImageView.getHue() * 10.0F);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // This runs after every category branch, including when the tag is null and no view
            // was selected, and when frameCategory matches none of "single", "double" or "triple".
            exitEditMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exportSticker(Sticker sticker) {
        try{
            fromEditFlag = true;
            // Only text stickers can be exported. Any other sticker type fails this cast, and the
            // exception is caught below, so nothing is launched.
            TextSticker textSticker = (TextSticker) sticker;
            Intent textEditIntent = new Intent(getApplicationContext(), MyTextActivity.class);
            textEditIntent.putExtra("TextStickerProperties", textSticker.getProperties());// Pass sticker properties
            textEditIntent.putExtra("isFromEdit", fromEditFlag); // Mark it's from edit
            // 3456 must match the request code checked in onActivityResult. The rebuilt sticker
            // comes back there under the same "TextStickerProperties" key.
            startActivityForResult(textEditIntent, 3456); // Launch for result
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Handle background border selection
    @Override
    public void onOptionSelected(int position) {
        try {
            // Position 0 clears the background image rather than reading allResourceIds[0], so
            // entry 0 of that array is never shown. The view is made visible in both cases.
            if (position == 0) {
                backgroundImage.setImageResource(0);
            } else {
                backgroundImage.setImageResource(allResourceIds[position]);
            }
            borderPosition = position;
            this.backgroundImage.setVisibility(View.VISIBLE);
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAction(String type,int position, String pathOrUrl) {
        Bitmap bitmap = null;
        try {
            // Both type and pathOrUrl must be non-null, even for "stickerTab", which uses only the
            // position.
            if(type !=null&&pathOrUrl!=null) {
                if (type.equals("stickerTab")) {
                    // position indexes BackgroundCatalog.thumbResIds, the list the sticker grid
                    // shows, with no bounds check here.
                    addStickerView(BackgroundCatalog.thumbResIds[position],null);
                }
                else{
                    try {
                        bitmap = BitmapLoader.loadBitmap(pathOrUrl);
                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                        try {
                            // On the first out-of-memory failure, the same path is decoded once
                            // more with a smaller size limit. A second failure leaves bitmap null,
                            // and no sticker is added.
                            BitmapLoader.maxSize = 400;
                            bitmap = BitmapLoader.loadBitmap(pathOrUrl);
                        } catch (OutOfMemoryError innerError) {
                            innerError.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        // This always writes 512 back, not whatever maxSize held before the retry,
                        // so a different default set elsewhere is replaced after any out-of-memory
                        // retry. maxSize is static, so every other load sees 400 until this line
                        // runs.
                        BitmapLoader.maxSize=512;
                    }

                    if(bitmap!=null){
                        // 0 is passed where a resource id would go, and the decoded bitmap is
                        // passed alongside it.
                        addStickerView(0,bitmap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onItemClick(int type, int position, String content,String viewTag, String buttonTag) {
        try {
            // "BUTTON_TYPE" marks the load-more entry at the end of the frame list. Every other
            // tag is a frame item.
            if (!viewTag.equals("BUTTON_TYPE")) {
                // Positions at or past the end of frameImageIds, or any position when
                // frameImageIds is null, are read from frameItems. Positions inside the array use
                // the built-in layouts in the branch further down.
                if (frameImageIds == null || type >= frameImageIds.length) {
                    if (content == null) {
                        // The reset runs only when the clicked position equals the adapter's item
                        // span. The frame is then loaded as for any other position.
                        if (type == frameAdapter.getItemSpan()) {
                            resetCurrentEditor(type);
                        }

                        FrameItem selectedItem = (FrameItem) frameItems.get(type);
                        String framePath = selectedItem.getFile().toString();
                        File frameFile = new File(framePath);
                        if (frameFile.exists()) {
                            cachedFrameKey = framePath;
                            currentFrameIndex = type;
                            loadPreviewBitmap(framePath); // Load new frame

                            applyFrameByType(framePath);
                            if (firstImageView != null) {
                                firstImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // Clearing matrixReady with CENTER_CROP makes each photo view lay
                                // out its image again for the new frame shape. The same reset
                                // follows every frame change in this method.
                                firstImageView.matrixReady = false;
                            }
                            if (secondImageView != null) {
                                secondImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                secondImageView.matrixReady = false;
                            }
                            if (thirdImageView != null) {
                                thirdImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                thirdImageView.matrixReady = false;
                            }
                        } else {
                            // The toast uses the weakly held context, which must still be set when
                            // this runs.
                            Toast.makeText((Context) this.contextRef.get(), getString(StringIds.file_not_found), Toast.LENGTH_SHORT).show();
                        }
                    } else if (content.equals("New")) {
                        FrameItem frameItem = (FrameItem) frameItems.get(type);
                        frameItem.setStatus(null);
                        frameAdapter.setItem(type, frameItem);

                        String framePath = ((FrameItem) frameItems.get(type)).getFile().toString();
                        File frameFile = new File(framePath);
                        if (frameFile.exists()) {
                            cachedFrameKey = framePath;
                            currentFrameIndex = type;
                            loadPreviewBitmap(framePath); // Load new frame
                            applyFrameByType(framePath);
                            if (firstImageView != null) {
                                firstImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                firstImageView.matrixReady = false;
                            }
                            if (secondImageView != null) {
                                secondImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                secondImageView.matrixReady = false;
                            }
                            if (thirdImageView != null) {
                                thirdImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                thirdImageView.matrixReady = false;
                            }
                        } else {
                            Toast.makeText((Context) this.contextRef.get(), getString(StringIds.file_not_found), Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        currentFrameIndex = type;

                        // If the manager is enabled but not ready, this click only records the
                        // index and starts the download after 300 ms. The gallery is not opened on
                        // this click.
                        if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()
                                    && !RomanticApplication.getInstance().getAdsManager().isInterstitialReady()) {
                                PhotoFramesEditActivity activity = this;
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                    activity.startDownload();
                                }, 300L);
                                return;
                            }

                        if (NetworkUtils.isConnected(getApplicationContext())) {
                            // A frame that is not yet on disk opens the gallery only when a
                            // network connection is present.
                            showFirstDialog();
                        } else {
                            Toast.makeText(getApplicationContext(),  getString(StringIds.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (frameImageIds != null) {
                    currentFrameIndex = type;
                    applyLayoutType(frameCategory, type);

                    if (firstImageView != null) {
                        firstImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        firstImageView.matrixReady = false;
                    }
                    if (secondImageView != null) {
                        secondImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        secondImageView.matrixReady = false;
                    }
                    if (thirdImageView != null) {
                        thirdImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        thirdImageView.matrixReady = false;
                    }
                }
            } else {
                ProgressViewHolder holder;
                boolean hasNetwork;
                try {
                    // If reading the holder or the network state throws, the click is dropped
                    // before any loading state is shown.
                    holder = frameAdapter.getHolder();
                    hasNetwork = NetworkUtils.isConnected(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // Online, the holder shows loading and the list is either reloaded or trimmed.
                // Offline, the holder still shows loading, and showLoadFailure receives it 500 ms
                // later on the main thread.
                if (hasNetwork) {
                    try {
                        if (holder != null) {
                            holder.setLoading(true);
                        }

                        // cachedFramesPath must be non-null here, because new File throws on a
                        // null path.
                        if (!new File(cachedFramesPath).exists()) {
                            reloadFrameList();
                        } else {
                            // When the frames cache path already exists, a trailing "BUTTON_TYPE"
                            // entry is dropped from frameItems and from the adapter together. This
                            // keeps positions in the two lists aligned, because the clicks above
                            // index frameItems by adapter position.
                            if (((FrameItem) frameAdapter.getItems().get(frameAdapter.getItemCount() - 1)).getType().equals("BUTTON_TYPE")) {
                                frameItems.remove(frameItems.size() - 1);
                                frameAdapter.removeItem((FrameItem) frameAdapter.getItems().get(frameAdapter.getItemCount() - 1));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (holder != null) {
                            holder.setLoading(true);
                        }

                        PhotoFramesEditActivity activity = this;
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            activity.showLoadFailure(holder);
                        }, 500L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStickerSelected(int categoryIndex, SavedItem sticker, String stickerName) {
        try {
            currentSticker = sticker;
            stickerCategory = stickerName;
            // A new selection clears the failure flag before its frames are loaded.
            downloadFailed = false;

            // A stickerName not in the switch leaves this at -1. No folder is then prepared or
            // loaded, but loadFrameList is still posted below.
            int categoryId = -1;

            // Map category name to an index
            switch (stickerName) {
                case "birthday1":
                    categoryId = 0;
                    break; // Birthday
                case "birthday2":
                    categoryId = 1;
                    break;
                case "character1":
                    categoryId = 2;
                    break; // Character
                case "character2":
                    categoryId = 3;
                    break;
                case "expression1":
                    categoryId = 4;
                    break; // Expression
                case "expression2":
                    categoryId = 5;
                    break;
                case "flower1":
                    categoryId = 6;
                    break; // Flower
                case "flower2":
                    categoryId = 7;
                    break;
                case "love1":
                    categoryId = 8;
                    break; // Love
                case "love2":
                    categoryId = 9;
                    break;
                case "smiley1":
                    categoryId = 10;
                    break; // Smiley
                case "smiley2":
                    categoryId = 11;
                    break;
                case "animal1":
                    categoryId = 12;
                    break; //  Animal
                case "animal2":
                    categoryId = 13;
                    break;
                case "bird1":
                    categoryId = 14;
                    break; // Bird
                case "bird2":
                    categoryId = 15;
                    break;
                case "funny1":
                    categoryId = 16;
                    break; // Funny
                case "funny2":
                    categoryId = 17;
                    break;
                case "car1":
                    categoryId = 18;
                    break; // Car
                case "car2":
                    categoryId = 19;
                    break;
                case "feather1":
                    categoryId = 20;
                    break; // Feather
                case "feather2":
                    categoryId = 21;
                    break;
                case "food1":
                    categoryId = 22;
                    break; // Food
                case "food2":
                    categoryId = 23;
                    break;
            }

            // Load folder & frame
            switch (categoryId) {
                // Each pair of ids shares one directory. An even id loads the "1" frame set and
                // the following odd id loads the "2" set. cachedFrameFile always ends up pointing
                // at that directory. The result of mkdirs is not checked, so a failed create still
                // goes on to collectMissingFiles.
                case 0: // Birthday
                    cachedFrameFile = new File(birthdayStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(birthdayStickersDir, birthday1Stickers);
                    break;

                case 1: // Birthday
                    cachedFrameFile = new File(birthdayStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(birthdayStickersDir, birthday2Stickers);
                    break;

                case 2: // Character
                    cachedFrameFile = new File(characterStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(characterStickersDir, character1Stickers);
                    break;

                case 3: // Character
                    cachedFrameFile = new File(characterStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(characterStickersDir, character2Stickers);
                    break;

                case 4: // Expression
                    cachedFrameFile = new File(expressionStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(expressionStickersDir, expression1Stickers);
                    break;

                case 5: // Expression
                    cachedFrameFile = new File(expressionStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(expressionStickersDir, expression2Stickers);
                    break;

                case 6: // Flower
                    cachedFrameFile = new File(flowerStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(flowerStickersDir, flower1Stickers);
                    break;

                case 7: // Flower
                    cachedFrameFile = new File(flowerStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(flowerStickersDir, flower2Stickers);
                    break;

                case 8: // Love
                    cachedFrameFile = new File(loveStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(loveStickersDir, love1Stickers);
                    break;

                case 9: // Love
                    cachedFrameFile = new File(loveStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(loveStickersDir, love2Stickers);
                    break;

                case 10: // Smiley
                    cachedFrameFile = new File(smileyStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(smileyStickersDir, smiley1Stickers);
                    break;

                case 11: // Smiley
                    cachedFrameFile = new File(smileyStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(smileyStickersDir, smiley2Stickers);
                    break;

                case 12: // Animal
                    cachedFrameFile = new File(animalStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(animalStickersDir, animal1Stickers);
                    break;

                case 13: // Animal
                    cachedFrameFile = new File(animalStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(animalStickersDir, animal2Stickers);
                    break;

                case 14: // Bird
                    cachedFrameFile = new File(birdStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(birdStickersDir, bird1Stickers);
                    break;

                case 15: // Bird
                    cachedFrameFile = new File(birdStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(birdStickersDir, bird2Stickers);
                    break;

                case 16: // Funny
                    cachedFrameFile = new File(funnyStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(funnyStickersDir, funny1Stickers);
                    break;

                case 17: // Funny
                    cachedFrameFile = new File(funnyStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(funnyStickersDir, funny2Stickers);
                    break;

                case 18: // Car
                    cachedFrameFile = new File(carStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(carStickersDir, car1Stickers);
                    break;

                case 19: // Car
                    cachedFrameFile = new File(carStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(carStickersDir, car2Stickers);
                    break;

                case 20: // Feather
                    cachedFrameFile = new File(featherStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(featherStickersDir, feather1Stickers);
                    break;

                case 21: // Feather
                    cachedFrameFile = new File(featherStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(featherStickersDir, feather2Stickers);
                    break;

                case 22: // Food
                    cachedFrameFile = new File(foodStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(foodStickersDir, food1Stickers);
                    break;

                case 23: // Food
                    cachedFrameFile = new File(foodStickersDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    collectMissingFiles(foodStickersDir, food2Stickers);
                    break;
            }
            // loadFrameList runs 300 ms later on the main thread and holds a strong reference to
            // this activity until then.
            PhotoFramesEditActivity activity = this;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                activity.loadFrameList();
            }, 300L);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Handle activity result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK. Request code 2 comes back from the gallery, and imageNumber
        // decides which slot receives the picture.
        if (requestCode == 2 && resultCode == -1) {
            Bundle galleryBundle = intent.getExtras();
            // Handle based on current image number being edited
            switch (imageNumber) {
                case 1: // First image
                    try {
                        // Missing extras throw here, the catch below swallows the exception, and
                        // galleryOpened keeps its old value for that slot.
                        Objects.requireNonNull(galleryBundle);
                        this.firstImagePath = galleryBundle.getString("gallery_image");
                        // imagePaths holds an entry for each of the three slots (onCreate pads it),
                        // so set() finds this slot's entry.
                        imagePaths.set(0, firstImagePath);
                        firstImageView.setTag("view1");

                        // Apply filter to first image
                        if (!activityResultPending) {
                            this.applyGalleryImage(this.firstImagePath, this.backButton,
                                    this.firstImageView, this.filterPosition1,
                                    this.brightnessValue1, this.contrastValue1,
                                    this.firstMarginRight, this.firstMarginBottom,
                                    this.spinView);
                        }
                        // Reset only after the path has been stored for this slot.
                        galleryOpened = false;
                        activityResultPending = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 2: // Second image
                    try {
                        Objects.requireNonNull(galleryBundle);
                        this.secondImagePath = galleryBundle.getString("gallery_image");
                        imagePaths.set(1, secondImagePath);
                        secondImageView.setTag("view2");

                        // Apply filter to second image
                        if (!activityResultPending) {
                            this.applyGalleryImage(this.secondImagePath, this.saveButton,
                                    this.secondImageView, this.filterPosition2,
                                    this.brightnessValue2, this.contrastValue2,
                                    this.saturationValue2, this.hueValue2,
                                    this.secondSpinView);
                        }
                        galleryOpened = false;
                        activityResultPending = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 3: // Third image
                    try {
                        Objects.requireNonNull(galleryBundle);
                        this.thirdImagePath = galleryBundle.getString("gallery_image");
                        imagePaths.set(2, thirdImagePath);
                        thirdImageView.setTag("view3");

                        // Apply filter to third image
                        if (!activityResultPending) {
                            this.applyGalleryImage(this.thirdImagePath, this.shareButton,
                                    this.thirdImageView, this.filterPosition3,
                                    this.alphaStep, this.contrastValue3,
                                    this.blurRadius, this.hueValue3,
                                    this.thirdSpinView);
                        }
                        galleryOpened = false;
                        activityResultPending = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else if (requestCode == 3456 && resultCode == -1) {
            // Handle text editing result
            try {
                // This key is the same one exportSticker used to send the properties.
                EditSettings textStyle = (EditSettings) intent.getSerializableExtra("TextStickerProperties");

                if (textStyle != null) {
                    // The horizontal position is the stored left margin plus one fifteenth of the
                    // screen height in integer pixels. On a 1920-pixel-high screen, that adds 1920
                    // / 15 = 128.
                    TextSticker textSticker = new TextSticker(getApplicationContext(),
                            textStyle.getMarginLeft() + (getResources().
                                    getDisplayMetrics().heightPixels / 15),
                            textStyle.getPadding(),
                            textStyle.getMarginTop());
                    applyTextStyle(textSticker, textStyle, textStyle.isVisible());
                    // Edit mode is turned off only after the rebuilt sticker has been styled and
                    // placed. A null properties extra leaves the editor as it was.
                    editor.setEditMode(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2356 && resultCode == -1) {
            Bundle flowResult = intent.getExtras();
            // This check sits outside any try, unlike the gallery branch above.
            Objects.requireNonNull(flowResult);
            String imageSource = flowResult.getString("from");

            if (imageSource != null) {
                switch (imageSource) {
                    case "frame1":
                        try {
                            this.firstImagePath = flowResult.getString("gallery_image");
                            imagePaths.set(0, firstImagePath);
                            firstImageView.setTag("view1");

                            // Apply filter to first image
                            if (!activityResultPending) {
                                this.applyGalleryImage(this.firstImagePath, this.backButton,
                                        this.firstImageView, this.filterPosition1,
                                        this.brightnessValue1, this.contrastValue1,
                                        this.firstMarginRight, this.firstMarginBottom,
                                        this.spinView);
                            }
                            galleryOpened = false;
                            activityResultPending = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "frame2":
                        try {
                            this.secondImagePath = flowResult.getString("gallery_image");
                            imagePaths.set(1, secondImagePath);
                            secondImageView.setTag("view2");

                            // Apply filter to second image
                            if (!activityResultPending) {
                                this.applyGalleryImage(this.secondImagePath, this.saveButton,
                                        this.secondImageView, this.filterPosition2,
                                        this.brightnessValue2, this.contrastValue2,
                                        this.saturationValue2, this.hueValue2,
                                        this.secondSpinView);
                            }
                            galleryOpened = false;
                            activityResultPending = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "frame3":
                        try {
                            this.thirdImagePath = flowResult.getString("gallery_image");
                            imagePaths.set(2, thirdImagePath);
                            thirdImageView.setTag("view3");

                            // Apply filter to third image
                            if (!activityResultPending) {
                                this.applyGalleryImage(this.thirdImagePath, this.shareButton,
                                        this.thirdImageView, this.filterPosition3,
                                        this.alphaStep, this.contrastValue3,
                                        this.blurRadius, this.hueValue3,
                                        this.thirdSpinView);
                            }
                            galleryOpened = false;
                            activityResultPending = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

}
