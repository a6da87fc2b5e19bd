/*
 * Drives a RecyclerView of effect thumbnails that shows one entry per tag group at root level.
 * When a group is opened, the adapter replaces that group's single root entry with a synthetic
 * return row followed by the group's effects. Position 0 is a None row, so throughout the class an
 * adapter position is a visibleEffects index plus one. Row taps go through handleSelection, which
 * either opens a collapsed group or moves the selection and reports it. For free or VIP effects,
 * tryDownload runs first and starts any missing resource, and the download callbacks redraw the
 * row on the main thread. setData supplies items, freeTags and the first root list that the other
 * methods read.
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
import com.prilaren.indie.bean.Effect;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.NewResourceManager;
import com.prilaren.indie.manager.ResourceManager;
import com.prilaren.indie.util.ScreenUtils;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.util.download.DownloadState;
import com.prilaren.indie.util.download.ImageLoader;
import com.prilaren.utils.EncryptShaderUtil;
import com.prilaren.utils.FileUtil;
import com.ryzenrise.indie.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EffectAdapter extends SelectableAdapter<Effect> {
    /**
     * Palette cycled by group order in rebuildVisibleList: the n-th distinct tag gets entry n
     * modulo 8, so the ninth group reuses the first entry.
     */
    private String[] tagColors = {"#6e81cd","#46bfa3","#ff7f6e","#f9cd57","#ff7481","#4892c6","#8b5cd1","#e258a3"};

    /**
     * items keeps the input order and is never reordered here; visibleEffects is rebuilt from it
     * by rebuildVisibleList and expandGroup.
     */
    private List<Effect> items,visibleEffects;  //特效完整列表数据源, 可见的列表数据源

    private Effect groupHeader,groupLastEffect;  // 展开组的第一个effect, 展开组的最后一个effect

    private String expandedTag = null;      // 当前展开的tag
    private Effect selectedEffect = null;   // 当前选中的特效
    private Effect previousEffect = null; // 上一个选中的特效
    private SelectionListener selectionListener;

    /**
     * Holds the tags that contain at least one free effect. It is filled only by
     * rebuildVisibleList and recreated by setData, so entries do not carry over between data sets.
     * Root entries use it to hide the VIP badge.
     */
    private HashMap<String,Boolean> freeTags;

    private boolean fromCamera;

    private Category<Effect> category;
    private Map<String, String> tagCache = new HashMap<>();

    /**
     * Clearing expandedTag before the rebuild makes every group start collapsed. freeTags is
     * recreated because rebuildVisibleList only adds to it. selectedEffect and previousEffect are
     * kept, and isSelectedEffect compares by fileName and tag, so a selection can stay highlighted
     * on an equal effect in the new list.
     */
    public void setData(List<Effect> effectList,boolean fromCamera,Category<Effect> category) {
        items = effectList;
        expandedTag = null;
        freeTags = new HashMap<>();
        rebuildVisibleList();
        notifyDataSetChanged();
        this.fromCamera = fromCamera;
        this.category = category;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * onEffectSelected fires when a tap opens a group, with the adapter position of the new return
     * row; it does not fire when a single effect becomes selected. onReturn fires after the return
     * row has already collapsed the group.
     */
    public interface SelectionListener {

        //展开某一组特效后回调
        void onEffectSelected(int position, Effect effect);

        //点击return回到root层
        void onReturn();
    }

    /**
     * Serves both a root group entry and an effect inside the open group; bind picks the look from
     * isInExpandedGroup.
     */
    class NormalItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_show)
        ImageView showIv;                       // 特效缩略图

        @BindView(R.id.tv_name)
        TextView nameTv;                        // 特效名称

        @BindView(R.id.pb_download)
        ProgressBar downloadPb;                 // 下载进度指示器

        /**
         * Overlay tinted with the group colour, shown only on the selected effect of the open
         * group.
         */
        @BindView(R.id.view_mask)
        View maskView;

        @BindView(R.id.iv_select)
        ImageView selectedIv;                   // 选中设置

        @BindView(R.id.iv_menu_vip)
        ImageView vipIv;                        // VIP标记

        @BindView(R.id.iv_new)
        ImageView newIv;                        // NEW 标记

        /**
         * Visible on root entries; set INVISIBLE inside the open group, so it still takes up
         * layout space there.
         */
        @BindView(R.id.shadow_bg)
        ImageView shadowBg;

        public NormalItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        //绘制缩略图,名称,下载bar,成功依赖蒙板,选中图标,VIP图标,新特效标签
        public void bind(int pos, Effect effect) {
            // Uses the SD cover path when isCoverExistSD reports it, otherwise the remote cover
            // URL, with a loading placeholder until the image arrives.
            String url = effect.isCoverExistSD() ? effect.getSDCoverPath() : effect.getCoverUrl();
            ImageLoader.forView(itemView)
                    .placeholder(R.drawable.shooting_effects_loading)
                    .load(url)
                    .into(showIv);

            // Root entries get 4.5dp on each side, and group members sit closer at 1.5dp. The last
            // member's right margin goes back to 4.5dp so the group ends with the normal gap. The
            // last member is matched against groupLastEffect by fileName only.
            boolean isExpandedSecEffect = isInExpandedGroup(effect);
            float leftMarginDp,rightMarginDp;
            leftMarginDp = rightMarginDp = isExpandedSecEffect ? 1.5f : 4.5f;
            if(isExpandedSecEffect){
                if(isSameFileAsLastGroupEffect(effect))
                    rightMarginDp = 4.5f;
            }
            // The margins are written on every bind in both directions because a recycled holder
            // can move between root and group rows.
            RecyclerView.LayoutParams pams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            pams.leftMargin = ScreenUtils.dpToPx(leftMarginDp);
            pams.rightMargin = ScreenUtils.dpToPx(rightMarginDp);
            itemView.setLayoutParams(pams);

            ConstraintLayout.LayoutParams imgPams = (ConstraintLayout.LayoutParams) showIv.getLayoutParams();
            // An 8dp bottom margin for group members matches the cover margin set in
            // ReturnItemHolder; root entries get 0.
            imgPams.bottomMargin = ScreenUtils.dpToPx(isExpandedSecEffect ? 8f : 0f);
            showIv.setLayoutParams(imgPams);

            if (isInExpandedGroup(effect)) {
                nameTv.setText(effect.getDisplayName());
                // A fixed default applies when no colour was assigned; colorString is set by
                // rebuildVisibleList and overwritten for group members by expandGroup.
                int nameTvColor = Color.parseColor(effect.colorString==null?"#ffffff":effect.colorString);
                nameTv.setBackgroundColor(nameTvColor);
                // The selection match uses fileName and tag. The selected icon becomes the adjust
                // icon only when the effect is both selected and adjustable.
                boolean isSelected = isSelectedEffect(effect);
                int maskViewVisibility = isSelected ? View.VISIBLE:View.GONE;
                maskView.setBackgroundColor(nameTvColor);
                maskView.setVisibility(maskViewVisibility);
                selectedIv.setVisibility(maskViewVisibility);
                selectedIv.setImageResource(isSelected && effect.isCanAdjust() ?R.drawable.icon_adjust : R.drawable.btn_choice);
                shadowBg.setVisibility(View.INVISIBLE);
            } else {
                // Root entries show the group tag instead of the effect name and hide the mask and
                // selected icon, whatever the selection.
                shadowBg.setVisibility(View.VISIBLE);
                nameTv.setText(effect.getTag());
                int nameTvColor = Color.parseColor(effect.colorString==null?"#ffffff":effect.colorString);
                nameTv.setBackgroundColor(nameTvColor);
                maskView.setVisibility(View.GONE);
                selectedIv.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                selectedIv.setVisibility(View.GONE);
            }

            // The NEW badge appears only on root entries; expandGroup also clears newPublish on
            // every member of the group it opens.
            newIv.setVisibility(effect.newPublish && !isInExpandedGroup(effect) ? View.VISIBLE : View.GONE);
            // The badge is hidden for free effects and for VIP users. On root entries it is also
            // hidden when the group has any free effect; inside the open group only the effect's
            // own flag counts. Example: a paid effect in a group with one free effect shows no
            // badge at root, then shows it once the group is open.
            vipIv.setVisibility(effect.free || Billing.isVip ||
                    (isNotInExpandedGroup(effect) && isFreeEffect(effect)) ? View.GONE : View.VISIBLE);

            // 下载状态
            DownloadState state = null;
            // Each type asks ResourceManager for its own resource's state. Type 9 needs two
            // resources: it reports the sticker state only after the base effect is SUCCESS, so
            // the row shows done only when both are done. Types not listed leave state null, which
            // hides the indicator.
            if (effect.type == 2) {
                state = ResourceManager.getInstance().ensureEffect(effect);
            } else if (effect.type == 4) {
                state = ResourceManager.getInstance().ensureViewEffect(effect.viewEffect);
            } else if (effect.type == 1 ||
                    effect.type == 6) {
                state = ResourceManager.getInstance().ensureStarEffect(effect);
            } else if (effect.type == 5) {
                state = ResourceManager.getInstance().ensureStickerEffect(effect.stickerEffect);
            } else if (effect.type == 7) {
                state = ResourceManager.getInstance().ensurePrismEffect(effect.prismEffect);
            } else if (effect.type == 9) {
                state = ResourceManager.getInstance().ensureEffect(effect);
                if (state == DownloadState.SUCCESS) {
                    state = ResourceManager.getInstance().ensureStickerEffect(effect.stickerEffect);
                }
            } else if (effect.type == 10) {
                state = ResourceManager.getInstance().ensurePrequelEffect(effect.prequelEffect);
            } else if (effect.type == 11) {
                state = ResourceManager.getInstance().ensureStellarEffect(effect);
            } else if (effect.type == 12) {
                state = ResourceManager.getInstance().ensureMixEffect(effect);
            } else if (effect.type == 13) {
                state = ResourceManager.getInstance().ensureNewStarEffect(effect);
            }

            updateDownloadIndicator(effect, state);

            // The position captured here is the one later passed to handleSelection, tryDownload
            // and the download callbacks that redraw this row.
            itemView.setOnClickListener(v -> onItemClick(effect, pos, v));
        }

        /**
         * For free or VIP effects, a root entry clears its group's new flag and then opens the
         * group through handleSelection. An effect in the open group first goes through
         * tryDownload and is selected only when nothing is missing or in progress. Paid effects
         * for non-VIP users go straight to handleSelection, which still opens a root entry or
         * selects the effect.
         */
        private void onItemClick(Effect effect, int position, View v) {
            // The label fields are joined by '&': screen origin, category name, tag, fileName,
            // then 0 for free or 1 for paid. category comes from setData.
            AnalyticsTracker.logEvent("资源中心",
                    fromCamera?
                            String.format("indiea&拍摄&特效&%s&%s&%s&%d&点击",category.displayName,effect.tag,effect.fileName,effect.free?0:1)
                            :String.format("indiea&编辑&特效&%s&%s&%s&%d&点击",category.displayName,effect.tag,effect.fileName,effect.free?0:1),
                    "2.5.0");
            if (effect.free || Billing.isVip) {
                if (isNotInExpandedGroup(effect)) {
                    NewResourceManager.removeNewEffectGroup(effect.tag);
                    handleSelection(position, effect);
                    return;
                }
                // A true result means a download is running or was just started, so selection is
                // skipped. The download callbacks only redraw the row, so the effect gets selected
                // on a later tap.
                if (tryDownload(position, effect)) return;

                handleSelection(position, effect);
                return;
            }

            handleSelection(position, effect);
        }

        /**
         * 设置Item下载进度指示器的状态
         *
         * @param effect 当前特效
         * @param state  下载状态, 为null时隐藏指示器
         */
        private void updateDownloadIndicator(Effect effect, DownloadState state) {
            // FAIL shows the indicator, unselected, only inside the open group, where it marks an
            // effect still to download; root entries hide it. ING shows it selected. SUCCESS, null
            // and any other state hide it.
            if (state == DownloadState.SUCCESS) {//下载成功
                downloadPb.setVisibility(View.GONE);
                downloadPb.setSelected(false);
            } else if(state == DownloadState.FAIL) {
                downloadPb.setVisibility(isNotInExpandedGroup(effect) ? View.GONE : View.VISIBLE);
                downloadPb.setSelected(false);
            } else if (state == DownloadState.ING) {
                downloadPb.setVisibility(View.VISIBLE);
                downloadPb.setSelected(true);
            } else {
                downloadPb.setVisibility(View.GONE);
                downloadPb.setSelected(false);
            }
        }
    }

    /**
     * Return Item
     */
    class ReturnItemHolder extends RecyclerView.ViewHolder {
        /**
         * First row of an open group; its Effect is the synthetic return item that expandGroup
         * builds.
         */
        private ImageView coverView;               // 封面
        private TextView titleView;                 // 标题

        public ReturnItemHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_show);
            titleView = itemView.findViewById(R.id.tv_name);
        }

        public void bind(int pos, Effect effect) {
            String url = effect.isCoverExistSD() ? effect.getSDCoverPath() : effect.getCoverUrl();
            ImageLoader.forView(itemView)
                    .load(url)
                    .into(coverView);

            titleView.setBackgroundColor(Color.BLACK);
            titleView.setText(effect.getTag());

            // 此处为了和其他Item对齐,特殊处理...
            ConstraintLayout.LayoutParams pams = (ConstraintLayout.LayoutParams) coverView.getLayoutParams();
            // The cover's bottom margin matches the 8dp margin that NormalItemHolder gives group
            // members.
            pams.bottomMargin = ScreenUtils.dpToPx(8f);
            coverView.setLayoutParams(pams);

            itemView.setOnClickListener(this::onReturnClick);
        }

        private void onReturnClick(View view) {
            // toggleGroup(null) collapses the open group and rebuilds the root list; the listener
            // is told after the list has changed.
            toggleGroup(null);
            selectionListener.onReturn();
        }
    }

    /**
     * None Item
     */
    class NoneItemHolder extends RecyclerView.ViewHolder {
        /**
         * Row at position 0 that stands for no effect.
         */
        private ImageView noneIconView;        // 选项图标

        public NoneItemHolder(@NonNull View itemView) {
            super(itemView);
            noneIconView = itemView.findViewById(R.id.iv_show);
        }

        public void bind(int pos) {
            // Shown selected while nothing is chosen.
            noneIconView.setSelected(selectedEffect == null);
            itemView.setOnClickListener(v -> onNoneClick(pos, v));
        }

        /**
         * Does nothing when nothing is selected, so repeated taps send no callback. Otherwise the
         * old selection is kept in previousEffect for restorePreviousEffect. Then position 0 and
         * the old row are redrawn, and onSelect gets a null effect.
         */
        private void onNoneClick(int pos, View v) {
            if (selectedEffect == null) return;
            previousEffect = selectedEffect;
            selectedEffect = null;
            notifyItemChanged(0);
            notifyItemChanged(getPreviousPosition());
            if (selectListener != null) selectListener.onSelect(pos, null);
        }
    }


    /**
     * 收集tag相关数据
     */
    public void rebuildVisibleList() {
        // Builds the root list: the first effect of each tag, in items order, becomes that group's
        // entry and takes its newPublish flag from NewResourceManager. Every effect, not just the
        // first, gets a palette colour from the count of distinct tags seen so far. Example: tags
        // A, A, B give tagIndex 0, 0, 1, so both A effects take the first colour and B takes the
        // second. It needs items and freeTags, which setData sets before calling it.
        visibleEffects = new ArrayList<>();
        Map<String, Boolean> groupTagMap = new HashMap<>();
        int tagIndex = -1;
        for (Effect effect : items) {
            if (effect.free) {// 记录不需要付费的组(要用来渲染非选中item的字体颜色)
                freeTags.put(effect.tag, true);
            }
            // 构建Root显示列表
            if (groupTagMap.get(effect.tag) == null) {
                tagIndex++;
                effect.newPublish = NewResourceManager.isNewEffectGroup(effect.tag);
                visibleEffects.add(effect);
                groupTagMap.put(effect.tag, true);
            }
            effect.colorString = tagColors[tagIndex % tagColors.length];
        }
    }

    /**
     * 直接更改选中的Effect
     *
     * @param effect 指定的特效
     */
    public void setSelectedEffect(Effect effect) {
        // Sets the selection without opening its group or calling any listener, then redraws every
        // row.
        this.selectedEffect = effect;
        notifyDataSetChanged();
    }

    /**
     * 展开或折叠
     *
     * @param effect 特效
     */
    private void toggleGroup(Effect effect) {
        collapseGroup();    //  (最多)只有一个展开的,关闭后expandedTag就被设成了null
        // A null effect passes a null tag, which makes expandGroup rebuild only the root list.
        expandGroup(effect == null ? null : effect.tag); //展开被点击的item所在的组
    }

    /**
     * 指定tag展开后获得第一个二级列表内item
     */
    private int expandGroup(String tag) {
        //1.该tag已展开 2.列表未初始化; tag为null时只重建一级列表
        if ((tag != null && tag.equals(expandedTag)) || visibleEffects == null) return -1;
        //重置并开始构建二级列表

        visibleEffects.clear();
        // Rebuilds visibleEffects from items in one pass. Effects of the chosen tag are kept in
        // order behind one synthetic return item, and every other tag contributes only its first
        // effect. Example: items A1, B1, B2, C1 opened on tag B become A1, return(B), B1, B2, C1.
        // Effects with a null tag are left out.
        groupHeader = null;
        groupLastEffect = null;
        /**
         * 返回可见tag组用的特效,按tag去重
         * 会插入root一级的item集合
         */
        Set<String> visibleSiblingTags = new LinkedHashSet<>();
        int returnItemIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            Effect effect = items.get(i);
            if(effect.tag == null) continue;
            if (effect.tag.equals(tag)) {
                // groupHeader was reset to null above, so this runs once, at the first effect of
                // the tag, and puts the return item right before it.
                if (groupHeader == null || !groupHeader.tag.equals(tag)) {
                    // The return item copies image, tag, tagZh and colour from the group's first
                    // effect. Its fileName of "_" is what trackExposure checks to skip it, and
                    // returnItem makes getItemViewType give it the return row layout.
                    Effect returnItem = new Effect();
                    returnItem.fileName = "_";
                    returnItem.showImage = effect.showImage;
                    returnItem.tag = effect.tag;
                    returnItem.tagZh = effect.tagZh;
                    returnItem.colorString = effect.colorString;
                    returnItem.returnItem = true;//为了返回item而1对1写入的数据
                    visibleEffects.add(returnItem);

                    // The next line sets returnItemIndex to the return item's list index plus one,
                    // which is its adapter position because of the None row.
                    groupHeader = effect;
                    // 记录返回item的插入位置(为了刷新)
                    returnItemIndex = visibleEffects.size();

                }
                // Group members take the header's colour and lose the NEW flag. The flag stays
                // cleared after collapsing, until rebuildVisibleList runs again.
                effect.colorString = groupHeader.colorString;
                effect.newPublish = false;
                visibleEffects.add(effect);
                groupLastEffect = effect;
            } else {
                if(!visibleSiblingTags.contains(effect.tag)){
                    visibleEffects.add(effect);
                    visibleSiblingTags.add(effect.tag);
                }
            }
        }
        // Also set when tag is null, so a root-only rebuild leaves no group marked as open.
        expandedTag = tag;
        // Only a real expansion notifies from here; a root-only rebuild sends no notification.
        if (returnItemIndex != -1) {
            notifyItemRangeChanged(returnItemIndex, visibleEffects.size() - returnItemIndex);
        }
        // Returns the adapter position of the group's first effect, which is the return row
        // position plus one. It returns 0 when the tag was not found or only the root list was
        // rebuilt, and -1 when nothing was done.
        return returnItemIndex + 1;
    }

    /**
     * 收起二级item集合
     */
    private void collapseGroup() {

        // Does nothing when no group is open or the list is not built.
        if (expandedTag == null || visibleEffects == null) return;
        // Collects the return item and every member of the open tag, since they all carry
        // expandedTag. firstIndex ends up as the adapter position of the return row, which is its
        // list index plus one.
        List<Effect> subItems = new ArrayList<>();
        int firstIndex = -1;
        for (int i = 0; i < visibleEffects.size(); i++) {
            Effect effect = visibleEffects.get(i);
            if (effect.tag.equals(expandedTag)) {
                if (firstIndex == -1) {
                    firstIndex = i + 1;
                }
                subItems.add(effect);
            }
        }
        expandedTag = null;
        if (firstIndex != -1) {
            notifyItemRangeRemoved(firstIndex, subItems.size());
            notifyItemRangeChanged(firstIndex, visibleEffects.size() - firstIndex);
            visibleEffects.removeAll(subItems);
        }
    }

    /**
     * 获取上一个或者下一个特效，超出范围或者没有选中数据时返回null
     *
     * @param dir 一般传+1 或者 -1 表示下一个或前一个
     */
    public Effect getAdjacentEffect(int dir) {
        // Walks items, the full list rather than the visible one, so the neighbour can belong to a
        // collapsed group. With nothing selected, +1 gives the first effect and -1 gives null.
        // Example: with three items and the selection at index 2, dir +1 gives 3, which is out of
        // range, so the result is null.
        if (items == null || items.size() == 0) return null;

        Effect effect = null;
        if (selectedEffect == null) {
            return dir > 0 ? items.get(0) : effect;
        }

        for (int i = 0; i < items.size(); i++) {
            if (isSelectedEffect(items.get(i))) {
                int next = i + dir;
                if (next >= 0 && next < items.size()) {
                    effect = items.get(next);
                }
                break;
            }
        }

        return effect;
    }

    /**
     * 选择下一个特效
     *
     * @return true - 获取到了data数据, false - index越界.
     */
    public boolean hasNextEffect() {
        // Also selects: unless the selection is the last item by fileName and tag, it calls
        // selectEffect on the next one, which can open a group or start a download. If the current
        // selection is not in items, getAdjacentEffect gives null, and selectEffect then clears
        // the selection and still returns true.
        if (items == null || items.size() == 0) return false;

        if (isSameEffect(selectedEffect, items.get(items.size() - 1))) {
            return false;
        }

        return selectEffect(getAdjacentEffect(1));
    }

    /**
     * 选择前一个特效
     *
     * @return true - 获取到了data数据, false - index越界.
     */
    public boolean hasPreviousEffect() {
        // Also selects. From the first item, -1 gives null, so selectEffect clears the selection
        // and returns true. It returns false only when nothing was selected either.
        if (items == null || items.size() == 0) return false;
        return selectEffect(getAdjacentEffect(-1));
    }

    /**
     * 根据tag获取Item的索引
     *
     * @param tag Tag
     * @return 取得的Index, -1: 失败, 未找到该Item
     */
    public int getPositionByTag(String tag) {
        // As a side effect, it selects the first effect of the tag in items order. It then returns
        // that effect's adapter position, or -1 for an empty tag or no match.
        Effect effect = findEffectByTag(tag);
        if (effect == null) return -1;

        return selectEffect(effect) ? getPositionOf(effect) : -1;
    }

    /**
     * 按可见列表中的索引处理点击
     */
    public void clickEffectAt(int index) {
        // Follows the same flow as a row tap, without the logging and without removing the group's
        // new flag. A root entry opens its group, and a group member goes through tryDownload
        // first if it is free or the user is VIP.
        Effect effect = visibleEffects.get(index);
        if (effect == null) return;
        if (isNotInExpandedGroup(effect)) {
            toggleGroup(effect);
        } else {
            if (!effect.free && !Billing.isVip) {
                handleSelection(index, effect);
                return;
            }
            if (tryDownload(index, effect)) return;

            handleSelection(index, effect);
        }
    }

    /**
     * 恢复上一个选中的特效
     */
    public void restorePreviousEffect() {
        // Swaps the selection back without calling listeners. previousEffect itself is not
        // changed, so calling this twice restores the same effect both times.
        selectedEffect = previousEffect;
        notifyDataSetChanged();
    }

    /**
     * 曝光展开组内的特效
     * @param position 位置
     */
    public void trackExposure(int position){
        // position indexes visibleEffects, and out-of-range values are ignored. The return item
        // also carries the open tag, so the "_" check is what keeps it from being logged; root
        // entries fail isInExpandedGroup.
        if(position >= 0 && position < visibleEffects.size()){
            Effect effect = visibleEffects.get(position);
            if(!TextUtils.equals(effect.fileName,"_")){
                //曝光
                if(isInExpandedGroup(effect)){
                    AnalyticsTracker.logEvent("资源中心",
                            fromCamera?
                                    String.format("indiea&拍摄&特效&%s&%s&%s&%d&展示",category.displayName,effect.tag,effect.fileName,effect.free?0:1)
                                    :String.format("indiea&编辑&特效&%s&%s&%s&%d&展示",category.displayName,effect.tag,effect.fileName,effect.free?0:1),
                            "2.5.0");

                }
            }
        }
    }

    /**
     * 选择Effect,为外部服务
     */
    public boolean selectEffect(Effect effect) {
        // Entry point for outside callers. A null effect clears the selection the way the None row
        // does and returns true, or returns false when nothing was selected. Otherwise the
        // effect's group is opened first so the effect has a visible position. A free or VIP
        // effect may then start a download instead of being selected, and every non-null call
        // returns true.
        if (effect == null && selectedEffect != null) {
            // 不选择Effect,选择none选项
            previousEffect = selectedEffect;
            selectedEffect = null;
            notifyItemChanged(0);
            notifyItemChanged(getPreviousPosition());
            if (selectListener != null) selectListener.onSelect(0, selectedEffect);
            return true;
        }
        if (effect == null) return false;

        if (!isInExpandedGroup(effect)) {
            toggleGroup(effect);
        }

        int dataPosition = getPositionOf(effect);
        if (effect.free || Billing.isVip) {
            if (tryDownload(dataPosition, effect)) return true;
        }
        handleSelection(dataPosition, effect);

        return true;
    }

    /**
     * Compares by tag and fileName; a null tag or fileName on the first argument counts as not
     * equal.
     */
    private boolean isSameEffect(Effect current, Effect last) {
        return current != null && last != null
                && current.tag != null && current.fileName != null
                && current.fileName.equals(last.fileName)
                && current.tag.equals(last.tag);
    }

    /**
     * 是否处于展开的组内
     *
     * @param effect 需要判断的Effect
     * @return true - 处于展开的组内(均为null时也为true), false - 不在展开的组内
     */
    public boolean isInExpandedGroup(Effect effect) {
        // With no open group, every non-null effect counts as outside it; with an open group, only
        // an effect whose tag equals expandedTag counts as inside.
        if (expandedTag == null && effect == null) return true;
        if (expandedTag != null && effect == null) return false;
        if (expandedTag != null && effect != null) return expandedTag.equals(effect.tag);
        return false;
    }

    /**
     * 是否不在展开的组内
     *
     * @param effect 需要判断的Effect
     * @return true - 不在展开的组内, false - 处于展开的组内
     */
    public boolean isNotInExpandedGroup(Effect effect) {
        return !isInExpandedGroup(effect);
    }

    /**
     * 该特效所在的组是否含有免费特效
     *
     * @param effect 需要判断的 Effect
     * @return true - 免费, false - 非免费
     */
    public boolean isFreeEffect(Effect effect) {
        if (effect == null) return false;

        // Works per group, not per effect: true if any effect with this tag was free when
        // rebuildVisibleList ran; tags it never saw give false.
        Boolean result = freeTags.get(effect.tag);
        return result != null ? result : false;
    }

    @Override
    public int getSelectedPosition() {
        // Gives 0, the None row, when nothing is selected; getPositionOf describes the fallback
        // when the selection is not visible.
        return getPositionOf(selectedEffect);
    }


    private boolean isSameFileAsLastGroupEffect(Effect effect) {
        return groupLastEffect != null && groupLastEffect.fileName.equals(effect.fileName);
    }

    // -----------------------------------------------------------------------
    // Dataset Operations
    // -----------------------------------------------------------------------

    /**
     * 是否选中Effect
     *
     * @param effect 效果
     * @return true表示选中的是该Effect
     */
    private boolean isSelectedEffect(Effect effect) {
        if (null == effect || null == selectedEffect) return false;

        // Compares fileName and tag rather than identity, so a reloaded instance with the same
        // values also counts as selected.
        return selectedEffect.fileName.equals(effect.fileName) &&
                selectedEffect.tag.equals(effect.tag);
    }

    private Effect findEffectByTag(String tag) {
        // Returns the first effect of the tag in items order, or null for a null or empty tag, a
        // missing list, or no match.
        if(items == null || TextUtils.isEmpty(tag)) return null;

        for (int i = 0; i < items.size(); i++) {
            Effect effect = items.get(i);
            if (tag.equals(effect.tag)) {
                return effect;
            }
        }

        return null;
    }

    private int getPreviousPosition() {
        return getPositionOf(previousEffect);
    }

    /**
     * 获得指定Effect在集合中的Position
     */
    public int getPositionOf(Effect effect) {
        // Returns the list index plus one to skip the None row. If no visible entry matches
        // exactly, it falls back to the position of the last visible entry with the same tag, and
        // to 0 when the tag is absent. Example: with visible A1, B1 and group B collapsed, asking
        // for B2 gives 2, the root entry of B.
        if (effect == null || visibleEffects == null) return 0;

        int groupIndex = 0;
        for (int i = 0; i < visibleEffects.size(); i++) {
            Effect data = visibleEffects.get(i);
            if (isSameEffect(data, effect)) {
                return i + 1;
            } else if (data.tag.equals(effect.tag)) {
                groupIndex = i + 1;
            }
        }

        return groupIndex;
    }

    @Override
    public int getReturnItemPosition() {
        // Adapter position of the open group's return row; 0 when no group is open or the list is
        // not built.
        if(visibleEffects == null) return 0;
        for (int i = 0; i < visibleEffects.size(); i++) {
            Effect effect = visibleEffects.get(i);
            if(effect.tag.equals(expandedTag) && effect.returnItem){
                return i + 1;
            }
        }
        return 0;
    }

    private void handleSelection(int position, Effect effect) {
        // This check uses object identity, unlike isSelectedEffect. Tapping the same selected
        // instance again only re-sends onSelect, without touching previousEffect or redrawing.
        if (selectedEffect == effect && isInExpandedGroup(effect)) {// Effect相同, 通知重选指定特效
            if (selectListener != null) selectListener.onSelect(position, effect);
            return;
        }

        // A root entry never becomes the selection: it only opens its group and reports the new
        // return row position through selectionListener.
        if (isNotInExpandedGroup(effect)) {// 获得某一组特效,并切换展开 @Effect item
            toggleGroup(effect);// 展开
            if (selectionListener != null)
                selectionListener.onEffectSelected(getReturnItemPosition(), effect);
            return;
        }

        // 处理点击选中的逻辑
        previousEffect = selectedEffect;
        // previousEffect is saved on the line before this one so the old row can be redrawn and
        // restorePreviousEffect can undo the change.
        selectedEffect = effect;

        // Both rows are redrawn. When nothing was selected before, getPreviousPosition gives 0, so
        // the None row is redrawn and drops its selected look.
        notifyItemChanged(getPreviousPosition());
        notifyItemChanged(getSelectedPosition());

        if (selectListener != null) selectListener.onSelect(position, effect);
    }

    // -----------------------------------------------------------------------
    // Download Operations
    // -----------------------------------------------------------------------

    private boolean tryDownload(int position, Effect effect) {
        // Returns true when the effect's resource is downloading or a download was just started,
        // telling the caller not to select yet. It returns false on SUCCESS, for types it does not
        // handle, and for type 4 without a viewEffect. On FAIL it starts that type's download and
        // redraws the row so bind shows the indicator.
        if (effect == null) return false;

        if (effect.type == 2) {
            DownloadState state = ResourceManager.getInstance().ensureEffect(effect);
            if (state == DownloadState.ING) {
                return true;
            } else if (state == DownloadState.FAIL) {
                ResourceManager.getInstance().downloadEffect(effect, (file, cur, total, s) ->
                        onDownloadFinished(position, file, cur, total, s));

                notifyItemChanged(position);
                return true;
            }

        } else if (effect.type == 4 && effect.viewEffect != null) {
            DownloadState state = ResourceManager.getInstance().ensureViewEffect(effect.viewEffect);

            if (state == DownloadState.FAIL) {
                ResourceManager.getInstance().downloadViewEffect(effect.viewEffect,
                        (s, l, l1, s1) -> onDownloadUpdated(position, s, l, l1, s1));

                notifyItemChanged(position);
                return true;
            } else if (state == DownloadState.ING) {
                return true;
            }

        } else if (effect.type == 1) {
            DownloadState state = ResourceManager.getInstance().ensureStarEffect(effect);

            if (state == DownloadState.FAIL) {
                ResourceManager.getInstance().downloadStarEffect(effect,
                        (s, l, l1, s1) -> onDownloadProgressChanged(position, s, l, l1, s1));

                notifyItemChanged(position);
                return true;
            } else if (state == DownloadState.ING) {
                return true;
            }

        } else if (effect.type == 5) {
            DownloadState state = ResourceManager.getInstance().ensureStickerEffect(effect.stickerEffect);

            if (state == DownloadState.FAIL) {
                ResourceManager.getInstance().downloadStickerEffect(effect.stickerEffect,
                        (s, l, l1, s1) -> onDownloadStarted(position, s, l, l1, s1));

                notifyItemChanged(position);
                return true;
            } else if (state == DownloadState.ING) {
                return true;
            }

        } else if (effect.type == 6) {
            DownloadState state = ResourceManager.getInstance().ensureStarEffect(effect);

            if (state == DownloadState.FAIL) {
                ResourceManager.getInstance().downloadStarEffect(effect,
                        (s, l, l1, s1) -> onDownloadPending(position, s, l, l1, s1));

                notifyItemChanged(position);
                return true;
            } else if (state == DownloadState.ING) {
                return true;
            }

        } else if (effect.type == 7) {
            DownloadState state = ResourceManager.getInstance().ensurePrismEffect(effect.prismEffect);

            if (state == DownloadState.FAIL) {
                ResourceManager.getInstance().downloadPrismEffect(effect.prismEffect,
                        (s, l, l1, s1) -> onDownloadCompleted(position, s, l, l1, s1));

                notifyItemChanged(position);
                return true;
            } else if (state == DownloadState.ING) {
                return true;
            }

        } else if (effect.type == 9) {
            // Needs both the sticker and the base effect, and each missing part starts its own
            // download, so both can start in one call. A sticker that is still in progress returns
            // at once, without checking the base effect.
            boolean isDownloading = false;
            // 贴纸和特效本身都需要下载
            DownloadState state = ResourceManager.getInstance().ensureStickerEffect(effect.stickerEffect);

            if (state == DownloadState.FAIL) {
                ResourceManager.getInstance().downloadStickerEffect(effect.stickerEffect,
                        (s, l, l1, s1) -> onDownloadRetry(position, s, l, l1, s1));

                notifyItemChanged(position);
                isDownloading = true;
            } else if (state == DownloadState.ING) {
                return true;
            }

            state = ResourceManager.getInstance().ensureEffect(effect);

            if (state == DownloadState.ING) {
                isDownloading = true;
            } else if (state == DownloadState.FAIL) {
                ResourceManager.getInstance().downloadEffect(effect, (s, l, l1, s1) ->
                        onDownloadFinishedRefresh(position, s, l, l1, s1));

                notifyItemChanged(position);
                isDownloading = true;
            }

            if (isDownloading) {
                return true;
            }
        } else if (effect.type == 10) {
            DownloadState state = ResourceManager.getInstance().ensurePrequelEffect(effect.prequelEffect);

            if (state == DownloadState.FAIL) {
                ResourceManager.getInstance().downloadPrequelEffect(effect.prequelEffect,
                        (s, l, l1, s1) -> onDownloadIdle(position, s, l, l1, s1));

                notifyItemChanged(position);
                return true;
            } else if (state == DownloadState.ING) {
                return true;
            }

        } else if (effect.type == 11) {
            DownloadState state = ResourceManager.getInstance().ensureStellarEffect(effect);

            if (state == DownloadState.FAIL) {
                ResourceManager.getInstance().downloadStellarEffect(effect,
                        (s, l, l1, s1) -> onDownloadChanged(position, s, l, l1, s1));

                notifyItemChanged(position);
                return true;
            } else if (state == DownloadState.ING) {
                return true;
            }

        } else if (effect.type == 12) {
            DownloadState state = ResourceManager.getInstance().ensureMixEffect(effect);

            if (state == DownloadState.FAIL) {
                ResourceManager.getInstance().downloadMixEffect(effect,
                        (s, l, l1, s1) -> onDownloadFailed(position, s, l, l1, s1));

                notifyItemChanged(position);
                return true;
            } else if (state == DownloadState.ING) {
                return true;
            }

        } else if (effect.type == 13) {
            DownloadState state = ResourceManager.getInstance().ensureNewStarEffect(effect);

            if (state == DownloadState.FAIL) {
                ResourceManager.getInstance().downloadNewStarEffect(effect,
                        (s, l, l1, s1) -> onDownloadStateChanged(position, s, l, l1, s1));

                notifyItemChanged(position);
                return true;
            } else if (state == DownloadState.ING) {
                return true;
            }

        }

        return false;
    }

    private void onDownloadFinished(int position, String targetPath, long current, long total, DownloadState state) {
        // Progress ticks (ING) are skipped. For a finished .mp4 download, decryptFile runs on the
        // file that getVideoFile maps the path to, and that file is deleted when decryption
        // reports failure.
        if (state == DownloadState.ING) return;

        //Decrypt video
        if (state == DownloadState.SUCCESS && !TextUtils.isEmpty(targetPath) && targetPath.endsWith(".mp4")) {
            File videoTargetFile = ResourceManager.getInstance().getVideoFile(targetPath);
            if (!EncryptShaderUtil.instance.decryptFile(videoTargetFile.getPath())) {
                FileUtil.deleteFile(videoTargetFile);
            }
        }

        // The redraw is posted to the main thread because RecyclerView adapter notifications must
        // run there, while download callbacks can arrive on other threads.
        ThreadUtils.runOnMain(() -> refreshOnFinish(position));
    }

    private void refreshOnFinish(int position) {
        notifyItemChanged(position);
    }

    /**
     * Like the other plain callbacks below, it skips progress ticks and redraws the row once the
     * download leaves ING, whether it succeeded or failed, so bind can show the final state.
     */
    private void onDownloadUpdated(int position, String s, long l, long l1, DownloadState state) {
        if (state == DownloadState.ING) return;

        ThreadUtils.runOnMain(() -> refreshOnUpdate(position));
    }

    private void refreshOnUpdate(int position) {
        notifyItemChanged(position);
    }

    private void onDownloadProgressChanged(int position, String s, long l, long l1, DownloadState state) {
        if (state == DownloadState.ING) return;

        ThreadUtils.runOnMain(() -> refreshOnProgress(position));
    }

    private void refreshOnProgress(int position) {
        notifyItemChanged(position);
    }

    private void onDownloadStarted(int position, String s, long l, long l1, DownloadState state) {
        if (state == DownloadState.ING) return;

        ThreadUtils.runOnMain(() -> refreshOnStart(position));
    }

    private void refreshOnStart(int position) {
        notifyItemChanged(position);
    }

    private void onDownloadPending(int position, String s, long l, long l1, DownloadState state) {
        if (state == DownloadState.ING) return;

        ThreadUtils.runOnMain(() -> refreshOnPending(position));
    }

    private void refreshOnPending(int position) {
        notifyItemChanged(position);
    }

    /**
     * The .mp4 decryption check runs before the ING filter here, but it only acts on SUCCESS, so
     * progress ticks pass through it with no effect.
     */
    private void onDownloadCompleted(int position, String s, long l, long l1, DownloadState state) {
        //Decrypt video
        if (state == DownloadState.SUCCESS && !TextUtils.isEmpty(s) && s.endsWith(".mp4")) {
            File videoTargetFile = ResourceManager.getInstance().getVideoFile(s);
            if (!EncryptShaderUtil.instance.decryptFile(videoTargetFile.getPath())) {
                FileUtil.deleteFile(videoTargetFile);
            }
        }

        if (state == DownloadState.ING) return;

        ThreadUtils.runOnMain(() -> refreshOnCompleted(position));
    }

    private void refreshOnCompleted(int position) {
        notifyItemChanged(position);
    }

    /**
     * Callback for the sticker half of a type 9 download; it only redraws the row.
     */
    private void onDownloadRetry(int position, String s, long l, long l1, DownloadState state) {
        if (state == DownloadState.ING) return;

        ThreadUtils.runOnMain(() -> refreshOnRetry(position));
    }

    private void refreshOnRetry(int position) {
        notifyItemChanged(position);
    }

    /**
     * Same steps as onDownloadFinished, used for the base-effect half of a type 9 download.
     */
    private void onDownloadFinishedRefresh(int position, String targetPath, long current, long total, DownloadState state) {
        if (state == DownloadState.ING) return;

        //Decrypt video
        if (state == DownloadState.SUCCESS && !TextUtils.isEmpty(targetPath) && targetPath.endsWith(".mp4")) {
            File videoTargetFile = ResourceManager.getInstance().getVideoFile(targetPath);
            if (!EncryptShaderUtil.instance.decryptFile(videoTargetFile.getPath())) {
                FileUtil.deleteFile(videoTargetFile);
            }
        }

        ThreadUtils.runOnMain(() -> refreshOnFinishRefresh(position));
    }

    private void refreshOnFinishRefresh(int position) {
        notifyItemChanged(position);
    }

    private void onDownloadIdle(int position, String s, long l, long l1, DownloadState state) {
        if (state == DownloadState.ING) return;

        ThreadUtils.runOnMain(() -> refreshOnIdle(position));
    }

    private void refreshOnIdle(int position) {
        notifyItemChanged(position);
    }

    private void onDownloadChanged(int position, String s, long l, long l1, DownloadState state) {
        if (state == DownloadState.ING) return;

        ThreadUtils.runOnMain(() -> refreshOnChange(position));
    }

    private void refreshOnChange(int position) {
        notifyItemChanged(position);
    }

    /**
     * Despite its name, it runs for every state except ING, success included.
     */
    private void onDownloadFailed(int position, String s, long l, long l1, DownloadState state) {
        if (state == DownloadState.ING) return;

        ThreadUtils.runOnMain(() -> refreshOnFail(position));
    }

    private void refreshOnFail(int position) {
        notifyItemChanged(position);
    }

    /**
     * Callback for type 13 downloads; like the others, it redraws the row once the download is no
     * longer in progress.
     */
    private void onDownloadStateChanged(int position, String s, long l, long l1, DownloadState state) {
        if (state == DownloadState.ING) return;

        ThreadUtils.runOnMain(() -> refreshOnStateChange(position));
    }

    private void refreshOnStateChange(int position) {
        notifyItemChanged(position);
    }

    // -----------------------------------------------------------------------
    // Adapter Implementation
    // -----------------------------------------------------------------------

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType values come from getItemViewType: 0 is the None row, 1 the return row, 2 a
        // normal row. Inflating with attachToRoot false leaves attaching the view to RecyclerView.
        if (viewType == 0) { //无特效
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect_none, parent, false);
            return new NoneItemHolder(view);
        } else if (viewType == 1) { //返回主菜单
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect_return, parent, false);
            return new ReturnItemHolder(view);

        } else if (viewType == 2) { //普通item
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect, parent, false);
            return new NormalItemHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder except the None row reads visibleEffects at position - 1, because position
        // 0 is the None row.
        if (holder instanceof NoneItemHolder) {
            ((NoneItemHolder) holder).bind(position);
        } else if (holder instanceof ReturnItemHolder) {
            ((ReturnItemHolder) holder).bind(position, visibleEffects.get(position - 1));
        } else if (holder instanceof NormalItemHolder) {
            ((NormalItemHolder) holder).bind(position, visibleEffects.get(position - 1));
        }
    }

    /**
     * An empty or unbuilt visible list gives 0 rows, so the None row is not shown either.
     */
    @Override
    public int getItemCount() {
        // 列表非空时首位额外显示None item
        return visibleEffects != null && visibleEffects.size() > 0 ? visibleEffects.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the synthetic return item that expandGroup builds; every other position
        // after 0 is a normal row.
        return position == 0 ? 0 :
                (visibleEffects.get(position - 1).returnItem)
                        ? 1 :
                        2;
    }

}
