/*
 * Shows a guide overlay that the user cannot cancel, with a ripple view and a small rounded image
 * both centered on a screen point the caller supplies. Callers set the point with setGuidePosition
 * and may set an image file with setImagePath. imagePath is read in initViews during onCreate,
 * while guideX and guideY are read later in posted runnables. Each posted runnable runs after
 * layout, offsets its view by half its measured size and then makes it visible. The done button
 * and detaching from the window both dismiss the dialog.
 */
package com.prilaren.indie.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.prilaren.indie.util.ScreenUtils;
import com.prilaren.indie.view.GuideRippleView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ryzenrise.indie.R;

import java.io.File;

public class GuideDialog extends BaseDialog {

    private int anchorIndex;
    private String imagePath;
    private int guideX, guideY;

    public GuideDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guide);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        // The done button dismisses through dismissSafely, which logs and ignores a
        // NullPointerException thrown by dismiss().
        findViewById(R.id.tv_done).setOnClickListener(this::dismissSafely);

        final GuideRippleView view = (GuideRippleView) findViewById(R.id.view_guid_ripple);
        // Positioning waits for a posted runnable because getWidth() and getHeight() return zero
        // until the view has been measured.
        view.post(() -> positionRipple(view));

        RoundedImageView imageView = (RoundedImageView) findViewById(R.id.iv_guid_gallery);
        imageView.setCornerRadius(ScreenUtils.dpToPx(4.0f));

        // This same LayoutParams object is resized below and later passed to positionImage, so the
        // size and the margins end up on one params instance.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The image is enlarged, bordered and loaded only when the path is non-empty and the file
        // exists. Otherwise it keeps its layout size, but it is still positioned below.
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            imageView.setBorderWidth((float) ScreenUtils.dpToPx(2.0f));
            imageView.setBorderColor(Color.WHITE);

            lp.width = ScreenUtils.dpToPx(22.0f);
            lp.height = ScreenUtils.dpToPx(22.0f);
            imageView.setLayoutParams(lp);

            try {
                Glide.with(getContext()).load(imagePath).into(imageView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        imageView.post(() -> positionImage(imageView, lp));
    }

    private void dismissSafely(View v) {
        try {
            dismiss();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void positionRipple(GuideRippleView rippleView) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rippleView.getLayoutParams();
        // Centers the ripple on the guide point. For example, guideX 300 with a width of 100 gives
        // leftMargin 250.
        lp.leftMargin = (int) (guideX - rippleView.getWidth() / 2f);
        lp.topMargin = (int) (guideY - rippleView.getHeight() / 2f);
        rippleView.setLayoutParams(lp);
        rippleView.setVisibility(View.VISIBLE);
    }

    private void positionImage(RoundedImageView imageView, RelativeLayout.LayoutParams lp) {
        if ( imageView == null ) {
            return;
        }
        // Uses the same centering as positionRipple, on the params that may have been resized to
        // 22dp. In that case the margin is guideX minus 11dp.
        lp.leftMargin = (int) (guideX - imageView.getWidth() / 2f);
        lp.topMargin = (int) (guideY - imageView.getHeight() / 2f);
        imageView.setLayoutParams(lp);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns this so the setters can be chained. The coordinates must be set before show(),
     * because the posted positioning reads them.
     */
    public GuideDialog setGuidePosition(int anchorIndex, int guideX, int guideY) {
        this.anchorIndex = anchorIndex;
        this.guideX = guideX;
        this.guideY = guideY;
        return this;
    }

    public GuideDialog setImagePath(String path) {
        this.imagePath = path;
        return this;
    }

    @Override
    public void onDetachedFromWindow() {
        // Dismisses when the window goes away, before the superclass handles the detach.
        dismiss();
        super.onDetachedFromWindow();
    }
}
