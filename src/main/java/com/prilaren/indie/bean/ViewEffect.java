/*
 * Effect bean describing overlay decor images for the top, bottom, left and full screen, plus an
 * optional named layer, a layer shader and fonts. Each decor getter sizes its bitmap from the
 * video size and the decor's size ratio, then loads the image file under ConfigManager.sdDir at
 * that size through EncryptShaderUtil. Blend images also resolve under sdDir, and canAdjust
 * depends on having blend images.
 */
package com.prilaren.indie.bean;

import android.graphics.Bitmap;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.utils.EncryptShaderUtil;

import java.io.File;
import java.util.List;

public class ViewEffect extends BaseEffect {

    @JsonProperty("beAffected")
    public boolean beAffected;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("layerName")
    public String layerName;

    @JsonProperty("topDecor")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ImageDecor topDecor;

    @JsonProperty("bottomDecor")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ImageDecor bottomDecor;

    @JsonProperty("fullScreenDecor")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ImageDecor fullScreenDecor;

    @JsonProperty("leftDecor")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ImageDecor leftDecor;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("layerShader")
    public LayerShader layerShader;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("fonts")
    public List<String> fonts;

    @JsonIgnore
    public boolean haveViewName() {
        // Whitespace-only names count as absent, so a name of two spaces returns false.
        return layerName != null && layerName.trim().length() > 0;
    }

    @JsonIgnore
    public boolean haveEffectView() {
        // True when any of the four decors is set or a non-blank layer name exists; fonts and
        // layerShader do not count.
        return topDecor != null || bottomDecor != null || fullScreenDecor != null || leftDecor != null || haveViewName();
    }

    @JsonIgnore
    public Bitmap getTopDecor(int videogWidth, int videoHeight) {
        // Returns null for a missing decor, a non-positive video size, or a computed size that
        // truncates to 0; videoHeight is only range-checked here.
        if (topDecor != null) {
            if (videogWidth > 0 && videoHeight > 0) {
                int bitmapWidth = videogWidth;
                // Width follows the video and height keeps the decor's ratio, so 1080 wide with
                // ratio 4 gives 270. The int cast truncates, so a very large ratio can drop the
                // height to 0 and return null.
                int bitmapHeight = (int) (bitmapWidth / topDecor.getSizeRatio());
                if (bitmapWidth <= 0 || bitmapHeight <= 0) {
                    return null;
                }
                File file = new File(ConfigManager.sdDir, topDecor.imageName);
                return EncryptShaderUtil.instance.getImageFromFullPath(file.getPath(), bitmapWidth, bitmapHeight);
            }
        }

        return null;
    }

    @JsonIgnore
    public Bitmap getBottomDecor(int videogWidth, int videoHeight) {
        if (bottomDecor != null) {
            if (videogWidth > 0 && videoHeight > 0) {
                int bitmapWidth = videogWidth;
                int bitmapHeight = (int) (bitmapWidth / bottomDecor.getSizeRatio());
                if (bitmapWidth <= 0 || bitmapHeight <= 0) {
                    return null;
                }
                File file = new File(ConfigManager.sdDir, bottomDecor.imageName);
                return EncryptShaderUtil.instance.getImageFromFullPath(file.getPath(), bitmapWidth, bitmapHeight);
            }
        }

        return null;
    }

    @JsonIgnore
    public Bitmap getFullScreenDecor(int videogWidth, int videoHeight) {
        if (fullScreenDecor != null) {
            if (videogWidth > 0 && videoHeight > 0) {
                int bitmapWidth = videogWidth;
                // Sized from the video width like the top decor, so a 1080-wide video with ratio 2
                // gives a 1080 by 540 bitmap whatever the video height.
                int bitmapHeight = (int) (bitmapWidth / fullScreenDecor.getSizeRatio());
                if (bitmapWidth <= 0 || bitmapHeight <= 0) {
                    return null;
                }
                File file = new File(ConfigManager.sdDir, fullScreenDecor.imageName);
                return EncryptShaderUtil.instance.getImageFromFullPath(file.getPath(), bitmapWidth, bitmapHeight);
            }
        }

        return null;
    }

    @JsonIgnore
    public Bitmap getLeftDecor(int videogWidth, int videoHeight) {
        if (leftDecor != null) {
            if (videogWidth > 0 && videoHeight > 0) {
                // Unlike the other decors, height follows the video and width is derived from it,
                // so 1920 high with ratio 2 gives 3840 wide.
                int bitmapHeight = videoHeight;
                int bitmapWidth = (int) (bitmapHeight * leftDecor.getSizeRatio());
                if (bitmapWidth <= 0 || bitmapHeight <= 0) {
                    return null;
                }
                File file = new File(ConfigManager.sdDir, leftDecor.imageName);
                return EncryptShaderUtil.instance.getImageFromFullPath(file.getPath(), bitmapWidth, bitmapHeight);
            }
        }

        return null;
    }

    @Override
    @JsonIgnore
    public List<BlendImage> getEffectBlendImages() {
        return super.getEffectBlendImages(ConfigManager.sdDir);
    }

    @Override
    @JsonIgnore
    public List<BlendImage> getLutBlendImages() {
        return super.getLutBlendImages(ConfigManager.sdDir);
    }

    @Override
    @JsonIgnore
    public List<BlendImage> getMultiLutBlendImages() {
        return super.getMultiLutBlendImages(ConfigManager.sdDir);
    }

    /**
     * Unlike VideoEffect, there is no flag field here; only a non-empty blendImages list makes the
     * effect adjustable.
     */
    @Override
    @JsonIgnore
    public boolean canAdjust() {
        return blendImages != null && blendImages.size() > 0;
    }

    /**
     * Hazy adjustment is always off for this type, whatever effectParams holds.
     */
    @Override
    public boolean canAdjustHazy() {
        return false;
    }
}
