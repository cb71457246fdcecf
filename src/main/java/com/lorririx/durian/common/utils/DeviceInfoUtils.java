/*
 * Copies an activity's DisplayMetrics into a DeviceInfo the caller owns. The values reflect the
 * configuration at the moment of the call.
 */
package com.lorririx.durian.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class DeviceInfoUtils {
    private DeviceInfoUtils() {
    }

    /** Reads the activity's display metrics into info. */
    public static void collect(Activity activity, DeviceInfo info) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        info.widthPixels = dm.widthPixels;
        info.heightPixels = dm.heightPixels;
        info.density = dm.density;
        info.densityDpi = dm.densityDpi;
    }
}
