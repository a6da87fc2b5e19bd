/*
 * Shows the upgrade screen with monthly, yearly and one-time plans, an auto-scrolling strip of
 * feature images, prices, and a rating panel that can lead to a free trial. The launch extras
 * (type, event name lists, log tag) are read in onCreate and decide which plans appear, where the
 * screen goes on exit, and which analytics events fire. Prices are first filled from the remote
 * price config or string resources, then replaced when Billing returns store details. Tapping a
 * plan stores its product id in selectedSku, and confirm starts an in-app or subscription purchase
 * whose result is handled on the UI thread, logged, and followed by a success dialog. onStop and
 * onResume together detect the user coming back from the app market after tapping the review
 * button.
 */
package com.prilaren.indie.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.prilaren.market.MarketUtil;
import com.prilaren.feedback.FeedbackManager;
import com.prilaren.googleanalysis.AnalyticsTracker;
import com.prilaren.indie.adapter.VipImageAdapter;
import com.prilaren.indie.bean.PriceConfig;
import com.prilaren.indie.dialog.TipDialog;
import com.prilaren.indie.manager.AnalyticsHelper;
import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.manager.ConfigManager;
import com.prilaren.indie.status.ExportManager;
import com.prilaren.indie.util.ScreenUtils;
import com.prilaren.indie.util.ToastHelper;
import com.prilaren.indie.view.SmartRecyclerView;
import com.ryzenrise.indie.R;

import java.util.ArrayList;
import java.util.List;

public class VipActivity extends BaseActivity {

    @BindView(R.id.top_zone)
    ImageView topZone;
    @BindView(R.id.ll_sub_monthly) RelativeLayout subMonthlyLl;
    @BindView(R.id.ll_sub_yearly) RelativeLayout subYearlyLl;
    @BindView(R.id.ll_pur_onetime) RelativeLayout purOneTime;
    @BindView(R.id.ll_confirm)
    LinearLayout confirmLl;
    @BindView(R.id.tv_up_tip) TextView tvUpTip;
    @BindView(R.id.tv_update) TextView tvUpdate;
    @BindView(R.id.rv_images)
    SmartRecyclerView imagesRv;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    private TipDialog ratingDialog;

    /**
     * True while a finger is down on the carousel. autoScroll checks it and stops rescheduling,
     * and the touch handlers clear it to restart the scroll.
     */
    private boolean touching;
    /**
     * Pixels moved per auto-scroll tick. At one tick every 15 ms this is about 66 pixels per
     * second.
     */
    private int scrollStep = 1;

    private VipImageAdapter adapter;

    /**
     * Entry code from the launch intent, or -1 when absent. Values 1, 12 and 13 change the dialogs
     * and exit navigation, and most values pick an analytics name in logUnlock.
     */
    private int type = -1;
    private String[] enterEvents;// for enter vip activity
    /**
     * Names from the launcher, each logged under one fixed event when a purchase succeeds. It is
     * null when the launcher passed none.
     */
    private String[] unlockEvents;
    /**
     * Set when the review button is tapped. onResume combines it with stopped to detect the return
     * from the market.
     */
    private boolean rated = false;
    /**
     * Product id of the chosen plan. It is null until a plan is tapped, and clickConfirm does
     * nothing while it is empty.
     */
    private String selectedSku;
    /**
     * Label from the launcher. For types 2 to 5 and 14 it is used as a format pattern with the
     * plan label, and for types 13 it is inserted into the event name.
     */
    private String logTag;
    /**
     * Records whether the rating panel was shown on entry. logUnlock uses it to pick
     * rating-prefixed events instead of purchase events.
     */
    private boolean ratingPopupShown;

    /**
     * Passes only the entry type and log tag, with no event lists.
     */
    public static void launch(Activity act, int type, String logTag) {
        launchWithEvents(act, type, null, null, logTag);
    }

