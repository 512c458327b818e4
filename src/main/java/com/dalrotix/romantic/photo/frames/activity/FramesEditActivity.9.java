package com.dalrotix.romantic.photo.frames.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.MyTextActivity;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import sticker.Sticker;
import sticker.StickerView;
import sticker.TextSticker;

import app.stickers.ChosenStickersFragment;

import loader.AsyncLoader;

import decode.BitmapLoader;

import editing.EditableView;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import app.backgrounds.ActionListener;
import app.backgrounds.BackgroundCatalog;
import app.backgrounds.EditSettings;
import app.backgrounds.FrameActionListener;
import app.backgrounds.ResIds;
import app.backgrounds.SavedItem;
import app.backgrounds.StringCallback;
import com.dalrotix.romantic.photo.frames.R;

import base.BaseActivity;

import effects.FilterAdapter;

import network.NetworkUtils;

import app.picker.OptionAdapter;
import app.picker.TextStyleAdapter;

import bottomContainer.ItemClickListener;

import editMode.FrameItem;

/**
 * This is the frame editing screen. It holds up to two photos in a frame with per-photo filter and
 * adjustment values, plus stickers, text, borders, a downloadable frame list, and a banner ad.
 */
public class FramesEditActivity extends BaseActivity implements ItemClickListener, View.OnTouchListener, OptionAdapter.SelectionListener, StringCallback, FrameActionListener, FilterAdapter.EffectPickerListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {

    private LinearLayout bottomPanel;

    private RelativeLayout captureArea;

    private LinearLayout bottomBar;

    private RecyclerView bottomList;

    private ImageButton actionButton;

    private ImageButton flipButton;

    private AllImageView firstImageView;

    private String appFolderPath;

    private AllImageView secondImageView;

    private Animation clickAnimation;

    private String currentFrameKey;

    private String selectedPath;

    private RelativeLayout.LayoutParams leftFrameParams;

    private RelativeLayout.LayoutParams rightFrameParams;

    private TextStyleAdapter frameAdapter;

    private int selectedPosition;

    private int editMode;

    EditableView activeEditView;

    private int pendingAction;

    private int filterPosition1;

    private int filterPosition2;

    private int pendingIndex;

    private int flipState;

    private int frameXIndex;

    String activeTag;

    private File cacheDir;

    private SpinView firstSpinView;

    private SpinView spinView;

    private WeakReference activityRef;

    private StickerView frameEditor;

    private int frameYIndex;

    private SavedItem currentFrameItem;

    String frameOneUrl;

    AsyncLoader.DownloadTaskBase imageLoadListener;

    private String frameTwoUrl;

    private File tempFile;

    private int itemPosition;

    private boolean frameLocked;

    private TextView applyText;

    private File outputFile;

    private ImageView previewImage;

    private TextView resetText;

    private ImageView backIcon;

    private LinearLayout bottomBar2;

    private String currentFileName;

    private int screenWidth;

    TwoLineSeekBar brightnessSeekBar;

    boolean pendingAdShow;

    private boolean isFromEdit;

    TwoLineSeekBar contrastSeekBar;

    private int screenHeight;

    TwoLineSeekBar saturationSeekBar;

    AdView adView;

    private LinearLayout firstToolPanel;

    TwoLineSeekBar hueSeekBar;

    FrameLayout adContainer;

    private LinearLayout adjustPanel;

    private LinearLayout filterPanel;

    private LinearLayout bottomBar3;

    private final int[] borderResIds;

    private final int defaultMode;

    private final ArrayList frameItems;

    private final ArrayList newDownloadedList;

    private final List frameItems3;

    private int borderPosition;

    private float brightnessValue1;

    private float contrastValue1;

    private float firstSaturation;

    private float firstHue;

    private float brightnessValue2;

    private float contrastValue2;

    private float saturationValue2;

    private float hueValue2;

    private final ArrayList pendingDownloads;

