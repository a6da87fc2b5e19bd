/*
 * Shows background images whose full material may have to be downloaded before it can be selected.
 * Each row loads a cover with Glide, marks paid items for users without VIP status, and reflects
 * the download state reported by BackgroundManager. A tap on a locked item only reports it to the
 * listener. A tap on an item whose material is missing starts a download instead of selecting it.
 * Download callbacks arrive through onDownloadProgress, which refreshes the row on the main thread
 * once a download stops running.
 */
package com.prilaren.indie.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilaren.indie.bean.BgImage;
import com.prilaren.indie.manager.BackgroundManager;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.util.download.DownloadState;
import com.ryzenrise.indie.R;

import java.util.List;

public class BgImageAdapter extends SelectableAdapter<BgImage> {

    private List<BgImage> images;

    public void setImages(List<BgImage> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg_image, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        imageViewHolder.bind(position, images.get(position));
    }

    @Override
    public int getItemCount() {
        return images != null ? images.size() : 0;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ImageView selectedMark;
        private ImageView proMark;
        private ProgressBar progressBar;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_show);
            selectedMark = itemView.findViewById(R.id.iv_select);
            proMark = itemView.findViewById(R.id.iv_pro);
            progressBar = itemView.findViewById(R.id.pb_download);
        }

        public void bind(int position, BgImage bgImage) {
            // The cover path comes from BackgroundManager, so the thumbnail can show while the
            // full material is still missing.
            String imagePath = BackgroundManager.getCoverPath(bgImage);
            Glide.with(itemView.getContext())
                    .load(imagePath)
                    .into(imageView);
            selectedMark.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
            // The pro badge shows only when the item is not free and the user lacks VIP status. It
            // is recomputed on each bind, so a change in Billing.isVip appears once the rows
            // rebind.
            proMark.setVisibility(!bgImage.free && !Billing.isVip ? View.VISIBLE : View.GONE);

            // The progress bar's selected state marks a running download. A failed download keeps
            // the bar visible but unselected, and any state other than the three named ones hides
            // it.
            DownloadState s = BackgroundManager.ensureMaterial(bgImage);
            if (s == DownloadState.SUCCESS) {
                progressBar.setVisibility(View.GONE);
                progressBar.setSelected(false);
            } else if (s == DownloadState.FAIL) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setSelected(false);
            } else if (s == DownloadState.ING) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setSelected(true);
            } else {
                progressBar.setVisibility(View.GONE);
                progressBar.setSelected(false);
            }

            itemView.setOnClickListener(v -> onItemClick(bgImage, position, v));
        }

        private void onItemClick(BgImage bgImage, int position, View v) {
            // locked items are reported to the listener without being selected
            if (!bgImage.free && !Billing.isVip) {
                if (selectListener != null) {
                    selectListener.onSelect(position, bgImage);
                }
                return;
            }

            // When the material is absent or still downloading, the tap is consumed without
            // selecting the item. The user taps again after the download succeeds.
            if (startDownload(position, bgImage)) {
                return;
            }

            selectPosition(position);
            if (selectListener != null) {
                selectListener.onSelect(position, bgImage);
            }
        }

        /**
         * Starts downloading the material if needed; returns true when it is not yet available.
         */
        private boolean startDownload(int position, BgImage bgImage) {
            // SUCCESS lets the tap proceed to selection, ING means a download is already running
            // so no second one is started, and any other state falls through to start a new
            // download.
            DownloadState state = BackgroundManager.ensureMaterial(bgImage);
            if (state == DownloadState.SUCCESS) {
                return false;
            }

            if (state == DownloadState.ING) {
                return true;
            }

            // The position captured here is the one bound when the download started. If the list
            // changes meanwhile, the later refresh targets that old index.
            BackgroundManager.downloadMaterialAsync(bgImage, (key, current, total, downloadState) ->
                    onDownloadProgress(position, key, current, total, downloadState));

            // Rebinding the row right away lets its progress bar pick up the new download state.
            notifyItemChanged(position);

            return true;
        }

        private void onDownloadProgress(int position, String key, long current, long total, DownloadState downloadState) {
            // Intermediate progress reports are dropped, so each download refreshes its row once,
            // when it ends in success or failure.
            if (downloadState == DownloadState.ING) {
                return;
            }

            // The callback may come from a download thread, while notifyItemChanged must run on
            // the main thread.
            ThreadUtils.runOnMain(() -> refreshItem(position));
        }

        private void refreshItem(int position) {
            notifyItemChanged(position);
        }
    }

}
