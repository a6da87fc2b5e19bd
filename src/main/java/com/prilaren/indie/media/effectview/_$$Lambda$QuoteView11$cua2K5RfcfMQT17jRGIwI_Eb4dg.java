/*
 * Runnable that stores a QuoteView11, an int, a Typeface and a ViewEffect when built, then passes
 * them to a static QuoteView11 method.
 */
package com.prilaren.indie.media.effectview;

import android.graphics.Typeface;

import com.prilaren.indie.bean.ViewEffect;

public final class _$$Lambda$QuoteView11$cua2K5RfcfMQT17jRGIwI_Eb4dg implements Runnable {

    private final QuoteView11 f$0;
    private final int f$1;
    private final Typeface f$2;
    private final ViewEffect f$3;

    public _$$Lambda$QuoteView11$cua2K5RfcfMQT17jRGIwI_Eb4dg(QuoteView11 view,
        int value, Typeface typeface, ViewEffect effect) {
        this.f$0 = view;
        this.f$1 = value;
        this.f$2 = typeface;
        this.f$3 = effect;
    }

    @Override
    public final void run() {
        // Values are fixed when this object is created, so each run uses those same four arguments
        // in constructor order.
        QuoteView11._lambda$cua2K5RfcfMQT17jRGIwI_Eb4dg(this.f$0, this.f$1, this.f$2, this.f$3);
    }
}
