/*
 * Runnable that holds a GuideDialog, a rounded image view and the relative layout params meant for
 * it, and on run() passes all three to GuideDialog.applyImageLayout.
 */
package com.prilaren.indie.dialog;

import android.widget.RelativeLayout;

import com.makeramen.roundedimageview.RoundedImageView;

public final class GuideDialogImageRunnable implements Runnable {
   private final GuideDialog dialog;
   private final RoundedImageView imageView;
   /**
    * All three fields are final and set once in the constructor, so a later run() applies exactly
    * the values captured here.
    */
   private final RelativeLayout.LayoutParams layoutParams;

   public GuideDialogImageRunnable(GuideDialog dialog, RoundedImageView imageView, RelativeLayout.LayoutParams layoutParams) {
      this.dialog = dialog;
      this.imageView = imageView;
      this.layoutParams = layoutParams;
   }

   @Override
   public final void run() {
      GuideDialog.applyImageLayout(this.dialog, this.imageView, this.layoutParams);
   }
}
