// Stand-in for the maker's SDK view helper (a debug hook on a view); nothing is hooked here.
package com.prilaren.helper;

import android.app.Application;
import android.view.View;

public class ViewHelper {

    public static void init(boolean release, Application application) {
    }

    public static void setupView(View view) {
    }

    public static void release() {
    }
}
