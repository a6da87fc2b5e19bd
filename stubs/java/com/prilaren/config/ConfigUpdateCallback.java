// Stand-in for the maker's SDK callback for later ad-config updates.
package com.prilaren.config;

public interface ConfigUpdateCallback {
    void onResult(boolean showAd, AdConfig adConfig);
}
