/*
 * Forwards a click to CategoryAdapter2.CategoryViewHolder.handleCategoryClick with the holder, int
 * and LibMusicCategory captured at construction, and the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

import com.prilaren.indie.bean.LibMusicCategory;

public final class CategoryItemClickListener implements View.OnClickListener {
    /**
     * Targets CategoryAdapter2, not CategoryAdapter; CategorySelectClickListener calls a handler
     * of the same name on CategorySelectViewHolder.
     */
    private final CategoryAdapter2.CategoryViewHolder categoryViewHolder;
    private final int i;
    private final LibMusicCategory libMusicCategory;

    public CategoryItemClickListener(CategoryAdapter2.CategoryViewHolder categoryViewHolder, int i, LibMusicCategory libMusicCategory) {
        this.categoryViewHolder = categoryViewHolder;
        this.i = i;
        this.libMusicCategory = libMusicCategory;
    }

    @Override
    public final void onClick(View view) {
        CategoryAdapter2.CategoryViewHolder.handleCategoryClick(this.categoryViewHolder, this.i, this.libMusicCategory, view);
    }
}
