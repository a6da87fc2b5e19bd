/*
 * Drives the camera screen's bottom panel for picking and tuning effects and filters. Its views
 * come from a ViewStub that is inflated lazily by the first showEffectList or showFilterList call.
 * Category data is loaded on a background thread and handed back to the UI thread. A click on an
 * item does one of three things: it applies the item to the CameraView, sends a locked item to an
 * ad-unlock or VIP screen, or, on a second click of the selected item, opens the adjustment panel
 * of seek bars. Slider positions live in AdjustCache objects kept per item in one map and are
 * pushed to the CameraView as they change; a copy taken when the panel opens lets Cancel set the
 * bars back, while scroll listeners report item exposure and an overlay effect view is refreshed
 * at most every 500 ms from camera frames.
 */
package com.prilaren.indie.activity.panel;

import static com.prilaren.indie.bean.AdjustTypeEnum.*;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.prilaren.indie.activity.MainActivity;
import com.prilaren.indie.activity.ResAdActivity;
import com.prilaren.indie.activity.VipActivity;
import com.prilaren.indie.adapter.CategoryAdapter;
import com.prilaren.indie.adapter.EffectAdapter;
import com.prilaren.indie.adapter.FilterAdapter;
import com.prilaren.indie.bean.AdjustCache;
import com.prilaren.indie.bean.AdjustTypeEnum;
import com.prilaren.indie.bean.BlendImage;
import com.prilaren.indie.bean.Category;
import com.prilaren.indie.bean.DefaultItemAnimNoChange;
import com.prilaren.indie.bean.Effect;
import com.prilaren.indie.bean.Filter;
import com.prilaren.indie.bean.KiraEffect;
import com.prilaren.indie.bean.LayerShader;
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
import com.prilaren.indie.media.effectview.EffectLayerView;
import com.prilaren.indie.media.effectview.EffectViewFactory;
import com.prilaren.indie.media.fxsticker.FxSticker;
import com.prilaren.indie.media.fxsticker.FxStickerView;
import com.prilaren.indie.media.shader.model.PrequelEffect2;
import com.prilaren.indie.media.shader.ui.ShaderParams;
import com.prilaren.indie.media.view.CameraView;
import com.prilaren.indie.util.CategoryUtils;
import com.prilaren.indie.util.ScreenUtils;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.util.ToastHelper;
import com.prilaren.indie.util.ViewAnimator;
import com.prilaren.indie.view.BaseSeekBar;
import com.prilaren.indie.view.ColorSeekBar;
import com.prilaren.indie.view.CustomSeekBar;
import com.prilaren.indie.view.SmartRecyclerView;
import com.prilaren.indie.view.SmoothLinearLayoutManager;
import com.ryzenrise.indie.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

// 调节面板，包含滤镜、特效的调节栏，以及调节滤镜、特效的效果
public class AdjustPanel {

    /**
     * Host activity, used for view lookups, strings, launching the unlock screens and the
     * finishing checks that run before posted work.
     */
    private MainActivity activity;
    /**
     * Target of every effect, filter and slider change. applyEffect returns early when it is null,
     * but the per-type apply methods it calls use it directly.
     */
    private CameraView cameraView;

    /**
     * Guards initPanel so the ViewStub is inflated and listeners are attached only once. It is set
     * before inflating, so a re-entrant call returns early.
     */
    private boolean panelInflated;
    // 特效，滤镜列表
    SmartRecyclerView effectList;
    /**
     * Stays null until initPanel runs, which is why the visibility checks further down test for
     * null first.
     */
    SmartRecyclerView filterList;
    private SmartRecyclerView effectCategoryList;
    private SmartRecyclerView filterCategoryList;

    private EffectAdapter effectAdapter;
    private FilterAdapter filterAdapter;
    private CategoryAdapter<Effect> effectCategoryAdapter;
    private CategoryAdapter<Filter> filterCategoryAdapter;

    private ConstraintLayout adjustPanelLayout;
    private RelativeLayout overlayLayout;
    private ImageView cancelButton;
    private ImageView doneButton;

    /**
     * Full height of an item list in pixels. showEffectList and showFilterList animate a list from
     * 0 up to this value, and hideLists animates it back down.
     */
    private final int listHeightPx = ScreenUtils.dpToPx(88);
    /**
     * Height given to the category strip when a list is shown, and the height hideLists shrinks
     * the strip from.
     */
    private final int categoryHeightPx = ScreenUtils.dpToPx(22);

    /**
     * Locked effect the user was sent to unlock through the ad screen. refreshAdapters selects it
     * once Billing reports VIP and then clears it.
     */
    private Effect pendingEffect;
    /**
     * VIP flag captured when the effect list is built. refreshAdapters compares against it so that
     * both lists are redrawn only after the flag turns on.
     */
    private boolean lastVipState;

    /**
     * Category whose items are currently listed. onEffectClicked copies it onto the clicked effect
     * so that the logging code has a category name.
     */
    private Category<Effect> effectCategory;
    private Category<Filter> filterCategory;

    /**
     * Effect currently applied to the camera, or null. A second click on this same instance opens
     * the adjust panel instead of applying it again.
     */
    public Effect selectedEffect;
    public Filter selectedFilter;

    public boolean shouldRestoreOnResume;
    public boolean shouldRestoreFilter;

    /**
     * Overlay view of the current view effect, if there is one. onCameraFrameReady refreshes it
     * and resetEffectView drops it.
     */
    private EffectLayerView effectLayerView;

    /**
     * Cache that the open adjust panel writes slider values into. It is the same object stored in
     * adjustCacheMap, so edits persist for that item.
     */
    private AdjustCache currentCache;
    /**
     * Copy of currentCache made with instanceCopy when the panel opens. Cancel feeds it back into
     * the seek bars.
     */
    private AdjustCache backupCache;
    /**
     * Created on first use and shared by filters and effects. Filters are keyed by lutImage and
     * effects by fileName, so each item keeps its own slider values across selections.
     */
    private Map<String, AdjustCache> adjustCacheMap;

    /**
     * Effects recorded by updateEffectHistory in order, duplicates included. countUniqueHistory
     * counts the distinct ones.
     */
    private LinkedList<Effect> recentEffects;

    /**
     * Wall-clock time of the last layer refresh. It starts at 0, so the first onCameraFrameReady
     * call always passes the 500 ms throttle.
     */
    private long lastRefreshTime = 0;

    /**
     * This flag is shared by the effect and filter lists. A programmatic smooth scroll clears it,
     * and the delayed visible-item update sets it back, so exposure reports during that scroll are left
     * to the delayed pass.
     */
    boolean autoScrollEnabled = true;

    /**
     * Only stores references. Nothing is inflated here; views are looked up in initPanel on the
     * first show call.
     */
    public AdjustPanel(MainActivity activity, CameraView cameraView) {
        this.activity = activity;
        this.cameraView = cameraView;
    }

    /**
     * Inflates the panel and wires every list and button. Views are found right after inflation,
     * before initEffectList and initFilterList set adapters and listeners on them. seekBarsPanel
     * is also found here, so getOrCreateSeekBar depends on this method having run.
     */
    private void initPanel() {
        if (panelInflated) return;
        panelInflated = true;
        ((ViewStub) activity.findViewById(R.id.stub_adjust)).inflate();

        overlayLayout = activity.findViewById(R.id.rl_overlayer);
        effectList = activity.findViewById(R.id.rv_effects_list);
        filterList = activity.findViewById(R.id.rv_filters_list);
        effectCategoryList = activity.findViewById(R.id.rv_effect_categories);
        filterCategoryList = activity.findViewById(R.id.rv_filter_categories);
        adjustPanelLayout = activity.findViewById(R.id.cl_adjust_panel);
        cancelButton = activity.findViewById(R.id.iv_adjust_cancel);
        doneButton = activity.findViewById(R.id.iv_adjust_done);
        seekBarsPanel = activity.findViewById(R.id.ll_seekBars_panel);

        // All four lists scroll horizontally with a SmoothLinearLayoutManager. setHasFixedSize
        // lets RecyclerView skip re-measuring itself when the adapter contents change.
        effectList.setLayoutManager(new SmoothLinearLayoutManager(activity,
                RecyclerView.HORIZONTAL, false));
        effectList.setHasFixedSize(true);
        // 禁用刷新闪烁的动画
        effectList.setItemAnimator(new DefaultItemAnimNoChange());

        filterList.setLayoutManager(new SmoothLinearLayoutManager(activity,
                RecyclerView.HORIZONTAL, false));
        filterList.setHasFixedSize(true);

        effectCategoryList.setLayoutManager(new SmoothLinearLayoutManager(activity,
                RecyclerView.HORIZONTAL, false));
        effectCategoryList.setHasFixedSize(true);
        // 禁用刷新闪烁的动画
        ((SimpleItemAnimator) effectCategoryList.getItemAnimator())
                .setSupportsChangeAnimations(false);

        filterCategoryList.setLayoutManager(new SmoothLinearLayoutManager(activity,
                RecyclerView.HORIZONTAL, false));
        filterCategoryList.setHasFixedSize(true);
        // 禁用刷新闪烁的动画
        ((SimpleItemAnimator) filterCategoryList.getItemAnimator())
                .setSupportsChangeAnimations(false);

        // Each init call starts a background category load, so both lists may still be empty when
        // initPanel returns.
        initEffectList();
        initFilterList();
        bindCancelButton();
        bindDoneButton();

        // 延迟记录类别列表的顶部位置
        effectCategoryList.postDelayed(this::saveCategoryTop, 300);
    }

    /**
     * Records the top of the effect category strip so getCategoryTop has a value when no strip is
     * shown. It stores 0 if the strip is not shown at that moment. Because the call runs 300 ms
     * after inflation, it first skips the work when the activity is finishing or destroyed.
     */
    private void saveCategoryTop() {
        if (activity == null || activity.isFinishingOrDestroyed()) return;
        savedCategoryTop = (effectCategoryList.isShown()) ? effectCategoryList.getTop() : 0;
    }

    // 特效列表
    private void initEffectList() {
        // Snapshot that refreshAdapters later uses to detect a change to VIP.
        lastVipState = Billing.isVip;
        effectAdapter = new EffectAdapter();
        effectCategoryAdapter = new CategoryAdapter<>();
        effectList.setAdapter(effectAdapter);
        effectCategoryList.setAdapter(effectCategoryAdapter);

        // Config reading runs off the UI thread, and loadEffectCategories posts the result back.
        ThreadUtils.runOnBackground(this::loadEffectCategories);

        attachEffectScrollListener();
        setupEffectCallbacks();
    }

    /**
     * Runs on a background thread. The categories are fetched and reset there, then handed to the
     * UI thread unless the activity is finishing or gone.
     */
    private void loadEffectCategories() {
        List<Category<Effect>> categories = ConfigManager.getInstance().getEffectCategories();
        CategoryUtils.resetEffectCategories(categories);

        if (activity == null || activity.isFinishingOrDestroyed()) return;
        activity.runOnUiThread(() -> setEffectCategoryList(categories));
    }

