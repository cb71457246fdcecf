/*
 * Turns sensor readings into a device rotation in degrees and reports it through
 * OrientationCallback. When the device is too close to flat, it reports -1 instead. Each reading
 * is negated on all three axes, projected onto the screen plane, and normalized into the 0 to 359
 * range. getQuadrant is a separate static helper that sorts such a degree value into bucket 0 to 3
 * using a tolerance band.
 */
package com.pelrorex.baofeng.cloud.player;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class OrientationListener implements SensorEventListener {

    private OrientationCallback callback;

    public OrientationListener(final OrientationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        // The method works on a negated copy, so event.values itself is never modified.
        float[] vector = event.values;
        float[] vector1 = new float[3];
        vector1[0] = -vector[0];
        vector1[1] = -vector[1];
        vector1[2] = -vector[2];
        vector = vector1;

        int angle = -1;
        float x = vector[0];
        float y = vector[1];
        float z = vector[2];
        // 设备接近平放时角度无意义，保持 -1
        if ((x * x + y * y) * 4.0f >= z * z) {
            // 57.29578 converts radians to degrees. With x=0 and y=-9.8 after negation, atan2(9.8,
            // 0) is 90°, so the final angle is 90 - 90 = 0.
            angle = Math.round((float) Math.atan2(-y, x) * 57.29578f);
            angle = 90 - angle;
            // Brings negative results up into range; for example, 90 - 135 = -45 becomes 315.
            while (angle < 0) {
                angle += 360;
            }
            if (angle >= 360) {
                angle %= 360;
            }
        }

        if (null != this.callback) {
            this.callback.onOrientationChanged(angle);
        }

    }

    public static int getQuadrant(final int degrees, final int orientationEventListenerSensitivity) {
        int quadrant = -1;
        // Every band is open at both ends. With sensitivity 30, 61..119 gives 1, 151..209 gives 2,
        // 241..299 gives 3, and 331..359 or 1..29 gives 0. Exactly 0, the flat value -1 and gaps
        // such as 45 give -1. When bands overlap at large sensitivities, the earlier check wins.
        if ((degrees > 90 - orientationEventListenerSensitivity && degrees < 90 + orientationEventListenerSensitivity)) {
            quadrant = 1;
        } else if (degrees > 180 - orientationEventListenerSensitivity && degrees < 180 + orientationEventListenerSensitivity) {
            quadrant = 2;
        } else if (degrees > 270 - orientationEventListenerSensitivity && degrees < 270 + orientationEventListenerSensitivity) {
            quadrant = 3;
        } else if ((degrees > 360 - orientationEventListenerSensitivity && degrees < 360) || (degrees > 0 && degrees < 0 + orientationEventListenerSensitivity)) {
            quadrant = 0;
        }
        return quadrant;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }


    public interface OrientationCallback {
        void onOrientationChanged(final int degrees);
    }
}
