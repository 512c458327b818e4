/*
 * Works out the indicator view's size from the config and the parent's measure specs, stores it
 * back into the config, and returns it as a Pair. The content size comes from dot count, radius,
 * stroke and spacing. It is swapped for vertical orientation, doubled across the dots for DROP,
 * and then padded. The measure spec modes decide between the spec size and the content size.
 */
package app.indicator;

import android.util.Pair;
import android.view.View;

import animationtype.AnimationType;
import model.IndicatorConfig;
import model.Orientation;

public class MeasureController {

    public Pair measure(IndicatorConfig config, int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // With a count of 0 the content size stays 0, so only padding remains; doubling it for
        // DROP changes nothing.
        int viewWidth = 0;
        int viewHeight = 0;

        int count = config.getCount();
        int radius = config.getRadius();
        int stroke = config.getStroke();
        int padding = config.getPadding();

        int paddingLeft = config.getPaddingLeft();
        int paddingTop = config.getPaddingTop();
        int paddingRight = config.getPaddingRight();
        int paddingBottom = config.getPaddingBottom();

        int height = radius * 2;
        int width = radius * 2;
        Orientation orientation = config.getOrientation();
        // Calculate size of component
        if (count != 0) {
            // Example: 3 dots, radius 6, stroke 1 and spacing 8 give a width of 36 + 6 + 16 = 58
            // and a height of 12 + 1 = 13, before padding.
            int rectWidth = count * width;
            int strokesWidth = stroke * 2 * count;
            int paddingWidth = padding * (count - 1);
            viewWidth = rectWidth + strokesWidth + paddingWidth;
            viewHeight = height + stroke;

            // Any non-horizontal orientation swaps the two values, turning the row into a column.
            if (orientation != Orientation.HORIZONTAL) {
                int temp = viewHeight;
                viewHeight = viewWidth;
                viewWidth = temp;
            }
        }

        // Drop animation height work around
        AnimationType animationType = config.getAnimationType();
        // DROP doubles the size across the row: the height when horizontal, otherwise the width.
        if (animationType == AnimationType.DROP) {
            if (orientation == Orientation.HORIZONTAL) {
                viewHeight = 2 * viewHeight;
            } else {
                viewWidth = 2 * viewWidth;
            }
        }

        // Calculate padding of component
        int paddingLeftAndRight = paddingLeft + paddingRight;
        int paddingTopAndBottom = paddingTop + paddingBottom;
        viewWidth = viewWidth + paddingLeftAndRight;
        viewHeight = viewHeight + paddingTopAndBottom;

        // EXACTLY keeps the parent's size, AT_MOST takes the smaller of content and limit, and
        // UNSPECIFIED uses the content size. For example, content 58 under AT_MOST 40 gives 40.
        if (widthMode != View.MeasureSpec.EXACTLY) {
            widthSize = (widthMode == View.MeasureSpec.AT_MOST)
                    ? Math.min(viewWidth, widthSize)
                    : viewWidth;
        }

        if (heightMode != View.MeasureSpec.EXACTLY) {
            heightSize = (heightMode == View.MeasureSpec.AT_MOST)
                    ? Math.min(viewHeight, heightSize)
                    : viewHeight;
        }

        // Negative results, which padding could cause, are clamped to 0 before they are stored.
        if (widthSize < 0) {
            widthSize = 0;
        }

        if (heightSize < 0) {
            heightSize = 0;
        }

        config.setWidth(widthSize);
        config.setHeight(heightSize);

        return new Pair<>(widthSize, heightSize);
    }
}
