/*
 * Adapts a MainActivity to the Task type: execute calls a static MainActivity method with the
 * stored activity and no further arguments.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.util.Task;

public final /* synthetic */ class _$$Lambda$MainActivity$_l85f2vvJpu9Ss4rC92w0xx83_w implements Task {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$_l85f2vvJpu9Ss4rC92w0xx83_w(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void execute() {
        MainActivity._lambda$_l85f2vvJpu9Ss4rC92w0xx83_w(this.f$0);
    }
}
