/*
 * Builds and drives a multi-pass filter graph. The input frame runs through a derivative pass, two
 * blur passes and a glow, is multiplied with the raw input, and is downscaled by two Lanczos
 * passes. It is then split into four motion-blur chains at 45 and 135 degrees, whose pairs meet in
 * two blend nodes. Those blends are combined after sharpening, color-leveled, and blended with a
 * tone-curved copy of the raw input to form the output. Callers run init, then resize, then draw
 * once per frame; resize and every motion-blur pass read the shared static ShaderParams table,
 * which setMode rewrites.
 */
package com.prilaren.indie.media.shader.ui;

import com.prilaren.indie.util.ScreenUtils;
import java.util.LinkedList;
import java.util.List;

public class EffectPipeline extends FilterGroup {
    /**
     * Last accepted view size. setMode replays resize with these values, so before the first
     * successful resize they stay 0 and that replayed resize returns early.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;
    private PassthroughFilter passthrough;      // 直通渲染

    private XyDerivativeShader edgeDetector;
    private BlurFilter verticalBlur;
    private BlurFilter horizontalBlur;
    private GlowFilter glowPass;
    private MultiplyShader multiplyPass;
    private BlendFilter frameBuffer1;
    private BlendFilter frameBuffer2;
    private BlendFilter frameBuffer3;
    private BlendFilter frameBuffer4;
    private ScreenBlendShader screenBlend;
    private ColorMatrixShader colorMatrix;
    private ColorLevelsFilter colorLevels;
    private SharpenShader sharpenPass;
    private LanczosShader lanczosX;
    private LanczosShader lanczosY;
    private List<MotionBlurShader> motionBlur45Strong;
    private List<MotionBlurShader> motionBlur135Strong;
    private List<MotionBlurShader> motionBlur45Weak;
    private List<MotionBlurShader> motionBlur135Weak;
    private ContrastFilter contrastPass;
    private ToneCurveFilter toneCurve;

    /**
     * When true, draw jitters the glow scale and the motion-blur phase on each frame.
     */
    private boolean animated = false;
    /**
     * Frame clock passed to render; it advances by 0.05 per draw and wraps back to 0.
     */
    private float time;
    /**
     * Preset applied to ShaderParams in init; the default 1 selects the first branch of
     * applyPreset.
     */
    private int mode = 1;

    public EffectPipeline() {
    }

