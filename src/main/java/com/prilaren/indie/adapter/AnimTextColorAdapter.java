/*
 * Shows text colors as a horizontal list of swatches, with a check mark on the selected one.
 * setColors swaps the list and redraws every row. Each bind paints the swatch, shows the check for
 * the selected index and gives only the first row a left margin. A click moves the selection,
 * calls the listener and rebinds the old and new rows.
 */
package com.prilaren.indie.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.bean.AnimTextColor;
import com.prilaren.indie.util.ScreenUtils;
import com.ryzenrise.indie.R;

import java.util.List;

/**
 * Selection state (selectedPosition, selectListener) comes from SelectableAdapter. This adapter only
 * supplies the color list and the row views.
 */
public class AnimTextColorAdapter extends SelectableAdapter<AnimTextColor>{
    private List<AnimTextColor> colors;

    /**
     * Value in dp, converted with ScreenUtils.dpToPx at bind time, and used only as the left
     * margin of position 0.
     */
    private int edgeMargin = 1;
    public void setColors(List<AnimTextColor> colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    /**
     * Returns null when no list was set or selectedPosition is outside 0..size-1, for example -1,
     * or an old index after a shorter list was set.
     */
    public AnimTextColor getSelectedColor() {
        if(colors==null) {
            return null;
        }
        if(colors.size()>selectedPosition && selectedPosition>=0){
            return colors.get(selectedPosition);
        }
        return null;
    }

    public void setEdgeMargin(int edgeMargin) {
        this.edgeMargin = edgeMargin;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_animtext_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ColorViewHolder) holder).bind(position, colors.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is never asked to read from it.
        return colors !=null ? colors.size() : 0;
    }

    class ColorViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout container;
        private View colorView;
        private ImageView selectedIcon;
        private View borderView;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_color_item);
            colorView = itemView.findViewById(R.id.view_show);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
            borderView = itemView.findViewById(R.id.view_border);
        }

        public void bind(int position, AnimTextColor animTextColor){
            //// 根据选中情况 显示对勾
            selectedIcon.setVisibility(position == selectedPosition?View.VISIBLE:View.GONE);

            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // colorStr must hold a color such as "#RRGGBB".
            colorView.setBackgroundColor(Color.parseColor(animTextColor.colorStr));
            // The border is shown only when colorStr equals exactly "#FFFFFF"; the lowercase form
            // "#ffffff" gets no border.
            borderView.setVisibility(animTextColor.colorStr.equals("#FFFFFF")?View.VISIBLE:View.GONE);

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) container.getLayoutParams();
            // Other positions are reset to 0 because holders are recycled; without the reset, a
            // holder that once showed row 0 would keep the margin in a later row.
            layoutParams.leftMargin = position==0? ScreenUtils.dpToPx(edgeMargin):0;
            container.setLayoutParams(layoutParams);

            bindClick(position, animTextColor);
        }

        private void bindClick(int position, AnimTextColor animTextColor){
            // The listener captures the position and item from this bind, and each rebind replaces
            // it.
            itemView.setOnClickListener(v -> onItemClick(position, animTextColor, v));
        }

        private void onItemClick(int position, AnimTextColor animTextColor, View v){
            // A click on the row that is already selected does nothing, and the listener is not
            // called.
            if(selectedPosition == position){
                //// 已经选中了、什么都不用做
                return;
            }

            // The listener runs before selectedPosition changes, so during onSelect it still holds
            // the previous index.
            if (selectListener != null) {
                selectListener.onSelect(position, animTextColor);
            }
            int lastSelected = selectedPosition;
            selectedPosition = position;
            // Both rows are rebound so the check mark leaves the old row and appears on the new
            // one.
            notifyItemChanged(lastSelected);
            notifyItemChanged(selectedPosition);

        }

    }
}
