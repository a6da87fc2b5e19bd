package com.prilaren.indie.media.dispatch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.opengl.GLES20;
import android.util.Size;
import android.view.SurfaceHolder;

import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.media.MediaType;
import com.prilaren.indie.media.audio.AudioTrackPlayer;
import com.prilaren.indie.media.decoder.VideoDecoder2;
import com.prilaren.indie.media.egl.EglCore;
import com.prilaren.indie.media.glutil.Viewport;
import com.prilaren.indie.media.view.SimpleSurfaceView;
import com.prilaren.indie.util.CpuUtils;
import com.prilaren.indie.util.RectUtils;

import org.opencv.core.CvType;
import org.opencv.core.KeyPoint;
import org.opencv.core.Mat;
import org.opencv.core.MatOfKeyPoint;
import org.opencv.features2d.ORB;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The editor's and the video trimmer's preview: plays a video (or shows a picture) through the
 * effect renderer into a SimpleSurfaceView, and lends its decoder and GL thread to VideoExportDrawer. GL work runs on a
 * GlSurfaceRenderer thread (post), decoding on a VideoDecoder2; playback goes to a
 * PlaybackCallback. Times are in microseconds.
 */
public class VideoPreviewDrawer extends BaseDrawer implements GlSurfaceRenderer.RendererListener, VideoDecoder2.DecodeListener {

    /**
     * Star detection works on the picture scaled down to about this width.
     */
    private static final int DETECT_WIDTH = 360;

    private final GlSurfaceRenderer renderer;
    private volatile VideoDecoder2 decoder;
    private volatile MediaInfo mediaInfo;
    private boolean playWhenReady;
    private volatile PlaybackCallback playbackCallback;
    private AudioTrackPlayer soundPlayer;
    private SimpleSurfaceView surfaceView;

    // GL thread
    private boolean glReady;
    private boolean decoderStarted;
    private boolean holdRender;

    private volatile boolean playing;

    private int starSize = 20;
    private float[] starOffsets;
    private ByteBuffer detectPixels;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            renderer.setSurface(holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            updateViewport(width, height, renderScale);
            renderer.setSurfaceWithSize(holder.getSurface(), width, height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            renderer.destroyEglSurface();
        }
    };

    public VideoPreviewDrawer() {
        renderer = new GlSurfaceRenderer();
        renderer.setListener(this);
    }

    @Override
    public void post(Runnable runnable) {
        renderer.runOnRenderThread(runnable);
    }

    /**
     * Opens the video, or the picture as a short video, and takes its range from mediaInfo (the
     * whole clip when it has none); throws when it cannot be decoded. Once a surface has given the
     * GL context, the decoder shows the first frame of the range and onPrepared follows; with
     * playWhenReady playback then starts.
     */
    public void prepare(MediaInfo mediaInfo, boolean playWhenReady) throws Exception {
        VideoDecoder2 decoder = mediaInfo.mediaType == MediaType.VIDEO
                ? new VideoDecoder2(mediaInfo.mediaPath)
                : new VideoDecoder2(decodePicture(mediaInfo), MediaInfo.DURATION_US_IMAGE_VIDEO);
        decoder.setDecodeListener(this);
        decoder.setVolume(mediaInfo.volume);
        long endUs = mediaInfo.endTimeUs > mediaInfo.startTimeUs ? mediaInfo.endTimeUs : decoder.getDuration();
        decoder.setRange(mediaInfo.startTimeUs, endUs);
        if (decoder.hasAudioTrack()) {
            soundPlayer = new AudioTrackPlayer();
        }
        this.mediaInfo = mediaInfo;
        this.playWhenReady = playWhenReady;
        this.decoder = decoder;
        post(this::startDecoder);
    }

    /**
     * The picture as stored (its rotation is applied when drawing, as a video's is), sampled down
     * toward the preview size the device takes.
     */
    private static Bitmap decodePicture(MediaInfo mediaInfo) throws IOException {
        Size size = CpuUtils.getCachedSize(mediaInfo.width, mediaInfo.height);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (mediaInfo.width / (options.inSampleSize * 2) >= size.getWidth()
                && mediaInfo.height / (options.inSampleSize * 2) >= size.getHeight()) {
            options.inSampleSize *= 2;
        }
        Bitmap picture = BitmapFactory.decodeFile(mediaInfo.mediaPath, options);
        if (picture == null) {
            throw new IOException("cannot decode " + mediaInfo.mediaPath);
        }
        return picture;
    }