    private void addTextSticker(EditSettings settings, TextSticker textSticker, boolean isNew) {
        try{
            // The editor is made interactive and given its listener before the sticker is added.
            frameEditor.setInteractive(true);
            frameEditor.setAlpha(settings.getAngle());
            textSticker.prepare();
            frameEditor.setEditStateListener(new EditStateListener(this));
            // Only new stickers reset the editor's transform before being added. Re-added stickers
            // keep the current one.
            if(isNew) {
                frameEditor.resetTransform();
            }
            frameEditor.add(textSticker);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setCurrentPosition(int position){
        try{
            frameAdapter.setItemPadding(position);
            // The old selection is notified before selectedPosition is overwritten, so both the
            // previously selected row and the new row rebind. Swapping these steps would leave the
            // old highlight drawn.
            frameAdapter.notifyItemChanged(selectedPosition);
            frameAdapter.notifyItemChanged(position);
            selectedPosition = position;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void ensureWorkingDirectory() {
        try{
            cacheDir = new File(appFolderPath);
            // mkdirs creates any missing parents. Its result is ignored, and a null appFolderPath
            // ends in the catch.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void addImage(String path){
        try{
            selectedPath = path;
            // Character 47 is '/', so this keeps only the last path segment, e.g.
            // "frames/love_3.png" gives "love_3.png". With no '/', lastIndexOf returns -1 and the
            // whole name is kept.
            String fileName = currentFileName.substring(currentFileName.lastIndexOf((char)47) + 1);
            newDownloadedList.add(path);
            applyFrame(editMode, fileName);
            // The placeholder tapped at itemPosition is replaced by the new entry at index
            // frameItems.size(), directly after the local frames. If itemPosition is out of range,
            // the catch fires after the path was already recorded and applyFrame already ran.
            FrameItem oldItem = (FrameItem)frameItems3.get(itemPosition);
            frameItems3.remove(oldItem);
            frameAdapter.removeItem(oldItem);
            FrameItem newItem = new FrameItem();
            newItem.setPath(path);
            newItem.setCategory("frames_edit");
            frameItems3.add(frameItems.size(), newItem);
            frameAdapter.addItem(frameItems.size(), newItem);
            // The adapter, the selection, and the scroll all use the same index as the insertion
            // so that they stay aligned.
            setCurrentPosition(frameItems.size());
            loadLocalPaths();
            frameAdapter.scrollTo(frameItems.size());
            frameAdapter.setHasMore(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadBannerAd() {
        AdSize adSize = RomanticApplication.getInstance().getConfig().getBannerSize();
        // With no configured banner size, the ad container is hidden and no request is made.
        if(adSize != null){
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)adContainer.getLayoutParams();
            int height = adSize.getHeightInPixels(this.getApplicationContext());
            // The container height is set to the ad's pixel height before loading, so the layout
            // already reserves the space.
            layoutParams.height = height;
            adContainer.setLayoutParams(layoutParams);
            // The AdView is built from the application context rather than the activity.
            adView = new AdView(this.getApplicationContext());
            adView.setAdUnitId(this.getString(R.string.bannerAdUnitId));
            adView.setAdSize(adSize);
            adView.setAdListener(new BannerAdListener(this));
            AdRequest request = (new AdRequest.Builder()).build();
            adView.loadAd(request);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    private void onModeOneClick(View view){
        try{
            // The current edit is finished before the mode changes, so it is not carried into the
            // new layout.
            finishEdit();
            applyMode(1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onModeTwoClick(View view){
        try{
            finishEdit();
            applyMode(2);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onTextTabClick(View view){
        try{
            tintCompoundDrawables(resetText, ResIds.selectedTabColor);
            resetText.setTextColor(this.getColor(ResIds.selectedTabColor));
            tintCompoundDrawables(applyText, ResIds.unselectedTabColor);
            applyText.setTextColor(this.getColor(ResIds.unselectedTabColor));
            // The text tab and the sticker tab swap which of bottomList and bottomBar2 is visible.
            // Exactly one is shown after either click.
            bottomBar2.setVisibility(View.GONE);
            bottomList.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onStickerTabClick(View view){
        try{
            tintCompoundDrawables(applyText, ResIds.selectedTabColor);
            applyText.setTextColor(this.getColor(ResIds.selectedTabColor));
            tintCompoundDrawables(resetText, ResIds.unselectedTabColor);
            resetText.setTextColor(this.getColor(ResIds.unselectedTabColor));
            // This is the mirror of the text tab: the colours and the visibility are swapped.
            bottomBar2.setVisibility(View.VISIBLE);
            bottomList.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onCancelEditClick(View view){
        try{
            // The active edit view may be null when nothing has been picked yet. The editor itself
            // is always made non-editable.
            if(this.activeEditView != null) {
                this.activeEditView.setInEdit(false);
            }
            frameEditor.setEditable(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setupLayoutParams() {
        try{
            // Measured sizes are 0 until the capture area has been laid out, so this must run
            // after a layout pass. Both frame params take the full measured size.
            screenWidth = captureArea.getMeasuredWidth();
            screenHeight = captureArea.getMeasuredHeight();
            leftFrameParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            rightFrameParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            try{
                if(frameItems.size() > 0){
                    String fileName = null;
                    for(int i = 0; i < frameItems.size(); ++i){
                        // selectedPath must be non-null whenever frameItems is non-empty, because
                        // contains(null) throws. The inner catch would then skip both image loads
                        // below. If no entry matches, applyFrame receives a null file name.
                        if(((String)frameItems.get(i)).contains(selectedPath)) {
                            fileName = ((String)frameItems.get(i)).substring(((String)frameItems.get(i)).lastIndexOf("/") + 1);
                            break;
                        }
                    }
                    applyFrame(editMode, fileName);
                }
                if(frameOneUrl != null){
                    // onFrameSelected compares these tags to decide which image the seek bars
                    // reflect.
                    firstImageView.setTag("view1");
                    loadImage(frameOneUrl, actionButton, firstImageView, filterPosition1, brightnessValue1, contrastValue1, firstSaturation, firstHue, firstSpinView);
                }
                if(frameTwoUrl != null){
                    secondImageView.setTag("view2");
                    loadImage(frameTwoUrl, flipButton, secondImageView, filterPosition2, brightnessValue2, contrastValue2, this.saturationValue2, hueValue2, spinView);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onFirstToolClick(View view){
        try{
            // Animations are cleared before a new tool starts its own click animation.
            clearAnimations();
            pendingAction = 455;
            firstToolPanel.startAnimation(clickAnimation);
            finishEdit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onSecondToolClick(View view){
        try{
            clearAnimations();
            pendingAction = 566;
            filterPanel.startAnimation(clickAnimation);
            finishEdit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onThirdToolClick(View view){
        try{
            clearAnimations();
            pendingAction = 677;
            adjustPanel.startAnimation(clickAnimation);
            finishEdit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onFourthToolClick(View view){
        try{
            clearAnimations();
            // Mode 0 needs the first image. Mode 1 needs at least one of the two images. Any other
            // mode skips the check.
            if(editMode == 0) {
                if (frameOneUrl == null) {
                    Toast toast = Toast.makeText(this.getApplicationContext(), "Please select an image from gallery", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
            } else if(editMode == 1) {
                if (frameOneUrl == null && frameTwoUrl == null) {
                    Toast toast = Toast.makeText(this.getApplicationContext(), "Please select an image from gallery", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
            }
            // pendingAction records which tool was tapped. It is set only after the image check
            // passes.
            pendingAction = 1234;
            bottomBar.startAnimation(clickAnimation);
            finishEdit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onFifthToolClick(View view){
        try{
            clearAnimations();
            // Same image precondition as the fourth tool.
            if(editMode == 0) {
                if (frameOneUrl == null) {
                    Toast toast = Toast.makeText(this.getApplicationContext(), "Please select an image from gallery", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
            } else if(editMode == 1) {
                if (frameOneUrl == null && frameTwoUrl == null) {
                    Toast toast = Toast.makeText(this.getApplicationContext(), "Please select an image from gallery", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
            }
            pendingAction = 555;
            bottomPanel.startAnimation(clickAnimation);
            finishEdit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void editTextSticker(Sticker sticker) {
        try{
            isFromEdit = true;
            // Only TextSticker instances can be edited. Any other sticker type fails the cast, and
            // the catch absorbs it.
            TextSticker textSticker = (TextSticker)sticker;
            Intent intent = new Intent(this.getApplicationContext(), MyTextActivity.class);
            intent.putExtra("TextStickerProperties", textSticker.getProperties());
            intent.putExtra("isFromEdit", isFromEdit);
            // Request code 3456 is shared with openNewText. The isFromEdit extra is what
            // distinguishes editing from creating.
            this.startActivityForResult(intent, 3456);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFrameSelected(String tag) {
        try {
            this.activeTag = tag;
            // In mode 0, only the first view exists, so other tags leave the bars unchanged.
            if (editMode == 0) {
                if (tag != null && tag.equals(firstImageView.getTag())) {
                    try{
                        checkFilterType(firstImageView);
                        // The seek bars hold ten times the view's value, e.g. a brightness of 1.5
                        // shows as 15.
                        brightnessSeekBar.setValue(firstImageView.getBright() * 10.0F);
                        contrastSeekBar.setValue(firstImageView.getContrast() * 10.0F);
                        saturationSeekBar.setValue(firstImageView.getSaturation() * 10.0F);
                        hueSeekBar.setValue(firstImageView.getHue() * 10.0F);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else if (editMode == 1) {
                // In mode 1, any non-null tag that does not match the first view is treated as the
                // second view.
                if (tag != null) {
                    if (tag.equals(firstImageView.getTag())) {
                        try{
                            checkFilterType(firstImageView);
                            brightnessSeekBar.setValue(firstImageView.getBright() * 10.0F);
                            contrastSeekBar.setValue(firstImageView.getContrast() * 10.0F);
                            saturationSeekBar.setValue(firstImageView.getSaturation() * 10.0F);
                            hueSeekBar.setValue(firstImageView.getHue() * 10.0F);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        try{
                            checkFilterType(secondImageView);
                            brightnessSeekBar.setValue(secondImageView.getBright() * 10.0F);
                            contrastSeekBar.setValue(secondImageView.getContrast() * 10.0F);
                            saturationSeekBar.setValue(secondImageView.getSaturation() * 10.0F);
                            hueSeekBar.setValue(secondImageView.getHue() * 10.0F);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            } else if (editMode == 2 && tag != null) {
                if (tag.equals(firstImageView.getTag())) {
                    try{
                        checkFilterType(firstImageView);
                        brightnessSeekBar.setValue(firstImageView.getBright() * 10.0F);
                        contrastSeekBar.setValue(firstImageView.getContrast() * 10.0F);
                        saturationSeekBar.setValue(firstImageView.getSaturation() * 10.0F);
                        hueSeekBar.setValue(firstImageView.getHue() * 10.0F);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (this.activeTag.equals(secondImageView.getTag())) {
                    try{
                        checkFilterType(secondImageView);
                        brightnessSeekBar.setValue(secondImageView.getBright() * 10.0F);
                        contrastSeekBar.setValue(secondImageView.getContrast() * 10.0F);
                        saturationSeekBar.setValue(secondImageView.getSaturation() * 10.0F);
                        hueSeekBar.setValue(secondImageView.getHue() * 10.0F);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // finishEdit runs for every tag, including null, unless an earlier step threw.
            finishEdit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        try{
            matrix.preScale(-1.0F, 1.0F);
        }catch (Exception e){
            e.printStackTrace();
        }
        // preScale(-1, 1) mirrors across the vertical axis. createBitmap returns a new bitmap, and
        // the source is left untouched.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void onOptionSelected(int position) {
        try {
            borderPosition = position;
            // Position 0 means no border: resource 0 clears the image. Other positions index
            // borderResIds, and an index out of range is caught. The icon is made visible in both
            // cases.
            if(borderPosition == 0){
                backIcon.setImageResource(0);
            } else {
                backIcon.setImageResource(borderResIds[borderPosition]);
            }
            backIcon.setVisibility(View.VISIBLE);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAction(String path, int id, String name) {
        if (name != null && path != null) {
            try {
                if (path.equals("stickerTab")) {
                    // For the sticker tab, id indexes the catalog's thumbnail resources directly.
                    // An id outside that array throws, the outer catch absorbs it, and nothing is
                    // added.
                    int resId = BackgroundCatalog.thumbIntResIds[id];
                    addSticker(resId, null);
                } else {
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapLoader.decode(name);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        // Retry with a smaller decode size, then restore the default.
                        try {
                            BitmapLoader.maxSize = 400;
                            bitmap = BitmapLoader.decode(name);
                        } catch (OutOfMemoryError | Exception e2) {
                            e2.printStackTrace();
                        }
                        // This restore runs whether or not the smaller retry succeeded, so every
                        // later decode starts at the default size again. Only an OutOfMemoryError
                        // takes the retry path; any other exception from the first decode goes to
                        // the outer catch, and no sticker is added.
                        BitmapLoader.maxSize = 512;
                    }
                    // A null bitmap means both decode attempts failed, so nothing is added.
                    if (bitmap != null) {
                        addSticker(0, bitmap);
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    public void openNewText() {
        try{
            Intent intent = new Intent(this.getApplicationContext(), MyTextActivity.class);
            // isFromEdit is passed as it currently stands; this method does not reset it.
            intent.putExtra("isFromEdit", isFromEdit);
            this.startActivityForResult(intent, 3456);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(int position, int spanCount, String tag, String category, String style) {
        try {
            if (position >= 0) {
                // Positions below spanCount are local frames applied directly. Positions at or
                // beyond spanCount need a network connection and go through the picker or ad flow.
                if (position < spanCount) {
                    // Tapping the frame that is already selected does nothing.
                    if (this.selectedPosition != position) {
                        // The last local slot turns off the highlight and the more-items flag
                        // before it is selected.
                        if (position == spanCount - 1) {
                            frameAdapter.setHighlight(false);
                            frameAdapter.setHasMore(false);
                        }
                        this.setCurrentPosition(position);
                        this.selectedPath = (String) frameItems.get(position);
                        int positionIndex = ((String) frameItems.get(position)).lastIndexOf("/");
                        String fileName = ((String) frameItems.get(position)).substring(positionIndex + 1);
                        this.applyFrame(editMode, fileName);
                    }
                } else if (NetworkUtils.isConnected(this.getApplicationContext())) {
                    itemPosition = position;
                    if (RomanticApplication.getInstance().isAdEnabled()) {
                        if (RomanticApplication.getInstance().getInterstitialManager().isLoaded()) {
                            this.pickImage();
                        } else {
                            try{
                                // The download listener is created only once. Repeat taps while it
                                // exists still post another delayed startLoading.
                                if(imageLoadListener == null) {
                                    pendingAdShow = true;
                                    createDownloadListener();
                                }
                                // startLoading is posted on the main looper 300 ms later instead
                                // of being called inline.
                                new Handler(Looper.getMainLooper()).postDelayed(this::startLoading, 300);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    } else {
                        this.pickImage();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), this.getString(R.string.noInternetConnection), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "unable to get position", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStickerSelected(int position, SavedItem frame, String category) {
        try{
            currentFrameItem = frame;
            currentFrameKey = category;
            // Choosing a new category always clears the lock flag before the folder work.
            frameLocked = false;
            final int type;
            String tag = category;
            // Map the category key to the folder and frame list it uses.
            switch (tag) {
                case "smiley1":
                    type = 10;
                    break;
                case "smiley2":
                    type = 11;
                    break;
                case "funny1":
                    type = 16;
                    break;
                case "funny2":
                    type = 17;
                    break;
                case "birthday1":
                    type = 0;
                    break;
                case "birthday2":
                    type = 1;
                    break;
                case "animal1":
                    type = 12;
                    break;
                case "animal2":
                    type = 13;
                    break;
                case "flower1":
                    type = 6;
                    break;
                case "flower2":
                    type = 7;
                    break;
                case "feather1":
                    type = 20;
                    break;
                case "feather2":
                    type = 21;
                    break;
                case "car1":
                    type = 18;
                    break;
                case "car2":
                    type = 19;
                    break;
                case "bird1":
                    type = 14;
                    break;
                case "bird2":
                    type = 15;
                    break;
                case "food1":
                    type = 22;
                    break;
                case "food2":
                    type = 23;
                    break;
                case "love1":
                    type = 8;
                    break;
                case "love2":
                    type = 9;
                    break;
                case "expression1":
                    type = 4;
                    break;
                case "expression2":
                    type = 5;
                    break;
                case "character1":
                    type = 2;
                    break;
                case "character2":
                    type = 3;
                    break;
                default:
                    type = -1;
                    break;
            }
            switch (type) {
                case 0:
                    // mkdirs' result is not checked. If creation fails, collectMissingFrames still
                    // runs against the path.
                    tempFile = new File(birthdayDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(birthdayDir, birthdayFrames1);
                    break;
                case 1:
                    tempFile = new File(birthdayDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(birthdayDir, birthdayFrames2);
                    break;
                case 2:
                    tempFile = new File(characterDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(characterDir, characterFrames1);
                    break;
                case 3:
                    tempFile = new File(characterDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(characterDir, characterFrames2);
                    break;
                case 4:
                    tempFile = new File(expressionDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(expressionDir, expressionFrames1);
                    break;
                case 5:
                    tempFile = new File(expressionDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(expressionDir, expressionFrames2);
                    break;
                case 6:
                    tempFile = new File(flowerDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(flowerDir, flowerFrames1);
                    break;
                case 7:
                    tempFile = new File(flowerDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(flowerDir, flowerFrames2);
                    break;
                case 8:
                    tempFile = new File(loveDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(loveDir, loveFrames1);
                    break;
                case 9:
                    tempFile = new File(loveDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(loveDir, loveFrames2);
                    break;
                case 10:
                    tempFile = new File(smileyDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(smileyDir, smileyFrames1);
                    break;
                case 11:
                    tempFile = new File(smileyDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(smileyDir, smileyFrames2);
                    break;
                case 12:
                    tempFile = new File(animalDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(animalDir, animalFrames1);
                    break;
                case 13:
                    tempFile = new File(animalDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(animalDir, animalFrames2);
                    break;
                case 14:
                    tempFile = new File(birdDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(birdDir, birdFrames1);
                    break;
                case 15:
                    tempFile = new File(birdDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(birdDir, birdFrames2);
                    break;
                case 16:
                    tempFile = new File(funnyDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(funnyDir, funnyFrames1);
                    break;
                case 17:
                    tempFile = new File(funnyDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(funnyDir, funnyFrames2);
                    break;
                case 18:
                    tempFile = new File(carDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(carDir, carFrames1);
                    break;
                case 19:
                    tempFile = new File(carDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(carDir, carFrames2);
                    break;
                case 20:
                    tempFile = new File(featherDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(featherDir, featherFrames1);
                    break;
                case 21:
                    tempFile = new File(featherDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(featherDir, featherFrames2);
                    break;
                case 22:
                    tempFile = new File(foodDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(foodDir, foodFrames1);
                    break;
                case 23:
                    tempFile = new File(foodDir);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                    }
                    collectMissingFrames(foodDir, foodFrames2);
                    break;
            }
            // The preview refresh is posted 300 ms later on the main looper, whichever case ran.
            new Handler(Looper.getMainLooper()).postDelayed(this::refreshPreview, 300);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
