/*
 * Offers a choice between using one gallery item as a photo or as a video. The caller sets the
 * item and a RouteListener before showing. Each onStart loads the item's path into both thumbnails
 * with Glide and starts a looping animator that alternates the video tile's mask background.
 * Tapping a tile dismisses the dialog and reports the item with an isVideo flag. The close view,
 * the cancel view and dialog cancellation all dismiss and call onDismiss. dismiss also cancels the
 * animator, so the blinking runs only while the dialog is shown.
 */
package com.prilaren.indie.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.prilaren.album.bean.GalleryMedia;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ryzenrise.indie.R;

public class RouteDialog extends BaseDialog {
    public RouteDialog(@NonNull Context context) {
        super(context);
    }

    private View closeView;
    private RoundedImageView photoView;
    private RoundedImageView videoView;
    private View videoMaskView;
    public RouteListener listener;
    private GalleryMedia media;

    public interface RouteListener {
        void onMediaSelected(GalleryMedia media, boolean isVideo);
        void onDismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_route);
        // Replaces the window's default background so only the layout's own shapes are visible
        // around the menu.
        setTransparentBackground();
        initViews();
    }

    /**
     * 设置dialog透明背景
     */
    private void setTransparentBackground() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initViews() {
        closeView = findViewById(R.id.view_close);
        photoView = findViewById(R.id.iv_menu_photo);
        videoView = findViewById(R.id.iv_menu_video);
        videoMaskView = findViewById(R.id.view_video_muen_mask);

        bindCloseClicks();
        bindPhotoVideoClicks();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, so a media item set between shows is bound the next time the
        // dialog appears.
        bindMedia();
    }

    public RouteDialog setMedia(GalleryMedia media) {
        this.media = media;
        return this;
    }

    private void bindMedia() {
        // Without media, nothing is loaded into the thumbnails and the mask does not blink.
        if (media == null) return;

        Glide.with(getContext())
                .load(media.getPath())
                .into(photoView);

        Glide.with(getContext())
                .load(media.getPath())
                .into(videoView);

        startBlink();
    }

    private ValueAnimator blinkAnimator;
    private void startBlink() {
        // A repeated show replaces the running animator instead of adding a second listener that
        // would toggle the mask out of step.
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
        }

        // The animated integer itself is never read; the infinite animator only serves as a
        // per-frame tick for the update listener below.
        blinkAnimator = ValueAnimator.ofInt(0, Integer.MAX_VALUE);
        blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
        blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int frameCountdown = 0;
            int colorIndex = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The first frame switches to color_round_2. The next 30 frames return early as
                // the countdown falls from 30 to 1, and the 31st frame switches back, so the mask
                // changes every 31 frames.
                if (frameCountdown-- > 0) return;
                frameCountdown = 30;
                if (colorIndex == 0) {
                    colorIndex = 1;
                    videoMaskView.setBackgroundResource(R.drawable.color_round_2);
                } else {
                    colorIndex = 0;
                    videoMaskView.setBackgroundResource(R.drawable.color_round_1);
                }
            }
        });
        blinkAnimator.start();
    }

    private void bindPhotoVideoClicks() {
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // The same media object is passed for both choices; only the flag tells the
                    // listener which tile was tapped.
                    listener.onMediaSelected(media, false);
                }
            }
        });

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onMediaSelected(media, true);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopBlink();
    }

    private void stopBlink() {
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
            // Clearing the field lets a later startBlink create a fresh animator without touching
            // a cancelled one.
            blinkAnimator = null;
        }
    }

    private void bindCloseClicks() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        findViewById(R.id.view_cancel)
                .setOnClickListener(this::onCancelClick);

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    private void onCancelClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public RouteDialog setListener(RouteListener listener) {
        this.listener = listener;
        return this;
    }
}
