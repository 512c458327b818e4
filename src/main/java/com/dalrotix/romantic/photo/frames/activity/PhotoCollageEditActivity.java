package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.ImageDownloadCallback;
import com.dalrotix.romantic.photo.frames.seekBar.ColorPickerSeekBar;
import com.dalrotix.romantic.photo.frames.seekBar.DiscreteSeekBar;
import com.google.android.gms.ads.AdView;

import sticker.StickerView;
import sticker.TextSticker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import s9.b_2;

import app.backgrounds.BackgroundCatalog;
import app.backgrounds.EditSettings;
import frame.fragment.FrameFragment;
import app.backgrounds.LayoutIds2;
import app.backgrounds.LoadingDialog;
import app.backgrounds.ResIds;
import app.backgrounds.ResourceIds;
import com.dalrotix.romantic.photo.frames.R;

import editor.EditorPanel;

import effects.EffectFilter;
import effects.FilterAdapter;

import bottomContainer.ItemClickListener;

import v9.a_2;

import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;
import app.picker.TextStyleAdapter;

import util.NetworkUtils;

/**
 * Single activity that registers itself as the listener for seek bars, clicks, animations,
 * gestures, the editor panel and every picker adapter, so any callback may arrive here while
 * another editing page is visible.
 */
public class PhotoCollageEditActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, Animation.AnimationListener, GestureDetector.OnGestureListener, EditorPanel.EditorCallbacks, ColorPickerAdapter.OnFrameSelectedListener, FilterAdapter.EffectPickerListener, ImageHistoryAdapter.OnImageChangedListener, EditTextBackEvent.BackEventListener, ColorPickerAdapter.OnStickerSelectedListener, ColorPickerAdapter.OnGradientSelectedListener, FontPickerAdapter.OnFontSelectedListener, ItemClickListener {

