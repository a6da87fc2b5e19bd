/*
 * Runnable that stores one QuoteView12 when built and, on each run, passes it to a static method
 * of QuoteView12.
 */
package com.prilaren.indie.media.effectview;

public final class _$$Lambda$QuoteView12$CJyh4G8P8gi_yh5wSMmpnNgjk_A implements Runnable {

    private final QuoteView12 f$0;

    public _$$Lambda$QuoteView12$CJyh4G8P8gi_yh5wSMmpnNgjk_A(QuoteView12 view) {
        this.f$0 = view;
    }

    @Override
    public final void run() {
        QuoteView12._lambda$CJyh4G8P8gi_yh5wSMmpnNgjk_A(this.f$0);
    }
}
