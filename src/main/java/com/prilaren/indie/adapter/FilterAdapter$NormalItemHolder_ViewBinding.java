/*
 * Wires the child views of one filter row into a FilterAdapter.NormalItemHolder and later releases
 * them. The constructor looks up each child of the row view by id and stores it in a holder field.
 * unbind drops the holder reference and nulls the same fields, and a second call throws
 * IllegalStateException.
 */
package com.prilaren.indie.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ryzenrise.indie.R;

public class FilterAdapter$NormalItemHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null marks the binding as already cleared.
   */
  private FilterAdapter.NormalItemHolder target;

  @UiThread
  public FilterAdapter$NormalItemHolder_ViewBinding(FilterAdapter.NormalItemHolder target,
      View source) {
    this.target = target;

    // The findRequired lookups throw when the inflated layout lacks the id, naming the field in
    // the message, so the row layout must contain all eight ids.
    target.showIv = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'showIv'", ImageView.class);
    target.maskView = Utils.findRequiredView(source, R.id.view_mask, "field 'maskView'");
    target.selectedIv = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'selectedIv'", ImageView.class);
    target.vipIv = Utils.findRequiredViewAsType(source, R.id.iv_menu_vip, "field 'vipIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.downloadPb = Utils.findRequiredViewAsType(source, R.id.pb_download, "field 'downloadPb'", ProgressBar.class);
    target.newIv = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'newIv'", ImageView.class);
    target.shadowBg = Utils.findRequiredViewAsType(source, R.id.shadow_bg, "field 'shadowBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterAdapter.NormalItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled so that a repeated call fails the check above.
    this.target = null;

    target.showIv = null;
    target.maskView = null;
    target.selectedIv = null;
    target.vipIv = null;
    target.nameTv = null;
    target.downloadPb = null;
    target.newIv = null;
    target.shadowBg = null;
  }
}
