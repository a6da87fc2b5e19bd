/*
 * Runs AlbumActivity under Robolectric against a fake MediaStore holding two JPEGs and one video,
 * clicks grid cells, and checks which screen starts and what MediaInfo it carries. setUp must
 * install the fake store before adding files, and registers the video's metadata with the
 * retriever shadow because the video file holds only placeholder bytes. Each test opens the album,
 * waits for the grid to fill, then waits for the next started intent. Both waits poll, because
 * AlbumActivity's work runs on a thread pool and posts back.
 */
package com.prilaren.album;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.activity.AlbumActivity;
import com.prilaren.indie.activity.EditActivity;
import com.prilaren.indie.activity.VideoCropActivity;
import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.dialog.RouteDialog;
import com.prilaren.indie.media.MediaType;
import com.ryzenrise.indie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static com.prilaren.album.PhotoListActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Through AlbumActivity: a video goes to the trim screen, an image to the route dialog and
 * on to the editor, large photos scaled to a short side of 1080 px first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FakeMediaStore.ShadowScanner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumActivityTest {

    private Application app;
    /**
     * Kept so tests can compare the MediaInfo path with the file that was picked.
     */
    private File video;
    private File photo;
    private File large;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The test runs with a plain Application, so the app's static context is set by hand.
        MyApplication.appContext = app;
        // Must come before the adds: it registers the provider the inserts go to and the storage
        // root the files are written under.
        FakeMediaStore.install();
        // The order of these adds fixes which grid index each file gets.
        large = FakeMediaStore.addImage(app, "DCIM/Camera/large.jpg", 3000, 2000);
        photo = FakeMediaStore.addImage(app, "DCIM/Camera/photo.jpg", 640, 480);
        video = FakeMediaStore.addVideo(app, "Movies/clip.mp4", 8000);
        // The retriever shadow supplies the size, duration in ms and audio flag for this path.
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void pickedVideoGoesToTrim() {
        AlbumActivity album = openAlbum();
        // cell 0 is the camera; newest first: the video, the photo, the large photo
        cell(album, 1).performClick();

        Intent next = awaitStarted(album);
        assertEquals(VideoCropActivity.class.getName(), next.getComponent().getClassName());
        MediaInfo info = next.getParcelableExtra("mediaInfo");
        assertEquals(MediaType.VIDEO, info.mediaType);
        // 8000 ms in the metadata arrives as 8 000 000, so durations are carried in microseconds.
        assertEquals(8000000L, info.durationUs);
        assertEquals(1280, info.width);
        assertTrue(info.hasAudioTrack);
        assertTrue(album.isFinishing());
    }

    @Test
    public void pickedImageRoutesToEditAsPhotoOrAsFiveSecondVideo() {
        AlbumActivity album = openAlbum();
        cell(album, 2).performClick();
        // Lets the click's posted work run so the route dialog is showing.
        idle(100);
        RouteDialog route = (RouteDialog) ShadowDialog.getLatestDialog();
        assertTrue(route.isShowing());

        // Choosing video turns the still into an IMAGE_VIDEO of a fixed 5 s (5 000 000 µs).
        route.findViewById(R.id.iv_menu_video).performClick();
        Intent next = awaitStarted(album);
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromAlbum", false));
        MediaInfo info = next.getParcelableExtra("mediaInfo");
        assertEquals(MediaType.IMAGE_VIDEO, info.mediaType);
        // At 640x480 the photo is passed on by its own path, unscaled.
        assertEquals(photo.getPath(), info.mediaPath);
        assertEquals(5000000L, info.durationUs);
        assertEquals(640, info.width);
    }

    @Test
    public void largeImageIsScaledToShortSide1080First() {
        AlbumActivity album = openAlbum();
        cell(album, 3).performClick();
        idle(100);
        ((RouteDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.iv_menu_photo).performClick();

        MediaInfo info = awaitStarted(album).getParcelableExtra("mediaInfo");
        assertEquals(MediaType.IMAGE, info.mediaType);
        // A 3000x2000 image has a short side of 2000; scaling by 1080/2000 = 0.54 gives 1620x1080,
        // written to a new file, hence the different path.
        assertNotEquals(large.getPath(), info.mediaPath);
        assertEquals(1620, info.width);
        assertEquals(1080, info.height);
    }

    private AlbumActivity openAlbum() {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // Four cells are the camera cell plus three media rows; reaching that count means the pool
        // load has posted back.
        await(() -> photos(album).getAdapter().getItemCount() == 4);
        return album;
    }

    private static RecyclerView photos(AlbumActivity album) {
        return album.findViewById(R.id.rv_photos);
    }

    private static View cell(AlbumActivity album, int index) {
        // getChildAt counts only laid-out children, so this relies on the first four cells being
        // on screen.
        return photos(album).getChildAt(index);
    }

    private Intent awaitStarted(AlbumActivity album) {
        // A one-slot array lets the lambda keep the intent it polls, since getNextStartedActivity
        // takes it off the queue.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(album).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * AlbumActivity loads on ThreadUtils' pool and posts back; let both run until the condition holds.
     */
    private static void await(BooleanSupplier condition) {
        // Checking before waiting lets an already-met condition pass at once.
        boolean met = condition.getAsBoolean();
        // At most 200 rounds, each idling the main looper and sleeping about 10 ms of real time,
        // so the real sleep adds up to about 2 s before the assertion fails.
        for (int i = 0; i < 200 && !met; i++) {
            idle(20);
            try {
                // real time for the pool threads (Robolectric's clock does not move them)
                new CountDownLatch(1).await(10, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new RuntimeException(e);
            }
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }
}
