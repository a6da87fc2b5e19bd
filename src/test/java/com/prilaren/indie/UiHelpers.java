package com.prilaren.indie;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.indie.manager.Billing;
import com.prilaren.indie.media.dispatch.BaseDrawer;
import com.prilaren.indie.media.dispatch.VideoPreviewDrawer;
import com.prilaren.indie.media.view.CameraView;
import com.ryzenrise.indie.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the Robolectric screen tests share: time on the main looper, waits for the worker, GL and
 * decoder threads, taps, list rows, the sliders of a panel, and the application with Billing read.
 */
public final class UiHelpers {

    private UiHelpers() {
    }

    /** The test's application as the app's context, with Billing read from it and its posts run. */
    public static Application billingApp() {
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.appContext = app;
        Billing.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** Lets millis of time pass on the main looper, running what falls due. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main looper and the worker threads run until the condition holds. */
    public static void await(ThrowingSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        idle(50);
        while (!condition.get()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle(50);
        }
    }

    /** A condition for await that may throw. */
    public interface ThrowingSupplier {
        boolean get() throws Exception;
    }

    /** Waits until what was posted to the drawer's GL thread so far has run. */
    public static void onGlThread(BaseDrawer drawer) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        drawer.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** Waits until what was posted to the preview's decoder thread so far has run. */
    public static void onDecoderThread(VideoPreviewDrawer drawer) throws InterruptedException {
        Handler handler = ReflectionHelpers.getField(drawer.getDecoder(), "handler");
        CountDownLatch done = new CountDownLatch(1);
        handler.post(done::countDown);
        assertTrue("decoder thread stuck", done.await(5, TimeUnit.SECONDS));
    }

    /** Waits until the camera view's GL thread has started and run everything queued so far. */
    public static void onGlThread(CameraView view) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (ReflectionHelpers.getField(view, "renderHandler") == null) {
            assertTrue("GL thread not started", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(done::countDown);
        assertTrue("GL thread stuck", done.await(5, TimeUnit.SECONDS));
    }

    /** A finger down and up at (x, y), then idleMillis on the main looper. */
    public static void tap(View view, float x, float y, long idleMillis) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(idleMillis);
    }

    /** Clicks the list's row at position once it is bound, then lets the click take effect. */
    public static void click(RecyclerView list, int position) throws Exception {
        row(list, position).performClick();
        idle(300);
    }

    /** The list's row at position, once it is bound. */
    public static View row(RecyclerView list, int position) throws Exception {
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The name shown in the list's row at position. */
    public static String name(RecyclerView list, int position) throws Exception {
        return ((TextView) row(list, position).findViewById(R.id.tv_name)).getText().toString();
    }

    /** The sliders of the activity's slider panel whose rows are shown, top to bottom. */
    public static List<SeekBar> visibleSeekBars(Activity activity) {
        ViewGroup panelView = activity.findViewById(R.id.ll_seekBars_panel);
        List<SeekBar> bars = new ArrayList<>();
        for (int i = 0; i < panelView.getChildCount(); i++) {
            View child = panelView.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                bars.add(findSeekBar(child));
            }
        }
        return bars;
    }

    /** The first SeekBar in the view or below it; null when none. */
    private static SeekBar findSeekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SeekBar bar = findSeekBar(((ViewGroup) view).getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }
}
