package com.prilaren.indie.media.fxsticker;

import java.util.List;

/**
 * A frame-sequence sticker built from a StickerEffect. duration is the length of one run in
 * seconds; frames are image paths played in order; completeFrameIndex is the frame a still sticker
 * shows. ratioContainer is the design canvas's width over height; the sticker's size, left and
 * top/right/bottom margins are fractions of the canvas (-1 for a margin that is not set).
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
