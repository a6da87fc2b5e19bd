package com.prilaren.indie;

import android.app.Application;
import android.content.Context;

import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.util.CpuUtils;
import com.prilaren.utils.SharedContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * MyApplication.onCreate loads the native libraries in the background (from java.library.path,
 * target/native) and sets nativeReady, and its deferred modules load the configs (the CPU lists
 * among them) and billing, which a purchase kept in a setting does not unlock.
 * The application is started here by hand, once, from clean flags: the runner's own application
 * is a plain one, so no earlier start-up of this JVM can stand in for this one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStartupTest {

    @Test
    public void onCreateLoadsNativeLibrariesAndConfig() throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        MyApplication app = new MyApplication();
        ReflectionHelpers.callInstanceMethod(app, "attachBaseContext",
                ClassParameter.from(Context.class, host.getBaseContext()));
        MyApplication.nativeReady = false;
        MyApplication.nativeAvailable = true;
        CpuUtils.cpuConfig = null;
        // a purchase kept in a setting passes no VIP check: only the store's answer does
        host.getSharedPreferences("billing", Context.MODE_PRIVATE).edit()
                .putStringSet("owned_skus", Collections.singleton("com.ryzenrise.indie.yearly")).commit();

        app.onCreate();

        assertSame(app.getApplicationContext(), MyApplication.appContext);
        assertSame(MyApplication.appContext, SharedContext.context);
        assertTrue(MyApplication.isReleaseChannel);

        await(() -> MyApplication.nativeReady || !MyApplication.nativeAvailable);
        assertTrue("a native library failed to load", MyApplication.nativeAvailable);
        assertTrue(MyApplication.nativeReady);

        // the deferred modules end with the CPU lists, after the configs and billing
        await(() -> CpuUtils.cpuConfig != null);
        assertTrue(CpuUtils.cpuConfig.highList.contains("HisiliconKirin990"));
        assertTrue(CpuUtils.cpuConfig.mediumList.contains("QualcommTechnologies,IncSDM660"));
        assertTrue(new File(ConfigManager.configDir, "filters_config.json").exists());
        assertFalse(Billing.isVip);
        assertFalse(Billing.isUnlocked);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }
}
