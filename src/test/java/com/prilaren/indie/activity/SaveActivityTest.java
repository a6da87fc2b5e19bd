/*
 * Besides its own tests, the file provides the helpers the other result-screen tests import: open,
 * photo, video, surfaceReady and await. Media are written into DCIM/Indie on the current external
 * storage and named after their colour or "video"; photo(Color.RED, Color.RED), for example,
 * writes export_ffff0000.png. setUp resets the static flags the screen sets or reads: returnHome,
 * needReexport, paid status and export state. save() identifies the saved file by comparing the
 * folder's listing before and after the tap.
 */
package com.prilaren.indie.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.prilaren.indie.AppConfig;
import com.prilaren.indie.MyApplication;
import com.prilaren.indie.bean.SavedMedia;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.MediaFiles;
import com.prilaren.indie.view.MTextView;
import com.ryzenrise.indie.R;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static com.prilaren.indie.activity.SplashActivityTest.freshExportState;
import static com.prilaren.indie.activity.SplashActivityTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The result screen shows an exported photo or video, saves it to DCIM/Indie, shares
 * it and returns home; then which file an unpaid or a paid user gets (the watermark rule).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaveActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyApplication.appContext = app;
        freshExportState();
        Billing.isUnlocked = false;
        AppConfig.returnHome = false;
        AppConfig.needReexport = false;
        // a click re-arms ButterKnife's click guard through the main looper, which the last test's end cleared
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @Test
    public void showsPhoto() throws Exception {
        SavedMedia media = photo(Color.RED, Color.RED);
        SaveActivity save = open(media, new Intent());

        ImageView picture = save.findViewById(R.id.iv_picture);
        // The picture is loaded asynchronously, so each check first gives the looper 10 ms.
        await(() -> {
            idle(10);
            return picture.getDrawable() != null;
        });
        // await does not fail at its deadline, so the drawable is asserted here.
        assertNotNull(picture.getDrawable());
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(View.GONE, save.findViewById(R.id.surface_view).getVisibility());
        // Line breaks in the tip are removed before comparing; the file name ends in ffff0000
        // because that is Color.RED in hex.
        String tip = ((MTextView) save.findViewById(R.id.tv_save_tip)).getText().toString().replace("\n", "");
        assertEquals(app.getString(R.string.image_save_to) + "DCIM/Indie/export_ffff0000.png", tip);
    }

    @Test
    public void showsVideo() throws Exception {
        SavedMedia media = video(3000);
        SaveActivity save = open(media, new Intent());

        assertEquals(View.VISIBLE, save.findViewById(R.id.surface_view).getVisibility());
        assertEquals(View.GONE, save.findViewById(R.id.iv_picture).getVisibility());
        // surfaceReady returns the screen's own player, which must be playing and set to loop.
        MediaPlayer player = surfaceReady(save);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
    }

    @Test
    public void saveCopiesToDcimIndie() throws Exception {
        SavedMedia media = photo(Color.RED, Color.RED);
        SaveActivity save = open(media, new Intent());

        File saved = save(save);

        assertEquals(app.getString(R.string.photo_save_to_album), ShadowToast.getTextOfLatestToast());
        assertTrue(saved.getParent().endsWith("/DCIM/Indie"));
        // The saved copy ends in .jpg even though the export was a PNG.
        assertTrue(saved.getName().endsWith(".jpg"));
        // setUp leaves the user unpaid, so the bytes saved are those of the watermarked file.
        assertArrayEquals(bytes(media.hasWatermarkMedia), bytes(saved.getPath()));
    }

    @Test
    public void shareSendsTheFile() throws Exception {
        SavedMedia media = video(3000);
        SaveActivity save = open(media, new Intent());

        save.findViewById(R.id.iv_share).performClick();

        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The SEND intent travels inside the chooser as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The stream is a content URI from the app's FileProvider, not a file path.
        assertEquals(app.getPackageName() + ".fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/DCIM/Indie/export_video.mp4"));
        // The read grant lets the receiving app open that URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void homeReturnsToCamera() throws Exception {
        SaveActivity save = open(photo(Color.RED, Color.RED), new Intent());

        save.findViewById(R.id.iv_home).performClick();

        Intent home = shadowOf(save).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(AppConfig.returnHome);
        assertTrue(save.isFinishing());
    }

    /** Watermark rule: unpaid users see the switch and get the watermarked file; paid ones neither. */
    @Test
    public void watermarkOnlyWhileUnpaid() throws Exception {
        SavedMedia media = photo(Color.GREEN, Color.BLUE);
        SaveActivity unpaid = open(media, new Intent());
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.rl_watermark).getVisibility());
        // The green and blue PNGs differ, so comparing bytes shows which of the two files was
        // saved.
        assertArrayEquals(bytes(media.hasWatermarkMedia), bytes(save(unpaid).getPath()));

        Billing.isUnlocked = true;
        SaveActivity paid = open(media, new Intent());
        assertEquals(View.GONE, paid.findViewById(R.id.rl_watermark).getVisibility());
        assertArrayEquals(bytes(media.noWatermarkMedia), bytes(save(paid).getPath()));
    }

    // ---------------------------------------------------------------------------------------------

    static SaveActivity open(SavedMedia media, Intent extras) {
        // savedMedia is put after the caller's extras, so it replaces any savedMedia the caller
        // passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class)
                .putExtras(extras).putExtra("savedMedia", media);
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        // Work posted during setup, such as loading the media, runs before the screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return save;
    }

    /** An exported photo: a PNG without and one with the watermark, each filled with its colour. */
    static SavedMedia photo(int clean, int marked) throws Exception {
        SavedMedia media = new SavedMedia();
        media.setVideo(false);
        media.setNoWatermarkMedia(png(clean));
        // Equal colours share one file; otherwise a second PNG is written for the watermarked
        // half.
        media.setHasWatermarkMedia(clean == marked ? media.noWatermarkMedia : png(marked));
        // The size matches the 64 x 48 bitmaps that png() writes.
        media.width = 64;
        media.height = 48;
        return media;
    }

    /** An exported video (a small MP4 from the assets) to which the shadow player gives the duration. */
    static SavedMedia video(int durationMs) throws Exception {
        // Every call writes to the same export_video.mp4, overwriting the previous copy.
        String path = exported("video.mp4");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("splash/splash_1.mp4");
             OutputStream out = new FileOutputStream(path)) {
            byte[] buf = new byte[8192];
            // Copies until read returns -1 at end of stream; with a non-empty buffer it never
            // returns 0.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        // The two arguments are the duration in ms and a preparation delay of 0, so prepare
        // completes at once.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        // the shadow would replay a looping 0 ms video over and over without its clock moving on
        info.scheduleEventAtOffset(1000, (player, shadow) -> { });
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        SavedMedia media = new SavedMedia();
        media.setVideo(true);
        media.setNoWatermarkMedia(path);
        // Both halves point at one file, so the watermark rule never changes which video is used.
        media.setHasWatermarkMedia(path);
        // The size matches the 720 x 1280 that surfaceReady reports to the surface callbacks.
        media.width = 720;
        media.height = 1280;
        return media;
    }

    /** The surface comes up, as on a device; returns the player it starts once prepared. */
    static MediaPlayer surfaceReady(SaveActivity save) {
        SurfaceView surface = save.findViewById(R.id.surface_view);
        SurfaceHolder holder = surface.getHolder();
        // Each callback the screen registered on the fake holder receives surfaceCreated and then
        // surfaceChanged with format 0 and a 720 x 1280 size.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 720, 1280);
        }
        // 50 ms of looper time let the player prepare and start.
        idle(50);
        // The player is read from the screen's private mediaPlayer field by reflection.
        return ReflectionHelpers.getField(save, "mediaPlayer");
    }

    private static String png(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The colour is written as unsigned hex; Color.GREEN, for example, gives
        // export_ff00ff00.png.
        String path = exported(Integer.toHexString(color) + ".png");
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }

    /** Taps save and returns the new file in DCIM/Indie once the toast says it is done. */
    private static File save(SaveActivity save) throws Exception {
        // This is the folder that MediaFiles creates image paths in, which is where the save
        // lands.
        File dir = new File(MediaFiles.createImagePath()).getParentFile();
        File[] before = dir.listFiles();
        // The toast record is cleared so that the wait below ends only on this save's toast.
        ShadowToast.reset();
        save.findViewById(R.id.iv_save).performClick();
        await(() -> {
            idle(10);
            return ShadowToast.getTextOfLatestToast() != null;
        });
        for (File f : dir.listFiles()) {
            // The first file missing from the earlier listing is the one this save created.
            if (!Arrays.asList(before).contains(f)) {
                return f;
            }
        }
        // Reached when the toast appeared but no new file turned up.
        throw new AssertionError("nothing saved");
    }

    /**
     * Where the export puts its output: DCIM/Indie on this test's external storage (MediaFiles keeps
     * the storage of the first test in this JVM, the share provider that of the first share).
     */
    private static String exported(String name) {
        // Uses the external storage of the current test, which can differ from the storage
        // MediaFiles and the share provider kept from earlier tests.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Indie");
        dir.mkdirs();
        return new File(dir, "export_" + name).getPath();
    }

    private static byte[] bytes(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Returns quietly when the 15 s run out, so callers assert the condition afterwards.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }
}
