/*
 * Shows images from two named MediaStore buckets in a two-column staggered grid. A tap opens one
 * in CreationShareActivity, and a long press starts picking several items to delete. onCreate
 * starts a background query (loadMedia), and its completion builds MediaGridAdapter. Taps and long
 * presses then edit selectedMedia and the index-aligned selectedFlags while swapping toolbar
 * views. Deleting goes through a confirm dialog, then either a system delete request from
 * ImageSaver (answered in onActivityResult) or an in-app AsyncLoader task that removes rows from
 * mediaList and selectedFlags and notifies the adapter. deleteTask keeps to one delete task at a
 * time, and the selection and scroll position are carried through the saved-state bundle.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.backgrounds.LayoutIds2;
import app.backgrounds.MediaScanNotifier;
import app.backgrounds.ResIds;
import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.ViewIds;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.media.Media;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import tasks.AsyncLoader;

import utils.DeviceUtils;
import imaging.ImageSaver;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import io.reactivex.Observable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.observers.DisposableObserver;

/**
 * MediaGridAdapter is a non-static inner class, so it reads and writes mediaList, selectedFlags
 * and selectedMedia directly rather than keeping its own copies.
 */
public class ShowCreationsActivity extends AppCompatActivity {
    /**
     * Holds the banner AdView; it is hidden when ads are off or the ads manager offers no banner
     * size.
     */
    FrameLayout adContainer;

    private final int noPosition = -1;
    private final int shareRequestCode = 1234;
    private TextView titleText, selectedCountText;
    private ImageView emptyView, deleteButton, cancelButton;
    private FrameLayout backLayout;
    private StaggeredGridLayoutManager layoutManager;
    private MediaGridAdapter adapter;
    private RecyclerView recyclerView;
    private Parcelable savedScrollState;
    /**
     * Weak reference to this activity, used as the delete dialog's context and cleared in
     * onDestroy.
     */
    private WeakReference activityRef;
    /**
     * The pending delete task, or null. Each delete method does nothing while it is non-null, and
     * the cancel, error and finish callbacks reset it to null.
     */
    private AsyncLoader.DownloadTaskBase deleteTask;
    /**
     * Set when a long press starts picking items. It decides whether a tap toggles selection or
     * opens the share screen.
     */
    private boolean selectionMode;
    /**
     * Items picked for deletion, in tap order. It is not final because onCreate replaces it with
     * the list restored from the saved bundle.
     */
    private ArrayList selectedMedia = new ArrayList<>();
    /**
     * One Boolean per mediaList entry at the same index, read by bindItem to show the check icon.
     * The adapter constructor fills it with FALSE, and the delete tasks remove the same index here
     * as in mediaList to keep the two aligned.
     */
    private final ArrayList selectedFlags = new ArrayList();
    /**
     * Gallery items in display order; adapter positions are indices into this list.
     */
    private final ArrayList mediaList = new ArrayList();
    AdView adView;
    /**
     * Holds the load subscription so onDestroy can dispose it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Emits one string so the map step in onCreate runs loadMedia exactly once on the io
     * scheduler; the string only becomes loadMedia's unused argument.
     */
    private static Observable createLogger() {
        return Observable.just("LoadTask");
    }

