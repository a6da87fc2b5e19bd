/*
 * Cancel listener bound to one TipDialog. It forwards the held dialog and the cancelled
 * DialogInterface to TipDialog.onDialogCancel.
 */
package com.prilaren.indie.dialog;

import android.content.DialogInterface;

public final class TipDialogCancelListener implements DialogInterface.OnCancelListener {
   private final TipDialog dialog;

   public TipDialogCancelListener(TipDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onCancel(DialogInterface dialogInterface) {
      TipDialog.onDialogCancel(this.dialog, dialogInterface);
   }
}
