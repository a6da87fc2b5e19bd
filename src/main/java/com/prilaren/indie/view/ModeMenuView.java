/*
 * Horizontal, snapping mode switcher with a video label and a photo label, each with a blank
 * spacer on its outer side, so that scrolling to either end centres one label. The adapter builds
 * one view per position: positions 0 and 3 are spacers sized from the parent width, and positions
 * 1 and 2 are text labels styled from selectedIndex and the colour fields. selectVideo and
 * selectPhoto scroll to the matching spacer, set selectedIndex and post a rebind. The scroll
 * listener reports whichever end spacer becomes fully visible to the MenuItemClickListener, and
 * when scrolling stops it pulls a half-way position back to the current selection.
 */
package com.prilaren.indie.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.util.ScreenUtils;
import com.ryzenrise.indie.R;

public class ModeMenuView extends RecyclerView {

    /**
     * Array order is tied to layout: indices 0 and 3 must stay blank spacers and 1 and 2 the video
     * and photo labels, because selectedIndex, the scroll targets 0 and 3, isVideoItem and
     * isPhotoItem all use these fixed indices. The strings are read from resources during field
     * initialisation, after the superclass constructor has run.
     */
    public String[] menuItems = {"", getResources().getString(R.string.menue_video), getResources().getString(R.string.menue_photo), ""};

    private MenuAdapter adapter;

    private Paint paint;
    private int unselectedColor = Color.parseColor("#CAC5CB");
    private int selectedColor = Color.parseColor("#ffffff");
    /**
     * 1 means video and 2 means photo; it indexes menuItems and is compared with adapter positions
     * when labels are bound.
     */
    private int selectedIndex = 1;

    private float shadowRadius = 2;

    /**
     * While false, touches on the strip and taps on labels are not acted on.
     */
    private boolean responseEnabled = true;

    public ModeMenuView(Context context) {
        this(context, null);
    }

