// Stand-in for the maker's SDK callback for the first ad-config load.
package com.prilaren.config;

public interface ConfigLoadCallback {
    void onResult(boolean showAd, AdConfig adConfig);
}
