/*
 * A View that fits one string into a box with a StaticLayout and then shrinks its own layout
 * params to the measured text plus padding. Subclasses hook in through onInit, onFontChanged and
 * onLayoutChanged and read the protected fields such as paint, progress, offset and bounds.
 * startAnimation runs an effectively endless ValueAnimator whose only job is to invalidate every
 * frame and report progress. getLocalTime advances a looping timeFraction from wall-clock deltas
 * scaled by speed while animating, and otherwise maps progress straight onto duration. The easing
 * helpers map a 0..1 fraction onto curves.
 */
package com.prilaren.indie.media.animtext;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

public class AnimateTextView extends View {

    public interface TextAnimListener {
        void onProgress(float progress);
    }

    public interface OnLayoutListener {
        void onBeforeLayout(AnimateTextView view, int width, int height);

        void onAfterLayout(AnimateTextView view, int width, int height);
    }

    /**
     * Length of one animation cycle in the units of System.currentTimeMillis deltas, 4000 by
     * default; speed divides it in getScaledDuration and getLocalTime.
     */
    protected long duration = 1000 * 4;

    protected String text;
    protected int textColor;

    // If you want to use custom color
    protected int[] colors;
    protected int backgroundColor = Color.parseColor("#00000000");

    // options
    protected String alternateText;
    protected float padding;
    protected Typeface font;

    // runtime
    private ValueAnimator animator;
    private TextAnimListener listener;
    private OnLayoutListener layoutListener;
    /**
     * Fraction from 0 to 1; getLocalTime overwrites it on every call while animating.
     */
    protected float progress;
    protected float textSize;
    protected RectF bounds;
    protected PointF offset;
    {
        text = "text".toUpperCase();
        textColor = Color.WHITE;
    }
    protected volatile boolean animating;
    /**
     * A negative value means no previous frame, so the first getLocalTime after startAnimation
     * adds a zero delta.
     */
    private long lastTime = -1;
    protected float timeFraction = 0;

    protected float defaultPadding;
    /**
     * When false, updateLayout skips all text measuring and only posts the current view size.
     */
    protected boolean layoutEnabled;
    /**
     * Stays false until init has finished its own updateLayout, so setFont and setSize called
     * during construction do not lay out twice.
     */
    private boolean ready;
    protected float fontPadding;

    protected TextPaint paint;

    private boolean wrapText = true;

    private boolean textChanged = false;

    protected float viewWidth;
    protected float viewHeight;
    protected float width;
    protected float defaultWidth;
    protected float screenWidth;
    protected float textWidth;
    protected float textHeight;

    float initialScale;

    /**
     * A speed of 2 halves the cycle: 4000 becomes 2000 in getScaledDuration.
     */
    private float speed = 1.0f;

    /**
     * The box starts at half the screen width for both width and defaultWidth, so a 1080 px wide
     * screen gives 540.
     */
    public AnimateTextView(Context context) {
        super(context);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        width = screenWidth / 2f;
        defaultWidth = screenWidth / 2f;
        layoutEnabled = true;
        initialScale = 0.8f;
        init();
    }

