/*
 * A Runnable that captures a VideoPlayer, a ResultCallback and an int when it is built and, when
 * run, forwards them in that order to VideoPlayer's static _lambda$EYAVAxN9FknzVRTxWGsLETvNGXY
 * method.
 */
package com.prilaren.indie.media.decoder;

import com.prilaren.indie.util.ResultCallback;

public final /* synthetic */ class _$$Lambda$b$EYAVAxN9FknzVRTxWGsLETvNGXY implements Runnable {
    private final /* synthetic */ VideoPlayer f$0;
    private final /* synthetic */ ResultCallback f$1;
    private final /* synthetic */ int f$2;

    public /* synthetic */ _$$Lambda$b$EYAVAxN9FknzVRTxWGsLETvNGXY(VideoPlayer videoPlayer, ResultCallback resultCallback, int i) {
        this.f$0 = videoPlayer;
        this.f$1 = resultCallback;
        this.f$2 = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VideoPlayer._lambda$EYAVAxN9FknzVRTxWGsLETvNGXY(this.f$0, this.f$1, this.f$2);
    }
}
