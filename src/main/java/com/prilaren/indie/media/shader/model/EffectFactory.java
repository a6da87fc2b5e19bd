/*
 * Holds one GLSL fragment shader source per EffectType and hands the matching one to a new
 * PrequelEffect2, which compiles it. Every source starts with the shared HEAD, so each can read
 * the input texture, the 16-entry uParams array, iResolution in pixels, iTime in seconds and a
 * rand helper. Each main reads its parameters by index and writes one colour per pixel. VHS, VHS2
 * and FILM mix their result with the untouched picture by strength uParams[0].
 */
package com.prilaren.indie.media.shader.model;

/**
 * Makes the parameter-driven effect for an EffectType. Parameters (uParams) per type:
 * <ul>
 * <li>VHS: [0] strength 0..1, [1] colour split in pixels, [2] scan line depth 0..1, [3] noise 0..1</li>
 * <li>VHS2: [0] strength 0..1, [1] line wobble in pixels, [2] tracking band height 0..1,
 * [3] colour split in pixels</li>
 * <li>RADIAL_BLUR: [0] blur length 0..1, [1] and [2] centre offset from the middle, -0.5..0.5</li>
 * <li>AROUND_BLUR: [0] blur strength 0..1, [1] radius of the sharp middle 0..1</li>
 * <li>FILM: [0] strength 0..1, [1] vignette 0..1, [2] grain 0..1, [3] warmth 0..1</li>
 * <li>FISHEYE: [0] bulge -1..1, [1] extra zoom 0..1</li>
 * </ul>
 */
public class EffectFactory {

    /**
     * rand maps a 2D value through fract to a pseudo-random number in 0..1. The same input always
     * gives the same number, so the effects feed it cell or time indices to hold values steady
     * between frames.
     */
    private static final String HEAD =
            "precision highp float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float uParams[16];\n" +
            "uniform vec2 iResolution;\n" +
            "uniform float iTime;\n" +
            "float rand(vec2 co) {\n" +
            "    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);\n" +
            "}\n";

    /**
     * Pixel offsets become texture units by dividing by the width: a 4-pixel split on a 1080-wide
     * frame is about 0.0037. The jitter is drawn per band of 2 rows and changes 24 times a second,
     * at most ±0.002 times strength. Scan lines dim by up to half of uParams[2]. Alpha is forced
     * to 1.
     */
    private static final String VHS = HEAD +
            "void main() {\n" +
            "    vec2 uv = vTexCoord;\n" +
            "    float strength = uParams[0];\n" +
            "    float shift = uParams[1] / iResolution.x;\n" +
            "    float jitter = (rand(vec2(floor(uv.y * iResolution.y / 2.0), floor(iTime * 24.0))) - 0.5) * 0.004 * strength;\n" +
            "    uv.x += jitter;\n" +
            "    vec3 color;\n" +
            "    color.r = texture2D(inputImageTexture, uv + vec2(shift, 0.0)).r;\n" +
            "    color.g = texture2D(inputImageTexture, uv).g;\n" +
            "    color.b = texture2D(inputImageTexture, uv - vec2(shift, 0.0)).b;\n" +
            "    float scan = 1.0 - uParams[2] * 0.5 * (1.0 - abs(sin(uv.y * iResolution.y * 1.5708)));\n" +
            "    float noise = (rand(uv * iResolution + iTime) - 0.5) * uParams[3] * 0.3;\n" +
            "    vec3 vhs = color * scan + noise;\n" +
            "    vec3 base = texture2D(inputImageTexture, vTexCoord).rgb;\n" +
            "    gl_FragColor = vec4(clamp(mix(base, vhs, strength), 0.0, 1.0), 1.0);\n" +
            "}\n";

    /**
     * The tracking band sweeps y from 0 to 1 every 4 seconds. step makes it 1 within uParams[2] *
     * 0.5 of bandPos, so 0.2 marks a band 20% of the height. Inside the band, pixels shift by up
     * to ±0.025, lose half their colour and get ±0.2 noise.
     */
    private static final String VHS2 = HEAD +
            "void main() {\n" +
            "    vec2 uv = vTexCoord;\n" +
            "    float strength = uParams[0];\n" +
            "    float wobble = sin(uv.y * 40.0 + iTime * 8.0) * uParams[1] / iResolution.x;\n" +
            "    float bandPos = fract(iTime * 0.25);\n" +
            "    float band = step(abs(uv.y - bandPos), uParams[2] * 0.5);\n" +
            "    uv.x += wobble + band * (rand(vec2(uv.y, iTime)) - 0.5) * 0.05;\n" +
            "    float shift = uParams[3] / iResolution.x;\n" +
            "    vec3 color;\n" +
            "    color.r = texture2D(inputImageTexture, uv + vec2(shift, 0.0)).r;\n" +
            "    color.g = texture2D(inputImageTexture, uv).g;\n" +
            "    color.b = texture2D(inputImageTexture, uv - vec2(shift, 0.0)).b;\n" +
            "    color = mix(color, vec3(dot(color, vec3(0.299, 0.587, 0.114))), band * 0.5);\n" +
            "    color += band * (rand(uv * iResolution + iTime) - 0.5) * 0.4;\n" +
            "    vec3 base = texture2D(inputImageTexture, vTexCoord).rgb;\n" +
            "    gl_FragColor = vec4(clamp(mix(base, color, strength), 0.0, 1.0), 1.0);\n" +
            "}\n";

