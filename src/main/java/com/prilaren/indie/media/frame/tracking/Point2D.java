package com.prilaren.indie.media.frame.tracking;

/**
 * A detected feature point, in the pixels of the camera frame it was found in.
 */
public class Point2D {
    public double x;
    public double y;

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