    /**
     * Follows the view's surface: its size becomes the viewport, and the GL thread draws on it.
     */
    public void bindSurfaceView(SimpleSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        surfaceView.getHolder().addCallback(surfaceCallback);
        if (surfaceView.getWidth() * surfaceView.getHeight() > 0) {
            updateViewport(surfaceView.getWidth(), surfaceView.getHeight(), renderScale);
        }
    }

    public void setPlaybackCallback(PlaybackCallback playbackCallback) {
        this.playbackCallback = playbackCallback;
    }

    /**
     * The size drawn to (the surface, or the encoder's during an export) and the render scale of
     * the effect passes. The picture is fitted inside at the media's rotated aspect.
     */
    public void updateViewport(int width, int height, float renderScale) {
        post(() -> applyViewport(width, height));
        setRenderScale(renderScale);
    }

    private void applyViewport(int width, int height) {
        if (width * height == 0) {
            return;
        }
        drawViewport = new Viewport(0, 0, width, height);
        Rect rect = RectUtils.fitRect(width, height, mediaInfo.getSizeRatio());
        viewWidth = rect.width();
        viewHeight = rect.height();
        updateViewMatrix();
        updateStarOffsets();
    }

    //--------------------------------------------playback-------------------------------------------

    /**
     * Plays from the position, or from the start of the range when the position is outside it.
     */
    public void play() {
        VideoDecoder2 decoder = this.decoder;
        if (decoder == null || playing) {
            return;
        }
        playing = true;
        if (soundPlayer != null) {
            soundPlayer.play();
        }
        decoder.play(1f);
    }

    public void pause() {
        VideoDecoder2 decoder = this.decoder;
        if (decoder == null || !playing) {
            return;
        }
        stopPlaying();
        decoder.pause();
        PlaybackCallback callback = playbackCallback;
        if (callback != null) {
            callback.onPlayPaused();
        }
    }

    private void stopPlaying() {
        playing = false;
        if (soundPlayer != null) {
            soundPlayer.stop();
        }
    }

    /**
     * Shows the frame at timeUs (kept within the clip), or with accurate false the sync frame
     * before it, which is quicker. Playback stops.
     */
    public void seekTo(long timeUs, boolean accurate) {
        VideoDecoder2 decoder = this.decoder;
        if (decoder == null) {
            return;
        }
        stopPlaying();
        decoder.seekTo(-1f, timeUs, accurate, false);
    }

    /**
     * Drops the seeks that have not been shown yet, so that the next one comes at once.
     */
    public void cancelPendingSeeks() {
        VideoDecoder2 decoder = this.decoder;
        if (decoder != null) {
            decoder.cancelPendingSeeks();
        }
    }

    /**
     * Moves to timeUs within the range and shows that frame; play goes on from there.
     */
    public void setDecoderPosition(long timeUs) {
        VideoDecoder2 decoder = this.decoder;
        if (decoder == null) {
            return;
        }
        seekTo(Math.max(decoder.getRangeStart(), Math.min(timeUs, decoder.getRangeEnd())), true);
    }

    public void setDecoderRange(long startUs, long endUs) {
        VideoDecoder2 decoder = this.decoder;
        if (decoder != null) {
            decoder.setRange(startUs, endUs);
        }
    }

    public void setDecoderStartTime(long startUs) {
        VideoDecoder2 decoder = this.decoder;
        if (decoder != null) {
            decoder.setRangeStart(startUs);
        }
    }

    public void setDecoderEndTime(long endUs) {
        VideoDecoder2 decoder = this.decoder;
        if (decoder != null) {
            decoder.setRangeEnd(endUs);
        }
    }

