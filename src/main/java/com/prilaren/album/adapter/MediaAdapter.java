/*
 * RecyclerView adapter for a media grid: an optional camera cell at position 0, then one cell per
 * GalleryMedia, with images loaded through Glide and video frames through ThumbnailTask objects.
 * With the camera cell on, each media cell's adapter position is one past its list index, which
 * getItemCount, getItemViewType and onBindViewHolder all account for. Video tasks are tracked in
 * loadTasks so a rebind does not start a second task for the same position. They are cancelled
 * when their cell is recycled or when cancelAllTasks is called. Taps, long presses and
 * preview-icon taps all go to one OnMediaClickListener.
 */
package com.prilaren.album.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilaren.album.AlbumIds;
import com.prilaren.album.bean.GalleryMedia;
import com.prilaren.album.bean.ThumbnailTask;
import com.prilaren.album.util.DurationFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaAdapter extends RecyclerView.Adapter {
    private boolean showCamera, showPreview;
    private List<GalleryMedia> mediaList;
    private OnMediaClickListener listener;
    // Video thumbnail tasks keyed by adapter position
    private Map<Integer, ThumbnailTask> loadTasks = new HashMap<>();

    public MediaAdapter() {
    }

    public void setMediaList(List<GalleryMedia> mediaList) {
        this.mediaList = mediaList;
        notifyDataSetChanged();
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

    public void setListener(OnMediaClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the first item as clicked, at position 0, only when its path equals the given path;
     * a null path, an empty list or no listener does nothing.
     */
    public void selectFirstIfMatch(String path) {
        if(null == mediaList || mediaList.size() <= 0) return;

        if(null != path && path.equals(mediaList.get(0).getPath()) && null != listener) listener.onMediaClick(0, mediaList.get(0));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout resource id doubles as the view type, so getItemViewType and this check must
        // use the same two ids.
        if (viewType == AlbumIds.LayoutRes.album_item_camera) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    AlbumIds.LayoutRes.album_item_camera, parent, false);
            return new CameraViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    AlbumIds.LayoutRes.album_item_photo, parent, false);
            return new MediaViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Camera cells need no binding, because their click handler is set once in the holder's
        // constructor.
        if (holder instanceof MediaViewHolder) {
            MediaViewHolder mediaHolder = (MediaViewHolder) holder;
            // With the camera cell shown, position 1 binds mediaList.get(0); position 0 is the
            // camera holder and never reaches this line.
            mediaHolder.bind(position, mediaList.get(showCamera ? position - 1 : position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (showCamera && position == 0) {
            return AlbumIds.LayoutRes.album_item_camera;
        } else {
            return AlbumIds.LayoutRes.album_item_photo;
        }
    }

    @Override
    public int getItemCount() {
        // An empty or missing list shows nothing at all, camera cell included; otherwise a list of
        // 10 gives 11 cells with the camera on.
        if (mediaList == null || mediaList.size() <= 0) {
            return 0;
        }
        return showCamera ? mediaList.size() + 1 : mediaList.size();
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof MediaViewHolder) {
            MediaViewHolder mediaHolder = (MediaViewHolder) holder;
            // bind stored the task and its position as view tags, so the recycled cell can find
            // which task to cancel.
            Object task = mediaHolder.ivPhoto.getTag(AlbumIds.StringRes.tag_task);
            Object p = mediaHolder.ivPhoto.getTag(AlbumIds.StringRes.tag_position);
            if (task instanceof ThumbnailTask) {
                ((ThumbnailTask) task).cancel(true);
                loadTasks.remove(task);
            }
            // The map entry is dropped only if it still maps to this cell's task, leaving any
            // other task stored under that position untouched.
            if (p instanceof Integer && loadTasks.get(p) == task) {
                loadTasks.remove(p);
            }
        }
    }

    /**
     * Cancels every tracked thumbnail task and empties the map, so later binds start new tasks.
     */
    public void cancelAllTasks() {
        for (ThumbnailTask task : loadTasks.values()) {
            task.cancel(true);
        }
        loadTasks.clear();
    }

    class MediaViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;
        private ImageView ivPreview;
        private TextView tvDuration;

        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(AlbumIds.IdRes.iv_photo);
            tvDuration = itemView.findViewById(AlbumIds.IdRes.rv_duration);
            ivPreview = itemView.findViewById(AlbumIds.IdRes.iv_preview);
        }

        public void bind(int position, final GalleryMedia media) {
            if (media.isVideo()) {
                // Clearing Glide first stops an earlier image request on this reused view from
                // overwriting the video thumbnail.
                Glide.with(itemView.getContext()).clear(ivPhoto);
                // A position that already has a task gets no new one; the tag pair set here lets
                // onViewRecycled cancel and unmap this task later.
                if (!loadTasks.containsKey(position)) {
                    ThumbnailTask task = new ThumbnailTask(ivPhoto, media.id);
                    ivPhoto.setTag(AlbumIds.StringRes.tag_task, task);
                    ivPhoto.setTag(AlbumIds.StringRes.tag_position, position);
                    loadTasks.put(position, task);
                    task.execute();
                }
            } else {
                Glide.with(itemView.getContext()).load(media.getPath()).into(ivPhoto);
            }

            if (media.isVideo()) {
                tvDuration.setText(DurationFormatter.formatDuration(media.getDuration()));
                tvDuration.setVisibility(View.VISIBLE);
            } else {
                tvDuration.setVisibility(View.GONE);
            }
            // The preview icon follows the showPreview flag set by the host, not the media type.
            ivPreview.setVisibility(showPreview ? View.VISIBLE : View.GONE);
            bindItemClick(position, media);
            bindPreviewClick(position, media);
        }

        private void bindItemClick(final int position, final GalleryMedia media) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMediaClick(position, media);
                    }
                }
            });
            // A long press is treated the same as a tap on the preview icon, and returning true
            // consumes it so no ordinary click follows.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onPreviewClick(position, media, itemView);
                    }
                    return true;
                }
            });
        }

        private void bindPreviewClick(final int position, final GalleryMedia media) {
            ivPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPreviewClick(position, media, itemView);
                    }
                }
            });
        }
    }

    class CameraViewHolder extends RecyclerView.ViewHolder {
        public CameraViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(view -> onCameraClicked(view));
        }

        private void onCameraClicked(View view) {
            if (listener != null) {
                listener.onCameraClick();
            }
        }
    }

    public interface OnMediaClickListener {
        void onMediaClick(int position, GalleryMedia media);

        void onPreviewClick(int position, GalleryMedia media, View view);

        void onCameraClick();
    }

}
