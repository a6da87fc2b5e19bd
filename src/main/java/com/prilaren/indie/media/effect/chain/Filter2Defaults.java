/*
 * Shared attachFilter body: the target is always attached at index 0.
 */
package com.prilaren.indie.media.effect.chain;

public final class Filter2Defaults {
    public static void attachFilter(Filter2 source, Filter2 target) {
        source.attach(target, 0);
    }
}
