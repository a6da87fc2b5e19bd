package com.prilaren.indie.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays a video from the assets, muted and looping. The owner starts playback from its prepared
 * listener.
 */
public class SilentVideoView extends SurfaceView implements SurfaceHolder.Callback {

    private MediaPlayer player;
    private boolean prepared;
    private boolean surfaceReady;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;

    public SilentVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public SilentVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public SilentVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    /**
     * Replaces the current video and prepares the new one in the background. The listeners are
     * read when preparing ends, so they may be set after this call. A video that can't be opened
     * is reported to the error listener at once.
     */
    public void setVideoAssetsPath(String assetsPath) {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(this::onPlayerPrepared);
        player.setOnErrorListener(this::onPlayerError);
        try (AssetFileDescriptor afd = getContext().getAssets().openFd(assetsPath)) {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setVolume(0f, 0f);
            player.setLooping(true);
            if (surfaceReady) {
                player.setDisplay(getHolder());
            }
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            onPlayerError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            release();
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    /**
     * Does nothing until the video is prepared.
     */
    public void start() {
        if (player != null && prepared) {
            player.start();
        }
    }

    public void pauseVideo() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Stops and releases the player; a new video needs setVideoAssetsPath again.
     */
    public void stopVideo() {
        release();
    }

    private void onPlayerPrepared(MediaPlayer mp) {
        prepared = true;
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(mp);
        }
    }

    private boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        if (onErrorListener != null) {
            return onErrorListener.onError(mp, what, extra);
        }
        return true;
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (player != null) {
            player.setDisplay(null);
        }
    }

    /**
     * Taken off the screen, the view lets its player go.
     */
    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
