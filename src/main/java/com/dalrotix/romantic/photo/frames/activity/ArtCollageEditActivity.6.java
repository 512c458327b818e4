package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrotix.romantic.photo.frames.AllImageView;
import com.dalrotix.romantic.photo.frames.EditTextBackEvent;
import com.dalrotix.romantic.photo.frames.image_down_loading.ImageDownloadCallback;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.stickers.ChosenStickersFragment;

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
import java.util.Objects;
import app.backgrounds.ResourceIds;
import app.backgrounds.StringIds;
import app.backgrounds.StyleIds;
import app.backgrounds.FrameActionListener;
import app.backgrounds.BackgroundCatalog;
import app.backgrounds.MediaScanNotifier;
import app.backgrounds.StringCallback;
import app.backgrounds.FrameAssets;
import app.backgrounds.ActionListener;

import app.base.BaseActivity;

import v9.a_2;
import v9.b_2;

import app.picker.ColorPickerAdapter;
import app.picker.FontPickerAdapter;
import app.picker.ImageHistoryAdapter;
import app.picker.ResourceAdapter;
import app.picker.TextStyleAdapter;
import app.picker.FragmentListAdapter;

import app.tasks.AsyncLoader;
import app.effects.FilterType;
import app.filters.FilterAdapter;
import app.filters.FilterPreset;
import app.frames.FrameItem;
import app.listeners.ItemClickListener;

/**
 * Activity for editing art collage with multiple frames and filters
 */
