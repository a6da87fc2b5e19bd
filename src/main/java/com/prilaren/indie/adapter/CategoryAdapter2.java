/*
 * Shows a horizontal-style list of music categories in a RecyclerView and tracks which one is
 * selected. Selection can change three ways: a tap on a row, selectCategory (which also notifies
 * selectListener), or selectCategorySilently (which does not). Each way moves selectedPosition and
 * redraws both the old and new rows, so bind can restyle them. selectedPosition and selectListener
 * belong to the SelectableAdapter base. setCategories must be called before the adapter has rows;
 * until then getItemCount reports zero.
 */
package com.prilaren.indie.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.bean.LibMusicCategory;
import com.ryzenrise.indie.R;

import java.util.List;

public class CategoryAdapter2 extends SelectableAdapter<LibMusicCategory> {
    private List<LibMusicCategory> categories;
    /**
     * Remembers the row selected before the last change so that row can be redrawn in its
     * unselected style; it starts at -1.
     */
    private int previousSelected = -1;

    public void setCategories(List<LibMusicCategory> categories) {
        this.categories = categories;
    }

    /**
     * Positions outside 0..size-1, or a null list, are ignored. Otherwise the old and new rows are
     * redrawn and the listener gets the new position and category. Unlike a tap, this runs even
     * when the position is already selected.
     */
    public void selectCategory(int position) {
        if (categories == null || categories.size() <= position || position < 0) return;

        previousSelected = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(previousSelected);
        if (selectListener != null) {
            selectListener.onSelect(position, categories.get(position));
        }
    }

    /**
     * Same bounds check and redraw as selectCategory, but selectListener is not called, so callers
     * can sync the UI without triggering their own selection handler.
     */
    public void selectCategorySilently(int position) {
        if (categories == null || categories.size() <= position || position < 0) return;

        previousSelected = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(previousSelected);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_libmusic_category, parent, false);
        // View type 0 comes only from position 0 (see getItemViewType). Both types inflate the
        // same layout.
        if (viewType == 0) {
            return new CategorySelectViewHolder(item);
        }
        return new CategoryViewHolder(item);
    }

    /**
     * The cast works for both view types because CategorySelectViewHolder extends
     * CategoryViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CategoryViewHolder) holder).bind(categories.get(position), position);
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView lineView;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_category);
            lineView = itemView.findViewById(R.id.iv_line);
        }

        public void bind(LibMusicCategory category, int position) {
            nameView.setText(category.getCategory());
            // The selected row gets opaque black text and a visible underline. Every other row
            // gets grey text with the line removed (GONE), so recycled views never keep a stale
            // highlight.
            if (selectedPosition == position) {
                nameView.setTextColor(Color.parseColor("#ff000000"));
                lineView.setVisibility(View.VISIBLE);
            } else {
                nameView.setTextColor(Color.parseColor("#ff999999"));
                lineView.setVisibility(View.GONE);
            }
            bindClick(category, position);
        }

        protected void bindClick(LibMusicCategory category, int position) {
            itemView.setOnClickListener((v) -> {
                onCategoryClicked(position, category, v);
            });
        }

        /**
         * Tapping the row that is already selected does nothing. Otherwise the selection moves,
         * both affected rows rebind, and the listener is told.
         */
        private void onCategoryClicked(int position, LibMusicCategory category, View v) {
            if (selectedPosition == position) return;
            previousSelected = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
            notifyItemChanged(previousSelected);
            if (selectListener != null) {
                selectListener.onSelect(position, category);
            }
        }
    }

    /**
     * Used only for the first row. Its tap handler repeats the base class's steps on its own
     * private copy of the method.
     */
    class CategorySelectViewHolder extends CategoryViewHolder {

        public CategorySelectViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        protected void bindClick(LibMusicCategory category, int position) {
            itemView.setOnClickListener((v) -> {
                onCategoryClicked(position, category, v);
            });
        }

        private void onCategoryClicked(int position, LibMusicCategory category, View v) {
            if (selectedPosition == position) return;
            previousSelected = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
            notifyItemChanged(previousSelected);
            if (selectListener != null) {
                selectListener.onSelect(position, category);
            }
        }
    }

}
