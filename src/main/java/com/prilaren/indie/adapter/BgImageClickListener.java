/*
 * Forwards a click to BgImageAdapter.ImageViewHolder.handleItemClick with the captured holder,
 * BgImage and int, followed by the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

import com.prilaren.indie.bean.BgImage;

public final class BgImageClickListener implements View.OnClickListener {
    private final BgImageAdapter.ImageViewHolder imageViewHolder;
    private final BgImage bgImage;
    private final int i;

    public BgImageClickListener(BgImageAdapter.ImageViewHolder imageViewHolder, BgImage bgImage, int i) {
        this.imageViewHolder = imageViewHolder;
        this.bgImage = bgImage;
        this.i = i;
    }

    @Override
    public final void onClick(View view) {
        // Here the image comes before the int, unlike the blur and color listeners; the order
        // mirrors this constructor.
        BgImageAdapter.ImageViewHolder.handleItemClick(this.imageViewHolder, this.bgImage, this.i, view);
    }
}
