/*
 * Builds the settings screen, whose content depends on subscription and unlock state, the unread
 * feedback count and the screen proportions. onCreate inflates the layout, binds the annotated
 * views and formats the static texts once. onResume re-reads the shared flags in Billing and
 * AppConfig on every return to the screen, so badge, pro-only views, banner and the join animation
 * follow changes made elsewhere. The click handlers open feedback, the store, sharing, the
 * purchase screen or the subscription info screen, and log an analytics event for each.
 */
package com.prilaren.indie.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilaren.ad.admob.banner.BannerAdActivity;
import com.prilaren.helper.ViewHelper;
import com.prilaren.market.MarketUtil;
import com.prilaren.feedback.FeedbackManager;
import com.prilaren.share.ShareHelper;
import com.prilaren.indie.AppConfig;
import com.prilaren.indie.manager.AnalyticsHelper;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.status.ExportManager;
import com.prilaren.indie.util.ActivityUtils;
import com.prilaren.indie.util.ScreenUtils;
import com.ryzenrise.indie.R;

public class SettingActivity extends BannerAdActivity {

    @BindView(R.id.rl_root)
    RelativeLayout rootView;
    /**
     * Shown or made invisible by updateAdLayout according to Billing.isUnlocked.
     */
    @BindView(R.id.adBanner)
    View adBanner;
    /**
     * Badge showing AppConfig.unreadCount, updated on each resume.
     */
    @BindView(R.id.tv_unread)
    TextView unreadText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        // Removes the window's own background drawable, so only the inflated layout paints the
        // screen.
        getWindow().setBackgroundDrawable(null);
        // Must follow setContentView, because binding looks the annotated ids up in the content
        // view that was just set.
        ButterKnife.bind(this);
        setupTextViews();
        ViewHelper.setupView(findViewById(R.id.tv_setting));

