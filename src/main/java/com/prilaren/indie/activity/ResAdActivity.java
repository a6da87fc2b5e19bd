/*
 * Shows a resource promotion screen built from a ResAdConfig passed in the Intent: a top image, a
 * vertical image list, and a subscription button that opens VipActivity. start packs the config
 * and any analytics event names into the Intent. onCreate reads them back, finishes at once if the
 * config is absent, builds the image views, derives the Alt event names and logs entry events.
 * clickSubscription passes the collected names on to VipActivity. The screen fades in on start and
 * fades out in finish.
 */
package com.prilaren.indie.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.prilaren.googleanalysis.AnalyticsTracker;
import com.prilaren.indie.adapter.ResAdAdapter;
import com.prilaren.indie.bean.ResAdConfig;
import com.prilaren.indie.manager.AnalyticsHelper;
import com.prilaren.indie.manager.ResAdManager;
import com.prilaren.indie.util.ScreenUtils;
import com.prilaren.indie.view.SmoothLinearLayoutManager;
import com.ryzenrise.indie.R;

public class ResAdActivity extends BaseActivity
{
    @BindView(R.id.rl_root)
    RelativeLayout rootView;
    @BindView(R.id.ll_subscription)
    LinearLayout subscriptionBtn;
    @BindView(R.id.iv_top_image)
    ImageView topImageIv;
    @BindView(R.id.rv_images)
    RecyclerView imagesList;

    private ResAdAdapter imagesAdapter;
    private ResAdConfig config;

    /**
     * Each event name is null unless start was given a non-null value for it.
     */
    private String unlockEvent = null;
    private String enterEvent = null;
    private String unlockEvent2 = null;
    private String enterEvent2 = null;
    private String enterEvent2Alt = null;
    private String unlockEvent2Alt = null;

    public static void start(Activity act, ResAdConfig config,
                             String enterEvent, String unlockEvent,
                             String enterEvent2, String unlockEvent2)
    {
        Intent intent = new Intent(act, ResAdActivity.class);
        intent.putExtra("resAdConfig", config);
        // Null names are skipped, so getStringExtra returns null for them in onCreate.
        if (enterEvent != null) intent.putExtra("enterEvent", enterEvent);
        if (unlockEvent != null) intent.putExtra("unlockEvent", unlockEvent);
        if (enterEvent2 != null) intent.putExtra("enterEvent2", enterEvent2);
        if (unlockEvent2 != null) intent.putExtra("unlockEvent2", unlockEvent2);
        act.startActivity(intent);
        // Fades this screen in with no animation for the caller; finish applies the matching fade
        // out.
        act.overridePendingTransition(R.anim.alpha_in, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_res_ad);

        getWindow().setBackgroundDrawable(null);

        // Binding after setContentView, so the annotated views already exist in the layout.
        ButterKnife.bind(this);

        // read config
        config = getIntent().getParcelableExtra("resAdConfig");
        // A missing config ends the screen before loadTopImage and setupImagesList dereference it.
        if (config == null)
        {
            finish();
            return;
        }

        // Also sets up the image list, so both views are filled here.
        loadTopImage();

        enterEvent = getIntent().getStringExtra("enterEvent");
        unlockEvent = getIntent().getStringExtra("unlockEvent");
        enterEvent2 = getIntent().getStringExtra("enterEvent2");
        unlockEvent2 = getIntent().getStringExtra("unlockEvent2");
        // enterEvent2 and unlockEvent2 may be null, and then their Alt names stay null. The Alt
        // names swap two fixed substrings for a third and are only used in clickSubscription.
        enterEvent2Alt = enterEvent2 == null ? null : enterEvent2.replace("编辑","资源展示").replace("拍摄","资源展示");
        unlockEvent2Alt = unlockEvent2 == null ? null : unlockEvent2.replace("编辑","资源展示").replace("拍摄","资源展示");

        // The entry event is always sent; the two optional ones are logged only when their names
        // were supplied.
        AnalyticsTracker.sendEvent("资源展示页面_进入");
        if (enterEvent != null) {
            AnalyticsHelper.logUserProperty(enterEvent, "2.5.0");
        }
        if (enterEvent2 != null) {
            AnalyticsTracker.sendCategoryEvent("资源中心", enterEvent2, "2.5.0");
        }
    }

    private void loadTopImage()
    {
        // The image path is resolved from the config's displayImage by ResAdManager and loaded by
        // Glide.
        String path = ResAdManager.getDisplayImagePath(config.displayImage);
        Glide.with(this).load(path).into(topImageIv);

        setupImagesList();
    }

    private void setupImagesList()
    {
        imagesAdapter = new ResAdAdapter();
        imagesAdapter.setConfig(config);

        SmoothLinearLayoutManager layoutManager
                = new SmoothLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        imagesList.setLayoutManager(layoutManager);
        ((DefaultItemAnimator) imagesList.getItemAnimator()).setSupportsChangeAnimations(false);
        imagesList.setAdapter(imagesAdapter);

        // With a 1080 px wide screen, 1080 / 1.5 = 720 and the int cast truncates; 30 dp in pixels
        // is then subtracted.
        int padTop = (int)(ScreenUtils.getScreenWidth() / 1.5f);
        padTop -= ScreenUtils.dpToPx(30.0f);
        int padBot = ScreenUtils.dpToPx(60.0f);
        imagesList.setPadding(0, padTop, 0, padBot);
    }

    @OnClick(R.id.ll_subscription)
    void clickSubscription()
    {
        AnalyticsTracker.sendEvent("资源展示页面_点击");

        // Any of the first three names may be null; only the last entry is a fixed event name.
        String[] eventArg1 = {
                enterEvent,
                enterEvent2,
                enterEvent2Alt,
                "资源展示页面_点击_进入内购"
        };
        // Same order as eventArg1 but without a fixed click event.
        String[] eventArg2 = {
                unlockEvent,
                unlockEvent2,
                unlockEvent2Alt,
        };

        VipActivity.launchWithEvents(this, 15,
                eventArg1, eventArg2, null);
    }

    @OnClick(R.id.iv_back)
    void clickBack()
    {
        // Routes through onBackPressed, which calls the overridden finish so the fade out applies.
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    public void finish()
    {
        super.finish();
        // The transition is set right after super.finish so it applies to this exit.
        overridePendingTransition(0, R.anim.alpha_out);
    }
}
