/*
 * Holds the parameters of one playback statistics event: where it was started from (channel, page,
 * group), what was played and how (status, site, mode, playtime, type, content id, resource type),
 * and details such as the retry flag, full-screen time, error code, definition and stream id.
 * Values arrive through setters, several of which write the same private field under another name,
 * and are read back through getters. markStartTime stamps the object with the current clock, and
 * because startTime is not transient it is serialized along with the other fields.
 */
package com.dorvilin.statistics;

import java.io.Serializable;

public class DTPlayParaItem implements Serializable {

    private String channel;
    private String page;
    private String groupId;
    //playback information {status site mode playtime type contentid resType}
    private int status;
    private String site;
    /**
     * mode and definition start at 1 and resType at "ordinaryvideo" until a setter replaces them.
     */
    private int mode = 1;
    private int playtime;
    private String type;
    private String contentid;
    private String contenttype;
    private String resType = "ordinaryvideo";
    private String user_id;
    private int is_retry_vv;
    private int cro_scre_time;
    private int errorcode;
    private int definition = 1;
    private long streamid;
    private long startTime;

    public DTPlayParaItem() {
    }

    /**
     * Leaves every playback field at its default; status and playtime can be set only through
     * setPlaybackInfo or setPlayInfo.
     */
    public DTPlayParaItem(String channel, String page, String contenttype) {
        this.channel = channel;
        this.page = page;
        this.contenttype = contenttype;
    }

    public final String getUserId() {
        return user_id;
    }

    public final void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public final String getContenttype() {
        return contenttype;
    }

    public final void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public final String getChannel() {
        return channel;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final String getPage() {
        return page;
    }

    public final void setPage(String page) {
        this.page = page;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Overwrites all seven fields at once, including mode and resType, so passing null for resType
     * drops the "ordinaryvideo" default.
     */
    public final void setPlaybackInfo(int status, String site, int mode, int playtime,
                               String type, String id, String resType) {
        this.status = status;
        this.site = site;
        this.mode = mode;
        this.playtime = playtime;
        this.type = type;
        this.contentid = id;
        this.resType = resType;
    }

    public final int getStatus() {
        return status;
    }

    public final String getSite() {
        return site;
    }

    public final void setSite(String site) {
        this.site = site;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Besides setPlaybackInfo, the only way to change mode; only another setPlaybackInfo call can
     * set it back to 1.
     */
    public final void setModeToTwo() {
        this.mode = 2;
    }

    public final int getPlaytime() {
        return playtime;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getContentid() {
        return contentid;
    }

    public final void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public final String getResType() {
        return resType;
    }

    public final void setResType(String resType) {
        this.resType = resType;
    }

    public final int getIsRetryVv() {
        return is_retry_vv;
    }

    public final void setIsRetryVv(int is_retry_vv) {
        this.is_retry_vv = is_retry_vv;
    }

    public final int getCroScreTime() {
        return cro_scre_time;
    }

    public final void setCroScreTime(int cro_scre_time) {
        this.cro_scre_time = cro_scre_time;
    }

    public final int getErrorcode() {
        return errorcode;
    }

    public final void setErrorcode(int errorcode) {
        this.errorcode = errorcode;
    }

    public final int getDefinition() {
        return definition;
    }

    public final void setDefinition(int definition) {
        this.definition = definition;
    }

    public final long getStreamid() {
        return streamid;
    }

    public final void setStreamid(long streamid) {
        this.streamid = streamid;
    }

    /*
     * The same fields under the names some screens set them by.
     */

    public final void setPlayInfo(int status, String site, int mode, int playtime, String type, String id,
                                  String resType) {
        // Delegates, so both names store their values in exactly the same way.
        setPlaybackInfo(status, site, mode, playtime, type, id, resType);
    }

    /** What was played: "video", "replay", "live". */
    public final void setPlayType(String type) {
        this.type = type;
    }

    public final void setVideoType(String type) {
        this.type = type;
    }

    /** 1 when this play repeats the item played (or failed) just before. */
    public final void setRetry(int retry) {
        this.is_retry_vv = retry;
    }

    /**
     * Shares is_retry_vv with setRetry and setIsRetryVv, so whichever of them is called last wins.
     */
    public final void setCached(int cached) {
        this.is_retry_vv = cached;
    }

    /** Seconds played in full screen. */
    public final void setFullScreenDuration(int seconds) {
        this.cro_scre_time = seconds;
    }

    /**
     * Writes the same field as setStreamid; the two names differ only in the capital I.
     */
    public final void setStreamId(long streamid) {
        this.streamid = streamid;
    }

    /** Where the play was started from (a stream's user); reported as the group. */
    public final void setLocation(String location) {
        // Writes groupId, so this method and setGroupId overwrite each other, and getGroupId
        // returns whichever ran last.
        this.groupId = location;
    }

    /** Notes when the play was asked for. */
    public final void markStartTime() {
        // Stores milliseconds since the epoch; calling it again replaces the earlier stamp.
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Returns 0 when markStartTime has never run on this instance.
     */
    public final long getStartTime() {
        return startTime;
    }
}
