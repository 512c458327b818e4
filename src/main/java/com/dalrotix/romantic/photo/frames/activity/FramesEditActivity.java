/*
 * Lets the user place one or two gallery photos under a chosen frame image, adjust them with
 * filters and four sliders, add image and text stickers, and then capture the canvas to save and
 * share it. The frame type is editMode: 0 is wedding frames with one photo and 1 is love locket
 * frames with two. onCreate reads its state from a saved bundle or the launch intent, builds the
 * frame lists from the mode's folder and the bundled arrays, and wires the sliders. It then runs
 * setupFilterView on an io thread, and setupViews builds the rest of the UI on the main thread. A
 * tool tap only stores a code in pendingAction and starts a click animation, and the animation's
 * end listener runs the action. Missing frames and sticker packs are downloaded by background
 * tasks whose results either update the grid and pager in place or restart the activity with its
 * state in the intent.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.dalrotix.romantic.photo.frames.layoutManager.GridLayoutManagerWrapper;
import com.google.android.material.tabs.TabLayout;
import app.stickers.ChosenStickersFragment;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import app.backgrounds.AttrIds;
import app.backgrounds.ViewIds;
import app.backgrounds.LayoutIds2;
import app.backgrounds.FrameAssets;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.FrameActionListener;
import app.backgrounds.StringCallback;
import app.backgrounds.EditSettings;
import app.backgrounds.ActionListener;
import base.BaseActivity;
import bottomContainer.ItemClickListener;
import app.picker.TextStyleAdapter;
import app.picker.OptionAdapter;
import android.app.Dialog;
import android.util.SparseArray;
import android.widget.ProgressBar;
import com.google.android.gms.ads.AdView;
import java.util.HashMap;
import app.backgrounds.ResourceIds;
import app.backgrounds.LoadingDialog;
import app.backgrounds.SavedItem;
import app.picker.FragmentListAdapter;
import permissions.PermissionHelper;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import com.google.android.material.tabs.TabLayoutMediator;
import sticker.StickerView;
import sticker.TextSticker;
import java.util.Arrays;
import java.util.Collections;
import app.backgrounds.StyleIds;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import com.dalrotix.romantic.photo.frames.media.Media;
import effects.FilterType;
import filters.FilterAdapter;
import filters.FilterItem;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import app.backgrounds.StringIds;
import network.NetworkUtils;
import android.graphics.Matrix;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import androidx.fragment.app.FragmentManager;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.MyPhotoCustomGalleryActivity;
import app.stickers.AnimalStickerFragment;
import app.stickers.BirdStickerFragment;
import app.stickers.BirthdayStickerFragment;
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
import utils.DeviceUtils;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import app.backgrounds.DrawableTints;
import app.backgrounds.ResIds;
import android.os.Handler;
import android.os.Looper;
import com.dalrotix.romantic.photo.frames.MyTextActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import sticker.Sticker;
import app.backgrounds.BackgroundCatalog;
import editMode.FrameItem;
import editview.StickerImageView;
import android.view.MotionEvent;
import androidx.fragment.app.Fragment;
import java.io.BufferedInputStream;
import java.net.URLConnection;
import app.backgrounds.MediaScanNotifier;
import com.dalrotix.romantic.photo.frames.layoutmanagers.NoCrashLinearLayoutManager;
import dialogs.ActionDialog;
import tasks.AsyncLoader;
import imaging.ImageSaver;
import imaging.BitmapLoader;
import comparators.FileComparators;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Registers itself as the listener for the frame grid, the border options, the filter effects, the
 * sticker pages, the change dialog and text stickers, so many methods below are entry points
 * called from adapters and fragments. The interface methods that return a fixed value or do
 * nothing give those callers defaults.
 */
