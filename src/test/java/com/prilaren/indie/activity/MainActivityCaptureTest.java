package com.prilaren.indie.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.SurfaceHolder;
import android.view.View;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.bean.SavedMedia;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.media.FakeMediaExtractor;
import com.prilaren.indie.media.MediaType;
import com.ryzenrise.indie.R;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static com.prilaren.indie.UiHelpers.await;
import static com.prilaren.indie.UiHelpers.idle;
import static com.prilaren.indie.UiHelpers.onGlThread;
import static com.prilaren.indie.UiHelpers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taking a photo and recording a video on the camera screen. The shot and the encoder's
 * progress come in through MainActivity$8 and MainActivity$9, as the renderer delivers them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityCaptureTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] STORAGE_AND_AUDIO = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyApplication.appContext = app;
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        Billing.isUnlocked = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(100);
    }

    @After
    public void tearDown() {
        Billing.isUnlocked = false;
        controller.pause().stop().destroy();
    }

    // ------------------------------------------------------------------ photo

    /**
     * The shot shows in the shot panel; done writes the photo and, while unpaid, a watermarked copy
     * into DCIM/Indie, and the result screen opens with it.
     */
    @Test
    public void doneSavesTheWatermarkedPhotoAndOpensTheResult() throws Exception {
        Bitmap shot = shoot();
        View panel = activity.findViewById(R.id.iv_picture);
        assertNotNull("the shot panel shows", panel);
        assertTrue(panel.isShown());
        assertTrue(activity.shootShutterView.isClickable());

        activity.findViewById(R.id.iv_photo_done).performClick();
        idle(10);
        assertNull(activity.findViewById(R.id.iv_picture));
        assertTrue(shot.isRecycled());

        Intent intent = nextScreen();
        assertEquals(SaveActivity.class.getName(), intent.getComponent().getClassName());
        SavedMedia saved = intent.getParcelableExtra("savedMedia");
        assertFalse(saved.isVideo);
        assertEquals(200, saved.width);
        assertEquals(300, saved.height);
        assertTrue(saved.hasWatermarkMedia, new File(saved.hasWatermarkMedia).getParent().endsWith("/DCIM/Indie"));
        assertTrue(new File(saved.hasWatermarkMedia).exists());
        assertNotEquals(saved.noWatermarkMedia, saved.hasWatermarkMedia);

        // the photo is black; the watermark lightens its lower right corner only
        Bitmap clean = BitmapFactory.decodeFile(saved.noWatermarkMedia);
        Bitmap marked = BitmapFactory.decodeFile(saved.hasWatermarkMedia);
        assertEquals(200, marked.getWidth());
        assertTrue(maxBrightness(clean, 0, 0, 200, 300) < 30);
        assertTrue(maxBrightness(marked, 0, 0, 200, 200) < 30);
        assertTrue(maxBrightness(marked, 140, 270, 200, 300) > 100);
    }

    /**
     * After the result screen and the editor, the next photos reach them too.
     */
    @Test
    public void everyPhotoReachesTheResultAndTheEditor() throws Exception {
        for (int round = 0; round < 2; round++) {
            shoot();
            // a finger's tap, which a button that is not clickable ignores
            tap(activity.findViewById(R.id.iv_photo_done), 5, 5, 10);
            assertEquals(SaveActivity.class.getName(), nextScreen().getComponent().getClassName());
            controller.pause().resume();
            shoot();
            tap(activity.findViewById(R.id.iv_shot_edit), 5, 5, 10);
            assertEquals(EditActivity.class.getName(), awaitScreen().getComponent().getClassName());
            controller.pause().resume();
        }
    }

    /**
     * A paid user's photo is saved as shot, without the watermark.
     */
    @Test
    public void paidPhotoHasNoWatermark() throws Exception {
        Billing.isUnlocked = true;
        shoot();
        // the billing stand-in may report its (unpaid) state meanwhile
        Billing.isUnlocked = true;
        activity.findViewById(R.id.iv_photo_done).performClick();
        idle(10);
        SavedMedia saved = nextScreen().getParcelableExtra("savedMedia");
        assertTrue(saved.noWatermarkMedia, new File(saved.noWatermarkMedia).getParent().endsWith("/DCIM/Indie"));
        assertTrue(maxBrightness(BitmapFactory.decodeFile(saved.noWatermarkMedia), 0, 0, 200, 300) < 30);
    }

    /**
     * Edit takes the unwatermarked photo to the editor as an image.
     */
    @Test
    public void editOpensTheEditorWithThePhoto() throws Exception {
        shoot();
        activity.findViewById(R.id.iv_shot_edit).performClick();
        Intent intent = awaitScreen();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        MediaInfo info = intent.getParcelableExtra("mediaInfo");
        assertEquals(MediaType.IMAGE, info.mediaType);
        assertEquals(200, info.width);
        assertEquals(300, info.height);
        assertEquals(MediaInfo.DURATION_US_IMAGE_VIDEO, info.durationUs);
        assertTrue(new File(info.mediaPath).exists());
    }

    /**
     * Delete discards the photo: the panel goes and nothing opens.
     */
    @Test
    public void deleteDiscardsThePhoto() throws Exception {
        shoot();
        activity.findViewById(R.id.iv_photo_delete).performClick();
        idle(10);
        assertNull(activity.findViewById(R.id.iv_picture));
        assertNull(startedScreen());
    }

    /**
     * A failed capture says so and frees the shutter.
     */
    @Test
    public void captureFailureShowsItsToast() {
        activity.shootShutterView.setClickable(false);
        new MainActivity$8(activity).onCaptureFailed();
        idle(10);
        assertEquals(app.getString(R.string.take_picture_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.shootShutterView.isClickable());
        assertNull(activity.findViewById(R.id.iv_picture));
    }

    // ------------------------------------------------------------------ video

    /**
     * Record asks for storage, then the microphone, and starts a segment once both are allowed.
     */
    @Test
    public void recordStartsAfterTheAudioPermission() throws Exception {
        showSurface();
        activity.recordShutterView.performClick();
        idle(10);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertFalse(activity.recording);

        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1, STORAGE, new int[2]);
        request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        assertFalse(activity.recording);

        shadowOf(app).grantPermissions(STORAGE_AND_AUDIO);
        activity.onRequestPermissionsResult(0, STORAGE_AND_AUDIO, new int[3]);
        assertTrue(activity.recording);
        assertEquals(1, activity.videoSegments.size());
        assertNotNull(activity.currentVideo);
        assertTrue(activity.shootingTimeTv.isShown());
    }

    /**
     * Progress moves the shutter's ring and the time; a second segment adds to the first, and
     * delete drops the last one with its file.
     */
    @Test
    public void segmentsAddUpAndDeleteDropsTheLast() throws Exception {
        recordSegment(20000000L);
        assertEquals(20000000L, activity.getTotalDuration());
        assertEquals("00:20", activity.recordedTimeTv.getText().toString());
        assertTrue(activity.videoDoneIv.isShown());
        assertTrue(activity.videoDeleteIv.isShown());
        int ring = activity.recordShutterView.getTotalProgress();
        assertEquals(ring / 3, (int) ReflectionHelpers.getField(activity.recordShutterView, "progress"), 1);

        recordSegment(10000000L);
        assertEquals(2, activity.videoSegments.size());
        assertEquals(30000000L, activity.getTotalDuration());
        assertEquals("00:30", activity.recordedTimeTv.getText().toString());
        String lastPath = activity.videoSegments.get(1).path;

        activity.videoDeleteIv.performClick();
        idle(10);
        assertEquals(1, activity.videoSegments.size());
        assertEquals(20000000L, activity.getTotalDuration());
        assertFalse(new File(lastPath).exists());
        assertEquals("00:20", activity.recordedTimeTv.getText().toString());

        activity.videoDeleteIv.performClick();
        idle(10);
        assertTrue(activity.videoSegments.isEmpty());
        assertFalse(activity.videoDoneIv.isShown());
    }

    /**
     * The segments together stop at 60 s, and no further segment starts.
     */
    @Test
    public void sixtySecondsStopsTheRecording() throws Exception {
        recordSegment(40000000L);
        startSegment();
        new MainActivity$9(activity).onRecordProgress(20000000L);
        idle(10);
        // the limit asked the camera to stop; the segment ends when its file is complete
        new MainActivity$9(activity).onRecordFinished();
        idle(10);
        assertFalse(activity.recording);
        assertEquals(60000000L, activity.getTotalDuration());

        activity.startRecording();
        assertFalse(activity.recording);
        assertEquals(2, activity.videoSegments.size());
        assertEquals("Videos are up to 60 s long", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Done hands a single segment on to the editor as a video.
     */
    @Test
    public void doneHandsTheVideoOn() throws Exception {
        recordSegment(12000000L);
        String path = activity.videoSegments.get(0).path;
        activity.videoDoneIv.performClick();
        Intent intent = awaitScreen();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        MediaInfo info = intent.getParcelableExtra("mediaInfo");
        assertEquals(MediaType.VIDEO, info.mediaType);
        assertEquals(path, info.mediaPath);
        assertEquals(12000000L, info.durationUs);
        assertEquals(12000000L, info.endTimeUs);
        assertTrue(activity.videoSegments.isEmpty());
    }

    /**
     * Done joins several segments, picture and sound, one after the other into a new file.
     */
    @Test
    @Config(shadows = FakeMediaExtractor.class)
    public void doneJoinsTheSegmentsWithTheirSound() throws Exception {
        recordSegment(1000000L);
        recordSegment(2000000L);
        // the two files as a device's extractor reads them: 30 and 60 frames of 33 ms, with sound
        String firstPath = activity.videoSegments.get(0).path;
        FakeMediaExtractor.addClip(firstPath, 320, 480, 30, 33333L, 10, true);
        FakeMediaExtractor.addClip(activity.videoSegments.get(1).path, 320, 480, 60, 33333L, 10, true);
        ShadowMediaMetadataRetriever.addMetadata(firstPath, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        activity.videoDoneIv.performClick();
        MediaInfo info = awaitScreen().getParcelableExtra("mediaInfo");
        assertNotEquals(firstPath, info.mediaPath);
        assertEquals(3000000L, info.durationUs);
        assertTrue(info.hasAudioTrack);
        // every sample of both tracks of both files: 64-byte frames, 512-byte pieces of sound
        assertEquals((30 + 60) * 64 + (345 + 690) * 512, new File(info.mediaPath).length());
    }

    // ------------------------------------------------------------------

    /**
     * A black 200x300 photo arrives from the renderer after the shutter in photo mode.
     */
    private Bitmap shoot() {
        activity.shootShutterView.performClick();
        idle(10);
        assertFalse("the shutter waits for the shot", activity.shootShutterView.isClickable());
        Bitmap shot = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLACK);
        new MainActivity$8(activity).onCaptured(shot);
        idle(10);
        return shot;
    }

    private void startSegment() throws InterruptedException {
        showSurface();
        shadowOf(app).grantPermissions(STORAGE_AND_AUDIO);
        activity.startRecording();
        assertTrue(activity.recording);
        // the encoder starts on the GL thread; a failed start would end the segment here
        onGlThread(activity.cameraView);
        idle(10);
        assertTrue(activity.recording);
    }

    /**
     * A segment of the given length, stopped with the shutter: the camera reports the end once
     * the encoder has completed the file.
     */
    private void recordSegment(long durationUs) throws Exception {
        startSegment();
        new MainActivity$9(activity).onRecordProgress(durationUs);
        idle(10);
        assertTrue(activity.shootingTimeTv.isShown());
        activity.recordShutterView.performClick();
        await(() -> !activity.recording);
    }

    /**
     * The surface callbacks a window sends for the laid-out preview, which set up the renderer
     * and its encoder; the camera itself stays closed, so no frame is recorded.
     */
    private void showSurface() throws InterruptedException {
        if (surfaceShown) {
            return;
        }
        surfaceShown = true;
        onGlThread(activity.cameraView);
        SurfaceHolder holder = activity.cameraView.getHolder();
        activity.cameraView.surfaceCreated(holder);
        activity.cameraView.surfaceChanged(holder, 0, activity.cameraView.getWidth(), activity.cameraView.getHeight());
        onGlThread(activity.cameraView);
        idle(100);
        onGlThread(activity.cameraView);
    }

    private boolean surfaceShown;

    private static int maxBrightness(Bitmap bitmap, int left, int top, int right, int bottom) {
        int max = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int c = bitmap.getPixel(x, y);
                max = Math.max(max, Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))));
            }
        }
        return max;
    }

    /**
     * The next activity started, past the system's permission requests; null when none.
     */
    private Intent startedScreen() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private Intent nextScreen() {
        Intent intent = startedScreen();
        assertNotNull(intent);
        return intent;
    }

    /**
     * Waits for a screen opened after work off the UI thread.
     */
    private Intent awaitScreen() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle(10);
            Intent intent = startedScreen();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no screen opened");
    }

}