    @Override
    public void init() {
        // Base init runs first, and the preset is applied before any node exists, so resize later
        // reads the right ShaderParams values.
        super.init();

        ShaderParams.applyPreset(mode);

        passthrough = new PassthroughFilter();

        edgeDetector = new XyDerivativeShader();
        verticalBlur = new BlurFilter(1.5f);
        horizontalBlur = new BlurFilter(1.5f);
        glowPass  = new GlowFilter();
        multiplyPass = new MultiplyShader();

        frameBuffer1 = new BlendFilter();
        frameBuffer2 = new BlendFilter();
        frameBuffer3 = new BlendFilter();
        frameBuffer4 = new BlendFilter();

        screenBlend = new ScreenBlendShader();
        colorMatrix = new ColorMatrixShader();
        colorLevels = new ColorLevelsFilter();
        sharpenPass = new SharpenShader();

        contrastPass = new ContrastFilter();

        toneCurve = new ToneCurveFilter();

        lanczosY = new LanczosShader();
        lanczosX = new LanczosShader();

        FilterNode pipeline;

        pipeline = graph.start(passthrough);
        // The glow result goes to multiply slot 0, and draw fills slot 1 with the raw input
        // texture.
        pipeline.then(edgeDetector).then(verticalBlur).then(horizontalBlur).then(glowPass).connect(multiplyPass, 0);

        pipeline = graph.from(multiplyPass);
        // The vertical Lanczos pass runs before the horizontal one, matching the intermediate size
        // that resize gives lanczosY.
        pipeline.then(lanczosY).then(lanczosX);

        motionBlur45Strong = new LinkedList<>();
        motionBlur135Strong = new LinkedList<>();
        motionBlur45Weak = new LinkedList<>();
        motionBlur135Weak = new LinkedList<>();

        // Each strong chain has eight motion-blur passes. Reassigning pipeline in the loop makes
        // each pass feed the next and the last one feed the blend slot.
        int pass = 8;
        pipeline = graph.from(lanczosX);
        for (int i = 0; i < pass; i++) {
            MotionBlurShader motionBlur = new MotionBlurShader();
            pipeline = pipeline.then(motionBlur);
            motionBlur45Strong.add(motionBlur);
        }
        pipeline.connect(frameBuffer1, 0);

        pipeline = graph.from(lanczosX);
        for (int i = 0; i < pass; i++) {
            MotionBlurShader motionBlur = new MotionBlurShader();
            pipeline = pipeline.then(motionBlur);
            motionBlur135Strong.add(motionBlur);
        }
        // This chain starts again from lanczosX, so both strong chains read the same downscaled
        // image and meet in frameBuffer1 slots 0 and 1.
        pipeline.connect(frameBuffer1, 1);

        // Each weak chain has three passes, and both weak chains begin at contrastPass after
        // lanczosX.
        pass = 3;
        pipeline = graph.from(lanczosX).then(contrastPass);
        for (int i = 0; i < pass; i++) {
            MotionBlurShader motionBlur = new MotionBlurShader();
            pipeline = pipeline.then(motionBlur);
            motionBlur45Weak.add(motionBlur);
        }
        pipeline.connect(frameBuffer2, 0);

        pipeline = graph.from(lanczosX).then(contrastPass);
        for (int i = 0; i < pass; i++) {
            MotionBlurShader motionBlur = new MotionBlurShader();
            pipeline = pipeline.then(motionBlur);
            motionBlur135Weak.add(motionBlur);
        }
        pipeline.connect(frameBuffer2, 1);

        // frameBuffer1 is sharpened before it meets the unsharpened weak blend in frameBuffer3.
        pipeline = graph.from(frameBuffer1)
                .then(sharpenPass);
        pipeline.connect(frameBuffer3, 0);
        graph.from(frameBuffer2).connect(frameBuffer3, 1);

        // toneCurve is a second entry node; draw feeds it the raw input, and its result joins the
        // leveled composite in frameBuffer4.
        graph.start(toneCurve).connect(frameBuffer4, 0);
        graph.from(frameBuffer3).then(colorLevels).connect(frameBuffer4, 1);

        graph.setOutput(frameBuffer4);

        // Initial levels are amount 0.65 with a neutral color, kept until setColorAdjust replaces
        // the color.
        colorLevels.setAmount(0.65f);
        colorLevels.setColor(new float[]{1.0f, 1.0f, 1.0f}, false);
    }