    /**
     * Takes twelve samples along the line to the centre, scaled from 1 down to 1 - 0.2 *
     * uParams[0]. At 1 the last sample sits 80% of the way out; at 0 all twelve hit the same point
     * and the picture is unchanged.
     */
    private static final String RADIAL_BLUR = HEAD +
            "void main() {\n" +
            "    vec2 center = vec2(0.5 + uParams[1], 0.5 + uParams[2]);\n" +
            "    vec2 dir = vTexCoord - center;\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    for (int i = 0; i < 12; i++) {\n" +
            "        float scale = 1.0 - uParams[0] * 0.2 * float(i) / 11.0;\n" +
            "        sum += texture2D(inputImageTexture, center + dir * scale);\n" +
            "    }\n" +
            "    gl_FragColor = sum / 12.0;\n" +
            "}\n";

    /**
     * x is stretched by width / height so the sharp middle is round, and max(..., 1.0) guards a
     * zero height. amount is 0 inside radius uParams[1] * 0.5 and full 0.4 further out, then
     * scaled by uParams[0]. The 5x5 samples sit amount * 6 pixels apart, so at amount 0 they
     * coincide.
     */
    private static final String AROUND_BLUR = HEAD +
            "void main() {\n" +
            "    vec2 d = (vTexCoord - 0.5) * vec2(iResolution.x / max(iResolution.y, 1.0), 1.0);\n" +
            "    float amount = smoothstep(uParams[1] * 0.5, uParams[1] * 0.5 + 0.4, length(d)) * uParams[0];\n" +
            "    vec2 texel = amount * 6.0 / iResolution;\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    for (int x = -2; x <= 2; x++) {\n" +
            "        for (int y = -2; y <= 2; y++) {\n" +
            "            sum += texture2D(inputImageTexture, vTexCoord + vec2(float(x), float(y)) * texel);\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = sum / 25.0;\n" +
            "}\n";

    /**
     * Warmth scales red by 1.08 and blue by 0.86. Flicker is one ±3% gain for the whole frame,
     * redrawn 12 times a second. Grain adds up to ±0.125 per unit of uParams[2]. The vignette
     * darkens from 0.3 to 0.75 away from the centre, and the input alpha is kept.
     */
    private static final String FILM = HEAD +
            "void main() {\n" +
            "    vec4 base = texture2D(inputImageTexture, vTexCoord);\n" +
            "    vec3 color = base.rgb;\n" +
            "    color = mix(color, color * vec3(1.08, 1.0, 0.86), uParams[3]);\n" +
            "    float flicker = 1.0 + (rand(vec2(floor(iTime * 12.0), 0.5)) - 0.5) * 0.06;\n" +
            "    color *= flicker;\n" +
            "    color += (rand(vTexCoord * iResolution + iTime) - 0.5) * uParams[2] * 0.25;\n" +
            "    float vignette = 1.0 - uParams[1] * smoothstep(0.3, 0.75, length(vTexCoord - 0.5));\n" +
            "    color *= vignette;\n" +
            "    gl_FragColor = vec4(clamp(mix(base.rgb, color, uParams[0]), 0.0, 1.0), base.a);\n" +
            "}\n";

    /**
     * Points map into -1..1, shrink by 1 + uParams[1] to zoom in, then bend by r squared. Dividing
     * by 1 + k * 0.5 keeps r = 1 in place, so k = 1 magnifies the centre 1.5 times. Lookups
     * outside the texture give opaque black.
     */
    private static final String FISHEYE = HEAD +
            "void main() {\n" +
            "    vec2 p = (vTexCoord - 0.5) * 2.0;\n" +
            "    p /= 1.0 + uParams[1];\n" +
            "    float r = length(p);\n" +
            "    float k = uParams[0];\n" +
            "    vec2 uv = p * (1.0 + k * r * r * 0.5) / (1.0 + k * 0.5);\n" +
            "    uv = uv * 0.5 + 0.5;\n" +
            "    if (uv.x < 0.0 || uv.x > 1.0 || uv.y < 0.0 || uv.y > 1.0) {\n" +
            "        gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);\n" +
            "    } else {\n" +
            "        gl_FragColor = texture2D(inputImageTexture, uv);\n" +
            "    }\n" +
            "}\n";

    /**
     * Needs the GL context current, since the program is built here. A null type gives null.
     */
    public static PrequelEffect2 createEffect(PrequelEffect2.EffectType type) {
        if (type == null) {
            return null;
        }
        // Each call makes a new effect with its own program and start time, so its iTime begins at
        // zero.
        return new PrequelEffect2(type, fragmentShader(type));
    }

    static String fragmentShader(PrequelEffect2.EffectType type) {
        switch (type) {
            case VHS:
                return VHS;
            case VHS2:
                return VHS2;
            case RADIAL_BLUR:
                return RADIAL_BLUR;
            case AROUND_BLUR:
                return AROUND_BLUR;
            case FILM:
                return FILM;
            case FISHEYE:
            // default shares the FISHEYE return, so any type without its own case gets the
            // fish-eye shader rather than null.
            default:
                return FISHEYE;
        }
    }
}
