/*
 * Extends Path so that every moveTo and lineTo also records its point, giving callers the stroke's
 * vertices in order. The start and end coordinates are separate int fields. Only setStartPoint and
 * setEndPoint set them; the drawing calls do not.
 */
package com.dalrotix.romantic.photo.frames.model;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/** One stroke of a freehand crop: the path, the points it went through, and where it began and ended. */
public class CropPath extends Path {
    /**
     * Points come only from moveTo and lineTo. Other Path methods, such as quadTo, are not
     * overridden and add nothing here. getPoints returns this live list.
     */
    private final List<PointF> points = new ArrayList<>();
    private int startX;
    private int startY;
    private int endX;
    private int endY;

    @Override
    public void moveTo(float x, float y) {
        super.moveTo(x, y);
        points.add(new PointF(x, y));
    }

    @Override
    public void lineTo(float x, float y) {
        super.lineTo(x, y);
        points.add(new PointF(x, y));
    }

    public List<PointF> getPoints() {
        return points;
    }

    public void setStartPoint(int x, int y) {
        this.startX = x;
        this.startY = y;
    }

    public void setEndPoint(int x, int y) {
        this.endX = x;
        this.endY = y;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }
}
