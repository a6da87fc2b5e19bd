/*
 * Stateless MediaPlayer error listener shared through one instance. It returns whatever
 * ResourcePageItem.onPlayError returns; by the MediaPlayer contract, false means the completion
 * listener is called next.
 */
package com.prilaren.indie.dialog;

import android.media.MediaPlayer;

public final class ResourcePageItemErrorListener implements MediaPlayer.OnErrorListener {
   public static final ResourcePageItemErrorListener INSTANCE = new ResourcePageItemErrorListener();

   private ResourcePageItemErrorListener() {
   }

   @Override
   public final boolean onError(MediaPlayer player, int what, int extra) {
      return NewResourceDialog.ResourcePagerAdapter.ResourcePageItem.onPlayError(player, what, extra);
   }
}
