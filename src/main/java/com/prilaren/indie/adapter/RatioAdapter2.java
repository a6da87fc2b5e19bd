/*
 * Shows a list of aspect-ratio icons and tracks one selected index. Each row maps its ratio value
 * to a selector icon and is shown selected when its position equals selectedIndex. Taps and
 * selectRatio both ask OnRatioClickListener.onClickRatio, and only a true answer moves the
 * selection and refreshes the list; taps pass true as the last argument and selectRatio passes
 * false. loadRatios picks one of two ratio lists, keeps the previous selection on the same ratio
 * value, and derives from the screen width the spacing each row uses.
 */
package com.prilaren.indie.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.util.ScreenUtils;
import com.ryzenrise.indie.R;

/**
 * 画面比例列表适配器
 */
public class RatioAdapter2 extends RecyclerView.Adapter {
    // 点击回调监听
    public interface OnRatioClickListener {
        /**
         * Returning false vetoes the selection change.
         */
        boolean onClickRatio(int index, float ratio, boolean can);
    }

    // ViewHolder
    class RatioHolder extends RecyclerView.ViewHolder {
        private ImageView icon;

        public RatioHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_menu_ratio);
        }

        // ViewHolder绑定
        public void bind(int position, float ratio) {
            // 应用下当前显示在iv_menu_ratio上相应的比例icon
            if (ratio == -1.0f) {
                // Exact float comparison matches because these values come from the same float
                // expressions that fill the arrays in loadRatios; -1.0f and -2.0f are markers
                // rather than real width-to-height ratios.
                icon.setImageResource(R.drawable.selector_ratio_full);
            } else if (ratio == 9.0f / 16.0f) {
                icon.setImageResource(R.drawable.selector_ratio_916);
            } else if (ratio == 3.0f / 4.0f) {
                icon.setImageResource(R.drawable.selector_ratio_34);
            } else if (ratio == 4.0f / 3.0f) {
                icon.setImageResource(R.drawable.selector_ratio_43);
            } else if (ratio == 1.0f) {
                icon.setImageResource(R.drawable.selector_ratio_11);
            } else if (ratio == 16.0f / 9.0f) {
                icon.setImageResource(R.drawable.selector_ratio_169);
            } else if (ratio == -2.0f) {
                // 圆形比例的icon
                icon.setImageResource(R.drawable.selector_ratio_circle);
            }

            // 设定当前背景的选中效果
            icon.setSelected(selectedIndex == position);

            // 每个Item控制与左右的间隙
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Half the margin goes on each side, so two neighbouring rows end up itemMargin apart.
            lp.leftMargin = lp.rightMargin = (int) (itemMargin / 2.0f);
            itemView.setLayoutParams(lp);

            itemView.setOnClickListener(v -> onItemClick(position, ratio, v));
        }

        /**
         * Tapping the already selected row does nothing; without a listener, no tap changes the
         * selection.
         */
        private void onItemClick(int position, float ratio, View v) {
            // 当前选中和点击的不一样时
            if (selectedIndex != position) {
                // 默认选中点击的位置
                if (listener != null && listener.onClickRatio(position, ratio, true)) {
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            }
        }
    }

    private float[] ratios;
    private OnRatioClickListener listener;
    private int itemMargin;
    /**
     * -1 means nothing is selected.
     */
    private int selectedIndex = -1;

    // 设置点击监听
    public void setListener(OnRatioClickListener listener) {
        this.listener = listener;
    }

    // 设置选中
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    // 加载资源列表
    public void loadRatios(boolean includeFree) {
        // includeFree inserts 9:16 at index 1, so the indexes of the later ratios differ between
        // the two lists.
        // Keep the selection on the same ratio when the list changes.
        boolean hadSelection = ratios != null && selectedIndex >= 0 && selectedIndex < ratios.length;
        float selected = hadSelection ? ratios[selectedIndex] : 0.0f;
        if (includeFree) {
            ratios = new float[]{-1.0f, 9.0f / 16.0f, 3.0f / 4.0f, 4.0f / 3.0f, 1.0f, 16.0f / 9.0f};
        } else {
            ratios = new float[]{-1.0f, 3.0f / 4.0f, 4.0f / 3.0f, 1.0f, 16.0f / 9.0f};
        }
        // With a previous selection, the index is looked up by value: 3:4 at index 2 moves to
        // index 1 when 9:16 is dropped, and the index becomes -1 if the value is absent. Without a
        // previous selection, an index past the new end is reset to -1.
        if (ratios != null && (hadSelection || selectedIndex >= ratios.length)) {
            selectedIndex = -1;
            for (int i = 0; hadSelection && i < ratios.length; i++) {
                if (ratios[i] == selected) {
                    selectedIndex = i;
                }
            }
        }

        // 去掉gap的间隙总宽度
        int gap = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(30.0f) * 2);
        // 去掉左右两个gap剩下的就是每个Item平均的可用中间距
        gap -= ScreenUtils.dpToPx(30.0f) * ratios.length;
        // 按每个平分下来
        itemMargin = (int) (gap * 1.0f / ratios.length);
        // 间隙最小2
        itemMargin = Math.max(2, itemMargin);

        // With a 1080 px screen and 30 dp at 90 px, six ratios give (1080 - 180 - 540) / 6 = 60 px
        // per row and five give (1080 - 180 - 450) / 5 = 90 px; the refresh rebinds rows with the
        // new icons and margins.
        notifyDataSetChanged();
    }

    // 获取当前选中的比例
    public float getSelectedRatio() {
        // Returns -1 when no ratios are loaded or nothing is selected.
        if (ratios != null && selectedIndex >= 0 && selectedIndex < ratios.length) {
            return ratios[selectedIndex];
        }
        return -1.0f;
    }

    // 通过比例选中某个项目
    public int selectRatio(float ratio) {
        if (ratios == null) {
            return -1;
        }

        int index = -1;
        // Only read after a match has been found, so its starting value never reaches the
        // listener.
        float temp = 1;
        // 找到哪一个和指定上的ratio一样或接近，设置为指定的index
        for (int i = 0; i < ratios.length; i++) {
            // Matches within 0.000001 rather than exactly, so a ratio computed elsewhere still
            // finds its entry.
            if (Math.abs(ratios[i] - ratio) < 0.000001f) {
                index = i;
                temp = ratios[i];
                break;
            }
        }

        // 没找到目标ratio
        if (index == -1) {
            return -1;
        }

        // The index is returned even when the listener refuses, in which case the selection stays
        // unchanged.
        if (listener != null && listener.onClickRatio(index, temp, false)) {
            selectedIndex = index;
            notifyDataSetChanged();
        }

        return index;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ratio_main, parent, false);
        return new RatioHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((RatioHolder) holder).bind(position, ratios[position]);
    }

    @Override
    public int getItemCount() {
        // Zero until loadRatios runs.
        return ratios != null ? ratios.length : 0;
    }

}
