/*
 * A Gson-filled list entry whose id arrives as a string. toVideoItem turns it into the player's
 * video object, carrying title, site, image, play url, play code and parent across.
 */
package com.pelrorex.baofeng.bean;

import com.google.gson.annotations.SerializedName;
import com.lorririx.durian.common.domain.VideoItem;

import java.io.Serializable;

/**
 * A news or video entry of a match's news list (Gson). key pages the list; a video entry carries
 * its play url or play code.
 */
public class DynamicItem implements Serializable {

    private String id;
    private String type;
    private String title;
    private String image;
    private String key;
    private String parent;
    private String site;
    @SerializedName("play_url")
    private String playUrl;
    @SerializedName("play_code")
    private String playCode;
    @SerializedName("publish_tm")
    private long publishTm;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getKey() {
        return key;
    }

    public String getParent() {
        return parent;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getPlayCode() {
        return playCode;
    }

    public long getPublishTm() {
        return publishTm;
    }

    /** The entry as a video the player can open. */
    public VideoItem toVideoItem() {
        long videoId;
        try {
            videoId = Long.parseLong(id);
        } catch (NumberFormatException e) {
            videoId = 0;
        }
        // The last argument is always 0 here; key, type and publishTm are not carried into the
        // video.
        VideoItem video = VideoItem.buildVideoItem(title, site, videoId, image, playUrl, playCode, 0);
        video.setParent(parent);
        return video;
    }
}
