/*
 * A plain fragment-shader effect built on the conditional dual-texture filter, adding only the
 * effect filter type.
 */
package com.prilaren.indie.media.effect.chain;

/**
 * @Description 仅提供了效果器运行环境，没有提供纹理预处理逻辑
 *              此类效果器，只需关心纹理根据自身效果是如何采样的
 */
public class FragmentShaderFilter extends ConditionalDualTextureFilter implements EffectFilter {

    public FragmentShaderFilter(String fragmentShader) {
        super(fragmentShader);
    }
}
