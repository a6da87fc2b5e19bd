/*
 * Holds a MainActivity and, whenever run is called, delegates to one static MainActivity method
 * with that activity and no other data.
 */
package com.prilaren.indie.activity;

public final /* synthetic */ class _$$Lambda$MainActivity$F6W4YEucL_nQlQHuXbNFKAJtF9E implements Runnable {
    private final /* synthetic */ MainActivity f$0;

    public /* synthetic */ _$$Lambda$MainActivity$F6W4YEucL_nQlQHuXbNFKAJtF9E(MainActivity mainActivity) {
        this.f$0 = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity._lambda$F6W4YEucL_nQlQHuXbNFKAJtF9E(this.f$0);
    }
}
