package com.prilaren.indie.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.prilaren.indie.MyApplication;
import com.prilaren.indie.util.RandomUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's purchase state over Google Play Billing. isVip unlocks the paid effects, filters,
 * music, backgrounds and text animations; isUnlocked removes the watermark and the ads;
 * hasSubscription shows the pro state. Only a purchase the store reports, or the free trial for a
 * review, sets them; each full answer of the store replaces the owned SKUs.
 */
public class Billing {

    public interface ResultCallback {
        void result(boolean success, String message);
    }

    private static final String SKU_MONTHLY = "com.ryzenrise.indie.monthly";
    private static final String SKU_YEARLY = "com.ryzenrise.indie.yearly";
    private static final String SKU_ONETIME = "com.ryzenrise.indie.onetimepurchase";
    /**
     * The old in-app product that removed only the watermark.
     */
    private static final String SKU_REMOVE_WATERMARK = "com.ryzenrise.indie.removewatermark";

    private static final String PREFS_NAME = "billing";
    private static final String KEY_FREE_TRIAL_START = "free_trial_start";
    private static final String KEY_FREE_TRIAL_DAYS = "free_trial_days";
    private static final String KEY_LUCKY_NUM = "lucky_num";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static boolean isVip;
    public static boolean isUnlocked;
    /**
     * A monthly or yearly subscription, the one-time purchase or the free trial: each of them
     * makes the user a pro user.
     */
    public static boolean hasSubscription;
    /**
     * Picks the "B" names of the purchase screen's A/B unlock events. Nothing in this app selects
     * the B variant, so it stays false.
     */
    public static boolean billingVersionChecked;

    private static SharedPreferences prefs;
    private static BillingClient client;
    private static final Set<String> ownedSkus = new HashSet<>();

    /**
     * The purchase flow under way; the store answers it through onPurchasesUpdated.
     */
    private static String purchaseSku;
    private static ResultCallback purchaseCallback;

    /**
     * Takes the review trial's state, then connects to the store and takes its list of purchases.
     */
    public static void init(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        updateState();

        client = BillingClient.newBuilder(context)
                .setListener(Billing::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
        whenConnected(Billing::queryPurchases, null);
    }

    public static void querySubscriptions(SkuDetailsResponseListener listener, List<String> skus) {
        querySkuDetails(BillingClient.SkuType.SUBS, skus, listener);
    }

    public static void queryInApps(SkuDetailsResponseListener listener, List<String> skus) {
        querySkuDetails(BillingClient.SkuType.INAPP, skus, listener);
    }

    public static void purchaseSubscription(Activity activity, String sku, ResultCallback callback) {
        purchase(activity, BillingClient.SkuType.SUBS, sku, callback);
    }

    public static void purchaseInApp(Activity activity, String sku, ResultCallback callback) {
        purchase(activity, BillingClient.SkuType.INAPP, sku, callback);
    }

    /**
     * The reward for a review: VIP for the given number of days from now. It is granted once;
     * hasFreeTrial stays true afterwards.
     */
    public static void startFreeTrial(int days) {
        prefs().edit()
                .putLong(KEY_FREE_TRIAL_START, System.currentTimeMillis())
                .putInt(KEY_FREE_TRIAL_DAYS, days)
                .apply();
        updateState();
    }

    public static boolean hasFreeTrial() {
        return prefs().contains(KEY_FREE_TRIAL_START);
    }

    public static boolean isFreeTrialActive() {
        if (!hasFreeTrial()) {
            return false;
        }
        long start = prefs().getLong(KEY_FREE_TRIAL_START, 0);
        int days = prefs().getInt(KEY_FREE_TRIAL_DAYS, 0);
        return System.currentTimeMillis() < start + days * DAY_MILLIS;
    }

    /**
     * A number from 0 to 99, drawn once per install. The purchase screen offers the review panel
     * to users whose number is below the configured threshold.
     */
    public static int getLuckyNum() {
        int luckyNum = prefs().getInt(KEY_LUCKY_NUM, -1);
        if (luckyNum < 0) {
            luckyNum = RandomUtils.randomInt(0, 99);
            prefs().edit().putInt(KEY_LUCKY_NUM, luckyNum).apply();
        }
        return luckyNum;
    }

    private static SharedPreferences prefs() {
        if (prefs == null) {
            prefs = MyApplication.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    private static void updateState() {
        boolean vip;
        boolean watermarkRemoved;
        synchronized (ownedSkus) {
            vip = ownedSkus.contains(SKU_MONTHLY) || ownedSkus.contains(SKU_YEARLY)
                    || ownedSkus.contains(SKU_ONETIME);
            watermarkRemoved = ownedSkus.contains(SKU_REMOVE_WATERMARK);
        }
        vip = vip || isFreeTrialActive();
        isVip = vip;
        hasSubscription = vip;
        isUnlocked = vip || watermarkRemoved;
    }

    private interface ConnectionFailed {
        void onFailed(BillingResult result);
    }

    /**
     * Runs task at once when the store is connected, else after connecting. When it can't connect,
     * failed (if given) gets the store's answer.
     */
    private static void whenConnected(Runnable task, ConnectionFailed failed) {
        if (client == null) {
            if (failed != null) {
                failed.onFailed(BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                        .setDebugMessage("Billing is not set up yet")
                        .build());
            }
            return;
        }
        if (client.isReady()) {
            task.run();
            return;
        }
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    task.run();
                } else if (failed != null) {
                    failed.onFailed(billingResult);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The next query or purchase connects again.
            }
        });
    }

