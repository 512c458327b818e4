/*
 * Displays one greeting image and routes every button through a single click animation. Each click
 * stores an option code in clickedOption, and the three panel buttons also set editing. The
 * animation's end listener then acts on that code. continueAfterPanelsClosed restarts the same
 * animation on captureLayout with code 7890, so saving passes through the same listener. A banner
 * is loaded only when the ad config enables ads, and onDestroy releases it.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrotix.romantic.photo.frames.FramesData;
import com.dalrotix.romantic.photo.frames.R;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

import app.backgrounds.ResourceIds;
import permissions.PermissionHelper;

/**
 * Shows one greeting, chosen in GreetingsActivity (request 143): the built-in greeting at
 * "position", or past the built-ins the downloaded file in "selectedResource". Three option panels
 * slide in and out over it; save captures the greeting, and SaveImageTask stores it and opens the
 * share screen. Closing answers 143 with the caller's "framesData" and nothing downloaded. Every
 * button plays the click animation first; AnimationEndListener then runs the action whose code is
 * in clickedOption.
 */
public class SelectedGreetingActivity extends AppCompatActivity {

    /**
     * A "position" from 0 to 5 selects one of these six resources; any other position falls
     * through to the downloaded file.
     */
    private final Integer[] builtInGreetings = {ResourceIds.greetingMenu1, ResourceIds.greetingMenu2, ResourceIds.greetingMenu3, ResourceIds.greetingMenu4, ResourceIds.greetingMenu5, ResourceIds.greetingMenu6};
    /**
     * Code of the last clicked button, read when clickAnimation ends and overwritten by each
     * click.
     */
    int clickedOption;
    boolean editing;
    View firstPanel, secondPanel, thirdPanel;
    View captureLayout;
    Animation showAnimation, hideAnimation;
    SaveImageTask saveTask;
    FrameLayout adContainer;
    AdView adView;
    private Animation clickAnimation;
    private FramesData framesData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_greeting);

        // A missing extra gives position 0, so the first built-in greeting shows unless the caller
        // passes another index.
        int position = getIntent().getIntExtra("position", 0);
        String selectedResource = getIntent().getStringExtra("selectedResource");
        framesData = getIntent().getParcelableExtra("framesData");

        ImageView greetingImage = findViewById(R.id.greeting_image);
        // Example: position 6 skips the built-ins and decodes selectedResource if that file
        // exists. With neither, the image keeps whatever the layout sets.
        if (position >= 0 && position < builtInGreetings.length) {
            greetingImage.setImageResource(builtInGreetings[position]);
        } else if (selectedResource != null && new File(selectedResource).exists()) {
            greetingImage.setImageBitmap(BitmapFactory.decodeFile(selectedResource));
        }

        captureLayout = findViewById(R.id.greeting_capture_layout);
        firstPanel = findViewById(R.id.greeting_first_panel);
        secondPanel = findViewById(R.id.greeting_second_panel);
        thirdPanel = findViewById(R.id.greeting_third_panel);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.panel_show);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.panel_hide);
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.button_click);
        // One Animation and one listener serve every button, so the listener learns which button
        // was hit only from clickedOption.
        clickAnimation.setAnimationListener(new AnimationEndListener(this));

        findViewById(R.id.greeting_first_option).setOnClickListener(v -> onOptionClick(v, 2345));
        findViewById(R.id.greeting_second_option).setOnClickListener(v -> onOptionClick(v, 4567));
        findViewById(R.id.greeting_third_option).setOnClickListener(v -> onOptionClick(v, 5678));
        findViewById(R.id.greeting_save).setOnClickListener(v -> onOptionClick(v, 3556));
        findViewById(R.id.greeting_back).setOnClickListener(v -> onOptionClick(v, 6789));

        if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
            // adContainer is looked up only here, so it stays null when ads are off, and no banner
            // listener is created then.
            adContainer = findViewById(R.id.greeting_banner_container);
            loadBannerAd();
        }
    }

    private void onOptionClick(View view, int option) {
        clickedOption = option;
        if (option == 2345 || option == 4567 || option == 5678) {
            editing = true;
        }
        // The action waits for the animation to end, and a second click before then overwrites
        // clickedOption.
        view.startAnimation(clickAnimation);
    }

    private void loadBannerAd() {
        AdSize adSize = RomanticApplication.getInstance().getAdsManager().getBannerAdSize();
        // Without a banner size no AdView is created and adView stays null, which onDestroy allows
        // for.
        if (adSize != null) {
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_id));
            adView.setAdSize(adSize);
            adView.setAdListener(new SelectedGreetingAdLoadListener(this));
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /** Save was chosen (3556): once the panels are closed, the greeting is saved (7890). */
    void continueAfterPanelsClosed() {
        clickedOption = 7890;
        // Reusing clickAnimation on captureLayout sends the save through the same end listener
        // with the new code.
        captureLayout.startAnimation(clickAnimation);
    }

    /** Back was chosen (6789): the greeting closes once the panels are. */
    void finishAfterPanelsClosed() {
        // RESULT_OK is returned with the framesData extra exactly as the activity was started with
        // it.
        setResult(RESULT_OK, new Intent().putExtra("framesData", framesData));
        finish();
    }

    Bitmap getBitmapFromView(View view) {
        // The view must be laid out, because a zero width or height makes createBitmap throw. The
        // bitmap matches the view's pixel size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleResult(this, requestCode, permissions, grantResults, null);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the back button's click path instead of super, so the activity closes
        // only after the click animation ends and code 6789 is handled.
        onOptionClick(findViewById(R.id.greeting_back), 6789);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy; adView is null when ads are off or no banner size was
        // available.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
