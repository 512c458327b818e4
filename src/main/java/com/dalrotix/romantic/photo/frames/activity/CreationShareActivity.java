/*
 * Shows a set of saved creations in a looping pager with a page indicator, fits the preview box to
 * each image's shape, and offers sharing to four named apps, a general share sheet, a full-screen
 * viewer, a return to the main screen and deletion. Each button click is posted 100 ms later to a
 * method that stores an action code in pendingAction and then calls dispatchShareAction, which
 * switches on that code. Deletion first passes through a confirm dialog and then through
 * ImageSaver. If ImageSaver returns a system request, its result arrives in onActivityResult,
 * which may run a background task that removes the item from mediaList and adds it to deletedList.
 * If it returns none, CreationShareDeleteCallback runs through AsyncLoader instead. deletedList
 * goes back to the caller as the activity result when the list empties, or on back with an empty
 * fragment back stack.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrotix.romantic.photo.frames.ads.AdsManager;

import com.dalrotix.romantic.photo.frames.LoopingViewPager;
import com.dalrotix.romantic.photo.frames.PageIndicatorView;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.media.Media;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import dialogs.ActionDialog;

import tasks.AsyncLoader;

import imaging.ImageSaver;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.dalrotix.romantic.photo.frames.R;
import app.backgrounds.MediaPagerAdapter;
import app.backgrounds.MediaScanNotifier;
import app.backgrounds.ResIds;
import app.backgrounds.ViewIds;

import frame.fragment.FrameViewerDialog;

/**
 * Implements FrameViewerDialog.ViewerCallback so the viewer opened from the preview can move this
 * activity's pager through onPositionChanged.
 */
