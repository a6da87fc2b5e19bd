/*
 * Connects MusicActivity's view fields and click handlers to views found under a source view, and
 * later releases them. The constructor looks up each required view by id, fills six typed fields
 * on the target, and gives three views debounced listeners that call the target's click methods.
 * Those three views are kept in fields so that unbind can detach their listeners. unbind works
 * once: it nulls the stored target first, so a second call throws.
 */
package com.prilaren.indie.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilaren.indie.view.SmartRecyclerView;
import com.ryzenrise.indie.R;

public class MusicActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings were already released.
   */
  private MusicActivity target;

  private View musicImportView;

  private View videoImportView;

  private View backView;

  @UiThread
  public MusicActivity_ViewBinding(final MusicActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
    target.categoriesRv = Utils.findRequiredViewAsType(source, R.id.rv_categories, "field 'categoriesRv'", SmartRecyclerView.class);
    target.musicVp = Utils.findRequiredViewAsType(source, R.id.vp_musics, "field 'musicVp'", ViewPager.class);
    target.noFavoritesPanel = Utils.findRequiredViewAsType(source, R.id.rl_no_favorites, "field 'noFavoritesPanel'", RelativeLayout.class);
    target.importMusicTv = Utils.findRequiredViewAsType(source, R.id.tv_music_import, "field 'importMusicTv'", TextView.class);
    target.importVideoTv = Utils.findRequiredViewAsType(source, R.id.tv_video_import, "field 'importVideoTv'", TextView.class);
    // The description string names the member that needs this view and is used in the error when
    // the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.view_music_import, "method 'clickImportMusic'");
    musicImportView = view;
    // A debounced listener, so rapid repeat taps do not call the handler more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickImportMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_video_import, "method 'clickImportVideoMusic'");
    videoImportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickImportVideoMusic();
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
    MusicActivity target = this.target;
    // Reading and then nulling the target before any clearing makes a second unbind fail here
    // instead of dereferencing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.categoriesRv = null;
    target.musicVp = null;
    target.noFavoritesPanel = null;
    target.importMusicTv = null;
    target.importVideoTv = null;

    // Detaching the listeners drops the anonymous classes' references to the activity held by
    // these views.
    musicImportView.setOnClickListener(null);
    musicImportView = null;
    videoImportView.setOnClickListener(null);
    videoImportView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