    /**
     * Editing screens this activity switches between; both currentPage and previousPage start at
     * homePage.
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
    private TextSticker collageRenderer;
    private TextView opacityLabel;
    private RecyclerView.p_2 gridLayoutManager;
    private LoadingDialog busyTask;
    private RecyclerView collageListView;
    private ConstraintLayout blurOptionsPanel;
    private LinearLayout toolbarLayout;
    private Dialog dialog;
    private boolean colorChanged;
    private ConstraintLayout colorEffectsPanel;
    private EffectFilter effectFilter1;
    private boolean bitmapChanged;
    private ImageView sizeIcon;
    private EffectFilter effectFilter2;
    private ImageView framesIcon;
    private EffectFilter effectFilter3;
    private ImageView colorIcon;
    private EffectFilter effectFilter4;
    private ImageView textIcon;
    private EffectFilter effectFilter5;
    private ImageView colorEffectsIcon;
    private EffectFilter effectFilter6;
    private HashMap specialItemStates;
    private ImageView bgIcon;
    private EffectFilter effectFilter7;
    private HashMap frameItemStates;
    private EffectFilter effectFilter8;
    private boolean pendingTextChange;
    private EffectFilter effectFilter9;
    private RecyclerView gradientList;
    private EffectFilter effectFilter10;
    private TextStyleAdapter frameAdapter;
    private HorizontalScrollView toolbarScroll;
    private EffectFilter effectFilter11;
    private TextStyleAdapter collageController;
    private Animation showAnimation;
    private EffectFilter effectFilter12;
    private int originalWidth;
    private View filterOverlay;
    private EffectFilter effectFilter13;
    private int originalHeight;
    private ConstraintLayout sizePanel;
    private View effectsOverlay;
    private EffectFilter effectFilter14;
    private WeakReference weakReference1;
    private RecyclerView colorList;
    private ConstraintLayout colorSlidersPanel;
    private EffectFilter effectFilter15;
    private Dialog loadingDialog;
    private EditSettings editSettings;
    private RecyclerView bgList;
    private EffectFilter effectFilter16;
    AdView adView;
    private int collagePosition;
    private RecyclerView framesList;
    FrameLayout adContainer;
    private Animation slideInAnimation;
    private String[] filterLabels;
    private ImageHistoryAdapter blurController;
    private Animation exitAnim;
    private String frameDir;
    private Animation fadeAnimation;
    private Integer[] frameIds;
    private ConstraintLayout homePanel;
    private String patternBgPath;
    private ConstraintLayout contentLayout;
    private Integer[] filterIds;
    private EditorPanel editorPanel;
    private String[] frameLabels;
    private ImageButton backButton;
    private String collageType;
    private FrameFragment.FrameEditorFragment binding;
    private ConstraintLayout filterPanel;
    private int stickerProgress;
    private View gradientView;
    private ConstraintLayout bgPanel;
    private View rightTabPanel;
    private ConstraintLayout adjustPanel;
    private RecyclerView bgColorList;
    private ConstraintLayout textPanel;
    private RecyclerView colorListView;
    private RecyclerView gridList;
    private AppCompatImageView homeButton;
    private ImageView blurIcon;
    private WeakReference weakReference2;
    private AppCompatImageView colorOkButton;
    private ColorPickerAdapter colorAdapter;
    private WeakReference weakReference3;
    private AppCompatImageView framesOkButton;
    private ColorPickerAdapter gradientRenderer;
    private WeakReference weakReference4;
    private AppCompatImageView backgroundImage;
    private WeakReference weakReference5;
    private ConstraintLayout optionsPanel;
    private WeakReference weakReference6;
    private CardView seekPanelCard;
    private WeakReference weakReference7;
    private boolean editingText;
    private Animation colorExitAnim;
    private WeakReference weakReference8;
    private boolean filterDisabled;
    private WeakReference weakReference9;
    private StickerView collageView;
    private WeakReference weakReference10;
    private TwoLineSeekBar hueBar;
    private WeakReference weakReference11;
    private TwoLineSeekBar contrastBar;
    private WeakReference weakReference12;
    private TwoLineSeekBar brightnessBar;
    private WeakReference weakReference13;
    private TwoLineSeekBar saturationBar;
    private WeakReference weakReference14;
    private EditTextBackEvent textInput;
    private FilterAdapter adapterFilter;
    private ArrayList arrayList;
    private TextView textPreview;
    private View seekPanel;
    private int marginValue;
    private FontPickerAdapter fontPickerAdapter;
    private View dividerView;
    private boolean resultProcessStarted;
    private ColorPickerSeekBar colorPickerA;
    private TextView brightnessValueText;
    private String outputPath;
    private ColorPickerSeekBar colorPickerB;
    private TextView hueValueText;
    private DiscreteSeekBar blurSeek;
    private TextView blurLabel;
    private ImageDownloadCallback imageDownloader;
    private String appliedEffect = "";
    /**
     * The value -1 marks that nothing has been chosen yet for these fields, the same value held by
     * noSelection and noPosition.
     */
    private int bgResource = -1;
    private int bgGradientResource = -1;
    /**
     * As an Android color int, -1 is also 0xFFFFFFFF, which is opaque white, so this unset marker
     * cannot be told apart from a real white color.
     */
    private int backgroundColor = -1;
    private int textColor = -1;
    private int gradientPosition = -1;
    /**
     * These fields are final, so each value is fixed for the whole life of the activity.
     */
    private final float defaultAlpha = 0.9F;
    private final int frameLimit = 1791;
    private final int frameCount2 = 1791;
    private final int noSelection = -1;
    private final int noPosition = -1;
    /**
     * These seven layout id tables each hold 15 entries, so any index from 0 to 14 is valid in all
     * of them.
     */
    private final int[] colorArray = new int[]{LayoutIds2.layoutR1, LayoutIds2.layoutS1, LayoutIds2.layoutT1, LayoutIds2.layoutU1, LayoutIds2.layoutV1, LayoutIds2.layoutW1, LayoutIds2.layoutX1, LayoutIds2.layoutY1, LayoutIds2.layoutZ1, LayoutIds2.layoutL1, LayoutIds2.layoutM1, LayoutIds2.layoutN1, LayoutIds2.layoutO1, LayoutIds2.layoutP1, LayoutIds2.layoutQ1};
    private final int[] sizeValues = new int[]{LayoutIds2.layoutO, LayoutIds2.layoutP, LayoutIds2.layoutQ, LayoutIds2.layoutR, LayoutIds2.layoutS, LayoutIds2.layoutT, LayoutIds2.layoutU, LayoutIds2.layoutV, LayoutIds2.layoutW, LayoutIds2.layoutI, LayoutIds2.layoutJ, LayoutIds2.layoutK, LayoutIds2.layoutL, LayoutIds2.layoutM, LayoutIds2.layoutN};
    private final int[] frameSizes = new int[]{LayoutIds2.layoutE2, LayoutIds2.layoutF2, LayoutIds2.layoutG2, LayoutIds2.layoutH2, LayoutIds2.layoutI2, LayoutIds2.layoutJ2, LayoutIds2.layoutK2, LayoutIds2.layoutL2, LayoutIds2.layoutM2, LayoutIds2.layoutLowerY2, LayoutIds2.layoutLowerZ2, LayoutIds2.layoutA2, LayoutIds2.layoutB2, LayoutIds2.layoutC2, LayoutIds2.layoutD2};
    private final int[] fourFrameIds = new int[]{LayoutIds2.layoutP0, LayoutIds2.layoutQ0, LayoutIds2.layoutR0, LayoutIds2.layoutS0, LayoutIds2.layoutT0, LayoutIds2.layoutU0, LayoutIds2.layoutV0, LayoutIds2.layoutW0, LayoutIds2.layoutX0, LayoutIds2.layoutJ0, LayoutIds2.layoutK0, LayoutIds2.layoutL0, LayoutIds2.layoutM0, LayoutIds2.layoutN0, LayoutIds2.layoutO0};
    private final int[] fiveFrameIds = new int[]{LayoutIds2.layoutLowerY0, LayoutIds2.layoutLowerZ0, LayoutIds2.layoutA0, LayoutIds2.layoutB0, LayoutIds2.layoutC0, LayoutIds2.layoutD0, LayoutIds2.layoutE0, LayoutIds2.layoutF0, LayoutIds2.layoutG0, LayoutIds2.layoutLowerS0, LayoutIds2.layoutLowerT0, LayoutIds2.layoutLowerU0, LayoutIds2.layoutLowerV0, LayoutIds2.layoutLowerW0, LayoutIds2.layoutLowerX0};
    private final int[] sixFrameIds = new int[]{LayoutIds2.layoutLowerG2, LayoutIds2.layoutLowerH2, LayoutIds2.layoutLowerI2, LayoutIds2.layoutLowerJ2, LayoutIds2.layoutLowerK2, LayoutIds2.layoutLowerL2, LayoutIds2.layoutLowerM2, LayoutIds2.layoutLowerN2, LayoutIds2.layoutLowerO2, LayoutIds2.layoutLowerA2, LayoutIds2.layoutLowerB2, LayoutIds2.layoutLowerC2, LayoutIds2.layoutLowerD2, LayoutIds2.layoutLowerE2, LayoutIds2.layoutLowerF2};
    private final int[] bgColorIds = new int[]{LayoutIds2.layoutC1, LayoutIds2.layoutD1, LayoutIds2.layoutE1, LayoutIds2.layoutF1, LayoutIds2.layoutG1, LayoutIds2.layoutH1, LayoutIds2.layoutI1, LayoutIds2.layoutJ1, LayoutIds2.layoutK1, LayoutIds2.layoutLowerW1, LayoutIds2.layoutLowerX1, LayoutIds2.layoutLowerY1, LayoutIds2.layoutLowerZ1, LayoutIds2.layoutA1, LayoutIds2.layoutB1};
    private final int[] eightFrameIds = new int[]{LayoutIds2.layoutLowerJ0, LayoutIds2.layoutLowerK0, LayoutIds2.layoutLowerL0, LayoutIds2.layoutLowerM0, LayoutIds2.layoutLowerN0, LayoutIds2.layoutLowerO0, LayoutIds2.layoutLowerP0, LayoutIds2.layoutLowerQ0, LayoutIds2.layoutLowerR0, LayoutIds2.layoutLowerD0, LayoutIds2.layoutLowerE0, LayoutIds2.layoutLowerF0, LayoutIds2.layoutLowerG0, LayoutIds2.layoutLowerH0, LayoutIds2.layoutLowerI0};
    /**
     * Android asset names are case-sensitive, so each name, including extensions such as .TTF and
     * .otf, must match the stored file exactly.
     */
    private final String[] fontFileNames = new String[]{"font1.otf", "font2.ttf", "font3.otf", "font4.TTF", "font5.otf", "font6.ttf", "font7.ttf", "font8.ttf", "font9.ttf", "font10.ttf", "font11.otf", "font12.ttf", "font13.ttf", "font14.ttf", "font15.otf", "font16.ttf", "font17.ttf", "font18.ttf", "font19.otf", "font20.ttf"};
    /**
     * Blur starts at level 10, while the general seek progress starts at 0.
     */
    private int blurProgress = 10;
    private int seekProgress = 0;
    private EditPage previousPage = EditPage.homePage;
    private EditPage currentPage = EditPage.homePage;
    /**
     * The value 8 is View.GONE, so this field starts in the gone state.
     */
    private int panelVisibility = 8;
    /**
     * This assignment shares the catalog array instead of copying it, so a write through either
     * reference is visible through both.
     */
    private Integer[] colorSwatches = BackgroundCatalog.abstractResIds;
    private final ArrayList recycleBitmaps = new ArrayList();
    /**
     * These five tables each hold 5 entries, so indexes 0 to 4 are valid in all of them.
     */
    private final Integer[] specialResIds = new Integer[]{ResourceIds.resPd, ResourceIds.resQd, ResourceIds.resRd, ResourceIds.resSd, ResourceIds.resTd};
    private final Integer[] blurColors = new Integer[]{ResourceIds.resOa, ResourceIds.resPa, ResourceIds.resQa, ResourceIds.resRa, ResourceIds.resSa};
    /**
     * These icon tables hold 15 entries each, the same count as the layout id tables above.
     */
    private final Integer[] frameIconIds = new Integer[]{ResourceIds.resUd, ResourceIds.resVd, ResourceIds.resWd, ResourceIds.resXd, ResourceIds.resYd, ResourceIds.resZd, ResourceIds.resLowerAe, ResourceIds.resLowerBe, ResourceIds.resLowerCe, ResourceIds.resLowerDe, ResourceIds.resLowerEe, ResourceIds.resLowerFe, ResourceIds.resLowerGe, ResourceIds.resLowerHe, ResourceIds.resLowerIe};
    private final Integer[] filterIconIds = new Integer[]{ResourceIds.resEa, ResourceIds.resGa, ResourceIds.resHa, ResourceIds.resIa, ResourceIds.resJa, ResourceIds.resKa, ResourceIds.resLa, ResourceIds.resMa, ResourceIds.resNa, ResourceIds.resFa, ResourceIds.resLowerUa, ResourceIds.resLowerVa, ResourceIds.resLowerWa, ResourceIds.resLowerXa, ResourceIds.resLowerYa};
    private final int[] frameResIds = new int[]{ResourceIds.resLowerZa, ResourceIds.resAa, ResourceIds.resBa, ResourceIds.resCa, ResourceIds.resDa};
    private final int[] stickerResIds = new int[]{ResourceIds.resKd, ResourceIds.resLd, ResourceIds.resMd, ResourceIds.resNd, ResourceIds.resOd};
    private final Integer[] colorIds = new Integer[]{ResourceIds.resC2, ResourceIds.resI2, ResourceIds.resO2, ResourceIds.resD2, ResourceIds.resE2, ResourceIds.resF2, ResourceIds.resH2, ResourceIds.resI2, ResourceIds.resJ2, ResourceIds.resK2, ResourceIds.resL2, ResourceIds.resM2, ResourceIds.resN2, ResourceIds.resG2};
    private final Integer[] filterColors = new Integer[]{ResIds.resIdLowerV0, ResIds.resIdLowerW0, ResIds.resIdH0, ResIds.resIdI0, ResIds.resIdJ0, ResIds.resIdK0, ResIds.resIdL0, ResIds.resIdM0, ResIds.resIdN0, ResIds.resIdO0, ResIds.resIdLowerX0, ResIds.resIdLowerY0, ResIds.resIdLowerZ0, ResIds.resIdA0, ResIds.resIdB0, ResIds.resIdC0, ResIds.resIdD0, ResIds.resIdE0, ResIds.resIdF0, ResIds.resIdG0};
    /**
     * Each URL list holds 15 entries. Together they cover background images 1 to 30 with no
     * overlap: this list has 1–10 and 21–25, and the second list has 11–20 and 26–30.
     */
    private final String[] backgroundUrls = new String[]{"https://cdn.example/backgrounds/background1.jpg",
            "https://cdn.example/backgrounds/background2.jpg",
            "https://cdn.example/backgrounds/background3.jpg",
            "https://cdn.example/backgrounds/background4.jpg",
            "https://cdn.example/backgrounds/background5.jpg",
            "https://cdn.example/backgrounds/background6.jpg",
            "https://cdn.example/backgrounds/background7.jpg",
            "https://cdn.example/backgrounds/background8.jpg",
            "https://cdn.example/backgrounds/background9.jpg",
            "https://cdn.example/backgrounds/background10.jpg",
            "https://cdn.example/backgrounds/background21.jpg",
            "https://cdn.example/backgrounds/background22.jpg",
            "https://cdn.example/backgrounds/background23.jpg",
            "https://cdn.example/backgrounds/background24.jpg",
            "https://cdn.example/backgrounds/background25.jpg"};
    private final String[] extraBackgroundUrls = new String[]{"https://cdn.example/backgrounds/background11.jpg",
            "https://cdn.example/backgrounds/background12.jpg",
            "https://cdn.example/backgrounds/background13.jpg",
            "https://cdn.example/backgrounds/background14.jpg",
            "https://cdn.example/backgrounds/background15.jpg",
            "https://cdn.example/backgrounds/background16.jpg",
            "https://cdn.example/backgrounds/background17.jpg",
            "https://cdn.example/backgrounds/background18.jpg",
            "https://cdn.example/backgrounds/background19.jpg",
            "https://cdn.example/backgrounds/background20.jpg",
            "https://cdn.example/backgrounds/background26.jpg",
            "https://cdn.example/backgrounds/background27.jpg",
            "https://cdn.example/backgrounds/background28.jpg",
            "https://cdn.example/backgrounds/background29.jpg",
            "https://cdn.example/backgrounds/background30.jpg"};
    private a_2 disposables = new a_2();
    /**
     * Starts as null, so any reader must handle the case where no bitmap is set yet.
     */
    private Bitmap sourceBitmap = null;
    private final List specialItems = new ArrayList();
    private final List frameItems = new ArrayList();
    private final HashMap filterLocks = new HashMap();
    private final HashMap frameLocks = new HashMap();
    private final ArrayList pendingSpecialItems = new ArrayList();
    /**
     * These collections are final, so only their contents change and the references stay the same.
     */
    private final ArrayList pendingFrameItems = new ArrayList();

