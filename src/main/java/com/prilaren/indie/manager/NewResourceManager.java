/*
 * Keeps a JSON config that lists "new" effect groups, filter groups and promotional media items,
 * and a small launch-count record that decides when a prompt about them is shown. init creates the
 * media folder, copies the bundled assets, loads the config and downloads any media file that is
 * missing. Later, updateConfigVersion can fetch a newer remote config into a temp file. On success
 * that file is renamed into place, the version pref is raised, the shown count is set to 1 and
 * every media file is fetched again. The parsed config lives in a static field that the query
 * methods reload on demand, and the prompt counters live in a private SharedPreferences file.
 */
package com.prilaren.indie.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.remote.RemoteUrlProvider;
import com.prilaren.indie.MyApplication;
import com.prilaren.indie.bean.NewResource;
import com.prilaren.indie.bean.NewResource.NewResourceItem;
import com.prilaren.indie.bean.VersionConfig;
import com.prilaren.indie.util.AssetUtil;
import com.prilaren.indie.util.download.DownloadManager;
import com.prilaren.indie.util.download.DownloadState;
import com.prilaren.utils.FileUtil;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class NewResourceManager {
    private static File configFile;
    private static File newResDir;
    /**
     * Created lazily by initPrefs and shared by getPrefInt and putPrefInt. The single editor is
     * reused for every write.
     */
    private static SharedPreferences statusPrefs;
    private static SharedPreferences.Editor statusEditor;
    /**
     * Parsed config. It stays null until loadNewResConfig runs, and after that it is never null,
     * because a failed parse leaves an empty NewResource.
     */
    private static NewResource newResource;

    static {
        configFile = new File(ConfigManager.configDir, "new_res_config.json");
        newResDir = new File(MyApplication.appContext.getFilesDir(), "new");
    }

    /**
     * Order matters: the folder must exist before assets are copied into it, and downloads run
     * last. Passing false keeps media files that are already on disk.
     */
    public static void init() {
        ensureDirs();

        updateNewResConfig();

        loadNewResConfig();

        downloadNewResources(false);
    }

    private static void ensureDirs() {
        if (newResDir != null) newResDir.mkdirs();
    }

    private static void updateNewResConfig() {
        AssetUtil.copyAssetDir("new", newResDir.getPath(), false);

        VersionConfig versionConfig = ConfigManager.getInstance().getVersionConfig();
        int existConfigVersion = ConfigManager.getInstance().getPrefInt("newResConfigVersion");
        // The bundled config replaces the stored one only when the version config names a higher
        // number than the saved pref. For example, saved 3 against bundled 4 copies the file and
        // saves 4, while 4 against 4 leaves the file alone.
        if (versionConfig != null && versionConfig.newResConfigVersion > existConfigVersion) {
            AssetUtil.copyAssetFile("config/new_res_config.json", configFile.getPath(), true);
            ConfigManager.getInstance().putPrefInt("newResConfigVersion", versionConfig.newResConfigVersion);
        }
    }

    private static void loadNewResConfig() {
        try {
            String json = FileUtil.readFileText(configFile.getPath());
            // When reading the stored file yields null, the bundled copy is parsed instead.
            if (json == null) {
                json = AssetUtil.readAsset("config/new_res_config.json");
            }
            newResource = JsonUtil.parse(json, new TypeReference<NewResource>() {
            });
        } catch (Exception e) {
            e.printStackTrace();

            // Any failure, including a bad file, leaves an empty config, so callers see no groups
            // and no items.
            newResource = new NewResource();
        }
    }

    public static boolean isNewEffectGroup(String group) {
        if (newResource == null) loadNewResConfig();
        if (newResource == null || newResource.isNewEffectGroupsNull()) return false;

        for (String effectGroup : newResource.newEffectGroups) {
            if (effectGroup.equals(group)) return true;
        }

        return false;
    }

    public static void removeNewEffectGroup(String group) {
        if (newResource == null) loadNewResConfig();
        if (newResource.isNewEffectGroupsNull()) return;

        Iterator<String> iterator = newResource.newEffectGroups.iterator();
        while (iterator.hasNext()) {
            String effectGroup = iterator.next();
            // Only the first match is removed. The change is held in memory only and is lost the
            // next time the config is reloaded from file.
            if (effectGroup.equals(group)) {
                iterator.remove();
                break;
            }
        }
    }

    public static boolean isNewFilterGroup(String group) {
        if (newResource == null) loadNewResConfig();
        if (newResource.isNewFilterGroupsNull()) return false;

        for (String filterGroup : newResource.newFilterGroups) {
            if (filterGroup.equals(group)) return true;
        }

        return false;
    }

    public static void removeNewFilterGroup(String group) {
        if (newResource == null) loadNewResConfig();
        if (newResource.isNewFilterGroupsNull()) return;

        Iterator<String> iterator = newResource.newFilterGroups.iterator();
        while (iterator.hasNext()) {
            String filterGroup = iterator.next();
            if (filterGroup.equals(group)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Launch 0 records a showing at launch 0 and returns false. After that, the prompt needs fewer
     * than 4 recorded showings and, once any showing exists, at least 2 launches since the last
     * one. For example, after a showing at launch 0, launch 1 gives 1-0=1 and returns false, while
     * launch 2 returns true.
     */
    public static boolean shouldShowLaunchPrompt(int launchCount) {
        if (launchCount == 0) {
            recordShown(0);
            return false;
        }

        int lastShowLaunchCount = getPrefInt("lastShowLaunchCount", 0);
        int showedCount = getPrefInt("showedCount", 0);

        if (showedCount != 0 && !isShowIntervalReached(launchCount, lastShowLaunchCount)) return false;

        if (showedCount >= 4) return false;

        return true;
    }

    /**
     * Increments the count and stores the launch number that isShowIntervalReached measures from.
     */
    public static void recordShown(int currentLaunchCount) {
        int showedCount = getPrefInt("showedCount", 0);
        putPrefInt("showedCount", showedCount + 1);

        putPrefInt("lastShowLaunchCount", currentLaunchCount);
    }

    public static void setShowedCount(int count) {
        putPrefInt("showedCount", count);
    }

    /**
     * With forceLoad true the file is read again, and any groups removed in memory come back.
     */
    public static List<NewResourceItem> getNewResourceItems(boolean forceLoad) {
        if (newResource != null && !forceLoad) {
            return newResource.newResourceItems;
        } else {
            loadNewResConfig();
            return newResource == null ? null : newResource.newResourceItems;
        }
    }

    public static NewResource getNewResource(boolean forceLoad) {
        if (newResource != null && !forceLoad) {
            return newResource;
        } else {
            loadNewResConfig();
            return newResource == null ? null : newResource;
        }
    }

    /**
     * An empty list returns true. A missing media file for any item returns false.
     */
    public static boolean isAllResourcesDownloaded(List<NewResourceItem> items) {
        if (items == null) return false;

        for (NewResourceItem item : items) {
            File file = new File(newResDir, item.showMediaName);
            if (!file.exists()) return false;
        }

        return true;
    }

    public static File getResourceFile(NewResourceItem item) {
        if (item == null || TextUtils.isEmpty(item.showMediaName)) return null;

        return new File(newResDir, item.showMediaName);
    }

    public static void updateConfigVersion(VersionConfig versionConfig) {
        if (versionConfig == null) return;
        int existConfigVersion = ConfigManager.getInstance().getPrefInt("newResConfigVersion");
        // Only a strictly higher remote version starts a download.
        if (versionConfig.newResConfigVersion <= existConfigVersion) return;

        downloadNewResConfig(versionConfig.newResConfigVersion);
    }

    private static void downloadNewResConfig(int newVersion) {
        // Downloads into a sibling file whose name is the config path with "temp" appended, so the
        // current config stays readable until the rename.
        File tmpFile = new File(configFile + "temp");
        String url = RemoteUrlProvider.getInstance().getUrl(true, "config_265/new_res_config.json");
        DownloadManager.getInstance().download("", url, tmpFile,
                (keyUrl, totalBytes, readBytes, state) -> onConfigDownloaded(tmpFile, newVersion, keyUrl, totalBytes, readBytes, state));
    }

    private static void onConfigDownloaded(File tmpFile, int newVersion, String keyUrl, long totalBytes, long readBytes, DownloadState state) {
        if (state != DownloadState.SUCCESS) return;

        tmpFile.renameTo(configFile);
        ConfigManager.getInstance().putPrefInt("newResConfigVersion", newVersion);

        // With the count at 1, the prompt waits for the launch interval and allows up to three
        // more showings before the limit of 4 is reached.
        setShowedCount(1);

        downloadNewResources(true);
    }

    private static void downloadNewResources(boolean force) {
        // With force, every existing media file is deleted so each item is fetched anew for the
        // new config. deleteFile takes the folder too, so it is made again for the downloads.
        if (force) FileUtil.deleteFile(newResDir);
        ensureDirs();

        List<NewResourceItem> newResourceItems = getNewResourceItems(true);
        if (newResourceItems == null) return;

        for (NewResourceItem item : newResourceItems) {
            // Items whose file already exists are skipped, so only a forced run or a missing file
            // causes a download.
            File file = new File(newResDir, item.showMediaName);
            if (file.exists()) continue;

            String url = RemoteUrlProvider.getInstance().getUrl(true, "new/" + item.showMediaName);
            downloadFile(file, url, 0);
        }
    }

    private static void downloadFile(File file, String url, int retryTime) {
        DownloadManager.getInstance().download("", url, file,
                (keyUrl, totalBytes, readBytes, state) -> onResourceDownloaded(retryTime, file, url, keyUrl, totalBytes, readBytes, state));
    }

    private static void onResourceDownloaded(int retryTime, File file, String url, String keyUrl, long totalBytes, long readBytes, DownloadState state) {
        // Progress callbacks are ignored. Only a final state other than success triggers a retry.
        if (state == DownloadState.ING) return;

        if (state == DownloadState.SUCCESS) return;

        // retryTime starts at 0 and takes the values 0, 1 and 2, so each file gets at most three
        // attempts.
        if (retryTime < 2) {
            downloadFile(file, url, retryTime + 1);
        }
    }

    private static void initPrefs() {
        // The class lock lets only one thread create the prefs and the editor.
        synchronized (NewResourceManager.class) {
            if (statusPrefs == null || statusEditor == null) {
                statusPrefs = MyApplication.appContext.getSharedPreferences("new_res_status", Context.MODE_PRIVATE);
                statusEditor = statusPrefs.edit();
            }
        }
    }

    private static int getPrefInt(String key, int defVal) {
        if (statusPrefs == null) initPrefs();
        return statusPrefs.getInt(key, defVal);
    }

    private static void putPrefInt(String key, int val) {
        if (statusPrefs == null || statusEditor == null) initPrefs();
        if (statusEditor == null) return;
        statusEditor.putInt(key, val).apply();
    }

    private static boolean isShowIntervalReached(int currentLaunchCount, int lastShowLaunchCount) {
        // For example, current launch 5 and last launch 3 give 2, so the interval is reached.
        return (currentLaunchCount - lastShowLaunchCount) >= 2;
    }

}
