/*
 * Touch listener that captures a VipActivity and a RecyclerView at construction and, for each
 * touch, passes both with the touched view and event to a static method of the activity, returning
 * its boolean as the consumed flag.
 */
package com.prilaren.indie.activity;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class _$$Lambda$VipActivity$1zP5W3zOOsANO97FVLGJx9phuSI implements View.OnTouchListener {
    private final VipActivity f$0;
    private final RecyclerView f$1;

    public _$$Lambda$VipActivity$1zP5W3zOOsANO97FVLGJx9phuSI(VipActivity vipActivity, RecyclerView recyclerView) {
        this.f$0 = vipActivity;
        this.f$1 = recyclerView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return VipActivity._lambda$1zP5W3zOOsANO97FVLGJx9phuSI(this.f$0, this.f$1, view, motionEvent);
    }
}
