package com.prilaren.indie.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Full-screen quad data for the filter chain, as a four-vertex triangle strip: bottom-left,
 * bottom-right, top-left, top-right.
 */
public class TextureCoords {

    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * Fresh copy of the quad positions, 8 floats.
     */
    public static float[] vertexCoords() {
        return VERTICES.clone();
    }

    /**
     * Texture coordinates of the quad, in a new direct buffer.
     */
    public static FloatBuffer textureCoords() {
        return toBuffer(COORDS);
    }

    /**
     * Texture coordinates of the quad for a second input, in a new direct buffer.
     */
    public static FloatBuffer defaultCoords() {
        return toBuffer(COORDS);
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}
