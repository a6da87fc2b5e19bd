/*
 * Captures a VideoExportDrawer, a MediaInfo, width and height ints, a String and a float, and
 * run() forwards all six, in constructor order, to a static VideoExportDrawer method.
 */
package com.prilaren.indie.media.dispatch;

import com.prilaren.indie.bean.MediaInfo;

/**
 * 转交给 VideoExportDrawer 对应方法的 Runnable。
 */
public final class VideoExportDrawerTask2 implements Runnable {

    private final VideoExportDrawer videoExportDrawer;
    private final MediaInfo mediaInfo;
    private final int width;
    private final int height;
    private final String text;
    private final float value;

    public VideoExportDrawerTask2(VideoExportDrawer videoExportDrawer, MediaInfo mediaInfo, int width, int height, String text, float value) {
        this.videoExportDrawer = videoExportDrawer;
        this.mediaInfo = mediaInfo;
        this.width = width;
        this.height = height;
        this.text = text;
        this.value = value;
    }

    @Override
    public final void run() {
        // The two ints go width then height; swapping them here would swap them in the called
        // method.
        VideoExportDrawer._lambda$O6P5_TWd4ARR28VfbezFZ33ZLMY(this.videoExportDrawer, this.mediaInfo, this.width, this.height, this.text, this.value);
    }
}
