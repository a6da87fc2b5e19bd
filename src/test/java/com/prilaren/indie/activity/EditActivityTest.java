/*
 * Robolectric tests that open EditActivity through EditorScreen, press its menus and click list
 * rows, then read private fields of the preview drawer and of the list panel by reflection to
 * check what reached rendering. setUp resets static state that outlives a test (the re-export
 * flag, the downloaded effect video and LUT, the download manager's states map) and registers the
 * clips the fake extractor serves, so each test starts with nothing downloaded. applyVideoEffect
 * and applyWarmFilter hold the tap order the lists need: the first tap on an item not yet on disk
 * only downloads it, and a later tap applies it. Loading, downloading and exporting finish
 * asynchronously, so the tests poll with await or let time pass with idle before they check.
 */
package com.prilaren.indie.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.AppConfig;
import com.prilaren.indie.activity.panel.EditListPanel;
import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.bean.SavedMedia;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.manager.ResAdManager;
import com.prilaren.indie.manager.ResourceManager;
import com.prilaren.indie.media.FakeMediaExtractor;
import com.prilaren.indie.media.MediaType;
import com.prilaren.indie.media.RenderingMediaCodec;
import com.prilaren.indie.util.download.DownloadManager;
import com.ryzenrise.indie.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static com.prilaren.indie.UiHelpers.await;
import static com.prilaren.indie.UiHelpers.click;
import static com.prilaren.indie.UiHelpers.idle;
import static com.prilaren.indie.UiHelpers.name;
import static com.prilaren.indie.UiHelpers.onDecoderThread;
import static com.prilaren.indie.UiHelpers.onGlThread;
import static com.prilaren.indie.UiHelpers.row;
import static com.prilaren.indie.UiHelpers.tap;
import static com.prilaren.indie.UiHelpers.visibleSeekBars;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor: a video (served by the fake extractor) plays in the preview drawer, the
 * effect and filter lists come from the placeholder configs (a free video effect, a locked image
 * effect, a free and a locked filter), a chosen item downloads from the stand-in server and reaches
 * the drawer, and tapping it again opens its sliders. Then the editor's rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FakeMediaExtractor.class, RenderingMediaCodec.class, RenderingMediaCodec.Textures.class})
public class EditActivityTest {

    // Registered with the fake extractor in setUp, so the editor can open this path although no
    // file exists there; unreadableMediaCloses uses a path that is never registered.
    private static final String CLIP = "/sdcard/DCIM/clip.mp4";
    // Looked up through ResourceManager.getVideoFile, and deleted in setUp so the effect has to be
    // downloaded again in every test.
    private static final String VIDEO = "placeholder_video_effect.mp4";
    // Looked up through ResourceManager.getFilterFile and deleted in setUp; applyWarmFilter
    // depends on that, because it asserts that its first tap applies nothing.
    private static final String WARM_LUT = "placeholder_filter_warm_lut.png";

    // Replaced in each setUp and closed in tearDown; it holds the controller, activity and drawer
    // of the editor opened last.
    private EditorScreen screen;

    @Before
    public void setUp() throws Exception {
        // Built first, because its constructor sets the application context, the unpaid billing
        // flags and the server that the editor relies on once it opens.
        screen = new EditorScreen();
        // doneExportsToTheResultScreen sets this static flag to true, so it has to be reset for
        // each test.
        AppConfig.needReexport = false;
        // A fresh Robolectric file system lacks these static directories; creating them gives the
        // files the editor writes under them a parent.
        ConfigManager.videoDir.mkdirs();
        ConfigManager.filtersDir.mkdirs();
        ConfigManager.sdDir.mkdirs();
        // Deleting the file means the first tap on row 2 in applyVideoEffect takes the download
        // branch.
        ResourceManager.getInstance().getVideoFile(VIDEO).delete();
        ResourceManager.getInstance().getFilterFile(WARM_LUT).delete();
        // The DownloadManager singleton lives across tests; clearing its private states map keeps
        // a download record from an earlier test out of this one.
        ReflectionHelpers.<Map<?, ?>>getField(DownloadManager.getInstance(), "states").clear();
        FakeMediaExtractor.addClip(CLIP, 320, 240, 200, 50000, 5, true);
        // The effect is registered under the path the download will create, so once that file
        // exists the drawer can open it through the fake extractor.
        FakeMediaExtractor.addClip(ResourceManager.getInstance().getVideoFile(VIDEO).getPath(), 320, 240, 20, 50000, 5, false);
    }

    @After
    public void tearDown() {
        // Runs even after a failed test: it stops the server, destroys the editor if it is still
        // alive and releases the surface.
        screen.close();
    }

