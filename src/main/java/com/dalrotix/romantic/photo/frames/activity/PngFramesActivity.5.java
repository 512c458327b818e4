package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrotix.romantic.photo.frames.MyTextActivity;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.MyPhotoCustomGalleryActivity;
import com.dalrotix.romantic.photo.frames.layoutManager.GridLayoutManagerWrapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import listeners.ItemClickListener;

import sorting.FileComparators;
import app.stickers.ChosenStickersFragment;

import imaging.BitmapLoader;
import ads.AdManager;
import views.StickerView;
import logging.TaskLogger;
import helpers.AdHelper;
import models.FrameItem;
import base.BaseActivity;

import app.backgrounds.ActionListener;
import app.backgrounds.FrameActionListener;
import app.backgrounds.FrameAssets;
import app.backgrounds.LayoutIds2;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.StyleIds;
import app.backgrounds.ViewIds;

import app.picker.FragmentListAdapter;
import app.picker.OptionAdapter;
import app.picker.TextStyleAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Editor screen for a photo on a frame: it lists built-in frames, saved greetings and downloadable
 * frames, shows the chosen frame with a border overlay and stickers, and unlocks frames after an
 * interstitial ad.
 */
public class PngFramesActivity extends BaseActivity
        implements ItemClickListener, OptionAdapter.StickerListener, OptionAdapter.SelectionListener, FrameActionListener, ActionListener, ChosenStickersFragment.ChosenStickersListener {
    private Animation fadeAnimation;
    int mainStateFlag;
    private String currentFramePath;
    private String imagePath;
    RelativeLayout canvasLayout;
    private ImageView doneButton;
    private ImageView backButtonImage;
    private ImageView overlayImage;
    /**
     * Weak references can return null once the referent is collected, and the casts on get() keep
     * that null.
     */
    private WeakReference contextRef;
    private AdManager frameAdapter;
    private Dialog loadingDialog;
    private WeakReference listenerRef;
    private DisplayMetrics displayMetrics;
    private Dialog downloadDialog;
    AdView adView;
    private FrameLayout adContainerLayout;
    private boolean isEditMode1;
    FrameLayout adBannerContainer;
    private StickerView editView;
    boolean isEditMode;
    private RelativeLayout.LayoutParams layoutParams;
    private int itemSize;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences appPreferences;
    private WeakReference chosenStickersListenerRef;
    private int aspectY;
    FrameLayout adFrameLayout;
    private int aspectX;
    private ViewPager2 viewPager;
    private TextStyleAdapter adapter;
    private TabLayout tabLayout;
    private TextStyleAdapter frameController;
    private FragmentListAdapter fragmentAdapter;
    private HashMap cacheMap;
    private boolean isRatingShown;
    private LinearLayout container;
    RecyclerView frameRecycler;
    private LinearLayout borderLayout;
    RecyclerView recyclerView;
    private LinearLayout bottomToolsLayout;
    RecyclerView colorRecycler;
    private LinearLayout colorPanel;
    private Dialog errorDialog;
    private int currentIndex;
    private LinearLayout effectsLayout;
    Dialog fullscreenDialog;
    private LinearLayout editLayout;
    boolean isSnapshotTaken;
    private ImageButton backButton;
    private boolean isAdLoaded;
    private int downloadCount;
    private final int[] builtInFrames;
    private final int[] colorResourceIds;
    private int[] frameResourceIds;
    private final ArrayList cachedItems;
    private final ArrayList colorItems;
    Integer[] freeFrameIds;
    private final HashMap bitmapCache;
    private final ArrayList downloadList;
    private final ArrayList extraItems;
    private final ArrayList greetingItems;
    private int borderPosition;
    private int backgroundFramePosition;
    AdHelper adHelper;
    private final ArrayList allItems;
    private final ArrayList fragmentPages;
    private final SparseArray fragmentsByPosition;

    private static TaskLogger getLoadTaskLogger() {
        return TaskLogger.get("LoadTask");
    }

    private void loadImageAndAppend(String path) {
        try {
            Bitmap loadedBitmap = BitmapLoader.load(path);
            backButtonImage.setImageBitmap(loadedBitmap);
        } catch (OutOfMemoryError o) {
            try {
                o.printStackTrace();
                Bitmap loadedBitmap = decodeSampledFile(2, path);

                if (loadedBitmap != null) {
                    backButtonImage.setImageBitmap(loadedBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            int visibleItem = -1;

            if (recyclerView.getLayoutManager() != null) {
                visibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).b2();
            }

            frameController.setItemsWithDiff(allItems);

            // Items are ordered built-in frames, then saved greetings, then downloads, so with 10
            // built-in frames and 3 greetings the newest greeting sits at index 12, that is count
            // - 1.
            int count = builtInFrames.length + extraItems.size();
            frameController.setSelected(count);
            frameController.setHighlight(true);
            frameController.setHasMore(true);

            if (visibleItem != -1) {
                recyclerView.q1(visibleItem);
            } else {
                recyclerView.q1(count - 1);
            }

            greetingItems.clear();
            greetingItems.addAll(frameController.getItems());
            ((FrameItem) greetingItems.get(count - 1)).setBadge("New");
            frameController.m(count - 1);
            notifyItemsChanged(frameController.getItemPadding(), count - 1);
            // This equals count - 1, which points at the last greeting, so restoreImageState
            // decodes that greeting rather than a built-in resource.
            backgroundFramePosition = extraItems.size() + builtInFrames.length - 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new position is stored before both rows are notified, so the previously highlighted row
     * and the new one both rebind against the updated state.
     */
    private void notifyItemsChanged(int previousPosition, int newPosition) {
        try {
            frameController.setItemPadding(newPosition);
            frameController.m(previousPosition);
            frameController.m(newPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadGreetingFiles() {
        try {
            // Cleared first so a repeated scan does not duplicate entries. listFiles returns null
            // when the folder is missing or unreadable, and then the list stays empty.
            extraItems.clear();
            File[] fileList = new File(FrameAssets.getExternalFilesPath(getApplicationContext()) + "/Romantic Love Photo Frames/.Greetings")
                    .listFiles();

            if (fileList != null) {
                // Sorting fixes the greeting order, and that order is their position after the
                // built-in frames.
                Arrays.sort(fileList, FileComparators.BY_NAME);
                if (fileList.length > 0) {
                    for (File greetingFile : fileList) {
                        String fileName = greetingFile.getName();
                        if (fileName.startsWith("r_p_f_greeting_") && fileName.endsWith("jpg")) {
                            extraItems.add(greetingFile.getAbsolutePath());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupPreviewDialog() {
        try {
            downloadDialog = new Dialog((Context) contextRef.get());
            // Feature 1 is FEATURE_NO_TITLE and has to be requested before setContentView.
            downloadDialog.requestWindowFeature(1);
            downloadDialog.setContentView(LayoutIds2.downloadDialogLayout);
            downloadDialog.setCancelable(true);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = downloadDialog.getWindow();
            Objects.requireNonNull(window);
            params.copyFrom(window.getAttributes());
            // -2 is WRAP_CONTENT, so the dialog sizes to its layout. The transparent background
            // lets the layout's own shape show.
            params.width = -2;
            params.height = -2;
            downloadDialog.getWindow().setAttributes(params);
            downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupDialogs() {
        try {
            errorDialog = new Dialog((Context) contextRef.get(), StyleIds.dialogStyle);
            errorDialog.requestWindowFeature(1);
            errorDialog.setCancelable(true);
            // Back can close these dialogs, but a tap outside cannot.
            errorDialog.setCanceledOnTouchOutside(false);
            fullscreenDialog = new Dialog((Context) contextRef.get(), StyleIds.fullscreenDialogStyle);
            fullscreenDialog.requestWindowFeature(1);
            fullscreenDialog.setCancelable(true);
            fullscreenDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ensureGreetingsDirectory() {
        try {
            // This path must match the one scanned in loadGreetingFiles.
            File greetingDir = new File(FrameAssets.getExternalFilesPath(getApplicationContext()) + "/Romantic Love Photo Frames/.Greetings");
            if (!greetingDir.exists()) {
                greetingDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAdBanner() {
        AdSize adSize = RomanticApplication.getInstance().getAdController().getBannerAdSize();
        if (adSize != null) {
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) adBannerContainer.getLayoutParams();
            // Height is reserved in pixels before the ad loads so the layout does not jump. When
            // no banner size is available, the container is hidden instead.
            params.height = adSize.getHeightInPixels(getApplicationContext());
            adBannerContainer.setLayoutParams(params);
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.bannerAdUnitId));
            adView.setAdSize(adSize);
            adView.setAdListener(new PngAdListener(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adBannerContainer.setVisibility(View.GONE);
        }
    }

    private void unlockFrameAndRestart(int position) {
        try {
            // Only acts once the unlock flag has been set; showAdThenOpen resets it to false
            // before showing an ad.
            if (isSnapshotTaken) {
                if (adHelper == null) {
                    prefsEditor = appPreferences.edit();
                    // The stored key is 1-based, so list position 0 unlocks frame 1.
                    prefsEditor.putString(getString(R.string.frameLockKey, Integer.valueOf(position + 1)), "free");
                    prefsEditor.apply();
                    Intent restart = getIntent();
                    Bundle extras = new Bundle();
                    extras.putInt("notifyPosition", position);
                    extras.putBoolean("isRestartCase", true);
                    extras.putBoolean("isFreshFrameUnlocked", true);
                    extras.putBoolean("isNewFrameUnLocked", true);
                    if (frameRecycler.getLayoutManager() != null) {
                        // The frame grid's scroll state travels with the restart so the list can
                        // reopen where it was.
                        extras.putParcelable("rPosition", frameRecycler.getLayoutManager().onSaveInstanceState());
                    }
                    restart.putExtras(extras);
                    restart.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // The activity restarts itself with the same intent plus these extras. Zero
                    // transitions on both sides and NO_ANIMATION keep the swap from animating.
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(restart);
                    overridePendingTransition(0, 0);
                    Toast.makeText(getApplicationContext(), getString(R.string.frameUnlockedMessage), Toast.LENGTH_SHORT).show();
                } else {
                    setupDownloads();
                }
            }

            // The fullscreen dialog is dismissed whether or not the unlock ran.
            if (fullscreenDialog != null && fullscreenDialog.isShowing()) {
                fullscreenDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRotateClick(View view) {
        try {
            clearPanelAnimations();
            // Each panel gets its own flag value before its fade starts, so the values must stay
            // distinct across the panel handlers.
            mainStateFlag = 6789;
            editLayout.startAnimation(fadeAnimation);
            clearEditState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDeleteClick(View view) {
        try {
            clearPanelAnimations();
            mainStateFlag = 7890;
            backButton.startAnimation(fadeAnimation);
            clearEditState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onEditExitClick(View view) {
        try {
            if (frameAdapter != null) {
                frameAdapter.setInEdit(false);
            }

            editView.setEditable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreImageState() {
        try {
            // Measured sizes are only non-zero after layout, which is why this runs from the
            // delayed post.
            aspectX = canvasLayout.getMeasuredWidth();
            aspectY = canvasLayout.getMeasuredHeight();

            // A negative position means no frame was chosen, and the picked photo at imagePath is
            // shown instead.
            if (backgroundFramePosition >= 0) {
                frameController.setItemPadding(backgroundFramePosition);

                if (backgroundFramePosition < builtInFrames.length) {
                    backButtonImage.setImageResource(builtInFrames[backgroundFramePosition]);
                } else {
                    // Saved greetings are listed after the built-in frames
                    Bitmap currentLoadedBitmap = BitmapFactory.decodeFile((String) extraItems.get(backgroundFramePosition - 10));
                    backButtonImage.setImageBitmap(currentLoadedBitmap);
                }
            } else {
                Bitmap output;

                try {
                    output = BitmapLoader.load(imagePath);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();

                    try {
                        // Retry at a lower resolution
                        BitmapLoader.maxDimension = 256;
                        output = BitmapLoader.load(imagePath);
                    } catch (OutOfMemoryError | Exception retryError) {
                        retryError.printStackTrace();
                        BitmapLoader.maxDimension = 512;
                        output = null;
                    }
                }

                if (output != null) {
                    backButtonImage.setImageBitmap(output);
                } else {
                    // With no chosen frame and no decodable photo, the first built-in frame is the
                    // fallback.
                    backButtonImage.setImageResource(builtInFrames[0]);
                }
            }

            // Position 0 means no border, and resource 0 clears the overlay.
            if (borderPosition == 0) {
                overlayImage.setImageResource(0);
            } else {
                overlayImage.setImageResource(colorResourceIds[borderPosition]);
            }

            addStickerView(0, BitmapFactory.decodeFile(currentFramePath));

            if (isEditMode1) {
                Intent intent = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
                intent.putExtra("text", true);
                // The result handler tells these requests apart by their request codes, so 3344,
                // 5566 and 9876 must stay distinct.
                startActivityForResult(intent, 3344);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onFillClick(View view) {
        try {
            clearPanelAnimations();
            mainStateFlag = 2345;
            container.startAnimation(fadeAnimation);
            clearEditState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBorderClick(View view) {
        try {
            clearPanelAnimations();
            mainStateFlag = 3556;
            borderLayout.startAnimation(fadeAnimation);
            clearEditState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onShadowClick(View view) {
        try {
            clearPanelAnimations();
            mainStateFlag = 8890;
            bottomToolsLayout.startAnimation(fadeAnimation);
            clearEditState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTextClick(View view) {
        try {
            clearPanelAnimations();
            mainStateFlag = 4567;
            effectsLayout.startAnimation(fadeAnimation);
            clearEditState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onStyleClick(View view) {
        try {
            clearPanelAnimations();
            mainStateFlag = 5678;
            colorPanel.startAnimation(fadeAnimation);
            clearEditState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishWithResult() {
        try {
            if (isAdLoaded) {
                // -1 is RESULT_OK. A result is set only when an ad was loaded; otherwise the
                // activity just finishes.
                setResult(-1, new Intent());
                finish();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissFullscreenDialog(View view) {
        try {
            if (fullscreenDialog != null && fullscreenDialog.isShowing()) {
                fullscreenDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgressDialog(View view) {
        try {
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAdThenOpen(int position) {
        try {
            // Reset before the callback is registered so a stale unlock from an earlier ad cannot
            // restart the activity.
            isSnapshotTaken = false;
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
            }

            RomanticApplication.getInstance().getAdController().setInterstitialCallback(new FrameUnlockCallback(this, position));
            if (RomanticApplication.getInstance().getAdController().isInterstitialReady()) {
                RomanticApplication.getInstance().getAdController().showInterstitial();
            } else {
                // A load is started only if none is running, and the progress dialog covers the
                // wait.
                if (!RomanticApplication.getInstance().getAdController().isInterstitialLoading()) {
                    RomanticApplication.getInstance().getAdController().loadInterstitial();
                }

                showProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void openCustomGallery() {
        try {
            Intent galleryIntent = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
            galleryIntent.putExtra("text", true);
            startActivityForResult(galleryIntent, 5566);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void openTextEditor() {
        try {
            Intent textEditorIntent = new Intent(getApplicationContext(), MyTextActivity.class);
            textEditorIntent.putExtra("isFromEdit", isEditMode);
            startActivityForResult(textEditorIntent, 9876);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            canvasLayout.setLayoutParams(layoutParams);
            // restoreImageState is posted rather than called so the canvas has been laid out with
            // the new params and reports a real measured size. It runs only after the rest of this
            // method, so the two image views looked up below are already set.
            canvasLayout.postDelayed(() -> restoreImageState(), 100L);

            // 60% of screen width, for example 648 px on a 1080 px screen.
            adFrameLayout.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.6F);
            doneButton.setOnClickListener(view -> onBackButtonClick(view));
            fragmentsByPosition.clear();

            setupPager(viewPager);
            new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> setTabTitle(tab, position)).attach();
            tabLayout.setVisibility(View.VISIBLE);
            loadingDialog = new Dialog((Context) contextRef.get(), StyleIds.fullscreenDialogStyle);
            loadingDialog.requestWindowFeature(1);
            // The loading dialog cannot be dismissed by the user; code must close it.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);

            GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(getApplicationContext(), 5);
            frameRecycler.setHasFixedSize(true);
            frameRecycler.setLayoutManager(layoutManager);
            // Integer division comes first: 1080 / 5 * 2 = 432, two rows of five-column cells.
            frameRecycler.getLayoutParams().height = displayMetrics.widthPixels / 5 * 2;
            frameRecycler.setAdapter(adapter);

            layoutManager = new GridLayoutManagerWrapper(getApplicationContext(), 4);
            recyclerView.setHasFixedSize(true);
            // Three rows of itemSize are visible at once.
            recyclerView.getLayoutParams().height = itemSize * 3;
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(frameController);

            RelativeLayout.LayoutParams editViewParams = new RelativeLayout.LayoutParams(-1, -1);
            editView.setLayoutParams(editViewParams);
            adContainerLayout.addView(editView);
            backButtonImage = (ImageView) findViewById(ViewIds.backgroundImage);
            overlayImage = (ImageView) findViewById(ViewIds.borderImage);

            layoutManager = new GridLayoutManagerWrapper(getApplicationContext(), 4);
            colorRecycler.setLayoutManager(layoutManager);
            colorRecycler.getLayoutParams().height = itemSize * 3;
            colorRecycler.setLayoutManager(layoutManager);
            OptionAdapter optionAdapter = new OptionAdapter((Context) contextRef.get(), frameResourceIds, FrameAssets.EditorFeature.BORDER, 0);
            colorRecycler.setAdapter(optionAdapter);
            optionAdapter.setSelectionListener((OptionAdapter.SelectionListener) listenerRef.get());
            // The array is handed to the adapter and the field is dropped, so it cannot be used
            // after this point.
            frameResourceIds = null;

            container.setOnClickListener(view -> onFillClick(view));
            borderLayout.setOnClickListener(view -> onBorderClick(view));
            bottomToolsLayout.setOnClickListener(view -> onShadowClick(view));
            effectsLayout.setOnClickListener(view -> onTextClick(view));
            colorPanel.setOnClickListener(view -> onStyleClick(view));
            editLayout.setOnClickListener(view -> onRotateClick(view));
            backButton.setOnClickListener(view -> onDeleteClick(view));

            fadeAnimation.setAnimationListener(new PanelSwitchListener(this));

            canvasLayout.setOnClickListener(view -> onEditExitClick(view));

            createImageLoadTask();
            setupPreviewDialog();
            setupDialogs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Free frames come first, then cached entries. Each cached entry takes its title from
     * colorItems at the same index, so colorItems must be at least as long. A shorter list makes
     * that entry fail and be skipped.
     */
    private void populateFrameList(List list) {
        Integer[] items = freeFrameIds;
        int i = items.length;
        int j = 0;

        while (j < i) {
            Integer data = items[j];

            try {
                FrameItem item = new FrameItem();
                item.setBadge("free");
                item.setSource(data);
                list.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ++j;
        }

        j = 0;

        while (j < cachedItems.size()) {
            try {
                String item = (String) cachedItems.get(j);
                FrameItem record = new FrameItem();
                record.setSource(item);
                record.setTitle((String) colorItems.get(j));
                if (item.contains("https:")) {
                    // Remote entries take their badge from the map keyed by URL, which is null
                    // when the URL is absent.
                    record.setBadge((String) bitmapCache.get(item));
                } else {
                    record.setBadge("free");
                }

                list.add(record);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ++j;
        }
    }

    private void loadFrameItems() {
        try {
            loadGreetingFiles();
            prepareDownloadList();

            for (int i = 0; i < builtInFrames.length; i++) {
                Integer frameId = builtInFrames[i];
                FrameItem item = new FrameItem();
                item.setSource(frameId);
                // The order of these three loops sets each item's position. Greetings start at
                // builtInFrames.length, and other methods compute positions from that. allItems is
                // not cleared here, so a second call appends duplicates.
                item.setBadge(null);
                allItems.add(item);
            }

            for (int i = 0; i < extraItems.size(); i++) {
                FrameItem record = new FrameItem();
                record.setSource(extraItems.get(i));
                record.setBadge(null);
                allItems.add(record);
            }

            for (int i = 0; i < downloadList.size(); i++) {
                String url = (String) downloadList.get(i);
                FrameItem item = new FrameItem();
                item.setSource(url);
                item.setBadge("download");
                allItems.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshCurrentPage() {
        // Nothing is refreshed until at least one page exists.
        if (fragmentPages.size() != 0) {
            ((ChosenStickersFragment) getFragmentAt(currentIndex)).refresh();
        }
    }

    private void addFragmentPage(ChosenStickersFragment fragment) {
        fragmentAdapter.addFragment(fragment, getString(R.string.stickersPageTitle));
        // The key is the index the new page gets, because currentIndex is incremented right after.
        fragmentsByPosition.put(currentIndex + 1, fragment);
        currentIndex++;
        // The weak reference may be cleared, and then the fragment gets a null listener.
        fragment.setListener((ChosenStickersFragment.ChosenStickersListener) chosenStickersListenerRef.get());
    }

    private void resetAdapterSelection(int position) {
        try {
            adapter.setHasMore(false);
            // -1 clears the selection, and the old position is notified so its row redraws
            // unselected.
            adapter.setSelected(-1);
            adapter.m(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
