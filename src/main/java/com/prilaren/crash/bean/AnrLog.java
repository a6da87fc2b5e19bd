package com.prilaren.crash.bean;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;

/**
 * A stalled main thread: the activity resumed last and the main thread's stack frames (each frame
 * as its text).
 */
public class AnrLog {

    public String activity;

    public String[] stackTrace;

    // for Jackson
    public AnrLog() {
    }

    public AnrLog(String activity, StackTraceElement[] stackTrace) {
        this.activity = activity;
        if (stackTrace != null) {
            this.stackTrace = new String[stackTrace.length];
            for (int i = 0; i < stackTrace.length; i++) {
                this.stackTrace[i] = String.valueOf(stackTrace[i]);
            }
        }
    }

    /**
     * The same ANR: same activity and same main-thread frames.
     */
    @JsonIgnore
    public boolean equalsObj(AnrLog other) {
        if (other == null) return false;
        return TextUtils.equals(activity, other.activity)
                && Arrays.equals(stackTrace, other.stackTrace);
    }

    /**
     * One "at ..." line per frame.
     */
    @JsonIgnore
    public String getStackTraceContent() {
        StringBuilder sb = new StringBuilder();
        if (stackTrace != null) {
            for (String frame : stackTrace) {
                if (sb.length() > 0) sb.append('\n');
                sb.append("at ").append(frame);
            }
        }
        return sb.toString();
    }

}
