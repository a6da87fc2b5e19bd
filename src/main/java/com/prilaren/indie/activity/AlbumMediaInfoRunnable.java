/*
 * Packs an album activity, a duration and a media info object into a Runnable, so that the static
 * AlbumActivity.handleMediaInfo call can be queued and later run with those same values.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.bean.MediaInfo;

public final class AlbumMediaInfoRunnable implements Runnable {
    private final AlbumActivity activity;
    private final int duration;
    private final MediaInfo mediaInfo;

    public AlbumMediaInfoRunnable(AlbumActivity albumActivity, int duration, MediaInfo mediaInfo) {
        this.activity = albumActivity;
        this.duration = duration;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public final void run() {
        AlbumActivity.handleMediaInfo(activity, duration, mediaInfo);
    }
}
