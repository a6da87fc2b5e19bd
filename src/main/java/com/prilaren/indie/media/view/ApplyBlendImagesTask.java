/*
 * Keeps a CameraView and a list of image paths, then hands both to CameraView.applyBlendImages
 * when run. The list reference is stored as given, not copied.
 */
package com.prilaren.indie.media.view;

import java.util.List;

/**
 * A Runnable wrapping CameraView.applyBlendImages.
 */
public final class ApplyBlendImagesTask implements Runnable {
    private final CameraView $this;
    private final List<String> imagePaths;

    public ApplyBlendImagesTask(CameraView $this, List<String> imagePaths) {
        this.$this = $this;
        this.imagePaths = imagePaths;
    }

    @Override
    public final void run() {
        CameraView.applyBlendImages($this, imagePaths);
    }
}
