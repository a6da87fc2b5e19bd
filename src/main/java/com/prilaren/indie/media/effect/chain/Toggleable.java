package com.prilaren.indie.media.effect.chain;

/**
 * A two-input filter whose second input can be made optional.
 */
public interface Toggleable {
}
