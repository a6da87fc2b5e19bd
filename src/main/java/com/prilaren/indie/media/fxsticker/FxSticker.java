package com.prilaren.indie.media.fxsticker;

import java.util.List;

/**
 * A frame-sequence sticker built from a StickerEffect. duration is in seconds; frames are image
 * paths played in order, and playback stops on completeFrameIndex. The ratios place the sticker
 * inside its container, as fractions of the container size.
 */
public class FxSticker {
    public int type;
    public float duration;
    public List<String> frames;
    public int completeFrameIndex;
    public float ratioContainer;
    public float ratioSticker;
    public float stickerRatioWidth;
    public float stickerRatioHeight;
    public float stickerRatioLeft;
    public float stickerRatioTop;
    public float stickerRatioRight;
    public float stickerRatioBottom;
    public float opacity = 1.0f;
    public boolean fullScreen;
}
