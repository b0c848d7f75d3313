/*
 * Drives the activity's requested screen orientation from the accelerometer. HandlerSensorListener
 * turns each reading into an angle from 0 to 359, or -1, and posts it to handler. The handler
 * switches orientation only when that angle lies in a band that disagrees with the portrait flag.
 * toggleOrientation flips orientation by hand and swaps in OrientationSensorListener, which
 * restores the automatic listener once the device is physically held the requested way.
 */
package com.lanlevan.quanjingpai.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

public class OrientationController {


    /**
     * Last orientation requested here, shared by the handler, the toggle and both listeners. It
     * starts as portrait.
     */
    private boolean portrait = true;
    private static volatile OrientationController instance;
    private Activity activity;
    private SensorManager sensorManager;
    private Sensor sensor;
    private HandlerSensorListener handlerListener;

    private SensorManager secondSensorManager;
    private Sensor secondSensor;
    private OrientationSensorListener orientationListener;
    
    
    /**
     * The no-argument Handler constructor binds to the looper of the thread that first calls
     * getInstance, so messages are handled there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 888:
                    final int orientation = msg.arg1;
                    // Angles 45 to 225 are ignored. The exact values 0, 45, 135, 225 and 315, and
                    // the -1 from a flat device, also match no branch, so nothing changes for
                    // them.
                    if (((orientation > 45 && orientation < 135) || (orientation > 135 && orientation < 225))) {
                        // 这些角度不处理
                    } else if (orientation > 225 && orientation < 315) {
                        // The guard ensures setRequestedOrientation is only called on a change,
                        // not on every reading.
                        if (portrait) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            portrait = false;
                        }
                    } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                        if (!portrait) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            portrait = true;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Both managers come from the same system service with the default accelerometer. The second
     * listener is registered only while a manual toggle is waiting.
     */
    private OrientationController(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        handlerListener = new HandlerSensorListener(handler);

        secondSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        secondSensor = secondSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        orientationListener = new OrientationSensorListener();
    }

    /**
     * Only the first caller's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static OrientationController getInstance(Context context) {
        if (instance == null) {
            synchronized (OrientationController.class) {
                if (instance == null) {
                    instance = new OrientationController(context);
                }
            }
        }
        return instance;
    }

    /**
     * Must run before toggleOrientation or any posted reading, because both use activity.
     */
    public void enable(Activity activity) {
        this.activity = activity;
        sensorManager.registerListener(handlerListener, sensor, SensorManager.SENSOR_DELAY_UI);

    }

    /**
     * Also removes the toggle listener, which cancels a pending toggle.
     */
    public void disable() {
        sensorManager.unregisterListener(handlerListener);
        secondSensorManager.unregisterListener(orientationListener);
    }


    /**
     * 切换屏幕方向，设备转到对应方向之前暂停自动旋转
     */
    public void toggleOrientation() {
        // Automatic rotation is paused first so the next reading cannot undo the manual switch.
        sensorManager.unregisterListener(handlerListener);
        secondSensorManager.registerListener(orientationListener, secondSensor, SensorManager.SENSOR_DELAY_UI);
        if (portrait) {
            portrait = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            portrait = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public boolean isPortrait() {
        return portrait;
    }

    /**
     * 被用来toggle屏幕方向
     */
    public class OrientationSensorListener implements SensorEventListener {
        public static final int INVALID_ANGLE = -1;
        private static final int ZERO_VALUE = 0;
        private static final int ONE_VALUE = 1;
        private static final int TWO_VALUE = 2;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[0]: X axis
            // values[1]: Y axis
            // values[2]: Z axis
            final float[] values = event.values;
            int outputOrientation = INVALID_ANGLE;
            float x = -values[ZERO_VALUE];
            float y = -values[ONE_VALUE];
            float z = -values[TWO_VALUE];
            float magnitude = x * x + y * y;
            // Make sure the device is not upside down or flat
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                // Same angle computation as HandlerSensorListener.
                outputOrientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (outputOrientation >= 360) {
                    outputOrientation -= 360;
                }
                while (outputOrientation < 0) {
                    outputOrientation += 360;
                }
            }

            // Resumes automatic rotation only once the physical angle agrees with the requested
            // state: the landscape band while portrait is false, or the portrait band while it is
            // true.
            if (outputOrientation > 225 && outputOrientation < 315) {

                if (!portrait) {
                    sensorManager.registerListener(handlerListener, sensor, SensorManager.SENSOR_DELAY_UI);
                    secondSensorManager.unregisterListener(orientationListener);
                }
            } else if ((outputOrientation > 315 && outputOrientation < 360) || (outputOrientation > 0 && outputOrientation < 45)) {
                if (portrait) {
                    sensorManager.registerListener(handlerListener, sensor, SensorManager.SENSOR_DELAY_UI);
                    secondSensorManager.unregisterListener(orientationListener);
                }
            }


        }
    }

    /**
     * 注册到SensorManager中的listener
     */
    public class HandlerSensorListener implements SensorEventListener {
        public static final int INVALID_ANGLE = -1;
        private static final int ZERO_VALUE = 0;
        private static final int ONE_VALUE = 1;
        private static final int TWO_VALUE = 2;
        private Handler handler;

        public HandlerSensorListener(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // values[0]: X axis
            // values[1]: Y axis
            // values[2]: Z axis
            final float[] values = event.values;
            int outputOrientation = INVALID_ANGLE;
            // Worked example: upright values near (0, 9.8, 0) give atan2(9.8, 0) = 90 degrees, so
            // the output is 90 - 90 = 0. Values near (9.8, 0, 0) give 180 degrees, so the output
            // is -90, normalized to 270.
            float x = -values[ZERO_VALUE];
            float y = -values[ONE_VALUE];
            float z = -values[TWO_VALUE];
            float magnitude = x * x + y * y;
            // Make sure the device is not upside down or flat
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                outputOrientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (outputOrientation >= 360) {
                    outputOrientation -= 360;
                }
                while (outputOrientation < 0) {
                    outputOrientation += 360;
                }
            }

            // An angle of -1 is posted too; the handler's ranges ignore it.
            if (handler != null) {
                // 888 is the what code that handler's switch matches.
                final Message msg = handler.obtainMessage(888, outputOrientation, 0);
                msg.sendToTarget();
            }

        }
    }

}
