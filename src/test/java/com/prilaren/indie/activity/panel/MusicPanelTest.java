package com.prilaren.indie.activity.panel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.RemoteServer;
import com.prilaren.indie.activity.EditActivity;
import com.prilaren.indie.activity.MusicActivity;
import com.prilaren.indie.bean.LibMusic;
import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.bean.Music;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.manager.ResourceManager;
import com.prilaren.indie.media.FakeMediaExtractor;
import com.prilaren.indie.media.MediaType;
import com.prilaren.indie.media.RenderingMediaCodec;
import com.prilaren.indie.media.audio.AudioMixerPlayer;
import com.prilaren.indie.media.dispatch.VideoPreviewDrawer;
import com.prilaren.indie.media.view.SimpleSurfaceView;
import com.prilaren.indie.util.download.DownloadState;
import com.prilaren.indie.view.MusicCropView;
import com.prilaren.indie.view.WaveView;
import com.prilaren.utils.EncryptShaderUtil;
import com.ryzenrise.indie.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import butterknife.internal.DebouncingOnClickListener;

import static com.prilaren.indie.UiHelpers.await;
import static com.prilaren.indie.UiHelpers.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J24: "add music" in the editor opens the library for result 100; a track downloaded from the
 * stand-in server (a 1 s WAV) comes back to the panel with its waveform and duration; the range and
 * both volumes reach the players; delete removes it. Then the range limits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FakeMediaExtractor.class, RenderingMediaCodec.class})
public class MusicPanelTest {

    private static final String CLIP = "/sdcard/DCIM/music_clip.mp4";

