/*
 * Static yes/no checks used to choose a decoder, based on the API level, core count and RAM, CPU
 * ABI, and the path's scheme or extension. isSupportSysDecode combines the API check, the item's
 * own flag and its path.
 */
package com.lorririx.smart.play.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.lorririx.durian.common.domain.FileListItem;

import java.util.Locale;

/**
 * Device and source checks the storm players use to pick a decoder.
 */
public final class PlayCheckUtil {

    private PlayCheckUtil() {
    }

    /**
     * Whether the system (hardware) decoder can play on this device: from Android 4.1 the
     * MediaCodec path is used.
     */
    public static boolean isSupportLeftEye(Context context) {
        // Depends only on the API level.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * A device with at least 4 cores and 1.5 GB of memory counts as high end; on these the
     * player switches decoder before it tries another format or site.
     */
    public static boolean isHighDevice(Context context) {
        int cores = Runtime.getRuntime().availableProcessors();
        long totalMem = 0;
        // Total memory is read only from API 16 on, because MemoryInfo.totalMem first appears
        // there. Below that, or with a null context, totalMem stays 0 and the device is never high
        // end.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                totalMem = info.totalMem;
            }
        }
        // 1536 MiB is 1,610,612,736 bytes. For example, 8 cores with exactly that much memory
        // passes, while 4 cores with 1 GiB fails.
        return cores >= 4 && totalMem >= 1536L * 1024 * 1024;
    }

    /** Whether the CPU runs ARMv7 (with or without NEON) or a newer ABI. */
    public static boolean isV7OrV7neon(Context context) {
        // A null ABI becomes "", which matches no prefix. Locale.US keeps the lowercasing
        // independent of the device language.
        String abi = Build.CPU_ABI == null ? "" : Build.CPU_ABI.toLowerCase(Locale.US);
        return abi.startsWith("armeabi-v7") || abi.startsWith("arm64") || abi.startsWith("x86");
    }

    /** A network source: http(s), rtsp, rtmp or mms, as opposed to a local file. */
    public static boolean isOnlineVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String p = path.toLowerCase(Locale.US);
        return p.startsWith("http://") || p.startsWith("https://") || p.startsWith("rtsp://")
                || p.startsWith("rtmp://") || p.startsWith("mms://");
    }

    /**
     * The item may use the system decoder when it says so itself, or when it is an online mp4 /
     * m3u8 source and the device has the decoder.
     */
    public static boolean isSupportSysDecode(Context context, FileListItem item) {
        if (item == null || !isSupportLeftEye(context)) {
            return false;
        }
        if (item.IsSupportSysDecode()) {
            return true;
        }
        String path = item.getPath() == null ? "" : item.getPath().toLowerCase(Locale.US);
        // This is a substring test, so ".mp4" anywhere in the path counts, including inside a
        // query string.
        return path.contains(".mp4") || path.contains(".m3u8");
    }
}
