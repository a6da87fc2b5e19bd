/*
 * Adapts ResultCallback to MainActivity: result forwards the untyped result object, with the
 * stored activity, to a static MainActivity method.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.util.ResultCallback;

public final /* synthetic */ class _$$Lambda$MainActivity$mNmrnVkBQOpGqnTdWQWoKu3gBbs implements ResultCallback {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$mNmrnVkBQOpGqnTdWQWoKu3gBbs(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void result(Object obj) {
        MainActivity._lambda$mNmrnVkBQOpGqnTdWQWoKu3gBbs(this.f$0, obj);
    }
}
