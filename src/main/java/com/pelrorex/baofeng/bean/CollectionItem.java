/*
 * Adds a large image address to the shared item fields; Gson reads it from the large_image key,
 * and Serializable lets the whole item travel in an Intent.
 */
package com.pelrorex.baofeng.bean;

import com.google.gson.annotations.SerializedName;
import com.lorririx.durian.common.domain.BaseItem;
import java.io.Serializable;

/**
 * A video collection (album) of a feed ("type":"collection").
 */
public class CollectionItem extends BaseItem implements Serializable {
    @SerializedName("large_image")
    private String largeImage;

    public String getLargeImage() {
        return largeImage;
    }

    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }
}
