/*
 * Runnable holding only a VideoExportDrawer, whose run() calls a static VideoExportDrawer method
 * with it, deferring that call until execution.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 VideoExportDrawer 对应方法的 Runnable。
 */
public final class VideoExportDrawerTask3 implements Runnable {

    private final VideoExportDrawer videoExportDrawer;

    public VideoExportDrawerTask3(VideoExportDrawer videoExportDrawer) {
        this.videoExportDrawer = videoExportDrawer;
    }

    @Override
    public final void run() {
        VideoExportDrawer._lambda$UXKy_XT4yxZUh2wZoEFLmeGU_OQ(this.videoExportDrawer);
    }
}
