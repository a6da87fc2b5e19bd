/*
 * Applies the result of a photo capture from CameraView on the UI thread. On success, the control
 * panel shows the photo together with the activity's watermark bitmap. On failure, a short toast
 * reports the error. Both paths make the shutter clickable again and hide the watermark view.
 */
package com.prilaren.indie.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.prilaren.indie.media.view.CameraView;
import com.prilaren.indie.util.ToastHelper;
import com.ryzenrise.indie.R;

class MainActivity$8 implements CameraView.BitmapCallback {
    final MainActivity this$;
    
    MainActivity$8(final MainActivity this$0) {
        this$ = this$0;
    }
    
    @Override
    public void onCaptured(final Bitmap bitmap) {
        this$.runOnUiThread(() -> {
            this.showCapturedPhoto(bitmap);
        });
    }

    private void showCapturedPhoto(Bitmap bitmap) {
        this.this$.controlPanel.showPhoto(bitmap, this.this$.getWatermarkBitmap());
        this.this$.shootShutterView.setClickable(true);
        this.this$.watermarkView.setVisibility(View.GONE);
    }
    
    @Override
    public void onCaptureFailed() {
        this$.runOnUiThread(() -> {
            this.showCaptureError();
        });
    }

    private void showCaptureError() {
        ToastHelper.showShort(this.this$.getString(R.string.take_picture_fail));
        this.this$.shootShutterView.setClickable(true);

        this.this$.watermarkView.setVisibility(View.GONE);
    }
}
