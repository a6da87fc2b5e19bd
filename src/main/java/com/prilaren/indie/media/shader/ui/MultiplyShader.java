/*
 * Two-input multiply pass: EffectPipeline feeds the glow result to slot 0 and the raw input to
 * slot 1.
 */
package com.prilaren.indie.media.shader.ui;

public class MultiplyShader extends BaseFilter {

    public MultiplyShader() {
        super(2);
        loadShaders("kira_default_vs", "kira_multiply2_fs");
    }

    @Override
    public void loadShaders(String vertexShader, String fragmentShader) {
        super.loadShaders(vertexShader, fragmentShader);
    }
}
