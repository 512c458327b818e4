/*
 * Builds a picture-in-picture image from one photo file and saves it. onCreate decodes the "path"
 * extra, shows a blurred copy behind the sharp photo and wires the exit and share buttons. When
 * ads are enabled it also schedules a banner load. saveAndShare draws pipCanvas into a bitmap,
 * saves it, builds a Media record from the returned Uri and hands openShare to the ads manager to
 * run.
 */
package com.dalrotix.romantic.photo.frames.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalrotix.romantic.photo.frames.R;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.media.Media;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import base.BaseActivity;
import imaging.ImageSaver;

/**
 * Picture in picture: the photo that CropImage cut 1:1 ("path") shown inside a frame over a blurred
 * copy of itself. Save writes the composed square through ImageSaver and opens PortraitShareActivity
 * with it as "media_object", after the ads manager's interstitial turn, like the other editors.
 */
public class PipEditActivity extends BaseActivity {
    FrameLayout adContainer;
    AdView adView;
    private View pipCanvas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip_edit);
        Bitmap photo = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        // decodeFile returns null for a missing or undecodable file, and the screen then closes
        // before any view is wired.
        if (photo == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.imageLoadFailed), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        pipCanvas = findViewById(R.id.pipCanvas);
        ((ImageView) findViewById(R.id.pipBackground)).setImageBitmap(blur(photo));
        ((ImageView) findViewById(R.id.pipPhoto)).setImageBitmap(photo);
        findViewById(R.id.exitButton).setOnClickListener(view -> finish());
        findViewById(R.id.shareButton).setOnClickListener(view -> saveAndShare());
        adContainer = (FrameLayout) findViewById(R.id.adContainer);
        // When ads are enabled the load is posted to the container, so it runs on the main thread
        // after onCreate has returned.
        if (RomanticApplication.getInstance().getAdConfig().isAdsEnabled()) {
            adContainer.post(this::loadAd);
        }
    }

    // Shrunk to a twentieth and drawn back to full size with filtering, the copy comes out blurred.
    private static Bitmap blur(Bitmap source) {
        // Example: a 1000x800 photo is shrunk to 50x40 and stretched back. Math.max(1, ...) stops
        // a side under 20 px from becoming 0, which createScaledBitmap rejects.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 20),
                Math.max(1, source.getHeight() / 20), true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    private void loadAd() {
        AdSize size = RomanticApplication.getInstance().getAdsManager().getBannerAdSize();
        // When the ads manager gives no banner size, no AdView is created and adView stays null,
        // which onDestroy checks for.
        if (size == null) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(getString(R.string.bannerAdUnitId));
        adView.setAdSize(size);
        adView.setAdListener(new PipAdListener(this));
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void saveAndShare() {
        try {
            // pipCanvas must be laid out: a zero width or height makes createBitmap throw, the
            // catch below absorbs it, and nothing is saved.
            Bitmap bitmap = Bitmap.createBitmap(pipCanvas.getWidth(), pipCanvas.getHeight(), Bitmap.Config.ARGB_8888);
            pipCanvas.draw(new Canvas(bitmap));
            long time = System.currentTimeMillis();
            Uri uri = ImageSaver.saveBitmap(getApplicationContext(), bitmap, time);
            // With a null Uri, no Media is built and the share screen is not opened.
            if (uri != null) {
                Media media = new Media();
                media.setUri(uri.toString());
                // The same timestamp names the file, and ContentUris.parseId takes the Media id
                // from the Uri's last path segment.
                media.setDisplayName(time + ".jpg");
                media.setId(ContentUris.parseId(uri));
                RomanticApplication.getInstance().getAdsManager().showAdThenRun(() -> openShare(media), 1);
            }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
