/*
 * Watches the accelerometer and notifies a listener when the device has moved. Events are sampled
 * at most once per 800 ms, and a sample counts as movement when any axis differs by at least 0.9
 * from the previous sample. Sensor events arrive on a private HandlerThread, so the listener runs
 * on that thread. start registers and stop unregisters the listener; release quits the thread, and
 * a later start builds a new one. Without an application context at construction, start and stop
 * do nothing.
 */
package com.prilaren.indie.media.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.prilaren.indie.MyApplication;

/**
 * 运动检测
 */
public class MotionDetector implements SensorEventListener {

    private static final String TAG = "b";

    /**
     * Minimum gap between evaluated events; events arriving sooner are dropped without being
     * compared.
     */
    private static final long INTERVAL_MILLIS = 800;

    private SensorManager sensorManager;
    private Sensor accelerometer;

    /**
     * Start at zero, so the first evaluated event compares against (0, 0, 0). A device at rest
     * reads about 9.8 on some axis, so that first comparison will normally fire. The values also
     * survive stop and start.
     */
    private float lastX;
    private float lastY;
    private float lastZ;

    /**
     * Starts at 0, so the first event always passes the interval check.
     */
    private long lastTime;

    private OnMovedListener listener;

    private HandlerThread sensorThread;
    private Handler handler;

    public interface OnMovedListener {
        void onMoved();
    }

    /**
     * The sensor thread is started even when no context is available.
     */
    public MotionDetector() {
        if (MyApplication.appContext != null) {
            sensorManager = (SensorManager) MyApplication.appContext.getSystemService(Context.SENSOR_SERVICE);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        initSensorThread();
    }

    private void initSensorThread() {
        sensorThread = new HandlerThread("SensorThread");
        sensorThread.start();
        handler = new Handler(sensorThread.getLooper());
    }

    /**
     * 开始检测
     */
    public void start() {
        // Without an accelerometer nothing is registered. A handler cleared by release is
        // recreated first, so start works after release.
        if (sensorManager == null || accelerometer == null) {
            return;
        }
        if (handler == null) {
            initSensorThread();
        }
        // Passing the handler delivers onSensorChanged on sensorThread at the UI sensor rate.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI, handler);
    }

    /**
     * Leaves the thread running so start can register again cheaply.
     */
    public void stop() {
        if (sensorManager != null && accelerometer != null) {
            sensorManager.unregisterListener(this, accelerometer);
        }
    }

    public void release() {
        stopThread();
    }

    private void stopThread() {
        if (sensorThread != null) {
            sensorThread.quit();
            sensorThread = null;
        }
        handler = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Example: after an evaluated event at time t, an event at t+500 ms is skipped and one at
        // t+900 ms is evaluated.
        if (currentTime - lastTime < INTERVAL_MILLIS) {
            return;
        }
        lastTime = currentTime;

        final float threshold = 0.9f;
        final float x = event.values[0];
        final float y = event.values[1];
        final float z = event.values[2];

        // Example: previous (0.1, 9.7, 0.3), current (0.5, 9.0, 1.3); z differs by 1.0, which is
        // at least 0.9, so the listener fires.
        if (Math.abs(lastX - x) >= threshold
                || Math.abs(lastY - y) >= threshold
                || Math.abs(lastZ - z) >= threshold) {
            if (listener != null) {
                listener.onMoved();
            }
        }

        // Stored after every evaluated event, fired or not, so a slow drift of under 0.9 per
        // sample never triggers.
        lastX = x;
        lastY = y;
        lastZ = z;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setListener(OnMovedListener listener) {
        this.listener = listener;
    }

}
