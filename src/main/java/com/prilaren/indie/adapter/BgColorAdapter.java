/*
 * Shows background colors as selectable swatches in a RecyclerView, with the selected swatch drawn
 * taller. setColors replaces the list and refreshes every row. ColorViewHolder binds one swatch
 * and wires its tap, and a tap or selectColor moves the inherited selection. Colors are identified
 * only by their colorStr text, both when drawing and when matching a selection.
 */
package com.prilaren.indie.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.bean.BgColor;
import com.prilaren.indie.util.ScreenUtils;
import com.ryzenrise.indie.R;

import java.util.List;

public class BgColorAdapter extends SelectableAdapter<BgColor> {

    private List<BgColor> colors;

    public void setColors(List<BgColor> colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg_color, parent, false);
        return new ColorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
        colorViewHolder.bind(position, colors.get(position));
    }

    @Override
    public int getItemCount() {
        return colors != null ? colors.size() : 0;
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {

        private View colorView;
        private View borderView;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.view_show);
            borderView = itemView.findViewById(R.id.view_border);
        }

        public void bind(int position, BgColor bgColor) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // each colorStr must be in a form it accepts, such as "#RRGGBB".
            colorView.setBackgroundColor(Color.parseColor(bgColor.colorStr));
            // The border appears only for the exact uppercase text "#FFFFFF". A swatch given as
            // "#ffffff" is drawn white but gets no border.
            borderView.setVisibility(bgColor.colorStr.equals("#FFFFFF") ? View.VISIBLE : View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) colorView.getLayoutParams();
            // The selected swatch is 50dp tall and the others are 30dp. This height is reapplied
            // on every bind because recycled views keep the height they last had.
            params.height = ScreenUtils.dpToPx(selectedPosition == position ? 50.0f : 30.0f);
            colorView.setLayoutParams(params);

            bindClick(position, bgColor);
        }

        private void bindClick(int position, BgColor bgColor) {
            itemView.setOnClickListener(v -> onItemClick(position, bgColor, v));
        }

        private void onItemClick(int position, BgColor bgColor, View view) {
            // Tapping the swatch that is already selected does nothing, and the listener is not
            // called again.
            if (selectedPosition == position) {
                return;
            }
            selectPosition(position);
            if (selectListener != null) {
                selectListener.onSelect(position, bgColor);
            }
        }
    }

    public void selectColor(BgColor bgColor) {
        if (colors == null || colors.size() == 0) {
            return;
        }

        // A null color or a null colorStr clears the selection instead of searching the list.
        if (bgColor == null || bgColor.colorStr == null) {
            selectPosition(-1);
            return;
        }

        int position = -1;
        for (int i = 0; i < colors.size(); i++) {
            BgColor color = colors.get(i);
            // The match is exact and case-sensitive, so "#ffffff" will not select a "#FFFFFF"
            // entry. When nothing matches, the selection is cleared with -1.
            if (bgColor.colorStr.equals(color.colorStr)) {
                position = i;
                break;
            }
        }

        selectPosition(position);
    }

}
