/*
 * Callback for ImageLoader.loadBitmap, called once per finished load with the bitmap or null.
 */
package com.lorririx.durian.common.utils.imageloader.callback;

import android.graphics.Bitmap;

/** Gets the loaded bitmap, or null when it could not be loaded. */
public interface BitmapLoadListener {
    void onLoadComplete(Bitmap bitmap);
}
