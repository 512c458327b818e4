/*
 * Data holder whose image, title and description can only be read here, while the native ad can
 * also be set. imageRes is an Integer, so a missing image reads as null rather than 0.
 */
package models;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * A card of a list (image, title, description), or an ad card holding a native ad.
 */
public class AdItem {
    private Integer imageRes;
    private String title;
    private String description;
    private NativeAd nativeAd;

    public Integer getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
