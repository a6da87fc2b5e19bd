/*
 * Abstract OpenGL renderer that runs a source texture through a chain of optional image passes on
 * each frame and draws the result to the current target. Most public setters do not touch GL state
 * themselves: they hand a runnable to the subclass's post, and the private apply and release
 * methods it runs update the fields that drawFrame reads. drawFrame takes its render targets in
 * turn from a ring of four frame buffers, feeding each pass's texture into the next, and works at
 * the given size scaled by renderScale before scaling back for the final draw. initResources must
 * run on the GL thread before the first frame, and release frees the textures, filters, players
 * and buffers the setters created.
 */
package com.prilaren.indie.media.dispatch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.Log;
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
import com.prilaren.indie.media.effect.filter.SoftFocusFilter;
import com.prilaren.indie.media.effect.chain.Filter2;
import com.prilaren.indie.media.effect.gl.BlurFilter;
import com.prilaren.indie.media.effect.gl.DiscoMultiStarFilter;
import com.prilaren.indie.media.effect.gl.PrequelDiscoStarFilter;
import com.prilaren.indie.media.egl.EglContext;
import com.prilaren.indie.media.gl.FrameBuffer;
import com.prilaren.indie.media.frame.source.FrameSource;
import com.prilaren.indie.media.glutil.DrawConstants;
import com.prilaren.indie.media.glutil.Viewport;
import com.prilaren.indie.media.shader.BlendFilter;
import com.prilaren.indie.media.shader.CompositeRenderer;
import com.prilaren.indie.media.shader.CopyRenderer;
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
import com.prilaren.indie.util.CpuUtils;
import com.prilaren.indie.util.RectUtils;
import com.prilaren.utils.EncryptShaderUtil;

import java.nio.BufferOverflowException;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * OpenGL 绘制基类 ------------------OpenGL thread----------------------
 */
public abstract class BaseDrawer implements FrameSource {

