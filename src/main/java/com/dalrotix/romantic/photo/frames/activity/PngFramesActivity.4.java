package com.dalrotix.romantic.photo.frames.activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.backgrounds.ActionListener;
import app.backgrounds.FrameActionListener;
import app.backgrounds.SavedItem;
import com.dalrotix.romantic.photo.frames.R;
import app.picker.FragmentListAdapter;
import app.picker.OptionAdapter;
import app.picker.TextStyleAdapter;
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

import bottomContainer.ItemClickListener;

import galleryPath2.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity that receives frame results and routes them to sticker category pages in a ViewPager2.
 * It creates each category page the first time a result for that category arrives and reuses it
 * after that. It implements the listener interfaces that its adapters and fragments call back
 * into.
 */
public class PngFramesActivity extends BaseActivity implements ItemClickListener, OptionAdapter.StickerListener, OptionAdapter.SelectionListener, FrameActionListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {
    /**
     * Each category has an index field, which records the page position assigned when its page is
     * created, and a matching Created flag. Both are written together in the add methods inside
     * subscribeFrames.
     */
    private int loveIndex;
    private int animalIndex;
    private int birdIndex;
    private int funnyIndex;
    private int carIndex;
    private int featherIndex;
    private int foodIndex;
    private SavedItem savedItem;
    private WeakReference contextRef;
    private boolean downloadFailed;
    private Dialog loadingDialog;
    private WeakReference activityRef;
    private ViewPager2 viewPager;
    private TextStyleAdapter adapter;
    private FragmentListAdapter fragmentAdapter;
    private String selectedCategory;
    private HashMap itemsByKey;
    private boolean birthdayCreated;
    private boolean characterCreated;
    private boolean expressionCreated;
    private boolean flowerCreated;
    private boolean loveCreated;
    private boolean smileyCreated;
    private boolean animalCreated;
    private boolean birdCreated;
    private boolean funnyCreated;
    private LinearLayout container;
    private boolean carCreated;
    RecyclerView recyclerView;
    private boolean featherCreated;
    private boolean foodCreated;
    private int currentIndex;
    private int birthdayIndex;
    private int characterIndex;
    private int smileyIndex;
    private int expressionIndex;
    private int flowerIndex;
    private final int defaultFrameSize;
    v9.a_2 disposables;
    private final ArrayList fragmentPages;
    /**
     * Page fragments keyed by their ViewPager2 position. This is the same position that the
     * category index fields hold.
     */
    private final SparseArray fragmentsByPosition;
    private final ArrayList cachedResults;

