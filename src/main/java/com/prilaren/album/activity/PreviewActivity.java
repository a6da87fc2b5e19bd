/*
 * Shows one GalleryMedia, taken from the launching intent's "media" extra, full screen. An image
 * is scaled to fit and loaded with Glide; a video gets a scaled VideoView with play/pause, a seek
 * bar, elapsed and total time, and a quit button. onCreate binds the views, then checkFileAndShow
 * leaves with a toast if the file is missing and otherwise runs the video or the image branch. For
 * videos, a HandlerThread ticks every 500 ms to read the player position and post seek-bar updates
 * to the UI thread; the ticks stop once the activity is finishing or destroyed. Touches on the
 * root layout are turned into play or quit clicks.
 */
package com.prilaren.album.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prilaren.album.AlbumIds;
import com.prilaren.album.bean.GalleryMedia;
import com.prilaren.album.util.DisplayUtils;
import com.prilaren.album.util.DurationFormatter;

import java.io.File;

public class PreviewActivity extends AppCompatActivity {
    private RelativeLayout rootLayout;
    private ImageView previewImage;
    private FrameLayout videoContainer;
    private VideoView videoView;
    private AppCompatSeekBar playSeekBar;
    /**
     * Package-visible so that PlaybackCompletionListener can deselect it; its selected state
     * tracks whether playback was last started or stopped.
     */
    ImageView playButton;
    private ImageView quitButton;
    private TextView playedDurationText;
    private TextView videoDurationText;
    private RelativeLayout videoController;
    private GalleryMedia media;

    /**
     * Background looper used only for progress polling; it is created only on the video path, in
     * startUpdateThread, and cleared in releaseUpdateThread.
     */
    private HandlerThread updateThread;
    /**
     * Null before setup and after release; scheduleProgressUpdate checks it, which is how the
     * polling loop stops.
     */
    private Handler updateHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of it.
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(AlbumIds.layout.activity_preview);
        getWindow().setBackgroundDrawable(null);

