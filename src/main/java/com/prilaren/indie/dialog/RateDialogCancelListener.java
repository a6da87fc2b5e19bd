/*
 * Cancel listener bound to one RateDialog. It forwards the held dialog and the cancelled
 * DialogInterface to RateDialog.onDialogCancel.
 */
package com.prilaren.indie.dialog;

import android.content.DialogInterface;

public final class RateDialogCancelListener implements DialogInterface.OnCancelListener {
   private final RateDialog dialog;

   public RateDialogCancelListener(RateDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onCancel(DialogInterface dialogInterface) {
      RateDialog.onDialogCancel(this.dialog, dialogInterface);
   }
}
