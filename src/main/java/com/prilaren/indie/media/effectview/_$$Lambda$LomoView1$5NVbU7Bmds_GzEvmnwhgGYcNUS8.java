/*
 * Runnable that stores one LomoView1 when built and, on each run, passes it to a static method of
 * LomoView1.
 */
package com.prilaren.indie.media.effectview;

public final class _$$Lambda$LomoView1$5NVbU7Bmds_GzEvmnwhgGYcNUS8 implements Runnable {

    private final LomoView1 f$0;

    public _$$Lambda$LomoView1$5NVbU7Bmds_GzEvmnwhgGYcNUS8(LomoView1 view) {
        this.f$0 = view;
    }

    @Override
    public final void run() {
        LomoView1._lambda$5NVbU7Bmds_GzEvmnwhgGYcNUS8(this.f$0);
    }
}
