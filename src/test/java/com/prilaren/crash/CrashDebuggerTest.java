package com.prilaren.crash;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.prilaren.crash.bean.CrashLog;
import com.prilaren.utils.FileUtil;
import com.prilaren.utils.SharedContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On the debug channel, CrashDebugger.install records an uncaught exception on a thread, and a
 * main thread that handles nothing for longer than the watchdog's 5 s, as entries of
 * filesDir/debug_crash_record.json that the recorder reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashDebuggerTest {

    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void setUp() throws Exception {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        SharedContext.context = RuntimeEnvironment.getApplication();
        CrashRecorderTestSupport.resetRecorder();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    @Test
    public void installedHandlerRecordsCrashAndWatchdogRecordsAnr() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashDebugger.install(true, app);
        // the lifecycle tracker names the resumed activity
        Robolectric.buildActivity(Activity.class).setup();

        // an uncaught exception on a thread
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "worker");
        worker.start();
        worker.join(5000);

        List<CrashLog> crashes = CrashRecorderTestSupport.query(false, true);
        assertEquals(1, crashes.size());
        assertEquals("java.lang.IllegalStateException", crashes.get(0).exception.exceptionClass);
        assertEquals(1, crashes.get(0).crashCount);
        File file = new File(app.getFilesDir(), "debug_crash_record.json");
        assertTrue(file.exists());
        assertTrue(FileUtil.readFile(file.getPath()).contains("boom"));

        // read back by a new recorder from the file
        CrashRecorderTestSupport.resetRecorder();
        List<CrashLog> reread = CrashRecorderTestSupport.query(false, true);
        assertEquals(1, reread.size());
        assertTrue(reread.get(0).exception.getStackTraceContent().startsWith("boom\nat "));

        // while the main thread keeps handling messages, no ANR
        long end = System.nanoTime() + 5_500_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(CrashRecorderTestSupport.query(false, false).isEmpty());

        // now the main thread handles nothing (it sleeps) past the next 5 s check
        List<CrashLog> anrs = null;
        end = System.nanoTime() + 12_000_000_000L;
        while (System.nanoTime() < end) {
            Thread.sleep(500);
            anrs = CrashRecorderTestSupport.query(false, false);
            if (!anrs.isEmpty()) break;
        }
        assertFalse("no ANR recorded", anrs.isEmpty());
        CrashLog anr = anrs.get(0);
        assertEquals(1, anr.type);
        assertEquals(Activity.class.getCanonicalName(), anr.anr.activity);
        assertTrue(anr.anr.getStackTraceContent().contains("CrashDebuggerTest"));
    }
}
