package com.prilaren.indie.manager;

import android.app.Application;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.bean.Category;
import com.prilaren.indie.bean.Effect;
import com.prilaren.indie.bean.Filter;
import com.prilaren.indie.bean.LibMusic;
import com.prilaren.indie.bean.LibMusicCategory;
import com.prilaren.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * ConfigManager reads each config from filesDir/config and falls back to the bundled asset.
 * A plain Application keeps MyApplication's start-up out of the way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigManagerTest {

    private ConfigManager config;

    @Before
    public void setUp() {
        MyApplication.appContext = RuntimeEnvironment.getApplication();
        config = ConfigManager.getInstance();
        // no downloaded copies: every read starts from the bundled assets
        FileUtil.deleteFile(ConfigManager.configDir);
        ConfigManager.configDir.mkdirs();
    }

    @After
    public void tearDown() {
        FileUtil.deleteFile(ConfigManager.configDir);
    }

    @Test
    public void filesDirCopyWinsOverBundledAsset() {
        assertEquals(2, config.getFilters(true).size());

        FileUtil.writeFile("[{\"id\":9,\"fileName\":\"downloaded_filter\",\"tag\":\"Basic\"}]",
                ConfigManager.filtersConfigFile.getPath());
        List<Filter> filters = config.getFilters(true);
        assertEquals(1, filters.size());
        assertEquals("downloaded_filter", filters.get(0).fileName);
    }

    @Test
    public void bundledCategoriesGatherItemsByTag() {
        List<Category<Effect>> effectCategories = config.getEffectCategories();
        assertEquals(2, effectCategories.size());
        Effect video = effectCategories.get(0).getNotNullItems().get(0);
        // no "type" in the list: the video list's type is filled in
        assertEquals(Effect.TYPE_VIDEO, video.type);
        assertEquals("placeholder_video_effect.mp4", video.videoEffect.fileName);
        assertEquals(Effect.TYPE_IMG, effectCategories.get(1).getNotNullItems().get(0).type);

        List<Category<Filter>> filterCategories = config.getFilterCategories(false);
        // the "all" category takes every filter, the others only their tag
        assertTrue(filterCategories.get(0).all);
        assertEquals(2, filterCategories.get(0).getNotNullItems().size());
        assertEquals(2, filterCategories.get(1).getNotNullItems().size());
    }

    @Test
    public void vipPushCountriesComeFromBundledList() {
        List<String> countries = config.getCountryList();
        assertTrue(countries.contains("JP"));
        // the default (US) locale goes on to the camera after the intro
        assertTrue(!countries.contains("US"));
    }

    @Test
    public void favoriteMusicsAreSavedAndReadBack() {
        List<LibMusicCategory> categories = config.getMusicCategories();
        LibMusic music = categories.get(0).musics.get(0);
        // each music carries the name of the category it is listed under
        assertEquals(categories.get(0).category, music.originalCategory);

        ConfigManager.musicsDir.mkdirs();
        LibMusicCategory favorites = new LibMusicCategory();
        favorites.favorite = true;
        favorites.musics = new ArrayList<>();
        favorites.musics.add(music);
        config.saveFavoriteMusicCategory(favorites);

        LibMusicCategory saved = config.getFavoriteMusicCategory();
        assertTrue(saved.favorite);
        assertEquals(music.filename, saved.musics.get(0).filename);
    }

    /** The beans look for a resource where ResourceManager downloads it. */
    @Test
    public void beansResolveFilesWhereTheyAreDownloaded() {
        ResourceManager resources = ResourceManager.getInstance();
        Effect image = config.getEffectCategories().get(1).getNotNullItems().get(0);
        assertEquals(resources.getEffectImageFile("placeholder_texture.png").getPath(),
                image.viewEffect.getEffectBlendImages().get(0).getImagePath());
        Filter filter = config.getFilters(true).get(0);
        assertEquals(resources.getFilterFile(filter.lutImage).getPath(), filter.getLutImageSDPath());
    }
}
