// Stand-in for NotchFit's window styles: the full-screen one that the camera screen asks for.
package com.wcl.notchfit.args;

public enum NotchScreenType {
    FULL_SCREEN
}
