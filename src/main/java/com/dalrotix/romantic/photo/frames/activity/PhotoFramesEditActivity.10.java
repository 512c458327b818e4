package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;

import app.stickers.AnimalStickerFragment;
import app.stickers.BirdStickerFragment;
import app.stickers.BirthdayStickerFragment;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.filters.FilterAdapter;
import app.backgrounds.FrameActionListener;
import app.backgrounds.SavedItem;
import app.backgrounds.StringCallback;
import app.backgrounds.StringIds;
import app.backgrounds.ActionListener;

import app.items.ItemClickListener;

import galleryPath2.BaseActivity;

import v9.b_2;
import app.picker.OptionAdapter;
import app.picker.FragmentListAdapter;

public class PhotoFramesEditActivity extends BaseActivity implements ItemClickListener, View.OnTouchListener, OptionAdapter.SelectionListener, StringCallback, FrameActionListener, FilterAdapter.EffectPickerListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {

    private int birdIndex;
    private int funnyIndex;
    private int carIndex;
    private int featherIndex;
    private int foodIndex;
    private ImageButton saveButton;
    /**
     * The entry removed from frameItems when a load succeeds.
     */
    private SavedItem currentSticker;
    /**
     * When true, the result does not remove currentSticker from frameItems and shows a toast
     * instead, but the page updates still run.
     */
    private boolean downloadFailed;
    private Dialog loadingDialog;
    private String currentFrameName;
    /**
     * Held weakly. The loaders cast the referent to ActionListener when attaching it to a new
     * page.
     */
    private WeakReference activityRef;
    private FrameLayout frameContainer;
    private ViewPager2 editorPager;
    private FragmentListAdapter fragmentStore;
    /**
     * Read by the switch to choose which category page receives the result.
     */
    private String stickerCategory;
    /**
     * Each category flag is set true by that category's loader. Once it is true, further results
     * refill the existing page instead of creating a new one.
     */
    private boolean birthdayLoaded;
    private boolean characterLoaded;
    /**
     * Held weakly and only read when a page is removed from the fragment store.
     */
    private WeakReference contextRef;
    private boolean expressionLoaded;
    private boolean flowerLoaded;
    private boolean loveLoaded;
    private boolean smileyLoaded;
    private boolean animalLoaded;
    private boolean birdLoaded;
    private SpinView spinView;
    private boolean funnyLoaded;
    private boolean carLoaded;
    private RecyclerView recyclerView;
    private boolean featherLoaded;
    private RelativeLayout rootLayout;
    private boolean foodLoaded;
    private int selectedIndex;
    /**
     * Used as both the removal target for the chosen-stickers page and the insert position for a
     * new category page.
     */
    private int currentPosition;
    /**
     * Each category index is the pager position where that category's page was added. The refill
     * branch skips it while it is -1.
     */
    private int birthdayIndex;
    private int characterIndex;
    private int smileyIndex;
    private int expressionIndex;
    private int flowerIndex;
    private int loveIndex;
    private int animalIndex;
    private final int defaultBorderCodeC;
    private final int backgroundTabId;
    private final String[] frameKeys;
    private v9.a_2 compositeDisposable;
    private final ArrayList frameItems;
    /**
     * Keyed by pager position. Chosen-stickers pages are removed from it, and each new category
     * page is put under the position it was added at.
     */
    private final SparseArray cachedViews;
    /**
     * Passed to a category page each time that page is refilled.
     */
    private final ArrayList localFramePaths;

    /**
     * Starts loading a frame name. Each result removes the sticker that started it and then either
     * creates the matching category page the first time or refills the existing page on later
     * calls. Any exception thrown while setting this up is logged, not rethrown.
     */
    private void loadFrameList() {
        try {
            // Each emitted name passes through resolveFrameName with this activity before reaching
            // the observer below.
            this.compositeDisposable.a((b_2) getLoadLogger().k(name -> PhotoFramesEditActivity.resolveFrameName(PhotoFramesEditActivity.this, (String) name)).q(ia.a_2.b()).l(u9.a_2.a()).r(new ga.a_2() {
                @Override
                public void c(Object frameName) {
                    onFrameNameReceived((String) frameName);
                }

                @Override
                protected void a() {
                    super.a();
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

                        // A missing compositeDisposable is handed to onDisposableMissing, and no
                        // sticker or page state is touched.
                        if (compositeDisposable == null) {
                            onDisposableMissing();
                        } else {
                            // A null name is treated as a failed load: a toast is shown and
                            // frameItems and the pages stay as they are.
                            if (frameName != null) {

                                // When the load did not fail, the sticker that started it is taken
                                // out of frameItems. When it did fail, only a toast is shown, and
                                // the empty check and page updates below still run.
                                if (!downloadFailed) {
                                    frameItems.remove(currentSticker);
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(StringIds.loadFailedMessage), Toast.LENGTH_SHORT).show();

                                }

                                // Once the last chosen sticker is gone, the chosen-stickers page
                                // at currentPosition leaves both the view cache and the fragment
                                // store. The fragment is fetched first so it can still be handed
                                // to removeFragment.
                                if (frameItems.size() == 0) {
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
                                                    ExpressionEffect expressionEffect = (ExpressionEffect) getFragment(expressionIndex);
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
                                                    flowerStickersFragment.addStickers(localFramePaths);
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
                                                    CarEffect carEffect = (CarEffect) getFragment(carIndex);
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
                                                    CharacterEffect characterEffect = (CharacterEffect) getFragment(characterIndex);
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
                        ExpressionEffect expressionEffect = ExpressionEffect.newInstance();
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
                        CharacterEffect characterEffect = CharacterEffect.newInstance();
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
                        CarEffect carEffect = CarEffect.newInstance();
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
}
