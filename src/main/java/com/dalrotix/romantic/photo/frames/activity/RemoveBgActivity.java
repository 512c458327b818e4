/*
 * Screen that loads a photo, cuts out its foreground with an image-segmentation analyzer, and lays
 * that foreground over a background that is a bitmap or a solid colour. On start, setupLayout
 * measures the screen, then decodes imagePath on an io thread, and ResultSubscriber shows the
 * photo and builds the background tabs. Every background choice (tab asset, colour, default image,
 * or a photo picked through onActivityResult and loadImageAsync) first stores backgroundBitmap or
 * backgroundColor. If isSegmented is already true, the choice is applied at once; otherwise
 * startSegmentation runs, and handleSegmentation applies the stored background once the foreground
 * is in place. Saving draws imageContainer on an io thread, writes it to saveDirectory, and
 * returns the path as the activity result.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.CustomImageView;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.SingleSelectionPhotoActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import tasks.AsyncLoader;

import imaging.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

import app.backgrounds.AttrIds;
import app.backgrounds.FrameAssets;
import app.backgrounds.LayoutIds;
import app.backgrounds.ResourceIds;
import app.backgrounds.StringIds;
import app.backgrounds.ViewIds;

import frame.fragment.FrameGalleryFragment;

import com.huawei.hmf.tasks.Task;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Screen that segments the foreground of a photo and shows it over a chosen background, which is
 * an image or a solid colour. The composed container can then be saved. Background tabs report
 * back through the FrameGalleryFragment.GalleryListener callbacks.
 */
public class RemoveBgActivity extends AppCompatActivity implements FrameGalleryFragment.GalleryListener {

    /**
     * The view drawn into the saved image; layoutPreview sizes it to the photo's aspect ratio.
     */
    private RelativeLayout imageContainer;
    /**
     * Set on an io thread by decodeImage; read on the main thread by ResultSubscriber and
     * showOriginal.
     */
    Bitmap originalBitmap;

