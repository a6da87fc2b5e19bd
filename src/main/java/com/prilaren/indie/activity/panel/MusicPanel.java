/*
 * Runs the music panel of the edit screen. On first show it inflates its views from a view stub.
 * The user picks a track in a separate picker activity, and the chosen file is loaded into an
 * audio cropper (for length and waveform) and a mixer player. Scrolling the waveform chooses the
 * section that plays under the video. The activity shares the video's MediaInfo and preview player
 * through public fields, and loadMusic does nothing until mediaInfo is set and the panel has been
 * shown once. Volume changes are applied live to both players and can be reverted to values
 * captured when the volume panel opens.
 */
package com.prilaren.indie.activity.panel;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prilaren.indie.activity.EditActivity;
import com.prilaren.indie.activity.MusicActivity;
import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.bean.Music;
import com.prilaren.indie.jni.AudioCropper;
import com.prilaren.indie.manager.AnalyticsHelper;
import com.prilaren.indie.media.audio.AudioMixerPlayer;
import com.prilaren.indie.media.dispatch.VideoPreviewDrawer;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.util.ToastHelper;
import com.prilaren.indie.view.MusicCropView;
import com.ryzenrise.indie.R;

import java.io.File;

public class MusicPanel {

    private EditActivity activity;
    /**
     * The video being edited: getCutDuration caps how much music is used, and volume and
     * hasAudioTrack drive the video volume slider.
     */
    public MediaInfo mediaInfo;
    
    private ConstraintLayout musicPanel;
    
    private LinearLayout addContainer;
    private ImageView deleteButton;
    private ImageView volumeButton;
    private ImageView replaceButton;
    private TextView titleText;
    private MusicCropView cropView;
    /**
     * Receives the video volume; while it is null, setPlayerVolume does nothing.
     */
    public VideoPreviewDrawer player;
    
    private ConstraintLayout volumePanel;
    private SeekBar videoVolumeSeekBar;
    private SeekBar musicVolumeSeekBar;
    private ImageView videoVolumeIcon;
    private ImageView musicVolumeIcon;
    
    /**
     * Null means no track is chosen, which switches the panel to its add state.
     */
    public Music music;
    /**
     * Snapshot taken when the volume panel opens, restored by cancel.
     */
    private float savedVideoVolume;
    private float savedMusicVolume;
    
    /**
     * Owned by this panel: created on each successful load, released on delete, replace and
     * destroy.
     */
    private AudioMixerPlayer audioPlayer;
    /**
     * True only between the start and end of a waveform drag; read through isIdle.
     */
    private boolean scrubbing = false;

    public MusicPanel(EditActivity activity) {
        this.activity = activity;
    }

    private void initViews() {
        // A ViewStub is removed from the layout once inflated, so this check keeps later shows
        // from inflating it a second time.
        if (musicPanel != null) return;
        ((ViewStub) activity.findViewById(R.id.stub_music_panel)).inflate();
        musicPanel = activity.findViewById(R.id.cl_music_panel);
        addContainer = activity.findViewById(R.id.ll_music_add);
        deleteButton = activity.findViewById(R.id.iv_music_delete);
        volumeButton = activity.findViewById(R.id.iv_music_volume);
        replaceButton = activity.findViewById(R.id.iv_music_replace);
        titleText = activity.findViewById(R.id.tv_music_title);
        cropView = activity.findViewById(R.id.view_music_crop);
        
        volumePanel = activity.findViewById(R.id.cl_music_volume_panel);
        videoVolumeSeekBar = activity.findViewById(R.id.seekbar_video_volume);
        musicVolumeSeekBar = activity.findViewById(R.id.seekbar_music_volume);
        videoVolumeIcon = activity.findViewById(R.id.iv_video_volume_icon);
        musicVolumeIcon = activity.findViewById(R.id.iv_music_volume_icon);

        // Listeners are bound only after every view lookup above, since they use those fields.
        bindAddListeners();
        bindDeleteListener();
        bindCropListener();
        bindVolumeListeners();
        bindSeekBarListeners();
    }

