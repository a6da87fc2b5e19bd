// Stand-in for the maker's SDK URL provider: URLs point at the local stand-in file server on the port from -Dindie.remote.port.
package com.prilaren.remote;

import android.util.Log;

public class RemoteUrlProvider {

    private static final RemoteUrlProvider INSTANCE = new RemoteUrlProvider();

    public static RemoteUrlProvider getInstance() {
        return INSTANCE;
    }

    private RemoteUrlProvider() {
    }

    /**
     * Both the cdn and the non-cdn paths ("purchase/...") are served from one root, as they do not
     * clash.
     */
    public String getUrl(boolean cdn, String relativePath) {
        return "http://localhost:" + Integer.getInteger("indie.remote.port", 18265) + "/" + relativePath;
    }

    public String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent != null ? agent : "Android";
    }

    public void reportError(Throwable error, int httpCode, String url) {
        Log.w("RemoteUrlProvider", "request failed: code=" + httpCode + " url=" + url, error);
    }
}
