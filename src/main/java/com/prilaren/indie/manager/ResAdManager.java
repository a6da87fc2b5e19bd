/*
 * Loads a list of resource-ad configs from a JSON file, falling back to the bundled copy, and
 * resolves each ad image to a local file under the resad folder or to a remote URL. init copies
 * the bundled assets and config, then parses the config into a static list that findAdConfig and
 * downloadResAd read. updateConfigVersion fetches a newer remote config straight onto the config
 * file and saves its version on success. downloadResAd fetches an ad's zip and unpacks it next to
 * the zip. An ad mode value is also kept in ConfigManager prefs.
 */
package com.prilaren.indie.manager;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.remote.RemoteUrlProvider;
import com.prilaren.indie.MyApplication;
import com.prilaren.indie.bean.ResAdConfig;
import com.prilaren.indie.bean.ResAdConfig.ResAdItem;
import com.prilaren.indie.bean.VersionConfig;
import com.prilaren.indie.util.AssetUtil;
import com.prilaren.indie.util.download.DownloadManager;
import com.prilaren.indie.util.download.DownloadState;
import com.prilaren.utils.FileUtil;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResAdManager {
    private static File adConfigFile;
    private static File adResDir;
    private static List<ResAdConfig> adConfigs;
    /**
     * Starts at 1. setResAdMode and getResAdMode overwrite it from prefs.
     */
    private static int adMode;

    static {
        adConfigFile = new File(ConfigManager.configDir, "res_ad_config.json");
        adResDir = new File(MyApplication.appContext.getFilesDir(), "resad");
        adMode = 1;
    }

    public static void init() {
        updateResAdConfig();
        loadAdConfigs();
    }

    private static void updateResAdConfig() {
        AssetUtil.copyAssetDir("resad", adResDir.getPath());

        VersionConfig versionConfig = ConfigManager.getInstance().getVersionConfig();
        int existConfigVersion = ConfigManager.getInstance().getPrefInt("resAdConfigVersion");
        // The stored config file is replaced only when the bundled version is above the saved one.
        if (versionConfig != null && versionConfig.resAdConfigVersion > existConfigVersion) {
            AssetUtil.copyAssetFile("config/res_ad_config.json", adConfigFile.getPath(), true);
        }
    }

    public static void updateConfigVersion(VersionConfig versionConfig) {
        int existConfigVersion = ConfigManager.getInstance().getPrefInt("resAdConfigVersion");
        // A null version config, or a version that is not higher than the saved one, does nothing.
        if (versionConfig == null || versionConfig.resAdConfigVersion <= existConfigVersion) return;

        downloadResAdConfig(versionConfig.resAdConfigVersion);
    }

    private static void downloadResAdConfig(int newVersion) {
        String url = RemoteUrlProvider.getInstance().getUrl(true, "config_265/res_ad_config.json");
        // Written onto the config file itself. The parsed list in memory stays as it is until
        // loadAdConfigs runs again, which here only init does.
        DownloadManager.getInstance().download("", url, adConfigFile,
                (keyUrl, totalBytes, readBytes, state) -> onResAdConfigDownloaded(newVersion, keyUrl, totalBytes, readBytes, state));
    }

    private static void onResAdConfigDownloaded(int newVersion, String keyUrl, long totalBytes, long readBytes, DownloadState state) {
        if (state != DownloadState.SUCCESS) return;

        ConfigManager.getInstance().putPrefInt("resAdConfigVersion", newVersion);
    }

    private static void loadAdConfigs() {
        String json = "";
        // Because json starts empty, a missing file or an empty file both fall back to the bundled
        // asset.
        if (adConfigFile.exists()) {
            json = FileUtil.readFileText(adConfigFile.getPath());
        }

        if (TextUtils.isEmpty(json)) json = AssetUtil.readAsset("config/res_ad_config.json");

        try {
            adConfigs = JsonUtil.parse(json, new TypeReference<List<ResAdConfig>>() {});
        } catch (IOException e) {
            e.printStackTrace();
            adConfigs = new ArrayList<>(0);
        }
    }

    public static void setResAdMode(int mode) {
        // Mode 0 keeps the stored mode and picks one when none is stored. Any other value is
        // stored as given.
        if (mode == 0) {
            adMode = ConfigManager.getInstance().getPrefInt("resAdMode");
            if (adMode == 0) {
                // The current milliseconds mod 2 is 0 or 1, so the pick is 1 or 2.
                int rand = (int) (System.currentTimeMillis() % 2 + 1);
                adMode = rand;
                ConfigManager.getInstance().putPrefInt("resAdMode", adMode);
            }
        } else {
            adMode = mode;
            ConfigManager.getInstance().putPrefInt("resAdMode", adMode);
        }
    }

    public static int getResAdMode() {
        // Reads the stored mode again and stores a random pick of 1 or 2 when none is set yet.
        adMode = ConfigManager.getInstance().getPrefInt("resAdMode");
        if (adMode == 0) {
            int rand = (int) (System.currentTimeMillis() % 2 + 1);
            adMode = rand;
            ConfigManager.getInstance().putPrefInt("resAdMode", rand);
        }
        return 2;
    }

    public static ResAdConfig findAdConfig(String name) {
        if (adConfigs == null || TextUtils.isEmpty(name)) return null;

        for (ResAdConfig adConfig : adConfigs) {
            if (name.equals(adConfig.name)) return adConfig;
        }

        return null;
    }

    /**
     * Prefers the unpacked local file and otherwise returns the remote URL for the same name.
     */
    public static String getDisplayImagePath(String displayImage) {
        File displayImageFile = getLocalResFile(displayImage);
        if (displayImageFile.exists()) {
            return displayImageFile.getPath();
        } else {
            return getRemoteResPath(displayImage);
        }
    }

    public static String getItemImagePath(ResAdItem adItem) {
        String imageRes = adItem.displayImage;
        File displayImageFile = getLocalResFile(imageRes);
        if (displayImageFile.exists()) {
            return displayImageFile.getPath();
        } else {
            return getRemoteResPath(imageRes);
        }
    }

    public static String getRemoteResPath(String res) {
        return RemoteUrlProvider.getInstance().getUrl(true, "resad/" + res);
    }

    public static File getLocalResFile(String res) {
        return new File(adResDir, res);
    }

    public static File getLocalZipFile(String resName) {
        return new File(adResDir, resName + ".zip");
    }

    public static String getRemoteZipUrl(String resName) {
        return RemoteUrlProvider.getInstance().getUrl(true, "resad/" + resName + ".zip");
    }

    public static void downloadResAd(String adConfigName) {
        if (adConfigs == null || TextUtils.isEmpty(adConfigName)) return;

        ResAdConfig adConfig = findAdConfig(adConfigName);
        // Ads with no resource items are not downloaded.
        if (adConfig == null || adConfig.resItems == null) return;

        File displayImage = getLocalResFile(adConfig.displayImage);
        // A display image that already exists is taken to mean the zip was unpacked before, so no
        // download is made.
        if (displayImage.exists()) return;

        File resZip = getLocalZipFile(adConfig.resName);
        String zipUrl = getRemoteZipUrl(adConfig.resName);
        DownloadManager.getInstance().download("", zipUrl, resZip,
                (keyUrl, totalBytes, readBytes, state) -> onResZipDownloaded(resZip, keyUrl, totalBytes, readBytes, state));
    }

    private static void onResZipDownloaded(File resZip, String keyUrl, long totalBytes, long readBytes, DownloadState state) {
        if (state != DownloadState.SUCCESS) return;

        // The zip is unpacked into its own folder, the resad folder, and then deleted.
        FileUtil.unzipFile(resZip.getPath(), resZip.getParent(), true);
        FileUtil.deleteFile(resZip);
    }

}
