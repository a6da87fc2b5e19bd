/*
 * Drives the editor's music panel through an EditorScreen. A track is fetched with ResourceManager
 * and then reaches the panel either as the library's activity result or through loadMusic. Checks
 * read the panel's fields, the waveform view and the mixer player's private startPosition by
 * reflection. The export helper presses done and reads the saved file, and onlyTheVideosSound
 * checks that every 16-bit sample equals the clip's level of 1000, so any mixed-in music shows up
 * as a different sample.
 */
package com.prilaren.indie.activity.panel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prilaren.indie.activity.EditorScreen;
import com.prilaren.indie.activity.MusicActivity;
import com.prilaren.indie.bean.LibMusic;
import com.prilaren.indie.bean.SavedMedia;
import com.prilaren.indie.bean.Music;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.manager.ResourceManager;
import com.prilaren.indie.media.FakeMediaExtractor;
import com.prilaren.indie.media.RenderingMediaCodec;
import com.prilaren.indie.media.audio.AudioMixerPlayer;
import com.prilaren.indie.util.download.DownloadState;
import com.prilaren.indie.view.MusicCropView;
import com.prilaren.indie.view.WaveView;
import com.ryzenrise.indie.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static com.prilaren.indie.UiHelpers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "add music" in the editor opens the library for result 100; a track downloaded from the
 * stand-in server (a 1 s WAV) comes back to the panel with its waveform and duration; the range and
 * both volumes reach the players; delete removes it. Then the range limits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FakeMediaExtractor.class, RenderingMediaCodec.class, RenderingMediaCodec.Textures.class})
public class MusicPanelTest {

    // The same path is registered with FakeMediaExtractor in setUp and opened by each test.
    private static final String CLIP = "/sdcard/DCIM/music_clip.mp4";

    private EditorScreen screen;

