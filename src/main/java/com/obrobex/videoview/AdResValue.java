/*
 * Carries one creative as plain getters and setters, plus three derived checks. The style string
 * decides both whether the creative is full screen and which cache folder from Config its video
 * belongs in. getCacheFile joins that folder with fileName plus ".mp4", and hasCache checks that
 * this file exists. AdVideoView reads the creative to choose between the cached file and videoUrl,
 * and to find the tracking and click urls. Being Serializable, it can travel in Intent extras.
 */
package com.obrobex.videoview;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One creative from the ad server: texts, click target, media urls, tracking urls and the name of
 * its cached video file. Style "30" is the full-screen (peacock) ad, "40" the in-feed one.
 */
public class AdResValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mainTitle;
    private String subTitle;
    private String showMonitorUrl;
    private String linkUrl;
    private String clickMonitorUrl;
    private String videoUrl;
    private String creative_id;
    /**
     * Base name of the cached video, without the ".mp4" ending; hasCache treats null as no cache.
     */
    private String fileName;
    /**
     * Tracking urls of all three types in one list; AdVideoView treats null as none.
     */
    private ArrayList<AdMonitorValue> adMonitorValues;
    private String background_image;
    private String valid_time;
    /**
     * Compared as text: only "30" is full screen, and any other value, null included, uses the
     * in-feed cache folder.
     */
    private String style;
    private String resource_url;
    private int videoDuration;
    private String bid;
    private String space_id;
    private String gifUrl;
    private String location;

    /**
     * The literal comes first, so a null style gives false instead of throwing.
     */
    public boolean isPeacock() {
        return "30".equals(style);
    }

    /**
     * The creative's video already lies in the cache folder of its style.
     */
    public boolean hasCache() {
        // fileName is checked first because getCacheFile would otherwise build a path ending in
        // "null.mp4".
        return fileName != null && getCacheFile().exists();
    }

    /**
     * Where the creative's video is cached.
     */
    public File getCacheFile() {
        // Example: style "30" with fileName "abc" gives DOWNLOAD_DIRECTORY_NAME_PEACOCK/abc.mp4,
        // and style "40" gives abc.mp4 under DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW.
        String dir = isPeacock() ? Config.DOWNLOAD_DIRECTORY_NAME_PEACOCK : Config.DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW;
        return new File(dir, fileName + ".mp4");
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getShowMonitorUrl() {
        return showMonitorUrl;
    }

    public void setShowMonitorUrl(String showMonitorUrl) {
        this.showMonitorUrl = showMonitorUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getClickMonitorUrl() {
        return clickMonitorUrl;
    }

    public void setClickMonitorUrl(String clickMonitorUrl) {
        this.clickMonitorUrl = clickMonitorUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCreative_id() {
        return creative_id;
    }

    public void setCreative_id(String creative_id) {
        this.creative_id = creative_id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public ArrayList<AdMonitorValue> getAdMonitorValues() {
        return adMonitorValues;
    }

    public void setAdMonitorValues(ArrayList<AdMonitorValue> adMonitorValues) {
        this.adMonitorValues = adMonitorValues;
    }

    public String getBackground_image() {
        return background_image;
    }

    public void setBackground_image(String background_image) {
        this.background_image = background_image;
    }

    public String getValid_time() {
        return valid_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getResource_url() {
        return resource_url;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getSpace_id() {
        return space_id;
    }

    public void setSpace_id(String space_id) {
        this.space_id = space_id;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
