// Stand-in for NotchFit's notch description: whether the window reaches into a notch, and its
// height in pixels.
package com.wcl.notchfit.args;

public class NotchProperty {

    private boolean notchEnable;
    private int notchHeight;

    public boolean isNotchEnable() {
        return notchEnable;
    }

    public int getNotchHeight() {
        return notchHeight;
    }
}