    /**
     * Six (s, t) pairs forming two triangles over the unit square; setStarQuantity repeats this
     * pattern to fill the position buffer.
     */
    protected static float[] defaultTexCoords = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f};

    // must call post function to run on opengl thread
    public abstract void post(Runnable runnable);

    /**
     * Starts true so the first initResources skips release. initResources clears it, release sets
     * it again, and loadBlendImages checks it to drop work that arrives after release.
     */
    private boolean released = true;
    protected EglContext eglContext;
    /**
     * Hands out ids for video play requests, so onVideoReady can ignore acks from a player that
     * has since been replaced. Created in initResources.
     */
    private AtomicInteger requestCounter;

    /**
     * Output size used by most effects. applyShot swaps it for a viewport sized to the capture,
     * and captureBitmap restores it from lastDrawViewport.
     */
    protected Viewport drawViewport;
    private Viewport lastDrawViewport;

    /**
     * copy renderer
     */
    protected CopyRenderer copyRenderer;
    private TexturedQuadRenderer imageRenderer;
    private PassThroughFilter overlayRenderer;
    protected ShapeRenderer shapeRenderer;
    private CustomShaderFilter watermarkFilter;

    /**
     * filter & effect pool
     */
    protected ShaderCache filterPool;
    /**
     * currentBlend is fetched from filterPool for each blend image inside drawFrame. blendFilter
     * is the shader chosen for the video layer, and shapeBlend is pool entry 0, which combines the
     * mask and blur layers.
     */
    protected BlendFilter currentBlend;
    protected BlendFilter blendFilter;
    protected BlendFilter shapeBlend;
    /**
     * At most one of currentEffect, currentVideoEffect and the watermark filter is drawn per
     * frame, with precedence in that order.
     */
    protected Filter2 currentVideoEffect;
    protected FilterEffect currentEffect;
    /**
     * Built by applyPrismEffect after each release, with the shared blurFilter and pool shaders;
     * freed by releasePrism.
     */
    protected PrismRenderer prismFilter;

    /**
     * composite renderer
     */
    protected CompositeRenderer compositor;
    private EffectPipeline adjustFilter;
    private FairylandFilter maskFilter;
    private TextureRenderer transformFilter;
    private ColorFilter colorFilter;

    /**
     * render scale related
     */
    protected volatile float renderScale = 1.0f;
    protected float distortScale = 1.0f;

    /**
     * frame buffer pool
     */
    private FrameBuffer auxBuffer;
    /**
     * Ring of four render targets. drawFrame and its helpers take the next one with frameIndex++
     * modulo the length, so a texture produced by one pass survives only until the ring returns to
     * its buffer four acquisitions later.
     */
    protected FrameBuffer[] frameBuffers;
    protected FrameBuffer currentBuffer;
    private int frameIndex = 0;
    /**
     * Id of the latest playAt request. releaseVideo sets it back to -1, so late acks are ignored.
     */
    private Integer videoRequestId = -1;

    /**
     * video related
     */
    protected VideoPlayer videoPlayer;
    protected VideoPlayer seekVideoPlayer;
    /**
     * Defaults that updateVideoCrop uses until a player reports its real size.
     */
    protected int videoWidth = 720;
    protected int videoHeight = 1280;
    protected volatile boolean videoReady;
    /**
     * Texture the video player writes into. The playing player and the seek player both use it,
     * and releaseVideo deletes it.
     */
    protected int videoTexture = -1;
    protected float videoOpacity = 1.0f;
    /**
     * Multiplied with videoOpacity when the video layer is blended; for example, 0.8 * 0.5 gives
     * 0.4.
     */
    protected float blendOpacity = 1.0f;
    protected boolean cropVideo;

    /**
     * bgVideoEnabled switches the whole prism step in drawFrame on or off. applyPrismEffect sets
     * it even when only a foreground video exists.
     */
    protected VideoPlayer bgVideoPlayer;
    protected boolean bgVideoEnabled;
    protected VideoPlayer fgVideoPlayer;
    // Players of a static frame, kept until releasePrism so their frame can still be decoded.
    private VideoPlayer bgStaticPlayer;
    private VideoPlayer fgStaticPlayer;
    protected int bgVideoTexture = -1;
    protected int fgVideoTexture = -1;
    /**
     * Passed to prismFilter.process; releasePrism resets it to 1.
     */
    protected float prismOpacity = 1.0f;
    /**
     * Crop shared by the background and foreground prism videos. It is computed from whichever
     * video size was read first.
     */
    protected FloatBuffer cropCoords;

    /**
     * sticker & filter effect related
     */
    protected int viewTextureId = -1;
    /**
     * View overlay target. drawViewOverlay paints viewOverlay into this Surface with a Canvas; it
     * is backed by a SurfaceTexture on viewTextureId, which refreshes itself on each new frame.
     */
    protected Surface viewSurface;
    protected SurfaceTexture viewSurfaceTexture;

    protected View viewOverlay;

    protected int bottomTextureId = -1;
    protected Surface bottomSurface;
    protected SurfaceTexture bottomSurfaceTexture;

    protected View bottomView;

    protected int topTextureId = -1;
    protected Surface topSurface;
    protected SurfaceTexture topSurfaceTexture;

    protected View topView;
    /**
     * When true, the view overlay is composited before the LUT, distortion, effect, video and
     * blend image passes. When false, it is composited after them, as the input of the blur chain.
     */
    protected boolean viewEnabled;
    /**
     * Shared by the view, top and bottom layers to draw a view texture over the working texture.
     * Whichever bind method runs first creates it.
     */
    protected OverlayRenderer overlayCopy;

    /**
     * blend image related
     */
    protected List<BlendImage> blendImages;
    /**
     * Rotation-only matrix set by applyOrientation and used to draw the blurred background.
     */
    private float[] blendMatrix = DrawConstants.createTextureMatrix();
    /**
     * Crop coordinates shared by the blur background and the image background.
     * updateBlendTexCoords and updateImageTexCoords both overwrite it, so the last one to run
     * decides the value.
     */
    private FloatBuffer blendTexCoords = DrawConstants.TEX_COORDS_0;
    /**
     * Center crop computed from the size of the first blend image; every blend image with crop set
     * reuses it.
     */
    private FloatBuffer blendCropBuffer;
    /**
     * Scales the opacity of blend images whose canAdjust is set.
     */
    protected float imageOpacityScale = 1.0f;

    /**
     * image texture related
     */
    private int imageTexture = -1;
    /**
     * Height the image would have if fitted to the viewport width. Both values stay zero until an
     * image texture is applied.
     */
    private int cropWidth;
    private int cropHeight;

    /**
     * mask related
     */
    protected int shapeTexture = -1;
    /**
     * Mask shape parameters. The product shapeScaleX * shapeScaleY is also the opacity of the
     * effect texture pass and of the watermark.
     */
    protected float shapeIntensity = 1.0f;
    protected float shapeScaleY = 1.0f;
    protected float shapeScaleX = 1.0f;

    /**
     * overlay & texture thing
     */
    private int pendingTexture = -1;
    /**
     * Texture from setEffectLut. Besides its own overlay pass, it is the extra input of the
     * transform and mask filters and the fallback LUT for the mask filter.
     */
    protected int effectTexture = -1;
    /**
     * Texture from setFilterLut, composited at overlayOpacity in step 3 of drawFrame.
     */
    protected int overlayTexture = -1;
    protected float overlayOpacity = 1.0f;

    // flip matrix
    protected float[] flipMatrix = DrawConstants.createVertexMatrix();
    /**
     * getTexCoords hands texCoordArray out for the caller to fill, and setValidVertexCount then
     * copies it into texCoordBuffer. mvpMatrix is set to identity in initResources.
     */
    protected float[] texCoordArray, mvpMatrix = new float[16];
    protected FloatBuffer positionBuffer, texCoordBuffer;
    /**
     * vertexCount sets the size of the buffers. validVertexCount is how many vertices the shape
     * pass draws, and zero skips that pass.
     */
    protected volatile int vertexCount, validVertexCount;
    /**
     * Set once drawShapeSource has rendered. In mask mode it blocks further renders until one of
     * the setters clears it.
     */
    private boolean dirty;
    private boolean flipped;

    /**
     * rotation & texture
     */
    private int rotation;
    /**
     * Fits the view aspect inside the viewport and rotates it; applyBlurChain uses it to draw the
     * base layer.
     */
    private float[] textureMatrix = DrawConstants.createTextureMatrix();
    /**
     * Texture coordinates chosen by applyRotation for copying the source.
     */
    protected FloatBuffer texCoords = DrawConstants.TEX_COORDS_0;
    /**
     * Created in initResources; read by the first copy in drawFrame and by drawShapeSource.
     */
    protected int sourceTexture = -1;

    /**
     * video crop
     */
    protected FloatBuffer videoCropCoords = DrawConstants.TEX_COORDS_0;

    /**
     * post to snap to a bitmap
     */
    private ShotCallback shotCallback;
    /**
     * Set by applyShot. The next drawFrame reads its result into a bitmap instead of drawing it to
     * the screen.
     */
    private boolean shootPending;

    /**
     * view size - for layout use
     */
    protected volatile int viewWidth;
    /**
     * Unscaled view size. Many apply methods return early while either value is zero.
     */
    protected volatile int viewHeight;

    /**
     * filter effect path
     */
    protected String effectName;
    protected String effectPath;

    /**
     * drawFrame reads the stored value on the next frame. The apply step also resizes the effects
     * that keep their own size.
     */
    protected void setRenderScale(float renderScale) {
        // 在opengl线程运行
        post(() -> applyScale(renderScale));
    }

    /**
     * Recomputes sizes as the view size times the scale, rounded: a 1080x1920 view at 0.5 gives
     * 540x960. The crops are refreshed too, but the video crop only once a video is ready and the
     * image crop only once an image size is known.
     */
    private void applyScale(float renderScale) {
        this.renderScale = renderScale;
        int w = Math.round(viewWidth * renderScale);
        int h = Math.round(viewHeight * renderScale);
        if (currentEffect != null) {
            currentEffect.setSize(w, h);
        }
        if (currentVideoEffect != null) {
            currentVideoEffect.onSizeChanged(w, h);
        }
        if (adjustFilter != null) {
            adjustFilter.resize(w, h);
        }
        if (blurFilter != null) {
            blurFilter.setSize(w, h);
        }

        if (videoReady) {
            updateVideoCrop();
        }
        updateBlendCrop();
        if (cropWidth * cropHeight != 0) {
            updateImageTexCoords();
        }
    }

    /**
     * Written directly, not posted. drawFrame scales the distortion target by this value.
     */
    public void setDistortScale(float distortScale) {
        this.distortScale = distortScale;
    }

    /**
     * Called from drawShapeSource while auxBuffer is bound, so whatever the subclass draws lands
     * in that buffer. It is not called when no shape texture is set.
     */
    protected abstract void onGlInit() throws Exception;

    /**
     * drawFrame calls this right after the shape source pass on every frame.
     */
    protected abstract void onGlRelease();

    /**
     * Creates the GL objects the frame chain needs. It must run on the thread that holds the
     * current EGL context, because eglContext wraps EGL14.eglGetCurrentContext(). A second call
     * first releases the previous set.
     */
    protected void initResources() {
        if (!released) {
            release();
        }

        // drawFrame cycles through these four buffers; see the field comment.
        frameBuffers = new FrameBuffer[4];
        for (int i = 0; i < frameBuffers.length; i++) {
            frameBuffers[i] = new FrameBuffer();
        }
        sourceTexture = DrawConstants.genTexture();
        copyRenderer = new CopyRenderer();
        compositor = new CompositeRenderer();
        filterPool = new ShaderCache();
        // Pool entry 0 is also the shader that applyMaskShape falls back to and the prism mix
        // filter.
        shapeBlend = filterPool.getShader(0);
        imageRenderer = new TexturedQuadRenderer();
        eglContext = new EglContext(EGL14.eglGetCurrentContext());
        auxBuffer = new FrameBuffer();

        // mvp init
        Matrix.setIdentityM(mvpMatrix, 0);
        // vertex init
        setStarQuantity(100);
        // initialize other vars
        requestCounter = new AtomicInteger();
        // Cleared last, so loadBlendImages ignores work until the setup is complete.
        released = false;
    }

    /**
     * Rebuilds the position and tex-coord buffers for count groups of six vertices: 100 gives 100
     * * 6 * 2 = 1200 floats, filled by repeating defaultTexCoords. The old texCoordArray is
     * replaced, so a caller holding the earlier one from getTexCoords must fetch it again.
     */
    public void setStarQuantity(final int count) {
        post(() -> {
            vertexCount = count;
            final float[] quadCoords = new float[vertexCount * 6 * 2];
            for (int i = 0; i < quadCoords.length; i++) {
                quadCoords[i] = defaultTexCoords[i % defaultTexCoords.length];
            }
            positionBuffer = DrawConstants.toFloatBuffer(quadCoords);

            // whenever quad is changed, also update the tex coords
            texCoordArray = new float[quadCoords.length];
            texCoordBuffer = DrawConstants.toFloatBuffer(texCoordArray);

            // Clearing dirty lets drawShapeSource render once more, even in mask mode.
            dirty = false;
        });
    }

    @Override
    public void setValidVertexCount(int count) {
        // Not posted. Copies the whole texCoordArray into texCoordBuffer and rewinds it, so the
        // shape pass reads from the start. An array larger than the buffer throws
        // BufferOverflowException, which is only printed.
        try {
            validVertexCount = count;
            texCoordBuffer.position(0);
            texCoordBuffer.put(texCoordArray);
            texCoordBuffer.position(0);
        } catch (BufferOverflowException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getVertexCount() {
        return vertexCount;
    }

    /**
     * Returns the live array, not a copy. Callers write coordinates into it and then call
     * setValidVertexCount.
     */
    @Override
    public float[] getTexCoords() {
        return texCoordArray;
    }

    /**
     * Drops the effect layers on the GL thread but keeps the context, ring buffers and base
     * renderers, so drawing can go on.
     */
    public void clearEffects() {
        post(this::releaseAll);
    }

    /**
     * Leaves the top view, image texture, blur flag, distortion filter and effect buffer in place.
     * clearViewSurface releases only the Surface, so the next bindViewSurface reuses the
     * SurfaceTexture and its texture id. needsRedraw is set back to true so the overlay pass can
     * run again.
     */
    private void releaseAll() {
        // 释放贴纸
        releaseEffect();
        // 释放滤镜
        releaseFilterEffect();
        // 释放视频
        releaseVideo();
        // 释放形状
        releaseShape();
        // 释放背景
        releaseOverlay();
        // 释放图片
        releaseBlendImages();
        // 释放 view 绘制
        clearViewSurface();
        // 释放下方 view
        releaseBottomView();
        // 释放mask
        releaseMask();
        // 释放镜头
        releaseLens();
        clearDistortMatrix();
        // 释放调节效果
        releaseAdjust();
        releaseFilterMatrix();
        releaseTransform();
        releaseColor();
        releasePrism();
        releaseWatermark();
        releaseFisheye();
        releaseGlow();
        releaseOverlayEffect();
        releasePresetEffect();

        viewEnabled = false;
        needsRedraw = true;
    }

    //---------------------------------background drawing-------------------------------
    private boolean passThrough;

    /**
     * When set, drawFrame copies the source, runs only the blur chain and draws that result,
     * skipping the other passes.
     */
    public void setPassThrough(boolean passThrough) {
        post(() -> applyPassThrough(passThrough));
    }

    private void applyPassThrough(boolean passThrough) {
        this.passThrough = passThrough;
    }


    /**
     * Releases only the Surface. releaseViewResources also frees the SurfaceTexture and the
     * texture.
     */
    protected void clearViewSurface() {
        viewOverlay = null;
        if (viewSurface != null) {
            viewSurface.release();
            viewSurface = null;
        }
    }

    public void setOverlayLayer(View view, int width, int height) {
        post(() -> bindViewSurface(view, width, height));
    }

    /**
     * A null view only clears the previous surface. The texture id and SurfaceTexture carry over
     * from earlier binds; only the Surface and the view are new.
     */
    private void bindViewSurface(View view, int width, int height) {
        clearViewSurface();
        if (view == null) return;
        if (overlayCopy == null) {
            overlayCopy = new OverlayRenderer();
        }

        if (viewTextureId == -1)
            viewTextureId = DrawConstants.genTexture();
        if (viewSurfaceTexture == null) {
            viewSurfaceTexture = new SurfaceTexture(viewTextureId);
        }
        // update the image on each new frame
        viewSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                try {
                    surfaceTexture.updateTexImage();
                } catch (Exception e) {
                    // ignore update failures
                }
            }
        });
        // The buffer size set here is the canvas size that drawViewOverlay gets from lockCanvas.
        viewSurfaceTexture.setDefaultBufferSize(width, height);
        viewSurface = new Surface(viewSurfaceTexture);
        viewOverlay = view;
    }

    /**
     * Full teardown of the view overlay, used by release and when lockCanvas fails.
     */
    private void releaseViewResources() {
        viewOverlay = null;
        if (viewSurface != null) {
            viewSurface.release();
            viewSurface = null;
        }
        if (viewSurfaceTexture != null) {
            viewSurfaceTexture.release();
            viewSurfaceTexture = null;
        }
        if (viewTextureId != -1) {
            DrawConstants.deleteTexture(viewTextureId);
            viewTextureId = -1;
        }
    }

    /**
     * Chooses where the view overlay is composited; see viewEnabled.
     */
    public void setOverlayAffected(boolean enabled) {
        post(() -> applyViewEnabled(enabled));
    }

    private void applyViewEnabled(boolean viewEnabled) {
        this.viewEnabled = viewEnabled;
    }

    /**
     * Returns early when no top view is bound, leaving any surfaces as they are.
     */
    protected void releaseTopView() {
        if (topView == null) return;
        topView = null;
        if (topSurface != null) {
            topSurface.release();
            topSurface = null;
        }
        if (topSurfaceTexture != null) {
            topSurfaceTexture.release();
            topSurfaceTexture = null;
        }
        if (topTextureId != -1) {
            DrawConstants.deleteTexture(topTextureId);
            topTextureId = -1;
        }
    }

    public void setTopView(View view, int width, int height) {
        post(() -> bindTopView(view, width, height));
    }

    /**
     * Unlike the view overlay, this layer has no frame listener: drawFrame calls updateTexImage
     * itself after painting the view.
     */
    private void bindTopView(View view, int width, int height) {
        releaseTopView();
        if (view == null) return;
        if (overlayCopy == null) {
            overlayCopy = new OverlayRenderer();
        }

        if (topTextureId == -1)
            topTextureId = DrawConstants.genTexture();
        if (topSurfaceTexture == null) {
            topSurfaceTexture = new SurfaceTexture(topTextureId);
        }
        topSurfaceTexture.setDefaultBufferSize(width, height);
        topSurface = new Surface(topSurfaceTexture);
        topView = view;
    }

    private void releaseBottomView() {
        if (bottomView == null) return;
        bottomView = null;

        if (bottomTextureId != -1) {
            DrawConstants.deleteTexture(bottomTextureId);
            bottomTextureId = -1;
        }
        if (bottomSurface != null) {
            bottomSurface.release();
            bottomSurface = null;
        }
        if (bottomSurfaceTexture != null) {
            bottomSurfaceTexture.release();
            bottomSurfaceTexture = null;
        }
    }

    public void setBottomView(View view, int width, int height) {
        post(() -> bindBottomView(view, width, height));
    }

    /**
     * Every bind makes a new texture, SurfaceTexture and Surface, because releaseBottomView has
     * just deleted the old ones.
     */
    private void bindBottomView(View view, int width, int height) {
        releaseBottomView();
        if (view == null) return;
        if (overlayCopy == null)
            overlayCopy = new OverlayRenderer();

        bottomTextureId = DrawConstants.genTexture();
        bottomSurfaceTexture = new SurfaceTexture(bottomTextureId);
        bottomSurfaceTexture.setDefaultBufferSize(width, height);
        bottomSurface = new Surface(bottomSurfaceTexture);
        bottomView = view;
    }
    //---------------------------------------------------------------------------------------

    public void setLayerShader(String effectName, boolean pause, float progressTime) {
        // pause and progressTime are passed to the new effect after it has been sized.
        post(() -> applyEffect(effectName, pause, progressTime));
    }

    /**
     * The old effect is released first, so a null name or a missing viewport simply removes the
     * layer. A name that EffectRegistry does not know leaves no effect, with effectName null.
     */
    private void applyEffect(String effectName, boolean pause, float progressTime) {
        releaseEffect();
        if (effectName == null || drawViewport == null) return;

        FilterEffect newEffect = EffectRegistry.createEffect(effectName);
        if (newEffect == null) return;

        newEffect.init();
        // Scaled size, matching the size drawFrame uses for its passes.
        int w = Math.round(viewWidth * renderScale);
        int h = Math.round(viewHeight * renderScale);
        newEffect.setSize(w, h);

        // 设置暂停和播放时间
        newEffect.setPaused(pause);
        newEffect.setProgress(progressTime);
        currentEffect = newEffect;
        this.effectName = effectName;
    }

    /**
     * The fields are cleared before release, so the effect slot is already empty when the old
     * effect is released.
     */
    protected void releaseEffect() {
        FilterEffect oldEffect = currentEffect;
        currentEffect = null;
        effectName = null;
        if (oldEffect != null) {
            oldEffect.release();
        }
    }

    public void setFxShader(String effectPath) {
        post(() -> applyFilterEffect(effectPath));
    }

    /**
     * Returns before releasing when the viewport is not set yet, so the previous filter stays. A
     * RuntimeException from EffectRegistry is printed and treated as no filter.
     */
    private void applyFilterEffect(String effectPath) {
        if (drawViewport == null) return;
        releaseFilterEffect();

        Filter2 newEffect = null;
        try {
            newEffect = EffectRegistry.createFilter(effectPath);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        if (newEffect == null) return;
        newEffect.initialize();
        newEffect.onSizeChanged(Math.round(viewWidth * renderScale), Math.round(viewHeight * renderScale));
        this.effectPath = effectPath;
        currentVideoEffect = newEffect;
    }

    protected void releaseFilterEffect() {
        Filter2 oldFilter = currentVideoEffect;
        currentVideoEffect = null;
        if (oldFilter != null) {
            oldFilter.destroy();
        }
    }

    public void setMultiLutShader(String lutPath, String texturePath, String maskPath) {
        post(() -> applyWatermark(lutPath, texturePath, maskPath));
    }

    /**
     * The CustomShaderFilter is built once, from the first lutPath. Later calls reuse it and only
     * reload the two textures.
     */
    private void applyWatermark(String lutPath, String texturePath, String maskPath) {
        if (watermarkFilter == null) {
            watermarkFilter = new CustomShaderFilter(lutPath);
        }
        if (watermarkTexture != -1) TextureLoader.deleteTexture(watermarkTexture);
        if (watermarkMaskTexture != -1) TextureLoader.deleteTexture(watermarkMaskTexture);
        watermarkTexture = TextureLoader.loadTextureTrimmed(texturePath);
        watermarkMaskTexture = TextureLoader.loadTextureTrimmed(maskPath);
    }

    private void releaseWatermark() {
        if (watermarkFilter != null) {
            watermarkFilter.release();
            watermarkFilter = null;
        }
        if (watermarkTexture != -1) {
            TextureLoader.deleteTexture(watermarkTexture);
            watermarkTexture = -1;
        }
        if (watermarkMaskTexture != -1) {
            TextureLoader.deleteTexture(watermarkMaskTexture);
            watermarkMaskTexture = -1;
        }
    }

    private int watermarkTexture;
    private int watermarkMaskTexture;

    public void setFilterLut(String lutPath) {
        post(() -> applyOverlayTexture(lutPath));
    }

    /**
     * Replaces overlayTexture; a null path only removes it. overlayRenderer is created here
     * because step 2 of drawFrame draws with it whenever overlayTexture or effectTexture is set.
     */
    private void applyOverlayTexture(String lutPath) {
        releaseOverlayTexture();
        if (lutPath == null) return;
        if (overlayRenderer == null) {
            overlayRenderer = new PassThroughFilter();
        }
        overlayTexture = TextureLoader.loadTextureTrimmed(lutPath);
    }

    protected void releaseOverlayTexture() {
        if (overlayTexture == -1) return;
        int oldTexture = overlayTexture;
        overlayTexture = -1;
        DrawConstants.deleteTexture(oldTexture);
    }

    /**
     * Written directly, not posted; step 3 of drawFrame reads it.
     */
    public void setFilterIntensity(float opacity) {
        overlayOpacity = opacity;
    }

    //---------------------------------------形状特效------------------------------------------

    public void setNeedsRedraw(boolean dirty) {
        // false lets drawShapeSource render again in mask mode; true keeps the last render.
        post(() -> applyNeedsRedraw(dirty));
    }

    private void applyNeedsRedraw(boolean dirty) {
        this.dirty = dirty;
    }

    public void setStarEffect(String path, boolean isMask) {
        post(() -> applyMaskShape(isMask, path));
    }

    /**
     * isMask switches the shape to mask mode, in which drawShapeSource runs once until dirty is
     * cleared; it is also passed inverted to the shape renderer. When a shape was loaded,
     * releaseShape also drops the effect and LUT textures.
     */
    private void applyMaskShape(boolean isMask, String path) {
        releaseShape();
        this.flipped = isMask;
        dirty = false;
        if (shapeRenderer == null) {
            shapeRenderer = new ShapeRenderer();
        }
        if (shapeBlend == null) {
            // can't render the shape while shapeBlend is null
            if (filterPool == null) {
                filterPool = new ShaderCache();
            }
            shapeBlend = filterPool.getShader(0);
        }
        shapeTexture = TextureLoader.loadTexture(path);
    }

    /**
     * Returns early when no shape is loaded. Otherwise releaseOverlay follows, so removing a shape
     * also deletes effectTexture and pendingTexture.
     */
    protected void releaseShape() {
        if (shapeTexture == -1) return;
        int shapeId = shapeTexture;
        shapeTexture = -1;
        DrawConstants.deleteTexture(shapeId);
        // 释放贴纸
        releaseOverlay();
    }

    private boolean adjustEnabled;

    public void setKiraLiveMode(boolean enabled) {
        post(() -> applyAdjust(enabled));
    }

    /**
     * A new pipeline is sized at the unscaled view size; applyScale later resizes it to the scaled
     * size. A failed init is printed and the partial pipeline is released.
     */
    private void applyAdjust(boolean enabled) {
        if (drawViewport == null) return;
        if (adjustFilter == null) {
            try {
                adjustFilter = new EffectPipeline();
                adjustFilter.init();
                adjustFilter.resize(viewWidth, viewHeight);

            } catch (Exception e) {
                e.printStackTrace();
                releaseAdjust();
                return;
            }

        }
        adjustFilter.setAnimated(enabled);
        // Clearing needsRedraw skips the overlayRenderer pass in step 2 of drawFrame until
        // releaseAll sets it back.
        needsRedraw = false;
        adjustEnabled = true;
    }

    public void setKiraColor(float[] matrix, boolean forcePreview) {
        post(() -> applyAdjustMatrix(matrix, forcePreview));
    }

    /**
     * Creates the pipeline if needed but does not set adjustEnabled, so the values show only once
     * setKiraLiveMode has run.
     */
    private void applyAdjustMatrix(float[] matrix, boolean forcePreview) {
        if (drawViewport == null) return;
        if (adjustFilter == null) {
            try {
                adjustFilter = new EffectPipeline();
                adjustFilter.init();
                adjustFilter.resize(viewWidth, viewHeight);
            } catch (Exception e) {
                e.printStackTrace();
                releaseAdjust();
                return;
            }

        }
        adjustFilter.setColorAdjust(matrix, forcePreview);

    }

    public void setKiraQuantity(final float strength) {
        post(() -> applyAdjustStrength(strength));
    }

    /**
     * Ignored until one of the two setters above has created the pipeline.
     */
    private void applyAdjustStrength(float strength) {
        if (adjustFilter == null) return;
        adjustFilter.setGrain(strength);
    }

    public void setKiraType(final int modeIndex) {
        post(() -> applyAdjustMode(modeIndex));
    }

    private void applyAdjustMode(int modeIndex) {
        if (adjustFilter == null) return;
        adjustFilter.setMode(modeIndex);
    }

    /**
     * Clears the flag first, so drawFrame skips the adjust branch even when no pipeline exists.
     */
    private void releaseAdjust() {
        adjustEnabled = false;
        if (adjustFilter == null) return;
        adjustFilter.release();
        adjustFilter = null;
    }

    //--------------------------------------------------------------------------------------------

    public void setFairylandParams(float[] curveLUT) {
        post(() -> applyFilterMatrix(curveLUT));
    }

    /**
     * Shares maskFilter with applyMaskMatrix. This path sets maskPending, which drawFrame acts on
     * only inside the adjust branch.
     */
    private void applyFilterMatrix(float[] curveLUT) {
        if (maskFilter == null) {
            maskFilter = new FairylandFilter();
        }
        maskFilter.setMatrix(curveLUT);
        maskPending = true;
    }

    /**
     * Releases the shared maskFilter but clears only maskPending; releaseMask clears maskEnabled.
     */
    private void releaseFilterMatrix() {
        maskPending = false;
        if (maskFilter == null) return;
        maskFilter.release();
        maskFilter = null;

    }

    //----------------------------------------TRANSFORM FILTER------------------------------------
    private boolean transformEnabled;

    public void setStellarParams(float[] matrix) {
        post(() -> applyTransformMatrix(matrix));
    }

    /**
     * Builds a new TextureRenderer on each call, sized to the viewport. A null matrix or a missing
     * viewport returns before the old one is released, so the old one stays active.
     */
    private void applyTransformMatrix(float[] matrix) {
        if (matrix == null || drawViewport == null) return;
        releaseTransform();
        transformFilter = new TextureRenderer();
        transformFilter.init();
        transformFilter.setSize(drawViewport.width, drawViewport.height);
        transformFilter.setMatrix(matrix);
        transformEnabled = true;
    }

    /**
     * Changes the matrix of the existing renderer without rebuilding it; does nothing when no
     * renderer exists.
     */
    public void updateStellarParams(float[] params) {
        post(() -> applyTransformParams(params));
    }

    private void applyTransformParams(float[] params) {
        if (transformFilter == null) return;
        transformFilter.setMatrix(params);
    }

    private void releaseTransform() {
        transformEnabled = false;
        if (transformFilter == null) return;
        transformFilter.release();
        transformFilter = null;
    }

    private boolean colorEnabled;

    public void setDreamParams(float[] matrix, boolean remove) {
        post(() -> applyColorMatrix(matrix, remove));
    }

    /**
     * Unlike applyTransformMatrix, this releases the old filter first, so a null matrix removes
     * the color layer.
     */
    private void applyColorMatrix(float[] matrix, boolean remove) {
        releaseColor();
        if (matrix == null || drawViewport == null) return;
        if (colorFilter == null) {
            colorFilter = new ColorFilter();
        }
        colorFilter.setSize(drawViewport.width, drawViewport.height);
        colorFilter.setValues(matrix);
        colorFilter.setRemove(remove);
        colorEnabled = true;
    }

    public void updateDreamParams(float[] params) {
        post(() -> applyColorParams(params));
    }

    private void applyColorParams(float[] params) {
        if (colorFilter == null) return;
        colorFilter.setValues(params);
    }

    private void releaseColor() {
        colorEnabled = false;
        if (colorFilter == null) return;
        colorFilter.release();
        colorFilter = null;
    }
    //--------------------------------------------------------------------------------------------

    protected void releaseOverlay() {
        // Also drops the pending LUT texture, so removing the effect image removes both textures.
        if (effectTexture != -1) {
            int eid = effectTexture;
            effectTexture = -1;
            DrawConstants.deleteTexture(eid);
        }
        releasePendingTexture();
    }

    protected void releasePendingTexture() {
        if (pendingTexture != -1) {
            int p = pendingTexture;
            pendingTexture = -1;
            DrawConstants.deleteTexture(p);
        }
    }

    public void setSecondLut(String lutPath) {
        post(() -> applyLutTexture(lutPath));
    }

    /**
     * A blank or whitespace-only path only removes the pending texture. The loaded texture becomes
     * the LUT input of maskFilter in place of effectTexture.
     */
    private void applyLutTexture(String lutPath) {
        releasePendingTexture();
        if (lutPath == null || lutPath.trim().length() == 0) {
            return;
        }
        if (overlayRenderer == null) {
            overlayRenderer = new PassThroughFilter();
        }
        pendingTexture = TextureLoader.loadTextureTrimmed(lutPath);
    }

    public void setHazyParams(float[] curveLUT) {
        post(() -> applyMaskMatrix(curveLUT));
    }

    /**
     * Unlike applyFilterMatrix, this ignores a null array. This path sets maskEnabled, which draws
     * the mask in step 7 of drawFrame whether or not the adjust pipeline runs.
     */
    private void applyMaskMatrix(float[] curveLUT) {
        if (curveLUT == null) return;
        if (maskFilter == null) {
            maskFilter = new FairylandFilter();
        }
        maskFilter.setMatrix(curveLUT);
        maskEnabled = true;
    }

    private void releaseMask() {
        maskEnabled = false;
        if (maskFilter == null) return;
        maskFilter.release();
        maskFilter = null;
    }

    /**
     * Set by applyDistortEffect. releaseAll only clears this array; the distortFilter object stays
     * until release.
     */
    private float distortMatrix[];

    private PrequelEffect2 distortFilter;

    private void releaseDistortShader() {
        if (distortFilter == null) return;
        distortFilter.release();
        distortFilter = null;
    }

    private void clearDistortMatrix() {
        distortMatrix = null;
    }

    public void setPrismEffect(PrismEffect prismEffect, boolean acceptStaticPls) {
        post(() -> applyPrismEffect(prismEffect, acceptStaticPls));
    }

    /**
     * Releases the previous prism state first, so a null effect, an effect without shapes or a
     * missing viewport leaves the prism step off.
     */
    private void applyPrismEffect(PrismEffect prismEffect, boolean acceptStaticPls) {
        releasePrism();
        if (prismEffect == null || !prismEffect.hasShapes() || drawViewport == null) {
            return;
        }

        // The renderer shares blurFilter with the blur background, so both work on the same
        // BlurFilter object.
        if (prismFilter == null) {
            prismFilter = new PrismRenderer();

            if (blurFilter == null) {
                blurFilter = new BlurFilter();
                blurFilter.setSize(drawViewport.width, drawViewport.height);
            }
            prismFilter.setBlurFilter(blurFilter);

            if (filterPool == null)
                filterPool = new ShaderCache();

            // The mix step uses pool entry 0; the blend and final steps both use entry 2.
            prismFilter.setMixFilter(filterPool.getShader(0));
            prismFilter.setBlendFilter(filterPool.getShader(2));
            prismFilter.setFinalFilter(filterPool.getShader(2));
            prismFilter.setSize(drawViewport.width, drawViewport.height);
        }

        prismFilter.setShapes(prismEffect.prismShapes);

        try {
            // Source video size for the crop. It comes from the background video, or from the
            // foreground video when the background is absent or reports a zero size.
            int svw = 0, svh = 0;

            // bg video
            if (prismEffect.bgVideo != null) {
                // video texture
                bgVideoTexture = DrawConstants.genTexture();
                bgVideoPlayer = new VideoPlayer(prismEffect.getBgVideoSDPath(), bgVideoTexture);
                svw = bgVideoPlayer.getWidth();
                svh = bgVideoPlayer.getHeight();

                if (acceptStaticPls) {
                    float staticFrameTime = prismEffect.bgVideo.staticFrameTime;
                    // A staticFrameTime of -1 picks the middle of the video. Otherwise seconds are
                    // converted to microseconds: 2.5 gives 2,500,000.
                    long frameTime = (staticFrameTime == -1.0f) ? bgVideoPlayer.getDuration() / 2L : (long) (staticFrameTime * 1E06F);
                    bgVideoPlayer.decodeFrameAt(frameTime, null);

                    // For a static frame the player moves to bgStaticPlayer, so pauseVideos and
                    // seekVideosToStart skip it; releasePrism frees it.
                    bgStaticPlayer = bgVideoPlayer;
                    bgVideoPlayer = null;
                } else {
                    bgVideoPlayer.play(0, null);
                }
            }

            // fg video
            if (prismEffect.fgVideo != null) {
                // video texture
                fgVideoTexture = DrawConstants.genTexture();
                fgVideoPlayer = new VideoPlayer(prismEffect.getFgVideoSDPath(), fgVideoTexture);
                if (svw * svh == 0) {
                    svw = fgVideoPlayer.getWidth();
                    svh = fgVideoPlayer.getHeight();
                }

                if (acceptStaticPls) {
                    float staticFrameTime = prismEffect.fgVideo.staticFrameTime;
                    long frameTime = (staticFrameTime == -1.0f) ? fgVideoPlayer.getDuration() / 2L : (long) (staticFrameTime * 1E06F);
                    fgVideoPlayer.decodeFrameAt(frameTime, null);

                    fgStaticPlayer = fgVideoPlayer;
                    fgVideoPlayer = null;
                } else {
                    fgVideoPlayer.play(0, null);
                }
            }

            // crop calculation for both video
            if (drawViewport.width * drawViewport.height > 0 && svw * svh > 0) {
                // Fraction of the crop rect that lies outside the viewport on each axis: a rect
                // 1200 wide over a 1080 viewport gives (1200 - 1080) / 1200 = 0.1. Skipped when
                // either size is zero, which leaves cropCoords as it was.
                Rect softRect = RectUtils.cropRect(drawViewport.width, drawViewport.height, 1.0f * svw / svh);
                cropCoords = DrawConstants.cropTexCoords(
                        1.0f * (softRect.width() - drawViewport.width) / softRect.width(),
                        1.0f * (softRect.height() - drawViewport.height) / softRect.height());
            }

            // Blocks this thread for 100 ms before the prism step is switched on.
            Thread.sleep(100);

            bgVideoEnabled = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception tears down everything built so far.
            releasePrism();
        }
    }

    /**
     * Written directly, not posted.
     */
    public void setPrismOpacity(float opacity) {
        this.prismOpacity = opacity;
    }

    private void releasePrism() {
        bgVideoEnabled = false;
        prismOpacity = 1.f;
        if (fgVideoTexture != -1) {
            DrawConstants.deleteTexture(fgVideoTexture);
            fgVideoTexture = -1;
        }
        if (bgVideoTexture != -1) {
            DrawConstants.deleteTexture(bgVideoTexture);
            bgVideoTexture = -1;
        }
        if (prismFilter != null) {
            prismFilter.release();
            prismFilter = null;
        }
        if (fgVideoPlayer != null) {
            fgVideoPlayer.release();
            fgVideoPlayer = null;
        }
        if (bgVideoPlayer != null) {
            bgVideoPlayer.release();
            bgVideoPlayer = null;
        }
        if (fgStaticPlayer != null) {
            fgStaticPlayer.release();
            fgStaticPlayer = null;
        }
        if (bgStaticPlayer != null) {
            bgStaticPlayer.release();
            bgStaticPlayer = null;
        }
    }

    public void setEffectLut(String path) {
        post(() -> applyOverlayImage(path));
    }

    /**
     * Replaces effectTexture. releaseOverlay also drops the pending LUT texture, so setSecondLut
     * has to come after this call to survive it.
     */
    private void applyOverlayImage(String path) {
        releaseOverlay();
        if (TextUtils.isEmpty(path)) return;
        if (overlayRenderer == null) {
            overlayRenderer = new PassThroughFilter();
        }
        effectTexture = TextureLoader.loadTextureTrimmed(path);
    }

    /**
     * Controls the overlayRenderer pass in step 2. applyAdjust clears it and releaseAll sets it
     * again.
     */
    private boolean needsRedraw = true;

    /**
     * shapeScaleY and shapeScaleX multiply into one opacity: 0.5 and 0.8 give 0.4 for the effect
     * texture and the watermark.
     */
    public void setEffectLutIntensity(final float scale) {
        post(() -> applyShapeScaleY(scale));
    }

    private void applyShapeScaleY(float scale) {
        shapeScaleY = scale;
    }

    public void setEffectLutOpacity(final float scale) {
        post(() -> applyShapeScaleX(scale));
    }

    private void applyShapeScaleX(float scale) {
        shapeScaleX = scale;
    }

    public void setStarThreshold(final float intensity) {
        post(() -> applyShapeIntensity(intensity));
    }

    /**
     * Clearing dirty lets the shape source render again with the new intensity.
     */
    private void applyShapeIntensity(float intensity) {
        shapeIntensity = intensity;
        dirty = false;
    }

    //--------------------------------------------视频处理-----------------------------------------

    protected void releaseVideo() {
        // The request id is reset first, so an ack from the player being released no longer
        // matches.
        videoRequestId = -1;
        videoReady = false;
        if (videoTexture != -1) {
            DrawConstants.deleteTexture(videoTexture);
            videoTexture = -1;
        }
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }

        if (seekVideoPlayer != null) {
            seekVideoPlayer.release();
            seekVideoPlayer = null;
        }
    }

    public void setVideoEffect(VideoEffect effect) {
        setVideoEffectAt(effect, 0);
    }

    public void setVideoEffectAt(VideoEffect effect, long startMs) {
        post(() -> applyVideoEffect(effect, startMs));
    }

    /**
     * releaseVideo has just deleted videoTexture, so a new texture is generated on every call.
     * videoReady stays false until the player acks this request through onVideoReady, and until
     * then drawFrame skips the video layer.
     */
    private void applyVideoEffect(VideoEffect mediaEffect, long startMs) {
        releaseVideo();
        if (mediaEffect == null || mediaEffect.getVideoSDPath() == null) return;
        try {
            // A newly created pool is reset before use, as in the other places that create it
            // lazily.
            if (filterPool == null) {
                filterPool = new ShaderCache();
                filterPool.reset();
            }
            if (videoTexture == -1) {
                videoTexture = DrawConstants.genTexture();
            }
            videoOpacity = mediaEffect.opacity;
            // blendMode serves as the pool index of the video blend shader.
            blendFilter = filterPool.getShader(mediaEffect.blendMode);
            videoPlayer = new VideoPlayer(mediaEffect.getVideoSDPath(), videoTexture);
            videoRequestId = requestCounter.getAndIncrement();
            videoPlayer.playAt(videoRequestId, startMs, (ack) -> onVideoReady(ack));

            // The size is read after playback starts and the crop is computed from it. cropVideo
            // decides whether drawFrame uses that crop or the full frame.
            videoWidth = videoPlayer.getWidth();
            videoHeight = videoPlayer.getHeight();
            updateVideoCrop();
            cropVideo = mediaEffect.crop;
        } catch (Exception e) {
            e.printStackTrace();
            releaseVideo();
        }
    }

    /**
     * ack is compared with the current request id; a stale ack from an earlier request leaves
     * videoReady unchanged.
     */
    private void onVideoReady(Object ack) {
        if (ack != videoRequestId) return;
        videoReady = true;
    }

    /**
     * Crops the video to the unscaled view aspect. The fractions are the share of the crop rect
     * beyond the view on each axis; nothing is computed while the view size is zero.
     */
    private void updateVideoCrop() {
        if (viewHeight * viewWidth == 0) return;
        float ratio = 1.0f * videoWidth / videoHeight;
        Rect softRect = RectUtils.cropRect(viewWidth, viewHeight, ratio);
        videoCropCoords = DrawConstants.cropTexCoords(
                1.0f * (softRect.width() - viewWidth) / softRect.width(),
                1.0f * (softRect.height() - viewHeight) / softRect.height());
    }


    public void setStaticVideoEffect(VideoEffect effect, long tarMicroSec) {
        post(() -> applySeekVideo(tarMicroSec, effect));
    }

    /**
     * Shows a single seeked frame. No request id is issued and videoReady is set at once, and -1
     * seeks to the middle of the video. pauseVideos and seekVideosToStart act only on videoPlayer,
     * so they leave this player alone.
     */
    private void applySeekVideo(long seekMicroSec, VideoEffect effect) {
        releaseVideo();
        if (effect == null || effect.getVideoSDPath() == null) return;
        try {
            if (filterPool == null) {
                filterPool = new ShaderCache();
                filterPool.reset();
            }
            if (videoTexture == -1) {
                videoTexture = DrawConstants.genTexture();
            }
            videoOpacity = effect.opacity;
            blendFilter = filterPool.getShader(effect.blendMode);
            // video texture
            seekVideoPlayer = new VideoPlayer(effect.getVideoSDPath(), videoTexture);
            videoWidth = seekVideoPlayer.getWidth();
            videoHeight = seekVideoPlayer.getHeight();

            updateVideoCrop();
            if (seekMicroSec == -1L) {
                seekMicroSec = seekVideoPlayer.getDuration() / 2L;
            }
            seekVideoPlayer.seekTo(seekMicroSec);
            cropVideo = effect.crop;

            videoReady = true;
        } catch (Exception e) {
            e.printStackTrace();
            releaseVideo();
        }
    }

    /**
     * Posted, unlike setFilterIntensity. The value is multiplied with the effect's own opacity.
     */
    public void setVideoOpacity(float opacity) {
        post(() -> applyBlendOpacity(opacity));
    }

    private void applyBlendOpacity(float opacity) {
        blendOpacity = opacity;
    }
    //------------------------------------------------------------------------------------------

    private SoftFocusFilter glowEffect;

    /**
     * Set by either glow setter once glowEffect exists; releaseGlow clears it.
     */
    private boolean glowEnabled;

    public void setSoftFocusBlur(float v) {
        post(() -> applyGlowIntensity(v));
    }

    /**
     * Ignored until setSoftFocusParams has created the filter.
     */
    private void applyGlowIntensity(float v) {
        if (glowEffect == null) return;
        glowEffect.setBlurLevel(v);
        glowEnabled = true;
    }

    public void setSoftFocusParams(float[] matrix) {
        post(() -> applyGlowMatrix(matrix));
    }

    private void applyGlowMatrix(float[] matrix) {
        if (glowEffect == null) {
            glowEffect = new SoftFocusFilter();
        }
        glowEffect.setParams(matrix);
        glowEnabled = true;
    }

    //------------------------------------------------------------------------------------------

    private DiscoMultiStarFilter presetEffect;

    private boolean presetEnabled;

    private float[] presetParams;

    public void setMultiStarImages(List<String> starMasks) {
        post(() -> applyTextureList(starMasks));
    }

    /**
     * Creates the star filter on first use; applyMaskParams is ignored until then.
     */
    private void applyTextureList(List<String> starMasks) {
        if (presetEffect == null) {
            presetEffect = new DiscoMultiStarFilter();
        }
        presetEffect.setStarTextures(starMasks);
    }

    public void setMultiStarParams(float[] params) {
        post(() -> applyMaskParams(params));
    }

    /**
     * Stores the array itself, so setMultiStarParam writes reach the next frame directly.
     */
    private void applyMaskParams(float[] params) {
        if (presetEffect == null) return;
        presetEnabled = true;
        presetParams = params;
    }

    //------------------------------------------------------------------------------------------
    private PrequelDiscoStarFilter overlayEffect;

    private float[] overlayParams;

    private boolean overlayEnabled;

    public void setDiscoStarImage(String starPath) {
        post(() -> applyEffectPath(starPath));
    }

    private void applyEffectPath(String starPath) {
        if (overlayEffect == null) {
            overlayEffect = new PrequelDiscoStarFilter();
        }
        overlayEffect.setStarTexture(starPath);
    }

    public void setDiscoStarParams(float[] params) {
        post(() -> applyOverlayParams(params));
    }

    /**
     * Stores the caller's array by reference, so applyParamAt later writes into that same array.
     */
    private void applyOverlayParams(float[] params) {
        if (overlayEffect == null) return;
        overlayParams = params;
        overlayEnabled = true;
    }

    /**
     * offset indexes overlayParams directly, so it must lie inside the array passed to
     * setDiscoStarParams.
     */
    public void setDiscoStarParam(float value, int offset) {
        post(() -> applyParamAt(offset, value));
    }

    private void applyParamAt(int offset, float value) {
        if (overlayEffect == null || overlayParams == null)
            return;
        overlayParams[offset] = value;
    }

    /**
     * Not posted: writes into presetParams from the calling thread. Does nothing until
     * setMultiStarParams has stored an array.
     */
    public void setMultiStarParam(float value, int offset) {
        if (presetEffect == null || presetParams == null)
            return;
        presetParams[offset] = value;
    }

    private boolean staticStars;

    public void setNewStarStatic(boolean isStatic) {
        post(() -> applyNewStarStatic(isStatic));
    }

    /**
     * Stored before the null check, so the preset stars pick it up even when no overlay effect
     * exists; the preset pass receives the negated value.
     */
    private void applyNewStarStatic(boolean isStatic) {
        staticStars = isStatic;
        if (overlayEffect == null) return;
        overlayEffect.setUseFixedSeed(isStatic);
    }

    public void releasePresetEffect() {
        presetEnabled = false;
        if (presetEffect == null) return;
        presetEffect.release();
        presetEffect = null;
    }

    /**
     * overlayEnabled is cleared only when an effect existed, which matches applyOverlayParams,
     * which sets it only in that case.
     */
    public void releaseOverlayEffect() {
        if (overlayEffect == null) return;
        overlayEffect.release();
        overlayEffect = null;
        overlayEnabled = false;
    }

    public void releaseGlow() {
        if (glowEffect == null) return;
        glowEffect.destroy();
        glowEffect = null;
        glowEnabled = false;
    }

    //-------------------------------------------播放控制---------------------------------------

    /**
     * 暂停视频
     */
    protected void pauseVideos() {
        // Does not touch the static-frame prism players or the seek player.
        if (videoReady && videoPlayer != null) {
            videoPlayer.pause();
        }

        if (bgVideoEnabled && bgVideoPlayer != null) {
            bgVideoPlayer.pause();
        }

        if (bgVideoEnabled && fgVideoPlayer != null) {
            fgVideoPlayer.pause();
        }
    }

    /**
     * 播放到视频的开头
     */
    protected void seekVideosToStart() {
        if (videoReady && videoPlayer != null)
            videoPlayer.resumeAt(0);

        if (bgVideoEnabled && bgVideoPlayer != null)
            bgVideoPlayer.resumeAt(0);

        if (bgVideoEnabled && fgVideoPlayer != null)
            fgVideoPlayer.resumeAt(0);
    }
    //--------------------------------------------------------------------------------------

    public void setBlendImages(List<BlendImage> images) {
        // Loads synchronously on the GL thread.
        setBlendImagesAsync(images, false);
    }

    public void setBlendImagesAsync(List<BlendImage> images, boolean async) {
        post(() -> applyBlendImages(images, async));
    }

    /**
     * Releases the old images first. With async set and an eglContext present, the textures load
     * through eglContext.run; otherwise they load here on the GL thread.
     */
    private void applyBlendImages(List<BlendImage> images, boolean async) {
        releaseBlendImages();
        if (images == null || images.size() <= 0) return;
        if (async && eglContext != null) {
            eglContext.run(() -> applyBlendImagesNow(images));
        } else {
            loadBlendImages(images);
        }
    }

    private void applyBlendImagesNow(List<BlendImage> images) {
        loadBlendImages(images);
    }

    /**
     * Can run on either path, so it bails out after release. Textures are decoded at viewport
     * size. An OutOfMemoryError is logged; images loaded before it keep their new ids, and the
     * rest keep whatever textureId they had.
     */
    private void loadBlendImages(List<BlendImage> images) {
        if (this.released || drawViewport == null) return;
        if (filterPool == null) {
            filterPool = new ShaderCache();
            filterPool.reset();
        }
        // release takes the same lock, so the pool is not torn down while images load.
        synchronized (filterPool) {
            if (filterPool == null) return;
            try {
                for (BlendImage image : images) {
                    image.textureId = TextureLoader.loadSizedTextureFlag(image.getImagePath(), drawViewport.width, drawViewport.height, false);
                }
            } catch (OutOfMemoryError oom) {
                Log.e("BaseDrawer", "loadBlendImages: OOM");
            }
        }
        // The caller's list becomes the live list, so releaseBlendList later empties it.
        this.blendImages = images;
        updateBlendCrop();
    }

    protected void releaseBlendImages() {
        List<BlendImage> ref = blendImages;
        blendImages = null;
        releaseBlendList(ref);
    }

    /**
     * Deletes every texture id that is not -1 and empties the list it is given, which is the list
     * the caller passed in.
     */
    protected void releaseBlendList(List<BlendImage> ref) {
        if (ref == null) return;
        for (BlendImage image : ref) {
            if (image.textureId != -1) {
                DrawConstants.deleteTexture(image.textureId);
            }
        }
        ref.clear();
    }

    /**
     * Only the first image's size is used, so images with different aspects all share this crop. A
     * failure to read the size is printed and the previous crop is kept.
     */
    private void updateBlendCrop() {
        if (blendImages != null && blendImages.size() > 0 && drawViewport != null) {
            try {
                Size size = EncryptShaderUtil.instance.getImageSizeFromFullPath(
                        blendImages.get(0).getImagePath());
                blendCropBuffer = DrawConstants.centerCropTexCoords(
                        drawViewport.width, drawViewport.height,
                        size.getWidth(), size.getHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setBlendOpacity(float scale) {
        post(() -> applyImageOpacityScale(scale));
    }

    private void applyImageOpacityScale(float scale) {
        imageOpacityScale = scale;
    }

    //----------------------------------------------------------------------------------
    private BlurFilter blurFilter;
    private boolean blurEnabled;

    /**
     * @param enabled  enables blur or not
     * @param blurSize blur size, ignored when negative
     */
    public void setBlurEnabled(boolean enabled, float blurSize) {
        post(() -> applyBlur(enabled, blurSize));
    }

    /**
     * Needs both the view size and the viewport; a blurSize below zero keeps the current radius.
     * The blurred-background crop is refreshed here because blurEnabled controls
     * updateBlendTexCoords.
     */
    private void applyBlur(boolean enabled, float blurSize) {
        if (viewWidth * viewHeight == 0 || drawViewport == null) return;
        if (blurFilter == null) {
            blurFilter = new BlurFilter();
            blurFilter.setSize(drawViewport.width, drawViewport.height);
        }
        blurEnabled = enabled;
        if (blurSize >= 0) {
            blurFilter.setBlurRadius(blurSize);
        }
        updateBlendTexCoords();
    }

    public void setShaderParam(int type, float progress) {
        post(() -> applyShaderParam(type, progress));
    }

    /**
     * Passed to the compositor unchanged; ignored before initResources.
     */
    private void applyShaderParam(int type, float progress) {
        if (compositor == null) return;
        compositor.setParam(type, progress);
    }
    //----------------------------------------------------------------------------------

    public void setImageTexture(String imageTexture) {
        post(() -> applyImageTexture(imageTexture));
    }

    /**
     * The crop uses the image's true aspect: a 1000x500 image over a 1080-wide viewport gives
     * cropHeight 1080 / 2 = 540. An empty path or a missing viewport leaves the image removed.
     */
    private void applyImageTexture(String imageTexture) {
        releaseImageTexture();
        if (TextUtils.isEmpty(imageTexture) || drawViewport == null) {
            return;
        }
        Size imageSize = EncryptShaderUtil.instance.getImageSizeFromFullPath(imageTexture);
        // The texture is decoded at the size CpuUtils.getCachedSize allows, not necessarily at full
        // resolution.
        Size sample = CpuUtils.getCachedSize(imageSize.getWidth(), imageSize.getHeight());
        float ratio = 1.0f * imageSize.getWidth() / imageSize.getHeight();

        cropWidth = drawViewport.width;
        cropHeight = (int) (cropWidth / ratio);
        this.imageTexture = TextureLoader.loadSizedTexture(imageTexture, sample.getWidth(), sample.getHeight());
        updateImageTexCoords();
    }

    private void releaseImageTexture() {
        if (imageTexture != -1) {
            DrawConstants.deleteTexture(imageTexture);
            imageTexture = -1;
        }
    }

    //----------------------------------------------------------------------------------

    public void setRotation(final int rotation) {
        post(() -> applyRotation(rotation));
    }

    /**
     * Values other than 0, 90, 180 and 270 are ignored and keep the current coordinates. Only
     * texCoords is set; applyOrientation sets the rotation field.
     */
    private void applyRotation(int rotation) {
        if (rotation == 0) {
            this.texCoords = DrawConstants.TEX_COORDS_0;
        } else if (rotation == 90) {
            this.texCoords = DrawConstants.TEX_COORDS_90;
        } else if (rotation == 180) {
            this.texCoords = DrawConstants.TEX_COORDS_180;
        } else if (rotation == 270) {
            this.texCoords = DrawConstants.TEX_COORDS_270;
        }
    }

    public Viewport getDrawViewport() {
        return drawViewport;
    }

    public void setTextureMatrix(float[] matrix) {
        post(() -> applyTextureMatrix(matrix));
    }

    /**
     * Premultiplies: the result is matrix times the current matrix, so calls accumulate until
     * applyOrientation or updateViewMatrix resets it.
     */
    private void applyTextureMatrix(float[] matrix) {
        float[] result = new float[16];
        Matrix.multiplyMM(result, 0, matrix, 0, this.textureMatrix, 0);
        System.arraycopy(result, 0, this.textureMatrix, 0, 16);
    }

    /**
     * Crops the blurred background to the view aspect, inverted at 90 and 270. The swap below
     * makes 0 and 180 pass (pw, ph) to cropTexCoords, while 90 and 270 pass the two values
     * exchanged.
     */
    private void updateBlendTexCoords() {
        if (!blurEnabled || viewWidth * viewHeight == 0) return;
        float ratio = 1.0f * viewWidth / viewHeight;

        // fit texture matrix rotation
        if (rotation == 90 || rotation == 270) {
            ratio = 1.0f / ratio;
        }

        Rect cropRect = RectUtils.cropRect(drawViewport.width, drawViewport.height, ratio);

        float pw = (cropRect.width() - drawViewport.width) * 1.0f / cropRect.width();
        float ph = (cropRect.height() - drawViewport.height) * 1.0f / cropRect.height();
        if (rotation != 90 && rotation != 270) {
            float t = pw;
            pw = ph;
            ph = t;
        }
        blendTexCoords = DrawConstants.cropTexCoords(ph, pw);
    }

    /**
     * Crops the image background to its own aspect against the viewport, replacing the blur crop
     * in blendTexCoords.
     */
    private void updateImageTexCoords() {
        if (imageTexture == -1 || (cropWidth * cropHeight == 0))
            return;
        float ratio = 1.0f * cropWidth / cropHeight;

        Rect cropRect = RectUtils.cropRect(drawViewport.width, drawViewport.height, ratio);

        float pw = (cropRect.width() - drawViewport.width) * 1.0f / cropRect.width();
        float ph = (cropRect.height() - drawViewport.height) * 1.0f / cropRect.height();
        blendTexCoords = DrawConstants.cropTexCoords(pw, ph);
    }

    public void setOrientation(int orientation) {
        post(() -> applyOrientation(orientation));
    }

    /**
     * Fits the view into the viewport at the given orientation. A 1080x1920 viewport has ratio
     * 0.5625; a square view at 0 has vr 1, which is wider, so w2 = 1080 and h2 = 1080, giving sx 1
     * and sy 0.5625. At 90 or 270 the view ratio is inverted, and sx and sy are swapped to match
     * the rotated axes.
     */
    private void applyOrientation(int orientation) {
        if (viewWidth * viewHeight == 0) return;
        float wr = 1.0f * drawViewport.width / drawViewport.height;
        float vr = 1.0f * viewWidth / viewHeight;

        if (orientation == 90 || orientation == 270) {
            vr = 1 / vr;
        }

        float w2 = drawViewport.width;
        float h2 = drawViewport.height;

        if (vr > wr) {
            w2 = drawViewport.width;
            h2 = w2 * 1.0f / vr;
        } else if (vr < wr) {
            h2 = drawViewport.height;
            w2 = h2 * vr;
        }

        Matrix.setIdentityM(textureMatrix, 0);
        // Rotates about the negative z axis by the orientation in degrees; the scale below is
        // applied after it.
        Matrix.setRotateM(textureMatrix, 0, orientation, 0, 0, -1);

        float sx = w2 * 1.0f / drawViewport.width;
        float sy = h2 * 1.0f / drawViewport.height;
        if (orientation == 90 || orientation == 270) {
            float t = sx;
            sx = sy;
            sy = t;
        }

        Matrix.scaleM(textureMatrix, 0, sx, sy, 1);

        // blend image texture rotation
        Matrix.setIdentityM(blendMatrix, 0);
        Matrix.setRotateM(blendMatrix, 0, orientation, 0, 0, -1);

        rotation = orientation;
        updateBlendTexCoords();
        updateImageTexCoords();
    }

    /**
     * Computes the unrotated fit, then posts setOrientation, which rebuilds textureMatrix with
     * rotation when its task runs. Until then the unrotated matrix is in use.
     */
    protected void updateViewMatrix() {
        if (viewWidth * viewHeight == 0) return;
        float wr = 1.0f * drawViewport.width / drawViewport.height;
        float vr = 1.0f * viewWidth / viewHeight;

        float w2 = drawViewport.width;
        float h2 = drawViewport.height;

        if (vr > wr) {
            w2 = drawViewport.width;
            h2 = w2 * 1.0f / vr;
        } else if (vr < wr) {
            h2 = drawViewport.height;
            w2 = h2 * vr;
        }

        Matrix.setIdentityM(textureMatrix, 0);

        float sx = w2 * 1.0f / drawViewport.width;
        float sy = h2 * 1.0f / drawViewport.height;

        Matrix.scaleM(textureMatrix, 0, sx, sy, 1);

        setOrientation(rotation);
    }

    /**
     * flip image vertically
     */
    public void flipVertically() {
        post(this::applyFlipVertical);
    }

    /**
     * Scales flipMatrix in place, so a second call undoes the first. At 90 and 270 the flip is
     * along x, because the image axes are swapped.
     */
    private void applyFlipVertical() {
        if (rotation == 90 || rotation == 270) {
            Matrix.scaleM(flipMatrix, 0, -1, 1, 1);
        } else {
            Matrix.scaleM(flipMatrix, 0, 1, -1, 1);
        }
    }

    /**
     * flip image horizontally
     */
    public void flipHorizontally() {
        post(this::applyFlipHorizontal);
    }

    private void applyFlipHorizontal() {
        if (rotation == 90 || rotation == 270) {
            Matrix.scaleM(flipMatrix, 0, 1, -1, 1);
        } else {
            Matrix.scaleM(flipMatrix, 0, -1, 1, 1);
        }
    }

    /**
     * Not posted. With validVertexCount at zero, drawFrame skips the shape pass.
     */
    public void clearTexCoords() {
        validVertexCount = 0;
        if (texCoordBuffer != null) {
            texCoordBuffer.clear();
            texCoordBuffer.position();
        }
    }

    public void makeContextCurrent() {
        if (eglContext != null) {
            eglContext.makeCurrent();
        }
    }

    /**
     * Renders the rotated source into auxBuffer, then calls the subclass onGlInit while auxBuffer
     * is still bound, so anything it draws lands there. In mask mode (flipped) this happens only
     * once, until dirty is reset by applyMaskShape, applyShapeIntensity, setStarQuantity or
     * setNeedsRedraw(false).
     */
    private void drawShapeSource(int vx, int vy, int vw, int vh) {
        if (shapeTexture == -1) return;

        if (flipped && dirty)
            return;
        dirty = true;

        try {
            // auxBuffer is sized to the unscaled view size that drawFrame passes in.
            auxBuffer.bind(vw, vh);
            GLES20.glViewport(vx, vy, vw, vh);
            // draw
            copyRenderer.draw(sourceTexture, DrawConstants.VERTEX_MATRIX, DrawConstants.TEXTURE_MATRIX, texCoords);
            onGlInit();
            auxBuffer.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean maskEnabled;
    private boolean maskPending;

    /**
     * Passes run in this order: source copy, then overlay and background, then one of adjust,
     * shape, transform or color. Next come the disco stars, effect texture, preset stars, glow,
     * prism, mask, view overlay, matrix LUT, distortion, fisheye, extended effect, video and blend
     * images. The frame ends with the blur chain, the top and bottom views, and a capture or a
     * screen draw. Synchronized with release.
     */
    public synchronized void drawFrame(int vw, int vh) throws Exception {
        // draw the shape source into the aux buffer
        drawShapeSource(0, 0, viewWidth, viewHeight);
        // The subclass hook runs after the shape source is in auxBuffer and before the main chain.
        onGlRelease();

        // scale view size with factor
        vw = Math.round(vw * renderScale);
        vh = Math.round(vh * renderScale);

        // step 1. copy source texture to frame buffer
        currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
        // The source is copied through flipMatrix, so flips affect every later pass.
        currentBuffer.bind(vw, vh);
        GLES20.glViewport(0, 0, vw, vh);

        copyRenderer.draw(sourceTexture, flipMatrix, DrawConstants.TEXTURE_MATRIX, texCoords);
        currentBuffer.unbind();
        int workingTexture = currentBuffer.getTexture();
        // pass through scenario
        if (passThrough) {
            // The blur chain output is drawn straight to the target at the unscaled size; nothing
            // else in the chain runs.
            workingTexture = applyBlurChain(workingTexture, vw, vh);
            GLES20.glViewport(0, 0, Math.round(vw / renderScale), Math.round(vh / renderScale));
            compositor.draw(null, null, null, workingTexture, -1, 0, true);
            return;
        }

        // step 2. overlay textures, only while a redraw is needed
        if ((overlayTexture != -1 || effectTexture != -1) && needsRedraw) {
            // overlayRenderer draws from workingTexture alone here. It exists whenever either
            // texture was loaded.
            currentBuffer = frameBuffers[frameIndex++ % frameBuffers.length];
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);

            overlayRenderer.draw(workingTexture);

            currentBuffer.unbind();
            workingTexture = currentBuffer.getTexture();
        }

        // step 3. draw background
        if (overlayTexture != -1) {
            currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);

            compositor.draw(null, null, null, workingTexture, overlayTexture, overlayOpacity, true);

            currentBuffer.unbind();
            workingTexture = currentBuffer.getTexture();
        }

        // if pic adjust is enabled
        if (adjustEnabled) {
            // The adjust pipeline is given the viewport size, not the scaled size. This branch
            // excludes the shape, transform and color passes: adjust comes first, then shape, then
            // transform, then color.
            workingTexture = adjustFilter.drawFrame(drawViewport.width, drawViewport.height, workingTexture);

            if (maskPending) {
                // When no LUT texture is pending, effectTexture is used in its place.
                int lutTexture = pendingTexture != -1 ? pendingTexture : effectTexture;
                workingTexture = maskFilter.render(workingTexture, effectTexture, lutTexture,
                        vw, vh);
            }

        } else if (shapeTexture != -1 && validVertexCount > 0) {
            // step 4. draw mask shape
            currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
            // The shape is drawn on its own into one buffer, then shapeBlend combines it with the
            // working texture.
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);
            shapeRenderer.draw(shapeIntensity, shapeTexture, texCoordBuffer,
                    positionBuffer, validVertexCount, mvpMatrix, !flipped, true);
            currentBuffer.unbind();

            // blend mask shape
            int overlayTexture = currentBuffer.getTexture();

            currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);

            shapeBlend.draw(workingTexture, overlayTexture, 1.0f);
            currentBuffer.unbind();
            workingTexture = currentBuffer.getTexture();

        } else if (transformEnabled) {
            workingTexture = transformFilter.draw(vw, vh, workingTexture, effectTexture);
        } else if (colorEnabled) {
            workingTexture = colorFilter.draw(vw, vh, workingTexture);
        }

        // The disco overlay draws first from the working texture, and its result is composited
        // over the image only after the effect texture pass.
        int disco = -1;
        if (overlayEnabled) {
            currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);
            overlayEffect.drawEffect(workingTexture, vw, vh, overlayParams);
            currentBuffer.unbind();
            disco = currentBuffer.getTexture();
        }

        // step 5. draw overlay
        if (effectTexture != -1) {
            // Opacity is shapeScaleX * shapeScaleY.
            currentBuffer = frameBuffers[frameIndex++ % frameBuffers.length];
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);
            compositor.draw(null, null, null, workingTexture, effectTexture, shapeScaleX * shapeScaleY, true);
            currentBuffer.unbind();
            workingTexture = currentBuffer.getTexture();
        }

        if (overlayEnabled && disco != -1) {
            currentBuffer = frameBuffers[frameIndex++ % frameBuffers.length];
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);
            overlayEffect.drawComposite(workingTexture, disco, vw, vh);
            currentBuffer.unbind();
            workingTexture = currentBuffer.getTexture();
        }

        //  draw star effect
        if (presetEnabled) {
            currentBuffer = frameBuffers[frameIndex++ % frameBuffers.length];
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);

            presetEffect.drawStars(workingTexture, vw, vh, presetParams, !staticStars);

            currentBuffer.unbind();
            workingTexture = currentBuffer.getTexture();
        }

        // The glow filter is given the output size on every frame, because vw and vh follow
        // renderScale.
        if (glowEnabled) {
            currentBuffer = frameBuffers[frameIndex++ % frameBuffers.length];
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);
            glowEffect.onOutputSizeChanged(vw, vh);

            glowEffect.drawFrame(workingTexture, DrawConstants.VERTEX_BUFFER, DrawConstants.TEX_COORDS_0);

            currentBuffer.unbind();
            workingTexture = currentBuffer.getTexture();
        }

        // step 6. prism light
        if (bgVideoEnabled) {

            // Each video is copied into a ring buffer with the shared crop; a missing video leaves
            // its id at -1 when it is passed to prismFilter.process.
            int bgTid = -1, fgTid = -1;
            if (bgVideoTexture != -1) {
                currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
                currentBuffer.bind(vw, vh);
                GLES20.glViewport(0, 0, vw, vh);

                copyRenderer.draw(bgVideoTexture, DrawConstants.VERTEX_MATRIX, DrawConstants.TEXTURE_MATRIX, cropCoords);

                currentBuffer.unbind();
                bgTid = currentBuffer.getTexture();
            }

            if (fgVideoTexture != -1) {
                currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
                currentBuffer.bind(vw, vh);
                GLES20.glViewport(0, 0, vw, vh);

                copyRenderer.draw(fgVideoTexture, DrawConstants.VERTEX_MATRIX, DrawConstants.TEXTURE_MATRIX, cropCoords);

                currentBuffer.unbind();
                fgTid = currentBuffer.getTexture();
            }

            workingTexture = prismFilter.process(workingTexture, bgTid, fgTid, prismOpacity);
        }

        // step 7. mask map
        if (maskEnabled) {
            int lutTexture = pendingTexture != -1 ? pendingTexture : effectTexture;
            workingTexture = maskFilter.render(workingTexture, effectTexture, lutTexture,
                    vw, vh);
        }

        // step 8. apply view image
        if (viewEnabled) {
            // With viewEnabled, the view overlay is added here, so the later LUT, distortion,
            // effect, video and blend passes apply to it. Otherwise it is added to the blur
            // chain's input after those passes.
            workingTexture = drawViewOverlay(workingTexture, vw, vh);
        }

        if (lutMatrix != null) {
            currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);
            lutFilter.draw(workingTexture, DrawConstants.VERTEX_BUFFER, DrawConstants.TEX_COORDS_0, lutMatrix);
            currentBuffer.unbind();
            workingTexture = currentBuffer.getTexture();
        }

        // step X. render distortion
        if (distortMatrix != null) {
            // Distortion uses its own buffer outside the ring, scaled by distortScale: 540x960 at
            // 0.5 becomes 270x480.
            int dsw = (int) (vw * distortScale);
            int dsh = (int) (vh * distortScale);
            effectBuffer.bind(dsw, dsh);
            GLES20.glViewport(0, 0, dsw, dsh);
            distortFilter.drawEffect(workingTexture, dsw, dsh, distortMatrix);
            effectBuffer.unbind();
            workingTexture = effectBuffer.getTexture();
        }

        if (fisheyeMatrix != null) {
            currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);
            fisheyeFilter.drawEffect(workingTexture, vw, vh, fisheyeMatrix);

            currentBuffer.unbind();
            workingTexture = currentBuffer.getTexture();
        }

        // step 9. extended filter effect
        if (currentEffect != null) {
            // The extended effect draws at the unscaled view size and returns its own texture; the
            // video filter branch also binds a ring buffer at that size.
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            workingTexture = currentEffect.draw(workingTexture, DrawConstants.VERTEX_BUFFER, DrawConstants.TEX_COORDS_0);
        } else if (currentVideoEffect != null) {
            currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
            currentBuffer.bind(viewWidth, viewHeight);
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            currentVideoEffect.setTexture(0, workingTexture);
            currentVideoEffect.draw();
            currentBuffer.unbind();
            workingTexture = currentBuffer.getTexture();
        } else if (watermarkFilter != null) {
            workingTexture = watermarkFilter.draw(workingTexture, watermarkTexture, watermarkMaskTexture, shapeScaleX * shapeScaleY, vw, vh);
        }

        // step a. video rendering
        if (videoReady) {
            // prepare blend texture
            currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
            // The video frame is copied into a buffer first, with the crop when cropVideo is set,
            // and then blended by the shader chosen from its blendMode.
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);

            copyRenderer.draw(videoTexture, DrawConstants.VERTEX_MATRIX, DrawConstants.VIDEO_TEXTURE_MATRIX,
                    cropVideo ? videoCropCoords : DrawConstants.TEX_COORDS_0);

            currentBuffer.unbind();
            int blendId = currentBuffer.getTexture();

            // blend video texture
            currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);

            blendFilter.draw(workingTexture, blendId, videoOpacity * blendOpacity);

            currentBuffer.unbind();
            workingTexture = currentBuffer.getTexture();
        }


        // step b. blend images
        if (blendImages != null) {
            // Images are blended in list order, each over the previous result; an image with crop
            // set goes through an extra pass with the shared crop.
            for (BlendImage image : blendImages) {
                int tid = image.textureId;

                // apply cropping method to current blend image
                if (image.crop) {
                    currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
                    currentBlend = filterPool.getShader(image.blendMode);
                    currentBuffer.bind(vw, vh);
                    GLES20.glViewport(0, 0, vw, vh);

                    imageRenderer.draw(image.textureId, null, null, blendCropBuffer);

                    currentBuffer.unbind();
                    tid = currentBuffer.getTexture();
                }

                // blend picture
                currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
                currentBlend = filterPool.getShader(image.blendMode);
                currentBuffer.bind(vw, vh);
                GLES20.glViewport(0, 0, vw, vh);
                // A canAdjust image uses its opacity times imageOpacityScale, for example 0.6 *
                // 0.5 = 0.3; other images keep their own opacity.
                currentBlend.draw(workingTexture, tid, image.canAdjust ? (image.opacity * imageOpacityScale) : image.opacity);
                currentBuffer.unbind();
                workingTexture = currentBuffer.getTexture();
            }
        }

        // step c. apply blur effect|image
        workingTexture = applyBlurChain(!viewEnabled ? drawViewOverlay(workingTexture, vw, vh) : workingTexture, vw, vh);

        // step d. Top View
        if (topView != null) {
            // update view image
            Canvas canvas = topSurface.lockCanvas(null);
            // The view is repainted into its Surface on every frame and then latched into the
            // texture with updateTexImage before it is sampled.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            topView.draw(canvas);
            topSurface.unlockCanvasAndPost(canvas);
            topSurfaceTexture.updateTexImage();

            // blend image
            currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);

            overlayCopy.draw(workingTexture, topTextureId);

            currentBuffer.unbind();
            workingTexture = currentBuffer.getTexture();
        }

        // The bottom view is composited after the top view, over the same chain.
        if (bottomView != null) {
            Canvas canvas = bottomSurface.lockCanvas(null);
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            bottomView.draw(canvas);
            bottomSurface.unlockCanvasAndPost(canvas);
            bottomSurfaceTexture.updateTexImage();

            currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);
            overlayCopy.draw(workingTexture, bottomTextureId);
            currentBuffer.unbind();
            workingTexture = currentBuffer.getTexture();
        }

        // step e. post image if needs to
        if (shootPending) {
            // A capture takes the next ring buffer and returns without drawing to the screen for
            // this frame.
            currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
            drawTexture(workingTexture, 0, 0, vw, vh);
            return;
        }

        // step f. draw view content into frame buffer
        currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
        // The final image is copied once more into a ring buffer and then drawn to the current
        // target at the unscaled size: 540x960 at scale 0.5 becomes a 1080x1920 viewport.
        currentBuffer.bind(vw, vh);
        compositor.draw(null, null, null, workingTexture, -1, 0f, true);
        currentBuffer.unbind();

        // draw to scene view
        int finalTexture = currentBuffer.getTexture();
        GLES20.glViewport(0, 0, Math.round(vw / renderScale), Math.round(vh / renderScale));
        compositor.draw(null, null, null, finalTexture, -1, 0f, true);
    }

    /**
     * Repaints the overlay view and composites its texture over workingTexture. An
     * IllegalArgumentException from lockCanvas tears the overlay down and returns the input
     * unchanged.
     */
    private int drawViewOverlay(int workingTexture, int vw, int vh) {
        // draw view overlay
        if (viewOverlay != null) {
            // update view image
            Canvas canvas;
            try {
                canvas = viewSurface.lockCanvas(null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                releaseViewResources();
                return workingTexture;
            }
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            viewOverlay.draw(canvas);
            viewSurface.unlockCanvasAndPost(canvas);

            currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
            currentBuffer.bind(vw, vh);

            GLES20.glViewport(0, 0, vw, vh);
            overlayCopy.draw(workingTexture, viewTextureId);

            currentBuffer.unbind();
            workingTexture = currentBuffer.getTexture();
        }
        return workingTexture;
    }

    /**
     * @return final texture
     */
    private int applyBlurChain(int blurBase, int vw, int vh) {

        // apply image background
        int blurShapeTexture = -1;
        // The blur runs at half the pass size, so 540x960 becomes 270x480. It is then scaled back
        // to full size with blendTexCoords and rotated by blendMatrix.
        if (blurEnabled) {
            // calculate bg blur effect
            int resizeWidth = (int) (vw * .5f);
            int resizeHeight = (int) (vh * .5f);

            // step 1. blur scaled source texture
            int blurTexture = blurFilter.blur(blurBase, resizeWidth, resizeHeight);

            // step 2. resize blur image to fit output size
            currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);
            imageRenderer.draw(blurTexture, null, null, blendTexCoords);
            currentBuffer.unbind();
            blurTexture = currentBuffer.getTexture();

            // step 3. apply matrix to normalize texture
            currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);
            compositor.draw(null, null, blendMatrix, blurTexture, -1, 0f, true);
            currentBuffer.unbind();
            blurShapeTexture = currentBuffer.getTexture();
        }

        // step 5. draw view content into frame buffer
        currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
        // The base is drawn through textureMatrix, which fits and rotates it inside the output.
        currentBuffer.bind(vw, vh);
        GLES20.glViewport(0, 0, vw, vh);
        compositor.draw(null, null, textureMatrix, blurBase, -1, 0f, true);
        currentBuffer.unbind();

        // step 4. apply shape to clip blur image
        int outputTexture = currentBuffer.getTexture();
        // The blurred background goes in as shapeBlend's first texture and the fitted content as
        // its second. With no blur, an image background takes the blur's place, and with neither,
        // the fitted content is returned.
        if (blurShapeTexture != -1) {
            currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);
            shapeBlend.draw(blurShapeTexture, outputTexture, 1.0f);
            currentBuffer.unbind();

            // draw to scene view
            outputTexture = currentBuffer.getTexture();
        } else if (imageTexture != -1) {
            currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);
            imageRenderer.draw(imageTexture, null, null, blendTexCoords);
            currentBuffer.unbind();

            int imageTextureTid = currentBuffer.getTexture();

            currentBuffer = frameBuffers[(frameIndex++) % frameBuffers.length];
            currentBuffer.bind(vw, vh);
            GLES20.glViewport(0, 0, vw, vh);
            shapeBlend.draw(imageTextureTid, outputTexture, 1.0f);

            currentBuffer.unbind();

            // draw to scene view
            outputTexture = currentBuffer.getTexture();
        }
        return outputTexture;
    }

    /**
     * Binds currentBuffer, which the caller has just taken from the ring, and reads it back before
     * unbinding, so the pixels come from that buffer.
     */
    private void drawTexture(int textureId, int vx, int vy, int vw, int vh) {
        // reuse the current buffer
        currentBuffer.bind(vw, vh);
        GLES20.glViewport(vx, vy, vw, vh);
        compositor.draw(null, null, null, textureId, -1, 0f, true);
        captureBitmap(vw, vh);
        currentBuffer.unbind();
    }

    /**
     * Restores the viewport saved by applyShot, clears the pending flag and hands the bitmap to
     * the callback, which is then dropped so it fires once.
     */
    private void captureBitmap(int vw, int vh) {
        Bitmap bmp = DrawConstants.readBitmap(vw, vh);

        // restore the draw viewport
        drawViewport = lastDrawViewport == null ? drawViewport : lastDrawViewport;
        // invoke the callback
        shootPending = false;
        if (shotCallback != null) {
            shotCallback.onShot(bmp);
            shotCallback = null;
        }
    }

    public void shoot(final int bitmapWidth, ShotCallback shotCallback) {
        post(() -> applyShot(bitmapWidth, shotCallback));
    }

    /**
     * Keeps the aspect of the current viewport: a 1080x1920 viewport and bitmapWidth 720 give 720
     * / 0.5625 = 1280 rows. captureBitmap restores the saved viewport.
     */
    private void applyShot(int bitmapWidth, ShotCallback shotCallback) {
        if (drawViewport == null) {
            Log.e("BaseDrawer", "shoot: drawViewport is null");
            return;
        }
        lastDrawViewport = drawViewport;
        // update viewport size
        if (bitmapWidth != drawViewport.width) {
            float wr = 1.0f * drawViewport.width / drawViewport.height;
            int bw = bitmapWidth;
            int bh = Math.round(bw * 1.0f / wr);
            drawViewport = new Viewport(0, 0, bw, bh);
        }
        // the next drawFrame captures the bitmap
        this.shotCallback = shotCallback;
        shootPending = true;
    }


    public void createBlurBitmaps(Bitmap bitmap, List<Float> quality, FramesCallback callback) {
        post(() -> processBitmapNow(quality, bitmap, callback));
    }

    /**
     * Blurs one bitmap at several quality levels and reads each result back. Invalid input returns
     * without calling back; a failed upload calls back with null.
     */
    private void processBitmapNow(List<Float> quality, Bitmap bitmap, FramesCallback callback) {
        if (quality == null || quality.size() == 0
                || bitmap == null
                || bitmap.isRecycled()
                || drawViewport == null)
            return;

        int sourceTid = DrawConstants.bitmapToTexture(bitmap);
        if (sourceTid == -1) {
            if (callback != null)
                callback.onFinish(null);
            return;
        }

        if (blurFilter == null) {
            blurFilter = new BlurFilter();
            blurFilter.setSize(drawViewport.width, drawViewport.height);
        }

        if (compositor == null) {
            compositor = new CompositeRenderer();
        }

        List<Bitmap> tempList = new ArrayList<>(quality.size());
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Each blurred draw goes into a private frame buffer at the bitmap size, which leaves the
        // ring untouched; that buffer is released before the callback.
        FrameBuffer internalBuffer = new FrameBuffer();
        internalBuffer.bind(w, h);
        GLES20.glViewport(0, 0, w, h);

        for (float quanlity : quality) {
            // Unlike applyBlurChain, this blurs at the bitmap's full size with the given quality.
            int blurTid = blurFilter.blur(sourceTid, w, h, quanlity);

            // draw the blurred texture
            compositor.draw(null, null, null, blurTid, -1, 0f, true);
            // save to bitmap
            tempList.add(DrawConstants.readPixels(w, h, false));
        }
        internalBuffer.unbind();
        internalBuffer.release();
        DrawConstants.deleteTexture(sourceTid);
        if (callback != null) {
            callback.onFinish(tempList);
        }
    }

    /**
     * Synchronized with drawFrame, so a frame and a teardown never overlap on this object. The
     * layers are released first, then the context, buffers, renderers and pool.
     */
    public void release() {
        synchronized (this) {
            released = true;
            blurEnabled = false;

            // 释放top view
            releaseTopView();
            // 释放视频
            releaseVideo();
            // 释放图片
            releaseBlendImages();
            // 释放背景
            releaseOverlayTexture();
            releaseOverlay();
            // 释放滤镜效果
            releaseEffect();

            releaseFilterEffect();

            // 释放形状
            releaseShape();
            // 释放mask
            releaseMask();
            clearDistortMatrix();
            releaseDistortShader();
            releaseLens();

            // 释放view overlay
            releaseViewResources();
            // 释放下方 view
            releaseBottomView();

            releasePrism();
            releaseAdjust();

            releaseFilterMatrix();
            releaseTransform();
            releaseColor();

            releaseWatermark();
            releaseFisheye();
            releaseImageTexture();
            releaseOverlayEffect();
            releaseGlow();
            releasePresetEffect();

            if (eglContext != null) {
                eglContext.release();
                eglContext = null;
            }

            if (auxBuffer != null) {
                auxBuffer.release();
                auxBuffer = null;
            }

            if (copyRenderer != null) {
                copyRenderer.release();
                copyRenderer = null;
            }

            if (compositor != null) {
                compositor.release();
                compositor = null;
            }

            if (sourceTexture != -1) {
                DrawConstants.deleteTexture(sourceTexture);
                sourceTexture = -1;
            }

            // Takes the pool lock, so loadBlendImages running through eglContext cannot load into
            // the pool meanwhile.
            if (filterPool != null) {
                synchronized (filterPool) {
                    filterPool.releaseAll();
                    filterPool = null;
                }
            }
            if (frameBuffers != null) {
                for (FrameBuffer buffer : frameBuffers) {
                    if (buffer == null) continue;
                    buffer.release();
                }
                frameBuffers = null;
            }

            if (shapeRenderer != null) {
                shapeRenderer.release();
                shapeRenderer = null;
            }

            if (effectBuffer != null) {
                effectBuffer.release();
                effectBuffer = null;
            }

            if (blurFilter != null) {
                blurFilter.release();
                blurFilter = null;
            }

            if (overlayRenderer != null) {
                overlayRenderer.release();
                overlayRenderer = null;
            }

            if (imageRenderer != null) {
                imageRenderer.release();
                imageRenderer = null;
            }
        }
    }


    /**
     * Created by applyDistortEffect and kept until release.
     */
    private FrameBuffer effectBuffer;

    /**
     * A non-null lutMatrix turns on the matrix pass in drawFrame; the array is held by reference.
     */
    private float lutMatrix[];
    private MatrixFilter lutFilter;

    private void releaseLens() {
        lutMatrix = null;
        if (lutFilter == null) return;
        lutFilter.release();
        lutFilter = null;
    }

    private PrequelEffect2 fisheyeFilter;
    private float[] fisheyeMatrix;

    private void releaseFisheye() {
        fisheyeMatrix = null;
        if (fisheyeFilter == null) return;
        fisheyeFilter.release();
        fisheyeFilter = null;
    }

    public void setPrequelEffect(PrequelEffect2.EffectType type, float[] matrix) {
        post(() -> applyDistortEffect(type, matrix));
    }

    /**
     * Keeps the existing filter when the type is unchanged and only swaps the matrix, which is
     * held by reference.
     */
    private void applyDistortEffect(PrequelEffect2.EffectType type, float[] matrix) {

        if (effectBuffer == null) {
            effectBuffer = new FrameBuffer();
        }

        // fit and recycle old distort shader
        if (distortFilter == null || distortFilter.getType() != type) {
            releaseDistortShader();

            distortFilter = EffectFactory.createEffect(type);
        }

        distortMatrix = matrix;
    }

    public void setFishEyeParams(float[] params) {
        post(() -> applyFisheye(params));
    }

    /**
     * Rebuilds the fisheye filter on every call; null params only remove it.
     */
    private void applyFisheye(float[] params) {

        // recycle old shader
        releaseFisheye();

        if (params == null) return;

        fisheyeFilter = EffectFactory.createEffect(PrequelEffect2.EffectType.FISHEYE);

        fisheyeMatrix = params;
    }

    public void setGrainParams(float[] lensMatrix) {
        post(() -> applyLensMatrix(lensMatrix));
    }

    /**
     * The MatrixFilter is created once and kept until releaseLens; each call changes only the
     * matrix.
     */
    private void applyLensMatrix(float[] lensMatrix) {

        if (lutFilter == null) {
            lutFilter = new MatrixFilter();
        }
        lutMatrix = lensMatrix;
    }
}
