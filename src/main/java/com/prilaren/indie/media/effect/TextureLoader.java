package com.prilaren.indie.media.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.prilaren.indie.media.glutil.DrawConstants;

import java.io.InputStream;

/**
 * Loads textures that effects ship in the app's assets.
 */
public class TextureLoader {

    /**
     * Decodes the asset and uploads it as a 2D texture. Returns -1 when the asset is missing or
     * does not decode.
     */
    public static int loadTextureFromAssets(Context context, String assetPath) {
        Bitmap bitmap;
        try (InputStream in = context.getAssets().open(assetPath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("TextureLoader", "loadTextureFromAssets: " + assetPath, e);
            return -1;
        }
        if (bitmap == null) {
            return -1;
        }
        int texture = DrawConstants.bitmapToTexture(bitmap);
        bitmap.recycle();
        return texture;
    }
}
