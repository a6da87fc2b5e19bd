/*
 * RecyclerView adapter for a list of media folders, each row showing a Glide-loaded cover, the
 * folder name and an item count, with a marker on the selected row. selectedIndex is the shared
 * state. selectByName sets it from outside and notifies the listener with isClicked false, while a
 * row tap sets it through selectIndex and reports isClicked true. Both paths refresh only the
 * previously and newly selected rows, so the marker moves without rebinding the whole list.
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
import com.prilaren.album.bean.MediaFolder;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter {
    private List<MediaFolder> folders;
    private OnFolderSelectedListener listener;
    /**
     * -1 means no row is selected yet; it is the value passed as lastIndex on the first selection.
     */
    private int selectedIndex = -1;
    private boolean showCamera;

    public FolderAdapter() {
    }

    public void setFolders(List<MediaFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    public void setListener(OnFolderSelectedListener listener) {
        this.listener = listener;
    }

    public void selectByName(String folderName) {
        if (folders == null || folders.size() <= 0) return;

        // Defaults to the first folder, so a null name or a name matching no folder selects index
        // 0; with duplicate names the first match wins.
        int index = 0;
        if (folderName != null) {
            for (int i = 0; i < folders.size(); i++) {
                MediaFolder folder = folders.get(i);
                if (folderName.equals(folder.getName())) {
                    index = i;
                    break;
                }
            }
        }
        int lastIndex = this.selectedIndex;
        this.selectedIndex = index;
        // The listener is told before the rows refresh, and false marks the change as programmatic
        // rather than a tap.
        if(null != listener) listener.onSelected(this.selectedIndex, folders.get(this.selectedIndex), false);

        notifyItemChanged(lastIndex);
        notifyItemChanged(this.selectedIndex);
    }

    private void selectIndex(int index) {
        int lastIndex = selectedIndex;
        selectedIndex = index;

        notifyItemChanged(lastIndex);
        notifyItemChanged(selectedIndex);
    }

    public boolean isFirstFolder(MediaFolder folder) {
        if (folder == null) return false;
        if (folders == null || folders.size() <= 0) return false;

        // Matches by id rather than by object, so a different MediaFolder instance describing the
        // first folder still counts.
        return folders.get(0).getId() == folder.getId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                AlbumIds.LayoutRes.album_item_folder, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder folderHolder = (FolderViewHolder) holder;
        folderHolder.bind(position, folders.get(showCamera ? position - 1 : position));
    }


    @Override
    public int getItemCount() {
        return folders != null ? folders.size() : 0;
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCover;
        private TextView tvName;
        private TextView tvCount;
        private View viewSelected;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(AlbumIds.IdRes.iv_cover);
            tvName = itemView.findViewById(AlbumIds.IdRes.tv_name);
            tvCount = itemView.findViewById(AlbumIds.IdRes.tv_count);
            viewSelected = itemView.findViewById(AlbumIds.IdRes.view_selected);
        }

        public void bind(int position, final MediaFolder folder) {
            Glide.with(itemView.getContext())
                    .load(folder.getCoverPath())
                    .into(ivCover);
            viewSelected.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
            tvName.setText(folder.getName());
            // The count is the size of the folder's media list; for example, three items show as
            // (3).
            tvCount.setText("(" + folder.getMediaList().size() + ")");

            // The click handler captures the position from this bind, and setFolders calls
            // notifyDataSetChanged so rows are rebound with fresh positions after the list
            // changes.
            itemView.setOnClickListener(view -> onItemClick(position, folder, view));
        }

        private void onItemClick(int position, MediaFolder folder, View view) {
            selectIndex(position);
            if (listener != null) {
                listener.onSelected(position, folder, true);
            }
        }
    }

    public interface OnFolderSelectedListener {
        void onSelected(int selectedIndex, MediaFolder selectedFolder, boolean isClicked);
    }
}
