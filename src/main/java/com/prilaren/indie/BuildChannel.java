package com.prilaren.indie;

/**
 * The channel this package is built for. Only a release build leaves the debug tools (crash
 * recorder, view helper) off.
 */
public class BuildChannel {

    public static final int release = 0;

    public static int channel = release;
}
