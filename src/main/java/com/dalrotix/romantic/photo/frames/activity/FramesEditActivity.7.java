package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.MyPhotoCustomGalleryActivity;
import com.dalrotix.romantic.photo.frames.image_down_loading.SpinView;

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
import app.stickers.StickerTabFragment;

import utils.BitmapLoader;
import utils.DeviceUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import app.backgrounds.ActionListener;
import app.backgrounds.DrawableTints;
import app.backgrounds.ExifUtils;
import app.backgrounds.FrameActionListener;
import app.backgrounds.LayoutIds2;
import app.backgrounds.LoadingDialog;
import app.backgrounds.ResIds;
import app.backgrounds.StringCallback;
import app.backgrounds.StringIds;
import app.backgrounds.StyleIds;
import app.backgrounds.ViewIds;

import galleryPath2.BaseActivity;
import app.picker.FragmentListAdapter;
import app.picker.FrameAdapter;

import tasks.TaskTag;

import bottomContainer.ItemClickListener;
import effects.EffectPicker;
import dialogs.ActionDialog;

public class FramesEditActivity extends BaseActivity implements ItemClickListener, View.OnTouchListener, FrameAdapter.FrameListener, StringCallback, FrameActionListener, EffectPicker.EffectPickerListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {
    private static final String LOAD_TASK = "LoadTask";
    /**
     * Request code for the custom gallery, used to tell its result from other activity results.
     */
    private static final int REQUEST_CODE_PICK_ALBUM_IMAGE = 20026;
    private final String[] fontFiles;
    private final ArrayList frameItems2;
    private final ArrayList pendingDownloads;
    private final ArrayList missingFrames;
    private final ArrayList recentFrameNames;

    private FrameLayout leftFrame;

    /**
     * These references are read with get() when dialogs and tabs are built; a cleared one yields
     * null at that point.
     */
    private WeakReference callbackRef;
    private WeakReference contextRef;
    private WeakReference hostRef;
    private WeakReference listenerRef;
    private WeakReference activityRef;
    private WeakReference bgImageViewRef;
    private SpinView spinView;

    private Dialog choiceDialog;
    Dialog savingDialog;
    private Dialog progressDialog;

    private FrameLayout framePreview;

    private LinearLayout adjustPanel;

    private LoadingDialog adManager;

    private String currentFileName;
    /**
     * Cache key of the chosen-stickers tab once setupPager has added it.
     */
    private int currentPosition;
    private FragmentListAdapter frameStore;
    private boolean birthdayStickersAdded;
    private boolean characterStickersAdded;
    private boolean expressionStickersAdded;
    private boolean flowerStickersAdded;
    private boolean loveStickersAdded;
    private boolean smileyStickersAdded;
    private boolean animalStickersAdded;
    private boolean birdStickersAdded;
    private boolean funnyStickersAdded;
    private boolean carStickersAdded;
    private boolean featherStickersAdded;
    private boolean foodStickersAdded;
    /**
     * Set by downloadFrames whenever any download fails.
     */
    private boolean frameLocked;
    private File tempFile;

    private boolean isResultProcessing;

    private File outputFile;
    /**
     * Maps the cache keys built in setupPager to their tab fragments. Key 0 is always the sticker
     * tab.
     */
    private final SparseArray fragmentCache;

    private final int baseSize;
    private final int defaultMode;
    private DisplayMetrics displayMetrics;

    /**
     * Each tab index field holds the cache key given to that folder's tab, which is its list index
     * plus one.
     */
    private int birthdayTabIndex;
    private int characterTabIndex;
    private int smileyTabIndex;
    private int expressionTabIndex;
    private int flowerTabIndex;
    private int loveTabIndex;
    private int animalTabIndex;
    private int birdTabIndex;
    private int funnyTabIndex;
    private int carTabIndex;
    private int featherTabIndex;
    private int foodTabIndex;

