/*
 * Runnable holding only a VideoPreviewDrawer, whose run() calls a static VideoPreviewDrawer method
 * with that drawer, so the call happens when the task is executed.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 VideoPreviewDrawer 对应方法的 Runnable。
 */
public final class VideoPreviewDrawerTask1 implements Runnable {

    private final VideoPreviewDrawer videoPreviewDrawer;

    public VideoPreviewDrawerTask1(VideoPreviewDrawer videoPreviewDrawer) {
        this.videoPreviewDrawer = videoPreviewDrawer;
    }

    @Override
    public final void run() {
        VideoPreviewDrawer._lambda$QdY_YSte3mmvfs0bS2Mx4Te3KT4(this.videoPreviewDrawer);
    }
}
