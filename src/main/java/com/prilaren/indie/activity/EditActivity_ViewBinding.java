/*
 * Binds EditActivity's view fields and click handlers from an inflated view tree, and undoes that
 * in unbind. The constructor looks up each required view by id and stores it, cast to its type, in
 * a target field. Seven clickable views get a Butterknife DebouncingOnClickListener that calls the
 * matching EditActivity method, and those views are also kept in this class's own fields. unbind
 * clears every target field, detaches the seven listeners and throws if it is called a second
 * time.
 */
package com.prilaren.indie.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilaren.indie.media.view.SimpleSurfaceView;
import com.prilaren.indie.view.TransformView;
import com.prilaren.indie.view.WatermarkView;
import com.ryzenrise.indie.R;

public class EditActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which makes a second unbind detectable.
   */
  private EditActivity target;

  /**
   * The clickable views are kept here only so unbind can remove their listeners after the target
   * fields are gone.
   */
  private View backView;

  private View doneView;

  private View effectMenuView;

  private View filterMenuView;

  private View musicMenuView;

  private View cropMenuView;

  private View textMenuView;

  @UiThread
  public EditActivity_ViewBinding(EditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type, and the quoted
    // description goes into that error.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rootView'", RelativeLayout.class);
    target.bottomPanel = Utils.findRequiredViewAsType(source, R.id.cl_bottom, "field 'bottomPanel'", ConstraintLayout.class);
    target.videoSurfaceView = Utils.findRequiredViewAsType(source, R.id.sv_video, "field 'videoSurfaceView'", SimpleSurfaceView.class);
    // The view is first fetched untyped because it serves both the typed backIv field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'backIv' and method 'clickBack'");
    target.backIv = Utils.castView(view, R.id.iv_back, "field 'backIv'", ImageView.class);
    backView = view;
    // Clicks are debounced by Butterknife's listener and then forwarded to the activity's
    // clickBack.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_done, "field 'doneTv' and method 'clickDone'");
    target.doneTv = Utils.castView(view, R.id.tv_done, "field 'doneTv'", TextView.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDone();
      }
    });
    // These views are bound as fields only and get no click handler.
    target.watermarkView = Utils.findRequiredViewAsType(source, R.id.view_watermark, "field 'watermarkView'", WatermarkView.class);
    target.overLayerView = Utils.findRequiredViewAsType(source, R.id.rl_overlayer, "field 'overLayerView'", RelativeLayout.class);
    target.overTextView = Utils.findRequiredViewAsType(source, R.id.fl_text, "field 'overTextView'", FrameLayout.class);
    target.transformView = Utils.findRequiredViewAsType(source, R.id.touch_view, "field 'transformView'", TransformView.class);
    target.surfaceTopMaskIv = Utils.findRequiredViewAsType(source, R.id.iv_mask_top, "field 'surfaceTopMaskIv'", ImageView.class);
    target.surfaceBottomMaskIv = Utils.findRequiredViewAsType(source, R.id.iv_mask_bottom, "field 'surfaceBottomMaskIv'", ImageView.class);
    // Each menu tab follows the same pattern: find, cast into its field, remember the view, and
    // forward clicks to its own handler.
    view = Utils.findRequiredView(source, R.id.tv_menu_effect, "field 'effectMenuTv' and method 'clickEffects'");
    target.effectMenuTv = Utils.castView(view, R.id.tv_menu_effect, "field 'effectMenuTv'", TextView.class);
    effectMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEffects();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_filter, "field 'filterMenuTv' and method 'clickFilters'");
    target.filterMenuTv = Utils.castView(view, R.id.tv_menu_filter, "field 'filterMenuTv'", TextView.class);
    filterMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFilters();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_music, "field 'musicMenuTv' and method 'clickMusic'");
    target.musicMenuTv = Utils.castView(view, R.id.tv_menu_music, "field 'musicMenuTv'", TextView.class);
    musicMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_menu_text, "field 'textMenuTv' and method 'clickText'");
    target.textMenuTv = Utils.castView(view, R.id.tv_menu_text, "field 'textMenuTv'", TextView.class);
    textMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickText();
      }
    });
    // Crop is bound last; its view is held in cropMenuView for unbind.
    view = Utils.findRequiredView(source, R.id.tv_menu_crop, "field 'cropMenuTv' and method 'clickCrop'");
    target.cropMenuTv = Utils.castView(view, R.id.tv_menu_crop, "field 'cropMenuTv'", TextView.class);
    cropMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCrop();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditActivity target = this.target;
    // A second call finds target already null and fails instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before any other work, so the method cannot run twice even if a
    // later step throws.
    this.target = null;

    target.rootView = null;
    target.bottomPanel = null;
    target.videoSurfaceView = null;
    target.backIv = null;
    target.doneTv = null;
    target.watermarkView = null;
    target.overLayerView = null;
    target.overTextView = null;
    target.transformView = null;
    target.surfaceTopMaskIv = null;
    target.surfaceBottomMaskIv = null;
    target.effectMenuTv = null;
    target.filterMenuTv = null;
    target.musicMenuTv = null;
    target.textMenuTv = null;
    target.cropMenuTv = null;

    // Removing the listeners stops any remaining view from calling back into the activity.
    backView.setOnClickListener(null);
    backView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    effectMenuView.setOnClickListener(null);
    effectMenuView = null;
    filterMenuView.setOnClickListener(null);
    filterMenuView = null;
    musicMenuView.setOnClickListener(null);
    musicMenuView = null;
    textMenuView.setOnClickListener(null);
    textMenuView = null;
    cropMenuView.setOnClickListener(null);
    cropMenuView = null;
  }
}
