/*
 * Lets the user choose which part of a music track plays under a clip: a fixed segmentView stands
 * for the clip's cut duration, while the waveform behind it is drawn wider in proportion to the
 * whole track and scrolled horizontally. setMedia stores the clip and track and clears the wave,
 * then setWaveData posts drawWave, which sizes the wave and scrolls it to the track's stored start
 * time. Scroll events from CustomScrollView are turned into fractions of the wave width and passed
 * to WaveScrollListener. The detached flag, updated on attach and detach, stops delayed work from
 * touching the views afterwards.
 */
package com.prilaren.indie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.bean.Music;
import com.prilaren.indie.util.ResultCallback;
import com.ryzenrise.indie.R;

public class MusicCropView extends RelativeLayout implements CustomScrollView.ScrollListener {

    CustomScrollView scrollView;
    View segmentView;
    WaveView waveView;
    private TextView tvStartTime, tvEndTime;

    protected Music music;
    private MediaInfo mediaInfo;

    /**
     * Set to false by setMedia and to true once drawWave has sized the wave.
     */
    private volatile boolean waveReady;

    private WaveScrollListener waveScrollListener;

    public MusicCropView(Context context) {
        this(context, null);
    }

    public MusicCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.view_music_crop, this);
        scrollView = view.findViewById(R.id.scroll_view);
        segmentView = view.findViewById(R.id.view_music_segment);
        waveView = view.findViewById(R.id.view_wave);
        tvStartTime = view.findViewById(R.id.tv_start_time);
        tvEndTime = view.findViewById(R.id.tv_end_time);

        scrollView.setScrollChangedListener(this);
    }

    /**
     * Call this before setWaveData, because wave data that arrives without a media and music pair
     * is dropped.
     */
    public void setMedia(MediaInfo segment, Music music) {
        this.mediaInfo = segment;
        this.music = music;
        waveReady = false;
        resetWave();
    }

    public void setWaveData(short[] shorts) {
        // A zero cut duration is rejected here because drawWave divides by it.
        if (mediaInfo == null || mediaInfo.getCutDuration() == 0 || music == null || segmentView == null) {
            return;
        }
        // Posting defers drawing to the UI thread's queue, where the segment width is read;
        // View.post may be called from any thread.
        segmentView.post(() -> drawWave(shorts));
    }

    private boolean detached;

    private void drawWave(short[] shorts) {
        if (detached) {
            return;
        }

        // The wave is as wide as the whole track would be at the segment's scale: a 300 px segment
        // for a 15 s cut of a 60 s track gives 300 * 60 / 15 = 1200 px.
        int segmentRealWidth = (int) (segmentView.getWidth() * music.durationUs * 1.0F / mediaInfo.getCutDuration());

        waveView.setWaveData(shorts, segmentRealWidth);
        waveReady = true;

        // The initial offset is the start time as a fraction of the track, applied to the wave
        // width including padding on both sides. With the start at half the duration, a 1200 px
        // wave and 10 px padding, x = 0.5 * 1220 = 610.
        int x = (int) (1.0F * music.starTimeUs / music.durationUs * (segmentRealWidth + waveView.getWavePadding() * 2));
        if (waveView == null) {
            return;
        }
        // The scroll runs 40 ms later and is skipped if the view has been detached by then.
        waveView.postDelayed(() -> scrollWaveTo(x), 40);
    }

    private void scrollWaveTo(int x) {
        if (scrollView != null && !detached) {
            scrollView.scrollTo(x, 0);
        }
    }

    public void resetWave() {
        waveView.reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measured size is recorded from the raw specs before super runs. If super throws
        // IllegalStateException, which is only logged, onMeasure still ends with a dimension set.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void requestCutPosition(ResultCallback<Integer> callback) {
        if (segmentView == null) {
            return;
        }
        // The result is computed 50 ms later, and the callback is not invoked if the view is
        // detached or the media is missing by then.
        segmentView.postDelayed(() -> reportCutPosition(callback), 50);
    }

    private void reportCutPosition(ResultCallback<Integer> callback) {
        if (detached || mediaInfo == null || music == null || mediaInfo.getCutDuration() == 0) {
            return;
        }
        int segmentWidth = segmentView.getWidth();
        // Counts how many wave lines, each a line width plus its spacing, fit across the segment,
        // then scales that count by the track-to-cut ratio. A 300 px segment with 4 px lines and 2
        // px gaps holds 50 lines, and a 60 s track over a 15 s cut scales that to 200.
        int startPosition = (int) (segmentWidth * 1.0F / (waveView.getLineSpace() + waveView.getLineWidth()));

        float scale = 1.0F * music.durationUs / mediaInfo.getCutDuration();

        int startTime = (int) Math.round(startPosition * scale);
        if (callback != null) {
            callback.result(startTime);
        }
    }

    public void setWaveScrollListener(WaveScrollListener waveScrollListener) {
        this.waveScrollListener = waveScrollListener;
    }

    public void setTimeLabels(String startS, String endS) {
        tvStartTime.setText(startS);
        tvEndTime.setText(endS);
    }

    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        // Progress while scrolling is the scroll offset divided by the wave view's laid-out width.
        float scrollFactor = 1.0F * scrollView.getScrollX() / waveView.getWidth();
        if (waveScrollListener != null) {
            waveScrollListener.onWaveScrolled(scrollFactor);
        }
    }

    @Override
    public void onScrollStart() {
        if (waveScrollListener != null) {
            waveScrollListener.onWaveScrollStart();
        }
    }

    @Override
    public void onScrollEnd() {
        if (scrollView == null || waveView == null) {
            return;
        }
        // The end fraction is measured against getWaveWidth, not the view width that
        // onScrollChanged uses.
        float scrollFactor = 1.0F * scrollView.getScrollX() / waveView.getWaveWidth();
        if (waveScrollListener != null) {
            waveScrollListener.onWaveScrollEnd(scrollFactor);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Posted callbacks check this flag and return without acting once the view has left the
        // window.
        detached = true;
    }

    public interface WaveScrollListener {
        void onWaveScrollStart();

        void onWaveScrolled(float factor);

        void onWaveScrollEnd(float factor);
    }
}