    /**
     * Runs on the UI thread. The categories are set first; then the first category is selected and
     * position 0 of the effect adapter is clicked, so the list opens at its start.
     */
    private void setEffectCategoryList(List<Category<Effect>> categories) {
        effectCategoryAdapter.setCategories(categories);
        effectCategoryAdapter.selectCategory(0);
        effectAdapter.clickEffectAt(0);
    }

    /**
     * Reports newly exposed items as the user scrolls. Each callback reports at most one
     * neighbour: scrolling back reports first - 1, scrolling forward reports last - 1.
     */
    private void attachEffectScrollListener() {
        effectList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // -1 means no previous position is known yet, so the first callback only records
            // positions and reports nothing.
            int firstVisible = -1;
            int lastVisible = -1;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skips reporting while a programmatic smooth scroll is running;
                // updateEffectVisibleItems covers that range afterwards.
                if (effectList.getLayoutManager() == null || !autoScrollEnabled) return;

                // Positions of the items that are fully on screen. LinearLayoutManager returns
                // NO_POSITION (-1) when no item is fully visible.
                int first = ((LinearLayoutManager) effectList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                int last = ((LinearLayoutManager) effectList.getLayoutManager()).findLastCompletelyVisibleItemPosition();

                // Worked example: if a window of 3..6 becomes 2..5, item 1 is reported; if it
                // becomes 4..7, item 6 is reported. A scroll that moves neither end reports
                // nothing.
                if (firstVisible != -1 && lastVisible != -1) {
                    if (first < firstVisible) {
                        effectAdapter.trackExposure(first - 1);
                    } else if (last > lastVisible) {
                        effectAdapter.trackExposure(last - 1);
                    }
                }

                // Not updated while reporting is suppressed, because the early return above skips
                // this. The first callback after a programmatic scroll therefore compares against
                // the window from before that scroll.
                firstVisible = first;
                lastVisible = last;
            }
        });
    }

    /**
     * Despite the name, this does not scroll. It posts a pass that reports every completely
     * visible item and re-enables scroll reporting.
     */
    public void scrollEffectListToTop() {
        // Called 100 ms after onEffectSelected fires, and posted by showEffectList.
        effectList.post(this::updateEffectVisibleItems);
    }

    private void updateEffectVisibleItems() {
        if (effectList.getLayoutManager() == null) return;

        int first = ((LinearLayoutManager) effectList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        int last = ((LinearLayoutManager) effectList.getLayoutManager()).findLastCompletelyVisibleItemPosition();

        // Reports positions first - 1 through last - 1. For example, first = 2 and last = 5 reports
        // items 1, 2, 3 and 4.
        for (int i = first - 1; i < last; i++) {
            effectAdapter.trackExposure(i);
        }
        autoScrollEnabled = true;
    }

    /**
     * Wires three listeners. Category taps swap the item data, the selection listener scrolls the
     * list and starts ad downloads, and the select listener runs the click logic in
     * onEffectClicked.
     */
    private void setupEffectCallbacks() {
        effectCategoryAdapter.setSelectListener((position, category) -> selectEffectCategory(position, category));

        EffectAdapter.SelectionListener selectionListener = new EffectAdapter.SelectionListener() {
            @Override
            public void onEffectSelected(int position, Effect selectedEffect) {
                // Suppress per-scroll reports while the list animates to the chosen item; the
                // delayed call below reports the visible range and turns them back on.
                autoScrollEnabled = false;
                effectList.smoothScrollToCenter(position);

                // Non-subscribers start ResAdManager.downloadResAd for the chosen tag as soon as
                // an effect is selected, whether or not the effect is locked.
                if (!Billing.hasSubscription && selectedEffect != null) {
                    ResAdManager.downloadResAd(selectedEffect.tag);
                }

                // After 100 ms the visible-range pass is posted. It reports exposures for the
                // position the list ended at and clears the suppression set above.
                ThreadUtils.runOnMainDelayed(this::scrollListToTop, 100);
            }

            private void scrollListToTop() {
                scrollEffectListToTop();
            }

            @Override
            public void onReturn() {

            }
        };
        effectAdapter.setSelectionListener(selectionListener);

        effectAdapter.setSelectListener((position, effect) -> onEffectClicked(position, effect));
    }

    /**
     * Centers the tapped category and replaces the effect list's data with the category's non-null
     * items. It also remembers the category for onEffectClicked.
     */
    private void selectEffectCategory(int pos, Category category) {
        effectCategoryList.smoothScrollToCenter(pos);
        effectAdapter.setData(category.getNotNullItems(), true, category);
        effectCategory = category;
    }

    /**
     * Central click handling for the effect list. A free effect, or any effect for a VIP user, is
     * applied, or opens the adjust panel if it is already selected. A locked effect sends the user
     * to the ad-unlock screen when an ad config exists and ResAdManager reports mode 1, and to the
     * VIP screen otherwise. In both locked cases the adapter's selection is rolled back because
     * nothing was applied.
     */
    private void onEffectClicked(int position, Effect effect) {
        effectList.smoothScrollToCenter(position);
        if (effect != null) {
            effect.category = effectCategory;
        }

        // Null is the adapter's no-effect choice. The view is reset with refreshBitmap true and
        // nothing is logged.
        if (effect == null) {
            resetEffectView(true);
            selectedEffect = null;
            return;
        }

        if (effect.free || Billing.isVip) {
            // The comparison is by identity: the same Effect instance means a second tap, which
            // opens adjustment. adjustEffect itself returns early for effects that cannot be
            // adjusted.
            if (selectedEffect == effect) {
                adjustEffect(effect);
            } else {
                applyEffect(effect, false);
                reportEffectPressed(effect);
            }
        } else {
            // Only this branch records pendingEffect, so only an ad-screen unlock is picked up
            // later by refreshAdapters.
            ResAdConfig config = ResAdManager.findAdConfig(effect.tag);
            if (config != null && ResAdManager.getResAdMode() == 1) {
                // add logs
                String resAdEnterEvent = null;
                String resAdUnlockEvent = null;
                String inAppEnterEvent = null;
                String inAppUnlockEvent = null;
                // Event names are built only when the effect has a category; otherwise null names
                // are passed to the ad screen.
                if (effect.category != null) {
                    resAdEnterEvent = String.format("资源展示_特效_%s_%s_%s_进入", effect.category.displayName, effect.tag, effect.displayName);
                    resAdUnlockEvent = String.format("资源展示_特效_%s_%s_%s_进入_解锁成功", effect.category.displayName, effect.tag, effect.displayName);
                    inAppEnterEvent = String.format("indiea&拍摄&特效&%s&%s&%s&%d&内购进入", effect.category.displayName, effect.tag, effect.fileName, !effect.free ? 1 : 0);
                    inAppUnlockEvent = String.format("indiea&拍摄&特效&%s&%s&%s&%d&内购解锁", effect.category.displayName, effect.tag, effect.fileName, effect.free ? 0 : 1);
                }
                pendingEffect = effect;
                ResAdActivity.start(activity, config, resAdEnterEvent, resAdUnlockEvent, inAppEnterEvent, inAppUnlockEvent);
            } else {
                String logUnlockMsg = null;
                String logUnlockInAppMsg = null;
                if (effect.category != null) {
                    AnalyticsHelper.logEventWithParams("资源中心",
                            String.format("内购_特效_%s_%s_%s_进入", effect.category.displayName, effect.tag, effect.displayName), "2.5.0");
                    // The literal %s is passed as the fourth format argument, so the resulting
                    // string still contains a %s placeholder.
                    logUnlockMsg = String.format("内购_特效_%s_%s_%s_解锁%s订阅", effect.category.displayName, effect.tag, effect.displayName, "%s");

                    AnalyticsHelper.logEventWithParams("资源中心",
                            String.format("indiea&拍摄&特效&%s&%s&%s&%d&内购进入", effect.category.displayName, effect.tag, effect.fileName, !effect.free ? 1 : 0), "2.5.0");
                    logUnlockInAppMsg = String.format("indiea&拍摄&特效&%s&%s&%s&%d&内购解锁", effect.category.displayName, effect.tag, effect.fileName, !effect.free ? 1 : 0);
                }
                // The effect path passes launch code 3 to the VIP screen, while the filter path
                // passes 2.
                VipActivity.launchWithEvents(activity, 3, null, new String[]{logUnlockInAppMsg}, logUnlockMsg);
                AnalyticsHelper.logEvent("内购_照相机特效进入");
            }

            // Undoes the adapter's visual selection, since the locked effect was not applied.
            effectAdapter.restorePreviousEffect();
        }
    }

    /**
     * Makes up to two analytics calls: an event for the Trending tag and, when a category is
     * known, a user property naming the category, tag and display name.
     */
    private void reportEffectPressed(Effect effect) {
        if (effect.tag.equals("Trending")) {
            AnalyticsHelper.logEventWithParam("资源中心", String.format("camera_effects_T_press_%s", effect.displayName));
        }
        if (effect.category != null) {
            AnalyticsHelper.logUserProperty(String.format("照相机特效_%s_%s_%s_点击", effect.category.displayName,
                    effect.tag, effect.displayName), "2.5.0");
        }
    }

    /**
     * Resets the camera and overlay, then builds the new effect by type. resetEffectView clears
     * selectedEffect, so it is assigned again right after. A null effect or a missing camera
     * leaves everything cleared. setOnlyDrawVideoFrame is switched on for the whole setup and off
     * at the end.
     */
    private void applyEffect(Effect effect, boolean refreshBitmap) {
        resetEffectView(refreshBitmap);
        selectedEffect = effect;
        if (effect == null || cameraView == null) return;

        cameraView.setOnlyDrawVideoFrame(true);

        // Types 0 and 3 are plain effects, and type 9 combines a sticker overlay with a video
        // effect. A type with no branch here, such as 8, gets no layers after the reset.
        if (effect.type == 0 || effect.type == 3) {
            applyPlainEffect(effect);
        } else if (effect.type == 1) {
            applyStarEffect(effect);
        } else if (effect.type == 2) {
            applyVideoEffect(effect);
        } else if (effect.type == 4) {
            applyViewEffect(effect);
        } else if (effect.type == 5) {
            applyStickerEffect(effect);
        } else if (effect.type == 6) {
            applyKiraEffect(effect);
        } else if (effect.type == 7) {
            applyPrismEffect(effect);
        } else if (effect.type == 9) {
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

        cameraView.setOnlyDrawVideoFrame(false);
    }

    /**
     * Public reset. It removes overlay views, clears the adapter's selection and resets the camera
     * with a bitmap refresh.
     */
    public void clearEffect() {
        if (overlayLayout != null) {
            overlayLayout.removeAllViews();
        }
        if (effectAdapter != null) {
            effectAdapter.setSelectedEffect(null);
        }
        resetEffectView(true);
    }

    /**
     * Teardown that runs before every new effect. It forgets the selected effect and the overlay
     * view, resets the camera and empties the overlay container. The null checks let it run before
     * initPanel has inflated the overlay.
     */
    private void resetEffectView(boolean refreshBitmap) {
        selectedEffect = null;
        effectLayerView = null;
        if (cameraView != null) {
            cameraView.resetEffect(refreshBitmap);
        }
        if (overlayLayout != null) {
            overlayLayout.removeAllViews();
        }
    }

    /**
     * False before inflation. isShown also requires every ancestor to be visible.
     */
    public boolean isAdjustPanelShown() {
        return (adjustPanelLayout != null) && adjustPanelLayout.isShown();
    }


    // 显示最后一个特效的Tip
    public void showLastEffectTip() {
        // Shows the last-item toast only when the adapter has no next effect, and stays silent
        // before the panel exists.
        if (effectAdapter != null && cameraView != null && !effectAdapter.hasNextEffect()) {
            ToastHelper.showShort(activity.getString(R.string.switched_last_tip));
        }
    }

    // 显示第一个特效的Tip
    public void showFirstEffectTip() {
        if (effectAdapter != null && cameraView != null && !effectAdapter.hasPreviousEffect()) {
            ToastHelper.showShort(activity.getString(R.string.switched_first_tip));
        }
    }

    /**
     * Applies a view effect in layers: blend images, an effect LUT, one layer shader, an optional
     * overlay view and shader parameters. Strengths come from the item's AdjustCache divided by
     * 100; for example, an effectLutProgress of 80 gives 0.8.
     */
    private void applyViewEffect(Effect effect) {
        ViewEffect viewEffect = effect.viewEffect;
        if (viewEffect == null) return;

        AdjustCache cache = getEffectCache(effect);

        List<BlendImage> blendImages = viewEffect.getEffectBlendImages();
        if (blendImages != null && blendImages.size() > 0) {
            cameraView.setBlendImages(blendImages);
            cameraView.setBlendImagesExtraOpacity(cache.textureOpacityProgress / 100f);
        }

        // lut贴图
        List<BlendImage> lutBlendImages = viewEffect.getLutBlendImages();
        if (lutBlendImages != null && lutBlendImages.size() > 0) {
            cameraView.setEffectLutTexture(lutBlendImages.get(0).getImagePath());
            cameraView.setEffectLutOpacity(lutBlendImages.get(0).opacity);
            cameraView.setEffectLutExtraOpacity(cache.effectLutProgress / 100f);
        }

        // Shader type 3 goes to setIEffectFilter and type 0 to setLayerShader. Type 8 goes to a
        // two-LUT shader that needs at least two multi-LUT images. Other types are ignored.
        LayerShader viewShader = viewEffect.layerShader;
        if (viewShader != null) {
            if (viewShader.type == 3) {
                cameraView.setIEffectFilter(viewShader.shaderName);
            } else if (viewShader.type == 0) {
                cameraView.setLayerShader(viewShader.shaderName, false);
            } else if (viewShader.type == 8) {
                List<BlendImage> multiLutBlendImages = viewEffect.getMultiLutBlendImages();
                if (multiLutBlendImages != null && multiLutBlendImages.size() >= 2) {
                    cameraView.setMultiLutShader(viewShader.shaderName,
                            multiLutBlendImages.get(0).getImagePath(),
                            multiLutBlendImages.get(1).getImagePath());
                    cameraView.setEffectLutOpacity(multiLutBlendImages.get(0).opacity);
                    cameraView.setEffectLutExtraOpacity(cache.effectLutProgress / 100f);
                }
            }
        }

        if (viewEffect.haveEffectView()) {
            // 特效View
            EffectLayerView effectLayerView = EffectViewFactory.create(activity, viewEffect);

            if (effectLayerView != null) {
                // The overlay view is sized from the overlay's current width and height, which is
                // why onCameraViewChanged reapplies the effect after a size change.
                effectLayerView.init(viewEffect, overlayLayout.getWidth(), overlayLayout.getHeight());
                overlayLayout.addView(effectLayerView, effectLayerView.getMatchParentParams());

                cameraView.setOverLayer(overlayLayout, overlayLayout.getWidth(), overlayLayout.getHeight());
                cameraView.setAffectOverLayer(viewEffect.beAffected);
                // Kept so onCameraFrameReady can redraw this view.
                this.effectLayerView = effectLayerView;
            }
        }
        // Only the first non-null of the VHS, VHS2, radial blur, around blur and film params is
        // sent. The fish-eye and grain params below are applied independently of that chain.
        if (viewEffect.hasEffectParam()) {
            // 特效的各种参数
            if (viewEffect.effectParams.VHSParams != null) {
                cameraView.setEffectParams(
                        PrequelEffect2.EffectType.VHS,
                        viewEffect.effectParams.getVHSParams()
                );
            } else if (viewEffect.effectParams.VHS2Params != null) {
                cameraView.setEffectParams(
                        PrequelEffect2.EffectType.VHS2,
                        viewEffect.effectParams.getVHS2Params()
                );
            } else if (viewEffect.effectParams.radialBlurParams != null) {
                cameraView.setEffectParams(
                        PrequelEffect2.EffectType.RADIAL_BLUR,
                        viewEffect.effectParams.getRadialBlurParams()
                );
            } else if (viewEffect.effectParams.aroundBlurParams != null) {
                cameraView.setEffectParams(
                        PrequelEffect2.EffectType.AROUND_BLUR,
                        viewEffect.effectParams.getAroundBlurParams()
                );
            } else if (viewEffect.effectParams.filmParams != null) {
                cameraView.setEffectParams(
                        PrequelEffect2.EffectType.FILM,
                        viewEffect.effectParams.getFilmParams()
                );
            }

            if (viewEffect.effectParams.fishEyeParams != null) {
                cameraView.setFishEyeParams(viewEffect.effectParams.getFishEyeParams());
            }
            if (viewEffect.effectParams.grainParams != null) {
                cameraView.setGrainParams(viewEffect.effectParams.getGrainParams());
            }
        }
    }

    /**
     * Applies a LUT, plus a second LUT texture when two images exist. It also applies hazy params
     * scaled by the cached hazy value; for example, a hazyProgress of 40 passes 0.4.
     */
    private void applyPrequelEffect(Effect effect) {
        if (effect == null || effect.prequelEffect == null) return;

        PrequelEffect prequelEffect = effect.prequelEffect;

        AdjustCache cache = getEffectCache(effect);

        // lut贴图
        List<BlendImage> lutBlendImages = prequelEffect.getLutBlendImages();
        if (lutBlendImages != null && lutBlendImages.size() > 0) {
            cameraView.setEffectLutTexture(lutBlendImages.get(0).getImagePath());
            cameraView.setEffectLutOpacity(lutBlendImages.get(0).opacity);
            cameraView.setEffectLutExtraOpacity(cache.effectLutProgress / 100f);
            if (lutBlendImages.size() > 1) {
                cameraView.setEffectLutTexture2(lutBlendImages.get(1).getImagePath());
            }
        }

        if (prequelEffect.hasHazyParam()) {
            cameraView.setHazyParams(
                    prequelEffect.effectParams.getHazyParams(cache.hazyProgress / 100f)
            );
        }
    }

    /**
     * Seeds unset sliders from the effect's own parameters, then writes the slider values back
     * into the effect. Cache fields below 0 count as unset: an adjustedParams[0] of 0.35 becomes a
     * scaleProgress of 35. backupParams runs first, before adjustedParams is read.
     */
    private void applyStellarEffect(Effect effect) {
        if (effect == null || effect.stellarEffect == null || effect.stellarEffect.effectParams == null) return;

        StellarEffect stellarEffect = effect.stellarEffect;
        stellarEffect.backupParams();

        AdjustCache cache = getEffectCache(effect);

        if (cache.scaleProgress < 0) {
            cache.scaleProgress = (int) (stellarEffect.adjustedParams[0] * 100);
        }
        if (cache.densityProgress < 0) {
            cache.densityProgress = (int) (stellarEffect.adjustedParams[1] * 100);
        }
        if (cache.intensityProgress < 0) {
            cache.intensityProgress = (int) (stellarEffect.adjustedParams[2] * 100);
        }
        if (cache.hueProgress < 0) {
            cache.hueProgress = (int) (stellarEffect.adjustedParams[3] * 100);
        }

        // lut贴图
        List<BlendImage> lutBlendImages = stellarEffect.getLutBlendImages();
        if (lutBlendImages != null && lutBlendImages.size() > 0) {
            cameraView.setEffectLutTexture(lutBlendImages.get(0).getImagePath());
            cameraView.setEffectLutOpacity(lutBlendImages.get(0).opacity);
            cameraView.setEffectLutExtraOpacity(cache.effectLutProgress / 100f);
        }

        // 设置数值
        if (stellarEffect.effectParams != null) {
            // The argument order is density, intensity, scale, hue. applyAdjustProgress calls
            // resetStellarParams with the same positions and passes -1 in the ones it does not
            // change.
            stellarEffect.resetStellarParams(
                    cache.densityProgress / 100f,
                    cache.intensityProgress / 100f,
                    cache.scaleProgress / 100f,
                    cache.hueProgress / 100f
            );
            cameraView.setStellarEffect(stellarEffect.adjustedParams);
        }
    }

    /**
     * Works only when the mix effect carries a dream effect with params. Five sliders are seeded
     * from that dream effect when unset. The reset call takes intensity, scale, angle and hue in
     * that order, matching the positions used in applyAdjustProgress, and the result is sent with
     * setDreamEffect.
     */
    private void applyMixEffect(Effect effect) {
        if (effect == null || effect.mixEffect == null) return;

        MixEffect dreamEffect = effect.mixEffect;

        AdjustCache cache = getEffectCache(effect);

        if (dreamEffect.dreamEffect != null && dreamEffect.dreamEffect.dreamParams != null) {
            if (cache.scaleProgress < 0) {
                cache.scaleProgress = (int) (dreamEffect.dreamEffect.getScaleParam() * 100);
            }
            if (cache.intensityProgress < 0) {
                cache.intensityProgress = (int) (dreamEffect.dreamEffect.getIntensityParam() * 100);
            }
            if (cache.angleProgress < 0) {
                cache.angleProgress = (int) (dreamEffect.dreamEffect.getAngleParam() * 100);
            }
            if (cache.hueProgress < 0) {
                cache.hueProgress = (int) (dreamEffect.dreamEffect.getHueParam() * 100);
            }
            if (cache.hue2Progress < 0) {
                cache.hue2Progress = (int) (dreamEffect.dreamEffect.getHue2Param() * 100);
            }

            dreamEffect.dreamEffect.resetDreamParams(
                    cache.intensityProgress / 100f,
                    cache.scaleProgress / 100f,
                    cache.angleProgress / 100f,
                    cache.hueProgress / 100f
            );

            //设置新的数值
            cameraView.setDreamEffect(dreamEffect.dreamEffect.dreamParams);
        }
    }

    /**
     * Builds the new-star effect from up to four independent parts: LUTs, soft focus, a
     * single-texture disco star and multi-texture stars. Star images are resolved under
     * ConfigManager.sdDir. Shared cache fields such as intensityProgress are seeded by whichever
     * part runs first.
     */
    private void applyNewStarEffect(Effect effect) {
        if (effect == null || effect.newStarEffect == null) return;
        AdjustCache cache = getEffectCache(effect);

        NewStarEffect newStarEffect = effect.newStarEffect;

        //特效LUT
        List<BlendImage> lutBlendImages = newStarEffect.getLutBlendImages();
        if (lutBlendImages != null && lutBlendImages.size() > 0) {
            cameraView.setEffectLutTexture(lutBlendImages.get(0).getImagePath());
            cameraView.setEffectLutOpacity(lutBlendImages.get(0).opacity);
            cameraView.setEffectLutExtraOpacity(cache.effectLutProgress / 100f);
            if (lutBlendImages.size() > 1) {
                cameraView.setEffectLutTexture2(lutBlendImages.get(1).getImagePath());
            }
        }

        // Soft focus params are sent at full strength. Then the blur alone is overridden from the
        // cache, which is seeded from softFocusParams[0] when unset.
        if (newStarEffect.hasSoftFocusParam()) {
            cameraView.setSoftFocusParams(newStarEffect.effectParams.getSoftFocusParams(1f));

            if (cache.blurProgress < 0) {
                cache.blurProgress = (int) (newStarEffect.effectParams.softFocusParams.get(0) * 100);
            }

            cameraView.setSoftFocusBlur(cache.blurProgress / 100f);
        }

        // Disco params go in at full strength; then indices 0, 1 and 2 are overridden with
        // intensity, quantity and size. For example, a sizeProgress of 30 sets index 2 to 0.3.
        if (!TextUtils.isEmpty(newStarEffect.starImage) && newStarEffect.hasDiscoStarParam()) {
            cameraView.setNewStarTexture(ConfigManager.sdDir + "/" + newStarEffect.starImage);
            cameraView.setDiscoStarParams(newStarEffect.effectParams.getDiscoParams(1f));

            if (cache.intensityProgress < 0) {
                cache.intensityProgress = (int) (newStarEffect.effectParams.discoStarParams.get(0) * 100);
            }
            if (cache.starQuantityProgress < 0) {
                cache.starQuantityProgress = (int) (newStarEffect.effectParams.discoStarParams.get(1) * 100);
            }
            if (cache.sizeProgress < 0) {
                cache.sizeProgress = (int) (newStarEffect.effectParams.discoStarParams.get(2) * 100);
            }

            cameraView.setDiscoStarParam(1f * cache.intensityProgress / 100, 0);
            cameraView.setDiscoStarParam(1f * cache.starQuantityProgress / 100, 1);
            cameraView.setDiscoStarParam(1f * cache.sizeProgress / 100, 2);
        }

        if (newStarEffect.starImages != null && newStarEffect.hasMultiStarParam()) {
            List<String> starImages = new ArrayList<>();
            for (String imageName : newStarEffect.starImages) {
                starImages.add(ConfigManager.sdDir + "/" + imageName);
            }
            cameraView.setNewMultiStarTexture(starImages);
            // The eight-value array copies the config except index 1 (quantity) and index 7
            // (intensity), which come from the cache. applyAdjustProgress updates the same two
            // indices through setMultiStarParam. These seeds test for exactly -1, unlike the tests
            // for below 0 above.
            if (newStarEffect.effectParams.multiStarParams != null) {
                if (cache.starQuantityProgress == -1)
                    cache.starQuantityProgress = (int) (newStarEffect.effectParams.multiStarParams.get(1) * 100);
                if (cache.intensityProgress == -1)
                    cache.intensityProgress = (int) (newStarEffect.effectParams.multiStarParams.get(7) * 100);
                float[] multiStarParams = {
                        newStarEffect.effectParams.multiStarParams.get(0),
                        1f * cache.starQuantityProgress / 100,
                        newStarEffect.effectParams.multiStarParams.get(2),
                        newStarEffect.effectParams.multiStarParams.get(3),
                        newStarEffect.effectParams.multiStarParams.get(4),
                        newStarEffect.effectParams.multiStarParams.get(5),
                        newStarEffect.effectParams.multiStarParams.get(6),
                        1f * cache.intensityProgress / 100,
                };
                cameraView.setMultiStarParams(multiStarParams);
            }
        }
    }

    /**
     * Opens the effect slider panel. It ignores effects that cannot be adjusted, hides the lists
     * without animation along with the activity's other panels, and then sets the mode so that
     * Cancel and Done return to the effect list.
     */
    private void adjustEffect(Effect effect) {
        if (!effect.isCanAdjust()) return;

        hideLists(false);
        activity.setPanelsVisible(false);
        showEffectAdjust(effect);
        panelMode = MODE_EFFECT_ADJUST;
    }

    /**
     * A missing or absent video shows a toast and applies nothing else. The cached texture opacity
     * drives both the video and any blend images. A nested view effect can add an overlay view and
     * a shader before the video's own shader is applied.
     */
    private void applyVideoEffect(Effect effect) {
        if (effect == null || effect.videoEffect == null || !effect.videoEffect.isExist()) {
            ToastHelper.showShort("The effect is not exist");
            return;
        }

        AdjustCache cache = getEffectCache(effect);

        VideoEffect videoEffect = effect.videoEffect;

        cameraView.setEffectVideo(videoEffect);
        cameraView.setEffectVideoExtraOpacity(cache.textureOpacityProgress / 100f);

        // lut贴图
        List<BlendImage> lutBlendImages = videoEffect.getLutBlendImages();
        if (lutBlendImages != null && lutBlendImages.size() > 0) {
            cameraView.setEffectLutTexture(lutBlendImages.get(0).getImagePath());
            cameraView.setEffectLutOpacity(lutBlendImages.get(0).opacity);
            cameraView.setEffectLutExtraOpacity(cache.effectLutProgress / 100f);

            if (lutBlendImages != null && lutBlendImages.size() > 1) {
                cameraView.setEffectLutTexture2(lutBlendImages.get(1).getImagePath());
            }
        }

        // 特效贴图
        List<BlendImage> blendImages = videoEffect.getEffectBlendImages();
        if (blendImages != null && blendImages.size() > 0) {
            cameraView.setBlendImages(blendImages);
            cameraView.setBlendImagesExtraOpacity(cache.textureOpacityProgress / 100f);
        }

        // 特效的各种参数
        if (videoEffect.hasEffectParam()) {
            if (videoEffect.effectParams.hazyParams != null) {
                cameraView.setHazyParams(
                        videoEffect.effectParams.getHazyParams(1)
                );
            }
            if (videoEffect.effectParams.grainParams != null) {
                cameraView.setGrainParams(videoEffect.effectParams.getGrainParams());
            }

            if (videoEffect.effectParams.VHSParams != null) {
                cameraView.setEffectParams(
                        PrequelEffect2.EffectType.VHS,
                        videoEffect.effectParams.getVHSParams()
                );
            } else if (videoEffect.effectParams.VHS2Params != null){
                cameraView.setEffectParams(
                        PrequelEffect2.EffectType.VHS2,
                        videoEffect.effectParams.getVHS2Params()
                );
            } else if (videoEffect.effectParams.radialBlurParams != null) {
                cameraView.setEffectParams(
                        PrequelEffect2.EffectType.RADIAL_BLUR,
                        videoEffect.effectParams.getRadialBlurParams()
                );
            } else if (videoEffect.effectParams.aroundBlurParams != null) {
                cameraView.setEffectParams(
                        PrequelEffect2.EffectType.AROUND_BLUR,
                        videoEffect.effectParams.getAroundBlurParams()
                );
            } else if (videoEffect.effectParams.filmParams != null) {
                cameraView.setEffectParams(
                        PrequelEffect2.EffectType.FILM,
                        videoEffect.effectParams.getFilmParams()
                );
            }
        }
        ViewEffect viewEffect = videoEffect.viewEffect;
        if (viewEffect != null) {
            if (viewEffect.haveEffectView()) {
                // 特效View
                EffectLayerView effectView = EffectViewFactory.create(activity, viewEffect);

                if (effectView != null) {
                    effectView.init(viewEffect, overlayLayout.getWidth(), overlayLayout.getHeight());
                    overlayLayout.addView(effectView, effectView.getMatchParentParams());

                    cameraView.setOverLayer(overlayLayout, overlayLayout.getWidth(), overlayLayout.getHeight());
                    cameraView.setAffectOverLayer(viewEffect.beAffected);
                    // Stored so that onCameraFrameReady refreshes this overlay too.
                    effectLayerView = effectView;
                }
            }

            LayerShader viewShader = viewEffect.layerShader;
            if (viewShader != null) {
                if (viewShader.type == 3) {
                    cameraView.setIEffectFilter(viewShader.shaderName);
                } else if (viewShader.type == 0) {
                    cameraView.setLayerShader(viewShader.shaderName, false);
                } else if (viewShader.type == 8) {
                    List<BlendImage> multiLutBlendImages = viewEffect.getMultiLutBlendImages();
                    if (multiLutBlendImages != null && multiLutBlendImages.size() >= 2) {
                        cameraView.setMultiLutShader(viewShader.shaderName,
                                multiLutBlendImages.get(0).getImagePath(),
                                multiLutBlendImages.get(1).getImagePath());
                    }
                }
            }
        }

        // The video's own layer shader is set after the nested view effect's shader, using the
        // same type mapping.
        LayerShader videoShader = videoEffect.layerShader;
        if (videoShader != null) {
            if (videoShader.type == 3) {
                cameraView.setIEffectFilter(videoShader.shaderName);
            } else if (videoShader.type == 0) {
                cameraView.setLayerShader(videoShader.shaderName, false);
            } else if (videoShader.type == 8) {
                List<BlendImage> multiLutBlendImages = videoEffect.getMultiLutBlendImages();
                if (multiLutBlendImages != null && multiLutBlendImages.size() >= 2) {
                    cameraView.setMultiLutShader(videoShader.shaderName,
                            multiLutBlendImages.get(0).getImagePath(),
                            multiLutBlendImages.get(1).getImagePath());
                }
            }
        }
    }

    /**
     * Type 3 names an IEffect filter file. The other type that reaches here, 0, uses setEffect
     * with the same fileName.
     */
    private void applyPlainEffect(Effect effect) {
        if (effect.type == 3) {
            cameraView.setIEffectFilter(effect.fileName);
        } else {
            cameraView.setEffect(effect.fileName);
        }
    }

    /**
     * Sets up a star effect: a star texture, an optional LUT, size and quantity, and hazy params.
     * Unset size and quantity default to 20 and 70.
     */
    private void applyStarEffect(Effect effect) {
        if (effect == null || effect.starEffect == null) return;

        AdjustCache cache = getEffectCache(effect);

        cameraView.setStarTexture(effect.starEffect.getStarSDPath());
        //特效LUT
        List<BlendImage> lutBlendImages = effect.starEffect.getLutBlendImages();
        if (lutBlendImages != null && lutBlendImages.size() > 0) {
            cameraView.setEffectLutTexture(lutBlendImages.get(0).getImagePath());
            //调整starAlpha
            cameraView.setStarAlpha(1 + 7 * (100 - cache.textureOpacityProgress) / 100f);
            cameraView.setEffectLutOpacity(lutBlendImages.get(0).opacity);
            cameraView.setEffectLutExtraOpacity(cache.effectLutProgress / 100f);
        }

        if (cache.sizeProgress < 0) {
            cache.sizeProgress = 20;
        }
        if (cache.starQuantityProgress < 0) {
            cache.starQuantityProgress = 70;
        }

        // Size and quantity are passed as raw 0..100 values, unlike most setters here, which take
        // progress / 100.
        cameraView.setStarSize(cache.sizeProgress);
        cameraView.setStarQuantity(cache.starQuantityProgress);

        if (effect.starEffect.hasEffectParam()) {
            cameraView.setHazyParams(
                    effect.starEffect.effectParams.getHazyParams(cache.hazyProgress / 100f)
            );
        }
    }

    /**
     * Sets up the kira star effect, seeding unset sliders from the effect. starTypeProgress is
     * kiraType scaled to 0..100: kiraType 3 gives (int) 42.86 = 42, and setKiraType converts it
     * back with round(0.42 * 7) = round(2.94) = 3. Hue and saturation are seeded only when the hsv
     * values are valid.
     */
    public void applyKiraEffect(Effect effect) {
        if (effect == null || effect.kiraEffect == null) return;

        AdjustCache cache = getEffectCache(effect);

        KiraEffect kiraEffect = effect.kiraEffect;

        if (cache.starTypeProgress == -1) {
            cache.starTypeProgress = (int) (kiraEffect.kiraType * 100f / 7f);
        }
        if (cache.hueProgress == -1 && kiraEffect.hsvValid()) {
            cache.hueProgress = (int) (kiraEffect.hsv[0] * 100);
        }
        if (cache.saturationProgress == -1 && kiraEffect.hsvValid()) {
            cache.saturationProgress = (int) (kiraEffect.hsv[1] * 100);
        }

        if (cache.starQuantityProgress < 0) {
            cache.starQuantityProgress = 70;
        }
        if (cache.sizeProgress < 0) {
            cache.sizeProgress = 20;
        }

        kiraEffect.resetKiraHSV(cache.hueProgress / 100f, cache.saturationProgress / 100f);

        // Star frames are reset before the new params, tensity and type are set.
        cameraView.resetStarFrames();
        cameraView.setKiraParams(kiraEffect.getHSVNotNull(), kiraEffect.isColour());
        cameraView.setKiraTensity(1f * cache.starQuantityProgress / 100);
        cameraView.setKiraType(Math.round(cache.starTypeProgress / 100f * 7f));

        // lut贴图
        List<BlendImage> lutBlendImages = kiraEffect.getLutBlendImages();
        if (lutBlendImages != null && lutBlendImages.size() > 0) {
            cameraView.setEffectLutTexture(lutBlendImages.get(0).getImagePath());
            cameraView.setEffectLutOpacity(lutBlendImages.get(0).opacity);
            cameraView.setEffectLutExtraOpacity(cache.effectLutProgress / 100f);

            if (lutBlendImages != null && lutBlendImages.size() > 1) {
                cameraView.setEffectLutTexture2(lutBlendImages.get(1).getImagePath());
            }
        }

        // 梦幻神奇
        if (kiraEffect.hasEffectParam() && kiraEffect.fairylandValid()) {
            // Fairyland blur and star hue are seeded from fairylandParams[1] and [8].
            // resetFairylandParam takes them in that order, as the BLUR and STAR_FAIRYLAND cases
            // also do.
            if (cache.blurProgress == -1) {
                cache.blurProgress = (int) (kiraEffect.fairylandParams[1] * 100);
            }
            if (cache.starFairylandProgress == -1) {
                cache.starFairylandProgress = (int) (kiraEffect.fairylandParams[8] * 100);
            }
            kiraEffect.resetFairylandParam(cache.blurProgress / 100f, cache.starFairylandProgress / 100f);
            cameraView.setUseKiraFairyland(kiraEffect.getFairylandParams());
        }

        // 特效贴图
        List<BlendImage> blendImages = kiraEffect.getEffectBlendImages();
        if (blendImages != null && blendImages.size() > 0) {
            cameraView.setBlendImages(blendImages);
            cameraView.setBlendImagesExtraOpacity(cache.textureOpacityProgress / 100f);
        }
    }

    /**
     * Adds a full-size FxStickerView (-1 is MATCH_PARENT) sized to the overlay's current
     * dimensions, registers the overlay with the camera and starts playback 100 ms later. It is
     * reached only from applyEffect, which has already rejected a null effect.
     */
    private void applyStickerEffect(Effect effect) {
        if (effect.stickerEffect == null) return;

        StickerEffect stickerEffect = effect.stickerEffect;
        AdjustCache cache = getEffectCache(effect);

        FxSticker fxSticker = stickerEffect.generateFxSticker(effect.id);
        FxStickerView fxStickerView = new FxStickerView(overlayLayout.getContext());
        fxStickerView.init(fxSticker, overlayLayout.getWidth(), overlayLayout.getHeight());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        overlayLayout.addView(fxStickerView, params);

        cameraView.setOverLayer(overlayLayout, overlayLayout.getWidth(), overlayLayout.getHeight());

        overlayLayout.postDelayed(() -> playStickerView(fxStickerView), 100);

        // lut贴图
        List<BlendImage> lutBlendImages = stickerEffect.getLutBlendImages();
        if (lutBlendImages != null && lutBlendImages.size() > 0) {
            cameraView.setEffectLutTexture(stickerEffect.getLutBlendImages().get(0).getImagePath());
            cameraView.setEffectLutOpacity(lutBlendImages.get(0).opacity);
            cameraView.setEffectLutExtraOpacity(cache.effectLutProgress / 100f);
        }
    }

    /**
     * The delayed playback is skipped if the activity is finishing or destroyed by then.
     */
    private void playStickerView(FxStickerView fxStickerView) {
        if (activity != null && !activity.isFinishingOrDestroyed()) {
            fxStickerView.play();
        }
    }

    /**
     * The cached texture opacity sets both the prism blend strength and the blend image opacity; a
     * value of 60 becomes 0.6 for each.
     */
    public void applyPrismEffect(Effect effect) {
        if (effect == null || effect.prismEffect == null) return;
        AdjustCache cache = getEffectCache(effect);

        PrismEffect prismEffect = effect.prismEffect;
        // 棱镜
        cameraView.setPrismEffect(prismEffect);
        // 特效贴图
        cameraView.setPrismTexBlendStrength(cache.textureOpacityProgress / 100f);
        // lut贴图
        List<BlendImage> lutBlendImages = prismEffect.getLutBlendImages();
        if (lutBlendImages != null && lutBlendImages.size() > 0) {
            cameraView.setEffectLutTexture(prismEffect.getLutBlendImages().get(0).getImagePath());
            cameraView.setEffectLutOpacity(lutBlendImages.get(0).opacity);
            cameraView.setEffectLutExtraOpacity(cache.effectLutProgress / 100f);
        }

        // 特效贴图
        List<BlendImage> blendImages = prismEffect.getEffectBlendImages();
        if (blendImages != null && blendImages.size() > 0) {
            cameraView.setBlendImages(blendImages);
            cameraView.setBlendImagesExtraOpacity(cache.textureOpacityProgress / 100f);
        }
    }

    // 滤镜列表
    // 显示最后一个滤镜的Tip
    public void showLastFilterTip() {
        // Same toast logic as the effect tips, using the filter adapter's hasNext.
        if (filterAdapter != null && cameraView != null && !filterAdapter.hasNext()) {
            ToastHelper.showShort(activity.getString(R.string.switched_last_tip));
        }
    }

    // 显示第一个滤镜的Tip
    public void showFirstFilterTip() {
        if (filterAdapter != null && cameraView != null && !filterAdapter.hasPrevious()) {
            ToastHelper.showShort(activity.getString(R.string.switched_first_tip));
        }
    }

    /**
     * Filter counterpart of initEffectList, without a VIP snapshot.
     */
    private void initFilterList() {
        filterAdapter = new FilterAdapter();
        filterList.setAdapter(filterAdapter);
        filterCategoryAdapter = new CategoryAdapter<>();
        filterCategoryList.setAdapter(filterCategoryAdapter);

        ThreadUtils.runOnBackground(this::loadFilterCategories);

        attachFilterScrollListener();
        setupFilterCallbacks();
    }

    /**
     * Background load. getFilterCategories is called with true, and the reset runs on this thread
     * before the UI hand-off.
     */
    private void loadFilterCategories() {
        List<Category<Filter>> categories = ConfigManager.getInstance().getFilterCategories(true);
        CategoryUtils.resetFilterCategories(categories);

        if (activity == null || activity.isFinishingOrDestroyed()) return;
        activity.runOnUiThread(() -> setFilterCategoryList(categories));
    }

    /**
     * On the UI thread, selects the first category and toggles filter position 0.
     */
    private void setFilterCategoryList(List<Category<Filter>> categories) {
        filterCategoryAdapter.setCategories(categories);
        filterCategoryAdapter.selectCategory(0);
        filterAdapter.toggleAt(0);
    }

    /**
     * Same one-neighbour exposure reports as the effect list. This listener does not check
     * autoScrollEnabled.
     */
    private void attachFilterScrollListener() {
        filterList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisible = -1;
            int lastVisible = -1;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (filterList.getLayoutManager() == null) return;

                int first = ((LinearLayoutManager) filterList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                int last = ((LinearLayoutManager) filterList.getLayoutManager()).findLastCompletelyVisibleItemPosition();

                if (firstVisible != -1 && lastVisible != -1) {
                    if (first < firstVisible) {
                        filterAdapter.reportFilterExposure(first - 1);
                    } else if (last > lastVisible) {
                        filterAdapter.reportFilterExposure(last - 1);
                    }
                }

                firstVisible = first;
                lastVisible = last;
            }
        });
    }

    /**
     * Public entry point that posts updateFilterVisibleItems to the filter list's message queue.
     */
    public void scheduleFilterVisibleUpdate() {
        filterList.post(this::updateFilterVisibleItems);
    }

    /**
     * The flag set here is the one the effect list's scroll listener reads, so a filter pass also
     * re-enables effect reporting.
     */
    private void updateFilterVisibleItems() {
        if (filterList.getLayoutManager() == null) return;

        int first = ((LinearLayoutManager) filterList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        int last = ((LinearLayoutManager) filterList.getLayoutManager()).findLastCompletelyVisibleItemPosition();

        // Reports first - 1 through last - 1, as in updateEffectVisibleItems.
        for (int i = first - 1; i < last; i++) {
            filterAdapter.reportFilterExposure(i);
        }
        autoScrollEnabled = true;
    }

    /**
     * Filter counterpart of setupEffectCallbacks, without the ad download on selection.
     */
    private void setupFilterCallbacks() {
        filterCategoryAdapter.setSelectListener((position, category) -> selectFilterCategory(position, category));

        filterAdapter.setListener(new FilterAdapter.SelectionListener() {
            @Override
            public void onScrollTo(int position) {
                // Clearing the shared flag pauses exposure reports on the effect list; the filter
                // listener does not read it.
                autoScrollEnabled = false;
                filterList.smoothScrollToCenter(position);

                // 80 ms lets the smooth scroll settle before the visible range is reported.
                ThreadUtils.runOnMainDelayed(this::scheduleVisibleUpdate, 80);
            }

            private void scheduleVisibleUpdate() {
                scheduleFilterVisibleUpdate();
            }

            @Override
            public void onDeselect() {

            }
        });

        filterAdapter.setSelectListener((position, filter) -> onFilterClicked(position, filter));
    }

    /**
     * Same data swap as selectEffectCategory, applied to the filter list.
     */
    private void selectFilterCategory(int pos, Category category) {
        filterCategoryList.smoothScrollToCenter(pos);
        filterAdapter.setData(category.getNotNullItems(), true, category);
        filterCategory = category;
    }

    /**
     * Uses the same gate as onEffectClicked. A null filter clears the LUT. An accessible filter is
     * applied or, if already selected, opens its slider. A locked filter opens the ad or VIP
     * screen, and the adapter's selection is rolled back. No pending item is kept for filters.
     */
    private void onFilterClicked(int position, Filter filter) {
        filterList.smoothScrollToCenter(position);
        if (filter != null) {
            filter.category = filterCategory;
        }

        if (filter == null) {
            // Passing null removes the filter LUT from the camera.
            cameraView.setLutTexture(null);
            selectedFilter = null;
            return;
        }

        if (filter.free || Billing.isVip) {
            if (selectedFilter == filter) {
                showFilterAdjust();
            } else {
                filter.category = filterCategory;
                applyFilter(filter);
            }
        } else {
            ResAdConfig resAdConfig = ResAdManager.findAdConfig(filter.tag);
            if (resAdConfig != null && ResAdManager.getResAdMode() == 1) {
                //log
                String resAdEnterEventName = null;
                String resAdUnlockEventName = null;
                String inAppEnterEventName = null;
                String inAppUnlockEventName = null;
                if (filter.category != null) {
                    resAdEnterEventName = String.format("资源展示_滤镜_%s_%s_%s_进入", filter.category.displayName, filter.tag, filter.showName);
                    resAdUnlockEventName = String.format("资源展示_滤镜_%s_%s_%s_进入_解锁成功", filter.category.displayName, filter.tag, filter.showName);
                    // Ampersands in the tag are replaced with underscores, so the tag cannot add
                    // extra &-separated fields to the event name.
                    inAppEnterEventName = String.format("indiea&拍摄&滤镜&%s&%s&%s&%d&内购进入", filter.category.displayName, filter.tag.replace("&", "_"), filter.fileName, !filter.free ? 1 : 0);
                    inAppUnlockEventName = String.format("indiea&拍摄&滤镜&%s&%s&%s&%d&内购解锁", filter.category.displayName, filter.tag.replace("&", "_"), filter.fileName, !filter.free ? 1 : 0);
                }
                ResAdActivity.start(activity, resAdConfig, resAdEnterEventName, resAdUnlockEventName, inAppEnterEventName, inAppUnlockEventName);
            } else {
                String logUnlockMsg = null;
                String logUnlockInAppMsg = null;
                if (filter.category != null) {
                    AnalyticsHelper.logUserProperty(String.format("内购_滤镜_%s_%s_%s_进入", filter.category.displayName, filter.tag, filter.showName), "2.5.0");
                    logUnlockMsg = String.format("内购_滤镜_%s_%s_%s_解锁%s订阅", filter.category.displayName, filter.tag, filter.showName, "%s");

                    AnalyticsHelper.logEventWithParams("资源中心",
                            String.format("indiea&拍摄&滤镜&%s&%s&%s&%d&内购进入", filter.category.displayName, filter.tag.replace("&", "_"), filter.fileName, !filter.free ? 1 : 0), "2.5.0");

                    logUnlockInAppMsg = String.format("indiea&拍摄&滤镜&%s&%s&%s&%d&内购解锁", filter.category.displayName, filter.tag.replace("&", "_"), filter.fileName, !filter.free ? 1 : 0);
                }
                VipActivity.launchWithEvents(activity, 2, null, new String[]{logUnlockInAppMsg}, logUnlockMsg);
                AnalyticsHelper.logEvent("内购_照相机滤镜进入");
            }
            // Rolls back the adapter's selection, since the locked filter was not applied.
            filterAdapter.restorePrevious();
        }
    }

    /**
     * Sets the filter's LUT and its strength from the cache, then logs the press. For example, a
     * filterProgress of 75 gives 0.75.
     */
    private void applyFilter(Filter filter) {
        selectedFilter = filter;
        AdjustCache cache = getFilterCache(filter);
        cameraView.setLutTexture(filter.getLutImageSDPath());
        cameraView.setLutProgress(cache.filterProgress / 100f);

        if (filter.tag.equals("Trending")) {
            AnalyticsHelper.logEventWithParam("资源中心", String.format("camera_filters_T_press_%s", filter.showName));
        }
        if (filter.category != null) {
            AnalyticsHelper.logUserProperty(String.format("照相机滤镜_%s_%s_%s_点击", filter.category.displayName, filter.tag, filter.showName), "2.5.0");
        }
    }

    // 列表面板
    private static final int MODE_EFFECT_FILTER = 0;
    /**
     * Panel modes read by Cancel and Done. panelMode starts at 0, the filter mode, until
     * adjustEffect or showFilterAdjust assigns it.
     */
    private static final int MODE_EFFECT_ADJUST = 1;

    private int panelMode;

    // 显示特效列表
    public void showEffectList() {
        // Lazy inflation happens here, so this is a valid first call.
        initPanel();

        // Anchors the effect category strip above the effect list and restores its height, which
        // hideLists may have animated down to 0.
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) effectCategoryList.getLayoutParams());
        layoutParams.addRule(RelativeLayout.ABOVE, effectList.getId());
        layoutParams.height = categoryHeightPx;
        effectCategoryList.setLayoutParams(layoutParams);

        filterList.setVisibility(View.GONE);
        filterCategoryList.setVisibility(View.GONE);

        ViewAnimator.animateHeight(effectList, 0, listHeightPx);
        effectCategoryList.setVisibility(View.VISIBLE);

        // Posts the visible-range pass, which reports exposures for the list as first shown and
        // re-enables reporting.
        effectList.post(this::scrollEffectListToTop);
    }

    // 显示滤镜列表
    public void showFilterList() {
        initPanel();

        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) filterCategoryList.getLayoutParams());
        layoutParams.addRule(RelativeLayout.ABOVE, filterList.getId());
        layoutParams.height = categoryHeightPx;
        filterCategoryList.setLayoutParams(layoutParams);

        effectList.setVisibility(View.GONE);
        effectCategoryList.setVisibility(View.GONE);

        // The effect lists are set GONE first, then the filter list grows from 0.
        ViewAnimator.animateHeight(filterList, 0, listHeightPx);
        filterCategoryList.setVisibility(View.VISIBLE);

        filterList.post(this::scheduleFilterVisibleUpdate);
    }

    /**
     * Compares visibility only, not isShown, so a hidden ancestor does not make this false.
     */
    public boolean isEffectListVisible() {
        if (effectList == null) return false;
        return effectList.getVisibility() == View.VISIBLE;
    }

    public boolean isFilterListVisible() {
        if (filterList == null) return false;
        return filterList.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides only one list per call, and the effect list takes precedence. With animation, the list
     * shrinks and is set GONE when the animation ends while the category strip shrinks alongside
     * it. Without animation, both are set GONE at once.
     */
    public void hideLists(boolean animate) {
        if (effectList != null && effectList.isShown()) {
            if (animate) {
                ViewAnimator.animateHeightWithListener(effectList, listHeightPx, 0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        effectList.clearAnimation();
                        effectList.setVisibility(View.GONE);
                    }
                });
                ViewAnimator.animateCategoryHeight(effectCategoryList, categoryHeightPx, 0);
            } else {
                effectCategoryList.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
            }
        } else if (filterList != null && filterList.isShown()) {
            if (animate) {
                ViewAnimator.animateHeightWithListener(filterList, listHeightPx, 0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        filterList.clearAnimation();
                        filterList.setVisibility(View.GONE);
                    }
                });
                ViewAnimator.animateCategoryHeight(filterCategoryList, categoryHeightPx, 0);
            } else {
                filterCategoryList.setVisibility(View.GONE);
                filterList.setVisibility(View.GONE);
            }
        }
    }

    private void bindCancelButton() {
        cancelButton.setOnClickListener(this::onCancelClicked);
    }

    /**
     * Returns to the list the panel came from and pushes the backup values into the seek bars. In
     * effect mode, setupSeekBars is called with setPanelVisible false, so bar visibility is left
     * as it is.
     */
    private void onCancelClicked(View v) {
        if (panelMode == MODE_EFFECT_FILTER) {
            hideAdjustPanel();
            showFilterList();
            createFilterSeekBar(backupCache);
            activity.setPanelsVisible(true);
        } else if (panelMode == MODE_EFFECT_ADJUST) {
            hideAdjustPanel();
            showEffectList();

            setupSeekBars(backupCache, selectedEffect, false);

            activity.setPanelsVisible(true);
        }
    }

    private void bindDoneButton() {
        doneButton.setOnClickListener(this::onDoneClicked);
    }

    /**
     * Keeps the values already written into the item's cache while sliding, and returns to the
     * list.
     */
    private void onDoneClicked(View v) {
        if (panelMode == MODE_EFFECT_FILTER) {
            hideAdjustPanel();
            showFilterList();
            activity.setPanelsVisible(true);
        } else if (panelMode == MODE_EFFECT_ADJUST) {
            hideAdjustPanel();
            showEffectList();
            activity.setPanelsVisible(true);
        }
    }

    // 滤镜调节
    private Map<AdjustTypeEnum, BaseSeekBar> seekBarMap;
    /**
     * Container for all seek bars, found in initPanel. Bars are added once and then toggled
     * between VISIBLE and GONE.
     */
    private LinearLayout seekBarsPanel;
    /**
     * Fallback value for getCategoryTop, filled 300 ms after inflation.
     */
    private int savedCategoryTop = 0;


    /**
     * With a null cache, the selected filter's cache is used, or a fresh default when no filter is
     * selected. The bar is created or reused, and its visibility is left to the caller.
     */
    public BaseSeekBar createFilterSeekBar(@Nullable AdjustCache cache) {
        // 设置Cache
        AdjustCache usegCache = cache != null ? cache : getFilterCache(selectedFilter);

        BaseSeekBar seekBar = getOrCreateSeekBar(AdjustTypeEnum.FILTER, activity.getString(R.string.filter));
        seekBar.setProgress(usegCache.filterProgress);
        return seekBar;
    }

    /**
     * A null filter gets a new default cache that is not stored. Otherwise the cache keyed by
     * lutImage is returned, created with defaults on first use.
     */
    public AdjustCache getFilterCache(Filter filter) {
        if (filter == null) {
            return AdjustCache.getFilterAdjustCache();
        }

        if (adjustCacheMap == null) {
            adjustCacheMap = new LinkedHashMap<>();
        }

        AdjustCache cache = adjustCacheMap.get(filter.lutImage);
        if (cache == null) {
            cache = AdjustCache.getFilterAdjustCache();
        }
        adjustCacheMap.put(filter.lutImage, cache);

        return cache;
    }

    /**
     * Creates one bar per type and reuses it afterwards. Hue, hue 2 and star fairyland get a
     * ColorSeekBar; the rest get a CustomSeekBar. The name is set only at creation, so a later
     * call with a different name keeps the first one.
     */
    private BaseSeekBar getOrCreateSeekBar(AdjustTypeEnum type, String name) {
        if (seekBarMap == null) {
            seekBarMap = new LinkedHashMap<>();
        }

        BaseSeekBar seekBar = seekBarMap.get(type);
        if (seekBar == null) {
            if (type == HUE || type == HUE2 || type == STAR_FAIRYLAND) {
                seekBar = new ColorSeekBar(activity);
            } else {
                seekBar = new CustomSeekBar(activity);
            }
            seekBar.setBarName(name);

            seekBarMap.put(type, seekBar);
        }

        // A bar without a parent is added to the panel with 10 dp margins, hidden, and given its
        // listener. A bar already in the panel skips this step, so its listener is bound once.
        if (seekBar.getParent() == null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = ScreenUtils.dpToPx(10);
            lp.topMargin = ScreenUtils.dpToPx(10);
            seekBarsPanel.addView(seekBar, lp);

            seekBar.setVisibility(View.GONE);
            bindSeekBar(seekBar, type);
        }
        return seekBar;
    }

    /**
     * Hides every child of the seek bar panel, so only the bars the caller shows afterwards are
     * visible.
     */
    private void hideAllSeekBars() {
        int childCount = seekBarsPanel.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = seekBarsPanel.getChildAt(i);
            if (child != null) {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts the shown bars, stopping at two. A lone bar gets 20 dp of padding above and below;
     * two or more get none. isShown needs the panel's parents to be visible, so callers make the
     * adjust panel visible before calling this.
     */
    private void updateSeekBarPadding() {
        int shownNum = 0;
        int childCount = seekBarsPanel.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (seekBarsPanel.getChildAt(i).isShown()) {
                shownNum++;
            }
            if (shownNum > 1) {
                break;
            }
        }
        int padding = shownNum > 1 ? 0 : ScreenUtils.dpToPx(20);
        seekBarsPanel.setPadding(0, padding, 0, padding);
    }

    /**
     * Opens the single filter slider. The backup is taken before any slider change, so Cancel has
     * the value from before editing. The panel is made visible before the padding pass, which
     * needs isShown to work.
     */
    private void showFilterAdjust() {
        currentCache = getFilterCache(selectedFilter);
        backupCache = currentCache.instanceCopy();
        panelMode = MODE_EFFECT_FILTER;
        activity.setPanelsVisible(false);
        hideLists(false);

        hideAllSeekBars();

        adjustPanelLayout.setVisibility(View.VISIBLE);
        BaseSeekBar seekBar = createFilterSeekBar(currentCache);
        seekBar.setVisibility(View.VISIBLE);

        updateSeekBarPadding();

        AnalyticsHelper.logEvent("照相机_滤镜调节");
    }

    private void hideAdjustPanel() {
        adjustPanelLayout.setVisibility(View.GONE);
    }

    /**
     * Effect version of getFilterCache. A null effect gets an unstored default; otherwise the
     * cache is keyed by fileName.
     */
    public AdjustCache getEffectCache(Effect effect) {
        if (effect == null) {
            return AdjustCache.getEffectAdjustCache();
        }

        if (adjustCacheMap == null) {
            adjustCacheMap = new LinkedHashMap<>();
        }

        AdjustCache cache = adjustCacheMap.get(effect.fileName);
        if (cache == null) {
            cache = AdjustCache.getEffectAdjustCache();
        }

        adjustCacheMap.put(effect.fileName, cache);

        return cache;

    }

    /**
     * Sets the progress of each slider the effect supports, from the given cache or else the
     * effect's own. When setPanelVisible is false, as when called from Cancel, only progress
     * values change. The checks run in a fixed order, which is also the order in which new bars
     * are added to the panel.
     */
    public void setupSeekBars(@Nullable AdjustCache cache, Effect effect, boolean setPanelVisible) {
        if (effect == null) return;
        // 设置Cache
        AdjustCache usedCache = cache != null ? cache : getEffectCache(effect);

        // 特效混合强度
        if (effect.canAdjustLut()) {
            BaseSeekBar seekBar = getOrCreateSeekBar(EFFECT_LUT, activity.getString(R.string.filter));
            seekBar.setProgress(usedCache.effectLutProgress);
            if (setPanelVisible) {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
        // 模糊
        if (effect.canAdjustBlur()) {
            BaseSeekBar seekBar = getOrCreateSeekBar(BLUR, activity.getString(R.string.blur));
            seekBar.setProgress(usedCache.blurProgress);
            if (setPanelVisible) {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
        // 特效透明度
        if (effect.canAdjustTexture()) {
            BaseSeekBar seekBar = getOrCreateSeekBar(TEXTURE_OPACITY, activity.getString(R.string.opacity));
            seekBar.setProgress(usedCache.textureOpacityProgress);
            if (setPanelVisible) {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
        // 朦胧
        if (effect.canAdjustHazy()) {
            BaseSeekBar seekBar = getOrCreateSeekBar(HAZY, activity.getString(R.string.hazy));
            seekBar.setProgress(usedCache.hazyProgress);
            if (setPanelVisible) {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
        // 星星大小
        if (effect.canAdjustStarSize()) {
            BaseSeekBar seekBar = getOrCreateSeekBar(STAR_SIZE, activity.getString(R.string.size));
            seekBar.setProgress(usedCache.sizeProgress);
            if (setPanelVisible) {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
        // 星星类型
        if (effect.canAdjustStarType()) {
            BaseSeekBar seekBar = getOrCreateSeekBar(STAR_TYPE, activity.getString(R.string.star_type));
            // Automatic progress text is turned off because applyAdjustProgress writes a label
            // from ShaderParams onto this bar.
            seekBar.setAutoChangedProgressText(false);
            seekBar.setProgress(usedCache.starTypeProgress);
            if (setPanelVisible) {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
        // 星星数量
        if (effect.canAdjustStarQuantity()) {
            BaseSeekBar seekBar = getOrCreateSeekBar(STAR_QUANTITY, activity.getString(R.string.quantity));
            seekBar.setProgress(usedCache.starQuantityProgress);
            if (setPanelVisible) {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
        if (effect.canAdjustStarFilter()) {
            BaseSeekBar seekBar = getOrCreateSeekBar(STAR_FAIRYLAND, activity.getString(R.string.star_filter));
            seekBar.setProgress(usedCache.starFairylandProgress);
            if (setPanelVisible) {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
        //密度
        if (effect.canAdjustDensity()) {
            BaseSeekBar seekBar = getOrCreateSeekBar(DENSITY, activity.getString(R.string.density));
            seekBar.setProgress(usedCache.densityProgress);
            if (setPanelVisible) {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
        //强度
        if (effect.canAdjustIntensity()) {
            BaseSeekBar seekBar = getOrCreateSeekBar(INTENSITY, activity.getString(R.string.intensity));
            seekBar.setProgress(usedCache.intensityProgress);
            if (setPanelVisible) {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
        //缩放
        if (effect.canAdjustScale()) {
            BaseSeekBar seekBar = getOrCreateSeekBar(SCALE, activity.getString(R.string.scale));
            seekBar.setProgress(usedCache.scaleProgress);
            if (setPanelVisible) {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
        //旋转
        if (effect.canAdjustAngle()) {
            BaseSeekBar seekBar = getOrCreateSeekBar(ANGLE, activity.getString(R.string.angle));
            seekBar.setProgress(usedCache.angleProgress);
            if (setPanelVisible) {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
        //色相
        if (effect.canAdjustHue()) {
            // Kira effects label the hue bar as star colour. Since names are fixed at creation,
            // whichever effect creates the HUE bar first sets its label.
            String name = effect.kiraEffect != null ? activity.getString(R.string.star_color) : activity.getString(R.string.hue);
            BaseSeekBar seekBar = getOrCreateSeekBar(HUE, name);
            seekBar.setProgress(usedCache.hueProgress);
            if (setPanelVisible) {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
        //色相2
        if (effect.canAdjustHue2()) {
            String name = effect.kiraEffect != null ? activity.getString(R.string.filter) : activity.getString(R.string.hue2);
            BaseSeekBar seekBar = getOrCreateSeekBar(HUE2, name);
            seekBar.setProgress(usedCache.hue2Progress);
            if (setPanelVisible) {
                seekBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Follows the same flow as showFilterAdjust, for effects. It takes the cache and backs it up,
     * hides every bar, shows the supported ones, makes the panel visible, then adjusts the
     * padding.
     */
    private void showEffectAdjust(Effect effect) {
        currentCache = getEffectCache(effect);
        backupCache = currentCache.instanceCopy();

        hideAllSeekBars();

        setupSeekBars(currentCache, effect, true);

        adjustPanelLayout.setVisibility(View.VISIBLE);

        updateSeekBarPadding();
    }

    /**
     * The listener captures the bar's type. getOrCreateSeekBar binds it once per bar.
     */
    private void bindSeekBar(BaseSeekBar seekBar, AdjustTypeEnum type) {
        seekBar.setOnSeekBarChangeListener((aBaseSeekBar, p) -> onSeekBarChanged(type, seekBar, aBaseSeekBar, p));
    }

    /**
     * The filter bar is routed to the LUT strength; every other type goes through the effect
     * switch.
     */
    private void onSeekBarChanged(AdjustTypeEnum type, BaseSeekBar seekBar, BaseSeekBar aBaseSeekBar, int p) {
        if (type == FILTER) {
            applyFilterProgress(p);
        } else {
            applyAdjustProgress(seekBar, type, p);
        }
    }

    // 应用滤镜强度
    private void applyFilterProgress(int progress) {
        // Stores the value in the open cache and applies it to the camera as a 0..1 strength.
        if (currentCache != null) {
            currentCache.filterProgress = progress;
        }
        if (cameraView != null) {
            cameraView.setLutProgress(progress / 100f);
        }
    }

    // 应用特效调节强度
    private void applyAdjustProgress(BaseSeekBar seekBar, AdjustTypeEnum type, int progress) {
        // All three must exist. A slider change with no selected effect changes nothing, not even
        // the cache.
        if (cameraView == null) return;
        if (currentCache == null) return;
        if (selectedEffect == null) return;

        // Each case pushes the value to the camera in the form the current effect type needs, then
        // records it in the cache. Most cases record the value even when no branch matched the
        // effect.
        switch (type) {
            case EFFECT_LUT:
                cameraView.setEffectLutExtraOpacity(progress / 100f);
                currentCache.effectLutProgress = progress;
                break;
            case TEXTURE_OPACITY:
                // Uses the same inverse alpha mapping as applyStarEffect, in float arithmetic: a
                // progress of 50 gives 1 + 3.5 = 4.5.
                if (selectedEffect.type == 1) {
                    cameraView.setStarAlpha(1 + 7f * (100 - progress) / 100f);
                } else if (selectedEffect.type == 4) {
                    cameraView.setBlendImagesExtraOpacity(progress / 100f);
                } else if (selectedEffect.type == 2 || selectedEffect.type == 9) {
                    cameraView.setEffectVideoExtraOpacity(progress / 100f);
                } else if (selectedEffect.type == 7) {
                    cameraView.setPrismTexBlendStrength(1f * progress / 100f);
                }
                currentCache.textureOpacityProgress = progress;
                break;
            // Size is recorded only for types 1 and 13, the two types that use it here.
            case STAR_SIZE:
                if (selectedEffect.type == 1) {
                    cameraView.setStarSize(progress);
                    currentCache.sizeProgress = progress;
                } else if (selectedEffect.type == 13) {
                    cameraView.setDiscoStarParam(1f * progress / 100, 2);
                    currentCache.sizeProgress = progress;
                }
                break;
            case STAR_QUANTITY:
                if (selectedEffect.type == 1) {
                    // Type 1 takes the raw progress, while the kira and new-star types take
                    // progress / 100.
                    cameraView.setStarQuantity(progress);
                } else if (selectedEffect.type == 6) {
                    cameraView.setKiraTensity(1f * progress / 100);
                } else if (selectedEffect.type == 13) {
                    float tmp = 1f * progress / 100;
                    cameraView.setDiscoStarParam(tmp, 1);
                    cameraView.setMultiStarParam(tmp, 1);
                }
                currentCache.starQuantityProgress = progress;
                break;
            case HAZY:
                cameraView.setHazyParams(selectedEffect.getHazyHazyParams(progress / 100f));
                currentCache.hazyProgress = progress;
                break;
            case DENSITY:
                if (selectedEffect.stellarEffect != null) {
                    // Only the density position gets the new value; the other positions receive
                    // -1, as in each partial reset below.
                    selectedEffect.stellarEffect.resetStellarParams(progress / 100f, -1, -1, -1);
                    cameraView.updateStellarEffect(selectedEffect.stellarEffect.adjustedParams);
                }
                currentCache.densityProgress = progress;
                break;
            case INTENSITY:
                if (selectedEffect.stellarEffect != null) {
                    selectedEffect.stellarEffect.resetStellarParams(-1, progress / 100f, -1, -1);
                    cameraView.updateStellarEffect(selectedEffect.stellarEffect.adjustedParams);
                } else if (selectedEffect.mixEffect != null && selectedEffect.mixEffect.dreamEffect != null) {
                    selectedEffect.mixEffect.dreamEffect.resetDreamParams(progress / 100f, -1, -1, -1);
                    cameraView.updateDreamEffect(selectedEffect.mixEffect.dreamEffect.dreamParams);
                } else if (selectedEffect.type == 13) {
                    float tmp = 1f * progress / 100;
                    cameraView.setDiscoStarParam(tmp, 0);
                    cameraView.setMultiStarParam(tmp, 7);
                }
                currentCache.intensityProgress = progress;
                break;
            case SCALE:
                if (selectedEffect.stellarEffect != null) {
                    selectedEffect.stellarEffect.resetStellarParams(-1, -1, progress / 100f, -1);
                    cameraView.updateStellarEffect(selectedEffect.stellarEffect.adjustedParams);
                } else if (selectedEffect.mixEffect != null && selectedEffect.mixEffect.dreamEffect != null) {
                    selectedEffect.mixEffect.dreamEffect.resetDreamParams(-1, progress / 100f, -1, -1);
                    cameraView.updateDreamEffect(selectedEffect.mixEffect.dreamEffect.dreamParams);
                }
                currentCache.scaleProgress = progress;
                break;
            case HUE:
                if (selectedEffect.stellarEffect != null) {
                    selectedEffect.stellarEffect.resetStellarParams(-1, -1, -1, progress / 100f);
                    cameraView.updateStellarEffect(selectedEffect.stellarEffect.adjustedParams);
                } else if (selectedEffect.mixEffect != null && selectedEffect.mixEffect.dreamEffect != null) {
                    selectedEffect.mixEffect.dreamEffect.resetDreamParams(-1, -1, -1, progress / 100f);
                    cameraView.updateDreamEffect(selectedEffect.mixEffect.dreamEffect.dreamParams);
                } else if (selectedEffect.kiraEffect != null && selectedEffect.kiraEffect.canAdjustHsv) {
                    selectedEffect.kiraEffect.resetKiraHSV(progress / 100f, -1);
                    cameraView.setKiraParams(selectedEffect.kiraEffect.getHSVNotNull(), selectedEffect.kiraEffect.isColour());
                }
                currentCache.hueProgress = progress;
                break;
            case ANGLE:
                if (selectedEffect.mixEffect != null && selectedEffect.mixEffect.dreamEffect != null) {
                    selectedEffect.mixEffect.dreamEffect.resetDreamParams(-1, -1, progress / 100f, -1);
                    cameraView.updateDreamEffect(selectedEffect.mixEffect.dreamEffect.dreamParams);
                }
                currentCache.angleProgress = progress;
                break;
            case STAR_TYPE:
                if (selectedEffect.kiraEffect != null && selectedEffect.kiraEffect.canAdjustType) {
                    // Progress 0..100 becomes a fraction. The star type and its label index are
                    // round(7 × fraction), so 100 gives 7.
                    float kiraTypef = 1f * progress / 100;
                    // The label and the type use the same rounding: a progress of 60 gives 0.6,
                    // and round(4.2) = 4.
                    seekBar.setProgressText(ShaderParams.getLabel(Math.round(7 * kiraTypef)));
                    selectedEffect.kiraEffect.kiraType = Math.round(1f * 7 * kiraTypef);
                    cameraView.setKiraType(selectedEffect.kiraEffect.kiraType);
                }
                currentCache.starTypeProgress = progress;
                break;
            case HUE2:
                if (selectedEffect.mixEffect != null && selectedEffect.mixEffect.dreamEffect != null) {
                    // This reset takes five arguments, the fifth being hue 2.
                    selectedEffect.mixEffect.dreamEffect.resetDreamParams(-1, -1, -1, -1, progress / 100f);
                    cameraView.updateDreamEffect(selectedEffect.mixEffect.dreamEffect.dreamParams);
                }
                currentCache.hue2Progress = progress;
                break;
            case BLUR:
                // Kira blur goes through the fairyland params, while new-star blur is the soft
                // focus blur set in applyNewStarEffect.
                if (selectedEffect.kiraEffect != null && selectedEffect.kiraEffect.canAdjustBlur()) {
                    selectedEffect.kiraEffect.resetFairylandParam(progress / 100f, -1);
                    cameraView.setUseKiraFairyland(selectedEffect.kiraEffect.getFairylandParams());
                } else if (selectedEffect.newStarEffect != null && selectedEffect.newStarEffect.hasSoftFocusParam()) {
                    cameraView.setSoftFocusBlur(progress / 100f);
                }
                currentCache.blurProgress = progress;
                break;
            case STAR_FAIRYLAND:
                if (selectedEffect.kiraEffect != null && selectedEffect.kiraEffect.canAdjustFairylandHue()) {
                    selectedEffect.kiraEffect.resetFairylandParam(-1, progress / 100f);
                    cameraView.setUseKiraFairyland(selectedEffect.kiraEffect.getFairylandParams());
                }
                currentCache.starFairylandProgress = progress;
                break;
            default:
                break;
        }
    }


    // 类别列表
    public int getCategoryTop() {
        // Prefers the visible effect strip, then the visible filter strip, and otherwise falls
        // back to the value saved after inflation.
        if (effectCategoryList != null && effectCategoryList.isShown()) {
            return effectCategoryList.getTop();
        }
        if (filterCategoryList != null && filterCategoryList.isShown()) {
            return filterCategoryList.getTop();
        }
        return savedCategoryTop;
    }

    // 更新布局
    public void onCameraViewChanged(int w, int h) {
        // Posts a full re-application so the overlay views are rebuilt from the overlay's size
        // after the change. Nothing happens before inflation or when no effect is selected.
        if (overlayLayout != null && selectedEffect != null) {
            overlayLayout.post(this::reapplyCurrentEffect);
        }
    }

    /**
     * Re-applies the effect with a bitmap refresh. applyEffect resets first, so the old overlay
     * views are removed.
     */
    private void reapplyCurrentEffect() {
        applyEffect(selectedEffect, true);
    }

    /**
     * true appends the selected effect, doing nothing when no effect is selected. false drops the
     * newest entry if there is one.
     */
    public void updateEffectHistory(boolean toLast) {
        if (recentEffects == null) {
            recentEffects = new LinkedList<>();
        }

        if (toLast && selectedEffect != null) {
            recentEffects.add(selectedEffect);
        } else if (!toLast && recentEffects.peekLast() != null) {
            recentEffects.removeLast();
        }
    }

    // 统计的是有效的历史
    public int countUniqueHistory() {
        // Counts distinct effects by the set's equality test. For example, a history of A, B, A, C
        // gives 3.
        if (recentEffects == null || recentEffects.size() == 0) {
            return 0;
        }

        int count = 0;
        Set<Effect> set = new LinkedHashSet<>();
        for (Effect effect : recentEffects) {
            if (set.contains(effect)) {
                // 该特效已经统计
            } else {
                // 统计新的特效
                count++;
                set.add(effect);
            }
        }
        return count;
    }


    /**
     * Throttles overlay refreshes to one per 500 ms of wall-clock time: frames at t, t+300 and
     * t+600 refresh at t and at t+600. The refresh itself is posted to the main thread.
     */
    public void onCameraFrameReady() {
        long curTime = System.currentTimeMillis();

        if (effectLayerView != null && curTime - lastRefreshTime >= 500) {
            lastRefreshTime = curTime;
            ThreadUtils.runOnMain(this::updateEffectLayer);
        }
    }

    /**
     * Checks the field again, because resetEffectView may have cleared it between the post and
     * this run.
     */
    private void updateEffectLayer() {
        if(effectLayerView != null) {
            effectLayerView.refresh();
        }
    }

    /**
     * Centers the effect whose tag matches, using the adapter's position lookup. Nothing happens
     * before the adapter exists.
     */
    public void scrollEffectTo(String videoTag) {
        if (effectAdapter != null) {
            int index = effectAdapter.getPositionByTag(videoTag);
            effectList.smoothScrollToCenter(index);
        }
    }

    /**
     * Filter counterpart of scrollEffectTo, using the filter adapter's tag lookup.
     */
    public void scrollFilterTo(String imageTag) {
        if (filterAdapter != null) {
            int index = filterAdapter.positionOfTag(imageTag);
            filterList.smoothScrollToCenter(index);
        }
    }

    /**
     * true makes both category strips unselectable, and false makes them selectable.
     */
    public void setAdaptersSelectable(boolean toggle, boolean annotation) {
        if (effectCategoryAdapter != null) {
            effectCategoryAdapter.setSelectable(!toggle);
        }
        if (filterCategoryAdapter != null) {
            filterCategoryAdapter.setSelectable(!toggle);
        }
    }

    /**
     * Redraws both lists once Billing reports VIP, provided it did not when the lists were
     * created. Then, if an effect was unlocked through the ad screen, it selects that pending
     * effect and clears it.
     */
    public void refreshAdapters() {
        if (!lastVipState && Billing.isVip) {
            if (filterAdapter != null) {
                filterAdapter.notifyDataSetChanged();
            }
            if (effectAdapter != null) {
                effectAdapter.notifyDataSetChanged();
            }
        }

        if (pendingEffect != null && Billing.isVip) {
            if (effectAdapter != null) {
                effectAdapter.selectEffect(pendingEffect);
                pendingEffect = null;
            }
        }
    }

    public void noOp() {

    }

}
