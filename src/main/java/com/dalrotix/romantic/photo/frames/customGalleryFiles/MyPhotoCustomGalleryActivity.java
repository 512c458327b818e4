/*
 * Hosts a photo-picker fragment and a folder list, and turns a tapped photo into either a returned
 * result or a crop screen. On creation the activity registers itself as the fragment's callback,
 * and the fragment later calls onAdapterReady with a photo adapter and a folder adapter. The
 * activity then fills the folder list, reapplies the stored folder selection and routes photo taps
 * through onPhotoSelected. The mode flags, folder position and folder-list scroll state are saved
 * and restored across recreation, and a banner ad is loaded only when the app's ad config enables
 * ads.
 */
package com.dalrotix.romantic.photo.frames.customGalleryFiles;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.LayoutIds2;
import app.backgrounds.StringIds;
import app.backgrounds.ViewIds;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.crop.CropImage1;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

public class MyPhotoCustomGalleryActivity extends AppCompatActivity implements FolderAdapter.OnFolderSelectedListener, PhotoPickerFragment.PickerCallback {
    /**
     * Both references point at this activity and are cleared in onDestroy.
     */
    private WeakReference<MyPhotoCustomGalleryActivity> activityRef;
    private WeakReference<PhotoPickerFragment.PickerCallback> pickerRef;

    private SelectedPhotoAdapter adapter;

    private RecyclerView recyclerView;

    /**
     * Defaults to 0 on first launch and is restored from saved state, so the same folder is
     * selected again after recreation.
     */
    private int folderPosition;
    private boolean fromText;
    private boolean fromFrames;

    /**
     * Scroll state of the folder list read in onCreate, applied once the folder adapter arrives.
     */
    private Parcelable layoutState;

    /**
     * Read only from the intent's "width" and "height" extras and passed on as the crop aspect
     * ratio.
     */
    private int aspectX;
    private int aspectY;

    //Ads variables
    AdView adView;
    /**
     * Stays null when ads are disabled, which is why onDestroy checks it before use.
     */
    FrameLayout adContainer;

