/*
 * Bridges a MessageResultCallback to MainActivity: each onResult integer code is forwarded, with
 * the held activity, to a static MainActivity method.
 */
package com.prilaren.indie.activity;

import com.prilaren.feedback.message.callback.MessageResultCallback;

public final /* synthetic */ class _$$Lambda$MainActivity$bvpxmuDW3hPFHzpckE_XqZ_8wyQ implements MessageResultCallback {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$bvpxmuDW3hPFHzpckE_XqZ_8wyQ(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void onResult(int i) {
        MainActivity._lambda$bvpxmuDW3hPFHzpckE_XqZ_8wyQ(this.f$0, i);
    }
}
