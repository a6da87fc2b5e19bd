package com.prilaren.indie;

import android.app.Application;

import com.prilaren.indie.bean.BgImage;
import com.prilaren.indie.manager.BackgroundManager;
import com.prilaren.indie.util.download.DownloadState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * An on-demand download (a background material) from the stand-in server lands in its
 * directory and ends SUCCESS; a file the server lacks ends FAIL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceDownloadTest {

    private RemoteServer server;

    @Before
    public void setUp() throws Exception {
        // The app context is set before createDirectories and the later file lookups run.
        MyApplication.appContext = RuntimeEnvironment.getApplication();
        BackgroundManager.createDirectories();
        server = RemoteServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void materialDownloads() throws Exception {
        BgImage bgImage = bgImage("bg_material_1.png");
        File file = BackgroundManager.getMaterialFile(bgImage);
        // The result of delete is ignored, so the test works whether or not an earlier run left
        // the file behind.
        file.delete();
        // This checks the starting point: with no file, the material counts as missing.
        assertEquals(DownloadState.FAIL, BackgroundManager.ensureMaterial(bgImage));

        List<DownloadState> states = download(bgImage);
        // Only the last state matters; earlier ones are ING progress reports.
        assertEquals(DownloadState.SUCCESS, states.get(states.size() - 1));
        // The downloaded bytes must equal the stub the server serves.
        assertArrayEquals(Files.readAllBytes(new File("stubs/remote/background/materials/bg_material_1.png").toPath()),
                Files.readAllBytes(file.toPath()));
        assertEquals(DownloadState.SUCCESS, BackgroundManager.ensureMaterial(bgImage));
    }

    @Test
    public void missingMaterialFails() throws Exception {
        BgImage bgImage = bgImage("no_such_material.png");
        List<DownloadState> states = download(bgImage);
        assertEquals(DownloadState.FAIL, states.get(states.size() - 1));
        // A failed download leaves no partial file at the material's path.
        assertFalse(BackgroundManager.getMaterialFile(bgImage).exists());
        assertEquals(DownloadState.FAIL, BackgroundManager.ensureMaterial(bgImage));
    }

    private static BgImage bgImage(String material) {
        BgImage bgImage = new BgImage();
        bgImage.material = material;
        return bgImage;
    }

    /** Starts the download and collects its states up to the final one. */
    private static List<DownloadState> download(BgImage bgImage) throws InterruptedException {
        List<DownloadState> states = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        // The listener can run off the test thread, so the list is guarded by its own lock.
        BackgroundManager.downloadMaterialAsync(bgImage, (key, current, total, state) -> {
            synchronized (states) {
                states.add(state);
            }
            // Any state other than ING is final. With a count of 1, any extra countDown calls do
            // nothing.
            if (state != DownloadState.ING) {
                done.countDown();
            }
        });
        // The test fails if no final state arrives within 15 seconds.
        assertTrue(done.await(15, TimeUnit.SECONDS));
        // the listener hears the end before the call finishes; the state map is settled after
        RemoteConfigTest.awaitIdle();
        synchronized (states) {
            // The list is copied under the lock so later callbacks cannot change what the test
            // asserts on.
            return new ArrayList<>(states);
        }
    }
}
