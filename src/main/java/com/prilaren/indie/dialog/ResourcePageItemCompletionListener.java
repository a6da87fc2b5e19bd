/*
 * MediaPlayer completion listener that carries a resource page item, the resource item it plays
 * and that item's position. On completion it passes all three, plus the finished player, to
 * ResourcePageItem.onPlayCompleted.
 */
package com.prilaren.indie.dialog;

import android.media.MediaPlayer;

import com.prilaren.indie.bean.NewResource;

public final class ResourcePageItemCompletionListener implements MediaPlayer.OnCompletionListener {
   private final NewResourceDialog.ResourcePagerAdapter.ResourcePageItem pageItem;
   private final NewResource.NewResourceItem resourceItem;
   /**
    * Captured once at construction, so the callback reports the index that was current when the
    * listener was made.
    */
   private final int position;

   public ResourcePageItemCompletionListener(NewResourceDialog.ResourcePagerAdapter.ResourcePageItem pageItem, NewResource.NewResourceItem resourceItem, int position) {
      this.pageItem = pageItem;
      this.resourceItem = resourceItem;
      this.position = position;
   }

   @Override
   public final void onCompletion(MediaPlayer player) {
      NewResourceDialog.ResourcePagerAdapter.ResourcePageItem.onPlayCompleted(this.pageItem, this.resourceItem, this.position, player);
   }
}
