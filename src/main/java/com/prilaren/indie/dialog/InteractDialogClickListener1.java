/*
 * Click listener that holds one InteractDialog and passes each click, with its view, to
 * InteractDialog.onFirstClick.
 */
package com.prilaren.indie.dialog;

import android.view.View;

public final class InteractDialogClickListener1 implements View.OnClickListener {
   private final InteractDialog dialog;

   public InteractDialogClickListener1(InteractDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      InteractDialog.onFirstClick(this.dialog, view);
   }
}
