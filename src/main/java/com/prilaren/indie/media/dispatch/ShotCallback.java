/*
 * Callback that receives a single captured Bitmap when a shot is ready.
 */
package com.prilaren.indie.media.dispatch;

import android.graphics.Bitmap;

public interface ShotCallback {
    void onShot(Bitmap bitmap);
}
