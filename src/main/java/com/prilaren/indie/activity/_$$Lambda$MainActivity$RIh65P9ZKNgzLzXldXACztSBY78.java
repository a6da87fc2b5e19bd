/*
 * Routes a View click to MainActivity: onClick passes the held activity and the clicked view to a
 * static handler there.
 */
package com.prilaren.indie.activity;

import android.view.View;

public final /* synthetic */ class _$$Lambda$MainActivity$RIh65P9ZKNgzLzXldXACztSBY78 implements View.OnClickListener {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$RIh65P9ZKNgzLzXldXACztSBY78(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity._lambda$RIh65P9ZKNgzLzXldXACztSBY78(this.f$0, view);
    }
}
