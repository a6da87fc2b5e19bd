/*
 * Manages app background images and colors. Init creates the cover and material folders under
 * internal storage, copies the bundled background assets there, and refreshes the image config
 * from assets when the server's config version is newer than the stored one. updateBgConfig then
 * downloads that newer config and records its version only once the download succeeds. Readers
 * prefer the internal config and fall back to assets. Covers resolve to a local file or a remote
 * URL, and materials are checked or fetched through DownloadManager, keyed by their remote URL.
 */
package com.prilaren.indie.manager;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.remote.RemoteUrlProvider;
import com.prilaren.indie.MyApplication;
import com.prilaren.indie.bean.BgColor;
import com.prilaren.indie.bean.BgImage;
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

public class BackgroundManager {

    /**
     * These static paths are built when the class loads, so the application context and the config
     * folder must already be set by then.
     */
    private static File bgConfigFile = new File(ConfigManager.configDir, "bg_image.json");
    private static File backgroundDir = new File(MyApplication.appContext.getFilesDir(), "background");
    private static File coversDir = new File(backgroundDir, "covers");
    private static File materialsDir = new File(backgroundDir, "materials");

    /**
     * Folders are created before the sync so the asset copy has somewhere to go.
     */
    public static void init() {
        // 创建背景目录
        createDirectories();
        // 拷贝背景配置文件
        syncBgConfig();
    }

    public static void createDirectories() {
        if (!materialsDir.exists()) {
            materialsDir.mkdirs();
        }
        if (!coversDir.exists()) {
            coversDir.mkdirs();
        }
    }

    private static void syncBgConfig() {
        // 拷贝assets中的背景资源到内部存储
        AssetUtil.copyAssetFolder("background", backgroundDir.getPath());

        // 线上版本背景配置版本大于本地版本时，拷贝assets到内部存储中
        VersionConfig versionConfig = ConfigManager.getInstance().getVersionConfig();
        int localBgConfigVer = ConfigManager.getInstance().getPrefInt("bgConfigVersion");
        // For example, a server version of 3 against a stored 2 overwrites the local file from
        // assets. The stored version stays at 2, so updateBgConfig still sees it as outdated and
        // downloads.
        if (versionConfig != null && versionConfig.bgConfigVersion > localBgConfigVer) {
            AssetUtil.copyAssetFile("config/bg_image.json", bgConfigFile.getPath(), true);
        }
    }

    public static void updateBgConfig(VersionConfig versionConfig) {
        int localBgConfigVer = ConfigManager.getInstance().getPrefInt("bgConfigVersion");
        // 配置文件加过热更新，拉取线上最新版本的配置文件
        if (versionConfig != null && versionConfig.bgConfigVersion > localBgConfigVer) {
            downloadBgConfig(versionConfig.bgConfigVersion);
        }
    }

    // 下载配置文件
    private static void downloadBgConfig(int ver) {
        String configUrl = RemoteUrlProvider.getInstance().getUrl(true, "config_265/bg_image.json");
        // The version is saved only on success. A failed download leaves the old number, so the
        // next update check tries again.
        DownloadManager.getInstance().download("", configUrl, bgConfigFile, (url, current, total, state) -> {
            if (state == DownloadState.SUCCESS) {
                ConfigManager.getInstance().putPrefInt("bgConfigVersion", ver);
            }
        });
    }

    /**
     * Colors are always read from assets and never from internal storage. Empty text or a parse
     * error gives an empty list.
     */
    public static List<BgColor> getBgColors() {
        String bgColorConfig = AssetUtil.readAssetText("config/bg_color.json");
        if (bgColorConfig == null || bgColorConfig.trim().length() == 0) {
            return new ArrayList<>(1);
        }
        try {
            return JsonUtil.readValue(bgColorConfig, new TypeReference<List<BgColor>>() {});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(1);
    }

    public static List<BgImage> getBgImages() {
        String bgImageConfig = "";
        if (bgConfigFile.exists()) {
            bgImageConfig = FileUtil.readFileText(bgConfigFile.getPath());
        }
        // 内部存储中没有可用的配置时，读取assets中的配置
        if (TextUtils.isEmpty(bgImageConfig)) {
            bgImageConfig = AssetUtil.readAssetText("config/bg_image.json");
        }
        try {
            return JsonUtil.readValue(bgImageConfig, new TypeReference<List<BgImage>>() {});
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ArrayList<>(0);
    }

    /**
     * The result may be a local path or a remote URL, so callers must handle both forms.
     */
    public static String getCoverPath(BgImage bgImage) {
        File coverFile = getCoverFile(bgImage);
        if (coverFile.exists()) {
            return coverFile.getPath();
        } else {
            return getRemoteCoverUrl(bgImage);
        }
    }

    public static String getRemoteCoverUrl(BgImage bgImage) {
        return RemoteUrlProvider.getInstance().getUrl(true, "background/covers/" + bgImage.cover);
    }

    public static File getCoverFile(BgImage bgImage) {
        return new File(coversDir, bgImage.cover);
    }

    public static String getRemoteMaterialUrl(BgImage bgImage) {
        return RemoteUrlProvider.getInstance().getUrl(true, "background/materials/" + bgImage.material);
    }

    public static File getMaterialFile(BgImage bgImage) {
        return new File(materialsDir, bgImage.material);
    }

    /**
     * Returns SUCCESS when the file is already on disk. Otherwise it returns the state
     * DownloadManager holds for the material URL, which is how an in-progress or failed fetch is
     * reported.
     */
    public static DownloadState ensureMaterial(BgImage bgImage) {
        if (bgImage == null || TextUtils.isEmpty(bgImage.material)) {
            return DownloadState.FAIL;
        }
        File materialFile = getMaterialFile(bgImage);
        if (!materialFile.exists()) {
            String materialUrl = getRemoteMaterialUrl(bgImage);
            return DownloadManager.getInstance().getState(materialUrl);
        }
        return DownloadState.SUCCESS;
    }

    public static void downloadMaterialAsync(BgImage bgImage, DownloadManager.ProgressListener listener) {
        if (bgImage == null || TextUtils.isEmpty(bgImage.material)) {
            return;
        }
        File materialFile = getMaterialFile(bgImage);
        String materialUrl = getRemoteMaterialUrl(bgImage);
        // It downloads to the same file that ensureMaterial checks, so a finished download makes
        // later checks return SUCCESS without asking DownloadManager.
        DownloadManager.getInstance().download("", materialUrl, materialFile, listener);
    }
}
