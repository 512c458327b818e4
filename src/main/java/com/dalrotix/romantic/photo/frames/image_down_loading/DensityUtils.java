package com.dalrotix.romantic.photo.frames.image_down_loading;

import android.content.Context;
import android.content.res.Resources;

public abstract class DensityUtils {
    private static float density;

    static int dpToPx(float dp, Context context) {
        // Density is read once from the first context and cached for all later calls. A value of 0
        // means it has not been read yet.
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return (int) (density * dp);
    }

    /** Dips to pixels at the screen's density, for callers without a context. */
    public static int toPixels(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
