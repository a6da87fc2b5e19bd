/*
 * Sets up the application at process start. onCreate stores the application context and the
 * release-channel flag in statics, then initializes the shader utility, the common ad and config
 * SDK, and AppSetup. It hands native library loading and deferred module setup to
 * ThreadUtils.runOnBackground, then starts ModuleStarter and ViewHelper. Other code reads the
 * static flags to learn whether the native libraries loaded. The class also forwards memory
 * pressure to Glide and pins the font scale of returned resources to 1.0.
 */
package com.prilaren.indie;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.prilaren.CommonSdk;
import com.prilaren.CommonSdkConfig;
import com.prilaren.config.AdConfig;
import com.prilaren.config.ConfigLoadCallback;
import com.prilaren.config.ConfigUpdateCallback;
import com.prilaren.config.ExtraConfig;
import com.prilaren.feedback.VersionType;
import com.prilaren.helper.ViewHelper;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.manager.MediaFiles;
import com.prilaren.indie.manager.ModuleStarter;
import com.prilaren.indie.status.ExportManager;
import com.prilaren.indie.util.AppSetup;
import com.prilaren.indie.util.CpuUtils;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.utils.EncryptShaderUtil;

public class MyApplication extends MultiDexApplication {

    /**
     * Starts true and becomes false only when a library load or initFFMPEG throws an Error;
     * together with nativeReady, false and true means loading failed, while true and false means
     * loading has not finished.
     */
    public static boolean nativeAvailable = true;

    public static Context appContext;

    public static boolean isReleaseChannel;

    public static boolean nativeReady;

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        // Reference comparison against the release constant, copied into a static for quick access
        // elsewhere.
        isReleaseChannel = BuildChannel.channel == BuildChannel.release;

        // 初始化加密shader工具
        EncryptShaderUtil.instance.init(appContext,true);

        CommonSdk.init(appContext, new CommonSdkConfig(
                "ca-app-pub-0000000000000000/0000000000",
                "ca-app-pub-0000000000000000/0000000001",
                "",
                "",
                true,
                false,
                false,
                "ca-app-pub-0000000000000000~0000000000",
                "YOUR_APP_KEY",
                "intromaker",
                new ExtraConfig(null, null, "wsb"),
                VersionType.VERSION_GP
        ), new ConfigLoadCallback() {
            @Override
            public void onResult(boolean showAd, @Nullable AdConfig adConfig) {

            }
        }, new ConfigUpdateCallback() {
            @Override
            public void onResult(boolean showAd, @Nullable AdConfig adConfig) {

            }
        });

        AppSetup.init();
        // Queued before initSdkTasks; onCreate does not wait for either task, so nativeReady may
        // still be false when later startup steps run.
        postNativeLoad();

        initSdkTasks();

        ModuleStarter.start(this);

        // 初始化ViewHelper
        ViewHelper.init(isReleaseChannel,this);
    }

    private void initSdkTasks() {
        ThreadUtils.runOnBackground(MyApplication::initDeferredModules);
    }

    private static void initDeferredModules() {
        // The count is read before incrementLaunchCount, so exportLevel holds the value stored
        // before this launch is counted.
        AppConfig.exportLevel = ExportManager.getInstance().getLaunchCount(0);
        ExportManager.getInstance().incrementLaunchCount();
        MediaFiles.clearTempDir();
        ConfigManager.getInstance().load();
        Billing.init(appContext);
        CpuUtils.init();
    }

    private void postNativeLoad() {
        ThreadUtils.runOnBackground(this::loadNativeLibraries);
    }

    private void loadNativeLibraries() {
        try {
            // Libraries load in this fixed order, and the first failure skips the rest; native-lib
            // comes last because initFFMPEG is declared native on this class.
            System.loadLibrary("avcodec-57");
            System.loadLibrary("avfilter-6");
            System.loadLibrary("avutil-55");
            System.loadLibrary("swresample-2");
            System.loadLibrary("avformat-57");
            System.loadLibrary("opencv_java4");
            System.loadLibrary("native-lib");

            initFFMPEG();

            nativeReady = true;
        } catch (Error e) {
            nativeAvailable = false;
        }
    }

    private native void initFFMPEG();

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the system trim level to Glide so it shrinks its caches to match.
        Glide.get(this).trimMemory(level);
        Log.e("MyApplication", "onTrimMemory");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
        Log.e("MyApplication", "onLowMemory");
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // Forces a font scale of 1.0 so the user's system font size does not resize text; the
        // configuration is rewritten only when the scale differs.
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
