package com.prilaren.indie.media.effectview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.prilaren.indie.bean.ViewEffect;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.util.FontUtils;

import java.io.File;

/**
 * Film-camera stamp in the lower-left corner: date over time, in warm yellow.
 */
public class LomoView2 extends EffectLayerView {
    private TextView stampText;

    public LomoView2(Context context) {
        super(context);
    }

    @Override
    public void applyEffect(ViewEffect effect, int preViewWidth, int preViewHeight) {
        super.applyEffect(effect, preViewWidth, preViewHeight);
        if (effect == null) return;

        stampText = new TextView(getContext());
        stampText.setTextSize(preViewWidth * 0.028f);
        stampText.setTextColor(Color.parseColor("#ffc93c"));
        stampText.setAlpha(0.85f);
        if (effect.fonts != null && effect.fonts.size() > 0) {
            Typeface typeface = FontUtils.loadTypeface(new File(ConfigManager.fontDir, effect.fonts.get(0)).getPath());
            stampText.setTypeface(typeface, Typeface.BOLD);
        }

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.leftMargin = (int) (preViewWidth * 0.07f);
        params.bottomMargin = (int) (preViewHeight * 0.05f);
        addView(stampText, params);
    }

    @Override
    public void scheduleUpdate() {
        if (!canUpdate()) return;
        if (stampText == null) return;
        post(this::refreshText);
    }

    private void refreshText() {
        stampText.setText(formatTime("yyyy.MM.dd\nHH:mm"));
    }
}
