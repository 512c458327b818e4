/*
 * Lists the frames of one category (single, double or triple) and leads from picking a frame to
 * the photo editor. A background step reads the category's cached frames.txt and frame folder,
 * then fills displayItems with the menu icons, one entry per frame (a downloaded file or an online
 * preview link) and an ad slot after every ten entries; the adapter indexes the same list, so both
 * must change together. Undownloaded frames pass through a prompt, a rewarded ad and a background
 * download, while downloaded ones open a gallery picker and then the editor, whose result updates
 * entries in place.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.dalrotix.romantic.photo.frames.FramesData;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.MultiplePhotoSelectionActivity;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.MyPhotoCustomGalleryActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.picker.MultiTypeAdapter;
import app.backgrounds.DrawableTints;
import app.backgrounds.FrameAssets;
import app.backgrounds.MediaScanNotifier;
import com.dalrotix.romantic.photo.frames.R;
import http.TextDownloader;
import bottomContainer.ItemClickListener;
import editMode.FrameItem;
import com.dalrotix.romantic.photo.frames.ads.AdsManager;
import network.NetworkUtils;
import comparators.FileComparators;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import tasks.AsyncLoader;

public class AllFramesActivity extends AppCompatActivity implements ItemClickListener {

    private final int emptyPosition = -1;
    /**
     * Shared with AdsCallback, which shows the rewarded ad only while this dialog is showing and
     * dismisses it afterwards.
     */
    Dialog progressDialog;
    /**
     * Index of the chosen entry: ad slots are subtracted for gallery and editor use, but the
     * download path stores the raw list index, which downloadFrame reads from displayItems.
     */
    private int itemPosition;
    private String selectedFramePath, category;
    private String singleFramesFilePath;
    private String doubleFramesFilePath;
    private String tripleFramesFilePath;
    private File singleFramesFile;
    private File doubleFramesFile;
    private File tripleFramesFile;
    /**
     * Set by AdsCallback when the reward is earned and reset at each new download confirmation;
     * the download starts after the ad closes only when it is true.
     */
    boolean pendingDownload;
    /**
     * Scroll state of the layout manager, taken from the intent or saved state and reapplied after
     * each list rebuild.
     */
    private Parcelable recyclerState;
    /**
     * Both hold this activity; the adapter and dialogs receive it through them, and onDestroy
     * clears them.
     */
    private WeakReference contextRef, activityRef;
    private RecyclerView.LayoutManager layoutManager;
    private MultiTypeAdapter adapter;
    /**
     * Package-visible so AdLoadedListener can attach the loaded banner into this container.
     */
    FrameLayout bannerContainer;
    AdView bannerAd;
    private String framesDir, framesFilePath;
    private File framesFolder;
    private FramesData framesData;
    /**
     * Drawable ids of the category's fixed menu entries, which both list builds place at the first
     * indices.
     */
    private Integer[] menuIcons;
    /**
     * isResultProcessStarted marks that the editor was launched; isActivityResult, restored as
     * true after recreation in that case, makes onActivityResult skip the editor result.
     */
    private boolean isActivityResult, isResultProcessStarted;
    private RecyclerView framesList;
    private Dialog loadingDialog, promptDialog;
    private ShimmerFrameLayout shimmerLayout;
    private NativeAdView nativeAdView;
    private NativeAd nativeAd;
    private ImageView adImageView;
    private TextView adLabel;
    private LinearLayout adButton;
    private AdsManager nativeAdProvider;
    private FrameLayout contentContainer;
    private RelativeLayout nativeAdContainer;
    private NativeAd adData;
    private RelativeLayout adPlaceholderLayout;
    private Animation buttonAnimation;
    /**
     * Every native ad attached to a list slot, collected by attachAdAt and refreshAdAt and cleared
     * in onDestroy.
     */
    private ArrayList nativeAds = new ArrayList();
    /**
     * Holds the background list builds; onDestroy disposes it and sets it to null, which
     * downloadFrame's callback treats as the sign that the activity is gone.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True while the floating native ad panel is open; it keeps showNativeAd from opening the
     * panel twice.
     */
    private boolean buttonExpanded = false;
    /**
     * Indices in displayItems where ad slots sit, in ascending order; adIndexOffset depends on
     * that order.
     */
    private final ArrayList adPositions = new ArrayList<>();
    /**
     * Staging list that rebuildMenu fills off the main thread and restoreListState hands to the
     * adapter and then empties.
     */
    private final ArrayList menuItems = new ArrayList<>();
    /**
     * Keys of the three category objects inside frames_content, in the order saveOnlineFrames
     * walks them.
     */
    private final String[] dataKeys = {"single_data", "double_data", "triple_data"};
    /**
     * Entry to highlight after a download-triggered relaunch or a recreation; -1 means none.
     */
    private int pendingDownloadPosition = -1;
    private final Integer[] singleIcons = {R.drawable.s_1, R.drawable.s_2, R.drawable.s_3, R.drawable.s_4, R.drawable.s_5, R.drawable.s_6};
    private final Integer[] doubleIcons = {R.drawable.d_1, R.drawable.d_2, R.drawable.d_3, R.drawable.d_4, R.drawable.d_5, R.drawable.d_6};
    private final Integer[] tripleIcons = {R.drawable.t_1, R.drawable.t_2, R.drawable.t_3, R.drawable.t_4, R.drawable.t_5, R.drawable.t_6};

    /**
     * One path per frame in list order: the absolute path of a downloaded file or the frame's
     * online preview link.
     */
    private final ArrayList localFramePaths = new ArrayList<>();
    /**
     * The list the adapter shows and indexes; every insert or removal here must be mirrored in the
     * adapter.
     */
    private final ArrayList displayItems = new ArrayList<>();
    /**
     * Both maps are keyed by a frame's preview link: unlockLabels gives the Unlock label shown on
     * frames not yet downloaded, urlsByKey gives the full image URL to download.
     */
    private final HashMap unlockLabels = new HashMap<>();
    private final HashMap urlsByKey = new HashMap<>();

    /**
     * Builds the first list off the main thread: loadFrameMenu runs on the io scheduler inside
     * map, and only on completion are the toolbar elevation, dialogs and RecyclerView set up on
     * the main thread. Errors reach an empty onError, so after a failure none of that setup runs.
     */
    private void subscribeFrameLoad() {
        try {
            Observable observable;
            observable = createFramesObservable().map(given -> loadFrameMenu((String) given));

            disposables.add((Disposable) observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {
                            try {
                                setupScrollElevation();
                                createDialogs();
                                createLoadingDialog();
                                setupRecyclerView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(Object val) {
                            e((String) val);
                        }

                        public void e(String val) {

                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits one empty string so each background job can be written as a map over it.
     */
    private static Observable createFramesObservable() {
        return Observable.just("");
    }

    /**
     * Runs on a background thread. It fixes the cache paths of all three categories, then picks
     * the folder, list file and menu icons of the current one. The cached list, when present, is
     * parsed into framesData; otherwise any framesData carried in the intent or saved state is
     * used. The folder scan yields localFramePaths, from which the menu entries, frame entries and
     * ad slots of displayItems are built. Always returns an empty string.
     */
    private String loadFrameMenu(String val) {
        try {
            // All three paths are kept because saveOnlineFrames may rewrite every category's cache
            // after an online fetch.
            singleFramesFilePath = FrameAssets.getCachedStoragePath(this.getApplicationContext()) + "/Romantic Love Photo Frames/.Single Images" + "/" + "frames.txt";
            doubleFramesFilePath = FrameAssets.getCachedStoragePath(this.getApplicationContext()) + "/Romantic Love Photo Frames/.Double Images" + "/" + "frames.txt";
            tripleFramesFilePath = FrameAssets.getCachedStoragePath(this.getApplicationContext()) + "/Romantic Love Photo Frames/.Triple Images" + "/" + "frames.txt";

            singleFramesFile = new File(singleFramesFilePath);
            doubleFramesFile = new File(doubleFramesFilePath);
            tripleFramesFile = new File(tripleFramesFilePath);

            switch (this.category) {

                case "single":
                    try {
                        framesDir = FrameAssets.getCachedStoragePath(this.getApplicationContext()) + "/Romantic Love Photo Frames/.Single Images";
                        framesFilePath = FrameAssets.getCachedStoragePath(this.getApplicationContext()) + "/Romantic Love Photo Frames/.Single Images/frames.txt";
                        this.menuIcons = singleIcons;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case "double":
                    try {
                        framesDir = FrameAssets.getCachedStoragePath(this.getApplicationContext()) + "/Romantic Love Photo Frames/.Double Images";
                        framesFilePath = FrameAssets.getCachedStoragePath(this.getApplicationContext()) + "/Romantic Love Photo Frames/.Double Images/frames.txt";
                        this.menuIcons = doubleIcons;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case "triple":
                    try {
                        framesDir = FrameAssets.getCachedStoragePath(this.getApplicationContext()) + "/Romantic Love Photo Frames/.Triple Images";
                        framesFilePath = FrameAssets.getCachedStoragePath(this.getApplicationContext()) + "/Romantic Love Photo Frames/.Triple Images/frames.txt";
                        this.menuIcons = tripleIcons;
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
            }

            // Creates the category folder so the scan and later downloads have a place to read and
            // write.
            createFramesDir();

            File file = new File(framesFilePath);

            JSONArray framesArray;

            if (file.exists()) {
                try {
                    JSONObject data = readJsonFile(file);
                    if (data != null) {
                        framesArray = null;
                        try {
                            framesArray = data.getJSONArray("data");
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        if (framesArray != null) {
                            // The cached file keeps version_number at its top level, as
                            // saveOnlineFrames writes it, hence the online-format flag.
                            parseFramesData(data, framesArray, true);
                        }
                        if (framesData != null) {
                            buildUrlMaps();
                        }
                        loadFolderFrames();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else {
                // Without a cached list only framesData restored from the intent or saved state
                // can supply links; with none the folder is listed as plain files.
                if (framesData != null) {
                    buildUrlMaps();
                }
                loadFolderFrames();
            }

            nativeAdProvider = RomanticApplication.getInstance().getAdsManager();

            if (nativeAdProvider != null) {
                // Placed in every ad slot until attachAdAt replaces it with that slot's own ad.
                adData = nativeAdProvider.getNativeAd();
            }

            // Emptied because the adapter later takes this same list and it must hold only this
            // build's entries.
            displayItems.clear();

            if (this.menuIcons != null) {
                for (int i = 0; i < this.menuIcons.length; i++) {
                    try {
                        FrameItem item = new FrameItem();
                        item.setType("MENU");
                        item.setData(menuIcons[i]);
                        item.setKey("");
                        displayItems.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            for (int i = 0; i < localFramePaths.size(); i++) {

                try {
                    FrameItem item = new FrameItem();
                    String filePath = (String) localFramePaths.get(i);
                    item.setType("MENU");

                    String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);

                    // The key joins the category, _frames and the first digit run of the file
                    // name: category double and file frame12.png give double_frames12.
                    item.setKey(this.category + "_frames" + extractDigits(fileName));
                    item.setData(filePath);

                    // Entries whose path contains https: are online preview links and get the
                    // Unlock label from unlockLabels.
                    if (filePath.contains("https:")) {
                        item.setLabel((String) unlockLabels.get(filePath));
                    }

                    displayItems.add(item);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            // An ad slot follows every ten list entries
            for (int pos = 10; pos < displayItems.size(); pos += 11) {

                try {
                    // The loop bound re-reads the size after each insert, so 25 entries gain slots
                    // at 10 and 21 and end as 27 items; each slot index is recorded for
                    // adIndexOffset and the per-slot ad loads.
                    adPositions.add(pos);
                    FrameItem adItem = new FrameItem();
                    adItem.setData(adData);
                    adItem.setKey("");
                    adItem.setType("AD");
                    displayItems.add(pos, adItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the category and any carried state, sets the title, starts the background list build,
     * and wires the back button, banner and floating ad. A fresh launch takes its state from the
     * intent, where a relaunch after a download adds the position to highlight and the parsed
     * frames data; a recreation takes it from the bundle saved by onSaveInstanceState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.bgq));

        setContentView(R.layout.activity_all_frames);

        try {
            contextRef = new WeakReference(this);
            activityRef = new WeakReference(this);

            framesList = findViewById(R.id.recycler_frames);
            ImageView backIcon = findViewById(R.id.back_pics);

            shimmerLayout = findViewById(R.id.shimmer_view_container);
            TextView title = findViewById(R.id.title_frames);
            framesList.setVisibility(View.GONE);
            shimmerLayout.startShimmer();

            if (savedInstanceState == null) {
                Bundle bundle = this.getIntent().getExtras();
                if (bundle != null) {
                    try {
                        category = bundle.getString("from");
                        // Set only when downloadFrame's callback relaunches this activity after it
                        // was destroyed during a download.
                        if (bundle.getBoolean("restart", false)) {
                            pendingDownloadPosition = bundle.getInt("downloadImagePosition", 0);
                            framesData = bundle.getParcelable("framesData");
                        }
                        recyclerState = bundle.getParcelable("rPosition");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    itemPosition = savedInstanceState.getInt("itemPosition", 0);
                    category = savedInstanceState.getString("category");
                    recyclerState = savedInstanceState.getParcelable("rPosition");
                    isActivityResult = savedInstanceState.getBoolean("isActivityResult", false);
                    isResultProcessStarted = savedInstanceState.getBoolean("isResultProcessStarted", false);
                    pendingDownloadPosition = savedInstanceState.getInt("downloadImagePosition", -1);
                    framesData = savedInstanceState.getParcelable("framesData");
                    selectedFramePath = savedInstanceState.getString("selectedResource");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            switch (this.category) {
                case "single":
                    title.setText(getString(R.string.single_frames_title));
                    break;

                case "double":
                    title.setText(getString(R.string.double_frames_title));
                    break;

                case "triple":
                    title.setText(getString(R.string.triple_frames_title));
                    break;
            }

            // Runs before initViews, so the floating ad views are set up while the list may still
            // be building.
            subscribeFrameLoad();

            final AllFramesActivity activity = AllFramesActivity.this;


            backIcon.setOnClickListener((given1) -> activity.closeAfterDelay(given1));

            if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                bannerContainer = this.findViewById(R.id.banner_container_de);
                // Deferred with post so loadBannerAd runs after the rest of onCreate has finished
                // setting up views.
                bannerContainer.post(() -> activity.loadBannerAd());
            }

            initViews();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Frees ads, adapter holders, dialogs and the weak references. Setting disposables to null
     * also tells a still-running download, whose callback then relaunches the activity instead of
     * updating this list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
            }
            if (bannerAd != null) {
                bannerAd.destroy();
                bannerAd = null;
            }
            if (nativeAds.size() > 0) {
                nativeAds.clear();
                nativeAds = null;
            }
            if (nativeAdProvider != null) {
                nativeAdProvider = null;
            }
            if (adData != null) {
                adData = null;
            }
            if (adapter != null) {
                adapter.releaseHolders();
            }
            if (contextRef != null) {
                contextRef.clear();
                contextRef = null;
            }

            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }

            if (nativeAdView != null) {
                nativeAdView.destroy();
                nativeAdView = null;
            }

            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (promptDialog != null && promptDialog.isShowing()) {
                promptDialog.dismiss();
                promptDialog = null;
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            // clear disposes the running list builds; dispose also disposes anything added
            // afterwards.
            disposables.clear();
            disposables.dispose();
            disposables = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Entry point for downloading the frame at itemPosition, reached after the rewarded ad or
     * directly when ads are off. It sets framesFolder, which downloadFrame writes into, and shows
     * a toast instead when there is no network.
     */
    final void startDownload() {
        try {
            framesFolder = new File(framesDir);
            if (!framesFolder.exists()) {
                framesFolder.mkdirs();
            }

            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                downloadFrame();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first run of digits and stops at the first non-digit after it: frame12_3.png
     * gives 12, and a name without digits, null or empty gives an empty string.
     */
    private String extractDigits(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        StringBuilder digits = new StringBuilder();
        boolean found = false;
        for (char c : text.toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(c);
                found = true;
            } else if (found) {
                break;
            }
        }
        return digits.toString();
    }

    /**
     * Returns the ad icon's bitmap, or null when the ad has no icon or drawable; the cast expects
     * a BitmapDrawable.
     */
    private Bitmap getIconBitmap(NativeAd ad) {
        NativeAd.Image icon = ad.getIcon();
        if (icon == null) return null;
        Drawable drawable = icon.getDrawable();
        if (drawable == null) return null;
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Reads the whole file as one JSON object, joining lines without separators; returns null when
     * the file can't be read or parsed, which callers treat as no cached list.
     */
    private JSONObject readJsonFile(File file) {
        try {
            StringBuilder contentBuilder = new StringBuilder();
            FileInputStream fis = new FileInputStream(file);
            DataInputStream in = new DataInputStream(fis);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            while ((strLine = br.readLine()) != null) {
                contentBuilder.append(strLine);
            }
            in.close();
            return new JSONObject(contentBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts ad slots at or before position, so position minus the result is the index without
     * ads. With slots at 10 and 21, position 15 gives 1 and position 21 gives 2; the early break
     * relies on adPositions being ascending.
     */
    private int adIndexOffset(int position) {
        int shift = 0;
        if (adPositions.size() > 0) {
            for (int i = 0; i < adPositions.size(); i++) {

                if (position >= (Integer) adPositions.get(i)) {
                    shift = shift + 1;
                } else {
                    break;
                }
            }
        }
        return shift;
    }

    private void showGalleryError() {
        Toast.makeText(this.getApplicationContext(), getString(R.string.gallery_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Finishes the activity 100 ms after the back icon is tapped.
     */
    private void closeAfterDelay(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(this::finish, 100L);
    }

    /**
     * OK on the download prompt: runs onDownloadConfirmed 250 ms later on the main thread.
     */
    private void onDownloadClick(View view) {
        final AllFramesActivity activity = AllFramesActivity.this;
        new Handler(Looper.getMainLooper()).postDelayed(() -> activity.onDownloadConfirmed(), 250L);
    }

    /**
     * Starts the rewarded-ad step of a download. pendingDownload is reset so only a reward earned
     * on this ad starts the download, and a new AdsCallback is registered before any ad is shown
     * so it receives this ad's events. With an ad ready it is shown at once; otherwise a load is
     * requested unless one is already running, and the progress dialog stays up until AdsCallback
     * shows the ad.
     */
    private void onDownloadConfirmed() {
        try {
            pendingDownload = false;

            if (promptDialog != null && promptDialog.isShowing()) {
                promptDialog.dismiss();
            }

            RomanticApplication.getInstance().getAdsManager().setAdCallback(new AdsCallback(this));

            if (RomanticApplication.getInstance().getAdsManager().isRewardedAdLoaded()) {

                RomanticApplication.getInstance().getAdsManager().showRewardedAd();
            } else {
                if (!RomanticApplication.getInstance().getAdsManager().isRewardedAdLoading()) {
                    RomanticApplication.getInstance().getAdsManager().loadRewardedAd();
                }

                showProgressDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void retryGallery() {
        try {
            openGallery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For the fixed menu entries: asks AdsManager to show an ad and then open the gallery through
     * retryGallery.
     */
    private void openGalleryDelayed() {
        final AllFramesActivity activity = AllFramesActivity.this;
        RomanticApplication.getInstance().getAdsManager().showAdThenRun(() -> activity.retryGallery(), 1);
    }

    /**
     * Opens the photo picker for the category: one image for single, two for double and three
     * otherwise. Both use request code 3256, which onActivityResult matches to launch the editor.
     */
    private void openGallery() {
        try {
            if (category.equals("single")) {
                Intent intent = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
                intent.putExtra("text", true);
                startActivityForResult(intent, 3256);
            } else {
                Intent intent = new Intent(getApplicationContext(), MultiplePhotoSelectionActivity.class);
                intent.putExtra("from_frames", true);
                intent.putExtra("count", category.equals("double") ? 2 : 3);
                startActivityForResult(intent, 3256);
            }

        } catch (NullPointerException e) {

            e.printStackTrace();
            runOnUiThread(this::showGalleryError);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog shown during a frame download, with a transparent window background;
     * downloadFrame shows it and its callback dismisses it.
     */
    private void createLoadingDialog() {
        try {
            loadingDialog = new Dialog((Context) contextRef.get());
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.dialog_custom_home);
            loadingDialog.setCancelable(true);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = loadingDialog.getWindow();
            Objects.requireNonNull(window);
            lp.copyFrom(window.getAttributes());
            lp.width = -2;
            lp.height = -2;
            loadingDialog.getWindow().setAttributes(lp);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for every input.
     */
    @Override
    public int downloadViewTypeFor(int i, int i1, int i2, int i3, int i4) {

        return 0;
    }

    /**
     * Creates the prompt and progress dialogs without content; showPromptDialog and
     * showProgressDialog inflate their layouts on each show. Both close with back but not by a
     * touch outside.
     */
    private void createDialogs() {
        try {
            promptDialog = new Dialog((Context) contextRef.get(), R.style.StylePromptDialog);
            promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            promptDialog.setCancelable(true);
            promptDialog.setCanceledOnTouchOutside(false);

            progressDialog = new Dialog((Context) contextRef.get(), R.style.StyleProgressDialog);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns its second argument unchanged.
     */
    @Override
    public int viewTypeFor(int i, int i1, int i2, int i3, int i4, int i5) {
        return i1;
    }

    /**
     * Chooses among the view-type codes the adapter passes, by the type of displayItems at index
     * i: the second argument for MENU, the fourth for AD and the last for anything else, such as
     * the BUTTON_TYPE footer. displayItems must therefore match the adapter's items index for
     * index.
     */
    @Override
    public int getViewType(int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {


        if (((FrameItem) this.displayItems.get(i)).getType().equals("MENU")) {

            return i1;

        } else if (((FrameItem) this.displayItems.get(i)).getType().equals("AD")) {
            return i3;

        } else {

            return i7;
        }

    }


    /**
     * Background counterpart of the list build in loadFrameMenu, writing into menuItems so the
     * shown list stays untouched until restoreListState swaps it in. menuItems is not cleared
     * here, so each rebuild relies on restoreListState having emptied it after the previous one.
     * adPositions is recomputed with the same every-ten rule.
     */
    private void rebuildMenu() {
        try {
            if (menuIcons != null) {
                for (int iconId : menuIcons) {
                    try {
                        FrameItem frameItem = new FrameItem();
                        frameItem.setType("MENU");
                        frameItem.setData(iconId);
                        frameItem.setKey("");
                        menuItems.add(frameItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            for (int i = 0; i < localFramePaths.size(); i++) {
                try {

                    FrameItem item = new FrameItem();
                    String path = (String) localFramePaths.get(i);
                    item.setType("MENU");
                    item.setData(path);

                    String fileName = path.substring(path.lastIndexOf('/') + 1);
                    item.setKey(category + "_frames" + extractDigits(fileName));

                    if (path.contains("https:")) {
                        item.setLabel((String) unlockLabels.get(path));
                    }

                    menuItems.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Old slot indices are dropped because the new list may hold a different number of
            // frames.
            adPositions.clear();


            for (int index = 10; index < menuItems.size(); index += 11) {
                try {
                    adPositions.add(index);
                    FrameItem adItem = new FrameItem();
                    adItem.setType("AD");
                    adItem.setData(adData);
                    adItem.setKey("");
                    menuItems.add(index, adItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one native ad for the floating options button when ads are enabled; onMenuAdLoaded
     * receives it.
     */
    private void loadNativeAd() {

        final AllFramesActivity activity;

        activity = AllFramesActivity.this;

        try {
            if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                new AdLoader.Builder(AllFramesActivity.this.getApplicationContext(), AllFramesActivity.this.getString(R.string.options_native_ad_unit_id)).forNativeAd((NativeAd ad) -> {
                    activity.onMenuAdLoaded(ad);
                }).

                        build().loadAd(new AdRequest.Builder().build());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the ad's icon on the options button with a pulsing animation, or an animated
     * placeholder when the ad has no icon. An ad that arrives while the activity is finishing,
     * destroyed or being recreated is destroyed at once; otherwise it replaces and destroys the
     * previous ad and enables the button.
     */
    private void onMenuAdLoaded(NativeAd ad) {
        try {
            Bitmap icon = getIconBitmap(ad);
            if (icon != null) {
                adImageView.setImageBitmap(icon);
                adLabel.setVisibility(View.VISIBLE);
                adButton.startAnimation(buttonAnimation);
            } else {
                adImageView.setImageResource(R.drawable.ad_loading_animation);
                adButton.clearAnimation();
                adLabel.setVisibility(View.GONE);
                ((AnimationDrawable) adImageView.getDrawable()).start();
            }
            if (AllFramesActivity.this.isDestroyed() || AllFramesActivity.this.isFinishing() || AllFramesActivity.this.isChangingConfigurations()) {
                ad.destroy();
            } else {
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = ad;
                adButton.setVisibility(View.VISIBLE);
                adButton.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Close button of the floating ad panel: empties and hides the panel, shows the button area
     * again and requests a new ad, which re-enables the button once it loads.
     */
    private void hideNativeAd(View view) {
        try {
            contentContainer.removeAllViews();
            nativeAdContainer.setVisibility(View.GONE);
            adPlaceholderLayout.setVisibility(View.VISIBLE);
            buttonExpanded = false;
            loadNativeAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the floating ad panel once per expansion: stops the pulse, hides and disables the
     * button, then inflates the native ad layout, fills it with the current nativeAd through
     * AdsManager at 220 dp tall, and wires the close button. buttonExpanded stays true until
     * hideNativeAd or back collapses the panel.
     */
    private void showNativeAd(View view) {
        try {
            if (!buttonExpanded) {
                buttonAnimation.cancel();
                buttonAnimation.reset();
                adButton.clearAnimation();
                adButton.setVisibility(View.INVISIBLE);
                adButton.setEnabled(false);
                nativeAdContainer.setVisibility(View.VISIBLE);
                adPlaceholderLayout.setVisibility(View.GONE);
                buttonExpanded = true;

                if (nativeAdContainer.getVisibility() != View.VISIBLE) {
                    adPlaceholderLayout.setVisibility(View.VISIBLE);
                } else {
                    View innerLayout = getLayoutInflater().inflate(R.layout.layout_native_ad_view, null);
                    nativeAdView = innerLayout.findViewById(R.id.nativeView);
                    RomanticApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView, FrameAssets.dpToPx(220.0f, getApplicationContext()));
                    findViewById(R.id.close_ad).setVisibility(View.VISIBLE);
                    findViewById(R.id.close_ad).setOnClickListener((view2) -> {
                        hideNativeAd(view2);
                    });
                    contentContainer.removeAllViews();
                    contentContainer.addView(innerLayout);
                    contentContainer.invalidate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the banner container to the pixel height of AdsManager's banner size, then loads an
     * AdView whose AdLoadedListener attaches it. With no size available the container is hidden.
     */
    private void loadBannerAd() {
        final AdSize adSize = RomanticApplication.getInstance().getAdsManager().getBannerAdSize();
        if (adSize != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerContainer.getLayoutParams();
            params.height = adSize.getHeightInPixels(getApplicationContext());
            bannerContainer.setLayoutParams(params);
            AdView ad = new AdView(getApplicationContext());

            bannerAd = ad;
            ad.setAdUnitId(getString(R.string.banner_ad_unit_id));
            bannerAd.setAdSize(adSize);

            bannerAd.setAdListener(new AdLoadedListener(this));

            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
            bannerAd.loadAd(adRequest);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Routes taps by buttonType and positionTag. The footer button fetches the online list when no
     * cached file exists, or just removes itself when one does; offline it shows the spinner for
     * 500 ms. A null tag opens a downloaded frame, New first clears the label and then opens it,
     * and any other tag starts a download: directly when the purchase state is known and ads are
     * off, otherwise through the prompt when online.
     */
    @Override
    public void onItemClick(int i, int i1, String positionTag, String buttonType, String tag) {

        if (buttonType != null) {
            if (buttonType.equals("BUTTON_TYPE")) {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                    try {
                        adapter.footerHolder.progressBar.setVisibility(View.VISIBLE);
                        adapter.footerHolder.label.setText(getString(R.string.loading_label));

                        if (!new File(framesFilePath).exists()) {
                            loadOnlineFrames();
                        } else {
                            // Removes the footer from both lists together so their indices stay
                            // aligned.
                            if (((FrameItem) adapter.getItems().get(adapter.getItemCount() - 1)).getType().equals("BUTTON_TYPE")) {
                                displayItems.remove(displayItems.size() - 1);
                                adapter.removeItem((FrameItem) adapter.getItems().get(adapter.getItemCount() - 1));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        adapter.footerHolder.progressBar.setVisibility(View.VISIBLE);
                        adapter.footerHolder.label.setVisibility(View.GONE);
                        final AllFramesActivity activity = AllFramesActivity.this;
                        new Handler(Looper.getMainLooper()).postDelayed(() -> activity.resetFooter(), 500L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (positionTag == null) {
                try {
                    // Converts the list index to one without ad slots, the numbering the editor
                    // receives; with slots at 10 and 21, tapping 15 gives 14.
                    itemPosition = i - adIndexOffset(i);
                    // Tapping the highlighted, just-downloaded entry clears its highlight.
                    if (i == adapter.getItemSpan()) {
                        selectAdapterItem(i);
                    }
                    handleItemClick(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (positionTag.equals("New")) {
                try {
                    itemPosition = i - adIndexOffset(i);
                    FrameItem updatedItem = (FrameItem) displayItems.get(i);
                    updatedItem.setLabel(null);
                    adapter.setItem(i, updatedItem);
                    handleItemClick(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Kept as the raw list index because downloadFrame and its callback address
                // displayItems directly.
                itemPosition = i;
                if (RomanticApplication.getInstance().isPurchaseStateKnown()) {

                    if (!RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                        try {
                            final AllFramesActivity activity = AllFramesActivity.this;
                            new Handler(Looper.getMainLooper()).postDelayed(() -> activity.startDownload(), 300L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        showPromptDialog();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    showPromptDialog();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }

            }
        }

    }

    /**
     * Entries at or after the menu icons hold frame data: a frame whose file exists opens the
     * gallery, otherwise a toast reports it missing. Lower indices are the menu icons, which go
     * through openGalleryDelayed. The raw index is compared with the icon count; the first ad slot
     * sits at 10, after the six icons.
     */
    private void handleItemClick(int i) {
        try {
            int menuCount = this.menuIcons != null ? this.menuIcons.length : 0;
            if (i >= menuCount) {
                // Also the frame resource handed to the editor in onActivityResult.
                selectedFramePath = (String) ((FrameItem) displayItems.get(i)).getData();
                if (new File(selectedFramePath).exists()) {
                    openGallery();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.frame_not_found), Toast.LENGTH_SHORT).show();
                }
            } else {
                openGalleryDelayed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Back first collapses an open floating ad panel and requests a new ad; only when the panel
     * isn't visible does it leave the activity.
     */
    @Override
    public void onBackPressed() {
        View view = nativeAdContainer;
        if (view == null || view.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        } else {
            try {
                loadNativeAd();
                contentContainer.removeAllViews();
                nativeAdContainer.setVisibility(View.GONE);
                adPlaceholderLayout.setVisibility(View.VISIBLE);
                buttonExpanded = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes the current category's folder, including missing parents.
     */
    private void createFramesDir() {
        final File framesDir;

        try {
            framesDir = new File(this.framesDir);
            if (!framesDir.exists()) {
                framesDir.mkdirs();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles two steps. Request 3256 is the photo picker: single returns one path under
     * gallery_image, others a list, and the editor is launched with the frames data, photos,
     * ad-free position, chosen frame and category under request 143. Request 143 is the editor: a
     * newListUpdated result replaces framesData and rebuilds the list in the background, otherwise
     * each frame the editor downloaded is updated in place.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent resultIntent) {

        super.onActivityResult(requestCode, responseCode, resultIntent);
        if (requestCode == 3256 && responseCode == RESULT_OK) {
            try {
                ArrayList uriArray = new ArrayList();

                if (category.equals("single")) {
                    uriArray.add(resultIntent.getStringExtra("gallery_image"));
                } else {
                    uriArray = resultIntent.getStringArrayListExtra("selected_photo_list");
                }
                try {
                    Bundle extras = new Bundle();
                    extras.putParcelable("framesData", framesData);
                    Intent intent = new Intent(this.getApplicationContext(), PhotoFramesEditActivity.class);
                    intent.putExtras(extras);
                    intent.putStringArrayListExtra("uriList", uriArray);
                    intent.putExtra("position", itemPosition);
                    intent.putExtra("selectedResource", selectedFramePath);
                    intent.putExtra("from", category);
                    startActivityForResult(intent, 143);
                    isResultProcessStarted = true;
                    isActivityResult = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((requestCode == 143 && responseCode == RESULT_OK) && !isActivityResult && resultIntent != null) {

            try {
                if (resultIntent.getBooleanExtra("newListUpdated", false)) {
                    try {
                        Bundle extras = resultIntent.getExtras();
                        if (extras != null) {
                            framesData = extras.getParcelable("framesData");
                        }
                        // Both maps are refilled from the new framesData during reloadAfterEdit.
                        urlsByKey.clear();
                        unlockLabels.clear();
                        reloadAfterEdit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ArrayList downloadPositions = resultIntent.getIntegerArrayListExtra("downloadedItemPositionsArrayList");
                        ArrayList downloadItems = resultIntent.getStringArrayListExtra("downloadedItemPathsArrayList");

                        if (downloadPositions != null && downloadPositions.size() > 0 && downloadItems != null && downloadItems.size() > 0) {
                            try {
                                int limit;
                                if (this.menuIcons != null) {
                                    limit = this.menuIcons.length;
                                } else {
                                    limit = 0;
                                }
                                for (int i = 0; i < downloadPositions.size(); i++) {
                                    int original = ((Integer) downloadPositions.get(i)).intValue();
                                    // Positions below the icon count are menu icons and are left
                                    // as they are.
                                    if (original < limit) continue;
                                    try {
                                        // Editor positions exclude ad slots; countAdSlots adds
                                        // back the slots before each one, so 25 becomes 27 with
                                        // slots at 10 and 21.
                                        int index = original + countAdSlots(original);
                                        FrameItem updItem = (FrameItem) displayItems.get(index);
                                        // The new path is set only when both lists pair up one to
                                        // one; otherwise only the label is cleared.
                                        if (downloadPositions.size() == downloadItems.size()) {
                                            updItem.setData(downloadItems.get(i));
                                        }
                                        updItem.setLabel(null);
                                        adapter.setItem(index, updItem);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Marks the editor round trip as finished so a later save no longer stores
                // isActivityResult as true.
                isResultProcessStarted = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Number of ad slots before the entry at ad-free index p_posn. Each slot passed pushes the
     * entry one further along, so the target moves up while thresholds 10, 21, 32 are tested: 25
     * passes 10 (moves to 26) and 21 (moves to 27) but not 32, giving 2.
     */
    private int countAdSlots(int p_posn) {
        int total = 0;
        int threshold = 10;

        while (threshold <= p_posn) {
            p_posn++;
            threshold = threshold + 11;
            total++;
        }
        return total;
    }

    /**
     * Creates the adapter over displayItems and starts one native ad load per slot, each filled in
     * by attachAdAt. Change animations are turned off so in-place item updates don't cross-fade.
     * After attaching, it reapplies any pending highlight and scroll state. Without a cached list
     * file it appends the footer button, stores the loading or offline label in
     * FrameAssets.selectedFramePath, and starts the online fetch when online.
     */
    private void setupRecyclerView() {
        try {
            adapter = new MultiTypeAdapter(
                    (Context) contextRef.get(),
                    (ItemClickListener) activityRef.get(),
                    "Landscape", 800, 480, "LOCK", "FRAMES");

            adapter.setItems(displayItems);
            if (adPositions.size() > 0) {
                final AllFramesActivity activity = AllFramesActivity.this;
                for (int index = 0; index < adPositions.size(); index++) {
                    RomanticApplication.getInstance().getAdsManager().loadNativeAdAt((Integer) adPositions.get(index), AllFramesActivity.this.getString(R.string.native_ad_unit_id), (ad, posn) -> {
                        activity.attachAdAt(ad, (int) posn);
                    });

                }
            }
            framesList.setHasFixedSize(true);
            if (framesList.getItemAnimator() != null) {
                ((SimpleItemAnimator) framesList.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            layoutManager = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false);

            framesList.setLayoutManager(layoutManager);
            framesList.setAdapter(adapter);
            if (pendingDownloadPosition != -1) {
                try {
                    // Highlights the entry downloaded before the relaunch or recreation.
                    adapter.setItemSpan(pendingDownloadPosition);
                    adapter.setHasMore(true);
                    adapter.notifyItemChanged(pendingDownloadPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (recyclerState != null) {
                layoutManager.onRestoreInstanceState(recyclerState);
            }

            // A missing cache file means saveOnlineFrames has not yet written this category's
            // list.
            if (!new File(framesFilePath).exists()) {
                try {
                    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        addDownloadButton();
                        FrameAssets.selectedFramePath = getString(R.string.loading_label);
                        loadOnlineFrames();
                    } else {
                        addDownloadButton();
                        FrameAssets.selectedFramePath = getString(R.string.offline_label);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the floating native ad views, sets the panel background with memory fallbacks, starts
     * with the panel hidden, makes the button's pulse repeat forever and requests the first ad.
     */
    private void initViews() {
        try {
            adPlaceholderLayout = findViewById(R.id.button_layout);
            adButton = findViewById(R.id.optionsButton);
            contentContainer = findViewById(R.id.content_container);
            nativeAdContainer = findViewById(R.id.nativeContainer);

            // Falls back to a downsampled bitmap, then to a plain colour, when memory runs short
            try {
                nativeAdContainer.setBackgroundResource(R.drawable.native_ad_background);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                try {
                    // Starts at exponent 1, a sample size of 2, and decodeBitmapSampled raises it
                    // on each further out-of-memory error.
                    Bitmap bitmap = decodeBitmapSampled(R.drawable.native_ad_background, 1);
                    if (bitmap != null) {
                        BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
                        nativeAdContainer.setBackground(background);
                    }
                } catch (OutOfMemoryError | Exception e2) {
                    e2.printStackTrace();
                    nativeAdContainer.setBackgroundColor(getColor(R.color.ad_background_fallback));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            buttonAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.button_pulse);
            adImageView = findViewById(R.id.optionsImage);
            adLabel = findViewById(R.id.label_options);

            nativeAdContainer.setVisibility(View.INVISIBLE);
            adPlaceholderLayout.setVisibility(View.VISIBLE);
            final AllFramesActivity activity = AllFramesActivity.this;
            adButton.setOnClickListener((given) -> activity.showNativeAd(given));
            buttonAnimation.setRepeatCount(Animation.INFINITE);
            loadNativeAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the adapter's highlight and redraws entry i.
     */
    private void selectAdapterItem(int i) {
        try {
            adapter.setHasMore(false);
            adapter.setItemSpan(-1);
            adapter.notifyItemChanged(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a resource with a sample size of 2 to the power blur: 1 gives 2, halving each side,
     * and 2 gives 4. On an out-of-memory error it retries with the next power; other failures
     * return null.
     */
    private Bitmap decodeBitmapSampled(int resId, int blur) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) Math.pow(2.0, (double) blur);
            return BitmapFactory.decodeResource(getResources(), resId, options);
        } catch (OutOfMemoryError e) {
            return decodeBitmapSampled(resId, blur + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Callback for a slot's native ad from setupRecyclerView: stores the ad in the AD entry at
     * position and updates the adapter and displayItems together. Ads arriving while the activity
     * is finishing, destroyed or being recreated are destroyed instead of shown.
     */
    private void attachAdAt(NativeAd ad, int position) {
        try {
            if (AllFramesActivity.this.isDestroyed() || AllFramesActivity.this.isFinishing() || AllFramesActivity.this.isChangingConfigurations()) {
                ad.destroy();
                return;
            }
            nativeAds.add(ad);

            FrameItem adItem = (FrameItem) displayItems.get(position);

            adItem.setData(nativeAds.get(nativeAds.size() - 1));

            adapter.setItem(position, adItem);

            displayItems.set(position, adItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as attachAdAt, used for the ad loads that restoreListState starts after a rebuild.
     */
    private void refreshAdAt(NativeAd ad, int position) {
        try {
            if (AllFramesActivity.this.isDestroyed() || AllFramesActivity.this.isFinishing() || AllFramesActivity.this.isChangingConfigurations()) {
                ad.destroy();
                return;
            }
            nativeAds.add(ad);
            FrameItem adItem = (FrameItem) displayItems.get(position);

            adItem.setData(nativeAds.get(nativeAds.size() - 1));

            adapter.setItem(position, adItem);

            displayItems.set(position, adItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the footer's label and hides its spinner after the offline tap.
     */
    private void resetFooter() {
        try {
            if (adapter != null && adapter.footerHolder != null) {
                adapter.footerHolder.label.setVisibility(View.VISIBLE);
                adapter.footerHolder.progressBar.setVisibility(View.INVISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves what the list build and the editor round trip need after recreation. The adapter's
     * highlighted position goes under downloadImagePosition, and a started editor launch stores
     * isActivityResult as true.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putInt("itemPosition", itemPosition);
            outState.putString("category", category);
            outState.putBoolean("isResultProcessStarted", isResultProcessStarted);
            outState.putString("selectedResource", selectedFramePath);
            if (framesData != null) {
                outState.putParcelable("framesData", framesData);
            }
            if (adapter != null) {
                outState.putInt("downloadImagePosition", adapter.getItemSpan());
            }
            if (isResultProcessStarted) {
                outState.putBoolean("isActivityResult", true);
            }
            if (framesList.getLayoutManager() != null) {
                outState.putParcelable("rPosition", framesList.getLayoutManager().onSaveInstanceState());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills a new FramesData with a version and, for each array entry, its image link, icon link
     * and params in parallel lists. With isOnlineSave the version sits on sourceObject itself, as
     * in the cached file and the online category object; otherwise it is read from a nested data
     * object. A broken entry is skipped with its exception printed.
     */
    private void parseFramesData(JSONObject sourceObject, JSONArray framesArray, boolean isOnlineSave) {
        try {
            framesData = new FramesData();

            // Update frame version number
            if (isOnlineSave) {
                framesData.setVersionNumber(sourceObject.getInt("version_number"));
            } else {
                JSONObject data = null;
                try {
                    data = sourceObject.getJSONObject("data");
                    framesData.setVersionNumber(data.getInt("version_number"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            for (int i = 0; i < framesArray.length(); i++) {
                try {
                    JSONObject item = framesArray.getJSONObject(i);
                    framesData.addImageLink(item.getString("image_link"));
                    framesData.addIconLink(item.getString("icon_link"));
                    framesData.addParams(item.getString("params"));
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Rewrites a category's cached list only when its version number changed
    private void saveOnlineFrames(String jsonString) {
        String fileDir = null;
        boolean isUpToDate;

        try {
            // Expects frames_content to hold single_data, double_data and triple_data; a missing
            // one throws and ends the loop for the categories after it.
            JSONObject framesContent = new JSONObject(jsonString).getJSONObject("frames_content");
            // Reused across categories; each write overwrites both keys, so each file holds only
            // its own version and data.
            JSONObject framesContentUpd = new JSONObject();

            for (String key : dataKeys) {
                JSONObject catObject = framesContent.getJSONObject(key);
                isUpToDate = false;

                switch (key) {
                    case "single_data":
                        fileDir = singleFramesFilePath;
                        if (singleFramesFile.exists()) {
                            isUpToDate = isSameVersion(singleFramesFile, catObject);
                        }
                        break;

                    case "double_data":
                        fileDir = doubleFramesFilePath;
                        if (doubleFramesFile.exists()) {
                            isUpToDate = isSameVersion(doubleFramesFile, catObject);
                        }
                        break;

                    case "triple_data":
                        fileDir = tripleFramesFilePath;
                        if (tripleFramesFile.exists()) {
                            isUpToDate = isSameVersion(tripleFramesFile, catObject);
                        }
                        break;
                }

                // A cached file that is missing or unreadable counts as outdated. The written form
                // is version_number plus a data array of image_link, icon_link and params objects,
                // which loadFrameMenu reads back.
                if (!isUpToDate) {
                    try {
                        framesContentUpd.put("version_number", catObject.getInt("version_number"));
                        JSONArray dataArray = catObject.getJSONArray("data");
                        JSONArray updatedArray = new JSONArray();

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            JSONObject upd = new JSONObject();
                            upd.put("image_link", obj.getString("image_link"));
                            upd.put("icon_link", obj.getString("icon_link"));
                            upd.put("params", obj.getString("params"));
                            updatedArray.put(i, upd);
                        }
                        framesContentUpd.put("data", updatedArray);
                        if (fileDir != null) {
                            writeTextFile(fileDir, framesContentUpd.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Replaces the file at fileDir with content, creating missing parent folders; content is
     * encoded with the platform default charset, and the stream is closed in finally even after a
     * failed write.
     */
    private void writeTextFile(String fileDir, String content) {
        FileOutputStream fos = null;
        try {
            File file = new File(fileDir);
            if (file.getParentFile() == null) {
                return;
            }
            file.getParentFile().mkdirs();
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True only when the cached file parses and its version_number equals the downloaded
     * category's; an unreadable file or a missing key gives false and leads to a rewrite.
     */
    private boolean isSameVersion(File file, JSONObject catObject) {
        boolean fileExists = false;
        JSONObject data = null;

        data = readJsonFile(file);

        if (data != null) {
            try {
                if (data.getInt("version_number") == catObject.getInt("version_number")) {
                    fileExists = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fileExists;
    }

    /**
     * Inflates the download prompt into promptDialog on each call, full screen with the dialog
     * colour. OK goes to onDownloadClick and the close area dismisses; it is shown only if not
     * already showing and the activity isn't finishing.
     */
    private void showPromptDialog() {
        try {
            if (promptDialog.getWindow() != null) {
                promptDialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
                promptDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            View dialogView = getLayoutInflater().inflate(R.layout.dialog_prompt_services, null, false);

            promptDialog.setContentView(dialogView);

            RelativeLayout promptCancel = dialogView.findViewById(R.id.closedDialog);
            RelativeLayout promptOk = dialogView.findViewById(R.id.promptOkChoice);

            TextView dialogMessage = dialogView.findViewById(R.id.alertMessage);

            dialogMessage.setText(getString(R.string.download_prompt_message));

            final AllFramesActivity activity = AllFramesActivity.this;

            promptCancel.setOnClickListener((given) -> activity.dismissPromptDialog(given));
            promptOk.setOnClickListener((given) -> activity.onDownloadClick(given));

            if ((promptDialog != null) && (!promptDialog.isShowing()) && (!AllFramesActivity.this.isFinishing())) {
                promptDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the waiting dialog while the rewarded ad loads, at 90% of the screen width (972 px on
     * a 1080 px screen). Closing it also keeps AdsCallback from showing the ad once loaded,
     * because that checks the dialog is still showing.
     */
    private void showProgressDialog() {
        try {
            int screenWidth = this.getResources().getDisplayMetrics().widthPixels;

            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
                progressDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            View dialogView = getLayoutInflater().inflate(R.layout.custom_caption_dialog, null, false);

            progressDialog.setContentView(dialogView);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(progressDialog.getWindow().getAttributes());
            layoutParams.width = (int) (screenWidth * 0.9f);
            layoutParams.gravity = Gravity.CENTER;
            progressDialog.getWindow().setAttributes(layoutParams);

            FrameLayout srcCancel = dialogView.findViewById(R.id.closedDialog);
            ProgressBar downloadProgress = dialogView.findViewById(R.id.progressDownload);

            DrawableTints.tintDrawable(downloadProgress.getIndeterminateDrawable(), this.getColor(R.color.progress_tint));

            final AllFramesActivity activity = AllFramesActivity.this;

            srcCancel.setOnClickListener((given) -> activity.dismissProgressDialog(given));

            if ((progressDialog != null) && (!progressDialog.isShowing()) && (!AllFramesActivity.this.isFinishing())) {
                progressDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissPromptDialog(View view) {
        try {
            if (promptDialog != null && promptDialog.isShowing()) {
                promptDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgressDialog(View view) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the frame at itemPosition on AsyncLoader's background task and updates the list on
     * completion. The entry's data is an online preview link, looked up in urlsByKey for the full
     * image URL; the file keeps the URL's last path segment as its name inside framesFolder. The
     * background step returns path:position, or null on failure after deleting a partly written
     * file.
     */
    private void downloadFrame() {

        // A one-element array because the anonymous task can't assign a captured local variable.
        final File dest[] = {null};

        if ((loadingDialog != null) && (!loadingDialog.isShowing())) {
            loadingDialog.show();
        }

        AsyncLoader.DownloadTaskBase task = new AsyncLoader.DownloadTaskBase() {
            @Override
            public String doInBackground() {
                int startIndx;
                InputStream is = null;
                FileOutputStream output = null;
                try {
                    // Captured before the transfer so the result names the entry that was tapped,
                    // even if itemPosition changes meanwhile.
                    int position = AllFramesActivity.this.itemPosition;

                    URL url = new URL((String) urlsByKey.get(((FrameItem) displayItems.get(itemPosition)).getData().toString()));

                    String imageFileName = url.getPath();
                    if (imageFileName != null) {
                        startIndx = imageFileName.lastIndexOf('/');
                        imageFileName = imageFileName.substring(startIndx);
                    } else {
                        imageFileName = null;
                    }
                    if (imageFileName != null) {
                        dest[0] = new File(AllFramesActivity.this.framesFolder, imageFileName);
                    } else {
                        dest[0] = null;
                    }

                    HttpURLConnection http = (HttpURLConnection) url.openConnection();
                    http.setDoInput(true);
                    http.connect();

                    is = http.getInputStream();

                    output = new FileOutputStream(dest[0]);

                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = is.read(buffer)) != -1) {
                        output.write(buffer, 0, n);
                    }
                    output.flush();
                    output.close();
                    output = null;

                    new MediaScanNotifier(AllFramesActivity.this.getApplicationContext(), dest[0].getAbsolutePath());

                    // The position follows the last colon, which onDownloaded splits on.
                    return dest[0].getAbsolutePath() + ":" + position;

                } catch (Exception e) {
                    e.printStackTrace();
                    if (output != null) {
                        try {
                            output.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                        dest[0].delete();
                    }

                } finally {

                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(Object result) {
                onDownloaded((String) result);
            }

            public void onDownloaded(String s) {
                try {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // disposables is null only after onDestroy, so the download finished after the
                    // activity was destroyed; it relaunches itself with restart, the frames data,
                    // scroll state and the position to highlight, which onCreate and
                    // setupRecyclerView read back.
                    if (disposables == null) {
                        try {
                            Bundle extras = new Bundle();
                            if (framesData != null) {
                                extras.putParcelable("framesData", framesData);
                            }
                            Parcelable recyclerState = layoutManager.onSaveInstanceState();
                            extras.putParcelable("rPosition", recyclerState);
                            Intent intent = AllFramesActivity.this.getIntent();
                            intent.putExtra("restart", true);
                            intent.putExtra("downloadImagePosition", itemPosition);
                            intent.addFlags(0x00010000);
                            intent.putExtras(extras);
                            AllFramesActivity.this.finish();
                            AllFramesActivity.this.overridePendingTransition(0, 0);
                            AllFramesActivity.this.startActivity(intent);
                            AllFramesActivity.this.overridePendingTransition(0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // s is null when the download failed, leaving the entry as it was.
                        if (s != null) {
                            try {
                                String[] data = s.split(":");
                                String filePath = data[0];
                                String fileNameWithExt = filePath.substring(filePath.lastIndexOf('/') + 1);
                                int downloadItem = Integer.parseInt(data[1]);
                                // The same key form loadFrameMenu gives the entry, for example
                                // single_frames3.
                                String catName = category + "_frames" + extractDigits(fileNameWithExt.toString());

                                // Adds 1 to the frame's download counter in Firebase Realtime
                                // Database with a server-side increment, so downloads made at the
                                // same time are all counted.
                                FirebaseDatabase.getInstance().getReference().child("romantic_likes").child("framesCategory").child(catName)
                                        .child("totalDownloads").setValue(ServerValue.increment(1L));

                                // Highlights the entry, points it at the local file and labels it
                                // New, so the next tap clears the label and opens it.
                                adapter.setItemSpan(downloadItem);
                                adapter.setHasMore(true);
                                FrameItem updItem = (FrameItem) displayItems.get(downloadItem);
                                updItem.setData(filePath);
                                updItem.setLabel("New");
                                adapter.setItem(downloadItem, updItem);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        AsyncLoader.execute(task);

    }

    /**
     * Reveals the list in place of the shimmer and raises the toolbar to 10 while the list can
     * scroll up, dropping it back to 1 at the top.
     */
    private void setupScrollElevation() {
        try {
            framesList.setVisibility(View.VISIBLE);
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            final Toolbar bar = findViewById(R.id.toolbar_body);

            framesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rc, int state) {
                    super.onScrollStateChanged(rc, state);
                }

                @Override
                public void onScrolled(RecyclerView rc, int dx, int dy) {
                    super.onScrolled(rc, dx, dy);
                    if (framesList.canScrollVertically(-1)) {
                        bar.setElevation(10.0f);
                    } else {
                        bar.setElevation(1.0f);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a fetch or an edit. It drops the footer, hands the rebuilt menuItems to the
     * adapter, copies the adapter's items back into displayItems so both index alike, and empties
     * menuItems for the next rebuild. It then requests ads for every slot again and restores the
     * scroll position captured first.
     */
    private void restoreListState() {
        try {
            // Empty when the rebuild produced no entries, as after a failed fetch; the current
            // list is then kept.
            if (menuItems.isEmpty()) {
                return;
            }
            if (layoutManager != null) {
                recyclerState = layoutManager.onSaveInstanceState();
            }
            if (adapter.getItemCount() > 0) {
                try {
                    if (((FrameItem) adapter.getItems().get(adapter.getItemCount() - 1)).getType().equals("BUTTON_TYPE")) {
                        adapter.removeItem((FrameItem) adapter.getItems().get(adapter.getItemCount() - 1));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            adapter.setItemsWithDiff(menuItems);
            displayItems.clear();
            displayItems.addAll(adapter.getItems());
            menuItems.clear();
            final AllFramesActivity activity = AllFramesActivity.this;
            for (int index = 0; index < adPositions.size(); index++) {
                RomanticApplication.getInstance().getAdsManager().loadNativeAdAt((Integer) adPositions.get(index), AllFramesActivity.this.getString(R.string.native_ad_unit_id), (ad, posn) -> {
                    activity.refreshAdAt(ad, (int) posn);
                });

            }
            if (recyclerState != null) {
                layoutManager.onRestoreInstanceState(recyclerState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list in the background after the editor changed framesData, then
     * restoreListState swaps it in on the main thread.
     */
    private void reloadAfterEdit() {
        try {
            Observable observable;
            observable = createFramesObservable().map(given -> refreshLocalFrames((String) given));

            disposables.add((Disposable) observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onComplete() {
                            restoreListState();
                        }

                        @Override
                        public void onNext(Object val) {
                            e((String) val);
                        }

                        public void e(String val) {
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background step of reloadAfterEdit: refills the link maps, rescans the folder and stages the
     * new entries in menuItems.
     */
    private String refreshLocalFrames(String val) {
        try {
            buildUrlMaps();
            loadFolderFrames();
            rebuildMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Fetches the online list in the background and, on completion, swaps the rebuilt entries in
     * through restoreListState; errors reach an empty onError, leaving the footer and the current
     * list.
     */
    private void loadOnlineFrames() {
        try {
            Observable observable;
            observable = createFramesObservable().map(given -> fetchOnlineFrames((String) given));
            disposables.add((Disposable) observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onComplete() {
                            restoreListState();
                        }

                        @Override
                        public void onNext(Object val) {
                            e((String) val);
                        }

                        public void e(String val) {
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background step of loadOnlineFrames. It downloads the JSON, parses the current category's
     * object (category plus _data under frames_content) into framesData, saves all three
     * categories' cached lists, and stages a rebuilt list in menuItems. A null download changes
     * nothing.
     */
    private String fetchOnlineFrames(String val) {
        try {
            String framesContent = new TextDownloader().download("https://content.example/online_frames.txt");

            if (framesContent != null) {
                String key;
                try {
                    JSONObject fContent = new JSONObject(framesContent);
                    key = this.category + "_data";

                    try {
                        JSONObject catObject = fContent.getJSONObject("frames_content").getJSONObject(key);
                        parseFramesData(catObject, catObject.getJSONArray("data"), true);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    saveOnlineFrames(framesContent);
                    buildUrlMaps();
                    loadFolderFrames();
                    rebuildMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Maps each frame's preview link to its full image URL and to the Unlock label, pairing the
     * two link lists by index. Entries already present are overwritten; the maps are cleared only
     * before an edit-driven reload.
     */
    private void buildUrlMaps() {
        try {
            if (framesData != null) {
                ArrayList itemsList = framesData.getImageLinks();
                ArrayList unlockNames = framesData.getIconLinks();

                for (int i = 0; i < itemsList.size(); i++) {

                    urlsByKey.put((String) unlockNames.get(i), (String) itemsList.get(i));

                    unlockLabels.put((String) unlockNames.get(i), "Unlock");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills localFramePaths with one entry per known frame. With links in framesData, each image
     * link's file name is looked up in the folder: a match gives the local absolute path,
     * otherwise the preview link, so a link ending frame3.png with frame3.png in the folder gives
     * the file. With an empty folder the preview links are used as they are; with no framesData or
     * no links, the folder's files are listed.
     */
    private void loadFolderFrames() {
        try {
            String fileURL = null;
            boolean fileExists = false;
            ArrayList localFramesPath = null;
            localFramePaths.clear();
            File frameFolder = new File(framesDir);

            if (!frameFolder.exists()) {
                frameFolder.mkdirs();
            }
            File[] frameFiles = frameFolder.listFiles();
            if (frameFiles != null && frameFiles.length > 0) {


                if (framesData != null) {
                    ArrayList resourceUrls = framesData.getImageLinks();
                    ArrayList onlinePaths = framesData.getIconLinks();
                    if (resourceUrls.size() > 0) {
                        // Prefer an already downloaded file, otherwise keep the online preview
                        for (int i = 0; i < resourceUrls.size(); i++) {
                            fileURL = ((String) resourceUrls.get(i)).substring(((String) resourceUrls.get(i)).lastIndexOf("/") + 1);
                            for (File file : frameFiles) {
                                if (fileURL.equals(file.getName())) {
                                    localFramePaths.add(file.getAbsolutePath());
                                    fileExists = true;
                                    break;
                                }
                            }
                            if (!fileExists) {
                                localFramePaths.add(onlinePaths.get(i));
                            } else {
                                // Reset for the next link.
                                fileExists = false;
                            }
                        }
                    } else {
                        collectLocalFiles(frameFiles);
                    }
                } else {
                    collectLocalFiles(frameFiles);
                }

            } else if (framesData != null) {
                localFramesPath = framesData.getIconLinks();
                if (localFramesPath.size() > 0) {
                    localFramePaths.addAll(localFramesPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the folder's files in FileComparators.FILE_ORDER, leaving out names ending in txt such
     * as the cached frames.txt; the array is sorted in place.
     */
    private void collectLocalFiles(File[] frameFiles) {
        try {
            Arrays.sort(frameFiles, FileComparators.FILE_ORDER);
            for (File file : frameFiles) {
                if (!file.getName().endsWith("txt")) {
                    localFramePaths.add(file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the BUTTON_TYPE footer to displayItems and the adapter together, keeping their
     * indices equal.
     */
    private void addDownloadButton() {
        try {
            FrameItem buttonItem = new FrameItem();
            buttonItem.setType("BUTTON_TYPE");
            buttonItem.setKey("");
            displayItems.add(buttonItem);
            adapter.addItem(adapter.getItemCount(), buttonItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
