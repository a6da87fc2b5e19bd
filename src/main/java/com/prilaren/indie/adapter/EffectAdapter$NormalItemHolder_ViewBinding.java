/*
 * Binds the views of an effect list row to the holder's fields with ButterKnife, and later
 * releases them. The constructor looks up each view by resource id inside the source view and
 * stores it on the target holder. unbind first drops the holder reference and then nulls each
 * field, so a second unbind throws instead of repeating.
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

public class EffectAdapter$NormalItemHolder_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind and null afterwards; unbind uses the null to detect a
   * repeated call.
   */
  private EffectAdapter.NormalItemHolder target;

  @UiThread
  public EffectAdapter$NormalItemHolder_ViewBinding(EffectAdapter.NormalItemHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the source
    // layout, and the typed lookups also throw if the view has another class. maskView uses the
    // untyped lookup because it is stored as a plain View.
    target.showIv = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'showIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.downloadPb = Utils.findRequiredViewAsType(source, R.id.pb_download, "field 'downloadPb'", ProgressBar.class);
    target.maskView = Utils.findRequiredView(source, R.id.view_mask, "field 'maskView'");
    target.selectedIv = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'selectedIv'", ImageView.class);
    target.vipIv = Utils.findRequiredViewAsType(source, R.id.iv_menu_vip, "field 'vipIv'", ImageView.class);
    target.newIv = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'newIv'", ImageView.class);
    target.shadowBg = Utils.findRequiredViewAsType(source, R.id.shadow_bg, "field 'shadowBg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EffectAdapter.NormalItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showIv = null;
    target.nameTv = null;
    target.downloadPb = null;
    target.maskView = null;
    target.selectedIv = null;
    target.vipIv = null;
    target.newIv = null;
    target.shadowBg = null;
  }
}
