/*
 * Lets the user pick a segment of a video and a rotation, then opens EditActivity with the choice,
 * re-encoding first on some devices. onCreate reads the MediaInfo, wires the touch handlers and
 * prepares a VideoPreviewDrawer on a background thread. The preview then binds the surface, and
 * the onPrepared callback sets the duration, starts thumbnail extraction and begins looped segment
 * playback. Dragging either pole moves views by layout margins, and the segment times are read
 * back from segmentView's position. isReady gates every touch handler. releasePlayer is the single
 * teardown path and runs at most once.
 */
package com.prilaren.indie.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.bean.PhoneModel;
import com.prilaren.indie.dialog.ProgressDialog;
import com.prilaren.indie.manager.AnalyticsHelper;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.manager.MediaFiles;
import com.prilaren.indie.media.dispatch.PlaybackCallback;
import com.prilaren.indie.media.dispatch.VideoExportDrawer;
import com.prilaren.indie.media.dispatch.VideoPreviewDrawer;
import com.prilaren.indie.media.view.SimpleSurfaceView;
import com.prilaren.indie.util.BitmapUtil;
import com.prilaren.indie.util.ScreenUtils;
import com.prilaren.indie.util.Size;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.util.ToastHelper;
import com.ryzenrise.indie.R;

import java.util.List;

public class VideoCropActivity extends BaseActivity implements PlaybackCallback {

    @BindView(R.id.sv_video)
    SimpleSurfaceView videoSurfaceView;
    @BindView(R.id.iv_rotate)
    ImageView rotateIv;
    @BindView(R.id.iv_done)
    ImageView doneIv;

    @BindView(R.id.rl_bottom)
    RelativeLayout bottomPanel;
    @BindView(R.id.ll_frames)
    LinearLayout framesPanel;
    @BindView(R.id.view_mask_left)
    View leftMaskView;
    @BindView(R.id.view_mask_right)
    View rightMaskView;
    @BindView(R.id.view_segment)
    View segmentView;
    @BindView(R.id.iv_pole_left)
    ImageView leftPoleIv;
    @BindView(R.id.iv_pole_right)
    ImageView rightPoleIv;
    @BindView(R.id.view_pole_left1)
    View leftPoleIv1;
    @BindView(R.id.view_pole_right1)
    View rightPoleIv1;
    @BindView(R.id.iv_pole_play)
    ImageView playPoleIv;
    @BindView(R.id.tv_time)
    TextView timeTv;

    private ProgressDialog progressDialog;

    /**
     * Degrees clockwise, seeded from mediaInfo in onDecoderReady and stepped by 90 in clickRotate,
     * so it stays in {0, 90, 180, 270} once stepped.
     */
    private int rotation = 0;

    /**
     * Set by pausePlayback and cleared by startSegmentPlayback; while true, onProgress stops
     * moving the play pole.
     */
    private boolean isPaused = false;

    private VideoPreviewDrawer player;
    /**
     * Volatile because player callbacks set it off the UI thread, while the touch and click
     * handlers read it on the UI thread.
     */
    private volatile boolean isReady;

    MediaInfo mediaInfo;
    private boolean isReleased = false;

