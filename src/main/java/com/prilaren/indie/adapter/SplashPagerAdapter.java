/*
 * Builds every splash page view up front from a list of SplashPage entries and serves them to a
 * ViewPager. A single SilentVideoView is shared. playVideo detaches it from all pages, stops it,
 * attaches it to the chosen page's video container, and starts it once the asset has prepared.
 * destroyItem stops the video only if the page being removed holds it, and each page's button
 * reports its index to OnNextClickListener.
 */
package com.prilaren.indie.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.prilaren.indie.bean.SplashPage;
import com.prilaren.indie.view.SilentVideoView;
import com.ryzenrise.indie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页列表分页适配器
 */
public class SplashPagerAdapter extends PagerAdapter {

    /**
     * view is the page root handed to the ViewPager; layout is the container that the shared video
     * is placed in.
     */
    public class SplashPageHolder {
        public View view;
        public RelativeLayout layout;
    }

    public interface OnNextClickListener {
        void onClickNext(int index);
    }

    private List<SplashPage> pages;
    private List<SplashPageHolder> holders;
    private Context context;
    private SilentVideoView videoView;
    private OnNextClickListener listener;

    public SplashPagerAdapter(Context context, List<SplashPage> pages) {
        this.context = context;
        this.pages = pages;
        videoView = new SilentVideoView(context);
        // Holders are built in page order, so holder i always matches pages entry i and playVideo
        // can index both lists alike.
        holders = new ArrayList<>(pages.size());
        for (int i = 0; i < pages.size(); i++) {
            holders.add(createPage(context, i, pages.get(i)));
        }
    }

    @Override
    public int getCount() {
        return holders != null ? holders.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The page root is added only when it has no parent, and it is returned as the key that
        // isViewFromObject matches by identity.
        if (holders.get(position).view != null) {
            if (holders.get(position).view.getParent() == null) {
                container.addView(holders.get(position).view, 0);
            }
        }
        return holders.get(position).view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,
                            @NonNull Object object) {
        // 如果已经填充就直接停止播放了
        View child = holders.get(position).layout.getChildAt(0);
        if (child == videoView) {
            try {
                videoView.stopVideo();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        container.removeView(holders.get(position).view);
    }

    // 下一步点击监听
    public void setListener(OnNextClickListener listener) {
        this.listener = listener;
    }

    // 播放视频
    public void playVideo(int index) {
        if (index < 0 || index >= holders.size()) {
            return;
        }

        try {
            // 把播放器移除
            for (SplashPageHolder holder : holders) {
                holder.layout.removeView(videoView);
            }

            // 停止播放
            videoView.stopVideo();

            // 播放第index位置视频
            holders.get(index).layout.addView(videoView, new RelativeLayout.LayoutParams(-1, -1));
            videoView.setVideoAssetsPath(pages.get(index).getAssetsPath());
            // Playback starts from the prepared callback rather than here, once the asset set
            // above has loaded.
            videoView.setOnPreparedListener(this::startVideo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void startVideo(MediaPlayer player) {
        videoView.start();
    }


    public void pauseVideo() {
        try {
            videoView.pauseVideo();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 获取当前屏幕DisplayMetrics对象
    public DisplayMetrics getMetrics2(Context activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();

        // Without a WindowManager the metrics stay unfilled, and the video container width then
        // comes out as zero.
        if(windowManager != null){
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        }

        return outMetrics;
    }

    // 创建
    public SplashPageHolder createPage(Context context, int index, SplashPage page) {
        View view = LayoutInflater.from(context).inflate(R.layout.viewpage_item_splash, null);
        TextView textLabel = view.findViewById(R.id.tv_text);
        TextView nextBtn = view.findViewById(R.id.tv_button);
        RelativeLayout videoContainer = view.findViewById(R.id.rl_video);
        ViewGroup.LayoutParams lp = videoContainer.getLayoutParams();
        lp.width = getMetrics2(context).widthPixels;
        // 设置视频高度，宽高比9:16
        lp.height = (int) (lp.width * 16.0f / 9.0f);
        videoContainer.setLayoutParams(lp);
        textLabel.setText(page.text);
        nextBtn.setText(page.buttonText);
        // The lambda captures this page's index, which the listener receives on click.
        nextBtn.setOnClickListener(v -> onNextClick(index, v));
        SplashPageHolder holder = new SplashPageHolder();
        holder.view = view;
        holder.layout = videoContainer;
        return holder;
    }

    private void onNextClick(int index, View v) {
        if (listener != null) {
            listener.onClickNext(index);
        }
    }

}
