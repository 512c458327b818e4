/*
 * Shows a photo passed in through the launching intent and lets the user send it to one of several
 * apps, to the system share chooser, or back to the main screen. onCreate starts an AsyncLoader
 * task that reads the media extra and updates a launch counter in "RatePreference"; its result
 * callback turns the media path into imageUri and loads it with Glide, or finishes when there is
 * none. Each share card posts a helper that sets shareType and calls shareByTarget. A rating
 * dialog with a looping arrow hint can appear on some launches, and the chosen rating leads to the
 * store listing or a feedback email.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.app.Dialog;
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
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.backgrounds.AttrIds;
import app.backgrounds.LayoutIds2;
import app.backgrounds.StringIds;
import app.backgrounds.ViewIds;

import com.dalrotix.romantic.photo.frames.SimpleRatingBar;
import com.dalrotix.romantic.photo.frames.media.Media;

import tasks.AsyncLoader;

import java.lang.ref.WeakReference;
import java.util.Objects;

import com.bumptech.glide.Glide;

public class LandScapeShareActivity extends androidx.appcompat.app.AppCompatActivity implements SimpleRatingBar.RatingChangeListener {

    /**
     * Click handler for the dialog's close icon; the view argument only exists to match the click
     * listener signature.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Assigned inside the loader callback, before the rating dialog can be posted, so
     * onRatingSubmit can rely on it whenever that dialog is on screen.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Kept so onDestroy can cancel the loader task.
     */
    private AsyncLoader.DownloadTaskBase loadCallback;
    private WeakReference weakThis;
    private WeakReference weakThisAlt;
    /**
     * Share target code read by shareByTarget: 1 to 4 are the app-specific shares, 6 is the system
     * chooser and 7 returns home; any other value does nothing.
     */
    private int shareType;
    private Media media;
    /**
     * Stays null until the loader's result callback has parsed the media path, so share taps made
     * before then do nothing.
     */
    private Uri imageUri;
    ImageView arrowImage;
    Animation arrowAnimation;
    SimpleRatingBar ratingBar;
    private TextView ratingText;
    /**
     * Star value last chosen by the user in the dialog; 0 means nothing chosen yet, which keeps
     * the arrow hint looping and sends the submit tap to the store listing.
     */
    float rating;
    /**
     * Main-thread handler whose queue stopArrowAnimation clears, which cancels pending arrow
     * restarts posted by RatingAnimationListener.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs the share or home action selected by {@link #shareType}.
     */
    private void shareByTarget() {
        // Cases 1 to 4 first check that the target package is installed and show a toast if not;
        // each share is built only when imageUri is set. Failures to start an activity are caught
        // and logged, so a tap can end silently.
        switch (shareType) {
            case 1:
                try {
                    if (isPackageInstalled("com.facebook.katana")) {
                        try {
                            if (imageUri != null) {
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                                share.setType("image/*");
                                // Restricting the intent to one package still goes through a
                                // chooser here, so the chooser lists only activities of that
                                // package.
                                share.setPackage("com.facebook.katana");
                                startActivity(Intent.createChooser(share, "Share Image"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                if (isPackageInstalled("com.whatsapp")) {
                    try {
                        if (imageUri != null) {
                            Intent waIntent = new Intent();
                            waIntent.setAction(Intent.ACTION_SEND);
                            waIntent.setPackage("com.whatsapp");
                            waIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            waIntent.setType("image/*");
                            // Grants the receiving app read access to the content URI for this one
                            // intent.
                            waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(waIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }
                break;
            case 3:
                if (isPackageInstalled("com.twitter.android")) {
                    try {
                        if (imageUri != null) {
                            Intent twitterIntent = new Intent(Intent.ACTION_SEND);
                            twitterIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            twitterIntent.setType("image/*");
                            twitterIntent.setPackage("com.twitter.android");
                            startActivity(twitterIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }
                break;
            case 4:
                if (isPackageInstalled("com.instagram.android")) {
                    try {
                        if (imageUri != null) {
                            Intent igIntent = new Intent();
                            igIntent.setAction(Intent.ACTION_SEND);
                            igIntent.setPackage("com.instagram.android");
                            igIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            igIntent.setType("image/*");
                            igIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(igIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
                }
                break;
            case 6:
                try {
                    if (imageUri != null) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        intent.setType("image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(intent, "Share using..."));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP brings back an existing main screen instance and
                    // drops the activities above it instead of stacking a new one; finish then
                    // removes this screen as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the rating dialog, wires its stars, close icon and submit text, and starts the arrow
     * hint 500 ms later. rating is reset to 0 first so a previous choice cannot carry into this
     * dialog. The dialog is shown only while the activity is not finishing.
     */
    private void showRatingDialog() {
        try {
            rating = 0;
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutIds2.dialogRating);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
            int width = dialog.getWindow().getAttributes().width;
            // Trims a tenth off the window width, e.g. a width of 1000 gives padding 100 and a
            // dialog 900 wide.
            int padding = width / 10;
            int newWidth = width - padding;
            params.width = newWidth;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            arrowImage = dialog.findViewById(ViewIds.ratingIcon);
            ImageView crossButton = dialog.findViewById(ViewIds.closeButton);
            ratingText = dialog.findViewById(ViewIds.ratingText);
            ratingBar = dialog.findViewById(ViewIds.ratingBar);
            ratingBar.setOnRatingBarChangeListener(this);
            crossButton.setOnClickListener(v -> dismissDialog(dialog, v));
            new Handler(Looper.getMainLooper()).postDelayed(this::startArrowAnimation, 500L);
            ratingText.setOnClickListener(v -> onRatingSubmit(dialog, v));
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dismissing the dialog by any route, including back or the close icon, stops the
            // arrow hint and its pending restarts.
            dialog.setOnDismissListener(this::onRatingDialogDismissed);
            if (!isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every pending message on the shared handler before hiding the arrow, so a restart
     * already queued cannot make it visible again.
     */
    private void stopArrowAnimation() {
        try {
            handler.removeCallbacksAndMessages(null);
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws when the package is absent, so the catch maps that case, and any other
     * error, to false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the layout is inflated into a
        // window without a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutIds2.activityLandScapeShare);
        try {
            weakThis = new WeakReference<>(this);
            weakThisAlt = new WeakReference<>(this);
            final ImageView cardImage = findViewById(ViewIds.imgview_card_photo);
            AsyncLoader.load(loadCallback = new AsyncLoader.DownloadTaskBase() {
                @Override
                public Boolean doInBackground() {
                    try {
                        // The counter "number" advances on each launch until "RateClick" is true;
                        // launches with counts 0, 3, 6 and so on (the 1st, 4th and 7th) post the
                        // rating dialog after 250 ms. Once the submit text is tapped, neither the
                        // counter nor the dialog runs again.
                        SharedPreferences prefs = getApplicationContext().getSharedPreferences("RatePreference", MODE_PRIVATE);
                        prefsEditor = prefs.edit();
                        int count = prefs.getInt("number", 0);
                        boolean rateClick = prefs.getBoolean("RateClick", false);
                        if (!rateClick) {
                            if (count % 3 == 0) {
                                // The arrow animation is loaded before the dialog is posted,
                                // because startArrowAnimation later plays this same object.
                                arrowAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AttrIds.arrowAnimation);
                                new Handler(Looper.getMainLooper()).postDelayed(this::showRating, 250L);
                            }
                            count++;
                            prefsEditor.putInt("number", count);
                            prefsEditor.apply();
                        }
                        // The media object is read here so the result callback can decide between
                        // showing the image and closing the screen.
                        Bundle args = getIntent().getExtras();
                        if (args != null) {
                            media = args.getParcelable("media_object");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The result carries no meaning. onPostExecute(Object) only casts it and passes it on.
                    return false;
                }

                public void onPostExecute(Boolean aBoolean) {
                    try {
                        // Without a media object there is nothing to show or share, so the screen
                        // closes.
                        if (media == null) {
                            finish();
                        } else {
                            imageUri = Uri.parse(media.getPath());
                            Glide.with(getApplicationContext()).load(imageUri).into(cardImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled() {
                    super.onCancelled();
                }

                @Override
                public void onPostExecute(Object result) {
                    // Loader entry point for the result; it casts to Boolean and forwards to the
                    // typed overload above.
                    onPostExecute((Boolean) result);
                }

                private void showRating() {
                    try {
                        showRatingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            CardView facebookCard = findViewById(ViewIds.facebookshare);
            CardView whatsappCard = findViewById(ViewIds.whatsapcardshare);
            CardView twittercard = findViewById(ViewIds.twitter);
            CardView instagramCard = findViewById(ViewIds.instagram);
            CardView shareCard = findViewById(ViewIds.shareCardView);
            CardView homecardshare = findViewById(ViewIds.homecardshare);
            // Each card only posts its action to the main looper, delayed by 100 ms, rather than
            // running it inside the click.
            shareCard.setOnClickListener(this::onGenericShareClick);
            twittercard.setOnClickListener(this::onTwitterClick);
            instagramCard.setOnClickListener(this::onInstagramClick);
            whatsappCard.setOnClickListener(this::onWhatsAppClick);
            facebookCard.setOnClickListener(this::onFacebookClick);
            homecardshare.setOnClickListener(this::onHomeClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Read into a local before the null check, then cancelled so the loader's callbacks
            // are not run for a destroyed screen.
            AsyncLoader.DownloadTaskBase c = loadCallback;
            if (c != null) {
                c.cancel();
            }
            if (weakThis != null) {
                weakThis.clear();
                weakThis = null;
            }
            if (weakThisAlt != null) {
                weakThisAlt.clear();
                weakThisAlt = null;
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
                stopArrowAnimation();
                if (rating <= 3) {
                    ratingText.setText(getString(StringIds.sendFeedback));
                } else {
                    ratingText.setText(getString(StringIds.rateUs));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drives the arrow hint loop: each time the arrow animation ends while no rating has been
     * chosen, it nudges the rating bar, hides the arrow and schedules a restart 800 ms later on
     * the shared handler.
     */
    private class RatingAnimationListener implements Animation.AnimationListener {
        final LandScapeShareActivity activity;

        RatingAnimationListener(LandScapeShareActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            try {
                if (activity.rating == 0) {
                    // A zero-duration rotation of 5 applied through the rating bar's own animation
                    // builder, played before the arrow is hidden.
                    activity.ratingBar.getAnimationBuilder().withDuration(0).withInterpolator(new LinearInterpolator()).withRotation(5).start();
                    arrowImage.setVisibility(View.INVISIBLE);
                    activity.handler.postDelayed(this::restartAnimation, 800L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void restartAnimation() {
            try {
                // Resets the stars before replaying the arrow; the animation keeps the listener
                // attached in startArrowAnimation, so the loop continues.
                ratingBar.setRating(0f);
                arrowImage.startAnimation(activity.arrowAnimation);
                arrowImage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private void shareToFacebook() {
        shareType = 1;
        shareByTarget();
    }

    private void goHome() {
        shareType = 7;
        shareByTarget();
    }

    private void shareToWhatsApp() {
        shareType = 2;
        shareByTarget();
    }

    private void shareToTwitter() {
        shareType = 3;
        shareByTarget();
    }

    private void shareToInstagram() {
        shareType = 4;
        shareByTarget();
    }

    private void shareGeneric() {
        shareType = 6;
        shareByTarget();
    }

    /**
     * Resets rating to 0 and plays the arrow animation, attaching the listener that keeps it
     * repeating; it is posted 500 ms after the dialog is built, so the arrow view is already in
     * place.
     */
    private void startArrowAnimation() {
        try {
            rating = 0;
            arrowImage.startAnimation(arrowAnimation);
            arrowImage.setVisibility(View.VISIBLE);
            arrowAnimation.setAnimationListener(new RatingAnimationListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onFacebookClick(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(this::shareToFacebook, 100L);
    }

    private void onHomeClick(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(this::goHome, 100L);
    }

    private void onWhatsAppClick(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(this::shareToWhatsApp, 100L);
    }

    private void onInstagramClick(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(this::shareToInstagram, 100L);
    }

    private void onTwitterClick(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(this::shareToTwitter, 100L);
    }

    private void onGenericShareClick(View v) {
        new Handler(Looper.getMainLooper()).postDelayed(this::shareGeneric, 100L);
    }

    /**
     * Tapping the submit text marks "RateClick" true whatever is chosen, which ends future
     * prompts. A rating of 0 or of 4 and above opens the store listing and closes the dialog. Any
     * value between, such as 2, composes a feedback email with the device model, OS release,
     * device name and screen size, and leaves the dialog open.
     */
    private void onRatingSubmit(Dialog dialog, View v) {
        try {
            prefsEditor.putBoolean("RateClick", true);
            prefsEditor.apply();
            if (rating == 0) {
                openStoreListing();
                dialog.dismiss();
            } else if (rating >= 4) {
                openStoreListing();
                dialog.dismiss();
            } else {
                try {
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int heightPixels = metrics.heightPixels;
                    int widthPixels = metrics.widthPixels;
                    String feedback = "\n Model: " + Build.MODEL + " (" + Build.MANUFACTURER + ")";
                    feedback += "\n OS: " + Build.VERSION.RELEASE;
                    feedback += "\n Device: " + Build.DEVICE;
                    // Example: a 1080 by 2340 display gives "Screen: 1080 X2340".
                    feedback += "\n Screen: " + widthPixels + " X" + heightPixels;
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    //noinspection SpellCheckingInspection
                    sendIntent.setType("message/rfc822");
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
                    sendIntent.putExtra(Intent.EXTRA_TEXT, feedback);
                    startActivity(Intent.createChooser(sendIntent, "Send feedback..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(LandScapeShareActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the store app's market URI first; if no activity can handle it, falls back to the
     * store page URL from string resources, and if that also fails shows a toast.
     */
    private void openStoreListing() {
        Intent rateIntent;
        try {
            final String appPackageName = getPackageName();
            rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            startActivity(rateIntent);
        } catch (android.content.ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            try {
                rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(StringIds.storePageUrl)));
                startActivity(rateIntent);
            } catch (android.content.ActivityNotFoundException ee) {
                ee.printStackTrace();
                Toast.makeText(getApplicationContext(), getString(StringIds.cannotOpenStore), Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRatingDialogDismissed(DialogInterface dialogInterface) {
        stopArrowAnimation();
    }
}
