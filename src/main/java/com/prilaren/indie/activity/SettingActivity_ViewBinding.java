/*
 * Connects a SettingActivity to its inflated views, the object that ButterKnife.bind(this) creates
 * for that activity. The constructor copies the three annotated views into the activity's fields
 * and gives seven clickable views debounced listeners that call the matching activity method. It
 * keeps both the target and those seven views, so unbind can null the activity fields and remove
 * every listener. The constructor runs once per bind, and unbind may run only once after it.
 */
package com.prilaren.indie.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ryzenrise.indie.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. The null value is how unbind detects a second call.
   */
  private SettingActivity target;

  private View viewBack;

  private View viewFeedback;

  private View viewRate;

  private View viewShare;

  private View viewJoin;

  private View viewRemoveWatermark;

  private View viewSubInfo;

  /**
   * Each findRequired call fails with its description string when the id is missing from the
   * layout or the view has the wrong type, so the layout must contain all ten ids.
   */
  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rootView'", RelativeLayout.class);
    target.adBanner = Utils.findRequiredView(source, R.id.adBanner, "field 'adBanner'");
    target.unreadText = Utils.findRequiredViewAsType(source, R.id.tv_unread, "field 'unreadText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    viewBack = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so a double tap on back or on a
    // purchase card calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feedback, "method 'clickFeedback'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_rate, "method 'clickRateUs'");
    viewRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRateUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share, "method 'clickShare'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_join, "method 'clickVip'");
    viewJoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickVip();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_remove_watermark, "method 'clickRemoveWatermark'");
    viewRemoveWatermark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRemoveWatermark();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sub_info, "method 'clickSubInfo'");
    viewSubInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSubInfo();
      }
    });
  }

  /**
   * Clears the target first, so a second call throws instead of touching views that were already
   * released.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.adBanner = null;
    target.unreadText = null;

    // Removing each listener drops the anonymous class's reference to the activity, and the view
    // field is then nulled.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewRate.setOnClickListener(null);
    viewRate = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewJoin.setOnClickListener(null);
    viewJoin = null;
    viewRemoveWatermark.setOnClickListener(null);
    viewRemoveWatermark = null;
    viewSubInfo.setOnClickListener(null);
    viewSubInfo = null;
  }
}
