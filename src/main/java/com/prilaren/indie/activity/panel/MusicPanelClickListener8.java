/*
 * Click listener that calls MusicPanel.lambda$activate$8$MusicPanel with the panel bound at
 * construction and the clicked view.
 */
package com.prilaren.indie.activity.panel;

import android.view.View;

public final /* synthetic */ class MusicPanelClickListener8 implements View.OnClickListener {
    private final /* synthetic */ MusicPanel f$0;

    public /* synthetic */ MusicPanelClickListener8(MusicPanel musicPanel) {
        this.f$0 = musicPanel;
    }

    @Override
    public final void onClick(View view) {
        MusicPanel.lambda$activate$8$MusicPanel(this.f$0, view);
    }
}
