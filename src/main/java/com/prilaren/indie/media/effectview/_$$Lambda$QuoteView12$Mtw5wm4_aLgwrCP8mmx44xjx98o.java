/*
 * Runnable that stores a QuoteView12, an int, a Typeface and a ViewEffect when built, then passes
 * them to a static QuoteView12 method.
 */
package com.prilaren.indie.media.effectview;

import android.graphics.Typeface;

import com.prilaren.indie.bean.ViewEffect;

public final class _$$Lambda$QuoteView12$Mtw5wm4_aLgwrCP8mmx44xjx98o implements Runnable {

    private final QuoteView12 f$0;
    private final int f$1;
    private final Typeface f$2;
    private final ViewEffect f$3;

    public _$$Lambda$QuoteView12$Mtw5wm4_aLgwrCP8mmx44xjx98o(QuoteView12 view,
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
        QuoteView12._lambda$Mtw5wm4_aLgwrCP8mmx44xjx98o(this.f$0, this.f$1, this.f$2, this.f$3);
    }
}
