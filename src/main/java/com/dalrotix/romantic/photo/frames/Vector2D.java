/*
 * A PointF read as a 2D vector: getAngle subtracts the two atan2 directions, giving degrees
 * between -360 and 360, not wrapped; (1,0) to (0,1) gives 90.
 */
package com.dalrotix.romantic.photo.frames;

import android.graphics.PointF;

/** A 2D vector, for the angle between two finger spans. */
public class Vector2D extends PointF {

    public Vector2D() {
        super();
    }

    /** The signed angle in degrees from the first vector to the second. */
    public static float getAngle(Vector2D from, Vector2D to) {
        double angleFrom = Math.atan2(from.y, from.x);
        double angleTo = Math.atan2(to.y, to.x);
        return (float) Math.toDegrees(angleTo - angleFrom);
    }
}
