/*
 * Resolves string resources through the app-wide context, which must already be set.
 */
package com.prilaren.indie.util;

import com.prilaren.indie.MyApplication;

public class ResUtils {

    public static String getString(int resId) {
        return MyApplication.appContext.getString(resId);
    }

}
