// Stand-in for the native player core's MediaVideoInfo: the size and aspect of a video stream.
package com.lorririx.smart.utils;

public class MediaVideoInfo {

    private int width;
    private int height;
    private int aspect;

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

    public int getAspect() {
        return aspect;
    }
}