public class CreationShareActivity extends AppCompatActivity
        implements FrameViewerDialog.ViewerCallback {
    /**
     * onDestroy destroys and clears this view; showAdView hands it to the ads manager to fill.
     */
    NativeAdView nativeAdView;
    /**
     * Both references point at this activity. activityRef supplies the Context for the adapter and
     * the delete dialog, and listenerRef supplies the viewer callback. onDestroy clears both and
     * sets them to null.
     */
    private WeakReference activityRef;
    private WeakReference listenerRef;
    /**
     * Set by openViewer to the viewer's class name and used both as its back stack entry name and
     * by onBackPressed when popping.
     */
    private String fragmentTag;

    View adContentView;
    /**
     * Taken from the application in onCreate and set to null in onDestroy.
     */
    private AdsManager adManager;

    /**
     * Shown by adjustPreviewSize once a size is set; a click on it opens the viewer.
     */
    private FrameLayout previewFrame;

    /**
     * The box that adjustPreviewSize resizes to each image's aspect ratio.
     */
    private ConstraintLayout previewLayout;
    /**
     * Pixel size of the image last read by computeScaledHeight; adjustPreviewSize uses these right
     * after that call when it clamps the height.
     */
    private int mediaWidth;
    private int mediaHeight;
    /**
     * Laid-out size of previewLayout, taken only in measurePreview; every adjustPreviewSize call
     * fits images inside these bounds.
     */
    private int containerWidth;
    private int containerHeight;

    /**
     * Pager items are one ahead of mediaList indexes, so mediaList index i is shown at pager item
     * i + 1.
     */
    LoopingViewPager viewPager;

    PageIndicatorView pageIndicator;

    MediaPagerAdapter mediaAdapter;

    /**
     * Replaced in onCreate by the list from the saved state or the launch intent, and shrunk in
     * place by the delete task.
     */
    ArrayList mediaList = new ArrayList<>();
    /**
     * Media removed while this screen is open; finishWithDeleted returns it under "deleted_list".
     */
    final ArrayList deletedList = new ArrayList<>();

    NativeAd nativeAd;

    /**
     * Set only in onCreate; onSaveInstanceState writes this starting index back out.
     */
    private int initialPosition;

    FrameLayout adContainer;
    /**
     * onDestroy cancels this task if it is set.
     */
    AsyncLoader.DownloadTaskBase adTask;
    /**
     * Held while a delete task may be running; the task's completion, cancel and error callbacks
     * set it back to null.
     */
    AsyncLoader.DownloadTaskBase deleteTask;

    Media currentMedia;
    /**
     * Code read by dispatchShareAction: 1 Facebook, 2 WhatsApp, 3 Twitter, 4 Instagram, 6 general
     * share sheet, 7 main screen, 8 delete.
     */
    private int pendingAction;

    /**
     * When the activity is recreated, reads the start index and media list from the saved bundle
     * under "position" and "media_list"; otherwise reads them from the launch intent under
     * "imagePosition" and "media_list". It then wires the buttons and builds the adapter, and
     * posts both the ad load and the preview measurement so they run after layout. Any exception
     * is printed and leaves the screen partly set up.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(1024, 1024);
        getWindow()
                .getDecorView()
                .setBackgroundColor(
                        ContextCompat.getColor(
                                getApplicationContext(),
                                ResIds.share_background));
        setContentView(R.layout.activity_creation_share);

        try {
            activityRef = new WeakReference<>(this);
            listenerRef = new WeakReference<>(this);

            previewFrame = findViewById(ViewIds.preview_frame);
            previewLayout = findViewById(ViewIds.preview_layout);
            viewPager = findViewById(ViewIds.view_pager);
            pageIndicator = findViewById(ViewIds.page_indicator);

            if (bundle != null) {
                initialPosition = bundle.getInt("position");
                mediaList = bundle.getParcelableArrayList("media_list");
            } else {
                initialPosition = getIntent().getIntExtra("imagePosition", 0);
                mediaList = getIntent().getParcelableArrayListExtra("media_list");
            }

            // With no list there is nothing to page through, so the activity closes before any
            // view is wired.
            if (mediaList == null) {
                finish();
                return;
            }

            adManager = RomanticApplication.getInstance().getAdsManager();

            // A native ad already held by the ad manager is reused; CreationShareAdLoader only
            // requests a new one when this stays null.
            if (adManager != null) {
                nativeAd = adManager.getNativeAd();
            }

            adContainer = findViewById(ViewIds.ad_container);
            // Posted so CreationShareAdLoader reads the container's measured height after the first
            // layout pass, not zero.
            adContainer.post(new CreationShareAdLoader(this));

            CardView btnFacebook = findViewById(ViewIds.btn_facebook);
            CardView btnWhatsApp = findViewById(ViewIds.btn_whatsapp);
            CardView btnInstagram = findViewById(ViewIds.btn_instagram);
            CardView btnTwitter = findViewById(ViewIds.btn_twitter);
            CardView btnOthers = findViewById(ViewIds.btn_others);
            FrameLayout btnDelete = findViewById(ViewIds.btn_delete);
            FrameLayout btnHome = findViewById(ViewIds.btn_home);

            // Each listener returns at once and posts the real work 100 ms later on the main
            // looper.
            btnFacebook.setOnClickListener(this::onFacebookClick);
            btnWhatsApp.setOnClickListener(this::onWhatsAppClick);
            btnTwitter.setOnClickListener(this::onTwitterClick);
            btnInstagram.setOnClickListener(this::onInstagramClick);
            btnOthers.setOnClickListener(this::onOthersClick);
            btnHome.setOnClickListener(this::onMainClick);
            btnDelete.setOnClickListener(this::onDeleteClick);
            previewFrame.setOnClickListener(this::onViewerClick);

            mediaAdapter = new MediaPagerAdapter(
                    (Context) activityRef.get(),
                    mediaList,
                    true,
                    false
            );

            viewPager.setAdapter(mediaAdapter);
            // Because of the one-item offset, a start index of 2 opens the pager at item 3, while
            // the indicator, which counts from 0, selects 2.
            viewPager.setCurrentItem(initialPosition + 1);
            pageIndicator.setCount(viewPager.getIndicatorCount());
            pageIndicator.setSelection(initialPosition);

            // After each page change the indicator moves and the preview box is refitted; the
            // position given here is used directly as a mediaList index.
            viewPager.setIndicatorPageChangeListener(new LoopingViewPager.PageListener() {
                @Override
                public void onIndicatorPageChange(int position) {
                    pageIndicator.setSelection(position);
                    adjustPreviewSize(position);
                }

                @Override
                public void onIndicatorProgress(int position, float positionOffset) {
                    pageIndicator.setProgress(position, positionOffset);
                }
            });

            // Posted so previewLayout has its laid-out size when measurePreview reads it and fits
            // the starting image.
            previewLayout.post(CreationShareActivity.this::measurePreview);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The click handlers from here to onDeleteClick share one shape: the click returns at once and
     * the chosen method runs 100 ms later on the main thread.
     */
    private void onFacebookClick(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(this::shareToFacebook, 100);
    }

    private void onWhatsAppClick(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(this::shareToWhatsApp, 100);
    }

    private void onInstagramClick(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(this::shareToInstagram, 100);
    }

    private void onTwitterClick(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(this::shareToTwitter, 100);
    }

    private void onOthersClick(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(this::shareToOthers, 100);
    }

    private void onMainClick(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(this::openMainActivity, 100);
    }

    private void onViewerClick(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(this::openViewer, 100);
    }

    private void onDeleteClick(View view) {
        new Handler(Looper.getMainLooper()).postDelayed(this::requestDelete, 100);
    }

    /**
     * Each of these methods sets pendingAction before calling dispatchShareAction, which reads
     * only that field, so the two steps must stay in this order.
     */
    private void shareToFacebook() {
        pendingAction = 1;
        dispatchShareAction();
    }

    private void shareToWhatsApp() {
        pendingAction = 2;
        dispatchShareAction();
    }

    private void shareToTwitter() {
        pendingAction = 3;
        dispatchShareAction();
    }

    private void shareToInstagram() {
        pendingAction = 4;
        dispatchShareAction();
    }

    private void shareToOthers() {
        pendingAction = 6;
        dispatchShareAction();
    }

    private void openMainActivity() {
        pendingAction = 7;
        dispatchShareAction();
    }

    /**
     * Code 8 does not delete anything by itself; dispatchShareAction first shows confirmDelete.
     */
    private void requestDelete() {
        pendingAction = 8;
        dispatchShareAction();
    }

    /**
     * Runs only from the confirm button of confirmDelete. It maps the visible page to a mediaList
     * index and stores that item in currentMedia for onActivityResult. Then it either launches the
     * system request with request code 10063 or, when ImageSaver returns no request, starts
     * CreationShareDeleteCallback.
     */
    private void requestDeletePermission() {
        try {
            // The index is passed as a one-element array, so this method and
            // CreationShareDeleteCallback share the same slot.
            int[] index = new int[1];
            index[0] = viewPager.getCurrentItem() - 1;

            // Pager item 0 gives -1 here; clamping maps it to the first media item.
            if (index[0] < 0) {
                index[0] = 0;
            }

            currentMedia = (Media) mediaList.get(index[0]);

            Context context = getApplicationContext();

            // The system may ask the user to confirm the deletion first.
            IntentSender requestIntent = ImageSaver.createDeleteRequest(context, currentMedia);

            if (requestIntent != null) {
                startIntentSenderForResult(
                        requestIntent,
                        10063,
                        null,
                        0,
                        0,
                        0,
                        null
                );
            } else {
                try {
                    // Starts a task only when none is held, so a second confirm during a running
                    // delete starts nothing.
                    if (deleteTask == null) {
                        deleteTask = new CreationShareDeleteCallback(this, index);
                        AsyncLoader.execute(deleteTask);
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
     * Acts only on request 10063 with RESULT_OK; a declined confirmation leaves mediaList and
     * currentMedia as they were. After a confirm it asks ImageSaver again and runs the delete task
     * below only when no further request comes back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10063) {
            if (resultCode == RESULT_OK) {
                try {
                    IntentSender intentSender = ImageSaver.createDeleteRequest(getApplicationContext(), currentMedia);

                    if (intentSender == null) {
                        try {
                            if (deleteTask == null) {
                                deleteTask = new AsyncLoader.DownloadTaskBase() {
                                    // Adds currentMedia to deletedList, removes it from mediaList,
                                    // notifies MediaScanNotifier with its URI string, then picks
                                    // the page to show next. For example, with three items and the
                                    // third (index 2) deleted, the size becomes 2 and 2 >= 2, so
                                    // the position resets to 0.
                                    @Override
                                    public Boolean doInBackground() {
                                        try {
                                            // Added before removal, so deletedList already holds
                                            // the item if a later step throws.
                                            deletedList.add(currentMedia);
                                            // indexOf depends on how Media compares; the URI
                                            // string is read before remove, while the index still
                                            // points at the item.
                                            int index = mediaList.indexOf(currentMedia);
                                            String imagePath = ((Media) mediaList.get(index)).getUriString();
                                            mediaList.remove(index);

                                            new MediaScanNotifier(
                                                    getApplicationContext(),
                                                    imagePath
                                            );

                                            currentMedia = null;

                                            int position = viewPager.getCurrentItem() - 1;
                                            boolean resetToZero = false;

                                            if (position < 0) {
                                                position = 0;
                                            }

                                            if (position >= mediaList.size()) {
                                                position = 0;
                                                resetToZero = true;
                                            }

                                            // Copied into fresh locals because the lambda below
                                            // can capture only effectively final variables.
                                            boolean finalResetToZero = resetToZero;
                                            int finalPosition = position;

                                            // The adapter, pager position and indicator are
                                            // changed only inside refreshAfterDelete, which is
                                            // posted to the main looper.
                                            new Handler(Looper.getMainLooper()).post(() ->
                                                    refreshAfterDelete(finalResetToZero, finalPosition)
                                            );

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }

                                    // Pushes the shrunk list into the adapter and moves the pager
                                    // only when the deleted item was the last one. It then
                                    // recounts the indicator dots and, if the list is now empty,
                                    // returns deletedList through finishWithDeleted.
                                    private void refreshAfterDelete(boolean resetToZero, int position) {
                                        try {
                                            mediaAdapter.setItems(mediaList);

                                            if (resetToZero) {
                                                viewPager.setCurrentItem(position);
                                            }

                                            pageIndicator.setCount(viewPager.getIndicatorCount());

                                            if (mediaList.size() == 0) {
                                                finishWithDeleted();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Cancel and error both clear deleteTask so that the next
                                    // confirmed delete can start a new task.
                                    @Override
                                    public void onCancelled() {
                                        super.onCancelled();
                                        deleteTask = null;
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        super.onError(throwable);
                                        deleteTask = null;
                                    }

                                    public void onDeleteComplete(Boolean aBoolean) {
                                        try {
                                            deleteTask = null;
                                            Toast.makeText(
                                                    getApplicationContext(),
                                                    getString(R.string.delete_success),
                                                    Toast.LENGTH_SHORT
                                            ).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // onDeleteComplete does not read the result; it clears
                                    // deleteTask and shows the success toast.
                                    @Override
                                    public void onPostExecute(Object result) {
                                        onDeleteComplete((Boolean) result);
                                    }
                                };
                                AsyncLoader.execute(deleteTask);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets RESULT_OK with every deleted item under "deleted_list", then closes; reached when the
     * last item is deleted or from onBackPressed.
     */
    final void finishWithDeleted() {
        try {
            Intent intent = new Intent();
            intent.putExtra("deleted_list", deletedList);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits previewLayout to one image. The width first fills the container and the height follows
     * the image's ratio; if that height is too tall, the height is clamped and the width is shrunk
     * by the same ratio. Example: a 1000x2000 image in a 600x900 box gives height 2000*600/1000 =
     * 1200, which is clamped to 900, with width 1000*900/2000 = 450.
     */
    private void adjustPreviewSize(int position) {
        try {
            Media media = (Media) mediaList.get(position);
            int targetWidth = containerWidth;
            int targetHeight = computeScaledHeight(media.getUriString(), targetWidth);

            if (targetHeight > containerHeight) {
                targetHeight = containerHeight;
                // Reads mediaWidth and mediaHeight as set by the computeScaledHeight call above,
                // so the two steps must keep this order.
                targetWidth = mediaWidth * targetHeight / mediaHeight;

                try {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) previewLayout.getLayoutParams();
                    layoutParams.width = targetWidth;
                    layoutParams.height = targetHeight;
                    previewLayout.setLayoutParams(layoutParams);
                    previewFrame.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) previewLayout.getLayoutParams();
                    layoutParams.width = targetWidth;
                    layoutParams.height = targetHeight;
                    previewLayout.setLayoutParams(layoutParams);
                    previewFrame.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * getPackageInfo throws when the package is not present; any exception here is read as not
     * installed.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 128);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Every share path calls this, so each one sends the page that is visible at dispatch time,
     * 100 ms after the click.
     */
    private Uri getCurrentUri() {
        // Pager pages are offset by one from the media list.
        int position = viewPager.getCurrentItem() - 1;
        int updatedPosition = position < 0 ? 0 : position;
        return Uri.parse(((Media) mediaList.get(updatedPosition)).getUriString());
    }

    /**
     * Stores the container bounds used by every later adjustPreviewSize call, then fits the
     * starting image.
     */
    private void measurePreview() {
        try {
            containerWidth = previewLayout.getMeasuredWidth();
            containerHeight = previewLayout.getMeasuredHeight();
            adjustPreviewSize(initialPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancel calls doNothing; only Confirm reaches requestDeletePermission, so every delete
     * started from this screen passes through this dialog.
     */
    private void confirmDelete() {
        ((ActionDialog) ((ActionDialog) new ActionDialog((Context) activityRef.get())
                .setTitle(getString(R.string.delete_title)))
                .setMessage(getString(R.string.delete_message)))
                .setConfirmText("Yes, Delete it !")
                .setCancelText("No, Cancel !")
                .setCancelClickListener(CreationShareActivity::doNothing)
                .setConfirmClickListener(CreationShareActivity.this::requestDeletePermission)
                .show();
    }

    /**
     * Codes 1 to 4 target one app each and show a long toast when its package is missing. Code 6
     * opens a chooser for any app that takes an image, 7 returns to MainActivity and closes this
     * screen, and 8 asks for delete confirmation. Any other value does nothing.
     */
    private void dispatchShareAction() {
        switch (pendingAction) {
            case 1:
                try {
                    // Facebook is launched through a chooser even though its package is set, while
                    // WhatsApp, Twitter and Instagram are started directly.
                    if (isPackageInstalled("com.facebook.katana")) {
                        try {
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.putExtra("android.intent.extra.STREAM", getCurrentUri());
                            intent.setType("image/*");
                            intent.setPackage("com.facebook.katana");
                            startActivity(Intent.createChooser(intent, "Share Image"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.facebook_not_installed),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // A failure to start the app is caught and printed, so the user sees no message in
            // that case.
            case 2:
                if (isPackageInstalled("com.whatsapp")) {
                    try {
                        Uri uri = getCurrentUri();
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.SEND");
                        intent.setPackage("com.whatsapp");
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        intent.setType("image/*");
                        intent.addFlags(1);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.whatsapp_not_installed),
                            Toast.LENGTH_LONG
                    ).show();
                }
                break;

            case 3:
                if (isPackageInstalled("com.twitter.android")) {
                    try {
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.putExtra("android.intent.extra.STREAM", getCurrentUri());
                        intent.setType("image/*");
                        intent.setPackage("com.twitter.android");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.twitter_not_installed),
                            Toast.LENGTH_LONG
                    ).show();
                }
                break;

            case 4:
                if (isPackageInstalled("com.instagram.android")) {
                    try {
                        Uri uri = getCurrentUri();
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.SEND");
                        intent.setPackage("com.instagram.android");
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        intent.setType("image/*");
                        intent.addFlags(1);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.instagram_not_installed),
                            Toast.LENGTH_LONG
                    ).show();
                }
                break;

            case 6:
                try {
                    Uri uri = getCurrentUri();
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.setType("image/*");
                    intent.addFlags(1);
                    startActivity(Intent.createChooser(intent, "Share using..."));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // finish() comes after startActivity so that this screen is removed once the main
            // screen is opened.
            case 7:
                try {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.addFlags(67108864 | 536870912);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 8:
                confirmDelete();
                break;
        }
    }

    /**
     * Decodes only the image bounds, stores them in mediaWidth and mediaHeight, and returns the
     * height that keeps the image's ratio at targetWidth. Example: 1080x1350 at width 540 gives
     * 1350*540/1080 = 675.
     */
    private int computeScaledHeight(String imagePath, int targetWidth) {
        Uri uri = Uri.parse(imagePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        ParcelFileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (fileDescriptor != null) {
            BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), new Rect(), options);
        }

        mediaWidth = options.outWidth;
        mediaHeight = options.outHeight;

        // Integer division truncates: a 999x1000 image at width 333 gives 333000/999 = 333.33,
        // which becomes 333.
        int scaledHeight = mediaHeight * targetWidth / mediaWidth;
        options.inJustDecodeBounds = false;

        return scaledHeight;
    }

    /**
     * Passed as the delete dialog's cancel listener; it adds no work of its own.
     */
    private static void doNothing() {
    }

    /**
     * With fragments on the back stack, back pops to the entry named by fragmentTag and then runs
     * the default handling. Otherwise, if anything was deleted, finishWithDeleted returns the
     * deletions. Back finishes in the default way only when nothing was deleted.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(fragmentTag, 0);
            super.onBackPressed();
        } else if (deletedList.size() > 0) {
            finishWithDeleted();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Adds FrameViewerDialog as a fragment over android.R.id.content, giving it the whole list,
     * the current index and this activity as callback. The back stack entry is named after its
     * class so onBackPressed can pop to it.
     */
    private void openViewer() {
        try {
            int index = viewPager.getCurrentItem() - 1;

            if (index < 0) {
                index = 0;
            }

            // An empty list shows a short toast instead of opening the viewer.
            if (mediaList.size() > 0) {
                FragmentManager fragmentManager = getSupportFragmentManager();

                FrameViewerDialog dialog = new FrameViewerDialog();
                fragmentTag = FrameViewerDialog.class.getName();

                dialog.setData(
                        mediaList,
                        index,
                        (FrameViewerDialog.ViewerCallback) listenerRef.get()
                );

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setTransition(4097);
                fragmentTransaction
                        .add(android.R.id.content, dialog)
                        .addToBackStack(fragmentTag)
                        .commit();
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        "items null",
                        Toast.LENGTH_SHORT
                ).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called back by the viewer to move this pager; a null pager is skipped.
     */
    @Override
    public void onPositionChanged(int position) {
        try {
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the starting index and the current mediaList, which may have shrunk, so recreation
     * shows only the items that were not deleted.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        try {
            bundle.putInt("position", initialPosition);
            bundle.putParcelableArrayList("media_list", mediaList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the ad references, destroys the ad view, cancels any ad task, and clears and nulls
     * both weak references.
     */
    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();

            if (nativeAd != null) {
                nativeAd = null;
            }

            if (nativeAdView != null) {
                nativeAdView.destroy();
                nativeAdView = null;
            }

            if (adTask != null) {
                adTask.cancel();
            }

            if (adManager != null) {
                adManager = null;
            }

            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }

            if (listenerRef != null) {
                listenerRef.clear();
                listenerRef = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the ad view, the container and a height limit. The ads manager, taken from the
     * application and not from the adManager field, fills nativeAdView, and then adView replaces
     * whatever the container held before.
     */
    final void showAdView(View adView, FrameLayout banner, int maxHeight) {
        try {
            RomanticApplication
                    .getInstance()
                    .getAdsManager()
                    .populateNativeAdView(nativeAd, nativeAdView, maxHeight);
            banner.removeAllViews();
            banner.addView(adView);
            banner.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
