package com.dalrotix.romantic.photo.frames.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.MyTextActivity;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;

import app.sticker.Sticker;
import app.sticker.StickerView;
import app.sticker.TextSticker;

import app.stickers.ChosenStickersFragment;

import app.bitmap.BitmapLoader;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import app.backgrounds.StringIds;
import app.backgrounds.FrameActionListener;
import app.backgrounds.BackgroundCatalog;
import app.backgrounds.StringCallback;
import app.backgrounds.SavedItem;
import app.backgrounds.EditSettings;
import app.backgrounds.ActionListener;

import app.base.BaseActivity;

import app.picker.TextStyleAdapter;
import app.picker.OptionAdapter;

import app.bottomcontainer.ItemClickListener;
import app.filters.FilterAdapter;
import app.frames.FrameItem;
import app.network.NetworkUtils;
import app.adapter.holder.ProgressViewHolder;

/**
 * This is the frame editor screen for photo frame layouts with one, two or three photos. It
 * receives callbacks from the frame, background, sticker, filter and option pickers, and from the
 * text and gallery screens it starts.
 */
public class PhotoFramesEditActivity extends BaseActivity implements ItemClickListener, View.OnTouchListener, OptionAdapter.SelectionListener,
        StringCallback, FrameActionListener, FilterAdapter.EffectPickerListener, ActionListener, ChosenStickersFragment.ExportListener {
    private boolean flowerLoaded;
    private String currentTag;
    private String cachedFrameKey;
    private TwoLineSeekBar brightnessSeekBar;
    private TwoLineSeekBar contrastSeekBar;
    private TwoLineSeekBar saturationSeekBar;
    private TwoLineSeekBar hueSeekBar;
    private ImageButton backButton;
    private ImageButton saveButton;
    private ImageButton shareButton;
    private AllImageView firstImageView;
    private AllImageView secondImageView;
    private TextStyleAdapter frameAdapter;
    private int borderPosition;
    /**
     * Toasts in onItemClick read their context through this weak reference.
     */
    private WeakReference contextRef;
    private File cachedFrameFile;
    private FrameLayout frameContainer;
    FrameLayout mainFrameLayout;
    private String currentFontName;
    private int[] frameImageIds;
    private SpinView spinView;
    private SpinView secondSpinView;
    private SpinView thirdSpinView;
    private RecyclerView recyclerView;
    private boolean fromEdit;
    private RelativeLayout rootLayout;
    private String firstImagePath;
    private String secondImagePath;
    private int currentFrameIndex;
    private int filterPosition1,filterPosition3;
    private float brightnessValue1, contrastValue1, firstMarginRight,firstMarginBottom;
    private float brightnessValue2, contrastValue2, saturationValue2, hueValue2;
    private int downloadedCount;
    private String frameCategory;
    private WeakReference downloadCallbackRef;
    private boolean downloadFailed;

    private float alphaStep, contrastValue3, blurRadius, hueValue3;
    private boolean activityResultPending;
    /**
     * Indexed by the same position as the frame adapter's items. Any removal must happen in both
     * places.
     */
    private final ArrayList frameItems;
    private final ArrayList frameItems2;
    private SavedItem currentSticker;
    private final String[] frameKeys;
    private StickerView editor;
    private ImageView backgroundImage;
    private final int[] allResourceIds ;
    private boolean galleryOpened;
    /**
     * Chooses which photo slot, 1 to 3, a gallery result with request code 2 fills.
     */
    private int imageNumber = 0;
    private String cachedFramesPath;
    private final int backgroundTabId;
    private final int fontTabId;
    private ArrayList imagePaths;
    private String thirdImagePath;
    private AllImageView thirdImageView;

    // Sync the adjustment seek bars with the image view matching the selected tag
    @Override
    public void onImageSelected(String tag) {
        try {
            this.currentTag = tag;
            // Without a known category, no image view is selected.
            if (frameCategory.equalsIgnoreCase("single")) {
                String selectedTag = this.currentTag;
                if (selectedTag != null && selectedTag.equals(firstImageView.getTag())) {
                    try {
                        selectImageView(firstImageView);
                        // The image views keep adjustments on a smaller scale than the seek bars,
                        // so each value is multiplied by 10; a brightness of 0.5 in the view shows
                        // as 5 on the bar.
                        brightnessSeekBar.setValue(firstImageView.getBright() * 10.0F);
                        contrastSeekBar.setValue(firstImageView.getContrast() * 10.0F);
                        saturationSeekBar.setValue(firstImageView.getSaturation() * 10.0F);
                        hueSeekBar.setValue(firstImageView.getHue() * 10.0F);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (frameCategory.equalsIgnoreCase("double")) {
                String selectedTag = this.currentTag;
                if (selectedTag != null) {
                    if (selectedTag.equals(firstImageView.getTag())) {
                        try {
                            selectImageView(firstImageView);
                            brightnessSeekBar.setValue(firstImageView.getBright() * 10.0F);
                            contrastSeekBar.setValue(firstImageView.getContrast() * 10.0F);
                            saturationSeekBar.setValue(firstImageView.getSaturation() * 10.0F);
                            hueSeekBar.setValue(firstImageView.getHue() * 10.0F);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            selectImageView(secondImageView);
                            brightnessSeekBar.setValue(secondImageView.getBright() * 10.0F);
                            contrastSeekBar.setValue(secondImageView.getContrast() * 10.0F);
                            saturationSeekBar.setValue(secondImageView.getSaturation() * 10.0F);
                            hueSeekBar.setValue(secondImageView.getHue() * 10.0F);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (frameCategory.equalsIgnoreCase("triple")) {
                String selectedTag = this.currentTag;
                if (selectedTag != null) {
                    if (selectedTag.equals(firstImageView.getTag())) {
                        try {
                            selectImageView(firstImageView);
                            brightnessSeekBar.setValue(firstImageView.getBright() * 10.0F);
                            contrastSeekBar.setValue(firstImageView.getContrast() * 10.0F);
                            saturationSeekBar.setValue(firstImageView.getSaturation() * 10.0F);
                            hueSeekBar.setValue(firstImageView.getHue() * 10.0F);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (this.currentTag.equals(secondImageView.getTag())) {
                        try {
                            selectImageView(secondImageView);
                            brightnessSeekBar.setValue(secondImageView.getBright() * 10.0F);
                            contrastSeekBar.setValue(secondImageView.getContrast() * 10.0F);
                            saturationSeekBar.setValue(secondImageView.getSaturation() * 10.0F);
                            hueSeekBar.setValue(secondImageView.getHue() * 10.0F);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            selectImageView(thirdImageView);
                            brightnessSeekBar.setValue(thirdImageView.getBright() * 10.0F);
                            contrastSeekBar.setValue(thirdImageView.getContrast() * 10.0F);
                            saturationSeekBar.setValue(thirdImageView.getSaturation() * 10.0F);
                            hueSeekBar.setValue(thirdImageView.getHue() * 10.0F);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // This runs after every category branch, including when the tag is null and no view
            // was selected, and when frameCategory matches none of "single", "double" or "triple".
            refreshEditControls();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exportSticker(Sticker sticker) {
        try{
            fromEdit = true;
            // Only text stickers can be exported. Any other sticker type fails this cast, and the
            // exception is caught below, so nothing is launched.
            TextSticker textSticker = (TextSticker) sticker;
            Intent textEditIntent = new Intent(getApplicationContext(), MyTextActivity.class);
            textEditIntent.putExtra("TextStickerProperties", textSticker.getProperties());// Pass sticker properties
            textEditIntent.putExtra("isFromEdit", fromEdit); // Mark it's from edit
            // 3456 must match the request code checked in onActivityResult. The rebuilt sticker
            // comes back there under the same "TextStickerProperties" key.
            startActivityForResult(textEditIntent, 3456); // Launch for result
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Handle background border selection
    @Override
    public void onOptionSelected(int position) {
        try {
            // Position 0 clears the background image rather than reading allResourceIds[0], so
            // entry 0 of that array is never shown. The view is made visible in both cases.
            if (position == 0) {
                backgroundImage.setImageResource(0);
            } else {
                backgroundImage.setImageResource(allResourceIds[position]);
            }
            borderPosition = position;
            this.backgroundImage.setVisibility(View.VISIBLE);
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAction(String type,int position, String pathOrUrl) {
        Bitmap bitmap = null;
        try {
            // Both type and pathOrUrl must be non-null, even for "stickerTab", which uses only the
            // position.
            if(type !=null&&pathOrUrl!=null) {
                if (type.equals("stickerTab")) {
                    // position indexes BackgroundCatalog.stickerIds directly, with no bounds check
                    // here.
                    addStickerView(BackgroundCatalog.stickerIds[position],null);
                }
                else{
                    try {
                        bitmap = BitmapLoader.loadBitmap(pathOrUrl);
                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                        try {
                            // On the first out-of-memory failure, the same path is decoded once
                            // more with a smaller size limit. A second failure leaves bitmap null,
                            // and no sticker is added.
                            BitmapLoader.maxSize = 400;
                            bitmap = BitmapLoader.loadBitmap(pathOrUrl);
                        } catch (OutOfMemoryError innerError) {
                            innerError.printStackTrace();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        // This always writes 512 back, not whatever maxSize held before the retry,
                        // so a different default set elsewhere is replaced after any out-of-memory
                        // retry. maxSize is static, so every other load sees 400 until this line
                        // runs.
                        BitmapLoader.maxSize=512;
                    }

                    if(bitmap!=null){
                        // 0 is passed where a resource id would go, and the decoded bitmap is
                        // passed alongside it.
                        addStickerView(0,bitmap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onItemClick(int type, int position, String content,String viewTag, String buttonTag) {
        try {
            // "BUTTON_TYPE" marks the load-more entry at the end of the frame list. Every other
            // tag is a frame item.
            if (!viewTag.equals("BUTTON_TYPE")) {
                // Positions at or past the end of frameImageIds, or any position when
                // frameImageIds is null, are read from frameItems. Positions inside the array use
                // the built-in layouts in the branch further down.
                if (frameImageIds == null || type >= frameImageIds.length) {
                    if (content == null) {
                        // The reset runs only when the clicked position equals the adapter's item
                        // span. The frame is then loaded as for any other position.
                        if (type == frameAdapter.getItemSpan()) {
                            resetCurrentEditor(type);
                        }

                        FrameItem selectedItem = (FrameItem) frameItems.get(type);
                        String framePath = selectedItem.getFile().toString();
                        File frameFile = new File(framePath);
                        if (frameFile.exists()) {
                            cachedFrameKey = framePath;
                            currentFrameIndex = type;
                            loadPreviewBitmap(framePath); // Load new frame

                            applyFrameByType(framePath);
                            if (firstImageView != null) {
                                firstImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // Clearing matrixReady with CENTER_CROP makes each photo view lay
                                // out its image again for the new frame shape. The same reset
                                // follows every frame change in this method.
                                firstImageView.matrixReady = false;
                            }
                            if (secondImageView != null) {
                                secondImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                secondImageView.matrixReady = false;
                            }
                            if (thirdImageView != null) {
                                thirdImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                thirdImageView.matrixReady = false;
                            }
                        } else {
                            // The toast uses the weakly held context, which must still be set when
                            // this runs.
                            Toast.makeText((Context) this.contextRef.get(), getString(StringIds.file_not_found), Toast.LENGTH_SHORT).show();
                        }
                    } else if (content.equals("New")) {
                        FrameItem frameItem = (FrameItem) frameItems.get(type);
                        frameItem.setStatus(null);
                        frameAdapter.setItem(type, frameItem);

                        String framePath = ((FrameItem) frameItems.get(type)).getFile().toString();
                        File frameFile = new File(framePath);
                        if (frameFile.exists()) {
                            cachedFrameKey = framePath;
                            currentFrameIndex = type;
                            loadPreviewBitmap(framePath); // Load new frame
                            applyFrameByType(framePath);
                            if (firstImageView != null) {
                                firstImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                firstImageView.matrixReady = false;
                            }
                            if (secondImageView != null) {
                                secondImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                secondImageView.matrixReady = false;
                            }
                            if (thirdImageView != null) {
                                thirdImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                thirdImageView.matrixReady = false;
                            }
                        } else {
                            Toast.makeText((Context) this.contextRef.get(), getString(StringIds.file_not_found), Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        currentFrameIndex = type;

                        // If the manager is enabled but not ready, this click only records the
                        // index and starts the download after 300 ms. The gallery is not opened on
                        // this click.
                        if (RomanticApplication.getInstance().isEnabled()
                                    && !RomanticApplication.getInstance().getManager().isReady()) {
                                PhotoFramesEditActivity activity = this;
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                    activity.startDownload();
                                }, 300L);
                                return;
                            }

                        if (NetworkUtils.isConnected(getApplicationContext())) {
                            // A frame that is not yet on disk opens the gallery only when a
                            // network connection is present.
                            openGallery();
                        } else {
                            Toast.makeText(getApplicationContext(),  getString(StringIds.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (frameImageIds != null) {
                    currentFrameIndex = type;
                    applyLayoutType(frameCategory, type);

                    if (firstImageView != null) {
                        firstImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        firstImageView.matrixReady = false;
                    }
                    if (secondImageView != null) {
                        secondImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        secondImageView.matrixReady = false;
                    }
                    if (thirdImageView != null) {
                        thirdImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        thirdImageView.matrixReady = false;
                    }
                }
            } else {
                ProgressViewHolder holder;
                boolean hasNetwork;
                try {
                    // If reading the holder or the network state throws, the click is dropped
                    // before any loading state is shown.
                    holder = frameAdapter.getHolder();
                    hasNetwork = NetworkUtils.isConnected(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // Online, the holder shows loading and the list is either reloaded or trimmed.
                // Offline, the holder still shows loading, and onDownloadReady receives it 500 ms
                // later on the main thread.
                if (hasNetwork) {
                    try {
                        if (holder != null) {
                            holder.setLoading(true);
                        }

                        // cachedFramesPath must be non-null here, because new File throws on a
                        // null path.
                        if (!new File(cachedFramesPath).exists()) {
                            reloadFrameList();
                        } else {
                            // When the frames cache path already exists, a trailing "BUTTON_TYPE"
                            // entry is dropped from frameItems and from the adapter together. This
                            // keeps positions in the two lists aligned, because the clicks above
                            // index frameItems by adapter position.
                            if (((FrameItem) frameAdapter.getItems().get(frameAdapter.getItemCount() - 1)).getType().equals("BUTTON_TYPE")) {
                                frameItems.remove(frameItems.size() - 1);
                                frameAdapter.removeItem((FrameItem) frameAdapter.getItems().get(frameAdapter.getItemCount() - 1));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (holder != null) {
                            holder.setLoading(true);
                        }

                        PhotoFramesEditActivity activity = this;
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            activity.onDownloadReady(holder);
                        }, 500L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStickerSelected(int categoryIndex, SavedItem sticker, String stickerName) {
        try {
            currentSticker = sticker;
            currentFontName = stickerName;
            // A new selection clears the failure flag before its frames are loaded.
            downloadFailed = false;

            // A stickerName not in the switch leaves this at -1. No folder is then prepared or
            // loaded, but loadFrameList is still posted below.
            int categoryId = -1;

            // Map category name to an index
            switch (stickerName) {
                case "birthday1":
                    categoryId = 0;
                    break; // Birthday
                case "birthday2":
                    categoryId = 1;
                    break;
                case "character1":
                    categoryId = 2;
                    break; // Character
                case "character2":
                    categoryId = 3;
                    break;
                case "expression1":
                    categoryId = 4;
                    break; // Expression
                case "expression2":
                    categoryId = 5;
                    break;
                case "flower1":
                    categoryId = 6;
                    break; // Flower
                case "flower2":
                    categoryId = 7;
                    break;
                case "love1":
                    categoryId = 8;
                    break; // Love
                case "love2":
                    categoryId = 9;
                    break;
                case "smiley1":
                    categoryId = 10;
                    break; // Smiley
                case "smiley2":
                    categoryId = 11;
                    break;
                case "animal1":
                    categoryId = 12;
                    break; //  Animal
                case "animal2":
                    categoryId = 13;
                    break;
                case "bird1":
                    categoryId = 14;
                    break; // Bird
                case "bird2":
                    categoryId = 15;
                    break;
                case "funny1":
                    categoryId = 16;
                    break; // Funny
                case "funny2":
                    categoryId = 17;
                    break;
                case "car1":
                    categoryId = 18;
                    break; // Car
                case "car2":
                    categoryId = 19;
                    break;
                case "feather1":
                    categoryId = 20;
                    break; // Feather
                case "feather2":
                    categoryId = 21;
                    break;
                case "food1":
                    categoryId = 22;
                    break; // Food
                case "food2":
                    categoryId = 23;
                    break;
            }

            // Load folder & frame
            switch (categoryId) {
                // Each pair of ids shares one directory. An even id loads the "1" frame set and
                // the following odd id loads the "2" set. cachedFrameFile always ends up pointing
                // at that directory. The result of mkdirs is not checked, so a failed create still
                // goes on to loadFrameImages.
                case 0: // Birthday
                    cachedFrameFile = new File(birthdayDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(birthdayDir, birthdayFrames1);
                    break;

                case 1: // Birthday
                    cachedFrameFile = new File(birthdayDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(birthdayDir, birthdayFrames2);
                    break;

                case 2: // Character
                    cachedFrameFile = new File(characterDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(characterDir, characterFrames1);
                    break;

                case 3: // Character
                    cachedFrameFile = new File(characterDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(characterDir, characterFrames2);
                    break;

                case 4: // Expression
                    cachedFrameFile = new File(expressionDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(expressionDir, expressionFrames1);
                    break;

                case 5: // Expression
                    cachedFrameFile = new File(expressionDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(expressionDir, expressionFrames2);
                    break;

                case 6: // Flower
                    cachedFrameFile = new File(flowerDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(flowerDir, flowerFrames1);
                    break;

                case 7: // Flower
                    cachedFrameFile = new File(flowerDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(flowerDir, flowerFrames2);
                    break;

                case 8: // Love
                    cachedFrameFile = new File(loveDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(loveDir, loveFrames1);
                    break;

                case 9: // Love
                    cachedFrameFile = new File(loveDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(loveDir, loveFrames2);
                    break;

                case 10: // Smiley
                    cachedFrameFile = new File(smileyDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(smileyDir, smileyFrames1);
                    break;

                case 11: // Smiley
                    cachedFrameFile = new File(smileyDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(smileyDir, smileyFrames2);
                    break;

                case 12: // Animal
                    cachedFrameFile = new File(animalDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(animalDir, animalFrames1);
                    break;

                case 13: // Animal
                    cachedFrameFile = new File(animalDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(animalDir, animalFrames2);
                    break;

                case 14: // Bird
                    cachedFrameFile = new File(birdDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(birdDir, birdFrames1);
                    break;

                case 15: // Bird
                    cachedFrameFile = new File(birdDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(birdDir, birdFrames2);
                    break;

                case 16: // Funny
                    cachedFrameFile = new File(funnyDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(funnyDir, funnyFrames1);
                    break;

                case 17: // Funny
                    cachedFrameFile = new File(funnyDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(funnyDir, funnyFrames2);
                    break;

                case 18: // Car
                    cachedFrameFile = new File(carDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(carDir, carFrames1);
                    break;

                case 19: // Car
                    cachedFrameFile = new File(carDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(carDir, carFrames2);
                    break;

                case 20: // Feather
                    cachedFrameFile = new File(featherDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(featherDir, featherFrames1);
                    break;

                case 21: // Feather
                    cachedFrameFile = new File(featherDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(featherDir, featherFrames2);
                    break;

                case 22: // Food
                    cachedFrameFile = new File(foodDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(foodDir, foodFrames1);
                    break;

                case 23: // Food
                    cachedFrameFile = new File(foodDir);
                    if (!cachedFrameFile.exists()) {
                        cachedFrameFile.mkdirs();
                    }
                    loadFrameImages(foodDir, foodFrames2);
                    break;
            }
            // loadFrameList runs 300 ms later on the main thread and holds a strong reference to
            // this activity until then.
            PhotoFramesEditActivity activity = this;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                activity.loadFrameList();
            }, 300L);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Handle activity result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK. Request code 2 comes back from the gallery, and imageNumber
        // decides which slot receives the picture.
        if (requestCode == 2 && resultCode == -1) {
            Bundle galleryBundle = intent.getExtras();
            // Handle based on current image number being edited
            switch (imageNumber) {
                case 1: // First image
                    try {
                        // Missing extras throw here, the catch below swallows the exception, and
                        // galleryOpened keeps its old value for that slot.
                        Objects.requireNonNull(galleryBundle);
                        this.firstImagePath = galleryBundle.getString("gallery_image");
                        // imagePaths must already hold an entry for this index. set() replaces an
                        // entry and never grows the list, so slot 3 needs at least three entries.
                        imagePaths.set(0, firstImagePath);
                        firstImageView.setTag("view1");

                        // Apply filter to first image
                        if (!activityResultPending) {
                            this.applyGalleryImage(this.firstImagePath, this.backButton,
                                    this.firstImageView, this.filterPosition1,
                                    this.brightnessValue1, this.contrastValue1,
                                    this.firstMarginRight, this.firstMarginBottom,
                                    this.spinView);
                        }
                        // Reset only after the path has been stored for this slot.
                        galleryOpened = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 2: // Second image
                    try {
                        Objects.requireNonNull(galleryBundle);
                        this.secondImagePath = galleryBundle.getString("gallery_image");
                        imagePaths.set(1, secondImagePath);
                        secondImageView.setTag("view2");

                        // Apply filter to second image
                        if (!activityResultPending) {
                            this.applyGalleryImage(this.secondImagePath, this.saveButton,
                                    this.secondImageView, this.downloadedCount,
                                    this.brightnessValue2, this.contrastValue2,
                                    this.saturationValue2, this.hueValue2,
                                    this.secondSpinView);
                        }
                        galleryOpened = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 3: // Third image
                    try {
                        Objects.requireNonNull(galleryBundle);
                        this.thirdImagePath = galleryBundle.getString("gallery_image");
                        imagePaths.set(2, thirdImagePath);
                        thirdImageView.setTag("view3");

                        // Apply filter to third image
                        if (!activityResultPending) {
                            this.applyGalleryImage(this.thirdImagePath, this.shareButton,
                                    this.thirdImageView, this.filterPosition3,
                                    this.alphaStep, this.contrastValue3,
                                    this.blurRadius, this.hueValue3,
                                    this.thirdSpinView);
                        }
                        galleryOpened = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else if (requestCode == 3456 && resultCode == -1) {
            // Handle text editing result
            try {
                // This key is the same one exportSticker used to send the properties.
                EditSettings textStyle = (EditSettings) intent.getSerializableExtra("TextStickerProperties");

                if (textStyle != null) {
                    // The horizontal position is the stored left margin plus one fifteenth of the
                    // screen height in integer pixels. On a 1920-pixel-high screen, that adds 1920
                    // / 15 = 128.
                    TextSticker textSticker = new TextSticker(getApplicationContext(),
                            textStyle.getMarginLeft() + (getResources().
                                    getDisplayMetrics().heightPixels / 15),
                            textStyle.getPadding(),
                            textStyle.getMarginTop());
                    applyTextStyle(textSticker, textStyle, textStyle.isVisible());
                    // Edit mode is turned off only after the rebuilt sticker has been styled and
                    // placed. A null properties extra leaves the editor as it was.
                    editor.setEditMode(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2356 && resultCode == -1) {
            Bundle flowResult = intent.getExtras();
            // This check sits outside any try, unlike the gallery branch above.
            Objects.requireNonNull(flowResult);
            String imageSource = flowResult.getString("from");

            if (imageSource != null) {
                switch (imageSource) {
                    case "frame1":
                        try {
                            this.firstImagePath = flowResult.getString("gallery_image");
                            imagePaths.set(0, firstImagePath);
                            firstImageView.setTag("view1");

                            // Apply filter to first image
                            if (!activityResultPending) {
                                this.applyGalleryImage(this.firstImagePath, this.backButton,
                                        this.firstImageView, this.filterPosition1,
                                        this.brightnessValue1, this.contrastValue1,
                                        this.firstMarginRight, this.firstMarginBottom,
                                        this.spinView);
                            }
                            galleryOpened = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "frame2":
                        try {
                            this.secondImagePath = flowResult.getString("gallery_image");
                            imagePaths.set(1, secondImagePath);
                            secondImageView.setTag("view2");

                            // Apply filter to second image
                            if (!activityResultPending) {
                                this.applyGalleryImage(this.secondImagePath, this.saveButton,
                                        this.secondImageView, this.downloadedCount,
                                        this.brightnessValue2, this.contrastValue2,
                                        this.saturationValue2, this.hueValue2,
                                        this.secondSpinView);
                            }
                            galleryOpened = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case "frame3":
                        try {
                            this.thirdImagePath = flowResult.getString("gallery_image");
                            imagePaths.set(2, thirdImagePath);
                            thirdImageView.setTag("view3");

                            // Apply filter to third image
                            if (!activityResultPending) {
                                this.applyGalleryImage(this.thirdImagePath, this.shareButton,
                                        this.thirdImageView, this.filterPosition3,
                                        this.alphaStep, this.contrastValue3,
                                        this.blurRadius, this.hueValue3,
                                        this.thirdSpinView);
                            }
                            galleryOpened = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

}
