/*
 * A Dialog base that records its owning activity, paints the status bar black on Lollipop and
 * later, and sets system UI visibility when shown on KitKat and later. show sets window flag 8
 * before super.show() and the visibility call, then clears it. Exceptions from show are printed
 * instead of thrown, as are IllegalArgumentExceptions from dismiss.
 */
package com.prilaren.album.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;

public class FullScreenDialog extends Dialog {

    public FullScreenDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        if (context instanceof Activity) {
            // Only an Activity context sets an owner; other contexts leave it unset.
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }
    }

    @Override
    public void show() {
        try {
            // The same bits set here are cleared after the visibility call, so they are in effect
            // only while the window is being shown.
            getWindow().setFlags(8, 8);
            super.show();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(4098);
            }
            getWindow().clearFlags(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing returns early without calling super.
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
