/*
 * Click listener that holds one RateDialog and passes each click, with its view, to
 * RateDialog.onSecondClick.
 */
package com.prilaren.indie.dialog;

import android.view.View;

public final class RateDialogClickListener2 implements View.OnClickListener {
   private final RateDialog dialog;

   public RateDialogClickListener2(RateDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      RateDialog.onSecondClick(this.dialog, view);
   }
}
