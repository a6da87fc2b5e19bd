/*
 * Handles scroll requests from the filter list's adapter for the outer EditListPanel. It turns off
 * scroll sync, centres the requested position, and after 50 ms re-reports the filters that are
 * fully visible.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.adapter.FilterAdapter;
import com.prilaren.indie.util.ThreadUtils;

class EditListPanel$4 implements FilterAdapter.SelectionListener {
    final EditListPanel outer;

    EditListPanel$4(EditListPanel editListPanel) {
        outer = editListPanel;
    }

    @Override
    public void onScrollTo(int position) {
        // refreshFilterItems sets this back to true once the delayed refresh runs.
        outer.scrollSyncEnabled = false;
        outer.filterListRv.smoothScrollToCenter(position);
        ThreadUtils.runOnMainDelayed(()->{outer.refreshFilterList();},50L);
    }

    @Override
    public void onDeselect() {

    }
}
