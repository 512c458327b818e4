/*
 * Shows the photo passed in the launching intent and lets the user share it to a specific app or a
 * system chooser, or go back to MainActivity. A native ad fills the ad container, and a rating
 * prompt appears on some visits. onCreate runs a preference task through AsyncLoader that counts
 * visits, may schedule the rating dialog and reads the Media extra. When that task completes it
 * closes the screen if no media came in, otherwise it loads the image and sets shareUri. Each
 * button posts, after 100 ms, a method that sets shareTarget and calls dispatchShare.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.dalrotix.romantic.photo.frames.ads.AdsManager;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.SimpleRatingBar;
import com.dalrotix.romantic.photo.frames.media.Media;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import tasks.AsyncLoader;

import java.lang.ref.WeakReference;
import java.util.Objects;

import com.bumptech.glide.Glide;

import app.backgrounds.AttrIds;
import app.backgrounds.LayoutIds2;
import app.backgrounds.ResIds;
import app.backgrounds.StringIds;
import app.backgrounds.ViewIds;

public class PortraitShareActivity extends AppCompatActivity implements SimpleRatingBar.RatingChangeListener {
    /**
     * Share destination read by dispatchShare: 1 Facebook, 2 WhatsApp, 3 Twitter, 4 Instagram, 6
     * system chooser, 7 back to MainActivity; any other value does nothing.
     */
    private int shareTarget;
    /**
     * Editor of the RatePreference file, created in the preference task; sendFeedback uses it, so
     * it is null until that task has run.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Stars the user last chose in the dialog. The value 0 means no choice yet, which keeps
     * RatingAnimationListener's hint loop going and sends sendFeedback to the Play Store.
     */
    float rating;
    SimpleRatingBar ratingBar;
    private TextView ratingText;
    Animation popAnimation;
    ImageView ratingIcon;
    FrameLayout adContainer;
    private Media media;
    /**
     * Content URI of the photo, set from Media.getUri once the preference task completes; every
     * share branch does nothing while it is null.
     */
    private Uri shareUri;
    View nativeAdLayout;
    private AdsManager adManager;
    NativeAd nativeAd;
    NativeAdView nativeAdView;
    /**
     * Both weak references point at this activity; showRatingDialog takes its Context and rating
     * listener from them, and onDestroy clears them.
     */
    private WeakReference contextRef;
    private WeakReference listenerRef;
    /**
     * Set while a NativeAdCallback is outstanding, which stops AdLoaderTask.loadAd from scheduling
     * a second one; the callback clears it when it finishes, and onDestroy cancels it.
     */
    AsyncLoader.DownloadTaskBase pendingAdCallback;
    private AsyncLoader.DownloadTaskBase preferenceCallback;

    /**
     * Handler for the rating hint loop; hideRatingIcon removes all its messages to stop that loop.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private void shareToInstagram() {
        shareTarget = 4;
        dispatchShare();
    }


    private void shareGeneric() {
        shareTarget = 6;
        dispatchShare();
    }


    /**
     * Starts the icon's pop animation and attaches RatingAnimationListener, whose end callback
     * begins the star-filling hint. Resetting rating to 0 lets that listener keep looping.
     */
    private void startRatingAnimation() {
        try {
            rating = 0;
            ratingIcon.startAnimation(popAnimation);
            ratingIcon.setVisibility(View.VISIBLE);
            popAnimation
                    .setAnimationListener(new RatingAnimationListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the rating text is tapped. RateClick is stored first, so the preference task stops
     * offering the prompt on later visits whatever happens next. A rating of 0 or at least 4 opens
     * the Play Store listing and closes the dialog. Any value in between, such as 2.5, opens an
     * email chooser prefilled with device details and leaves the dialog open.
     */
    private void sendFeedback(Dialog ratingDialog, View view) {
        try {
            prefsEditor.putBoolean("RateClick", true);
            prefsEditor.apply();

            if (rating == 0) {
                openPlayStore();
                ratingDialog.dismiss();
                return;
            }

            if (rating >= 4) {
                openPlayStore();
                ratingDialog.dismiss();
                return;
            }

            try {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                int screenHeight = dm.heightPixels;
                int screenWidth = dm.widthPixels;

                // Each part starts on its own line; the screen line reads like Screen: 1080 X2340,
                // width before height in pixels.
                String modelInfo = "\n Model: " + Build.MODEL + " (" + Build.MANUFACTURER + ")";
                String osInfo = "\n OS: " + Build.VERSION.RELEASE;
                String deviceInfo = "\n Device: " + Build.DEVICE;
                String screenInfo = "\n Screen: " + screenWidth + " X" + screenHeight;

                String deviceInformation = modelInfo + osInfo + deviceInfo + screenInfo;

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "support@app.example" });
                emailIntent.putExtra(Intent.EXTRA_TEXT, deviceInformation);

                startActivity(Intent.createChooser(emailIntent, "Send feedback..."));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(
                        getApplicationContext(),
                        "There are no email clients installed.",
                        Toast.LENGTH_SHORT
                ).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the market scheme first so a store app handles the listing. If no activity accepts it,
     * it falls back to the playStoreUrl string resource. If that also has no handler, it shows a
     * short toast.
     */
    private void openPlayStore() {
        try {
            Uri playStoreUri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(playStoreUri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                Uri playStoreUri = Uri.parse(getString(StringIds.playStoreUrl));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(playStoreUri);
                startActivity(intent);
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
                Toast.makeText(
                        getApplicationContext(),
                        getString(StringIds.playStoreUnavailable),
                        Toast.LENGTH_SHORT
                ).show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the share action from shareTarget through nested checks. Targets 1 to 4 first ask
     * isPackageInstalled and show a long toast (duration 1 is Toast.LENGTH_LONG) when the app is
     * missing. WhatsApp and Instagram get the image directly with read permission on the URI.
     * Facebook gets it through a chooser limited to its package, and Twitter gets it directly.
     * Target 6 opens a general chooser and 7 returns to MainActivity.
     */
    private void dispatchShare() {
        int type = shareTarget;
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    // Type 4 also reaches the type != 6 test below; since 4 is not 7, nothing more
                    // happens after the Instagram branch.
                    if (type == 4) {
                        if (isPackageInstalled("com.instagram.android")) {
                            try {
                                if (shareUri != null) {
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.setPackage("com.instagram.android");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                    shareIntent.setType("image/*");
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(shareIntent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), getString(StringIds.instagramNotInstalled), 1).show();
                        }
                    }
                    if (type != 6) {
                        if (type == 7) {
                            try {
                                Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity back
                                // instead of stacking a new one, and finish removes this screen.
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(mainIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            if (shareUri != null) {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                shareIntent.setType("image/*");
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(shareIntent, "Share using..."));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (isPackageInstalled("com.twitter.android")) {
                    try {
                        if (shareUri != null) {
                            Intent mediaIntent = new Intent(Intent.ACTION_SEND);
                            mediaIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                            mediaIntent.setType("image/*");
                            mediaIntent.setPackage("com.twitter.android");
                            startActivity(mediaIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(StringIds.twitterNotInstalled), 1).show();
                }
            } else if (isPackageInstalled("com.whatsapp")) {
                try {
                    if (shareUri != null) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setPackage("com.whatsapp");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                        shareIntent.setType("image/*");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(shareIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(StringIds.whatsAppNotInstalled), 1).show();
            }
        } else {
            try {
                if (isPackageInstalled("com.facebook.katana")) {
                    try {
                        if (shareUri != null) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                            shareIntent.setType("image/*");
                            shareIntent.setPackage("com.facebook.katana");
                            startActivity(Intent.createChooser(shareIntent, "Share Image"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(StringIds.facebookNotInstalled), 1).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills nativeAdView with the current nativeAd at the given height through the ads manager,
     * then replaces whatever the container held with adLayout. Callers inflate the layout and set
     * nativeAdView before calling, which this needs.
     */
    final void showAdInLayout(View adLayout, FrameLayout container, int layoutHeight) {
        try {
            final RomanticApplication app = RomanticApplication.getInstance();

            app.getAdsManager().populateNativeAdView(nativeAd, nativeAdView, layoutHeight);

            container.removeAllViews();
            container.addView(adLayout);
            container.invalidate();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the rating dialog from contextRef and listenerRef, so both must be set; after
     * onDestroy clears them the call ends in the catch. The hint animation starts 500 ms after
     * building, and the dialog is shown only while the activity is not finishing.
     */
    private void showRatingDialog() {
        try {
            rating = 0;

            Context ctx = (Context) contextRef.get();

            Dialog ratingDialog = new Dialog(ctx);
            ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ratingDialog.setContentView(LayoutIds2.dialogRating);
            ratingDialog.setCanceledOnTouchOutside(false);
            ratingDialog.setCancelable(true);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(Objects.requireNonNull(ratingDialog.getWindow()).getAttributes());

            int screenWidth = ratingDialog.getWindow().getAttributes().width;
            // The dialog is narrowed by a tenth using integer division; for example, 1000 becomes
            // 1000 - 100 = 900.
            int dialogWidth = screenWidth - (screenWidth / 10);

            params.width = dialogWidth;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            ratingIcon = ratingDialog.findViewById(ViewIds.ratingIcon);
            ImageView closeButton = ratingDialog.findViewById(ViewIds.closeButton);
            ratingText = ratingDialog.findViewById(ViewIds.ratingText);
            ratingBar = ratingDialog.findViewById(ViewIds.ratingBar);
            // The listener is this activity, so onRatingChanged receives each change.
            ratingBar.setOnRatingBarChangeListener((SimpleRatingBar.RatingChangeListener) listenerRef.get());

            closeButton.setOnClickListener((final View view) -> {
                dismissDialog(ratingDialog,view);
            });

            new Handler(Looper.getMainLooper()).postDelayed(() -> startRatingAnimation(),500);

            final PortraitShareActivity PortraitShareActivity = this;
            ratingText.setOnClickListener( view -> {
                PortraitShareActivity.sendFeedback(ratingDialog,view);

            });

            if(ratingDialog.getWindow() !=null) {
                ratingDialog.getWindow().setAttributes(params);
                ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // Any dismissal, whether by the close button, back or cancel, stops the hint loop and
            // hides the icon.
            ratingDialog.setOnDismissListener((final DialogInterface di) -> {

                onRatingDialogDismissed(di);
            });
            if(!isFinishing()) {
                ratingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing every message on mainHandler cancels a pending restart posted by
     * RatingAnimationListener; clearing the animation stops the current pop.
     */
    private void hideRatingIcon() {
        try {
            mainHandler.removeCallbacksAndMessages(null);
            ratingIcon.clearAnimation();
            ratingIcon.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only if getPackageInfo returns for the name; any exception, including the
     * not-found case, yields false.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean appInstalled = false;

        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            appInstalled = true;
        } catch (Exception e) {
        }

        return appInstalled;
    }

    private void shareToFacebook() {
        shareTarget = 1;
        dispatchShare();
    }


    private void goToMainActivity() {
        shareTarget = 7;
        dispatchShare();
    }


    private void shareToWhatsApp() {
        shareTarget = 2;
        dispatchShare();
    }

    private void shareToTwitter() {
        shareTarget = 3;
        dispatchShare();
    }

    /**
     * Sets the window fullscreen and the decor background before inflating the layout. It then
     * starts the preference task, takes any ad the ads manager already holds, and posts
     * AdLoaderTask to the ad container so it runs later on the UI thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        getWindow().getDecorView().setBackgroundColor(
                ContextCompat.getColor(
                        getApplicationContext(),
                        ResIds.background
                )
        );

        setContentView(LayoutIds2.activityPortraitShare);

        try {
            contextRef = new WeakReference<>(this);
            listenerRef = new WeakReference<>(this);

            final ImageView photoView = findViewById(ViewIds.photoView);

            preferenceCallback = new AsyncLoader.DownloadTaskBase<Boolean>() {

                private void showRating() {
                    try {
                        showRatingDialog();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public Boolean doInBackground() {
                    try {
                        Context ctx = getApplicationContext();
                        String prefsName = "RatePreference";
                        SharedPreferences prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                        prefsEditor = prefs.edit();
                        int sessionCount = prefs.getInt("number", 0);
                        boolean rateClicked = prefs.getBoolean("RateClick", false);
                        // Until the user has tapped the rate button, ask for a rating on every third visit.
                        if (!rateClicked) {
                            // The counter starts at 0, so the prompt comes on the 1st, 4th and 7th
                            // visit: 0 % 3 == 0 prompts, 1 and 2 skip, 3 prompts. The animation is
                            // loaded before the dialog is scheduled, so startRatingAnimation finds
                            // popAnimation set.
                            if (sessionCount % 3 == 0) {
                                Context appCtx = getApplicationContext();
                                int animRes = AttrIds.ratingIconAnimation;
                                Animation anim = AnimationUtils.loadAnimation(appCtx, animRes);
                                popAnimation = anim;
                                Handler h = new Handler(Looper.getMainLooper());
                                long delay = 250;
                                // Posting to the main looper keeps dialog creation on the UI
                                // thread, whichever thread runs this step.
                                h.postDelayed(() -> showRating(), delay);
                            }
                            // Once RateClick is true, the counter stops advancing as well.
                            int updatedCount = sessionCount + 1;
                            prefsEditor.putInt("number", updatedCount);
                            prefsEditor.apply();
                        }
                        Intent i = getIntent();
                        Bundle extras = i.getExtras();
                        if (extras != null) {
                            String key = "media_object";
                            Parcelable parcel = extras.getParcelable(key);
                            media = (Media) parcel;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    boolean result = false;
                    return result;
                }
                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                }
                

                @Override
                public void onPostExecute(Boolean result) {
                    try {
                        // Without a Media extra there is nothing to show or share, so the screen
                        // closes.
                        if (media == null) {
                            finish();
                        } else {
                            String uri = media.getUri();
                            shareUri = Uri.parse(uri);
                            Context ctx = getApplicationContext();
                            Glide.with(ctx)
                                    .load(shareUri)
                                    .into(photoView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            AsyncLoader.execute(preferenceCallback);

            final CardView facebookButton = findViewById(ViewIds.facebookButton);
            final CardView whatsAppButton = findViewById(ViewIds.whatsAppButton);
            final CardView instagramButton = findViewById(ViewIds.instagramButton);
            final CardView twitterButton = findViewById(ViewIds.twitterButton);
            final CardView genericButton = findViewById(ViewIds.shareButton);
            final FrameLayout mainButton = findViewById(ViewIds.homeButton);

            adContainer = findViewById(ViewIds.adContainer);
            RomanticApplication app = RomanticApplication.getInstance();
            adManager = app.getAdsManager();
            if (adManager != null) {
                AdsManager adMgr = adManager;
                // An ad the ads manager already holds is taken up front, so AdLoaderTask can show
                // it without a new request.
                nativeAd = adMgr.getNativeAd();
            }
            adContainer.post(new AdLoaderTask(PortraitShareActivity.this));

            final PortraitShareActivity shareActivity = PortraitShareActivity.this;
            facebookButton.setOnClickListener(view -> shareActivity.onFacebookClick(view));
            whatsAppButton.setOnClickListener(view -> shareActivity.onWhatsAppClick(view));
            twitterButton.setOnClickListener(view -> shareActivity.onTwitterClick(view));
            instagramButton.setOnClickListener(view -> shareActivity.onInstagramClick(view));
            genericButton.setOnClickListener(view ->shareActivity.onGenericClick(view));
            mainButton.setOnClickListener(view -> shareActivity.onMainClick(view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the ad view and asks both outstanding AsyncLoader tasks to cancel. It also clears
     * the weak references. The NativeAd reference is dropped without calling destroy on it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (nativeAd != null) {
                nativeAd = null;
            }

            if (nativeAdView != null) {
                nativeAdView.destroy();
                nativeAdView = null;
            }

            if (pendingAdCallback != null) {
                pendingAdCallback.cancel();
            }

            if (preferenceCallback != null) {
                preferenceCallback.cancel();
            }

            if (adManager != null) {
                adManager = null;
            }

            if (contextRef != null) {
                contextRef.clear();
                contextRef = null;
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
    public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
        if (fromUser) {
            try {
                this.rating = rating;
                hideRatingIcon();
                if (rating <= 3) {
                    ratingText.setText(getString(StringIds.sendFeedback));
                    return;
                }

                ratingText.setText(getString(StringIds.rateUs));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each button waits 100 ms on the main looper before acting; the click handlers here differ
     * only in which share method they post.
     */
    private void onInstagramClick(View view) {
        final PortraitShareActivity shareActivity = PortraitShareActivity.this;
        new Handler(Looper.getMainLooper()).postDelayed(() -> shareActivity.shareToInstagram(),100L);
    }

    private void onGenericClick(View view) {
        final PortraitShareActivity shareActivity = PortraitShareActivity.this;
        new Handler(Looper.getMainLooper()).postDelayed(() -> shareActivity.shareGeneric(),100L);
    }

    /**
     * The clicked view is unused; dismissing here triggers onRatingDialogDismissed through the
     * dismiss listener.
     */
    private static void  dismissDialog(Dialog ratingDialog, View view) {
        ratingDialog.dismiss();
    }
    private void onRatingDialogDismissed(DialogInterface di) {
        hideRatingIcon();
    }

    private void onFacebookClick(View view) {
        final PortraitShareActivity shareActivity = PortraitShareActivity.this;
        new Handler(Looper.getMainLooper()).postDelayed(() -> shareActivity.shareToFacebook(),100L);
    }
    private void onMainClick(View view) {
        final PortraitShareActivity shareActivity = PortraitShareActivity.this;
        new Handler(Looper.getMainLooper()).postDelayed(() -> shareActivity.goToMainActivity(),100L);
    }

    private void onWhatsAppClick(View view) {
        final PortraitShareActivity shareActivity = PortraitShareActivity.this;
        new Handler(Looper.getMainLooper()).postDelayed(() -> shareActivity.shareToWhatsApp(),100L);
    }

    private void onTwitterClick(View view) {
        final PortraitShareActivity shareActivity = PortraitShareActivity.this;
        new Handler(Looper.getMainLooper()).postDelayed(() -> shareActivity.shareToTwitter(),100L);
    }
}
