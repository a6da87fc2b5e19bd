/*
 * Cancel listener bound to one InteractDialog. When a cancel is reported, it forwards that held
 * dialog and the cancelled DialogInterface to InteractDialog.onDialogCancel.
 */
package com.prilaren.indie.dialog;

import android.content.DialogInterface;

public final class InteractDialogCancelListener implements DialogInterface.OnCancelListener {
   private final InteractDialog dialog;

   public InteractDialogCancelListener(InteractDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onCancel(DialogInterface dialogInterface) {
      InteractDialog.onDialogCancel(this.dialog, dialogInterface);
   }
}
