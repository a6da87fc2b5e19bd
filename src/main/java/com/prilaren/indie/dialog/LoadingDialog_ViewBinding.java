/*
 * ButterKnife binding for LoadingDialog. The constructor finds three views in the source view by
 * id and stores them in the dialog's package-visible fields, and unbind() clears those fields
 * again.
 */
package com.prilaren.indie.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ryzenrise.indie.R;

public class LoadingDialog_ViewBinding implements Unbinder {
  private LoadingDialog target;

  @UiThread
  public LoadingDialog_ViewBinding(LoadingDialog target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has the wrong type; the description string names the
    // field in that error.
    target.progressPanel = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'progressPanel'", LinearLayout.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'progressView'", TextView.class);
    target.tipView = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tipView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadingDialog target = this.target;
    // A second unbind() fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before its fields are nulled, so this binding no longer
    // points at the dialog.
    this.target = null;

    target.progressPanel = null;
    target.progressView = null;
    target.tipView = null;
  }
}
