package com.prilaren.indie.media.effectview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.prilaren.indie.bean.ViewEffect;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.util.FontUtils;

import java.io.File;
import java.util.Locale;

/**
 * Date in quotation marks, centred under the top decor, such as "“May 31, 2024”". QuoteView11 and
 * QuoteView12 are the same text in another size, colour, place and date pattern.
 */
public class QuoteView10 extends EffectLayerView {
    private final float textScale;
    private final String textColor;
    private final boolean underTop;
    private final int alignRule;
    private final String pattern;
    private TextView quoteText;

    public QuoteView10(Context context) {
        this(context, 0.032f, "#f4efe6", true, CENTER_HORIZONTAL, "MMMM d, yyyy");
    }

    /**
     * underTop places the text under the top decor, else above the bottom one; alignRule is the
     * RelativeLayout rule that places it across.
     */
    protected QuoteView10(Context context, float textScale, String textColor, boolean underTop,
                          int alignRule, String pattern) {
        super(context);
        this.textScale = textScale;
        this.textColor = textColor;
        this.underTop = underTop;
        this.alignRule = alignRule;
        this.pattern = pattern;
    }

    @Override
    public void applyEffect(ViewEffect effect, int preViewWidth, int preViewHeight) {
        super.applyEffect(effect, preViewWidth, preViewHeight);
        if (effect == null) return;

        quoteText = new TextView(getContext());
        quoteText.setTextSize(preViewWidth * textScale);
        quoteText.setTextColor(Color.parseColor(textColor));
        quoteText.setAlpha(0.9f);
        Typeface typeface = null;
        if (effect.fonts != null && effect.fonts.size() > 0) {
            typeface = FontUtils.loadTypeface(new File(ConfigManager.fontDir, effect.fonts.get(0)).getPath());
        }
        int margin = (int) (preViewWidth * 0.06f);
        // placed once the anchor view has been laid out; without an anchor the text goes at once
        View anchor = underTop ? topAnchorView : bottomAnchorView;
        if (anchor != null) {
            Typeface anchorTypeface = typeface;
            TextView pendingText = quoteText;
            anchor.postDelayed(() -> {
                if (pendingText == quoteText) place(anchor, margin, anchorTypeface);
            }, 400);
        } else {
            place(null, margin, typeface);
        }
    }

    private void place(View anchor, int margin, Typeface typeface) {
        if (quoteText == null) return;
        if (typeface != null) {
            quoteText.setTypeface(typeface);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(alignRule);
        params.addRule(underTop ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
        params.leftMargin = margin;
        params.rightMargin = margin;
        int gap = anchor != null ? anchor.getHeight() + margin / 2 : margin;
        if (underTop) {
            params.topMargin = gap;
        } else {
            params.bottomMargin = gap;
        }
        addView(quoteText, params);
    }

    @Override
    public void scheduleUpdate() {
        if (!canUpdate()) return;
        if (quoteText == null) return;
        post(this::refreshText);
    }

    private void refreshText() {
        quoteText.setText("\u201c" + formatTime(pattern) + "\u201d");
    }

    @Override
    protected String formatTime(String pattern) {
        // English month and weekday names whatever the device locale
        return new java.text.SimpleDateFormat(pattern, Locale.US).format(new java.util.Date());
    }
}
