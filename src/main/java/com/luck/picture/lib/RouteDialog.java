/*
 * Shows a bottom-anchored dialog with two thumbnails of one chosen media item and reports which
 * thumbnail the user taps. onCreate inflates the layout, styles the window and wires closing,
 * while onStart loads both thumbnails, starts the blinking mask and attaches the tap listeners.
 * setSelectMedia must be called before the dialog starts, or nothing is loaded and taps pass a
 * null media. Dismissing stops the animator.
 */
package com.luck.picture.lib;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.GalleryMedia;
import com.makeramen.roundedimageview.RoundedImageView;

public class RouteDialog extends Dialog {
    private View closeView;
    private RoundedImageView menuImageIv;
    private RoundedImageView menuVideoIv;
    private View menuVideoMask;
    private GalleryMedia media;
    private ValueAnimator maskAnimator;
    public ChooseCallback callback;

    public RouteDialog(@NonNull Context context) {
        this(context, 0);
    }

    public RouteDialog(@NonNull Context context, int resId) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_route);
        initWindow();
        initView();
    }

    private void initWindow() {
        // A fully transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void initView() {
        closeView = findViewById(R.id.view_close);
        menuImageIv = findViewById(R.id.iv_menu_photo);
        menuVideoIv = findViewById(R.id.iv_menu_video);
        menuVideoMask = findViewById(R.id.view_video_muen_mask);
        onClickClose();
    }

    @Override
    protected void onStart() {
        super.onStart();
        showMedia();
        onClickOption();
    }

    @Override
    public void show() {
        // Any exception raised while showing is printed rather than passed to the caller.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RouteDialog setSelectMedia(GalleryMedia media) {
        this.media = media;
        return this;
    }

    private void showMedia() {
        if (media == null) {
            return;
        }
        Glide.with(getContext()).load(media.getPath()).into(menuImageIv);
        Glide.with(getContext()).load(media.getPath()).into(menuVideoIv);
        starMaskAnim();
    }

    private void starMaskAnim() {
        // onStart can run again when the dialog is shown again, so the old infinite animator is
        // cancelled first; otherwise two would keep toggling the same mask.
        if (maskAnimator != null) {
            maskAnimator.cancel();
        }
        // The animated values are never read: the animator only serves as a per-frame tick that
        // repeats forever.
        maskAnimator = ValueAnimator.ofInt(0, Integer.MAX_VALUE);
        maskAnimator.setRepeatCount(ValueAnimator.INFINITE);
        maskAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int pauseCount = 0;
            int color = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Toggle the mask background every 30 frames
                if (pauseCount-- > 0) {
                    return;
                }
                // pauseCount starts at 0, so the first frame toggles at once. The next 30 frames
                // return early (30 down to 1), and the 31st frame toggles again.
                pauseCount = 30;
                if (color == 0) {
                    color = 1;
                    menuVideoMask.setBackgroundResource(R.drawable.color_round_2);
                } else {
                    color = 0;
                    menuVideoMask.setBackgroundResource(R.drawable.color_round_1);
                }
            }
        });
        maskAnimator.start();
    }

    private void onClickOption() {
        menuImageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The photo thumbnail reports type 2.
                    callback.onChose(2, media);
                }
            }
        });
        menuVideoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The video thumbnail reports type 1.
                    callback.onChose(1, media);
                }
            }
        });
    }

    private void onClickClose() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A cancel from the back key or an outside touch is routed through the overridden dismiss,
        // so the animator cleanup also runs on that path.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the infinite animator, which would otherwise keep changing the mask of a hidden
        // dialog.
        destroy();
    }

    private void destroy() {
        if (maskAnimator != null) {
            maskAnimator.cancel();
            maskAnimator = null;
        }
    }

    public RouteDialog setChooseCallback(ChooseCallback callback) {
        this.callback = callback;
        return this;
    }

    public interface ChooseCallback {
        /**
         * type is 2 for the photo thumbnail and 1 for the video thumbnail; media is whatever was
         * last set and may be null.
         */
        void onChose(int type, GalleryMedia media);
    }
}
