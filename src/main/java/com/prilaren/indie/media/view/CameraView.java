/*
 * Camera preview view that feeds camera frames into renderer2, which draws, records and applies
 * effects, and runs ORB key-point detection to place sprite quads. Creating the GL context
 * initializes renderer2 and starts the view's CV camera bridge. openCamera, which only works once
 * renderer2 is initialized, binds the camera to renderer2's texture and allocates two NV21 Mats.
 * Each preview callback copies into one Mat, and a background delivery thread hands the other one
 * on. Most setters defer their work through queueEvent, while a few call renderer2 at once;
 * releaseView tears everything down and clears glReady.
 */
package com.prilaren.indie.media.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.prilaren.indie.bean.BlendImage;
import com.prilaren.indie.bean.PrismEffect;
import com.prilaren.indie.bean.VideoEffect;
import com.prilaren.indie.media.camera.CameraController;
import com.prilaren.indie.media.dispatch.EffectRenderer;
import com.prilaren.indie.media.encoder.VideoEncoder.EncodeListener;
import com.prilaren.indie.media.frame.FrameBuffer;
import com.prilaren.indie.media.frame.tracking.Point2D;
import com.prilaren.indie.media.egl.EglCore;
import com.prilaren.indie.media.shader.model.PrequelEffect2;
import com.prilaren.indie.util.ResUtils;
import com.prilaren.indie.util.ResultCallback;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.util.ToastHelper;
import com.ryzenrise.indie.R;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.core.CvType;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.ORB;

/**
 * The constructor installs this class as its own VideoSurfaceView renderer, so GL lifecycle
 * callbacks land here and are passed to renderer2 and then to the optional state listener.
 */
