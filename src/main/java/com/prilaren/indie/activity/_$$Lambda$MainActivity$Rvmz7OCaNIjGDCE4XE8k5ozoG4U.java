/*
 * Turns a View click into a call on MainActivity: onClick sends the stored activity and the
 * clicked view to a static handler.
 */
package com.prilaren.indie.activity;

import android.view.View;

public final /* synthetic */ class _$$Lambda$MainActivity$Rvmz7OCaNIjGDCE4XE8k5ozoG4U implements View.OnClickListener {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$Rvmz7OCaNIjGDCE4XE8k5ozoG4U(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity._lambda$Rvmz7OCaNIjGDCE4XE8k5ozoG4U(this.f$0, view);
    }
}
