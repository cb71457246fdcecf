/*
 * A pre-roll ad. The constructor fixes adType to 3 and the id to POSITION_ID. The loader builds
 * each answered ad with the request's length, tag, live flag, video id and part copied in.
 */
package com.pelrorex.baofeng.ads.bean;

/**
 * A pre-roll ad before a video. The request carries the video's length, event tag, live flag and
 * id; each ad in the answer carries its video or picture url and its display seconds.
 */
public class PreVideoAdInfo extends AdInfo {
    private static final long serialVersionUID = 1L;
    public static final String POSITION_ID = "PRE_VIDEO_AD_POSITION_ID";

    public String length;
    public String tag;
    public int live;
    public String videoId;
    public AdDTPart adDTPart;
    /** seconds this ad is shown */
    public int stime;
    /** the video url for a video ad, the picture url for an image ad */
    public String video;
    /** 300 the picture is downloaded, 400 it failed */
    public int statusCode;

    public PreVideoAdInfo(String length, String tag, int live, String videoId, AdDTPart adDTPart) {
        // Unlike the other kinds, no id is taken here: every pre-video request and ad uses
        // POSITION_ID.
        super(3, POSITION_ID);
        this.length = length;
        this.tag = tag;
        this.live = live;
        this.videoId = videoId;
        this.adDTPart = adDTPart;
    }
}
