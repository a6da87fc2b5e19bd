/*
 * Shows a captured photo on top of a parent layout and lets the user discard it, confirm it or
 * send it to editing. showPhoto inflates the panel on first use, keeps the photo and, when a
 * usable logo is given, a watermarked copy, then adds the panel to the parent. Confirming writes
 * the bitmaps to temporary image files in a SavedMedia, copies the file that matches the purchase
 * state to a permanent path, hands the result to the activity and recycles both bitmaps. Editing
 * writes the same temporary files and passes the unwatermarked path to the activity. Edit and done
 * are made unclickable while this runs; enableButtons makes them clickable again.
 */
package com.prilaren.indie.activity.panel;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilaren.indie.activity.MainActivity;
import com.prilaren.indie.bean.SavedMedia;
import com.prilaren.indie.manager.AnalyticsHelper;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.MediaFiles;
import com.prilaren.indie.media.MediaType;
import com.prilaren.indie.util.BitmapUtil;
import com.prilaren.indie.util.ToastHelper;
import com.prilaren.utils.FileUtil;
import com.ryzenrise.indie.R;

import java.io.File;

/**
 * 拍照完成面板
 */
public class ShotPanelController {
    /**
     * Set to null by detachActivity; saveShot then writes the files but skips everything that goes
     * through the activity.
     */
    public MainActivity activity;

    private RelativeLayout parentLayout;

    private RelativeLayout shotView;
    private ImageView pictureView;
    private ImageView deleteButton;
    private ImageView doneButton;
    private ImageView editButton;

    /**
     * Photo from the last showPhoto call; buildSavedMedia saves it and recycleBitmaps recycles and
     * clears it.
     */
    private Bitmap bitmap;
    /**
     * Copy with the logo drawn in, or null when showPhoto got no usable logo; it is only written
     * to disk while Billing.isUnlocked is false.
     */
    private Bitmap watermarkedBitmap;

    /**
     * Guards initView so repeated showPhoto calls reuse the same views and listeners instead of
     * inflating again.
     */
    private boolean inited;

    public ShotPanelController(MainActivity activity, RelativeLayout parentLayout) {
        this.activity = activity;
        this.parentLayout = parentLayout;
    }

    private void initView() {
        if (inited) {
            return;
        }
        inited = true;
        shotView = (RelativeLayout) LayoutInflater.from(parentLayout.getContext()).inflate(R.layout.panel_main_shot, parentLayout, false);
        pictureView = shotView.findViewById(R.id.iv_picture);
        deleteButton = shotView.findViewById(R.id.iv_photo_delete);
        doneButton = shotView.findViewById(R.id.iv_photo_done);
        editButton = shotView.findViewById(R.id.iv_shot_edit);
        bindDeleteListener();
        bindDoneListener();
        bindEditListener();
    }

    //展示拍摄到的图片
    private void showShot() {
        // Removing first keeps a view that is already attached from being added a second time, and
        // re-adding places it last so it draws above the parent's other children.
        parentLayout.removeView(shotView);
        parentLayout.addView(shotView);
        AnalyticsHelper.logEvent("拍照_完成");
    }

    //移除拍摄结果视图
    private void removeShotView() {
        parentLayout.removeView(shotView);
    }

