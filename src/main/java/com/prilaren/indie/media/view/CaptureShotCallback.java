/*
 * Adapts a CameraView.BitmapCallback to the ShotCallback interface. Each onShot hands the stored
 * callback and the received Bitmap to the static CameraView.onCaptured, leaving delivery to that
 * method.
 */
package com.prilaren.indie.media.view;

import android.graphics.Bitmap;

import com.prilaren.indie.media.dispatch.ShotCallback;

/**
 * A ShotCallback wrapping a BitmapCallback.
 */
public final class CaptureShotCallback implements ShotCallback {
    private final CameraView.BitmapCallback callback;

    public CaptureShotCallback(CameraView.BitmapCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onShot(Bitmap bitmap) {
        CameraView.onCaptured(callback, bitmap);
    }
}
