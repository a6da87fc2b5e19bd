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
 * Orange film-camera date stamp in the lower-right corner, such as "'24 05 31".
 */
public class LomoView1 extends EffectLayerView {
    private TextView dateText;

    public LomoView1(Context context) {
        super(context);
    }

    @Override
    public void applyEffect(ViewEffect effect, int preViewWidth, int preViewHeight) {
        super.applyEffect(effect, preViewWidth, preViewHeight);
        if (effect == null) return;

        dateText = new TextView(getContext());
        // 1080 px wide gives 37.8.
        dateText.setTextSize(preViewWidth * 0.035f);
        dateText.setTextColor(Color.parseColor("#ff8a1f"));
        dateText.setAlpha(0.9f);
        dateText.setShadowLayer(6f, 0f, 0f, Color.parseColor("#ff5500"));
        if (effect.fonts != null && effect.fonts.size() > 0) {
            Typeface typeface = FontUtils.loadTypeface(new File(ConfigManager.fontDir, effect.fonts.get(0)).getPath());
            dateText.setTypeface(typeface);
        }

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.rightMargin = (int) (preViewWidth * 0.08f);
        params.bottomMargin = (int) (preViewHeight * 0.06f);
        addView(dateText, params);
    }

    @Override
    public void scheduleUpdate() {
        if (!canUpdate()) return;
        if (dateText == null) return;
        post(this::refreshText);
    }

    private void refreshText() {
        dateText.setText(formatTime("''yy MM dd"));
    }
}
