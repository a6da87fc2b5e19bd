/*
 * Shows one scrollable music list per library category as ViewPager pages, with a single
 * MediaPlayer shared by all pages. Each page's LibMusicAdapter reports item events: seeking plays
 * that track from a fraction of its length, pausing pauses the shared player, and play, locked and
 * selection events go to the outer listener. playingIndex names the page whose list receives
 * progress; it is -1 while a track prepares and is set once the track starts. startPolling runs a
 * loop that posts a progress refresh of that page to the main thread every 400 ms until
 * stopPolling. Playback only starts after activateAll has set the active flag, and pages exist
 * only after loadCategories.
 */
package com.prilaren.indie.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prilaren.indie.bean.LibMusic;
import com.prilaren.indie.bean.LibMusicCategory;
import com.prilaren.indie.manager.ResourceManager;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.view.SmartRecyclerView;
import com.prilaren.indie.view.SmoothLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐分页列表适配器
 */
public class MusicPagerAdapter extends PagerAdapter {

    public static class EmptyMusicListener implements LibMusicAdapter.MusicItemListener {
        @Override
        public void onSeek(final LibMusic music, final float progress) {
        }
        @Override
        public void onLockedClick(final LibMusic music) {
        }

        @Override
        public void onSelectChanged(final LibMusic music, final boolean select) {
        }

        @Override
        public void onPlayRequest(LibMusic music) {
        }

        @Override
        public void onPauseRequest(LibMusic music) {

        }
    }

    class MusicCategoryPage {

        private RecyclerView recyclerView;
        /**
         * Each page owns its adapter; the same selection list is handed to every page, so all
         * pages share one set of selected musics.
         */
        private LibMusicAdapter adapter = new LibMusicAdapter();

        public MusicCategoryPage(Context context, int index, LibMusicCategory cate, List<LibMusic> selection) {
            adapter.setSelectedMusics(selection);
            adapter.setData(cate.musics, cate.category, cate.favorite);

            recyclerView = new SmartRecyclerView(context);
            recyclerView.setLayoutParams(new ViewPager.LayoutParams());
            recyclerView.setLayoutManager(new SmoothLinearLayoutManager(context, RecyclerView.VERTICAL, false) );
            recyclerView.setAdapter(adapter);

            // 设置无动画RecyclerView
            recyclerView.setItemAnimator(null);

            // The page's position in the category list is fixed here and is what playingIndex is
            // compared against.
            bindListener(index);
        }

        // 设置事件监听
        private void bindListener(final int pageIndex) {
            adapter.setListener(new LibMusicAdapter.MusicItemListener() {
                @Override
                public void onSeek(final LibMusic music, final float progress) {
                    // Seeking on a different page first resets the previously playing page's list,
                    // because the shared player is about to be taken over.
                    if (pageIndex != playingIndex) {
                        stopCurrentPage();
                    }
                    playMusic(music, pageIndex, progress);
                }

                @Override
                public void onPauseRequest(LibMusic music) {
                    pauseCurrent();
                }

                @Override
                public void onPlayRequest(LibMusic music) {
                    if(listener != null){
                        listener.onPlayRequest(music);
                    }
                }

                @Override
                public void onLockedClick(final LibMusic music) {
                    if(listener != null){
                        listener.onLockedClick(music);
                    }
                }

                @Override
                public void onSelectChanged(final LibMusic music, final boolean select) {
                    // 选中音乐后通知外部监听
                    if(listener != null){
                        listener.onSelectChanged(music, select);
                    }
                }
            });
        }

        public View getView() {
            return recyclerView;
        }

        // 更新播放进度到列表中
        public void updateProgress() {
            boolean isPlaying = false;
            long duration = 0;
            long currentPosition = 0;

            // With no player, the list is told nothing is playing, with zero duration and
            // position.
            if (player != null) {
                isPlaying = player.isPlaying();
                duration = player.getDuration();
                currentPosition = player.getCurrentPosition();
            }

            if(adapter != null){
                adapter.updatePlayState(isPlaying, duration, currentPosition);
            }
        }

        // 刷新列表
        public void refresh() {
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }

        public void stopPlayback() {
            if(adapter != null){
                adapter.stopPlaying();
            }
        }
    }


    /**
     * One entry per category, in category order; null until loadCategories runs with a non-null
     * list.
     */
    private List<MusicCategoryPage> pages;
    private EmptyMusicListener listener;
    private boolean active;
    private volatile boolean polling = false;
    /**
     * -1 means no page owns the current playback.
     */
    private int playingIndex = -1;
    private MediaPlayer player;

    public MusicPagerAdapter(Typeface typeface) {

    }

