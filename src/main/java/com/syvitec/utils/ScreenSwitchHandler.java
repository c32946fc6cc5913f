/*
 * Turns accelerometer readings into a screen angle and asks an activity to switch its requested
 * orientation to match. The sensor listener computes an angle from 0 to 359, or -1 when the device
 * lies too flat, and posts it as arg1 of an ORIENTATION_SUCCESS message. OrientationHandler then
 * maps 90-degree bands around that angle to a requested orientation on the activity. Listening
 * begins in the constructor, stop unregisters the listener and start registers it again.
 */
package com.syvitec.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

public class ScreenSwitchHandler {
    private static final String TAG = ScreenSwitchHandler.class.getSimpleName();
    private Context mContext;
    private SensorManager sm;
    private Sensor sensor;
    private OrientationSensorListener listener;
    /**
     * Shared instance created by newInstance; once set, later calls return it unchanged, so the
     * activity passed to them is ignored.
     */
    private static ScreenSwitchHandler mInstance;
    private static Object lock = new Object();
    private OrientationHandler handler;
    private static final int ORIENTATION_SUCCESS = 1;

    public ScreenSwitchHandler(Activity activity){
        // Only the application context is kept for the sensor service; the activity itself goes to
        // OrientationHandler.
        mContext = activity.getApplicationContext();
        sm = (SensorManager)mContext.getSystemService(mContext.SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        handler = new OrientationHandler(activity);
        listener = new OrientationSensorListener(handler);
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public static ScreenSwitchHandler newInstance(Activity activity){
        if(mInstance == null){
            synchronized (lock) {
                if(mInstance == null){
                    mInstance = new ScreenSwitchHandler(activity);
                }
            }
        }
        return mInstance;
    }

    public void start(){
        sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop(){
        sm.unregisterListener(listener);
    }

    public class OrientationSensorListener implements SensorEventListener {
        public static final int ORIENTATION_UNKNOWN = -1;
        private Handler rotateHandler;
        private static final int _DATA_X = 0;
        private static final int _DATA_Y = 1;
        private static final int _DATA_Z = 2;
        public OrientationSensorListener(Handler handler) {
            rotateHandler = handler;
        }//外部传入handler

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            float X = -values[_DATA_X];//重力加速度在x轴上的分量
            float Y = -values[_DATA_Y];//重力加速度在y轴上的分量
            float Z = -values[_DATA_Z];//重力加速度在z轴上的分量
            // Squared length of the gravity component in the screen plane; comparing four times it
            // to Z squared means an angle is computed only when that component is at least half
            // the size of Z, so a device lying nearly flat reports ORIENTATION_UNKNOWN.
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= Z * Z) {
                // Degrees per radian, converting the atan2 result.
                float OneEightyOverPi = 57.29577957855f;
                // 使用三角函数，根据x轴与y轴的分量来计算角度
                float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                // atan2 gives -180 to 180 degrees, so 90 minus the rounded angle lies in -90 to
                // 270; for readings (-9.8, 0, 0), X is 9.8, the angle is 0 and orientation becomes
                // 90, while an angle of 120 gives -30, which the loop below lifts to 330.
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            if (rotateHandler != null) {
                // The message is sent even when orientation stays -1; that value falls in no band
                // of OrientationHandler, so the activity is left as it is.
                rotateHandler.obtainMessage(ORIENTATION_SUCCESS, orientation, 0).sendToTarget();
            }
        }

    }

    private class OrientationHandler extends WeakReferenceHandler<Activity> {
        public OrientationHandler(Activity reference){
            super(reference);
        }
        @Override
        protected void handleMessage(Activity reference, Message msg) {
            if (msg.what == ORIENTATION_SUCCESS) {
                int orientation = msg.arg1;
                // Bands are open at both ends, so exactly 0, 45, 135, 225 and 315 match no branch
                // and leave the requested orientation unchanged.
                if (orientation > 45 && orientation < 135) {
                    reference.setRequestedOrientation(8);
                } else if (orientation > 135 && orientation < 225) {
                    reference.setRequestedOrientation(9);
                } else if (orientation > 225 && orientation < 315) {
                    reference.setRequestedOrientation(0);
                } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                    reference.setRequestedOrientation(1);
                }
            }
        }
    }
}
