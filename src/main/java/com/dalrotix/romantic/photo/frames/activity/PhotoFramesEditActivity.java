package com.dalrotix.romantic.photo.frames.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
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
import com.dalrotix.romantic.photo.frames.FramesData;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.dalrotix.romantic.photo.frames.layoutManager.GridLayoutManagerWrapper;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import sticker.Sticker;
import sticker.StickerView;
import sticker.TextSticker;

import app.stickers.ChosenStickersFragment;

import loading.AsyncLoader;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.backgrounds.ActionListener;
import app.backgrounds.EditSettings;
import app.backgrounds.FrameActionListener;
import app.backgrounds.ResourceIds;
import app.backgrounds.SavedItem;
import app.backgrounds.StringCallback;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.StyleIds;

import base.BaseActivity;

import app.picker.FragmentListAdapter;
import app.picker.OptionAdapter;
import app.picker.TextStyleAdapter;

import model.FrameItem;

import overlay.AdManager;
import filters.FilterAdapter;
import files.FileComparators;
import listeners.ItemClickListener;
import permissions.PermissionHelper;

public class PhotoFramesEditActivity extends BaseActivity implements ItemClickListener, View.OnTouchListener, OptionAdapter.SelectionListener,
        StringCallback, FrameActionListener, FilterAdapter.EffectPickerListener, ActionListener, ChosenStickersFragment.ChosenStickersListener
{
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
    private AdManager currentItem;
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
    private int[] pendingBorderIds;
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
    private final int[] optionIconIds;
    private int[] selectedOptionIconIds;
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
    private v9.a_2 compositeDisposable;
    private final ArrayList frameItems;
    private final HashMap frameConfigMap;
    private final ArrayList framePaths;
    private final String[] dataKeys;
    private final ArrayList menuItems;
    private final HashMap frameItemMap;
    private ArrayList displayMetrics;
    private ArrayList downloadedPaths;
    private final ArrayList tabTitles;
    private final SparseArray cachedViews;
    private final ArrayList savedStickers;
    private final ArrayList stickerPaths;
    private final ArrayList textStickers;

    public PhotoFramesEditActivity() {
        // both icon sets share the same first entry
        optionIconIds = new int[]{ResourceIds.option_none, ResourceIds.option_1, ResourceIds.option_2,
                ResourceIds.option_3, ResourceIds.option_4, ResourceIds.option_5, ResourceIds.option_6,
                ResourceIds.option_7, ResourceIds.option_8, ResourceIds.option_9, ResourceIds.option_10,
                ResourceIds.option_11, ResourceIds.option_12, ResourceIds.option_13, ResourceIds.option_14,
                ResourceIds.option_15, ResourceIds.option_16, ResourceIds.option_17, ResourceIds.option_18,
                ResourceIds.option_19, ResourceIds.option_20, ResourceIds.option_21, ResourceIds.option_22,
                ResourceIds.option_23};
        // This array parallels optionIconIds index for index. Both hold 24 entries (option_none
        // plus 23), so an index picks the matching normal and selected icon.
        selectedOptionIconIds = new int[]{ResourceIds.option_none, ResourceIds.option_selected_1,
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
        compositeDisposable = new v9.a_2();
        frameItems = new ArrayList<>();
        frameConfigMap = new HashMap<>();
        framePaths = new ArrayList<>();
        dataKeys = new String[]{"single_data", "double_data", "triple_data"};
        menuItems = new ArrayList<>();
        frameItemMap = new HashMap<>();
        displayMetrics = new ArrayList<>();
        downloadedPaths = new ArrayList<>();
        tabTitles = new ArrayList<>();
        cachedViews = new SparseArray<>();
        savedStickers = new ArrayList<>();
        stickerPaths = new ArrayList<>();
        textStickers = new ArrayList<>();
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
            // Each value from getLoadLogger goes through resolveFrameName before it reaches the
            // observer. The shown list changes only in onComplete, and onError does nothing, so a
            // failed load leaves the list as it was.
            compositeDisposable.a((v9.b_2) getLoadLogger().k(value -> resolveFrameName(this, (String) value)).q(ia.a_2.b()).l(u9.a_2.a())
                    .r(new ga.a_2() {
                        @Override
                        protected void a() {
                            super.a();
                        }


                        @Override
                        public void c(Object obj) {
                            onFrameNameReceived((String) obj);
                        }


                        public void onFrameNameReceived(String str) { }
                        @Override
                        public void onError(Throwable th) {
                        }

                        @Override
                        public void onComplete() {
                            try {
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
                intent.putExtra("downloadedItemPositionsArrayList", displayMetrics);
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
            // The callback is set before showAd so it is in place when the ad reports back. In
            // this branch proceedAfterAd is not called directly.
            RomanticApplication.getInstance().getAdHelper().setAdCallback(new FramesEditAdCallback(this));
            if (RomanticApplication.getInstance().getAdHelper().isAdReady()) {
                RomanticApplication.getInstance().getAdHelper().showAd();
            }
            else {
                // With no ad ready, a load starts only if one is not already running, and the flow
                // goes on at once instead of waiting for it.
                if (!RomanticApplication.getInstance().getAdHelper().isAdLoading()) {
                    RomanticApplication.getInstance().getAdHelper().loadAd();
                }
                proceedAfterAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void addStickerView( int i, Bitmap bitmap) {
        try {
            AdManager adManager = new AdManager(getApplicationContext());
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

            adManager.setOperationListener(new AdManager.OperationListener() {
                @Override
                public void onTouchDown(AdManager stickerView) {

                    if (currentItem != null) {
                        currentItem.setInEdit(false);
                    }
                }

                @Override
                public void onSelected(AdManager stickerView) {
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
                public void onDeleteClick() {
                    // Deleting removes only this view from frameHolder. currentItem is not reset
                    // here.
                    PhotoFramesEditActivity.this.frameHolder.removeView(adManager);
                }

                @Override
                public void onChanged( AdManager stickerView) {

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
                public void onStickerRemoved(Sticker sticker) {


                }

                @Override
                public void onStickersCleared() {

                }

                @Override
                public void onStickerMoved(Sticker sticker) {

                }

                @Override
                public void onStickerTouched(Sticker sticker) {

                }

                @Override
                public void onStickerResized(Sticker sticker) {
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

}