    /**
     * The video's own sound, 1 as it is.
     */
    public void setVolume(float volume) {
        VideoDecoder2 decoder = this.decoder;
        if (decoder != null) {
            decoder.setVolume(volume);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPositionUs() {
        VideoDecoder2 decoder = this.decoder;
        return decoder == null ? 0 : decoder.getPosition();
    }

    public long getDurationUs() {
        VideoDecoder2 decoder = this.decoder;
        return decoder == null ? 0 : decoder.getDuration();
    }

    public int getVideoWidth() {
        VideoDecoder2 decoder = this.decoder;
        return decoder == null ? 0 : decoder.getWidth();
    }

    public int getVideoHeight() {
        VideoDecoder2 decoder = this.decoder;
        return decoder == null ? 0 : decoder.getHeight();
    }

    public VideoDecoder2 getDecoder() {
        return decoder;
    }

    public EglCore getEglCore() {
        return renderer.getEglCore();
    }

    public GlSurfaceRenderer getRenderer() {
        return renderer;
    }

    /**
     * Takes the decoder's reports back after an export borrowed it, without the export's music:
     * the music panel plays the music in the preview, and each export hands on its own.
     */
    public void restorePreview() {
        VideoDecoder2 decoder = this.decoder;
        if (decoder != null) {
            decoder.setDecodeListener(this);
            decoder.clearMusicSource();
        }
    }

    /**
     * Draws the current frame again, as after a change while paused.
     */
    public void requestRender() {
        post(this::redraw);
    }

    private void redraw() {
        if (!holdRender) {
            renderer.requestDraw(null);
        }
    }

    /**
     * While held no frame is drawn, so that effect changes made in between show at once; the
     * release draws.
     */
    public void setHoldRender(boolean hold) {
        post(() -> {
            holdRender = hold;
            redraw();
        });
    }

    /**
     * Stars of a star effect: size from 0 up, 20 by default.
     */
    public void setStarSize(int starSize) {
        post(() -> {
            this.starSize = starSize;
            updateStarOffsets();
        });
        setNeedsRedraw(false);
    }

    @Override
    public void release() {
        stopPlaying();
        VideoDecoder2 decoder = this.decoder;
        this.decoder = null;
        if (decoder != null) {
            decoder.release();
        }
        if (soundPlayer != null) {
            soundPlayer.release();
            soundPlayer = null;
        }
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
            surfaceView = null;
        }
        post(this::releaseGl);
        renderer.release();
    }

    private void releaseGl() {
        if (glReady) {
            glReady = false;
            super.release();
        }
    }

    //--------------------------------------------GL thread------------------------------------------

    private void startDecoder() {
        VideoDecoder2 decoder = this.decoder;
        if (!glReady || decoder == null || decoderStarted) {
            return;
        }
        try {
            decoder.start(sourceTexture);
        } catch (Exception e) {
            e.printStackTrace();
            onDecoderStopped();
            return;
        }
        decoderStarted = true;
        decoder.seekTo(-1f, -1, true, false);
        PlaybackCallback callback = playbackCallback;
        if (callback != null) {
            callback.onPrepared();
        }
        if (playWhenReady) {
            play();
        }
    }

    @Override
    public void onContextCreated() {
        if (!glReady) {
            initResources();
            glReady = true;
        }
        startDecoder();
    }

    @Override
    public void onSurfaceCreated() {
        PlaybackCallback callback = playbackCallback;
        if (callback != null) {
            callback.onPlaybackReady();
        }
    }

    @Override
    public void onSurfaceDestroyed() {
    }

    @Override
    public void onDrawFrame(SurfaceTexture texture) {
        if (!glReady || drawViewport == null) {
            return;
        }
        try {
            drawFrame(drawViewport.width, drawViewport.height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFrameDrawn() {
    }

    @Override
    public void onRenderReleased() {
        PlaybackCallback callback = playbackCallback;
        if (callback != null) {
            callback.onReleased();
        }
    }

    /**
     * Finds the bright spots of the picture in the bound aux buffer (the source at view size) and
     * puts a star on each of about half of them, at most the star quantity. The star threshold is
     * the detector's corner threshold in tens.
     */
    @Override
    protected void onGlInit() {
        int count = getVertexCount();
        if (count <= 0 || viewWidth * viewHeight == 0) {
            return;
        }
        int step = Math.max(1, viewWidth / DETECT_WIDTH);
        int w = viewWidth / step;
        int h = viewHeight / step;
        if (detectPixels == null || detectPixels.capacity() < viewWidth * viewHeight * 4) {
            detectPixels = ByteBuffer.allocateDirect(viewWidth * viewHeight * 4);
        }
        detectPixels.clear();
        GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, detectPixels);
        byte[] gray = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int at = (y * step * viewWidth + x * step) * 4;
                int r = detectPixels.get(at) & 0xff;
                int g = detectPixels.get(at + 1) & 0xff;
                int b = detectPixels.get(at + 2) & 0xff;
                gray[y * w + x] = (byte) ((r * 77 + g * 150 + b * 29) >> 8);
            }
        }
        KeyPoint[] points;
        try {
            Mat mat = new Mat(h, w, CvType.CV_8UC1);
            mat.put(0, 0, gray);
            MatOfKeyPoint keyPoints = new MatOfKeyPoint();
            ORB.create(count, 2f, 3, 31, 0, 2, ORB.HARRIS_SCORE, 31, Math.round(shapeIntensity * 10)).detect(mat, keyPoints);
            points = keyPoints.toArray();
            mat.release();
            keyPoints.release();
        } catch (UnsatisfiedLinkError e) {
            // OpenCV's native library is not loaded
            e.printStackTrace();
            return;
        }
        float[] coords = getTexCoords();
        int quads = 0;
        int index = 0;
        for (KeyPoint point : points) {
            if (quads >= count) {
                break;
            }
            // about half of the spots, a different half each time
            if (Math.random() < 0.5) {
                continue;
            }
            // rows come bottom first, as clip space counts up
            float x = (float) point.pt.x / w * 2 - 1;
            float y = (float) point.pt.y / h * 2 - 1;
            for (int j = 0; j < 6; j++) {
                coords[index++] = x + starOffsets[j * 2];
                coords[index++] = y + starOffsets[j * 2 + 1];
            }
            quads++;
        }
        setValidVertexCount(quads);
    }

    /**
     * The six corners of a star around its centre: 0.04 of the clip space wide at size 12.5,
     * square on the view, the size scaled by size / 10 * 0.8 within 0.1..6.
     */
    private void updateStarOffsets() {
        float h = 0.04f;
        if (viewWidth * viewHeight != 0 && viewWidth != viewHeight) {
            h *= 1.0f * viewWidth / viewHeight;
        }
        float scale = Math.min(6.0f, Math.max(0.1f, starSize / 10.0f * 0.8f));
        h *= scale;
        float w = 0.04f * scale;
        starOffsets = new float[]{-w, -h, w, -h, -w, h, w, h, -w, h, w, -h};
    }

    /**
     * Nothing is needed before a frame.
     */
    @Override
    protected void onGlRelease() {
    }

    //--------------------------------------------decoder reports-------------------------------------

    @Override
    public void onInputReady() {
    }

    @Override
    public void onDecoderStarted() {
        VideoDecoder2 decoder = this.decoder;
        PlaybackCallback callback = playbackCallback;
        if (decoder == null || callback == null) {
            return;
        }
        if (decoder.getPosition() == decoder.getRangeStart()) {
            callback.onPlayStarted();
        } else {
            callback.onPlayResumed();
        }
    }

    @Override
    public void onProgress(long positionUs, long durationUs, long startUs, long endUs) {
        PlaybackCallback callback = playbackCallback;
        if (callback != null) {
            callback.onProgress(positionUs, durationUs, startUs, endUs);
        }
    }

    /**
     * On the GL thread: latches the frame and draws it unless held.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture, long timeUs) {
        try {
            surfaceTexture.updateTexImage();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!holdRender) {
            renderer.requestDraw(surfaceTexture);
        }
    }

    @Override
    public void onBufferReceived(ByteBuffer buffer, MediaCodec.BufferInfo info) {
    }

    @Override
    public void onEncodedData(byte[] pcm, long timeUs) {
        AudioTrackPlayer soundPlayer = this.soundPlayer;
        if (playing && soundPlayer != null) {
            soundPlayer.writeBuffer(pcm);
        }
    }

    @Override
    public void onDecodeComplete() {
        stopPlaying();
        PlaybackCallback callback = playbackCallback;
        if (callback != null) {
            callback.onPlayCompleted();
        }
    }

    @Override
    public void onDecoderStopped() {
        stopPlaying();
        PlaybackCallback callback = playbackCallback;
        if (callback != null) {
            callback.onDecoderStopped();
        }
    }
}