    /**
     * Recomputes every node's size from the view size and ShaderParams. It must follow init and be
     * called again whenever the view or the preset changes.
     */
    public void resize(int width, int height) {
        // Nodes are created in init, so a call before init is ignored.
        if (passthrough == null) {
            return; // not ready
        }
        // A zero width would also make the integer aspect division for renderingSize throw.
        if (width * height == 0) {
            return; // not available
        }
        this.viewWidth = width;
        this.viewHeight = height;

        // The downscaled sizes come from the screen width in dp, not from the view width, while
        // keeping the texture's aspect ratio.
        int uiWidthDp = ScreenUtils.getScreenWidthDp();

        // original texture size
        FrameSize textureSize = new FrameSize();
        textureSize.inputWidth = width;
        textureSize.inputHeight = height;
        textureSize.width = width;
        textureSize.height = height;

        // ui size
        FrameSize uiSize = new FrameSize();
        uiSize.inputWidth = textureSize.inputWidth;
        uiSize.inputHeight = textureSize.inputHeight;
        // Example with mode 1 (params[111] = 0.25), a 360 dp screen and a 1080x1920 view: width
        // 360 / 1.25 = 288, height 288 * 1920 / 1080 = 512.
        uiSize.width = (int) (((double) uiWidthDp) / ((double) (1.0D + (double) ShaderParams.params[111])));
        uiSize.height = (int) ((double) uiWidthDp / ((double) (1.0D + (double) ShaderParams.params[111])) * (double) textureSize.height / (double) textureSize.width);

        // rendering size
        FrameSize renderingSize = new FrameSize();
        renderingSize.inputWidth = textureSize.inputWidth;
        renderingSize.inputHeight = textureSize.inputHeight;
        // Same example with params[109] = 0.375: width 360 * 0.375 * 4 = 540. That value is cast
        // to int before the integer aspect step, giving height 540 * 1920 / 1080 = 960.
        renderingSize.width = (int) (uiWidthDp * (float) ShaderParams.params[109] * 4);
        renderingSize.height = (int) (uiWidthDp * (float) ShaderParams.params[109] * 4) * textureSize.height  / textureSize.width;

        // fixed 1920x1080 size
        FrameSize exportSize = new FrameSize();
        exportSize.inputWidth = 1920;
        exportSize.inputHeight = 1080;
        exportSize.width = exportSize.inputWidth;
        exportSize.height = exportSize.inputHeight;

        passthrough.setSize(renderingSize);                  // 直通渲染

        edgeDetector.setSize(renderingSize);
        verticalBlur.setSize(renderingSize);
        verticalBlur.setVerticalPass(true);
        horizontalBlur.setSize(renderingSize);
        horizontalBlur.setVerticalPass(false);
        glowPass.setSize(renderingSize);
        multiplyPass.setSize(renderingSize);                 // 颜色混合

        // lanczosY changes only the height, to the UI height, at rendering width; lanczosX then
        // shrinks the width, e.g. 540x960 to 540x512 to 288x512.
        FrameSize lanczosOutputSize = new FrameSize();
        lanczosOutputSize.inputWidth = uiSize.inputWidth;
        lanczosOutputSize.inputHeight = uiSize.inputHeight;
        lanczosOutputSize.width = renderingSize.width;
        lanczosOutputSize.height = uiSize.height;
        lanczosY.setSize(lanczosOutputSize);
        lanczosY.setVertical(true);
        // Both Lanczos passes step by one texel of the rendering-size image, e.g. 1/960 vertically
        // and 1/540 horizontally.
        lanczosY.setTexelSize(renderingSize.width, renderingSize.height);
        lanczosX.setSize(uiSize);
        lanczosX.setVertical(false);
        lanczosX.setTexelSize(renderingSize.width, renderingSize.height);

        contrastPass.setSize(uiSize);

        // The blends, sharpen, levels and tone curve all work at the full view size.
        frameBuffer1.setSize(textureSize);
        frameBuffer2.setSize(textureSize);
        colorMatrix.setSize(textureSize);                 // 颜色矩阵
        sharpenPass.setSize(textureSize);
        frameBuffer3.setSize(textureSize);
        frameBuffer4.setSize(textureSize);
        screenBlend.setSize(textureSize);                  // 混合

        colorLevels.setSize(textureSize);                // 颜色级别
        toneCurve.setSize(textureSize);

        // setSize comes before setMotion because MotionBlurShader.updateOffset divides by the
        // output size.
        for (MotionBlurShader motionBlur : motionBlur45Strong) {
            motionBlur.setSize(uiSize);
            motionBlur.setMotion(1.0f, 45.0f);
        }

        for (MotionBlurShader motionBlur : motionBlur135Strong) {
            motionBlur.setSize(uiSize);
            motionBlur.setMotion(1.0f, 135.0f);
        }


        for (MotionBlurShader motionBlur : motionBlur45Weak) {
            motionBlur.setSize(uiSize);
            motionBlur.setMotion(0.4f, 45.0f);
        }

        for (MotionBlurShader motionBlur : motionBlur135Weak) {
            motionBlur.setSize(uiSize);
            motionBlur.setMotion(0.4f, 135.0f);
        }
    }

