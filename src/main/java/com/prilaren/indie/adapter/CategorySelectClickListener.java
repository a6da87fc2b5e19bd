/*
 * Forwards a click to CategoryAdapter2.CategorySelectViewHolder.handleCategoryClick, passing the
 * captured holder, int and LibMusicCategory, then the clicked view.
 */
package com.prilaren.indie.adapter;

import android.view.View;

import com.prilaren.indie.bean.LibMusicCategory;

public final class CategorySelectClickListener implements View.OnClickListener {
    private final CategoryAdapter2.CategorySelectViewHolder categorySelectViewHolder;
    private final int i;
    private final LibMusicCategory libMusicCategory;

    public CategorySelectClickListener(CategoryAdapter2.CategorySelectViewHolder categorySelectViewHolder, int i, LibMusicCategory libMusicCategory) {
        this.categorySelectViewHolder = categorySelectViewHolder;
        this.i = i;
        this.libMusicCategory = libMusicCategory;
    }

    @Override
    public final void onClick(View view) {
        // This mirrors CategoryItemClickListener argument for argument; only the holder type and
        // handler differ, so a signature change to either handler needs its own listener updated.
        CategoryAdapter2.CategorySelectViewHolder.handleCategoryClick(this.categorySelectViewHolder, this.i, this.libMusicCategory, view);
    }
}
