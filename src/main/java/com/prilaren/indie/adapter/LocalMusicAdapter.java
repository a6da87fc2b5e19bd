/*
 * Lists device audio files and lets the user preview one at a time or pick one. Each row's holder
 * reads and writes the adapter's shared playingMedia and player fields. Tapping a row toggles a
 * preview, and a new MediaPlayer is created only after stopPlayback has handed off the previous
 * one. The add button stops any preview before passing the media to the OnMediaSelectedListener.
 * Each change to playingMedia is followed by notifyDataSetChanged, so every row's play button
 * shows whether its media is the one playing; a finished preview takes the same stop-and-refresh
 * path.
 */
package com.prilaren.indie.adapter;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.bean.PhoneMedia;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.util.TimeFormat;
import com.ryzenrise.indie.R;

import java.io.IOException;
import java.util.List;

/**
 * 本地音乐列表适配器
 */
public class LocalMusicAdapter extends RecyclerView.Adapter implements MediaPlayer.OnCompletionListener {

    // 音乐选中监听
    public interface OnMediaSelectedListener {
        void onMediaSelected(PhoneMedia media);
    }

    class LocalMusicHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView playBtn;
        private ImageView addBtn;
        private TextView titleLabel;
        private TextView durationLabel;

        /**
         * The item last passed to bind; clicks act on this, so a recycled holder acts on the row
         * it currently shows.
         */
        private PhoneMedia media;

        public LocalMusicHolder(View itemView) {
            super(itemView);
            titleLabel = itemView.findViewById(R.id.title_label);
            durationLabel = itemView.findViewById(R.id.duration_label);
            playBtn = itemView.findViewById(R.id.play_btn);
            addBtn = itemView.findViewById(R.id.add_btn);
            addBtn.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(PhoneMedia media) {
            this.media = media;
            // Compared by reference, so the play state only shows when the exact PhoneMedia
            // instance held in playingMedia is bound.
            playBtn.setSelected(media == playingMedia);
            titleLabel.setText(media.title);
            durationLabel.setText(TimeFormat.formatDuration(media.duration));
        }

        @Override
        public void onClick(View v) {
            if (v == addBtn) {
                selectMedia();
            } else {
                togglePlayback();
            }
        }

        // 播放或停止
        private void togglePlayback() {
            // A tap on the row that is already previewing stops it; a tap on any other row
            // replaces the current preview.
            if (playingMedia == media) {
                playingMedia = null;
                playBtn.setSelected(false);
                stopPlayback();
            } else {
                // stopPlayback also clears playingMedia, so the new media must be assigned after
                // this call, not before.
                stopPlayback();
                playingMedia = media;
                // 按钮状态更新
                notifyDataSetChanged();
                // Any failure while setting up the new player discards it and refreshes the rows
                // so no play button stays selected.
                try {
                    player = new MediaPlayer();
                    player.setDataSource(media.path);
                    player.setOnCompletionListener(LocalMusicAdapter.this);
                    player.prepareAsync();
                    player.setOnPreparedListener(this::startOnPrepared);
                } catch (IOException e) {
                    e.printStackTrace();
                    stopPlayback();
                    notifyDataSetChanged();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    stopPlayback();
                    notifyDataSetChanged();
                }
            }
        }

        // 准备好后播放
        private void startOnPrepared(MediaPlayer mp) {
            // Ignores a prepared callback from a player that has since been replaced or cleared by
            // stopPlayback, so a stopped preview does not start late.
            if (mp == player) {
                mp.start();
            }
        }

        private void selectMedia() {
            playingMedia = media;
            // 按钮状态更新
            notifyDataSetChanged();
            // 停止播放
            stopPlayback();
            if (listener != null) {
                listener.onMediaSelected(media);
            }
        }
    }

    private List<PhoneMedia> items;
    private OnMediaSelectedListener listener;
    private PhoneMedia playingMedia;
    private MediaPlayer player;

    public LocalMusicAdapter(OnMediaSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<PhoneMedia> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void stopPlayback() {
        // The field is cleared before the old player is handed to ThreadUtils.runOnBackground for
        // release, so later calls never reach a player that is being stopped.
        MediaPlayer temp = this.player;
        playingMedia = null;
        this.player = null;
        ThreadUtils.runOnBackground(() -> releasePlayer(temp));
    }

    private static void releasePlayer(MediaPlayer temp) {
        if (temp != null) {
            // stop throws IllegalStateException when the player was never prepared; it is caught
            // so release still runs.
            try {
                temp.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            temp.release();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_music, parent, false);
        return new LocalMusicHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((LocalMusicHolder) holder).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        // Zero before setItems is called or when it was given null.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clears the playing state when a preview ends, then refreshes the rows so its play button
        // turns off.
        stopPlayback();
        notifyDataSetChanged();
    }
}
