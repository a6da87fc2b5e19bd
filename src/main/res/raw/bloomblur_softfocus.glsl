// Soft focus: blends the input with its blurred copy (second texture), then applies
// brightness, temperature, tint and saturation.
precision mediump float;

varying vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;

uniform float uBlur;
uniform float uBrightness;
uniform float uTemperature;
uniform float uTint;
uniform float uSaturation;

const vec3 luminanceWeight = vec3(0.2125, 0.7154, 0.0721);

void main()
{
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    vec4 blurred = texture2D(inputImageTexture2, textureCoordinate);

    // screen blend of the blurred copy gives the glow, mixed in by uBlur
    vec3 glow = 1.0 - (1.0 - base.rgb) * (1.0 - blurred.rgb);
    vec3 color = mix(base.rgb, mix(blurred.rgb, glow, 0.5), clamp(uBlur, 0.0, 1.0));

    color += uBrightness;

    // temperature: warm raises red and lowers blue; tint shifts green against magenta
    color.r += uTemperature * 0.2;
    color.b -= uTemperature * 0.2;
    color.g += uTint * 0.05;

    float luminance = dot(color, luminanceWeight);
    color = mix(vec3(luminance), color, uSaturation);

    gl_FragColor = vec4(clamp(color, 0.0, 1.0), base.a);
}
