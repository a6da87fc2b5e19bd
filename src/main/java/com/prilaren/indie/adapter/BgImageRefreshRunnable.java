/*
 * Defers a call to BgImageAdapter.ImageViewHolder.handleRefresh as a Runnable, keeping the holder
 * and int it needs until it is run.
 */
package com.prilaren.indie.adapter;

public final class BgImageRefreshRunnable implements Runnable {
    private final BgImageAdapter.ImageViewHolder imageViewHolder;
    private final int i;

    public BgImageRefreshRunnable(BgImageAdapter.ImageViewHolder imageViewHolder, int i) {
        this.imageViewHolder = imageViewHolder;
        this.i = i;
    }

    @Override
    public final void run() {
        BgImageAdapter.ImageViewHolder.handleRefresh(this.imageViewHolder, this.i);
    }
}
