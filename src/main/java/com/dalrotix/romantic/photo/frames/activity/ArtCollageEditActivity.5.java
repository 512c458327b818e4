package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.dalrotix.romantic.photo.frames.media.Media;

import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.FragmentListAdapter;
import app.picker.ImageHistoryAdapter;
import app.picker.ResourceAdapter;

import base.BaseActivity;

import callbacks.EditorCallback;

import app.backgrounds.ActionListener;
import app.backgrounds.DrawableTints;
import app.backgrounds.FrameActionListener;
import app.backgrounds.FrameAssets;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.ResIds;
import app.backgrounds.ResourceIds;
import app.backgrounds.StringCallback;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.ViewIds;

import dialog.ActionDialog;

import effects.FilterType;

import filters.FilterAdapter;
import filters.FilterState;

import app.stickers.AnimalStickerFragment;
import app.stickers.BirdStickerFragment;
import app.stickers.BirthdayStickerFragment;
import stickers.CarStickerFragment;
import stickers.CharacterStickerFragment;
import app.stickers.ChosenStickersFragment;
import stickers.ExpressionStickerFragment;
import app.stickers.FeatherStickersFragment;
import app.stickers.FlowerStickersFragment;
import app.stickers.FoodStickersFragment;
import app.stickers.FunnyStickersFragment;
import app.stickers.LoveStickerFragment;
import app.stickers.SmileyStickerFragment;
import app.stickers.StickerTabFragment;

import util.DeviceUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * The collage edit screen. It acts as the listener for its own pickers, sticker pages and dialogs,
 * and shares bitmaps and the photo path through the static fields of FrameAssets.
 */
