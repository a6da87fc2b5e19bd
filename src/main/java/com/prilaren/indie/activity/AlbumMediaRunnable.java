/*
 * Captures an album activity, a media type, a path and a duration when constructed. When run, it
 * passes all four unchanged to AlbumActivity.handleMedia, so that call can be deferred to whatever
 * executes the Runnable.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.media.MediaType;

public final class AlbumMediaRunnable implements Runnable {
    private final AlbumActivity activity;
    private final MediaType type;
    private final String path;
    private final int duration;

    public AlbumMediaRunnable(AlbumActivity albumActivity, MediaType type, String path, int duration) {
        this.activity = albumActivity;
        this.type = type;
        this.path = path;
        this.duration = duration;
    }

    @Override
    public final void run() {
        AlbumActivity.handleMedia(activity, type, path, duration);
    }
}
