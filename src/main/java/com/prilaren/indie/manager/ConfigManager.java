/*
 * Keeps the app's JSON configuration for effects, filters, categories, music, prices,
 * subscriptions, rating prompts and CPU levels in local storage, and parses it for callers. A
 * single instance is set up by load(). It copies bundled assets into the files directory and seeds
 * each config file. It then records per-config version numbers in the config_version preferences.
 * Finally it asks the server for a version config and downloads every file whose remote version is
 * higher than the stored one. The bundled version_config.json, the stored pref versions and the
 * remote versions together decide, per getter, whether a downloaded file or the bundled asset is
 * read. Most getters re-read and parse on each call and return an empty list, a default object or
 * null on failure.
 */
package com.prilaren.indie.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.remote.RemoteUrlProvider;
import com.prilaren.indie.MyApplication;
import com.prilaren.indie.bean.AnimTextBean;
import com.prilaren.indie.bean.AnimTextColor;
import com.prilaren.indie.bean.AnimTextFont;
import com.prilaren.indie.bean.CPUConfig;
import com.prilaren.indie.bean.Category;
import com.prilaren.indie.bean.Effect;
import com.prilaren.indie.bean.Filter;
import com.prilaren.indie.bean.IgnoreBug;
import com.prilaren.indie.bean.LibMusic;
import com.prilaren.indie.bean.LibMusicCategory;
import com.prilaren.indie.bean.LibMusicConfig;
import com.prilaren.indie.bean.PhoneModel;
import com.prilaren.indie.bean.PopRatingConfig;
import com.prilaren.indie.bean.PriceConfig;
import com.prilaren.indie.bean.RatingConfig;
import com.prilaren.indie.bean.SubInfo;
import com.prilaren.indie.bean.VersionConfig;
import com.prilaren.indie.status.ExportManager;
import com.prilaren.indie.util.AppVersionUtil;
import com.prilaren.indie.util.AssetUtil;
import com.prilaren.indie.util.UrlUtils;
import com.prilaren.indie.util.download.DownloadManager;
import com.prilaren.indie.util.download.DownloadState;
import com.prilaren.indie.util.http.HttpUtil;
import com.prilaren.indie.util.http.resposeBean.ResponseBean;
import com.prilaren.utils.FileUtil;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * description ：管理本地基本配置的类
 */
public class ConfigManager {

    /**
     * Created eagerly when the class loads. The constructor does nothing, so no file or preference
     * work happens until load() is called.
     */
    private static ConfigManager ins = new ConfigManager();

    /**
     * Returns the one shared instance. All instance fields below are per-process state seen by
     * every caller.
     */
    public static ConfigManager getInstance(){
        return ins;
    }

    /**
     * Static initializers call getFilesDir() on MyApplication.appContext, so that context must
     * already be assigned when ConfigManager is first referenced, or class initialization fails.
     * Config JSON, whether seeded from assets or downloaded, lives under this directory.
     */
    public static File configDir = new File(MyApplication.appContext.getFilesDir(), "config");

    /**
     * Each of these files is seeded from the matching config/ asset by checkLocalConfigs, may
     * later be overwritten by a download in downloadNetConfigs, and is read back by the getters.
     */
    public static File filtersConfigFile = new File(configDir, "filters_config.json");
    public static File trendingFiltersMainFile = new File(configDir, "trending_filters_main.json");
    public static File trendingFiltersEditFile = new File(configDir, "trending_filters_edit.json");
    public static File shaderEffectsFile = new File(configDir, "shader_effects.json");
    public static File starEffectsFile = new File(configDir, "star_effects.json");
    public static File kiraEffectsFile = new File(configDir, "kira_effects.json");
    public static File videoEffectsFile = new File(configDir, "video_effects.json");
    public static File trendingEffectsFile = new File(configDir, "trending_effects.json");
    public static File imagesEffectsFile = new File(configDir, "images_effects.json");
    public static File stickerEffectsFile = new File(configDir, "sticker_effects.json");
    public static File prismEffectsFile = new File(configDir, "prism_effects.json");
    public static File prequelEffectsFile = new File(configDir, "prequel_effects.json");
    public static File effectsCategoryFile = new File(configDir, "effects_category.json");
    public static File filtersCategoryFile = new File(configDir, "filters_category.json");
    public static File libraryMusicsFile = new File(configDir, "library_musics.json");

    /**
     * Destinations for the asset directory copies in copyAssets and for the video effect copy in
     * copyVideoEffects.
     */
    public static File coversDir = new File(MyApplication.appContext.getFilesDir(), "covers");
    public static File videoDir = new File(MyApplication.appContext.getFilesDir(), "effects/video");
    public static File sdDir = new File(MyApplication.appContext.getFilesDir(), "effects/images_v2");//图片特效
    public static File fontDir = new File(MyApplication.appContext.getFilesDir(), "effects/font");//字体资源
    public static File filtersDir = new File(MyApplication.appContext.getFilesDir(), "filters_v2");//滤镜
    public static File musicsDir = new File(MyApplication.appContext.getFilesDir(), "musics");
    /**
     * Touched only by the favorite-music getter and setter. It sits inside musicsDir, which
     * createDirs makes.
     */
    private static File favoritesMusicsFile = new File(musicsDir, "favorites_musics.json");
    public static File textDir = new File(MyApplication.appContext.getFilesDir(), "text");//花字
    /**
     * Creating fontsDir through mkdirs in createDirs also creates its parent textDir, which
     * copyAssets fills.
     */
    public static File fontsDir = new File(textDir, "fonts");

    /**
     * Filled by loadRatingConfig at startup and replaced in memory when a rating download
     * succeeds; getRatePopupThreshold reads it.
     */
    private RatingConfig ratingConfig;
    /**
     * Never reset, so the retry cap applies once per process, not per call of updateRatingConfig.
     */
    private int ratingRetryCount = 0;
    /**
     * Turns true in updateRatingConfig, which runs only after the remote version config arrives
     * and is non-null; it gates shouldShowRating and is reported by isRatePopupEnabled.
     */
    private boolean ratingChecked = false;
    private PopRatingConfig popRatingConfig;
    /**
     * Shared by every call of downloadPopRatingConfig, including those started again by rating
     * retries, so together they get at most three retries per process.
     */
    private int popRetryCount = 0;

    private PriceConfig priceConfig;
    /**
     * Post-incremented against 2 in the price failure path, giving up to two retries per process.
     */
    private int priceRetryCount = 0;

    /**
     * Holds only the bundled version_config.json values parsed by getVersionConfig. Remote version
     * configs are never stored here; they are passed along as parameters instead.
     */
    private VersionConfig versionConfig;
    /**
     * Counts down, unlike the other retry counters. Starting at 2, the pre-decrement check allows
     * exactly one retry per process.
     */
    private int subInfoRetryCount = 2;
    /**
     * Null until downloadIgnoreBug gets a response. It stays null if that single request fails.
     */
    private IgnoreBug ignoreBug;

