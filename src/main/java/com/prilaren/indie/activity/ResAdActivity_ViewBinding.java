/*
 * Connects ResAdActivity's four view fields and two click handlers to views under a source view.
 * The subscription view is found once and used two ways: it is cast into the subscriptionBtn field
 * and given a debounced listener that calls clickSubscription. unbind nulls the fields and
 * detaches both listeners, and throws if it runs a second time.
 */
package com.prilaren.indie.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ryzenrise.indie.R;

public class ResAdActivity_ViewBinding implements Unbinder {
  private ResAdActivity target;

  private View subscriptionView;

  private View backView;

  @UiThread
  public ResAdActivity_ViewBinding(final ResAdActivity target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rootView'", RelativeLayout.class);
    target.topImageIv = Utils.findRequiredViewAsType(source, R.id.iv_top_image, "field 'topImageIv'", ImageView.class);
    target.imagesList = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'imagesList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_subscription, "field 'subscriptionBtn' and method 'clickSubscription'");
    // castView checks that the found view is a LinearLayout and fails with a message naming the
    // field otherwise.
    target.subscriptionBtn = Utils.castView(view, R.id.ll_subscription, "field 'subscriptionBtn'", LinearLayout.class);
    subscriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSubscription();
      }
    });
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
    ResAdActivity target = this.target;
    // The target is nulled before clearing, so a repeat call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.topImageIv = null;
    target.imagesList = null;
    target.subscriptionBtn = null;

    // Removing the listeners releases their references to the activity.
    subscriptionView.setOnClickListener(null);
    subscriptionView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
