/*
 * Adds a brief, remarks and a large picture to the BaseItem fields, with getters and setters only.
 */
package com.pelrorex.baofeng.bean;

import com.google.gson.annotations.SerializedName;
import com.lorririx.durian.common.domain.BaseItem;
import java.io.Serializable;

/**
 * A special topic page ("type":"special").
 */
public class SpecialTopicItem extends BaseItem implements Serializable {
    private String brief;
    private String remarks;
    /**
     * Gson maps the key large_image to this field, the same key NewsItem uses for its large
     * picture.
     */
    @SerializedName("large_image")
    private String largeImage;

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getLargeImage() {
        return largeImage;
    }

    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }
}
