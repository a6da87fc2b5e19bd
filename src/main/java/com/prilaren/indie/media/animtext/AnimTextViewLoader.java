/*
 * Builds an AnimateTextView by reflection from a simple class name resolved inside this package,
 * falling back to a NoneTextView when the name is empty or the class cannot be loaded, constructed
 * or cast.
 */
package com.prilaren.indie.media.animtext;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Constructor;

public class AnimTextViewLoader {

    /**
     * The named class must have a public constructor taking only a Context; any failure, including
     * a ClassCastException, is logged and still yields a NoneTextView, so this never returns null.
     */
    public static AnimateTextView createView(Context mContext, String className) {
        if (TextUtils.isEmpty(className)) {
            return new NoneTextView(mContext);
        }

        final String packageName = "com.prilaren.indie.media.animtext";
        final String fullClassName = packageName + "." + className;
        try {
            Class<?> clazz = Class.forName(fullClassName);
            Constructor constructor = clazz.getConstructor(Context.class);
            AnimateTextView textView = (AnimateTextView) constructor.newInstance(mContext);
            return textView;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AnimTextViewLoader", "createAnimateTextView: className=" + fullClassName);
        }

        return new NoneTextView(mContext);
    }
}
