/*
 * Click listener that holds one ProgressDialog and passes each click, with its view, to
 * ProgressDialog.onViewClick.
 */
package com.prilaren.indie.dialog;

import android.view.View;

public final class ProgressDialogClickListener implements View.OnClickListener {
   private final ProgressDialog dialog;

   public ProgressDialogClickListener(ProgressDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      ProgressDialog.onViewClick(this.dialog, view);
   }
}
