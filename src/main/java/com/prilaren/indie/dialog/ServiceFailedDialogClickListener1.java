/*
 * Click listener that holds one ServiceFailedDialog and passes each click, with its view, to
 * ServiceFailedDialog.onFirstClick.
 */
package com.prilaren.indie.dialog;

import android.view.View;

public final class ServiceFailedDialogClickListener1 implements View.OnClickListener {
   private final ServiceFailedDialog dialog;

   public ServiceFailedDialogClickListener1(ServiceFailedDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      ServiceFailedDialog.onFirstClick(this.dialog, view);
   }
}
