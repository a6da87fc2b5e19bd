/*
 * Collects a line of text with cancel and done icons, raising the soft keyboard when the views are
 * created and again in showWithText. Both icons dismiss first, which drops focus and hides the
 * keyboard. They then notify the TextInputListener and clear the field, so the next show starts
 * empty. The dialog is not cancellable, so back presses do not close it.
 */
package com.prilaren.indie.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.prilaren.indie.util.ActivityUtils;
import com.ryzenrise.indie.R;

public class TextInputDialog extends BaseDialog {

    private ImageView cancelView;
    private ImageView doneView;
    private EditText inputEdit;
    private TextInputListener listener;

    public interface TextInputListener {
        void onCancel();
        void onConfirm(String s);
    }

    public TextInputDialog setListener(TextInputListener listener) {
        this.listener = listener;
        return this;
    }

    public TextInputDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_input);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        cancelView = findViewById(R.id.iv_cancel);
        doneView = findViewById(R.id.iv_done);
        inputEdit = findViewById(R.id.et_input);
        inputEdit.requestFocus();
        ActivityUtils.showKeyboard(inputEdit);
        cancelView.setOnClickListener(this::onCancelClick);
        doneView.setOnClickListener(this::onDoneClick);
    }

    private void onCancelClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onCancel();
        }
        inputEdit.setText("");
    }

    private void onDoneClick(View view) {
        dismiss();
        if (listener != null) {
            // A null Editable is reported as an empty string, so onConfirm never receives null.
            listener.onConfirm(inputEdit.getText() != null ? inputEdit.getText().toString() : "");
        }
        inputEdit.setText("");
    }

    public void showWithText(String textContent) {
        // show comes first because the first show runs onCreate, which creates inputEdit; until
        // then the field is null and the text is not applied.
        super.show();
        if (inputEdit != null) {
            inputEdit.getText().clearSpans();
            inputEdit.setText(textContent);
            // Places the caret after the given text; null text leaves it at 0.
            inputEdit.setSelection(textContent != null ? textContent.length() : 0);
            inputEdit.requestFocus();
            ActivityUtils.showKeyboard(inputEdit);
        }
    }

    @Override
    public void dismiss() {
        // Focus is cleared and the keyboard hidden while the input is still attached, before the
        // window goes away.
        inputEdit.clearFocus();
        ActivityUtils.hideKeyboard(inputEdit);
        super.dismiss();
    }
}
