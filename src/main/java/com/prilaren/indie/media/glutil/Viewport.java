package com.prilaren.indie.media.glutil;

/**
 * A rectangle of the render target, in pixels.
 */
public class Viewport {
    public int x;
    public int y;
    public int width;
    public int height;

    public Viewport() {
    }

    public Viewport(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
