/*
 * Turns each camera frame into a composited image by running it through a chain of optional GL
 * passes and drawing the result to the framebuffer left bound at the end, with side paths for
 * recording and still capture. A caller runs init, setViewSize and setInputSize, latches frames
 * with updateCameraTexture, then calls render with the GL context current. renderFrame draws the
 * camera texture into the first of four framebuffers, and each enabled pass samples the previous
 * result and writes into the next framebuffer in rotation or into a buffer its filter owns. The
 * set* methods only create filters, load textures and set the flags or parameter arrays that the
 * next renderFrame reads, and clearEffects and destroy run their release counterparts in bulk.
 * encodeFrame feeds the last finished texture to the VideoEncoder while recording, and takeShot
 * has the next frame read back into a Bitmap.
 */
package com.prilaren.indie.media.dispatch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.Size;
import android.view.Surface;
import android.view.View;

import com.prilaren.indie.bean.BlendImage;
import com.prilaren.indie.bean.PrismEffect;
import com.prilaren.indie.bean.VideoEffect;
import com.prilaren.indie.manager.ShaderCache;
import com.prilaren.indie.manager.TextureLoader;
import com.prilaren.indie.media.decoder.VideoPlayer;
import com.prilaren.indie.media.effect.EffectRegistry;
import com.prilaren.indie.media.effect.FilterEffect;
import com.prilaren.indie.media.effect.chain.Filter2;
import com.prilaren.indie.media.effect.filter.SoftFocusFilter;
import com.prilaren.indie.media.effect.gl.BlurFilter;
import com.prilaren.indie.media.effect.gl.DiscoMultiStarFilter;
import com.prilaren.indie.media.effect.gl.PrequelDiscoStarFilter;
import com.prilaren.indie.media.encoder.VideoEncoder;
import com.prilaren.indie.media.egl.EglCore;
import com.prilaren.indie.media.egl.EglSurface;
import com.prilaren.indie.media.gl.FrameBuffer;
import com.prilaren.indie.media.glutil.DrawConstants;
import com.prilaren.indie.media.shader.BlendFilter;
import com.prilaren.indie.media.shader.CompositeRenderer;
import com.prilaren.indie.media.shader.CopyRenderer;
import com.prilaren.indie.media.shader.FadeFilter;
import com.prilaren.indie.media.shader.MatrixFilter;
import com.prilaren.indie.media.shader.OverlayRenderer;
import com.prilaren.indie.media.shader.PassThroughFilter;
import com.prilaren.indie.media.shader.ShapeRenderer;
import com.prilaren.indie.media.shader.TexturedQuadRenderer;
import com.prilaren.indie.media.shader.color.ColorFilter;
import com.prilaren.indie.media.shader.custom.CustomShaderFilter;
import com.prilaren.indie.media.shader.model.EffectFactory;
import com.prilaren.indie.media.shader.model.FairylandFilter;
import com.prilaren.indie.media.shader.model.PrequelEffect2;
import com.prilaren.indie.media.shader.prism.PrismRenderer;
import com.prilaren.indie.media.shader.transform.TextureRenderer;
import com.prilaren.indie.media.shader.ui.EffectPipeline;
import com.prilaren.indie.media.view.CameraView;
import com.prilaren.indie.util.RectUtils;
import com.prilaren.indie.util.ResultCallback;
import com.prilaren.utils.EncryptShaderUtil;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Main rendering pipeline that handles camera/video input, effects, and output
 */
public class EffectRenderer {
    // Texture coordinates of one sprite quad (two triangles)
    private static float[] spriteTexCoords = {0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F};

    // Custom shader effect
    private int customTexture1;
    private int customTexture2;

    // Mix of two filter textures
    private FairylandFilter lutMixFilter;
    /**
     * Turns on the FairylandFilter mix near the end of renderFrame; the same filter object serves
     * the mix after reshape, so setLutMixParams and setReshapeMixParams share one instance.
     */
    private boolean lutMixEnabled;

    // Distortion rendered at a scaled size
    private FrameBuffer scaledFrameBuffer;
    private MatrixFilter matrixFilter;
    /**
     * A non-null array turns on the matrix pass; it is kept by reference, so later writes by the
     * caller reach the next frame.
     */
    private float[] matrixParams;
    private PrequelEffect2 distortFilter;
    /**
     * Non-null turns on the distortion pass, which draws into scaledFrameBuffer at width and
     * height times renderScale and not into the rotating targets.
     */
    private float[] distortParams;
    private PrequelEffect2 fisheyeFilter;
    /**
     * Non-null turns on the fisheye pass; setFisheye builds a new filter whenever it sets this.
     */
    private float[] fisheyeParams;
    /**
     * Created lazily by setLut, setFilterTexture and setSecondaryFilterTexture, because
     * renderFrame draws through it whenever a LUT or filter texture is set and preFilterEnabled is
     * true.
     */
    private PassThroughFilter passThroughFilter;

    // Overlay drawing
    private View overlayView;
    private SurfaceTexture overlaySurfaceTexture;
    private OverlayRenderer overlayRenderer;
    private Surface overlaySurface;
    /**
     * When true the overlay is composited right after the prism step, ahead of the matrix,
     * distortion, fisheye, mix, filter, video and blend passes; when false it comes after the
     * blend images.
     */
    private boolean overlayBeforeEffects;

    // Video effect playback
    private AtomicInteger videoRequestCounter;
    private VideoPlayer effectVideoPlayer;
    /**
     * Taken from shaderCache by the video effect's blend mode, so it is not released on its own.
     */
    private BlendFilter videoBlendFilter;
    protected volatile boolean frameReady;

    // Control flags and filters
    private boolean reshapeMixEnabled;
    private TextureRenderer toneFilter;
    private boolean toneEnabled;
    private ColorFilter colorFilter;
    private boolean colorEnabled;
    private SoftFocusFilter adjustFilter;
    private PrequelDiscoStarFilter maskFilter;
    private DiscoMultiStarFilter imageListFilter;
    private float[] imageListParams;
    private float[] maskParams;
    private boolean imageListEnabled;
    private boolean adjustEnabled;
    /**
     * Set by setMaskParams; the mask pass keeps its output in one slot until the composite after
     * the filter-texture pass samples it.
     */
    private boolean maskEnabled;

    // Sprites
    private ShapeRenderer spriteRenderer;
    private BlendFilter spriteBlendFilter;
    /**
     * Number of sprite quads the sprite buffers hold; setSpriteCapacity rebuilds them for a new
     * value.
     */
    private int spriteCapacity;
    /**
     * Number of sprites spriteRenderer draws; the sprite pass runs only when this is above zero
     * and a sprite texture is loaded.
     */
    private int spriteCount;
    private FloatBuffer spriteTexCoordBuffer;
    private FloatBuffer spriteVertexBuffer;
    /**
     * Backing array of capacity × 12 floats (six 2D vertices per sprite) that callers fill through
     * getSpriteVertices before calling setSpriteCount.
     */
    private float[] spriteVertices;

    // Recording
    private VideoEncoder encoder;
    private VideoEncoder.EncodeListener encodeListener;

    /**
     * Written from the video player's callback and read by renderFrame; once true it stays true
     * until releaseVideoEffect.
     */
    private volatile boolean videoFrameReady;
    /**
     * When set, the effect video is drawn with the crop coordinates in videoTexBuffer instead of
     * the full frame.
     */
    private boolean videoCrop;

    // Blend effects
    private List<BlendImage> blendImages;
    /**
     * Holds the blend shader of the blend image being drawn; renderFrame reassigns it for each
     * image.
     */
    private BlendFilter currentBlend;
    private TexturedQuadRenderer cropRenderer;
    /**
     * Center-crop coordinates computed from the first blend image's size and used by every blend
     * image whose crop flag is set.
     */
    private FloatBuffer blendCropBuffer;

    // Prism rendering
    private PrismRenderer prismRenderer;
    private boolean prismEnabled;
    /**
     * Crop coordinates for the prism videos; null until setPrismEffect can compute it from a known
     * view size and video size.
     */
    private FloatBuffer prismTexBuffer;
    private VideoPlayer prismBgPlayer;
    private VideoPlayer prismFgPlayer;

    private EffectPipeline reshapeFilter;
    private boolean reshapeEnabled;

    // View references
    protected View surfaceView;
    private int viewWidth;
    private int viewHeight;
    private int inputWidth;
    private int inputHeight;
    /**
     * Null until setViewSize; render dereferences it, while setToneParams and the crop helpers
     * skip their work while it is null.
     */
    private Rect viewRect;
    private boolean fadeEnabled;
    private ShaderCache shaderCache;
    private ShotCallback shotCallback;
    protected SurfaceTexture viewSurfaceTexture;
    protected Surface viewSurface;
    private CameraView.RecordListener recordListener;
    private EglSurface eglSurface;
    private EglCore eglCore;

    // Rendering framebuffers
    private FrameBuffer currentTarget;
    /**
     * Rotating render targets: each pass that uses them writes into targets[targetIndex % length]
     * and advances the index, and since consecutive indices differ modulo 4, a pass never writes
     * into the slot the previous such pass wrote.
     */
    private FrameBuffer[] targets;

