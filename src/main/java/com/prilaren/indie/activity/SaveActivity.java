/*
 * Shows the user a finished export, a photo in an ImageView or a looping video on a SurfaceView,
 * and lets them copy it to the gallery, share it, go home, or pay to remove the watermark. The
 * file path is chosen from SavedMedia by Billing.isUnlocked, so every action works on the
 * watermarked copy unless the app is unlocked. The video player is built when the surface changes
 * and released when it is destroyed or the screen closes. Its first successful prepare runs a
 * one-time check that the export has a positive duration. An ad, or the unlocked path, leads to a
 * save-count increment and a possible rating dialog.
 */
package com.prilaren.indie.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prilaren.ad.AdManager;
import com.prilaren.ad.admob.banner.BannerAdActivity;
import com.prilaren.market.MarketUtil;
import com.prilaren.share.ShareHelper;
import com.prilaren.indie.AppConfig;
import com.prilaren.indie.ad.AdViewHelper;
import com.prilaren.indie.bean.SavedMedia;
import com.prilaren.indie.dialog.InteractDialog;
import com.prilaren.indie.dialog.LoadingDialog;
import com.prilaren.indie.dialog.RateDialog;
import com.prilaren.indie.manager.AnalyticsHelper;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.manager.MediaFiles;
import com.prilaren.indie.media.MediaType;
import com.prilaren.indie.status.ExportManager;
import com.prilaren.indie.util.ActivityUtils;
import com.prilaren.indie.util.ScreenUtils;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.util.ToastHelper;
import com.prilaren.indie.view.MTextView;
import com.prilaren.indie.view.SwitchButton;
import com.ryzenrise.indie.R;

import java.io.File;

/**
 * Banner-ad activity whose views are bound by ButterKnife in onCreate; the fields below are filled
 * from the layout by SaveActivity_ViewBinding.
 */
public class SaveActivity extends BannerAdActivity {
    @BindView(R.id.rl_root)
    RelativeLayout rootView;
    @BindView(R.id.rl_show)
    RelativeLayout showPanel;
    @BindView(R.id.iv_picture)
    ImageView pictureIv;
    @BindView(R.id.surface_view)
    SurfaceView surfaceView;
    @BindView(R.id.btn_watermark)
    SwitchButton watermarkBtn;
    @BindView(R.id.tv_save_tip)
    MTextView saveTipTv;
    @BindView(R.id.adBanner)
    RelativeLayout adBanner;

    /**
     * Comes from the "savedMedia" extra; holds both the watermarked and the unwatermarked paths,
     * the video flag and the pixel size used by adjustPreviewSize.
     */
    private SavedMedia savedMedia;
    private MediaPlayer mediaPlayer;
    /**
     * When true, an OK result from VipActivity sends the user back for a re-export without the
     * watermark.
     */
    private boolean removeWmOnReturn;
    private boolean reexport;
    /**
     * Cleared on the first checkExportResult call, so the duration check and its logging happen
     * once even though each surfaceChanged prepares a new player.
     */
    private boolean needsExportCheck = true;
    private LoadingDialog loadingDialog;
    private RateDialog ratingDialog;
    private boolean fromEdit = false;
    private boolean fromAlbum = false;
    private MediaType mediaType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout inflation failure closes the screen with a toast rather than letting the
        // binding below run on a missing view tree.
        try {
            setContentView(R.layout.activity_save);
        } catch (Exception e) {
            ToastHelper.showShort("Exception!");
            finish();
            return;
        }
        getWindow().setBackgroundDrawable(null);
        ButterKnife.bind(this);

        // The intent extras decide analytics labels and re-export behaviour; a bad mediaType extra
        // is swallowed and leaves mediaType null, which only skips the path-specific logging.
        savedMedia = getIntent().getParcelableExtra("savedMedia");
        removeWmOnReturn = getIntent().getBooleanExtra("returnRemoveWm", false);
        reexport = getIntent().getBooleanExtra("reexport", false);
        fromEdit = getIntent().getBooleanExtra("fromEdit", false);
        fromAlbum = getIntent().getBooleanExtra("fromAlbum", false);
        try {
            mediaType = (MediaType) getIntent().getSerializableExtra("mediaType");
        } catch (Exception ignored) {
        }

