/*
 * Runnable that stores one QuoteView10 when built and, on each run, passes it to a static method
 * of QuoteView10.
 */
package com.prilaren.indie.media.effectview;

public final class _$$Lambda$QuoteView10$UKo2_wY9gAxgDhsafubhk2DBANU implements Runnable {

    private final QuoteView10 f$0;

    public _$$Lambda$QuoteView10$UKo2_wY9gAxgDhsafubhk2DBANU(QuoteView10 view) {
        this.f$0 = view;
    }

    @Override
    public final void run() {
        QuoteView10._lambda$UKo2_wY9gAxgDhsafubhk2DBANU(this.f$0);
    }
}
