package com.prilaren.crash.bean;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;

/**
 * An uncaught exception: its class, message and stack frames (each frame as its text).
 */
public class ExceptionLog {

    public String exceptionClass;

    public String message;

    public String[] stackTrace;

    // for Jackson
    public ExceptionLog() {
    }

    public ExceptionLog(String exceptionClass, String message, StackTraceElement[] stackTrace) {
        this.exceptionClass = exceptionClass;
        this.message = message;
        if (stackTrace != null) {
            this.stackTrace = new String[stackTrace.length];
            for (int i = 0; i < stackTrace.length; i++) {
                this.stackTrace[i] = String.valueOf(stackTrace[i]);
            }
        }
    }

    /**
     * The same exception: same class, message and frames.
     */
    @JsonIgnore
    public boolean equalsObj(ExceptionLog other) {
        if (other == null) return false;
        return TextUtils.equals(exceptionClass, other.exceptionClass)
                && TextUtils.equals(message, other.message)
                && Arrays.equals(stackTrace, other.stackTrace);
    }

    /**
     * The message (when there is one) followed by one "at ..." line per frame.
     */
    @JsonIgnore
    public String getStackTraceContent() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(message)) {
            sb.append(message);
        }
        if (stackTrace != null) {
            for (String frame : stackTrace) {
                if (sb.length() > 0) sb.append('\n');
                sb.append("at ").append(frame);
            }
        }
        return sb.toString();
    }

}
