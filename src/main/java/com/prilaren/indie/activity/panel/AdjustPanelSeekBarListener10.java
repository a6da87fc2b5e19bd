/*
 * Seek bar change listener bound to an AdjustPanel, an AdjustTypeEnum and a BaseSeekBar. On each
 * change it forwards those three values, plus the reporting bar and its int value, to
 * AdjustPanel.lambda$onAdjustChanged$26$AdjustPanel.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.bean.AdjustTypeEnum;
import com.prilaren.indie.view.BaseSeekBar;

public final /* synthetic */ class AdjustPanelSeekBarListener10 implements BaseSeekBar.OnChangedListener {
    private final /* synthetic */ AdjustPanel f$0;
    private final /* synthetic */ AdjustTypeEnum f$1;
    private final /* synthetic */ BaseSeekBar f$2;

    public /* synthetic */ AdjustPanelSeekBarListener10(AdjustPanel adjustPanel, AdjustTypeEnum adjustTypeEnum, BaseSeekBar baseSeekBar) {
        this.f$0 = adjustPanel;
        this.f$1 = adjustTypeEnum;
        this.f$2 = baseSeekBar;
    }

    @Override
    public final void onChanged(BaseSeekBar baseSeekBar, int i) {
        // The bar captured at construction is passed ahead of the bar that reports the change. The
        // callee gets both even when they are the same object.
        AdjustPanel.lambda$onAdjustChanged$26$AdjustPanel(this.f$0, this.f$1, this.f$2, baseSeekBar, i);
    }
}
