/*
 * Walks the "sound from video" path from MusicActivity through AudioOfVideoActivity and back,
 * using the shadow media retriever instead of real decoding. Two empty files are made, and only
 * one gets audio metadata. returnMedia on the silent one is refused with a toast, and on the other
 * it finishes the album with a LibMusic result. That result is handed to MusicActivity by hand,
 * which then returns it as a Music extra.
 */
package com.prilaren.indie.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.prilaren.album.bean.GalleryMedia;
import com.prilaren.indie.MyApplication;
import com.prilaren.indie.bean.LibMusic;
import com.prilaren.indie.bean.Music;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.utils.SharedContext;
import com.ryzenrise.indie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "sound from video" opens the album for videos; a picked video with an audio track comes
 * back to MusicActivity and from there as "music" marked audioOfVideo; one without is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioOfVideoActivityTest {

    @Test
    public void videoSoundReturnsAsMusic() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.appContext = app;
        SharedContext.context = app;
        // The config manager is created before any activity starts and reads it.
        ConfigManager.getInstance();
        File withSound = new File(app.getFilesDir(), "clip.mp4");
        File silent = new File(app.getFilesDir(), "silent.mp4");
        // Both files are empty; only the retriever's shadow metadata tells them apart.
        withSound.createNewFile();
        silent.createNewFile();
        // Only withSound gets the HAS_AUDIO key; silent has no metadata at all.
        ShadowMediaMetadataRetriever.addMetadata(withSound.getPath(), MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");

        ActivityController<MusicActivity> music = Robolectric.buildActivity(MusicActivity.class).setup();
        // The pager's adapter is set asynchronously, so the test waits for it before clicking.
        MusicActivityTest.waitFor(() -> music.get().musicVp.getAdapter() != null);
        music.get().findViewById(R.id.view_video_import).performClick();
        // The album is started for a result, and this intent is reused to route that result back
        // at the receiveResult call.
        Intent open = shadowOf(music.get()).getNextStartedActivityForResult().intent;
        assertEquals(AudioOfVideoActivity.class.getName(), open.getComponent().getClassName());

        AudioOfVideoActivity album = Robolectric.buildActivity(AudioOfVideoActivity.class, open).setup().get();
        // The silent video goes first, and its refusal shows only as the toast while the album
        // stays open.
        album.returnMedia(new GalleryMedia(1, silent.getPath(), 5000, "video/mp4", 640, 360, 0));
        MusicActivityTest.waitFor(() -> app.getString(R.string.not_found_audio_tracks).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(album.isFinishing());

        album.returnMedia(new GalleryMedia(2, withSound.getPath(), 5000, "video/mp4", 640, 360, 0));
        // Returning the media with sound finishes the album asynchronously, so the test waits on
        // isFinishing.
        MusicActivityTest.waitFor(album::isFinishing);
        Intent result = shadowOf(album).getResultIntent();
        LibMusic picked = result.getParcelableExtra("libMusic");
        assertTrue(picked.audioOfVideo);
        // showName is the file name without its directory.
        assertEquals("clip.mp4", picked.showName);

        // Robolectric does not pass results between activities on its own, so the album's result
        // is fed into MusicActivity here.
        shadowOf(music.get()).receiveResult(open, Activity.RESULT_OK, result);
        // MusicActivity answers with a "music" extra whose path is the video's own path, with the
        // audioOfVideo flag carried over.
        Music chosen = shadowOf(music.get()).getResultIntent().getParcelableExtra("music");
        assertEquals(withSound.getPath(), chosen.path);
        assertTrue(chosen.audioOfVideo);
        // MusicActivity is taken through pause, stop and destroy before the test ends.
        music.pause().stop().destroy();
    }
}
