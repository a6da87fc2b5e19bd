package com.prilaren.indie.media.effectview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.prilaren.indie.bean.ViewEffect;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.util.FontUtils;

import java.io.File;
import java.util.Locale;

/**
 * Weekday and date in quotation marks, left-aligned under the top decor, such as "“Friday / 31.05”".
 */
public class QuoteView12 extends EffectLayerView {
    private TextView quoteText;

    public QuoteView12(Context context) {
        super(context);
    }

    @Override
    public void applyEffect(ViewEffect effect, int preViewWidth, int preViewHeight) {
        super.applyEffect(effect, preViewWidth, preViewHeight);
        if (effect == null) return;

        quoteText = new TextView(getContext());
        quoteText.setTextSize(preViewWidth * 0.03f);
        quoteText.setTextColor(Color.parseColor("#e8d9b5"));
        quoteText.setAlpha(0.9f);
        Typeface typeface = null;
        if (effect.fonts != null && effect.fonts.size() > 0) {
            typeface = FontUtils.loadTypeface(new File(ConfigManager.fontDir, effect.fonts.get(0)).getPath());
        }
        int margin = (int) (preViewWidth * 0.06f);
        // placed once the anchor view has been laid out; without an anchor the text goes at once
        if (topAnchorView != null) {
            Typeface anchorTypeface = typeface;
            topAnchorView.postDelayed(() -> place(margin, anchorTypeface), 400);
        } else {
            place(margin, typeface);
        }
    }

    private void place(int margin, Typeface typeface) {
        if (quoteText == null) return;
        if (typeface != null) {
            quoteText.setTypeface(typeface);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(ALIGN_PARENT_TOP);
        params.leftMargin = margin;
        params.topMargin = topAnchorView != null ? topAnchorView.getHeight() + margin / 2 : margin;
        addView(quoteText, params);
    }

    @Override
    public void scheduleUpdate() {
        if (!canUpdate()) return;
        if (quoteText == null) return;
        post(this::refreshText);
    }

    private void refreshText() {
        quoteText.setText("\u201c" + formatTime("EEEE / dd.MM") + "\u201d");
    }

    @Override
    protected String formatTime(String pattern) {
        // English month and weekday names whatever the device locale
        return new java.text.SimpleDateFormat(pattern, Locale.US).format(new java.util.Date());
    }
}
