/*
 * Robolectric tests for the local audio picker. setUp registers AudioStore as the MediaStore
 * provider and inserts seven rows, each pointing at an empty file in the app's files dir, so the
 * picker's query reads exactly those rows. The first test goes from MusicActivity's import button
 * to the picker, checks the row order and duration label, gets a refusal for the text file, picks
 * a row and feeds the result back into MusicActivity; the second toggles a row's preview. Waiting
 * and row lookup use MusicActivityTest's static helpers.
 */
package com.prilaren.indie.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.bean.LibMusic;
import com.prilaren.indie.bean.Music;
import com.prilaren.indie.bean.PhoneMediaType;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.manager.PhoneMediaLoader;
import com.prilaren.utils.SharedContext;
import com.ryzenrise.indie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local picker lists the audio in MediaStore sorted by title (pinyin for Chinese, digits
 * last, upper case before lower), refuses a format it cannot use and returns the pick, which
 * MusicActivity hands on as "music". The test stands in for the device's MediaStore provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalMusicActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The static contexts are set before ConfigManager.getInstance, which is called only for
        // the setup it performs.
        MyApplication.appContext = app;
        SharedContext.context = app;
        ConfigManager.getInstance();
        // Registered under MediaStore's authority, so the resolver sends queries on MediaStore
        // URIs to AudioStore instead of to a device provider.
        Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        // Seven names, one of them a .txt file; the title is each name without its extension, for
        // example "9 Lives.mp3" gives "9 Lives".
        for (String name : new String[]{"9 Lives.mp3", "zebra.wav", "中文.m4a", "banana.mp3", "apple.ogg", "Apple.flac", "notes.txt"}) {
            File file = new File(app.getFilesDir(), name);
            // Creates an empty file at each path stored as DATA.
            file.createNewFile();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
            values.put(MediaStore.Audio.Media.DATA, file.getPath());
            // 61,000 ms is 61 s, which the row shows as "01:01".
            values.put(MediaStore.Audio.Media.DURATION, 61000L);
            app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    @Test
    public void listsDeviceAudioSortedAndReturnsOne() {
        ActivityController<MusicActivity> music = Robolectric.buildActivity(MusicActivity.class).setup();
        MusicActivityTest.waitFor(() -> music.get().musicVp.getAdapter() != null);
        music.get().findViewById(R.id.view_music_import).performClick();
        Intent open = shadowOf(music.get()).getNextStartedActivityForResult().intent;
        assertEquals(LocalMusicActivity.class.getName(), open.getComponent().getClassName());

        LocalMusicActivity local = Robolectric.buildActivity(LocalMusicActivity.class, open).setup().get();
        RecyclerView list = local.findViewById(R.id.recycler_view);
        MusicActivityTest.waitFor(() -> list.getChildCount() == 7);
        // "Apple" comes before "apple", the Chinese title comes after the Latin ones, and the
        // title that starts with a digit comes last, even though AudioStore returns rows in
        // insertion order.
        assertEquals(Arrays.asList("Apple", "apple", "banana", "notes", "zebra", "中文", "9 Lives"), titles(list));
        assertEquals("01:01", ((TextView) list.getChildAt(0).findViewById(R.id.duration_label)).getText().toString());
        assertEquals(PhoneMediaType.Audio, PhoneMediaLoader.getInstance().queryMediaByAlbum().get("").get(0).type);

        // a format the editor cannot read stays in the list
        MusicActivityTest.row(list, "notes").findViewById(R.id.add_btn).performClick();
        MusicActivityTest.idle();
        assertFalse(local.isFinishing());
        assertEquals(app.getString(R.string.format_not_support), ShadowToast.getTextOfLatestToast());

        MusicActivityTest.row(list, "中文").findViewById(R.id.add_btn).performClick();
        assertTrue(local.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(local).getResultCode());
        Intent result = shadowOf(local).getResultIntent();
        LibMusic picked = result.getParcelableExtra("libMusic");
        String path = new File(app.getFilesDir(), "中文.m4a").getPath();
        assertEquals(path, picked.filename);
        assertTrue(picked.fromPhone);

        // Handing the picker's result to MusicActivity makes it finish with a Music extra built
        // from the picked file.
        shadowOf(music.get()).receiveResult(open, Activity.RESULT_OK, result);
        assertTrue(music.get().isFinishing());
        Music chosen = shadowOf(music.get()).getResultIntent().getParcelableExtra("music");
        assertEquals(path, chosen.path);
        assertTrue(chosen.free);
        assertFalse(chosen.audioOfVideo);
        music.pause().stop().destroy();
    }

    /** A tap on a row previews it and marks its button; a second tap stops it and clears the mark. */
    @Test
    public void tapPreviewsUntilTappedAgain() {
        String path = new File(app.getFilesDir(), "banana.mp3").getPath();
        // Registers media info for the path with ShadowMediaPlayer (61,000 ms, no preparation
        // delay), so the preview player can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(61000, 0));
        LocalMusicActivity local = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        RecyclerView list = local.findViewById(R.id.recycler_view);
        MusicActivityTest.waitFor(() -> list.getChildCount() == 7);

        MusicActivityTest.row(list, "banana").performClick();
        MusicActivityTest.idle();
        assertTrue(MusicActivityTest.row(list, "banana").findViewById(R.id.play_btn).isSelected());

        MusicActivityTest.row(list, "banana").performClick();
        MusicActivityTest.idle();
        assertFalse(MusicActivityTest.row(list, "banana").findViewById(R.id.play_btn).isSelected());
    }

    /**
     * Reads only the attached child rows, in display order; the tests first wait until all 7 are
     * attached.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_label)).getText().toString());
        }
        return titles;
    }

    /** The device's audio table: rows put in through the resolver, read back with any projection. */
    public static class AudioStore extends ContentProvider {
        /**
         * Kept in insertion order; query ignores the selection and the sort order, so any ordering
         * seen in the list comes from the picker.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned id is the new row count, so the first insert gives 1.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column that the stored values lack comes back as null in the cursor.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
