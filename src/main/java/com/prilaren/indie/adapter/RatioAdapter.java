/*
 * Offers aspect-ratio presets for editing, starting with the image's own ratio as "Original" and
 * followed by fixed presets. The constructor builds the list once. Each row shows the selected or
 * normal icon for its ratio with a label. A tap does not select a row by itself: the registered
 * OnRatioClickListener decides by returning true, and only then does the highlight move and both
 * affected rows rebind.
 */
package com.prilaren.indie.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ryzenrise.indie.R;

import java.util.ArrayList;
import java.util.List;

public class RatioAdapter extends SelectableAdapter {

    private OnRatioClickListener ratioClickListener;
    private List<Ratio> ratios;
    /**
     * Holds the previously highlighted index only while the two rows are refreshed after an
     * accepted tap.
     */
    private int lastSelected = -1;

    public RatioAdapter(float ratio) {
        ratios = new ArrayList<>(10);
        // "Original" always comes first, carrying the ratio passed in.
        ratios.add(new Ratio(ratio, "Original", R.drawable.edit_size_originall_1, R.drawable.edit_size_originall_2));

        Ratio ratio1_1 = new Ratio(1f, "Square", R.drawable.edit_size_square_1, R.drawable.edit_size_square_2);
        // A preset is dropped when it exactly equals the original ratio under float ==. For
        // example, passing 1f removes Square and leaves 9 entries, while 0.75000001f still keeps
        // 3:4. The list therefore holds 9 or 10 items.
        if (ratio != ratio1_1.ratio) {
            ratios.add(ratio1_1);
        }

        Ratio ratio3_4 = new Ratio(0.75f, "3:4", R.drawable.edit_size_3_4_1, R.drawable.edit_size_3_4_2);
        if (ratio != ratio3_4.ratio) {
            ratios.add(ratio3_4);
        }

        Ratio ratio4_3 = new Ratio(4f / 3f, "4:3", R.drawable.edit_size_4_3_1, R.drawable.edit_size_4_3_2);
        if (ratio != ratio4_3.ratio) {
            ratios.add(ratio4_3);
        }

        Ratio ratio9_16 = new Ratio(0.5625f, "9:16", R.drawable.edit_size_9_16_1, R.drawable.edit_size_9_16_2);
        if (ratio != ratio9_16.ratio) {
            ratios.add(ratio9_16);
        }

        Ratio ratio16_9 = new Ratio(16f / 9f, "16:9", R.drawable.edit_size_16_9_1, R.drawable.edit_size_16_9_2);
        if (ratio != ratio16_9.ratio) {
            ratios.add(ratio16_9);
        }

        // The literal 0.6666667f is compared with exact ==, so an original ratio that differs even
        // in its last bits from this constant keeps 2:3 as a separate entry.
        Ratio ratio2_3 = new Ratio(0.6666667f, "2:3", R.drawable.edit_size_2_3_1, R.drawable.edit_size_2_3_2);
        if (ratio != ratio2_3.ratio) {
            ratios.add(ratio2_3);
        }

        Ratio ratio4_5 = new Ratio(0.8f, "4:5", R.drawable.edit_size_4_5_1, R.drawable.edit_size_4_5_2);
        if (ratio != ratio4_5.ratio) {
            ratios.add(ratio4_5);
        }

        Ratio ratio5_4 = new Ratio(1.25f, "5:4", R.drawable.edit_size_5_4_1, R.drawable.edit_size_5_4_2);
        if (ratio != ratio5_4.ratio) {
            ratios.add(ratio5_4);
        }

        Ratio ratio2_1 = new Ratio(2f, "2:1", R.drawable.edit_size_2_1_1, R.drawable.edit_size_2_1_2);
        if (ratio != ratio2_1.ratio) {
            ratios.add(ratio2_1);
        }
        notifyDataSetChanged();
    }

    public void setListener(OnRatioClickListener listener) {
        this.ratioClickListener = listener;
    }

    @Override
    public void setSelectedPosition(int selectedIndex) {
        // Sets the index directly without refreshing any row, so the new highlight shows once the
        // rows are next bound.
        this.selectedPosition = selectedIndex;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ratio_edit, parent, false);
        return new RatioViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RatioViewHolder ratioViewHolder = (RatioViewHolder) holder;
        ratioViewHolder.bind(position, ratios.get(position));
    }

    @Override
    public int getItemCount() {
        return ratios != null ? ratios.size() : 0;
    }


    class RatioViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView labelView;

        public RatioViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_menu_ratio);
            labelView = itemView.findViewById(R.id.tv_ratio);
        }

        public void bind(int i, Ratio ratio) {
            // The icon choice and the label's selected state both follow selectedPosition on every
            // bind, so a reused view never keeps an old highlight.
            iconView.setImageResource(selectedPosition == i ? ratio.selectedIcon : ratio.normalIcon);
            labelView.setText(ratio.label);
            labelView.setSelected(selectedPosition == i);

            itemView.setOnClickListener(v -> onItemClick(i, ratio, v));
        }

        private void onItemClick(int position, Ratio ratio, View v) {
            // Tapping the ratio that is already highlighted does nothing, and the listener is not
            // asked.
            if (selectedPosition == position) {
                return;
            }

            if (ratioClickListener != null) {
                // The listener decides whether the tap takes effect. A false result, or having no
                // listener, leaves the highlight where it was.
                boolean intercept = ratioClickListener.onClickRatio(position, ratio);
                if (intercept) {
                    // The old index is saved before it is overwritten, so both the old row and the
                    // new row can be rebound.
                    lastSelected = selectedPosition;
                    selectedPosition = position;
                    notifyItemChanged(lastSelected);
                    notifyItemChanged(selectedPosition);
                }
            }
        }
    }

    public class Ratio {
        public int selectedIcon;
        public int normalIcon;
        public String label;
        /**
         * The -1 default is always replaced, because the only constructor assigns the ratio.
         */
        public float ratio = -1;

        public Ratio(float ratio, String label, int selectedIcon, int normalIcon) {
            this.ratio = ratio;
            this.label = label;
            this.selectedIcon = selectedIcon;
            this.normalIcon = normalIcon;
        }
    }

    public interface OnRatioClickListener {
        /**
         * Returning true accepts the tap and moves the highlight to index. Returning false keeps
         * the current highlight.
         */
        boolean onClickRatio(int index, Ratio ratio);
    }
}