    /**
     * Showing builds and refreshes the views before making them visible; hiding before the first
     * show does nothing.
     */
    public void setPanelVisible(boolean visible) {
        if (visible) {
            initViews();
            refreshViews();
            musicPanel.setVisibility(View.VISIBLE);
        } else {
            if (musicPanel != null) {
                musicPanel.setVisibility(View.GONE);
            }
        }
    }

    private void refreshViews() {
        // Two states: with a track, the delete, replace and crop views show the track name;
        // without one, only the add prompt shows.
        boolean hasMusic = music != null;
        deleteButton.setVisibility(hasMusic ? View.VISIBLE : View.GONE);
        replaceButton.setVisibility(hasMusic ? View.VISIBLE : View.GONE);
        String title = music == null ? activity.getString(R.string.music_add_title) : music.libMusicName;
        titleText.setText(title);
        cropView.setVisibility(hasMusic ? View.VISIBLE : View.GONE);
        addContainer.setVisibility(hasMusic ? View.GONE : View.VISIBLE);
    }

    private void bindDeleteListener() {
        deleteButton.setOnClickListener(this::onDeleteClick);
    }

    private void onDeleteClick(View view) {
        // The player is stopped before it is released, and music is cleared so the refresh
        // switches back to the add state.
        pausePlayback();
        releaseAudioPlayer();
        music = null;
        refreshViews();
    }

    private void bindAddListeners() {
        addContainer.setOnClickListener(this::onAddClick);
        replaceButton.setOnClickListener(this::onReplaceClick);
    }

    private void onAddClick(View view) {
        openMusicPicker();
    }

    private void onReplaceClick(View view) {
        openMusicPicker();
    }

    public void loadMusic(Music music) {
        // A null or missing file returns quietly, with no toast.
        if (music == null || !new File(music.path).exists()) return;
        // cropView is still null if the panel was never shown.
        if (mediaInfo == null || cropView == null) return;
        // The analytics event is logged only when both the category and the name are present.
        if (!TextUtils.isEmpty(music.libMusicCategory) && !TextUtils.isEmpty(music.libMusicName)) {
            String eventContent = String.format("音乐资源_%s_%s_添加", music.libMusicCategory, music.libMusicName);
            AnalyticsHelper.logUserProperty(eventContent, "2.1.0");
        }
        AudioCropper cropper = null;
        boolean replaced = false;
        try {
            cropper = new AudioCropper(music.path);
            // A cropper that reports itself destroyed right after construction could not open the
            // file.
            if (cropper.isDestroy()) {
                destroyCropper(cropper);
                ToastHelper.showShort("The file load failed");
                return;
            }
            // Converts the cropper's duration in seconds to microseconds, e.g. 2.5 becomes
            // 2,500,000.
            music.durationUs = (long) (cropper.getDuration() * 1000000);
            music.starTimeUs = 0;
            // The shorter of the track and the cut video, e.g. a 180 s track under a 30 s cut uses
            // 30 s.
            music.durationInVideo = Math.min(music.durationUs, mediaInfo.getCutDuration());
            music.startInVideoUs = 0;
            music.volume = 1f;
            // The old player is released before the new state is set. The replaced flag tells the
            // catch block that a new player may exist and must be released.
            releaseAudioPlayer();
            replaced = true;
            this.music = music;
            audioPlayer = new AudioMixerPlayer();
            audioPlayer.load(music.path, this.music.starTimeUs, this.music.durationUs);
            setPlayerVolume(mediaInfo.volume);
            cropView.setMedia(mediaInfo, this.music);
            // The cropper is not destroyed here: it is handed to the waveform loader, which frees
            // it after reading samples.
            prepareWaveform(cropper);
            updateCropTimes(0, this.music.durationInVideo);
            refreshViews();
        } catch (Exception e) {
            e.printStackTrace();
            destroyCropper(cropper);
            if (replaced) {
                releaseAudioPlayer();
            }
            ToastHelper.showShort("The file load failed");
        }
    }

    private void loadWaveformAsync(AudioCropper cropper, Object durationObj) {
        ThreadUtils.runOnBackground(() -> fillWaveform(cropper, durationObj));
    }

