/*
 * Runnable that stores one QuoteView11 when built and, on each run, passes it to a static method
 * of QuoteView11.
 */
package com.prilaren.indie.media.effectview;

public final class _$$Lambda$QuoteView11$dC6UUIlTNKn_KxjMrlFWkpkIUIc implements Runnable {

    private final QuoteView11 f$0;

    public _$$Lambda$QuoteView11$dC6UUIlTNKn_KxjMrlFWkpkIUIc(QuoteView11 view) {
        this.f$0 = view;
    }

    @Override
    public final void run() {
        QuoteView11._lambda$dC6UUIlTNKn_KxjMrlFWkpkIUIc(this.f$0);
    }
}