public class ArtCollageEditActivity extends BaseActivity implements
        SeekBar.OnSeekBarChangeListener,
        Animation.AnimationListener,
        GestureDetector.OnGestureListener,
        EditTextBackEvent.BackEventListener,
        FilterAdapter.EffectPickerListener,
        ImageHistoryAdapter.OnImageChangedListener,
        ColorPickerAdapter.OnFrameSelectedListener,
        ColorPickerAdapter.OnStickerSelectedListener,
        ResourceAdapter.OnStickerClickListener,
        View.OnTouchListener,
        StringCallback,
        FrameActionListener,
        ColorPickerAdapter.OnGradientSelectedListener,
        FontPickerAdapter.OnFontSelectedListener,
        ActionListener,
        ChosenStickersFragment.ChosenStickersListener,
        ItemClickListener {

    // ===== UI COMPONENTS =====
    private RelativeLayout rootLayout2;
    private ConstraintLayout rootLayout;
    private AppCompatImageView previewImage;
    private ViewPager2 viewPager;
    private TabLayout framesTabs;
    private FragmentListAdapter layerManager;
    private ConstraintLayout toolPanel;
    private FrameLayout stickersPanel;
    private Dialog loadingDialog;

    // ===== TOOL BUTTONS =====
    private ImageView bgIcon, colorIcon, framesIcon, effectsIcon, dialogTabIcon, backButton;
    private TextView textPreview;

    // ===== LAYOUT CONTAINERS =====
    private FrameLayout frameLayout1, frameContainer, bottomFrame, fourthFrame;

    // ===== STATE VARIABLES =====
    private int currentTool, collagePosition = 0;
    /**
     * applying is set to true by downloadFiles whenever one of its URLs fails.
     */
    private boolean applying, destroyed;

    // ===== DOWNLOAD STATE =====
    private int frameIndex, specialIndex;
    private File currentDir;
    private Dialog progressDialog, progressDialog2;

    // ===== BITMAP CACHE =====
    private Bitmap cachedBitmap;
    private AllImageView frame3View;

    // ===== ANIMATION =====
    private android.view.animation.Animation exitAnimation;

    // ===== FRAME MODE =====
    private FrameAssets.FrameLayoutMode frameMode;

    // ===== DATA =====
    private final Integer[] frameModeStringIds = {
            ResourceIds.frameMode1, ResourceIds.frameMode2, ResourceIds.frameMode3, ResourceIds.frameMode4, ResourceIds.frameMode5
    };

    private final int[] colorLabelIds = {
            ResourceIds.colorLabel1, ResourceIds.colorLabel2, ResourceIds.colorLabel3, ResourceIds.colorLabel4, ResourceIds.colorLabel5
    };

    private Integer[] defaultColors = BackgroundCatalog.birthdayResIds;

    @SuppressWarnings("rawtypes")
    private final SparseArray fragmentCache;

    private final List specialItems;
    private final List frameItems;
    private final ArrayList imageUrls;
    private final ArrayList thumbnails;
    private final int defaultWidth;
    private final ArrayList effectList;
    /**
     * Holds the saved file paths from the latest downloadFiles call, in URL order.
     */
    private final ArrayList pendingItems;

    // ===== ADAPTERS & HANDLERS =====
    private TextStyleAdapter specialAdapter;
    private TextStyleAdapter frameAdapter;
    private ImageHistoryAdapter collageRenderer;
    private DisplayMetrics displayMetrics;
    private FilterPreset adjustmentX; // Current filter preset

    // ===== HELPERS =====
    private a_2 disposable;
    private ImageDownloadCallback downloadCallback;
    private HashMap specialUrls, frameUrls;
    /**
     * Toasts and the loading dialog take their Context from this reference.
     */
    private WeakReference contextRef;
    private ArrayList pathList;


    /**
     * Adds a thumbnail of FrameAssets.thumbnailBitmap to thumbnails after addCThumbnail runs. It
     * does nothing when that bitmap is null.
     */
    private void addThumbnail()
    {
        addCThumbnail();

        try
        {
            Bitmap thumbnailBitmap = FrameAssets.thumbnailBitmap;
            if (thumbnailBitmap != null)
            {
                // Each thumbnail is a centre-cropped square half the collage side. For example, a
                // currentTool of 1080 gives 540x540. A null result or any exception adds nothing
                // to thumbnails.
                Bitmap tmpBitmap = ThumbnailUtils.extractThumbnail(thumbnailBitmap, currentTool / 2, currentTool / 2);
                if (tmpBitmap != null) {
                    thumbnails.add(tmpBitmap);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps each path through indexOfPath and builds the editor UI when the stream completes. The
     * progress dialog is shown on start and dismissed once the layout is applied.
     */
    private void loadCollageData() {

        try {

            disposable.a((b_2) emptyOptions().k(path -> indexOfPath(this, (String) path))
                    .q(ia.a_2.b()).l(u9.a_2.a())
                    .r(new ga.a_2() {
                        @Override
                        protected void a() {
                            super.a();

                            try {
                                if (downloadCallback != null) {
                                    if (!downloadCallback.isShowing()) {
                                        // A dialog is only shown while the activity is not
                                        // finishing. Showing one on a finishing activity can throw
                                        // from the window manager.
                                        if (!isFinishing()) {
                                            downloadCallback.show();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void c(Object item) {
                            onItem((Integer) item);
                        }

                        // Emitted items are ignored here. All layout work waits for onComplete.
                        public void onItem(Integer it) {
                        }

                        // Sizes rootLayout2 as a square of currentTool pixels. It clears the tint
                        // on every tool icon so none looks selected. It then reveals frames
                        // cumulatively: FOUR_FRAMES shows all four, SINGLE_FRAMES only the first.
                        // Any other mode leaves frame visibility unchanged.
                        private void applyLayout() {

                            try {
                                ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) rootLayout2.getLayoutParams();
                                params.width = currentTool;
                                params.height = currentTool;
                                rootLayout2.setLayoutParams(params);

                                bgIcon.getDrawable().clearColorFilter();
                                colorIcon.getDrawable().clearColorFilter();
                                framesIcon.getDrawable().clearColorFilter();
                                dialogTabIcon.getDrawable().clearColorFilter();
                                effectsIcon.getDrawable().clearColorFilter();

                                refreshPreview(true);

                                if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.SINGLE_FRAMES) {
                                    frameLayout1.setVisibility(View.VISIBLE);
                                } else if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.TWO_FRAMES) {
                                    frameLayout1.setVisibility(View.VISIBLE);
                                    frameContainer.setVisibility(View.VISIBLE);
                                } else if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.THREE_FRAMES) {
                                    frameLayout1.setVisibility(View.VISIBLE);
                                    frameContainer.setVisibility(View.VISIBLE);
                                    bottomFrame.setVisibility(View.VISIBLE);
                                } else if (ArtCollageEditActivity.this.frameMode == FrameAssets.FrameLayoutMode.FOUR_FRAMES) {
                                    frameLayout1.setVisibility(View.VISIBLE);
                                    frameContainer.setVisibility(View.VISIBLE);
                                    bottomFrame.setVisibility(View.VISIBLE);
                                    fourthFrame.setVisibility(View.VISIBLE);
                                }

                                applyFrameMargins(collagePosition);
                                if (downloadCallback != null) {
                                    if (downloadCallback.isShowing()) {
                                        downloadCallback.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {

                            try {
                                setupFrameLayout();
                                // Posting defers applyLayout until after onComplete returns. It
                                // therefore runs after the pager, dialogs and recycler views below
                                // are set up.
                                rootLayout2.post(() -> applyLayout());
                                showTextDialog();
                                // The stickers panel height is 60% of the screen width. For
                                // example, 1080 px wide gives 648 px.
                                stickersPanel.getLayoutParams().height = (int) (((float) displayMetrics.widthPixels) * 0.6f);
                                backButton.setOnClickListener(v -> goBack(v));
                                // The cache is emptied before setupPager, so the pager builds its
                                // pages from scratch.
                                fragmentCache.clear();
                                setupPager(viewPager);
                                new TabLayoutMediator(framesTabs, viewPager, (tab, position) -> bindTab(tab, position))
                                        .attach();
                                framesTabs.setVisibility(View.VISIBLE);

                                loadingDialog = new Dialog((Context) contextRef.get(), StyleIds.dialogTheme);
                                // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested
                                // before any content is set on the dialog.
                                loadingDialog.requestWindowFeature(1);
                                loadingDialog.setCancelable(false);
                                loadingDialog.setCanceledOnTouchOutside(false);

                                setupRecyclerViews();
                                initToolViews();
                                // The listener is attached before the exit animation can run, so
                                // toolPanel is hidden when it ends.
                                exitAnimation.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        ArtCollageEditActivity.this.toolPanel.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }
                                });

                                bindViews();
                                // Both here and in applyLayout the dialog is dismissed only if
                                // still showing, because either may run first.
                                if (downloadCallback != null) {
                                    if (downloadCallback.isShowing()) {
                                        downloadCallback.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void goBack(View v) {
                            onBackPressed();
                        }

                        private void bindTab(TabLayout.Tab tab, int position) {
                            // Titles are looked up by tab position. layerManager.titles must have
                            // one entry per pager page.
                            tab.setText((CharSequence) layerManager.titles.get(position));
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A type of "special" works on specialItems and specialUrls. Any other value works on
     * frameItems and frameUrls. The item's name is the key into the URL map.
     */
    private void downloadItem(File directory, String type) {
        AsyncLoader.execute(new AsyncLoader.Task() {
            @Override
            public String doInBackground() {
                InputStream input = null;
                try {
                    // The index is read once, before the download starts. The result then names
                    // the list position whose URL was fetched, even if specialIndex or frameIndex
                    // changes while the download runs.
                    int index = type.equals("special") ? specialIndex : frameIndex;
                    URL url;
                    if (type.equals("special")) {
                        url = new URL((String) specialUrls.get(((FrameItem) specialItems.get(specialIndex)).getName().toString()));
                    } else {
                        url = new URL((String) frameUrls.get(((FrameItem) frameItems.get(frameIndex)).getName().toString()));
                    }

                    String urlPath = url.getPath();
                    // The extracted name keeps its leading '/', so "/img/a/pic.png" gives
                    // "/pic.png". File(directory, "/pic.png") still resolves to a file directly
                    // inside directory.
                    String fileName = urlPath != null ? urlPath.substring(urlPath.lastIndexOf('/')) : null;
                    File file = fileName != null ? new File(directory, fileName) : null;

                    URLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    input = connection.getInputStream();

                    FileOutputStream output = new FileOutputStream(file);
                    int readBytes;
                    byte[] buffer = new byte[4096];
                    while ((readBytes = input.read(buffer)) != -1) {
                        output.write(buffer, 0, readBytes);
                    }
                    output.flush();
                    output.close();

                    new MediaScanNotifier(getApplicationContext(), file.getAbsolutePath());
                    // Result carries the saved path and the list position it belongs to
                    return file.getAbsolutePath() + ":" + index;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            public void onDownloaded(String result) {
                String path;
                int position;
                boolean special;
                try {
                    String[] parts = result.split(":");
                    path = parts[0];
                    position = Integer.parseInt(parts[1]);
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                    }
                    if (path == null) {
                        Toast.makeText(getApplicationContext(), getString(StringIds.downloadFailedMessage), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText((Context) contextRef.get(), getString(StringIds.downloadedMessage), Toast.LENGTH_SHORT).show();
                    applyDownloadedFile(path);
                    special = type.equals("special");
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                if (special) {
                    try {
                        int previous = specialAdapter.getSelectedPosition();
                        // A position of -1 means nothing was selected, so there is nothing to
                        // clear. The old selection is cleared before the new one is set, so only
                        // one item stays selected.
                        if (previous > -1) {
                            clearSpecialSelection(previous);
                        }
                        specialAdapter.setSelectedPosition(position);
                        specialAdapter.setHasSelection(true);
                        FrameItem item = (FrameItem) specialItems.get(position);
                        item.setPath(path);
                        // The downloaded item is marked "New" and points at the saved file before
                        // the adapter redraws that row.
                        item.setLabel("New");
                        specialAdapter.updateItem(position, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        int previous = frameAdapter.getSelectedPosition();
                        if (previous > -1) {
                            clearFrameSelection(previous);
                        }
                        frameAdapter.setSelectedPosition(position);
                        frameAdapter.setHasSelection(true);
                        FrameItem item = (FrameItem) frameItems.get(position);
                        item.setPath(path);
                        item.setLabel("New");
                        frameAdapter.updateItem(position, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(Object result) {
                onDownloaded((String) result);
            }
        });
    }

    /**
     * Points FrameAssets.outputPath at the third saved path, loads it, and reapplies the active
     * filter to the overlay.
     */
    private void restoreSavedBitmap() {

        // Index 2 is read, so at least three entries are required. With fewer entries, whatever
        // FrameAssets.outputPath already holds is used.
        if (pathList != null && pathList.size() > 2) {
            FrameAssets.outputPath = (String) pathList.get(2);
        }

        if (FrameAssets.outputPath != null) {
            loadFrame3Bitmap();

            // The filter is skipped once the activity is destroyed, and also when the preset is
            // Normal. The processed result replaces FrameAssets.overlayBitmap itself.
            if (!destroyed) {
                // Apply current filter/adjustment if not default
                if (adjustmentX != null && !adjustmentX.getEffect().equals(FilterType.EffectType.Normal)) {
                    if (FrameAssets.overlayBitmap != null) {
                        FrameAssets.overlayBitmap = frame3View.processBitmap(FrameAssets.overlayBitmap, adjustmentX.getEffect());
                    }
                }
            }
        }
    }

    private void showBitmapPreview(Bitmap bitmap) {
        if (bitmap != null && this.collageRenderer != null) {
            this.collageRenderer.addImage(bitmap, true);
            // The scroll runs 250 ms later on the main looper, after addImage has returned.
            new Handler(Looper.getMainLooper()).postDelayed(() -> scrollToTop(), 250L);
        }
    }

    /**
     * Downloads every entry of imageUrls into currentDir. It refills pendingItems with each saved
     * path in URL order and returns the path of the last success, or null if every download
     * failed. The id argument is not read.
     */
    private String downloadFiles(String id) {

        String path = null;
        HttpURLConnection connection = null;
        InputStream input = null;

        pendingItems.clear();

        for (int i = 0; i < imageUrls.size(); i++)
        {

            File destFile = null;
            FileOutputStream output = null;

            try {
                final URL url = new URL((String) imageUrls.get(i));

                connection = (HttpURLConnection) url.openConnection();

                input = connection.getInputStream();

                String filename = ((String) imageUrls.get(i)).substring(((String) imageUrls.get(i)).lastIndexOf('/'));
                destFile = new File(currentDir, filename);

                File parent = destFile.getParentFile();
                // A null parent throws here. The catch treats that like any other failed download
                // of this URL.
                Objects.requireNonNull(parent).mkdirs();

                // An existing file with the same name is deleted first, so it is always replaced
                // rather than appended to.
                if (destFile.exists()) {
                    destFile.delete();
                }

                output = new FileOutputStream(destFile);

                int readBytes = 0;
                byte[] buffer = new byte[2048];

                while ((readBytes = input.read(buffer)) != -1) {
                    output.write(buffer, 0, readBytes);
                }

                output.flush();

                path = destFile.getAbsolutePath();

                pendingItems.add(path);
            }
            catch (Exception e) {
                // Drop an empty file left behind by a failed download
                if ((destFile != null) && (destFile.exists()) && (destFile.length() == 0)) {
                    destFile.delete();
                }

                // Any single failed URL sets applying to true. Nothing in this method resets it,
                // so it stays set after later downloads succeed.
                applying = true;
                e.printStackTrace();
            }
            finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return path;
    }

    /**
     * Returns a bitmap of v's current drawing, or null when v is null or creation fails.
     */
    private Bitmap captureView(View v) {
        // Layers are deselected before drawing, so the capture shows the unselected state.
        deselectAllLayers();
        Bitmap bitmap = null;

        if (v != null) {
            try {
                try {
                    // ARGB_8888 uses 4 bytes per pixel, so a 1080x1080 view needs 4,665,600 bytes.
                    // A zero width or height throws IllegalArgumentException, which is caught, and
                    // null is returned. Only OutOfMemoryError falls back to createViewBitmap.
                    bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError ex) {
                    System.gc();
                    bitmap = createViewBitmap(v);
                    ex.printStackTrace();
                }

                Canvas canvas = new Canvas(bitmap);
                v.draw(canvas);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        System.gc();

        return bitmap;
    }
}