    private RemoteServer server;
    private ActivityController<EditActivity> controller;
    private EditActivity activity;
    private VideoPreviewDrawer drawer;
    private Surface surface;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.appContext = app;
        EncryptShaderUtil.instance.init(app, false);
        Billing.isVip = false;
        Billing.isUnlocked = false;
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ConfigManager.getInstance();
        ConfigManager.musicsDir.mkdirs();
        ConfigManager.sdDir.mkdirs();
        FakeMediaExtractor.addClip(CLIP, 320, 240, 200, 50000, 5, true);
        server = RemoteServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        if (surface != null) {
            surface.release();
        }
    }

    @Test
    public void chosenTrackReachesThePanelAndThePlayers() throws Exception {
        open(video(10000000));
        press(R.id.tv_menu_music);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_music_panel).getVisibility());

        press(R.id.ll_music_add);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MusicActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);

        Music music = download("placeholder_upbeat_1");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("music", music));
        MusicPanel panel = panel();
        assertNotNull(panel.music);
        assertEquals(1000000, panel.music.durationUs);
        assertEquals(1000000, panel.music.durationInVideo);
        assertEquals("Placeholder Upbeat 1", ((TextView) activity.findViewById(R.id.tv_music_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_music_crop).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_music_add).getVisibility());
        assertEquals("1.0s", ((TextView) activity.findViewById(R.id.tv_end_time)).getText().toString());

        // the waveform is read in the background; the segment stands for the 10 s cut, so the 1 s
        // track takes a tenth of it
        WaveView wave = activity.findViewById(R.id.view_wave);
        await(() -> wave.getWaveWidth() > 0);
        View segment = activity.findViewById(R.id.view_music_segment);
        assertEquals(segment.getWidth() / 10, wave.getWaveWidth());
        short[] data = ReflectionHelpers.getField(wave, "waveData");
        assertTrue(data.length > 1);

        // the music plays from the start of its part with the preview
        AudioMixerPlayer player = ReflectionHelpers.getField(panel, "audioPlayer");
        activity.resumePreview();
        assertTrue(player.isPlaying());
        assertEquals(0L, (long) ReflectionHelpers.getField(player, "startPosition"));

        // volumes: the video's reaches the decoder, the music's the track
        press(R.id.iv_music_volume);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_music_volume_panel).getVisibility());
        drag(R.id.seekbar_video_volume, 40);
        drag(R.id.seekbar_music_volume, 70);
        assertEquals(0.4f, panel.mediaInfo.volume, 0.001f);
        assertEquals(0.4f, (float) ReflectionHelpers.getField(ReflectionHelpers.getField(drawer, "decoder"), "volume"), 0.001f);
        assertEquals(0.7f, panel.music.volume, 0.001f);
        press(R.id.iv_music_volume_done);
        assertEquals(View.GONE, activity.findViewById(R.id.cl_music_volume_panel).getVisibility());

        press(R.id.tv_menu_music);
        press(R.id.iv_music_delete);
        assertNull(panel.music);
        assertNull(ReflectionHelpers.getField(panel, "audioPlayer"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_music_add).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_music_crop).getVisibility());
    }

    /** Rules: the chosen part stays inside the track and is never longer than the cut video. */
    @Test
    public void rangeStaysInsideTheTrack() throws Exception {
        open(video(400000));
        press(R.id.tv_menu_music);
        Music music = download("placeholder_calm_1");
        panel().loadMusic(music);
        assertEquals(400000, music.durationInVideo);
        MusicCropView.WaveScrollListener range = ReflectionHelpers.getField(activity.findViewById(R.id.view_music_crop), "waveScrollListener");

        range.onWaveScrollStart();
        assertTrue(!panel().isIdle());
        range.onWaveScrollEnd(0.25f);
        assertTrue(panel().isIdle());
        assertEquals(250000, music.starTimeUs);
        AudioMixerPlayer player = ReflectionHelpers.getField(panel(), "audioPlayer");
        assertEquals(250000L, (long) ReflectionHelpers.getField(player, "startPosition"));

        range.onWaveScrollStart();
        range.onWaveScrollEnd(0.9f);
        assertEquals(600000, music.starTimeUs);
        range.onWaveScrollStart();
        range.onWaveScrollEnd(-0.1f);
        assertEquals(0, music.starTimeUs);
    }

    // ------------------------------------------------------------------ helpers

    private static MediaInfo video(long cutUs) {
        MediaInfo info = new MediaInfo();
        info.mediaType = MediaType.VIDEO;
        info.mediaPath = CLIP;
        info.width = 320;
        info.height = 240;
        info.durationUs = 10000000;
        info.endTimeUs = cutUs;
        info.hasAudioTrack = true;
        return info;
    }

    /** Fetches the track the way the library does and describes it as the library returns it. */
    private static Music download(String name) throws Exception {
        File file = ResourceManager.getInstance().getSoundFile(name);
        file.delete();
        LibMusic lib = new LibMusic();
        lib.filename = name;
        AtomicReference<DownloadState> state = new AtomicReference<>();
        ResourceManager.getInstance().downloadMusic(name, lib, (key, current, total, s) -> state.set(s));
        await(() -> state.get() == DownloadState.SUCCESS && file.exists());
        Music music = new Music();
        music.path = file.getPath();
        music.free = true;
        music.libMusicCategory = "Upbeat";
        music.libMusicName = name.equals("placeholder_upbeat_1") ? "Placeholder Upbeat 1" : "Placeholder Calm 1";
        return music;
    }

    private void open(MediaInfo info) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("mediaInfo", info)
                .putExtra("fromAlbum", true);
        controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        activity = controller.get();
        drawer = ReflectionHelpers.getField(activity, "player");
        await(() -> ReflectionHelpers.getField(drawer, "surfaceView") != null);
        surface = new Surface(new SurfaceTexture(false));
        drawer.getRenderer().setSurface(surface);
        await(() -> ReflectionHelpers.<Boolean>getField(activity, "prepared"));
        SimpleSurfaceView view = activity.findViewById(R.id.sv_video);
        ShadowSurfaceView shadowView = Shadow.extract(view);
        shadowView.getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        await(() -> drawer.getDrawViewport() != null);
    }

    private MusicPanel panel() {
        return ReflectionHelpers.getField(activity, "musicPanel");
    }

    private void press(int id) {
        activity.findViewById(id).performClick();
        idle(50);
    }

    /** A user's drag: the listener hears fromUser. */
    private void drag(int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }
}
