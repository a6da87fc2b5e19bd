package com.prilaren.crash.bean;

/**
 * One entry of debug_crash_record.json. type 0 is an exception (exception is set), type 1 an ANR
 * (anr is set).
 */
public class CrashLog {

    public int type;

    public AnrLog anr;

    public ExceptionLog exception;

    // how many times the same exception or ANR happened
    public int crashCount;

    // epoch milliseconds of the latest one
    public long lastCrashTime;

    public boolean resolved;

}
