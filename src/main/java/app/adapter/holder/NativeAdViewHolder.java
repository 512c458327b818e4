/*
 * Shows a native ad inside a list item. The constructor inflates a separate ad layout once, finds
 * its NativeAdView, and works out the container's layout params (315 dp high, with margins chosen
 * by layout type) and a 190 dp ad height. On bind, the item's content, when it is not null,
 * replaces the held NativeAd. The application's ads manager then fills the ad view, and the
 * inflated layout is detached from any earlier parent and added to this holder's container.
 * recycle and clearAd both destroy the ad view and null the ad; recycle also drops the context,
 * while clearAd detaches the layout.
 */
package app.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrotix.romantic.photo.frames.RomanticApplication;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

import app.backgrounds.LayoutIds2;
import app.backgrounds.ViewIds;
import editMode.FrameItem;

public class NativeAdViewHolder extends BaseViewHolder {

    private Context context;
    private NativeAd nativeAd;
    private NativeAdView nativeAdView;

    private FrameLayout adContainer;

    private final View adLayout;

    private final String layoutType;
    private final int adHeight;

    private final FrameLayout.LayoutParams containerParams;

    public NativeAdViewHolder(Context context, View itemLayoutView, String layoutType) {
        // Uses the one-argument base constructor, so no data object is stored and getData returns
        // null.
        super(itemLayoutView);
        this.context = context;

        this.layoutType = layoutType;

        this.containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dpToPx(context.getApplicationContext(), 315));
        if (this.layoutType.equalsIgnoreCase("GREETINGS") ||
                this.layoutType.equalsIgnoreCase("PNG_FRAMES"))
        {
            int top = dpToPx(context.getApplicationContext(), 10);
            int bottom = dpToPx(context.getApplicationContext(), 7);
            int side = dpToPx(context.getApplicationContext(), 17);
            // GREETINGS and PNG_FRAMES get no left margin and a 17 dp right margin; at 480 dpi
            // left, top, right and bottom come to 0, 30, 51 and 21 px.
            containerParams.setMargins(0, top, side, bottom);
        }
        else {
            int top = dpToPx(context.getApplicationContext(), 5);
            int bottom = dpToPx(context.getApplicationContext(), 13);
            int side = dpToPx(context.getApplicationContext(), 20);
            // Other types get 20 dp on both sides, 5 dp above and 13 dp below.
            containerParams.setMargins(side, top, side, bottom);
        }

        this.adHeight = dpToPx(context.getApplicationContext(), 190);
        // The cast requires the context to be an Activity. The layout is inflated without a
        // parent, so populate can move it into the container.
        this.adLayout = ((Activity) this.context).getLayoutInflater().inflate(LayoutIds2.nativeAdLayout, null);
        this.nativeAdView = adLayout.findViewById(ViewIds.nativeAdView);

        findViews();
    }

    public void populate(FrameItem item, int position, int viewType, boolean selected, boolean smallCard, int cardMarginKid, List payloads) {
        try {
            // Null content keeps the ad stored by an earlier bind, so a reused holder can show its
            // previous ad again.
            if (item.getContent() != null) this.nativeAd = (NativeAd) item.getContent();

            if (this.nativeAd != null) {
                try {
                    RomanticApplication.getInstance().getAdsManager().populateNativeAdView(this.nativeAd, this.nativeAdView, this.adHeight);

                    this.adContainer.removeAllViews();
                    // A View can have only one parent, so the layout is removed from its old
                    // parent first; adding a view that already has a parent throws.
                    if (this.adLayout.getParent() != null) ((ViewGroup) this.adLayout.getParent()).removeView(this.adLayout);
                    this.adContainer.addView(this.adLayout);
                    this.adContainer.setLayoutParams(this.containerParams);
                    this.adContainer.invalidate();
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void findViews() {
        this.adContainer = itemView.findViewById(ViewIds.adContainer);
    }

    @Override
    public void bind(Object item, int position, int viewType, boolean selected, boolean smallCard, int cardMarginKid, List payloads) {
        populate((FrameItem) item, position, viewType, selected, smallCard, cardMarginKid, payloads);
    }

    public void recycle() {
        if (this.nativeAd != null) this.nativeAd = null;
        if (this.nativeAdView != null) {
            // Destroying the NativeAdView releases the ad shown in it, and nulling the field keeps
            // it from being destroyed twice.
            this.nativeAdView.destroy();
            this.nativeAdView = null;
        }
        this.context = null;
    }

    public void clearContext() {
        this.context = null;
    }

    public void clearAd() {
        if (this.nativeAd != null) this.nativeAd = null;
        if (this.nativeAdView != null) {
            this.nativeAdView.destroy();
            this.nativeAdView = null;
        }
        if (this.adLayout != null && this.adLayout.getParent() != null) ((ViewGroup) this.adLayout.getParent()).removeView(this.adLayout);
    }

}
