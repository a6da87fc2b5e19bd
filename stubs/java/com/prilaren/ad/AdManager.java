// Stand-in for the maker's SDK ad manager: no ad ever loads.
package com.prilaren.ad;

import android.util.Log;
import android.view.View;

import com.prilaren.ad.callback.AdCallback;
import com.prilaren.ad.callback.AdEventListener;

public class AdManager {

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Returns false: no ad is available, so nothing is shown and the callback is never completed.
     */
    public boolean show(View adView, AdEventListener eventListener, AdCallback callback) {
        Log.i("AdManager", "no ad loaded");
        return false;
    }

    public void destroy() {
    }
}
