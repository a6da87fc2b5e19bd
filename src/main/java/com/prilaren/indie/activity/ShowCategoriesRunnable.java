/*
 * Carries a MusicActivity and a raw List fixed at construction and, when run, passes that same
 * list reference to the static MusicActivity.showCategories.
 */
package com.prilaren.indie.activity;

import java.util.List;

public final class ShowCategoriesRunnable implements Runnable {
    private final MusicActivity activity;
    private final List categories;

    public ShowCategoriesRunnable(MusicActivity musicActivity, List list) {
        this.activity = musicActivity;
        this.categories = list;
    }

    @Override
    public final void run() {
        MusicActivity.showCategories(this.activity, this.categories);
    }
}
