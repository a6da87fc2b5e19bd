/*
 * Turns a View click into a MainActivity call: onClick passes the stored activity and the clicked
 * view to a static handler.
 */
package com.prilaren.indie.activity;

import android.view.View;

public final /* synthetic */ class _$$Lambda$MainActivity$r9_Twu_py2yJ4mtM4UsBlY2EOLc implements View.OnClickListener {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$r9_Twu_py2yJ4mtM4UsBlY2EOLc(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity._lambda$r9_Twu_py2yJ4mtM4UsBlY2EOLc(this.f$0, view);
    }
}
