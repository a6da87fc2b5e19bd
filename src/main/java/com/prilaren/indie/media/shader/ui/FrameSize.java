package com.prilaren.indie.media.shader.ui;

/**
 * Size a graph node renders at (width x height), with the size of the picture fed into the graph
 * (inputWidth x inputHeight).
 */
public class FrameSize {
    public int width;
    public int height;
    public int inputWidth;
    public int inputHeight;

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