        // Every later step reads savedMedia without a null check, so the screen cannot continue
        // without it.
        if (savedMedia == null) {
            ToastHelper.showShort("Exception!");
            finish();
            return;
        }
        // The surface callback must be registered before the SurfaceView is shown in
        // refreshPreview, so the player is built on the first surfaceChanged.
        setupSurface();
        bindWatermarkToggle();

        refreshPreview();

        AnalyticsHelper.logEvent("保存_进入次数");
        if (savedMedia.isVideo) {
            AnalyticsHelper.logUserProperty("保存_视频", "1.9.4");
        } else {
            AnalyticsHelper.logUserProperty("保存_图片", "1.9.4");
        }

        // Builds an analytics label from where the media came from: album versus camera, then
        // video, image edited as video, or image.
        if (fromEdit && mediaType != null) {
            String path = "";
            if (fromAlbum) {
                if (mediaType == MediaType.VIDEO) {
                    path = "相册视频";
                } else if (mediaType == MediaType.IMAGE_VIDEO) {
                    path = "相册图片_视频形式编辑";
                } else {
                    path = "相册图片_图片形式编辑";
                }
            } else {
                if (mediaType == MediaType.VIDEO) {
                    path = "录像";
                } else {
                    path = "拍照";
                }
            }
            AnalyticsHelper.logUserProperty(String.format("%s_编辑主页完成_保存页", path), "1.9.5");
        }

