/*
 * Lets the user pick a music track, using a horizontal category strip above a pager with one page
 * per category. Categories load on a background thread with a favorites category placed first, and
 * the strip and the pager are kept in step in both directions. A track picked from the library
 * pages or brought back from an import screen becomes a Music object. That object is set as the
 * activity's result with RESULT_OK, and the activity then finishes. On stop, playback is paused;
 * on a finishing stop, the pager adapter is released and favorites are saved in the background.
 */
package com.prilaren.indie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilaren.album.AlbumBuilder;
import com.prilaren.album.bean.MediaType;
import com.prilaren.indie.AppConfig;
import com.prilaren.indie.adapter.CategoryAdapter2;
import com.prilaren.indie.adapter.MusicPagerAdapter;
import com.prilaren.indie.bean.LibMusic;
import com.prilaren.indie.bean.LibMusicCategory;
import com.prilaren.indie.bean.Music;
import com.prilaren.indie.manager.AnalyticsHelper;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.manager.ResourceManager;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.view.SmartRecyclerView;
import com.prilaren.indie.view.SmoothLinearLayoutManager;
import com.ryzenrise.indie.R;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends BaseActivity {

    @BindView(R.id.rv_categories)
    SmartRecyclerView categoriesRv;
    @BindView(R.id.vp_musics)
    ViewPager musicVp;
    @BindView(R.id.tv_music_import)
    TextView importMusicTv;
    @BindView(R.id.tv_video_import)
    TextView importVideoTv;
    @BindView(R.id.rl_no_favorites)
    RelativeLayout noFavoritesPanel;
    @BindView(R.id.tv_title)
    TextView titleTv;

    private CategoryAdapter2 categoryAdapter;
    private MusicPagerAdapter musicPagerAdapter;
    /**
     * This is filled on a background thread in setupViews and read by the UI listeners. It stays
     * null until that load runs, which is why the null checks below are there.
     */
    private LibMusicCategory favoriteCategory;

    /**
     * The first successful selectMusic sets this, so only the first pick becomes the result.
     */
    private boolean musicPicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        getWindow().setBackgroundDrawable(null);
        // Binding must follow setContentView so the @BindView fields can be found in the layout.
        ButterKnife.bind(this);

        initData();
        setupViews();
    }

    private void setupViews() {
        categoryAdapter = new CategoryAdapter2();
        categoriesRv.setAdapter(categoryAdapter);
        SmoothLinearLayoutManager layoutManager = new SmoothLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        categoriesRv.setLayoutManager(layoutManager);
        ((DefaultItemAnimator) categoriesRv.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter is created without data; loadCategories supplies it once the background load
        // finishes.
        musicPagerAdapter = new MusicPagerAdapter(null);
        musicPagerAdapter.startPolling();
        musicVp.setOffscreenPageLimit(0);


        // The config reads run off the UI thread, and the results are applied inside runOnUiThread
        // below.
        ThreadUtils.runOnBackground(() -> {
            favoriteCategory = ConfigManager.getInstance().getFavoriteMusicCategory();
            // When no favorites are saved yet, this starts an empty list, so later size checks see
            // 0 instead of null.
            if (favoriteCategory == null) {
                favoriteCategory = new LibMusicCategory();
                favoriteCategory.musics = new ArrayList<>(5);
            }
            // Both names are reset from the string resource on every load, so any stored name is
            // replaced for display.
            favoriteCategory.category = getString(R.string.favorite_category);
            favoriteCategory.categoryZh = getString(R.string.favorite_category);
            favoriteCategory.favorite = true;


            List<LibMusicCategory> categories = ConfigManager.getInstance().getMusicCategories();
            // Inserting at index 0 makes position 0 the favorites page in both the strip and the
            // pager. The position == 0 tests below rely on that.
            categories.add(0, favoriteCategory);
            // The finishing check runs on both threads, because the activity can finish during the
            // load or before the posted block runs.
            if (isFinishingOrDestroyed()) {
                return;
            }
            runOnUiThread(() -> {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                categoryAdapter.setCategories(categories);
                // The favorites list passed here is the same list object as
                // favoriteCategory.musics.
                musicPagerAdapter.loadCategories(this, categories, favoriteCategory.musics);
                musicVp.setAdapter(musicPagerAdapter);
                musicVp.setVisibility(View.VISIBLE);
                // Restores the category last shown, which onPageSelected keeps in
                // AppConfig.lastMusicCategoryIndex.
                categoryAdapter.selectCategory(AppConfig.lastMusicCategoryIndex);
                categoriesRv.scrollToPosition(AppConfig.lastMusicCategoryIndex);
                // After the instant jump, a smooth scroll 20 ms later centres the restored
                // category.
                categoriesRv.postDelayed(() -> {
                    if (isFinishingOrDestroyed()) {
                        return;
                    }
                    categoriesRv.smoothScrollToCenter(AppConfig.lastMusicCategoryIndex);
                }, 20);
            });
        });

        // Tapping a category moves the pager. When the page changes, onPageSelected also runs and
        // stores the index.
        categoryAdapter.setSelectListener((newPosition, category) -> {
            musicVp.setCurrentItem(newPosition);

            // For example, position 0 with an empty or missing favorites list shows the
            // empty-favorites panel, and any other case hides it.
            boolean noFavorites = (newPosition == 0 && (favoriteCategory == null ||
                    favoriteCategory.musics == null || favoriteCategory.musics.size() <= 0));
            noFavoritesPanel.setVisibility(noFavorites ? View.VISIBLE : View.GONE);
        });

        musicPagerAdapter.setListener(new MusicPagerAdapter.EmptyMusicListener() {
            @Override
            public void onLockedClick(LibMusic libMusic) {
                VipActivity.launchWithEvents(MusicActivity.this, 6, null, null, null);
                AnalyticsHelper.logEvent("内购_编辑页音乐进入");
            }

            @Override
            public void onPlayRequest(LibMusic libMusic) {
                selectMusic(libMusic);
            }

            @Override
            public void onSelectChanged(LibMusic libMusic, boolean fromScroll) {
                if (noFavoritesPanel == null) {
                    return;
                }
                // Only scroll-driven selection changes update the panel here. The condition is the
                // negated form of the test in onPageSelected.
                if (fromScroll) {
                    noFavoritesPanel.setVisibility(musicVp.getCurrentItem() != 0 || (favoriteCategory != null && (favoriteCategory.musics != null && favoriteCategory.musics.size() != 0))
                            ? View.GONE : View.VISIBLE);
                }
            }
        });
        musicVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (categoryAdapter == null) {
                    return;
                }
                boolean noFavorites = (position == 0 && (favoriteCategory == null || (favoriteCategory.musics == null
                        || favoriteCategory.musics.size() <= 0)));
                noFavoritesPanel.setVisibility(noFavorites ? View.VISIBLE : View.GONE);
                // The strip follows the pager here, the reverse of the select listener above.
                categoryAdapter.selectCategorySilently(position);
                categoriesRv.smoothScrollToCenter(position);
                AppConfig.lastMusicCategoryIndex = position;

                musicPagerAdapter.refreshPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @OnClick(R.id.tv_music_import)
    void clickImportMusic() {
        Intent intent = new Intent(this, LocalMusicActivity.class);
        // Request code 100 is shared with the video import, so onActivityResult handles both
        // results the same way.
        startActivityForResult(intent, 100);
    }

    @OnClick(R.id.tv_video_import)
    void clickImportVideoMusic() {
        // Opens a video picker that allows camera and multi-select, and returns through
        // AudioOfVideoActivity with request code 100.
        AlbumBuilder.create()
                .setShowCamera(true)
                .setMultiSelect(true)
                .setShowVideo(false).setMediaType(MediaType.VIDEO)
                .startForResult(this, AudioOfVideoActivity.class, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            // A missing extra yields null, which selectMusic ignores.
            LibMusic libMusic = data.getParcelableExtra("libMusic");
            selectMusic(libMusic);
        }
    }

    /**
     * Turns a picked track into a Music and finishes with it as the result. A phone track keeps
     * its filename as the path, while a library track's path comes from ResourceManager's sound
     * file.
     */
    private void selectMusic(LibMusic libMusic) {
        if (musicPicked || libMusic == null) {
            return;
        }
        musicPicked = true;
        Music music = new Music();
        if (libMusic.fromPhone) {
            music.path = libMusic.filename;
        } else {
            music.path = ResourceManager.getInstance().getSoundFile(libMusic.filename).getPath();
        }
        music.free = libMusic.free;
        music.libMusicCategory = libMusic.originalCategory;
        music.libMusicName = libMusic.showName;
        music.audioOfVideo = libMusic.audioOfVideo;

        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("music", music);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initData() {

    }

    /**
     * Saving is skipped when the background load never ran, and otherwise the write happens off
     * the UI thread.
     */
    private void saveFavoritesInBackground() {
        if (favoriteCategory == null) {
            return;
        }
        ThreadUtils.runOnBackground(this::saveFavorites);
    }

    private void saveFavorites() {
        ConfigManager.getInstance().saveFavoriteMusicCategory(favoriteCategory);
    }

    /**
     * Stops polling and frees the player, then sets the adapter to null, so a second call does
     * nothing.
     */
    private void releaseAdapters() {
        if (musicPagerAdapter != null) {
            musicPagerAdapter.stopPolling();
            musicPagerAdapter.releasePlayer();
            musicPagerAdapter = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (musicPagerAdapter != null) {
            // This is skipped after release, when the adapter is null.
            musicPagerAdapter.activateAll();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (musicPagerAdapter != null) {
            musicPagerAdapter.pauseCurrent();
            musicPagerAdapter.deactivate();
        }
        // Release happens only when the activity is closing. The later release in onDestroy then
        // finds the adapter null.
        if (isFinishing()) {
            releaseAdapters();
            // The saved favoriteCategory holds the same musics list that was handed to the pager
            // adapter.
            saveFavoritesInBackground();
        }
    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This covers destruction without a finishing onStop; after the onStop release it has no
        // effect.
        releaseAdapters();
    }
}
