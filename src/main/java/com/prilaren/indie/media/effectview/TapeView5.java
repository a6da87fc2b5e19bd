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

public class TapeView5 extends EffectLayerView {
    private TextView clockText;

    public TapeView5(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The raw specs stand as the measured size only when super.onMeasure throws the caught
        // exception; otherwise they are overwritten.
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
        // The size is in sp, so a 1080 px wide preview gives 37.8 sp; letter spacing 0.1 is in em.
        clockText.setTextSize(preViewWidth * 0.035f);
        clockText.setTextColor(Color.parseColor("#cb9f9c"));
        clockText.setAlpha(1f);
        clockText.setLetterSpacing(0.1f);
        if (effect.fonts != null && effect.fonts.size() > 0) {
            Typeface typeface = FontUtils.loadTypeface(new File(ConfigManager.fontDir, effect.fonts.get(0)).getPath());
            clockText.setTypeface(typeface, Typeface.BOLD);
        }

        LayoutParams clockTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clockTextParams.addRule(ALIGN_PARENT_LEFT);
        clockTextParams.addRule(ALIGN_PARENT_BOTTOM);
        clockTextParams.addRule(RelativeLayout.END_OF);
        // For a 1080x1920 preview the left margin is 86 px (86.4 truncated) and the bottom margin
        // 96 px.
        clockTextParams.leftMargin = (int)(preViewWidth * 0.08f);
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
        // "a" adds the AM/PM marker next to the 12-hour hh. MMM is the short month name.
        String time = formatTime("a hh:mm\nMMM.dd. yyyy");
        clockText.setText(time);
    }

    @Override
    protected String formatTime(String pattern) {
        // Each call builds a new formatter with Locale.US, so the text fields do not change with
        // the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        return format.format(new Date());
    }
}
