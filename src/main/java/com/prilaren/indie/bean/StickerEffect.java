/*
 * Effect bean describing a numbered PNG frame sequence and a placement box, and converting both
 * into an FxSticker. Frame paths are built from srcDir, imagesPrefix and the inclusive range
 * startNum to endNum under ConfigManager.sdDir. Pixel sizes and margins become fractions of the
 * container size, and generateFxSticker gathers all these derived values into one new object.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.media.fxsticker.FxSticker;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class StickerEffect extends BaseEffect {

    @JsonProperty("srcDir")
    public String srcDir;

    @JsonProperty("startNum")
    public int startNum;

    @JsonProperty("endNum")
    public int endNum;

    @JsonProperty("imagesPrefix")
    public String imagesPrefix;

    @JsonProperty("duration")
    public float duration;

    @JsonProperty("completeFrameNum")
    public int completeFrameNum;

    //--------------- sticker position params -------------
    @JsonProperty("fullScreen")
    public boolean fullScreen;

    /**
     * Field initializers stay in effect when the JSON omits a key, so a missing opacity is 1.0 and
     * every missing size or margin is -1.
     */
    @JsonProperty("opacity")
    public float opacity = 1.0f;

    @JsonProperty("containerWidth")
    public int containerWidth = -1;
    @JsonProperty("containerHeight")
    public int containerHeight = -1;

    @JsonProperty("width")
    public int width = -1;
    @JsonProperty("height")
    public int height = -1;

    @JsonProperty("marginLeft")
    public int marginLeft = -1;
    @JsonProperty("marginTop")
    public int marginTop = -1;
    @JsonProperty("marginRight")
    public int marginRight = -1;
    @JsonProperty("marginBottom")
    public int marginBottom = -1;

    /**
     * The range includes both ends. With startNum 1, endNum 3, srcDir fire and prefix f_, the
     * result runs from sdDir/fire/f_1.png to sdDir/fire/f_3.png, and an endNum below startNum
     * gives an empty list.
     */
    @JsonIgnore
    public List<String> getStickerFrames() {
        List<String> frames = new ArrayList<>();
        for (int i = startNum; i <= endNum; i++) {
            frames.add(ConfigManager.sdDir.getPath() + "/" + srcDir + "/" + imagesPrefix + i + ".png");
        }
        return frames;
    }

    /**
     * Uses the same numbering as getStickerFrames but returns bare file names, so index i in both
     * lists names the same frame.
     */
    @JsonIgnore
    public List<String> getStickerFrameNames() {
        List<String> frames = new ArrayList<>();
        for (int i = startNum; i <= endNum; i++) {
            frames.add(imagesPrefix + i + ".png");
        }
        return frames;
    }

    @JsonIgnore
    @Override
    public List<BlendImage> getLutBlendImages() {
        return super.getLutBlendImages(ConfigManager.sdDir);
    }

    /**
     * Turns a frame number into a list index; startNum 5 and completeFrameNum 12 give index 7.
     */
    @JsonIgnore
    public int getCompleteFrameIndex() {
        return completeFrameNum - startNum;
    }

    /**
     * Uses float division, so a zero containerHeight gives infinity or NaN rather than an
     * exception; a 1080 by 1920 container gives 0.5625.
     */
    @JsonIgnore
    public float getRatioContainer() {
        return containerWidth * 1.f / containerHeight;
    }

    @JsonIgnore
    public float getRatioSticker() {
        return width * 1.f / height;
    }

    @JsonIgnore
    public float getStickerRatioWidth() {
        return width * 1f / containerWidth;
    }

    @JsonIgnore
    public float getStickerRatioHeight() {
        return height * 1f / containerWidth;
    }

    /**
     * -1 marks an unset margin and passes through as -1f instead of being divided; marginLeft 108
     * in a 1080-wide container gives 0.1.
     */
    @JsonIgnore
    public float getStickerRatioLeft() {
        return marginLeft == -1 ? -1f : marginLeft * 1f / containerWidth;
    }

    @JsonIgnore
    public float getStickerRatioTop() {
        return marginTop == -1 ? -1f : marginTop * 1f / containerHeight;
    }

    @JsonIgnore
    public float getStickerRatioRight() {
        return marginRight == -1 ? -1f : marginRight * 1f / containerWidth;
    }

    @JsonIgnore
    public float getStickerRatioBottom() {
        return marginBottom == -1 ? -1f : marginBottom * 1f / containerHeight;
    }

    /**
     * stickerType is copied as given, and every other field comes from this bean's own values or
     * derived ratios, so those values must be loaded before calling.
     */
    @JsonIgnore
    public FxSticker generateFxSticker(int stickerType) {
        FxSticker fxSticker = new FxSticker();

        fxSticker.type = stickerType;
        fxSticker.duration = duration;
        fxSticker.frames = getStickerFrames();
        fxSticker.completeFrameIndex = getCompleteFrameIndex();

        fxSticker.ratioContainer = getRatioContainer();
        fxSticker.ratioSticker = getRatioSticker();
        fxSticker.stickerRatioWidth = getStickerRatioWidth();
        fxSticker.stickerRatioHeight = getStickerRatioHeight();
        fxSticker.stickerRatioLeft = getStickerRatioLeft();
        fxSticker.stickerRatioTop = getStickerRatioTop();
        fxSticker.stickerRatioRight = getStickerRatioRight();
        fxSticker.stickerRatioBottom = getStickerRatioBottom();

        // default value is 1.0f.
        fxSticker.opacity = opacity;
        fxSticker.fullScreen = fullScreen;

        return fxSticker;
    }

    @JsonIgnore
    @Override
    public boolean hasCanAdjustTexture() {
        return false;
    }

}