    private void prepareWaveform(AudioCropper cropper) {
        // The crop view supplies a value through a callback, and that value becomes the last
        // argument of getPCMArray on a background thread.
        cropView.requestCutPosition(durationObj -> loadWaveformAsync(cropper, durationObj));
    }

    // Reads the PCM samples for the wave view, then frees the cropper
    private void fillWaveform(AudioCropper cropper, Object durationObj) {
        try {
            // Bails out if the cropper is gone, there is no track or length, the callback value is
            // null or zero, or the activity is closing. In each case the cropper is freed if it is
            // still alive.
            if (cropper == null || cropper.isDestroy() || music == null || music.durationUs <= 0
                    || durationObj == null || (int) durationObj == 0 || activity == null || activity.isClosing()) {
                if (cropper != null && !cropper.isDestroy()) {
                    destroyCropper(cropper);
                }
                return;
            }
            // Reads samples across the whole track, from 0 to durationUs.
            short[] waveData = cropper.getPCMArray(0, music.durationUs, (Integer) durationObj);
            if (waveData == null) {
                // A one-sample array stands in for null so the crop view always receives an array.
                waveData = new short[1];
            }
            cropView.setWaveData(waveData);
            destroyCropper(cropper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Labels show the times in seconds, truncated to one decimal place
    private void updateCropTimes(long startUs, long endUs) {
        // Multiplying by ten before dividing keeps one decimal, e.g. 12,345,678 µs → 123 →
        // "12.3s".
        long startMs = startUs * 10 / 1000000;
        long endMs = endUs * 10 / 1000000;
        String startStr = startMs / 10f + "s";
        String endStr = endMs / 10f + "s";
        cropView.setTimeLabels(startStr, endStr);
    }

    private void pausePlayback() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    private void resumePlayback() {
        // Restarts only an idle player, from the chosen start of the track.
        if (audioPlayer != null && !audioPlayer.isPlaying() && music != null) {
            audioPlayer.playFrom(music.starTimeUs);
        }
    }

    public void onResume() {
        resumePlayback();
    }

    public void onPause() {
        pausePlayback();
    }

    public void onStop() {
        pausePlayback();
    }

    public void onHide() {
        pausePlayback();
    }

    private void bindCropListener() {
        cropView.setWaveScrollListener(new MusicCropView.WaveScrollListener() {
            @Override
            public void onWaveScrolled(float offset) {
                if (music == null) return;

                // The offset is a fraction of the track length. For a 60 s track using 20 s, an
                // offset of 0.8 gives 48–68 s, which is pulled back to 40–60 s.
                long startUs = (long) (offset * music.durationUs);
                long endUs = startUs + music.durationInVideo;
                if (endUs > music.durationUs) {
                    startUs = music.durationUs - music.durationInVideo;
                }
                startUs = Math.max(0, startUs);
                endUs = startUs + music.durationInVideo;
                
                // During the drag only the labels move; music.starTimeUs is committed in
                // onWaveScrollEnd.
                updateCropTimes(startUs, endUs);
            }

            @Override
            public void onWaveScrollStart() {
                if (music == null) return;
                // Marks the panel busy and pauses the video preview for the duration of the drag.
                scrubbing = true;
                activity.pausePreview();
            }

            @Override
            public void onWaveScrollEnd(float offset) {
                if (music == null) return;
                long startUs = (long) (offset * music.durationUs);
                
                // Applies the same clamping as onWaveScrolled, but stores the result in the track.
                music.starTimeUs = startUs;
                long endUs = music.starTimeUs + music.durationInVideo;
                
                // Keep the selected range inside the track
                if (endUs > music.durationUs) {
                    music.starTimeUs = music.durationUs - music.durationInVideo;
                }

                // Clamping at zero covers a negative offset.
                music.starTimeUs = Math.max(0, music.starTimeUs);
                endUs = music.starTimeUs + music.durationInVideo;
                
                updateCropTimes(music.starTimeUs, endUs);

                // The preview resumes only after the new start is stored.
                activity.resumePreview();
                
                scrubbing = false;
            }
        });
    }

    private void bindVolumeListeners() {
        volumeButton.setOnClickListener(this::onVolumeEditClick);
        activity.findViewById(R.id.iv_music_volume_cancel).setOnClickListener(this::onVolumeCancelClick);
        activity.findViewById(R.id.iv_music_volume_done).setOnClickListener(this::onVolumeDoneClick);
    }

    private void onVolumeEditClick(View view) {
        activity.setMenuVisible(false);
        volumePanel.setVisibility(View.VISIBLE);
        // Saved before the sliders change anything, so cancel can restore them.
        savedVideoVolume = mediaInfo.volume;
        savedMusicVolume = music != null ? music.volume : 1;
        // Slider progress is volume × 100, e.g. 0.75 becomes 75. It is 0 and disabled when the
        // video has no audio track.
        videoVolumeSeekBar.setProgress(mediaInfo.hasAudioTrack ? (int) (mediaInfo.volume * 100) : 0);
        musicVolumeSeekBar.setProgress(music != null ? (int) (music.volume * 100) : 0);
        videoVolumeSeekBar.setEnabled(mediaInfo.hasAudioTrack);
        videoVolumeIcon.setEnabled(mediaInfo.hasAudioTrack);
        musicVolumeSeekBar.setEnabled(music != null);
        musicVolumeIcon.setEnabled(music != null);
    }

    // Restores the volumes saved when the volume panel was opened
    private void onVolumeCancelClick(View view) {
        volumePanel.setVisibility(View.GONE);
        activity.setMenuVisible(true);
        // Restores the players, the sliders and the model fields together, so nothing keeps the
        // abandoned values.
        setPlayerVolume(savedVideoVolume);
        if (audioPlayer != null) {
            audioPlayer.setVolume(savedMusicVolume);
        }
        // These programmatic setProgress calls pass fromUser as false, so the slider listeners
        // ignore them.
        videoVolumeSeekBar.setProgress((int) (savedVideoVolume * 100));
        musicVolumeSeekBar.setProgress((int) (savedMusicVolume * 100));
        mediaInfo.volume = savedVideoVolume;
        if (music != null) {
            music.volume = savedMusicVolume;
        }
    }

    private void onVolumeDoneClick(View view) {
        // Done keeps the volumes already applied live by the sliders.
        volumePanel.setVisibility(View.GONE);
        activity.closeSubPanel(true);
    }

    public void setPlayerVolume(float volume) {
        if (player == null) return;
        player.setVolume(volume);
    }

    private void bindSeekBarListeners() {
        videoVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags count, so slider positions set by the panel itself never write
                // volumes.
                if (!fromUser || mediaInfo == null) return;
                // Progress divided by 100, e.g. 40 becomes 0.4, applied to the preview and stored
                // on the media.
                float volume = progress * 1.0f / 100;
                setPlayerVolume(volume);
                mediaInfo.volume = volume;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        musicVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser || music == null) return;
                float volume = progress * 1.0f / 100;
                // Stored on the track even when no player exists yet.
                music.volume = volume;
                if (audioPlayer != null) {
                    audioPlayer.setVolume(volume);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void openMusicPicker() {
        if (activity == null) return;
        Intent intent = new Intent(activity, MusicActivity.class);
        // The pick result is delivered to the activity's onActivityResult under request code 100.
        activity.startActivityForResult(intent, 100);
    }

    public void onRangeChanged(long lDurationUs, long rDurationUs, long lDurationInVideoUs, long rDurationInVideoUs) {

    }

    /**
     * Null-safe, so error paths can call it before a cropper exists.
     */
    public void destroyCropper(AudioCropper cropper) {
        if (cropper != null) {
            cropper.destroy();
        }
    }

    public void releaseAudioPlayer() {
        if (audioPlayer != null) {
            audioPlayer.release();
            // Clearing the field turns later pause and release calls into no-ops.
            audioPlayer = null;
        }
    }

    public boolean isIdle() {
        // False while the waveform is being dragged.
        return !scrubbing;
    }

    public void onDestroy() {
        releaseAudioPlayer();
    }
}
