/*
 * Adds to DTClickParaItem setters under the names some screens use, and each writes one inherited
 * field directly. Several pairs write the same field, so when both are called the later call wins.
 * Nothing is validated or derived here.
 */
package com.dorvilin.statistics;

/**
 * A DT click event described field by field, the way some screens build one: the page
 * (category, page name), what was clicked (type, action, label) and on which content.
 */
public class StatisticsEvent extends DTClickParaItem {

    /**
     * Leaves every field as DTClickParaItem's no-argument constructor sets it.
     */
    public StatisticsEvent() {
    }

    /** channel, page, content type, content id and location, as DTClickParaItem takes them. */
    public StatisticsEvent(String channel, String page, String contentType, String contentId, String location) {
        super(channel, page, contentType, contentId, location);
    }

    /**
     * The order differs from the five-argument constructor: firatype and secatype come third and
     * fourth, and the content type comes last, after the content id. location is not set.
     */
    public StatisticsEvent(String channel, String page, String firatype, String secatype, String contentId,
                           String contentType) {
        this.channel = channel;
        this.page = page;
        this.firatype = firatype;
        this.secatype = secatype;
        this.contentid = contentId;
        this.contenttype = contentType;
    }

    /** The first-level channel ("separatepage", "homepage"...). */
    public void setPageCategory(String channel) {
        this.channel = channel;
    }

    /** Here the category is the channel. */
    @Override
    public void setCategory(String channel) {
        this.channel = channel;
    }

    /** The page within the channel. */
    public void setPageName(String page) {
        this.page = page;
    }

    /**
     * Writes page, the same field as setPageName.
     */
    public void setModule(String page) {
        this.page = page;
    }

    /** The kind of click ("function", "content"). */
    public void setEventType(String firatype) {
        this.firatype = firatype;
    }

    /** What the click did ("play", "click_tab", "subscribe"...). */
    public void setEventName(String secatype) {
        this.secatype = secatype;
    }

    /**
     * Writes secatype, the same field as setEventName.
     */
    public void setLabel(String secatype) {
        this.secatype = secatype;
    }

    /** The part of the page the click was in. */
    public void setSection(String location) {
        this.location = location;
    }

    /**
     * Fills se_contenttype, which sits alongside the primary contenttype.
     */
    public void setVideoType(String secondContentType) {
        this.se_contenttype = secondContentType;
    }

    public void setMatchId(String objId) {
        this.obj_id = objId;
    }

    /** The page the user came from. */
    public void setSourcePage(String subPage) {
        this.sub_page = subPage;
    }

    /**
     * Writes sub_page, the same field as setSourcePage.
     */
    public void setReferrer(String subPage) {
        this.sub_page = subPage;
    }

    /** The state of the match or page ("bf_live", "af_live"...). */
    public void setFrom(String curstatus) {
        this.curstatus = curstatus;
    }

    /** The platform a share went to. */
    public void setPlatform(String thiratype) {
        this.thiratype = thiratype;
    }

    /**
     * Writes thiratype, the same field as setPlatform.
     */
    public void setShareTarget(String thiratype) {
        this.thiratype = thiratype;
    }
}
