/*
 * RecyclerView adapter for the strip of picked media. add appends, remove drops by index, and
 * getSelected hands out the backing list, created empty if none exists yet. Each row shows a Glide
 * image, a duration label for videos, and a delete icon whose tap is passed to OnDeleteListener
 * with the row's position; the adapter does not remove the item on its own. Each change calls
 * notifyDataSetChanged, so all rows rebind and their positions and edge margins stay current.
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
import com.prilaren.album.util.DisplayUtils;
import com.prilaren.album.util.DurationFormatter;

import java.util.ArrayList;

public class SelectedAdapter extends RecyclerView.Adapter {
    private OnDeleteListener listener;
    private ArrayList<GalleryMedia> selectedList;

    public SelectedAdapter() {
    }

    public void add(GalleryMedia media) {
        // add, remove and getSelected all lock on the adapter, so the list is created and changed
        // under one monitor.
        synchronized (this) {
            if (selectedList == null) {
                selectedList = new ArrayList<>();
            }
            selectedList.add(media);

            notifyDataSetChanged();
        }
    }

    public synchronized void remove(int index) {
        // An empty or never-created list makes remove a no-op; otherwise index must be within the
        // list.
        if (selectedList == null || selectedList.size() <= 0) return;

        selectedList.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so changes made through it do not notify the
     * adapter.
     */
    public synchronized ArrayList<GalleryMedia> getSelected() {
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        return this.selectedList;
    }

    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                AlbumIds.LayoutRes.album_item_select, parent, false);
        return new SelectedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectedViewHolder selectedHolder = (SelectedViewHolder) holder;
        selectedHolder.bind(position, selectedList.get(position));
    }

    @Override
    public int getItemCount() {
        return selectedList != null ? selectedList.size() : 0;
    }

    private boolean isLast(int index) {
        // For a list of 4, only index 3 is last; an empty or null list has no last index.
        return selectedList != null && selectedList.size() > 0 && selectedList.size() - 1 == index;
    }

    class SelectedViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto, ivDelete;
        private TextView tvDuration;

        public SelectedViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(AlbumIds.IdRes.iv_photo);
            ivDelete = itemView.findViewById(AlbumIds.IdRes.iv_delete);
            tvDuration = itemView.findViewById(AlbumIds.IdRes.rv_duration);
        }

        public void bind(int position, final GalleryMedia media) {
            Glide.with(itemView.getContext()).load(media.getPath()).into(ivPhoto);
            if (media.isVideo()) {
                tvDuration.setText(DurationFormatter.formatDuration(media.getDuration()));
                tvDuration.setVisibility(View.VISIBLE);
            } else {
                tvDuration.setVisibility(View.GONE);
            }

            // Outer margins only on the first and last items
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // A 2dp margin goes on the outer side of the first and last rows only. Resetting the
            // others to 0 matters because views are reused, and a single-item list gets both
            // margins.
            layoutParams.leftMargin = DisplayUtils.dp2px(itemView.getContext(), position == 0 ? 2.0F : 0.0F);
            layoutParams.rightMargin = DisplayUtils.dp2px(itemView.getContext(), isLast(position) ? 2.0F : 0.0F);
            itemView.setLayoutParams(layoutParams);

            ivDelete.setOnClickListener(view -> onDeleteClick(position, media, view));
        }

        private void onDeleteClick(int position, GalleryMedia media, View view) {
            if (listener != null) {
                listener.onDelete(position, media);
            }
        }
    }

    public interface OnDeleteListener {
        void onDelete(int position, GalleryMedia media);
    }
}
