package com.prilaren.indie.util;

import android.content.pm.PackageManager;

import com.prilaren.indie.MyApplication;

/**
 * The installed app's version code and the store variant of this build.
 */
public class AppVersionUtil {

    /**
     * 0: the international (Google Play) build, the one this is: MyApplication sets up the SDK
     * with VersionType.VERSION_GP. Other values stand for regional builds, which show the Chinese
     * texts.
     */
    private static final int VERSION_TYPE_GP = 0;

    /**
     * The versionCode from the manifest, or 0 when the package cannot be read.
     */
    public static int getVersionCode() {
        try {
            return MyApplication.appContext.getPackageManager()
                    .getPackageInfo(MyApplication.appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getVersionType() {
        return VERSION_TYPE_GP;
    }
}
