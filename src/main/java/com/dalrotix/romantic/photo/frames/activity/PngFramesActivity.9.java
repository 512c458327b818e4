package com.dalrotix.romantic.photo.frames.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import app.stickers.ChosenStickersFragment;

import tasks.AsyncLoader;

import bottomContainer.ItemClickListener;
import sticker.StickerView;
import editMode.FrameItem;
import observer.Observer;
import scheduler.IoScheduler;
import mainthread.AndroidSchedulers;
import disposable.CompositeDisposable;
import disposable.Subscription;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import app.backgrounds.ViewIds;
import app.backgrounds.LayoutIds2;
import app.backgrounds.StringIds;
import app.backgrounds.FrameActionListener;
import app.backgrounds.ActionListener;
import app.backgrounds.MediaScanNotifier;
import app.backgrounds.FrameAssets;
import imaging.BitmapLoader;

import galleryPath2.BaseActivity;

import app.picker.TextStyleAdapter;
import app.picker.OptionAdapter;
import app.picker.FragmentListAdapter;

/**
 * Editor screen for PNG frames. It restores or receives the current frame state, loads frame data
 * off the main thread, can download greeting images into a local cache, and places bitmaps onto a
 * StickerView canvas.
 */
public class PngFramesActivity extends BaseActivity
        implements ItemClickListener, OptionAdapter.StickerListener,
        OptionAdapter.SelectionListener, FrameActionListener, ActionListener, ChosenStickersFragment.ExportListener {

    private final ArrayList frameItems = new ArrayList();
    private final ArrayList greetingItems = new ArrayList();
    private final ArrayList allItems = new ArrayList();
    private final HashMap cacheMap = new HashMap();
    private final List fontItems = new ArrayList();
    private final SparseArray fragmentsByPosition = new SparseArray();
    private final ArrayList colorItems = new ArrayList();
    private final HashMap frameIndexMap = new HashMap();
    private HashMap bitmapCache;
    private final ArrayList cachedResults = new ArrayList();

    private ScrollView scrollView;
    private LinearLayout colorPanel;
    private DisplayMetrics displayMetrics;
    private Dialog loadingDialog;
    private String currentFramePath;
    private LinearLayout editLayout;
    private LinearLayout borderLayout;
    private LinearLayout effectsLayout;
    private boolean frameChanged;
    private ViewPager2 viewPager;
    private LinearLayout bottomToolsLayout;
    private boolean activityResult;
    private boolean isFrameUnlocked;
    private int selectedPosition;
    private boolean isRatingShown;
    private String imagePath;
    private boolean featherCreated;
    private String pendingPath;
    private LinearLayout container;
    private TextStyleAdapter adapter;
    FrameLayout adBannerContainer;
    private int itemSize;
    private TabLayout tabLayout;
    private FragmentListAdapter fragmentAdapter;
    private int aspectX;
    private boolean isNightMode;
    private int aspectY;
    FrameLayout adFrameLayout;
    private WeakReference contextRef;
    private WeakReference hostRef;
    private WeakReference fragmentRef;
    private WeakReference listenerRef;
    private WeakReference activityRef;
    private WeakReference fragmentManagerRef;
    private WeakReference chosenStickersListenerRef;
    private ImageView doneButton;
    private int itemWidth;
    private int itemHeight;
    private ImageButton backButton;
    RecyclerView recyclerView;
    RecyclerView frameRecycler;
    RecyclerView colorRecycler;
    private FrameLayout adContainerLayout;
    private boolean isNewFrameUnLocked;
    RelativeLayout canvasLayout;
    AdView adView;
    private StickerView editView;

    private File resultFile;
    private File cacheFile;
    private File cacheFile2;
    private AsyncLoader.DownloadTaskBase adLoader;
    AsyncLoader.DownloadTaskBase backgroundTask;
    private Dialog downloadDialog;
    private int borderPosition;
    private int backgroundFramePosition;
    private boolean adLoaded;
    CompositeDisposable adHelper;
    private int greetingPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN. It is passed as both value and mask
        // so only that bit changes, and it is set before setContentView.
        getWindow().setFlags(1024, 1024);
        setContentView(LayoutIds2.activityPngFrames);
        try {
            // These hold the activity weakly and are cleared and nulled in onDestroy, so nothing
            // reached through them keeps the destroyed activity alive.
            this.contextRef = new WeakReference<>(this);
            this.hostRef = new WeakReference<>(this);
            this.fragmentRef = new WeakReference<>(this);
            this.listenerRef = new WeakReference<>(this);

            displayMetrics = getResources().getDisplayMetrics();
            container = findViewById(ViewIds.container);
            borderLayout = findViewById(ViewIds.borderLayout);
            bottomToolsLayout = findViewById(ViewIds.bottomToolsLayout);
            colorPanel = findViewById(ViewIds.colorPanel);
            effectsLayout = findViewById(ViewIds.effectsLayout);
            editLayout = findViewById(ViewIds.editLayout);
            backButton = findViewById(ViewIds.backButton);
            frameRecycler = findViewById(ViewIds.frameRecycler);
            colorRecycler = findViewById(ViewIds.colorRecycler);
            recyclerView = findViewById(ViewIds.recyclerView);
            scrollView = findViewById(ViewIds.scrollView);
            // Integer division happens first, then the float divide. For example, 1080 px wide
            // gives 1080 / 4 = 270, and 270 / 1.6666 ≈ 162.006, which truncates to 162.
            itemSize = (int) (displayMetrics.widthPixels / 4 / 1.6666F);

            fragmentManagerRef = new WeakReference<>(k0());
            activityRef = new WeakReference<>(this);
            chosenStickersListenerRef = new WeakReference<>(this);
            adFrameLayout = findViewById(ViewIds.adFrameLayout);
            viewPager = findViewById(ViewIds.viewPager);
            // Users cannot swipe between pages, so the page changes only when code selects it.
            viewPager.setUserInputEnabled(false);
            tabLayout = findViewById(ViewIds.tabLayout);
            doneButton = findViewById(ViewIds.doneButton);
            canvasLayout = findViewById(ViewIds.canvasLayout);
            adContainerLayout = findViewById(ViewIds.adContainerLayout);

            editView = new StickerView((Context) this.contextRef.get());
            editView.setActive(false);
            editView.setContext((Context) this.contextRef.get());

            // A saved state takes priority over intent extras. Its keys must match those written
            // in onSaveInstanceState. The first launch reads "final_result" instead, and
            // isRatingShown comes only from extras, so it is false after a restore.
            if (savedInstanceState != null) {
                currentFramePath = savedInstanceState.getString("final_crop_image");
                backgroundFramePosition = savedInstanceState.getInt("backgroundFramePosition");
                borderPosition = savedInstanceState.getInt("borderPosition");
                selectedPosition = savedInstanceState.getInt("selected_position");
                aspectX = savedInstanceState.getInt("width1");
                aspectY = savedInstanceState.getInt("height1");
                imagePath = savedInstanceState.getString("path_background_frame");
                frameChanged = savedInstanceState.getBoolean("isResultRestored");
                activityResult = savedInstanceState.getBoolean("isActivityResult");
                isNewFrameUnLocked = savedInstanceState.getBoolean("isNewFrameUnLocked");
                isFrameUnlocked = savedInstanceState.getBoolean("isFrameUnlocked");
            } else {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    currentFramePath = extras.getString("final_result");
                    isRatingShown = extras.getBoolean("isRestartCase");
                    isFrameUnlocked = extras.getBoolean("isFreshFrameUnlocked");
                    isNewFrameUnLocked = extras.getBoolean("isNewFrameUnLocked");
                    selectedPosition = extras.getInt("notifyPosition");
                }
            }

            // The banner is only set up when ad settings allow it. Posting defers loading until
            // the container is attached, and until then adBannerContainer stays null, which
            // onDestroy checks.
            if (RomanticApplication.getInstance().getAdSettings().shouldShowAds()) {
                adBannerContainer = findViewById(ViewIds.adBannerContainer);
                adBannerContainer.post(() -> loadAdBanner());
            }

            // loadFrameData runs on the io scheduler and its result is ignored. initViews runs
            // only on completion, so an error leaves the views uninitialised because onError does
            // nothing.
            adHelper.add((Subscription)
                    getLoadTaskLogger()
                            .map(path -> this.loadFrameData(path))
                            // Work runs on the io scheduler, the result is delivered on the main thread
                            .subscribeOn(IoScheduler.get())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new Observer() {
                                @Override
                                public void onNext(Object result) {
                                }

                                @Override
                                public void onComplete() {
                                    // Start loading items once data is ready
                                    initViews();
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                }
                            })
            );

            findViewById(ViewIds.saveButton).setOnClickListener(v -> onSaveButtonClick(v));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Ad views are torn down and subscriptions disposed before the weak references are
        // cleared. A failure in any step is caught, so the remaining steps after it are skipped.
        super.onDestroy();
        try {
            if (adBannerContainer != null) {
                adBannerContainer.removeAllViews();
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            // Dispose pending subscriptions
            if (adHelper != null) {
                // clear drops the current subscriptions and dispose stops the container. After
                // nulling, any later use must check for null.
                adHelper.clear();
                adHelper.dispose();
                adHelper = null;
            }

            if (adLoader != null) {
                adLoader.cancel();
                adLoader = null;
            }

            if (backgroundTask != null) {
                backgroundTask.cancel();
            }

            if (contextRef != null) {
                contextRef.clear();
                contextRef = null;
            }
            if (hostRef != null) {
                hostRef.clear();
                hostRef = null;
            }
            if (fragmentRef != null) {
                fragmentRef.clear();
                fragmentRef = null;
            }
            if (listenerRef != null) {
                listenerRef.clear();
                listenerRef = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT. isNightMode is only ever set to true
        // here, never reset.
        if ((intent.getFlags() & 131072) > 0) {
            isNightMode = true;
        }
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String finalResult = extras.getString("final_result");
                // This key is "isFrameUnlocked", while onCreate reads "isFreshFrameUnlocked".
                // isNewFrameUnLocked is only raised here, never lowered.
                boolean isFrameUnlocked = extras.getBoolean("isFrameUnlocked");
                if (isFrameUnlocked) {
                    isNewFrameUnLocked = true;
                }
                // The bitmap is decoded on the io scheduler and added as the sticker at index 0 on
                // the main thread.
                adHelper.add((Subscription) getLoadTaskLogger()
                        .map(path -> loadFrameBitmap(finalResult, isFrameUnlocked, path))
                        .subscribeOn(IoScheduler.get())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new Observer() {
                            @Override
                            public void onNext(Object bitmap) {
                                addStickerView(0, (Bitmap) bitmap);
                            }

                            @Override
                            public void onError(Throwable t) {
                            }

                            @Override
                            public void onComplete() {
                                try {
                                    // The scroll position is read before items are swapped and
                                    // restored afterwards, so the list does not jump. fontItems is
                                    // a one-shot pending list. It is cleared after being applied
                                    // and also on failure, so it is never applied twice.
                                    if (isFrameUnlocked) {
                                        LinearLayoutManager layoutManager = (LinearLayoutManager) frameRecycler.getLayoutManager();
                                        // The value stays -1 when there is no layout manager, and
                                        // then no scroll is restored.
                                        int firstVisiblePos = -1;
                                        if (layoutManager != null) {
                                            firstVisiblePos = layoutManager.b2();
                                        }
                                        if (adapter != null && fontItems.size() > 0) {
                                            try {
                                                adapter.setItemsWithDiff(fontItems);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (firstVisiblePos != -1) {
                                                frameRecycler.q1(firstVisiblePos);
                                            }
                                            // After the diff, frameItems mirrors the adapter's
                                            // contents.
                                            frameItems.clear();
                                            frameItems.addAll(adapter.getItems());
                                            fontItems.clear();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    fontItems.clear();
                                }
                            }
                        })
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void doNothing() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putString("final_crop_image", currentFramePath);
            outState.putString("path_background_frame", imagePath);
            outState.putBoolean("isNewFrameUnLocked", isNewFrameUnLocked);
            outState.putBoolean("isFrameUnlocked", isFrameUnlocked);
            outState.putInt("backgroundFramePosition", backgroundFramePosition);
            outState.putInt("borderPosition", borderPosition);
            outState.putInt("selected_position", selectedPosition);
            outState.putInt("width1", aspectX);
            outState.putInt("height1", aspectY);
            outState.putBoolean("isResultRestored", frameChanged);
            // When frameChanged is false this key is not written, so a restore reads it as false.
            if (frameChanged) {
                outState.putBoolean("isActivityResult", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds, but does not start, a task that downloads the greeting at greetingPosition. It
     * caches the image as a PNG and yields the cached path, or null on any failure.
     */
    private void createImageLoadTask() {
        adLoader = new AsyncLoader.DownloadTaskBase<String>() {

            @Override
            public String doInBackground() {
                Bitmap bitmap = null;
                URL url = null;
                InputStream inputStream = null;
                try {
                    // The URL comes from greetingItems[greetingPosition], whose key is looked up
                    // in frameIndexMap. An IOException here leaves bitmap null.
                    url = new URL((String) frameIndexMap.get(((FrameItem) greetingItems.get(greetingPosition)).getKey().toString()));
                    URLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    inputStream = connection.getInputStream();
                    // Cancellation is checked before decoding and again before writing, so a
                    // cancelled task neither decodes nor writes a file.
                    if (!adLoader.isCancelled()) {
                        try {
                            bitmap = BitmapLoader.decode(inputStream, url);
                        } catch (OutOfMemoryError notSupportedImageType) {
                            bitmap = decodeSample(inputStream, 1);
                            notSupportedImageType.printStackTrace();
                        } catch (Exception error) {
                            error.printStackTrace();
                            bitmap = null;
                        }
                    }
                } catch (IOException exception) {
                    exception.printStackTrace();
                    bitmap = null;
                }
                try {
                    if (!adLoader.isCancelled()) {
                        String path;
                        if (url != null) {
                            path = url.getPath();
                        } else {
                            path = null;
                        }
                        String str;
                        if (path != null) {
                            // 47 is '/', so the file name is the last URL path segment with a
                            // prefix added. For example, ".../img/love1.png" becomes
                            // "r_p_f_greeting_love1.png".
                            str = "r_p_f_greeting_" + path.substring(path.lastIndexOf(47) + 1);
                        } else {
                            str = null;
                        }
                        if (str != null) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(FrameAssets.getExternalFilesPath(getApplicationContext()));
                            sb.append("/Romantic Love Photo Frames/.Greetings");
                            String string = sb.toString();
                            File file = new File(string);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // cacheFile2 is a field, so a value from an earlier run persists if
                            // this run computes no name.
                            cacheFile2 = new File(file, str);
                        }
                        FileOutputStream outputStream;
                        if (cacheFile2 != null) {
                            outputStream = new FileOutputStream(cacheFile2);
                        } else {
                            outputStream = null;
                        }
                        if (bitmap != null) {
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        }
                        if (outputStream != null) {
                            outputStream.flush();
                            outputStream.close();
                        }
                        Context applicationContext = getApplicationContext();
                        // The saved file's path is passed to the media scanner notifier.
                        new MediaScanNotifier(applicationContext, cacheFile2.getAbsolutePath());
                        if (bitmap != null) {
                            loadFrameItems();
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                }
                // A path is returned only when both the file and the decoded bitmap exist.
                // Otherwise the caller treats the download as failed.
                if (cacheFile2 == null || bitmap == null) {
                    return null;
                }
                return cacheFile2.getAbsolutePath();
            }

            @Override
            public void onPostExecute(String str) {
                try {
                    // Dropping the reference marks that no download is in flight. onDestroy then
                    // has nothing to cancel.
                    adLoader = null;
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.dismiss();
                    }
                    // An empty frameItems list also counts as a failure, even when a file was
                    // saved. allItems is cleared whatever the outcome.
                    if (str == null || frameItems.size() <= 0) {
                        // 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(getApplicationContext(), getString(StringIds.downloadFailed), 0).show();
                    } else {
                        loadImageAndAppend(str);
                    }
                    allItems.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                    allItems.clear();
                }
            }

            // Retries decoding with a doubled sample size each time memory runs out
            private Bitmap decodeSample(InputStream inputStream, int i) {
                Bitmap bitmap;
                Bitmap decoded = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The sample size is 2^i. For example, i = 1 gives 2 (half width and height),
                    // i = 2 gives 4, and i = 3 gives 8. Each further OutOfMemoryError recurses
                    // with i + 1.
                    options.inSampleSize = (int) Math.pow(2.0d, (double) i);
                    decoded = BitmapFactory.decodeStream(inputStream, null, options);
                    bitmap = decoded;
                } catch (OutOfMemoryError e) {
                    bitmap = decodeSample(inputStream, i + 1);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    bitmap = decoded;
                }
                return bitmap;
            }
        };
    }

    private void onSaveButtonClick(View v) {
        showConfirmDialog();
    }

    /**
     * Static forwarder that takes the activity explicitly instead of using an instance call.
     */
    public static int loadFrameDataFor(PngFramesActivity activity, String path) {
        return activity.loadFrameData(path);
    }

    /**
     * The third argument is the value emitted by the load stream and is ignored.
     */
    private Bitmap loadFrameBitmap(String path, boolean isFrameUnlocked, String unused) {
        return loadBitmapSafely(path, isFrameUnlocked);
    }

    public static Bitmap loadFrameBitmapFor(PngFramesActivity activity, String path, boolean isFrameUnlocked, String unused) {
        return activity.loadFrameBitmap(path, isFrameUnlocked, unused);
    }

    private void onBackButtonClick(View v) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Back is delayed by 100 ms on the main looper rather than run immediately.
        handler.postDelayed(this::onBackPressed, 100L);
    }

    private void setTabTitle(TabLayout.Tab tabLayoutTab, int position) {
        // n is called with the adapter title at the same position, so the titles list must be at
        // least as long as the tab count.
        tabLayoutTab.n((CharSequence) fragmentAdapter.titles.get(position));
    }

    public static String mapDownloadUrls(PngFramesActivity activity, String idText) {
        return activity.downloadUrls(idText);
    }

    private void scheduleItemSelection(int itemIndex, View view) {
        Handler handler = new Handler(Looper.getMainLooper());
        // The item is opened 250 ms later on the main looper. The view argument is not used.
        handler.postDelayed(() -> showAdThenOpen(itemIndex), 250L);
    }

    public Fragment getFragmentAt(int position) {
        // Returns null for a position with no stored fragment.
        Fragment fragment = (Fragment) fragmentsByPosition.get(position);
        return fragment;
    }

    @Override
    public int resolveHeight(int width, int height, int aspectX, int aspectY, int borderWidth) {
        // The height is returned unchanged, and the width, aspect and border values are ignored.
        return height;
    }

    @Override
    public void onClear() {

    }

    @Override
    public void onApply() {

    }

    @Override
    public int resolveAspectY(int width, int height, int aspectX, int aspectY, int borderWidth, int borderHeight) {
        // The given aspectY is returned unchanged.
        return aspectY;
    }

    @Override
    public int resolveOffset(int viewId, int effectType, int effectId, int viewWidth, int viewHeight, int extraWidth, int extraHeight, int totalWidth) {
        // The offset is always 0, whatever the view, effect or sizes.
        return 0;
    }
}
