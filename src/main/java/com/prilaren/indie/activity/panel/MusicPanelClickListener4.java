/*
 * Click listener that calls MusicPanel.lambda$activate$4$MusicPanel with the panel bound at
 * construction and the clicked view.
 */
package com.prilaren.indie.activity.panel;

import android.view.View;

public final /* synthetic */ class MusicPanelClickListener4 implements View.OnClickListener {
    private final /* synthetic */ MusicPanel f$0;

    public /* synthetic */ MusicPanelClickListener4(MusicPanel musicPanel) {
        this.f$0 = musicPanel;
    }

    @Override
    public final void onClick(View view) {
        MusicPanel.lambda$activate$4$MusicPanel(this.f$0, view);
    }
}
