/*
 * Dual-texture filter whose readiness needs slot 0 marked, and slot 1 too only while requireSecond
 * is set; it starts true, so both slots count by default.
 */
package com.prilaren.indie.media.effect.chain;

public class ConditionalDualTextureFilter extends DualTextureFilter implements Toggleable {
    private boolean requireSecond = true;

    public ConditionalDualTextureFilter(String fragmentShaderString) {
        super(fragmentShaderString);
    }

    @Override
    public boolean isReady() {
        return super.isFirstReady() && (!requireSecond || super.isSecondReady());
    }

    @Override
    public void attachFilter(Filter2 filter) {
        Filter2Defaults.attachFilter(this, filter);
    }
}
