/*
 * Captures a VideoExportDrawer, a float and a long time value, and run() forwards them, float
 * before long, to a static VideoExportDrawer method when the task is executed.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 VideoExportDrawer 对应方法的 Runnable。
 */
public final class VideoExportDrawerTask4 implements Runnable {

    private final VideoExportDrawer videoExportDrawer;
    private final float value;
    private final long time;

    public VideoExportDrawerTask4(VideoExportDrawer videoExportDrawer, float value, long time) {
        this.videoExportDrawer = videoExportDrawer;
        this.value = value;
        this.time = time;
    }

    @Override
    public final void run() {
        VideoExportDrawer._lambda$vFSHbq1vqZII_wVxKdXROfzC04M(this.videoExportDrawer, this.value, this.time);
    }
}
