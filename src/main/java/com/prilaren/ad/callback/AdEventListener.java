package com.prilaren.ad.callback;

/**
 * Listener for ad events; callers pass it with an empty body and override nothing.
 */
public interface AdEventListener {
}
