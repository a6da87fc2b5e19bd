/*
 * Computes rectangles that match an image to a target width/height ratio. cropRect gives an
 * enlarged centred rectangle that covers the image, and fitRect a shrunken centred one that lies
 * inside it.
 */
package com.prilaren.indie.util;

import android.graphics.Rect;

public class RectUtils {

    public static Rect cropRect(int imageWidth, int imageHeight, float cropRatio) {
        return cropRect(imageWidth, imageHeight, cropRatio, 0);
    }

    /**
     * Grows the short side so the rectangle has cropRatio, centred, with offsets that go negative
     * outside the image. Example: 1000x1000 at ratio 2 gives w2 = 2000 and x = -500, so Rect(-500,
     * 0, 1500, 1000).
     */
    public static Rect cropRect(int imageWidth, int imageHeight, float cropRatio, float deltaRatio) {
        float ratio = imageWidth * 1f / imageHeight;
        // deltaRatio is a tolerance; with the default 0, only an exact ratio returns the full
        // image.
        if (Math.abs(ratio - cropRatio) <= deltaRatio) {
            return new Rect(0, 0, imageWidth, imageHeight);
        } else if (ratio < cropRatio) {
            int w2 = (int) (imageHeight * cropRatio);
            int x = (int) ((w2 - imageWidth) / -2f);
            return new Rect(x, 0, w2 + x, imageHeight);
        } else if (ratio > cropRatio) {
            int h2 = (int) (imageWidth / cropRatio);
            int y = (int) ((h2 - imageHeight) / -2f);
            return new Rect(0, y, imageWidth, h2 + y);
        } else {
            return new Rect(0, 0, imageWidth, imageHeight);
        }
    }

    public static Rect fitRect(int imageWidth, int imageHeight, float cropRatio) {
        return fitRect(imageWidth, imageHeight, cropRatio, 0);
    }

    /**
     * Shrinks one side so the rectangle fits inside the image, centred. Example: 1000x1000 at
     * ratio 2 gives h2 = 500 and y = 250, so Rect(0, 250, 1000, 750).
     */
    public static Rect fitRect(int imageWidth, int imageHeight, float cropRatio, float deltaRatio) {
        float ratio = imageWidth * 1f / imageHeight;
        if (Math.abs(ratio - cropRatio) <= deltaRatio) {
            return new Rect(0, 0, imageWidth, imageHeight);
        } else if (ratio < cropRatio) {
            int h2 = (int) (imageWidth / cropRatio);
            int y = (int) ((imageHeight - h2) / 2f);
            return new Rect(0, y, imageWidth, h2 + y);
        } else if (ratio > cropRatio) {
            int w2 = (int) (imageHeight * cropRatio);
            int x = (int) ((imageWidth - w2) / 2f);
            return new Rect(x, 0, w2 + x, imageHeight);
        } else {
            return new Rect(0, 0, imageWidth, imageHeight);
        }
    }

}
