package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.SingleSelectionPhotoActivity;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;

import app.stickers.ChosenStickersFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import app.backgrounds.ResourceIds;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.FrameActionListener;
import app.backgrounds.StringCallback;
import app.backgrounds.SavedItem;
import app.backgrounds.ActionListener;
import app.backgrounds.FrameAssets;

import base.BaseActivity;

import filter.FilterAdapter;
import filter.EffectProcessor;

import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;
import app.picker.FragmentListAdapter;
import app.picker.ResourceAdapter;
import network.NetworkUtils;
import sorting.FileSorter;
import bottomContainer.ItemClickListener;

public class ArtCollageEditActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
        Animation.AnimationListener, GestureDetector.OnGestureListener,
        EditTextBackEvent.BackEventListener, FilterAdapter.EffectPickerListener,
        ImageHistoryAdapter.OnImageChangedListener, ColorPickerAdapter.OnFrameSelectedListener,
        ColorPickerAdapter.OnStickerSelectedListener, ResourceAdapter.OnStickerClickListener,
        View.OnTouchListener, StringCallback, FrameActionListener,
        ColorPickerAdapter.OnGradientSelectedListener, FontPickerAdapter.OnFontSelectedListener,
        ActionListener, ChosenStickersFragment.ExportListener, ItemClickListener {

    /* ================= Current state ================= */
    private String currentImagePath;
    private String currentBgName;
    private String currentFontName;
    private String cachedText;
    private FrameAssets.FrameLayoutMode frameMode;
    private boolean isAdShown;

    /* ================= Layout / views ================= */
    private ConstraintLayout rootLayout;
    private FrameLayout frameLayout1;
    private FrameLayout frameContainer;
    private FrameLayout bottomFrame;
    private FrameLayout fourthFrame;
    private AppCompatImageView previewImage;

    /* ================= Frames ================= */
    private AllImageView frame1View;
    private AllImageView frame2View;
    private AllImageView frame3View;
    private AllImageView frame4View;

    /* ================= Dialogs ================= */
    private Dialog progressDialog2;
    private SpinView loadingSpinner;

    /* ================= UI / input ================= */
    private EditTextBackEvent textInput;

    /* ================= Adapters ================= */
    private EffectProcessor contextRef;
    private FragmentListAdapter layerManager;

    /* ================= Data ================= */
    private ArrayList imageSavedArray;
    private final ArrayList colorOptions;   // Stickers
    /**
     * Scratch list overwritten by each checkMissingStickers call; it is valid only until the next
     * call.
     */
    private final ArrayList imageUrls;
    private final ArrayList enabledStickerTypes; // Stickers


    /**
     * Builds the value from an empty string on every call; nothing is cached.
     */
    private static s9.b_2 emptyOptions() {
        return s9.b_2.j("");
    }

    private final Integer[] frameModeResourceIds = {
            ResourceIds.SINGLE_FRAME,
            ResourceIds.TWO_FRAMES,
            ResourceIds.THREE_FRAMES,
            ResourceIds.FOUR_FRAMES,
            ResourceIds.PRE_MADE_FRAMES_IMAGES
    };

    /**
     * For the given folder name, checks each of the category's two url sets and adds one SavedItem
     * to colorOptions for every set that still has files to download. Set 1 is always checked
     * before set 2, so its entry comes first. colorOptions is never cleared here, so repeated
     * calls add further entries.
     */
    private void populateStickers(String folder) {
        try {
            // Labels are matched exactly, including the leading dot on some names. Any other name
            // reaches default and adds nothing.
            switch (folder) {
                case ".BirthdayStickers":
                    checkMissingStickers(birthdayStickersFolder, birthdayStickerUrls1);
                    // imageUrls was just refilled by checkMissingStickers above; a non-empty list
                    // means at least one file of this set is not yet in the folder.
                    if (imageUrls.size() > 0) {
                        try {
                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.birthdayStickers1);
                            savedItem.setName("birthday1");
                            savedItem.setPath(getString(R.string.birthdayStickers1));
                            colorOptions.add(savedItem);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    checkMissingStickers(birthdayStickersFolder, birthdayStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {
                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.birthdayStickers2);
                            savedItem.setName("birthday2");
                            savedItem.setPath(getString(R.string.birthdayStickers2));
                            colorOptions.add(savedItem);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case ".CharacterStickers":
                    checkMissingStickers(characterStickersFolder, characterStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.characterStickers1);
                            savedItem.setName("character1");
                            savedItem.setPath(getString(R.string.characterStickers1));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    checkMissingStickers(characterStickersFolder, characterStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.characterStickers2);
                            savedItem.setName("character2");
                            savedItem.setPath(getString(R.string.characterStickers2));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case ".ExpressionStickers":
                    checkMissingStickers(expressionStickersFolder, expressionStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.expressionStickers1);
                            savedItem.setName("expression1");
                            savedItem.setPath(getString(R.string.expressionStickers1));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    checkMissingStickers(expressionStickersFolder, expressionStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.expressionStickers2);
                            savedItem.setName("expression2");
                            savedItem.setPath(getString(R.string.expressionStickers2));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case ".FlowerStickers":
                    checkMissingStickers(flowerStickersFolder, flowerStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.flowerStickers1);
                            savedItem.setName("flower1");
                            savedItem.setPath(getString(R.string.flowerStickers1));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    checkMissingStickers(flowerStickersFolder, flowerStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.flowerStickers2);
                            savedItem.setName("flower2");
                            savedItem.setPath(getString(R.string.flowerStickers2));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case ".LoveStickers":
                    checkMissingStickers(loveStickersFolder, loveStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.loveStickers1);
                            savedItem.setName("love1");
                            savedItem.setPath(getString(R.string.loveStickers1));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    checkMissingStickers(loveStickersFolder, loveStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.loveStickers2);
                            savedItem.setName("love2");
                            savedItem.setPath(getString(R.string.loveStickers2));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case ".SmileyStickers":
                    checkMissingStickers(smileyStickersFolder, smileyStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.smileyStickers1);
                            savedItem.setName("smiley1");
                            savedItem.setPath(getString(R.string.smileyStickers1));
                            colorOptions.add(savedItem);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    checkMissingStickers(smileyStickersFolder, smileyStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.smileyStickers2);
                            savedItem.setName("smiley2");
                            savedItem.setPath(getString(R.string.smileyStickers2));

                            colorOptions.add(savedItem);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case "AnimalStickers":
                    checkMissingStickers(animalStickersFolder, animalStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.animalStickers1);
                            savedItem.setName("animal1");
                            savedItem.setPath(getString(R.string.animalStickers1));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    checkMissingStickers(animalStickersFolder, animalStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.animalStickers2);
                            savedItem.setName("animal2");
                            savedItem.setPath(getString(R.string.animalStickers2));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case "BirdStickers":
                    checkMissingStickers(birdStickersFolder, birdStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.birdStickers1);
                            savedItem.setName("bird1");
                            savedItem.setPath(getString(R.string.birdStickers1));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    checkMissingStickers(birdStickersFolder, birdStickerUrls2);

                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.birdStickers2);
                            savedItem.setName("bird2");
                            savedItem.setPath(getString(R.string.birdStickers2));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case "FunnyStickers":
                    checkMissingStickers(funnyStickersFolder, funnyStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.funnyStickers1);
                            savedItem.setName("funny1");
                            savedItem.setPath(getString(R.string.funnyStickers1));
                            colorOptions.add(savedItem);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    checkMissingStickers(funnyStickersFolder, funnyStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.funnyStickers2);
                            savedItem.setName("funny2");
                            savedItem.setPath(getString(R.string.funnyStickers2));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case "CarStickers":
                    checkMissingStickers(carStickersFolder, carStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.carStickers1);
                            savedItem.setName("car1");
                            savedItem.setPath(getString(R.string.carStickers1));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    checkMissingStickers(carStickersFolder, carStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.carStickers2);
                            savedItem.setName("car2");
                            savedItem.setPath(getString(R.string.carStickers2));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case "FeatherStickers":
                    checkMissingStickers(featherStickersFolder, featherStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.featherStickers1);
                            savedItem.setName("feather1");
                            savedItem.setPath(getString(R.string.featherStickers1));
                            colorOptions.add(savedItem);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    checkMissingStickers(featherStickersFolder, featherStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.featherStickers2);
                            savedItem.setName("feather2");
                            savedItem.setPath(getString(R.string.featherStickers2));
                            colorOptions.add(savedItem);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;
                case "FoodStickers":
                    checkMissingStickers(foodStickersFolder, foodStickerUrls1);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.foodStickers1);
                            savedItem.setName("food1");
                            savedItem.setPath(getString(R.string.foodStickers1));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    checkMissingStickers(foodStickersFolder, foodStickerUrls2);
                    if (imageUrls.size() > 0) {
                        try {

                            SavedItem savedItem = new SavedItem();
                            savedItem.setOrder(ResourceIds.foodStickers2);
                            savedItem.setName("food2");
                            savedItem.setPath(getString(R.string.foodStickers2));
                            colorOptions.add(savedItem);


                        } catch (Exception ex) {
                            ex.printStackTrace();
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


    // Fills imageUrls with the first url whose file is not yet in the folder, or with all urls if the folder is empty.
    private void checkMissingStickers(String folderPath, String[] urls) {
        try {

            // Cleared first because every caller reads imageUrls.size() right after this call to
            // decide whether to add a SavedItem; leftover urls from the previous set would make a
            // fully present set look incomplete.
            imageUrls.clear();

            File tempFile = new File(folderPath);
            int categoryLength = 0;
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            File[] directoryFiles = tempFile.listFiles();
            if (directoryFiles != null) {
                categoryLength = directoryFiles.length;
            }
            // An empty folder counts as having nothing downloaded, so every url in the set is
            // listed. The delete removes the empty folder again, including one created just above,
            // so the folder only stays on disk once it holds files.
            if (categoryLength == 0) {
                tempFile.delete();
                Collections.addAll(imageUrls, urls);
            } else {

                try {
                    for (String url : urls) {
                        boolean match = false;
                        // Files are matched by the last path segment of the url, compared exactly
                        // and case-sensitively. A url with no "/" gives lastIndexOf = -1, so the
                        // whole url is used as the file name.
                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        if (directoryFiles != null) {
                            for (File file : directoryFiles) {
                                if (file.getName().equals(fileName)) {
                                    match = true;
                                    break;
                                }
                            }

                            if (!match) {
                                imageUrls.add(url);
                                // Stops at the first missing file, so in this branch imageUrls
                                // ends up with at most one url. Callers only test whether it is
                                // non-empty, so one url is enough.
                                break;
                            }
                        }

                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    private void pickPhotoForSelectedView() {
        try {
            // cachedText is matched against the tags "view1".."view4" assigned in
            // setupFrameLayout. A frame whose tag was never set returns null from getTag(), so it
            // never matches, and a null cachedText launches nothing.
            if (cachedText != null) {
                if (cachedText.equals(frame1View.getTag())) {
                    Intent i = new Intent(getApplicationContext(), SingleSelectionPhotoActivity.class);
                    // The "from" extra is the zero-based frame index and the request code is that
                    // index plus one: frame 1 sends from = 0 with request 1, up to frame 4 sending
                    // from = 3 with request 4. Result handling depends on this pairing.
                    i.putExtra("from", 0);
                    i.putExtra("artCollage", true);
                    i.putExtra("FramesCount", frameMode);
                    startActivityForResult(i, 1);
                    // Set only after a picker has actually been started; if no tag matches,
                    // isAdShown is left as it was.
                    isAdShown = true;
                } else if (cachedText.equals(frame2View.getTag())) {
                    Intent i = new Intent(getApplicationContext(), SingleSelectionPhotoActivity.class);
                    i.putExtra("from", 1);
                    i.putExtra("artCollage", true);
                    i.putExtra("FramesCount", frameMode);
                    startActivityForResult(i, 2);
                    isAdShown = true;
                } else if (cachedText.equals(frame3View.getTag())) {
                    Intent i = new Intent(getApplicationContext(), SingleSelectionPhotoActivity.class);
                    i.putExtra("from", 2);
                    i.putExtra("artCollage", true);
                    i.putExtra("FramesCount", frameMode);
                    startActivityForResult(i, 3);
                    isAdShown = true;
                } else if (cachedText.equals(frame4View.getTag())) {
                    Intent i = new Intent(getApplicationContext(), SingleSelectionPhotoActivity.class);
                    i.putExtra("from", 3);
                    i.putExtra("artCollage", true);
                    i.putExtra("FramesCount", frameMode);
                    startActivityForResult(i, 4);
                    isAdShown = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mode "special" stores into the folder named by currentFontName, and any other mode into
     * currentBgName. The folder is created before the network check, so it exists even when
     * offline.
     */
    private void downloadStickers(String mode) {
        try {
            File directoryFiles;
            if (mode.equals("special")) {
                directoryFiles = new File(currentFontName);
            } else {
                directoryFiles = new File(currentBgName);
            }
            if (!directoryFiles.exists()) {
                directoryFiles.mkdirs();
            }
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                if (progressDialog2 != null) {
                    // Only shown if not already visible, so repeated downloads reuse the open
                    // dialog instead of calling show() again.
                    if (!progressDialog2.isShowing()) {
                        progressDialog2.show();
                    }
                }
                downloadImage(directoryFiles, mode);
            } else {
                // With no network nothing is downloaded and only a short toast is shown.
                Toast.makeText(getApplicationContext(), getString(R.string.noInternetConnection), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds enabledStickerTypes from the subfolders of currentImagePath whose names end in
     * "Stickers". The sort runs before filtering, so the list keeps FileSorter's order.
     */
    private void loadStickerFolders() {
        try {
            // Cleared up front so a failed or empty listing leaves an empty list rather than stale
            // names.
            enabledStickerTypes.clear();
            File file = new File(currentImagePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] stickersPackage = file.listFiles();
            if (stickersPackage != null && stickersPackage.length > 0) {
                Arrays.sort(stickersPackage, FileSorter.COMPARATOR);
                for (File stickerFile : stickersPackage) {
                    String name = stickerFile.getName();
                    // The length must be strictly greater than 8, so a folder named exactly
                    // "Stickers" is skipped. For example ".LoveStickers" (13 chars) has the last 8
                    // chars "Stickers" and is kept. The match is case-sensitive.
                    if (name.length() > 8) {
                        String last = name.substring(name.length() - 8);
                        if (last.equals("Stickers")) {
                            enabledStickerTypes.add(stickerFile.getName());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeActivity() {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a copy of sourceMap, scaled to the mask's size, with the mask's opaque areas cut
     * out. DST_OUT keeps destination alpha times (1 - mask alpha): a mask pixel with alpha 255
     * leaves the result fully transparent, alpha 0 leaves the source pixel unchanged, and alpha
     * 128 roughly halves it. Returns null if scaling or allocation throws.
     */
    private Bitmap maskBitmap(Bitmap sourceMap, Bitmap drawableMask) {
        Bitmap bitmap  = null;
        try {
            // The source is stretched to the mask's exact width and height, ignoring aspect ratio,
            // so both bitmaps line up pixel for pixel from (0,0).
            Bitmap scaledSource = Bitmap.createScaledBitmap(sourceMap, drawableMask.getWidth(), drawableMask.getHeight(), true);
            bitmap = Bitmap.createBitmap(drawableMask.getWidth(), drawableMask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            mCanvas.drawBitmap(scaledSource, 0, 0, null);
            mCanvas.drawBitmap(drawableMask, 0, 0, paint);
            paint.setXfermode(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    private void showKeyboard() {
        // getSystemService can return null, so the keyboard request is skipped rather than
        // crashing.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(textInput, 0);
        }
    }

    /**
     * Same cut-out as maskBitmap, but over a solid tintColor instead of a photo. The result is the
     * colour where the mask is transparent and empty where it is opaque, or null if allocation
     * throws.
     */
    private Bitmap tintBitmap(int tintColor, Bitmap drawableMask) {
        Bitmap resultBitmap = null;
        try {

            resultBitmap = Bitmap.createBitmap(drawableMask.getWidth(), drawableMask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(resultBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            mCanvas.drawColor(tintColor);
            mCanvas.drawBitmap(drawableMask, 0, 0, paint);
            paint.setXfermode(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBitmap;
    }

    /**
     * Tags, images and visibility depend on frameMode. SINGLE hides frameContainer, bottomFrame
     * and fourthFrame; TWO hides bottomFrame and fourthFrame; THREE hides only fourthFrame; FOUR
     * hides nothing. Any other mode changes nothing.
     */
    private void setupFrameLayout() {
        try {
            if (frameMode == FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
                frameContainer.setVisibility(View.GONE);
                bottomFrame.setVisibility(View.GONE);
                fourthFrame.setVisibility(View.GONE);

                // The shared FrameAssets bitmaps map by position: previewBitmap to frame 1,
                // thumbnailBitmap to frame 2, overlayBitmap to frame 3, frameBitmap to frame 4.
                // Each is applied, and its tab index passed to handleTabSelection, only when it is
                // non-null.
                if (FrameAssets.previewBitmap != null) {
                    frame1View.setImageBitmap(FrameAssets.previewBitmap);
                    handleTabSelection(1);
                }

                // Tags are set even when no bitmap is present, so pickPhotoForSelectedView can
                // still find an empty frame.
                frame1View.setTag("view1");
            } else if (frameMode == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                frame1View.setTag("view1");

                if (FrameAssets.previewBitmap != null) {
                    frame1View.setImageBitmap(FrameAssets.previewBitmap);
                    handleTabSelection(1);
                }

                frame2View.setTag("view2");
                if (FrameAssets.thumbnailBitmap != null) {
                    frame2View.setImageBitmap(FrameAssets.thumbnailBitmap);
                    handleTabSelection(2);
                }
                // matrixReady is reset for every visible frame in the multi-frame modes; the
                // single-frame branch leaves frame1View's flag untouched.
                frame1View.matrixReady = false;
                frame2View.matrixReady = false;

                bottomFrame.setVisibility(View.GONE);
                fourthFrame.setVisibility(View.GONE);
            } else if (frameMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                frame1View.setTag("view1");
                if (FrameAssets.previewBitmap != null) {
                    frame1View.setImageBitmap(FrameAssets.previewBitmap);
                    handleTabSelection(1);
                }
                frame2View.setTag("view2");
                if (FrameAssets.thumbnailBitmap != null) {
                    frame2View.setImageBitmap(FrameAssets.thumbnailBitmap);
                    handleTabSelection(2);
                }
                frame3View.setTag("view3");
                if (FrameAssets.overlayBitmap != null) {
                    frame3View.setImageBitmap(FrameAssets.overlayBitmap);
                    handleTabSelection(3);
                }

                frame1View.matrixReady = false;
                frame2View.matrixReady = false;
                frame3View.matrixReady = false;

                fourthFrame.setVisibility(View.GONE);
            } else if (frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                frame1View.setTag("view1");
                if (FrameAssets.previewBitmap != null) {
                    frame1View.setImageBitmap(FrameAssets.previewBitmap);
                    handleTabSelection(1);
                }
                frame2View.setTag("view2");
                if (FrameAssets.thumbnailBitmap != null) {
                    frame2View.setImageBitmap(FrameAssets.thumbnailBitmap);
                    handleTabSelection(2);
                }
                frame3View.setTag("view3");
                if (FrameAssets.overlayBitmap != null) {
                    frame3View.setImageBitmap(FrameAssets.overlayBitmap);
                    handleTabSelection(3);
                }
                frame4View.setTag("view4");
                if (FrameAssets.frameBitmap != null) {
                    frame4View.setImageBitmap(FrameAssets.frameBitmap);
                    handleTabSelection(4);
                }

                frame1View.matrixReady = false;
                frame2View.matrixReady = false;
                frame3View.matrixReady = false;
                frame4View.matrixReady = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
