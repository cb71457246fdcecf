/*
 * Read-only holder of one small-image address, taken from the image_small key.
 */
package com.pelrorex.baofeng.bean;

/**
 * A poster of the discovery page.
 */
public class FindPosterItem {
    private String image_small;

    public String getImage_small() {
        return image_small;
    }
}
