package com.prilaren.indie.media.animtext;

import android.content.Context;
import android.graphics.Canvas;
import android.text.StaticLayout;

/**
 * The text grows from its center over the first 30% of each loop, overshooting a little before
 * it settles at full size.
 */
public class BounceTextView extends AnimateTextView {
    private StaticLayout layout;

    public BounceTextView(Context context) {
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
        if (layout == null || offset == null || bounds == null) {
            return;
        }
        float t = Math.min(1f, getLocalTime() / (duration * 0.3f));
        float scale = easeOutBack(t);
        canvas.save();
        canvas.scale(scale, scale, bounds.centerX(), bounds.centerY());
        canvas.translate(offset.x, offset.y);
        layout.draw(canvas);
        canvas.restore();
    }
}
