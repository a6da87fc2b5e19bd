/*
 * Drives the editor's crop screen. It is a panel inflated on first use, with three tabs (canvas
 * ratio, rotate/flip, background) and a touch layer that moves and scales the picture. Each choice
 * is forwarded to the VideoPreviewDrawer in editor, and ratio choices also go to EditActivity.
 * Selection handlers keep at most one of colorBg, blurBg and imageBg set by clearing the other
 * two. When a ratio, rotation or drag is applied while none is set, a 0.5 blur is used. mediaInfo
 * must be assigned before the panel is first shown, because inflation builds the ratio list and
 * blur previews from it.
 */
package com.prilaren.indie.activity.panel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.opengl.Matrix;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.activity.EditActivity;
import com.prilaren.indie.activity.VipActivity;
import com.prilaren.indie.adapter.BgBlurAdapter;
import com.prilaren.indie.adapter.BgColorAdapter;
import com.prilaren.indie.adapter.BgImageAdapter;
import com.prilaren.indie.adapter.RatioAdapter;
import com.prilaren.indie.adapter.RatioAdapter.Ratio;
import com.prilaren.indie.bean.BgBlur;
import com.prilaren.indie.bean.BgColor;
import com.prilaren.indie.bean.BgImage;
import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.manager.AnalyticsHelper;
import com.prilaren.indie.manager.BackgroundManager;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.media.MediaType;
import com.prilaren.indie.media.dispatch.VideoPreviewDrawer;
import com.prilaren.indie.media.glutil.Viewport;
import com.prilaren.indie.util.BitmapUtil;
import com.prilaren.indie.util.ScreenUtils;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.view.SmartRecyclerView;
import com.prilaren.indie.view.SmoothLinearLayoutManager;
import com.prilaren.indie.view.TransformView;
import com.ryzenrise.indie.R;

import java.util.ArrayList;
import java.util.List;

public class CropPanel {

    private EditActivity activity;
    /**
     * Renderer that receives every crop, transform and background change; the rotate, flip, ratio
     * and drag handlers return early while it is null.
     */
    public VideoPreviewDrawer editor;
    public MediaInfo mediaInfo;
    /**
     * Refreshed from the renderer on every transform event, and used only to turn pixel drags into
     * offsets relative to the viewport size.
     */
    private Viewport canvasInfo;

    /**
     * Reused 4x4 column-major OpenGL matrix, rebuilt from identity on each transform event and
     * then passed to the renderer.
     */
    private float[] transformMatrix = new float[16];

    private ConstraintLayout cropPanel;
    private TransformView transformView;
    private ImageView ratioMenu;
    private ImageView transposeMenu;
    private ImageView bgMenu;

    private SmartRecyclerView cropList;
    private RatioAdapter cropRatioAdapter;

    private ConstraintLayout transposePanel;
    private TextView rotateText;
    private TextView flipHorizontalText;
    private TextView flipVerticalText;
    /**
     * Accumulated rotation in degrees, stepping through 0, 90, 180 and 270 before wrapping back to
     * 0.
     */
    private int rotation;
    private BgColorAdapter colorBgAdapter;

    private ConstraintLayout bgPanel;
    private ImageView bgBackButton;
    private ImageView blurBgMenu;
    private ImageView imageBgMenu;
    private SmartRecyclerView colorBgList;
    private SmartRecyclerView imageBgList;
    private SmartRecyclerView blurBgList;
    private BgImageAdapter imageBgAdapter;
    private BgBlurAdapter blurBgAdapter;

    /**
     * Last ratio the user tapped; it is stored before the delayed applyRatio runs.
     */
    public Ratio selectedRatioItem;

    /**
     * All three null means no background has been picked yet, which is the case that triggers the
     * default blur.
     */
    public BgColor colorBg;
    public BgImage imageBg;
    public BgBlur blurBg;

    /**
     * True from a ratio tap until the delayed applyRatio finishes, and read through isIdle.
     */
    private boolean applyingRatio = false;

    public CropPanel(EditActivity activity) {
        this.activity = activity;
    }

