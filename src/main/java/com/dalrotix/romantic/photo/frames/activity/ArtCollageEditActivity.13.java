package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.google.android.gms.ads.AdView;

import app.stickers.ChosenStickersFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import app.backgrounds.ActionListener;
import app.backgrounds.FrameActionListener;
import app.backgrounds.ResourceIds;
import app.backgrounds.StringIds;
import app.backgrounds.StringCallback;
import app.backgrounds.SavedItem;

import galleryPath2.BaseActivity;

import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;
import app.picker.ResourceAdapter;
import app.picker.TextStyleAdapter;

import utils.NetworkUtils;

/**
 * Editor screen that handles its own picker, gesture, seek bar, animation and sticker callbacks,
 * so one instance keeps the selection state shared between the frame, gradient and sticker lists.
 */
public class ArtCollageEditActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, Animation.AnimationListener, GestureDetector.OnGestureListener, EditTextBackEvent.BackEventListener, recyclerView.FilterAdapter.EffectPickerListener, ImageHistoryAdapter.OnImageChangedListener, ColorPickerAdapter.OnFrameSelectedListener, ColorPickerAdapter.OnStickerSelectedListener, ResourceAdapter.OnStickerClickListener, View.OnTouchListener, StringCallback, FrameActionListener, ColorPickerAdapter.OnGradientSelectedListener, FontPickerAdapter.OnFontSelectedListener, ActionListener, ChosenStickersFragment.ChosenStickersListener, bottomContainer.ItemClickListener {
    private ArrayList pathList;
    private ColorPickerAdapter gradientAdapter;

