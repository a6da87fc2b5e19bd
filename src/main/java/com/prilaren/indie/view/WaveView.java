package com.prilaren.indie.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a track's waveform as vertical lines, one per value, inside a horizontal scroll. The wave
 * is waveWidth px wide with wavePadding px of blank space on each side, so its start and end can be
 * scrolled under the segment marker of MusicCropView.
 */
public class WaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private short[] waveData;
    private int waveWidth;
    private int maxValue;

    private final int lineWidth;
    private final int lineSpace;
    private final int wavePadding;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        lineWidth = Math.max(1, Math.round(2 * density));
        lineSpace = Math.max(1, Math.round(density));
        // Matches the side margins of view_music_segment in view_music_crop.
        wavePadding = Math.round(40 * density);
        paint.setColor(Color.parseColor("#1565C0"));
        paint.setStrokeWidth(lineWidth);
    }

    /**
     * width: the px the whole track takes at the segment's scale, without the padding.
     */
    public void setWaveData(short[] data, int width) {
        waveData = data;
        waveWidth = width;
        maxValue = 1;
        if (data != null) {
            for (short value : data) {
                maxValue = Math.max(maxValue, Math.abs(value));
            }
        }
        requestLayout();
        invalidate();
    }

    public void reset() {
        waveData = null;
        waveWidth = 0;
        requestLayout();
        invalidate();
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public int getWavePadding() {
        return wavePadding;
    }

    public int getWaveWidth() {
        return waveWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(waveWidth + wavePadding * 2, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        short[] data = waveData;
        if (data == null || data.length == 0) {
            return;
        }
        int height = getHeight();
        float centerY = height / 2f;
        float step = lineWidth + lineSpace;
        // Each value is a line centred vertically, scaled so the loudest fills the height.
        for (int i = 0; i < data.length; i++) {
            float x = wavePadding + i * step + lineWidth / 2f;
            if (x > wavePadding + waveWidth) {
                break;
            }
            float half = Math.max(1f, Math.abs(data[i]) * 1f / maxValue * centerY);
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
        }
    }
}