    // Camera input
    private int cameraTextureId;
    private SurfaceTexture cameraTexture;
    private CopyRenderer cameraShader;

    private FadeFilter fadeFilter;
    private FilterEffect filterEffect;
    private Filter2 chainFilter;
    private CompositeRenderer lutFilter;
    private BlurFilter shapeRenderer;
    private boolean bypassEffects;
    private CustomShaderFilter customFilter;
    private float[] tempMatrix = new float[16];
    /**
     * Vertex matrix for the camera draw; applyMatrix premultiplies into it, so transforms
     * accumulate, and nothing in this class resets it.
     */
    private float[] mvpMatrix = DrawConstants.createVertexMatrix();
    /**
     * Transform reported by the camera SurfaceTexture in updateCameraTexture and passed along with
     * every camera draw.
     */
    private float[] texMatrix = new float[16];
    /**
     * Full-frame coordinates until updateCameraTexBuffer replaces them with a crop that matches
     * the input aspect to the view.
     */
    private FloatBuffer cameraTexBuffer = DrawConstants.TEX_COORDS_0;
    /**
     * Size factor for the distortion pass only; 0.5 with a 1080×1920 view makes it render at
     * 540×960.
     */
    private float renderScale = 1.0F;
    /**
     * Texture of the last fully rendered frame, read by encodeFrame; -1 means none yet, and
     * onRecordingStarted resets it so recording begins with a fresh frame.
     */
    private int lastOutputTexture = -1;
    private int lutTextureId = -1;
    private float lutIntensity = 1.0F;
    private int overlayTextureId = -1;
    /**
     * Id of the current video effect request; onVideoFrameReady ignores any other id, and
     * releaseVideoEffect sets -1, which none of the counter's ids match.
     */
    private int videoRequestId = -1;
    private FloatBuffer videoTexBuffer = DrawConstants.TEX_COORDS_0;
    private int videoTextureId = -1;
    private float videoOpacity = 1.0F;
    private float videoOpacityScale = 1.0F;
    private int filterTextureId = -1;
    private float effectAlpha = 1.0F;
    private float effectAlphaScale = 1.0F;
    private int secondaryFilterTextureId = -1;
    /**
     * When false, renderFrame skips the copy of the camera frame that otherwise comes before the
     * LUT; enableReshape clears it and clearEffects restores it.
     */
    private boolean preFilterEnabled = true;
    /**
     * Default video size, used until a VideoPlayer reports the real size in setVideoEffect.
     */
    private int videoWidth = 720;
    private int videoHeight = 1280;
    private float blendOpacityScale = 1.0F;
    private int prismBgTextureId = -1;
    private int prismFgTextureId = -1;
    private float prismAlpha = 1.0F;
    /**
     * -1 means no sprite texture; volatile so a change made on another thread is visible to the
     * next renderFrame.
     */
    private volatile int spriteTextureId = -1;
    private float spriteAlpha = 1.0F;
    /**
     * Holds zeros until setSpriteRotation fills it with a ±90° rotation about z.
     */
    private float[] spriteRotationMatrix = new float[16];
    protected int viewTextureId = -1;
    /**
     * Set true only in onRecordingStarted, once the encoder reports it has started, and cleared by
     * stopRecording, destroy or a failed start.
     */
    private volatile boolean recording = false;
    private boolean initialized = false;
    private volatile boolean paused = false;
    /**
     * Set by takeShot; the next renderFrame reads back its final image and deliverShot clears the
     * flag.
     */
    private boolean pendingShot = false;

    /**
     * Returns at once while initialized; destroy clears that flag, so a later call builds
     * everything again.
     */
    public synchronized void init(EglCore eglCore, EglSurface eglSurface) {
        if (initialized) {
            return;
        }
        this.eglSurface = eglSurface;
        this.eglCore = eglCore;
        // Numbers video effect requests so that callbacks from replaced players can be told apart.
        videoRequestCounter = new AtomicInteger();
        // The four targets are created once here and freed only in destroy; renderFrame never
        // reads a slot more than two behind the one it writes, so four slots keep live results
        // from being overwritten.
        targets = new FrameBuffer[4];
        for (int index = 0; index < 4; index++) {
            targets[index] = new FrameBuffer();
        }
        shaderCache = new ShaderCache();
        shaderCache.reset();
        cameraTextureId = DrawConstants.genTexture();
        // The camera producer writes into this SurfaceTexture, and updateCameraTexture latches
        // each frame into cameraTextureId.
        cameraTexture = new SurfaceTexture(cameraTextureId);
        cameraShader = new CopyRenderer();
        lutFilter = new CompositeRenderer();
        spriteBlendFilter = shaderCache.getShader(0);
        cropRenderer = new TexturedQuadRenderer();
        encoder = new VideoEncoder();
        // Applies a listener that was passed to setEncodeListener before init.
        encoder.setListener(encodeListener);
        // Default room for 100 sprites, which is 1200 floats in each sprite buffer.
        setSpriteCapacity(100);
        initialized = true;
    }

