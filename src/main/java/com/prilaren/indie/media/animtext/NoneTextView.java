package com.prilaren.indie.media.animtext;

import android.content.Context;
import android.graphics.Canvas;
import android.text.StaticLayout;

/**
 * The plain text style: the text laid out by AnimateTextView, drawn as it is at every time.
 */
public class NoneTextView extends AnimateTextView {
    private StaticLayout layout;

    public NoneTextView(Context context) {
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
        canvas.save();
        canvas.translate(offset.x, offset.y);
        layout.draw(canvas);
        canvas.restore();
    }
}