        // initViews calls media.isVideo() with no null check, so callers must supply this extra.
        media = getIntent().getParcelableExtra("media");
        initViews();
        checkFileAndShow();
    }

    private void initViews() {
        previewImage = findViewById(AlbumIds.id.iv_preview);
        videoContainer = findViewById(AlbumIds.id.fl_video_preview);
        videoView = findViewById(AlbumIds.id.view_video_preview);
        playSeekBar = findViewById(AlbumIds.id.view_play_seekbar);
        playButton = findViewById(AlbumIds.id.iv_play);
        quitButton = findViewById(AlbumIds.id.iv_quit);
        playedDurationText = findViewById(AlbumIds.id.tv_played_duration);
        videoDurationText = findViewById(AlbumIds.id.tv_video_duration);
        videoController = findViewById(AlbumIds.id.rl_video_controller);
        rootLayout = findViewById(AlbumIds.id.rl_root);

        // Only the view that will show the media gets the shared transition name, so the
        // transition targets either the video container or the image, never both.
        if (media.isVideo()) {
            videoContainer.setTransitionName(getString(AlbumIds.string.preview_transition));
        } else {
            previewImage.setTransitionName(getString(AlbumIds.string.preview_transition));
        }

        setupTouchListener();
    }

    private void checkFileAndShow() {
        File file = new File(media.getPath());
        // A missing file ends the preview with a toast before any layout, player or Glide setup
        // runs.
        if (!file.exists()) {
            Toast.makeText(PreviewActivity.this,
                    getString(AlbumIds.string.album_file_not_found),
                    Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }

        // Both methods are called, but each returns early unless the media matches its type, so
        // exactly one of them does any work.
        setupVideoLayout();
        showImage();
    }

    private void setupVideoLayout() {
        if (media == null || !media.isVideo()) {
            return;
        }

        DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(this);
        int screenWidth = metrics.widthPixels;
        // The usable height leaves out 50 dp of the display; showImage reserves the same amount.
        int screenHeight = metrics.heightPixels - DisplayUtils.dp2px(PreviewActivity.this, 50.0F);

        // Comparing aspect ratios decides which side fills the area. For example, a 1080x1920
        // video (0.5625) in a 1080x1700 area (about 0.635) is relatively taller, so its height
        // becomes 1700 and its width round(1700*0.5625)=956.
        float videoRatio = media.width * 1.0f / media.height;
        float screenRatio = screenWidth * 1.0f / screenHeight;

        int videoWidth;
        int videoHeight;
        if (videoRatio < screenRatio) {
            videoHeight = screenHeight;
            videoWidth = Math.round(videoHeight * videoRatio);
        } else {
            // A wider video fills the width instead. For example, a 2000x1000 video (2.0) gets
            // width 1080 and height 540, and the top margin below becomes (1700-540)/2=580.
            videoWidth = screenWidth;
            videoHeight = Math.round(videoWidth / videoRatio);
        }

        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        videoParams.width = videoWidth;
        videoParams.height = videoHeight;
        // better center the VideoView
        videoParams.topMargin = (int) ((screenHeight - videoHeight) * 0.5f);
        videoContainer.setLayoutParams(videoParams);

        videoContainer.setVisibility(View.VISIBLE);
        videoController.setVisibility(View.VISIBLE);

        // The listeners and the update thread are set up only here, so image previews never start
        // polling.
        setupVideoListeners();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        // Returns true for every event, so the root consumes all touches, and each gesture is
        // judged by its vertical travel from the down point and the time elapsed.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            private float downY;
            private long downTime;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();
                        downTime = System.currentTimeMillis();
                        break;

                    // A release within 140 ms that moved less than 50 px counts as a play/pause
                    // tap; upward moves are negative and also qualify. A drop of more than 100 px
                    // within 300 ms counts as quit. For example, down at y=400 and up at y=560
                    // after 200 ms gives 160 > 100 and 200 < 300, so quit fires.
                    case MotionEvent.ACTION_UP:
                        // translation y
                        float translationY = event.getRawY() - downY;
                        // tap
                        if (translationY < 50 && System.currentTimeMillis() - downTime < 140) {
                            // click playButton
                            playButton.callOnClick();
                        }
                        // up to down
                        else if (translationY > 100 && System.currentTimeMillis() - downTime < 300) {
                            downY = 0;
                            quitButton.callOnClick();
                        }
                        break;
                }
                return true;
            }
        });
    }

    private void setupVideoListeners() {
        // Returning true marks the error as handled, so VideoView skips its own error handling.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer player) {
                // Playback starts automatically once the player is prepared, and the total
                // duration is shown at the same time.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startPlayback();
                        videoDurationText.setText(DurationFormatter.formatDuration(player.getDuration()));
                    }
                });
            }
        });
        videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
        // Setting the path starts preparation, so the listeners above must already be registered
        // before this call.
        videoView.setVideoPath(media.getPath());
        setupPlayButton();
        setupSeekBarListener();
        setupQuitButton();
        startUpdateThread();
    }

    private void setupPlayButton() {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null) {
                    return;
                }
                if (videoView.isPlaying()) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
            }
        });
    }

    private void startPlayback() {
        if (videoView != null) {
            if (!videoView.isPlaying()) {
                // restore play progress
                int progress = (int) (playSeekBar.getProgress() * 1.0f / playSeekBar.getMax() * videoView.getDuration());
                // Playback resumes from the seek-bar position scaled to milliseconds: progress 50
                // of max 100 on a 60000 ms video gives 30000. Within 1 s of the end it restarts
                // from 0, so pressing play after completion starts the video over.
                if (videoView.getDuration() - progress < 1000) {
                    progress = 0;
                }
                try {
                    videoView.seekTo(progress);
                    videoView.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The button is marked selected even if seekTo or start threw.
                playButton.setSelected(true);
            }
        }
    }

    /**
     * This repositions only while playing. A paused video keeps its position until startPlayback,
     * which then reads the seek bar instead.
     */
    public void seekAndPlay(int seekTime) {
        if (!videoView.isPlaying()) {
            return;
        }
        try {
            videoView.seekTo(seekTime);
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pausePlayback() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                try {
                    videoView.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The button is deselected even when the video was not playing.
        playButton.setSelected(false);
    }

    private void stopPlayback() {
        if (videoView != null) {
            try {
                videoView.stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        playButton.setSelected(false);
    }

    private void startUpdateThread() {
        updateThread = new HandlerThread("videoUpdateThread");
        updateThread.start();
        updateHandler = new Handler(updateThread.getLooper());
        // Starts the polling loop by scheduling its first tick.
        scheduleProgressUpdate();
    }

    /**
     * Each tick schedules the next one 500 ms later from inside onProgressTick. The loop ends when
     * the handler has been cleared or the activity is finishing or destroyed.
     */
    private void scheduleProgressUpdate() {
        Handler handler = updateHandler;
        if (handler == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onProgressTick();
            }
        }, 500);
    }

    private void onProgressTick() {
        if (!isDestroyed() && !isFinishing()) {
            if (videoView != null) {
                updateProgress(false);
                scheduleProgressUpdate();
            }
        }
    }

    /**
     * Runs on the update thread for ticks and on the completion callback's thread. It computes the
     * percentage and the formatted time there and posts only the view changes to the UI thread;
     * for example, 15000 ms of 60000 ms gives progress 25.
     */
    void updateProgress(boolean forced) {
        if (videoView == null) {
            return;
        }

        try {
            int playedDuration = videoView.getCurrentPosition(); // milliseconds
            final int progress = (int) (playedDuration * 100f / videoView.getDuration());
            final String durationStr = DurationFormatter.formatDuration(playedDuration);

            // While paused, nothing is posted unless the update is forced, so the seek bar stays
            // where the user left it.
            if (videoView.isPlaying() || forced) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(progress, durationStr);
                    }
                });
            }

        } catch (IllegalStateException e) {
            // getCurrentPosition and getDuration can throw if the player is not in a valid state;
            // this tick is skipped, but onProgressTick still schedules the next one.
            e.printStackTrace();
        }
    }

    private void showProgress(int progress, String durationStr) {
        playSeekBar.setProgress(progress);
        playedDurationText.setText(durationStr);
    }

    private void setupSeekBarListener() {
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While the user drags, only the elapsed-time text follows the thumb; the player
                // seeks once, on release.
                if (fromUser) {
                    int seekTime = (int) (progress * 1.0f / seekBar.getMax() * videoView.getDuration());
                    String durationStr = DurationFormatter.formatDuration(seekTime);
                    playedDurationText.setText(durationStr);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int seekTime = (int) (seekBar.getProgress() * 1.0f / seekBar.getMax() * videoView.getDuration());
                // Takes effect only while playing; when paused, the new bar position is applied by
                // the next startPlayback.
                seekAndPlay(seekTime);
            }
        });
    }

    private void setupQuitButton() {
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayback();
                onBackPressed();
            }
        });
    }

    private void showImage() {
        if (media == null || media.isVideo()) {
            return;
        }

        DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(this);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels - DisplayUtils.dp2px(PreviewActivity.this, 50.0F);

        // Uses the same fit-inside calculation as setupVideoLayout, though here the ratio belongs
        // to the image, and no top margin is set.
        float videoRatio = media.width * 1.0f / media.height;
        float screenRatio = screenWidth * 1.0f / screenHeight;

        int imageWidth;
        int imageHeight;
        if (videoRatio < screenRatio) {
            imageHeight = screenHeight;
            imageWidth = Math.round(imageHeight * videoRatio);
        } else {
            imageWidth = screenWidth;
            imageHeight = Math.round(imageWidth / videoRatio);
        }

        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
        imageParams.width = imageWidth;
        imageParams.height = imageHeight;
        previewImage.setLayoutParams(imageParams);

        // skipMemoryCache keeps this load out of Glide's memory cache; the options are applied as
        // defaults on this activity's request manager.
        RequestOptions options = new RequestOptions().skipMemoryCache(true);
        Glide.with(PreviewActivity.this)
                .applyDefaultRequestOptions(options)
                .load(media.getPath())
                .into(previewImage);
        previewImage.setVisibility(View.VISIBLE);
    }

    /**
     * Called from onPause when finishing and again from onDestroy. A second call finds
     * updateThread null and only clears the handler again.
     */
    private void releaseUpdateThread() {
        if (updateThread != null) {
            updateThread.quit();
            updateThread = null;
        }
        updateHandler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive mode is applied again on every resume, not just at creation.
        hideSystemUi();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The thread is released only when finishing, so a pause for any other reason keeps the
        // polling thread; onDestroy releases it in every case.
        if (isFinishing()) {
            releaseUpdateThread();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseUpdateThread();
    }

    private void hideSystemUi() {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API level 19, hence the version check.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }
}