    /** The effect menu lists the configs' effects; a free one downloads, then reaches the drawer. */
    @Test
    public void effectReachesThePreview() throws Exception {
        // open returns only after the drawer has a viewport, so the playing check that follows
        // sees the editor after its first frame.
        screen.open(video());
        assertTrue("plays on its own", screen.drawer.isPlaying());

        screen.press(R.id.tv_menu_effect);
        RecyclerView list = screen.activity.findViewById(R.id.rv_effect_list);
        // The list is filled asynchronously from the configs, so the test polls until the adapter
        // exists and holds three rows.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.cl_list).getVisibility());
        // Row 2 is the free video effect that applyVideoEffect taps.
        assertEquals("Video Overlay", name(list, 2));

        applyVideoEffect(list);
        assertEquals("Video Overlay", panel().currentEffect.displayName);
        // Applying the effect creates the effect's video player, but preparing it is asynchronous,
        // hence the await on videoReady before reading the blend.
        assertNotNull("effect video", ReflectionHelpers.getField(screen.drawer, "videoPlayer"));
        await(() -> ReflectionHelpers.<Boolean>getField(screen.drawer, "videoReady"));
        // A freshly applied effect blends at full opacity, 1.0, before any slider has moved.
        assertEquals(1f, (float) ReflectionHelpers.getField(screen.drawer, "blendOpacity"), 0.001f);
    }

    /** The filter menu lists every filter; the free LUT downloads, then applies at 80%. */
    @Test
    public void filterReachesThePreview() throws Exception {
        screen.open(video());
        applyWarmFilter();
        // The test treats -1 as "no overlay texture", so any other value shows that the LUT was
        // loaded.
        assertTrue("LUT texture", (int) ReflectionHelpers.getField(screen.drawer, "overlayTexture") != -1);
        // 0.8 is the same value the filter's slider shows as progress 80 in
        // slidersAdjustAndCancelRestores.
        assertEquals(0.8f, (float) ReflectionHelpers.getField(screen.drawer, "overlayOpacity"), 0.001f);
        assertEquals(View.GONE, screen.activity.findViewById(R.id.rv_effect_list).getVisibility());
    }

