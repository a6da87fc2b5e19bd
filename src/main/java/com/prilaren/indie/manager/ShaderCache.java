package com.prilaren.indie.manager;

import android.util.SparseArray;

import com.prilaren.indie.media.shader.BlendFilter;

/**
 * One BlendFilter per blend mode, built on first use on the GL thread and shared by every pass
 * that blends with that mode.
 */
public class ShaderCache {
    private final SparseArray<BlendFilter> blendFilters = new SparseArray<>();

    public synchronized BlendFilter getShader(int blendMode) {
        BlendFilter filter = blendFilters.get(blendMode);
        if (filter == null) {
            filter = new BlendFilter(blendMode);
            blendFilters.put(blendMode, filter);
        }
        return filter;
    }

    /**
     * Forgets the cached filters without deleting their programs, for when they belong to a
     * context that is gone.
     */
    public synchronized void reset() {
        blendFilters.clear();
    }

    /**
     * Deletes every cached program. The cache can be used again afterwards.
     */
    public synchronized void releaseAll() {
        for (int i = 0; i < blendFilters.size(); i++) {
            blendFilters.valueAt(i).release();
        }
        blendFilters.clear();
    }
}
