/*
 * Runnable that stores a QuoteView10, an int and a Typeface when built, then passes all three to a
 * static QuoteView10 method.
 */
package com.prilaren.indie.media.effectview;

import android.graphics.Typeface;

public final class _$$Lambda$QuoteView10$Lhnpf3MeaK5hcrRjVksGGuKTseo implements Runnable {

    private final QuoteView10 f$0;
    private final int f$1;
    private final Typeface f$2;

    public _$$Lambda$QuoteView10$Lhnpf3MeaK5hcrRjVksGGuKTseo(QuoteView10 view, int value, Typeface typeface) {
        this.f$0 = view;
        this.f$1 = value;
        this.f$2 = typeface;
    }

    @Override
    public final void run() {
        // Arguments go out in the order they were stored: view, int, then Typeface, matching the
        // constructor.
        QuoteView10._lambda$Lhnpf3MeaK5hcrRjVksGGuKTseo(this.f$0, this.f$1, this.f$2);
    }
}
