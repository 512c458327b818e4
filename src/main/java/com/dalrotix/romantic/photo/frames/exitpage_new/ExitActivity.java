/*
 * Inflates the exit layout and fills the native ad view from ExitPageLoader's static ad. It does
 * so only when MainActivity reports the exit page loaded and the ad is non-null; otherwise the
 * view is set to GONE, so it takes no space. The exit button sets RESULT_OK and finishes.
 */
package com.dalrotix.romantic.photo.frames.exitpage_new;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrotix.romantic.photo.frames.R;
import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.dalrotix.romantic.photo.frames.activity.MainActivity;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * The exit page MainActivity opens on back (request 40): a goodbye, the native ad loaded ahead by
 * ExitPageLoader when there is one, and an exit button. Whatever it returns, MainActivity
 * finishes.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        NativeAdView adView = findViewById(R.id.exit_native_ad);
        NativeAd nativeAd = ExitPageLoader.getNativeAd();
        if (MainActivity.isExitPageLoaded() && nativeAd != null) {
            // 180 dp is turned into pixels with the screen density and truncated by the cast. At
            // density 2.75 this gives 495, which is passed to populateNativeAdView.
            RomanticApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, adView,
                    (int) (180 * getResources().getDisplayMetrics().density));
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }

        findViewById(R.id.exit_button).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
