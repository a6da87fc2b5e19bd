/*
 * Pairs the default vertex shader with a screen-blend fragment shader, passing 2 to the base
 * constructor as MultiplyShader does.
 */
package com.prilaren.indie.media.shader.ui;

public class ScreenBlendShader extends BaseFilter {

    public ScreenBlendShader() {
        super(2);
        loadShaders("kira_default_vs", "kira_blend_screen_fs");
    }
}
