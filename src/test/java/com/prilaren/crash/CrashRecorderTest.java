/*
 * Tests the rules that CrashRecorder follows for each kind of record, through its singleton. The
 * singleton is dropped before each test. Records and flushes are queued, and
 * CrashRecorderTestSupport.query waits for them. One test shows that recording the same crash, or
 * the same ANR activity and stack, again raises crashCount instead of adding an entry. Different
 * input adds a newer entry that is listed first, and a null throwable or stack is ignored. The
 * last test shows a resolved flag being written to debug_crash_record.json and filtered on, and
 * surviving a reload from that file.
 */
package com.prilaren.crash;

import android.app.Application;

import com.prilaren.crash.bean.CrashLog;
import com.prilaren.utils.FileUtil;
import com.prilaren.utils.SharedContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The recorder's rules: duplicates are counted, entries are split by kind and resolved flag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashRecorderTest {

    @Before
    public void setUp() throws Exception {
        // The context is set before the singleton is dropped, so the next getInstance() is built
        // over this test's application.
        SharedContext.context = RuntimeEnvironment.getApplication();
        CrashRecorderTestSupport.resetRecorder();
    }

    private static Throwable thrownAt(int site, String message) {
        // two call sites (two lines) give two different stack traces
        if (site == 0) {
            return new IllegalArgumentException(message);
        }
        return new IllegalArgumentException(message);
    }

    @Test
    public void sameExceptionIsCountedOtherIsNewEntry() throws Exception {
        CrashRecorder recorder = CrashRecorder.getInstance();
        Throwable e = thrownAt(0, "bad");
        final CountDownLatch written = new CountDownLatch(1);
        final AtomicBoolean ok = new AtomicBoolean();
        // The callback reports whether the write succeeded. The latch lets the test wait up to 10
        // s for it.
        recorder.recordCrash(e, result -> {
            ok.set(result);
            written.countDown();
        });
        assertTrue(written.await(10, TimeUnit.SECONDS));
        assertTrue(ok.get());
        // The very same Throwable a second time, so the first entry's count goes to 2 instead of a
        // new entry being made.
        recorder.recordCrash(e, null);
        // The query waits for the queued writes, so the sleep below starts only after they are
        // stored.
        CrashRecorderTestSupport.query(false, true);
        // a later time (the recorder reads the real clock) for the other exception
        Thread.sleep(5);
        recorder.recordCrash(thrownAt(1, "bad"), null);
        recorder.recordCrash(null, null); // ignored

        List<CrashLog> crashes = CrashRecorderTestSupport.query(false, true);
        // Two entries: the repeated crash and the one thrown from the other call site.
        assertEquals(2, crashes.size());
        // newest first: the other call site
        assertEquals(1, crashes.get(0).crashCount);
        assertEquals(2, crashes.get(1).crashCount);
    }

    @Test
    public void anrsMatchOnActivityAndStack() throws Exception {
        CrashRecorder recorder = CrashRecorder.getInstance();
        // The same stack is used for every ANR, so the activity name alone decides whether a
        // record matches.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        recorder.recordAnr("a.One", stack);
        recorder.recordAnr("a.One", stack);
        // Waits for both a.One records to be stored before the later a.Two record.
        CrashRecorderTestSupport.query(false, false);
        Thread.sleep(5);
        recorder.recordAnr("a.Two", stack);
        recorder.recordAnr("a.Two", null); // ignored

        List<CrashLog> anrs = CrashRecorderTestSupport.query(false, false);
        assertEquals(2, anrs.size());
        assertEquals("a.Two", anrs.get(0).anr.activity);
        // a.Two was recorded after the pause, so it is listed first.
        assertEquals(1, anrs.get(0).crashCount);
        assertEquals(2, anrs.get(1).crashCount);
        // ANRs are not returned by the exception query.
        assertTrue(CrashRecorderTestSupport.query(false, true).isEmpty());
    }

    @Test
    public void resolvedFlagIsFlushedAndFiltered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CrashRecorder.getInstance().recordCrash(new RuntimeException("x"), null);
        // The test changes the returned entry in place and then flushes. This expects the query to
        // hand back the recorder's own object.
        CrashLog log = CrashRecorderTestSupport.query(false, true).get(0);
        log.resolved = true;
        CrashRecorder.getInstance().flush();
        // Once resolved, the entry leaves the unresolved list and appears only in the resolved
        // one.
        assertTrue(CrashRecorderTestSupport.query(false, true).isEmpty());
        assertEquals(1, CrashRecorderTestSupport.query(true, true).size());
        String json = FileUtil.readFile(new File(app.getFilesDir(), "debug_crash_record.json").getPath());
        assertTrue(json, json.contains("\"resolved\":true"));

        // read back from the file
        CrashRecorderTestSupport.resetRecorder();
        assertEquals(1, CrashRecorderTestSupport.query(true, true).size());
    }
}
