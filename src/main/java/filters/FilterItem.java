/*
 * Plain value holder with one effect type, a thumbnail resource id and four float adjustments,
 * plus extra getter and setter names that read or write the same fields. The type starts as Normal
 * and each adjustment as 0. Nothing here checks ranges, so FilterSettings applies whatever values
 * were stored.
 */
package filters;

import effects.FilterType;

/**
 * One filter: its effect and thumbnail in the filter list, and, for a photo, the effect with the
 * brightness, contrast, saturation and hue chosen for it.
 */
public class FilterItem {
    private FilterType.EffectType type = FilterType.EffectType.Normal;
    /**
     * Resource id that FilterAdapter passes straight to ImageView.setImageResource; only the
     * two-argument constructor sets it.
     */
    private int thumbnail;
    private float bright;
    private float contrast;
    private float saturation;
    private float hue;

    public FilterItem() {
    }

    public FilterItem(FilterType.EffectType type, int thumbnail) {
        this.type = type;
        this.thumbnail = thumbnail;
    }

    public FilterType.EffectType getType() {
        return type;
    }

    public FilterType.EffectType getEffectType() {
        return getType();
    }

    public void setType(FilterType.EffectType type) {
        this.type = type;
    }

    public FilterType.EffectType getFilterType() {
        return getType();
    }

    public void setFilterType(FilterType.EffectType type) {
        setType(type);
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public float getBright() {
        return bright;
    }

    public void setBright(float bright) {
        this.bright = bright;
    }

    public void setBrightness(float bright) {
        setBright(bright);
    }

    public float getContrast() {
        return contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getHue() {
        return hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }
}
