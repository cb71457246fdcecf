/*
 * Two small app helpers: reading the app's own version code, and a network check that NetworkUtils
 * answers.
 */
package com.lorririx.durian.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class CommonUtils {
    private CommonUtils() {
    }

    /** The app's version code, 1 when it cannot be read. */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 1 stands in for the version when the package manager does not know this package.
            return 1;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
