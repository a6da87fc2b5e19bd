/*
 * Filter group with a single input texture. Each draw or render puts that texture into slot 0 of
 * every child named in indices, marks that slot ready, and recycles the child if it is then ready.
 * Only the child at selectedIndex is drawn afterwards. With no children or no indices, the group
 * draws its own input unchanged through the inherited path. Children are resized along with the
 * group's viewport and destroyed with it.
 */
package com.prilaren.indie.media.effect.chain;

import android.util.Log;

import com.prilaren.indie.media.gl.FrameBuffer;

import java.util.ArrayList;
import java.util.List;

public class OneInputFilterGroup<T extends Filter2> extends TextureShaderFilter implements IndexedFilterGroup<T> {

    /**
     * Children in insertion order; indices and selectedIndex refer to positions in this list.
     */
    protected final List<T> filters = new ArrayList<>();

    /**
     * Positions of the children that receive the input; null means none.
     */
    private int[] indices;
    /**
     * Position of the child that is drawn; it starts at 0, so by default the first child is drawn.
     */
    private int selectedIndex;

    @Override
    public void draw() {

        if (filters.isEmpty() || indices == null || indices.length == 0) {
            // Fallback: draws the group's own input straight through.
            super.drawWith(getTextureId(0));
            return;
        }

        // reset for all filters
        for (T filter : filters) {
            // Every child's flags are cleared first, so only children fed on this pass count as
            // ready.
            filter.resetReady();
        }

        // setTexture and mark ready for indices filters
        int length = indices.length;
        for (int i = 0; i < length; i++) {
            int textureIndex = indices[i];
            // Positions at or past the end of the list are skipped.
            if (textureIndex < filters.size()) {
                T nextFilter = filters.get(textureIndex);
                nextFilter.setTexture(0, getTextureId(0));
                nextFilter.markReady(0);

                // if ready, recycle unused buffer
                if (nextFilter.isReady()) {
                    nextFilter.recycle();
                }
            }
        }

        // only draw the selected filter
        if (filters.size() > 0) {
            // selectedIndex is used as is, so it must be a valid position once children exist.
            filters.get(selectedIndex).draw();
        } else {
            Log.e("BaseOneInputFilterGroup", "-------filter size=0");
        }
    }

    @Override
    public void render(FrameBuffer fb) {

        if (filters.isEmpty() || indices == null || indices.length == 0) {
            super.renderTexture(fb, getTextureId(0));
            return;
        }

        // reset for all filters
        for (T filter : filters) {
            filter.resetReady();
        }

        // setTexture and mark ready for indices filters
        int length = indices.length;
        for (int i = 0; i < length; i++) {
            int textureIndex = indices[i];
            if (textureIndex < filters.size()) {
                T nextFilter = filters.get(textureIndex);
                nextFilter.setTexture(0, getTextureId(0));
                nextFilter.markReady(0);

                // if ready, recycle unused buffer
                if (nextFilter.isReady()) {
                    nextFilter.recycle();
                }
            }
        }

        // only draw the selected filter
        T selected = filters.get(selectedIndex);
        // Same feeding as draw, but the selected child draws inside fb at the group's output size.
        fb.begin(outputWidth, outputHeight);
        selected.draw();
        fb.end();
    }

    @Override
    protected void setViewport(int width, int height) {
        // Children get the same size as the group.
        super.setViewport(width, height);
        for (T filter : filters) {
            filter.onSizeChanged(width, height);
        }
    }

    public void addFilter(T filter) {
        filters.add(filter);
    }

    @Override
    public void setIndices(int... index) {
        // Null or empty clears the list, which makes draw and render fall back to the plain input.
        if (index == null || index.length == 0) {
            indices = null;
            return;
        }

        // The array is reused when the length matches and is then overwritten by a copy, so later
        // edits to the caller's array do not leak in.
        if (indices == null || indices.length != index.length) {
            indices = new int[index.length];
        }
        System.arraycopy(index, 0, indices, 0, index.length);
    }

    @Override
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int indexOf(T filter) {

        // Returns -1 for null or for a filter that is not in the list.
        return filter == null ? -1 : filters.indexOf(filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (T filter : filters) {
            // Children are destroyed and dropped together with the group.
            filter.destroy();
        }

        filters.clear();
    }

    @Override
    public int renderTexture(FrameBuffer fb, int texture) {
        return RendererDefaults.renderTexture(this, fb, texture);
    }

    @Override
    public void addFilters(T... filter) {
        IndexedFilterGroupDefaults.addFilters(this, filter);
    }

    @Override
    public void drawWith(int texture) {
        RendererDefaults.drawWith(this, texture);
    }

    @Override
    public void attachFilter(Filter2 filter) {
        Filter2Defaults.attachFilter(this, filter);
    }

    @Override
    public void selectFilter(T filter) {
        IndexedFilterGroupDefaults.selectFilter(this, filter);
    }
}
