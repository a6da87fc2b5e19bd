/*
 * Shows the date and the time as two separate labels stacked in the bottom-left corner of an
 * effect layer. Each label has a solid background with horizontal padding. applyEffect builds the
 * date label first, then the time label, which reuses its text size, typeface, left margin and
 * padding and sits lower by three whole text-size units. scheduleUpdate posts refreshText only
 * when both labels exist. The overriding formatTime formats each label in the US locale.
 */
package com.prilaren.indie.media.effectview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilaren.indie.bean.ViewEffect;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.util.FontUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TapeView8 extends EffectLayerView {
    private TextView dateText;
    private TextView timeText;

    public TapeView8(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The raw specs remain the measured size only if super.onMeasure throws; otherwise its
        // result replaces them.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void applyEffect(ViewEffect effect, int preViewWidth, int preViewHeight) {
        super.applyEffect(effect, preViewWidth, preViewHeight);
        if (effect == null) return;

        dateText = new TextView(getContext());
        // Both labels use this one size; for a 1080 px wide preview it is 23.76, passed to
        // setTextSize as sp.
        float textSize = preViewWidth * 0.022f;
        dateText.setTextSize(textSize);
        dateText.setTextColor(Color.parseColor("#dddddd"));
        dateText.setAlpha(1f);
        dateText.setBackgroundColor(Color.parseColor("#000000"));
        dateText.setLetterSpacing(0.1f);
        // Declared outside the if so the time label below also gets the loaded font, or DEFAULT
        // when no font is listed.
        Typeface typeface = Typeface.DEFAULT;
        if (effect.fonts != null && effect.fonts.size() > 0) {
            typeface = FontUtils.loadTypeface(new File(ConfigManager.fontDir, effect.fonts.get(0)).getPath());
            dateText.setTypeface(typeface);
        }

        LayoutParams dateTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dateTextParams.addRule(ALIGN_PARENT_LEFT);
        dateTextParams.addRule(ALIGN_PARENT_BOTTOM);
        dateTextParams.addRule(RelativeLayout.END_OF);
        dateTextParams.leftMargin = (int)(preViewWidth * 0.1f);
        float dateBottom = preViewHeight* 0.16f;
        dateTextParams.bottomMargin = (int) dateBottom;

        // text size truncated to whole pixels for padding and spacing
        float wholeTextSize = (int) textSize;
        // For a text size of 23.76 the whole part is 23, so the padding is (int)27.6 = 27 px on
        // the left and right.
        int padding = (int)(wholeTextSize * 1.2f);
        dateText.setPadding(padding, 0, padding, 0);

        addView(dateText, dateTextParams);

        timeText = new TextView(getContext());
        timeText.setTextSize(textSize);
        timeText.setTextColor(Color.parseColor("#dddddd"));
        timeText.setAlpha(1f);
        timeText.setTypeface(typeface);
        timeText.setBackgroundColor(Color.parseColor("#000000"));
        timeText.setLetterSpacing(0.1f);

        LayoutParams timeTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeTextParams.addRule(ALIGN_PARENT_LEFT);
        timeTextParams.addRule(ALIGN_PARENT_BOTTOM);
        timeTextParams.addRule(RelativeLayout.END_OF);
        timeTextParams.leftMargin = dateTextParams.leftMargin;
        // Three whole text sizes below the date's bottom margin: with a height of 1920 px, 307.2 −
        // 69 = 238.2, giving 238 px, so the time box sits under the date box.
        timeTextParams.bottomMargin = (int)(dateBottom - wholeTextSize - wholeTextSize - wholeTextSize);
        timeText.setPadding(padding, 0, padding, 0);

        addView(timeText, timeTextParams);

    }

    @Override
    public void scheduleUpdate() {
        if (!canUpdate()) return;
        if (dateText == null) return;
        if (timeText == null) return;
        post(this::refreshText);
    }

    private void refreshText() {
        // Each label reads the clock on its own, so the two strings come from two separate Date
        // instances.
        dateText.setText(formatTime("yyyy.MM.dd"));
        timeText.setText(formatTime("HH:mm:ss"));
    }

    @Override
    protected String formatTime(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        return format.format(new Date());
    }
}
