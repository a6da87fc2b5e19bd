/*
 * A Runnable that holds one VideoDecoder2 and, whenever it runs, passes it to VideoDecoder2's
 * static _lambda$ZhMzRIK5Pm6ELlH4QNpVpT3Q5e8 method.
 */
package com.prilaren.indie.media.decoder;

public final /* synthetic */ class _$$Lambda$c$ZhMzRIK5Pm6ELlH4QNpVpT3Q5e8 implements Runnable {
    private final /* synthetic */ VideoDecoder2 f$0;

    public /* synthetic */ _$$Lambda$c$ZhMzRIK5Pm6ELlH4QNpVpT3Q5e8(VideoDecoder2 videoDecoder2) {
        this.f$0 = videoDecoder2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VideoDecoder2._lambda$ZhMzRIK5Pm6ELlH4QNpVpT3Q5e8(this.f$0);
    }
}