    public ModeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModeMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // State saving is off, so the scroll position is not restored through the saved instance
        // state.
        setSaveEnabled(false);
        init();
    }

    private void init() {
        // The scroll listener casts the layout manager to LinearLayoutManager, so any replacement
        // must extend it.
        setLayoutManager(new SmoothLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new MenuAdapter();
        setAdapter(adapter);

        paint = new Paint();
        paint.setTextSize(20);
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        setupScrollListener();
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Velocities are halved so a swipe travels less far; for example, 4000 px/s becomes 2000.
        return super.fling((int) (velocityX * 0.5F), (int) (velocityY * 0.5F));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false declines the gesture, so no drag or fling starts while responses are
        // disabled.
        if (!responseEnabled) {
            return false;
        }
        return super.onTouchEvent(e);
    }

    public void setResponse(boolean responseEnabled) {
        this.responseEnabled = responseEnabled;
    }

    public boolean isVideoItem(String type) {
        // Compares against the localized label text, so callers must pass the same string that the
        // listener delivered.
        return menuItems[1].equals(type);
    }

    public boolean isPhotoItem(String type) {
        return menuItems[2].equals(type);
    }

    public void selectVideo() {
        // Position 0 is the left spacer; bringing it fully into view centres the video label and
        // makes onScrolled report video.
        smoothScrollToPosition(0);
        selectedIndex = 1;
        // The rebind is posted to the UI thread's queue and restyles both labels from the new
        // selectedIndex.
        post(() -> refreshVideoSelection());
    }

    private void refreshVideoSelection() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void selectPhoto() {
        // Position 3 is the right spacer; bringing it fully into view shows the photo label and
        // makes onScrolled report photo.
        smoothScrollToPosition(3);
        selectedIndex = 2;
        post(() -> refreshPhotoSelection());
    }

    private void refreshPhotoSelection() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both strings go through Color.parseColor, which throws IllegalArgumentException for an
     * unrecognised colour. If only the second string fails, the first colour has already been
     * assigned.
     */
    public void setColors(String selectedColorStr, String unselectedColorStr) {
        selectedColor = Color.parseColor(selectedColorStr);
        unselectedColor = Color.parseColor(unselectedColorStr);
        post(() -> refreshColors());
    }

    private void refreshColors() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    public void setShadow(boolean yes) {
        // No rebind is triggered here, so the new radius shows only when labels are next bound,
        // for example after selectVideo, selectPhoto or setColors.
        shadowRadius = yes ? 2 : 0;
    }

    private void setupScrollListener() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Once scrolling stops, a position where neither spacer is fully visible is
                // snapped to the end that matches selectedIndex, so the strip never rests between
                // the two labels.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                    int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (firstVisiblePosition == 0 || lastVisiblePosition == 3) {
                        return;
                    }
                    smoothScrollToPosition(selectedIndex == 1 ? 0 : 3);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Runs on every scroll step, so the listener can be called repeatedly for the same
                // item while an end spacer stays fully visible. Unlike onItemClicked, it checks
                // neither selectedIndex nor responseEnabled.
                if (firstVisiblePosition == 0) {
                    if (clickListener != null)
                        clickListener.clickMenuItem(menuItems[1]);
                } else if (lastVisiblePosition == 3) {
                    if (clickListener != null)
                        clickListener.clickMenuItem(menuItems[2]);
                }
            }
        });
    }

    public void setClickMenuItemListener(MenuItemClickListener clickMenuItemListener) {
        this.clickListener = clickMenuItemListener;
    }

    private MenuItemClickListener clickListener;

    /**
     * Receives the label text of the item chosen, either by a tap or by scrolling to an end.
     */
    public interface MenuItemClickListener {
        void clickMenuItem(String menuItem);
    }

    private class MenuAdapter extends Adapter {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View types equal positions, so each position gets its own holder; the first and last
            // positions become spacers.
            if (viewType == 0 || viewType == menuItems.length - 1) {
                View emptyView = new View(getContext());
                // The spacer width centres the adjacent label, since 27dp is half of the 50dp
                // label plus its 2dp margin. With a parent measured at 1080 px and 27dp converting
                // to 81 px, the spacer is 540 - 81 = 459 px. This relies on the parent already
                // being measured when the holder is created.
                int width = (int) (parent.getMeasuredWidth() / 2F - ScreenUtils.dpToPx(23F + 4F));
                emptyView.setLayoutParams(new LayoutParams(width, parent.getMeasuredHeight()));
                return new EmptyViewHolder(emptyView);
            }
            LinearLayout linearLayout = new LinearLayout(getContext());
            return new MenuItemViewHolder(linearLayout);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            // Non-recyclable holders are not put back in the shared pool for reuse at other
            // positions.
            viewHolder.setIsRecyclable(false);
            if (viewHolder instanceof MenuItemViewHolder) {
                ((MenuItemViewHolder) viewHolder).bind(position);
            }
        }

        @Override
        public int getItemCount() {
            return menuItems != null ? menuItems.length : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }

    private class EmptyViewHolder extends ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class MenuItemViewHolder extends ViewHolder {

        private TextView tv;

        public MenuItemViewHolder(@NonNull LinearLayout linearLayout) {
            super(linearLayout);
        }

        /**
         * Each call creates a new TextView and appends it to the holder's LinearLayout, sizes the
         * item to 50 by 50 dp, and styles the text by comparing position with selectedIndex.
         */
        public void bind(int position) {
            tv = new TextView(itemView.getContext());
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ((LinearLayout) itemView).addView(tv, tvParams);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(50), ScreenUtils.dpToPx(50));
            // Margins differ by label: the video label gets 2dp on the left and 2dp on the right,
            // and the photo label 3dp on the left and none on the right.
            layoutParams.leftMargin = position == 1 ? ScreenUtils.dpToPx(2) : ScreenUtils.dpToPx(3);
            layoutParams.rightMargin = position == 2 ? 0 : ScreenUtils.dpToPx(2);
            layoutParams.gravity = Gravity.CENTER;
            itemView.setLayoutParams(layoutParams);

            ((LinearLayout) itemView).setGravity(Gravity.CENTER);

            tv.setText(menuItems[position]);
            tv.setTextSize(12);
            tv.setPadding(1, 1, 1, 1);

            try {
                // The selected label is bold in selectedColor; the other label is regular in
                // unselectedColor.
                tv.setTypeface(selectedIndex == position ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.DEFAULT);
                tv.setTextColor(selectedIndex == position ? selectedColor : unselectedColor);
                // Only Resources.NotFoundException is caught here, and it is just logged.
                tv.setShadowLayer(shadowRadius, 1, 1, Color.parseColor("#373737"));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            itemView.setOnClickListener(v -> onItemClicked(position, v));
        }

        private void onItemClicked(int position, View view) {
            // Nothing happens for a tap on the label that is already selected, a tap while
            // responses are off, or a missing listener. selectedIndex is not changed here, only by
            // selectVideo or selectPhoto.
            if (selectedIndex != position && responseEnabled && clickListener != null) {
                clickListener.clickMenuItem(menuItems[position]);
            }
        }
    }
}
