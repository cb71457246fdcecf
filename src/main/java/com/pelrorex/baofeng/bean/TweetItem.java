/*
 * Serializable model of a short post that extends BaseItem with text, source site, location,
 * author, attachments and layout data for a single picture. The class only stores values through
 * getters and setters and holds no logic. The nested beans are Serializable as well, so the
 * attachments and the size record serialize together with the tweet. lastIndex records how far
 * TweetParser has read through the text.
 */
package com.pelrorex.baofeng.bean;

import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.domain.User;
import com.lorririx.durian.common.domain.VideoItem;

import java.io.Serializable;
import java.util.List;

/**
 * A short post ("type":"tweet") of a user: text, the site it came from, a place, and attached
 * pictures or a video. The list holders keep the measured size of a long picture here.
 */
public class TweetItem extends BaseItem implements Serializable {

    /**
     * Read through getSiteUrl, while the setter is named setSite; both touch this one field.
     */
    private String site;
    private String text;
    private String geo;
    private User user;
    private Attachments attachments;
    /**
     * Null until set, so readers must check it before reading the stored width, height or flags.
     */
    private BigImageParamBean bigImageParamBean;
    /** End of the last markup span TweetParser has handled in the text. */
    private int lastIndex;

    public String getSiteUrl() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getGeo() {
        return geo;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Attachments getAttachments() {
        return attachments;
    }

    public void setAttachments(Attachments attachments) {
        this.attachments = attachments;
    }

    public BigImageParamBean getBigImageParamBean() {
        return bigImageParamBean;
    }

    public void setBigImageParamBean(BigImageParamBean bigImageParamBean) {
        this.bigImageParamBean = bigImageParamBean;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    /**
     * Starts at 0, the beginning of the text, before any span has been handled.
     */
    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    /** The pictures or the video attached to a tweet. */
    public static class Attachments implements Serializable {
        /**
         * Both the picture list and the video may be null. Nothing in this class enforces that
         * only one of them is set.
         */
        private List<GifItem> images;
        private VideoItem videoItem;

        public List<GifItem> getImages() {
            return images;
        }

        public void setImages(List<GifItem> images) {
            this.images = images;
        }

        public VideoItem getVideoItem() {
            return videoItem;
        }

        public void setVideoItem(VideoItem videoItem) {
            this.videoItem = videoItem;
        }
    }

    /** Measured size of a single picture, and whether it is a long picture shown expanded. */
    public static class BigImageParamBean implements Serializable {
        /**
         * Both dimensions stay 0 until a setter stores a measured value.
         */
        private int imageWidth;
        private int imageHeight;
        /**
         * Both flags start false. bigImageShow is stored independently of bigImage, so it can be
         * true even when bigImage is false.
         */
        private boolean bigImage;
        private boolean bigImageShow;

        public int getImageWidth() {
            return imageWidth;
        }

        public void setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
        }

        public int getImageHeight() {
            return imageHeight;
        }

        public void setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
        }

        public boolean isBigImage() {
            return bigImage;
        }

        public void setBigImage(boolean bigImage) {
            this.bigImage = bigImage;
        }

        public boolean isBigImageShow() {
            return bigImageShow;
        }

        public void setBigImageShow(boolean bigImageShow) {
            this.bigImageShow = bigImageShow;
        }
    }
}
