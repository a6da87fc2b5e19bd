/*
 * Loading dialog that inflates a layout with a percent label and a tip line. It binds those views
 * through ButterKnife in onCreate, starts the label at zero, and lets callers update it through
 * setProgress.
 */
package com.prilaren.indie.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ryzenrise.indie.R;

public class LoadingDialog extends BaseDialog {

  @BindView(R.id.ll_progress)
  LinearLayout progressPanel;
  @BindView(R.id.tv_progress)
  TextView progressView;
  @BindView(R.id.tv_tip)
  TextView tipView;
  /**
   * Text written into the tip view when the dialog is created.
   */
  private String tipText = "";

  public LoadingDialog(@NonNull Context context) {
    super(context, R.style.Dialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_loading);
    // Binding has to follow setContentView, because the views are looked up in the inflated
    // layout.
    ButterKnife.bind(this);
    // Blocks cancelling by touching outside the dialog; the back key is handled separately in
    // onBackPressed.
    this.setCancelable(false);
    setProgress(0);
    tipView.setText(tipText);
  }

  /**
   * Works only after onCreate has bound progressView; for example, 42 shows as "42%".
   */
  public void setProgress(int progress) {
    progressView.setText(progress + "%");
  }

  @Override
  public void dismiss() {
    // Dismissing a dialog that is not showing is a silent no-op.
    if (!isShowing()) {
      return;
    }
    super.dismiss();
  }


  @Override
  public void onBackPressed() {
    // Calling cancel() directly means the back key still cancels the dialog and fires any cancel
    // listener, even though the dialog is set non-cancelable.
    cancel();
  }

  @Override
  public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
    super.setOnCancelListener(listener);
  }
}
