package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;

import app.stickers.BirthdayStickerFragment;
import app.stickers.LoveStickerFragment;
import app.stickers.SmileyStickerFragment;
import app.stickers.ChosenStickersFragment;
import app.stickers.FeatherStickersFragment;
import app.stickers.FlowerStickersFragment;
import app.stickers.FoodStickersFragment;
import app.stickers.FunnyStickersFragment;
import app.stickers.ExpressionEffect;
import app.stickers.AnimalStickerFragment;
import app.stickers.BirdStickerFragment;
import app.stickers.CarEffect;
import app.stickers.CharacterEffect;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import app.backgrounds.StringIds;
import app.backgrounds.FrameActionListener;
import app.backgrounds.StringCallback;
import app.backgrounds.SavedItem;
import app.backgrounds.ActionListener;

import galleryPath2.BaseActivity;
import app.picker.OptionAdapter;
import app.picker.FragmentListAdapter;

/**
 * Editing screen with two adjustable image views and a ViewPager2 of sticker tabs. A sticker
 * category's tab is added the first time a result arrives for that category.
 */
public class FramesEditActivity extends BaseActivity implements bottomContainer.ItemClickListener, View.OnTouchListener, OptionAdapter.SelectionListener, StringCallback, FrameActionListener, recyclerView.FilterAdapter.EffectPickerListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {

    private ImageButton actionButton;

    private final int defaultMode;
    private AllImageView secondImageView, firstImageView;
    private File outputFile;

    private String appFolderPath;

    String frameOneUrl;
    private String frameTwoUrl;

    /**
     * Tab position of each sticker category in viewPager and fragmentCache, set when its tab is
     * added. The value -1 means no known position, and results for that category are then dropped.
     */
    private int loveIndex, birthdayIndex, funnyIndex, flowerIndex, expressionIndex, animalIndex, carIndex, featherIndex, foodIndex, birdIndex, smileyIndex;

    private RelativeLayout.LayoutParams containerParams;

    private Dialog progressDialog;

    /**
     * Filter choice for the first and second image. Both are carried across a restart as
     * filterPosition1 and filterPosition2.
     */
    private int filterPosition1, filterPosition2;

    private ImageView previewImage;

    private LinearLayout bottomBar2;
    private String currentFileName;

    private String currentFrameKey;

    private int borderPosition;
    private int imageNo = 0;

    private boolean frameLocked;
    private int currentPosition;

    private SavedItem currentFrameItem;

    /**
     * Only its size is used here, sent as "frame_selected" when the editor restarts.
     */
    private final ArrayList frameItems;

    /**
     * Items on the chosen-stickers page. When this list becomes empty, that page is removed from
     * fragmentCache and frameStore.
     */
    private final ArrayList frameItems2;

    /**
     * Set true when a category's tab has been added. From then on, a result for that category goes
     * to the existing tab instead of building a new one.
     */
    private boolean birthdayLoaded, foodLoaded, funnyLoaded, carLoaded, flowerLoaded, expressionLoaded, featherLoaded, characterLoaded, loveLoaded, birdLoaded, animalLoaded, smileyLoaded;
    private WeakReference activityRef;
    /**
     * Weak reference read as the ActionListener given to every new sticker tab. get() returns null
     * once the referent is collected, and that null is what the tab then receives.
     */
    private WeakReference callbackRef;
    /**
     * Context passed to frameStore.removeFragment. It is also weak, so it can yield null.
     */
    private WeakReference contextRef;

    private v9.a_2 disposable;

    /**
     * Downloaded items handed to the chosen category tab through addStickers or appendImages.
     */
    private final ArrayList pendingDownloads;

    private int characterIndex;

    /**
     * Fragments keyed by their tab position in viewPager. A new category tab is stored under
     * currentPosition.
     */
    private final SparseArray fragmentCache;

    private FragmentListAdapter frameStore;
    private SpinView spinView;
    private ViewPager2 viewPager;


