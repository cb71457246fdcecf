/*
 * Gives DisplayImageOptions on top of one ImageLoader that is started on demand. build first calls
 * ensureInit, which configures the loader once with three threads and one cached size per image.
 * It then returns options with memory and disk caching, EXIF orientation and RGB_565 bitmaps.
 */
package com.lorririx.durian.common.log;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelrorex.baofeng.App;

/**
 * Display options of the image library (Universal Image Loader), which it also starts on first
 * use: pictures are cached in memory and on disk, and a placeholder shows while loading, for an
 * empty address and on failure.
 */
public final class ImageOptionsUtil {
    private ImageOptionsUtil() {
    }

    /** Starts the image library with the default configuration if nothing has yet. */
    public static synchronized void ensureInit(Context context) {
        // Uses the application context so the loader holds no activity. With a null context it
        // falls back to App.getContext(), and if that is null as well, nothing is started.
        Context app = context != null ? context.getApplicationContext() : App.getContext();
        // Together with synchronized, this check means a later caller leaves the first
        // configuration in place.
        if (!ImageLoader.getInstance().isInited() && app != null) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app)
                    .threadPoolSize(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .build());
        }
    }

    /** Options with defRes as the placeholder (none for 0). */
    public static DisplayImageOptions build(int defRes) {
        ensureInit(null);
        // RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory and drops
        // alpha.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        if (defRes != 0) {
            builder.showImageOnLoading(defRes).showImageForEmptyUri(defRes).showImageOnFail(defRes);
        }
        return builder.build();
    }

    public static DisplayImageOptions defaultOptions() {
        return build(0);
    }
}