    /**
     * Applies the "deleted_list" returned by the share screen. For each returned Media it finds
     * the row with the same id and removes it. Example: rows with ids [5, 7, 9] and a returned id
     * 7 match index 1, leaving [5, 9] and notifying a removal at 1. Ids not in the grid are
     * skipped.
     */
    private void handleDeletedResult(Intent intent) {
        try {
            ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("deleted_list");
            if (parcelableArrayListExtra != null && parcelableArrayListExtra.size() > 0) {
                for (int i = 0; i < parcelableArrayListExtra.size(); i++) {
                    long longValue = ((Media) parcelableArrayListExtra.get(i)).getId();
                    int i2 = 0;
                    // Linear scan that leaves i2 at the matching index, or at -1 when no row has
                    // this id.
                    while (true) {
                        if (i2 >= mediaList.size()) {
                            i2 = -1;
                            break;
                        } else if (((Media) mediaList.get(i2)).getId() == longValue) {
                            break;
                        } else {
                            i2++;
                        }
                    }
                    if (i2 > -1) {
                        mediaList.remove(i2);
                        adapter.notifyItemRemoved(i2);
                        // Rebinding from the removed index onward refreshes the positions captured
                        // by later rows' click listeners, which all shifted down by one.
                        adapter.notifyItemRangeChanged(i2, mediaList.size());
                    }
                }
                // Shows the empty view once the last row is gone.
                if (mediaList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                parcelableArrayListExtra.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the container to the banner height in pixels before the ad loads. A null size from the
     * ads manager hides the container instead.
     */
    private void loadBannerAd() {
        AdSize adSize = RomanticApplication.getInstance().getAdsManager().getBannerAdSize();
        if (adSize != null) {
            // The cast requires adContainer's parent to be a ConstraintLayout.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ConstraintLayout.LayoutParams) adContainer.getLayoutParams();
            marginLayoutParams.height = adSize.getHeightInPixels(getApplicationContext());
            adContainer.setLayoutParams(marginLayoutParams);
            adView = new AdView(getApplicationContext());
            adView.setAdUnitId(getString(R.string.bannerAdUnitId));
            adView.setAdSize(adSize);
            adView.setAdListener(new ShowCreationsAdLoadedListener(this));
            adView.loadAd(new AdRequest.Builder().build());
            return;
        }
        adContainer.setVisibility(View.GONE);
    }

    /**
     * With exactly one item picked, it first tries a per-item system delete request and falls back
     * to deleteSingleTask when ImageSaver returns null. With two or more, it uses a batch request
     * only when DeviceUtils.isAndroidR() is true, and deleteBatchTask otherwise. An empty
     * selection only closes the dialog. selectionMode is cleared up front, while selectedMedia and
     * the toolbar stay as they are until a delete task finishes.
     */
    private void onDeleteConfirmed(Dialog dialog, View view) {
        try {
            selectionMode = false;
            ArrayList arrayList = selectedMedia;
            if (arrayList != null && arrayList.size() == 1) {
                IntentSender createDeleteRequest = ImageSaver.createDeleteRequest(getApplicationContext(), (Media) selectedMedia.get(0));
                if (createDeleteRequest == null) {
                    try {
                        deleteSingleTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Request code 10036 routes the user's answer to the single-item branch of
                    // onActivityResult.
                    startIntentSenderForResult(createDeleteRequest, 10036, null, 0, 0, 0, null);
                }
            } else {
                ArrayList arrayList2 = selectedMedia;
                if (arrayList2 != null && arrayList2.size() > 1) {
                    if (DeviceUtils.isAndroidR()) {
                        IntentSender createBatchDeleteRequest = ImageSaver.createBatchDeleteRequest(getApplicationContext(), selectedMedia);
                        if (createBatchDeleteRequest != null) {
                            // Request code 10055 leads to deleteMultipleTask in onActivityResult;
                            // a null batch request starts nothing.
                            startIntentSenderForResult(createBatchDeleteRequest, 10055, null, 0, 0, 0, null);
                        }
                    } else {
                        deleteBatchTask();
                    }
                }
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Cancel handler; the View parameter exists only to fit the click-listener lambda.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new confirm dialog on each tap of the delete button.
     */
    private void showDeleteDialog(View view) {
        try {
            Dialog dialog = new Dialog((Context) activityRef.get());
            // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before
            // setContentView.
            dialog.requestWindowFeature(1);
            View dialogView = getLayoutInflater().inflate(LayoutIds2.deleteDialog, null);
            dialog.setContentView(dialogView);
            dialog.setCancelable(true);
            // The transparent window background lets the inflated layout's own shape show; gravity
            // 17 is Gravity.CENTER.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().setGravity(17);
            FrameLayout confirmButton = (FrameLayout) dialogView.findViewById(ViewIds.deleteConfirm);
            FrameLayout dismissButton = (FrameLayout) dialogView.findViewById(ViewIds.deleteCancel);
            confirmButton.setOnClickListener(v -> onDeleteConfirmed(dialog, v));
            dismissButton.setOnClickListener(v -> dismissDialog(dialog, v));
            // Skips showing the dialog while the activity is finishing.
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves selection mode: restores the title and back views, and resets only the flags that
     * were set, redrawing just those rows. onBackPressed repeats the same steps.
     */
    private void cancelSelection() {
        try {
            deleteButton.setVisibility(View.GONE);
            selectedCountText.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < selectedFlags.size(); i++) {
                if (((Boolean) selectedFlags.get(i)).booleanValue()) {
                    selectedFlags.set(i, Boolean.FALSE);
                    adapter.notifyItemChanged(i);
                }
            }
            selectedMedia.clear();
            selectionMode = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the io scheduler. It queries external images whose bucket name equals either string,
     * newest taken first. It keeps only names ending in .jpg, .jpeg or .png and rebuilds mediaList
     * with a content URI built from each row's _id. The returned 0 is only the item emitted to
     * onNext.
     */
    private int loadMedia(String str) {
        try {
            String[] strArr = {"Romantic Love Photo Frames NL", "Romantic Love Photo Frames"};
            // The selection has one ? per bucket name, filled in order from strArr.
            Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_display_name"}, "bucket_display_name=? OR bucket_display_name=? ", strArr, "datetaken DESC");
            if (query != null) {
                // mediaList is cleared only when a cursor comes back; a null cursor keeps the
                // previous contents.
                mediaList.clear();
                for (int i = 0; i < query.getCount(); i++) {
                    query.moveToPosition(i);
                    String string = query.getString(query.getColumnIndex("_display_name"));
                    // The suffix check is case-sensitive, so a name ending in ".JPG" is left out.
                    if (string.endsWith(".jpg") || string.endsWith(".jpeg") || string.endsWith(".png")) {
                        long id = query.getLong(query.getColumnIndexOrThrow("_id"));
                        Uri withAppendedId = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        Media media = new Media();
                        media.setUri(withAppendedId.toString());
                        media.setDisplayName(string);
                        media.setId(id);
                        mediaList.add(media);
                    }
                }
                query.close();
            }
            if (mediaList.size() > 0 && DeviceUtils.isAndroidR()) {
                // When DeviceUtils.isAndroidR() is true, reversing turns the datetaken DESC order
                // into oldest first.
                Collections.reverse(mediaList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Runs after the batch system request (10055) returned RESULT_OK. Its background step returns
     * null without other work. All list changes happen in onDeleteFinished, which removes every
     * selected item still listed from both mediaList and selectedFlags.
     */
    private void deleteMultipleTask() {
        try {
            if (deleteTask == null) {
                // Records each removal index in the order the removals happen.
                ArrayList deletedPositions = new ArrayList();
                deleteTask = new AsyncLoader.DownloadTaskBase() {
                    public void onCancelled() {
                        super.onCancelled();
                        deleteTask = null;
                    }

                    public void onError(Throwable th) {
                        super.onError(th);
                        deleteTask = null;
                    }

                    public Boolean doInBackground() {
                        return null;
                    }

                    public void onDeleteFinished(Boolean bool) {
                        try {
                            deleteTask = null;
                            for (int i = 0; i < selectedMedia.size(); i++) {
                                // indexOf matches by Media.equals. Indices are taken after earlier
                                // removals, so replaying them in order matches the list. Example:
                                // rows [A, B, C, D] with B and D picked give 1 then 2 ([A, C, D],
                                // then [A, C]), and notifying removed 1 then 2 reproduces that.
                                int indexOf = mediaList.indexOf(selectedMedia.get(i));
                                if (indexOf > -1) {
                                    deletedPositions.add(Integer.valueOf(indexOf));
                                    mediaList.remove(indexOf);
                                    selectedFlags.remove(indexOf);
                                }
                            }
                            selectedMedia.clear();
                            selectionMode = false;
                            // The adapter is notified only after all removals, using the stored
                            // sequence of indices.
                            for (Integer position : (ArrayList<Integer>) deletedPositions) {
                                int index = position.intValue();
                                adapter.notifyItemRemoved(index);
                                adapter.notifyItemRangeChanged(index, mediaList.size());
                            }
                            deleteButton.setVisibility(View.GONE);
                            selectedCountText.setVisibility(View.GONE);
                            cancelButton.setVisibility(View.GONE);
                            titleText.setVisibility(View.VISIBLE);
                            backLayout.setVisibility(View.VISIBLE);
                            if (mediaList.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            deletedPositions.clear();
                            // 0 is Toast.LENGTH_SHORT.
                            Toast.makeText(getApplicationContext(), "Deleted successfully", 0).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onPostExecute(Object obj) {
                        onDeleteFinished((Boolean) obj);
                    }
                };
                AsyncLoader.execute(deleteTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes selectedMedia.get(0) through the app, not the system prompt. The row is removed on
     * the UI thread once the background work has finished.
     */
    private void deleteSingleTask() {
        // Ignored while another delete task is pending.
        try {
            if (deleteTask == null) {
                deleteTask = new AsyncLoader.DownloadTaskBase() {
                    // Notifies the removal and rebinds later rows so their captured positions
                    // refresh.
                    private void removeItemAt(int i) {
                        try {
                            adapter.notifyItemRemoved(i);
                            adapter.notifyItemRangeChanged(i, mediaList.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onCancelled() {
                        super.onCancelled();
                        deleteTask = null;
                    }

                    public void onError(Throwable th) {
                        super.onError(th);
                        deleteTask = null;
                    }

                    // Runs off the UI thread. It passes the item's URI to MediaScanNotifier only
                    // when the item is still in mediaList. It returns null, which onPostExecute
                    // casts to Boolean and onSingleDeleteFinished ignores.
                    public Boolean doInBackground() {
                        int indexOf = mediaList.indexOf(selectedMedia.get(0));
                        if (indexOf > -1) {
                            String uri = ((Media) mediaList.get(indexOf)).getUri();
                            new MediaScanNotifier(getApplicationContext(), uri);
                        }
                        return null;
                    }

                    public void onSingleDeleteFinished(Boolean bool) {
                        try {
                            deleteTask = null;
                            // The index is looked up again here rather than carried over from
                            // doInBackground. A result of -1 leaves the rows untouched but still
                            // exits selection mode.
                            int indexOf = mediaList.indexOf(selectedMedia.get(0));
                            if (indexOf > -1) {
                                mediaList.remove(indexOf);
                                // Removes the same index from selectedFlags to keep it aligned
                                // with mediaList.
                                selectedFlags.remove(indexOf);
                                removeItemAt(indexOf);
                            }
                            selectedMedia.clear();
                            selectionMode = false;
                            deleteButton.setVisibility(View.GONE);
                            selectedCountText.setVisibility(View.GONE);
                            cancelButton.setVisibility(View.GONE);
                            titleText.setVisibility(View.VISIBLE);
                            backLayout.setVisibility(View.VISIBLE);
                            if (mediaList.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            Toast.makeText(getApplicationContext(), "Deleted successfully", 0).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onPostExecute(Object obj) {
                        onSingleDeleteFinished((Boolean) obj);
                    }
                };
                AsyncLoader.execute(deleteTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Batch delete used when DeviceUtils.isAndroidR() is false. In the background it checks each
     * picked item with ImageSaver.createDeleteRequest. It collects only items for which that
     * returns null and that are still listed, passing each one's URI to MediaScanNotifier. Items
     * that do get a request stay in the grid.
     */
    private void deleteBatchTask() {
        try {
            if (deleteTask == null) {
                ArrayList deletedPositions = new ArrayList();
                // Filled on the background thread and read by onDeleteFinished after the task
                // completes.
                ArrayList deletedMedia = new ArrayList();
                deleteTask = new AsyncLoader.DownloadTaskBase() {
                    public void onCancelled() {
                        super.onCancelled();
                        deleteTask = null;
                    }

                    public void onError(Throwable th) {
                        super.onError(th);
                        deleteTask = null;
                    }

                    public Boolean doInBackground() {
                        int i;
                        try {
                            // An exception mid-loop stops collecting; items collected before it
                            // are still removed afterwards.
                            for (i = 0; i < selectedMedia.size(); i++) {
                                int indexOf = mediaList.indexOf(selectedMedia.get(i));
                                if (ImageSaver.createDeleteRequest(getApplicationContext(), (Media) selectedMedia.get(i)) == null &&
                                        indexOf > -1) {
                                    deletedMedia.add(selectedMedia.get(i));
                                    String uri = ((Media) mediaList.get(indexOf)).getUri();
                                    new MediaScanNotifier(getApplicationContext(), uri);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    public void onDeleteFinished(Boolean bool) {
                        try {
                            deleteTask = null;
                            for (Object media : deletedMedia) {
                                int indexOf = mediaList.indexOf(media);
                                if (indexOf > -1) {
                                    deletedPositions.add(Integer.valueOf(indexOf));
                                    mediaList.remove(indexOf);
                                    selectedFlags.remove(indexOf);
                                }
                            }
                            // The whole selection is cleared even when some picked items were
                            // skipped and remain in the grid.
                            selectedMedia.clear();
                            selectionMode = false;
                            // Same ordered replay of removal indices as in deleteMultipleTask.
                            for (Integer position : (ArrayList<Integer>) deletedPositions) {
                                int index = position.intValue();
                                adapter.notifyItemRemoved(index);
                                adapter.notifyItemRangeChanged(index, mediaList.size());
                            }
                            deleteButton.setVisibility(View.GONE);
                            selectedCountText.setVisibility(View.GONE);
                            cancelButton.setVisibility(View.GONE);
                            titleText.setVisibility(View.VISIBLE);
                            backLayout.setVisibility(View.VISIBLE);
                            if (mediaList.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            deletedPositions.clear();
                            Toast.makeText(getApplicationContext(), "Deleted successfully", 0).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onPostExecute(Object obj) {
                        onDeleteFinished((Boolean) obj);
                    }
                };
                AsyncLoader.execute(deleteTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by request code: 1234 is the share screen, 10036 the single-item system delete
     * and 10055 the batch one. Only result -1 (RESULT_OK) acts; any other code or result simply
     * returns.
     */
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 1234) {
            if (i2 == -1) {
                // Applies the share screen's deletions 250 ms later on the main looper, with the
                // result intent captured by the lambda.
                new Handler(Looper.getMainLooper()).postDelayed(() -> handleDeletedResult(intent), 250);
                return;
            }
            return;
        }
        if (i == 10036) {
            if (i2 == -1) {
                try {
                    // After approval it asks ImageSaver again. Only a null answer now runs
                    // deleteSingleTask; otherwise the row and the selection stay as they were.
                    if (ImageSaver.createDeleteRequest(getApplicationContext(), (Media) selectedMedia.get(0)) == null) {
                        try {
                            deleteSingleTask();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    } else {
                        return;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            } else {
                return;
            }
        } else if (i == 10055) {
            if (i2 == -1) {
                try {
                    // After RESULT_OK only the in-app list update remains.
                    deleteMultipleTask();
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * In selection mode, back clears the selection and stays on this screen; only outside it does
     * back reach super and leave.
     */
    public void onBackPressed() {
        try {
            if (selectionMode) {
                deleteButton.setVisibility(View.GONE);
                selectedCountText.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                backLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < selectedFlags.size(); i++) {
                    if (((Boolean) selectedFlags.get(i)).booleanValue()) {
                        selectedFlags.set(i, Boolean.FALSE);
                        adapter.notifyItemChanged(i);
                    }
                }
                selectedMedia.clear();
                selectionMode = false;
                return;
            }
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The grid adapter is attached only when the background load completes. Until then, the saved
     * scroll state and restored selection wait in fields.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, passed as both flag and mask.
        getWindow().setFlags(1024, 1024);
        getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), ResIds.creationsBackground));
        setContentView(LayoutIds2.activityShowCreations);
        try {
            Bundle extras = getIntent().getExtras();
            // The banner is considered only when the starting intent carries showBannerAd = true.
            boolean booleanValue = extras != null ? extras.getBoolean("showBannerAd", false) : false;
            activityRef = new WeakReference(this);
            deleteButton = (ImageView) findViewById(ViewIds.deleteButton);
            cancelButton = (ImageView) findViewById(ViewIds.cancelButton);
            selectedCountText = findViewById(ViewIds.selectedCount);
            emptyView = findViewById(ViewIds.emptyView);
            backLayout = findViewById(ViewIds.backLayout);
            recyclerView = findViewById(ViewIds.creationsList);
            titleText = findViewById(ViewIds.titleText);
            // Turning off change animations keeps notifyItemChanged from cross-fading a row when
            // its check icon toggles.
            if (recyclerView.getItemAnimator() != null) {
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }
            recyclerView.setHasFixedSize(true);
            // Two spans with orientation 1 (VERTICAL). Gap strategy 0 is GAP_HANDLING_NONE, so
            // items are not moved to even out the uneven columns.
            layoutManager = new StaggeredGridLayoutManager(2, 1);
            layoutManager.setGapStrategy(0);
            recyclerView.setLayoutManager(layoutManager);
            if (bundle != null) {
                // Applied in onComplete once the adapter is attached.
                savedScrollState = bundle.getParcelable("rPosition");
                // Selection mode is rebuilt from whether this restored list is non-empty, not from
                // the saved longClickApplied flag.
                selectedMedia = bundle.getParcelableArrayList("deleteMediaList");
                ArrayList arrayList = selectedMedia;
                if (arrayList == null) {
                    selectedMedia = new ArrayList();
                } else if (arrayList.size() > 0) {
                    selectionMode = true;
                }
            }
            // Gallery query runs off the main thread; the grid is set up once it completes
            disposables.add(
                    (Disposable) createLogger().map(str -> loadMedia((String) str)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(
                    new DisposableObserver() {
                        // Receives loadMedia's 0 and passes it to onResult, whose body is empty.
                        public void onNext(Object obj) {
                            onResult((Integer) obj);
                        }

                        public void onResult(Integer num) {
                        }

                        // Runs on the main thread after loadMedia. The adapter must be created
                        // before the restored selection is marked, because its constructor fills
                        // selectedFlags with one FALSE per row and set() needs those slots.
                        // Restored items are matched by URI string, and each marks its first
                        // match.
                        public void onComplete() {
                            try {
                                if (mediaList.size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    adapter = new MediaGridAdapter();
                                    recyclerView.setAdapter(adapter);
                                    if (savedScrollState != null) {
                                        layoutManager.onRestoreInstanceState(savedScrollState);
                                    }
                                    // A restored item that is no longer in the list sets no flag
                                    // but still counts toward the number shown.
                                    if (selectedMedia != null && selectedMedia.size() > 0) {
                                        for (int i = 0; i < selectedMedia.size(); i++) {
                                            Media media = (Media) selectedMedia.get(i);
                                            for (int i2 = 0; i2 < mediaList.size(); i2++) {
                                                if (((Media) mediaList.get(i2)).getUri().equals(media.getUri())) {
                                                    selectedFlags.set(i2, Boolean.TRUE);
                                                    break;
                                                }
                                            }
                                        }
                                        selectedCountText.setText(String.valueOf(selectedMedia.size()));
                                        deleteButton.setVisibility(View.VISIBLE);
                                        selectedCountText.setVisibility(View.VISIBLE);
                                        cancelButton.setVisibility(View.VISIBLE);
                                        titleText.setVisibility(View.GONE);
                                        backLayout.setVisibility(View.GONE);
                                    } else {
                                        titleText.setVisibility(View.VISIBLE);
                                        backLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // An empty result shows the empty view and creates no adapter,
                                    // so adapter stays null.
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        public void onError(Throwable th) {
                        }
                    }));
            backLayout.setOnClickListener(view -> onBackClick(view));
            Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                               public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                                   super.onScrollStateChanged(recyclerView, i);
                               }

                               public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                                   super.onScrolled(recyclerView, i, i2);
                                   try {
                                       // canScrollVertically(-1) is true when the list is scrolled
                                       // away from the top. The toolbar then gets elevation 10 for
                                       // a visible shadow, and 1 at the top.
                                       if (recyclerView.canScrollVertically(-1)) {
                                           toolbar.setElevation(10.0f);
                                       } else {
                                           toolbar.setElevation(1.0f);
                                       }
                                   } catch (Exception e) {
                                       e.printStackTrace();
                                   }
                               }
                           });
            adContainer = (FrameLayout) findViewById(ViewIds.adContainer);
            // Both the intent flag and the app's ad config must allow ads.
            if (booleanValue && RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
                // loadBannerAd runs later from the container's message queue rather than inline in
                // onCreate.
                adContainer.post(() -> loadBannerAd());
            } else {
                adContainer.setVisibility(View.GONE);
            }
            deleteButton.setOnClickListener(view -> showDeleteDialog(view));
            cancelButton.setOnClickListener(view -> onCancelClick(view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the banner, cancels any pending delete task and disposes the load subscription.
     * disposables is left null, so nothing may add to it after this point.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
            if (deleteTask != null) {
                deleteTask.cancel();
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
            disposables.dispose();
            disposables.clear();
            disposables = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The selection is saved under deleteMediaList only when non-empty, which is what onCreate
     * checks to re-enter selection mode. rPosition holds the layout manager's scroll state.
     */
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        try {
            bundle.putBoolean("longClickApplied", selectionMode);
            if (selectedMedia.size() > 0) {
                bundle.putParcelableArrayList("deleteMediaList", selectedMedia);
            }
            if (recyclerView.getLayoutManager() != null) {
                savedScrollState = recyclerView.getLayoutManager().onSaveInstanceState();
                bundle.putParcelable("rPosition", savedScrollState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes 100 ms later on the main looper rather than at once.
     */
    private void onBackClick(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(ShowCreationsActivity.this::finish, 100);
    }

    /**
     * Clears the selection 250 ms after the cancel tap.
     */
    private void onCancelClick(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> cancelSelection(), 250);
    }

    /**
     * Grid adapter over mediaList. Each card has a fixed column width and a height that follows
     * its image's aspect ratio.
     */
    public class MediaGridAdapter extends RecyclerView.Adapter {
        /**
         * Column width in pixels: the screen width divided by 2.08, a little under half.
         */
        private float itemWidth;

        /**
         * The constructor also seeds selectedFlags, so it must run after mediaList is loaded.
         */
        MediaGridAdapter() {
            computeItemWidth();
        }

        // Reads only the image bounds to scale its height to the column width
        private int computeItemHeight(Uri uri) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            ParcelFileDescriptor parcelFileDescriptor = null;
            try {
                parcelFileDescriptor = ShowCreationsActivity.this.getContentResolver().openFileDescriptor(uri, "r");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (parcelFileDescriptor != null) {
                // With inJustDecodeBounds set, decodeFileDescriptor only fills outWidth and
                // outHeight and allocates no pixels.
                BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), new Rect(), options);
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Example: itemWidth 519.2 (1080 / 2.08) and a 1000 x 1500 image give (519.2 / 1000) x
            // 1500, about 778 px.
            int i = (int) ((itemWidth / ((float) options.outWidth)) * ((float) options.outHeight));
            options.inJustDecodeBounds = false;
            return i;
        }

        private void computeItemWidth() {
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ShowCreationsActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // A 1080-pixel-wide screen gives itemWidth of about 519.2.
                itemWidth = ((float) displayMetrics.widthPixels) / 2.08f;
                // Appends one FALSE per loaded row so flag indices match mediaList.
                for (int i = 0; i < mediaList.size(); i++) {
                    selectedFlags.add(Boolean.FALSE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((ThumbnailHolder) viewHolder, i);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds2.creationItem, viewGroup, false);
            return new ThumbnailHolder(inflate);
        }

        /**
         * Sets each card to itemWidth by the computed height, centred (rule 13 is
         * CENTER_IN_PARENT) with 5 px top and bottom margins. It then loads the image with Glide
         * and shows the check icon from selectedFlags.
         */
        public void bindItem(ThumbnailHolder thumbnailHolder, int i) {
            try {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) itemWidth, computeItemHeight(Uri.parse(((Media) mediaList.get(i)).getUri())));
                layoutParams.setMargins(0, 5, 0, 5);
                layoutParams.addRule(13);
                thumbnailHolder.card.setLayoutParams(layoutParams);
                thumbnailHolder.card.setContentDescription("Saved Image " + i);
                Glide.with(getApplicationContext()).load(Uri.parse(((Media) mediaList.get(i)).getUri())).into(thumbnailHolder.thumbnail);
                if (((Boolean) selectedFlags.get(i)).booleanValue()) {
                    thumbnailHolder.checkIcon.setVisibility(View.VISIBLE);
                } else {
                    thumbnailHolder.checkIcon.setVisibility(View.GONE);
                }
                // Both listeners capture i at bind time. The range-change notifications after
                // removals rebind later rows so that index stays current.
                thumbnailHolder.itemView.setOnClickListener(view -> onItemClick(i, thumbnailHolder, view));
                thumbnailHolder.itemView.setOnLongClickListener(view -> onItemLongClick(i, thumbnailHolder, view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * In selection mode a tap toggles the item, and deselecting the last one leaves selection
         * mode and restores the title and back views. Outside selection mode, the tap opens the
         * share screen after 100 ms.
         */
        private void onItemClick(int i, ThumbnailHolder thumbnailHolder, View view) {
            try {
                if (selectionMode) {
                    if (selectedMedia.contains(mediaList.get(i))) {
                        selectedMedia.remove(mediaList.get(i));
                        selectedFlags.set(i, Boolean.FALSE);
                        thumbnailHolder.checkIcon.setVisibility(View.GONE);
                        if (selectedMedia.size() == 0) {
                            selectionMode = false;
                            deleteButton.setVisibility(View.GONE);
                            selectedCountText.setVisibility(View.GONE);
                            cancelButton.setVisibility(View.GONE);
                            titleText.setVisibility(View.VISIBLE);
                            backLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        selectedMedia.add(mediaList.get(i));
                        selectedFlags.set(i, Boolean.TRUE);
                        thumbnailHolder.checkIcon.setVisibility(View.VISIBLE);
                    }
                    selectedCountText.setText(String.valueOf(selectedMedia.size()));
                    return;
                }
                new Handler(Looper.getMainLooper()).postDelayed(() -> scheduleShare(i), 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void scheduleShare(int i) {
            // The share screen is opened from the callback handed to the ads manager's
            // showAdThenRun, not directly.
            RomanticApplication.getInstance().getAdsManager().showAdThenRun(() -> openShareScreen(i), 1);
        }

        /**
         * Toggles like a tap, but picking an item while nothing is selected also enters selection
         * mode and shows the delete, count and cancel views. Returning true consumes the press so
         * no click follows.
         */
        private boolean onItemLongClick(int i, ThumbnailHolder thumbnailHolder, View view) {
            try {
                if (selectedMedia.contains(mediaList.get(i))) {
                    selectedMedia.remove(mediaList.get(i));
                    selectedFlags.set(i, Boolean.FALSE);
                    thumbnailHolder.checkIcon.setVisibility(View.GONE);
                    if (selectedMedia.size() == 0) {
                        selectionMode = false;
                        deleteButton.setVisibility(View.GONE);
                        selectedCountText.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.GONE);
                        titleText.setVisibility(View.VISIBLE);
                        backLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (selectedMedia.size() == 0) {
                        selectionMode = true;
                        deleteButton.setVisibility(View.VISIBLE);
                        selectedCountText.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                        titleText.setVisibility(View.GONE);
                        backLayout.setVisibility(View.GONE);
                    }
                    selectedMedia.add(mediaList.get(i));
                    selectedFlags.set(i, Boolean.TRUE);
                    thumbnailHolder.checkIcon.setVisibility(View.VISIBLE);
                }
                selectedCountText.setText(String.valueOf(selectedMedia.size()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Passes the whole mediaList and the tapped index. The result comes back under
         * shareRequestCode (1234) and is handled by handleDeletedResult.
         */
        private void openShareScreen(int i) {
            try {
                Intent intent = new Intent(getApplicationContext(), CreationShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("media_list", mediaList);
                intent.putExtras(bundle);
                intent.putExtra("imagePosition", i);
                startActivityForResult(intent, shareRequestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public int getItemCount() {
            return mediaList.size();
        }

        /**
         * Holds the card, thumbnail and check icon views of one grid cell.
         */
        class ThumbnailHolder extends RecyclerView.ViewHolder {
            CardView card;
            ImageView checkIcon;
            ImageView thumbnail;

            ThumbnailHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(ViewIds.thumbnail);
                card = view.findViewById(ViewIds.thumbnailCard);
                checkIcon = view.findViewById(ViewIds.checkIcon);
            }
        }
    }
}
