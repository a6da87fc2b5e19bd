package com.prilaren.indie.activity.panel;

import android.app.Application;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.RemoteServer;
import com.prilaren.indie.activity.MainActivity;
import com.prilaren.indie.activity.ResAdActivity;
import com.prilaren.indie.activity.VipActivity;
import com.prilaren.indie.bean.Effect;
import com.prilaren.indie.bean.Filter;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.manager.ResAdManager;
import com.prilaren.indie.manager.ResourceManager;
import com.prilaren.indie.media.FakeMediaExtractor;
import com.prilaren.indie.media.RenderingMediaCodec;
import com.prilaren.indie.media.dispatch.EffectRenderer;
import com.prilaren.indie.media.view.CameraView;
import com.prilaren.indie.util.download.DownloadManager;
import com.prilaren.indie.util.download.DownloadState;
import com.ryzenrise.indie.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Map;

import static com.prilaren.indie.UiHelpers.await;
import static com.prilaren.indie.UiHelpers.click;
import static com.prilaren.indie.UiHelpers.idle;
import static com.prilaren.indie.UiHelpers.name;
import static com.prilaren.indie.UiHelpers.onGlThread;
import static com.prilaren.indie.UiHelpers.row;
import static com.prilaren.indie.UiHelpers.visibleSeekBars;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera screen's AdjustPanel: the effect and filter lists come from the configs,
 * a free item downloads its pack from the stand-in server and, tapped again, reaches the camera's
 * effect renderer; tapping the applied item opens its sliders. The placeholder configs hold a free
 * video effect (tag Video), a locked image effect (tag Image), a free and a locked filter (tag
 * Basic). The downloaded placeholder video is read through the fake extractor as a 320x240 clip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FakeMediaExtractor.class, RenderingMediaCodec.class, RenderingMediaCodec.Textures.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustPanelTest {

    private static final String VIDEO = "placeholder_video_effect.mp4";
    private static final String WARM_LUT = "placeholder_filter_warm_lut.png";

    private RemoteServer server;
    private MainActivity activity;
    private CameraView cameraView;
    private AdjustPanel panel;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.appContext = app;
        Billing.isVip = false;
        ConfigManager.videoDir.mkdirs();
        ConfigManager.filtersDir.mkdirs();
        ConfigManager.sdDir.mkdirs();
        // every test starts with nothing downloaded
        ResourceManager.getInstance().getVideoFile(VIDEO).delete();
        ResourceManager.getInstance().getFilterFile(WARM_LUT).delete();
        ReflectionHelpers.<Map<?, ?>>getField(DownloadManager.getInstance(), "states").clear();
        FakeMediaExtractor.addClip(ResourceManager.getInstance().getVideoFile(VIDEO).getPath(), 320, 240, 20, 50000, 5, false);
        server = RemoteServer.start();

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the screen's own request for the camera, not a screen these tests look for
        shadowOf(activity).getNextStartedActivity();
        cameraView = activity.findViewById(R.id.view_camera);
        showSurface(720, 960);
        panel = new AdjustPanel(activity, cameraView);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        cameraView.releaseView();
    }

    /** The Video category opens first with its group expanded; a free effect downloads, then applies. */
    @Test
    public void freeEffectDownloadsAndApplies() throws Exception {
        panel.showEffectList();
        RecyclerView list = panel.effectList;
        await(() -> list.getAdapter().getItemCount() == 3);
        // None, the return row of the open group, then the group's effect
        assertEquals("Video", name(list, 1));
        assertEquals("Video Overlay", name(list, 2));

        click(list, 2);
        File video = ResourceManager.getInstance().getVideoFile(VIDEO);
        await(() -> video.exists() && !new File(video.getPath() + "temp").exists()
                && progress(list, 2).getVisibility() == View.GONE);
        assertNull("downloading only", panel.selectedEffect);

        click(list, 2);
        onGlThread(cameraView);
        Effect effect = panel.selectedEffect;
        assertNotNull(effect);
        assertEquals("Video Overlay", effect.displayName);
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.iv_select).getVisibility());
        EffectRenderer renderer = renderer();
        assertNotNull("video layer", ReflectionHelpers.getField(renderer, "effectVideoPlayer"));
        await(() -> ReflectionHelpers.<Boolean>getField(renderer, "videoFrameReady"));
        assertEquals(1f, (float) ReflectionHelpers.getField(renderer, "videoOpacityScale"), 0.001f);
    }

    /** The All category lists every filter; a free LUT downloads, then applies at 80%. */
    @Test
    public void freeFilterDownloadsAndApplies() throws Exception {
        applyWarmFilter();
        EffectRenderer renderer = renderer();
        assertTrue("LUT texture", (int) ReflectionHelpers.getField(renderer, "lutTextureId") != -1);
        assertEquals(0.8f, (float) ReflectionHelpers.getField(renderer, "lutIntensity"), 0.001f);
    }

    /** Tapping the applied filter opens its slider, whose value reaches the renderer. */
    @Test
    public void sliderValuesReachTheRenderer() throws Exception {
        applyWarmFilter();
        click(panel.filterList, 2);
        View adjust = activity.findViewById(R.id.cl_adjust_panel);
        assertEquals(View.VISIBLE, adjust.getVisibility());
        List<SeekBar> bars = visibleSeekBars(activity);
        assertEquals(1, bars.size());
        assertEquals(80, bars.get(0).getProgress());

        bars.get(0).setProgress(30);
        onGlThread(cameraView);
        assertEquals(0.3f, (float) ReflectionHelpers.getField(renderer(), "lutIntensity"), 0.001f);
        assertEquals(30, panel.getFilterCache(panel.selectedFilter).filterProgress);
    }

    /** Cancel puts back the values the sliders had when they opened; Done keeps the new ones. */
    @Test
    public void cancelRestoresAndDoneKeeps() throws Exception {
        applyVideoEffect();
        RecyclerView list = panel.effectList;
        click(list, 2);
        List<SeekBar> bars = visibleSeekBars(activity);
        assertEquals("texture opacity", 1, bars.size());
        bars.get(0).setProgress(40);
        onGlThread(cameraView);
        assertEquals(0.4f, (float) ReflectionHelpers.getField(renderer(), "videoOpacityScale"), 0.001f);

        activity.findViewById(R.id.iv_adjust_cancel).performClick();
        idle(300);
        onGlThread(cameraView);
        assertEquals(1f, (float) ReflectionHelpers.getField(renderer(), "videoOpacityScale"), 0.001f);
        assertEquals(100, panel.getEffectCache(panel.selectedEffect).textureOpacityProgress);
        assertEquals(View.GONE, activity.findViewById(R.id.cl_adjust_panel).getVisibility());
        assertTrue(panel.isEffectListVisible());

        click(list, 2);
        visibleSeekBars(activity).get(0).setProgress(40);
        activity.findViewById(R.id.iv_adjust_done).performClick();
        idle(300);
        onGlThread(cameraView);
        assertEquals(0.4f, (float) ReflectionHelpers.getField(renderer(), "videoOpacityScale"), 0.001f);
        assertEquals(40, panel.getEffectCache(panel.selectedEffect).textureOpacityProgress);
    }

    /** Each category holds the items whose tag is one of its groups; a tab switches the list. */
    @Test
    public void categoriesGroupItemsByTag() throws Exception {
        panel.showEffectList();
        RecyclerView categories = ReflectionHelpers.getField(panel, "effectCategoryList");
        await(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);
        assertEquals("Video", name(categories, 0));
        assertEquals("Image", name(categories, 1));

        click(categories, 1);
        RecyclerView list = panel.effectList;
        // a tab shows the category's groups closed: None and one row per tag
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Image", name(list, 1));
        click(list, 1);
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Texture Overlay", name(list, 2));

        panel.showFilterList();
        RecyclerView filters = panel.filterList;
        // All: both Basic filters, the Basic group open
        await(() -> filters.getAdapter().getItemCount() == 4);
        assertEquals("Warm", name(filters, 2));
        assertEquals("Cool", name(filters, 3));
    }

    /**
     * A locked item sends an unpaid user to the res-ad showcase (ad config for its tag and ad mode
     * 1) or else to the purchase screen, type 3 for effects and 2 for filters, and is not applied.
     */
    @Test
    public void lockedItemsOpenThePurchasePaths() throws Exception {
        panel.showEffectList();
        RecyclerView categories = ReflectionHelpers.getField(panel, "effectCategoryList");
        await(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);
        click(categories, 1);
        RecyclerView list = panel.effectList;
        await(() -> list.getAdapter().getItemCount() == 2);
        click(list, 1);
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.iv_menu_vip).getVisibility());

        click(list, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (ResAdManager.findAdConfig("Image") != null && ResAdManager.getResAdMode() == 1) {
            assertEquals(ResAdActivity.class.getName(), intent.getComponent().getClassName());
        } else {
            assertEquals(VipActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(3, intent.getIntExtra("type", 0));
        }
        assertNull(panel.selectedEffect);
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.iv_select).getVisibility());

        panel.showFilterList();
        RecyclerView filters = panel.filterList;
        await(() -> filters.getAdapter().getItemCount() == 4);
        click(filters, 3);
        intent = shadowOf(activity).getNextStartedActivity();
        if (ResAdManager.findAdConfig("Basic") != null && ResAdManager.getResAdMode() == 1) {
            assertEquals(ResAdActivity.class.getName(), intent.getComponent().getClassName());
        } else {
            assertEquals(VipActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(2, intent.getIntExtra("type", 0));
        }
        assertNull(panel.selectedFilter);

        // a VIP user downloads and gets the same filter instead
        Billing.isVip = true;
        click(filters, 3);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The item's progress bar follows the download state of its pack: hidden when present, shown
     * idle when missing (only inside the open group), shown busy while downloading.
     */
    @Test
    public void itemShowsItsDownloadState() throws Exception {
        panel.showEffectList();
        RecyclerView list = panel.effectList;
        await(() -> list.getAdapter().getItemCount() == 3);
        Map<String, DownloadState> states = ReflectionHelpers.getField(DownloadManager.getInstance(), "states");
        String url = ResourceManager.getInstance().getVideoUrl(VIDEO);

        View bar = progress(list, 2);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertFalse(bar.isSelected());

        states.put(url, DownloadState.ING);
        list.getAdapter().notifyItemChanged(2);
        idle(100);
        bar = progress(list, 2);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue("busy", bar.isSelected());

        // the group's row at root level hides a missing pack
        states.remove(url);
        row(list, 1).performClick();
        idle(100);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, progress(list, 1).getVisibility());

        click(list, 1);
        await(() -> list.getAdapter().getItemCount() == 3);
        click(list, 2);
        await(() -> progress(list, 2).getVisibility() == View.GONE);
        assertSame(DownloadState.SUCCESS, ResourceManager.getInstance().ensureEffect(
                ReflectionHelpers.<List<Effect>>getField(list.getAdapter(), "visibleEffects").get(1)));
    }

    // ------------------------------------------------------------------ helpers

    private void applyVideoEffect() throws Exception {
        panel.showEffectList();
        RecyclerView list = panel.effectList;
        await(() -> list.getAdapter().getItemCount() == 3);
        click(list, 2);
        File video = ResourceManager.getInstance().getVideoFile(VIDEO);
        await(() -> video.exists() && !new File(video.getPath() + "temp").exists()
                && progress(list, 2).getVisibility() == View.GONE);
        click(list, 2);
        onGlThread(cameraView);
        assertNotNull(panel.selectedEffect);
    }

    private void applyWarmFilter() throws Exception {
        panel.showFilterList();
        RecyclerView list = panel.filterList;
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Warm", name(list, 2));
        click(list, 2);
        File lut = ResourceManager.getInstance().getFilterFile(WARM_LUT);
        await(() -> lut.exists() && progress(list, 2).getVisibility() == View.GONE);
        assertNull("downloading only", panel.selectedFilter);
        click(list, 2);
        onGlThread(cameraView);
        Filter filter = panel.selectedFilter;
        assertNotNull(filter);
        assertEquals("Warm", filter.showName);
    }

    private EffectRenderer renderer() {
        return ReflectionHelpers.getField(cameraView, "renderer2");
    }

    private static View progress(RecyclerView list, int position) {
        try {
            return row(list, position).findViewById(R.id.pb_download);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The surface callbacks a window would send, so the view's GL thread and renderer start. */
    private void showSurface(int width, int height) throws Exception {
        SurfaceHolder holder = cameraView.getHolder();
        cameraView.surfaceCreated(holder);
        cameraView.surfaceChanged(holder, 0, width, height);
        onGlThread(cameraView);
    }
}
