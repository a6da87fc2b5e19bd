package com.prilaren.indie.bean;

/**
 * 调节类型枚举
 */
public enum AdjustTypeEnum {
    /**
     * DreamEffect.adjustTypes lists these constants. A constant's presence there is what enables
     * that adjustment.
     */
    FILTER, //滤镜
    EFFECT_LUT, //特效滤镜
    TEXTURE_OPACITY, //特效透明度
    STAR_SIZE, //星星大小
    STAR_QUANTITY, //星星数量
    STAR_FAIRYLAND, //星星仙境强度
    STAR_COLOR, //星星色调
    STAR_TYPE, //星星种类
    HAZY, //恍惚强度
    DENSITY, //密度

    //梦幻特效
    INTENSITY, //梦幻特效的intensity
    SCALE, //梦幻特效的scale
    HUE,   //梦幻特效的hue
    ANGLE,   //梦幻特效的angle
    BLUR, //梦幻特效的模糊

    //梦幻多色特效
    HUE2,   //梦幻特效的hue2
}
