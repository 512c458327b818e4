/*
 * Lets the user pick several photos from device folders for a photo collage, an art collage or a
 * frame, and caps the selection by that mode: at most 8, 4, or the frame count passed in. onCreate
 * reads the mode from intent extras or saved state, builds the title, done button and banner, and
 * registers itself with the picker fragment. When the fragment hands over its adapters through
 * onAdapterReady, the activity wires the folder list and the horizontal strip of chosen photos,
 * restores any saved selection and scroll position, and routes taps to addPhoto and
 * removeSelectedPhoto. Pressing done either returns the list as a result (frames mode) or runs a
 * background task that picks a layout mode, then shows an ad and opens the matching editor.
 */
package com.dalrotix.romantic.photo.frames.customGalleryFiles;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.backgrounds.AttrIds;
import app.backgrounds.FrameAssets;
import app.backgrounds.LayoutIds2;
import app.backgrounds.ResIds;
import app.backgrounds.StringIds;
import app.backgrounds.ViewIds;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.activity.ArtCollageEditActivity;
import com.dalrotix.romantic.photo.frames.activity.PhotoCollageEditActivity;
import com.dalrotix.romantic.photo.frames.layoutmanagers.NoCrashLinearLayoutManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import imaging.BitmapLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

public class MultiplePhotoSelectionActivity extends AppCompatActivity
        implements
        FolderAdapter.OnFolderSelectedListener,
        PhotoPickerFragment.PickerCallback {

    // ================= VIEWS =================
    private RecyclerView folderRecycler;
    /**
     * Looked up in onAdapterReady, not in onCreate, so it stays null until the picker's adapters
     * arrive.
     */
    public RecyclerView selectedRecycler;
    private ImageButton doneButton;

    // ================= ADAPTERS =================
    private MultiSelectAdapter multiSelectAdapter;
    /**
     * Null until onAdapterReady runs, which is why onFolderSelected and updateDoneButton check it
     * before use.
     */
    private SelectedPhotoAdapter selectedPhotoAdapter;

    // ================= SAVED STATE =================
    private ArrayList savedSelection;
    /**
     * Taken from the adapter when done is pressed, then sent as the "selected_photo_list" extra to
     * the result or the editor.
     */
    private ArrayList selectedPhotos;

    /**
     * Layout manager states saved under "fPosition" and "sPosition"; they are applied only after
     * each list has its adapter.
     */
    private Parcelable folderScrollState;
    private Parcelable selectedScrollState;

    /**
     * Index of the open folder, 0 by default; it is kept across recreation and replayed once the
     * grid adapter exists.
     */
    private int folderPosition = 0;
    /**
     * Number of chosen photos; it drives the count text, hides done at zero and picks the layout
     * mode.
     */
    private int photoCount;
    /**
     * Selection cap in frames mode, read from the "count" extra with a default of 2.
     */
    private int frameCount;

    boolean showCamera;
    /**
     * addPhoto and openEditor test these flags in order (photoCollage, then artCollage, then
     * fromFrames), so the first true flag decides the mode.
     */
    private boolean photoCollage;
    private boolean artCollage;
    private boolean fromFrames;

    // ================= MISC =================
    private TextView countText;
    private FrameAssets.FrameLayoutMode frameLayoutMode;

    private AdView adView;
    private FrameLayout adContainer;

    /**
     * Holds the load task started from done so that onDestroy can dispose it before it completes.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Callbacks handed to the fragment and the folder adapter come from these references;
     * onDestroy clears them, after which get() returns null.
     */
    private WeakReference activityRef;
    private WeakReference folderListenerRef;
    private WeakReference pickerCallbackRef;

    /**
     * Emits one string and then completes; the real work happens in the map step in onDestroy's
     * counterpart, onDoneClicked.
     */
    private static Observable createLoadTask() {
        return Observable.just("LoadTask");
    }

    /**
     * Adds a tapped photo only while the mode's cap is not reached, taking the new count from the
     * adapter's count plus one. For example, in art collage mode with selectedCount 3 the photo is
     * added and photoCount becomes 4; with selectedCount 4 only the toast appears.
     */
    private void addPhoto(int oldPosition, Photo photos, int selectedCount, int folderPosition) {
        if (photoCollage) {
            if (selectedCount < 8) {
                photoCount = selectedCount + 1;
                selectedPhotoAdapter.addSelectedPhoto(photos);
                countText.setText(getString(StringIds.selectedCount, photoCount));
                // Redraws the tapped grid cell so it reflects its new state.
                selectedPhotoAdapter.notifyItemChanged(oldPosition);
                doneButton.setVisibility(View.VISIBLE);

            } else {
                Toast.makeText(getApplicationContext(), "Maximum 8 images only", Toast.LENGTH_SHORT).show();
            }
            // Runs even when the cap was hit, so the enabled state always matches the adapter's
            // real count.
            updateDoneButton();
        } else if (artCollage) {
            if (selectedCount < 4) {
                photoCount = selectedCount + 1;
                selectedPhotoAdapter.addSelectedPhoto(photos);
                countText.setText(getString(StringIds.selectedCount, photoCount));
                selectedPhotoAdapter.notifyItemChanged(oldPosition);
                doneButton.setVisibility(View.VISIBLE);

            } else {
                Toast.makeText(getApplicationContext(), "Maximum 4 images only", Toast.LENGTH_SHORT).show();
            }
            updateDoneButton();
        } else if (fromFrames) {
            if (selectedCount < frameCount) {
                photoCount = selectedCount + 1;
                selectedPhotoAdapter.addSelectedPhoto(photos);
                countText.setText(getString(StringIds.selectedCount, photoCount));
                selectedPhotoAdapter.notifyItemChanged(oldPosition);
                doneButton.setVisibility(View.VISIBLE);

            } else {
                Toast.makeText(getApplicationContext(), "Maximum " + frameCount + " images only", Toast.LENGTH_SHORT).show();
            }
            updateDoneButton();
        }
    }

    /**
     * Ignores positions outside the current list. The photo is released before its entry is
     * removed, and the range update makes later items rebind their positions. For example,
     * removing index 0 from three photos notifies removal at 0, then a change over (0, 2).
     */
    private void removeSelectedPhoto(int oldPosition, MultiSelectedPhoto photos) {
        if (oldPosition < selectedPhotoAdapter.getSelectedPhotos().size() && oldPosition > -1) {
            try {
                ((MultiSelectedPhoto) selectedPhotoAdapter.getSelectedPhotos().get(oldPosition)).getPhoto().release();
                selectedPhotoAdapter.getSelectedPhotos().remove(oldPosition);
                multiSelectAdapter.notifyItemRemoved(oldPosition);
                multiSelectAdapter.notifyItemRangeChanged(oldPosition, selectedPhotoAdapter.getSelectedPhotos().size());
                updateDoneButton();
                photoCount--;
                countText.setText(getString(StringIds.selectedCount, photoCount));
                // With nothing left selected, the done button is hidden again.
                if (photoCount == 0)
                    doneButton.setVisibility(View.INVISIBLE);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Frame bitmaps are freed and the decode size chosen before leaving this screen. For example,
     * 3 photos on a device not low on memory decode at 512, while 5 photos decode at 256.
     */
    private void onDoneClicked(View view) {
        selectedPhotos = selectedPhotoAdapter.getSelectedPhotos2();
        try {
            recycleFrameBitmaps();
            // Use the larger decode size only for few photos on a device that is not low on memory
            if (photoCount <= 4 && !BitmapLoader.isLowMemory(getApplicationContext()))
                BitmapLoader.maxSize = 512;
            else
                BitmapLoader.maxSize = 256;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Frames mode hands the list straight back to the caller and finishes, with no ad and no
        // editor.
        if (fromFrames) {
            Intent intent = new Intent();
            intent.putExtra("selected_photo_list", selectedPhotos);
            setResult(RESULT_OK, intent);
            this.finish();
        } else {
            // resolveFrameMode runs on an io thread and the result is observed on the main thread;
            // SelectionObserver's completion then calls onLoadComplete.
            subscriptions.add((Disposable) createLoadTask().map(s2 -> resolveFrameMode((String) s2))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new SelectionObserver(MultiplePhotoSelectionActivity.this)));
        }
    }

    /**
     * Stores the layout for photoCount in frameLayoutMode, which openEditor reads later; the
     * returned value carries nothing. A count outside 1 to 8 leaves the previous mode in place.
     */
    private int resolveFrameMode(String i) {
        try {
            switch (photoCount) {
                case 1: {
                    frameLayoutMode = FrameAssets.FrameLayoutMode.SINGLE_FRAMES;
                    break;
                }
                case 2: {
                    frameLayoutMode = FrameAssets.FrameLayoutMode.TWO_FRAMES;
                    break;
                }
                case 3: {
                    frameLayoutMode = FrameAssets.FrameLayoutMode.THREE_FRAMES;
                    break;
                }
                case 4: {
                    frameLayoutMode = FrameAssets.FrameLayoutMode.FOUR_FRAMES;
                    break;
                }
                case 5: {
                    frameLayoutMode = FrameAssets.FrameLayoutMode.FIVE_FRAMES;
                    break;
                }
                case 6: {
                    frameLayoutMode = FrameAssets.FrameLayoutMode.SIX_FRAMES;
                    break;
                }
                case 7: {
                    frameLayoutMode = FrameAssets.FrameLayoutMode.SEVEN_FRAMES;
                    break;
                }
                case 8: {
                    frameLayoutMode = FrameAssets.FrameLayoutMode.EIGHT_FRAMES;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reached when the load task completes; the ads manager runs openEditor as its follow-up
     * action.
     */
    final void onLoadComplete() {
        try {

            RomanticApplication.getInstance().getAdsManager().showAdThenRun(() -> {
                openEditor();
            }, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Photo collage gets the full set of extras and flags that start it in a new task, clearing
     * the activities above it. Art collage gets only the layout mode and the photos. With neither
     * flag set, nothing starts.
     */
    private void openEditor() {
        try {
            if (photoCollage) {
                Intent priEdit = new Intent(getApplicationContext(), PhotoCollageEditActivity.class);
                priEdit.putExtra("key_frame_type", FrameAssets.ThemeStyle.CLASSIC);
                priEdit.putExtra("selected_photo_list", selectedPhotos);
                priEdit.putExtra("key_tab_pos", 2);
                priEdit.putExtra("no_of_frames", frameLayoutMode);
                priEdit.putExtra("key_image_pos", 0);
                priEdit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(priEdit);
            } else if (artCollage) {
                Intent artIntent = new Intent(getApplicationContext(), ArtCollageEditActivity.class);
                artIntent.putExtra("no_of_frames", frameLayoutMode);
                artIntent.putExtra("selected_photo_list", selectedPhotos);
                startActivity(artIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each shared frame bitmap is recycled only when present and not yet recycled, then set to
     * null so no later code draws a recycled bitmap.
     */
    private void recycleFrameBitmaps() {
        try {
            if (FrameAssets.previewBitmap != null && !FrameAssets.previewBitmap.isRecycled()) {
                FrameAssets.previewBitmap.recycle();
                FrameAssets.previewBitmap = null;
            }
            if (FrameAssets.thumbnailBitmap != null && !FrameAssets.thumbnailBitmap.isRecycled()) {
                FrameAssets.thumbnailBitmap.recycle();
                FrameAssets.thumbnailBitmap = null;
            }
            if (FrameAssets.overlayBitmap != null && !FrameAssets.overlayBitmap.isRecycled()) {
                FrameAssets.overlayBitmap.recycle();
                FrameAssets.overlayBitmap = null;
            }
            if (FrameAssets.frameBitmap != null && !FrameAssets.frameBitmap.isRecycled()) {
                FrameAssets.frameBitmap.recycle();
                FrameAssets.frameBitmap = null;
            }
            if (FrameAssets.backgroundBitmap != null && !FrameAssets.backgroundBitmap.isRecycled()) {
                FrameAssets.backgroundBitmap.recycle();
                FrameAssets.backgroundBitmap = null;
            }
            if (FrameAssets.stickerBitmap != null && !FrameAssets.stickerBitmap.isRecycled()) {
                FrameAssets.stickerBitmap.recycle();
                FrameAssets.stickerBitmap = null;
            }
            if (FrameAssets.tattooBitmap != null && !FrameAssets.tattooBitmap.isRecycled()) {
                FrameAssets.tattooBitmap.recycle();
                FrameAssets.tattooBitmap = null;
            }
            if (FrameAssets.borderBitmap != null && !FrameAssets.borderBitmap.isRecycled()) {
                FrameAssets.borderBitmap.recycle();
                FrameAssets.borderBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called through the picker callback once the fragment has its adapters. The grid adapter is
     * stored first so that the onFolderSelected replay below reaches it. The strip adapter is
     * built on the restored selection when there is one, otherwise on the list from
     * getSelectedPhotos.
     */
    @Override
    public void onAdapterReady(SelectedPhotoAdapter selectedAdapter, FolderAdapter folderAdapter) {
        try {
            selectedPhotoAdapter = selectedAdapter;

            if (savedSelection != null && savedSelection.size() > 0) {
                selectedPhotoAdapter.setSelectedPhotos(savedSelection);
                doneButton.setVisibility(View.VISIBLE);
                updateDoneButton();
            }

            LinearLayoutManager folderLayoutManager =
                    new NoCrashLinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);

            folderRecycler.setLayoutManager(folderLayoutManager);
            ((SimpleItemAnimator) Objects.requireNonNull(folderRecycler.getItemAnimator())).setSupportsChangeAnimations(false);

            // The listener comes from the weak reference, which points back at this activity.
            folderAdapter.setOnFolderSelectedListener(
                    (FolderAdapter.OnFolderSelectedListener) folderListenerRef.get()
            );

            folderRecycler.setAdapter(folderAdapter);

            if (folderScrollState != null) {
                folderLayoutManager.onRestoreInstanceState(folderScrollState);
            }

            // Replays the stored folder, 0 on a fresh start, now that the grid adapter exists.
            onFolderSelected(folderPosition);

            folderAdapter.setSelectedPosition(folderPosition);

            // Grid taps go through addPhoto, which enforces the mode's cap.
            selectedPhotoAdapter.setItemClickListener(
                    (oldPosition, photo, selectedCount, folderPosition) ->
                            addPhoto(oldPosition, photo, selectedCount, folderPosition)
            );

            if (savedSelection != null && savedSelection.size() > 0) {
                multiSelectAdapter =
                        new MultiSelectAdapter(getApplicationContext(), savedSelection);
                // The restored count text uses the list size; photoCount itself was restored from
                // the "count" key in onCreate.
                countText.setText(getString(StringIds.selectedCount, savedSelection.size()));
            } else {
                multiSelectAdapter =
                        new MultiSelectAdapter(getApplicationContext(),
                                selectedPhotoAdapter.getSelectedPhotos());
            }

            selectedRecycler = findViewById(ViewIds.selectedPhotosList);

            LinearLayoutManager selectedLayoutManager =
                    new NoCrashLinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);

            selectedRecycler.setLayoutManager(selectedLayoutManager);

            if (selectedRecycler.getItemAnimator() != null) {
                ((SimpleItemAnimator) selectedRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
            }

            selectedRecycler.setAdapter(multiSelectAdapter);

            if (selectedScrollState != null) {
                selectedLayoutManager.onRestoreInstanceState(selectedScrollState);
            }

            // Taps on the strip remove that photo through removeSelectedPhoto.
            multiSelectAdapter.setListener(
                    (oldPosition, photo) -> removeSelectedPhoto(oldPosition, photo)
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This can run before onAdapterReady; in that case only the position is stored for later.
     */
    @Override
    public void onFolderSelected(int position) {
        // The position is kept even without an adapter, so onAdapterReady can apply it later;
        // notifyDataSetChanged rebinds the whole grid for the new folder.
        folderPosition = position;
        if (selectedPhotoAdapter != null) {
            selectedPhotoAdapter.setSelectedFolder(position);
            selectedPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the picker fragment, matched by its container id, gets a spanCount argument of 2 when
     * it attaches.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        try {
            if (fragment.getId() == ViewIds.photoPickerFragment) {
                Bundle args = new Bundle();
                args.putInt("spanCount", 2);
                fragment.setArguments(args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enabled exactly when the adapter reports at least one photo; visibility is handled
     * separately by the callers.
     */
    private void updateDoneButton() {
        try {
            if (selectedPhotoAdapter != null) {
                int selectedCount = selectedPhotoAdapter.getSelectedCount();
                doneButton.setEnabled(selectedCount > 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Makes the folder list visible again before the default back handling runs.
        if (folderRecycler.getVisibility() == View.INVISIBLE) {
            folderRecycler.setVisibility(View.VISIBLE);
        }
        super.onBackPressed();
    }

    /**
     * A fresh start reads the mode from intent extras, and a recreation reads it from the keys
     * written in onSaveInstanceState. Note that "count" means the frame cap in the extras but the
     * photo count in saved state, where the cap is stored under "frameCount".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to true when the caller does not set the extra.
        showCamera = intent.getBooleanExtra("SHOW_CAMERA", true);

        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ResIds.galleryBackground));
        setContentView(LayoutIds2.multiplePhotoSelection);

        try {
            activityRef = new WeakReference<>(this);
            folderListenerRef = new WeakReference<>(this);
            pickerCallbackRef = new WeakReference<>(this);
            TextView textView = findViewById(ViewIds.titleText);
            if (savedInstanceState == null) {
                Bundle extras = getIntent().getExtras();

                if (extras != null) {
                    photoCollage = extras.getBoolean("photo_collage", false);
                    artCollage = extras.getBoolean("art_collage", false);
                    fromFrames = extras.getBoolean("from_frames", false);

                    if (fromFrames)
                        frameCount = extras.getInt("count", 2);


                }
            } else {
                folderPosition = (int) savedInstanceState.getInt("folderPosition");
                folderScrollState = (Parcelable) savedInstanceState.getParcelable("fPosition");
                selectedScrollState = (Parcelable) savedInstanceState.getParcelable("sPosition");
                photoCollage = savedInstanceState.getBoolean("photo_collage", false);
                artCollage = savedInstanceState.getBoolean("art_collage", false);
                photoCount = savedInstanceState.getInt("count", 0);
                fromFrames = savedInstanceState.getBoolean("from_frames", false);
                frameCount = savedInstanceState.getInt("frameCount", 0);
                savedSelection = savedInstanceState.getParcelableArrayList("selected_list");
            }
            if (photoCollage) {
                textView.setText(StringIds.photoCollageTitle);
            } else if (artCollage) {
                textView.setText(StringIds.artCollageTitle);
            } else if (fromFrames) {
                // A frame count of 2 gets its own title; any other count uses the general frames
                // title.
                if (frameCount == 2)
                    textView.setText(StringIds.twoFramesTitle);
                else
                    textView.setText(StringIds.framesTitle);
            }

            folderRecycler = findViewById(ViewIds.folderList);

            doneButton = findViewById(ViewIds.doneButton);
            // Hidden until the first photo is added or a saved selection is restored.
            doneButton.setVisibility(View.GONE);
            PhotoPickerFragment ppf = (PhotoPickerFragment) getSupportFragmentManager().findFragmentById(ViewIds.photoPickerFragment);
            countText = findViewById(ViewIds.countText);

            if (ppf != null) {
                // Registers this activity as the fragment's picker callback so that onAdapterReady
                // and folder taps reach it.
                ppf.setPickerCallback((PhotoPickerFragment.PickerCallback) pickerCallbackRef.get());
            }


            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    onDoneClicked(view);
                }
            });

            // The banner is built only when ads are enabled. Its container is sized to the banner
            // height before loading; without a size, the container is hidden.
            if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                adContainer = findViewById(ViewIds.adContainer);
                AdSize adSize = RomanticApplication.getInstance().getAdsManager().getBannerAdSize();

                if (adSize != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                    layoutParams.height = adSize.getHeightInPixels(getApplicationContext());
                    adContainer.setLayoutParams(layoutParams);

                    adView = new AdView(getApplicationContext());
                    adView.setAdUnitId(getString(StringIds.bannerAdUnitId));
                    adView.setAdSize(adSize);
                    // The ad view joins the container only after an ad loads, and then slides in
                    // with the enter animation.
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            adContainer.removeAllViews();
                            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.bannerEnter);
                            adView.setVisibility(View.INVISIBLE);
                            adContainer.addView(adView);
                            adView.setVisibility(View.VISIBLE);
                            adView.startAnimation(animation);
                        }
                    });
                    AdRequest adRequestNew = new AdRequest.Builder().build();
                    adView.loadAd(adRequestNew);
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (subscriptions != null) {
                subscriptions.clear();
                subscriptions.dispose();
                subscriptions = null;
            }
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
            if (folderListenerRef != null) {
                folderListenerRef.clear();
                folderListenerRef = null;
            }

            if (pickerCallbackRef != null) {
                pickerCallbackRef.clear();
                pickerCallbackRef = null;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {

            outState.putInt("folderPosition", folderPosition);

            if (folderRecycler.getLayoutManager() != null) {
                Parcelable listState = folderRecycler.getLayoutManager().onSaveInstanceState();
                outState.putParcelable("fPosition", listState);
            }

            outState.putBoolean("photo_collage", photoCollage);

            outState.putBoolean("art_collage", artCollage);
            outState.putInt("count", photoCount);
            outState.putInt("frameCount", frameCount);
            outState.putBoolean("from_frames", fromFrames);

            if (selectedPhotoAdapter != null && selectedPhotoAdapter.getSelectedPhotos().size() > 0) {
                outState.putParcelableArrayList("selected_list", selectedPhotoAdapter.getSelectedPhotos());
                if (selectedRecycler.getLayoutManager() != null) {
                    Parcelable s = selectedRecycler.getLayoutManager().onSaveInstanceState();
                    outState.putParcelable("sPosition", s);
                }
            } else {
                if (savedSelection != null && savedSelection.size() > 0) {
                    outState.putParcelableArrayList("selected_list", savedSelection);
                    if (selectedRecycler.getLayoutManager() != null) {
                        Parcelable s = selectedRecycler.getLayoutManager().onSaveInstanceState();
                        outState.putParcelable("sPosition", s);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
