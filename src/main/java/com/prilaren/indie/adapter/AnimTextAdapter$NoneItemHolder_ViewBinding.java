/*
 * Connects a NoneItemHolder's maskView and maskBgView to the views with ids view_mask and
 * view_mask_bg in the item layout. The constructor fills both fields, and unbind sets them back to
 * null.
 */
package com.prilaren.indie.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ryzenrise.indie.R;

public class AnimTextAdapter$NoneItemHolder_ViewBinding implements Unbinder {
  private AnimTextAdapter.NoneItemHolder target;

  @UiThread
  public AnimTextAdapter$NoneItemHolder_ViewBinding(AnimTextAdapter.NoneItemHolder target, View source) {
    this.target = target;

    target.maskView = Utils.findRequiredViewAsType(source, R.id.view_mask, "field 'maskView'", ImageView.class);
    target.maskBgView = Utils.findRequiredView(source, R.id.view_mask_bg, "field 'maskBgView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AnimTextAdapter.NoneItemHolder target = this.target;
    // A second unbind call throws here, because the first call cleared target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.maskView = null;
    target.maskBgView = null;
  }
}
