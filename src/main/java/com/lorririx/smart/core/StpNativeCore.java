/*
 * Loads the stpinit native library in a static initializer. initialize() then maps a CPU type name
 * to a bit flag, copies the raw resource libstp into the compressed-library directory, and passes
 * that file, the directory and the flag to native InitNativeLibs. The copy is deleted afterwards.
 * Success needs a return of 0 and an existing directory. isInitialized also stores the package
 * name that getStormPackage returns, so that stays null until it runs.
 */
package com.lorririx.smart.core;

import android.content.Context;
import android.util.Log;

import com.lorririx.browser.player.R;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.smart.play.utils.LibraryUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class StpNativeCore {
	
    private static final String TAG = "StpNativeCore";
    private static String stormPackag;
    private static String stormPackagePath;
    private static String cpuType = null;
    
    public static String getStormPackage(){
    	return stormPackag;
    }
    
    /**
     * Single-bit values passed to InitNativeLibs as stp_native_type, and initialize picks exactly
     * one.
     */
    private static final int STP_NATIVE_LIBS_NONE = 0x0000;
    private static final int STP_NATIVE_LIBS_ARMV5 = 0x0001;
    private static final int STP_NATIVE_LIBS_ARMV6 = 0x0002;
    private static final int STP_NATIVE_LIBS_ARMV7A = 0x0004;
    private static final int STP_NATIVE_LIBS_NEON = 0x0008;
    
    public final static String CPU_ARMV5 = "arm_v5";
    public final static String CPU_ARMV6 = "arm_v6";
    public final static String CPU_ARMV7 = "arm_v7";
    public final static String CPU_ARMV7_NEON = "arm_v7_neon";
    
    /**
     * Set by initialize before extractLibs reads it.
     */
    private static int stromCpuType;

    private static final String[] LIBS_SCANNER = {
            "libbaofengmediascan.so"
    };

    private static Object sLock = new Object();
    private static StpNativeCore sStpNativeCore = null;
    
    static {
        // Runs once at class initialization, so the singleton exists and has tried to load stpinit
        // before any static method runs.
        synchronized (sLock) {
            if (sStpNativeCore == null) {
                sStpNativeCore = new StpNativeCore();
            }
            sStpNativeCore.loadLibrary();
        }
    }

    private boolean isLoadingSuccessLoadLibrary = false;

    public boolean isLoadingSuccessLoadLibrary() {
        return isLoadingSuccessLoadLibrary;
    }

    public void loadLibrary() {
        // A failed load leaves the flag false, so a later call tries again.
        if (!isLoadingSuccessLoadLibrary) {
            // 加载本地库
            try {
                System.loadLibrary("stpinit");
                isLoadingSuccessLoadLibrary = true;
            } catch (UnsatisfiedLinkError e) {
                isLoadingSuccessLoadLibrary = false;
                e.printStackTrace();
            }

        }
    }
    public static boolean initialize(Context context, String vtype) {
    	if (CPU_ARMV7_NEON.equals(vtype)) {
    		stromCpuType = STP_NATIVE_LIBS_NEON;
		} else if (CPU_ARMV7.equals(vtype)) {
			stromCpuType = STP_NATIVE_LIBS_ARMV7A;
		} else if (CPU_ARMV6.equals(vtype)) {
			stromCpuType = STP_NATIVE_LIBS_ARMV6;
		} else if (CPU_ARMV5.equals(vtype)) {
			stromCpuType = STP_NATIVE_LIBS_ARMV5;
		} else {
			// equals is called on the constants, so a null or unknown vtype also falls back to
			// NEON.
			stromCpuType = STP_NATIVE_LIBS_NEON; // other unknown type
		}
        return extractLibs(context, R.raw.libstp);
    }
    
    public native String GetNativeVersion();

    private static boolean extractLibs(Context context, int resId) {
        long startExtract = System.currentTimeMillis();
        String libFilePath = copyCompressedLib(context, resId, "libstp.so");
        // A null path means the copy threw, and nothing reaches native code.
        if (libFilePath == null) {
            return false;
        }
        LogUtils.log(TAG, "copyCompressedLib time: " + (System.currentTimeMillis() - startExtract) / 1000.0 + ":"
                + libFilePath);
        int result = -1;
        // If stpinit never loaded, the native call is skipped and result stays -1.
        result = sStpNativeCore.isLoadingSuccessLoadLibrary() ? StpNativeCore.InitNativeLibs(libFilePath,
                LibraryUtils.getCompressLibPath(context), stromCpuType) : -1;

        File tmpFile = new File(libFilePath);
        // The temporary copy is removed whether or not initialization succeeded.
        tmpFile.delete();

        return result == 0 && isInitialized(context);
    }

    private static native int InitNativeLibs(String libStp, String targetDir, int stp_native_type);

    public static boolean isInitialized(Context context) {
    	stormPackag = context.getPackageName(); // 获取包名
		String scanSoPath = LibraryUtils.getCompressLibPath(context);
		// 目录不存在，认为没有初始化，这个目录是全路径名称后加上/
        File f = new File(scanSoPath);
        // A plain file at this path counts as not initialized.
        return f.exists() && f.isDirectory();
    }

    /**
     * Returns the full path of the written copy, or null on any exception. The path is the
     * directory string plus libName, so it relies on the trailing slash.
     */
    private static String copyCompressedLib(Context context, int resId, String libName) {
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        InputStream is = null;

        try {
            byte[] buffer = new byte[1024]; // 缓冲区
            // 包含路径的压缩包文件名称
            String compressedFileName = LibraryUtils.getCompressLibPath(context) + libName;
            // 预清理
            File dir = new File(LibraryUtils.getCompressLibPath(context));
            // 判断dir是目录还是文件，
            if (dir.exists() && !dir.isDirectory()) {
                // A file sitting at the directory path is removed so mkdirs can create the
                // directory.
                dir.delete();
            }
            // 目录不存在创建
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 判断上面压缩包是文件，还是目录
            File file = new File(compressedFileName);
            if (file.exists() && !file.isFile()) {
                // A directory at the file path is removed the same way, though File.delete only
                // removes empty directories.
                file.delete();
            }
            // 创建压缩包存储空间
            if (!file.exists()) {
                file.createNewFile();
            }
            is = context.getResources().openRawResource(resId);
            bis = new BufferedInputStream(is); // 读入缓冲流

            // FileOutputStream truncates the file, so an older copy is overwritten.
            fos = new FileOutputStream(compressedFileName); // 写到目的地

            int len = 0;
            // 写数据
            while ((len = bis.read(buffer)) != -1) {
                // Writes only the bytes read, in chunks of up to 1024, until read returns -1.
                fos.write(buffer, 0, len);
            }
            // finally still closes all three streams, and close failures are only logged, so this
            // path is still returned.
            return compressedFileName;
        } catch (Exception e) {
            return null;
        } finally {
            // 关闭
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable t1) {
                    Log.w(TAG, "fail to close", t1);
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (Throwable t1) {
                    Log.w(TAG, "fail to close", t1);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable t1) {
                    Log.w(TAG, "fail to close", t1);
                }
            }
        }
    }

}
