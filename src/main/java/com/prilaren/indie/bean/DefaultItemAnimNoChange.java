package com.prilaren.indie.bean;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The default item animator without change animations, so a row redrawn by notifyItemChanged
 * (selection, download state) does not flash.
 */
public class DefaultItemAnimNoChange extends DefaultItemAnimator {

    public DefaultItemAnimNoChange() {
        setSupportsChangeAnimations(false);
    }
}
