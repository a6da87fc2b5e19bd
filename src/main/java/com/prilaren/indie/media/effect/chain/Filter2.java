/*
 * Contract that each chain node follows: inputs are set by slot index, slots are marked ready and
 * cleared, and the node either draws to the current target or renders into a FrameBuffer,
 * alongside size, linking and teardown calls.
 */
package com.prilaren.indie.media.effect.chain;

import com.prilaren.indie.media.gl.FrameBuffer;

@SuppressWarnings("unused")
public interface Filter2 {

    void queueRunnable(Runnable runnable);

    void resetReady();

    void setTexture(int index, int textureId);

    void initialize();

    void onSizeChanged(int width, int height);

    void draw();

    void markReady(int index);

    void recycle();

    void render(FrameBuffer fb);

    void destroy();

    void setInputTexture(int texture);

    void attachFilter(Filter2 filter);
    void attach(Filter2 filter, int index);

    void finish();

    boolean isReady();
}