    /**
     * Builds the frame stream, maps each emitted item through parseLoadedItem, and adds the
     * subscription to disposables. Any exception thrown while building or subscribing is printed,
     * and nothing is added.
     */
    private void subscribeFrames() {
        try {
            // Each emitted item is cast to String before parseLoadedItem, so a non-String item
            // throws ClassCastException inside the mapping.
            disposables.a((v9.b_2) createFrameSource().k(item -> parseLoadedItem(this, (String) item)).q(ia.a_2.b()).l(u9.a_2.a())
                    .r(new ga.a_2() {
                // Adds the funny page at currentIndex and shows it. It then gives back the
                // chosen-stickers page that was detached before the delayed post.
                private void addFunny(ChosenStickersFragment chosenStickersFragment) {
                    // This runs 200 ms after it was posted, so the activity may be finishing by
                    // then. In that case no page is added and the detached chosen-stickers page is
                    // not given back.
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            // Once true, onFrameChosen no longer schedules a new funny page and
                            // instead reuses funnyIndex. The flag stays true even if a later step
                            // in this block throws.
                            PngFramesActivity.this.funnyCreated = true;
                            FunnyStickersFragment newInstance = FunnyStickersFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.funnyTitle));
                            // The new page is stored and recorded under currentIndex, so
                            // currentIndex must already equal the position the adapter gives this
                            // fragment. Later results for this category read funnyIndex, move the
                            // pager there and look the page up at that position.
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.funnyIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            // activityRef is a WeakReference. Its get() returns null once the
                            // activity has been cleared, and that null is passed to setListener.
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            // Gives back the chosen-stickers page that detachFragment removed
                            // before the post, so it is added after the new category page.
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same steps as addFunny for the car page. It sets carCreated and carIndex and
                // keys the page at currentIndex.
                private void addCar(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.carCreated = true;
                            CarEffect newInstance = CarEffect.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.carTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.carIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same steps as addFunny for the birthday page. It sets birthdayCreated and
                // birthdayIndex.
                private void addBirthday(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.birthdayCreated = true;
                            BirthdayStickerFragment newInstance = BirthdayStickerFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.birthdayTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.birthdayIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same steps as addFunny for the character page. It sets characterCreated and
                // characterIndex.
                private void addCharacter(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.characterCreated = true;
                            CharacterEffect newInstance = CharacterEffect.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.characterTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.characterIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same steps as addFunny for the feather page. It sets featherCreated and
                // featherIndex.
                private void addFeather(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.featherCreated = true;
                            FeatherStickersFragment newInstance = FeatherStickersFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.featherTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.featherIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same steps as addFunny for the food page. It sets foodCreated and foodIndex.
                private void addFood(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.foodCreated = true;
                            FoodStickersFragment newInstance = FoodStickersFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.foodTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.foodIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same steps as addFunny for the expression page. It sets expressionCreated and
                // expressionIndex.
                private void addExpression(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.expressionCreated = true;
                            ExpressionEffect newInstance = ExpressionEffect.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.expressionTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.expressionIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same steps as addFunny for the flower page. It sets flowerCreated and
                // flowerIndex.
                private void addFlower(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.flowerCreated = true;
                            FlowerStickersFragment newInstance = FlowerStickersFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.flowerTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.flowerIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same steps as addFunny for the love page. It sets loveCreated and loveIndex.
                private void addLove(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.loveCreated = true;
                            LoveStickerFragment newInstance = LoveStickerFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.loveTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.loveIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same steps as addFunny for the smiley page. It sets smileyCreated and
                // smileyIndex.
                private void addSmiley(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.smileyCreated = true;
                            SmileyStickerFragment newInstance = SmileyStickerFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.smileyTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.smileyIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same steps as addFunny for the animal page. It sets animalCreated and
                // animalIndex.
                private void addAnimal(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.animalCreated = true;
                            AnimalStickerFragment newInstance = AnimalStickerFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.animalTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.animalIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Same steps as addFunny for the bird page. It sets birdCreated and birdIndex.
                private void addBird(ChosenStickersFragment chosenStickersFragment) {
                    if (!PngFramesActivity.this.isFinishing()) {
                        try {
                            PngFramesActivity.this.birdCreated = true;
                            BirdStickerFragment newInstance = BirdStickerFragment.newInstance();
                            PngFramesActivity.this.fragmentAdapter.addFragment(newInstance, PngFramesActivity.this.getString(R.string.birdTitle));
                            PngFramesActivity.this.fragmentsByPosition.put(PngFramesActivity.this.currentIndex, newInstance);
                            PngFramesActivity.this.birdIndex = PngFramesActivity.this.currentIndex;
                            PngFramesActivity.this.viewPager.setCurrentItem(PngFramesActivity.this.currentIndex);
                            newInstance.setListener((ActionListener) PngFramesActivity.this.activityRef.get());
                            PngFramesActivity.this.addFragmentPage(chosenStickersFragment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Handles one result. It dismisses the dialog, updates the chosen-stickers list,
                // then creates or fills the category page for selectedCategory. Every failure is
                // printed and swallowed.
                public void onFrameChosen(String str) {
                    try {
                        // The dialog shown in a() is dismissed first, on every path, including a
                        // null result and missing disposables.
                        if (PngFramesActivity.this.loadingDialog != null && PngFramesActivity.this.loadingDialog.isShowing()) {
                            PngFramesActivity.this.loadingDialog.dismiss();
                        }
                        // Without disposables, the activity restarts and no result is processed.
                        // The loading dialog has already been dismissed above.
                        if (PngFramesActivity.this.disposables == null) {
                            PngFramesActivity.this.restartActivity();
                        } else {
                            int categoryIndex = 0;
                            // A null result skips all page work and only shows the error toast in
                            // the else at the end.
                            if (str != null) {
                                if (!PngFramesActivity.this.downloadFailed) {
                                    // Removes the first element equal to savedItem, and does
                                    // nothing if it is absent. When the download failed, the item
                                    // stays and only the error toast is shown. The empty check and
                                    // the category dispatch below still run with cachedResults.
                                    PngFramesActivity.this.fragmentPages.remove(PngFramesActivity.this.savedItem);
                                } else {
                                    // A duration of 0 is Toast.LENGTH_SHORT.
                                    Toast.makeText(PngFramesActivity.this.getApplicationContext(),
                                            PngFramesActivity.this.getString(R.string.errorMessage), 0).show();
                                }
                                // An empty fragmentPages means the chosen-stickers page has
                                // nothing left, so it is removed from fragmentsByPosition and from
                                // the adapter. The cast throws if the page at currentIndex is of
                                // another type, and the inner catch then leaves both untouched.
                                if (PngFramesActivity.this.fragmentPages.size() == 0) {
                                    try {
                                        PngFramesActivity activity = PngFramesActivity.this;
                                        ChosenStickersFragment fragment = (ChosenStickersFragment) activity.getFragmentAt(activity.currentIndex);
                                        PngFramesActivity.this.fragmentsByPosition.remove(PngFramesActivity.this.currentIndex);
                                        // If removeFragment throws, the fragmentsByPosition entry
                                        // is already gone. contextRef.get() returns null once its
                                        // context has been cleared.
                                        PngFramesActivity.this.fragmentAdapter.removeFragment((Context) PngFramesActivity.this.contextRef.get(), fragment);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Each category pair maps to one sticker page
                                String category = PngFramesActivity.this.selectedCategory;
                                // Maps the selected category name to an index. "birthday1" has no
                                // assignment and keeps the 0 set above, which the next switch
                                // treats the same as 1. Any unlisted name gives -1, which reaches
                                // the default branch and changes nothing. A null selectedCategory
                                // makes this String switch throw NullPointerException, which the
                                // outermost catch prints.
                                switch (category) {
                                    case "smiley1":
                                        categoryIndex = 10;
                                        break;
                                    case "smiley2":
                                        categoryIndex = 11;
                                        break;
                                    case "funny1":
                                        categoryIndex = 16;
                                        break;
                                    case "funny2":
                                        categoryIndex = 17;
                                        break;
                                    case "birthday1":
                                        break;
                                    case "birthday2":
                                        categoryIndex = 1;
                                        break;
                                    case "animal1":
                                        categoryIndex = 12;
                                        break;
                                    case "animal2":
                                        categoryIndex = 13;
                                        break;
                                    case "flower1":
                                        categoryIndex = 6;
                                        break;
                                    case "flower2":
                                        categoryIndex = 7;
                                        break;
                                    case "feather1":
                                        categoryIndex = 20;
                                        break;
                                    case "feather2":
                                        categoryIndex = 21;
                                        break;
                                    case "car1":
                                        categoryIndex = 18;
                                        break;
                                    case "car2":
                                        categoryIndex = 19;
                                        break;
                                    case "bird1":
                                        categoryIndex = 14;
                                        break;
                                    case "bird2":
                                        categoryIndex = 15;
                                        break;
                                    case "food1":
                                        categoryIndex = 22;
                                        break;
                                    case "food2":
                                        categoryIndex = 23;
                                        break;
                                    case "love1":
                                        categoryIndex = 8;
                                        break;
                                    case "love2":
                                        categoryIndex = 9;
                                        break;
                                    case "expression1":
                                        categoryIndex = 4;
                                        break;
                                    case "expression2":
                                        categoryIndex = 5;
                                        break;
                                    case "character1":
                                        categoryIndex = 2;
                                        break;
                                    case "character2":
                                        categoryIndex = 3;
                                        break;
                                    default:
                                        categoryIndex = -1;
                                        break;
                                }
                                // The second switch folds each pair of indices into one category
                                // page: 0 and 1 go to birthday, 2 and 3 to character, 4 and 5 to
                                // expression, and so on up to 22 and 23 for food. For example
                                // "love2" gives 9, which lands in the 8/9 block for the love page.
                                // Each block either schedules the page's first creation or, once
                                // it exists, moves to it and hands it cachedResults.
                                switch (categoryIndex) {
                                    case 0:
                                    case 1:
                                        {
                                            // A false flag means no birthday page yet. The
                                            // chosen-stickers page is detached now, and the
                                            // birthday page is added after the delay.
                                            if (!PngFramesActivity.this.birthdayCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    // Page creation is posted to the main looper with a
                                                    // 200 ms delay instead of running inline. The add
                                                    // method checks isFinishing again when it runs.
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addBirthday(detachedFragment), 200L);
                                                    // This break leaves the whole switch, not just the
                                                    // try. On the first result for a category,
                                                    // cachedResults are not passed to any page in this
                                                    // call; only the new page is scheduled. The catch
                                                    // also breaks, so a failure in detachFragment skips
                                                    // the existing-page path as well.
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.birthdayIndex;
                                            // -1 is treated as no recorded page, and the results
                                            // are then dropped for this call.
                                            if (pageIndex != -1) {
                                                try {
                                                    // The pager moves before the stickers are added, so
                                                    // by the time refreshCurrentPage runs, the current
                                                    // page is the birthday page.
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((BirthdayStickerFragment) PngFramesActivity.this.getFragmentAt(pageIndex)).addStickers(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 2:
                                    case 3:
                                        {
                                            if (!PngFramesActivity.this.characterCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addCharacter(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.characterIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((CharacterEffect) PngFramesActivity.this.getFragmentAt(pageIndex)).addStickers(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 4:
                                    case 5:
                                        {
                                            if (!PngFramesActivity.this.expressionCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addExpression(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.expressionIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((ExpressionEffect) PngFramesActivity.this.getFragmentAt(pageIndex))
                                                            .addStickers(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 6:
                                    case 7:
                                        {
                                            if (!PngFramesActivity.this.flowerCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addFlower(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.flowerIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((FlowerStickersFragment) PngFramesActivity.this.getFragmentAt(pageIndex)).appendImages(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 8:
                                    case 9:
                                        {
                                            if (!PngFramesActivity.this.loveCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addLove(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.loveIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((LoveStickerFragment) PngFramesActivity.this.getFragmentAt(pageIndex)).addStickers(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 10:
                                    case 11:
                                        {
                                            if (!PngFramesActivity.this.smileyCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addSmiley(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.smileyIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((SmileyStickerFragment) PngFramesActivity.this.getFragmentAt(pageIndex))
                                                            .addStickers(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 12:
                                    case 13:
                                        {
                                            if (!PngFramesActivity.this.animalCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addAnimal(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.animalIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((AnimalStickerFragment) PngFramesActivity.this.getFragmentAt(pageIndex))
                                                            .addStickers(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 14:
                                    case 15:
                                        {
                                            if (!PngFramesActivity.this.birdCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addBird(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.birdIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((BirdStickerFragment) PngFramesActivity.this.getFragmentAt(pageIndex))
                                                            .addStickers(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 16:
                                    case 17:
                                        {
                                            if (!PngFramesActivity.this.funnyCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addFunny(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.funnyIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((FunnyStickersFragment) PngFramesActivity.this.getFragmentAt(pageIndex))
                                                            .appendImages(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 18:
                                    case 19:
                                        {
                                            if (!PngFramesActivity.this.carCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addCar(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.carIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((CarEffect) PngFramesActivity.this.getFragmentAt(pageIndex)).addStickers(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 20:
                                    case 21:
                                        {
                                            if (!PngFramesActivity.this.featherCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addFeather(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.featherIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((FeatherStickersFragment) PngFramesActivity.this.getFragmentAt(pageIndex)).appendImages(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            break;
                                        }
                                    case 22:
                                    case 23:
                                        {
                                            if (!PngFramesActivity.this.foodCreated) {
                                                try {
                                                    ChosenStickersFragment detachedFragment = PngFramesActivity.this.detachFragment();
                                                    new Handler(Looper.getMainLooper())
                                                            .postDelayed(() -> addFood(detachedFragment), 200L);
                                                    break;
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    break;
                                                }
                                            }
                                            int pageIndex = PngFramesActivity.this.foodIndex;
                                            if (pageIndex != -1) {
                                                try {
                                                    PngFramesActivity.this.viewPager.setCurrentItem(pageIndex);
                                                    ((FoodStickersFragment) PngFramesActivity.this.getFragmentAt(pageIndex))
                                                            .appendImages(PngFramesActivity.this.cachedResults);
                                                    PngFramesActivity.this.refreshCurrentPage();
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
                                Toast.makeText(PngFramesActivity.this.getApplicationContext(),
                                        PngFramesActivity.this.getString(R.string.errorMessage), 0).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void a() {
                    super.a();
                    try {
                        PngFramesActivity.this.showLoadingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void c(Object obj) {
                    onFrameChosen((String) obj);
                }

                @Override
                public void onComplete() {}

                @Override
                public void onError(Throwable th) {}
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
