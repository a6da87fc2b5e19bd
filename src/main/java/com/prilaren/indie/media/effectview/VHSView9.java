/*
 * Shows the date as a label rotated 90 degrees near the left edge of an effect layer, 90 dp above
 * the bottom. applyEffect adds the TextView first, then rotates and styles it. That order works
 * because rotation, size, color and font can all change after a view is attached. scheduleUpdate
 * posts refreshText, which formats through the inherited formatTime.
 */
package com.prilaren.indie.media.effectview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilaren.indie.bean.ViewEffect;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.util.FontUtils;
import com.prilaren.indie.util.ScreenUtils;

import java.io.File;

public class VHSView9 extends EffectLayerView {
    private TextView clockText;

    public VHSView9(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If super.onMeasure throws, the raw specs set here remain as the measured size.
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
        LayoutParams clockTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clockTextParams.addRule(ALIGN_PARENT_LEFT);
        clockTextParams.addRule(ALIGN_PARENT_BOTTOM);
        clockTextParams.addRule(RelativeLayout.END_OF);
        // setRotation does not change layout bounds and turns the view about its center by
        // default, so this negative margin positions the unrotated box, moving it 15 dp past the
        // parent's left edge.
        clockTextParams.leftMargin = ScreenUtils.dpToPx(-15f);
        clockTextParams.bottomMargin = ScreenUtils.dpToPx(90f);
        clockText.setLayoutParams(clockTextParams);
        addView(clockText, clockTextParams);

        clockText.setRotation(90);
        clockText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(8f));
        clockText.setTextColor(Color.parseColor("#ffccff"));

        if (effect.fonts != null && effect.fonts.size() > 0) {
            Typeface typeface = FontUtils.loadTypeface(new File(ConfigManager.fontDir, effect.fonts.get(0)).getPath());
            clockText.setTypeface(typeface);
        }

    }

    @Override
    public void scheduleUpdate() {
        if (!canUpdate()) return;
        if (clockText == null) return;
        post(this::refreshText);
    }

    private void refreshText() {
        String time = formatTime("yyyy.MM.dd");
        clockText.setText(time);
    }
}
