/*
 * Binds MainActivity's view fields to views found under a source view, and wires their click
 * handlers; unbind undoes both. The constructor looks up each view by resource ID with
 * ButterKnife's Utils, which throws when an ID is not found and names the field in its message.
 * Views that get a click handler are also kept in private fields, so unbind can detach their
 * listeners after the activity's own fields are cleared. unbind works once; a second call throws.
 */
package com.prilaren.indie.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilaren.indie.media.view.CameraView;
import com.prilaren.indie.view.ModeMenuView;
import com.prilaren.indie.view.ShutterView;
import com.prilaren.indie.view.WatermarkView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ryzenrise.indie.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are bound. unbind sets it to null, and that is how a repeated
     * unbind is detected.
     */
    private MainActivity target;

    /**
     * This and the eleven fields below hold the same View objects as the activity's clickable
     * fields. They are kept only so unbind can remove the click listeners.
     */
    private View viewRecord;

    private View viewShoot;

    private View viewVideoDone;

    private View viewVideoDelete;

    private View viewEffect;

    private View viewFilter;

    private View viewMenuSetting;

    private View viewMenuSwitch;

    private View viewMenuGallery;

    private View viewMenuMore;

    private View viewMenuRatio;

    private View viewMenuVip;

    /**
     * Must run on the UI thread. It assigns every bound field of target and installs twelve click
     * listeners. The source must contain each listed ID with a matching view type, or construction
     * throws.
     */
    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Views without a click handler use findRequiredViewAsType, which finds and casts in one
        // step.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rootView'", RelativeLayout.class);
        target.cameraFl = Utils.findRequiredViewAsType(source, R.id.fl_camera, "field 'cameraFl'", FrameLayout.class);
        target.cameraView = Utils.findRequiredViewAsType(source, R.id.view_camera, "field 'cameraView'", CameraView.class);
        target.cameraTopMaskView = Utils.findRequiredView(source, R.id.view_camera_mask_top, "field 'cameraTopMaskView'");
        target.cameraBottomMaskView = Utils.findRequiredView(source, R.id.view_camera_mask_bottom, "field 'cameraBottomMaskView'");
        // Reused for each clickable view. The uncast View is kept so that the field, the listener
        // and the private reference all point at the same object.
        View view;
        view = Utils.findRequiredView(source, R.id.view_record, "field 'recordShutterView' and method 'clickRecord'");
        // castView throws if the view found under view_record is not a ShutterView.
        target.recordShutterView = Utils.castView(view, R.id.view_record, "field 'recordShutterView'", ShutterView.class);
        viewRecord = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so quick double taps do not
        // call clickRecord twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRecord();
            }
        });
        // The photo shutter is bound the same way as the record shutter, with a debounced
        // clickShoot.
        view = Utils.findRequiredView(source, R.id.view_shoot, "field 'shootShutterView' and method 'clickShoot'");
        target.shootShutterView = Utils.castView(view, R.id.view_shoot, "field 'shootShutterView'", ShutterView.class);
        viewShoot = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickShoot();
            }
        });
        // This is a display-only label, so no click listener is set.
        target.recordedTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_recorded_time, "field 'recordedTimeTv'", TextView.class);
        // The video done and delete icons below follow the same find, cast, keep and listen steps.
        view = Utils.findRequiredView(source, R.id.iv_video_done, "field 'videoDoneIv' and method 'clickVideoDone'");
        target.videoDoneIv = Utils.castView(view, R.id.iv_video_done, "field 'videoDoneIv'", ImageView.class);
        viewVideoDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickVideoDone();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_video_delete, "field 'videoDeleteIv' and method 'clickVideoDelete'");
        target.videoDeleteIv = Utils.castView(view, R.id.iv_video_delete, "field 'videoDeleteIv'", ImageView.class);
        viewVideoDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickVideoDelete();
            }
        });
        // The operation panel and the mode menu are bound without handlers.
        target.operationPanel = Utils.findRequiredViewAsType(source, R.id.ll_operation, "field 'operationPanel'", LinearLayout.class);
        target.modeMenuView = Utils.findRequiredViewAsType(source, R.id.view_mode_menu, "field 'modeMenuView'", ModeMenuView.class);
        // The effect, filter and settings icons each forward their click to one activity method.
        view = Utils.findRequiredView(source, R.id.iv_effect, "field 'effectIv' and method 'clickEffect'");
        target.effectIv = Utils.castView(view, R.id.iv_effect, "field 'effectIv'", ImageView.class);
        viewEffect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEffect();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_filter, "field 'filterIv' and method 'clickFilter'");
        target.filterIv = Utils.castView(view, R.id.iv_filter, "field 'filterIv'", ImageView.class);
        viewFilter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFilter();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_menu_setting, "field 'settingIv' and method 'clickSetting'");
        target.settingIv = Utils.castView(view, R.id.iv_menu_setting, "field 'settingIv'", ImageView.class);
        viewMenuSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSetting();
            }
        });
        // The unread label is bound between the settings and switch icons, but gets no handler.
        target.unreadTv = Utils.findRequiredViewAsType(source, R.id.tv_unread, "field 'unreadTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_menu_switch, "field 'switchCameraIv' and method 'clickSwitch'");
        target.switchCameraIv = Utils.castView(view, R.id.iv_menu_switch, "field 'switchCameraIv'", ImageView.class);
        viewMenuSwitch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSwitch();
            }
        });
        // The watermark view is bound as a WatermarkView so the activity can show and hide it.
        target.watermarkView = Utils.findRequiredViewAsType(source, R.id.view_watermark, "field 'watermarkView'", WatermarkView.class);
        view = Utils.findRequiredView(source, R.id.iv_menu_gallery, "field 'galleryIv' and method 'clickGallery'");
        // The gallery icon is cast to RoundedImageView, so the layout must declare that type for
        // iv_menu_gallery or castView throws.
        target.galleryIv = Utils.castView(view, R.id.iv_menu_gallery, "field 'galleryIv'", RoundedImageView.class);
        viewMenuGallery = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGallery();
            }
        });
        // The top menu panel and the shooting time label are bound without handlers.
        target.topMenuPanel = Utils.findRequiredViewAsType(source, R.id.cl_top_menu, "field 'topMenuPanel'", ConstraintLayout.class);
        target.shootingTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_shooting_time, "field 'shootingTimeTv'", TextView.class);
        // The more, ratio and VIP menu icons are the last three clickable views.
        view = Utils.findRequiredView(source, R.id.iv_menu_more, "field 'moreMenuIv' and method 'clickMenuMore'");
        target.moreMenuIv = Utils.castView(view, R.id.iv_menu_more, "field 'moreMenuIv'", ImageView.class);
        viewMenuMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMenuMore();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_menu_ratio, "field 'ratioMenuIv' and method 'clickRatio'");
        target.ratioMenuIv = Utils.castView(view, R.id.iv_menu_ratio, "field 'ratioMenuIv'", ImageView.class);
        viewMenuRatio = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRatio();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_menu_vip, "field 'vipIv' and method 'clickVip'");
        target.vipIv = Utils.castView(view, R.id.iv_menu_vip, "field 'vipIv'", ImageView.class);
        viewMenuVip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickVip();
            }
        });
    }

    /**
     * Reverses the constructor. It first clears the bound fields on target, then removes each
     * click listener and drops the kept references, so the views stop calling into the activity.
     */
    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second call finds target null and throws, so callers must unbind only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // This is cleared before the fields, so any later call hits the check above.
        this.target = null;

        // After this, activity code that reads these fields sees null. Listeners that may fire
        // late must check for null first, as MainActivity$4 and $6 do.
        target.rootView = null;
        target.cameraFl = null;
        target.cameraView = null;
        target.cameraTopMaskView = null;
        target.cameraBottomMaskView = null;
        target.recordShutterView = null;
        target.shootShutterView = null;
        target.recordedTimeTv = null;
        target.videoDoneIv = null;
        target.videoDeleteIv = null;
        target.operationPanel = null;
        target.modeMenuView = null;
        target.effectIv = null;
        target.filterIv = null;
        target.settingIv = null;
        target.unreadTv = null;
        target.switchCameraIv = null;
        target.watermarkView = null;
        target.galleryIv = null;
        target.topMenuPanel = null;
        target.shootingTimeTv = null;
        target.moreMenuIv = null;
        target.ratioMenuIv = null;
        target.vipIv = null;

        // Listeners are removed through the kept references, because the activity's fields were
        // set to null just above.
        viewRecord.setOnClickListener(null);
        viewRecord = null;
        viewShoot.setOnClickListener(null);
        viewShoot = null;
        viewVideoDone.setOnClickListener(null);
        viewVideoDone = null;
        viewVideoDelete.setOnClickListener(null);
        viewVideoDelete = null;
        viewEffect.setOnClickListener(null);
        viewEffect = null;
        viewFilter.setOnClickListener(null);
        viewFilter = null;
        viewMenuSetting.setOnClickListener(null);
        viewMenuSetting = null;
        viewMenuSwitch.setOnClickListener(null);
        viewMenuSwitch = null;
        viewMenuGallery.setOnClickListener(null);
        viewMenuGallery = null;
        viewMenuMore.setOnClickListener(null);
        viewMenuMore = null;
        viewMenuRatio.setOnClickListener(null);
        viewMenuRatio = null;
        viewMenuVip.setOnClickListener(null);
        viewMenuVip = null;
    }
}
