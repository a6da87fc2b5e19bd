package com.prilaren.indie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round shutter button of the camera screen: a ring, an arc over it that shows the recorded
 * share of the limit, and a disc in the middle labelled with the view's content description.
 */
public class ShutterView extends View {

    /**
     * A full ring. Callers scale their own share to it, so progress runs from 0 to this value.
     */
    private static final int TOTAL_PROGRESS = 360;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int progress;

    public ShutterView(Context context) {
        this(context, null);
    }

    public ShutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.parseColor("#99FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(Color.parseColor("#E53935"));
        discPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
    }

    public int getTotalProgress() {
        return TOTAL_PROGRESS;
    }

    /**
     * Values above the total fill the ring.
     */
    public void updateProgress(int progress) {
        this.progress = Math.min(progress, TOTAL_PROGRESS);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // The arc starts at twelve o'clock and runs clockwise.
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcRect, -90, progress * 360f / TOTAL_PROGRESS, false, progressPaint);
        canvas.drawCircle(cx, cy, radius - 2 * stroke, discPaint);
        CharSequence label = getContentDescription();
        if (label != null) {
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(label.toString(), cx, baseline, textPaint);
        }
    }
}