    /**
     * Filled by loadPhoneModels, either on the background thread started in onCreate or
     * synchronously from isBlacklistedDevice if that has not finished yet.
     */
    private List<PhoneModel> phoneModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_crop);
        getWindow().setBackgroundDrawable(null);
        ButterKnife.bind(this);
        mediaInfo = getIntent().getParcelableExtra("mediaInfo");
        // Without a MediaInfo nothing else is set up, so player stays null and isReady stays
        // false, and every handler returns early.
        if (mediaInfo == null) {
            ToastHelper.showShort("Exception");
            return;
        }

        setupTouchListeners();

        initPlayer();

        loadPhoneModelsAsync();

        AnalyticsHelper.logEvent("相册_视频裁剪进入");
    }

    private void loadPhoneModelsAsync() {
        ThreadUtils.runOnBackground(this::loadPhoneModels);
    }

    public void loadPhoneModels() {
        // Locks on the activity because this can run both on the background thread and on the UI
        // thread from isBlacklistedDevice.
        synchronized (this) {
            phoneModels = ConfigManager.getInstance().getPhoneModels();
        }
    }

    private void setupTouchListeners() {
        bindFramesTouch();
        bindLeftPoleTouch();
        bindRightPoleTouch();
    }

    /**
     * Sizes the surface to 70% of the screen along the video's long axis and keeps the aspect
     * ratio, then shrinks to fit if either side overflows. For a 1080x1920 screen and a 1920x1080
     * video (ratio 1.778), the width is 756 and the height 425. The top margin is (1920-425)*0.4 =
     * 597 and the left margin is 162.
     */
    private void fitVideoSurface(int videoW, int videoH) {
        float videoRatio = 1f * videoW / videoH;
        int screenW, screenH;
        screenW = ScreenUtils.getScreenWidth();
        screenH = ScreenUtils.getScreenHeight();
        float useW, useH;

        if (videoRatio < 1.0f) {
            // 竖屏视频
            useH = screenH * 0.7f;
            useW = useH * videoRatio;
        } else {
            // 横屏视频
            useW = screenW * 0.7f;
            useH = useW / videoRatio;
        }
        // 宽度超出屏幕时适配屏幕宽度
        if (useW > screenW) {
            useW = screenW;
            useH = useW / videoRatio;
        }
        // 高度超出屏幕时适配屏幕高度
        else if (useH > screenH) {
            useH = screenH;
            useW = useH * videoRatio;
        }

        RelativeLayout.LayoutParams lp;
        lp = (RelativeLayout.LayoutParams) videoSurfaceView.getLayoutParams();
        lp.width = Math.round(useW);
        lp.height = Math.round(useH);
        if (videoRatio < 1.0f) {
            // Portrait video sits a quarter of the spare height from the top, and landscape sits
            // 40% down; both are centred horizontally.
            lp.topMargin = (int) ((screenH - useH) * 0.25f);
            lp.leftMargin = (int) ((screenW - useW) * 0.5f);
        } else {
            lp.topMargin = (int) ((screenH - useH) * 0.4f);
            lp.leftMargin = (int) ((screenW - useW) * 0.5f);
        }
        videoSurfaceView.setLayoutParams(lp);
    }

    private void initPlayer() {
        if (player == null) {
            player = new VideoPreviewDrawer();
            player.setNewStarStatic(false);
        }

        ThreadUtils.runOnBackground(this::prepareDecoder);
    }

    /**
     * Runs on a background thread. player.prepare may block or throw, and a failure closes the
     * activity through the UI thread.
     */
    private void prepareDecoder() {
        try {
            if (player == null)
                return;

            player.prepare(mediaInfo, false);
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(this::onDecoderCreateFailed);
            return;
        }

        // The activity may have been closed while the decoder was preparing; posting to it then
        // would touch views of a dead screen.
        if (isFinishingOrDestroyed())
            return;

        runOnUiThread(this::onDecoderReady);
    }

    private void onDecoderCreateFailed() {
        ToastHelper.showShort("Decoder create failed");
        finish();
    }

    /**
     * Runs on the UI thread once prepare succeeded; it attaches the surface and the callback so
     * that onPrepared and onProgress reach this activity.
     */
    private void onDecoderReady() {
        if (player == null)
            return;
        if (isFinishingOrDestroyed())
            return;

        player.bindSurfaceView(videoSurfaceView);
        player.setPlaybackCallback(this);

        player.setRotation(mediaInfo.rotation);

        int viewWidth = mediaInfo.width;
        int viewHeight = mediaInfo.height;

        rotation = mediaInfo.rotation;
        // A clip stored with 90 or 270 rotation shows with its sides swapped, so a 1920x1080
        // stream with rotation 90 is fitted as 1080x1920.
        if (rotation == 90 || rotation == 270) {
            viewWidth = mediaInfo.height;
            viewHeight = mediaInfo.width;
        }

        player.getRenderer().setSurface(videoSurfaceView.getHolder().getSurface());
        fitVideoSurface(viewWidth, viewHeight);
    }

    @Override
    public void onPrepared() {
        runOnUiThread(this::setupPlaybackState);
    }

    /**
     * Called on the UI thread after onPrepared. It resets the selection to the whole clip and
     * stores it in mediaInfo, so Done works even if no pole is moved.
     */
    private void setupPlaybackState() {
        if (player == null)
            return;
        if (isFinishingOrDestroyed())
            return;

        isReady = true;
        videoWidth = player.getVideoWidth();
        videoHeight = player.getVideoHeight();
        durationUs = player.getDurationUs();
        segmentEndUs = durationUs;
        mediaInfo.startTimeUs = 0;
        mediaInfo.endTimeUs = durationUs;
        mediaInfo.durationUs = durationUs;

        ensureFrameThumbnails();

        // Playback starts only when the player is not already running, so a repeated onPrepared
        // does not restart it.
        if (player.isPlaying())
            return;

        startSegmentPlayback();
    }

    @Override
    public void onPlaybackReady() {
        isReady = true;
    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onPlayPaused() {

    }

    @Override
    public void onPlayResumed() {

    }

    @Override
    public void onPlayCompleted() {

    }

    @Override
    public void onReleased() {

    }

    private int frameCounter = 0;

    @Override
    public void onProgress(long currentPosUs, long durationUs, long clipDurationUs, long justDecodePosUs) {
        if (isPaused)
            return;

        // 每两帧更新一次进度
        if (frameCounter++ % 2 == 0) {
            return;
        }

        showPlaybackPosition(currentPosUs, durationUs);
    }

    @Override
    public void onDecoderStopped() {
        // Clearing isReady makes the touch, rotate and done handlers ignore input until the player
        // reports ready again.
        isReady = false;
        runOnUiThread(this::pauseOnUiThread);
    }

    private void pauseOnUiThread() {
        pausePlayback();
    }

    /**
     * One-pixel-density inset that the segment start and end maths subtracts, to allow for the
     * overlap between a pole and segmentView.
     */
    private int poleOffset = ScreenUtils.dpToPx(1.0f);

    /**
     * Moves the left pole to the given margin, widens the dim mask under it (5 px extra), and
     * starts the highlighted segment just past the pole. For example, margin 100, pole width 30
     * and a 3 px offset give a segment left margin of 127, clamped at 0.
     */
    private void setLeftPolePosition(int leftMargin) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftPoleIv.getLayoutParams();
        lp.leftMargin = leftMargin;
        leftPoleIv.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) leftMaskView.getLayoutParams();
        lp.width = leftMargin + 5;
        leftMaskView.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) segmentView.getLayoutParams();
        lp.leftMargin = Math.max(0, leftMargin + leftPoleIv.getWidth() - poleOffset);
        segmentView.setLayoutParams(lp);
    }

    private void setRightPolePosition(int rightMargin) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rightPoleIv.getLayoutParams();
        lp.rightMargin = rightMargin;
        rightPoleIv.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) rightMaskView.getLayoutParams();
        lp.width = rightMargin + 5;
        rightMaskView.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) segmentView.getLayoutParams();
        lp.rightMargin = Math.max(0, rightMargin + rightPoleIv.getWidth() - poleOffset);
        segmentView.setLayoutParams(lp);
    }

    /**
     * Linear map from a position on the frame strip to time. For example, 500 px of a 1000 px
     * strip on a 10 s clip gives 5,000,000 µs.
     */
    private long pixelToTimeUs(int pixel) {
        return (long) (pixel * 1f / framesPanel.getWidth() * durationUs);
    }

    /**
     * Raw X of the last ACTION_DOWN; both pole listeners share it, so it is only set on DOWN and
     * never updated during a move.
     */
    private float lastTouchX;

    private View.OnTouchListener leftPoleTouchListener = (v, event) -> {
        if (player == null || !isReady) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pausePlayback();
                lastTouchX = event.getRawX();
                break;
            // The pole's margin follows the finger's raw X. toLeft is true when the finger is
            // right of where it went down, and only then is the 1,000,000 µs (1 s) minimum
            // enforced against the right pole.
            case MotionEvent.ACTION_MOVE:
                // 宽度不能小于 1s
                int leftMargin = (int) event.getRawX();
                boolean toLeft = event.getRawX() - lastTouchX > 0;
                long rightPos = pixelToTimeUs(rightPoleIv.getLeft());
                long leftPos = pixelToTimeUs(leftPoleIv.getWidth() + leftMargin);
                long minSegmentDuration = 1000000;
                if (toLeft && rightPos - leftPos < minSegmentDuration) {
                    break;
                }
                leftMargin = Math.max(0, leftMargin);
                setLeftPolePosition(leftMargin);

                // The new start is read back from segmentView and pushed to the decoder at once,
                // so playback after the drag begins at the new start.
                mediaInfo.startTimeUs = getSegmentStartUs();
                if (player != null)
                    player.setDecoderStartTime(mediaInfo.startTimeUs);
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    };
    private View.OnTouchListener rightPoleTouchListener = (v, event) -> {
        if (player == null || !isReady) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pausePlayback();
                lastTouchX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Margin from the right edge of the bottom panel. For example, panel 1080, finger
                // at 900 and pole 30 give a margin of 150; the value is clamped at 0 when the
                // finger passes the edge.
                int rightMargin = (int) (bottomPanel.getWidth() - event.getRawX() - rightPoleIv.getWidth());
                // True when the finger is left of where it went down; only then does a segment
                // under 1 s block the move.
                boolean toRight = event.getRawX() - lastTouchX < 0;
                long rightPos = pixelToTimeUs((int) event.getRawX());
                long leftPos = pixelToTimeUs(leftPoleIv.getLeft() + leftPoleIv.getWidth());
                long minSegmentDuration = 1000000;
                if (toRight && rightPos - leftPos < minSegmentDuration) {
                    break;
                }
                rightMargin = Math.max(0, rightMargin);
                setRightPolePosition(rightMargin);

                mediaInfo.endTimeUs = getSegmentEndUs();
                if (player != null)
                    player.setDecoderEndTime(mediaInfo.endTimeUs);
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    };

    /**
     * The pole icon and its companion view share one listener, so either can be dragged.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindLeftPoleTouch() {
        leftPoleIv.setOnTouchListener(leftPoleTouchListener);
        leftPoleIv1.setOnTouchListener(leftPoleTouchListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindRightPoleTouch() {
        rightPoleIv.setOnTouchListener(rightPoleTouchListener);
        rightPoleIv1.setOnTouchListener(rightPoleTouchListener);
    }

    private long durationUs;
    /**
     * Holds the last scrub time so that ACTION_UP can do the final seek to where the drag ended.
     */
    private long scrubPositionUs;

    /**
     * Progress reports arrive from the player's thread, so the view work is posted to the UI
     * thread.
     */
    private void showPlaybackPosition(long position, long duration) {
        runOnUiThread(() -> movePlayPole(position, duration));
    }

    /**
     * Places the play pole at the same fraction of the strip as position/duration, offset by the
     * strip's left edge. The label uses whole seconds by integer division, so 2,500,000 µs shows
     * "2s".
     */
    private void movePlayPole(long position, long duration) {
        int pleW = framesPanel.getWidth();
        int leftMargin = (int) (pleW * (position * 1f / duration)) + framesPanel.getLeft();

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playPoleIv.getLayoutParams();
        lp.leftMargin = leftMargin;
        playPoleIv.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) timeTv.getLayoutParams();
        lp.leftMargin = Math.max(0, leftMargin - 3);
        timeTv.setLayoutParams(lp);
        timeTv.setText(position / 1000000 + "s");
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindFramesTouch() {
        framesPanel.setOnTouchListener((v, event) -> {
            if (player == null || !isReady) {
                return false;
            }
            // DOWN only pauses and moves the pole. Each MOVE seeks with the flag false, and UP
            // drops the queued seeks before one last seek with the flag true to the final
            // position.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pausePlayback();
                    scrubPositionUs = (long) (event.getRawX() * 1f / framesPanel.getWidth() * durationUs);
                    showPlaybackPosition(scrubPositionUs, durationUs);
                    break;
                case MotionEvent.ACTION_MOVE:
                    scrubPositionUs = (long) (event.getRawX() * 1f / framesPanel.getWidth() * durationUs);
                    player.seekTo(scrubPositionUs, false);
                    showPlaybackPosition(scrubPositionUs, durationUs);
                    break;
                case MotionEvent.ACTION_UP:
                    player.cancelPendingSeeks();
                    player.seekTo(scrubPositionUs, true);
                    break;
            }
            return true;
        });
    }

    private long segmentStartUs;
    private long segmentEndUs;

    /**
     * Turns segmentView's left edge, relative to the strip and less poleOffset, into a fraction of
     * the duration. For example, 203 px into a 1000 px strip with a 3 px offset on a 10 s clip
     * gives 2,000,000 µs, never below 0.
     */
    private long getSegmentStartUs() {
        float start = (segmentView.getLeft() - framesPanel.getLeft() - poleOffset) * 1f / framesPanel.getWidth();
        long segmentStartUs = (long) (start * durationUs);
        return Math.max(segmentStartUs, 0);
    }

    /**
     * Mirror of the start: the gap from segmentView's right edge to the strip's right edge is
     * taken off the duration, capped at durationUs.
     */
    private long getSegmentEndUs() {
        float end = (framesPanel.getRight() - segmentView.getRight() - poleOffset) * 1f / framesPanel.getWidth();
        long segmentEndUs = (long) (durationUs - end * durationUs);
        return Math.min(segmentEndUs, durationUs);
    }

    /**
     * Re-reads both ends from the views, stores them in mediaInfo and limits the decoder to that
     * range. Playback jumps to the segment start only when the current position is on or outside
     * either bound.
     */
    final void startSegmentPlayback() {
        if (!isReady || player == null || isFinishingOrDestroyed()) {
            return;
        }

        segmentStartUs = getSegmentStartUs();
        segmentEndUs = getSegmentEndUs();
        mediaInfo.startTimeUs = segmentStartUs;
        mediaInfo.endTimeUs = segmentEndUs;
        player.setDecoderRange(segmentStartUs, segmentEndUs);
        if (player.getCurrentPositionUs() <= segmentStartUs || player.getCurrentPositionUs() >= segmentEndUs) {
            player.setDecoderPosition(segmentStartUs);
        }
        player.play();

        isPaused = false;

        playIv.setImageResource(R.drawable.album_play2);
    }

    /**
     * Sets isPaused before pausing so that a progress report arriving in between does not move the
     * pole.
     */
    private void pausePlayback() {
        if (player == null)
            return;
        isPaused = true;
        player.pause();

        playIv.setImageResource(R.drawable.album_play1);
    }

    @BindView(R.id.iv_play)
    ImageView playIv;

    private long lastClickTime = 0;

    /**
     * Taps within 200 ms of the last accepted tap are ignored, and the tap time is recorded only
     * once a player exists.
     */
    @OnClick(R.id.iv_play)
    void clickPlay() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 200) {
            return;
        }
        if (player == null)
            return;
        lastClickTime = now;
        if (player.isPlaying()) {
            pausePlayback();
        } else {
            startSegmentPlayback();
        }
    }

    @OnClick(R.id.iv_rotate)
    void clickRotate() {
        // Rotation steps 0→90→180→270→0. The surface is refitted from the player's decoded size,
        // with the sides swapped at 90 and 270, and the new angle is written to both the player
        // and mediaInfo.
        if (player == null || !isReady) {
            return;
        }
        rotation = (rotation + 90) % 360;
        int viewWidth = videoWidth;
        int viewHeight = videoHeight;
        if (rotation == 90 || rotation == 270) {
            viewWidth = videoHeight;
            viewHeight = videoWidth;
        }
        fitVideoSurface(viewWidth, viewHeight);

        player.setRotation(rotation);
        mediaInfo.rotation = rotation;

        // A square video keeps its surface size, so no resize redraws the paused frame.
        if (!player.isPlaying() && mediaInfo.getSizeRatio() == 1) {
            player.requestRender();
        }

        AnalyticsHelper.logUserProperty("相册_裁剪点击旋转", "1.9.4");
    }

    /**
     * Extraction runs only while the strip is empty, so a later setupPlaybackState does not add a
     * second row of thumbnails.
     */
    private void ensureFrameThumbnails() {
        if (framesPanel.getChildCount() > 0) {
            return;
        }
        ThreadUtils.runOnBackground(this::extractFrameThumbnails);
    }

    /**
     * Runs on a background thread. If the source cannot be opened the retriever is released and
     * the strip stays empty, and then only the time is lost, not playback.
     */
    private void extractFrameThumbnails() {
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(mediaInfo.mediaPath);
        } catch (Exception e) {
            e.printStackTrace();
            if (mmr != null) {
                // release() declares IOException in current SDKs.
                try {
                    mmr.release();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return;
        }
        // Twelve thumbnails share the screen width minus 14 dp and are 65 dp tall. Frame i is
        // taken at i/12 of the duration, so a 12 s clip samples 0 s, 1 s … 11 s at the previous
        // sync frame.
        int splitCount = 12;
        float totalW = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(14);
        int imageW = (int) (totalW * 1f / splitCount);
        int imageH = ScreenUtils.dpToPx(65);
        for (int i = 0; i < splitCount; i++) {
            if (isDestroyed()) {
                break;
            }
            long time = (long) (i * 1f / splitCount * durationUs);
            Bitmap frame = mmr.getFrameAtTime(time, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            if (frame == null) {
                // A frame that cannot be decoded gets a blank bitmap of the same size, so the
                // strip keeps twelve equal slots and stays in step with the time scale.
                frame = Bitmap.createBitmap((int) (imageW * 1f), (int) (imageH * 1f), Bitmap.Config.RGB_565);
            } else {
                frame = BitmapUtil.scaleBitmap(frame, (int) (imageW * 1f), (int) (imageH * 1f));
            }
            Bitmap finalFrame = frame;

            if (isFinishingOrDestroyed())
                break;

            // The view must be added on the UI thread; the bitmap is copied to a final local for
            // the lambda.
            runOnUiThread(() -> addThumbnailOnUi(finalFrame, imageW, imageH));
        }
        try {
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addThumbnailOnUi(Bitmap frame, int imageW, int imageH) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each slot has a fixed width and fills the strip's height, and CENTER_CROP trims the
        // bitmap to that box.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageW, LinearLayout.LayoutParams.MATCH_PARENT);
        framesPanel.addView(imageView, imageParams);
        if (frame != null && !frame.isRecycled())
            imageView.setImageBitmap(frame);
    }

    private int videoWidth;
    private int videoHeight;

    /**
     * setDoneButtonEnabledOnUi(true) makes the button unclickable, because
     * applyDoneButtonClickable inverts the flag. Each early exit and failure path passes false to
     * make it clickable again.
     */
    @OnClick(R.id.iv_done)
    void clickDone() {
        if (!isReady) {
            return;
        }
        setDoneButtonEnabledOnUi(true);
        // The check uses the times the poles and startSegmentPlayback last wrote into mediaInfo; a
        // segment under 1 s stays on this screen.
        if (mediaInfo.endTimeUs - mediaInfo.startTimeUs < 1000000) {
            ToastHelper.showShort(getString(R.string.segment_too_short));
            setDoneButtonEnabledOnUi(false);
            return;
        }
        if (!isBlacklistedDevice()) {
            openEditActivity();

            AnalyticsHelper.logEvent("相册_视频裁剪完成");
            if (mediaInfo.isCut()) {
                AnalyticsHelper.logUserProperty("相册_视频进行了裁剪", "1.9.4");
            }
            if (mediaInfo.rotation != 0) {
                AnalyticsHelper.logUserProperty("相册_裁剪旋转完成", "1.9.4");
            }
        } else {
            exportAfterDelay();
        }
    }

    /**
     * The player is released before EditActivity starts, so its decoder is freed first. A launch
     * failure is swallowed and this screen still closes.
     */
    final void openEditActivity() {
        releasePlayer();
        Intent editIntent = new Intent(VideoCropActivity.this, EditActivity.class);
        editIntent.putExtra("mediaInfo", mediaInfo);
        editIntent.putExtra("fromAlbum", true);
        try {
            startActivity(editIntent);
        } catch (RuntimeException e) {
            // 忽略启动失败
        }
        finish();
    }

    /**
     * Only videos 720 or 1080 wide, or 1080 tall, are checked. Such a video is matched when a
     * configured model name starts with Build.MODEL. If the list is still null after a synchronous
     * load, the device is treated as not listed.
     */
    private boolean isBlacklistedDevice() {
        if (videoWidth != 720 && videoWidth != 1080 && videoHeight != 1080) {
            return false;
        }
        if (phoneModels == null) {
            loadPhoneModels();
        }
        if (phoneModels == null) {
            return false;
        }
        for (PhoneModel model : phoneModels) {
            if (model.deviceModel.startsWith(Build.MODEL))
                return true;
        }
        return false;
    }

    /**
     * Three quarters of the decoded size with integer division; for example 1920x1080 gives
     * 1440x810.
     */
    public Size getCropSize() {
        int width = videoWidth;
        int height = videoHeight;

        width = width * 3 / 4;
        height = height * 3 / 4;

        return new Size(width, height);
    }

    /**
     * Pauses first, then waits 200 ms on the view's handler before exporting; the delayed task
     * checks again that the activity is still alive.
     */
    private void exportAfterDelay() {
        if (segmentView == null) {
            setDoneButtonEnabledOnUi(false);
            return;
        }
        pausePlayback();

        segmentView.postDelayed(() -> startExportSafely(), 200);
    }

    private void startExportSafely() {
        if (isFinishingOrDestroyed()) {
            return;
        }

        startExport();
    }

    /**
     * mediaInfo is replaced by a copy that points at the output file. With rotation 90 or 270 the
     * crop size is swapped and the copy's rotation is reset to 0.
     */
    private void startExport() {
        String outputPath = MediaFiles.newVideoPath();
        mediaInfo = mediaInfo.instanceCopy();
        mediaInfo.mediaPath = outputPath;
        Size cropSize = getCropSize();
        if (rotation == 90 || rotation == 270) {
            int temp = cropSize.width;
            cropSize.width = cropSize.height;
            cropSize.height = temp;
            mediaInfo.rotation = 0;
        }

        // Describes the exported file for EditActivity: it starts at 0 and lasts end minus start,
        // so a 2 s–7 s selection becomes 0–5 s. It replaces mediaInfo only when the export
        // succeeds.
        MediaInfo info = mediaInfo.instanceCopy();
        info.startTimeUs = 0;
        info.endTimeUs = mediaInfo.endTimeUs - mediaInfo.startTimeUs;
        info.durationUs = info.endTimeUs;
        info.rotation = 0;
        info.width = cropSize.width;
        info.height = cropSize.height;

        VideoExportDrawer exportDrawer = new VideoExportDrawer(player);
        exportDrawer.setup(mediaInfo, outputPath, cropSize.width, cropSize.height);
        exportDrawer.setCallback(new VideoExportDrawer.ExportCallback() {
            @Override
            public void onExportProgress(long currentPosUs, long durationUs, long clipDurationUs, long justDecodePosUs) {
                // Percentage of the span from clipDurationUs to justDecodePosUs that has been
                // covered; for example, with values 0, 5 s and 10 s it gives 50. Only multiples of
                // 5 update the dialog.
                int p = (int) ((currentPosUs - clipDurationUs) * 1f / (justDecodePosUs - clipDurationUs) * 100);
                if (p % 5 == 0) {
                    showExportProgress(p);
                }
            }

            @Override
            public void onExportSuccess() {
                onExportComplete();
                runOnUiThread(() -> {
                    mediaInfo = info;
                    openEditActivity();
                });
            }

            @Override
            public void onExportError() {
                // On error the dialog closes, the button becomes clickable again, the preview is
                // handed back to this screen and segment playback restarts.
                onExportComplete();
                setDoneButtonEnabledOnUi(false);
                refreshPlayerSurface();
                runOnUiThread(() -> {
                    startSegmentPlayback();
                    ToastHelper.showShort("Codec create failed");
                });
            }

            @Override
            public void onExportAborted() {
                onExportComplete();
                setDoneButtonEnabledOnUi(false);
                refreshPlayerSurface();
                runOnUiThread(() -> startSegmentPlayback());
            }

            @Override
            public void onComplete() {

            }
        });
        // This must come before setOnCancelListener, because showExportProgress creates the dialog
        // the first time it runs.
        showExportProgress(0);
        progressDialog.setOnCancelListener(dialog -> {
            if (exportDrawer == null) {
                return;
            }
            exportDrawer.flushDecoder();
            setDoneButtonEnabledOnUi(false);
        });
        // Starts the export, which then reports back only through the callback set above.
        exportDrawer.reset();
    }

    final void refreshPlayerSurface() {
        if (player != null && videoSurfaceView != null) {
            player.restorePreview();
            // The export took the playback reports; they come back here.
            player.setPlaybackCallback(this);
            player.updateViewport(videoSurfaceView.getWidth(), videoSurfaceView.getHeight(), 1.0f);
        }
    }

    /**
     * Creates the dialog the first time, with no tip and no cancel control, and shows and updates
     * it on the UI thread.
     */
    final void showExportProgress(int progress) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setShowTip(false);
            progressDialog.setShowCancel(false);
        }
        runOnUiThread(() -> updateExportProgress(progress));
    }

    private void updateExportProgress(int progress) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setProgress(progress);
    }

    public void onExportComplete() {
        runOnUiThread(this::dismissExportProgress);
    }

    private void dismissExportProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The flag is inverted by applyDoneButtonClickable: true blocks clicks and false allows them.
     */
    private void setDoneButtonEnabledOnUi(boolean isEnabled) {
        runOnUiThread(() -> applyDoneButtonClickable(isEnabled));
    }

    private void applyDoneButtonClickable(boolean isEnabled) {
        doneIv.setClickable(!isEnabled);
    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        finish();
        AnalyticsHelper.logUserProperty("相册_裁剪页面返回", "1.9.4");
    }

    @Override
    public void onBackPressed() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        clickBack();
    }

    @Override
    protected void onPause() {
        // The player is kept while the screen is only in the background, and released here only
        // when the screen is closing.
        super.onPause();
        if (isFinishing()) {
            releasePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Called from openEditActivity, onPause and onDestroy; isReleased makes the calls after the
     * first do nothing. Nulling player makes every later callback and handler return early.
     */
    private void releasePlayer() {
        if (isReleased) {
            return;
        }
        isReleased = true;

        if (player != null) {
            player.pause();
            player.release();
            player = null;
        }
    }
}
