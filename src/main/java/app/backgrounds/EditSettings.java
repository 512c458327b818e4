/*
 * Carries a text sticker's settings as one Serializable value. Its generically named fields are
 * read and written through a second set of accessor names. Each alias at the end forwards to one
 * stored field, so both names always read the same value: setTextColorProgress and
 * setColorProgress both write rows, and setShadowDx writes strength. selectedIds is a raw list
 * that replaceSelectedIds refills in place, so anyone holding the list from getSelectedIds sees
 * the new contents.
 */
package app.backgrounds;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The settings of a text sticker, passed between the text editor and the editors as an Intent
 * extra. The text editor fills them: title is the text, visible the edited flag, rows the colour
 * bar progress, cols the shadow bar progress, marginTop the text size in sp, scale the shadow
 * offset, marginLeft and padding the measured width and height, marginBottom the shadow colour,
 * radius/strength/alpha the shadow radius, dx and dy, spacing the font index, colorIndex the single
 * colour (-1 for per-character colours), flipped whether selectedIds holds the per-character
 * colours, angle the view alpha. The editors call the same fields by the names at the end.
 */
public class EditSettings implements Serializable {
    private String title;
    private boolean visible;
    private int rows;
    private int cols;
    private int marginTop;
    private float scale;
    private int marginLeft;
    private int padding;
    private int marginBottom;
    private float radius;
    private float strength;
    private float alpha;
    private int spacing;
    private int colorIndex;
    private boolean flipped;
    private float angle;
    /**
     * The list is raw, so element types are not checked. For the whole object to serialize, every
     * element must itself be serializable.
     */
    private ArrayList selectedIds = new ArrayList();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getCols() {
        return cols;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getStrength() {
        return strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * Returns the live list, so a caller that changes it changes these settings.
     */
    public ArrayList getSelectedIds() {
        return selectedIds;
    }

    /**
     * Clears the list and then copies into the same object. Passing getSelectedIds() itself
     * empties the list before the copy, so it stays empty. A null argument throws only after the
     * clear has run.
     */
    public void replaceSelectedIds(ArrayList ids) {
        selectedIds.clear();
        selectedIds.addAll(ids);
    }

    /**
     * Each alias forwards to one stored field, so a value written under either name is read back
     * under both.
     */
    public String getText() { return getTitle(); }
    public void setText(String text) { setTitle(text); }
    public int getColorProgress() { return getRows(); }
    public void setColorProgress(int progress) { setRows(progress); }
    /**
     * This writes the same field as setColorProgress: the text colour progress is the colour bar
     * progress held in rows.
     */
    public void setTextColorProgress(int progress) { setRows(progress); }
    public int getShadowColorProgress() { return getCols(); }
    public void setShadowColorProgress(int progress) { setCols(progress); }
    public int getTextSize() { return getMarginTop(); }
    public void setTextSize(int size) { setMarginTop(size); }
    public float getShadowDistance() { return getScale(); }
    public void setShadowDistance(float distance) { setScale(distance); }
    public int getWidth() { return getMarginLeft(); }
    public void setWidth(int width) { setMarginLeft(width); }
    public int getHeight() { return getPadding(); }
    public void setHeight(int height) { setPadding(height); }
    public int getShadowColor() { return getMarginBottom(); }
    public void setShadowColor(int color) { setMarginBottom(color); }
    public float getShadowRadius() { return getRadius(); }
    public void setShadowRadius(float radius) { setRadius(radius); }
    public float getShadowDx() { return getStrength(); }
    public void setShadowDx(float dx) { setStrength(dx); }
    public float getShadowDy() { return getAlpha(); }
    public void setShadowDy(float dy) { setAlpha(dy); }
    /**
     * Opacity has a getter only; its value is written through setAngle.
     */
    public float getOpacity() { return getAngle(); }
    public int getFontIndex() { return getSpacing(); }
    public void setFontIndex(int index) { setSpacing(index); }
    /**
     * The text colour and the colour index share one int, so writing either one replaces the
     * other.
     */
    public int getTextColor() { return getColorIndex(); }
    public void setTextColor(int color) { setColorIndex(color); }
}
