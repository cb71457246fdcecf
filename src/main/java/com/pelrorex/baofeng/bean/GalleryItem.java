/*
 * Extends the shared item fields with the gallery's pictures, brief, origin, picture count and
 * times. Gson fills eventId, createTm and largeImage through SerializedName. The getters and
 * setters only read and write fields, so images and nimages are stored apart and nothing keeps
 * them in step.
 */
package com.pelrorex.baofeng.bean;

import com.google.gson.annotations.SerializedName;
import com.lorririx.durian.common.domain.BaseItem;
import java.io.Serializable;
import java.util.List;

/**
 * A picture gallery ("type":"gallery"), filled by JsonItemParser.parseGalleryItem.
 */
public class GalleryItem extends BaseItem implements Serializable {
    /**
     * A list of GifItem entries, null until set or deserialized.
     */
    private List<GifItem> images;
    private String brief;
    @SerializedName("event_id")
    private long eventId;
    private String origin;
    private int nimages;
    /**
     * The JSON key is created_at, but the getter and setter are named CreateTm; the number is
     * stored as the reply sends it.
     */
    @SerializedName("created_at")
    private long createTm;
    @SerializedName("large_image")
    private String largeImage;

    public List<GifItem> getImages() {
        return images;
    }

    public void setImages(List<GifItem> images) {
        this.images = images;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getNimages() {
        return nimages;
    }

    public void setNimages(int nimages) {
        this.nimages = nimages;
    }

    public long getCreateTm() {
        return createTm;
    }

    public void setCreateTm(long createTm) {
        this.createTm = createTm;
    }

    public String getLargeImage() {
        return largeImage;
    }

    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }
}
