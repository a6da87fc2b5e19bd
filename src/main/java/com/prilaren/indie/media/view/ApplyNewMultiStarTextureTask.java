/*
 * Keeps a CameraView and a list of paths, handing both to CameraView.applyNewMultiStarTexture on
 * run. The list is stored by reference, so its contents at run time are used.
 */
package com.prilaren.indie.media.view;

import java.util.List;

/**
 * A Runnable wrapping CameraView.applyNewMultiStarTexture.
 */
public final class ApplyNewMultiStarTextureTask implements Runnable {
    private final CameraView $this;
    private final List<String> paths;

    public ApplyNewMultiStarTextureTask(CameraView $this, List<String> paths) {
        this.$this = $this;
        this.paths = paths;
    }

    @Override
    public final void run() {
        CameraView.applyNewMultiStarTexture($this, paths);
    }
}
