/*
 * Loading runs in two phases: onCreate reads extras and saved state, then builds the item list on
 * an io thread, and PreviewObserver takes over on the main thread. Three bitmaps share one size:
 * colorBitmap is the centre-cropped photo, shown grey by imageView's filter, and layerBitmap,
 * drawn in applyButton, holds colour only where the mask's alpha or the brush's strokes put it.
 * applyMask rebuilds that layer, so picking another item drops earlier strokes. Locked items pass
 * through showUnlockDialog, the ad callback and prepareSaveFolder, whose download re-enters
 * onItemSelected. The sliders tint only the colour layer, and saving captures everything
 * captureLayout draws.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalrotix.romantic.photo.frames.R;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.TwoLineSeekBar;
import com.dalrotix.romantic.photo.frames.ads.AdsManager;
import com.dalrotix.romantic.photo.frames.media.Media;
import com.dalrotix.romantic.photo.frames.seekBar.DiscreteSeekBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.backgrounds.FrameAssets;
import app.backgrounds.ResourceIds;
import editMode.FrameItem;
import imaging.BitmapLoader;
import imaging.ImageSaver;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import network.NetworkUtils;
import tasks.AsyncLoader;

/**
 * Colour splash editor. The photo (extra "galleryImagePath") is shown in grey; its colour stays
 * where the selected splash item's mask is opaque (extra "selectedPosition": 0-3 the built-in
 * items, 4-39 the items downloaded into ".Color Splash") and wherever the user paints. A locked
 * item in the list is unlocked by an ad (FrameUnlockAdCallback) and then downloaded; the items
 * downloaded here go back to the grid in "downloadedItemPositionsArrayList" and
 * "downloadedItemPathsArrayList".
 */
public class ColorSplashEffectActivity extends AppCompatActivity {

    /** Built-in splash masks, in the grid's order. */
    final Integer[] filterLabels = {
            ResourceIds.colorSplashIcon1, ResourceIds.colorSplashIcon2,
            ResourceIds.colorSplashIcon3, ResourceIds.colorSplashIcon4
    };

    /** The 36 remote items, named as the grid downloads them. */
    private static final int REMOTE_FIRST = 5;
    /**
     * Both ends inclusive; remote item n lands at list position n - 1, since the 4 built-in items
     * take positions 0 to 3.
     */
    private static final int REMOTE_LAST = 40;
    /**
     * The %d takes n; the text after the last slash is also the downloaded file's name, which is
     * how loadItems finds it on disk.
     */
    private static final String REMOTE_URL = "https://frames.example/colorsplash/color_splash_%d.png";

    /** All 40 items; the path of a remote one is its file once downloaded, else its URL. */
    final List<FrameItem> effectItems = new ArrayList<>();
    /**
     * Created in initViews; null until the items are loaded.
     */
    SplashItemAdapter effectAdapter2;

    /**
     * The item drawn as selected and used for the mask: set from the extra, then from saved state,
     * then by each tap on a usable item.
     */
    int selectedIndex;
    /**
     * Kept equal to selectedIndex in onItemSelected and saved with the instance state.
     */
    int filterPosition;
    /** The item an unlock or a download is for. */
    int clickedPosition;
    /**
     * Photo path from the extra; loadAnimatedImage decodes it.
     */
    String currentImagePath;
    String currentImageTag;
    /**
     * Used in loadAnimatedImage as the picture's height, and as its width until captureLayout is
     * laid out.
     */
    int pageLimit;

    /**
     * Slider values: -100 to 100 for these three, -180 to 180 degrees for hue, all 0 at rest and
     * kept across recreation.
     */
    float brightnessValue;
    float contrastValue;
    float saturationValue;
    float hueValue;
    int overlayAlpha = 255;
    /**
     * Stroke width in pixels: slider progress times display density.
     */
    int brushSize;

    FrameLayout captureLayout;
    /** The grey photo. */
    ImageView imageView;
    /** The layer that applies the colour: the photo where the mask or the brush keeps it. */
    ImageView applyButton;
    DiscreteSeekBar alphaSeekBar;
    SeekBar brushSizeSeekBar;
    TwoLineSeekBar brightnessSeekBar2;
    TwoLineSeekBar contrastSeekBar;
    TwoLineSeekBar saturationSeekBar;
    TwoLineSeekBar hueSeekBar;
    RecyclerView recyclerView;
    FrameLayout adContainer;
    AdView adView;

