package com.prilaren.indie.media.frame.source;

/**
 * A renderer that takes per-frame sprite quads from outside: the caller fills getTexCoords() with
 * up to getVertexCount() quads (12 floats each) and then reports how many are valid.
 */
public interface FrameSource {

    void setValidVertexCount(int count);

    int getVertexCount();

    float[] getTexCoords();
}
