/*
 * A configurable message dialog. Builder-style setters store the title, content, button labels,
 * panel size and listener in fields, and applyState copies them onto the views each time onStart
 * runs. bindViews looks the views up once in onCreate and wires the clicks, so setters called
 * while the dialog is showing take effect only on its next start. The layout shows either a single
 * confirm button or a pair of active and inactive buttons. The title area shows an image, a text
 * title or nothing. Each button dismisses the dialog first and then reports to the ActionListener,
 * and cancel() reports onCancelled.
 */
package com.prilaren.indie.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ryzenrise.indie.R;

public class InteractDialog extends BaseDialog {

    private TextView contentText;
    private TextView inactiveButton;
    private TextView activeButton;
    private TextView confirmButton;

    private ActionListener listener;

    private SpannableString content;
    private String activeText, inactiveText, confirmText;
    private String titleText;
    private boolean showDualButtons;
    private int panelWidth, panelHeight;
    private boolean useTitleImage;
    private int titleImageRes;
    /**
     * -1 means no icon. applyState shows the icon only for values above zero.
     */
    private int iconRes = -1;
    private ImageView titleImage;
    private TextView titleView;
    private ImageView titleIcon;
    private ConstraintLayout panel;

    public InteractDialog(@NonNull Context context) {
        this(context, 0);
    }

    public InteractDialog(@NonNull Context context, int themeResId) {
        // Both constructors end here and always apply R.style.Dialog.
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_interact);
        bindViews();
    }

    private void bindViews() {
        contentText = (TextView) findViewById(R.id.tv_tip_content);
        confirmButton = (TextView) findViewById(R.id.tv_done);
        // LinkMovementMethod lets clickable spans inside the content respond to taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        inactiveButton = (TextView) findViewById(R.id.tv_inactive);
        activeButton = (TextView) findViewById(R.id.tv_active);
        titleImage = (ImageView) findViewById(R.id.iv_image_title);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleIcon = (ImageView) findViewById(R.id.iv_text_title_icon);
        panel = (ConstraintLayout) findViewById(R.id.cl_panel);
        // Back presses and outside touches do not cancel the dialog, so onCancelled follows only
        // an explicit cancel() call.
        setCancelable(false);
        bindClicks();
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyState();
    }

    private void applyState() {
        contentText.setText(content);
        // Dual mode hides the confirm button and its background and labels the two action buttons.
        // Single mode shows the confirm button and keeps the layout's label when confirmText is
        // null.
        if (showDualButtons) {
            confirmButton.setVisibility(View.GONE);
            findViewById(R.id.done_bg).setVisibility(View.GONE);
            inactiveButton.setText(inactiveText);
            activeButton.setText(activeText);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            if (confirmText != null) {
                confirmButton.setText(confirmText);
            }
            findViewById(R.id.done_bg).setVisibility(View.VISIBLE);
        }

        // The title branch below overrides this icon visibility. An image title or an empty title
        // hides the icon, and a text title shows it even when iconRes is -1.
        if ( iconRes > 0 ) {
            titleIcon.setVisibility(View.VISIBLE);
            titleIcon.setImageResource(iconRes);
        } else {
            titleIcon.setVisibility(View.GONE);
        }
        // The title image takes priority over a text title, and a text title over none.
        if ( useTitleImage ) {
            titleView.setVisibility(View.GONE);
            titleIcon.setVisibility(View.GONE);
            titleImage.setVisibility(View.VISIBLE);
            titleImage.setImageResource(titleImageRes);
        } else if ( !TextUtils.isEmpty(titleText) ) {
            titleView.setVisibility(View.VISIBLE);
            titleIcon.setVisibility(View.VISIBLE);
            titleImage.setVisibility(View.GONE);
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(View.GONE);
            titleIcon.setVisibility(View.GONE);
            titleImage.setVisibility(View.GONE);
        }

        // The size is applied only when width times height is positive. For example, 600 by 0
        // gives 0 and keeps the layout's own size. The params are cast to RelativeLayout's, so the
        // panel's parent must be a RelativeLayout.
        if ( panelWidth*panelHeight > 0 ) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panel.getLayoutParams();
            lp.width = panelWidth;
            lp.height = panelHeight;
            panel.setLayoutParams(lp);
        }
    }

    public InteractDialog setUseTitleImage(boolean useTitleImage) {
        this.useTitleImage = useTitleImage;
        return this;
    }

    public InteractDialog setPanelSize(int panelWidth, int panelHeight) {
        this.panelWidth = panelWidth;
        this.panelHeight = panelHeight;
        return this;
    }

    public InteractDialog setShowDualButtons(boolean showDualButtons) {
        this.showDualButtons = showDualButtons;
        return this;
    }

    public InteractDialog setContent(String content) {
        // The content is stored as a SpannableString and reaches the view only on the next
        // onStart.
        this.content = new SpannableString(content);
        return this;
    }

    public InteractDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    private void bindClicks() {
        confirmButton.setOnClickListener(this::onDoneClick);
        inactiveButton.setOnClickListener(this::onInactiveClick);
        activeButton.setOnClickListener(this::onActiveClick);
        // The cancel listener fires on cancel() but not on dismiss(), so the button handlers never
        // trigger onCancelled.
        setOnCancelListener(this::onCancel);
    }

    /**
     * Each button handler dismisses before notifying, so the listener runs while this dialog is
     * already closing.
     */
    private void onDoneClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onDone();
        }
    }

    private void onInactiveClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onInactive();
        }
    }

    private void onActiveClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onActive();
        }
    }

    private void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancelled();
        }
    }

    public InteractDialog setActiveText(String activeText) {
        this.activeText = activeText;
        return this;
    }

    public InteractDialog setInactiveText(String inactiveText) {
        this.inactiveText = inactiveText;
        return this;
    }

    public InteractDialog setListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each button tap produces exactly one of the first three callbacks. onCancelled comes only
     * from cancellation.
     */
    public interface ActionListener {
        void onActive();

        void onInactive();

        void onDone();

        void onCancelled();
    }

}
