/*
 * Wraps a VideoPreviewDrawer so that running the task invokes a static VideoPreviewDrawer method
 * with the drawer as its sole argument.
 */
package com.prilaren.indie.media.dispatch;

/**
 * 转交给 VideoPreviewDrawer 对应方法的 Runnable。
 */
public final class VideoPreviewDrawerTask2 implements Runnable {

    private final VideoPreviewDrawer videoPreviewDrawer;

    public VideoPreviewDrawerTask2(VideoPreviewDrawer videoPreviewDrawer) {
        this.videoPreviewDrawer = videoPreviewDrawer;
    }

    @Override
    public final void run() {
        VideoPreviewDrawer._lambda$m9g_3U1mGjNfgbXYnLdk_Wr7WNQ(this.videoPreviewDrawer);
    }
}
