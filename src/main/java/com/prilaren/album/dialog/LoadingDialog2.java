/*
 * A full-screen loading dialog that shows a percentage and a tip line. Views are bound in
 * onCreate, so setProgress only works once the dialog has been created by its first show; before
 * that progressText is null. The tip is set from message, which nothing in this class changes from
 * empty.
 */
package com.prilaren.album.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilaren.album.AlbumIds;

public class LoadingDialog2 extends FullScreenDialog {

    private LinearLayout progressLayout;

    private TextView progressText;

    private String message = "";

    private TextView tipText;

    public LoadingDialog2(@NonNull Context context) {
        super(context, AlbumIds.StyleRes.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AlbumIds.LayoutRes.dialog_loading);
        progressLayout = findViewById(AlbumIds.IdRes.ll_progress);
        progressText = findViewById(AlbumIds.IdRes.tv_progress);
        tipText = findViewById(AlbumIds.IdRes.tv_tip);
        // setCancelable(false) blocks outside touches, but onBackPressed below calls cancel()
        // directly, so the back key still cancels and fires any listener given to
        // setOnCancelListener.
        this.setCancelable(false);
        // Each creation starts the display at 0%.
        setProgress(0);
        tipText.setText(message);
    }

    public void setProgress(int progress) {
        // Appends a percent sign to the raw value, so 45 shows as "45%"; values are not clamped to
        // 0–100.
        progressText.setText(progress + "%");
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }
}
