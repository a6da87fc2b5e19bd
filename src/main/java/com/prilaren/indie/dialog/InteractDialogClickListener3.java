/*
 * Click listener that holds one InteractDialog and passes each click, with its view, to
 * InteractDialog.onThirdClick.
 */
package com.prilaren.indie.dialog;

import android.view.View;

public final class InteractDialogClickListener3 implements View.OnClickListener {
   private final InteractDialog dialog;

   public InteractDialogClickListener3(InteractDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      InteractDialog.onThirdClick(this.dialog, view);
   }
}
