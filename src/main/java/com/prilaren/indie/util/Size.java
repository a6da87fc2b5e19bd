package com.prilaren.indie.util;

/**
 * A width and height in pixels that callers may change in place, unlike android.util.Size.
 */
public class Size {

    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
