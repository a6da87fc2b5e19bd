package com.prilaren.indie.media.encode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.prilaren.indie.media.muxer.EncodeConfig;

import java.io.IOException;

/**
 * The export's H.264 encoder. Frames come in through its input Surface, which the renderer draws
 * into through an EGL window surface; EncodeConfig starts it and drains it into the muxer.
 * width and height are the size it was set up with: the size asked for, rounded down to whole
 * 16-pixel blocks as hardware encoders want them, e.g. 1080x1446 becomes 1072x1440.
 */
public class VideoEncoder extends MediaEncoder {

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int I_FRAME_INTERVAL = 1;

    public int width;
    public int height;

    private Surface inputSurface;

    public VideoEncoder(int maxWidth, int maxHeight, int frameRate, int bitRate, EncodeConfig config) throws IOException {
        super(config);
        width = maxWidth / 16 * 16;
        height = maxHeight / 16 * 16;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = codec.createInputSurface();
        } catch (RuntimeException e) {
            releaseCodec();
            throw e;
        }
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    @Override
    public synchronized void signalEndOfStream() {
        if (codec != null) {
            codec.signalEndOfInputStream();
        }
    }

    @Override
    public synchronized void releaseCodec() {
        super.releaseCodec();
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}