    /**
     * params[0] rotates three cosines spaced a third of a turn apart. params[1] sets how far each
     * channel drops below 1, by up to 1.26 × params[1]. params[2] scales the whole result, and at
     * least three elements are read.
     */
    public void setColorAdjust(float[] params, boolean update) {
        if (colorLevels == null) {
            return;
        }
        if (params == null) {
            return;
        }

        // Example with params = {0, 1, 1}: r = 0.63 * (cos 0 - 1) + 1 = 1. g and b use cos 240° =
        // cos 120° = -0.5, giving 0.63 * -1.5 + 1 = 0.055.
        float r = (float) (params[2] * (params[1] * 0.63 * (Math.cos((params[0] + 0.0) * 6.28319) - 1.0) + 1.0));
        float g = (float) (params[2] * (params[1] * 0.63 * (Math.cos((params[0] + 2.0 / 3.0) * 6.28319) - 1.0) + 1.0));
        float b = (float) (params[2] * (params[1] * 0.63 * (Math.cos((params[0] + 1.0 / 3.0) * 6.28319) - 1.0) + 1.0));

        colorLevels.setColor(new float[] {r, g, b}, update);
    }

    public void setGrain(float grain) {
        if (glowPass == null) {
            return;
        }

        // Grain is passed to the glow pass at half strength, e.g. 0.8 gives 0.4; the call is
        // ignored before init.
        glowPass.setIntensity(grain * 0.5f);
    }

    /**
     * Only a changed mode does any work: the preset is rewritten globally and the sizes are
     * recomputed from the stored view size.
     */
    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            ShaderParams.applyPreset(mode);
            resize(viewWidth, viewHeight);
        }
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /**
     * Flips on each animated frame so the glow scale and the blur phase swing back and forth.
     */
    private float sign = -1f;

    /**
     * Feeds the input texture into the graph's entry filters, then renders.
     */
    public int draw(int hiddenTextureId, int outputTextureId, int inputTextureId) {
        if (animated) {
            sign *= -1f;
            float value = (float) Math.random();
            // About 80% of animated frames nudge the glow scale to 1.002 or 0.998.
            if (value > 0.2f) {
                float scale = 1.0f + sign * 0.002f;
                glowPass.setScale(scale);
            }
            // About 90% of animated frames rotate all motion blurs by ±0.002 of a turn, which
            // MotionBlurShader turns into ±0.72 degrees.
            if (value > 0.1f) {
                float direction = sign * 0.002f;
                applyMotionBlur(direction);
            }
        }

        // The clock wraps to 0 once the float sum passes 1.0, roughly every twenty frames.
        this.time += 0.05f;
        this.time = this.time > 1.0f ? 0f : this.time;
        // Inputs are set on every frame before rendering: the raw texture feeds both entry nodes
        // and the multiply pass's second slot.
        passthrough.setInput(0, inputTextureId, false);
        toneCurve.setInput(0, inputTextureId, false);
        multiplyPass.setInput(1, inputTextureId, false);
        return render(hiddenTextureId, outputTextureId, this.time);
    }

    /**
     * Gives every pass in all four motion-blur chains the same phase; does nothing before init.
     */
    private void applyMotionBlur(float direction) {
        if (motionBlur45Strong == null) {
            return;
        }
        for (MotionBlurShader motionBlur : motionBlur45Strong) {
            motionBlur.setPhase(direction);
        }
        for (MotionBlurShader motionBlur : motionBlur135Strong) {
            motionBlur.setPhase(direction);
        }
        for (MotionBlurShader motionBlur : motionBlur45Weak) {
            motionBlur.setPhase(direction);
        }
        for (MotionBlurShader motionBlur : motionBlur135Weak) {
            motionBlur.setPhase(direction);
        }
    }

    /**
     * Delegates unchanged to FilterGroup and passes along the frame clock.
     */
    @Override
    public int render(int hiddenTextureId, int outputTextureId, float time) {
        return super.render(hiddenTextureId, outputTextureId, time);
    }
}
