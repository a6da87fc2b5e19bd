package com.prilaren.indie.media.animtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.StaticLayout;

/**
 * The text fades in over the first half of each loop and stays fully shown for the second half.
 */
public class FadeTextView extends AnimateTextView {
    private StaticLayout layout;

    public FadeTextView(Context context) {
        super(context);
    }

    @Override
    protected void onLayoutChanged(StaticLayout layout) {
        this.layout = layout;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        if (layout == null || offset == null) {
            return;
        }
        float t = Math.min(1f, getLocalTime() * 2f / duration);
        // The layout draws with this paint, so its alpha is lowered for the draw and the text
        // color restored after.
        paint.setAlpha((int) (Color.alpha(textColor) * easeInOutQuad(t)));
        canvas.save();
        canvas.translate(offset.x, offset.y);
        layout.draw(canvas);
        canvas.restore();
        paint.setColor(textColor);
    }
}