    /**
     * Backing store for per-config version numbers in the config_version preferences file.
     * getPrefInt and putPrefInt initialize it lazily if load has not run yet.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private ConfigManager() {}

    /**
     * Must run once at startup before the getters are relied on. Order matters. Prefs come first
     * because copyAssets ends in checkLocalConfigs, which reads and writes version prefs.
     * Directories exist before assets are copied into them. Price, pop rating and rating configs
     * are loaded synchronously from disk or assets. Only then is the remote check started, whose
     * callbacks may replace those values later.
     */
    public void load(){
        initPrefs();
        createDirs();
        copyAssets();

        loadPriceConfig();// 价格配置
        loadPopRatingConfig();// 普评配置
        loadRatingConfig();// 激励评星配置

        // Starts an asynchronous request and returns at once. Downloads, rating and price updates,
        // and setting ratingChecked all happen later in its success callback, so the manager
        // initializations below do not wait for it.
        checkNetVersionConfig();
        // 新资源管理器
        NewResourceManager.init();
        // 背景管理器初始化
        BackgroundManager.init();
        // 广告资源初始化
        ResAdManager.init();
        // 忽略bug
        downloadIgnoreBug();
    }

    /**
     * Creates each target directory that is absent. mkdirs also creates missing parents, and an
     * existing directory is left alone, so repeated launches are harmless.
     */
    private void createDirs() {
        if (!configDir.exists()) {
            configDir.mkdirs();
        }
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        if (!sdDir.exists()) {
            sdDir.mkdirs();
        }
        if (!musicsDir.exists()) {
            musicsDir.mkdirs();
        }
        if (!filtersDir.exists()) {
            filtersDir.mkdirs();
        }
        if (!coversDir.exists()) {
            coversDir.mkdirs();
        }
        if (!fontsDir.exists()) {
            fontsDir.mkdirs();
        }
    }

