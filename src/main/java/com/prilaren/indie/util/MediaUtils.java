/*
 * Queries the media store for the most recently modified image, and probes a media file for an
 * audio track.
 */
package com.prilaren.indie.util;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.bean.LocalMedia;

public class MediaUtils {

    //获取本地相册的最新照片
    public static LocalMedia getLatestMedia() throws Exception {
        LocalMedia media = null;
        String[] projImage = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        Cursor mCursor = MyApplication.appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projImage, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (mCursor.moveToFirst()) {
            media = new LocalMedia();
            media.type = 0;
            media.path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }
        if (!mCursor.isClosed()) {
            mCursor.close();
        }
        return media;
    }

    //判断文件是否有音频轨道
    public static boolean hasAudioTrack(String path) {
        boolean hasAudio = false;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String flag = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            if (flag != null && flag.equalsIgnoreCase("yes")) {
                hasAudio = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally so the native retriever is freed on every path. release()
            // declares IOException from API 29 on.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return hasAudio;
    }

}
