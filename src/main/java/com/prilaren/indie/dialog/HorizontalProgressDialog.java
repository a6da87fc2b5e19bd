/*
 * Alert dialog with a title line, a tips line and a progress bar, laid out from dialog_progress.
 * onCreate sets the layout, binds the views and then runs refreshTexts, which shows each text view
 * only when its string is non-empty.
 */
package com.prilaren.indie.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ryzenrise.indie.R;

public class HorizontalProgressDialog extends AlertDialog {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private String tips;
    private String title;

    protected HorizontalProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);

        // Hides the navigation bar while the dialog's window is shown.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Binding needs the layout set above, and refreshTexts needs the bound views, so this
        // order matters.
        ButterKnife.bind(this);

        refreshTexts();
    }

    private void refreshTexts() {
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        if (TextUtils.isEmpty(tips)) {
            tvTips.setVisibility(View.GONE);
        } else {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(tips);
        }
    }
}
