/*
 * One-method callback that a caller invokes to signal completion.
 */
package com.prilaren.ad.callback;

public interface AdCallback {
    void onComplete();
}
