package com.prilaren.indie.media.effectview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilaren.indie.bean.ViewEffect;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Overlay layer of a view effect, laid over the preview and drawn into the GL pipeline. The base
 * layer shows the effect's decor images (top, bottom, full screen, left); the top and bottom ones
 * become topAnchorView and bottomAnchorView, which subclasses place their texts against.
 * Subclasses add their texts in applyEffect and refresh them in scheduleUpdate.
 */
public class EffectLayerView extends RelativeLayout {

    protected View topAnchorView;
    protected View bottomAnchorView;

    private ViewEffect effect;
    private boolean applied;

    public EffectLayerView(Context context) {
        super(context);
    }

    /**
     * Builds the layer for a preview of the given size; the camera's entry point, the same as
     * setup.
     */
    public void init(ViewEffect effect, int preViewWidth, int preViewHeight) {
        setup(effect, preViewWidth, preViewHeight);
    }

    /**
     * Builds the layer for a preview of the given size and shows the first texts.
     */
    public void setup(ViewEffect effect, int preViewWidth, int preViewHeight) {
        this.effect = effect;
        removeAllViews();
        topAnchorView = null;
        bottomAnchorView = null;
        applyEffect(effect, preViewWidth, preViewHeight);
        applied = effect != null;
        scheduleUpdate();
    }

    /**
     * Adds the decor images, sized from the preview by ViewEffect.
     */
    public void applyEffect(ViewEffect effect, int preViewWidth, int preViewHeight) {
        if (effect == null) {
            return;
        }
        Bitmap full = effect.getFullScreenDecor(preViewWidth, preViewHeight);
        if (full != null) {
            addDecor(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        Bitmap top = effect.getTopDecor(preViewWidth, preViewHeight);
        if (top != null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, top.getHeight());
            params.addRule(ALIGN_PARENT_TOP);
            topAnchorView = addDecor(top, params);
        }
        Bitmap bottom = effect.getBottomDecor(preViewWidth, preViewHeight);
        if (bottom != null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, bottom.getHeight());
            params.addRule(ALIGN_PARENT_BOTTOM);
            bottomAnchorView = addDecor(bottom, params);
        }
        Bitmap left = effect.getLeftDecor(preViewWidth, preViewHeight);
        if (left != null) {
            LayoutParams params = new LayoutParams(left.getWidth(), LayoutParams.MATCH_PARENT);
            params.addRule(ALIGN_PARENT_LEFT);
            addDecor(left, params);
        }
    }

    private ImageView addDecor(Bitmap bitmap, LayoutParams params) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageBitmap(bitmap);
        addView(image, params);
        return image;
    }

    /**
     * Refreshes the layer's texts; the base layer has none.
     */
    public void scheduleUpdate() {
    }

    /**
     * True once the layer has been built from an effect.
     */
    protected boolean canUpdate() {
        return applied && effect != null;
    }

    /**
     * The current time in the given SimpleDateFormat pattern, in the device's locale.
     */
    protected String formatTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Called as the edited video plays, so the texts follow the clock.
     */
    public void updateFrame() {
        scheduleUpdate();
    }

    /**
     * Called regularly over the camera preview: refreshes the texts and redraws the layer.
     */
    public void refresh() {
        updateFrame();
        invalidate();
    }

    public ViewGroup.LayoutParams getMatchParentParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
