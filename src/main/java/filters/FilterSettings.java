/*
 * Adds to FilterItem one method that turns the four stored adjustments into a
 * ColorMatrixColorFilter. It chains four matrices with postConcat, so each step works on the
 * output of the step before.
 */
package filters;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * FilterItem under the name the collage editors give a photo's own effect and adjustments: a
 * snapshot of a frame view's brightness, contrast, saturation and hue (as the view reports them).
 */
public class FilterSettings extends FilterItem {

    /**
     * The adjustments as one colour filter, applied as the frame views apply them: contrast, then
     * brightness, saturation and hue. Contrast and saturation come back from their reported
     * scales (contrast/180 + 1, saturation/100 + 1).
     */
    public ColorMatrixColorFilter getResultantColorMatrixColorFilter() {
        float contrast = getContrast() / 180.0f + 1.0f;
        // Keeps mid-grey near its value while the spread widens. With reported contrast 90 the
        // scale is 1.5 and the offset -63.75, so 128 maps to about 128.25 and 200 maps to 236.25.
        float offset = (-0.5f * contrast + 0.5f) * 255.0f;
        ColorMatrix matrix = new ColorMatrix(new float[]{contrast, 0, 0, 0, offset, 0, contrast, 0, 0, offset, 0, 0, contrast, 0, offset, 0, 0, 0, 1, 0});
        float bright = getBright();
        // Brightness is added unchanged to red, green and blue, in 0 to 255 units.
        matrix.postConcat(new ColorMatrix(new float[]{1, 0, 0, 0, bright, 0, 1, 0, 0, bright, 0, 0, 1, 0, bright, 0, 0, 0, 1, 0}));
        ColorMatrix saturation = new ColorMatrix();
        // A reported saturation of -100 gives 0 (greyscale), 0 gives 1 (unchanged) and 100 gives
        // 2.
        saturation.setSaturation(getSaturation() / 100.0f + 1.0f);
        matrix.postConcat(saturation);
        // Degrees are clamped to -180..180, then turned into radians; for example, 90 becomes
        // pi/2.
        float hue = Math.max(-180.0f, Math.min(180.0f, getHue())) / 180.0f * (float) Math.PI;
        // At angle 0 the rotation matrix below reduces to the identity, so skipping it gives the
        // same colours.
        if (hue != 0.0f) {
            float cos = (float) Math.cos(hue), sin = (float) Math.sin(hue);
            matrix.postConcat(new ColorMatrix(new float[]{
                    0.213f + 0.787f * cos - 0.213f * sin, 0.715f - 0.715f * cos - 0.715f * sin, 0.072f - 0.072f * cos + 0.928f * sin, 0, 0,
                    0.213f - 0.213f * cos + 0.143f * sin, 0.715f + 0.285f * cos + 0.140f * sin, 0.072f - 0.072f * cos - 0.283f * sin, 0, 0,
                    0.213f - 0.213f * cos - 0.787f * sin, 0.715f - 0.715f * cos + 0.715f * sin, 0.072f + 0.928f * cos + 0.072f * sin, 0, 0,
                    0, 0, 0, 1, 0}));
        }
        return new ColorMatrixColorFilter(matrix);
    }
}
