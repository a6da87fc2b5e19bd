/*
 * Routes a View click to MainActivity: onClick sends the held activity and the clicked view to a
 * static handler.
 */
package com.prilaren.indie.activity;

import android.view.View;

public final /* synthetic */ class _$$Lambda$MainActivity$p_MrReO9uBMtqZAOZf9dmpZhoiQ implements View.OnClickListener {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$p_MrReO9uBMtqZAOZf9dmpZhoiQ(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity._lambda$p_MrReO9uBMtqZAOZf9dmpZhoiQ(this.f$0, view);
    }
}
