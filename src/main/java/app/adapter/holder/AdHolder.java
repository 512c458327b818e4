/*
 * Shows a native ad inside a list row. The constructor inflates one ad layout per holder, finds
 * its native ad view and the row's ad container, and computes the sizes in pixels. bind casts the
 * row's item to AdItem and hands it to bindAd. bindAd asks the application's ads manager to fill
 * the ad view, then places the inflated layout into the container. destroyAd destroys the ad view
 * and drops both ad references.
 */
package app.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.backgrounds.LayoutIds2;
import app.backgrounds.ViewIds;
import models.AdItem;

public class AdHolder extends BaseHolder {

    private final View adLayout;
    private final FrameLayout.LayoutParams containerParams;
    private final int adHeight;
    private FrameLayout adContainer;
    private Context context;

    private NativeAdView nativeAdView;
    private NativeAd nativeAd;

    public AdHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        // The container is full width and 310 dp tall, with 22 dp margins on the left, right and
        // bottom; bindAd applies these params to the container on every bind.
        containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                , dpToPx(this.context, 310));
        int providedMargin = dpToPx(this.context, 22);
        containerParams.setMargins(providedMargin, 0, providedMargin, providedMargin);
        adHeight = dpToPx(this.context.getApplicationContext(), 190);
        // The context must be an Activity, or this cast throws ClassCastException from the
        // constructor.
        LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();

        adLayout = inflater.inflate(LayoutIds2.nativeAdLayout, null);

        nativeAdView = adLayout.findViewById(ViewIds.nativeAdView);

        findViews();

    }

    public void destroyAd() {
        if (nativeAd != null) {
            nativeAd = null;
        }
        if (nativeAdView != null) {
            nativeAdView.destroy();
            nativeAdView = null;
        }
    }

    public void bindAd(AdItem ad, final int clckPos) {
        try {
            nativeAd = ad.getNativeAd();

            if (nativeAd != null) {

                try {
                    RomanticApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView, adHeight);

                    // Clearing first detaches adLayout on a rebind, because adding a view that
                    // still has a parent throws IllegalStateException.
                    adContainer.removeAllViews();
                    adContainer.addView(adLayout);
                    adContainer.setLayoutParams(containerParams);
                    adContainer.invalidate();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void findViews() {
        adContainer = itemView.findViewById(ViewIds.adContainer);
    }

    @Override
    public void bind(Object data, int adapterPosition) {
        // An item that is not an AdItem throws ClassCastException here, outside bindAd's catch
        // blocks.
        bindAd((AdItem) data, adapterPosition);
    } //must call this to map objects


    public void releaseContext() {
        context = null;
    }
}
