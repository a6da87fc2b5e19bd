/*
 * Formats a millisecond duration as a zero-padded minutes:seconds string.
 */
package com.prilaren.indie.util;

public class TimeFormat {

    //将时间转换为分钟：秒的方式
    public static String formatDuration(long durationMs) {
        // Rounding to the nearest second comes first, so 59,500 ms becomes 60 s and "01:00".
        // Minutes are not capped at 59, so 125 minutes gives "125:00".
        long totalSeconds = Math.round(durationMs / 1000.0);
        long minute = totalSeconds / 60;
        long second = totalSeconds % 60;

        String ret = "";
        if (minute < 10) {
            ret += "0";
        }
        ret += minute + ":";
        if (second < 10) {
            ret += "0";
        }
        ret += second;
        return ret;
    }

}
