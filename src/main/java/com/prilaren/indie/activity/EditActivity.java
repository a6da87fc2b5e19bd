package com.prilaren.indie.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.prilaren.indie.AppConfig;
import com.prilaren.indie.activity.panel.CropPanel;
import com.prilaren.indie.activity.panel.EditListPanel;
import com.prilaren.indie.activity.panel.MusicPanel;
import com.prilaren.indie.activity.panel.TextPanelController;
import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.bean.Music;
import com.prilaren.indie.bean.SavedMedia;
import com.prilaren.indie.dialog.ProgressDialog;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.MediaFiles;
import com.prilaren.indie.media.MediaType;
import com.prilaren.indie.media.dispatch.PlaybackCallback;
import com.prilaren.indie.media.dispatch.VideoExportDrawer;
import com.prilaren.indie.media.dispatch.VideoPreviewDrawer;
import com.prilaren.indie.media.view.SimpleSurfaceView;
import com.prilaren.indie.util.BitmapUtil;
import com.prilaren.indie.util.RectUtils;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.util.ToastHelper;
import com.prilaren.indie.view.TransformView;
import com.prilaren.indie.view.WatermarkView;
import com.ryzenrise.indie.R;

/**
 * The editor. It previews the photo, image-video or video it is given (extra "mediaInfo") through
 * a VideoPreviewDrawer on sv_video and lends that drawer to its panels: effects and filters
 * (EditListPanel), canvas and background (CropPanel), music (MusicPanel) and text
 * (TextPanelController). Done exports the edit and opens the result screen.
 */
public class EditActivity extends BaseActivity implements PlaybackCallback {

    @BindView(R.id.rl_root)
    RelativeLayout rootView;
    @BindView(R.id.cl_bottom)
    ConstraintLayout bottomPanel;
    @BindView(R.id.sv_video)
    SimpleSurfaceView videoSurfaceView;
    @BindView(R.id.iv_back)
    ImageView backIv;
    @BindView(R.id.tv_done)
    TextView doneTv;
    @BindView(R.id.view_watermark)
    WatermarkView watermarkView;
    @BindView(R.id.rl_overlayer)
    RelativeLayout overLayerView;
    @BindView(R.id.fl_text)
    FrameLayout overTextView;
    @BindView(R.id.touch_view)
    TransformView transformView;
    @BindView(R.id.iv_mask_top)
    ImageView surfaceTopMaskIv;
    @BindView(R.id.iv_mask_bottom)
    ImageView surfaceBottomMaskIv;
    @BindView(R.id.tv_menu_effect)
    TextView effectMenuTv;
    @BindView(R.id.tv_menu_filter)
    TextView filterMenuTv;
    @BindView(R.id.tv_menu_music)
    TextView musicMenuTv;
    @BindView(R.id.tv_menu_text)
    TextView textMenuTv;
    @BindView(R.id.tv_menu_crop)
    TextView cropMenuTv;

    /**
     * Set in onDestroy; the panels' background loads check it before touching the views.
     */
    public boolean destroyed;
    public boolean fromAlbum;
    /**
     * Tag of the resource the editor was opened for, read by the effect-click events. Nothing in
     * the app sets it yet, so those events stay off.
     */
    public String sourceTag;

    private Unbinder unbinder;
    private MediaInfo mediaInfo;
    private VideoPreviewDrawer player;

    private EditListPanel editListPanel;
    private CropPanel cropPanel;
    private MusicPanel musicPanel;
    private TextPanelController textPanel;

    /**
     * The menu whose panel is open, null while none is.
     */
    private View selectedMenu;
    /**
     * Width / height of the canvas the preview shows and the export makes; the media's own at
     * first.
     */
    private float canvasRatio;
    /**
     * Set on the UI thread once the drawer shows its first frame.
     */
    private boolean prepared;
    /**
     * A tap on the preview paused it; only a tap plays it again.
     */
    private boolean userPaused;
    /**
     * From a done tap until the export (or the photo) has ended.
     */
    private volatile boolean exporting;
    /**
     * The next export was asked for by the result screen (AppConfig.needReexport).
     */
    private boolean reexport;
    private ProgressDialog exportDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        getWindow().setBackgroundDrawable(null);
        unbinder = ButterKnife.bind(this);

