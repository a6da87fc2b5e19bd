/*
 * Captures a CameraView, a plist name and a start-record flag at construction, then forwards all
 * three in that order to CameraView.applyEffect whenever run executes.
 */
package com.prilaren.indie.media.view;

/**
 * A Runnable wrapping CameraView.applyEffect.
 */
public final class ApplyEffectTask implements Runnable {
    private final CameraView $this;
    private final String plistName;
    private final boolean startRecord;

    public ApplyEffectTask(CameraView $this, String plistName, boolean startRecord) {
        this.$this = $this;
        this.plistName = plistName;
        this.startRecord = startRecord;
    }

    @Override
    public final void run() {
        CameraView.applyEffect($this, plistName, startRecord);
    }
}
