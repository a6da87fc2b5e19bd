package com.prilaren.indie.manager;

import android.app.Application;

import com.prilaren.crash.CrashDebugger;
import com.prilaren.indie.MyApplication;

/**
 * Starts the app's optional modules once the application is set up.
 */
public class ModuleStarter {

    /**
     * The crash and ANR recorder runs only outside the release channel.
     */
    public static void start(Application app) {
        CrashDebugger.install(!MyApplication.isReleaseChannel, app);
    }
}
