/*
 * Runnable that holds one SplashDialog and calls SplashDialog.onRun with it.
 */
package com.prilaren.indie.dialog;

public final class SplashDialogRunnable implements Runnable {
   private final SplashDialog dialog;

   public SplashDialogRunnable(SplashDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void run() {
      SplashDialog.onRun(this.dialog);
   }
}
