/*
 * Draws a hue slider by hand: a track filled with a gradient of 360 fully saturated hues, a thumb
 * bitmap placed at progress / max along it, a title on the left and the numeric value on the
 * right. Layout sizes the track, and drawing paints the track and then the thumb. Touch events map
 * the finger's x to a progress from 0 to 100, notify the listener and redraw. The thumb bitmap is
 * recycled when the view is detached.
 */
package com.prilaren.indie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ryzenrise.indie.R;

public class ColorSeekBar extends BaseSeekBar {

    private TextView titleView, valueView;

    private int[] hueColors = new int[360];

    private LinearGradient gradient;
    private Paint paint;
    private Rect trackRect;
    private Bitmap thumbBitmap;
    /**
     * trackHeight and the two paddings start out in dp and are overwritten with pixels in
     * initTrack, so initTrack must run only once.
     */
    private int trackHeight = 4;
    private float trackStartPadding = 91.5f, trackEndPadding = 65.5f;
    /**
     * Stays in dp and is converted where it is applied.
     */
    private int margin = 17;
    private String barName = "Color";
    private int progress = 0, max = 100;

    private OnChangedListener listener;
    private boolean light = true;

    public ColorSeekBar(Context context, boolean light) {
        super(context);
        this.light = light;
        initViews(context);
    }

    public ColorSeekBar(Context context) {
        this(context, true);
    }

    private void initViews(Context context) {

        titleView = new TextView(context);
        titleView.setTextSize(15f);
        titleView.setTextColor(light ? Color.WHITE : Color.BLACK);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.leftMargin = dpToPx(margin);
        titleView.setText(barName);
        titleView.setLayoutParams(params);

        valueView = new TextView(context);
        valueView.setTextSize(15f);
        valueView.setTextColor(light ? Color.WHITE : Color.BLACK);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.rightMargin = dpToPx(margin);
        valueView.setText(progress + "");
        valueView.setLayoutParams(params);

        thumbBitmap = BitmapFactory.decodeResource(getResources(), light ? R.drawable.adjust_btn_slider_white : R.drawable.adjust_btn_slider_black);

        addView(titleView);
        addView(valueView);

        initTrack();

        setBackgroundColor(Color.TRANSPARENT);
    }

    private void initTrack() {
        for (int i = 0; i < hueColors.length; i++) {
            // Entry i is hue i degrees at full saturation and value, so entry 0 is red and entry
            // 120 is green.
            hueColors[i] = Color.HSVToColor(new float[]{i, 1f, 1f});
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        // Example: at density 2, trackHeight 4 becomes 8 px and trackStartPadding 91.5 becomes
        // (int)(183 + 0.5) = 183 px.
        trackHeight = dpToPx(trackHeight);
        trackStartPadding = dpToPx(trackStartPadding);
        trackEndPadding = dpToPx(trackEndPadding);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        layoutTrack(l, t, r, b);
    }

    private void layoutTrack(int l, int t, int r, int b) {

        // The track spans the view width minus both paddings and is centered vertically. trackRect
        // stays null until the first layout. Example: a width of 1080 with paddings of 183 and 131
        // px gives left 183 and right 949.
        int left = (int)trackStartPadding;
        int right = (int)(r - l - trackEndPadding);
        int top = (int)((b - t - trackHeight) * 0.5f);
        int bottom = top + trackHeight;
        trackRect = new Rect(left, top, right, bottom);

        // A null positions array spreads the 360 colors evenly from the rect's top-left corner to
        // its bottom-right corner.
        gradient = new LinearGradient(left, top, right, bottom, hueColors, null, Shader.TileMode.REPEAT);

        paint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawTrack(canvas);
        drawThumb(canvas);
    }

    private void drawTrack(Canvas canvas) {
        canvas.drawRect(trackRect, paint);
    }

    private void drawThumb(Canvas canvas) {
        // Once onDetachedFromWindow has recycled the bitmap, no thumb is drawn until setThumb
        // supplies a new one.
        if (thumbBitmap==null || thumbBitmap.isRecycled()) return;
        int left = getThumbLeft();
        int top = (int)((getHeight() - thumbBitmap.getHeight()) * 0.5f);
        canvas.drawBitmap(thumbBitmap, left, top, null);
    }

    private int getThumbLeft() {
        if (thumbBitmap==null || thumbBitmap.isRecycled()) return 0;
        // Example: progress 50 of 100 on a track starting at 183 px and 766 px wide puts the thumb
        // center at 183 + 383 = 566, so a 40 px bitmap is drawn from 546.
        float p = this.progress * 1f / max;
        int left = (int)(trackRect.left + trackRect.width() * p);
        return (int)(left - thumbBitmap.getWidth() / 2f);
    }

    /**
     * The touchable range extends half a thumb width past each end of the track. Without a usable
     * thumb bitmap it is exactly the track ends.
     */
    private int getTouchableRight(){
        if (thumbBitmap==null || thumbBitmap.isRecycled()) {
            return trackRect.right;
        }
        return (int)(trackRect.right + thumbBitmap.getWidth() / 2f);
    }

    private int getTouchableLeft(){
        if (thumbBitmap==null || thumbBitmap.isRecycled()) {
            return trackRect.left;
        }
        return (int)(trackRect.left - thumbBitmap.getWidth() / 2f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (trackRect == null) return false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the down event is range-checked. Returning false there means this view gets no
            // further events of that gesture, while later moves that leave the range are clamped
            // below.
            if (event.getX() < getTouchableLeft() || event.getX() > getTouchableRight()){
                return false;
            }
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Keeps a scrolling parent from taking over the gesture while the thumb is dragged,
            // and releases that hold on up.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        // Every event of the gesture, including down and up, sets progress. Example: x a quarter
        // of the way along the track gives progress 25, and x left of the track gives a negative
        // value that is clamped to 0.
        float p = (event.getX() - trackRect.left) * 1f / trackRect.width();
        progress = (int)(max * p);
        progress = Math.max(0, progress);
        progress = Math.min(max, progress);

        if (listener != null) {
            listener.onChanged(this, progress);
        }

        // The value text is written here and in setProgress without checking autoUpdateText.
        valueView.setText(progress + "");
        invalidate();
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The null and recycled checks in the drawing and bounds methods handle the state this
        // leaves behind.
        if (thumbBitmap!=null && !thumbBitmap.isRecycled()) {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
    }

    public void setThumb(int resId) {
        thumbBitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    @Override
    public void setProgress(int progress) {
        if (hueColors == null) return;

        // The value is clamped to 0..max, and the listener is notified even when the value has not
        // changed.
        this.progress = Math.max(0, progress);
        this.progress = Math.min(max, this.progress);
        if (listener != null) {
            listener.onChanged(this, this.progress);
        }

        valueView.setText(this.progress + "");
        invalidate();
    }

    @Override
    public void setBarName(String barName) {
        this.barName = barName;
        if (titleView != null) {
            titleView.setText(barName);
        }
    }

    @Override
    public void setOnSeekBarChangeListener(final OnChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Rounds to the nearest pixel for positive values. Example: 91.5 dp at density 1.5 is 137.25,
     * plus 0.5 is 137.75, truncated to 137.
     */
    private int dpToPx(float dp) {
        return (int)(dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
