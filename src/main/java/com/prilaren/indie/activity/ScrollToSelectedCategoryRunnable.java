/*
 * Running it calls the static MusicActivity.scrollToSelectedCategory for the MusicActivity held
 * since construction; it carries no other state.
 */
package com.prilaren.indie.activity;

public final class ScrollToSelectedCategoryRunnable implements Runnable {
    private final MusicActivity activity;

    public ScrollToSelectedCategoryRunnable(MusicActivity musicActivity) {
        this.activity = musicActivity;
    }

    @Override
    public final void run() {
        MusicActivity.scrollToSelectedCategory(this.activity);
    }
}
