/*
 * Holds one edit's slider positions for filter, effect, star and dream adjustments as plain int
 * fields. The star, blur and dream fields start at -1 while the rest start at 0. The two factories
 * prefill starting values, and instanceCopy gives an independent snapshot that can be changed
 * without touching the original.
 */
package com.prilaren.indie.bean;

public class AdjustCache {
    //滤镜强度
    public int filterProgress;
    //特效
    public int effectLutProgress;//颜色查找强度
    public int textureOpacityProgress;//贴图透明度

    /**
     * The -1 start is shared by the star, blur and dream fields, unlike the 0 start of the filter,
     * LUT, texture and hazy fields.
     */
    public int sizeProgress = -1;//星星大小，-1为默认值
    public int starQuantityProgress = -1;//星星数量
    public int starFairylandProgress = -1;
    public int starTypeProgress = -1;//星星种类

    public int hazyProgress;//恍惚强度
    public int blurProgress = -1;//模糊

    //梦幻特效
    public int intensityProgress = -1;
    public int scaleProgress = -1;
    public int angleProgress = -1;
    public int hueProgress = -1;
    public int hue2Progress = -1;
    public int densityProgress = -1;
    public int saturationProgress = -1;//饱和度

    /**
     * Effect starting values are texture opacity 100, LUT 80 and hazy 100; filterProgress stays 0
     * and the -1 fields stay unset.
     */
    public static AdjustCache getEffectAdjustCache() {
        AdjustCache adjustCache = new AdjustCache();
        adjustCache.textureOpacityProgress = 100;
        adjustCache.effectLutProgress = 80;
        adjustCache.hazyProgress = 100;
        return adjustCache;
    }

    public static AdjustCache getFilterAdjustCache() {
        AdjustCache adjustCache = new AdjustCache();
        adjustCache.filterProgress = 80;
        return adjustCache;
    }

    /**
     * Copies each of the sixteen fields one by one, so a field added to the class must also be
     * added here or copies fall back to its default.
     */
    public AdjustCache instanceCopy() {
        AdjustCache adjustCache = new AdjustCache();
        adjustCache.filterProgress = filterProgress;
        adjustCache.textureOpacityProgress = textureOpacityProgress;
        adjustCache.effectLutProgress = effectLutProgress;
        adjustCache.sizeProgress = sizeProgress;
        adjustCache.starQuantityProgress = starQuantityProgress;
        adjustCache.hazyProgress = hazyProgress;

        adjustCache.hueProgress = hueProgress;
        adjustCache.densityProgress = densityProgress;
        adjustCache.intensityProgress = intensityProgress;
        adjustCache.scaleProgress = scaleProgress;
        adjustCache.angleProgress = angleProgress;
        adjustCache.blurProgress = blurProgress;
        adjustCache.saturationProgress = saturationProgress;
        adjustCache.starTypeProgress = starTypeProgress;
        adjustCache.hue2Progress = hue2Progress;

        adjustCache.starFairylandProgress = starFairylandProgress;
        return adjustCache;
    }
}
