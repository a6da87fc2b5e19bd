/*
 * Runnable that holds a GuideDialog and a GuideRippleView. On run() it hands both to
 * GuideDialog.startRipple.
 */
package com.prilaren.indie.dialog;

import com.prilaren.indie.view.GuideRippleView;

public final class GuideDialogRippleRunnable implements Runnable {
   private final GuideDialog dialog;
   private final GuideRippleView rippleView;

   public GuideDialogRippleRunnable(GuideDialog dialog, GuideRippleView rippleView) {
      this.dialog = dialog;
      this.rippleView = rippleView;
   }

   @Override
   public final void run() {
      GuideDialog.startRipple(this.dialog, this.rippleView);
   }
}
