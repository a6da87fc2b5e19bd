/*
 * A Runnable that captures a VideoDecoder2, a boolean, a float, a long and a second boolean at
 * construction and, on each run, passes them in that order to VideoDecoder2's static
 * _lambda$Bajrsay1yilEBPzv3FB8NKt8CLU method.
 */
package com.prilaren.indie.media.decoder;

public final /* synthetic */ class _$$Lambda$c$Bajrsay1yilEBPzv3FB8NKt8CLU implements Runnable {
    private final /* synthetic */ VideoDecoder2 f$0;
    private final /* synthetic */ boolean f$1;
    private final /* synthetic */ float f$2;
    private final /* synthetic */ long f$3;
    private final /* synthetic */ boolean f$4;

    public /* synthetic */ _$$Lambda$c$Bajrsay1yilEBPzv3FB8NKt8CLU(VideoDecoder2 videoDecoder2, boolean z, float f, long j, boolean z2) {
        this.f$0 = videoDecoder2;
        this.f$1 = z;
        this.f$2 = f;
        this.f$3 = j;
        this.f$4 = z2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VideoDecoder2._lambda$Bajrsay1yilEBPzv3FB8NKt8CLU(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4);
    }
}
