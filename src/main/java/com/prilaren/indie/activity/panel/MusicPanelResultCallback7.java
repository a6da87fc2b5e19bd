/*
 * Result callback bound to a MusicPanel and an AudioCropper. Each result is passed untyped, after
 * those two, to MusicPanel.lambda$activate$7$MusicPanel.
 */
package com.prilaren.indie.activity.panel;

import com.prilaren.indie.jni.AudioCropper;
import com.prilaren.indie.util.ResultCallback;

public final /* synthetic */ class MusicPanelResultCallback7 implements ResultCallback {
    private final /* synthetic */ MusicPanel f$0;
    private final /* synthetic */ AudioCropper f$1;

    public /* synthetic */ MusicPanelResultCallback7(MusicPanel musicPanel, AudioCropper audioCropper) {
        this.f$0 = musicPanel;
        this.f$1 = audioCropper;
    }

    @Override
    public final void result(Object obj) {
        // The result is not cast or checked here, so any type, including null, reaches the callee
        // as is.
        MusicPanel.lambda$activate$7$MusicPanel(this.f$0, this.f$1, obj);
    }
}