    public void loadCategories(Context context, List<LibMusicCategory> categories, List<LibMusic> selection){
        // A null category list leaves any existing pages unchanged.
        if(categories == null){
            return;
        }
        pages = new ArrayList<>(categories.size());
        for (int i = 0; i < categories.size(); i++) {
            pages.add(new MusicCategoryPage(context, i, categories.get(i), selection));
        }
    }

    public void activateAll() {
        active = true;
        // The active flag is set even when no pages exist yet.
        if (pages == null) {
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            refreshPage(i);
        }
    }

    public void deactivate() {
        this.active = false;
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A page view is added only if it has no parent, so a page that is still attached is not
        // added twice; the view itself is returned as the key that isViewFromObject matches by
        // identity.
        if (pages.get(position) != null) {
            if (pages.get(position).getView().getParent() == null) {
                container.addView(pages.get(position).getView(), 0);
            }
        }
        return pages.get(position).getView();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(pages.get(position).getView());
    }

    public void setListener(EmptyMusicListener listener) {
        this.listener = listener;
    }

    public void refreshPage(int i){
        // Out-of-range indexes are ignored.
        if(pages == null || i < 0 || i >= pages.size() || getCount() == 0){
            return;
        }

        pages.get(i).refresh();
    }

    private void stopCurrentPage(){
        if(pages == null){
            return;
        }

        // Only the page recorded in playingIndex is stopped; with -1 nothing happens.
        if(playingIndex >= 0 && playingIndex < pages.size()){
            pages.get(playingIndex).stopPlayback();
        }
    }

    public void releasePlayer(){
        if(player != null){
            // stop can throw in states that do not allow it; the error is logged so release still
            // runs, and clearing the field makes the next playMusic create a fresh player.
            try {
                player.stop();
            } catch (Exception e){
                e.printStackTrace();
            }
            player.release();
            player = null;
        }
    }

    // 启动轮询更新进度
    public void startPolling() {
        // Each call starts another loop, and all loops share the polling flag. Calling stopPolling
        // ends them all within one 400 ms tick, even a loop whose task has not begun yet.
        polling = true;
        ThreadUtils.runOnBackground(this::pollProgress);
    }

    // 进度巡逻，用于进度条更新自动刷新
    private void pollProgress() {
        while (polling) {
            // An interrupted sleep is logged and the loop keeps going while polling stays true.
            try {
                Thread.sleep(400L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            postProgressUpdate();
        }
    }

    // 停止进度条更新刷新
    public void stopPolling() {
        this.polling = false;
    }

    //通知主线程刷新
    private void postProgressUpdate() {
        ThreadUtils.runOnMain(this::updateCurrentProgress);
    }

    /*
     * 内部实现的功能函数
     */

    // 刷新当前页面进度
    private void updateCurrentProgress() {
        // 刷新当前的进度
        if (playingIndex != -1 && pages != null) {
            if(playingIndex >= 0 && playingIndex < pages.size()){
                // 刷新当前playingIndex的播放进度
                pages.get(playingIndex).updateProgress();
            }
        }
    }

    private void playMusic(final LibMusic music, final int pageIndex, final float progress) {
        try {
            if (music == null) {
                return;
            }

            // Requests that arrive while inactive are dropped without touching the player.
            if (!active) {
                return;
            }

            // Cleared while the new track prepares, so polling pushes progress to no page until
            // seekAndStart sets it again.
            playingIndex = -1;

            if (null == player) {
                player = new MediaPlayer();
            } else {
                // reset returns the reused player to its idle state, which setDataSource requires;
                // stop is skipped when nothing is playing.
                try {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player.reset();
                }  catch (Exception e){
                    e.printStackTrace();
                }
            }

            File soundFile = ResourceManager.getInstance().getSoundFile(music.filename);
            // A missing file leaves the player reset with no source and playingIndex at -1.
            if (!soundFile.exists()) {
                return;
            }
            player.setDataSource(soundFile.getPath());
            player.setOnPreparedListener(player -> seekAndStart(progress, pageIndex, player));
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Loops the track: on completion the shared player seeks back to the start and
                    // plays again.
                    player.seekTo(0);
                    player.start();
                }
            });
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 通知歌曲准备完毕，可以开始播放进度
    private void seekAndStart(final float progress, final int pageIndex, final MediaPlayer player) {
        try {
            // 达到设定的进度
            this.player.seekTo((int) (progress * this.player.getDuration()));
            this.player.start();
            // Set only after start, so the page's list begins receiving progress once playback is
            // actually running.
            playingIndex = pageIndex;
            // 设置好进度就立马通知更新进度
            postProgressUpdate();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // 暂停当前播放
    public void pauseCurrent(){
        // Pausing leaves playingIndex as it is, so polling keeps reporting the paused position to
        // the same page.
        if(player != null){
            if (player.isPlaying()) {
                try {
                    player.pause();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

}
