// Stand-in for the maker's SDK store helper: opens the package's store page by intent.
package com.prilaren.market;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class MarketUtil {

    public static void launchMarket(Activity activity, String packageName) {
        openStore(activity, packageName);
    }

    public static void openAppMarket(Activity activity, String packageName) {
        openStore(activity, packageName);
    }

    /**
     * Falls back to the store's web page when no store app takes the market: link.
     */
    public static void openStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException e2) {
                Log.e("MarketUtil", "no store or browser", e2);
            }
        }
    }
}