    // Called by the picker fragment once the photo and folder adapters are built.
    @Override
    public void onAdapterReady(SelectedPhotoAdapter photoAdapter, FolderAdapter folderAdapter) {
        // The photo adapter is kept so that later folder selections can switch which folder the
        // grid shows.
        adapter = photoAdapter;
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // With change animations off, rows rebound after a change notification are redrawn in
        // place instead of cross-fading.
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator())
                    .setSupportsChangeAnimations(false);
        }
        folderAdapter.setOnFolderSelectedListener(activityRef.get());
        recyclerView.setAdapter(folderAdapter);
        // Restoring after the adapter is set lets the manager apply the saved scroll position to
        // real rows.
        if (layoutState != null) {
            manager.onRestoreInstanceState(layoutState);
        }
        // Pushes the stored position into the photo adapter, so after a rotation the grid shows
        // the folder that was open before.
        onFolderSelected(folderPosition);

        folderAdapter.setSelectedPosition(folderPosition);

        // Only position-independent data is used: the photo's path decides the result, and
        // spanCount and orientation are ignored.
        adapter.setItemClickListener((position, photo, spanCount, orientation) ->
                onPhotoSelected(position, photo, spanCount, orientation));
    }

    /**
     * fromText takes priority if both flags are set; if neither is set, a tap does nothing.
     */
    private void onPhotoSelected(int position, Photo photo, int spanCount, int orientation) {
        if (fromText) {
            String resultPath = photo.getPath();
            finishWithResult(resultPath);
        } else if (fromFrames) {
            openCropScreen(photo.getPath());
        }
    }

    /**
     * The caller receives the chosen file path under "gallery_image" with RESULT_OK.
     */
    private void finishWithResult(String resultPath) {
        try {
            Intent intent = new Intent();
            intent.putExtra("gallery_image", resultPath);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFolderSelected(int position) {
        try {
            // The position is stored even before the adapter exists, so onAdapterReady can apply
            // it later.
            folderPosition = position;
            if (adapter != null) {
                adapter.setSelectedFolder(position);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The picker fragment is given a span count of 2, replacing its own default of 4, before its
     * onCreateView reads the arguments.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        try {
            if (fragment.getId() == ViewIds.photo_picker_fragment) {
                Bundle args = new Bundle();
                int photoSpanCount = 2;
                args.putInt("spanCount", photoSpanCount);
                fragment.setArguments(args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // A hidden folder list is shown again by the first back press instead of leaving the
        // screen.
        if (recyclerView.getVisibility() == View.INVISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.text_effect_secondary_bg_color));

        setContentView(LayoutIds2.activity_custom_gallery);

        try {
            activityRef = new WeakReference<>(this);
            pickerRef = new WeakReference<>(this);
            // A fresh launch reads the caller's extras; a recreation restores the values written
            // by onSaveInstanceState.
            if (savedInstanceState == null) {
                Bundle args = getIntent().getExtras();
                if (args != null) {
                    fromText = args.getBoolean("text", false);
                    fromFrames = args.getBoolean("from_png_frames", false);
                    aspectX = args.getInt("width");
                    aspectY = args.getInt("height");
                }
            } else {
                folderPosition = savedInstanceState.getInt("folderPosition");
                fromText = savedInstanceState.getBoolean("fromText");
                fromFrames = savedInstanceState.getBoolean("fromFrames");
                layoutState = savedInstanceState.getParcelable("rPosition");
            }

            ImageView backButton = findViewById(ViewIds.back_button);
            backButton.setOnClickListener(this::onBackClicked);

            recyclerView = findViewById(ViewIds.folder_list);

            PhotoPickerFragment picker =
                    (PhotoPickerFragment) getSupportFragmentManager().findFragmentById(ViewIds.photo_picker_fragment);
            // The fragment builds a folder adapter and calls back only when a callback is set, so
            // registration here is required for the folder list to fill.
            if (picker != null) {
                picker.setPickerCallback(pickerRef.get());
            }

            if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                adContainer = findViewById(ViewIds.ad_container);
                // Posting defers the ad setup until after the current main-thread work, when the
                // container has been laid out.
                adContainer.post(this::loadBannerAd);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The crop screen is started without finishing this activity, so backing out of it returns to
     * the gallery.
     */
    private void openCropScreen(String optimalPath) {
        try {
            Intent intent = new Intent(getApplicationContext(), CropImage1.class);

            intent.putExtra("image-path", optimalPath);
            intent.putExtra("scale", true);
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The ad view is detached and destroyed so it is not kept after the activity goes.
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
            if (pickerRef != null) {
                pickerRef.clear();
                pickerRef = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putBoolean("fromText", fromText);
            outState.putBoolean("fromFrames", fromFrames);
            outState.putInt("folderPosition", folderPosition);
            // The layout manager is null until onAdapterReady has run, and in that case no scroll
            // state is saved.
            if (recyclerView.getLayoutManager() != null) {
                outState.putParcelable("rPosition",
                        recyclerView.getLayoutManager().onSaveInstanceState());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBackClicked(View view) {
        // Finishes 100 ms later on the main looper rather than at once.
        new Handler(Looper.getMainLooper()).postDelayed(this::finish,
                100);
    }

    /**
     * Loads a banner ad into the ad container
     */
    private void loadBannerAd() {
        // A null size from the ads manager hides the container instead of requesting an ad.
        AdSize bannerAdSize = RomanticApplication.getInstance().getAdsManager().getBannerAdSize();
        if (bannerAdSize != null) {
            ConstraintLayout.LayoutParams adContainerLayoutParams = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
            // Sizing the container to the banner's pixel height reserves the space before the ad
            // arrives, and AdLoadedListener inserts the view once it loads.
            adContainerLayoutParams.height = bannerAdSize.getHeightInPixels(getApplicationContext());
            adContainer.setLayoutParams(adContainerLayoutParams);

            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(StringIds.banner_ad_unit_id));
            adView.setAdSize(bannerAdSize);
            adView.setAdListener(new AdLoadedListener(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }
}
