/*
 * One test runs two app starts in sequence: the first loads the config from RemoteServer until the
 * stored resAdConfigVersion reaches 2 and the HTTP client is idle. The server is then stopped, and
 * ResAdManager.init reads the stored config as the next start would. The showcase is launched from
 * a plain Activity the way the camera panels do, and the intent that start() produced is used to
 * build the real ResAdActivity. The test then checks the list and the VIP intent, whose event
 * arrays start with the caller's events. UiHelpers.billingApp supplies the application.
 */
package com.prilaren.indie.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.RemoteServer;
import com.prilaren.indie.bean.ResAdConfig;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.manager.ResAdManager;
import com.prilaren.indie.util.http.HttpUtil;
import com.ryzenrise.indie.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.Dispatcher;

import static com.prilaren.indie.UiHelpers.billingApp;
import static com.prilaren.indie.activity.SplashActivityTest.idle;
import static com.prilaren.indie.activity.VipActivityTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The res-ad config comes from the server at one start and is read at the next; for a locked
 * item whose tag has a config, the showcase shows the pack and leads to the purchase screen (type
 * 15) with the caller's events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResAdActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = billingApp();
        // ButterKnife's static click guard is re-armed so the taps below are not swallowed.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @Test
    public void showcaseLeadsToVip() throws Exception {
        RemoteServer server = RemoteServer.start();
        try {
            ConfigManager.getInstance().load();
            Dispatcher http = HttpUtil.getInstance().getClient().dispatcher();
            // Version 2 is the one RemoteServer serves, and the zero-calls check ensures nothing
            // is still downloading.
            await(() -> ConfigManager.getInstance().getPrefInt("resAdConfigVersion") == 2
                    && http.runningCallsCount() + http.queuedCallsCount() == 0);
        } finally {
            // The server is stopped before init, so the config can only come from what the first
            // start stored.
            server.stop();
        }
        ResAdManager.init();
        ResAdConfig config = ResAdManager.findAdConfig("Image");
        assertNotNull(config);
        // The user is not VIP, so the item with the "Image" tag counts as locked and gets the
        // showcase.
        assertFalse(Billing.isVip);

        // what the effect and filter panels do for a locked item with this tag
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        // The first two strings are the caller's enter and unlock events, and the last two are its
        // compound enter and unlock names; all four reappear at the front of the VIP intent's
        // arrays.
        ResAdActivity.start(camera, config, "enter", "unlock", "indiea&拍摄&特效&进入", "indiea&拍摄&特效&解锁");
        // The showcase is built from the intent that start() fired, so it receives exactly the
        // extras start() put.
        ResAdActivity showcase = Robolectric.buildActivity(ResAdActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        idle(100);
        RecyclerView list = showcase.findViewById(R.id.rv_images);
        // The list holds one header row followed by one row per resource item in the config.
        assertEquals(1 + config.resItems.size(), list.getAdapter().getItemCount());
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_res_title);
        // The header title is "New: " followed by the tag.
        assertEquals("New: Image", title.getText().toString());
        TextView item = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name);
        assertEquals(config.resItems.get(0).name, item.getText().toString());

        showcase.findViewById(R.id.ll_subscription).performClick();
        idle(100);
        Intent vip = shadowOf(showcase).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(15, vip.getIntExtra("type", -1));
        // The enter events are the caller's two followed by two added by the showcase, and the
        // unlock events are the caller's two followed by one added.
        assertArrayEquals(new String[]{"enter", "indiea&拍摄&特效&进入", "indiea&资源展示&特效&进入", "资源展示页面_点击_进入内购"},
                vip.getStringArrayExtra("enterEvents"));
        assertArrayEquals(new String[]{"unlock", "indiea&拍摄&特效&解锁", "indiea&资源展示&特效&解锁"},
                vip.getStringArrayExtra("unlockEvents"));

        showcase.findViewById(R.id.iv_back).performClick();
        assertTrue(showcase.isFinishing());
    }
}