        mediaInfo = getIntent().getParcelableExtra("mediaInfo");
        fromAlbum = getIntent().getBooleanExtra("fromAlbum", false);
        if (mediaInfo == null) {
            ToastHelper.showShort("Exception");
            finish();
            return;
        }
        canvasRatio = mediaInfo.getSizeRatio();

        initPanels();
        initPlayer();
        refreshWatermark();
        bindPreviewTouch();
        // The surface takes the canvas ratio whenever the layout gives the preview area its size.
        rootView.addOnLayoutChangeListener(this::onRootLayout);
    }

    private void initPanels() {
        editListPanel = new EditListPanel(this);
        editListPanel.mediaInfo = mediaInfo;
        editListPanel.watermarkView = watermarkView;

        cropPanel = new CropPanel(this);
        cropPanel.mediaInfo = mediaInfo;

        musicPanel = new MusicPanel(this);
        musicPanel.mediaInfo = mediaInfo;

        textPanel = new TextPanelController(this);
        textPanel.mediaInfo = mediaInfo;
    }

    //--------------------------------------------preview---------------------------------------------

    /**
     * The panels get the drawer at once; effects set before the first frame are applied to it.
     */
    private void initPlayer() {
        player = new VideoPreviewDrawer();
        editListPanel.mediaRenderer = player;
        cropPanel.editor = player;
        musicPanel.player = player;
        textPanel.textEditor = player;

        ThreadUtils.runOnBackground(this::preparePlayer);
    }

    /**
     * Runs on a background thread. A media that cannot be opened closes the editor.
     */
    private void preparePlayer() {
        VideoPreviewDrawer player = this.player;
        if (player == null) {
            return;
        }
        try {
            player.prepare(mediaInfo, false);
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(this::onPlayerCreateFailed);
            return;
        }
        if (isPageDestroyed()) {
            return;
        }
        runOnUiThread(this::bindPlayer);
    }

    private void onPlayerCreateFailed() {
        ToastHelper.showShort("Decoder create failed");
        finish();
    }

    private void bindPlayer() {
        if (player == null || isPageDestroyed()) {
            return;
        }
        player.bindSurfaceView(videoSurfaceView);
        player.setPlaybackCallback(this);
        player.setRotation(mediaInfo.rotation);
        // A surface made before the drawer was bound gave no surfaceCreated to it.
        Surface surface = videoSurfaceView.getHolder().getSurface();
        if (surface != null && surface.isValid()) {
            player.getRenderer().setSurface(surface);
        }
    }

    private void onRootLayout(View v, int left, int top, int right, int bottom,
                              int oldLeft, int oldTop, int oldRight, int oldBottom) {
        fitSurfaceToCanvas();
    }

    /**
     * Fits the surface inside the area between the top bar and the menu at the canvas ratio; the
     * drawer fits the media inside the surface. Margins already in place are left alone, so the
     * layout this asks for does not ask again.
     */
    private void fitSurfaceToCanvas() {
        if (isPageDestroyed()) {
            return;
        }
        // The area is what the surface spans with its margins, between the top bar and the menu.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoSurfaceView.getLayoutParams();
        int areaWidth = rootView.getWidth();
        int areaHeight = videoSurfaceView.getBottom() + lp.bottomMargin - (videoSurfaceView.getTop() - lp.topMargin);
        if (areaWidth <= 0 || areaHeight <= 0) {
            return;
        }
        Rect rect = RectUtils.fitRect(areaWidth, areaHeight, canvasRatio);
        if (lp.leftMargin == rect.left && lp.topMargin == rect.top
                && lp.rightMargin == areaWidth - rect.right && lp.bottomMargin == areaHeight - rect.bottom) {
            return;
        }
        lp.leftMargin = rect.left;
        lp.rightMargin = areaWidth - rect.right;
        lp.topMargin = rect.top;
        lp.bottomMargin = areaHeight - rect.bottom;
        videoSurfaceView.setLayoutParams(lp);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindPreviewTouch() {
        videoSurfaceView.setOnTouchListener(this::onPreviewTouch);
    }

    /**
     * A tap on the preview (outside a text sticker) deselects the sticker and plays or pauses a
     * video.
     */
    private boolean onPreviewTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        textPanel.hideStickerBorder();
        if (!prepared || exporting || mediaInfo.mediaType == MediaType.IMAGE) {
            return true;
        }
        if (player.isPlaying()) {
            userPaused = true;
            pausePreview();
        } else {
            userPaused = false;
            resumePreview();
        }
        return true;
    }

    public void pausePreview() {
        if (player != null) {
            player.pause();
        }
        musicPanel.onPause();
    }

    /**
     * Plays from the start of the range, together with the music from the start of its part, so
     * the two stay in step. A photo does not play, nor a preview the user paused.
     */
    public void resumePreview() {
        if (player == null || !prepared || exporting || userPaused
                || mediaInfo.mediaType == MediaType.IMAGE) {
            return;
        }
        player.setDecoderPosition(mediaInfo.startTimeUs);
        player.play();
        musicPanel.onPause();
        musicPanel.onResume();
    }

    // PlaybackCallback: called on the drawer's threads

    @Override
    public void onPrepared() {
        runOnUiThread(this::onPlayerPrepared);
    }

    private void onPlayerPrepared() {
        if (player == null || isPageDestroyed()) {
            return;
        }
        prepared = true;
        resumePreview();
    }

    @Override
    public void onPlaybackReady() {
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

    /**
     * The preview loops over the range.
     */
    @Override
    public void onPlayCompleted() {
        runOnUiThread(this::resumePreview);
    }

    @Override
    public void onReleased() {
    }

    /**
     * Effect layers and the text animation follow the frame shown.
     */
    @Override
    public void onProgress(long positionUs, long durationUs, long startUs, long endUs) {
        editListPanel.onPlayTimeChanged(positionUs, endUs, startUs, durationUs);
        textPanel.onPlayProgress(positionUs, startUs, endUs, durationUs);
    }

    @Override
    public void onDecoderStopped() {
        runOnUiThread(this::pausePreview);
    }

    //--------------------------------------------menus and panels------------------------------------

    @OnClick(R.id.tv_menu_effect)
    void clickEffects() {
        if (openMenu(effectMenuTv)) {
            editListPanel.showEffectPanel();
        }
    }

    @OnClick(R.id.tv_menu_filter)
    void clickFilters() {
        if (openMenu(filterMenuTv)) {
            editListPanel.showFilterPanel();
        }
    }

    @OnClick(R.id.tv_menu_music)
    void clickMusic() {
        if (openMenu(musicMenuTv)) {
            musicPanel.setPanelVisible(true);
        }
    }

    @OnClick(R.id.tv_menu_text)
    void clickText() {
        if (openMenu(textMenuTv)) {
            textPanel.showPanel(true);
        }
    }

    @OnClick(R.id.tv_menu_crop)
    void clickCrop() {
        if (openMenu(cropMenuTv)) {
            cropPanel.setPanelVisible(true);
        }
    }

    /**
     * The menus work as tabs over the panels: a menu closes the open panel and selects itself, and
     * a second tap on it only closes its panel (false).
     */
    private boolean openMenu(View menu) {
        if (selectedMenu == menu) {
            closeSubPanel(true);
            return false;
        }
        closeSubPanel(false);
        selectedMenu = menu;
        menu.setSelected(true);
        return true;
    }

    /**
     * Hides whichever panel is open; with showMenu the menu comes back too (after a panel hid it).
     */
    public void closeSubPanel(boolean showMenu) {
        editListPanel.setListPanelVisible(false);
        cropPanel.setPanelVisible(false);
        musicPanel.setPanelVisible(false);
        textPanel.showPanel(false);
        if (selectedMenu != null) {
            selectedMenu.setSelected(false);
            selectedMenu = null;
        }
        if (showMenu) {
            setMenuVisible(true);
        }
    }

    /**
     * The menu items; the bar itself stays, under a panel's own controls.
     */
    public void setMenuVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        effectMenuTv.setVisibility(visibility);
        filterMenuTv.setVisibility(visibility);
        musicMenuTv.setVisibility(visibility);
        textMenuTv.setVisibility(visibility);
        cropMenuTv.setVisibility(visibility);
    }

    /**
     * The whole bar at the bottom, menu and all.
     */
    public void setBottomBarVisible(boolean visible) {
        bottomPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * While a panel's sliders are open, back, done and the menus wait for their done or cancel.
     */
    public void setMainControlsEnabled(boolean enabled) {
        backIv.setEnabled(enabled);
        doneTv.setEnabled(enabled);
        effectMenuTv.setEnabled(enabled);
        filterMenuTv.setEnabled(enabled);
        musicMenuTv.setEnabled(enabled);
        textMenuTv.setEnabled(enabled);
        cropMenuTv.setEnabled(enabled);
    }

    /**
     * After the text panel closed itself (its sticker was removed).
     */
    public void refreshEditState() {
        closeSubPanel(true);
    }

    /**
     * A ratio was picked; until applyCanvasRatio resizes the surface (a moment later), the masks
     * cover what falls outside the new canvas.
     */
    public void onCanvasRatioSelected(float ratio) {
        int width = videoSurfaceView.getWidth();
        int height = videoSurfaceView.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        Rect rect = RectUtils.fitRect(width, height, ratio);
        setMaskHeights(rect.top, height - rect.bottom);
    }

    /**
     * The canvas takes the ratio; the media (of mediaSizeRatio) is fitted inside it by the drawer,
     * the rest is background.
     */
    public void applyCanvasRatio(float ratio, float mediaSizeRatio) {
        canvasRatio = ratio;
        fitSurfaceToCanvas();
        setMaskHeights(0, 0);
    }

    private void setMaskHeights(int top, int bottom) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceTopMaskIv.getLayoutParams();
        lp.height = top;
        surfaceTopMaskIv.setLayoutParams(lp);
        lp = (RelativeLayout.LayoutParams) surfaceBottomMaskIv.getLayoutParams();
        lp.height = bottom;
        surfaceBottomMaskIv.setLayoutParams(lp);
    }

    private void refreshWatermark() {
        watermarkView.setVisibility(Billing.isUnlocked ? View.GONE : View.VISIBLE);
    }

    public boolean isBusy() {
        return exporting;
    }

    public boolean isClosing() {
        return destroyed || isFinishing();
    }

    public boolean isPageDestroyed() {
        return destroyed || isDestroyed();
    }

    //--------------------------------------------export----------------------------------------------

    @OnClick(R.id.tv_done)
    void clickDone() {
        if (!prepared || exporting || player == null) {
            return;
        }
        startExport();
    }

    private void startExport() {
        exporting = true;
        pausePreview();
        setMainControlsEnabled(false);
        textPanel.hideStickerBorder();
        if (mediaInfo.mediaType == MediaType.IMAGE) {
            exportPhoto();
        } else {
            exportVideo();
        }
    }

    /**
     * The canvas at the media's own resolution: the media fills it along one side.
     */
    private Rect getExportRect() {
        return RectUtils.cropRect(mediaInfo.getRotatedWidth(), mediaInfo.getRotatedHeight(), canvasRatio);
    }

    /**
     * The text stickers go over the exported frames.
     */
    private void attachTextLayer(int width, int height) {
        if (textPanel.hasText()) {
            player.setTopView(overTextView, width, height);
        }
    }

    private void exportVideo() {
        Rect rect = getExportRect();
        String outputPath = MediaFiles.createTempVideoPath();
        if (outputPath == null) {
            ToastHelper.showShort("File create failed");
            endExport();
            return;
        }
        attachTextLayer(rect.width(), rect.height());
        // A video is exported once, with the watermark while it is not removed.
        if (!Billing.isUnlocked) {
            player.setBottomView(getWatermarkLayer(rect.width(), rect.height()), rect.width(), rect.height());
        }

        VideoExportDrawer exportDrawer = new VideoExportDrawer(player);
        exportDrawer.setCallback(new VideoExportDrawer.ExportCallback() {
            @Override
            public void onExportProgress(long positionUs, long durationUs, long startUs, long endUs) {
                // The position within the range, in percent.
                int progress = (int) ((positionUs - startUs) * 100f / (endUs - startUs));
                runOnUiThread(() -> showExportProgress(progress));
            }

            @Override
            public void onExportSuccess() {
                SavedMedia savedMedia = new SavedMedia();
                savedMedia.setVideo(true);
                // A watermark is in the video unless it is removed; one file either way.
                savedMedia.setNoWatermarkMedia(outputPath);
                savedMedia.setHasWatermarkMedia(outputPath);
                savedMedia.width = exportDrawer.getVideoWidth();
                savedMedia.height = exportDrawer.getVideoHeight();
                runOnUiThread(() -> onExportSaved(savedMedia));
            }

            @Override
            public void onExportError() {
                MediaFiles.deleteFile(outputPath);
                runOnUiThread(EditActivity.this::onExportFailed);
            }

            @Override
            public void onExportAborted() {
                MediaFiles.deleteFile(outputPath);
                runOnUiThread(EditActivity.this::endExport);
            }

            @Override
            public void onComplete() {
            }
        });
        exportDrawer.setup(mediaInfo, outputPath, rect.width(), rect.height());
        if (musicPanel.music != null) {
            exportDrawer.queueMusic(musicPanel.music, mediaInfo);
        }
        showExportProgress(0);
        exportDialog.setOnCancelListener(dialog -> onExportCancel(exportDrawer, dialog));
        // Decoding from the start of the range starts the export.
        exportDrawer.reset();
    }

    /**
     * Cancel stops the decoder; the drawer then reports the export aborted.
     */
    private void onExportCancel(VideoExportDrawer exportDrawer, DialogInterface dialog) {
        exportDrawer.flushDecoder();
    }

    /**
     * The next frame drawn is taken at the export width.
     */
    private void exportPhoto() {
        Rect rect = getExportRect();
        attachTextLayer(rect.width(), rect.height());
        Bitmap watermark = Billing.isUnlocked ? null : getWatermarkBitmap();
        player.shoot(rect.width(), bitmap -> onShot(bitmap, watermark));
        player.requestRender();
    }

    /**
     * On the GL thread; the files are written in the background.
     */
    private void onShot(Bitmap bitmap, Bitmap watermark) {
        ThreadUtils.runOnBackground(() -> savePhoto(bitmap, watermark));
    }

    /**
     * Like a camera photo: the picture, and while the watermark is not removed a copy with it.
     */
    private void savePhoto(Bitmap bitmap, Bitmap watermark) {
        String path = MediaFiles.createTempImagePath();
        if (bitmap == null || !BitmapUtil.saveBitmap(bitmap, path)) {
            runOnUiThread(this::onExportFailed);
            return;
        }
        SavedMedia savedMedia = new SavedMedia();
        savedMedia.setVideo(false);
        savedMedia.setNoWatermarkMedia(path);
        savedMedia.setHasWatermarkMedia(path);
        savedMedia.width = bitmap.getWidth();
        savedMedia.height = bitmap.getHeight();
        if (watermark != null) {
            Bitmap watermarked = BitmapUtil.addWatermark(bitmap, watermark);
            String watermarkedPath = path.replace(".jpg", "_wm.jpg");
            if (BitmapUtil.saveBitmap(watermarked, watermarkedPath)) {
                savedMedia.setHasWatermarkMedia(watermarkedPath);
            }
        }
        runOnUiThread(() -> onExportSaved(savedMedia));
    }

    /**
     * The watermark as the editor shows it, drawn on the UI thread; null before it has a size.
     */
    private Bitmap getWatermarkBitmap() {
        int width = watermarkView.getWidth();
        int height = watermarkView.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        watermarkView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The watermark over the whole exported frame, where a photo has it: BitmapUtil.addWatermark
     * on a clear picture of the frame's size.
     */
    private View getWatermarkLayer(int width, int height) {
        Bitmap clear = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ImageView layer = new ImageView(this);
        layer.setImageBitmap(BitmapUtil.addWatermark(clear, getWatermarkBitmap()));
        layer.layout(0, 0, width, height);
        return layer;
    }

    private void showExportProgress(int progress) {
        if (exportDialog == null) {
            exportDialog = new ProgressDialog(this);
            exportDialog.setShowTip(false);
        }
        if (isPageDestroyed() || !exporting) {
            return;
        }
        if (!exportDialog.isShowing()) {
            exportDialog.show();
        }
        exportDialog.setProgress(progress);
    }

    private void onExportFailed() {
        ToastHelper.showShort("Export failed");
        endExport();
    }

    private void onExportSaved(SavedMedia savedMedia) {
        endExport();
        if (isPageDestroyed()) {
            return;
        }
        openSaveActivity(savedMedia);
    }

    /**
     * The drawer goes back to the preview: its decoder, callback, surface size and layers; a video
     * plays again.
     */
    private void endExport() {
        if (exportDialog != null && exportDialog.isShowing()) {
            exportDialog.dismiss();
        }
        exporting = false;
        setMainControlsEnabled(true);
        if (player == null) {
            return;
        }
        player.setTopView(null, 0, 0);
        player.setBottomView(null, 0, 0);
        player.restorePreview();
        player.setPlaybackCallback(this);
        player.updateViewport(videoSurfaceView.getWidth(), videoSurfaceView.getHeight(), 1.0f);
        resumePreview();
    }

    private void openSaveActivity(SavedMedia savedMedia) {
        Intent intent = new Intent(this, SaveActivity.class);
        intent.putExtra("savedMedia", savedMedia);
        intent.putExtra("fromEdit", true);
        intent.putExtra("fromAlbum", fromAlbum);
        intent.putExtra("mediaType", mediaInfo.mediaType);
        // Paying to remove the watermark there brings the user back here for a clean export.
        intent.putExtra("returnRemoveWm", !Billing.isUnlocked);
        intent.putExtra("reexport", reexport);
        startActivity(intent);
        reexport = false;
    }

    //--------------------------------------------lifecycle-------------------------------------------

    /**
     * The music picker (started by MusicPanel) returns the track.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 100 || resultCode != RESULT_OK || data == null) {
            return;
        }
        Music music = data.getParcelableExtra("music");
        musicPanel.loadMusic(music);
    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (isPageDestroyed()) {
            return;
        }
        clickBack();
    }

    /**
     * Back from the VIP or res-ad screen the lists show what is unlocked now; back from the result
     * screen a re-export may be due.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mediaInfo == null) {
            return;
        }
        refreshWatermark();
        editListPanel.refreshAdapters();
        cropPanel.refreshImageBgList();
        textPanel.refreshAdapters();
        if (AppConfig.needReexport && prepared && !exporting) {
            AppConfig.needReexport = false;
            reexport = true;
            startExport();
            return;
        }
        resumePreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaInfo == null) {
            return;
        }
        pausePreview();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaInfo == null) {
            return;
        }
        musicPanel.onStop();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        if (exportDialog != null && exportDialog.isShowing()) {
            exportDialog.dismiss();
        }
        if (player != null) {
            player.pause();
            player.release();
            player = null;
        }
        if (musicPanel != null) {
            musicPanel.onDestroy();
        }
        if (textPanel != null) {
            textPanel.release();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
