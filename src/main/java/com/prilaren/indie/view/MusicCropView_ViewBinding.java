/*
 * Binds the crop view's scroll view, segment view and wave view from its inflated layout, and
 * clears them again on unbind.
 */
package com.prilaren.indie.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ryzenrise.indie.R;

public class MusicCropView_ViewBinding implements Unbinder {
  private MusicCropView target;

  @UiThread
  public MusicCropView_ViewBinding(MusicCropView target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or has a different
    // view type.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", CustomScrollView.class);
    target.segmentView = Utils.findRequiredView(source, R.id.view_music_segment, "field 'segmentView'");
    target.waveView = Utils.findRequiredViewAsType(source, R.id.view_wave, "field 'waveView'", WaveView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicCropView target = this.target;
    // Unbinding a second time is refused, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.segmentView = null;
    target.waveView = null;
  }
}
