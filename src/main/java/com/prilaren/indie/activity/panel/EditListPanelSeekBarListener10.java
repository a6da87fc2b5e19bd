/*
 * Seek bar change listener bound to an EditListPanel, an AdjustTypeEnum and a BaseSeekBar. On each
 * change it forwards those three values, plus the reporting bar and its int value, to
 * EditListPanel.lambda$onAdjustChanged$25$EditListPanel.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.bean.AdjustTypeEnum;
import com.prilaren.indie.view.BaseSeekBar;

public final /* synthetic */ class EditListPanelSeekBarListener10 implements BaseSeekBar.OnChangedListener {
    private final /* synthetic */ EditListPanel f$0;
    private final /* synthetic */ AdjustTypeEnum f$1;
    private final /* synthetic */ BaseSeekBar f$2;

    public /* synthetic */ EditListPanelSeekBarListener10(EditListPanel editListPanel, AdjustTypeEnum adjustTypeEnum, BaseSeekBar baseSeekBar) {
        this.f$0 = editListPanel;
        this.f$1 = adjustTypeEnum;
        this.f$2 = baseSeekBar;
    }

    @Override
    public final void onChanged(BaseSeekBar baseSeekBar, int i) {
        // The bar captured at construction is passed ahead of the bar that reports the change. The
        // callee gets both even when they are the same object.
        EditListPanel.lambda$onAdjustChanged$25$EditListPanel(this.f$0, this.f$1, this.f$2, baseSeekBar, i);
    }
}