    /**
     * Each optional extra is added only when non-null, so onCreate reads null for any that were
     * left out. The type extra is always present.
     */
    public static void launchWithEvents(Activity act, int type, String[] enterEvents, String[] unlockEvents, String logTag){
        Intent intent = new Intent(act, VipActivity.class);
        intent.putExtra("type", type);
        if(enterEvents != null)
            intent.putExtra("enterEvents",enterEvents);
        if(unlockEvents != null)
            intent.putExtra("unlockEvents",unlockEvents);
        if(logTag != null){
            intent.putExtra("logTag",logTag);
        }
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Drop saved fragment state so it is not restored.
        if (savedInstanceState != null) {
            // This has to happen before super.onCreate, because that call is where saved fragment
            // state is handed back to the fragment manager.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        getWindow().setBackgroundDrawable(null);
        ButterKnife.bind(this);

        // The launch extras are read before the views are built, because initViews and the later
        // analytics depend on type.
        type = getIntent().getIntExtra("type", -1);
        enterEvents = getIntent().getStringArrayExtra("enterEvents");
        unlockEvents = getIntent().getStringArrayExtra("unlockEvents");
        logTag = getIntent().getStringExtra("logTag");

        AnalyticsTracker.trackEvent("内购_A版本进入", "2.5.5");

        // Runs before any purchase can complete, so ratingPopupShown is already set when logUnlock
        // reads it.
        maybeShowRating();

        initViews();
        loadPrices();

        // callOnClick invokes the listener ButterKnife bound to the yearly row, so yearly is
        // preselected by the same code a real tap runs.
        subMonthlyLl.postDelayed(this::autoSelectYearly, 40);
        trackEnterEvents();
    }

    private void autoSelectYearly(){
        // The delayed post can fire after the user has already left, so it returns without
        // touching views on a finishing activity.
        if (isFinishingOrDestroyed()) {
            return;
        }
        subYearlyLl.callOnClick();
    }

    private void trackEnterEvents() {
        // Types 12 and 13 get an extra entry property. For type 13 it is skipped when no log tag
        // was passed, because the tag is part of the name.
        if(type == 12){
            AnalyticsHelper.logUserProperty("内购_闪屏进入", "2.2.2");
        }else if(type == 13){
            if(logTag != null)
                AnalyticsHelper.logUserProperty(String.format("内购_上新%s进入", logTag), "2.4.0");
        }
        // Each name the launcher supplied is logged as given.
        if(enterEvents != null) {
            for (String s : enterEvents) {
                AnalyticsHelper.logUserProperty(s, "2.4.0");
            }
        }
    }

    private void initViews(){
        adapter = new VipImageAdapter();
        // The custom recycler view is horizontal and given a speed factor of 0.1, and its change
        // animations are switched off.
        imagesRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        imagesRv.setHasFixedSize(true);
        imagesRv.setSpeed(0.1f);
        imagesRv.setAdapter(adapter);
        ((SimpleItemAnimator)imagesRv.getItemAnimator()).setSupportsChangeAnimations(false);
        //recyclerView add 5 tips;
        adapter.addItem(R.drawable.vip_ad1, getString(R.string.vip_tip1));
        adapter.addItem(R.drawable.vip_ad2, getString(R.string.vip_tip2));
        adapter.addItem(R.drawable.vip_ad3, getString(R.string.vip_tip3));
        adapter.addItem(R.drawable.vip_ad4, getString(R.string.vip_tip4));
        adapter.addItem(R.drawable.vip_ad5, getString(R.string.vip_tip5));
        // Five fixed image and tip pairs are added, and one notify call after all the adds
        // refreshes the list once.
        adapter.notifyDataSetChanged();

        findViewById(R.id.tv_monthly_tip0).setVisibility(View.GONE);
        findViewById(R.id.root_rl).setVisibility(View.VISIBLE);
        // For type 12 the back button is shown in its selected state and the monthly plan is
        // hidden, leaving only yearly and one-time.
        findViewById(R.id.iv_back).setSelected(type == 12);
        subMonthlyLl.setVisibility(type == 12? View.GONE : View.VISIBLE);

        // The carousel starts moving 600 ms after setup, and the chain then keeps itself going
        // inside autoScroll.
        scheduleAutoScroll(imagesRv, 600);
        setupTouchListeners(imagesRv);

        setupBottomTip();
    }

    private void loadPrices() {
        PriceConfig priceConfig = ConfigManager.getInstance().getPriceConfig();
        // Placeholder prices come from the remote price config when it exists and from string
        // resources otherwise. Store prices from Billing replace them if the query returns.
        String Monthly = priceConfig != null ? "$" + priceConfig.monthlyPrice : "$" + getString(R.string.price_monthly);
        TextView monthPriceView = findViewById(R.id.tv_monthly_price);
        monthPriceView.setText(Monthly);

        String Yearly = priceConfig != null ? "$" + priceConfig.yearlyPrice : "$" + getString(R.string.price_yearly);
        TextView yearPriceView = findViewById(R.id.tv_yearly_price);
        yearPriceView.setText(Yearly);

        TextView monthViewTip = findViewById(R.id.tv_yearly_tip0);
        String yearly_monthly = String.format(getString(R.string.d_year_monthly), getString(R.string.price_year_monthly));
        if(priceConfig != null){
            // The per-month figure is truncated to cents, not rounded. For example, a yearly price
            // of 23.99 gives 2399 / 12 = 199.9, which is cut to 199 and shown as 1.99.
            int monthAll = (int) (priceConfig.yearlyPrice * 100 / 12);
            yearly_monthly = String.format(getString(R.string.d_year_monthly), monthAll / 100.0f + "");
        }
        monthViewTip.setText(yearly_monthly);

        String priceTip = String.format(getString(R.string.then_year_price),getString(R.string.price_yearly));
        if(priceConfig != null){
            float yearPrice = priceConfig.yearlyPrice;
            priceTip = String.format(getString(R.string.then_year_price), yearPrice + "");
        }
        ((TextView)findViewById(R.id.tv_confirm_tip)).setText(priceTip);


        String OneTime = priceConfig != null ? "$" + priceConfig.onetimePrice : "$" + getString(R.string.price_onetime);
        TextView oneTimeView = findViewById(R.id.tv_onetime_price);
        oneTimeView.setText(OneTime);

        // The subscription query names three ids, one of them the one-time id, but the callback
        // acts only on exactly two results. The one-time price comes from the separate in-app
        // query below.
        List<String> subscriptions = new ArrayList<>();
        subscriptions.add("com.ryzenrise.indie.yearly");
        subscriptions.add("com.ryzenrise.indie.monthly");
        subscriptions.add("com.ryzenrise.indie.onetimepurchase");
        List<String> inapps = new ArrayList<>();
        inapps.add("com.ryzenrise.indie.onetimepurchase");
        Billing.querySubscriptions(new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                             @Nullable List<SkuDetails> skuDetailsList) {
                // Any other count, or a null list, leaves the placeholder prices in place.
                if(skuDetailsList != null && skuDetailsList.size() == 2){
                    for (int i = 0; i < skuDetailsList.size(); i++) {
                        String productId = skuDetailsList.get(i).getSku();
                        if (TextUtils.equals(productId, "com.ryzenrise.indie.monthly")) {
                            String monthPriceGoogle = skuDetailsList.get(i).getPrice();
                            TextView monthPriceView = findViewById(R.id.tv_monthly_price);
                            monthPriceView.setText(monthPriceGoogle);
                        }else if(TextUtils.equals(productId, "com.ryzenrise.indie.yearly")){
                            String yearPriceGoogle = skuDetailsList.get(i).getPrice();
                            TextView yearPriceView = findViewById(R.id.tv_yearly_price);
                            yearPriceView.setText(yearPriceGoogle);
                            TextView monthViewTip = findViewById(R.id.tv_yearly_tip0);
                            String monthPriceGoogle = "";
                            try{
                                // Dividing the yearly micros by twelve million gives the monthly
                                // amount in currency units. For example, 23,990,000 micros gives
                                // 1.99917, printed as "2.00". If formatting throws, the string
                                // stays empty.
                                monthPriceGoogle = String.format("%.2f", skuDetailsList.get(i).getPriceAmountMicros() / 12000000.0f);
                            }catch (Exception e){

                            }
                            // This finds the currency unit in the formatted store price. left is
                            // the first character that is neither a digit nor a dot, checking
                            // every character except the last. When left is index 0, right is the
                            // first digit or dot after it. For "$23.99": j=0 is '$' so left=0,
                            // then j=1 is '2' so right=1, and the unit is "$".
                            int left = -1;
                            int right = -1;
                            for (int j = 0; j < yearPriceGoogle.length() - 1; j++) {
                                if((yearPriceGoogle.charAt(j) < '0' || yearPriceGoogle.charAt(j) > '9') && yearPriceGoogle.charAt(j) != '.'){
                                    if(left == -1)
                                        left = j;
                                }else {
                                    if(left == 0){
                                        right = j;
                                        break;
                                    }
                                }
                            }
                            // A unit that starts after index 0 is taken to run to the end of the
                            // string.
                            if(left > 0){
                                right = yearPriceGoogle.length();
                            }
                            // When there is no valid range, the currency code of the first entry
                            // in the list is used as the unit.
                            String unit = "";
                            if(left >= 0 && right > left)
                                unit = yearPriceGoogle.substring(left, right);
                            else {
                                unit = skuDetailsList.get(0).getPriceCurrencyCode();
                            }
                            // With a leading unit the label is the unit plus the monthly amount,
                            // e.g. "$2.00/monthly". Otherwise the monthly amount is followed by
                            // the whole yearly price string.
                            if(left > 0)
                                monthViewTip.setText(monthPriceGoogle + yearPriceGoogle + "/monthly");
                            else
                                monthViewTip.setText(unit + monthPriceGoogle + "/monthly");
                            ((TextView)findViewById(R.id.tv_confirm_tip)).setText("then " + yearPriceGoogle + "/year");
                        }

                    }
                }
            }
        }, subscriptions);
        Billing.queryInApps(new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                             @Nullable List<SkuDetails> skuDetailsList) {
                // Only a single in-app result updates the one-time price; any other outcome keeps
                // the placeholder.
                if(skuDetailsList != null && skuDetailsList.size() == 1){
                    String yearPriceGoogle = skuDetailsList.get(0).getPrice();
                    TextView onetimePriceView = findViewById(R.id.tv_onetime_price);
                    onetimePriceView.setText(yearPriceGoogle);
                }
            }

        }, inapps);
    }

    private void setupBottomTip() {
        try {
            // The two link labels are inserted into the tip text, then found again with indexOf so
            // the spans can be placed over them.
            String subBtn = getString(R.string.sub_bottom_tip_sub_btn);
            String feedbackBtn = getString(R.string.sub_bottom_tip_feedback_btn);
            String bottomTip = String.format(getString(R.string.sub_bottom_tip), subBtn, feedbackBtn);
            SpannableString bottomTipSpan = new SpannableString(bottomTip);
            // set spans for subscription info and feedback
            int privacyStart = Math.max(0, bottomTip.indexOf(subBtn));
            int privacyEnd = privacyStart + subBtn.length();
            ClickableSpan privacySpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // 打开订阅信息页面
                    Intent intent = new Intent(VipActivity.this, SubInfoActivity.class);
                    startActivity(intent);
                }
            };
            bottomTipSpan.setSpan(privacySpan, privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            bottomTipSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#20BBF5")), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int policyStart = Math.max(0, bottomTip.indexOf(feedbackBtn));
            int policyEnd = policyStart + feedbackBtn.length();
            ClickableSpan policySpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    FeedbackManager.getInstance().openFeedback(VipActivity.this);
                }
            };
            bottomTipSpan.setSpan(policySpan, policyStart, policyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            bottomTipSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#20BBF5")), policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView subTipTv = findViewById(R.id.tv_sub_tip);
            // LinkMovementMethod is what delivers taps in the TextView to the ClickableSpans.
            // Without it neither link responds.
            subTipTv.setMovementMethod(LinkMovementMethod.getInstance());
            subTipTv.setText(bottomTipSpan);
        } catch (Exception e) {
            // Any failure, such as a format string that does not take two arguments, is printed
            // and the tip text is left unset.
            e.printStackTrace();
        }
    }

    private void scheduleAutoScroll(RecyclerView recyclerView, long delay) {
        // Each call posts one step, and autoScroll reposts itself. The chain runs until touching
        // is true or the activity is destroyed.
        recyclerView.postDelayed(() -> autoScroll(recyclerView), delay);
    }

    private void autoScroll(RecyclerView recyclerView) {
        // Returning here ends the chain, and only the touch handlers start a new one.
        if (touching || isDestroyed()) {
            return;
        }
        recyclerView.scrollBy(scrollStep, 0);
        scheduleAutoScroll(recyclerView, 15);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListeners(RecyclerView recyclerView) {
        // Both listeners return false, so the recycler view and the overlay still receive the
        // events for dragging and clicks.
        recyclerView.setOnTouchListener((v, event) -> onListTouch(recyclerView, v, event));
        findViewById(R.id.view_scroller).setOnTouchListener((v, event) -> onScrollerTouchUp(recyclerView, v, event));
    }

    private boolean onListTouch(RecyclerView recyclerView, View v, MotionEvent event) {
        // Any event other than ACTION_UP marks the carousel as touched, including move and cancel.
        // Only an up event clears the flag and restarts the scroll after 100 ms.
        touching = event.getAction() != MotionEvent.ACTION_UP;
        if (!touching) {
            scheduleAutoScroll(recyclerView, 100);
        }
        return false;
    }

    private boolean onScrollerTouchUp(RecyclerView recyclerView, View v, MotionEvent event) {
        // The event's raw screen Y is compared with the list's on-screen top and bottom.
        int[] listLocation = new int[2];
        recyclerView.getLocationOnScreen(listLocation);
        if (event.getRawY() > listLocation[1] + recyclerView.getHeight() || event.getRawY() < listLocation[1]) {
            // 当手指抬起时如果坐标在范围外自动滚动重启
            if (touching && event.getAction() == MotionEvent.ACTION_UP) {
                touching = false;
                scheduleAutoScroll(recyclerView, 100);
            }
        }
        return false;
    }

    private boolean maybeShowRating() {
        // The panel shows only when all three hold: the lucky number is below the configured
        // threshold, Billing.hasFreeTrial() is false, and the remote switch is on.
        if (Billing.getLuckyNum() < ConfigManager.getInstance().getRatePopupThreshold()
                && !Billing.hasFreeTrial()
                && ConfigManager.getInstance().isRatePopupEnabled()) {
            ratingPopupShown = true;
            // The panel carries the review button. Tapping it sets rated, and onResume then shows
            // the thanks dialog.
            showReviewPanel();
            AnalyticsHelper.logEvent("评星_评星弹出");
        } else {
            ratingPopupShown = false;
        }
        return ratingPopupShown;
    }

    /**
     * Set in onStop and cleared at the end of every onResume. Inside onResume it is true only if
     * the activity was fully hidden since the last resume, as happens when the market app opens
     * over it.
     */
    private boolean stopped = false;

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a review tap followed by a stop makes the return show the thanks dialog and call
        // startFreeTrial with 7.
        if (rated && stopped) {
            showRatedDialog();
            // start free trail
            Billing.startFreeTrial(7);
        }
        stopped = false;
    }

    private void showRatedDialog() {
        // One TipDialog instance serves both the thanks dialog and the purchase-success dialog,
        // and it is created the first time either is needed.
        if (ratingDialog == null) {
            ratingDialog = new TipDialog(this);
        }
        ratingDialog
                .setPanelSize(ScreenUtils.dpToPx(290), ScreenUtils.dpToPx(234))
                .setTitleText(getString(R.string.thankful))
                .setMessage(getString(type == 13? R.string.pop_rated_suc_tip : R.string.rated_suc_tip))
                .setButtonText(getString(type == 13? R.string.pop_rated_suc_btn : R.string.start_free_trail))
                .setListener(() -> finishToMain())
                .show();

    }

    private void finishToMain(){
        // Type 12 opens MainActivity before finishing; every other type simply finishes.
        if(type == 12){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Shows the review panel and its subscribe label, and wires the review button to rateApp.
     */
    private void showReviewPanel() {
        findViewById(R.id.rl_review_panel).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_subscribe).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_go_review).setOnClickListener(this::rateApp);
    }

    private void rateApp(View view) {
        // rated is set right after the market is opened, whatever happens in the market app.
        MarketUtil.openAppMarket(this, getPackageName());
        ExportManager.getInstance().markRated();
        rated = true;
        AnalyticsHelper.logEvent("评星_评星解锁");
    }

    @OnClick(R.id.iv_back)
    void clickBack(){
        if(type == 12){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through clickBack so that type 12 also lands on MainActivity. super is not
        // called, and finish() ends the activity instead.
        clickBack();
    }

    private void showPurchaseSuccess() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (ratingDialog == null) {
            ratingDialog = new TipDialog(this);
        }
        // "PRO" in the congratulations title is coloured. Because the check requires proEnd <
        // length, it stays plain when it ends the string, and nothing is coloured when it is
        // absent.
        String text = getString(R.string.congratulations);
        SpannableString spannable = new SpannableString(text);
        int proStart = text.indexOf("PRO");
        int proEnd = proStart + 3;
        if (proStart >= 0 && proEnd < text.length()) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBA00")), proStart, proEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String tipMsg = getString(type == 13? R.string.pop_purchase_suc_tip : R.string.purchase_suc_tip);
        String btnMsg = getString(type == 13? R.string.pop_purchase_suc_btn : R.string.start_pro_editing);
        ratingDialog.setPanelSize(ScreenUtils.dpToPx(290), ScreenUtils.dpToPx(216))
                .setTitleSpan(spannable)
                .setMessage(tipMsg)
                .setTitlePostfix("！")
                .setTitleIcon(R.drawable.emoji_congratulations)
                .setButtonText(btnMsg)
                .setListener(() -> {
                    finishWithResult();
                })
                .show();

    }

    private void finishWithResult() {
        // Type 1 hands RESULT_OK back to the caller, type 12 starts MainActivity, and every type
        // then finishes.
        if (type == 1) {
            setResult(Activity.RESULT_OK, new Intent(this, SaveActivity.class));
        }else if(type == 12){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Puts all three rows back to the unselected look, with the default tips and button text. Each
     * plan handler calls this first, then applies only its own differences.
     */
    private void resetSubSelection(){
        subMonthlyLl.setSelected(false);
        subYearlyLl.setSelected(false);
        purOneTime.setSelected(false);
        findViewById(R.id.tv_yearly_tip0).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_yearly_tip1).setVisibility(View.GONE);
        findViewById(R.id.tv_onetime_tip).setVisibility(View.VISIBLE);
        TextView confirmTv = findViewById(R.id.tv_confirm);
        confirmTv.setText(getString(R.string.continue_purchase));
        findViewById(R.id.tv_confirm_tip).setVisibility(View.GONE);
    }

    @OnClick(R.id.ll_sub_monthly)
    void clickSubMonthly(){
        selectedSku = "com.ryzenrise.indie.monthly";
        resetSubSelection();

        subMonthlyLl.setSelected(true);
        // Confirm becomes fully opaque once any plan is picked.
        confirmLl.setAlpha(1.0f);

        findViewById(R.id.tv_monthly_tip0).setVisibility(View.GONE);
    }

    @OnClick(R.id.ll_sub_yearly)
    void clickSubYearly(){
        // Only the yearly plan changes the confirm text to the trial label and shows the "then
        // X/year" line that loadPrices fills.
        selectedSku = "com.ryzenrise.indie.yearly";
        resetSubSelection();

        subYearlyLl.setSelected(true);
        confirmLl.setAlpha(1.0f);

        TextView confirmTv = findViewById(R.id.tv_confirm);
        confirmTv.setText(getString(R.string.get_3_day_trial));
        findViewById(R.id.tv_confirm_tip).setVisibility(View.VISIBLE);

        findViewById(R.id.tv_yearly_tip0).setVisibility(View.GONE);
        findViewById(R.id.tv_yearly_tip1).setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.ll_pur_onetime)
    void clickPurOneTime(){
        selectedSku = "com.ryzenrise.indie.onetimepurchase";
        resetSubSelection();

        purOneTime.setSelected(true);
        confirmLl.setAlpha(1.0f);

        findViewById(R.id.tv_onetime_tip).setVisibility(View.GONE);
    }

    @OnClick(R.id.ll_confirm)
    void clickConfirm(){
        // Nothing happens until a plan is chosen. The one-time id goes through the in-app flow and
        // every other id through subscriptions.
        if(TextUtils.isEmpty(selectedSku))
            return;
        if(selectedSku.equals("com.ryzenrise.indie.onetimepurchase")){
            purchaseOneTime();
        }else {
            purchaseSubscription();
        }
    }

    private void purchaseOneTime() {
        if(TextUtils.isEmpty(selectedSku))
            return;
        // The result is forwarded through postOneTimeResult, which runs the handling on the UI
        // thread.
        Billing.purchaseInApp(this, selectedSku, (success, message) -> {
            postOneTimeResult(success, message);
        });
    }

    private void postOneTimeResult(boolean success, String message) {
        // runOnUiThread runs the handler at once when already on the main thread and posts it
        // there otherwise, so toasts and the dialog are only touched from the main thread.
        runOnUiThread(() -> handleOneTimeResult(success, message));
    }

    private void handleOneTimeResult(boolean success, String message) {
        // On success, analytics are logged with the current selectedSku and the success dialog is
        // shown. On failure a toast appears only when the message is non-empty, so a silent
        // failure leaves the screen unchanged.
        if (success) {
            logUnlock(type, selectedSku);
            showPurchaseSuccess();
        } else {
            if (!TextUtils.isEmpty(message)) {
                ToastHelper.showShort(message);
            }
        }
    }

    private void purchaseSubscription() {
        if (TextUtils.isEmpty(selectedSku))
            return;
        Billing.purchaseSubscription(this, selectedSku, (success, message) -> {
            postSubscriptionResult(success, message);
        });
    }

    private void postSubscriptionResult(boolean success, String message) {
        runOnUiThread(() -> handleSubscriptionResult(success, message));
    }

    /**
     * Same handling as handleOneTimeResult, applied to subscription purchases.
     */
    private void handleSubscriptionResult(boolean success, String message) {
        if (success) {
            logUnlock(type, selectedSku);
            showPurchaseSuccess();
        } else {
            if (!TextUtils.isEmpty(message)) {
                ToastHelper.showShort(message);
            }
        }
    }

    private void logUnlock(int type, String selected) {
        String logInfo = "";
        // Null becomes empty because a switch on a null String throws. The empty string matches no
        // case.
        if (selected == null) selected = "";
        int sType = -1;
        switch (selected) {
            case "com.ryzenrise.indie.removewatermark":
                sType = 0;
                break;
            case "com.ryzenrise.indie.monthly":
                sType = 1;
                break;
            case "com.ryzenrise.indie.yearly":
                sType = 2;
                break;
            case "com.ryzenrise.indie.onetimepurchase":
                sType = 3;
                break;
        }
        // default sits before cases 1 to 3, but a switch matches by label, so only an unmatched
        // sType of -1 returns early and skips all the type-specific logging below. Case 0 logs its
        // event and continues with an empty plan label.
        switch (sType) {
            case 0:
                AnalyticsHelper.logEvent("内购_水印解锁");
                break;
            default:
                return;
            case 1:
                if (ratingPopupShown) {
                    AnalyticsHelper.logEvent("评星_月订阅解锁");
                } else {
                    AnalyticsHelper.logEvent("内购_月订阅解锁");
                    // 事件 A/B 区分
                    if (Billing.billingVersionChecked) {
                        AnalyticsTracker.trackEvent("内购_B版本解锁月订阅", "2.5.5");
                    } else {
                        AnalyticsTracker.trackEvent("内购_A版本解锁月订阅", "2.5.5");
                    }
                }
                // This plan label is inserted into the per-entry names below.
                logInfo = "月";
                break;
            case 2:
                if (ratingPopupShown) {
                    AnalyticsHelper.logEvent("评星_年订阅解锁");
                } else {
                    AnalyticsHelper.logEvent("内购_年订阅解锁");
                    // 事件 A/B 区分
                    if (Billing.billingVersionChecked) {
                        AnalyticsTracker.trackEvent("内购_B版本解锁年订阅", "2.5.5");
                    } else {
                        AnalyticsTracker.trackEvent("内购_A版本解锁年订阅", "2.5.5");
                    }
                }
                logInfo = "年";
                break;
            case 3:
                AnalyticsHelper.logEvent("内购_一次解锁");
                if (ratingPopupShown) {
                    AnalyticsHelper.logEvent("评星_VIP解锁");
                } else {
                    AnalyticsHelper.logEvent("内购_VIP解锁");
                    // 事件 A/B 区分
                    if (Billing.billingVersionChecked) {
                        AnalyticsTracker.trackEvent("内购_B版本解锁永久订阅", "2.5.5");
                    } else {
                        AnalyticsTracker.trackEvent("内购_A版本解锁永久订阅", "2.5.5");
                    }
                }
                logInfo = "永久";
                break;
        }
        // The plan label is formatted into an entry-specific name chosen by type. Types 2 to 5 and
        // 14 use logTag itself as the format pattern. Types 1 and 6 to 12 use fixed names, 13
        // embeds logTag, and 15 logs an event rather than a user property.
        if (type == 2) {
            AnalyticsHelper.logUserProperty(String.format("内购_照相机滤镜解锁%s订阅", logInfo), "1.9.4");
            if(this.logTag != null){
                AnalyticsHelper.logUserProperty(String.format(this.logTag, logInfo), "2.5.0");
            }
        } else if (type == 5) {
            AnalyticsHelper.logUserProperty(String.format("内购_编辑页滤镜解锁%s订阅", logInfo), "1.9.4");
            if(this.logTag != null){
                AnalyticsHelper.logUserProperty(String.format(this.logTag, logInfo), "2.5.0");
            }
        } else if (type == 3) {
            AnalyticsHelper.logUserProperty(String.format("内购_照相机特效解锁%s订阅", logInfo), "1.9.4");
            if(this.logTag != null){
                AnalyticsHelper.logUserProperty(String.format(this.logTag, logInfo), "2.5.0");
            }
        } else if (type == 4) {
            AnalyticsHelper.logUserProperty(String.format("内购_编辑页特效解锁%s订阅", logInfo), "1.9.4");
            if(this.logTag != null){
                AnalyticsHelper.logUserProperty(String.format(this.logTag, logInfo), "2.5.0");
            }
        } else if (type == 6) {
            AnalyticsHelper.logUserProperty(String.format("内购_编辑页音乐解锁%s订阅", logInfo), "1.9.4");
        } else if (type == 7) {
            AnalyticsHelper.logUserProperty(String.format("内购_文字字体解锁%s订阅", logInfo), "1.9.4");
        } else if (type == 8) {
            AnalyticsHelper.logUserProperty(String.format("内购_文字动效解锁%s订阅", logInfo), "1.9.4");
        } else if (type == 9) {
            AnalyticsHelper.logUserProperty(String.format("内购_首页顶部_解锁%s订阅", logInfo), "1.9.4");
        } else if (type == 10) {
            AnalyticsHelper.logUserProperty(String.format("内购_新设置页卡片_解锁%s订阅", logInfo), "1.9.4");
        } else if (type == 1) {
            AnalyticsHelper.logUserProperty(String.format("内购_保存页水印2解锁%s订阅", logInfo), "1.9.5");
        } else if (type == 11) {
            AnalyticsHelper.logUserProperty(String.format("内购_设置页水印解锁%s订阅", logInfo), "1.9.5");
        }else if (type == 12) {
            AnalyticsHelper.logUserProperty(String.format("内购_闪屏解锁%s订阅", logInfo), "2.2.2");
        }else if(type == 13){
            if(this.logTag != null) {
                AnalyticsHelper.logUserProperty(String.format("内购_上新%s解锁%s订阅", this.logTag, logInfo), "2.4.0");
            }
        }else if(type == 14){
            if(this.logTag != null) {
                AnalyticsHelper.logUserProperty(String.format(this.logTag, logInfo), "2.5.0");
            }
        } else if (type == 15) {
            AnalyticsHelper.logEvent(String.format("资源展示页面_点击_进入内购_解锁%s订阅", logInfo));
        }
        // While a free trial is active, an extra property naming the plan is logged.
        if (Billing.isFreeTrialActive()) {
            AnalyticsHelper.logUserProperty(String.format("评星_内购%s订阅解锁", logInfo), "1.9.9");
        }
        // Each unlock name from the launcher is logged as a parameter of one fixed event.
        if(unlockEvents != null){
            for(String s:unlockEvents){
                AnalyticsHelper.logEventWithParams("资源中心", s, "2.4.0");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed so its window is not left attached to a destroyed activity, and
        // the field is cleared to drop the reference.
        if (ratingDialog != null && ratingDialog.isShowing()) {
            ratingDialog.dismiss();
            ratingDialog = null;
        }
        super.onDestroy();
    }
}
