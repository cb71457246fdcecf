/*
 * Adds one setting to a Glide request and returns the builder, so callers can keep chaining before
 * loading into a view.
 */
package com.obrobex.videoview;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * How the ad views load a creative: the source is kept in the disk cache, so a GIF keeps its
 * frames.
 */
class GlideRequestOptions {

    <T> DrawableRequestBuilder<T> apply(DrawableTypeRequest<T> request) {
        return request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
    }
}
