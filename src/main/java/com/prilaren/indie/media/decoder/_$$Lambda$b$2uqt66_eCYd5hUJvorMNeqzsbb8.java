/*
 * A Runnable that captures a VideoPlayer, a long, a ResultCallback and an Integer at construction
 * and, each time it runs, passes them in that order to VideoPlayer's static
 * _lambda$2uqt66_eCYd5hUJvorMNeqzsbb8 method. It holds no other state.
 */
package com.prilaren.indie.media.decoder;

import com.prilaren.indie.util.ResultCallback;

public final /* synthetic */ class _$$Lambda$b$2uqt66_eCYd5hUJvorMNeqzsbb8 implements Runnable {
    private final /* synthetic */ VideoPlayer f$0;
    private final /* synthetic */ long f$1;
    private final /* synthetic */ ResultCallback f$2;
    private final /* synthetic */ Integer f$3;

    public /* synthetic */ _$$Lambda$b$2uqt66_eCYd5hUJvorMNeqzsbb8(VideoPlayer videoPlayer, long j, ResultCallback resultCallback, Integer num) {
        this.f$0 = videoPlayer;
        this.f$1 = j;
        this.f$2 = resultCallback;
        this.f$3 = num;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VideoPlayer._lambda$2uqt66_eCYd5hUJvorMNeqzsbb8(this.f$0, this.f$1, this.f$2, this.f$3);
    }
}
