/*
 * Both helpers put the texture into slot 0 first, then either draw, or render into fb and return
 * fb's texture id for the caller to pass on.
 */
package com.prilaren.indie.media.effect.chain;

import com.prilaren.indie.media.gl.FrameBuffer;

public final class RendererDefaults {
    public static void drawWith(Renderer processor, int textureId) {
        processor.setTexture(0, textureId);
        processor.draw();
    }

    public static int renderTexture(Renderer processor, FrameBuffer fb, int textureId) {
        processor.setTexture(0, textureId);
        processor.render(fb);
        return fb.getTextureId();
    }
}
