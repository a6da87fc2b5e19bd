/*
 * Effect maps one effect entry from JSON through Jackson and adds runtime-only fields that Jackson
 * skips. The integer type chooses which nested effect object matters. Each capability query
 * switches on type, requires that object to be non-null, and usually asks it for its own flag.
 * Display name and tag follow the default locale. The cover is looked up as a file under
 * ConfigManager.coversDir or as a URL from ResourceManager. Unlocking depends on the free flag or
 * the global Billing.hasSubscription.
 */
package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.manager.ResourceManager;

import java.io.File;
import java.util.Locale;

/**
 * Public fields are bound by their JsonProperty keys, so renaming a Java field is safe but
 * changing a key breaks existing JSON.
 */
public class Effect {
    @JsonProperty("id")
    public int id;
    @JsonProperty("type")
    public int type = -1;
    @JsonProperty("showImage")
    public String showImage;
    @JsonProperty("fileName")
    public String fileName;
    @JsonProperty("displayName")
    public String displayName;
    @JsonProperty("displayName_zh")
    public String displayNameZh;
    @JsonProperty("tag")
    public String tag;
    @JsonProperty("tag_zh")
    public String tagZh;
    @JsonProperty("free")
    public boolean free;
    /**
     * NON_NULL leaves this nested object out of serialized output when it is null; the same
     * applies to the next five fields.
     */
    @JsonProperty("starEffect")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public StarEffect starEffect;
    @JsonProperty("prismEffect")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public PrismEffect prismEffect;
    @JsonProperty("videoEffect")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public VideoEffect videoEffect;
    /**
     * The JSON key effectLayer binds to viewEffect, which is the object consulted for TYPE_IMG.
     */
    @JsonProperty("effectLayer")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public ViewEffect viewEffect;
    @JsonProperty("stickerEffect")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public StickerEffect stickerEffect;
    @JsonProperty("kiraEffect")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public KiraEffect kiraEffect;
    /**
     * These four fields lack the NON_NULL annotation, so whether a null is written depends on the
     * mapper's inclusion setting.
     */
    @JsonProperty("mixEffect")
    public MixEffect mixEffect;
    @JsonProperty("prequelEffect")
    public PrequelEffect prequelEffect;
    @JsonProperty("stellarEffect")
    public StellarEffect stellarEffect;
    @JsonProperty("newStarEffect")
    public NewStarEffect newStarEffect;

    /**
     * Fields marked JsonIgnore are neither read from nor written to JSON, so code must set them
     * after loading; colorString keeps this default on each new instance.
     */
    @JsonIgnore
    public String colorString = "#50000000";
    /**
     * The owning category is never serialized, so it stays null until assigned after loading.
     */
    @JsonIgnore
    public Category<Effect> category;
    @JsonIgnore
    public boolean returnItem;
    @JsonIgnore
    public boolean newPublish;

    /**
     * These are the values of the type field; TYPE_EFFECT, TYPE_IEFFECT and TYPE_MULTI_LUT have no
     * nested object here and answer false to every capability query.
     */
    public static final int TYPE_EFFECT = 0;
    public static final int TYPE_STAR = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_IEFFECT = 3;
    public static final int TYPE_IMG = 4;
    public static final int TYPE_STICKER = 5;
    public static final int TYPE_KIRA = 6;
    public static final int TYPE_PRISM = 7;
    public static final int TYPE_MULTI_LUT = 8;
    /**
     * For this combined type, the LUT, texture and hazy checks accept either the video or the
     * sticker part, while isCanAdjust looks only at videoEffect.
     */
    public static final int TYPE_MIX_S_V = 9; // TYPE_STICKER + TYPE_VIDEO
    public static final int TYPE_PREQUEL = 10;
    public static final int TYPE_STELLAR = 11;
    public static final int TYPE_MIX = 12;
    public static final int TYPE_NEW_STAR = 13;