    /**
     * The null check on cropPanel makes every call after the first a no-op, so adapters and
     * listeners are bound only once. setupAdapters must run before the set*Listener calls, which
     * register on the adapters it creates.
     */
    private void inflatePanel() {
        if (cropPanel != null) return;

        ViewStub viewStub = activity.findViewById(R.id.stub_panel_crop);
        viewStub.inflate();

        cropPanel = activity.findViewById(R.id.cl_crop_panel);
        transformView = activity.findViewById(R.id.touch_view);
        ratioMenu = activity.findViewById(R.id.iv_ratio_menu);
        transposeMenu = activity.findViewById(R.id.iv_transpose_menu);
        bgMenu = activity.findViewById(R.id.iv_bg_menu);
        transposePanel = activity.findViewById(R.id.cl_transpose_panel);
        rotateText = activity.findViewById(R.id.tv_transpose_rotate);
        flipHorizontalText = activity.findViewById(R.id.tv_transpose_flip_horizontal);
        flipVerticalText = activity.findViewById(R.id.tv_transpose_flip_vertical);

        bgPanel = activity.findViewById(R.id.cl_bg_panel);
        bgBackButton = activity.findViewById(R.id.iv_bg_back);
        blurBgMenu = activity.findViewById(R.id.iv_blur_bg_menu);
        imageBgMenu = activity.findViewById(R.id.iv_image_bg_menu);

        colorBgList = activity.findViewById(R.id.rv_color_bg_list);
        imageBgList = activity.findViewById(R.id.rv_image_bg_list);
        cropList = activity.findViewById(R.id.rv_crop_list);
        blurBgList = activity.findViewById(R.id.rv_blur_bg_list);

        setupAdapters();

        bindRatioMenu();
        bindTransposeMenu();
        bindBgMenus();

        setRatioListener();
        setColorListener();
        setBlurListener();
        setImageBgListener();

        setupTransformListener();

        bindRotate();
        bindFlipVertical();
        bindFlipHorizontal();
    }

