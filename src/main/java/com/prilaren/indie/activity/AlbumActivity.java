/*
 * Turns a gallery pick into a MediaInfo and opens the matching editor. A video goes straight to
 * metadata loading. A picked image first opens a RouteDialog, whose listener may downscale a large
 * image and then chooses between image editing and image-to-video. processMedia runs loadMediaInfo
 * on a background thread, which fills a MediaInfo and posts dispatchMediaInfo to the UI thread,
 * where the int type picks VideoCropActivity (0) or EditActivity (1). Invalid picks and metadata
 * failures call resetClickLock so the list can be tapped again, and the dialog is dismissed when
 * the activity finishes or is destroyed.
 */
package com.prilaren.indie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;

import com.prilaren.album.activity.PhotoListActivity;
import com.prilaren.album.bean.GalleryMedia;
import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.manager.AnalyticsHelper;
import com.prilaren.indie.manager.MediaFiles;
import com.prilaren.indie.dialog.RouteDialog;
import com.prilaren.indie.media.MediaType;
import com.prilaren.indie.util.ActivityUtils;
import com.prilaren.indie.util.BitmapUtil;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;

public class AlbumActivity extends PhotoListActivity {

    private RouteDialog mediaDialog;
    /**
     * Set in onCreate and read by initViews to measure how long the user spent before leaving.
     */
    private long startTimeMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        startTimeMillis = System.currentTimeMillis();
        AnalyticsHelper.logEvent("相册_进入");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityUtils.hideSystemUi(getWindow().getDecorView());
    }

    @Override
    protected void runSafely(Runnable runnable) {
        // Work the superclass passes to runSafely is handed to ThreadUtils' background thread.
        ThreadUtils.runOnBackground(runnable);
    }

    @Override
    protected void onMediasPicked(ArrayList<GalleryMedia> medias) {

    }

    @Override
    protected void onMediaPicked(GalleryMedia media) {
        // A null item, an empty path or a file that no longer exists unlocks the list and drops
        // the pick.
        if (media == null || TextUtils.isEmpty(media.getPath()) || !new File(media.getPath()).exists()) {
            resetClickLock();
            return;
        }
        if (media.isVideo()) {
            // Type 0 makes dispatchMediaInfo open VideoCropActivity; videos skip the dialog.
            processMedia(MediaType.VIDEO, media.getPath(), 0);
            AnalyticsHelper.logEvent("相册_视频选择");
        } else {
            onMediaChosen(media);
        }
    }

    private void onMediaChosen(GalleryMedia gm) {
        // The dialog is created once and reused, so media and listener are set again before every
        // show.
        if (mediaDialog == null) {
            mediaDialog = new RouteDialog(this);
        }
        mediaDialog.setMedia(gm);
        mediaDialog.setListener(dialogListener);
        mediaDialog.show();
    }

    private void findViews() {
        // Called from onPause while finishing and from onDestroy; it only dismisses a dialog that
        // is currently showing.
        if (mediaDialog != null && mediaDialog.isShowing()) {
            mediaDialog.dismiss();
        }
    }

    private void initViews() {
        //统计从进入相册到完成选择的耗时
        long t = System.currentTimeMillis() - startTimeMillis;
        // Elapsed time since onCreate is bucketed: for example 7200 ms is not under 5000 but is
        // under 10000, so the 5–10 s event is logged.
        if (t < 5000) {
            AnalyticsHelper.logEventWithParam("相册_5s以下", "2.2.2");
        } else if (t < 10000) {
            AnalyticsHelper.logEventWithParam("相册_5s_10s", "2.2.2");
        } else {
            AnalyticsHelper.logEventWithParam("相册_10s以上", "2.2.2");
        }
    }

    // 处理选中的图片
    private RouteDialog.RouteListener dialogListener = new RouteDialog.RouteListener() {
        @Override
        public void onMediaSelected(GalleryMedia media, boolean togetherVideo) {
            // The media may come back with its path replaced by a downscaled copy, and that path
            // is what both branches pass on.
            media = readVideoSize(media);
            if (togetherVideo) {
                // Type 1 makes dispatchMediaInfo open EditActivity for both image modes; only the
                // MediaType differs.
                processMedia(MediaType.IMAGE_VIDEO, media.getPath(), 1);
                AnalyticsHelper.logEvent("相册_图片转视频");
            } else {
                processMedia(MediaType.IMAGE, media.getPath(), 1);
                AnalyticsHelper.logEvent("相册_图片编辑");
            }
            AnalyticsHelper.logEvent("相册_图片选择");
        }

        @Override
        public void onDismiss() {
            // Closing the dialog unlocks the list so another item can be picked.
            resetClickLock();
        }
    };


    /**
     * Images whose width and height are not both under 2000 px are decoded so the shorter side is
     * 1080 px with the aspect ratio kept, saved to a new path, and the same media object is
     * updated to point at it. If decoding or saving fails, the media is returned with its original
     * path.
     */
    private GalleryMedia readVideoSize(GalleryMedia media) {
        final int TARGET_SIZE = 1080;

        Size imageWH = BitmapUtil.getImageSize(media.getPath());
        // Both sides must be under 2000 to skip scaling: a 1999 x 3000 image is still scaled
        // because its height is 3000.
        if (imageWH.getWidth() < 2000 && imageWH.getHeight() < 2000) {
            return media;
        }

        // 过高过大的图片进行压缩
        float percent = 1.f * imageWH.getWidth() / imageWH.getHeight();

        // Example: 4000 x 3000 gives percent 1.333, so width = round(1080 * 1.333) = 1440 and
        // height = 1080; 3000 x 4000 gives percent 0.75, so width = 1080 and height = round(1080 /
        // 0.75) = 1440.
        int scaleWidth, scaleHeight;
        scaleWidth = TARGET_SIZE;
        scaleHeight = Math.round(TARGET_SIZE / percent);
        if (percent > 1) {
            scaleWidth = Math.round(TARGET_SIZE * percent);
            scaleHeight = TARGET_SIZE;
        }

        Bitmap compressBitmap = BitmapUtil.decodeScaledBitmap(media.getPath(), scaleWidth, scaleHeight);
        if (compressBitmap == null) {
            return media;
        }

        String newPath = MediaFiles.createImagePath();
        boolean saveSuccess = BitmapUtil.saveBitmap(compressBitmap, newPath);
        if (!saveSuccess) {
            return media;
        }

        // The path is swapped only after the save has succeeded.
        media.setPath(newPath);

        if (compressBitmap != null && !compressBitmap.isRecycled()) {
            compressBitmap.recycle();
        }

        return media;
    }

    /**
     * Callers on the UI thread use this, so metadata extraction never blocks it.
     */
    public void processMedia(final MediaType mediaType, final String path, final int type) {
        ThreadUtils.runOnBackground(() -> loadMediaInfo(mediaType, path, type));
    }

    private void loadMediaInfo(final MediaType mediaType, final String path, final int type) {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.mediaType = mediaType;
        mediaInfo.mediaPath = path;

        MediaMetadataRetriever retriever = null;
        try {
            // Width, height and duration are parsed without null checks, so a missing key throws
            // and goes to the catch; rotation and audio fall back to 0 and false.
            if (mediaType == MediaType.VIDEO) {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                mediaInfo.width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                mediaInfo.height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                // Duration is read in milliseconds and stored in microseconds: 12345 ms becomes
                // 12,345,000 µs, and the end time starts at the full length.
                mediaInfo.durationUs = Long.parseLong(duration) * 1000L;
                mediaInfo.endTimeUs = mediaInfo.durationUs;
                mediaInfo.rotation = rotation != null ? Integer.parseInt(rotation) : 0;
                mediaInfo.hasAudioTrack = hasAudio != null && hasAudio.equalsIgnoreCase("yes");
            } else {
                // Still images get a fixed 5,000,000 µs (5 s) duration and a rotation read by
                // BitmapUtil.
                Size wh = BitmapUtil.getImageSize(path);
                mediaInfo.width = wh.getWidth();
                mediaInfo.height = wh.getHeight();
                mediaInfo.startTimeUs = 0L;
                mediaInfo.durationUs = 5000000L;
                mediaInfo.endTimeUs = mediaInfo.durationUs;
                mediaInfo.rotation = BitmapUtil.getImageRotation(path);
            }
        } catch (Exception e) {
            // On failure the user is told, the list is unlocked and nothing is opened; the finally
            // block still runs before the return.
            e.printStackTrace();
            ToastHelper.showShort("Extract metadata fail");
            resetClickLock();
            return;
        } finally {
            // The retriever is released on success and on failure alike. release() declares
            // IOException in current SDKs.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // No activity is started once this one is finishing or destroyed.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        runOnUiThread(() -> dispatchMediaInfo(type, mediaInfo));
    }

    private void dispatchMediaInfo(int type, MediaInfo mediaInfo) {
        // Any type other than 0 or 1 opens nothing.
        if (type == 0) {
            openVideoCropActivity(mediaInfo);
        } else if (type == 1){
            openEditActivity(mediaInfo);
        }
    }

    public void openEditActivity(MediaInfo mediaInfo) {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("mediaInfo", mediaInfo);
        intent.putExtra("fromAlbum", true);
        startActivity(intent);
        // The album closes once the editor starts, then the timing event is logged.
        finish();
        initViews();
    }

    private void openVideoCropActivity(MediaInfo mediaInfo) {
        Intent intent = new Intent(this, VideoCropActivity.class);
        intent.putExtra("mediaInfo", mediaInfo);
        startActivity(intent);
        finish();
        initViews();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // A plain pause keeps the dialog; only a finishing activity dismisses it.
        if(isFinishing()) {
            findViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from staying attached to a destroyed activity.
        findViews();
    }
}
