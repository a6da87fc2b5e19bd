/*
 * Shows blur presets as selectable thumbnails in a RecyclerView and owns their preview bitmaps.
 * setBlurs supplies the list, and onBindViewHolder draws each row through BlurViewHolder. A tap or
 * selectBlur moves the inherited selection. release empties the adapter and recycles every bitmap
 * it held, so getItemCount reports zero until a new list is set.
 */
package com.prilaren.indie.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.bean.BgBlur;
import com.ryzenrise.indie.R;

import java.util.List;

public class BgBlurAdapter extends SelectableAdapter<BgBlur> {

    private List<BgBlur> blurs;

    /**
     * Only stores the reference and requests no refresh, so rows reflect the new list once the
     * adapter is next notified.
     */
    public void setBlurs(List<BgBlur> blurs) {
        this.blurs = blurs;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg_image, parent, false);
        return new BlurViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BlurViewHolder blurViewHolder = (BlurViewHolder) holder;
        blurViewHolder.bind(position, blurs.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, as left by release, counts as an empty adapter.
        return blurs != null ? blurs.size() : 0;
    }

    class BlurViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ImageView selectedMark;
        private ImageView proMark;
        public BlurViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_show);
            selectedMark = itemView.findViewById(R.id.iv_select);
            proMark = itemView.findViewById(R.id.iv_pro);
        }

        public void bind(int position, BgBlur bgBlur) {
            // A missing or already recycled bitmap is skipped, so a reused row keeps whatever
            // image it showed before.
            if (bgBlur.showBm != null && !bgBlur.showBm.isRecycled()) {
                imageView.setImageBitmap(bgBlur.showBm);
            }
            selectedMark.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
            proMark.setVisibility(View.GONE);

            // The position is captured at bind time, so the listener reports the index this row
            // had when it was last bound.
            itemView.setOnClickListener(v -> onItemClick(position, bgBlur, v));
        }

        private void onItemClick(int position, BgBlur bgBlur, View v) {
            // Unlike the color and category adapters, tapping the already selected blur selects it
            // again and notifies the listener again.
            selectPosition(position);
            if (selectListener != null) {
                selectListener.onSelect(position, bgBlur);
            }
        }
    }

    public void selectBlur(BgBlur bgBlur) {
        if (blurs == null || blurs.size() == 0) {
            return;
        }

        if (bgBlur == null) {
            selectPosition(-1);
            return;
        }

        int position = -1;
        for (int i = 0; i < blurs.size(); i++) {
            BgBlur blur = blurs.get(i);
            // Values are compared with a tolerance of 0.000001 rather than with ==. For example,
            // 0.5 and 0.5000004 differ by 4e-7 and match. The first match wins, and if nothing
            // matches, position stays -1 and the selection is cleared.
            if (Math.abs(blur.value - bgBlur.value) < 0.000001) {
                position = i;
                break;
            }
        }

        selectPosition(position);
    }

    public void release() {
        if (blurs == null) {
            return;
        }
        // The list is detached before its bitmaps are recycled, so getItemCount drops to zero and
        // later binds cannot reach a recycled bitmap through this adapter.
        List<BgBlur> bgBlurs = this.blurs;
        this.blurs = null;
        for (BgBlur bgBlur : bgBlurs) {
            if (bgBlur.showBm != null && !bgBlur.showBm.isRecycled()) {
                bgBlur.showBm.recycle();
            }
        }
    }

}
