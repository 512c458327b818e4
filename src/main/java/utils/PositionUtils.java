/*
 * Computes each dot's centre in pixels from the config alone. The axis that follows the
 * orientation steps by position, and the other axis is a fixed offset. The view's left or top
 * padding is added to both.
 */
package utils;

import animationtype.AnimationType;
import model.IndicatorConfig;
import model.Orientation;

/**
 * Where the page indicator draws its dots: the centre of each, in the layout MeasureController
 * sizes (dots of radius plus stroke, padding between them, the view's own padding around).
 */
public class PositionUtils {

    public static int getXCoordinate(IndicatorConfig config, int position) {
        if (config.getOrientation() == Orientation.HORIZONTAL) {
            return config.getPaddingLeft() + along(config, position);
        }
        return config.getPaddingLeft() + across(config);
    }

    public static int getYCoordinate(IndicatorConfig config, int position) {
        if (config.getOrientation() == Orientation.HORIZONTAL) {
            return config.getPaddingTop() + across(config);
        }
        return config.getPaddingTop() + along(config, position);
    }

    private static int along(IndicatorConfig config, int position) {
        int radius = config.getRadius();
        int stroke = config.getStroke();
        // Each dot takes its diameter, plus its stroke on both sides, plus the gap. For example,
        // radius 6, stroke 1 and padding 8 give a step of 22, so position 2 sits at 44 + 7 = 51.
        return position * (radius * 2 + stroke * 2 + config.getPadding()) + radius + stroke;
    }

    private static int across(IndicatorConfig config) {
        // This is integer division: radius 6 and stroke 1 give (12 + 1) / 2 = 6, and for DROP the
        // offset doubles to 12.
        int middle = (config.getRadius() * 2 + config.getStroke()) / 2;
        return config.getAnimationType() == AnimationType.DROP ? middle * 2 : middle;
    }
}
