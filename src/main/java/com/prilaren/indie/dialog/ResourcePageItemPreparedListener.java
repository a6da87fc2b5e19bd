/*
 * MediaPlayer prepared listener that holds one resource page item. Once the player is prepared, it
 * passes that item and the player to ResourcePageItem.onPlayerPrepared.
 */
package com.prilaren.indie.dialog;

import android.media.MediaPlayer;

public final class ResourcePageItemPreparedListener implements MediaPlayer.OnPreparedListener {
   private final NewResourceDialog.ResourcePagerAdapter.ResourcePageItem pageItem;

   public ResourcePageItemPreparedListener(NewResourceDialog.ResourcePagerAdapter.ResourcePageItem pageItem) {
      this.pageItem = pageItem;
   }

   @Override
   public final void onPrepared(MediaPlayer player) {
      NewResourceDialog.ResourcePagerAdapter.ResourcePageItem.onPlayerPrepared(this.pageItem, player);
   }
}
