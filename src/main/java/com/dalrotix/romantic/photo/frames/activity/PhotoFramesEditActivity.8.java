package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.stickers.BirthdayStickerFragment;
import app.stickers.AnimalStickerFragment;
import app.stickers.BirdStickerFragment;
import app.stickers.CarEffect;
import app.stickers.CharacterEffect;
import app.stickers.ChosenStickersFragment;
import app.stickers.ExpressionEffect;
import app.stickers.FeatherStickersFragment;
import app.stickers.FlowerStickersFragment;
import app.stickers.FoodStickersFragment;
import app.stickers.FunnyStickersFragment;
import app.stickers.LoveStickerFragment;
import app.stickers.SmileyStickerFragment;
import app.stickers.StickerTabFragment;

import app.adapter.holder.ProgressViewHolder;

import dialogs.ActionDialog;

import loader.AsyncLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import effects.FilterType.EffectType;

import filters.FilterAdapter;

import listeners.ItemClickListener;

import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.DrawableTints;
import app.backgrounds.FrameActionListener;
import app.backgrounds.LayoutIds2;
import app.backgrounds.ResIds;
import app.backgrounds.StringCallback;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.ViewIds;
import app.backgrounds.ActionListener;

import base.BaseActivity;

import v9.b_2;
import app.picker.OptionAdapter;
import app.picker.FragmentListAdapter;

public class PhotoFramesEditActivity extends BaseActivity implements ItemClickListener,
        View.OnTouchListener, OptionAdapter.SelectionListener, StringCallback,
        FrameActionListener, FilterAdapter.EffectPickerListener, ActionListener,
        ChosenStickersFragment.ChosenStickersListener {

    /**
     * List handed to ChosenStickersFragment.newInstance when the chosen-stickers page is built.
     */
    private final ArrayList frameItems2;
    private final int defaultBorderCodeC;
    private final int cropRequestCode;
    /**
     * Category keys such as ".LoveStickers". The pager adds one page per known key, in list order.
     */
    private final ArrayList pendingFrames;
    /**
     * Page number to fragment, filled in setupStickerPager. Key 0 is always the sticker tab.
     */
    private final SparseArray cachedViews;
    private final int backgroundTabId;
    private DisplayMetrics displayMetrics2;
    private File singleDataFile;
    private AsyncLoader.DownloadTaskBase frameItemHolderTwo;
    private Dialog firstDialog;
    Dialog secondDialog;
    private SpinView spinView;
    private int pendingActionCode;
    private FragmentListAdapter fragmentStore;
    private String firstImagePath;
    private boolean flowerLoaded, loveLoaded, smileyLoaded, funnyLoaded, animalLoaded, featherLoaded, birdLoaded, characterLoaded, expressionLoaded, carLoaded, foodLoaded, birthdayLoaded;
    private int currentPosition;
    private int mActionCode;
    FrameLayout adContainer;
    AdView adView;
    private int currentPage, fontIndex, smileyIndex, animalIndex, featherIndex, actionCode, characterIndex, expressionIndex, carIndex, foodIndex, birthdayIndex, funnyIndex;
    private ImageButton closeButton;
    private Animation fadeInAnimation, fadeOutAnimation;
    private String currentTag;
    /**
     * Held weakly. Each get() is cast to the type the caller needs, so whatever is stored must be
     * of that type.
     */
    private WeakReference contextRef, activityRef, parentContextRef;
    private FilterAdapter colorPickerListener;
    private FrameLayout frameContainer;
    private TwoLineSeekBar brightnessSeekBar, contrastSeekBar, saturationSeekBar, hueSeekBar;
    private LinearLayout colorLayout;
    private RecyclerView recyclerView;
    private WeakReference tertiaryContextRef;

    /**
     * Maps a filter index to an effect: 0 is EffectType.Normal and 1 to 20 are Filter1 to
     * Filter20. Any other value, negative included, returns without touching the view. An
     * exception from setType is printed and not rethrown, so the view keeps its previous effect.
     */
    private void applyFilterType(AllImageView allImageView, int i) {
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
    private void loadFrameImage(String imagePath,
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
            s9.b_2.j(imagePath)
                    .k(p -> decodeFrameBitmap(this, (String) p))
                    .q(ia.a_2.b())
                    .l(u9.a_2.a())
                    .a(new s9.d_2<Bitmap>() {
                        @Override
                        public void b(b_2 s) {
                            spinner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void c(Bitmap bitmap) {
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
                                    PhotoFramesEditActivity.this.selectFilterItem(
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
                                l3.c_2
                                        .r(PhotoFramesEditActivity.this.getApplicationContext())
                                        .o(PhotoFramesEditActivity.this.firstImagePath)
                                        .c(new i4.e_2().i0(true))
                                        .o(new i4.d_2<Drawable>() {
                                            @Override
                                            public boolean b(r3.o_2 e, Object o, j4.h_2<Drawable> target, boolean b) {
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
                                            public boolean a(Drawable drawable, Object o, j4.h_2<Drawable> target, o3.a_2 dataSource, boolean b) {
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
                                        }).k(imageView);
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
    private void setupAdView() {
        AdSize adSize = RomanticApplication.getInstance().getConfig().getAdSize();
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
    private void setupStickerPager(ViewPager2 tabsBelowContainer) {
        try {

            // parentContextRef must hold a FragmentManager, and tertiaryContextRef and activityRef
            // must hold the matching listeners. A wrong type or a cleared reference throws and is
            // only printed. In that case the adapter is not attached to the pager.
            fragmentStore = new FragmentListAdapter((FragmentManager) parentContextRef.get(), getLifecycle());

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
                                        // for animal, actionCode for bird, birthdayIndex,
                                        // carIndex, characterIndex, expressionIndex, featherIndex,
                                        // currentPage for flower, foodIndex, funnyIndex, fontIndex
                                        // for love, and smileyIndex. Code that reads a category's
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
                                        actionCode = i3 + 1;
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
                                        CarEffect carEffect =
                                                CarEffect.newInstance();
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
                                        CharacterEffect characterEffect =
                                                CharacterEffect.newInstance();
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
                                        ExpressionEffect expressionEffect =
                                                ExpressionEffect.newInstance();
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
                                        currentPage = i3 + 1;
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
                                        fontIndex = i3 + 1;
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
                    // The chosen-stickers page is appended only when the list length differs from
                    // tabNames.length. When they are equal, there is no chosen page and
                    // currentPosition keeps its previous value.
                    if (pendingFrames.size() != tabNames.length) {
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
            // The positive label "YES" runs onCancelNoOp, and the negative label "NO" runs
            // finishWithResult.
            dialog.setPositiveAction(() -> onCancelNoOp());
            dialog.setNegativeAction(() -> PhotoFramesEditActivity.this.finishWithResult());
            if (!PhotoFramesEditActivity.this.isFinishing()) {
                dialog.show();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
    /**
     * Animations are cleared first so the close button's fade starts from a clean state.
     * mActionCode is set to 900 before exitEditMode runs.
     */
    private void onCloseClicked(View view) {
        try {
            clearPanelAnimations();
            mActionCode = 900;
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
}
