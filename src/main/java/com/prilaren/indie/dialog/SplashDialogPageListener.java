/*
 * Next-click listener for the splash pager. It holds a SplashDialog and its raw page list, and
 * forwards both together with the clicked position to SplashDialog.onNextPage.
 */
package com.prilaren.indie.dialog;

import com.prilaren.indie.adapter.SplashPagerAdapter;

import java.util.List;

public final class SplashDialogPageListener implements SplashPagerAdapter.OnNextClickListener {
   private final SplashDialog dialog;
   private final List pages;

   public SplashDialogPageListener(SplashDialog dialog, List pages) {
      this.dialog = dialog;
      this.pages = pages;
   }

   @Override
   public final void onClickNext(int position) {
      SplashDialog.onNextPage(this.dialog, this.pages, position);
   }
}
