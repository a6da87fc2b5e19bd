/*
 * Lists library music tracks in a RecyclerView, where each row shows a cover, name, tag, duration,
 * a lock badge and a download, select, favorite or inline play control. Rows never hold state
 * themselves. bind redraws from adapter fields (playingIndex, playing, duration, playPosition,
 * selectedMusics) and from ResourceManager's download state, and handlers change those fields and
 * then call notifyItemChanged. Playback and favorites are not done here; they are forwarded
 * through MusicItemListener, and the host reports progress back through updatePlayState or
 * stopPlaying. Downloads report progress through a callback that posts row refreshes to the main
 * thread, and they can auto-play the track last requested (playingFilename) once it finishes.
 */
package com.prilaren.indie.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.prilaren.indie.bean.LibMusic;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.ResourceManager;
import com.prilaren.indie.util.ScreenUtils;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.util.TimeFormat;
import com.prilaren.indie.util.download.DownloadState;
import com.prilaren.indie.util.download.ImageLoader;
import com.ryzenrise.indie.R;

import java.util.ConcurrentModificationException;
import java.util.List;

public class LibMusicAdapter extends SelectableAdapter<LibMusic> {

    // region 播放部分
    private int playingIndex = -1;
    /**
     * Becomes true only through updatePlayState. Every click handler here resets it to false and
     * waits for the host to confirm playback.
     */
    private boolean playing;
    private long duration;
    private long playPosition;

    /**
     * Only the row at playingIndex is redrawn; with no playing row (-1) the values are just stored
     * for the next bind.
     */
    public void updatePlayState(boolean playing, long duration, long playPosition) {
        this.playPosition = playPosition;
        this.playing = playing;
        this.duration = duration;
        if (playingIndex != -1) {
            notifyItemChanged(playingIndex);
        }
    }

    /**
     * The index is copied before being reset so that the row which was playing can still be
     * redrawn, now with its play panel hidden.
     */
    public void stopPlaying() {
        playing  = false;
        this.playPosition = 0;
        this.duration = 0;
        int toUpdate = this.playingIndex;
        playingIndex = -1;
        if (toUpdate != -1) {
            notifyItemChanged(toUpdate);
        }
    }
    // endregion

    private List<LibMusic> musics;
    /**
     * Covers are drawn with 8dp rounded corners and decoded at a fixed 44dp square.
     */
    private RequestOptions imageOptions;
    private Typeface typeface = Typeface.DEFAULT;
    private String category;
    private MusicItemListener listener;
    /**
     * Filename of the track the user last asked to play or download. A finished download
     * auto-clicks its row only when its filename matches this. It is volatile because download
     * callbacks read it.
     */
    private volatile String playingFilename;

    /**
     * Clearing playingFilename stops a download finishing from the previous list from
     * auto-clicking a row in the new one.
     */
    public void setData(List<LibMusic> musics, String category, boolean multiSelect) {
        this.musics = musics;
        this.multiSelect = multiSelect; // 是否多选  false-单选
        this.category = category;
        playingFilename = null;
        notifyDataSetChanged();
    }

    public void setListener(MusicItemListener listener) {
        this.listener = listener;
    }

    private boolean multiSelect; // 是否多选  false-单选
    private List<LibMusic> selectedMusics;

    /**
     * The list is kept by reference and changed in place by the favorite toggle, so the caller
     * sees the additions and removals.
     */
    public void setSelectedMusics(List<LibMusic> selectedMusics) {
        this.selectedMusics = selectedMusics;
    }

