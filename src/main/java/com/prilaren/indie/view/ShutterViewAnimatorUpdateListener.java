/*
 * Animator update listener that fixes a ShutterView, an int index and a float value at
 * construction; on every animation update it forwards all three, plus the ValueAnimator, to
 * ShutterView.onShutterAnimUpdate.
 */
package com.prilaren.indie.view;

import android.animation.ValueAnimator;

public final class ShutterViewAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final float value;
    private final int index;
    private final ShutterView view;

    public ShutterViewAnimatorUpdateListener(ShutterView shutterView, int i, float f) {
        this.view = shutterView;
        this.index = i;
        this.value = f;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        ShutterView.onShutterAnimUpdate(this.view, this.index, this.value, valueAnimator);
    }
}