    /**
     * The ratio adapter is built from the media's size ratio and starts on entry 0. Change
     * animations are turned off on each list so that reselecting an item rebinds it without a
     * cross-fade. Background content loads off the main thread, so the lists start out empty.
     */
    private void setupAdapters() {
        cropRatioAdapter = new RatioAdapter(mediaInfo.getSizeRatio());
        cropRatioAdapter.setSelectedPosition(0);
        cropList.setLayoutManager(new SmoothLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        ((DefaultItemAnimator)cropList.getItemAnimator()).setSupportsChangeAnimations(false);
        cropList.setHasFixedSize(true);
        cropList.setAdapter(cropRatioAdapter);

        colorBgAdapter = new BgColorAdapter();
        colorBgList.setLayoutManager(new SmoothLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        ((DefaultItemAnimator) colorBgList.getItemAnimator()).setSupportsChangeAnimations(false);
        colorBgList.setAdapter(colorBgAdapter);
        colorBgList.setHasFixedSize(true);

        imageBgAdapter = new BgImageAdapter();
        imageBgList.setLayoutManager(new SmoothLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        ((DefaultItemAnimator) imageBgList.getItemAnimator()).setSupportsChangeAnimations(false);
        imageBgList.setHasFixedSize(true);
        imageBgList.setAdapter(imageBgAdapter);

        blurBgAdapter = new BgBlurAdapter();
        blurBgList.setLayoutManager(new SmoothLinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        ((DefaultItemAnimator) blurBgList.getItemAnimator()).setSupportsChangeAnimations(false);
        blurBgList.setHasFixedSize(true);
        blurBgList.setAdapter(blurBgAdapter);

        ThreadUtils.runOnBackground(this::loadBgLists);
    }

    /**
     * Runs on a background thread. It fetches the color and image backgrounds, starts the blur
     * previews, and posts both lists to the UI thread unless the activity has been destroyed by
     * then.
     */
    private void loadBgLists() {
        final List<BgColor> bgColors = BackgroundManager.getBgColors();
        final List<BgImage> bgImages = BackgroundManager.getBgImages();
        loadBlurPreview();

        if (activity == null || activity.isPageDestroyed()) {
            return;
        }
        activity.runOnUiThread(() -> {
            setBgItems(bgColors, bgImages);
        });
    }

    private void setBgItems(List<BgColor> bgColors, List<BgImage> bgImages) {
        colorBgAdapter.setColors(bgColors);
        imageBgAdapter.setImages(bgImages);
    }

    /**
     * Builds a small source frame 50dp wide whose height keeps the media's aspect. For example,
     * 150px at 3x density with a 16:9 ratio (about 1.778) gives 84px of height. Video frames come
     * from MediaMetadataRetriever and images are decoded at the target size; any failure leaves
     * the bitmap null.
     */
    private void loadBlurPreview() {
        int previewWidth = ScreenUtils.dpToPx(50.0f);
        int previewHeight = (int) (previewWidth * 1.0f / mediaInfo.getSizeRatio());

        Bitmap previewBitmap = null;

        if (mediaInfo.mediaType == MediaType.VIDEO) {
            MediaMetadataRetriever mmr = null;

            try {
                mmr = new MediaMetadataRetriever();
                mmr.setDataSource(mediaInfo.mediaPath);
                previewBitmap = mmr.getFrameAtTime();
                // Releasing here and nulling the reference stops the finally block from releasing
                // the retriever a second time.
                mmr.release();
                mmr = null;

                previewBitmap = BitmapUtil.scaleBitmap(previewBitmap, previewWidth, previewHeight);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // release() declares IOException in current SDKs.
                if (mmr != null) {
                    try {
                        mmr.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            previewBitmap = BitmapUtil.decodeBitmap(mediaInfo.mediaPath, previewWidth, previewHeight);
        }

        // With no usable source frame, no blur options are built and the blur list stays empty.
        if (previewBitmap == null || previewBitmap.isRecycled()) return;

        // blur strengths offered as background options
        List<Float> bgValues = new ArrayList<>(5);
        bgValues.add(0.0f);
        bgValues.add(0.5f);
        bgValues.add(1.0f);
        bgValues.add(1.3f);

        if (editor == null) return;
        Bitmap finalPreviewBitmap = previewBitmap;
        // applyBlurBgs posts its result to the UI thread itself, so it does not matter which
        // thread runs this callback.
        editor.createBlurBitmaps(previewBitmap, bgValues, result -> {
            applyBlurBgs(finalPreviewBitmap, bgValues, result);
        });
    }

    /**
     * Recycles the source frame once the blurred copies exist, then pairs each level with the
     * bitmap at the same index. blurBgs must hold at least levels.size() entries, or get(i)
     * throws.
     */
    private void applyBlurBgs(Bitmap previewBitmap, List<Float> levels, List<Bitmap> blurBgs) {
        if (previewBitmap != null && !previewBitmap.isRecycled()) previewBitmap.recycle();
        if (blurBgs == null) return;
        List<BgBlur> list = new ArrayList<>(levels.size());
        for (int i = 0; i < levels.size(); i++) {
            list.add(new BgBlur(levels.get(i), blurBgs.get(i)));
        }
        if (activity == null || activity.isPageDestroyed()) {
            return;
        }
        activity.runOnUiThread(() -> {
            setBlurItems(list);
        });
    }

    private void setBlurItems(List<BgBlur> blurs) {
        blurBgAdapter.setBlurs(blurs);
    }

    /**
     * Showing the panel inflates it on first use and always lands on the ratio tab through a
     * simulated menu click. Hiding it before the first show does nothing, because no views exist
     * yet.
     */
    public void setPanelVisible(boolean visible) {
        if (visible) {
            inflatePanel();
            cropPanel.setVisibility(View.VISIBLE);
            ratioMenu.callOnClick();
            transformView.setVisibility(View.VISIBLE);
        } else if (cropPanel != null) {
            cropPanel.setVisibility(View.GONE);
            transformView.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the ratio list. Showing it hides the transpose and background panels, reattaches the
     * ratio adapter and scrolls back to the selected ratio.
     */
    private void setBlurListVisible(boolean visible) {
        if (visible) {
            setTransposeVisible(false);
            setBgPanelVisible(false);
            cropList.setAdapter(cropRatioAdapter);
            cropList.scrollToPosition(cropRatioAdapter.getSelectedPosition());
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        cropList.setVisibility(visibility);
    }

    /**
     * The three panel setters call each other only with false, so the mutual calls stop after one
     * level.
     */
    private void setTransposeVisible(boolean visible) {
        if (visible) {
            setBlurListVisible(false);
            setBgPanelVisible(false);
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        transposePanel.setVisibility(visibility);
    }

    private void setBgPanelVisible(boolean b) {
        if (b) {
            setBlurListVisible(false);
            setTransposeVisible(false);
        }
        bgPanel.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches the background panel between its main view (two menus plus the color list) and the
     * blur sub-list, re-highlighting the current blurBg on entry.
     */
    private void setBlurBgVisible(boolean b) {
        if (b) {
            blurBgMenu.setVisibility(View.GONE);
            imageBgMenu.setVisibility(View.GONE);
            colorBgList.setVisibility(View.GONE);
            imageBgList.setVisibility(View.GONE);
            bgBackButton.setVisibility(View.VISIBLE);
            blurBgAdapter.selectBlur(blurBg);
            blurBgList.setVisibility(View.VISIBLE);
        } else {
            blurBgMenu.setVisibility(View.VISIBLE);
            imageBgMenu.setVisibility(View.VISIBLE);
            colorBgList.setVisibility(View.VISIBLE);
            blurBgList.setVisibility(View.GONE);
            bgBackButton.setVisibility(View.GONE);
        }
    }

    /**
     * Same switch as for blur, but for the image sub-list, and no item is re-highlighted on entry.
     */
    private void setImageBgVisible(boolean b) {
        if (b) {
            blurBgMenu.setVisibility(View.GONE);
            imageBgMenu.setVisibility(View.GONE);
            colorBgList.setVisibility(View.GONE);
            blurBgList.setVisibility(View.GONE);
            imageBgList.setVisibility(View.VISIBLE);
            bgBackButton.setVisibility(View.VISIBLE);
        } else {
            blurBgMenu.setVisibility(View.VISIBLE);
            imageBgMenu.setVisibility(View.VISIBLE);
            colorBgList.setVisibility(View.VISIBLE);
            imageBgList.setVisibility(View.GONE);
            bgBackButton.setVisibility(View.GONE);
        }

    }

    private void refreshColorSelection() {
        colorBgAdapter.selectColor(colorBg);
    }

    /**
     * Deselects all three tab icons, then highlights menu; passing null leaves none of them
     * selected.
     */
    private void clearMenuSelection(View menu) {
        ratioMenu.setSelected(false);
        transposeMenu.setSelected(false);
        bgMenu.setSelected(false);
        if (menu != null) {
            menu.setSelected(true);
        }
    }


    private void bindRatioMenu() {
        ratioMenu.setOnClickListener(this::onRatioMenuClick);
    }

    /**
     * Ignoring taps on the tab that is already selected keeps the visible list from being reset
     * and rescrolled.
     */
    private void onRatioMenuClick(View v) {
        if (ratioMenu.isSelected()) {
            return;
        }
        clearMenuSelection(ratioMenu);
        setBlurListVisible(true);
    }


    private void onTransposeMenuClick(View v) {
        if (transposeMenu.isSelected()) {
            return;
        }
        clearMenuSelection(transposeMenu);

        setTransposeVisible(true);
    }

    private void bindTransposeMenu() {
        transposeMenu.setOnClickListener(this::onTransposeMenuClick);
    }


    private void bindBgMenus() {
        bgMenu.setOnClickListener(this::onBgMenuClick);
        blurBgMenu.setOnClickListener(this::onBlurBgMenuClick);
        imageBgMenu.setOnClickListener(this::onImageBgMenuClick);
        bgBackButton.setOnClickListener(this::onBgBackClick);
    }

    private void onBgMenuClick(View v) {
        if (bgMenu.isSelected()) {
            return;
        }
        clearMenuSelection(bgMenu);
        setBgPanelVisible(true);
    }

    private void onImageBgMenuClick(View v) {
        setImageBgVisible(true);
    }

    private void onBlurBgMenuClick(View v) {
        setBlurBgVisible(true);
    }

    /**
     * Returns from whichever sub-list is on screen to the main background view, then re-syncs the
     * color list highlight with colorBg.
     */
    private void onBgBackClick(View v) {
        if (imageBgList.isShown()) {
            setImageBgVisible(false);

        } else if (blurBgList.isShown()) {
            setBlurBgVisible(false);

        }
        refreshColorSelection();
    }

    private void setRatioListener() {
        cropRatioAdapter.setListener(this::selectRatio);
    }

    /**
     * Records the choice and notifies the activity at once, but defers applyRatio by 50 ms on the
     * main thread. It returns false, without changing any state, when the item is null, the
     * activity is destroyed or no renderer exists.
     */
    private boolean selectRatio(int index, Ratio item) {
        if (item == null || activity == null || activity.destroyed || editor == null) {
            return false;
        }

        applyingRatio = true;
        selectedRatioItem = item;

        cropList.smoothScrollToCenter(index);
        activity.onCanvasRatioSelected(item.ratio);

        ThreadUtils.runOnMainDelayed(() -> applyRatio(item), 50L);
        return true;
    }

    /**
     * The activity is checked again because this runs 50 ms after the tap. Both the chosen ratio
     * and the media's own ratio go to the activity, and applyingRatio is cleared last.
     */
    private void applyRatio(Ratio item) {
        if (activity == null || activity.isPageDestroyed()) {
            return;
        }
        editor.setKiraLiveMode(true);
        activity.applyCanvasRatio(item.ratio, mediaInfo.getSizeRatio());

        if (blurBg == null && colorBg == null && imageBg == null) {
            blurBg = ensureBlurBg();
            editor.setBlurEnabled(true, blurBg.value);
        }

        applyingRatio = false;
    }


    private void setColorListener() {
        colorBgAdapter.setSelectListener(this::selectColorBg);
    }

    /**
     * Makes the color the only background. It clears the other two fields, turns off blur and the
     * image texture, then passes the parsed color with weight 1.0. Color.parseColor throws
     * IllegalArgumentException if colorStr is malformed.
     */
    private void selectColorBg(int index, BgColor item) {
        colorBg = item;
        blurBg = null;
        imageBg = null;
        colorBgList.smoothScrollToCenter(index);

        editor.setBlurEnabled(false, 0.0f);
        editor.setImageTexture((String) null);
        editor.setShaderParam(Color.parseColor(item.colorStr), 1.0f);
    }


    private void setBlurListener() {
        blurBgAdapter.setSelectListener(this::selectBlurBg);
    }

    /**
     * Tapping the level already in use, compared within 0.001 to absorb float error, acts as the
     * back button instead of reapplying. Otherwise the color is set to transparent with weight 0
     * and the texture is cleared before blur is enabled.
     */
    private void selectBlurBg(int index, BgBlur blur) {
        if (this.blurBg != null && Math.abs(this.blurBg.value - blur.value) < 0.001f) {
            bgBackButton.callOnClick();
            return;
        }
        this.blurBg = blur;
        this.colorBg = null;
        this.imageBg = null;

        blurBgList.smoothScrollToCenter(index);

        editor.setShaderParam(Color.TRANSPARENT, 0.0f);
        editor.setImageTexture((String) null);
        editor.setBlurEnabled(true, blur.value);
    }

    /**
     * Creates the default blur at strength 0.5 with no preview bitmap the first time; an existing
     * choice is returned unchanged.
     */
    private BgBlur ensureBlurBg() {
        if (blurBg == null) {
            blurBg = new BgBlur(0.5f, null);
        }
        return blurBg;
    }

    private void setImageBgListener() {
        imageBgAdapter.setSelectListener(this::selectImageBg);
    }

    private void selectImageBg(int index, BgImage bgImage) {
        // Locked images for non-VIP users open VipActivity and apply nothing. The pay label keeps
        // a literal %s, because that placeholder is passed in as an argument.
        if (bgImage.free == false && !Billing.isVip) {
            AnalyticsHelper.logUserProperty(
                    String.format("内购_画布背景_%s_进入", bgImage.getName()),
                    "2.5.0"
            );

            final String analyticsPayText = String.format(
                    "内购_画布背景_%s_解锁%s订阅",
                    bgImage.getName(),
                    "%s"
            );
            VipActivity.launch(activity, 14, analyticsPayText);
            return;
        }

        this.imageBg = bgImage;
        colorBg = null;
        blurBg = null;
        imageBgList.smoothScrollToCenter(index);

        editor.setShaderParam(Color.TRANSPARENT, 0.0f);
        editor.setBlurEnabled(false, 0.0f);

        // The renderer loads the background from the local path of the material file.
        String filepath = BackgroundManager.getMaterialFile(bgImage).getPath();
        editor.setImageTexture(filepath);

        AnalyticsHelper.logUserProperty(
                String.format("编辑主页画布背景_%s_点击", bgImage.getName()),
                "2.5.0"
        );
    }

    private void bindRotate() {
        rotateText.setOnClickListener(this::onRotateClick);
    }

    /**
     * Each tap adds 90 modulo 360, so 270 becomes 0, and the renderer receives the absolute angle,
     * not the step. After a tap, only the rotate label stays highlighted.
     */
    private void onRotateClick(View v) {
        if (editor == null ) return;

        clearTransposeSelection();
        rotateText.setSelected(true);

        rotation = (rotation + 90) % 360;
        editor.setOrientation(rotation);

        if (blurBg == null && colorBg == null && imageBg == null) {
            blurBg = ensureBlurBg();
            editor.setBlurEnabled(true, blurBg.value);
        }
    }

    private void bindFlipVertical() {
        flipVerticalText.setOnClickListener(this::onFlipVerticalClick);
    }

    /**
     * clearTransposeSelection runs before the toggle, so after every tap this label is highlighted
     * and the other two are cleared.
     */
    private void onFlipVerticalClick(View v) {
        if (editor == null) return;

        editor.flipVertically();
        clearTransposeSelection();
        flipVerticalText.setSelected(!flipVerticalText.isSelected());
    }

    private void bindFlipHorizontal() {
        flipHorizontalText.setOnClickListener(this::onFlipHorizontalClick);
    }

    private void onFlipHorizontalClick(View v) {
        if (editor == null) return;

        editor.flipHorizontally();
        clearTransposeSelection();
        flipHorizontalText.setSelected(!flipHorizontalText.isSelected());
    }

    private void clearTransposeSelection() {
        flipHorizontalText.setSelected(false);
        flipVerticalText.setSelected(false);
        rotateText.setSelected(false);
    }

    /**
     * Maps gesture values to a texture matrix. Pixel drags are divided by the viewport size and
     * scaled by 1.6, with y negated because screen y points down while GL y points up. Scale is 1
     * + 0.6 * px. For example, a 540px drag on a 1080px-wide viewport gives offsetX 0.8, and px
     * 0.5 gives 1.3.
     */
    private void setupTransformListener() {
        transformView.setChangeListener(new TransformView.OnTransformChangeListener() {
            @Override
            public void onTransformChanged(float tx, float ty, float px, float py) {
                if (editor == null) return;
                canvasInfo = editor.getDrawViewport();
                if (canvasInfo == null) {
                    return;
                }

                float offsetFactor = 1.6f;
                float scaleFactor = 0.6f;

                float trans;

                trans = offsetFactor * tx / canvasInfo.width;
                float offsetX = trans;

                trans = offsetFactor * -ty / canvasInfo.height;
                float offsetY = trans;

                trans = 1.0f + scaleFactor * px;
                float scaleX = trans;

                trans = 1.0f + scaleFactor * px;
                float scaleY = trans;

                // Translating before scaling multiplies as T*S, so the texture is scaled first and
                // the offset itself is not scaled.
                Matrix.setIdentityM(transformMatrix, 0);
                Matrix.translateM(transformMatrix, 0, offsetX, offsetY, 0.0f);
                Matrix.scaleM(transformMatrix, 0, scaleX, scaleY, 1.0f);
                editor.setTextureMatrix(transformMatrix);

                if (blurBg == null && colorBg == null && imageBg == null) {
                    blurBg = ensureBlurBg();
                    editor.setBlurEnabled(true, blurBg.value);
                }
            }
        });
    }

    /**
     * Rebinds every image item; it does nothing before the panel is first shown.
     */
    public void refreshImageBgList() {
        if (imageBgAdapter != null) {
            imageBgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * False while a ratio change is waiting out its 50 ms delay.
     */
    public boolean isIdle() {
        return !applyingRatio;
    }

    /**
     * Hands clean-up to the blur adapter; it does nothing before the panel is first shown.
     */
    public void refreshBlurBgList() {
        if (blurBgAdapter != null) {
            blurBgAdapter.release();
        }
    }


}
