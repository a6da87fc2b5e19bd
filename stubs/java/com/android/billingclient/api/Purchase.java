// Stand-in for Play Billing's Purchase; the stand-in client never makes one.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    /**
     * Nothing sets these, unlike Play Billing, which reads both from the purchase's JSON.
     */
    private String sku;
    private int purchaseState;

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
