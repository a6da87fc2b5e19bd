package com.prilaren.indie.util;

import com.prilaren.indie.MyApplication;
import com.prilaren.utils.SharedContext;

/**
 * Start-up set-up that has to happen before any other module runs.
 */
public class AppSetup {

    /**
     * MyApplication.appContext must be set first. The shared utilities (crash recorder, phone
     * media loader) read their context from SharedContext.
     */
    public static void init() {
        SharedContext.context = MyApplication.appContext;
    }
}
