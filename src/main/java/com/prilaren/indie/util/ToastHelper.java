/*
 * Shows short or long toasts through one lazily created Toast that is reused for every message.
 * The public methods hand the work to ThreadUtils.runOnMain, and only the methods they post touch
 * the shared field. Those methods create the Toast on first use and reset its text and duration
 * before each show.
 */
package com.prilaren.indie.util;

import android.widget.Toast;

import com.prilaren.indie.MyApplication;

import me.drakeet.support.toast.ToastCompat;

public class ToastHelper {

    private static Toast toast;

    public static Toast makeToast(){
        return ToastCompat.makeText(MyApplication.appContext, "", Toast.LENGTH_SHORT);
    }

    public static void showShort(String msg){
        ThreadUtils.runOnMain(() -> showShortNow(msg));
    }

    private static void showShortNow(String msg){
        if (toast == null) {
            toast = makeToast();
        }
        toast.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLong(String msg){
        ThreadUtils.runOnMain(() -> showLongNow(msg));
    }

    private static void showLongNow(String msg){
        if (toast == null) {
            toast = makeToast();
        }
        toast.setText(msg);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
