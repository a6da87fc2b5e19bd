/*
 * Keeps a persistent list of crash and ANR entries in a JSON file in the app's files directory,
 * merging repeats into one entry with a count. A lazily created singleton loads the file once.
 * recordCrash, recordAnr, flush and queryRecords each queue work on a single-thread executor, so
 * finds, saves and queries run one at a time in submission order. The find methods and saveRecords
 * also lock on the instance. type 0 marks an exception entry and type 1 an ANR.
 */
package com.prilaren.crash;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.crash.bean.AnrLog;
import com.prilaren.crash.bean.CrashLog;
import com.prilaren.crash.bean.ExceptionLog;
import com.prilaren.utils.FileUtil;
import com.prilaren.utils.JsonUtil;
import com.prilaren.utils.SharedContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CrashRecorder {

    private static final String TAG = "b";

    private static CrashRecorder instance;

    /**
     * Locking on the class means concurrent first calls, such as the crash handler and the
     * watchdog, build only one instance. The file is read synchronously on the caller's thread.
     */
    public static CrashRecorder getInstance() {
        synchronized (CrashRecorder.class) {
            if (instance == null) {
                instance = new CrashRecorder();
            }
            return instance;
        }
    }

    // 单线程执行记录与写文件.
    private ExecutorService executor;

    private List<CrashLog> records; // 通过 record 本地化数据.

    private CrashRecorder(){
        executor = Executors.newFixedThreadPool(1);
        records = loadRecords();
    }

    /**
     * Any exception, including a missing context or unreadable JSON, yields a fresh empty list; a
     * missing file does too.
     */
    private List<CrashLog> loadRecords() {
        try {
            File dbFile = new File(SharedContext.context.getFilesDir(), "debug_crash_record.json");
            if (!dbFile.exists()) {
                return new LinkedList<>();
            }
            String dbJson = FileUtil.readFile(dbFile.getPath());
            return JsonUtil.readValue(dbJson, new TypeReference<LinkedList<CrashLog>>() {});
        } catch (Exception e) {
            e.printStackTrace();
            return new LinkedList<>();
        }
    }

    private synchronized boolean saveRecords() {
        try {
            // A null list counts as nothing to save and reports success.
            if (records == null) return true;
            File dbFile = new File(SharedContext.context.getFilesDir(), "debug_crash_record.json");
            // The whole list is rewritten on every save, not appended.
            String dbJson = JsonUtil.writeValueAsString(records);
            return FileUtil.writeFile(dbJson, dbFile.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // for crash
    // params
    //      e : 异常
    //      callback : 结果回调，在存储线程执行.
    public void recordCrash(final Throwable e, final Callback2<Boolean> callback) {
        if (e == null) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CrashLog log = findOrCreateCrashLog(e);
                boolean writeSuccess = saveRecords();
                Log.i(TAG, "run: recordCrash --> " + e.getClass().getSimpleName() + "  write --> " + writeSuccess);
                // Runs on the executor thread and receives false if the write failed.
                if (callback != null) callback.onResult(writeSuccess);
            }
        });
    }

    /**
     * Only type-0 entries are compared, via ExceptionLog.equalsObj; a null class name or message
     * becomes "" first. For example, a second identical NullPointerException reuses the entry,
     * moving crashCount from 1 to 2.
     */
    private synchronized CrashLog findOrCreateCrashLog(Throwable e) {
        // 通过 equalsObj 比对已有异常记录，相同则认为同一个异常.
        StackTraceElement[] stackTrace = e.getStackTrace();
        String exceptionClass = e.getClass().getCanonicalName();
        String exceptionanr = e.getMessage();
        if (exceptionClass == null) exceptionClass = "";
        if (exceptionanr == null) exceptionanr = "";

        ExceptionLog log = new ExceptionLog(exceptionClass, exceptionanr, stackTrace);
        CrashLog crashLog = null;
        for (CrashLog existLog : records) {
            if (existLog.type != 0) continue;
            if (existLog.exception != null && existLog.exception.equalsObj(log)) {
                crashLog = existLog;
                break;
            }
        }

        if (crashLog == null) {
            crashLog = new CrashLog();
            crashLog.exception = log;
            records.add(crashLog);
        }

        // 通用操作.
        crashLog.type = 0;
        crashLog.lastCrashTime = System.currentTimeMillis();
        crashLog.crashCount++;
        crashLog.resolved = false;
        return crashLog;
    }

    // for anr
    // params
    //      activity : the current activity name.
    public void recordAnr(final String activity, final StackTraceElement[] stackTrace) {
        // A null stack is ignored, and a null activity is stored as "".
        if (stackTrace == null) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CrashLog log = findOrCreateAnrLog(activity == null ? "" : activity, stackTrace);
                boolean writeSuccess = saveRecords();
                Log.i(TAG, "run: recordANR --> " + activity + "  write --> " + writeSuccess);
            }
        });
    }

    /**
     * Matches only type-1 entries with a non-null anr, using AnrLog.equalsObj on the activity and
     * stack; it otherwise updates counters like the crash path.
     */
    private CrashLog findOrCreateAnrLog(String activity, StackTraceElement[] stackTrace) {
        // 通过当前activity和stackTrace比对，找出吻合的同一个ANR.
        synchronized (this){
            AnrLog anrLog = new AnrLog(activity, stackTrace);
            CrashLog crashLog = null;
            for (CrashLog existLog : records) {
                if (existLog.type != 1 || existLog.anr == null) {
                    continue;
                }
                if (existLog.anr.equalsObj(anrLog)) {
                    crashLog = existLog;
                    break;
                }
            }

            if (crashLog == null) {
                crashLog = new CrashLog();
                crashLog.anr = anrLog;
                records.add(crashLog);
            }

            crashLog.type = 1;
            crashLog.lastCrashTime = System.currentTimeMillis();
            crashLog.crashCount++;
            crashLog.resolved = false;
            return crashLog;
        }
    }

    // flush file.
    public void flush() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean writeSuccess = saveRecords();
                Log.i(TAG, "run: flush --> " + writeSuccess);
            }
        });
    }

    public void queryRecords(final Callback2<List<CrashLog>> callback
            , final boolean resolved, final boolean isException) {
        // The lock covers only the submission; filtering happens later on the executor, after any
        // earlier queued records.
        synchronized (this) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    List<CrashLog> result;
                    if (records == null) {
                        result = new ArrayList<>(1);
                    } else {
                        result = new ArrayList<>();
                        for (CrashLog c : records) {
                            // isException true selects type 0 and false selects every other type;
                            // for example, resolved=false with isException=false gives unresolved
                            // ANRs.
                            if (c.resolved == resolved && (c.type == 0) == isException) {
                                result.add(c);
                            }
                        }

                        Collections.sort(result, timeComparator);
                    }
                    if (callback != null) {
                        // The list is new, but it holds the same CrashLog objects as records, so a
                        // change to one is written by the next save or flush.
                        callback.onResult(result);
                    }
                }
            });
        }
    }

    private Comparator<CrashLog> timeComparator = new Comparator<CrashLog>() {
        public int compare(CrashLog o1, CrashLog o2) {
            // The arguments are reversed, so the newest lastCrashTime sorts first.
            return Long.compare(o2.lastCrashTime, o1.lastCrashTime);
        }
    };

}
