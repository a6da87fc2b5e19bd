/*
 * Captures a MainActivity, a MediaType, a string and an int at construction; run passes all four,
 * in exactly that order, to a static MainActivity method.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.media.MediaType;

public final /* synthetic */ class _$$Lambda$MainActivity$dG05V81TvE3bAwQ_UZSSAVeqmII implements Runnable {
    private final /* synthetic */ MainActivity f$0;
    private final /* synthetic */ MediaType f$1;
    private final /* synthetic */ String f$2;
    private final /* synthetic */ int f$3;

    public /* synthetic */ _$$Lambda$MainActivity$dG05V81TvE3bAwQ_UZSSAVeqmII(MainActivity mainActivity, MediaType mediaType, String str, int i) {
        this.f$0 = mainActivity;
        this.f$1 = mediaType;
        this.f$2 = str;
        this.f$3 = i;
    }

    @Override
    public final void run() {
        MainActivity._lambda$dG05V81TvE3bAwQ_UZSSAVeqmII(this.f$0, this.f$1, this.f$2, this.f$3);
    }
}
