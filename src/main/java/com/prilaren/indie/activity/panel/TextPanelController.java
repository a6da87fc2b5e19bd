/*
 * Drives the text sticker on the edit screen: a lazily inflated panel whose font, color and
 * animation tabs share one RecyclerView, an OkStickerView placed in textContainer holding an
 * AnimateTextView, and a dialog for typing the text. showPanel(true) inflates the panel (mediaInfo
 * must be set first), creates the sticker and text view if missing and opens the font tab. Font
 * and color picks restyle the current text view, while an animation pick builds a new view that
 * keeps the old text, color and font. The text view's layout callback sizes and positions the
 * sticker, and playback callbacks post to the main thread to map preview time to looping animation
 * progress. Tapping the sticker content discards it and resets every adapter to its first item.
 */
package com.prilaren.indie.activity.panel;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prilaren.indie.activity.EditActivity;
import com.prilaren.indie.activity.VipActivity;
import com.prilaren.indie.adapter.AnimTextAdapter;
import com.prilaren.indie.adapter.AnimTextColorAdapter;
import com.prilaren.indie.adapter.AnimTextFontAdapter;
import com.prilaren.indie.bean.AnimTextBean;
import com.prilaren.indie.bean.AnimTextColor;
import com.prilaren.indie.bean.AnimTextFont;
import com.prilaren.indie.bean.MediaInfo;
import com.prilaren.indie.dialog.TextInputDialog;
import com.prilaren.indie.manager.AnalyticsHelper;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.media.MediaType;
import com.prilaren.indie.media.animtext.AnimTextViewLoader;
import com.prilaren.indie.media.animtext.AnimateTextView;
import com.prilaren.indie.media.dispatch.VideoPreviewDrawer;
import com.prilaren.indie.util.ActivityUtils;
import com.prilaren.indie.util.FontUtils;
import com.prilaren.indie.util.ScreenUtils;
import com.prilaren.indie.util.ThreadUtils;
import com.prilaren.indie.view.OkStickerView;
import com.prilaren.indie.view.SmartRecyclerView;
import com.prilaren.indie.view.SmoothLinearLayoutManager;
import com.ryzenrise.indie.R;

/**
 * 文字面板控制器
 */
public class TextPanelController {

    /**
     * Parent the sticker is added to; looked up in initViews, so it is null until the panel has
     * been shown once.
     */
    public FrameLayout textContainer;

    // 文字面板
    private ConstraintLayout textPanelLayout;
    private SmartRecyclerView recyclerView;
    private ImageView fontButton;
    private ImageView colorButton;
    private ImageView animButton;

    private EditActivity activity;

    private OkStickerView stickerView;
    //文字数据相关
    public AnimTextFont selectedFont; //选定的字体
    /**
     * The three adapters are created once in initAdapters and swapped in and out of recyclerView
     * by the tab handlers.
     */
    private AnimTextFontAdapter fontAdapter;
    public AnimTextColor selectedColor; //选定的颜色
    private AnimTextColorAdapter colorAdapter;
    /**
     * Only set by an animation pick, so it stays null until the user chooses one; clearSticker
     * nulls all three selections.
     */
    public AnimTextBean selectedAnim; //选定的文字动画
    private AnimTextAdapter animAdapter;
    /**
     * Current content of the sticker; hasText and both playback callbacks test it for null.
     */
    public AnimateTextView animTextView;

    /**
     * Raw text without inserted line breaks; clearSticker sets it to null, which wrapText treats
     * as empty.
     */
    private String text = "";
    private TextInputDialog textEditDialog;

    public VideoPreviewDrawer textEditor;
    /**
     * Must be assigned before the first showPanel(true), because initViews reads its media type.
     */
    public MediaInfo mediaInfo;

    public TextPanelController(EditActivity activity) {
        this.activity = activity;
    }

