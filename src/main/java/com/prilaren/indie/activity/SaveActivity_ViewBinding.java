/*
 * Connects SaveActivity to its layout: it looks up each required view by id, stores the views in
 * the activity's fields and wires four clickable views to the activity's click methods. unbind
 * undoes this by clearing the fields and click listeners and can run only once.
 */
package com.prilaren.indie.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilaren.indie.view.MTextView;
import com.prilaren.indie.view.SwitchButton;
import com.ryzenrise.indie.R;

/**
 * Keeps the target and the four clicked views so unbind can detach the listeners later.
 */
public class SaveActivity_ViewBinding implements Unbinder {
  private SaveActivity target;

  private View saveView;

  private View shareView;

  private View homeView;

  private View backView;

  /**
   * findRequiredViewAsType throws if an id is missing from the layout or has a different view
   * type, so a layout mismatch fails at bind time.
   */
  @UiThread
  public SaveActivity_ViewBinding(final SaveActivity target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rootView'", RelativeLayout.class);
    target.showPanel = Utils.findRequiredViewAsType(source, R.id.rl_show, "field 'showPanel'", RelativeLayout.class);
    target.pictureIv = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'pictureIv'", ImageView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
    target.watermarkBtn = Utils.findRequiredViewAsType(source, R.id.btn_watermark, "field 'watermarkBtn'", SwitchButton.class);
    target.saveTipTv = Utils.findRequiredViewAsType(source, R.id.tv_save_tip, "field 'saveTipTv'", MTextView.class);
    target.adBanner = Utils.findRequiredViewAsType(source, R.id.adBanner, "field 'adBanner'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_save, "method 'clickSave'");
    saveView = view;
    // DebouncingOnClickListener drops a tap that comes right after another, so a double tap does
    // not start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'clickShare'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_home, "method 'clickHome'");
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBack();
      }
    });
  }

  /**
   * Clears target first, so a second unbind throws IllegalStateException instead of dereferencing
   * cleared views.
   */
  @Override
  @CallSuper
  public void unbind() {
    SaveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.showPanel = null;
    target.pictureIv = null;
    target.surfaceView = null;
    target.watermarkBtn = null;
    target.saveTipTv = null;
    target.adBanner = null;

    // Removing listeners drops their references to the activity.
    saveView.setOnClickListener(null);
    saveView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    homeView.setOnClickListener(null);
    homeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
