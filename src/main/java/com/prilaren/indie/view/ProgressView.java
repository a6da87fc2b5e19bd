/*
 * Draws a circular progress ring: a full background circle, then a clockwise arc from the top
 * sized by progress over maxProgress, and optionally the percentage in the middle. The constructor
 * reads styled attributes and builds the paints once. onDraw recomputes the center from the
 * current size on each pass, and setProgress stores the value and schedules a redraw.
 */
package com.prilaren.indie.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prilaren.indie.R;

/**
 * 自定义圆形进度条
 *
 */

public class ProgressView extends View {

    //画笔
    protected Paint progressPaint;
    //画笔
    protected Paint backgroundPaint;
    // 圆心x坐标
    protected int centerX;
    // 圆心y坐标
    protected int centerY;
    // 半径
    protected float radius;
    //进度条背景颜色
    protected int backgroundColor;
    //中间填充颜色
    protected int centerColor;
    //进度条和文字颜色
    protected int progressColor;
    // 圆画笔宽度
    protected float strokeWidth;
    //尺寸    文字高度    文字宽度
    protected float size,textHeight,textWidth;
    //最大进度
    protected int maxProgress = 100;
    //当前进度
    protected int progress;
    //画笔
    protected Paint textPaint;
    //画笔
    protected Paint centerPaint;
    //是否显示中间的进度
    protected boolean showText;

    /**
     *   获取自定义的属性
     */
    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initPaints, since the paints take their colors, stroke
        // width and text size from them.
        readAttributes(context,attrs);
        //初始化画笔
        initPaints();
    }

    /**
     *  解析配置属性
     * @param context 上下文参数
     * @param attrs   属性集
     */
    protected void readAttributes(Context context, AttributeSet attrs) {
        // Values are read by index with the given defaults, and the array is recycled only after
        // the last read.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TasksCompletedView,
                0, 0);
        //获取自定义属性值。第二个参数是默认值
        size = typedArray.getDimension(
                1,
                80);
        strokeWidth = typedArray.getDimension(
                7,
                10);
        centerColor = typedArray.getColor(
                0,
                Color.WHITE);
        progressColor = typedArray.getColor(
                3,
                Color.WHITE);
        backgroundColor = typedArray.getColor(
                2,
                Color.WHITE);
        showText = typedArray.getBoolean(5,
                false);
        try{
            radius = typedArray.getDimension(4,0);
        }catch (UnsupportedOperationException e){

        }
        // A missing or zero radius falls back to size plus half the stroke, e.g. 80 + 10 / 2 = 85;
        // the catch above also leaves radius at 0, so that case lands here too.
        radius = radius == 0 ?size+strokeWidth/2:radius;
        typedArray.recycle();
    }


    /**
     * 初始化画笔
     */
    protected void initPaints() {
        //中间填充的画笔
        centerPaint = new Paint();
        //抗锯齿
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(centerColor);
        centerPaint.setStyle(Paint.Style.FILL);

        //画圆形的画笔
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        //设置颜色
        backgroundPaint.setColor(backgroundColor);
        //描边
        backgroundPaint.setStyle(Paint.Style.STROKE);
        //描边宽度
        backgroundPaint.setStrokeWidth(strokeWidth);

        //画可以变化的进度圆圈
        progressPaint = new Paint();
        //抗锯齿
        progressPaint.setAntiAlias(true);
        //设置颜色
        progressPaint.setColor(progressColor);
        //描边
        progressPaint.setStyle(Paint.Style.STROKE);
        //描边宽度
        progressPaint.setStrokeWidth(strokeWidth);

        //显示进度文字的画笔
        if(showText) {
            // textPaint exists only when showText is set, and onDraw uses it only under the same
            // flag.
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(progressColor);
            textPaint.setTextSize(size/2);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Full line height from ascent to descent, rounded up; onDraw offsets the baseline by
            // a quarter of it.
            textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //初始化圆心位置
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        //绘制进度圆形的背景
        RectF background = new RectF();
        background.left = centerX - radius;
        background.top = centerY- radius;
        background.right = radius*2+(centerX- radius);
        background.bottom = radius*2+(centerY- radius);
        //每次都会重新绘制整个控件，并不是只绘制进度条
        canvas.drawArc(background, 0, 360, false, backgroundPaint);
        if (progress > 0) {
            //绘制进度条
            RectF rectF = new RectF();
            //绘制进度条背景的矩形范围,顺时针画。
            rectF.left = centerX- radius;
            rectF.top = centerY- radius;
            rectF.right = radius*2+(centerX- radius);
            rectF.bottom =  radius*2+(centerY- radius);
            // The sweep is the progress fraction of 360 degrees, starting at -90, the top:
            // progress 25 of 100 sweeps 90 degrees to the right-hand side. Nothing but the
            // background is drawn when progress is 0 or less.
            canvas.drawArc(rectF, -90, 360 * ((float) progress / (float) maxProgress), false, progressPaint);
            if(showText) {
                String percent = progress + "%";
                textWidth = textPaint.measureText(percent, 0, percent.length());
                // The text is centered horizontally by its measured width.
                canvas.drawText(percent,centerX -textWidth/2,centerY+textHeight/4,textPaint);
            }

        }
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        // The value is stored as given; postInvalidate only queues the redraw, so this may be
        // called off the UI thread.
        this.progress = progress;
        //post一个二次绘制的消息
        postInvalidate(); // invoked the onDraw() function
    }

    /*
    获取最大进度
     */
    public long getTotalProgress() {
        // Returns maxProgress widened to long.
        return maxProgress;
    }

}
