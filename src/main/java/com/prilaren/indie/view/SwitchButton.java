/*
 * Draws a two-state switch whose state lives in one boolean that both the tap handler and
 * setToggle write. Each write calls invalidate, so onDraw repaints the track colour and moves the
 * knob. The two shorter constructors chain to the three-argument one, so every construction path
 * installs the click handler.
 */
package com.prilaren.indie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap flips it and tells the listener; setToggle only shows a state.
 */
public class SwitchButton extends View {

    public interface OnToggleListener {
        void onToggle(boolean checked);
    }

    private static final int COLOR_ON = Color.parseColor("#FFBA00");
    private static final int COLOR_OFF = Color.parseColor("#9E9E9E");

    /**
     * Allocated once and reused on every draw instead of inside onDraw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean toggleOn;
    private OnToggleListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this::onClick);
    }

    public void setOnToggleChanged(OnToggleListener listener) {
        this.listener = listener;
    }

    public void setToggle(boolean on) {
        toggleOn = on;
        invalidate();
    }

    private void onClick(View view) {
        // The state flips before the listener runs, so onToggle receives the new value; setToggle
        // never reaches this path, so setting a state from code does not call onToggle.
        toggleOn = !toggleOn;
        invalidate();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    /**
     * A rounded track, coloured by state, with a white knob at the left (off) or right (on) end.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding as large as the view leaves no area to draw in.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Half the inner height makes both track ends semicircles; a 40 px tall view without
        // padding gives radius 20.
        float radius = h / 2f;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(toggleOn ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob centre sits one radius in from the chosen end and is drawn at 0.8 of that
        // radius, leaving a rim of track colour; with radius 20 that is a 16 px knob centred 20 px
        // from the edge.
        float cx = toggleOn ? track.right - radius : track.left + radius;
        canvas.drawCircle(cx, track.centerY(), radius * 0.8f, paint);
    }
}
