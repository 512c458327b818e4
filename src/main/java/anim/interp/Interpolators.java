/*
 * Supplies the standard ease-in-out Bezier curve with control points (0.42, 0) and (0.58, 1).
 */
package anim.interp;

import android.view.animation.Interpolator;

public abstract class Interpolators {
    public static Interpolator getEaseInOut() {
        return BezierInterpolators.createBezier(0.42f,0f,0.58f,1f);
        
    }
}
