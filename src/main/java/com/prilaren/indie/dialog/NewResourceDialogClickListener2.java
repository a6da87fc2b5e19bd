/*
 * Click listener that holds one NewResourceDialog and passes each click, with its view, to
 * NewResourceDialog.onSecondClick.
 */
package com.prilaren.indie.dialog;

import android.view.View;

public final class NewResourceDialogClickListener2 implements View.OnClickListener {
   private final NewResourceDialog dialog;

   public NewResourceDialogClickListener2(NewResourceDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      NewResourceDialog.onSecondClick(this.dialog, view);
   }
}
