/*
 * Shows a two-line date and 24-hour clock in the bottom-left corner of an effect layer. Its size
 * and margins are in fixed device units rather than fractions of the preview. applyEffect sets a 6
 * sp size converted to pixels and a 30 dp by 40 dp offset, then adds the label. scheduleUpdate
 * posts refreshText, which uses the inherited formatTime.
 */
package com.prilaren.indie.media.effectview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilaren.indie.bean.ViewEffect;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.util.FontUtils;
import com.prilaren.indie.util.ScreenUtils;

import java.io.File;

public class VHSView7 extends EffectLayerView {
    private TextView clockText;
    
    public VHSView7(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If super.onMeasure throws the caught exception, the raw specs set here stay as the
        // measured size.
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
        if (effect == null) {
            return;
        }

        clockText = new TextView(getContext());
        // COMPLEX_UNIT_PX makes setTextSize take spToPx's result as pixels, so the value is not
        // scaled as sp a second time.
        clockText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.spToPx(6f));
        if (effect.fonts != null && effect.fonts.size() > 0) {
            Typeface typeface = FontUtils.loadTypeface(new File(ConfigManager.fontDir, effect.fonts.get(0)).getPath());
            clockText.setTypeface(typeface);
        }

        LayoutParams clockTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clockTextParams.addRule(ALIGN_PARENT_LEFT);
        clockTextParams.addRule(ALIGN_PARENT_BOTTOM);
        clockTextParams.addRule(RelativeLayout.END_OF);
        clockTextParams.leftMargin = ScreenUtils.dpToPx(30f);
        clockTextParams.bottomMargin = ScreenUtils.dpToPx(40f);
        clockText.setLayoutParams(clockTextParams);
        addView(clockText, clockTextParams);
    }

    @Override
    public void scheduleUpdate() {
        if (!canUpdate()) return;
        if (clockText == null) return;
        post(this::refreshText);
    }

    private void refreshText() {
        // The second line starts with a space, which shifts the time one character right of the
        // date.
        String time = formatTime("yyyy.MM.dd\n HH:mm:ss");
        clockText.setText(time);
    }


}
