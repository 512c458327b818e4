/*
 * Lists the frames of one category, love locket or wedding per the from extra, from PNG files
 * already in that category's folder, plus a card offering frames not yet on disk. An Rx chain runs
 * loadFrames to fill the lists, then onFramesLoaded builds the adapter, the dialogs and the native
 * ad request. In a selection dialog one frame downloads at once; several go through a watch-ad
 * dialog and AdsDialogListener, which shares pendingAdDownload, startDownloadAfterLoad,
 * loadingDialog and downloadTask with this class. A finished download patches the list or restarts
 * the activity with counts that mark new items. Tapping a frame leads via a gallery picker to
 * FramesEditActivity.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.MultiplePhotoSelectionActivity;
import com.dalrotix.romantic.photo.frames.customGalleryFiles.MyPhotoCustomGalleryActivity;
import com.dalrotix.romantic.photo.frames.download.SelectedItem;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import comparators.FileComparators;

import tasks.AsyncLoader;

import imaging.BitmapLoader;

import network.NetworkUtils;

import com.dalrotix.romantic.photo.frames.ads.AdsManager;

import bottomContainer.ItemClickListener;

import app.adapter.holder.CardHolder;
import app.adapter.holder.GridHolder;
import app.adapter.holder.LinkViewHolder;
import app.adapter.holder.NativeAdViewHolder;
import app.adapter.holder.PhotoHolder;
import app.adapter.holder.PromoViewHolder;

import app.backgrounds.FrameAssets;
import app.backgrounds.LayoutIds2;
import app.backgrounds.MediaScanNotifier;
import app.backgrounds.ResIds;
import app.backgrounds.ResourceIds;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.StyleIds;
import app.backgrounds.ViewIds;

import app.picker.MultiTypeAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class FramesActivity extends AppCompatActivity implements ItemClickListener {

// ── Fields ────────────────────────────────────────────────────────────────────

    private RecyclerView recyclerView;

    /**
     * Absolute paths of the PNG files in downloadDirPath, in FileComparators.NAME_ORDER. Its size
     * is the index where newly downloaded frames are inserted into displayItems, so it is reloaded
     * only after those insertions.
     */
    private final ArrayList<String> freeFramePaths    = new ArrayList<>();
    /**
     * Together with the two lists below, these are parallel lists of frames not yet on disk: index
     * i of each refers to the same frame. refreshFrameLists leaves only one of downloadableResIds
     * and downloadableNames filled, names when online and ids when offline.
     */
    private final ArrayList<Integer> downloadableResIds = new ArrayList<>();
    private final ArrayList<String> downloadableNames  = new ArrayList<>();
    private final ArrayList<String> downloadableUrls   = new ArrayList<>();
    /**
     * Backs the main adapter: "free" or "new" frames first, then one "download_card" item when
     * anything is downloadable, with an "ad" item at index 10 once the list has at least 11 items.
     */
    private final ArrayList<editMode.FrameItem> displayItems = new ArrayList<>();

    /**
     * One 133 by 80 dp params object, shared by every tile of the selection grid.
     */
    private RelativeLayout.LayoutParams itemLayoutParams;
    /**
     * Thumbnails of the selection grid, keyed by the tile's value: a URL string when online, a
     * thumbnail resource id when offline. Glide fills it when a tile loads. A tile can be toggled
     * only once its key is here, and the progress ring shows these drawables.
     */
    private final HashMap<Object, Drawable> thumbnailCache = new HashMap<>();
    /**
     * Maps both frame names and thumbnail ids to the download URL. This lets a SelectedItem
     * carrying either a path or a count resolve to a URL in doInBackground.
     */
    private final HashMap<Object, String>   urlByKey       = new HashMap<>();
    private TextView titleText;

    /**
     * Package-visible for AdsDialogListener. While its text equals the selectFrames string, the
     * select-all checks treat a selection the size of cardItems as a full selection.
     * onSelectDismiss resets it to that text whenever the selection dialog closes.
     */
    TextView           selectCountText;
    private Button     downloadAllButton;
    private Dialog     selectDialog;
    private TextView   progressText;
    private SquareProgressBar progressRing;
    private Dialog     progressDialog;
    private Dialog     nativeAdDialog;
    /**
     * Shown while an interstitial loads. AdsDialogListener acts on load and failure only while
     * this dialog is showing.
     */
    Dialog             loadingDialog;
    /**
     * Both references point at this activity and are cleared in onDestroy. Dialogs and the adapter
     * take their context from them.
     */
    private WeakReference activityRef;
    private WeakReference contextRef;

    private Integer[] frameThumbResIds;
    private String[]  frameNames;
    private String[]  frameUrls;
    private File      downloadFolder;
    private String    downloadDirPath;
    /**
     * Percent per frame, from integer division: 3 frames give 33, so the ring moves in steps of 33
     * until onDownloadFinished sets it to 100.
     */
    private int       progressStep;
    /**
     * Category key, "love_locket_frames" or "wedding_frames". It selects the asset arrays, folder,
     * title, gallery picker and the editor's frame_type.
     */
    private String    fromWhich;
    /**
     * downloadedFramesCount and newCardStartPosition come from the intent of a self-restart after
     * a download and are zero otherwise. onFramesLoaded marks items from newCardStartPosition
     * onward as "new".
     */
    private int       downloadedFramesCount;
    private int       newCardStartPosition;
    /**
     * Position of the last tapped frame. It is kept across the gallery picker so onActivityResult
     * can pass it to openEditor.
     */
    private int       clickedPosition;
    private ShimmerFrameLayout shimmerLayout;
    private NativeAd   nativeAdRaw;
    /**
     * Sentinel for adPosition while no ad slot exists.
     */
    private final int  NO_POSITION = -1;
    private MultiTypeAdapter frameAdapter;
    /**
     * When restored as true, onActivityResult skips inserting the editor's new frames.
     * onSaveInstanceState writes it as true whenever waitingForAd is set.
     */
    private boolean isActivityResult;
    /**
     * True from launching the editor until its result has been applied; saved under
     * "isResultProcessStarted".
     */
    private boolean waitingForAd;

    AdView adView;
    FrameLayout adContainer;
    ArrayList<SelectedItem> selectedItems = new ArrayList<>();
    final ArrayList<editMode.FrameItem> cardItems     = new ArrayList<>();
    /**
     * Becomes 10 once the list reaches 11 items and is never set back in this class.
     */
    private int adPosition = NO_POSITION;
    /**
     * Scroll state from a saved bundle or a restart intent, applied after the adapter is attached.
     */
    private Parcelable layoutStateParcel;
    /**
     * The native ad currently bound to the ad item; destroyed in onDestroy.
     */
    private NativeAd nativeAdHolder;
    private NativeAd nativeAdHolder2;
    private NativeAd nativeAdHolder3;
    private NativeAd nativeAdHolder4;
    /**
     * Holds the frame-loading subscription. It is cleared, disposed and set to null in onDestroy,
     * so loading must not start after that.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Shared with AdsDialogListener. createDownloadTask creates it lazily, a finish that patches
     * the list sets it back to null, and onDestroy releases it.
     */
    AsyncLoader.DownloadTaskBase downloadTask;
    private AsyncLoader.DownloadTaskBase editTask;
    /**
     * Set by AdsDialogListener.onAdShown and reset by onAdDialogContinue. On the ad path, a
     * multi-frame download starts only while it is true.
     */
    boolean pendingAdDownload;
    /**
     * When true, the task's finish or cancel restarts the activity instead of patching the list.
     * It is set only when a task is created on the ad path, and no code in this class resets it.
     */
    boolean startDownloadAfterLoad;
    /**
     * Holds the app's AdsManager, not an ad. insertCard takes its current native ad for a new ad
     * item.
     */
    private AdsManager nativeAdLoaded;