        // The ad or rating step waits 800 ms and then rechecks that the activity is still alive.
        ThreadUtils.runOnMainDelayed(() -> {
            showAdIfAllowed();
        }, 800);
    }

    private void showAdIfAllowed() {
        if (isFinishing() || isDestroyed())
            return;
        showAdOrRating();
    }

    private void refreshPreview() {
        adjustPreviewSize();

        // The unlocked state picks the copy without the watermark; this same choice is repeated in
        // clickSave and clickShare.
        String path = Billing.isUnlocked ? savedMedia.noWatermarkMedia : savedMedia.hasWatermarkMedia;
        String pathShow;
        // When "DCIM" is absent indexOf gives -1, Math.max turns it into 0 and the tip shows the
        // whole path; otherwise it shows the path from "DCIM" onward.
        int index = path.indexOf("DCIM");
        pathShow = path.substring(Math.max(0, index >= path.length() ? 0 : index));

        if (savedMedia.isVideo) {
            pictureIv.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
            saveTipTv.setMText(getString(R.string.video_save_to) + pathShow);
        } else {
            surfaceView.setVisibility(View.GONE);
            pictureIv.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true);
            // Skipping the memory cache keeps Glide from showing a stale bitmap if a file at the
            // same path was rewritten.
            Glide.with(SaveActivity.this).applyDefaultRequestOptions(options).load(path).into(pictureIv);
            saveTipTv.setMText(getString(R.string.image_save_to) + pathShow);
        }
        // Asks the media scanner to index the shown file so it appears in gallery apps.
        MediaFiles.scanFile(this, path);
    }

    private void adjustPreviewSize() {
        // A zero or negative width or height would give a zero or infinite ratio, so the panel
        // keeps its layout size.
        if (savedMedia.width * savedMedia.height <= 0) {
            return;
        }
        // For 1920x1080 on a 1080x2340 screen: ratio 1.778, w 1080, h 607; 607 is under the 1170
        // cap, so the panel is 1080x607.
        float ratio = savedMedia.width * 1.0f / savedMedia.height;
        float w = ScreenUtils.getScreenWidth();
        float h = (int) (w / ratio);
        // for vertical
        if (ratio < 1) {
            h = ScreenUtils.getScreenHeight() * 0.6f;
            w = h * ratio;
        }

        float maxH = ScreenUtils.getScreenHeight() * 0.5f;
        float maxW = ScreenUtils.getScreenWidth();
        if (h >= maxH) {
            h = maxH;
            w = h * ratio;
        } else if (w > maxW) {
            w = maxH;
            h = (int) (w / ratio);
        }

        // Only the panel's size changes; its position rules from the layout are kept by reusing
        // its existing LayoutParams.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) showPanel.getLayoutParams();
        lp.width = Math.round(w);
        lp.height = Math.round(h);
        showPanel.setLayoutParams(lp);
    }

    private void setupSurface() {
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            // Each size change rebuilds the player, because preparePlayer releases any earlier one
            // first.
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                try {
                    preparePlayer(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showShort("Player init failed");
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The player holds the surface as its display, so it is released here before the
                // surface goes away.
                releasePlayer();
            }
        });
    }

    /**
     * Only videos get a player; the source is the unwatermarked path when it is non-null, else the
     * watermarked one, and a destroyed activity never gets a new player.
     */
    private void preparePlayer(SurfaceHolder holder) throws Exception {
        releasePlayer();
        if (savedMedia != null && savedMedia.isVideo) {
            String src = savedMedia.noWatermarkMedia != null ? savedMedia.noWatermarkMedia : savedMedia.hasWatermarkMedia;
            if (mediaPlayer == null && !isDestroyed()) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(src);
                mediaPlayer.setDisplay(holder);
                mediaPlayer.setOnPreparedListener(player -> onPlayerPrepared(player));
                // prepareAsync returns at once; playback starts only in onPlayerPrepared, and the
                // duration is read there too, because it is not known before preparation.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnVideoSizeChangedListener((player, width, height) -> onVideoSizeChanged(player, width, height));
                mediaPlayer.setLooping(true);
            }
        }
    }

    /**
     * Runs on each prepare, but checkExportResult acts only the first time.
     */
    private void onPlayerPrepared(MediaPlayer player) {
        mediaPlayer.start();
        checkExportResult();
    }

    /**
     * onStop leaves the player stopped, and a stopped MediaPlayer must be prepared again before
     * start, so resume prepares synchronously and then starts.
     */
    private void resumePlayer() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void stopPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void pausePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void onVideoSizeChanged(MediaPlayer player, int width, int height) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityUtils.hideSystemUi(getWindow().getDecorView());
        // Unlocked users see no watermark row; for others the switch is set to on to show that a
        // watermark is present.
        findViewById(R.id.rl_watermark).setVisibility(Billing.isUnlocked ? View.GONE : View.VISIBLE);
        watermarkBtn.setToggle(!Billing.isUnlocked);

        resumePlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops rather than pauses, which is why resumePlayer prepares again.
        stopPlayer();
    }

    /**
     * Unlocked users skip the ad and go straight to the save count and rating step.
     */
    private void showAdOrRating() {
        if (Billing.isUnlocked) {
            onAdDone();
            return;
        }
        adBanner.setVisibility(View.VISIBLE);
        // The banner container is made visible before the ad is placed; the callback continues to
        // onAdDone only if the activity is still alive.
        AdViewHelper.showAdOnView(rootView, shown -> onAdClosed(shown));
    }

    private void onAdClosed(boolean shown) {
        if (!isDestroyed() && !isFinishing()) {
            onAdDone();
        }
    }

    /**
     * A prepared video whose duration is zero or less is taken as a failed export and offers a
     * re-export; a positive duration on a re-export is logged as a success.
     */
    private void checkExportResult() {
        if (!needsExportCheck) {
            return;
        }
        needsExportCheck = false;
        if (mediaPlayer.getDuration() <= 0) {
            AnalyticsHelper.logEvent("export_defeat_less_than_0");
            runOnUiThread(() -> {
                showExportFailure();
            });
        } else if (reexport) {
            AnalyticsHelper.logUserProperty("Reexport_success", "1.9.4");
        }
    }

    private void showExportFailure() {
        if (isDestroyed() || isFinishing())
            return;
        showReexportDialog();
    }

    /**
     * Choosing re-export sets AppConfig.needReexport and closes this screen through
     * unlockNoWatermark; cancelling or dismissing only logs.
     */
    private void showReexportDialog() {
        AnalyticsHelper.logUserProperty("Reexport_popup", "1.9.4");
        new InteractDialog(this)
                .setPanelSize(ScreenUtils.dpToPx(260), ScreenUtils.dpToPx(160))
                .setTitleText(getString(R.string.export_fail))
                .setContent(getString(R.string.export_fail))
                .setUseTitleImage(false)
                .setShowDualButtons(true)
                .setActiveText(getString(R.string.reexport))
                .setInactiveText(getString(R.string.cancel))
                .setListener(new InteractDialog.ActionListener() {
                    @Override
                    public void onActive() {
                        unlockNoWatermark();
                        AnalyticsHelper.logUserProperty("Reexport_press", "1.9.4");
                    }

                    @Override
                    public void onInactive() {
                        AnalyticsHelper.logUserProperty("Reexport_cancel", "1.9.4");
                    }

                    @Override
                    public void onCancelled() {
                        AnalyticsHelper.logUserProperty("Reexport_cancel", "1.9.4");
                    }

                    @Override
                    public void onDone() {

                    }
                }).show();
    }

    private void onAdDone() {
        // The count is raised before showRatingDialog reads it, so the rating check sees this
        // export.
        ExportManager.getInstance().incrementSaveCount();
        runOnUiThread(() -> {
            showRatingDialog();
        });
    }

    /**
     * Shows the rating dialog only if the user has not rated and ConfigManager allows it for the
     * current save count, and never on a finishing activity.
     */
    private void showRatingDialog() {
        int exportCount = ExportManager.getInstance().getSaveCount();
        boolean rated = ExportManager.getInstance().isRated();
        boolean shouldShow = ConfigManager.getInstance().shouldShowRating(exportCount);
        if (rated || !shouldShow) {
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        ratingDialog = new RateDialog(this);
        ratingDialog.show();
        // Video pauses while the dialog is up; handleRatingResult restarts it for either answer.
        pausePlayer();
        AnalyticsHelper.logEvent("普通评星_弹出");
        ratingDialog.setListener(rate -> {
            handleRatingResult(rate);
        });
    }

    /**
     * Choosing to rate opens the market page for this package and marks the user as rated, so
     * showRatingDialog stops showing it.
     */
    private void handleRatingResult(boolean rate) {
        startPlayer();
        if (!rate) {
            AnalyticsHelper.logEvent("普通评星_later");
            return;
        }
        MarketUtil.launchMarket(this, getPackageName());
        ExportManager.getInstance().markRated();
        AnalyticsHelper.logEvent("普通评星_ratenow");
    }

    /**
     * Copies the current shown file, watermarked or not by the unlock state, to a new gallery
     * path.
     */
    @OnClick(R.id.iv_save)
    void clickSave() {
        if (savedMedia == null) {
            return;
        }
        String currentMediaPath;
        if (Billing.isUnlocked) {
            currentMediaPath = savedMedia.noWatermarkMedia;
        } else {
            currentMediaPath = savedMedia.hasWatermarkMedia;
        }
        // A fresh destination path is made for each tap, so repeated saves produce separate files.
        String savePath = savedMedia.isVideo ? MediaFiles.createVideoPath() : MediaFiles.createImagePath();

        // The source may have been removed since export; checking here avoids a copy that would
        // fail on the worker thread.
        if (!new File(currentMediaPath).exists()) {
            ToastHelper.showShort(getString(R.string.file_deleted));
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();

        // The copy runs off the main thread while the loading dialog blocks the screen; saveMedia
        // hands the result back to the UI thread.
        ThreadUtils.runOnBackground(() -> {
            saveMedia(currentMediaPath, savePath);
        });

        AnalyticsHelper.logEvent("保存_点击保存");

        if (savedMedia.isVideo) {
            AnalyticsHelper.logUserProperty("保存_点击保存_视频", "1.9.4");
        } else {
            AnalyticsHelper.logUserProperty("保存_点击保存_图片", "1.9.4");
        }

        if (fromEdit && mediaType != null) {
            String path = "";
            if (fromAlbum) {
                if (mediaType == MediaType.VIDEO) {
                    path = "相册视频";
                } else if (mediaType == MediaType.IMAGE_VIDEO) {
                    path = "相册图片_视频形式编辑";
                } else {
                    path = "相册图片_图片形式编辑";
                }
            } else {
                if (mediaType == MediaType.VIDEO) {
                    path = "录像";
                } else {
                    path = "拍照";
                }
            }
            AnalyticsHelper.logUserProperty(String.format("%s_编辑主页完成_点击保存", path), "1.9.5");
        }
    }

    /**
     * Runs on the background thread; copyAndScanFile also registers the copy with the media
     * scanner.
     */
    private void saveMedia(String srcPath, String dstPath) {
        MediaFiles.copyAndScanFile(this, srcPath, dstPath);
        runOnUiThread(() -> {
            onSaveFinished();
        });
    }

    /**
     * Skips the UI when the screen has gone, since onDestroy may already have dismissed and
     * cleared the loading dialog.
     */
    private void onSaveFinished() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        loadingDialog.dismiss();
        ToastHelper.showShort(getString(savedMedia.isVideo ? R.string.video_save_to_album : R.string.photo_save_to_album));
    }

    /**
     * Shares the watermarked file unless unlocked; an empty path and a deleted file each stop with
     * a toast before ShareHelper is reached.
     */
    @OnClick(R.id.iv_share)
    void clickShare() {
        if (savedMedia == null) {
            return;
        }
        String path;
        path = savedMedia.hasWatermarkMedia;
        if (Billing.isUnlocked) {
            path = savedMedia.noWatermarkMedia;
        }
        if (TextUtils.isEmpty(path)) {
            ToastHelper.showShort("fail");
            return;
        }
        if (!new File(path).exists()) {
            ToastHelper.showShort("File has been deleted!");
            return;
        }
        try {
            if (savedMedia.isVideo) {
                new ShareHelper(this).shareVideo(path);
            } else {
                new ShareHelper(this).shareImage(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showShort("error");
        }
        AnalyticsHelper.logEvent("保存_点击分享");
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and closes screens above it;
     * AppConfig.returnHome is set first for MainActivity to read.
     */
    @OnClick(R.id.iv_home)
    void clickHome() {
        try {
            AppConfig.returnHome = true;
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            closeAndFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnalyticsHelper.logEvent("保存_点击首页");
    }

    private void bindWatermarkToggle() {
        watermarkBtn.setOnToggleChanged(b -> {
            onWatermarkToggled(b);
        });
    }

    /**
     * The new toggle state is not used; any toggle opens the VIP screen after 180 ms.
     */
    private void onWatermarkToggled(boolean inactive) {
        watermarkBtn.postDelayed(() -> {
            showVipIfAlive();
        }, 180);
    }

    private void showVipIfAlive() {
        if (isDestroyed() || isFinishing())
            return;
        openVip();
    }

    private void openVip() {
        Intent intent = new Intent(this, VipActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("promotionTag","保存页水印2");
        // The result arrives in onActivityResult, which acts only on RESULT_OK.
        startActivityForResult(intent, 1);
        AnalyticsHelper.logUserProperty("内购_保存页水印2进入","1.9.5");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // A successful purchase with removeWmOnReturn set closes this screen and flags a
        // re-export.
        if (removeWmOnReturn) {
            unlockNoWatermark();
        }
    }

    /**
     * AppConfig.needReexport is a shared flag; this screen sets it and finishes, leaving the
     * re-export to whichever screen reads it.
     */
    private void unlockNoWatermark() {
        AppConfig.needReexport = true;
        closeAndFinish();
    }

    /**
     * The lifecycle check stops a second close from a repeat tap or back press.
     */
    @OnClick(R.id.iv_back)
    void clickBack() {
        if (isFinishing() || isDestroyed())
            return;
        closeAndFinish();
        AnalyticsHelper.logEvent("保存_点击返回");
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    /**
     * Dialogs are dismissed before super.onDestroy so their windows do not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        dismissDialogs();
        AdManager.getInstance().destroy();
        super.onDestroy();
    }

    private void dismissDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (ratingDialog != null && ratingDialog.isShowing()) {
            ratingDialog.dismiss();
            ratingDialog = null;
        }
    }

    /**
     * Releases the player before finish, so it is not left playing on the surface while the
     * activity closes.
     */
    private void closeAndFinish() {
        releasePlayer();
        finish();
    }

    /**
     * stop, reset and release are in one try; if stop or reset throws, the finally block still
     * releases the player and clears the field.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
    }
}
