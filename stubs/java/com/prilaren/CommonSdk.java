// Stand-in for the maker's SDK entry point (ads and remote ad config); no ad service here.
package com.prilaren;

import android.content.Context;

import com.prilaren.config.ConfigLoadCallback;
import com.prilaren.config.ConfigUpdateCallback;

public class CommonSdk {

    /**
     * No ad config can be loaded, so the load callback is told at once that no ad is shown; no
     * update ever follows.
     */
    public static void init(Context context, CommonSdkConfig config, ConfigLoadCallback loadCallback,
                            ConfigUpdateCallback updateCallback) {
        if (loadCallback != null) {
            loadCallback.onResult(false, null);
        }
    }
}
