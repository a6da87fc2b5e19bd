/*
 * Shows a rating prompt whose star image plays a frame animation while the dialog is visible.
 * onCreate wires the close icon, the dislike button, cancellation and the five-star button. Each
 * of these dismisses the dialog and then reports to the single RateListener, passing true only for
 * five stars. onStart starts the star animation on every show and the overridden dismiss stops it,
 * so start and stop stay paired across repeated shows.
 */
package com.prilaren.indie.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ryzenrise.indie.R;

public class RateDialog extends BaseDialog {

    public RateDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
    }

    private ImageView closeView;
    private Button fiveStarButton;
    private Button unlikeButton;
    private RateListener listener;

    public interface RateListener {
        /**
         * @param success 点击五星时为 true
         */
        void click(boolean success);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
        closeView = findViewById(R.id.iv_close);
        fiveStarButton = findViewById(R.id.fivestar);
        unlikeButton = findViewById(R.id.unlike);
        closeView.setOnClickListener(this::onCloseClick);
        unlikeButton.setOnClickListener(this::onUnlikeClick);
        // Back presses reach here because onBackPressed calls cancel(), so the back key counts as
        // a refusal and also reports false.
        setOnCancelListener(this::onCancelled);
        fiveStarButton.setOnClickListener(this::onFiveStarClick);

        initStarAnimation();
    }

    private void onCloseClick(View view) {
        dismiss();
        if (listener != null) {
            listener.click(false);
        }
    }

    private void onUnlikeClick(View view) {
        dismiss();
        if (listener != null) {
            listener.click(false);
        }
    }


    private void onCancelled(DialogInterface dialog) {
        dismiss();
        if (listener != null) {
            listener.click(false);
        }
    }

    private void onFiveStarClick(View view) {
        dismiss();
        if (listener != null) {
            listener.click(true);
        }
    }

    private AnimationDrawable starAnimation;
    private ImageView starView;
    private void initStarAnimation() {
        starView = findViewById(R.id.star);
        Drawable drawable = starView.getBackground();
        // The star view's background must be an AnimationDrawable in the layout. A missing
        // background casts to null, which onStart and dismiss both check for.
        starAnimation = (AnimationDrawable)drawable;
    }

    public void setListener(RateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (starAnimation != null) {
            starAnimation.start();
        }
    }

    @Override
    public void dismiss() {
        // Cancellation dismisses the dialog before onCancelled runs. onCancelled's own dismiss
        // call therefore lands here on a hidden dialog and returns without stopping the animation
        // a second time.
        if (!isShowing()) {
            return;
        }

        if (starAnimation != null) {
            starAnimation.stop();
        }
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // 返回键按取消处理
        cancel();
    }

}
