/*
 * Checks the shared external storage state, which is true only when it reads MEDIA_MOUNTED; a
 * read-only mount gives false.
 */
package com.lorririx.durian.common.utils;

import android.os.Environment;

public final class StorageUtils {
    private StorageUtils() {
    }

    /** True when the shared external storage is mounted for writing. */
    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
