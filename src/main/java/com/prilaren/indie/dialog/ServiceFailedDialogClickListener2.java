/*
 * Click listener that holds one ServiceFailedDialog and passes each click, with its view, to
 * ServiceFailedDialog.onSecondClick.
 */
package com.prilaren.indie.dialog;

import android.view.View;

public final class ServiceFailedDialogClickListener2 implements View.OnClickListener {
   private final ServiceFailedDialog dialog;

   public ServiceFailedDialogClickListener2(ServiceFailedDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      ServiceFailedDialog.onSecondClick(this.dialog, view);
   }
}
