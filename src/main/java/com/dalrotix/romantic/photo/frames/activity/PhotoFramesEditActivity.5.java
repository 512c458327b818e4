package com.dalrotix.romantic.photo.frames.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.FramesData;
import app.stickers.ChosenStickersFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import app.backgrounds.ResourceIds;
import app.backgrounds.FrameAssets;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.FrameActionListener;
import app.backgrounds.StringCallback;
import app.backgrounds.SavedItem;
import app.backgrounds.ActionListener;

import base.BaseActivity;

import app.picker.OptionAdapter;
import filters.FilterItem;
import effects.ImageFilters.EffectType;
import items.FrameItem;

/**
 * Screen that builds the frame list for the single, double or triple category, fills the filter
 * adapter and sticker group list, and relaunches itself with its editing state packed into the
 * Intent.
 */
public class PhotoFramesEditActivity extends BaseActivity implements callbacks.ItemClickListener, View.OnTouchListener, OptionAdapter.SelectionListener, StringCallback, FrameActionListener, filters.FilterAdapter.EffectPickerListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {

    private final ArrayList pendingFrames;

    private int filterPosition1, borderPosition, filterPosition3;
    private int downloadedCount;
    private RecyclerView recyclerView;
    private ArrayList imagePaths;

    private ArrayList downloadedPositions, downloadedPaths;
    private String downloadDir;
    private WeakReference contextRef;

    private File singleDataFile, doubleDataFile, frameDirectory;
    private String savedFrameOneUrl, doubleOutputName, savedFrameThreeUrl;
    private FrameLayout frameContainer;
    private TextView emptyStateText;

    private RelativeLayout.LayoutParams sheetLayoutParams;
    private AllImageView firstImageView;
    private AllImageView secondImageView;
    private AllImageView thirdImageView;
    private filters.FilterAdapter colorPickerListener;
    private WeakReference secondInterfaceContextRef;
    private int selectedIndex, textCount;
    private int stickerPosition;
    private LinearLayout sidePanelLayout;
    private DisplayMetrics displayMetrics2;
    private final HashMap frameItemMap;

    private String cachedFramesPath;
    private final ArrayList framePaths;

    private String cachedFrameKey, frameCategory, currentFrameName;

    private boolean listUpdated, anyFrameAdded;

    private final ArrayList frameItems2, frameItems;

    private int[] frameImageIds;
    private int[] frameGroupIds = new int[]{
            ResourceIds.frameSingle1, ResourceIds.frameSingle2, ResourceIds.frameSingle3,
            ResourceIds.frameSingle4, ResourceIds.frameSingle5, ResourceIds.frameSingle6
    };
    private int[] stickerGroupIds = new int[]{
            ResourceIds.frameDouble1, ResourceIds.frameDouble2, ResourceIds.frameDouble3,
            ResourceIds.frameDouble4, ResourceIds.frameDouble5, ResourceIds.frameDouble6
    };
    private int[] textGroupIds = new int[]{
            ResourceIds.frameTriple1, ResourceIds.frameTriple2, ResourceIds.frameTriple3,
            ResourceIds.frameTriple4, ResourceIds.frameTriple5, ResourceIds.frameTriple6
    };
    private final int backgroundTabId;
    private final int fontTabId;
    private final int defaultBorderColor;

    private int currentFrameIndex;

    private FramesData framesData;

    private final ArrayList downloadUrls;


