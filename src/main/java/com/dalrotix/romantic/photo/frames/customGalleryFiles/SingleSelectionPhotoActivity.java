/*
 * Lets the user pick one photo and routes it according to launch flags. onCreate reads the flags,
 * source and frame count from the intent or from saved state, sizes BitmapLoader.maxSize, and
 * registers itself as the picker fragment's callback. When the fragment reports its adapters
 * through onAdapterReady, the folder list goes into photoRecycler and each photo tap goes to
 * handlePhotoSelected. With no flag set, the photo is decoded into the static FrameAssets path and
 * bitmap pair picked by source, and the activity finishes with RESULT_OK; each flag instead opens
 * a crop or color splash screen or returns the path as an extra. Download lists returned by
 * ShapeCropActivity are passed back to the caller on back press.
 */
package com.dalrotix.romantic.photo.frames.customGalleryFiles;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.activity.PngFramesAndColorSplashRecyclerViewActivity;
import com.dalrotix.romantic.photo.frames.activity.ShapeCropActivity;
import com.dalrotix.romantic.photo.frames.crop.CropImage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import imaging.BitmapLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.backgrounds.FrameAssets;
import app.backgrounds.LayoutIds2;
import app.backgrounds.ResIds;
import app.backgrounds.StringIds;
import app.backgrounds.ViewIds;

public class SingleSelectionPhotoActivity extends AppCompatActivity implements FolderAdapter.OnFolderSelectedListener, PhotoPickerFragment.PickerCallback {
    /**
     * Both hold this activity and are used to hand it out as folder listener and picker callback;
     * onDestroy clears and nulls them.
     */
    private WeakReference weakActivity;
    private WeakReference weakCallback;

    /**
     * Selects which FrameAssets slot the default mode fills; values 0 to 7 are handled.
     */
    private int source;
    /**
     * These Boolean flags are assigned only in onCreate, from extras or saved state, and must be
     * non-null before handlePhotoSelected unboxes them.
     */
    private Boolean selectForPip;
    private Boolean blurImage;
    private Boolean artCollage;
    private boolean changeImage;
    private Boolean selectForLoveTattoos;
    private Boolean fromPngFrames;
    private Boolean selectForColorSplash;

    private boolean hasDownloads;
    /**
     * Taken from the launch extras and passed on to ShapeCropActivity unchanged.
     */
    private int selectedPosition;
    /**
     * Index of the album shown in the photo grid; it survives recreation through
     * onSaveInstanceState.
     */
    private int folderPosition = 0;
    /**
     * Replaced, not merged, by each accepted result for request 2324, and sent back on back press.
     */
    private ArrayList downloadedPositions = new ArrayList();
    private ArrayList downloadedPaths = new ArrayList();

    /**
     * Folder list scroll state read from saved state in onCreate; it is null on a fresh start, in
     * which case onAdapterReady skips the restore.
     */
    private Parcelable layoutState;
    private RecyclerView photoRecycler;
    private SelectedPhotoAdapter photoAdapter;
    /**
     * adContainer is set only when ads are enabled, and adView only when a banner size is
     * available.
     */
    FrameLayout adContainer;
    AdView adView;

