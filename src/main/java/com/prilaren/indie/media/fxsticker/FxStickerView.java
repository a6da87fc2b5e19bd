package com.prilaren.indie.media.fxsticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import com.prilaren.utils.EncryptShaderUtil;

/**
 * Shows a frame-sequence sticker over the preview. The sticker's design canvas is fitted to the
 * view's width; its box comes from the sticker's ratios (or the whole view when fullScreen), with
 * top and left margins measured from the top-left and right and bottom margins from the far
 * edges. The frame shown follows setCurrentTime (the editor's playback), or the view's own clock
 * after play() (the camera); a static sticker shows its complete frame.
 */
public class FxStickerView extends View {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF box = new RectF();
    private FxSticker sticker;
    private int containerWidth;
    private int containerHeight;

    private int frameIndex = -1;
    private int loadedIndex = -1;
    private Bitmap frame;

    private boolean playing;
    private long playStart;

    public FxStickerView(Context context) {
        super(context);
    }

    /**
     * Sets the sticker up for the camera, which then starts it with play().
     */
    public void init(FxSticker sticker, int containerWidth, int containerHeight) {
        setSticker(sticker, containerWidth, containerHeight);
    }

    /**
     * An animated sticker, starting on its first frame.
     */
    public void setSticker(FxSticker sticker, int containerWidth, int containerHeight) {
        this.sticker = sticker;
        loadedIndex = -1;
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        setAlpha(sticker.opacity);
        showFrame(0);
    }

    /**
     * A still sticker on its complete frame.
     */
    public void setStaticSticker(FxSticker sticker, int containerWidth, int containerHeight) {
        this.sticker = sticker;
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        setAlpha(sticker.opacity);
        showFrame(sticker.completeFrameIndex);
    }

    /**
     * Length of one run through the frames, at least 1 µs.
     */
    public long getDurationUs() {
        if (sticker == null) {
            return 1;
        }
        return Math.max(1L, (long) (sticker.duration * 1000000L));
    }

    /**
     * Shows the frame due at timeUs into the run; times past the end show the last frame.
     */
    public void setCurrentTime(long timeUs) {
        if (sticker == null || sticker.frames == null || sticker.frames.isEmpty()) {
            return;
        }
        int count = sticker.frames.size();
        int index = (int) (Math.max(0, timeUs) * count / getDurationUs());
        showFrame(Math.min(index, count - 1));
    }

    /**
     * Runs the frames over and over on the view's own clock until the view is detached.
     */
    public void play() {
        playing = true;
        playStart = SystemClock.uptimeMillis();
        postOnAnimation(this::tick);
    }

    private void tick() {
        if (!playing) {
            return;
        }
        long elapsedUs = (SystemClock.uptimeMillis() - playStart) * 1000L;
        setCurrentTime(elapsedUs % getDurationUs());
        postOnAnimation(this::tick);
    }

    private void showFrame(int index) {
        if (sticker == null || sticker.frames == null || index < 0 || index >= sticker.frames.size()) {
            return;
        }
        frameIndex = index;
        invalidate();
    }

    private void updateBox(int viewWidth, int viewHeight) {
        if (sticker.fullScreen) {
            box.set(0, 0, viewWidth, viewHeight);
            return;
        }
        // the design canvas is as wide as the view; its height follows its own ratio
        float canvasHeight = sticker.ratioContainer > 0 ? viewWidth / sticker.ratioContainer : viewHeight;
        float width = sticker.stickerRatioWidth * viewWidth;
        float height = sticker.stickerRatioHeight * viewWidth;
        float left;
        if (sticker.stickerRatioLeft != -1f) {
            left = sticker.stickerRatioLeft * viewWidth;
        } else if (sticker.stickerRatioRight != -1f) {
            left = viewWidth - sticker.stickerRatioRight * viewWidth - width;
        } else {
            left = (viewWidth - width) / 2f;
        }
        float top;
        if (sticker.stickerRatioTop != -1f) {
            top = sticker.stickerRatioTop * canvasHeight;
        } else if (sticker.stickerRatioBottom != -1f) {
            top = viewHeight - sticker.stickerRatioBottom * canvasHeight - height;
        } else {
            top = (viewHeight - height) / 2f;
        }
        box.set(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sticker == null || frameIndex < 0) {
            return;
        }
        int viewWidth = getWidth() > 0 ? getWidth() : containerWidth;
        int viewHeight = getHeight() > 0 ? getHeight() : containerHeight;
        updateBox(viewWidth, viewHeight);
        if (loadedIndex != frameIndex) {
            if (frame != null) {
                frame.recycle();
            }
            frame = EncryptShaderUtil.instance.getImageFromFullPath(sticker.frames.get(frameIndex),
                    Math.max(1, (int) box.width()), Math.max(1, (int) box.height()));
            loadedIndex = frameIndex;
        }
        if (frame != null && !frame.isRecycled()) {
            canvas.drawBitmap(frame, null, box, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        playing = false;
        if (frame != null) {
            frame.recycle();
            frame = null;
        }
        loadedIndex = -1;
    }
}
