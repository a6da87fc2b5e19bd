/*
 * Forwards RatioAdapter2 ratio clicks, with index, ratio and flag unchanged, to the static
 * MainActivity.changeRatio for the stored activity and returns that method's boolean as the
 * listener's answer.
 */
package com.prilaren.indie.activity;

import com.prilaren.indie.adapter.RatioAdapter2;

public final class ChangeRatioListener implements RatioAdapter2.OnRatioClickListener {
    private final MainActivity activity;

    public ChangeRatioListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final boolean onClickRatio(int index, float ratio, boolean flag) {
        return MainActivity.changeRatio(this.activity, index, ratio, flag);
    }
}