        AnalyticsHelper.logEvent("设置_进入设置页面");

    }

    private void setupTextViews() {
        applyBulletColors();

        // The string resource must hold a format specifier that receives the opening font tag, and
        // Html.fromHtml then draws the text after it in that colour.
        String proTitle = String.format(getString(R.string.indie_pro), "<font color='#FCC118'>");
        ((TextView) findViewById(R.id.tv_pro_user_title)).setText(Html.fromHtml(proTitle));

        ((TextView) findViewById(R.id.tv_copyright))
            .setText(String.format(getString(R.string.copy_right), "2.6.9"));
        if (ScreenUtils.getScreenWidth() * 2 > ScreenUtils.getScreenHeight()) {
            ((TextView) findViewById(R.id.tv_copyright))
                .setTextSize(9);
            ((TextView) findViewById(R.id.tv_copyright))
                .setLineSpacing(2, 2);
            ((TextView) findViewById(R.id.tv_copyright))
                .setTranslationY(ScreenUtils.dpToPx(6));
        }
    }

    /**
     * Subscribers never see this tip, because updateProVisibility hides it, so the spans are only
     * built for other users.
     */
    private void applyBulletColors() {
        if (Billing.hasSubscription) {
            return;
        }

        String s = getString(R.string.up_to_pro_tip);
        SpannableString spannableString = new SpannableString(s);
        // color every bullet character in the tip
        int idx = 0, nextIdx = 0;
        // Each pass finds the next bullet after the previous one and colours that single
        // character. For "• a • b" the spans cover 0..1 and 4..5, then indexOf returns -1 and the
        // else branch ends the loop. A bullet that is the final character also ends the loop
        // uncoloured.
        while (idx >= 0 && idx < s.length()) {
            idx = s.indexOf("\u2022", nextIdx);
            nextIdx = idx + 1;
            if (idx >= 0 && nextIdx < s.length()) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCF4C")),
                    idx,
                    nextIdx,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                break;
            }
        }

        ((TextView) findViewById(R.id.tv_up_tip)).setText(spannableString);
    }


    private void updateAdLayout() {
        if (!Billing.isUnlocked) {
            adBanner.setVisibility(View.VISIBLE);

            TextView copyrightView = findViewById(R.id.tv_copyright);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) copyrightView.getLayoutParams();
            params.bottomMargin = ScreenUtils.dpToPx(60);
            copyrightView.setLayoutParams(params);
        } else {
            adBanner.setVisibility(View.INVISIBLE);
        }
    }

    private void updateUnreadBadge() {
        // Zero and negative counts both hide the badge, and positive counts are shown as plain
        // digits.
        if (AppConfig.unreadCount <= 0) {
            unreadText.setVisibility(View.GONE);
        } else {
            unreadText.setVisibility(View.VISIBLE);
            unreadText.setText(AppConfig.unreadCount + "");
        }
    }

    /**
     * The two branches are exact mirrors. Subscribers get the vip icon and pro texts, and everyone
     * else gets the upgrade tip, update, join, watermark and l1 views.
     */
    private void updateProVisibility() {
        if (Billing.hasSubscription) {
            findViewById(R.id.tv_up_tip).setVisibility(View.GONE);
            findViewById(R.id.tv_update).setVisibility(View.GONE);
            findViewById(R.id.tv_join).setVisibility(View.GONE);
            findViewById(R.id.ll_remove_watermark).setVisibility(View.GONE);
            findViewById(R.id.l1).setVisibility(View.GONE);
            findViewById(R.id.iv_vip_icon).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_pro_user_title).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_pro_user_tip).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_up_tip).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_update).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_join).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_remove_watermark).setVisibility(View.VISIBLE);
            findViewById(R.id.l1).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_vip_icon).setVisibility(View.GONE);
            findViewById(R.id.tv_pro_user_title).setVisibility(View.GONE);
            findViewById(R.id.tv_pro_user_tip).setVisibility(View.GONE);
        }
    }

    /**
     * The background of tv_join must be an AnimationDrawable, or the cast fails. Starting only
     * when it is not already running keeps repeated resumes from restarting the frames.
     */
    private void setJoinAnimating(boolean animating){
        AnimationDrawable background = (AnimationDrawable) ((TextView) findViewById(R.id.tv_join)).getBackground();
        if (animating && !background.isRunning()) {
            background.start();
        } else if (!animating) {
            background.stop();
        }
    }

    @Override
    protected void onResume() {
        // The refreshes run on every resume, not only in onCreate, so a purchase or a feedback
        // visit made from this screen shows up when the user returns.
        super.onResume();

        ActivityUtils.hideSystemUi(getWindow().getDecorView());

        updateUnreadBadge();
        updateProVisibility();
        updateAdLayout();
        setJoinAnimating(true);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with the start in onResume, so the frame animation does not keep running while the
        // screen is not visible.
        setJoinAnimating(false);
    }

    @OnClick(R.id.iv_back)
    void clickBack() {
        // Ignores a back tap that arrives while the activity is already closing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        finish();
    }

    @OnClick(R.id.ll_feedback)
    void clickFeedback() {
        FeedbackManager.getInstance().open(this);
        // Clears the shared count at once, and the badge disappears on the next onResume when the
        // user comes back from feedback.
        AppConfig.unreadCount = 0;

        AnalyticsHelper.logEvent("设置_点击反馈");
    }

    @OnClick(R.id.ll_rate)
    void clickRateUs() {
        MarketUtil.openStore(this, getPackageName());
        // Marks the app as rated as soon as the store is opened, whatever the user does there.
        ExportManager.getInstance().markRated();

        AnalyticsHelper.logEvent("设置_点击评星");
    }

    @OnClick(R.id.ll_share)
    void clickShare() {
        new ShareHelper(this).share();

        AnalyticsHelper.logEvent("设置_点击分享");
    }

    @OnClick(R.id.rl_join)
    void clickVip() {
        // Subscribers can tap the card, but nothing happens.
        if (Billing.hasSubscription) {
            return;
        }
        VipActivity.launchWithEvents(this, 10, null, null, null);
        AnalyticsHelper.logEventWithParam("内购_新设置页卡片_join_us", "1.9.9");
    }

    @OnClick(R.id.ll_remove_watermark)
    void clickRemoveWatermark() {
        VipActivity.launchWithEvents(this, 11, null, null, null);
        AnalyticsHelper.logUserProperty("内购_设置页水印进入", "1.9.5");
    }

    @OnClick(R.id.ll_sub_info)
    void clickSubInfo() {
        startActivity(new Intent(this, SubInfoActivity.class));
        AnalyticsHelper.logUserProperty("设置_订阅说明", "1.9.9");
    }

    @Override
    protected void onDestroy() {
        // ViewHelper is released before the superclass tears the activity down.
        ViewHelper.release();
        super.onDestroy();
    }
}