    @Before
    public void setUp() throws Exception {
        screen = new EditorScreen();
        // getInstance() runs ahead of the mkdirs on its static musicsDir and sdDir.
        ConfigManager.getInstance();
        ConfigManager.musicsDir.mkdirs();
        ConfigManager.sdDir.mkdirs();
        // Registers the clip under the same path each test opens.
        FakeMediaExtractor.addClip(CLIP, 320, 240, 200, 50000, 5, true);
    }

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void chosenTrackReachesThePanelAndThePlayers() throws Exception {
        // A 10 s cut, so the 1 s track covers a tenth of it.
        screen.open(EditorScreen.video(CLIP, 10000000));
        screen.press(R.id.tv_menu_music);
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.cl_music_panel).getVisibility());

        screen.press(R.id.ll_music_add);
        ShadowActivity.IntentForResult started = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(MusicActivity.class.getName(), started.intent.getComponent().getClassName());
        // The library must be started for a result with request code 100, and receiveResult below
        // answers that request.
        assertEquals(100, started.requestCode);

        Music music = download("placeholder_upbeat_1");
        // The library's reply carries the track as the "music" extra.
        shadowOf(screen.activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("music", music));
        MusicPanel panel = panel();
        assertNotNull(panel.music);
        assertEquals(1000000, panel.music.durationUs);
        // durationInVideo is the shorter of the track and the cut. Here that is the 1 s track, and
        // in the range test it is the 0.4 s cut.
        assertEquals(1000000, panel.music.durationInVideo);
        assertEquals("Placeholder Upbeat 1", ((TextView) screen.activity.findViewById(R.id.tv_music_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.view_music_crop).getVisibility());
        assertEquals(View.GONE, screen.activity.findViewById(R.id.ll_music_add).getVisibility());
        assertEquals("1.0s", ((TextView) screen.activity.findViewById(R.id.tv_end_time)).getText().toString());

        // the waveform is read in the background; the segment stands for the 10 s cut, so the 1 s
        // track takes a tenth of it
        WaveView wave = screen.activity.findViewById(R.id.view_wave);
        await(() -> wave.getWaveWidth() > 0);
        View segment = screen.activity.findViewById(R.id.view_music_segment);
        // The segment spans the 10 s cut, so the wave is segment width / 10, with integer
        // division. A 700 px segment gives 70.
        assertEquals(segment.getWidth() / 10, wave.getWaveWidth());
        short[] data = ReflectionHelpers.getField(wave, "waveData");
        assertTrue(data.length > 1);

        // the music plays from the start of its part with the preview
        AudioMixerPlayer player = ReflectionHelpers.getField(panel, "audioPlayer");
        screen.activity.resumePreview();
        assertTrue(player.isPlaying());
        // Playback starts at the chosen part's start, which is 0 until the range is moved.
        assertEquals(0L, (long) ReflectionHelpers.getField(player, "startPosition"));

        // volumes: the video's reaches the decoder, the music's the track
        screen.press(R.id.iv_music_volume);
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.cl_music_volume_panel).getVisibility());
        // Progress out of 100 becomes the volume, so 40 gives 0.4 and 70 gives 0.7. The video's
        // volume must reach both the panel's mediaInfo and the drawer's decoder.
        drag(R.id.seekbar_video_volume, 40);
        drag(R.id.seekbar_music_volume, 70);
        assertEquals(0.4f, panel.mediaInfo.volume, 0.001f);
        assertEquals(0.4f, (float) ReflectionHelpers.getField(ReflectionHelpers.getField(screen.drawer, "decoder"), "volume"), 0.001f);
        assertEquals(0.7f, panel.music.volume, 0.001f);
        screen.press(R.id.iv_music_volume_done);
        assertEquals(View.GONE, screen.activity.findViewById(R.id.cl_music_volume_panel).getVisibility());

        screen.press(R.id.tv_menu_music);
        // Deleting drops both the track and its player, and shows the add button in place of the
        // crop view.
        screen.press(R.id.iv_music_delete);
        assertNull(panel.music);
        assertNull(ReflectionHelpers.getField(panel, "audioPlayer"));
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.ll_music_add).getVisibility());
        assertEquals(View.GONE, screen.activity.findViewById(R.id.view_music_crop).getVisibility());
    }

    /** Once deleted, a track exported before is in neither the preview's sound nor the next export. */
    @Test
    public void deletedTrackIsNeitherHeardNorExported() throws Exception {
        // A 1 s cut. loadMusic is called directly, skipping the library's result.
        screen.open(EditorScreen.video(CLIP, 1000000));
        screen.press(R.id.tv_menu_music);
        panel().loadMusic(download("placeholder_upbeat_1"));
        // First the export must contain the track, so that the later all-1000 result comes from
        // the delete.
        assertFalse("the track in the mix", onlyTheVideosSound(export()));

        screen.press(R.id.tv_menu_music);
        screen.press(R.id.iv_music_delete);
        List<byte[]> heard = new CopyOnWriteArrayList<>();
        // Only buffers written to the drawer's own preview track are kept, so that writes to any
        // other AudioTrack are ignored.
        Object previewTrack = ReflectionHelpers.getField(ReflectionHelpers.getField(screen.drawer, "soundPlayer"), "track");
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            if (track == previewTrack) {
                heard.add(data);
            }
        });
        // Waits for more than 20 buffers, so that the check covers sound played after the delete
        // and not only the first buffer.
        await(() -> heard.size() > 20);
        for (byte[] pcm : heard) {
            assertTrue("the preview without the track", onlyTheVideosSound(pcm));
        }
        // A second export after the delete must hold only the clip's samples.
        assertTrue("the export without the track", onlyTheVideosSound(export()));
    }

    /** Rules: the chosen part stays inside the track and is never longer than the cut video. */
    @Test
    public void rangeStaysInsideTheTrack() throws Exception {
        // A 0.4 s cut with the 1 s calm track, so durationInVideo is capped at 400,000 µs.
        screen.open(EditorScreen.video(CLIP, 400000));
        screen.press(R.id.tv_menu_music);
        Music music = download("placeholder_calm_1");
        panel().loadMusic(music);
        assertEquals(400000, music.durationInVideo);
        // The crop view's private listener is called directly, standing in for a scroll gesture.
        MusicCropView.WaveScrollListener range = ReflectionHelpers.getField(screen.activity.findViewById(R.id.view_music_crop), "waveScrollListener");

        range.onWaveScrollStart();
        // The panel reports busy between the start and end of a scroll.
        assertTrue(!panel().isIdle());
        range.onWaveScrollEnd(0.25f);
        assertTrue(panel().isIdle());
        // The fraction times the 1,000,000 µs track gives 0.25 → 250,000, and the player's start
        // position moves with it.
        assertEquals(250000, music.starTimeUs);
        AudioMixerPlayer player = ReflectionHelpers.getField(panel(), "audioPlayer");
        assertEquals(250000L, (long) ReflectionHelpers.getField(player, "startPosition"));

        range.onWaveScrollStart();
        range.onWaveScrollEnd(0.9f);
        // 0.9 would give 900,000, but the start is capped at 1,000,000 - 400,000 = 600,000 so the
        // 0.4 s part stays inside the track.
        assertEquals(600000, music.starTimeUs);
        assertEquals("1.0s", ((TextView) screen.activity.findViewById(R.id.tv_end_time)).getText().toString());
        range.onWaveScrollStart();
        range.onWaveScrollEnd(-0.1f);
        // A negative fraction is held at 0.
        assertEquals(0, music.starTimeUs);
    }

    // ------------------------------------------------------------------ helpers

    /** Fetches the track the way the library does and describes it as the library returns it. */
    private static Music download(String name) throws Exception {
        // The file is deleted first, so that the await below waits for a fresh download.
        File file = ResourceManager.getInstance().getSoundFile(name);
        file.delete();
        LibMusic lib = new LibMusic();
        lib.filename = name;
        AtomicReference<DownloadState> state = new AtomicReference<>();
        // The callback keeps only the latest state, and the wait needs both SUCCESS and the file
        // on disk.
        ResourceManager.getInstance().downloadMusic(name, lib, (key, current, total, s) -> state.set(s));
        await(() -> state.get() == DownloadState.SUCCESS && file.exists());
        Music music = new Music();
        music.path = file.getPath();
        music.free = true;
        music.libMusicCategory = "Upbeat";
        // Only these two names are used. Any other name would get the calm title.
        music.libMusicName = name.equals("placeholder_upbeat_1") ? "Placeholder Upbeat 1" : "Placeholder Calm 1";
        return music;
    }

    /** Exports with done and returns the file's bytes (Robolectric's codecs and muxer keep the samples as they are). */
    private byte[] export() throws Exception {
        screen.press(R.id.tv_done);
        // Waits for the screen started after done, which carries the saved media in its
        // "savedMedia" extra.
        await(() -> shadowOf(screen.activity).peekNextStartedActivity() != null);
        SavedMedia saved = shadowOf(screen.activity).getNextStartedActivity().getParcelableExtra("savedMedia");
        return Files.readAllBytes(new File(saved.noWatermarkMedia).toPath());
    }

    /** Whether every 16-bit sample is the clip's own level (FakeMediaExtractor's 1000). */
    private static boolean onlyTheVideosSound(byte[] pcm) {
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // Little-endian: the low byte is masked and the high byte is shifted with its sign
            // kept. Bytes 0xE8 and 0x03 give 1000. A trailing odd byte is skipped.
            if ((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)) != 1000) {
                return false;
            }
        }
        // An empty buffer counts as false, so a silent or missing export cannot pass.
        return pcm.length > 0;
    }

    // The panel is a private field of the activity, read by reflection.
    private MusicPanel panel() {
        return ReflectionHelpers.getField(screen.activity, "musicPanel");
    }

    /** A user's drag: the listener hears fromUser. */
    private void drag(int id, int progress) {
        SeekBar bar = screen.activity.findViewById(id);
        bar.setProgress(progress);
        // SeekBar.setProgress reports fromUser as false, so the listener is called again with true
        // to act as a user's drag.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }
}
