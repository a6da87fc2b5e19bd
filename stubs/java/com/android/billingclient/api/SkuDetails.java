// Stand-in for Play Billing's SkuDetails; the stand-in client never makes one.
package com.android.billingclient.api;

public class SkuDetails {

    private String sku;
    private String price;
    private long priceAmountMicros;
    private String priceCurrencyCode;

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
