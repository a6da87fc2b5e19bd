/*
 * Runnable that stores a TapeView6 and two ints when built, then passes them to a static TapeView6
 * method.
 */
package com.prilaren.indie.media.effectview;

public final class _$$Lambda$TapeView6$k3ZlhIbSCYi5cDuIo_LId35H_RY implements Runnable {

    private final TapeView6 f$0;
    private final int f$1;
    private final int f$2;

    public _$$Lambda$TapeView6$k3ZlhIbSCYi5cDuIo_LId35H_RY(TapeView6 view, int first,
        int second) {
        this.f$0 = view;
        this.f$1 = first;
        this.f$2 = second;
    }

    @Override
    public final void run() {
        // The two ints keep their constructor order: first, then second.
        TapeView6._lambda$k3ZlhIbSCYi5cDuIo_LId35H_RY(this.f$0, this.f$1, this.f$2);
    }
}
