/*
 * Maps ad resource URLs to files in the per-type cache directories named by AdManager, and manages
 * those files. isCached, getCachePath and getImageUri all pick the directory from the ad type in
 * the same way. They also name the file from the URL's hash and its tail extension, so a file
 * written at getCachePath is the one isCached later finds. deleteExpiredFiles prunes a directory
 * down to its newest files, and copyFile fetches a resource through Glide and copies it to a given
 * path.
 */
package com.pelrorex.baofeng.ads;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.pelrorex.baofeng.App;
import com.lorririx.durian.common.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public final class AdFileUtils {

    /**
     * Type 2 picks the info stream directory, type 3 the pre-video one, and any other value the
     * opening screen one; getCachePath repeats this mapping, and the two must agree.
     */
    public static boolean isCached(int adType, String resUrl) {
        String parentDir = AdManager.openingScreenDir;
        switch (adType) {
            case 2:
                parentDir = AdManager.infoStreamDir;
                break;
            case 3:
                parentDir = AdManager.preVideoDir;
                break;
        }
        File cacheFile = new File(parentDir, getCacheFileName(resUrl));
        if (cacheFile.exists()) {
            return true;
        }
        return false;
    }

    public static String getCacheFileName(String resUrl) {
        // URLs with equal hashCodes share one cache file; with no extension the name is just the
        // hash, which may be negative, such as "-42".
        if (TextUtils.isEmpty(getFileExtension(resUrl))) {
            return "" + resUrl.hashCode();
        }
        return resUrl.hashCode() + "." + getFileExtension(resUrl);
    }

    /**
     * The cached file of the resource as a file:// uri once downloaded, otherwise the url itself.
     */
    public static String getImageUri(int adType, String resUrl) {
        // Null or empty URLs come back unchanged, before isCached would call hashCode on them.
        if (TextUtils.isEmpty(resUrl)) {
            return resUrl;
        }
        return isCached(adType, resUrl) ? "file://" + getCachePath(adType, resUrl) : resUrl;
    }

    public static String getCachePath(int adType, String resUrl) {
        String parentDir = AdManager.openingScreenDir;
        switch (adType) {
            case 2:
                parentDir = AdManager.infoStreamDir;
                break;
            case 3:
                parentDir = AdManager.preVideoDir;
                break;
        }
        return parentDir + File.separator + getCacheFileName(resUrl);
    }

    // Only the last five characters of longer urls are searched for the extension
    private static String getFileExtension(String url) {
        // For a URL ending in "a.jpg" the tail is "a.jpg", the dot is at index 1 and "jpg" is
        // returned; a dot at index 0 of the tail yields "".
        int length = url.length();
        if (length > 6) {
            url = url.substring(length - 5);
        }
        int index = url.lastIndexOf(".");
        if (index > 0) {
            return url.substring(index + 1);
        }
        return "";
    }

    // Keeps the newest keepNum files and deletes the older ones
    public static void deleteExpiredFiles(String parentDirPath, int keepNum) {
        if (keepNum <= 0 || parentDirPath == null) {
            return;
        }
        File parentDir = new File(parentDirPath);
        if (!parentDir.exists() || !parentDir.isDirectory()) {
            return;
        }
        File[] files = parentDir.listFiles();
        if (files == null || files.length <= keepNum) {
            return;
        }
        // After this sort by last-modified time the oldest files come first.
        Arrays.sort(files, new Comparator<File>() {
            public final int compare(File first, File second) {
                long diff = first.lastModified() - second.lastModified();
                if (diff > 0) {
                    return 1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }

            public final boolean equals(Object other) {
                return true;
            }
        });

        // With 25 files and keepNum 20 the loop deletes the 5 oldest; a failed delete is ignored.
        for (int i = 0; i < files.length - keepNum; i++) {
            LogUtils.log("advertisement", "delete expired file -->" + files[i].getName());
            files[i].delete();
        }
    }

    public static boolean copyFile(String srcPath, String descPath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // get() blocks until the download finishes, so call this off the main thread; any
            // failure returns false rather than throwing.
            File imgFile = Glide.with(App.getContext()).load(srcPath).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            if (imgFile == null || !imgFile.exists()) {
                return false;
            }
            File desFile = new File(descPath);
            inputStream = new FileInputStream(imgFile);
            outputStream = new FileOutputStream(desFile);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the copy.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
