/*
 * A progress dialog that shows a percentage text and a ProgressView, with an optional tip line and
 * cancel button. setShowTip and setShowCancel must be called before the dialog is created, because
 * onCreate reads them only once. setProgress may be called at any time, but before onCreate its
 * views are null and the call does nothing. The cancel button and the back key both call cancel().
 * dismiss() logs and ignores IllegalArgumentException.
 */
package com.prilaren.indie.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.prilaren.indie.view.ProgressView;
import com.ryzenrise.indie.R;

public class ProgressDialog extends BaseDialog {

    @SuppressWarnings("unused")
    private RelativeLayout progressLayout;
    private TextView progressText;
    private TextView tipText;
    private ProgressView progressView;
    
    private boolean showTip, showCancel;
    private String message;
    private TextView cancelButton;

    public ProgressDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        message = "";
        showTip = false;
        // Defaults are no tip line and a visible cancel button.
        showCancel = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        ButterKnife.bind(this);
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);
        progressText = (TextView) findViewById(R.id.tv_progress);
        tipText = (TextView) findViewById(R.id.tv_tip);
        progressView = (ProgressView) findViewById(R.id.view_progress);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        // Outside touches and the default back handling do not cancel. onBackPressed below calls
        // cancel() itself.
        setCancelable(false);
        setProgress(0);
        progressView.setProgress(0);
        tipText.setVisibility(showTip ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    private void onCancelClick(View v) {
        cancel();
    }

    public void setProgress(int progress) {
        if (progressText != null) {
            // For example, 42 shows "42%". The value is shown as given, with no clamping.
            progressText.setText(progress + "%");
        }
        if (progressView != null) {
            progressView.setProgress(progress);
        }
    }

    public void setShowTip(boolean showTip) {
        this.showTip = showTip;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }


    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        cancel();
    }
}
