package com.prilaren.indie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The guide's pulsing mark: a white dot in the middle and rings that grow from it to the view's
 * edge while fading, a new ring every RIPPLE_INTERVAL ms for as long as the view is attached.
 */
public class GuideRippleView extends View {

    private static final long RIPPLE_DURATION = 1500;
    private static final long RIPPLE_INTERVAL = 500;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Start times (uptime ms) of the rings still growing, oldest first.
     */
    private final List<Long> rippleStarts = new ArrayList<>();
    private boolean running;
    /**
     * One instance, so that stop can take back the one posted.
     */
    private final Runnable rippleTask = this::addRipple;

    public GuideRippleView(Context context) {
        this(context, null);
    }

    public GuideRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripplePaint.setStyle(Paint.Style.STROKE);
        ripplePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ripplePaint.setColor(Color.WHITE);
        dotPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    private void start() {
        if (running) {
            return;
        }
        running = true;
        post(rippleTask);
    }

    private void stop() {
        running = false;
        removeCallbacks(rippleTask);
        rippleStarts.clear();
        invalidate();
    }

    private void addRipple() {
        if (!running) {
            return;
        }
        rippleStarts.add(SystemClock.uptimeMillis());
        invalidate();
        postDelayed(rippleTask, RIPPLE_INTERVAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        float dotRadius = maxRadius / 5f;

        long now = SystemClock.uptimeMillis();
        Iterator<Long> iterator = rippleStarts.iterator();
        while (iterator.hasNext()) {
            float fraction = (now - iterator.next()) / (float) RIPPLE_DURATION;
            if (fraction >= 1f) {
                iterator.remove();
                continue;
            }
            // Each ring grows from the dot to the edge and fades out on the way.
            ripplePaint.setAlpha((int) (255 * (1f - fraction)));
            canvas.drawCircle(cx, cy, dotRadius + (maxRadius - dotRadius) * fraction, ripplePaint);
        }
        canvas.drawCircle(cx, cy, dotRadius, dotPaint);
        if (!rippleStarts.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
