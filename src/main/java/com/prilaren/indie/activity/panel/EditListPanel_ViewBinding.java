/*
 * Connects an EditListPanel to its layout. The constructor looks up eight required views from
 * source into the panel's fields and attaches click handlers to the adjust cancel and done
 * buttons. unbind reverses this by nulling those fields and detaching both listeners; a second
 * call throws IllegalStateException. A missing view or wrong type makes the findRequired calls
 * fail during construction.
 */
package com.prilaren.indie.activity.panel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilaren.indie.view.SmartRecyclerView;
import com.ryzenrise.indie.R;

public class EditListPanel_ViewBinding implements Unbinder {
    private EditListPanel target;

    /**
     * Kept only so that unbind can detach their click listeners.
     */
    private View adjustDoneView;
    private View adjustCancelView;

    @UiThread
    public EditListPanel_ViewBinding(final EditListPanel target, View source) {
        this.target = target;

        View view;
        target.listPanel = Utils.findRequiredViewAsType(source, R.id.cl_list, "field 'listPanel'", ConstraintLayout.class);
        target.effectListRv = Utils.findRequiredViewAsType(source, R.id.rv_effect_list, "field 'effectListRv'", SmartRecyclerView.class);
        target.effectCategoriesRv = Utils.findRequiredViewAsType(source, R.id.rv_effect_categories, "field 'effectCategoriesRv'", SmartRecyclerView.class);
        target.filterListRv = Utils.findRequiredViewAsType(source, R.id.rv_filter_list, "field 'filterListRv'", SmartRecyclerView.class);
        target.filterCategoriesRv = Utils.findRequiredViewAsType(source, R.id.rv_filter_categories, "field 'filterCategoriesRv'", SmartRecyclerView.class);
        target.overLayerPanel = Utils.findRequiredViewAsType(source, R.id.rl_overlayer, "field 'overLayerPanel'", RelativeLayout.class);
        target.adjustPanel = Utils.findRequiredViewAsType(source, R.id.cl_adjust_panel, "field 'adjustPanel'", ConstraintLayout.class);
        target.adjustSeekBarsPanel = Utils.findRequiredViewAsType(source, R.id.ll_seekBars_panel, "field 'adjustSeekBarsPanel'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_adjust_cancel, "method 'clickAdjustCancel'");
        adjustCancelView = view;
        // DebouncingOnClickListener ignores a tap that arrives while an earlier one is still
        // pending, so a quick double tap triggers one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAdjustCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_adjust_done, "method 'clickAdjustDone'");
        adjustDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAdjustDone();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EditListPanel target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields is what makes a repeated unbind fail at the null
        // check.
        this.target = null;

        target.listPanel = null;
        target.effectListRv = null;
        target.effectCategoriesRv = null;
        target.filterListRv = null;
        target.filterCategoriesRv = null;
        target.overLayerPanel = null;
        target.adjustPanel = null;
        target.adjustSeekBarsPanel = null;

        adjustCancelView.setOnClickListener(null);
        adjustCancelView = null;
        adjustDoneView.setOnClickListener(null);
        adjustDoneView = null;
    }
}
