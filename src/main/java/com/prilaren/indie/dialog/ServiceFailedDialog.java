/*
 * Tells the user that a service request failed. The OK button closes the dialog. The feedback link
 * opens the feedback screen through the FeedbackManager singleton and leaves the dialog showing.
 */
package com.prilaren.indie.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.prilaren.feedback.FeedbackManager;
import com.ryzenrise.indie.R;

public class ServiceFailedDialog extends Dialog {
    public ServiceFailedDialog(@NonNull Context context) {
        this(context, R.style.Dialog);
    }

    public ServiceFailedDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_service_failed);
        findViewById(R.id.btn_ok).setOnClickListener(this::onOkClick);
        findViewById(R.id.tv_feedback).setOnClickListener(this::onFeedbackClick);
    }

    private void onOkClick(View view) {
        dismiss();
    }

    /**
     * The feedback screen is opened from an Activity, so the tap does nothing when the dialog has
     * no owner activity.
     */
    private void onFeedbackClick(View view) {
        // 打开反馈界面
        if (getOwnerActivity() == null) return;
        FeedbackManager.getInstance().openFeedback(getOwnerActivity());
    }
}
