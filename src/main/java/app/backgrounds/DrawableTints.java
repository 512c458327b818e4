package app.backgrounds;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import utils.DeviceUtils;

public abstract class DrawableTints {

    /**
     * Applies a SRC_ATOP color filter of {@code color} to {@code drawable}.
     * Uses a {@link BlendMode}-based color filter where supported,
     * otherwise falls back to the classic PorterDuff filter.
     */
    public static void tintDrawable(Drawable drawable, int color) {
        // Branches on device support. Only the first branch builds a BlendMode filter.
        if (DeviceUtils.supportsBlendMode()) {
            drawable.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_ATOP));
        } else {
            // Two-argument form used where BlendMode filters are not available; the result is the
            // same SRC_ATOP tint.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
