/*
 * Wraps a call to AnimTextFontAdapter.FontViewHolder.handleRefresh, with a captured holder and
 * int, as a Runnable that can be posted or run later.
 */
package com.prilaren.indie.adapter;

public final class AnimTextFontRefreshRunnable implements Runnable {
    private final AnimTextFontAdapter.FontViewHolder fontViewHolder;
    private final int i;

    public AnimTextFontRefreshRunnable(AnimTextFontAdapter.FontViewHolder fontViewHolder, int i) {
        this.fontViewHolder = fontViewHolder;
        this.i = i;
    }

    @Override
    public final void run() {
        AnimTextFontAdapter.FontViewHolder.handleRefresh(this.fontViewHolder, this.i);
    }
}
