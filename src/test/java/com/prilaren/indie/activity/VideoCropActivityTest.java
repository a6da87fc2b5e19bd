package com.prilaren.indie.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.dialog.ProgressDialog;
import com.prilaren.indie.media.FakeMediaExtractor;
import com.prilaren.indie.media.MediaType;
import com.prilaren.indie.media.RenderingMediaCodec;
import com.prilaren.indie.media.dispatch.VideoPreviewDrawer;
import com.prilaren.indie.media.view.SimpleSurfaceView;
import com.prilaren.indie.util.ScreenUtils;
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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import butterknife.internal.DebouncingOnClickListener;

import static com.prilaren.indie.UiHelpers.await;
import static com.prilaren.indie.UiHelpers.idle;
import static com.prilaren.indie.UiHelpers.onDecoderThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video (served by the fake extractor, its frames by the metadata retriever's shadow) shows
 * its strip and playhead time, the poles set the range, rotate steps a quarter turn, play/pause
 * drive the preview, and done hands the editor the range and rotation; on a listed Samsung J model
 * a 720 or 1080 video is re-encoded first. Then the rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FakeMediaExtractor.class, RenderingMediaCodec.class, RenderingMediaCodec.Textures.class})
public class VideoCropActivityTest {

    private static final String CLIP = "/sdcard/DCIM/crop.mp4";
    private static final long FRAME_US = 50000;