    private void initViews() {
        // A non-null panel layout marks the stub as inflated; inflating a ViewStub twice is not
        // possible, so this check must stay first.
        if (textPanelLayout != null) {
            return;
        }
        // 延迟加载文本面板，用到再加载
        ViewStub viewStub = activity.findViewById(R.id.stub_panel_text);
        viewStub.inflate();
        textPanelLayout = activity.findViewById(R.id.cl_text_panel);
        recyclerView = activity.findViewById(R.id.rv_text_list);
        fontButton = activity.findViewById(R.id.iv_text_font);
        colorButton = activity.findViewById(R.id.iv_text_color);
        animButton = activity.findViewById(R.id.iv_anim_text);
        textContainer = activity.findViewById(R.id.fl_text);
        // The animation tab is hidden for images, so only non-image media can pick an animated
        // style.
        animButton.setVisibility(mediaInfo.mediaType != MediaType.IMAGE ? View.VISIBLE : View.GONE);

        initAdapters();
        bindFontButton();
        bindColorButton();
        bindAnimButton();
    }

    private void initAdapters() {
        fontAdapter = new AnimTextFontAdapter();
        fontAdapter.setFonts(ConfigManager.getInstance().getFontList());
        // Each adapter starts on its first item, and the font and color selections are read back
        // from the adapters rather than set directly.
        fontAdapter.setSelectedPosition(0);
        selectedFont = fontAdapter.getSelectedFont();
        fontAdapter.setVipListener(() -> openFontVip());

        colorAdapter = new AnimTextColorAdapter();
        colorAdapter.setColors(ConfigManager.getInstance().getColorList());
        colorAdapter.setSelectedPosition(0);
        colorAdapter.setEdgeMargin(5);
        selectedColor = colorAdapter.getSelectedColor();

        animAdapter = new AnimTextAdapter();
        animAdapter.setBeans(ConfigManager.getInstance().getAnimTextList());
        animAdapter.setSelectedPosition(0);
        animAdapter.setListener(() -> openAnimVip());

        recyclerView.setLayoutManager(new SmoothLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        // The font list is shown first, matching the font tab selected by showPanel.
        recyclerView.setAdapter(fontAdapter);

        // 为adapter绑定选择监听
        bindFontCallback();
        bindColorCallback();
        bindAnimCallback();
    }

    private void openFontVip() {
        VipActivity.launchWithEvents(activity, 7, null, null, null);
        AnalyticsHelper.logEvent("内购_文字细节调整页字体进入");
    }

    private void openAnimVip() {
        VipActivity.launchWithEvents(activity, 8, null, null, null);
        AnalyticsHelper.logEvent("内购_文字细节调整页动效进入");
    }

    public void showPanel(boolean show) {
        if (show) {
            initViews();
            applyText();
            textPanelLayout.setVisibility(View.VISIBLE);
            // Clicking the font tab in code runs the same reset and adapter swap as a user tap.
            fontButton.callOnClick();
        } else {
            if (textPanelLayout != null) {
                textPanelLayout.setVisibility(View.GONE);
                // Passing true hides the sticker's border and icons and deselects it once the
                // panel is gone.
                setStickerSelected(true);
            }
        }
    }

    private void applyText() {
        showText(wrapText(text));
    }

    private void openTextEditDialog() {
        // One dialog is reused; its listener is replaced on each open so the callbacks see the
        // current controller state.
        if (textEditDialog == null) {
            textEditDialog = new TextInputDialog(activity);
        }
        textEditDialog.setListener(new TextInputDialog.TextInputListener() {
            @Override
            public void onCancel() {
                // Cancel redraws the stored text, dropping whatever was typed.
                showText(wrapText(text));
                ActivityUtils.hideKeyboard(activity);
                setEditing(false);
            }

            @Override
            public void onConfirm(String text) {
                TextPanelController.this.text = text;
                showText(wrapText(TextPanelController.this.text));
                ActivityUtils.hideKeyboard(activity);
                setEditing(false);
            }
        }).showWithText(text);
        // Hides the sticker and the activity's bottom bar while typing; both callbacks undo this.
        setEditing(true);
    }

    private void setEditing(boolean editing) {
        if (stickerView != null) {
            stickerView.setVisibility(editing ? View.GONE : View.VISIBLE);
        }
        activity.setBottomBarVisible(!editing);
    }

    /**
     * Text of at most 25 characters, counting newlines, is returned unchanged. Otherwise the loop
     * jumps past each existing newline and, once none are left, inserts a break every 25
     * characters. Example: 60 characters with no newline get breaks after characters 25 and 50,
     * giving lines of 25, 25 and 10. For "abc\n" followed by 30 characters, the search skips to
     * index 4 and one break goes 25 characters later, giving lines of 3, 25 and 5.
     */
    private String wrapText(String text) {
        final int maxWidth = 25;
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (text.length() <= maxWidth) {
            return text;
        }
        StringBuilder stringBuilder = new StringBuilder(text);
        int skip = 0;
        while (true) {
            int nIdx = stringBuilder.indexOf("\n", skip);
            if (nIdx < 0) {
                skip += maxWidth;
                if (skip < stringBuilder.length()) {
                    stringBuilder.insert(skip, "\n");
                    // Moves past the inserted newline so the next search does not find it and the
                    // count restarts after it.
                    skip++;
                    continue;
                }
            }

            if (nIdx < 0) {
                break;
            } else {
                skip = nIdx + 1;
            }
        }
        return stringBuilder.toString();
    }

    /**
     * ========================================================================================
     * 文字面板选项切换
     * ========================================================================================
     */

    private void bindFontButton() {
        fontButton.setOnClickListener(this::onFontTabClick);
    }

    private void onFontTabClick(View v) {
        resetTabs();
        fontButton.setSelected(true);
        // Existing rows are removed before the adapter swap, then the list scrolls to the new
        // adapter's selection.
        recyclerView.removeAllViews();
        recyclerView.setAdapter(fontAdapter);
        recyclerView.scrollToPosition(fontAdapter.getSelectedPosition());
    }

    private void bindColorButton() {
        colorButton.setOnClickListener(this::onColorTabClick);
    }

    private void onColorTabClick(View v) {
        resetTabs();
        colorButton.setSelected(true);
        recyclerView.removeAllViews();
        recyclerView.setAdapter(colorAdapter);
        recyclerView.scrollToPosition(colorAdapter.getSelectedPosition());
    }

    private void bindAnimButton() {
        animButton.setOnClickListener(this::onAnimTabClick);
    }

    private void onAnimTabClick(View v) {
        resetTabs();
        // Passing true shows the static icon as the selected look for this tab.
        setAnimIconPlaying(true);
        recyclerView.removeAllViews();
        recyclerView.setAdapter(animAdapter);
        recyclerView.scrollToPosition(animAdapter.getSelectedPosition());
    }

    private void resetTabs() {
        colorButton.setSelected(false);
        fontButton.setSelected(false);
        // Passing false brings back the looping icon on the animation tab, which plays whenever
        // that tab is not selected.
        setAnimIconPlaying(false);
    }

    /**
     * Shows a static icon when true. When false it loads the animated drawable only if another
     * drawable is showing, then starts it only if it is not already running, so repeated calls do
     * not restart it.
     */
    private void setAnimIconPlaying(boolean playing) {
        if (playing) {
            if (animButton.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) animButton.getDrawable()).stop();
            }
            animButton.setImageResource(R.drawable.btn_motion);
        } else {
            if (!(animButton.getDrawable() instanceof AnimationDrawable)) {
                animButton.setImageResource(R.drawable.anim_anim_text_icon);
            }
            AnimationDrawable animationDrawable = ((AnimationDrawable) animButton.getDrawable());
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }
    }

    /**
     * ========================================================================================
     * 更新文字动画进度
     * ========================================================================================
     */

    public void onPlayProgress(long presentationTimeUs,
                               long clipStartUs,
                               long clipEndUs,
                               long clipDurationUs) {
        if (animTextView == null) {
            return;
        }
        // Playback reports progress off the main thread, so the view update is posted; the null
        // check is repeated in the posted code because the view may be cleared before it runs.
        ThreadUtils.runOnMain(() -> seekTextAnimAt(presentationTimeUs, clipStartUs));
    }

    private void seekTextAnimAt(long userPreviewTime, long clipStartUs) {
        // Seeking is skipped while the activity reports itself busy; seekTextAnim has no such
        // check.
        if (activity != null && !activity.isBusy() && animTextView != null) {
            // The scaled duration is multiplied by 1000 to match the microsecond times, and the
            // remainder makes the animation loop. Example: a 2000 duration gives 2,000,000 µs;
            // 5,000,000 µs after clip start leaves 1,000,000, so progress is 0.5.
            long scaledDurationUs = animTextView.getScaledDuration() * 1000L;
            float progress = ((userPreviewTime - clipStartUs)
                    % scaledDurationUs)
                    * 1.0f / scaledDurationUs;
            animTextView.setProgress(progress);
        }
    }

    /**
     * ========================================================================================
     * 文字贴图操作
     * ========================================================================================
     */

    private void showStickerOverlay() {
        stickerView = new OkStickerView(textContainer.getContext());
        // Zero size at first; onAfterLayout sets the real size once the text view has measured its
        // text.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
        textContainer.addView(stickerView, lp);
        stickerView.setShowBorderAndIcon(false);

        stickerView.setOperationListener(new OkStickerView.EmptyOperationListener() {

            // Smallest part of the sticker, in pixels, that must stay inside the container while
            // dragging.
            private int minSize = ScreenUtils.dpToPx(30.0f);

            @Override
            public void onContentTap(OkStickerView sticker) {
                // Tapping the content discards the sticker and its text entirely, rather than
                // selecting it.
                clearSticker();
                resetSelection();
                showPanel(false);
                activity.refreshEditState();
            }

            @Override
            public void onLongPress(OkStickerView stickerView) {
                // Editing by long press or by the edit icon only works while the text panel is on
                // screen.
                if (textPanelLayout != null && textPanelLayout.isShown()) {
                    openTextEditDialog();
                }
            }

            @Override
            public boolean onMove(OkStickerView sticker, float x, float y) {
                // 限制贴图所在位置在父View中
                if (sticker.getWidth() + x < minSize
                        || sticker.getHeight() + y < minSize
                        // 添加的底距离底边距离为10
                        || y > textContainer.getHeight() - minSize - 10
                        || x > textContainer.getWidth() - minSize) {
                    return false;
                }
                return true;
            }

            @Override
            public void onEditIconClick(OkStickerView sticker) {
                if (textPanelLayout != null && textPanelLayout.isShown()) {
                    openTextEditDialog();
                }
            }

            @Override
            public boolean onResize(OkStickerView sticker, int width, int height, int centerX, int centerY) {
                // Scales the text view uniformly by the smaller of the two ratios and centers it.
                // Example: a 400 x 200 sticker over a 200 x 50 text view gives ratios 2 and 4, so
                // the scale is 2, x is 100 and y is 75.
                if (sticker.getContentView() == null) {
                    return false;
                }
                AnimateTextView textView = (AnimateTextView) sticker.getContentView();
                float x = (width - textView.getViewWidth()) / 2.0f;
                float y = (height - textView.getViewHeight()) / 2.0f;
                textView.setX(x);
                textView.setY(y);

                float scaleX = (float) width / textView.getViewWidth();
                float scaleY = (float) height / textView.getViewHeight();
                float scale = Math.min(scaleY, scaleX);
                textView.setScaleX(scale);
                textView.setScaleY(scale);
                return true;
            }
        });
    }

    private void resetSelection() {
        // Puts every list back on its first item, matching the state initAdapters sets up.
        fontAdapter.setSelectedPosition(0);
        colorAdapter.setSelectedPosition(0);
        animAdapter.setSelectedPosition(0);
    }

    /**
     * The argument is inverted on the sticker: true hides the border and icons and deselects,
     * while false shows and selects them.
     */
    private void setStickerSelected(boolean selected) {
        if (stickerView == null) {
            return;
        }
        stickerView.setShowBorderAndIcon(!selected);
        stickerView.setSelect(!selected);
    }

    private void clearSticker() {
        // After this, showText builds a new sticker and text view; createTextView reads styling
        // from the adapters, not from these fields.
        selectedColor = null;
        selectedAnim = null;
        selectedFont = null;
        animTextView = null;
        text = null;
        if (stickerView != null) {
            // Only the sticker is removed; the text view goes with it as its content.
            textContainer.removeView(stickerView);
        }
        stickerView = null;
    }

    private void showText(String displayText) {
        if (stickerView == null) {
            // Both parts are built lazily, so the first showText after inflation or after
            // clearSticker creates them.
            showStickerOverlay();
        }
        if (animTextView == null) {
            createTextView(null);
        }
        if (TextUtils.isEmpty(displayText)) {
            // Empty text is shown as the placeholder prompt, while the stored text stays empty.
            displayText = activity.getResources().getString(R.string.click_edit_text);
        }

        animTextView.setText(displayText);

        stickerView.refreshLayout();
        setStickerSelected(false);
    }

    /**
     * Starts from the placeholder, no color and no font, then copies text, color and font from the
     * current view if one exists. Anything still unset is taken from the adapters' selections. A
     * null bean gives a null view name for the loader.
     */
    private void createTextView(AnimTextBean bean) {
        String displayText = activity.getResources().getString(R.string.click_edit_text);
        int textColor = -1;
        Typeface font = null;
        if (animTextView != null) {
            // The old view's animation is stopped before it is replaced as the sticker content.
            animTextView.stopAnimation();
            displayText = animTextView.getText();
            textColor = animTextView.getTextColor();
            font = animTextView.getFont();
        }
        // -1 means no color has been found yet, so the selected adapter color fills it in.
        if (textColor == -1) {
            AnimTextColor animTextColor = colorAdapter.getSelectedColor();
            if (animTextColor != null) {
                textColor = Color.parseColor(animTextColor.colorStr);
            }
        }
        if (font == null) {
            AnimTextFont animTextFont = fontAdapter.getSelectedFont();
            if (animTextFont != null) {
                font = FontUtils.loadTypeface(animTextFont.getFontPath());
            }
        }
        String viewName = null;
        if (bean != null) {
            viewName = bean.viewName;
        }
        animTextView = AnimTextViewLoader.createView(textContainer.getContext(), viewName);
        animTextView.setText(displayText);
        animTextView.setTextColor(textColor);
        animTextView.setFont(font);

        // The listener must be attached before the view goes into the sticker so its first layout
        // resizes the sticker.
        bindLayoutListener(animTextView);
        stickerView.setContentView(animTextView);
        setStickerSelected(false);
    }
    //endregion 文字贴纸操作

    //region 文字按钮回调
    private void bindLayoutListener(AnimateTextView textView) {
        textView.setLayoutListener(new AnimateTextView.OnLayoutListener() {
            @Override
            public void onBeforeLayout(AnimateTextView textView, int textWidth, int textHeight) {
            }

            @Override
            public void onAfterLayout(AnimateTextView textView, int textWidth, int textHeight) {
                if (stickerView == null) {
                    return;
                }
                float scaleOnParent = stickerView.getScaleFactor();
                float x = stickerView.getX();
                float y = stickerView.getY();
                float contentMargin = OkStickerView.iconSize;
                // Sticker size is the text size plus the sticker's icon frame (iconSize), both
                // multiplied by the sticker's scale. The scaled text size is truncated before the
                // margin is added.
                // Example: text width 200 at scale 1.5 with a margin of 20 gives 300 + 30 = 330.
                int width = (int) ((int) (textWidth * scaleOnParent) + contentMargin * scaleOnParent);
                int height = (int) ((int) (textHeight * scaleOnParent) + contentMargin * scaleOnParent);
                // When the sticker is not yet movable or still has zero area, it is centered in
                // the container; marking it movable keeps later relayouts at the user's position.
                if (!stickerView.movable || stickerView.getWidth() * stickerView.getHeight() == 0) {
                    x = (textContainer.getWidth() - width) / 2.0f;
                    y = (textContainer.getHeight() - height) / 2.0f;
                    stickerView.movable = true;
                }

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
                lp.width = width;
                lp.height = height;

                stickerView.setLayoutParams(lp);
                // The aspect ratio is taken from the new size, so resizing keeps the text's
                // proportions.
                stickerView.setAspect(lp.width * 1.0f / lp.height);

                stickerView.moveTo(x, y);
                stickerView.refreshLayout();
            }
        });
    }

    private void bindFontCallback() {
        fontAdapter.setSelectListener(this::onFontSelected);
    }

    private void onFontSelected(int pos, AnimTextFont font) {
        selectedFont = font;
        recyclerView.smoothScrollToCenter(pos);

        if (animTextView != null) {
            // Loads the typeface from the picked font's path and relayouts the sticker so it fits
            // the new text width.
            animTextView.setFont(FontUtils.loadTypeface(font.getFontPath()));
            stickerView.refreshLayout();
        }
    }

    private void bindAnimCallback() {
        animAdapter.setSelectListener(this::onAnimSelected);
    }

    private void onAnimSelected(int pos, AnimTextBean bean) {
        selectedAnim = bean;
        recyclerView.smoothScrollToCenter(pos);

        // An animation is a different view kind, so the text view is rebuilt with the bean's view
        // name instead of being restyled.
        createTextView(bean);
        if (bean != null) {
            AnalyticsHelper.logUserProperty(String.format("文字动画_%s_点击", bean.displayName), "2.5.0");
        }
    }

    private void bindColorCallback() {
        colorAdapter.setSelectListener(this::onColorSelected);
    }

    private void onColorSelected(int pos, AnimTextColor color) {
        selectedColor = color;
        recyclerView.smoothScrollToCenter(pos);

        if (animTextView != null) {
            // The color string is parsed each time a color is picked; no relayout is needed
            // because the size does not change.
            animTextView.setTextColor(Color.parseColor(color.colorStr));
        }
    }

    //endregion 文字按钮回调
    public void onPlayTick(long presentationTimeUs, long clipStartUs, long clipEndUs, long clipDurationUs) {
        if (animTextView == null) {
            return;
        }
        ThreadUtils.runOnMain(() -> seekTextAnim(presentationTimeUs, clipStartUs));
    }

    private void seekTextAnim(long userPreviewTime, long clipStartUs) {
        if (animTextView == null) {
            return;
        }
        long scaledDurationUs = animTextView.getScaledDuration() * 1000L;
        float progress = ((userPreviewTime - clipStartUs)
                % scaledDurationUs)
                * 1.0f / scaledDurationUs;

        animTextView.setProgress(progress);
    }

    public boolean hasText() {
        // True while any text view exists, including one that only shows the placeholder.
        return animTextView != null;
    }

    public void hideStickerBorder() {
        setStickerSelected(true);
    }

    /**
     * When the panel is on screen this shows the sticker's border and selects it; otherwise it
     * does nothing.
     */
    public void hidePanelIfShown() {
        if (textPanelLayout != null
                && textPanelLayout.isShown()) {
            setStickerSelected(false);
        }
    }

    public void refreshAdapters() {
        // Checks the panel's own visibility, unlike hidePanelIfShown, which also requires visible
        // ancestors.
        if (textPanelLayout != null
                && textPanelLayout.getVisibility() == View.VISIBLE) {
            setStickerSelected(false);
        }
        // Each adapter exists only after the panel has been shown once, hence the null checks.
        if (fontAdapter != null) {
            fontAdapter.notifyDataSetChanged();
        }
        if (colorAdapter != null) {
            colorAdapter.notifyDataSetChanged();
        }
        if (animAdapter != null) {
            animAdapter.notifyDataSetChanged();
        }
    }

    public void clearAnimCache() {
        if (animAdapter != null) {
            animAdapter.releaseViews();
        }
    }

    /**
     * Has an empty body; calling it releases nothing.
     */
    public void release() {
    }

}