// ── Methods ───────────────────────────────────────────────────────────────────

    private void loadFreeFrames() {
        // A missing folder is created. A null listing leaves the list empty, which makes
        // onFramesLoaded finish the activity. Only names ending in "png" are kept.
        try {
            freeFramePaths.clear();
            File dir = new File(downloadDirPath);
            if (!dir.exists()) dir.mkdirs();
            File[] files = dir.listFiles();
            if (files != null) {
                Arrays.sort(files, FileComparators.NAME_ORDER);
                if (files.length > 0) {
                    for (File f : files) {
                        if (f.getName().endsWith("png"))
                            freeFramePaths.add(f.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Appends to cardItems, the source of the selection grid, one "download_card" item per frame
     * not on disk. Values are names when online and thumbnail ids when offline, because
     * refreshFrameLists empties the other list. It only appends, so callers clear cardItems first.
     */
    private void addDownloadCards() {
        try {
            if (urlByKey.size() > 0) {
                if (downloadableNames.size() > 0) {
                    for (int i = 0; i < downloadableNames.size(); i++) {
                        String name = downloadableNames.get(i);
                        editMode.FrameItem item = new editMode.FrameItem();
                        item.setValue(name); item.setType("download_card");
                        cardItems.add(item);
                    }
                } else if (downloadableResIds.size() > 0) {
                    for (int i = 0; i < downloadableResIds.size(); i++) {
                        Integer res = downloadableResIds.get(i);
                        editMode.FrameItem item = new editMode.FrameItem();
                        item.setValue(res); item.setType("download_card");
                        cardItems.add(item);
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Inserts into displayItems only, since the adapter does not exist yet. Without a preloaded
     * native ad, the value stays unset until showNativeAd fills it.
     */
    private void addAdCard() {
        try {
            editMode.FrameItem adItem = new editMode.FrameItem();
            adItem.setType("ad");
            if (nativeAdRaw != null) adItem.setValue(nativeAdRaw);
            // Items from index 10 on shift up by one. For example, with 12 items the old items 10
            // and 11 move to 11 and 12.
            displayItems.add(adPosition, adItem);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Emits a single value, so the map step in loadFrameList runs loadFrames exactly once.
     */
    private static Observable createLoadTask() {
        return Observable.just("LoadTask");
    }

    /**
     * Runs on the io scheduler, so title changes go through runOnUiThread. The order matters: the
     * folder must exist before loadFreeFrames and refreshFrameLists list it, and buildDisplayItems
     * needs both of their lists.
     */
    private int loadFrames(String name) {
        try {
            int width = FrameAssets.dpToPx(133.0f, getApplicationContext());
            int height = FrameAssets.dpToPx(80.0f, getApplicationContext());
            itemLayoutParams = new RelativeLayout.LayoutParams(width, height);
            // A null fromWhich makes the switch throw, and an unknown value leaves downloadDirPath
            // null so new File throws. Either way the catch returns 0 with freeFramePaths empty,
            // and onFramesLoaded finishes the activity.
            switch (fromWhich) {
                case "love_locket_frames":
                    // frameNames gets the same URL array as frameUrls. The "names" of downloadable
                    // frames are therefore URLs: Glide loads the selection tiles from them, and
                    // they become SelectedItem paths.
                    frameNames = FrameAssets.loveLocketFrameUrls;
                    frameThumbResIds = FrameAssets.loveLocketFrameThumbs;
                    frameUrls = FrameAssets.loveLocketFrameUrls;
                    downloadDirPath = FrameAssets.getExternalFilesPath(getApplicationContext()) + "/Romantic Love Photo Frames/.Love Locket Frames";
                    runOnUiThread(() -> showLoadingTitle());
                    break;
                case "wedding_frames":
                    frameNames = FrameAssets.weddingFrameUrls;
                    frameThumbResIds = FrameAssets.weddingFrameThumbs;
                    frameUrls = FrameAssets.weddingFrameUrls;
                    downloadDirPath = FrameAssets.getExternalFilesPath(getApplicationContext()) + "/Romantic Love Photo Frames/.Wedding Frames";
                    runOnUiThread(() -> showDoneTitle());
                    break;
            }
            File dir = new File(downloadDirPath);
            if (!dir.exists()) dir.mkdirs();
            loadFreeFrames();
            refreshFrameLists();
            // The preloaded native ad, if any, becomes the value of the ad item that
            // buildDisplayItems adds.
            AdsManager holder = RomanticApplication.getInstance().getAdsManager();
            nativeAdLoaded = holder;
            if (holder != null) nativeAdRaw = holder.getNativeAd();
            buildDisplayItems();
        } catch (Exception e) { e.printStackTrace(); }
        // The value is only the onNext payload, which loadFrameList ignores.
        return 0;
    }

    /**
     * inSampleSize is 2 to the power given: power 1 decodes at half width and height, power 2 at a
     * quarter. Each OutOfMemoryError retries with the next power on the same stream, and other
     * exceptions return null.
     */
    private Bitmap decodeSampled(InputStream input, int power) {
        Bitmap result = null;
        try {
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = (int) Math.pow(2, power);
            result = BitmapFactory.decodeStream(input, null, opts);
            return result;
        } catch (OutOfMemoryError e) {
            result = decodeSampled(input, power + 1);
        } catch (Exception e) { e.printStackTrace(); }
        return result;
    }

    /**
     * Wedding frames take one photo from MyPhotoCustomGalleryActivity. Other categories open
     * MultiplePhotoSelectionActivity with count 2. Request code 3256 is matched in
     * onActivityResult.
     */
    private void openGalleryPicker() {
        Intent intent;
        if (fromWhich.equals("wedding_frames")) {
            intent = new Intent((Context) activityRef.get(), MyPhotoCustomGalleryActivity.class);
            intent.putExtra("text", true);
        } else {
            intent = new Intent((Context) activityRef.get(), MultiplePhotoSelectionActivity.class);
            intent.putExtra("from_frames", true);
            intent.putExtra("count", 2);
        }
        startActivityForResult(intent, 3256);
    }

    /**
     * Builds the editor intent in an AsyncLoader task, then starts FramesEditActivity from
     * onPostExecute with request code 143. While editTask is set, further taps are ignored; it is
     * cleared on launch, cancel or error.
     */
    private void openEditor(int position, ArrayList<String> photoPaths) {
        try {
            if (editTask == null) {
                // One-element arrays let the anonymous task store values that launchEditor reads
                // later.
                int[] framePos = new int[1];
                Intent[] editIntent = new Intent[1];
                AsyncLoader.DownloadTaskBase task = new AsyncLoader.DownloadTaskBase() {
                    @Override public void onCancelled() { editTask = null; }
                    @Override public void onError(Throwable t) { super.onError(t); editTask = null; }

                    @Override
                    public Boolean doInBackground() {
                        try {
                            // frame_selected counts frames without the ad item. With the ad at 10,
                            // position 12 sends 11 and position 7 sends 7.
                            if (isAdAtPosition()) {
                                if (position < adPosition) {
                                    framePos[0] = position;
                                } else {
                                    framePos[0] = position - 1;
                                }
                            } else {
                                framePos[0] = position;
                            }
                            // selected_path is the tapped item's value as a string, which for
                            // frame items is its file path.
                            String framePath = displayItems.get(position).getValue().toString();
                            editIntent[0] = new Intent(getApplicationContext(), FramesEditActivity.class);
                            editIntent[0].putExtra("frame_selected", framePos[0]);
                            editIntent[0].putExtra("selected_path", framePath);
                            editIntent[0].putStringArrayListExtra("uriList", photoPaths);
                            String type = fromWhich;
                            // frame_type is 1 for love locket and 0 for wedding; any other
                            // category sends none.
                            switch (type) {
                                case "love_locket_frames":
                                    editIntent[0].putExtra("frame_type", 1);
                                    break;
                                case "wedding_frames":
                                    editIntent[0].putExtra("frame_type", 0);
                                    break;
                            }
                        } catch (Exception e) { e.printStackTrace(); }
                        return null;
                    }

                    // Setting waitingForAd to true and isActivityResult to false lets
                    // onActivityResult apply the editor's result.
                    public void launchEditor(Boolean result) {
                        try {
                            editTask = null;
                            FramesActivity.this.startActivityForResult(editIntent[0], 143);
                            waitingForAd = true;
                            isActivityResult = false;
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                    @Override public void onPostExecute(Object r) { this.launchEditor((Boolean) r); }
                };
                editTask = task; AsyncLoader.execute(task);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Fills the dialog built in setupDialogs with a fresh layout each time, so it must not run
     * before onFramesLoaded has created that dialog.
     */
    private void showSelectDialog() {
        try {
            View dialogView = getLayoutInflater().inflate(LayoutIds2.dialogSelectFrames, null);
            selectDialog.setContentView(dialogView);
            selectDialog.setCancelable(true);
            selectDialog.setCanceledOnTouchOutside(false);
            if (selectDialog.getWindow() != null)
                selectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(selectDialog.getWindow().getAttributes());
            // Width is the screen width divided by 1.08: a 1080 px screen gives a 1000 px dialog.
            // Height -2 is WRAP_CONTENT.
            params.width = (int) ((float) getResources().getDisplayMetrics().widthPixels / 1.08f);
            params.height = -2; params.gravity = Gravity.CENTER;
            selectDialog.getWindow().setAttributes(params);
            downloadAllButton = (Button) dialogView.findViewById(ViewIds.downloadAllButton);
            Button cancelBtn = (Button) dialogView.findViewById(ViewIds.cancelButton);
            selectCountText = (TextView) dialogView.findViewById(ViewIds.selectCountText);
            RecyclerView selectRecycler = (RecyclerView) dialogView.findViewById(ViewIds.selectRecycler);
            ImageView closeBtn = (ImageView) dialogView.findViewById(ViewIds.closeButton);
            // A new FramesAdapter clears thumbnailCache, so tiles become selectable again only
            // after their thumbnails reload.
            FramesAdapter selectAdapter = new FramesAdapter();
            selectRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
            selectRecycler.setAdapter(selectAdapter);
            // The same button serves "download all" and "download selected"; onDownloadAllClick
            // reads its text to tell which.
            downloadAllButton.setOnClickListener(v -> onDownloadAllClick(v));
            selectDialog.setOnDismissListener(dialog -> onSelectDismiss(dialog));
            cancelBtn.setOnClickListener(v -> onSelectCancelClick(v));
            closeBtn.setOnClickListener(v -> onSelectCloseClick(v));
            if (selectDialog != null && !selectDialog.isShowing()) selectDialog.show();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Package-visible for AdsDialogListener. It needs a non-empty selection: with none, the
     * division throws, the catch swallows it and no dialog shows. The ring starts with the first
     * item's cached thumbnail, or a default when that thumbnail is missing.
     */
    final void showProgressDialog() {
        try {
            progressStep = 100 / selectedItems.size();
            if (selectedItems.get(0).getPath() != null) {
                String path = selectedItems.get(0).getPath();
                if (thumbnailCache.get(path) != null) progressRing.setImageDrawable((Drawable) thumbnailCache.get(path));
                else progressRing.setImage(ResourceIds.defaultThumb);
            } else if (selectedItems.get(0).getCount() > 0) {
                Integer count = selectedItems.get(0).getCount();
                if (thumbnailCache.get(count) != null) progressRing.setImageDrawable((Drawable) thumbnailCache.get(count));
                else progressRing.setImage(ResourceIds.defaultThumb);
            }
            progressText.setText(getString(R.string.downloadingTotal, new Object[]{selectedItems.size()}));
            if (progressDialog != null && !progressDialog.isShowing()) progressDialog.show();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN. The cancel area drops a select-all
     * selection, and the continue area moves on to the interstitial after 250 ms.
     */
    private void showNativeAdDialog() {
        try {
            if (nativeAdDialog.getWindow() != null) {
                nativeAdDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                nativeAdDialog.getWindow().setFlags(1024, 1024);
            }
            View dialogView = getLayoutInflater().inflate(LayoutIds2.dialogWatchAd, null, false);
            nativeAdDialog.setContentView(dialogView);
            RelativeLayout dontShowLayout = (RelativeLayout) dialogView.findViewById(ViewIds.cancelLayout);
            RelativeLayout continueLayout = (RelativeLayout) dialogView.findViewById(ViewIds.continueLayout);
            TextView adText = (TextView) dialogView.findViewById(ViewIds.messageText);
            adText.setText(getString(R.string.watchAdMessage));
            dontShowLayout.setOnClickListener(v -> onNativeAdDialogCancelClick(v));
            continueLayout.setOnClickListener(v -> onNativeAdDialogContinueClick(v));
            if (nativeAdDialog != null && !nativeAdDialog.isShowing() && !isFinishing()) nativeAdDialog.show();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Width is 90 percent of the screen: 1080 px gives 972. Every dismissal of this dialog,
     * including those done by AdsDialogListener, runs onNativeAdDialogDismiss.
     */
    private void showLoadingDialog() {
        try {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawableResource(ResIds.dialogBackground);
                loadingDialog.getWindow().setFlags(1024, 1024);
            }
            View dialogView = getLayoutInflater().inflate(LayoutIds2.dialogLoadingAd, null, false);
            loadingDialog.setContentView(dialogView);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(loadingDialog.getWindow().getAttributes());
            params.width = (int) (0.9f * screenWidth); params.gravity = Gravity.CENTER;
            loadingDialog.getWindow().setAttributes(params);
            FrameLayout cancelLayout = (FrameLayout) dialogView.findViewById(ViewIds.cancelLayout);
            ProgressBar progressBar = (ProgressBar) dialogView.findViewById(ViewIds.loadingProgress);
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(ResIds.progressTint), PorterDuff.Mode.SRC_IN);
            cancelLayout.setOnClickListener(v -> onLoadingCloseClick(v));
            loadingDialog.setOnDismissListener(dialog -> onNativeAdDialogDismiss(dialog));
            if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) loadingDialog.show();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The loaded ad arrives through the callback in showNativeAd.
     */
    private void requestNativeAd() {
        FramesActivity framesActivity = this;
        RomanticApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.nativeAdUnitId), ad -> framesActivity.showNativeAd(ad));
    }

    /**
     * If the activity is going away, the ad is destroyed and not attached. Otherwise it becomes
     * the value of the item at adPosition, in both displayItems and the adapter. Callers request
     * an ad only when adPosition is 10, and any failure is caught.
     */
    private void showNativeAd(NativeAd ad) {
        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                ad.destroy(); return;
            }
            try {
                nativeAdHolder = ad;
                editMode.FrameItem adItem = displayItems.get(adPosition);
                adItem.setValue(nativeAdHolder);
                if (displayItems.size() > adPosition) displayItems.set(adPosition, adItem);
                frameAdapter.setItem(adPosition, adItem);
            } catch (Exception e) { e.printStackTrace(); }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The container height is set to the banner height before the load. BannerAdListener adds the
     * view once the ad has loaded. With no banner size, the container is hidden.
     */
    private void loadBannerAd() {
        AdSize adSize = RomanticApplication.getInstance().getAdsManager().getBannerAdSize();
        if (adSize != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
            params.height = adSize.getHeightInPixels(getApplicationContext());
            adContainer.setLayoutParams(params);
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.bannerAdUnitId));
            adView.setAdSize(adSize);
            adView.setAdListener(new BannerAdListener(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread from onComplete. With no free frames the activity finishes.
     * Otherwise the adapter gets displayItems as items, cardItems as footer items, and a count two
     * higher than the size of displayItems.
     */
    private void onFramesLoaded() {
        try {
            if (freeFramePaths.size() == 0) { finish(); }
            else {
                frameAdapter = new MultiTypeAdapter((Context) activityRef.get(), (ItemClickListener) contextRef.get(), "Landscape", 800, 480, "DOWNLOAD", "FRAMES");
                frameAdapter.setItems(displayItems);
                frameAdapter.setFooterItems(cardItems);
                frameAdapter.setItemCount(displayItems.size() + 2);
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(frameAdapter);
                if (layoutStateParcel != null) layoutManager.onRestoreInstanceState(layoutStateParcel);
                int endPosition;
                // Example: 11 free frames plus the card give 12 items, and the ad at 10 makes 13
                // with the card last, so endPosition is 12. With newCardStartPosition 8, the loop
                // marks 8, 9 and 11 as "new" and skips the ad.
                if (downloadedFramesCount > 0) {
                    if (displayItems.get(displayItems.size() - 1).getType().equals("download_card"))
                        endPosition = displayItems.size() - 1;
                    else
                        endPosition = displayItems.size();
                    if (newCardStartPosition > 0) {
                        for (int i = newCardStartPosition; i < endPosition; i++) {
                            if (i != adPosition) {
                                displayItems.get(i).setType("new");
                                frameAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
                // setupRecycler swaps the shimmer for the list. The dialogs exist only from
                // setupDialogs here on.
                setupRecycler();
                if (isAdAtPosition()) requestNativeAd();
                setupDialogs();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Posted 300 ms after a click on the ad path. It does nothing when the selection is empty.
     */
    private void startDownload() {
        try {
            if (selectedItems.size() > 0) {
                showProgressDialog();
                AsyncLoader.execute(downloadTask);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Package-visible for AdsDialogListener. downloadedPaths is created per task and shared by its
     * callbacks; it lists the files written in this run.
     */
    final void createDownloadTask() {
        final ArrayList<String> downloadedPaths = new ArrayList<>();
        downloadTask = new AsyncLoader.DownloadTaskBase() {
            // Removes the ad item, then inserts each downloaded path as a "new" item right after
            // the old free frames. It then reloads freeFramePaths, refreshes or drops the download
            // card, and re-inserts the same ad item. Example: 8 free frames and 2 downloads place
            // them at 8 and 9.
            private void showNewFrames() {
                try {
                    if (downloadedPaths.size() > 0) {
                        editMode.FrameItem removedAd;
                        if (FramesActivity.this.isAdAtPosition()) {
                            removedAd = displayItems.get(adPosition);
                            displayItems.remove(removedAd);
                            frameAdapter.removeItem(removedAd);
                        } else {
                            removedAd = null;
                        }
                        for (int i = 0; i < downloadedPaths.size(); i++) {
                            editMode.FrameItem newItem = new editMode.FrameItem();
                            newItem.setValue(downloadedPaths.get(i)); newItem.setType("new");
                            displayItems.add(freeFramePaths.size() + i, newItem);
                            frameAdapter.addItem(freeFramePaths.size() + i, newItem);
                        }
                        frameAdapter.notifyItemRangeChanged(freeFramePaths.size(), freeFramePaths.size() + downloadedPaths.size() - 1);
                        // Reloading only after the insertions keeps the insertion indices based on
                        // the old count.
                        FramesActivity.this.loadFreeFrames();
                        // Under 20 frames, the cards are rebuilt from the folder. At exactly 20,
                        // the last item, which is the download card when one is present, is
                        // removed.
                        if (freeFramePaths.size() > 0 && freeFramePaths.size() < 20) {
                            FramesActivity.this.refreshFrameLists();
                            cardItems.clear(); downloadedPaths.clear();
                            FramesActivity.this.addDownloadCards();
                            frameAdapter.setFooterItems(cardItems);
                            frameAdapter.notifyItemChanged(displayItems.size() - 1);
                        } else if (freeFramePaths.size() == 20) {
                            editMode.FrameItem lastCard = displayItems.get(displayItems.size() - 1);
                            displayItems.remove(lastCard); frameAdapter.removeItem(lastCard);
                        }
                        // Re-inserts the removed ad item at 10 when the list now has at least 11
                        // items. A null removedAd makes insertCard build a new ad item and request
                        // a native ad.
                        FramesActivity.this.maybeInsertAd(displayItems.size(), removedAd, null, null, null);
                        frameAdapter.setItemCount(displayItems.size() + 2);
                        recyclerView.smoothScrollToPosition(displayItems.size() - 1);
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }

            // While the current item saves, shows the next selected item's thumbnail, or a default
            // when none is cached. An out-of-range index or any other failure cancels the task and
            // shows a failure toast.
            private void showNextThumbnail(boolean isPath, int index) {
                try {
                    Object key;
                    if (isPath) key = selectedItems.get(index + 1).getPath();
                    else key = selectedItems.get(index + 1).getCount();
                    if (thumbnailCache.get(key) != null) progressRing.setImageDrawable(thumbnailCache.get(key));
                    else progressRing.setImage(ResourceIds.defaultThumb);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    cancel(true);
                    FramesActivity.this.runOnUiThread(() -> showDownloadFailed());
                } catch (Exception e) {
                    e.printStackTrace();
                    cancel(true);
                    FramesActivity.this.runOnUiThread(() -> showDownloadError());
                }
            }

            // Posted 1000 ms after a cancel. It dismisses the progress dialog and patches the list
            // with the frames that were kept.
            private void finishAfterCancel() {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    showNewFrames();
                } catch (Exception e) { e.printStackTrace(); }
            }

            // Same steps, posted 1000 ms after a normal finish.
            private void finishAfterDownload() {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    showNewFrames();
                } catch (Exception e) { e.printStackTrace(); }
            }

            // Updates only while current is within the selection size. The ring shows progressStep
            // times (current - 1): with a step of 33 and current 3, that is 66.
            private void updateProgress(int index) {
                int current = index + 1;
                try {
                    if (current <= selectedItems.size()) {
                        progressText.setText(FramesActivity.this.getString(R.string.downloadingProgress, current, selectedItems.size()));
                        progressRing.setProgress(progressStep * (current - 1));
                    }
                } catch (Exception e) { e.printStackTrace(); }
            }

            public void onCancelled() {
                try {
                    // A task released by onDestroy leaves the destroyed screen as it is.
                    if (FramesActivity.this.isDestroyed()) return;
                    // When set, the activity restarts instead of patching. The last saved file is
                    // deleted and not counted, and the extras let the new instance mark new items
                    // and restore scroll.
                    if (startDownloadAfterLoad) {
                        // getIntent keeps the original from extra, so the restart reopens the same
                        // category.
                        Intent intent = FramesActivity.this.getIntent();
                        Bundle bundle = new Bundle();
                        if (downloadedPaths.size() > 0) {
                            String lastPath = downloadedPaths.get(downloadedPaths.size() - 1);
                            File file = new File(lastPath);
                            if (file.exists()) {
                                file.delete();
                                new MediaScanNotifier(FramesActivity.this.getApplicationContext(), lastPath);
                                bundle.putInt("downloaded_frames_count", downloadedPaths.size() - 1);
                            } else {
                                bundle.putInt("downloaded_frames_count", downloadedPaths.size());
                            }
                            // The index of the current last item, which is where the download card
                            // sits when present.
                            bundle.putInt("new_card_start_position", displayItems.size() - 1);
                        }
                        if (recyclerView.getLayoutManager() != null)
                            bundle.putParcelable("rPosition", recyclerView.getLayoutManager().onSaveInstanceState());
                        intent.putExtras(bundle);
                        // FLAG_ACTIVITY_NO_ANIMATION and both overridePendingTransition(0, 0)
                        // calls make the restart show no transition.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        FramesActivity.this.finish();
                        FramesActivity.this.overridePendingTransition(0, 0);
                        FramesActivity.this.startActivity(intent);
                        FramesActivity.this.overridePendingTransition(0, 0);
                        Toast.makeText(FramesActivity.this.getApplicationContext(),
                                FramesActivity.this.getString(R.string.downloadComplete), Toast.LENGTH_SHORT).show();
                    } else {
                        // Otherwise the ring and text are reset, and the last saved file is
                        // deleted and its path dropped, so showNewFrames inserts only the
                        // remaining files.
                        progressRing.setImageBitmap(null);
                        progressRing.setProgress(0);
                        progressText.setText("");
                        thumbnailCache.clear();
                        if (downloadedPaths.size() > 0) {
                            String lastPath = downloadedPaths.get(downloadedPaths.size() - 1);
                            File file = new File(lastPath);
                            if (file.exists()) {
                                file.delete();
                                new MediaScanNotifier(FramesActivity.this.getApplicationContext(), lastPath);
                            }
                            downloadedPaths.remove(downloadedPaths.size() - 1);
                        }
                        new Handler(Looper.getMainLooper()).postDelayed(() -> finishAfterCancel(), 1000L);
                    }
                    // Either way, the selection dialog is closed.
                    if (selectDialog != null && selectDialog.isShowing()) selectDialog.dismiss();
                } catch (Exception e) { e.printStackTrace(); }
            }

            // Downloads every selected frame and stores it as PNG in the download folder.
            @Override
            public Boolean doInBackground() {
                // Each item's URL comes from urlByKey. The item is decoded with BitmapLoader and
                // written as a PNG named after the URL's last path segment. Errors are caught per
                // step, so one failing item does not end the loop. Cancellation is checked through
                // the downloadTask field before decoding and again before writing.
                int i = 0;
                boolean isPath = false;
                URL url = null;
                Bitmap bitmap = null;
                try {
                    for (; i < selectedItems.size(); i++) {
                        SelectedItem item = selectedItems.get(i);
                        url = null;
                        bitmap = null;
                        try {
                            String link;
                            if (item.getPath() != null) {
                                isPath = true;
                                // cardItems is built from a single list, so the selected items are
                                // all paths or all counts. Once isPath is set, it stays true.
                                link = urlByKey.get(item.getPath());
                            } else {
                                link = urlByKey.get(item.getCount());
                            }
                            // A key missing from urlByKey gives a null link, so new URL throws and
                            // url stays null. The write step then throws on the null file, and the
                            // item is skipped.
                            url = new URL(link);
                            URLConnection connection = (HttpURLConnection) url.openConnection();
                            connection.setDoInput(true);
                            connection.connect();
                            InputStream inputStream = connection.getInputStream();
                            if (!downloadTask.isCancelled()) {
                                try {
                                    bitmap = BitmapLoader.decode(inputStream, url);
                                } catch (OutOfMemoryError e) {
                                    // The fallback decodes at half width and height from the same
                                    // stream.
                                    bitmap = FramesActivity.this.decodeSampled(inputStream, 1);
                                    e.printStackTrace();
                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (!downloadTask.isCancelled()) {
                                String path = url != null ? url.getPath() : null;
                                // substring keeps the leading slash, and java.io.File resolves
                                // "/name.png" under downloadFolder. The name matches what
                                // refreshFrameLists compares against, so this frame is no longer
                                // offered.
                                String fileName = path != null ? path.substring(path.lastIndexOf('/')) : null;
                                File file = fileName != null ? new File(downloadFolder, fileName) : null;
                                FileOutputStream stream = file != null ? new FileOutputStream(file) : null;
                                // PNG ignores the quality argument. A null bitmap still leaves an
                                // empty file behind.
                                if (bitmap != null && stream != null) bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                if (stream != null) { stream.flush(); stream.close(); }
                                new MediaScanNotifier(FramesActivity.this.getApplicationContext(), file.getAbsolutePath());
                                // A zero-length file is deleted, and its path is not recorded.
                                if (file.exists() && file.length() == 0L) file.delete();
                                if (file.exists()) downloadedPaths.add(file.getAbsolutePath());
                                final boolean isPathItem = isPath;
                                final int index = i;
                                // The next thumbnail is shown only when a next item exists.
                                if (i < selectedItems.size() - 1)
                                    FramesActivity.this.runOnUiThread(() -> showNextThumbnail(isPathItem, index));
                                FramesActivity.this.runOnUiThread(() -> showProgress(index));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) { e.printStackTrace(); }
                return null;
            }

            // On the restart path, the count sent is selectedItems.size() and the start position
            // is the current last index. Otherwise downloadTask is set to null so the next
            // download gets a fresh task and path list, the selection and cache are cleared, and
            // the list is patched after 1000 ms.
            public void onDownloadFinished(Boolean result) {
                try {
                    if (startDownloadAfterLoad) {
                        Intent intent = FramesActivity.this.getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("downloaded_frames_count", selectedItems.size());
                        bundle.putInt("new_card_start_position", displayItems.size() - 1);
                        if (recyclerView.getLayoutManager() != null)
                            bundle.putParcelable("rPosition", recyclerView.getLayoutManager().onSaveInstanceState());
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        FramesActivity.this.finish();
                        FramesActivity.this.overridePendingTransition(0, 0);
                        FramesActivity.this.startActivity(intent);
                        FramesActivity.this.overridePendingTransition(0, 0);
                        Toast.makeText(FramesActivity.this.getApplicationContext(),
                                FramesActivity.this.getString(R.string.downloadComplete), Toast.LENGTH_SHORT).show();
                    } else {
                        downloadTask = null;
                        progressRing.setProgress(100);
                        progressText.setText(FramesActivity.this.getString(R.string.downloadComplete));
                        selectedItems.clear();
                        thumbnailCache.clear();
                        new Handler(Looper.getMainLooper()).postDelayed(() -> finishAfterDownload(), 1000L);
                    }
                    if (selectDialog != null && selectDialog.isShowing()) selectDialog.dismiss();
                } catch (Exception e) { e.printStackTrace(); }
            }

            private void showDownloadFailed() {
                Toast.makeText(FramesActivity.this.getApplicationContext(), "Download failed.", Toast.LENGTH_SHORT).show();
            }

            private void showDownloadError() {
                Toast.makeText(FramesActivity.this.getApplicationContext(), "Download failed.", Toast.LENGTH_SHORT).show();
            }

            private void showProgress(int index) {
                updateProgress(index + 1);
            }

            @Override
            public void onPostExecute(Object r) {
                onDownloadFinished((Boolean) r);
            }
        };
    }

    /**
     * loadFrames runs on the io scheduler and results arrive on the main thread, where onComplete
     * calls onFramesLoaded. An error that escapes loadFrames' own catch reaches the empty onError,
     * leaving the shimmer on and the list hidden.
     */
    private void loadFrameList() {
        try {
            disposables.add((Disposable) createLoadTask().map(value -> loadFrames((String) value)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                        @Override
                        public void onNext(Object value) { onResult((Integer) value); }

                        public void onResult(Integer result) {}

                        @Override
                        public void onComplete() { onFramesLoaded(); }

                        @Override
                        public void onError(Throwable t) {}
                    }));
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The ad slot exists only from 11 items on and is fixed at index 10.
     */
    private void maybeAddAdCard(int size) {
        if (size >= 11) {
            try {
                adPosition = 10; addAdCard();
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * With a null card, inserts a new ad item holding AdsManager's current native ad and requests
     * a fresh one. With a non-null card, re-inserts the ad item removed earlier. Both update
     * displayItems and the adapter, so frameAdapter must exist.
     */
    private void insertCard(editMode.FrameItem card) {
        try {
            if (card == null) {
                editMode.FrameItem adItem = new editMode.FrameItem();
                adItem.setType("ad");
                if (nativeAdLoaded != null) adItem.setValue(nativeAdLoaded.getNativeAd());
                displayItems.add(adPosition, adItem);
                frameAdapter.addItem(adPosition, adItem);
                requestNativeAd();
            } else {
                displayItems.add(adPosition, card);
                frameAdapter.addItem(adPosition, card);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Uses the same 11-item threshold and slot 10 as maybeAddAdCard, inserting through insertCard
     * so the adapter is updated too.
     */
    private void maybeInsertAd(int size, editMode.FrameItem card, editMode.FrameItem unusedCard1, editMode.FrameItem unusedCard2, editMode.FrameItem unusedCard3) {
        if (size >= 11) {
            try {
                adPosition = 10; insertCard(card);
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * Compares the last path segment of each frame URL with the folder's file names, and adds each
     * unmatched frame to all three lists at the same index. A missing or empty folder offers every
     * frame. Example: a URL ending in "/abc.png" is not offered when "abc.png" is in the folder.
     */
    private void refreshFrameLists() {
        try {
            downloadableResIds.clear(); downloadableUrls.clear(); downloadableNames.clear();
            urlByKey.clear();
            File dir = new File(downloadDirPath);
            if (!dir.exists()) dir.mkdirs();
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                boolean found = false;
                for (int i = 0; i < frameUrls.length; i++) {
                    for (File f : files) {
                        // found is reset after each matched URL, so the next URL starts unmatched.
                        if (frameUrls[i].substring(frameUrls[i].lastIndexOf("/") + 1).equals(f.getName())) { found = true; break; }
                    }
                    if (!found) {
                        downloadableNames.add(frameNames[i]); downloadableResIds.add(frameThumbResIds[i]); downloadableUrls.add(frameUrls[i]);
                    } else { found = false; }
                }
            } else {
                Collections.addAll(downloadableNames, frameNames); Collections.addAll(downloadableResIds, frameThumbResIds); Collections.addAll(downloadableUrls, frameUrls);
            }
            for (int i = 0; i < downloadableNames.size(); i++) {
                urlByKey.put(downloadableNames.get(i), downloadableUrls.get(i));
            }
            for (int i = 0; i < downloadableResIds.size(); i++) {
                urlByKey.put(downloadableResIds.get(i), downloadableUrls.get(i));
            }
            // urlByKey already holds both kinds of key, so clearing one list here changes only
            // which one addDownloadCards uses.
            if (NetworkUtils.isOnline(getApplicationContext())) downloadableResIds.clear(); else downloadableNames.clear();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Clears both lists first, so repeated loads do not duplicate items. The download card is
     * added only when something is downloadable, and it also fills cardItems.
     */
    private void buildDisplayItems() {
        try {
            displayItems.clear(); cardItems.clear();
            for (int i = 0; i < freeFramePaths.size(); i++) {
                editMode.FrameItem item = new editMode.FrameItem();
                item.setValue(freeFramePaths.get(i)); item.setType("free");
                displayItems.add(item);
            }
            if (downloadableResIds.size() > 0 || downloadableNames.size() > 0) {
                editMode.FrameItem item = new editMode.FrameItem();
                item.setType("download_card"); displayItems.add(item); addDownloadCards();
            }
            maybeAddAdCard(displayItems.size());
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Toolbar elevation is 10 while content sits above the top edge, and 1 at the top.
     */
    private void setupRecycler() {
        try {
            recyclerView.setVisibility(View.VISIBLE);
            shimmerLayout.stopShimmer();
            shimmerLayout.setVisibility(View.GONE);
            Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override public void onScrolled(RecyclerView rv, int dx, int dy) {
                    super.onScrolled(rv, dx, dy);
                    if (recyclerView.canScrollVertically(-1)) { toolbar.setElevation(10.0f); }
                    else { toolbar.setElevation(1.0f); }
                }
                @Override public void onScrollStateChanged(RecyclerView rv, int newState) { super.onScrollStateChanged(rv, newState); }
            });
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * 1 is Window.FEATURE_NO_TITLE. The watch-ad, loading and selection dialogs get their content
     * each time they are shown.
     */
    private void setupDialogs() {
        try {
            nativeAdDialog = new Dialog((Context) activityRef.get(), StyleIds.watchAdDialog);
            nativeAdDialog.requestWindowFeature(1); nativeAdDialog.setCancelable(true); nativeAdDialog.setCanceledOnTouchOutside(false);
            loadingDialog = new Dialog((Context) activityRef.get(), StyleIds.loadingDialog);
            loadingDialog.requestWindowFeature(1); loadingDialog.setCancelable(true); loadingDialog.setCanceledOnTouchOutside(false);
            selectDialog = new Dialog((Context) activityRef.get(), StyleIds.selectDialog);
            selectDialog.requestWindowFeature(1);
            setupProgressDialog();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * progressText and progressRing are created here and must exist before showProgressDialog
     * runs.
     */
    private void setupProgressDialog() {
        try {
            progressDialog = new Dialog((Context) activityRef.get(), StyleIds.progressDialog);
            progressDialog.requestWindowFeature(1);
            View dialogView = getLayoutInflater().inflate(LayoutIds2.dialogDownloadProgress, null);
            progressDialog.setContentView(dialogView); progressDialog.setCancelable(true); progressDialog.setCanceledOnTouchOutside(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                progressDialog.getWindow().setGravity(Gravity.CENTER);
            }
            progressText = (TextView) dialogView.findViewById(ViewIds.progressText);
            progressRing = (SquareProgressBar) dialogView.findViewById(ViewIds.progressBar);
            progressRing.setRoundedCorners(true); progressRing.setProgress(0); progressRing.setColor("#66bb6a"); progressRing.setWidth(4);
            ((AppCompatImageView) dialogView.findViewById(ViewIds.progressClose)).setOnClickListener(v -> onProgressCancelClick(v));
            progressDialog.setOnCancelListener(dialog -> onProgressCancel(dialog));
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * dismiss does not fire the OnCancelListener, so the task is cancelled here directly. The
     * toast shows even when no task exists.
     */
    private void onProgressCancelClick(View v) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            if (downloadTask != null) downloadTask.cancel(true);
            Toast.makeText(getApplicationContext(), "Download cancelled", Toast.LENGTH_SHORT).show();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Runs when the dialog is cancelled, for example by back; the toast shows only when a task
     * exists.
     */
    private void onProgressCancel(DialogInterface dialog) {
        try {
            if (downloadTask != null) { downloadTask.cancel(true); Toast.makeText(getApplicationContext(), "Download cancelled", Toast.LENGTH_SHORT).show(); }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Flow: build the selection, set the folder, check the network, then download one frame
     * directly or several through the ad path.
     */
    private void onDownloadAllClick(View v) {
        try {
            // With "DOWNLOAD ALL" on the button, the selection is replaced by every card value.
            // Otherwise the toggled selection is kept.
            if (downloadAllButton.getText().equals("DOWNLOAD ALL")) {
                selectedItems.clear();
                for (editMode.FrameItem item : cardItems) {
                    Object val = item.getValue();
                    SelectedItem selItem = new SelectedItem();
                    if (val instanceof String) { selItem.setPath((String) val); selectedItems.add(selItem); }
                    else if (val instanceof Integer) { selItem.setCount((Integer) val); selectedItems.add(selItem); }
                }
            }
            // downloadFolder is set here for doInBackground, and every download starts from this
            // method.
            downloadFolder = new File(downloadDirPath);
            if (!downloadFolder.exists()) downloadFolder.mkdirs();
            if (!NetworkUtils.isOnline(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(R.string.noInternet), Toast.LENGTH_SHORT).show(); return;
            }
            // A single frame skips the ad and does not touch startDownloadAfterLoad.
            if (selectedItems.size() == 1) {
                try {
                    if (downloadTask == null) createDownloadTask();
                    showProgressDialog();
                    AsyncLoader.execute(downloadTask);
                } catch (Exception e) { e.printStackTrace(); }
                return;
            }
            // For several frames, ads disabled or a premium user lead to the watch-ad dialog;
            // otherwise the result depends on pendingAdDownload.
            if (selectedItems.size() > 1) {
                if (!RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                    showNativeAdDialog();
                } else if (RomanticApplication.getInstance().getBillingManager().isPremium()) {
                    showNativeAdDialog();
                } else {
                    // Without a shown ad pending, no download starts; a full select-all selection
                    // is just dropped.
                    if (!pendingAdDownload) {
                        try {
                            if (selectCountText.getText().toString().equals(getString(R.string.selectFrames)) && selectedItems.size() == cardItems.size())
                                selectedItems.clear();
                        } catch (Exception e) { e.printStackTrace(); }
                    } else {
                        try {
                            // startDownloadAfterLoad is set only together with a newly created
                            // task, so that download ends with a restart.
                            if (downloadTask == null) { startDownloadAfterLoad = true; createDownloadTask(); }
                            new Handler(Looper.getMainLooper()).postDelayed(() -> startDownload(), 300L);
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Resetting the text to selectFrames means later select-all checks effectively compare only
     * sizes.
     */
    private void onSelectDismiss(DialogInterface dialog) {
        try { selectCountText.setText(getResources().getString(R.string.selectFrames)); } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Dismissing also runs onSelectDismiss; the selection is then dropped.
     */
    private void onSelectCancelClick(View v) {
        try {
            if (selectDialog != null && selectDialog.isShowing()) selectDialog.dismiss();
            selectCountText.setText(getResources().getString(R.string.selectFrames)); selectedItems.clear();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Same steps as the cancel button.
     */
    private void onSelectCloseClick(View v) {
        try {
            if (selectDialog != null && selectDialog.isShowing()) selectDialog.dismiss();
            selectCountText.setText(getResources().getString(R.string.selectFrames)); selectedItems.clear();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Attached to loadingDialog. Drops a selection the size of cardItems while the count text
     * shows selectFrames.
     */
    private void onNativeAdDialogDismiss(DialogInterface dialog) {
        try {
            if (selectCountText.getText().toString().equals(getString(R.string.selectFrames)) && selectedItems.size() == cardItems.size())
                selectedItems.clear();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Applies the same select-all rule after closing the watch-ad dialog.
     */
    private void onNativeAdDialogCancelClick(View v) {
        try {
            if (nativeAdDialog != null && nativeAdDialog.isShowing()) nativeAdDialog.dismiss();
            if (selectCountText.getText().toString().equals(getString(R.string.selectFrames)) && selectedItems.size() == cardItems.size())
                selectedItems.clear();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The continue step runs 250 ms later on the main looper.
     */
    private void onNativeAdDialogContinueClick(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> onAdDialogContinue(), 250L);
    }

    /**
     * pendingAdDownload is reset here, and only onAdShown sets it again. AdsDialogListener
     * starts the download on dismissal only when that flag is set.
     */
    private void onAdDialogContinue() {
        try {
            pendingAdDownload = false;
            if (nativeAdDialog != null && nativeAdDialog.isShowing()) nativeAdDialog.dismiss();
            if (downloadTask == null) createDownloadTask();
            // The callback is registered before any show, so the ad's events reach the new
            // listener.
            RomanticApplication.getInstance().getAdsManager().setAdCallback(new AdsDialogListener(this));
            // A ready interstitial is shown now. Otherwise a load starts unless one is running,
            // and the loading dialog shows; AdsDialogListener.onAdLoaded shows the ad only while
            // that dialog is up.
            if (RomanticApplication.getInstance().getAdsManager().isInterstitialReady()) RomanticApplication.getInstance().getAdsManager().showInterstitial();
            else {
                if (!RomanticApplication.getInstance().getAdsManager().isInterstitialLoading()) RomanticApplication.getInstance().getAdsManager().loadInterstitial();
                showLoadingDialog();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Closing runs onNativeAdDialogDismiss, and later load or failure events are ignored by
     * AdsDialogListener's isShowing checks.
     */
    private void onLoadingCloseClick(View v) {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The activity finishes 100 ms after the tap.
     */
    private void onBackClick(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> finish(), 100L);
    }

    /**
     * True only when the slot is 10 and the item there is an ad. It becomes false once patching
     * has removed the ad item.
     */
    private boolean isAdAtPosition() {
        return adPosition == 10 && ((editMode.FrameItem) displayItems.get(adPosition)).getType().equals("ad");
    }

    private void showLoadingTitle() { titleText.setText(R.string.loveLocketTitle); }

    private void showDoneTitle() { titleText.setText(R.string.weddingTitle); }

    /**
     * "new" items turn "free" once tapped, and "download_card" opens the selection dialog. Other
     * types, such as "ad", do nothing. A negative position shows a toast.
     */
    @Override
    public void onItemClick(int position, int value, String label, String type, String secondText) {
        try {
            if (position >= 0) {
                clickedPosition = position;
                switch (type) {
                    case "free":
                        openGalleryPicker();
                        break;
                    case "new":
                        editMode.FrameItem item = displayItems.get(position);
                        item.setType("free");
                        frameAdapter.setItem(position, item);
                        openGalleryPicker();
                        break;
                    case "download_card":
                        showSelectDialog();
                        break;
                }
            } else {
                Toast.makeText(getApplicationContext(), "No position.Please refresh the page", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public int downloadViewTypeFor(int position, int firstValue, int secondValue, int thirdValue, int fourthValue) {
        return 0;
    }

    @Override
    public int viewTypeFor(int position, int firstValue, int secondValue, int thirdValue, int fourthValue, int fifthValue) {
        return firstValue;
    }

    // Picks the value that belongs to the type of the item at the given position.
    @Override
    public int getViewType(int position, int frameValue, int secondValue, int adValue, int fourthValue, int fifthValue, int downloadCardValue, int seventhValue) {
        // "free" and "new" items both take frameValue.
        String type = displayItems.get(position).getType();
        if (!type.equals("ad")) {
            if (!type.equals("download_card")) {
                return frameValue;
            }
            return downloadCardValue;
        }
        return adValue;
    }

// ── Lifecycle Methods ────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, ResIds.windowBackground));
        setContentView(LayoutIds2.activityFrames);

        try {
            activityRef = new WeakReference(this); contextRef = new WeakReference(this);
            titleText = (TextView) findViewById(ViewIds.titleText);
            ImageView backButton = (ImageView) findViewById(ViewIds.backButton);
            recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);
            shimmerLayout = (ShimmerFrameLayout) findViewById(ViewIds.shimmerLayout);
            recyclerView.setVisibility(View.GONE); shimmerLayout.startShimmer();
            backButton.setOnClickListener(v -> onBackClick(v));

            // Saved state takes precedence over extras: it restores fromWhich, the selection, the
            // scroll state and the editor-result flags. Counts for new items come only from the
            // intent.
            if (savedInstanceState != null) {
                fromWhich = savedInstanceState.getString("fromWhich");
                selectedItems = savedInstanceState.getParcelableArrayList("selected_list");
                if (selectedItems == null) selectedItems = new ArrayList<SelectedItem>();
                layoutStateParcel = savedInstanceState.getParcelable("rPosition");
                waitingForAd = savedInstanceState.getBoolean("isResultProcessStarted");
                isActivityResult = savedInstanceState.getBoolean("isActivityResult");
            } else {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    fromWhich = extras.getString("from");
                    // These extras are written by the download task before it restarts the
                    // activity.
                    downloadedFramesCount = extras.getInt("downloaded_frames_count", 0);
                    newCardStartPosition = extras.getInt("new_card_start_position", 0);
                    layoutStateParcel = extras.getParcelable("rPosition");
                }
            }
            // Loading starts here; the list stays hidden under the shimmer until onFramesLoaded.
            loadFrameList();
            // The banner loads only when isPremium returns true. Otherwise adContainer stays null,
            // which onDestroy checks.
            if (RomanticApplication.getInstance().getBillingManager().isPremium()) {
                adContainer = (FrameLayout) findViewById(ViewIds.adContainer);
                adContainer.post(() -> loadBannerAd());
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK. Request 143 comes from openEditor; its frames are patched in the same
        // way as in showNewFrames.
        if (requestCode == 143 && resultCode == -1) {
            try {
                // Skipped when a restored instance has isActivityResult set.
                if (!isActivityResult) {
                    try {
                        if (data != null) {
                            selectedItems.clear(); thumbnailCache.clear();
                            // "new_downloaded_list" holds frames downloaded inside the editor.
                            ArrayList<String> newPaths = data.getStringArrayListExtra("new_downloaded_list");
                            if (newPaths != null && newPaths.size() > 0) {
                                editMode.FrameItem removedAd = null;
                                if (isAdAtPosition()) {
                                    removedAd = displayItems.get(adPosition);
                                    displayItems.remove(removedAd); frameAdapter.removeItem(removedAd);
                                }
                                for (int i = 0; i < newPaths.size(); i++) {
                                    editMode.FrameItem netItem = new editMode.FrameItem();
                                    netItem.setValue(newPaths.get(i)); netItem.setType("new");
                                    displayItems.add(freeFramePaths.size() + i, netItem);
                                    frameAdapter.addItem(freeFramePaths.size() + i, netItem);
                                }
                                frameAdapter.notifyItemRangeChanged(freeFramePaths.size(), freeFramePaths.size() + newPaths.size() - 1);
                                loadFreeFrames();
                                // Under 20 frames the cards are rebuilt; at exactly 20 the last
                                // item is removed.
                                if (freeFramePaths.size() > 0 && freeFramePaths.size() < 20) {
                                    refreshFrameLists(); cardItems.clear(); newPaths.clear();
                                    addDownloadCards(); frameAdapter.setFooterItems(cardItems);
                                    frameAdapter.notifyItemChanged(displayItems.size() - 1);
                                } else if (freeFramePaths.size() == 20) {
                                    editMode.FrameItem lastCard = displayItems.get(displayItems.size() - 1);
                                    displayItems.remove(lastCard); frameAdapter.removeItem(lastCard);
                                }
                                maybeInsertAd(displayItems.size(), removedAd, null, null, null);
                                frameAdapter.setItemCount(displayItems.size() + 2);
                                recyclerView.smoothScrollToPosition(displayItems.size() - 1);
                                waitingForAd = false;
                            }
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                }
            } catch (Exception e) { e.printStackTrace(); }
        } else if (requestCode == 3256 && resultCode == -1) {
            // Request 3256 comes from openGalleryPicker. Wedding returns one path under
            // "gallery_image", and other categories return a list; both go to openEditor with
            // clickedPosition.
            ArrayList<String> selectedPhotos = new ArrayList<>();
            if (fromWhich.equals("wedding_frames")) {
                String photoPath = data.getStringExtra("gallery_image");
                selectedPhotos.add(photoPath);
            } else {
                selectedPhotos = data.getStringArrayListExtra("selected_photo_list");
            }
            openEditor(clickedPosition, selectedPhotos);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // shimmerLayout may be null if onCreate failed early.
        try { if (shimmerLayout != null) shimmerLayout.stopShimmer(); } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (adContainer != null) adContainer.removeAllViews();
            if (adView != null) { adView.destroy(); adView = null; }
            if (downloadTask != null) { downloadTask.release(); downloadTask = null; }
            if (activityRef != null) { activityRef.clear(); activityRef = null; }
            if (contextRef != null) { contextRef.clear(); contextRef = null; }
            if (nativeAdRaw != null) nativeAdRaw = null;
            if (nativeAdHolder != null) { nativeAdHolder.destroy(); nativeAdHolder = null; }
            if (nativeAdHolder2 != null) { nativeAdHolder2.destroy(); nativeAdHolder2 = null; }
            if (nativeAdHolder3 != null) { nativeAdHolder3.destroy(); nativeAdHolder3 = null; }
            if (nativeAdHolder4 != null) { nativeAdHolder4.destroy(); nativeAdHolder4 = null; }
            if (nativeAdLoaded != null) nativeAdLoaded = null;
            // disposables is set to null, so loadFrameList must not run after this.
            disposables.clear(); disposables.dispose(); disposables = null;
            // Each adapter holder drops its context and data before the adapter itself is
            // detached.
            if (frameAdapter != null) {
                PhotoHolder cardHolder = frameAdapter.getCardHolder();
                if (cardHolder != null) { cardHolder.releaseContext(); cardHolder.setData(null); }
                NativeAdViewHolder sectionHolder = frameAdapter.getSectionHolder();
                if (sectionHolder != null) { sectionHolder.clearAd(); sectionHolder.clearContext(); sectionHolder.setData(null); }
                LinkViewHolder loadingHolder = frameAdapter.getLoadingHolder();
                if (loadingHolder != null) { loadingHolder.clearContext(); loadingHolder.setData(null); }
                PhotoHolder listHolder = frameAdapter.getListHolder();
                if (listHolder != null) { listHolder.releaseContext(); listHolder.setData(null); }
                GridHolder gridHolder = frameAdapter.getGridHolder();
                if (gridHolder != null) { gridHolder.releaseContext(); gridHolder.setData(null); }
                PromoViewHolder bannerHolder = frameAdapter.getBannerHolder();
                if (bannerHolder != null) { bannerHolder.clearContext(); bannerHolder.setData(null); }
                frameAdapter.setOwner(null); frameAdapter.clearHolders(); frameAdapter.detachContext(); frameAdapter = null;
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putString("fromWhich", fromWhich);
            if (recyclerView.getLayoutManager() != null) outState.putParcelable("rPosition", recyclerView.getLayoutManager().onSaveInstanceState());
            if (selectedItems.size() > 0) outState.putParcelableArrayList("selected_list", selectedItems);
            outState.putBoolean("isResultProcessStarted", waitingForAd);
            // isActivityResult is saved as true only together with waitingForAd, so a restored
            // instance ignores the pending editor result.
            if (waitingForAd) outState.putBoolean("isActivityResult", true);
        } catch (Exception e) { e.printStackTrace(); }
    }

// ── Inner Classes ─────────────────────────────────────────────────────────────

    private class FramesAdapter extends RecyclerView.Adapter {

        /**
         * Grid over cardItems inside the selection dialog. The constructor clears thumbnailCache.
         */
        FramesAdapter() {
            thumbnailCache.clear();
        }

        @Override public int getItemCount() { return cardItems.size(); }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((FrameViewHolder) holder, position);
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View frameView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds2.itemSelectFrame, parent, false);
            return new FrameViewHolder(frameView);
        }

        public void bindItem(FrameViewHolder holder, int position) {
            try {
                // Every tile shares the single itemLayoutParams built in loadFrames.
                holder.image.setLayoutParams(itemLayoutParams);
                Object value = cardItems.get(position).getValue();

                try {
                    // Glide loads the value, a URL or a resource id, with a placeholder. On
                    // success the drawable is cached under that same value; returning false lets
                    // Glide still set the image.
                    Glide.with(getApplicationContext()).load(value)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return cacheThumbnail((Drawable) resource, model, target, dataSource, isFirstResource);
                                }
                                @Override
                                public boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }
                                public boolean cacheThumbnail(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    thumbnailCache.put(value, resource); return false;
                                }
                            })
                            .apply(new RequestOptions().placeholder(ResourceIds.loadingPlaceholder))
                            .into(holder.image);
                } catch (IllegalArgumentException e) { e.printStackTrace(); }
                  catch (Exception e) { e.printStackTrace(); }

                // The tile's value is the key for both the cache lookup and the selection.
                holder.image.setOnClickListener(v -> toggleSelection(value, holder, v));
            } catch (Exception e) { e.printStackTrace(); }
        }

        private void toggleSelection(Object key, FrameViewHolder holder, View view) {
            try {
                // Taps on tiles whose thumbnail has not loaded are ignored.
                if (thumbnailCache.get(key) != null) {
                    SelectedItem item = new SelectedItem();
                    if (key instanceof String) {
                        item.setPath((String) key);
                        // contains and remove go through SelectedItem's equality, so a second tap
                        // removes the item and hides the mark.
                        if (selectedItems.contains(item)) { selectedItems.remove(item); holder.selectedMark.setVisibility(View.INVISIBLE); }
                        else { selectedItems.add(item); holder.selectedMark.setVisibility(View.VISIBLE); }
                    } else if (key instanceof Integer) {
                        item.setCount((Integer) key);
                        if (selectedItems.contains(item)) { selectedItems.remove(item); holder.selectedMark.setVisibility(View.INVISIBLE); }
                        else { selectedItems.add(item); holder.selectedMark.setVisibility(View.VISIBLE); }
                    }
                    // A non-empty selection switches the button to downloadSelected and shows the
                    // count. An empty one restores downloadAll and selectFrames.
                    if (selectedItems.size() > 0) {
                        downloadAllButton.setText(R.string.downloadSelected);
                        selectCountText.setText(getString(R.string.selectedCount, new Object[]{selectedItems.size()}));
                    } else {
                        downloadAllButton.setText(getString(R.string.downloadAll));
                        selectCountText.setText(getResources().getString(R.string.selectFrames));
                    }
                }
            } catch (Exception e) { e.printStackTrace(); }
        }

        /**
         * Holds the tile image and the mark that shows it is selected.
         */
        class FrameViewHolder extends RecyclerView.ViewHolder {
            private final ImageView image;
            private final ImageView selectedMark;
            FrameViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(ViewIds.frameImage);
                selectedMark = (ImageView) itemView.findViewById(ViewIds.selectedMark);
            }
        }
    }
}
