/*
 * Shows a carousel of image-and-caption pages that appears to loop. getItemCount reports 1000 rows
 * whenever at least one item exists. Each position maps to items[position % size]. addItem does
 * not call notify, so items should be added before the adapter is attached, or the caller must
 * notify.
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

public class VipImageAdapter extends RecyclerView.Adapter {
    /**
     * The capacity of 6 only presizes the list; addItem can add more.
     */
    private List<ImageItem> items = new ArrayList<>(6);

    public void addItem(int resId, String tip){
        ImageItem item = new ImageItem();
        item.resId = resId;
        item.text = tip;
        items.add(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vip_image, parent, false);
        return new ImageViewHolder(view);
    }

    /**
     * Row index wraps around the item list; with 3 items, position 7 gives 7 % 3 = 1, the second
     * item.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ImageViewHolder) holder).bind(position, items.get(position%items.size()));
    }

    @Override
    public int getItemCount() {
        // A fixed 1000 rows makes the list look endless; returning 0 when empty also keeps the
        // modulo in onBindViewHolder from dividing by zero.
        return (items !=null && items.size()>0) ? 1000 : 0;
    }

    public class ImageItem{
        public int resId;
        public String text;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        private TextView tipView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_show);
            tipView = itemView.findViewById(R.id.tv_tip);

        }

        public void bind(int position, ImageItem item){
            imageView.setImageResource(item.resId);
            tipView.setText(item.text);

        }
    }
}
