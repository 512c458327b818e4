package com.dalrotix.romantic.photo.frames.activity;

import android.util.SparseArray;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.stickers.LoveStickerFragment;
import app.stickers.AnimalStickerFragment;
import app.stickers.SmileyStickerFragment;
import app.stickers.BirdStickerFragment;
import app.stickers.BirthdayStickerFragment;
import app.stickers.FunnyStickersFragment;
import app.stickers.CarEffect;
import app.stickers.CharacterEffect;
import app.stickers.ChosenStickersFragment;
import app.stickers.ExpressionEffect;
import app.stickers.FeatherStickersFragment;
import app.stickers.FlowerStickersFragment;
import app.stickers.FoodStickersFragment;
import app.stickers.StickerTabFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import app.backgrounds.ResourceIds;
import app.backgrounds.StringIds;
import app.backgrounds.FrameActionListener;
import app.backgrounds.SavedItem;
import app.backgrounds.ActionListener;

import app.bottomcontainer.ItemClickListener;

import galleryPath2.BaseActivity;

import app.picker.TextStyleAdapter;
import app.picker.OptionAdapter;
import app.picker.FragmentListAdapter;

/**
 * Builds the sticker pager and the list of sticker packs whose files are not yet in their folders.
 * Tab fragments get their listeners through the weak references below rather than through direct
 * fields.
 */
