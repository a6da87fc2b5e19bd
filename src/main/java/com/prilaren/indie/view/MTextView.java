package com.prilaren.indie.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view for long unbroken text such as file paths: setMText wraps it at any character
 * instead of only between words, so each line is filled to the view's width.
 */
public class MTextView extends AppCompatTextView {

    private String mText;

    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMText(String text) {
        mText = text;
        setText(text);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (mText == null || width <= 0) {
            return;
        }
        String wrapped = wrap(mText, width);
        if (!TextUtils.equals(wrapped, getText())) {
            // posted: the text can't change in the middle of a layout pass
            post(() -> setText(wrapped));
        }
    }

    /**
     * Breaks the text into lines that each fill the width, keeping its own line breaks.
     */
    private String wrap(String text, int width) {
        StringBuilder out = new StringBuilder();
        String[] paragraphs = text.split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            String rest = paragraphs[p];
            while (rest.length() > 0) {
                int count = Math.max(1, getPaint().breakText(rest, true, width, null));
                out.append(rest, 0, count);
                rest = rest.substring(count);
                if (rest.length() > 0) {
                    out.append('\n');
                }
            }
            if (p < paragraphs.length - 1) {
                out.append('\n');
            }
        }
        return out.toString();
    }
}
