/*
 * Click listener that holds one RouteDialog and passes each click, with its view, to
 * RouteDialog.onViewClick.
 */
package com.prilaren.indie.dialog;

import android.view.View;

public final class RouteDialogClickListener implements View.OnClickListener {
   private final RouteDialog dialog;

   public RouteDialogClickListener(RouteDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      RouteDialog.onViewClick(this.dialog, view);
   }
}
