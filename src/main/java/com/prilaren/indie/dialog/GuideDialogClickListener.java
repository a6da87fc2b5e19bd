/*
 * Click listener that holds one GuideDialog and passes each click, with the clicked view, to
 * GuideDialog.onViewClick.
 */
package com.prilaren.indie.dialog;

import android.view.View;

public final class GuideDialogClickListener implements View.OnClickListener {
   private final GuideDialog dialog;

   public GuideDialogClickListener(GuideDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      GuideDialog.onViewClick(this.dialog, view);
   }
}
