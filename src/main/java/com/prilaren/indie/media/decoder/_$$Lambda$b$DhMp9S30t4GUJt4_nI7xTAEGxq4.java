/*
 * A Runnable that holds a VideoPlayer and a boolean fixed at construction and, on each run, passes
 * both to VideoPlayer's static _lambda$DhMp9S30t4GUJt4_nI7xTAEGxq4 method.
 */
package com.prilaren.indie.media.decoder;

public final /* synthetic */ class _$$Lambda$b$DhMp9S30t4GUJt4_nI7xTAEGxq4 implements Runnable {
    private final /* synthetic */ VideoPlayer f$0;
    private final /* synthetic */ boolean f$1;

    public /* synthetic */ _$$Lambda$b$DhMp9S30t4GUJt4_nI7xTAEGxq4(VideoPlayer videoPlayer, boolean z) {
        this.f$0 = videoPlayer;
        this.f$1 = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VideoPlayer._lambda$DhMp9S30t4GUJt4_nI7xTAEGxq4(this.f$0, this.f$1);
    }
}