    public LibMusicAdapter() {
        imageOptions = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dpToPx(8.0f)))
                .override(ScreenUtils.dpToPx(44.0f), ScreenUtils.dpToPx(44.0f));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View musicItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_libmusic, parent, false);
        return new MusicViewHolder(musicItem);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MusicViewHolder mvh = (MusicViewHolder) holder;
        mvh.bind(musics.get(position), position);
    }

    @Override
    public int getItemCount() {
        return musics != null ? musics.size() : 0;
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView nameView;
        private TextView tagView;
        private TextView durationView;
        private ImageView favoriteButton;
        private ImageView downloadButton;
        private TextView progressView;
        private ImageView selectButton;
        private RelativeLayout playPanel;
        private ImageView playButton;
        private TextView playTimeView;
        private SeekBar seekBar;
        private ImageView freeBadge;
        private View lineView;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            nameView = itemView.findViewById(R.id.tv_name);
            tagView = itemView.findViewById(R.id.tv_tag);
            durationView = itemView.findViewById(R.id.tv_duration);
            favoriteButton = itemView.findViewById(R.id.iv_favorite);
            downloadButton = itemView.findViewById(R.id.iv_download);
            progressView = itemView.findViewById(R.id.tv_progress);
            selectButton = itemView.findViewById(R.id.iv_select);
            playPanel = itemView.findViewById(R.id.rl_play_panel);
            playButton = itemView.findViewById(R.id.iv_play);
            playTimeView = itemView.findViewById(R.id.tv_play_time);
            seekBar = itemView.findViewById(R.id.seekbar_play);
            freeBadge = itemView.findViewById(R.id.iv_free);
            lineView = itemView.findViewById(R.id.line);
        }

        @SuppressLint("CheckResult")
        public void bind(LibMusic m, int position) {
            if (m == null) {
                return;
            }
            Context context = itemView.getContext();
            ImageLoader.forContext(context)
                    .load(ResourceManager.getInstance().getPreviewUrl(m.originalCategory))
                    .apply(imageOptions)
                    .into(cover);
            // The lock badge is hidden for VIP users or free tracks and shown otherwise.
            freeBadge.setVisibility(Billing.isVip || m.free ? View.GONE : View.VISIBLE);
            nameView.setText(m.getShowNameByLanguage());
            nameView.setTypeface(typeface);
            tagView.setText(m.tag.getFirstTag());
            tagView.setTypeface(typeface);
            durationView.setText(m.getDuration());
            durationView.setTypeface(typeface);
            favoriteButton.setSelected(isSelected(m));

            // Exactly one of download button, select button or percent text is visible: SUCCESS
            // shows select, ING shows progress, and any other state shows download.
            DownloadState downloadState = ResourceManager.getInstance().ensureSound(m.filename);
            if (downloadState == DownloadState.SUCCESS) {
                downloadButton.setVisibility(View.GONE);
                selectButton.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            } else if (downloadState == DownloadState.ING) {
                downloadButton.setVisibility(View.GONE);
                selectButton.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                progressView.setText(m.downloadingProgress + "%");
            } else {
                downloadButton.setVisibility(View.VISIBLE);
                selectButton.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
            }
            // Only the playingIndex row shows the play panel, and its divider line is hidden while
            // the panel is open.
            if (playingIndex == position) {
                playPanel.setVisibility(View.VISIBLE);
                playButton.setSelected(playing);
                lineView.setVisibility(View.GONE);
                if (playing) {
                    int progress = 0;
                    if (duration > 0) {
                        // Percent of the track played, e.g. playPosition 30000 with duration
                        // 120000 gives 25. If duration is zero the bar goes to 0 rather than
                        // dividing by zero. When not playing, the bar keeps its last progress,
                        // which onPlayClicked reads as the resume point.
                        progress = (int) (playPosition * 100f / duration);
                    }
                    seekBar.setProgress(progress);
                    playTimeView.setText(TimeFormat.formatDuration(playPosition));
                }
            } else {
                playPanel.setVisibility(View.GONE);
                lineView.setVisibility(View.VISIBLE);
            }

            // Listeners are rebound on every bind because the lambdas capture this row's track and
            // position, and recycled holders would otherwise act on a stale item.
            bindItemClick(m, position, playButton);
            bindSeekBar(m, position);
            bindDownloadClick(m, position);
            bindPlayClick(m, position);
            bindSelectClick(m, position);
            bindFavoriteClick(m, position);

        }

        private void bindItemClick(LibMusic m, int position, View playButton) {
            itemView.setOnClickListener((v) -> {
                onItemClicked(m, position, playButton, v);
            });
        }

        /**
         * Order matters: a locked track goes to onLockedClick, a missing file starts a download,
         * and only a track that is on disk opens the play panel and plays.
         */
        private void onItemClicked(LibMusic m, int position, View playButton, View v) {
            if (!m.free && !Billing.isVip) {
                if (listener != null) listener.onLockedClick(m);
                return;
            }
            if (!ResourceManager.getInstance().getSoundFile(m.filename).exists()) {
                startDownload(m, position);
                return;
            }
            // Switching rows redraws the old and new rows so the panel moves. playing is cleared
            // so the play button is treated as paused and the click below asks to start playback.
            if (playingIndex != position) {
                int toUpdate = playingIndex;
                playingIndex = position;
                playing = false;
                notifyItemChanged(toUpdate);
                notifyItemChanged(playingIndex);
            }
            playButton.callOnClick();
        }

        private void bindPlayClick(LibMusic m, int position) {
            playButton.setOnClickListener((v) -> {
                onPlayClicked(m, position, v);
            });
        }

        /**
         * While playing, a click asks to pause. Otherwise it asks to seek to the bar's fraction,
         * e.g. progress 50 of max 100 gives 0.5. Either way playing goes false until
         * updatePlayState reports the real state.
         */
        private void onPlayClicked(LibMusic m, int position, View v) {
            if (playing) {
                if (listener != null) listener.onPauseRequest(m);
            } else {
                if (listener != null) listener.onSeek(m, seekBar.getProgress() * 1.0f / seekBar.getMax());
            }
            playingIndex = position;
            playing = false;
            notifyItemChanged(position);
        }

        private void bindFavoriteClick(LibMusic m, int position) {
            favoriteButton.setOnClickListener((v) -> {
                onFavoriteClicked(m, position, v);
            });
        }

        /**
         * Toggles the track's membership in selectedMusics, matched by filename. Multi-select
         * redraws every row; single-select redraws only this row. The listener is told which mode
         * applied.
         */
        private void onFavoriteClicked(LibMusic m, int position, View v) {
            if (isSelected(m)) {
                removeSelected(m);
            } else {
                addSelected(m);
            }
            if (multiSelect) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(position);
            }
            if (listener != null) listener.onSelectChanged(m, multiSelect);
        }

        private void bindSelectClick(LibMusic m, int position) {
            selectButton.setOnClickListener((v) -> {
                onDownloadIconClicked(m, v);
            });
        }

        /**
         * Despite its name, this is wired to the select button. It checks the lock, records the
         * track as the wanted one, and asks the host to play it.
         */
        private void onDownloadIconClicked(LibMusic m, View v) {
            if (!m.free && !Billing.isVip) {
                if (listener != null) listener.onLockedClick(m);
                return;
            }
            playingFilename = m.filename;
            if (listener != null) listener.onPlayRequest(m);
        }

        // region download
        private void bindDownloadClick(LibMusic m, int position) {
            downloadButton.setOnClickListener((v) -> {
                onDownloadClicked(m, position, v);
            });
        }

        private void onDownloadClicked(LibMusic m, int position, View v) {
            startDownload(m, position);
        }

        private void startDownload(LibMusic m, int position) {
            if (!m.free && !Billing.isVip) {
                if (listener != null) listener.onLockedClick(m);
                return;
            }
            // Recorded before the state check, so a track that is already downloading still
            // auto-plays when it finishes.
            playingFilename = m.filename;
            // A download starts only when ensureSound reports FAIL; for any other state this
            // returns without redrawing.
            if (ResourceManager.getInstance().ensureSound(m.filename) != DownloadState.FAIL) return;
            ResourceManager.getInstance().downloadMusic(m.filename, m, (filename, soFar, total, state) -> {
                onDownloadProgress(m, position, filename, soFar, total, state);
                });
            // Redraws the row so bind re-reads the download state and shows the matching control.
            notifyItemChanged(position);
        }

        private void onDownloadProgress(LibMusic m, int position, String filename, long soFar, long total, DownloadState resultState) {
            // Integer percent, e.g. 512 of 2048 bytes gives 25.
            m.downloadingProgress = (int) (soFar * 1f / total * 100f);
            // Redraws are limited to percents that are multiples of 5, plus any non-ING (final)
            // state, so the row is not refreshed on every chunk.
            if (m.downloadingProgress % 5 == 0 || resultState != DownloadState.ING) {
                ThreadUtils.runOnMain(() -> refreshItem(position));
            }
            // Once the wanted track finishes downloading, the row is clicked so it starts playing
            // without another tap.
            if (resultState == DownloadState.SUCCESS
                    && playingFilename != null && playingFilename.equals(m.filename)) {
                ThreadUtils.runOnMain(() -> clickAndRefresh(position));
            }
        }

        private void refreshItem(int position) {
            notifyItemChanged(position);
        }

        private void clickAndRefresh(int position) {
            // The click is simulated only if this holder still shows the same position; a recycled
            // holder could show another track. The row is redrawn either way.
            if (getAdapterPosition() == position) itemView.callOnClick();
            notifyItemChanged(position);
        }
        // endregion

        private void bindSeekBar(LibMusic m, int position) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Dragging the bar pauses playback first and redraws the row as paused. The
                    // new position is applied when the play button is next pressed, through
                    // onSeek.
                    if (listener != null) listener.onPauseRequest(m);
                    playing = false;
                    notifyItemChanged(position);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    /**
     * Tracks are compared by filename, not identity. If the list is changed while being scanned,
     * the exception is printed and the track counts as not selected.
     */
    private boolean isSelected(LibMusic m) {
        if (m == null || selectedMusics == null) return false;
        try {
            for (LibMusic m1 : selectedMusics) {
                if (m1.filename.equals(m.filename)) {
                    return true;
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void removeSelected(LibMusic m) {
        if (m == null || selectedMusics == null) return;
        // Only the first filename match is removed. Returning right after remove means the loop
        // never advances its iterator over the changed list.
        for (LibMusic m1 : selectedMusics) {
            if (m1.filename.equals(m.filename)) {
                selectedMusics.remove(m1);
                return;
            }
        }
    }

    private void addSelected(LibMusic m) {
        if (m == null || selectedMusics == null) return;
        selectedMusics.add(m);
        // Tags the track with the current category (or an empty string). bind uses
        // originalCategory to choose the cover preview URL.
        m.originalCategory = category != null ? category : "";
    }

    /**
     * Callbacks through which the adapter hands playback, selection and paywall decisions to its
     * host.
     */
    public interface MusicItemListener {
        void onSelectChanged(LibMusic m, boolean multi);

        void onPlayRequest(LibMusic m);

        void onPauseRequest(LibMusic m);

        /**
         * v is the seek target as a fraction of the bar, from 0 to 1.
         */
        void onSeek(LibMusic m, float v);

        void onLockedClick(LibMusic m);
    }


}
