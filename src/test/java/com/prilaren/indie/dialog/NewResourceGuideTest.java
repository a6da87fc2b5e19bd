package com.prilaren.indie.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.RemoteServer;
import com.prilaren.indie.activity.VipActivity;
import com.prilaren.indie.bean.NewResource;
import com.prilaren.indie.bean.VersionConfig;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.manager.NewResourceManager;
import com.prilaren.indie.status.ExportManager;
import com.prilaren.indie.util.http.HttpUtil;
import com.prilaren.indie.view.GuideRippleView;
import com.prilaren.indie.view.VideoTextureView;
import com.ryzenrise.indie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The what's-new dialog (over the stand-in server's new/ folder) and the guide on the gallery
 * button, shown from a plain activity the way the camera screen's join does it, then the rules
 * that keep each from showing again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class NewResourceGuideTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyApplication.appContext = app;
        // each test has its own files and preferences; the managers keep theirs in statics
        ConfigManager.configDir = new File(app.getFilesDir(), "config");
        ConfigManager.configDir.mkdirs();
        ReflectionHelpers.setStaticField(NewResourceManager.class, "configFile", new File(ConfigManager.configDir, "new_res_config.json"));
        ReflectionHelpers.setStaticField(NewResourceManager.class, "newResDir", new File(app.getFilesDir(), "new"));
        ReflectionHelpers.setStaticField(NewResourceManager.class, "statusPrefs", null);
        ReflectionHelpers.setStaticField(NewResourceManager.class, "statusEditor", null);
        ReflectionHelpers.setStaticField(NewResourceManager.class, "newResource", null);
        ReflectionHelpers.setStaticField(ExportManager.class, "instance", null);
        Billing.hasSubscription = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A newer config from the server brings its media into filesDir/new; on the launch the
     * rule allows, the dialog pages through them (an image, a video), and "Free with PRO" leads
     * to the purchase screen (type 13, the item's name), "Try it" for a pro user and the close
     * icon to the item itself.
     */
    @Test
    public void whatsNewShowsTheNewResourcesAndLeadsToThemOrVip() throws Exception {
        RemoteServer server = RemoteServer.start();
        try {
            VersionConfig versionConfig = new VersionConfig();
            versionConfig.newResConfigVersion = 2;
            NewResourceManager.updateConfigVersion(versionConfig);
            awaitIdle();
        } finally {
            server.stop();
        }
        List<NewResource.NewResourceItem> items = NewResourceManager.getNewResourceItems(false);
        assertEquals(2, items.size());
        assertTrue(NewResourceManager.isAllResourcesDownloaded(items));
        assertEquals(2, ConfigManager.getInstance().getPrefInt("newResConfigVersion"));

        // a fresh config starts the count again, so a later launch may show it
        assertTrue(NewResourceManager.shouldShowLaunchPrompt(6));

        List<NewResource.NewResourceItem> tried = new ArrayList<>();
        List<NewResource.NewResourceItem> used = new ArrayList<>();
        NewResourceDialog dialog = showWhatsNew(6, items, tried, used);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());

        assertEquals("Texture Overlay", text(dialog, R.id.tv_title));
        assertEquals("A new image effect", text(dialog, R.id.tv_tip));
        assertEquals(app.getString(R.string.new_free_width_pro), text(dialog, R.id.tv_done));
        LinearLayout pointers = dialog.findViewById(R.id.ll_pointer);
        assertEquals(2, pointers.getChildCount());
        assertTrue(pointers.getChildAt(0).isSelected());

        ViewPager pager = dialog.findViewById(R.id.vp_show);
        assertTrue(media(pager, 0) instanceof ImageView);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(media(pager, 1) instanceof VideoTextureView);
        assertEquals("Basic Filters", text(dialog, R.id.tv_title));
        assertTrue(pointers.getChildAt(1).isSelected());
        assertFalse(pointers.getChildAt(0).isSelected());

        // locked: the purchase screen, named after the item
        dialog.findViewById(R.id.tv_done).performClick();
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(13, vip.getIntExtra("type", 0));
        assertEquals("Basic", vip.getStringExtra("logTag"));
        assertTrue(tried.isEmpty());

        // the close icon closes and hands the current item on
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, used.size());
        assertEquals(NewResource.ResourceType.FILTER, used.get(0).type);
        assertEquals("Basic", used.get(0).resName);

        // a pro user is offered the item itself
        Billing.hasSubscription = true;
        NewResourceDialog proDialog = showWhatsNew(8, items, tried, used);
        assertEquals(app.getString(R.string.new_try_it), text(proDialog, R.id.tv_done));
        proDialog.findViewById(R.id.tv_done).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(proDialog.isShowing());
        assertEquals(1, tried.size());
        assertEquals("Image", tried.get(0).resName);
        assertEquals(NewResource.ResourceType.EFFECT, tried.get(0).type);
    }

    /**
     * The guide centres its ripple and the gallery's latest picture (22 dp, bordered) on the
     * gallery button's centre, and "Got it" closes it.
     */
    @Test
    public void guideMarksTheGalleryButton() throws Exception {
        File picture = new File(app.getFilesDir(), "latest.png");
        Files.copy(new File("stubs/remote/new/new_placeholder_1.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);

        GuideDialog guide = showGuide(100, 500, picture.getPath());
        assertNotNull(guide);
        shadowOf(Looper.getMainLooper()).idle();

        GuideRippleView ripple = guide.findViewById(R.id.view_guid_ripple);
        assertEquals(View.VISIBLE, ripple.getVisibility());
        RelativeLayout.LayoutParams rippleLp = (RelativeLayout.LayoutParams) ripple.getLayoutParams();
        assertEquals(100 - ripple.getWidth() / 2, rippleLp.leftMargin);
        assertEquals(500 - ripple.getHeight() / 2, rippleLp.topMargin);
        assertTrue(ripple.getWidth() > 0);

        View image = guide.findViewById(R.id.iv_guid_gallery);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(22, image.getLayoutParams().width);
        RelativeLayout.LayoutParams imageLp = (RelativeLayout.LayoutParams) image.getLayoutParams();
        assertEquals(100 - 11, imageLp.leftMargin);
        assertEquals(500 - 11, imageLp.topMargin);

        guide.findViewById(R.id.tv_done).performClick();
        assertFalse(guide.isShowing());
    }

    /**
     * Once-only rules: the guide's flag is cleared when it shows, so the next start of the camera
     * screen passes it by; the what's-new dialog, once recorded as shown, waits two launches and
     * stops after its fourth count, and the first launch only counts.
     */
    @Test
    public void neitherShowsAgainOnceSeen() {
        assertTrue(ExportManager.getInstance().getFlag("galleryGuide", true));
        assertNotNull(showGuide(50, 50, null));
        assertFalse(ExportManager.getInstance().getFlag("galleryGuide", true));
        assertNull(showGuide(50, 50, null));

        assertFalse(NewResourceManager.shouldShowLaunchPrompt(0));
        assertFalse(NewResourceManager.shouldShowLaunchPrompt(1));
        assertTrue(NewResourceManager.shouldShowLaunchPrompt(2));
        NewResourceManager.recordShown(2);
        assertFalse("not again on the same launch", NewResourceManager.shouldShowLaunchPrompt(2));
        assertFalse(NewResourceManager.shouldShowLaunchPrompt(3));
        assertTrue(NewResourceManager.shouldShowLaunchPrompt(4));
        NewResourceManager.recordShown(4);
        assertTrue(NewResourceManager.shouldShowLaunchPrompt(6));
        NewResourceManager.recordShown(6);
        assertFalse(NewResourceManager.shouldShowLaunchPrompt(8));
        assertFalse(NewResourceManager.shouldShowLaunchPrompt(100));
    }

    // ------------------------------------------------------------------ as the camera screen does

    /**
     * The guide shows once: the flag is cleared as it is shown. Returns null when it was seen.
     */
    private GuideDialog showGuide(int x, int y, String imagePath) {
        if (!ExportManager.getInstance().getFlag("galleryGuide", true)) {
            return null;
        }
        ExportManager.getInstance().setFlag("galleryGuide", false);
        GuideDialog guide = new GuideDialog(activity).setGuidePosition(0, x, y).setImagePath(imagePath);
        guide.show();
        shadowOf(Looper.getMainLooper()).idle();
        return guide;
    }

    /**
     * Records the show for the launch, then "Try it"/"Free with PRO" tries the item for a pro
     * user or opens the purchase screen; the close icon hands the item on.
     */
    private NewResourceDialog showWhatsNew(int launchCount, List<NewResource.NewResourceItem> items,
                                           List<NewResource.NewResourceItem> tried, List<NewResource.NewResourceItem> used) {
        NewResourceManager.recordShown(launchCount);
        NewResourceDialog dialog = new NewResourceDialog(activity);
        dialog.setItems(items).setListener(new NewResourceDialog.ResourceListener() {
            @Override
            public void onTry(NewResource.NewResourceItem item) {
                if (!Billing.hasSubscription) {
                    VipActivity.launch(activity, 13, item.type == NewResource.ResourceType.MULTI ? "合集_" + dialog.primaryResourceName() : item.resName);
                    return;
                }
                dialog.dismiss();
                tried.add(item);
            }

            @Override
            public void onUse(NewResource.NewResourceItem item) {
                used.add(item);
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The media view of the pager's page at index (pages are FrameLayout > FrameLayout > media). */
    private static View media(ViewPager pager, int index) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            FrameLayout page = (FrameLayout) pager.getChildAt(i);
            FrameLayout container = (FrameLayout) page.getChildAt(0);
            View media = container.getChildAt(0);
            if (index == 0 && media instanceof ImageView || index == 1 && media instanceof VideoTextureView) {
                return media;
            }
        }
        return null;
    }

    /** Waits until OkHttp has no call queued or running. */
    private static void awaitIdle() throws InterruptedException {
        Dispatcher dispatcher = HttpUtil.getInstance().getClient().dispatcher();
        long end = System.currentTimeMillis() + 15000;
        do {
            Thread.sleep(50);
        } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 && System.currentTimeMillis() < end);
    }
}