    /**
     * Synchronized so that two threads reaching getPrefInt or putPrefInt first cannot each create
     * their own editor. The single editor is then reused for every putPrefInt call.
     */
    private void initPrefs() {
        synchronized (this) {
            if (prefs == null || prefsEditor == null) {
                prefs = MyApplication.appContext.getSharedPreferences("config_version", Context.MODE_PRIVATE);
                prefsEditor = prefs.edit();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 激励评星
    ///////////////////////////////////////////////////////////////////////////

    private void updateRatingConfig(VersionConfig versionConfig) {
        // Set whenever a remote version config arrives, even if no download follows.
        // shouldShowRating stays false until then.
        ratingChecked = true;
        // Read with a default of 0, so a device that has never stored rate_version treats any
        // positive remote rateVersion as newer and downloads.
        int ratingVersion = getPrefInt("rate_version");
        if (versionConfig != null && ratingVersion < versionConfig.rateVersion) {
            // 下载普通评星配置
            downloadPopRatingConfig();

            String uri = RemoteUrlProvider.getInstance().getUrl(true, "config_265/rating_config.json");
            final String url = UrlUtils.appendTimestamp(uri);
            // On success the in-memory config is replaced before the file write. A failing write
            // therefore still leaves the new values active for this run, but the next load reads
            // the older file or the asset. A null body changes nothing.
            HttpUtil.get(url, RatingConfig.class, new HttpUtil.HttpCallback<RatingConfig>() {
                @Override
                public void onSuccess(RatingConfig ratingConfig) {
                    if (ratingConfig == null) {
                        return;
                    }
                    ConfigManager.this.ratingConfig = ratingConfig;
                    try {
                        FileUtil.writeFile(ratingConfig.toJsonString(), new File(configDir, "rating_config.json").getPath());
                    } catch (Exception e) {
                        return;
                    }
                    Log.i("ConfigManager", "激励评星配置下载完成，" + "rate=" + ratingConfig.rate + " version=" + ratingConfig.version);
                }

                @Override
                public void onFailure(ResponseBean responseBean) {
                    Log.e("ConfigManager", "激励评星配置下载失败");
                    // Post-increment means the check sees 0, 1 and 2 and retries, then 3 stops: at
                    // most three retries and four attempts per process. Each retry re-enters
                    // updateRatingConfig, which also starts another pop rating download.
                    if (ratingRetryCount++ < 3) {
                        updateRatingConfig(versionConfig);
                    }
                }
            });
        }
    }

    /**
     * The downloaded file wins over the bundled asset. An empty or missing file falls back to the
     * asset. A parse failure leaves ratingConfig null, and getRatePopupThreshold then returns 0.
     */
    private void loadRatingConfig() {
        try {
            File localFile = new File(configDir, "rating_config.json");
            String ratingJson = null;
            // The existence check skips reading a file that no download has written yet, leading
            // straight to the asset.
            if (localFile.exists()) {
                ratingJson = FileUtil.readFile(localFile.getPath());
            }
            if (TextUtils.isEmpty(ratingJson)) {
                ratingJson = AssetUtil.readAsset("config/rating_config.json");
            }
            ratingConfig = JsonUtil.fromJson(ratingJson, new TypeReference<RatingConfig>() {});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the configured rate only while the config's version is at least the installed app's
     * version code; otherwise, or with no config, returns 0. Example: config version 120 with app
     * version code 118 returns rate, and with 121 returns 0.
     */
    public int getRatePopupThreshold(){
        if (ratingConfig != null && ratingConfig.version >= AppVersionUtil.getVersionCode()) {
            return ratingConfig.rate;
        }
        return 0;
    }

    /**
     * Fetches the pop rating config and keeps it in memory only; nothing is written to disk here.
     * A null body is ignored and leaves the value loaded at startup.
     */
    private void downloadPopRatingConfig() {
        String uri = RemoteUrlProvider.getInstance().getUrl(true, "config_265/pop_rating_config.json");
        final String url = UrlUtils.appendTimestamp(uri);
        HttpUtil.get(url, PopRatingConfig.class, new HttpUtil.HttpCallback<PopRatingConfig>() {
            @Override
            public void onSuccess(PopRatingConfig config) {
                if (config == null) {
                    return;
                }
                ConfigManager.this.popRatingConfig = config;
                Log.i("ConfigManager", "普通评星配置下载完成，" + "rate=" + config.rate + " version=" + config.version);
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                Log.e("ConfigManager", "普通评星配置下载失败");
                // Same post-increment cap as the rating retries. The counter is shared with
                // downloads started by rating retries, so all pop rating attempts together stop
                // after three failures past the first.
                if (popRetryCount++ < 3) {
                    downloadPopRatingConfig();
                }
            }
        });
    }

    /**
     * Local pop_rating_config.json first, and the asset when the file is missing or empty. An
     * exception is only logged and leaves popRatingConfig unchanged.
     */
    private void loadPopRatingConfig() {
        try {
            File localFile = new File(configDir, "pop_rating_config.json");
            String ratingJson = null;
            if (localFile.exists()) {
                ratingJson = FileUtil.readFile(localFile.getPath());
            }
            if (TextUtils.isEmpty(ratingJson)) {
                ratingJson = AssetUtil.readAsset("config/pop_rating_config.json");
            }
            popRatingConfig = JsonUtil.fromJson(ratingJson, new TypeReference<PopRatingConfig>() {});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when every gate passes. A pop config must be loaded, its version must be at least
     * the app's version code, popList must be present, and a remote version config must have been
     * handled; then key must appear in popList. Example: popList [2, 5] with key 5 gives true and
     * key 3 gives false. Elements are unboxed, so they match by numeric value.
     */
    public boolean shouldShowRating(int key) {
        if (popRatingConfig != null && popRatingConfig.version >= AppVersionUtil.getVersionCode() &&
                popRatingConfig.popList != null && ratingChecked) {
            for (Integer i : popRatingConfig.popList) {
                if (i == key) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports ratingChecked, which becomes true only after checkNetVersionConfig succeeds with a
     * non-null body and reaches updateRatingConfig; it stays false for the whole run if that
     * request fails.
     */
    public boolean isRatePopupEnabled() {
        return ratingChecked;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 价格
    ///////////////////////////////////////////////////////////////////////////
    private void updatePriceConfig(VersionConfig versionConfig) {
        // Only a remote priceVersion above the stored price_version starts the subscription info
        // and price downloads. The pref is advanced only in onSuccess, so a failed attempt leaves
        // the next launch to compare and try again.
        int priceVersion = getPrefInt("price_version");
        if (versionConfig != null && priceVersion < versionConfig.priceVersion) {
            // 下载订阅信息
            downloadSubInfo();

            String uri = RemoteUrlProvider.getInstance().getUrl(true, "config_265/price_config.json");
            final String url = UrlUtils.appendTimestamp(uri);
            HttpUtil.get(url, PriceConfig.class, new HttpUtil.HttpCallback<PriceConfig>() {
                @Override
                public void onSuccess(PriceConfig priceConfig) {
                    if (priceConfig == null) {
                        return;
                    }
                    // Memory is updated before the file, so this run uses the new prices even if
                    // saving fails.
                    ConfigManager.this.priceConfig = priceConfig;

                    // Any old file is removed before the new JSON is written to the same path.
                    File file = new File(configDir, "price_config.json");
                    if (file.exists()) {
                        file.delete();
                    }

                    try {
                        FileUtil.writeFile(JsonUtil.toJsonString(ConfigManager.this.priceConfig), file.getPath());
                        // Reached only if writeFile did not throw. loadPriceConfig and getSubInfos
                        // both use this pref to decide whether the local price and sub info files
                        // are read.
                        putPrefInt("price_version", versionConfig.priceVersion);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i("ConfigManager", "价格配置下载完成");
                }

                @Override
                public void onFailure(ResponseBean responseBean) {
                    Log.e("ConfigManager", "价格配置下载失败");
                    // Post-increment against 2 retries after the first and second failures: up to
                    // three attempts per process. Each retry re-enters updatePriceConfig and so
                    // also starts downloadSubInfo again.
                    if (priceRetryCount++ < 2) {
                        updatePriceConfig(versionConfig);
                    }
                }
            });
        }
    }

    /**
     * Chooses between the saved price_config.json and the bundled asset using the bundled
     * priceVersion and the stored price_version pref. A parse error is only logged and leaves
     * priceConfig as it was.
     */
    private void loadPriceConfig() {
        try {
            VersionConfig config = getVersionConfig();

            String priceJson = null;
            // The local file is used only when the stored version is strictly above the bundled
            // one, meaning a newer download has been saved. Example: bundled 3, stored 5 reads the
            // local file; stored 3 or 0 reads the asset. An empty or missing local file also falls
            // back to the asset.
            if (config.priceVersion < getPrefInt("price_version")) {
                File localFile = new File(configDir, "price_config.json");
                if (localFile.exists()) {
                    priceJson = FileUtil.readFile(localFile.getPath());
                }
            }
            if (TextUtils.isEmpty(priceJson)) {
                priceJson = AssetUtil.readAsset("config/price_config.json");
            }
            priceConfig = JsonUtil.fromJson(priceJson, new TypeReference<PriceConfig>() {});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily reloads when the startup load failed or never ran. It can still return null if that
     * load fails again.
     */
    public PriceConfig getPriceConfig() {
        if (priceConfig == null) {
            loadPriceConfig();
        }
        return priceConfig;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 订阅信息
    ///////////////////////////////////////////////////////////////////////////

    private void downloadSubInfo() {
        // Fetches the body as a generic Object and re-serializes it into sub_info.json without
        // interpreting it, replacing any old file. No pref is written here; whether the saved file
        // is later read depends on price_version, which only the price download advances.
        String uri = RemoteUrlProvider.getInstance().getUrl(true, "config_265/sub_info.json");
        final String url = UrlUtils.appendTimestamp(uri);
        HttpUtil.get(url, Object.class, new HttpUtil.HttpCallback<Object>() {
            @Override
            public void onSuccess(Object subInfo) {
                if (subInfo == null) {
                    return;
                }
                File file = new File(configDir, "sub_info.json");
                if (file.exists()) {
                    file.delete();
                }
                FileUtil.writeFile(JsonUtil.toJsonString(subInfo), file.getPath());
                Log.i("ConfigManager", "订阅信息配置下载完成");
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                Log.e("ConfigManager", "订阅信息配置下载失败");
                // Pre-decrement from 2: the first failure gives 1 and retries, the second gives 0
                // and stops, so there are at most two attempts per process.
                if (--subInfoRetryCount > 0) {
                    downloadSubInfo();
                }
            }
        });
    }

    /**
     * Returns the subscription entries from the saved file or the bundled asset, or null rather
     * than an empty list if reading or parsing throws.
     */
    public List<SubInfo> getSubInfos() {
        List<SubInfo> subInfos = null;
        try {
            String subInfoJson = null;
            VersionConfig versionConfig = getVersionConfig();
            // Same rule as loadPriceConfig, keyed on price_version. A saved sub_info.json is
            // therefore ignored until a price download has also succeeded and raised the pref
            // above the bundled priceVersion.
            if (versionConfig.priceVersion < getPrefInt("price_version")) {
                File localFile = new File(configDir, "sub_info.json");
                if (localFile.exists()) {
                    subInfoJson = FileUtil.readFile(localFile.getPath());
                }
            }
            if (TextUtils.isEmpty(subInfoJson)) {
                subInfoJson = AssetUtil.readAsset("config/sub_info.json");
            }
            subInfos = JsonUtil.fromJson(subInfoJson, new TypeReference<List<SubInfo>>() {});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subInfos;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 忽略bug
    ///////////////////////////////////////////////////////////////////////////

    private void downloadIgnoreBug() {
        String uri = RemoteUrlProvider.getInstance().getUrl(true, "config_265/ignore_bug.json");
        final String url = UrlUtils.appendTimestamp(uri);
        // Single attempt with no retry. The failure callback does nothing, so the field keeps its
        // previous value.
        HttpUtil.get(url, IgnoreBug.class, new HttpUtil.HttpCallback<IgnoreBug>() {
            @Override
            public void onSuccess(IgnoreBug ignoreBug) {
                // Any successful response replaces the field, including a null body.
                ConfigManager.this.ignoreBug = ignoreBug;
            }

            @Override
            public void onFailure(ResponseBean responseBean) {}
        });
    }

    /**
     * Null until the request started by load succeeds.
     */
    public IgnoreBug getIgnoreBug(){
        return ignoreBug;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 特效
    ///////////////////////////////////////////////////////////////////////////

    public List<Effect> getEffects() {
        // Same merged list as loadEffects(null).
        return loadEffects(null);
    }

    /**
     * Builds one merged effect list from nine config files. Each file's flag is true when the
     * bundled version for that config exceeds the stored pref, and then the asset is read. Since
     * checkLocalConfigs has already raised each pref to at least the bundled version, the local
     * file is normally read. The last argument is the type stamped onto untyped entries.
     */
    public List<Effect> loadEffects(String appRegion) {
        VersionConfig versionConfig = getVersionConfig();
        List<Effect> shaderEffects = loadEffectList(shaderEffectsFile.getPath(), "config/shader_effects.json",
                versionConfig.shaderEffectVersion > getPrefInt("shader_version"), 0);
        List<Effect> starEffects = loadEffectList(starEffectsFile.getPath(), "config/star_effects.json",
                versionConfig.starEffectVersion > getPrefInt("star_version"), 1);
        List<Effect> videoEffects = loadEffectList(videoEffectsFile.getPath(), "config/video_effects.json",
                versionConfig.videoEffectVersion > getPrefInt("video_version"), 2);
        List<Effect> imageEffects = loadEffectList(imagesEffectsFile.getPath(), "config/images_effects.json",
                versionConfig.imageEffectVersion > getPrefInt("image_version"), 4);
        // Trending passes -1 as its effectType, so its entries with type -1 keep -1 after
        // stamping.
        List<Effect> trendingEffects = loadEffectList(trendingEffectsFile.getPath(), "config/trending_effects.json",
                versionConfig.trendingEffectVersion > getPrefInt("trending_version"), -1);
        List<Effect> stickerEffects = loadEffectList(stickerEffectsFile.getPath(), "config/sticker_effects.json",
                versionConfig.stickerEffectVersion > getPrefInt("sticker_version"), 5);

        List<Effect> kiraEffects = loadEffectList(kiraEffectsFile.getPath(), "config/kira_effects.json",
                versionConfig.kiraEffectVersion > getPrefInt("kira_version"), 6);
        List<Effect> prismEffects = loadEffectList(prismEffectsFile.getPath(), "config/prism_effects.json",
                versionConfig.prismEffectVersion > getPrefInt("prism_version"), 7);
        List<Effect> prequelEffects = loadEffectList(prequelEffectsFile.getPath(), "config/prequel_effects.json",
                versionConfig.prequelEffectVersion > getPrefInt("prequel_version"), 10);

        // The trending list is extended in place and returned. Its entries come first, then image,
        // prism, prequel, kira, star, shader, video and sticker, each in file order.
        trendingEffects.addAll(imageEffects);
        trendingEffects.addAll(prismEffects);
        trendingEffects.addAll(prequelEffects);
        trendingEffects.addAll(kiraEffects);
        trendingEffects.addAll(starEffects);
        trendingEffects.addAll(shaderEffects);
        trendingEffects.addAll(videoEffects);
        trendingEffects.addAll(stickerEffects);

        return trendingEffects;
    }

    /**
     * Reads localPath only when exist is false and falls back to assetPath only when that read
     * returned null; an empty string is parsed, not replaced. Any read or parse exception gives an
     * empty list, so one bad file drops only its own effects from the merged list. Entries whose
     * type is -1 get effectType and the rest keep theirs. Example: types -1 and 3 with effectType
     * 6 become 6 and 3.
     */
    private List<Effect> loadEffectList(String localPath, String assetPath, boolean exist, int effectType) {
        String json = null;
        try {
            if (!exist) {
                json = FileUtil.readFile(localPath);
            }
            if (json == null) {
                json = AssetUtil.readAsset(assetPath);
            }
            List<Effect> effects = JsonUtil.fromJson(json, new TypeReference<List<Effect>>() {});
            for (Effect effect : effects) {
                if (effect.type != -1) {
                    continue;
                }
                effect.type = effectType;
            }
            return effects;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(1);
    }

    /**
     * Groups effects by tag. For each category its group names are walked in order and every
     * effect whose tag equals one is appended, so an effect can land in several categories or in
     * none. Categories with null groups are returned without items. The category file is re-read
     * on each call, with the asset used when empty, and the full effect list is rebuilt. Any
     * exception gives an empty list.
     */
    public List<Category<Effect>> getEffectCategories() {
        try {
            String categoryJson = FileUtil.readFile(effectsCategoryFile.getPath());
            if (TextUtils.isEmpty(categoryJson)) {
                categoryJson = AssetUtil.readAsset("config/effects_category.json");
            }
            List<Category<Effect>> categories = JsonUtil.fromJson(categoryJson, new TypeReference<List<Category<Effect>>>() {});
            List<Effect> effects = getEffects();
            for (Category<Effect> category : categories) {
                if (category.groups == null) {
                    continue;
                }
                for (String group : category.groups) {
                    for (Effect effect : effects) {
                        if (!group.equals(effect.tag)) {
                            continue;
                        }
                        category.addGroupItem(effect);
                    }
                }
            }
            return categories;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(1);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 滤镜
    ///////////////////////////////////////////////////////////////////////////

    public List<Filter> getFilters(boolean newVersion) {
        // Loaded separately from the trending list below, so a failure in one file still leaves
        // the other's filters.
        List<Filter> originFilters = loadFilterList(filtersConfigFile.getPath(), "config/filters_config.json");
        List<Filter> filters;
        // newVersion picks the main trending list, otherwise the edit list. The chosen list is
        // extended in place, putting trending filters ahead of the base filters.
        if (newVersion) {
            filters = loadFilterList(trendingFiltersMainFile.getPath(), "config/trending_filters_main.json");
        } else {
            filters = loadFilterList(trendingFiltersEditFile.getPath(), "config/trending_filters_edit.json");
        }
        filters.addAll(originFilters);
        return filters;
    }

    /**
     * Local file first, and the asset when the read is null or empty. Any exception gives an
     * empty, mutable list, which getFilters can still extend.
     */
    private List<Filter> loadFilterList(String path, String assetPath) {
        try {
            String json = FileUtil.readFile(path);
            if (TextUtils.isEmpty(json)) {
                json = AssetUtil.readAsset(assetPath);
            }
            return JsonUtil.fromJson(json, new TypeReference<List<Filter>>() {});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(0);
    }

    public List<Category<Filter>> getFilterCategories(boolean newVersion) {
        try {
            String categoryJson = FileUtil.readFile(filtersCategoryFile.getPath());
            // Unlike the effect categories, the asset is used only when the read returns null; an
            // empty string goes straight to the parser.
            if (categoryJson == null) {
                categoryJson = AssetUtil.readAsset("config/filters_category.json");
            }
            List<Category<Filter>> categories = JsonUtil.fromJson(categoryJson, new TypeReference<List<Category<Filter>>>() {});
            List<Filter> filters = getFilters(newVersion);
            for (Category<Filter> category : categories) {
                // This check comes before the all flag, so a category marked all still needs
                // non-null groups to receive any filters.
                if (category.groups == null) {
                    continue;
                }
                // A category with all set receives the whole filter list and skips tag matching.
                // Other categories collect every filter whose tag equals one of their group names.
                if (category.all) {
                    category.addAllGroupItem(filters);
                    continue;
                }
                for (String group : category.groups) {
                    for (Filter filter : filters) {
                        if (!group.equals(filter.tag)) {
                            continue;
                        }
                        category.addGroupItem(filter);
                    }
                }
            }
            return categories;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(1);
    }

    /**
     * Directory where copyVideoEffects places the bundled video effect files.
     */
    public String getVideoDir() {
        return videoDir.getPath();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 音乐
    ///////////////////////////////////////////////////////////////////////////
    public List<LibMusicCategory> getMusicCategories() {
        // Reads the local music library, which checkLocalConfigs seeds and downloads may replace.
        // No version is consulted here.
        String libMusicsJsonStr = FileUtil.readFile(libraryMusicsFile.getPath());
        // The bundled asset is used only when the local read is null. Blank content from either
        // source returns an empty list below.
        if (libMusicsJsonStr == null) {
            libMusicsJsonStr = AssetUtil.readAsset("config/library_musics.json");//兜底
        }
        if (libMusicsJsonStr == null || libMusicsJsonStr.trim().length() == 0) {
            return new ArrayList<>();
        }

        // Only IOException is caught here, so any other exception thrown while parsing or walking
        // the categories reaches the caller.
        try {
            LibMusicConfig musicConfig = JsonUtil.fromJson(libMusicsJsonStr, new TypeReference<LibMusicConfig>() {});
            // Copies each category's category value onto every music item it lists, so an item
            // carries the category it was loaded under.
            for (LibMusicCategory category : musicConfig.libMusicCategories) {
                for (LibMusic libMusic : category.musics) {
                    libMusic.originalCategory = category.category;
                }
            }
            return musicConfig.libMusicCategories;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return new ArrayList<>(0);
    }

    /**
     * Returns null for a missing or empty favorites file and for a parse failure, so callers must
     * treat null as having no favorites.
     */
    public LibMusicCategory getFavoriteMusicCategory() {
        String favoriteMusicsJsonStr = FileUtil.readFile(favoritesMusicsFile.getPath());
        if (TextUtils.isEmpty(favoriteMusicsJsonStr)) {
            return null;
        }

        try {
            LibMusicCategory category = JsonUtil.fromJson(favoriteMusicsJsonStr, new TypeReference<LibMusicCategory>() {});
            return category;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Replaces the whole favorites file with the given category. A null category is ignored, and
     * write errors are only logged.
     */
    public void saveFavoriteMusicCategory(LibMusicCategory category) {
        if (category == null) {
            return;
        }
        try {
            FileUtil.writeFile(JsonUtil.toJsonString(category), favoritesMusicsFile.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read only from the bundled asset, never from a downloaded file. Blank content or a parse
     * error gives an empty list.
     */
    public List<PhoneModel> getPhoneModels() {
        try {
            String phoneModelsJsonStr = AssetUtil.readAsset("config/samsungJSeriesModelList.json");
            if (phoneModelsJsonStr != null && phoneModelsJsonStr.trim().length() != 0) {
                return JsonUtil.fromJson(phoneModelsJsonStr, new TypeReference<List<PhoneModel>>() {});
            }
            return new ArrayList<>(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(1);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 花字
    ///////////////////////////////////////////////////////////////////////////
    public List<AnimTextFont> getFontList() {
        // Read only from the bundled asset. Blank content gives an empty list, and only an
        // IOException from parsing is caught here.
        String animTextFontsJsonStr = AssetUtil.readAsset("config/animtext_fonts.json");
        if (animTextFontsJsonStr == null || animTextFontsJsonStr.trim().length() == 0) {
            return new ArrayList<>(1);
        }
        try {
            return JsonUtil.fromJson(animTextFontsJsonStr, new TypeReference<List<AnimTextFont>>() {});
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ArrayList<>(1);
    }

    /**
     * Asset-only like the font list, but any exception during parsing is caught and gives an empty
     * list.
     */
    public List<AnimTextColor> getColorList() {
        String animTextColorsJsonStr = AssetUtil.readAsset("config/animtext_colors.json");
        if (animTextColorsJsonStr == null || animTextColorsJsonStr.trim().length() == 0) {
            return new ArrayList<>(1);
        }
        try {
            return JsonUtil.fromJson(animTextColorsJsonStr, new TypeReference<List<AnimTextColor>>() {});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(1);
    }

    /**
     * Same asset-only pattern for the animated text presets: empty list on blank content or any
     * exception.
     */
    public List<AnimTextBean> getAnimTextList() {
        String animTextJsonStr = AssetUtil.readAsset("config/animtext_beans.json");
        if (animTextJsonStr == null || animTextJsonStr.trim().length() == 0) {
            return new ArrayList<>(1);
        }
        try {
            return JsonUtil.fromJson(animTextJsonStr, new TypeReference<List<AnimTextBean>>() {});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(1);
    }

    /**
     * Parses a plain list of strings from the bundled asset, giving an empty list on blank content
     * or any exception.
     */
    public List<String> getCountryList() {
        String vipCountryJsonStr = AssetUtil.readAsset("config/tovip_country_config.json");
        if (vipCountryJsonStr == null || vipCountryJsonStr.trim().length() == 0) {
            return new ArrayList<>(1);
        }
        try {
            return JsonUtil.fromJson(vipCountryJsonStr, new TypeReference<List<String>>() {});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(1);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 资源
    ///////////////////////////////////////////////////////////////////////////

    private void copyAssets() {

        // The image, star and sticker asset folders are all merged into the same sdDir. The
        // final false flag is passed to every copy.
        AssetUtil.copyAssetDir("effects/image", sdDir.getPath(), false);
        AssetUtil.copyAssetDir("effects/star", sdDir.getPath(), false);
        AssetUtil.copyAssetDir("effects/sticker", sdDir.getPath() + "/", false);
        AssetUtil.copyAssetDir("effects/font", fontDir.getPath(), false);
        AssetUtil.copyAssetDir("covers", coversDir.getPath(), false);
        AssetUtil.copyAssetDir("filters", filtersDir.getPath(), false);
        AssetUtil.copyAssetDir("text", textDir.getPath(), false);

        // Video effects go through copyVideoEffects, which on one launch deletes and re-copies
        // existing files instead of only filling gaps.
        copyVideoEffects();

        // Runs after the asset copies and before load reads the price and rating configs. It seeds
        // missing config files and stores the bundled version numbers that later decide between
        // local and asset reads.
        checkLocalConfigs();
    }

    /**
     * Copies each file listed in the effects/video asset folder into videoDir. Any exception,
     * including from listing the folder, is only logged and stops the remaining copies.
     */
    private void copyVideoEffects() {
        AssetManager assetMgr = MyApplication.appContext.getAssets();
        String[] videoFiles;
        try {
            videoFiles = assetMgr.list("effects/video");
            // The flag is read with a default of true and cleared before the loop. The
            // delete-and-recopy pass therefore runs on only one launch, even if copying throws
            // midway. Later launches copy only files that are missing.
            boolean isFirstOpen = ExportManager.getInstance().getFlag("firstOpen_194", true);
            ExportManager.getInstance().setFlag("firstOpen_194", false);
            for (String videoFile : videoFiles) {
                String assetPath = "effects/video" + File.separator + videoFile;
                File localVideoFile = new File(videoDir, videoFile);
                // On that launch existing local copies are deleted, so the existence check below
                // always re-copies them from the assets.
                if (isFirstOpen) {
                    localVideoFile.delete();
                }
                if (!localVideoFile.exists()) {
                    AssetUtil.copyAssetFile(assetPath, localVideoFile.getPath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // cpu
    ///////////////////////////////////////////////////////////////////////////

    public CPUConfig getCpuConfig() {
        // Prefers cpu_level.json, which is written only by the download in downloadNetConfigs, and
        // falls back to the asset when the file is missing or empty. On any exception a freshly
        // constructed CPUConfig is returned instead.
        try {
            File localFile = new File(configDir, "cpu_level.json");
            String cpuLevelJson = null;
            if (localFile.exists()) {
                cpuLevelJson = FileUtil.readFile(localFile.getPath());
            }
            if (TextUtils.isEmpty(cpuLevelJson)) {
                cpuLevelJson = AssetUtil.readAsset("config/cpu_level.json");
            }
            return JsonUtil.fromJson(cpuLevelJson, new TypeReference<CPUConfig>() {});
        } catch (Exception e) {
            e.printStackTrace();
            return new CPUConfig();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 网络配置
    ///////////////////////////////////////////////////////////////////////////

    private void checkLocalConfigs() {
        // For each filter, effect, category and music file, copies the bundled asset over the
        // local file when the bundled version is above the stored pref or the file is missing,
        // then records the bundled version. Example: bundled shader version 4, stored 6 from an
        // earlier download and the file present, so nothing changes and the download is kept.
        // After an app update bundles version 7, the asset overwrites it and the pref becomes 7.
        final VersionConfig versionConfig = getVersionConfig();

        // The same condition is passed on as copyAssetFile's last argument, and it is always true
        // inside the branch.
        boolean filterConfig =  versionConfig.filterVersion > getPrefInt("filter_version") || !filtersConfigFile.exists();
        if (filterConfig) {
            AssetUtil.copyAssetFile("config/filters_config.json", filtersConfigFile.getPath(), filterConfig);
            // When the branch runs only because the file was missing, the pref is set to the
            // bundled version even if it was higher. The next remote check then sees the remote
            // version as newer again and re-downloads.
            putPrefInt("filter_version", versionConfig.filterVersion);
        }

        boolean trendingMainConfig =  versionConfig.trendingFilterMainVersion > getPrefInt("trending_filter_main_version") || !trendingFiltersMainFile.exists();
        if (trendingMainConfig) {
            AssetUtil.copyAssetFile("config/trending_filters_main.json", trendingFiltersMainFile.getPath(), trendingMainConfig);
            putPrefInt("trending_filter_main_version", versionConfig.trendingFilterMainVersion);
        }

        boolean trendingEditConfig =  versionConfig.trendingFilterEditVersion > getPrefInt("trending_filter_edit_version") || !trendingFiltersEditFile.exists();
        if (trendingEditConfig) {
            AssetUtil.copyAssetFile("config/trending_filters_edit.json", trendingFiltersEditFile.getPath(), trendingEditConfig);
            putPrefInt("trending_filter_edit_version", versionConfig.trendingFilterEditVersion);
        }

        boolean shaderConfig =  versionConfig.shaderEffectVersion > getPrefInt("shader_version") || !shaderEffectsFile.exists();
        if (shaderConfig) {
            AssetUtil.copyAssetFile("config/shader_effects.json", shaderEffectsFile.getPath(), shaderConfig);
            putPrefInt("shader_version", versionConfig.shaderEffectVersion);
        }

        boolean starConfig = versionConfig.starEffectVersion > getPrefInt("star_version") || !starEffectsFile.exists();
        if (starConfig) {
            AssetUtil.copyAssetFile("config/star_effects.json", starEffectsFile.getPath(), starConfig);
            putPrefInt("star_version", versionConfig.starEffectVersion);
        }

        boolean kiraConfig = versionConfig.kiraEffectVersion > getPrefInt("kira_version") || !kiraEffectsFile.exists();
        if (kiraConfig) {
            AssetUtil.copyAssetFile("config/kira_effects.json", kiraEffectsFile.getPath(), kiraConfig);
            putPrefInt("kira_version", versionConfig.kiraEffectVersion);
        }

        boolean videoEffectConfig =  versionConfig.videoEffectVersion > getPrefInt("video_version") || !videoEffectsFile.exists();
        if (videoEffectConfig) {
            AssetUtil.copyAssetFile("config/video_effects.json", videoEffectsFile.getPath(), videoEffectConfig);
            putPrefInt("video_version", versionConfig.videoEffectVersion);
        }

        boolean trendingEffectConfig =  versionConfig.trendingEffectVersion > getPrefInt("trending_version") || !trendingEffectsFile.exists();
        if (trendingEffectConfig) {
            AssetUtil.copyAssetFile("config/trending_effects.json", trendingEffectsFile.getPath(), trendingEffectConfig);
            putPrefInt("trending_version", versionConfig.trendingEffectVersion);
        }

        boolean imageEffectConfig =  versionConfig.imageEffectVersion > getPrefInt("image_version") || !imagesEffectsFile.exists();
        if (imageEffectConfig) {
            AssetUtil.copyAssetFile("config/images_effects.json", imagesEffectsFile.getPath(), imageEffectConfig);
            putPrefInt("image_version", versionConfig.imageEffectVersion);
        }

        boolean stickerEffectConfig =  versionConfig.stickerEffectVersion > getPrefInt("sticker_version") || !stickerEffectsFile.exists();
        if (stickerEffectConfig) {
            AssetUtil.copyAssetFile("config/sticker_effects.json", stickerEffectsFile.getPath(), stickerEffectConfig);
            putPrefInt("sticker_version", versionConfig.stickerEffectVersion);
        }

        boolean prismEffectConfig =  versionConfig.prismEffectVersion > getPrefInt("prism_version") || !prismEffectsFile.exists();
        if (prismEffectConfig) {
            AssetUtil.copyAssetFile("config/prism_effects.json", prismEffectsFile.getPath(), prismEffectConfig);
            putPrefInt("prism_version", versionConfig.prismEffectVersion);
        }

        boolean prequelEffectConfig =  versionConfig.prequelEffectVersion > getPrefInt("prequel_version") || !prequelEffectsFile.exists();
        if (prequelEffectConfig) {
            AssetUtil.copyAssetFile("config/prequel_effects.json", prequelEffectsFile.getPath(), prequelEffectConfig);
            putPrefInt("prequel_version", versionConfig.prequelEffectVersion);
        }

        boolean effectsCategoryConfig =  versionConfig.effectsCategoryVersion > getPrefInt("effects_category_version") || !effectsCategoryFile.exists();
        if (effectsCategoryConfig) {
            AssetUtil.copyAssetFile("config/effects_category.json", effectsCategoryFile.getPath(), effectsCategoryConfig);
            putPrefInt("effects_category_version", versionConfig.effectsCategoryVersion);
        }

        boolean filtersCategoryConfig =  versionConfig.filtersCategoryVersion > getPrefInt("filters_category_version") || !filtersCategoryFile.exists();
        if (filtersCategoryConfig) {
            AssetUtil.copyAssetFile("config/filters_category.json", filtersCategoryFile.getPath(), filtersCategoryConfig);
            putPrefInt("filters_category_version", versionConfig.filtersCategoryVersion);
        }

        boolean musicConfig =  versionConfig.musicVersion > getPrefInt("key_music_version") || !libraryMusicsFile.exists();
        if (musicConfig) {
            AssetUtil.copyAssetFile("config/library_musics.json", libraryMusicsFile.getPath(), musicConfig);
            putPrefInt("key_music_version", versionConfig.musicVersion);
        }
    }

    /**
     * Parses the bundled version_config.json once and caches it. On failure a new default
     * VersionConfig is returned and nothing is cached, so each later call tries the parse again.
     */
    public VersionConfig getVersionConfig() {
        if (versionConfig != null) {
            return versionConfig;
        }
        try {
            versionConfig = JsonUtil.fromJson(AssetUtil.readAsset("config/version_config.json"), new TypeReference<VersionConfig>(){});
            return versionConfig;
        } catch (Exception e) {
            e.printStackTrace();
            return new VersionConfig();
        }
    }

    /**
     * Takes the remote version config and, for each file whose remote version exceeds its stored
     * pref, downloads it into configDir over the seeded copy. The new version is recorded only in
     * that download's SUCCESS callback. A failed download leaves the pref unchanged, so the next
     * launch compares again and retries. Rating, price and the other managers are updated from the
     * same config afterwards.
     */
    private void downloadNetConfigs(final VersionConfig versionConfig) {
        // A null success body from checkNetVersionConfig ends here, so nothing remote is applied
        // for this run and ratingChecked stays false.
        if (versionConfig == null) {
            return;
        }

        if (versionConfig.filterVersion > getPrefInt("filter_version")) {
            File file = new File(configDir, "filters_config.json");
            String uri = RemoteUrlProvider.getInstance().getUrl(true, "config_265/filters_config.json");
            Log.i("ConfigManager", "***downloadNetConfigs: download filters_config.json ****");
            // The URL is passed as both the first and second argument. The lambda receives every
            // state reported for this download, and onFilterDownloaded ignores all but SUCCESS.
            DownloadManager.getInstance().download(uri, uri, file, (uri1, total, current, state) -> onFilterDownloaded(versionConfig, uri1, total, current, state));
        }

        if (versionConfig.shaderEffectVersion > getPrefInt("shader_version")) {
            File file = new File(configDir, "shader_effects.json");
            String uri = RemoteUrlProvider.getInstance().getUrl(true, "config_265/shader_effects.json");
            Log.i("ConfigManager", "***downloadNetConfigs: download shader_effects.json ****");
            DownloadManager.getInstance().download(uri, uri, file, (uri1, total, current, state) -> onShaderDownloaded(versionConfig, uri1, total, current, state));
        }

        if (versionConfig.starEffectVersion > getPrefInt("star_version")) {
            File file = new File(configDir, "star_effects.json");
            String uri = RemoteUrlProvider.getInstance().getUrl(true, "config_265/star_effects.json");
            Log.i("ConfigManager", "***downloadNetConfigs: download star_effects.json ****");
            DownloadManager.getInstance().download(uri, uri, file, (uri1, total, current, state) -> onStarDownloaded(versionConfig, uri1, total, current, state));
        }

        if (versionConfig.kiraEffectVersion > getPrefInt("kira_version")) {
            File file = new File(configDir, "kira_effects.json");
            String uri = RemoteUrlProvider.getInstance().getUrl(true, "config_265/kira_effects.json");
            Log.i("ConfigManager", "***downloadNetConfigs: download kira_effects.json ****");
            DownloadManager.getInstance().download(uri, uri, file, (uri1, total, current, state) -> onKiraDownloaded(versionConfig, uri1, total, current, state));
        }

        if (versionConfig.videoEffectVersion > getPrefInt("video_version")) {
            File file = new File(configDir, "video_effects.json");
            String uri = RemoteUrlProvider.getInstance().getUrl(true, "config_265/video_effects.json");
            Log.i("ConfigManager", "***downloadNetConfigs: download video_effects.json ****");
            DownloadManager.getInstance().download(uri, uri, file, (uri1, total, current, state) -> onVideoDownloaded(versionConfig, uri1, total, current, state));
        }

        if (versionConfig.trendingEffectVersion > getPrefInt("trending_version")) {
            File file = new File(configDir, "trending_effects.json");
            String uri = RemoteUrlProvider.getInstance().getUrl(true, "config_265/trending_effects.json");
            Log.i("ConfigManager", "***downloadNetConfigs: download trending_effects.json ****");
            DownloadManager.getInstance().download(uri, uri, file, (uri1, total, current, state) -> onTrendingDownloaded(versionConfig, uri1, total, current, state));
        }

        if (versionConfig.imageEffectVersion > getPrefInt("image_version")) {
            File file = new File(configDir, "images_effects.json");
            String uri = RemoteUrlProvider.getInstance().getUrl(true, "config_265/images_effects.json");
            Log.i("ConfigManager", "***downloadNetConfigs: download images_effects.json ****");
            DownloadManager.getInstance().download(uri, uri, file, (uri1, total, current, state) -> onImageDownloaded(versionConfig, uri1, total, current, state));
        }

        if (versionConfig.stickerEffectVersion > getPrefInt("sticker_version")) {
            File file = new File(configDir, "sticker_effects.json");
            String uri = RemoteUrlProvider.getInstance().getUrl(true, "config_265/sticker_effects.json");
            Log.i("ConfigManager", "***downloadNetConfigs: download sticker_effects.json ****");
            DownloadManager.getInstance().download(uri, uri, file, (uri1, total, current, state) -> onStickerDownloaded(versionConfig, uri1, total, current, state));
        }

        if (versionConfig.prismEffectVersion > getPrefInt("prism_version")) {
            File file = new File(configDir, "prism_effects.json");
            String uri = RemoteUrlProvider.getInstance().getUrl(true, "config_265/prism_effects.json");
            Log.i("ConfigManager", "***downloadNetConfigs: download prism_effects.json ****");
            DownloadManager.getInstance().download(uri, uri, file, (uri1, total, current, state) -> onPrismDownloaded(versionConfig, uri1, total, current, state));
        }

        if (versionConfig.prequelEffectVersion > getPrefInt("prequel_version")) {
            File file = new File(configDir, "prequel_effects.json");
            String uri = RemoteUrlProvider.getInstance().getUrl(true, "config_265/prequel_effects.json");
            Log.i("ConfigManager", "***downloadNetConfigs: download prequel_effects.json ****");
            DownloadManager.getInstance().download(uri, uri, file, (uri1, total, current, state) -> onPrequelDownloaded(versionConfig, uri1, total, current, state));
        }

        if (versionConfig.effectsCategoryVersion > getPrefInt("effects_category_version")) {
            File file = new File(configDir, "effects_category.json");
            String uri = RemoteUrlProvider.getInstance().getUrl(true, "config_265/effects_category.json");
            Log.i("ConfigManager", "***downloadNetConfigs: download effects_category.json ****");
            DownloadManager.getInstance().download(uri, uri, file, (uri1, total, current, state) -> onEffectsCategoryDownloaded(versionConfig, uri1, total, current, state));
        }

        if (versionConfig.filtersCategoryVersion > getPrefInt("filters_category_version")) {
            File file = new File(configDir, "filters_category.json");
            String uri = RemoteUrlProvider.getInstance().getUrl(true, "config_265/filters_category.json");
            Log.i("ConfigManager", "***downloadNetConfigs: download filters_category.json ****");
            DownloadManager.getInstance().download(uri, uri, file, (uri1, total, current, state) -> onFiltersCategoryDownloaded(versionConfig, uri1, total, current, state));
        }

        if (versionConfig.musicVersion > getPrefInt("key_music_version")) {
            File file = new File(configDir, "library_musics.json");
            String uri = RemoteUrlProvider.getInstance().getUrl(true, "config_265/library_musics.json");
            Log.i("ConfigManager", "***downloadNetConfigs: download library_musics.json ****");
            DownloadManager.getInstance().download(uri, uri, file, (uri1, total, current, state) -> onMusicDownloaded(versionConfig, uri1, total, current, state));
        }

        // checkLocalConfigs does not seed cpu_level.json, so this download is the only way the
        // local file appears. getCpuConfig reads the asset until then.
        if (versionConfig.cpuLevelVersion > getPrefInt("cpu_level_version")) {
            File file = new File(configDir, "cpu_level.json");
            String uri = RemoteUrlProvider.getInstance().getUrl(true, "config_265/cpu_level.json");
            Log.i("ConfigManager", "***downloadNetConfigs: download cpu_level.json ****");
            DownloadManager.getInstance().download(uri, uri, file, (uri1, total, current, state) -> onCpuLevelDownloaded(versionConfig, uri1, total, current, state));
        }

        // The rating and price checks run whether or not any file download above was started; each
        // makes its own version comparison.
        updateRatingConfig(versionConfig);
        updatePriceConfig(versionConfig);
        // 资源更新
        NewResourceManager.updateConfigVersion(versionConfig);
        // 背景源更新
        BackgroundManager.updateBgConfig(versionConfig);
        // 广告资源添加
        ResAdManager.setResAdMode(versionConfig.resAdOpenVersion);
        ResAdManager.updateConfigVersion(versionConfig);
    }

    /**
     * Any state other than SUCCESS, whether progress or failure, is ignored. On success the remote
     * filterVersion is stored, so checkLocalConfigs keeps the downloaded file until the bundled
     * version rises above it.
     */
    private void onFilterDownloaded(VersionConfig versionConfig, String url, long total, long current, DownloadState state) {
        if (state != DownloadState.SUCCESS) {
            return;
        }
        putPrefInt("filter_version", versionConfig.filterVersion);
    }

    /**
     * Once stored, the bundled shader version is no longer above the pref, so loadEffects reads
     * shader_effects.json instead of the asset.
     */
    private void onShaderDownloaded(VersionConfig versionConfig, String url, long total, long current, DownloadState state) {
        if (state != DownloadState.SUCCESS) {
            return;
        }
        putPrefInt("shader_version", versionConfig.shaderEffectVersion);
    }

    /**
     * Stores the remote star version only on SUCCESS, which switches loadEffects to the downloaded
     * star file.
     */
    private void onStarDownloaded(VersionConfig versionConfig, String url, long total, long current, DownloadState state) {
        if (state != DownloadState.SUCCESS) {
            return;
        }
        putPrefInt("star_version", versionConfig.starEffectVersion);
    }

    /**
     * Stores the remote kira version only on SUCCESS, which switches loadEffects to the downloaded
     * kira file.
     */
    private void onKiraDownloaded(VersionConfig versionConfig, String url, long total, long current, DownloadState state) {
        if (state != DownloadState.SUCCESS) {
            return;
        }
        putPrefInt("kira_version", versionConfig.kiraEffectVersion);
    }

    /**
     * Stores the remote video effect version only on SUCCESS. It concerns the video effect list,
     * not the files copied into videoDir.
     */
    private void onVideoDownloaded(VersionConfig versionConfig, String url, long total, long current, DownloadState state) {
        if (state != DownloadState.SUCCESS) {
            return;
        }
        putPrefInt("video_version", versionConfig.videoEffectVersion);
    }

    /**
     * Stores the remote trending version only on SUCCESS. Trending entries lead the merged list
     * that loadEffects returns.
     */
    private void onTrendingDownloaded(VersionConfig versionConfig, String url, long total, long current, DownloadState state) {
        if (state != DownloadState.SUCCESS) {
            return;
        }
        putPrefInt("trending_version", versionConfig.trendingEffectVersion);
    }

    /**
     * Stores the remote image version only on SUCCESS, which switches loadEffects to the
     * downloaded image file.
     */
    private void onImageDownloaded(VersionConfig versionConfig, String url, long total, long current, DownloadState state) {
        if (state != DownloadState.SUCCESS) {
            return;
        }
        putPrefInt("image_version", versionConfig.imageEffectVersion);
    }

    /**
     * Stores the remote sticker version only on SUCCESS, which switches loadEffects to the
     * downloaded sticker file.
     */
    private void onStickerDownloaded(VersionConfig versionConfig, String url, long total, long current, DownloadState state) {
        if (state != DownloadState.SUCCESS) {
            return;
        }
        putPrefInt("sticker_version", versionConfig.stickerEffectVersion);
    }

    /**
     * Stores the remote prism version only on SUCCESS, which switches loadEffects to the
     * downloaded prism file.
     */
    private void onPrismDownloaded(VersionConfig versionConfig, String url, long total, long current, DownloadState state) {
        if (state != DownloadState.SUCCESS) {
            return;
        }
        putPrefInt("prism_version", versionConfig.prismEffectVersion);
    }

    /**
     * Stores the remote prequel version only on SUCCESS, which switches loadEffects to the
     * downloaded prequel file.
     */
    private void onPrequelDownloaded(VersionConfig versionConfig, String url, long total, long current, DownloadState state) {
        if (state != DownloadState.SUCCESS) {
            return;
        }
        putPrefInt("prequel_version", versionConfig.prequelEffectVersion);
    }

    /**
     * getEffectCategories reads the category file without checking versions, so this pref only
     * decides future downloads and seeding.
     */
    private void onEffectsCategoryDownloaded(VersionConfig versionConfig, String url, long total, long current, DownloadState state) {
        if (state != DownloadState.SUCCESS) {
            return;
        }
        putPrefInt("effects_category_version", versionConfig.effectsCategoryVersion);
    }

    /**
     * getFilterCategories also reads its file directly, so this pref only decides future downloads
     * and seeding.
     */
    private void onFiltersCategoryDownloaded(VersionConfig versionConfig, String url, long total, long current, DownloadState state) {
        if (state != DownloadState.SUCCESS) {
            return;
        }
        putPrefInt("filters_category_version", versionConfig.filtersCategoryVersion);
    }

    /**
     * getMusicCategories reads the music file without checking versions; this pref only decides
     * future downloads and whether checkLocalConfigs reseeds.
     */
    private void onMusicDownloaded(VersionConfig versionConfig, String url, long total, long current, DownloadState state) {
        if (state != DownloadState.SUCCESS) {
            return;
        }
        putPrefInt("key_music_version", versionConfig.musicVersion);
    }

    /**
     * The stored version only decides future downloads, since getCpuConfig reads whatever
     * cpu_level.json holds.
     */
    private void onCpuLevelDownloaded(VersionConfig versionConfig, String url, long total, long current, DownloadState state) {
        if (state != DownloadState.SUCCESS) {
            return;
        }
        putPrefInt("cpu_level_version", versionConfig.cpuLevelVersion);
    }

    /**
     * Requests the remote version config. Unlike the other HttpUtil requests here, the URL is not
     * passed through UrlUtils.appendTimestamp. A failure is only logged, with no retry, so no
     * remote updates happen until the next load.
     */
    private void checkNetVersionConfig() {
        String url = RemoteUrlProvider.getInstance().getUrl(true, "config_265/version_config.json");
        HttpUtil.get(url, VersionConfig.class, new HttpUtil.HttpCallback<VersionConfig>() {
            @Override
            public void onSuccess(VersionConfig config) {
                downloadNetConfigs(config);
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                Log.e("ConfigManager", "checkNetVersionConfig onFailure: ");
            }
        });
    }

    /**
     * Returns 0 for any key never stored, so every positive version compares as newer than an
     * unset pref.
     */
    public int getPrefInt(String key) {
        if (prefs == null) {
            initPrefs();
        }
        return prefs.getInt(key, 0);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * following getPrefInt already sees the value.
     */
    public void putPrefInt(String key, int value) {
        if (prefsEditor == null) {
            initPrefs();
        }
        prefsEditor.putInt(key, value).apply();
    }
}
