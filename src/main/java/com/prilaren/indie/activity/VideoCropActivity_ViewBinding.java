/*
 * Connects the video crop screen's layout views to fields of VideoCropActivity and sends four
 * button clicks to its click methods. The constructor looks up each view by id inside the given
 * source view, assigns it to the activity, and attaches debouncing listeners to the play, rotate,
 * done and back views, keeping those four views in fields. unbind reverses this by clearing the
 * activity's view fields and detaching the listeners, and it may run only once per binding.
 */
package com.prilaren.indie.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilaren.indie.media.view.SimpleSurfaceView;
import com.ryzenrise.indie.R;

/**
 * Keeps the bound activity and the four clickable views so unbind can later remove their
 * listeners; target becomes null once unbind has run.
 */
public class VideoCropActivity_ViewBinding implements Unbinder {
  private VideoCropActivity target;

  private View playView;

  private View rotateView;

  private View doneView;

  private View backView;

  @UiThread
  public VideoCropActivity_ViewBinding(final VideoCropActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent under source, and the quoted text names the
    // field in the error message; the typed form also fails when the view is not of the given
    // class.
    target.videoSurfaceView = Utils.findRequiredViewAsType(source, R.id.sv_video, "field 'videoSurfaceView'", SimpleSurfaceView.class);
    // The play view is both a field and a click target, so it is found once as a plain View, then
    // cast, and that same instance receives the listener.
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'playIv' and method 'clickPlay'");
    target.playIv = Utils.castView(view, R.id.iv_play, "field 'playIv'", ImageView.class);
    playView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // rapid double tap normally reaches clickPlay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_rotate, "field 'rotateIv' and method 'clickRotate'");
    target.rotateIv = Utils.castView(view, R.id.iv_rotate, "field 'rotateIv'", ImageView.class);
    rotateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRotate();
      }
    });
    target.bottomPanel = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'bottomPanel'", RelativeLayout.class);
    target.framesPanel = Utils.findRequiredViewAsType(source, R.id.ll_frames, "field 'framesPanel'", LinearLayout.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'timeTv'", TextView.class);
    target.playPoleIv = Utils.findRequiredViewAsType(source, R.id.iv_pole_play, "field 'playPoleIv'", ImageView.class);
    target.leftPoleIv = Utils.findRequiredViewAsType(source, R.id.iv_pole_left, "field 'leftPoleIv'", ImageView.class);
    // These views are bound as plain View, so the layout may use any view class for them without a
    // cast failure.
    target.leftPoleIv1 = Utils.findRequiredView(source, R.id.view_pole_left1, "field 'leftPoleIv1'");
    target.rightPoleIv = Utils.findRequiredViewAsType(source, R.id.iv_pole_right, "field 'rightPoleIv'", ImageView.class);
    target.rightPoleIv1 = Utils.findRequiredView(source, R.id.view_pole_right1, "field 'rightPoleIv1'");
    target.leftMaskView = Utils.findRequiredView(source, R.id.view_mask_left, "field 'leftMaskView'");
    target.rightMaskView = Utils.findRequiredView(source, R.id.view_mask_right, "field 'rightMaskView'");
    target.segmentView = Utils.findRequiredView(source, R.id.view_segment, "field 'segmentView'");
    view = Utils.findRequiredView(source, R.id.iv_done, "field 'doneIv' and method 'clickDone'");
    target.doneIv = Utils.castView(view, R.id.iv_done, "field 'doneIv'", ImageView.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDone();
      }
    });
    // Back is bound only for its click and gives the activity no field, yet its view is still kept
    // so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoCropActivity target = this.target;
    // A second unbind fails at once instead of clearing an activity that was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity holds no reference to any bound view.
    target.videoSurfaceView = null;
    target.playIv = null;
    target.rotateIv = null;
    target.bottomPanel = null;
    target.framesPanel = null;
    target.timeTv = null;
    target.playPoleIv = null;
    target.leftPoleIv = null;
    target.leftPoleIv1 = null;
    target.rightPoleIv = null;
    target.rightPoleIv1 = null;
    target.leftMaskView = null;
    target.rightMaskView = null;
    target.segmentView = null;
    target.doneIv = null;

    // Each listener captures the activity, so removing it stops the view from keeping the activity
    // reachable.
    playView.setOnClickListener(null);
    playView = null;
    rotateView.setOnClickListener(null);
    rotateView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