    /**
     * Subscribes to createFlowable, maps each path to a frame name and handles every result in
     * handleResult. The subscription is added to disposable, so disposable must be non-null here.
     * A NullPointerException or any other failure while building the chain is only logged by the
     * outer catch.
     */
    private void loadFrames() {
        try {
            // Inside the lambda, this is the activity, not the anonymous handler, because lambdas
            // do not rebind this. Each item is cast to String before toFrameName sees it.
            disposable.a((v9.b_2) createFlowable().k(path -> toFrameName(this, (String) path)).q(ia.a_2.b()).l(u9.a_2.a())
                    .r(new ga.a_2() {
                        // Restarts the editor with its current state when the subscription is gone,
                        // otherwise opens the sticker tab of the current category, adding it first if needed.
                        public void handleResult(String v) {
                            try {
                                // Dismissed first so the dialog is gone on every path below:
                                // restart, tab switch or failure toast.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // With disposable cleared, the editor is restarted in place
                                // instead of updating any tab.
                                if (disposable == null) {
                                    try {
                                        // The same intent that started this activity is reused, so
                                        // every extra not overwritten below is passed on
                                        // unchanged.
                                        Intent intent = getIntent();
                                        // This is a count, not an index. With three items the
                                        // restarted screen receives frame_selected = 3.
                                        intent.putExtra("frame_selected", frameItems.size());
                                        intent.putExtra("selected_path", appFolderPath);
                                        intent.putExtra("borderPosition", borderPosition);
                                        intent.putExtra("image_no", imageNo);
                                        intent.putExtra("frameOneUrl", frameOneUrl);
                                        intent.putExtra("frameTwoUrl", frameTwoUrl);
                                        intent.putExtra("filterPosition1", filterPosition1);
                                        // Adjustment values are written only when the view exists.
                                        // Otherwise these keys are absent, or, because the
                                        // starting intent is reused, still hold the values it was
                                        // started with.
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
                                        intent.addFlags(65536);
                                        // finish comes before startActivity, and both run in this
                                        // callback, so the new instance starts while this one is
                                        // finishing.
                                        finish();
                                        // Zero transitions around both finish and startActivity
                                        // suppress the closing and the opening animation, so the
                                        // restart looks like an in-place refresh.
                                        overridePendingTransition(0, 0);
                                        startActivity(intent);
                                        overridePendingTransition(0, 0);
                                        // The application context is used because this activity
                                        // has just been finished.
                                        Toast.makeText(getApplicationContext(), getString(StringIds.restartMessage), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (v != null) {
                                    // A locked frame keeps currentFrameItem in the list and shows
                                    // the failure message, but the category tab below is still
                                    // opened.
                                    if (!frameLocked) {
                                        frameItems2.remove(currentFrameItem);
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(StringIds.failedMessage), Toast.LENGTH_SHORT).show();
                                    }
                                    // Checked even when the item was kept, so a list that was
                                    // already empty also drops its page.
                                    if (frameItems2.size() == 0) {
                                        try {
                                            // The fragment is fetched before its cache entry is
                                            // cleared, so removeFragment receives the instance
                                            // that sat at currentPosition. A different type at
                                            // that position throws ClassCastException here, which
                                            // skips both the cache removal and removeFragment.
                                            ChosenStickersFragment oldFragment = (ChosenStickersFragment) getFragmentAt(currentPosition);
                                            fragmentCache.remove(currentPosition);
                                            frameStore.removeFragment((Context) contextRef.get(), oldFragment);
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                    // Keys ending in 1 and 2 share a branch. A null key throws
                                    // NullPointerException in a String switch, which the outer
                                    // handler logs. An unknown key ends the method after the list
                                    // update.
                                    switch (currentFrameKey) {
                                        case "expression1":
                                        case "expression2":
                                            // On the first result for this category, the current
                                            // page is taken off. The new tab is built 200 ms later
                                            // on the main looper, and the old page is handed back
                                            // after it. Every category below follows the same
                                            // two-step pattern.
                                            if (!expressionLoaded) {
                                                try {
                                                    ChosenStickersFragment oldFragment2 = removeCurrentPage();
                                                    // The old page is captured now and passed to the add
                                                    // method. currentPosition, by contrast, is read only
                                                    // when the delayed call runs.
                                                    new Handler(Looper.getMainLooper()).postDelayed(() -> addExpressionFrame(oldFragment2), 200L);
                                                    return;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    return;
                                                }
                                            } else if (expressionIndex != -1) {
                                                try {
                                                    // The page is selected before the cast. If the
                                                    // fragment at that index is not the expected type,
                                                    // the cast throws after the selection has already
                                                    // happened.
                                                    viewPager.setCurrentItem(expressionIndex);
                                                    ((ExpressionEffect) getFragmentAt(expressionIndex)).addStickers(pendingDownloads);
                                                    // Runs only when adding the stickers returned
                                                    // without throwing.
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
                                                    ((CharacterEffect) getFragmentAt(characterIndex)).addStickers(pendingDownloads);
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
                                                    ((CarEffect) getFragmentAt(carIndex)).addStickers(pendingDownloads);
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
                                    // Reached when toFrameName gave null.
                                    Toast.makeText(getApplicationContext(), getString(StringIds.failedMessage), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Anything thrown in the handler is logged and that result is
                                // dropped.
                                e.printStackTrace();
                            }
                        }

                        // Builds the funny tab at currentPosition and then hands back the removed
                        // page. The isFinishing check matters because this runs 200 ms after the
                        // result, when the activity may already be closing. In that case nothing
                        // happens and funnyLoaded stays false.
                        private void addFunnyFrame(ChosenStickersFragment oldFragment10) {
                            if (!isFinishing()) {
                                try {
                                    // Set before the fragment is built. If any later step throws,
                                    // the flag stays true, and the category's next result takes
                                    // the existing-tab branch with whatever funnyIndex held
                                    // before.
                                    funnyLoaded = true;
                                    FunnyStickersFragment newFragment10 = FunnyStickersFragment.newInstance();
                                    frameStore.addFragment(newFragment10, getString(StringIds.funnyTab));
                                    // Store, cache and index all use the same currentPosition, so
                                    // the tab, its cache key and funnyIndex stay in step. With
                                    // currentPosition 4, fragmentCache holds the tab under 4 and
                                    // funnyIndex becomes 4.
                                    fragmentCache.put(currentPosition, newFragment10);
                                    funnyIndex = currentPosition;
                                    viewPager.setCurrentItem(currentPosition);
                                    // callbackRef.get() may be null at this point. The listener is
                                    // set only after the tab has been selected.
                                    newFragment10.setListener((ActionListener) callbackRef.get());
                                    // The page removed in handleResult is handed back only after
                                    // the new tab is registered and selected.
                                    addPage(oldFragment10);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        // Same steps and ordering as addFunnyFrame, for the car tab, recording
                        // carIndex and carLoaded.
                        private void addCarFrame(ChosenStickersFragment oldFragment11) {
                            if (!isFinishing()) {
                                try {
                                    carLoaded = true;
                                    CarEffect newFragment11 = CarEffect.newInstance();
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

                        // Same steps and ordering as addFunnyFrame, for the feather tab, recording
                        // featherIndex and featherLoaded.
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

                        // Same steps and ordering as addFunnyFrame, for the food tab, recording
                        // foodIndex and foodLoaded.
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

                        @Override
                        protected void a() {
                            // refreshFrames runs only after the superclass step. A failure in it
                            // is only logged.
                            super.a();
                            try {
                                refreshFrames();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Each item is expected to be the String from the mapping step. Anything
                        // else throws ClassCastException here, outside handleResult's catch.
                        @Override
                        public void c(Object obj) {
                            handleResult((String) obj);
                        }

                        // Left empty, so on an error the progress dialog is not dismissed and no
                        // message is shown.
                        @Override
                        public void onError(Throwable th) {
                        }

                        // Nothing to do on completion, because every result was handled as it
                        // arrived.
                        @Override
                        public void onComplete() {
                        }

                        // Same steps and ordering as addFunnyFrame, for the expression tab,
                        // recording expressionIndex and expressionLoaded.
                        private void addExpressionFrame(ChosenStickersFragment oldFragment2) {
                            if (!isFinishing()) {
                                try {
                                    expressionLoaded = true;
                                    ExpressionEffect newFragment = ExpressionEffect.newInstance();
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

                        // Same steps and ordering as addFunnyFrame, for the character tab,
                        // recording characterIndex and characterLoaded.
                        private void addCharacterFrame(ChosenStickersFragment oldFragment3) {
                            if (!isFinishing()) {
                                try {
                                    characterLoaded = true;
                                    CharacterEffect newFragment2 = CharacterEffect.newInstance();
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

                        // Same steps and ordering as addFunnyFrame, for the birthday tab,
                        // recording birthdayIndex and birthdayLoaded.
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

                        // Same steps and ordering as addFunnyFrame, for the flower tab, recording
                        // flowerIndex and flowerLoaded.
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

                        // Same steps and ordering as addFunnyFrame, for the love tab, recording
                        // loveIndex and loveLoaded.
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

                        // Same steps and ordering as addFunnyFrame, for the smiley tab, recording
                        // smileyIndex and smileyLoaded.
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

                        // Same steps and ordering as addFunnyFrame, for the animal tab, recording
                        // animalIndex and animalLoaded.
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

                        // Same steps and ordering as addFunnyFrame, for the bird tab, recording
                        // birdIndex and birdLoaded.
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
            // Only logged; nothing is shown to the user and the progress dialog is left as it is.
            e1.printStackTrace();
        }
    }
}
