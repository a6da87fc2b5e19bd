/*
 * Wraps a TextureProcessor so that one texture slot is filled from a supplier and the other by
 * whatever is passed in. Nearly every Filter2 call is forwarded to the delegate, but setTexture
 * and markReady ignore the index they are given and use texIndex instead. The supplier is read
 * inside a queued runnable, so the fetched id reaches the delegate only when the delegate runs its
 * queue. That id is deleted again on destroy.
 */
package com.prilaren.indie.media.effect.chain;

import android.opengl.GLES20;
import android.util.Log;

import androidx.annotation.IntRange;

import com.annimon.stream.function.Supplier;
import com.prilaren.indie.media.gl.FrameBuffer;

// set custom texture to a filter
public class CustomTextureFilter extends TextureShaderFilter {

    private Supplier<Integer> textureIdSupplier;

    private int textureId = -1;
    /**
     * Receives the forwarded calls and the queued runnables, and does the actual drawing.
     */
    protected final TextureProcessor delegate;
    /**
     * Slot 0 or 1 that outside textures fill; the supplied texture takes the other slot.
     */
    private int texIndex = 0;

    public CustomTextureFilter(TextureProcessor delegate, Supplier<Integer> textureIdSupplier, @IntRange(from = 0, to = 1) int texIndex) {
        this.delegate = delegate;
        setTextureIdSupplier(textureIdSupplier);
        this.texIndex = texIndex;
        // Runnables already in the inherited runOnDraw list are moved onto the delegate's queue
        // and the list is cleared, so they are handed to the delegate rather than left in this
        // wrapper.
        for (Runnable runnable : runOnDraw) {
            delegate.queueRunnable(runnable);
        }
        runOnDraw.clear();
        // Defers reading the supplier; with texIndex 1 the fetched id later goes to delegate slot
        // 0.
        queueUpdate();
    }

    protected final void setTextureIdSupplier(Supplier<Integer> textureIdSupplier) {
        this.textureIdSupplier = textureIdSupplier;
    }

    protected final void queueUpdate() {
        queueRunnable(this::updateTexture);
    }

    /**
     * Failure is logged, not thrown; if the supplier throws, textureId keeps its old value.
     */
    private void updateTexture() {
        try {
            textureId = textureIdSupplier.get();
            delegate.setTexture(getOtherTexIndex(), textureId);
        } catch (Exception e) {
            Log.e(className, "updateCustomTex: ", e);
        }
    }

    private void deleteTexture() {
        // -1 means nothing was fetched, and resetting it keeps a second destroy from deleting the
        // same id again.
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }

    @Override
    public void initialize() {
        delegate.initialize();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        delegate.onSizeChanged(width, height);
    }

    @Override
    public void destroy() {
        delegate.destroy();
        deleteTexture();
    }

    @Override
    public void draw() {
        delegate.draw();
    }

    @Override
    public void render(FrameBuffer fb) {
        delegate.render(fb);
    }

    @Override
    public void recycle() {
        delegate.recycle();
    }

    @Override
    public void setTexture(int index, int texture) {
        // The index argument is ignored: with texIndex 0, setTexture(1, t) still writes t to slot
        // 0.
        delegate.setTexture(getTexIndex(), texture);
    }

    @Override
    public void attach(Filter2 filter, int index) {
        delegate.attach(filter, index);
    }

    @Override
    public void finish() {
        delegate.finish();
    }

    @Override
    public void setInputTexture(int texture) {
        delegate.setInputTexture(texture);
    }

    @Override
    public boolean isReady() {
        // Only the slot this wrapper feeds counts; the supplied texture fills the other one.
        return getTexIndex() == 0 ? delegate.isFirstReady() : delegate.isSecondReady();
    }

    @Override
    public void resetReady() {
        delegate.resetReady();
    }

    @Override
    public void markReady(int index) {
        delegate.markReady(getTexIndex());
    }

    // delegate can be null here
    @Override
    public void queueRunnable(Runnable runnable) {
        // runnables are queued on the delegate
        if (delegate != null) {
            delegate.queueRunnable(runnable);
        }
    }

    private int getTexIndex() {
        return texIndex;
    }

    private int getOtherTexIndex() {
        return texIndex == 0 ? 1 : 0;
    }
}
