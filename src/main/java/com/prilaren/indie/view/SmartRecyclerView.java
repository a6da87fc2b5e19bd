package com.prilaren.indie.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose fling speed can be scaled, and that scrolls an item to its middle.
 */
public class SmartRecyclerView extends RecyclerView {

    /**
     * Factor applied to every fling velocity; 1 keeps RecyclerView's own fling.
     */
    private float speed = 1.0f;

    public SmartRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SmartRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Below 1 a fling travels less far and slower, above 1 further.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * speed), (int) (velocityY * speed));
    }

    /**
     * Scrolls smoothly until the item at position sits in the middle of the list.
     */
    public void smoothScrollToCenter(int position) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || position < 0) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }
}