    @JsonIgnore
    public String getDisplayName() {
        // Only the language code is compared, so any region such as zh-CN or zh-TW selects the
        // Chinese text, and displayNameZh is returned as is, null included.
        if (Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) {
            return displayNameZh;
        }
        return displayName;
    }

    @JsonIgnore
    public String getTag() {
        // Uses the same language-only test as getDisplayName, returning tagZh as is when the
        // language is Chinese.
        if (Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) {
            return tagZh;
        }
        return tag;
    }

    /**
     * The File(File, String) constructor throws NullPointerException when showImage is null, so a
     * missing cover name fails here rather than returning false.
     */
    @JsonIgnore
    public boolean isCoverExistSD() {
        return new File(ConfigManager.coversDir, showImage).exists();
    }

    /**
     * The path is built the same way whether or not the file exists, so callers pair it with
     * isCoverExistSD before loading from it.
     */
    @JsonIgnore
    public String getSDCoverPath() {
        return new File(ConfigManager.coversDir, showImage).getPath();
    }

    /**
     * Gives the remote cover location for the same showImage name, used when the local copy is
     * absent.
     */
    @JsonIgnore
    public String getCoverUrl() {
        return ResourceManager.getInstance().getCoverV2Url(showImage);
    }

    /**
     * The result starts as true and is cleared when the matching nested object is missing or
     * refuses. STAR, KIRA, PRISM, STELLAR, NEW_STAR and MIX_S_V only need a non-null object, while
     * VIDEO, IMG, STICKER and MIX also ask the object's canAdjust. Type 10 (PREQUEL) falls to the
     * final else and gives false, even though canAdjustLut can return true for it.
     */
    @JsonIgnore
    public boolean isCanAdjust() {
        boolean canAdjust = true;
        if (type == Effect.TYPE_STAR) {
            if (starEffect == null) {
                canAdjust = false;
            }
        } else if (type == Effect.TYPE_VIDEO) {
            if (videoEffect == null || !videoEffect.canAdjust()) {
                canAdjust = false;
            }
        } else if (type == Effect.TYPE_IMG) {
            if (viewEffect == null || !viewEffect.canAdjust()) {
                canAdjust = false;
            }
        } else if (type == Effect.TYPE_STICKER) {
            if (stickerEffect == null || !stickerEffect.canAdjust()) {
                canAdjust = false;
            }
        }  else if (type == Effect.TYPE_KIRA) {
            if (kiraEffect == null) {
                canAdjust = false;
            }
        } else if (type == Effect.TYPE_PRISM) {
            if (prismEffect == null) {
                canAdjust = false;
            }
        } else if (type == Effect.TYPE_MIX_S_V) {
            if (videoEffect == null) {
                canAdjust = false;
            }
        } else if (type == Effect.TYPE_STELLAR) {
            if (stellarEffect == null) {
                canAdjust = false;
            }
        } else if (type == Effect.TYPE_MIX) {
            if (mixEffect == null || !mixEffect.canAdjust()) {
                canAdjust = false;
            }
        } else if (type == Effect.TYPE_NEW_STAR) {
            if (newStarEffect == null) {
                canAdjust = false;
            }
        } else {
            // Covers TYPE_EFFECT, TYPE_IEFFECT, TYPE_MULTI_LUT, TYPE_PREQUEL and any unknown
            // value, including the default -1.
            canAdjust = false;
        }

        return canAdjust;
    }

    /**
     * Ignores type and checks star, kira and prequel in that order, so an effect of any type
     * reports hazy parameters if one of those objects carries them.
     */
    @JsonIgnore
    public boolean hasHazyParams() {
        if (starEffect != null && starEffect.hasHazyParam()) return true;

        if (kiraEffect != null && kiraEffect.hasHazyParam()) return true;

        return prequelEffect != null && prequelEffect.hasHazyParam();
    }

