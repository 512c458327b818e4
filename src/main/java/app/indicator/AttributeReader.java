/*
 * Reads the indicator's XML attributes into a shared IndicatorConfig, filling in defaults and
 * clamping out-of-range values. readAttributes obtains the styled attributes once, runs the four
 * readers in order (layout, colours, animation, sizes), and then recycles the array. The order
 * matters because readSizeAttrs reads the animation type that readAnimation has just stored, and
 * keeps the stroke only for FILL. The integer animation and visibility attributes are turned into
 * enums through switches, and unknown values fall back to NONE and Auto.
 */
package app.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import animationtype.AnimationType;
import app.backgrounds.AttrIds3;
import model.IndicatorConfig;
import model.Orientation;
import model.VisibilityMode;
import com.dalrotix.romantic.photo.frames.image_down_loading.DensityUtils;

public class AttributeReader {

    private IndicatorConfig config;

    public AttributeReader(IndicatorConfig config) {
        this.config = config;
    }

    /**
     * The index follows the order of the cases here, 0 to 9; any value outside that range gives
     * NONE.
     */
    private AnimationType toAnimationType(int index) {
        switch (index) {
            case 0:
                return AnimationType.NONE;
            case 1:
                return AnimationType.COLOR;
            case 2:
                return AnimationType.SCALE;
            case 3:
                return AnimationType.WORM;
            case 4:
                return AnimationType.SLIDE;
            case 5:
                return AnimationType.FILL;
            case 6:
                return AnimationType.THIN_WORM;
            case 7:
                return AnimationType.DROP;
            case 8:
                return AnimationType.SWAP;
            case 9:
                return AnimationType.SCALE_DOWN;
            default:
                return AnimationType.NONE;
        }
    }

    /**
     * 0, 1 and 2 map to On, Off and Auto, and any other value gives Auto. The default that
     * readAnimation passes, VisibilityMode.Off.ordinal(), also goes through this switch and is not
     * used directly.
     */
    private VisibilityMode toVisibilityMode(int visibilityMode) {
        switch (visibilityMode) {
            case 0:
                return VisibilityMode.On;
            case 1:
                return VisibilityMode.Off;
            case 2:
                return VisibilityMode.Auto;
            default:
                return VisibilityMode.Auto;
        }
    }

    private void readAnimation(TypedArray typedArray) {
        boolean autoVisibility = typedArray.getBoolean(AttrIds3.autoVisibilityAttr, false);
        long autoVisibilityDuration = typedArray.getInt(AttrIds3.durationAttr, 350);
        // A negative duration becomes 0, and a missing one becomes 350. The idle duration is taken
        // as read, with 3000 when missing.
        if (autoVisibilityDuration < 0) {
            autoVisibilityDuration = 0;
        }
        AnimationType animationType = toAnimationType(typedArray
                .getInt(AttrIds3.animationTypeAttr, AnimationType.NONE.ordinal()));
        VisibilityMode visibilityMode = toVisibilityMode(typedArray
                .getInt(AttrIds3.visibilityModeAttr, VisibilityMode.Off.ordinal()));
        boolean interactiveAnimation = typedArray.getBoolean(AttrIds3.interactiveAnimationAttr, false);
        long idleDuration = typedArray.getInt(AttrIds3.idleDurationAttr, 3000);
        config.setAutoVisibilityDuration(autoVisibilityDuration);
        config.setAutoVisibility(autoVisibility);
        config.setAnimationType(animationType);
        config.setVisibilityMode(visibilityMode);
        config.setInteractiveAnimation(interactiveAnimation);
        config.setIdleDuration(idleDuration);
    }

    private void readColors(TypedArray typedArray) {
        // By default the unselected colour is white with alpha 0x33, about 20 percent opaque, and
        // the selected colour is opaque white.
        int unselectedColor = typedArray.getColor(AttrIds3.unselectedColorAttr,
                Color.parseColor("#33ffffff"));
        int selectedColor = typedArray.getColor(AttrIds3.selectedColorAttr,
                Color.parseColor("#ffffff"));

        config.setUnselectedColor(unselectedColor);
        config.setSelectedColor(selectedColor);
    }

