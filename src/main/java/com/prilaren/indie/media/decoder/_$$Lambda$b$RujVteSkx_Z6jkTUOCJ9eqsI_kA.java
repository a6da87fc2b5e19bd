/*
 * A Runnable that keeps a VideoPlayer and a ResultCallback given at construction and, whenever it
 * runs, hands both to VideoPlayer's static _lambda$RujVteSkx_Z6jkTUOCJ9eqsI_kA method.
 */
package com.prilaren.indie.media.decoder;

import com.prilaren.indie.util.ResultCallback;

public final /* synthetic */ class _$$Lambda$b$RujVteSkx_Z6jkTUOCJ9eqsI_kA implements Runnable {
    private final /* synthetic */ VideoPlayer f$0;
    private final /* synthetic */ ResultCallback f$1;

    public /* synthetic */ _$$Lambda$b$RujVteSkx_Z6jkTUOCJ9eqsI_kA(VideoPlayer videoPlayer, ResultCallback resultCallback) {
        this.f$0 = videoPlayer;
        this.f$1 = resultCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VideoPlayer._lambda$RujVteSkx_Z6jkTUOCJ9eqsI_kA(this.f$0, this.f$1);
    }
}
