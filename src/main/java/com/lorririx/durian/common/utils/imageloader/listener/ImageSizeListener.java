/*
 * Receives a loaded picture's pixel size from ImageLoader.displayImage and loadImageSize, which
 * call all three methods with the same numbers.
 */
package com.lorririx.durian.common.utils.imageloader.listener;

/**
 * Hears the size in pixels of a picture once it is loaded. Callers implement the method they use;
 * the loader calls each.
 */
public interface ImageSizeListener {
    default void onSizeReady(int width, int height) {
    }

    default void onImageSize(int width, int height) {
    }

    default void onLoaded(int width, int height) {
    }
}
