package com.prilaren.indie.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.RemoteServer;
import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.media.MediaType;
import com.prilaren.indie.media.dispatch.VideoPreviewDrawer;
import com.prilaren.indie.media.view.SimpleSurfaceView;
import com.prilaren.utils.EncryptShaderUtil;
import com.ryzenrise.indie.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import static com.prilaren.indie.UiHelpers.await;
import static com.prilaren.indie.UiHelpers.idle;

/**
 * The editor as its screen tests open it: made in @Before (the app's context, an unpaid user, the
 * stand-in server up), closed in @After. Holds the EditActivity opened last and its preview drawer.
 */
public final class EditorScreen {

    public final RemoteServer server;
    public ActivityController<EditActivity> controller;
    public EditActivity activity;
    public VideoPreviewDrawer drawer;
    private Surface surface;

    /** The application as the app's context, shaders readable, an unpaid user, clicks taken, the server up. */
    public EditorScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.appContext = app;
        EncryptShaderUtil.instance.init(app, false);
        Billing.isVip = false;
        Billing.isUnlocked = false;
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        server = RemoteServer.start();
    }

    /** Stops the server, ends the editor if still open and frees the drawer's surface. */
    public void close() {
        server.stop();
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        if (surface != null) {
            surface.release();
        }
    }

    /** A 320x240 video of 10 s with sound at path, cut at cutUs. */
    public static MediaInfo video(String path, long cutUs) {
        MediaInfo info = new MediaInfo();
        info.mediaType = MediaType.VIDEO;
        info.mediaPath = path;
        info.width = 320;
        info.height = 240;
        info.durationUs = 10000000;
        info.endTimeUs = cutUs;
        info.hasAudioTrack = true;
        return info;
    }

    /** Starts the editor the way the album does; the drawer has no surface yet. */
    public void start(MediaInfo info) {
        start(new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("mediaInfo", info)
                .putExtra("fromAlbum", true));
    }

    /** Starts the editor on the intent. */
    public void start(Intent intent) {
        controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        activity = controller.get();
        drawer = ReflectionHelpers.getField(activity, "player");
    }

    /**
     * Opens the editor the way the album does and gives the drawer the surface Robolectric's view
     * has not got; returns once the first frame is up.
     */
    public void open(MediaInfo info) throws Exception {
        start(info);
        await(() -> ReflectionHelpers.getField(drawer, "surfaceView") != null);
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(new SurfaceTexture(false));
        drawer.getRenderer().setSurface(surface);
        await(() -> ReflectionHelpers.<Boolean>getField(activity, "prepared"));
        emitSurfaceSize();
        await(() -> drawer.getDrawViewport() != null);
    }

    /** A click, then the moment the click debouncer needs to take the next one. */
    public void press(int id) {
        activity.findViewById(id).performClick();
        idle(50);
    }

    /** Reports the preview view's current size to its holder, as a layout pass on a device would. */
    public void emitSurfaceSize() {
        SimpleSurfaceView view = activity.findViewById(R.id.sv_video);
        ShadowSurfaceView shadowView = Shadow.extract(view);
        shadowView.getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
    }
}