    // Decodes the image and applies its EXIF rotation, retrying smaller on OutOfMemoryError
    private Bitmap decodeRotatedBitmap(String source) {
        Bitmap bitmap;
        try {
            // An exception other than OutOfMemoryError from this first decode is not caught here
            // and reaches the caller.
            bitmap = BitmapLoader.decodeFile(source);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            try {
                // BitmapLoader.maxSize is static, so this retry value affects every later
                // decode. All exits below set it back to 512, whatever onCreate had chosen.
                BitmapLoader.maxSize = 256;
                bitmap = BitmapLoader.decodeFile(source);
            } catch (OutOfMemoryError er) {
                er.printStackTrace();
                BitmapLoader.maxSize = 512;
                return null;
            } catch (Exception e2) {
                e2.printStackTrace();
                bitmap = null;
            }
            BitmapLoader.maxSize = 512;
        }
        // Only EXIF rotations of 90, 180 or 270 degrees rotate the bitmap; any other value returns
        // the decoded bitmap as is.
        if (bitmap != null) {
            int rotate = FrameAssets.getExifRotation(source);
            if (rotate == 270 || rotate == 180 || rotate == 90) {
                Matrix matrix = new Matrix();
                matrix.setRotate((float) rotate);
                try {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e3) {
                    e3.printStackTrace();
                    try {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() / 2, bitmap.getHeight() / 2, matrix, true);
                    } catch (OutOfMemoryError e4) {
                        e4.printStackTrace();
                        // Giving up here returns null even though the unrotated decode succeeded.
                        return null;
                    }
                } catch (Exception e5) {
                    // A non-memory failure while rotating keeps the unrotated bitmap.
                    e5.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Flags are tested in a fixed order, so when several are set the earliest wins: with
     * select_image_for_pip and blurImage both true, the photo goes to the crop screen. The final
     * branch is reached only when select_image_for_color_splash is the one flag left true.
     */
    private void handlePhotoSelected(int pos, Photo photo, int key, int itemViewType) {
        if (!selectForPip && !blurImage && !artCollage && !changeImage && !selectForLoveTattoos && !fromPngFrames && !selectForColorSplash) {
            // Stores the picked photo in the frame slot this picker was opened for
            switch (source) {
                case 0:
                    try {
                        // Decoding runs on the calling thread. A null returned by
                        // decodeRotatedBitmap is stored as is, without a message, and only an
                        // OutOfMemoryError reaching this catch posts the toast to the UI thread.
                        // Cases 1 to 7 repeat this for their own slot.
                        FrameAssets.cacheDirPath = photo.getPath();
                        FrameAssets.previewBitmap = decodeRotatedBitmap(FrameAssets.cacheDirPath);
                    } catch (OutOfMemoryError e9) {
                        e9.printStackTrace();
                        runOnUiThread(() -> {
                            try {
                                Toast.makeText(getApplicationContext(), getString(StringIds.memoryErrorMessage), 0).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } catch (Exception e9) {
                        e9.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        FrameAssets.photoPath = photo.getPath();
                        FrameAssets.thumbnailBitmap = decodeRotatedBitmap(FrameAssets.photoPath);
                    } catch (OutOfMemoryError e10) {
                        e10.printStackTrace();
                        runOnUiThread(() -> {
                            try {
                                Toast.makeText(getApplicationContext(), getString(StringIds.memoryErrorMessage), 0).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } catch (Exception e10) {
                        e10.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        FrameAssets.outputPath = photo.getPath();
                        FrameAssets.overlayBitmap = decodeRotatedBitmap(FrameAssets.outputPath);
                    } catch (OutOfMemoryError e11) {
                        e11.printStackTrace();
                        runOnUiThread(() -> {
                            try {
                                Toast.makeText(getApplicationContext(), getString(StringIds.memoryErrorMessage), 0).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } catch (Exception e11) {
                        e11.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        FrameAssets.tempPath = photo.getPath();
                        FrameAssets.frameBitmap = decodeRotatedBitmap(FrameAssets.tempPath);
                    } catch (OutOfMemoryError e12) {
                        e12.printStackTrace();
                        runOnUiThread(() -> {
                            try {
                                Toast.makeText(getApplicationContext(), getString(StringIds.memoryErrorMessage), 0).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } catch (Exception e12) {
                        e12.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        FrameAssets.fontPath = photo.getPath();
                        FrameAssets.backgroundBitmap = decodeRotatedBitmap(FrameAssets.fontPath);
                    } catch (OutOfMemoryError e13) {
                        e13.printStackTrace();
                        runOnUiThread(() -> {
                            try {
                                Toast.makeText(getApplicationContext(), getString(StringIds.memoryErrorMessage), 0).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } catch (Exception e13) {
                        e13.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        FrameAssets.stickerPath = photo.getPath();
                        FrameAssets.stickerBitmap = decodeRotatedBitmap(FrameAssets.stickerPath);
                    } catch (OutOfMemoryError e14) {
                        e14.printStackTrace();
                        runOnUiThread(() -> {
                            try {
                                Toast.makeText(getApplicationContext(), getString(StringIds.memoryErrorMessage), 0).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } catch (Exception e14) {
                        e14.printStackTrace();
                    }
                    break;
                case 6:
                    try {
                        FrameAssets.framePath = photo.getPath();
                        FrameAssets.tattooBitmap = decodeRotatedBitmap(FrameAssets.framePath);
                    } catch (OutOfMemoryError e15) {
                        e15.printStackTrace();
                        runOnUiThread(() -> {
                            try {
                                Toast.makeText(getApplicationContext(), getString(StringIds.memoryErrorMessage), 0).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } catch (Exception e15) {
                        e15.printStackTrace();
                    }
                    break;
                case 7:
                    try {
                        FrameAssets.backgroundPath = photo.getPath();
                        FrameAssets.borderBitmap = decodeRotatedBitmap(FrameAssets.backgroundPath);
                    } catch (OutOfMemoryError e16) {
                        e16.printStackTrace();
                        runOnUiThread(() -> {
                            try {
                                Toast.makeText(getApplicationContext(), getString(StringIds.memoryErrorMessage), 0).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    } catch (Exception e16) {
                        e16.printStackTrace();
                    }
                    break;
                // A source outside 0 to 7 stores nothing but still ends with RESULT_OK below.
                default:
                    break;
            }
            // -1 is RESULT_OK; it is set whether or not a bitmap was stored.
            setResult(-1);
            finish();
        } else if (selectForPip) {
            try {
                String path = photo.getPath();
                // Requests aspect 1 by 1. Unlike the branches that return a result, this one does
                // not finish, so the picker stays on the back stack.
                Intent intent = new Intent(getApplicationContext(), CropImage.class);
                intent.putExtra("select_image_for_pip", true);
                intent.putExtra("image-path", path);
                intent.putExtra("scale", true);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                startActivity(intent);
            } catch (Exception e8) {
                e8.printStackTrace();
            }
        } else if (selectForLoveTattoos) {
            try {
                String path = photo.getPath();
                // Works like the pip branch, but with its own flag and both aspect extras set to
                // 0; the picker stays open.
                Intent intent2 = new Intent(getApplicationContext(), CropImage.class);
                intent2.putExtra("select_image_for_love_tattoos", true);
                intent2.putExtra("image-path", path);
                intent2.putExtra("scale", true);
                intent2.putExtra("aspectX", 0);
                intent2.putExtra("aspectY", 0);
                startActivity(intent2);
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        } else if (changeImage) {
            try {
                // changeImage, blurImage and artCollage each return only the path, under their own
                // extra key, and finish.
                Intent intent3 = new Intent();
                intent3.putExtra("change_image_path", photo.getPath());
                setResult(-1, intent3);
                finish();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        } else if (fromPngFrames) {
            try {
                String path = photo.getPath();
                Intent intent = new Intent(getApplicationContext(), ShapeCropActivity.class);
                intent.putExtra("gallery_image", path);
                intent.putExtra("selected_position", selectedPosition);
                intent.putExtra("start", true);
                intent.putExtra("from_png_frames", true);
                // The result for 2324 is read in onActivityResult; the picker stays open
                // meanwhile.
                startActivityForResult(intent, 2324);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (blurImage) {
            try {
                Intent intent1 = new Intent();
                intent1.putExtra("blur_image_path", photo.getPath());
                setResult(-1, intent1);
                finish();
            } catch (Exception e7) {
                e7.printStackTrace();
            }
        } else if (artCollage) {
            try {
                Intent data1 = new Intent();
                data1.putExtra("art_collage_path", photo.getPath());
                setResult(-1, data1);
                finish();
            } catch (Exception e6) {
                e6.printStackTrace();
            }
        } else {
            try {
                String path = photo.getPath();
                // Reached only in color splash mode; it passes the path under galleryImagePath
                // with from_png_frames false and does not finish.
                Intent intent1 = new Intent(getApplicationContext(), PngFramesAndColorSplashRecyclerViewActivity.class);
                intent1.putExtra("from_png_frames", false);
                intent1.putExtra("galleryImagePath", path);
                startActivity(intent1);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Runs from a post on adContainer in onCreate. When the ads manager gives a banner size, the
     * container's height is set to that size in pixels before the request, so the space is held
     * while the ad loads; a null size hides the container instead. The cast assumes the
     * container's parent is a ConstraintLayout.
     */
    private void loadAdBanner() {
        AdSize adSize = RomanticApplication.getInstance().getAdsManager().getBannerAdSize();
        if (adSize != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
            layoutParams.height = adSize.getHeightInPixels(getApplicationContext());
            adContainer.setLayoutParams(layoutParams);
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(StringIds.bannerAdUnitId));
            adView.setAdSize(adSize);
            adView.setAdListener(new SingleSelectionAdLoadedListener(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            return;
        }
        adContainer.setVisibility(View.GONE);
    }

    /**
     * Called by the picker fragment once its adapters exist. photoRecycler gets a vertical list
     * holding the folder adapter, whose taps come back to onFolderSelected. The saved scroll state
     * is restored, then the saved or default folderPosition is pushed to both adapters so the grid
     * and the highlight agree, and photo taps are wired to handlePhotoSelected last.
     */
    @Override
    public void onAdapterReady(SelectedPhotoAdapter _adapter, FolderAdapter folderAdapter) {
        try {
            photoAdapter = _adapter;
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
            photoRecycler.setLayoutManager(layoutManager);
            // Turning off change animations lets notifyItemChanged swap the highlight without a
            // cross-fade.
            if (photoRecycler.getItemAnimator() != null) {
                ((SimpleItemAnimator) photoRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            // The cast holds because weakActivity refers to this activity, which implements the
            // listener.
            folderAdapter.setOnFolderSelectedListener((FolderAdapter.OnFolderSelectedListener) weakActivity.get());
            photoRecycler.setAdapter(folderAdapter);
            if (layoutState != null) {
                layoutManager.onRestoreInstanceState(layoutState);
            }
            onFolderSelected(folderPosition);
            folderAdapter.setSelectedPosition(folderPosition);
            photoAdapter.setItemClickListener((pos, photo, key, itemViewType) -> handlePhotoSelected(pos, photo, key, itemViewType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Before onAdapterReady has run, only folderPosition is stored, and onAdapterReady applies it
     * later. After that, the whole grid is redrawn for the new album.
     */
    @Override
    public void onFolderSelected(int position) {
        try {
            folderPosition = position;
            if (photoAdapter != null) {
                photoAdapter.setSelectedFolder(position);
                photoAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets spanCount 2 in the picker fragment's arguments as it attaches; other fragments are left
     * alone.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        try {
            if (fragment.getId() == ViewIds.photoPickerFragment) {
                Bundle bundle = new Bundle();
                bundle.putInt("spanCount", 2);
                fragment.setArguments(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an OK result for request 2324 counts, and data must then be non-null. Each such result
     * replaces both lists: after two crops that return 3 and then 1 positions, only the 1 is kept.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2324 && resultCode == -1) {
            hasDownloads = true;
            downloadedPositions = data.getIntegerArrayListExtra("downloadedItemPositionsArrayList");
            downloadedPaths = data.getStringArrayListExtra("downloadedItemPathsArrayList");
        }
    }

    /**
     * Takes two steps when photoRecycler is INVISIBLE: the first back only shows it again and
     * keeps the activity open. Otherwise the download lists are returned with RESULT_OK only if an
     * accepted 2324 result arrived; without one, the result is left as set earlier.
     */
    @Override
    public void onBackPressed() {
        try {
            if (photoRecycler.getVisibility() == View.INVISIBLE) {
                photoRecycler.setVisibility(View.VISIBLE);
            } else {
                if (hasDownloads) {
                    Intent intent = new Intent();
                    intent.putExtra("downloadedItemPositionsArrayList", downloadedPositions);
                    intent.putExtra("downloadedItemPathsArrayList", downloadedPaths);
                    setResult(-1, intent);
                }
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setContentView runs before any findViewById, and everything after it sits in one try, so a
     * failure part way leaves the later setup steps undone.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ResIds.galleryBackground));
        setContentView(LayoutIds2.activitySingleSelectionPhoto);
        try {
            weakActivity = new WeakReference(this);
            weakCallback = new WeakReference(this);

            FrameAssets.FrameLayoutMode selectedFramesCount = null;
            // A fresh start reads the launch extras and keeps folderPosition at 0; a recreated
            // activity also restores folderPosition and the folder list scroll state. If the
            // intent has no extras, the Boolean flags stay null.
            if (savedInstanceState == null) {
                Bundle bundle1 = getIntent().getExtras();
                if (bundle1 != null) {
                    source = bundle1.getInt("from");
                    selectForPip = bundle1.getBoolean("select_image_for_pip");
                    blurImage = bundle1.getBoolean("blurImage");
                    artCollage = bundle1.getBoolean("artCollage");
                    selectForLoveTattoos = bundle1.getBoolean("select_image_for_love_tattoos");
                    changeImage = bundle1.getBoolean("changeImage");
                    fromPngFrames = bundle1.getBoolean("from_png_frames");
                    selectForColorSplash = bundle1.getBoolean("select_image_for_color_splash");
                    selectedPosition = bundle1.getInt("selected_position");
                    selectedFramesCount = (FrameAssets.FrameLayoutMode) bundle1.getSerializable("FramesCount");
                }
            } else {
                source = savedInstanceState.getInt("from");
                selectForPip = savedInstanceState.getBoolean("select_image_for_pip");
                blurImage = savedInstanceState.getBoolean("blurImage");
                artCollage = savedInstanceState.getBoolean("artCollage");
                selectForLoveTattoos = savedInstanceState.getBoolean("select_image_for_love_tattoos");
                changeImage = savedInstanceState.getBoolean("changeImage");
                fromPngFrames = savedInstanceState.getBoolean("from_png_frames");
                selectForColorSplash = savedInstanceState.getBoolean("select_image_for_color_splash");
                selectedPosition = savedInstanceState.getInt("selected_position");
                folderPosition = savedInstanceState.getInt("folderPosition");
                layoutState = savedInstanceState.getParcelable("rPosition");
                selectedFramesCount = (FrameAssets.FrameLayoutMode) savedInstanceState.getSerializable("FramesCount");
            }

            // More frames on screen means smaller decoded images
            if (selectedFramesCount != null && !selectForPip && !blurImage && !artCollage && !changeImage && !selectForLoveTattoos && !fromPngFrames && !selectForColorSplash) {
                // In onCreate, only the default mode sets the shared maxSize: four frames or fewer
                // give 256 on a low-memory device and 512 otherwise, and five to eight always give
                // 256; a null or other frame count leaves the previous value.
                switch (selectedFramesCount) {
                    case SINGLE_FRAMES:
                    case TWO_FRAMES:
                    case THREE_FRAMES:
                    case FOUR_FRAMES:
                        if (BitmapLoader.isLowMemoryDevice(getApplicationContext())) {
                            BitmapLoader.maxSize = 256;
                        } else {
                            BitmapLoader.maxSize = 512;
                        }
                        break;
                    case FIVE_FRAMES:
                    case SIX_FRAMES:
                    case SEVEN_FRAMES:
                    case EIGHT_FRAMES:
                        BitmapLoader.maxSize = 256;
                        break;
                    default:
                        break;
                }
            }

            ImageView closeButton = (ImageView) findViewById(ViewIds.closeButton);
            closeButton.setOnClickListener(SingleSelectionPhotoActivity.this::onCloseClicked);

            photoRecycler = (RecyclerView) findViewById(ViewIds.folderRecyclerView);

            // The fragment is found in the layout, not created here; when present, it receives
            // this activity, through weakCallback, as its PickerCallback.
            PhotoPickerFragment pickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentById(ViewIds.photoPickerFragment);
            if (pickerFragment != null) {
                pickerFragment.setPickerCallback((PhotoPickerFragment.PickerCallback) weakCallback.get());
            }

            // adContainer is looked up only when ads are enabled, so it stays null otherwise, and
            // onDestroy checks for that. The banner load is posted so it runs once the container
            // is attached.
            if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                adContainer = (FrameLayout) findViewById(ViewIds.adContainer);
                adContainer.post(() -> loadAdBanner());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the banner views, destroys the AdView and clears both weak references; after this
     * weakActivity is null, so a late onAdapterReady fails inside its own catch.
     */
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
            if (weakActivity != null) {
                weakActivity.clear();
                weakActivity = null;
            }
            if (weakCallback != null) {
                weakCallback.clear();
                weakCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the same keys that onCreate reads back on recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putInt("from", source);
            outState.putBoolean("select_image_for_pip", selectForPip);
            outState.putBoolean("blurImage", blurImage);
            outState.putBoolean("artCollage", artCollage);
            outState.putBoolean("select_image_for_love_tattoos", selectForLoveTattoos);
            outState.putBoolean("changeImage", changeImage);
            outState.putBoolean("from_png_frames", fromPngFrames);
            outState.putBoolean("select_image_for_color_splash", selectForColorSplash);
            outState.putInt("selected_position", selectedPosition);
            outState.putInt("folderPosition", folderPosition);
            // rPosition holds the folder list scroll state that onAdapterReady restores.
            if (photoRecycler.getLayoutManager() != null) {
                Parcelable state = photoRecycler.getLayoutManager().onSaveInstanceState();
                outState.putParcelable("rPosition", state);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts finish to the main looper with a 100 ms delay rather than finishing at once.
     */
    private void onCloseClicked(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, 100L);
    }
}
