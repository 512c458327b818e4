package com.dalrotix.romantic.photo.frames.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.backgrounds.ActionListener;
import app.backgrounds.AttrIds;
import app.backgrounds.EditSettings;
import app.backgrounds.FrameActionListener;
import app.backgrounds.FrameAssets;
import app.backgrounds.SavedItem;

import base.BaseActivity;

import bitmaps.BitmapLoader;

import bottomContainer.ItemClickListener;

import editMode.FrameItem;

import overlay.AdManager;

import app.picker.FragmentListAdapter;
import app.picker.OptionAdapter;
import app.picker.TextStyleAdapter;

import prefs.PreferenceUtils;

import app.stickers.ChosenStickersFragment;

import stickerview.Sticker;
import stickerview.StickerView;
import stickerview.TextSticker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Editor screen that places frame, mask, greeting and sticker overlays on a canvas. It keeps at
 * most one AdManager overlay in edit mode, and none while a text sticker in editView is selected.
 */
public class PngFramesActivity extends BaseActivity implements ItemClickListener, OptionAdapter.StickerListener, OptionAdapter.SelectionListener, FrameActionListener,
        ActionListener, ChosenStickersFragment.ChosenStickersListener {

    RecyclerView recyclerView;
    private StickerView editView;
    private int currentIndex;
    private ImageButton backButton;
    private TextStyleAdapter frameController;
    private TextStyleAdapter adapter;
    RelativeLayout canvasLayout;
    private ScrollView scrollView;
    private FrameLayout adContainerLayout;
    private AdManager frameAdapter;
    private LinearLayout container;
    private FragmentListAdapter fragmentAdapter;
    private int downloadCount;
    private final HashMap frameIndexMap;
    private RelativeLayout.LayoutParams layoutParams;
    private DisplayMetrics displayMetrics;
    SharedPreferences preferences;
    private final SparseArray fragmentsByPosition;
    private boolean birthdayCreated;
    private final ArrayList<String> categories;
    Animation enterAnimation, exitAnimation;
    private final String[] frameNames;
    private final String[] fontNames;
    private final String[] defaultFrames;
    private final String[] defaultMasks;
    private final String[] fontFileNames;
    Integer[] freeFrameIds;
    private final int[] builtInFrames;
    private final ArrayList fragmentPages;

    private void addStickerView(int drawableId, Bitmap flipOverlay) {
        try {
            final AdManager sticker = new AdManager(getApplicationContext());
            // The bound passed is half the bottom bar height.
            sticker.setBounds(canvasLayout.getMeasuredWidth(), canvasLayout.getMeasuredHeight(), scrollView.getMeasuredHeight() / 2);
            // 0 means no drawable resource; only the bitmap is used.
            if (drawableId != 0)
                sticker.setImageResource(drawableId);
            if (flipOverlay != null) sticker.setBitmap(flipOverlay);
            sticker.setOperationListener(new AdManager.OperationListener() {

                @Override
                public void onEdit(AdManager sticker) {
                    try {
                        // Deselects the text stickers before this overlay takes edit mode, so only
                        // one item is editable.
                        editView.setEditable(false);
                        editView.deselectAll();
                        frameAdapter.setInEdit(false);
                        frameAdapter = sticker;
                        frameAdapter.setInEdit(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTouchUp(AdManager sticker) {
                }

                @Override
                public void onTouchDown(AdManager sticker) {
                    try {
                        if (frameAdapter != null)
                            frameAdapter.setInEdit(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDeleteClick() {
                    try {
                        // frameAdapter may still point to the removed overlay afterwards.
                        adContainerLayout.removeView(sticker);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFlip(Bitmap flipBitmap) {
                    try {
                        Bitmap flipped = mirrorBitmap(flipBitmap);
                        sticker.setFlipBitmap(flipped);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            adContainerLayout.addView(sticker, params);

            adContainerLayout.invalidate();
            sticker.invalidate();
            // The new overlay becomes the one in edit mode.
            setActiveSticker(sticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearEditState() {
        try {
            if (frameAdapter != null) {
                frameAdapter.setInEdit(false);
            }
            editView.setEditable(false);
            editView.deselectAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyTextStyle(TextSticker sticker, EditSettings style, boolean centerOnCanvas) {
        try {
            sticker.setStyle(style);
            sticker.setText(style.getTitle());
            sticker.setShadow(style.getRadius(), style.getStrength(), style.getAlpha(), style.getMarginBottom());
            sticker.setColor(style.getColorIndex());
            // getSpacing() serves as an index into fontFileNames. An out-of-range value throws,
            // and the sticker is then not added.
            sticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[style.getSpacing()]));

            if (style.isFlipped()) {
                sticker.setGradient(style.getSelectedIds());
            }
            editView.setSelectable(true);
            editView.setAlpha(style.getAngle());

            sticker.refresh();
            // This replaces any listener set by an earlier call. Selecting or touching a text
            // sticker takes the overlay out of edit mode.
            editView.setStickerListener(new StickerView.StickerViewListener() {

                @Override
                public void onStickerSelected(Sticker sticker1) {
                    if (frameAdapter != null) {
                        frameAdapter.setInEdit(false);
                    }
                }

                @Override
                public void onStickerTouched(Sticker sticker1) {
                    if (frameAdapter != null) {
                        frameAdapter.setInEdit(false);
                    }
                }

                @Override
                public void onStickerClicked(Sticker sticker1) {
                }

                @Override
                public void onStickerDeleted(Sticker sticker1) {
                }

                @Override
                public void onAllCleared() {
                }

                @Override
                public void onStickerDragged(Sticker sticker1) {
                }

                @Override
                public void onStickerZoomed(Sticker sticker1) {
                }

                @Override
                public void onStickerFlipped(Sticker sticker1) {
                }

                @Override
                public void onStickerDoubleTapped(Sticker sticker1) {
                }
            });

            // Centering happens before the sticker is added to editView.
            if (centerOnCanvas) {
                editView.centerSticker();
            }
            editView.addSticker(sticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ChosenStickersFragment detachFragment() {
        // The entry is dropped from fragmentsByPosition before the adapter removes it, so both
        // stay in step.
        ChosenStickersFragment fragment = (ChosenStickersFragment) getFragmentAt(currentIndex);
        fragmentsByPosition.remove(currentIndex);
        fragmentAdapter.removeFragment((Context) contextRef.get(), fragment);
        return fragment;
    }

    private final ArrayList frameItems;
    private LinearLayout bottomToolsLayout;
    private LinearLayout effectsLayout;
    private LinearLayout editLayout;
    private LinearLayout borderLayout;
    private LinearLayout colorPanel;
    private int backgroundFramePosition;
    private WeakReference hostRef;

    private void scanMaskFiles() {
        try {
            colorItems.clear();
            File file = new File(masksDir);
            if (!file.exists())
                file.mkdirs();
            final File[] storedFiles = file.listFiles();

            // Gives exactly one entry per defaultMasks entry, in the same order. A stored file
            // with the same name replaces the default path. An empty or unreadable directory keeps
            // all defaults.
            if (storedFiles != null && storedFiles.length > 0) {
                for (String defaultFile : defaultMasks) {
                    String defaultName = defaultFile.substring(defaultFile.lastIndexOf("/") + 1);
                    boolean exists = false;
                    for (File downloadedFile : storedFiles) {
                        if (defaultName.equals(downloadedFile.getName())) {
                            colorItems.add(downloadedFile.getAbsolutePath());
                            exists = true;
                            break;
                        }
                    }
                    if (!exists)
                        colorItems.add(defaultFile);
                }
            } else {
                colorItems.addAll(Arrays.asList(defaultMasks));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final ArrayList<String> downloadList;

    private final ArrayList<String> greetingPathList;

    private void scanGreetingFiles() {
        try {
            downloadList.clear();
            greetingPathList.clear();
            // A missing directory makes listFiles return null, so every greeting is then offered
            // for download.
            final File[] storedFiles = new File(FrameAssets.getExternalFilesPath(getApplicationContext()) + "/Romantic Love Photo Frames/.Greetings").listFiles();

            if (storedFiles != null && storedFiles.length > 0) {
                for (int i = 0; i < fontNames.length; i++) {
                    final String fontName = fontNames[i];
                    // Stored greetings carry the "r_p_f_greeting_" prefix in front of the source
                    // file name. fontNames and frameNames must be index-aligned.
                    String fontFileName = "r_p_f_greeting_" + fontName.substring(fontName.lastIndexOf("/") + 1);
                    boolean exists = false;
                    for (File storedFile : storedFiles) {
                        if (fontFileName.equals(storedFile.getName())) {
                            exists = true;
                            break;
                        }
                    }
                    // Only greetings not yet stored are listed, and downloadList and
                    // greetingPathList stay index-aligned.
                    if (!exists) {
                        downloadList.add(frameNames[i]);
                        greetingPathList.add(fontNames[i]);
                    }
                }
            } else {
                downloadList.addAll(Arrays.asList(frameNames));
                greetingPathList.addAll(Arrays.asList(fontNames));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadLandscapeItems() {
        try {
            greetingItems.clear();
            loadGreetingFiles();
            scanGreetingFiles();

            // Order is built-ins, then extra items, then downloadable ones. The highlight count
            // below covers exactly the first two groups.
            for (Integer frameId : builtInFrames) {
                FrameItem item = new FrameItem();
                item.setValue(frameId);
                item.setBadge(null);
                greetingItems.add(item);
            }
            for (int i = 0; i < extraItems.size(); i++) {
                FrameItem item = new FrameItem();
                item.setValue(extraItems.get(i));
                item.setBadge(null);
                greetingItems.add(item);
            }
            for (int i = 0; i < downloadList.size(); i++) {
                String frameName = downloadList.get(i);
                FrameItem item = new FrameItem();
                item.setValue(frameName);
                item.setBadge("download");
                greetingItems.add(item);
                // The display name maps to its source path, which is used to fetch it later.
                frameIndexMap.put(frameName, greetingPathList.get(i));
            }
            // Both lists are cleared once their contents are copied into greetingItems and
            // frameIndexMap.
            downloadList.clear();
            greetingPathList.clear();
            frameController = new TextStyleAdapter((Context) contextRef.get(), (ItemClickListener) hostRef.get(), "Landscape", 800, 480, "DOWNLOAD", "");
            frameController.setItems(greetingItems);
            frameController.setItemPadding(backgroundFramePosition);
            frameController.setHighlightCount(builtInFrames.length + extraItems.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadSquareItems() {
        try {
            frameItems.clear();
            for (Integer frameId : freeFrameIds) {
                // Each item has its own try, so a bad entry is skipped without dropping the rest.
                try {
                    FrameItem item = new FrameItem();
                    item.setBadge("free");
                    item.setValue(frameId);
                    frameItems.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < cachedItems.size(); i++) {
                try {
                    String framePath = cachedItems.get(i);
                    FrameItem item = new FrameItem();
                    item.setValue(framePath);
                    // This relies on colorItems holding at least as many entries as cachedItems. A
                    // shorter list skips the remaining frames through the catch.
                    item.setPath(colorItems.get(i));
                    // Remote frames carry their lock state, local ones are free
                    if (framePath.contains("https:")) {
                        // bitmapCache is keyed by defaultFrames entries. A remote path not among
                        // them gets a null badge.
                        item.setBadge((String) bitmapCache.get(framePath));
                    } else item.setBadge("free");
                    frameItems.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            adapter = new TextStyleAdapter((Context) contextRef.get(), (ItemClickListener) hostRef.get(), "SQUARE_PNG_EDIT", 500, 500, "PNG", "");
            adapter.setItems(frameItems);
            adapter.setItemPadding(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String pendingPath;
    private Animation fadeAnimation;
    private WeakReference contextRef;
    private final HashMap bitmapCache;
    private HashMap cacheMap;

    private void scanFrameFiles() {
        try {
            cachedItems.clear();
            File file = new File(framesDir);
            if (!file.exists())
                file.mkdirs();
            final File[] storedFiles = file.listFiles();
            if (storedFiles != null && storedFiles.length > 0) {
                // One entry per defaultFrames entry, in order, so cachedItems[i] stays aligned
                // with colorItems[i]. A stored file whose name matches the last path segment
                // replaces the default.
                for (String defaultFile : defaultFrames) {

                    String defaultName = defaultFile.substring(defaultFile.lastIndexOf("/") + 1);
                    boolean exists = false;
                    for (File downloadedFile : storedFiles) {
                        if (defaultName.equals(downloadedFile.getName())) {
                            cachedItems.add(downloadedFile.getAbsolutePath());
                            exists = true;
                            break;
                        }
                    }

                    if (!exists) {
                        cachedItems.add(defaultFile);
                    }
                }
            } else {
                cachedItems.addAll(Arrays.asList(defaultFrames));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String framesDir;
    private boolean featherCreated;
    private final ArrayList<String> cachedItems;
    private final ArrayList<String> colorItems;

    private String masksDir;
    private final ArrayList extraItems;
    private final ArrayList missingFiles;
    private final ArrayList greetingItems;

    private int loadFrameData(String category) {
        try {
            // Fit a 1.666 aspect ratio preview into the space above the bottom bar
            final int barHeight = scrollView.getMeasuredHeight();
            int screenWidth = displayMetrics.widthPixels;
            int overlayHeight = displayMetrics.heightPixels - barHeight;
            int overlayWidth = (int) (overlayHeight * 1.666f);
            if (overlayWidth > screenWidth) {
                overlayHeight = (int) (screenWidth / 1.666f);
                overlayWidth = screenWidth;
            }
            layoutParams = new RelativeLayout.LayoutParams(overlayWidth, overlayHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            enterAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.enterAnim);
            exitAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.exitAnim);
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.fadeAnim);

            // The directories must be set before the scans below. scanFrameFiles and scanMaskFiles
            // must run before loadSquareItems, which reads their lists by index.
            preferences = PreferenceUtils.getPreferences(getApplicationContext());
            framesDir = FrameAssets.getCachedStoragePath((Context) contextRef.get()) + "/Romantic Love Photo Frames/.PNG Frames";
            masksDir = FrameAssets.getCachedStoragePath((Context) contextRef.get()) + "/Romantic Love Photo Frames/.PNG Masks";
            cacheMap = new HashMap<>();
            // This pairs frames with masks by index, so defaultMasks needs at least as many
            // entries as defaultFrames. Only Resources.NotFoundException is caught here; anything
            // else reaches the caller.
            for (int i = 0; i < defaultFrames.length; i++) {
                cacheMap.put(defaultFrames[i], defaultMasks[i]);
                bitmapCache.put(defaultFrames[i], "Unlock");
            }
            scanFrameFiles();
            scanMaskFiles();
            loadSquareItems();
            loadLandscapeItems();
            pendingPath = FrameAssets.getCachedStoragePath(getApplicationContext()) + "/Romantic Love Photo Frames";
            loadStickerNames();

            // With no saved categories, the pages come from itemNames, itemIds and itemPaths,
            // taken as index-aligned lists.
            if (categories.size() <= 0) {
                for (int i = 0; i < itemNames.length; i++) {
                    try {
                        SavedItem savedItem = new SavedItem();
                        try {
                            savedItem.setOrder(itemIds[i]);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                        savedItem.setName(itemNames[i]);
                        savedItem.setPath((String) itemPaths.get(i));
                        fragmentPages.add(savedItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return 0;
            }
            try {
                // Categories are added in categoryNames order, once per name.
                for (String categoryName : categoryNames) {
                    boolean matched = false;
                    for (int i = 0; i < categories.size(); i++) {
                        if (categoryName.equals(categories.get(i))) {
                            String key = categories.get(i);
                            addCategoryStickers(key);
                            matched = true;
                            break;
                        }
                    }
                    if (!matched) {
                        addCategoryStickers(categoryName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private Bitmap loadBitmapSafely(final String url, boolean resetCache) {
        if (resetCache) {
            try {
                cacheMap = new HashMap<>();
                for (int i = 0; i < defaultFrames.length; i++) {
                    cacheMap.put(defaultFrames[i], defaultMasks[i]);
                    bitmapCache.put(defaultFrames[i], "Unlock");
                }
                scanFrameFiles();
                scanMaskFiles();
                populateFrameList(fontItems);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // A reset with a null url still rebuilds the lists and then returns null.
        if (url == null) return null;
        try {
            try {
                return BitmapLoader.decode(url);
            } catch (OutOfMemoryError memoryError) {
                memoryError.printStackTrace();
                // Retry with a smaller size limit, restore the default if that fails too
                try {
                    BitmapLoader.maxSize = 256;
                    return BitmapLoader.decode(url);
                } catch (OutOfMemoryError | Exception second) {
                    second.printStackTrace();
                    BitmapLoader.maxSize = 512;
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private final List fontItems;

    // Collects the entries of paths whose file name is not yet stored in directoryPath
    private void collectMissingPaths(String directoryPath, final String[] paths) {
        try {
            missingFiles.clear();
            File file = new File(directoryPath);
            if (!file.exists())
                file.mkdirs();
            final File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                for (String entryPath : paths) {
                    // Matches by file name only, so the same name in another folder counts as
                    // present. An empty or unreadable directory marks every path as missing.
                    String name = entryPath.substring(entryPath.lastIndexOf("/") + 1);
                    boolean match = false;
                    for (File existing : files) {
                        if (existing.getName().equals(name)) {
                            match = true;
                            break;
                        }
                    }
                    if (!match) {
                        missingFiles.add(entryPath);
                    }
                }
            } else {
                Collections.addAll(missingFiles, paths);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final Bitmap captureView(final View v) {
        Bitmap screenShot = null;
        if (v != null) {
            try {
                // Zero width or height makes createBitmap throw. That lands in the Exception
                // branch, and the result is null.
                screenShot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(screenShot);
                v.draw(canvas);
            } catch (OutOfMemoryError memoryError) {
                // RGB_565 takes 2 bytes per pixel instead of 4. A 1080x1080 view needs about 2.3
                // MB instead of 4.7 MB, with no alpha channel.
                try {
                    screenShot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                }
                if (screenShot != null) {
                    final Canvas canvas = new Canvas(screenShot);
                    v.draw(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This runs on every path, including when the result is null.
        System.gc();
        return screenShot;
    }

    private void restartActivity() {
        try {
            // Reuses the current intent, so its extras carry over to the new instance.
            final Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            // Called both after finish and after startActivity to suppress the exit and enter
            // transitions.
            overridePendingTransition(0, 0);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearPanelAnimations() {
        try {
            final View[] views = {
                    container, borderLayout, effectsLayout, colorPanel,
                    editLayout, backButton, bottomToolsLayout
            };

            // A null view throws here, and the remaining views keep their animations.
            for (View view : views) {
                view.clearAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setActiveSticker(AdManager incoming) {
        try {
            editView.setEditable(false);
            editView.deselectAll();
            if (frameAdapter != null)
                frameAdapter.setInEdit(false);
            // A null incoming still replaces frameAdapter. The following call then throws, which
            // is caught, leaving no overlay in edit mode.
            frameAdapter = incoming;
            frameAdapter.setInEdit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