    /**
     * Stores the output size and pushes it to the filters that already exist; the reshape pipeline
     * works at half size, so 1080×1920 becomes 540×960. Filter effects, chain filters, tone
     * filters and the prism renderer keep the size they were built with.
     */
    public void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        viewRect = new Rect(0, 0, this.viewWidth, this.viewHeight);
        EffectPipeline reshapeFilter = this.reshapeFilter;
        if (reshapeFilter != null) {
            reshapeFilter.resize((int) (this.viewWidth / 2.0F), (int) (this.viewHeight / 2.0F));
        }
        ColorFilter colorFilter = this.colorFilter;
        if (colorFilter != null) {
            colorFilter.setSize(this.viewWidth, this.viewHeight);
        }
        BlurFilter shapeRenderer = this.shapeRenderer;
        if (shapeRenderer != null) {
            shapeRenderer.setSize(this.viewWidth, this.viewHeight);
        }
        // Both crops depend on the view size, so they are recomputed here; the video and prism
        // crop coordinates are not.
        updateCameraTexBuffer();
        updateBlendCropBuffer();
    }

    /**
     * Only the ratio of these values matters, through the camera crop recomputed below.
     */
    public void setInputSize(int inputWidth, int inputHeight) {
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        updateCameraTexBuffer();
    }

    public void setRenderScale(float renderScale) {
        this.renderScale = renderScale;
    }

    /**
     * Premultiplies the vertex matrix (mvp = matrix × mvp) through tempMatrix, because
     * Matrix.multiplyMM gives undefined results when the result array is also an input.
     */
    public void applyMatrix(float[] matrix) {
        Matrix.multiplyMM(tempMatrix, 0, matrix, 0, mvpMatrix, 0);
        System.arraycopy(tempMatrix, 0, mvpMatrix, 0, 16);
    }

    /**
     * Returns element 0 of the column-major matrix, which equals the x scale only while no
     * rotation is in it; after a 90° rotation about z it becomes 0.
     */
    public float getScale() {
        float[] mvpMatrix = this.mvpMatrix;
        if (mvpMatrix == null) {
            return 1.0F;
        }
        return mvpMatrix[0];
    }

    // Crops the camera texture so the input aspect ratio fills the view
    private void updateCameraTexBuffer() {
        // Without a view size there is nothing to crop against, so the previous coordinates stay.
        Rect viewRect = this.viewRect;
        if (viewRect != null) {
            int inputWidth = this.inputWidth;
            int inputHeight = this.inputHeight;
            if (inputWidth * inputHeight >= 0) {
                // The fractions passed on tell how much wider and taller cropRect's rect is than
                // the view; a 1200×1920 rect over a 1080×1920 view gives (1200−1080)/1200 = 0.1
                // horizontally and 0 vertically.
                Rect rect = RectUtils.cropRect(viewRect.width(), this.viewRect.height(), inputWidth * 1.0F / inputHeight);
                cameraTexBuffer = DrawConstants.cropTexCoords((rect.width() - this.viewRect.width()) * 1.0F / rect.width(),
                        (rect.height() - this.viewRect.height()) * 1.0F / rect.height());
            }
        }
    }

    /**
     * Stores the sprite count and copies the whole spriteVertices array into the vertex buffer,
     * rewinding before and after so spriteRenderer reads from the start. Writes made through
     * getSpriteVertices reach the buffer only through this copy.
     */
    public void setSpriteCount(int spriteCount) {
        try {
            this.spriteCount = spriteCount;
            ((Buffer) spriteVertexBuffer).position(0);
            spriteVertexBuffer.put(spriteVertices);
            ((Buffer) spriteVertexBuffer).position(0);
        } catch (BufferOverflowException e) {
            // An overflow is printed and swallowed; spriteCount has already been stored by then.
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds both sprite buffers: texture coordinates repeat the 12-value quad pattern once per
     * sprite, and the vertex array starts zeroed. With capacity 100, length is 100 × 6 vertices ×
     * 2 floats = 1200. Vertices written earlier are dropped, and getSpriteVertices returns the new
     * array afterward.
     */
    public void setSpriteCapacity(int spriteCapacity) {
        this.spriteCapacity = spriteCapacity;
        int length = spriteCapacity * 6 * 2;
        float[] texCoords = new float[length];
        for (int index = 0; index < texCoords.length; index++) {
            texCoords[index] = spriteTexCoords[index % spriteTexCoords.length];
        }
        spriteTexCoordBuffer = DrawConstants.toFloatBuffer(texCoords);
        spriteVertices = new float[length];
        spriteVertexBuffer = DrawConstants.toFloatBuffer(spriteVertices);
    }

    public int getSpriteCapacity() {
        return spriteCapacity;
    }

    public float[] getSpriteVertices() {
        return spriteVertices;
    }

    /**
     * Replaces any earlier sprite rotation with +90° or −90° about the z axis.
     */
    public void setSpriteRotation(boolean counterClockwise) {
        int degrees = counterClockwise ? 90 : -90;
        Matrix.setIdentityM(spriteRotationMatrix, 0);
        Matrix.rotateM(spriteRotationMatrix, 0, degrees, 0.0F, 0.0F, 1.0F);
    }

    public SurfaceTexture getCameraSurfaceTexture() {
        return cameraTexture;
    }

    public int getCameraTextureId() {
        return cameraTextureId;
    }

    /**
     * Latches the newest camera frame into cameraTextureId and refreshes texMatrix; SurfaceTexture
     * needs this on the thread whose GL context owns the texture. An error is printed and the
     * previous image is kept.
     */
    public void updateCameraTexture() {
        SurfaceTexture cameraTexture = this.cameraTexture;
        if (cameraTexture == null) {
            return;
        }
        try {
            cameraTexture.updateTexImage();
            this.cameraTexture.getTransformMatrix(texMatrix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception, including a null viewRect before setViewSize, is printed and the frame is
     * dropped.
     */
    public void render() {
        try {
            if (paused) {
                return;
            }
            renderFrame(viewRect.left, viewRect.top, viewRect.width(), viewRect.height());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Runs every enabled pass, ping-ponging between the framebuffers
    private synchronized void renderFrame(int x, int y, int width, int height) throws Exception {
        // First pass: draw the camera texture with mvpMatrix, texMatrix and the crop coordinates
        // into slot 0. Each later pass repeats bind, viewport, draw and unbind, then takes that
        // target's texture as input for the next pass.
        currentTarget = this.targets[0 % this.targets.length];
        currentTarget.bind(width, height);
        GLES20.glViewport(x, y, width, height);
        cameraShader.draw(cameraTextureId, mvpMatrix, texMatrix, cameraTexBuffer);
        currentTarget.unbind();
        int texture = currentTarget.getTextureId();
        int targetIndex;
        // The camera frame is copied into slot 1 first only when a LUT or filter texture is set
        // and preFilterEnabled holds; otherwise slot 1 is simply the next free one. Example: LUT
        // set and reshape off gives copy into slot 1, LUT into slot 2, next pass at slot 3.
        if (lutTextureId == -1 && filterTextureId == -1 || !preFilterEnabled) {
            targetIndex = 1;
        } else {
            targetIndex = 2;
            currentTarget = this.targets[1 % this.targets.length];
            currentTarget.bind(width, height);
            GLES20.glViewport(x, y, width, height);
            passThroughFilter.draw(texture);
            currentTarget.unbind();
            texture = currentTarget.getTextureId();
        }
        // LUT pass at lutIntensity; it advances targetIndex so the next pass writes a different
        // slot.
        if (lutTextureId != -1) {
            currentTarget = this.targets[targetIndex % this.targets.length];
            currentTarget.bind(width, height);
            GLES20.glViewport(x, y, width, height);
            lutFilter.draw(null, null, null, texture, lutTextureId, lutIntensity, true);
            currentTarget.unbind();
            texture = currentTarget.getTextureId();
            targetIndex++;
        }
        // Bypass draws the LUT-stage result to the framebuffer left bound after the last unbind
        // and skips every later pass; lastOutputTexture is not updated, so encodeFrame keeps
        // seeing the last full frame.
        if (bypassEffects) {
            GLES20.glViewport(x, y, width, height);
            lutFilter.draw(null, null, null, texture, -1, 0.0F, true);
            return;
        }
        // Only one of reshape, sprites, tone and colour runs per frame, in that order of priority.
        // Reshape, the reshape mix, tone and colour return textures from their own buffers, so
        // targetIndex does not move for them.
        if (reshapeEnabled) {
            texture = reshapeFilter.drawFrame(width, height, texture);
            if (reshapeMixEnabled) {
                // A missing secondary filter texture falls back to the primary one. The fallback
                // is used for this frame only and is not stored in the field.
                int secondaryTexture = secondaryFilterTextureId != -1 ? secondaryFilterTextureId : filterTextureId;
                texture = lutMixFilter.render(texture, filterTextureId, secondaryTexture, width, height);
            }
        } else if (spriteTextureId != -1 && spriteCount > 0) {
            currentTarget = this.targets[targetIndex % this.targets.length];
            currentTarget.bind(width, height);
            GLES20.glViewport(x, y, width, height);
            spriteRenderer.draw(spriteAlpha, spriteTextureId, spriteVertexBuffer, spriteTexCoordBuffer, spriteCount,
                    spriteRotationMatrix, true, true);
            currentTarget.unbind();
            int spriteTexture = currentTarget.getTextureId();
            targetIndex++;
            currentTarget = this.targets[targetIndex % this.targets.length];
            currentTarget.bind(width, height);
            GLES20.glViewport(x, y, width, height);
            spriteBlendFilter.draw(texture, spriteTexture, 1.0F);
            currentTarget.unbind();
            texture = currentTarget.getTextureId();
            targetIndex++;
        } else if (toneEnabled) {
            // Tone gets filterTextureId as its second input.
            texture = toneFilter.draw(width, height, texture, filterTextureId);
        } else if (colorEnabled) {
            texture = colorFilter.draw(width, height, texture);
        }
        // The mask output stays in its slot while the filter-texture pass writes the next one; the
        // composite after that samples both.
        int maskTexture = -1;
        if (maskEnabled) {
            currentTarget = this.targets[targetIndex % this.targets.length];
            currentTarget.bind(width, height);
            GLES20.glViewport(x, y, width, height);
            // drawEffect builds the mask from the current image but does not replace texture, so
            // the filter pass below still samples the unmasked image.
            maskFilter.drawEffect(texture, width, height, maskParams);
            currentTarget.unbind();
            maskTexture = currentTarget.getTextureId();
            targetIndex++;
        }
        // The filter texture goes through lutFilter as its lookup with effectAlpha ×
        // effectAlphaScale as strength, for example 0.8 × 0.5 = 0.4.
        if (filterTextureId != -1) {
            currentTarget = this.targets[targetIndex % this.targets.length];
            currentTarget.bind(width, height);
            GLES20.glViewport(x, y, width, height);
            lutFilter.draw(null, null, null, texture, filterTextureId, effectAlpha * effectAlphaScale, true);
            currentTarget.unbind();
            texture = currentTarget.getTextureId();
            targetIndex++;
        }
        // Composites the filtered image with the mask made earlier; this pass and the next two set
        // the viewport origin to 0,0 instead of x,y.
        if (maskEnabled && maskTexture != -1) {
            currentTarget = this.targets[targetIndex % this.targets.length];
            currentTarget.bind(width, height);
            GLES20.glViewport(0, 0, width, height);
            maskFilter.drawComposite(texture, maskTexture, width, height);
            currentTarget.unbind();
            texture = currentTarget.getTextureId();
            targetIndex++;
        }
        if (imageListEnabled) {
            currentTarget = this.targets[targetIndex % this.targets.length];
            currentTarget.bind(width, height);
            GLES20.glViewport(0, 0, width, height);
            imageListFilter.drawStars(texture, width, height, imageListParams, true);
            currentTarget.unbind();
            texture = currentTarget.getTextureId();
            targetIndex++;
        }
        if (adjustEnabled) {
            currentTarget = this.targets[targetIndex % this.targets.length];
            currentTarget.bind(width, height);
            GLES20.glViewport(0, 0, width, height);
            // The output size is pushed to the soft-focus filter every frame before it draws, so
            // it follows view size changes without a separate call.
            adjustFilter.onOutputSizeChanged(width, height);
            adjustFilter.drawFrame(texture, DrawConstants.VERTEX_BUFFER, DrawConstants.TEX_COORDS_0);
            currentTarget.unbind();
            texture = currentTarget.getTextureId();
            targetIndex++;
        }
        // Background and foreground prism video frames are each copied into their own slot with
        // the prism crop coordinates; a missing video is passed to process as -1, and the renderer
        // returns its own texture.
        if (prismEnabled) {
            int bgTexture;
            if (prismBgTextureId != -1) {
                currentTarget = this.targets[targetIndex % this.targets.length];
                currentTarget.bind(width, height);
                GLES20.glViewport(x, y, width, height);
                cameraShader.draw(prismBgTextureId, DrawConstants.VERTEX_MATRIX, DrawConstants.TEXTURE_MATRIX, prismTexBuffer);
                currentTarget.unbind();
                bgTexture = currentTarget.getTextureId();
                targetIndex++;
            } else {
                bgTexture = -1;
            }
            int fgTexture;
            if (prismFgTextureId != -1) {
                currentTarget = this.targets[targetIndex % this.targets.length];
                currentTarget.bind(width, height);
                GLES20.glViewport(x, y, width, height);
                cameraShader.draw(prismFgTextureId, DrawConstants.VERTEX_MATRIX, DrawConstants.TEXTURE_MATRIX, prismTexBuffer);
                currentTarget.unbind();
                fgTexture = currentTarget.getTextureId();
                targetIndex++;
            } else {
                fgTexture = -1;
            }
            texture = prismRenderer.process(texture, bgTexture, fgTexture, prismAlpha);
        }
        // Redraws the View into the overlay Surface on a canvas cleared to transparent, latches it
        // into overlayTextureId, then lets overlayRenderer combine it with the current image.
        if (overlayBeforeEffects && overlayView != null) {
            Canvas canvas;
            try {
                canvas = overlaySurface.lockCanvas(null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                releaseOverlay(true);
                return;
            }
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            overlayView.draw(canvas);
            overlaySurface.unlockCanvasAndPost(canvas);
            overlaySurfaceTexture.updateTexImage();
            currentTarget = this.targets[targetIndex % this.targets.length];
            currentTarget.bind(width, height);
            GLES20.glViewport(x, y, width, height);
            overlayRenderer.draw(texture, overlayTextureId);
            currentTarget.unbind();
            texture = currentTarget.getTextureId();
            targetIndex++;
        }
        if (matrixParams != null) {
            currentTarget = this.targets[targetIndex % this.targets.length];
            currentTarget.bind(width, height);
            GLES20.glViewport(x, y, width, height);
            matrixFilter.draw(texture, DrawConstants.VERTEX_BUFFER, DrawConstants.TEX_COORDS_0, matrixParams);
            currentTarget.unbind();
            texture = currentTarget.getTextureId();
            targetIndex++;
        }
        // Renders into scaledFrameBuffer without advancing targetIndex, so later full-size passes
        // sample this smaller texture; at 1080×1920 with renderScale 0.5 it draws at 540×960.
        if (distortParams != null) {
            int scaledWidth = (int) (width * renderScale);
            int scaledHeight = (int) (height * renderScale);
            scaledFrameBuffer.bind(scaledWidth, scaledHeight);
            GLES20.glViewport(x, y, scaledWidth, scaledHeight);
            distortFilter.drawEffect(texture, scaledWidth, scaledHeight, distortParams);
            scaledFrameBuffer.unbind();
            texture = scaledFrameBuffer.getTextureId();
        }
        if (fisheyeParams != null) {
            currentTarget = this.targets[targetIndex % this.targets.length];
            currentTarget.bind(width, height);
            GLES20.glViewport(x, y, width, height);
            fisheyeFilter.drawEffect(texture, width, height, fisheyeParams);
            currentTarget.unbind();
            texture = currentTarget.getTextureId();
            targetIndex++;
        }
        // Same fallback as the reshape mix: without a secondary filter texture, both filter inputs
        // are the primary one.
        if (lutMixEnabled) {
            int secondaryTexture = secondaryFilterTextureId != -1 ? secondaryFilterTextureId : filterTextureId;
            texture = lutMixFilter.render(texture, filterTextureId, secondaryTexture, width, height);
        }
        // At most one of filter effect, chain filter and custom shader runs per frame, in that
        // order of priority; the filter effect and custom shader return their own textures.
        if (filterEffect != null) {
            GLES20.glViewport(x, y, width, height);
            texture = filterEffect.draw(texture, DrawConstants.VERTEX_BUFFER, DrawConstants.TEX_COORDS_0);
        } else if (chainFilter != null) {
            currentTarget = this.targets[targetIndex % this.targets.length];
            currentTarget.bind(width, height);
            GLES20.glViewport(x, y, width, height);
            // The chain filter reads its input from texture unit 0, set here, and draws into the
            // bound target.
            chainFilter.setTexture(0, texture);
            chainFilter.draw();
            currentTarget.unbind();
            texture = currentTarget.getTextureId();
            targetIndex++;
        } else if (customFilter != null) {
            texture = customFilter.draw(texture, customTexture1, customTexture2, effectAlpha * effectAlphaScale, width,
                    height);
        }
        // Once the effect video has produced a frame, every frame copies its current image,
        // cropped when videoCrop is set, into one slot and blends it over the image in the next at
        // videoOpacity × videoOpacityScale.
        if (videoFrameReady) {
            currentTarget = this.targets[targetIndex % this.targets.length];
            currentTarget.bind(width, height);
            GLES20.glViewport(x, y, width, height);
            cameraShader.draw(videoTextureId, DrawConstants.VERTEX_MATRIX, DrawConstants.VIDEO_TEXTURE_MATRIX,
                    videoCrop ? videoTexBuffer : DrawConstants.TEX_COORDS_0);
            currentTarget.unbind();
            int videoTexture = currentTarget.getTextureId();
            targetIndex++;
            currentTarget = this.targets[targetIndex % this.targets.length];
            currentTarget.bind(width, height);
            GLES20.glViewport(x, y, width, height);
            videoBlendFilter.draw(texture, videoTexture, videoOpacity * videoOpacityScale);
            currentTarget.unbind();
            texture = currentTarget.getTextureId();
            targetIndex++;
        }
        // Each blend image is laid over the result in turn; images with crop set are first drawn
        // through blendCropBuffer into a slot of their own. Opacity is scaled only when canAdjust
        // is set, so 0.8 with scale 0.5 gives 0.4, and the shader is looked up by blendMode every
        // frame.
        if (blendImages != null) {
            for (BlendImage image : blendImages) {
                int textureId = image.textureId;
                if (image.crop) {
                    currentTarget = this.targets[targetIndex % this.targets.length];
                    currentBlend = shaderCache.getShader(image.blendMode);
                    currentTarget.bind(width, height);
                    GLES20.glViewport(x, y, width, height);
                    cropRenderer.draw(image.textureId, null, null, blendCropBuffer);
                    currentTarget.unbind();
                    textureId = currentTarget.getTextureId();
                    targetIndex++;
                }
                currentTarget = this.targets[targetIndex % this.targets.length];
                currentBlend = shaderCache.getShader(image.blendMode);
                currentTarget.bind(width, height);
                GLES20.glViewport(x, y, width, height);
                currentBlend.draw(texture, textureId, image.canAdjust ? image.opacity * blendOpacityScale : image.opacity);
                currentTarget.unbind();
                texture = currentTarget.getTextureId();
                targetIndex++;
            }
        }
        // Same steps as the overlay path before the matrix pass, placed after the blend images.
        if (!overlayBeforeEffects && overlayView != null) {
            Canvas canvas;
            try {
                canvas = overlaySurface.lockCanvas(null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                releaseOverlay(true);
                return;
            }
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            overlayView.draw(canvas);
            overlaySurface.unlockCanvasAndPost(canvas);
            overlaySurfaceTexture.updateTexImage();
            currentTarget = this.targets[targetIndex % this.targets.length];
            currentTarget.bind(width, height);
            GLES20.glViewport(x, y, width, height);
            overlayRenderer.draw(texture, overlayTextureId);
            currentTarget.unbind();
            texture = currentTarget.getTextureId();
            targetIndex++;
        }
        // Fade pass with a fixed strength of 0.6.
        if (fadeEnabled) {
            currentTarget = this.targets[targetIndex % this.targets.length];
            currentTarget.bind(width, height);
            GLES20.glViewport(x, y, width, height);
            fadeFilter.draw(texture, 0.6F, DrawConstants.TEXTURE_MATRIX, DrawConstants.TEXTURE_MATRIX);
            currentTarget.unbind();
            texture = currentTarget.getTextureId();
            targetIndex++;
        }
        // The attached view is redrawn into its Surface every frame and composited like the
        // overlay but from viewTextureId; a lock failure here is not caught in this method and
        // ends the frame through render's handler.
        if (surfaceView != null) {
            Canvas canvas = viewSurface.lockCanvas(null);
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            surfaceView.draw(canvas);
            viewSurface.unlockCanvasAndPost(canvas);
            viewSurfaceTexture.updateTexImage();
            currentTarget = this.targets[targetIndex % this.targets.length];
            currentTarget.bind(width, height);
            GLES20.glViewport(x, y, width, height);
            overlayRenderer.draw(texture, viewTextureId);
            currentTarget.unbind();
            texture = currentTarget.getTextureId();
            targetIndex++;
        }
        // A pending shot draws the final image into the next slot and reads it back while that
        // target is still bound.
        if (pendingShot) {
            currentTarget = this.targets[targetIndex % this.targets.length];
            captureShot(texture, x, y, width, height);
        }
        // Kept for the encoder before the final draw to the framebuffer that is bound after the
        // last unbind.
        lastOutputTexture = texture;
        GLES20.glViewport(x, y, width, height);
        lutFilter.draw(null, null, null, texture, -1, 0.0F, true);
    }

    /**
     * Draws the texture into currentTarget, then reads it back through deliverShot before
     * unbinding, so the pixels come from that target.
     */
    private void captureShot(int texture, int x, int y, int width, int height) {
        currentTarget.bind(width, height);
        GLES20.glViewport(x, y, width, height);
        lutFilter.draw(null, null, null, texture, -1, 0.0F, true);
        deliverShot(width, height);
        currentTarget.unbind();
    }

    /**
     * Hands the last finished frame to the encoder and reports the encoder's duration to the
     * record listener. Does nothing until recording is on and a frame has rendered since the
     * start; a call without a new render encodes the same texture again.
     */
    public void encodeFrame() {
        if (recording) {
            int lastOutputTexture = this.lastOutputTexture;
            if (lastOutputTexture != -1) {
                VideoEncoder encoder = this.encoder;
                if (encoder != null) {
                    encoder.encodeFrame(lastOutputTexture);
                    if (recordListener != null) {
                        long duration = this.encoder.getDuration();
                        recordListener.onRecordProgress(duration);
                    }
                }
            }
        }
    }

    /**
     * Recording turns on only when the encoder invokes onRecordingStarted, so frames before that
     * are not encoded; true means only that start did not throw.
     */
    public boolean startRecording(String path, int width, int height) {
        try {
            encoder.start(width, height, path, eglCore, this::onRecordingStarted);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
            return false;
        }
    }

    /**
     * Re-applies the listener and clears lastOutputTexture so the first encoded frame is one
     * rendered after the start.
     */
    private void onRecordingStarted() {
        VideoEncoder encoder = this.encoder;
        if (encoder == null) {
            return;
        }
        encoder.setListener(encodeListener);
        lastOutputTexture = -1;
        recording = true;
    }

    /**
     * Clears recording before stopping so encodeFrame stops feeding frames; the listener hears
     * onRecordFinished when the encoder calls back.
     */
    public void stopRecording() {
        if (!recording) {
            return;
        }
        VideoEncoder encoder = this.encoder;
        if (encoder == null) {
            return;
        }
        recording = false;
        encoder.stop(this::onRecordingFinished);
    }

    private void onRecordingFinished() {
        CameraView.RecordListener recordListener = this.recordListener;
        if (recordListener != null) {
            recordListener.onRecordFinished();
        }
    }

    /**
     * Captures the next rendered frame and passes it to the callback
     */
    public void takeShot(ShotCallback shotCallback) {
        // A second call before the next frame replaces the callback, and only one Bitmap is
        // delivered per pending shot.
        pendingShot = true;
        this.shotCallback = shotCallback;
    }

    /**
     * Reads width × height pixels through DrawConstants.readBitmap and passes them to the callback
     * on the rendering thread; pendingShot is cleared even when no callback is set.
     */
    private void deliverShot(int width, int height) {
        Bitmap bitmap = DrawConstants.readBitmap(width, height);
        ShotCallback shotCallback = this.shotCallback;
        if (shotCallback != null) {
            shotCallback.onShot(bitmap);
        }
        pendingShot = false;
    }

    /**
     * Turns every effect off. The release flag decides whether sprite, overlay, LUT mix,
     * distortion, reshape and tone also free their filter objects or are only disabled, while the
     * other effects are always freed. The LUT and the fade setting are left as they are; destroy
     * frees those.
     */
    public void clearEffects(boolean release) {
        releaseFilterEffect();
        releaseChainFilter();
        releaseVideoEffect();
        releaseSprite(release);
        releaseFilterTextures();
        releaseBlendImages();
        releaseOverlay(release);
        releaseAttachedView();
        disableLutMix(release);
        releaseDistort(release);
        releaseReshape(release);
        releaseReshapeMix();
        releaseTone(release);
        releaseColor();
        releaseMatrixFilter();
        releasePrism();
        releaseCustomFilter();
        releaseFisheye();
        releaseMask();
        releaseAdjust();
        releaseImageList();
        // Restores the defaults that the overlay, reshape, mask and adjust setters change.
        overlayBeforeEffects = false;
        preFilterEnabled = true;
        maskEnabled = false;
        adjustEnabled = false;
    }

    public void setBypassEffects(boolean bypassEffects) {
        this.bypassEffects = bypassEffects;
    }

    /**
     * With releaseTexture false only the View and Surface go, and the SurfaceTexture and texture
     * id stay for setOverlayView to reuse.
     */
    private void releaseOverlay(boolean releaseTexture) {
        overlayView = null;
        Surface surface = overlaySurface;
        if (surface != null) {
            surface.release();
            overlaySurface = null;
        }
        if (!releaseTexture) {
            return;
        }
        SurfaceTexture texture = overlaySurfaceTexture;
        if (texture != null) {
            texture.release();
            overlaySurfaceTexture = null;
        }
        int textureId = overlayTextureId;
        if (textureId != -1) {
            DrawConstants.deleteTexture(textureId);
            overlayTextureId = -1;
        }
    }

    /**
     * Attaches a View to be drawn into the image every frame at width × height. The previous
     * overlay's Surface is dropped but its texture reused; a null view leaves the overlay off with
     * that texture still held.
     */
    public void setOverlayView(View view, int width, int height) {
        releaseOverlay(false);
        if (view == null) {
            return;
        }
        if (overlayRenderer == null) {
            overlayRenderer = new OverlayRenderer();
        }
        if (overlayTextureId == -1) {
            overlayTextureId = DrawConstants.genTexture();
        }
        if (overlaySurfaceTexture == null) {
            overlaySurfaceTexture = new SurfaceTexture(overlayTextureId);
        }
        overlaySurfaceTexture.setDefaultBufferSize(width, height);
        overlaySurface = new Surface(overlaySurfaceTexture);
        overlayView = view;
    }

    public void setOverlayBeforeEffects(boolean overlayBeforeEffects) {
        this.overlayBeforeEffects = overlayBeforeEffects;
    }

    /**
     * Returns early when no view is attached; otherwise frees the view's Surface, texture and
     * SurfaceTexture.
     */
    private void releaseAttachedView() {
        if (surfaceView == null) {
            return;
        }
        surfaceView = null;
        Surface surface = viewSurface;
        if (surface != null) {
            surface.release();
            viewSurface = null;
        }
        int textureId = this.viewTextureId;
        if (textureId != -1) {
            DrawConstants.deleteTexture(textureId);
            this.viewTextureId = -1;
        }
        Surface secondSurface = viewSurface;
        if (secondSurface != null) {
            secondSurface.release();
            viewSurface = null;
        }
        SurfaceTexture surfaceTexture = viewSurfaceTexture;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            viewSurfaceTexture = null;
        }
    }

    /**
     * Makes a new texture and Surface on every call, with the buffer sized to the view's current
     * width and height, so a view not yet laid out is given 0×0.
     */
    public void attachView(View surfaceView) {
        releaseAttachedView();
        if (surfaceView == null) {
            return;
        }
        if (overlayRenderer == null) {
            overlayRenderer = new OverlayRenderer();
        }
        viewTextureId = DrawConstants.genTexture();
        viewSurfaceTexture = new SurfaceTexture(viewTextureId);
        viewSurfaceTexture.setDefaultBufferSize(surfaceView.getWidth(), surfaceView.getHeight());
        viewSurface = new Surface(viewSurfaceTexture);
        this.surfaceView = surfaceView;
    }

    /**
     * The FadeFilter is created on first enable and kept when fading is turned off.
     */
    public void setFadeEnabled(boolean fadeEnabled) {
        if (fadeEnabled && fadeFilter == null) {
            fadeFilter = new FadeFilter();
        }
        this.fadeEnabled = fadeEnabled;
    }

    /**
     * Replaces the filter effect with a new one from EffectRegistry, set up at the current view
     * size, which it keeps even if setViewSize runs later; null only removes the old one.
     */
    public void setFilterEffect(String name, boolean enabled) {
        releaseFilterEffect();
        if (name == null) {
            return;
        }
        FilterEffect effect = EffectRegistry.createEffect(name);
        effect.init();
        effect.setSize(viewWidth, viewHeight);
        effect.setEnabled(enabled);
        filterEffect = effect;
    }

    /**
     * If the registry throws or returns null, the old chain filter is still gone and none is set.
     */
    public void setChainFilter(String name) {
        releaseChainFilter();
        Filter2 filter;
        try {
            filter = EffectRegistry.createFilter(name);
        } catch (RuntimeException e) {
            e.printStackTrace();
            filter = null;
        }
        if (filter == null) {
            return;
        }
        filter.initialize();
        filter.onSizeChanged(viewWidth, viewHeight);
        chainFilter = filter;
    }

    public void releaseChainFilter() {
        Filter2 chainFilter = this.chainFilter;
        this.chainFilter = null;
        if (chainFilter != null) {
            chainFilter.destroy();
        }
    }

    public void releaseFilterEffect() {
        FilterEffect filterEffect = this.filterEffect;
        this.filterEffect = null;
        if (filterEffect != null) {
            filterEffect.release();
        }
    }

    /**
     * The shader becomes a CustomShaderFilter only on the first call; while one exists, later
     * shader arguments are not used. The two textures are replaced on every call and feed the
     * custom pass with effectAlpha × effectAlphaScale.
     */
    public void setCustomFilter(String shader, String texturePath1, String texturePath2) {
        if (customFilter == null) {
            customFilter = new CustomShaderFilter(shader);
        }
        if (customTexture1 != -1) {
            TextureLoader.deleteTexture(customTexture1);
        }
        if (customTexture2 != -1) {
            TextureLoader.deleteTexture(customTexture2);
        }
        customTexture1 = TextureLoader.loadTexture(texturePath1);
        customTexture2 = TextureLoader.loadTexture(texturePath2);
    }

    private void releaseCustomFilter() {
        CustomShaderFilter customFilter = this.customFilter;
        if (customFilter != null) {
            customFilter.release();
            this.customFilter = null;
        }
        int texture1 = customTexture1;
        if (texture1 != -1) {
            TextureLoader.deleteTexture(texture1);
            customTexture1 = -1;
        }
        int texture2 = customTexture2;
        if (texture2 != -1) {
            TextureLoader.deleteTexture(texture2);
            customTexture2 = -1;
        }
    }

    /**
     * Loading a LUT also makes renderFrame copy the camera frame before the LUT pass; null only
     * removes the LUT.
     */
    public void setLut(String path) {
        releaseLut();
        if (path == null) {
            return;
        }
        if (passThroughFilter == null) {
            passThroughFilter = new PassThroughFilter();
        }
        lutTextureId = TextureLoader.loadTexture(path);
    }

    public void releaseLut() {
        int textureId = lutTextureId;
        if (textureId == -1) {
            return;
        }
        lutTextureId = -1;
        DrawConstants.deleteTexture(textureId);
    }

    public void setLutIntensity(float lutIntensity) {
        this.lutIntensity = lutIntensity;
    }

    /**
     * Replaces the sprite texture but keeps the ShapeRenderer; sprites draw only once
     * setSpriteCount has also been given a positive count.
     */
    public void setSpriteTexture(String path) {
        releaseSprite(false);
        if (spriteRenderer == null) {
            spriteRenderer = new ShapeRenderer();
        }
        spriteTextureId = TextureLoader.loadTexture(path);
    }

    public boolean hasSpriteTexture() {
        return spriteTextureId != -1;
    }

    /**
     * Clears the id before deleting the texture; with releaseRenderer the ShapeRenderer is freed
     * too.
     */
    private void releaseSprite(boolean releaseRenderer) {
        if (this.spriteTextureId != -1) {
            int spriteTextureId = this.spriteTextureId;
            this.spriteTextureId = -1;
            DrawConstants.deleteTexture(spriteTextureId);
        }
        if (releaseRenderer) {
            ShapeRenderer spriteRenderer = this.spriteRenderer;
            if (spriteRenderer != null) {
                spriteRenderer.release();
                this.spriteRenderer = null;
            }
        }
    }

    /**
     * Builds the reshape pipeline at half view size on first use and turns reshape on, which also
     * turns off the copy before the LUT. If building throws, the pipeline is released and reshape
     * stays off.
     */
    public void enableReshape() {
        if (reshapeFilter == null) {
            try {
                reshapeFilter = new EffectPipeline();
                reshapeFilter.init();
                reshapeFilter.resize((int) (viewWidth / 2.0F), (int) (viewHeight / 2.0F));
            } catch (Exception e) {
                e.printStackTrace();
                releaseReshape(true);
                return;
            }
        }
        preFilterEnabled = false;
        reshapeEnabled = true;
    }

    /**
     * Sets colour-adjust values, building the pipeline if needed, but does not turn the pass on;
     * enableReshape does that.
     */
    public void setReshapeParams(float[] params, boolean flag) {
        if (reshapeFilter == null) {
            try {
                reshapeFilter = new EffectPipeline();
                reshapeFilter.init();
                reshapeFilter.resize((int) (viewWidth / 2.0F), (int) (viewHeight / 2.0F));
            } catch (Exception e) {
                e.printStackTrace();
                releaseReshape(true);
                return;
            }
        }
        reshapeFilter.setColorAdjust(params, flag);
    }

    /**
     * Ignored until the reshape pipeline exists.
     */
    public void setReshapeIntensity(float intensity) {
        EffectPipeline reshapeFilter = this.reshapeFilter;
        if (reshapeFilter == null) {
            return;
        }
        reshapeFilter.setGrain(intensity);
    }

    public void setReshapeType(int type) {
        EffectPipeline reshapeFilter = this.reshapeFilter;
        if (reshapeFilter == null) {
            return;
        }
        reshapeFilter.setMode(type);
    }

    /**
     * Always turns reshape off; with release the pipeline is freed and the next enable builds a
     * new one.
     */
    private void releaseReshape(boolean release) {
        reshapeEnabled = false;
        if (!release) {
            return;
        }
        EffectPipeline reshapeFilter = this.reshapeFilter;
        if (reshapeFilter != null) {
            reshapeFilter.release();
            this.reshapeFilter = null;
        }
    }

    /**
     * Uses the same FairylandFilter as setLutMixParams, so values set here replace the LUT mix
     * values and the reverse.
     */
    public void setReshapeMixParams(float[] params) {
        if (lutMixFilter == null) {
            lutMixFilter = new FairylandFilter();
        }
        lutMixFilter.setMatrix(params);
        reshapeMixEnabled = true;
    }

    /**
     * Frees the shared FairylandFilter, which the LUT mix uses too; clearEffects and destroy turn
     * the LUT mix off before calling this.
     */
    private void releaseReshapeMix() {
        reshapeMixEnabled = false;
        FairylandFilter lutMixFilter = this.lutMixFilter;
        if (lutMixFilter != null) {
            lutMixFilter.release();
            this.lutMixFilter = null;
        }
    }

    /**
     * Builds a new tone filter at the view size on each call; with null params or no view size yet
     * the call is ignored and the current tone state stays.
     */
    public void setToneParams(float[] params) {
        if (params != null && viewRect != null) {
            releaseTone(true);
            toneFilter = new TextureRenderer();
            toneFilter.init();
            toneFilter.setSize(viewRect.width(), viewRect.height());
            toneFilter.setMatrix(params);
            toneEnabled = true;
        }
    }

    /**
     * Changes the tone matrix without rebuilding the filter or changing whether tone is on.
     */
    public void updateToneParams(float[] params) {
        TextureRenderer toneFilter = this.toneFilter;
        if (toneFilter == null) {
            return;
        }
        toneFilter.setMatrix(params);
    }

    private void releaseTone(boolean release) {
        toneEnabled = false;
        if (!release) {
            return;
        }
        TextureRenderer toneFilter = this.toneFilter;
        if (toneFilter != null) {
            toneFilter.release();
            this.toneFilter = null;
        }
    }

    /**
     * releaseColor drops the filter first, so every call builds a new ColorFilter; null params
     * leave colour off.
     */
    public void setColorParams(float[] params) {
        releaseColor();
        if (params == null) {
            return;
        }
        if (colorFilter == null) {
            colorFilter = new ColorFilter();
        }
        colorFilter.setSize(viewWidth, viewHeight);
        colorFilter.setValues(params);
        colorEnabled = true;
    }

    public void updateColorParams(float[] params) {
        ColorFilter colorFilter = this.colorFilter;
        if (colorFilter == null) {
            return;
        }
        colorFilter.setValues(params);
    }

    private void releaseColor() {
        colorEnabled = false;
        ColorFilter colorFilter = this.colorFilter;
        if (colorFilter != null) {
            colorFilter.release();
            this.colorFilter = null;
        }
    }

    private void releaseFilterTextures() {
        int filterTextureId = this.filterTextureId;
        if (filterTextureId != -1) {
            this.filterTextureId = -1;
            DrawConstants.deleteTexture(filterTextureId);
        }
        releaseSecondaryFilterTexture();
    }

    private void releaseSecondaryFilterTexture() {
        int secondaryFilterTextureId = this.secondaryFilterTextureId;
        if (secondaryFilterTextureId != -1) {
            this.secondaryFilterTextureId = -1;
            DrawConstants.deleteTexture(secondaryFilterTextureId);
        }
    }

    /**
     * Releases both the primary and the secondary filter texture, so the secondary must be set
     * after the primary. A null or blank path leaves both unset.
     */
    public void setFilterTexture(String path) {
        releaseFilterTextures();
        if (path != null && path.trim().length() != 0) {
            if (passThroughFilter == null) {
                passThroughFilter = new PassThroughFilter();
            }
            filterTextureId = TextureLoader.loadTexture(path);
        }
    }

    /**
     * Replaces only the secondary texture; renderFrame falls back to the primary one when this is
     * unset.
     */
    public void setSecondaryFilterTexture(String path) {
        releaseSecondaryFilterTexture();
        if (path != null && path.trim().length() != 0) {
            if (passThroughFilter == null) {
                passThroughFilter = new PassThroughFilter();
            }
            secondaryFilterTextureId = TextureLoader.loadTexture(path);
        }
    }

    public void setEffectAlpha(float effectAlpha) {
        this.effectAlpha = effectAlpha;
    }

    public void setEffectAlphaScale(float effectAlphaScale) {
        this.effectAlphaScale = effectAlphaScale;
    }

    public void setSpriteAlpha(float spriteAlpha) {
        this.spriteAlpha = spriteAlpha;
    }

    /**
     * Replaces the effect video: it picks the blend shader, starts a new player decoding into a
     * fresh texture and computes crop coordinates from the player's size. The video pass begins
     * only after the player reports a frame for this request.
     */
    public void setVideoEffect(VideoEffect effect) {
        releaseVideoEffect();
        if (effect != null && !TextUtils.isEmpty(effect.fileName)) {
            try {
                videoBlendFilter = shaderCache.getShader(effect.blendMode);
                videoOpacity = effect.opacity;
                // A new request id lets onVideoFrameReady ignore frames from any player this call
                // replaced.
                videoRequestId = videoRequestCounter.getAndIncrement();
                videoTextureId = DrawConstants.genTexture();
                effectVideoPlayer = new VideoPlayer(effect.getVideoSDPath(), videoTextureId);
                effectVideoPlayer.play(videoRequestId, this::onVideoFrameReady);
                videoWidth = effectVideoPlayer.getWidth();
                videoHeight = effectVideoPlayer.getHeight();
                updateVideoTexBuffer();
                videoCrop = effect.crop;
                // Blocks the calling thread for 100 ms before returning.
                Thread.sleep(100L);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure tears the effect down again, so no half-built player or texture is
                // kept.
                releaseVideoEffect();
            }
        }
    }

    // Ignores callbacks from players of earlier requests
    private void onVideoFrameReady(Integer requestId) {
        // Effect players are always given ids of 0 or more from the counter, so after
        // releaseVideoEffect sets -1 no callback matches.
        if (videoRequestId == requestId.intValue()) {
            videoFrameReady = true;
        }
    }

    public void setVideoOpacityScale(float videoOpacityScale) {
        this.videoOpacityScale = videoOpacityScale;
    }

    private void releaseVideoEffect() {
        videoFrameReady = false;
        frameReady = false;
        videoRequestId = -1;
        VideoPlayer player = effectVideoPlayer;
        if (player != null) {
            player.release();
            effectVideoPlayer = null;
        }
        int textureId = videoTextureId;
        if (textureId != -1) {
            DrawConstants.deleteTexture(textureId);
            videoTextureId = -1;
        }
    }

    /**
     * Same crop rule as the camera: if cropRect returns 1080×2160 for a 1080×1920 view, the
     * vertical fraction is (2160−1920)/2160 ≈ 0.111. Skipped, keeping the old coordinates, while
     * the view size is not positive.
     */
    private void updateVideoTexBuffer() {
        int viewWidth = this.viewWidth;
        int viewHeight = this.viewHeight;
        if (viewWidth * viewHeight <= 0) {
            return;
        }
        Rect rect = RectUtils.cropRect(viewWidth, viewHeight, videoWidth * 1.0F / videoHeight);
        videoTexBuffer = DrawConstants.cropTexCoords((rect.width() - this.viewWidth) * 1.0F / rect.width(),
                (rect.height() - this.viewHeight) * 1.0F / rect.height());
    }

    /**
     * releasePrism drops the old renderer, so each call builds a new PrismRenderer, while the
     * BlurFilter in shapeRenderer is created once and kept. It reads viewRect when that BlurFilter
     * does not exist yet, so setViewSize must come first.
     */
    public void setPrismEffect(PrismEffect effect) {
        releasePrism();
        if (effect != null && effect.hasShapes() && shaderCache != null) {
            PrismRenderer prismRenderer = this.prismRenderer;
            int prismVideoWidth = 0;
            if (prismRenderer == null) {
                this.prismRenderer = new PrismRenderer();
                if (shapeRenderer == null) {
                    shapeRenderer = new BlurFilter();
                    shapeRenderer.setSize(viewRect.width(), viewRect.height());
                }
                this.prismRenderer.setBlurFilter(shapeRenderer);
                this.prismRenderer.setMixFilter(shaderCache.getShader(0));
                this.prismRenderer.setBlendFilter(shaderCache.getShader(2));
                this.prismRenderer.setFinalFilter(shaderCache.getShader(2));
                this.prismRenderer.setSize(viewWidth, viewHeight);
            }
            this.prismRenderer.setShapes(effect.prismShapes);
            try {
                int prismVideoHeight;
                // The background video's size is preferred; the foreground size is used only when
                // the background gave none.
                if (effect.bgVideo != null) {
                    prismBgTextureId = DrawConstants.genTexture();
                    prismBgPlayer = new VideoPlayer(effect.getBgVideoSDPath(), prismBgTextureId);
                    // -1 with no callback: no frame readiness is tracked for prism videos.
                    prismBgPlayer.play(-1, (ResultCallback) null);
                    prismVideoWidth = prismBgPlayer.getWidth();
                    prismVideoHeight = prismBgPlayer.getHeight();
                } else {
                    prismVideoHeight = 0;
                }
                if (effect.fgVideo != null) {
                    prismFgTextureId = DrawConstants.genTexture();
                    prismFgPlayer = new VideoPlayer(effect.getFgVideoSDPath(), prismFgTextureId);
                    prismFgPlayer.play(-1, (ResultCallback) null);
                    if (prismVideoWidth * prismVideoHeight == 0) {
                        prismVideoWidth = prismFgPlayer.getWidth();
                        prismVideoHeight = prismFgPlayer.getHeight();
                    }
                }
                // Crop coordinates are recomputed only with a known view and video size; otherwise
                // the previous value stays.
                if (viewWidth * viewHeight > 0 && prismVideoWidth * prismVideoHeight > 0) {
                    Rect rect = RectUtils.cropRect(viewWidth, viewHeight, prismVideoWidth * 1.0F / prismVideoHeight);
                    prismTexBuffer = DrawConstants.cropTexCoords((rect.width() - viewWidth) * 1.0F / rect.width(),
                            (rect.height() - viewHeight) * 1.0F / rect.height());
                }
                // Waits 100 ms on the calling thread and only then turns the prism pass on.
                Thread.sleep(100L);
                prismEnabled = true;
            } catch (Exception e) {
                e.printStackTrace();
                releasePrism();
            }
        }
    }

    public void setPrismAlpha(float prismAlpha) {
        this.prismAlpha = prismAlpha;
    }

    /**
     * Also resets prismAlpha to 1, so setPrismAlpha only lasts if called after setPrismEffect.
     */
    private void releasePrism() {
        prismEnabled = false;
        prismAlpha = 1.0F;
        int prismFgTextureId = this.prismFgTextureId;
        if (prismFgTextureId != -1) {
            DrawConstants.deleteTexture(prismFgTextureId);
            this.prismFgTextureId = -1;
        }
        int prismBgTextureId = this.prismBgTextureId;
        if (prismBgTextureId != -1) {
            DrawConstants.deleteTexture(prismBgTextureId);
            this.prismBgTextureId = -1;
        }
        PrismRenderer prismRenderer = this.prismRenderer;
        if (prismRenderer != null) {
            prismRenderer.release();
            this.prismRenderer = null;
        }
        VideoPlayer prismFgPlayer = this.prismFgPlayer;
        if (prismFgPlayer != null) {
            prismFgPlayer.release();
            this.prismFgPlayer = null;
        }
        VideoPlayer prismBgPlayer = this.prismBgPlayer;
        if (prismBgPlayer != null) {
            prismBgPlayer.release();
            this.prismBgPlayer = null;
        }
    }

    /**
     * Loads each image scaled to the view size and writes its texture id and blend filter back
     * into the BlendImage objects. The list itself is kept, and releaseBlendImages clears it,
     * emptying the caller's list. If a load fails, textures whose id is not -1 are deleted, the
     * list is cleared and no blend images are set.
     */
    public void setBlendImages(List<BlendImage> blendImages) {
        releaseBlendImages();
        if (blendImages != null && blendImages.size() > 0 && shaderCache != null) {
            try {
                for (BlendImage image : blendImages) {
                    image.textureId = TextureLoader.loadScaledTexture(image.getImagePath(), viewWidth, viewHeight);
                    image.blendFilter = shaderCache.getShader(image.blendMode);
                }
                this.blendImages = blendImages;
                updateBlendCropBuffer();
            } catch (Exception e) {
                e.printStackTrace();
                deleteBlendTextures(blendImages);
            }
        }
    }

    private void releaseBlendImages() {
        List<BlendImage> blendImages = this.blendImages;
        this.blendImages = null;
        deleteBlendTextures(blendImages);
    }

    private void deleteBlendTextures(List<BlendImage> list) {
        if (list == null) {
            return;
        }
        for (BlendImage image : list) {
            if (image.textureId != -1) {
                DrawConstants.deleteTexture(image.textureId);
            }
        }
        list.clear();
    }

    public void setBlendOpacityScale(float blendOpacityScale) {
        this.blendOpacityScale = blendOpacityScale;
    }

    /**
     * The center-crop comes from the first image's stored size and is used for every cropped
     * image; on failure the previous coordinates stay.
     */
    private void updateBlendCropBuffer() {
        List<BlendImage> blendImages = this.blendImages;
        if (blendImages != null && blendImages.size() > 0 && viewRect != null) {
            try {
                Size imageSize = EncryptShaderUtil.instance.getImageSizeFromFullPath(this.blendImages.get(0)
                        .getImagePath());
                blendCropBuffer = DrawConstants.centerCropTexCoords(viewRect.width(), viewRect.height(),
                        imageSize.getWidth(), imageSize.getHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null params leave the LUT mix off but keep the filter object.
     */
    public void setLutMixParams(float[] params) {
        disableLutMix(false);
        if (params == null) {
            return;
        }
        if (lutMixFilter == null) {
            lutMixFilter = new FairylandFilter();
        }
        lutMixFilter.setMatrix(params);
        lutMixEnabled = true;
    }

    public void disableLutMix(boolean release) {
        lutMixEnabled = false;
        if (release) {
            FairylandFilter lutMixFilter = this.lutMixFilter;
            if (lutMixFilter != null) {
                lutMixFilter.release();
                this.lutMixFilter = null;
            }
        }
    }

    private void releaseDistort(boolean release) {
        distortParams = null;
        if (release) {
            PrequelEffect2 distortFilter = this.distortFilter;
            if (distortFilter != null) {
                distortFilter.release();
                this.distortFilter = null;
            }
        }
    }

    /**
     * Keeps the current distortion filter when the type matches and otherwise replaces it; params
     * is held by reference, and null turns the pass off.
     */
    public void setDistort(PrequelEffect2.EffectType type, float[] params) {
        if (scaledFrameBuffer == null) {
            scaledFrameBuffer = new FrameBuffer();
        }
        PrequelEffect2 distortFilter = this.distortFilter;
        if (distortFilter == null || distortFilter.getType() != type) {
            releaseDistort(true);
            this.distortFilter = EffectFactory.createEffect(type);
        }
        distortParams = params;
    }

    /**
     * Always builds a new fisheye filter; null only removes it.
     */
    public void setFisheye(float[] params) {
        releaseFisheye();
        if (params == null) {
            return;
        }
        fisheyeFilter = EffectFactory.createEffect(PrequelEffect2.EffectType.FISHEYE);
        fisheyeParams = params;
    }

    private void releaseFisheye() {
        fisheyeParams = null;
        PrequelEffect2 fisheyeFilter = this.fisheyeFilter;
        if (fisheyeFilter != null) {
            fisheyeFilter.release();
            this.fisheyeFilter = null;
        }
    }

    /**
     * Null params turn the pass off but keep the MatrixFilter.
     */
    public void setMatrixParams(float[] params) {
        if (matrixFilter == null) {
            matrixFilter = new MatrixFilter();
        }
        matrixParams = params;
    }

    private void releaseMatrixFilter() {
        matrixParams = null;
        MatrixFilter matrixFilter = this.matrixFilter;
        if (matrixFilter != null) {
            matrixFilter.release();
            this.matrixFilter = null;
        }
    }

    public void setAdjustParams(float[] params) {
        if (adjustFilter == null) {
            adjustFilter = new SoftFocusFilter();
        }
        adjustFilter.setParams(params);
        adjustEnabled = true;
    }

    /**
     * Also turns the pass on, but only once setAdjustParams has created the filter.
     */
    public void setAdjustIntensity(float intensity) {
        SoftFocusFilter adjustFilter = this.adjustFilter;
        if (adjustFilter == null) {
            return;
        }
        adjustFilter.setBlurLevel(intensity);
        adjustEnabled = true;
    }

    /**
     * Loads the images but leaves the pass off until setImageListParams.
     */
    public void setImageList(List<String> paths) {
        if (imageListFilter == null) {
            imageListFilter = new DiscoMultiStarFilter();
        }
        imageListFilter.setStarTextures(paths);
    }

    /**
     * Ignored before setImageList; the array is held by reference and setImageListParam edits it
     * in place.
     */
    public void setImageListParams(float[] imageListParams) {
        if (imageListFilter == null) {
            return;
        }
        imageListEnabled = true;
        this.imageListParams = imageListParams;
    }

    /**
     * Loads the mask image but leaves the pass off until setMaskParams.
     */
    public void setMaskImage(String path) {
        if (maskFilter == null) {
            maskFilter = new PrequelDiscoStarFilter();
        }
        maskFilter.setStarTexture(path);
    }

    public void setMaskParams(float[] maskParams) {
        if (maskFilter == null) {
            return;
        }
        this.maskParams = maskParams;
        maskEnabled = true;
    }

    /**
     * Writes into the array given to setMaskParams, so the caller's array changes too; an index
     * outside it throws ArrayIndexOutOfBoundsException.
     */
    public void setMaskParam(float value, int index) {
        if (maskFilter == null || maskParams == null) {
            return;
        }
        maskParams[index] = value;
    }

    public void setImageListParam(float value, int index) {
        if (imageListFilter != null) {
            float[] imageListParams = this.imageListParams;
            if (imageListParams != null) {
                imageListParams[index] = value;
            }
        }
    }

    public void releaseImageList() {
        imageListEnabled = false;
        DiscoMultiStarFilter imageListFilter = this.imageListFilter;
        if (imageListFilter != null) {
            imageListFilter.release();
            this.imageListFilter = null;
        }
    }

    public void releaseMask() {
        maskEnabled = false;
        PrequelDiscoStarFilter maskFilter = this.maskFilter;
        if (maskFilter != null) {
            maskFilter.release();
            this.maskFilter = null;
        }
    }

    public void releaseAdjust() {
        adjustEnabled = false;
        SoftFocusFilter adjustFilter = this.adjustFilter;
        if (adjustFilter != null) {
            adjustFilter.destroy();
            this.adjustFilter = null;
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Ignored before init or after destroy, when there is no camera SurfaceTexture.
     */
    public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener) {
        SurfaceTexture cameraTexture = this.cameraTexture;
        if (cameraTexture == null) {
            return;
        }
        cameraTexture.setOnFrameAvailableListener(listener);
    }

    /**
     * Stored so init and onRecordingStarted can apply it even when no encoder exists yet.
     */
    public void setEncodeListener(VideoEncoder.EncodeListener encodeListener) {
        this.encodeListener = encodeListener;
        VideoEncoder encoder = this.encoder;
        if (encoder != null) {
            encoder.setListener(encodeListener);
        }
    }

    public void setRecordListener(CameraView.RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void release() {
        destroy();
    }

    /**
     * Frees the shared objects first and then each effect through its release method, and clears
     * initialized so init can run again. recordListener is cleared first, so no record callback
     * reaches it afterward.
     */
    public synchronized void destroy() {
        recordListener = null;
        initialized = false;
        recording = false;
        if (cameraTexture != null) {
            cameraTexture.release();
            cameraTexture = null;
        }
        if (encoder != null) {
            encoder.cancel();
            encoder.release();
            encoder = null;
        }
        if (cameraShader != null) {
            cameraShader.release();
            cameraShader = null;
        }
        if (lutFilter != null) {
            lutFilter.release();
            lutFilter = null;
        }
        fadeEnabled = false;
        if (fadeFilter != null) {
            fadeFilter.release();
            fadeFilter = null;
        }
        if (cameraTextureId != -1) {
            DrawConstants.deleteTexture(cameraTextureId);
            cameraTextureId = -1;
        }
        if (overlayRenderer != null) {
            overlayRenderer.release();
            overlayRenderer = null;
        }
        // The sprite, video and blend-image blend shaders all came from this cache and are not
        // released one by one.
        if (shaderCache != null) {
            shaderCache.releaseAll();
            shaderCache = null;
        }
        if (targets != null) {
            for (FrameBuffer target : targets) {
                if (target != null) {
                    target.release();
                }
            }
            targets = null;
        }
        if (scaledFrameBuffer != null) {
            scaledFrameBuffer.release();
            scaledFrameBuffer = null;
        }
        if (shapeRenderer != null) {
            shapeRenderer.release();
            shapeRenderer = null;
        }
        if (reshapeFilter != null) {
            reshapeFilter.release();
            reshapeFilter = null;
        }
        if (passThroughFilter != null) {
            passThroughFilter.release();
            passThroughFilter = null;
        }
        if (cropRenderer != null) {
            cropRenderer.release();
            cropRenderer = null;
        }
        overlayBeforeEffects = false;
        releaseFilterEffect();
        releaseChainFilter();
        releaseVideoEffect();
        releaseSprite(true);
        releaseFilterTextures();
        releaseBlendImages();
        releaseOverlay(true);
        releaseAttachedView();
        disableLutMix(true);
        releaseMatrixFilter();
        releaseDistort(true);
        releaseReshape(true);
        releaseReshapeMix();
        releaseTone(true);
        releaseColor();
        releasePrism();
        releaseLut();
        releaseCustomFilter();
        releaseFisheye();
        releaseAdjust();
        releaseMask();
        releaseImageList();
    }
}
