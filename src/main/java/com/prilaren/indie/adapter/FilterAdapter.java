/*
 * Drives a RecyclerView list of filters grouped by tag. Each group shows as one head row until it
 * is expanded into a return row followed by all of its members. Whenever the list is non-empty,
 * row 0 is a None entry, and each later adapter position p reads visibleFilters index p - 1.
 * allFilters holds the full ordered list from setData; rebuildVisibleList, expandTag and
 * collapseTag rebuild visibleFilters from it, while selectedTag, selectedFilter and previousFilter
 * carry the open group and the current and prior choice across those rebuilds. Taps and the
 * next/previous methods go through selectFilter and selectItem, which may open a group, start a
 * download, or move the selection and notify listeners.
 */
package com.prilaren.indie.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilaren.googleanalysis.AnalyticsTracker;
import com.prilaren.indie.bean.Category;
import com.prilaren.indie.bean.Filter;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.NewResourceManager;
import com.prilaren.indie.manager.ResourceManager;
import com.prilaren.indie.util.ScreenUtils;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.util.download.DownloadState;
import com.prilaren.indie.util.download.ImageLoader;
import com.ryzenrise.indie.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterAdapter extends SelectableAdapter<Filter> {


    /**
     * Eight group colours, handed out in turn by rebuildVisibleList, so the ninth group wraps back
     * to the first colour.
     */
    private String[] colors = {
            "#6e81cd", "#46bfa3", "#ff7f6e", "#f9cd57", "#ff7481", "#4892c6", "#8b5cd1", "#e258a3",
    };

    /**
     * Every filter in the order given to setData; each rebuild of visibleFilters starts from this
     * list.
     */
    private List<Filter> allFilters;
    /**
     * Rows after the None row: one head per collapsed tag, or, for the open tag, a return
     * placeholder followed by each member.
     */
    private List<Filter> visibleFilters;
    /**
     * Maps a tag to true when at least one filter with that tag is free; tags with no free filter
     * have no entry.
     */
    private HashMap<String, Boolean> freeTags;

    /**
     * Null means the None row is the current choice.
     */
    private Filter selectedFilter;
    private Filter previousFilter;
    private SelectionListener listener;

    private Category<Filter> category;

    private boolean shootingMode;

    /**
     * Replaces the data and shows every group collapsed. freeTags is recreated here first because
     * rebuildVisibleList writes into it.
     */
    public void setData(List<Filter> filters, boolean shootingMode, Category<Filter> category) {
        this.allFilters = filters;
        this.freeTags = new HashMap<>();

        rebuildVisibleList();
        notifyDataSetChanged();

        this.shootingMode = shootingMode;
        this.category = category;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * position indexes visibleFilters directly, without the None offset; the filter's group is
     * opened only when it is not already open.
     */
    public void toggleAt(int position) {
        if (visibleFilters == null) return;
        Filter filter = this.visibleFilters.get(position);
        if (filter == null) return;
        if (isTagCollapsed(filter)) {
            toggleTagExpansion(filter);
        }
    }

    /**
     * Builds the collapsed list by keeping the first filter of each tag, and assigns colours.
     * iconIndex grows once per new tag, and every filter takes the colour at that index modulo 8.
     * For tags A, A, B, both A filters get the first colour and B gets the second; a tag that
     * reappears after another tag takes the later index's colour. Head rows also get their
     * new-group flag here.
     */
    public void rebuildVisibleList() {
        visibleFilters = new ArrayList<>();
        Map<String, Boolean> foundGroup = new HashMap<>();

        int iconIndex = -1;
        for (Filter filter : allFilters) {
            if (filter.free) {
                freeTags.put(filter.tag, true);
            }

            if (foundGroup.get(filter.tag) == null) {
                iconIndex++;
                filter.newPublish = NewResourceManager.isNewFilterGroup(filter.tag);
                visibleFilters.add(filter);
                foundGroup.put(filter.tag, true);
            }
            filter.colorString = colors[iconIndex % colors.length];
        }
    }

    /**
     * Returns the filter that is offset places from the selection in allFilters, ignoring
     * grouping. With nothing selected, a positive offset gives the first filter. Example: with
     * five filters and the last one selected, offset 1 gives index 5, which is out of range, so
     * the result is null. The result is also null when the selection is not found in allFilters.
     */
    public Filter getAdjacentFilter(int offset) {
        if (allFilters == null || allFilters.size() == 0) {
            return null;
        }

        if (selectedFilter == null) {
            if (offset > 0) {
                return allFilters.get(0);
            } else {
                return null;
            }
        }

        for (int i = 0; i < allFilters.size(); i ++) {
            if (isSelectedLut(allFilters.get(i))) {
                int newTagIndex = i + offset;
                if (newTagIndex >= 0 && newTagIndex < allFilters.size()) {
                    return allFilters.get(newTagIndex);
                }
                return null;
            }
        }

        return null;
    }

    /**
     * Returns the first filter in allFilters that has this tag, which is the group's head.
     */
    private Filter findFilterByTag(String tag) {
        if (TextUtils.isEmpty(tag) || allFilters == null) {
            return null;
        }
        for (int i = 0; i < allFilters.size(); i++) {
            Filter filter = allFilters.get(i);
            if (tag.equals(filter.tag)) {
                return filter;
            }
        }
        return null;
    }

    /**
     * Returns the adapter position of the filter, counting the None row. If the filter is not
     * visible, it falls back to the last visible row with its tag: with collapsed rows [A1, B1], a
     * query for B3 gives 2, the B head. Returns 0, the None row, for null input or when no row
     * matches.
     */
    public int positionOf(Filter filter) {
        if (filter == null || visibleFilters == null) {
            return 0;
        }

        int lastGroupPosition = 0;
        for (int i = 0; i < visibleFilters.size(); i++) {
            Filter listFilter = visibleFilters.get(i);
            if (isSameFilter(listFilter, filter)) {
                // 注意加NoneItem坑位
                return i + 1;
            }
            // 记录下这个group出现的位置
            if (listFilter.tag.equals(filter.tag)) {
                lastGroupPosition = i + 1;
            }
        }

        // 这个组没开
        return lastGroupPosition;
    }

    private int previousPosition() {
        return positionOf(previousFilter);
    }

    /**
     * Matches by lutImage and tag rather than by identity, so an equal copy of the selected filter
     * also counts as selected.
     */
    private boolean isSelectedLut(Filter filter) {
        return selectedFilter != null && filter != null
                && selectedFilter.lutImage.equals(filter.lutImage)
                && selectedFilter.tag.equals(filter.tag);
    }

    /**
     * Does the same test, but checks the first argument's fields for null, so it accepts a null
     * selectedFilter.
     */
    private boolean isSameFilter(Filter filter, Filter other) {
        return filter != null && other != null
                && filter.tag != null && filter.lutImage != null
                && filter.lutImage.equals(other.lutImage)
                && filter.tag.equals(other.tag);
    }

    /**
     * Puts the prior choice back and redraws the whole list, because its row may be anywhere.
     */
    public void restorePrevious() {
        this.selectedFilter = previousFilter;
        notifyDataSetChanged();
    }

    /**
     * Selects the tag's head through selectFilter and, when that reports success, returns the
     * head's adapter position after any expansion. Returns -1 when no filter has that tag.
     */
    public int positionOfTag(String tag) {
        Filter filter = findFilterByTag(tag);
        if (filter == null) {
            return -1;
        }

        if (selectFilter(filter)) {
            int filterPosition = positionOf(filter);
            return filterPosition;
        }
        return -1;
    }

    /**
     * Moves the selection one step forward in allFilters and reports whether anything happened.
     * Returns false when the list is empty or the last filter is already selected; with nothing
     * selected, it selects the first filter.
     */
    public boolean hasNext() {
        if (allFilters == null || allFilters.size() == 0) {
            return false;
        }

        if (isSameFilter(selectedFilter, allFilters.get(allFilters.size() - 1))) {
            return false;
        }

        return selectFilter(getAdjacentFilter(1));
    }

    /**
     * Moves one step back. From the first filter the lookup gives null, which selectFilter turns
     * into choosing None, so the call still returns true; a further call, with None already
     * chosen, returns false.
     */
    public boolean hasPrevious() {
        if (allFilters == null || allFilters.size() == 0) {
            return false;
        }

        return selectFilter(getAdjacentFilter(-1));
    }

    /**
     * 如果虚拟选中到了None实例的视图， 则选中None视图
     * @return 只要返回true，则表示该选中已执行，空资源也算执行（不代表不显示）
     */
    private boolean selectFilter(Filter filter) {
        // A null target means the None row. It is chosen only when a filter was selected before,
        // and both row 0 and the old row are then redrawn.
        if (filter == null) {
            // none
            if (selectedFilter != null) {
                previousFilter = selectedFilter;
                selectedFilter = null;
                notifyItemChanged(0);
                notifyItemChanged(previousPosition());

                if (selectListener != null) {
                    selectListener.onSelect(0, selectedFilter);
                }
                return true;
            }
        }

        // A null target reaches this line only when nothing was selected, so there is nothing to
        // change.
        if (filter == null) return false;

        // Opening the group first makes positionOf below return the row inside the open group
        // rather than the head of a collapsed one.
        if (isTagCollapsed(filter)) {
            toggleTagExpansion(filter);
        }

        int position = positionOf(filter);

        // For free filters or VIP users, a running or restarted download takes the place of the
        // selection and still counts as handled. Paid filters for other users are selected without
        // a download check.
        if (filter.free || Billing.isVip) {
            // 下载资源
            if (startDownloadIfNeeded(position, filter)) {
                return true;
            }
            selectItem(position, filter);
            return true;
        } else {
            selectItem(position, filter);
            return true;
        }
    }

    /**
     * 获取一组的【返回(退回原始状态)】item的位置
     */
    public int getReturnItemPosition() {
        // Returns the adapter position of the open group's return row, or 0 when no group is open
        // or visibleFilters is unset.
        if (visibleFilters == null) return 0;

        for (int i = 0; i < visibleFilters.size(); i ++) {
            Filter filter = visibleFilters.get(i);
            if (filter.tag.equals(selectedTag) && filter.returnItem) {
                // 注意+1
                return i + 1;
            }
        }

        return 0;
    }


    ///////////////////////   Tag Related   //////////////////////////////////////////////////////

    // 展开了的Tag
    private String selectedTag = null;

    // 当前Tag里，第一个Filter实例
    private Filter returnItemFilter;
    // 标记当前Tag里，最后一个Filter实例
    private Filter lastTagFilter;

    // 如果 filter == null, 收起所有， 否则收起其他(如果选中了的话)
    private void toggleTagExpansion(Filter filter) {
        // collapseTag clears selectedTag first, so expandTag never takes its same-tag early return
        // here and always rebuilds. A null filter leaves every group collapsed.
        collapseTag();
        expandTag(filter == null ? null : filter.tag);
    }

    /**
     * @return position指示展开内容的位置(包含返回按钮)，如果找不到，则返回-1
     */
    private int expandTag(String tag) {
        // The tag is already open, so there is nothing to rebuild.
        if (tag != null && tag.equals(selectedTag)) {
            return -1;
        }

        if (visibleFilters == null) {
            return -1;
        }

        // Rebuilds the list in allFilters order. Other tags appear once, through their first
        // filter; the chosen tag appears as a placeholder return row followed by every member.
        // Filters with a null tag are left out. Example: A1, A2, B1, B2 opened on B gives [A1,
        // return(B), B1, B2] and returns 2, the adapter position of the return row. With a null
        // tag no filter matches, which gives the collapsed list.
        visibleFilters.clear();
        returnItemFilter = null;
        lastTagFilter = null;

        Set<String> foundTag = new LinkedHashSet<>();
        int firstSubItemPosition = -1;
        for (int i = 0; i < allFilters.size(); i ++) {
            Filter filter = allFilters.get(i);
            if(filter.tag == null) continue;

            if (filter.tag.equals(tag)) {

                // returnItemFilter was reset above, so the placeholder is added once, before the
                // group's first member, and that member becomes returnItemFilter. The
                // placeholder's lutImage "_" lets reportFilterExposure skip it.
                if (returnItemFilter == null || !returnItemFilter.tag.equals(tag)) {
                    // [返回(退回原始状态)] 的占位资源
                    Filter placeholderRes = new Filter();
                    placeholderRes.lutImage = "_";
                    placeholderRes.showImage = filter.showImage;
                    placeholderRes.tag = filter.tag;
                    placeholderRes.tagZh = filter.tagZh;
                    placeholderRes.colorString = filter.colorString;
                    placeholderRes.returnItem = true;
                    // 放到列表上
                    visibleFilters.add(placeholderRes);

                    returnItemFilter = filter;
                    // The list size after adding the placeholder equals the placeholder's adapter
                    // position, because row 0 is None.
                    firstSubItemPosition = visibleFilters.size();
                }

                // 子项使用该组第一个Filter的颜色
                filter.colorString = returnItemFilter.colorString;

                // An open group no longer shows its new-group badge.
                filter.newPublish = false;
                // 放到列表上
                visibleFilters.add(filter);

                // Overwritten for each member so it ends on the last one, which bind uses for the
                // outer right margin.
                lastTagFilter = filter;
            } else {
                if (!foundTag.contains(filter.tag)) {
                    visibleFilters.add(filter);
                    foundTag.add(filter.tag);
                }
            }
        }
        selectedTag = tag;

        notifyDataSetChanged();

        return firstSubItemPosition;
    }

    private void collapseTag() {
        if (selectedTag == null || visibleFilters == null) {
            return;
        }

        // Removes every visible row with the open tag, including its head and the return row. The
        // group stays absent until expandTag rebuilds the list, which toggleTagExpansion always
        // runs next.
        List<Filter> toRemove = new ArrayList<>();
        int firstCollapsedPosition = -1;
        for (int i = 0; i < visibleFilters.size(); i ++) {
            Filter filter = visibleFilters.get(i);
            if (filter.tag.equals(selectedTag)) {
                if (firstCollapsedPosition == -1) {
                    firstCollapsedPosition = i + 1;
                }
                toRemove.add(filter);
            }
        }
        // Cleared even when no row was removed, so the next expandTag call goes ahead.
        selectedTag = null;

        // firstCollapsedPosition stays -1 only when no row had the tag; in that case no redraw is
        // needed.
        if (firstCollapsedPosition != -1) {
            visibleFilters.removeAll(toRemove);
            notifyDataSetChanged();
        }
    }

    public boolean isTagExpanded(Filter filter) {
        // With no group open, null counts as expanded and any filter counts as not expanded. With
        // a group open, null is not expanded, and a filter is expanded only when it has the open
        // tag.
        if (selectedTag == null && filter == null) {
            return true;
        } else if (selectedTag != null && filter == null) {
            return false;
        } else if (selectedTag != null && filter != null) {
            return selectedTag.equals(filter.tag);
        }
        return false;
    }

    public boolean isTagCollapsed(Filter filter) {
        return !isTagExpanded(filter);
    }

    // 是否是当前Tag里第一个Filter
    private boolean isReturnLut(Filter lut) {
        // Compares lutImage with the group's first member, not with the placeholder, whose
        // lutImage is "_".
        return returnItemFilter != null && returnItemFilter.lutImage.equals(lut.lutImage);
    }

    private boolean isLastTagLut(Filter lut) {
        return lastTagFilter != null && lastTagFilter.lutImage.equals(lut.lutImage);
    }

    public void reportFilterExposure(int pos) {
        // pos is a visibleFilters index, without the None offset. Only members of the open group
        // are logged; the return placeholder, collapsed heads and rows without a tag are skipped.
        // Ampersands in the tag become underscores because the event fields are joined by '&'. The
        // last numeric field is 0 for a free filter and 1 for a paid one. category must already be
        // set through setData.
        if (pos < 0 || pos >= visibleFilters.size()) {
            return;
        }
        Filter filter = visibleFilters.get(pos);
        if (TextUtils.equals(filter.lutImage, "_")) return;
        if (!isTagExpanded(filter)) return;
        if (TextUtils.isEmpty(filter.tag)) return;

        AnalyticsTracker.logEvent(
                "资源中心",
                this.shootingMode ?
                        String.format("indiea&拍摄&滤镜&%s&%s&%s&%d&展示", this.category.displayName, filter.tag.replace("&", "_"), filter.fileName, filter.free ? 0 : 1) : String.format("indiea&编辑&滤镜&%s&%s&%s&%d&展示", this.category.displayName, filter.tag.replace("&", "_"), filter.fileName, filter.free ? 0 : 1), "2.5.0");
    }

    ///////////////////////   ViewHolder   //////////////////////////////////////////////////////

    class NoneHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;

        public NoneHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_show);
        }

        public void bind(int pos) {
            // Highlighted only while no filter is selected.
            iconView.setSelected(selectedFilter == null);
            itemView.setOnClickListener(v -> onNoneClicked(pos, v));
        }

        private void onNoneClicked(int pos, View v) {
            // Tapping None when it is already chosen does nothing.
            if (selectedFilter == null) return;

            previousFilter = selectedFilter;
            selectedFilter = null;

            notifyItemChanged(0);
            // previousPosition reads previousFilter, so previousFilter must be updated first for
            // the old row to be redrawn.
            notifyItemChanged(previousPosition());

            if (selectListener != null) {
                selectListener.onSelect(pos, null);
            }
        }

    }

    /**
     * Row that closes the open group when tapped.
     */
    class ReturnHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameText;

        public ReturnHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_show);
            nameText = itemView.findViewById(R.id.tv_name);
        }

        public void bind(int pos, Filter filter) {
            // Uses the cover stored on the SD card when present, otherwise the cover URL.
            String imagePath = filter.isCoverExistSD() ? filter.getSDCoverPath() : filter.getCoverUrl();
            ImageLoader.forView(itemView).load(imagePath).into(iconView);

            nameText.setBackgroundColor(Color.BLACK);
            nameText.setText(filter.getTag());

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)iconView.getLayoutParams();
            // Gives the icon a fixed 8dp gap below it, the same gap that open member rows get.
            params.bottomMargin = ScreenUtils.dpToPx(8.0f);
            iconView.setLayoutParams(params);

            itemView.setOnClickListener(this::onReturnClicked);
        }

        private void onReturnClicked(View v) {
            // 收起当前组
            toggleTagExpansion(null);
            // Collapses every group first. listener must already be set, because it is called here
            // without a null check.
            listener.onDeselect();
        }
    }

    /**
     * Row for a collapsed head or an open member; the generated ViewBinding fills its views.
     */
    class NormalItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.shadow_bg)
        ImageView shadowBg;

        @BindView(R.id.iv_show)
        ImageView showIv;

        @BindView(R.id.view_mask)
        View maskView;

        @BindView(R.id.iv_select)
        ImageView selectedIv;

        @BindView(R.id.iv_menu_vip)
        ImageView vipIv;

        @BindView(R.id.tv_name)
        TextView nameTv;

        @BindView(R.id.pb_download)
        ProgressBar downloadPb;

        @BindView(R.id.iv_new)
        ImageView newIv;

        public NormalItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int pos, Filter filter) {
            String imagePath = filter.isCoverExistSD() ? filter.getSDCoverPath() : filter.getCoverUrl();
            ImageLoader.forView(itemView).placeholder(R.drawable.shooting_effects_loading)
                    .load(imagePath).into(showIv);

            // Collapsed heads and open members differ in margins, label, selection mask, shadow
            // and badges.
            boolean shouldExpand = isTagExpanded(filter);

            // Horizontal margins in dp. Collapsed heads get 4.5 on both sides. Inside an open
            // group the margin is 1.5, widened to 4.5 on the outer side of the first and last
            // member. For members M1, M2, M3: M1 gets 4.5 left and 1.5 right, M2 gets 1.5 on both
            // sides, and M3 gets 1.5 left and 4.5 right. A one-member group gets 4.5 on both
            // sides.
            float leftSpace = 4.5f;
            float rightSpace = 4.5f;
            if (shouldExpand) {
                leftSpace = 1.5f;
                rightSpace = 1.5f;
                if (isReturnLut(filter)) {
                    leftSpace = 4.5f;
                }
                if (isLastTagLut(filter)) {
                    rightSpace = 4.5f;
                }
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)itemView.getLayoutParams();
            params.leftMargin = ScreenUtils.dpToPx(leftSpace);
            params.rightMargin = ScreenUtils.dpToPx(rightSpace);
            itemView.setLayoutParams(params);

            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams)showIv.getLayoutParams();
            params2.bottomMargin = ScreenUtils.dpToPx(shouldExpand ? 8.0f : 0.0f);
            showIv.setLayoutParams(params2);


            if (shouldExpand) {
                nameTv.setText(filter.getShowName());

                // Falls back to white when the filter has no colour. The same colour tints the
                // mask of the selected member.
                int color = Color.parseColor(filter.colorString != null ? filter.colorString : "#ffffff");
                nameTv.setBackgroundColor(color);

                if (isSelectedLut(filter)) {
                    maskView.setVisibility(View.VISIBLE);
                    maskView.setBackgroundColor(color);
                    selectedIv.setVisibility(View.VISIBLE);
                } else {
                    maskView.setVisibility(View.GONE);
                    maskView.setBackgroundColor(color);
                    selectedIv.setVisibility(View.GONE);
                }

                shadowBg.setVisibility(View.INVISIBLE);
            } else {
                shadowBg.setVisibility(View.VISIBLE);
                nameTv.setText(filter.getTag());

                int color = Color.parseColor(filter.colorString != null ? filter.colorString : "#ffffff");
                nameTv.setBackgroundColor(color);
                maskView.setVisibility(View.GONE);
                selectedIv.setVisibility(View.GONE);
            }

            // The state from ensureFilter drives the progress bar: hidden on success or any other
            // state, shown as running while downloading, and after a failure shown unselected only
            // for open members.
            DownloadState state = ResourceManager.getInstance().ensureFilter(filter);
            if (state == DownloadState.SUCCESS) {
                downloadPb.setVisibility(View.GONE);
                downloadPb.setSelected(false);

            } else if (state == DownloadState.FAIL) {
                downloadPb.setVisibility(isTagCollapsed(filter) ? View.GONE : View.VISIBLE);
                downloadPb.setSelected(false);

            } else if (state == DownloadState.ING) {
                downloadPb.setVisibility(View.VISIBLE);
                downloadPb.setSelected(true);

            } else {
                // none
                downloadPb.setVisibility(View.GONE);
                downloadPb.setSelected(false);

            }

            // The new badge appears only on collapsed heads; expandTag also clears the flag on
            // members when their group opens.
            newIv.setVisibility(filter.newPublish && !shouldExpand ? View.VISIBLE : View.GONE);
            // The VIP badge is hidden for free filters, for VIP users, and for collapsed heads of
            // groups that hold at least one free filter.
            vipIv.setVisibility(filter.free || Billing.isVip || (isTagCollapsed(filter) && isTagFree(filter)) ?
                    View.GONE : View.VISIBLE);

            setItemClickListener(pos, filter);
        }

        private void setItemClickListener(int pos, Filter filter) {
            itemView.setOnClickListener(v -> onItemClicked(filter, pos, v));
        }

        private void onItemClicked(Filter filter, int pos, View v) {
            // Logs the click in the same format as reportFilterExposure, then acts on it. A free
            // or VIP tap on a collapsed head clears the group's new mark and lets selectItem open
            // the group. Inside an open group, a needed download replaces the selection. Paid
            // filters for other users go straight to selectItem.
            AnalyticsTracker.logEvent(
                    "资源中心",
                    shootingMode ?
                            String.format("indiea&拍摄&滤镜&%s&%s&%s&%d&点击", category.displayName, filter.tag.replace("&", "_"), filter.fileName, filter.free ? 0 : 1) : String.format("indiea&编辑&滤镜&%s&%s&%s&%d&点击", category.displayName, filter.tag.replace("&", "_"), filter.fileName, filter.free ? 0 : 1), "2.5.0");

            if (filter.free || Billing.isVip) {
                if (FilterAdapter.this.isTagCollapsed(filter)) {
                    // 点红点
                    NewResourceManager.removeNewFilterGroup(filter.tag);
                    // 选中
                    FilterAdapter.this.selectItem(pos, filter);
                } else {
                    if (!startDownloadIfNeeded(pos, filter)) {
                        FilterAdapter.this.selectItem(pos, filter);
                    }
                }
            } else {
                FilterAdapter.this.selectItem(pos, filter);
            }
        }


    }

    ///////////////////////   Download   //////////////////////////////////////////////////////

    private boolean startDownloadIfNeeded(int pos, Filter filter) {
        // Returns true when a download consumes the tap: it is already running, or it is restarted
        // after a failure and the row is redrawn to show the bar. Any other state returns false,
        // so the caller selects the filter.
        DownloadState state = ResourceManager.getInstance().ensureFilter(filter);
        if (state == DownloadState.ING) {
            return true;
        }

        if (state == DownloadState.FAIL) {
            ResourceManager.getInstance().downloadFilter(filter, (id, current, all, downloadState) -> {
                onDownloadStateChanged(filter, id, current, all, downloadState);
            });
            notifyItemChanged(pos);
            return true;
        }

        return false;
    }

    private void onDownloadStateChanged(Filter filter, String id, long current, long all, DownloadState downloadState) {
        // Progress ticks are ignored; only a final state refreshes the row. The callback may
        // arrive off the main thread, hence runOnMain. The refreshed row is the filter's position
        // when the state arrives.
        if (downloadState != DownloadState.ING) {
            ThreadUtils.runOnMain(() -> {
                refreshItem(positionOf(filter));
            });
        }
    }

    private void refreshItem(int pos) {
        notifyItemChanged(pos);
    }

    private void selectItem(int pos, Filter filter) {
        // Has three outcomes. Tapping the same instance that is already selected inside its open
        // group only repeats the onSelect callback. A filter in a collapsed group opens that group
        // and scrolls to its return row without changing the selection. Otherwise the selection
        // moves, and both the new row and the old row are redrawn.
        if (selectedFilter == filter && isTagExpanded(filter)) {
            if (selectListener != null) {
                selectListener.onSelect(pos, filter);
            }
        } else {
            if (isTagCollapsed(filter)) {
                toggleTagExpansion(filter);
                if (listener != null) {
                    listener.onScrollTo(getReturnItemPosition());
                }
            } else {
                previousFilter = selectedFilter;
                selectedFilter = filter;
                notifyItemChanged(pos);
                notifyItemChanged(previousPosition());

                if (selectListener != null) {
                    selectListener.onSelect(pos, selectedFilter);
                }
            }
        }
    }



    ///////////////////////   RecyclerView   //////////////////////////////////////////////////////

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // View type numbers match getItemViewType: 0 is None, 1 is the return row and 2 is a
        // filter row; any other value returns null.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect_none, parent, false);
            return new NoneHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect_return, parent, false);
            return new ReturnHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);
            return new NormalItemHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Subtracts one from the position to skip the None row when reading visibleFilters.
        if (holder instanceof NoneHolder) {
            ((NoneHolder)holder).bind(position);
        } else if (holder instanceof ReturnHolder) {
            ((ReturnHolder)holder).bind(position, visibleFilters.get(position - 1));
        } else if (holder instanceof NormalItemHolder) {
            ((NormalItemHolder)holder).bind(position, visibleFilters.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // An empty or unset list shows no rows at all, not even None.
        return visibleFilters != null && visibleFilters.size() > 0 ?
                visibleFilters.size() + 1 : 0; // 加1指示none纯色滤镜按钮
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // none资源
            return 0;
        }
        // Only placeholders made by expandTag have returnItem set.
        if (!visibleFilters.get(position - 1).returnItem) {
            return 2;
        } else {
            // 返回(退回原始状态)按钮
            return 1;
        }
    }

    public boolean isTagFree(Filter filter) {
        if (filter == null) return false;
        // Returns false for a null filter or for a tag with no free filter.
        Boolean aBoolean = freeTags.get(filter.tag);
        return aBoolean != null ? aBoolean.booleanValue() : false;
    }

    /**
     * onDeselect follows a tap on the return row; onScrollTo receives an adapter position taken
     * from getReturnItemPosition.
     */
    public interface SelectionListener {
        void onDeselect();
        void onScrollTo(int position);
    }
}
