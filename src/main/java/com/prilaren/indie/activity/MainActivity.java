package com.prilaren.indie.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.prilaren.feedback.FeedbackManager;
import com.prilaren.indie.AppConfig;
import com.prilaren.indie.activity.panel.AdjustPanel;
import com.prilaren.indie.activity.panel.ShotPanelController;
import com.prilaren.indie.adapter.RatioAdapter2;
import com.prilaren.indie.bean.LocalMedia;
import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.bean.NewResource;
import com.prilaren.indie.bean.SavedMedia;
import com.prilaren.indie.dialog.GuideDialog;
import com.prilaren.indie.dialog.NewResourceDialog;
import com.prilaren.indie.manager.AnalyticsHelper;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.MediaFiles;
import com.prilaren.indie.manager.NewResourceManager;
import com.prilaren.indie.media.MediaType;
import com.prilaren.indie.media.view.CameraView;
import com.prilaren.indie.status.ExportManager;
import com.prilaren.indie.util.BitmapUtil;
import com.prilaren.indie.util.MediaUtils;
import com.prilaren.indie.util.PermissionUtils2;
import com.prilaren.indie.util.ScreenUtils;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.util.TimeFormat;
import com.prilaren.indie.util.ToastHelper;
import com.prilaren.indie.view.ModeMenuView;
import com.prilaren.indie.view.ShutterView;
import com.prilaren.indie.view.WatermarkView;
import com.ryzenrise.indie.R;
import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The camera screen and the app's home: the live preview with effects and filters, photo and
 * video modes, the frame ratio, the album and the top bar's shortcuts.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.rl_root)
    RelativeLayout rootView;
    @BindView(R.id.fl_camera)
    FrameLayout cameraFl;
    @BindView(R.id.view_camera)
    CameraView cameraView;
    @BindView(R.id.view_camera_mask_top)
    View cameraTopMaskView;
    @BindView(R.id.view_camera_mask_bottom)
    View cameraBottomMaskView;
    @BindView(R.id.view_record)
    ShutterView recordShutterView;
    @BindView(R.id.view_shoot)
    ShutterView shootShutterView;
    @BindView(R.id.tv_recorded_time)
    TextView recordedTimeTv;
    @BindView(R.id.iv_video_done)
    ImageView videoDoneIv;
    @BindView(R.id.iv_video_delete)
    ImageView videoDeleteIv;
    @BindView(R.id.ll_operation)
    LinearLayout operationPanel;
    @BindView(R.id.view_mode_menu)
    ModeMenuView modeMenuView;
    @BindView(R.id.iv_effect)
    ImageView effectIv;
    @BindView(R.id.iv_filter)
    ImageView filterIv;
    @BindView(R.id.iv_menu_setting)
    ImageView settingIv;
    @BindView(R.id.tv_unread)
    TextView unreadTv;
    @BindView(R.id.iv_menu_switch)
    ImageView switchCameraIv;
    @BindView(R.id.view_watermark)
    WatermarkView watermarkView;
    @BindView(R.id.iv_menu_gallery)
    RoundedImageView galleryIv;
    @BindView(R.id.cl_top_menu)
    ConstraintLayout topMenuPanel;
    @BindView(R.id.tv_shooting_time)
    TextView shootingTimeTv;
    @BindView(R.id.iv_menu_more)
    ImageView moreMenuIv;
    @BindView(R.id.iv_menu_ratio)
    ImageView ratioMenuIv;
    @BindView(R.id.iv_menu_vip)
    ImageView vipIv;

    /**
     * True from a ratio change until the masks have moved (MainActivity$6) or the preview has
     * taken its new size (finishLayoutPending, on the camera view's thread); further changes are
     * refused meanwhile.
     */
    volatile boolean layoutPending;

    /**
     * The camera's effects and filters, with their lists and sliders.
     */
    AdjustPanel cameraPanel;

    /**
     * The photo just taken, with its delete, done and edit buttons.
     */
    ShotPanelController controlPanel;

    /**
     * True from the start of a segment until its file is complete (MainActivity$9).
     */
    volatile boolean recording;

    /**
     * The segment being recorded; its duration follows the encoder's progress.
     */
    volatile VideoSegment currentVideo;

    /**
     * The segments recorded so far, in order; done hands them on, delete drops the last.
     */
    final List<VideoSegment> videoSegments = new ArrayList<>();

    /**
     * One recorded piece of video: its file, frame size and duration in microseconds.
     */
    static class VideoSegment {
        final String path;
        final int width;
        final int height;
        private volatile long duration;

        VideoSegment(String path, int width, int height) {
            this.path = path;
            this.width = width;
            this.height = height;
        }

        long getDuration() {
            return duration;
        }

        void setDuration(long duration) {
            this.duration = duration;
        }
    }

    private Unbinder unbinder;
    private RecyclerView ratioList;
    private RatioAdapter2 ratioAdapter;
    private View moreMenu;
    private TextView flashTv;
    /**
     * The mode menu starts on video, with the record shutter shown.
     */
    private boolean videoMode = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);
        initViews();
        rootView.post(this::fitNotch);
        showPrompts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from the result screen or the editor, the shot panel takes the next photo
        controlPanel.enableButtons();
        FeedbackManager.getInstance().getUnreadMessageCount(this::onUnreadCount);
        loadGalleryThumb();
        PermissionRequester.showCameraWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequester.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Wires the bound views: the effect panel, the mode menu, the ratio and "more" menus, and
     * tap-to-focus on the preview.
     */
    private void initViews() {
        cameraPanel = new AdjustPanel(this, cameraView);
        controlPanel = new ShotPanelController(this, rootView);
        cameraView.setCameraViewStateListener(new MainActivity$4(this));
        cameraView.setRecordListener(new MainActivity$9(this));
        modeMenuView.setClickMenuItemListener(this::onModeMenuClicked);

        ratioList = findViewById(R.id.rv_ratio);
        ratioList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ratioAdapter = new RatioAdapter2();
        ratioAdapter.setListener(this::changeRatio);
        // The full screen is the first ratio. On a 16:9 screen it is 9:16 already, so 9:16 is
        // listed on its own only for other screens.
        float screenRatio = ScreenUtils.getScreenWidth() * 1.0f / ScreenUtils.getScreenHeight();
        ratioAdapter.loadRatios(Math.abs(screenRatio - 9.0f / 16.0f) > 0.01f);
        ratioAdapter.setSelectedIndex(0);
        ratioList.setAdapter(ratioAdapter);

        moreMenu = findViewById(R.id.ll_more_menu);
        flashTv = findViewById(R.id.tv_flash);
        flashTv.setOnClickListener(this::onFlashClicked);

        cameraView.setOnTouchListener(this::onPreviewTouched);
    }

    /**
     * A tap on the preview closes the open menu, or else focuses the camera there.
     */
    private boolean onPreviewTouched(View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        if (ratioList.getVisibility() == View.VISIBLE || moreMenu.getVisibility() == View.VISIBLE) {
            hideMenus();
            return true;
        }
        cameraView.setPreviewSize((int) event.getX(), (int) event.getY());
        return true;
    }

    private void hideMenus() {
        ratioList.setVisibility(View.GONE);
        moreMenu.setVisibility(View.GONE);
    }

    // ------------------------------------------------------------------ camera

    /**
     * The camera and storage permissions are granted. Until the preview's GL side is ready,
     * openCamera only logs; the camera then opens in onCameraReady.
     */
    void startCamera() {
        cameraView.openCamera();
    }

    /**
     * The preview has (re)taken its size, on the UI thread. The camera is opened for that size,
     * which reuses an open camera whose preview ratio already fits. Without the permission the
     * preview stays dark and says why.
     */
    void onCameraReady() {
        if (!PermissionUtils2.hasCameraAndWritePermission()) {
            PermissionUtils2.showCameraPermissionTip();
            return;
        }
        cameraView.openCamera();
    }

    @OnClick(R.id.iv_menu_switch)
    void clickSwitch() {
        hideMenus();
        cameraView.switchCamera();
        // The other camera opens with its flash off.
        flashTv.setSelected(false);
    }

    private void onFlashClicked(View view) {
        boolean on = !cameraView.isFlashEnabled();
        if (cameraView.setFlashEnabled(on)) {
            flashTv.setSelected(on);
        }
    }

    // ------------------------------------------------------------------ ratio

    @OnClick(R.id.iv_menu_ratio)
    void clickRatio() {
        moreMenu.setVisibility(View.GONE);
        ratioList.setVisibility(ratioList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * RatioAdapter2's listener: ratio is width / height of the frame, or -1 for the full screen.
     * A tap moves the masks in an animation; a choice made by code (animate false) moves them at
     * once. Returns false, keeping the old choice, while an earlier change is still under way.
     */
    private boolean changeRatio(int index, float ratio, boolean animate) {
        if (layoutPending) {
            return false;
        }
        layoutPending = true;
        setModeMenuResponse(true);
        ratioList.setVisibility(View.GONE);

        // The frame spans the width and is centred; the masks cover the rest of the screen. For
        // example 1:1 on a 1080x1920 screen gives a 1080 px frame with 420 px masks.
        int width = rootView.getWidth();
        int height = rootView.getHeight();
        int frameHeight = ratio > 0 ? Math.min(height, Math.round(width / ratio)) : height;
        int top = (height - frameHeight) / 2;
        int bottom = height - frameHeight - top;

        // The preview takes the frame's size, so what is shot has the chosen ratio.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cameraFl.getLayoutParams();
        params.height = frameHeight;
        params.topMargin = top;
        cameraFl.setLayoutParams(params);

        int fromTop = cameraTopMaskView.getHeight();
        int fromBottom = cameraBottomMaskView.getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(animate ? 300 : 0);
        animator.addUpdateListener(a -> {
            float fraction = a.getAnimatedFraction();
            setHeight(cameraTopMaskView, Math.round(fromTop + (top - fromTop) * fraction));
            setHeight(cameraBottomMaskView, Math.round(fromBottom + (bottom - fromBottom) * fraction));
        });
        animator.addListener(new MainActivity$6(this));
        animator.start();
        return true;
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Called on the camera view's thread once the preview has taken its new size.
     */
    void finishLayoutPending() {
        layoutPending = false;
    }

    // ------------------------------------------------------------------ mode

    /**
     * While locked, the mode menu can be neither dragged nor tapped.
     */
    void setModeMenuResponse(boolean locked) {
        modeMenuView.setResponse(!locked);
    }

    /**
     * The menu reports the item at rest again on every scroll step, so only a change of mode acts.
     */
    private void onModeMenuClicked(String item) {
        if (modeMenuView.isVideoItem(item)) {
            switchMode(true);
        } else if (modeMenuView.isPhotoItem(item)) {
            switchMode(false);
        }
    }

    private void switchMode(boolean video) {
        if (videoMode == video) {
            return;
        }
        videoMode = video;
        recordShutterView.setVisibility(video ? View.VISIBLE : View.GONE);
        shootShutterView.setVisibility(video ? View.GONE : View.VISIBLE);
        if (video) {
            modeMenuView.selectVideo();
        } else {
            modeMenuView.selectPhoto();
        }
    }

    // ------------------------------------------------------------------ effects and filters

    /**
     * Opens the effect list, or closes it when it is open.
     */
    @OnClick(R.id.iv_effect)
    void clickEffect() {
        hideMenus();
        if (cameraPanel.isEffectListVisible()) {
            cameraPanel.hideLists(true);
        } else {
            cameraPanel.showEffectList();
        }
    }

    /**
     * Opens the filter list, or closes it when it is open.
     */
    @OnClick(R.id.iv_filter)
    void clickFilter() {
        hideMenus();
        if (cameraPanel.isFilterListVisible()) {
            cameraPanel.hideLists(true);
        } else {
            cameraPanel.showFilterList();
        }
    }

    /**
     * The sliders of an effect or filter take the bottom of the screen while they are open.
     */
    public void setPanelsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        operationPanel.setVisibility(visibility);
        modeMenuView.setVisibility(visibility);
        // the recorded time sits on the shutter row, and goes with it
        recordedTimeTv.setVisibility(visible && !videoSegments.isEmpty() ? View.VISIBLE : View.GONE);
    }

    // ------------------------------------------------------------------ top bar

    @OnClick(R.id.iv_menu_setting)
    void clickSetting() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    /**
     * Type 9 is the home screen's top bar in the purchase screen's events.
     */
    @OnClick(R.id.iv_menu_vip)
    void clickVip() {
        VipActivity.launchWithEvents(this, 9, null, null, null);
    }

    /**
     * The "more" menu holds the flash switch, which shows the camera's current torch state.
     */
    @OnClick(R.id.iv_menu_more)
    void clickMenuMore() {
        ratioList.setVisibility(View.GONE);
        if (moreMenu.getVisibility() == View.VISIBLE) {
            moreMenu.setVisibility(View.GONE);
            return;
        }
        flashTv.setSelected(cameraView.isFlashEnabled());
        moreMenu.setVisibility(View.VISIBLE);
    }

    /**
     * The window reaches into the screen's notch; the top bar moves below it.
     */
    private void fitNotch() {
        NotchFit.fit(this, NotchScreenType.FULL_SCREEN, this::onNotchReady);
    }

    void onNotchReady(NotchProperty notchProperty) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topMenuPanel.getLayoutParams();
        params.topMargin = notchProperty.isNotchEnable() ? notchProperty.getNotchHeight() : 0;
        topMenuPanel.setLayoutParams(params);
    }

    /**
     * The feedback SDK's count of replies not yet read, asked for on each resume.
     */
    private void onUnreadCount(int count) {
        runOnUiThread(() -> {
            AppConfig.unreadCount = count;
            updateUnreadBadge();
        });
    }

    /**
     * Feedback replies not yet read; SettingActivity clears the count when feedback is opened.
     */
    private void updateUnreadBadge() {
        if (AppConfig.unreadCount <= 0) {
            unreadTv.setVisibility(View.GONE);
        } else {
            unreadTv.setVisibility(View.VISIBLE);
            unreadTv.setText(String.valueOf(AppConfig.unreadCount));
        }
    }

    // ------------------------------------------------------------------ album

    /**
     * The gallery button shows the newest picture on the device, once it may be read.
     */
    private void loadGalleryThumb() {
        if (!PermissionUtils2.hasReadStoragePermission()) {
            return;
        }
        ThreadUtils.runOnBackground(this::findLatestMedia);
    }

    private void findLatestMedia() {
        try {
            LocalMedia media = MediaUtils.getLatestMedia();
            if (media != null) {
                runOnUiThread(() -> showGalleryThumb(media));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showGalleryThumb(LocalMedia media) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        Glide.with(this).load(media.path).into(galleryIv);
    }

    @OnClick(R.id.iv_menu_gallery)
    void clickGallery() {
        PermissionRequester.showReadStorageWithPermissionCheck(this);
    }

    /**
     * Reading storage is allowed. The album picks one picture or video, with its camera cell, and
     * routes it on to the editor or the trimmer itself.
     */
    void openAlbum() {
        startActivity(new Intent(this, AlbumActivity.class));
    }

    /**
     * Reading storage was refused for good, so asking again shows nothing; only the system
     * settings can grant it now.
     */
    void onStoragePermissionDenied() {
        ToastHelper.showShort("Please allow storage access in the app's settings");
    }

    // ------------------------------------------------------------------ photo

    /**
     * Takes a photo of the preview with its effect. The watermark shows for an unpaid user while
     * the shot is taken; MainActivity$8 puts the photo in the shot panel and frees the shutter.
     */
    @OnClick(R.id.view_shoot)
    void clickShoot() {
        hideMenus();
        shootShutterView.setClickable(false);
        if (!Billing.isUnlocked) {
            watermarkView.setVisibility(View.VISIBLE);
        }
        cameraView.capture(new MainActivity$8(this));
    }

    /**
     * The watermark as a picture, for the shot panel to put on an unpaid user's photo; null once
     * paid. The view is drawn at its layout size, as it may not have been laid out yet.
     */
    Bitmap getWatermarkBitmap() {
        if (Billing.isUnlocked) {
            return null;
        }
        ViewGroup.LayoutParams params = watermarkView.getLayoutParams();
        watermarkView.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY));
        watermarkView.layout(watermarkView.getLeft(), watermarkView.getTop(),
                watermarkView.getLeft() + params.width, watermarkView.getTop() + params.height);
        Bitmap bitmap = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888);
        watermarkView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A photo has been saved or taken on to the editor.
     */
    public void schedulePhotoStats() {
        AnalyticsHelper.logEvent("拍照_使用");
    }

    /**
     * The photo or video just made goes on like a pick from the album: type 1 to the editor, 0
     * to the trimmer. Its size and rotation are read off the UI thread.
     */
    public void onMediaCaptured(MediaType mediaType, String path, int type) {
        ThreadUtils.runOnBackground(() -> loadCapturedMedia(mediaType, path, type));
    }

    private void loadCapturedMedia(MediaType mediaType, String path, int type) {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.mediaType = mediaType;
        mediaInfo.mediaPath = path;
        Size size = BitmapUtil.getImageSize(path);
        mediaInfo.width = size.getWidth();
        mediaInfo.height = size.getHeight();
        mediaInfo.durationUs = MediaInfo.DURATION_US_IMAGE_VIDEO;
        mediaInfo.endTimeUs = mediaInfo.durationUs;
        mediaInfo.rotation = BitmapUtil.getImageRotation(path);
        runOnUiThread(() -> dispatchCapturedMedia(type, mediaInfo));
    }

    private void dispatchCapturedMedia(int type, MediaInfo mediaInfo) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (type == 1) {
            openEditActivity(mediaInfo);
        } else if (type == 0) {
            Intent intent = new Intent(this, VideoCropActivity.class);
            intent.putExtra("mediaInfo", mediaInfo);
            startActivity(intent);
        }
    }

    private void openEditActivity(MediaInfo mediaInfo) {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("mediaInfo", mediaInfo);
        intent.putExtra("fromAlbum", false);
        startActivity(intent);
    }

    // ------------------------------------------------------------------ video

    /**
     * The recorded segments together may last 60 s (in microseconds, as the encoder counts).
     */
    static final long MAX_RECORD_US = 60000000L;

    /**
     * The record shutter stops a running segment; otherwise it asks for storage and then the
     * microphone before the next segment starts.
     */
    @OnClick(R.id.view_record)
    void clickRecord() {
        hideMenus();
        if (recording) {
            stopRecording(false);
            return;
        }
        PermissionRequester.showStorageWithPermissionCheck(this);
    }

    /**
     * Storage may be written. Nothing more is recorded once the limit is reached.
     */
    void startRecordFlow() {
        if (recording || checkRecordLimit()) {
            return;
        }
        PermissionRequester.showStorageAndAudioWithPermissionCheck(this);
    }

    /**
     * Storage and the microphone are allowed: a new segment starts, at the preview's size made
     * even for the encoder. A failed start is reported back through the callback only.
     */
    void startRecording() {
        if (recording || checkRecordLimit()) {
            return;
        }
        String path = MediaFiles.createTempVideoPath();
        int width = cameraView.getWidth() / 2 * 2;
        int height = cameraView.getHeight() / 2 * 2;
        currentVideo = new VideoSegment(path, width, height);
        videoSegments.add(currentVideo);
        setRecordingUi(true);
        cameraView.startRecording(path, width, height, this::onRecordStartFailed);
    }

    private void onRecordStartFailed(Object started) {
        runOnUiThread(this::dropFailedSegment);
    }

    private void dropFailedSegment() {
        VideoSegment failed = currentVideo;
        videoSegments.remove(failed);
        currentVideo = null;
        if (failed != null) {
            MediaFiles.deleteFile(failed.path);
        }
        setRecordingUi(false);
        showVideoActions();
        ToastHelper.showShort("Could not start recording");
    }

    /**
     * Ends the running segment; MainActivity$9 takes it in once its file is complete. When the
     * camera view is going away (viewGone) that may never come, so the screen stops recording now.
     */
    void stopRecording(boolean viewGone) {
        cameraView.stopRecording();
        if (viewGone) {
            setRecordingUi(false);
            showVideoActions();
        }
    }

    /**
     * Called on the encoder's thread for each frame; one progress update is pending at a time.
     */
    private volatile boolean progressPending;

    void scheduleProgressUpdate() {
        if (progressPending) {
            return;
        }
        progressPending = true;
        runOnUiThread(this::updateRecordingProgress);
    }

    private void updateRecordingProgress() {
        progressPending = false;
        if (recordShutterView == null) {
            return;
        }
        long total = getTotalDuration();
        recordShutterView.updateProgress((int) (total * 1.0f / MAX_RECORD_US * recordShutterView.getTotalProgress()));
        shootingTimeTv.setText(TimeFormat.formatDuration(total / 1000));
        if (recording && total >= MAX_RECORD_US) {
            stopRecording(false);
        }
    }

    long getTotalDuration() {
        long total = 0;
        for (VideoSegment segment : videoSegments) {
            total += segment.getDuration();
        }
        return total;
    }

    /**
     * True once the segments fill the 60 s; a running segment is stopped then.
     */
    boolean checkRecordLimit() {
        if (getTotalDuration() < MAX_RECORD_US) {
            return false;
        }
        if (recording) {
            stopRecording(false);
        }
        ToastHelper.showShort(String.format(Locale.US, "Videos are up to %d s long", MAX_RECORD_US / 1000000L));
        return true;
    }

    /**
     * While a segment records, the mode menu and the top bar are locked and the running time
     * shows; the delete and done buttons wait until it has ended.
     */
    void setRecordingUi(boolean recording) {
        this.recording = recording;
        if (recordShutterView == null) {
            return;
        }
        recordShutterView.setSelected(recording);
        setModeMenuResponse(recording);
        topMenuPanel.setVisibility(recording ? View.INVISIBLE : View.VISIBLE);
        shootingTimeTv.setVisibility(recording ? View.VISIBLE : View.GONE);
        if (recording) {
            shootingTimeTv.setText(TimeFormat.formatDuration(getTotalDuration() / 1000));
            videoDoneIv.setVisibility(View.GONE);
            videoDeleteIv.setVisibility(View.GONE);
            recordedTimeTv.setVisibility(View.GONE);
        }
    }

    /**
     * With segments recorded, delete and done show with the total time.
     */
    void showVideoActions() {
        if (videoDoneIv == null) {
            return;
        }
        int visibility = videoSegments.isEmpty() ? View.GONE : View.VISIBLE;
        videoDoneIv.setVisibility(visibility);
        videoDeleteIv.setVisibility(visibility);
        recordedTimeTv.setVisibility(visibility);
        recordedTimeTv.setText(TimeFormat.formatDuration(getTotalDuration() / 1000));
    }

    /**
     * Drops the last segment and its file.
     */
    @OnClick(R.id.iv_video_delete)
    void clickVideoDelete() {
        if (recording || videoSegments.isEmpty()) {
            return;
        }
        VideoSegment last = videoSegments.remove(videoSegments.size() - 1);
        MediaFiles.deleteFile(last.path);
        currentVideo = null;
        recordShutterView.updateProgress((int) (getTotalDuration() * 1.0f / MAX_RECORD_US * recordShutterView.getTotalProgress()));
        showVideoActions();
    }

    /**
     * The segments, joined into one file when there are several, go to the editor as a video.
     */
    @OnClick(R.id.iv_video_done)
    void clickVideoDone() {
        if (recording || videoSegments.isEmpty()) {
            return;
        }
        List<VideoSegment> segments = new ArrayList<>(videoSegments);
        ThreadUtils.runOnBackground(() -> finishVideo(segments));
    }

    private void finishVideo(List<VideoSegment> segments) {
        VideoSegment first = segments.get(0);
        String path = first.path;
        long durationUs = 0;
        for (VideoSegment segment : segments) {
            durationUs += segment.getDuration();
        }
        if (segments.size() > 1) {
            path = MediaFiles.createTempVideoPath();
            try {
                joinSegments(segments, path);
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> ToastHelper.showShort(getString(R.string.export_fail)));
                return;
            }
        }
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.mediaType = MediaType.VIDEO;
        mediaInfo.mediaPath = path;
        mediaInfo.width = first.width;
        mediaInfo.height = first.height;
        mediaInfo.durationUs = durationUs;
        mediaInfo.endTimeUs = durationUs;
        // a joined file has the first segment's tracks
        mediaInfo.hasAudioTrack = MediaUtils.hasAudioTrack(first.path);
        runOnUiThread(() -> openRecordedVideo(segments, mediaInfo));
    }

    private void openRecordedVideo(List<VideoSegment> segments, MediaInfo mediaInfo) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        videoSegments.removeAll(segments);
        currentVideo = null;
        recordShutterView.updateProgress(0);
        showVideoActions();
        openEditActivity(mediaInfo);
    }

    /**
     * Copies the tracks of each segment (the picture and, when recorded, the sound), one segment
     * after the other, into one MP4 file. The first segment's tracks are the file's.
     */
    private static void joinSegments(List<VideoSegment> segments, String outPath) throws IOException {
        MediaMuxer muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        ByteBuffer buffer = ByteBuffer.allocate(4 * 1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int trackCount = -1;
        long offsetUs = 0;
        try {
            for (VideoSegment segment : segments) {
                long lastUs = 0;
                for (int track = 0; track < Math.max(trackCount, 1); track++) {
                    // one extractor per track, so each is read from its start
                    MediaExtractor extractor = new MediaExtractor();
                    try {
                        extractor.setDataSource(segment.path);
                        if (trackCount < 0) {
                            trackCount = extractor.getTrackCount();
                            for (int i = 0; i < trackCount; i++) {
                                muxer.addTrack(extractor.getTrackFormat(i));
                            }
                            muxer.start();
                        }
                        if (track >= extractor.getTrackCount()) {
                            continue;
                        }
                        extractor.selectTrack(track);
                        while (true) {
                            // a read leaves the buffer's limit at the end of its sample
                            buffer.clear();
                            int size = extractor.readSampleData(buffer, 0);
                            if (size < 0) {
                                break;
                            }
                            info.set(0, size, offsetUs + extractor.getSampleTime(), extractor.getSampleFlags());
                            lastUs = Math.max(lastUs, extractor.getSampleTime());
                            muxer.writeSampleData(track, buffer, info);
                            extractor.advance();
                        }
                    } finally {
                        extractor.release();
                    }
                }
                offsetUs += Math.max(lastUs, segment.getDuration());
            }
        } finally {
            if (trackCount >= 0) {
                muxer.stop();
            }
            muxer.release();
        }
    }

    // ------------------------------------------------------------------ results

    public void openSaveActivity(SavedMedia savedMedia) {
        Intent intent = new Intent(this, SaveActivity.class);
        intent.putExtra("savedMedia", savedMedia);
        startActivity(intent);
    }

    // ------------------------------------------------------------------ guide and what's new

    /**
     * At each start of the screen: the guide to the gallery button until it has shown once, and
     * the what's-new dialog on the launches NewResourceManager's rule allows.
     */
    private void showPrompts() {
        if (ExportManager.getInstance().getFlag("galleryGuide", true)) {
            ThreadUtils.runOnBackground(this::findGuideImage);
        }
        ThreadUtils.runOnBackground(this::loadNewResource);
    }

    /**
     * The guide shows the newest picture, as the gallery button does, once it may be read.
     */
    private void findGuideImage() {
        String imagePath = null;
        try {
            LocalMedia media = PermissionUtils2.hasReadStoragePermission() ? MediaUtils.getLatestMedia() : null;
            imagePath = media != null ? media.path : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String path = imagePath;
        runOnUiThread(() -> postGuide(path));
    }

    private void postGuide(String imagePath) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Posted to the button, so that it has been laid out when its centre is taken.
        galleryIv.post(() -> showGuide(imagePath));
    }

    /**
     * The guide is recorded as seen as soon as it shows.
     */
    private void showGuide(String imagePath) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        ExportManager.getInstance().setFlag("galleryGuide", false);
        int[] location = new int[2];
        galleryIv.getLocationOnScreen(location);
        new GuideDialog(this)
                .setGuidePosition(0, location[0] + galleryIv.getWidth() / 2, location[1] + galleryIv.getHeight() / 2)
                .setImagePath(imagePath)
                .show();
    }

    /**
     * AppConfig.exportLevel is this launch's number (0 on the first). The dialog needs items and
     * all their media in filesDir/new.
     */
    private void loadNewResource() {
        if (!NewResourceManager.shouldShowLaunchPrompt(AppConfig.exportLevel)) {
            return;
        }
        NewResource newResource = NewResourceManager.getNewResource(false);
        if (newResource == null || newResource.newResourceItems == null || newResource.newResourceItems.isEmpty()
                || !NewResourceManager.isAllResourcesDownloaded(newResource.newResourceItems)) {
            return;
        }
        runOnUiThread(() -> showNewResourceDialog(newResource));
    }

    private void showNewResourceDialog(NewResource newResource) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        NewResourceManager.recordShown(AppConfig.exportLevel);
        NewResourceDialog dialog = new NewResourceDialog(this);
        dialog.setItems(newResource.newResourceItems).setListener(new NewResourceDialog.ResourceListener() {
            @Override
            public void onTry(NewResource.NewResourceItem item) {
                tryNewResource(dialog, newResource, item);
            }

            @Override
            public void onUse(NewResource.NewResourceItem item) {
                useNewResource(newResource, item);
            }
        });
        dialog.show();
    }

    /**
     * The button reads "Free with PRO" without a subscription and opens the purchase screen
     * (type 13), tagged with the name the dialog logs for the item; a pro user tries the item.
     */
    private void tryNewResource(NewResourceDialog dialog, NewResource newResource, NewResource.NewResourceItem item) {
        if (!Billing.hasSubscription) {
            VipActivity.launch(this, 13, item.type == NewResource.ResourceType.MULTI ? "合集_" + dialog.primaryResourceName() : item.resName);
            return;
        }
        dialog.dismiss();
        useNewResource(newResource, item);
    }

    /**
     * Opens the camera's effect or filter list on the item's group and selects it; a collection
     * leads to its first single resource.
     */
    private void useNewResource(NewResource newResource, NewResource.NewResourceItem item) {
        if (item.type == NewResource.ResourceType.MULTI) {
            item = newResource.getFirstResourceItem();
        }
        if (item == null || cameraPanel == null) {
            return;
        }
        if (item.type == NewResource.ResourceType.FILTER) {
            cameraPanel.showFilterList();
            cameraPanel.scrollFilterTo(item.resName);
        } else {
            cameraPanel.showEffectList();
            cameraPanel.scrollEffectTo(item.resName);
        }
    }

    @Override
    protected void onDestroy() {
        // The renderer, the camera and the GL thread go with the screen.
        cameraView.releaseView();
        // Unbinding nulls the bound views, which late callbacks check before touching them.
        unbinder.unbind();
        super.onDestroy();
    }
}
