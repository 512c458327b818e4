package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import app.stickers.ChosenStickersFragment;

import loader.AsyncLoader;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import app.backgrounds.ResourceIds;
import app.backgrounds.LoadingDialog;
import app.backgrounds.FrameActionListener;
import app.backgrounds.StringCallback;
import app.backgrounds.SavedItem;
import app.backgrounds.ActionListener;

import galleryPath2.BaseActivity;

import app.picker.TextStyleAdapter;
import app.picker.OptionAdapter;
import app.picker.FragmentListAdapter;
import bottomContainer.ItemClickListener;
import recyclerView.FilterAdapter;
import dialogs.ProgressDialog;
import helpers.FrameHelper;
import permissions.PermissionHelper;
import tasks.TaskGroup;

/**
 * Editing screen that places two images in a frame and exposes frame, filter, adjust, text and
 * sticker panels. It implements each panel's listener itself, so callbacks from all of them land
 * on this one instance.
 */
public class FramesEditActivity extends BaseActivity implements ItemClickListener, View.OnTouchListener, OptionAdapter.SelectionListener, StringCallback, FrameActionListener, FilterAdapter.EffectPickerListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {

    private LinearLayout adjustLayout;
    private TextView hueValueText;
    private RelativeLayout rootLayout;
    private LinearLayout textOptionsLayout;
    private RecyclerView fontList;
    private int selectedFontPosition;
    private ImageButton undoButton;
    private ArrayList stickerPaths;
    private ImageButton redoButton;
    private WeakReference overlayRef;
    private ImageButton deleteButton;
    private WeakReference imageRef;
    private WeakReference contextRef;
    private AllImageView firstImageView;
    private String frameName;
    private FrameLayout stickerContainer;
    private AllImageView secondImageView;
    private String[] frameNames;
    private ViewPager2 stickerPager;
    private Animation fadeInAnimation;
    private String[] frameFileNames;
    private TabLayout stickerTabs;
    private Animation fadeOutAnimation;
    private Integer[] frameThumbIds;
    private FragmentListAdapter stickerPagerAdapter;
    private Animation clickAnimation;
    private Animation slideAnimation;
    private String selectedCategory;
    private ProgressBar downloadProgress;
    private boolean isSaving;
    private String downloadUrl;
    private boolean isSaved;
    private ConstraintLayout bottomSheet;
    private TextView emptyText;
    private boolean isTextMode;
    private RelativeLayout.LayoutParams rightFrameParams;
    private FrameLayout loadingLayout;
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
    private Dialog popupDialog;
    private boolean isFirstLoad;
    Dialog sheetDialog;
    private boolean isFlipped;
    ProgressDialog progressDialog;
    boolean adInProgress;
    private boolean isMirrored;
    private int pendingAction;
    private boolean isDownloading;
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
    String activeTag;
    private int firstFilterIndex;
    private File cacheDir;
    private int secondFilterIndex;
    private SpinView firstSpinView;
    private WeakReference firstImageRef;
    private int firstFrameIndex;
    private SpinView secondSpinView;
    private WeakReference secondImageRef;
    private int secondFrameIndex;
    private FrameHelper frameHelper;
    private WeakReference firstBitmapRef;
    private int stickerIndex;
    private WeakReference secondBitmapRef;
    private int fontIndex;
    private RelativeLayout.LayoutParams frameParams;
    private WeakReference previewBitmapRef;
    private SavedItem currentFrameItem;
    private FrameLayout frameEditLayout;
    String frameOneUrl;
    AsyncLoader.DownloadTaskBase imageLoadListener;
    private ImageView previewImage;
    private String frameTwoUrl;
    private AsyncLoader.DownloadTaskBase pendingDownloadListener;
    private File outputFile;
    FilterAdapter filterAdapter;
    private int filterPosition;
    private boolean frameLocked;
    private TextView titleText;
    private File tempFile;
    private ImageView backIcon;
    private TextView resetText;
    private LoadingDialog loadingDialog;
    private Dialog exitDialog;
    private ImageView cancelIcon;
    private LinearLayout adjustPanel;
    private String appFolderPath;
    private int frameCount;
    TwoLineSeekBar brightnessSeekBar;
    boolean isReturningFromResult;
    private boolean isFirstImageSelected;
    TwoLineSeekBar contrastSeekBar;
    private boolean isFromEdit;
    private String currentFileName;
    private int editMode;
    TwoLineSeekBar saturationSeekBar;
    private boolean pendingAdShow;
    AdView adView;
    private LinearLayout framePanel;
    TwoLineSeekBar hueSeekBar;
    private RecyclerView frameList;
    FrameLayout adContainer;
    private LinearLayout effectPanelLayout;
    private TextView brightnessValueText;
    private RecyclerView filterList;
    private LinearLayout stickerPanel;
    private TextView contrastValueText;
    private DisplayMetrics displayMetrics;
    private LinearLayout textPanel;
    private TextView saturationValueText;
    private LinearLayout downloadLayout;
    private int imageNo = 0;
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
     * Holds 24 entries, like borderResIds. An index is valid in both arrays only while the two
     * stay the same length.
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
     * Starts at 1. startImageTask sets it to 2 before the permission request, so runPendingAction
     * runs with that state.
     */
    private int pendingState = 1;

