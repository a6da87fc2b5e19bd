/*
 * Loads a typeface from a file path and falls back to Typeface.DEFAULT when the path is null or
 * Typeface.createFromFile throws, so callers get the default font instead of an exception in those
 * cases.
 */
package com.prilaren.indie.util;

import android.graphics.Typeface;

public class FontUtils {
    public static Typeface loadTypeface(String filePath){
        Typeface typeface;
        if (filePath == null) {
            typeface = Typeface.DEFAULT;
            return typeface;
        }
        try {
            typeface = Typeface.createFromFile(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }
}