    private void readLayoutAttrs(TypedArray typedArray) {
        // countRes is -1 when no resource is given.
        int countRes = typedArray.getResourceId(AttrIds3.countResAttr, -1);
        boolean visible = typedArray.getBoolean(AttrIds3.visibleAttr, true);
        boolean dynamicCount = typedArray.getBoolean(AttrIds3.dynamicCountAttr, false);
        int count = typedArray.getInt(AttrIds3.countAttr, -1);

        // A missing count, or an explicit -1, becomes 3.
        if (count == -1) {
            count = 3;
        }

        int selectedPosition = typedArray.getInt(AttrIds3.selectedPositionAttr, 0);

        // The selected position is clamped into 0 to count-1, so with count 3 a value of 5 becomes
        // 2. A count of 0 or less gets only the lower clamp.
        if (selectedPosition < 0) {
            selectedPosition = 0;
        } else if (count > 0 && selectedPosition > count - 1) {
            selectedPosition = count - 1;
        }

        config.setCountRes(countRes);
        config.setVisible(visible);
        config.setDynamicCount(dynamicCount);
        config.setCount(count);
        config.setSelectedPosition(selectedPosition);
        // The selected, selecting and last-selected positions all start at the same value.
        config.setSelectingPosition(selectedPosition);
        config.setLastSelectedPosition(selectedPosition);
    }

    private void readSizeAttrs(TypedArray typedArray) {

        Orientation orientation;
        int orientationInt = typedArray.getInt(AttrIds3.orientationAttr,
                Orientation.HORIZONTAL.ordinal());

        // Only 0 gives horizontal; any other value gives vertical.
        if (orientationInt == 0) {
            orientation = Orientation.HORIZONTAL;
        } else {
            orientation = Orientation.VERTICAL;
        }

        // The defaults come from DensityUtils.toPixels of 6, 8 and 1. The int casts truncate, and
        // a negative radius or spacing becomes 0.
        int radius = (int) typedArray.getDimension(AttrIds3.radiusAttr, DensityUtils.toPixels(6));
        if (radius < 0) {
            radius = 0;
        }

        int padding = (int) typedArray.getDimension(AttrIds3.spacingAttr, DensityUtils.toPixels(8));
        if (padding < 0) {
            padding = 0;
        }

        // The scale factor is clamped to 0.3 through 1, so 0.1 becomes 0.3 and 1.5 becomes 1.
        float scaleFactor = typedArray.getFloat(AttrIds3.scaleAttr, 0.7f);
        if (scaleFactor < 0.3f) {
            scaleFactor = 0.3f;
        } else if (scaleFactor > 1) {
            scaleFactor = 1;
        }

        int stroke = (int) typedArray.getDimension(AttrIds3.strokeAttr, DensityUtils.toPixels(1));
        // The stroke is capped at the radius, so a 6 px radius with an 8 px stroke gives 6. It is
        // then zeroed unless the animation is FILL, which needs readAnimation to have run first.
        if (stroke > radius) {
            stroke = radius;
        }

        if (config.getAnimationType() != AnimationType.FILL) {
            stroke = 0;
        }

        config.setRadius(radius);
        config.setOrientation(orientation);
        config.setPadding(padding);
        config.setScaleFactor(scaleFactor);
        config.setStroke(stroke);
    }

    public void readAttributes(Context context, AttributeSet attrs) {
        // All four readers share this one array, and it is recycled only after the last of them
        // finishes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds3.indicatorAttrs, 0, 0);
        readLayoutAttrs(typedArray);
        readColors(typedArray);
        readAnimation(typedArray);
        readSizeAttrs(typedArray);
        typedArray.recycle();
    }
}