    private RelativeLayout resultContainer;
    /**
     * Set true only by handleSegmentation and never reset here. Every background setter uses it to
     * choose between applying the background directly and running segmentation first.
     */
    private boolean isSegmented;
    private String imagePath;
    private String fromSource;
    /**
     * The pending or current image background. handleSegmentation only uses it when
     * backgroundColor is -1.
     */
    private Bitmap backgroundBitmap;
    private int maxWidth, maxHeight;
    /**
     * -1 means no colour is chosen; every bitmap path resets it to -1 so that handleSegmentation
     * falls through to backgroundBitmap.
     */
    private int backgroundColor;
    private DisplayMetrics displayMetrics;
    private String saveDirectory;
    private int margin;
    public CustomImageView resultImageView;
    /**
     * Set true only by loadDefaultImage and false by the other background setters; when true, the
     * save button hides resultImageView during capture.
     */
    private boolean hasColorBackground;
    ImageView originalImageView;
    FrameLayout loadingView;
    /**
     * Segmentation input. ResultSubscriber first seeds it with originalBitmap, and
     * handleSegmentation then replaces it with the foreground bitmap.
     */
    Bitmap scaledBitmap;
    private AllImageView segmentedImageView;
    /**
     * Non-null from the time onActivityResult builds a picked-image load until onPostExecute;
     * while it is set, further picks are ignored.
     */
    private AsyncLoader.DownloadTaskBase runningTask;
    SmartTabLayout tabLayout;
    ViewPager backgroundPager;
    Animation fadeAnimation;
    AdView adView;
    FrameLayout adContainer;
    private WeakReference weakActivity;
    /**
     * Holds the decode and save subscriptions so that onDestroy can dispose them before their
     * callbacks touch views.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Runs asynchronously on scaledBitmap, which must already be set (ResultSubscriber does this).
     * Exceptions thrown while building the request are only logged, which leaves the loading view
     * showing.
     */
    private void startSegmentation() {
        try {
            loadingView.setVisibility(View.VISIBLE);
            MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                    .setAnalyzerType(0)
                    .setExact(true)
                    .create();
            // The success listener receives the segmentation and the failure listener shows the
            // fail toast; the complete listener hides the loading view whichever way the task
            // ends.
            MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting)
                    .asyncAnalyseFrame(new MLFrame.Creator().setBitmap(scaledBitmap).create())
                    .addOnSuccessListener(segmentation -> handleSegmentation((MLImageSegmentation) segmentation))
                    .addOnFailureListener(error -> onSegmentationFailed(error))
                    .addOnCompleteListener(task -> onSegmentationError(task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a non-null foreground, shows it in segmentedImageView inside resultContainer, marks the
     * screen segmented, and then applies the stored background. A colour wins over a bitmap.
     */
    private void handleSegmentation(MLImageSegmentation segmentation) {
        if (segmentation != null) {
            Bitmap body = segmentation.getForeground();
            if (body != null) {
                try {
                    segmentedImageView.setImageBitmap(body);
                    // Reads the bitmap back from the view's drawable, so that later steps work
                    // from the displayed bitmap.
                    BitmapDrawable dr1 = (BitmapDrawable) segmentedImageView.getDrawable();
                    Bitmap bitmap = dr1.getBitmap();
                    if (bitmap == null) return;

                    scaledBitmap = bitmap;
                    // createScaledBitmap to the bitmap's own width and height yields a bitmap of
                    // the same size.
                    scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, scaledBitmap.getWidth(),
                            scaledBitmap.getHeight(), true);

                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
                            bitmap.getHeight(), true);

                    if (scaledBitmap == null) return;

                    isSegmented = true;
                    // Clears the container so that segmentedImageView can be added again without
                    // an already-has-parent error.
                    resultContainer.removeAllViews();

                    segmentedImageView.setImageBitmap(scaledBitmap);
                    segmentedImageView.setEnabled(true);

                    originalImageView.setVisibility(View.INVISIBLE);
                    segmentedImageView.setVisibility(View.VISIBLE);
                    resultContainer.addView(segmentedImageView);

                    // A colour background replaces any image; the return skips the bitmap branch.
                    if (backgroundColor != -1) {
                        resultImageView.setImageBitmap(null);
                        resultImageView.setBackgroundColor(backgroundColor);
                        return;
                     }
                    if (backgroundBitmap != null) {
                        resultImageView.setImageBitmap(backgroundBitmap);
                     }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A null foreground only shows a toast here; the complete listener still hides the
                // loading view.
                Toast.makeText(getApplicationContext(), "please try again", Toast.LENGTH_SHORT).show();
            }
         } else {
            loadingView.setVisibility(View.GONE);
            showFailToast();
        }
    }

    private void onSegmentationFailed(Exception e) {
        loadingView.setVisibility(View.GONE);
        showFailToast();
    }

    /**
     * Wired as the completion listener in startSegmentation, so it runs after both success and
     * failure.
     */
    private void onSegmentationError(Task task) {
        loadingView.setVisibility(View.GONE);
    }

    private void showFailToast() {
        Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only builds the task into runningTask; the caller must pass it to AsyncLoader.execute, as
     * onActivityResult does right after.
     */
    private void loadImageAsync(final String path) {
        loadingView.setVisibility(View.VISIBLE);
        // A one-slot array lets the anonymous task reassign the bitmap across its retry and
        // rotation steps.
        final Bitmap[] results = new Bitmap[1];
        runningTask = new AsyncLoader.DownloadTaskBase<Bitmap>() {

            @Override
            public Bitmap doInBackground() {
                int rotation;
                try {
                    // On OutOfMemoryError, retries with BitmapLoader.maxSize 400. maxSize is
                    // static and shared, so it is set back to 800 afterwards for every other
                    // decode.
                    results[0] = BitmapLoader.decodeFile(path);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // Retry with a smaller decode size
                    BitmapLoader.maxSize = 400;
                    try {
                        results[0] = BitmapLoader.decodeFile(path);
                    } catch (OutOfMemoryError ex) {
                        BitmapLoader.maxSize = 800;
                        ex.printStackTrace();
                    }
                }
                BitmapLoader.maxSize = 800;
                if (results[0] != null) {
                    rotation = BitmapLoader.getRotation(path);
                    // Only quarter turns rotate the bitmap; 0 or any other value keeps it as
                    // decoded.
                    if (rotation == 270 || rotation == 180 || rotation == 90) {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(rotation);
                        try {
                            results[0] = Bitmap.createBitmap(results[0], 0, 0, results[0].getWidth(), results[0].getHeight(), matrix, true);
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            try {
                                // This fallback copies the top-left region of half width and half
                                // height, for example 500x400 of a 1000x800 bitmap, and rotates
                                // that.
                                results[0] = Bitmap.createBitmap(results[0], 0, 0, results[0].getWidth() / 2, results[0].getHeight() / 2, matrix, true);
                            } catch (OutOfMemoryError error) {
                                error.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return results[0];
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                // Cleared first so that the next gallery pick in onActivityResult can start a new
                // load.
                runningTask = null;
                try {
                    if (bitmap != null) {
                        // A null bitmap shows the retry toast and leaves the current background
                        // unchanged.
                        applyResult(bitmap);
                     } else {
                        Toast.makeText(getApplicationContext(), "Something went wrong,try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Makes the picked photo the background: it clears any colour and, if no foreground exists
     * yet, starts segmentation so that handleSegmentation applies the background afterwards.
     */
    private void applyResult(Bitmap bitmap) {
        // When the shared premium flag is set, the tint on the background view is removed and the
        // flag is consumed.
        if (FrameAssets.premium) {
            resultImageView.setImageTintList(null);
            FrameAssets.premium = false;
        }
        backgroundColor = -1;
        backgroundBitmap = bitmap;
        if (!isSegmented) {
            startSegmentation();
            return;
        }
        loadingView.setVisibility(View.GONE);
        originalImageView.setVisibility(View.INVISIBLE);
        resultImageView.setImageBitmap(backgroundBitmap);
        segmentedImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectionCleared() {
        if (resultImageView != null) {
            resultImageView.setImageTintList(null);
        }
    }

    /**
     * A tab reports either a file path, recognised by containing the path_marker string, or a
     * resource id written as decimal digits. Any other string makes Integer.parseInt throw
     * NumberFormatException.
     */
    @Override
    public void onFrameChanged(String asset) {
        backgroundColor = -1;
        hasColorBackground = false;
        if (asset.contains(getString(StringIds.path_marker))){
            backgroundBitmap = BitmapLoader.decodeFile(asset);
        } else{
            backgroundBitmap = BitmapLoader.decodeResource(getApplicationContext(), Integer.parseInt(asset));
        }
        if (isSegmented) {
            resultImageView.setImageBitmap(backgroundBitmap);
            originalImageView.setVisibility(View.INVISIBLE);
            segmentedImageView.setVisibility(View.VISIBLE);
            return;
        }
        startSegmentation();
    }

    /**
     * Called by the gallery fragments to show or hide the shared loading overlay.
     */
    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
        } else loadingView.setVisibility(View.GONE);
    }

    /**
     * Uses the horizontal dpi rather than the density bucket: px = round(dp * xdpi / 160). For
     * example, 10 dp at xdpi 320 gives 20 px, and 0 dp always gives 0.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Fits imageContainer to scaledBitmap's aspect ratio inside maxWidth x maxHeight, so
     * scaledBitmap and the setupLayout bounds must be set first. For example, 800x600 with
     * maxHeight 1200 first gives width 1600; if maxWidth is 1080, the result becomes 1080x810.
     */
    final void layoutPreview() {
        try {
            float ratio = (float) scaledBitmap.getWidth() / (float) scaledBitmap.getHeight();
            int width, height;
            height = maxHeight;
            width = (int) (height * ratio);
            if (width > maxWidth) {
                width = maxWidth;
                height = (int) (width / ratio);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            // margin comes from dpToPx(0) in setupLayout, so it is 0.
            params.setMargins(margin, 0, 0, margin);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageContainer.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code that openGallery uses.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String path = data.getStringExtra("change_image_path");
                    // Recreates the foreground view with the same settings as onCreate if it is
                    // missing, so that later visibility calls have a target.
                    if (segmentedImageView == null) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        segmentedImageView = new AllImageView(getApplicationContext());
                        segmentedImageView.setInterfaceContext(this);
                        segmentedImageView.setLayoutParams(params);
                    }
                    if (segmentedImageView != null) {
                        segmentedImageView.setVisibility(View.INVISIBLE);
                    }
                    // Only one picked-image load runs at a time; a pick made while one is pending
                    // is dropped.
                    if (runningTask == null) {
                        loadImageAsync(path);
                        AsyncLoader.execute(runningTask);
                    }
                }
            }

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutIds.activity_remove_bg);

        try {
            weakActivity = new WeakReference(this);
            loadingView = (FrameLayout) findViewById(ViewIds.loading_layout);
            imageContainer = (RelativeLayout) findViewById(ViewIds.image_container);
            tabLayout = findViewById(ViewIds.tab_layout);
            backgroundPager = findViewById(ViewIds.view_pager);
            resultImageView = (CustomImageView) findViewById(ViewIds.background_image);
            resultContainer = (RelativeLayout) findViewById(ViewIds.foreground_container);
            ImageView selectImage = (ImageView) findViewById(ViewIds.change_image_button);
            ImageView original = (ImageView) findViewById(ViewIds.original_button);
            ImageView applyDefault = (ImageView) findViewById(ViewIds.reset_button);
            ImageButton saveButton = (ImageButton) findViewById(ViewIds.save_button);
            originalImageView = (ImageView) findViewById(ViewIds.original_image);
            fadeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.fade_in);

            // Restored state takes priority over the launching intent's extras; both use the keys
            // "path" and "from", which onSaveInstanceState writes back.
            if (savedInstanceState != null) {
                imagePath = savedInstanceState.getString("path");
                fromSource = savedInstanceState.getString("from");
             } else {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    imagePath = extras.getString("path");
                    fromSource = extras.getString("from");
                }
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            segmentedImageView = new AllImageView(getApplicationContext());
            segmentedImageView.setInterfaceContext(this);
            segmentedImageView.setLayoutParams(params);
            segmentedImageView.setEnabled(false);
            // Saved images go into a fixed subfolder of FrameAssets' cached storage path;
            // saveBitmap creates the folder on demand.
            saveDirectory = new File(FrameAssets.getCachedStoragePath(getApplicationContext()), "/Romantic Love Photo Frames").getAbsolutePath();

            ConstraintLayout topContainer = (ConstraintLayout) findViewById(ViewIds.top_layout);
            // Posted so that setupLayout runs after the first layout pass, when the tab and top
            // layout heights have been measured.
            imageContainer.post(() -> setupLayout(topContainer));
            selectImage.setOnClickListener(v -> openGallery(v));

            original.setOnClickListener(v -> showOriginal(v));

            applyDefault.setOnClickListener(v -> loadDefaultImage(v));

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        loadingView.setVisibility(View.VISIBLE);
                        // With the default-image background active, the background view is hidden
                        // during capture; onNext and onError make it visible again.
                        if (hasColorBackground) {
                            resultImageView.setVisibility(View.INVISIBLE);
                        }
                        // captureAndSave runs on an io thread via map; the observer then runs on
                        // the main thread with the saved path.
                        disposables.add(createEmptyTask()
                                .map(res -> captureAndSave(res))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableObserver<String>() {

                                    @Override
                                    public void onNext(String res) {
                                        try {
                                            loadingView.setVisibility(View.GONE);
                                            resultImageView.setVisibility(View.VISIBLE);
                                            // A null path means the capture failed: the loading
                                            // view is hidden and the screen stays open. Otherwise,
                                            // the path is returned as "gallery_image" together
                                            // with the original "from" value.
                                            if (res != null) {
                                                Intent data = new Intent();
                                                data.putExtra("gallery_image", res);
                                                data.putExtra("from", fromSource);
                                                setResult(RESULT_OK, data);
                                                finish();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    protected void onStart() {
                                        super.onStart();
                                    }

                                    @Override
                                    public void onComplete() {
                                    }

                                    @Override
                                    public void onError(Throwable th) {
                                        loadingView.setVisibility(View.GONE);
                                        resultImageView.setVisibility(View.VISIBLE);
                                        showFailToast();
                                    }
                                }));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The ad container is only looked up when ads are enabled, so adContainer stays null
            // otherwise; onDestroy checks for that. loadAd is posted to run after layout.
            if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                adContainer = findViewById(ViewIds.ad_container);
                adContainer.post(() -> loadAd());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sizes the container to the banner height before loading. AdLoadListener inserts adView only
     * once an ad arrives, and a null size hides the container instead.
     */
    private void loadAd() {
        AdSize size = RomanticApplication.getInstance().getAdsManager().getBannerAdSize();
        if (size != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
            layoutParams.height = size.getHeightInPixels(getApplicationContext());
            adContainer.setLayoutParams(layoutParams);
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(StringIds.banner_ad_unit_id));
            adView.setAdSize(size);
            AdRequest request = new AdRequest.Builder().build();
            adView.setAdListener(new AdLoadListener(this));
            adView.loadAd(request);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the screen height between the preview and the background pager. For example, at
     * 1080x2160 the frameSize is 216 and the pager is 756 px; with a 120 px tab layout and a 150
     * px top layout, maxHeight = 2160 - (120 + 756 + 150) - 0 = 1134. It then starts the photo
     * decode.
     */
    private void setupLayout(ConstraintLayout topLayout) {
        try {
            displayMetrics = getResources().getDisplayMetrics();
            int topLayoutHeight = tabLayout.getMeasuredHeight();
            int bottomHeight = topLayout.getMeasuredHeight();
            int frameSize = displayMetrics.widthPixels / 5;

            ViewGroup.LayoutParams layoutParams = backgroundPager.getLayoutParams();
            // The pager is given 3.5 thumbnail rows, each a fifth of the screen width high.
            layoutParams.height = (int) (3.5 * frameSize);
            margin = dpToPx(0);
            maxWidth = displayMetrics.widthPixels - margin;
            maxHeight = displayMetrics.heightPixels - (topLayoutHeight + (int) (layoutParams.height + bottomHeight)) - margin;
            // Decoding runs on an io thread; ResultSubscriber runs on the main thread and shows
            // loading from onStart until onNext.
            disposables.add(createEmptyTask()
                    .map(res -> loadSource(res))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultSubscriber(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A single empty item is emitted, so each chain's map step runs exactly once.
     */
    private static Observable<String> createEmptyTask() {
        return Observable.just("");
    }

    /**
     * Ignores its input; the work is the side effect of decodeImage on originalBitmap.
     */
    private String loadSource(String res) {
        return decodeImage(imagePath);
    }

    private void openGallery(View v) {
        try {
            Intent intent = new Intent(getApplicationContext(), SingleSelectionPhotoActivity.class);
            intent.putExtra("changeImage", true);
            startActivityForResult(intent, 101);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showOriginal(View v) {
        try {
            originalImageView.setImageBitmap(originalBitmap);
            originalImageView.setVisibility(View.VISIBLE);
            if (isSegmented) {
                segmentedImageView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadDefaultImage(View v) {
        try {
            backgroundColor = -1;
            hasColorBackground = true;
            backgroundBitmap = BitmapLoader.decodeResource(getApplicationContext(), ResourceIds.default_background);
            if (!isSegmented) {
                startSegmentation();
                return;
            }
            resultImageView.setImageBitmap(backgroundBitmap);
            originalImageView.setVisibility(View.INVISIBLE);
            segmentedImageView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills originalBitmap as a side effect and always returns an empty string, which only signals
     * the observer that decoding finished. A failed decode leaves originalBitmap unchanged.
     */
    private String decodeImage(String path) {
        try {
            try {
                BitmapLoader.maxSize = 400;
                originalBitmap = BitmapLoader.decodeFile(path);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                BitmapLoader.maxSize = 400;
                try {
                    originalBitmap = BitmapLoader.decodeFile(path);
                } catch (OutOfMemoryError ex) {
                    BitmapLoader.maxSize = 800;
                    ex.printStackTrace();
                }
            }
            BitmapLoader.maxSize = 800;
            int rotation;
            if (originalBitmap != null) {
                rotation = BitmapLoader.getRotation(path);
                if (rotation == 270 || rotation == 180 || rotation == 90) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotation);
                    try {
                        originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                     } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        try {
                            // Like the fallback in loadImageAsync, this copies the half-width,
                            // half-height top-left region before rotating.
                            originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2, matrix, true);
                         } catch (OutOfMemoryError error) {
                            error.printStackTrace();
                         }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Releases the ad and disposes every subscription so that no observer updates views of a
     * destroyed activity; disposables is null afterwards.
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
            if (disposables != null) {
                disposables.clear();
                disposables.dispose();
                disposables = null;
            }
            if (weakActivity != null) {
                weakActivity.clear();
                weakActivity = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on an io thread, so the UI updates are posted with runOnUiThread. It returns the saved
     * file's path, or null when no bitmap could be captured.
     */
    private String captureAndSave(String res) {
        Bitmap bitmap = captureView(imageContainer);
        runOnUiThread(() -> showLoading());
        if (bitmap != null) {
            return saveBitmap(bitmap);
        }
        runOnUiThread(() -> showBitmapNullError());
        return null;
    }

    private void showBitmapNullError() {
        Toast.makeText(getApplicationContext(), "Bitmap null", Toast.LENGTH_SHORT).show();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The file name comes from fromSource, so saves with the same source overwrite each other, and
     * a null fromSource gives "null.jpg". Write errors are only logged, and the path is still
     * returned and scanned.
     */
    private String saveBitmap(Bitmap bitmap) {
        File file = new File(saveDirectory);
        file.mkdirs();
        String name = fromSource + ".jpg";
        File dest = new File(file, name);
        if (dest.exists()) dest.delete();
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The media scan makes the new file visible to gallery apps; the completion callback does
        // nothing.
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{dest.toString()}, null, (path, uri) -> onScanCompleted(path, uri));
        return dest.getAbsolutePath();
    }

    private static void onScanCompleted(String path, Uri uri) {
    }

    
    /**
     * Renders the view at its current size. A zero width or height makes createBitmap throw
     * IllegalArgumentException, which is caught here, so null is returned.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = null;
        View rootView = view;
         if (rootView != null) {
            try {
                int width = rootView.getWidth();
                int height = rootView.getHeight();
                // ARGB_8888 uses 4 bytes per pixel, so for example 1080x1134 needs about 4.9 MB;
                // the RGB_565 fallback halves that to about 2.45 MB but drops alpha.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                rootView.draw(new Canvas(bitmap));

            } catch (OutOfMemoryError err) {
                // Fall back to a lower-memory bitmap config
                try {
                    bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError error2) {
                    error2.printStackTrace();
                }
                // If both allocations failed, nothing is drawn and null is returned.
                if (bitmap != null) {
                    rootView.draw(new Canvas(bitmap));
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        System.gc();
        return bitmap;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", imagePath);
        outState.putString("from", fromSource);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
        savedInstanceState.putString("path", imagePath);
        savedInstanceState.putString("from", fromSource);
    }

    /**
     * A colour replaces any image background. It is applied at once when a foreground exists;
     * otherwise handleSegmentation applies it after segmentation.
     */
    @Override
    public void setBackgroundColor(int currentColor) {
        backgroundColor = currentColor;
        backgroundBitmap = null;
        hasColorBackground = false;
        if (isSegmented) {
            resultImageView.setImageBitmap(null);
            resultImageView.setBackgroundColor(backgroundColor);
            originalImageView.setVisibility(View.INVISIBLE);
            segmentedImageView.setVisibility(View.VISIBLE);
            return;
        }
        startSegmentation();
    }

}
