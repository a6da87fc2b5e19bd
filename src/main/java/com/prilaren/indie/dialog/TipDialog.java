/*
 * Shows a message with an optional title, title postfix, title icon and one button, configured
 * through chainable setters before showing. The setters only store values; bindViews copies them
 * into the views in onStart. Each show therefore reflects the latest settings, and changes made
 * while the dialog is visible wait for the next show. The button and cancellation both end in the
 * TipListener's single clickButton callback.
 */
package com.prilaren.indie.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ryzenrise.indie.R;

public class TipDialog extends BaseDialog {

    private LinearLayout panelLayout;
    private TextView titleView;
    private TextView titlePostfixView;
    private TextView tipView;
    private TextView okView;
    private ImageView titleIconView;
    private TipListener listener;
    private SpannableString titleSpan = null;
    private String titlePostfix = "";  //显示在标题后面的补充文字
    /**
     * -1 marks no icon, and bindViews then hides the icon view.
     */
    private int iconRes = -1;
    private String message = "";
    private String buttonText = "Ok";
    /**
     * A width and height of 0 leave the panel at its layout size; see the check in bindViews.
     */
    private int width = 0;
    private int height = 0;

    public interface TipListener {
        void clickButton();
    }

    public TipDialog(@NonNull Context context) {
        this(context, 0);
    }

    public TipDialog(@NonNull Context context, int theme) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        initViews();
    }

    private void initViews() {
        panelLayout = findViewById(R.id.ll_panel);
        titleView = findViewById(R.id.tv_tip_title);
        titlePostfixView = findViewById(R.id.tv_title_postfix);
        tipView = findViewById(R.id.tv_tip);
        okView = findViewById(R.id.tv_ok);
        titleIconView = findViewById(R.id.iv_title_icon);

        setOnCancelListener(this::onCancelled);
        okView.setOnClickListener(this::onOkClick);
    }

    /**
     * Cancelling already closes the dialog, so this only notifies, and a cancel reports the same
     * clickButton as the button.
     */
    private void onCancelled(DialogInterface dialog) {
        if (listener != null) {
            listener.clickButton();
        }
    }

    private void onOkClick(View view) {
        dismiss();
        if (listener != null) {
            listener.clickButton();
        }
    }

    private void bindViews() {
        if (titleSpan != null) {
            // Without a title span, the title keeps whatever text the layout gives it.
            titleView.setText(titleSpan);
        }
        tipView.setText(message);
        okView.setText(buttonText);
        titlePostfixView.setText(titlePostfix);
        if (iconRes != -1) {
            titleIconView.setImageResource(iconRes);
            titleIconView.setVisibility(View.VISIBLE);
        }else {
            titleIconView.setVisibility(View.GONE);
        }

        // resize the dialog
        if (width * height > 0 && width > 0) {
            // Resizing happens when both sizes are positive. 600x400 gives a product of 240000
            // with width 600, so the panel becomes 600x400. 600x0 gives 0, and -1x-1 fails width >
            // 0, so in both cases the panel keeps its layout size. The cast expects the panel's
            // parent in dialog_tip to be a LinearLayout.
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) panelLayout.getLayoutParams();
            params.width = width;
            params.height = height;
            panelLayout.setLayoutParams(params);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindViews();
    }

    public TipDialog setListener(TipListener listener) {
        this.listener = listener;
        return this;
    }

    public TipDialog setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public TipDialog setTitleText(String titleText) {
        // Wraps plain text in a SpannableString without spans, so both title setters share the
        // titleSpan path.
        return setTitleSpan(new SpannableString(titleText));
    }

    public TipDialog setTitleSpan(SpannableString titleSpan) {
        this.titleSpan = titleSpan;
        return this;
    }

    public TipDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public TipDialog setTitleIcon(int iconRes){
        this.iconRes = iconRes;
        return this;
    }

    // 补充一段文字在title的后面
    public TipDialog setTitlePostfix(String titlePostfix){
        this.titlePostfix = titlePostfix;
        return this;
    }

    /**
     * resize the dialog panel
     */
    public TipDialog setPanelSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }
}
