/*
 * Click listener that holds one TextInputDialog and passes each click, with its view, to
 * TextInputDialog.onSecondClick.
 */
package com.prilaren.indie.dialog;

import android.view.View;

public final class TextInputDialogClickListener2 implements View.OnClickListener {
   private final TextInputDialog dialog;

   public TextInputDialogClickListener2(TextInputDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      TextInputDialog.onSecondClick(this.dialog, view);
   }
}
