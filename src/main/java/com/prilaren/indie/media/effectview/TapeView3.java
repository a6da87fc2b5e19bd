/*
 * Shows a clock label near the top-right corner of an effect layer, offset from the top by a share
 * of the top anchor view's height. applyEffect styles the TextView but attaches it only 400 ms
 * later, on the anchor's message queue, so the anchor's height can be read. With no anchor at
 * apply time, the label is never added. scheduleUpdate posts refreshText, which formats through
 * the inherited formatTime.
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

public class TapeView3 extends EffectLayerView {
    private TextView clockText;

    public TapeView3(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If super.onMeasure throws, the raw specs set here remain the measured size; otherwise
        // super's result replaces them.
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
        clockText.setTextSize(preViewWidth * 0.025f);
        clockText.setTextColor(Color.parseColor("#9c8d64"));
        clockText.setAlpha(0.65f);
        clockText.setLetterSpacing(0.1f);
        if (effect.fonts != null && effect.fonts.size() > 0) {
            Typeface typeface = FontUtils.loadTypeface(new File(ConfigManager.fontDir, effect.fonts.get(0)).getPath());
            clockText.setTypeface(typeface, Typeface.BOLD);
        }

        // placed once the anchor view has been laid out
        if(topAnchorView != null) {
            // Until this fires, clockText exists but is not attached, so refreshes in that window
            // set text on a view outside the layout.
            topAnchorView.postDelayed(() -> {
                placeTopRight(preViewWidth);
            }, 400);
        }
    }

    private void placeTopRight(int preViewWidth) {
        LayoutParams clockTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clockTextParams.addRule(ALIGN_PARENT_RIGHT);
        clockTextParams.addRule(ALIGN_PARENT_TOP);
        clockTextParams.addRule(RelativeLayout.END_OF);
        clockTextParams.rightMargin = (int)(preViewWidth * 0.049f);
        if(topAnchorView == null) return;
        // An anchor height of 200 px gives a 90 px top margin; the field is checked again because
        // it is read anew after the delay.
        clockTextParams.topMargin = (int)(topAnchorView.getHeight() * 0.45f);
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
        // Formats as month:day.hour:minute, with the hour in 24-hour form.
        String time = formatTime("MM:dd.HH:mm");
        clockText.setText(time);
    }

}
