/*
 * Click listener that holds one TipDialog and passes each click, with its view, to
 * TipDialog.onViewClick.
 */
package com.prilaren.indie.dialog;

import android.view.View;

public final class TipDialogClickListener implements View.OnClickListener {
   private final TipDialog dialog;

   public TipDialogClickListener(TipDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      TipDialog.onViewClick(this.dialog, view);
   }
}