public class FramesEditActivity extends BaseActivity implements
        ItemClickListener, View.OnTouchListener, OptionAdapter.SelectionListener,
        StringCallback, FrameActionListener, FilterAdapter.EffectPickerListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {
    private int defaultMode;
    /**
     * Holds the text stickers. It is created in onCreate but added to framePreview only in
     * setupViews. applyTemplate, addTextSticker, finishEdit and setEditView all reach it, so it
     * becomes part of the preview only after setupViews has run.
     */
    private StickerView frameEditor;
    /**
     * The four sliders share one scale. setRange gives them -1000 to 1000, and each listener
     * divides by 10 before showing the number and applying it, so a raw 350 shows "35" and sets
     * 35.0 on the image. onFrameSelected multiplies the image values by 10 to move a bar back.
     */
    TwoLineSeekBar brightnessSeekBar;
    TwoLineSeekBar contrastSeekBar;
    TwoLineSeekBar saturationSeekBar;
    TwoLineSeekBar hueSeekBar;
    /**
     * Tag of the photo view the user last picked, "view1" or "view2", set by onFrameSelected and
     * onValue. The sliders, applyEffect, applyChange and the remove-background action compare it
     * with each view's tag to choose the slot they act on. While it is null in a two-photo mode no
     * photo is changed.
     */
    String activeTag;
    /**
     * Path of the photo in the first slot. It comes from the saved bundle or the launch extras,
     * falls back to the first entry of selectedUris in onCreate, and is replaced by gallery and
     * remove-background results. It is also sent to RemoveBgActivity and written into every
     * restart intent.
     */
    String frameOneUrl;
    FrameLayout adContainer;
    /**
     * Filter list adapter with 21 entries, Normal and Filter1 to Filter20. It is built on a
     * background thread in setupFilterView and attached to bottomList in setupViews. Its positions
     * are the indexes used by applyFilterType and checkFilterType.
     */
    FilterAdapter bottomAdapter;
    /**
     * Slot, 1 or 2, that the next gallery result fills. startImageTask sets it before the picker
     * opens, and it is saved and restored with the instance state, so a result that arrives after
     * the activity is recreated still reaches the right slot.
     */
    private int imageNo = 0;
    /**
     * Frame mode, read from "type" in a saved bundle or from "frame_type" in the launch extras. It
     * selects the frame arrays and folder in onCreate, the margin table applyFrame uses, and which
     * photo the sliders and filters touch. The listeners also carry a branch for 2 that tests both
     * photo tags.
     */
    private int editMode;
    private int pendingIndex;
    /**
     * Adapter position of the highlighted frame in frameAdapter. setCurrentPosition moves the
     * highlight and then updates this value, and onItemClick ignores a tap on the position already
     * held here.
     */
    private int selectedPosition;
    /**
     * Index into borderIds and borderResIds for the chosen border, where 0 means no border image.
     * It is saved with the instance state and passed on in restart intents.
     */
    private int borderPosition;
    /**
     * Adapter position in frameItems3 of the frame the user asked to download. The download task
     * reads it to find the item and its URL, and addImage uses it to remove that item once the
     * file is saved.
     */
    private int itemPosition;
    /**
     * Height of one row in the frame and border grids: a quarter of the screen width divided by
     * 1.6666. On a 1080 px wide screen, 1080 / 4 = 270 and 270 / 1.6666 gives 162. Both grids are
     * set to three rows, so they are 486 px tall.
     */
    private int gridRowHeight;
    private int frameVIndex;
    private int flipState;
    private int filterPosition1;
    private int filterPosition2;
    /**
     * Path of the frame currently applied. setupLayoutParams looks for the first local frame whose
     * path contains this string. onItemClick and addImage update it when a new frame is chosen or
     * downloaded.
     */
    private String selectedPath;
    private String frameTwoUrl;
    private WeakReference contextRef;
    private WeakReference activityRef;
    private WeakReference activityRef2;
    private WeakReference adapterListenerRef;
    private WeakReference hostRef;
    private WeakReference callbackRef;
    private WeakReference listenerRef;
    /**
     * File the frame download writes into. doInBackground builds it from cacheDir and the last
     * path segment of the URL.
     */
    private File outputFile;
    /**
     * Photo paths from the "uriList" launch extra. onCreate reads entry 0, and entry 1 in the
     * two-photo mode, only when no frameOneUrl or frameTwoUrl came with the intent or the bundle.
     */
    private ArrayList selectedUris;
    private FrameLayout loadingLayout;
    private LinearLayout bottomBar3;
    private LinearLayout bottomPanel;
    private LinearLayout adjustPanel;
    private LinearLayout effectPanel;
    private LinearLayout filterPanel;
    private LinearLayout firstToolPanel;
    /**
     * The area drawn into the saved image. setupFilterView computes its size and setupViews
     * applies it. setupLayoutParams then copies its measured width and height into screenWidth and
     * screenHeight for all the frame margin maths.
     */
    private RelativeLayout captureArea;
    private LinearLayout bottomBar;
    private ImageButton firstPhotoButton;
    private ImageButton secondPhotoButton;
    private ImageButton undoButton;
    private FrameLayout framePanel;
    /**
     * Pager of sticker category tabs. Swiping is turned off in onCreate, so pages change through
     * the tab strip or through the setCurrentItem calls made after a pack finishes downloading.
     */
    private ViewPager2 viewPager;
    private TabLayout categoryTabs;
    /**
     * Container over the photos. It receives frameEditor in setupViews and one StickerImageView
     * for each image sticker added by addSticker.
     */
    private FrameLayout framePreview;
    private ConstraintLayout bottomSheet;
    private RecyclerView frameList;
    /**
     * Size of captureArea, built in setupFilterView as the largest 5:3 box that fits the screen
     * above bottomBar3, centred in its parent.
     */
    private RelativeLayout.LayoutParams containerParams;
    /**
     * Looked up from the borderGrid view in setupViews, which also gives it the border
     * OptionAdapter. Action 677 shows and hides it. It stays null until setupViews runs.
     */
    private RecyclerView filterListView;
    private RecyclerView bottomList;
    private AllImageView firstImageView;
    private AllImageView secondImageView;
    private SpinView firstSpinView;
    private SpinView spinView;
    /**
     * Shows the border drawable chosen at start in setupViews. It is later given the decoded frame
     * bitmap each time applyWeddingFrame or applyFrameLayout runs.
     */
    private ImageView previewImage;
    private ImageView backIcon;
    private ImageView cancelIcon;
    private TextView emptyText;
    private TextView brightnessValueText;
    private TextView contrastValueText;
    private TextView saturationValueText;
    private TextView hueValueText;
    /**
     * Frame arrays for the current mode, chosen in onCreate. In both modes frameFileNames and
     * frameNames point to the same FrameAssets array, so the thumbnail list and the asset list
     * built from them hold the same strings. frameThumbIds supplies the drawable used when
     * offline.
     */
    private String[] frameFileNames;
    private String[] frameNames;
    /**
     * Folder on external storage that holds the downloaded frames of the current mode. onCreate,
     * loadLocalPaths, loadFrameList and ensureWorkingDirectory create it when it does not exist,
     * and the frame bitmap is decoded from it by file name.
     */
    private String appFolderPath;
    private Integer[] frameThumbIds;
    /**
     * Adapter for the frame grid, fed with frameItems3. Its item span is the count of frames
     * already on disk, which are listed first, so the positions from that count onward are frames
     * that still have to be downloaded.
     */
    private TextStyleAdapter frameAdapter;
    private DisplayMetrics displayMetrics;
    /**
     * One animation object shared by all tool buttons. Its listener, set in setupViews, runs the
     * action stored in pendingAction when the animation ends, so a tool's effect follows its click
     * feedback.
     */
    private Animation clickAnimation;
    private Animation fadeInAnimation;
    private Animation fadeInAnimation2;
    private Animation fadeOutAnimation;
    /**
     * Together with isResultProcessing, tracks a gallery pick across recreation. pickImage sets
     * isResultProcessing, onSaveInstanceState saves "isActivityResult" as true while it is set,
     * and onCreate restores it here. While this flag is true, onActivityResult only stores the
     * returned path and leaves loading to setupLayoutParams, which loads whatever frameOneUrl and
     * frameTwoUrl hold when it runs.
     */
    private boolean isReturningFromResult;
    private boolean isResultProcessing;
    /**
     * Holds the Rx subscriptions started in onCreate and loadFrames. onDestroy disposes it and
     * sets it to null. The result handler in loadFrames treats null as a sign that the activity
     * was destroyed and restarts it.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private LinearLayout adjustLayout;
    private RelativeLayout rootLayout;
    private LinearLayout textOptionsLayout;
    private RecyclerView fontList;
    private int selectedFontPosition;
    private ArrayList stickerPaths;
    private ImageButton redoButton;
    private WeakReference overlayRef;
    private ImageButton deleteButton;
    private WeakReference imageRef;
    private String frameName;
    private ViewPager2 stickerPager;
    private TabLayout stickerTabs;
    private FragmentListAdapter stickerPagerAdapter;
    private Animation slideAnimation;
    private String selectedCategory;
    private ProgressBar downloadProgress;
    private boolean isSaving;
    private String downloadUrl;
    private boolean isSaved;
    private boolean isTextMode;
    private RelativeLayout.LayoutParams rightFrameParams;
    private boolean isStickerMode;
    private RelativeLayout.LayoutParams leftFrameParams;
    private boolean isFilterMode;
    private FrameLayout leftFrame;
    private TextStyleAdapter textStyleAdapter;
    private boolean isAdjustMode;
    private FrameLayout rightFrame;
    private int textStylePosition;
    private boolean isFrameMode;
    private int frameWidth;
    private Dialog choiceDialog;
    private boolean isFirstLoad;
    Dialog savingDialog;
    private boolean isFlipped;
    Dialog progressDialog;
    boolean adInProgress;
    private boolean isMirrored;
    private int pendingAction;
    private boolean isDownloading;
    /**
     * Measured width of captureArea, set in setupLayoutParams. With screenHeight it is the base of
     * every margin in applyWeddingFrame and applyFrameLayout. Both are 0 until setupLayoutParams
     * has run.
     */
    private int screenWidth;
    private boolean isPaused;
    private int screenHeight;
    private int textColor;
    private int textBackgroundColor;
    private int textAlpha;
    private int shadowColor;
    private int shadowRadius;
    private int borderWidth;
    private int borderColor;
    private int firstFilterIndex;
    /**
     * Folder the frame download writes into. ensureWorkingDirectory sets it to appFolderPath on a
     * thread of its own, which startLoading starts.
     */
    private File cacheDir;
    private int secondFilterIndex;
    private WeakReference firstImageRef;
    private int firstFrameIndex;
    private SpinView secondSpinView;
    private WeakReference secondImageRef;
    private int secondFrameIndex;
    private WeakReference firstBitmapRef;
    private int stickerIndex;
    private WeakReference secondBitmapRef;
    private int fontIndex;
    private RelativeLayout.LayoutParams frameParams;
    private WeakReference previewBitmapRef;
    /**
     * Sticker pack the user asked to download. loadFrames removes it from frameItems2 once the
     * download finishes without a failure, so the pack is no longer offered.
     */
    private SavedItem currentFrameItem;
    private FrameLayout frameEditLayout;
    /**
     * Frame download task, created by createDownloadListener and started by startLoading. When a
     * download finishes without a restart it is set back to null, so the next download gets a new
     * task. onDestroy cancels it.
     */
    AsyncLoader.DownloadTaskBase imageLoadListener;
    /**
     * Task that saves the captured image. It is stored so onDestroy can cancel it, and its own
     * onMediaSaved clears it.
     */
    private AsyncLoader.DownloadTaskBase pendingDownloadListener;
    FilterAdapter filterAdapter;
    private int filterPosition;
    /**
     * Set by downloadFrames when any sticker file fails to download, and cleared at the start of
     * onStickerSelected. While it is true the pack stays in frameItems2 and the user sees the
     * failure message.
     */
    private boolean frameLocked;
    private TextView titleText;
    /**
     * Folder of the sticker category being downloaded, chosen in onStickerSelected. downloadFrames
     * writes each file into it under the last segment of its URL.
     */
    private File tempFile;
    LoadingDialog loadingDialog;
    private Dialog exitDialog;
    private int frameCount;
    private boolean isFirstImageSelected;
    private boolean isFromEdit;
    private String currentFileName;
    /**
     * Set when a frame download starts without a ready interstitial and no download task existed
     * yet. While it is set, the task's onPostExecute and onCancelled restart the activity with its
     * current state instead of updating the grid in place.
     */
    boolean pendingAdShow;
    boolean interstitialOpened;
    /**
     * The twelve sticker folders under frameFolderPath and the two sets of sticker URLs of each;
     * the folders are set once frameFolderPath is known.
     */
    private String birthdayDir, flowerDir, loveDir, smileyDir, animalDir, birdDir, funnyDir, carDir, featherDir, foodDir, characterDir, expressionDir;
    private final String[] birthdayFrames1 = {"https://media.example/images/stickers/birthday1.jpg", "https://media.example/images/stickers/birthday2.jpg", "https://media.example/images/stickers/birthday3.jpg"};
    private final String[] birthdayFrames2 = {"https://media.example/images/stickers/birthday4.jpg", "https://media.example/images/stickers/birthday5.jpg", "https://media.example/images/stickers/birthday6.jpg"};
    private final String[] flowerFrames1 = {"https://media.example/images/stickers/flower1.jpg", "https://media.example/images/stickers/flower2.jpg", "https://media.example/images/stickers/flower3.jpg"};
    private final String[] flowerFrames2 = {"https://media.example/images/stickers/flower4.jpg", "https://media.example/images/stickers/flower5.jpg", "https://media.example/images/stickers/flower6.jpg"};
    private final String[] loveFrames1 = {"https://media.example/images/stickers/love1.jpg", "https://media.example/images/stickers/love2.jpg", "https://media.example/images/stickers/love3.jpg"};
    private final String[] loveFrames2 = {"https://media.example/images/stickers/love4.jpg", "https://media.example/images/stickers/love5.jpg", "https://media.example/images/stickers/love6.jpg"};
    private final String[] smileyFrames1 = {"https://media.example/images/stickers/smiley1.jpg", "https://media.example/images/stickers/smiley2.jpg", "https://media.example/images/stickers/smiley3.jpg"};
    private final String[] smileyFrames2 = {"https://media.example/images/stickers/smiley4.jpg", "https://media.example/images/stickers/smiley5.jpg", "https://media.example/images/stickers/smiley6.jpg"};
    private final String[] animalFrames1 = {"https://media.example/images/stickers/animal1.jpg", "https://media.example/images/stickers/animal2.jpg", "https://media.example/images/stickers/animal3.jpg"};
    private final String[] animalFrames2 = {"https://media.example/images/stickers/animal4.jpg", "https://media.example/images/stickers/animal5.jpg", "https://media.example/images/stickers/animal6.jpg"};
    private final String[] birdFrames1 = {"https://media.example/images/stickers/bird1.jpg", "https://media.example/images/stickers/bird2.jpg", "https://media.example/images/stickers/bird3.jpg"};
    private final String[] birdFrames2 = {"https://media.example/images/stickers/bird4.jpg", "https://media.example/images/stickers/bird5.jpg", "https://media.example/images/stickers/bird6.jpg"};
    private final String[] funnyFrames1 = {"https://media.example/images/stickers/funny1.jpg", "https://media.example/images/stickers/funny2.jpg", "https://media.example/images/stickers/funny3.jpg"};
    private final String[] funnyFrames2 = {"https://media.example/images/stickers/funny4.jpg", "https://media.example/images/stickers/funny5.jpg", "https://media.example/images/stickers/funny6.jpg"};
    private final String[] carFrames1 = {"https://media.example/images/stickers/car1.jpg", "https://media.example/images/stickers/car2.jpg", "https://media.example/images/stickers/car3.jpg"};
    private final String[] carFrames2 = {"https://media.example/images/stickers/car4.jpg", "https://media.example/images/stickers/car5.jpg", "https://media.example/images/stickers/car6.jpg"};
    private final String[] featherFrames1 = {"https://media.example/images/stickers/feather1.jpg", "https://media.example/images/stickers/feather2.jpg", "https://media.example/images/stickers/feather3.jpg"};
    private final String[] featherFrames2 = {"https://media.example/images/stickers/feather4.jpg", "https://media.example/images/stickers/feather5.jpg", "https://media.example/images/stickers/feather6.jpg"};
    private final String[] foodFrames1 = {"https://media.example/images/stickers/food1.jpg", "https://media.example/images/stickers/food2.jpg", "https://media.example/images/stickers/food3.jpg"};
    private final String[] foodFrames2 = {"https://media.example/images/stickers/food4.jpg", "https://media.example/images/stickers/food5.jpg", "https://media.example/images/stickers/food6.jpg"};
    private final String[] characterFrames1 = {"https://media.example/images/stickers/character1.jpg", "https://media.example/images/stickers/character2.jpg", "https://media.example/images/stickers/character3.jpg"};
    private final String[] characterFrames2 = {"https://media.example/images/stickers/character4.jpg", "https://media.example/images/stickers/character5.jpg", "https://media.example/images/stickers/character6.jpg"};
    private final String[] expressionFrames1 = {"https://media.example/images/stickers/expression1.jpg", "https://media.example/images/stickers/expression2.jpg", "https://media.example/images/stickers/expression3.jpg"};
    private final String[] expressionFrames2 = {"https://media.example/images/stickers/expression4.jpg", "https://media.example/images/stickers/expression5.jpg", "https://media.example/images/stickers/expression6.jpg"};
    /**
     * Sticker category folder names, in the order setupFilterView visits them. Six start with a
     * dot and six do not, and loadStickerCategory has a case for each string exactly as written
     * here.
     */
    private final String[] stickerFolders = {".BirthdayStickers", ".FlowerStickers", ".LoveStickers", ".SmileyStickers", "AnimalStickers", "BirdStickers", "FunnyStickers", "CarStickers", "FeatherStickers", "FoodStickers", ".CharacterStickers", ".ExpressionStickers"};
    /**
     * The 24 sticker groups (two per folder): names, thumbnails and titles, in the order of
     * stickerFolders.
     */
    private final String[] stickerGroupNames = {"birthday1", "birthday2", "flower1", "flower2", "love1", "love2", "smiley1", "smiley2", "animal1", "animal2", "bird1", "bird2", "funny1", "funny2", "car1", "car2", "feather1", "feather2", "food1", "food2", "character1", "character2", "expression1", "expression2"};
    private final int[] stickerThumbIds = {R.drawable.birthday1, R.drawable.birthday2, R.drawable.flower1, R.drawable.flower2, R.drawable.love1, R.drawable.love2, R.drawable.smiley1, R.drawable.smiley2, R.drawable.animal1, R.drawable.animal2, R.drawable.bird1, R.drawable.bird2, R.drawable.funny1, R.drawable.funny2, R.drawable.car1, R.drawable.car2, R.drawable.feather1, R.drawable.feather2, R.drawable.food1, R.drawable.food2, R.drawable.character1, R.drawable.character2, R.drawable.expression1, R.drawable.expression2};
    private final int[] stickerTitleIds = {StringIds.birthday1, StringIds.birthday2, StringIds.flower1, StringIds.flower2, StringIds.love1, StringIds.love2, StringIds.smiley1, StringIds.smiley2, StringIds.animal1, StringIds.animal2, StringIds.bird1, StringIds.bird2, StringIds.funny1, StringIds.funny2, StringIds.car1, StringIds.car2, StringIds.feather1, StringIds.feather2, StringIds.food1, StringIds.food2, StringIds.character1, StringIds.character2, StringIds.expression1, StringIds.expression2};
    AdView adView;
    private RecyclerView filterList;
    private LinearLayout textPanel;
    private LinearLayout downloadLayout;
    // First entry is shared by both lists
    private final int[] borderResIds = new int[]{
            ResourceIds.borderNone,
            ResourceIds.border1,
            ResourceIds.border2,
            ResourceIds.border3,
            ResourceIds.border4,
            ResourceIds.border5,
            ResourceIds.border6,
            ResourceIds.border7,
            ResourceIds.border8,
            ResourceIds.border9,
            ResourceIds.border10,
            ResourceIds.border11,
            ResourceIds.border12,
            ResourceIds.border13,
            ResourceIds.border14,
            ResourceIds.border15,
            ResourceIds.border16,
            ResourceIds.border17,
            ResourceIds.border18,
            ResourceIds.border19,
            ResourceIds.border20,
            ResourceIds.border21,
            ResourceIds.border22,
            ResourceIds.border23};
    /**
     * Border option drawables, handed to the OptionAdapter in setupViews, which then sets this
     * field to null. borderResIds stays and is indexed with the same position in setupViews and
     * onOptionSelected.
     */
    private int[] borderIds = new int[]{
            ResourceIds.borderNone,
            ResourceIds.borderStyle1,
            ResourceIds.borderStyle2,
            ResourceIds.borderStyle3,
            ResourceIds.borderStyle4,
            ResourceIds.borderStyle5,
            ResourceIds.borderStyle6,
            ResourceIds.borderStyle7,
            ResourceIds.borderStyle8,
            ResourceIds.borderStyle9,
            ResourceIds.borderStyle10,
            ResourceIds.borderStyle11,
            ResourceIds.borderStyle12,
            ResourceIds.borderStyle13,
            ResourceIds.borderStyle14,
            ResourceIds.borderStyle15,
            ResourceIds.borderStyle16,
            ResourceIds.borderStyle17,
            ResourceIds.borderStyle18,
            ResourceIds.borderStyle19,
            ResourceIds.borderStyle20,
            ResourceIds.borderStyle21,
            ResourceIds.borderStyle22,
            ResourceIds.borderStyle23};
    /**
     * Action to run when storage permission is granted: 1 captures and shares, 2 opens the
     * gallery. It starts at 1, and startImageTask sets it to 2.
     */
    private int pendingState = 1;
    /**
     * Action codes stored in pendingAction. The click animation listener switches on the same
     * numbers written as literals, and most tool handlers assign literals too, so a code changed
     * here must be changed in those places as well.
     */
    private final int codeOne = 555;
    private final int codeTwo = 455;
    private final int codeThree = 566;
    private final int codeFour = 677;
    private final int codeFive = 788;
    private final int codeSix=900;
    private final int codeSeven=3456;
    private final int codeEight=1234;
    /**
     * Font asset names under "fonts/". applyTemplate indexes this array with the text settings'
     * spacing value, so that value must be 0 to 19.
     */
    private final String[] fontFiles = {
            "font1.otf", "font2.ttf", "font3.otf", "font4.TTF", "font5.otf",
            "font6.ttf", "font7.ttf", "font8.ttf", "font9.ttf", "font10.ttf",
            "font11.otf", "font12.ttf", "font13.ttf", "font14.ttf", "font15.otf",
            "font16.ttf", "font17.ttf", "font18.ttf", "font19.otf", "font20.ttf"
    };
    /**
     * Drawable ids of the frames not yet on disk, filled by loadFrameList in step with assetPaths
     * and thumbnailPaths. buildFrameItems reads it only when offline and clears it otherwise.
     */
    private final ArrayList drawableIds = new ArrayList<>();
    private final ArrayList assetPaths = new ArrayList<>();
    /**
     * Maps each remote frame item's data to the frame's thumbnail path; the data is its asset path
     * online or its drawable id offline. The download task looks up the URL here from the clicked
     * item.
     */
    private final HashMap cache = new HashMap<>();
    /**
     * Absolute paths of the frame files found in appFolderPath, rebuilt by loadLocalPaths. Its
     * size is the count of local frames at the front of frameItems3, and that count is passed to
     * the adapter as its span.
     */
    private final ArrayList frameItems = new ArrayList<>();
    private final ArrayList thumbnailPaths = new ArrayList<>();
    /**
     * Paths of frames downloaded in this session. When it is not empty it is returned to the
     * caller with RESULT_OK on leaving.
     */
    private final ArrayList newDownloadedList = new ArrayList<>();
    /**
     * Items shown in the frame grid: every local frame first, then every remote frame. addImage
     * moves a downloaded item from the remote part to the end of the local part.
     */
    private final List frameItems3 = new ArrayList<>();
    private int selectedTab = 0;
    /**
     * Starting slider values for the first photo. onCreate overwrites them from the bundle or the
     * extras, where a missing key gives 0. They are passed to ImageLoadCallback when the photo
     * loads.
     */
    private float brightnessValue1 = 0.1F;
    private float contrastValue1 = 0.0F;
    private float firstSaturation = 0.0F;
    private float firstHue = 0.0F;
    private float brightnessValue2 = 0.1F;
    private float contrastValue2 = 0.0F;
    private float saturationValue2 = 0.0F;
    private float hueValue2 = 0.0F;
    private final ArrayList stickerItems = new ArrayList<>();
    /**
     * Maps a pager position to its fragment. setupPager, addPage and the add*Frame helpers fill it
     * and getFragmentAt reads it. The casts on lookup hold only if every fragment added to
     * frameStore is cached under the index it occupies.
     */
    private final SparseArray fragmentCache = new SparseArray<>();
    /**
     * Remote sticker URLs whose files are not in the category folder. collectMissingFrames and
     * collectNewStickers clear and fill it, and downloadFrames reads it.
     */
    private final ArrayList missingFrames = new ArrayList<>();
    /**
     * Paths saved by the last downloadFrames run. They are handed to the category fragment after
     * the pack finishes.
     */
    private final ArrayList pendingDownloads = new ArrayList<>();
    /**
     * Names of the sticker folders found under frameFolderPath, sorted by
     * FileComparators.FILE_ORDER. setupFilterView uses it to choose how to build frameItems2, and
     * setupPager makes one tab per entry.
     */
    private final ArrayList<String> recentFrameNames = new ArrayList<>();
    private Integer[] frameResIds;
    private String shareFileName;
    private TextView progressText;
    private FrameLayout progressContainer;
    private int colorPosition;
    private int fontPosition;
    private int stickerPosition;
    private TextView textTab;
    private File savedImageFile;
    private TextView stickerTab;
    private String savedImagePath;
    private boolean toolsShown;
    private RecyclerView borderGrid;
    private int saveMode;
    private final HashMap bitmapCache = new HashMap<>();
    private final ArrayList chosenItems = new ArrayList<>();
    private final ArrayList downloadQueue = new ArrayList<>();
    TwoLineSeekBar seekBar;
    private int pendingPosition;
    private File savedFile;
    private int requestCode;
    /**
     * Sticker packs that can still be downloaded, shown by the ChosenStickersFragment.
     * setupFilterView fills it, and loadFrames removes a pack after a successful download.
     */
    private final ArrayList<SavedItem> frameItems2 = new ArrayList<>();
    /**
     * Root folder of the sticker categories, set in setupFilterView before loadStickerFolders
     * first runs. It is built from getStorageDirPath, not from the path used for appFolderPath.
     */
    private String frameFolderPath;
    /**
     * Image sticker currently in edit mode. setEditView and onFocusGained move edit mode from the
     * old view to the new one. finishEdit and onCancelEditClick take it out of edit mode without
     * clearing the field.
     */
    StickerImageView activeEditView;
    private LinearLayout bottomBar2;
    private int frameXIndex;
    private ImageView frameImageView;
    private TextView messageText;
    /**
     * The single value emitted by getFramePathStream, so each chain built on that stream runs its
     * map step once.
     */
    private static final String LOAD_TASK = "LoadTask";
    /**
     * Request code for the custom gallery. onActivityResult compares against the same number
     * written as a literal.
     */
    private static final int REQUEST_CODE_PICK_ALBUM_IMAGE = 20026;
    private WeakReference bgImageViewRef;
    /**
     * Pager position of the ChosenStickersFragment tab. setupPager sets it, and addPage moves it
     * on by one each time a category tab is inserted in front of it.
     */
    private int currentPosition;
    /**
     * Pager adapter that owns the sticker fragments. Its titles list also feeds setTabTitle.
     */
    private FragmentListAdapter frameStore;
    private int baseSize;
    /**
     * Pager positions of the category tabs, set when each tab is added. loadFrames uses them to
     * open the tab that receives a finished download.
     */
    private int loveIndex, birthdayIndex, funnyIndex, flowerIndex, expressionIndex, animalIndex, carIndex, featherIndex, foodIndex, birdIndex, smileyIndex;
    /**
     * Group key of the pack being downloaded, such as "love1". loadFrames switches on it to find
     * the category tab.
     */
    private String currentFrameKey;
    /**
     * Whether each category already has a tab. setupPager and the add*Frame helpers set these
     * flags, and loadFrames adds a tab only when the flag is false.
     */
    private boolean birthdayLoaded, foodLoaded, funnyLoaded, carLoaded, flowerLoaded, expressionLoaded, featherLoaded, characterLoaded, loveLoaded, birdLoaded, animalLoaded, smileyLoaded;
    private int characterIndex;
    private int frameYIndex;
    private WeakReference bitmapRef;


    /**
     * Handles three results: the gallery picker (20026), the text editor (3456) and the
     * remove-background screen (2356). -1 is RESULT_OK, so cancelled results change nothing. A
     * request code matching none of the three is ignored.
     */
    @Override
    protected void onActivityResult(int i, int resultCode, Intent data) {
        super.onActivityResult(i, resultCode, data);

        if (i == 20026 && resultCode == -1) {
            try {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // imageNo was set by startImageTask before the picker opened, so it names the
                    // slot this photo goes to. Any value other than 1 or 2 drops the result and
                    // leaves both flags unchanged.
                    switch (this.imageNo) {
                        case 1:
                            try {
                                String url = extras.getString("gallery_image");
                                frameOneUrl = url;
                                if (url != null) {
                                    // A new photo starts without filter or adjustment. The filter
                                    // index becomes 0, the sliders return to their start positions
                                    // and the stored values become 0, so the brightness passed to
                                    // setNewFilepathAsync is 0 while its slider shows 0.1.
                                    filterPosition1 = 0;
                                    brightnessSeekBar.setValue(0.1f);
                                    contrastSeekBar.setValue(0.0f);
                                    saturationSeekBar.setValue(0.0f);
                                    hueSeekBar.setValue(0.0f);
                                    this.brightnessValue1 = 0.0f;
                                    this.firstSaturation = 0.0f;
                                    this.contrastValue1 = 0.0f;
                                    this.firstHue = 0.0f;
                                    // After recreation this flag is true and the photo is not
                                    // loaded here. setupLayoutParams loads frameOneUrl when it
                                    // runs instead.
                                    if (!this.isReturningFromResult) {
                                        this.firstImageView.setTag("view1");
                                        setNewFilepathAsync(frameOneUrl, this.firstPhotoButton, this.firstImageView, filterPosition1, brightnessValue1, contrastValue1, firstSaturation, firstHue, this.firstSpinView);
                                    }
                                }
                                // Both flags are cleared whether or not a path came back, so a
                                // later pick is handled as a normal result.
                                this.isResultProcessing = false;
                                this.isReturningFromResult = false;
                                return;
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                return;
                            }
                        case 2:
                            try {
                                String url2 = extras.getString("gallery_image");
                                frameTwoUrl = url2;
                                if (url2 != null) {
                                    filterPosition2 = 0;
                                    brightnessSeekBar.setValue(0.1f);
                                    contrastSeekBar.setValue(0.0f);
                                    saturationSeekBar.setValue(0.0f);
                                    hueSeekBar.setValue(0.0f);
                                    this.brightnessValue2 = 0.0f;
                                    this.saturationValue2 = 0.0f;
                                    this.contrastValue2 = 0.0f;
                                    this.hueValue2 = 0.0f;
                                    if (!this.isReturningFromResult) {
                                        this.secondImageView.setTag("view2");
                                        setNewFilepathAsync(frameTwoUrl, this.secondPhotoButton, this.secondImageView, filterPosition2, brightnessValue2, contrastValue2, saturationValue2, hueValue2, this.spinView);
                                    }
                                }
                                this.isResultProcessing = false;
                                this.isReturningFromResult = false;
                                return;
                            } catch (Exception e3) {
                                e3.printStackTrace();
                                return;
                            }
                        default:
                            return;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.image_error), Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e4) {
                e4.printStackTrace();
                return;
            }
        }
        if (i == 3456 && resultCode == -1) {
            try {
                // The text editor returns its settings as a Serializable under
                // "TextStickerProperties". A missing extra gives null, and then nothing is added.
                EditSettings editSettings = (EditSettings) data.getSerializableExtra("TextStickerProperties");
                if (editSettings != null) {
                    // The sticker's first constructor value is the left margin plus a fifteenth of
                    // the screen height, so a 2400 px high screen adds 160. isVisible() is passed
                    // as applyTemplate's isEdit flag, so when it is true the sticker selected in
                    // frameEditor is replaced rather than kept.
                    applyTemplate(new TextSticker(this.getApplicationContext(), editSettings.getMarginLeft() + (getResources().getDisplayMetrics().heightPixels / 15), editSettings.getPadding(), editSettings.getMarginTop()), editSettings, editSettings.isVisible());
                    // Runs at once, while the sticker itself is added 500 ms later by the delayed
                    // call in applyTemplate.
                    this.frameEditor.setLocked(false);
                    return;
                }
                return;
            } catch (Exception e5) {
                e5.printStackTrace();
                return;
            }
        }
        if (i == 2356 && resultCode == -1) {
            try {
                Bundle extras = data.getExtras();
                // A result without extras throws here and is caught below, so it is dropped with
                // only a stack trace.
                Objects.requireNonNull(extras);
                String from = extras.getString("from");
                if (from != null) {
                    switch (from) {
                        // Unlike the gallery branch, this keeps the slot's current filter index
                        // and slider values and passes them to the loader. isReturningFromResult
                        // is not cleared here.
                        case "frame1":
                            try {
                                String url3 = extras.getString("gallery_image");
                                frameOneUrl = url3;
                                this.firstImageView.setTag("view1");
                                if (!this.isReturningFromResult) {
                                    setNewFilepathAsync(frameOneUrl, this.firstPhotoButton, this.firstImageView, filterPosition1, brightnessValue1, contrastValue1, firstSaturation, firstHue, this.firstSpinView);
                                }
                                this.isResultProcessing = false;
                            } catch (Exception e6) {
                                e6.printStackTrace();
                            }
                            break;
                        case "frame2":
                            try {
                                String url4 = extras.getString("gallery_image");
                                frameTwoUrl = url4;
                                this.secondImageView.setTag("view2");
                                if (!this.isReturningFromResult) {
                                    setNewFilepathAsync(frameTwoUrl, this.secondPhotoButton, this.secondImageView, filterPosition2, brightnessValue2, contrastValue2, saturationValue2, hueValue2, this.spinView);
                                }
                                this.isResultProcessing = false;
                            } catch (Exception e7) {
                                e7.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e8) {
                e8.printStackTrace();
            }
        }
    }

    /**
     * Back closes one panel at a time, checking framePanel, frameList, filterListView and
     * bottomSheet in that order. Only when all four are hidden does it leave. If frames were
     * downloaded this session it returns their paths under "new_downloaded_list" with RESULT_OK;
     * otherwise it goes back normally.
     */
    @Override
    public void onBackPressed() {
        try {
            if (this.framePanel.getVisibility() == View.VISIBLE) {
                this.framePanel.startAnimation(this.fadeOutAnimation);
                this.framePanel.setVisibility(View.GONE);
                return;
            }

            if (this.frameList.getVisibility() == View.VISIBLE) {
                this.frameList.startAnimation(this.fadeOutAnimation);
                this.frameList.setVisibility(View.GONE);
                return;
            }

            if (this.filterListView.getVisibility() == View.VISIBLE) {
                this.filterListView.startAnimation(this.fadeOutAnimation);
                this.filterListView.setVisibility(View.GONE);
                return;
            }

            if (this.bottomSheet.getVisibility() == View.VISIBLE) {
                this.bottomSheet.startAnimation(this.fadeOutAnimation);
                this.bottomSheet.setVisibility(View.GONE);
                return;
            }

            if (this.newDownloadedList != null && this.newDownloadedList.size() > 0) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("new_downloaded_list", this.newDownloadedList);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
    /**
     * Restores state, looks up views, builds the frame lists and wires the four sliders. The rest
     * of the setup waits for the background step at the end, whose completion runs setupViews.
     * Everything sits in one try, so an exception skips every step after it and is only logged.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // full screen
        getWindow().setFlags(1024, 1024);
        setContentView(LayoutIds2.activity_frames_edit);
            try {
                // All of these hold this activity weakly. The image views and the sticker editor
                // receive their context through contextRef, and hostRef holds whatever
                // getSupportFragmentManager returns.
                contextRef = new WeakReference(this);
                activityRef = new WeakReference(this);
                activityRef2 = new WeakReference(this);
                adapterListenerRef = new WeakReference(this);
                displayMetrics = getResources().getDisplayMetrics();
                hostRef = new WeakReference(getSupportFragmentManager());
                callbackRef = new WeakReference(this);
                listenerRef = new WeakReference(this);
                framePanel = (FrameLayout) findViewById(ViewIds.frame_panel);
                viewPager = (ViewPager2) findViewById(ViewIds.view_pager);
                // Sticker pages change only through the tab strip and setCurrentItem calls, not by
                // swiping.
                viewPager.setUserInputEnabled(false);
                categoryTabs = (TabLayout) findViewById(ViewIds.category_tabs);
                cancelIcon = (ImageView) findViewById(ViewIds.cancel_icon);
                // A saved bundle takes priority over the launch intent. Two of its keys differ
                // from the intent's: "type" and "selectedPosition" against "frame_type" and
                // "frame_selected". selectedUris is read only from the intent.
                if (bundle != null) {
                    editMode = bundle.getInt("type");
                    selectedPosition = bundle.getInt("selectedPosition");
                    borderPosition = bundle.getInt("borderPosition");
                    selectedPath = bundle.getString("selected_path");
                    imageNo = bundle.getInt("image_no");
                    itemPosition = bundle.getInt("itemPosition");
                    frameOneUrl = bundle.getString("frameOneUrl");
                    frameTwoUrl = bundle.getString("frameTwoUrl");
                    filterPosition1 = bundle.getInt("filterPosition1", 0);
                    brightnessValue1 = bundle.getFloat("brightnessValue1", 0.0f);
                    contrastValue1 = bundle.getFloat("contrastValue1", 0.0f);
                    firstSaturation = bundle.getFloat("saturationValue1", 0.0f);
                    firstHue = bundle.getFloat("hueValue1", 0.0f);

                    filterPosition2 = bundle.getInt("filterPosition2", 0);
                    brightnessValue2 = bundle.getFloat("brightnessValue2", 0.0f);
                    contrastValue2 = bundle.getFloat("contrastValue2", 0.0f);
                    saturationValue2 = bundle.getFloat("saturationValue2", 0.0f);
                    hueValue2 = bundle.getFloat("hueValue2", 0.0f);

                    // Restores the gallery-pick flags written by onSaveInstanceState.
                    // "isActivityResult" is present only when a pick was in progress, and a
                    // missing key reads as false.
                    isReturningFromResult = bundle.getBoolean("isActivityResult", false);
                    isResultProcessing = bundle.getBoolean("isResultProcessStarted", false);

                } else {
                    Bundle extras = this.getIntent().getExtras();
                    if (extras != null) {
                        editMode = extras.getInt("frame_type");
                        selectedPosition = extras.getInt("frame_selected");
                        selectedPath = extras.getString("selected_path");
                        borderPosition = extras.getInt("borderPosition");
                        imageNo = extras.getInt("image_no");
                        selectedUris = extras.getStringArrayList("uriList");
                        frameOneUrl = extras.getString("frameOneUrl");
                        frameTwoUrl = extras.getString("frameTwoUrl");
                        filterPosition1 = extras.getInt("filterPosition1", 0);
                        brightnessValue1 = extras.getFloat("brightnessValue1", 0.0f);
                        contrastValue1 = extras.getFloat("contrastValue1", 0.0f);
                        firstSaturation = extras.getFloat("saturationValue1", 0.0f);
                        firstHue = extras.getFloat("hueValue1", 0.0f);

                        filterPosition2 = extras.getInt("filterPosition2", 0);
                        brightnessValue2 = extras.getFloat("brightnessValue2", 0.0f);
                        contrastValue2 = extras.getFloat("contrastValue2", 0.0f);
                        saturationValue2 = extras.getFloat("saturationValue2", 0.0f);
                        hueValue2 = extras.getFloat("hueValue2", 0.0f);
                    }
                }

                bottomBar3 = (LinearLayout) findViewById(ViewIds.bottom_bar3);
                captureArea = (RelativeLayout) findViewById(ViewIds.capture_area);
                firstPhotoButton = (ImageButton) findViewById(ViewIds.first_photo_button);
                secondPhotoButton = (ImageButton) findViewById(ViewIds.second_photo_button);
                firstToolPanel = (LinearLayout) findViewById(ViewIds.first_tool_panel);
                bottomPanel = (LinearLayout) findViewById(ViewIds.bottom_panel);
                adjustPanel = (LinearLayout) findViewById(ViewIds.adjust_panel);
                effectPanel = (LinearLayout) findViewById(ViewIds.effect_panel);
                filterPanel = (LinearLayout) findViewById(ViewIds.filter_panel);
                undoButton = (ImageButton) findViewById(ViewIds.undo_button);
                bottomBar = (LinearLayout) findViewById(ViewIds.bottom_bar);
                gridRowHeight = (int) (displayMetrics.widthPixels / 4 / 1.6666F);

                firstSpinView = (SpinView) findViewById(ViewIds.first_spin_view);
                spinView = (SpinView) findViewById(ViewIds.second_spin_view);

                previewImage = (ImageView) findViewById(ViewIds.preview_image);
                framePreview = (FrameLayout) findViewById(ViewIds.frame_preview);
                backIcon = (ImageView) findViewById(ViewIds.back_icon);
                firstImageView = (AllImageView) findViewById(ViewIds.first_image_view);
                secondImageView = (AllImageView) findViewById(ViewIds.second_image_view);
                firstImageView.setInterfaceContext((Context) contextRef.get());
                secondImageView.setInterfaceContext((Context) contextRef.get());
                bottomSheet = (ConstraintLayout) findViewById(ViewIds.bottom_sheet);
                frameList = (RecyclerView) findViewById(ViewIds.frame_list);

                bottomList = (RecyclerView) findViewById(ViewIds.bottom_list);
                // frameEditor gets its context through contextRef and is added to framePreview
                // later, in setupViews.
                frameEditor = new StickerView((Context) contextRef.get());
                brightnessSeekBar = (TwoLineSeekBar) findViewById(ViewIds.brightness_seek_bar);
                contrastSeekBar = (TwoLineSeekBar) findViewById(ViewIds.contrast_seek_bar);
                saturationSeekBar = (TwoLineSeekBar) findViewById(ViewIds.saturation_seek_bar);
                hueSeekBar = (TwoLineSeekBar) findViewById(ViewIds.hue_seek_bar);
                brightnessValueText = (TextView) findViewById(ViewIds.brightness_value_text);
                contrastValueText = (TextView) findViewById(ViewIds.contrast_value_text);
                saturationValueText = (TextView) findViewById(ViewIds.saturation_value_text);
                hueValueText = (TextView) findViewById(ViewIds.hue_value_text);
                fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.fade_in);
                fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.fade_out);
                clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.click);
                fadeInAnimation2 = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.fade_in_2);

                TextView titleView = (TextView) findViewById(ViewIds.title_text);
                // 0: wedding frames (one photo), 1: love locket frames (two photos)
                switch (this.editMode) {
                    // The photo from the picker list is used only when neither the intent nor the
                    // bundle carried a path for the slot.
                    case 0:
                        try {

                            if (frameOneUrl == null) {
                                frameOneUrl = (String) this.selectedUris.get(0);
                            }
                            titleView.setText(getString(R.string.wedding_frames));
                            frameFileNames = FrameAssets.weddingFrameUrls;
                            frameNames = FrameAssets.weddingFrameUrls;
                            frameThumbIds = FrameAssets.frameResIds;
                            // Each mode keeps its frames in its own hidden folder under the app's
                            // external files path.
                            appFolderPath = FrameAssets.getExternalFilesPath(getApplicationContext()) + "/Romantic Love Photo Frames/.Wedding Frames";
                        } catch (Exception e5) {
                            e5.printStackTrace();
                        }
                        break;
                    // When neither path was passed, this mode needs two entries in selectedUris.
                    // With fewer, the lookup throws and the catch skips the rest of this case,
                    // leaving the frame arrays and folder unset.
                    case 1:
                        try {
                            if (frameOneUrl == null) {
                                frameOneUrl = (String) this.selectedUris.get(0);
                            }
                            if (frameTwoUrl == null) {
                                frameTwoUrl = (String) this.selectedUris.get(1);
                            }
                            titleView.setText(getString(R.string.love_locket_frames));
                            frameNames = FrameAssets.loveLocketFrameUrls;
                            frameFileNames = FrameAssets.loveLocketFrameUrls;
                            frameThumbIds = FrameAssets.stickerResIds;
                            appFolderPath = FrameAssets.getExternalFilesPath(getApplicationContext()) + "/Romantic Love Photo Frames/.Love Locket Frames";
                        } catch (Exception e6) {
                            e6.printStackTrace();
                        }
                        break;

                }
                // The folder must exist before the list builders below read it.
                File file = new File(this.appFolderPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Order matters here. loadLocalPaths fills frameItems with the local files,
                // loadFrameList fills the lists of frames not yet on disk, and buildFrameItems
                // joins both into frameItems3, which the adapter receives next.
                loadLocalPaths();
                loadFrameList();

                buildFrameItems();
                this.frameAdapter = new TextStyleAdapter((Context) this.contextRef.get(), (ItemClickListener) activityRef.get(), "Landscape", 800, 480, "LOCK", "");
                frameAdapter.setItems(frameItems3);
                // The adapter highlights selectedPosition and learns how many leading items are
                // local frames. onItemClick later receives a spanCount and treats positions below
                // it as local.
                frameAdapter.setItemPadding(this.selectedPosition);
                frameAdapter.setItemSpan(frameItems.size());


                // Five columns, with the list three grid rows tall (gridRowHeight times 3).
                GridLayoutManagerWrapper wrapper = new GridLayoutManagerWrapper(this.getApplicationContext(), 5);
                this.frameList.setHasFixedSize(true);
                this.frameList.setLayoutManager(wrapper);
                ViewGroup.LayoutParams layoutParams = this.frameList.getLayoutParams();
                layoutParams.height = gridRowHeight*3;
                this.frameList.setAdapter(this.frameAdapter);
                this.frameList.scrollToPosition(selectedPosition);

                brightnessSeekBar.reset();
                brightnessSeekBar.setRange(-1000, 1000, 0, 1.0F);
                // Each slider listener shows value / 10 and applies it to one photo. In mode 0
                // that is always the first photo. In mode 1 it is the first when activeTag equals
                // its tag and the second for any other non-null tag. In mode 2 it is only a view
                // whose tag matches. With a null activeTag in modes 1 and 2 only the number
                // changes. Here the first parameter is named value2, but as in the other three
                // listeners it is the value used.
                brightnessSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
                    @Override
                    public void onSeekChanged(float value2, float value) {
                        try {
                            brightnessValueText.setText(Integer.toString((int) (value2 / 10.0f)));
                            if (FramesEditActivity.this.editMode == 0) {
                                FramesEditActivity.this.firstImageView.setBright(value2 / 10.0f);
                            } else if (FramesEditActivity.this.editMode == 1) {
                                if (FramesEditActivity.this.activeTag != null) {
                                    if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.firstImageView.getTag())) {
                                        FramesEditActivity.this.firstImageView.setBright(value2 / 10.0f);
                                    } else {
                                        FramesEditActivity.this.secondImageView.setBright(value2 / 10.0f);
                                    }
                                }
                            } else if (FramesEditActivity.this.editMode == 2) {
                                if (FramesEditActivity.this.activeTag != null) {
                                    if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.firstImageView.getTag())) {
                                        FramesEditActivity.this.firstImageView.setBright(value2 / 10.0f);
                                    } else if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.secondImageView.getTag())) {
                                        FramesEditActivity.this.secondImageView.setBright(value2 / 10.0f);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSeekEnded(float value, float value2) {
                    }
                });


                brightnessSeekBar.setValue(0.1f);
                contrastSeekBar.reset();
                contrastSeekBar.setRange(-1000, 1000, 0, 1.0F);
                // Same dispatch as the brightness listener, calling setContrast on the chosen
                // photo.
                contrastSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
                    @Override
                    public void onSeekChanged(float value, float value2) {
                        try {
                            FramesEditActivity.this.contrastValueText.setText(Integer.toString((int) (value / 10.0f)));
                            if (FramesEditActivity.this.editMode == 0) {
                                FramesEditActivity.this.firstImageView.setContrast(value / 10.0f);
                            } else if (FramesEditActivity.this.editMode == 1) {
                                if (FramesEditActivity.this.activeTag != null) {
                                    if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.firstImageView.getTag())) {
                                        FramesEditActivity.this.firstImageView.setContrast(value / 10.0f);
                                    } else {
                                        FramesEditActivity.this.secondImageView.setContrast(value / 10.0f);
                                    }
                                }
                            } else if (FramesEditActivity.this.editMode == 2) {
                                if (FramesEditActivity.this.activeTag != null) {
                                    if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.firstImageView.getTag())) {
                                        FramesEditActivity.this.firstImageView.setContrast(value / 10.0f);
                                    } else if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.secondImageView.getTag())) {
                                        FramesEditActivity.this.secondImageView.setContrast(value / 10.0f);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSeekEnded(float value, float value2) {
                    }
                });
                contrastSeekBar.setValue(0.0f);
                saturationSeekBar.reset();
                saturationSeekBar.setRange(-1000, 1000, 0, 1.0F);
                // Same dispatch as the brightness listener, calling setSaturation on the chosen
                // photo.
                saturationSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
                    @Override
                    public void onSeekChanged(float value, float value2) {
                        try {
                            FramesEditActivity.this.saturationValueText.setText(Integer.toString((int) (value / 10.0f)));
                            if (FramesEditActivity.this.editMode == 0) {
                                FramesEditActivity.this.firstImageView.setSaturation(value / 10.0f);
                            } else if (FramesEditActivity.this.editMode == 1) {
                                if (FramesEditActivity.this.activeTag != null) {
                                    if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.firstImageView.getTag())) {
                                        FramesEditActivity.this.firstImageView.setSaturation(value / 10.0f);
                                    } else {
                                        FramesEditActivity.this.secondImageView.setSaturation(value / 10.0f);
                                    }
                                }
                            } else if (FramesEditActivity.this.editMode == 2) {
                                if (FramesEditActivity.this.activeTag != null) {
                                    if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.firstImageView.getTag())) {
                                        FramesEditActivity.this.firstImageView.setSaturation(value / 10.0f);
                                    } else if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.secondImageView.getTag())) {
                                        FramesEditActivity.this.secondImageView.setSaturation(value / 10.0f);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSeekEnded(float value, float value2) {
                    }
                });

                saturationSeekBar.setValue(0.0f);
                hueSeekBar.reset();
                hueSeekBar.setRange(-1000, 1000, 0, 1.0F);
                // Same dispatch as the brightness listener, calling setHue on the chosen photo.
                hueSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
                    @Override
                    public void onSeekChanged(float value, float value2) {
                        try {
                            FramesEditActivity.this.hueValueText.setText(Integer.toString((int) (value / 10.0f)));
                            if (FramesEditActivity.this.editMode == 0) {
                                FramesEditActivity.this.firstImageView.setHue(value / 10.0f);
                            } else if (FramesEditActivity.this.editMode == 1) {
                                if (FramesEditActivity.this.activeTag != null) {
                                    if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.firstImageView.getTag())) {
                                        FramesEditActivity.this.firstImageView.setHue(value / 10.0f);
                                    } else {
                                        FramesEditActivity.this.secondImageView.setHue(value / 10.0f);
                                    }
                                }
                            } else if (FramesEditActivity.this.editMode == 2) {
                                if (FramesEditActivity.this.activeTag != null) {
                                    if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.firstImageView.getTag())) {
                                        FramesEditActivity.this.firstImageView.setHue(value / 10.0f);
                                    } else if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.secondImageView.getTag())) {
                                        FramesEditActivity.this.secondImageView.setHue(value / 10.0f);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSeekEnded(float value, float value2) {
                    }
                });
                hueSeekBar.setValue(0.0f);

                // check the frame paths in the background, then set up the views on the main thread
                this.disposable.add((Disposable) getFramePathStream().map(path -> checkDownloadedFrame(this, (String) path))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver() {
                    // The chain above emits LOAD_TASK once and runs setupFilterView through
                    // checkDownloadedFrame on an io thread. It then delivers setupFilterView's 0
                    // here on the main thread, where nothing is done with it. setupFilterView
                    // builds containerParams, bottomAdapter and the sticker lists that setupViews
                    // needs, which is why setupViews waits for onComplete.
                    @Override
                    public void onNext(Object o) {
                        handleResult((Integer) o);
                    }

                    public void handleResult(Integer result) {

                    }

                    // setupFilterView catches its own exceptions, so the chain normally completes.
                    // If an error still arrives here, setupViews is not run.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        setupViews();
                    }

                }));

                // The save button runs captureAndShare directly, while the save tool (action 900)
                // first goes through PermissionHelper.
                this.findViewById(ViewIds.save_button).setOnClickListener(this::onSaveClicked);
                if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                    adContainer = (FrameLayout) findViewById(ViewIds.ad_container);
                    // Posted so loadBannerAd runs after the current main-thread work, once the
                    // container is attached and its layout params are in place.
                    adContainer.post(() -> loadBannerAd());
                }



            } catch (Exception e11) {
                e11.printStackTrace();
            }
    }

    /**
     * Every tool handler follows the same steps: stop the shared click animation on the tool
     * views, store an action code, start the animation on this tool and end sticker editing. The
     * action runs when the animation ends. This one stores 788, which closes the open panel and
     * opens the text editor.
     */
    private void onSixthToolClick(View view) {
        try {
            clearAnimations();
            pendingAction = codeFive;
            effectPanel.startAnimation(clickAnimation);
            finishEdit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores 900, which saves and shares the canvas once storage permission is granted. The view
     * animated here is the one held in undoButton.
     */
    private void onActionButtonClick(View view) {
        try {
            clearAnimations();
            pendingAction = codeSix;
            undoButton.startAnimation(clickAnimation);
            finishEdit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the Change button of the dialog opened by onValue. It reopens the gallery for
     * the slot whose tag matches activeTag; a null or unmatched tag does nothing.
     */
    private void applyChange() {
        try {
            String tag = this.activeTag;
            if (tag != null) {
                if (tag.equals(firstImageView.getTag())) {
                    startImageTask(1);
                } else if (this.activeTag.equals(secondImageView.getTag())) {
                    startImageTask(2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * YES action of the exit dialog. It returns the same result as onBackPressed when frames were
     * downloaded; -1 is RESULT_OK.
     */
    private void onExitConfirmed() {
        try {
            if (newDownloadedList != null && newDownloadedList.size() > 0) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("new_downloaded_list", newDownloadedList);
                setResult(-1, intent);
                finish();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancel action of the saving dialog, wired in showSavingDialog.
     */
    private void onCancelClicked(View view) {
        try {
            if (savingDialog != null && savingDialog.isShowing()) {
                savingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * First choice of the download dialog. It only dismisses the dialog and downloads nothing.
     */
    private void onFirstOptionClicked(View view) {
        try {
            if (choiceDialog != null && choiceDialog.isShowing()) {
                choiceDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Second choice of the download dialog, reached 250 ms after the tap through postShowDelayed.
     * It makes sure a download task exists and gives the ad manager an InterstitialAdListener. If
     * an interstitial is ready it only shows the ad here. Otherwise it asks for one to load, if
     * none is loading, and starts the download at once.
     */
    private void showDelayedContent() {
        try {
            adInProgress = false;
            if (choiceDialog != null && choiceDialog.isShowing()) {
                choiceDialog.dismiss();

            }
            if (this.imageLoadListener == null) {
                createDownloadListener();
            }

            RomanticApplication.getInstance().getAdsManager().setAdCallback(new InterstitialAdListener(this));

            if (RomanticApplication.getInstance().getAdsManager().isInterstitialReady()) {
                RomanticApplication.getInstance().getAdsManager().showInterstitial();
            } else {
                if (!RomanticApplication.getInstance().getAdsManager().isInterstitialLoading()) {
                    RomanticApplication.getInstance().getAdsManager().loadInterstitial();
                }

                startLoading();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Records which slot the picked photo goes to and sets pendingState to 2. The permission can
     * then be granted either by the request made here or later in onRequestPermissionsResult, and
     * both paths end in pickImage.
     */
    private void startImageTask(int imageNumber) {
        try {
            this.imageNo = imageNumber;
            this.pendingState = 2;
            PermissionHelper.requestThen(this, () -> this.pickImage());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the main thread when the background setup in onCreate completes, and relies on
     * containerParams and bottomAdapter from setupFilterView. It sizes the canvas, builds the
     * border grid and the effect list, wires every tool and tab, creates the dialogs and builds
     * the sticker pager.
     */
    private void setupViews() {
        try {
            this.captureArea.setLayoutParams(this.containerParams);
            this.bottomList.setAdapter(this.bottomAdapter);
            FramesEditActivity activity = this;
            // Delayed by 500 ms so captureArea has been laid out at its new size before
            // setupLayoutParams reads its measured width and height.
            this.captureArea.postDelayed(() -> activity.setupLayoutParams(), 500L);
            // Text stickers start unselectable; addTextSticker makes the editor interactive when
            // text is added.
            this.frameEditor.setSelectable(false);
            this.frameEditor.setContext((Context) this.contextRef.get());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
            this.frameEditor.setLayoutParams(lp);
            this.framePreview.addView(this.frameEditor);
            this.filterListView = (RecyclerView) findViewById(ViewIds.borderGrid);
            this.downloadProgress = (ProgressBar) findViewById(ViewIds.downloadProgress);
            this.emptyText = (TextView) findViewById(ViewIds.progressText);
            this.loadingLayout = (FrameLayout) findViewById(ViewIds.progressContainer);
            // framePanel is set to 0.6 of the screen width, 648 px on a 1080 px screen. The border
            // grid below has four columns and is three grid rows tall.
            this.framePanel.getLayoutParams().height = (int) (this.displayMetrics.widthPixels * 0.6f);
            GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(getApplicationContext(), 4);
            this.filterListView.setLayoutManager(layoutManager);
            this.filterListView.getLayoutParams().height = this.gridRowHeight * 3;
            NoCrashLinearLayoutManager effectLayoutManager = new NoCrashLinearLayoutManager(getApplicationContext(), 0, false);
            this.bottomList.setLayoutManager(effectLayoutManager);
            OptionAdapter borderAdapter = new OptionAdapter((Context) this.contextRef.get(), this.borderIds, FrameAssets.EditorFeature.BORDER, this.borderPosition);
            this.filterListView.setAdapter(borderAdapter);
            borderAdapter.setSelectionListener((OptionAdapter.SelectionListener) this.adapterListenerRef.get());
            // Position 0 is the no-border entry, and setting resource 0 clears the image.
            if (this.borderPosition == 0) {
                this.previewImage.setImageResource(0);
            } else {
                this.previewImage.setImageResource(this.borderResIds[this.borderPosition]);
            }
            this.previewImage.setVisibility(View.VISIBLE);
            // Cleared after its only use; borderResIds stays for later choices.
            this.borderIds = null;
            this.firstToolPanel.setOnClickListener(v -> activity.onFirstToolClick(v));
            this.filterPanel.setOnClickListener(v -> activity.onSecondToolClick(v));
            this.adjustPanel.setOnClickListener(v -> activity.onThirdToolClick(v));
            this.bottomBar.setOnClickListener(v -> activity.onFourthToolClick(v));
            this.bottomPanel.setOnClickListener(v -> activity.onFifthToolClick(v));
            this.effectPanel.setOnClickListener(v -> activity.onSixthToolClick(v));
            this.undoButton.setOnClickListener(v -> activity.onActionButtonClick(v));
            // The pending action code chosen by a click is run once the click animation ends
            this.clickAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The action code in pendingAction is read only here, when the click animation ends,
                    // so a tool's effect runs after its click feedback finishes. A value not
                    // listed below does nothing.
                    switch (FramesEditActivity.this.pendingAction) {
                        // Shows or hides frameList. Before a fade-in the view is set INVISIBLE,
                        // then animated, then made VISIBLE; case 677 does the same for
                        // filterListView.
                        case 455:
                            // The chains below hide only the first panel found visible, so they
                            // assume at most one of frameList, framePanel, filterListView and
                            // bottomSheet is shown at a time. Each branch keeps it that way:
                            // a second tap on the same tool hides its panel, and any other tap
                            // swaps panels.
                            try {
                                if (FramesEditActivity.this.frameList.getVisibility() != View.VISIBLE) {
                                    if (FramesEditActivity.this.framePanel.getVisibility() == View.VISIBLE) {
                                        FramesEditActivity.this.framePanel.startAnimation(FramesEditActivity.this.fadeOutAnimation);
                                        FramesEditActivity.this.framePanel.setVisibility(View.GONE);
                                        FramesEditActivity.this.frameList.setVisibility(View.INVISIBLE);
                                        FramesEditActivity.this.frameList.startAnimation(FramesEditActivity.this.fadeInAnimation);
                                        FramesEditActivity.this.frameList.setVisibility(View.VISIBLE);
                                    } else if (FramesEditActivity.this.filterListView.getVisibility() == View.VISIBLE) {
                                        FramesEditActivity.this.filterListView.startAnimation(FramesEditActivity.this.fadeOutAnimation);
                                        FramesEditActivity.this.filterListView.setVisibility(View.GONE);
                                        FramesEditActivity.this.frameList.setVisibility(View.INVISIBLE);
                                        FramesEditActivity.this.frameList.startAnimation(FramesEditActivity.this.fadeInAnimation);
                                        FramesEditActivity.this.frameList.setVisibility(View.VISIBLE);
                                    } else if (FramesEditActivity.this.bottomSheet.getVisibility() == View.VISIBLE) {
                                        FramesEditActivity.this.bottomSheet.startAnimation(FramesEditActivity.this.fadeOutAnimation);
                                        FramesEditActivity.this.bottomSheet.setVisibility(View.GONE);
                                        FramesEditActivity.this.frameList.setVisibility(View.INVISIBLE);
                                        FramesEditActivity.this.frameList.startAnimation(FramesEditActivity.this.fadeInAnimation);
                                        FramesEditActivity.this.frameList.setVisibility(View.VISIBLE);
                                    } else {
                                        FramesEditActivity.this.frameList.setVisibility(View.INVISIBLE);
                                        FramesEditActivity.this.frameList.startAnimation(FramesEditActivity.this.fadeInAnimation);
                                        FramesEditActivity.this.frameList.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    FramesEditActivity.this.frameList.startAnimation(FramesEditActivity.this.fadeOutAnimation);
                                    FramesEditActivity.this.frameList.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Shows or hides bottomSheet, swapping out any other open panel, in the
                        // same pattern as case 455 but without the INVISIBLE step.
                        case 555:
                            try {
                                if (FramesEditActivity.this.bottomSheet.getVisibility() != View.VISIBLE) {
                                    if (FramesEditActivity.this.frameList.getVisibility() == View.VISIBLE) {
                                        FramesEditActivity.this.frameList.startAnimation(FramesEditActivity.this.fadeOutAnimation);
                                        FramesEditActivity.this.frameList.setVisibility(View.GONE);
                                        FramesEditActivity.this.bottomSheet.startAnimation(FramesEditActivity.this.fadeInAnimation);
                                        FramesEditActivity.this.bottomSheet.setVisibility(View.VISIBLE);
                                    } else if (FramesEditActivity.this.framePanel.getVisibility() == View.VISIBLE) {
                                        FramesEditActivity.this.framePanel.startAnimation(FramesEditActivity.this.fadeOutAnimation);
                                        FramesEditActivity.this.framePanel.setVisibility(View.GONE);
                                        FramesEditActivity.this.bottomSheet.startAnimation(FramesEditActivity.this.fadeInAnimation);
                                        FramesEditActivity.this.bottomSheet.setVisibility(View.VISIBLE);
                                    } else if (FramesEditActivity.this.filterListView.getVisibility() == View.VISIBLE) {
                                        FramesEditActivity.this.filterListView.startAnimation(FramesEditActivity.this.fadeOutAnimation);
                                        FramesEditActivity.this.filterListView.setVisibility(View.GONE);
                                        FramesEditActivity.this.bottomSheet.startAnimation(FramesEditActivity.this.fadeInAnimation);
                                        FramesEditActivity.this.bottomSheet.setVisibility(View.VISIBLE);
                                    } else {
                                        FramesEditActivity.this.bottomSheet.startAnimation(FramesEditActivity.this.fadeInAnimation);
                                        FramesEditActivity.this.bottomSheet.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    FramesEditActivity.this.bottomSheet.startAnimation(FramesEditActivity.this.fadeOutAnimation);
                                    FramesEditActivity.this.bottomSheet.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Closes whichever other panel is open and fades framePanel in every time.
                        // A second tap on this tool therefore leaves framePanel shown; back or
                        // another tool hides it.
                        case 566:
                            try {
                                if (FramesEditActivity.this.frameList.getVisibility() == View.VISIBLE) {
                                    FramesEditActivity.this.frameList.startAnimation(FramesEditActivity.this.fadeOutAnimation);
                                    FramesEditActivity.this.frameList.setVisibility(View.GONE);
                                } else if (FramesEditActivity.this.filterListView.getVisibility() == View.VISIBLE) {
                                    FramesEditActivity.this.filterListView.startAnimation(FramesEditActivity.this.fadeOutAnimation);
                                    FramesEditActivity.this.filterListView.setVisibility(View.GONE);
                                } else if (FramesEditActivity.this.bottomSheet.getVisibility() == View.VISIBLE) {
                                    FramesEditActivity.this.bottomSheet.startAnimation(FramesEditActivity.this.fadeOutAnimation);
                                    FramesEditActivity.this.bottomSheet.setVisibility(View.GONE);
                                }
                                FramesEditActivity.this.framePanel.startAnimation(FramesEditActivity.this.fadeInAnimation);
                                FramesEditActivity.this.framePanel.setVisibility(View.VISIBLE);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            break;
                        // Shows or hides the border grid held in filterListView, swapping out any
                        // other open panel.
                        case 677:
                            try {
                                if (FramesEditActivity.this.filterListView.getVisibility() != View.VISIBLE) {
                                    if (FramesEditActivity.this.framePanel.getVisibility() == View.VISIBLE) {
                                        FramesEditActivity.this.framePanel.startAnimation(FramesEditActivity.this.fadeOutAnimation);
                                        FramesEditActivity.this.framePanel.setVisibility(View.GONE);
                                        FramesEditActivity.this.filterListView.setVisibility(View.INVISIBLE);
                                        FramesEditActivity.this.filterListView.startAnimation(FramesEditActivity.this.fadeInAnimation);
                                        FramesEditActivity.this.filterListView.setVisibility(View.VISIBLE);
                                    } else if (FramesEditActivity.this.frameList.getVisibility() == View.VISIBLE) {
                                        FramesEditActivity.this.frameList.startAnimation(FramesEditActivity.this.fadeOutAnimation);
                                        FramesEditActivity.this.frameList.setVisibility(View.GONE);
                                        FramesEditActivity.this.filterListView.setVisibility(View.INVISIBLE);
                                        FramesEditActivity.this.filterListView.startAnimation(FramesEditActivity.this.fadeInAnimation);
                                        FramesEditActivity.this.filterListView.setVisibility(View.VISIBLE);
                                    } else if (FramesEditActivity.this.bottomSheet.getVisibility() == View.VISIBLE) {
                                        FramesEditActivity.this.bottomSheet.startAnimation(FramesEditActivity.this.fadeOutAnimation);
                                        FramesEditActivity.this.bottomSheet.setVisibility(View.GONE);
                                        FramesEditActivity.this.filterListView.setVisibility(View.INVISIBLE);
                                        FramesEditActivity.this.filterListView.startAnimation(FramesEditActivity.this.fadeInAnimation);
                                        FramesEditActivity.this.filterListView.setVisibility(View.VISIBLE);
                                    } else {
                                        FramesEditActivity.this.filterListView.setVisibility(View.INVISIBLE);
                                        FramesEditActivity.this.filterListView.startAnimation(FramesEditActivity.this.fadeInAnimation);
                                        FramesEditActivity.this.filterListView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    FramesEditActivity.this.filterListView.startAnimation(FramesEditActivity.this.fadeOutAnimation);
                                    FramesEditActivity.this.filterListView.setVisibility(View.GONE);
                                }
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                            break;
                        // toolsShown is cleared and the open panel closed before the text editor
                        // opens through openNewText.
                        case 788:
                            try {
                                FramesEditActivity.this.toolsShown = false;
                                if (FramesEditActivity.this.frameList.getVisibility() == View.VISIBLE) {
                                    FramesEditActivity.this.frameList.startAnimation(FramesEditActivity.this.fadeOutAnimation);
                                    FramesEditActivity.this.frameList.setVisibility(View.GONE);
                                } else if (FramesEditActivity.this.framePanel.getVisibility() == View.VISIBLE) {
                                    FramesEditActivity.this.framePanel.startAnimation(FramesEditActivity.this.fadeOutAnimation);
                                    FramesEditActivity.this.framePanel.setVisibility(View.GONE);
                                } else if (FramesEditActivity.this.filterListView.getVisibility() == View.VISIBLE) {
                                    FramesEditActivity.this.filterListView.startAnimation(FramesEditActivity.this.fadeOutAnimation);
                                    FramesEditActivity.this.filterListView.setVisibility(View.GONE);
                                } else if (FramesEditActivity.this.bottomSheet.getVisibility() == View.VISIBLE) {
                                    FramesEditActivity.this.bottomSheet.startAnimation(FramesEditActivity.this.fadeOutAnimation);
                                    FramesEditActivity.this.bottomSheet.setVisibility(View.GONE);
                                }
                                FramesEditActivity.this.openNewText();
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                            break;
                        case 900:
                            // saveMode is set before the deferred save so that saveAndShare sees 1
                            // when ActionDialog finally runs it.
                            FramesEditActivity.this.saveMode = 1;
                            PermissionHelper.runWithPermission(FramesEditActivity.this, () -> startSave());
                            break;
                        case 1234:
                            FrameAssets.premium = false;
                            Intent removeBgIntent = new Intent(FramesEditActivity.this.getApplicationContext(), RemoveBgActivity.class);
                            // The image handed on depends on editMode. With 0 it is always the
                            // first image. With 1 it is the first image when activeTag equals the
                            // first frame view's tag, and the second otherwise. With 1 and a null
                            // activeTag, or any other editMode, the intent carries no path or
                            // source extras.
                            if (FramesEditActivity.this.editMode == 0) {
                                removeBgIntent.putExtra("path", FramesEditActivity.this.frameOneUrl);
                                removeBgIntent.putExtra("from", "frame1");
                            } else if (FramesEditActivity.this.editMode == 1 && FramesEditActivity.this.activeTag != null) {
                                if (FramesEditActivity.this.activeTag.equals(FramesEditActivity.this.firstImageView.getTag())) {
                                    removeBgIntent.putExtra("path", FramesEditActivity.this.frameOneUrl);
                                    removeBgIntent.putExtra("from", "frame1");
                                } else {
                                    removeBgIntent.putExtra("path", FramesEditActivity.this.frameTwoUrl);
                                    removeBgIntent.putExtra("from", "frame2");
                                }
                            }
                            // 2356 is the request code onActivityResult handles to put the
                            // returned image in the slot named by "from".
                            FramesEditActivity.this.startActivityForResult(removeBgIntent, 2356);
                            break;
                    }
                }

                // Lets the permission lambda reach captureAndShare.
                private void startSave() {
                    FramesEditActivity.this.captureAndShare();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            this.firstPhotoButton.setOnClickListener(v -> activity.onModeOneClick(v));
            this.secondPhotoButton.setOnClickListener(v -> activity.onModeTwoClick(v));
            this.leftFrame = (FrameLayout) findViewById(ViewIds.firstFrameHolder);
            this.rightFrame = (FrameLayout) findViewById(ViewIds.secondFrameHolder);
            this.bottomBar2 = (LinearLayout) findViewById(ViewIds.tabBar);
            this.textTab = (TextView) findViewById(ViewIds.textTab);
            this.stickerTab = (TextView) findViewById(ViewIds.stickerTab);
            this.textTab.setOnClickListener(v -> activity.onTextTabClick(v));
            this.stickerTab.setOnClickListener(v -> activity.onStickerTabClick(v));
            // A tap on the canvas outside any sticker ends sticker editing through
            // onCancelEditClick.
            this.captureArea.setOnClickListener(v -> activity.onCancelEditClick(v));
            // The dialogs are created once here and filled each time a show method runs, so those
            // methods rely on initDialogs having run first.
            initDialogs();
            // Reads the sticker folders again on the main thread, so setupPager builds its tabs
            // from the folder list as it is now.
            loadStickerFolders();
            this.cancelIcon.setOnClickListener(v -> activity.onBackDelayed(v));
            // setupPager fills the pager positions again from 0.
            this.fragmentCache.clear();
            setupPager(this.viewPager);
            // Attached after setupPager, so a title exists for every page the mediator asks for.
            new TabLayoutMediator(this.categoryTabs, this.viewPager, (tab, position) -> activity.setTabTitle(tab, position)).attach();
            this.categoryTabs.setVisibility(View.VISIBLE);
            // Dialog for sticker downloads, with no title bar (feature 1) and no way for the user
            // to dismiss it. loadFrames dismisses it when the download ends.
            this.progressDialog = new Dialog((Context) this.contextRef.get(), StyleIds.dialogStyle);
            this.progressDialog.requestWindowFeature(1);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the chosen-stickers tab only when chosenItems has entries. The cast expects
     * currentPosition to hold a ChosenStickersFragment.
     */
    private void refreshCurrentPage() {
        if (this.chosenItems.size() != 0) {
            ((ChosenStickersFragment) getFragmentAt(this.currentPosition)).refresh();
        }
    }

    /**
     * Ends all sticker editing: the active image sticker leaves edit mode, and the text sticker
     * editor drops its selection and stops taking new ones.
     */
    private void finishEdit() {
        try {
            StickerImageView current = this.activeEditView;
            if (current != null) {
                current.setInEdit(false);
            }
            this.frameEditor.setSelectable(false);
            this.frameEditor.clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds frameItems from the files in appFolderPath. It runs in onCreate and again from
     * addImage after a download, so the new file joins the local frames.
     */
    private void loadLocalPaths() {
        this.frameItems.clear();
        try {
            File mDirectory = new File(this.appFolderPath);
            if (!mDirectory.exists()) {
                mDirectory.mkdirs();
            }
            File[] files = mDirectory.listFiles();
            if (files != null) {
                // Sorting first means frameItems follows FileComparators.ORDER, not the order
                // the file system lists.
                Arrays.sort(files, FileComparators.ORDER);
                if (files.length > 0) {
                    for (File aFile : files) {
                        String name = aFile.getName();
                        switch (this.editMode) {
                            case 0:
                                // A file is kept if it has the prefix for the current frame type
                                // or if its name ends in "png". With a editMode other than 0 or
                                // 1, nothing is collected.
                                if (name.startsWith("wedding_frames") || name.endsWith("png")) {
                                    this.frameItems.add(aFile.getAbsolutePath());
                                }
                                break;
                            case 1:
                                if (name.startsWith("love_locket_frame") || name.endsWith("png")) {
                                    this.frameItems.add(aFile.getAbsolutePath());
                                }
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the chosen-stickers tab out of the pager and returns it, so the caller can put it back
     * after the newly added category tab with addPage.
     */
    private ChosenStickersFragment removeCurrentPage() {
        ChosenStickersFragment fragment = (ChosenStickersFragment) getFragmentAt(this.currentPosition);
        // The cache entry is dropped but currentPosition is left unchanged, so a following
        // addPage stores the replacement at currentPosition + 1.
        this.fragmentCache.remove(this.currentPosition);
        this.frameStore.removeFragment((Context) this.contextRef.get(), fragment);
        return fragment;
    }

    /**
     * Puts the chosen-stickers fragment back as the last page, titled with pageTitle, and hooks up
     * its listener again.
     */
    private void addPage(ChosenStickersFragment fragment) {
        this.frameStore.addFragment(fragment, getString(R.string.pageTitle));
        // The new fragment is cached under the index it will occupy, and currentPosition then
        // moves onto it. The cache key and currentPosition stay equal only if these two steps
        // stay in this order.
        this.fragmentCache.put(this.currentPosition + 1, fragment);
        this.currentPosition++;
        fragment.setListener((ChosenStickersFragment.ChosenStickersListener) this.listenerRef.get());
    }

    /**
     * Fills three parallel lists with the frames of the current mode that are not yet in
     * appFolderPath, matching on the part of each name after the last '/'. For a name ending in
     * "/wedding_frames3.png", a file wedding_frames3.png in the folder leaves that frame out. An
     * empty or unreadable folder adds every frame.
     */
    private void loadFrameList() {
        try {
            this.thumbnailPaths.clear();
            this.drawableIds.clear();
            this.assetPaths.clear();
            File file = new File(this.appFolderPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                // find is reset after each match, so the next name is tested fresh.
                boolean find = false;
                // frameNames, frameFileNames and frameThumbIds are parallel arrays indexed by t, and
                // the three lists stay aligned only because all three are added together. The
                // other two arrays must be at least as long as frameNames. Otherwise the exception
                // is caught here and the lists are left partly filled.
                for (int t = 0; t < this.frameNames.length; t++) {
                    for (File file2 : files) {
                        String url = this.frameNames[t];
                        if (url.substring(url.lastIndexOf("/") + 1).equals(file2.getName())) {
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        this.thumbnailPaths.add(this.frameFileNames[t]);
                        this.assetPaths.add(this.frameNames[t]);
                        this.drawableIds.add(this.frameThumbIds[t]);
                    } else {
                        find = false;
                    }
                }
            } else {
                Collections.addAll(this.thumbnailPaths, this.frameFileNames);
                Collections.addAll(this.drawableIds, this.frameThumbIds);
                Collections.addAll(this.assetPaths, this.frameNames);
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Adds an image sticker above the photos. A non-zero option is a drawable id; otherwise the
     * bitmap is used. The sticker's bounds are the canvas's measured width and height and half the
     * bottom bar's height, all of which read 0 before layout.
     */
    private void addSticker(int option, Bitmap bitmap) {
        try {
            final StickerImageView mCusEditView = new StickerImageView((Context) this.contextRef.get());
            mCusEditView.setBounds(this.captureArea.getMeasuredWidth(), this.captureArea.getMeasuredHeight(), this.bottomBar.getMeasuredHeight() / 2);
            if (option != 0) {
                mCusEditView.setImageResource(option);
            } else {
                mCusEditView.setImageBitmap(bitmap);
            }
            mCusEditView.setOperationListener(new StickerImageView.OperationListener() {
                @Override
                public void onFocusLost(StickerImageView v) {
                    if (FramesEditActivity.this.activeEditView != null) {
                        FramesEditActivity.this.activeEditView.setInEdit(false);
                    }
                }

                @Override
                public void onFocusGained(StickerImageView v) {
                    // setEditView sets activeEditView for each sticker added, so it is non-null
                    // once any sticker exists. The text sticker selection is dropped first, so
                    // only one kind of sticker is being edited at a time.
                    try {
                        FramesEditActivity.this.frameEditor.setSelectable(false);
                        FramesEditActivity.this.frameEditor.clearSelection();
                        FramesEditActivity.this.activeEditView.setInEdit(false);
                        FramesEditActivity.this.activeEditView = v;
                        FramesEditActivity.this.activeEditView.setInEdit(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFlip(Bitmap bitmap) {
                    try {
                        // The flipped copy comes from flipBitmap, which mirrors the bitmap passed
                        // in from left to right.
                        Bitmap flippedBitmap = FramesEditActivity.this.flipBitmap(bitmap);
                        mCusEditView.setFlipBitmap(flippedBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRemove() {
                    // Only the view is removed from the container; activeEditView is not changed
                    // here.
                    FramesEditActivity.this.framePreview.removeView(mCusEditView);
                }

                @Override
                public void onTouchEnd(StickerImageView v) {
                }
            });
            // -1 is MATCH_PARENT, so each sticker view covers the whole of framePreview.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
            this.framePreview.addView(mCusEditView, lp);
            this.framePreview.invalidate();
            mCusEditView.invalidate();
            setEditView(mCusEditView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills missingFrames with every URL in pathsArray whose file name, the part after the last
     * '/', is not in folderPath. An empty or unreadable folder lists them all. onStickerSelected
     * uses it to choose what downloadFrames fetches.
     */
    private void collectMissingFrames(String folderPath, String[] pathsArray) {
        try {
            this.missingFrames.clear();
            File file = new File(folderPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] mFiles = file.listFiles();
            if (mFiles != null && mFiles.length != 0) {
                boolean found = false;
                for (String path : pathsArray) {
                    String s = path.substring(path.lastIndexOf("/") + 1);
                    for (File file2 : mFiles) {
                        if (file2.getName().equals(s)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        this.missingFrames.add(path);
                    } else {
                        found = false;
                    }
                }
            } else {
                Collections.addAll(this.missingFrames, pathsArray);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the settings into the text sticker and picks its font from fonts/ by the spacing
     * value. An index outside fontFiles throws and is caught, and the sticker is then not added.
     * The add itself is posted 500 ms later on frameEditor.
     */
    private void applyTemplate(TextSticker gSticker, EditSettings editSettings, boolean isEdit) {
        try {
            gSticker.applySettings(editSettings);
            gSticker.setText(editSettings.getTitle());
            gSticker.setShadow(editSettings.getRadius(), editSettings.getStrength(), editSettings.getAlpha(), editSettings.getMarginBottom());
            gSticker.setColor(editSettings.getColorIndex());
            gSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + this.fontFiles[editSettings.getSpacing()]));
            if (editSettings.isFlipped()) {
                gSticker.setSelectedIds(editSettings.getSelectedIds());
            }
            FramesEditActivity activity = this;
            this.frameEditor.postDelayed(() -> activity.addTextSticker(editSettings, gSticker, isEdit), 500L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures captureArea on the main thread, then saves the image and opens the share screen
     * from the task's result. Taken together, the four checks below leave the button of any slot
     * whose view has no tag VISIBLE and clickable, and do not change the button of a slot that has
     * a tag.
     */
    private void captureAndShare() {
        try {
            // Hide the buttons when the image views carry no tag
            if (firstImageView.getTag() == null) {
                firstPhotoButton.setVisibility(View.GONE);
                firstPhotoButton.setClickable(false);
            }
            if (secondImageView.getTag() == null) {
                secondPhotoButton.setVisibility(View.GONE);
                secondPhotoButton.setClickable(false);
            }

            if (firstPhotoButton.getVisibility() == View.GONE && firstImageView.getTag() == null) {
                firstPhotoButton.setVisibility(View.VISIBLE);
                firstPhotoButton.setClickable(true);
            }

            if (secondPhotoButton.getVisibility() == View.GONE && secondImageView.getTag() == null) {
                secondPhotoButton.setVisibility(View.VISIBLE);
                secondPhotoButton.setClickable(true);
            }

            // Capture canvas
            Bitmap capturedBitmap = captureViewBitmap(captureArea);
            // The task is stored so onDestroy can cancel it, and onMediaSaved clears it again.
            AsyncLoader.execute(pendingDownloadListener = new AsyncLoader.DownloadTaskBase() {
                // Opens the share screen with the saved image as a parcelable Media under
                // "media_object".
                private void shareMedia(Media media) {
                    try {

                        Intent intent = new Intent(FramesEditActivity.this.getApplicationContext(), PortraitShareActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("media_object", media);
                        intent.putExtras(bundle);
                        FramesEditActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public Media doInBackground() {
                    try {
                        if (capturedBitmap != null) {

                            // One timestamp names both the saved image and the Media object, as
                            // "<timestamp>.jpg".
                            long timeStamp = System.currentTimeMillis();

                            Uri saveUri = ImageSaver.saveBitmap(FramesEditActivity.this.getApplicationContext(), capturedBitmap, timeStamp);

                            // The capture is recycled once saved, so nothing may draw it after
                            // this task has run.
                            if (!capturedBitmap.isRecycled())
                                capturedBitmap.recycle();

                            if (saveUri != null) {

                                Media mediaObj = new Media();
                                mediaObj.setUri(saveUri.toString());
                                mediaObj.setName(timeStamp + ".jpg");
                                return mediaObj;

                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // null reaches onMediaSaved, which shows an error toast.
                    return null;
                }

                public void onMediaSaved(Media media) {
                    try {
                        FramesEditActivity.this.pendingDownloadListener = null;
                        if (media != null) {
                            // The share screen is opened through the ad manager rather
                            // than straight from this callback.
                            RomanticApplication.getInstance().getAdsManager()
                                    .showAdThenRun(() -> shareMedia(media), 1);

                        } else
                            Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Error Occurred", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPostExecute(Object result) {
                    onMediaSaved((Media) result);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearAnimations() {
        try {
            View[] views = {firstToolPanel, filterPanel, adjustPanel, effectPanel, undoButton, bottomBar, bottomPanel};

            for (View view : views) {
                view.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the margin table by mode: 0 uses the one-photo wedding layout and 1 the two-photo
     * locket layout. Any other mode changes nothing.
     */
    private void applyFrame(int myFramesIndex, String frame) {
        try {

            switch (myFramesIndex) {
                case 0:
                    applyWeddingFrame(frame);
                    break;

                case 1:

                    applyFrameLayout(frame);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the view into a new bitmap of its current size. An out-of-memory error retries with
     * RGB_565, two bytes a pixel instead of four: a 1080 x 648 view takes about 2.8 MB in
     * ARGB_8888 and about 1.4 MB in RGB_565. A view with zero width or height makes createBitmap
     * throw, which is caught, and null is returned. null is also returned when both tries run out
     * of memory.
     */
    private Bitmap captureViewBitmap(View view) {
        Bitmap bitmap = null;
        if (view != null) {
            try {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
            } catch (OutOfMemoryError e) {
                try {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError lowEx) {
                    lowEx.printStackTrace();
                }
                if (bitmap != null) {
                    view.draw(new Canvas(bitmap));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.gc();
        return bitmap;
    }

    /**
     * Lays out the first photo slot under a wedding frame and shows the frame. The right slot
     * first gets margins of 0, 0, screenWidth - 1 and screenHeight - 1, which on a 1080 x 648
     * canvas are 1079 on the right and 647 at the bottom. The file name then picks an index whose
     * case sets the left slot's margins and rotation.
     */
    private void applyWeddingFrame(String frameFileName) {

        try {

            // Reset layout
            rightFrameParams.setMargins(0, 0, screenWidth - 1, screenHeight - 1);

            // A name not listed keeps -1, so no case runs. The left slot then keeps its previous
            // margins and rotation while the new frame image is still shown.
            int frameIndex = -1;
            switch (frameFileName) {
                case "wedding_frames1.png":
                    frameIndex = 0;
                    break;

                case "wedding_frames2.png":
                    frameIndex = 1;
                    break;

                case "wedding_frames3.png":
                    frameIndex = 2;
                    break;

                case "wedding_frames4.png":
                    frameIndex = 3;
                    break;

                case "wedding_frames5.png":
                    frameIndex = 4;
                    break;

                case "wedding_frames6.png":
                    frameIndex = 5;
                    break;

                case "wedding_frames7.png":
                    frameIndex = 6;
                    break;

                case "wedding_frames8.png":
                    frameIndex = 7;
                    break;

                case "wedding_frames9.png":
                    frameIndex = 8;
                    break;

                case "wedding_frames10.png":
                    frameIndex = 9;
                    break;

                case "wedding_frames11.png":
                    frameIndex = 10;
                    break;

                case "wedding_frames12.png":
                    frameIndex = 11;
                    break;

                case "wedding_frames13.png":
                    frameIndex = 12;
                    break;

                case "wedding_frames14.png":
                    frameIndex = 13;
                    break;

                case "wedding_frames15.png":
                    frameIndex = 14;
                    break;

                case "wedding_frames16.png":
                    frameIndex = 15;
                    break;

                case "wedding_frames17.png":
                    frameIndex = 16;
                    break;

                case "wedding_frames18.png":
                    frameIndex = 17;
                    break;

                case "wedding_frames19.png":
                    frameIndex = 18;
                    break;

                case "wedding_frames20.png":
                    frameIndex = 19;
                    break;

            }

            // Each case's values are fractions of screenWidth and screenHeight. For case 0 on a
            // 1080 x 648 canvas: 1080 / 4 = 270, 648 / 5 = 129.6 cut to 129, 1080 / 14 = 77 and
            // 648 / 12 = 54. Where a case sets the rotation twice, the last value stays.
            switch (frameIndex) {
                case 0:
                    leftFrameParams.setMargins((int) (screenWidth / 4f), (int) (screenHeight / 5f), (int) (screenWidth / 14f), (int) (screenHeight / 12f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);

                    firstImageView.setRotation(-20);
                    break;

                case 1:
                    leftFrameParams.setMargins((int) (screenWidth / 5.5f), (int) (screenHeight / 9f), (int) (screenWidth / 2.5f), (int) (screenHeight / 6f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    break;

                case 2:
                    leftFrameParams.setMargins((int) (screenWidth / 2.1f), (int) (screenHeight / 10f), (int) (screenWidth / 8.5f), (int) (screenHeight / 6.5)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);

                    break;

                case 3:
                    leftFrameParams.setMargins((int) (screenWidth / 6f), (int) (screenHeight / 6f), (int) (screenWidth / 1.8f), (int) (screenHeight / 15f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    break;

                case 4:
                    leftFrameParams.setMargins((int) (screenWidth / 2.1f), (int) (screenHeight / 7f), (int) (screenWidth / 9f), (int) (screenHeight / 5f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);

                    firstImageView.setRotation(5);

                    break;

                case 5:
                    leftFrameParams.setMargins((int) (screenWidth / 1.8f), (int) (screenHeight / 5f), (int) (screenWidth / 7f), (int) (screenHeight / 7f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);

                    firstImageView.setRotation(5);

                    break;

                case 6:
                    leftFrameParams.setMargins((int) (screenWidth / 11f), (int) (screenHeight / 10f), (int) (screenWidth / 2.1f), (int) (screenHeight / 8f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    firstImageView.setRotation(-12);

                    break;

                case 7:
                    leftFrameParams.setMargins((int) (screenWidth / 1.8f), (int) (screenHeight / 8f), screenWidth / 8, (int) (screenHeight / 5f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    firstImageView.setRotation(-8);

                    break;

                case 8:
                    leftFrameParams.setMargins((int) (screenWidth / 2.4f), (int) (screenHeight / 50f), (int) (screenWidth / 9f), (int) (screenHeight / 5f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    break;

                case 9:
                    leftFrameParams.setMargins((int) (screenWidth / 2.5f), (int) (screenHeight / 15f), (int) (screenWidth / 3.8f), (int) (screenHeight / 3f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    firstImageView.setRotation(10);
                    break;

                case 10:
                    leftFrameParams.setMargins((int) (screenWidth / 10f), (int) (screenHeight / 13f), (int) (screenWidth / 2.3f), (int) (screenHeight / 3f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(-10);
                    break;

                case 11:
                    leftFrameParams.setMargins((int) (screenWidth / 1.68f), (int) (screenHeight / 100f), (int) (screenWidth / 40f), (int) (screenHeight / 2.6f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    break;

                case 12:
                    leftFrameParams.setMargins((int) (screenWidth / 4f), (int) (screenHeight / 11f), (int) (screenWidth / 2.6f), (int) (screenHeight / 4.2f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    firstImageView.setRotation(-13);
                    break;

                case 13:
                    leftFrameParams.setMargins((int) (screenWidth / 1.8f), (int) (screenHeight / 4.5f), (int) (screenWidth / 20f), (int) (screenHeight / 9f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    break;

                case 14:
                    leftFrameParams.setMargins((int) (screenWidth / 11f), (int) (screenHeight / 17f), (int) (screenWidth / 2.1f), (int) (screenHeight / 4f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);

                    break;

                case 15:
                    leftFrameParams.setMargins((int) (screenWidth / 1.9f), (int) (screenHeight / 7.4), (int) (screenWidth / 5.5f), (int) (screenHeight / 12.8)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    firstImageView.setRotation(7);
                    break;

                case 16:
                    leftFrameParams.setMargins((int) (screenWidth / 5.5f), (int) (screenHeight / 16.5f), (int) (screenWidth / 2.3f), (int) (screenHeight / 5f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);

                    break;

                case 17:
                    leftFrameParams.setMargins((int) (screenWidth / 6.7f), (int) (screenHeight / 10f), (int) (screenWidth / 3.4f), (int) (screenHeight / 3f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);

                    break;

                case 18:
                    leftFrameParams.setMargins((int) (screenWidth / 2.2f), (int) (screenHeight / 20f), (int) (screenWidth / 10f), (int) (screenHeight / 10f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    firstImageView.setRotation(-13);
                    break;

                case 19:
                    leftFrameParams.setMargins((int) (screenWidth / 1.9f), (int) (screenHeight / 25f), (int) (screenWidth / 50f), (int) (screenHeight / 4.8f)); // Left, Top, Right, Bottom
                    firstImageView.setRotation(0);
                    break;

            }

            // The frame is decoded from the mode's folder by name. A missing file gives null,
            // which clears the preview.
            Bitmap temp = BitmapFactory.decodeFile(appFolderPath + "/" + frameFileName);
            previewImage.setImageBitmap(temp);

            leftFrame.setLayoutParams(leftFrameParams);
            leftFrame.invalidate();
            leftFrame.startAnimation(fadeInAnimation2);
            leftFrame.setVisibility(View.VISIBLE);

            // Here the right slot is only given its params; it is not animated or made visible.
            rightFrame.setLayoutParams(rightFrameParams);
            rightFrame.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Loads the image of the active frame with the chosen effect and resets the adjustment sliders;
    // on failure the adapter selection is restored.
    private void applyEffect(FilterType.EffectType effectType) {
        // The slot is chosen the way the sliders choose it. In mode 0 it is the first photo. In
        // modes 1 and 2 it is the photo whose tag equals activeTag, and nothing happens when
        // activeTag matches neither. Each branch stores the adapter's previous index as the slot's
        // filter position before the image reloads.
        int i3 = this.editMode;
        if (i3 == 0) {
            String str = this.frameOneUrl;
            if (str != null) {
                this.filterPosition1 = this.bottomAdapter.getPreviousIndex();
                this.firstImageView.loadImage(str, effectType, new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // When the reload starts, the spinner shows and the four sliders and the
                        // image go back to their start values, so adjustments made before the new
                        // effect are dropped.
                        try {
                            FramesEditActivity.this.firstSpinView.setVisibility(View.VISIBLE);
                            FramesEditActivity.this.brightnessSeekBar.setValue(0.1f);
                            FramesEditActivity.this.firstImageView.setBright(0.1f);
                            FramesEditActivity.this.contrastSeekBar.setValue(0.0f);
                            FramesEditActivity.this.firstImageView.setContrast(0.0f);
                            FramesEditActivity.this.saturationSeekBar.setValue(0.0f);
                            FramesEditActivity.this.firstImageView.setSaturation(0.0f);
                            FramesEditActivity.this.hueSeekBar.setValue(0.0f);
                            FramesEditActivity.this.firstImageView.setHue(0.0f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(String str) {
                    }

                    @Override
                    public void onError(Throwable th) {
                        try {
                            FramesEditActivity.this.firstSpinView.setVisibility(View.GONE);
                            // setCurrentIndex is given the current index back and both changed
                            // rows are redrawn. The image's filter type is then set to match that
                            // index through applyFilterType.
                            int currentIndex = bottomAdapter.getCurrentIndex();
                            int previousIndex = bottomAdapter.getPreviousIndex();
                            FramesEditActivity.this.bottomAdapter.setCurrentIndex(currentIndex);
                            FramesEditActivity.this.bottomAdapter.notifyItemChanged(currentIndex);
                            FramesEditActivity.this.bottomAdapter.notifyItemChanged(previousIndex);
                            applyFilterType(firstImageView, currentIndex);
                            // Out-of-memory and null failures get the low-memory message; any
                            // other failure gets a generic one.
                            if (th instanceof NullPointerException || th instanceof OutOfMemoryError) {
                                Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        FramesEditActivity.this.firstSpinView.setVisibility(View.GONE);
                    }
                });
                return;
            }
            return;
        } else if (i3 == 1) {
            String str2 = this.activeTag;
            if (str2 == null || !str2.equals(this.firstImageView.getTag())) {
                String str3 = this.activeTag;
                if (str3 != null && str3.equals(this.secondImageView.getTag())) {
                    if (this.frameTwoUrl != null) {
                        this.filterPosition2 = this.bottomAdapter.getPreviousIndex();
                        this.secondImageView.loadImage(this.frameTwoUrl, effectType, new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                try {
                                    FramesEditActivity.this.spinView.setVisibility(View.VISIBLE);
                                    FramesEditActivity.this.brightnessSeekBar.setValue(0.1f);
                                    FramesEditActivity.this.secondImageView.setBright(0.1f);
                                    FramesEditActivity.this.contrastSeekBar.setValue(0.0f);
                                    FramesEditActivity.this.secondImageView.setContrast(0.0f);
                                    FramesEditActivity.this.saturationSeekBar.setValue(0.0f);
                                    FramesEditActivity.this.secondImageView.setSaturation(0.0f);
                                    FramesEditActivity.this.hueSeekBar.setValue(0.0f);
                                    FramesEditActivity.this.secondImageView.setHue(0.0f);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onNext(String str) {
                            }

                            @Override
                            public void onError(Throwable th) {
                                try {
                                    FramesEditActivity.this.spinView.setVisibility(View.GONE);
                                    int currentIndex = bottomAdapter.getCurrentIndex();
                                    int previousIndex = bottomAdapter.getPreviousIndex();
                                    FramesEditActivity.this.bottomAdapter.setCurrentIndex(currentIndex);
                                    FramesEditActivity.this.bottomAdapter.notifyItemChanged(currentIndex);
                                    FramesEditActivity.this.bottomAdapter.notifyItemChanged(previousIndex);
                                    applyFilterType(secondImageView, currentIndex);
                                    if (th instanceof NullPointerException || th instanceof OutOfMemoryError) {
                                        Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                }
                            }

                            @Override
                            public void onComplete() {
                                FramesEditActivity.this.spinView.setVisibility(View.GONE);
                            }
                        });
                        return;
                    }
                    Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            } else if (this.frameOneUrl != null) {
                this.filterPosition1 = this.bottomAdapter.getPreviousIndex();
                this.firstImageView.loadImage(this.frameOneUrl, effectType, new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        try {
                            FramesEditActivity.this.firstSpinView.setVisibility(View.VISIBLE);
                            FramesEditActivity.this.brightnessSeekBar.setValue(0.1f);
                            FramesEditActivity.this.firstImageView.setBright(0.1f);
                            FramesEditActivity.this.contrastSeekBar.setValue(0.0f);
                            FramesEditActivity.this.firstImageView.setContrast(0.0f);
                            FramesEditActivity.this.saturationSeekBar.setValue(0.0f);
                            FramesEditActivity.this.firstImageView.setSaturation(0.0f);
                            FramesEditActivity.this.hueSeekBar.setValue(0.0f);
                            FramesEditActivity.this.firstImageView.setHue(0.0f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(String str) {
                    }

                    @Override
                    public void onError(Throwable th) {
                        try {
                            FramesEditActivity.this.firstSpinView.setVisibility(View.GONE);
                            int currentIndex = bottomAdapter.getCurrentIndex();
                            int previousIndex = bottomAdapter.getPreviousIndex();
                            FramesEditActivity.this.bottomAdapter.setCurrentIndex(currentIndex);
                            FramesEditActivity.this.bottomAdapter.notifyItemChanged(currentIndex);
                            FramesEditActivity.this.bottomAdapter.notifyItemChanged(previousIndex);
                            applyFilterType(firstImageView, currentIndex);
                            if (th instanceof NullPointerException || th instanceof OutOfMemoryError) {
                                Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        FramesEditActivity.this.firstSpinView.setVisibility(View.GONE);
                    }
                });
                return;
            } else {
                Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (i3 == 2) {
            String str4 = this.activeTag;
            if (str4 == null || !str4.equals(this.firstImageView.getTag())) {
                String str5 = this.activeTag;
                if (str5 != null && str5.equals(this.secondImageView.getTag())) {
                    if (this.frameTwoUrl != null) {
                        this.filterPosition2 = this.bottomAdapter.getPreviousIndex();
                        this.secondImageView.loadImage(this.frameTwoUrl, effectType, new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                try {
                                    FramesEditActivity.this.spinView.setVisibility(View.VISIBLE);
                                    FramesEditActivity.this.brightnessSeekBar.setValue(0.1f);
                                    FramesEditActivity.this.secondImageView.setBright(0.1f);
                                    FramesEditActivity.this.contrastSeekBar.setValue(0.0f);
                                    FramesEditActivity.this.secondImageView.setContrast(0.0f);
                                    FramesEditActivity.this.saturationSeekBar.setValue(0.0f);
                                    FramesEditActivity.this.secondImageView.setSaturation(0.0f);
                                    FramesEditActivity.this.hueSeekBar.setValue(0.0f);
                                    FramesEditActivity.this.secondImageView.setHue(0.0f);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onNext(String str) {
                            }

                            @Override
                            public void onError(Throwable th) {
                                try {
                                    FramesEditActivity.this.spinView.setVisibility(View.GONE);
                                    int currentIndex = bottomAdapter.getCurrentIndex();
                                    int previousIndex = bottomAdapter.getPreviousIndex();
                                    FramesEditActivity.this.bottomAdapter.setCurrentIndex(currentIndex);
                                    FramesEditActivity.this.bottomAdapter.notifyItemChanged(currentIndex);
                                    FramesEditActivity.this.bottomAdapter.notifyItemChanged(previousIndex);
                                    applyFilterType(secondImageView, currentIndex);
                                    if (th instanceof NullPointerException || th instanceof OutOfMemoryError) {
                                        Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                }
                            }

                            @Override
                            public void onComplete() {
                                FramesEditActivity.this.spinView.setVisibility(View.GONE);
                            }
                        });
                        return;
                    }
                    Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            } else if (this.frameOneUrl != null) {
                this.filterPosition1 = this.bottomAdapter.getPreviousIndex();
                this.firstImageView.loadImage(this.frameOneUrl, effectType, new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        try {
                            FramesEditActivity.this.firstSpinView.setVisibility(View.VISIBLE);
                            FramesEditActivity.this.brightnessSeekBar.setValue(0.1f);
                            FramesEditActivity.this.firstImageView.setBright(0.1f);
                            FramesEditActivity.this.contrastSeekBar.setValue(0.0f);
                            FramesEditActivity.this.firstImageView.setContrast(0.0f);
                            FramesEditActivity.this.saturationSeekBar.setValue(0.0f);
                            FramesEditActivity.this.firstImageView.setSaturation(0.0f);
                            FramesEditActivity.this.hueSeekBar.setValue(0.0f);
                            FramesEditActivity.this.firstImageView.setHue(0.0f);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(String str) {
                    }

                    @Override
                    public void onError(Throwable th) {
                        try {
                            FramesEditActivity.this.firstSpinView.setVisibility(View.GONE);
                            int currentIndex = bottomAdapter.getCurrentIndex();
                            int previousIndex = bottomAdapter.getPreviousIndex();
                            FramesEditActivity.this.bottomAdapter.setCurrentIndex(currentIndex);
                            FramesEditActivity.this.bottomAdapter.notifyItemChanged(currentIndex);
                            FramesEditActivity.this.bottomAdapter.notifyItemChanged(previousIndex);
                            applyFilterType(firstImageView, currentIndex);
                            if (th instanceof NullPointerException || th instanceof OutOfMemoryError) {
                                Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Undetermined operation", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        FramesEditActivity.this.firstSpinView.setVisibility(View.GONE);
                    }
                });
                return;
            } else {
                Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            return;
        }
    }

    // Positions and rotates the two photo slots to fit the chosen locket frame, then shows the frame
    private void applyFrameLayout(String fileName) {
        try {
            // Each case sets both slots' margins as fractions of the canvas. For
            // love_locket_frame1.png on a 1080 x 648 canvas, the left slot gets 144, 99, 553 and
            // 147 and the right slot 553, 129, 124 and 175. Rotations are reset to 0 first, so a
            // frame without angles of its own undoes earlier ones. A name not listed keeps the
            // previous margins and angles.
            switch (fileName) {

                case "love_locket_frame1.png":
                    leftFrameParams.setMargins((int) (screenWidth / 7.5f), (int) (screenHeight / 6.5f), (int) (screenWidth / 1.95f), (int) (screenHeight / 4.4));
                    rightFrameParams.setMargins((int) (screenWidth / 1.95), (int) (screenHeight / 5f), (int) (screenWidth / 8.7), (int) (screenHeight / 3.7));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);

                    // Rotations are in degrees, so the first slot turns 30 degrees anticlockwise
                    // and the second 30 degrees clockwise.
                    firstImageView.setRotation(-30);
                    secondImageView.setRotation(30);
                    break;

                case "love_locket_frame2.png":
                    leftFrameParams.setMargins((int) (screenWidth / 4.9f), (int) (screenHeight / 4f), (int) (screenWidth / 2f), (int) (screenHeight / 4.1));
                    rightFrameParams.setMargins((int) (screenWidth / 2f), (int) (screenHeight / 4.1), (int) (screenWidth / 6f), (screenHeight / 3));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame3.png":
                    leftFrameParams.setMargins((int) (screenWidth / 6.7f), (int) (screenHeight / 2.3f), (int) (screenWidth / 1.9f), (int) (screenHeight / 6.1f));
                    rightFrameParams.setMargins((int) (screenWidth / 2.1f), (int) (screenHeight / 5.35), (int) (screenWidth / 4.75), (int) (screenHeight / 4.65));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame4.png":
                    leftFrameParams.setMargins((int) (screenWidth / 10f), (int) (screenHeight / 3.5f), (int) (screenWidth / 1.7f), (int) (screenHeight / 4.3));
                    rightFrameParams.setMargins((int) (screenWidth / 1.8f), (int) (screenHeight / 3.6f), (int) (screenWidth / 12f), (int) (screenHeight / 3.5f));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame5.png":
                    leftFrameParams.setMargins((int) (screenWidth / 9.7), (int) (screenHeight / 6.28), (int) (screenWidth / 1.8f), (int) (screenHeight / 4.92));
                    rightFrameParams.setMargins((int) (screenWidth / 1.7f), (int) (screenHeight / 5.7), (int) (screenWidth / 8.1f), (int) (screenHeight / 8.45));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame6.png":
                    leftFrameParams.setMargins((int) (screenWidth / 8.9f), (int) (screenHeight / 5.2), (int) (screenWidth / 2f), (int) (screenHeight / 4.92));
                    rightFrameParams.setMargins((int) (screenWidth / 1.9f), (int) (screenHeight / 3.5f), (int) (screenWidth / 7.5f), (int) (screenHeight / 8f));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame7.png":
                    leftFrameParams.setMargins((int) (screenWidth / 15), (int) (screenHeight / 6f), (int) (screenWidth / 1.6f), (int) (screenHeight / 8f));
                    rightFrameParams.setMargins((int) (screenWidth / 2.61f), (int) (screenHeight / 4.76), (int) (screenWidth / 3.4f), (int) (screenHeight / 8.98));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame8.png":
                    leftFrameParams.setMargins((int) (screenWidth / 12.25), (int) (screenHeight / 2.86), (int) (screenWidth / 1.79), (int) (screenHeight / 18.8));
                    rightFrameParams.setMargins((int) (screenWidth / 1.86), (int) (screenHeight / 2.5f), (int) (screenWidth / 8.5f), (int) (screenHeight / 6.9f));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame9.png":
                    leftFrameParams.setMargins((int) (screenWidth / 6.1), (int) (screenHeight / 3.2f), (int) (screenWidth / 1.9f), (int) (screenHeight / 5f));
                    rightFrameParams.setMargins((int) (screenWidth / 1.84f), (int) (screenHeight / 3.2f), (int) (screenWidth / 5.6f), (int) (screenHeight / 5f));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame10.png":
                    leftFrameParams.setMargins((int) (screenWidth / 5.5f), (int) (screenHeight / 3.2), (int) (screenWidth / 1.9f), (int) (screenHeight / 8.6));
                    rightFrameParams.setMargins((int) (screenWidth / 2.1), (int) (screenHeight / 7.45), (int) (screenWidth / 6.2f), (int) (screenHeight / 6.62));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame11.png":
                    leftFrameParams.setMargins((int) (screenWidth / 7.2), (int) (screenHeight / 3.38), (int) (screenWidth / 1.8), (int) (screenHeight / 5.3));
                    rightFrameParams.setMargins((int) (screenWidth / 1.8), (int) (screenHeight / 3.38), (int) (screenWidth / 7.6), (int) (screenHeight / 5.3));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame12.png":
                    leftFrameParams.setMargins((int) (screenWidth / 7.2), (int) (screenHeight / 4.5), (int) (screenWidth / 1.82), (int) (screenHeight / 4.1f));
                    rightFrameParams.setMargins((int) (screenWidth / 1.9f), (int) (screenHeight / 3f), (int) (screenWidth / 8.4f), (int) (screenHeight / 7.1f));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame13.png":
                    leftFrameParams.setMargins((int) (screenWidth / 8.4f), (int) (screenHeight / 3.4), (int) (screenWidth / 1.8), (int) (screenHeight / 5.5f));
                    rightFrameParams.setMargins((int) (screenWidth / 1.79), (int) (screenHeight / 4.4), (int) (screenWidth / 8.4f), (int) (screenHeight / 5.5f));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame14.png":
                    leftFrameParams.setMargins((int) (screenWidth / 10.5), (int) (screenHeight / 3.5), (int) (screenWidth / 1.85f), (int) (screenHeight / 4.8));
                    rightFrameParams.setMargins((int) (screenWidth / 1.8f), (int) (screenHeight / 3.8), (int) (screenWidth / 10.5f), (int) (screenHeight / 4.55));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame15.png":
                    leftFrameParams.setMargins((int) (screenWidth / 12.7), (int) (screenHeight / 7.2f), (int) (screenWidth / 1.63), (int) (screenHeight / 3.15));
                    rightFrameParams.setMargins((int) (screenWidth / 2.65f), (int) (screenHeight / 2.2), (int) (screenWidth / 4.3), (int) (screenHeight / 8.6f));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame16.png":
                    leftFrameParams.setMargins((int) (screenWidth / 7.5f), (int) (screenHeight / 3.9), (int) (screenWidth / 1.9), (int) (screenHeight / 7.73));
                    rightFrameParams.setMargins((int) (screenWidth / 1.84), (int) (screenHeight / 6.1), (int) (screenWidth / 7.5f), (int) (screenHeight / 7.05));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame17.png":
                    leftFrameParams.setMargins((int) (screenWidth / 12f), (int) (screenHeight / 5.3f), (int) (screenWidth / 1.8f), (int) (screenHeight / 4.1f));
                    rightFrameParams.setMargins((int) (screenWidth / 2f), (int) (screenHeight / 4.1), (int) (screenWidth / 8f), (int) (screenHeight / 4.8));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame18.png":
                    leftFrameParams.setMargins((int) (screenWidth / 9.2), (int) (screenHeight / 6.02), (int) (screenWidth / 1.88), (int) (screenHeight / 3.95));
                    rightFrameParams.setMargins((int) (screenWidth / 1.84), (int) (screenHeight / 5.7), (int) (screenWidth / 8.5), (int) (screenHeight / 3.2));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                case "love_locket_frame19.png":
                    leftFrameParams.setMargins((int) (screenWidth / 10.7), (int) (screenHeight / 4.7), (int) (screenWidth / 1.7), (int) (screenHeight / 5.26));
                    rightFrameParams.setMargins((int) (screenWidth / 1.74), (int) (screenHeight / 6.7), (int) (screenWidth / 8.45), (int) (screenHeight / 5.12));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);

                    firstImageView.setRotation(-23);
                    secondImageView.setRotation(13);
                    break;

                case "love_locket_frame20.png":
                    leftFrameParams.setMargins((int) (screenWidth / 9.1f), (int) (screenHeight / 4.2f), (int) (screenWidth / 1.89f), (int) (screenHeight / 4.1f));
                    rightFrameParams.setMargins((int) (screenWidth / 1.83f), (int) (screenHeight / 4.1f), (int) (screenWidth / 8.5f), (int) (screenHeight / 4.1f));

                    firstImageView.setRotation(0);
                    secondImageView.setRotation(0);
                    break;

                default:
                    break;
            }

            // As in applyWeddingFrame, the frame comes from appFolderPath by name and both slots
            // then take their new params. Here the right slot is also animated and made visible.
            Bitmap bitmap = BitmapFactory.decodeFile(appFolderPath + "/" + fileName);
            previewImage.setImageBitmap(bitmap);

            leftFrame.setLayoutParams(leftFrameParams);
            leftFrame.invalidate();
            leftFrame.startAnimation(fadeInAnimation2);
            leftFrame.setVisibility(View.VISIBLE);

            rightFrame.setLayoutParams(rightFrameParams);
            rightFrame.invalidate();
            // An animation runs on one view at a time: shared with the left slot, it ends there
            // and leaves this slot held at its first, transparent step.
            rightFrame.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.fade_in_2));
            rightFrame.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on an io thread through checkDownloadedFrame and returns 0 after catching any
     * exception. It sizes the canvas, builds the filter adapter, sets the sticker folder paths and
     * fills frameItems2 with the packs that can still be downloaded. The only view it reads is
     * bottomBar3's measured height, which is 0 if layout has not yet run.
     */
    private int setupFilterView(String fileName) {

        try {
            int barHeight = bottomBar3.getMeasuredHeight();
            int screenWidth = displayMetrics.widthPixels;  // Screen ka full width
            int screenHeight = displayMetrics.heightPixels - barHeight; // Bottom bar ka space screen height se kam karo

            // Ratio 5:3 ke hisaab se width ya height adjust karo
            int calculatedWidth = (int) (screenHeight * 1.666f); // Aspect ratio ko lock karne ke liye

            // For a 1080 x 2400 screen with a 200 px bar, a height of 2200 gives a width of 2200 x
            // 1.666 = 3665. That is wider than 1080, so the width becomes 1080 and the height 1080
            // / 1.666 = 648.
            if (calculatedWidth > screenWidth) { // Agar width screen width ko exceed karega, toh height se calculate karo
                calculatedWidth = screenWidth;
                screenHeight = (int) (screenWidth / 1.666f);
            }

            containerParams = new RelativeLayout.LayoutParams(calculatedWidth, screenHeight);
            containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            bottomAdapter = new FilterAdapter((Context) this.contextRef.get());

            bottomAdapter.setEffectPickerListener((FilterAdapter.EffectPickerListener) this.activityRef2.get());
            // Items are added in effect order, so position 0 is Normal and position n is FilterN.
            // applyFilterType and checkFilterType depend on that order.
            FilterItem item = new FilterItem(FilterType.EffectType.Normal, R.drawable.filter_full_11);
            bottomAdapter.addItem(item);
            FilterItem obj1 = new FilterItem(FilterType.EffectType.Filter1, R.drawable.filter_full_1);
            bottomAdapter.addItem(obj1);
            FilterItem obj = new FilterItem(FilterType.EffectType.Filter2, R.drawable.filter_full_2);
            bottomAdapter.addItem(obj);
            FilterItem obj2 = new FilterItem(FilterType.EffectType.Filter3, R.drawable.filter_full_3);
            bottomAdapter.addItem(obj2);
            FilterItem obj3 = new FilterItem(FilterType.EffectType.Filter4, R.drawable.filter_full_4);
            bottomAdapter.addItem(obj3);
            FilterItem obj4 = new FilterItem(FilterType.EffectType.Filter5, R.drawable.filter_full_5);
            bottomAdapter.addItem(obj4);
            FilterItem obj5 = new FilterItem(FilterType.EffectType.Filter6, R.drawable.filter_full_6);
            bottomAdapter.addItem(obj5);
            FilterItem obj6 = new FilterItem(FilterType.EffectType.Filter7, R.drawable.filter_full_7);
            bottomAdapter.addItem(obj6);
            FilterItem obj7 = new FilterItem(FilterType.EffectType.Filter8, R.drawable.filter_full_8);
            bottomAdapter.addItem(obj7);
            FilterItem obj8 = new FilterItem(FilterType.EffectType.Filter9, R.drawable.filter_full_9);
            bottomAdapter.addItem(obj8);
            FilterItem obj9 = new FilterItem(FilterType.EffectType.Filter10, R.drawable.filter_full_10);
            bottomAdapter.addItem(obj9);
            FilterItem obj10 = new FilterItem(FilterType.EffectType.Filter11, R.drawable.filter_full_21);
            bottomAdapter.addItem(obj10);
            FilterItem obj11 = new FilterItem(FilterType.EffectType.Filter12, R.drawable.filter_full_22);
            bottomAdapter.addItem(obj11);
            FilterItem obj12 = new FilterItem(FilterType.EffectType.Filter13, R.drawable.filter_full_23);
            bottomAdapter.addItem(obj12);
            FilterItem obj13 = new FilterItem(FilterType.EffectType.Filter14, R.drawable.filter_full_24);
            bottomAdapter.addItem(obj13);
            FilterItem obj14 = new FilterItem(FilterType.EffectType.Filter15, R.drawable.filter_full_25);
            bottomAdapter.addItem(obj14);
            FilterItem obj15 = new FilterItem(FilterType.EffectType.Filter16, R.drawable.filter_full_26);
            bottomAdapter.addItem(obj15);
            FilterItem obj16 = new FilterItem(FilterType.EffectType.Filter17, R.drawable.filter_full_27);
            bottomAdapter.addItem(obj16);
            FilterItem obj17 = new FilterItem(FilterType.EffectType.Filter18, R.drawable.filter_full_28);
            bottomAdapter.addItem(obj17);
            FilterItem obj18 = new FilterItem(FilterType.EffectType.Filter19, R.drawable.filter_full_29);
            bottomAdapter.addItem(obj18);
            FilterItem obj19 = new FilterItem(FilterType.EffectType.Filter20, R.drawable.filter_full_30);
            bottomAdapter.addItem(obj19);

            // The sticker root uses getStorageDirPath, not the external files path used for the
            // frames. Every category folder here begins with a dot, while six names in
            // stickerFolders do not.
            frameFolderPath = FrameAssets.getStorageDirPath(getApplicationContext()) + "/Romantic Love Photo Frames";
            birthdayDir = frameFolderPath + "/.BirthdayStickers";
            flowerDir = frameFolderPath + "/.FlowerStickers";
            loveDir = frameFolderPath + "/.LoveStickers";
            smileyDir = frameFolderPath + "/.SmileyStickers";
            animalDir = frameFolderPath + "/.AnimalStickers";
            birdDir = frameFolderPath + "/.BirdStickers";
            funnyDir = frameFolderPath + "/.FunnyStickers";
            carDir = frameFolderPath + "/.CarStickers";
            featherDir = frameFolderPath + "/.FeatherStickers";
            foodDir = frameFolderPath + "/.FoodStickers";
            characterDir = frameFolderPath + "/.CharacterStickers";
            expressionDir = frameFolderPath + "/.ExpressionStickers";

            // recentFrameNames must be filled before the branch below, which uses it to choose how
            // frameItems2 is built.
            loadStickerFolders();

            if (recentFrameNames.size() > 0) {
                try {
                    boolean loadAnyway = false;

                    // Each entry of stickerFolders is passed to loadStickerCategory exactly once,
                    // whether or not it matches a recent name. The break stops at the first match,
                    // so duplicates in recentFrameNames cause no extra loads.
                    for (String name : stickerFolders) {
                        // Only a stickerFolders entry that exactly equals a folder name found on
                        // disk takes the first path. Both paths call loadStickerCategory with the
                        // same string, so each category is checked once.
                        for (int k = 0; k < recentFrameNames.size(); k++) {
                            if (name.equals(recentFrameNames.get(k))) {
                                loadStickerCategory(recentFrameNames.get(k));
                                loadAnyway = true;
                                break;
                            }
                        }
                        if (!loadAnyway) {
                            loadStickerCategory(name);
                        } else {
                            loadAnyway = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Nothing saved yet: build the items from the bundled frame lists
                for (int i = 0; i < stickerGroupNames.length; i++) {

                    try {
                        SavedItem item1 = new SavedItem();
                        try {
                            // setOrder takes the group's thumbnail drawable id and setPath its
                            // title string. The three arrays are read at the same index.
                            item1.setOrder(stickerThumbIds[i]);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        item1.setName(stickerGroupNames[i]);
                        item1.setPath(getString(stickerTitleIds[i]));
                        frameItems2.add(item1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This value reaches only the empty handler in onCreate's onNext.
        return 0;
    }

    // Collects the bundled stickers whose files are not yet in the folder; stops at the first missing one.
    private void collectNewStickers(String folderPath, String[] stickers) {
        // An empty or unreadable folder gets every URL listed. Otherwise at most one URL is added,
        // the first missing one, so callers can only test whether missingFrames is non-empty.
        // loadStickerCategory uses it that way to decide whether a half-pack is still offered.
        try {
            missingFrames.clear();
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File[] files = folder.listFiles();
            if ((files != null ? files.length : 0) == 0) {
                // Deleting here removes the folder that mkdirs just made when it has no files, so
                // an empty category leaves no folder for loadStickerFolders to list.
                folder.delete();
                Collections.addAll(missingFrames, stickers);
            } else {
                try {
                    for (String sticker : stickers) {
                        String fileName = sticker.substring(sticker.lastIndexOf("/") + 1);
                        boolean found = false;
                        for (File file : files) {
                            if (file.getName().equals(fileName)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            missingFrames.add(sticker);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the filter type for an adapter position: 0 is Normal and 1 to 20 are Filter1 to
     * Filter20, the order setupFilterView adds them in. Any other number leaves the view
     * unchanged.
     */
    private void applyFilterType(AllImageView bounds2, int type){
        switch (type){
            case 0:
                try {
                    bounds2.setType(FilterType.EffectType.Normal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    bounds2.setType(FilterType.EffectType.Filter1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    bounds2.setType(FilterType.EffectType.Filter2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    bounds2.setType(FilterType.EffectType.Filter3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    bounds2.setType(FilterType.EffectType.Filter4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    bounds2.setType(FilterType.EffectType.Filter5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    bounds2.setType(FilterType.EffectType.Filter6);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    bounds2.setType(FilterType.EffectType.Filter7);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                try {
                    bounds2.setType(FilterType.EffectType.Filter8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                try {
                    bounds2.setType(FilterType.EffectType.Filter9);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                try {
                    bounds2.setType(FilterType.EffectType.Filter10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11:
                try {
                    bounds2.setType(FilterType.EffectType.Filter11);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                try {
                    bounds2.setType(FilterType.EffectType.Filter12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 13:
                try {
                    bounds2.setType(FilterType.EffectType.Filter13);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                try {
                    bounds2.setType(FilterType.EffectType.Filter14);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 15:
                try {
                    bounds2.setType(FilterType.EffectType.Filter15);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 16:
                try {
                    bounds2.setType(FilterType.EffectType.Filter16);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                try {
                    bounds2.setType(FilterType.EffectType.Filter17);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 18:
                try {
                    bounds2.setType(FilterType.EffectType.Filter18);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 19:
                try {
                    bounds2.setType(FilterType.EffectType.Filter19);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20:
                try {
                    bounds2.setType(FilterType.EffectType.Filter20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the view's current filter type on it again, but only when the adapter reports the
     * filter at the matching position as ready. onFrameSelected calls it when a photo is picked.
     */
    private void checkFilterType(AllImageView bounds2){
        try {
            switch (bounds2.getType()){
                case Normal:
                    if (bottomAdapter.isFilterReady(0)){
                        bounds2.setType(FilterType.EffectType.Normal);
                    }
                    break;
                case Filter1:
                    if (bottomAdapter.isFilterReady(1)){
                        bounds2.setType(FilterType.EffectType.Filter1);
                    }
                    break;
                case Filter2:
                    if (bottomAdapter.isFilterReady(2)){
                        bounds2.setType(FilterType.EffectType.Filter2);
                    }
                    break;
                case Filter3:
                    if (bottomAdapter.isFilterReady(3)){
                        bounds2.setType(FilterType.EffectType.Filter3);
                    }
                    break;
                case Filter4:
                    if (bottomAdapter.isFilterReady(4)){
                        bounds2.setType(FilterType.EffectType.Filter4);
                    }
                    break;
                case Filter5:
                    if (bottomAdapter.isFilterReady(5)){
                        bounds2.setType(FilterType.EffectType.Filter5);
                    }
                    break;
                case Filter6:
                    if (bottomAdapter.isFilterReady(6)){
                        bounds2.setType(FilterType.EffectType.Filter6);
                    }
                    break;
                case Filter7:
                    if (bottomAdapter.isFilterReady(7)){
                        bounds2.setType(FilterType.EffectType.Filter7);
                    }
                    break;
                case Filter8:
                    if (bottomAdapter.isFilterReady(8)){
                        bounds2.setType(FilterType.EffectType.Filter8);
                    }
                    break;
                case Filter9:
                    if (bottomAdapter.isFilterReady(9)){
                        bounds2.setType(FilterType.EffectType.Filter9);
                    }
                    break;
                case Filter10:
                    if (bottomAdapter.isFilterReady(10)){
                        bounds2.setType(FilterType.EffectType.Filter10);
                    }
                    break;
                case Filter11:
                    if (bottomAdapter.isFilterReady(11)){
                        bounds2.setType(FilterType.EffectType.Filter11);
                    }
                    break;
                case Filter12:
                    if (bottomAdapter.isFilterReady(12)){
                        bounds2.setType(FilterType.EffectType.Filter12);
                    }
                    break;
                case Filter13:
                    if (bottomAdapter.isFilterReady(13)){
                        bounds2.setType(FilterType.EffectType.Filter13);
                    }
                    break;
                case Filter14:
                    if (bottomAdapter.isFilterReady(14)){
                        bounds2.setType(FilterType.EffectType.Filter14);
                    }
                    break;
                case Filter15:
                    if (bottomAdapter.isFilterReady(15)){
                        bounds2.setType(FilterType.EffectType.Filter15);
                    }
                    break;
                case Filter16:
                    if (bottomAdapter.isFilterReady(16)){
                        bounds2.setType(FilterType.EffectType.Filter16);
                    }
                    break;
                case Filter17:
                    if (bottomAdapter.isFilterReady(17)){
                        bounds2.setType(FilterType.EffectType.Filter17);
                    }
                    break;
                case Filter18:
                    if (bottomAdapter.isFilterReady(18)){
                        bounds2.setType(FilterType.EffectType.Filter18);
                    }
                    break;
                case Filter19:
                    if (bottomAdapter.isFilterReady(19)){
                        bounds2.setType(FilterType.EffectType.Filter19);
                    }
                    break;
                case Filter20:
                    if (bottomAdapter.isFilterReady(20)){
                        bounds2.setType(FilterType.EffectType.Filter20);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes view the image sticker in edit mode. Text stickers stop editing, the previous image
     * sticker leaves edit mode, and the new one enters it.
     */
    private void setEditView(StickerImageView view){

        try {
            frameEditor.setEditing(false);
            frameEditor.refresh();

            if (activeEditView != null){
                activeEditView.setInEdit(false);
            }

            activeEditView = view;
            activeEditView.setInEdit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints the start, top, end and bottom drawables of a tab label with the given colour
     * resource, skipping empty slots.
     */
    private void tintCompoundDrawables(TextView tv, int colorId) {
        try {
            for (Drawable d : tv.getCompoundDrawablesRelative()) {
                if (d == null) continue;      // skip empty slots
                d.setColorFilter(
                        new PorterDuffColorFilter(
                                ContextCompat.getColor(getApplicationContext(), colorId),
                                PorterDuff.Mode.SRC_IN));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the frame download prepared by createDownloadListener, so imageLoadListener must
     * already exist. The folder is created on a separate thread while the task, which writes into
     * cacheDir, starts right away. Without a network connection only a toast is shown.
     */
    final void startLoading() {
        try {
            new Thread(this::ensureWorkingDirectory).start();
            if (NetworkUtils.isConnected(this.getApplicationContext())) {
                this.loadingLayout.setVisibility(View.VISIBLE);
                this.downloadProgress.setProgress(0);
                this.emptyText.setText(this.getString(StringIds.downloading));
                LoadingDialog dialog = this.loadingDialog;
                if (dialog != null && !dialog.isDialogShowing() && !this.isFinishing()) {
                    this.loadingDialog.showDialog();
                }

                AsyncLoader.execute(this.imageLoadListener);
            } else {
                Toast.makeText(this.getApplicationContext(), this.getString(StringIds.noInternet), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the folder names under frameFolderPath that are longer than 8 characters and end in
     * "Stickers", in FileComparators.FILE_ORDER. ".LoveStickers" (13 characters) is kept; a folder
     * named just "Stickers" is not.
     */
    private void loadStickerFolders() {
        try {
            recentFrameNames.clear();
            File folder = new File(frameFolderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                Arrays.sort(files, FileComparators.FILE_ORDER);
                for (File file : files) {
                    String name = file.getName();
                    if (name.length() > 8 && name.substring(name.length() - 8).equals("Stickers")) {
                        recentFrameNames.add(file.getName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the grid items: every local frame path first, then the remote frames. Remote frames
     * are added as asset path strings when online and as drawable ids when offline. Each remote
     * item is mapped in cache to its thumbnail path, and the list not used is cleared.
     */
    private void buildFrameItems() {
        try {
            int index = 0;
            for (int frameIndex = 0; frameIndex < frameItems.size(); ++frameIndex) {
                editMode.FrameItem item = new editMode.FrameItem();
                item.setFrame(frameItems.get(frameIndex));
                item.setCategory("frames_edit");
                frameItems3.add(item);
            }

            if (NetworkUtils.isConnected(this.getApplicationContext())) {
                for (; index < assetPaths.size(); ++index) {
                    String path = (String) assetPaths.get(index);
                    editMode.FrameItem item = new editMode.FrameItem();
                    item.setFrame(path);
                    item.setCategory("frames_edit");
                    frameItems3.add(item);
                    // index is shared with thumbnailPaths, which loadFrameList filled in step with
                    // assetPaths and drawableIds.
                    cache.put(path, thumbnailPaths.get(index));
                }

                drawableIds.clear();
            } else {
                for (; index < drawableIds.size(); ++index) {
                    Integer drawableId = (Integer) drawableIds.get(index);
                    editMode.FrameItem item = new editMode.FrameItem();
                    item.setFrame(drawableId);
                    item.setCategory("frames_edit");
                    frameItems3.add(item);
                    cache.put(drawableId, thumbnailPaths.get(index));
                }

                assetPaths.clear();
            }

            thumbnailPaths.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For one category, checks each of its two URL sets and offers a pack item for each set that
     * has a file missing. A category fully on disk adds nothing. The case strings match
     * stickerFolders exactly, six with a leading dot and six without.
     */
    private void loadStickerCategory(String category) {
        try {
            switch (category) {
                case ".BirthdayStickers":
                    this.collectNewStickers(birthdayDir, birthdayFrames1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.birthday1);
                            item.setName("birthday1");
                            item.setPath(this.getString(StringIds.birthday1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(birthdayDir, birthdayFrames2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.birthday2);
                            item.setName("birthday2");
                            item.setPath(this.getString(StringIds.birthday2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ".CharacterStickers":
                    this.collectNewStickers(characterDir, characterFrames1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.character1);
                            item.setName("character1");
                            item.setPath(this.getString(StringIds.character1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(characterDir, characterFrames2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.character2);
                            item.setName("character2");
                            item.setPath(this.getString(StringIds.character2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ".ExpressionStickers":
                    this.collectNewStickers(expressionDir, expressionFrames1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.expression1);
                            item.setName("expression1");
                            item.setPath(this.getString(StringIds.expression1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(expressionDir, expressionFrames2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.expression2);
                            item.setName("expression2");
                            item.setPath(this.getString(StringIds.expression2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ".FlowerStickers":
                    this.collectNewStickers(flowerDir, flowerFrames1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.flower1);
                            item.setName("flower1");
                            item.setPath(this.getString(StringIds.flower1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(flowerDir, flowerFrames2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.flower2);
                            item.setName("flower2");
                            item.setPath(this.getString(StringIds.flower2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ".LoveStickers":
                    this.collectNewStickers(loveDir, loveFrames1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.love1);
                            item.setName("love1");
                            item.setPath(this.getString(StringIds.love1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(loveDir, loveFrames2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.love2);
                            item.setName("love2");
                            item.setPath(this.getString(StringIds.love2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ".SmileyStickers":
                    this.collectNewStickers(smileyDir, smileyFrames1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.smiley1);
                            item.setName("smiley1");
                            item.setPath(this.getString(StringIds.smiley1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(smileyDir, smileyFrames2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.smiley2);
                            item.setName("smiley2");
                            item.setPath(this.getString(StringIds.smiley2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "AnimalStickers":
                    this.collectNewStickers(animalDir, animalFrames1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.animal1);
                            item.setName("animal1");
                            item.setPath(this.getString(StringIds.animal1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(animalDir, animalFrames2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.animal2);
                            item.setName("animal2");
                            item.setPath(this.getString(StringIds.animal2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "BirdStickers":
                    this.collectNewStickers(birdDir, birdFrames1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.bird1);
                            item.setName("bird1");
                            item.setPath(this.getString(StringIds.bird1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(birdDir, birdFrames2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.bird2);
                            item.setName("bird2");
                            item.setPath(this.getString(StringIds.bird2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "FunnyStickers":
                    this.collectNewStickers(funnyDir, funnyFrames1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.funny1);
                            item.setName("funny1");
                            item.setPath(this.getString(StringIds.funny1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(funnyDir, funnyFrames2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.funny2);
                            item.setName("funny2");
                            item.setPath(this.getString(StringIds.funny2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "CarStickers":
                    this.collectNewStickers(carDir, carFrames1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.car1);
                            item.setName("car1");
                            item.setPath(this.getString(StringIds.car1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(carDir, carFrames2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.car2);
                            item.setName("car2");
                            item.setPath(this.getString(StringIds.car2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "FeatherStickers":
                    this.collectNewStickers(featherDir, featherFrames1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.feather1);
                            item.setName("feather1");
                            item.setPath(this.getString(StringIds.feather1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(featherDir, featherFrames2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.feather2);
                            item.setName("feather2");
                            item.setPath(this.getString(StringIds.feather2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "FoodStickers":
                    this.collectNewStickers(foodDir, foodFrames1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.food1);
                            item.setName("food1");
                            item.setPath(this.getString(StringIds.food1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(foodDir, foodFrames2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.food2);
                            item.setName("food2");
                            item.setPath(this.getString(StringIds.food2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the slot's add-photo button, decodes the photo on an io thread with loadBitmap, and
     * hands it to ImageLoadCallback on the main thread. Callers pass the slot's filter index, then
     * its brightness, contrast, saturation and hue in the four float parameters, in that order.
     */
    private void setNewFilepathAsync(String url, ImageButton imageButton, AllImageView cropImageView, int styleIndex, float defaultSize, float sizeMin, float sizeMax, float rotationPosition, SpinView spinView) {
        try {
            imageButton.setVisibility(View.GONE);
            Observable.just(url).map(path -> loadBitmap(this, (String) path)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new ImageLoadCallback(this, spinView, cropImageView, styleIndex, defaultSize, sizeMin, sizeMax, rotationPosition, imageButton));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the photo and turns it upright from its EXIF rotation. An out-of-memory error
     * retries once with BitmapLoader.maxSize at 256, and every path out of the retry sets the
     * limit back to 512. Only 90, 180 and 270 rotate. If rotating runs out of memory it retries
     * once with half the width and height and returns null after a second failure. Any other
     * exception keeps the unrotated bitmap.
     */
    private Bitmap loadRotatedBitmap(String path) {
        Bitmap bitmap;
        try {
            bitmap = BitmapLoader.decode(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Retry once with a smaller size limit, then restore the default limit.
            try {
                BitmapLoader.maxSize = 256;
                bitmap = BitmapLoader.decode(path);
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
            int rotation = FrameAssets.getExifRotation(path);
            if (rotation == 270 || rotation == 180 || rotation == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    try {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                                matrix, true);
                    } catch (OutOfMemoryError e2) {
                        e2.printStackTrace();
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Builds the sticker pager, with the sticker tab at position 0. Without sticker folders the
     * chosen-stickers tab follows at 1. Otherwise folder i gets position i + 1, and when any pack
     * is left the chosen-stickers tab goes after them at recentFrameNames.size() + 1.
     */
    private void setupPager(ViewPager2 viewPager) {
        try {
            this.frameStore = new FragmentListAdapter((FragmentManager) this.hostRef.get(), getLifecycle());

            if (this.recentFrameNames.size() == 0) {
                try {
                    StickerTabFragment stickerTabFragment = StickerTabFragment.newInstance();
                    this.frameStore.addFragment(stickerTabFragment, getString(StringIds.stickersTab));
                    this.fragmentCache.put(0, stickerTabFragment);

                    ChosenStickersFragment chosenStickersFragment = ChosenStickersFragment.newInstance(this.frameItems2);
                    this.frameStore.addFragment(chosenStickersFragment, getString(StringIds.chosenStickersTab));
                    this.fragmentCache.put(1, chosenStickersFragment);
                    this.currentPosition = 1;
                    chosenStickersFragment.setListener((ChosenStickersFragment.ChosenStickersListener) this.listenerRef.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    StickerTabFragment stickerTabFragment = StickerTabFragment.newInstance();
                    this.frameStore.addFragment(stickerTabFragment, getString(StringIds.stickersTab));
                    this.fragmentCache.put(0, stickerTabFragment);

                    // Each sticker folder gets one tab, placed after the first tab in folder order.
                    for (int i = 0; i < this.recentFrameNames.size(); i++) {
                        // These case names carry the leading dot, as the folder names on disk do.
                        // A name matching no case adds no tab.
                        switch ((String) this.recentFrameNames.get(i)) {
                            case ".BirthdayStickers":
                                if (!this.birthdayLoaded) {
                                    try {
                                        this.birthdayLoaded = true;

                                        BirthdayStickerFragment birthdayStickerFragment = BirthdayStickerFragment.newInstance();
                                        this.frameStore.addFragment(birthdayStickerFragment, getString(StringIds.birthdayStickersTab));
                                        this.fragmentCache.put(i + 1, birthdayStickerFragment);
                                        birthdayStickerFragment.setListener((ActionListener) this.callbackRef.get());
                                        this.birthdayIndex = i + 1;
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                                break;
                            case ".CharacterStickers":
                                if (!this.characterLoaded) {
                                    try {

                                        this.characterLoaded = true;

                                        CharacterStickerFragment characterEffect = CharacterStickerFragment.newInstance();
                                        this.frameStore.addFragment(characterEffect, getString(StringIds.characterStickersTab));
                                        this.fragmentCache.put(i + 1, characterEffect);
                                        characterEffect.setListener((ActionListener) this.callbackRef.get());
                                        this.characterIndex = i + 1;
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                    }
                                }
                                break;
                            case ".ExpressionStickers":
                                if (!this.expressionLoaded) {
                                    try {
                                        this.expressionLoaded = true;

                                        ExpressionStickerFragment expressionEffect = ExpressionStickerFragment.newInstance();
                                        this.frameStore.addFragment(expressionEffect, getString(StringIds.expressionStickersTab));
                                        this.fragmentCache.put(i + 1, expressionEffect);
                                        expressionEffect.setListener((ActionListener) this.callbackRef.get());
                                        this.expressionIndex = i + 1;
                                    } catch (Exception e4) {
                                        e4.printStackTrace();
                                    }
                                }
                                break;
                            case ".FlowerStickers":
                                if (!this.flowerLoaded) {
                                    try {
                                        this.flowerLoaded = true;

                                        FlowerStickersFragment flowerStickersFragment = FlowerStickersFragment.newInstance();
                                        this.frameStore.addFragment(flowerStickersFragment, getString(StringIds.flowerStickersTab));
                                        this.fragmentCache.put(i + 1, flowerStickersFragment);
                                        flowerStickersFragment.setListener((ActionListener) this.callbackRef.get());
                                        this.flowerIndex = i + 1;
                                    } catch (Exception e5) {
                                        e5.printStackTrace();
                                    }
                                }
                                break;
                            case ".LoveStickers":
                                if (!this.loveLoaded) {
                                    try {
                                        this.loveLoaded = true;

                                        LoveStickerFragment loveStickerFragment = LoveStickerFragment.newInstance();
                                        this.frameStore.addFragment(loveStickerFragment, getString(StringIds.loveStickersTab));
                                        this.fragmentCache.put(i + 1, loveStickerFragment);
                                        loveStickerFragment.setListener((ActionListener) this.callbackRef.get());
                                        this.loveIndex = i + 1;
                                    } catch (Exception e6) {
                                        e6.printStackTrace();
                                    }
                                }
                                break;
                            case ".SmileyStickers":
                                if (!this.smileyLoaded) {
                                    try {
                                        this.smileyLoaded = true;

                                        SmileyStickerFragment smileyStickerFragment = SmileyStickerFragment.newInstance();
                                        this.frameStore.addFragment(smileyStickerFragment, getString(StringIds.smileyStickersTab));
                                        this.fragmentCache.put(i + 1, smileyStickerFragment);
                                        smileyStickerFragment.setListener((ActionListener) this.callbackRef.get());
                                        this.smileyIndex = i + 1;
                                    } catch (Exception e7) {
                                        e7.printStackTrace();
                                    }
                                }
                                break;
                            case ".AnimalStickers":
                                if (!this.animalLoaded) {
                                    try {
                                        this.animalLoaded = true;

                                        AnimalStickerFragment animalStickerFragment = AnimalStickerFragment.newInstance();
                                        this.frameStore.addFragment(animalStickerFragment, getString(StringIds.animalStickersTab));
                                        this.fragmentCache.put(i + 1, animalStickerFragment);
                                        animalStickerFragment.setListener((ActionListener) this.callbackRef.get());
                                        this.animalIndex = i + 1;
                                    } catch (Exception e9) {
                                        e9.printStackTrace();
                                    }
                                }
                                break;
                            case ".BirdStickers":
                                if (!this.birdLoaded) {
                                    try {
                                        this.birdLoaded = true;

                                        BirdStickerFragment birdStickerFragment = BirdStickerFragment.newInstance();
                                        this.frameStore.addFragment(birdStickerFragment, getString(StringIds.birdStickersTab));
                                        this.fragmentCache.put(i + 1, birdStickerFragment);
                                        birdStickerFragment.setListener((ActionListener) this.callbackRef.get());
                                        this.birdIndex = i + 1;
                                    } catch (Exception e10) {
                                        e10.printStackTrace();
                                    }
                                }
                                break;
                            case ".FunnyStickers":
                                if (!this.funnyLoaded) {
                                    try {
                                        this.funnyLoaded = true;

                                        FunnyStickersFragment funnyStickersFragment = FunnyStickersFragment.newInstance();
                                        this.frameStore.addFragment(funnyStickersFragment, getString(StringIds.funnyStickersTab));
                                        this.fragmentCache.put(i + 1, funnyStickersFragment);
                                        funnyStickersFragment.setListener((ActionListener) this.callbackRef.get());
                                        this.funnyIndex = i + 1;
                                    } catch (Exception e11) {
                                        e11.printStackTrace();
                                    }
                                }
                                break;
                            case ".CarStickers":
                                if (!this.carLoaded) {
                                    try {
                                        this.carLoaded = true;

                                        CarStickerFragment carEffect = CarStickerFragment.newInstance();
                                        this.frameStore.addFragment(carEffect, getString(StringIds.carStickersTab));
                                        this.fragmentCache.put(i + 1, carEffect);
                                        carEffect.setListener((ActionListener) this.callbackRef.get());
                                        this.carIndex = i + 1;
                                    } catch (Exception e12) {
                                        e12.printStackTrace();
                                    }
                                }
                                break;
                            case ".FeatherStickers":
                                if (!this.featherLoaded) {
                                    try {
                                        this.featherLoaded = true;

                                        FeatherStickersFragment featherStickersFragment = FeatherStickersFragment.newInstance();
                                        this.frameStore.addFragment(featherStickersFragment, getString(StringIds.featherStickersTab));
                                        this.fragmentCache.put(i + 1, featherStickersFragment);
                                        featherStickersFragment.setListener((ActionListener) this.callbackRef.get());
                                        this.featherIndex = i + 1;
                                    } catch (Exception e14) {
                                        e14.printStackTrace();
                                    }
                                }
                                break;
                            case ".FoodStickers":
                                if (!this.foodLoaded) {
                                    try {
                                        this.foodLoaded = true;

                                        FoodStickersFragment foodStickersFragment = FoodStickersFragment.newInstance();
                                        this.frameStore.addFragment(foodStickersFragment, getString(StringIds.foodStickersTab));
                                        this.fragmentCache.put(i + 1, foodStickersFragment);
                                        foodStickersFragment.setListener((ActionListener) this.callbackRef.get());
                                        this.foodIndex = i + 1;
                                    } catch (Exception e15) {
                                        e15.printStackTrace();
                                    }
                                }
                                break;
                        }
                    }
                    // The chosen-stickers tab is added only while some pack is left to download.
                    // When none is, there is no such tab, and currentPosition keeps its earlier
                    // value.
                    if (this.frameItems2.size() != 0) {
                        // Its cache key and currentPosition equal its page index only when every
                        // folder name above added a tab.
                        try {
                            ChosenStickersFragment chosenStickersFragment2 = ChosenStickersFragment.newInstance(this.frameItems2);
                            this.frameStore.addFragment(chosenStickersFragment2, getString(StringIds.chosenStickersTab));
                            this.fragmentCache.put(this.recentFrameNames.size() + 1, chosenStickersFragment2);
                            this.currentPosition = this.recentFrameNames.size() + 1;
                            chosenStickersFragment2.setListener((ChosenStickersFragment.ChosenStickersListener) this.listenerRef.get());
                        } catch (Exception e16) {
                            e16.printStackTrace();
                        }
                    }
                } catch (Exception e17) {
                    e17.printStackTrace();
                }
            }

            // The adapter is attached only after all fragments are added.
            viewPager.setAdapter(this.frameStore);

        } catch (Exception e18) {
            e18.printStackTrace();
        }
    }

    /**
     * A one-item stream; its map step does the real work off the main thread.
     */
    private static Observable getFramePathStream() {
        return Observable.just(LOAD_TASK);
    }

    /**
     * Asks whether to leave. YES calls onExitConfirmed and NO does nothing, and the dialog is not
     * shown while the activity is finishing.
     */
    private void showExitConfirm() {

        try {
            ActionDialog actionDialog = new ActionDialog((Context) this.contextRef.get());
            actionDialog.setTitle(getString(StringIds.exitConfirmTitle));
            actionDialog.setMessage(" ");
            actionDialog.setPositiveText("  YES  ");
            actionDialog.setNegativeText("  NO  ");
            actionDialog.setOnNegative(() -> onNoAction());

            actionDialog.setOnPositive(() -> FramesEditActivity.this.onExitConfirmed());
            if (!isFinishing()) {
                actionDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the saving dialog and shows it at 90% of the screen width, centred (gravity 17): 972
     * px on a 1080 px screen. Its frame button dismisses it through onCancelClicked.
     */
    private void showSavingDialog() {
        try {
            int width = this.displayMetrics.widthPixels;


            if (this.savingDialog.getWindow() != null) {
                this.savingDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                this.savingDialog.getWindow().setFlags(1024, 1024);
            }
            View inflate = getLayoutInflater().inflate(LayoutIds2.savingDialog, (ViewGroup) null, false);
            this.savingDialog.setContentView(inflate);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(this.savingDialog.getWindow().getAttributes());
            layoutParams.width = (int) (((float) width) * 0.9f);
            layoutParams.gravity = 17;
            this.savingDialog.getWindow().setAttributes(layoutParams);
            FrameLayout frameLayout = (FrameLayout) inflate.findViewById(ViewIds.firstAction);
            ((ProgressBar) inflate.findViewById(ViewIds.progressBar)).getIndeterminateDrawable().setColorFilter(getColor(ResIds.progressTint), PorterDuff.Mode.SRC_IN);

            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FramesEditActivity.this.onCancelClicked(view);
                }
            });

            Dialog dialog = this.savingDialog;
            if (dialog != null && !dialog.isShowing() && !isFinishing()) {
                this.savingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens the custom gallery with "text" set, and onActivityResult receives the photo under
     * request 20026. isResultProcessing is set after the launch, so onSaveInstanceState can record
     * a recreation while the gallery is open.
     */
    private void pickImage() {
        try {
            Intent intent = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
            intent.putExtra("text", true);
            startActivityForResult(intent, REQUEST_CODE_PICK_ALBUM_IMAGE);
            this.isResultProcessing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills and shows the download choice. The first button only closes the dialog; the second
     * starts the ad and download flow 250 ms later.
     */
    private void showChoiceDialog() {
        try {

            if (this.choiceDialog.getWindow() != null) {
                this.choiceDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                this.choiceDialog.getWindow().setFlags(1024, 1024);
            }
            View inflate = getLayoutInflater().inflate(LayoutIds2.choiceDialog, (ViewGroup) null, false);
            this.choiceDialog.setContentView(inflate);
            ((RelativeLayout) inflate.findViewById(ViewIds.firstAction)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FramesEditActivity.this.onFirstOptionClicked(view);
                }
            });

            ((RelativeLayout) inflate.findViewById(ViewIds.secondAction)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FramesEditActivity.this.postShowDelayed(view);
                }
            });
            ((TextView) inflate.findViewById(ViewIds.dialogMessage)).setText(getString(StringIds.choiceDialogMessage));

            Dialog dialog = this.choiceDialog;
            if (dialog != null && !dialog.isShowing() && !isFinishing()) {
                this.choiceDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the sticker download dialog at 90% width, centred. Where DeviceUtils.supportsInsets
     * holds, it hides the status bar through the activity window's insets controller; otherwise it
     * sets the full-screen flag on the dialog window.
     */
    private void showProgressDialog() {
        try {
            int width = getResources().getDisplayMetrics().widthPixels;

            if (this.progressDialog.getWindow() != null) {
                this.progressDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                if (DeviceUtils.supportsInsets()) {
                    WindowInsetsController insetsController = getWindow().getInsetsController();
                    if (insetsController != null) {
                        insetsController.hide(WindowInsets.Type.statusBars());
                    }
                } else {
                    this.progressDialog.getWindow().setFlags(1024, 1024);
                }
            }
            View inflate = getLayoutInflater().inflate(LayoutIds2.progressDialog, (ViewGroup) null, false);
            this.progressDialog.setContentView(inflate);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(this.progressDialog.getWindow().getAttributes());
            layoutParams.width = (int) (((float) width) * 0.9f);
            layoutParams.gravity = 17;
            this.progressDialog.getWindow().setAttributes(layoutParams);
            DrawableTints.tintDrawable(((ProgressBar) inflate.findViewById(ViewIds.progressBar)).getIndeterminateDrawable(), getColor(ResIds.progressTint));
            Dialog dialog = this.progressDialog;
            if (dialog != null && !dialog.isShowing() && !isFinishing()) {
                this.progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the loading dialog and the two choice dialogs once; the show methods set their
     * content each time. Feature 1 removes the title bar.
     */
    private void initDialogs() {
        try {

            this.loadingDialog = new LoadingDialog((Context) this.contextRef.get());
            Dialog dialog = new Dialog((Context) this.contextRef.get(), StyleIds.choiceDialogTheme);
            this.choiceDialog = dialog;
            dialog.requestWindowFeature(1);
            this.choiceDialog.setCancelable(true);
            this.choiceDialog.setCanceledOnTouchOutside(false);
            Dialog dialog2 = new Dialog((Context) this.contextRef.get(), StyleIds.savingDialogTheme);

            this.savingDialog = dialog2;
            dialog2.requestWindowFeature(1);
            this.savingDialog.setCancelable(true);
            this.savingDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on an io thread through toFrameName. Each URL in missingFrames is saved into tempFile
     * under the part of the URL from its last '/', so a URL ending in /love4.jpg gives love4.jpg
     * in tempFile. Each saved path joins pendingDownloads. It returns the last saved path, or null
     * when nothing was saved, and any failure sets frameLocked.
     */
    private String downloadFrames(String path) {
        this.pendingDownloads.clear();
        String savedPath = null;
        HttpURLConnection httpURLConnection = null;
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;

        for (int i = 0; i < this.missingFrames.size(); i++) {
            File file = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL((String) this.missingFrames.get(i)).openConnection();
                inputStream = httpURLConnection.getInputStream();
                file = new File(this.tempFile, ((String) this.missingFrames.get(i)).substring(((String) this.missingFrames.get(i)).lastIndexOf('/')));
                file.getParentFile().mkdirs();
                if (file.exists()) {
                    file.delete();
                }
                fileOutputStream = new FileOutputStream(file);
                // The body is copied 2048 bytes at a time until read returns -1.
                byte[] buffer = new byte[2048];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
                savedPath = file.getAbsolutePath();
                this.pendingDownloads.add(savedPath);
            } catch (Exception e) {
                // The file written by this attempt is removed, even when partly written, and its
                // path is not added to pendingDownloads.
                if (file != null && file.exists()) {
                    file.delete();
                }
                this.frameLocked = true;
                e.printStackTrace();
            } finally {
                // The output, connection and input are closed after every URL, whether or not it
                // succeeded.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    try {
                        httpURLConnection.disconnect();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
            }
        }

        return savedPath;
    }

    /**
     * Subscribes to getFramePathStream, maps each path to a frame name and handles every result in
     * handleResult. The subscription is added to disposable, so disposable must be non-null here.
     * A NullPointerException or any other failure while building the chain is only logged by the
     * outer catch.
     */
    private void loadFrames() {
        try {
            // Posted 300 ms after onStickerSelected. The observer's onStart shows the progress
            // dialog on subscribe, downloadFrames runs on an io thread, and its path comes back to
            // handleResult on the main thread.
            disposable.add((Disposable) getFramePathStream().map(path -> toFrameName(this, (String) path)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                        // Restarts the editor with its current state when the subscription is gone,
                        // otherwise opens the sticker tab of the current category, adding it first if needed.
                        public void handleResult(String v) {
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // disposable is null only after onDestroy, so the handler restarts
                                // the screen with its state. It passes the folder as
                                // "selected_path", which setupLayoutParams matches to the first
                                // local frame because local frame paths are built from that
                                // folder.
                                if (disposable == null) {
                                    try {
                                        Intent intent = getIntent();
                                        intent.putExtra("frame_selected", frameItems.size());
                                        intent.putExtra("selected_path", appFolderPath);
                                        intent.putExtra("borderPosition", borderPosition);
                                        intent.putExtra("image_no", imageNo);
                                        intent.putExtra("frameOneUrl", frameOneUrl);
                                        intent.putExtra("frameTwoUrl", frameTwoUrl);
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
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        finish();
                                        overridePendingTransition(0, 0);
                                        startActivity(intent);
                                        overridePendingTransition(0, 0);
                                        Toast.makeText(getApplicationContext(), getString(StringIds.restartMessage), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (v != null) {
                                    if (!frameLocked) {
                                        frameItems2.remove(currentFrameItem);
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(StringIds.failedMessage), Toast.LENGTH_SHORT).show();
                                    }
                                    // When no pack is left, the chosen-stickers tab is removed
                                    // from the pager and the cache.
                                    if (frameItems2.size() == 0) {
                                        try {
                                            ChosenStickersFragment oldFragment = (ChosenStickersFragment) getFragmentAt(currentPosition);
                                            fragmentCache.remove(currentPosition);
                                            frameStore.removeFragment((Context) contextRef.get(), oldFragment);
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                    switch (currentFrameKey) {
                                        // When the category has no tab yet, the chosen-stickers
                                        // tab is removed, and 200 ms later the category tab takes
                                        // its position with the chosen tab re-added after it. With
                                        // tabs [stickers, love, chosen] and currentPosition 2, a
                                        // birthday download puts birthday at 2, sets birthdayIndex
                                        // to 2 and moves chosen to 3. When the tab already exists,
                                        // the pager switches to it and the saved paths are handed
                                        // over.
                                        case "expression1":
                                        case "expression2":
                                            if (!expressionLoaded) {
                                                try {
                                                    ChosenStickersFragment oldFragment2 = removeCurrentPage();
                                                    new Handler(Looper.getMainLooper()).postDelayed(() -> addExpressionFrame(oldFragment2), 200L);
                                                    return;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    return;
                                                }
                                            } else if (expressionIndex != -1) {
                                                try {
                                                    viewPager.setCurrentItem(expressionIndex);
                                                    ((ExpressionStickerFragment) getFragmentAt(expressionIndex)).addStickers(pendingDownloads);
                                                    refreshCurrentPage();
                                                    return;
                                                } catch (Exception e5) {
                                                    e5.printStackTrace();
                                                    return;
                                                }
                                            } else {
                                                return;
                                            }
                                        case "character1":
                                        case "character2":
                                            if (!characterLoaded) {
                                                try {
                                                    ChosenStickersFragment oldFragment3 = removeCurrentPage();
                                                    new Handler(Looper.getMainLooper()).postDelayed(() -> addCharacterFrame(oldFragment3), 200L);
                                                    return;
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                    return;
                                                }
                                            } else if (characterIndex != -1) {
                                                try {
                                                    viewPager.setCurrentItem(characterIndex);
                                                    ((CharacterStickerFragment) getFragmentAt(characterIndex)).addStickers(pendingDownloads);
                                                    refreshCurrentPage();
                                                    return;
                                                } catch (Exception e7) {
                                                    e7.printStackTrace();
                                                    return;
                                                }
                                            } else {
                                                return;
                                            }
                                        case "birthday1":
                                        case "birthday2":
                                            if (!birthdayLoaded) {
                                                try {
                                                    ChosenStickersFragment oldFragment4 = removeCurrentPage();
                                                    new Handler(Looper.getMainLooper()).postDelayed(() -> addBirthdayFrame(oldFragment4), 200L);
                                                    return;
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                    return;
                                                }
                                            } else if (birthdayIndex != -1) {
                                                try {
                                                    viewPager.setCurrentItem(birthdayIndex);
                                                    ((BirthdayStickerFragment) getFragmentAt(birthdayIndex)).addStickers(pendingDownloads);
                                                    refreshCurrentPage();
                                                    return;
                                                } catch (Exception e4) {
                                                    e4.printStackTrace();
                                                    return;
                                                }
                                            } else {
                                                return;
                                            }
                                        case "love1":
                                        case "love2":
                                            if (!loveLoaded) {
                                                try {
                                                    ChosenStickersFragment oldFragment5 = removeCurrentPage();
                                                    new Handler(Looper.getMainLooper()).postDelayed(() -> addLoveFrame(oldFragment5), 200L);
                                                    return;
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                    return;
                                                }
                                            } else if (loveIndex != -1) {
                                                try {
                                                    viewPager.setCurrentItem(loveIndex);
                                                    ((LoveStickerFragment) getFragmentAt(loveIndex)).addStickers(pendingDownloads);
                                                    refreshCurrentPage();
                                                    return;
                                                } catch (Exception e12) {
                                                    e12.printStackTrace();
                                                    return;
                                                }
                                            } else {
                                                return;
                                            }
                                        case "flower1":
                                        case "flower2":
                                            if (!flowerLoaded) {
                                                try {
                                                    ChosenStickersFragment oldFragment6 = removeCurrentPage();
                                                    new Handler(Looper.getMainLooper()).postDelayed(() -> addFlowerFrame(oldFragment6), 200L);
                                                    return;
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                    return;
                                                }
                                            } else if (flowerIndex != -1) {
                                                try {
                                                    // The flower, funny, feather and food fragments take
                                                    // the paths through appendImages; the other
                                                    // categories take them through addStickers.
                                                    viewPager.setCurrentItem(flowerIndex);
                                                    ((FlowerStickersFragment) getFragmentAt(flowerIndex)).appendImages(pendingDownloads);
                                                    refreshCurrentPage();
                                                    return;
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    return;
                                                }
                                            } else {
                                                return;
                                            }
                                        case "smiley1":
                                        case "smiley2":
                                            if (!smileyLoaded) {
                                                try {
                                                    ChosenStickersFragment oldFragment7 = removeCurrentPage();
                                                    new Handler(Looper.getMainLooper()).postDelayed(() -> addSmileyFrame(oldFragment7), 200L);
                                                    return;
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                    return;
                                                }
                                            } else if (smileyIndex != -1) {
                                                try {
                                                    viewPager.setCurrentItem(smileyIndex);
                                                    ((SmileyStickerFragment) getFragmentAt(smileyIndex)).addStickers(pendingDownloads);
                                                    refreshCurrentPage();
                                                    return;
                                                } catch (Exception e15) {
                                                    e15.printStackTrace();
                                                    return;
                                                }
                                            } else {
                                                return;
                                            }
                                        case "animal1":
                                        case "animal2":
                                            if (!animalLoaded) {
                                                try {
                                                    ChosenStickersFragment oldFragment8 = removeCurrentPage();
                                                    new Handler(Looper.getMainLooper()).postDelayed(() -> addAnimalFrame(oldFragment8), 200L);
                                                    return;
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                    return;
                                                }
                                            } else if (animalIndex != -1) {
                                                try {
                                                    viewPager.setCurrentItem(animalIndex);
                                                    ((AnimalStickerFragment) getFragmentAt(animalIndex)).addStickers(pendingDownloads);
                                                    refreshCurrentPage();
                                                    return;
                                                } catch (Exception e8) {
                                                    e8.printStackTrace();
                                                    return;
                                                }
                                            } else {
                                                return;
                                            }
                                        case "bird1":
                                        case "bird2":
                                            if (!birdLoaded) {
                                                try {
                                                    ChosenStickersFragment oldFragment9 = removeCurrentPage();
                                                    new Handler(Looper.getMainLooper()).postDelayed(() -> addBirdFrame(oldFragment9), 200L);
                                                    return;
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                    return;
                                                }
                                            } else if (birdIndex != -1) {
                                                try {
                                                    viewPager.setCurrentItem(birdIndex);
                                                    ((BirdStickerFragment) getFragmentAt(birdIndex)).addStickers(pendingDownloads);
                                                    refreshCurrentPage();
                                                    return;
                                                } catch (Exception e10) {
                                                    e10.printStackTrace();
                                                    return;
                                                }
                                            } else {
                                                return;
                                            }
                                        case "funny1":
                                        case "funny2":
                                            if (!funnyLoaded) {
                                                try {
                                                    ChosenStickersFragment oldFragment10 = removeCurrentPage();
                                                    new Handler(Looper.getMainLooper()).postDelayed(() -> addFunnyFrame(oldFragment10), 200L);
                                                    return;
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                    return;
                                                }
                                            } else if (funnyIndex != -1) {
                                                try {
                                                    viewPager.setCurrentItem(funnyIndex);
                                                    ((FunnyStickersFragment) getFragmentAt(funnyIndex)).appendImages(pendingDownloads);
                                                    refreshCurrentPage();
                                                    return;
                                                } catch (Exception ex1) {
                                                    ex1.printStackTrace();
                                                    return;
                                                }
                                            } else {
                                                return;
                                            }
                                        case "car1":
                                        case "car2":
                                            if (!carLoaded) {
                                                try {
                                                    ChosenStickersFragment oldFragment11 = removeCurrentPage();
                                                    new Handler(Looper.getMainLooper()).postDelayed(() -> addCarFrame(oldFragment11), 200L);
                                                    return;
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                    return;
                                                }
                                            } else if (carIndex != -1) {
                                                try {
                                                    viewPager.setCurrentItem(carIndex);
                                                    ((CarStickerFragment) getFragmentAt(carIndex)).addStickers(pendingDownloads);
                                                    refreshCurrentPage();
                                                    return;
                                                } catch (Exception e13) {
                                                    e13.printStackTrace();
                                                    return;
                                                }
                                            } else {
                                                return;
                                            }
                                        case "feather1":
                                        case "feather2":
                                            if (!featherLoaded) {
                                                try {
                                                    ChosenStickersFragment oldFragment12 = removeCurrentPage();
                                                    new Handler(Looper.getMainLooper()).postDelayed(() -> addFeatherFrame(oldFragment12), 200L);
                                                    return;
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                    return;
                                                }
                                            } else if (featherIndex != -1) {
                                                try {
                                                    viewPager.setCurrentItem(featherIndex);
                                                    ((FeatherStickersFragment) getFragmentAt(featherIndex)).appendImages(pendingDownloads);
                                                    refreshCurrentPage();
                                                    return;
                                                } catch (Exception ex2) {
                                                    ex2.printStackTrace();
                                                    return;
                                                }
                                            } else {
                                                return;
                                            }
                                        case "food1":
                                        case "food2":
                                            if (!foodLoaded) {
                                                try {
                                                    ChosenStickersFragment oldFragment13 = removeCurrentPage();
                                                    new Handler(Looper.getMainLooper()).postDelayed(() -> addFoodFrame(oldFragment13), 200L);
                                                    return;
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                    return;
                                                }
                                            } else if (foodIndex != -1) {
                                                try {
                                                    viewPager.setCurrentItem(foodIndex);
                                                    ((FoodStickersFragment) getFragmentAt(foodIndex)).appendImages(pendingDownloads);
                                                    refreshCurrentPage();
                                                    return;
                                                } catch (Exception ex3) {
                                                    ex3.printStackTrace();
                                                    return;
                                                }
                                            } else {
                                                return;
                                            }
                                    }
                                } else {
                                    // A null path means nothing was saved, so only the failure
                                    // message is shown and the pack stays offered.
                                    Toast.makeText(getApplicationContext(), getString(StringIds.failedMessage), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Each add*Frame helper does the same for its category: skip when
                        // finishing, mark the category loaded, add its tab at currentPosition,
                        // record that index, show it, and put the chosen-stickers tab back after
                        // it. These tab titles use the *Tab strings, while setupPager uses the
                        // *StickersTab strings.
                        private void addFunnyFrame(ChosenStickersFragment oldFragment10) {
                            if (!isFinishing()) {
                                try {
                                    funnyLoaded = true;
                                    FunnyStickersFragment newFragment10 = FunnyStickersFragment.newInstance();
                                    frameStore.addFragment(newFragment10, getString(StringIds.funnyTab));
                                    fragmentCache.put(currentPosition, newFragment10);
                                    funnyIndex = currentPosition;
                                    viewPager.setCurrentItem(currentPosition);
                                    newFragment10.setListener((ActionListener) callbackRef.get());
                                    addPage(oldFragment10);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        private void addCarFrame(ChosenStickersFragment oldFragment11) {
                            if (!isFinishing()) {
                                try {
                                    carLoaded = true;
                                    CarStickerFragment newFragment11 = CarStickerFragment.newInstance();
                                    frameStore.addFragment(newFragment11, getString(StringIds.carTab));
                                    fragmentCache.put(currentPosition, newFragment11);
                                    carIndex = currentPosition;
                                    viewPager.setCurrentItem(currentPosition);
                                    newFragment11.setListener((ActionListener) callbackRef.get());
                                    addPage(oldFragment11);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        private void addFeatherFrame(ChosenStickersFragment oldFragment12) {
                            if (!isFinishing()) {
                                try {
                                    featherLoaded = true;
                                    FeatherStickersFragment newFragment12 = FeatherStickersFragment.newInstance();
                                    frameStore.addFragment(newFragment12, getString(StringIds.featherTab));
                                    fragmentCache.put(currentPosition, newFragment12);
                                    featherIndex = currentPosition;
                                    viewPager.setCurrentItem(currentPosition);
                                    newFragment12.setListener((ActionListener) callbackRef.get());
                                    addPage(oldFragment12);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        private void addFoodFrame(ChosenStickersFragment oldFragment13) {
                            if (!isFinishing()) {
                                try {
                                    foodLoaded = true;
                                    FoodStickersFragment newFragment13 = FoodStickersFragment.newInstance();
                                    frameStore.addFragment(newFragment13, getString(StringIds.foodTab));
                                    fragmentCache.put(currentPosition, newFragment13);
                                    foodIndex = currentPosition;
                                    viewPager.setCurrentItem(currentPosition);
                                    newFragment13.setListener((ActionListener) callbackRef.get());
                                    addPage(oldFragment13);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        // Runs when subscribeWith subscribes, on the thread loadFrames runs on, so
                        // the dialog shows before the download starts.
                        @Override
                        protected void onStart() {
                            super.onStart();
                            try {
                                showProgressDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The single value is the path from downloadFrames, which may be null.
                        @Override
                        public void onNext(Object obj) {
                            handleResult((String) obj);
                        }

                        // On an error the progress dialog is dismissed and the failure message is
                        // shown.
                        @Override
                        public void onError(Throwable th) {
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(getApplicationContext(), getString(StringIds.failedMessage), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }

                        private void addExpressionFrame(ChosenStickersFragment oldFragment2) {
                            if (!isFinishing()) {
                                try {
                                    expressionLoaded = true;
                                    ExpressionStickerFragment newFragment = ExpressionStickerFragment.newInstance();
                                    frameStore.addFragment(newFragment, getString(StringIds.expressionTab));
                                    fragmentCache.put(currentPosition, newFragment);
                                    expressionIndex = currentPosition;
                                    viewPager.setCurrentItem(currentPosition);
                                    newFragment.setListener((ActionListener) callbackRef.get());
                                    addPage(oldFragment2);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        private void addCharacterFrame(ChosenStickersFragment oldFragment3) {
                            if (!isFinishing()) {
                                try {
                                    characterLoaded = true;
                                    CharacterStickerFragment newFragment2 = CharacterStickerFragment.newInstance();
                                    frameStore.addFragment(newFragment2, getString(StringIds.characterTab));
                                    fragmentCache.put(currentPosition, newFragment2);
                                    characterIndex = currentPosition;
                                    viewPager.setCurrentItem(currentPosition);
                                    newFragment2.setListener((ActionListener) callbackRef.get());
                                    addPage(oldFragment3);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        private void addBirthdayFrame(ChosenStickersFragment oldFragment4) {
                            if (!isFinishing()) {
                                try {
                                    birthdayLoaded = true;
                                    BirthdayStickerFragment newFragment3 = BirthdayStickerFragment.newInstance();
                                    frameStore.addFragment(newFragment3, getString(StringIds.birthdayTab));
                                    fragmentCache.put(currentPosition, newFragment3);
                                    birthdayIndex = currentPosition;
                                    viewPager.setCurrentItem(currentPosition);
                                    newFragment3.setListener((ActionListener) callbackRef.get());
                                    addPage(oldFragment4);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        private void addFlowerFrame(ChosenStickersFragment oldFragment6) {
                            if (!isFinishing()) {
                                try {
                                    flowerLoaded = true;
                                    FlowerStickersFragment newFragment5 = FlowerStickersFragment.newInstance();
                                    frameStore.addFragment(newFragment5, getString(StringIds.flowerTab));
                                    fragmentCache.put(currentPosition, newFragment5);
                                    flowerIndex = currentPosition;
                                    viewPager.setCurrentItem(currentPosition);
                                    newFragment5.setListener((ActionListener) callbackRef.get());
                                    addPage(oldFragment6);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        private void addLoveFrame(ChosenStickersFragment oldFragment5) {
                            if (!isFinishing()) {
                                try {
                                    loveLoaded = true;
                                    LoveStickerFragment newFragment4 = LoveStickerFragment.newInstance();
                                    frameStore.addFragment(newFragment4, getString(StringIds.loveTab));
                                    fragmentCache.put(currentPosition, newFragment4);
                                    loveIndex = currentPosition;
                                    viewPager.setCurrentItem(currentPosition);
                                    newFragment4.setListener((ActionListener) callbackRef.get());
                                    addPage(oldFragment5);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        private void addSmileyFrame(ChosenStickersFragment oldFragment7) {
                            if (!isFinishing()) {
                                try {
                                    smileyLoaded = true;
                                    SmileyStickerFragment newFragment6 = SmileyStickerFragment.newInstance();
                                    frameStore.addFragment(newFragment6, getString(StringIds.smileyTab));
                                    fragmentCache.put(currentPosition, newFragment6);
                                    smileyIndex = currentPosition;
                                    viewPager.setCurrentItem(currentPosition);
                                    newFragment6.setListener((ActionListener) callbackRef.get());
                                    addPage(oldFragment7);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        private void addAnimalFrame(ChosenStickersFragment oldFragment8) {
                            if (!isFinishing()) {
                                try {
                                    animalLoaded = true;
                                    AnimalStickerFragment newFragment7 = AnimalStickerFragment.newInstance();
                                    frameStore.addFragment(newFragment7, getString(StringIds.animalTab));
                                    fragmentCache.put(currentPosition, newFragment7);
                                    animalIndex = currentPosition;
                                    viewPager.setCurrentItem(currentPosition);
                                    newFragment7.setListener((ActionListener) callbackRef.get());
                                    addPage(oldFragment8);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        private void addBirdFrame(ChosenStickersFragment oldFragment9) {
                            if (!isFinishing()) {
                                try {
                                    birdLoaded = true;
                                    BirdStickerFragment newFragment8 = BirdStickerFragment.newInstance();
                                    frameStore.addFragment(newFragment8, getString(StringIds.birdTab));
                                    fragmentCache.put(currentPosition, newFragment8);
                                    birdIndex = currentPosition;
                                    viewPager.setCurrentItem(currentPosition);
                                    newFragment8.setListener((ActionListener) callbackRef.get());
                                    addPage(oldFragment9);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Makes the text editor accept touches, sets its alpha from the settings' angle value,
     * prepares the sticker and attaches a new EditStateListener each time a sticker is added.
     */
    private void addTextSticker(EditSettings settings, TextSticker textSticker, boolean isEdit) {
        try{
            frameEditor.setInteractive(true);
            frameEditor.setAlpha(settings.getAngle());
            textSticker.prepare();
            frameEditor.setOnStickerOperationListener(new EditStateListener(this));
            // An edited text replaces its old sticker: the current one is removed before the new
            // one is added.
            if(isEdit) {
                frameEditor.removeCurrentSticker();
            }
            frameEditor.add(textSticker);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Moves the grid highlight. The adapter is told the new position and both the old and new rows
     * are redrawn; only then is selectedPosition updated, because the old row is found through it.
     */
    private void setCurrentPosition(int position){
        try{
            frameAdapter.setItemPadding(position);
            frameAdapter.notifyItemChanged(selectedPosition);
            frameAdapter.notifyItemChanged(position);
            selectedPosition = position;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Makes cacheDir the mode's frame folder, creating it if needed. startLoading runs this on its
     * own thread.
     */
    private void ensureWorkingDirectory() {
        try{
            cacheDir = new File(appFolderPath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Applies a freshly downloaded frame and moves its grid item into the local block.
     * currentFileName is the URL, and (char) 47 is '/'. The new item is inserted at
     * frameItems.size() before loadLocalPaths recounts. With 4 local frames and the download at
     * position 7, item 7 is removed, the new one goes to 4 and is highlighted, and the span
     * becomes 5.
     */
    private void addImage(String path){
        try{
            selectedPath = path;
            String fileName = currentFileName.substring(currentFileName.lastIndexOf((char)47) + 1);
            newDownloadedList.add(path);
            applyFrame(editMode, fileName);
            FrameItem oldItem = (FrameItem)frameItems3.get(itemPosition);
            frameItems3.remove(oldItem);
            frameAdapter.removeItem(oldItem);
            FrameItem newItem = new FrameItem();
            newItem.setPath(path);
            newItem.setCategory("frames_edit");
            frameItems3.add(frameItems.size(), newItem);
            frameAdapter.addItem(frameItems.size(), newItem);
            setCurrentPosition(frameItems.size());
            loadLocalPaths();
            frameAdapter.setItemSpan(frameItems.size());
            frameAdapter.setHasMore(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sizes the ad container to the banner height the ad manager gives and loads a banner. When
     * there is no size, the container is hidden.
     */
    private void loadBannerAd() {
        AdSize adSize = RomanticApplication.getInstance().getAdsManager().getBannerAdSize();
        if(adSize != null){
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)adContainer.getLayoutParams();
            int height = adSize.getHeightInPixels(this.getApplicationContext());
            layoutParams.height = height;
            adContainer.setLayoutParams(layoutParams);
            adView = new AdView(this.getApplicationContext());
            adView.setAdUnitId(this.getString(R.string.bannerAdUnitId));
            adView.setAdSize(adSize);
            adView.setAdListener(new FramesEditBannerAdListener(this));
            AdRequest request = (new AdRequest.Builder()).build();
            adView.loadAd(request);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The photo buttons end sticker editing and open the gallery for their slot.
     */
    private void onModeOneClick(View view){
        try{
            finishEdit();
            startImageTask(1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onModeTwoClick(View view){
        try{
            finishEdit();
            startImageTask(2);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The two tabs switch between bottomList and bottomBar2, showing one and hiding the other, and
     * tint the chosen label with the selected colour.
     */
    private void onTextTabClick(View view){
        try{
            tintCompoundDrawables(textTab, ResIds.selectedTabColor);
            textTab.setTextColor(this.getColor(ResIds.selectedTabColor));
            tintCompoundDrawables(stickerTab, ResIds.unselectedTabColor);
            stickerTab.setTextColor(this.getColor(ResIds.unselectedTabColor));
            bottomBar2.setVisibility(View.GONE);
            bottomList.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onStickerTabClick(View view){
        try{
            tintCompoundDrawables(stickerTab, ResIds.selectedTabColor);
            stickerTab.setTextColor(this.getColor(ResIds.selectedTabColor));
            tintCompoundDrawables(textTab, ResIds.unselectedTabColor);
            textTab.setTextColor(this.getColor(ResIds.unselectedTabColor));
            bottomBar2.setVisibility(View.VISIBLE);
            bottomList.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A tap on the canvas ends image sticker editing and stops text stickers from being edited;
     * activeEditView keeps its value.
     */
    private void onCancelEditClick(View view){
        try{
            if(this.activeEditView != null) {
                this.activeEditView.setInEdit(false);
            }
            frameEditor.setEditable(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs 500 ms after setupViews, once captureArea is laid out. Both slots start as LayoutParams
     * the size of the canvas, and applyFrame then gives them margins. The frame applied is the
     * first local path containing selectedPath; after that, each slot with a path gets its tag set
     * and its photo loaded.
     */
    private void setupLayoutParams() {
        try{
            screenWidth = captureArea.getMeasuredWidth();
            screenHeight = captureArea.getMeasuredHeight();
            leftFrameParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            rightFrameParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            try{
                if(frameItems.size() > 0){
                    String fileName = null;
                    for(int i = 0; i < frameItems.size(); ++i){
                        // Uses contains rather than equals, so a folder path passed as
                        // selected_path, as loadFrames' restart does, matches the first local
                        // frame.
                        if(((String)frameItems.get(i)).contains(selectedPath)) {
                            fileName = ((String)frameItems.get(i)).substring(((String)frameItems.get(i)).lastIndexOf("/") + 1);
                            break;
                        }
                    }
                    applyFrame(editMode, fileName);
                }
                if(frameOneUrl != null){
                    firstImageView.setTag("view1");
                    setNewFilepathAsync(frameOneUrl, firstPhotoButton, firstImageView, filterPosition1, brightnessValue1, contrastValue1, firstSaturation, firstHue, firstSpinView);
                }
                if(frameTwoUrl != null){
                    secondImageView.setTag("view2");
                    setNewFilepathAsync(frameTwoUrl, secondPhotoButton, secondImageView, filterPosition2, brightnessValue2, contrastValue2, this.saturationValue2, hueValue2, spinView);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores 455, which shows or hides frameList.
     */
    private void onFirstToolClick(View view){
        try{
            clearAnimations();
            pendingAction = 455;
            firstToolPanel.startAnimation(clickAnimation);
            finishEdit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores 566, which always leaves framePanel shown; a second tap does not hide it.
     */
    private void onSecondToolClick(View view){
        try{
            clearAnimations();
            pendingAction = 566;
            filterPanel.startAnimation(clickAnimation);
            finishEdit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores 677, which shows or hides the border grid in filterListView.
     */
    private void onThirdToolClick(View view){
        try{
            clearAnimations();
            pendingAction = 677;
            adjustPanel.startAnimation(clickAnimation);
            finishEdit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores 1234, the remove-background action, but only once a photo is loaded: mode 0 needs the
     * first photo, mode 1 either one. Other modes skip the check.
     */
    private void onFourthToolClick(View view){
        try{
            clearAnimations();
            if(editMode == 0) {
                if (frameOneUrl == null) {
                    Toast toast = Toast.makeText(this.getApplicationContext(), "Please select an image from gallery", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
            } else if(editMode == 1) {
                if (frameOneUrl == null && frameTwoUrl == null) {
                    Toast toast = Toast.makeText(this.getApplicationContext(), "Please select an image from gallery", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
            }
            pendingAction = 1234;
            bottomBar.startAnimation(clickAnimation);
            finishEdit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same photo check as the fourth tool, then stores 555, which shows or hides bottomSheet.
     */
    private void onFifthToolClick(View view){
        try{
            clearAnimations();
            if(editMode == 0) {
                if (frameOneUrl == null) {
                    Toast toast = Toast.makeText(this.getApplicationContext(), "Please select an image from gallery", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
            } else if(editMode == 1) {
                if (frameOneUrl == null && frameTwoUrl == null) {
                    Toast toast = Toast.makeText(this.getApplicationContext(), "Please select an image from gallery", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
            }
            pendingAction = 555;
            bottomPanel.startAnimation(clickAnimation);
            finishEdit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the text editor on an existing text sticker with its properties, and the result
     * returns under 3456. isFromEdit stays true afterwards, so later openNewText calls also send
     * true.
     */
    public void editTextSticker(Sticker sticker) {
        try{
            isFromEdit = true;
            TextSticker textSticker = (TextSticker)sticker;
            Intent intent = new Intent(this.getApplicationContext(), MyTextActivity.class);
            intent.putExtra("TextStickerProperties", textSticker.getProperties());
            intent.putExtra("isFromEdit", isFromEdit);
            this.startActivityForResult(intent, 3456);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called when a photo view is tapped. Stores its tag as activeTag, re-applies its filter if
     * ready, and moves the sliders to its values times 10, so a brightness of 0.1 puts the bar at
     * 1.0. The slot is chosen as the slider listeners choose it, and sticker editing ends last.
     */
    @Override
    public void onFrameSelected(String tag) {
        try {
            this.activeTag = tag;
            if (editMode == 0) {
                if (tag != null && tag.equals(firstImageView.getTag())) {
                    try{
                        checkFilterType(firstImageView);
                        brightnessSeekBar.setValue(firstImageView.getBright() * 10.0F);
                        contrastSeekBar.setValue(firstImageView.getContrast() * 10.0F);
                        saturationSeekBar.setValue(firstImageView.getSaturation() * 10.0F);
                        hueSeekBar.setValue(firstImageView.getHue() * 10.0F);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else if (editMode == 1) {
                if (tag != null) {
                    if (tag.equals(firstImageView.getTag())) {
                        try{
                            checkFilterType(firstImageView);
                            brightnessSeekBar.setValue(firstImageView.getBright() * 10.0F);
                            contrastSeekBar.setValue(firstImageView.getContrast() * 10.0F);
                            saturationSeekBar.setValue(firstImageView.getSaturation() * 10.0F);
                            hueSeekBar.setValue(firstImageView.getHue() * 10.0F);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        try{
                            checkFilterType(secondImageView);
                            brightnessSeekBar.setValue(secondImageView.getBright() * 10.0F);
                            contrastSeekBar.setValue(secondImageView.getContrast() * 10.0F);
                            saturationSeekBar.setValue(secondImageView.getSaturation() * 10.0F);
                            hueSeekBar.setValue(secondImageView.getHue() * 10.0F);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            } else if (editMode == 2 && tag != null) {
                if (tag.equals(firstImageView.getTag())) {
                    try{
                        checkFilterType(firstImageView);
                        brightnessSeekBar.setValue(firstImageView.getBright() * 10.0F);
                        contrastSeekBar.setValue(firstImageView.getContrast() * 10.0F);
                        saturationSeekBar.setValue(firstImageView.getSaturation() * 10.0F);
                        hueSeekBar.setValue(firstImageView.getHue() * 10.0F);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (this.activeTag.equals(secondImageView.getTag())) {
                    try{
                        checkFilterType(secondImageView);
                        brightnessSeekBar.setValue(secondImageView.getBright() * 10.0F);
                        contrastSeekBar.setValue(secondImageView.getContrast() * 10.0F);
                        saturationSeekBar.setValue(secondImageView.getSaturation() * 10.0F);
                        hueSeekBar.setValue(secondImageView.getHue() * 10.0F);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            finishEdit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new bitmap mirrored left to right through a -1 horizontal scale; the input is not
     * changed.
     */
    public Bitmap flipBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        try{
            matrix.preScale(-1.0F, 1.0F);
        }catch (Exception e){
            e.printStackTrace();
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Border chosen from the grid. Stores the position and shows its drawable on backIcon, or
     * clears backIcon for 0.
     */
    @Override
    public void onOptionSelected(int position) {
        try {
            borderPosition = position;
            if(borderPosition == 0){
                backIcon.setImageResource(0);
            } else {
                backIcon.setImageResource(borderResIds[borderPosition]);
            }
            backIcon.setVisibility(View.VISIBLE);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sticker picked in a pager tab. From the sticker tab, id indexes
     * BackgroundCatalog.thumbResIds. From a category tab, name is a file path, decoded with one
     * retry at maxSize 400 after an out-of-memory error, and the limit is then set back to 512. A
     * null path or name, or a failed decode, adds nothing.
     */
    @Override
    public void onAction(String path, int id, String name) {
        if (name != null && path != null) {
            try {
                if (path.equals("stickerTab")) {
                    int resId = BackgroundCatalog.thumbResIds[id];
                    addSticker(resId, null);
                } else {
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapLoader.decode(name);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        // Retry with a smaller decode size, then restore the default.
                        try {
                            BitmapLoader.maxSize = 400;
                            bitmap = BitmapLoader.decode(name);
                        } catch (OutOfMemoryError | Exception e2) {
                            e2.printStackTrace();
                        }
                        BitmapLoader.maxSize = 512;
                    }
                    if (bitmap != null) {
                        addSticker(0, bitmap);
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Opens the text editor for a new sticker, and the result comes back under 3456.
     */
    public void openNewText() {
        try{
            Intent intent = new Intent(this.getApplicationContext(), MyTextActivity.class);
            intent.putExtra("isFromEdit", isFromEdit);
            this.startActivityForResult(intent, 3456);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Grid tap. Positions below spanCount are local frames: a new one is highlighted and applied,
     * and choosing the last local one also clears the adapter's highlight and more flags. Higher
     * positions are remote and need a network connection. With ads off, or with ads on and an
     * interstitial ready, the choice dialog opens; with ads on and none ready, the download starts
     * 300 ms later.
     */
    @Override
    public void onItemClick(int position, int spanCount, String tag, String category, String style) {
        try {
            if (position >= 0) {
                if (position < spanCount) {
                    if (this.selectedPosition != position) {
                        if (position == spanCount - 1) {
                            frameAdapter.setHighlight(false);
                            frameAdapter.setHasMore(false);
                        }
                        this.setCurrentPosition(position);
                        this.selectedPath = (String) frameItems.get(position);
                        int positionIndex = ((String) frameItems.get(position)).lastIndexOf("/");
                        String fileName = ((String) frameItems.get(position)).substring(positionIndex + 1);
                        this.applyFrame(editMode, fileName);
                    }
                } else if (NetworkUtils.isConnected(this.getApplicationContext())) {
                    itemPosition = position;
                    if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                        if (RomanticApplication.getInstance().getAdsManager().isInterstitialReady()) {
                            this.showChoiceDialog();
                        } else {
                            try{
                                if(imageLoadListener == null) {
                                    // pendingAdShow is set only when a new task is created here,
                                    // and it makes the finished download restart the screen.
                                    pendingAdShow = true;
                                    createDownloadListener();
                                }
                                new Handler(Looper.getMainLooper()).postDelayed(this::startLoading, 300);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    } else {
                        this.showChoiceDialog();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), this.getString(R.string.noInternetConnection), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "unable to get position", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A sticker pack was tapped in the chosen-stickers tab. Records the pack and its key, clears
     * frameLocked, points tempFile at the category folder and fills missingFrames with the set's
     * files not yet present. loadFrames then starts 300 ms later.
     */
    @Override
    public void onStickerSelected(int position, SavedItem frame, String category) {
        try{
            currentFrameItem = frame;
            currentFrameKey = category;
            frameLocked = false;
            final int type;
            String tag = category;
            // Map the category key to the folder and frame list it uses.
            switch (tag) {
                // The type numbers only link this switch to the next one; they are not positions
                // in stickerGroupNames.
                case "smiley1":
                    type = 10;
                    break;
                case "smiley2":
                    type = 11;
                    break;
                case "funny1":
                    type = 16;
                    break;
                case "funny2":
                    type = 17;
                    break;
                case "birthday1":
                    type = 0;
                    break;
                case "birthday2":
                    type = 1;
                    break;
                case "animal1":
                    type = 12;
                    break;
                case "animal2":
                    type = 13;
                    break;
                case "flower1":
                    type = 6;
                    break;
                case "flower2":
                    type = 7;
                    break;
                case "feather1":
                    type = 20;
                    break;
                case "feather2":
                    type = 21;
                    break;
                case "car1":
                    type = 18;
                    break;
                case "car2":
                    type = 19;
                    break;
                case "bird1":
                    type = 14;
                    break;
                case "bird2":
                    type = 15;
                    break;
                case "food1":
                    type = 22;
                    break;
                case "food2":
                    type = 23;
                    break;
                case "love1":
                    type = 8;
                    break;
                case "love2":
                    type = 9;
                    break;
                case "expression1":
                    type = 4;
                    break;
                case "expression2":
                    type = 5;
                    break;
                case "character1":
                    type = 2;
                    break;
                case "character2":
                    type = 3;
                    break;
                default:
                    type = -1;
                    break;
            }
            // An unknown key (-1) runs no case, so tempFile and missingFrames keep what the last
            // call left, and loadFrames still runs.
            switch (type) {
                case 0:
                    tempFile = new File(birthdayDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(birthdayDir, birthdayFrames1);
                    break;
                case 1:
                    tempFile = new File(birthdayDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(birthdayDir, birthdayFrames2);
                    break;
                case 2:
                    tempFile = new File(characterDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(characterDir, characterFrames1);
                    break;
                case 3:
                    tempFile = new File(characterDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(characterDir, characterFrames2);
                    break;
                case 4:
                    tempFile = new File(expressionDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(expressionDir, expressionFrames1);
                    break;
                case 5:
                    tempFile = new File(expressionDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(expressionDir, expressionFrames2);
                    break;
                case 6:
                    tempFile = new File(flowerDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(flowerDir, flowerFrames1);
                    break;
                case 7:
                    tempFile = new File(flowerDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(flowerDir, flowerFrames2);
                    break;
                case 8:
                    tempFile = new File(loveDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(loveDir, loveFrames1);
                    break;
                case 9:
                    tempFile = new File(loveDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(loveDir, loveFrames2);
                    break;
                case 10:
                    tempFile = new File(smileyDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(smileyDir, smileyFrames1);
                    break;
                case 11:
                    tempFile = new File(smileyDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(smileyDir, smileyFrames2);
                    break;
                case 12:
                    tempFile = new File(animalDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(animalDir, animalFrames1);
                    break;
                case 13:
                    tempFile = new File(animalDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(animalDir, animalFrames2);
                    break;
                case 14:
                    tempFile = new File(birdDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(birdDir, birdFrames1);
                    break;
                case 15:
                    tempFile = new File(birdDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(birdDir, birdFrames2);
                    break;
                case 16:
                    tempFile = new File(funnyDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(funnyDir, funnyFrames1);
                    break;
                case 17:
                    tempFile = new File(funnyDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(funnyDir, funnyFrames2);
                    break;
                case 18:
                    tempFile = new File(carDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(carDir, carFrames1);
                    break;
                case 19:
                    tempFile = new File(carDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(carDir, carFrames2);
                    break;
                case 20:
                    tempFile = new File(featherDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(featherDir, featherFrames1);
                    break;
                case 21:
                    tempFile = new File(featherDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(featherDir, featherFrames2);
                    break;
                case 22:
                    tempFile = new File(foodDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(foodDir, foodFrames1);
                    break;
                case 23:
                    tempFile = new File(foodDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(foodDir, foodFrames2);
                    break;
            }
            new Handler(Looper.getMainLooper()).postDelayed(this::loadFrames, 300);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for any arguments.
     */
    @Override
    public int getViewType(int selected, int mediaCount, int frameIdx, int tail, int finished, int width, int height, int panelId) {
        return 0;
    }

    /**
     * Returns the cached fragment at a pager position, or null when none is cached there. Callers
     * cast it to the type they expect.
     */
    public Fragment getFragmentAt(int position) {
        return (Fragment) this.fragmentCache.get(position);
    }

    /**
     * Returns false, so touches pass on to other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Releases the banner, disposes the subscriptions and sets disposable to null, cancels both
     * tasks and clears five weak references. The result handler in loadFrames reads the null
     * disposable as a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (this.adContainer != null) {
                this.adContainer.removeAllViews();
            }
            if (this.adView != null) {
                this.adView.destroy();
                this.adView = null;
            }

            if (this.disposable != null) {
                this.disposable.clear();
                this.disposable.dispose();
                this.disposable = null;
            }

            if (this.imageLoadListener != null) {
                this.imageLoadListener.cancel();
                this.imageLoadListener = null;
            }
            if (this.pendingDownloadListener != null) {
                this.pendingDownloadListener.cancel();
            }
            if (this.contextRef != null) {
                this.contextRef.clear();
                this.contextRef = null;
            }
            if (this.activityRef != null) {
                this.activityRef.clear();
                this.activityRef = null;
            }
            if (this.activityRef2 != null) {
                this.activityRef2.clear();
                this.activityRef2 = null;
            }
            if (this.bitmapRef != null) {
                this.bitmapRef.clear();
                this.bitmapRef = null;
            }
            if (this.adapterListenerRef != null) {
                this.adapterListenerRef.clear();
                this.adapterListenerRef = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the result to PermissionHelper. A grant, here or from the settings screen, runs
     * captureAndShare when pendingState is 1 and pickImage when it is 2; other outcomes do
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleResult(this, requestCode, permissions, grantResults, new PermissionHelper.PermissionCallback() {
            @Override
            public void onShowRationale(PermissionHelper.Request request) {
            }

            @Override
            public void onDenied() {
            }

            @Override
            public void onAllowedFromSettings() {
                try {
                    if (pendingState == 1) {
                        captureAndShare();
                    } else if (pendingState == 2) {
                        pickImage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Behaves exactly like onAllowedFromSettings.
            @Override
            public void onGranted() {
                try {
                    if (pendingState == 1) {
                        captureAndShare();
                    } else if (pendingState == 2) {
                        pickImage();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermanentlyDenied() {
            }

        });
    }

    /**
     * Saves the keys that onCreate's bundle branch reads. Slider values come from the views'
     * getBrightness, getContrastValue, getSaturationValue and getHueValue. "isActivityResult" is
     * written only while a gallery pick is in progress.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putString("selected_path", this.selectedPath);
            outState.putInt("selectedPosition", this.selectedPosition);
            outState.putInt("type", this.editMode);
            outState.putInt("borderPosition", this.borderPosition);
            outState.putInt("image_no", this.imageNo);
            outState.putInt("itemPosition", this.itemPosition);
            outState.putString("frameOneUrl", this.frameOneUrl);
            outState.putString("frameTwoUrl", this.frameTwoUrl);
            outState.putInt("filterPosition1", this.filterPosition1);
            if (this.firstImageView != null) {
                outState.putFloat("brightnessValue1", this.firstImageView.getBrightness());
                outState.putFloat("contrastValue1", this.firstImageView.getContrastValue());
                outState.putFloat("saturationValue1", this.firstImageView.getSaturationValue());
                outState.putFloat("hueValue1", this.firstImageView.getHueValue());
            }
            outState.putInt("filterPosition2", this.filterPosition2);
            if (this.secondImageView != null) {
                outState.putFloat("brightnessValue2", this.secondImageView.getBrightness());
                outState.putFloat("contrastValue2", this.secondImageView.getContrastValue());
                outState.putFloat("saturationValue2", this.secondImageView.getSaturationValue());
                outState.putFloat("hueValue2", this.secondImageView.getHueValue());
            }
            outState.putBoolean("isResultProcessStarted", this.isResultProcessing);
            if (this.isResultProcessing) {
                outState.putBoolean("isActivityResult", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A photo view asks to change its image. activeTag becomes its tag, and a dialog offers
     * Change, which runs applyChange for that slot, or Cancel, which does nothing.
     */
    @Override
    public void onValue(String str) {
        try {
            this.activeTag = str;
            ActionDialog actionDialog = new ActionDialog((Context) this.contextRef.get());
            actionDialog.setTitle(getString(R.string.changeDialogTitle));
            actionDialog.setMessage(" ");
            actionDialog.setChangeText(String.format("  %s  ", new Object[]{"Change"}));
            actionDialog.setCancelText(String.format("  %s  ", new Object[]{"Cancel"}));
            actionDialog.setCancelAction(() -> onCancelClicked());
            actionDialog.setChangeAction(() -> FramesEditActivity.this.applyChange());
            if (!isFinishing()) {
                actionDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onCancelClicked() {
    }

    private static void onNoAction() {
    }

    /**
     * Static bridge that the Rx map step in onCreate calls to run setupFilterView on the given
     * activity.
     */
    public static int checkDownloadedFrame(FramesEditActivity activity, String s) {
        return activity.setupFilterView(s);
    }

    /**
     * Waits 250 ms before running showDelayedContent.
     */
    private void postShowDelayed(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                FramesEditActivity.this.showDelayedContent();
            }
        }, 250);
    }

    /**
     * Static bridge used by the map step in setNewFilepathAsync; it runs loadRotatedBitmap.
     */
    public static Bitmap loadBitmap(FramesEditActivity activity, String s) {
        return activity.loadRotatedBitmap(s);
    }

    /**
     * Static bridge used by the map step in loadFrames; it runs downloadFrames.
     */
    public static String toFrameName(FramesEditActivity activity, String s) {
        return activity.downloadFrames(s);
    }

    /**
     * Builds the frame download task. doInBackground finds the URL of the item at itemPosition in
     * cache, copies it into cacheDir while reporting progress, and returns the saved path or null.
     * onPostExecute then restarts the screen when pendingAdShow is set; otherwise it hides the
     * loading UI and applies the frame through addImage.
     */
    final void createDownloadListener() {
        this.imageLoadListener = new AsyncLoader.DownloadTaskBase() {

            private void updateProgress(int progress) {
                try {
                    FramesEditActivity.this.downloadProgress.setProgress(progress);
                    TextView t = FramesEditActivity.this.emptyText;
                    FramesEditActivity framesEditActivity = FramesEditActivity.this;
                    t.setText(framesEditActivity.getString(R.string.progressFormat, new Object[]{Integer.valueOf(progress)}));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                try {
                    if (pendingAdShow) {
                        Intent intent = getIntent();
                        intent.putExtra("frame_selected", selectedPosition);
                        intent.putExtra("borderPosition", borderPosition);
                        intent.putExtra("image_no", imageNo);
                        intent.putExtra("frameOneUrl", frameOneUrl);
                        intent.putExtra("frameTwoUrl", frameTwoUrl);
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
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        Toast.makeText(FramesEditActivity.this.getApplicationContext(), getString(R.string.restartMessage), Toast.LENGTH_SHORT).show();
                    } else {
                        if (loadingDialog != null) {
                            if (loadingDialog.isDialogShowing()) {
                                loadingDialog.dismissDialog();
                            }
                        }
                        loadingLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String doInBackground() {
                InputStream stream = null;

                try {
                    FramesEditActivity activity = FramesEditActivity.this;
                    // The item's data is turned into a string to look up cache. The value found,
                    // the thumbnail path, is used as the download URL and later by addImage for
                    // the file name.
                    activity.currentFileName = (String) FramesEditActivity.this.cache.get(((FrameItem) FramesEditActivity.this.frameItems3.get(itemPosition)).getData().toString());


                    URL url = new URL(currentFileName);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    int fileLength = connection.getContentLength();

                    stream = new BufferedInputStream(url.openStream(), 8192);

                    String fileName = null;
                    String path = url.getPath();
                    if (path != null) {
                        // 47 is '/', so fileName keeps its leading slash, and File treats it as a
                        // child name under cacheDir.
                        fileName = path.substring(path.lastIndexOf(47));
                    }
                    if (fileName != null) {
                        FramesEditActivity.this.outputFile = new File(FramesEditActivity.this.cacheDir, fileName);
                    }

                    if (FramesEditActivity.this.outputFile != null) {
                        FileOutputStream output = new FileOutputStream(FramesEditActivity.this.outputFile);
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = stream.read(data)) != -1) {
                            total += count;
                            // Progress is total * 100 / fileLength, computed as a long, so 30,000
                            // of 120,000 bytes gives 25. getContentLength returns -1 when the
                            // length is unknown, and the values then come out negative.
                            updateProgress((int) (total * 100 / fileLength));
                            output.write(data, 0, count);
                        }
                        output.flush();
                        output.close();

                        new MediaScanNotifier(FramesEditActivity.this.getApplicationContext(), FramesEditActivity.this.outputFile.getAbsolutePath());
                        return FramesEditActivity.this.outputFile.getAbsolutePath();
                    } else {
                        return null;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            public void onPostExecute(String path) {
                try {

                    // The restart passes the downloaded path as "selected_path" and, as
                    // "frame_selected", the local count from before the new file is listed.
                    if (pendingAdShow) {
                        Intent intent = getIntent();
                        intent.putExtra("frame_selected", frameItems.size());
                        intent.putExtra("selected_path", path);
                        intent.putExtra("borderPosition", borderPosition);
                        intent.putExtra("image_no", imageNo);
                        intent.putExtra("frameOneUrl", frameOneUrl);
                        intent.putExtra("frameTwoUrl", frameTwoUrl);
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
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        Toast.makeText(FramesEditActivity.this.getApplicationContext(), getString(R.string.restartMessage), Toast.LENGTH_SHORT).show();
                    } else {
                        // Clearing the task here means the next remote tap builds a new one.
                        imageLoadListener = null;

                        if (loadingDialog != null) {
                            if (loadingDialog.isDialogShowing()) {
                                loadingDialog.dismissDialog();
                            }
                        }
                        loadingLayout.setVisibility(View.GONE);

                        if (path != null) {
                            addImage(path);
                        } else {
                            Toast.makeText(FramesEditActivity.this.getApplicationContext(), "Error in downloading image", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute(Object result) {
                onPostExecute((String) result);
            }
        };
    }

    /**
     * Save button: captures and shares at once.
     */
    private void onSaveClicked(View v) {
        captureAndShare();
    }

    /**
     * Runs onBackPressed 100 ms after the cancel icon is tapped.
     */
    private void onBackDelayed(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        }, 100);
    }

    /**
     * Tab titles are read by position from frameStore.titles, in the order the fragments were
     * added.
     */
    private void setTabTitle(TabLayout.Tab tab, int i) {
        tab.setText((CharSequence) this.frameStore.titles.get(i));
    }

    /**
     * Returns mediaCount unchanged.
     */
    @Override
    public int downloadViewTypeFor(int selected, int mediaCount, int frameIdx, int tail, int finished) {
        return mediaCount;
    }

    /**
     * Applies the effect chosen in the filter list to the selected photo.
     */
    @Override
    public void onEffectSelected(FilterItem filterEffect, int position) {
        applyEffect(filterEffect.getEffectType());
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onApply() {
    }

    /**
     * Returns mediaCount unchanged.
     */
    @Override
    public int viewTypeFor(int selectedPos, int mediaCount, int frameIdx, int finished, int pickerId, int darkMode) {
        return mediaCount;
    }
}
