/*
 * Shows category tabs as a row of selectable text labels, generic over the item type each Category
 * holds. setCategories replaces the list. The theme flag picks text colors and shadow, and the
 * selectable flag gates taps. A user tap and selectCategory both move the inherited selection and
 * report the chosen category. Each bind recomputes color, weight and shadow from the current
 * selection, so changing the theme refreshes every row.
 */
package com.prilaren.indie.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.bean.Category;
import com.ryzenrise.indie.R;

import java.util.List;

public class CategoryAdapter<T> extends SelectableAdapter<Category<T>> {

    private List<Category<T>> categories;
    /**
     * Light theme uses white or light grey text with a shadow, and dark theme uses dark grey text
     * with no shadow.
     */
    private boolean lightTheme = true;
    /**
     * While false, taps on a category are ignored; selectCategory still works.
     */
    private boolean selectable = true;

    public void setCategories(List<Category<T>> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void selectCategory(int position) {
        // An out-of-range index or a missing list is ignored, and the current selection stays as
        // it is.
        if (categories == null || position < 0 || position >= categories.size()) {
            return;
        }

        selectPosition(position);

        // Unlike a tap, this notifies the listener even when the position is already selected and
        // even while taps are disabled.
        if (selectListener != null) {
            selectListener.onSelect(position, categories.get(position));
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        categoryViewHolder.bind(position, categories.get(position));
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
        }

        public void bind(int position, Category<T> category) {
            if (lightTheme) {
                // The selected label is drawn in the stronger color of the theme and in bold.
                nameView.setTextColor(Color.parseColor(isSelected(position) ? "#ffffff" : "#C7C7C7"));
            } else {
                nameView.setTextColor(Color.parseColor(isSelected(position) ? "#393939" : "#666666"));
            }

            int style = isSelected(position) ? Typeface.BOLD : Typeface.NORMAL;

            // A radius of 0 clears the shadow layer on TextView, so the dark theme draws plain
            // text.
            float shadowRadius = lightTheme ? 2f : 0f;
            nameView.setShadowLayer(shadowRadius, 1f, 1f, Color.parseColor("#000000"));
            nameView.setText(category.getDisplayNameByLanguage());
            nameView.setTypeface(null, style);

            bindClick(position, category);
        }

        private void bindClick(int position, Category<T> category) {
            itemView.setOnClickListener(v -> onItemClick(position, category, v));
        }

        private void onItemClick(int position, Category<T> category, View view) {
            // Taps are ignored while selection is disabled or on the tab that is already selected,
            // so the listener hears only real changes caused by the user.
            if (!selectable || isSelected(position)) {
                return;
            }
            selectPosition(position);
            if (selectListener != null) {
                selectListener.onSelect(position, category);
            }
        }
    }

}
