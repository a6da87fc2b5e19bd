/*
 * Slides a view by animating its top margin between two pixel values. The view must sit in a
 * LinearLayout, because its layout params are cast to LinearLayout.LayoutParams at start and on
 * every frame. The shorter overloads use 200 ms. The optional callback runs when the animator
 * ends.
 */
package com.prilaren.album.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

public class AnimationHelper {

    public interface AnimationEndCallback {
        void onFinished();
    }

    public static void animateMargin(View view, int from, int to) {
        animateMargin(view, from, to, 200, null);
    }

    public static void animateMargin(View view, int from, int to, AnimationEndCallback callback) {
        animateMargin(view, from, to, 200, callback);
    }

    public static void animateMargin(View view, int from, int to, long duration, AnimationEndCallback callback) {
        if (view == null) {
            // A null view starts no animation, and the callback is never called.
            return;
        }
        // The margin jumps to from and the view is made visible before starting, so the first
        // frame matches the start value even for a hidden view.
        view.clearAnimation();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = from;
        view.setLayoutParams(layoutParams);
        view.setVisibility(View.VISIBLE);

        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        // Each frame writes the animated int into the params and calls setLayoutParams to
        // relayout; from 0 to -300 over 200 ms steps through the values in between.
        animator.addUpdateListener(animation -> updateTopMargin(view, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel, so the callback fires either way.
                view.clearAnimation();
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        animator.setDuration(duration);
        animator.start();
    }

    private static void updateTopMargin(View view, ValueAnimator animator) {
        int value = (int) animator.getAnimatedValue();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = value;
        view.setLayoutParams(layoutParams);
    }
}