public class ArtCollageEditActivity extends BaseActivity
        implements
        SeekBar.OnSeekBarChangeListener, Animation.AnimationListener, GestureDetector.OnGestureListener, EditTextBackEvent.OnBackListener, FilterAdapter.Listener, ImageHistoryAdapter.Listener, ColorPickerAdapter.ColorListener, ColorPickerAdapter.ItemListener, ResourceAdapter.Listener, View.OnTouchListener,
        StringCallback, FrameActionListener, ColorPickerAdapter.PaletteListener, FontPickerAdapter.Listener, ActionListener, ChosenStickersFragment.Listener, EditorCallback
{
    /**
     * Each loaded flag records that its category page was added to the pager. A set flag makes any
     * later pass skip that category.
     */
    private boolean smileyLoaded;
    private boolean animalLoaded;
    private boolean birdLoaded;
    private EditTextBackEvent textInput;
    private boolean funnyLoaded;
    private boolean carLoaded;
    private boolean featherLoaded;
    private String[] frameUrls;
    private boolean foodLoaded;
    private String frameDirPath;
    /**
     * These fields hold pager positions, matching the fragmentCache keys they were stored under in
     * setupPager.
     */
    private int chosenPageIndex;
    /**
     * Parallel to frameUrls: index i is the bundled fallback for URL i.
     */
    private Integer[] frameResIds;
    private int birthdayPageIndex;
    private String stickerDirPath;
    private int characterPageIndex;
    /**
     * Parallel to stickerUrls: index i is the bundled fallback for URL i.
     */
    private Integer[] stickerResIds;
    private int smileyPageIndex;
    private String[] stickerUrls;
    private int expressionPageIndex;
    private int flowerPageIndex;
    private int lovePageIndex;
    private View effectDivider;
    private int animalPageIndex;
    private View blurDivider;
    private RecyclerView stickerList;
    private RecyclerView bgRecycler;
    private int birdPageIndex;
    private int funnyPageIndex;
    private int carPageIndex;
    private int featherPageIndex;
    private int foodPageIndex;
    private AllImageView frame2View;
    private WeakReference contextRef;
    private ArrayList pathList;
    private Dialog loadingDialog;
    private SpinView loadingSpinner;
    private FrameLayout frameContainer;
    private FrameLayout bottomFrame;
    private FrameLayout overlayFrame;
    private FilterState currentFilter;
    private FilterState savedFilter;
    private FilterState tempFilter;
    private boolean destroyed;
    private WeakReference fragmentManagerRef;
    private ConstraintLayout mainPanel;
    private WeakReference stickerListenerRef;
    private WeakReference chosenListenerRef;
    private ConstraintLayout editPanel;
    private ConstraintLayout rootLayout;
    private int displayWidth;
    private AppCompatImageView previewImage;
    private FragmentListAdapter pagerAdapter;
    private boolean birthdayLoaded;
    private boolean isAdjusting;
    private boolean characterLoaded;
    private boolean isFlipped;
    private boolean expressionLoaded;
    private boolean flowerLoaded;
    private boolean loveLoaded;

    private final Integer[] frameModeIds = {
            ResourceIds.frameMode1,
            ResourceIds.frameMode2,
            ResourceIds.frameMode3,
            ResourceIds.frameMode4,
            ResourceIds.frameMode5
    };

    private EditPage currentPage;
    private final ArrayList thumbnails;
    private final ArrayList chosenStickers;
    /**
     * Fragments are keyed by their pager position, with the sticker tab at 0.
     */
    private final SparseArray fragmentCache;
    private final ArrayList enabledStickerTypes;
    private final ArrayList frameItems;
    private final ArrayList stickerItems;

    /**
     * These are the editor's screens. currentPage holds the one now shown.
     */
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

    private void loadStickerItems() {
        try {
            // The list is cleared first. If an exception is thrown partway through, it keeps only
            // the items added before the failure.
            stickerItems.clear();
            File f = new File(stickerDirPath);
            if (!f.exists()) f.mkdirs();
            File[] files = f.listFiles();
            if (files != null && files.length > 0) {
                // Prefer an already downloaded file, else fall back to the bundled resource
                boolean found = false;
                // stickerUrls and stickerResIds are parallel arrays. Index i of one must describe
                // the same sticker as index i of the other, and stickerResIds needs at least as
                // many entries as stickerUrls.
                for (int i = 0; i < stickerUrls.length; i++) {
                    // The file name is the text after the last slash. For example
                    // ".../set/heart.png" gives "heart.png". A URL with no slash is used whole,
                    // because lastIndexOf returns -1 and the substring then starts at 0.
                    String title = stickerUrls[i].substring(stickerUrls[i].lastIndexOf("/") + 1);
                    for (File f2 : files) {
                        if (title.equals(f2.getName())) {
                            stickerItems.add(f2.getAbsolutePath());
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        stickerItems.add(stickerResIds[i]);
                    } else {
                        // Resetting the flag here is what lets the next URL fall back to its
                        // resource. Without it, one match would suppress every later fallback.
                        found = false;
                    }
                }
                // The list ends up mixing String file paths and Integer resource ids, so anything
                // reading stickerItems has to handle both types.
                return;
            }
            // This branch runs when the directory is empty or cannot be listed. Every sticker then
            // comes from the bundled resources.
            stickerItems.addAll(Arrays.asList(stickerResIds));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFramesList(View view) {
        try {
            effectDivider.setVisibility(View.INVISIBLE);
            blurDivider.setVisibility(View.VISIBLE);
            bgRecycler.setVisibility(View.VISIBLE);
            stickerList.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupPager(ViewPager2 viewPager) {
        try {
            pagerAdapter = new FragmentListAdapter(
                    (FragmentManager) fragmentManagerRef.get(),
                    getLifecycle()
            );

            // With no enabled categories the pager holds only the sticker tab and the chosen
            // stickers page, so the chosen page sits at index 1.
            if (enabledStickerTypes.size() == 0) {

                try {
                    StickerTabFragment f = StickerTabFragment.newInstance();
                    pagerAdapter.addFragment(
                            f,
                            getString(R.string.stickersTitle)
                    );
                    fragmentCache.put(0, f);
                    ChosenStickersFragment favoriteFragment = ChosenStickersFragment.newInstance(chosenStickers);
                    pagerAdapter.addFragment(
                            favoriteFragment,
                            getString(R.string.chosenStickersTitle)
                    );
                    fragmentCache.put(1, favoriteFragment);
                    chosenPageIndex = 1;
                    favoriteFragment.setListener((
                            ChosenStickersFragment.Listener
                    ) chosenListenerRef.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                try {
                    StickerTabFragment f = StickerTabFragment.newInstance();
                    pagerAdapter.addFragment(
                            f,
                            getString(R.string.stickersTitle)
                    );
                    fragmentCache.put(0, f);
                    // Page 0 is always the sticker tab, so each category is keyed and indexed by
                    // its position in enabledStickerTypes plus one. Those numbers match pager
                    // positions only while every earlier entry actually added a page; an unknown
                    // name or a repeated category adds nothing but still takes up a number.
                    for (int i = 0; i < enabledStickerTypes.size(); i++) {
                        switch ((String) enabledStickerTypes.get(i)) {
                            case ".BirthdayStickers":
                                if (!birthdayLoaded) {
                                    try {
                                        // The flag is set before the fragment is built. If
                                        // construction throws, this category is still marked as
                                        // added, so it is not retried on a later pass, and the
                                        // missing page shifts every later pager position down by
                                        // one.
                                        birthdayLoaded = true;
                                        BirthdayStickerFragment birthdayFragment = BirthdayStickerFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                birthdayFragment,
                                                getString(R.string.birthdayStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, birthdayFragment);
                                        // stickerListenerRef is a weak reference and may already
                                        // be cleared. In that case null is cast and passed on as
                                        // the listener.
                                        birthdayFragment.setListener((ActionListener) stickerListenerRef.get());
                                        birthdayPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".BirdStickers":
                                if (!birdLoaded) {
                                    try {
                                        birdLoaded = true;
                                        BirdStickerFragment birdFragment = BirdStickerFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                birdFragment,
                                                getString(R.string.birdStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, birdFragment);
                                        birdFragment.setListener((ActionListener) stickerListenerRef.get());
                                        birdPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".AnimalStickers":
                                if (!animalLoaded) {
                                    try {
                                        animalLoaded = true;
                                        AnimalStickerFragment animalFragment = AnimalStickerFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                animalFragment,
                                                getString(R.string.animalStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, animalFragment);
                                        animalFragment.setListener((ActionListener) stickerListenerRef.get());
                                        animalPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".FoodStickers":
                                if (!foodLoaded) {
                                    try {
                                        foodLoaded = true;
                                        FoodStickersFragment foodFragment = FoodStickersFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                foodFragment,
                                                getString(R.string.foodStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, foodFragment);
                                        foodFragment.setListener((ActionListener) stickerListenerRef.get());
                                        foodPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".FunnyStickers":
                                if (!funnyLoaded) {
                                    try {
                                        funnyLoaded = true;
                                        FunnyStickersFragment funnyFragment = FunnyStickersFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                funnyFragment,
                                                getString(R.string.funnyStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, funnyFragment);
                                        funnyFragment.setListener((ActionListener) stickerListenerRef.get());
                                        funnyPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".CarStickers":
                                if (!carLoaded) {
                                    try {
                                        carLoaded = true;
                                        CarStickerFragment carFragment = CarStickerFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                carFragment,
                                                getString(R.string.carStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, carFragment);
                                        carFragment.setListener((ActionListener) stickerListenerRef.get());
                                        carPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".CharacterStickers":
                                if (!characterLoaded) {
                                    try {
                                        characterLoaded = true;
                                        CharacterStickerFragment characterFragment = CharacterStickerFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                characterFragment,
                                                getString(R.string.characterStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, characterFragment);
                                        characterFragment.setListener((ActionListener) stickerListenerRef.get());
                                        characterPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".SmileyStickers":
                                if (!smileyLoaded) {
                                    try {
                                        smileyLoaded = true;
                                        SmileyStickerFragment smileyFragment = SmileyStickerFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                smileyFragment,
                                                getString(R.string.smileyStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, smileyFragment);
                                        smileyFragment.setListener((ActionListener) stickerListenerRef.get());
                                        smileyPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".ExpressionStickers":
                                if (!expressionLoaded) {
                                    try {
                                        expressionLoaded = true;
                                        ExpressionStickerFragment expressionFragment = ExpressionStickerFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                expressionFragment,
                                                getString(R.string.expressionStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, expressionFragment);
                                        expressionFragment.setListener((ActionListener) stickerListenerRef.get());
                                        expressionPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".LoveStickers":
                                if (!loveLoaded) {
                                    try {
                                        loveLoaded = true;
                                        LoveStickerFragment loveFragment = LoveStickerFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                loveFragment,
                                                getString(R.string.loveStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, loveFragment);
                                        loveFragment.setListener((ActionListener) stickerListenerRef.get());
                                        lovePageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".FeatherStickers":
                                if (!featherLoaded) {
                                    try {
                                        featherLoaded = true;
                                        FeatherStickersFragment featherFragment = FeatherStickersFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                featherFragment,
                                                getString(R.string.featherStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, featherFragment);
                                        featherFragment.setListener((ActionListener) stickerListenerRef.get());
                                        featherPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case ".FlowerStickers":
                                if (!flowerLoaded) {
                                    try {
                                        flowerLoaded = true;
                                        FlowerStickersFragment flowerFragment = FlowerStickersFragment.newInstance();
                                        pagerAdapter.addFragment(
                                                flowerFragment,
                                                getString(R.string.flowerStickersTitle)
                                        );
                                        fragmentCache.put(i + 1, flowerFragment);
                                        flowerFragment.setListener((ActionListener) stickerListenerRef.get());
                                        flowerPageIndex = i + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }
                    }
                    // The chosen stickers page is only added when some categories are missing
                    if (enabledStickerTypes.size() != stickerFolderNames.length) {

                        try {
                            ChosenStickersFragment favoriteFragment = ChosenStickersFragment.newInstance(chosenStickers);
                            pagerAdapter.addFragment(
                                    favoriteFragment,
                                    getString(R.string.chosenStickersTitle)
                            );
                            // The chosen stickers page goes after every category slot, at size
                            // plus one. With three enabled types it is keyed and indexed as 4.
                            fragmentCache.put(enabledStickerTypes.size() + 1, favoriteFragment);
                            chosenPageIndex = enabledStickerTypes.size() + 1;
                            favoriteFragment.setListener((
                                    ChosenStickersFragment.Listener
                            ) chosenListenerRef.get());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            viewPager.setAdapter(pagerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyColorFilter() {
        // The second entry of pathList, at index 1, replaces the shared photo path only when the
        // list has at least two items. Otherwise the earlier value in FrameAssets is kept.
        if (this.pathList != null && this.pathList.size() > 1) {
            FrameAssets.photoPath = (String) this.pathList.get(1);
        }
        if (FrameAssets.photoPath != null) {
            loadFrame2Bitmap();
            // No filter is run for the Normal effect, after the activity is destroyed, or when no
            // thumbnail bitmap was produced. The processed result overwrites the shared
            // FrameAssets thumbnail.
            if (!this.destroyed && currentFilter != null && !currentFilter.getType().equals(FilterType.EffectType.Normal) && FrameAssets.thumbnailBitmap != null) {
                FrameAssets.thumbnailBitmap = this.frame2View.processBitmap(FrameAssets.thumbnailBitmap, currentFilter.getType());
            }
        }
    }

    private void refreshEditor(View view) {
        // Layers are deselected before the page is redrawn, so showPage runs with no layer
        // selected.
        deselectAllLayers();
        showPage();
    }

    private void showExitDialog() {
        try {
            // contextRef is weak. If it has been cleared, the dialog gets a null context and the
            // resulting exception is caught below.
            ActionDialog dialog = new ActionDialog((Context) contextRef.get());
            dialog.setTitle(getString(R.string.exitDialogTitle));
            dialog.setMessage(" ");
            dialog.setYesText("  YES  ");
            dialog.setNoText("  NO  ");
            dialog.setOnNoClick(() -> ignoreClick());
            dialog.setOnYesClick(() -> closeActivity());
            // The dialog is not shown while the activity is finishing, because there would be no
            // live window to attach it to.
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFrameItems() {
        try {
            frameItems.clear();
            File f = new File(frameDirPath);
            if (!f.exists()) f.mkdirs();
            File[] files = f.listFiles();
            if (files != null && files.length > 0) {
                // Prefer an already downloaded file, else fall back to the bundled resource
                boolean found = false;
                // frameUrls and frameResIds are parallel arrays, matched by index, just like the
                // sticker arrays. A downloaded file counts only if its name equals the text after
                // the last slash of its URL.
                for (int i = 0; i < frameUrls.length; i++) {
                    String title = frameUrls[i].substring(frameUrls[i].lastIndexOf("/") + 1);
                    for (File f2 : files) {
                        if (title.equals(f2.getName())) {
                            frameItems.add(f2.getAbsolutePath());
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        frameItems.add(frameResIds[i]);
                    } else {
                        // The flag must be cleared before the next URL, otherwise one match would
                        // stop every later frame from falling back to its resource.
                        found = false;
                    }
                }
                return;
            }
            // An empty or unlistable frame directory means every frame is taken from the bundled
            // resources. Elsewhere the list mixes String paths and Integer ids.
            frameItems.addAll(Arrays.asList(frameResIds));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPortraitShare(Media mediaObject) {
        try {
            Intent intent = new Intent(getApplicationContext().getApplicationContext(), PortraitShareActivity.class);
            Bundle bundle = new Bundle();
            // The extra key "media_object" must match the key PortraitShareActivity reads the
            // Media from.
            bundle.putParcelable("media_object", mediaObject);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleTextUpdate() {
        try {
            // The keyboard opens after a 200 ms delay, posted on the text field. Unlike the other
            // helpers, a failure here is rethrown rather than logged.
            textInput.postDelayed(this::showKeyboard, 200L);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private void addFrameThumbnail() {
        // Calls are chained, so thumbnails are appended in a fixed order: whatever addThumbnail
        // adds, then the overlay, then the frame.
        addOverlayThumbnail();
        try {
            if (FrameAssets.frameBitmap != null) {
                // Thumbnails are square crops at half the display width. On a 1080 pixel wide
                // display each one is 540 by 540.
                Bitmap thumb = ThumbnailUtils.extractThumbnail(
                        FrameAssets.frameBitmap,
                        displayWidth / 2,
                        displayWidth / 2
                );
                if (thumb != null) thumbnails.add(thumb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTextPanel() {
        try {
            mainPanel.setVisibility(View.VISIBLE);
            editPanel.setVisibility(View.VISIBLE);
            // Showing the text panel also records textPage as the current page.
            currentPage = EditPage.textPage;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addPreviewThumbnail() {
        try {
            if (FrameAssets.previewBitmap != null) {
                // The preview thumbnail uses the same half-width square as the others. A missing
                // preview bitmap adds nothing.
                Bitmap thumb = ThumbnailUtils.extractThumbnail(
                        FrameAssets.previewBitmap,
                        displayWidth / 2,
                        displayWidth / 2
                );
                if (thumb != null) thumbnails.add(thumb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressDialog() {
        try {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawableResource(
                        ResIds.dialogBackground);
                // On newer platforms the status bar is hidden through the activity window's insets
                // controller. Older ones set the fullscreen flag on the dialog window instead.
                if (DeviceUtils.isAtLeastR()) {
                    WindowInsetsController insetsController = getWindow().getInsetsController();
                    if (insetsController != null) {
                        insetsController.hide(WindowInsets.Type.statusBars());
                    }
                } else {
                    loadingDialog.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                    );
                }
            }
            View root = getLayoutInflater().inflate(
                    R.layout.dialog_loading,
                    null,
                    false
            );

            // The content view is set before the window attributes are copied and changed, so the
            // size and gravity apply to the inflated layout.
            loadingDialog.setContentView(root);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(loadingDialog.getWindow().getAttributes());
            // The dialog takes 90 percent of the screen width. On a 1080 pixel wide screen that is
            // 972 pixels.
            layoutParams.width = (int) (screenWidth * 0.90f);
            layoutParams.gravity = Gravity.CENTER;

            loadingDialog.getWindow().setAttributes(layoutParams);

            ProgressBar progressBar = root.findViewById(ViewIds.progressBar);
            Drawable drawable = progressBar.getIndeterminateDrawable();
            // The indeterminate drawable of the progress bar is tinted with the app's progress
            // color.
            DrawableTints.tintDrawable(drawable, getColor(ResIds.progressColor));

            // The dialog is shown only when it is not already visible and the activity is not
            // finishing.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                if (!isFinishing()) loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addOverlayThumbnail() {
        addThumbnail();
        try {
            if (FrameAssets.overlayBitmap != null) {
                Bitmap thumb = ThumbnailUtils.extractThumbnail(
                        FrameAssets.overlayBitmap,
                        displayWidth / 2,
                        displayWidth / 2
                );
                if (thumb != null) thumbnails.add(thumb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void confirmTextInput(View view) {
        try {
            Editable text = textInput.getText();
            // A null Editable throws here, and the catch below logs it, so nothing changes on
            // screen.
            Objects.requireNonNull(text);
            // Trimming means text made only of whitespace counts as empty and is rejected with a
            // toast.
            int length = text.toString().trim().length();
            if (length == 0) {
                Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
            } else if (isAdjusting) {
                if (isFlipped) {
                    updateTextPreview(false);
                    setEditPanelVisible(true);
                } else {
                    setEditPanelVisible(false);
                }
            } else {
                updateTextPreview(true);
                setEditPanelVisible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
