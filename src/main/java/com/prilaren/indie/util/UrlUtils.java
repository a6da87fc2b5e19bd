/*
 * Makes a url distinct per call by appending "?v=" and the current epoch milliseconds, for example
 * "a.png?v=<millis>".
 */
package com.prilaren.indie.util;

public class UrlUtils {
    public static String appendTimestamp(String url) {
        return url + "?v=" + System.currentTimeMillis();
    }
}
