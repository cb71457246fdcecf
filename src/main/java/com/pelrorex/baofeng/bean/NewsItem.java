/*
 * Adds article data to the BaseItem fields, from text and address to a large picture, a gallery of
 * GifItem entries and linked column, subject and author objects. Every field has a getter and a
 * setter, and a short constructor builds a minimal item without parsing.
 */
package com.pelrorex.baofeng.bean;

import com.google.gson.annotations.SerializedName;
import com.lorririx.durian.common.domain.AuthorItem;
import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.SalivaItem;
import java.io.Serializable;
import java.util.List;

/**
 * A news article of a feed ("type":"news"), filled by JsonItemParser.parseNewsItem.
 */
public class NewsItem extends BaseItem implements Serializable {
    private String url;
    private String subtitle;
    private String origin;
    private String site;
    /**
     * Maps the JSON key large_image to this field when Gson reads or writes it; the other fields
     * keep their own names as keys.
     */
    @SerializedName("large_image")
    private String largeImage;
    private ColumnItem column;
    private SalivaItem subject;
    /**
     * Each entry is a GifItem, so every gallery picture can scale its still image through
     * getGifImage.
     */
    private List<GifItem> images;
    private AuthorItem author;

    public NewsItem() {
    }

    /**
     * Fills id, type, title and image through the BaseItem setters and sets the large picture
     * directly; all other fields stay null.
     */
    public NewsItem(long id, String type, String title, String image, String largeImage) {
        setId(id);
        setType(type);
        setTitle(title);
        setImage(image);
        this.largeImage = largeImage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getLargeImage() {
        return largeImage;
    }

    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }

    public ColumnItem getColumn() {
        return column;
    }

    public void setColumn(ColumnItem column) {
        this.column = column;
    }

    public SalivaItem getSubject() {
        return subject;
    }

    public void setSubject(SalivaItem subject) {
        this.subject = subject;
    }

    public List<GifItem> getImages() {
        return images;
    }

    public void setImages(List<GifItem> images) {
        this.images = images;
    }

    public AuthorItem getAuthor() {
        return author;
    }

    public void setAuthor(AuthorItem author) {
        this.author = author;
    }
}
