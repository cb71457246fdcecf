/*
 * Loads thumbnail bitmaps by URL through two cache levels: an in-memory LRU sized to an eighth of
 * the heap, and a 10 MB disk LRU in a "thumb" cache folder. loadBitmap checks memory, then disk,
 * and downloads into the disk cache on a miss. It then decodes a scaled-down bitmap from the file
 * and keeps it in memory. One shared instance is created lazily through getInstance.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.bumptech.glide.disklrucache.DiskLruCache;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.lorririx.durian.common.utils.CommonUtils;
import com.lorririx.durian.common.utils.LogUtils;
import com.lorririx.durian.common.utils.StorageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ThumbnailCache {
    private LruCache<String, Bitmap> memoryCache;
    private DiskLruCache diskCache;
    private static final String logTag = ThumbnailCache.class.getSimpleName();
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built cache to
     * other threads.
     */
    private static volatile ThumbnailCache instance;

    private ThumbnailCache() {
        // 内存缓存
        final long maxMemory = Runtime.getRuntime().maxMemory();
        // The budget is in bytes because sizeOf returns each bitmap's byte count; a 256 MB heap
        // limit gives a 32 MB cache.
        final int cacheSize = (int) (maxMemory / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        // 磁盘缓存
        try {
            Context context = App.getContext();
            String diskCacheRoot = null;
            // External cache is preferred when storage is present and the directory exists;
            // otherwise the internal cache directory is used.
            if (StorageUtils.hasExternalStorage() && context.getExternalCacheDir() != null) {
                diskCacheRoot = context.getExternalCacheDir().getPath();
            } else {
                diskCacheRoot = context.getCacheDir().getPath();
            }
            File diskCachePath = new File(diskCacheRoot + File.separator + "thumb");
            if (!diskCachePath.exists()) {
                diskCachePath.mkdirs();
            }
            // One value per key and 10 MB in total. The app version is the cache version, so a new
            // app version starts with an empty disk cache.
            diskCache = DiskLruCache.open(diskCachePath, CommonUtils.getAppVersion(App.getContext()), 1, 10 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static ThumbnailCache getInstance() {
        // double check
        if (instance == null) {
            synchronized (ThumbnailCache.class) {
                if (instance == null) {
                    instance = new ThumbnailCache();
                }
            }
        }
        return instance;
    }

    private Bitmap getCachedBitmap(String url) {
        return memoryCache.get(url);
    }

    /**
     * Returns null for an empty URL. Otherwise it returns a cached, decoded or default bitmap, or
     * null when loading fails and loadDefaultWhenError is false. The target height used for
     * scaling is two thirds of reqWidth.
     */
    public Bitmap loadBitmap(String url, int reqWidth, boolean loadDefaultWhenError) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = getCachedBitmap(url);
        if (bitmap != null) {
            LogUtils.info(logTag, "getImageFromCache");
        } else {
            FileInputStream fileInputStream = null;
            try {
                // Disk entries are keyed by a hash of the URL, while the memory cache uses the URL
                // itself.
                String key = com.lorririx.durian.common.utils.HashUtils.hashKey(url);
                DiskLruCache.Value snapShot = diskCache.get(key);
                if (snapShot == null) {
                    // edit returns null while the entry is already being edited; then nothing is
                    // downloaded here and the second get decides.
                    DiskLruCache.Editor editor = diskCache.edit(key);
                    if (editor != null) {
                        OutputStream outputStream = new FileOutputStream(editor.getFile(0));
                        if (downloadToStream(url, outputStream)) {
                            // Commit publishes the file only after a complete download; abort
                            // discards a partial one.
                            editor.commit();
                        } else {
                            editor.abort();
                        }
                    }
                    // Read again so a freshly committed entry becomes the snapshot; after a failed
                    // download it stays null.
                    snapShot = diskCache.get(key);
                }
                FileDescriptor fileDescriptor = null;
                if (snapShot != null) {
                    fileInputStream = new FileInputStream(snapShot.getFile(0));
                    fileDescriptor = fileInputStream.getFD();
                }
                if (fileDescriptor != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the dimensions, so no pixels are allocated.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                    int inSampleSize = 1;
                    // With reqWidth 300: a 1200x800 landscape image gives 1200/300 = 4, a 600x900
                    // portrait against reqHeight 200 gives 900/200 = 4, and a square image keeps
                    // 1.
                    int reqHeight = reqWidth * 2 / 3;
                    if (options.outWidth > options.outHeight && options.outWidth > reqWidth) {
                        inSampleSize = options.outWidth / reqWidth;
                    } else if (options.outWidth < options.outHeight && options.outHeight > reqHeight) {
                        inSampleSize = options.outHeight / reqHeight;
                    }
                    if (inSampleSize <= 0) {
                        inSampleSize = 1;
                    }
                    LogUtils.info(logTag, "inSampleSize-->" + inSampleSize);
                    options.inSampleSize = inSampleSize;
                    options.inJustDecodeBounds = false;
                    // The second pass decodes pixels from the same descriptor using the chosen
                    // factor.
                    bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                }
                // A failed decode or a missing file falls back to the bundled default image only
                // when the caller asks for it.
                if (bitmap == null && loadDefaultWhenError) {
                    bitmap = BitmapFactory.decodeResource(App.getContext().getResources(),
                            R.drawable.bg_default_video_common_small);
                }
                // Stores only when nothing is already kept for the URL, so an existing entry is
                // not replaced; default images are stored too.
                if (bitmap != null && getCachedBitmap(url) == null) {
                    memoryCache.put(url, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception yields the default image or null, depending on
                // loadDefaultWhenError.
                if (loadDefaultWhenError) {
                    bitmap = BitmapFactory.decodeResource(App.getContext().getResources(),
                            R.drawable.bg_default_video_common_small);
                } else {
                    bitmap = null;
                }
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Copies the HTTP response body byte by byte into the given stream through 8 KB buffers.
     * Returns true only when the whole body was read. Closing out also closes the caller's stream.
     */
    private static boolean downloadToStream(String urlString, OutputStream outputStream) {
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), 8192);
            out = new BufferedOutputStream(outputStream, 8192);
            int b;
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            return true;
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
