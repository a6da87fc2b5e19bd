package com.prilaren.indie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.makeramen.roundedimageview.RoundedImageView;
import com.prilaren.indie.view.ModeMenuView;
import com.ryzenrise.indie.R;

/**
 * The camera screen and the app's home: the live preview with effects and filters, photo and
 * video modes, the frame ratio, the album and the top bar's shortcuts.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.rl_root)
    RelativeLayout rootView;
    @BindView(R.id.fl_camera)
    FrameLayout cameraFl;
    @BindView(R.id.view_camera_mask_top)
    View cameraTopMaskView;
    @BindView(R.id.view_camera_mask_bottom)
    View cameraBottomMaskView;
    @BindView(R.id.tv_recorded_time)
    TextView recordedTimeTv;
    @BindView(R.id.iv_video_done)
    ImageView videoDoneIv;
    @BindView(R.id.iv_video_delete)
    ImageView videoDeleteIv;
    @BindView(R.id.ll_operation)
    LinearLayout operationPanel;
    @BindView(R.id.view_mode_menu)
    ModeMenuView modeMenuView;
    @BindView(R.id.iv_effect)
    ImageView effectIv;
    @BindView(R.id.iv_filter)
    ImageView filterIv;
    @BindView(R.id.iv_menu_setting)
    ImageView settingIv;
    @BindView(R.id.tv_unread)
    TextView unreadTv;
    @BindView(R.id.iv_menu_switch)
    ImageView switchCameraIv;
    @BindView(R.id.iv_menu_gallery)
    RoundedImageView galleryIv;
    @BindView(R.id.cl_top_menu)
    ConstraintLayout topMenuPanel;
    @BindView(R.id.tv_shooting_time)
    TextView shootingTimeTv;
    @BindView(R.id.iv_menu_more)
    ImageView moreMenuIv;
    @BindView(R.id.iv_menu_ratio)
    ImageView ratioMenuIv;
    @BindView(R.id.iv_menu_vip)
    ImageView vipIv;

    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);
    }

    @OnClick(R.id.iv_menu_setting)
    void clickSetting() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    /**
     * Type 9 is the home screen's top bar in the purchase screen's events.
     */
    @OnClick(R.id.iv_menu_vip)
    void clickVip() {
        VipActivity.launchWithEvents(this, 9, null, null, null);
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the bound views, which late callbacks check before touching them.
        unbinder.unbind();
        super.onDestroy();
    }
}
