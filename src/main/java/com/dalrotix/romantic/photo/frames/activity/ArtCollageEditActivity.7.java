package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.seekBar.ColorPickerSeekBar;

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
import app.backgrounds.ActionListener;
import app.backgrounds.FrameActionListener;
import app.backgrounds.ResourceIds;
import app.backgrounds.SavedItem;
import app.backgrounds.StringCallback;
import com.dalrotix.romantic.photo.frames.R;

import base.BaseActivity;

import filters.FilterAdapter;
import filters.FilterHelper;

import v9.a_2;
import v9.b_2;

import picker.CollageEditor;
import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.FragmentListAdapter;
import app.picker.ResourceAdapter;

/**
 * Editing screen that receives sticker results and shows each sticker category on its own page in
 * the view pager. Each category page is created the first time its stickers arrive, and reused
 * after that.
 */
public class ArtCollageEditActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
        Animation.AnimationListener, GestureDetector.OnGestureListener,
        EditTextBackEvent.BackEventListener, FilterAdapter.EffectPickerListener, CollageEditor.OnCollageChangeListener, ColorPickerAdapter.OnFrameSelectedListener, ColorPickerAdapter.OnStickerSelectedListener, ResourceAdapter.OnStickerClickListener, View.OnTouchListener, StringCallback, FrameActionListener, ColorPickerAdapter.OnGradientSelectedListener, FontPickerAdapter.OnFontSelectedListener, ActionListener, bottomContainer.ItemClickListener, ChosenStickersFragment.ChosenStickersListener {

    /**
     * Cached bitmap kept by the activity; the code shown here never reads it.
     */
    private Bitmap cachedBitmap;

    /**
     * Only a weak reference is held, so get() returns null once the context has been collected.
     * Callers pass that result on without checking.
     */
    private WeakReference<Context> contextRef;
    /**
     * Handed to every newly created category page as its listener. It may be null by then if the
     * referent has been collected.
     */
    private WeakReference<ActionListener> listenerRef;
    /**
     * Removed from colorOptions when a sticker result arrives while applying is false.
     */
    private SavedItem layerSource;

    /**
     * While true, an incoming sticker result leaves colorOptions unchanged and only shows the r0
     * toast.
     */
    private boolean applying;

    /**
     * Adds and removes pager pages. Category pages are added here, and the chosen-stickers page is
     * removed here once colorOptions is empty.
     */
    private FragmentListAdapter layerManager;

    private ViewPager2 viewPager;
    /**
     * Items appended to a category page that already exists, when a new result for that category
     * arrives.
     */
    private final ArrayList pendingItems;

    private ColorPickerSeekBar colorSeekBar;
    private FrameLayout frameContainer;
    private FilterHelper filterHelper;
    private ConstraintLayout rootLayout;
    private AppCompatImageView previewImage;

    private final Integer[] frameModeStringIds = {
            ResourceIds.Oa,
            ResourceIds.Pa,
            ResourceIds.Qa,
            ResourceIds.Ra,
            ResourceIds.Sa
    };

    private final int[] effectLabelIds = {
            ResourceIds.Kd,
            ResourceIds.Ld,
            ResourceIds.Md,
            ResourceIds.Nd,
            ResourceIds.Od
    };

    /**
     * Holder the sticker load is registered with. When it is null at result time, the activity is
     * restarted instead of pages being updated.
     */
    private a_2 disposable;
    private boolean smileyLoaded;
    private boolean birthdayLoaded;
    /**
     * Category key matched by the switch in handleResult. Each category accepts two keys, for
     * example "flower1" and "flower2".
     */
    private String currentBgPath;
    /**
     * Pager position of the chosen-stickers page. A newly created category page takes over this
     * same position, both in fragmentCache and as its recorded page index.
     */
    private int colorPageIndex;
    /**
     * Each xxxLoaded flag is set when that category's page is first created. Each xxxPageIndex
     * holds that page's pager position, and -1 means no page is recorded.
     */
    private int smileyPageIndex;
    private boolean characterLoaded;
    private int characterPageIndex;
    private boolean expressionLoaded;
    private int expressionPageIndex;
    private boolean flowerLoaded;
    private int flowerPageIndex;
    private boolean loveLoaded;
    private int lovePageIndex;
    private boolean animalLoaded;
    private int animalPageIndex;
    private boolean birdLoaded;
    private int birdPageIndex;
    private boolean funnyLoaded;
    private int funnyPageIndex;
    private boolean carLoaded;
    private int carPageIndex;
    private boolean featherLoaded;
    private int featherPageIndex;
    private boolean foodLoaded;
    private int foodPageIndex;
    private int birthdayPageIndex;
    /**
     * When this list becomes empty after a result, the chosen-stickers page at colorPageIndex is
     * dropped from the pager and from fragmentCache.
     */
    private final ArrayList colorOptions;

    private Dialog progressDialog;
    private Dialog loadingDialog;

    private ArrayList pathList;
    /**
     * Fragments keyed by pager position. An entry is removed before its page is taken out of
     * layerManager, and a new entry is put at colorPageIndex when a category page is created.
     */
    private final SparseArray fragmentCache;

    /**
     * Starts the sticker load and routes each result to its category page. The first result for a
     * category creates that page, and later results append to it. Exceptions thrown while this
     * chain is assembled are printed and otherwise ignored.
     */
    private void loadEffects() {
        try {
            disposable.a((b_2) emptyOptions()
                    .k(raw -> mapStickerPath(this, (String) raw))
                    .q(ia.a_2.b())
                    .l(u9.a_2.a()).r(new ga.a_2() {
                        @Override
                        protected void a() {
                            // The base behaviour runs first. The progress dialog is then shown,
                            // and a failure while showing it is only printed so the load still
                            // continues.
                            super.a();
                            try {
                                showProgressDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void c(Object objects) {
                            // The value must be a String. This cast sits outside handleResult's
                            // try block, so a ClassCastException here is not caught by it.
                            handleResult((String) objects);
                        }

                        // Handles one loaded sticker, which is null when nothing was produced.
                        // Order matters: the loading dialog is closed, colorOptions is updated,
                        // the chosen page may be dropped, and then the category page is opened or
                        // created. Every failure is printed and swallowed.
                        public void handleResult(String sticker) {
                            try {
                                // The dialog is dismissed only if it exists and is currently
                                // showing. This runs before any other step, so it also happens for
                                // null results.
                                if (loadingDialog!=null&&loadingDialog.isShowing()){
                                    loadingDialog.dismiss();
                                }

                                // A cleared holder means the result is not applied at all, and the
                                // whole activity is restarted.
                                if (disposable==null){
                                    restartActivity();
                                }else {
                                    // A null sticker skips every page change and shows the r0
                                    // toast.
                                    if (sticker != null) {
                                        // While applying, layerSource stays in colorOptions. The
                                        // same r0 toast used for a null sticker is shown instead,
                                        // and processing still continues.
                                        if (!applying)
                                            colorOptions.remove(layerSource);
                                        else {
                                            Toast.makeText(getApplicationContext(), getString(R.string.r0), Toast.LENGTH_SHORT).show();
                                        }
                                        // Runs whether or not layerSource was removed, so an
                                        // already empty list drops the page here too.
                                        if (colorOptions.size() == 0) {
                                            try {
                                                // If the fragment at colorPageIndex is not a
                                                // ChosenStickersFragment, the cast throws. The
                                                // exception is printed, and both the cache entry and
                                                // the page stay in place.
                                                ChosenStickersFragment chosenFragment = (ChosenStickersFragment) getFragment(colorPageIndex);
                                                // The cache entry goes first, so a failure in
                                                // removeFragment still leaves it removed from the
                                                // cache.
                                                fragmentCache.remove(colorPageIndex);
                                                layerManager.removeFragment(contextRef.get(), chosenFragment);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Open the page of the current sticker category, creating it on first use
                                        switch (currentBgPath) {
                                            // A null currentBgPath makes this switch throw
                                            // NullPointerException, which the outer catch prints.
                                            // A key that matches no case leaves the pager where it
                                            // is, after the steps above have already run.
                                            case "expression1":
                                            case "expression2":
                                            {
                                                // First result for this category: the current
                                                // fragment is detached and the page is built 200 ms
                                                // later. A later result appends to the existing page
                                                // instead.
                                                if (!expressionLoaded) {

                                                    try {
                                                        // The fragment returned here is the one later passed
                                                        // to addTextLayer. If this call throws, the delayed
                                                        // load is not scheduled and the loaded flag stays
                                                        // false.
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        // The load runs on the main looper after 200 ms. The
                                                        // lambda holds the detached fragment until then, and
                                                        // the loader checks isFinishing() before it builds
                                                        // anything.
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadExpression(chosenFragment);
                                                        }, 200);


                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index=expressionPageIndex;
                                                    // A recorded index of -1 drops the pending items
                                                    // without any message.
                                                    if (index!=-1){
                                                        try {
                                                            // The pager is moved to the page first. The fragment
                                                            // there is then cast to the category type, and a
                                                            // mismatch throws before any items are added.
                                                            viewPager.setCurrentItem(index);
                                                            ExpressionEffect effect = (ExpressionEffect) getFragment(index);
                                                            effect.addStickers(pendingItems);

                                                            // Refreshes only after the items have been added, so
                                                            // the refresh sees the new content.
                                                            refreshCurrentFragment();

                                                        }catch (Exception e){
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                }
                                                return;

                                            }

                                            case "flower1":
                                            case "flower2": {

                                                // Same flow as the expression case, but flower pages
                                                // take the items through appendImages.
                                                if (!flowerLoaded) {
                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadFlower(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index = flowerPageIndex;
                                                    if (index != -1) {
                                                        try {
                                                            viewPager.setCurrentItem(index);
                                                            FlowerStickersFragment effect = (FlowerStickersFragment) getFragment(index);
                                                            // Flower pages use appendImages rather than
                                                            // addStickers.
                                                            effect.appendImages(pendingItems);
                                                            refreshCurrentFragment();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                return;
                                            }
                                            case "love1":
                                            case "love2":
                                                // This case has no braces. Its return ends
                                                // handleResult before the next case label.
                                                if (!loveLoaded) {
                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadLove(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index = lovePageIndex;
                                                    if (index != -1) {
                                                        try {
                                                            viewPager.setCurrentItem(index);
                                                            LoveStickerFragment effect = (LoveStickerFragment) getFragment(index);
                                                            effect.addStickers(pendingItems);

                                                            refreshCurrentFragment();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                return;
                                            case "smiley1":
                                            case "smiley2": {

                                                // Same first-use and reuse flow as the other
                                                // categories, using the smiley flag and index.
                                                if (!smileyLoaded) {
                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadSmiley(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index = smileyPageIndex;
                                                    if (index != -1) {
                                                        try {
                                                            viewPager.setCurrentItem(index);
                                                            SmileyStickerFragment effect = (SmileyStickerFragment) getFragment(index);
                                                            effect.addStickers(pendingItems);
                                                            refreshCurrentFragment();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                return;

                                            }


                                            case "birthday1":
                                            case "birthday2": {

                                                // Same flow, using the birthday flag and index.
                                                if (!birthdayLoaded) {


                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadBirthday(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                } else {
                                                    int index = birthdayPageIndex;
                                                    if (index != -1) {
                                                        try {
                                                            viewPager.setCurrentItem(index);
                                                            BirthdayStickerFragment effect = (BirthdayStickerFragment) getFragment(index);

                                                            effect.addStickers(pendingItems);

                                                            refreshCurrentFragment();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }


                                                    }
                                                }
                                                return;
                                            }
                                            case "animal1":
                                            case "animal2": {

                                                // Same flow, using the animal flag and index.
                                                if (!animalLoaded) {
                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadAnimal(chosenFragment);
                                                        }, 200);

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index = animalPageIndex;
                                                    if (index != -1) {
                                                        try {

                                                            viewPager.setCurrentItem(index);
                                                            AnimalStickerFragment effect = (AnimalStickerFragment) getFragment(index);

                                                            effect.addStickers(pendingItems);

                                                            refreshCurrentFragment();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                return;
                                            }
                                            case "bird1":
                                            case "bird2":
                                                // Same flow, using the bird flag and index. There
                                                // are no braces, and the return keeps control from
                                                // falling into the funny case.
                                                if (!birdLoaded) {
                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadBird(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                } else {
                                                    int index = birdPageIndex;
                                                    if (index != -1) {
                                                        try {

                                                            viewPager.setCurrentItem(index);
                                                            BirdStickerFragment effect = (BirdStickerFragment) getFragment(index);

                                                            effect.addStickers(pendingItems);

                                                            refreshCurrentFragment();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }


                                                    }
                                                }
                                                return;
                                            case "funny1":
                                            case "funny2":
                                                // Same flow, using the funny flag and index. The
                                                // return keeps control from falling into the car
                                                // case.
                                                if (!funnyLoaded) {

                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadFunny(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index = funnyPageIndex;
                                                    if (index != -1) {
                                                        try {

                                                            viewPager.setCurrentItem(index);
                                                            FunnyStickersFragment effect = (FunnyStickersFragment) getFragment(index);

                                                            effect.addStickers(pendingItems);

                                                            refreshCurrentFragment();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                return;
                                            case "car1":
                                            case "car2":

                                                // Same flow, using the car flag and index. The
                                                // fragment at the index must be a CarEffect.
                                                if (!carLoaded) {


                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadCar(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index = carPageIndex;
                                                    if (index != -1) {
                                                        try {

                                                            viewPager.setCurrentItem(index);
                                                            CarEffect effect = (CarEffect) getFragment(index);
                                                            effect.addStickers(pendingItems);

                                                            refreshCurrentFragment();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }


                                                    }
                                                }
                                                return;
                                            case "feather1":
                                            case "feather2": {

                                                // Same flow, using the feather flag and index.
                                                if (!featherLoaded) {
                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadFeather(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index = featherPageIndex;
                                                    if (index != -1) {
                                                        try {

                                                            viewPager.setCurrentItem(index);
                                                            FeatherStickersFragment effect = (FeatherStickersFragment) getFragment(index);
                                                            effect.addStickers(pendingItems);

                                                            refreshCurrentFragment();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }


                                                    }
                                                }
                                                return;
                                            }
                                            case "food1":
                                            case "food2":

                                                // Same flow as the flower case; food pages also take
                                                // items through appendImages.
                                                if (!foodLoaded) {

                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadFood(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index = foodPageIndex;
                                                    if (index != -1) {
                                                        try {

                                                            viewPager.setCurrentItem(index);
                                                            FoodStickersFragment effect = (FoodStickersFragment) getFragment(index);
                                                            // Food pages use appendImages rather than
                                                            // addStickers.
                                                            effect.appendImages(pendingItems);

                                                            refreshCurrentFragment();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }


                                                    }
                                                }
                                                return;
                                            case "character1":
                                            case "character2":{

                                                // Same flow, using the character flag and index. The
                                                // fragment at the index must be a CharacterEffect.
                                                if (!characterLoaded) {
                                                    try {
                                                        ChosenStickersFragment chosenFragment = detachCurrentFragment();
                                                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                                            loadCharacter(chosenFragment);
                                                        }, 200);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    int index = characterPageIndex;
                                                    if (index != -1) {
                                                        try {
                                                            viewPager.setCurrentItem(index);
                                                            CharacterEffect effect = (CharacterEffect) getFragment(index);
                                                            effect.addStickers(pendingItems);
                                                            refreshCurrentFragment();

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }


                                                    }
                                                }
                                                return;
                                            }

                                        }

                                    } else {
                                        // Shown only when the sticker is null. The same r0 text is
                                        // used when applying blocks the removal.
                                        Toast.makeText(getApplicationContext(), getString(R.string.r0), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (Exception exception) {
                               exception.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {


                        }

                        @Override
                        public void onComplete() {

                        }

                        // Creates the expression page in the chosen page's slot. Order: the flag
                        // is set, the page is added with its title, it is cached and recorded at
                        // colorPageIndex, the pager moves there, the listener is attached, and
                        // addTextLayer runs last. If the activity is finishing after the delay,
                        // nothing runs and the flag stays false.
                        private void loadExpression(ChosenStickersFragment chosenFragment) {
                            if (!isFinishing()){
                                try {
                                    // The flag is set before the page is built, so it is already
                                    // true even if a later step throws.
                                    expressionLoaded = true;
                                    ExpressionEffect newFragment = ExpressionEffect.newInstance();
                                    layerManager.addFragment(newFragment, getString(R.string.M));
                                    // The new page is stored under colorPageIndex, the same key
                                    // the chosen-stickers page used.
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    expressionPageIndex = colorPageIndex;
                                    // The pager is moved only after the page has been added
                                    // through layerManager.
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    // Runs last, after the new page is current and has its
                                    // listener.
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Same steps as loadExpression for the flower category, with the title
                        // from R.string.R.
                        private void loadFlower(ChosenStickersFragment chosenFragment) {
                                if (!isFinishing()){
                                    try {
                                        flowerLoaded = true;
                                        FlowerStickersFragment newFragment = FlowerStickersFragment.newInstance();
                                        layerManager.addFragment(newFragment, getString(R.string.R));
                                        fragmentCache.put(colorPageIndex, newFragment);

                                        flowerPageIndex = colorPageIndex;
                                        viewPager.setCurrentItem(colorPageIndex);
                                        newFragment.setListener(listenerRef.get());

                                        addTextLayer(chosenFragment);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                        }   private void loadLove(ChosenStickersFragment chosenFragment) {
                            if (!isFinishing()){
                                try {
                                    loveLoaded = true;
                                    LoveStickerFragment newFragment = LoveStickerFragment.newInstance();
                                    layerManager.addFragment(newFragment, getString(R.string.e0));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    lovePageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Same steps as loadExpression for the smiley category, with the title
                        // from R.string.F0.
                        private void loadSmiley(ChosenStickersFragment chosenFragment) {
                            if (!isFinishing()){
                                try {
                                    smileyLoaded = true;
                                    SmileyStickerFragment newFragment = SmileyStickerFragment.newInstance();
                                    layerManager.addFragment(newFragment, getString(R.string.F0));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    smileyPageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());

                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Same steps as loadExpression for the animal category, with the title
                        // from R.string.h.
                        private void loadAnimal(ChosenStickersFragment chosenFragment) {
                            if (!isFinishing()){
                                try {
                                    animalLoaded = true;
                                    AnimalStickerFragment newFragment = AnimalStickerFragment.newInstance();
                                    layerManager.addFragment(newFragment, getString(R.string.h));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    animalPageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }

                        // Same steps as loadExpression for the bird category, with the title from
                        // R.string.p.
                        private void loadBird(ChosenStickersFragment chosenFragment)  {
                            if (!isFinishing()){
                                try {
                                    birdLoaded = true;
                                    BirdStickerFragment newFragment = BirdStickerFragment.newInstance();
                                    layerManager.addFragment(newFragment, getString(R.string.p));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    birdPageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Same steps as loadExpression for the character category, with the title
                        // from R.string.u.
                        private void loadCharacter(ChosenStickersFragment chosenFragment) {
                            if (!isFinishing()){
                                try {
                                    characterLoaded = true;
                                    CharacterEffect newFragment = CharacterEffect.newInstance();
                                    layerManager.addFragment(newFragment, getString(R.string.u));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    characterPageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Same steps as loadExpression for the car category, with the title from
                        // R.string.t.
                        private void loadCar(ChosenStickersFragment chosenFragment) {
                            if (!isFinishing()){
                                try {
                                    carLoaded = true;
                                    CarEffect newFragment = CarEffect.newInstance();
                                    layerManager.addFragment(newFragment, getString(R.string.t));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    carPageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Same steps as loadExpression for the feather category, with the title
                        // from R.string.O.
                        private void loadFeather(ChosenStickersFragment chosenFragment) {
                            if (!isFinishing()){
                                try {
                                    featherLoaded = true;
                                    FeatherStickersFragment newFragment = FeatherStickersFragment.newInstance();
                                    layerManager.addFragment(newFragment, getString(R.string.O));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    featherPageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Same steps as loadExpression for the food category, with the title from
                        // R.string.S.
                        private void loadFood(ChosenStickersFragment chosenFragment) {
                            if (!isFinishing()){
                                try {
                                    foodLoaded = true;
                                    FoodStickersFragment newFragment = FoodStickersFragment.newInstance();
                                    layerManager.addFragment(newFragment, getString(R.string.S));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    foodPageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }
                        // Same steps as loadExpression for the birthday category, with the title
                        // from R.string.q.
                        private void loadBirthday(ChosenStickersFragment chosenFragment)  {
                            if (!isFinishing()){
                                try {
                                    birthdayLoaded = true;
                                    BirthdayStickerFragment newFragment = BirthdayStickerFragment.newInstance();
                                    layerManager.addFragment(newFragment, getString(R.string.q));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    birthdayPageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }

                        // Same steps as loadExpression for the funny category, with the title from
                        // R.string.X.
                        private void loadFunny(ChosenStickersFragment chosenFragment) {
                            if (!isFinishing()){
                                try {
                                    funnyLoaded = true;
                                    FunnyStickersFragment newFragment = FunnyStickersFragment.newInstance();
                                    layerManager.addFragment(newFragment, getString(R.string.X));
                                    fragmentCache.put(colorPageIndex, newFragment);

                                    funnyPageIndex = colorPageIndex;
                                    viewPager.setCurrentItem(colorPageIndex);

                                    newFragment.setListener(listenerRef.get());
                                    addTextLayer(chosenFragment);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }

                    }));
        }catch (Exception e){
            // Only failures thrown while the chain is assembled reach this catch. Failures raised
            // later, inside the callbacks, are handled there.
            e.printStackTrace();

        }

    }

}
