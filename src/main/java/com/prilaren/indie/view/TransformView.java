package com.prilaren.indie.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The touch layer over the editor's preview while the canvas panel is open: one finger drags the
 * media, two fingers drag and pinch it. Each move reports what changed since the previous one,
 * since the drawer adds every report onto the transform it already has.
 */
public class TransformView extends View {

    public interface OnTransformChangeListener {
        /**
         * @param tx, ty the move of the fingers' centre in pixels (y grows downward)
         * @param px, py the pinch's change of scale, e.g. 0.1 when the fingers spread 10% apart;
         *               the pinch scales both ways alike, so py equals px
         */
        void onTransformChanged(float tx, float ty, float px, float py);
    }

    private OnTransformChangeListener changeListener;
    private float lastX;
    private float lastY;
    /**
     * Distance between the first two fingers at the last report; 0 while only one is down.
     */
    private float lastSpan;

    public TransformView(Context context) {
        this(context, null);
    }

    public TransformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChangeListener(OnTransformChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A finger coming or going moves the centre, so the next move starts from here.
                startFrom(event, event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            default:
                break;
        }
        return true;
    }

    private void startFrom(MotionEvent event, int leavingIndex) {
        lastX = centreX(event, leavingIndex);
        lastY = centreY(event, leavingIndex);
        lastSpan = span(event, leavingIndex);
    }

    private void onMove(MotionEvent event) {
        float x = centreX(event, -1);
        float y = centreY(event, -1);
        float span = span(event, -1);
        float scale = lastSpan > 0 && span > 0 ? span / lastSpan - 1.0f : 0.0f;
        float tx = x - lastX;
        float ty = y - lastY;
        lastX = x;
        lastY = y;
        lastSpan = span;
        if (changeListener != null) {
            changeListener.onTransformChanged(tx, ty, scale, scale);
        }
    }

    /**
     * The pointers that stay down: all but leavingIndex (-1 for none), at most two.
     */
    private static int[] pointers(MotionEvent event, int leavingIndex) {
        int[] result = new int[2];
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i != leavingIndex) {
                result[count++] = i;
            }
        }
        if (count == 1) {
            return new int[]{result[0]};
        }
        return count == 0 ? new int[0] : result;
    }

    private static float centreX(MotionEvent event, int leavingIndex) {
        int[] p = pointers(event, leavingIndex);
        if (p.length == 0) return 0;
        return p.length == 1 ? event.getX(p[0]) : (event.getX(p[0]) + event.getX(p[1])) / 2;
    }

    private static float centreY(MotionEvent event, int leavingIndex) {
        int[] p = pointers(event, leavingIndex);
        if (p.length == 0) return 0;
        return p.length == 1 ? event.getY(p[0]) : (event.getY(p[0]) + event.getY(p[1])) / 2;
    }

    private static float span(MotionEvent event, int leavingIndex) {
        int[] p = pointers(event, leavingIndex);
        if (p.length < 2) return 0;
        float dx = event.getX(p[0]) - event.getX(p[1]);
        float dy = event.getY(p[0]) - event.getY(p[1]);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