    /**
     * Decodes the image at path and rotates it upright from its EXIF rotation. Returns null when
     * memory runs out on the retry. An exception other than OutOfMemoryError from the first decode
     * is not caught here.
     */
    private Bitmap loadRotatedBitmap(String path) {
        Bitmap bitmap;
        try {
            bitmap = BitmapLoader.decode(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Retry once with a smaller size limit, then restore the default limit.
            try {
                // The retry halves the size limit from 512 to 256. Every path out of this block
                // sets the limit back to 512, so later decodes do not stay at the reduced size.
                BitmapLoader.maxSize = 256;
                bitmap = BitmapLoader.decode(path);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                BitmapLoader.maxSize = 512;
                return null;
            } catch (Exception e2) {
                e2.printStackTrace();
                bitmap = null;
            }
            BitmapLoader.maxSize = 512;
        }
        if (bitmap != null) {
            int rotation = ExifUtils.getRotation(path);
            // Only 90, 180 and 270 degrees rotate the image; any other value returns the bitmap as
            // decoded.
            if (rotation == 270 || rotation == 180 || rotation == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // A second OutOfMemoryError returns null, while any other exception from
                    // createBitmap keeps the unrotated bitmap.
                    try {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                                matrix, true);
                    } catch (OutOfMemoryError e2) {
                        e2.printStackTrace();
                        return null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Builds the sticker tabs and attaches the adapter last, after every tab is in place. A
     * failure while adding one tab is logged and the remaining tabs are still added.
     */
    private void setupPager(ViewPager2 viewPager) {
        try {
            this.frameStore = new FragmentListAdapter((FragmentManager) this.hostRef.get(), getLifecycle());

            // With no folder names, the pager holds just two tabs: stickers at 0 and chosen
            // stickers at 1, which becomes the current position.
            if (this.recentFrameNames.size() == 0) {
                try {
                    StickerTabFragment stickerTabFragment = StickerTabFragment.newInstance();
                    this.frameStore.addFragment(stickerTabFragment, getString(StringIds.stickersTab));
                    this.fragmentCache.put(0, stickerTabFragment);

                    ChosenStickersFragment chosenStickersFragment = ChosenStickersFragment.newInstance(this.frameItems2);
                    this.frameStore.addFragment(chosenStickersFragment, getString(StringIds.chosenStickersTab));
                    this.fragmentCache.put(1, chosenStickersFragment);
                    this.currentPosition = 1;
                    // A cleared WeakReference gives null here, and the fragment then gets a null
                    // listener.
                    chosenStickersFragment.setListener((ChosenStickersFragment.ChosenStickersListener) this.listenerRef.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    StickerTabFragment stickerTabFragment = StickerTabFragment.newInstance();
                    this.frameStore.addFragment(stickerTabFragment, getString(StringIds.stickersTab));
                    this.fragmentCache.put(0, stickerTabFragment);

                    // Each sticker folder gets one tab, placed after the first tab in folder order.
                    for (int i = 0; i < this.recentFrameNames.size(); i++) {
                        switch ((String) this.recentFrameNames.get(i)) {
                            case ".BirthdayStickers":
                                if (!this.birthdayStickersAdded) {
                                    try {
                                        // The flag is set before the fragment is built, so a
                                        // folder whose fragment fails to build still counts as
                                        // added and gets no second tab from a repeated name.
                                        this.birthdayStickersAdded = true;

                                        BirthdayStickerFragment birthdayStickerFragment = BirthdayStickerFragment.newInstance();
                                        this.frameStore.addFragment(birthdayStickerFragment, getString(StringIds.birthdayStickersTab));
                                        // The cache key is the folder's index in recentFrameNames
                                        // plus one, not the adapter position. The two match only
                                        // while every earlier name added a tab; an unknown or
                                        // repeated name leaves a gap in the keys.
                                        this.fragmentCache.put(i + 1, birthdayStickerFragment);
                                        birthdayStickerFragment.setListener((ActionListener) this.callbackRef.get());
                                        this.birthdayTabIndex = i + 1;
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                                break;
                            case ".CharacterStickers":
                                if (!this.characterStickersAdded) {
                                    try {

                                        this.characterStickersAdded = true;

                                        CharacterEffect characterEffect = CharacterEffect.newInstance();
                                        this.frameStore.addFragment(characterEffect, getString(StringIds.characterStickersTab));
                                        this.fragmentCache.put(i + 1, characterEffect);
                                        characterEffect.setListener((ActionListener) this.callbackRef.get());
                                        this.characterTabIndex = i + 1;
                                    } catch (Exception e3) {
                                        e3.printStackTrace();
                                    }
                                }
                                break;
                            case ".ExpressionStickers":
                                if (!this.expressionStickersAdded) {
                                    try {
                                        this.expressionStickersAdded = true;

                                        ExpressionEffect expressionEffect = ExpressionEffect.newInstance();
                                        this.frameStore.addFragment(expressionEffect, getString(StringIds.expressionStickersTab));
                                        this.fragmentCache.put(i + 1, expressionEffect);
                                        expressionEffect.setListener((ActionListener) this.callbackRef.get());
                                        this.expressionTabIndex = i + 1;
                                    } catch (Exception e4) {
                                        e4.printStackTrace();
                                    }
                                }
                                break;
                            case ".FlowerStickers":
                                if (!this.flowerStickersAdded) {
                                    try {
                                        this.flowerStickersAdded = true;

                                        FlowerStickersFragment flowerStickersFragment = FlowerStickersFragment.newInstance();
                                        this.frameStore.addFragment(flowerStickersFragment, getString(StringIds.flowerStickersTab));
                                        this.fragmentCache.put(i + 1, flowerStickersFragment);
                                        flowerStickersFragment.setListener((ActionListener) this.callbackRef.get());
                                        this.flowerTabIndex = i + 1;
                                    } catch (Exception e5) {
                                        e5.printStackTrace();
                                    }
                                }
                                break;
                            case ".LoveStickers":
                                if (!this.loveStickersAdded) {
                                    try {
                                        this.loveStickersAdded = true;

                                        LoveStickerFragment loveStickerFragment = LoveStickerFragment.newInstance();
                                        this.frameStore.addFragment(loveStickerFragment, getString(StringIds.loveStickersTab));
                                        this.fragmentCache.put(i + 1, loveStickerFragment);
                                        loveStickerFragment.setListener((ActionListener) this.callbackRef.get());
                                        this.loveTabIndex = i + 1;
                                    } catch (Exception e6) {
                                        e6.printStackTrace();
                                    }
                                }
                                break;
                            case ".SmileyStickers":
                                if (!this.smileyStickersAdded) {
                                    try {
                                        this.smileyStickersAdded = true;

                                        SmileyStickerFragment smileyStickerFragment = SmileyStickerFragment.newInstance();
                                        this.frameStore.addFragment(smileyStickerFragment, getString(StringIds.smileyStickersTab));
                                        this.fragmentCache.put(i + 1, smileyStickerFragment);
                                        smileyStickerFragment.setListener((ActionListener) this.callbackRef.get());
                                        this.smileyTabIndex = i + 1;
                                    } catch (Exception e7) {
                                        e7.printStackTrace();
                                    }
                                }
                                break;
                            case ".AnimalStickers":
                                if (!this.animalStickersAdded) {
                                    try {
                                        this.animalStickersAdded = true;

                                        AnimalStickerFragment animalStickerFragment = AnimalStickerFragment.newInstance();
                                        this.frameStore.addFragment(animalStickerFragment, getString(StringIds.animalStickersTab));
                                        this.fragmentCache.put(i + 1, animalStickerFragment);
                                        animalStickerFragment.setListener((ActionListener) this.callbackRef.get());
                                        this.animalTabIndex = i + 1;
                                    } catch (Exception e9) {
                                        e9.printStackTrace();
                                    }
                                }
                                break;
                            case ".BirdStickers":
                                if (!this.birdStickersAdded) {
                                    try {
                                        this.birdStickersAdded = true;

                                        BirdStickerFragment birdStickerFragment = BirdStickerFragment.newInstance();
                                        this.frameStore.addFragment(birdStickerFragment, getString(StringIds.birdStickersTab));
                                        this.fragmentCache.put(i + 1, birdStickerFragment);
                                        birdStickerFragment.setListener((ActionListener) this.callbackRef.get());
                                        this.birdTabIndex = i + 1;
                                    } catch (Exception e10) {
                                        e10.printStackTrace();
                                    }
                                }
                                break;
                            case ".FunnyStickers":
                                if (!this.funnyStickersAdded) {
                                    try {
                                        this.funnyStickersAdded = true;

                                        FunnyStickersFragment funnyStickersFragment = FunnyStickersFragment.newInstance();
                                        this.frameStore.addFragment(funnyStickersFragment, getString(StringIds.funnyStickersTab));
                                        this.fragmentCache.put(i + 1, funnyStickersFragment);
                                        funnyStickersFragment.setListener((ActionListener) this.callbackRef.get());
                                        this.funnyTabIndex = i + 1;
                                    } catch (Exception e11) {
                                        e11.printStackTrace();
                                    }
                                }
                                break;
                            case ".CarStickers":
                                if (!this.carStickersAdded) {
                                    try {
                                        this.carStickersAdded = true;

                                        CarEffect carEffect = CarEffect.newInstance();
                                        this.frameStore.addFragment(carEffect, getString(StringIds.carStickersTab));
                                        this.fragmentCache.put(i + 1, carEffect);
                                        carEffect.setListener((ActionListener) this.callbackRef.get());
                                        this.carTabIndex = i + 1;
                                    } catch (Exception e12) {
                                        e12.printStackTrace();
                                    }
                                }
                                break;
                            case ".FeatherStickers":
                                if (!this.featherStickersAdded) {
                                    try {
                                        this.featherStickersAdded = true;

                                        FeatherStickersFragment featherStickersFragment = FeatherStickersFragment.newInstance();
                                        this.frameStore.addFragment(featherStickersFragment, getString(StringIds.featherStickersTab));
                                        this.fragmentCache.put(i + 1, featherStickersFragment);
                                        featherStickersFragment.setListener((ActionListener) this.callbackRef.get());
                                        this.featherTabIndex = i + 1;
                                    } catch (Exception e14) {
                                        e14.printStackTrace();
                                    }
                                }
                                break;
                            case ".FoodStickers":
                                if (!this.foodStickersAdded) {
                                    try {
                                        this.foodStickersAdded = true;

                                        FoodStickersFragment foodStickersFragment = FoodStickersFragment.newInstance();
                                        this.frameStore.addFragment(foodStickersFragment, getString(StringIds.foodStickersTab));
                                        this.fragmentCache.put(i + 1, foodStickersFragment);
                                        foodStickersFragment.setListener((ActionListener) this.callbackRef.get());
                                        this.foodTabIndex = i + 1;
                                    } catch (Exception e15) {
                                        e15.printStackTrace();
                                    }
                                }
                                break;
                        }
                    }
                    // The chosen-stickers tab is added only when the number of names differs from
                    // stickerFolders.length. When they are equal there is no such tab, and
                    // currentPosition keeps its earlier value.
                    if (this.recentFrameNames.size() != stickerFolders.length) {
                        try {
                            ChosenStickersFragment chosenStickersFragment2 = ChosenStickersFragment.newInstance(this.frameItems2);
                            this.frameStore.addFragment(chosenStickersFragment2, getString(StringIds.chosenStickersTab));
                            // Its key is one past the last folder index. For example, with
                            // [".LoveStickers", ".CarStickers"] the keys are 0 for stickers, 1 for
                            // love, 2 for car and 3 for chosen stickers, and currentPosition
                            // becomes 3.
                            this.fragmentCache.put(this.recentFrameNames.size() + 1, chosenStickersFragment2);
                            this.currentPosition = this.recentFrameNames.size() + 1;
                            chosenStickersFragment2.setListener((ChosenStickersFragment.ChosenStickersListener) this.listenerRef.get());
                        } catch (Exception e16) {
                            e16.printStackTrace();
                        }
                    }
                } catch (Exception e17) {
                    e17.printStackTrace();
                }
            }

            viewPager.setAdapter(this.frameStore);

        } catch (Exception e18) {
            e18.printStackTrace();
        }
    }

    private static TaskTag loadTaskTag() {
        return TaskTag.named(LOAD_TASK);
    }

    private void showExitConfirm() {

        try {
            // The dialog is built on the context from contextRef, so a cleared reference gives it
            // a null context and the error is only logged.
            ActionDialog actionDialog = new ActionDialog((Context) this.contextRef.get());
            actionDialog.setTitle(getString(StringIds.exitConfirmTitle));
            actionDialog.setMessage(" ");
            actionDialog.setPositiveText("  YES  ");
            actionDialog.setNegativeText("  NO  ");
            actionDialog.setOnNegative(() -> onNoAction());

            actionDialog.setOnPositive(() -> FramesEditActivity.this.onExitConfirmed());
            // The confirm dialog is shown only while the activity is not finishing. Yes runs
            // onExitConfirmed and No runs onNoAction.
            if (!isFinishing()) {
                actionDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSavingDialog() {
        try {
            int width = this.displayMetrics.widthPixels;


            if (this.savingDialog.getWindow() != null) {
                this.savingDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                // Flag 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, which hides the status
                // bar while the dialog is up.
                this.savingDialog.getWindow().setFlags(1024, 1024);
            }
            // The layout is inflated and set on every call, replacing the previous content and its
            // click listeners.
            View inflate = getLayoutInflater().inflate(LayoutIds2.savingDialog, (ViewGroup) null, false);
            this.savingDialog.setContentView(inflate);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(this.savingDialog.getWindow().getAttributes());
            // The dialog takes 90% of the screen width. For example, 1080 px becomes 972 px.
            // Gravity 17 is Gravity.CENTER.
            layoutParams.width = (int) (((float) width) * 0.9f);
            layoutParams.gravity = 17;
            this.savingDialog.getWindow().setAttributes(layoutParams);
            FrameLayout frameLayout = (FrameLayout) inflate.findViewById(ViewIds.firstAction);
            ((ProgressBar) inflate.findViewById(ViewIds.progressBar)).getIndeterminateDrawable().setColorFilter(getColor(ResIds.progressTint), PorterDuff.Mode.SRC_IN);

            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FramesEditActivity.this.onCancelClicked(view);
                }
            });

            Dialog dialog = this.savingDialog;
            // Show only when the dialog is not already visible and the activity is not finishing,
            // since showing a dialog for a finishing activity can fail on its window token.
            if (dialog != null && !dialog.isShowing() && !isFinishing()) {
                this.savingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void openCustomGallery() {
        try {
            Intent intent = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
            intent.putExtra("text", true);
            // The result comes back under REQUEST_CODE_PICK_ALBUM_IMAGE, which the result handler
            // must match.
            startActivityForResult(intent, REQUEST_CODE_PICK_ALBUM_IMAGE);
            // The flag is set only after startActivityForResult returns, so if starting the
            // gallery throws, it keeps its earlier value.
            this.isResultProcessing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showChoiceDialog() {
        try {

            if (this.choiceDialog.getWindow() != null) {
                this.choiceDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                this.choiceDialog.getWindow().setFlags(1024, 1024);
            }
            View inflate = getLayoutInflater().inflate(LayoutIds2.choiceDialog, (ViewGroup) null, false);
            this.choiceDialog.setContentView(inflate);
            ((RelativeLayout) inflate.findViewById(ViewIds.firstAction)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    FramesEditActivity.this.onFirstOptionClicked(view);
                }
            });

            ((RelativeLayout) inflate.findViewById(ViewIds.secondAction)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The second option goes through postShowDelayed, not straight to an action.
                    FramesEditActivity.this.postShowDelayed(view);
                }
            });
            ((TextView) inflate.findViewById(ViewIds.dialogMessage)).setText(getString(StringIds.choiceDialogMessage));

            Dialog dialog = this.choiceDialog;
            if (dialog != null && !dialog.isShowing() && !isFinishing()) {
                this.choiceDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any exception, including a dialog not yet created, is logged and the dialog is not shown.
     */
    private void showProgressDialog() {
        try {
            // Unlike showSavingDialog, this reads the current resource display metrics instead of
            // the cached displayMetrics field.
            int width = getResources().getDisplayMetrics().widthPixels;

            if (this.progressDialog.getWindow() != null) {
                this.progressDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                // Where supported, the status bar is hidden through the activity window's insets
                // controller, not the dialog's. Otherwise the dialog falls back to the fullscreen
                // flag.
                if (DeviceUtils.supportsInsets()) {
                    WindowInsetsController insetsController = getWindow().getInsetsController();
                    if (insetsController != null) {
                        insetsController.hide(WindowInsets.Type.statusBars());
                    }
                } else {
                    this.progressDialog.getWindow().setFlags(1024, 1024);
                }
            }
            View inflate = getLayoutInflater().inflate(LayoutIds2.progressDialog, (ViewGroup) null, false);
            this.progressDialog.setContentView(inflate);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(this.progressDialog.getWindow().getAttributes());
            layoutParams.width = (int) (((float) width) * 0.9f);
            layoutParams.gravity = 17;
            this.progressDialog.getWindow().setAttributes(layoutParams);
            DrawableTints.tintDrawable(((ProgressBar) inflate.findViewById(ViewIds.progressBar)).getIndeterminateDrawable(), getColor(ResIds.progressTint));
            Dialog dialog = this.progressDialog;
            if (dialog != null && !dialog.isShowing() && !isFinishing()) {
                this.progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the choice and saving dialogs. It must run before showChoiceDialog or
     * showSavingDialog, which use these instances without a null check on the dialog itself.
     */
    private void initDialogs() {
        try {

            this.adManager = new LoadingDialog((Context) this.contextRef.get());
            Dialog dialog = new Dialog((Context) this.contextRef.get(), StyleIds.choiceDialogTheme);
            this.choiceDialog = dialog;
            // Feature 1 is Window.FEATURE_NO_TITLE. Window features must be requested before
            // setContentView, which runs later in the show methods.
            dialog.requestWindowFeature(1);
            // The back key can dismiss the dialog, but a touch outside it cannot.
            this.choiceDialog.setCancelable(true);
            this.choiceDialog.setCanceledOnTouchOutside(false);
            Dialog dialog2 = new Dialog((Context) this.contextRef.get(), StyleIds.savingDialogTheme);

            this.savingDialog = dialog2;
            dialog2.requestWindowFeature(1);
            this.savingDialog.setCancelable(true);
            this.savingDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads every URL in missingFrames into tempFile, one after another, with blocking network
     * and file I/O, so it must run off the main thread. A failure in one URL does not stop the
     * rest.
     */
    private String downloadFrames(String path) {
        // pendingDownloads is cleared first, so afterwards it holds only the paths saved by this
        // call.
        this.pendingDownloads.clear();
        String savedPath = null;
        HttpURLConnection httpURLConnection = null;
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;

        for (int i = 0; i < this.missingFrames.size(); i++) {
            File file = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL((String) this.missingFrames.get(i)).openConnection();
                inputStream = httpURLConnection.getInputStream();
                // The name keeps the text from the last '/' onward, slash included, and
                // File(parent, child) resolves it under tempFile. For example, "a/b/frame3.png"
                // becomes tempFile/frame3.png. Two URLs ending in the same name write to the same
                // file, and the later one wins.
                file = new File(this.tempFile, ((String) this.missingFrames.get(i)).substring(((String) this.missingFrames.get(i)).lastIndexOf('/')));
                file.getParentFile().mkdirs();
                // An existing file of the same name is deleted before writing, so a stale copy is
                // never appended to.
                if (file.exists()) {
                    file.delete();
                }
                fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[2048];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
                savedPath = file.getAbsolutePath();
                this.pendingDownloads.add(savedPath);
            } catch (Exception e) {
                // Only a zero-length file is removed here. A partly written file stays on disk,
                // and its path is not added to pendingDownloads.
                if (file != null && file.exists() && file.length() == 0) {
                    file.delete();
                }
                // Any failed download sets frameLocked and nothing in this method clears it, so
                // one failure in the batch leaves it true.
                this.frameLocked = true;
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                if (httpURLConnection != null) {
                    try {
                        httpURLConnection.disconnect();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
            }
        }

        // Returns the path of the last download that succeeded, even when later ones failed, or
        // null when none succeeded. The full list of saved paths is in pendingDownloads.
        return savedPath;
    }

}
