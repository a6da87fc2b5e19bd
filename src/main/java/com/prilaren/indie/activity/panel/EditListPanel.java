/*
 * Drives the edit screen's effect and filter pickers and applies the chosen item to a shared
 * VideoPreviewDrawer. A list selection flows through onEffectSelected or onFilterSelected. These
 * either send a locked item to the ad or VIP screen, or call applyEffect or applyFilter;
 * applyEffect picks an apply method by Effect.type and may add overlay views to overLayerPanel.
 * Slider values live in AdjustCache objects kept in one map, so an item that is chosen again gets
 * its earlier settings back, and the adjust panel edits that cache through applyAdjustProgress.
 * Views are bound lazily, so a show*Panel call must come before anything touches the lists,
 * sliders or overlay panel.
 */
package com.prilaren.indie.activity.panel;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilaren.indie.activity.EditActivity;
import com.prilaren.indie.activity.ResAdActivity;
import com.prilaren.indie.activity.VipActivity;
import com.prilaren.indie.adapter.CategoryAdapter;
import com.prilaren.indie.adapter.EffectAdapter;
import com.prilaren.indie.adapter.FilterAdapter;
import com.prilaren.indie.bean.AdjustCache;
import com.prilaren.indie.bean.AdjustTypeEnum;
import com.prilaren.indie.bean.BlendImage;
import com.prilaren.indie.bean.Category;
import com.prilaren.indie.bean.Effect;
import com.prilaren.indie.bean.Filter;
import com.prilaren.indie.bean.KiraEffect;
import com.prilaren.indie.bean.LayerShader;
import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.bean.MixEffect;
import com.prilaren.indie.bean.NewStarEffect;
import com.prilaren.indie.bean.PrequelEffect;
import com.prilaren.indie.bean.PrismEffect;
import com.prilaren.indie.bean.ResAdConfig;
import com.prilaren.indie.bean.StellarEffect;
import com.prilaren.indie.bean.StickerEffect;
import com.prilaren.indie.bean.VideoEffect;
import com.prilaren.indie.bean.ViewEffect;
import com.prilaren.indie.manager.AnalyticsHelper;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.manager.ResAdManager;
import com.prilaren.indie.media.MediaType;
import com.prilaren.indie.media.dispatch.VideoPreviewDrawer;
import com.prilaren.indie.media.effectview.EffectLayerView;
import com.prilaren.indie.media.effectview.EffectViewFactory;
import com.prilaren.indie.media.fxsticker.FxSticker;
import com.prilaren.indie.media.fxsticker.FxStickerView;
import com.prilaren.indie.media.shader.model.PrequelEffect2;
import com.prilaren.indie.media.shader.ui.ShaderParams;
import com.prilaren.indie.util.ScreenUtils;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.util.ToastHelper;
import com.prilaren.indie.view.BaseSeekBar;
import com.prilaren.indie.view.ColorSeekBar;
import com.prilaren.indie.view.CustomSeekBar;
import com.prilaren.indie.view.SmartRecyclerView;
import com.prilaren.indie.view.SmoothLinearLayoutManager;
import com.prilaren.indie.view.WatermarkView;
import com.ryzenrise.indie.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds all panel state on the UI thread: list adapters, the current effect and filter, per-item
 * adjust caches and slider bars. The only work moved off the main thread is reading category
 * config.
 */
public class EditListPanel {
    /**
     * Used to find the ViewStubs, as the ButterKnife bind root, as the context for overlay and
     * slider views, and to launch the ad and VIP screens.
     */
    private EditActivity activity;

    @BindView(R.id.cl_list)
    ConstraintLayout listPanel;
    @BindView(R.id.rv_effect_categories)
    SmartRecyclerView effectCategoriesRv;   // 特效分类列表
    @BindView(R.id.rv_effect_list)
    SmartRecyclerView effectListRv;         // 特效列表
    @BindView(R.id.rv_filter_categories)
    SmartRecyclerView filterCategoriesRv;   // 滤镜分类列表
    @BindView(R.id.rv_filter_list)
    SmartRecyclerView filterListRv;         // 滤镜列表

    /* ----------------------------- 调节面板 ----------------------------- */
    @BindView(R.id.cl_adjust_panel)
    ConstraintLayout adjustPanel;
    @BindView(R.id.ll_seekBars_panel)
    LinearLayout adjustSeekBarsPanel;       // BaseSeekBar 的容器
    /**
     * Created lazily in getSeekBar, with at most one bar per AdjustTypeEnum; a bar is reused
     * whenever its adjust type appears again.
     */
    private Map<AdjustTypeEnum, BaseSeekBar> seekBarMap;

    //特效叠加层
    private EffectLayerView effectLayerView;
    /**
     * Set by setFxStickerView through a posted runnable and cleared by clearEffectOverlay. While
     * it is non-null, playback time is forwarded to it.
     */
    private FxStickerView fxStickerView;

    /**
     * Container for the overlay views that the effects add. Its current width and height are
     * passed to each overlay view and to the renderer, so it should be laid out before an overlay
     * effect is applied.
     */
    @BindView(R.id.rl_overlayer)
    RelativeLayout overLayerPanel;


    /**
     * Category strips for effects and filters. Choosing a category loads its items into
     * effectAdapter or filterAdapter through the listeners in setCategoryListeners.
     */
    private CategoryAdapter<Effect> effectCategoryAdapter;
    private CategoryAdapter<Filter> filterCategoryAdapter;
    public WatermarkView watermarkView;
    /**
     * Read on every apply and every time sync to pick image or video paths. It is assigned from
     * outside this class and must be set before an effect is applied or playback time is pushed.
     */
    public MediaInfo mediaInfo;
    /**
     * Target of every effect and filter call. applyEffect, applyFilter and applyAdjustProgress
     * return early while it is null, but clearFilter and several apply helpers call it directly.
     */
    public VideoPreviewDrawer mediaRenderer;

    private EffectAdapter effectAdapter;
    private FilterAdapter filterAdapter;

    /**
     * Compared by reference in onFilterSelected: tapping the same object again opens the adjust
     * panel instead of re-applying it.
     */
    public Filter currentFilter;
    /**
     * Compared by reference in onEffectSelected to tell "tap again to adjust" from "choose a new
     * effect". The seek bar handlers in applyAdjustProgress also read it to decide what to update.
     */
    public Effect currentEffect;
    /**
     * Snapshot of Billing.isVip taken at setup. refreshAdapters rebinds both lists only on the
     * first time it sees isVip true while this is false.
     */
    private boolean vipUnlocked; // 用于监听付费状态变化,避免重复刷新列表


    /**
     * The cache that the open adjust panel writes slider values into. Because it is the same
     * object held in adjustCacheMap, its changes persist for that item.
     */
    private AdjustCache currentAdjustCache;
    /**
     * Copy taken with instanceCopy when the adjust panel opens. Cancel uses it to reset the slider
     * positions.
     */
    private AdjustCache adjustCacheBackup;
    private int adjustMode;         // 当前调节模式 0-滤镜，1-特效

    /**
     * Only set on the rewarded-ad path of onEffectSelected. refreshAdapters selects it and clears
     * it once Billing.isVip is true.
     */
    private Effect pendingEffect; // 等待广告解锁后选中的特效

    // 当前展示的分类
    private Category<Effect> currentEffectCategory;
    /**
     * Stamped onto each selected filter, as currentEffectCategory is onto effects, so that
     * analytics names can include the category display name.
     */
    private Category<Filter> currentFilterCategory;

    /**
     * 滚动列表时是否上报新出现的列表项
     */
    boolean scrollSyncEnabled = true;

    // 防快速点击
    private boolean tapLocked = false;
    /**
     * Token for lockTapTemporarily. Only the unlock scheduled by the most recent lock may clear
     * tapLocked.
     */
    private int tapCounter = 0;


    /**
     * Only stores the activity. Views, adapters and listeners are created on the first
     * showEffectPanel or showFilterPanel call through inflateAndBind.
     */
    public EditListPanel(EditActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the adjust panel without keeping edits visible on the sliders: it returns to the list
     * that adjustMode names and resets the bars to adjustCacheBackup. Any other adjustMode value
     * does nothing.
     */
    @OnClick(R.id.iv_adjust_cancel)
    void clickAdjustCancel() {
        if (adjustMode == 0) {
            // 滤镜调节中
            hideAdjustPanel();
            showFilterPanel();
            // Moves the filter bar back to the value saved when adjusting began.
            showFilterSeekBar(adjustCacheBackup);

            activity.setMainControlsEnabled(true);
        } else if (adjustMode == 1) {
            // 特效调节中
            hideAdjustPanel();
            showEffectPanel();
            // Passing false resets the positions of all effect bars from the backup without making
            // them visible again, because the panel is already hidden.
            setupEffectSeekBars(adjustCacheBackup, currentEffect, false);

            activity.setMainControlsEnabled(true);
        }
    }

    /**
     * Closes the adjust panel and keeps the values already written into currentAdjustCache by the
     * sliders. It re-enables the main controls only when adjustMode is 0 or 1.
     */
    @OnClick(R.id.iv_adjust_done)
    void clickAdjustDone() {
        if (adjustMode == 0) {
            // 滤镜调节中
            hideAdjustPanel();
            showFilterPanel();

            activity.setMainControlsEnabled(true);
        } else if (adjustMode == 1) {
            // 特效调节中
            hideAdjustPanel();
            showEffectPanel();

            activity.setMainControlsEnabled(true);
        }
    }

    private void inflateAndBind() {
        // listPanel is non-null only after a successful bind, so later calls return here and the
        // stubs are never inflated twice.
        if (listPanel != null) return;

        // 加载编辑面板
        ViewStub listStub = activity.findViewById(R.id.stub_list_panel);
        listStub.inflate();
        ViewStub effectAdjustStub = activity.findViewById(R.id.stub_effect_adjust);
        effectAdjustStub.inflate();

        ButterKnife.bind(this, activity);

        // Runs once, right after binding, because every RecyclerView and adapter reference below
        // comes from the bound fields.
        setupViews();
    }

    /**
     * Configures the four horizontal lists, creates the adapters, starts the category load and
     * wires the listeners. It runs on the main thread.
     */
    private void setupViews() {
        // Records the starting VIP state so that refreshAdapters can spot the change from non-VIP
        // to VIP later.
        vipUnlocked = Billing.isVip;

        // 特效列表
        effectListRv.setLayoutManager(new SmoothLinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false));
        // Each list turns off change animations, so notifyItemChanged on a selection does not
        // cross-fade the row.
        effectListRv.setHasFixedSize(true);
        RecyclerView.ItemAnimator effectItemAnimator = effectListRv.getItemAnimator();
        ((SimpleItemAnimator) effectItemAnimator).setSupportsChangeAnimations(false);

        effectCategoriesRv.setLayoutManager(new SmoothLinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false));
        effectCategoriesRv.setHasFixedSize(true);
        RecyclerView.ItemAnimator effectCategoriesItemAnimator = effectCategoriesRv.getItemAnimator();
        ((SimpleItemAnimator) effectCategoriesItemAnimator).setSupportsChangeAnimations(false);

