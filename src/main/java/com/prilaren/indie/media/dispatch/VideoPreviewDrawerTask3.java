/*
 * Captures a VideoPreviewDrawer, a long time value and a boolean, and run() passes them, time
 * before flag, to a static VideoPreviewDrawer method, with both values fixed when the task was
 * built.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 VideoPreviewDrawer 对应方法的 Runnable。
 */
public final class VideoPreviewDrawerTask3 implements Runnable {

    private final VideoPreviewDrawer videoPreviewDrawer;
    private final long time;
    private final boolean flag;

    public VideoPreviewDrawerTask3(VideoPreviewDrawer videoPreviewDrawer, long time, boolean flag) {
        this.videoPreviewDrawer = videoPreviewDrawer;
        this.time = time;
        this.flag = flag;
    }

    @Override
    public final void run() {
        VideoPreviewDrawer._lambda$yz4WSodKLJ00wl_2_iBi4nl_nSw(this.videoPreviewDrawer, this.time, this.flag);
    }
}
