package com.prilaren.indie;

/**
 * App-wide state shared between screens while the process lives.
 */
public class AppConfig {

    /**
     * This launch's number (0 on the first), read from the launch count at start-up.
     */
    public static int exportLevel;

    /**
     * The music library category shown last, selected again when the library reopens.
     */
    public static int lastMusicCategoryIndex;

    /**
     * Set by the result screen when the edited media has to be exported again.
     */
    public static boolean needReexport;

    /**
     * The stored policy status; -1 until SplashActivity loads it.
     */
    public static int policyStatus = -1;

    /**
     * Set by the result screen's home button, so the screens below it close back to the camera.
     */
    public static boolean returnHome;

    /**
     * Unread feedback messages, shown as a badge.
     */
    public static int unreadCount;
}
