/*
 * Sizes Glide's in-memory resource cache and bitmap pool from the runtime heap limit when Glide
 * builds, and adds no components of its own.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class MyGlideModule implements GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // An eighth of the maximum heap, used for both caches
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int memoryCacheSize = maxMemory / 8;
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        // The pool gets its own budget of the same size, so with a 256 MB heap limit each cache
        // gets 32 MB and the two together may hold a quarter of the heap.
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // The default components stay.
    }

}
