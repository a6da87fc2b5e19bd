/*
 * Handles selection events from the effect list's adapter for the outer EditListPanel. It turns
 * off scroll-based exposure reporting, scrolls the chosen item to the centre, and after 50 ms
 * refreshes exposures, which turns reporting back on.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.adapter.EffectAdapter;
import com.prilaren.indie.bean.Effect;
import com.prilaren.indie.util.ThreadUtils;

class EditListPanel$2 implements EffectAdapter.SelectionListener {
    final EditListPanel outer;

    EditListPanel$2(EditListPanel editListPanel) {
        outer = editListPanel;
    }

    @Override
    public void onEffectSelected(int position, Effect effect) {
        // This is cleared first so the programmatic scroll below does not report items as exposed
        // while they slide past.
        outer.scrollSyncEnabled = false;
        outer.effectListRv.smoothScrollToCenter(position);
        ThreadUtils.runOnMainDelayed(()->{outer.refreshEffectList();},50L);
    }

    @Override
    public void onReturn() {

    }
}
