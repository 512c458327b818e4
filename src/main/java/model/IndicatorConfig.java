/*
 * Mutable settings holder with no logic: every setter stores its value unchecked and every getter
 * returns it, so callers sharing one instance see each other's changes at once. Defaults are 0 or
 * false, except unselectedPosition at -1, AnimationType.NONE, VisibilityMode.Off and
 * Orientation.HORIZONTAL.
 */
package model;

import animationtype.AnimationType;

/** The page indicator's settings and state, shared by its reader, measurer and drawer. */
public class IndicatorConfig {
    private int count;
    private int countRes;
    private boolean visible;
    private boolean dynamicCount;
    private int selectedPosition;
    private int selectingPosition;
    private int lastSelectedPosition;
    /**
     * Starts at -1, unlike the other positions, which start at 0.
     */
    private int unselectedPosition = -1;
    private int selectedColor;
    private int unselectedColor;
    private AnimationType animationType = AnimationType.NONE;
    private VisibilityMode visibilityMode = VisibilityMode.Off;
    private boolean autoVisibility;
    private long autoVisibilityDuration;
    private boolean interactiveAnimation;
    private long idleDuration;
    /**
     * Radius, padding and stroke are ints and scaleFactor is a float. None is checked, so a
     * negative or zero value is kept as given.
     */
    private int radius;
    private int padding;
    private float scaleFactor;
    private int stroke;
    private Orientation orientation = Orientation.HORIZONTAL;
    private int width;
    private int height;
    /**
     * The four sides are set only together, through setPaddings; there are no single-side setters.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public void setCountRes(int countRes) { this.countRes = countRes; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public void setDynamicCount(boolean dynamicCount) { this.dynamicCount = dynamicCount; }
    public int getSelectedPosition() { return selectedPosition; }
    public void setSelectedPosition(int selectedPosition) { this.selectedPosition = selectedPosition; }
    public int getSelectingPosition() { return selectingPosition; }
    public void setSelectingPosition(int selectingPosition) { this.selectingPosition = selectingPosition; }
    public int getLastSelectedPosition() { return lastSelectedPosition; }
    public void setLastSelectedPosition(int lastSelectedPosition) { this.lastSelectedPosition = lastSelectedPosition; }
    public int getUnselectedPosition() { return unselectedPosition; }
    public void setUnselectedPosition(int unselectedPosition) { this.unselectedPosition = unselectedPosition; }
    public int getSelectedColor() { return selectedColor; }
    public void setSelectedColor(int selectedColor) { this.selectedColor = selectedColor; }
    public int getUnselectedColor() { return unselectedColor; }
    public void setUnselectedColor(int unselectedColor) { this.unselectedColor = unselectedColor; }
    public AnimationType getAnimationType() { return animationType; }
    public void setAnimationType(AnimationType animationType) { this.animationType = animationType; }
    public void setVisibilityMode(VisibilityMode visibilityMode) { this.visibilityMode = visibilityMode; }
    public void setAutoVisibility(boolean autoVisibility) { this.autoVisibility = autoVisibility; }
    public void setAutoVisibilityDuration(long autoVisibilityDuration) { this.autoVisibilityDuration = autoVisibilityDuration; }
    public boolean isInteractiveAnimation() { return interactiveAnimation; }
    public void setInteractiveAnimation(boolean interactiveAnimation) { this.interactiveAnimation = interactiveAnimation; }
    public void setIdleDuration(long idleDuration) { this.idleDuration = idleDuration; }
    public int getRadius() { return radius; }
    public void setRadius(int radius) { this.radius = radius; }
    public int getPadding() { return padding; }
    public void setPadding(int padding) { this.padding = padding; }
    public float getScaleFactor() { return scaleFactor; }
    public void setScaleFactor(float scaleFactor) { this.scaleFactor = scaleFactor; }
    public int getStroke() { return stroke; }
    public void setStroke(int stroke) { this.stroke = stroke; }
    public Orientation getOrientation() { return orientation; }
    public void setOrientation(Orientation orientation) { this.orientation = orientation; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    public int getPaddingLeft() { return paddingLeft; }
    public int getPaddingTop() { return paddingTop; }
    public int getPaddingRight() { return paddingRight; }
    public int getPaddingBottom() { return paddingBottom; }

    /** The view's own padding, kept here for the measurer. */
    public void setPaddings(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }
}
