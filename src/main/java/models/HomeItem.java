/*
 * Mutable data holder for one home tile, with a getter and a setter for every field, all starting
 * as null. The icon is an Integer, so a missing icon stays null rather than 0. RecyclerFactory's
 * header reads only the title, through HeaderHolder.bind.
 */
package models;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * A tile of the home grid (icon, title, size label), or an ad tile holding a native ad.
 */
public class HomeItem {
    private Integer icon;
    private String title;
    private String size;
    private NativeAd nativeAd;

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