    private ActivityController<VideoCropActivity> controller;
    private VideoCropActivity activity;
    private VideoPreviewDrawer drawer;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.appContext = app;
        EncryptShaderUtil.instance.init(app, false);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** The job: strip and time, poles, rotate, play/pause, then done opens the editor with all of it. */
    @Test
    public void trimRotateAndHandOnToTheEditor() throws Exception {
        open(clip(320, 240, 200)); // 10 s
        LinearLayout frames = activity.findViewById(R.id.ll_frames);
        await(() -> frames.getChildCount() == 12);
        assertNotNull(((ImageView) frames.getChildAt(0)).getDrawable());
        assertEquals("playing the whole clip", 10000000L, range()[1]);
        assertTrue(drawer.isPlaying());
        TextView time = activity.findViewById(R.id.tv_time);
        await(() -> time.getText().toString().matches("[1-9][0-9]*s"));
        assertTrue("playhead moved", margin(R.id.iv_pole_play) > frames.getLeft());

        // play/pause drive the preview
        press(R.id.iv_play);
        assertFalse(drawer.isPlaying());
        assertIcon(R.drawable.album_play1);
        onDecoderThread(drawer);
        long position = drawer.getCurrentPositionUs();
        idle(300);
        onDecoderThread(drawer);
        assertEquals("stays paused", position, drawer.getCurrentPositionUs());
        press(R.id.iv_play);
        assertTrue(drawer.isPlaying());
        assertIcon(R.drawable.album_play2);

        // the poles' inner edges a quarter in from each end of the strip: 2.5 s to 7.5 s
        int quarter = frames.getWidth() / 4;
        int poleWidth = activity.findViewById(R.id.iv_pole_left).getWidth();
        int onePx = ScreenUtils.dpToPx(1f);
        drag(R.id.iv_pole_left, 0, frames.getLeft() + quarter + 2 * onePx - poleWidth);
        assertFalse("a drag pauses", drawer.isPlaying());
        drag(R.id.iv_pole_right, activity.findViewById(R.id.rl_bottom).getWidth(), frames.getRight() - quarter - 2 * onePx);
        long[] range = range();
        assertEquals(2500000, range[0], 50000);
        assertEquals(7500000, range[1], 50000);
        press(R.id.iv_play);
        assertTrue(drawer.isPlaying());
        onDecoderThread(drawer);
        assertTrue("plays within the range", drawer.getCurrentPositionUs() >= range[0]);

        // rotate: a quarter turn fits the surface the other way round
        press(R.id.iv_rotate);
        assertEquals(90, mediaInfo().rotation);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.findViewById(R.id.sv_video).getLayoutParams();
        assertTrue("portrait", lp.height > lp.width);

        press(R.id.iv_done);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("fromAlbum", false));
        MediaInfo handed = intent.getParcelableExtra("mediaInfo");
        assertEquals(CLIP, handed.mediaPath);
        assertEquals(range[0], handed.startTimeUs);
        assertEquals(range[1], handed.endTimeUs);
        assertEquals(90, handed.rotation);
        assertTrue(activity.isFinishing());
        assertNull("player released", ReflectionHelpers.getField(activity, "player"));
    }

    /** On a listed model a 720-wide video is re-encoded at 3/4 size, progress dialog first. */
    @Test
    public void listedDeviceReencodesWithProgressFirst() throws Exception {
        ShadowBuild.setModel("SM-J700F");
        open(clip(720, 480, 40)); // 2 s
        MediaInfo original = mediaInfo();

        press(R.id.iv_done);
        assertNull("not straight to the editor", shadowOf(activity).getNextStartedActivity());
        assertFalse(drawer.isPlaying());
        idle(250);
        // shown as the export starts, before any of its reports can reach this thread
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        MediaInfo handed = intent.getParcelableExtra("mediaInfo");
        assertNotEquals(CLIP, handed.mediaPath);
        assertTrue("written", new File(handed.mediaPath).length() > 0);
        assertEquals(540, handed.width);
        assertEquals(360, handed.height);
        assertEquals(0, handed.startTimeUs);
        assertEquals(original.endTimeUs - original.startTimeUs, handed.endTimeUs);
        assertEquals(handed.endTimeUs, handed.durationUs);
        assertFalse(dialog.isShowing());
    }

    // ------------------------------------------------------------------ rules

    /** Back on the progress dialog aborts the re-encode; the preview plays and reports again. */
    @Test
    public void abortedReencodeReturnsToThePreview() throws Exception {
        ShadowBuild.setModel("SM-J700F");
        open(clip(720, 480, 400)); // 20 s
        press(R.id.iv_done);
        idle(250);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        await(() -> {
            String progress = ((TextView) dialog.findViewById(R.id.tv_progress)).getText().toString();
            return progress.endsWith("%") && !progress.equals("0%");
        });
        dialog.onBackPressed();
        await(() -> drawer.isPlaying() && !dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.iv_done).isClickable());
        TextView time = activity.findViewById(R.id.tv_time);
        time.setText("");
        await(() -> time.getText().toString().endsWith("s"));
    }

    /** A clip under 1 s is refused with segment_too_short; done stays usable. */
    @Test
    public void rangeUnderOneSecondIsRefused() throws Exception {
        open(clip(320, 240, 16)); // 0.8 s
        press(R.id.iv_done);
        idle(50);
        assertEquals(activity.getString(R.string.segment_too_short), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.iv_done).isClickable());
    }

    /** The poles never close to under 1 s: a drag past that point leaves the pole where it was. */
    @Test
    public void polesKeepOneSecondApart() throws Exception {
        open(clip(320, 240, 40)); // 2 s
        LinearLayout frames = activity.findViewById(R.id.ll_frames);
        int half = frames.getWidth() / 2;
        drag(R.id.iv_pole_left, 0, frames.getLeft() + half / 2); // to 0.5 s
        int kept = margin(R.id.iv_pole_left);
        drag(R.id.iv_pole_left, kept, frames.getRight() - half / 4); // would leave about 0.25 s
        assertEquals(kept, margin(R.id.iv_pole_left));
        long[] range = range();
        assertTrue(range[1] - range[0] >= 1000000);
        // outward always goes
        drag(R.id.iv_pole_left, kept, 0);
        assertEquals(0, margin(R.id.iv_pole_left));
    }

    /** Rotation steps 0, 90, 180, 270 and back to 0; the surface swaps its sides on 90 and 270. */
    @Test
    public void rotationStepsAQuarterTurn() throws Exception {
        open(clip(320, 240, 40));
        View surface = activity.findViewById(R.id.sv_video);
        int width = surface.getLayoutParams().width;
        int height = surface.getLayoutParams().height;
        int[] expected = {90, 180, 270, 0};
        for (int rotation : expected) {
            press(R.id.iv_rotate);
            assertEquals(rotation, mediaInfo().rotation);
            assertEquals(rotation, (int) ReflectionHelpers.getField(activity, "rotation"));
            boolean turned = rotation == 90 || rotation == 270;
            assertEquals(turned, surface.getLayoutParams().height > surface.getLayoutParams().width);
        }
        assertEquals(width, surface.getLayoutParams().width);
        assertEquals(height, surface.getLayoutParams().height);
    }

    /**
     * The device list: only a listed model with a 720 or 1080 wide (or 1080 high) video
     * re-encodes; an unlisted model, or another size, goes straight to the editor.
     */
    @Test
    public void deviceListBranch() throws Exception {
        ShadowBuild.setModel("Pixel 7");
        open(clip(720, 480, 40));
        press(R.id.iv_done);
        assertNotNull("unlisted model", shadowOf(activity).getNextStartedActivity());
        controller.pause().stop().destroy();

        ShadowBuild.setModel("SM-J500F");
        open(clip(640, 480, 40));
        press(R.id.iv_done);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("listed model, other size", intent);
        assertEquals(CLIP, ((MediaInfo) intent.getParcelableExtra("mediaInfo")).mediaPath);
        controller.pause().stop().destroy();

        open(clip(480, 1080, 40));
        press(R.id.iv_done);
        assertNull("listed model, 1080 high", shadowOf(activity).getNextStartedActivity());
        idle(250);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(360, ((MediaInfo) shadowOf(activity).getNextStartedActivity().getParcelableExtra("mediaInfo")).width);
    }

    // ------------------------------------------------------------------ helpers

    /** A clip at 20 fps with sound and its frames for the strip. */
    private static MediaInfo clip(int width, int height, int frameCount) {
        FakeMediaExtractor.addClip(CLIP, width, height, frameCount, FRAME_US, 5, true);
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        for (int i = 0; i < 12; i++) {
            // at the times the screen asks for
            ShadowMediaMetadataRetriever.addFrame(CLIP, (long) (i * 1f / 12 * frameCount * FRAME_US), frame);
        }
        MediaInfo info = new MediaInfo();
        info.mediaType = MediaType.VIDEO;
        info.mediaPath = CLIP;
        info.width = width;
        info.height = height;
        info.durationUs = frameCount * FRAME_US;
        info.hasAudioTrack = true;
        return info;
    }

    /** Opens the screen, gives the GL thread a surface (the holder has none here) and waits for playback. */
    private void open(MediaInfo info) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCropActivity.class)
                .putExtra("mediaInfo", info);
        controller = Robolectric.buildActivity(VideoCropActivity.class, intent).setup();
        activity = controller.get();
        await(() -> ReflectionHelpers.getField(activity, "player") != null
                && ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "player"), "surfaceView") != null);
        drawer = ReflectionHelpers.getField(activity, "player");
        drawer.getRenderer().setSurface(new Surface(new SurfaceTexture(false)));
        await(() -> ReflectionHelpers.<Boolean>getField(activity, "isReady"));
        SimpleSurfaceView view = activity.findViewById(R.id.sv_video);
        ShadowSurfaceView shadowView = Shadow.extract(view);
        shadowView.getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        await(() -> drawer.getDrawViewport() != null);
    }

    private MediaInfo mediaInfo() {
        return ReflectionHelpers.getField(activity, "mediaInfo");
    }

    private long[] range() {
        return new long[]{mediaInfo().startTimeUs, mediaInfo().endTimeUs};
    }

    private int margin(int id) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.findViewById(id).getLayoutParams();
        return id == R.id.iv_pole_right ? lp.rightMargin : lp.leftMargin;
    }

    private void assertIcon(int drawable) {
        ImageView play = activity.findViewById(R.id.iv_play);
        assertEquals(drawable, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /** A click past the screen's own 200 ms tap guard, then the moment the debouncer needs. */
    private void press(int id) throws InterruptedException {
        Thread.sleep(210);
        activity.findViewById(id).performClick();
        idle(50);
    }

    /**
     * Drags a pole from one x to another; the last move is repeated after a layout pass, since the
     * screen reads the range from the laid-out segment.
     */
    private void drag(int id, float fromX, float toX) {
        View pole = activity.findViewById(id);
        pole.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, fromX));
        pole.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, toX));
        idle(50);
        pole.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, toX));
        pole.dispatchTouchEvent(event(MotionEvent.ACTION_UP, toX));
        idle(50);
    }

    private static MotionEvent event(int action, float x) {
        return MotionEvent.obtain(0, 10, action, x, 10, 0);
    }
}
