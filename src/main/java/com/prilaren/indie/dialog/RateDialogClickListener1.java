/*
 * Click listener that holds one RateDialog and passes each click, with its view, to
 * RateDialog.onFirstClick.
 */
package com.prilaren.indie.dialog;

import android.view.View;

public final class RateDialogClickListener1 implements View.OnClickListener {
   private final RateDialog dialog;

   public RateDialogClickListener1(RateDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      RateDialog.onFirstClick(this.dialog, view);
   }
}
