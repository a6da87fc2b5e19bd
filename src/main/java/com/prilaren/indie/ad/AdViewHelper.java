/*
 * Asks AdManager to show an ad inside a given view and reports the result through Callback2. The
 * callback receives true when the ad callback completes, and false when the view is null or show()
 * fails.
 */
package com.prilaren.indie.ad;

import android.view.View;

import com.prilaren.ad.AdManager;
import com.prilaren.ad.callback.AdCallback;
import com.prilaren.ad.callback.AdEventListener;

public class AdViewHelper {

    private static int adLoadCount, adShowCount;

    public static void showAdOnView(View adView, Callback2 callback2) {
        if (adView != null) {
            boolean success = AdManager.getInstance().show(adView, new AdEventListener() {
            }, new AdCallback() {
                @Override
                public void onComplete() {
                    callback2.onCallback(true);
                }
            });
            // A refused show reports false at once; the AdCallback is then not relied on.
            if (!success) {
                callback2.onCallback(false);
            }
        } else {
            callback2.onCallback(false);
        }
    }

    public interface Callback2 {
        void onCallback(boolean showAd);
    }
}
