/*
 * Running it calls the static MusicActivity.saveFavorites for the MusicActivity held since
 * construction, with no extra arguments.
 */
package com.prilaren.indie.activity;

public final class SaveFavoritesRunnable implements Runnable {
    private final MusicActivity activity;

    public SaveFavoritesRunnable(MusicActivity musicActivity) {
        this.activity = musicActivity;
    }

    @Override
    public final void run() {
        MusicActivity.saveFavorites(this.activity);
    }
}
