package com.prilaren.indie;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prilaren.indie.bean.VersionConfig;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.util.http.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * ConfigManager's start-up refresh. Without the server the bundled configs stay; with the
 * stand-in server the configs whose remote version is newer are downloaded into filesDir/config.
 * A plain Application keeps MyApplication's own start-up from racing the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteConfigTest {

    private static final File REMOTE = new File("stubs/remote/config_265");

    @Test
    public void refreshFetchesNewerConfigs() throws Exception {
        MyApplication.appContext = RuntimeEnvironment.getApplication();
        ConfigManager config = ConfigManager.getInstance();
        File filters = new File(ConfigManager.configDir, "filters_config.json");
        String bundled = asset("config/filters_config.json");
        int bundledVersion = config.getVersionConfig().filterVersion;

        // no server: the request fails and the bundled copy stays
        config.load();
        awaitIdle();
        assertEquals(bundledVersion, config.getPrefInt("filter_version"));
        assertEquals(bundled, new String(Files.readAllBytes(filters.toPath()), StandardCharsets.UTF_8));

        RemoteServer server = RemoteServer.start();
        try {
            config.load();
            awaitIdle();
        } finally {
            server.stop();
        }
        int remoteVersion = new ObjectMapper()
                .readValue(new File(REMOTE, "version_config.json"), VersionConfig.class).filterVersion;
        assertTrue(remoteVersion > bundledVersion);
        assertEquals(remoteVersion, config.getPrefInt("filter_version"));
        assertEquals(new String(Files.readAllBytes(new File(REMOTE, "filters_config.json").toPath()), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(filters.toPath()), StandardCharsets.UTF_8));
    }

    /** Waits until OkHttp has no call queued or running (a callback that starts a call counts as running). */
    static void awaitIdle() throws InterruptedException {
        Dispatcher dispatcher = HttpUtil.getInstance().getClient().dispatcher();
        long end = System.currentTimeMillis() + 15000;
        do {
            Thread.sleep(50);
        } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 && System.currentTimeMillis() < end);
    }

    private static String asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