    /**
     * Returns parameters from the first object that passes the same check, in the same order as
     * hasHazyParams. If both starEffect and kiraEffect have hazy params, the star values win. It
     * returns null exactly when hasHazyParams is false, so callers test that first. perpercent is
     * passed to getHazyParams unchanged.
     */
    @JsonIgnore
    public float[] getHazyHazyParams(float perpercent) {
        if (starEffect != null && starEffect.hasHazyParam()) return starEffect.effectParams.getHazyParams(perpercent);

        if (kiraEffect != null && kiraEffect.hasHazyParam()) return kiraEffect.effectParams.getHazyParams(perpercent);

        if (prequelEffect != null && prequelEffect.hasHazyParam()) return prequelEffect.effectParams.getHazyParams(perpercent);

        return null;
    }

    /**
     * Each adjustable case falls through to the final return true only when its object exists and
     * reports a LUT it can adjust. Types with no such object, as well as MIX, return false
     * directly.
     */
    @JsonIgnore
    public boolean canAdjustLut() {
        switch (type) {
            case Effect.TYPE_EFFECT:
                return false;
            case Effect.TYPE_STAR:
                // Example: type 1 with starEffect present and hasCanAdjustLut true passes this
                // line, reaches break, and returns true.
                if (starEffect == null || !starEffect.hasCanAdjustLut()) return false;
                break;
            case Effect.TYPE_VIDEO:
                if (videoEffect == null || !videoEffect.hasCanAdjustLut()) return false;
                break;
            case Effect.TYPE_IEFFECT:
                return false;
            case Effect.TYPE_IMG:
                if (viewEffect == null || !viewEffect.hasCanAdjustLut()) return false;
                break;
            case Effect.TYPE_STICKER:
                if (stickerEffect == null || !stickerEffect.hasCanAdjustLut()) return false;
                break;
            case Effect.TYPE_KIRA:
                if (kiraEffect == null || !kiraEffect.hasCanAdjustLut()) return false;
                break;
            case Effect.TYPE_PRISM:
                if (prismEffect == null || !prismEffect.hasCanAdjustLut()) return false;
                break;
            case Effect.TYPE_MULTI_LUT:
                return false;
            case Effect.TYPE_MIX_S_V:
                // either the video part or the sticker part is enough
                if ((videoEffect == null || !videoEffect.hasCanAdjustLut())
                        && (stickerEffect == null || !stickerEffect.hasCanAdjustLut()))
                    return false;
                break;
            case Effect.TYPE_PREQUEL:
                if (prequelEffect == null || !prequelEffect.hasCanAdjustLut()) return false;
                break;
            case Effect.TYPE_STELLAR:
                if (stellarEffect == null || !stellarEffect.hasCanAdjustLut()) return false;
                break;
            case Effect.TYPE_MIX:
                return false;
            case Effect.TYPE_NEW_STAR:
                if (newStarEffect == null || !newStarEffect.hasCanAdjustLut()) return false;
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Follows the same pattern as canAdjustLut, except that TYPE_NEW_STAR always gives false here.
     */
    @JsonIgnore
    public boolean canAdjustTexture() {
        switch (type) {
            case Effect.TYPE_EFFECT:
                return false;
            case Effect.TYPE_STAR:
                if (starEffect == null || !starEffect.hasCanAdjustTexture()) return false;
                break;
            case Effect.TYPE_VIDEO:
                if (videoEffect == null || !videoEffect.hasCanAdjustTexture()) return false;
                break;
            case Effect.TYPE_IEFFECT:
                return false;
            case Effect.TYPE_IMG:
                if (viewEffect == null || !viewEffect.hasCanAdjustTexture()) return false;
                break;
            case Effect.TYPE_STICKER:
                if (stickerEffect == null || !stickerEffect.hasCanAdjustTexture()) return false;
                break;
            case Effect.TYPE_KIRA:
                if (kiraEffect == null || !kiraEffect.hasCanAdjustTexture()) return false;
                break;
            case Effect.TYPE_PRISM:
                if (prismEffect == null || !prismEffect.hasCanAdjustTexture()) return false;
                break;
            case Effect.TYPE_MULTI_LUT:
                return false;
            case Effect.TYPE_MIX_S_V:
                // either the video part or the sticker part is enough
                if ((videoEffect == null || !videoEffect.hasCanAdjustTexture())
                        && (stickerEffect == null || !stickerEffect.hasCanAdjustTexture()))
                    return false;
                break;
            case Effect.TYPE_PREQUEL:
                if (prequelEffect == null || !prequelEffect.hasCanAdjustTexture()) return false;
                break;
            case Effect.TYPE_STELLAR:
                if (stellarEffect == null || !stellarEffect.hasCanAdjustTexture()) return false;
                break;
            case Effect.TYPE_MIX:
                return false;
            case Effect.TYPE_NEW_STAR:
                return false;
            default:
                return false;
        }
        return true;
    }

    /**
     * Unlike hasHazyParams, this looks only at the object chosen by type. A type-2 effect whose
     * starEffect has hazy params still depends solely on videoEffect.canAdjustHazy. MIX and
     * NEW_STAR are always false.
     */
    @JsonIgnore
    public boolean canAdjustHazy() {
        switch (type) {
            case Effect.TYPE_EFFECT:
                return false;
            case Effect.TYPE_STAR:
                if (starEffect == null || !starEffect.canAdjustHazy()) return false;
                break;
            case Effect.TYPE_VIDEO:
                if (videoEffect == null || !videoEffect.canAdjustHazy()) return false;
                break;
            case Effect.TYPE_IEFFECT:
                return false;
            case Effect.TYPE_IMG:
                if (viewEffect == null || !viewEffect.canAdjustHazy()) return false;
                break;
            case Effect.TYPE_STICKER:
                if (stickerEffect == null || !stickerEffect.canAdjustHazy()) return false;
                break;
            case Effect.TYPE_KIRA:
                if (kiraEffect == null || !kiraEffect.canAdjustHazy()) return false;
                break;
            case Effect.TYPE_PRISM:
                if (prismEffect == null || !prismEffect.canAdjustHazy()) return false;
                break;
            case Effect.TYPE_MULTI_LUT:
                return false;
            case Effect.TYPE_MIX_S_V:
                // either the video part or the sticker part is enough
                if ((videoEffect == null || !videoEffect.canAdjustHazy())
                        && (stickerEffect == null || !stickerEffect.canAdjustHazy()))
                    return false;
                break;
            case Effect.TYPE_PREQUEL:
                if (prequelEffect == null || !prequelEffect.canAdjustHazy()) return false;
                break;
            case Effect.TYPE_STELLAR:
                if (stellarEffect == null || !stellarEffect.canAdjustHazy()) return false;
                break;
            case Effect.TYPE_MIX:
                return false;
            case Effect.TYPE_NEW_STAR:
                return false;
            default:
                return false;
        }
        return true;
    }

    /**
     * Only a stellar effect can adjust density, and a non-null stellarEffect is enough.
     */
    @JsonIgnore
    public boolean canAdjustDensity() {
        switch (type) {
            case Effect.TYPE_STELLAR:
                return stellarEffect != null;
        }
        return false;
    }

    /**
     * For kira this reads the canAdjustHsv field directly, while stellar and mix ask their objects
     * through a method.
     */
    @JsonIgnore
    public boolean canAdjustHue() {
        switch (type) {
            case Effect.TYPE_KIRA:
                return kiraEffect != null && kiraEffect.canAdjustHsv;
            case Effect.TYPE_STELLAR:
                return stellarEffect != null && stellarEffect.canAdjustHue();
            case Effect.TYPE_MIX:
                return mixEffect != null && mixEffect.canAdjustHue();
        }
        return false;
    }

    /**
     * Stellar and new-star effects only need a non-null object; mix must also agree through
     * canAdjustIntensity.
     */
    @JsonIgnore
    public boolean canAdjustIntensity() {
        switch (type) {
            case Effect.TYPE_STELLAR:
                return stellarEffect != null;
            case Effect.TYPE_MIX:
                return mixEffect != null && mixEffect.canAdjustIntensity();
            case Effect.TYPE_NEW_STAR:
                return newStarEffect != null;
        }
        return false;
    }

    /**
     * Only mix effects can adjust angle, decided by mixEffect.canAdjustAngle.
     */
    @JsonIgnore
    public boolean canAdjustAngle() {
        switch (type) {
            case Effect.TYPE_MIX:
                return mixEffect != null && mixEffect.canAdjustAngle();
        }
        return false;
    }

    /**
     * A stellar effect only needs a non-null object, while a mix effect must also answer
     * canAdjustScale.
     */
    @JsonIgnore
    public boolean canAdjustScale() {
        switch (type) {
            case Effect.TYPE_STELLAR:
                return stellarEffect != null;
            case Effect.TYPE_MIX:
                return mixEffect != null && mixEffect.canAdjustScale();
        }
        return false;
    }

    /**
     * Only kira effects qualify, and the answer is the canAdjustType field read directly.
     */
    @JsonIgnore
    public boolean canAdjustStarType() {
        switch (type) {
            case Effect.TYPE_KIRA:
                return kiraEffect != null && kiraEffect.canAdjustType;
        }
        return false;
    }

    /**
     * New-star effects count as blur-adjustable when they have a soft-focus parameter; kira
     * effects defer to canAdjustBlur.
     */
    @JsonIgnore
    public boolean canAdjustBlur() {
        switch (type) {
            case Effect.TYPE_KIRA:
                return kiraEffect != null && kiraEffect.canAdjustBlur();
            case Effect.TYPE_NEW_STAR:
                return newStarEffect != null && newStarEffect.hasSoftFocusParam();
        }
        return false;
    }

    /**
     * Only mix effects can adjust the second hue, decided by mixEffect.canAdjustHue2.
     */
    @JsonIgnore
    public boolean canAdjustHue2() {
        switch (type) {
            case Effect.TYPE_MIX:
                return mixEffect != null && mixEffect.canAdjustHue2();
        }
        return false;
    }

    /**
     * The new-star chain checks effectParams and discoStarParams for null in turn, so a missing
     * level yields false instead of throwing.
     */
    @JsonIgnore
    public boolean canAdjustStarSize() {
        switch (type) {
            case Effect.TYPE_STAR:
                return starEffect != null;
            case Effect.TYPE_NEW_STAR:
                return newStarEffect != null && newStarEffect.effectParams != null && newStarEffect.effectParams.discoStarParams != null;
        }
        return false;
    }

    /**
     * Star and new-star effects only need a non-null object; kira must also pass canAdjustQuality.
     */
    @JsonIgnore
    public boolean canAdjustStarQuantity() {
        switch (type) {
            case Effect.TYPE_STAR:
                return starEffect != null;
            case Effect.TYPE_KIRA:
                return kiraEffect != null && kiraEffect.canAdjustQuality();
            case Effect.TYPE_NEW_STAR:
                return newStarEffect != null;
        }
        return false;
    }

    /**
     * Only kira effects qualify, decided by kiraEffect.canAdjustFairylandHue.
     */
    @JsonIgnore
    public boolean canAdjustStarFilter() {
        switch (type) {
            case Effect.TYPE_KIRA:
                return kiraEffect != null && kiraEffect.canAdjustFairylandHue();
        }
        return false;
    }

    /**
     * Reads the static Billing.hasSubscription on every call, so the result changes as soon as
     * subscription state changes, without re-reading the effect.
     */
    @JsonIgnore
    public boolean isUnlocked() {
        return free || Billing.hasSubscription;
    }
}