public class CameraView extends VideoSurfaceView implements
        SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback,
        VideoSurfaceView.Renderer, CameraBridgeViewBase.CvCameraListener {

    /**
     * Owns all GL rendering, recording and effect state; every effect setter below forwards to it,
     * and onCameraCvFrame also uses it as the monitor guarding sprite vertex writes.
     */
    private EffectRenderer renderer2 = new EffectRenderer();
    /**
     * Cleared by connectCamera and set by disconnectCamera; the delivery thread reads it to decide
     * when to stop.
     */
    private boolean disconnected = false;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this registration none of the onGlContextCreated, onSurfaceChanged or
        // onDrawFrame callbacks below would reach this object.
        setRenderer(this);
    }

    /**
     * True from initializeView until releaseInternal; isInitialized reports it.
     */
    private boolean glReady;
    private void initializeView() {
        // Guarded so that repeated onGlContextCreated calls initialize the renderer only once.
        // releaseInternal clears glReady, so the next GL core starts fresh.
        if(glReady)return;
        glReady = true;
        // renderer2 must be initialized here before openCamera can succeed, since openCamera
        // checks isInitialized and the camera is bound to renderer2's camera surface texture.
        renderer2.init(getGLCore(), getPreviewGLSurface());
        renderer2.setOnFrameAvailableListener(this);
        setCvCameraListener(this);
        enableView();
    }

    @Override
    public void onGlContextCreated(EglCore glCore) {
        // Initialization runs before the listener is told, so a listener reacting to onViewCreated
        // sees renderer2.init already done.
        initializeView();
        if(listener != null){
            listener.onViewCreated();
        }
        Log.e("CameraView", "cameraView onGLSurfaceCreated: " );
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // The new size reaches renderer2 before the listener hears of it.
        renderer2.setViewSize(width, height);
        if(listener != null){
            listener.onViewChanged(width, height);
        }
        Log.e("CameraView", "cameraView onGLSurfaceChanged: " );
    }

    @Override
    public void onSurfaceDestroyed() {
        if(listener != null){
            listener.onViewDestroyed();
        }
        // Only the camera is paused here; renderer2 and the GL resources stay alive until
        // releaseView runs releaseInternal.
        closeCamera();
        Log.e("CameraView", "cameraView onGLSurfaceDestroyed: " );
    }

    @Override
    public void onDrawFrame(SurfaceTexture surfaceTexture) {
        // The camera texture is updated before rendering so that the newest preview image is the
        // one drawn and, through onFrameDrawn, encoded.
        renderer2.updateCameraTexture();
        renderer2.render();
        if(listener != null){
            listener.onViewFrameReady();
        }
    }

    @Override
    public void onFrameDrawn() {
        // Called after a frame is drawn; renderer2 decides whether anything is written, depending
        // on its recording state.
        renderer2.encodeFrame();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // renderer2 was registered with this class as its frame-available listener in
        // initializeView, so its camera texture arrives here and is passed to the base view.
        setSurfaceTexture(surfaceTexture);
    }

    public float getRatio() {
        // A zero width or height yields -1 rather than a division by zero; for example 1080x1920
        // gives 1080 / 1920 = 0.5625.
        if (getWidth() * getHeight() == 0) {
            return -1;
        }
        return getWidth() * 1.0f / getHeight();
    }

    public void openCamera() {
        // Without renderer2 there is no camera surface texture to bind, so the request is dropped
        // with only a log line.
        if (!renderer2.isInitialized()) {
            log("GLSurfaceView is uninitialized");
            return;
        }

        // The actual open runs later through the view's event queue, not on the caller's thread.
        queueEvent(() -> openCameraInternal());
    }

    private CameraController cameraController = new CameraController();
    private boolean cameraOpened;
    private void openCameraInternal() {
        // The target preview ratio comes from computePreviewRatio on the view's current size; the
        // result is kept so closeCamera can reset it.
        cameraOpened = cameraController.openCurrent(renderer2.getCameraSurfaceTexture(), computePreviewRatio(getWidth(), getHeight()));
        if(!cameraOpened){
            ToastHelper.showShort(ResUtils.getString(R.string.camera_open_err));
            return;
        }
        cameraController.setPreviewCallback(this);
        android.hardware.Camera.Size previewSize = cameraController.getPreviewSize();
        if (previewSize != null) {
            // Height is passed as the first argument and width as the second, the reverse of the
            // Camera.Size order.
            renderer2.setInputSize(previewSize.height, previewSize.width);
            renderer2.setSpriteRotation(cameraController.isFrontCamera());
            // The frame Mats are reallocated for the new preview size and rotation each time a
            // camera is opened.
            setupFrameBuffers(previewSize, cameraController.getRotation());
        }
    }
    public void switchCamera() {
        queueEvent(() -> switchCameraInternal());
    }

    private void switchCameraInternal() {
        // Follows the same steps as openCameraInternal, so switching also resizes renderer2's
        // input and rebuilds the frame buffers for the new camera.
        cameraOpened = cameraController.switchCamera(renderer2.getCameraSurfaceTexture(), computePreviewRatio(getWidth(), getHeight()));
        if(!cameraOpened){
            ToastHelper.showShort(ResUtils.getString(R.string.camera_open_err));
            return;
        }
        cameraController.setPreviewCallback(this);
        android.hardware.Camera.Size previewSize = cameraController.getPreviewSize();
        if (previewSize != null) {
            renderer2.setInputSize(previewSize.height, previewSize.width);
            renderer2.setSpriteRotation(cameraController.isFrontCamera());
            setupFrameBuffers(previewSize, cameraController.getRotation());
        }
    }

    public void setPreviewSize(int x, int y) {
        // Hands the coordinates to cameraController.focusAt with 100 as its third argument; no
        // preview size is changed here.
        cameraController.focusAt(x, y, 100);
    }

    public boolean setFlashEnabled(boolean enable) {
        // Reports false instead of failing when no controller exists; otherwise the controller's
        // own result is returned.
        if (cameraController == null) {
            return false;
        }
        return cameraController.setFlashOn(enable);
    }

    public boolean isFlashEnabled() {
        return cameraController != null && cameraController.isFlashOn();
    }

    public interface BitmapCallback {
        void onCaptured(Bitmap bitmap);

        void onCaptureFailed();
    }

    private void requestCapture(final BitmapCallback callback) {
        // renderer2 produces the bitmap asynchronously; dispatchCapture turns a null result into a
        // failure callback.
        renderer2.takeShot(bitmap -> dispatchCapture(callback, bitmap));
    }

    public void capture(final BitmapCallback callback) {
        queueEvent(() -> requestCapture(callback));
    }

    /**
     * A null bitmap is the only failure signal, so exactly one of the two callback methods runs
     * per capture.
     */
    private static void dispatchCapture(BitmapCallback callback, Bitmap bitmap){
        if(bitmap == null){
            callback.onCaptureFailed();
        } else {
            callback.onCaptured(bitmap);
        }
    }

    public void startRecording(String videoPath, int w, int h, ResultCallback callback) {
        // This check runs on the caller's thread before the start is queued.
        if (renderer2.isRecording()) {
            log( "startRecord: return");
            return;
        }

        queueEvent(() -> startRecordingInternal(videoPath, w, h, callback));
    }

    private void startRecordingInternal(String videoPath, int w, int h, ResultCallback callback) {
        // The callback only hears about failure; a successful start produces no callback from this
        // method.
        boolean started = renderer2.startRecording(videoPath, w, h);
        if (!started && callback != null) {
            callback.result(false);
        }
    }

    public void stopRecording() {
        // Unlike most setters this stop is not queued and runs on the caller's thread.
        if(renderer2 == null){
            return;
        }
        renderer2.stopRecording();
    }

    public boolean isRecording() {
        return renderer2.isRecording();
    }

    public boolean isInitialized() {
        return glReady;
    }

    public void setBufferScaleFactor(float drawScale) {
        // The scale is applied through the event queue, like the effect setters that follow.
        queueEvent(()-> applyBufferScale(drawScale));
    }

    private void applyBufferScale(float drawScale){
        if(renderer2 != null){
            renderer2.setRenderScale(drawScale);
        }
    }

    /**
     * Static, so all CameraView instances share one set of quad offsets; it stays null until
     * updateStarVertices first runs, from setStarSize or setupFrameBuffers.
     */
    private static float[] starOffsets;

    public void setStarParams(float[] data) {
        queueEvent(()-> applyStarParams(data));
    }

    private void applyStarParams(float[] data){
        if(renderer2 != null){
            // These values go to renderer2.applyMatrix; starOffsets is not touched here.
            renderer2.applyMatrix(data);
        }
    }

    public float getZoomFactor() {
        if (renderer2 != null){
            return renderer2.getScale();
        }
        return 1.0f;
    }

    private void applyVideoFrameEnabled(boolean flipped) {
        // Runs renderer2.clearEffects with the flipped flag on the queue.
        renderer2.clearEffects(flipped);
    }

    public void resetEffect(boolean flipped) {
        queueEvent(() -> applyVideoFrameEnabled(flipped));
    }

    public void setOnlyDrawVideoFrame(boolean onlyDrawVideoFrame) {
        queueEvent(() -> applyOnlyDrawVideoFrame(onlyDrawVideoFrame));
    }

    private void applyOnlyDrawVideoFrame(boolean onlyDrawVideoFrame){
        renderer2.setBypassEffects(onlyDrawVideoFrame);
    }

    private void applyViewOverlay(View glOverlay, int viewWidth, int viewHeight) {
        renderer2.setOverlayView(glOverlay, viewWidth, viewHeight);
    }

    public void setOverLayer(View overlay, int viewWidth, int viewHeight) {
        queueEvent(() -> applyViewOverlay(overlay, viewWidth, viewHeight));
    }

    public void setAffectOverLayer(boolean affectOverLayer) {
        queueEvent(() -> applyAffectOverLayer(affectOverLayer));
    }

    private void applyAffectOverLayer(boolean affectOverLayer){
        renderer2.setOverlayBeforeEffects(affectOverLayer);
    }

    private void applyWatermarkLayer(View layer) {
        renderer2.attachView(layer);
    }

    public void setWatermarkLayer(View layer) {
        queueEvent(() -> applyWatermarkLayer(layer));
    }

    private void applyDrawCircle(boolean drawCircle) {
        renderer2.setFadeEnabled(drawCircle);
    }

    public void setDrawCircle(boolean drawCircle) {
        queueEvent(() -> applyDrawCircle(drawCircle));
    }

    public void setEffect(String effectPath) {
        // Shorthand for setLayerShader with the filter flag set to true.
        setLayerShader(effectPath, true);
    }

    private void applyEffect(String effectName, boolean filter){
        renderer2.setFilterEffect(effectName, filter);
    }

    public void setLayerShader(String effectPath, boolean filter) {
        queueEvent(() -> applyEffect(effectPath, filter));
    }

    private void applyIEffectFilter(String effectPath) {
        renderer2.setChainFilter(effectPath);
    }

    public void setIEffectFilter(String effectPath) {
        queueEvent(() -> applyIEffectFilter(effectPath));
    }

    private void applyTextureSet(String vfxPath, String effectPath, String filterPath) {
        renderer2.setCustomFilter(vfxPath, effectPath, filterPath);
    }

    public void setMultiLutShader(String vfxPath, String effectPath, String filterPath) {
        queueEvent(() -> applyTextureSet(vfxPath, effectPath, filterPath));
    }

    private void applyLutTexture(String filterPath) {
        renderer2.setLut(filterPath);
    }

    public void setLutTexture(String filterPath) {
        queueEvent(() -> applyLutTexture(filterPath));
    }

    private void applyEffectVideo(VideoEffect effect) {
        renderer2.setVideoEffect(effect);
    }

    public void setEffectVideo(VideoEffect effect) {
        queueEvent(() -> applyEffectVideo(effect));
    }

    public void setEffectVideoExtraOpacity(float opacity) {
        queueEvent(() -> applyEffectVideoExtraOpacity(opacity));
    }

    private void applyEffectVideoExtraOpacity(float opacity){
        renderer2.setVideoOpacityScale(opacity);
    }

    public void setPrismEffect(PrismEffect type) {
        queueEvent(()-> applyPrismEffect(type));
    }

    private void applyPrismEffect(PrismEffect type){
        renderer2.setPrismEffect(type);
    }

    private void applyPrismTexBlendStrength(float opacity){
        renderer2.setPrismAlpha(opacity);
    }

    public void setPrismTexBlendStrength(float opacity) {
        queueEvent(() -> applyPrismTexBlendStrength(opacity));
    }

    private void applyNewMultiStarTexture(List<String> sparklePaths){
        renderer2.setImageList(sparklePaths);
    }

    public void setNewMultiStarTexture(List<String> sparklePaths) {
        queueEvent(() -> applyNewMultiStarTexture(sparklePaths));
    }

    private void applyMultiStarParams(float[] params){
        renderer2.setImageListParams(params);
    }

    public void setMultiStarParams(float[] params) {
        queueEvent(() -> applyMultiStarParams(params));
    }

    private void applyLutProgress(float progress){
        renderer2.setLutIntensity(progress);
    }

    public void setLutProgress(float progress) {
        queueEvent(() -> applyLutProgress(progress));
    }

    private void applyStarTexture(String texPath){
        renderer2.setSpriteTexture(texPath);
    }

    public void setStarTexture(String texPath) {
        queueEvent(() -> applyStarTexture(texPath));
    }

    private void applyNewStarTexture(String texPath) {
        renderer2.setMaskImage(texPath);
    }
    public void setNewStarTexture(String texPath) {
        queueEvent(() -> applyNewStarTexture(texPath) );
    }

    private void applySoftFocusParams(float[] params){
        renderer2.setAdjustParams(params);
    }

    public void setSoftFocusParams(float[] params) {
        queueEvent(() -> applySoftFocusParams(params));
    }

    private void applyDiscoStarParams(float[] params) {
        renderer2.setMaskParams(params);
    }

    public void setDiscoStarParams(float[] params) {
        queueEvent(() -> applyDiscoStarParams(params));
    }

    private void applyTextureOpacity(float opacity, int lut) {
        renderer2.setMaskParam(opacity, lut);
    }

    public void setDiscoStarParam(float opacity, int lut) {
        queueEvent(() -> applyTextureOpacity(opacity, lut));
    }

    private void applyBlendImageOpacity(float textureScale, int multiTexPos) {
        renderer2.setImageListParam(textureScale, multiTexPos);
    }

    public void setMultiStarParam(float lut, int index) {
        queueEvent(() -> applyBlendImageOpacity(lut, index));
    }

    public void resetStarFrames() {
        queueEvent(this::applyResetStarFrames);
    }

    private void applyResetStarFrames(){
        renderer2.enableReshape();
    }

    public void setKiraParams(float[] params, boolean clear) {
        queueEvent(() -> applyKiraParams(params, clear));
    }

    private void applyKiraParams(float[] params, boolean update){
        renderer2.setReshapeParams(params, update);
    }

    public void setKiraTensity(float intensity) {
        queueEvent(() -> applyKiraTensity(intensity));
    }

    private void applyKiraTensity(float intensity){
        renderer2.setReshapeIntensity(intensity);
    }

    public void setKiraType(int type) {
        queueEvent(() -> applyKiraType(type));
    }

    private void applyKiraType(int type){
        renderer2.setReshapeType(type);
    }

    public void setUseKiraFairyland(float[] params) {
        queueEvent(() -> applyFairylandParams(params));
    }

    private void applyFairylandParams(float[] params){
        renderer2.setReshapeMixParams(params);
    }

    public void setSoftFocusBlur(float blur) {
        queueEvent(() -> applySoftFocusBlur(blur));
    }

    private void applySoftFocusBlur(float blur){
        renderer2.setAdjustIntensity(blur);
    }

    public void setStellarEffect(float[] params) {
        queueEvent(() -> applyStellarParams(params));
    }

    private void applyStellarParams(float[] params){
        renderer2.setToneParams(params);
    }

    public void updateStellarEffect(float[] params) {
        queueEvent(() -> applySoftGlowParams(params));
    }

    private void applySoftGlowParams(float[] params){
        renderer2.updateToneParams(params);
    }

    public void setDreamEffect(float[] params) {
        queueEvent(() -> applyDreamEffect(params));
    }

    private void applyDreamEffect(float[] params){
        renderer2.setColorParams(params);
    }

    public void updateDreamEffect(float[] params) {
        queueEvent(() -> applyVignetteParams(params));
    }

    private void applyVignetteParams(float[] params){
        renderer2.updateColorParams(params);
    }

    private void applyHazyParams(float[] params){
        renderer2.setLutMixParams(params);
    }
    public void setHazyParams(float[] params) {
        queueEvent(() -> applyHazyParams(params));
    }

    private void applyShaderParams(PrequelEffect2.EffectType type, float[] params){
        renderer2.setDistort(type, params);
    }

    public void setEffectParams(PrequelEffect2.EffectType type, float[] params) {
        queueEvent(() -> applyShaderParams(type, params));
    }

    public void setFishEyeParams(float[] params) {
        queueEvent(() -> applyFishEyeParams(params));
    }

    private void applyFishEyeParams(float[] params){
        renderer2.setFisheye(params);
    }

    private void applyGrainParams(float[] params){
        renderer2.setMatrixParams(params);
    }

    public void setGrainParams(float[] params) {
        queueEvent(() -> applyGrainParams(params));
    }

    private void applyEffectLutExtraOpacity(float weight){
        renderer2.setEffectAlphaScale(weight);
    }

    public void setEffectLutExtraOpacity(float weight) {
        queueEvent(() -> applyEffectLutExtraOpacity(weight));
    }

    private void applyEffectLutOpacity(float opacity){
        renderer2.setEffectAlpha(opacity);
    }

    public void setEffectLutOpacity(float opacity) {
        queueEvent(() -> applyEffectLutOpacity(opacity));
    }

    private void applyEffectLutTexture(String lutPath){
        renderer2.setFilterTexture(lutPath);
    }

    public void setEffectLutTexture(String lutPath) {
        queueEvent(() -> applyEffectLutTexture(lutPath));
    }

    private void applyEffectLutTexture2(String lutPath){
        renderer2.setSecondaryFilterTexture(lutPath);
    }
    public void setEffectLutTexture2(String lutPath) {
        queueEvent(() -> applyEffectLutTexture2(lutPath));
    }

    private void applyBlendImages(List<BlendImage> blendImages){
        renderer2.setBlendImages(blendImages);
    }

    public void setBlendImages(List<BlendImage> blendImages) {
        queueEvent(() -> applyBlendImages(blendImages));
    }

    public void setBlendImagesExtraOpacity(float opacity){
        // Called straight on renderer2 on the caller's thread, not through queueEvent.
        renderer2.setBlendOpacityScale(opacity);
    }

    public int getTextureId() {
        return renderer2.getCameraTextureId();
    }

    public void closeCamera() {
        if(cameraController != null){
            // Pausing leaves the controller reusable, so openCamera can reopen it later;
            // releaseInternal is what releases it.
            cameraController.pause();
            cameraOpened = false;
        }
    }

    public void releaseView() {
        queueEvent(() -> releaseInternal());
    }

    private void releaseInternal(){
        if(renderer2 != null){
            // Teardown order: the renderer is destroyed, the camera released, the CV view
            // disabled, GL released, and only then glReady cleared so a later GL context runs
            // initializeView again.
            renderer2.destroy();
        }
        // Copied into a local before the null check and release.
        CameraController controller = cameraController;
        if(controller != null){
            controller.release();
        }
        disableView();
        releaseGl();
        glReady = false;
    }

    public void setCameraEncodeListener(EncodeListener encodeListener) {
        // Listeners are passed straight to renderer2 without queuing.
        renderer2.setEncodeListener(encodeListener);
    }

    private CameraViewStateListener listener;

    public void setCameraViewStateListener(CameraViewStateListener listener){
        this.listener = listener;
    }

    public void setRecordListener(RecordListener listener) {
        renderer2.setRecordListener(listener);
    }

    // Offsets of the six vertices (two triangles) drawn around each star center.
    private void updateStarVertices() {
        // Base half-height 0.04 is divided by width/height; for 1080x1920 that is 0.04 / 0.5625 ≈
        // 0.0711, while a square view keeps 0.04.
        float h = 0.04f;
        if (getWidth() != getHeight()) {
            h /= (getWidth() * 1.0f / getHeight());
        }
        // starSize/10*0.8 is clamped to [0.1, 6]; the default 20 gives 1.6, so the 1080x1920
        // half-height becomes about 0.114 and the half-width 0.064.
        float scale = Math.min(6.0f, Math.max(0.1f, starSize / 10.0f * 0.8f));
        h *= scale;

        // Vertex order (-w,-h), (w,-h), (-w,h), (w,h), (-w,h), (w,-h) forms two triangles sharing
        // the diagonal from (-w,h) to (w,-h).
        float[] offsets = new float[12];
        offsets[0] = -0.04f * scale;
        offsets[1] = -h;
        offsets[2] = 0.04f * scale;
        offsets[3] = -h;
        offsets[4] = -0.04f * scale;
        offsets[5] = h;
        offsets[6] = 0.04f * scale;
        offsets[7] = h;
        offsets[8] = -0.04f * scale;
        offsets[9] = h;
        offsets[10] = 0.04f * scale;
        offsets[11] = -h;
        // The array is replaced whole, so readers in onCameraCvFrame see either the old or the new
        // set of twelve offsets.
        starOffsets = offsets;
    }
    /**
     * Default 20 maps to a quad scale of 1.6 in updateStarVertices.
     */
    private int starSize = 20;

    /**
     * Changing the size rebuilds the offsets at once, on the caller's thread.
     */
    public void setStarSize(int progress) {
        starSize = progress;
        updateStarVertices();
    }

    public void setStarQuantity(int pro) {
        // Applied directly on renderer2; onCameraCvFrame reads this capacity both for the ORB
        // feature limit and as a cap on the number of quads.
        renderer2.setSpriteCapacity(pro);
    }

    public void setStarAlpha(float progress) {
        renderer2.setSpriteAlpha(progress);
    }

    @Override
    public Mat onCameraCvFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        // Created on first use and reused across frames; if the native OpenCV library is not
        // linked, the constructor throws UnsatisfiedLinkError and the frame is skipped by
        // returning null.
        if (keyPoints == null) {
            try {
                keyPoints = new MatOfKeyPoint();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                return null;
            }
        }
        Mat gray = inputFrame.gray();
        // Detection and vertex writing happen under renderer2's monitor, so the sprite vertices,
        // count and capacity are read and written together.
        synchronized (renderer2) {
            // ORB is asked for at most the sprite capacity of features, with 2 as the pyramid
            // scale factor.
            ORB o = ORB.create(renderer2.getSpriteCapacity(), 2f);
            o.detect(gray, keyPoints);
            KeyPoint[] array = keyPoints.toArray();
            // With no key points the sprite count drops to zero, so no sprites from an earlier
            // frame stay drawn.
            if(array == null || array.length == 0){
                renderer2.setSpriteCount(0);
                return gray;
            }
            // Keep roughly half of the detected key points at random.
            List<Point2D> points = new ArrayList<>();
            for (KeyPoint k : array) {
                if (Math.random() < 0.5) {
                    continue;
                }
                points.add(new Point2D(k.pt.x, k.pt.y));
            }
            // The loop writes 12 floats per kept point, so this array must hold at least capacity
            // × 12 floats.
            float[] vertexData = renderer2.getSpriteVertices();
            int index = 0;
            int pointNum = 0;
            for (Point2D point : points) {
                // Stops once capacity points are written, even if more survive the random filter.
                if(pointNum >= renderer2.getSpriteCapacity())break;
                // Pixel coordinates map to clip space with y flipped: in a 1280x720 frame, point
                // (320, 180) becomes (-0.5, 0.5).
                float xx = (float) point.x / frameWidth * 2 - 1f;
                float yy = 1.0f - (float) point.y / frameHeight * 2;
                for (int j = 0; j < 6; j++) {
                    vertexData[index++] = xx + starOffsets[j *2 ];
                    vertexData[index++] = yy + starOffsets[j *2 + 1];
                }
                pointNum++;
            }
            // The count is given in vertices, six per point, not in points.
            renderer2.setSpriteCount(pointNum * 6);
            return gray;
        }
    }

    /**
     * onViewCreated follows initializeView, onViewChanged follows the renderer resize,
     * onViewFrameReady follows each render, and onViewDestroyed comes before the camera is closed.
     */
    public interface CameraViewStateListener{
        void onViewCreated();
        void onViewChanged(int width, int height);
        void onViewFrameReady();
        void onViewDestroyed();
    }

    /**
     * Passed to renderer2 through setRecordListener.
     */
    public interface RecordListener {

        void onRecordProgress(long progressMs);

        void onRecordFinished();
    }

    /**
     * One instance runs per connectCamera call; it owns the read half of the double buffer and
     * delivers frames until its connection id is out of date.
     */
    private class FrameDeliveryThread implements Runnable {
        /**
         * The connection generation this thread belongs to; any change in connectionId makes the
         * thread exit.
         */
        private int expectedId = -1;
        public FrameDeliveryThread(int id) {
            expectedId = id;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    boolean hasFrame = false;
                    synchronized (CameraView.this) {

                        try {
                            // Waits on the view's monitor, which onPreviewFrame notifies after
                            // each copy and disconnectCamera notifies to stop the thread.
                            while (
                                    !frameReady &&
                                            !disconnected &&
                                            connectionId == expectedId) {
                                CameraView.this.wait();
                            }
                        } catch (InterruptedException e) {
                            // An interrupt is only logged; the code below then runs with whatever
                            // state the flags hold.
                            e.printStackTrace();
                        }

                        // Swap buffers: the preview callback writes into the other one.
                        if (frameReady) {
                            // Example: the callback filled yuvFrames[0] with writeIndex 0; the
                            // flip makes writeIndex 1, so frame 0 is delivered while the next
                            // preview goes into frame 1.
                            writeIndex = 1 - writeIndex;
                            frameReady = false;
                            hasFrame = true;
                        }
                    }

                    // The stop conditions are checked again after the lock is dropped, since
                    // disconnectCamera may have run in between.
                    if (!disconnected && connectionId == expectedId) {
                        if (hasFrame) {
                            synchronized (deliveryLock) {
                                // The empty check skips a Mat that holds no data.
                                if (yuvFrames != null && frameBuffers != null
                                        && !yuvFrames[1 - writeIndex].empty()) {
                                    // Delivered outside the view's lock so the preview callback
                                    // is not blocked while the frame is processed; deliveryLock
                                    // keeps the Mats from being released meanwhile.
                                    deliverFrame(frameBuffers[1 - writeIndex]);
                                }
                            }
                        }

                        // Checked once more after delivery, which can take a while, so a
                        // disconnect during it ends the thread before it waits again.
                        if (disconnected || expectedId != connectionId) {
                            return;
                        }
                    } else {
                        return;
                    }
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Generation counter: connectCamera and disconnectCamera each increment it, which retires any
     * delivery thread holding the old value.
     */
    private int connectionId;
    /**
     * Set by onPreviewFrame after a copy and cleared by the delivery thread when it takes the
     * frame.
     */
    private boolean frameReady = false;
    /**
     * Index of the Mat onPreviewFrame writes into; the delivery thread reads 1 - writeIndex.
     */
    private int writeIndex = 0;

    @Override
    protected boolean connectCamera(int width, int height) {
        log( "connectCamera");
        // Pre-incrementing gives the new thread a fresh id, so a thread from an earlier connection
        // sees a different value and exits.
        int id = ++connectionId;
        frameReady = false;
        disconnected = false;
        ThreadUtils.runOnBackground(new FrameDeliveryThread(id));
        // Always reports success; the width and height arguments are not used.
        return true;
    }

    @Override
    protected void disconnectCamera() {
        log("disconnectCamera");
        // The id is bumped before the notify so the woken thread sees a mismatched id and returns.
        connectionId++;
        disconnected = true;
        synchronized (CameraView.this) {
            CameraView.this.notifyAll();
        }
        frameReady = false;
        // The frame Mats are freed under both locks, so a frame in delivery finishes before its
        // Mat is released.
        releaseFrameBuffers();
    }

    @Override
    public void onCameraStarted(int width, int height) {

    }

    @Override
    public void onCameraStopped() {

    }

    /**
     * Two wrappers, one per Mat in yuvFrames, carrying the frame size and camera rotation.
     */
    protected FrameBuffer[] frameBuffers;

    /**
     * Two NV21 Mats used as a double buffer, indexed through writeIndex.
     */
    private Mat[] yuvFrames;

    // Held while a frame is delivered and while the frame Mats are released.
    private final Object deliveryLock = new Object();

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Without a sprite texture no key-point frames are needed, so the buffer goes straight
        // back to the camera.
        if (!renderer2.hasSpriteTexture()) {
            if (cameraController != null) {
                cameraController.addCallbackBuffer(data);
            }
            return;
        }
        synchronized (CameraView.this) {
            if (yuvFrames != null) {
                // Copies the callback bytes into the Mat, so the byte buffer can be handed back to
                // the camera afterwards; a 1280x720 preview supplies 1280 × 1080 = 1,382,400
                // bytes.
                yuvFrames[writeIndex].put(0, 0, data);
                frameReady = true;
                notifyAll();
            }
        }
        // The buffer is re-queued once its bytes have been copied, or dropped while no frame Mats
        // exist.
        if (cameraController != null) {
            cameraController.addCallbackBuffer(data);
        }
    }

    /**
     * Locks are always taken in the order view monitor, then deliveryLock; the delivery thread
     * never holds both at once, so the two cannot deadlock.
     */
    private void releaseFrameBuffers(){
        synchronized (CameraView.this){
            synchronized (deliveryLock) {
                if (yuvFrames != null) {
                    for (Mat m : yuvFrames) {
                        if (m != null) {
                            m.release();
                        }
                    }
                    yuvFrames = null;
                }
                if (frameBuffers != null) {
                    for (FrameBuffer buffer : frameBuffers) {
                        if (buffer != null) {
                            buffer.release();
                        }
                    }
                    frameBuffers = null;
                }
            }
        }
    }

    /**
     * Holds the view monitor so onPreviewFrame cannot write while the Mats are swapped; the nested
     * call to releaseFrameBuffers re-enters this same monitor.
     */
    private void setupFrameBuffers(android.hardware.Camera.Size previewSize, int rotation) {
        synchronized (CameraView.this) {
            // A null preview size leaves the existing buffers untouched.
            if (previewSize == null) {
                return;
            }
            // The old Mats are released before new ones are allocated, so a resize does not keep
            // both sets alive.
            releaseFrameBuffers();
            frameWidth = previewSize.width;
            frameHeight = previewSize.height;

            // NV21 preview data: full-height Y plane plus half-height interleaved UV plane.
            yuvFrames = new Mat[2];
            // Rows are height plus half the height with integer division: 720 gives 1080 rows, and
            // an odd 721 gives 1081.
            yuvFrames[0] = new Mat(frameHeight + frameHeight / 2, frameWidth, CvType.CV_8UC1);
            yuvFrames[1] = new Mat(frameHeight + frameHeight / 2, frameWidth, CvType.CV_8UC1);

            frameBuffers = new FrameBuffer[2];
            frameBuffers[0] = new FrameBuffer(yuvFrames[0], frameWidth, frameHeight, rotation);
            frameBuffers[1] = new FrameBuffer(yuvFrames[1], frameWidth, frameHeight, rotation);

            // Star offsets depend on the view size and are rebuilt whenever buffers are set up.
            updateStarVertices();
        }
    }

    private void log(String msg){
        // Every message from this class is logged at error level under the same tag.
        Log.e("CameraView", msg);
    }

    /**
     * Any ratio above 0.5625 becomes 0.75: 1080x1440 gives 0.75, 1080x1920 gives exactly 0.5625
     * and is kept, and 1080x2340 keeps about 0.4615.
     */
    private float computePreviewRatio(int vWidth, int vHeight) {
        float res = vWidth * 1.0f / vHeight;
        // A zero height with a nonzero width gives Infinity, which maps to 0.75; a 0x0 view gives
        // NaN, which fails the comparison and is returned as is.
        if (res * 1d > 0.5625d) {
            return 0.75f;
        }
        return res;
    }

    /**
     * Reused across frames by onCameraCvFrame and created on its first call.
     */
    private MatOfKeyPoint keyPoints;
}
