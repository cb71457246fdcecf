/*
 * Mutable pair of pixel dimensions with void setters; both values are 0 until set.
 */
package com.lorririx.durian.common.log;

/** A width and height in pixels, filled by DensityUtils.getSize. */
public class ScreenSize {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
