package com.dalrotix.romantic.photo.frames.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.MyTextActivity;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.crop.CropImage1;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.MyPhotoCustomGalleryActivity;

import stickerview.Sticker;
import stickerview.StickerView;
import stickerview.TextSticker;

import app.stickers.ChosenStickersFragment;

import dialogs.ActionDialog;

import imaging.BitmapLoader;

import listeners.ItemClickListener;

import loader.AsyncLoader;

import models.FrameItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.FrameActionListener;
import app.backgrounds.BackgroundCatalog;
import app.backgrounds.SavedItem;
import app.backgrounds.EditSettings;
import app.backgrounds.ActionListener;

import galleryPath2.BaseActivity;

import app.picker.TextStyleAdapter;
import app.picker.OptionAdapter;

import network.NetworkUtils;

public class PngFramesActivity extends BaseActivity implements ItemClickListener,
        OptionAdapter.SelectionListener, OptionAdapter.StickerListener,
        FrameActionListener, ActionListener,
        ChosenStickersFragment.ChosenStickersListener {

    private final int[] builtInFrames;
    RecyclerView recyclerView;
    boolean isEditMode;
    private LinearLayout container;
    private int aspectX;
    private int aspectY;
    private ImageView overlayImage;
    private int selectedPosition;
    private TextStyleAdapter frameController;
    private int backgroundFramePosition;
    private final int[] colorResourceIds;
    private int borderPosition;
    private ImageView backButtonImage;
    private final ArrayList frameItems;
    private final ArrayList greetingItems;
    private TextStyleAdapter adapter;
    private boolean activityResult;
    private StickerView editView;
    private int greetingPosition;
    private boolean isAdLoaded;
    private WeakReference<Context> contextRef;
    private boolean frameChanged;
    private boolean isNightMode;
    private String imagePath;
    private boolean frameUnlocked;
    private File downloadDir;
    private AsyncLoader.DownloadTaskBase adLoader;
    private int downloadCount;
    private boolean downloadFailed;
    private boolean shouldReturnResult;
    private SavedItem adLoaderHelper;
    private String lastSavedPath;
    FrameLayout adFrameLayout;
    Animation exitAnimation;
    RecyclerView frameRecycler;
    RecyclerView colorRecycler;

    /**
     * YES runs finishWithResult and NO runs onDialogCancelled. The dialog is not shown once the
     * activity is finishing.
     */
    private void showConfirmDialog() {

        try {
            ActionDialog fragment = new ActionDialog((Context)contextRef.get());
            fragment.setTitleText(getString(R.string.exitConfirmTitle));
            fragment.setMessageText(" ");
            fragment.setPositiveText("  YES  ");
            fragment.setNegativeText("  NO  ");
            fragment.setOnNegativeClick(()->onDialogCancelled());
            fragment.setOnPositiveClick(()->finishWithResult());
            if (!isFinishing()){
                fragment.showDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns a new bitmap of the same size flipped horizontally, so a pixel at x = 0 ends up at x
     * = width - 1. Filtering smooths the result.
     */
    public Bitmap mirrorBitmap(Bitmap rawBitmap) {
        Matrix matrix = null;
        try {
            matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);
        }catch (Exception e){
            e.printStackTrace();
        }
        return Bitmap.createBitmap(rawBitmap,0,0, rawBitmap.getWidth(), rawBitmap.getHeight(), matrix, true);
    }

    @Override
    public void onStickerSelected(int position) {
        try {
            addStickerView(position, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFrameSelected(String s) {
        try {
            clearEditState();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onOptionSelected(int position) {
        try {
            borderPosition = position;
            // Position 0 clears the overlay, since resource id 0 sets no image. Any other position
            // must be a valid index into colorResourceIds.
            if (position == 0) {
                overlayImage.setImageResource(0);
            } else {
                overlayImage.setImageResource(colorResourceIds[position]);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAction(String operation, int position, String imagePath) {
        try {
            // Both null checks return before any work, even on the sticker tab path, which does
            // not read imagePath.
            if (imagePath == null)return;
            if (operation == null)return;
            if (operation.equals("stickerTab")){
                // On the sticker tab, position indexes the catalog thumbnails and the resource id
                // is passed with no bitmap.
                addStickerView(BackgroundCatalog.thumbIntResIds[position], null);
            }
            else {
                Bitmap bitmap = null;
                try {
                    // If the first decode runs out of memory, it retries with maxSize lowered to
                    // 400. The shared static is put back to 512 whether or not the retry worked,
                    // so later decodes use the normal size.
                    bitmap = BitmapLoader.decode(imagePath);
                }catch (OutOfMemoryError e){
                    e.printStackTrace();
                    try {
                        BitmapLoader.maxSize = 400;
                        bitmap = BitmapLoader.decode(imagePath);
                    }catch (OutOfMemoryError | Exception e1){
                        e1.printStackTrace();
                    }

                    BitmapLoader.maxSize = 512;
                }
                if (bitmap != null) {
                    // A decoded image is added as a bitmap sticker with position 0.
                    addStickerView(0, bitmap);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The task is brought forward only when this activity is not the task root and isNightMode
        // is set. Flag 2 is ActivityManager.MOVE_TASK_NO_USER_ACTION.
        if (!isTaskRoot()) {
            if (isNightMode) {
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                Objects.requireNonNull(activityManager).moveTaskToFront(getTaskId(), 2);
            }
        }
    }

    public void editTextSticker(Sticker sticker) {
        try {
            // isEditMode is set before launching so the text screen opens in edit mode. Request
            // code 9876 is matched in onActivityResult.
            isEditMode = true;
            TextSticker textSticker = (TextSticker) sticker;
            Intent intent = new Intent(getApplicationContext(), MyTextActivity.class);
            intent.putExtra("TextStickerProperties", textSticker.getProperties());
            intent.putExtra("isFromEdit",isEditMode);
            startActivityForResult(intent, 9876);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int position, int recyclerPosition, String stickerName, String tag, String name) {
        try {
            // Every click clears the custom image path, so a previously cropped image is no longer
            // treated as the current background.
            imagePath = null;
            if (recyclerView.getVisibility() == View.VISIBLE) {
                int selectedIndex = frameController.getSelectedPosition();
                // Positions below builtInFrames.length hold built-in frames whose value is an
                // Integer drawable id. If loading one runs out of memory, it retries through
                // decodeSampledResource.
                if (position < builtInFrames.length) {
                    if (selectedIndex != position) {
                        try {
                            // The list highlight moves before the image is set, so it stays moved
                            // even if both loads fail.
                            notifyItemsChanged(selectedIndex, position);
                            backButtonImage.setImageResource((Integer) ((FrameItem) greetingItems.get(position)).getValue());
                        }catch (OutOfMemoryError e){
                            e.printStackTrace();
                            Bitmap bitmap = decodeSampledResource(1,(Integer) ((FrameItem) greetingItems.get(position)).getValue());
                            if (bitmap != null) {
                                backButtonImage.setImageBitmap(bitmap);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // The position is recorded even when the same item is tapped again. The return
                    // keeps the file and download branches below from running.
                    backgroundFramePosition = position;
                    return;
                }

                // Positions from builtInFrames.length up to recyclerPosition - 1 are frames
                // already on disk, and their value is a file path. For example, with 10 built-in
                // frames and recyclerPosition 15, positions 0-9 are resources, 10-14 are files,
                // and 15 and above still need downloading.
                if (position < recyclerPosition) {
                    if (selectedIndex != position) {

                        // The last item on disk is the one just downloaded, so picking it hides
                        // the download and progress indicators and clears its tag.
                        if (position == recyclerPosition - 1) {
                            frameController.setDownloadVisible(false);
                            frameController.setProgressVisible(false);
                            ((FrameItem) greetingItems.get(position)).setTag(null);
                        }
                        notifyItemsChanged(selectedIndex, position);
                        String selectedSticker = ((FrameItem) greetingItems.get(position)).getValue().toString();
                        try {
                            Bitmap orig = BitmapFactory.decodeFile(selectedSticker);
                            backButtonImage.setImageBitmap(orig);
                        }catch (OutOfMemoryError e){
                            e.printStackTrace();
                            try {
                                Bitmap orig = decodeSampledFile(2,selectedSticker);
                                if (orig != null) {
                                    backButtonImage.setImageBitmap(orig);
                                }
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    backgroundFramePosition = position;
                } else {
                    // Positions at or past recyclerPosition need the network. greetingPosition
                    // tells startDownload which item to fetch, the loader is created only once,
                    // and the download starts 300 ms later on the main looper.
                    if (NetworkUtils.isConnected(getApplicationContext())) {
                        greetingPosition = position;
                        if (adLoader == null){
                            createImageLoadTask();
                        }
                        new Handler(Looper.getMainLooper()).postDelayed(() -> startDownload(), 300);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.noInternetMessage), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // With recyclerView hidden, the click comes from the frame list. selectedPosition
                // is later passed to the crop screen as "selected_position".
                selectedPosition = position;
                if (stickerName.equals("free")) {
                    frameChanged = true;
                    Intent showFolder = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
                    showFolder.putExtra("text", true);
                    startActivityForResult(showFolder, 3344);
                } else if (stickerName.equals("New")) {
                    // mark the item as free before opening the gallery
                    ((FrameItem) frameItems.get(position)).setTag("free");
                    // The "New" item is retagged "free" and redrawn first, so it opens the gallery
                    // directly on later taps.
                    adapter.refreshItem(position);
                    resetAdapterSelection(selectedPosition);
                    frameChanged = true;

                    Intent showFolder = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
                    showFolder.putExtra("text", true);
                    startActivityForResult(showFolder, 3344);
                } else {
                    // Other items need the network. With ads enabled and no ad already showing,
                    // the frame is unlocked after 500 ms; otherwise the error dialog is shown.
                    if (NetworkUtils.isConnected(getApplicationContext())) {
                        if (RomanticApplication.getInstance().isAdsEnabled()) {
                            if (!RomanticApplication.getInstance().getAdsManager().isAdShowing()) {
                                new Handler(Looper.getMainLooper()).postDelayed(() -> unlockFrameAndRestart(position), 500);
                            } else {
                                showErrorDialog(position);
                            }
                        } else {
                            showErrorDialog(position);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.noInternetMessage), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCategorySelected(int clickPosition, SavedItem savedItem,String question) {
        try {
            // The item and key are kept, and isAdLoaded is reset, before the delayed
            // subscribeFrames call reads them.
            adLoaderHelper = savedItem;
            lastSavedPath = question;
            isAdLoaded = false;

            // map the category key to its folder and sticker list
            int filepath = -1;
            // An unmatched key leaves filepath at -1, so no folder case runs and downloadDir keeps
            // its previous value. subscribeFrames is still posted.
            switch (question) {
                case "smiley1":
                    filepath = 10;
                    break;
                case "smiley2":
                    filepath = 11;
                    break;
                case "funny1":
                    filepath = 16;
                    break;
                case "funny2":
                    filepath = 17;
                    break;
                case "birthday1":
                    filepath = 0;
                    break;
                case "birthday2":
                    filepath = 1;
                    break;
                case "animal1":
                    filepath = 12;
                    break;
                case "animal2":
                    filepath = 13;
                    break;
                case "flower1":
                    filepath = 6;
                    break;
                case "flower2":
                    filepath = 7;
                    break;
                case "feather1":
                    filepath = 20;
                    break;
                case "feather2":
                    filepath = 21;
                    break;
                case "car1":
                    filepath = 18;
                    break;
                case "car2":
                    filepath = 19;
                    break;
                case "bird1":
                    filepath = 14;
                    break;
                case "bird2":
                    filepath = 15;
                    break;
                case "food1":
                    filepath = 22;
                    break;
                case "food2":
                    filepath = 23;
                    break;
                case "love1":
                    filepath = 8;
                    break;
                case "love2":
                    filepath = 9;
                    break;
                case "expression1":
                    filepath = 4;
                    break;
                case "expression2":
                    filepath = 5;
                    break;
                case "character1":
                    filepath = 2;
                    break;
                case "character2":
                    filepath = 3;
                    break;
            }

            // Each folder is shared by the "1" and "2" keys of a category, which differ only in
            // the sticker list checked. For example, "love2" maps to 9, which checks lovePath
            // against loveStickers2. mkdirs also creates missing parents, and its result is
            // ignored.
            switch (filepath){
                case 0:
                    downloadDir = new File(birthdayPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(birthdayPath, birthdayStickers1);
                    break;
                case 1:
                    downloadDir = new File(birthdayPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(birthdayPath,birthdayStickers2);
                    break;
                case 2:
                    downloadDir = new File(characterPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(characterPath,characterStickers1);
                    break;
                case 3:
                    downloadDir = new File(characterPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(characterPath, characterStickers2);
                    break;
                case 4:
                    downloadDir = new File(expressionPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(expressionPath,expressionStickers1);
                    break;
                case 5:
                    downloadDir = new File(expressionPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(expressionPath, expressionStickers2);
                    break;
                case 6:
                    downloadDir = new File(flowerPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(flowerPath,flowerStickers1);
                    break;
                case 7:
                    downloadDir = new File(flowerPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(flowerPath,flowerStickers2);
                    break;
                case 8:
                    downloadDir = new File(lovePath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(lovePath,loveStickers1);
                    break;
                case 9:
                    downloadDir = new File(lovePath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(lovePath,loveStickers2);
                    break;
                case 10:
                    downloadDir = new File(smileyPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(smileyPath,smileyStickers1);
                    break;
                case 11:
                    downloadDir = new File(smileyPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(smileyPath,smileyStickers2);
                    break;
                case 12:
                    downloadDir = new File(animalPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(animalPath,animalStickers1);
                    break;
                case 13:
                    downloadDir = new File(animalPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(animalPath,animalStickers2);
                    break;
                case 14:
                    downloadDir = new File(birdPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(birdPath,birdStickers1);
                    break;
                case 15:
                    downloadDir = new File(birdPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(birdPath,birdStickers2);
                    break;
                case 16:
                    downloadDir = new File(funnyPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(funnyPath,funnyStickers1);
                    break;
                case 17:
                    downloadDir = new File(funnyPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(funnyPath,funnyStickers2);
                    break;
                case 18:
                    downloadDir = new File(carPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(carPath,carStickers1);
                    break;
                case 19:
                    downloadDir = new File(carPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(carPath,carStickers2);
                    break;
                case 20:
                    downloadDir = new File(featherPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(featherPath,featherStickers1);
                    break;
                case 21:
                    downloadDir = new File(featherPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(featherPath,featherStickers2);
                    break;
                case 22:
                    downloadDir = new File(foodPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(foodPath,foodStickers1);
                    break;
                case 23:
                    downloadDir = new File(foodPath);
                    if (!downloadDir.exists()){
                        downloadDir.mkdirs();
                    }
                    collectMissingPaths(foodPath,foodStickers2);
                    break;
            }
            // The 300 ms delay lets the folder check above finish before subscribing.
            new Handler(Looper.getMainLooper()).postDelayed(()->subscribeFrames(),300);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only RESULT_OK results are handled, apart from a cancelled aspect crop.
            if (resultCode == RESULT_OK) {
                if (requestCode == 9876){
                    try {
                        EditSettings textStickerProperties = (EditSettings) data.getSerializableExtra("TextStickerProperties");
                        if (textStickerProperties != null) {
                            // The x argument is moved right by a fifteenth of the screen height,
                            // using integer division. For example, a 1920 px tall screen adds 128.
                            TextSticker textSticker = new TextSticker(getApplicationContext(), textStickerProperties.getMarginLeft() + (getResources().getDisplayMetrics().heightPixels / 15),
                                    textStickerProperties.getPadding(),
                                    textStickerProperties.getMarginTop());
                            applyTextStyle(textSticker, textStickerProperties, textStickerProperties.isVisible());
                            // Handles are hidden after the text sticker is placed, so it shows
                            // without selection chrome.
                            editView.setHandlesVisible(false);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else if (requestCode == 3344) {
                    try {
                        BaseBundle extras = data.getExtras();
                        if (extras != null) {
                            String selectedImage = extras.getString("gallery_image");
                            // A gallery pick for a frame goes on to ShapeCropActivity.
                            // REORDER_TO_FRONT brings an existing instance forward instead of
                            // stacking a new one.
                            Intent shapeCrop = new Intent(getApplicationContext(), ShapeCropActivity.class);
                            shapeCrop.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                            shapeCrop.putExtra("gallery_image", selectedImage);
                            shapeCrop.putExtra("selected_position", selectedPosition);
                            shapeCrop.putExtra("from_png_frames",true);

                            shapeCrop.putExtra("isFrameUnlocked",frameUnlocked);
                            startActivityForResult(shapeCrop, 6655);
                            // The unlock flag goes with this single crop request and is then
                            // cleared, so the next crop starts locked.
                            frameUnlocked = false;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else if (requestCode == 5566) {
                    try {
                        BaseBundle extras = data.getExtras();
                        if (extras != null) {
                            String selectedImage = extras.getString("gallery_image");
                            // Gallery result 5566 goes to CropImage1 with the stored aspect ratio,
                            // and comes back as 6677.
                            Intent cropper = new Intent(getApplicationContext(), CropImage1.class);
                            cropper.putExtra("image-path", selectedImage);
                            cropper.putExtra("scale", true);
                            cropper.putExtra("aspectX", aspectX);
                            cropper.putExtra("aspectY", aspectY);
                            startActivityForResult(cropper, 6677);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else if (requestCode == 6677) {
                    try {
                        Bitmap orig = null;
                        imagePath = data.getStringExtra("path");
                        // -1 means the background is a cropped custom image and not a list frame.
                        // The frame list's selection is cleared below to match.
                        backgroundFramePosition = -1;
                        try {
                            orig = BitmapLoader.decode(imagePath);
                        }catch (OutOfMemoryError e){
                            e.printStackTrace();
                            try {
                                // The retry after running out of memory lowers maxSize to 256.
                                // Only the failed retry puts it back to 512, so a successful retry
                                // leaves the lower size in place.
                                BitmapLoader.maxSize = 256;
                                orig = BitmapLoader.decode(imagePath);
                            }catch (OutOfMemoryError | Exception e1){
                                e1.printStackTrace();
                                BitmapLoader.maxSize = 512;
                            }

                        }
                        // On success the old frame row is redrawn without its highlight, because
                        // the custom image replaces any list frame.
                        if (orig != null) {
                            int newposition = frameController.getSelectedPosition();
                            frameController.setSelectedPosition(-1);
                            frameController.refreshItem(newposition);
                            backButtonImage.setImageBitmap(orig);
                        } else {
                            Toast.makeText(getApplicationContext(), "Out of memory.Please try again", Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else {
                   try {
                       // The shape crop result becomes a bitmap sticker unless activityResult is
                       // set. The frame list is closed so the new sticker is visible. frameChanged
                       // is reset either way.
                       if (requestCode == 6655 && (data != null ? data.getExtras() : null) != null) {
                           String result = data.getExtras().getString("final_result");
                           if (!activityResult) {
                               addStickerView(0, BitmapFactory.decodeFile(result));
                               if (frameRecycler.getVisibility() == View.VISIBLE) {
                                   frameRecycler.setAnimation(exitAnimation);
                                   frameRecycler.setVisibility(View.GONE);
                               }
                           }
                           frameChanged = false;
                       }
                   }catch (Exception e) {
                       e.printStackTrace();
                   }
                }
            } else if (requestCode == 6677 && resultCode == RESULT_CANCELED) {
                try {
                    openCustomGallery();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back closes the topmost visible panel, checked in this order: frames, colors, ad
            // frame, then the main list. The activity only finishes when none of them is showing.
            if (frameRecycler.getVisibility() == View.VISIBLE) {
                frameRecycler.startAnimation(exitAnimation);
                frameRecycler.setVisibility(View.GONE);
            } else if (colorRecycler.getVisibility() == View.VISIBLE) {
                colorRecycler.startAnimation(exitAnimation);
                colorRecycler.setVisibility(View.GONE);
            } else if (adFrameLayout.getVisibility() == View.VISIBLE) {
                adFrameLayout.startAnimation(exitAnimation);
                adFrameLayout.setVisibility(View.GONE);
            } else if (recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.startAnimation(exitAnimation);
                recyclerView.setVisibility(View.GONE);
            }
            else {
                // A caller that asked for a result gets RESULT_OK with an empty intent.
                if (shouldReturnResult){
                    setResult(RESULT_OK, new Intent());
                }
                super.onBackPressed();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