public class PngFramesActivity extends BaseActivity implements ItemClickListener,
        OptionAdapter.StickerListener,
        OptionAdapter.SelectionListener,
        FrameActionListener,
        ActionListener,
        ChosenStickersFragment.ChosenStickersListener {
    private int loveIndex;
    private int animalIndex;
    private int birdIndex;
    private int funnyIndex;
    private int carIndex;
    private int featherIndex;
    private int foodIndex;
    /**
     * The three weak references are read with get() and cast at each use in setupPager. A cleared
     * reference yields null, and that null is passed on as is.
     */
    private WeakReference fragmentManagerRef;
    private WeakReference activityRef;
    private WeakReference chosenStickersListenerRef;
    private TextStyleAdapter adapter;
    private FragmentListAdapter fragmentAdapter;
    private HashMap cacheMap;
    private boolean birthdayCreated;
    private boolean characterCreated;
    private boolean expressionCreated;
    private boolean adLoaded;
    private boolean isBlurred;
    private boolean isShadowOn;
    private boolean animalCreated;
    private boolean birdCreated;
    private boolean funnyCreated;
    private boolean carCreated;
    private boolean featherCreated;
    private boolean foodCreated;
    RecyclerView recyclerView;
    /**
     * Pager position of the chosen-stickers tab, set in setupPager: 1 with no categories,
     * otherwise the category count plus one.
     */
    private int currentIndex;
    private int birthdayIndex;
    private int characterIndex;
    private int currentTab;
    private int expressionIndex;
    private int downloadCount;
    /**
     * Saved items for packs with files still missing. addCategoryStickers fills this list and
     * setupPager hands it to the chosen-stickers tab.
     */
    private final ArrayList fragmentPages;
    /**
     * Maps each pager position to the fragment placed there. Position 0 is always the sticker tab,
     * and the keys follow the index-plus-one rule in setupPager.
     */
    private final SparseArray fragmentsByPosition;
    /**
     * Working list rewritten by each collectMissingStickers call. It holds the paths found missing
     * in the last folder checked.
     */
    private final ArrayList missingFiles;
    /**
     * Category names in tab order. A name gets a tab only if it matches a setupPager case label
     * exactly, leading dot included.
     */
    private final ArrayList categories;

    // Adds a saved item for each sticker pack of the category that still has files to fetch.
    private void addCategoryStickers(String category) {
        try{
            // Labels are compared exactly, leading dot included. The first six expect a dot and
            // the last five do not. Any other string falls to default and adds nothing.
            switch (category) {
                case ".BirthdayStickers": {
                    // Each pack is checked on its own. The size test right after each call
                    // reflects only that pack, so a category adds zero, one or two items.
                    collectMissingStickers(birthdayFolder, birthdayStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            // If building the item throws, for example when getString finds no
                            // such resource, only this item is skipped. The second pack of the
                            // category is still checked.
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.birthday1);
                            item.setName("birthday1");
                            item.setPath(getString(StringIds.birthday1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                    collectMissingStickers(birthdayFolder, birthdayStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.birthday2);
                            item.setName("birthday2");
                            item.setPath(getString(StringIds.birthday2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } break;
                case ".CharacterStickers": {

                    // Same rule as above: the list is reset by this call, so the test below sees
                    // only the second character pack.
                    collectMissingStickers(characterFolder, characterStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.character1);
                            item.setName("character1");
                            item.setPath(getString(StringIds.character1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }



                    collectMissingStickers(characterFolder, characterStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.character2);
                            item.setName("character2");
                            item.setPath(getString(StringIds.character2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } break;
                case ".ExpressionStickers": {
                    collectMissingStickers(expressionFolder, expressionStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.expression1);
                            item.setName("expression1");
                            item.setPath(getString(StringIds.expression1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                    collectMissingStickers(expressionFolder, expressionStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.expression2);
                            item.setName("expression2");
                            item.setPath(getString(StringIds.expression2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } break;
                case ".FlowerStickers": {
                    collectMissingStickers(flowerFolder, flowerStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.flower1);
                            item.setName("flower1");
                            item.setPath(getString(StringIds.flower1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                    collectMissingStickers(flowerFolder, flowerStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.flower2);
                            item.setName("flower2");
                            item.setPath(getString(StringIds.flower2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } break;
                case ".LoveStickers": {
                    collectMissingStickers(loveFolder, loveStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.love1);
                            item.setName("love1");
                            item.setPath(getString(StringIds.love1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }



                    collectMissingStickers(loveFolder, loveStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.love2);
                            item.setName("love2");
                            item.setPath(getString(StringIds.love2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } break;
                case ".SmileyStickers": {
                    collectMissingStickers(smileyFolder, smileyStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.smiley1);
                            item.setName("smiley1");
                            item.setPath(getString(StringIds.smiley1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }



                    collectMissingStickers(smileyFolder, smileyStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.smiley2);
                            item.setName("smiley2");
                            item.setPath(getString(StringIds.smiley2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } break;
                // No leading dot in this label, unlike the setupPager labels for the same
                // category.
                case "AnimalStickers":{
                    String f = animalFolder;
                    // The folder is read once into a local and used for both packs of this
                    // category.
                    collectMissingStickers(f, animalStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.animal1);
                            item.setName("animal1");
                            item.setPath(getString(StringIds.animal1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }



                    collectMissingStickers(f, animalStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.animal2);
                            item.setName("animal2");
                            item.setPath(getString(StringIds.animal2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }break;
                case "BirdStickers":{

                    String f = birdFolder;
                    collectMissingStickers(f, birdStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.bird1);
                            item.setName("bird1");
                            item.setPath(getString(StringIds.bird1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    collectMissingStickers(f, birdStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.bird2);
                            item.setName("bird2");
                            item.setPath(getString(StringIds.bird2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }break;
                case "FunnyStickers": {
                    String f = funnyFolder;
                    collectMissingStickers(f, funnyStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.funny1);
                            item.setName("funny1");
                            item.setPath(getString(StringIds.funny1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                    collectMissingStickers(f, funnyStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.funny2);
                            item.setName("funny2");
                            item.setPath(getString(StringIds.funny2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } break;
                case "CarStickers":{

                    String f = carFolder;
                    collectMissingStickers(f, carStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.car1);
                            item.setName("car1");
                            item.setPath(getString(StringIds.car1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                    collectMissingStickers(f, carStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.car2);
                            item.setName("car2");
                            item.setPath(getString(StringIds.car2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }break;
                case "FeatherStickers":{

                    String f = featherFolder;
                    collectMissingStickers(f, featherStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.feather1);
                            item.setName("feather1");
                            item.setPath(getString(StringIds.feather1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                    collectMissingStickers(f, featherStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.feather2);
                            item.setName("feather2");
                            item.setPath(getString(StringIds.feather2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }break;
                case "FoodStickers":{
                    String f = foodFolder;
                    collectMissingStickers(f, foodStickers1);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.food1);
                            item.setName("food1");
                            item.setPath(getString(StringIds.food1));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }


                    collectMissingStickers(f, foodStickers2);
                    if (missingFiles.size() > 0) {

                        try{
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.food2);
                            item.setName("food2");
                            item.setPath(getString(StringIds.food2));
                            fragmentPages.add(item);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }break;
                default:
                    break;
            }

        }catch (Exception e){
            // A null category makes the string switch throw NullPointerException, which lands
            // here. No item is added for it.
            e.printStackTrace();
        }
    }

    // Builds one pager tab per chosen category, plus the chosen-stickers tab when not every category is present.
    private void setupPager(ViewPager2 viewPager) {
        try{
            // WeakReference.get returns null once the manager has been collected. The cast passes
            // that null straight to the adapter constructor.
            fragmentAdapter =  new FragmentListAdapter((FragmentManager)fragmentManagerRef.get(),getLifecycle());

            try {
                // With no categories, the pager holds exactly two tabs: the sticker tab at
                // position 0 and the chosen-stickers tab at position 1.
                if(categories.size() == 0){
                    try {
                        StickerTabFragment tabFragment = StickerTabFragment.newInstance();
                        fragmentAdapter.addFragment(tabFragment, getString(StringIds.stickersTab));
                        fragmentsByPosition.put(0, tabFragment);


                        // Receives fragmentPages, the list addCategoryStickers fills with the
                        // packs that still have files missing.
                        ChosenStickersFragment chosenStickersFragment = ChosenStickersFragment.newInstance(fragmentPages);
                        fragmentAdapter.addFragment(chosenStickersFragment, getString(StringIds.chosenTab));
                        fragmentsByPosition.put(1, chosenStickersFragment);
                        // currentIndex records where the chosen-stickers tab ended up in this
                        // branch.
                        currentIndex = 1;
                        // The listener is read from its weak reference at this moment. A cleared
                        // reference sets null here.
                        chosenStickersFragment.setListener((ChosenStickersFragment.ChosenStickersListener)chosenStickersListenerRef.get());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    try {
                        StickerTabFragment tabFragment = StickerTabFragment.newInstance();
                        fragmentAdapter.addFragment(tabFragment, getString(StringIds.stickersTab));
                        fragmentsByPosition.put(0, tabFragment);


                        // Tab positions follow each name's index in categories plus one, not the
                        // number of tabs already added. With categories [".LoveStickers",
                        // ".FoodStickers"], love goes to position 1 and food to position 2.
                        for (int i = 0; i < categories.size(); i++) {
                            String category = (String) categories.get(i);
                            switch (category) {
                                case ".BirthdayStickers": {

                                    // The flag allows at most one tab per category, even when a
                                    // name appears twice in categories. It is set before the
                                    // fragment is built, so a build that throws still blocks that
                                    // tab in any later call.
                                    if(!birthdayCreated){
                                        try{
                                            birthdayCreated = true;

                                            BirthdayStickerFragment birthdayStickerFragment = BirthdayStickerFragment.newInstance();

                                            fragmentAdapter.addFragment(birthdayStickerFragment,getString(StringIds.birthdayTab));
                                            fragmentsByPosition.put((i+1), birthdayStickerFragment);


                                            // The listener comes from activityRef at build time.
                                            // If that reference is already cleared, the fragment
                                            // gets null.
                                            birthdayStickerFragment.setListener((ActionListener)activityRef.get());

                                            // Holds this tab's pager position. For example, it is
                                            // 2 when birthday is the second name in categories.
                                            birthdayIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }
                                break;
                                case ".CharacterStickers" :{

                                    if(!characterCreated){
                                        try{
                                            characterCreated = true;

                                            CharacterEffect characterEffect = CharacterEffect.newInstance();

                                            fragmentAdapter.addFragment(characterEffect,getString(StringIds.characterTab));
                                            fragmentsByPosition.put((i+1), characterEffect);



                                            characterEffect.setListener((ActionListener)activityRef.get());

                                            characterIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                } break;


                                case ".ExpressionStickers" :{

                                    if(!expressionCreated){
                                        try{
                                            expressionCreated = true;

                                            ExpressionEffect expressionEffect = ExpressionEffect.newInstance();


                                            fragmentAdapter.addFragment(expressionEffect,getString(StringIds.expressionTab));
                                            fragmentsByPosition.put(i+1, expressionEffect);

                                            expressionEffect.setListener((ActionListener)activityRef.get());
                                            expressionIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                } break;


                                case ".FlowerStickers" : {

                                    // adLoaded serves as the created flag for the flower tab.
                                    if(!adLoaded){
                                        try{
                                            adLoaded = true;

                                            FlowerStickersFragment flowerStickersFragment = FlowerStickersFragment.newInstance();


                                            fragmentAdapter.addFragment(flowerStickersFragment,getString(StringIds.flowerTab));
                                            fragmentsByPosition.put((i+1),flowerStickersFragment);


                                            flowerStickersFragment.setListener((ActionListener)activityRef.get());
                                            // downloadCount receives the flower tab's pager
                                            // position here, not a count.
                                            downloadCount = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                } break;


                                case ".LoveStickers" : {

                                    // isBlurred serves as the created flag for the love tab.
                                    if(!isBlurred){
                                        try{
                                            isBlurred = true;

                                            LoveStickerFragment loveStickerFragment = LoveStickerFragment.newInstance();


                                            fragmentAdapter.addFragment(loveStickerFragment,getString(StringIds.loveTab));
                                            fragmentsByPosition.put((i+1),loveStickerFragment);


                                            loveStickerFragment.setListener((ActionListener)activityRef.get());
                                            loveIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                } break;


                                case ".SmileyStickers" : {

                                    // isShadowOn serves as the created flag for the smiley tab.
                                    if(!isShadowOn){
                                        try{
                                            isShadowOn = true;

                                            SmileyStickerFragment smileyStickerFragment = SmileyStickerFragment.newInstance();


                                            fragmentAdapter.addFragment(smileyStickerFragment,getString(StringIds.smileyTab));
                                            fragmentsByPosition.put(i+1, smileyStickerFragment);


                                            smileyStickerFragment.setListener((ActionListener)activityRef.get());
                                            // currentTab receives the smiley tab's pager position.
                                            currentTab = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }break;


                                case ".AnimalStickers" :{

                                    if(!animalCreated){
                                        try{
                                            animalCreated = true;

                                            AnimalStickerFragment animalStickerFragment = AnimalStickerFragment.newInstance();


                                            fragmentAdapter.addFragment(animalStickerFragment,getString(StringIds.animalTab));
                                            fragmentsByPosition.put(i+1,animalStickerFragment);


                                            animalStickerFragment.setListener((ActionListener)activityRef.get());

                                            animalIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }break;


                                case ".BirdStickers" :{

                                    if(!birdCreated){
                                        try{
                                            birdCreated = true;

                                            BirdStickerFragment birdStickerFragment = BirdStickerFragment.newInstance();


                                            fragmentAdapter.addFragment(birdStickerFragment,getString(StringIds.birdTab));
                                            fragmentsByPosition.put((i+1), birdStickerFragment);

                                            birdStickerFragment.setListener((ActionListener)activityRef.get());
                                            birdIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }break;


                                case ".FunnyStickers" : {

                                    if(!funnyCreated){
                                        try{
                                            funnyCreated = true;

                                            FunnyStickersFragment funnyStickersFragment = FunnyStickersFragment.newInstance();


                                            fragmentAdapter.addFragment(funnyStickersFragment,getString(StringIds.funnyTab));
                                            fragmentsByPosition.put((i+1),funnyStickersFragment);


                                            funnyStickersFragment.setListener((ActionListener)activityRef.get());

                                            funnyIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }
                                break;


                                case ".CarStickers" : {

                                    if(!carCreated){
                                        try{
                                            carCreated = true;


                                            CarEffect carEffect = CarEffect.newInstance();


                                            fragmentAdapter.addFragment(carEffect,getString(StringIds.carTab));
                                            fragmentsByPosition.put((i+1), carEffect);

                                            carEffect.setListener((ActionListener)activityRef.get());
                                            carIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }break;


                                case ".FeatherStickers" : {

                                    if(!featherCreated){
                                        try{
                                            featherCreated = true;

                                            FeatherStickersFragment featherStickersFragment = FeatherStickersFragment.newInstance();


                                            fragmentAdapter.addFragment(featherStickersFragment,getString(StringIds.featherTab));
                                            fragmentsByPosition.put( (i+1), featherStickersFragment);

                                            featherStickersFragment.setListener((ActionListener)activityRef.get());
                                            featherIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }break;



                                case ".FoodStickers" :{

                                    if(!foodCreated){
                                        try{
                                            foodCreated = true;

                                            FoodStickersFragment foodStickersFragment = FoodStickersFragment.newInstance();


                                            fragmentAdapter.addFragment(foodStickersFragment,getString(StringIds.foodTab));
                                            fragmentsByPosition.put((i+1), foodStickersFragment);

                                            foodStickersFragment.setListener((ActionListener)activityRef.get());

                                            foodIndex = i + 1;
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                }break;
                                // Unknown names add no tab, yet their index still advances, so
                                // later categories keep their index-plus-one positions.
                                default:
                                    break;
                            }
                        }
                        // The chosen-stickers tab is added only when the number of listed names
                        // differs from allCategories.length. Only the counts are compared, not the
                        // contents, so duplicate or unmatched names still count toward the total.
                        if(categories.size() != allCategories.length) {

                            try {
                                ChosenStickersFragment chosenStickersFragment = ChosenStickersFragment.newInstance(fragmentPages);
                                fragmentAdapter.addFragment(chosenStickersFragment, getString(StringIds.chosenTab));
                                // This tab sits right after the last category position. With three
                                // categories, the tabs run 0 for stickers, 1 to 3 for the
                                // categories and 4 for chosen stickers.
                                fragmentsByPosition.put((categories.size() + 1), chosenStickersFragment);
                                currentIndex = (categories.size() + 1);
                                chosenStickersFragment.setListener((ChosenStickersFragment.ChosenStickersListener) chosenStickersListenerRef.get());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }


                // The adapter is attached even when a step above threw, because the inner catch
                // blocks absorb the exception. The pager then shows whatever tabs were added
                // before it.
                viewPager.setAdapter(fragmentAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }



        }catch (Exception e){
            e.printStackTrace();
        }

    }


    // Fills missingFiles with every path when the folder is empty, otherwise with the first path whose file is not in it.
    private void collectMissingStickers(String fileName,String[] array) {

        try{
            // Cleared on every call, so the list describes only this folder and array. Callers
            // test its size straight after each call, before the next call overwrites it.
            missingFiles.clear();
            File folder = new File(fileName);
            // Creating the folder first means listFiles below normally returns an array instead of
            // null when the directory did not exist yet.
            if (!folder.exists()){
                folder.mkdirs();
            }

            File[] files = folder.listFiles();

            // A null listing, from a path that is not a directory or a listing that failed, counts
            // the same as an empty folder.
            int length = files != null ? files.length : 0;

            if (length == 0){
                // Removes the directory if it holds nothing, including one just made by mkdirs
                // above. Every path in the array is then counted as missing, so an empty folder
                // always yields the full list.
                folder.delete();
                Collections.addAll(missingFiles, array);
            }else{
                try{
                    for (String path:array) {

                        // Only the last path segment is compared with the bare file names in the
                        // folder. For "packs/love/heart.png" this gives "heart.png". A path with
                        // no "/" makes lastIndexOf return -1, so the whole string is used.
                        String name = path.substring((path.lastIndexOf("/") + 1));
                        int mode = 0;
                        for (File file:files) {
                            String filename = file.getName();
                            // Names must match exactly, case included. The mode flag stays 0 if no
                            // file in the listing has this name.
                            if (filename.equals(name)){
                                mode = 1;
                                break;
                            }
                        }

                        if (mode == 0){
                            missingFiles.add(path);
                            // Stops at the first missing name, so in this branch the list holds at
                            // most one path. Callers only test whether it is empty, so one missing
                            // file is enough to list the whole pack.
                            return;
                        }
                    }
                }catch (Exception e){
                    // An exception in the scan keeps whatever was added before it. If nothing was
                    // added, the caller sees an empty list and adds no item for the pack.
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
