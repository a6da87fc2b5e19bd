package com.prilaren.indie.activity;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch listener that stores a VipActivity and a RecyclerView, then passes both with each touched
 * view and event to a static method of the activity, returning that method's boolean as the
 * consumed flag.
 */
public final class _$$Lambda$VipActivity$S30hKcN___8E6n0U3qULGjQ7pAg implements View.OnTouchListener {
    private final VipActivity f$0;
    private final RecyclerView f$1;

    public _$$Lambda$VipActivity$S30hKcN___8E6n0U3qULGjQ7pAg(VipActivity vipActivity, RecyclerView recyclerView) {
        this.f$0 = vipActivity;
        this.f$1 = recyclerView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return VipActivity._lambda$S30hKcN___8E6n0U3qULGjQ7pAg(this.f$0, this.f$1, view, motionEvent);
    }
}
