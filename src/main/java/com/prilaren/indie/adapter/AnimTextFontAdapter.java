/*
 * Shows font previews in a list and lets the user pick one. Each row loads a cover image and shows
 * a VIP icon when the font is not free and Billing.isVip is false. It also shows a progress bar
 * driven by ResourceManager.ensureFont. A click has one of four outcomes. A locked font goes to
 * vipListener. A font still downloading is ignored. A failed font starts a new download. Any other
 * font becomes the selection. When a download reaches a state other than ING, its row is rebound
 * on the main thread.
 */
package com.prilaren.indie.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.bean.AnimTextFont;
import com.prilaren.indie.manager.ResourceManager;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.util.download.DownloadState;
import com.prilaren.indie.util.download.ImageLoader;
import com.ryzenrise.indie.R;

import java.util.List;

public class AnimTextFontAdapter extends SelectableAdapter<AnimTextFont>{
    private List<AnimTextFont> fonts;

    /**
     * Notified when a locked font is clicked; if it is null, such clicks do nothing.
     */
    private VipItemListener vipListener;

    public void setFonts(List<AnimTextFont> fonts) {
        this.fonts = fonts;
        notifyDataSetChanged();
    }

    /**
     * Returns null when no list was set or selectedPosition is outside 0..size-1.
     */
    public AnimTextFont getSelectedFont() {
        if(fonts==null) {
            return null;
        }
        if(fonts.size()>selectedPosition && selectedPosition>=0){
            return fonts.get(selectedPosition);
        }
        return null;
    }

    public void setVipListener(VipItemListener vipListener) {
        this.vipListener = vipListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_animtext_font, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((FontViewHolder) holder).bind(position, fonts.get(position));
    }

    @Override
    public int getItemCount() {
        return fonts !=null ? fonts.size() : 0;
    }

    class FontViewHolder extends RecyclerView.ViewHolder{
        private ImageView showImage;
        private ProgressBar downloadProgress;
        private ImageView vipIcon;
        private ImageView selectedIcon;
        private View maskView;
        private View maskBgView;

        public FontViewHolder(@NonNull View itemView) {
            super(itemView);
            showImage = itemView.findViewById(R.id.iv_show);
            downloadProgress = itemView.findViewById(R.id.pb_download);
            vipIcon = itemView.findViewById(R.id.iv_menu_vip);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
            maskView = itemView.findViewById(R.id.view_mask);
            maskBgView = itemView.findViewById(R.id.view_mask_bg);
        }

        /**
         * The VIP icon depends on the item and on the global Billing.isVip read at bind time, so a
         * change in VIP status shows only after the rows are rebound.
         */
        public void bind(int position, AnimTextFont animTextFont){
            //// Vip图标
            vipIcon.setVisibility(
                    (animTextFont.free || Billing.isVip) ? View.GONE : View.VISIBLE);

            //// 根据选中情况 显示对勾
            int state = position == selectedPosition? View.VISIBLE:View.GONE;
            // The check, the mask and the mask background share one visibility value, so they
            // always appear and disappear together.
            selectedIcon.setVisibility(state);
            maskView.setVisibility(state);
            maskBgView.setVisibility(state);

            /////加载预览图
            String imgUrl = ResourceManager.getInstance().getCoverUrl(animTextFont.showImage);
            ImageLoader.forContext(itemView.getContext()).load(imgUrl).into(showImage);

            // ensureFont is asked on every bind. SUCCESS hides the bar. ING shows it with selected
            // set. Any other state, such as FAIL, shows it with selected cleared.
            DownloadState downloadState = ResourceManager.getInstance().ensureFont(animTextFont.fontName);
            if(downloadState == DownloadState.SUCCESS){
                downloadProgress.setVisibility(View.GONE);
                downloadProgress.setSelected(false);
            }else if(downloadState == DownloadState.ING){
                downloadProgress.setVisibility(View.VISIBLE);
                downloadProgress.setSelected(true);
            }else {
                downloadProgress.setVisibility(View.VISIBLE);
                downloadProgress.setSelected(false);
            }

            bindClick(position, animTextFont);
        }

        private void bindClick(int position, AnimTextFont animTextFont){
            itemView.setOnClickListener(v -> onItemClick(animTextFont, position, v));
        }

        private void onItemClick(AnimTextFont animTextFont, int position, View v){
            // This check comes first, so without VIP a paid font can neither start a download nor
            // become selected.
            if(!animTextFont.free && !Billing.isVip){
                if(vipListener!=null){
                    vipListener.onClickVipItem();
                }
                return;
            }

            DownloadState downloadState = ResourceManager.getInstance().ensureFont(animTextFont.fontName);
            // While a download is running, clicks on that row are ignored.
            if(downloadState == DownloadState.ING){
                //// 正在下载
                return;
            }else if(downloadState == DownloadState.FAIL){
                //// 下载失败
                ResourceManager.getInstance().downloadAnimTextFont(animTextFont, (resName, current, total, downloadState1) -> {
                    // Position is the one captured when the row was clicked, so that index is
                    // refreshed when the download ends.
                    onDownloadChanged(position, resName, current, total, downloadState1);
                });
                // The row is rebound at once so its progress bar shows the state after the
                // request; this click does not select the font, which needs another click once the
                // download succeeds.
                notifyItemChanged(position);
                return;
            }


            // Selection is reached only when the font is unlocked and its state is neither ING nor
            // FAIL.
            if(selectedPosition == position){
                //// 已经选中了、什么都不用做
                return;
            }

            // The listener runs before selectedPosition changes, so during onSelect it still holds
            // the previous index.
            if (selectListener != null) {
                selectListener.onSelect(position, animTextFont);
            }
            int lastSelected = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(lastSelected);
            notifyItemChanged(selectedPosition);

        }

        /**
         * Progress callbacks in state ING are dropped, so the row is redrawn only when the
         * download reports another state, such as success or failure.
         */
        private void onDownloadChanged(int position, String resName, long current, long total, DownloadState downloadState) {
            if (downloadState == DownloadState.ING) {
                return;
            }

            // notifyItemChanged is posted to the main thread, since RecyclerView adapter updates
            // must run there.
            ThreadUtils.runOnMain(() -> {
                refreshItem(position);
            });
        }

        private void refreshItem(int position) {
            notifyItemChanged(position);
        }

    }
}