    public AnimateTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        width = screenWidth / 2f;
        defaultWidth = screenWidth / 2f;
        layoutEnabled = true;
        initialScale = 0.8f;
        init();
    }

    /**
     * The order matters: paint exists before onInit, so subclasses can configure it there, and
     * ready becomes true only after the first updateLayout.
     */
    private void init() {
        viewWidth = width;
        viewHeight = defaultWidth;

        final float scale = getResources().getDisplayMetrics().density;
        // Padding is 10 dp in pixels, so a density of 3 gives 30 px.
        padding = 10 * scale;
        fontPadding = defaultPadding = padding;

        paint = new TextPaint();
        paint.setAntiAlias(true);

        onInit();

        // This is a no-op unless onInit assigned font, because setFont ignores null.
        setFont(font);
        setTextColor(textColor);
        setBackgroundColor(backgroundColor);
        updateLayout();

        ready = true;
    }

    protected void onInit() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure replaces this size with its own result; the raw spec values remain only
        // if super throws IllegalStateException, which is logged and swallowed.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops the listeners and cancels the animator so no further invalidations or progress
        // callbacks arrive after detach.
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Stops any previous animator first; timeFraction is not reset, so a restart resumes from the
     * last fraction.
     */
    public void startAnimation() {
        stopAnimation();

        animating = true;
        lastTime = -1;

        // Runs to Integer.MAX_VALUE milliseconds, so in practice it never ends; its value is
        // unused and only the frame callback matters.
        animator = ValueAnimator.ofInt(0, Integer.MAX_VALUE);
        animator.setDuration(Integer.MAX_VALUE);
        animator.addUpdateListener(ani -> {
            invalidate();

            // Reports whatever the last getLocalTime or setProgress left in progress, not a value
            // computed here.
            if (listener != null) listener.onProgress(this.progress);
        });
        animator.start();
    }

    public void stopAnimation() {
        animating = false;
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    public void setListener(TextAnimListener listener) {
        this.listener = listener;
    }

    public void setLayoutListener(OnLayoutListener listener) {
        this.layoutListener = listener;
    }

    protected void onFontChanged(Typeface font) {

    }

    /**
     * A null font is ignored and the previous typeface stays; once ready, a new font triggers a
     * full re-layout.
     */
    public void setFont(Typeface font) {
        if (font == null) return;
        this.font = font;
        paint.setTypeface(font);

        onFontChanged(font);

        if (ready) {
            updateLayout();
        }
    }

    /**
     * Truncates toward zero, so 4000 at speed 3 gives 1333.
     */
    public long getScaledDuration() {
        return (long) (duration / speed);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    protected void setTextSize(float textSize) {
        this.textSize = textSize;
        paint.setTextSize(textSize);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Letter spacing grows with the size: 90 px gives 0.06 em.
            paint.setLetterSpacing(textSize / 1500f);
        }
    }

    /**
     * Null or blank text is ignored and the previous text stays; otherwise the layout is rebuilt
     * immediately.
     */
    public void setText(String text) {
        if (text != null && text.trim().length() != 0) {
            this.text = text;
            textChanged = true;
            updateLayout();
        }
    }

    public String getText() {
        return text;
    }

    /**
     * The array is stored even when null or empty, but only a nonempty array changes the paint
     * color, to its first entry.
     */
    public void setColors(int[] colors) {
        this.colors = colors;

        // if the colors is not null, use it as the default color
        if (colors != null && colors.length > 0) {
            setTextColor(colors[0]);
        }
    }

    public int[] getColors() {
        return this.colors;
    }

    public void setTextColor(int color) {
        textColor = color;
        paint.setColor(color);
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public Typeface getFont() {
        return font;
    }

    /**
     * Does not call super, so the View's own background is left unchanged and only the field is
     * stored.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /**
     * Lays out at ratio times the screen width and scales the view back by 1/ratio: on a 1080 px
     * screen, ratio 2 gives size 2160, scale 0.5 and X and Y of -540.
     */
    public void setSizeRatio(float ratio) {
        float mWidth = getResources().getDisplayMetrics().widthPixels;


        setSize(mWidth * ratio);
        float scale = 1f / ratio;
        setScaleX(scale);
        setScaleY(scale);
        float offDis = -mWidth * (ratio - 1f) / 2f;
        setX(offDis);
        setY(offDis);
    }

    /**
     * Resets width and defaultWidth to the same value, so the next layout fits into a square box.
     */
    public void setSize(float width) {
        this.width = width;
        this.defaultWidth = width;

        this.viewWidth = width;
        this.viewHeight = width;

        if (ready) {
            updateLayout();
        }
    }

    public float getViewWidth() {
        return this.viewWidth;
    }

    public float getViewHeight() {
        return this.viewHeight;
    }

    /**
     * Always starts from 30 sp inside a width by defaultWidth box, so the result never builds on
     * an earlier shrink; it then sets viewWidth, viewHeight, textWidth, textHeight, offset and
     * bounds and passes the final layout to onLayoutChanged.
     */
    protected void updateLayout() {
        // Subclasses receive a null layout here and the view keeps its current viewWidth and
        // viewHeight.
        if (!layoutEnabled) {
            onLayoutChanged((StaticLayout) null);
            postLayout();
            return;
        }

        viewWidth = this.width;
        viewHeight = defaultWidth;

        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30f, getResources().getDisplayMetrics());

        StaticLayout textLayout;
        setTextSize(textSize);

        // Wrap width is the box minus padding on both sides, clamped at zero so a padding wider
        // than the box cannot give a negative width.
        int maxWidth = Math.max(0, (int) (viewWidth - padding * 2));
        textLayout = new StaticLayout(text, paint, maxWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        // Height from the top of the first line to the bottom of the last.
        int textHeight = textLayout.getLineBottom(textLayout.getLineCount() - 1) - textLayout.getLineTop(0);

        float maxHeight = viewHeight - 2 * padding;

        // last size scaled to the height, used as fallback when the text still does not fit
        float previous = textSize;

        // step 1: shrink the text towards the available height, at most three times
        {
            // Each round moves the size 60% of the way toward the size that would scale the height
            // to fit: size 90, max 300, height 500 gives previous 54 and new size 68.4.
            int retry = 3;
            while (textHeight > maxHeight && retry > 0) {
                retry--;

                previous = textSize * maxHeight / textHeight;
                textSize = (textSize - previous) * 0.4f + previous;
                setTextSize(textSize);
                maxWidth = Math.max(0, (int) (viewWidth - padding * 2));
                textLayout = new StaticLayout(text, paint, maxWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
                textHeight = textLayout.getLineBottom(textLayout.getLineCount() - 1) - textLayout.getLineTop(0);
            }
        }

        // step 2: shrink the text until only explicit line breaks split it into lines
        {
            // Shrinks by 1 px until the line count equals the newline count plus one, so soft
            // wraps disappear; the size stops at 1.
            while (textLayout.getLineCount() != countLines(text) + 1 && textSize > 1) {
                textSize -= 1;
                setTextSize(textSize);
                maxWidth = Math.max(0, (int) (viewWidth - padding * 2));
                textLayout = new StaticLayout(text, paint, maxWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
                textHeight = textLayout.getLineBottom(textLayout.getLineCount() - 1) - textLayout.getLineTop(0);
            }
        }

        // If the text is still too tall, fall back to previous, the last proportional size from
        // step 1, or the starting 30 sp when step 1 never ran.
        if (textHeight > maxHeight) {
            setTextSize(previous);
            maxWidth = Math.max(0, (int) (viewWidth - padding * 2));
            textLayout = new StaticLayout(text, paint, maxWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
            textHeight = textLayout.getLineBottom(textLayout.getLineCount() - 1) - textLayout.getLineTop(0);
        }

        // With centered alignment each line has its own left and right edges; the smallest left
        // and largest right give the block's width.
        float _minX = Integer.MAX_VALUE;
        float _maxX = 0;
        for (int i = 0; i < textLayout.getLineCount(); i++) {
            if (textLayout.getLineLeft(i) < _minX)
                _minX = textLayout.getLineLeft(i);
            if (textLayout.getLineRight(i) > _maxX)
                _maxX = textLayout.getLineRight(i);
        }

        StaticLayout lt = new StaticLayout(this.text, this.paint, Math.max(0, (int) (this.viewWidth - this.padding * 2)), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        textWidth = (_maxX - _minX) + 1;

        // The field textHeight comes from a layout at the full wrap width, while textWidth is the
        // widest line's extent plus one pixel.
        this.textHeight = lt.getHeight();

        // The view shrinks to the text plus padding on both sides: text 400 by 120 with 30 px
        // padding gives 460 by 180.
        viewHeight = this.textHeight + this.padding * 2;
        viewWidth = this.textWidth + this.padding * 2;

        // Relaid at the text's own width, truncated to int, so line edges are measured within the
        // text block.
        textLayout = new StaticLayout(this.text, this.paint, (int) textWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, false);

        _minX = Integer.MAX_VALUE;

        _maxX = 0;

        for (int i = 0; i < textLayout.getLineCount(); i++) {
            if (textLayout.getLineLeft(i) < _minX)
                _minX = textLayout.getLineLeft(i);
            if (textLayout.getLineRight(i) > _maxX)
                _maxX = textLayout.getLineRight(i);

        }

        offset = new PointF(padding, padding);
        // Bounds are the text extents shifted by the padding offset, in view coordinates.
        bounds = new RectF(_minX + offset.x, textLayout.getLineTop(0) + offset.y, _maxX + offset.x, textLayout.getLineBottom(textLayout.getLineCount() - 1) + offset.y);

        onLayoutChanged(textLayout);

        // 重置TextAnimText宽高
        postLayout();
    }

    private void postLayout() {
        // Deferred through the message queue; the listener sees the old layout-param size before
        // the change and the new, truncated one after it.
        post(new Runnable() {
            @Override
            public void run() {
                if (layoutListener != null)
                    layoutListener.onBeforeLayout(AnimateTextView.this,
                            getLayoutParams().width, getLayoutParams().height);

                getLayoutParams().width = (int) viewWidth;
                getLayoutParams().height = (int) viewHeight;
                setLayoutParams(getLayoutParams());

                if (layoutListener != null)
                    layoutListener.onAfterLayout(AnimateTextView.this,
                            getLayoutParams().width, getLayoutParams().height);
            }
        });
        invalidate();
    }

    protected void onLayoutChanged(StaticLayout layout) {

    }

    /**
     * Counts only '\n' characters, so "a\nb" gives 1 and the expected line count in updateLayout
     * is 2.
     */
    protected int countLines(String input) {
        int lines = 0;
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == '\n') {
                lines++;
            }
        }
        return lines;
    }

    /**
     * Becomes the local time only while not animating; an active animation overwrites progress on
     * every getLocalTime call.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Has side effects on lastTime, timeFraction and progress. Not animating, progress 0.5 with
     * duration 4000 returns 2000. Animating at speed 2, a 16 ms frame adds 16/2000 = 0.008 to
     * timeFraction. Past 1 it resets to 0 rather than keeping the remainder, and the result is
     * multiplied by the unscaled duration, so it stays within 0..duration at any speed.
     */
    protected long getLocalTime() {
        if (!animating) {
            return (long) (progress * duration);
        } else {
            long time = System.currentTimeMillis();

            if (lastTime < 0) {
                lastTime = time;
            }

            float dt = time - lastTime;
            lastTime = time;

            float duration = this.duration / speed;
            float rate = dt * 1f / duration;
            timeFraction += rate;
            if (timeFraction > 1) timeFraction = 0;

            progress = timeFraction;
            return (long) (timeFraction * this.duration);
        }
    }

    public float getPadding() {
        return padding;
    }

    /**
     * Takes effect only on the next updateLayout; defaultPadding and fontPadding are left
     * unchanged.
     */
    public void setPadding(float padding) {
        this.padding = padding;
    }

    /**
     * 0.5 maps to 0.75.
     */
    float easeOutQuad(float t) {
        return -(t * (t - 2));
    }

    /**
     * 0.25 maps to 0.125 and 0.75 to 0.875.
     */
    float easeInOutQuad(float t) {
        if (t < 0.5)
            return t * t * 2;
        return -t * t * 2 + t * 4 - 1;
    }

    /**
     * 0.5 maps to 0.875.
     */
    float easeOutCubic(float t) {
        return (float) (1.0f + (t - 1) * (t - 1) * (t - 1));
    }

    /**
     * 0.75 gives (t - 1) * 2 = -0.5, cubed -0.125, halved -0.0625, so 0.9375.
     */
    float easeInOutCubic(float t) {
        if (t < 0.5f) {
            return 4f * t * t * t;
        } else {
            return (float) (1f + 0.5f * ((t - 1) * 2f) * ((t - 1) * 2f) * ((t - 1) * 2f));
        }
    }

    float easeInOutExpo(float t) {
        // Exact 0 and 1 are returned as they are, because the power formulas only come close to
        // them; 0.25 maps to 0.5 * 2^-5 = 0.015625.
        if (t == 0 || t == 1) return t;
        if (t < 0.5) return (float) (0.5f * Math.pow(2, 20 * t - 10));
        return (float) Math.pow(2, -20 * t + 10) * -0.5f + 1f;
    }

    /**
     * Overshoots past 1 before settling: 0.8 gives t = 0.2 and a result of about 1.11, while 0 and
     * 1 map to 0 and 1.
     */
    float easeOutBack(float v) {
        float t = (1 - v);
        return 1f - (t * t * t - t * (float) Math.sin(t * Math.PI));
    }

    /**
     * Computes 1 - (1 - mD)^(2 * mK), with mK of 1 taking the plain square: mD 0.5 and mK 1 give
     * 0.75.
     */
    float easeOutPower(float mD, float mK) {
        double d;
        if (mK == 1) {
            double t = 1.0 - mD;
            d = t * t;
        } else {
            d = Math.pow(1.0 - mD, mK * 2);
        }

        return (float) (1.0 - d);
    }

    /**
     * Computes progress^(2 * overshoot): 0.5 with overshoot 1 gives 0.25.
     */
    float easeInPower(float progress, float overshoot) {
        if (overshoot == 1) {
            return progress * progress;
        }

        return (float) Math.pow(progress, overshoot * 2);
    }

    /**
     * Maps 0 to 0, 0.5 to 0.5 and 1 to 1 along a cosine curve.
     */
    float easeInOutSine(float t) {
        return (float) (0.5f + Math.cos(Math.PI * (t + 1)) / 2f);
    }

    protected void logDebug(String str) {
        Log.e("--------", str);
    }
}
