/*
 * Fixed file names decide who shares what. The several get-path names for the cache, the upload
 * image and the camera image each return one path, so all callers meet at the same file. Reads and
 * writes take whole files in memory and report failure by returning null or false after logging,
 * never by throwing IOException. deleteDir and sizeOf walk folders recursively. getFileOrFilesSize
 * and formatFileSize turn byte counts into display numbers.
 */
package com.lorririx.durian.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;

/**
 * The app's files: the cached event list, the images taken or picked for a post, the share images
 * and the update download, with small read, write, copy and delete helpers. Everything lives in
 * the app's own cache and files directories, so no storage permission is needed.
 */
public final class FileUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String EVENTS_FILE = "events.json";

    private FileUtils() {
    }

    private static File dir(File parent, String name) {
        // Missing parents are created too; the folder is returned whether or not mkdirs succeeded.
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File cacheRoot(Context context) {
        File ext = context.getExternalCacheDir();
        // The external cache is null when shared storage is unavailable, and then the internal
        // cache is used instead.
        return ext != null ? ext : context.getCacheDir();
    }

    /**
     * The cached event list (api/v4/android/events). getCachePath, getCacheFilePath and
     * getEventsFilePath name the same file, so what one screen writes the others read back.
     */
    public static String getCachePath(Context context) {
        // The event list lives in the files directory, not the cache, so the system does not drop
        // it when it frees cache space.
        return new File(context.getApplicationContext().getFilesDir(), EVENTS_FILE).getAbsolutePath();
    }

    public static String getCacheFilePath(Context context) {
        return getCachePath(context);
    }

    public static String getEventsFilePath(Context context) {
        return getCachePath(context);
    }

    /** Where the camera writes a new photo. */
    public static String getCameraImagePath(Context context) {
        // One fixed name, so each new photo replaces the last one.
        return new File(dir(cacheRoot(context), "images"), "camera.jpg").getAbsolutePath();
    }

    public static String getCameraPicPath(Context context) {
        return getCameraImagePath(context);
    }

    /** The picked or taken picture after it is cropped or compressed for upload. */
    public static String getTempImagePath(Context context) {
        // All the upload-image names lead here, so only one prepared upload image exists at a
        // time; preparing a new one replaces it.
        return new File(dir(cacheRoot(context), "images"), "upload.png").getAbsolutePath();
    }

    public static String getCacheImagePath(Context context) {
        return getTempImagePath(context);
    }

    public static String getCommentPicCachePath(Context context) {
        return getTempImagePath(context);
    }

    public static String getCompressedImagePath(Context context) {
        return getTempImagePath(context);
    }

    /** The folder the share dialogs save their composed pictures in. */
    public static String getShareImageDir(Context context) {
        return dir(cacheRoot(context), "share").getAbsolutePath();
    }

    /** The share picture saved for key (an image URL or a match id) by saveBitmap. */
    public static String getShareImagePath(Context context, String key) {
        // The name is the lowercase MD5 hex of key, so any URL becomes a 32-character file name.
        // Saving the same key again lands on the same file.
        return new File(getShareImageDir(context), HashUtils.hashKey(key)).getAbsolutePath();
    }

    /** The folder downloads are written to, with a trailing separator. */
    public static String getDownloadDir(Context context) {
        File base = context.getExternalFilesDir(null);
        // The trailing separator lets callers append a file name directly.
        return dir(base != null ? base : context.getFilesDir(), "download").getAbsolutePath() + File.separator;
    }

    /** The file's text, or null when it cannot be read. */
    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The loop stops when read returns -1 at the end of the file. All bytes are collected
            // before decoding, so a UTF-8 character split across two 8 KB chunks is still decoded
            // whole.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), UTF8);
        } catch (IOException e) {
            LogUtils.e("FileUtils", "readFile " + file, e);
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean writeFile(File file, String text) {
        // Null text gives false without touching the file.
        return text != null && writeFile(text.getBytes(UTF8), file.getAbsolutePath());
    }

    /** Writes the bytes to path, making its folder; false when that fails. */
    public static boolean writeFile(byte[] data, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            // An existing file at path is replaced, not appended to.
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            LogUtils.e("FileUtils", "writeFile " + path, e);
            return false;
        } finally {
            close(out);
        }
    }

    /** Saves the bitmap as a PNG named name in dir. */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect. The whole image is
        // compressed in memory before it is written.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return writeFile(out.toByteArray(), new File(dir, name).getAbsolutePath());
    }

    public static boolean copyFile(String from, String to) {
        File src = new File(from);
        if (!src.isFile()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        // Unlike writeFile, the destination's folder is not created here. A missing folder makes
        // FileOutputStream throw, and the method then returns false.
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("FileUtils", "copyFile " + from, e);
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /** Deletes the file, or the folder with everything in it. */
    public static boolean deleteDir(String path) {
        return path != null && delete(new File(path));
    }

    public static boolean deleteFile(String path) {
        return deleteDir(path);
    }

    private static boolean delete(File file) {
        // listFiles is null for a plain file, so recursion stops there. Children are deleted first
        // because File.delete fails on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Only the top deletion decides the result; if a child could not be deleted, the folder
        // stays and this returns false.
        return file.delete();
    }

    /** Size of a file or folder: sizeType 1 bytes, 2 KB, 3 MB, 4 GB, rounded to two decimals. */
    public static double getFileOrFilesSize(String path, int sizeType) {
        // A path that does not exist has length 0, so it measures 0.
        long size = path == null ? 0 : sizeOf(new File(path));
        double value;
        switch (sizeType) {
            case 2:
                value = size / 1024d;
                break;
            case 3:
                value = size / 1048576d;
                break;
            case 4:
                value = size / 1073741824d;
                break;
            default:
                value = size;
        }
        // 1536 bytes with sizeType 2 gives 1.5. Any sizeType other than 2, 3 or 4 leaves the value
        // in bytes.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            // An empty folder lists an empty array, not null, so it counts as 0 rather than as its
            // own length.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /** "512B", "1.5K", "2.25M" or "1.1G". */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"K", "M", "G"};
        double value = bytes;
        int unit = -1;
        // The divisions stop at G, so 5 TB prints as "5120G". 2359296 bytes divides to 2304 and
        // then 2.25, giving "2.25M".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // stripTrailingZeros turns 10.00 into 1E+1; toPlainString prints it back as "10".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString()
                + units[unit];
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing left to do with a stream that will not close
            }
        }
    }
}
