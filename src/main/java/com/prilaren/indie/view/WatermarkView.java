package com.prilaren.indie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ryzenrise.indie.R;

/**
 * The app's watermark, the app name drawn as large as the view allows, for pictures and videos
 * made by users who have not paid to remove it.
 */
public class WatermarkView extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    public WatermarkView(Context context) {
        this(context, null);
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = context.getString(R.string.app_name);
        textPaint.setColor(Color.parseColor("#CCFFFFFF"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Sized to the height first, then narrowed until the word fits the width.
        textPaint.setTextSize(getHeight() * 0.8f);
        float width = textPaint.measureText(text);
        if (width > getWidth()) {
            textPaint.setTextSize(textPaint.getTextSize() * getWidth() / width);
        }
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
