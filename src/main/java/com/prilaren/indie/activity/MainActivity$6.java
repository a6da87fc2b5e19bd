/*
 * When the bottom mask animation ends, this clears the pending-layout flag and turns the mode menu
 * response off. It does nothing when the mask view is null.
 */
package com.prilaren.indie.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class MainActivity$6 extends AnimatorListenerAdapter {
    final MainActivity this$;
    
    MainActivity$6(final MainActivity this$0) {
        this$ = this$0;
    }
    
    @Override
    public void onAnimationEnd(final Animator animator) {
        if (this$.cameraBottomMaskView == null) {
            return;
        }
        this$.cameraBottomMaskView.clearAnimation();
        this$.layoutPending = false;
        // The menu change is posted to the mask view's queue instead of run at once.
        this$.cameraBottomMaskView.post(() -> {
            this.restoreControls();
        });
    }

    private void restoreControls() {
        this.this$.setModeMenuResponse(false);
    }
}
