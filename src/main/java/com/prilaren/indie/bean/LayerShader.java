package com.prilaren.indie.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Shader layer of an effect. type 0 is a plain layer shader, 3 an effect filter and 8 a two-LUT
 * shader; shaderName names the shader.
 */
public class LayerShader {
    @JsonProperty("shaderName")
    public String shaderName;

    @JsonProperty("type")
    public int type;
}
