/*
 * Turns milliseconds into mm:ss text after rounding to the nearest second, e.g. 65,600 ms rounds
 * to 66 s and prints 01:06.
 */
package com.prilaren.album.util;

public class DurationFormatter {

    public static String formatDuration(long duration) {
        long minute = Math.round(duration / 1000d) / 60;
        long seconds = Math.round(duration / 1000d) % 60;
        String result = "";
        // Minutes are not capped or rolled into hours, so 3,600,000 ms prints 60:00.
        result += (minute < 10 ? "0" + minute : minute) + ":";
        result += seconds < 10 ? "0" + seconds : seconds;
        return result;
    }
}
