/*
 * Turns a MainActivity, a string and a Size into a Task; execute passes all three, in capture
 * order, to a static MainActivity method.
 */
package com.prilaren.indie.activity;

import android.util.Size;

import com.prilaren.indie.util.Task;

public final /* synthetic */ class _$$Lambda$MainActivity$JDABHt95rdxcPrlAbwSQmRt569s implements Task {
    private final /* synthetic */ MainActivity f$0;
    private final /* synthetic */ String f$1;
    private final /* synthetic */ Size f$2;

    public /* synthetic */ _$$Lambda$MainActivity$JDABHt95rdxcPrlAbwSQmRt569s(MainActivity mainActivity, String str, Size size) {
        this.f$0 = mainActivity;
        this.f$1 = str;
        this.f$2 = size;
    }

    @Override
    public final void execute() {
        MainActivity._lambda$JDABHt95rdxcPrlAbwSQmRt569s(this.f$0, this.f$1, this.f$2);
    }
}
