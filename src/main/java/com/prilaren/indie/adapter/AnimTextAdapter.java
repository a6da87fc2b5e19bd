/*
 * Shows animated-text style previews in a RecyclerView. View type 0 inflates the none layout, and
 * view type 1 inflates a preview item. Each preview's AnimateTextView comes from a cache keyed by
 * name and shared by all holders. A click on either kind of item updates the inherited
 * selectedPosition, calls notifyDataSetChanged to redraw the highlights and reports the choice to
 * selectListener. Locked items, which are not free while the user is not VIP, call the
 * VipItemListener instead. setBeans must run before anything appears, since getItemCount returns 0
 * while beans is null.
 */
package com.prilaren.indie.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilaren.indie.bean.AnimTextBean;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.media.animtext.AnimTextViewLoader;
import com.prilaren.indie.media.animtext.AnimateTextView;
import com.prilaren.indie.util.ScreenUtils;
import com.ryzenrise.indie.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Position 0 is a fixed "none" entry, so bean i sits at adapter position i + 1. selectedPosition
 * holds adapter positions.
 */
public class AnimTextAdapter extends SelectableAdapter<AnimTextBean> {

    private List<AnimTextBean> beans;
    /**
     * Side length in pixels of the square that each preview is laid out in. bindItem also scales
     * the preview to fit this size.
     */
    private int itemSize = ScreenUtils.dpToPx(60.0F);
    /**
     * Filled lazily by getView, so each style name gets one AnimateTextView that is reused across
     * rebinds and holders.
     */
    private Map<String, AnimateTextView> viewCache;
    private VipItemListener listener;

    public void setBeans(List<AnimTextBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    public void setListener(VipItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_animtext_view, parent, false);
            return new AnimTextAdapter.ViewItemHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_animtext_none, parent, false);
        return new AnimTextAdapter.NoneItemHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewItemHolder) {
            ((ViewItemHolder) holder).bindItem(position, beans.get(position - 1));
        } else if (holder instanceof NoneItemHolder) {
            ((NoneItemHolder) holder).bindPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the none entry. A null list shows nothing at all, not even the none
        // entry.
        return beans == null ? 0 : beans.size() + 1;
    }

    public void releaseViews() {
        // There is nothing to stop until getView has created the cache. Views stay cached after
        // their animations stop.
        if (viewCache == null) {
            return;
        }
        for (Map.Entry<String, AnimateTextView> entry : viewCache.entrySet()) {
            entry.getValue().stopAnimation();
        }
    }

    public AnimateTextView getView(String viewName, int position, Context context) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        // position 0 is the "none" item, so beans are offset by one
        if (viewCache.get(viewName) == null && position - 1 < beans.size() && position >= 0) {
            // For example, position 3 loads beans.get(2). The viewName passed in must match that
            // bean's name, or later lookups under the same key will miss.
            AnimateTextView view = AnimTextViewLoader.createView(context, beans.get(position - 1).viewName);
            viewCache.put(viewName, view);
        }
        return viewCache.get(viewName);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 0, the none layout. Every other position uses the preview
        // layout.
        return position == 0 ? 0 : 1;
    }

    class NoneItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_mask)
        ImageView maskView;
        @BindView(R.id.view_mask_bg)
        View maskBgView;

        public NoneItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindPosition(int position) {
            // The "none" highlight shows only while selectedPosition is 0.
            int visible = selectedPosition != 0 ? View.GONE : View.VISIBLE;
            maskView.setVisibility(visible);
            maskBgView.setVisibility(visible);

            // The listener is replaced on every bind so that it captures the current position.
            itemView.setOnClickListener(v -> onItemClick(position, v));
        }

        private void onItemClick(int position, View v) {
            // Clicking the none entry while it is already selected does nothing: no refresh and no
            // callback.
            if (selectedPosition == 0) {
                return;
            }

            selectedPosition = 0;
            notifyDataSetChanged();

            if (selectListener != null) {
                // For the none entry, the listener receives null as the bean.
                selectListener.onSelect(position, null);
            }
        }
    }

    class ViewItemHolder extends RecyclerView.ViewHolder {
        private ImageView vipIcon;
        private ImageView selectedIcon;
        private View maskView;
        private View maskBgView;
        private FrameLayout container;

        public ViewItemHolder(@NonNull View itemView) {
            super(itemView);
            vipIcon = itemView.findViewById(R.id.iv_menu_vip);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
            maskView = itemView.findViewById(R.id.view_mask);
            maskBgView = itemView.findViewById(R.id.view_mask_bg);
            container = itemView.findViewById(R.id.fl_show);
        }

        public void bindItem(int position, AnimTextBean bean) {
            // The VIP badge shows only on items that are not free while the user lacks VIP.
            vipIcon.setVisibility(bean.free || Billing.isVip ? View.GONE : View.VISIBLE);
            // The tick and both masks share one visibility. INVISIBLE keeps their layout space,
            // unlike the GONE used by the none entry.
            int vis = (position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
            selectedIcon.setVisibility(vis);
            maskView.setVisibility(vis);
            maskBgView.setVisibility(vis);

            // container
            container.removeAllViews();
            container.setBackgroundColor(0xff000000);
            AnimateTextView view = getView(bean.viewName, position, itemView.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemSize, itemSize);
            params.gravity = Gravity.CENTER;
            // A cached view may still be attached to another holder's container, and a View can
            // have only one parent. So that container is emptied before the view is added here.
            if ((ViewGroup) view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
            container.addView(view, params);

            view.setText(bean.displayName);
            // Style id 44 gets black text, and every other style gets white.
            view.setTextColor(bean.id != 44 ? 0xffffffff : 0xff000000);
            // One factor is applied to both axes, so the preview's reported width maps onto
            // itemSize and its proportions are kept.
            float scale = itemSize / view.getViewWidth();
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.startAnimation();

            // click
            bindClick(position, bean);
        }

        private void bindClick(int position, AnimTextBean bean) {
            itemView.setOnClickListener(v -> onItemClick(bean, position, v));
        }

        private void onItemClick(AnimTextBean bean, int position, View v) {
            // Locked items only notify the VIP listener, and the selection stays unchanged.
            if (!bean.free && !Billing.isVip) {
                if (listener != null) {
                    listener.onClickVipItem();
                }
                return;
            }

            // Clicking the current selection again skips both the callback and the refresh.
            if (selectedPosition == position) {
                return;
            }

            // Unlike the "none" item, this callback runs before selectedPosition changes, so it still
            // sees the old selection.
            if (selectListener != null) {
                selectListener.onSelect(position, bean);
            }

            selectedPosition = position;
            // Rebinding every row moves the tick and masks to the new position and clears them
            // from the old one.
            notifyDataSetChanged();
        }
    }
}
