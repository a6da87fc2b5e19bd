/*
 * Shows a bold 24-hour clock with seconds in the bottom-right corner of an effect layer.
 * applyEffect styles the TextView, then attaches it 400 ms later on the bottom anchor view's queue
 * so the anchor's height can set the bottom margin. Without an anchor at apply time, the label is
 * never attached. scheduleUpdate still refreshes its text through the inherited formatTime.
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

public class TapeView6 extends EffectLayerView {
    private TextView clockText;

    public TapeView6(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measured size is set from the raw specs before super.onMeasure, whose result replaces
        // it unless the caught exception is thrown.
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
        clockText.setTextSize(preViewWidth * 0.038f);
        clockText.setTextColor(Color.parseColor("#cdc3db"));
        clockText.setAlpha(1f);
        if (effect.fonts != null && effect.fonts.size() > 0) {
            Typeface typeface = FontUtils.loadTypeface(new File(ConfigManager.fontDir, effect.fonts.get(0)).getPath());
            clockText.setTypeface(typeface, Typeface.BOLD);
        }

        // placed once the anchor view has been laid out
        if(bottomAnchorView != null){
            bottomAnchorView.postDelayed(() -> {
                placeBottomRight(preViewWidth, preViewHeight);
            }, 400);
        }
    }

    private void placeBottomRight(int preViewWidth, int preViewHeight) {
        LayoutParams clockTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clockTextParams.addRule(ALIGN_PARENT_RIGHT);
        clockTextParams.addRule(ALIGN_PARENT_BOTTOM);
        clockTextParams.addRule(RelativeLayout.END_OF);
        // For a 1080 px wide preview the right margin is (int)71.28 = 71 px.
        clockTextParams.rightMargin = (int)(preViewWidth * 0.066f);
        // An anchor height of 300 px gives 84 px; if the anchor field is null after the delay, 4%
        // of preview height is used instead, which is 76 px for a height of 1920.
        clockTextParams.bottomMargin = (bottomAnchorView != null) ? (int)(bottomAnchorView.getHeight() * 0.28f) : (int)(preViewHeight * 0.04f);
        if (clockText == null) return;
        addView(clockText, clockTextParams);

    }

    @Override
    public void scheduleUpdate() {
        if (!canUpdate()) return;
        if (clockText == null) return;
        post(this::refreshText);
    }

    private void refreshText() {
        String time = formatTime("HH:mm:ss");
        clockText.setText(time);
    }
}
