/*
 * Writes grey JPEGs into the Robolectric app's files folder with BitmapUtil.saveBitmap, tags one
 * of them as turned 90 degrees in its EXIF, and checks what BitmapUtil reads and decodes from
 * them; a second test flips a 2 by 2 bitmap. Native graphics mode runs real bitmap code, so
 * decoding, encoding and getPixel work on actual pixels.
 */
package com.prilaren.indie.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The downscale the album applies to large photos (AlbumActivity: short side 1080 px) and the
 * flipped copy textures are uploaded from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest {

    @Test
    public void scaledDecodeKeepsTheTargetSizeAndTurnsRotatedPhotosUpright() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Both files are 3000 by 2000, a 3:2 landscape; they differ only in the EXIF tag added
        // next.
        String plain = write(new File(dir, "plain.jpg"), 3000, 2000);
        String rotated = write(new File(dir, "rotated.jpg"), 3000, 2000);
        ExifInterface exif = new ExifInterface(rotated);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // The size is the stored one, before the EXIF rotation, so the width is still 3000.
        assertEquals(3000, BitmapUtil.getImageSize(rotated).getWidth());
        assertEquals(90, BitmapUtil.getImageRotation(rotated));

        // 1620 by 1080 keeps the 3:2 ratio at a short side of 1080 (1080 × 3 / 2 = 1620).
        Bitmap scaled = BitmapUtil.decodeScaledBitmap(plain, 1620, 1080);
        assertEquals(1620, scaled.getWidth());
        assertEquals(1080, scaled.getHeight());

        // the saved copy carries no EXIF, so the rotation is applied to the pixels
        Bitmap upright = BitmapUtil.decodeScaledBitmap(rotated, 1620, 1080);
        // Turning by 90 degrees swaps the sides, so the 1620 by 1080 target comes back 1080 wide
        // and 1620 high.
        assertEquals(1080, upright.getWidth());
        assertEquals(1620, upright.getHeight());
        String out = new File(dir, "out.jpg").getPath();
        assertTrue(BitmapUtil.saveBitmap(upright, out));
        assertEquals(1080, BitmapUtil.getImageSize(out).getWidth());
        assertEquals(0, BitmapUtil.getImageRotation(out));
    }

    @Test
    public void copyIsFlippedTopToBottom() {
        // The top row is red and the bottom row blue, so a flip shows as swapped colours in each
        // column.
        Bitmap src = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        src.setPixel(0, 0, Color.RED);
        src.setPixel(1, 0, Color.RED);
        src.setPixel(0, 1, Color.BLUE);
        src.setPixel(1, 1, Color.BLUE);

        Bitmap copy = BitmapUtil.copyBitmap(src);
        assertEquals(Color.BLUE, copy.getPixel(0, 0));
        assertEquals(Color.RED, copy.getPixel(0, 1));
        // The copy leaves the source bitmap unrecycled, so the caller still owns it.
        assertTrue(!src.isRecycled());
    }

    private static String write(File file, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.GRAY);
        assertTrue(BitmapUtil.saveBitmap(bitmap, file.getPath()));
        return file.getPath();
    }
}
