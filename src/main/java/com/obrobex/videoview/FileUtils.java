/*
 * Deletes single files and measures a file or a whole folder tree, recursing through folders and
 * converting the byte total into the requested unit.
 */
package com.obrobex.videoview;

import java.io.File;

/**
 * File helpers of the ad SDK.
 */
final class FileUtils {
    /** size units of getFileOrFilesSize: 1 B, 2 KB, 3 MB, 4 GB */
    static final int SIZETYPE_B = 1, SIZETYPE_KB = 2, SIZETYPE_MB = 3, SIZETYPE_GB = 4;

    /**
     * Returns false for a missing path or a folder, because only a plain file is deleted.
     */
    static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Size of a file, or of everything under a folder, in the given unit.
     */
    static double getFileOrFilesSize(String path, int sizeType) {
        long bytes = sizeOf(new File(path));
        // Units are powers of 1024: 3145728 bytes give 3.0 for SIZETYPE_MB; an unknown type
        // returns plain bytes.
        switch (sizeType) {
            case SIZETYPE_KB:
                return bytes / 1024d;
            case SIZETYPE_MB:
                return bytes / 1048576d;
            case SIZETYPE_GB:
                return bytes / 1073741824d;
            default:
                return bytes;
        }
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        // listFiles gives null for a missing path or one that can't be read, so such a path adds
        // zero.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
