/*
 * Collects a preview drawer's callbacks as short names in one synchronized list and its progress
 * positions in another, so the test thread can read what the drawer's own threads append. Tests
 * call await with one of the names added below, which polls waitFor until that name is present, or
 * read positions once an event such as completed has come.
 */
package com.prilaren.indie.media.dispatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/**
 * Records what a VideoPreviewDrawer reports, from whichever thread it comes.
 */
class PlaybackEvents implements PlaybackCallback {
    /**
     * Names can repeat, and await only checks presence, so awaiting a name already seen returns at
     * once; a test that plays twice must await a name it has not had yet.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Only onProgress fills this, in the order reported; the duration and range arguments are
     * dropped.
     */
    final List<Long> positions = Collections.synchronizedList(new ArrayList<>());

    /**
     * Waits up to 5 s for the condition; fails the test when it does not come.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        // real time: Robolectric's SystemClock stands still
        long end = System.nanoTime() + 5000000000L;
        // The condition is checked before any sleep, so one already true returns without waiting
        // at all.
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed and
                // looping on.
                throw new AssertionError(e);
            }
        }
    }

    void await(String event) {
        waitFor(event, () -> events.contains(event));
    }

    @Override
    public void onPrepared() {
        events.add("prepared");
    }

    @Override
    public void onPlaybackReady() {
        events.add("ready");
    }

    @Override
    public void onPlayStarted() {
        events.add("started");
    }

    @Override
    public void onPlayPaused() {
        events.add("paused");
    }

    @Override
    public void onPlayResumed() {
        events.add("resumed");
    }

    @Override
    public void onPlayCompleted() {
        events.add("completed");
    }

    @Override
    public void onReleased() {
        events.add("released");
    }

    @Override
    public void onProgress(long positionUs, long durationUs, long startUs, long endUs) {
        positions.add(positionUs);
    }

    @Override
    public void onDecoderStopped() {
        events.add("stopped");
    }
}
