/*
 * Lets the user pick a video from the gallery list and returns its sound track as a LibMusic
 * result. findViews adds a tip bar along the bottom and pads the list by the same height.
 * returnMedia checks the pick on the UI thread, onMediaChosen checks for an audio track on a
 * background thread, and returnMusicResult runs on the UI thread to finish with RESULT_OK and a
 * "libMusic" extra. Any rejection calls resetClickLock so another item can be picked.
 */
package com.prilaren.indie.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilaren.album.activity.PhotoListActivity;
import com.prilaren.album.bean.GalleryMedia;
import com.prilaren.indie.bean.LibMusic;
import com.prilaren.indie.util.MediaUtils;
import com.prilaren.indie.util.ScreenUtils;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.util.ToastHelper;
import com.ryzenrise.indie.R;

import java.io.File;

public class AudioOfVideoActivity extends PhotoListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        findViews();
    }

    private void findViews() {
        int height = ScreenUtils.dpToPx(44);
        int padding = ScreenUtils.dpToPx(20);

        TextView textView = new TextView(this);
        textView.setTextSize(12);
        textView.setTextColor(Color.parseColor("#393939"));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.WHITE);
        textView.setPadding(padding, 0, padding, 0);
        textView.setText(R.string.import_audio_of_video_tip);

        // -1 is MATCH_PARENT, so the 44 dp bar spans the full width at the bottom of the root.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        getRootView().addView(textView, layoutParams);

        // Bottom padding equal to the bar height lets the last rows scroll clear of the bar.
        getPhotosList().setPadding(0, 0, 0, height);
    }

    @Override
    protected void returnMedia(GalleryMedia gm) {
        // An empty path is dropped silently, while a missing file also shows a toast.
        if (gm == null || TextUtils.isEmpty(gm.getPath())) {
            resetClickLock();
            return;
        }
        if (!new File(gm.getPath()).exists()) {
            ToastHelper.showShort(getString(R.string.file_not_found));
            resetClickLock();
            return;
        }
        // The audio-track probe runs off the UI thread; onMediaChosen posts back when it is done.
        ThreadUtils.runOnBackground(() -> onMediaChosen(gm));
    }

    private void onMediaChosen(GalleryMedia gm) {
        // Videos that fail the MediaUtils.hasAudioTrack check are rejected and picking is
        // unlocked.
        if (!MediaUtils.hasAudioTrack(gm.getPath())) {
            ToastHelper.showShort(getString(R.string.not_found_audio_tracks));
            resetClickLock();
            return;
        }
        String path = gm.getPath();
        // The display name is the text after the last separator: "/sdcard/DCIM/a.mp4" gives
        // "a.mp4", and a path with no separator is used whole.
        String name = "";
        try {
            // 设置默认音轨的名字
            name = path.substring(path.lastIndexOf(File.separator) + 1);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        LibMusic music = new LibMusic();
        music.free = true;
        music.fromPhone = true;
        // filename holds the full video path; showName holds only the last segment.
        music.filename = path;
        music.showName = name;
        music.audioOfVideo = true;
        // The result is posted only while the activity is still alive.
        if (!isDestroyed() && !isFinishing()) {
            runOnUiThread(() -> returnMusicResult(music));
        }
    }

    private void returnMusicResult(LibMusic music) {
        Intent i = new Intent(this, MusicActivity.class);
        i.putExtra("libMusic", music);
        // The MusicActivity intent is only result data for setResult; no activity is started.
        setResult(Activity.RESULT_OK, i);
        finish();
    }

}