    /**
     * Shared progress dialog: shown during downloads and while an unlock waits for an ad to load.
     */
    Dialog downloadDialog;
    private Dialog unlockDialog;
    /**
     * Reset to false each time an unlock ad is requested.
     */
    boolean isUnlockAllowed;
    SharedPreferences preferences;
    SharedPreferences.Editor prefsEditor;
    /**
     * Paired by index with downloadedPaths: the nth position belongs to the nth path. Seeded from
     * the extras and returned in finish.
     */
    ArrayList<Integer> downloadedPositions = new ArrayList<>();
    ArrayList<String> downloadedPaths = new ArrayList<>();
    /** Set to null only in onDestroy; FrameUnlockAdCallback reads that as "screen gone". */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The photo at picture size in full colour; the grey filter on imageView, the brush shader and
     * the SRC_IN draw all read it. Null until a photo is decoded, which makes applyMask and
     * saveAndShare do nothing.
     */
    private Bitmap colorBitmap;
    /**
     * Last decoded mask; only its alpha decides where colour shows, and null gives an empty colour
     * layer.
     */
    private Bitmap maskBitmap;
    /**
     * Same size as colorBitmap, so a stroke at (x, y) copies colorBitmap's pixel at (x, y).
     */
    private Bitmap layerBitmap;
    private Canvas layerCanvas;
    /**
     * Gets its shader over colorBitmap in loadAnimatedImage; before that it has none.
     */
    private final Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * End of the previous stroke segment, in captureLayout's touch coordinates.
     */
    private float lastX;
    private float lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_splash_effect);
        try {
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            Bundle extras = getIntent().getExtras();
            // Extras are read first so saved state, read next, wins; selectedIndex falls back to
            // the extra's value when the saved bundle lacks it.
            if (extras != null) {
                selectedIndex = extras.getInt("selectedPosition");
                currentImagePath = extras.getString("galleryImagePath");
                ArrayList<Integer> positions = extras.getIntegerArrayList("downloadedItemPositionsArrayList");
                ArrayList<String> paths = extras.getStringArrayList("downloadedItemPathsArrayList");
                // The lists replace the empty defaults only together, so their indexes stay
                // paired.
                if (positions != null && paths != null) {
                    downloadedPositions = positions;
                    downloadedPaths = paths;
                }
            }
            if (savedInstanceState != null) {
                selectedIndex = savedInstanceState.getInt("selectedPosition", selectedIndex);
                filterPosition = savedInstanceState.getInt("filterPosition");
                overlayAlpha = savedInstanceState.getInt("overlayAlpha", overlayAlpha);
                brightnessValue = savedInstanceState.getFloat("brightnessValue");
                contrastValue = savedInstanceState.getFloat("contrastValue");
                saturationValue = savedInstanceState.getFloat("saturationValue");
                hueValue = savedInstanceState.getFloat("hueValue");
            }

            captureLayout = findViewById(R.id.captureLayout);
            imageView = findViewById(R.id.imageView);
            applyButton = findViewById(R.id.applyButton);
            alphaSeekBar = findViewById(R.id.alphaSeekBar);
            brushSizeSeekBar = findViewById(R.id.brushSizeSeekBar);
            brightnessSeekBar2 = findViewById(R.id.brightnessSeekBar);
            contrastSeekBar = findViewById(R.id.contrastSeekBar);
            saturationSeekBar = findViewById(R.id.saturationSeekBar);
            hueSeekBar = findViewById(R.id.hueSeekBar);
            recyclerView = findViewById(R.id.recyclerView);
            adContainer = findViewById(R.id.adContainer);

            // The picture area is square, as wide as the screen.
            pageLimit = getResources().getDisplayMetrics().widthPixels;
            loadBanner();

            // loadItems runs on an io thread and fills effectItems there; PreviewObserver gets its
            // result on the main thread. The subscription sits in disposables so onDestroy can
            // dispose it.
            disposables.add(Observable.just("LoadTask")
                    .map(tag -> loadItems())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new PreviewObserver(this)));
            createDialogs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Builds the item list: built-in items first, then each remote item's file or URL. */
    private Integer loadItems() {
        // Runs on the io thread, and each exists() check touches storage. Built-in entries get no
        // path, only type "free".
        File dir = new File(getSplashFolder());
        for (int i = 0; i < filterLabels.length; i++) {
            FrameItem item = new FrameItem();
            item.setType("free");
            effectItems.add(item);
        }
        // For n = 5 the file is color_splash_5.png in the splash folder: if it exists the item
        // points at it and is free, otherwise it keeps the URL.
        for (int n = REMOTE_FIRST; n <= REMOTE_LAST; n++) {
            String url = String.format(REMOTE_URL, n);
            File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
            FrameItem item = new FrameItem();
            if (file.exists()) {
                item.setPath(file.getAbsolutePath());
                item.setType("free");
            } else {
                item.setPath(url);
                // An item unlocked by an ad but not downloaded yet is free too.
                String key = getString(R.string.frameKeyFormat, effectItems.size() + 1);
                // When n = 5 the list holds 4 items, so the key uses 5, the same number as n; a
                // stored value other than "free", or none, leaves the item locked.
                item.setType("free".equals(preferences.getString(key, "")) ? "free" : "Unlock");
            }
            effectItems.add(item);
        }
        return 0;
    }

    /**
     * Shared by loadItems and prepareSaveFolder, so downloads land where the next list build looks
     * for them.
     */
    private String getSplashFolder() {
        return FrameAssets.getCachedStoragePath(getApplicationContext())
                + "/Romantic Love Photo Frames/.Color Splash";
    }

    /** Runs once the items are loaded, before the first preview is set up. */
    void initViews() {
        try {
            // Back goes through finish, which hands the downloaded items to the caller.
            findViewById(R.id.backButton).setOnClickListener(view -> finish());
            findViewById(R.id.saveButton).setOnClickListener(view -> saveAndShare());

            // The adapter reads effectItems directly, so it is made only after loadItems has
            // filled the list.
            effectAdapter2 = new SplashItemAdapter(this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(effectAdapter2);
            // Selection and scroll start from selectedIndex as given by the extra or saved state.
            effectAdapter2.setSelectedPosition(selectedIndex);
            recyclerView.scrollToPosition(selectedIndex);

            alphaSeekBar.setMax(255);
            float density = getResources().getDisplayMetrics().density;
            // Initial width from the slider's starting progress: progress 20 at density 2.75 gives
            // 55 px.
            brushSize = (int) (brushSizeSeekBar.getProgress() * density);
            brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 0 is raised to 1 so the stroke width never becomes 0, which Paint
                    // draws as a hairline.
                    brushSize = (int) (Math.max(progress, 1) * density);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // These bounds match applyAdjustments, which divides the first three by 100 and reads
            // hue as degrees.
            brightnessSeekBar2.setRange(-100, 100, 0, 1.0f);
            contrastSeekBar.setRange(-100, 100, 0, 1.0f);
            saturationSeekBar.setRange(-100, 100, 0, 1.0f);
            hueSeekBar.setRange(-180, 180, 0, 1.0f);
            // Each listener stores its one value and rebuilds the whole filter from all four, so
            // the order of slider moves does not matter.
            brightnessSeekBar2.setOnSeekChangeListener(new AdjustListener(0));
            contrastSeekBar.setOnSeekChangeListener(new AdjustListener(1));
            saturationSeekBar.setOnSeekChangeListener(new AdjustListener(2));
            hueSeekBar.setOnSeekChangeListener(new AdjustListener(3));

            // Touches anywhere on the picture area paint, and their coordinates are used directly
            // as layerBitmap pixels.
            captureLayout.setOnTouchListener(this::onPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** One of the four colour sliders: 0 brightness, 1 contrast, 2 saturation, 3 hue. */
    private class AdjustListener implements TwoLineSeekBar.OnSeekChangeListener {
        private final int which;

        AdjustListener(int which) {
            this.which = which;
        }

        @Override
        public void onSeekChanged(float value, float step) {
            if (which == 0) {
                brightnessValue = value;
            } else if (which == 1) {
                contrastValue = value;
            } else if (which == 2) {
                saturationValue = value;
            } else {
                hueValue = value;
            }
            applyAdjustments();
        }

        public void onSeekStarted(float value, float step) {
        }
    }

    /** Brightness, contrast, saturation and hue of the kept colour. */
    private void applyAdjustments() {
        // Built from identity every time: saturation, then contrast and brightness, then hue,
        // since postConcat applies each new matrix after the current one.
        ColorMatrix matrix = new ColorMatrix();
        // Saturation -100 gives 0 (grey), 0 gives 1 (unchanged), 100 gives 2.
        matrix.setSaturation(1 + saturationValue / 100f);
        float c = 1 + contrastValue / 100f;
        // Contrast scales around mid-grey 128 and brightness adds up to 128 either way: contrast
        // 50 gives c = 1.5 and t = -64, so 128 stays 128 while 200 becomes 236; brightness 100
        // adds 128.
        float t = 128 * (1 - c) + brightnessValue * 1.28f;
        matrix.postConcat(new ColorMatrix(new float[]{
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0}));
        // Hue rotation about the grey axis, weighted by luminance 0.213, 0.715 and 0.072; at 0
        // degrees cos is 1 and sin 0, and every row reduces to the identity.
        double a = Math.toRadians(hueValue);
        float cos = (float) Math.cos(a);
        float sin = (float) Math.sin(a);
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        matrix.postConcat(new ColorMatrix(new float[]{
                lr + cos * (1 - lr) + sin * -lr, lg + cos * -lg + sin * -lg, lb + cos * -lb + sin * (1 - lb), 0, 0,
                lr + cos * -lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * -lb + sin * -0.283f, 0, 0,
                lr + cos * -lr + sin * -(1 - lr), lg + cos * -lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0}));
        // Only the colour layer is filtered; the grey photo under it keeps its own filter.
        applyButton.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /** The mask of a built-in item. */
    void loadImageResource(int resId) {
        // Replaces the mask and rebuilds the layer, which drops strokes painted so far.
        maskBitmap = BitmapLoader.decodeResource(getApplicationContext(), resId);
        applyMask();
    }

    /** The mask of a remote item: its file, or, when only its URL is known, the download first. */
    void loadImageFromPath(String path) {
        // A path still holding a URL means the item is not on disk; the download for
        // selectedIndex, once done, selects the item again with its file path and so returns here
        // with a file.
        if (path.contains("https:")) {
            clickedPosition = selectedIndex;
            prepareSaveFolder();
            return;
        }
        maskBitmap = BitmapLoader.decodeFile(path);
        applyMask();
    }

    /** The photo, cropped to the picture area, fades in in grey. */
    void loadAnimatedImage(String path) {
        try {
            Bitmap photo = BitmapLoader.decodeFile(path);
            // The picture area is pageLimit high (set just before, maybe not laid out yet).
            int width = captureLayout.getWidth() > 0 ? captureLayout.getWidth() : pageLimit;
            int height = pageLimit;
            if (photo == null) {
                return;
            }
            colorBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Centre crop: the larger scale covers the whole area. A 1000×500 photo in a 1080×1080
            // area scales by 2.16 to 2160×1080 and is drawn from x = -540, cutting 540 px off each
            // side.
            float scale = Math.max(width / (float) photo.getWidth(), height / (float) photo.getHeight());
            float w = photo.getWidth() * scale;
            float h = photo.getHeight() * scale;
            new Canvas(colorBitmap).drawBitmap(photo, null,
                    new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2),
                    new Paint(Paint.FILTER_BITMAP_FLAG));

            // The grey look is only a display filter; colorBitmap keeps full colour for the layer
            // and the brush.
            ColorMatrix grey = new ColorMatrix();
            grey.setSaturation(0);
            imageView.setColorFilter(new ColorMatrixColorFilter(grey));
            imageView.setImageBitmap(colorBitmap);
            // Starts transparent and fades to opaque over 300 ms.
            imageView.setAlpha(0f);
            imageView.animate().alpha(1f).setDuration(300).start();

            // With no shader matrix the shader reads colorBitmap at the very pixels the stroke
            // covers on the same-sized layer, so a stroke uncovers the photo's own colour.
            brushPaint.setShader(new BitmapShader(colorBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // Round caps make a single tap, drawn as a zero-length line, leave a round dot.
            brushPaint.setStyle(Paint.Style.STROKE);
            brushPaint.setStrokeCap(Paint.Cap.ROUND);
            // A mask chosen before the photo was ready is applied now.
            applyMask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The colour layer anew: the photo where the mask (fitted in the centre) is opaque. */
    private void applyMask() {
        // Without the photo there is nothing to colour; loadAnimatedImage calls back here once it
        // exists.
        if (colorBitmap == null) {
            return;
        }
        int width = colorBitmap.getWidth();
        int height = colorBitmap.getHeight();
        // A fresh transparent layer each time, so painted strokes are dropped and layerCanvas
        // points at the new bitmap.
        layerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layerBitmap);
        if (maskBitmap != null) {
            // Fit inside, centred: a 500×1000 mask in a 1080×1080 area scales by 1.08 to 540×1080
            // and starts at x = 270.
            float scale = Math.min(width / (float) maskBitmap.getWidth(), height / (float) maskBitmap.getHeight());
            float w = maskBitmap.getWidth() * scale;
            float h = maskBitmap.getHeight() * scale;
            layerCanvas.drawBitmap(maskBitmap, null,
                    new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), null);
            Paint paint = new Paint();
            // SRC_IN keeps the photo's pixels only where the mask already drawn has alpha, scaled
            // by that alpha; elsewhere the layer stays transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            layerCanvas.drawBitmap(colorBitmap, 0, 0, paint);
        }
        // With no mask the layer stays empty and only painting adds colour.
        applyButton.setImageBitmap(layerBitmap);
    }

    /** Painting on the picture brings the colour back under the brush. */
    private boolean onPaint(View view, MotionEvent event) {
        // Before the first layer exists, returning false declines the gesture, so the rest of that
        // touch is not delivered here.
        if (layerCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // A new touch starts its first segment at the touch point, drawing a dot instead of
        // joining the previous touch's end.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        brushPaint.setStrokeWidth(brushSize);
        // Each event draws one segment from the previous point, so quick moves still give a
        // continuous line.
        layerCanvas.drawLine(lastX, lastY, x, y, brushPaint);
        lastX = x;
        lastY = y;
        // The layer bitmap changed in place, so the view must be told to redraw.
        applyButton.invalidate();
        return true;
    }

    /** A tap on an item: a free one becomes the mask, a locked one asks for the unlock. */
    void onItemSelected(FrameItem item, int position) {
        try {
            // A built-in item has no path; String.valueOf turns that into "null", which holds no
            // URL.
            String path = String.valueOf(item.getPath());
            // Usable now: a built-in item, or a remote one already on disk.
            if (position < filterLabels.length || !path.contains("https:")) {
                selectedIndex = position;
                filterPosition = position;
                effectAdapter2.setSelectedPosition(position);
                effectAdapter2.notifyDataSetChanged();
                if (position < filterLabels.length) {
                    loadImageResource(filterLabels[position]);
                } else {
                    loadImageFromPath(path);
                }
                // The photo is decoded on the first selection only; loadAnimatedImage then applies
                // the mask just loaded.
                if (colorBitmap == null) {
                    loadAnimatedImage(currentImagePath);
                }
            } else if ("free".equals(item.getType())) {
                clickedPosition = position;
                prepareSaveFolder();
            } else {
                showUnlockDialog(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createDialogs() {
        downloadDialog = new Dialog(this);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(R.layout.progress_dialog);
        // Closing this dialog does not stop a running download; onPostExecute still selects the
        // item.
        downloadDialog.setCancelable(true);
        downloadDialog.findViewById(R.id.closeButton).setOnClickListener(view -> downloadDialog.dismiss());

        unlockDialog = new Dialog(this);
        unlockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        unlockDialog.setContentView(R.layout.unlock_dialog);
        unlockDialog.setCanceledOnTouchOutside(false);
        unlockDialog.findViewById(R.id.closeButton).setOnClickListener(view -> unlockDialog.dismiss());
        ((TextView) unlockDialog.findViewById(R.id.messageText)).setText(R.string.color_splash_unlock_message);
    }

    /** The unlock happens only after an ad was shown (FrameUnlockAdCallback). */
    private void showUnlockDialog(int position) {
        // The listener is set anew on each call so the button unlocks the position of this tap.
        unlockDialog.findViewById(R.id.unlockButton).setOnClickListener(view -> {
            unlockDialog.dismiss();
            // Without a connection no ad is requested and the item stays locked.
            if (!NetworkUtils.isConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
                return;
            }
            clickedPosition = position;
            isUnlockAllowed = false;
            AdsManager adsManager = RomanticApplication.getInstance().getAdsManager();
            adsManager.setAdCallback(new FrameUnlockAdCallback(this, position));
            if (adsManager.isRewardedAdLoaded()) {
                adsManager.showRewardedAd();
            } else if (adsManager.isInterstitialReady()) {
                adsManager.showInterstitial();
            } else {
                // The callback shows the ad once it loads, while this dialog is still up.
                downloadDialog.show();
                adsManager.loadInterstitial();
            }
        });
        // No second show while it is up, and none over a finishing screen.
        if (!unlockDialog.isShowing() && !isFinishing()) {
            unlockDialog.show();
        }
    }

    /** Makes the ".Color Splash" folder and downloads the item at clickedPosition into it. */
    void prepareSaveFolder() {
        File dir = new File(getSplashFolder());
        // The folder is made even when offline; the connection check comes after.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
            return;
        }
        // Position and item are copied now, so a later change to clickedPosition does not redirect
        // this download's result.
        int position = clickedPosition;
        FrameItem item = effectItems.get(position);
        String link = String.valueOf(item.getPath());
        AsyncLoader.execute(new AsyncLoader.DownloadTaskBase<String>() {
            @Override
            public void onPreExecute() {
                if (!downloadDialog.isShowing() && !isFinishing()) {
                    downloadDialog.show();
                }
            }

            @Override
            public String doInBackground() {
                try {
                    // The file name is the text after the URL's last slash, the same name
                    // loadItems looks for.
                    File file = new File(dir, link.substring(link.lastIndexOf('/') + 1));
                    // Bytes go to a .part file first; only a complete download is renamed to the
                    // name loadItems checks, so a broken one is never taken for a finished item.
                    File part = new File(dir, file.getName() + ".part");
                    HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
                    try (InputStream input = connection.getInputStream();
                         FileOutputStream output = new FileOutputStream(part)) {
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = input.read(buffer)) != -1) {
                            output.write(buffer, 0, read);
                        }
                    }
                    // A failed rename counts as a failed download and removes the partial file.
                    if (!part.renameTo(file)) {
                        part.delete();
                        return null;
                    }
                    return file.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(String path) {
                // The dialog closes on success and failure alike.
                if (downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                // disposables is null after onDestroy, so nothing is updated on a gone screen; on
                // failure the item keeps its URL and type.
                if (disposables == null || path == null) {
                    return;
                }
                // The item now points at its file, so later taps select it without downloading.
                item.setPath(path);
                item.setType("free");
                // Recorded for finish, which hands both lists back to the grid.
                downloadedPositions.add(position);
                downloadedPaths.add(path);
                // Re-entering onItemSelected with a file path selects the item and applies its
                // mask.
                onItemSelected(item, position);
            }
        });
    }

    private void loadBanner() {
        RomanticApplication app = RomanticApplication.getInstance();
        AdSize adSize = app.getAdsManager().getBannerAdSize();
        // No banner for premium users, with ads turned off, or without a size from AdsManager; the
        // container is then hidden so it takes no space.
        if (app.getBillingManager().isPremium() || !app.getAdConfig().isAdsEnabled() || adSize == null) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        ViewGroup.LayoutParams params = adContainer.getLayoutParams();
        // The container gets the banner's height before any ad has loaded.
        params.height = adSize.getHeightInPixels(getApplicationContext());
        adContainer.setLayoutParams(params);
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(getString(R.string.banner_id));
        adView.setAdSize(adSize);
        adView.setAdListener(new ColorSplashAdListener(this));
        adView.loadAd(new AdRequest.Builder().build());
    }

    private Bitmap getBitmapFromView(View view) {
        // Uses the view's laid-out size; a zero size makes createBitmap throw, which saveAndShare
        // catches.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the picture through ImageSaver and opens the share screen after the ad manager's turn. */
    private void saveAndShare() {
        try {
            // Nothing to save before the photo is loaded.
            if (colorBitmap == null) {
                return;
            }
            Bitmap bitmap = getBitmapFromView(captureLayout);
            // One timestamp goes to ImageSaver and also forms the display name.
            long currentTimeMillis = System.currentTimeMillis();
            Uri uri = ImageSaver.saveBitmap(getApplicationContext(), bitmap, currentTimeMillis);
            if (uri == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.color_splash_save_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            Media media = new Media();
            media.setUri(uri.toString());
            media.setDisplayName(currentTimeMillis + ".jpg");
            // The id is the URI's last path segment read as a number; a non-numeric segment
            // throws, and the catch below then skips the share.
            media.setId(ContentUris.parseId(uri));
            // The share screen opens only when AdsManager runs this callback.
            RomanticApplication.getInstance().getAdsManager().showAdThenRun(() -> openShare(media), 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openShare(Media media) {
        Intent intent = new Intent(getApplicationContext(), PortraitShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("media_object", media);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /** The grid marks the items downloaded here as free (request 2424). */
    @Override
    public void finish() {
        // Runs on every finish call, including the back button's, and reports RESULT_OK even when
        // nothing was downloaded.
        Intent data = new Intent();
        data.putIntegerArrayListExtra("downloadedItemPositionsArrayList", downloadedPositions);
        data.putStringArrayListExtra("downloadedItemPathsArrayList", downloadedPaths);
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those read in onCreate.
        outState.putInt("selectedPosition", selectedIndex);
        outState.putInt("filterPosition", filterPosition);
        outState.putInt("overlayAlpha", overlayAlpha);
        outState.putFloat("brightnessValue", brightnessValue);
        outState.putFloat("contrastValue", contrastValue);
        outState.putFloat("saturationValue", saturationValue);
        outState.putFloat("hueValue", hueValue);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner; open dialogs are closed so they do not outlive the window.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        if (unlockDialog != null && unlockDialog.isShowing()) {
            unlockDialog.dismiss();
        }
        if (disposables != null) {
            disposables.dispose();
            // Null marks the screen as gone, and prepareSaveFolder's result checks it too.
            disposables = null;
        }
    }

    /** The row of splash items; a locked one is shown faded. */
    static class SplashItemAdapter extends RecyclerView.Adapter<SplashItemAdapter.ItemHolder> {
        private final ColorSplashEffectActivity activity;
        /**
         * Drawn only as a highlight; a change shows after the adapter is notified.
         */
        private int selectedPosition;

        SplashItemAdapter(ColorSplashEffectActivity activity) {
            this.activity = activity;
        }

        void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        FrameItem getItem(int position) {
            // Reads the activity's list directly; the adapter keeps no copy.
            return activity.effectItems.get(position);
        }

        static class ItemHolder extends RecyclerView.ViewHolder {
            final ImageView thumbnail;

            ItemHolder(ImageView view) {
                super(view);
                thumbnail = view;
            }
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A 64 dp square: at density 2.75 that is 176 px with 11 px padding, through which the
            // selection background shows.
            int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
            ImageView view = new ImageView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            view.setPadding(size / 16, size / 16, size / 16, size / 16);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            FrameItem item = getItem(position);
            if (position < activity.filterLabels.length) {
                // Built-in items show their resource; the others load their path, a file once
                // downloaded and a URL before.
                Glide.with(activity).load(activity.filterLabels[position]).into(holder.thumbnail);
            } else {
                Glide.with(activity).load(String.valueOf(item.getPath())).into(holder.thumbnail);
            }
            // Locked items are drawn at 40% opacity.
            holder.thumbnail.setAlpha("Unlock".equals(item.getType()) ? 0.4f : 1f);
            // Resource 0 clears the background of a recycled view that was once the selected one.
            holder.thumbnail.setBackgroundResource(position == selectedPosition ? R.color.color_splash_selected : 0);
            holder.thumbnail.setOnClickListener(view -> {
                // The position is read at click time; after notifyDataSetChanged it is NO_POSITION
                // until the next layout, and such clicks are ignored.
                int clicked = holder.getAdapterPosition();
                if (clicked != RecyclerView.NO_POSITION) {
                    activity.onItemSelected(getItem(clicked), clicked);
                }
            });
        }

        @Override
        public int getItemCount() {
            return activity.effectItems.size();
        }
    }
}
