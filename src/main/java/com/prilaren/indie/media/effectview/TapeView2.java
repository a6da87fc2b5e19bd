/*
 * Shows a bold clock label in the bottom-left corner of an effect layer. Its size and offsets are
 * fractions of the preview size. applyEffect runs the base setup, then builds the TextView and
 * adds it at once. scheduleUpdate posts refreshText to the UI thread, which formats the current
 * time through the overriding formatTime. Refreshes do nothing until applyEffect has created
 * clockText.
 */
package com.prilaren.indie.media.effectview;

import android.content.Context;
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

public class TapeView2 extends EffectLayerView {
    private TextView clockText;

    public TapeView2(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The raw specs are set first so a measured size exists even if super.onMeasure throws;
        // when it succeeds, its own result replaces this one.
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

        //时钟
        clockText = new TextView(getContext());
        // setTextSize(float) takes sp, so a 1080 px wide preview gives 32.4 sp.
        clockText.setTextSize(preViewWidth * 0.03f);
        clockText.setAlpha(0.8f);
        if (effect.fonts != null && effect.fonts.size() > 0) {
            Typeface typeface = FontUtils.loadTypeface(new File(ConfigManager.fontDir, effect.fonts.get(0)).getPath());
            clockText.setTypeface(typeface, Typeface.BOLD);
        }

        LayoutParams clockTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clockTextParams.addRule(ALIGN_PARENT_LEFT);
        clockTextParams.addRule(ALIGN_PARENT_BOTTOM);
        clockTextParams.addRule(RelativeLayout.END_OF);
        // For a 1080x1920 preview the left margin is (int)75.6 = 75 px and the bottom margin 96
        // px.
        clockTextParams.leftMargin = (int)(preViewWidth * 0.07f);
        clockTextParams.bottomMargin = (int)(preViewHeight * 0.05f);
        addView(clockText, clockTextParams);

    }

    @Override
    public void scheduleUpdate() {
        if (!canUpdate()) return;
        if (clockText == null) return;
        post(() -> {
            refreshText();
        });
    }

    private void refreshText() {
        if (clockText == null) return;
        // The year is written as literal digits rather than a pattern letter, so only time, day,
        // month and weekday follow the clock; E gives the short day name in the US locale.
        String time = formatTime("HH:mm\ndd.MM.1988 E");
        clockText.setText(time);

    }

    @Override
    protected String formatTime(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        return format.format(new Date());
    }
}
