package com.dalrotix.romantic.photo.frames.activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;

import sorting.FileComparators;
import app.stickers.ChosenStickersFragment;

import filters.FilterType;
import loading.AsyncLoader;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.LoadingDialog;
import app.backgrounds.StringIds;
import app.backgrounds.FrameActionListener;
import app.backgrounds.StringCallback;
import app.backgrounds.SavedItem;
import app.backgrounds.ActionListener;

import galleryPath2.BaseActivity;
import app.picker.OptionAdapter;

import network.NetworkUtils;

/**
 * Editing screen for frames, filters and stickers, acting as listener for its adapters, fragments
 * and loaders. The collection fields are raw types cast on read, hence the unchecked suppression.
 */
@SuppressWarnings("unchecked")
public class
FramesEditActivity extends BaseActivity implements bottomContainer.ItemClickListener, View.OnTouchListener,
        OptionAdapter.SelectionListener, StringCallback, FrameActionListener,
        recyclerView.FilterAdapter.EffectPickerListener,
        ActionListener, ChosenStickersFragment.ExportListener {

    AsyncLoader.DownloadTaskBase imageLoadListener;
    recyclerView.FilterAdapter bottomAdapter;
    /**
     * The view currently in edit mode, switched by setEditView.
     */
    editor.AdManager activeEditView;
    private canvas.StickerView frameEditor;
    private LinearLayout bottomBar2;
    private LinearLayout bottomBar3;
    private WeakReference activityRef;
    private final ArrayList frameItems;
    private final ArrayList frameItems2;
    /**
     * Built by buildFrameItems from frameItems plus either assetPaths or drawableIds.
     */
    private final List frameItems3;
    /**
     * Filled by collectNewStickers: empty, the single first missing sticker, or the whole array
     * when the folder was empty.
     */
    private final ArrayList missingFrames;
    private final ArrayList drawableIds;
    private final ArrayList recentFrameNames;
    private final ArrayList assetPaths;
    private final ArrayList thumbnailPaths;
    /**
     * Maps a frame key (String path or Integer drawable id) to its thumbnail entry.
     */
    private final HashMap cache;
    private File outputFile;
    private final ArrayList pendingDownloads;
    private final int defaultMode;
    private int pendingIndex;
    private String frameFolderPath;
    private int frameXIndex;
    private String currentFileName;
    private SpinView spinView;
    private int flipState;
    private ProgressBar loadingSpinner;
    private TextView loadingText;
    private FrameLayout packSelectorLayout;
    private ImageView frameImageView;
    private TextView messageText;
    private LoadingDialog loadingDialog;

    // Collects the bundled stickers whose files are not yet in the folder; stops at the first missing one.
    private void collectNewStickers(String folderPath, String[] stickers) {
        try {
            // Cleared on every call, so each call reports on its own sticker array only.
            missingFrames.clear();
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File[] files = folder.listFiles();
            // listFiles returns null when the path is not a readable directory. A null listing and
            // an empty listing are treated the same: the folder is deleted and every sticker is
            // reported missing.
            if ((files != null ? files.length : 0) == 0) {
                folder.delete();
                Collections.addAll(missingFrames, stickers);
            } else {
                try {
                    for (String sticker : stickers) {
                        // Only the last path segment is compared with file names, so
                        // "a/b/heart.png" matches a file named "heart.png". A sticker without "/"
                        // is compared whole, because lastIndexOf gives -1 and -1 + 1 = 0.
                        String fileName = sticker.substring(sticker.lastIndexOf("/") + 1);
                        boolean found = false;
                        for (File file : files) {
                            if (file.getName().equals(fileName)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            missingFrames.add(sticker);
                            // Returning here leaves exactly one entry in missingFrames, so callers
                            // can test size() > 0 but cannot count the missing files from it.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps 0 to Normal and 1..20 to Filter1..Filter20. Each setType has its own catch, so a
     * failure only logs.
     */
    private void applyFilterType(AllImageView bounds2, int type){
        switch (type){
            case 0:
                try {
                    bounds2.setType(FilterType.EffectType.Normal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    bounds2.setType(FilterType.EffectType.Filter1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    bounds2.setType(FilterType.EffectType.Filter2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    bounds2.setType(FilterType.EffectType.Filter3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    bounds2.setType(FilterType.EffectType.Filter4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    bounds2.setType(FilterType.EffectType.Filter5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    bounds2.setType(FilterType.EffectType.Filter6);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    bounds2.setType(FilterType.EffectType.Filter7);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                try {
                    bounds2.setType(FilterType.EffectType.Filter8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                try {
                    bounds2.setType(FilterType.EffectType.Filter9);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                try {
                    bounds2.setType(FilterType.EffectType.Filter10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11:
                try {
                    bounds2.setType(FilterType.EffectType.Filter11);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                try {
                    bounds2.setType(FilterType.EffectType.Filter12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 13:
                try {
                    bounds2.setType(FilterType.EffectType.Filter13);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                try {
                    bounds2.setType(FilterType.EffectType.Filter14);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 15:
                try {
                    bounds2.setType(FilterType.EffectType.Filter15);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 16:
                try {
                    bounds2.setType(FilterType.EffectType.Filter16);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                try {
                    bounds2.setType(FilterType.EffectType.Filter17);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 18:
                try {
                    bounds2.setType(FilterType.EffectType.Filter18);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 19:
                try {
                    bounds2.setType(FilterType.EffectType.Filter19);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20:
                try {
                    bounds2.setType(FilterType.EffectType.Filter20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A number outside 0..20 leaves the current type in place; it is not reset to Normal.
            default:
                break;
        }
    }


    /**
     * Sets the view's current effect type again, but only when the adapter reports that filter
     * ready. Otherwise the type is left as it is. The numbers passed to isFilterReady must stay in
     * step with applyFilterType: 0 for Normal, n for Filtern.
     */
    private void checkFilterType(AllImageView bounds2){
        try {
            switch (bounds2.getType()){
                case Normal:
                    if (bottomAdapter.isFilterReady(0)){
                        bounds2.setType(FilterType.EffectType.Normal);
                    }
                    break;
                case Filter1:
                    if (bottomAdapter.isFilterReady(1)){
                        bounds2.setType(FilterType.EffectType.Filter1);
                    }
                    break;
                case Filter2:
                    if (bottomAdapter.isFilterReady(2)){
                        bounds2.setType(FilterType.EffectType.Filter2);
                    }
                    break;
                case Filter3:
                    if (bottomAdapter.isFilterReady(3)){
                        bounds2.setType(FilterType.EffectType.Filter3);
                    }
                    break;
                case Filter4:
                    if (bottomAdapter.isFilterReady(4)){
                        bounds2.setType(FilterType.EffectType.Filter4);
                    }
                    break;
                case Filter5:
                    if (bottomAdapter.isFilterReady(5)){
                        bounds2.setType(FilterType.EffectType.Filter5);
                    }
                    break;
                case Filter6:
                    if (bottomAdapter.isFilterReady(6)){
                        bounds2.setType(FilterType.EffectType.Filter6);
                    }
                    break;
                case Filter7:
                    if (bottomAdapter.isFilterReady(7)){
                        bounds2.setType(FilterType.EffectType.Filter7);
                    }
                    break;
                case Filter8:
                    if (bottomAdapter.isFilterReady(8)){
                        bounds2.setType(FilterType.EffectType.Filter8);
                    }
                    break;
                case Filter9:
                    if (bottomAdapter.isFilterReady(9)){
                        bounds2.setType(FilterType.EffectType.Filter9);
                    }
                    break;
                case Filter10:
                    if (bottomAdapter.isFilterReady(10)){
                        bounds2.setType(FilterType.EffectType.Filter10);
                    }
                    break;
                case Filter11:
                    if (bottomAdapter.isFilterReady(11)){
                        bounds2.setType(FilterType.EffectType.Filter11);
                    }
                    break;
                case Filter12:
                    if (bottomAdapter.isFilterReady(12)){
                        bounds2.setType(FilterType.EffectType.Filter12);
                    }
                    break;
                case Filter13:
                    if (bottomAdapter.isFilterReady(13)){
                        bounds2.setType(FilterType.EffectType.Filter13);
                    }
                    break;
                case Filter14:
                    if (bottomAdapter.isFilterReady(14)){
                        bounds2.setType(FilterType.EffectType.Filter14);
                    }
                    break;
                case Filter15:
                    if (bottomAdapter.isFilterReady(15)){
                        bounds2.setType(FilterType.EffectType.Filter15);
                    }
                    break;
                case Filter16:
                    if (bottomAdapter.isFilterReady(16)){
                        bounds2.setType(FilterType.EffectType.Filter16);
                    }
                    break;
                case Filter17:
                    if (bottomAdapter.isFilterReady(17)){
                        bounds2.setType(FilterType.EffectType.Filter17);
                    }
                    break;
                case Filter18:
                    if (bottomAdapter.isFilterReady(18)){
                        bounds2.setType(FilterType.EffectType.Filter18);
                    }
                    break;
                case Filter19:
                    if (bottomAdapter.isFilterReady(19)){
                        bounds2.setType(FilterType.EffectType.Filter19);
                    }
                    break;
                case Filter20:
                    if (bottomAdapter.isFilterReady(20)){
                        bounds2.setType(FilterType.EffectType.Filter20);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps a single view in edit mode. The frame editor leaves editing and is refreshed, then the
     * previous view is cleared before the new one is marked.
     */
    private void setEditView(editor.AdManager view){

        try {
            frameEditor.setEditing(false);
            frameEditor.refresh();

            // This must run before the reassignment below. Once activeEditView is overwritten, the
            // old view can no longer be cleared and would stay in edit mode.
            if (activeEditView != null){
                activeEditView.setInEdit(false);
            }

            // With a null view, the old selection is already cleared and setInEdit then throws,
            // which is caught, leaving no active view.
            activeEditView = view;
            activeEditView.setInEdit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints each non-empty compound drawable slot (start, top, end, bottom) with the color
     * resource colorId. SRC_IN keeps each drawable's own alpha shape and replaces its colors.
     */
    private void tintCompoundDrawables(TextView tv, int colorId) {
        try {
            for (Drawable d : tv.getCompoundDrawablesRelative()) {
                if (d == null) continue;      // skip empty slots
                d.setColorFilter(
                        new PorterDuffColorFilter(
                                ContextCompat.getColor(getApplicationContext(), colorId),
                                PorterDuff.Mode.SRC_IN));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the working-directory setup on a separate thread. Only when online does it also show
     * the progress UI and start the download task. The thread is not joined, so the download can
     * start before the setup finishes.
     */
    final void startLoading() {
        try {
            // This runs whether or not there is a connection.
            new Thread(this::ensureWorkingDirectory).start();
            if (NetworkUtils.isConnected(this.getApplicationContext())) {
                this.packSelectorLayout.setVisibility(View.VISIBLE);
                // Progress restarts from 0 on each download.
                this.loadingSpinner.setProgress(0);
                this.loadingText.setText(this.getString(StringIds.downloading));
                LoadingDialog dialog = this.loadingDialog;
                // Showing a dialog on a finishing activity can fail for lack of a valid window, so
                // it is skipped then. A dialog that is already showing is not shown again.
                if (dialog != null && !dialog.isDialogShowing() && !this.isFinishing()) {
                    this.loadingDialog.showDialog();
                }

                AsyncLoader.execute(this.imageLoadListener);
            } else {
                // Offline, only a toast appears: the pack selector is left as it was and no task
                // starts.
                Toast.makeText(this.getApplicationContext(), this.getString(StringIds.noInternet), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadStickerFolders() {
        try {
            // Rebuilt from disk on each call; names from an earlier call are dropped.
            recentFrameNames.clear();
            File folder = new File(frameFolderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                // Sorting before filtering keeps recentFrameNames in FileComparators.FILE_ORDER.
                Arrays.sort(files, FileComparators.FILE_ORDER);
                for (File file : files) {
                    String name = file.getName();
                    // A name must be longer than eight characters and end in the eight-character
                    // "Stickers". "LoveStickers" and ".LoveStickers" are kept; a folder named just
                    // "Stickers" is not.
                    if (name.length() > 8 && name.substring(name.length() - 8).equals("Stickers")) {
                        recentFrameNames.add(file.getName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills frameItems3 with every entry of frameItems, then with either the asset paths (online)
     * or the drawable ids (offline). Every item is tagged "frames_edit". frameItems3 is appended
     * to, not cleared, so each call adds another full set.
     */
    private void buildFrameItems() {
        try {
            // index is used only by whichever branch runs, and it starts at 0 there.
            int index = 0;
            for (int frameIndex = 0; frameIndex < frameItems.size(); ++frameIndex) {
                editMode.FrameItem item = new editMode.FrameItem();
                item.setFrame(frameItems.get(frameIndex));
                item.setCategory("frames_edit");
                frameItems3.add(item);
            }

            // Only one source survives: online keeps assetPaths and clears drawableIds, offline
            // does the reverse.
            if (NetworkUtils.isConnected(this.getApplicationContext())) {
                for (; index < assetPaths.size(); ++index) {
                    String path = (String) assetPaths.get(index);
                    editMode.FrameItem item = new editMode.FrameItem();
                    item.setFrame(path);
                    item.setCategory("frames_edit");
                    frameItems3.add(item);
                    // thumbnailPaths is read at the same index, so it needs at least as many
                    // entries as the list being walked. A shorter list throws here, leaving
                    // frameItems3 partly filled and none of the lists cleared.
                    cache.put(path, thumbnailPaths.get(index));
                }

                drawableIds.clear();
            } else {
                for (; index < drawableIds.size(); ++index) {
                    Integer drawableId = (Integer) drawableIds.get(index);
                    editMode.FrameItem item = new editMode.FrameItem();
                    item.setFrame(drawableId);
                    item.setCategory("frames_edit");
                    frameItems3.add(item);
                    // In this branch the cache keys are Integer ids; in the online branch they are
                    // String paths. Both kinds go into the same map.
                    cache.put(drawableId, thumbnailPaths.get(index));
                }

                assetPaths.clear();
            }

            // Thumbnails have been copied into cache by this point, so the list is emptied.
            thumbnailPaths.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For one sticker folder name, checks both bundled sets of that category. One SavedItem is
     * added to frameItems2 for each set that still has a file missing on disk, so a category adds
     * zero, one or two items.
     */
    private void loadStickerCategory(String category) {
        try {
            // Matching is exact and case-sensitive. The first six categories start with a dot and
            // the rest do not, so a folder name must match one of these spellings exactly. An
            // unknown name adds nothing; a null category throws and is caught below.
            switch (category) {
                case ".BirthdayStickers":
                    this.collectNewStickers(birthdayStickerPath, birthdayStickers1);
                    if (this.missingFrames.size() > 0) {
                        // This catch is separate, so a failure while building the first item does
                        // not skip the check for the second set.
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.birthday1);
                            item.setName("birthday1");
                            item.setPath(this.getString(StringIds.birthday1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // collectNewStickers clears missingFrames first, so the result for the first
                    // set does not carry over into this check.
                    this.collectNewStickers(birthdayStickerPath, birthdayStickers2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.birthday2);
                            item.setName("birthday2");
                            item.setPath(this.getString(StringIds.birthday2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ".CharacterStickers":
                    this.collectNewStickers(characterStickerPath, characterStickers1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.character1);
                            item.setName("character1");
                            item.setPath(this.getString(StringIds.character1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(characterStickerPath, characterStickers2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.character2);
                            item.setName("character2");
                            item.setPath(this.getString(StringIds.character2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ".ExpressionStickers":
                    this.collectNewStickers(expressionStickerPath, expressionStickers1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.expression1);
                            item.setName("expression1");
                            item.setPath(this.getString(StringIds.expression1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(expressionStickerPath, expressionStickers2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.expression2);
                            item.setName("expression2");
                            item.setPath(this.getString(StringIds.expression2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ".FlowerStickers":
                    this.collectNewStickers(flowerStickerPath, flowerStickers1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.flower1);
                            item.setName("flower1");
                            item.setPath(this.getString(StringIds.flower1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(flowerStickerPath, flowerStickers2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.flower2);
                            item.setName("flower2");
                            item.setPath(this.getString(StringIds.flower2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ".LoveStickers":
                    this.collectNewStickers(loveStickerPath, loveStickers1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.love1);
                            item.setName("love1");
                            item.setPath(this.getString(StringIds.love1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(loveStickerPath, loveStickers2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.love2);
                            item.setName("love2");
                            item.setPath(this.getString(StringIds.love2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ".SmileyStickers":
                    this.collectNewStickers(smileyStickerPath, smileyStickers1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.smiley1);
                            item.setName("smiley1");
                            item.setPath(this.getString(StringIds.smiley1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(smileyStickerPath, smileyStickers2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.smiley2);
                            item.setName("smiley2");
                            item.setPath(this.getString(StringIds.smiley2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "AnimalStickers":
                    this.collectNewStickers(animalStickerPath, animalStickers1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.animal1);
                            item.setName("animal1");
                            item.setPath(this.getString(StringIds.animal1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(animalStickerPath, animalStickers2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.animal2);
                            item.setName("animal2");
                            item.setPath(this.getString(StringIds.animal2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "BirdStickers":
                    this.collectNewStickers(birdStickerPath, birdStickers1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.bird1);
                            item.setName("bird1");
                            item.setPath(this.getString(StringIds.bird1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(birdStickerPath, birdStickers2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.bird2);
                            item.setName("bird2");
                            item.setPath(this.getString(StringIds.bird2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "FunnyStickers":
                    this.collectNewStickers(funnyStickerPath, funnyStickers1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.funny1);
                            item.setName("funny1");
                            item.setPath(this.getString(StringIds.funny1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(funnyStickerPath, funnyStickers2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.funny2);
                            item.setName("funny2");
                            item.setPath(this.getString(StringIds.funny2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "CarStickers":
                    this.collectNewStickers(carStickerPath, carStickers1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.car1);
                            item.setName("car1");
                            item.setPath(this.getString(StringIds.car1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(carStickerPath, carStickers2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.car2);
                            item.setName("car2");
                            item.setPath(this.getString(StringIds.car2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "FeatherStickers":
                    this.collectNewStickers(featherStickerPath, featherStickers1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.feather1);
                            item.setName("feather1");
                            item.setPath(this.getString(StringIds.feather1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(featherStickerPath, featherStickers2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.feather2);
                            item.setName("feather2");
                            item.setPath(this.getString(StringIds.feather2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "FoodStickers":
                    this.collectNewStickers(foodStickerPath, foodStickers1);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.food1);
                            item.setName("food1");
                            item.setPath(this.getString(StringIds.food1));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.collectNewStickers(foodStickerPath, foodStickers2);
                    if (this.missingFrames.size() > 0) {
                        try {
                            SavedItem item = new SavedItem();
                            item.setOrder(R.drawable.food2);
                            item.setName("food2");
                            item.setPath(this.getString(StringIds.food2));
                            this.frameItems2.add(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The button is hidden before loading starts. The button, the target view and its style and
     * size settings all go to ImageLoadCallback.
     */
    private void loadImage(String url, ImageButton imageButton, AllImageView cropImageView, int styleIndex, float defaultSize, float sizeMin, float sizeMax, float rotationPosition, SpinView spinView) {
        try {
            imageButton.setVisibility(View.GONE);
            // loadBitmap receives this activity and the path, and its result is delivered to
            // ImageLoadCallback.
            s9.b_2.j(url).k(path -> loadBitmap(this, (String) path)).q(ia.a_2.b()).l(u9.a_2.a()).a(
                    new ImageLoadCallback(this, spinView, cropImageView, styleIndex, defaultSize, sizeMin, sizeMax, rotationPosition, imageButton));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
