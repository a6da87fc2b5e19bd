/*
 * Keeps one shared floating overlay that is drawn over other apps, with a square "Data" button
 * above a yellow text strip that shows the latest event text. show() must run first, because it
 * creates the WindowManager, the layout params and both views that the other methods read. Touches
 * on the layout drag the overlay by shifting the layout params offsets and reapplying them. A
 * touch marked as a click opens EventBrowseActivity through the Service given to show(). dismiss()
 * removes the overlay and clears the shared instance, so the next getInstance() builds a new
 * object.
 */
package com.prilaren.googleanalysis.debug.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilaren.res.R;
import com.prilaren.utils.SharedContext;

public class EventFloatWindow {

    /**
     * Context used to start the browse activity; it is null before show() and after dismiss(), and
     * taps then do nothing.
     */
    private Service service;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private LinearLayout layout;
    private TextView dataView;
    private TextView eventView;
    /**
     * Last raw screen position of the pointer; moveWindow shifts the window by the difference from
     * this position and then overwrites it, so each move applies only the step since the previous
     * event.
     */
    private int lastRawX;
    private int lastRawY;
    /**
     * Wall-clock time of ACTION_DOWN, which each move event compares against to decide whether the
     * gesture is a drag.
     */
    private long downTime;
    private boolean moved;

    private static EventFloatWindow instance;

    private EventFloatWindow() {
    }

    /**
     * Creates the instance lazily under the class lock, so concurrent first callers share one
     * object.
     */
    public static EventFloatWindow getInstance() {
        synchronized (EventFloatWindow.class) {
            if (instance == null) {
                instance = new EventFloatWindow();
            }
            return instance;
        }
    }

    /**
     * Adds the draggable overlay with the "Data" button and the event text.
     */
    public void show(Service service) {
        // Without a shared context nothing is built and every view field stays null, so
        // setEventText and dismiss do nothing.
        if (SharedContext.context == null) {
            return;
        }

        this.service = service;
        windowManager = (WindowManager) SharedContext.context.getSystemService(Context.WINDOW_SERVICE);

        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);

        layout = new LinearLayout(SharedContext.context);

        layoutParams = new WindowManager.LayoutParams();
        // API 26 and later require TYPE_APPLICATION_OVERLAY for windows over other apps; older
        // releases use the system alert type.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Not focusable, so key input keeps going to the window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        layoutParams.x = 0;
        // With CENTER gravity, x and y are offsets from the screen centre; on a 2000 px tall
        // screen, y = 800 puts the overlay 800 px below the middle.
        layoutParams.y = (int) (0.4f * screenSize.y);
        layoutParams.gravity = Gravity.CENTER;

        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        windowManager.addView(layout, layoutParams);

        dataView = new TextView(SharedContext.context);
        dataView.setText("Data");
        dataView.setBackground(SharedContext.context.getResources().getDrawable(R.drawable.shape_event_float_bg));
        dataView.setTextColor(Color.BLACK);
        dataView.setGravity(Gravity.CENTER);
        // A 70 dp square; at density 3.0 this is (int)(3.0 × 70 + 0.5) = 210 px per side.
        LinearLayout.LayoutParams dataLayoutParams = new LinearLayout.LayoutParams(dpToPx(70), dpToPx(70));
        layout.addView(dataView, dataLayoutParams);

        eventView = new TextView(SharedContext.context);
        eventView.setBackgroundColor(Color.parseColor("#FFEB3B"));
        eventView.setTextColor(Color.BLACK);
        eventView.setGravity(Gravity.CENTER);
        // Caps the strip at 60% of screen width so long text wraps; on a 1080 px wide screen the
        // cap is 648 px.
        eventView.setMaxWidth((int) (screenSize.x * 0.6f));
        LinearLayout.LayoutParams eventLayoutParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        layout.addView(eventView, eventLayoutParams);

        layout.setOnTouchListener(touchListener);
    }

    public void dismiss() {
        if (windowManager != null && layout != null) {
            windowManager.removeView(layout);
        }
        instance = null;
        service = null;
    }

    /**
     * Posts the update to the view's UI thread, so callers on any thread can use it; null is shown
     * as an empty string.
     */
    public void setEventText(String text) {
        if (eventView != null) {
            eventView.post(new Runnable() {
                @Override
                public void run() {
                    eventView.setText(text == null ? "" : text);
                    // Empty text gets zero padding so the strip collapses; any other text gets 2
                    // dp of padding.
                    applyPadding(TextUtils.isEmpty(text) ? 0 : 2);
                }
            });
        }
    }

    /**
     * Horizontal padding is twice the vertical; at density 2.0, 2 dp gives 4 px top and bottom and
     * 8 px left and right.
     */
    private void applyPadding(float dp) {
        int p = dpToPx(dp);
        eventView.setPadding(p * 2, p, p * 2, p);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    moved = false;
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveWindow(event);

                    // a press held longer than 120 ms counts as a drag, not a click
                    long mt = System.currentTimeMillis() - downTime;
                    // This is recomputed on every move event from the time elapsed since the
                    // press, so a long press with no move events still counts as a click.
                    moved = mt > 120;
                    break;
                case MotionEvent.ACTION_UP:
                    if (!moved) {
                        openBrowser();
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Moves the window by the pointer's step; a move from (500, 900) to (520, 880) adds 20 to x
     * and −20 to y.
     */
    private void moveWindow(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        int changeX = rawX - lastRawX;
        int changeY = rawY - lastRawY;

        lastRawX = rawX;
        lastRawY = rawY;

        layoutParams.x += changeX;
        layoutParams.y += changeY;

        windowManager.updateViewLayout(layout, layoutParams);
    }

    private void openBrowser() {
        if (service == null) {
            return;
        }

        Intent intent = new Intent(service, EventBrowseActivity.class);
        // A Service is not an activity context, so the activity must be started in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }

    private static int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel; with no context, the dp value
        // is returned unchanged as pixels.
        return SharedContext.context == null ? (int) dp : (int) (SharedContext.context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }
}
