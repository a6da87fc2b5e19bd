/*
 * Click listener that holds one TextInputDialog and passes each click, with its view, to
 * TextInputDialog.onFirstClick.
 */
package com.prilaren.indie.dialog;

import android.view.View;

public final class TextInputDialogClickListener1 implements View.OnClickListener {
   private final TextInputDialog dialog;

   public TextInputDialogClickListener1(TextInputDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      TextInputDialog.onFirstClick(this.dialog, view);
   }
}
