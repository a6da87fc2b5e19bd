package com.prilaren.indie.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Height animations for the camera screen's effect and filter lists and their category rows.
 */
public class ViewAnimator {

    private static final long DURATION = 200;

    private static final Map<View, ValueAnimator> RUNNING = new WeakHashMap<>();

    /**
     * The view is made visible at the start height before the animation runs, so it never shows
     * at its old size.
     */
    public static void animateHeight(View view, int from, int to) {
        animateHeightWithListener(view, from, to, null);
    }

    public static void animateCategoryHeight(View view, int from, int to) {
        animateHeightWithListener(view, from, to, null);
    }

    /**
     * The listener, when given, hears the animation's start and end; a view that ends at height 0
     * stays visible unless the listener hides it.
     */
    public static void animateHeightWithListener(View view, int from, int to, Animator.AnimatorListener listener) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        ValueAnimator running = RUNNING.remove(view);
        if (running != null) {
            running.cancel();
        }
        setHeight(view, from);
        view.setVisibility(View.VISIBLE);

        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(animation -> setHeight(view, (int) animation.getAnimatedValue()));
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (RUNNING.get(view) == animation) {
                    RUNNING.remove(view);
                }
            }
        });
        RUNNING.put(view, animator);
        animator.setDuration(DURATION);
        animator.start();
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }
}
