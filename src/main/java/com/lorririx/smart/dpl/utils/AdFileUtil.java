/*
 * Maps an ad URL to a file under a fixed external-storage directory, named by the URL's hash code
 * plus its extension, and checks whether that file exists.
 */
package com.lorririx.smart.dpl.utils;

import android.os.Environment;

import java.io.File;

public class AdFileUtil {
    /**
     * True only when Environment reports the external storage state as mounted; removed, unmounted
     * or read-only states all give false.
     */
    public static boolean isSdcardExsit() {
        return "mounted".equals(Environment.getExternalStorageState());
    }
    
    public static String getAdImgExternalStorageCacheDir() {
        return Environment.getExternalStorageDirectory().getPath() + "/baofeng/download/middle_ad/";
    }
    
    public static boolean exists(String url) {
        File dir = new File(getAdImgExternalStorageCacheDir());
        
        String fileName = getFileName(url);
        File file = new File(dir, fileName);
        return file.exists();
    }
    
    /**
     * The name is the signed String.hashCode of the whole URL, a dot, then getPostfix, so a
     * negative hash keeps its minus sign. A URL with no extension gives "<hash>." with a trailing
     * dot. Two URLs with equal hashes and extensions share one file.
     */
    public static String getFileName(String url) {
        int hashCode = url.hashCode();
        String postfix = getPostfix(url);
        return hashCode + "." + postfix;
    }
    
    public static String getFilePath(String url) {
        
        return getAdImgExternalStorageCacheDir() + getFileName(url);
        
    }
    
    /**
     * 以URL获取文件名后缀,如果不存在返回""
     */
    public static String getPostfix(String url) {
        String retText = "";
        int pre = url.lastIndexOf(".");
        // pre > 0 rejects both a missing dot (-1) and a dot at index 0.
        if (pre > 0) {
            retText = url.substring(pre + 1);
        }
        return retText;
    }
}
