/*
 * Lists the resource items of one ResAdConfig below a title row. Position 0 uses the title layout
 * and shows a highlighted heading plus a line built from the config name. Every later position n
 * shows config.resItems entry n-1 with its image, name, optional tip and pro badge. The count is
 * one more than the number of items, or zero while no config or item list is set. setConfig only
 * stores the reference, so the rows change only when the list is next refreshed.
 */
package com.prilaren.indie.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilaren.indie.bean.ResAdConfig;
import com.prilaren.indie.manager.ResAdManager;
import com.ryzenrise.indie.R;

/**
 * 广告资源标题列表适配器
 */
public class ResAdAdapter extends SelectableAdapter<ResAdConfig> {
    class ResTitleHolder extends RecyclerView.ViewHolder {
        private TextView proTitle;
        private TextView resTitle;

        public ResTitleHolder(@NonNull View itemView) {
            super(itemView);
            proTitle = itemView.findViewById(R.id.tv_pro_title);
            resTitle = itemView.findViewById(R.id.tv_res_title);
        }

        public void bindTitle(int position, ResAdConfig config) {
            // 标题 pro标题
            String orgin = itemView.getContext().getString(R.string.res_ad_pro_title);
            String rep = itemView.getContext().getString(R.string.res_ad_pro_title_light);
            // The highlighted words are found as a substring of the full title, and the span
            // colours their first occurrence, so the two strings must keep matching for the span
            // range to be valid.
            int index = orgin.indexOf(rep);
            int length = rep.length();
            SpannableString spannable = new SpannableString(orgin);
            ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#FFBA00"));
            spannable.setSpan(color, index, index + length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            proTitle.setText(spannable);

            // 资源包名称
            String format = itemView.getContext().getString(R.string.res_ad_res_title);
            // The title resource is a format string that receives the config name.
            format = String.format(format, config.name);
            resTitle.setText(format);
        }
    }

    class ResItemHolder extends RecyclerView.ViewHolder {
        private ImageView cover;
        private TextView nameLabel;
        private TextView tipLabel;
        private LinearLayout tipContainer;
        private TextView proBadge;

        public ResItemHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            nameLabel = itemView.findViewById(R.id.tv_name);
            tipLabel = itemView.findViewById(R.id.tv_tip);
            tipContainer = itemView.findViewById(R.id.ll_tip);
            proBadge = itemView.findViewById(R.id.tv_pro);
        }

        public void bind(int position, ResAdConfig.ResAdItem item) {
            String imagePath = ResAdManager.getItemImagePath(item);
            // Glide loads the cover from the path that ResAdManager builds for the item.
            Glide.with(itemView.getContext()).load(imagePath).into(cover);
            nameLabel.setText(item.name);
            tipLabel.setText(item.tip);
            // TextUtils.isEmpty treats null as empty, so a missing tip hides the whole tip row.
            tipContainer.setVisibility(TextUtils.isEmpty(item.tip) ? View.GONE : View.VISIBLE);
            proBadge.setVisibility(item.pro ? View.VISIBLE : View.GONE);
        }
    }

    private ResAdConfig config;

    public void setConfig(ResAdConfig config) {
        this.config = config;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view type 0 inflates the title layout; any other value gets an item row.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_res_ad_title, parent, false);
            return new ResTitleHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_res_ad, parent, false);
            return new ResItemHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Items are offset by one because position 0 is the title.
        if (holder instanceof ResItemHolder) {
            ((ResItemHolder) holder).bind(position, config.resItems.get(position - 1));
        } else {
            ((ResTitleHolder) holder).bindTitle(position, config);
        }
    }

    @Override
    public int getItemCount() {
        return config != null && config.resItems != null ? (config.resItems.size() + 1) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // 第一位是标题
        return position;
    }

}