    private static void querySkuDetails(String skuType, List<String> skus, SkuDetailsResponseListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build();
        whenConnected(() -> client.querySkuDetailsAsync(params, listener),
                result -> listener.onSkuDetailsResponse(result, null));
    }

    /**
     * Only a subscription or product the store lists can be bought. The callback hears the end of
     * the flow, with the store's message when it failed (none when the user cancelled).
     */
    private static void purchase(Activity activity, String skuType, String sku, ResultCallback callback) {
        querySkuDetails(skuType, Collections.singletonList(sku), (result, details) -> {
            SkuDetails skuDetails = null;
            if (details != null) {
                for (SkuDetails d : details) {
                    if (sku.equals(d.getSku())) {
                        skuDetails = d;
                    }
                }
            }
            if (skuDetails == null) {
                boolean answered = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
                callback.result(false, answered ? "This item is not available" : result.getDebugMessage());
                return;
            }
            purchaseSku = sku;
            purchaseCallback = callback;
            BillingResult launched = client.launchBillingFlow(activity,
                    BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
            if (launched.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                finishPurchase(false, launched.getDebugMessage());
            }
        });
    }

    private static void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            // A pending purchase (paid later, e.g. in cash) unlocks nothing until the store
            // reports it purchased.
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    synchronized (ownedSkus) {
                        ownedSkus.add(purchase.getSku());
                    }
                }
            }
            updateState();
            finishPurchase(isOwned(purchaseSku), null);
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Bought before, on this account: the store's list of purchases restores it.
            queryPurchases();
            finishPurchase(isOwned(purchaseSku), null);
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            finishPurchase(false, null);
        } else {
            finishPurchase(false, result.getDebugMessage());
        }
    }

    private static void finishPurchase(boolean success, String message) {
        ResultCallback callback = purchaseCallback;
        purchaseCallback = null;
        purchaseSku = null;
        if (callback != null) {
            callback.result(success, message);
        }
    }

    /**
     * Takes the store's active subscriptions and owned products. Only a full answer replaces the
     * owned list, so a store that can't be reached leaves the state as it was.
     */
    private static void queryPurchases() {
        Purchase.PurchasesResult subs = client.queryPurchases(BillingClient.SkuType.SUBS);
        Purchase.PurchasesResult inApps = client.queryPurchases(BillingClient.SkuType.INAPP);
        if (subs.getResponseCode() != BillingClient.BillingResponseCode.OK
                || inApps.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        synchronized (ownedSkus) {
            ownedSkus.clear();
            addPurchased(subs.getPurchasesList());
            addPurchased(inApps.getPurchasesList());
        }
        updateState();
    }

    private static void addPurchased(List<Purchase> purchases) {
        if (purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                ownedSkus.add(purchase.getSku());
            }
        }
    }

    private static boolean isOwned(String sku) {
        synchronized (ownedSkus) {
            return sku != null && ownedSkus.contains(sku);
        }
    }
}