        filterListRv.setLayoutManager(new SmoothLinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false));
        filterListRv.setHasFixedSize(true);
        RecyclerView.ItemAnimator mItemAnimator = filterListRv.getItemAnimator();
        ((SimpleItemAnimator) mItemAnimator).setSupportsChangeAnimations(false);

        filterCategoriesRv.setLayoutManager(new SmoothLinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false));
        filterCategoriesRv.setHasFixedSize(true);
        RecyclerView.ItemAnimator filterCategoriesItemAnimator = filterCategoriesRv.getItemAnimator();
        ((SimpleItemAnimator) filterCategoriesItemAnimator).setSupportsChangeAnimations(false);

        // Both category strips use the dark theme.
        effectCategoryAdapter = new CategoryAdapter<>();
        filterCategoryAdapter = new CategoryAdapter<>();
        effectCategoryAdapter.setLightTheme(false);
        filterCategoryAdapter.setLightTheme(false);

        effectAdapter = new EffectAdapter();
        filterAdapter = new FilterAdapter();

        effectCategoriesRv.setAdapter(effectCategoryAdapter);
        effectListRv.setAdapter(effectAdapter);

        filterCategoriesRv.setAdapter(filterCategoryAdapter);
        filterListRv.setAdapter(filterAdapter);


        // 第一次进入该页面，加载分类列表
        ThreadUtils.runOnBackground(() -> loadCategories());

        // These are set in the same main-thread pass that posted the background load.
        // loadCategories hands its results back through runOnUiThread, which only runs after this
        // method returns, so the listeners exist by the time setCategoryData selects the first
        // category.
        setCategoryListeners();
        setupEffectAdapter();
        addEffectScrollListener();
        setupFilterAdapter();
        addFilterScrollListener();

    }

    /**
     * Reads the effect and filter category lists on a background thread, then hands them to
     * setCategoryData on the UI thread.
     */
    private void loadCategories() {
        List<Category<Effect>> effectCategories = ConfigManager.getInstance().getEffectCategories();
        List<Category<Filter>> filterCategories = ConfigManager.getInstance().getFilterCategories(false);

        // The config reads above may take a while. The activity is checked afterwards so nothing
        // touches the views of a destroyed page.
        if (activity == null || activity.isPageDestroyed()) {
            return;
        }
        activity.runOnUiThread(() -> {
            setCategoryData(filterCategories,effectCategories);
        });
    }
    /**
     * Fills both strips and selects index 0 in each, then selects the item at index 0 of each item
     * list.
     */
    private void setCategoryData(List filterCategories,List effectCategories) {
        filterCategoryAdapter.setCategories(filterCategories);
        filterCategoryAdapter.selectCategory(0);
        filterAdapter.toggleAt(0);

        effectCategoryAdapter.setCategories(effectCategories);
        effectCategoryAdapter.selectCategory(0);
        effectAdapter.clickEffectAt(0);
    }



    /* --------------------------- 特效面板 ---------------------------- */
    public void showEffectPanel() {
        // Binds the views on first use, then shows the effect strips and hides the filter strips;
        // both pickers share listPanel.
        inflateAndBind();
        listPanel.setVisibility(View.VISIBLE);

        effectCategoriesRv.setVisibility(View.VISIBLE);
        effectListRv.setVisibility(View.VISIBLE);

        filterCategoriesRv.setVisibility(View.GONE);
        filterListRv.setVisibility(View.GONE);
    }

    /* --------------------------- 滤镜面板 ---------------------------- */
    public void showFilterPanel() {
        // Mirror of showEffectPanel: shows the filter strips and hides the effect strips.
        inflateAndBind();
        listPanel.setVisibility(View.VISIBLE);

        filterCategoriesRv.setVisibility(View.VISIBLE);
        filterListRv.setVisibility(View.VISIBLE);

        effectCategoriesRv.setVisibility(View.GONE);
        effectListRv.setVisibility(View.GONE);
    }

    /**
     * Does nothing before the first bind, because listPanel is still null.
     */
    public void setListPanelVisible(boolean visible) {
        if (listPanel != null) {
            listPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Playback progress callback. The end and duration arguments are not used; only the current
     * and start times drive the overlays.
     */
    public void onPlayTimeChanged(long currentUs, long endUs, long startUs, long durationUs) {
        // Skips the post to the main thread when no overlay view exists.
        if (effectLayerView == null && fxStickerView==null) {
            return;
        }
        // Overlay views are touched on the main thread, so the update is posted there.
        ThreadUtils.runOnMain(() -> {
            syncFxTime(currentUs,startUs);
        });
    }

    /**
     * Maps the playback position onto the sticker's own loop and asks the effect layer view to
     * redraw.
     */
    private void syncFxTime(long currentUs, long startUs) {
        // For still images the sticker is static and keeps no clock, so only the layer view is
        // refreshed.
        if (mediaInfo.mediaType != MediaType.IMAGE) {
            if (fxStickerView != null) {
                // Wraps the offset from the clip start into the sticker loop. For example, current
                // 5,500,000, start 1,000,000 and duration 2,000,000 give 4,500,000 % 2,000,000 =
                // 500,000 µs. getDurationUs must not be zero, because long % 0 throws.
                long fxCurrentUs = (currentUs - startUs) % fxStickerView.getDurationUs();
                fxStickerView.setCurrentTime(fxCurrentUs);
            }
        }
        if (effectLayerView != null) {
            effectLayerView.updateFrame();
        }
    }

    /**
     * Seek callback, handled the same way as onPlayTimeChanged so the overlays jump to the new
     * position.
     */
    public void onPlayTimeSeeked(long currentUs, long endUs, long startUs, long durationUs) {
        if (effectLayerView == null && fxStickerView==null) {
            return;
        }

        ThreadUtils.runOnMain(() -> {
            syncEffectTime(currentUs,startUs);
        });
    }

    /**
     * Same steps as syncFxTime: the sticker time wraps to its own duration and the layer view
     * redraws.
     */
    private void syncEffectTime(long currentUs, long startUs) {
        if (mediaInfo.mediaType != MediaType.IMAGE) {
            if (fxStickerView != null) {
                long fxCurrentUs = (currentUs - startUs) % fxStickerView.getDurationUs();
                fxStickerView.setCurrentTime(fxCurrentUs);
            }
        }
        if (effectLayerView != null) {
            effectLayerView.updateFrame();
        }
    }

    /**
     * 设置特效/滤镜分类的监听回调
     */
    private void setCategoryListeners() {
        // A category tap centres the tab and loads its items into the matching item list.
        effectCategoryAdapter.setSelectListener((position, category) -> {
            showEffectCategory(position,category);
        });


        filterCategoryAdapter.setSelectListener((position, category) -> {
            showFilterCategory(position,category);
        });

    }

    /**
     * Replaces the effect list contents with the category's non-null items and remembers the
     * category for later selections.
     */
    private void showEffectCategory(int position, Category category) {
        effectCategoriesRv.smoothScrollToCenter(position);
        effectAdapter.setData(category.getNotNullItems(), false, category);
        // Saved so that onEffectSelected can stamp it onto the chosen effect for analytics.
        currentEffectCategory = category;
    }

    private void showFilterCategory(int position, Category category) {
        filterCategoriesRv.smoothScrollToCenter(position);
        filterAdapter.setData(category.getNotNullItems(), false, category);
        currentFilterCategory = category;
    }

    // 特效列表滑动监听
    private void addEffectScrollListener() {
        // Reports exposure for items that scroll into full view during user scrolling. The
        // anonymous listener keeps the previous first and last fully visible positions.
        effectListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Both start at -1, which makes the first onScrolled call only record a baseline.
            int lastFirstVisible = -1;
            int lastLastVisible = -1;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) effectListRv.getLayoutManager();
                if (layoutManager == null) return;

                // A programmatic centring scroll clears this flag, so those scrolls are not
                // counted. refreshEffectItems reports the visible range afterwards and sets the
                // flag back.
                if (!scrollSyncEnabled) {
                    return;
                }

                // 当前所有可显示的列表项
                int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                int last = layoutManager.findLastCompletelyVisibleItemPosition();
                // The first event only records the baseline, so no exposure is sent for the
                // starting view.
                if (lastFirstVisible == -1 || lastLastVisible == -1) {
                    lastFirstVisible = first;
                    lastLastVisible = last;
                    return;
                }
                // Only one position is reported per event. If the first fully visible item moves
                // from 4 to 3, trackExposure(2) is called; if the last moves from 6 to 7,
                // trackExposure(6) is called.
                if (first < lastFirstVisible) {
                    // 往左走,第一个 item 变了
                    effectAdapter.trackExposure(first - 1);
                } else if (last > lastLastVisible) {
                    // 往右走,最后一个 item 变了
                    effectAdapter.trackExposure(last - 1);
                }
                // The baseline is updated on every event, including events where neither edge
                // moved.
                lastFirstVisible = first;
                lastLastVisible = last;
            }
        });
    }

    /**
     * Connects the two effect adapter callbacks: tap selection goes to onEffectSelected, and
     * scroll-to requests go to EditListPanel$2.
     */
    private void setupEffectAdapter() {
        effectAdapter.setSelectListener((position, effect) -> {
            onEffectSelected(position, effect);
        });
        // 滚动到指定项后，重新上报可见项
        effectAdapter.setSelectionListener(new EditListPanel$2(this));
    }

    /**
     * Handles an effect tap. A null effect clears the overlay. A locked effect for a non-VIP user
     * opens the ad or VIP screen and restores the previous selection. Tapping the current effect
     * again opens its adjust panel. Any other effect becomes current and is applied.
     */
    private void onEffectSelected(int position, Effect effect) {
        effectListRv.smoothScrollToCenter(position);
        // The category is stamped before any branch so the analytics names built below can read
        // effect.category.
        if (effect!= null) {
            effect.category = currentEffectCategory;
        }

        // 点击了无特效，清除特效
        if (effect == null) {
            // A null effect is the "none" choice: the overlay and renderer effects are removed and
            // nothing is current.
            clearEffectOverlay();
            currentEffect = null;

            AnalyticsHelper.logEventWithParam("资源中心", String.format("编辑主页_%s_旧特效_none", (mediaInfo.mediaType == MediaType.VIDEO ? "video" : "photo")));
            return;
        }

        // 非免费特效且未购买，跳转付费页
        if (!(effect.free) && !Billing.isVip) {
            // The rewarded-ad path is taken only when the effect's tag has an ad config and
            // ResAdManager reports mode 1. Otherwise the VIP screen opens.
            ResAdConfig adConfig = ResAdManager.findAdConfig(effect.tag);
            if (adConfig != null && ResAdManager.getResAdMode() == 1) {
                String v250_addWatchAdEventName = null;
                String v250_conversionEventName = null;

                String iaAddWatchAdEventName = null;
                String iaConversionEventName = null;

                // The event names need the category's display name. Without a category they stay
                // null and are passed on as null.
                if (effect.category != null) {
                    v250_addWatchAdEventName = String.format("资源展示_特效_%s_%s_%s_进入",
                            effect.category.displayName, effect.tag, effect.displayName);

                    v250_conversionEventName = String.format("资源展示_特效_%s_%s_%s_进入_解锁成功",
                            effect.category.displayName, effect.tag, effect.displayName);

                    iaAddWatchAdEventName = String.format("indiea&编辑&特效&%s&%s&%s&%d&内购进入",
                            effect.category.displayName, effect.tag, effect.fileName, effect.free ? 0 : 1);

                    iaConversionEventName = String.format("indiea&编辑&特效&%s&%s&%s&%d&内购解锁",
                            effect.category.displayName, effect.tag, effect.fileName, effect.free ? 0 : 1);
                }

                // Remembered so refreshAdapters can select it once Billing.isVip becomes true. The
                // VIP-screen branch does not set it.
                pendingEffect = effect;

                ResAdActivity.start(activity,
                        adConfig,
                        v250_addWatchAdEventName,
                        v250_conversionEventName,
                        iaAddWatchAdEventName,
                        iaConversionEventName);
            } else {
                // 资源中心事件
                String addWatchAdEventName = null;

                String iaConversionEventName = null;

                if (effect.category != null) {
                    AnalyticsHelper.logUserProperty(String.format("内购_特效_%s_%s_%s_进入", effect.category.displayName, effect.tag, effect.displayName), "2.5.0");

                    // The literal "%s" is passed as an argument, so the resulting name keeps a %s
                    // placeholder for the receiving screen.
                    addWatchAdEventName = String.format("内购_特效_%s_%s_%s_解锁%s订阅", effect.category.displayName, effect.tag, effect.displayName, "%s");

                    String v250_addWatchAdEventName = String.format("indiea&编辑&特效&%s&%s&%s&%d&内购进入",
                            effect.category.displayName, effect.tag, effect.fileName, effect.free ? 0 : 1);
                    AnalyticsHelper.logEventWithParams("资源中心", v250_addWatchAdEventName, "2.5.0");
                    AnalyticsHelper.logEvent(v250_addWatchAdEventName);

                    iaConversionEventName = String.format("indiea&编辑&特效&%s&%s&%s&%d&内购解锁",
                            effect.category.displayName, effect.tag, effect.fileName, effect.free ? 0 : 1);
                }

                // Request code 4 is used for effects, while onFilterSelected uses 5.
                VipActivity.launchWithEvents(activity, 4, null, new String[]{iaConversionEventName}, addWatchAdEventName);
                AnalyticsHelper.logEvent("内购_编辑页特效进入");
            }
            // The adapter has already marked the tapped locked item, so the selection is put back
            // to the previous effect and the applied effect does not change.
            effectAdapter.restorePreviousEffect(); // 恢复之前的选中状态
            return;
        }

        // Reference comparison: only the same Effect object counts as a second tap. It then opens
        // the adjust panel if the effect allows adjusting.
        if (currentEffect == effect) {
            startEffectAdjust(effect);
        } else {
            effect.category = currentEffectCategory;

            currentEffect = effect;
            // The old overlay views and renderer effects must go before applyEffect adds the new
            // ones. applyEffect adds views to overLayerPanel without removing the old ones.
            clearEffectOverlay();
            // Taps are locked for one second after applying, and canTap reports false during that
            // time.
            lockTapTemporarily();
            applyEffect(effect);
            reportEffectClick(effect);
        }
    }



    /**
     * Called after a programmatic centring scroll. The work is posted to the list so it runs after
     * the pending layout pass.
     */
    public void refreshEffectList() {
        if (effectListRv == null) return;

        effectListRv.post(() -> {
            refreshEffectItems();
        });
    }



    /**
     * Reports exposure for each fully visible row and then turns scroll sync back on. The loop is
     * offset by one: with rows 3 to 6 fully visible it reports positions 2, 3, 4 and 5, the same
     * shift the scroll listener uses.
     */
    private void refreshEffectItems() {
        RecyclerView.LayoutManager layoutManager = effectListRv.getLayoutManager();
        if (layoutManager == null) return;
        int minPos = ((LinearLayoutManager) effectListRv.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        int maxPos = ((LinearLayoutManager) effectListRv.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        for (int i = minPos-1; i < maxPos; i++) {
            effectAdapter.trackExposure(i);
        }
        // This ends the pause started by EditListPanel$2, so user scrolls are reported again.
        scrollSyncEnabled = true;
    }


    public void refreshFilterList(){
        if (filterListRv == null) {return;}
        filterListRv.post(() -> {
            refreshFilterItems();
        });
    }
    /**
     * Same as refreshEffectItems for the filter list. It also sets the shared scrollSyncEnabled
     * flag back to true.
     */
    private void refreshFilterItems() {
        RecyclerView.LayoutManager layoutManager = filterListRv.getLayoutManager();
        if (layoutManager == null) return;
        int minPos = ((LinearLayoutManager) filterListRv.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        int maxPos = ((LinearLayoutManager) filterListRv.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        for (int i = minPos-1; i < maxPos; i++) {
            filterAdapter.reportFilterExposure(i);
        }
        scrollSyncEnabled = true;
    }

    /**
     * Sends the click analytics for an applied effect. effect.tag must be non-null, because equals
     * is called on it.
     */
    private void reportEffectClick(Effect effect) {
        if (effect.tag.equals("Trending")){
            AnalyticsHelper.logEventWithParam("资源中心", String.format("editpage_effects_T_press_%s", effect.displayName));
        }

        //资源中心事件 编辑页点击特效
        if (activity!=null &&!TextUtils.isEmpty(activity.sourceTag)){
            // Any media type other than VIDEO is reported as "photo".
            String type = mediaInfo.mediaType ==MediaType.VIDEO? "video":"photo";
            AnalyticsHelper.logEventWithParam("资源中心", String.format("编辑主页_%s_%s_%s", type,activity.sourceTag,effect.displayName));
            AnalyticsHelper.logEventWithParam("资源中心", String.format("编辑主页_%s_旧特效_特效", type));
        }

        //资源中心事件 相册点击特效
        if (activity!=null && activity.fromAlbum) {
            String type = mediaInfo.mediaType == MediaType.VIDEO ? "video" : "photo";
            AnalyticsHelper.logEventWithParam("资源中心", String.format("相册_%s_特效_%s_点击", type,effect.displayName));
        }

        // The user property is recorded only when a category was stamped on the effect.
        if (effect.category != null) {
            AnalyticsHelper.logUserProperty(String.format("编辑主页特效_%s_%s_%s_点击", effect.category.displayName, effect.tag, effect.displayName), "2.5.0");
        }
    }


    /**
     * Rebuilds the current effect from scratch, for example after the renderer or overlay size
     * changes. If nothing is current, the overlay is still cleared and applyEffect returns at
     * once.
     */
    public void reapplyCurrentEffect() {
        Effect savedEffect = currentEffect;

        clearEffectOverlay();
        applyEffect(savedEffect);
    }

    /**
     * Dispatches by effect.type: 0 and 3 go to applySimpleEffect, 1 to star, 2 to video, 4 to
     * view, 5 to sticker, 6 to kira, 7 to prism, 9 to sticker plus video, 10 to prequel, 11 to
     * stellar, 12 to mix and 13 to new star. Other type values only toggle the hold flag.
     */
    public void applyEffect(Effect effect) {
        if (null == effect || null == mediaRenderer) return;
        // The per-type setup makes many renderer calls, so it is placed between
        // setHoldRender(true) and setHoldRender(false).
        mediaRenderer.setHoldRender(true);
        if (effect.type == 0 || effect.type == 3) {
            applySimpleEffect(effect);
        } else if (effect.type == 2) {
            applyVideoEffect(effect);
        } else if (effect.type == 1) {
            applyStarEffect(effect);
        } else if (effect.type == 4) {
            applyViewEffect(effect);
        } else if (effect.type == 5) {
            applyStickerEffect(effect);
        } else if (effect.type == 6) {
            applyKiraEffect(effect);
        } else if (effect.type == 7) {
            applyPrismEffect(effect);
        } else if (effect.type == 9) {
            // Type 9 combines both: the sticker overlay view and the video effect, which reads its
            // own effect.videoEffect.
            applyStickerEffect(effect);
            applyVideoEffect(effect);
        } else if (effect.type == 10) {
            applyPrequelEffect(effect);
        } else if (effect.type == 11) {
            applyStellarEffect(effect);
        } else if (effect.type == 12) {
            applyMixEffect(effect);
        } else if (effect.type == 13) {
            applyNewStarEffect(effect);
        }

        mediaRenderer.setHoldRender(false);
    }

    // 这里生成效果
    private void applySimpleEffect(Effect effect) {
        // Type 3 sets an fx shader by file name. Type 0 sets a layer shader, passing whether the
        // media is not an image and a fixed 0.5f.
        if (effect.type == 3) {
            mediaRenderer.setFxShader(effect.fileName);
        } else {
            boolean isVideo = mediaInfo.mediaType != MediaType.IMAGE;
            mediaRenderer.setLayerShader(effect.fileName, isVideo, 0.5f);
        }
    }

    /**
     * Builds a video-based effect: it sets the video source, opacity, an optional LUT, blend
     * images, parameter shaders, an optional overlay view and a layer shader. When videoEffect is
     * missing or isExist() is false, only a toast is shown.
     */
    private void applyVideoEffect(Effect effect) {
        if (effect != null && effect.videoEffect != null && effect.videoEffect.isExist()) {
            // Fetching the cache also creates it, so the slider values used below and later in the
            // adjust panel share one object.
            AdjustCache caches = getEffectAdjustCache(effect);
            VideoEffect videoEffect = effect.videoEffect;

            // Video and live media play the effect along with the clip. A still image gets a
            // single frame from the effect video.
            if (mediaInfo.mediaType != MediaType.IMAGE) {
                // 视频/实况
                mediaRenderer.setVideoEffect(videoEffect);
            } else {
                // staticFrameTime is in seconds and becomes microseconds, for example 1.5 becomes
                // 1,500,000; -1 is passed through unchanged.
                long staticFrameTimeUs = videoEffect.staticFrameTime == -1 ? -1 : (long) (videoEffect.staticFrameTime * 1000_000);
                mediaRenderer.setStaticVideoEffect(videoEffect, staticFrameTimeUs);
            }

            // 不透明度
            float textureOpacity = caches.textureOpacityProgress / 100f;
            // The slider value becomes a fraction, for example 80 gives 0.8.
            mediaRenderer.setVideoOpacity(textureOpacity);

            List<BlendImage> effectLUTImages = videoEffect.getLutBlendImages();
            // Only the first LUT image is used, with its own opacity and the slider intensity.
            if (effectLUTImages != null && effectLUTImages.size() > 0) { // 有 lut 混合
                // lut 图片
                mediaRenderer.setEffectLut(effectLUTImages.get(0).getImagePath());
                mediaRenderer.setEffectLutOpacity(effectLUTImages.get(0).opacity);
                float progress = caches.effectLutProgress / 100f;
                mediaRenderer.setEffectLutIntensity(progress);
            }

            // 混合图片
            List<BlendImage> blendImages = videoEffect.getEffectBlendImages();
            if (blendImages != null && blendImages.size() > 0) {
                // 混合效果
                mediaRenderer.setBlendImages(blendImages);
                // Blend opacity reads the same texture-opacity slider as the video opacity above.
                float progress = caches.textureOpacityProgress / 100f;
                mediaRenderer.setBlendOpacity(progress);
            }

            // 参数效果
            if (videoEffect.hasEffectParam()) {
                // These checks form an else-if chain, so at most one of VHS, VHS2, radial blur,
                // around blur and film is applied, in that order of priority.
                if (videoEffect.effectParams.VHSParams != null) {
                    mediaRenderer.setPrequelEffect(PrequelEffect2.EffectType.VHS, videoEffect.effectParams.getVHSParams());
                } else if (videoEffect.effectParams.VHS2Params != null) {
                    mediaRenderer.setPrequelEffect(PrequelEffect2.EffectType.VHS2, videoEffect.effectParams.getVHS2Params());
                } else if (videoEffect.effectParams.radialBlurParams != null) {
                    mediaRenderer.setPrequelEffect(PrequelEffect2.EffectType.RADIAL_BLUR, videoEffect.effectParams.getRadialBlurParams());
                } else if (videoEffect.effectParams.aroundBlurParams != null) {
                    mediaRenderer.setPrequelEffect(PrequelEffect2.EffectType.AROUND_BLUR, videoEffect.effectParams.getAroundBlurParams());
                } else if (videoEffect.effectParams.filmParams != null) {
                    mediaRenderer.setPrequelEffect(PrequelEffect2.EffectType.FILM, videoEffect.effectParams.getFilmParams());
                }

                // Hazy and grain are checked on their own and can be added alongside the effect
                // chosen above.
                if (videoEffect.effectParams.hazyParams != null) {
                    mediaRenderer.setHazyParams(videoEffect.effectParams.getHazyParams(1.0f));
                }
                if (videoEffect.effectParams.grainParams != null) {
                    mediaRenderer.setGrainParams(videoEffect.effectParams.getGrainParams());
                }
            }

            // 叠加层效果
            if (videoEffect.viewEffect != null) {
                if (videoEffect.viewEffect.haveEffectView()) {
                    EffectLayerView viewEffect = EffectViewFactory.create(activity, videoEffect.viewEffect);
                    if (viewEffect != null) {
                        viewEffect.setup(videoEffect.viewEffect, overLayerPanel.getWidth(), overLayerPanel.getHeight());
                        overLayerPanel.addView(viewEffect, viewEffect.getMatchParentParams());

                        // The renderer is given the overlay container and its size so it can
                        // composite the added view. setOverlayAffected passes the effect's own
                        // beAffected flag.
                        mediaRenderer.setOverlayLayer(overLayerPanel, overLayerPanel.getWidth(), overLayerPanel.getHeight());
                        mediaRenderer.setOverlayAffected(videoEffect.viewEffect.beAffected);

                        // Keeping this reference lets onPlayTimeChanged and onPlayTimeSeeked
                        // redraw the overlay.
                        this.effectLayerView = viewEffect;
                    }
                }

                // A layer shader on the nested view effect is type 3 (fx shader) or otherwise a
                // layer shader with the arguments false and 0.
                LayerShader effectShader1 = videoEffect.viewEffect.layerShader;
                if (effectShader1 != null) {
                    if (effectShader1.type == 3) {
                        mediaRenderer.setFxShader(effectShader1.shaderName);
                    } else {
                        mediaRenderer.setLayerShader(effectShader1.shaderName, false, 0);
                    }
                }
            }

            // The video effect's own layer shader handles types 3, 0 and 8. Type 8 needs at least
            // two multi-LUT images, and any other type is ignored.
            LayerShader layerShader = videoEffect.layerShader;
            if (layerShader != null) {
                if (layerShader.type == 3) {
                    mediaRenderer.setFxShader(layerShader.shaderName);
                } else if (layerShader.type == 0) {
                    mediaRenderer.setLayerShader(layerShader.shaderName, false, 0);
                } else if (layerShader.type == 8){
                    List<BlendImage> multiLutImages = videoEffect.getMultiLutBlendImages();
                    if (multiLutImages != null && multiLutImages.size() >= 2) {
                        mediaRenderer.setMultiLutShader(layerShader.shaderName,multiLutImages.get(0).getImagePath(),multiLutImages.get(1).getImagePath());
                    }
                }
            }
        } else {
            ToastHelper.showShort("The effect is not exist");
        }
    }

    /* --------------------------- star ---------------------------- */
    private void applyStarEffect(Effect effect) {
        // Does nothing when starEffect is missing. There is no mediaRenderer check here, but
        // applyEffect has already made one.
        if (effect != null && effect.starEffect != null) {
            AdjustCache caches = getEffectAdjustCache(effect);
            //star
            mediaRenderer.setStarEffect(effect.starEffect.getStarSDPath(), mediaInfo.mediaType == MediaType.IMAGE);

            // The threshold and LUT settings are applied only when at least one LUT image exists.
            List<BlendImage> lutImages = effect.starEffect.getLutBlendImages();
            if (lutImages != null && lutImages.size() > 0) {
                mediaRenderer.setEffectLut(lutImages.get(0).getImagePath());
                // Integer math first, then a float divide. Opacity 100 gives 1, 50 gives 1 +
                // 350/100 = 4.5, and 0 gives 8, so a higher slider value lowers the threshold.
                mediaRenderer.setStarThreshold(1 + 7 * (100 - caches.textureOpacityProgress) / 100f);  // [100~1)*7%+1 ==> [1~8]
                mediaRenderer.setEffectLutOpacity(lutImages.get(0).opacity);
                float progress = caches.effectLutProgress / 100f;
                mediaRenderer.setEffectLutIntensity(progress);
            }

            // star 大小
            if (caches.sizeProgress < 0) caches.sizeProgress = 20;
            // star 数量
            if (caches.starQuantityProgress < 0) caches.starQuantityProgress = 70;

            // Negative cache values are first replaced with defaults of 20 for size and 70 for
            // quantity. Those defaults are written into the cache, so the sliders open at the same
            // values.
            mediaRenderer.setStarSize(caches.sizeProgress);
            mediaRenderer.setStarQuantity(caches.starQuantityProgress);

            // 雾化
            if (effect.starEffect.hasEffectParam()) {
                // The hazy strength comes from the slider, for example 40 gives 0.4.
                mediaRenderer.setHazyParams(effect.starEffect.effectParams.getHazyParams(caches.hazyProgress / 100f));
            }
        }
    }

    /**
     * True only when an effect is current and its type is 1, the type that applyEffect sends to
     * applyStarEffect.
     */
    public boolean isStarEffectSelected() {
        return currentEffect != null && currentEffect.type == 1;
    }

    /**
     * Sets up a kira effect. First it fills unset cache entries (-1) from the effect's defaults,
     * then pushes colour, quantity, type, LUTs, fairyland parameters and an optional overlay view.
     */
    public void applyKiraEffect(Effect effect) {
        if (effect == null || effect.kiraEffect == null) return;

        // Declared final because the defaults filled in below must persist in the cached object.
        final AdjustCache caches = getEffectAdjustCache(effect);

        KiraEffect kiraEffect = effect.kiraEffect;
        // star 样式
        if (caches.starTypeProgress == -1) {
            // Maps kiraType onto the 0..100 slider. kiraType 4 gives (int)(400/7) = 57. The
            // reverse mapping below, round(57/100*7) = round(3.99), gives 4 again.
            caches.starTypeProgress = (int) (kiraEffect.kiraType * 100f / 7);
        }

        // Hue and saturation are filled from the effect's HSV only when hsvValid() is true;
        // otherwise they stay -1.
        if (caches.hueProgress == -1 && kiraEffect.hsvValid()) {
            caches.hueProgress = (int) (kiraEffect.hsv[0] * 100);
        }
        if (caches.saturationProgress == -1 && kiraEffect.hsvValid()) {
            caches.saturationProgress = (int) (kiraEffect.hsv[1] * 100);
        }

        // star 出现的数量
        if (caches.starQuantityProgress < 0) caches.starQuantityProgress = 70;
        // star 大小
        if (caches.sizeProgress < 0) caches.sizeProgress = 20;

        // The cached hue and saturation are written back into the effect before its colour is
        // read, so a saved slider position wins over the file's defaults.
        kiraEffect.resetKiraHSV(caches.hueProgress / 100f, caches.saturationProgress / 100f);

        // Live mode is turned on only for IMAGE_VIDEO media.
        mediaRenderer.setKiraLiveMode(mediaInfo.mediaType == MediaType.IMAGE_VIDEO);

        // 彩色星星还是单色星星
        mediaRenderer.setKiraColor(kiraEffect.getHSVNotNull(), kiraEffect.isColour());

        // star 出现的数量
        mediaRenderer.setKiraQuantity(caches.starQuantityProgress / 100f);
        // star 样式
        int value = Math.round(caches.starTypeProgress / 100f * 7);
        // The slider range 0..100 is scaled to a type index from 0 to 7.
        mediaRenderer.setKiraType(value);

        //lut
        List<BlendImage> lutImages = effect.kiraEffect.getLutBlendImages();
        // The first LUT uses its opacity and the slider intensity. A second image, if present, is
        // set as the second LUT.
        if (lutImages != null && lutImages.size() > 0) {
            mediaRenderer.setEffectLut(lutImages.get(0).getImagePath());
            mediaRenderer.setEffectLutOpacity(lutImages.get(0).opacity);
            float progress = caches.effectLutProgress / 100f;
            mediaRenderer.setEffectLutIntensity(progress);

            if (lutImages.size() > 1) {
                mediaRenderer.setSecondLut(lutImages.get(1).getImagePath());
            }
        }

        // 雾化、仙境滤镜参数
        if (kiraEffect.hasEffectParam() && kiraEffect.fairylandValid()) {
            // Unset blur and fairyland values come from entries 1 and 8 of fairylandParams, scaled
            // by 100.
            if (caches.blurProgress == -1) {
                caches.blurProgress = (int) (kiraEffect.fairylandParams[1] * 100);
            }
            if (caches.starFairylandProgress == -1) {
                caches.starFairylandProgress = (int) (kiraEffect.fairylandParams[8] * 100);
            }
            // The cached values are written into the effect's fairyland array before it is sent to
            // the renderer.
            kiraEffect.resetFairylandParam(caches.blurProgress / 100f, caches.starFairylandProgress / 100f);
            mediaRenderer.setFairylandParams(kiraEffect.getFairylandParams());
        }

        // 叠加层效果
        if (kiraEffect.viewEffect != null) {
            // The overlay view is attached the same way as for video effects, but
            // setOverlayAffected is not called here.
            if (kiraEffect.viewEffect.haveEffectView()) {
                EffectLayerView effectView = EffectViewFactory.create(activity, kiraEffect.viewEffect);
                if (effectView != null) {
                    effectView.setup(effect.kiraEffect.viewEffect, overLayerPanel.getWidth(), overLayerPanel.getHeight());
                    overLayerPanel.addView(effectView, effectView.getMatchParentParams());

                    mediaRenderer.setOverlayLayer(overLayerPanel, overLayerPanel.getWidth(), overLayerPanel.getHeight());

                    this.effectLayerView = effectView;
                }
            }
        }
    }

    /**
     * Applies a view-based effect: blend images, LUT, layer shader, overlay view and parameter
     * shaders, in that order.
     */
    private void applyViewEffect(Effect effect) {
        if (effect == null || effect.viewEffect == null || mediaRenderer == null) return;

        ViewEffect viewEffect = effect.viewEffect;
        AdjustCache caches = getEffectAdjustCache(effect);

        //blend图像
        List<BlendImage> blendImages = viewEffect.getEffectBlendImages();
        // Only a null check here, so a non-null empty list is still passed to setBlendImages.
        if (blendImages != null) {
            mediaRenderer.setBlendImages(blendImages);
            float progress = caches.textureOpacityProgress / 100f;
            mediaRenderer.setBlendOpacity(progress);
        }

        //lut
        List<BlendImage> effectLUTImages = viewEffect.getLutBlendImages();
        // LUT handling matches the other effect types: the first image, its opacity and the slider
        // intensity.
        if (effectLUTImages != null && effectLUTImages.size() > 0) {
            // lut 图片
            mediaRenderer.setEffectLut(effectLUTImages.get(0).getImagePath());
            mediaRenderer.setEffectLutOpacity(effectLUTImages.get(0).opacity);
            float progress = caches.effectLutProgress / 100f;
            mediaRenderer.setEffectLutIntensity(progress);
        }

        // 着色器效果
        LayerShader layerShader = viewEffect.layerShader;
        // Type 0 layer shaders use 0.5f here, while applyVideoEffect passes 0. Type 8 needs two
        // multi-LUT images.
        if (layerShader != null) {
            if (layerShader.type == 3) {
                mediaRenderer.setFxShader(layerShader.shaderName);
            } else if (layerShader.type == 0) {
                mediaRenderer.setLayerShader(layerShader.shaderName, false, 0.5f);
            } else if (layerShader.type == 8) {
                List<BlendImage> multiLutImages = viewEffect.getMultiLutBlendImages();
                if (multiLutImages != null && multiLutImages.size() >= 2) {
                    mediaRenderer.setMultiLutShader(layerShader.shaderName,multiLutImages.get(0).getImagePath(),multiLutImages.get(1).getImagePath());
                }
            }
        }

        // 叠加层效果
        if (viewEffect.haveEffectView()) {
            // The factory may return null, in which case no overlay view is added and
            // effectLayerView stays null.
            EffectLayerView effectView = EffectViewFactory.create(activity, viewEffect);
            if (effectView != null) {
                effectView.setup(viewEffect, overLayerPanel.getWidth(), overLayerPanel.getHeight());
                overLayerPanel.addView(effectView, effectView.getMatchParentParams());

                mediaRenderer.setOverlayLayer(overLayerPanel, overLayerPanel.getWidth(), overLayerPanel.getHeight());
                mediaRenderer.setOverlayAffected(viewEffect.beAffected);

                // Held so that playback time updates can redraw this view.
                this.effectLayerView = effectView;
            }
        }

        // 参数效果
        if (viewEffect.hasEffectParam()) {
            // Only one of the VHS, VHS2, radial blur, around blur and film settings is applied, in
            // that order of priority.
            if (viewEffect.effectParams.VHSParams != null) {
                mediaRenderer.setPrequelEffect(PrequelEffect2.EffectType.VHS, viewEffect.effectParams.getVHSParams());
            } else if (viewEffect.effectParams.VHS2Params != null) {
                mediaRenderer.setPrequelEffect(PrequelEffect2.EffectType.VHS2, viewEffect.effectParams.getVHS2Params());
            } else if (viewEffect.effectParams.radialBlurParams != null) {
                mediaRenderer.setPrequelEffect(PrequelEffect2.EffectType.RADIAL_BLUR, viewEffect.effectParams.getRadialBlurParams());
            } else if (viewEffect.effectParams.aroundBlurParams != null) {
                mediaRenderer.setPrequelEffect(PrequelEffect2.EffectType.AROUND_BLUR, viewEffect.effectParams.getAroundBlurParams());
            } else if (viewEffect.effectParams.filmParams != null) {
                mediaRenderer.setPrequelEffect(PrequelEffect2.EffectType.FILM, viewEffect.effectParams.getFilmParams());
            }

            // Fish-eye, hazy and grain are each applied when present, in addition to the choice
            // above.
            if (viewEffect.effectParams.fishEyeParams != null) {
                mediaRenderer.setFishEyeParams(viewEffect.effectParams.getFishEyeParams());
            }
            if (viewEffect.effectParams.hazyParams != null) {
                mediaRenderer.setHazyParams(viewEffect.effectParams.getHazyParams());
            }
            if (viewEffect.effectParams.grainParams != null) {
                mediaRenderer.setGrainParams(viewEffect.effectParams.getGrainParams());
            }
        }
    }

    /* --------------------------- sticker ---------------------------- */
    private void applyStickerEffect(Effect effect) {
        // Adds a sticker overlay view. For images the sticker is static; otherwise it animates,
        // driven by syncFxTime.
        if (effect.stickerEffect == null || mediaRenderer == null) return;

        StickerEffect stickerEffect = effect.stickerEffect;
        AdjustCache caches = getEffectAdjustCache(effect);

        // The sticker is built from the effect's id.
        FxSticker fxSticker = stickerEffect.generateFxSticker(effect.id);

        FxStickerView stickerView = new FxStickerView(overLayerPanel.getContext());
        // Still images get a static sticker frame, while video and live media get the animated
        // sticker.
        if (mediaInfo.mediaType == MediaType.IMAGE) {
            stickerView.setStaticSticker(fxSticker, overLayerPanel.getWidth(), overLayerPanel.getHeight());
        } else {
            stickerView.setSticker(fxSticker, overLayerPanel.getWidth(), overLayerPanel.getHeight());
        }

        RelativeLayout.LayoutParams textureParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The sticker view fills the overlay container.
        overLayerPanel.addView(stickerView, textureParams);

        // The renderer is given the container so it can composite the sticker view.
        mediaRenderer.setOverlayLayer(overLayerPanel, overLayerPanel.getWidth(), overLayerPanel.getHeight());

        // fxStickerView is assigned only when this posted runnable runs, so time updates skip the
        // sticker until then.
        stickerView.post(() -> setFxStickerView(stickerView));

        // The LUT is applied after the overlay, with the usual first-image opacity and slider
        // intensity.
        List<BlendImage> effectLUTImages = stickerEffect.getLutBlendImages();
        if (effectLUTImages != null && effectLUTImages.size() > 0) {
            // lut 图片
            mediaRenderer.setEffectLut(effectLUTImages.get(0).getImagePath());
            mediaRenderer.setEffectLutOpacity(effectLUTImages.get(0).opacity);
            float progress = caches.effectLutProgress / 100f;
            mediaRenderer.setEffectLutIntensity(progress);
        }

    }

    /**
     * Target of the posted assignment in applyStickerEffect, which lets playback sync reach the
     * new sticker view.
     */
    private void setFxStickerView(FxStickerView stickerView) {
        fxStickerView = stickerView;
    }


    /* --------------------------- prism ---------------------------- */
    public void applyPrismEffect(Effect effect) {
        // Sets up a prism effect: the prism source, its opacity from the texture slider, and the
        // first LUT image.
        if (effect == null || effect.prismEffect == null) return;

        final AdjustCache caches = getEffectAdjustCache(effect);

        PrismEffect prismEffect = effect.prismEffect;
        // The second argument is true for still images.
        mediaRenderer.setPrismEffect(prismEffect, mediaInfo.mediaType == MediaType.IMAGE);

        // 不透明度
        float textureOpacity = caches.textureOpacityProgress / 100f;
        // The slider value becomes a fraction, for example 65 gives 0.65.
        mediaRenderer.setPrismOpacity(textureOpacity);

        // lut [lutFile,lutOpacity]
        List<BlendImage> lutImages = prismEffect.getLutBlendImages();
        // The first LUT image is read through getLutBlendImages a second time for its path; its
        // opacity comes from the list already fetched.
        if (lutImages != null && lutImages.size() > 0) {
            String filePath = prismEffect.getLutBlendImages().get(0).getImagePath();
            mediaRenderer.setEffectLut(filePath);
            mediaRenderer.setEffectLutOpacity(lutImages.get(0).opacity);
            float progress = caches.effectLutProgress / 100f;
            mediaRenderer.setEffectLutIntensity(progress);
        }
    }

    /**
     * Applies up to two LUTs and an optional hazy parameter. Anything else in the prequel effect
     * is not read here.
     */
    private void applyPrequelEffect(Effect effect) {
        if (effect == null || effect.prequelEffect == null) return;

        PrequelEffect prequelEffect = effect.prequelEffect;
        AdjustCache caches = getEffectAdjustCache(effect);

        List<BlendImage> effectLUTImages = prequelEffect.getLutBlendImages();
        if (effectLUTImages != null && effectLUTImages.size() > 0) {
            // lut 图片
            mediaRenderer.setEffectLut(effectLUTImages.get(0).getImagePath());
            mediaRenderer.setEffectLutOpacity(effectLUTImages.get(0).opacity);
            float progress = caches.effectLutProgress / 100f;
            mediaRenderer.setEffectLutIntensity(progress);

            // A second LUT image, when present, is set with setSecondLut.
            if (effectLUTImages.size() > 1) {
                mediaRenderer.setSecondLut(effectLUTImages.get(1).getImagePath());
            }
        }

        // 雾化
        if (prequelEffect.hasHazyParam()) {
            // The hazy strength uses the cached slider value, for example 25 gives 0.25.
            mediaRenderer.setHazyParams(prequelEffect.effectParams.getHazyParams(caches.hazyProgress / 100f));
        }
    }

    /**
     * Sets up a stellar effect, using adjustedParams both to fill slider defaults and as the
     * values sent to the renderer.
     */
    private void applyStellarEffect(Effect effect) {
        if (effect == null || effect.stellarEffect == null || effect.stellarEffect.effectParams == null) return;

        StellarEffect stellarEffect = effect.stellarEffect;
        // backupParams is called before adjustedParams is read for the defaults below.
        stellarEffect.backupParams();
        AdjustCache caches = getEffectAdjustCache(effect);

        // Unset cache values come from adjustedParams in this order: index 0 for scale, 1 for
        // density, 2 for intensity and 3 for hue, each times 100.
        if (caches.scaleProgress < 0) {
            caches.scaleProgress = (int) (stellarEffect.adjustedParams[0] * 100);
        }
        if (caches.densityProgress < 0) {
            caches.densityProgress = (int) (stellarEffect.adjustedParams[1] * 100);
        }
        if (caches.intensityProgress < 0) {
            caches.intensityProgress = (int) (stellarEffect.adjustedParams[2] * 100);
        }
        if (caches.hueProgress < 0) {
            caches.hueProgress = (int) (stellarEffect.adjustedParams[3] * 100);
        }

        List<BlendImage> effectLUTImages = stellarEffect.getLutBlendImages();
        if (effectLUTImages != null && effectLUTImages.size() > 0) {
            // lut 图片
            mediaRenderer.setEffectLut(effectLUTImages.get(0).getImagePath());
            mediaRenderer.setEffectLutOpacity(effectLUTImages.get(0).opacity);
            float progress = caches.effectLutProgress / 100f;
            mediaRenderer.setEffectLutIntensity(progress);
        }

        if (stellarEffect.effectParams != null) {
            // The argument order here is density, intensity, scale, hue, which is not the index
            // order used above. The SCALE, DENSITY, INTENSITY and HUE cases of applyAdjustProgress
            // use the same argument positions.
            stellarEffect.resetStellarParams(caches.densityProgress / 100f, caches.intensityProgress / 100f, caches.scaleProgress / 100f, caches.hueProgress / 100f);
            mediaRenderer.setStellarParams(stellarEffect.adjustedParams);
        }
    }

    /**
     * Sets up the dream part of a mix effect. Nothing happens unless both dreamEffect and
     * dreamParams exist.
     */
    private void applyMixEffect(Effect effect) {
        if (effect == null || effect.mixEffect == null) return;

        MixEffect mixEffect = effect.mixEffect;
        AdjustCache caches = getEffectAdjustCache(effect);

        // Unset cache values are filled from the dream effect's getters, times 100, including
        // hue2.
        if (mixEffect.dreamEffect != null && mixEffect.dreamEffect.dreamParams != null) {
            if (caches.scaleProgress < 0) {
                caches.scaleProgress = (int) (mixEffect.dreamEffect.getScaleParam() * 100);
            }
            if (caches.intensityProgress < 0) {
                caches.intensityProgress = (int) (mixEffect.dreamEffect.getIntensityParam() * 100);
            }
            if (caches.angleProgress < 0) {
                caches.angleProgress = (int) (mixEffect.dreamEffect.getAngleParam() * 100);
            }
            if (caches.hueProgress < 0) {
                caches.hueProgress = (int) (mixEffect.dreamEffect.getHueParam() * 100);
            }
            if (caches.hue2Progress < 0) {
                caches.hue2Progress = (int) (mixEffect.dreamEffect.getHue2Param() * 100);
            }

            // The argument order is intensity, scale, angle, hue, matching the single-slider calls
            // in applyAdjustProgress.
            mixEffect.dreamEffect.resetDreamParams(caches.intensityProgress / 100f, caches.scaleProgress / 100f, caches.angleProgress / 100f, caches.hueProgress / 100f);
            // The second argument is true only for IMAGE_VIDEO media.
            mediaRenderer.setDreamParams(mixEffect.dreamEffect.dreamParams, mediaInfo.mediaType == MediaType.IMAGE_VIDEO);
        }
    }

    /**
     * Sets up a new-star effect: LUTs, optional soft focus, optional disco star, optional
     * multi-star, and a static flag for images.
     */
    private void applyNewStarEffect(Effect effect) {
        if (effect == null || effect.newStarEffect == null) return;

        AdjustCache caches = getEffectAdjustCache(effect);

        NewStarEffect newStarEffect = effect.newStarEffect;
        List<BlendImage> effectLUTImages = newStarEffect.getLutBlendImages();
        if (effectLUTImages != null && effectLUTImages.size() > 0) {
            // lut 图片
            mediaRenderer.setEffectLut(effectLUTImages.get(0).getImagePath());
            mediaRenderer.setEffectLutOpacity(effectLUTImages.get(0).opacity);
            float progress = caches.effectLutProgress / 100f;
            mediaRenderer.setEffectLutIntensity(progress);

            if (effectLUTImages.size() > 1) {
                mediaRenderer.setSecondLut(effectLUTImages.get(1).getImagePath());
            }
        }

        // 柔焦
        if (newStarEffect.hasSoftFocusParam()) {
            // Soft focus is sent with a factor of 1.0. The blur is then set from the cache, whose
            // default is entry 0 of softFocusParams.
            mediaRenderer.setSoftFocusParams(newStarEffect.effectParams.getSoftFocusParams(1.0f));
            if (caches.blurProgress < 0) {
                caches.blurProgress = (int) (newStarEffect.effectParams.softFocusParams.get(0) * 100);
            }
            mediaRenderer.setSoftFocusBlur(caches.blurProgress / 100f);
        }

        // star
        if (!TextUtils.isEmpty(newStarEffect.starImage) && newStarEffect.hasDiscoStarParam()) {
            // Star image names are relative to ConfigManager.sdDir.
            mediaRenderer.setDiscoStarImage(ConfigManager.sdDir + "/" + newStarEffect.starImage);

            // Disco parameters are sent first. Slots 0, 1 and 2 are then replaced with the cached
            // intensity, quantity and size.
            mediaRenderer.setDiscoStarParams(newStarEffect.effectParams.getDiscoParams(1.0f));

            // The defaults come from discoStarParams entries 0, 1 and 2. Because intensity and
            // quantity are shared with the multi-star block below, whichever block runs first sets
            // them.
            if (caches.intensityProgress < 0) {
                caches.intensityProgress = (int) (newStarEffect.effectParams.discoStarParams.get(0) * 100);
            }
            if (caches.starQuantityProgress < 0) {
                caches.starQuantityProgress = (int) (newStarEffect.effectParams.discoStarParams.get(1) * 100);
            }
            if (caches.sizeProgress < 0) {
                caches.sizeProgress = (int) (newStarEffect.effectParams.discoStarParams.get(2) * 100);
            }

            mediaRenderer.setDiscoStarParam(caches.intensityProgress / 100f, 0);
            mediaRenderer.setDiscoStarParam(caches.starQuantityProgress / 100f, 1);
            mediaRenderer.setDiscoStarParam(caches.sizeProgress / 100f, 2);
        }

        // Image names in starImages are made absolute in the same way as the single disco star
        // image.
        if (newStarEffect.starImages != null && newStarEffect.hasMultiStarParam()) {
            List<String> starImages = new ArrayList<>();
            for (String originStarImage : newStarEffect.starImages) {
                starImages.add(ConfigManager.sdDir + "/" + originStarImage);
            }
            mediaRenderer.setMultiStarImages(starImages);

            if (newStarEffect.effectParams.multiStarParams != null) {
                // These are filled only when still -1; a value already set by the disco block or
                // by a slider is kept.
                if (caches.starQuantityProgress == -1) {
                    caches.starQuantityProgress = (int) (newStarEffect.effectParams.multiStarParams.get(1) * 100);
                }
                if (caches.intensityProgress == -1) {
                    caches.intensityProgress = (int) (newStarEffect.effectParams.multiStarParams.get(7) * 100);
                }
                // Eight values are sent. Slots 1 and 7 come from the cached quantity and
                // intensity, and the rest are copied from the config. The INTENSITY and
                // STAR_QUANTITY slider cases update those same slots 7 and 1.
                float[] progressList = new float[]{
                        newStarEffect.effectParams.multiStarParams.get(0),
                        caches.starQuantityProgress / 100f,
                        newStarEffect.effectParams.multiStarParams.get(2),
                        newStarEffect.effectParams.multiStarParams.get(3),
                        newStarEffect.effectParams.multiStarParams.get(4),
                        newStarEffect.effectParams.multiStarParams.get(5),
                        newStarEffect.effectParams.multiStarParams.get(6),
                        caches.intensityProgress / 100f
                };
                mediaRenderer.setMultiStarParams(progressList);
            }
        }

        // Static mode is set for still images and turned off for video and live media.
        if (mediaInfo.mediaType == MediaType.IMAGE) {
            mediaRenderer.setNewStarStatic(true);
        } else {
            mediaRenderer.setNewStarStatic(false);
        }
    }


    /* ------------------------------------------------------------------------- */
    public void clearEffectOverlay() {
        // The references are dropped first so playback sync stops touching views that are about to
        // be removed. Then renderer effects are cleared and all overlay views are removed.
        fxStickerView = null;
        effectLayerView = null;
        if (mediaRenderer != null) {
            mediaRenderer.clearEffects();
        }
        if (overLayerPanel != null) {
            // This removes every child of overLayerPanel, including sticker views and effect layer
            // views.
            overLayerPanel.removeAllViews();
        }
    }


    /****************************************** 滤镜相关 ******************************************/

    private Map<String,AdjustCache> adjustCacheMap;//lutfile-adjust

    /* 滤镜滑动监听 */
    private void addFilterScrollListener() {
        // Reports filter exposure when a filter scrolls into full view. It uses the same
        // first-call baseline and one-item offset as the effect listener.
        filterListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastFirstVisible = -1;
            int lastLastVisible = -1;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) filterListRv.getLayoutManager();
                if (layoutManager == null) return;

                // 当前所有可显示的列表项
                int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                int last = layoutManager.findLastCompletelyVisibleItemPosition();
                if (lastFirstVisible == -1 || lastLastVisible == -1) {
                    lastFirstVisible = first;
                    lastLastVisible = last;
                    return;
                }
                // Moving left reports first - 1 and moving right reports last - 1. For example,
                // last going from 5 to 6 reports position 5.
                if (first < lastFirstVisible) {
                    // 往左走,第一个 item 变了
                    filterAdapter.reportFilterExposure(first - 1);
                } else if (last > lastLastVisible) {
                    // 往右走,最后一个 item 变了
                    filterAdapter.reportFilterExposure(last - 1);
                }
                lastFirstVisible = first;
                lastLastVisible = last;
            }
        });
    }

    /**
     * Connects the filter adapter: selections go to onFilterSelected, and scroll-to requests go to
     * EditListPanel$4.
     */
    private void setupFilterAdapter() {
        filterAdapter.setSelectListener((position, filterList) -> {
            onFilterSelected(position, filterList);
        });

        // 滚动到指定项后，重新上报可见项
        filterAdapter.setListener(new EditListPanel$4(this));

    }

    /**
     * Handles a filter tap. Null clears the filter LUT. A locked filter for a non-VIP user opens
     * the ad or VIP screen and restores the previous selection. Tapping the current filter again
     * opens its adjust slider. Otherwise the filter is applied and the click is logged.
     */
    private void onFilterSelected(int position, Filter filter) {
        filterListRv.smoothScrollToCenter(position);
        // The category is stamped before the event names below are built.
        if (null != filter) {
            filter.category = currentFilterCategory;
        }

        // The "none" item removes the filter LUT. clearFilter needs mediaRenderer to be set.
        if (filter == null) {
            clearFilter();
            currentFilter = null;
            return;
        }
        // A locked filter never becomes current. No pending filter is stored, so after unlocking
        // the user taps it again.
        if (!(filter.free) && !Billing.isVip) {
            ResAdConfig adConfig = ResAdManager.findAdConfig(filter.tag);
            // The ad screen is used only when the tag has an ad config and the ad mode is 1.
            if (adConfig != null && ResAdManager.getResAdMode() == 1) {
                String v200_addWatchAdEventName = null;
                String v200_conversionEventName = null;

                String iaAddWatchAdEventName = null;
                String iaConversionEventName = null;

                if (filter.category != null) {
                    v200_addWatchAdEventName = String.format("资源展示_滤镜_%s_%s_%s_进入", filter.category.displayName, filter.tag, filter.showName);

                    v200_conversionEventName = String.format("资源展示_滤镜_%s_%s_%s_进入_解锁成功", filter.category.displayName, filter.tag, filter.showName);

                    // & in the tag becomes _, so the tag cannot add extra fields to these
                    // &-separated names.
                    iaAddWatchAdEventName = String.format("indiea&编辑&滤镜&%s&%s&%s&%d&内购进入", filter.category.displayName, filter.tag.replace("&","_"), filter.fileName, filter.free ? 0 : 1);
                    iaConversionEventName = String.format("indiea&编辑&滤镜&%s&%s&%s&%d&内购解锁", filter.category.displayName, filter.tag.replace("&","_"), filter.fileName, filter.free ? 0 : 1);
                }

                ResAdActivity.start(
                        activity,
                        adConfig,
                        v200_addWatchAdEventName,
                        v200_conversionEventName,
                        iaAddWatchAdEventName,
                        iaConversionEventName);
            } else {
                String addWatchAdEventName = null;
                String conversionEventName = null;

                if (filter.category != null) {
                    AnalyticsHelper.logEventWithParams("资源中心", String.format("内购_滤镜_%s_%s_%s_进入", filter.category.displayName, filter.tag, filter.showName), "2.5.0");

                    // The literal "%s" argument leaves a %s placeholder in the name passed to the
                    // VIP screen.
                    addWatchAdEventName = String.format("内购_滤镜_%s_%s_%s_解锁%s订阅", filter.category.displayName, filter.tag, filter.showName, "%s");

                    String v200_addWatchAdEventName = String.format("indiea&编辑&滤镜&%s&%s&%s&%d&内购进入", filter.category.displayName, filter.tag.replace("&","_"), filter.fileName, filter.free ? 0 : 1);
                    AnalyticsHelper.logEventWithParams("资源中心", v200_addWatchAdEventName, "2.5.0");

                    conversionEventName = String.format("indiea&编辑&滤镜&%s&%s&%s&%d&内购解锁", filter.category.displayName, filter.tag.replace("&","_"), filter.fileName, filter.free ? 0 : 1);
                }

                // Request code 5 is used for filters, while effects use 4.
                VipActivity.launchWithEvents(activity, 5, null, new String[]{conversionEventName}, addWatchAdEventName);
                AnalyticsHelper.logEventWithParam("内购_编辑页滤镜进入",addWatchAdEventName);
            }
            // The adapter's selection goes back to the filter that was shown before the locked
            // tap.
            filterAdapter.restorePrevious(); // 恢复之前的选中状态
            return;
        }

        // Reference comparison, as with effects: a second tap on the same object opens the adjust
        // slider.
        if (currentFilter == filter) {
            showFilterAdjust();
        } else {
            // Unlike the effect path, no tap lock is taken and no overlay is cleared, because
            // filters only set a LUT and its intensity.
            currentFilter = filter;
            applyFilter(filter);
            if (filter.tag.equals("Trending")) {
                AnalyticsHelper.logEventWithParam("资源中心", String.format("editpage_filters_T_press_%s", filter.showName));
            }
            if (filter.category!=null) {
                AnalyticsHelper.logUserProperty(String.format("编辑主页滤镜_%s_%s_%s_点击", filter.category.displayName, filter.tag, filter.showName), "2.5.0");
            }
        }
    }



    public void clearFilter() {
        // The null path is cast to String to pick that overload of setFilterLut.
        mediaRenderer.setFilterLut((String) null);
    }

    /**
     * Sets the filter's LUT and restores the intensity saved for it. For example, a cached 70
     * gives intensity 0.7.
     */
    public void applyFilter(Filter filter) {
        if (null == filter || null == mediaRenderer) return;

        // The cache is keyed by lutImage, so reselecting a filter brings back its last slider
        // value.
        AdjustCache caches = getFilterAdjustCache(filter);
        mediaRenderer.setFilterLut(filter.getLutImageSDPath());
        mediaRenderer.setFilterIntensity(caches.filterProgress / 100f);
    }


    /**
     * Binds one listener per bar. getSeekBar calls this only when the bar is first added to the
     * panel, so listeners are not stacked.
     */
    private void bindSeekBar(BaseSeekBar seekBar, AdjustTypeEnum adjustType) {
        // The bar captured here and the bar passed to the callback both go through to
        // onAdjustChanged.
        seekBar.setOnSeekBarChangeListener((bar, progress) -> {
            onAdjustChanged(adjustType, seekBar, bar, progress);
        });
    }

    /**
     * The FILTER bar goes to applyFilterProgress; every other type is handled by
     * applyAdjustProgress.
     */
    private void onAdjustChanged(AdjustTypeEnum adjustType, BaseSeekBar mSeekBar, BaseSeekBar seekBar, int progress) {
        switch (adjustType) {
            case FILTER:
                applyFilterProgress(progress);
                break;
            default:
                applyAdjustProgress(mSeekBar, adjustType, progress);
                break;
        }
    }

    /**
     * Returns the bar for a type, creating and attaching it on first use. The name is set only
     * when the bar is created, so a later call with a different name (such as the hue label) does
     * not relabel an existing bar.
     */
    private BaseSeekBar getSeekBar(AdjustTypeEnum adjustType, String name) {
        if (null == seekBarMap) {
            seekBarMap = new LinkedHashMap<>();
        }

        BaseSeekBar seekBar = seekBarMap.get(adjustType);
        if (null == seekBar) {
            // HUE, HUE2 and STAR_FAIRYLAND get a ColorSeekBar; all other types get a
            // CustomSeekBar.
            switch (adjustType) {
                case HUE:
                case HUE2:
                case STAR_FAIRYLAND:
                    seekBar = new ColorSeekBar(activity, false);
                    break;
                default:
                    seekBar = new CustomSeekBar(activity, false);
                    break;
            }
            seekBar.setBarName(name);
            seekBarMap.put(adjustType, seekBar);
        }
        // A bar without a parent is added to the panel with 10 dp top and bottom margins, hidden,
        // and bound to its listener. Callers make it visible when needed.
        if (seekBar.getParent() == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = ScreenUtils.dpToPx(10);
            layoutParams.topMargin = ScreenUtils.dpToPx(10);
            adjustSeekBarsPanel.addView(seekBar, layoutParams);
            seekBar.setVisibility(View.GONE);
            bindSeekBar(seekBar, adjustType);
        }
        return seekBar;
    }

    /**
     * Only hides the adjust container. Slider visibility and main-control state are handled by the
     * callers.
     */
    private void hideAdjustPanel() {
        adjustPanel.setVisibility(View.GONE);
    }

    /**
     * Hides every child of the slider container, so the panel can then show only the bars that the
     * current item supports.
     */
    private void hideAllSeekBars() {
        int seekBarCount = adjustSeekBarsPanel.getChildCount();
        for (int i = 0; i < seekBarCount; i++) {
            View ssb = adjustSeekBarsPanel.getChildAt(i);
            if (null != ssb) {
                ssb.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the adjust cache for a filter, keyed by lutImage in the map shared with effects, and
     * creates it on first use. A null filter gets a fresh default cache that is not stored.
     */
    public AdjustCache getFilterAdjustCache(Filter filter){
        if (filter == null){
            return AdjustCache.getFilterAdjustCache();
        }
        if (adjustCacheMap == null){
            adjustCacheMap = new LinkedHashMap<>();
        }
        // Re-putting an existing cache just keeps the same object under the same key.
        AdjustCache cache = adjustCacheMap.get(filter.lutImage);
        if (cache == null){
            cache = AdjustCache.getFilterAdjustCache();
        }
        adjustCacheMap.put(filter.lutImage,cache);
        return cache;
    }
    /**
     * Sets the filter bar to the given cache, or to the current filter's cache when null, and
     * returns the bar so the caller can show it.
     */
    public BaseSeekBar showFilterSeekBar(@Nullable AdjustCache adjustCache) {
        AdjustCache caches = adjustCache == null ? getFilterAdjustCache(currentFilter):adjustCache;
        BaseSeekBar seekBar = getSeekBar(AdjustTypeEnum.FILTER, activity.getString(R.string.filter));
        //0~100
        seekBar.setProgress(caches.filterProgress);
        return seekBar;
    }

    /**
     * Opens filter adjusting. It saves a copy for cancel, disables the main controls, and shows
     * only the filter bar.
     */
    private void showFilterAdjust() {
        currentAdjustCache = getFilterAdjustCache(currentFilter);
        // The copy lets clickAdjustCancel reset the bar. Later edits change the stored cache
        // itself.
        adjustCacheBackup = currentAdjustCache.instanceCopy();
        adjustMode = 0;

        activity.setMainControlsEnabled(false);

        hideAllSeekBars();
        // All bars are hidden first, so bars left over from an effect adjust are not shown.
        showFilterSeekBar(currentAdjustCache).setVisibility(View.VISIBLE);

        adjustPanel.setVisibility(View.VISIBLE);

        AnalyticsHelper.logEvent("照相机_滤镜调节");
    }

    /**
     * Writes the value into the open cache and sets it on the renderer as a fraction, for example
     * 45 becomes 0.45.
     */
    private void applyFilterProgress(int progress) {      //0~100
        if (null != currentAdjustCache) currentAdjustCache.filterProgress = progress;

        if (null != mediaRenderer) {
            float factor = progress / 100f;  // [0,1]
            mediaRenderer.setFilterIntensity(factor);
        }
    }

    /****************************************** 特效编辑相关 ******************************************/
    public AdjustCache getEffectAdjustCache(Effect effect){
        // A null effect gets a fresh default cache that is not stored. Otherwise the cache is
        // keyed by fileName in the same map as filters and created on first use.
        if (effect == null){
            return AdjustCache.getEffectAdjustCache();
        }
        if (adjustCacheMap == null){
            adjustCacheMap = new LinkedHashMap<>();
        }
        AdjustCache cache = adjustCacheMap.get(effect.fileName);
        if (cache == null){
            cache = AdjustCache.getEffectAdjustCache();
        }
        adjustCacheMap.put(effect.fileName,cache);
        return cache;
    }
    /**
     * Opens the adjust panel only for effects whose isCanAdjust() is true. Otherwise the second
     * tap does nothing.
     */
    private void startEffectAdjust(Effect effect) {
        if (!effect.isCanAdjust()) {
            return;
        }

        activity.setMainControlsEnabled(false);

        showEffectAdjust(effect);
        // adjustMode is set after the panel is shown; cancel and done read it to decide which list
        // to return to.
        adjustMode = 1;
    }

    /**
     * Loads the effect's cache, saves a copy for cancel, and shows only the bars the effect
     * supports.
     */
    private void showEffectAdjust(Effect effect) {
        currentAdjustCache = getEffectAdjustCache(effect);
        // The backup is a separate instance, so slider edits to the cache do not change it.
        adjustCacheBackup = currentAdjustCache.instanceCopy();

        hideAllSeekBars();
        // 用 currentAdjustCache 初始化特效参数面板的 seekBar 位置
        setupEffectSeekBars(currentAdjustCache, effect, true);

        adjustPanel.setVisibility(View.VISIBLE);
    }


    //可用的seekbar从currentEffectCache恢复progress
    public void setupEffectSeekBars(@Nullable AdjustCache currentEffectCache, Effect effect, boolean showSeekBar) {
        // Sets each supported bar to the cached value. With showSeekBar false, the bars are
        // repositioned but their visibility is not changed, which is how cancel restores them.
        if (effect == null) {
            return;
        }

        // A null cache falls back to the effect's stored cache, creating it if needed.
        if (currentEffectCache == null){
            currentEffectCache = getEffectAdjustCache(effect);
        }

        // effect 可调范围
        if (effect.canAdjustLut()) {
            // Each supported capability gets its bar and cached value; a capability the effect
            // lacks leaves its bar as it was.
            String filter = activity.getString(R.string.filter);
            BaseSeekBar seekBar = getSeekBar(AdjustTypeEnum.EFFECT_LUT, filter);
            //0~100
            seekBar.setProgress(currentEffectCache.effectLutProgress);
            if (showSeekBar)
                seekBar.setVisibility(View.VISIBLE);
        }
        if (effect.canAdjustBlur()) {
            String filter = activity.getString(R.string.blur);
            BaseSeekBar seekBar = getSeekBar(AdjustTypeEnum.BLUR, filter);
            //0~100
            seekBar.setProgress(currentEffectCache.blurProgress);
            if (showSeekBar)
                seekBar.setVisibility(View.VISIBLE);
        }
        if (effect.canAdjustTexture()) {
            String filter = activity.getString(R.string.opacity);
            BaseSeekBar seekBar = getSeekBar(AdjustTypeEnum.TEXTURE_OPACITY, filter);
            //0~100
            seekBar.setProgress(currentEffectCache.textureOpacityProgress);
            if (showSeekBar)
                seekBar.setVisibility(View.VISIBLE);
        }
        if(effect.canAdjustHazy()){
            String filter = activity.getString(R.string.hazy);
            BaseSeekBar seekBar = getSeekBar(AdjustTypeEnum.HAZY, filter);
            //0~100
            seekBar.setProgress(currentEffectCache.hazyProgress);
            if (showSeekBar)
                seekBar.setVisibility(View.VISIBLE);
        }
        if(effect.canAdjustStarSize()){
            String filter = activity.getString(R.string.size);
            BaseSeekBar seekBar = getSeekBar(AdjustTypeEnum.STAR_SIZE, filter);
            //0~100
            seekBar.setProgress(currentEffectCache.sizeProgress);
            if (showSeekBar)
                seekBar.setVisibility(View.VISIBLE);
        }
        if(effect.canAdjustStarType()){
            String filter = activity.getString(R.string.star_type);
            BaseSeekBar seekBar = getSeekBar(AdjustTypeEnum.STAR_TYPE, filter);
            // The star type bar turns off automatic progress text, because applyAdjustProgress
            // writes a ShaderParams label for the mapped type index.
            seekBar.setAutoChangedProgressText(false);
            //0~100
            seekBar.setProgress(currentEffectCache.starTypeProgress);
            if (showSeekBar)
                seekBar.setVisibility(View.VISIBLE);
        }
        if(effect.canAdjustStarQuantity()){
            String filter = activity.getString(R.string.quantity);
            BaseSeekBar seekBar = getSeekBar(AdjustTypeEnum.STAR_QUANTITY, filter);
            //0~100
            seekBar.setProgress(currentEffectCache.starQuantityProgress);
            if (showSeekBar)
                seekBar.setVisibility(View.VISIBLE);
        }
        if(effect.canAdjustStarFilter()){
            String filter = activity.getString(R.string.star_filter);
            BaseSeekBar seekBar = getSeekBar(AdjustTypeEnum.STAR_FAIRYLAND, filter);
            //0~100
            seekBar.setProgress(currentEffectCache.starFairylandProgress);
            if (showSeekBar)
                seekBar.setVisibility(View.VISIBLE);
        }
        if(effect.canAdjustDensity()){
            String filter = activity.getString(R.string.density);
            BaseSeekBar seekBar = getSeekBar(AdjustTypeEnum.DENSITY, filter);
            //0~100
            seekBar.setProgress(currentEffectCache.densityProgress);
            if (showSeekBar)
                seekBar.setVisibility(View.VISIBLE);
        }
        if(effect.canAdjustIntensity()){
            String filter = activity.getString(R.string.intensity);
            BaseSeekBar seekBar = getSeekBar(AdjustTypeEnum.INTENSITY, filter);
            //0~100
            seekBar.setProgress(currentEffectCache.intensityProgress);
            if (showSeekBar)
                seekBar.setVisibility(View.VISIBLE);
        }
        if(effect.canAdjustScale()){
            String filter = activity.getString(R.string.scale);
            BaseSeekBar seekBar = getSeekBar(AdjustTypeEnum.SCALE, filter);
            //0~100
            seekBar.setProgress(currentEffectCache.scaleProgress);
            if (showSeekBar)
                seekBar.setVisibility(View.VISIBLE);
        }

        if(effect.canAdjustAngle()){
            String filter = activity.getString(R.string.angle);
            BaseSeekBar seekBar = getSeekBar(AdjustTypeEnum.ANGLE, filter);
            //0~100
            seekBar.setProgress(currentEffectCache.angleProgress);
            if (showSeekBar)
                seekBar.setVisibility(View.VISIBLE);
        }

        if(effect.canAdjustHue()){
            // Kira effects label this bar as star colour and others as hue. getSeekBar keeps
            // whichever label the HUE bar was created with.
            String filter = effect.kiraEffect == null ? activity.getString(R.string.hue): activity.getString(R.string.star_color);
            BaseSeekBar seekBar = getSeekBar(AdjustTypeEnum.HUE, filter);
            //0~100
            seekBar.setProgress(currentEffectCache.hueProgress);
            if (showSeekBar)
                seekBar.setVisibility(View.VISIBLE);
        }
        if(effect.canAdjustHue2()){
            String filter = activity.getString(R.string.hue2);
            BaseSeekBar seekBar = getSeekBar(AdjustTypeEnum.HUE2, filter);
            //0~100
            seekBar.setProgress(currentEffectCache.hue2Progress);
            if (showSeekBar)
                seekBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Applies one slider move to the renderer and the current effect's parameters, and stores the
     * value in currentAdjustCache so that re-applying the effect restores it. Most cases pass -1
     * in the slots of the reset methods that this slider does not control.
     */
    private void applyAdjustProgress(BaseSeekBar mSeekBar, AdjustTypeEnum adjustType, int progress) {
        // Nothing is applied or stored before a renderer exists or an adjust panel has opened.
        if (null == mediaRenderer || null == currentAdjustCache) return;

        switch (adjustType) {
            // For kira, blur becomes the first fairyland argument. For a new star with soft focus,
            // it is sent as the soft focus blur.
            case BLUR:
                if (currentEffect.kiraEffect != null && currentEffect.kiraEffect.canAdjustBlur()) {
                    currentEffect.kiraEffect.resetFairylandParam(progress / 100f, -1);
                    mediaRenderer.setFairylandParams(currentEffect.kiraEffect.getFairylandParams());
                } else if (currentEffect.newStarEffect != null && currentEffect.newStarEffect.hasSoftFocusParam()) {
                    mediaRenderer.setSoftFocusBlur(progress / 100f);
                }

                // The value is stored even when neither branch applied it.
                currentAdjustCache.blurProgress = progress;
                break;
            case EFFECT_LUT:
                mediaRenderer.setEffectLutIntensity(progress / 100f);
                currentAdjustCache.effectLutProgress = progress;
                break;

            case HAZY:      // 0~100
                // The current effect turns the fraction into hazy parameters, for example 30
                // becomes 0.3.
                mediaRenderer.setHazyParams(currentEffect.getHazyHazyParams(progress / 100f));
                currentAdjustCache.hazyProgress = progress;
                break;

            case SCALE:
                if (currentEffect != null && currentEffect.stellarEffect != null) {
                    // Scale is the third resetStellarParams argument and the second
                    // resetDreamParams argument, matching applyStellarEffect and applyMixEffect.
                    currentEffect.stellarEffect.resetStellarParams(-1, -1, progress / 100f, -1);
                    mediaRenderer.updateStellarParams(currentEffect.stellarEffect.adjustedParams);
                } else if (currentEffect != null && currentEffect.mixEffect != null && currentEffect.mixEffect.dreamEffect != null) {
                    currentEffect.mixEffect.dreamEffect.resetDreamParams(-1, progress / 100f, -1, -1);
                    mediaRenderer.updateDreamParams(currentEffect.mixEffect.dreamEffect.dreamParams);
                }
                currentAdjustCache.scaleProgress = progress;
                break;
            case DENSITY:
                if (currentEffect != null && currentEffect.stellarEffect != null) {
                    currentEffect.stellarEffect.resetStellarParams(progress / 100f, -1, -1, -1);
                    mediaRenderer.updateStellarParams(currentEffect.stellarEffect.adjustedParams);
                }
                currentAdjustCache.densityProgress = progress;
                break;
            case INTENSITY:
                if (currentEffect != null && currentEffect.stellarEffect != null) {
                    currentEffect.stellarEffect.resetStellarParams(-1, progress / 100f, -1, -1);
                    mediaRenderer.updateStellarParams(currentEffect.stellarEffect.adjustedParams);
                } else if (currentEffect != null && currentEffect.mixEffect != null && currentEffect.mixEffect.dreamEffect != null) {
                    currentEffect.mixEffect.dreamEffect.resetDreamParams(progress / 100f, -1, -1, -1);
                    mediaRenderer.updateDreamParams(currentEffect.mixEffect.dreamEffect.dreamParams);
                } else if (currentEffect != null && currentEffect.type == 13) {
                    mediaRenderer.setDiscoStarParam(progress / 100f, 0);
                    mediaRenderer.setMultiStarParam(progress / 100f, 7);
                }
                currentAdjustCache.intensityProgress = progress;
                break;
            case HUE:
                if (currentEffect != null && currentEffect.stellarEffect != null) {
                    currentEffect.stellarEffect.resetStellarParams(-1, -1, -1, progress / 100f);
                    mediaRenderer.updateStellarParams(currentEffect.stellarEffect.adjustedParams);
                } else if (currentEffect != null && currentEffect.mixEffect != null && currentEffect.mixEffect.dreamEffect != null) {
                    currentEffect.mixEffect.dreamEffect.resetDreamParams(-1, -1, -1, progress / 100f);
                    mediaRenderer.updateDreamParams(currentEffect.mixEffect.dreamEffect.dreamParams);
                } else if (((currentEffect.kiraEffect != null && currentEffect.kiraEffect.canAdjustHsv))) {
                    currentEffect.kiraEffect.resetKiraHSV(progress / 100f, -1);
                    mediaRenderer.setKiraColor(currentEffect.kiraEffect.getHSVNotNull(), currentEffect.kiraEffect.isColour());
                }
                currentAdjustCache.hueProgress = progress;
                break;
            case ANGLE:
                if (currentEffect != null && currentEffect.mixEffect != null && currentEffect.mixEffect.dreamEffect != null) {
                    currentEffect.mixEffect.dreamEffect.resetDreamParams(-1, -1, progress / 100f, -1);
                    mediaRenderer.updateDreamParams(currentEffect.mixEffect.dreamEffect.dreamParams);
                }
                currentAdjustCache.angleProgress = progress;
                break;
            case HUE2:
                if (currentEffect.mixEffect != null && currentEffect.mixEffect.dreamEffect != null) {
                    currentEffect.mixEffect.dreamEffect.resetDreamParams(-1, -1, -1, -1, progress / 100f);
                    mediaRenderer.updateDreamParams(currentEffect.mixEffect.dreamEffect.dreamParams);
                }
                currentAdjustCache.hue2Progress = progress;
                break;
            case STAR_FAIRYLAND:
                if (currentEffect.kiraEffect != null && currentEffect.kiraEffect.canAdjustFairylandHue()) {
                    currentEffect.kiraEffect.resetFairylandParam(-1, progress / 100f);
                    mediaRenderer.setFairylandParams(currentEffect.kiraEffect.getFairylandParams());
                }
                currentAdjustCache.starFairylandProgress = progress;
                break;
            // Converts the slider to a kira type index, shows its label on the bar, and stores it
            // on the effect as well as sending it to the renderer.
            case STAR_TYPE:
                if (currentEffect.kiraEffect != null && currentEffect.kiraEffect.canAdjustType) {
                    // The slider is mapped to 0..7 here, the same as applyKiraEffect, e.g. 50 gives 4.
                    int value = Math.round(progress / 100f * 7);
                    // The label is looked up from the mapped index, not from the raw progress.
                    mSeekBar.setProgressText(ShaderParams.getLabel(value));
                    // Writing kiraType back keeps the effect in step with the slider, so
                    // applyKiraEffect's default mapping sees the new type.
                    currentEffect.kiraEffect.kiraType = value;
                    mediaRenderer.setKiraType(currentEffect.kiraEffect.kiraType);
                }
                currentAdjustCache.starTypeProgress = progress;
                break;
            case STAR_QUANTITY:
                if (currentEffect != null && currentEffect.type == 1) {
                    // Type 1 gets the raw 0..100 value, as applyStarEffect passes it. Type 6 gets
                    // a fraction, and type 13 updates disco slot 1 and multi-star slot 1.
                    mediaRenderer.setStarQuantity(progress);
                } else if (currentEffect != null && currentEffect.type == 6) {
                    mediaRenderer.setKiraQuantity(progress / 100f);
                } else if (currentEffect != null && currentEffect.type == 13) {
                    mediaRenderer.setDiscoStarParam(progress / 100f, 1);
                    mediaRenderer.setMultiStarParam(progress / 100f, 1);
                }
                currentAdjustCache.starQuantityProgress = progress;
                break;
            // Only types 1 and 13 store a size; for other types the move is neither applied nor
            // saved.
            case STAR_SIZE:
                if (currentEffect.type == 1) {
                    mediaRenderer.setStarSize(progress);
                    currentAdjustCache.sizeProgress = progress;
                } else if (currentEffect.type == 13) {
                    mediaRenderer.setDiscoStarParam(progress / 100f, 2);
                    currentAdjustCache.sizeProgress = progress;
                }
                break;
            case TEXTURE_OPACITY:
                if (currentEffect != null && currentEffect.type == 1) {
                    // The same mapping as applyStarEffect: 100 gives threshold 1 and 0 gives 8.
                    mediaRenderer.setStarThreshold(1 + 7 * (100 - progress) / 100f);   // [100~1)*7%+1 ==> [1~8]
                } else if (currentEffect != null && currentEffect.type == 4) {
                    mediaRenderer.setBlendOpacity(progress / 100f);
                } else if (currentEffect != null && (currentEffect.type == 2 || currentEffect.type == 9)) {
                    mediaRenderer.setVideoOpacity(progress / 100f);
                } else if (currentEffect != null && currentEffect.type == 7) {
                    mediaRenderer.setPrismOpacity(progress / 100f);
                }
                // Texture opacity is applied for types 1, 4, 2, 9 and 7, and stored in every case.
                currentAdjustCache.textureOpacityProgress = progress;
                break;
            default:
                break;
        }
    }

    /**
     * Called when VIP state may have changed. It rebinds both lists once on the change to VIP,
     * then selects an effect left pending on the ad path.
     */
    public void refreshAdapters() {
        // vipUnlocked makes the rebind happen only once, not on every call while the user stays
        // VIP.
        if (Billing.isVip && !vipUnlocked){
            vipUnlocked = true;
            if (filterAdapter != null) filterAdapter.notifyDataSetChanged();
            if (effectAdapter != null) effectAdapter.notifyDataSetChanged();
        }

        // The pending effect is selected only when the user is VIP and the adapter exists, and is
        // then cleared.
        if (pendingEffect != null && Billing.isVip) {
            if (effectAdapter != null) {
                effectAdapter.selectEffect(pendingEffect);
                pendingEffect = null;
            }
        }

    }

    /**
     * Sets tapLocked and schedules an unlock one second later, tagged with a new counter value.
     */
    private void lockTapTemporarily() {
        tapLocked = true;
        // Taps at 0 s and 0.4 s get tokens 1 and 2. The 1.0 s unlock sees 1 ≠ 2 and keeps the
        // lock, and the 1.4 s unlock clears it.
        final int current = ++tapCounter;
        ThreadUtils.runOnMainDelayed(() -> unlockTap(current), 1000);
    }

    private void unlockTap(int id) {
        // Only the unlock whose token matches the latest counter value clears the lock.
        if (id == tapCounter) {
            tapLocked = false;
        }
    }

    /**
     * False during the second after an effect was applied, and true otherwise.
     */
    public boolean canTap() {
        return !tapLocked;
    }
}
