/*
 * Forwards a click to CategoryAdapter.CategoryViewHolder.handleItemClick, passing the holder, int
 * and Category captured at construction, then the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

import com.prilaren.indie.bean.Category;

public final class CategoryAdapterClickListener implements View.OnClickListener {
    private final CategoryAdapter.CategoryViewHolder categoryViewHolder;
    private final int i;
    private final Category category;

    public CategoryAdapterClickListener(CategoryAdapter.CategoryViewHolder categoryViewHolder, int i, Category category) {
        this.categoryViewHolder = categoryViewHolder;
        this.i = i;
        this.category = category;
    }

    @Override
    public final void onClick(View view) {
        // The Category passed is the construction-time instance, so a holder rebound without a new
        // listener still reports the earlier Category.
        CategoryAdapter.CategoryViewHolder.handleItemClick(this.categoryViewHolder, this.i, this.category, view);
    }
}
