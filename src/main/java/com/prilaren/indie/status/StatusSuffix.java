package com.prilaren.indie.status;

/**
 * Names the status store: ExportManager keeps its data in the SharedPreferences
 * "StatusData" + getSuffix(). This app has a single store, so the suffix is empty.
 */
public class StatusSuffix {
    private static StatusSuffix instance;

    /**
     * Locks StatusSuffix.class, the same lock ExportManager takes while creating itself.
     */
    public static synchronized StatusSuffix getInstance() {
        if (instance == null) {
            instance = new StatusSuffix();
        }
        return instance;
    }

    private final String suffix = "";

    private StatusSuffix() {
    }

    public String getSuffix() {
        return suffix;
    }
}
