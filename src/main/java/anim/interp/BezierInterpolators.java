/*
 * Builds a cubic Bezier easing curve from two control points through PathInterpolators.
 */
package anim.interp;

import android.view.animation.Interpolator;

public abstract class BezierInterpolators {
    public static Interpolator createBezier(float x1,float y1,float x2,float y2) {
        return PathInterpolators.createPath(x1,y1,x2,y2);
    }
}
