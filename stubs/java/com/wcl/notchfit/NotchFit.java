// Stand-in for NotchFit, which fits a window to the screen's notch: this screen has none, so the
// callback hears at once that no notch is in use.
package com.wcl.notchfit;

import android.app.Activity;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

public class NotchFit {

    public static void fit(Activity activity, NotchScreenType notchScreenType, OnNotchCallBack onNotchCallBack) {
        onNotchCallBack.onNotchReady(new NotchProperty());
    }
}
