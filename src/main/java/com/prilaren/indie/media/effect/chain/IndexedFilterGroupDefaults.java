/*
 * Helpers that turn filter objects into positions with group.indexOf before calling setIndices or
 * setSelectedIndex.
 */
package com.prilaren.indie.media.effect.chain;

public final class IndexedFilterGroupDefaults {
    public static void addFilters(IndexedFilterGroup group, Filter2... filters) {
        // Null or empty input leaves the current indices untouched.
        if (filters != null && filters.length > 0) {
            int[] indices = new int[filters.length];
            for (int i = 0; i < indices.length; ++i) {
                indices[i] = group.indexOf(filters[i]);
            }
            group.setIndices(indices);
        }
    }

    public static void selectFilter(IndexedFilterGroup group, Filter2 filter) {
        // A null filter leaves the selection unchanged.
        if (filter != null) {
            group.setSelectedIndex(group.indexOf(filter));
        }
    }
}