    public void showPhoto(Bitmap originBitmap, Bitmap logoBitmap) {
        // Inflation runs before the bitmap check, so the buttons exist for setButtonsLocked even
        // when the photo is rejected.
        initView();
        if (originBitmap == null || originBitmap.isRecycled()) {
            return;
        }

        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            watermarkedBitmap = BitmapUtil.addWatermark(originBitmap, logoBitmap);
        } else {
            watermarkedBitmap = null;
        }
        // The view shows the original; the watermarked copy is kept only for saving.
        pictureView.setImageBitmap(originBitmap);
        bitmap = originBitmap;
        showShot();
    }

    /**
     * ============================================================================================
     * 照片处理
     * ============================================================================================
     */

    private void bindDeleteListener() {
        deleteButton.setOnClickListener(this::onDeleteClick);
    }

    private void onDeleteClick(View v) {
        // The bitmaps are kept, so a later showPhoto replaces them.
        pictureView.setImageDrawable(null);
        removeShotView();
        AnalyticsHelper.logUserProperty("拍照_中间页_返回", "1.9.4");
    }

    private void bindDoneListener() {
        doneButton.setOnClickListener(this::onDoneClick);
    }

    private void onDoneClick(View v) {
        // Locking disables the buttons. The image is cleared from the view before its bitmap
        // is recycled. saveShot must run before recycleBitmaps because it reads the bitmap.
        setButtonsLocked(true);
        pictureView.setImageDrawable(null);
        removeShotView();
        saveShot();
        recycleBitmaps();
    }

    private void saveShot() {
        SavedMedia savedMedia = buildSavedMedia();
        if (savedMedia == null) {
            return;
        }
        // When the activity has been detached the temporary files are already written, but nothing
        // is copied, opened or logged.
        if (activity != null) {
            swapMediaPaths(savedMedia);
            activity.openSaveActivity(savedMedia);
            activity.schedulePhotoStats();
            AnalyticsHelper.logUserProperty("拍照_中间页_确定", "2.1.0");
        }
    }

    private void swapMediaPaths(SavedMedia savedMedia) {
        // 将临时图片复制到正式路径，并替换对应的媒体路径
        if (savedMedia == null) {
            return;
        }

        // Only the field for the current purchase state gets the permanent path, and the other
        // keeps its temporary path. While locked with no watermarked copy, both fields hold the
        // same temporary file, so the unwatermarked image is what gets copied.
        String realPath = MediaFiles.createImagePath();
        String tmpPath;
        if (Billing.isUnlocked) {
            tmpPath = savedMedia.noWatermarkMedia;
            savedMedia.noWatermarkMedia = realPath;
        } else {
            tmpPath = savedMedia.hasWatermarkMedia;
            savedMedia.hasWatermarkMedia = realPath;
        }
        FileUtil.copyFile(tmpPath, realPath);
    }

    private SavedMedia buildSavedMedia() {
        // True after recycleBitmaps, which nulls the field, so a second save or edit after done
        // only shows the toast.
        if (bitmap == null || bitmap.isRecycled()) {
            ToastHelper.showShort(activity.getString(R.string.image_not_exsit));
            return null;
        }

        SavedMedia savedMedia = new SavedMedia();
        savedMedia.setVideo(false);

        final String noWatermarkImagePath = MediaFiles.createTempImagePath();
        if (noWatermarkImagePath == null) {
            ToastHelper.showShort("File create failed");
            return null;
        }

        BitmapUtil.saveBitmap(bitmap, noWatermarkImagePath);

        // Both fields start on the unwatermarked file and are overwritten below only while locked
        // and with a usable watermarked copy.
        savedMedia.setNoWatermarkMedia(noWatermarkImagePath);
        savedMedia.setHasWatermarkMedia(noWatermarkImagePath);

        savedMedia.width = bitmap.getWidth();
        savedMedia.height = bitmap.getHeight();

        if (!Billing.isUnlocked) {
            if (watermarkedBitmap != null && !watermarkedBitmap.isRecycled()) {
                String hasWatermarkImagePath = MediaFiles.createTempImagePath();
                BitmapUtil.saveBitmap(watermarkedBitmap, hasWatermarkImagePath);
                savedMedia.setHasWatermarkMedia(hasWatermarkImagePath);
            }
        }
        return savedMedia;
    }

    private void bindEditListener() {
        editButton.setOnClickListener(this::onEditClick);
    }

    private void onEditClick(View v) {
        // The buttons are disabled before the work starts and re-enabled only when the file cannot
        // be prepared or is missing. Editing uses the unwatermarked file.
        setButtonsLocked(true);
        SavedMedia savedMedia = buildSavedMedia();
        if (savedMedia == null) {
            setButtonsLocked(false);
            return;
        }
        String mediaPath = savedMedia.noWatermarkMedia;
        File file = new File(mediaPath);
        if (!file.exists()) {
            ToastHelper.showShort("The file is not exist");
            setButtonsLocked(false);
            return;
        }
        activity.schedulePhotoStats();
        activity.onMediaCaptured(MediaType.IMAGE, mediaPath, 1);
        AnalyticsHelper.logEvent("拍照_编辑");
    }

    //回收bitmap
    public void recycleBitmaps() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (watermarkedBitmap != null && !watermarkedBitmap.isRecycled()) {
            watermarkedBitmap.recycle();
            watermarkedBitmap = null;
        }
    }

    /**
     * True makes the buttons unclickable. Nothing happens before the views
     * are inflated.
     */
    private void setButtonsLocked(boolean locked) {
        // editButton is null until initView runs; doneButton is inflated in the same step. The
        // delete button is never locked.
        if (editButton == null) {
            return;
        }
        editButton.setClickable(!locked);
        doneButton.setClickable(!locked);
    }

    /**
     * Public way to undo the lock left by done or by a successful edit.
     */
    public void enableButtons() {
        setButtonsLocked(false);
    }

    public void detachActivity() {
        activity = null;
    }
}
