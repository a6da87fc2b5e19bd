package com.prilaren.album.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /**
     * Rounds to the nearest pixel: 2dp at density 2.75 gives 6.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * getDisplayMetrics(context).density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
