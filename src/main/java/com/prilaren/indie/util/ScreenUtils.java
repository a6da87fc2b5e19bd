/*
 * Converts dp and sp to pixels and reports screen sizes through the app context captured when the
 * class loads. Width and height from getDisplayMetrics2 are cached on their first nonzero read and
 * not refreshed, so they keep the orientation of that read. getRealScreenHeight is read fresh on
 * every call.
 */
package com.prilaren.indie.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.prilaren.indie.MyApplication;

public class ScreenUtils {
    /**
     * Captured at class initialisation, so MyApplication.appContext must be set before any method
     * here runs.
     */
    private static final Context appContext = MyApplication.appContext;

    private static int screenWidthCache;
    private static int screenHeightCache;

    /**
     * dp转换成像素, 1dp = 1px (ldpi) ...
     */
    public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; 16 dp at
        // density 2.625 gives 42.5, which becomes 42.
        int value = (int) ((dp * displayMetrics.density) + 0.5f);
        return value;
    }

    /**
     * sp转换成像素
     */
    public static int spToPx(float sp) {
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        // scaledDensity includes the user's font-size setting, so the same sp can map to more
        // pixels than the same dp.
        int value = (int) ((sp * displayMetrics.scaledDensity) + 0.5f);
        return value;
    }

    public static int getScreenHeight() {
        // Zero means not yet read; if the window manager is null the metrics stay zero and are
        // read again next call.
        if (screenHeightCache == 0) {
            screenHeightCache = getDisplayMetrics2().heightPixels;
        }
        return screenHeightCache;
    }

    public static int getScreenWidth() {
        if (screenWidthCache == 0) {
            screenWidthCache = getDisplayMetrics2().widthPixels;
        }
        return screenWidthCache;
    }

    public static int getRealScreenHeight() {
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display including system decoration areas; before API
        // 17, the app-area metrics are used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return metrics.heightPixels;
    }

    public static DisplayMetrics getDisplayMetrics2() {
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    public static int getScreenWidthDp() {
        WindowManager wm = (WindowManager) MyApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Example: 1080 px at density 2.625 is about 411.4, truncated to 411.
        return (int) (dm.widthPixels / dm.density);
    }

}
