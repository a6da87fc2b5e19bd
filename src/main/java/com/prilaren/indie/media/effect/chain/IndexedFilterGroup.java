/*
 * A Filter2 holding child filters addressed by position, with a chosen subset and one selected
 * child.
 */
package com.prilaren.indie.media.effect.chain;

public interface IndexedFilterGroup<T extends Filter2> extends Filter2 {

    void addFilters(T... filter);

    void setIndices(int... indices);

    void setSelectedIndex(int selectIndex);

    int indexOf(T filter);

    void selectFilter(T filter);
}
