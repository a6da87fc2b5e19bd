/*
 * Filter2 that takes its input texture directly, then draws or renders it.
 */
package com.prilaren.indie.media.effect.chain;

import com.prilaren.indie.media.gl.FrameBuffer;

public interface Renderer extends Filter2 {

    void drawWith(int texture);

    int renderTexture(FrameBuffer fb, int texture);
}
