/*
 * Connects the subscription screen's layout views to fields of VipActivity and routes five button
 * clicks to its click methods. The constructor finds each view by id within source, stores it on
 * the activity, and installs debouncing listeners on the monthly, yearly, one-time, confirm and
 * back views, which it keeps in its own fields. unbind then clears the activity's view fields and
 * removes those listeners, and throws if it is called a second time.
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

import com.prilaren.indie.view.SmartRecyclerView;
import com.ryzenrise.indie.R;

/**
 * Stores the activity and each view that carries a listener; target is null after unbind, which
 * marks the binding as used.
 */
public class VipActivity_ViewBinding implements Unbinder {
  private VipActivity target;

  private View subMonthlyView;

  private View subYearlyView;

  private View purOneTimeView;

  private View confirmView;

  private View backView;

  @UiThread
  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails unless the view under rv_images is a SmartRecyclerView.
    target.imagesRv = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'imagesRv'", SmartRecyclerView.class);
    // Purchase options are found once as View, then cast to RelativeLayout for the field, so the
    // same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.ll_sub_monthly, "field 'subMonthlyLl' and method 'clickSubMonthly'");
    target.subMonthlyLl = Utils.castView(view, R.id.ll_sub_monthly, "field 'subMonthlyLl'", RelativeLayout.class);
    subMonthlyView = view;
    // Debouncing drops taps that arrive before the main thread re-enables clicks, so a quick
    // double tap on a purchase option normally calls its method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSubMonthly();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sub_yearly, "field 'subYearlyLl' and method 'clickSubYearly'");
    target.subYearlyLl = Utils.castView(view, R.id.ll_sub_yearly, "field 'subYearlyLl'", RelativeLayout.class);
    subYearlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSubYearly();
      }
    });
    // The activity field is purOneTime while the binding keeps the same view as purOneTimeView for
    // listener removal.
    view = Utils.findRequiredView(source, R.id.ll_pur_onetime, "field 'purOneTime' and method 'clickPurOneTime'");
    target.purOneTime = Utils.castView(view, R.id.ll_pur_onetime, "field 'purOneTime'", RelativeLayout.class);
    purOneTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPurOneTime();
      }
    });
    // Confirm must be a LinearLayout, unlike the three option rows above.
    view = Utils.findRequiredView(source, R.id.ll_confirm, "field 'confirmLl' and method 'clickConfirm'");
    target.confirmLl = Utils.castView(view, R.id.ll_confirm, "field 'confirmLl'", LinearLayout.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickConfirm();
      }
    });
    // These three views are only assigned and get no listener.
    target.topZone = Utils.findRequiredViewAsType(source, R.id.top_zone, "field 'topZone'", ImageView.class);
    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    target.tvUpTip = Utils.findRequiredViewAsType(source, R.id.tv_up_tip, "field 'tvUpTip'", TextView.class);
    // Back is both an ImageView field and a click target.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'clickBack'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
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
    VipActivity target = this.target;
    // Calling unbind twice throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagesRv = null;
    target.subMonthlyLl = null;
    target.subYearlyLl = null;
    target.purOneTime = null;
    target.confirmLl = null;
    target.topZone = null;
    target.tvUpdate = null;
    target.tvUpTip = null;
    target.ivBack = null;

    // The listeners hold the activity, so detaching them stops these views from keeping it
    // reachable.
    subMonthlyView.setOnClickListener(null);
    subMonthlyView = null;
    subYearlyView.setOnClickListener(null);
    subYearlyView = null;
    purOneTimeView.setOnClickListener(null);
    purOneTimeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
