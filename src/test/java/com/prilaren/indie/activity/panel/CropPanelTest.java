/*
 * Drives the editor's canvas panel through an EditorScreen by pressing menu ids, clicking list
 * rows and sending synthetic touch events, then reads the panel's fields and the drawer's private
 * state by reflection to check the result. Every read of a drawer field comes after a call to
 * onGlThread(screen.drawer) that follows the action being checked. setUp registers the clip and
 * its blur frame and deletes the background list file, both material files and the download
 * manager's states before each test, so one test's downloads cannot meet another's waits. Tests
 * that touch the panel call open() first, because it is the only place that assigns panel.
 */
package com.prilaren.indie.activity.panel;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.activity.EditorScreen;
import com.prilaren.indie.activity.VipActivity;
import com.prilaren.indie.adapter.RatioAdapter;
import com.prilaren.indie.bean.BgImage;
import com.prilaren.indie.bean.VersionConfig;
import com.prilaren.indie.manager.BackgroundManager;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.media.FakeMediaExtractor;
import com.prilaren.indie.media.RenderingMediaCodec;
import com.prilaren.indie.media.shader.CompositeRenderer;
import com.prilaren.indie.util.download.DownloadManager;
import com.prilaren.indie.view.TransformView;
import com.ryzenrise.indie.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.prilaren.indie.UiHelpers.await;
import static com.prilaren.indie.UiHelpers.click;
import static com.prilaren.indie.UiHelpers.idle;
import static com.prilaren.indie.UiHelpers.onGlThread;
import static com.prilaren.indie.UiHelpers.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's canvas panel: a ratio reshapes the canvas and the drawer's viewport,
 * drags and pinches on the touch view and rotate/flip reach the drawer; a colour, a blur level
 * (built from the clip's frame) and a background image (downloaded from the stand-in server)
 * each become the background. Then the rules: the ratio list, the transform maths, one
 * background at a time, and the lock on a paid image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FakeMediaExtractor.class, RenderingMediaCodec.class, RenderingMediaCodec.Textures.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropPanelTest {

    // setUp registers this path with both FakeMediaExtractor and ShadowMediaMetadataRetriever, and
    // open() loads it, so all three must use the same key.
    private static final String CLIP = "/sdcard/DCIM/clip.mp4";

    private EditorScreen screen;
    // Assigned only by open(), so it stays null in tests that build a RatioAdapter or
    // TransformView directly.
    private CropPanel panel;

    @Before
    public void setUp() throws Exception {
        // A fresh screen for each test; tearDown closes it.
        screen = new EditorScreen();
        ConfigManager.configDir.mkdirs();
        BackgroundManager.createDirectories();
        // Removes any bg_image.json an earlier test left in the config directory.
        new File(ConfigManager.configDir, "bg_image.json").delete();
        // Deleting both material files makes the first tap on an image download it again, and lets
        // the paid-image test assert that its file was never written.
        for (String material : new String[]{"bg_material_1.png", "bg_material_2.png"}) {
            BgImage image = new BgImage();
            image.material = material;
            BackgroundManager.getMaterialFile(image).delete();
        }
        // DownloadManager is a singleton that outlives a test. Clearing its private states map
        // stops a finished state from an earlier test carrying over into this one.
        ReflectionHelpers.<Map<?, ?>>getField(DownloadManager.getInstance(), "states").clear();
        FakeMediaExtractor.addClip(CLIP, 320, 240, 200, 50000, 5, true);
        // the frame the blur previews are made from
        ShadowMediaMetadataRetriever.addFrame(CLIP, 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    }

    @After
    public void tearDown() {
        // Closes the editor that open() or setUp left running.
        screen.close();
    }

    /** Square reshapes canvas and viewport; drag, pinch, rotate and both flips reach the drawer. */
    @Test
    public void ratioPanZoomAndTransposeReachTheDrawer() throws Exception {
        // Opens the editor at the crop panel, where the ratio list is shown first.
        open();
        RecyclerView ratios = screen.activity.findViewById(R.id.rv_crop_list);
        assertEquals(View.VISIBLE, ratios.getVisibility());
        assertEquals("Original", label(ratios, 0));
        assertEquals("Square", label(ratios, 1));

        // Row 1 is Square. The surface's width/height must come within 0.02 of 1, so a 300x299
        // surface passes and 300x290 does not.
        click(ratios, 1);
        View surface = screen.activity.findViewById(R.id.sv_video);
        assertEquals(1f, surface.getWidth() * 1f / surface.getHeight(), 0.02f);
        // The viewport follows the surface size, so the new size is sent and the GL side is
        // allowed to run before the viewport's aspect is checked.
        screen.emitSurfaceSize();
        onGlThread(screen.drawer);
        assertEquals(1f, screen.drawer.getDrawViewport().width * 1f / screen.drawer.getDrawViewport().height, 0.02f);
        assertEquals("Square", panel.selectedRatioItem.label);
        assertTrue("the space around the media is blurred", ReflectionHelpers.<Boolean>getField(screen.drawer, "blurEnabled"));
        // No gesture or load is in progress once the ratio has been applied.
        assertTrue(panel.isIdle());

        // a drag of 100 px to the right moves the media by 1.6 * 100 / width
        TransformView touch = screen.activity.findViewById(R.id.touch_view);
        assertEquals(View.VISIBLE, touch.getVisibility());
        // Cloned by the helper, so the drag below cannot change this saved copy.
        float[] before = textureMatrix();
        drag(touch, 100, 100, 200, 100);
        onGlThread(screen.drawer);
        float[] moved = textureMatrix();
        // Element 12 of the column-major 4x4 matrix is the x translation. A 100 px drag on a 500
        // px wide viewport adds 1.6 * 100 / 500 = 0.32 to it.
        assertEquals(1.6f * 100 / screen.drawer.getDrawViewport().width, moved[12] - before[12], 0.001f);

        // spreading two fingers from 100 to 200 px apart scales by 1 + 0.6 * 1
        pinch(touch, 100, 200);
        onGlThread(screen.drawer);
        // Element 0 is the x scale. It must be 1.6 times what it was after the drag, with no reset
        // in between.
        assertEquals(1.6f * moved[0], textureMatrix()[0], 0.001f);

        screen.press(R.id.iv_transpose_menu);
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.cl_transpose_panel).getVisibility());
        // Opening the transpose panel hides the ratio list in its place.
        assertEquals(View.GONE, ratios.getVisibility());
        screen.press(R.id.tv_transpose_rotate);
        onGlThread(screen.drawer);
        // One press of rotate gives 90 degrees from the initial 0.
        assertEquals(90, (int) ReflectionHelpers.getField(screen.drawer, "rotation"));

        // A baseline copy of the flip matrix, taken before either flip, for comparing the signs
        // below.
        float[] flip = flipMatrix();
        screen.press(R.id.tv_transpose_flip_horizontal);
        onGlThread(screen.drawer);
        // at 90 degrees a horizontal flip turns the drawer's y axis
        assertEquals(-flip[5], flipMatrix()[5], 0.001f);
        screen.press(R.id.tv_transpose_flip_vertical);
        onGlThread(screen.drawer);
        // At 90 degrees a vertical flip negates element 0, the x scale, while element 5 keeps the
        // sign the horizontal flip gave it.
        assertEquals(-flip[0], flipMatrix()[0], 0.001f);
        // After horizontal then vertical, only the vertical flip button is expected to show as
        // selected.
        assertTrue(screen.activity.findViewById(R.id.tv_transpose_flip_vertical).isSelected());
        assertFalse(screen.activity.findViewById(R.id.tv_transpose_flip_horizontal).isSelected());
    }

    /** A colour, a blur level and a downloaded image each become the background. */
    @Test
    public void colourBlurAndImageBackgroundsApply() throws Exception {
        open();
        screen.press(R.id.iv_bg_menu);
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.cl_bg_panel).getVisibility());
        RecyclerView colours = screen.activity.findViewById(R.id.rv_color_bg_list);
        // Waits for four colour rows before clicking, because a click on a row that is not yet
        // bound would miss.
        await(() -> colours.getAdapter().getItemCount() == 4);
        click(colours, 2);
        onGlThread(screen.drawer);
        // Row 2 is "#FF3B30". Its channels divided by 255 give red 0xFF/255 = 1 and green 0x3B/255
        // ≈ 0.231, with alpha 1 for an opaque colour. Blue is not checked.
        assertEquals("#FF3B30", panel.colorBg.colorStr);
        CompositeRenderer compositor = ReflectionHelpers.getField(screen.drawer, "compositor");
        assertEquals(1f, (float) ReflectionHelpers.getField(compositor, "backgroundRed"), 0.001f);
        assertEquals(0x3B / 255f, (float) ReflectionHelpers.getField(compositor, "backgroundGreen"), 0.001f);
        assertEquals(1f, (float) ReflectionHelpers.getField(compositor, "backgroundAlpha"), 0.001f);

        // blur levels 0, 0.5, 1 and 1.3, previews blurred from the clip's frame
        RecyclerView blurs = screen.activity.findViewById(R.id.rv_blur_bg_list);
        await(() -> blurs.getAdapter().getItemCount() == 4);
        screen.press(R.id.iv_blur_bg_menu);
        assertEquals(View.VISIBLE, blurs.getVisibility());
        assertEquals(View.GONE, colours.getVisibility());
        // Row 2 of the levels 0, 0.5, 1 and 1.3 is 1.
        click(blurs, 2);
        onGlThread(screen.drawer);
        assertEquals(1f, panel.blurBg.value, 0.001f);
        // Choosing a blur clears the colour, so only one background field is non-null at a time.
        assertNull(panel.colorBg);
        assertTrue(ReflectionHelpers.<Boolean>getField(screen.drawer, "blurEnabled"));
        // The compositor's background alpha drops to 0, so the solid colour no longer covers the
        // blurred space.
        assertEquals(0f, (float) ReflectionHelpers.getField(compositor, "backgroundAlpha"), 0.001f);

        // the image list: the first tap downloads, the second applies
        screen.press(R.id.iv_bg_back);
        screen.press(R.id.iv_image_bg_menu);
        RecyclerView images = screen.activity.findViewById(R.id.rv_image_bg_list);
        await(() -> images.getAdapter().getItemCount() >= 1);
        click(images, 0);
        File material = BackgroundManager.getMaterialFile(BackgroundManager.getBgImages().get(0));
        // Waits for both the material file and the hidden progress bar, so the second tap meets a
        // row whose download has finished.
        await(() -> material.exists() && row(images, 0).findViewById(R.id.pb_download).getVisibility() == View.GONE);
        assertNull("downloading only", panel.imageBg);
        // The second tap on a downloaded row applies it: blur is cleared, the drawer's blur is
        // switched off and imageTexture is no longer -1.
        click(images, 0);
        onGlThread(screen.drawer);
        assertEquals("bg_material_1.png", panel.imageBg.material);
        assertNull(panel.blurBg);
        assertFalse(ReflectionHelpers.<Boolean>getField(screen.drawer, "blurEnabled"));
        assertNotEquals(-1, (int) ReflectionHelpers.getField(screen.drawer, "imageTexture"));
        assertEquals(View.VISIBLE, row(images, 0).findViewById(R.id.iv_select).getVisibility());
    }

    // ------------------------------------------------------------------ rules

    /** Original comes first at the media's ratio; a preset equal to it is left out. */
    @Test
    public void ratioListLeavesOutTheOriginalsTwin() {
        // Original at 1.5 followed by nine presets makes 10 entries, because 1.5 matches none of
        // the presets.
        List<Float> ratios = ratios(new RatioAdapter(1.5f));
        assertEquals(10, ratios.size());
        assertEquals(1.5f, ratios.get(0), 0f);
        float[] presets = {1f, 0.75f, 4f / 3f, 0.5625f, 16f / 9f, 2f / 3f, 0.8f, 1.25f, 2f};
        for (int i = 0; i < presets.length; i++) {
            assertEquals(presets[i], ratios.get(i + 1), 0.0001f);
        }

        // 320/240 equals the 4/3 preset, so that preset is dropped and 9 entries remain. The exact
        // == compare works because 320f / 240f and 4f / 3f are both the correctly rounded float of
        // 4/3.
        ratios = ratios(new RatioAdapter(320f / 240f));
        assertEquals(9, ratios.size());
        assertEquals(1, ratios.stream().filter(r -> r == 4f / 3f).count());
    }

    /** Each move reports its change since the last one: 100 px dragged, a pinch from 100 to 150 is +0.5. */
    @Test
    public void transformReportsChangesSinceTheLastMove() {
        // A bare TransformView with no layout, fed events directly, so only its own maths is
        // tested.
        TransformView view = new TransformView(RuntimeEnvironment.getApplication());
        List<float[]> reports = new ArrayList<>();
        view.setChangeListener((tx, ty, px, py) -> reports.add(new float[]{tx, ty, px, py}));
        // From (10, 10) to (110, 60) is dx 100 and dy 50. The single move yields exactly one
        // report, with zero scale change.
        drag(view, 10, 10, 110, 60);
        assertEquals(1, reports.size());
        assertArrayEquals(new float[]{100, 50, 0, 0}, reports.get(0));

        reports.clear();
        pinch(view, 100, 150);
        // Only the last report is checked, because a pinch may report more than once. The span
        // goes from 100 to 150, so 150 / 100 - 1 = 0.5 on both axes.
        assertArrayEquals(new float[]{0, 0, 0.5f, 0.5f}, reports.get(reports.size() - 1));
    }

    /** One background at a time; re-tapping the blur in use goes back; with none, a rotate blurs at 0.5. */
    @Test
    public void oneBackgroundAtATime() throws Exception {
        open();
        screen.press(R.id.iv_transpose_menu);
        // A rotate with no background chosen sets a blur background at level 0.5.
        screen.press(R.id.tv_transpose_rotate);
        assertEquals(0.5f, panel.blurBg.value, 0.001f);

        screen.press(R.id.iv_bg_menu);
        RecyclerView colours = screen.activity.findViewById(R.id.rv_color_bg_list);
        await(() -> colours.getAdapter().getItemCount() == 4);
        // Row 1 is black, and choosing it clears both the blur and the image.
        click(colours, 1);
        assertEquals("#000000", panel.colorBg.colorStr);
        assertNull(panel.blurBg);
        assertNull(panel.imageBg);

        RecyclerView blurs = screen.activity.findViewById(R.id.rv_blur_bg_list);
        await(() -> blurs.getAdapter().getItemCount() == 4);
        screen.press(R.id.iv_blur_bg_menu);
        // Row 1 of the blur list is level 0.5, and choosing it clears the colour.
        click(blurs, 1);
        assertEquals(0.5f, panel.blurBg.value, 0.001f);
        assertNull(panel.colorBg);
        // Tapping the level already in use swaps the lists back, so the colour list shows and the
        // blur list hides.
        click(blurs, 1);
        assertEquals("the same level goes back", View.VISIBLE, colours.getVisibility());
        assertEquals(View.GONE, blurs.getVisibility());
    }

    /** A paid image shows its mark and sends an unpaid user to the purchase screen (type 14). */
    @Test
    public void lockedImageOpensVipForUnpaidUser() throws Exception {
        // the server's config holds a free and a paid image
        VersionConfig version = new VersionConfig();
        // Version 1 makes BackgroundManager load a config holding two images, row 0 free and row 1
        // paid.
        version.bgConfigVersion = 1;
        BackgroundManager.updateBgConfig(version);
        await(() -> BackgroundManager.getBgImages().size() == 2);

        open();
        screen.press(R.id.iv_bg_menu);
        screen.press(R.id.iv_image_bg_menu);
        RecyclerView images = screen.activity.findViewById(R.id.rv_image_bg_list);
        await(() -> images.getAdapter().getItemCount() == 2);
        // Only the paid row shows its pro mark.
        assertEquals(View.GONE, row(images, 0).findViewById(R.id.iv_pro).getVisibility());
        assertEquals(View.VISIBLE, row(images, 1).findViewById(R.id.iv_pro).getVisibility());

        // Tapping a paid row starts VipActivity with type 14, leaves imageBg unset and starts no
        // download.
        click(images, 1);
        Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(VipActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(14, intent.getIntExtra("type", 0));
        assertNull("not applied", panel.imageBg);
        assertFalse("not downloaded", BackgroundManager.getMaterialFile(BackgroundManager.getBgImages().get(1)).exists());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Opens the editor on a 320x240 clip, gives the drawer its surface, then opens the canvas
     * panel from its menu.
     */
    private void open() throws Exception {
        // 10,000,000 µs is the clip length given to the editor, and tv_menu_crop opens the canvas
        // panel.
        screen.open(EditorScreen.video(CLIP, 10000000));
        screen.press(R.id.tv_menu_crop);
        // The panel is a private field of the activity, read by reflection.
        panel = ReflectionHelpers.getField(screen.activity, "cropPanel");
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.cl_crop_panel).getVisibility());
    }

    // Reads after onGlThread so the matrix reflects work already sent to the drawer, and clones it
    // so later changes don't alter the copy.
    private float[] textureMatrix() throws InterruptedException {
        onGlThread(screen.drawer);
        return ReflectionHelpers.<float[]>getField(screen.drawer, "textureMatrix").clone();
    }

    private float[] flipMatrix() throws InterruptedException {
        onGlThread(screen.drawer);
        return ReflectionHelpers.<float[]>getField(screen.drawer, "flipMatrix").clone();
    }

    @SuppressWarnings("unchecked")
    private static List<Float> ratios(RatioAdapter adapter) {
        List<Float> values = new ArrayList<>();
        for (RatioAdapter.Ratio ratio : (List<RatioAdapter.Ratio>) ReflectionHelpers.getField(adapter, "ratios")) {
            values.add(ratio.ratio);
        }
        return values;
    }

    // Float arrays compared with a tolerance of 0.001.
    private static void assertArrayEquals(float[] expected, float[] actual) {
        org.junit.Assert.assertArrayEquals(expected, actual, 0.001f);
    }

    // Down, one move and up at 0, 20 and 40 ms. The single move is why the transform test expects
    // exactly one report. idle(50) lets posted work run.
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x1, y1, 0));
        idle(50);
    }

    /** Two fingers about x = 200, spreading from span0 to span1 apart on a level line. */
    private static void pinch(View view, float span0, float span1) {
        // The first finger goes down alone at the left position, 200 - span0 / 2.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200 - span0 / 2, 100, 0));
        // The second pointer's index, 1, is shifted into the action bits so that it reads as
        // pointer 1 going down.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), span0));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, span1));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), span1));
        // The last finger lifts where finger 0 ended, 200 - span1 / 2, so no movement is added
        // after the pinch.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 200 - span1 / 2, 100, 0));
        idle(50);
    }

    // Builds one two-pointer event, with ids 0 and 1 placed symmetrically about x = 200 on y =
    // 100. For a span of 100 the fingers sit at x 150 and 250.
    private static MotionEvent twoFingers(int action, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 200 + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = 100;
        }
        // Pointer count 2, no meta or button state, precision 1 on both axes, and device, edge
        // flags, source and flags all 0.
        return MotionEvent.obtain(0, 40, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    // Reads the label text of the row at that position.
    private static String label(RecyclerView list, int position) throws Exception {
        return ((TextView) row(list, position).findViewById(R.id.tv_ratio)).getText().toString();
    }
}
