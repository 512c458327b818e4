package app.backgrounds;

import android.graphics.BlendMode;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import compat.DeviceUtils;

public abstract class DrawableTints {

    /**
     * Applies a SRC_ATOP color filter of {@code color} to {@code drawable}.
     * Uses a {@link BlendMode}-based color filter where supported,
     * otherwise falls back to the classic PorterDuff filter.
     */
    public static void tintDrawable(Drawable drawable, int color) {
        // Branches on device support. Only the first branch builds a BlendMode filter, and
        // prepare() runs before that filter is made.
        if (DeviceUtils.supportsBlendMode()) {
            BlendModeApi.prepare();
            drawable.setColorFilter(PorterDuffColorFilters.toBlendModeColorFilter(color, BlendMode.SRC_ATOP));
        } else {
            // Two-argument form used where BlendMode filters are not available; the result is the
            // same SRC_ATOP tint.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
