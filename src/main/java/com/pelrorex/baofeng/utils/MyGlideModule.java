package com.pelrorex.baofeng.utils;

import com.bumptech.glide.e.a_2;
import com.bumptech.glide.j;
import com.bumptech.glide.load.engine.a.f;
import com.bumptech.glide.load.engine.b.g;

public class MyGlideModule implements a_2 {
    @Override
    public final void a(j builder) {
        // An eighth of the maximum heap, used for both caches
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // For example, a 256 MB heap gives each cache 32 MB, so together they take a quarter.
        int memoryCacheSize = maxMemory / 8;
        builder.a(new g(memoryCacheSize));
        builder.a(new f(memoryCacheSize));
    }

}
