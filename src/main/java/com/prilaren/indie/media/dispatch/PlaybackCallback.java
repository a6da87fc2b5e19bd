package com.prilaren.indie.media.dispatch;

/**
 * What a VideoPreviewDrawer reports about its playback. Calls come from the drawer's GL or decoder
 * thread, never the UI thread; times are in microseconds.
 */
public interface PlaybackCallback {

    /**
     * The decoder and the GL side are ready and the first frame is shown.
     */
    void onPrepared();

    /**
     * The preview surface is (again) ready to show frames.
     */
    void onPlaybackReady();

    void onPlayStarted();

    void onPlayPaused();

    void onPlayResumed();

    /**
     * Playback reached the end of the decoder range.
     */
    void onPlayCompleted();

    void onReleased();

    /**
     * Once per shown frame while playing: the frame's time in the clip, the clip's duration and
     * the decoder range.
     */
    void onProgress(long positionUs, long durationUs, long startUs, long endUs);

    /**
     * Decoding was stopped before the end of the range.
     */
    void onDecoderStopped();
}
