/*
 * Runs a photo editor that layers tattoos, text and downloadable sticker packs over a cropped
 * photo, then saves and shares the result. onCreate binds views and runs initFiltersAndStickers on
 * an RxJava io thread; when that finishes, onComplete calls initViews, and the emitted value
 * schedules the first image load. Three StickerView layers share one container, and selecting a
 * sticker on one layer deselects the others and swaps the bottom menu for that layer's edit panel.
 * Picking a missing pack runs onStickerSelected, which fills missingUrls and posts startLoading;
 * the result handler then adds or refreshes the category page. Filters reload the image through
 * loadTattooPhoto, and saveAndShare captures canvasLayout.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.TattooImageView;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.crop.CropImage;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.SingleSelectionPhotoActivity;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.dalrotix.romantic.photo.frames.media.Media;
import com.dalrotix.romantic.photo.frames.seekBar.ColorPickerSeekBar;
import com.dalrotix.romantic.photo.frames.seekBar.DiscreteSeekBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import sticker.BitmapSticker;
import sticker.Sticker;
import sticker.StickerView;
import sticker.TextSticker;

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

import tasks.AsyncLoader;

import imaging.BitmapLoader;
import utils.DeviceUtils;
import imaging.ImageSaver;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;

import app.backgrounds.ActionListener;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.DrawableTints;
import app.backgrounds.EditSettings;
import app.backgrounds.FrameAssets;
import app.backgrounds.LayoutIds2;
import app.backgrounds.ResIds;
import app.backgrounds.ResourceIds;
import app.backgrounds.SavedItem;
import app.backgrounds.StickerResources;
import app.backgrounds.StringIds;
import app.backgrounds.StyleIds;
import app.backgrounds.ViewIds;

import app.picker.FontPickerAdapter;
import app.picker.FragmentListAdapter;
import app.picker.ResourceAdapter;

import comparators.FileComparators;

import dialogs.ActionDialog;

import filters.FilterAdapter;
import filters.FilterItem;

import effects.FilterType;

import base.BaseActivity;

public class LoveTattoosActivity extends BaseActivity implements EditTextBackEvent.BackEventListener,
        ResourceAdapter.OnTattooClickListener, FilterAdapter.EffectPickerListener,
        FontPickerAdapter.OnFontSelectedListener, ActionListener,
        ChosenStickersFragment.ChosenStickersListener {
    /**
     * Grid of built-in tattoos. initViews sets its height to a third of the screen height. The
     * tattoo, sticker, adjust and add-text buttons hide it when another bottom panel opens.
     */
    private ConstraintLayout tattooPanel;
    /**
     * Contrast restored from the saved bundle. applySliderValues pushes it back to contrastSeek
     * only when it is non-zero, and onActivityResult sets it to 0 when a new crop arrives.
     * brightnessValue, saturationValue and hueValue follow the same path.
     */
    private float contrastValue;
    /**
     * Pager index of the flower category page. setupStickerPages sets it to the folder's sorted
     * position plus one, and addFlowerPage sets it to nextPageIndex. handleDownloadResult reads it
     * to jump to the page and hand it new files. Each other *PageIndex field works the same way
     * for its own category.
     */
    private int flowerPageIndex;
    private ConstraintLayout canvasLayout;
    private float saturationValue;
    private int lovePageIndex;
    /**
     * Loaded in initFiltersAndStickers. The panel togglers play it before making a panel VISIBLE,
     * and they play fadeOutAnim before setting a panel GONE.
     */
    private Animation fadeInAnim;
    private float hueValue;
    private int animalPageIndex;
    private Animation fadeOutAnim;
    private TextView brightnessLabel;
    private int birdPageIndex;
    private TextView previewText;
    private TextView contrastLabel;
    private int funnyPageIndex;
    /**
     * Created lazily on the first font-tab click, so it stays null until then. updateTextPreview
     * and syncControlsWithModel check for null; updateTextPreview then falls back to textStyle's
     * font index.
     */
    private FontPickerAdapter fontAdapter;
    private TextView saturationLabel;
    private int carPageIndex;
    private ColorPickerSeekBar textColorBar;
    private TextView hueLabel;
    private int featherPageIndex;
    private ColorPickerSeekBar shadowColorBar;
    private RecyclerView filterList;
    private int foodPageIndex;
    private DiscreteSeekBar shadowSeekBar;
    /**
     * Holds the filter list and the brightness, contrast, saturation and hue sliders.
     * toggleAdjustPanel opens and closes it.
     */
    private ConstraintLayout adjustPanel;
    /**
     * Pack and tag from the latest onStickerSelected, read when its download finishes.
     */
    private SavedItem selectedItem;
    private DiscreteSeekBar opacitySeekBar;
    private ImageView adjustIcon;
    /**
     * Text editing rows that open and close together with textEditPanel, through closeTextInput,
     * showTextPanels and hideTextPanels.
     */
    private ConstraintLayout textEditControls;
    /**
     * Shown by loadTattooPhoto while a filtered image loads, and hidden again on completion or
     * error.
     */
    private SpinView loadingSpinner;
    private ImageView backButton;
    private ConstraintLayout textEditPanel;
    /**
     * Path of the cropped photo. It comes from the intent extra on first launch, from the bundle
     * key frameOneUrl after recreation, or from a crop result. While it is null, applyFilter shows
     * a toast instead of loading.
     */
    private String tattooImagePath;
    /**
     * Download target folder chosen in onStickerSelected.
     */
    private File outputDir;
    private ConstraintLayout textShadowPanel;
    /**
     * Filter list position last chosen through onEffectSelected. It is saved in the bundle, so
     * loadPreviewImage can re-apply a non-zero position after recreation.
     */
    private int filterPosition;
    /**
     * Set when any file of the current download fails; reset in onStickerSelected.
     */
    private boolean downloadFailed;
    private ConstraintLayout textColorPanel;
    /**
     * Set true when the photo picker is launched, and false once a crop result with a path is
     * handled. onSaveInstanceState stores it, and while it is true also stores isActivityResult,
     * which becomes fromActivityResult after recreation.
     */
    private boolean isResultProcessStarted;
    /**
     * Row of tattoo option tabs. hideActivePanel and the tattoo layer listener check its
     * visibility to tell whether the tattoo editor is open.
     */
    private LinearLayout stickerEditRow;
    /**
     * While true, onActivityResult stores the crop path but skips sizing and loading, leaving both
     * to the init path started in onCreate. loadPreviewImage sets it back to false.
     */
    private boolean fromActivityResult;
    /**
     * Non-cancellable dialog, built in initViews, filled and shown by showProgressDialog from the
     * download observer's onStart, and dismissed in handleDownloadResult.
     */
    private Dialog loadingDialog;
    private ConstraintLayout opacityPanel;
    private RecyclerView fontList;
    private ConstraintLayout stickerEditPanel;
    /**
     * Weak references to this activity, handed out as the context and as each listener role.
     * onDestroy clears contextRef and the filter, tattoo, key and font listener references.
     */
    private WeakReference contextRef;
    private LinearLayoutCompat colorSliders;
    private WeakReference filterListenerRef;
    /**
     * Root folder for downloaded packs, under FrameAssets' cached storage path. Every category
     * folder path is built as a child of it.
     */
    private String stickerRootDir;
    private ImageView editTextButton;
    private WeakReference tattooListenerRef;
    /**
     * Banner created by loadAd when the ads manager supplies a size. onDestroy destroys it and
     * sets it to null.
     */
    AdView adView;
    private ImageView textColorTab;
    private WeakReference keyListenerRef;
    FrameLayout adContainer;
    private ImageView textShadowTab;
    private WeakReference fontListenerRef;
    private ImageView textFontTab;
    private ImageView stickerColorTab;
    /**
     * Non-null while loadTattooImage's decode runs. Further calls are ignored until showBitmap
     * clears it, so at most one decode of the photo runs at a time.
     */
    private AsyncLoader.DownloadTaskBase loadTask;
    private ImageView stickerOpacityTab;
    /**
     * Pixel bounds of the photo read by readImageSize and fed to resizeImageContainer. Both keep
     * their old values if the read throws.
     */
    private int imageWidth;
    private CardView textOptionsCard;
    private int imageHeight;
    private CardView stickerOptionsCard;
    /**
     * Screen metrics captured in onCreate. initViews sizes the sticker panel and the tattoo panel
     * from them.
     */
    private DisplayMetrics displayMetrics;
    /**
     * True when the text dialog was opened by the edit button for the selected sticker, and false
     * for new text. onTextDone and onBackEvent branch on it.
     */
    private boolean isEditingExisting;
    private WeakReference fragmentManagerRef;
    /**
     * Set by the input's TextWatcher while editing: true once the typed text differs from
     * textStyle's text. onTextDone rebuilds the sticker only when it is true.
     */
    private boolean textEdited;
    private WeakReference actionListenerRef;
    private WeakReference chosenListenerRef;
    /**
     * Holds the sticker tabs and pager. initViews sets its height to 60% of the screen width.
     */
    private FrameLayout stickerPanel;
    private ViewPager2 stickerPager;
    private TabLayout stickerTabs;
    /**
     * Backing list of sticker pages. Its order must match the keys in pagesByIndex, because page
     * fragments are looked up by pager position through getPageFragment.
     */
    private FragmentListAdapter pagerAdapter;
    private EditTextBackEvent textInput;
    /**
     * Dialog holding textInput. It is built once in initViews and reused for both adding and
     * editing text.
     */
    private Dialog textDialog;
    /**
     * Tag of the pack last picked in onStickerSelected. handleDownloadResult maps it again to find
     * the category page for the downloaded files.
     */
    private String currentTag;
    /**
     * Set once the birthday category page is in the pager, by setupStickerPages or
     * addBirthdayPage. It stops a second page from being added, and in handleDownloadResult it
     * decides between building the page and appending files to the existing one. The other
     * *StickersLoaded flags do the same for their categories.
     */
    private boolean birthdayStickersLoaded;
    /**
     * Settings of the text sticker last added, clicked or flipped on textView. Every text control
     * writes into it, and syncControlsWithModel reads from it.
     */
    private EditSettings textStyle;
    private boolean characterStickersLoaded;
    /**
     * Layer for TextStickers. stickerView holds tattoos from onTattooClick and decorView holds
     * pack stickers from onAction; initViews stacks all three in one container.
     */
    private StickerView textView;
    private boolean expressionStickersLoaded;
    private StickerView stickerView;
    private boolean flowerStickersLoaded;
    private StickerView decorView;
    private boolean loveStickersLoaded;
    /**
     * Text sticker the text controls act on. The textView listener keeps it in step with
     * textStyle.
     */
    private TextSticker textSticker;
    private boolean smileyStickersLoaded;
    private boolean animalStickersLoaded;
    private Animation clickAnim;
    private boolean birdStickersLoaded;
    /**
     * Shows the photo with the chosen effect and the four adjustments. loadTattooImage and
     * loadTattooPhoto both draw into it.
     */
    private TattooImageView tattooImage;
    private ImageView stickerIcon;
    private boolean funnyStickersLoaded;
    /**
     * Tattoo sticker the color and opacity sliders act on. It is set when a tattoo is added or
     * clicked.
     */
    private BitmapSticker bitmapSticker;
    private FilterAdapter filterAdapter;
    private boolean carStickersLoaded;
    private DiscreteSeekBar redSeek;
    private View filterIndicator;
    private boolean featherStickersLoaded;
    private DiscreteSeekBar greenSeek;
    private View adjustIndicator;
    private boolean foodStickersLoaded;
    private DiscreteSeekBar blueSeek;
    private TwoLineSeekBar brightnessSeek;
    /**
     * Pager index of the chosen-stickers page: 1 when no category folder exists, otherwise the
     * category count plus one. When a new category page takes that slot, addPageFragment puts the
     * chosen page one further on and increments this field, for example from 4 to 5.
     */
    private int nextPageIndex;
    /**
     * Channel values for the tattoo tint. Each channel slider sets its own channel, re-reads the
     * other two from bitmapSticker, and then calls applySelectedColor.
     */
    private int red;
    private TwoLineSeekBar contrastSeek;
    private int birthdayPageIndex;
    private int blue;
    private TwoLineSeekBar saturationSeek;
    private int characterPageIndex;
    private int green;
    private TwoLineSeekBar hueSeek;
    private int smileyPageIndex;
    /**
     * Main button row. It is made INVISIBLE while a text or tattoo editor is open and VISIBLE
     * again when that editor closes.
     */
    private LinearLayout bottomMenu;
    private float brightnessValue;
    private int expressionPageIndex;
    private final float textScale;
    private final int canvasWidth;
    private final int canvasHeight;
    private final int defaultTextColor;
    private final int defaultShadowColor;
    /**
     * Asset names under fonts/, indexed by EditSettings' font index and by FontPickerAdapter
     * position. New text always starts at index 0.
     */
    private final String[] fontFileNames;
    /**
     * The 150 tattoo drawables in grid order. onTattooClick indexes this array with the clicked
     * position, so the grid adapter and this array share one order.
     */
    private final int[] tattooDrawables;
    /**
     * Holds the init and download subscriptions. onDestroy clears, disposes and nulls it, and
     * handleDownloadResult restarts the activity when it finds it null.
     */
    private CompositeDisposable disposables;
    /**
     * Packs still offered for download, passed to ChosenStickersFragment.newInstance. A pack is
     * removed after a download in which no file failed; when none remain, the chosen page is
     * dropped.
     */
    private final ArrayList downloadableItems;
    /**
     * Maps pager position to page fragment and is filled alongside pagerAdapter. getPageFragment
     * reads it and gets null for a position with no entry.
     */
    private final SparseArray pagesByIndex;
    /**
     * URLs to fetch for the pack in hand. collectMissingUrls fills it with every absent file.
     * collectMissingFiles fills it with at most one URL, or with all of them when the folder is
     * empty. downloadFiles reads it.
     */
    private final ArrayList missingUrls;
    /**
     * Absolute paths saved by the last downloadFiles run. It is cleared at the start of each run
     * and passed to the category page in handleDownloadResult.
     */
    private final ArrayList downloadedPaths;
    /**
     * Names of the folders under stickerRootDir that end in Stickers, sorted by
     * FileComparators.COMPARATOR. An empty list means no category folder exists yet.
     */
    private final ArrayList stickerCategories;
    /**
     * The downloadable sticker packs, which the class reads but declared nowhere: each category
     * (under loadCategoryItems' case labels) has a folder under stickerRootDir, set in
     * initFiltersAndStickers, and two packs of sticker addresses on the content server.
     */
    private final String[] stickerCategoryDirs = {".BirthdayStickers", ".CharacterStickers", ".ExpressionStickers", ".FlowerStickers", ".LoveStickers", ".SmileyStickers", "AnimalStickers", "BirdStickers", "FunnyStickers", "CarStickers", "FeatherStickers", "FoodStickers"};
    /**
     * Pack names, in the same order as stickerIcons and stickerTitleIds and matching the tags
     * onStickerSelected switches on. They are used to offer all 24 packs when no category folder
     * exists.
     */
    private final String[] stickerNames = {"birthday1", "birthday2", "character1", "character2", "expression1", "expression2", "flower1", "flower2", "love1", "love2", "smiley1", "smiley2", "animal1", "animal2", "bird1", "bird2", "funny1", "funny2", "car1", "car2", "feather1", "feather2", "food1", "food2"};
    private final int[] stickerIcons = {ResourceIds.birthday1Icon, ResourceIds.birthday2Icon, ResourceIds.character1Icon, ResourceIds.character2Icon, ResourceIds.expression1Icon, ResourceIds.expression2Icon, ResourceIds.flower1Icon, ResourceIds.flower2Icon, ResourceIds.love1Icon, ResourceIds.love2Icon, ResourceIds.smiley1Icon, ResourceIds.smiley2Icon, ResourceIds.animal1Icon, ResourceIds.animal2Icon, ResourceIds.bird1Icon, ResourceIds.bird2Icon, ResourceIds.funny1Icon, ResourceIds.funny2Icon, ResourceIds.car1Icon, ResourceIds.car2Icon, ResourceIds.feather1Icon, ResourceIds.feather2Icon, ResourceIds.food1Icon, ResourceIds.food2Icon};
    /**
     * Title string ids, resolved into stickerTitles in initFiltersAndStickers in the same order.
     */
    private final int[] stickerTitleIds = {StringIds.birthday1Title, StringIds.birthday2Title, StringIds.character1Title, StringIds.character2Title, StringIds.expression1Title, StringIds.expression2Title, StringIds.flower1Title, StringIds.flower2Title, StringIds.love1Title, StringIds.love2Title, StringIds.smiley1Title, StringIds.smiley2Title, StringIds.animal1Title, StringIds.animal2Title, StringIds.bird1Title, StringIds.bird2Title, StringIds.funny1Title, StringIds.funny2Title, StringIds.car1Title, StringIds.car2Title, StringIds.feather1Title, StringIds.feather2Title, StringIds.food1Title, StringIds.food2Title};
    private final ArrayList stickerTitles = new ArrayList<>();
    /**
     * Category folders under stickerRootDir, set in initFiltersAndStickers. They are null until it
     * runs, and loadCategoryItems and onStickerSelected build File objects from them.
     */
    private String birthdayDir, characterDir, expressionDir, flowerDir, loveDir, smileyDir, animalDir, birdDir, funnyDir, carDir, featherDir, foodDir;
    /**
     * Each pack array holds the six addresses built by stickerPack. collectMissingUrls and
     * collectMissingFiles compare the last path segment of each with the folder's file names.
     */
    private final String[] birthdayUrls1 = stickerPack("birthday1"), birthdayUrls2 = stickerPack("birthday2");
    private final String[] characterUrls1 = stickerPack("character1"), characterUrls2 = stickerPack("character2");
    private final String[] expressionUrls1 = stickerPack("expression1"), expressionUrls2 = stickerPack("expression2");
    private final String[] flowerUrls1 = stickerPack("flower1"), flowerUrls2 = stickerPack("flower2");
    private final String[] loveUrls1 = stickerPack("love1"), loveUrls2 = stickerPack("love2");
    private final String[] smileyUrls1 = stickerPack("smiley1"), smileyUrls2 = stickerPack("smiley2");
    private final String[] animalUrls1 = stickerPack("animal1"), animalUrls2 = stickerPack("animal2");
    private final String[] birdUrls1 = stickerPack("bird1"), birdUrls2 = stickerPack("bird2");
    private final String[] funnyUrls1 = stickerPack("funny1"), funnyUrls2 = stickerPack("funny2");
    private final String[] carUrls1 = stickerPack("car1"), carUrls2 = stickerPack("car2");
    private final String[] featherUrls1 = stickerPack("feather1"), featherUrls2 = stickerPack("feather2");
    private final String[] foodUrls1 = stickerPack("food1"), foodUrls2 = stickerPack("food2");

    // A pack is six stickers, <pack>/<pack>_1.png to _6.png; the file name is what collectMissingUrls
    // and collectMissingFiles look for in the category folder.
    private static String[] stickerPack(String pack) {
        String[] urls = new String[6];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = "https://media.example/stickers/" + pack + "/" + pack + "_" + (i + 1) + ".png";
        }
        return urls;
    }

    /**
     * Sets the fixed tables and creates the collections and the CompositeDisposable. All of this
     * happens before onCreate adds the init subscription to the disposable.
     */
    public LoveTattoosActivity() {
        textScale = 0.9F;
        canvasWidth = 1791;
        canvasHeight = 1791;
        defaultTextColor = -1;
        defaultShadowColor = -1;
        fontFileNames = new String[]{"font1.otf", "font2.ttf", "font3.otf", "font4.TTF", "font5.otf", "font6.ttf",
                "font7.ttf", "font8.ttf", "font9.ttf", "font10.ttf", "font11.otf", "font12.ttf", "font13.ttf",
                "font14.ttf", "font15.otf", "font16.ttf", "font17.ttf", "font18.ttf", "font19.otf", "font20.ttf"};
        tattooDrawables = new int[]{ResourceIds.tattoo1, ResourceIds.tattoo2, ResourceIds.tattoo3,
                ResourceIds.tattoo4, ResourceIds.tattoo5, ResourceIds.tattoo6, ResourceIds.tattoo7,
                ResourceIds.tattoo8, ResourceIds.tattoo9, ResourceIds.tattoo10, ResourceIds.tattoo11,
                ResourceIds.tattoo12, ResourceIds.tattoo13, ResourceIds.tattoo14, ResourceIds.tattoo15,
                ResourceIds.tattoo16, ResourceIds.tattoo17, ResourceIds.tattoo18, ResourceIds.tattoo19,
                ResourceIds.tattoo20, ResourceIds.tattoo21, ResourceIds.tattoo22, ResourceIds.tattoo23,
                ResourceIds.tattoo24, ResourceIds.tattoo25, ResourceIds.tattoo26, ResourceIds.tattoo27,
                ResourceIds.tattoo28, ResourceIds.tattoo29, ResourceIds.tattoo30, ResourceIds.tattoo31,
                ResourceIds.tattoo32, ResourceIds.tattoo33, ResourceIds.tattoo34, ResourceIds.tattoo35,
                ResourceIds.tattoo36, ResourceIds.tattoo37, ResourceIds.tattoo38, ResourceIds.tattoo39,
                ResourceIds.tattoo40, ResourceIds.tattoo41, ResourceIds.tattoo42, ResourceIds.tattoo43,
                ResourceIds.tattoo44, ResourceIds.tattoo45, ResourceIds.tattoo46, ResourceIds.tattoo47,
                ResourceIds.tattoo48, ResourceIds.tattoo49, ResourceIds.tattoo50, ResourceIds.tattoo51,
                ResourceIds.tattoo52, ResourceIds.tattoo53, ResourceIds.tattoo54, ResourceIds.tattoo55,
                ResourceIds.tattoo56, ResourceIds.tattoo57, ResourceIds.tattoo58, ResourceIds.tattoo59,
                ResourceIds.tattoo60, ResourceIds.tattoo61, ResourceIds.tattoo62, ResourceIds.tattoo63,
                ResourceIds.tattoo64, ResourceIds.tattoo65, ResourceIds.tattoo66, ResourceIds.tattoo67,
                ResourceIds.tattoo68, ResourceIds.tattoo69, ResourceIds.tattoo70, ResourceIds.tattoo71,
                ResourceIds.tattoo72, ResourceIds.tattoo73, ResourceIds.tattoo74, ResourceIds.tattoo75,
                ResourceIds.tattoo76, ResourceIds.tattoo77, ResourceIds.tattoo78, ResourceIds.tattoo79,
                ResourceIds.tattoo80, ResourceIds.tattoo81, ResourceIds.tattoo82, ResourceIds.tattoo83,
                ResourceIds.tattoo84, ResourceIds.tattoo85, ResourceIds.tattoo86, ResourceIds.tattoo87,
                ResourceIds.tattoo88, ResourceIds.tattoo89, ResourceIds.tattoo90, ResourceIds.tattoo91,
                ResourceIds.tattoo92, ResourceIds.tattoo93, ResourceIds.tattoo94, ResourceIds.tattoo95,
                ResourceIds.tattoo96, ResourceIds.tattoo97, ResourceIds.tattoo98, ResourceIds.tattoo99,
                ResourceIds.tattoo100, ResourceIds.tattoo101, ResourceIds.tattoo102, ResourceIds.tattoo103,
                ResourceIds.tattoo104, ResourceIds.tattoo105, ResourceIds.tattoo106, ResourceIds.tattoo107,
                ResourceIds.tattoo108, ResourceIds.tattoo109, ResourceIds.tattoo110, ResourceIds.tattoo111,
                ResourceIds.tattoo112, ResourceIds.tattoo113, ResourceIds.tattoo114, ResourceIds.tattoo115,
                ResourceIds.tattoo116, ResourceIds.tattoo117, ResourceIds.tattoo118, ResourceIds.tattoo119,
                ResourceIds.tattoo120, ResourceIds.tattoo121, ResourceIds.tattoo122, ResourceIds.tattoo123,
                ResourceIds.tattoo124, ResourceIds.tattoo125, ResourceIds.tattoo126, ResourceIds.tattoo127,
                ResourceIds.tattoo128, ResourceIds.tattoo129, ResourceIds.tattoo130, ResourceIds.tattoo131,
                ResourceIds.tattoo132, ResourceIds.tattoo133, ResourceIds.tattoo134, ResourceIds.tattoo135,
                ResourceIds.tattoo136, ResourceIds.tattoo137, ResourceIds.tattoo138, ResourceIds.tattoo139,
                ResourceIds.tattoo140, ResourceIds.tattoo141, ResourceIds.tattoo142, ResourceIds.tattoo143,
                ResourceIds.tattoo144, ResourceIds.tattoo145, ResourceIds.tattoo146, ResourceIds.tattoo147,
                ResourceIds.tattoo148, ResourceIds.tattoo149, ResourceIds.tattoo150};
        disposables = new CompositeDisposable();
        downloadableItems = new ArrayList<>();
        pagesByIndex = new SparseArray<>();
        missingUrls = new ArrayList<>();
        downloadedPaths = new ArrayList<>();
        stickerCategories = new ArrayList<>();
    }

    /**
     * Closes the tattoo panel and opens the photo picker with request 900. onActivityResult passes
     * the picked path to openCrop, and the crop result (request 100) replaces the photo.
     * isResultProcessStarted is set first, so a recreation while the picker is open is recorded in
     * the bundle.
     */
    private void openChangePhoto(View view) {
        try {
            if (tattooPanel.getVisibility() == View.VISIBLE) {
                tattooPanel.setVisibility(View.GONE);
            }
            try {
                isResultProcessStarted = true;
                Intent intent = new Intent(getApplicationContext(), SingleSelectionPhotoActivity.class);
                intent.putExtra("changeImage", true);
                startActivityForResult(intent, 900);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs 300 ms after updateTextPreview has set previewText, and sizes the sticker from the
     * preview's measured size: the width plus a twentieth of the screen width, and the measured
     * height. On a 1080-pixel-wide screen with a 400-pixel preview, the sticker is 454 pixels
     * wide. New text gets a fresh EditSettings with font 0 and size 60; existing text updates
     * textStyle and textSticker in place.
     */
    private void addOrUpdateText(boolean isNew) {
        if (isNew) {
            EditSettings style = new EditSettings();
            style.setText(textInput.getText().toString());
            style.setColorProgress(1791);
            style.setShadowColorProgress(1791);
            style.setTextSize(60);
            style.setShadowDistance(0.9F);
            // The preview's shadow radius and offsets are copied, so the sticker matches what
            // previewText showed.
            style.setWidth(previewText.getMeasuredWidth() + getResources().getDisplayMetrics().widthPixels / 20);
            style.setHeight(previewText.getMeasuredHeight());
            style.setShadowColor(-1);
            style.setShadowRadius(previewText.getShadowRadius());
            style.setShadowDx(previewText.getShadowDx());
            style.setShadowDy(previewText.getShadowDy());
            style.setFontIndex(0);
            style.setTextColor(-1);
            style.setAlpha(previewText.getAlpha());
            // addTextSticker applies the rest of the style. textSticker and textStyle point at the
            // new sticker only once the layer reports it added.
            addTextSticker(new TextSticker(getApplicationContext(), style.getWidth(), style.getHeight(),
                    style.getTextSize()), style);
            textView.setInteractive(false);
        } else {
            textStyle.setText(textInput.getText().toString());
            textStyle.setWidth(previewText.getMeasuredWidth() + getResources().getDisplayMetrics().widthPixels / 20);
            textStyle.setHeight(previewText.getMeasuredHeight());
            textStyle.setShadowRadius(previewText.getShadowRadius());
            textStyle.setShadowDx(previewText.getShadowDx());
            textStyle.setShadowDy(previewText.getShadowDy());
            textSticker.setText(textInput.getText().toString());
            // Uses the same width formula as the stored style, so the sticker and its settings
            // keep one width.
            textSticker.setSize(previewText.getMeasuredWidth() + getResources().getDisplayMetrics().widthPixels / 20,
                    previewText.getMeasuredHeight());
            textSticker.refresh();
            textView.invalidate();
        }
    }

    /**
     * Positive action of the exit dialog.
     */
    private void finishActivity() {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the soft keyboard for textInput. If the service lookup returns null, nothing
     * happens.
     */
    private void showKeyboard() {
        InputMethodManager manager = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(textInput, 0);
        }
    }

    /**
     * Re-adds the chosen-stickers page after a category page placed at nextPageIndex, so the
     * chosen page lands one position later and nextPageIndex follows it. With the category page at
     * 4, the chosen page goes to 5 and nextPageIndex becomes 5.
     */
    private void addPageFragment(ChosenStickersFragment fragment) {
        pagerAdapter.addFragment(fragment, getString(StringIds.chosenStickers));
        pagesByIndex.put(nextPageIndex + 1, fragment);
        nextPageIndex++;
        fragment.setListener((ChosenStickersFragment.ChosenStickersListener) chosenListenerRef.get());
    }

    /**
     * Decodes the photo in the background through AsyncLoader and shows it with a fade. An
     * out-of-memory decode is retried at maxSize 256; if the retry also fails, maxSize is set to
     * 512 and a null bitmap is shown.
     */
    private void loadTattooImage(String imagePath) {
        if (loadTask == null) {
            AsyncLoader.execute(loadTask = new AsyncLoader.DownloadTaskBase() {
                @Override
                public Bitmap doInBackground() {
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapLoader.decode(imagePath);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        try {
                            // BitmapLoader.maxSize is a static field shared with onAction, so a
                            // value set here also applies to later decodes.
                            BitmapLoader.maxSize = 256;
                            bitmap = BitmapLoader.decode(imagePath);
                        } catch (OutOfMemoryError | Exception e2) {
                            e2.printStackTrace();
                            BitmapLoader.maxSize = 512;
                            bitmap = null;
                        }
                    }
                    return bitmap;
                }

                public void showBitmap(Bitmap bitmap) {
                    try {
                        // Cleared before anything that can throw, so a failure in the rest of this
                        // method does not block later loads.
                        loadTask = null;
                        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                                R.anim.image_fade_in);
                        tattooImage.setImageBitmap(bitmap);
                        tattooImage.startAnimation(animation);
                        // The effect resets to Normal only when the adapter's selectPosition(0)
                        // returns true.
                        if (filterAdapter.selectPosition(0)) {
                            tattooImage.setType(FilterType.EffectType.Normal);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPostExecute(Object result) {
                    // Receives the result of doInBackground, which is null after two failed
                    // decodes.
                    showBitmap((Bitmap) result);
                }
            });
        }
    }

    /**
     * Adds a pack sticker to decorView. It is decoded from a drawable when the id is non-zero, and
     * otherwise taken from the given bitmap. The listener is installed again on every call.
     * Clicking a decor sticker deselects the text and tattoo layers and hides both editors.
     */
    private void addBitmapSticker(int drawableResId, Bitmap bitmap) {
        try {
            BitmapSticker sticker = drawableResId != 0
                    ? new BitmapSticker(BitmapFactory.decodeResource(getResources(), drawableResId))
                    : new BitmapSticker(bitmap);
            decorView.addSticker(sticker);
            decorView.invalidate();
            decorView.setListener(new StickerView.StickerViewListener() {
                @Override
                public void onStickerClicked(Sticker sticker) {
                    try {
                        textView.deselect();
                        textView.invalidate();
                        hideTextEditor();
                        stickerView.deselect();
                        stickerView.invalidate();
                        hideStickerEditor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStickerAdded(Sticker sticker) {}

                @Override
                public void onStickerTouchedDown(Sticker sticker) {}

                @Override
                public void onStickerDoubleTapped(Sticker sticker) {}

                @Override
                public void onEmptyAreaClicked() {}

                @Override
                public void onStickerDeleted(Sticker sticker) {}

                @Override
                public void onStickerDragFinished(Sticker sticker) {}

                @Override
                public void onStickerZoomFinished(Sticker sticker) {}

                @Override
                public void onStickerFlipped(Sticker sticker) {}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits the source aspect ratio inside the layout's current size using integer math. A
     * 1080×1200 layout with a 3000×2000 photo gives a height of 2000×1080/3000 = 720, so the
     * result is 1080×720. A 2000×3000 photo gives a width of 1200×2000/3000 = 800, so 800×1200. If
     * that width were over 1080, the height would be scaled from the width instead. A square photo
     * takes a height equal to its width.
     */
    private void resizeImageContainer(int sourceWidth, int sourceHeight, ConstraintLayout layout) {
        try {
            int width = layout.getWidth();
            int height = layout.getHeight();
            if (sourceWidth > sourceHeight) {
                height = sourceHeight * width / sourceWidth;
            } else if (sourceWidth < sourceHeight) {
                int scaledWidth = height * sourceWidth / sourceHeight;
                if (scaledWidth > width) {
                    height = sourceHeight * width / sourceWidth;
                } else {
                    width = scaledWidth;
                }
            } else {
                height = width;
            }
            // getWidth and getHeight return 0 before a view is laid out, so callers run this after
            // canvasLayout has been laid out.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            layout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the style to a new TextSticker, loads its font from assets by fontIndex, and adds
     * the sticker to textView. textSticker and textStyle change only through the listener
     * installed here, on add, click and flip. The text controls therefore act on the sticker last
     * added, clicked or flipped.
     */
    private void addTextSticker(TextSticker sticker, EditSettings style) {
        try {
            sticker.applySettings(style);
            sticker.setText(style.getText());
            sticker.setShadow(style.getShadowRadius(), style.getShadowDx(), style.getShadowDy(), style.getShadowColor());
            sticker.setColor(style.getTextColor());
            // An index outside fontFileNames throws here, and the catch then skips addSticker, so
            // the sticker is not added.
            sticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[style.getFontIndex()]));
            textView.setConstrained(true);
            // Alpha is set on the whole text layer, not on the single sticker.
            textView.setAlpha(style.getAlpha());
            sticker.refresh();
            textView.setListener(new StickerView.StickerViewListener() {
                @Override
                public void onStickerAdded(Sticker added) {
                    textSticker = (TextSticker) added;
                    textStyle = textSticker.getStyle();
                }

                @Override
                public void onStickerClicked(Sticker edited) {
                    stickerView.setInteractive(false);
                    stickerView.deselect();
                    stickerView.invalidate();
                    decorView.setInteractive(false);
                    decorView.deselect();
                    decorView.invalidate();
                    hideStickerPanels();
                    // The text panels open only when they are not already showing, so repeated
                    // clicks keep the current tab.
                    if (textEditPanel != null && textEditPanel.getVisibility() != View.VISIBLE) {
                        bottomMenu.setVisibility(View.INVISIBLE);
                        showTextPanels();
                    }
                    textSticker = (TextSticker) edited;
                    textStyle = textSticker.getStyle();
                    syncControlsWithModel();
                }

                @Override
                public void onStickerFlipped(Sticker flipped) {
                    stickerView.setInteractive(false);
                    stickerView.deselect();
                    stickerView.invalidate();
                    hideStickerPanels();
                    if (textEditPanel != null && textEditPanel.getVisibility() != View.VISIBLE) {
                        bottomMenu.setVisibility(View.INVISIBLE);
                        showTextPanels();
                    }
                    textSticker = (TextSticker) flipped;
                    textStyle = textSticker.getStyle();
                    syncControlsWithModel();
                }

                @Override
                public void onStickerTouchedDown(Sticker moved) {}

                @Override
                public void onStickerDoubleTapped(Sticker tapped) {
                    // A double tap closes the text editor.
                    hideTextEditor();
                }

                @Override
                public void onEmptyAreaClicked() {
                    // Both an empty-area click and a deletion run the edit button's handler, which
                    // opens the text dialog for textSticker.
                    editTextButton.performClick();
                }

                @Override
                public void onStickerDeleted(Sticker deleted) {
                    editTextButton.performClick();
                }

                @Override
                public void onStickerDragFinished(Sticker moved) {}

                @Override
                public void onStickerZoomFinished(Sticker rotated) {}
            });
            // Added last, after the listener is in place.
            textView.addSticker(sticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread from the init observer's onComplete. By then initFiltersAndStickers
     * has built filterAdapter, stickerCategories and downloadableItems, which the filter list and
     * sticker pages set up here need. Wires every button and slider, builds the loading and text
     * dialogs, and stacks the three sticker layers.
     */
    private void initViews() {
        try {
            LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
            filterList.setLayoutManager(manager);
            filterList.setAdapter(filterAdapter);
            ImageView shareButton = (ImageView) findViewById(ViewIds.shareButton);
            RecyclerView tattooGrid = (RecyclerView) findViewById(ViewIds.tattooGrid);
            View changePhotoButton = (LinearLayout) findViewById(ViewIds.changePhotoButton);
            View tattooButton = (LinearLayout) findViewById(ViewIds.tattooButton);
            View addTextButton = (LinearLayout) findViewById(ViewIds.addTextButton);
            View stickerButton = (LinearLayout) findViewById(ViewIds.stickerButton);
            View adjustButton = (LinearLayout) findViewById(ViewIds.adjustButton);
            // Five tattoos per row. The adapter reports clicks to onTattooClick through
            // tattooListenerRef.
            tattooGrid.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
            ResourceAdapter tattooAdapter = new ResourceAdapter(getApplicationContext(), tattooDrawables,
                    FrameAssets.StickerKind.TATTOOS);
            tattooGrid.setAdapter(tattooAdapter);
            tattooAdapter.setOnTattooClickListener((ResourceAdapter.OnTattooClickListener) tattooListenerRef.get());
            View filterTabButton = (ConstraintLayout) findViewById(ViewIds.filterTabButton);
            View adjustTabButton = (ConstraintLayout) findViewById(ViewIds.adjustTabButton);
            ConstraintLayout brightnessContrastLayout = (ConstraintLayout) findViewById(ViewIds.brightnessContrastLayout);
            ConstraintLayout saturationHueLayout = (ConstraintLayout) findViewById(ViewIds.saturationHueLayout);
            // The sticker panel height is 60% of the screen width, for example 648 pixels on a
            // 1080-pixel-wide screen.
            stickerPanel.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.6F);
            backButton.setOnClickListener(this::onBackButtonClick);
            // Emptied before setupStickerPages fills it again, so it holds only the pages built
            // now.
            pagesByIndex.clear();
            setupStickerPages(stickerPager);
            // The mediator names each tab through setTabTitle, which reads pagerAdapter's titles
            // by position.
            new TabLayoutMediator(stickerTabs, stickerPager, this::setTabTitle).attach();
            stickerTabs.setVisibility(View.VISIBLE);
            // Built here, but given its content and shown only by showProgressDialog. Back presses
            // and outside touches cannot cancel it.
            loadingDialog = new Dialog((Context) contextRef.get(), StyleIds.loadingDialog);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            // The filter and adjust tab buttons switch the adjust panel between the filter list
            // and the two slider layouts.
            filterTabButton.setOnClickListener(
                    view -> showFilterList(brightnessContrastLayout, saturationHueLayout, view));
            adjustTabButton.setOnClickListener(
                    view -> showAdjustSliders(brightnessContrastLayout, saturationHueLayout, view));
            adjustIcon.getDrawable().clearColorFilter();
            stickerIcon.getDrawable().clearColorFilter();
            changePhotoButton.setOnClickListener(this::openChangePhoto);
            tattooButton.setOnClickListener(this::toggleTattooPanel);
            stickerButton.setOnClickListener(this::showStickerPanel);
            adjustButton.setOnClickListener(this::toggleAdjustPanel);
            shareButton.setOnClickListener(view -> saveAndShare(shareButton, view));
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tattooPanel.getLayoutParams();
            // The tattoo panel takes a third of the screen height, for example 800 pixels on a
            // 2400-pixel screen.
            layoutParams.height = displayMetrics.heightPixels / 3;
            tattooPanel.setLayoutParams(layoutParams);
            canvasLayout.setOnClickListener(this::onCanvasClick);
            // The text dialog is created once and reused. textInput lives inside it, so every
            // method that reads textInput depends on this code having run.
            textDialog = new Dialog((Context) contextRef.get());
            textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View dialogView = getLayoutInflater().inflate(LayoutIds2.textInputDialog, null);
            textDialog.setContentView(dialogView);
            Window window = textDialog.getWindow();
            Objects.requireNonNull(window);
            window.getAttributes().width = -1;
            textDialog.getWindow().getAttributes().height = -1;
            textDialog.getWindow().setGravity(16);
            textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            View closeButton = (ImageView) dialogView.findViewById(ViewIds.closeButton);
            ImageView doneButton = (ImageView) dialogView.findViewById(ViewIds.doneButton);
            textInput = (EditTextBackEvent) dialogView.findViewById(ViewIds.textInput);
            // Back presses inside the input reach onBackEvent through keyListenerRef.
            textInput.requestFocus();
            textInput.setKeyEvent((EditTextBackEvent.BackEventListener) keyListenerRef.get());
            textInput.setCursorVisible(true);
            // The keyboard's Done action is routed to the done button through onEditorAction.
            textInput.setOnEditorActionListener(
                    (view, actionId, event) -> onEditorAction(doneButton, view, actionId, event));
            textInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    try {
                        if (isEditingExisting) {
                            String original = textStyle.getText();
                            Editable current = textInput.getText();
                            Objects.requireNonNull(current);
                            textEdited = !original.equals(current.toString());
                        }
                        Editable current = textInput.getText();
                        Objects.requireNonNull(current);
                        if (current.length() >= 32) {
                            Toast.makeText(getApplicationContext(), "Maximum length reached",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {}

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
            });
            closeButton.setOnClickListener(this::onTextDialogClose);
            doneButton.setOnClickListener(this::onTextDone);
            addTextButton.setOnClickListener(this::onAddTextClick);
            editTextButton.setOnClickListener(this::onEditTextClick);
            textColorTab.setOnClickListener(this::onColorTabClick);
            textShadowTab.setOnClickListener(this::onShadowTabClick);
            textFontTab.setOnClickListener(this::onFontTabClick);
            // Both the color and the bar progress go into textStyle, so onColorTabClick and
            // syncControlsWithModel can put the bar back where it was for this sticker.
            textColorBar.setOnColorSeekBarChangeListener(new ColorPickerSeekBar.OnColorChangeListener() {
                @Override
                public void onColorChanged(SeekBar bar, int color, boolean fromUser) {
                    try {
                        textStyle.setTextColor(color);
                        textStyle.setColorProgress(bar.getProgress());
                        textSticker.setColor(color);
                        textView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {}

                @Override
                public void onStopTrackingTouch(SeekBar bar) {}
            });
            // A shadow color change reapplies the current radius and offsets with the new color.
            shadowColorBar.setOnColorSeekBarChangeListener(new ColorPickerSeekBar.OnColorChangeListener() {
                @Override
                public void onColorChanged(SeekBar bar, int color, boolean fromUser) {
                    try {
                        textStyle.setShadowColor(color);
                        textStyle.setShadowColorProgress(bar.getProgress());
                        textSticker.setShadow(textStyle.getShadowRadius(), textStyle.getShadowDx(),
                                textStyle.getShadowDy(), textStyle.getShadowColor());
                        textView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {}

                @Override
                public void onStopTrackingTouch(SeekBar bar) {}
            });
            // The bar value is in tenths: 9 gives a 0.9 offset in x and y, the default for new
            // text. previewText takes the shadow first, and textStyle copies the radius and
            // offsets back from it, so the preview and the sticker agree. The shadow color stays
            // textStyle's own.
            shadowSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar bar, int value, boolean fromUser) {
                    try {
                        float distance = value / 10.0F;
                        previewText.setShadowLayer(1.5F, distance, distance, -1);
                        textStyle.setShadowRadius(previewText.getShadowRadius());
                        textStyle.setShadowDx(previewText.getShadowDx());
                        textStyle.setShadowDy(previewText.getShadowDy());
                        textStyle.setShadowDistance(distance);
                        textSticker.setShadow(textStyle.getShadowRadius(), textStyle.getShadowDx(),
                                textStyle.getShadowDy(), textStyle.getShadowColor());
                        textSticker.refresh();
                        textView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar bar) {}

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar bar) {}
            });
            stickerColorTab.setOnClickListener(this::onStickerColorTabClick);
            stickerOpacityTab.setOnClickListener(this::onStickerOpacityTabClick);
            // Only the red channel comes from the slider. Green and blue are re-read from the
            // sticker, so the other sliders' values are kept. A sticker at (10, 20, 30) with red
            // moved to 200 becomes (200, 20, 30).
            redSeek.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar bar, int value, boolean fromUser) {
                    try {
                        green = bitmapSticker.getGreen();
                        blue = bitmapSticker.getBlue();
                        red = value;
                        applySelectedColor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar bar) {}

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar bar) {}
            });
            greenSeek.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar bar, int value, boolean fromUser) {
                    try {
                        green = value;
                        red = bitmapSticker.getRed();
                        blue = bitmapSticker.getBlue();
                        applySelectedColor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar bar) {}

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar bar) {}
            });
            blueSeek.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar bar, int value, boolean fromUser) {
                    try {
                        blue = value;
                        red = bitmapSticker.getRed();
                        green = bitmapSticker.getGreen();
                        applySelectedColor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar bar) {}

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar bar) {}
            });
            // Opacity runs from 0 to 255 and starts fully opaque, the same alpha onTattooClick
            // gives a new tattoo.
            opacitySeekBar.setMax(255);
            opacitySeekBar.setProgress(255);
            opacitySeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar bar, int value, boolean fromUser) {
                    try {
                        // The alpha goes straight from the slider to the current tattoo.
                        bitmapSticker.setAlpha(value);
                        stickerView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar bar) {}

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar bar) {}
            });
            // The three layers fill the container and are added in the order text, tattoo, decor,
            // so decorView draws last and sits on top.
            ViewGroup container = (FrameLayout) findViewById(ViewIds.stickerContainer);
            textView.setInteractive(false);
            ConstraintLayout.LayoutParams textParams = new ConstraintLayout.LayoutParams(-1, -1);
            textView.setLayoutParams(textParams);
            container.addView(textView);
            stickerView.setInteractive(false);
            ConstraintLayout.LayoutParams stickerParams = new ConstraintLayout.LayoutParams(-1, -1);
            stickerView.setLayoutParams(stickerParams);
            container.addView(stickerView);
            decorView.setInteractive(false);
            ConstraintLayout.LayoutParams decorParams = new ConstraintLayout.LayoutParams(-1, -1);
            decorView.setLayoutParams(decorParams);
            container.addView(decorView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs the three channels with Color.rgb and passes both the separate channels and the packed
     * color to the sticker.
     */
    private void applySelectedColor() {
        try {
            int rgb = Color.rgb(red, green, blue);
            bitmapSticker.setColor(red, green, blue, rgb);
            stickerView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the chosen-stickers page only while packs remain. When downloadableItems is empty
     * there is no chosen page to refresh.
     */
    private void refreshCurrentPage() {
        if (downloadableItems.size() != 0) {
            ((ChosenStickersFragment) getPageFragment(nextPageIndex)).refresh();
        }
    }

    /**
     * Turns off the decor layer and closes the text and tattoo editors. The tattoo, sticker,
     * adjust and add-text buttons call it first, so their panel does not open over an edit in
     * progress.
     */
    private void hideOverlays() {
        try {
            decorView.setInteractive(false);
            decorView.deselect();
            decorView.invalidate();
            hideTextEditor();
            hideStickerEditor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * inJustDecodeBounds makes BitmapFactory read only the image header, so the size is known
     * without allocating pixels.
     */
    private void readImageSize(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;
            options.inJustDecodeBounds = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the chosen page out of both the map and the adapter but leaves nextPageIndex
     * unchanged, so the category page built next can take that position.
     */
    private ChosenStickersFragment removePageFragment() {
        ChosenStickersFragment fragment = (ChosenStickersFragment) getPageFragment(nextPageIndex);
        pagesByIndex.remove(nextPageIndex);
        pagerAdapter.removeFragment((Context) contextRef.get(), fragment);
        return fragment;
    }

    /**
     * Calls hideActivePanel first, which deselects the decor layer and any layer with an open
     * editor and closes the edit panels before canvasLayout is drawn. The bitmap has the view's
     * current size. It is null when the view is null or when creation throws.
     */
    private Bitmap captureView(View view) {
        hideActivePanel();
        Bitmap bitmap = null;
        if (view != null) {
            try {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.gc();
        return bitmap;
    }

    /**
     * Fills missingUrls with every URL whose file name is absent from the folder, and creates the
     * folder if needed. A missing or empty folder yields all URLs. A folder holding love1_1 to
     * love1_3 yields the three URLs ending _4 to _6.
     */
    private void collectMissingUrls(String dirPath, String[] urls) {
        try {
            missingUrls.clear();
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File[] files = dir.listFiles();
            // listFiles returns null when the folder cannot be listed, and that case is handled
            // like an empty folder.
            if (files != null && files.length != 0) {
                for (String url : urls) {
                    String name = url.substring(url.lastIndexOf("/") + 1);
                    boolean found = false;
                    for (File existing : files) {
                        if (existing.getName().equals(name)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        missingUrls.add(url);
                    }
                }
            } else {
                Collections.addAll(missingUrls, urls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the photo with the chosen effect. With no photo path, only a toast is shown.
     */
    private void applyFilter(FilterType.EffectType type) {
        String path = tattooImagePath;
        if (path != null) {
            loadTattooPhoto(path, type, tattooImage, loadingSpinner);
        } else {
            Toast.makeText(getApplicationContext(), "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restarts the activity with the same intent and no transition animation on either side of the
     * swap.
     */
    private void restartActivity() {
        try {
            Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets both tattoo option tabs to the unselected tint.
     */
    private void tintStickerTabs() {
        try {
            stickerColorTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.tabUnselected),
                    PorterDuff.Mode.SRC_ATOP);
            stickerOpacityTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.tabUnselected),
                    PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets previewText to the typed text at size 60, with a shadow of radius 1.5 and offset 0.9.
     * The font is 0 for new text, and otherwise the picker's selection or the sticker's stored
     * index. addOrUpdateText runs 300 ms later on the main looper, which leaves time for layout to
     * update the measured size it reads.
     */
    private void updateTextPreview(boolean isNew) {
        try {
            Editable text = textInput.getText();
            Objects.requireNonNull(text);
            previewText.setText(text.toString());
            previewText.setTextSize(60.0F);
            previewText.setShadowLayer(1.5F, 0.9F, 0.9F, -1);
            if (isNew) {
                previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[0]));
            } else {
                int fontIndex = fontAdapter != null ? fontAdapter.getSelectedPosition() : textStyle.getFontIndex();
                previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[fontIndex]));
            }
            new Handler(Looper.getMainLooper()).postDelayed(() -> addOrUpdateText(isNew), 300L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets all three text option tabs to the unselected tint.
     */
    private void tintOptionTabs() {
        try {
            textColorTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.tabUnselected),
                    PorterDuff.Mode.SRC_ATOP);
            textShadowTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.tabUnselected),
                    PorterDuff.Mode.SRC_ATOP);
            textFontTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.tabUnselected),
                    PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a filter list position to its effect, in the order initFiltersAndStickers adds the
     * items: 0 is Normal and n is Filter n. A position outside 0 to 20 leaves the effect
     * unchanged. loadTattooPhoto uses this to restore the previous effect after a failed load.
     */
    private void setFilterType(TattooImageView imageView, int position) {
        try {
            switch (position) {
                case 0:
                    imageView.setType(FilterType.EffectType.Normal);
                    break;
                case 1:
                    imageView.setType(FilterType.EffectType.Filter1);
                    break;
                case 2:
                    imageView.setType(FilterType.EffectType.Filter2);
                    break;
                case 3:
                    imageView.setType(FilterType.EffectType.Filter3);
                    break;
                case 4:
                    imageView.setType(FilterType.EffectType.Filter4);
                    break;
                case 5:
                    imageView.setType(FilterType.EffectType.Filter5);
                    break;
                case 6:
                    imageView.setType(FilterType.EffectType.Filter6);
                    break;
                case 7:
                    imageView.setType(FilterType.EffectType.Filter7);
                    break;
                case 8:
                    imageView.setType(FilterType.EffectType.Filter8);
                    break;
                case 9:
                    imageView.setType(FilterType.EffectType.Filter9);
                    break;
                case 10:
                    imageView.setType(FilterType.EffectType.Filter10);
                    break;
                case 11:
                    imageView.setType(FilterType.EffectType.Filter11);
                    break;
                case 12:
                    imageView.setType(FilterType.EffectType.Filter12);
                    break;
                case 13:
                    imageView.setType(FilterType.EffectType.Filter13);
                    break;
                case 14:
                    imageView.setType(FilterType.EffectType.Filter14);
                    break;
                case 15:
                    imageView.setType(FilterType.EffectType.Filter15);
                    break;
                case 16:
                    imageView.setType(FilterType.EffectType.Filter16);
                    break;
                case 17:
                    imageView.setType(FilterType.EffectType.Filter17);
                    break;
                case 18:
                    imageView.setType(FilterType.EffectType.Filter18);
                    break;
                case 19:
                    imageView.setType(FilterType.EffectType.Filter19);
                    break;
                case 20:
                    imageView.setType(FilterType.EffectType.Filter20);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the soft keyboard rather than hiding it. It is called only right after the text
     * dialog has been dismissed while showing.
     */
    private void toggleKeyboard() {
        InputMethodManager manager = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.toggleSoftInput(1, 0);
        }
    }

    /**
     * Pushes textStyle into whichever option panel is visible, so clicking another text sticker
     * updates the open tab and leaves the hidden ones alone.
     */
    private void syncControlsWithModel() {
        try {
            if (fontList.getVisibility() == View.VISIBLE) {
                FontPickerAdapter adapter = fontAdapter;
                if (adapter != null) {
                    adapter.setSelectedPosition(textStyle.getFontIndex());
                }
            }
            if (textColorPanel.getVisibility() == View.VISIBLE) {
                textColorBar.setProgress(textStyle.getColorProgress());
                shadowColorBar.setProgress(textStyle.getShadowColorProgress());
            }
            if (textShadowPanel.getVisibility() == View.VISIBLE) {
                // Shadow distance is stored as the offset and the bar works in tenths, so a stored
                // 0.9 sets the bar to 9.
                shadowSeekBar.setProgress((int) (textStyle.getShadowDistance() * 10.0F));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the tattoo option card, the tab row and the edit panel, and resets the tab tints.
     * bottomMenu is left for the caller to restore.
     */
    private void hideStickerPanels() {
        try {
            stickerOptionsCard.setVisibility(View.GONE);
            stickerEditRow.setVisibility(View.GONE);
            stickerEditPanel.setVisibility(View.GONE);
            tintStickerTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the pager pages: StickerTabFragment at 0, then one page per category folder at its
     * sorted position plus one, then the chosen-stickers page while packs remain. With no category
     * folder, the chosen page goes to 1. Each *StickersLoaded flag is set as its page is added, so
     * a category gets one page.
     */
    private void setupStickerPages(ViewPager2 pager) {
        try {
            // A new adapter is created on every call, so pages from an earlier call are not
            // carried over.
            pagerAdapter = new FragmentListAdapter((FragmentManager) fragmentManagerRef.get(), getLifecycle());
            if (stickerCategories.size() == 0) {
                try {
                    StickerTabFragment stickerTab = StickerTabFragment.newInstance();
                    pagerAdapter.addFragment(stickerTab, getString(StringIds.stickers));
                    pagesByIndex.put(0, stickerTab);
                    ChosenStickersFragment chosen = ChosenStickersFragment.newInstance(downloadableItems);
                    pagerAdapter.addFragment(chosen, getString(StringIds.chosenStickers));
                    pagesByIndex.put(1, chosen);
                    nextPageIndex = 1;
                    chosen.setListener((ChosenStickersFragment.ChosenStickersListener) chosenListenerRef.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    StickerTabFragment stickerTab = StickerTabFragment.newInstance();
                    pagerAdapter.addFragment(stickerTab, getString(StringIds.stickers));
                    pagesByIndex.put(0, stickerTab);
                    // The page index is the folder's position in the sorted list plus one, because
                    // page 0 is the sticker tab. With .BirthdayStickers first, the birthday page
                    // lands at 1.
                    for (int i = 0; i < stickerCategories.size(); i++) {
                        switch ((String) stickerCategories.get(i)) {
                            case ".BirthdayStickers":
                                if (!birthdayStickersLoaded) {
                                    try {
                                        birthdayStickersLoaded = true;
                                        BirthdayStickerFragment fragment = BirthdayStickerFragment.newInstance();
                                        pagerAdapter.addFragment(fragment, getString(StringIds.birthdayStickers));
                                        int page = i + 1;
                                        pagesByIndex.put(page, fragment);
                                        fragment.setListener((ActionListener) actionListenerRef.get());
                                        birthdayPageIndex = page;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".CharacterStickers":
                                if (!characterStickersLoaded) {
                                    try {
                                        characterStickersLoaded = true;
                                        CharacterStickerFragment fragment = CharacterStickerFragment.newInstance();
                                        pagerAdapter.addFragment(fragment, getString(StringIds.characterStickers));
                                        int page = i + 1;
                                        pagesByIndex.put(page, fragment);
                                        fragment.setListener((ActionListener) actionListenerRef.get());
                                        characterPageIndex = page;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".ExpressionStickers":
                                if (!expressionStickersLoaded) {
                                    try {
                                        expressionStickersLoaded = true;
                                        ExpressionStickerFragment fragment = ExpressionStickerFragment.newInstance();
                                        pagerAdapter.addFragment(fragment, getString(StringIds.expressionStickers));
                                        int page = i + 1;
                                        pagesByIndex.put(page, fragment);
                                        fragment.setListener((ActionListener) actionListenerRef.get());
                                        expressionPageIndex = page;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".FlowerStickers":
                                if (!flowerStickersLoaded) {
                                    try {
                                        flowerStickersLoaded = true;
                                        FlowerStickersFragment fragment = FlowerStickersFragment.newInstance();
                                        pagerAdapter.addFragment(fragment, getString(StringIds.flowerStickers));
                                        int page = i + 1;
                                        pagesByIndex.put(page, fragment);
                                        fragment.setListener((ActionListener) actionListenerRef.get());
                                        flowerPageIndex = page;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".LoveStickers":
                                if (!loveStickersLoaded) {
                                    try {
                                        loveStickersLoaded = true;
                                        LoveStickerFragment fragment = LoveStickerFragment.newInstance();
                                        pagerAdapter.addFragment(fragment, getString(StringIds.loveStickers));
                                        int page = i + 1;
                                        pagesByIndex.put(page, fragment);
                                        fragment.setListener((ActionListener) actionListenerRef.get());
                                        lovePageIndex = page;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".SmileyStickers":
                                if (!smileyStickersLoaded) {
                                    try {
                                        smileyStickersLoaded = true;
                                        SmileyStickerFragment fragment = SmileyStickerFragment.newInstance();
                                        pagerAdapter.addFragment(fragment, getString(StringIds.smileyStickers));
                                        int page = i + 1;
                                        pagesByIndex.put(page, fragment);
                                        fragment.setListener((ActionListener) actionListenerRef.get());
                                        smileyPageIndex = page;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".AnimalStickers":
                                if (!animalStickersLoaded) {
                                    try {
                                        animalStickersLoaded = true;
                                        AnimalStickerFragment fragment = AnimalStickerFragment.newInstance();
                                        pagerAdapter.addFragment(fragment, getString(StringIds.animalStickers));
                                        int page = i + 1;
                                        pagesByIndex.put(page, fragment);
                                        fragment.setListener((ActionListener) actionListenerRef.get());
                                        animalPageIndex = page;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".BirdStickers":
                                if (!birdStickersLoaded) {
                                    try {
                                        birdStickersLoaded = true;
                                        BirdStickerFragment fragment = BirdStickerFragment.newInstance();
                                        pagerAdapter.addFragment(fragment, getString(StringIds.birdStickers));
                                        int page = i + 1;
                                        pagesByIndex.put(page, fragment);
                                        fragment.setListener((ActionListener) actionListenerRef.get());
                                        birdPageIndex = page;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".FunnyStickers":
                                if (!funnyStickersLoaded) {
                                    try {
                                        funnyStickersLoaded = true;
                                        FunnyStickersFragment fragment = FunnyStickersFragment.newInstance();
                                        pagerAdapter.addFragment(fragment, getString(StringIds.funnyStickers));
                                        int page = i + 1;
                                        pagesByIndex.put(page, fragment);
                                        fragment.setListener((ActionListener) actionListenerRef.get());
                                        funnyPageIndex = page;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".CarStickers":
                                if (!carStickersLoaded) {
                                    try {
                                        carStickersLoaded = true;
                                        CarStickerFragment fragment = CarStickerFragment.newInstance();
                                        pagerAdapter.addFragment(fragment, getString(StringIds.carStickers));
                                        int page = i + 1;
                                        pagesByIndex.put(page, fragment);
                                        fragment.setListener((ActionListener) actionListenerRef.get());
                                        carPageIndex = page;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".FeatherStickers":
                                if (!featherStickersLoaded) {
                                    try {
                                        featherStickersLoaded = true;
                                        FeatherStickersFragment fragment = FeatherStickersFragment.newInstance();
                                        pagerAdapter.addFragment(fragment, getString(StringIds.featherStickers));
                                        int page = i + 1;
                                        pagesByIndex.put(page, fragment);
                                        fragment.setListener((ActionListener) actionListenerRef.get());
                                        featherPageIndex = page;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".FoodStickers":
                                if (!foodStickersLoaded) {
                                    try {
                                        foodStickersLoaded = true;
                                        FoodStickersFragment fragment = FoodStickersFragment.newInstance();
                                        pagerAdapter.addFragment(fragment, getString(StringIds.foodStickers));
                                        int page = i + 1;
                                        pagesByIndex.put(page, fragment);
                                        fragment.setListener((ActionListener) actionListenerRef.get());
                                        foodPageIndex = page;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // The chosen page is added only while some pack is still to download, and it
                    // goes right after the last category. With 3 categories it lands at 4, and
                    // nextPageIndex becomes 4.
                    if (downloadableItems.size() != 0) {
                        try {
                            ChosenStickersFragment chosen = ChosenStickersFragment.newInstance(downloadableItems);
                            pagerAdapter.addFragment(chosen, getString(StringIds.chosenStickers));
                            pagesByIndex.put(stickerCategories.size() + 1, chosen);
                            nextPageIndex = stickerCategories.size() + 1;
                            chosen.setListener((ChosenStickersFragment.ChosenStickersListener) chosenListenerRef.get());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The adapter is set on the pager only after all pages have been added.
            pager.setAdapter(pagerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the text dialog and toggles the keyboard. It then either opens the text editing
     * panels with the option card closed, or closes the text editor. The tab tints are reset in
     * both cases.
     */
    private void closeTextInput(boolean showTextPanels) {
        try {
            Dialog dialog = textDialog;
            if (dialog != null && dialog.isShowing()) {
                textDialog.dismiss();
                toggleKeyboard();
            }
            if (showTextPanels) {
                bottomMenu.setVisibility(View.INVISIBLE);
                textEditControls.setVisibility(View.VISIBLE);
                textEditPanel.setVisibility(View.VISIBLE);
                textOptionsCard.setVisibility(View.GONE);
            } else {
                hideTextEditor();
            }
            tintOptionTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the exit confirmation: YES finishes the activity and NO does nothing. The dialog is
     * not shown while the activity is finishing.
     */
    private void showExitDialog() {
        try {
            ActionDialog dialog = new ActionDialog((Context) contextRef.get());
            dialog.setTitle(getString(StringIds.exitTitle));
            dialog.setMessage(" ");
            dialog.setPositiveText("  YES  ");
            dialog.setNegativeText("  NO  ");
            dialog.setOnNegative(LoveTattoosActivity::onExitCancelled);
            dialog.setOnPositive(this::finishActivity);
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes every text editing view and resets the tab tints. bottomMenu is left for the caller.
     */
    private void hideTextPanels() {
        try {
            textOptionsCard.setVisibility(View.GONE);
            textEditPanel.setVisibility(View.GONE);
            textEditControls.setVisibility(View.GONE);
            tintOptionTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 200 ms after the dialog is shown before asking for the keyboard. Any exception here is
     * rethrown unchecked instead of printed.
     */
    private void showKeyboardDelayed() {
        try {
            textInput.postDelayed(this::showKeyboard, 200L);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens the tattoo edit panel and its tab row. The option card stays as it was until a tab is
     * clicked.
     */
    private void showStickerPanels() {
        try {
            stickerEditPanel.setVisibility(View.VISIBLE);
            stickerEditRow.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on an io thread through runInitTask. Loads the animations and builds filterAdapter with
     * Normal and Filter1 to Filter20 at positions 0 to 20. Sets each category folder under
     * stickerRootDir, resolves the pack titles and scans the existing folders. Then lists the
     * packs to offer in downloadableItems.
     */
    private int initFiltersAndStickers() {
        try {
            fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.panel_in);
            fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.panel_out);
            clickAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_click);
            filterAdapter = new FilterAdapter((Context) contextRef.get());
            filterAdapter.setListener((FilterAdapter.EffectPickerListener) filterListenerRef.get());
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Normal, ResourceIds.filterNormal));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter1, ResourceIds.filter1));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter2, ResourceIds.filter2));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter3, ResourceIds.filter3));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter4, ResourceIds.filter4));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter5, ResourceIds.filter5));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter6, ResourceIds.filter6));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter7, ResourceIds.filter7));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter8, ResourceIds.filter8));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter9, ResourceIds.filter9));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter10, ResourceIds.filter10));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter11, ResourceIds.filter11));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter12, ResourceIds.filter12));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter13, ResourceIds.filter13));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter14, ResourceIds.filter14));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter15, ResourceIds.filter15));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter16, ResourceIds.filter16));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter17, ResourceIds.filter17));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter18, ResourceIds.filter18));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter19, ResourceIds.filter19));
            filterAdapter.addItem(new FilterItem(FilterType.EffectType.Filter20, ResourceIds.filter20));
            stickerRootDir = FrameAssets.getCachedStoragePath(getApplicationContext()) + "/Romantic Love Photo Frames";
            birthdayDir = stickerRootDir + "/.BirthdayStickers";
            characterDir = stickerRootDir + "/.CharacterStickers";
            expressionDir = stickerRootDir + "/.ExpressionStickers";
            flowerDir = stickerRootDir + "/.FlowerStickers";
            loveDir = stickerRootDir + "/.LoveStickers";
            smileyDir = stickerRootDir + "/.SmileyStickers";
            animalDir = stickerRootDir + "/.AnimalStickers";
            birdDir = stickerRootDir + "/.BirdStickers";
            funnyDir = stickerRootDir + "/.FunnyStickers";
            carDir = stickerRootDir + "/.CarStickers";
            featherDir = stickerRootDir + "/.FeatherStickers";
            foodDir = stickerRootDir + "/.FoodStickers";
            stickerTitles.clear();
            for (int titleId : stickerTitleIds) {
                stickerTitles.add(getString(titleId));
            }
            // scanStickerCategories needs stickerRootDir, which is set above.
            scanStickerCategories();
            // When any category folder exists, each of the 12 known category names goes to
            // loadCategoryItems once. The inner loop only decides whether the matching stored name
            // or the known name is passed, and the two are equal strings. The outcome is that
            // every category's folder is checked.
            if (stickerCategories.size() > 0) {
                try {
                    String[] categoryDirs = stickerCategoryDirs;
                    int length = categoryDirs.length;
                    boolean found = false;
                    for (int i = 0; i < length; i++) {
                        String category = categoryDirs[i];
                        for (int j = 0; j < stickerCategories.size(); j++) {
                            if (category.equals(stickerCategories.get(j))) {
                                loadCategoryItems((String) stickerCategories.get(j));
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            loadCategoryItems(category);
                        } else {
                            found = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no category folder, all 24 packs are offered. setOrder takes the pack's
                // icon, setName its tag and setPath its title, all read at the same index.
                for (int i = 0; i < stickerNames.length; i++) {
                    try {
                        SavedItem item = new SavedItem();
                        try {
                            // An out-of-memory error while setting the icon skips only the icon;
                            // the item is still added.
                            item.setOrder(stickerIcons[i]);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        item.setName(stickerNames[i]);
                        item.setPath((String) stickerTitles.get(i));
                        downloadableItems.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always 0. The init observer uses only the emission, not the value.
        return 0;
    }

    /**
     * Opens the text editing controls and panel without touching bottomMenu or the option card.
     */
    private void showTextPanels() {
        try {
            textEditControls.setVisibility(View.VISIBLE);
            textEditPanel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a download entry for each of a category's two packs that has at least one file missing
     * from its folder. The item names match the tags that onStickerSelected switches on. Any other
     * category string adds nothing.
     */
    private void loadCategoryItems(String category) {
        try {
            switch (category) {
                case ".BirthdayStickers":
                    // collectMissingFiles leaves at least one URL whenever any file of the pack is
                    // absent, so the size check decides whether the pack is offered. Pack 1 is
                    // checked before pack 2, so its entry comes first in the list.
                    collectMissingFiles(birthdayDir, birthdayUrls1);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.birthday1Icon);
                            item.setName("birthday1");
                            item.setPath(getString(StringIds.birthday1Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    collectMissingFiles(birthdayDir, birthdayUrls2);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.birthday2Icon);
                            item.setName("birthday2");
                            item.setPath(getString(StringIds.birthday2Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ".CharacterStickers":
                    collectMissingFiles(characterDir, characterUrls1);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.character1Icon);
                            item.setName("character1");
                            item.setPath(getString(StringIds.character1Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    collectMissingFiles(characterDir, characterUrls2);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.character2Icon);
                            item.setName("character2");
                            item.setPath(getString(StringIds.character2Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ".ExpressionStickers":
                    collectMissingFiles(expressionDir, expressionUrls1);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.expression1Icon);
                            item.setName("expression1");
                            item.setPath(getString(StringIds.expression1Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    collectMissingFiles(expressionDir, expressionUrls2);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.expression2Icon);
                            item.setName("expression2");
                            item.setPath(getString(StringIds.expression2Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ".FlowerStickers":
                    collectMissingFiles(flowerDir, flowerUrls1);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.flower1Icon);
                            item.setName("flower1");
                            item.setPath(getString(StringIds.flower1Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    collectMissingFiles(flowerDir, flowerUrls2);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.flower2Icon);
                            item.setName("flower2");
                            item.setPath(getString(StringIds.flower2Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ".LoveStickers":
                    collectMissingFiles(loveDir, loveUrls1);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.love1Icon);
                            item.setName("love1");
                            item.setPath(getString(StringIds.love1Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    collectMissingFiles(loveDir, loveUrls2);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.love2Icon);
                            item.setName("love2");
                            item.setPath(getString(StringIds.love2Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ".SmileyStickers":
                    collectMissingFiles(smileyDir, smileyUrls1);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.smiley1Icon);
                            item.setName("smiley1");
                            item.setPath(getString(StringIds.smiley1Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    collectMissingFiles(smileyDir, smileyUrls2);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.smiley2Icon);
                            item.setName("smiley2");
                            item.setPath(getString(StringIds.smiley2Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "AnimalStickers":
                    collectMissingFiles(animalDir, animalUrls1);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.animal1Icon);
                            item.setName("animal1");
                            item.setPath(getString(StringIds.animal1Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    collectMissingFiles(animalDir, animalUrls2);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.animal2Icon);
                            item.setName("animal2");
                            item.setPath(getString(StringIds.animal2Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "BirdStickers":
                    collectMissingFiles(birdDir, birdUrls1);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.bird1Icon);
                            item.setName("bird1");
                            item.setPath(getString(StringIds.bird1Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    collectMissingFiles(birdDir, birdUrls2);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.bird2Icon);
                            item.setName("bird2");
                            item.setPath(getString(StringIds.bird2Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "FunnyStickers":
                    collectMissingFiles(funnyDir, funnyUrls1);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.funny1Icon);
                            item.setName("funny1");
                            item.setPath(getString(StringIds.funny1Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    collectMissingFiles(funnyDir, funnyUrls2);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.funny2Icon);
                            item.setName("funny2");
                            item.setPath(getString(StringIds.funny2Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "CarStickers":
                    collectMissingFiles(carDir, carUrls1);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.car1Icon);
                            item.setName("car1");
                            item.setPath(getString(StringIds.car1Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    collectMissingFiles(carDir, carUrls2);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.car2Icon);
                            item.setName("car2");
                            item.setPath(getString(StringIds.car2Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "FeatherStickers":
                    collectMissingFiles(featherDir, featherUrls1);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.feather1Icon);
                            item.setName("feather1");
                            item.setPath(getString(StringIds.feather1Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    collectMissingFiles(featherDir, featherUrls2);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.feather2Icon);
                            item.setName("feather2");
                            item.setPath(getString(StringIds.feather2Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "FoodStickers":
                    collectMissingFiles(foodDir, foodUrls1);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.food1Icon);
                            item.setName("food1");
                            item.setPath(getString(StringIds.food1Title));
                            downloadableItems.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    collectMissingFiles(foodDir, foodUrls2);
                    if (missingUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.food2Icon);
                            item.setName("food2");
                            item.setPath(getString(StringIds.food2Title));
                            downloadableItems.add(item);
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
     * Styles and shows the loading dialog. It sets the dialog background, and hides the status bar
     * through the insets controller when DeviceUtils reports support, or with a window flag
     * otherwise. The width is 90% of the screen, 972 pixels on a 1080-pixel screen. The layout is
     * inflated again on every call. The dialog is shown only when it is not already showing and
     * the activity is not finishing.
     */
    private void showProgressDialog() {
        try {
            int widthPixels = getResources().getDisplayMetrics().widthPixels;
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                if (DeviceUtils.supportsInsetsController()) {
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
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(loadingDialog.getWindow().getAttributes());
            params.width = (int) (widthPixels * 0.9F);
            params.gravity = 17;
            loadingDialog.getWindow().setAttributes(params);
            DrawableTints.tintDrawable(((ProgressBar) view.findViewById(ViewIds.progressBar)).getIndeterminateDrawable(),
                    getColor(ResIds.progressTint));
            Dialog dialog = loadingDialog;
            if (dialog != null && !dialog.isShowing() && !isFinishing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks a pack for loadCategoryItems and returns at the first absent file. missingUrls then
     * holds one URL, or all of them when the folder is empty, or none when every file is present.
     * A folder found empty is deleted again, so scanStickerCategories does not count it as a
     * category.
     */
    private void collectMissingFiles(String dirPath, String[] urls) {
        try {
            missingUrls.clear();
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File[] files = dir.listFiles();
            // A folder that listFiles cannot read counts as empty.
            if ((files != null ? files.length : 0) == 0) {
                dir.delete();
                Collections.addAll(missingUrls, urls);
            } else {
                try {
                    for (String url : urls) {
                        String name = url.substring(url.lastIndexOf("/") + 1);
                        boolean found = false;
                        for (File existing : files) {
                            if (existing.getName().equals(name)) {
                                found = true;
                                break;
                            }
                        }
                        // One missing file is enough to offer the pack for download.
                        if (!found) {
                            missingUrls.add(url);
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
     * Opens the cropper on the picked image with request code 100. The cropped path comes back in
     * the path extra.
     */
    private void openCrop(String path) {
        try {
            Intent intent = new Intent(getApplicationContext(), CropImage.class);
            intent.putExtra("image-path", path);
            intent.putExtra("scale", true);
            intent.putExtra("aspectX", 0);
            intent.putExtra("aspectY", 0);
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds stickerCategories from the folders under stickerRootDir whose names are longer than
     * 8 characters and end with Stickers. So .LoveStickers counts and a bare Stickers does not.
     * The files are sorted first, so page order in setupStickerPages follows the comparator. The
     * root folder is created when absent.
     */
    private void scanStickerCategories() {
        try {
            stickerCategories.clear();
            File root = new File(stickerRootDir);
            if (!root.exists()) {
                root.mkdirs();
            }
            File[] files = root.listFiles();
            if (files != null && files.length > 0) {
                Arrays.sort(files, FileComparators.COMPARATOR);
                for (File file : files) {
                    String name = file.getName();
                    if (name.length() > 8 && name.substring(name.length() - 8).equals("Stickers")) {
                        stickerCategories.add(file.getName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Downloads every missing sticker into outputDir and returns the last saved path.
    private String downloadFiles(String tag) {
        downloadedPaths.clear();
        String savedPath = null;
        FileOutputStream output = null;
        HttpURLConnection connection = null;
        InputStream input = null;
        // URLs are fetched one after another on the io thread. savedPath stays null when
        // missingUrls is empty or every URL fails, and handleDownloadResult reports that as a
        // failed download.
        for (int i = 0; i < missingUrls.size(); i++) {
            File file = null;
            try {
                // The connection opens before file is assigned, so a failure here leaves file null
                // and the catch deletes nothing.
                connection = (HttpURLConnection) new URL((String) missingUrls.get(i)).openConnection();
                input = connection.getInputStream();
                String url = (String) missingUrls.get(i);
                // The name keeps its leading slash, for example /love1_1.png, and File(parent,
                // child) still resolves it inside outputDir.
                String name = url.substring(url.lastIndexOf('/'));
                file = new File(outputDir, name);
                File parentFile = file.getParentFile();
                Objects.requireNonNull(parentFile);
                parentFile.mkdirs();
                // Any old copy is deleted before the new one is written, in 2048-byte chunks.
                if (file.exists()) {
                    file.delete();
                }
                output = new FileOutputStream(file);
                byte[] buffer = new byte[2048];
                while (true) {
                    int read = input.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
                output.flush();
                // savedPath is overwritten on each success, so the return value is the last file
                // saved, while downloadedPaths keeps every saved path.
                savedPath = file.getAbsolutePath();
                downloadedPaths.add(savedPath);
            } catch (Exception e) {
                // A failed file is removed, even when partly written. downloadFailed
                // stays set, and the loop carries on with the remaining URLs, so one bad URL does
                // not stop the others.
                if (file != null && file.exists()) {
                    file.delete();
                }
                downloadFailed = true;
                e.printStackTrace();
            } finally {
                if (output != null) {
                    try {
                        output.close();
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
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return savedPath;
    }

    /**
     * Emits one fixed string. Callers map it to their own work, so that work runs on the scheduler
     * given to subscribeOn.
     */
    private static Observable createLoadTask() {
        return Observable.just("LoadTask");
    }

    /**
     * Downloads the files collected in missingUrls for the pack chosen in onStickerSelected. The
     * loading dialog opens in onStart() and is closed in handleDownloadResult.
     */
    private void startLoading() {
        try {
            // subscribeOn moves downloadFiles to an io thread, and observeOn brings the result
            // back to the main thread for the UI work in handleDownloadResult.
            disposables.add((Disposable) createLoadTask().map(tag -> downloadFiles((String) tag)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver() {
                // Builds the funny page when a download finishes for a category that has no page
                // yet. removePageFragment has freed the slot at nextPageIndex, so the new page
                // goes there and the pager jumps to it. addPageFragment then puts the chosen page
                // after it. Nothing happens once the activity is finishing. The other add*Page
                // helpers differ only in the category they build.
                private void addFunnyPage(ChosenStickersFragment chosen) {
                    if (!LoveTattoosActivity.this.isFinishing()) {
                        try {
                            funnyStickersLoaded = true;
                            FunnyStickersFragment fragment = FunnyStickersFragment.newInstance();
                            pagerAdapter.addFragment(fragment, LoveTattoosActivity.this.getString(StringIds.funnyStickers));
                            pagesByIndex.put(nextPageIndex, fragment);
                            funnyPageIndex = nextPageIndex;
                            stickerPager.setCurrentItem(nextPageIndex);
                            fragment.setListener((ActionListener) actionListenerRef.get());
                            addPageFragment(chosen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                private void addCarPage(ChosenStickersFragment chosen) {
                    if (!LoveTattoosActivity.this.isFinishing()) {
                        try {
                            carStickersLoaded = true;
                            CarStickerFragment fragment = CarStickerFragment.newInstance();
                            pagerAdapter.addFragment(fragment, LoveTattoosActivity.this.getString(StringIds.carStickers));
                            pagesByIndex.put(nextPageIndex, fragment);
                            carPageIndex = nextPageIndex;
                            stickerPager.setCurrentItem(nextPageIndex);
                            fragment.setListener((ActionListener) actionListenerRef.get());
                            addPageFragment(chosen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                private void addBirthdayPage(ChosenStickersFragment chosen) {
                    if (!LoveTattoosActivity.this.isFinishing()) {
                        try {
                            birthdayStickersLoaded = true;
                            BirthdayStickerFragment fragment = BirthdayStickerFragment.newInstance();
                            pagerAdapter.addFragment(fragment, LoveTattoosActivity.this.getString(StringIds.birthdayStickers));
                            pagesByIndex.put(nextPageIndex, fragment);
                            birthdayPageIndex = nextPageIndex;
                            stickerPager.setCurrentItem(nextPageIndex);
                            fragment.setListener((ActionListener) actionListenerRef.get());
                            addPageFragment(chosen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                private void addCharacterPage(ChosenStickersFragment chosen) {
                    if (!LoveTattoosActivity.this.isFinishing()) {
                        try {
                            characterStickersLoaded = true;
                            CharacterStickerFragment fragment = CharacterStickerFragment.newInstance();
                            pagerAdapter.addFragment(fragment, LoveTattoosActivity.this.getString(StringIds.characterStickers));
                            pagesByIndex.put(nextPageIndex, fragment);
                            characterPageIndex = nextPageIndex;
                            stickerPager.setCurrentItem(nextPageIndex);
                            fragment.setListener((ActionListener) actionListenerRef.get());
                            addPageFragment(chosen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                private void addFeatherPage(ChosenStickersFragment chosen) {
                    if (!LoveTattoosActivity.this.isFinishing()) {
                        try {
                            featherStickersLoaded = true;
                            FeatherStickersFragment fragment = FeatherStickersFragment.newInstance();
                            pagerAdapter.addFragment(fragment, LoveTattoosActivity.this.getString(StringIds.featherStickers));
                            pagesByIndex.put(nextPageIndex, fragment);
                            featherPageIndex = nextPageIndex;
                            stickerPager.setCurrentItem(nextPageIndex);
                            fragment.setListener((ActionListener) actionListenerRef.get());
                            addPageFragment(chosen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                private void addFoodPage(ChosenStickersFragment chosen) {
                    if (!LoveTattoosActivity.this.isFinishing()) {
                        try {
                            foodStickersLoaded = true;
                            FoodStickersFragment fragment = FoodStickersFragment.newInstance();
                            pagerAdapter.addFragment(fragment, LoveTattoosActivity.this.getString(StringIds.foodStickers));
                            pagesByIndex.put(nextPageIndex, fragment);
                            foodPageIndex = nextPageIndex;
                            stickerPager.setCurrentItem(nextPageIndex);
                            fragment.setListener((ActionListener) actionListenerRef.get());
                            addPageFragment(chosen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                private void addExpressionPage(ChosenStickersFragment chosen) {
                    if (!LoveTattoosActivity.this.isFinishing()) {
                        try {
                            expressionStickersLoaded = true;
                            ExpressionStickerFragment fragment = ExpressionStickerFragment.newInstance();
                            pagerAdapter.addFragment(fragment, LoveTattoosActivity.this.getString(StringIds.expressionStickers));
                            pagesByIndex.put(nextPageIndex, fragment);
                            expressionPageIndex = nextPageIndex;
                            stickerPager.setCurrentItem(nextPageIndex);
                            fragment.setListener((ActionListener) actionListenerRef.get());
                            addPageFragment(chosen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                private void addFlowerPage(ChosenStickersFragment chosen) {
                    if (!LoveTattoosActivity.this.isFinishing()) {
                        try {
                            flowerStickersLoaded = true;
                            FlowerStickersFragment fragment = FlowerStickersFragment.newInstance();
                            pagerAdapter.addFragment(fragment, LoveTattoosActivity.this.getString(StringIds.flowerStickers));
                            pagesByIndex.put(nextPageIndex, fragment);
                            flowerPageIndex = nextPageIndex;
                            stickerPager.setCurrentItem(nextPageIndex);
                            fragment.setListener((ActionListener) actionListenerRef.get());
                            addPageFragment(chosen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                private void addLovePage(ChosenStickersFragment chosen) {
                    if (!LoveTattoosActivity.this.isFinishing()) {
                        try {
                            loveStickersLoaded = true;
                            LoveStickerFragment fragment = LoveStickerFragment.newInstance();
                            pagerAdapter.addFragment(fragment, LoveTattoosActivity.this.getString(StringIds.loveStickers));
                            pagesByIndex.put(nextPageIndex, fragment);
                            lovePageIndex = nextPageIndex;
                            stickerPager.setCurrentItem(nextPageIndex);
                            fragment.setListener((ActionListener) actionListenerRef.get());
                            addPageFragment(chosen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                private void addSmileyPage(ChosenStickersFragment chosen) {
                    if (!LoveTattoosActivity.this.isFinishing()) {
                        try {
                            smileyStickersLoaded = true;
                            SmileyStickerFragment fragment = SmileyStickerFragment.newInstance();
                            pagerAdapter.addFragment(fragment, LoveTattoosActivity.this.getString(StringIds.smileyStickers));
                            pagesByIndex.put(nextPageIndex, fragment);
                            smileyPageIndex = nextPageIndex;
                            stickerPager.setCurrentItem(nextPageIndex);
                            fragment.setListener((ActionListener) actionListenerRef.get());
                            addPageFragment(chosen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                private void addAnimalPage(ChosenStickersFragment chosen) {
                    if (!LoveTattoosActivity.this.isFinishing()) {
                        try {
                            animalStickersLoaded = true;
                            AnimalStickerFragment fragment = AnimalStickerFragment.newInstance();
                            pagerAdapter.addFragment(fragment, LoveTattoosActivity.this.getString(StringIds.animalStickers));
                            pagesByIndex.put(nextPageIndex, fragment);
                            animalPageIndex = nextPageIndex;
                            stickerPager.setCurrentItem(nextPageIndex);
                            fragment.setListener((ActionListener) actionListenerRef.get());
                            addPageFragment(chosen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                private void addBirdPage(ChosenStickersFragment chosen) {
                    if (!LoveTattoosActivity.this.isFinishing()) {
                        try {
                            birdStickersLoaded = true;
                            BirdStickerFragment fragment = BirdStickerFragment.newInstance();
                            pagerAdapter.addFragment(fragment, LoveTattoosActivity.this.getString(StringIds.birdStickers));
                            pagesByIndex.put(nextPageIndex, fragment);
                            birdPageIndex = nextPageIndex;
                            stickerPager.setCurrentItem(nextPageIndex);
                            fragment.setListener((ActionListener) actionListenerRef.get());
                            addPageFragment(chosen);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Closes the loading dialog, then reports the download. A null path means nothing
                // was saved, and only a toast is shown. Otherwise the pack leaves
                // downloadableItems only when no file failed. A partial failure shows the toast
                // while the saved files are still used. The chosen page is dropped once no pack
                // remains.
                public void handleDownloadResult(String path) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // disposables is null only after onDestroy, and in that case the activity
                        // is restarted instead of updating pages.
                        if (disposables == null) {
                            restartActivity();
                        } else {
                            int category;
                            if (path != null) {
                                if (!downloadFailed) {
                                    downloadableItems.remove(selectedItem);
                                } else {
                                    Toast.makeText(LoveTattoosActivity.this.getApplicationContext(),
                                            LoveTattoosActivity.this.getString(StringIds.downloadFailed),
                                            Toast.LENGTH_SHORT).show();
                                }
                                if (downloadableItems.size() == 0) {
                                    try {
                                        ChosenStickersFragment chosen = (ChosenStickersFragment) getPageFragment(nextPageIndex);
                                        pagesByIndex.remove(nextPageIndex);
                                        pagerAdapter.removeFragment((Context) contextRef.get(), chosen);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // This is the same tag-to-code table as in onStickerSelected, and
                                // both must change together. Codes come in pairs: 2k is pack 1 and
                                // 2k+1 is pack 2 of one category, and both land on the same page.
                                // An unknown tag maps to -1, and nothing more happens.
                                switch (currentTag) {
                                    case "smiley1":
                                        category = 10;
                                        break;
                                    case "smiley2":
                                        category = 11;
                                        break;
                                    case "funny1":
                                        category = 16;
                                        break;
                                    case "funny2":
                                        category = 17;
                                        break;
                                    case "birthday1":
                                        category = 0;
                                        break;
                                    case "birthday2":
                                        category = 1;
                                        break;
                                    case "animal1":
                                        category = 12;
                                        break;
                                    case "animal2":
                                        category = 13;
                                        break;
                                    case "flower1":
                                        category = 6;
                                        break;
                                    case "flower2":
                                        category = 7;
                                        break;
                                    case "feather1":
                                        category = 20;
                                        break;
                                    case "feather2":
                                        category = 21;
                                        break;
                                    case "car1":
                                        category = 18;
                                        break;
                                    case "car2":
                                        category = 19;
                                        break;
                                    case "bird1":
                                        category = 14;
                                        break;
                                    case "bird2":
                                        category = 15;
                                        break;
                                    case "food1":
                                        category = 22;
                                        break;
                                    case "food2":
                                        category = 23;
                                        break;
                                    case "love1":
                                        category = 8;
                                        break;
                                    case "love2":
                                        category = 9;
                                        break;
                                    case "expression1":
                                        category = 4;
                                        break;
                                    case "expression2":
                                        category = 5;
                                        break;
                                    case "character1":
                                        category = 2;
                                        break;
                                    case "character2":
                                        category = 3;
                                        break;
                                    default:
                                        category = -1;
                                        break;
                                }
                                // For a category with no page, the chosen page is removed now and
                                // the category page is added 200 ms later in its slot, followed by
                                // the chosen page. For a category that has a page, the pager jumps
                                // to it, hands over the new files and refreshes the chosen page. A
                                // break inside a try leaves the switch.
                                switch (category) {
                                    case 0:
                                    case 1: {
                                        if (!birthdayStickersLoaded) {
                                            try {
                                                ChosenStickersFragment chosen = removePageFragment();
                                                new Handler(Looper.getMainLooper())
                                                        .postDelayed(() -> addBirthdayPage(chosen), 200L);
                                                break;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                break;
                                            }
                                        }
                                        int page = birthdayPageIndex;
                                        if (page != -1) {
                                            try {
                                                stickerPager.setCurrentItem(page);
                                                ((BirthdayStickerFragment) getPageFragment(page)).addStickers(downloadedPaths);
                                                // After the new files reach the existing page, the
                                                // chosen page refreshes to show the current pack
                                                // list.
                                                refreshCurrentPage();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                    }
                                    case 2:
                                    case 3: {
                                        if (!characterStickersLoaded) {
                                            try {
                                                ChosenStickersFragment chosen = removePageFragment();
                                                new Handler(Looper.getMainLooper())
                                                        .postDelayed(() -> addCharacterPage(chosen), 200L);
                                                break;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                break;
                                            }
                                        }
                                        int page = characterPageIndex;
                                        if (page != -1) {
                                            try {
                                                stickerPager.setCurrentItem(page);
                                                ((CharacterStickerFragment) getPageFragment(page)).addStickers(downloadedPaths);
                                                refreshCurrentPage();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                    }
                                    case 4:
                                    case 5: {
                                        if (!expressionStickersLoaded) {
                                            try {
                                                ChosenStickersFragment chosen = removePageFragment();
                                                new Handler(Looper.getMainLooper())
                                                        .postDelayed(() -> addExpressionPage(chosen), 200L);
                                                break;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                break;
                                            }
                                        }
                                        int page = expressionPageIndex;
                                        if (page != -1) {
                                            try {
                                                stickerPager.setCurrentItem(page);
                                                ((ExpressionStickerFragment) getPageFragment(page)).addStickers(downloadedPaths);
                                                refreshCurrentPage();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                    }
                                    case 6:
                                    case 7: {
                                        if (!flowerStickersLoaded) {
                                            try {
                                                ChosenStickersFragment chosen = removePageFragment();
                                                new Handler(Looper.getMainLooper())
                                                        .postDelayed(() -> addFlowerPage(chosen), 200L);
                                                break;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                break;
                                            }
                                        }
                                        int page = flowerPageIndex;
                                        if (page != -1) {
                                            try {
                                                // The flower, funny, feather and food pages take
                                                // files through appendImages; the other pages use
                                                // addStickers.
                                                stickerPager.setCurrentItem(page);
                                                ((FlowerStickersFragment) getPageFragment(page)).appendImages(downloadedPaths);
                                                refreshCurrentPage();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                    }
                                    case 8:
                                    case 9: {
                                        if (!loveStickersLoaded) {
                                            try {
                                                ChosenStickersFragment chosen = removePageFragment();
                                                new Handler(Looper.getMainLooper())
                                                        .postDelayed(() -> addLovePage(chosen), 200L);
                                                break;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                break;
                                            }
                                        }
                                        int page = lovePageIndex;
                                        if (page != -1) {
                                            try {
                                                stickerPager.setCurrentItem(page);
                                                ((LoveStickerFragment) getPageFragment(page)).addStickers(downloadedPaths);
                                                refreshCurrentPage();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                    }
                                    case 10:
                                    case 11: {
                                        if (!smileyStickersLoaded) {
                                            try {
                                                ChosenStickersFragment chosen = removePageFragment();
                                                new Handler(Looper.getMainLooper())
                                                        .postDelayed(() -> addSmileyPage(chosen), 200L);
                                                break;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                break;
                                            }
                                        }
                                        int page = smileyPageIndex;
                                        if (page != -1) {
                                            try {
                                                stickerPager.setCurrentItem(page);
                                                ((SmileyStickerFragment) getPageFragment(page)).addStickers(downloadedPaths);
                                                refreshCurrentPage();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                    }
                                    case 12:
                                    case 13: {
                                        if (!animalStickersLoaded) {
                                            try {
                                                ChosenStickersFragment chosen = removePageFragment();
                                                new Handler(Looper.getMainLooper())
                                                        .postDelayed(() -> addAnimalPage(chosen), 200L);
                                                break;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                break;
                                            }
                                        }
                                        int page = animalPageIndex;
                                        if (page != -1) {
                                            try {
                                                stickerPager.setCurrentItem(page);
                                                ((AnimalStickerFragment) getPageFragment(page)).addStickers(downloadedPaths);
                                                refreshCurrentPage();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                    }
                                    case 14:
                                    case 15: {
                                        if (!birdStickersLoaded) {
                                            try {
                                                ChosenStickersFragment chosen = removePageFragment();
                                                new Handler(Looper.getMainLooper())
                                                        .postDelayed(() -> addBirdPage(chosen), 200L);
                                                break;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                break;
                                            }
                                        }
                                        int page = birdPageIndex;
                                        if (page != -1) {
                                            try {
                                                stickerPager.setCurrentItem(page);
                                                ((BirdStickerFragment) getPageFragment(page)).addStickers(downloadedPaths);
                                                refreshCurrentPage();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                    }
                                    case 16:
                                    case 17: {
                                        if (!funnyStickersLoaded) {
                                            try {
                                                ChosenStickersFragment chosen = removePageFragment();
                                                new Handler(Looper.getMainLooper())
                                                        .postDelayed(() -> addFunnyPage(chosen), 200L);
                                                break;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                break;
                                            }
                                        }
                                        int page = funnyPageIndex;
                                        if (page != -1) {
                                            try {
                                                stickerPager.setCurrentItem(page);
                                                ((FunnyStickersFragment) getPageFragment(page)).appendImages(downloadedPaths);
                                                refreshCurrentPage();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                    }
                                    case 18:
                                    case 19: {
                                        if (!carStickersLoaded) {
                                            try {
                                                ChosenStickersFragment chosen = removePageFragment();
                                                new Handler(Looper.getMainLooper())
                                                        .postDelayed(() -> addCarPage(chosen), 200L);
                                                break;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                break;
                                            }
                                        }
                                        int page = carPageIndex;
                                        if (page != -1) {
                                            try {
                                                stickerPager.setCurrentItem(page);
                                                ((CarStickerFragment) getPageFragment(page)).addStickers(downloadedPaths);
                                                refreshCurrentPage();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                    }
                                    case 20:
                                    case 21: {
                                        if (!featherStickersLoaded) {
                                            try {
                                                ChosenStickersFragment chosen = removePageFragment();
                                                new Handler(Looper.getMainLooper())
                                                        .postDelayed(() -> addFeatherPage(chosen), 200L);
                                                break;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                break;
                                            }
                                        }
                                        int page = featherPageIndex;
                                        if (page != -1) {
                                            try {
                                                stickerPager.setCurrentItem(page);
                                                ((FeatherStickersFragment) getPageFragment(page)).appendImages(downloadedPaths);
                                                refreshCurrentPage();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        break;
                                    }
                                    case 22:
                                    case 23: {
                                        if (!foodStickersLoaded) {
                                            try {
                                                ChosenStickersFragment chosen = removePageFragment();
                                                new Handler(Looper.getMainLooper())
                                                        .postDelayed(() -> addFoodPage(chosen), 200L);
                                                break;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                break;
                                            }
                                        }
                                        int page = foodPageIndex;
                                        if (page != -1) {
                                            try {
                                                stickerPager.setCurrentItem(page);
                                                ((FoodStickersFragment) getPageFragment(page)).appendImages(downloadedPaths);
                                                refreshCurrentPage();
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
                                Toast.makeText(LoveTattoosActivity.this.getApplicationContext(),
                                        LoveTattoosActivity.this.getString(StringIds.downloadFailed),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // DisposableObserver calls onStart from onSubscribe on the subscribing thread.
                // That is the main thread here, because startLoading is posted to the main looper,
                // so the dialog shows before the io work starts.
                @Override
                protected void onStart() {
                    super.onStart();
                    try {
                        showProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNext(Object result) {
                    // The single emission carries the path returned by downloadFiles.
                    handleDownloadResult((String) result);
                }

                @Override
                public void onComplete() {}

                // An exception from downloadFiles is handled as nothing saved: the dialog closes
                // and the failure toast shows.
                @Override
                public void onError(Throwable e) {
                    handleDownloadResult(null);
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the text edit panel is visible. Closes the panel, brings back bottomMenu,
     * and turns the text layer off and deselects it.
     */
    private void hideTextEditor() {
        try {
            View panel = textEditPanel;
            if (panel != null && panel.getVisibility() == View.VISIBLE) {
                hideTextPanels();
                bottomMenu.setVisibility(View.VISIBLE);
                textView.setInteractive(false);
                textView.deselect();
                textView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does for the tattoo layer what hideTextEditor does for text, keyed on stickerEditPanel.
     */
    private void hideStickerEditor() {
        try {
            View panel = stickerEditPanel;
            if (panel != null && panel.getVisibility() == View.VISIBLE) {
                hideStickerPanels();
                bottomMenu.setVisibility(View.VISIBLE);
                stickerView.setInteractive(false);
                stickerView.deselect();
                stickerView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted from onCreate onto adContainer, so it runs from the container's queue. The container
     * height is set to the banner's pixel height before the request. With no banner size from the
     * ads manager, the container is hidden instead.
     */
    private void loadAd() {
        AdSize size = RomanticApplication.getInstance().getAdsManager().getBannerAdSize();
        if (size != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
            layoutParams.height = size.getHeightInPixels(getApplicationContext());
            adContainer.setLayoutParams(layoutParams);
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(StringIds.bannerAdUnitId));
            adView.setAdSize(size);
            adView.setAdListener(new LoveTattoosAdListener(this));
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs 100 ms after onFontSelected has set the preview's font, so the size copied from
     * previewText reflects that font. The chosen index is stored in textStyle for later syncs.
     */
    private void applyFont(int fontIndex, Typeface typeface) {
        try {
            textStyle.setFontIndex(fontIndex);
            textSticker.setTypeface(typeface);
            textSticker.setSize(previewText.getMeasuredWidth() + getResources().getDisplayMetrics().widthPixels / 20,
                    previewText.getMeasuredHeight());
            textSticker.refresh();
            textView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the tattoo panel. Opening it closes the adjust and sticker panels and clears their
     * icon tints. The panel is made INVISIBLE before the fade-in starts and VISIBLE after.
     */
    private void toggleTattooPanel(View view) {
        try {
            hideOverlays();
            if (tattooPanel.getVisibility() != View.VISIBLE) {
                if (adjustPanel.getVisibility() == View.VISIBLE) {
                    adjustPanel.startAnimation(fadeOutAnim);
                    adjustPanel.setVisibility(View.GONE);
                    adjustIcon.getDrawable().clearColorFilter();
                }
                if (stickerPanel.getVisibility() == View.VISIBLE) {
                    stickerPanel.startAnimation(fadeOutAnim);
                    stickerPanel.setVisibility(View.GONE);
                    stickerIcon.getDrawable().clearColorFilter();
                }
                tattooPanel.setVisibility(View.INVISIBLE);
                tattooPanel.startAnimation(fadeInAnim);
                tattooPanel.setVisibility(View.VISIBLE);
            } else {
                tattooPanel.startAnimation(fadeOutAnim);
                tattooPanel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the sticker panel with a fade, tints its icon, and closes the adjust and tattoo
     * panels. Unlike the tattoo and adjust buttons it does not toggle, so a second tap replays the
     * fade-in.
     */
    private void showStickerPanel(View view) {
        try {
            hideOverlays();
            stickerIcon.getDrawable().setColorFilter(
                    ContextCompat.getColor(getApplicationContext(), ResIds.tabSelected), PorterDuff.Mode.SRC_ATOP);
            if (adjustPanel.getVisibility() == View.VISIBLE) {
                adjustPanel.startAnimation(fadeOutAnim);
                adjustPanel.setVisibility(View.GONE);
                adjustIcon.getDrawable().clearColorFilter();
            }
            if (tattooPanel.getVisibility() == View.VISIBLE) {
                tattooPanel.startAnimation(fadeOutAnim);
                tattooPanel.setVisibility(View.GONE);
            }
            stickerPanel.startAnimation(fadeInAnim);
            stickerPanel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the adjust panel. The icon is tinted before the check, and the closing branch clears
     * that tint, so the icon ends untinted when the panel closes. Opening closes whichever of the
     * sticker or tattoo panel is visible, checking the sticker panel first.
     */
    private void toggleAdjustPanel(View view) {
        hideOverlays();
        try {
            adjustIcon.getDrawable().setColorFilter(
                    ContextCompat.getColor(getApplicationContext(), ResIds.tabSelected), PorterDuff.Mode.SRC_ATOP);
            if (adjustPanel.getVisibility() != View.VISIBLE) {
                if (stickerPanel.getVisibility() == View.VISIBLE) {
                    stickerPanel.startAnimation(fadeOutAnim);
                    stickerPanel.setVisibility(View.GONE);
                    stickerIcon.getDrawable().clearColorFilter();
                    adjustPanel.setVisibility(View.INVISIBLE);
                    adjustPanel.startAnimation(fadeInAnim);
                    adjustPanel.setVisibility(View.VISIBLE);
                } else if (tattooPanel.getVisibility() == View.VISIBLE) {
                    tattooPanel.startAnimation(fadeOutAnim);
                    tattooPanel.setVisibility(View.GONE);
                    adjustPanel.setVisibility(View.INVISIBLE);
                    adjustPanel.startAnimation(fadeInAnim);
                    adjustPanel.setVisibility(View.VISIBLE);
                } else {
                    adjustPanel.setVisibility(View.INVISIBLE);
                    adjustPanel.startAnimation(fadeInAnim);
                    adjustPanel.setVisibility(View.VISIBLE);
                }
            } else {
                adjustIcon.getDrawable().clearColorFilter();
                adjustPanel.startAnimation(fadeOutAnim);
                adjustPanel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the share screen with the saved image's Media in the media_object extra.
     */
    private void openShare(Media media) {
        try {
            Intent intent = new Intent(getApplicationContext(), PortraitShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("media_object", media);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures canvasLayout, saves it under the current time, and builds a Media from the returned
     * URI; ContentUris.parseId takes the id from the URI's last segment. The share screen opens
     * only after showAdThenRun. A null URI leaves the user on this screen with no message.
     */
    private void saveAndShare(ImageView shareButton, View clicked) {
        try {
            shareButton.startAnimation(clickAnim);
            Bitmap bitmap = captureView(canvasLayout);
            long currentTimeMillis = System.currentTimeMillis();
            Uri uri = ImageSaver.saveBitmap(getApplicationContext(), bitmap, currentTimeMillis);
            if (uri != null) {
                Media media = new Media();
                media.setUri(uri.toString());
                media.setDisplayName(currentTimeMillis + ".jpg");
                media.setId(ContentUris.parseId(uri));
                RomanticApplication.getInstance().getAdsManager().showAdThenRun(() -> openShare(media), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blank or whitespace-only text only shows a toast and leaves the dialog open. New text is
     * always added. Existing text is rebuilt only if it changed; an unchanged edit just closes the
     * dialog and the text editor.
     */
    private void onTextDone(View view) {
        Editable text = textInput.getText();
        Objects.requireNonNull(text);
        if (text.toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
        } else if (isEditingExisting) {
            if (textEdited) {
                updateTextPreview(false);
                closeTextInput(true);
            } else {
                closeTextInput(false);
            }
        } else {
            updateTextPreview(true);
            closeTextInput(true);
        }
    }

    /**
     * Starts a new text. Resets the editing flags, turns the text layer off, and closes the first
     * open bottom panel in the order tattoo, adjust, sticker. Then opens the dialog with empty
     * input.
     */
    private void onAddTextClick(View view) {
        try {
            hideOverlays();
            isEditingExisting = false;
            textEdited = false;
            StickerView texts = textView;
            if (texts != null) {
                texts.setInteractive(false);
                textView.deselect();
            }
            if (tattooPanel.getVisibility() == View.VISIBLE) {
                tattooPanel.setVisibility(View.GONE);
            } else if (adjustPanel.getVisibility() == View.VISIBLE) {
                adjustIcon.getDrawable().clearColorFilter();
                adjustPanel.setVisibility(View.GONE);
            } else if (stickerPanel.getVisibility() == View.VISIBLE) {
                stickerIcon.getDrawable().clearColorFilter();
                stickerPanel.setVisibility(View.GONE);
            }
            textDialog.show();
            Editable text = textInput.getText();
            Objects.requireNonNull(text);
            text.clear();
            showKeyboardDelayed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the dialog on the selected sticker's text with the cursor at its end.
     * isEditingExisting makes onTextDone update that sticker rather than add a new one.
     */
    private void onEditTextClick(View view) {
        try {
            textView.setInteractive(false);
            textView.deselect();
            textOptionsCard.setVisibility(View.GONE);
            isEditingExisting = true;
            tintOptionTabs();
            textDialog.show();
            textInput.setText(textSticker.getText());
            textInput.setCursorVisible(true);
            EditText input = textInput;
            CharSequence sequence = textSticker.getText();
            Objects.requireNonNull(sequence);
            input.setSelection(sequence.length());
            showKeyboardDelayed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the color tab: tints the tabs, shows the color panel, hides the shadow and font
     * views, and moves both color bars to textStyle's saved progress.
     */
    private void onColorTabClick(View view) {
        try {
            textColorTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.tabSelected),
                    PorterDuff.Mode.SRC_ATOP);
            textShadowTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.tabUnselected),
                    PorterDuff.Mode.SRC_ATOP);
            textFontTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.tabUnselected),
                    PorterDuff.Mode.SRC_ATOP);
            textOptionsCard.setVisibility(View.VISIBLE);
            textColorPanel.setVisibility(View.VISIBLE);
            colorSliders.setVisibility(View.VISIBLE);
            opacityPanel.setVisibility(View.GONE);
            textShadowPanel.setVisibility(View.GONE);
            fontList.setVisibility(View.GONE);
            textColorBar.setProgress(textStyle.getColorProgress());
            shadowColorBar.setProgress(textStyle.getShadowColorProgress());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the shadow tab, shows its panel, and sets the bar from the stored shadow distance.
     */
    private void onShadowTabClick(View view) {
        try {
            textColorTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.tabUnselected),
                    PorterDuff.Mode.SRC_ATOP);
            textShadowTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.tabSelected),
                    PorterDuff.Mode.SRC_ATOP);
            textFontTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.tabUnselected),
                    PorterDuff.Mode.SRC_ATOP);
            textOptionsCard.setVisibility(View.VISIBLE);
            textColorPanel.setVisibility(View.GONE);
            textShadowPanel.setVisibility(View.VISIBLE);
            fontList.setVisibility(View.GONE);
            shadowSeekBar.setProgress((int) (textStyle.getShadowDistance() * 10.0F));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the font tab. The two-column font grid and its adapter are created on first use, and
     * the grid then marks textStyle's font.
     */
    private void onFontTabClick(View view) {
        try {
            textColorTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.tabUnselected),
                    PorterDuff.Mode.SRC_ATOP);
            textShadowTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.tabUnselected),
                    PorterDuff.Mode.SRC_ATOP);
            textFontTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.tabSelected),
                    PorterDuff.Mode.SRC_ATOP);
            if (fontAdapter == null) {
                GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 2, RecyclerView.VERTICAL, false);
                fontList.setLayoutManager(manager);
                fontAdapter = new FontPickerAdapter(getApplicationContext());
                fontList.setAdapter(fontAdapter);
                fontAdapter.setOnFontSelectedListener((FontPickerAdapter.OnFontSelectedListener) fontListenerRef.get());
            }
            textOptionsCard.setVisibility(View.VISIBLE);
            textColorPanel.setVisibility(View.GONE);
            textShadowPanel.setVisibility(View.GONE);
            fontList.setVisibility(View.VISIBLE);
            FontPickerAdapter adapter = fontAdapter;
            if (adapter != null) {
                adapter.setSelectedPosition(textStyle.getFontIndex());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the tattoo color view and loads the opacity and channel sliders from bitmapSticker.
     */
    private void onStickerColorTabClick(View view) {
        try {
            stickerOptionsCard.setVisibility(View.VISIBLE);
            stickerColorTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.tabSelected),
                    PorterDuff.Mode.SRC_ATOP);
            stickerOpacityTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.tabUnselected),
                    PorterDuff.Mode.SRC_ATOP);
            colorSliders.setVisibility(View.VISIBLE);
            opacityPanel.setVisibility(View.GONE);
            stickerView.invalidate();
            opacitySeekBar.setProgress(bitmapSticker.getAlpha());
            redSeek.setProgress(bitmapSticker.getRed());
            greenSeek.setProgress(bitmapSticker.getGreen());
            blueSeek.setProgress(bitmapSticker.getBlue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the opacity view. The slider keeps the value last loaded from bitmapSticker.
     */
    private void onStickerOpacityTabClick(View view) {
        try {
            stickerOpacityTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.tabSelected),
                    PorterDuff.Mode.SRC_ATOP);
            stickerColorTab.setColorFilter(ContextCompat.getColor(getApplicationContext(), ResIds.tabUnselected),
                    PorterDuff.Mode.SRC_ATOP);
            stickerOptionsCard.setVisibility(View.VISIBLE);
            opacityPanel.setVisibility(View.VISIBLE);
            colorSliders.setVisibility(View.GONE);
            stickerView.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the filter list and hides both slider layouts. The two indicators mark which tab is
     * active.
     */
    private void showFilterList(ConstraintLayout brightnessContrastLayout, ConstraintLayout saturationHueLayout,
            View view) {
        try {
            adjustIndicator.setVisibility(View.INVISIBLE);
            filterIndicator.setVisibility(View.VISIBLE);
            brightnessContrastLayout.setVisibility(View.GONE);
            saturationHueLayout.setVisibility(View.GONE);
            filterList.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows both slider layouts. The filter list is made INVISIBLE rather than GONE, so it keeps
     * its layout space.
     */
    private void showAdjustSliders(ConstraintLayout brightnessContrastLayout, ConstraintLayout saturationHueLayout,
            View view) {
        try {
            adjustIndicator.setVisibility(View.VISIBLE);
            filterIndicator.setVisibility(View.INVISIBLE);
            brightnessContrastLayout.setVisibility(View.VISIBLE);
            saturationHueLayout.setVisibility(View.VISIBLE);
            filterList.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the text dialog and the keyboard if the dialog is showing. When the dialog was
     * editing an existing sticker, the text editor closes too. Reached from the input's back key,
     * the dialog's close button and onPause.
     */
    @Override
    public void onBackEvent(boolean closed) {
        try {
            Dialog dialog = textDialog;
            if (dialog != null && dialog.isShowing()) {
                textDialog.dismiss();
                toggleKeyboard();
            }
            if (isEditingExisting) {
                hideTextEditor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deselects the decor layer and closes both editors through hideOverlays, then closes
     * whichever edit panel is still visible. Used by canvas clicks and before the canvas is
     * captured.
     */
    public void hideActivePanel() {
        try {
            hideOverlays();
            View textPanel = textEditPanel;
            if (textPanel != null && textPanel.getVisibility() == View.VISIBLE) {
                textView.setInteractive(false);
                textView.deselect();
                hideTextPanels();
                bottomMenu.setVisibility(View.VISIBLE);
            } else {
                View stickerRow = stickerEditRow;
                if (stickerRow != null && stickerRow.getVisibility() == View.VISIBLE) {
                    stickerView.setInteractive(false);
                    stickerView.deselect();
                    hideStickerPanels();
                    bottomMenu.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives picks from the sticker pages, and needs both source and path to be non-null. A
     * stickerTab pick indexes StickerResources.STICKERS by position. Other sources decode the file
     * at path, retrying at maxSize 400 on out-of-memory and then resetting maxSize to 512. A
     * bitmap that still fails to decode adds nothing.
     */
    @Override
    public void onAction(String source, int position, String path) {
        if (path != null && source != null) {
            try {
                boolean fromStickerTab = source.equals("stickerTab");
                Bitmap bitmap = null;
                if (fromStickerTab) {
                    addBitmapSticker(StickerResources.STICKERS[position], null);
                } else {
                    try {
                        bitmap = BitmapLoader.decode(path);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        try {
                            BitmapLoader.maxSize = 400;
                            bitmap = BitmapLoader.decode(path);
                        } catch (OutOfMemoryError | Exception e2) {
                            e2.printStackTrace();
                        }
                        BitmapLoader.maxSize = 512;
                    }
                    if (bitmap != null) {
                        addBitmapSticker(0, bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the preview's font at once and applies it to the sticker 100 ms later through
     * applyFont, leaving time for the preview to be measured with the new font.
     */
    @Override
    public void onFontSelected(int position) {
        try {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[position]);
            previewText.setTypeface(typeface);
            new Handler(Looper.getMainLooper()).postDelayed(() -> applyFont(position, typeface), 100L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the tattoo at the grid position to stickerView at full opacity, makes it the slider
     * target, and opens the tattoo edit panels. The layer listener is replaced on each add. A
     * click loads the clicked tattoo into the sliders and turns off the other layers.
     */
    @Override
    public void onTattooClick(int position) {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), tattooDrawables[position]);
            BitmapSticker sticker = new BitmapSticker(bitmap);
            sticker.setAlpha(255);
            stickerView.addSticker(sticker);
            textView.setInteractive(false);
            showStickerPanels();
            bitmapSticker = sticker;
            stickerView.setListener(new StickerView.StickerViewListener() {
                @Override
                public void onStickerDoubleTapped(Sticker tapped) {
                    bottomMenu.setVisibility(View.VISIBLE);
                    hideStickerPanels();
                }

                @Override
                public void onStickerClicked(Sticker edited) {
                    try {
                        hideTextPanels();
                        decorView.setInteractive(false);
                        decorView.deselect();
                        decorView.invalidate();
                        textView.setInteractive(false);
                        textView.deselect();
                        textView.invalidate();
                        if (stickerEditRow != null && stickerEditRow.getVisibility() != View.VISIBLE) {
                            bottomMenu.setVisibility(View.INVISIBLE);
                            showStickerPanels();
                        }
                        bitmapSticker = (BitmapSticker) edited;
                        // The sliders are loaded from the clicked tattoo, so channel edits start
                        // from its values.
                        opacitySeekBar.setProgress(bitmapSticker.getAlpha());
                        redSeek.setProgress(bitmapSticker.getRed());
                        greenSeek.setProgress(bitmapSticker.getGreen());
                        blueSeek.setProgress(bitmapSticker.getBlue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStickerFlipped(Sticker flipped) {
                    hideTextPanels();
                    textView.setInteractive(false);
                    textView.deselect();
                    textView.invalidate();
                    if (stickerEditRow != null && stickerEditRow.getVisibility() != View.VISIBLE) {
                        bottomMenu.setVisibility(View.INVISIBLE);
                        showStickerPanels();
                    }
                }

                @Override
                public void onStickerAdded(Sticker added) {}

                @Override
                public void onStickerTouchedDown(Sticker moved) {}

                @Override
                public void onEmptyAreaClicked() {}

                @Override
                public void onStickerDeleted(Sticker deleted) {}

                @Override
                public void onStickerDragFinished(Sticker moved) {}

                @Override
                public void onStickerZoomFinished(Sticker rotated) {}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares a pack download. Records the item and tag for handleDownloadResult and clears
     * downloadFailed. Maps the tag to a code, sets outputDir to the category folder, and fills
     * missingUrls with every absent file of that pack. startLoading runs 300 ms later. A tag
     * outside the table sets no folder or URL list here.
     */
    @Override
    public void onStickerSelected(int position, SavedItem item, String tag) {
        try {
            selectedItem = item;
            currentTag = tag;
            int category;
            downloadFailed = false;
            // car2, for example, maps to 19, which then selects carDir and carUrls2.
            switch (tag) {
                case "smiley1":
                    category = 10;
                    break;
                case "smiley2":
                    category = 11;
                    break;
                case "funny1":
                    category = 16;
                    break;
                case "funny2":
                    category = 17;
                    break;
                case "birthday1":
                    category = 0;
                    break;
                case "birthday2":
                    category = 1;
                    break;
                case "animal1":
                    category = 12;
                    break;
                case "animal2":
                    category = 13;
                    break;
                case "flower1":
                    category = 6;
                    break;
                case "flower2":
                    category = 7;
                    break;
                case "feather1":
                    category = 20;
                    break;
                case "feather2":
                    category = 21;
                    break;
                case "car1":
                    category = 18;
                    break;
                case "car2":
                    category = 19;
                    break;
                case "bird1":
                    category = 14;
                    break;
                case "bird2":
                    category = 15;
                    break;
                case "food1":
                    category = 22;
                    break;
                case "food2":
                    category = 23;
                    break;
                case "love1":
                    category = 8;
                    break;
                case "love2":
                    category = 9;
                    break;
                case "expression1":
                    category = 4;
                    break;
                case "expression2":
                    category = 5;
                    break;
                case "character1":
                    category = 2;
                    break;
                case "character2":
                    category = 3;
                    break;
                default:
                    category = -1;
                    break;
            }
            switch (category) {
                case 0:
                    // outputDir is assigned inside the condition, so it points at the folder
                    // whether or not the folder had to be created.
                    if (!(outputDir = new File(birthdayDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(birthdayDir, birthdayUrls1);
                    break;
                case 1:
                    if (!(outputDir = new File(birthdayDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(birthdayDir, birthdayUrls2);
                    break;
                case 2:
                    if (!(outputDir = new File(characterDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(characterDir, characterUrls1);
                    break;
                case 3:
                    if (!(outputDir = new File(characterDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(characterDir, characterUrls2);
                    break;
                case 4:
                    if (!(outputDir = new File(expressionDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(expressionDir, expressionUrls1);
                    break;
                case 5:
                    if (!(outputDir = new File(expressionDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(expressionDir, expressionUrls2);
                    break;
                case 6:
                    if (!(outputDir = new File(flowerDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(flowerDir, flowerUrls1);
                    break;
                case 7:
                    if (!(outputDir = new File(flowerDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(flowerDir, flowerUrls2);
                    break;
                case 8:
                    if (!(outputDir = new File(loveDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(loveDir, loveUrls1);
                    break;
                case 9:
                    if (!(outputDir = new File(loveDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(loveDir, loveUrls2);
                    break;
                case 10:
                    if (!(outputDir = new File(smileyDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(smileyDir, smileyUrls1);
                    break;
                case 11:
                    if (!(outputDir = new File(smileyDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(smileyDir, smileyUrls2);
                    break;
                case 12:
                    if (!(outputDir = new File(animalDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(animalDir, animalUrls1);
                    break;
                case 13:
                    if (!(outputDir = new File(animalDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(animalDir, animalUrls2);
                    break;
                case 14:
                    if (!(outputDir = new File(birdDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(birdDir, birdUrls1);
                    break;
                case 15:
                    if (!(outputDir = new File(birdDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(birdDir, birdUrls2);
                    break;
                case 16:
                    if (!(outputDir = new File(funnyDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(funnyDir, funnyUrls1);
                    break;
                case 17:
                    if (!(outputDir = new File(funnyDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(funnyDir, funnyUrls2);
                    break;
                case 18:
                    if (!(outputDir = new File(carDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(carDir, carUrls1);
                    break;
                case 19:
                    if (!(outputDir = new File(carDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(carDir, carUrls2);
                    break;
                case 20:
                    if (!(outputDir = new File(featherDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(featherDir, featherUrls1);
                    break;
                case 21:
                    if (!(outputDir = new File(featherDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(featherDir, featherUrls2);
                    break;
                case 22:
                    if (!(outputDir = new File(foodDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(foodDir, foodUrls1);
                    break;
                case 23:
                    if (!(outputDir = new File(foodDir)).exists()) {
                        outputDir.mkdirs();
                    }
                    collectMissingUrls(foodDir, foodUrls2);
                    break;
                default:
                    break;
            }
            new Handler(Looper.getMainLooper()).postDelayed(this::startLoading, 300L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request 100 carries the cropped path. The filter and sliders go back to neutral, and unless
     * the init path will load the photo, it is measured, fitted and loaded here. Request 900 sends
     * the picked path to the cropper. A missing crop path shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                try {
                    // The path is stored before the null check, so a missing path also clears
                    // tattooImagePath.
                    if ((tattooImagePath = intent.getStringExtra("path")) != null) {
                        filterPosition = 0;
                        // The brightness slider goes to 0.1 while the stored value goes to 0.
                        // onSaveInstanceState treats both 0 and 0.1 brightness as no change.
                        brightnessSeek.setValue(0.1F);
                        contrastSeek.setValue(0.0F);
                        saturationSeek.setValue(0.0F);
                        hueSeek.setValue(0.0F);
                        brightnessValue = 0.0F;
                        saturationValue = 0.0F;
                        contrastValue = 0.0F;
                        hueValue = 0.0F;
                        if (!fromActivityResult) {
                            readImageSize(tattooImagePath);
                            resizeImageContainer(imageWidth, imageHeight, canvasLayout);
                            loadTattooImage(tattooImagePath);
                        }
                        // The picker flow is marked finished only when a path arrived.
                        isResultProcessStarted = false;
                        return;
                    }
                    Toast.makeText(getApplicationContext(), getString(StringIds.imageLoadFailed), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 900) {
                try {
                    openCrop(intent.getStringExtra("change_image_path"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 100) {
            try {
                new Intent(getApplicationContext(), SingleSelectionPhotoActivity.class).putExtra("changeImage", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes one thing per press, in this order: text editor, tattoo editor, tattoo panel, sticker
     * panel, adjust panel. Only when all of them are closed does the default back handling run.
     */
    @Override
    public void onBackPressed() {
        try {
            if (textEditPanel.getVisibility() == View.VISIBLE) {
                hideTextEditor();
                StickerView texts = textView;
                if (texts != null) {
                    texts.setInteractive(false);
                    textView.deselect();
                }
            } else if (stickerEditPanel.getVisibility() == View.VISIBLE) {
                hideStickerEditor();
                StickerView texts = textView;
                if (texts != null) {
                    texts.setInteractive(false);
                    textView.deselect();
                }
            } else if (tattooPanel.getVisibility() == View.VISIBLE) {
                tattooPanel.startAnimation(fadeOutAnim);
                tattooPanel.setVisibility(View.GONE);
            } else if (stickerPanel.getVisibility() == View.VISIBLE) {
                stickerIcon.getDrawable().clearColorFilter();
                stickerPanel.startAnimation(fadeOutAnim);
                stickerPanel.setVisibility(View.GONE);
            } else if (adjustPanel.getVisibility() == View.VISIBLE) {
                adjustIcon.getDrawable().clearColorFilter();
                adjustPanel.startAnimation(fadeOutAnim);
                adjustPanel.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and the weak self-references. Restores the saved editing state, or reads the
     * crop path from the intent. Sets up the ad banner when ads are enabled, and wires the four
     * adjustment sliders before starting the init work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window background color is set before the layout is inflated.
        getWindow().getDecorView()
                .setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ResIds.windowBackground));
        setContentView(LayoutIds2.activityLoveTattoos);
        try {
            // The weak references are created before anything reads them, and the three
            // StickerViews are built from contextRef.
            contextRef = new WeakReference<>(this);
            filterListenerRef = new WeakReference<>(this);
            tattooListenerRef = new WeakReference<>(this);
            fontListenerRef = new WeakReference<>(this);
            keyListenerRef = new WeakReference<>(this);
            textView = new StickerView((Context) contextRef.get());
            stickerView = new StickerView((Context) contextRef.get());
            decorView = new StickerView((Context) contextRef.get());
            tattooImage = (TattooImageView) findViewById(ViewIds.tattooImage);
            loadingSpinner = (SpinView) findViewById(ViewIds.loadingSpinner);
            tattooImage.setInterfaceContext((Context) contextRef.get());
            adjustPanel = (ConstraintLayout) findViewById(ViewIds.adjustPanel);
            adjustIcon = (ImageView) findViewById(ViewIds.adjustIcon);
            filterList = (RecyclerView) findViewById(ViewIds.filterList);
            fontList = (RecyclerView) findViewById(ViewIds.fontList);
            bottomMenu = (LinearLayout) findViewById(ViewIds.bottomMenu);
            tattooPanel = (ConstraintLayout) findViewById(ViewIds.tattooPanel);
            canvasLayout = (ConstraintLayout) findViewById(ViewIds.canvasLayout);
            displayMetrics = getResources().getDisplayMetrics();
            textEditPanel = (ConstraintLayout) findViewById(ViewIds.textEditPanel);
            textEditControls = (ConstraintLayout) findViewById(ViewIds.textEditControls);
            textColorPanel = (ConstraintLayout) findViewById(ViewIds.textColorPanel);
            textShadowPanel = (ConstraintLayout) findViewById(ViewIds.textShadowPanel);
            editTextButton = (ImageView) findViewById(ViewIds.editTextButton);
            textColorTab = (ImageView) findViewById(ViewIds.textColorTab);
            textShadowTab = (ImageView) findViewById(ViewIds.textShadowTab);
            textFontTab = (ImageView) findViewById(ViewIds.textFontTab);
            textOptionsCard = (CardView) findViewById(ViewIds.textOptionsCard);
            previewText = (TextView) findViewById(ViewIds.previewText);
            textColorBar = (ColorPickerSeekBar) findViewById(ViewIds.textColorBar);
            shadowColorBar = (ColorPickerSeekBar) findViewById(ViewIds.shadowColorBar);
            shadowSeekBar = (DiscreteSeekBar) findViewById(ViewIds.shadowSeekBar);
            stickerIcon = (ImageView) findViewById(ViewIds.stickerIcon);
            stickerEditRow = (LinearLayout) findViewById(ViewIds.stickerEditRow);
            stickerEditPanel = (ConstraintLayout) findViewById(ViewIds.stickerEditPanel);
            stickerOptionsCard = (CardView) findViewById(ViewIds.stickerOptionsCard);
            colorSliders = (LinearLayoutCompat) findViewById(ViewIds.colorSliders);
            redSeek = (DiscreteSeekBar) findViewById(ViewIds.redSeek);
            greenSeek = (DiscreteSeekBar) findViewById(ViewIds.greenSeek);
            blueSeek = (DiscreteSeekBar) findViewById(ViewIds.blueSeek);
            stickerColorTab = (ImageView) findViewById(ViewIds.stickerColorTab);
            stickerOpacityTab = (ImageView) findViewById(ViewIds.stickerOpacityTab);
            opacityPanel = (ConstraintLayout) findViewById(ViewIds.opacityPanel);
            opacitySeekBar = (DiscreteSeekBar) findViewById(ViewIds.opacitySeekBar);
            filterIndicator = findViewById(ViewIds.filterIndicator);
            adjustIndicator = findViewById(ViewIds.adjustIndicator);
            brightnessSeek = (TwoLineSeekBar) findViewById(ViewIds.brightnessSeek);
            contrastSeek = (TwoLineSeekBar) findViewById(ViewIds.contrastSeek);
            saturationSeek = (TwoLineSeekBar) findViewById(ViewIds.saturationSeek);
            hueSeek = (TwoLineSeekBar) findViewById(ViewIds.hueSeek);
            brightnessLabel = (TextView) findViewById(ViewIds.brightnessLabel);
            contrastLabel = (TextView) findViewById(ViewIds.contrastLabel);
            saturationLabel = (TextView) findViewById(ViewIds.saturationLabel);
            hueLabel = (TextView) findViewById(ViewIds.hueLabel);
            // setupStickerPages and the download handlers use fragmentManagerRef,
            // actionListenerRef and chosenListenerRef.
            fragmentManagerRef = new WeakReference<>(getSupportFragmentManager());
            actionListenerRef = new WeakReference<>(this);
            chosenListenerRef = new WeakReference<>(this);
            stickerPanel = (FrameLayout) findViewById(ViewIds.stickerPanel);
            stickerPager = (ViewPager2) findViewById(ViewIds.stickerPager);
            // Swiping is disabled, so pages change only through the tabs and setCurrentItem.
            stickerPager.setUserInputEnabled(false);
            stickerTabs = (TabLayout) findViewById(ViewIds.stickerTabs);
            backButton = (ImageView) findViewById(ViewIds.backButton);
            // After recreation, the photo path, the filter, the slider values and the picker state
            // come from the bundle. On first launch only the crop path is read, from the intent.
            if (savedInstanceState != null) {
                tattooImagePath = savedInstanceState.getString("frameOneUrl");
                filterPosition = savedInstanceState.getInt("filterPosition", 0);
                brightnessValue = savedInstanceState.getFloat("brightnessValue", 0.0F);
                contrastValue = savedInstanceState.getFloat("contrastValue", 0.0F);
                saturationValue = savedInstanceState.getFloat("saturationValue", 0.0F);
                hueValue = savedInstanceState.getFloat("hueValue", 0.0F);
                fromActivityResult = savedInstanceState.getBoolean("isActivityResult");
                isResultProcessStarted = savedInstanceState.getBoolean("isResultProcessStarted", false);
            } else {
                tattooImagePath = getIntent().getStringExtra("tattoo_image_crop_path");
            }
            // Ads load only when the ad config enables them. Otherwise adContainer stays null,
            // which onDestroy checks.
            if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                adContainer = (FrameLayout) findViewById(ViewIds.adContainer);
                adContainer.post(this::loadAd);
            }
            brightnessSeek.reset();
            // Each adjustment slider's listener divides its value by 10. If the bar reports 455,
            // the image gets 45.5 and the label shows 45.
            brightnessSeek.setRange(-1000, 1000, 0, 1.0F);
            brightnessSeek.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
                @Override
                public void onSeekChanged(float value, float step) {
                    try {
                        float brightness = value / 10.0F;
                        brightnessLabel.setText(String.valueOf((int) brightness));
                        tattooImage.setBright(brightness);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekStarted(float value, float step) {}
            });
            // The starting brightness of 0.1 matches what onActivityResult and loadTattooPhoto
            // set.
            brightnessSeek.setValue(0.1F);
            contrastSeek.reset();
            contrastSeek.setRange(-1000, 1000, 0, 1.0F);
            contrastSeek.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
                @Override
                public void onSeekChanged(float value, float step) {
                    try {
                        float contrast = value / 10.0F;
                        contrastLabel.setText(String.valueOf((int) contrast));
                        tattooImage.setContrast(contrast);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekStarted(float value, float step) {}
            });
            contrastSeek.setValue(0.0F);
            saturationSeek.reset();
            saturationSeek.setRange(-1000, 1000, 0, 1.0F);
            saturationSeek.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
                @Override
                public void onSeekChanged(float value, float step) {
                    try {
                        float saturation = value / 10.0F;
                        saturationLabel.setText(String.valueOf((int) saturation));
                        tattooImage.setSaturation(saturation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekStarted(float value, float step) {}
            });
            saturationSeek.setValue(0.0F);
            hueSeek.reset();
            hueSeek.setRange(-1000, 1000, 0, 1.0F);
            hueSeek.setOnSeekChangeListener(new TwoLineSeekBar.OnSeekChangeListener() {
                @Override
                public void onSeekChanged(float value, float step) {
                    try {
                        float hue = value / 10.0F;
                        hueLabel.setText(String.valueOf((int) hue));
                        tattooImage.setHue(hue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekStarted(float value, float step) {}
            });
            hueSeek.setValue(0.0F);
            // runInitTask only forwards to initFiltersAndStickers. onComplete builds the views,
            // and onNext schedules the first image load.
            disposables.add((Disposable) createLoadTask().map(tag -> runInitTask((String) tag)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver() {
                // Pushes saved non-zero slider values back to the bars. It runs 250 ms after the
                // image load starts.
                private void applySliderValues() {
                    try {
                        if (brightnessValue != 0.0F && brightnessValue != 0.1) {
                            brightnessSeek.setValue(brightnessValue);
                        }
                        if (contrastValue != 0.0F) {
                            contrastSeek.setValue(contrastValue);
                        }
                        if (saturationValue != 0.0F) {
                            saturationSeek.setValue(saturationValue);
                        }
                        if (hueValue != 0.0F) {
                            hueSeek.setValue(hueValue);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Runs once after init. Measures the photo at tattooImagePath, fits canvasLayout
                // to it, loads it with or without the saved filter, and schedules
                // applySliderValues.
                private void loadPreviewImage() {
                    try {
                        // The init path has now loaded the image, so later crop results load it
                        // in onActivityResult.
                        fromActivityResult = false;
                        readImageSize(tattooImagePath);
                        resizeImageContainer(imageWidth, imageHeight, canvasLayout);
                        // A restored filter goes through onEffectSelected, so the image reloads with
                        // that effect. Otherwise the plain image is loaded.
                        if (filterPosition > 0) {
                            filterAdapter.selectPosition(filterPosition);
                            LoveTattoosActivity.this.onEffectSelected(filterAdapter.getItem(filterPosition), filterPosition);
                        } else {
                            loadTattooImage(tattooImagePath);
                        }
                        new Handler(Looper.getMainLooper()).postDelayed(() -> applySliderValues(), 250L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNext(Object result) {
                    onLoadResult((Integer) result);
                }

                public void onLoadResult(Integer result) {
                    // Posting to canvasLayout runs loadPreviewImage later from the main queue. By
                    // then initViews has run, because onComplete calls it as soon as this onNext
                    // returns.
                    canvasLayout.post(() -> loadPreviewImage());
                }

                @Override
                public void onComplete() {
                    initViews();
                }

                // An error in the init work is dropped. onComplete is not called in that case, so
                // initViews does not run.
                @Override
                public void onError(Throwable e) {}
            }));
            ((ImageView) findViewById(ViewIds.exitButton)).setOnClickListener(this::onExitClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes and destroys the ad banner, and disposes every subscription so a pending download
     * result is not delivered. Then nulls disposables and clears the weak self-references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            ViewGroup container = adContainer;
            if (container != null) {
                // The container's views are removed before the banner is destroyed.
                container.removeAllViews();
            }
            BaseAdView banner = adView;
            if (banner != null) {
                banner.destroy();
                adView = null;
            }
            CompositeDisposable composite = disposables;
            if (composite != null) {
                composite.clear();
                disposables.dispose();
                disposables = null;
            }
            Reference context = contextRef;
            if (context != null) {
                context.clear();
                contextRef = null;
            }
            Reference filterListener = filterListenerRef;
            if (filterListener != null) {
                filterListener.clear();
                filterListenerRef = null;
            }
            Reference tattooListener = tattooListenerRef;
            if (tattooListener != null) {
                tattooListener.clear();
                tattooListenerRef = null;
            }
            Reference keyListener = keyListenerRef;
            if (keyListener != null) {
                keyListener.clear();
                keyListenerRef = null;
            }
            Reference fontListener = fontListenerRef;
            if (fontListener != null) {
                fontListener.clear();
                fontListenerRef = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pausing closes the text dialog and the keyboard, as the back key in the input would.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            onBackEvent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the photo path and the editing state. For each adjustment, a non-zero value on the
     * image wins over the stored field, and brightness also ignores 0.1. isActivityResult is
     * written only while the picker flow is in progress.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        try {
            bundle.putString("frameOneUrl", tattooImagePath);
            if (filterAdapter != null) {
                bundle.putInt("filterPosition", filterPosition);
            }
            TattooImageView image = tattooImage;
            if (image != null) {
                if (image.getBrightness() != 0.0F && tattooImage.getBrightness() != 0.1F) {
                    bundle.putFloat("brightnessValue", tattooImage.getBrightness());
                } else {
                    bundle.putFloat("brightnessValue", brightnessValue);
                }
                if (tattooImage.getContrastValue() == 0.0F) {
                    bundle.putFloat("contrastValue", contrastValue);
                } else {
                    bundle.putFloat("contrastValue", tattooImage.getContrastValue());
                }
                if (tattooImage.getSaturationValue() == 0.0F) {
                    bundle.putFloat("saturationValue", saturationValue);
                } else {
                    bundle.putFloat("saturationValue", tattooImage.getSaturationValue());
                }
                if (tattooImage.getHue() == 0.0F) {
                    bundle.putFloat("hueValue", hueValue);
                } else {
                    bundle.putFloat("hueValue", tattooImage.getHueValue());
                }
            }
            bundle.putBoolean("isResultProcessStarted", isResultProcessStarted);
            if (isResultProcessStarted) {
                bundle.putBoolean("isActivityResult", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filter list callback. Remembers the position for saving and reloads the photo with the
     * chosen effect.
     */
    @Override
    public void onEffectSelected(FilterItem item, int position) {
        filterPosition = position;
        applyFilter(item.getType());
    }

    private static void onExitCancelled() {}

    /**
     * Map function for the init Observable; it runs on the io thread.
     */
    private Integer runInitTask(String tag) {
        return initFiltersAndStickers();
    }

    private void onExitClick(View view) {
        showExitDialog();
    }

    private void onCanvasClick(View view) {
        hideActivePanel();
    }

    /**
     * Makes the keyboard's Done key press the done button. Returning false leaves the default
     * handling in place.
     */
    private static boolean onEditorAction(ImageView doneButton, TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            doneButton.performClick();
        }
        return false;
    }

    /**
     * The dialog's close button acts like a back key in the input.
     */
    private void onTextDialogClose(View view) {
        onBackEvent(false);
    }

    /**
     * The back button runs onBackPressed 100 ms later on the main looper.
     */
    private void onBackButtonClick(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(this::onBackPressed, 100L);
    }

    /**
     * Tab titles come from the adapter's title list by position, in the order the pages were
     * added.
     */
    private void setTabTitle(TabLayout.Tab tab, int position) {
        tab.setText((CharSequence) pagerAdapter.titles.get(position));
    }

    /**
     * Loads the photo with an effect through TattooImageView.loadImage. On subscribe the spinner
     * shows, and all four adjustments reset to neutral on both the bars and the image, so a new
     * filter starts from plain values. On error the filter selection and effect return to the
     * previous position and a toast is shown. Completion hides the spinner.
     */
    public void loadTattooPhoto(String imagePath, FilterType.EffectType type, TattooImageView imageView,
            SpinView spinView) {
        imageView.loadImage(imagePath, type, new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                try {
                    spinView.setVisibility(View.VISIBLE);
                    brightnessSeek.setValue(0.1F);
                    imageView.setBright(0.1F);
                    contrastSeek.setValue(0.0F);
                    imageView.setContrast(0.0F);
                    saturationSeek.setValue(0.0F);
                    imageView.setSaturation(0.0F);
                    hueSeek.setValue(0.0F);
                    imageView.setHue(0.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable error) {
                try {
                    spinView.setVisibility(View.GONE);
                    // Both positions are read before selectPosition runs, so the restored item and
                    // the one being left are both refreshed.
                    int previous = filterAdapter.getPreviousPosition();
                    int current = filterAdapter.getCurrentPosition();
                    filterAdapter.selectPosition(previous);
                    filterAdapter.refreshItem(previous);
                    filterAdapter.refreshItem(current);
                    setFilterType(imageView, previous);
                    // Null-pointer and out-of-memory errors get the low-memory message; any other
                    // error gets the generic one.
                    if (!(error instanceof NullPointerException) && !(error instanceof OutOfMemoryError)) {
                        Toast.makeText(LoveTattoosActivity.this.getApplicationContext(), "Undetermined operation",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoveTattoosActivity.this.getApplicationContext(),
                                "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onLoaded(String path) {}

            @Override
            public void onNext(Object result) {
                onLoaded((String) result);
            }

            @Override
            public void onComplete() {
                spinView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Looks up a page by pager position and returns null for an unknown position. Callers cast the
     * result to the page type they expect.
     */
    public Fragment getPageFragment(int index) {
        return (Fragment) pagesByIndex.get(index);
    }
}
