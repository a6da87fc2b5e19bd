package com.prilaren.indie.media.effect.chain;

/**
 * @Description 一组效果器
 */
public class FilterGroup<T extends Filter2> extends OneInputFilterGroup<T> implements EffectFilter {}