    @Override
    public void onGridSelected(int position, int adapterIndex, String gridName, String categoryId, String htmlUrl) {
        // Clears the tint and the gradient and sticker selections first, so the new background is
        // the only choice left selected.
        previewImage2.clearColorFilter();
        if (gradientAdapter != null) {
            gradientAdapter.clearGradientSelection();
        }
        if (colorAdapter != null) {
            colorAdapter.clearStickerSelection();
        }
        collageType = htmlUrl;
        if (htmlUrl.equals("special")) {
            specialIndex = position;
            // Positions below the label array length come from bundled resources. With five
            // labels, positions 0 to 4 are bundled and position 5 onward reads specialItems at
            // that same index.
            if (position < effectLabelIds.length) {
                selectFrameResource(position, effectLabelIds);
            } else if (gridName == null) {
                try {
                    // Only the item at exactly getItemSpan() also goes through selectPrimaryItem
                    // before the background is set.
                    if (position == specialAdapter.getItemSpan()) {
                        selectPrimaryItem(position);
                    }
                    // A wrong element type or an index past the list end is caught below and only
                    // printed, so the user sees no toast in that case.
                    String path = ((editMode.FrameItem) specialItems.get(position)).getSource().toString();
                    File folder = new File(path);
                    // A missing file shows fileNotFound instead of changing the background.
                    if (folder.exists()) {
                        setBackgroundFromPath(path);
                    } else {
                        Toast.makeText((Context) contextRef.get(), getString(StringIds.fileNotFound), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (gridName.equals("New")) {
                try {
                    // The item is changed in place, so the same object is still in specialItems
                    // when its source is read again. The adapter receives it with the label
                    // cleared.
                    editMode.FrameItem item = (editMode.FrameItem) specialItems.get(position);
                    item.setLabel(null);
                    specialAdapter.setItem(position, item);
                    String path = ((editMode.FrameItem) specialItems.get(position)).getSource().toString();
                    File folder = new File(path);
                    if (folder.exists()) {
                        setBackgroundFromPath(path);
                    } else {
                        Toast.makeText((Context) contextRef.get(), getString(StringIds.fileNotFound), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // Posted to the main looper, so showSpecialCategory runs 300 ms after this
                // callback has returned.
                new Handler(Looper.getMainLooper()).postDelayed(this::showSpecialCategory, 300L);
            } else {
                Toast.makeText(getApplicationContext(), getString(StringIds.noConnection), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Kept apart from specialIndex, so each list remembers its own selection.
            frameIndex = position;
            if (position < colorLabelIds.length) {
                selectFrameResource(position, colorLabelIds);
            } else if (gridName == null) {
                try {
                    if (position == frameAdapter.getItemSpan()) {
                        selectSecondaryItem(position);
                    }
                    String path = ((editMode.FrameItem) frameItems.get(position)).getSource().toString();
                    File folder = new File(path);
                    if (folder.exists()) {
                        setBackgroundFromPath(path);
                    } else {
                        Toast.makeText((Context) contextRef.get(), getString(StringIds.fileNotFound), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (gridName.equals("New")) {
                try {
                    editMode.FrameItem item = (editMode.FrameItem) frameItems.get(position);
                    item.setLabel(null);
                    frameAdapter.setItem(position, item);
                    String path = ((editMode.FrameItem) frameItems.get(position)).getSource().toString();
                    File folder = new File(path);
                    if (folder.exists()) {
                        setBackgroundFromPath(path);
                    } else {
                        Toast.makeText((Context) contextRef.get(), getString(StringIds.fileNotFound), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                new Handler(Looper.getMainLooper()).postDelayed(this::showPatternCategory, 300L);
            } else {
                Toast.makeText(getApplicationContext(), getString(StringIds.noConnection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onImageSelected(int index, SavedItem item, String path) {
        try {
            int num;
            this.layerSource = item;
            this.currentBgPath = path;
            this.applying = false;
            // map the category name to its folder and file list
            switch (path) {
                case "smiley1":
                    num = 10;
                    break;
                case "smiley2":
                    num = 11;
                    break;
                case "funny1":
                    num = 16;
                    break;
                case "funny2":
                    num = 17;
                    break;
                case "birthday1":
                    num = 0;
                    break;
                case "birthday2":
                    num = 1;
                    break;
                case "animal1":
                    num = 12;
                    break;
                case "animal2":
                    num = 13;
                    break;
                case "flower1":
                    num = 6;
                    break;
                case "flower2":
                    num = 7;
                    break;
                case "feather1":
                    num = 20;
                    break;
                case "feather2":
                    num = 21;
                    break;
                case "car1":
                    num = 18;
                    break;
                case "car2":
                    num = 19;
                    break;
                case "bird1":
                    num = 14;
                    break;
                case "bird2":
                    num = 15;
                    break;
                case "food1":
                    num = 22;
                    break;
                case "food2":
                    num = 23;
                    break;
                case "love1":
                    num = 8;
                    break;
                case "love2":
                    num = 9;
                    break;
                case "expression1":
                    num = 4;
                    break;
                case "expression2":
                    num = 5;
                    break;
                case "character1":
                    num = 2;
                    break;
                case "character2":
                    num = 3;
                    break;
                // An unknown name gives -1, which matches no case below. currentDir keeps its
                // previous value and nothing is collected, yet loadEffects is still scheduled.
                default:
                    num = -1;
                    break;
            }
            // The numbers only link the two switches. For example, "birthday1" gives 0, which
            // selects birthdayDir with birthdayFiles1. The "1" and "2" names of a category share
            // one directory but use different file lists. A new category needs an unused number
            // added to both switches.
            switch (num) {
                case 0:
                    this.currentDir = new File(birthdayDir);
                    if (!this.currentDir.exists()) {
                        // mkdirs also creates missing parents. Its result is ignored, so a
                        // directory that could not be created is not detected here.
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(birthdayDir, birthdayFiles1);
                    break;
                case 1:
                    this.currentDir = new File(birthdayDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(birthdayDir, birthdayFiles2);
                    break;
                case 2:
                    this.currentDir = new File(characterDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(characterDir, characterFiles1);
                    break;
                case 3:
                    this.currentDir = new File(characterDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(characterDir, characterFiles2);
                    break;
                case 4:
                    this.currentDir = new File(expressionDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(expressionDir, expressionFiles1);
                    break;
                case 5:
                    this.currentDir = new File(expressionDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(expressionDir, expressionFiles2);
                    break;
                case 6:
                    this.currentDir = new File(flowerDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(flowerDir, flowerFiles1);
                    break;
                case 7:
                    this.currentDir = new File(flowerDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(flowerDir, flowerFiles2);
                    break;
                case 8:
                    this.currentDir = new File(loveDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(loveDir, loveFiles1);
                    break;
                case 9:
                    this.currentDir = new File(loveDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(loveDir, loveFiles2);
                    break;
                case 10:
                    this.currentDir = new File(smileyDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(smileyDir, smileyFiles1);
                    break;
                case 11:
                    this.currentDir = new File(smileyDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(smileyDir, smileyFiles2);
                    break;
                case 12:
                    this.currentDir = new File(animalDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(animalDir, animalFiles1);
                    break;
                case 13:
                    this.currentDir = new File(animalDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(animalDir, animalFiles2);
                    break;
                case 14:
                    this.currentDir = new File(birdDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(birdDir, birdFiles1);
                    break;
                case 15:
                    this.currentDir = new File(birdDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(birdDir, birdFiles2);
                    break;
                case 16:
                    this.currentDir = new File(funnyDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(funnyDir, funnyFiles1);
                    break;
                case 17:
                    this.currentDir = new File(funnyDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(funnyDir, funnyFiles2);
                    break;
                case 18:
                    this.currentDir = new File(carDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(carDir, carFiles1);
                    break;
                case 19:
                    this.currentDir = new File(carDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(carDir, carFiles2);
                    break;
                case 20:
                    this.currentDir = new File(featherDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(featherDir, featherFiles1);
                    break;
                case 21:
                    this.currentDir = new File(featherDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(featherDir, featherFiles2);
                    break;
                case 22:
                    this.currentDir = new File(foodDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(foodDir, foodFiles1);
                    break;
                case 23:
                    this.currentDir = new File(foodDir);
                    if (!this.currentDir.exists()) {
                        this.currentDir.mkdirs();
                    }
                    collectMissingDownloads(foodDir, foodFiles2);
                    break;
            }
            // Runs loadEffects on the main thread 300 ms later, after collectMissingDownloads has
            // returned.
            new Handler(Looper.getMainLooper()).postDelayed(this::loadEffects, 300L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Set back to false on every onImageSelected call.
     */
    private boolean applying;
    private final int defaultWidth;
    private final List specialItems;
    private final List frameItems;

    /**
     * Its length is the boundary between bundled resources and frameItems entries. Changing the
     * number of entries changes which positions read from the list.
     */
    private final int[] colorLabelIds = new int[]{ResourceIds.colorLabel1, ResourceIds.colorLabel2, ResourceIds.colorLabel3, ResourceIds.colorLabel4, ResourceIds.colorLabel5};
    private File currentDir;
    /**
     * Same role as colorLabelIds for the "special" list.
     */
    private final int[] effectLabelIds = new int[]{ResourceIds.effectLabel1, ResourceIds.effectLabel2, ResourceIds.effectLabel3, ResourceIds.effectLabel4, ResourceIds.effectLabel5};
    /**
     * Held weakly, so get() returns null once the context is collected. The toast calls cast the
     * result without a null check and sit inside try blocks.
     */
    private WeakReference contextRef;
    /**
     * Holds the last htmlUrl passed to onGridSelected, including values other than "special".
     */
    private String collageType;
    private ColorPickerAdapter colorAdapter;
    private SavedItem layerSource;
    private FrameLayout frameContainer;
    private recyclerView.AdjustmentHolder adjustmentY;
    private TextStyleAdapter specialAdapter;
    private TextStyleAdapter frameAdapter;
    /**
     * Last position tapped in the "special" list. It is set before any checks, even when loading
     * then fails.
     */
    private int specialIndex;
    /**
     * Last position tapped in the other list. It is likewise set before loading is tried.
     */
    private int frameIndex;
    private ConstraintLayout rootLayout;
    private Dialog progressDialog;
    /**
     * Last path passed to onImageSelected, including names that match no category.
     */
    private String currentBgPath;
    private ImageView previewImage2;
    AdView adView;
}
