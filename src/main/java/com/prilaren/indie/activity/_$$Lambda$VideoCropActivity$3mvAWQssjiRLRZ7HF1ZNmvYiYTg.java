/*
 * Touch listener that hands each touch event and its view, with the VideoCropActivity captured at
 * construction, to a static method of that activity and returns that method's boolean as the
 * consumed flag Android expects.
 */
package com.prilaren.indie.activity;

import android.view.MotionEvent;
import android.view.View;

public final class _$$Lambda$VideoCropActivity$3mvAWQssjiRLRZ7HF1ZNmvYiYTg implements View.OnTouchListener {
    private final VideoCropActivity f$0;

    public _$$Lambda$VideoCropActivity$3mvAWQssjiRLRZ7HF1ZNmvYiYTg(VideoCropActivity videoCropActivity) {
        this.f$0 = videoCropActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return VideoCropActivity._lambda$3mvAWQssjiRLRZ7HF1ZNmvYiYTg(this.f$0, view, motionEvent);
    }
}