    /**
     * Each panel click stores one of these in pendingAction before calling finishEdit. The values
     * must stay distinct so the clicks can be told apart.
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
     * Names must match the asset files exactly, case included; font4.TTF has an upper-case
     * extension.
     */
    private final String[] fontFiles = {
            "font1.otf", "font2.ttf", "font3.otf", "font4.TTF", "font5.otf",
            "font6.ttf", "font7.ttf", "font8.ttf", "font9.ttf", "font10.ttf",
            "font11.otf", "font12.ttf", "font13.ttf", "font14.ttf", "font15.otf",
            "font16.ttf", "font17.ttf", "font18.ttf", "font19.otf", "font20.ttf"
    };
    private final ArrayList drawableIds = new ArrayList<>();
    private final ArrayList assetPaths = new ArrayList<>();
    private final HashMap cache = new HashMap<>();
    private final ArrayList frameItems = new ArrayList<>();
    private final ArrayList thumbnailPaths = new ArrayList<>();
    private final ArrayList newDownloadedList = new ArrayList<>();
    private final List frameItems3 = new ArrayList<>();
    private int selectedTab = 0;
    /**
     * Each of the two images keeps its own adjust values. Brightness starts at 0.1 while contrast,
     * saturation and hue start at 0.
     */
    private float firstBrightness = 0.1F;
    private float firstContrast = 0.0F;
    private float firstSaturation = 0.0F;
    private float firstHue = 0.0F;
    private float secondBrightness = 0.1F;
    private float secondContrast = 0.0F;
    private float secondSaturation = 0.0F;
    private float secondHue = 0.0F;
    private TaskGroup taskGroup = new TaskGroup();
    private final ArrayList stickerItems = new ArrayList<>();
    private final SparseArray fragmentCache = new SparseArray<>();
    private final ArrayList missingFrames = new ArrayList<>();
    private final ArrayList pendingDownloads = new ArrayList<>();
    private final ArrayList recentFrameNames = new ArrayList<>();

    /**
     * Old animations are cleared first so the click animation starts fresh. pendingAction is set
     * before finishEdit so that finishEdit runs with this panel's code, 788. Any exception is
     * printed and the click is dropped.
     */
    private void onEffectPanelClick(View view) {
        try {
            clearAnimations();
            pendingAction = codeFive;
            effectPanelLayout.startAnimation(clickAnimation);
            finishEdit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same order as the effect panel click, but it stores 900 in pendingAction.
     */
    private void onUndoClick(View view) {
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
     * The first image's tag is checked first, so if both views carry the same tag, image 1 is
     * chosen. A null activeTag, or a tag matching neither view, starts no task.
     */
    private void restoreActiveSelection() {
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
     * Returns RESULT_OK (-1) with the downloaded names only when at least one was added. Otherwise
     * no result is set, so the caller receives whatever result was set earlier, or RESULT_CANCELED
     * if none was.
     */
    private void finishWithResult() {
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
     * Only dismisses a dialog that exists and is showing.
     */
    private void dismissSheetDialog(View view) {
        try {
            if (sheetDialog != null && sheetDialog.isShowing()) {
                sheetDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same guard as dismissSheetDialog, applied to the popup dialog.
     */
    private void dismissPopupDialog(View view) {
        try {
            if (popupDialog != null && popupDialog.isShowing()) {
                popupDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * adInProgress is cleared and the popup is closed before any ad can appear over them.
     */
    private void showAdThenContinue() {
        try {
            adInProgress = false;
            if (popupDialog != null && popupDialog.isShowing()) {
                popupDialog.dismiss();

            }
            // The download listener is created lazily, before the ad flow starts, so it exists
            // whichever branch runs below.
            if (this.imageLoadListener == null) {
                createDownloadListener();
            }

            // The listener is registered before showInterstitial so the ad's callbacks reach this
            // activity.
            RomanticApplication.getInstance().getAdManager().setInterstitialListener(new InterstitialAdListener(this));

            // When an ad is ready it is shown and proceedAfterAd is not called here. This method
            // only continues the flow itself when no ad is ready.
            if (RomanticApplication.getInstance().getAdManager().isInterstitialReady()) {
                RomanticApplication.getInstance().getAdManager().showInterstitial();
            } else {
                // A new load starts only if none is already in flight. The flow then proceeds at
                // once without waiting for it.
                if (!RomanticApplication.getInstance().getAdManager().isInterstitialLoading()) {
                    RomanticApplication.getInstance().getAdManager().loadInterstitial();
                }

                proceedAfterAd();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * imageNumber is 1 or 2 when called from restoreActiveSelection.
     */
    private void startImageTask(int imageNumber) {
        try {
            this.imageNo = imageNumber;
            this.pendingState = 2;
            // imageNo and pendingState are set first, so runPendingAction sees them whether the
            // permission callback fires at once or later.
            PermissionHelper.requestThen(this, () -> this.runPendingAction());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
