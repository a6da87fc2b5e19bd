package com.prilaren.indie.media.dispatch;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.media.FakeMediaExtractor;
import com.prilaren.indie.media.MediaType;
import com.prilaren.indie.media.RecordingGLES20;
import com.prilaren.indie.media.view.SimpleSurfaceView;
import com.prilaren.utils.EncryptShaderUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A clip on the fake extractor and a preview opened on it the way VideoCropActivity opens its
 * player.
 */
class PreviewSetup {
    static final String CLIP = "/sdcard/DCIM/clip.mp4";
    static final long FRAME_US = 50000;

    /**
     * A 320x240 clip of frameCount frames at 20 fps with sound, a sync frame every fifth.
     */
    static MediaInfo clip(int frameCount, int rotation) {
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.appContext = app;
        EncryptShaderUtil.instance.init(app, false);
        RecordingGLES20.reset();
        FakeMediaExtractor.addClip(CLIP, 320, 240, frameCount, FRAME_US, 5, true);
        MediaInfo info = new MediaInfo();
        info.mediaType = MediaType.VIDEO;
        info.mediaPath = CLIP;
        info.width = 320;
        info.height = 240;
        info.rotation = rotation;
        info.durationUs = frameCount * FRAME_US;
        info.hasAudioTrack = true;
        return info;
    }

    /**
     * A 64x48 photo opened as a picture turned into a video, as AlbumActivity describes one.
     */
    static MediaInfo picture(File folder) throws IOException {
        MediaInfo info = clip(1, 0);
        File file = new File(folder, "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        info.mediaType = MediaType.IMAGE_VIDEO;
        info.mediaPath = file.getPath();
        info.width = 64;
        info.height = 48;
        info.durationUs = 5000000;
        info.endTimeUs = 5000000;
        info.hasAudioTrack = false;
        return info;
    }

    /**
     * Prepares on the test thread, binds a SimpleSurfaceView, gives the GL thread a surface (the
     * view's holder has none under Robolectric) and reports the view's size; returns once the
     * surface is ready at that size.
     */
    static VideoPreviewDrawer open(MediaInfo info, PlaybackEvents events, int width, int height) throws Exception {
        VideoPreviewDrawer drawer = new VideoPreviewDrawer();
        drawer.prepare(info, false);
        SimpleSurfaceView view = new SimpleSurfaceView(RuntimeEnvironment.getApplication());
        drawer.bindSurfaceView(view);
        drawer.setPlaybackCallback(events);
        drawer.setRotation(info.rotation);
        drawer.getRenderer().setSurface(new Surface(new SurfaceTexture(false)));
        events.await("prepared");
        // the holder's Surface (null here) comes with the size, so only once the context is made
        ShadowSurfaceView shadowView = Shadow.extract(view);
        shadowView.getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
        events.await("ready");
        return drawer;
    }
}
