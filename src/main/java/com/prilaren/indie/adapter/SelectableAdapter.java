package com.prilaren.indie.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the list adapters that keep one selected row (selectedPosition, -1 = none) and tell one
 * listener which item was picked. Subclasses redraw and call selectListener themselves.
 */
public abstract class SelectableAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemSelectListener<T> {
        void onSelect(int position, T item);
    }

    protected int selectedPosition = -1;
    protected OnItemSelectListener<T> selectListener;

    public void setSelectListener(OnItemSelectListener<T> selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Moves the selection and redraws the old and the new row; the listener is not called.
     */
    public void selectPosition(int position) {
        int last = selectedPosition;
        selectedPosition = position;
        // -1 clears the selection, and only rows that exist are redrawn.
        if (last >= 0) {
            notifyItemChanged(last);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public boolean isSelected(int position) {
        return selectedPosition == position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Sets the selection without calling the listener and redraws the whole list.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Position of the row that leads back out of an opened group; adapters without groups have
     * none.
     */
    public int getReturnItemPosition() {
        return RecyclerView.NO_POSITION;
    }
}
