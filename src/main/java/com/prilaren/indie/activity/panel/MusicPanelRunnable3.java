/*
 * Runnable that holds a MusicPanel, an AudioCropper and an untyped object, and passes all three in
 * constructor order to MusicPanel.lambda$null$3$MusicPanel when run.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.jni.AudioCropper;

public final /* synthetic */ class MusicPanelRunnable3 implements Runnable {
    private final /* synthetic */ MusicPanel f$0;
    private final /* synthetic */ AudioCropper f$1;
    /**
     * Untyped value stored by reference. No type check happens until the callee uses it.
     */
    private final /* synthetic */ Object f$2;

    public /* synthetic */ MusicPanelRunnable3(MusicPanel musicPanel, AudioCropper audioCropper, Object obj) {
        this.f$0 = musicPanel;
        this.f$1 = audioCropper;
        this.f$2 = obj;
    }

    @Override
    public final void run() {
        MusicPanel.lambda$null$3$MusicPanel(this.f$0, this.f$1, this.f$2);
    }
}
