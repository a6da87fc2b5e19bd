package com.prilaren.utils;

import android.content.Context;

/**
 * The application context for code that has no context of its own (CrashRecorder,
 * EventFloatWindow, PhoneMediaLoader). It is null until the app's start-up sets it.
 */
public class SharedContext {

    public static Context context;

}