    /**
     * Makes sure the target folder for the requested kind exists, then fetches only when a network
     * is available. The key is compared case-sensitively: only "special" selects frameDir, and
     * every other value selects patternBgPath.
     */
    private void downloadResources(String str) {
        try {
            File file = new File(str.equals("special") ? frameDir : patternBgPath);
            if (!file.exists()) {
                // mkdirs also creates any missing parent folders. It only runs when the folder is
                // missing.
                file.mkdirs();
            }
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                Dialog dialog = loadingDialog;
                // The null check allows this method to run before the dialog is built. The
                // isShowing check keeps a repeated call from showing the dialog a second time.
                if (dialog != null && !dialog.isShowing()) {
                    loadingDialog.show();
                }
                // This is reached only after the network check passes. Without a connection,
                // nothing is fetched and the folder is still created.
                downloadFrameImage(file, str);
            } else {
                // Uses the application context, so the toast does not keep a reference to this
                // activity.
                Toast.makeText(getApplicationContext(), getString(R.string.noInternetConnection), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception thrown here is only logged, including the one raised when a null key
            // reaches str.equals. The method returns normally and the caller gets no sign of the
            // failure.
            e.printStackTrace();
        }
    }

    // Source that emits a single empty string.
    private static b_2 createEmptySource() {
        return b_2.j("");
    }

}
