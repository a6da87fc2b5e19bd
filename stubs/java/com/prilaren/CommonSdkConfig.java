// Stand-in for the maker's SDK start-up settings (ad unit ids, app key and name).
package com.prilaren;

import com.prilaren.config.ExtraConfig;
import com.prilaren.feedback.VersionType;

public class CommonSdkConfig {

    /**
     * The stand-in serves no ads, so none of these values is read.
     */
    public CommonSdkConfig(String bannerId, String interstitialId, String unitId3, String unitId4,
                           boolean flag1, boolean flag2, boolean flag3, String admobAppId,
                           String appKey, String appName, ExtraConfig extraConfig,
                           VersionType versionType) {
    }
}
