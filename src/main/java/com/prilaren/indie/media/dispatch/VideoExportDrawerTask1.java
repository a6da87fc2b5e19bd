/*
 * Defers a VideoExportDrawer call: the drawer, a Music and a MediaInfo are captured when the task
 * is built, and run() passes them in that order to a static VideoExportDrawer method on the
 * executing thread.
 */
package com.prilaren.indie.media.dispatch;

import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.bean.Music;

/**
 * 转交给 VideoExportDrawer 对应方法的 Runnable。
 */
public final class VideoExportDrawerTask1 implements Runnable {

    private final VideoExportDrawer videoExportDrawer;
    private final Music music;
    private final MediaInfo mediaInfo;

    public VideoExportDrawerTask1(VideoExportDrawer videoExportDrawer, Music music, MediaInfo mediaInfo) {
        this.videoExportDrawer = videoExportDrawer;
        this.music = music;
        this.mediaInfo = mediaInfo;
    }

    @Override
    public final void run() {
        VideoExportDrawer._lambda$5Gsf5Ip8RR5p33BjBwuBt6QWd3M(this.videoExportDrawer, this.music, this.mediaInfo);
    }
}
