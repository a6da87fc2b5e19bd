/*
 * Callback that receives a list of Bitmaps once, when a multi-frame job finishes.
 */
package com.prilaren.indie.media.dispatch;

import android.graphics.Bitmap;

import java.util.List;

public interface FramesCallback {

    void onFinish(List<Bitmap> bitmaps);
}