    /**
     * Fills downloadUrls with the entries of downloadFileNames whose last path segment is not yet
     * a file in directoryPath. The comparison is by exact name only. Duplicate input entries are
     * queued twice. Any exception leaves downloadUrls holding whatever was added before it.
     */
    private void collectMissingFiles(String directoryPath, String[] downloadFileNames) {
        try {
            // Clear first so that entries from a previous call never carry over into this one.
            downloadUrls.clear();
            File downloadDirectory = new File(directoryPath);
            if (!downloadDirectory.exists()) {
                downloadDirectory.mkdirs();
            }
            // listFiles returns null when the path is not a directory or cannot be read. That case
            // is treated like an empty folder, so every entry is queued.
            File[] existingFiles = downloadDirectory.listFiles();
            if (existingFiles == null || existingFiles.length == 0) {

                Collections.addAll(downloadUrls, downloadFileNames);

            } else {
                // Keep only the entries whose file name is not yet in the folder
                boolean isContains = false;
                for (String fileUrl : downloadFileNames) {
                    // When an entry has no "/", lastIndexOf returns -1 and the whole string is
                    // used as the file name.
                    String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                    for (File existingFile : existingFiles) {
                        if (existingFile.getName().equals(fileName)) {
                            isContains = true;
                            break;
                        }
                    }
                    if (isContains) {

                        // The flag is declared outside the loop, so it must be reset after every
                        // match. Without the reset, every entry after the first match would count
                        // as already present and would never be queued.
                        isContains = false;
                    } else {

                        downloadUrls.add(fileUrl);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds frameItems, the layout size, the filter adapter and the sticker groups for the
     * current frameCategory. It always returns 0. Any exception aborts the remaining steps,
     * leaving fields set only up to that point.
     */
    private int buildFrameList(String category) {

        try {
            savedFrameOneUrl = FrameAssets.getCachedStoragePath(getApplicationContext()) + "/Romantic Love Photo Frames/.Single Images/frames.txt";
            doubleOutputName = FrameAssets.getCachedStoragePath(getApplicationContext()) + "/Romantic Love Photo Frames/.Double Images/frames.txt";
            savedFrameThreeUrl = FrameAssets.getCachedStoragePath(getApplicationContext()) + "/Romantic Love Photo Frames/.Triple Images/frames.txt";
            singleDataFile = new File(savedFrameOneUrl);
            doubleDataFile = new File(doubleOutputName);
            frameDirectory = new File(savedFrameThreeUrl);
            // A null frameCategory throws here, and the outer catch skips everything below. An
            // unmatched value keeps the previous frameImageIds, cachedFramesPath and downloadDir.
            switch (frameCategory) {
                case "single":
                    emptyStateText.setText(getString(R.string.singleFrames));
                    frameImageIds = frameGroupIds;
                    cachedFramesPath = FrameAssets.getCachedStoragePath((Context) contextRef.get()) + "/Romantic Love Photo Frames/.Single Images/frames.txt";
                    downloadDir = FrameAssets.getCachedStoragePath((Context) contextRef.get()) + "/Romantic Love Photo Frames/.Single Images";
                    break;
                case "double":
                    emptyStateText.setText(getString(R.string.doubleFrames));
                    frameImageIds = stickerGroupIds;
                    cachedFramesPath = FrameAssets.getCachedStoragePath((Context) contextRef.get()) + "/Romantic Love Photo Frames/.Double Images/frames.txt";
                    downloadDir = FrameAssets.getCachedStoragePath((Context) contextRef.get()) + "/Romantic Love Photo Frames/.Double Images";
                    break;
                case "triple":
                    emptyStateText.setText(getString(R.string.tripleFrames));
                    frameImageIds = textGroupIds;
                    cachedFramesPath = FrameAssets.getCachedStoragePath((Context) contextRef.get()) + "/Romantic Love Photo Frames/.Triple Images/frames.txt";
                    downloadDir = FrameAssets.getCachedStoragePath((Context) contextRef.get()) + "/Romantic Love Photo Frames/.Triple Images";
                    break;
                default:
                    break;
            }
            // These run after the switch, so cachedFramesPath and downloadDir already hold this
            // category's paths.
            createFolder();
            if (framesData != null) {
                rebuildFrameMaps();
            }
            loadImageList();
            // Built-in resource frames are added first and framePaths entries after them, so
            // built-in frames always lead the list.
            frameItems.clear();

            if (frameImageIds != null) {
                for (Integer resId : frameImageIds) {
                    try {
                        FrameItem resourceItem = new FrameItem();
                        resourceItem.setResource(resId);
                        resourceItem.setCategory("MENU");
                        frameItems.add(resourceItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            for (int i = 0; i < framePaths.size(); i++) {

                try {
                    String path = (String) framePaths.get(i);
                    FrameItem frameItem = new FrameItem();
                    frameItem.setResource(path);
                    frameItem.setCategory("MENU");
                    // Only remote entries take a preview, looked up by their full path in
                    // frameItemMap. A missing key passes null.
                    if (path.contains("https:")) {
                        frameItem.setPreview((String) frameItemMap.get(path));
                    }
                    frameItems.add(frameItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Fit a 1.666:1 area into the space left below the panel
            int topMargin = sidePanelLayout.getMeasuredHeight();
            int width = displayMetrics2.widthPixels;
            int height = displayMetrics2.heightPixels - topMargin;
            // selectedIndex becomes the area's width and textCount its height, both in pixels.
            // First try full height with width = height * 1.666. Example: a 1080 x 2340 screen
            // with a 200 px panel gives height 2140 and width 3565. That is wider than 1080, so
            // the branch below applies.
            selectedIndex = (int) (height * 1.666f);
            textCount = height;
            // When the height-based width would not fit, clamp to the screen width and derive the
            // height instead. Example: width 1080 gives height (int)(1080 / 1.666) = 648. A 2340 x
            // 1080 landscape screen with a 150 px panel does not clamp: 930 * 1.666 gives 1549 x
            // 930.
            if (selectedIndex > width) {
                selectedIndex = width;
                textCount = (int) (width / 1.666f);
            }

            // The area is centred in its parent at the exact pixel size computed above.
            sheetLayoutParams = new RelativeLayout.LayoutParams(selectedIndex, textCount);
            sheetLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The three id arrays are dropped after the first build. A later call with a known
            // category then assigns null to frameImageIds, and the null check below skips it, so
            // only framePaths entries get listed on that call.
            frameGroupIds = null;
            stickerGroupIds = null;
            textGroupIds = null;
            // Both weak references are read here. A cleared one yields null, which is passed on as
            // the context or listener.
            this.colorPickerListener = new filters.FilterAdapter((Context) contextRef.get());
            this.colorPickerListener.setListener((filters.FilterAdapter.EffectPickerListener) secondInterfaceContextRef.get());
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Normal, ResourceIds.filterNormal));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter1, ResourceIds.filter1));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter2, ResourceIds.filter2));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter3, ResourceIds.filter3));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter4, ResourceIds.filter4));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter5, ResourceIds.filter5));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter6, ResourceIds.filter6));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter7, ResourceIds.filter7));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter8, ResourceIds.filter8));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter9, ResourceIds.filter9));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter10, ResourceIds.filter10));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter11, ResourceIds.filter11));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter12, ResourceIds.filter12));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter13, ResourceIds.filter13));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter14, ResourceIds.filter14));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter15, ResourceIds.filter15));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter16, ResourceIds.filter16));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter17, ResourceIds.filter17));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter18, ResourceIds.filter18));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter19, ResourceIds.filter19));
            this.colorPickerListener.addFilter(new FilterItem(EffectType.Filter20, ResourceIds.filter20));


            currentFrameName = FrameAssets.getCachedStoragePath(getApplicationContext()) + "/Romantic Love Photo Frames";
            loadStickerFolders();
            // With no pending frames, every group from the parallel arrays is listed without
            // checking the folders. With pending frames, each folder goes through addStickerGroup
            // instead.
            if (pendingFrames.size() > 0) {
                try {
                    // Both branches below call addStickerGroup with a string equal to folderName.
                    // Each folder is therefore handled exactly once, in stickerFolderNames order,
                    // whether or not it appears in pendingFrames.
                    for (String folderName : stickerFolderNames) {
                        boolean match = false;
                        for (int j = 0; j < pendingFrames.size(); j++) {
                            if (folderName.equals(pendingFrames.get(j))) {
                                addStickerGroup((String) pendingFrames.get(j));
                                match = true;
                                break;
                            }
                        }
                        if (!match) {
                            addStickerGroup(folderName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // stickerThumbIds and stickerGroupTitles are indexed in step with
                // stickerGroupNames. If one is shorter, the exception skips that item through the
                // catch below.
                for (int i = 0; i < stickerGroupNames.length; i++) {
                    try {
                        SavedItem item = new SavedItem();
                        try {
                            item.setOrder(stickerThumbIds[i]);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        item.setName(stickerGroupNames[i]);
                        item.setPath((String) stickerGroupTitles.get(i));
                        frameItems2.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


        } catch (Exception e2) {
            e2.printStackTrace();

        }
        return 0;
    }

    /**
     * Relaunches this activity with the same Intent, carrying the category, positions, image
     * paths, per-image adjustments, download lists and the "restart" flag.
     */
    private void restartActivity() {
        try {
            Bundle bundle = new Bundle();
            if (framesData != null) {
                bundle.putParcelable("framesData", framesData);
            }
            // This reuses the running activity's own Intent, so extras from an earlier launch stay
            // unless they are overwritten. If an image view is null here, its brightness,
            // contrast, saturation and hue keys keep their older values, or stay absent if they
            // were never set.
            Intent intent = getIntent();
            intent.putExtra("from", frameCategory);
            intent.putExtra("position", currentFrameIndex);
            intent.putExtra("borderPosition", borderPosition);
            intent.putExtra("selectedResource", cachedFrameKey);
            intent.putExtra("restart", true);
            intent.putExtra("uriList", imagePaths);

            intent.putExtra("filterPosition1", filterPosition1);
            if (firstImageView != null) {
                intent.putExtra("brightnessValue1", firstImageView.getBrightness());
                intent.putExtra("contrastValue1", firstImageView.getContrastValue());
                intent.putExtra("saturationValue1", firstImageView.getSaturationValue());
                intent.putExtra("hueValue1", firstImageView.getHueValue());
            }
            intent.putExtra("filterPosition2", downloadedCount);
            if (secondImageView != null) {
                intent.putExtra("brightnessValue2", secondImageView.getBrightness());
                intent.putExtra("contrastValue2", secondImageView.getContrastValue());
                intent.putExtra("saturationValue2", secondImageView.getSaturationValue());
                intent.putExtra("hueValue2", secondImageView.getHueValue());
            }
            intent.putExtra("filterPosition3", filterPosition3);
            if (thirdImageView != null) {
                intent.putExtra("brightnessValue3", thirdImageView.getBrightness());
                intent.putExtra("contrastValue3", thirdImageView.getContrastValue());
                intent.putExtra("saturationValue3", thirdImageView.getSaturationValue());
                intent.putExtra("hueValue3", thirdImageView.getHueValue());
            }
            intent.putExtra("downloadedItemPositionsArrayList", downloadedPositions);
            intent.putExtra("downloadedItemPathsArrayList", downloadedPaths);
            intent.putExtra("newFrameDownloaded", anyFrameAdded);
            intent.putExtra("newListUpdated", listUpdated);
            intent.putExtras(bundle);
            // The no-animation flag and both overridePendingTransition(0, 0) calls together
            // suppress the exit and enter transitions, so the relaunch does not visibly animate.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // finish only schedules the close. The code after it still runs, so the new instance
            // is started from here.
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds up to two SavedItem groups per sticker folder name, each one only when its check finds
     * downloadUrls non-empty.
     */
    private void addStickerGroup(String stickerName) {
        try {
            switch (stickerName) {
                // Folder names must match exactly, including the leading dot that some cases have
                // and others lack. Unknown names fall to the default case and add nothing. A null
                // name throws at the switch and is caught below.
                case ".BirthdayStickers":
                    collectMissingStickers(birthdayStickersDir, birthday1Stickers);
                    // Each group is listed only when downloadUrls is non-empty right after its own
                    // collectMissingStickers call. The second check in each case therefore depends
                    // only on the second call.
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerBirthday1);
                            item.setName("birthday1");
                            item.setPath(getString(R.string.titleBirthday1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(birthdayStickersDir, birthday2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerBirthday2);
                            item.setName("birthday2");
                            item.setPath(getString(R.string.titleBirthday2));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    // Every case returns because nothing follows the switch. The two-item pattern
                    // repeats unchanged for each folder.
                    return;
                case ".FlowerStickers":
                    collectMissingStickers(flowerStickersDir, flower1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerFlower1);
                            item.setName("flower1");
                            item.setPath(getString(R.string.titleFlower1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(flowerStickersDir, flower2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerFlower2);
                            item.setName("flower2");
                            item.setPath(getString(R.string.titleFlower2));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    return;
                case ".LoveStickers":
                    collectMissingStickers(loveStickersDir, love1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerLove1);
                            item.setName("love1");
                            item.setPath(getString(R.string.titleLove1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(loveStickersDir, love2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerLove2);
                            item.setName("love2");
                            item.setPath(getString(R.string.titleLove2));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    return;
                case ".SmileyStickers":
                    collectMissingStickers(smileyStickersDir, smiley1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerSmiley1);
                            item.setName("smiley1");
                            item.setPath(getString(R.string.titleSmiley1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(smileyStickersDir, smiley2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerSmiley2);
                            item.setName("smiley2");
                            item.setPath(getString(R.string.titleSmiley2));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    return;
                case "AnimalStickers":
                    collectMissingStickers(animalStickersDir, animal1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerAnimal1);
                            item.setName("animal1");
                            item.setPath(getString(R.string.titleAnimal1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(animalStickersDir, animal2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerAnimal2);
                            item.setName("animal2");
                            item.setPath(getString(R.string.titleAnimal2));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    return;
                case "BirdStickers":
                    collectMissingStickers(birdStickersDir, bird1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerBird1);
                            item.setName("bird1");
                            item.setPath(getString(R.string.titleBird1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(birdStickersDir, bird2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerBird2);
                            item.setName("bird2");
                            item.setPath(getString(R.string.titleBird2));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    return;
                case "FunnyStickers":
                    collectMissingStickers(funnyStickersDir, funny1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerFunny1);
                            item.setName("funny1");
                            item.setPath(getString(R.string.titleFunny1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(funnyStickersDir, funny2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerFunny2);
                            item.setName("funny2");
                            item.setPath(getString(R.string.titleFunny2));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    return;
                case "CarStickers":
                    collectMissingStickers(carStickersDir, car1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerCar1);
                            item.setName("car1");
                            item.setPath(getString(R.string.titleCar1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(carStickersDir, car2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerCar2);
                            item.setName("car2");
                            item.setPath(getString(R.string.titleCar2));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    return;
                case "FeatherStickers":
                    collectMissingStickers(featherStickersDir, feather1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerFeather1);
                            item.setName("feather1");
                            item.setPath(getString(R.string.titleFeather1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(featherStickersDir, feather2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerFeather2);
                            item.setName("feather2");
                            item.setPath(getString(R.string.titleFeather2));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    return;
                case "FoodStickers":
                    collectMissingStickers(foodStickersDir, food1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerFood1);
                            item.setName("food1");
                            item.setPath(getString(R.string.titleFood1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(foodStickersDir, food2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerFood2);
                            item.setName("food2");
                            item.setPath(getString(R.string.titleFood2));
                            frameItems2.add(item);
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            return;
                        }
                    } else {
                        return;
                    }
                case ".CharacterStickers":
                    collectMissingStickers(characterStickersDir, character1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerCharacter1);
                            item.setName("character1");
                            item.setPath(getString(R.string.titleCharacter1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(characterStickersDir, character2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerCharacter2);
                            item.setName("character2");
                            item.setPath(getString(R.string.titleCharacter2));
                            frameItems2.add(item);
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            return;
                        }
                    } else {
                        return;
                    }
                case ".ExpressionStickers":
                    collectMissingStickers(expressionStickersDir, expression1Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerExpression1);
                            item.setName("expression1");
                            item.setPath(getString(R.string.titleExpression1));
                            frameItems2.add(item);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    collectMissingStickers(expressionStickersDir, expression2Stickers);
                    if (downloadUrls.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(ResourceIds.stickerExpression2);
                            item.setName("expression2");
                            item.setPath(getString(R.string.titleExpression2));
                            frameItems2.add(item);
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            return;
                        }
                    } else {
                        return;
                    }
                default:
                    return;
            }
        } catch (Exception e22) {
            e22.printStackTrace();
        }
    }


}
