/*
 * Runnable that stores a TapeView3 and one int when built, then on each run passes both, view
 * first, to a static TapeView3 method.
 */
package com.prilaren.indie.media.effectview;

public final class _$$Lambda$TapeView3$qysDd7V6y8A6jf89D16NY7v17Ho implements Runnable {

    private final TapeView3 f$0;
    private final int f$1;

    public _$$Lambda$TapeView3$qysDd7V6y8A6jf89D16NY7v17Ho(TapeView3 view, int value) {
        this.f$0 = view;
        this.f$1 = value;
    }

    @Override
    public final void run() {
        TapeView3._lambda$qysDd7V6y8A6jf89D16NY7v17Ho(this.f$0, this.f$1);
    }
}