    /** Tapping the applied item opens its sliders; their values reach the drawer, cancel restores. */
    @Test
    public void slidersAdjustAndCancelRestores() throws Exception {
        screen.open(video());
        RecyclerView filters = applyWarmFilter();
        // A third tap on the row that is already applied opens the adjust panel instead of
        // applying the filter again.
        click(filters, 2);
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.cl_adjust_panel).getVisibility());
        // Done stays disabled while the adjust panel is open.
        assertFalse("controls wait for the sliders", screen.activity.findViewById(R.id.tv_done).isEnabled());
        List<SeekBar> bars = visibleSeekBars(screen.activity);
        assertEquals(1, bars.size());
        // Progress maps to opacity as progress / 100, so 80 gives 0.8 and the setProgress(30)
        // below gives 0.3.
        assertEquals(80, bars.get(0).getProgress());

        // setProgress calls the change listener right away, so the drawer's field has changed by
        // the next line without any idle.
        bars.get(0).setProgress(30);
        assertEquals(0.3f, (float) ReflectionHelpers.getField(screen.drawer, "overlayOpacity"), 0.001f);
        // Cancel puts back the 0.8 the filter had when the panel opened, and idle(300) gives the
        // main looper time to finish closing the panel.
        screen.press(R.id.iv_adjust_cancel);
        idle(300);
        assertEquals(0.8f, (float) ReflectionHelpers.getField(screen.drawer, "overlayOpacity"), 0.001f);
        assertEquals(View.GONE, screen.activity.findViewById(R.id.cl_adjust_panel).getVisibility());
        assertTrue(screen.activity.findViewById(R.id.tv_done).isEnabled());

        // an effect's opacity slider; done keeps the new value
        screen.press(R.id.tv_menu_effect);
        RecyclerView list = screen.activity.findViewById(R.id.rv_effect_list);
        await(() -> list.getAdapter().getItemCount() == 3);
        // The effect file was deleted in setUp, so this call downloads it first and then applies
        // it.
        applyVideoEffect(list);
        // Tapping the applied effect opens its sliders, just as with the filter.
        click(list, 2);
        bars = visibleSeekBars(screen.activity);
        assertEquals("texture opacity", 1, bars.size());
        bars.get(0).setProgress(40);
        screen.press(R.id.iv_adjust_done);
        idle(300);
        onGlThread(screen.drawer);
        // Progress 40 becomes a blend of 0.4, because done keeps the value instead of restoring
        // it.
        assertEquals(0.4f, (float) ReflectionHelpers.getField(screen.drawer, "blendOpacity"), 0.001f);
        // The panel caches progress 40 for this effect, so reopening its sliders starts from
        // there.
        assertEquals(40, panel().getEffectAdjustCache(panel().currentEffect).textureOpacityProgress);
    }

    // ------------------------------------------------------------------ rules

    /**
     * A locked effect or filter sends an unpaid user to the res-ad showcase or the purchase screen
     * (type 4 effects, 5 filters); it is not applied and the selection goes back to what it was.
     */
    @Test
    public void lockedItemsOpenThePurchasePathsAndRestoreTheSelection() throws Exception {
        screen.open(video());
        RecyclerView filters = applyWarmFilter();
        // Row 3 is the locked Cool filter, and the user is unpaid because of EditorScreen's
        // constructor.
        click(filters, 3);
        Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        assertPurchase(intent, "Basic", 5);
        assertEquals("Warm", panel().currentFilter.showName);
        // Row 2's select mark is still visible, so the selection went back to Warm.
        assertEquals(View.VISIBLE, row(filters, 2).findViewById(R.id.iv_select).getVisibility());

        screen.press(R.id.tv_menu_effect);
        RecyclerView categories = screen.activity.findViewById(R.id.rv_effect_categories);
        await(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);
        // Category 1 lists two rows; tapping row 1 changes the list to three rows, and row 2 of
        // those is the locked image effect.
        click(categories, 1);
        RecyclerView list = screen.activity.findViewById(R.id.rv_effect_list);
        await(() -> list.getAdapter().getItemCount() == 2);
        click(list, 1);
        await(() -> list.getAdapter().getItemCount() == 3);
        click(list, 2);
        assertPurchase(shadowOf(screen.activity).getNextStartedActivity(), "Image", 4);
        // No effect was applied earlier in this test, so null shows that the locked one was not
        // applied either.
        assertNull(panel().currentEffect);
    }

    /** A tap on the preview pauses the video, another plays it; the watermark shows while unpaid. */
    @Test
    public void previewTapPausesAndPlays() throws Exception {
        screen.open(video());
        assertTrue(screen.drawer.isPlaying());
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.view_watermark).getVisibility());
        View preview = screen.activity.findViewById(R.id.sv_video);

        tap(preview, 10, 10, 50);
        assertFalse(screen.drawer.isPlaying());
        // The position is read after onDecoderThread and again after 500 ms of idle; equal values
        // show that decoding really stopped and not just the playing flag.
        onDecoderThread(screen.drawer);
        long position = screen.drawer.getCurrentPositionUs();
        idle(500);
        onDecoderThread(screen.drawer);
        assertEquals("stays paused", position, screen.drawer.getCurrentPositionUs());
        tap(preview, 10, 10, 50);
        assertTrue(screen.drawer.isPlaying());

        // paused behind another screen, playing again on return
        screen.controller.pause();
        assertFalse(screen.drawer.isPlaying());
        Billing.isUnlocked = true;
        screen.controller.resume();
        assertTrue(screen.drawer.isPlaying());
        assertEquals(View.GONE, screen.activity.findViewById(R.id.view_watermark).getVisibility());
    }

    /**
     * A photo shows its picture and stays still (a tap does not play it), and a video effect on it
     * is a still frame of the effect; a photo made a video plays its 5 s.
     */
    @Test
    public void photoStaysStillAndImageVideoPlays() throws Exception {
        screen.open(still(MediaType.IMAGE));
        assertFalse(screen.drawer.isPlaying());
        // A picture does not play, yet the drawer still takes its 320-pixel width from the decoded
        // JPEG.
        assertEquals(320, screen.drawer.getVideoWidth());
        tap(screen.activity.findViewById(R.id.sv_video), 10, 10, 50);
        assertFalse(screen.drawer.isPlaying());

        screen.press(R.id.tv_menu_effect);
        RecyclerView list = screen.activity.findViewById(R.id.rv_effect_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        applyVideoEffect(list);
        // On a picture the effect is shown through seekVideoPlayer as a still frame, and
        // videoPlayer stays null.
        assertNotNull("still effect frame", ReflectionHelpers.getField(screen.drawer, "seekVideoPlayer"));
        assertNull(ReflectionHelpers.getField(screen.drawer, "videoPlayer"));
        // Ends the first editor by hand, because tearDown only closes the controller opened last.
        screen.controller.pause().stop().destroy();

        screen.open(still(MediaType.IMAGE_VIDEO));
        assertTrue(screen.drawer.isPlaying());
        // 5,000,000 µs is the 5 s that still() sets as DURATION_US_IMAGE_VIDEO.
        assertEquals(5000000, screen.drawer.getDurationUs());
    }

    /** The menus act as tabs: one panel at a time, a second tap closes it; back leaves the editor. */
    @Test
    public void menusSwitchPanelsAndBackLeaves() throws Exception {
        screen.open(video());
        View effects = screen.activity.findViewById(R.id.tv_menu_effect);
        View filtersMenu = screen.activity.findViewById(R.id.tv_menu_filter);
        screen.press(R.id.tv_menu_effect);
        assertTrue(effects.isSelected());
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.rv_effect_list).getVisibility());

        screen.press(R.id.tv_menu_filter);
        assertFalse(effects.isSelected());
        assertTrue(filtersMenu.isSelected());
        assertEquals(View.GONE, screen.activity.findViewById(R.id.rv_effect_list).getVisibility());
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.rv_filter_list).getVisibility());

        // A second press on the selected menu deselects it and hides the whole list container.
        screen.press(R.id.tv_menu_filter);
        assertFalse(filtersMenu.isSelected());
        assertEquals(View.GONE, screen.activity.findViewById(R.id.cl_list).getVisibility());

        screen.press(R.id.iv_back);
        // Back finishes the activity straight away, with no idle needed.
        assertTrue(screen.activity.isFinishing());
    }

    /** The canvas ratio shapes the surface inside the preview area, and the drawer's viewport with it. */
    @Test
    public void canvasRatioShapesTheSurface() throws Exception {
        screen.open(video());
        View surface = screen.activity.findViewById(R.id.sv_video);
        // 320 / 240 ≈ 1.333; the 0.02 tolerance absorbs the rounding of layout to whole pixels.
        assertEquals(320f / 240f, surface.getWidth() * 1f / surface.getHeight(), 0.02f);

        screen.activity.onCanvasRatioSelected(1f);
        // Selects ratio 1 and then lays out the surface for target 1 against the media's 320/240.
        screen.activity.applyCanvasRatio(1f, 320f / 240f);
        idle(100);
        assertEquals(surface.getWidth(), surface.getHeight(), 1);
        // Robolectric does not report surface changes by itself, so the new size is pushed to the
        // holder before the viewport is checked.
        screen.emitSurfaceSize();
        onGlThread(screen.drawer);
        assertEquals(surface.getWidth(), screen.drawer.getDrawViewport().width);
    }

    /**
     * Done exports the video (the range, with the watermark while unpaid) and hands the file to the
     * result screen; the preview comes back.
     */
    @Test
    public void doneExportsToTheResultScreen() throws Exception {
        MediaInfo info = video();
        // Cuts the export at 1,000,000 µs, which is 1 s of the 10 s clip.
        info.endTimeUs = 1000000;
        screen.open(info);
        screen.press(R.id.tv_done);
        // Done stays disabled while exporting, and the check at the end of the first half shows it
        // is enabled again after the hand-off.
        assertFalse(screen.activity.findViewById(R.id.tv_done).isEnabled());
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity below
        // still receives it.
        await(() -> shadowOf(screen.activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), intent.getComponent().getClassName());
        SavedMedia saved = intent.getParcelableExtra("savedMedia");
        assertTrue(saved.isVideo);
        assertTrue(new File(saved.hasWatermarkMedia).length() > 0);
        // For an unpaid video both fields name the same file, which is the copy with the
        // watermark.
        assertEquals(saved.noWatermarkMedia, saved.hasWatermarkMedia);
        assertTrue(intent.getBooleanExtra("fromEdit", false));
        assertTrue(intent.getBooleanExtra("fromAlbum", false));
        assertTrue(intent.getBooleanExtra("returnRemoveWm", false));
        assertEquals(MediaType.VIDEO, intent.getSerializableExtra("mediaType"));
        assertFalse(intent.getBooleanExtra("reexport", true));
        assertTrue(screen.activity.findViewById(R.id.tv_done).isEnabled());

        // the result screen asks for the export again (the watermark was paid for)
        screen.controller.pause();
        // Raised while the editor is paused, so the resume that follows runs the export again;
        // afterwards the flag is back to false.
        AppConfig.needReexport = true;
        Billing.isUnlocked = true;
        screen.controller.resume();
        await(() -> shadowOf(screen.activity).peekNextStartedActivity() != null);
        intent = shadowOf(screen.activity).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("reexport", false));
        assertFalse(intent.getBooleanExtra("returnRemoveWm", true));
        assertFalse(AppConfig.needReexport);
    }

    /** Done on a photo saves the frame shown, and a watermarked copy while unpaid. */
    @Test
    public void donePhotoSavesThePictureAndAWatermarkedCopy() throws Exception {
        screen.open(still(MediaType.IMAGE));
        screen.press(R.id.tv_done);
        await(() -> shadowOf(screen.activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), intent.getComponent().getClassName());
        SavedMedia saved = intent.getParcelableExtra("savedMedia");
        assertFalse(saved.isVideo);
        assertTrue(new File(saved.noWatermarkMedia).exists());
        assertTrue(new File(saved.hasWatermarkMedia).exists());
        // Unlike a video, a photo gets two separate files, one plain and one watermarked.
        assertFalse(saved.noWatermarkMedia.equals(saved.hasWatermarkMedia));
        assertEquals(MediaType.IMAGE, intent.getSerializableExtra("mediaType"));
    }

    /** A media that cannot be opened closes the editor, and so does a missing one. */
    @Test
    public void unreadableMediaCloses() throws Exception {
        MediaInfo info = video();
        info.mediaPath = "/sdcard/DCIM/missing.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("mediaInfo", info);
        // The fake extractor has no clip for this path, so opening fails and the editor finishes
        // later, hence the await.
        screen.start(intent);
        await(screen.activity::isFinishing);

        // Without a mediaInfo extra the editor is already finishing when setup returns.
        EditActivity activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** The clip served by the fake extractor, uncut. */
    static MediaInfo video() {
        // A cut of 10,000,000 µs equals the clip's 10 s duration, so the video is uncut.
        return EditorScreen.video(CLIP, 10000000);
    }

    /** A 320x240 picture as the album hands it on: 5 s long. */
    static MediaInfo still(MediaType type) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real JPEG is written so the editor can decode it; 320x240 matches the width and
            // height put into the MediaInfo.
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaInfo info = new MediaInfo();
        info.mediaType = type;
        info.mediaPath = file.getPath();
        info.width = 320;
        info.height = 240;
        info.durationUs = MediaInfo.DURATION_US_IMAGE_VIDEO;
        // The cut end equals the duration, so the whole 5 s is kept.
        info.endTimeUs = info.durationUs;
        return info;
    }

    private EditListPanel panel() {
        // The panel is private in EditActivity and is read by reflection.
        return ReflectionHelpers.getField(screen.activity, "editListPanel");
    }

    private void applyVideoEffect(RecyclerView list) throws Exception {
        File video = ResourceManager.getInstance().getVideoFile(VIDEO);
        // The download branch runs only while the effect file is missing, so a second call in the
        // same test goes straight to applying.
        if (!video.exists()) {
            click(list, 2);
            // The file existing is not enough on its own: the wait also needs no ".temp" sibling
            // and the row's progress bar gone before it treats the download as finished.
            await(() -> video.exists() && !new File(video.getPath() + "temp").exists()
                    && row(list, 2).findViewById(R.id.pb_download).getVisibility() == View.GONE);
            assertNull("downloading only", panel().currentEffect);
        }
        // With the file on disk, this tap applies the effect.
        click(list, 2);
        onGlThread(screen.drawer);
        assertNotNull(panel().currentEffect);
    }

    private RecyclerView applyWarmFilter() throws Exception {
        screen.press(R.id.tv_menu_filter);
        RecyclerView list = screen.activity.findViewById(R.id.rv_filter_list);
        // Four rows, and rows 2 and 3 are the free Warm filter and the locked Cool one.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals("Warm", name(list, 2));
        assertEquals("Cool", name(list, 3));
        click(list, 2);
        File lut = ResourceManager.getInstance().getFilterFile(WARM_LUT);
        await(() -> lut.exists() && row(list, 2).findViewById(R.id.pb_download).getVisibility() == View.GONE);
        assertNull("downloading only", panel().currentFilter);
        // The LUT is on disk now, so this second tap applies Warm.
        click(list, 2);
        onGlThread(screen.drawer);
        assertEquals("Warm", panel().currentFilter.showName);
        return list;
    }

    private static void assertPurchase(Intent intent, String tag, int vipType) {
        assertNotNull(intent);
        // Where a res-ad config exists for the tag and the mode is 1, the lock opens
        // ResAdActivity; otherwise it opens VipActivity, and since a missing "type" extra reads as
        // 0, it never passes for 4 or 5.
        if (ResAdManager.findAdConfig(tag) != null && ResAdManager.getResAdMode() == 1) {
            assertEquals(ResAdActivity.class.getName(), intent.getComponent().getClassName());
        } else {
            assertEquals(VipActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(vipType, intent.getIntExtra("type", 0));
        }
    }
}
